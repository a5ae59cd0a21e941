package Siteview;

import java.nio.charset.StandardCharsets;

// Keeps stored passwords from being readable at a glance: the UTF-8 bytes are mixed with a rolling key.
public class PasswordObfuscator
{
	private static final byte[] KEY = "Siteview.PasswordObfuscator".getBytes(StandardCharsets.US_ASCII);

	public static byte[] Obfuscate(String strPassword)
	{
		byte[] data = (strPassword == null) ? new byte[0] : strPassword.getBytes(StandardCharsets.UTF_8);
		return Mix(data);
	}

	public static String DeObfuscate(byte[] data)
	{
		if (data == null)
		{
			return "";
		}
		return new String(Mix(data), StandardCharsets.UTF_8);
	}

	private static byte[] Mix(byte[] data)
	{
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++)
		{
			// XOR with the key byte and the low byte of i*31 undoes itself, so Mix reverses Mix.
			// For i = 9, 279 becomes byte 0x17.
			result[i] = (byte)(data[i] ^ KEY[i % KEY.length] ^ (i * 31));
		}
		return result;
	}
}

// Stand-in for the caller's encryption service (Siteview.BusinessLogic.IEncryptionService): AES over the text of
// a value (encrypted field values in query criteria), with a key made from the pass phrase the caller gives; the
// output size is that of AES with PKCS5 padding.
package Siteview.Host;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import Siteview.EncryptionResult;
import Siteview.BusinessLogic.IEncryptionService;

import system.NotSupportedException;
import system.Type;

public class HostEncryption implements IEncryptionService<Object>
{
	private final SecretKeySpec m_key;

	public HostEncryption(String strPassPhrase)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(strPassPhrase.getBytes(StandardCharsets.UTF_8));
			m_key = new SecretKeySpec(digest, 0, 16, "AES");
		}
		catch (java.lang.Exception e)
		{
			throw new system.Exception(e.getMessage(), e);
		}
	}

	public byte[] Encrypt(int scope, Object input)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, m_key);
			return cipher.doFinal(String.valueOf(input).getBytes(StandardCharsets.UTF_8));
		}
		catch (java.lang.Exception e)
		{
			throw new system.Exception(e.getMessage(), e);
		}
	}

	public Integer CalculateEncryptedOutputSize(Integer numInputBytes)
	{
		return (numInputBytes / 16 + 1) * 16;
	}

	public byte[] Encrypt(Object input) { throw new NotSupportedException(); }
	public byte[] Encrypt(int scope, String input) { throw new NotSupportedException(); }
	public Object Decrypt(int scope, byte[] input) { throw new NotSupportedException(); }
	public byte[] Encrypt(Type type, Object input) { throw new NotSupportedException(); }
	public String EncryptToBase64String(int scope, String input) { throw new NotSupportedException(); }
	public Object Decrypt(byte[] input) { throw new NotSupportedException(); }
	public Object Decrypt(Type type, byte[] input) { throw new NotSupportedException(); }
	public Object DecryptFromBase64String(int scope, String input) { throw new NotSupportedException(); }
	public EncryptionResult VerifyConfiguration() { throw new NotSupportedException(); }
	public EncryptionResult VerifyConfiguration(String configuration) { throw new NotSupportedException(); }
}

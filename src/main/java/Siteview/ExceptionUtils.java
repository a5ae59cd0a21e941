/*
 * Argument checks that throw an ArgumentException whose message starts with the caller's source,
 * plus a helper that flattens an exception and its causes into text.
 */
package Siteview;

import system.ArgumentException;

public class ExceptionUtils
{
	public static void ThrowIfNullArgument(Object arg, String strParamName, String strSource)
	{
		if (arg == null)
		{
			throw BuildArgumentException(strParamName, strSource);
		}
	}

	public static void ThrowIfNullOrEmptyArgument(String arg, String strParamName, String strSource)
	{
		if (arg == null || arg.length() == 0)
		{
			throw new ArgumentException(strSource + ": the argument must not be null or empty.", strParamName);
		}
	}

	public static ArgumentException BuildArgumentException(String strParamName, String strSource)
	{
		return new ArgumentException(strSource + ": the argument must not be null.", strParamName);
	}

	// the message of an exception, then the messages it carries and those of its inner exceptions, one per line
	public static String GetErrorMsgs(Throwable ex)
	{
		StringBuilder sb = new StringBuilder();
		// Walks the cause chain from outer to inner; for example "Save failed" caused by "Timeout"
		// gives two lines, outer first.
		for (Throwable t = ex; t != null; t = t.getCause())
		{
			// An exception without a message is shown by its toString text instead.
			Append(sb, (t.getMessage() != null) ? t.getMessage() : t.toString());
			if (t instanceof SiteviewException && ((SiteviewException)t).get_MessageInfoList() != null)
			{
				Append(sb, ((SiteviewException)t).get_MessageInfoList().toString());
			}
			// Stops when an exception names itself as its cause, so the walk cannot repeat it
			// forever.
			if (t.getCause() == t)
			{
				break;
			}
		}
		return sb.toString();
	}

	private static void Append(StringBuilder sb, String text)
	{
		if (text != null && text.length() > 0)
		{
			if (sb.length() > 0)
			{
				sb.append(System.lineSeparator());
			}
			sb.append(text);
		}
	}
}

/*
 * Holds the text of one compiler message without change; null becomes empty text, and toString
 * returns that same text.
 */
package Siteview;

// A message from compiling a script.
public class CompilerMessage
{
	private final String m_strMessage;

	public CompilerMessage(String strMessage)
	{
		m_strMessage = (strMessage == null) ? "" : strMessage;
	}

	public String get_Message()
	{
		return m_strMessage;
	}

	public String toString()
	{
		return m_strMessage;
	}
}

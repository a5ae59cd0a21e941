/*
 * Collects MessageInfo entries in insertion order, ignoring a null entry. It offers copies, a
 * filter down to errors and warnings, and tests for either. AddError wraps plain text in an
 * ErrorInfo with the given severity.
 */
package Siteview;

import java.util.List;

// The messages gathered by an operation, in the order they were added.
public class MessageInfoList
{
	private final java.util.ArrayList<MessageInfo> m_list = new java.util.ArrayList<MessageInfo>();

	public void Add(MessageInfo info)
	{
		if (info != null)
		{
			m_list.add(info);
		}
	}

	public void Add(MessageInfoList list)
	{
		// Adding a list to itself is ignored, so the list never doubles its own entries.
		if (list != null && list != this)
		{
			m_list.addAll(list.m_list);
		}
	}

	public void AddError(String strMessage, String strSource, ErrorSeverity severity)
	{
		// The message comes first here but third in the four-argument overload, and the object
		// name is left as "".
		AddError("", strSource, strMessage, severity);
	}

	public void AddError(String strObjectName, String strSource, String strMessage, ErrorSeverity severity)
	{
		ErrorInfo info = new ErrorInfo();
		info.set_ObjectName(strObjectName);
		info.set_Source(strSource);
		info.set_Message(strMessage);
		info.set_Severity(severity);
		m_list.add(info);
	}

	public void Clear()
	{
		m_list.clear();
	}

	// the messages, read-only
	public List<MessageInfo> Items()
	{
		return java.util.Collections.unmodifiableList(m_list);
	}

	public MessageInfoList get_Messages()
	{
		// A new list holding the same MessageInfo objects, so clearing the copy leaves this list
		// intact.
		MessageInfoList copy = new MessageInfoList();
		copy.Add(this);
		return copy;
	}

	public MessageInfoList get_ErrorsAndWarnings()
	{
		MessageInfoList result = new MessageInfoList();
		for (MessageInfo info : m_list)
		{
			if (info.get_IsErrorOrWarning())
			{
				result.Add(info);
			}
		}
		return result;
	}

	public Boolean get_HasErrors()
	{
		// Stops at the first High or Critical message; an empty list has no errors.
		for (MessageInfo info : m_list)
		{
			if (info.get_IsError())
			{
				return true;
			}
		}
		return false;
	}

	public Boolean get_HasErrorsOrWarnings()
	{
		for (MessageInfo info : m_list)
		{
			if (info.get_IsErrorOrWarning())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (MessageInfo info : m_list)
		{
			String text = info.toString();
			// Messages whose text is empty are skipped, so the result has no blank lines.
			if (text.length() > 0)
			{
				sb.append(sb.length() > 0 ? System.lineSeparator() : "").append(text);
			}
		}
		return sb.toString();
	}
}

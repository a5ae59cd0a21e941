/*
 * Carries one message of a result: its text, source, severity, the ids and names of the object and
 * its parent and grandparent, and a resource id and reason code. It also holds the items and typed
 * parameters a message service uses to word the message from a resource. Severity decides how it
 * is treated: get_IsError is true for High or Critical, and get_IsErrorOrWarning for anything but
 * Low. MessageInfoList relies on both to filter and to test its messages. The text returned by
 * toString is the message followed by its items, one per line.
 */
package Siteview;

import system.Collections.ArrayList;

// One message of a result: text, where it came from, how severe, and the parameters and items
// a message service uses to word it from a resource.
public class MessageInfo
{
	private String m_strMessage = "";
	private String m_strSource = "";
	private ErrorSeverity m_severity;
	private String m_strObjectId = "";
	private String m_strObjectName = "";
	private String m_strParentId = "";
	private String m_strParentName = "";
	private String m_strGrandparentId = "";
	private String m_strGrandparentName = "";
	private String m_strResourceId = "";
	private String m_strReasonCode = "";
	private ArrayList m_alItems = new ArrayList();
	private ArrayList m_alParameters = new ArrayList();

	public MessageInfo()
	{
		// With no severity given, a message is Low, so it counts as neither error nor warning.
		this(ErrorSeverity.Low);
	}

	/**
	 * Protected, so only subclasses choose the starting severity.
	 */
	protected MessageInfo(ErrorSeverity severity)
	{
		m_severity = severity;
	}

	public void AddItem(String strItem)
	{
		m_alItems.Add(strItem);
	}

	public void AddMessageParameter(String strName, Object value, ParameterDataCategory category)
	{
		// Each call appends a new parameter. Names are not checked, so duplicates stay in the
		// list.
		m_alParameters.Add(new MessageParameter(strName, value, category));
	}

	public ArrayList get_ItemList()
	{
		return m_alItems;
	}

	// the MessageParameter entries, in the order they were added
	public ArrayList get_MessageParameters()
	{
		return m_alParameters;
	}

	public String get_Message()
	{
		return m_strMessage;
	}

	public void set_Message(String value)
	{
		// Message and Source turn null into "". The id and name setters below store null as given.
		m_strMessage = (value == null) ? "" : value;
	}

	public String get_Source()
	{
		return m_strSource;
	}

	public void set_Source(String value)
	{
		m_strSource = (value == null) ? "" : value;
	}

	public ErrorSeverity get_Severity()
	{
		return m_severity;
	}

	public void set_Severity(ErrorSeverity value)
	{
		m_severity = value;
	}

	public String get_ObjectId()
	{
		return m_strObjectId;
	}

	public void set_ObjectId(String value)
	{
		m_strObjectId = value;
	}

	public String get_ObjectName()
	{
		return m_strObjectName;
	}

	public void set_ObjectName(String value)
	{
		m_strObjectName = value;
	}

	public String get_ParentId()
	{
		return m_strParentId;
	}

	public void set_ParentId(String value)
	{
		m_strParentId = value;
	}

	public String get_ParentName()
	{
		return m_strParentName;
	}

	public void set_ParentName(String value)
	{
		m_strParentName = value;
	}

	public String get_GrandparentId()
	{
		return m_strGrandparentId;
	}

	public void set_GrandparentId(String value)
	{
		m_strGrandparentId = value;
	}

	public String get_GrandparentName()
	{
		return m_strGrandparentName;
	}

	public void set_GrandparentName(String value)
	{
		m_strGrandparentName = value;
	}

	public String get_ResourceId()
	{
		return m_strResourceId;
	}

	public void set_ResourceId(String value)
	{
		m_strResourceId = value;
	}

	public String get_ReasonCode()
	{
		return m_strReasonCode;
	}

	public void set_ReasonCode(String value)
	{
		m_strReasonCode = value;
	}

	// errors stop an operation; warnings (Normal) are reported; Low is information only
	public boolean get_IsError()
	{
		// Only High and Critical count, so a Normal message is never an error.
		return m_severity == ErrorSeverity.High || m_severity == ErrorSeverity.Critical;
	}

	public boolean get_IsErrorOrWarning()
	{
		// Any severity other than Low counts, Normal included.
		return m_severity != ErrorSeverity.Low;
	}

	@Override
	public String toString()
	{
		// The message "Save failed" with items "A" and "B" gives three lines. When the message is
		// empty, no separator is written until something has been appended.
		StringBuilder sb = new StringBuilder(m_strMessage);
		for (int i = 0; i < m_alItems.get_Count(); i++)
		{
			sb.append(sb.length() > 0 ? System.lineSeparator() : "").append(m_alItems.get_Item(i));
		}
		return sb.toString();
	}

	/**
	 * An immutable name, value and category triple, built only through AddMessageParameter.
	 */
	public static class MessageParameter
	{
		private final String m_strName;
		private final Object m_value;
		private final ParameterDataCategory m_category;

		public MessageParameter(String strName, Object value, ParameterDataCategory category)
		{
			m_strName = strName;
			m_value = value;
			m_category = category;
		}

		public String get_Name()
		{
			return m_strName;
		}

		public Object get_Value()
		{
			return m_value;
		}

		public ParameterDataCategory get_Category()
		{
			return m_category;
		}
	}
}

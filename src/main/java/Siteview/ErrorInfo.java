/*
 * Carries a high-severity message together with the field and business object it concerns; the
 * four locator strings start empty, not null, and are set afterwards. The exception constructor
 * copies the exception's message and source and adds each message it carries.
 */
package Siteview;

// A message that reports a failure on a business object, field or relationship.
public class ErrorInfo extends MessageInfo
{
	private String m_strFieldName = "";
	private String m_strFieldAlias = "";
	private String m_strBusObId = "";
	private String m_strBusObName = "";

	public ErrorInfo()
	{
		super(ErrorSeverity.High);
	}

	/**
	 * Only the text of each carried message is kept, not the message object.
	 */
	public ErrorInfo(SiteviewException ex)
	{
		this();
		set_Message(ex.getMessage());
		set_Source(ex.get_Source());
		if (ex.get_MessageInfoList() != null)
		{
			for (MessageInfo info : ex.get_MessageInfoList().Items())
			{
				AddItem(info.toString());
			}
		}
	}

	public String get_FieldName()
	{
		return m_strFieldName;
	}

	public void set_FieldName(String value)
	{
		m_strFieldName = value;
	}

	public String get_FieldAlias()
	{
		return m_strFieldAlias;
	}

	public void set_FieldAlias(String value)
	{
		m_strFieldAlias = value;
	}

	public String get_BusObId()
	{
		return m_strBusObId;
	}

	public void set_BusObId(String value)
	{
		m_strBusObId = value;
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public void set_BusObName(String value)
	{
		m_strBusObName = value;
	}
}

/*
 * Starts with variable-width, nullable, non-unique columns and an empty default value. Only the
 * unicode choice is fixed at construction, from a flag or from the server's double-byte setting;
 * the other four can be changed through setters.
 */
package Siteview;

// How new database columns are made when no hint of the field says otherwise.
public class FieldCreationDefaults
{
	private Boolean m_bUseUnicode = false;
	private Boolean m_bFieldIsFixedWidth = false;
	private Boolean m_bFieldAllowsNull = true;
	private Boolean m_bFieldHasUniqueValues = false;
	private String m_strFieldDefaultValue = "";

	public FieldCreationDefaults(Boolean bUseUnicode)
	{
		// A null flag counts as false.
		m_bUseUnicode = bUseUnicode != null && bUseUnicode.booleanValue();
	}

	public FieldCreationDefaults(ISettings srvSettings)
	{
		this(srvSettings.GetSettingAsBool("Siteview.SystemStartup.Database.SupportDoubleByte", false));
	}

	public Boolean get_UseUnicode()
	{
		return m_bUseUnicode;
	}

	public Boolean get_FieldIsFixedWidth()
	{
		return m_bFieldIsFixedWidth;
	}

	/**
	 * Unlike the default value, the three flags accept null and hand it back as is.
	 */
	public void set_FieldIsFixedWidth(Boolean value)
	{
		m_bFieldIsFixedWidth = value;
	}

	public Boolean get_FieldAllowsNull()
	{
		return m_bFieldAllowsNull;
	}

	public void set_FieldAllowsNull(Boolean value)
	{
		m_bFieldAllowsNull = value;
	}

	public Boolean get_FieldHasUniqueValues()
	{
		return m_bFieldHasUniqueValues;
	}

	public void set_FieldHasUniqueValues(Boolean value)
	{
		m_bFieldHasUniqueValues = value;
	}

	public String get_FieldDefaultValue()
	{
		return m_strFieldDefaultValue;
	}

	public void set_FieldDefaultValue(String value)
	{
		// Null is stored as an empty string, so the getter never returns null.
		m_strFieldDefaultValue = (value == null) ? "" : value;
	}
}

/*
 * Holds one query parameter's number, name, value and storage category, plus an optional field
 * definition that supplies the category when it is given.
 */
package Siteview.BusinessLogic;

public class QueryParameterInfo
{
	/**
	 * Storage category, read from the field definition or set directly.
	 */
	private int m_catField;

	private FieldDef m_defField;

	private Integer m_nParameterNum;
	private String m_strParameterName = "";

	private Object m_oValue;

	public QueryParameterInfo()
	{
		// With no field or category given, the storage category defaults to 2.
		m_catField = 2;
	}

	/**
	 * Reads the storage category from defField, replacing the default of 2, so defField must not
	 * be null.
	 */
	public QueryParameterInfo(Integer nParameterNum, String strParameterName, FieldDef defField, Object oValue)
	{
		m_catField = 2;

		m_nParameterNum = nParameterNum;
		m_strParameterName = strParameterName;
		m_defField = defField;
		m_catField = defField.get_StorageCategory();
		m_oValue = oValue;
	}

	/**
	 * Used without a field definition: the field stays null and catField replaces the default
	 * category.
	 */
	public QueryParameterInfo(Integer nParameterNumber, String strParameterName, int catField, Object oValue)
	{
		m_catField = 2;

		m_nParameterNum = nParameterNumber;
		m_strParameterName = strParameterName;
		m_defField = null;
		m_catField = catField;
		m_oValue = oValue;
	}

	public FieldDef get_FieldDef()
	{
		return m_defField;
	}
	public void set_FieldDef(FieldDef value)
	{
		m_defField = value;
	}

	public String get_ParameterName()
	{
		return m_strParameterName;
	}
	public void set_ParameterName(String value)
	{
		m_strParameterName = value;
	}

	public Integer get_ParameterNumber()
	{
		return m_nParameterNum;
	}
	public void set_ParameterNumber(Integer value)
	{
		m_nParameterNum = value;
	}

	public int get_StorageCategory()
	{
		return m_catField;
	}
	public void set_StorageCategory(int value)
	{
		m_catField = value;
	}

	public Object get_Value()
	{
		return m_oValue;
	}
	public void set_Value(Object value)
	{
		m_oValue = value;
	}
}

// Stand-in for .NET System.Data.DataColumn: a named, typed column of an in-memory DataTable.
package system.Data;

import system.Type;

public class DataColumn
{
	private String m_strColumnName;
	private Type m_type;
	private String m_strCaption;
	DataTable m_table;

	public DataColumn(String columnName)
	{
		this(columnName, null);
	}

	public DataColumn(String columnName, Type dataType)
	{
		m_strColumnName = (columnName != null) ? columnName : "";
		m_type = (dataType != null) ? dataType : Type.GetType(String.class.getName());
	}

	public String get_ColumnName()
	{
		return m_strColumnName;
	}

	/**
	 * Renaming to a name another column of the same table already has is accepted here; .NET
	 * throws DuplicateNameException.
	 */
	public void set_ColumnName(String value)
	{
		m_strColumnName = (value != null) ? value : "";
	}

	public Type get_DataType()
	{
		return m_type;
	}

	public String get_Caption()
	{
		return (m_strCaption != null) ? m_strCaption : m_strColumnName;
	}

	public void set_Caption(String value)
	{
		m_strCaption = value;
	}

	Class<?> JavaType()
	{
		return m_type.get_JavaClass();
	}

	@Override
	public String toString()
	{
		return m_strColumnName;
	}
}

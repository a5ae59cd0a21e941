package Siteview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import system.Xml.XmlElement;

/**
 * A field (or a query function) requested by a query. A field is written "BusOb.Field", preceded by the
 * relationships through which it is reached: "[Relationship]BusOb.Field", "[Rel1][Rel2,LinkField]BusOb.Field".
 */
public class QueryRequestField
{
	/**
	 * Empty rather than null, so get_BusObFieldName and get_QualifiedValue can test length() on a
	 * default-built field.
	 */
	private String m_strBusObName = "";
	private String m_strFieldName = "";
	private List<QueryRelationshipInfo> m_listRelationshipInfos = new ArrayList<QueryRelationshipInfo>();
	private XmlElement m_xeFunction = null;
	private String m_strAlias = "";

	public QueryRequestField()
	{
	}

	public QueryRequestField(String strQualifiedField)
	{
		// A null name is read as an empty one.
		String str = (strQualifiedField == null) ? "" : strQualifiedField.trim();
		// Leading "[...]" groups are taken in order as relationships. An unclosed '[' ends the
		// loop, and the rest, bracket included, is split as BusOb.Field.
		while (str.startsWith("["))
		{
			int nClose = str.indexOf(']');
			if (nClose < 0)
			{
				break;
			}
			// The text between the brackets goes to Parse, e.g. "Rel2,LinkField" for
			// "[Rel2,LinkField]".
			m_listRelationshipInfos.add(QueryRelationshipInfo.Parse(str.substring(1, nClose)));
			str = str.substring(nClose + 1).trim();
		}
		String[] strBusOb = new String[1];
		String[] strField = new String[1];
		FieldUtils.SplitBusObField(str, strBusOb, strField);
		m_strBusObName = strBusOb[0];
		m_strFieldName = strField[0];
	}

	public QueryRequestField(XmlElement xeFunction)
	{
		m_xeFunction = xeFunction;
	}

	public static QueryRequestField Create(String strQualifiedField)
	{
		return new QueryRequestField(strQualifiedField);
	}

	public QueryRequestField Copy()
	{
		QueryRequestField field = new QueryRequestField();
		field.m_strBusObName = m_strBusObName;
		field.m_strFieldName = m_strFieldName;
		// The copy gets its own list but shares the relationship info objects themselves.
		field.m_listRelationshipInfos.addAll(m_listRelationshipInfos);
		field.m_xeFunction = m_xeFunction;
		field.m_strAlias = m_strAlias;
		return field;
	}

	/**
	 * The name of the data table column that holds a field: characters other than letters, digits and the
	 * dot of a qualified field name become '_', so a plain qualified name ("BusOb.Field") stays as it is.
	 */
	public static String TranslateColumnName(String strColumnName)
	{
		if (strColumnName == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(strColumnName.length());
		for (int i = 0; i < strColumnName.length(); i++)
		{
			char c = strColumnName.charAt(i);
			// E.g. "Rel Name.Field-1" becomes "Rel_Name.Field_1".
			sb.append((Character.isLetterOrDigit(c) || c == '.') ? c : '_');
		}
		return sb.toString();
	}

	public void AddQueryRelationshipInfo(QueryRelationshipInfo queryRelationshipInfo)
	{
		m_listRelationshipInfos.add(queryRelationshipInfo);
	}

	public void InsertQueryRelationshipInfos(int nIndex, QueryRelationshipInfo[] aQueryRelationshipInfos)
	{
		if (aQueryRelationshipInfos != null)
		{
			// nIndex must be 0..size; otherwise List.addAll throws IndexOutOfBoundsException.
			m_listRelationshipInfos.addAll(nIndex, Arrays.asList(aQueryRelationshipInfos));
		}
	}

	public QueryRelationshipInfo[] get_QueryRelationshipInfos()
	{
		return m_listRelationshipInfos.toArray(new QueryRelationshipInfo[0]);
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public String get_FieldName()
	{
		return m_strFieldName;
	}

	/** "BusOb.Field", without the relationships. */
	public String get_BusObFieldName()
	{
		// With no business object, only the field is given, with no leading dot.
		return (m_strBusObName.length() == 0) ? m_strFieldName : m_strBusObName + "." + m_strFieldName;
	}

	/** The field with the relationships it is reached through. */
	public String get_QualifiedValue()
	{
		StringBuilder sb = new StringBuilder();
		for (QueryRelationshipInfo info : m_listRelationshipInfos)
		{
			// Relationships are written in list order, before the field.
			sb.append(info.toString());
		}
		return sb.append(get_BusObFieldName()).toString();
	}

	public XmlElement get_Function()
	{
		return m_xeFunction;
	}

	public void set_Function(XmlElement value)
	{
		m_xeFunction = value;
	}

	public String get_Alias()
	{
		return m_strAlias;
	}

	public void set_Alias(String value)
	{
		m_strAlias = (value == null) ? "" : value;
	}
}

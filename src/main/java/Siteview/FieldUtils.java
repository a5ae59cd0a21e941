package Siteview;

import Siteview.Xml.QueryJoinCategory;

// Field references are written "BusOb.Field", or "[Relationship]BusOb.Field" / "[Relationship,LinkField]BusOb.Field"
// when reached through a relationship; the business object name may itself hold dots, the field name is after the last.
// A subfield is named "Field(Purpose)".
public class FieldUtils
{
	/**
	 * Without a business object only the bare field comes back, and no relationship is written.
	 * Example: ("Incident", "Status", "Owns", "") gives "[Owns]Incident.Status".
	 */
	public static String BuildBusObField(String strBusOb, String strField, String strRelationship, String strLinkField)
	{
		if (strBusOb == null || strBusOb.length() == 0)
		{
			return strField;
		}
		if (strRelationship != null && strRelationship.length() > 0)
		{
			if (strLinkField != null && strLinkField.length() > 0)
			{
				return "[" + strRelationship + "," + strLinkField + "]" + strBusOb + "." + strField;
			}
			return "[" + strRelationship + "]" + strBusOb + "." + strField;
		}
		return strBusOb + "." + strField;
	}

	public static Boolean IsFieldOnly(String strBusObField)
	{
		// True only when there is no relationship bracket and no dot outside parentheses; null
		// gives false.
		return strBusObField != null && strBusObField.indexOf('[') < 0 && LastDotOutsideParens(strBusObField) < 0;
	}

	/**
	 * The relationship and link field are parsed and then dropped.
	 */
	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField)
	{
		SplitBusObField(strBusObField, strBusOb, strField, new String[1], new String[1]);
	}

	/**
	 * The out arrays need length one or more. Text starting with "[" but without "]" is read as
	 * plain text. Example: "[Rel,Link]A.B.Field(P)" gives Rel, Link, "A.B" and "Field(P)".
	 */
	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField, String[] strRelationship, String[] strLinkField)
	{
		String str = (strBusObField == null) ? "" : strBusObField.trim();
		strRelationship[0] = "";
		strLinkField[0] = "";
		if (str.startsWith("["))
		{
			int close = str.indexOf(']');
			if (close > 0)
			{
				String inside = str.substring(1, close);
				int comma = inside.indexOf(',');
				if (comma >= 0)
				{
					strRelationship[0] = inside.substring(0, comma).trim();
					strLinkField[0] = inside.substring(comma + 1).trim();
				}
				else
				{
					strRelationship[0] = inside.trim();
				}
				str = str.substring(close + 1).trim();
			}
		}
		int dot = LastDotOutsideParens(str);
		if (dot < 0)
		{
			strBusOb[0] = "";
			strField[0] = str;
		}
		else
		{
			strBusOb[0] = str.substring(0, dot);
			strField[0] = str.substring(dot + 1);
		}
	}

	// a field reference names no join of its own, so the join category comes back as None
	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField, QueryJoinCategory[] queryJoinCategory, String[] strRelationship, String[] strLinkField)
	{
		SplitBusObField(strBusObField, strBusOb, strField, strRelationship, strLinkField);
		queryJoinCategory[0] = QueryJoinCategory.None;
	}

	// "Field(Purpose)" gives Field and Purpose; anything else is the field with an empty purpose
	public static void SplitFieldSubFieldPurpose(String strFieldSubField, String[] strField, String[] strSubFieldPurpose)
	{
		String str = (strFieldSubField == null) ? "" : strFieldSubField.trim();
		// The last "(" is used, and one at position 0 does not count, so "(x)" stays whole as the
		// field.
		int open = str.lastIndexOf('(');
		if (open > 0 && str.endsWith(")"))
		{
			strField[0] = str.substring(0, open).trim();
			strSubFieldPurpose[0] = str.substring(open + 1, str.length() - 1).trim();
		}
		else
		{
			strField[0] = str;
			strSubFieldPurpose[0] = "";
		}
	}

	/**
	 * Scans from the end and counts parentheses, so a dot inside a subfield purpose is not taken
	 * as the separator. Returns -1 when there is none.
	 */
	private static int LastDotOutsideParens(String str)
	{
		int depth = 0;
		for (int i = str.length() - 1; i >= 0; i--)
		{
			char c = str.charAt(i);
			if (c == ')')
			{
				depth++;
			}
			else if (c == '(')
			{
				depth--;
			}
			else if (c == '.' && depth == 0)
			{
				return i;
			}
		}
		return -1;
	}
}

package Siteview.Xml;

/**
 Reads the "From" text of a constraint value (FIELD, LITERAL, FUNCTION, TOKEN, RULE, RECID, PARENTRECID;
 case-insensitive); anything else gives None.
*/
public final class XmlConstraintValueCategory
{
	private XmlConstraintValueCategory()
	{
	}

	public static ValueSources ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		// Any ValueSources name matches, "None" included, so a constant added to the enum is
		// accepted at once.
		for (ValueSources source : ValueSources.values())
		{
			if (source.name().equalsIgnoreCase(strText))
			{
				return source;
			}
		}
		return ValueSources.None;
	}
}

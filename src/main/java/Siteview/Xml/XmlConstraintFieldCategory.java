package Siteview.Xml;

/**
 Reads the "Special" text of a constraint field: RECID, PARENTRECID or FIELD (case-insensitive);
 anything else gives None.
*/
public final class XmlConstraintFieldCategory
{
	private XmlConstraintFieldCategory()
	{
	}

	public static ValueSources ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		// Only these three sources are accepted. Literal, Function, Token or Rule text gives None
		// here, unlike in XmlConstraintValueCategory.
		if (ValueSources.RecId.name().equalsIgnoreCase(strText))
			return ValueSources.RecId;
		if (ValueSources.ParentRecId.name().equalsIgnoreCase(strText))
			return ValueSources.ParentRecId;
		if (ValueSources.Field.name().equalsIgnoreCase(strText))
			return ValueSources.Field;
		return ValueSources.None;
	}
}

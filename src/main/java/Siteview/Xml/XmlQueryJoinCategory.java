package Siteview.Xml;

/**
 Converts a query join category to the text used for it in query XML and join keys.
*/
public final class XmlQueryJoinCategory
{
	private XmlQueryJoinCategory()
	{
	}

	public static String ToString(QueryJoinCategory category)
	{
		// Names keep their case, for example LeftOuterJoin, and null gives "".
		return (category == null) ? "" : category.name();
	}
}

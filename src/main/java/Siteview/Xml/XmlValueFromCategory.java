package Siteview.Xml;

import system.ArgumentException;

/**
 Converts the source of a rule value to and from the "From" text written in definition XML
 (upper case when written, case-insensitive when read).
*/
public final class XmlValueFromCategory
{
	private XmlValueFromCategory()
	{
	}

	/**
	 Parses "From" text; empty text gives None, unknown text is rejected with an ArgumentException.
	*/
	public static ValueFrom ToCategory(String strCategory)
	{
		String strText = (strCategory == null) ? "" : strCategory.trim();
		// This check runs before the loop so that empty text gives None instead of an exception.
		// Whitespace-only text is empty after trimming.
		if (strText.length() == 0)
		{
			return ValueFrom.None;
		}
		for (ValueFrom valueFrom : ValueFrom.values())
		{
			if (valueFrom.name().equalsIgnoreCase(strText))
			{
				return valueFrom;
			}
		}
		throw new ArgumentException("Unknown value source: " + strCategory, "strCategory");
	}

	/**
	 The value source that stands for a referenced rule of the given category.
	*/
	public static ValueFrom ToValueFrom(RuleCategory category)
	{
		// Categories without a direct counterpart, for example Calculate or List, fall through to
		// RuleRef.
		if (category == RuleCategory.AlwaysBlank)
			return ValueFrom.Blank;
		if (category == RuleCategory.AlwaysNull)
			return ValueFrom.Null;
		if (category == RuleCategory.AlwaysTrue)
			return ValueFrom.True;
		if (category == RuleCategory.AlwaysFalse)
			return ValueFrom.False;
		if (category == RuleCategory.Guid)
			return ValueFrom.Guid;
		if (category == RuleCategory.SystemFunction)
			return ValueFrom.Function;
		if (category == RuleCategory.Format)
			return ValueFrom.FormatString;
		// Null is tested only here. Comparing a null enum with == is false, so the earlier tests
		// do not throw.
		if (category == RuleCategory.None || category == null)
			return ValueFrom.None;
		return ValueFrom.RuleRef;
	}
}

/*
 * Accumulates one text line per differing property; Compare filters out equal values, while
 * AddDifference records unconditionally.
 */
package Siteview.Foundation;

import system.Collections.ArrayList;

// The result of comparing two definitions: the properties that differ, as "name: this -> other".
public class CompareInfo
{
	private final String m_strName;
	private final ArrayList m_alDifferences = new ArrayList();

	public CompareInfo(String strName)
	{
		m_strName = strName;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public ArrayList get_Differences()
	{
		return m_alDifferences;
	}

	public void AddDifference(String strProperty, String strValue, String strOtherValue)
	{
		// For example ("Width", "10", "20") adds "Width: 10 -> 20".
		m_alDifferences.Add(strProperty + ": " + strValue + " -> " + strOtherValue);
	}

	public void Compare(String strProperty, String strValue, String strOtherValue)
	{
		// Null and empty count as equal, so they record no difference.
		String str1 = (strValue == null) ? "" : strValue;
		String str2 = (strOtherValue == null) ? "" : strOtherValue;
		if (!str1.equals(str2))
			AddDifference(strProperty, str1, str2);
	}
}

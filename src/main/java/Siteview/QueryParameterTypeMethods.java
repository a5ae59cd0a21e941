package Siteview;

public final class QueryParameterTypeMethods
{
	private QueryParameterTypeMethods()
	{
	}

	/** The text standing for parameter number nParameter in a query. */
	public static String GetParameterIndicator(QueryParameterType eType, Integer nParameter)
	{
		// Parameter 3 gives "@P3" or ":P3", and None gives "". A null eType throws
		// NullPointerException.
		switch (eType)
		{
			case QuestionMark: return "?";
			case AtSignName: return "@P" + nParameter;
			case ColonName: return ":P" + nParameter;
			default: return "";
		}
	}
}

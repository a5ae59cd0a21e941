package Siteview;

public class NotificationCategories
{
	// the source key of a notification: its kind (e.g. "Field:", "BusOb#AfterSave:") followed by the object's name
	public static String BuildSource(String strKind, String strName)
	{
		// A null name gives the kind alone, e.g. "Field:".
		return strKind + ((strName == null) ? "" : strName);
	}
}

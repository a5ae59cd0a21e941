package Siteview;

import system.DateTime;

public class DateTimeUtil
{
	// the one "no date" value: callers compare against it by reference as well as by value
	public static DateTime MinValue()
	{
		return DateTime.MinValue;
	}
}

/*
 * Turns one editor row into an HOP. A null status becomes 0, and start and end text keep only
 * their time of day, with blank text giving an empty time span. The row's pattern fields go into a
 * new Recurrence.
 */
package Siteview.HoursOfOperation.Model;

import Siteview.HoursOfOperation.Controller.EditHOPFormData;

import system.DateTime;
import system.TimeSpan;

/**
 * Builds hours of operation from the rows of the editor's form data.
 */
public class HOPModel
{
	public HOPModel()
	{
	}

	public HOP GetHOP(EditHOPFormData.HOPRow row)
	{
		return new HOP(row.get_Name(), row.get_Status() == null ? 0 : row.get_Status(),
				ParseTimeOfDay(row.get_StartTime()), ParseTimeOfDay(row.get_EndTime()), new Recurrence(row));
	}

	private static TimeSpan ParseTimeOfDay(String strTime)
	{
		if (strTime == null || strTime.trim().length() == 0)
			return new TimeSpan();
		return DateTime.Parse(strTime).get_TimeOfDay();
	}
}

/*
 * Keeps the calendar days a recurrence must skip, held as a set so that adding a day twice has no
 * effect.
 */
package Siteview.HoursOfOperation.Model;

import java.time.LocalDate;
import java.util.HashSet;

import system.DateTime;

/**
 * Days a recurrence skips.
 */
public class RecurrenceExemptions
{
	private HashSet<LocalDate> m_skips = new HashSet<LocalDate>();

	RecurrenceExemptions()
	{
	}

	public void AddSkip(DateTime day)
	{
		m_skips.add(Recurrence.ToLocalDate(day));
	}

	boolean IsSkipped(LocalDate day)
	{
		return m_skips.contains(day);
	}
}

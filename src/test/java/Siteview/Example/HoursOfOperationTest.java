package Siteview.Example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.Host.HostSettings;

import system.DateTime;

/** Hours of operation: target times and durations through the wired service, and the hours-of-operation rule. */
class HoursOfOperationTest
{
	// Mon-Fri from 2024-01-01, with the given hours and exemptions
	static String Hop(String strName, String strStart, String strEnd, String strExemptions)
	{
		// The outer element carries the name and scope and the inner one the body. Values are
		// joined in unescaped, so names, times and exemptions must not hold XML special
		// characters.
		return "<HoursOfOperationDef Name=\"" + strName + "\" ScopeOwner=\"GLOBAL\"><HoursOfOperationDef><StartDate>2024-01-01</StartDate>"
				+ "<StartTime>" + strStart + "</StartTime><EndTime>" + strEnd + "</EndTime><RecurrenceChoice>1</RecurrenceChoice>"
				+ "<Monday>True</Monday><Tuesday>True</Tuesday><Wednesday>True</Wednesday><Thursday>True</Thursday><Friday>True</Friday>"
				+ "<HoursOfOperationExemptionList>" + strExemptions + "</HoursOfOperationExemptionList></HoursOfOperationDef></HoursOfOperationDef>";
	}

	// a one-day exemption: closed (status 1) or open (status 0) at the given hours
	static String Exemption(String strDate, int nStatus, String strStart, String strEnd)
	{
		// A closed exemption (status 1) is passed with empty start and end times, so a closed day
		// needs no hours.
		return "<HoursOfOperationExemptionDef Name=\"On " + strDate + "\"><HoursOfOperationExemptionDef><Status>" + nStatus + "</Status>"
				+ "<StartDate>" + strDate + "</StartDate><StartTime>" + strStart + "</StartTime><EndTime>" + strEnd + "</EndTime>"
				+ "<EndChoice>1</EndChoice><MaxOccurrences>1</MaxOccurrences></HoursOfOperationExemptionDef></HoursOfOperationExemptionDef>";
	}

	/**
	 * 2024-03-28 is a Thursday, so after Thursday 17:00 the closed 29th and the weekend make
	 * Monday 1 April the next open day.
	 */
	static final String Office = Hop("Office", "08:00", "17:00", Exemption("2024-03-29", 1, "", ""));

	// the definitions loaded from a file by the example's loader
	static SiteviewExample.Wiring Wired(String... astrHops) throws Exception
	{
		// Each call wires a new service, so definitions loaded in one test never reach another.
		SiteviewExample.Wiring w = SiteviewExample.Wire(new HostSettings());
		Path file = Files.createTempFile("hours", ".xml");
		file.toFile().deleteOnExit();
		// All definitions go under one root element in a single file. With no arguments the root
		// is empty.
		Files.writeString(file, "<Definitions>" + String.join("", astrHops) + "</Definitions>");
		SiteviewExample.LoadDefinitions(w, file.toString());
		return w;
	}

	/**
	 * Seconds are always zero, and assertEquals compares these values with DateTime's equals.
	 */
	static DateTime At(int nYear, int nMonth, int nDay, int nHour, int nMinute)
	{
		DateTime dt = new DateTime();
		dt.__Ctor__(nYear, nMonth, nDay, nHour, nMinute, 0);
		return dt;
	}

	@Test
	void targetTimeAcrossAnExemptionTwiceOnOneService() throws Exception
	{
		SiteviewExample.Wiring w = Wired(Office);
		// Thursday 16:00 + 2 hours: one hour on Thursday, Good Friday closed, the second hour on Monday
		assertEquals(At(2024, 4, 1, 9, 0), w.HoursOfOperationService.GetTargetDateTime("Office", At(2024, 3, 28, 16, 0), 120));
		// the same service, an earlier date: the occurrences of the first call are not reused
		assertEquals(At(2024, 3, 5, 10, 30), w.HoursOfOperationService.GetTargetDateTime("Office", At(2024, 3, 5, 10, 0), 30));
	}

	@Test
	void durationLeavesOutTheClosedDay() throws Exception
	{
		SiteviewExample.Wiring w = Wired(Office);
		// 16:00-17:00 on Thursday and 08:00-09:00 on Monday, with the end minute the duration counts
		assertEquals(121.0, w.HoursOfOperationService.GetDuration("Office", At(2024, 3, 28, 16, 0), At(2024, 4, 1, 9, 0)));
		// Unlike the 60 + 60 + 1 = 121 above, an equal start and end give 0, not 1.
		assertEquals(0.0, w.HoursOfOperationService.GetDuration("Office", At(2024, 3, 5, 10, 0), At(2024, 3, 5, 10, 0)));
	}

	@Test
	void targetTimeOnAnOpenExemptionOverMidnightAndWithNoHours() throws Exception
	{
		// Shop is also open 09:00-12:00 on Monday 1 April. Plain still reaches 09:00 rather than
		// 10:00 from Friday 16:00 (60 minutes on Friday, 60 from 08:00 on Monday), which shows
		// Shop's exemption is not carried over. Night is open 22:00-06:00, so 23:00 plus 120
		// minutes ends at 01:00 the next day.
		SiteviewExample.Wiring w = Wired(Hop("Shop", "08:00", "17:00", Exemption("2024-03-30", 0, "09:00", "12:00") + Exemption("2024-04-01", 0, "09:00", "12:00")),
				Hop("Night", "22:00", "06:00", ""), Hop("Never", "08:00", "08:00", ""), Hop("Plain", "08:00", "17:00", ""));
		// Friday 16:00 + 2 hours: one hour on Friday, the second in the Saturday opening from 09:00
		assertEquals(At(2024, 3, 30, 10, 0), w.HoursOfOperationService.GetTargetDateTime("Shop", At(2024, 3, 29, 16, 0), 120));
		// the next definition on the same service keeps its own Monday hours, not those of Shop
		assertEquals(At(2024, 4, 1, 9, 0), w.HoursOfOperationService.GetTargetDateTime("Plain", At(2024, 3, 29, 16, 0), 120));
		// over midnight, on the same service after a later date
		assertEquals(At(2024, 3, 6, 1, 0), w.HoursOfOperationService.GetTargetDateTime("Night", At(2024, 3, 5, 23, 0), 120));
		// Never opens and closes at 08:00, so no minute is ever open and the call must throw.
		assertThrows(system.Exception.class, () -> w.HoursOfOperationService.GetTargetDateTime("Never", At(2024, 3, 5, 10, 0), 30));
	}

	@Test
	void ruleCalculatesTargetTimeAndDurationOfFields() throws Exception
	{
		SiteviewExample.Wiring w = Wired(Office);
		// %s takes either the offset or the target field, so both calculated fields share the
		// hours ID and the start field.
		String strRule = "<RuleDef Category=\"HoursOfOperation\" Purpose=\"Calculation\"><HoursOfOperation>"
				+ "<HoursOfOperationID><Value From=\"LITERAL\">Office</Value></HoursOfOperationID>"
				+ "<StartDateTime><Value From=\"FIELD\">Ticket.Opened</Value></StartDateTime>%s</HoursOfOperation></RuleDef>";
		// Spent reads Ticket.Due, which is itself calculated from Opened. With zero decimals its
		// value prints as a whole number.
		w.DefLib.UpdateDefinition(w.Mdr.CreateDefFromXml("BusinessObjectDef", "<BusinessObjectDef Id=\"c0ffee000000000000000000000000a1\" Name=\"Ticket\">"
				+ "<BusinessObject><FieldDefList><FieldDef Category=\"Text\" Name=\"RecID\"><TextDetails Length=\"32\"/></FieldDef>"
				+ "<FieldDef Category=\"DateTime\" Name=\"Opened\"/>"
				+ "<FieldDef Category=\"DateTime\" Name=\"Due\"><Field><Calculated Value=\"True\"/><RuleList>"
				+ String.format(strRule, "<OffsetInMinutes><Value From=\"LITERAL\">120</Value></OffsetInMinutes>") + "</RuleList></Field></FieldDef>"
				+ "<FieldDef Category=\"Number\" Name=\"Spent\"><Field><Calculated Value=\"True\"/><RuleList>"
				+ String.format(strRule, "<TargetDateTime><Value From=\"FIELD\">Ticket.Due</Value></TargetDateTime>") + "</RuleList></Field>"
				+ "<NumberDetails><Digits Whole=\"6\" Decimal=\"0\"/></NumberDetails></FieldDef></FieldDefList></BusinessObject></BusinessObjectDef>"));
		BusinessObject ticket = w.BllMdr.GetBusObDef("Ticket").CreateNewBusinessObject(new BusObBuilder(w.Orchestrator));
		// Setting Opened alone fills both Due and Spent. Thursday 16:00 plus 120 working minutes
		// is Monday 09:00, and from Opened to Due the duration counts 121.
		ticket.GetField("Opened").SetString("2024-03-28 16:00:00");
		assertEquals("2024-04-01 09:00:00", ticket.GetField("Due").GetString());
		assertEquals("121", ticket.GetField("Spent").GetString());
	}
}

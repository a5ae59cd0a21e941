package Siteview.BusinessLogic;

import Aspose.Recurrence.DateArray;

import Siteview.DefRequest;
import Siteview.HoursOfOperation.Controller.EditHOPFormData;
import Siteview.HoursOfOperation.Model.HOP;
import Siteview.HoursOfOperation.Model.HOPModel;
import Siteview.HoursOfOperation.TimeZoneData;
import Siteview.SiteviewException;

import java.util.Dictionary;
import java.util.Hashtable;

import system.Collections.IEnumerator;
import system.DateTime;
import system.Diagnostics.Trace;
import system.TimeSpan;

public class HoursOfOperationService {
	
	/**
	 * m_OccurrencesArray and openExemptionHOP are working state replaced by each calculation. Each
	 * calculation reads them back within the same call.
	 */
	private IBusObServiceLiaison m_iLiaison;
	private DateArray m_OccurrencesArray;
	private BllOrchestrator m_orch;
	private Dictionary<String,HOP> openExemptionHOP = new Hashtable<String,HOP>();

	public HoursOfOperationService(BllOrchestrator orch, IBusObServiceLiaison iLiaison) {
		m_iLiaison = iLiaison;
		m_orch = orch;
		m_OccurrencesArray = new DateArray();
		SetAsposeLicense();
	}
	
	// methods to support time zones
	private DateTime ConvertHOPDateTimeToEqivalentLocalTime(HoursOfOperationDef defHOP, DateTime hopDateTime)
	{
		DateTime localDateTime;

		if (defHOP.get_UseTimeZone())
		{
			// are we going to be using a time zone?
			TimeZoneData tzd = TimeZoneData.FromIndex(defHOP.get_TimeZoneIndex());
			if (tzd == null)
			{
				localDateTime = hopDateTime;
			}
			else
			{
				localDateTime = tzd.TranslateHOPZoneDateTimeToLocalTime(hopDateTime);
			}
		}
		else
		{
			// time zones are not in play
			localDateTime = hopDateTime;
		}
		return localDateTime;
	}
	
	/**
	 * Turns a local time into the hours' zone, passing it through unchanged under the same two
	 * conditions as above.
	 */
	private DateTime ConvertToHOPBasedDateTime(HoursOfOperationDef defHOP, DateTime localDateTime)
	{
		DateTime returnDateTime;
		
		if (defHOP.get_UseTimeZone())
		{
			// are we going to be using a time zone?
			TimeZoneData tzd = TimeZoneData.FromIndex(defHOP.get_TimeZoneIndex());
			if (tzd == null)
			{
				returnDateTime = localDateTime;
			}
			else
			{
				returnDateTime = tzd.GetHOPZoneDateTimeUsingWinApi(localDateTime);
			}
		}
		else
		{
			// time zones are not in play
			returnDateTime = localDateTime;
		}
		return returnDateTime;
	}
	
	// hours of operation that run past midnight
	private DateTime differentDayStartEndTime( HoursOfOperationDef defHOP, Integer iOffSet, HOP hop, DateTime StartDateTime, TimeSpan operationStartTime, TimeSpan operationEndTime )
	{
		double minutesOfHOP;
		TimeSpan startTimeOfDay = StartDateTime.get_TimeOfDay();
		TimeSpan startOfDay = operationStartTime;
		TimeSpan endOfDay = operationEndTime;
		TimeSpan totalTimeNotOperating = new TimeSpan();
		// midnight is a one day span, 24:00. Every time of day compares below it.
		TimeSpan midnight = new TimeSpan();  // one day = exact midnight
		midnight.__Ctor__(1,0,0,0);

		// This sums the open time across midnight, (24h - start) + end: 22:00 to 06:00 gives 2h +
		// 6h = 480 minutes.
		totalTimeNotOperating = midnight.Subtract(startOfDay);
		totalTimeNotOperating = totalTimeNotOperating.Add(operationEndTime);
		
		minutesOfHOP = system.Math.Abs(totalTimeNotOperating.get_TotalMinutes());
		// A zero span would make the division below infinite, so 60 minutes is used instead.
		if (minutesOfHOP == 0) // if there are no minutes of operation, force to 60
		{
			minutesOfHOP = 60;
		}
		Integer daysScanned = GetDaysInRecurrence(defHOP);
		// This is really the number of days needed, the offset divided by minutes per day, as a
		// double. For 960 minutes over a 480 minute day it is 2, raised to the floor of 5 below.
		double RequestedMinutesOfOperation = iOffSet/minutesOfHOP;
		if ( RequestedMinutesOfOperation <5)
			RequestedMinutesOfOperation = 5;
		// With 5 days needed and a scan span of 7 this is (int)(5/7*2) = 1, so the first window
		// runs 7*1+5 = 12 days from the start date.
		Integer MutiplicationFactor = (int) ((RequestedMinutesOfOperation/daysScanned)*2);
		MutiplicationFactor = MutiplicationFactor>0 ? MutiplicationFactor : 1; 
		// if #'s not working, take a LOOK at the '2' in preceding line

		Integer tryCount = 0;
		m_OccurrencesArray = new DateArray();
		// The window grows until it holds at least the needed day count, which is never below 5.
		// After six generations that still fall short, the next pass throws.
		while ( m_OccurrencesArray.get_Count() < RequestedMinutesOfOperation )
		{
			// repeat until occurrences greater than minutes of operation exist
			m_OccurrencesArray = GenerateOccurences(defHOP, hop, StartDateTime,
								StartDateTime.get_Date().AddDays(daysScanned*MutiplicationFactor+5));
			MutiplicationFactor *=4;
			if(tryCount > 5)
				throw new system.Exception("Unable to acquire enough HOP hours after 5 attempts.");
			tryCount++;
		}

		Integer CurrentOccurrenceIndex = 0;
		double totalMinutes = 0;
		TimeSpan resultTimeOfDay = startTimeOfDay;
		TimeSpan currentTimeOfDay = startTimeOfDay;

		// A start between closing time and opening time is moved forward to the opening time.
		if ( startTimeOfDay.CompareTo(operationStartTime)<0 && startTimeOfDay.CompareTo(operationEndTime)>0 ) // HOURS OF OPERATION BEFORE MIDNIGHT, AFTER MIDNIGHT BEFORE OPERATIONS START
		{
			startTimeOfDay = operationStartTime;
			currentTimeOfDay = startTimeOfDay;

		}
		else if ( startTimeOfDay.CompareTo(operationStartTime)>=0 && startTimeOfDay.CompareTo(midnight)<=0 ) // HOURS OF OPERATION OCCURRING AFTER START UNTIL MIDNIGHT
		{
			currentTimeOfDay = startTimeOfDay;
		}
		else if ( startTimeOfDay.CompareTo(midnight)>0 && startTimeOfDay.CompareTo(operationEndTime)<0 ) // HOURS OF OPERATION OCCURRING BEFORE END OF HOURS OF OPERATIONS
		{
			currentTimeOfDay = startTimeOfDay;
		}

		// The walk goes one minute at a time. The evening part is counted against the current
		// occurrence, and crossing midnight moves on to the next occurrence for the morning part.
		// A start in the morning part skips the evening loop, so those morning minutes count
		// against the first occurrence.
		while ( totalMinutes < iOffSet && CurrentOccurrenceIndex<= m_OccurrencesArray.get_Count() )
		{
			// Handle time up until midnight
			while ( currentTimeOfDay.CompareTo(midnight)<0 && currentTimeOfDay.CompareTo(startOfDay)>=0 && totalMinutes < iOffSet )
			{
				totalMinutes += 1;
				TimeSpan oneMinuteTimeSpan = new TimeSpan();
				oneMinuteTimeSpan.__Ctor__(0,1,0);
				currentTimeOfDay = currentTimeOfDay.Add(oneMinuteTimeSpan);
				resultTimeOfDay = currentTimeOfDay;
			}

			if ( currentTimeOfDay.CompareTo(midnight)>=0 && totalMinutes < iOffSet )
			{
				currentTimeOfDay = new TimeSpan(); // reset to start of a new day
				currentTimeOfDay.__Ctor__(0,0,0);
				CurrentOccurrenceIndex++; // jump ahead to next record
			}
			
			// Handle time after midnight until close of operations.
			while ( currentTimeOfDay.CompareTo(endOfDay)<0 && totalMinutes < iOffSet )
			{
				totalMinutes += 1;
				TimeSpan oneMinuteTimeSpan = new TimeSpan();
				oneMinuteTimeSpan.__Ctor__(0, 1, 0);
				currentTimeOfDay = currentTimeOfDay.Add(oneMinuteTimeSpan);
				resultTimeOfDay = currentTimeOfDay;
			}
			currentTimeOfDay = startOfDay; // reset the time of day to start of operations
		}

		//Get the Date where the minutes added up to be equal to or greater than the offset minutes and then return the HH:MM:SS
		DateTime currentRecurrenceDate = ((DateTime)m_OccurrencesArray.get_Item(CurrentOccurrenceIndex));
		DateTime returnDate = new DateTime();
		returnDate.__Ctor__((int)currentRecurrenceDate.get_Year(),(int)currentRecurrenceDate.get_Month(),(int)currentRecurrenceDate.get_Day(),(int)resultTimeOfDay.get_Hours(),(int)resultTimeOfDay.get_Minutes(),(int)resultTimeOfDay.get_Seconds());
		return returnDate;
	}
	
	private DateArray GenerateOccurences(HoursOfOperationDef defHOP, HOP hop, DateTime StartDateTime, DateTime EndDateTime)
	{
		DateArray occurrenceArray = new DateArray();
		DateArray exemptionsOpenDates = new DateArray();
		// This map is rebuilt on every generation, so after the retry loop it describes only the
		// last window generated. It is keyed by short date string, and the first open exemption
		// found for a date wins.
		openExemptionHOP = new Hashtable<String,HOP>();
		
		// first get all the exemption dates and add them to the skip list
		
		// regular HOP may be: Monday through Friday 8am-4:30
		// exemption may be: OPEN every Saturday from 8am-noon
		// the exemption actually says 'change the occurrences generated from the regular HOP'
		// this means we actually need to take the occurrences generated from the Saturday HOP exemption
		// and ADD (if not already in the array) that date
		// If an exemption is STATUS=CLOSED it should be taken out of our list AND added to the skip list of regular hop

		
		IEnumerator hopDefEnum = defHOP.get_HoursOfOperationExemptionDefs().GetEnumerator();
		
		while(hopDefEnum.MoveNext())
		{
			// get the def object from the def array.
			HoursOfOperationExemptionDef exDef = (HoursOfOperationExemptionDef)hopDefEnum.get_Current();
			DateArray exemptionGeneratedOccurrenceArray = new DateArray();
			
			// build an HOP from that def so we can generate occurrences
			HOP exHop = GetHOPFromExemptionDef(exDef);
			
			// add occurrences to a temp array
			exHop.get_Recur().GenerateOccurrences(StartDateTime, EndDateTime, exemptionGeneratedOccurrenceArray);
			
			// status=1 means the HOP is CLOSED for that time period, so skip those occurrences in the regular HOP
			if( exHop.get_Status() == 1)
			{
				IEnumerator exempEnum = exemptionGeneratedOccurrenceArray.GetEnumerator();
				while(exempEnum.MoveNext())
				{
					DateTime currentOccurrence = (DateTime)exempEnum.get_Current();
					// Skips are added to the recurrence of the hop passed in and stay on it after
					// this call returns.
					hop.get_Recur().get_Exemptions().AddSkip(currentOccurrence);
				}
			}
			else if( exHop.get_Status() == 0) // status=0 means the exemption HOP is an OPEN block of time
			{
				// it is possible one of the Exemption HOP's might add a date to OPEN that is already AVAILABLE
				IEnumerator exempEnum = exemptionGeneratedOccurrenceArray.GetEnumerator();
				while(exempEnum.MoveNext())
				{
					DateTime currentOccurrence = (DateTime)exempEnum.get_Current();
					
					if(!exemptionsOpenDates.Contains(currentOccurrence)) 
							exemptionsOpenDates.Add(currentOccurrence);
					// remember the exemption HOP that opens this date
					if(openExemptionHOP.get(currentOccurrence.ToShortDateString()) == null)
					{
						openExemptionHOP.put(currentOccurrence.ToShortDateString(), exHop);
					}
				}
			}
		}
		
		// now get regular HOP dates
		hop.get_Recur().GenerateOccurrences(StartDateTime, EndDateTime, occurrenceArray);
		
		IEnumerator exempEnum2 = exemptionsOpenDates.GetEnumerator();
		while(exempEnum2.MoveNext())
		{
			
			DateTime currentOccurrence = (DateTime)exempEnum2.get_Current();			
			// Open exemption dates missing from the regular occurrences are added at the
			// exemption's start hour and minute, with seconds set to 0.
			if(!occurrenceArray.Contains(currentOccurrence))

				if(openExemptionHOP.get(currentOccurrence.ToShortDateString()) != null) {
					Integer h = openExemptionHOP.get(currentOccurrence.ToShortDateString()).get_StartTime().get_Hours();
					Integer s = openExemptionHOP.get(currentOccurrence.ToShortDateString()).get_StartTime().get_Minutes();
					
					DateTime dt = new DateTime();
					dt.__Ctor__(currentOccurrence.get_Year(),currentOccurrence.get_Month(),currentOccurrence.get_Day(),h.intValue(),s.intValue(),0);		
					occurrenceArray.Add(dt);
				} else {
					occurrenceArray.Add(currentOccurrence);
				}
		}		
		
		//Need to call the sort because
		//i am not sure if the DateArray is actually using a hash
		//to continuously sort the list or not
		occurrenceArray.Sort();
		return occurrenceArray;
	}
	
	/**
	 * Choices 0 to 3 map to a scan span of 1, 7, 31 and 365 days. Any other value throws.
	 */
	private Integer GetDaysInRecurrence(HoursOfOperationDef defHOP)
	{
		if (defHOP.get_RecurrenceChoice()==0)
		{
			return 1;
		}
		else if (defHOP.get_RecurrenceChoice()==1)
		{
			return 7;
		}
		else if (defHOP.get_RecurrenceChoice()==2)
		{
			return 31;
		}
		else if (defHOP.get_RecurrenceChoice()==3)
		{
			return 365;
		}
		else
		{
			throw new system.Exception("Unknown recurrence choice");
		}
	}
	
	
	
	public double GetDuration(HoursOfOperationDef defHOP, DateTime localStartDateTime, DateTime localEndDateTime )
	{
		double duration = 0;
						
		//Create a HOP object from the incoming HOP Def
		//this is the hours of operation
		HOP hopFromDef = GetHOPFromDef(defHOP);

		// Both ends are moved into the hours' own time zone before any comparison with the
		// configured start and end times.
		DateTime startDateTime = ConvertToHOPBasedDateTime(defHOP, localStartDateTime);
		DateTime endDateTime = ConvertToHOPBasedDateTime(defHOP, localEndDateTime);

		//if startDateTime is not at second 0 then need to make it so
		//because the calculation takes that into account from the (-) side
		if (startDateTime.get_Second() > 0 || startDateTime.get_Millisecond() > 0)
		{
			startDateTime = startDateTime.AddSeconds(0-startDateTime.get_Second());
			startDateTime = startDateTime.AddMilliseconds(0-startDateTime.get_Millisecond());
		}

		if (endDateTime.get_Second() > 0 || endDateTime.get_Millisecond() > 0)
		{
			endDateTime = endDateTime.AddSeconds(0-endDateTime.get_Second());
			endDateTime = endDateTime.AddMilliseconds(0-endDateTime.get_Millisecond());
		}

		// Start and end in the same minute give a duration of 0.
		if (startDateTime.get_Date().equals(endDateTime.get_Date()) && startDateTime.get_Hour()==endDateTime.get_Hour() && startDateTime.get_Minute()==endDateTime.get_Minute())
		{
			return duration;
		}
		
		//Get the total number of minutes that occurred
		TimeSpan startTime = DateTime.Parse(defHOP.get_StartTime()).get_TimeOfDay();
		TimeSpan aTimeSpan = DateTime.Parse(defHOP.get_EndTime()).get_TimeOfDay();
		TimeSpan endTime = new TimeSpan(); // add one minute to the end time
		// One minute is added to the end so the closing minute counts as open: 08:00 to 16:30
		// gives a span of 8h31m.
		endTime.__Ctor__(aTimeSpan.get_Days(),aTimeSpan.get_Hours(),aTimeSpan.get_Minutes()+1,0,0);
		
		TimeSpan HoursOfOperationInADay = endTime.Subtract(startTime);

		//Get the occurrences of the hours of operation within the date range
		m_OccurrencesArray = GenerateOccurences(defHOP, hopFromDef, startDateTime, endDateTime);

		if ( m_OccurrencesArray.get_Count() == 0 ) return duration;

		// Worked example: hours 08:00 to 16:30 give 511 minutes per occurrence, because the end
		// minute is counted. Monday 10:00 to Tuesday 12:00 starts at 1022, the front takes off 120
		// and the back 271, leaving 631.
		duration = m_OccurrencesArray.get_Count() * HoursOfOperationInADay.get_TotalMinutes();
		
		TimeSpan AdjValueForFront = new TimeSpan();
		DateTime FirstInRangeDate = ((DateTime)m_OccurrencesArray.get_Item(0));
		// The front adjustment takes off the minutes before the start time on the first
		// occurrence, or the whole day when the start falls after closing.
		if (startDateTime.get_Date().CompareTo(FirstInRangeDate.get_Date())>=0)
		{
			if (((DateTime) m_OccurrencesArray.get_Item(0)).get_Date().equals(startDateTime.get_Date()) 
				 	&& startDateTime.get_TimeOfDay().CompareTo(startTime)>=0
					&& startDateTime.get_TimeOfDay().CompareTo(endTime)<=0)
			{
				TimeSpan StartMinutesDiff = startDateTime.get_TimeOfDay().Subtract(startTime);
				AdjValueForFront = StartMinutesDiff;
			}
			else if (((DateTime) m_OccurrencesArray.get_Item(0)).get_Date().equals(
			 	startDateTime.get_Date()) && startDateTime.get_TimeOfDay().CompareTo(endTime)>=0  ) 
			{
				AdjValueForFront= HoursOfOperationInADay;
			}
			
		} 
		duration-=AdjValueForFront.get_TotalMinutes();

		//Compute LastDateRange
		Integer lastRecurrenceKey = m_OccurrencesArray.get_Count() - 1;
		TimeSpan AdjValueForBack = new TimeSpan();
		DateTime LastInRangeDate = ((DateTime)m_OccurrencesArray.get_Item(lastRecurrenceKey));
		// The back adjustment takes off a whole day when the end is at or before opening. When the
		// end falls within the hours, it takes off the minutes from the end time to closing plus
		// one. An end after closing takes off nothing.
		if (endDateTime.get_Date().CompareTo(LastInRangeDate.get_Date())<=0 && endDateTime.get_TimeOfDay().CompareTo(startTime)<=0)
		{
			// the end date is not after the last occurrence and its time is before the HOP start
			AdjValueForBack = HoursOfOperationInADay;
		}
		else if (((DateTime) m_OccurrencesArray.get_Item(lastRecurrenceKey)).get_Date().equals(
		 	endDateTime.get_Date()) && endDateTime.get_TimeOfDay().CompareTo(startTime)>=0
				&& endDateTime.get_TimeOfDay().CompareTo(endTime)<=0  ) 
		{
			TimeSpan EndDateToHOPEndDateHoursDiff = endTime.Subtract(endDateTime.get_TimeOfDay());
			AdjValueForBack = EndDateToHOPEndDateHoursDiff;
		}
		else if(endDateTime.get_Date().CompareTo(((DateTime) m_OccurrencesArray.get_Item(lastRecurrenceKey)).get_Date())>=0
				&& endDateTime.get_TimeOfDay().CompareTo(endTime)>=0  )
		{
			//The End Dates Hour of the day is greater than Hours of Operations, so just leave AdjValueBack set to 0
			
		}
		duration-=AdjValueForBack.get_TotalMinutes();

		return(duration);
	}
	
	public double GetDuration(String strHopIDOrName, DateTime StartDateTime, DateTime EndDateTime)
	{
		// get the definition of the hours of operation
		DefRequest req = DefRequest.ById(16,"Global", HoursOfOperationDef.get_ClassName(), strHopIDOrName, false);
		HoursOfOperationDef defHOP = (HoursOfOperationDef)m_orch.get_DefLibrary().GetDefinition(req );

		if (defHOP==null)
		{
			req = DefRequest.ByName(16, "Global", 
				HoursOfOperationDef.get_ClassName(), strHopIDOrName, false);
			defHOP = (HoursOfOperationDef)m_orch.get_DefLibrary().GetDefinition(req );
		}

		return GetDuration (defHOP, StartDateTime, EndDateTime);
	}
	
	/**
	 * Copies every recurrence field into a form row so HOPModel can build the HOP.
	 * GetHOPFromExemptionDef copies the same fields, and the two must be changed together.
	 */
	private HOP GetHOPFromDef(HoursOfOperationDef defHOP)
	{
		EditHOPFormData e = new EditHOPFormData();
		EditHOPFormData.HOPRow row = e.get_HOP().NewHOPRow();
		row.set_Name(defHOP.get_HOPName());
		row.set_Status( defHOP.get_Status());
		row.set_StartDate( defHOP.get_StartDate());
		row.set_StartTime( defHOP.get_StartTime());
		row.set_EndDate( defHOP.get_EndDate());
		row.set_EndTime( defHOP.get_EndTime());
		row.set_EndChoice( defHOP.get_EndChoice());
		row.set_MaxOccurrences( defHOP.get_MaxOccurrences());
		row.set_RecurrenceChoice( defHOP.get_RecurrenceChoice());
		row.set_DailyChoice( defHOP.get_DailyChoice());
		row.set_DailyEveryNthDay( defHOP.get_DailyEveryNthDay());
		row.set_WeeklyEveryNthWeek( defHOP.get_WeeklyEveryNthWeek());
		row.set_Sunday( defHOP.get_Sunday());
		row.set_Monday( defHOP.get_Monday());
		row.set_Tuesday( defHOP.get_Tuesday());
		row.set_Wednesday( defHOP.get_Wednesday());
		row.set_Thursday( defHOP.get_Thursday());
		row.set_Friday( defHOP.get_Friday());
		row.set_Saturday( defHOP.get_Saturday());
		row.set_MonthlyChoice( defHOP.get_MonthlyChoice());
		row.set_MonthlyEveryNthMonth( defHOP.get_MonthlyEveryNthMonth());
		row.set_MonthlyDay( defHOP.get_MonthlyDay());
		row.set_MonthlyNthOccurrence( defHOP.get_MonthlyNthOccurrence());
		row.set_MonthlyDayOfWeek( defHOP.get_MonthlyDayOfWeek());
		row.set_MonthlyDayOccurrence( defHOP.get_MonthlyDayOccurrence());
		row.set_MonthlyWeekDayType( defHOP.get_MonthlyWeekDayType());
		row.set_YearlyChoice( defHOP.get_YearlyChoice());
		row.set_YearlyEveryNthYear( defHOP.get_YearlyEveryNthYear());
		row.set_YearlyDayMonth( defHOP.get_YearlyDayMonth());
		row.set_YearlyDay( defHOP.get_YearlyDay());
		row.set_YearlyDayOfWeekMonth( defHOP.get_YearlyDayOfWeekMonth());
		row.set_YearlyNthOccurrence( defHOP.get_YearlyNthOccurrence());
		row.set_YearlyDayOfWeek( defHOP.get_YearlyDayOfWeek());
		row.set_YearlyDayOccurrence( defHOP.get_YearlyDayOccurrence());
		row.set_YearlyWeekDayMonth( defHOP.get_YearlyWeekDayMonth());
		row.set_YearlyWeekDayType( defHOP.get_YearlyWeekDayType());
		
		// use a model instance to get the hop
		HOPModel model = new HOPModel();
		HOP hOP = model.GetHOP(row);
		return hOP;
		
	}
	
	private HOP GetHOPFromExemptionDef(HoursOfOperationExemptionDef defHOP)
	{
		EditHOPFormData e = new EditHOPFormData();
		EditHOPFormData.HOPRow row = e.get_HOP().NewHOPRow();
		row.set_Name(defHOP.get_HOPName());
		row.set_Status( defHOP.get_Status());
		row.set_StartDate( defHOP.get_StartDate());
		row.set_StartTime( defHOP.get_StartTime());
		row.set_EndDate( defHOP.get_EndDate());
		row.set_EndTime( defHOP.get_EndTime());
		row.set_EndChoice( defHOP.get_EndChoice());
		row.set_MaxOccurrences( defHOP.get_MaxOccurrences());
		row.set_RecurrenceChoice( defHOP.get_RecurrenceChoice());
		row.set_DailyChoice( defHOP.get_DailyChoice());
		row.set_DailyEveryNthDay( defHOP.get_DailyEveryNthDay());
		row.set_WeeklyEveryNthWeek( defHOP.get_WeeklyEveryNthWeek());
		row.set_Sunday( defHOP.get_Sunday());
		row.set_Monday( defHOP.get_Monday());
		row.set_Tuesday( defHOP.get_Tuesday());
		row.set_Wednesday( defHOP.get_Wednesday());
		row.set_Thursday( defHOP.get_Thursday());
		row.set_Friday( defHOP.get_Friday());
		row.set_Saturday( defHOP.get_Saturday());
		row.set_MonthlyChoice( defHOP.get_MonthlyChoice());
		row.set_MonthlyEveryNthMonth( defHOP.get_MonthlyEveryNthMonth());
		row.set_MonthlyDay( defHOP.get_MonthlyDay());
		row.set_MonthlyNthOccurrence( defHOP.get_MonthlyNthOccurrence());
		row.set_MonthlyDayOfWeek( defHOP.get_MonthlyDayOfWeek());
		row.set_MonthlyDayOccurrence( defHOP.get_MonthlyDayOccurrence());
		row.set_MonthlyWeekDayType( defHOP.get_MonthlyWeekDayType());
		row.set_YearlyChoice( defHOP.get_YearlyChoice());
		row.set_YearlyEveryNthYear( defHOP.get_YearlyEveryNthYear());
		row.set_YearlyDayMonth( defHOP.get_YearlyDayMonth());
		row.set_YearlyDay( defHOP.get_YearlyDay());
		row.set_YearlyDayOfWeekMonth( defHOP.get_YearlyDayOfWeekMonth());
		row.set_YearlyNthOccurrence( defHOP.get_YearlyNthOccurrence());
		row.set_YearlyDayOfWeek( defHOP.get_YearlyDayOfWeek());
		row.set_YearlyDayOccurrence( defHOP.get_YearlyDayOccurrence());
		row.set_YearlyWeekDayMonth( defHOP.get_YearlyWeekDayMonth());
		row.set_YearlyWeekDayType( defHOP.get_YearlyWeekDayType());
		
		// use a model instance to get the hop
		HOPModel model = new HOPModel();
		HOP hOP = model.GetHOP(row);
		
		return hOP;
	}
	
	public DateTime GetTargetDateTime( String strHopIDorName, DateTime localStartDateTime, Integer iOffSet )
	{
		DateTime returnDate = new DateTime();
		
		//Get the definition for this HOP
		DefRequest req = DefRequest.ById(16,"Global", HoursOfOperationDef.get_ClassName(), strHopIDorName, false);
		HoursOfOperationDef defHOP = (HoursOfOperationDef)m_orch.get_DefLibrary().GetDefinition(req );

		// the definition was not business object isntance specific.  It was probably a name
		// test that theory and try again.
		if (defHOP==null)
		{
			req = DefRequest.ByName(16, "Global", 
				HoursOfOperationDef.get_ClassName(), strHopIDorName, false);
			defHOP = (HoursOfOperationDef)m_orch.get_DefLibrary().GetDefinition(req );
		}
		
		//Taking part of the DEF, Create a HOP object
		//this is the hours of operation
		HOP hopFromDef = GetHOPFromDef(defHOP);
		
		DateTime startDateTime = ConvertToHOPBasedDateTime(defHOP, localStartDateTime);

		// offset between the local time and the time in the HOP time zone
		TimeSpan timeOffSet = new TimeSpan();
		// Difference between the HOP zone and local time for the start, captured for the fallback
		// below.
		timeOffSet=startDateTime.Subtract(localStartDateTime);

		//Get the start and end time of the hours of operation
		TimeSpan startOfDay = DateTime.Parse(defHOP.get_StartTime()).get_TimeOfDay();
		TimeSpan endOfDay = DateTime.Parse(defHOP.get_EndTime()).get_TimeOfDay();
		// Equal start and end leave no open span, so this throws before any scanning. Only
		// end-after-start and end-before-start reach the two calculators.
		if (startOfDay.equals(endOfDay))
		{
			// start and end time are equal, so no open hours can be derived
			throw new system.Exception("There appears to be no open hours of operation defined");
		}
		if (endOfDay.CompareTo(startOfDay)>0)
		{
			// end time after start time of day, so start and end time are same day
			returnDate = sameDayStartEndTime(defHOP, iOffSet, hopFromDef, startDateTime, startOfDay, endOfDay);
		}
		else if (endOfDay.CompareTo(startOfDay)<0)
		{
			// hours of operation run past midnight
			returnDate = differentDayStartEndTime(defHOP, iOffSet, hopFromDef, startDateTime, startOfDay, endOfDay);
		}
		
		returnDate.Subtract(timeOffSet);
		
		// set to local time here
		try {
			return ConvertHOPDateTimeToEqivalentLocalTime (defHOP,returnDate);
		}
		catch(system.Exception ex) {
			Trace.WriteLine(ex.getMessage());
			//This handles the case, when the time zones & DST's do not align!
			DateTime temp = returnDate.Subtract(timeOffSet);
			DateTime temp2 = this.ConvertToHOPBasedDateTime(defHOP, temp);
			TimeSpan offset;
			if(returnDate==temp2)
				return temp; // the offsets are equal
			
			offset = returnDate.Subtract(temp2);
			
			return temp.Add(offset);
		}
		
	}
	
	private DateTime sameDayStartEndTime( HoursOfOperationDef defHOP, Integer iOffSet, HOP hop, DateTime StartDateTime, TimeSpan operationStartTime, TimeSpan operationEndTime )
	{
		DateTime MyDate;
		double minutesOfHOP;

		TimeSpan hoursOfOperationForOneDay = operationEndTime.Subtract(operationStartTime);
		TimeSpan endOfDay = operationEndTime;

		minutesOfHOP = hoursOfOperationForOneDay.get_TotalMinutes();
		// minutes of a regular day, kept apart from exemption changes below
		double regularMinutesOfHOP = minutesOfHOP;
		Integer daysScanned = GetDaysInRecurrence(defHOP);
		double RequestedMinutesOfOperation = iOffSet/minutesOfHOP;
		if ( RequestedMinutesOfOperation <5)
			RequestedMinutesOfOperation = 5;
		Integer MutiplicationFactor = (int) ((RequestedMinutesOfOperation/daysScanned)*2);
		MutiplicationFactor = MutiplicationFactor>0 ? MutiplicationFactor : 1; 
		// if #'s not working, take a LOOK at the '2' in preceding line

		Integer tryCount = 0;
		m_OccurrencesArray = new DateArray();
		// This loop leaves at least five occurrences in the array, so item 0 read below always
		// exists.
		while ( m_OccurrencesArray.get_Count() < RequestedMinutesOfOperation )
		{
			// repeat until occurrences greater than minutes of operation exist
			m_OccurrencesArray = GenerateOccurences(defHOP, hop, StartDateTime, StartDateTime.get_Date().AddDays(daysScanned*MutiplicationFactor+5));
			MutiplicationFactor *=2;
			if(tryCount > 5)
				throw new SiteviewException(Res.get_Default().GetString("HoursOfOperationService.ErrorCalculatingHOPHours"), "HoursOfOperationService.sameDayStartEndTime");

			tryCount++;
		}

		//Get Occurrence Index that has the date where the work for this request will be completed.
		Integer CurrentOccurrenceIndex = 0;
		double totalMinutes = 0;

		TimeSpan dummyTimeSpan = new TimeSpan();
		DateTime dt;
		DateTime dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
		// get the first date in the array.
		// if the first occurrence comes from an exemption, take start and end of day from the exemption
		if (StartDateTime.get_Date().CompareTo(dt2.get_Date())<0)
		{
			if (openExemptionHOP.get(dt2.get_Date().ToShortDateString())!=null)
			{
				dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
				operationStartTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_StartTime();
				dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
				operationEndTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_EndTime();
				hoursOfOperationForOneDay = operationEndTime.Subtract(operationStartTime);
				minutesOfHOP = hoursOfOperationForOneDay.get_TotalMinutes();
			}
			else
			{
				dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
				if (openExemptionHOP.get(dt2.get_Date().ToShortDateString())!=null)
				{
					dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
					operationStartTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_StartTime();
					dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
					operationEndTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_EndTime();
					hoursOfOperationForOneDay = operationEndTime.Subtract(operationStartTime);
					minutesOfHOP = hoursOfOperationForOneDay.get_TotalMinutes();
				}
			}
		}
		else
		{
			// Is the first array element date the same as the date of the exemption date?
			// if so. handle exemption
			dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
			if (openExemptionHOP.get(dt2.get_Date().ToShortDateString())!=null)
			{
				dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
				operationStartTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_StartTime();
				dt2 = (DateTime) m_OccurrencesArray.get_Item(0);
				operationEndTime = ((HOP)openExemptionHOP.get(dt2.get_Date().ToShortDateString())).get_EndTime();
				hoursOfOperationForOneDay = operationEndTime.Subtract(operationStartTime);
				minutesOfHOP = hoursOfOperationForOneDay.get_TotalMinutes();
			}
		}

		
		// count the minutes of the first occurrence
		if (StartDateTime.get_Date().CompareTo(dt2.get_Date())<0)
		{
			// that means start date time is before the occurrence. the whole day counts
			totalMinutes = minutesOfHOP;
		}
		else if (StartDateTime.get_Date().equals(dt2.get_Date()) && StartDateTime.get_TimeOfDay().CompareTo(operationStartTime)>=0 && StartDateTime.get_TimeOfDay().CompareTo(operationEndTime)<=0 )
		{
			// get partial day up front
			dummyTimeSpan = StartDateTime.get_TimeOfDay().Subtract(operationStartTime);
			// get the number of partialminutes up front
			totalMinutes = minutesOfHOP - dummyTimeSpan.get_TotalMinutes();
		}
		else if ( dt2.get_Date().equals(StartDateTime.get_Date()) && StartDateTime.get_TimeOfDay().CompareTo(operationEndTime)<0 )
		{
			totalMinutes = minutesOfHOP;
		}


		MyDate = (DateTime) m_OccurrencesArray.get_Item(CurrentOccurrenceIndex);
		HOP exTempHop = null;

		// the first occurrence is already counted above
		CurrentOccurrenceIndex = 1;
		// Counting resumes from the second occurrence. If the first occurrence already covers the
		// offset, the loop never runs and the result falls on that first date.
		for ( Integer q = m_OccurrencesArray.get_Count(); totalMinutes < iOffSet && CurrentOccurrenceIndex< q; CurrentOccurrenceIndex++ )
		{
			// figure out what is the maxhoursofoperation in a day
			if (openExemptionHOP!=null && openExemptionHOP.size() >0 )
			{
				dt = (DateTime) m_OccurrencesArray.get_Item(CurrentOccurrenceIndex);
				exTempHop = (HOP)openExemptionHOP.get(dt.ToShortDateString());
				if (exTempHop != null)
				{
					// If this date occurrence is an exemption, modify
					// time span accordingly
					dummyTimeSpan = exTempHop.get_EndTime().Subtract(exTempHop.get_StartTime());

					totalMinutes += dummyTimeSpan.get_TotalMinutes();
				}
				else
				{
					// else its a regular date
					totalMinutes += regularMinutesOfHOP;
				}
			}
			else
			{
				// This branch runs only when there are no open exemptions, so minutesOfHOP still
				// equals the regular span here.
				totalMinutes +=minutesOfHOP;
				exTempHop = null;
			}

			if ( ! (totalMinutes >= iOffSet) )
			{
				MyDate = (DateTime) m_OccurrencesArray.get_Item(CurrentOccurrenceIndex);
				continue;
			}

			//Return Value
			
			MyDate = (DateTime) m_OccurrencesArray.get_Item(CurrentOccurrenceIndex);
			// if exemption is in play, use end of day in exemption
			if (exTempHop != null)
			{
				operationEndTime = exTempHop.get_EndTime();
			}
			else
			{
				operationEndTime = endOfDay;
			}
			break;
		}

		// The anchor is the closing time of the day where the offset was reached. Any overshoot is
		// taken back from that closing time.
		TimeSpan targetTimeOfDay = operationEndTime;
		//Get the total minutes of overuse
		if ( totalMinutes > iOffSet ) {
			// Worked example: hours 08:00 to 16:00 (480 minutes), start Monday 14:00, offset 300.
			// Monday counts 120, Tuesday brings the total to 600, so 300 minutes are overshoot and
			// the result is Tuesday 16:00 minus 5 hours, 11:00. The cast drops any fractional
			// minute.
			Integer minutesToSubtractForAdjustment = (int)totalMinutes - iOffSet;
			TimeSpan AdjustmentTimeSpan = new TimeSpan();
			AdjustmentTimeSpan.__Ctor__(0,minutesToSubtractForAdjustment.intValue(),0);
			targetTimeOfDay = operationEndTime.Subtract(AdjustmentTimeSpan);
		}

		DateTime returnDate = new DateTime();
		returnDate.__Ctor__( (int)MyDate.get_Year(), (int)MyDate.get_Month(), (int)MyDate.get_Day(), (int)targetTimeOfDay.get_Hours(), (int)targetTimeOfDay.get_Minutes(), (int)targetTimeOfDay.get_Seconds() );
		return returnDate;
	}
	
	// No Aspose license is set
	private void SetAsposeLicense()
	{
	}
	
}

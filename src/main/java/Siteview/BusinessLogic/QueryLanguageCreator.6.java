package Siteview.BusinessLogic;
import Siteview.SiteviewException;
import Siteview.Xml.ValueSources;
import system.Collections.ArrayList;
import system.Convert;
import system.DateTime;
import system.FormatException;
import system.TimeSpan;

public abstract class QueryLanguageCreator implements IQueryLanguageCreator
{

	// A value is resolved here and passed on as a parameter; a field is left
	// to the subclass, which builds the expression for its query language.
	@Override
	public String FunctionGetQuarter(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = (Integer )((dateTime.get_Month() - 1) / 3 + 1);

			String strQuarter = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strQuarter;
		}
		else
		{
			return FunctionGetQuarter(strDateTime);
		}
	}

	protected abstract String FunctionGetSeconds(String strDateTime);
	@Override
	public String FunctionGetSeconds(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = dateTime.get_Second();

			String strMonth = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strMonth;
		}
		else
		{
			return FunctionGetSeconds(strDateTime);
		}
	}


	protected abstract String FunctionGetWeekOfYear(String strDateTime);
	@Override
	public String FunctionGetWeekOfYear(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		// The value is resolved relative to the client's time zone.
		String strValue = strDateTime;
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			boolean bResolveFlag;
			bResolveFlag = true;
			ValueResolver.get_Singleton().ResolveValueAsString(strDateTime, eValueType, null,
					bResolveFlag, get_ClientTimeZone(), strResolved);
			strValue = strResolved[0];

			strValue = CreateParameterForValue(strValue, 32, false, alQueryParmInfo);
		}

		return FunctionGetWeekOfYear(strValue);
	}


	protected abstract String FunctionGetYear(String strDateTime);
	@Override
	public String FunctionGetYear(
			ValueSources eValueType, String strDateTime, ArrayList[] alQueryParmInfo) {
		if (eValueType != ValueSources.Field)
		{
			DateTime dateTime = ResolveValueToDateTime(eValueType, strDateTime);
			Integer month = dateTime.get_Year();

			String strMonth = CreateParameterForValue(month.toString(), 8, false, alQueryParmInfo);
			return strMonth;
		}
		else
		{
			return FunctionGetYear(strDateTime);
		}
	}


	protected abstract String FunctionLeft(
			String strFieldOrValue,
			Integer nNumOfChars);
	@Override
	public String FunctionLeft(
			ValueSources eValueType,
			String strFieldOrValue,
			Integer nNumOfChars,
			ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];
			strValue = strFieldOrValue.substring(0, (int)nNumOfChars);
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionLeft(strFieldOrValue, nNumOfChars);
		}
		return strValue;
	}

	protected abstract String FunctionLowercase(String strFieldOrValue);
	@Override
	public String FunctionLowercase(ValueSources eValueType, String strFieldOrValue, ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];
			strValue = strFieldOrValue.toLowerCase();
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionLowercase(strFieldOrValue);
		}
		return strValue;
	}

	protected abstract String FunctionMaxValue(String strColumnName);
	@Override
	public String FunctionMaxValue(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
	{
		if (eValueType == ValueSources.Field)
		{
			// this is a field
			return FunctionMaxValue(strColumnName);
		}
		else if (eValueType == ValueSources.Literal)
		{
			// This is a value => Cheat and do a field average => value average.
			return FunctionAverageAllValues(strColumnName);
		}

		throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionMaxValue", null);
	}

	protected abstract String FunctionMinValue(String strColumnName);
	@Override
	public String FunctionMinValue(ValueSources eValueType, String strColumnName, ArrayList[] alQueryParmInfo)
	{
		if (eValueType == ValueSources.Field)
		{
			// this is a field
			return FunctionMinValue(strColumnName);
		}
		else if (eValueType == ValueSources.Literal)
		{
			// This is a value => Cheat and do a field average => value average.
			return FunctionAverageAllValues(strColumnName);
		}

		throw new SiteviewException(Res.get_Default().GetString("QueryLanguageCreator.AggregateFunctionNeedsFieldName"), "QueryLanguageCreator.FunctionMinValue", null);
	}

	protected abstract String FunctionNumberOfDaysBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfDaysBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfDaysBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfDaysBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfDaysBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfDaysBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfDaysBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);
				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(startDateTime.get_Year(), startDateTime.get_Month(), startDateTime.get_Day(), 0, 0, 0);
				startDateTime = rounded;
				rounded = new DateTime();rounded.__Ctor__(endDateTime.get_Year(), endDateTime.get_Month(), endDateTime.get_Day(), 0, 0, 0);
				endDateTime = rounded;

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(difference.get_Days()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfHoursBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfHoursBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfHoursBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfHoursBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfHoursBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfHoursBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfHoursBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(difference.get_Days() * 24 + difference.get_Hours()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfMinutesBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfMinutesBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfMinutesBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfMinutesBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfMinutesBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfMinutesBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfMinutesBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf((difference.get_Days() * 24 + difference.get_Hours()) * 60 + difference.get_Minutes()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfMonthsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfMonthsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfMonthsBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfMonthsBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfMonthsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfMonthsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfMonthsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime dateTime1 = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime dateTime2 = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime1.get_Year(), dateTime1.get_Month(), dateTime1.get_Day(), 0, 0, 0);
				dateTime1 = rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime2.get_Year(), dateTime2.get_Month(), dateTime2.get_Day(), 0, 0, 0);
				dateTime2 = rounded;

				Integer numMonths = (dateTime2.get_Year() - dateTime1.get_Year()) * 12 +
				dateTime2.get_Month() - dateTime1.get_Month();

				// make it a literal so it gets converted to a parameter
				String strNumMonths = CreateParameterForValue(numMonths.toString(), 8, false, alQueryParmInfo);

				return strNumMonths;
			}
		}
	}


	protected abstract String FunctionNumberOfQuartersBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfQuartersBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfQuartersBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfQuartersBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfQuartersBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfQuartersBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfQuartersBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime dateTime1 = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime dateTime2 = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				// drop the time component of both dates
				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime1.get_Year(), dateTime1.get_Month(), dateTime1.get_Day(), 0, 0, 0);
				dateTime1 = rounded;
				rounded = new DateTime();rounded.__Ctor__(dateTime2.get_Year(), dateTime2.get_Month(), dateTime2.get_Day(), 0, 0, 0);
				dateTime2 = rounded;

				Integer numMonths = (dateTime2.get_Year() - dateTime1.get_Year()) * 12 +
				dateTime2.get_Month() - dateTime1.get_Month();

				Integer numQuarters = numMonths / 3;

				// make it a literal so it gets converted to a parameter
				String strNumQuarters = CreateParameterForValue(numQuarters.toString(), 8, false, alQueryParmInfo);

				return strNumQuarters;
			}
		}
	}


	protected abstract String FunctionNumberOfSecondsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfSecondsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfSecondsBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfSecondsBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfSecondsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfSecondsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfSecondsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				// make it a literal so it gets converted to a parameter
				String strValue = CreateParameterForValue(String.valueOf(((difference.get_Days() * 24 + difference.get_Hours()) * 60 + difference.get_Minutes()) * 60 + difference.get_Seconds()), 8, false, alQueryParmInfo);

				return strValue;
			}
		}
	}


	protected abstract String FunctionNumberOfWeeksBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfWeeksBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfWeeksBetween(DateTime dateValue, String strFieldName);
	@Override
	public String FunctionNumberOfWeeksBetween(
			ValueSources eStartValueType,
			String strStartDateTime,
			ValueSources eEndValueType,
			String strEndDateTime,
			ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfWeeksBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfWeeksBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfWeeksBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				TimeSpan difference = endDateTime.Subtract(startDateTime);

				Integer numWeeks = difference.get_Days() / 7;

				// make it a literal so it gets converted to a parameter
				String strNumWeeks = CreateParameterForValue(numWeeks.toString(), 8, false, alQueryParmInfo);

				return strNumWeeks;
			}
		}
	}


	protected abstract String FunctionNumberOfYearsBetween(String strLeftFieldName, String strRightFieldName);
	protected abstract String FunctionNumberOfYearsBetween(String strFieldName, DateTime dateValue);
	protected abstract String FunctionNumberOfYearsBetween(DateTime dateValue, String strFieldName);

	@Override
	public String FunctionNumberOfYearsBetween(
			ValueSources eStartValueType, String strStartDateTime, ValueSources eEndValueType,
			String strEndDateTime, ArrayList[] alQueryParmInfo)
	{
		if (eStartValueType == ValueSources.Field)
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 1 field - field
				return FunctionNumberOfYearsBetween(strStartDateTime, strEndDateTime);
			}
			else
			{
				// case 2 field - value
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				return FunctionNumberOfYearsBetween(strStartDateTime, endDateTime);
			}
		}
		else
		{
			if (eEndValueType == ValueSources.Field)
			{
				// case 3 value - field
				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);

				return FunctionNumberOfYearsBetween(startDateTime, strEndDateTime);
			}
			else
			{
				// case 4 value - value: computed on the client

				DateTime startDateTime = ResolveValueToDateTime(eStartValueType, strStartDateTime);
				DateTime endDateTime = ResolveValueToDateTime(eEndValueType, strEndDateTime);

				DateTime rounded;
				rounded = new DateTime();rounded.__Ctor__(startDateTime.get_Year(), startDateTime.get_Month(), startDateTime.get_Day(), 0, 0, 0);
				startDateTime = rounded;
				rounded = new DateTime();rounded.__Ctor__(endDateTime.get_Year(), endDateTime.get_Month(), endDateTime.get_Day(), 0, 0, 0);
				endDateTime = rounded;
				Integer numYears = endDateTime.get_Year() - startDateTime.get_Year();

				// make it a literal so it gets converted to a parameter
				String strNumYears = CreateParameterForValue(numYears.toString(), 8, false, alQueryParmInfo);

				return strNumYears;
			}
		}
	}


	protected abstract String FunctionRight(String strFieldOrValue, Integer nNumOfChars);
	@Override
	public String FunctionRight(
			ValueSources eValueType,
			String strFieldOrValue,
			Integer nNumOfChars,
			ArrayList[] alQueryParmInfo)
	{
		String strValue = "";
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(
					strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];

			strValue = strFieldOrValue.substring(strFieldOrValue.length() - nNumOfChars);
			strValue = CreateParameterForValue(strValue, 4, false, alQueryParmInfo);
		}
		else
		{
			strValue = FunctionRight(strFieldOrValue, nNumOfChars);
		}
		return strValue;
	}

	protected abstract String FunctionRound(String strFieldOrValue, Integer nDecimalPlaces);
	@Override
	public String FunctionRound(
			ValueSources eValueType, String strFieldOrValue, Integer nDecimalPlaces,
			ArrayList[] alQueryParmInfo)
	{
		Double d = new Double(0.0);
		if (eValueType != ValueSources.Field)
		{
			String[] strResolved = new String[1];
			ValueResolver.get_Singleton().ResolveValueAsString(
					strFieldOrValue, eValueType, strResolved);
			strFieldOrValue = strResolved[0];

			try	{
				d = Convert.ToDouble(strFieldOrValue.trim());
			}
			catch(FormatException ex) {
				throw new SiteviewException(Res.get_Default().
						GetString("QueryLanguageCreator.RoundRequiresANumber"), 
						"QueryLanguageCreator.FunctionRound", ex);
			}
			strFieldOrValue = d.toString();
		}
		else
		{
			strFieldOrValue = FunctionRound(strFieldOrValue, nDecimalPlaces);
		}
		return strFieldOrValue;
	}
}

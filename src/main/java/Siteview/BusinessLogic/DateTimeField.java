package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DateTimeCategory;
import Siteview.DateTimeUtil;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.SiteviewValue;

import system.DBNull;
import system.DateTime;
import system.FormatException;
import system.InvalidCastException;

/**
 * DateTimeUtil.MinValue marks an empty value. Clear, a null or DBNull object and a blank string
 * all reset to it, and get_IsEmpty tests for it.
 */
public class DateTimeField extends Field
{
	private DateTimeFieldDef m_dateTimeFieldDef;
	private DateTime m_dtValue = DateTimeUtil.MinValue();


	public DateTimeField()
	{
	}


	public void Clear()
	{
		super.Clear();
		m_dtValue = DateTimeUtil.MinValue();
	}


	protected void DefineFromDef(DefinitionObject def)
	{
		super.DefineFromDef(def);
		
		m_dateTimeFieldDef = (DateTimeFieldDef)def;
		
		// The base definition runs first. A def of another type fails at the cast, and a null def
		// is caught by this check.
		ExceptionUtils.ThrowIfNullArgument(m_dateTimeFieldDef, "def", "DateTimeFieldDef.DefineFromDef");
	}


	public SiteviewValue GetValue()
	{
		OnDataRequested();
		
		SiteviewValue fvToReturn = new SiteviewValue(m_dtValue);
		
		// JustDate takes precedence if both JustDate and JustTime are set.
		if (get_DefDateTime().get_JustDate())
			fvToReturn.set_DateTimeCategory(DateTimeCategory.Date);
			else if (get_DefDateTime().get_JustTime())
			fvToReturn.set_DateTimeCategory(DateTimeCategory.Time);
		else
			fvToReturn.set_DateTimeCategory(DateTimeCategory.DateTime);
		
		fvToReturn.set_DateFormat(get_DefDateTime().get_DateFormat());
		fvToReturn.set_TimeFormat(get_DefDateTime().get_TimeFormat());
		return fvToReturn;
	}

	public Boolean IsDataDifferent(SiteviewValue fv)
	{
		Boolean fIsDifferent = false;
		// Any conversion exception is swallowed, so a value that can't become a DateTime counts as
		// not different.
		try
		{
			DateTime dt = fv.ToDateTime();
			if (!dt.equals(m_dtValue))
				fIsDifferent = true;
		}
		catch(Exception exception) {}
		return fIsDifferent;
	}

	protected Object JustGetData()
	{
		OnDataRequested();
		return m_dtValue;
	}

	protected String JustGetString()
	{
		OnDataRequested();
		// Always in ISO format, whatever date and time formats the definition holds.
		return ConversionUtils.DateTimeToString(m_dtValue, ConversionUtils.DateTimeFormat.ISOFormat);
	}

	protected Boolean JustSetData(SiteviewValue fv)
	{
		// Unlike the other setters, conversion errors propagate here instead of returning false.
		m_dtValue = fv.ToDateTime();
		
		return true;
	}

	protected Boolean JustSetData(Object objData)
	{
		try
		{
			if (objData == null || objData == DBNull.Value)
				m_dtValue = DateTimeUtil.MinValue();
			else
				m_dtValue = (DateTime)objData;
		}
		catch(ClassCastException exception)
		{
				// The underlying value that we got passed doesn't cast to the correct
				// type, so indicate non-success.
			return false;
		}
		catch(FormatException formatException)
		{
				// The underlying value that we got passed doesn't cast to the correct
				// type, so indicate non-success.
			return false;
		}

		return true;
	}

	protected Boolean JustSetString(String strValue)
	{
		Boolean fSuccess = true;
		// A blank or whitespace-only string clears to MinValue and counts as success. A failed
		// parse returns false and keeps the previous value.
		if (strValue.trim().length() > 0)
		{
			try
			{
				m_dtValue = ConversionUtils.StringToDateTime(strValue);
			}
			catch(InvalidCastException exception)
			{
					// The underlying value that we got passed doesn't cast to the correct
					// type, so indicate non-success.
				fSuccess = false;
			}
			catch(FormatException formatException)
			{
					// The underlying value that we got passed doesn't cast to the correct
					// type, so indicate non-success.
				fSuccess = false;
			}
		}
		else
		{
			m_dtValue = DateTimeUtil.MinValue();
		}
		return fSuccess;
	}

	public DateTimeFieldDef get_DefDateTime()
	{
		return m_dateTimeFieldDef;
	}


	public SiteviewValue get_EmptyValue()
	{
		// The same sentinel that get_IsEmpty tests, so this value reads back as empty.
		return new SiteviewValue(DateTimeUtil.MinValue());
	}

	public Boolean get_IsEmpty()
	{
		return m_dtValue.equals(DateTimeUtil.MinValue());
	}

}

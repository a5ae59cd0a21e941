/*
 * Holds a units setting and an inner LiteralValue that supplies the raw value. The units decide
 * how that value is read: as a point in time when they are DateTime, and as a span otherwise.
 * GetDateTime and GetTimeSpan both fetch the inner value through GetSiteviewValue and then convert
 * it. When a conversion fails, they wrap the error in a SiteviewException that carries the raw
 * value. Serialize writes the units as a core property and hands the inner value a "Value"
 * sub-serializer. On read, that sub-serializer's "From" property chooses which LiteralValue
 * subtype is created. Copying, edit mode, named-reference correction and source validation are all
 * passed through to the inner value.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Res;
import Siteview.DateTimeUtil;
import Siteview.DefSerializer;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.DateTimeUnits;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlDateTimeUnitsCategory;
import Siteview.Xml.XmlValueFromCategory;

import system.ArgumentException;
import system.DateTime;
import system.TimeSpan;

public class DateTimeValue extends LiteralValue
{
	/**
	 * Defaults to None, which Validate reports as missing units. get_IsTimeSpan is also true for
	 * None, so GetTimeSpan falls through to an empty span.
	 */
	private DateTimeUnits m_dtUnits = DateTimeUnits.None;
	/**
	 * Stays null after the orchestrator-only constructor until Deserialize, SetValue or
	 * set_Literal sets it. GetSiteviewValue and get_FieldRef need it to be non-null.
	 */
	private LiteralValue m_fvLiteralValue;

	/**
	 * Leaves the units at None and the inner value null. DeserializeCreate uses this constructor
	 * and then fills both fields through Deserialize.
	 */
	public DateTimeValue(BllOrchestrator orch) 
	{
		super(orch);

	}

	public DateTimeValue(BllOrchestrator orch, String strValue) 
	{
		super(orch, strValue);
		// The inner value gets the same string as the base, and the units stay None.
		m_fvLiteralValue = new LiteralValue(orch, strValue);
	}

	public DateTimeValue(BllOrchestrator orch, DateTimeUnits dtUnits, String strValue) 
	{
		super(orch, strValue);
		m_dtUnits = dtUnits;
		m_fvLiteralValue = new LiteralValue(orch, strValue);
	}

	protected void CopyContents( AggregateDef ad )
	{
		super.CopyContents( ad );
		DateTimeValue o = (DateTimeValue)ad;
		ExceptionUtils.ThrowIfNullArgument( o, "def", "DateTimeValue.CopyContents" );
		m_dtUnits = o.m_dtUnits;
		// Clones the inner value against this object's orchestrator instead of keeping the
		// source's reference. A null inner value stays null.
		m_fvLiteralValue = (o.m_fvLiteralValue == null ? null : (LiteralValue) o.m_fvLiteralValue.Clone (super.get_Orchestrator()));
	}

	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		// Only the inner value is corrected here; the base's CorrectNamedReference is not called.
		if (m_fvLiteralValue != null)
		{
			m_fvLiteralValue.CorrectNamedReference(correction, bJustCollect);
		}
	}

	/**
	 * Gives Serialize and Deserialize the same key names for the units, the value sub-serializer
	 * and its From property.
	 */
	private class Tags
	{
		public String DateTimeValue = "DateTimeValue";
		public String From = "From";
		public String Units = "Units";
		public String Value = "Value";
	}

	public void Deserialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
		Tags serTags = new Tags();

		String strValue = "";
		String units[]=new String[1];
		// The one-element array works as an out parameter. ToCategory then maps the stored text to
		// a DateTimeUnits member.
		serial.GetCoreProperty(serTags.Units, units);
		strValue = units[0];
		m_dtUnits = XmlDateTimeUnitsCategory.ToCategory(strValue);

		DefSerializer serializer = null;
		{
			DefSerializer tempSer[]=new DefSerializer[1];
			Boolean ret = serial.GetGeneralSubSerializer(serTags.Value, tempSer);
			serializer = tempSer[0];
			// When there is no Value sub-serializer, the inner value is left as it was, which is
			// null for a freshly created object.
			if (ret)
			{
				String fromText = "";
				String temp[]=new String[1];
				serializer.GetCoreProperty(serTags.From, temp);
				fromText = temp[0];
				ValueFrom valueFrom = XmlValueFromCategory.ToCategory(fromText);
				// The From text picks the subtype. If Create returns null, nothing is read and the
				// inner value stays null, which Validate then reports as missing.
				m_fvLiteralValue = (LiteralValue)LiteralValue.Create(super.get_Orchestrator(), valueFrom);
				if (m_fvLiteralValue != null)
				{
					m_fvLiteralValue.Deserialize(serializer);
				}
			}
		}
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		// The serializer must carry the orchestrator as "BllOrchestrator" cargo. Without it, no
		// object is built and an ArgumentException is thrown.
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
		if (orch == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
		}
		DateTimeValue value2 = new DateTimeValue(orch);
		value2.Deserialize(serial);
		return value2;
	}

	public DateTime GetDateTime(EvaluationBundle evalBundle)
	{
		// Returns DateTimeUtil.MinValue unless the units are DateTime. The value is fetched before
		// the try block, so a failure in GetSiteviewValue is not wrapped.
		DateTime minValue=DateTimeUtil.MinValue();
		SiteviewValue siteviewValue = GetSiteviewValue(evalBundle);
		try
		{
			if (get_IsDateTime())
			{
				minValue = siteviewValue.ToDateTime();
			}
			return minValue;
		}
		catch (system.Exception exception)
		{
			// Fills the EXCEPTION and VALUE tokens of the resource message with the cause's text
			// and the raw value.
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("Rules.ErrorConvertingString"), "EXCEPTION", exception.getMessage()), "VALUE", siteviewValue.toString()), "DateTimeValue.GetDateTime", exception);
		}
	}

	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		return m_fvLiteralValue.GetSiteviewValue(evalBundle);
	}

	public TimeSpan GetTimeSpan(EvaluationBundle evalBundle)
	{
		// The number is scaled by the units. For example, Weeks with value 3 gives new
		// TimeSpan(21,0,0,0,0), which is 21 days.
		TimeSpan span = new TimeSpan();
		SiteviewValue siteviewValue = GetSiteviewValue(evalBundle);
		try
		{
			Integer days;
			if (!get_IsTimeSpan())
			{
				return span;
			}
			// Converted before the units are checked, so a value that is not numeric throws here
			// even for TimeSpan units. intValue also drops any fraction.
			days = siteviewValue.ToNumber().intValue();
			if (m_dtUnits == DateTimeUnits.TimeSpan)
			{
				// With TimeSpan units the number is taken as ticks through longValue, so it is not
				// cut down to int range.
				long ticks = siteviewValue.ToNumber().longValue();
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(ticks);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Years)
			{
				TimeSpan ts = new TimeSpan();
				// A year counts as 365 days with no leap days, so 2 gives 730 days. The five
				// arguments are days, hours, minutes, seconds and milliseconds.
				ts.__Ctor__(365 * days.intValue(), 0, 0, 0, 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Weeks)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(7 * days.intValue(), 0, 0, 0, 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Days)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(days.intValue(), 0, 0, 0, 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Hours)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(0, days.intValue(), 0, 0, 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Minutes)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(0, 0, days.intValue(), 0, 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Seconds)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(0, 0, 0, days.intValue(), 0);
				return ts;
			}
			if (m_dtUnits == DateTimeUnits.Milliseconds)
			{
				TimeSpan ts = new TimeSpan();
				ts.__Ctor__(0, 0, 0, 0, days.intValue());
				return ts;
			}
			// Reached for units with no branch above, such as None, and returns a zero span.
			span = new TimeSpan();
			return span;
		}
		catch (system.Exception exception)
		{
			throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("Rules.ErrorConvertingString"), "EXCEPTION", exception.getMessage()), "VALUE", siteviewValue.toString()), "DateTimeValue.GetTimeSpan", exception);
		}
	}

	public static String get_ClassName()
	{
		return "DateTimeValue";
	}

	public int get_DataType()
	{
		return 0x20;
	}

	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}

	public void set_EditMode(Boolean value)
	{
		// Keeps the inner value's edit mode in step with this object's.
		super.set_EditMode(value);
		if (m_fvLiteralValue != null)
		{
			m_fvLiteralValue.set_EditMode(value);
		}
	}

	public String get_FieldRef()
	{
		return m_fvLiteralValue.toString();
	}

	public Boolean get_IsDateTime()
	{
		return (DateTimeUnits.DateTime == m_dtUnits);
	}

	/**
	 * True for every unit except DateTime, None included, so exactly one of get_IsDateTime and
	 * get_IsTimeSpan holds.
	 */
	public Boolean get_IsTimeSpan()
	{
		return (DateTimeUnits.DateTime != m_dtUnits);
	}

	public LiteralValue get_Literal()
	{
		return m_fvLiteralValue;
	}

	public void set_Literal(LiteralValue value)
	{
		m_fvLiteralValue = value;
	}

	public String get_SerializeClassName()
	{
		return "DateTimeValue";
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "DateTimeValue";
	}

	public DateTimeUnits get_Units()
	{
		return m_dtUnits;
	}

	public void set_Units(DateTimeUnits value)
	{
		// Checks edit mode before changing anything, then marks the definition dirty.
		ConfirmEditMode();
		m_dtUnits = value;
		SetDefDirty(true);
	}

	public ValueFrom get_ValueType()
	{
		return ValueFrom.DateTime;
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
		serial.set_SpecificPropertyRoot(get_SerializeSpecificPropertyRoot());
		Tags serTags = new Tags();

		String strValue = XmlDateTimeUnitsCategory.ToString(m_dtUnits);
		serial.SetCoreProperty(serTags.Units, strValue);

		DefSerializer serializer = null;
		{
			DefSerializer tempSer[]=new DefSerializer[1];
			Boolean ret = serial.GetGeneralSubSerializer(serTags.Value, tempSer);
			serializer = tempSer[0];
			// The sub-serializer is requested even when the inner value is null. In that case
			// nothing is written into it.
			if (ret && m_fvLiteralValue != null)
			{
				m_fvLiteralValue.Serialize(serializer);
			}
		}

		return serial;
	}

	public void SetValue(String strValue, DateTimeUnits dtUnits)
	{
		ConfirmEditMode();
		// Reuses a plain literal inner value. Any other kind, such as a field-based value, is
		// replaced by a new literal that copies this object's edit mode, because a new literal
		// would not have it. The units are always overwritten.
		if (m_fvLiteralValue != null && m_fvLiteralValue.get_ValueType() == ValueFrom.Literal)
		{
			m_fvLiteralValue.set_Value(new SiteviewValue(strValue));
		}
		else
		{
			m_fvLiteralValue = new LiteralValue(super.get_Orchestrator(), strValue);
			m_fvLiteralValue.set_EditMode(get_EditMode());
		}
		m_dtUnits = dtUnits;
		SetDefDirty(true);
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		super.Validate(parentDef);
		String strText="";
		String cargo=(String) parentDef.GetCargo(RuleDef.RuleTypeCargo);
		// The two checks are independent, so one call can add both messages. RULETYPE is filled
		// from the parent's rule-type cargo when that cargo is present.
		if (m_dtUnits == DateTimeUnits.None)
		{
			strText = Res.get_Default().GetString("ValidationErrors.DateTimeValue.UnitsMissing");
			if (!StringUtils.IsEmpty(cargo))
			{
				strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
			}
			AddValidationMessage(Boolean.valueOf(false), "DateTimeValue.Validate", ErrorSeverity.High, strText, parentDef);
		}
		if (m_fvLiteralValue == null)
		{
			strText = Res.get_Default().GetString("ValidationErrors.DateTimeValue.Missing");
			if (!StringUtils.IsEmpty(cargo))
			{
				strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
			}
			AddValidationMessage(Boolean.valueOf(false), "DateTimeValue.Validate", ErrorSeverity.High, strText, parentDef);
		}
		// The result counts every message in the list, including any the base Validate added.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);
		// The inner value's messages are merged into this list only when its own validation fails.
		if ((m_fvLiteralValue != null) && !m_fvLiteralValue.Validate(parentDef, valSource))
		{
			super.get_MessageList().Add(m_fvLiteralValue.get_MessageList());
		}
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
}

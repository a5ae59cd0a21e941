/*
 * Holds one counter's settings (category, initial value, increment, custom values, reset schedule
 * and commit value) and moves them to and from a DefSerializer. Deserialize reads the category and
 * general properties, then uses the ResetFreq category to choose which section of the ResetFreq
 * sub-serializer to read. Serialize writes the same layout back. Every setter first calls
 * ConfirmEditMode and then marks the definition dirty. Validate adds critical messages to the base
 * message list and reports success only when that list holds no errors or warnings.
 */
package Siteview.BusinessLogic;

import Siteview.ConversionUtils;
import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.Xml.CounterCategory;
import Siteview.Xml.CounterResetFrequency;
import Siteview.Xml.XmlCounterCategory;
import Siteview.Xml.XmlCounterResetFrequency;
import Siteview.Xml.XmlDaysOfWeek;

import system.Convert;
import system.DateTime;

public class CounterDef extends DefinitionObject
{
    private Boolean m_bUseCommitValue = false;
    private CounterCategory m_categoryCounter = CounterCategory.Numeric;
    /**
     * No initializer, so this is null until Deserialize reads a Start date or set_StartResetsFrom
     * is called; Serialize formats it for every time-based frequency.
     */
    private DateTime m_dtStartResetsFrom;
    /**
     * Starts at 0, a value Validate rejects, so a new definition must have its increment set
     * before it validates.
     */
    private Integer m_nIncrementAmount = 0;
    /**
     * Number of days, weeks, months, quarters or years between resets, depending on m_resetFreq;
     * Deserialize turns 0 into 1 for every frequency but ResetValue.
     */
    private Integer m_nResetIncrement = 0;
    private CounterResetFrequency m_resetFreq = CounterResetFrequency.Never;
    private String m_strCommitValue = "";
    private String m_strCustomValues = "";
    private String m_strInitialValue = "";
    /**
     * Day name used only for weekly resets; Validate requires that XmlDaysOfWeek.StringToDayOfWeek
     * accepts it.
     */
    private String m_strResetDay = "";
    /**
     * Used only when m_resetFreq is ResetValue; it is then the sole reset setting written or read.
     */
    private String m_strResetValue = "";

    /**
     * Builds a fresh instance and copies every field into it, passing no owner to CopyContents.
     */
    public CounterDef Clone()
    {
        CounterDef def = Create();
        def.CopyContents(this, null);
        return def;
    }

    /**
     * The base class copies its state first, then each counter field is assigned from the source.
     * A field added to this class must also be copied here, or Clone will leave it at its default.
     */
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);
        CounterDef o = (CounterDef) def;
        ExceptionUtils.ThrowIfNullArgument(o, "def", "CounterDef.CopyContents");
        m_strInitialValue = o.m_strInitialValue;
        m_categoryCounter = o.m_categoryCounter;
        m_nIncrementAmount = o.m_nIncrementAmount;
        m_resetFreq = o.m_resetFreq;
        m_nResetIncrement = o.m_nResetIncrement;
        m_strResetValue = o.m_strResetValue;
        m_strResetDay = o.m_strResetDay;
        m_dtStartResetsFrom = o.m_dtStartResetsFrom;
        m_strCustomValues = o.m_strCustomValues;
        m_bUseCommitValue = o.m_bUseCommitValue;
        m_strCommitValue = o.m_strCommitValue;
    }

    public static CounterDef Create()
    {
        return new CounterDef();
    }

    public void Deserialize(DefSerializer serial)
    {
        String text = null;
        super.Deserialize(serial);
        // An empty category ends deserialization here, before any counter-specific property is
        // read.
        if (serial.get_Category().length() == 0)
        {
            throw new SiteviewException(Res.get_Default().GetString("CounterDef.NoCategory"), "CounterDef.Deserialize", null);
        }
        m_categoryCounter = XmlCounterCategory.StringToCounterCategory(serial.get_Category());
        String[] customValuesOut = new String[1];
        serial.GetGeneralProperty("CustomValues", customValuesOut);
        m_strCustomValues = customValuesOut[0];
        String[] initialValueOut = new String[1];
        serial.GetGeneralProperty("InitialValue", initialValueOut);
        m_strInitialValue = initialValueOut[0];
        // The initial value is trimmed before the emptiness check, so a value of only spaces
        // throws the same error as a missing one.
        m_strInitialValue = m_strInitialValue.trim();
        if (m_strInitialValue.length() == 0)
        {
            throw new SiteviewException(Res.get_Default().GetString("CounterDef.NoInitialValue"), "CounterDef.Deserialize",
                    null);
        }
        String[] incrementOut = new String[1];
        serial.GetGeneralProperty("Increment", incrementOut);
        text = incrementOut[0];
        m_nIncrementAmount = Convert.ToInt32(text);
        String[] resetFreqOut = new String[1];
        // The Category attribute of ResetFreq picks the reset section to read; when it is empty,
        // m_resetFreq keeps its current value, which is Never on a new object.
        serial.GetGeneralProperty("ResetFreq", "Category", resetFreqOut);
        text = resetFreqOut[0];
        if (text.length() > 0)
        {
            DefSerializer serializer = null;
            m_resetFreq = XmlCounterResetFrequency.StringToResetFrequency(text);
            DefSerializer[] subSerializerOut = new DefSerializer[1];
            Boolean ret = serial.GetGeneralSubSerializer("ResetFreq", subSerializerOut);
            serializer = subSerializerOut[0];
            // Frequency-specific values are read only when the sub-serializer call returns true;
            // otherwise the reset increment, day, start date and reset value keep their prior
            // values.
            if (ret)
            {
                // Day, Week, the three month variants, Quarter and Year each read an interval
                // count plus a Start date, and Week also reads a day name. ResetValue reads only a
                // value, and any other frequency reads nothing.
                if (m_resetFreq == CounterResetFrequency.Day)
                {
                    String[] daysOut = new String[1];
                    serializer.GetGeneralProperty("DayReset", "Days", daysOut);
                    text = daysOut[0];
                    m_nResetIncrement = Convert.ToInt32(text.trim());
                    String[] startOut = new String[1];
                    serializer.GetGeneralProperty("DayReset", "Start", startOut);
                    text = startOut[0];
                    m_dtStartResetsFrom = ConversionUtils.StringToDateTime(text);
                } else if (m_resetFreq == CounterResetFrequency.Week)
                {
                    String[] weeksOut = new String[1];
                    serializer.GetGeneralProperty("WeekReset", "Weeks", weeksOut);
                    text = weeksOut[0];
                    m_nResetIncrement = Convert.ToInt32(text.trim());
                    String[] dayOut = new String[1];
                    serializer.GetGeneralProperty("WeekReset", "Day", dayOut);
                    m_strResetDay = dayOut[0];
                    String[] startOut = new String[1];
                    serializer.GetGeneralProperty("WeekReset", "Start", startOut);
                    text = startOut[0];
                    m_dtStartResetsFrom = ConversionUtils.StringToDateTime(text);
                } else if ((m_resetFreq == CounterResetFrequency.BeginMonth) || (m_resetFreq == CounterResetFrequency.EndMonth)
                        || (m_resetFreq == CounterResetFrequency.Month))
                {
                    String[] monthsOut = new String[1];
                    serializer.GetGeneralProperty("MonthReset", "Months", monthsOut);
                    text = monthsOut[0];
                    m_nResetIncrement = Convert.ToInt32(text.trim());
                    String[] startOut = new String[1];
                    serializer.GetGeneralProperty("MonthReset", "Start", startOut);
                    text = startOut[0];
                    m_dtStartResetsFrom = ConversionUtils.StringToDateTime(text);
                } else if (m_resetFreq == CounterResetFrequency.Quarter)
                {
                    String[] quartersOut = new String[1];
                    serializer.GetGeneralProperty("QuarterReset", "Quarters", quartersOut);
                    text = quartersOut[0];
                    m_nResetIncrement = Convert.ToInt32(text.trim());
                    String[] startOut = new String[1];
                    serializer.GetGeneralProperty("QuarterReset", "Start", startOut);
                    text = startOut[0];
                    m_dtStartResetsFrom = ConversionUtils.StringToDateTime(text);
                } else if (m_resetFreq == CounterResetFrequency.Year)
                {
                    String[] yearsOut = new String[1];
                    serializer.GetGeneralProperty("YearReset", "Years", yearsOut);
                    text = yearsOut[0];
                    m_nResetIncrement = Convert.ToInt32(text.trim());
                    String[] startOut = new String[1];
                    serializer.GetGeneralProperty("YearReset", "Start", startOut);
                    text = startOut[0];
                    m_dtStartResetsFrom = ConversionUtils.StringToDateTime(text);
                } else if (m_resetFreq == CounterResetFrequency.ResetValue)
                {
                    String[] valueOut = new String[1];
                    serializer.GetGeneralProperty("ValueReset", "Value", valueOut);
                    m_strResetValue = valueOut[0];
                }
            }
        }
        // Runs after every branch. For example, a new object whose ResetFreq is Never reads no
        // count, so 0 becomes 1, while ResetValue keeps 0 because it has no interval.
        if ((m_nResetIncrement == 0) && (m_resetFreq != CounterResetFrequency.ResetValue))
        {
            m_nResetIncrement = 1;
        }
        // CommitValue holds two values: its Use attribute is read as a Boolean and its own text as
        // the commit string.
        Boolean[] commitUseOut = new Boolean[1];
        serial.GetGeneralProperty("CommitValue", "Use", commitUseOut);
        m_bUseCommitValue = commitUseOut[0];
        String[] commitValueOut = new String[1];
        serial.GetGeneralProperty("CommitValue", commitValueOut);
        m_strCommitValue = commitValueOut[0];
    }

    /**
     * defParent is not used; the new object's state comes entirely from the serializer.
     */
    public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
    {
        CounterDef def = new CounterDef();
        def.Deserialize(serial);
        return def;
    }

    /**
     * The subtype argument is ignored; the object starts in edit mode so its setters pass
     * ConfirmEditMode straight away.
     */
    public static IDefinition DeserializeCreateNewForEditing(String strSubType)
    {
        CounterDef def = new CounterDef();
        def.set_EditMode(true);
        return def;
    }

    public DefSerializer Serialize(DefSerializer serial)
    {
        DefSerializer serializer = null;
        // The property root and category are placed on serial before the base class serializes it,
        // and the serializer returned by the base call is used from then on.
        serial.set_GeneralPropertyRoot(get_SerializeGeneralPropertyRoot());
        serial.set_Category(XmlCounterCategory.CounterCategoryToString(m_categoryCounter));
        serial = super.Serialize(serial);
        serial.SetGeneralProperty("CustomValues", m_strCustomValues);
        serial.SetGeneralProperty("InitialValue", m_strInitialValue);
        serial.SetGeneralProperty("Increment", m_nIncrementAmount.toString());
        // The frequency category is written before the sub-serializer is fetched, so the
        // frequency-specific section below sits under the same ResetFreq element that Deserialize
        // reads.
        serial.SetGeneralProperty("ResetFreq", "Category",
                XmlCounterResetFrequency.ResetFrequencyToString(m_resetFreq));
        DefSerializer[] subSerializerOut = new DefSerializer[1];
        serial.GetGeneralSubSerializer("ResetFreq", subSerializerOut);
        serializer = subSerializerOut[0];
        if (m_resetFreq == CounterResetFrequency.Day)
        {
            serializer.SetGeneralProperty("DayReset", "Days", m_nResetIncrement.toString());
            // Start dates are written in ISO format, and Deserialize parses them back with
            // ConversionUtils.StringToDateTime. Never writes only the category, with no section.
            serializer.SetGeneralProperty("DayReset", "Start",
                    ConversionUtils.DateTimeToString(m_dtStartResetsFrom, ConversionUtils.DateTimeFormat.ISOFormat));
        } else if (m_resetFreq == CounterResetFrequency.Week)
        {
            serializer.SetGeneralProperty("WeekReset", "Weeks", m_nResetIncrement.toString());
            serializer.SetGeneralProperty("WeekReset", "Day", m_strResetDay);
            serializer.SetGeneralProperty("WeekReset", "Start",
                    ConversionUtils.DateTimeToString(m_dtStartResetsFrom, ConversionUtils.DateTimeFormat.ISOFormat));
        } else if ((m_resetFreq == CounterResetFrequency.BeginMonth) || (m_resetFreq == CounterResetFrequency.EndMonth)
                || (m_resetFreq == CounterResetFrequency.Month))
        {
            serializer.SetGeneralProperty("MonthReset", "Months", m_nResetIncrement.toString());
            serializer.SetGeneralProperty("MonthReset", "Start",
                    ConversionUtils.DateTimeToString(m_dtStartResetsFrom, ConversionUtils.DateTimeFormat.ISOFormat));
        } else if (m_resetFreq == CounterResetFrequency.Quarter)
        {
            serializer.SetGeneralProperty("QuarterReset", "Quarters", m_nResetIncrement.toString());
            serializer.SetGeneralProperty("QuarterReset", "Start",
                    ConversionUtils.DateTimeToString(m_dtStartResetsFrom, ConversionUtils.DateTimeFormat.ISOFormat));
        } else if (m_resetFreq == CounterResetFrequency.Year)
        {
            serializer.SetGeneralProperty("YearReset", "Years", m_nResetIncrement.toString());
            serializer.SetGeneralProperty("YearReset", "Start",
                    ConversionUtils.DateTimeToString(m_dtStartResetsFrom, ConversionUtils.DateTimeFormat.ISOFormat));
        } else if (m_resetFreq == CounterResetFrequency.ResetValue)
        {
            serializer.SetGeneralProperty("ValueReset", "Value", m_strResetValue);
        }
        // Written as an attribute plus element text, matching the two reads at the end of
        // Deserialize.
        serial.SetGeneralProperty("CommitValue", "Use", m_bUseCommitValue);
        serial.SetGeneralProperty("CommitValue", m_strCommitValue);
        return serial;
    }

    /**
     * The base class validates first, and its messages count toward the result too; the method
     * returns false if anything in the shared message list is an error or warning.
     */
    protected Boolean Validate(IDefinition parentDef)
    {
        String strMsg = "";
        super.Validate(parentDef);
        // ResetValue needs a non-blank value. Of the time-based frequencies only Week is checked
        // further, and only its day name; the interval and start date are not checked here.
        if (m_resetFreq == CounterResetFrequency.ResetValue)
        {
            if (m_strResetValue.trim().length() == 0)
            {
                strMsg = Res.get_Default().GetString("ValidationErrors.CounterDef.ResetValueMissing");
                AddValidationMessage(false, "CounterDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
            }
        } else if (m_resetFreq != CounterResetFrequency.Never)
        {
            if (m_resetFreq == CounterResetFrequency.Week)
            {
                // Any exception from parsing the day, including one caused by an empty string, is
                // reported as a missing day rather than passed on.
                try
                {
                    XmlDaysOfWeek.StringToDayOfWeek(m_strResetDay);
                } catch (Exception e)
                {
                    strMsg = Res.get_Default().GetString("ValidationErrors.CounterDef.DayOfWeekMissing");
                    AddValidationMessage(false, "CounterDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
                }
            }
        }
        if (m_strInitialValue.trim().length() == 0)
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.CounterDef.InitialValueMissing");
            AddValidationMessage(false, "CounterDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
        }
        // Only zero is rejected, so a negative increment passes validation.
        if (m_nIncrementAmount == 0)
        {
            strMsg = Res.get_Default().GetString("ValidationErrors.CounterDef.CounterIncrementMissing");
            AddValidationMessage(false, "CounterDef.Validate", ErrorSeverity.Critical, strMsg, parentDef);
        }
        return !super.get_MessageList().get_HasErrorsOrWarnings();
    }

    public Integer get_AmountToIncrement()
    {
        return m_nIncrementAmount;
    }

    public void set_AmountToIncrement(Integer value)
    {
        // Throws unless the definition is in edit mode; the same guard protects every setter
        // below.
        ConfirmEditMode();
        m_nIncrementAmount = value;
        SetDefDirty(true);
    }

    public String get_CategoryAsString()
    {
        // Returns the same string as get_CategoryOfCounterAsString.
        return XmlCounterCategory.CounterCategoryToString(m_categoryCounter);
    }

    public CounterCategory get_CategoryOfCounter()
    {
        return m_categoryCounter;
    }

    public void set_CategoryOfCounter(CounterCategory value)
    {
        ConfirmEditMode();
        m_categoryCounter = value;
        SetDefDirty(true);
    }

    public String get_CategoryOfCounterAsString()
    {
        return XmlCounterCategory.CounterCategoryToString(m_categoryCounter);
    }

    public void set_CategoryOfCounterAsString(String value)
    {
        ConfirmEditMode();
        // The string is converted through XmlCounterCategory, so it must use the same spelling
        // that Serialize writes as the category.
        m_categoryCounter = XmlCounterCategory.StringToCounterCategory(value);
        SetDefDirty(true);
    }

    public static String get_ClassName()
    {
        return "CounterDef";
    }

    public String get_CommitValue()
    {
        return m_strCommitValue;
    }

    public void set_CommitValue(String value)
    {
        ConfirmEditMode();
        m_strCommitValue = value;
        SetDefDirty(true);
    }

    public String get_CustomValues()
    {
        return m_strCustomValues;
    }

    public void set_CustomValues(String value)
    {
        ConfirmEditMode();
        m_strCustomValues = value;
        SetDefDirty(true);
    }

    public String get_InitialValue()
    {
        return m_strInitialValue;
    }

    public void set_InitialValue(String value)
    {
        ConfirmEditMode();
        m_strInitialValue = value;
        // Setting the initial value also overwrites the commit value with the same string, so any
        // commit value set earlier is lost.
        set_CommitValue(value);
        SetDefDirty(true);
    }

    public Boolean get_IsResetFrequencyBasedOnResetValue()
    {
        return (m_resetFreq == CounterResetFrequency.ResetValue);
    }

    /**
     * Never and ResetValue are the only frequencies not counted as time-based, so Never is neither
     * time-based nor value-based.
     */
    public Boolean get_IsResetFrequencyBasedOnTime()
    {
        return ((m_resetFreq != CounterResetFrequency.ResetValue) && (m_resetFreq != CounterResetFrequency.Never));
    }

    public String get_ResetDay()
    {
        return m_strResetDay;
    }

    public void set_ResetDay(String value)
    {
        ConfirmEditMode();
        m_strResetDay = value;
        SetDefDirty(true);
    }

    public CounterResetFrequency get_ResetFrequency()
    {
        return m_resetFreq;
    }

    public void set_ResetFrequency(CounterResetFrequency value)
    {
        ConfirmEditMode();
        m_resetFreq = value;
        SetDefDirty(true);
    }

    public String get_ResetFrequencyAsString()
    {
        return XmlCounterResetFrequency.ResetFrequencyToString(m_resetFreq);
    }

    public void set_ResetFrequencyAsString(String value)
    {
        ConfirmEditMode();
        // Accepts the same strings that Serialize writes for the ResetFreq category.
        m_resetFreq = XmlCounterResetFrequency.StringToResetFrequency(value);
        SetDefDirty(true);
    }

    public Integer get_ResetIncrement()
    {
        return m_nResetIncrement;
    }

    /**
     * No range check is made here; a value of 0 is only turned into 1 when the definition is next
     * deserialized.
     */
    public void set_ResetIncrement(Integer value)
    {
        ConfirmEditMode();
        m_nResetIncrement = value;
        SetDefDirty(true);
    }

    public String get_ResetValue()
    {
        return m_strResetValue;
    }

    public void set_ResetValue(String value)
    {
        ConfirmEditMode();
        m_strResetValue = value;
        SetDefDirty(true);
    }

    /**
     * Differs from get_ClassName: "Counter" is the name used when serializing, while "CounterDef"
     * is the class name.
     */
    public String get_SerializeClassName()
    {
        return "Counter";
    }

    public DateTime get_StartResetsFrom()
    {
        return m_dtStartResetsFrom;
    }

    public void set_StartResetsFrom(DateTime value)
    {
        ConfirmEditMode();
        m_dtStartResetsFrom = value;
        SetDefDirty(true);
    }

    public Boolean get_UseCommitValue()
    {
        return m_bUseCommitValue;
    }

    public void set_UseCommitValue(Boolean value)
    {
        ConfirmEditMode();
        m_bUseCommitValue = value;
        SetDefDirty(true);
    }

    /**
     * String constants for the element and attribute names of the serialized counter layout;
     * Serialize and Deserialize spell the same names as literals.
     */
    private class Tags
    {
        public String Category = "Category";
        public String CommitValue = "CommitValue";
        public String Counter = "Counter";
        public String CounterDef = "CounterDef";
        public String CustomValues = "CustomValues";
        public String Day = "Day";
        public String DayReset = "DayReset";
        public String Days = "Days";
        public String Description = "Description";
        public String Increment = "Increment";
        public String InitialValue = "InitialValue";
        public String MonthReset = "MonthReset";
        public String Months = "Months";
        public String Never = "Never";
        public String QuarterReset = "QuarterReset";
        public String Quarters = "Quarters";
        public String ResetFreq = "ResetFreq";
        public String Start = "Start";
        public String StorageName = "StorageName";
        public String StorageSource = "StorageSource";
        public String Use = "Use";
        public String Value = "Value";
        public String ValueReset = "ValueReset";
        public String WeekReset = "WeekReset";
        public String Weeks = "Weeks";
        public String YearReset = "YearReset";
        public String Years = "Years";
    }
}

package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.Relationship;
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
import Siteview.Xml.CalcFunction;
import Siteview.Xml.CalcMethod;
import Siteview.Xml.CalcResult;
import Siteview.Xml.DateTimeUnits;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.XmlCalculateMethodCategory;
import Siteview.Xml.XmlDateTimeUnitsCategory;
import Siteview.Xml.XmlFunctionCategory;
import Siteview.Xml.XmlResultCategory;

import system.Collections.ArrayList;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Convert;
import system.DateTime;
import system.TimeSpan;
import system.Type;

public class CalculateRule extends RuleDef
{
    private class Tags
    {
        public String Method = "Method";
        public String Function = "Function";
        public String Result = "Result";
        public String Units = "Units";
        public String Calculation = "Calculation";
        public String DateTimeValue = "DateTimeValue";
        public String FieldRelationship = "FieldRelationship";
        public String ValueList = "ValueList";
        public String CalculateRule = "CalculateRule";
    }

    private CalcMethod m_calcMethod = CalcMethod.None;
    private CalcFunction m_calcFunction;
    private CalcResult m_calcResult;
    private ArrayList m_listValues;
    private FieldRelationshipValue m_fieldRel;
    private DateTimeValue m_dtValueOne;
    private DateTimeValue m_dtValueTwo;
    private DateTimeUnits m_dateTimeUnits; // the date time units that correspond to values - ex: 1 Year or 20 Days
    private Double m_dReturn;


    /**
    Constructor for the CalculateRule - calling the base constructor, and then initializing internals.
    
    @param orch The orchestrator.
    */
    public CalculateRule(BllOrchestrator orch)
    {
        super(orch);
        m_calcFunction = CalcFunction.None; // no operation at the start - user to set up
        m_calcResult = CalcResult.None; // means "none at the moment" at the start - user to set up
        m_dateTimeUnits = DateTimeUnits.TimeSpan; // make the default a TimeSpan, if the result is a datetime difference
        m_listValues = new ArrayList(); // initialize
        // Set the category
        super.set_SetCategory(RuleCategory.Calculate);
    }


    /**
    Constructor for the inline RuleDef - calling the base constructor, and then initializing internals.
    
    @param orch The orchestrator object.
    @param bInLine True if this is an inline.
    */
    public CalculateRule(BllOrchestrator orch, Boolean bInLine)
    {
        super(orch, bInLine);
        m_calcFunction = CalcFunction.None; // no operation at the start - user to set up
        m_calcResult = CalcResult.None; // means "none at the moment" at the start - user to set up
        m_dateTimeUnits = DateTimeUnits.TimeSpan; // make the default a TimeSpan, if the result is a datetime difference
        m_listValues = new ArrayList(); // initialize
        // Set the category
        super.set_SetCategory(RuleCategory.Calculate);
    }

    /**
    Adds a value to the list of values for calculation.
    
    @param lvNew
    */
    public void AddValue(LiteralValue lvNew)
    {
        ConfirmEditMode();

        if (m_dtValueOne != null && m_dtValueTwo != null) // datetime exists, cannot add new stuff
        {
            String strError = Res.get_Default().GetString("Rules.Calc.DTExistsCannotAdd");
            throw new SiteviewException(strError, "CalculateRule.AddValue", null);
        }
        if (m_fieldRel != null) // associated field exists, cannot add new values
        {
            String strError = Res.get_Default().GetString("Rules.Calc.FieldRelExistsCannotAdd");
            throw new SiteviewException(strError, "CalculateRule.AddValue", null);
        }

        m_listValues.Add(lvNew);
        SetDefDirty(true);
    }

    /**
    This function returns the value that is the average of those being calculated.
    
    @param evalBundle
    @return The double average of values to calculate.
    */
    private SiteviewValue Average(EvaluationBundle evalBundle)
    {
        // without any values to work with, just return zero
        Double dValue = 0.0; // return value

        if (m_listValues.get_Count() > 0)
        {
            // if there are list values, then it is almost a "Sum" function
            // loop through and get all of these values
            IEnumerator en1 = m_listValues.GetEnumerator();
            while (en1.MoveNext())
            {
                LiteralValue lv = (LiteralValue)en1.get_Current();
                if (lv != null)
                {
                    // get the subsequent value
                    SiteviewValue svTemp = lv.GetSiteviewValue(evalBundle);
                    dValue = dValue + svTemp.ToNumber().doubleValue();
                }
            }

            // now take the average
            dValue = dValue / m_listValues.get_Count();
        }
        else if (m_fieldRel != null)
        {
            String strBOContains = ""; // example: "Action"
            String strBOFld = ""; // example: "Progress"
            String [] strTempBOContains = new String [1];
            String [] strTempBOFld = new String [1];
            Field.SplitBusObField(m_fieldRel.get_Value().toString(), strTempBOContains, strTempBOFld);
            strBOContains = strTempBOContains[0];
            strBOFld = strTempBOFld[0];

            // From the strBOCurrent, see if there is a relationship type that matches:
            BusinessObject boCurrent = evalBundle.get_CurrentBusinessObject();

            // Get the related business objects
            // For instance, get BOAction instances and return the average of specific field, strBOFld
            ICollection gocRel = GetBusinessObjects(boCurrent, strBOContains);

            // for each related object, get the field and add its value
            IEnumerator en2 = gocRel.GetEnumerator();
            while (en2.MoveNext())
            {
                BusinessObject bo = (BusinessObject)en2.get_Current();
                Field fld = bo.GetField(strBOFld);

                // get the value and add to the sum
                SiteviewValue svTemp = fld.GetValue();
                dValue = dValue + svTemp.ToNumber().doubleValue();
            }

            if (gocRel.get_Count() > 0)
            {
                dValue = dValue / gocRel.get_Count();
            }
        }

        return new SiteviewValue(dValue);
    }


    /**
    This method should copy the contents of one definitional item to another.
    
    @param def The "From" serializable object.
    @param defOwner The owner.
    */
    @Override
    protected void CopyContents(SerializableDef def, SerializableDef defOwner)
    {
        super.CopyContents(def, defOwner);

        CalculateRule calcDef = (CalculateRule)def;
        ExceptionUtils.ThrowIfNullArgument(calcDef, "def", "CalculateRule.CopyContents");

        m_calcMethod = calcDef.m_calcMethod;
        m_calcFunction = calcDef.m_calcFunction;
        m_calcResult = calcDef.m_calcResult;
        m_dateTimeUnits = calcDef.m_dateTimeUnits;
        m_listValues = super.CopyValueArray(calcDef.m_listValues);
        m_fieldRel = (calcDef.m_fieldRel == null) ? null : (FieldRelationshipValue)calcDef.m_fieldRel.Clone(super.get_Orchestrator());
        m_dtValueOne = (calcDef.m_dtValueOne == null) ? null : (DateTimeValue)calcDef.m_dtValueOne.Clone(super.get_Orchestrator());
        m_dtValueTwo = (calcDef.m_dtValueTwo == null) ? null : (DateTimeValue)calcDef.m_dtValueTwo.Clone(super.get_Orchestrator());
    }

    /**
    During import/export or copy/paste, internal NR's will need to fix themselves - passing it off to the appropriate classes.
    
    @param correction struct that holds old and new import names/guids
    @param bJustCollect Set to true if no changes to be actually made, just collect for reporting purposes.
    */
    @Override
    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        IEnumerator en1 = m_listValues.GetEnumerator();
        while (en1.MoveNext())
        {
            LiteralValue val = (LiteralValue)en1.get_Current();
            val.CorrectNamedReference(correction, bJustCollect);
        }

        if (m_fieldRel != null)
        {
            m_fieldRel.CorrectNamedReference(correction, bJustCollect);
        }
        if (m_dtValueOne != null)
        {
            m_dtValueOne.CorrectNamedReference(correction, bJustCollect);
        }
        if (m_dtValueTwo != null)
        {
            m_dtValueTwo.CorrectNamedReference(correction, bJustCollect);
        }
    }


    /**
    Adds a timespan to, or subtracts it from, a datetime, using the two datetime values.
    
    @param operation
    @param evalBundle
    @return The SiteviewValue as a result of the operation on the datetime values.
    */
    private SiteviewValue DateTimeOperation(CalcFunction operation, EvaluationBundle evalBundle)
    {
        // notes: this is simple adding/subtracting, based on the assumption that:
        // 1 of the values is a timespan, and other values is a datetime
        // also, the datetime units do not really matter at this point

        Boolean bTS = false;
        TimeSpan tsTemp = new TimeSpan();
        if (m_dtValueOne.get_IsTimeSpan())
        {
            tsTemp = m_dtValueOne.GetTimeSpan(evalBundle);
            bTS = true;
        }
        else if (m_dtValueTwo.get_IsTimeSpan())
        {
            tsTemp = m_dtValueTwo.GetTimeSpan(evalBundle);
            bTS = true;
        }

        if (!bTS)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.MustHaveTimeSpan");
            throw new SiteviewException(strError, "CalculationRule.DateTimeOperation", null);
        }

        // get the datetime
        DateTime dtTemp = DateTimeUtil.MinValue();
        if (m_dtValueOne.get_IsDateTime())
        {
            dtTemp = m_dtValueOne.GetDateTime(evalBundle);
        }
        else if (m_dtValueTwo.get_IsDateTime())
        {
            dtTemp = m_dtValueTwo.GetDateTime(evalBundle);
        }

        // the only functions that are available here really are the "+/-" options
        DateTime dtRet = DateTimeUtil.MinValue(); // based on the operation(s), add or subtract
        if (operation == CalcFunction.Add)
        {
            dtRet = dtTemp.Add(tsTemp);
            return new SiteviewValue(dtRet);
        }
        if (operation == CalcFunction.Subtract)
        {
            dtRet = dtTemp.Subtract(tsTemp);
            return new SiteviewValue(dtRet);
        }
        String strError = Res.get_Default().GetString("Rules.Calc.DTAddSubOnlyAllowed");
        throw new SiteviewException(strError, "CalculationRule.DateTimeOperation", null);
    }


    /**
    Retrieve or replace this object from the serializer (would be XML-based).
    
    @param serial The serializer passed in, which should contain the definitional data to deserialize.
    */
    @Override
    public void Deserialize(DefSerializer serial)
    {
        super.Deserialize(serial);

        // parameters
        String strTemp = "";
        String [] strTempMethod = new String [1];
        serial.GetSpecificProperty("Calculation", "Method", strTempMethod);
        strTemp = strTempMethod[0];
        m_calcMethod = XmlCalculateMethodCategory.ToCategory(strTemp);
        String [] strTempFunction = new String [1];
        serial.GetSpecificProperty("Calculation", "Function", strTempFunction);
        strTemp = strTempFunction[0];
        m_calcFunction = XmlFunctionCategory.ToCategory(strTemp);
        String [] strTempResult = new String [1];
        serial.GetSpecificProperty("Calculation", "Result", strTempResult);
        strTemp = strTempResult[0];
        m_calcResult = XmlResultCategory.ToCategory(strTemp);
        // When a datetime method, possible unit
        String [] strTempUnits = new String [1];
        serial.GetSpecificProperty("Calculation", "Units", strTempUnits);
        strTemp = strTempUnits[0];
        if (!strTemp.equals(""))
        {
            m_dateTimeUnits = XmlDateTimeUnitsCategory.ToCategory(strTemp);
        }

        // values and stuff
        DefSerializer subSerial = null;
        DefSerializer [] subSerialTemp1 = new DefSerializer [1];
        Boolean blnTemp1 = serial.GetSpecificSubSerializer("Calculation", subSerialTemp1);
        subSerial = subSerialTemp1[0];
        if (blnTemp1) // Boolean if there was a sub-serial or not
        {
            ArrayList [] alTempValues = new ArrayList [1];
            subSerial.GetGeneralListProperty("ValueList", alTempValues, Type.GetType(LiteralValue.class.getName()), this);
            m_listValues = alTempValues[0];
            if (m_listValues == null)
            {
                m_listValues = new ArrayList();
            }

            m_fieldRel = (FieldRelationshipValue)subSerial.GetGeneralChildProperty("FieldRelationship", Type.GetType(FieldRelationshipValue.class.getName()), this);
        }

        if (m_calcMethod == CalcMethod.DateTime) // a datetime calculation
        {
            ArrayList alDTVal = new ArrayList();

            ArrayList [] alTempDTValues = new ArrayList [1];
            serial.GetSpecificListProperty("Calculation", alTempDTValues, Type.GetType(DateTimeValue.class.getName()), this);
            alDTVal = alTempDTValues[0];

            if (alDTVal.get_Count() >= 2) // check that the number is enough to get the 2 values
            {
                m_dtValueOne = (DateTimeValue)alDTVal.get_Item(0);
                m_dtValueTwo = (DateTimeValue)alDTVal.get_Item(1);

                // may be that the timespan units need to be set - ex: hours, or days, or years
                if (m_dtValueOne != null && m_dtValueOne.get_IsTimeSpan())
                {
                    m_dateTimeUnits = m_dtValueOne.get_Units();
                }
                if (m_dtValueTwo != null && m_dtValueTwo.get_IsTimeSpan())
                {
                    m_dateTimeUnits = m_dtValueTwo.get_Units();
                }
            }
        }
    }


    /**
    When inheriting from RuleDef, this Evaluate() needs to be overriden.
    For each different subclass derived from the RuleDef, there needs to be an implementation.
    @param evalBundle The bundle holding all info for evaluation.
    
    @return The SiteviewValue as a result of the Evaluation
    */
    @Override
    protected SiteviewValue Evaluate(EvaluationBundle evalBundle)
    {
        SiteviewValue sv = new SiteviewValue("");

        if (CalcMethod.Math == m_calcMethod)
        {
            // Depending on the function desired, fill it in
            // Can use ValueList OR the FieldRelationship; the ValueList is used when it has values
            if (m_calcFunction == CalcFunction.Add)
            {
                sv = MathOperation(CalcFunction.Add, evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Average)
            {
                sv = Average(evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Divide)
            {
                sv = MathOperation(CalcFunction.Divide, evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Int)
            {
                sv = Int(evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Maximum)
            {
                sv = Maximum(evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Minimum)
            {
                sv = Minimum(evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Multiply)
            {
                sv = MathOperation(CalcFunction.Multiply, evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Subtract)
            {
                sv = MathOperation(CalcFunction.Subtract, evalBundle);
            }
            else if (m_calcFunction == CalcFunction.Sum)
            {
                sv = Sum(evalBundle);
            }
            else // something is messed up or not fully implemented
            {
                sv = new SiteviewValue(0);
            }
        }
        else if (CalcMethod.DateTime == m_calcMethod)
        {
            if (m_calcResult == CalcResult.DateTime)
            {
                // do a DateTime addition "+" or subtraction "-"

                sv = DateTimeOperation(m_calcFunction, evalBundle);
            }
            else
            {
                // here the assumption is that the result should be a TimeSpan
                // the values are either both datetimes or both timespans

                sv = TimeSpanOperation(m_calcFunction, evalBundle);
            }
        }

        return sv;
    }


    /**
    Returns a collection of business objects related to the current business object.
    
    @param boCurrent The current business object
    @param strContainsBusinesObject String containing the type of business object
    
    @return All business objects associated with the current business object of the indicated type.
    */
    private ICollection GetBusinessObjects(BusinessObject boCurrent, String strContainsBusinesObject)
    {
        // first, get a collection of all of the relationships of the current business object
        ICollection gocRel = boCurrent.GetRelationships();

        // find the one specifically desired by target name, and then return its objects
        // if there are none, an empty collection is returned
        Hashtable hshRel = new Hashtable();
        ICollection aliRetRel = hshRel.get_Values();

        IEnumerator en1 = gocRel.GetEnumerator();
        while (en1.MoveNext())
        {
            Relationship rel = (Relationship)en1.get_Current();
            if (rel.get_Def().get_TargetName().equals(strContainsBusinesObject))
            {
                return rel.GetObjects();
            }
        }

        return aliRetRel;
    }


    /**
    This function returns the integer part of the first value, as a double.
    
    @param evalBundle
    @return The first value converted to an integer.
    */
    private SiteviewValue Int(EvaluationBundle evalBundle)
    {
        SiteviewValue svReturn = new SiteviewValue(0); // return value

        if (m_listValues.get_Count() >= 1)
        {
            LiteralValue lvTemp = (LiteralValue)m_listValues.get_Item(0);
            svReturn = lvTemp.GetSiteviewValue(evalBundle);
        }

        // now, cut off the fraction after type-casting
        Double dTemp = svReturn.ToNumber();
        int iTemp = Convert.ToInt32(dTemp.longValue());

        dTemp = Convert.ToDouble(iTemp);

        return new SiteviewValue(dTemp);
    }


    /**
    Performs a numeric operation on the values in the internal list.
    Divide uses only the first two values.
    
    @param operation The bottom line - which operation to perform as a CalcFunction.
    @param evalBundle
    @return The SiteviewValue as a result of the operation.
    */
    private SiteviewValue MathOperation(CalcFunction operation, EvaluationBundle evalBundle)
    {
        Double dTemp = 0.0;
        if (operation == CalcFunction.Divide)
        {
            // first value is a divide by second value
            // note: if more than 2 values the rest are ignored
            SiteviewValue sv1 = new SiteviewValue(0);
            if (m_listValues.get_Count() >= 1)
            {
                LiteralValue lv = (LiteralValue)m_listValues.get_Item(0);
                sv1 = lv.GetSiteviewValue(evalBundle);
            }

            // second value for the divide equation
            SiteviewValue sv2 = new SiteviewValue(0);
            if (m_listValues.get_Count() >= 2)
            {
                LiteralValue lv = (LiteralValue)m_listValues.get_Item(1);
                sv2 = lv.GetSiteviewValue(evalBundle);
            }

            // Conditional for preventing divide by zero
            if (sv2.ToNumber() != 0)
            {
                dTemp = (sv1.ToNumber() / sv2.ToNumber());
            }
        }
        else
        {
            // initialize the value if this is a multiplication function
            Boolean bFirstTime = true;
            if (operation == CalcFunction.Multiply)
            {
                dTemp = 1.0;
            }

            IEnumerator en1 = m_listValues.GetEnumerator();
            while (en1.MoveNext())
            {
                LiteralValue lv = (LiteralValue)en1.get_Current();
                SiteviewValue svTemp = lv.GetSiteviewValue(evalBundle);

                // The first value initializes the result
                if (bFirstTime)
                {
                    dTemp = svTemp.ToNumber();
                    bFirstTime = false;
                    continue;
                }

                if (operation == CalcFunction.Multiply)
                {
                    dTemp = dTemp * svTemp.ToNumber();
                }
                else if (operation == CalcFunction.Subtract)
                {
                    dTemp = dTemp - svTemp.ToNumber();
                }
                else if (operation == CalcFunction.Add)
                {
                    dTemp = dTemp + svTemp.ToNumber();
                }
                else
                {
                    dTemp = 0.0;
                }
            }
        }

        return new SiteviewValue(dTemp);
    }


    /**
    This function returns the value that is the maximum value of those being calculated.
    
    @param evalBundle
    @return The double maximum of values to calculate.
    */
    private SiteviewValue Maximum(EvaluationBundle evalBundle)
    {
        // without any values to work with, just return zero
        Double dValue = 0.0; // return value
        Boolean bFirstTime = true; // the first value found seeds the maximum

        if (m_listValues.get_Count() > 0)
        {
            // loop through and get all of these values
            IEnumerator en1 = m_listValues.GetEnumerator();
            while (en1.MoveNext())
            {
                LiteralValue lv = (LiteralValue)en1.get_Current();
                if (lv != null)
                {
                    // get the subsequent value
                    SiteviewValue svTemp = lv.GetSiteviewValue(evalBundle);
                    // Get the maximum here
                    dValue = bFirstTime ? svTemp.ToNumber().doubleValue() : system.Math.Max(dValue, svTemp.ToNumber().doubleValue());
                    bFirstTime = false;
                }
            }
        }
        else if (m_fieldRel != null)
        {
            String strBOContains = ""; // example: "Action"
            String strBOFld = ""; // example: "Progress"
            String [] strTempBOContains = new String [1];
            String [] strTempBOFld = new String [1];
            Field.SplitBusObField(m_fieldRel.get_Value().toString(), strTempBOContains, strTempBOFld);
            strBOContains = strTempBOContains[0];
            strBOFld = strTempBOFld[0];

            // From the strBOCurrent, see if there is a relationship type that matches:
            BusinessObject boCurrent = evalBundle.get_CurrentBusinessObject();

            // Get business objects from the relationship
            // For instance, get BOAction instances and return the maximum of specific field, strBOFld
            ICollection gocRel = GetBusinessObjects(boCurrent, strBOContains);

            // for each related object, get the field and compare its value
            IEnumerator en2 = gocRel.GetEnumerator();
            while (en2.MoveNext())
            {
                BusinessObject bo = (BusinessObject)en2.get_Current();
                Field fld = bo.GetField(strBOFld);

                // Get the maximum here
                dValue = bFirstTime ? fld.GetValue().ToNumber().doubleValue() : system.Math.Max(dValue, fld.GetValue().ToNumber().doubleValue());
                bFirstTime = false;
            }
        }

        return new SiteviewValue(dValue);
    }


    /**
    This function returns the value that is the minimum value of those being calculated.
    
    @param evalBundle
    @return The double minimum of values to calculate.
    */
    private SiteviewValue Minimum(EvaluationBundle evalBundle)
    {
        // the first value found seeds the minimum
        Boolean bFirstTime = false;
        m_dReturn = 0.0; // without any values to work with, return zero

        if (m_listValues.get_Count() > 0)
        {
            // loop through and get all of these values
            IEnumerator en1 = m_listValues.GetEnumerator();
            while (en1.MoveNext())
            {
                LiteralValue lv = (LiteralValue)en1.get_Current();
                if (lv != null)
                {
                    // get the subsequent value
                    SiteviewValue svTemp = lv.GetSiteviewValue(evalBundle);
                    if (!bFirstTime)
                    {
                        m_dReturn = svTemp.ToNumber().doubleValue();
                        bFirstTime = true;
                    }
                    else
                    {
                        // Get the minimum here
                        m_dReturn = system.Math.Min(m_dReturn, svTemp.ToNumber().doubleValue());
                    }
                }
            }
        }
        else if (m_fieldRel != null)
        {
            String strBOContains = ""; // example: "Action"
            String strBOFld = ""; // example: "Progress"
            String [] strTempBOContains = new String [1];
            String [] strTempBOFld = new String [1];
            Field.SplitBusObField(m_fieldRel.get_Value().toString(), strTempBOContains, strTempBOFld);
            strBOContains = strTempBOContains[0];
            strBOFld = strTempBOFld[0];

            // From the strBOCurrent, see if there is a relationship type that matches:
            BusinessObject boCurrent = evalBundle.get_CurrentBusinessObject();

            // Get business objects from the relationship
            // For instance, get BOAction instances and return the minimum of specific field, strBOFld
            ICollection gocRel = GetBusinessObjects(boCurrent, strBOContains);

            // for each related object, get the field and compare its value
            IEnumerator en2 = gocRel.GetEnumerator();
            while (en2.MoveNext())
            {
                BusinessObject bo = (BusinessObject)en2.get_Current();
                Field fld = bo.GetField(strBOFld);

                if (!bFirstTime)
                {
                    m_dReturn = fld.GetValue().ToNumber().doubleValue();
                    bFirstTime = true;
                }
                else
                {
                    // Get the minimum here
                    m_dReturn = system.Math.Min(m_dReturn, fld.GetValue().ToNumber().doubleValue());
                }
            }
        }

        return new SiteviewValue(m_dReturn);
    }

    /**
    Setup notification/dependency. This is used in conjunction with a notification update, and
    if orchestrator implements the caching/validation/whatever notification functionality
    
    @param strMyType - what is "me"
    @param strMyId - id for me
    @param strDepType - a copy of the notification's depType
    @param boDef - the source of the notification
    */
    @Override
    public void RegisterNotifications(String strMyType, String strMyId, String strDepType, BllDefinitionObject boDef)
    {
        // register with children
        IEnumerator en1 = m_listValues.GetEnumerator();
        while (en1.MoveNext())
        {
            LiteralValue val2 = (LiteralValue)en1.get_Current();
            val2.RegisterNotifications(strMyType, strMyId, strDepType, boDef);
        }
        if (m_fieldRel != null)
        {
            m_fieldRel.RegisterNotifications(strMyType, strMyId, strDepType, boDef);
        }
        if (m_dtValueOne != null)
        {
            m_dtValueOne.RegisterNotifications(strMyType, strMyId, strDepType, boDef);
        }
        if (m_dtValueTwo != null)
        {
            m_dtValueTwo.RegisterNotifications(strMyType, strMyId, strDepType, boDef);
        }
    }


    /**
    Removes all values from the internal list.
    */
    public void RemoveAllValues()
    {
        ConfirmEditMode();
        m_listValues.Clear();
        SetDefDirty(true);
    }


    /**
    Removes a particular value from the internal list.
    
    @param val
    */
    public void RemoveValue(LiteralValue val)
    {
        ConfirmEditMode();
        m_listValues.Remove(val);
        SetDefDirty(true);
    }


    /**
    Removes a value at a particular index from the list.
    
    @param iIndex
    */
    public void RemoveValueAt(Integer iIndex)
    {
        ConfirmEditMode();
        m_listValues.RemoveAt(iIndex);
        SetDefDirty(true);
    }


    /**
    Create or update this object in the serializer (would be XML-based).
    
    @param serial The serializer passed in, which should contain or have the definitional data.
    
    @return The serializer passed in, including any updates made to the XML.
    */
    @Override
    public DefSerializer Serialize(DefSerializer serial)
    {
        super.Serialize(serial);

        // parameters
        serial.SetSpecificProperty("Calculation", "Method", XmlCalculateMethodCategory.ToString(m_calcMethod));
        serial.SetSpecificProperty("Calculation", "Function", XmlFunctionCategory.ToString(m_calcFunction));
        serial.SetSpecificProperty("Calculation", "Result", XmlResultCategory.ToString(m_calcResult));

        // If the result is a TimeSpan - no matter what - there needs to be some units, ex: 2 Days
        if (m_calcResult == CalcResult.TimeSpan)
        {
            serial.SetSpecificProperty("Calculation", "Units", XmlDateTimeUnitsCategory.ToString(m_dateTimeUnits));
        }


        DefSerializer subSerial = null;
        DefSerializer [] subSerialTemp1 = new DefSerializer [1];
        Boolean blnTemp1 = serial.GetSpecificSubSerializer("Calculation", subSerialTemp1);
        subSerial = subSerialTemp1[0];
        if (blnTemp1) // Boolean if there was a sub-serial or not
        {
            // values and stuff

            if (m_listValues.get_Count() > 0)
            {
                subSerial.SetGeneralListProperty("ValueList", m_listValues, Type.GetType(LiteralValue.class.getName()));
            }
            if (m_fieldRel != null)
            {
                subSerial.SetGeneralChildProperty(m_fieldRel, Type.GetType(FieldRelationshipValue.class.getName()));
            }
        }

        if (m_dtValueOne != null && m_dtValueTwo != null)
        {
            ArrayList alDTVal = new ArrayList();
            alDTVal.Add(m_dtValueOne);
            alDTVal.Add(m_dtValueTwo);

            serial.SetSpecificListProperty("Calculation", alDTVal, Type.GetType(DateTimeValue.class.getName()));
        }

        return serial;
    }


    /**
    This function returns the value that is the sum of those being calculated.
    
    @param evalBundle
    @return The double sum of values to calculate.
    */
    private SiteviewValue Sum(EvaluationBundle evalBundle)
    {
        // without any values to work with, just return zero
        Double dValue = 0.0; // return value

        if (m_listValues.get_Count() > 0)
        {
            // loop through and get all of these values
            IEnumerator en1 = m_listValues.GetEnumerator();
            while (en1.MoveNext())
            {
                LiteralValue lv = (LiteralValue)en1.get_Current();
                if (lv != null)
                {
                    // get the subsequent value
                    SiteviewValue svTemp = lv.GetSiteviewValue(evalBundle);
                    dValue = dValue + svTemp.ToNumber().doubleValue();
                }
            }
        }
        else if (m_fieldRel != null && evalBundle.get_CurrentBusinessObject() != null)
        {
            String strBOContains = ""; // example: "BOActions"
            String strBOFld = ""; // example: "Progress"
            String [] strTempBOContains = new String [1];
            String [] strTempBOFld = new String [1];
            Field.SplitBusObField(m_fieldRel.get_Value().toString(), strTempBOContains, strTempBOFld);
            strBOContains = strTempBOContains[0];
            strBOFld = strTempBOFld[0];

            // From the strBOCurrent, see if there is a relationship type that matches:
            BusinessObject boCurrent = evalBundle.get_CurrentBusinessObject();

            ICollection gocRel = GetBusinessObjects(boCurrent, strBOContains);

            // for each related object, get the field and add its value
            IEnumerator en2 = gocRel.GetEnumerator();
            while (en2.MoveNext())
            {
                BusinessObject bo = (BusinessObject)en2.get_Current();
                Field fld = bo.GetField(strBOFld);
                dValue = dValue + fld.GetValue().ToNumber().doubleValue();
            }
        }

        return new SiteviewValue(dValue);
    }

    /**
    Adds or subtracts two timespans, or subtracts two datetimes, and returns the result
    in the configured units.
    
    @param operation The bottom line - which operation to perform as a CalcFunction.
    @param evalBundle
    @return The SiteviewValue as a result of the operation.
    */
    private SiteviewValue TimeSpanOperation(CalcFunction operation, EvaluationBundle evalBundle)
    {
        DateTime dtOne = DateTimeUtil.MinValue();
        DateTime dtTwo = DateTimeUtil.MinValue();
        TimeSpan tsOne = new TimeSpan();
        TimeSpan tsTwo = new TimeSpan();

        Boolean bFirstIsDateTime = false; // true when both values are datetimes

        if (m_dtValueOne.get_IsDateTime() && m_dtValueTwo.get_IsDateTime())
        {
            // the actual datetimes can be used
            dtOne = m_dtValueOne.GetDateTime(evalBundle);
            dtTwo = m_dtValueTwo.GetDateTime(evalBundle);

            bFirstIsDateTime = true;
        }
        else if (m_dtValueOne.get_IsTimeSpan() && m_dtValueTwo.get_IsTimeSpan())
        {
            // adding/subtracting timespans
            tsOne = m_dtValueOne.GetTimeSpan(evalBundle);
            tsTwo = m_dtValueTwo.GetTimeSpan(evalBundle);
        }
        else
        {
            // a datetime and a timespan cannot be combined into a timespan result
            if (operation == CalcFunction.Add)
            {
                String strError = Res.get_Default().GetString("Rules.Calc.TSAdditionFailed");
                throw new SiteviewException(strError, "CalculateRule.TimeSpanOperation", null);
            }
            else if (operation == CalcFunction.Subtract)
            {
                String strError = Res.get_Default().GetString("Rules.Calc.TSSubtractionFailed");
                throw new SiteviewException(strError, "CalculateRule.TimeSpanOperation", null);
            }
            else
            {
                String strError = Res.get_Default().GetString("Rules.Calc.TimeSpanFailed");
                throw new SiteviewException(strError, "CalculateRule.TimeSpanOperation", null);
            }
        }

        TimeSpan tsRet = new TimeSpan(); // a temporary TimeSpan return value holder
        if (operation == CalcFunction.Add) // operation must be an add
        {
            tsRet = tsOne.Add(tsTwo);
        }
        else if (operation == CalcFunction.Subtract) // operation must be an subtract
        {
            if (bFirstIsDateTime)
            {
                tsRet = dtOne.Subtract(dtTwo);
            }
            else
            {
                tsRet = tsOne.Subtract(tsTwo);
            }
        }
        else
        {
            String strError = Res.get_Default().GetString("Rules.Calc.TSAddSubOnlyAllowed");
            throw new SiteviewException(strError, "CalculationRule.TimeSpanOperation", null);
        }

        SiteviewValue sv = null; // need a return value

        // DateTimeUnits here convert the tsRet to the appropriate format
        if (m_dateTimeUnits == DateTimeUnits.TimeSpan)
        {
            sv = new SiteviewValue(tsRet.toString());
        }
        else if (m_dateTimeUnits == DateTimeUnits.Years)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 365 / 24 / 3600 / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Weeks)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 7 / 24 / 3600 / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Days)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 24 / 3600 / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Hours)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 3600 / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Minutes)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 60 / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Seconds)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 10000000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.Milliseconds)
        {
            sv = new SiteviewValue(tsRet.get_Ticks() / 10000);
        }
        else if (m_dateTimeUnits == DateTimeUnits.None)
        {
            sv = new SiteviewValue(tsRet.get_Ticks());
        }
        else
        {
            sv = new SiteviewValue(tsRet.get_Ticks());
        }

        return sv;
    }


    // Validate
    // Every rule will override the Validate function when inheriting from RuleDef.


    /**
    Validates the CalculateRule, checking that the function, method and result are set.
    When inline, the messages are given in the context of the parent definition.
    
    @param parentDef The parent context - could be a BO Field def or whatever.
    
    @return True if valid, false otherwise.
    */
    @Override
    protected Boolean Validate(IDefinition parentDef)
    {
        super.Validate(parentDef);

        String strMessage = "";

        // ensure that the function is set appropriately
        if (m_calcFunction == CalcFunction.None) // function has not been set at all yet
        {
            if (parentDef != null)
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.InLine.FunctionNotSet");
            }
            else
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.FunctionNotSet");
            }
            AddValidationMessage(false, "CalculateRule.Validate", ErrorSeverity.High, strMessage, parentDef);
        }

        // ensure that the method is set appropriately
        if (m_calcMethod == CalcMethod.None) // method has not been set at all yet
        {
            if (parentDef != null)
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.InLine.MethodNotSet");
            }
            else
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.MethodNotSet");
            }
            AddValidationMessage(false, "CalculateRule.Validate", ErrorSeverity.High, strMessage, parentDef);
        }

        // ensure that the result is set appropriately
        if (m_calcResult == CalcResult.None) // result method has not been set at all yet
        {
            if (parentDef != null)
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.InLine.ResultNotSet");
            }
            else
            {
                strMessage = Res.get_Default().GetString("ValidationErrors.CalculateRule.ResultNotSet");
            }
            AddValidationMessage(false, "CalculateRule.Validate", ErrorSeverity.High, strMessage, parentDef);
        }

        return (super.get_MessageList().get_HasErrorsOrWarnings() == false);
    }


    /**
    Every Validate() needs to tie in to the cargo system in case the RuleDef is InLine
    
    @param parentDef The parent context - could be a BO Field def or whatever.
    @param valSource The source - what caused the validate context.
    
    @return True if valid, false otherwise.
    */
    @Override
    public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
    {
        super.Validate(parentDef, valSource);

        // Here only need to validate the individual values that are used.
        IDefinition idef = (StringUtils.IsEmpty(get_Name())) ? parentDef : (IDefinition)this;
        idef.SetCargo(RuleTypeCargo, Res.get_Default().GetString("ValidationErrors.CalculateRule.Name"));

        // Loop through the values
        IEnumerator en = m_listValues.GetEnumerator();
        while (en.MoveNext())
        {
            LiteralValue lv = (LiteralValue)en.get_Current();
            super.Validate(lv, idef, valSource);
        }

        super.Validate(m_fieldRel, idef, valSource);
        super.Validate(m_dtValueOne, idef, valSource);
        super.Validate(m_dtValueTwo, idef, valSource);

        // Clear any new cargo used
        idef.ClearCargo(RuleTypeCargo);

        return (super.get_MessageList().get_HasErrorsOrWarnings() == false);
    }


    /**
    Get the first datetime value.
    */
    public DateTimeValue get_DateTimeValueOne()
    {
        return m_dtValueOne;
    }

    /**
    Set the first datetime value.
    @param value 
    */
    public void set_DateTimeValueOne(DateTimeValue value)
    {
        ConfirmEditMode();
        if (m_listValues.get_Count() > 0)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.CannotAddDTValue");
            throw new SiteviewException(strError, "CalculateRule.DateTimeValueOne", null);
        }
        if (m_fieldRel != null)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.FieldRelExistsCannotAddDT");
            throw new SiteviewException(strError, "CalculateRule.DateTimeValueOne", null);
        }

        m_dtValueOne = value;
        SetDefDirty(true);
    }

    /**
    Get the second datetime value.
    */
    public DateTimeValue get_DateTimeValueTwo()
    {
        return m_dtValueTwo;
    }

    /**
    Set second datetime values.
    @param value 
    */
    public void set_DateTimeValueTwo(DateTimeValue value)
    {
        ConfirmEditMode();
        if (m_listValues.get_Count() > 0)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.CannotAddDTValue");
            throw new SiteviewException(strError, "CalculateRule.DateTimeValueTwo", null);
        }
        if (m_fieldRel != null)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.FieldRelExistsCannotAddDT");
            throw new SiteviewException(strError, "CalculateRule.DateTimeValueTwo", null);
        }

        m_dtValueTwo = value;
        SetDefDirty(true);
    }

    /**
    The edit mode of the def.
    */
    @Override
    public Boolean get_EditMode()
    {
        return super.get_EditMode();
    }

    /**
    The edit mode of the def, which spreads to all children.
    @param val The boolean to set the entire EditMode of the object to true or false.
    */
    @Override
    public void set_EditMode(Boolean val)
    {
        super.set_EditMode(val);

        if (m_dtValueOne != null)
        {
            m_dtValueOne.set_EditMode(val);
        }
        if (m_dtValueTwo != null)
        {
            m_dtValueTwo.set_EditMode(val);
        }
        if (m_fieldRel != null)
        {
            m_fieldRel.set_EditMode(val);
        }

        IEnumerator en2 = m_listValues.GetEnumerator();
        while (en2.MoveNext())
        {
            LiteralValue val2 = (LiteralValue)en2.get_Current();
            val2.set_EditMode(val);
        }
    }


    /**
    Returns the fieldrelationship. Use set_FieldRelationship to change it; the setter refuses
    when there are values or datetime values.
    
    @return The FieldRelationshipValue.
    */
    public FieldRelationshipValue get_FieldRelationship()
    {
        return m_fieldRel;
    }

    public void set_FieldRelationship(FieldRelationshipValue value)
    {
        ConfirmEditMode();
        if (m_dtValueOne != null && m_dtValueTwo != null)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.DTValueExistsNoRel");
            throw new SiteviewException(strError, "CalculateRule.FieldRelationship", null);
        }
        if (m_listValues.get_Count() > 0)
        {
            String strError = Res.get_Default().GetString("Rules.Calc.ValueExistsNoRel");
            throw new SiteviewException(strError, "CalculateRule.FieldRelationship", null);
        }

        m_fieldRel = value;
        SetDefDirty(true);
    }


    /**
    Access for the CalcFunction.
    */
    public CalcFunction get_Function()
    {
        return m_calcFunction;
    }

    public void set_Function(CalcFunction value)
    {
        ConfirmEditMode();
        m_calcFunction = value;
        SetDefDirty(true);
    }


    /**
    The interval of the date-time calculation, if applicable.
    */
    public DateTimeUnits get_Interval()
    {
        return m_dateTimeUnits;
    }

    public void set_Interval(DateTimeUnits value)
    {
        ConfirmEditMode();
        m_dateTimeUnits = value;
        SetDefDirty(true);
    }


    /**
    Returns the LiteralValue at a particular index.
    
    @param iIndex
    
    @return The LiteralValue at that index.
    */
    public LiteralValue get_Item(Integer iIndex)
    {
        return (LiteralValue)m_listValues.get_Item(iIndex);
    }

    public void set_Item(Integer iIndex, LiteralValue value)
    {
        ConfirmEditMode();

        if (m_dtValueOne != null && m_dtValueTwo != null) // datetime exists, cannot add new stuff
        {
            String strError = Res.get_Default().GetString("Rules.Calc.DTExistsCannotAdd");
            throw new SiteviewException(strError, "CalculateRule.index", null);
        }
        if (m_fieldRel != null) // associated field exists, cannot add new values
        {
            String strError = Res.get_Default().GetString("Rules.Calc.FieldRelExistsCannotAdd");
            throw new SiteviewException(strError, "CalculateRule.index", null);
        }

        if (value != null)
        {
            m_listValues.set_Item(iIndex, value);
            SetDefDirty(true);
        }
    }


    /**
    The calculation method - either Math or DateTime.
    */
    public CalcMethod get_Method()
    {
        return m_calcMethod;
    }

    public void set_Method(CalcMethod value)
    {
        ConfirmEditMode();
        m_calcMethod = value;
        SetDefDirty(true);
    }


    /**
    Access for the CalcResult.
    */
    public CalcResult get_Results()
    {
        return m_calcResult;
    }

    public void set_Results(CalcResult value)
    {
        ConfirmEditMode();
        m_calcResult = value;
        SetDefDirty(true);
    }


    /**
    The root element name for the rule's specific properties.
    */
    @Override
    public String get_SerializeSpecificPropertyRoot()
    {
        return "CalculateRule";
    }

    /**
    Get the number of values set.
    
    @return The number of values.
    */
    public Integer get_ValueCount()
    {
        return m_listValues.get_Count();
    }


    /**
    Returns the LiteralValues collection.
    
    @return The collection of values as a read-only ArrayList.
    */
    public ICollection get_Values()
    {
        return m_listValues.ReadOnly(m_listValues);
    }
}

/*
 * LiteralValue holds one SiteviewValue and is the base type that the rule engine's value sources
 * are returned as. The static Create factories map a ValueFrom category, with or without a text
 * argument, to a new subclass instance, to one of five shared RuleRefValue constants, or to a
 * cached FunctionValue. Comparison and evaluation methods first resolve both sides through
 * GetSiteviewValue and then dispatch on a CompareMethod or an Operators value. Serialize writes a
 * "From" property plus the value text. DeserializeCreate reads "From" back to pick the instance,
 * and then lets a non-singleton instance read the rest.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllMdr;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.FieldDefContainer;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.Operators;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.CompareMethod;
import Siteview.Xml.FunctionCategory;
import Siteview.Xml.Reason;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlSystemFunctionCategory;
import Siteview.Xml.XmlValueFromCategory;
import Siteview.Xml.XmlWrapper;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;

public class LiteralValue extends AggregateDef {
    /**
     * The comparer and hash provider make the function cache case-insensitive, so "Now" and "NOW"
     * resolve to the same entry.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
    /**
     * Static and shared by every orchestrator. An entry is created by the first lookup of a name
     * and returned for all later lookups whatever orchestrator they pass, until ClearSingletons
     * empties the table.
     */
    private static Hashtable m_dictFunctionValues = new Hashtable(hashProvider, comparer);

    /**
     * Starts as an empty-text value, so get_Value is non-null right after the one-argument
     * constructor.
     */
    private SiteviewValue m_fvLiteralValue = new SiteviewValue("");
    /**
     * Shared constants with a null orchestrator, handed out by the Create factories for BLANK,
     * FALSE, GUID, NULL and TRUE. Every rule that uses one of these categories holds the same
     * object, so a change to one is seen everywhere.
     */
    private static RuleRefValue m_valueBlank = new RuleRefValue(null, "BLANK", Boolean.valueOf(false));
    private static RuleRefValue m_valueFalse = new RuleRefValue(null, "FALSE", Boolean.valueOf(false));
    private static RuleRefValue m_valueGuid = new RuleRefValue(null, "GUID", Boolean.valueOf(false));
    private static RuleRefValue m_valueNull = new RuleRefValue(null, "NULL", Boolean.valueOf(false));
    private static RuleRefValue m_valueTrue = new RuleRefValue(null, "TRUE", Boolean.valueOf(false));
    
    public LiteralValue(BllOrchestrator orch)
    {
        super(orch);
    }

    public LiteralValue(BllOrchestrator orch, String strValue)
    {
        super(orch);
        m_fvLiteralValue = new SiteviewValue(strValue);
    }

    public ErrorInfo AddValidationMessage(Boolean bWarning, String strSource, ErrorSeverity severity, String strMsg, IDefinition parentDef)
    {
    	// The base message is built first; the PARENTCLASSNAME and PARENTNAME tokens in its text
    	// are filled in afterwards only when a parent is given.
    	ErrorInfo info = super.AddValidationMessage(bWarning, strSource, severity, strMsg);
        if (parentDef != null)
        {
            info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTCLASSNAME", parentDef.get_InstanceClassName()));
			FieldDef def = (parentDef instanceof FieldDef) ? (FieldDef)parentDef : null;
			// Only a FieldDef parent has a container, so other parent kinds never get a
			// grandparent name or id.
			FieldDefContainer container = (def != null) ? def.get_ParentDef() : null;
            String name = parentDef.get_Name();
            // The perspective is prefixed only when it is non-empty. For example, field "Status"
            // with perspective "Ops" inside container "Incident" yields PARENTNAME
            // "Incident.Ops.Status".
            if (parentDef.get_Perspective() != null && !parentDef.get_Perspective().equals(""))
            {
                name = parentDef.get_Perspective() + "." + name;
            }
            if (container != null)
            {
                info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTNAME", container.get_Name() + "." + name));
                info.set_GrandparentName(container.get_Name());
				info.set_GrandparentId(container.get_Id());
            }
            else
            {
                info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTNAME", name));
            }

            info.set_ParentId(parentDef.get_Id());
            // ParentName keeps the bare name, without the perspective or container prefix used in
            // the message token.
            info.set_ParentName(parentDef.get_Name());
        }

        return info;
    }
    
    /**
     * Empties only the function cache; the five RuleRefValue constants are untouched.
     */
    public static void ClearSingletons()
    {
        m_dictFunctionValues.Clear();
    }

    public Integer CompareTo(LiteralValue otherValue, EvaluationBundle evalBundle, Boolean bIgnoreCase)
    {
        SiteviewValue fv = GetSiteviewValue(evalBundle);
        SiteviewValue fv2 = otherValue.GetSiteviewValue(evalBundle);

        // The ignore-case flag is inverted before it is handed to Compare, so true here becomes
        // false there.
        return fv.Compare(fv2, !bIgnoreCase);
    }

    public Integer CompareTo(LiteralValue otherValue, CompareMethod compMethod, EvaluationBundle evalBundle, Boolean bIgnoreCase)
    {
        try
        {
            SiteviewValue fv = GetSiteviewValue(evalBundle);
            SiteviewValue fv2 = otherValue.GetSiteviewValue(evalBundle);

            // Time is compared with CompareAsDateTime, exactly as DateTime is. Any method not
            // listed falls back to the plain Compare.
            if (compMethod == CompareMethod.Date)
                return Integer.valueOf(fv.CompareAsDates(fv2, !bIgnoreCase));
            else if (compMethod == CompareMethod.DateTime)
                return Integer.valueOf(fv.CompareAsDateTime(fv2, !bIgnoreCase));
            else if (compMethod == CompareMethod.Logical)
                return Integer.valueOf(fv.CompareAsLogical(fv2, !bIgnoreCase));
            else if (compMethod == CompareMethod.Number)
                return Integer.valueOf(fv.CompareAsNumber(fv2, !bIgnoreCase));
            else if (compMethod == CompareMethod.Text)
                return Integer.valueOf(fv.CompareAsText(fv2, !bIgnoreCase));
            else if (compMethod == CompareMethod.Time)
                return Integer.valueOf(fv.CompareAsDateTime(fv2, !bIgnoreCase));
            else
                return Integer.valueOf(fv.Compare(fv2, !bIgnoreCase));
        }
        catch (system.Exception e)
        {
            // Any system.Exception during conversion or comparison reads as "greater than". In the
            // operator overload that makes Equals, LessThan and LessThanOrEqual false and
            // NotEqual, GreaterThan and GreaterThanOrEqual true.
            return 1;
        }
    }

    public Boolean CompareTo(LiteralValue otherValue, CompareMethod compMethod, Operators compareOperator, BllMdr bllMdr, EvaluationBundle evalBundle, Boolean bIgnoreCase)
    {
        Boolean result = false;
        Boolean invalidOperator = true;

        // Match ignores compMethod and uses the pattern test in IsMatch instead of an ordered
        // comparison.
        if (Operators.Match == compareOperator)
        {
            result = this.IsMatch(otherValue, evalBundle, bIgnoreCase);
			invalidOperator = false;
        }
        else
        {
        	// Only the sign of the result matters. For example, -3 with LessThanOrEqual gives true
        	// and with GreaterThan gives false.
        	Integer compareResult = CompareTo(otherValue, compMethod, evalBundle, bIgnoreCase);

			if (compareOperator == Operators.Equals)
			{
				result = compareResult.intValue() == 0;
				invalidOperator = false;
			}
			else if (compareOperator == Operators.NotEqual)
			{
				result = compareResult.intValue() != 0;
				invalidOperator = false;
			}
			else if (compareOperator == Operators.GreaterThan)
			{
				result = compareResult.intValue() > 0;
				invalidOperator = false;
			}
			else if (compareOperator == Operators.GreaterThanOrEqual)
			{
				result = compareResult.intValue() >= 0;
				invalidOperator = false;
			}
			else if (compareOperator == Operators.LessThan)
			{
				result = compareResult.intValue() < 0;
				invalidOperator = false;
			}
			else if (compareOperator == Operators.LessThanOrEqual)
			{
				result = compareResult.intValue() <= 0;
				invalidOperator = false;
			}
			else
			{
				// We can't handle this compare operator - we'll throw the exception outside the 'else'
				result = false;
				invalidOperator = true;
			}
		}

		// Reached for any operator other than Match and the six ordering operators, such as Null;
		// the operator's name replaces the OPERATOR token in the message.
		if (invalidOperator)
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("Rules.InvalidOperator"), "OPERATOR", compareOperator.toString()), "compareOperator");

		return result;
        
    }

    public Integer CompareValue(Object rightValue) {
        // Works on the stored values without an evaluation bundle. A non-LiteralValue argument
        // fails at this cast, and a null argument ranks this value first with -1.
        LiteralValue otherValue = (LiteralValue)rightValue;

        if (otherValue == null)
            return Integer.valueOf(-1);

        SiteviewValue fv = this.get_Value();
        SiteviewValue fv2 = otherValue.get_Value();

        if (fv != null)
            return fv.Compare(fv2);
        // When this side is null the other value's Compare is called with the null side as its
        // argument; when both are null the values count as equal.
        if (fv2 != null)
            return fv2.Compare(fv);

        return Integer.valueOf(0);
    }

    protected void CopyContents(AggregateDef ad)
    {
        LiteralValue otherValue = (LiteralValue)ad;

        // The reference is assigned, so both definitions hold the same SiteviewValue object
        // afterwards.
        this.m_fvLiteralValue = otherValue.m_fvLiteralValue;
		// Sets the BLL Orchestrator
		super.set_Orchestrator(otherValue.get_Orchestrator());
    }

    /// <summary>
    /// Checks the field reference held in the value against the correction object.
    /// If it needs correcting, the definition is registered with the correction object and,
    /// unless only collecting, the value is replaced by the corrected text.
    /// </summary>
    /// <param name="correction">The correction object</param>
    /// <param name="bJustCollect">If true then collect the field references in the correction object - don't correct them</param>
    public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
    {
        String strFixed = "";
        // A one-element array stands in for an out parameter, through which the check returns the
        // corrected text.
        String[] fixedHolder = {strFixed};
        
        Boolean ret1 = SerializableDef.CheckFieldRefForNamedReferenceCorrection(this.get_Value().ToText(), fixedHolder, correction);
        strFixed = fixedHolder[0];
        if (ret1)
        {
            // Registered whenever the reference needs correcting, including in collect-only mode.
            correction.AddReferencedDefinition(this);

            if (!bJustCollect)
                this.set_Value(new SiteviewValue(strFixed));
        }
        
    }
    
    public static LiteralValue Create(BllOrchestrator orch, FunctionCategory functionCat)
    {
        // The category is turned into its text name and goes through the shared function cache.
        return GetFunctionValue(orch, XmlSystemFunctionCategory.ToString(functionCat));
    }

    /**
     * Produces a blank instance for each category. The five constant categories return their
     * shared RuleRefValue, Function builds a new FunctionValue that is not cached, and an
     * unrecognised category gives null.
     */
    public static LiteralValue Create(BllOrchestrator orch, ValueFrom valueFrom)
    {
        if (valueFrom == ValueFrom.Blank)                   // BLANK
            return get_BlankValue();
        else if (valueFrom == ValueFrom.Counter)            // COUNTER
            return new CounterValue(orch);
        else if (valueFrom == ValueFrom.CurrentField)       // CURRENTFIELD
            return new FieldValue(orch, true, "");
        else if (valueFrom == ValueFrom.DateTime)           // DATETIME
            return new DateTimeValue(orch);
        else if (valueFrom == ValueFrom.False)              // FALSE
            return get_FalseValue();
        else if (valueFrom == ValueFrom.Field)              // FIELD
            return new FieldValue(orch);
        else if (valueFrom == ValueFrom.FieldRelationship)  // FIELDRELATIONSHIP
            return new FieldRelationshipValue(orch);
        else if (valueFrom == ValueFrom.Function)           // FUNCTION
            return new FunctionValue(orch);
        else if (valueFrom == ValueFrom.SiteviewQuery)      // SiteviewQuery
            return new SiteviewQueryValue(orch);
        else if (valueFrom == ValueFrom.Guid)               // GUID
            return get_GuidValue();
        else if (valueFrom == ValueFrom.Literal)            // LITERAL
            return new LiteralValue(orch);
        else if (valueFrom == ValueFrom.Null)               // NULL
            return get_NullValue();
        else if (valueFrom == ValueFrom.RuleRef)            // RULEREF
            return new RuleRefValue(orch);
        else if (valueFrom == ValueFrom.Token)              // TOKEN
            return new TokenValue(orch);
        else if (valueFrom == ValueFrom.True)               // TRUE
            return get_TrueValue();
        else
            return null;
    }

    /**
     * Like the overload above but passes strValue on. Function goes through the cache, while
     * SiteviewQuery and the five constant categories ignore strValue.
     */
    public static LiteralValue Create(BllOrchestrator orch, ValueFrom valueFrom, String strValue)
    {
        if (valueFrom == ValueFrom.Blank)                   // BLANK
            return get_BlankValue();
        else if (valueFrom == ValueFrom.Counter)            // COUNTER
            return new CounterValue(orch, strValue);
        else if (valueFrom == ValueFrom.CurrentField)       // CURRENTFIELD
            return new FieldValue(orch, true, strValue);
        else if (valueFrom == ValueFrom.DateTime)           // DATETIME
            return new DateTimeValue(orch, strValue);
        else if (valueFrom == ValueFrom.False)              // FALSE
            return get_FalseValue();
        else if (valueFrom == ValueFrom.Field)              // FIELD
            return new FieldValue(orch, false, strValue);
        else if (valueFrom == ValueFrom.FieldRelationship)  // FIELDRELATIONSHIP
            return new FieldRelationshipValue(orch, strValue);
        else if (valueFrom == ValueFrom.Function)           // FUNCTION
            return GetFunctionValue(orch, strValue);
        else if (valueFrom == ValueFrom.SiteviewQuery)      // SiteviewQuery
            return new SiteviewQueryValue(orch);
        else if (valueFrom == ValueFrom.Guid)               // GUID
            return get_GuidValue();
        else if (valueFrom == ValueFrom.Literal)            // LITERAL
            return new LiteralValue(orch, strValue);
        else if (valueFrom == ValueFrom.Null)               // NULL
            return get_NullValue();
        else if (valueFrom == ValueFrom.RuleRef)            // RULEREF
            return new RuleRefValue(orch, strValue);
        else if (valueFrom == ValueFrom.Token)              // TOKEN
            return new TokenValue(orch, strValue);
        else if (valueFrom == ValueFrom.True)               // TRUE
            return get_TrueValue();
        else
            return null;
    }
	
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);

		String strValue = "";
		String[] coreValue = new String[1];
        // The unnamed core property holds the value text that Serialize writes.
        serial.GetCoreProperty(coreValue);
			strValue = coreValue[0];
        this.m_fvLiteralValue = new SiteviewValue(strValue);
	}
	
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		String strValue = "";
		String[] coreValue = new String[1];
        // "From" names the ValueFrom category that decides which subclass or shared instance is
        // built.
        serial.GetCoreProperty("From", coreValue);
		strValue = coreValue[0];

		ValueFrom valueFrom = XmlValueFromCategory.ToCategory(strValue);

        // The caller must have stored the orchestrator as cargo under "BllOrchestrator" before
        // deserializing.
        BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");
        if (orch == null)
        {
            throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
        }

        LiteralValue value = null;
        if (valueFrom == ValueFrom.Function)
        {
            String functionName = "";
            String[] functionNameHolder = new String[1];
            serial.GetCoreProperty(functionNameHolder);
            functionName = functionNameHolder[0];
            FunctionCategory functionCat = XmlSystemFunctionCategory.ToCategory(functionName);
            
            // Function values come back from the cache and skip Deserialize, so a cached instance
            // is not re-read from each serialized copy.
            return Create(orch, functionCat);
        }
        else
            value = Create(orch, valueFrom);

		// Only non-singleton instances read the rest of their state; a singleton is returned as
		// is.
		if (!value.get_IsSingleton())
        	value.Deserialize(serial);
        return value;
	}
	
	public Boolean EvaluateValue(Operators evalOperator, EvaluationBundle evalBundle)
	{
		Boolean result = false;
		Boolean invalidOperator = true;
		SiteviewValue siteviewValue = GetSiteviewValue(evalBundle);

		if (evalOperator == Operators.Null)
		{
			// Null and NotNull test the string form of the value, not the SiteviewValue reference
			// itself.
			result = (siteviewValue.toString() == null);
			invalidOperator = false;
		}
		else if (evalOperator == Operators.NotNull)
		{
			result = (siteviewValue.toString() != null);
			invalidOperator = false;
		}
		else if (evalOperator == Operators.Empty)
		{
			// Empty and NotEmpty compare that string form with the empty string.
			result = (siteviewValue.toString().equals(""));
			invalidOperator = false;
		}
		else if (evalOperator == Operators.NotEmpty)
		{
			result = !(siteviewValue.toString().equals(""));
			invalidOperator = false;
		}
		else
		{
			// We can't handle this compare operator - we'll throw the exception outside the 'else'
			result = false;
			invalidOperator = true;
		}

		if (invalidOperator)
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("Rules.InvalidOperator"), "OPERATOR", evalOperator.toString()), "evalOperator");

		return result;
	}

	public int GetDataType(EvaluationBundle evalBundle)
	{
		// The bundle is not consulted here; the type comes from the stored value.
		return this.get_DataType();
	}

	public static LiteralValue GetFunctionValue(BllOrchestrator orch, String strFunction)
	{
		LiteralValue value = null;

		// Strip off a trailing pair of parens before the lookup - the cached instances are keyed without them
		if (strFunction.endsWith("()"))
		{
			// Removes two characters starting at length minus two, which are the trailing
			// parentheses.
			strFunction = StringStaticWrapper.Remove(strFunction, strFunction.length() - 2, 2);
		}

		if (m_dictFunctionValues.Contains((Object)strFunction))
			return (LiteralValue)(m_dictFunctionValues.get_Item((Object)strFunction));

		// Did not find an existing instance for this identifer, so create it now and add it to the cache
		value = new FunctionValue(orch, strFunction);
		m_dictFunctionValues.Add((Object)strFunction, (Object)value);

		return value;
	}

	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		// Returns the stored value unchanged; the bundle is not used at this level.
		return this.m_fvLiteralValue;
	}

	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason)
	{
		// The bundle must carry a current business object and a current field, because both are
		// read without checks. The severity is always Critical.
		ErrorInfo info = new ErrorInfo();

		info.set_ObjectId(evalBundle.get_CurrentBusinessObject().get_Id());
		info.set_ObjectName(evalBundle.get_CurrentBusinessObject().get_Name());
		info.set_FieldName(evalBundle.get_CurrentField().get_Name());
		info.set_FieldAlias(evalBundle.get_CurrentField().get_Alias());
		info.set_Severity(ErrorSeverity.Critical);
		info.set_Source(this.get_InstanceClassName());

		return info;
	}

	public Boolean IsMatch(LiteralValue lvPattern, EvaluationBundle evalBundle, Boolean bIgnoreCase)
	{
		SiteviewValue siteviewValue = GetSiteviewValue(evalBundle);
		SiteviewValue fvPattern = lvPattern.GetSiteviewValue(evalBundle);

		// Both sides are resolved through the bundle first, and the pattern is the argument's
		// value.
		return siteviewValue.IsMatch(fvPattern, bIgnoreCase);
	}

    public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
    {
        
    }

	/**
	 * Writes "From" as LITERAL followed by the value text, the pair that DeserializeCreate and
	 * Deserialize read back.
	 */
	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);

        serial.SetCoreProperty("From", "LITERAL");
		serial.SetCoreProperty(this.m_fvLiteralValue.ToText());

		return serial;
	}

	protected void SerializeValueFromToXml(XmlWrapper xmlWrapperDef, String strValueCategory, String strValue)
	{
		xmlWrapperDef.get_XmlWriter().WriteStartElement("Value");
		// The category is upper-cased and trimmed, and the value is trimmed, so surrounding spaces
		// in the text are not written.
		xmlWrapperDef.get_XmlWriter().WriteAttributeString("From", strValueCategory.toUpperCase().trim());
		xmlWrapperDef.get_XmlWriter().WriteString(strValue.trim());
		xmlWrapperDef.get_XmlWriter().WriteEndElement();
	}

	/**
	 * Unlike set_Value, this skips the edit-mode check and does not mark the definition dirty.
	 */
	void SetValue(SiteviewValue fv)
	{
		m_fvLiteralValue = fv;
	}

	public String toString()
	{
		return this.m_fvLiteralValue.toString();
	}

	public void TransferFrom(LiteralValue oldValue)
	{
		// Also bypasses the edit-mode check and the dirty flag, and shares the other definition's
		// value object.
		this.m_fvLiteralValue = oldValue.get_Value();
	}

	protected Boolean Validate(IDefinition parentDef)
	{
		// Messages added by the base validation count toward the result below as well.
		super.Validate(parentDef);

		// A literal value must not be null - an empty string is allowed
		if (this.get_ValueType() == ValueFrom.Literal && this.m_fvLiteralValue == null)
		{
			String strText = Res.get_Default().GetString("ValidationErrors.LiteralValue.ValueMissing");

			// Fill in the RULETYPE token when the parent carries a rule type
			String cargo = (String )parentDef.GetCargo(RuleDef.RuleTypeCargo);
			if (!StringUtils.IsEmpty(cargo))
			{
				strText = StringUtils.SetToken(strText, "RULETYPE", cargo);
			}

			this.AddValidationMessage(Boolean.valueOf(false), "LiteralValue.Validate", ErrorSeverity.High, strText, parentDef);
		}

		// Returns false when any error or warning has been recorded, whether here or in the base.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	public String get_AggregateClassName()
	{
		// The aggregate name "ValueSource" differs from the class name returned by get_ClassName.
		return "ValueSource";
	}

	public static RuleRefValue get_BlankValue()
	{
		return m_valueBlank;
	}

	public static String get_ClassName()
	{
		return "LiteralValue";
	}

	public int get_DataType()
	{
		return this.m_fvLiteralValue.get_DataType();
	}

	public static RuleRefValue get_FalseValue()
	{
		return m_valueFalse;
	}

	public static RuleRefValue get_GuidValue()
	{
		return m_valueGuid;
	}

	public Boolean get_IsDateTime()
	{
		return false;
	}

	/**
	 * DeserializeCreate reads this to decide whether an instance takes its state from the stream.
	 */
	public Boolean get_IsSingleton()
	{
		return false;
	}

	public BllMdr get_MetaDataRepository()
	{
		return super.get_Orchestrator().get_MetaDataRepository();
	}

	public static RuleRefValue get_NullValue()
	{
		return m_valueNull;
	}

	public String get_SerializableValue()
	{
		// The same text that Serialize writes as the core property.
		return this.m_fvLiteralValue.ToText();
	}

	public String get_SerializeClassName()
	{
		return "Value";
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "Value";
	}

	public static RuleRefValue get_TrueValue()
	{
		return m_valueTrue;
	}

	public SiteviewValue get_Value()
	{
		return this.m_fvLiteralValue;
	}
	/// <summary>
    /// Set the value of the literal object - the instance must be in edit mode, and the
    /// definition is marked dirty afterwards.
    /// </summary>
    /// <param name="value">Value to set</param>
	public void set_Value(SiteviewValue value)
	{
		ConfirmEditMode();
        this.m_fvLiteralValue = value;
        SetDefDirty(true);
	}

	/**
	 * Both report Literal at this level, and Validate checks get_ValueType against Literal.
	 */
	public ValueFrom get_ValueFromCategory() { return get_ValueType(); }
	public ValueFrom get_ValueType() { return ValueFrom.Literal; }

    /**
     * Its strings match the literals that Serialize writes directly.
     */
    private class Tags
    {
		public String From = "From";
        public String Literal = "LITERAL";
        public String Value = "Value";
    }
}

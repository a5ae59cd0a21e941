/*
 * Rule definitions are built, copied, serialized and evaluated from here. The static Create
 * overloads turn a RuleCategory, a RuleDef XML element or a value-from/value pair into a new
 * subclass instance, a shared static rule, or a cached system-function rule. Callers evaluate
 * through the EvaluateTo methods, which call the overridable Evaluate and wrap failures in a
 * RuleEvaluationException that names the rule, reason, business object and field. Named flags such
 * as Append and Cascade live as strings in a case-insensitive behaviors table. Public setters call
 * ConfirmEditMode before changing state and SetDefDirty after.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.FieldDefContainer;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.RuleEvaluationException;
import Siteview.SerializableDef;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.Reason;
import Siteview.Xml.RelationshipFor;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlRuleCategory;
import Siteview.Xml.XmlValueFromCategory;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;
import system.Convert;
import system.Xml.XmlElement;

public abstract class RuleDef extends BllDefinitionObject
{
	public String DefaultState = "__DefaultState__";
	/**
	 * LookupExact compares against these same literal texts directly rather than through these
	 * instance fields.
	 */
	public String NoNameString = "__NoName__";
	public String RuleCatalogString = "__RuleCatalog__";
	public static String RuleTypeCargo = "RuleType";

	/**
	 * Tag names whose texts match the literals that Serialize and Deserialize pass to the
	 * serializer for Purpose and the Behaviors/Behavior/Name/Value pair list.
	 */
	private class Tags
	{
		public String Behavior = "Behavior";

		public String Behaviors = "Behaviors";

		public String CurrentDateTime = "CurrentDateTime()";

		public String CurrentLoginId = "CurrentLoginId()";

		public String Key = "Key";

		public String Name = "Name";

		public String Purpose = "Purpose";

		public String Rule = "Rule";

		public String Value = "Value";
	}


	/**
	 * Groups rule-error resource keys and the names of parameters that go into those messages.
	 */
	public class CommonMessageTags
	{
		public String BlankId = "Siteview.RuleError.ResourceId.Blank";

		public String DenyBlankId = "Siteview.RuleError.ResourceId.DenyBlank";

		public String DenyEqualId = "Siteview.RuleError.ResourceId.DenyEqual";

		public String DenyGreaterThanId = "Siteview.RuleError.ResourceId.DenyGreaterThan";

		public String DenyGreaterThanOrEqualId = "Siteview.RuleError.ResourceId.DenyGreaterThanOrEqual";

		public String DenyLessThanId = "Siteview.RuleError.ResourceId.DenyLessThan";

		public String DenyLessThanOrEqualId = "Siteview.RuleError.ResourceId.DenyLessThanOrEqual";

		public String DenyLikeId = "Siteview.RuleError.ResourceId.DenyLike";

		public String DenyNotEqualId = "Siteview.RuleError.ResourceId.DenyNotEqual";

		public String DenyNullId = "Siteview.RuleError.ResourceId.DenyNull";

		public String DenyOperatorParameter = "DenyOperator";

		public String EqualId = "Siteview.RuleError.ResourceId.Equal";

		public String FieldNameParameter = "FieldName";

		public String FieldValueParameter = "FieldValue";

		public String GreaterThanId = "Siteview.RuleError.ResourceId.GreaterThan";

		public String GreaterThanOrEqualId = "Siteview.RuleError.ResourceId.GreaterThanOrEqual";

		public String LeftValueFromParameter = "LeftValueFrom";

		public String LeftValueParameter = "LeftValue";

		public String LessThanId = "Siteview.RuleError.ResourceId.LessThan";

		public String LessThanOrEqualId = "Siteview.RuleError.ResourceId.LessThanOrEqual";

		public String LikeId = "Siteview.RuleError.ResourceId.Like";

		public String NotEqualId = "Siteview.RuleError.ResourceId.NotEqual";

		public String NullId = "Siteview.RuleError.ResourceId.Null";

		public String RightValueFromParameter = "RightValueFrom";

		public String RightValueParameter = "RightValue";

		public String RuleDefaultId = "Siteview.RuleError.Rule.Default";

		public String SourceValueFromParameter = "SourceValueFrom";

		public String SourceValueParameter = "SourceValue";
	}

	/**
	 * Together with hashProvider this makes a Hashtable ignore case, so the system-function cache
	 * and each behaviors table treat "append" and "Append" as one key.
	 */
	private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();

	private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

	// Shared cache of system function rules, keyed case-insensitively by function name
	private static Hashtable m_dictSystemFunctions = new Hashtable(hashProvider, comparer);

	/**
	 * Static rule instances that Create hands back for their categories, so every caller receives
	 * the same object rather than a new one.
	 */
	private static GuidRule m_guidRule = new GuidRule();

	/**
	 * The constructor argument is what separates the blank rule (false) from the null rule (true);
	 * both are AlwaysNull.
	 */
	private static AlwaysNull m_ruleBlank = new AlwaysNull(false);

	private static AlwaysBoolean m_ruleFalse = new AlwaysBoolean(false);

	private static AlwaysNull m_ruleNull = new AlwaysNull(true);

	private static AlwaysBoolean m_ruleTrue = new AlwaysBoolean(true);

	private RuleCategory m_ruleCategory;
	/**
	 * Protected so CreateInstantValueRule can set it on the ValueRule it builds; get_IsInstant
	 * combines it with get_IsSingleton.
	 */
	protected Boolean m_bInstant;

	private Boolean m_bIsInLine;
	/**
	 * set_IsInLine keeps this equal to the negation of m_bIsInLine, but the constructors assign
	 * both as false before that setter runs.
	 */
	private Boolean m_bRequiresNameId;
	private Boolean m_bWhich;

	/**
	 * Behavior name to string value; the getters below parse the values, and Deserialize replaces
	 * the whole table.
	 */
	private Hashtable m_dictBehaviors;

	private String m_strKey;
	private String m_strPurpose;
	private String m_strRuleUser;
	private RelationshipFor m_relFor;

	/**
	 * Starts a rule as not inline, not instant, category None, with empty purpose, key and rule
	 * user. set_IsInLine is not called here, so the serialize include/exclude flags for
	 * Perspective and Id stay as the base class set them.
	 */
	public RuleDef(BllOrchestrator orch) 
	{
		super(orch);

		m_bInstant = false;
		m_bIsInLine = false;
		m_bRequiresNameId = false;
		m_bWhich = false;
		m_ruleCategory = RuleCategory.None;
		m_strRuleUser = "";
		m_relFor = RelationshipFor.None;
		// Overrides the false assigned a few lines above, so every new rule starts with RelWhich
		// true.
		m_bWhich = true;
		m_dictBehaviors = new Hashtable(hashProvider, comparer);
		m_strPurpose = "";
		m_strKey = "";
	}

	public RuleDef(BllOrchestrator orch, Boolean bInLine) 
	{
		super(orch);

		m_bInstant = false;
		m_bIsInLine = false;
		m_bRequiresNameId = false;
		m_bWhich = false;
		m_ruleCategory = RuleCategory.None;
		m_strRuleUser = "";
		m_relFor = RelationshipFor.None;
		m_bWhich = true;
		m_dictBehaviors = new Hashtable(hashProvider, comparer);
		m_strPurpose = "";
		m_strKey = "";
		// Runs after the defaults so the inline flag, m_bRequiresNameId and the Perspective/Id
		// serialize flags are not overwritten again.
		set_IsInLine(bInLine);
	}

	/**
	 * Returns strError unchanged when bAdd is false; otherwise appends a CRLF and the resource
	 * text with its VALUE token replaced. For example "Rule failed" with a value of Status becomes
	 * "Rule failed", a line break, then the resource text containing Status.
	 */
	protected String AddEvalExceptionErrorString(Boolean bAdd, String strError, String strResource, String strValue) 
	{
		if (bAdd)
		{
			strError += "\r\n";
			String str = StringUtils.SetToken(Res.GetExceptionString(strResource), "VALUE", strValue);
			strError += str;
		}

		return strError;
	}

	/**
	 * DeserializeCreate reads the orchestrator back under this same cargo key and throws when it
	 * is missing, so this must run before deserializing rules.
	 */
	protected void AddSerializationCargo(DefSerializer ds) 
	{
		ds.AddCargo("BllOrchestrator", super.get_Orchestrator());

	}

	/**
	 * With a null parentDef the message is left as the base class built it. Otherwise the
	 * PARENTCLASSNAME and PARENTNAME tokens are filled in; for a FieldDef inside a container named
	 * Incident with field Status, PARENTNAME becomes "Incident.Status" and the container is
	 * recorded as grandparent.
	 */
	@Override
	public ErrorInfo AddValidationMessage(Boolean bWarning, String strSource, ErrorSeverity severity, String strMsg, IDefinition parentDef) 
	{
		ErrorInfo info = super.AddValidationMessage(bWarning, strSource, severity, strMsg);

		if (parentDef != null)
		{
			info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTCLASSNAME", parentDef.get_InstanceClassName()));
			FieldDef def = (parentDef instanceof FieldDef) ? (FieldDef)parentDef : null;
			FieldDefContainer container = (def != null) ? def.get_ParentDef() : null;

			if (container != null)
			{
				info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTNAME", container.get_Name() + "." + parentDef.get_Name()));
				info.set_GrandparentName(container.get_Name());
				info.set_GrandparentId(container.get_Id());
			}

			else
			{
				info.set_Message(StringUtils.SetToken(info.get_Message(), "PARENTNAME", parentDef.get_Name()));
			}

			info.set_ParentId(parentDef.get_Id());
			info.set_ParentName(parentDef.get_Name());
		}

		return info;
	}

	/**
	 * Picks the named or unnamed header depending on whether the rule has a name. It then appends
	 * one line each for the reason, business object and field when present, and keeps ex as the
	 * cause.
	 */
	protected RuleEvaluationException BuildEvaluationException(EvaluationBundle evalBundle, Exception ex) 
	{
		String exceptionString;
		
		if (get_Name().length() > 0)
		{
			exceptionString = StringUtils.SetToken(Res.GetExceptionString("RuleEvaluation.ErrorWithName"), "RULENAME", get_Name());
		}

		else
		{
			exceptionString = Res.GetExceptionString("RuleEvaluation.Error");
		}

		// The reason line is added for every reason except AddAllowed.
		exceptionString = AddEvalExceptionErrorString((evalBundle.get_Reason() != Reason.AddAllowed), exceptionString, "RuleEvaluation.Error.Reason", evalBundle.get_Reason().toString());
		exceptionString = AddEvalExceptionErrorString((evalBundle.get_CurrentBusinessObject() != null), exceptionString, "RuleEvaluation.Error.BusinessObject", (evalBundle.get_CurrentBusinessObject() == null) ? "" : evalBundle.get_CurrentBusinessObject().get_Name());
		exceptionString = AddEvalExceptionErrorString((evalBundle.get_CurrentField() != null), exceptionString, "RuleEvaluation.Error.Field", (evalBundle.get_CurrentField() == null) ? "" : evalBundle.get_CurrentField().get_Name());
		return new RuleEvaluationException(exceptionString, "RuleDef.Evaluate", ex);
	}

	/**
	 * Empties only the system-function cache; the static always-true, always-false, blank, null
	 * and GUID rules are kept.
	 */
	public static void ClearSingletons() 
	{
		m_dictSystemFunctions.Clear();

	}

	/**
	 * A singleton is shared, so cloning returns the same object; here get_IsSingleton returns
	 * false, so the base clone runs unless a subclass returns true.
	 */
	@Override
	public SerializableDef Clone(BllOrchestrator orch) 
	{
		if (get_IsSingleton())
		{
			return this;
		}

		return super.Clone(orch);
	}

	public  Boolean Contains(String strName) 
	{
		return false;
	}

	/**
	 * Copies category, rule user, inline state, instant flag, purpose and behaviors from def.
	 * Behaviors are merged with Hashtable.Add, which throws on a key already present, so the
	 * target's table must not already hold any of def's names.
	 */
	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner) 
	{
		super.CopyContents(def, defOwner);
		RuleDef other = (RuleDef)def;
		ExceptionUtils.ThrowIfNullArgument(other, "def", "RuleDef.CopyContents");
		
		m_ruleCategory = other.m_ruleCategory;
		m_strRuleUser = other.m_strRuleUser;
		// Goes through the setter so m_bRequiresNameId and the Perspective/Id serialize flags
		// follow the copied value; on a singleton target the setter changes nothing.
		set_IsInLine(other.m_bIsInLine);
		m_bInstant = other.m_bInstant;
		m_strPurpose = other.m_strPurpose;
		for (IEnumerator e = other.m_dictBehaviors.GetEnumerator(); e.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)e.get_Current();
			m_dictBehaviors.Add(entry.get_Key(), entry.get_Value());
		}
	}

	/**
	 * Produces a new list whose elements are clones bound to this rule's orchestrator; every
	 * element must be a LiteralValue or the cast throws.
	 */
	protected ArrayList CopyValueArray(ArrayList al) 
	{
		ArrayList list = new ArrayList();

		for (IEnumerator e = al.GetEnumerator(); e.MoveNext();)
		{
			LiteralValue value = (LiteralValue)e.get_Current();
			list.Add(value.Clone(super.get_Orchestrator()));
		}

		return list;
	}

	/**
	 * Same as the three-argument form with bInLine false.
	 */
	public static RuleDef Create(BllOrchestrator orch, RuleCategory ruleCategory) 
	{
		return Create(orch, ruleCategory, false);
	}

	/**
	 * Singleton categories (AlwaysBlank, AlwaysFalse, AlwaysNull, AlwaysTrue, Guid) return shared
	 * instances and ignore orch and bInLine. Both RuleCatalog and State produce a StateRule.
	 */
	public static RuleDef Create(BllOrchestrator orch, RuleCategory ruleCategory, Boolean bInLine) 
	{
		if (ruleCategory == RuleCategory.AlwaysBlank)		
			return get_AlwaysBlank();		
		if (ruleCategory == RuleCategory.AlwaysFalse)		
			return get_AlwaysFalse();		
		if (ruleCategory == RuleCategory.AlwaysNull)		
			return get_AlwaysNull();		
		if (ruleCategory == RuleCategory.AlwaysTrue)		
			return get_AlwaysTrue();		
		if (ruleCategory == RuleCategory.Compare)		
			return new CompareRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Composite)		
			return new CompositeRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Conditional)		
			return new ConditionalRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.ConditionList)		
			return new ConditionListRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.HoursOfOperation)		
			return new HOPRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.HoursOfOperationValidation)		
			return new HOPValidationRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Format)		
			return new FormatRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.SiteviewQuery)		
			return new SiteviewQueryRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Guid)		
			return get_GenerateGuid();		
		if (ruleCategory == RuleCategory.List)		
			return new ListRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Range)		
			return new RangeRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.RegExMatch)		
			return new RegExMatchRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.RuleCatalog)		
			return new StateRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.SimpleCalculation)		
			return new SimpleCalculationRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.SimpleFormat)		
			return new SimpleFormatRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.State)		
			return new StateRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.SystemFunction)		
			return new SystemFunctionRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.AutoFill)		
			return new AutoFillRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.TableValidate)		
			return new TableValidation(orch, bInLine);		
		if (ruleCategory == RuleCategory.Value)		
			return new ValueRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Calculate)
			return new CalculateRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.Script)
			return new ScriptRule(orch, bInLine);		
		if (ruleCategory == RuleCategory.UserPresence)
			return new UserPresenceRule(orch, bInLine);
		// Reached for RuleCategory.None or any category not listed, so callers must handle a null
		// result.
		return null;
	}

	public static RuleDef Create(BllOrchestrator orch, String strValueFrom, String strValue) 
	{
		return Create(orch, strValueFrom, strValue, false);
	}

	/**
	 * The element name is matched to "RuleDef" ignoring case, and its Category attribute picks the
	 * subclass before FromXml parses the full element. A null xe or any other tag throws
	 * ArgumentException; an unknown category returns null without parsing.
	 */
	public static RuleDef Create(BllOrchestrator orch, XmlElement xe, Boolean bInLine) 
	{
		RuleDef def = null;

		if ((xe != null) && (StringStaticWrapper.Compare(xe.get_Name(), "RuleDef", true) == 0))
		{
			RuleCategory ruleCategory = XmlRuleCategory.ToCategory(xe.GetAttribute("Category"));
			def = RuleDef.Create(orch, ruleCategory, bInLine);

			if (def != null)
			{
				def.FromXml(xe.get_OuterXml());
			}
		}

		else
		{
			throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG", "RuleDef"), "xe");
		}

		return def;
	}

	/**
	 * Blank, False, Null and Guid map to shared rules; Function goes through the system-function
	 * cache; FormatString builds a FormatRule. Counter, Field, RuleRef, Token and Literal need a
	 * non-empty value: for example ("Field", "Status") yields a Field ValueRule, while ("Field",
	 * "") yields the blank rule. Any unrecognized source also yields the blank rule.
	 */
	public static RuleDef Create(BllOrchestrator orch, String strValueFrom, String strValue, Boolean bInLine) 
	{
		// Fallback result for the branches below whose value turns out empty.
		RuleDef alwaysBlank = get_AlwaysBlank();

		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Blank)		
			return get_AlwaysBlank();		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Counter)		
		{
			if (!StringUtils.IsEmpty(strValue))			
				alwaysBlank = new ValueRule(orch, bInLine, ValueFrom.Counter, strValue);		
			return alwaysBlank;		
		}		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.False)		
			return get_AlwaysFalse();		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Field)		
		{
			if (!StringUtils.IsEmpty(strValue))			
				alwaysBlank = new ValueRule(orch, bInLine, ValueFrom.Field, strValue);		
			return alwaysBlank;		
		}		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Function)		
			return GetSystemFunction(orch, strValue);		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.FormatString)		
			return new FormatRule(orch, strValue, bInLine);		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Guid)		
			return get_GenerateGuid();		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Literal)		
		{
			if (!StringUtils.IsEmpty(strValue))
			{
				alwaysBlank = CreateInstantValueRule(orch, strValue);
			}

			return alwaysBlank;
		}

		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Null)		
			return get_AlwaysNull();		
		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.RuleRef)		
		{
			if (!StringUtils.IsEmpty(strValue))
			{
				alwaysBlank = new ValueRule(orch, bInLine, ValueFrom.RuleRef, strValue);
			}

			return alwaysBlank;
		}

		if (XmlValueFromCategory.ToCategory(strValueFrom) == ValueFrom.Token)		
		{
			if (!StringUtils.IsEmpty(strValue))			
				alwaysBlank = new ValueRule(orch, bInLine, ValueFrom.Token, strValue);		
			return alwaysBlank;		
		}
		return RuleDef.get_AlwaysBlank();
	}

	/**
	 * Marks the literal rule instant and inline; being inline, it does not require a name and id,
	 * and its Perspective and Id are excluded from serialization.
	 */
	public static RuleDef CreateInstantValueRule(BllOrchestrator orch, String strValue) 
	{
		ValueRule rule = new ValueRule(orch, strValue);

		rule.m_bInstant = true;
		rule.set_IsInLine(true);
		return rule;
	}

	/**
	 * The Alias, StorageName and StorageSource exclusions must be set before super.Deserialize so
	 * the base class skips them, matching what Serialize writes.
	 */
	@Override
	public void Deserialize(DefSerializer serial) 
	{
		super.ExcludeSerializeItem(SerializeAlias | SerializeStorageName | SerializeStorageSource);
		super.Deserialize(serial);
		m_ruleCategory = XmlRuleCategory.ToCategory(serial.get_Category());

		// One-element arrays act as output parameters for the serializer calls.
		String[] props = new String[1];
		serial.GetCoreProperty("Purpose", props);
		m_strPurpose = props[0];

		Hashtable[] pairs = new Hashtable[1];
		serial.GetGeneralStringPairList("Behaviors", "Behavior", "Name", "Value", pairs, false);
		// Replaces the whole behaviors table rather than merging into it.
		m_dictBehaviors = pairs[0];
	}


	/**
	 * Needs the orchestrator cargo that AddSerializationCargo registers and throws
	 * ArgumentException without it. Rules are created not inline, and a singleton is returned
	 * without reading its content from the serializer.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent) 
	{
		RuleCategory ruleCategory = XmlRuleCategory.ToCategory(serial.get_Category());
		BllOrchestrator orch = (BllOrchestrator)serial.RetrieveCargo("BllOrchestrator");

		if (orch == null)
		{
			throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
		}

		RuleDef def = RuleDef.Create(orch, ruleCategory);
		if (!def.get_IsSingleton())
		{
			def.Deserialize(serial);
		}

		return def;
	}

	/**
	 * Base result when a subclass does not override it: a value with empty text.
	 */
	protected SiteviewValue Evaluate(EvaluationBundle evalBundle) 
	{
		return new SiteviewValue("");
	}

	/**
	 * Any exception from Evaluate is rethrown as a RuleEvaluationException carrying the bundle's
	 * context.
	 */
	public SiteviewValue EvaluateToSiteviewValue(EvaluationBundle evalBundle) 
	{
		try
		{
			return Evaluate(evalBundle);
		}
		catch (Exception exception)
		{
			throw BuildEvaluationException(evalBundle, exception);
		}
	}

	public SiteviewValue EvaluateToSiteviewValue(BusinessObject busOb, Field fld) 
	{
		return EvaluateToSiteviewValue(new EvaluationBundle(busOb, fld));
	}

	/**
	 * Empty text counts as false without calling ToLogical. Evaluate runs outside the try, so only
	 * a system.Exception raised by ToText or ToLogical is wrapped; exceptions from Evaluate itself
	 * pass through as thrown.
	 */
	public Boolean EvaluateToLogical(EvaluationBundle evalBundle) 
	{
		SiteviewValue value = Evaluate(evalBundle);
		Boolean flag = false;

		try
		{
			if (!value.ToText().equals(""))
			{
				flag = value.ToLogical();
			}

			return flag;
		}
		catch (system.Exception exception)
		{
			throw BuildEvaluationException(evalBundle, exception);
		}
	}

	public Boolean EvaluateToLogical(BusinessObject busOb, Field fld) 
	{
		return EvaluateToLogical(new EvaluationBundle(busOb, fld));
	}

	/**
	 * Only Evaluate is wrapped; the final toString call runs outside the try.
	 */
	public String EvaluateToString(EvaluationBundle evalBundle) 
	{
		SiteviewValue value;
		try
		{
			value = Evaluate(evalBundle);
		}
		catch (Exception exception)
		{
			throw BuildEvaluationException(evalBundle, exception);
		}
		return value.toString();
	}

	public String EvaluateToString(BusinessObject busOb, Field fld) 
	{
		return EvaluateToString(new EvaluationBundle(busOb, fld));
	}

	/**
	 * Requires both a current business object and a current field in the bundle, because both are
	 * dereferenced. Severity is fixed at Critical and the source is this rule's class name; no
	 * message is set here.
	 */
	public ErrorInfo GetInvalidReason(EvaluationBundle evalBundle, Reason reason) 
	{
		ErrorInfo info = new ErrorInfo();

		info.set_ObjectId(evalBundle.get_CurrentBusinessObject().get_Id());
		info.set_ObjectName(evalBundle.get_CurrentBusinessObject().get_Name());
		info.set_FieldName(evalBundle.get_CurrentField().get_Name());
		info.set_FieldAlias(evalBundle.get_CurrentField().get_Alias());
		info.set_Severity(ErrorSeverity.Critical);
		info.set_Source(get_InstanceClassName());

		return info;
	}

	/**
	 * Returns this when the category matches and null otherwise.
	 */
	public RuleDef GetRuleDefByCategory(RuleCategory cat) 
	{
		RuleDef def = null;

		if (get_Category() == cat)
		{
			def = this;
		}

		return def;
	}

	/**
	 * Applies the same category test as the single-argument form.
	 */
	public RuleDef GetRuleDefByCategory(RuleCategory cat, BusinessObject busOb) 
	{
		RuleDef def = null;

		if (get_Category() == cat)
		{
			def = this;
		}

		return def;
	}

	/**
	 * Names are cached case-insensitively, so "abc" and then "ABC" return the same rule object. A
	 * cached entry keeps the orchestrator of whichever rule or caller created it first.
	 */
	public RuleDef GetSystemFunction(String strFunction) 
	{
		RuleDef def = null;

		if (m_dictSystemFunctions.Contains(strFunction))
		{
			return (SystemFunctionRule)m_dictSystemFunctions.get_Item(strFunction);
		}

		else
		{
			def = new SystemFunctionRule(super.get_Orchestrator(), strFunction);
			m_dictSystemFunctions.Add(strFunction, def);
		}

		return def;
	}

	public static RuleDef GetSystemFunction(BllOrchestrator orch, String strFunction) 
	{
		RuleDef def = null;

		if (m_dictSystemFunctions.Contains(strFunction))
		{
			return (SystemFunctionRule)m_dictSystemFunctions.get_Item(strFunction);
		}

		else
		{
			def = new SystemFunctionRule(orch, strFunction);
			m_dictSystemFunctions.Add(strFunction, def);
		}

		return def;
	}

	/**
	 * Returns this whatever name is passed.
	 */
	public RuleDef Lookup(String strName) 
	{
		return this;
	}

	/**
	 * Returns this only for the two reserved names. Unlike the XML tag check, no ignore-case flag
	 * is passed to Compare here.
	 */
	public RuleDef LookupExact(String strName) 
	{
		if ((StringStaticWrapper.Compare(strName, "__NoName__") != 0) && (StringStaticWrapper.Compare(strName, "__RuleCatalog__") != 0))
		{
			return null;
		}

		else
		{
			return this;
		}
	}

	/**
	 * Empty hook; this base class registers nothing.
	 */
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef) 
	{
	}

	/**
	 * Mirrors Deserialize: the same items are excluded first, and Purpose and Behaviors are
	 * written only when non-empty.
	 */
	@Override
	public DefSerializer Serialize(DefSerializer serial) 
	{
		super.ExcludeSerializeItem(SerializeAlias | SerializeStorageName | SerializeStorageSource);
		super.Serialize(serial);
		serial.set_Category(XmlRuleCategory.ToString(m_ruleCategory));

		if (! m_strPurpose.equals(""))
		{
			serial.SetCoreProperty("Purpose", m_strPurpose);
		}

		if (m_dictBehaviors.get_Count() > 0)
		{
			serial.SetGeneralStringPairList("Behaviors", "Behavior", "Name", "Value", m_dictBehaviors);
		}

		return serial;
	}

	/**
	 * This accessor and the three below return the shared static rules, not copies.
	 */
	public static AlwaysNull get_AlwaysBlank() 
	{
		return m_ruleBlank;
	}

	public static AlwaysBoolean get_AlwaysFalse() 
	{
		return m_ruleFalse;
	}

	public static AlwaysNull get_AlwaysNull() 
	{
		return m_ruleNull;
	}

	public static AlwaysBoolean get_AlwaysTrue() 
	{
		return m_ruleTrue;
	}

	/**
	 * A value that Convert.ToBoolean rejects, such as "yes", makes this return false.
	 */
	public Boolean get_Append() 
	{
		try
		{
			return Convert.ToBoolean(m_dictBehaviors.get_Item("Append"));
		}
		catch (system.Exception exception)
		{	
			return false;
		}
	}

	/**
	 * The old entry is removed first because Hashtable.Add throws on an existing key. The flag is
	 * stored as Java's "true" or "false" text.
	 */
	public void set_Append(Boolean value) 
	{
		ConfirmEditMode();
		m_dictBehaviors.Remove("Append");
		m_dictBehaviors.Add("Append", value.toString());
		SetDefDirty(true);
	}

	/**
	 * Returns the live table; edits made through it skip ConfirmEditMode and the dirty flag.
	 */
	public Hashtable get_Behaviors() 
	{
		return m_dictBehaviors;
	}

	/**
	 * Unlike Append, an unparseable value here yields true.
	 */
	public Boolean get_Cascade() 
	{
		try
		{
			return Convert.ToBoolean(m_dictBehaviors.get_Item("Cascade"));
		}
		catch (system.Exception exception)
		{	
			return true;
		}
	}

	public void set_Cascade(Boolean value) 
	{
		ConfirmEditMode();
		m_dictBehaviors.Remove("Cascade");
		m_dictBehaviors.Add("Cascade", value.toString());
		SetDefDirty(true);
	}

	public RuleCategory get_Category() 
	{
		return m_ruleCategory;
	}

	/**
	 * Uses the enum's own name, whereas Serialize writes the category through
	 * XmlRuleCategory.ToString.
	 */
	@Override
	public String get_CategoryAsString() 
	{
		return m_ruleCategory.toString();
	}

	public static String get_ClassName() 
	{
		return "RuleDef";
	}

	@Override
	public String get_DefinitionType() 
	{
		return "RuleDef";
	}

	public static GuidRule get_GenerateGuid() 
	{
		return m_guidRule;
	}

	public Boolean get_IsInLine() 
	{
		return m_bIsInLine;
	}

	/**
	 * Ignored for singletons. Inline rules drop Perspective and Id from serialization and do not
	 * require a name and id; non-inline rules restore both.
	 */
	public void set_IsInLine(Boolean value) 
	{
		if (! get_IsSingleton())
		{
			m_bIsInLine = value;
			m_bRequiresNameId = ! m_bIsInLine;
			if (m_bIsInLine)
			{
				super.ExcludeSerializeItem(SerializePerspective | SerializeId);
			}
			else
			{
				super.IncludeSerializeItem(SerializePerspective | SerializeId);
			}
		}
	}

	/**
	 * True when the rule was marked instant or when it reports itself a singleton.
	 */
	public Boolean get_IsInstant() 
	{
		if (! m_bInstant)
		{
			return get_IsSingleton();
		}

		return true;
	}

	/**
	 * A rule counts as a rule user whenever m_strRuleUser is non-empty.
	 */
	public Boolean get_IsRuleUser() 
	{
		return !("".equals(m_strRuleUser));
	}


	/**
	 * Returns false here, so Clone, set_IsInLine and DeserializeCreate take their non-singleton
	 * paths unless a subclass returns true.
	 */
	public Boolean get_IsSingleton()
	{
		return false;
	}

	public String get_Key() 
	{
		return m_strKey;
	}

	/**
	 * Like the other public setters, this checks edit mode before changing anything and marks the
	 * definition dirty afterwards.
	 */
	public void set_Key(String value) 
	{
		ConfirmEditMode();
		m_strKey = value;
		SetDefDirty(true);
	}

	public String get_Purpose() 
	{
		return m_strPurpose;
	}

	public void set_Purpose(String value) 
	{
		ConfirmEditMode();
		m_strPurpose = value;
		SetDefDirty(true);
	}

	public RelationshipFor get_RelFor() 
	{
		return m_relFor;
	}

	public void set_RelFor(RelationshipFor value) 
	{
		ConfirmEditMode();
		m_relFor = value;
		SetDefDirty(true);
	}

	public Boolean get_RelWhich() 
	{
		return m_bWhich;
	}

	public void set_RelWhich(Boolean value) 
	{
		ConfirmEditMode();
		m_bWhich = value;
		SetDefDirty(true);
	}

	/**
	 * Derived state: set_IsInLine keeps it as the opposite of the inline flag.
	 */
	protected Boolean get_RequiresNameAndId() 
	{
		return m_bRequiresNameId;
	}

	protected Boolean get_RequiresStorageTag() 
	{
		return false;
	}

	public String get_RuleUser() 
	{
		return m_strRuleUser;
	}

	public void set_RuleUser(String value) 
	{
		ConfirmEditMode();
		m_strRuleUser = value;
		SetDefDirty(true);
	}

	public String get_SerializeClassName() 
	{
		return "Rule";
	}

	/**
	 * Unlike the public setters, this skips ConfirmEditMode and SetDefDirty.
	 */
	protected void set_SetCategory(RuleCategory value) 
	{
		m_ruleCategory = value;
	}

	public String get_ValueFromAsString() 
	{
		return "";
	}

	/**
	 * Base default; the value-source accessors report None and an empty string unless overridden.
	 */
	public ValueFrom get_ValueType() 
	{
		return ValueFrom.None;
	}
}

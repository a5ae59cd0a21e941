/*
 * Holds one value of a business object along with its change state, and runs the rules attached to
 * its definition. Factory methods pick a concrete subclass from the definition's category and
 * build a case-insensitive table of subfields keyed by purpose. Every write goes through
 * SetDataByCategory. It checks read-only status, state rules and validation inside a transaction
 * on the UpdateResult and restores the old value on failure. On success it marks the field dirty
 * or scuffed and fires change notifications. Notifications that come back through
 * HandleNotification run auto-fill, calculation, read-only and validation refreshes and currency
 * recalculation, while dirty and scuffed flags climb from subfields to their parent and the owning
 * object.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.AutoFillRule;
import Siteview.BusinessLogic.Rules.EvaluationBundle;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.BusinessLogic.Rules.StateRule;
import Siteview.BusinessLogic.Rules.TableValidation;
import Siteview.DateTimeUtil;
import Siteview.DefinitionObject;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldUtils;
import Siteview.IRollback;
import Siteview.Notification;
import Siteview.NotificationCategories;
import Siteview.Overwrite;
import Siteview.QueryRequestField;
import Siteview.RollbackInfo;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.UpdateResult;
import Siteview.Xml.BusinessObjectUpdate;
import Siteview.Xml.FieldUpdate;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.Reason;
import Siteview.Xml.RuleCategory;
import Siteview.Xml.SubFieldUpdate;
import Siteview.Xml.XmlWrapper;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import java.util.HashMap;
import java.util.Map;

import system.ArgumentException;
import system.ClrInt32;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataColumn;
import system.Data.DataRow;
import system.DateTime;
import system.GC;
import system.IDisposable;
import system.Threading.Interlocked;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

/**
 * Abstract base: subclasses supply storage through the JustGetData/JustSetData/JustSetString
 * family, plus emptiness and comparison, while this class owns the flags, the rules and the
 * notification flow.
 */
public abstract class Field extends MetaObject implements IRollback 
{
	/**
	 * Shared by every field instance. It maps a field name to the alias seen the first time
	 * CollectUpdates wrote that name; later aliases for the same name are not recorded.
	 */
	public static Map<String,String> DicFiledKeyByName =new HashMap<String,String>();
	/**
	 * The static comparer and hash provider give the subfield table case-insensitive purpose keys,
	 * so "LinkID" and "linkid" find the same subfield.
	 */
	private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
	/**
	 * Zero-capacity table whose empty values collection GetSubFields returns when a field has no
	 * subfields, so callers can always iterate.
	 */
	private static Hashtable emptyHash = new Hashtable(0);
	private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
	/**
	 * Set by user-level changes through SetDirty. m_bScuffed is set instead for writes carrying
	 * the Scuff flag, as DoCalculate, Initialize and the ClearIfReadOnly path in SetReadOnly use.
	 */
	private Boolean m_bDirty = false;
	/**
	 * Guards OnDataRequested so a load-time recalculation runs at most once per instance.
	 */
	private Boolean m_bHasReCalculated = false;
	private Boolean m_bIsSubField = false;
	private Boolean m_bIsVirtual = false;
	/**
	 * m_bReadOnly is computed lazily. m_bReadOnlyChecked records that SetReadOnly has run, and
	 * m_bReadOnlyNotified that the read-only notification has been sent at least once.
	 */
	private Boolean m_bReadOnly = false;
	private Boolean m_bReadOnlyChecked = false;
	private Boolean m_bReadOnlyNotified = false;
	private Boolean m_bScuffed = false;
	/**
	 * True only while SerializeToXml runs; DoCalculate and SetDataByCategory skip their work while
	 * it is set.
	 */
	private Boolean m_bSerializing = false;
	private int m_fldCategory;
	private FieldDef m_fldDef;
	private Field m_fldSubParent;
	/**
	 * Subfields keyed by trimmed purpose. It stays null when the definition has no subfields, so
	 * every reader checks for null.
	 */
	private Hashtable m_htSubFields;
	/**
	 * Transaction id of the last SetDataByCategory call that passed its guards; compared with the
	 * UpdateResult's id to detect reentry within one transaction.
	 */
	private Integer m_iLastActiveTransactionId = -7;
	/**
	 * Reentry counter for SetDataByCategory. With a limit of 7, the eighth nested Lock reports
	 * AlreadyLocked.
	 */
	private Interlocker m_interlockerFieldChange = new Interlocker(7);
	/**
	 * Value captured by CacheInitialValue before the first change of a clean field; exposed as
	 * get_OldValue and compared in SetDataByCategory.
	 */
	private Object m_oCachedValue;
	/**
	 * Set only by ExecutePreSaveRules, to the value its BeforeSave rule produced.
	 */
	private SiteviewValue m_oOriginalValue;
	private BusinessObject m_OwningBusOb;
	/**
	 * Monitor object for the double-checked recalculation in OnDataRequested.
	 */
	private Object m_recalcLock = new Object();
	private String m_strPurpose = "";
	private Integer MaxAllowedUpdates = 7;
	public Field()
	{
	}

	public static String BuildBusObField(String strBusOb, String strField, String strRelationship, String strLinkField)
	{
		return (FieldUtils.BuildBusObField(strBusOb, strField, strRelationship, strLinkField));
	}

	/**
	 * Builds a qualified reference; with no business object the bare field name is returned.
	 * Example: ("Order","Total","Lines","Main") gives "[Lines,(Main)]Order.Total", an empty
	 * purpose gives "[Lines]Order.Total", and no relationship gives "Order.Total". strBusOb must
	 * not be null since its length is read first.
	 */
	public static String BuildBusObFieldWithPurpose(String strBusOb, String strField, String strRelationship, String strPurpose)
	{
		if (strBusOb.length() == 0)
		{
			return (strField);
		}
		else if (strRelationship.length() > 0)
		{
			if (strPurpose.length() > 0)
			{
				return (String.format("[%s,%s%s%s]%s.%s", strRelationship, "(", strPurpose, ")", strBusOb, strField));
			}
			else
			{
				return (String.format("[%s]%s.%s", strRelationship, strBusOb, strField));
			}
		}
		else
		{
			return (String.format("%s.%s", strBusOb, strField));
		}
	}

	/**
	 * Snapshots the current value only while the field is neither dirty nor scuffed, so repeated
	 * writes within one edit keep the value from before the first change. Every public SetData
	 * path calls this before SetDataByCategory.
	 */
	protected void CacheInitialValue()
	{
		if (!this.get_IsDirty() && !this.get_IsScuffed())
		{
			this.m_oCachedValue = this.JustGetData();
		}
	}

	/**
	 * Runs the calculation rule only for calculated fields, with a fresh UpdateResult whose
	 * messages the caller never sees.
	 */
	public void CalculateValue()
	{
		if (this.get_Def().get_IsCalculated())
		{
			this.DoCalculate(null, new UpdateResult());
		}
	}

	/**
	 * Returns true when the field passes the required check, either because it holds a value or
	 * because no rule applies. For a StateRule, the rule for strState is looked up exactly and
	 * falls back to its default state rule; no match at all means not required. A rule that
	 * evaluates true on an empty field yields false.
	 */
	private Boolean CheckRequiredStateFields(String strState, UpdateResult ur)
	{
		Boolean flag = true;
		// Triggers the one-time load recalculation, so a calculated field is filled before it is
		// judged empty.
		this.OnDataRequested();
		if (this.get_IsEmpty() && (this.get_Def().get_RequiredRule() != null))
		{
			StateRule requiredRule = null;
			if (this.get_Def().get_RequiredRule() != null && this.get_Def().get_RequiredRule() instanceof StateRule) 
			{
				requiredRule = (StateRule)this.get_Def().get_RequiredRule();
			}
			
			RuleDef exact = this.get_Def().get_RequiredRule();
			if (requiredRule != null)
			{
				exact = requiredRule.LookupExact(strState);
				if (exact == null)
				{
					exact = requiredRule.get_DefaultStateRule();
				}
			}
			if (exact == null)
			{
				return flag;
			}
			Field fld = this;
			// Link fields evaluate the rule against their LinkID subfield rather than themselves.
			if (this.get_Def().get_IsLinkField())
			{
				fld  = this.GetSubFieldByPurpose("LinkID");
			}
			return !exact.EvaluateToLogical(this.get_OwningBusOb(), fld);
		}
		return flag;
	}

	/**
	 * Resets both change flags on this field and, for a top-level field, recursively on each
	 * subfield; the stored value is untouched.
	 */
	public void Clear()
	{
		this.SetDirty(false);
		this.SetScuffed(false);
		if (!this.get_IsSubField())
		{
			IEnumerator it1 = this.GetSubFields().GetEnumerator();
			while (it1.MoveNext())
			{
				Field field = (Field)it1.get_Current();
				field.Clear();
			}
		}
	}

	public void ClearCachedValue()
	{
		this.m_oCachedValue = null;
	}

	/**
	 * Same effect on flags as Clear, but subfield flags are set directly instead of through their
	 * own Clear method.
	 */
	public void ClearDirtyFlags()
	{
		this.SetDirty(false);
		this.SetScuffed(false);
		if (!this.get_IsSubField())
		{
			IEnumerator it1 = this.GetSubFields().GetEnumerator();
			while (it1.MoveNext())
			{
				Field field = (Field)it1.get_Current();
				field.SetDirty(false);
				field.SetScuffed(false);
			}
		}
	}

	public void ClearOriginalValue()
	{
	}

	/**
	 * Adds this field's update when its definition is stored: a SubFieldUpdate carrying the
	 * purpose, or a plain FieldUpdate, built from the text form of the value. Top-level fields
	 * then recurse into qualifying subfields. With bResetObject each field clears only its own
	 * flags, so subfields are reset by their own recursive calls and a skipped subfield keeps its
	 * flags.
	 */
	public void CollectUpdates(BusinessObjectUpdate busObUpdate, Boolean bResetObject)
	{
	
		if (this.get_Def().get_Stored())
		{
			if (this.get_IsSubField())
			{
				busObUpdate.AddFieldUpdate(new SubFieldUpdate(super.get_Name(), this.GetString(), this.get_Def().get_SubFieldPurpose()));
				
			    // Records the alias only for names not yet in the shared map, so the first alias
			    // wins.
			    if(DicFiledKeyByName.get(super.get_Name())==null)
		        {
		        	DicFiledKeyByName.put(super.get_Name(), super.get_Alias());
		        }
				
				
				
			}
			else
			{
				busObUpdate.AddFieldUpdate(new FieldUpdate(super.get_Name(), this.GetString()));
				
				
				
			    if(DicFiledKeyByName.get(super.get_Name())==null)
		        {
		        	DicFiledKeyByName.put(super.get_Name(), super.get_Alias());
		        }
				
				
			}
		}
		if (!this.get_IsSubField())
		{
			IEnumerator it1 = this.GetSubFields().GetEnumerator();
			while (it1.MoveNext())
			{
				Field field = (Field)it1.get_Current();
				// On a new owning object every stored subfield is written, even when untouched;
				// otherwise only dirty or scuffed ones.
				if (field.get_Def().get_Stored() && ((this.get_OwningBusOb().get_IsNew() || field.get_IsDirty()) || field.get_IsScuffed()))
				{
					field.CollectUpdates(busObUpdate, bResetObject);
				}
			}
		}
		if (bResetObject)
		{
			this.m_bDirty = false;
			this.m_bScuffed = false;
		}
	}

	/**
	 * Creates a detached virtual field with no definition or owner.
	 */
	public static Field Create(int fc)
	{
		return Create(null, fc);
	}

	/**
	 * Maps the category code to a subclass: 0x10 logical, 0x20 date/time, 0x40 binary, 4 text and
	 * 8 number. Any other code throws ArgumentException. The result is marked virtual until
	 * CreateFromDef clears that.
	 */
	public static Field Create(String name, int fc)
	{
		Field field = null;
		if (fc == 0x10)
		{
			field = new LogicalField();
		}
		else if (fc == 0x20)
		{
			field = new DateTimeField();
		}
		else if (fc == 0x40)
		{
			field = new BinaryField();
		}
		else if (fc == 4)
		{
			field = new TextField();
		}
		else
		{
			if (fc != 8)
			{
				throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("Field.InvalidCategory"), "TYPE", String.valueOf(fc)), "fc");
			}
			field = new NumberField();
		}
		field.m_bIsVirtual = true;
		field.m_fldCategory = fc;
		return field;
	}

	/**
	 * A null def throws before anything is built. The owner is attached before DefineFromDef, so
	 * subfields created there inherit it.
	 */
	public static Field CreateFromDef(BusinessObject bo, FieldDef def)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "Field.CreateFromDef");
		Field field = Create(def.get_Category());
		if (field != null)
		{
			field.m_OwningBusOb = bo;
			field.m_bIsVirtual = false;
			field.DefineFromDef(def);
		}
		return field;
	}

	/**
	 * Built like a top-level field, then the virtual flag is taken from the definition, the parent
	 * is linked and the parent's owner is copied, so fldParent must not be null.
	 */
	public static Field CreateSubFieldFromDef(BusinessObject bo, FieldDef def, Field fldParent, String strPurpose)
	{
		Field field = CreateFromDef(bo, def);
		if (field != null)
		{
			field.m_bIsVirtual = def.get_IsVirtual();
			field.m_bIsSubField = true;
			field.m_fldSubParent = fldParent;
			field.m_OwningBusOb = fldParent.get_OwningBusOb();
			field.m_strPurpose = strPurpose;
		}
		return field;
	}

	/**
	 * Binds the definition, resets both flags and creates one subfield per sub-definition, keyed
	 * by trimmed purpose. The table is allocated only when the definition lists subfields.
	 */
	@Override
	protected void DefineFromDef(DefinitionObject def)
	{
		super.DefineFromDef(def);
		FieldDef o = (FieldDef) def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "Field.DefineFromDef");
		this.m_fldDef = o;
		this.m_bDirty = false;
		this.m_bScuffed = false;
		ICollection subFields = o.GetSubFields();
		Field field = null;
		if ((this.m_htSubFields == null) && (subFields.get_Count() > 0))
		{
			this.m_htSubFields = new Hashtable(hashProvider, comparer);
		}
		IEnumerator it1 = subFields.GetEnumerator();
		while (it1.MoveNext())
		{
			FieldDef def3 = (FieldDef)it1.get_Current();
			try{
			
			field = CreateSubFieldFromDef(this.get_OwningBusOb(), def3, this, def3.get_SubFieldPurpose().trim());
			if (field != null)
			{
				// A purpose that duplicates an existing key, ignoring case, makes Hashtable.Add
				// throw; the catch below drops that subfield and the loop continues.
				this.m_htSubFields.Add(field.get_SubFieldPurpose(), field);
			}
			}
			catch(system.Exception ee)
			{
			}
			
		}
	}

	/**
	 * Applies the auto-fill rule chosen for the notification's source, or the field's general rule
	 * when no source-specific one exists. The overwrite decision follows the rule's Overwrite
	 * mode. Example: WhenEmptyOrDefault with a current value of 5 and a default of 5 overwrites,
	 * while a current value of 6 is kept. An unmatched mode leaves the field unchanged.
	 */
	protected void DoAutoFill(Notification notif, UpdateResult ur)
	{
		
		if (this.get_Def().get_AutoFillRule() != null)
		{
			
			RuleDef autoFillRule = this.get_Def().get_AutoFillRule().Lookup(notif.get_Source());
			if (autoFillRule == null)
			{
				autoFillRule = this.get_Def().get_AutoFillRule();
			}
			// The looked-up rule must be an AutoFillRule, otherwise the cast throws
			// ClassCastException.
			AutoFillRule rule = (AutoFillRule) autoFillRule;
			Boolean flag = false;
			if (rule != null)
			{
				SiteviewValue defaultValue = this.get_DefaultValue();
				SiteviewValue value3 = this.GetValue();
				if (rule.get_OverwriteField() == Overwrite.Always)
				{
					flag = true;
				}
				else if (rule.get_OverwriteField() == Overwrite.WhenEmpty)
				{
					if (!this.get_IsEmpty())
					{
						flag = false;
					}
					else
					{
						flag = true;
					}
				}
				else if (rule.get_OverwriteField() == Overwrite.WhenDefaultValue)
				{
					// Compare returns 0 for equal values; a null current or default value never
					// counts as the default.
					if (((value3 != null) && (defaultValue != null)) && (value3.Compare(defaultValue).intValue() == 0))
					{
						flag = true;
					}
					else
					{
						flag = false;
					}
				}
				else if (rule.get_OverwriteField() == Overwrite.WhenEmptyOrDefault)
				{
					if (!this.get_IsEmpty())
					{
						if (((value3 != null) && (defaultValue != null)) && (value3.Compare(defaultValue).intValue() == 0))
						{
							flag = true;
						}
						else
						{
							flag = false;
						}
					}
					else
					{
						flag = true;
					}
				}
			}
			if (flag)
			{
				SiteviewValue fv = autoFillRule.EvaluateToSiteviewValue(new EvaluationBundle(this.get_OwningBusOb(), this, notif.get_FirstSourceObject(), ur, null, Reason.AutoFill));
				if (fv != null)
				{
					// For a non-cascading rule, this field's AutoFill notification is added to the
					// UpdateResult's ignore list before the write happens.
					if (!autoFillRule.get_Cascade())
					{
						ur.AddNotificationToIgnore("FIELD:" + this.get_Def().get_QualifiedName(), "AutoFill");
					}
					// Link fields store the result in the LinkID subfield. LinkCategory receives
					// the definition name of the related object found by that id through the
					// relationship named in the LinkRelationship annotation.
					if (this.get_Def().get_IsLinkField())
					{
						Field subFieldByPurpose = this.GetSubFieldByPurpose("LinkID");
						if (subFieldByPurpose != null)
						{
							subFieldByPurpose.SetDataSkipReadOnly(ur, fv);
						}
						Field field2 = this.GetSubFieldByPurpose("LinkCategory");
						if (field2 != null)
						{
							String annotationValue = this.get_Def().GetAnnotationValue("LinkRelationship");
							if (!StringStaticWrapper.IsNullOrEmpty(annotationValue))
							{
								Relationship relationship = this.get_OwningBusOb().GetRelationship(annotationValue);
								if (relationship != null)
								{
									BusinessObject obj2 = relationship.GetObject(fv.toString());
									if (obj2 != null)
									{
										// LinkCategory is written with its own UpdateResult with
										// delayed notification, so that write is not recorded in
										// ur.
										UpdateResult result = new UpdateResult();
										result.set_DelayNotification(true);
										field2.SetDataSkipReadOnly(result, new SiteviewValue(obj2.get_Def().get_Name()));
									}
								}
							}
						}
					}
					else
					{
						// Non-link fields take the value directly, appended when the rule asks for
						// it, and the read-only check is skipped.
						this.SetDataSkipReadOnly(ur, fv, autoFillRule.get_Append() ? SetDataFlags.Append : SetDataFlags.None);
					}
				}
			}
		}
	}

	/**
	 * Skipped while serializing, so writing XML cannot change values. The result is written with
	 * Scuff, so calculated updates mark the field scuffed rather than dirty, and they bypass
	 * read-only.
	 */
	protected void DoCalculate(Notification notif, UpdateResult ur)
	{
		if ((this.get_Def().get_CalculationRule() != null) && !this.m_bSerializing)
		{
			SiteviewValue fv = this.get_Def().get_CalculationRule().EvaluateToSiteviewValue(this.get_OwningBusOb(), this);
			if (fv != null)
			{
				this.SetDataSkipReadOnly(ur, fv, SetDataFlags.Scuff);
			}
		}
	}

	/**
	 * A non-null BeforeSave result is kept as the original value and then written, appended if the
	 * rule says so; a null result leaves the field unchanged.
	 */
	public void ExecutePreSaveRules(UpdateResult ur)
	{
		if (this.get_Def().get_BeforeSave() != null)
		{
			SiteviewValue fv = this.get_Def().get_BeforeSave().EvaluateToSiteviewValue(this.get_OwningBusOb(), this);
			if (fv != null)
			{
				this.m_oOriginalValue = fv;
				this.SetDataSkipReadOnly(ur, fv, this.get_Def().get_BeforeSave().get_Append() ? SetDataFlags.Append : SetDataFlags.None);
			}
		}
	}

	/**
	 * Only a rule registered exactly for strState runs; unlike the required check, there is no
	 * default-state fallback.
	 */
	public void ExecutePreStateRules(String strState, UpdateResult ur)
	{
		if (this.get_Def().get_BeforeStateChange() != null)
		{
			RuleDef exact = this.get_Def().get_BeforeStateChange().LookupExact(strState);
			if (exact != null)
			{
				SiteviewValue fv = exact.EvaluateToSiteviewValue(this.get_OwningBusOb(), this);
				if (fv != null)
				{
					this.SetDataSkipReadOnly(ur, fv, exact.get_Append() ? SetDataFlags.Append : SetDataFlags.None);
				}
			}
		}
	}

	/**
	 * Notifies under the qualified name only; NotifyOfFieldChange also covers the base name and
	 * the parent.
	 */
	public void FireNotificationsBasedOnField(UpdateResult ur)
	{
		this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("Field:", this.get_Def().get_QualifiedName()), ur, this);
	}

	/**
	 * Captures the raw value and both flags so Rollback can restore them.
	 */
	public RollbackInfo GetRollbackInfo()
	{
		return new RollbackInfo(this, this.JustGetData(), this.get_IsDirty(), this.get_IsScuffed());
	}

	/**
	 * Restores the captured value and flags without validation, then re-notifies listeners so
	 * dependent values refresh. Business-object notifications are suppressed for that call, and
	 * the caller's setting is restored in finally even if Notify throws.
	 */
	public void Rollback(RollbackInfo ri, UpdateResult ur)
	{
		this.JustSetData((Object)ri.get_TargetValue());
		this.m_bDirty = ri.get_Dirty();
		this.m_bScuffed = ri.get_Scuffed();
		Boolean busObsIgnoreNotifications = ur.get_BusObsIgnoreNotifications();
		try
		{
			ur.set_BusObsIgnoreNotifications(true);
			this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("Field:", this.get_Def().get_QualifiedName()), ur, this);
		}
		finally
		{
			ur.set_BusObsIgnoreNotifications(busObsIgnoreNotifications);
		}
	}

	/**
	 * Wraps ex with a message naming the field and the rejected value, rendering a null value as
	 * "null".
	 */
	protected Exception GetBadDataSetException(Exception ex, Object oValue)
	{
		return new ArgumentException(StringUtils.SetToken(StringUtils.SetToken(Res.GetExceptionString("Field.BadValue"), "FIELD", super.get_Name()), "VALUE", (oValue == null) ? "null" : oValue.toString()), ex);
	}

	public Object GetData()
	{
		return this.JustGetData();
	}

	/**
	 * Error entry prefilled from the owner and the field with Normal severity; it requires an
	 * owning object.
	 */
	protected ErrorInfo GetErrorInfo(String source)
	{
		ErrorInfo info = new ErrorInfo();
		info.set_ObjectId(this.get_OwningBusOb().get_Id());
		info.set_ObjectName(this.get_OwningBusOb().get_Name());
		info.set_FieldName(super.get_Name());
		info.set_FieldAlias(super.get_Alias());
		info.set_Source(source);
		info.set_Severity(ErrorSeverity.Normal);
		return info;
	}

	public String GetString()
	{
		return this.JustGetString();
	}

	/**
	 * Linear, case-insensitive search by name, unlike GetSubFieldByPurpose, which uses the hashed
	 * purpose key. Returns null when nothing matches.
	 */
	public Field GetSubFieldByName(String strName)
	{
		IEnumerator it1 = this.GetSubFields().GetEnumerator();
		while (it1.MoveNext())
		{
			Field field2 = (Field)it1.get_Current();
			if (StringStaticWrapper.Compare(strName, field2.get_Name(), true) == 0)
			{
				return field2;
			}
		}
		return null;
	}

	/**
	 * Trims the purpose so it matches the trimmed keys. Returns null when there is no subfield
	 * table or no match.
	 */
	public Field GetSubFieldByPurpose(String strPurpose)
	{
		if (this.m_htSubFields == null)
		{
			return null;
		}
		return (Field) this.m_htSubFields.get_Item(strPurpose.trim());
	}

	public ICollection GetSubFields()
	{
		if (this.m_htSubFields == null)
		{
			return (ICollection) this.emptyHash.get_Values();
		}
		return (ICollection) this.m_htSubFields.get_Values();
	}

	/**
	 * Looks for a TableValidate rule first, then List, then HoursOfOperationValidation, and
	 * returns the first one found or null.
	 */
	public RuleDef GetTableOrListValidationRule()
	{
		RuleDef ruleDefByCategory = null;
		if (this.get_Def().get_ValidationRule() != null)
		{
			ruleDefByCategory = this.get_Def().get_ValidationRule().GetRuleDefByCategory(RuleCategory.TableValidate, this.get_OwningBusOb());
			if (ruleDefByCategory == null)
			{
				ruleDefByCategory = this.get_Def().get_ValidationRule().GetRuleDefByCategory(RuleCategory.List, this.get_OwningBusOb());
			}
			if (ruleDefByCategory == null)
			{
				ruleDefByCategory = this.get_Def().get_ValidationRule().GetRuleDefByCategory(RuleCategory.HoursOfOperationValidation, this.get_OwningBusOb());
			}
		}
		return ruleDefByCategory;
	}

	public abstract SiteviewValue GetValue();

	/**
	 * Dispatches on the notification category. Returns true for a handled category and false for
	 * an unknown one. For ValidationChange the result is true only when revalidation left the
	 * value as it was, and a constraint-changed notification is sent either way.
	 */
	public Boolean HandleNotification(Notification notif, UpdateResult ur)
	{
		Boolean flag = true;
		if ("AutoFill".equals(notif.get_Category()))
		{
			this.DoAutoFill(notif, ur);
			return flag;
		}
		if ("Calculate".equals(notif.get_Category()))
		{
			this.DoCalculate(notif, ur);
			return flag;
		}
		if ("ReadOnlyChange".equals(notif.get_Category()))
		{
			this.SetReadOnly(ur);
			return flag;
		}
		if ("ValidationChange".equals(notif.get_Category()))
		{
			// Value captured before ValidationChanged may blank it, so the comparison below
			// detects a blanking.
			Object o = this.JustGetData();
			this.ValidationChanged();
			flag = !this.IsDataDifferent(new SiteviewValue(o));
			this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("FieldValidation#ConstraintChanged:", this.get_Def().get_QualifiedName()), ur, this);
			return flag;
		}
		if ("PrimaryCurrencyCodeChanged".equals(notif.get_Category()) || "TransactionValueChanged".equals(notif.get_Category()))
		{
			this.RecalcPrimaryCurrencyValue(ur);
			return true;
		}
		if ("LinkFieldEmbeddedObjectRemoved".equals(notif.get_Category()))
		{
			// A link field whose LinkID text equals the removed object's id is blanked.
			BusinessObject firstSourceObject = (BusinessObject) notif.get_FirstSourceObject();
			if (firstSourceObject != null)
			{
				if (this.get_Def().get_IsLinkField() && !this.get_IsEmpty())
				{
					Field subFieldByPurpose = this.GetSubFieldByPurpose("LinkID");
					if ((subFieldByPurpose != null) && !subFieldByPurpose.get_IsEmpty())
					{
						if (firstSourceObject.get_Id().equals(subFieldByPurpose.GetValue().ToText()))
						{
							// This SetData overload creates its own UpdateResult, so the blanking
							// is not part of ur.
							this.SetData(SiteviewValue.get_Blank());
						}
					}
				}
			}
			return flag;
		}
		return false;
	}

	public void Initialize(UpdateResult ur)
	{
		this.Initialize(ur, null);
	}

	/**
	 * Group-derivation fields receive the owner's name minus everything up to and including the
	 * first dot; "Task.Review" becomes "Review" and "A.B.C" becomes "B.C". Other fields get fvInit
	 * or, when it is null, the default value; a null default leaves the field untouched. Both
	 * writes bypass read-only and only scuff the field.
	 */
	public void Initialize(UpdateResult ur, SiteviewValue fvInit)
	{
		if (this.get_Def().get_IsGroupDerivationField())
		{
			if (this.get_OwningBusOb() != null)
			{
				String name = this.get_OwningBusOb().get_Name();
				Integer index = name.indexOf('.');
				if (index >= 0)
				{
					name = name.substring(index +1);
				}
				this.SetDataByCategory(ur, new SiteviewValue(name), SetDataFlags.Scuff | SetDataFlags.IgnoreReadOnly);
			}
		}
		else
		{
			SiteviewValue fv = null;
			try
			{
				if (fvInit == null)
				{
					fv = this.get_DefaultValue();
				}
				else
				{
					fv = fvInit;
				}
				if (fv != null)
				{
					this.SetDataByCategory(ur, fv, SetDataFlags.Scuff | SetDataFlags.IgnoreReadOnly);
				}
			}
			catch (SiteviewException exception)
			{
				ur.SetErrorResult(false);
				ErrorInfo msgInfo = new ErrorInfo(exception);
				ur.get_MessageList().Add(msgInfo);
				msgInfo.set_ObjectName(this.get_Def().get_Name());
				msgInfo.set_ObjectId(this.get_Def().get_Id());
				msgInfo.set_Severity(ErrorSeverity.Normal);
				msgInfo.set_Source("Field.Initialize");
				ur.get_MessageList().Add(msgInfo);
			}
		}
	}

	/**
	 * Writes the raw value without flags, notifications or validation.
	 */
	public Boolean InternalSetDataDirectly(SiteviewValue fv)
	{
		return this.JustSetData(fv, false);
	}

	Boolean InternalSetDataDirectly(SiteviewValue fv, Boolean bAppend)
	{
		return this.JustSetData(fv, bAppend);
	}

	public abstract Boolean IsDataDifferent(SiteviewValue p0);
	/**
	 * Runs the required check with the fixed state name "__NoName__"; with a StateRule and no
	 * exact match for it, the default state rule applies.
	 */
	public Boolean IsRequiredToSave(UpdateResult ur)
	{
		return this.CheckRequiredStateFields("__NoName__", ur);
	}

	public Boolean IsRequiredToSave(String strState, UpdateResult ur)
	{
		return this.CheckRequiredStateFields(strState, ur);
	}

	/**
	 * Splits strName into object and field parts. It matches when the object part is empty or
	 * IsThisBO accepts it, and the field part equals this field's name ignoring case and
	 * surrounding spaces. Example: both "Order.Total" and "Total" match a field named Total on an
	 * Order.
	 */
	public Boolean IsThisField(String strName)
	{
		String str = null;
		String str2 = null;
		String[] busObOut = new String[1];
		String[] fieldOut = new String[1];
		SplitBusObField(strName, busObOut, fieldOut);
		str =busObOut[0];
		str2 = fieldOut[0];

		return ((str.equals("") || this.get_OwningBusOb().IsThisBO(str)) && (StringStaticWrapper.Compare(str2.trim(), super.get_Name().trim(), true) == 0));
	}

	protected abstract Object JustGetData();
	protected abstract String JustGetString();
	protected abstract Boolean JustSetData(SiteviewValue p0);
	protected abstract Boolean JustSetData(Object p0);

	/**
	 * The default ignores bAppend and replaces the value; SetDataByCategory routes the Append flag
	 * through this overload.
	 */
	protected Boolean JustSetData(SiteviewValue fv, Boolean bAppend)
	{
		return this.JustSetData(fv);
	}

	protected Boolean JustSetData(Object o, Boolean bAppend)
	{
		return this.JustSetData(o);
	}

	protected abstract Boolean JustSetString(String p0);

	protected Boolean JustSetString(String s, Boolean bAppend)
	{
		return this.JustSetString(s);
	}

	/**
	 * Notifies listeners of the qualified name, then of the base qualified name when it is
	 * non-empty and differs ignoring case. For subfields it also notifies under the parent's
	 * qualified name, with the parent as source. Always returns true.
	 */
	Boolean NotifyOfFieldChange(UpdateResult ur)
	{
		this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("Field:", this.get_Def().get_QualifiedName()),ur, this);
		if (!((StringStaticWrapper.Compare(this.get_Def().get_BaseQualifiedName(), this.get_Def().get_QualifiedName(), true) == 0) || this.get_Def().get_BaseQualifiedName().equals("")))
		{
			this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("Field:", this.get_Def().get_BaseQualifiedName()),ur, this);
		}
		if (this.get_IsSubField())
		{
			this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("Field:", this.get_SubFieldParent().get_Def().get_QualifiedName()),ur, this.get_SubFieldParent());
		}
		return true;
	}

	/**
	 * Recalculates a calculated field once, the first time its data is needed on an already-saved
	 * object. That happens when RecalculateOnLoad is TRUE, or IFEMPTY with an empty value, both
	 * compared ignoring case.
	 */
	protected void OnDataRequested()
	{
		if ((this.get_Def().get_IsCalculated().booleanValue()) && (!this.get_OwningBusOb().get_IsNew().booleanValue() && !this.m_bHasReCalculated.booleanValue()))
		{
			if ((StringStaticWrapper.Compare(this.get_Def().get_RecalculateOnLoad(), "TRUE", true) == 0) || ((StringStaticWrapper.Compare(this.get_Def().get_RecalculateOnLoad(), "IFEMPTY", true) == 0) && this.get_IsEmpty().booleanValue()))
			{
				synchronized (this.m_recalcLock)
				{
					// The flag is checked again inside the lock so two threads cannot both
					// recalculate. It is set before Recalculate, so a reentrant read from the
					// rule's evaluation returns early.
					if (!this.m_bHasReCalculated)
					{
						this.m_bHasReCalculated = true;
						this.Recalculate();
					}
				}
			}
		}
	}

	/**
	 * Loads each SubField element into the subfield with exactly the same name; the comparison
	 * here is case-sensitive, unlike in SerializeFromXml. Elements with no match are skipped, and
	 * nothing happens for a field without subfields.
	 */
	protected void ReadSubFields(XmlElement element)
	{
		ICollection subFields = this.GetSubFields();
		if (subFields.get_Count() > 0)
		{
			IEnumerator it1 = element.GetElementsByTagName("SubField").GetEnumerator();
			while (it1.MoveNext())
			{
				XmlNode node = (XmlNode)it1.get_Current();
				String attribute = ((XmlElement) node).GetAttribute("Name");
				IEnumerator it2 = subFields.GetEnumerator();
				while (it2.MoveNext())
				{
					Field field = (Field)it2.get_Current();
					if (StringStaticWrapper.Compare(field.get_Name(), attribute) == 0)
					{
						field.SerializeFromXml((XmlElement) node);
						break;
					}
				}
			}
		}
	}

	/**
	 * Converts every transaction-currency field of the owner by the old-to-new exchange rate; for
	 * example, 10 with a rate of 2 becomes 20. A rate of zero or less leaves a value as is, and an
	 * empty old or new code skips everything. Writes ignore read-only but still go through the
	 * duplicate check.
	 */
	private void RecalcAllMoneyTransactionValues(UpdateResult ur, String strOldCurrencyCode, String strTgtCurrencyCode)
	{
		if (!(StringStaticWrapper.IsNullOrEmpty(strOldCurrencyCode) || StringStaticWrapper.IsNullOrEmpty(strTgtCurrencyCode)))
		{
			for (Field field : get_OwningBusOb().GetAllTransactionCurrencyFields()) 
			{
				Double num = field.GetValue().ToNumber();
				Double exchangeRate = this.get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetExchangeRate(strOldCurrencyCode, strTgtCurrencyCode);
				Double dValue = num;
				if (exchangeRate > 0.0)
				{
					dValue = num * exchangeRate;
					field.SetData(ur, new SiteviewValue(dValue), false, true);
				}
			}
		}
	}

	/**
	 * Runs only for a field marked as the primary-currency value. It converts the paired
	 * transaction value, named by the TransactionCurrencyValue annotation, from the transaction
	 * currency code into the primary currency code. Nothing happens unless both code fields and
	 * the paired field exist.
	 */
	public void RecalcPrimaryCurrencyValue(UpdateResult ur)
	{
		if (this.get_Def().get_IsMoneyPrimaryCurrencyValue().booleanValue())
		{
			Field primaryCurrencyCodeField = this.get_OwningBusOb().get_PrimaryCurrencyCodeField();
			Field field2 = this;
			Field transactionCurrencyCodeField = this.get_OwningBusOb().get_TransactionCurrencyCodeField();
			Field field = null;
			String annotationValue = "";
			if (this.get_Def().HasAnnotation("TransactionCurrencyValue"))
			{
				annotationValue = this.get_Def().GetAnnotationValue("TransactionCurrencyValue");
			}
			if (!StringStaticWrapper.IsNullOrEmpty(annotationValue))
			{
				field = this.get_OwningBusOb().GetField(annotationValue);
			}
			
			if (((primaryCurrencyCodeField != null) && (field2 != null)) && ((transactionCurrencyCodeField != null) && (field != null)))
			{
				// The paired field must be a NumberField, otherwise the cast throws. An empty
				// transaction value sets this field to 0.
				if (((NumberField) field).get_IsEmpty())
				{
					if (!field2.get_IsEmpty())
					{
						field2.SetData(new SiteviewValue(Integer.valueOf(0)), false, true);
					}
				}
				else
				{
					String fromCurrCode = transactionCurrencyCodeField.GetValue().ToText();
					String currCode = primaryCurrencyCodeField.GetValue().ToText();
					Double num = field.GetValue().ToNumber();
					DateTime now = DateTime.get_Now();
					NumberFieldDef def = (NumberFieldDef)field2.get_Def();
					
					// The rate is taken at the date in the exchange-rate basis field, or now when
					// that field is missing or holds DateTimeUtil.MinValue.
					if ((def != null) && ((def.get_FieldNameExchangeRateBasis() != null) && (def.get_FieldNameExchangeRateBasis().length() > 0)))
					{
						Field field5 = field2.get_OwningBusOb().GetField(def.get_FieldNameExchangeRateBasis());
						if (field5 != null)
						{
							now = field5.GetValue().ToDateTime();
							if (now == DateTimeUtil.MinValue())
							{
								now = DateTime.get_Now();
							}
						}
					}
					Double currencySmallestDenomination = this.get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetCurrencySmallestDenomination(currCode);
					Double num3 = this.get_Def().get_Orchestrator().get_BusObService().get_MultiCurrency().GetExchangeRate(fromCurrCode, currCode, now);
					Double num4 = num;
					// Example: a converted 12.34 with a smallest denomination of 0.05 leaves a
					// remainder of 0.04 and becomes 12.30. For -12.34 the remainder is -0.04, so
					// the result moves toward zero, to -12.30. A rate of zero or less leaves the
					// field unchanged.
					if (num3 > 0.0)
					{
						num4 = num * num3;
						if (currencySmallestDenomination > 0)
						{
							// round down to the smallest denomination of the primary currency
							Double num5 = java.math.BigDecimal.valueOf(num4).remainder(java.math.BigDecimal.valueOf(currencySmallestDenomination)).doubleValue();
							if (system.Math.Abs(num5) > 0)
							{
								num4 = num4 - num5;
							}
						}
						// Written in a fresh UpdateResult ignoring read-only but with the
						// duplicate check, so an unchanged amount does not mark the field.
						field2.SetData(new SiteviewValue(num4), false, true);
					}
				}
			}
		}
	}

	/**
	 * Unlike CalculateValue, it does not check IsCalculated first; DoCalculate still needs a
	 * calculation rule to do anything.
	 */
	public void Recalculate()
	{
		this.DoCalculate(null, new UpdateResult());
	}

	/**
	 * Name and value are trimmed, so leading or trailing spaces in a value are not preserved in
	 * the XML.
	 */
	public static void SerializeFieldToXml(XmlWrapper wrapperXml, String strFieldName, String strFieldValue)
	{
		wrapperXml.SetTagDepth(new Object[] { "FieldList", "BusinessObject" });
		wrapperXml.SetTagDepth(new Object[] { "Field", "FieldList" });
		wrapperXml.get_XmlWriter().WriteAttributeString("Name", strFieldName.trim());
		wrapperXml.get_XmlWriter().WriteString(strFieldValue.trim());
	}

	/**
	 * Finds the column by qualified name, then by base qualified name, then, for virtual
	 * definitions only, by the translated query column name. A missing column leaves the value
	 * alone. The raw cell value bypasses flags, validation and notifications, and subfields load
	 * from the same row.
	 */
	public void SerializeFromDataRow(DataRow row)
	{
		DataColumn column = row.get_Table().get_Columns().get_Item(this.get_Def().get_QualifiedName());
		if (column == null)
		{
			column = row.get_Table().get_Columns().get_Item(this.get_Def().get_BaseQualifiedName());
		}
		if ((column == null) && this.get_Def().get_IsVirtual())
		{
			column = row.get_Table().get_Columns().get_Item(QueryRequestField.TranslateColumnName(this.get_Def().get_QualifiedName()));
		}
		if (column != null)
		{
			Object o = row.get_Item(column);
			JustSetData(o);
		}
		if (!this.get_IsSubField())
		{
			IEnumerator it1 = this.GetSubFields().GetEnumerator();
			while (it1.MoveNext())
			{
				Field field = (Field)it1.get_Current();
				field.SerializeFromDataRow(row);
			}
		}
	}

	/**
	 * Accepts only Field or SubField elements, ignoring case, and throws otherwise. Clear resets
	 * the flags first, so loaded data is not seen as a change. SubField elements are matched by
	 * name ignoring case, unknown ones are skipped, and a subfield loads only its own text.
	 */
	@Override
	public void SerializeFromXml(XmlElement element)
	{
		if ((element == null) || ((StringStaticWrapper.Compare(element.get_Name(), "Field", true) != 0) && (StringStaticWrapper.Compare(element.get_Name(), "SubField", true) != 0)))
		{
			throw new ArgumentException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("Field.NeedFieldTag"), "FIELD", "Field"), "SUBFIELD", "SubField"), "element");
		}
		this.Clear();
		this.JustSetString(XmlUtils.GetOnlyElementInnerText(element));
		if (!this.get_IsSubField())
		{
			IEnumerator it1 = element.GetElementsByTagName("SubField").GetEnumerator();
			while (it1.MoveNext())
			{
				XmlElement element2 = (XmlElement)it1.get_Current();
				String attribute = element2.GetAttribute("Name");
				Field subFieldByName = this.GetSubFieldByName(attribute);
				if (subFieldByName != null)
				{
					subFieldByName.SerializeFromXml(element2);
				}
			}
		}
	}

	public static void SerializeSubFieldToXml(XmlWrapper wrapperXml, String strName, String strPurpose, String strValue)
	{
		wrapperXml.SetTagDepth(new Object[] { "Field" });
		wrapperXml.SetTagDepth(new Object[] { "SubField", "Field" });
		wrapperXml.get_XmlWriter().WriteAttributeString("Name", strName.trim());
		wrapperXml.get_XmlWriter().WriteAttributeString("Purpose", strPurpose.trim());
		wrapperXml.get_XmlWriter().WriteString(strValue.trim());
	}

	/**
	 * m_bSerializing is held for the whole write, so calculations and SetData calls triggered
	 * while reading values are suppressed; finally clears it even on failure. Subfields are
	 * written after the parent's own value, each with its purpose.
	 */
	@Override
	public void SerializeToXml(XmlWrapper wrapperXml)
	{
		this.m_bSerializing = true;
		try
		{
			if (this.get_IsSubField())
			{
				SerializeSubFieldToXml(wrapperXml, this.get_Def().get_Name(), this.get_Def().get_SubFieldPurpose(), this.JustGetString());
			}
			else
			{
				SerializeFieldToXml(wrapperXml, this.get_Def().get_Name(), this.JustGetString());
				IEnumerator it1 = this.GetSubFields().GetEnumerator();
				while (it1.MoveNext())
				{
					Field field = (Field)it1.get_Current();
					field.SerializeToXml(wrapperXml);
				}
			}
		}
		finally
		{
			this.m_bSerializing = false;
		}
	}

	/**
	 * Convenience overloads create a fresh UpdateResult, so the outcome is visible only in the
	 * returned object.
	 */
	public UpdateResult SetData(SiteviewValue fv)
	{
		UpdateResult ur = new UpdateResult();
		return this.SetData(ur, fv);
	}

	public UpdateResult SetData(Object o)
	{
		UpdateResult ur = new UpdateResult();
		return this.SetData(ur, o);
	}

	public UpdateResult SetData(SiteviewValue fv, Boolean bIgnoreDuplicatCheck)
	{
		UpdateResult ur = new UpdateResult();
		return this.SetData(ur, fv, bIgnoreDuplicatCheck);
	}

	/**
	 * A null ur is replaced by a fresh one through the single-argument overload.
	 */
	public UpdateResult SetData(UpdateResult ur, SiteviewValue fv)
	{
		if (ur == null)
		{
			return this.SetData(fv);
		}
		this.CacheInitialValue();
		return this.SetDataByCategory(ur, fv);
	}

	/**
	 * ur must not be null here, unlike the SiteviewValue overload.
	 */
	public UpdateResult SetData(UpdateResult ur, Object o)
	{
		UpdateResult result = ur;
		this.CacheInitialValue();
		return this.SetDataByCategory(ur, o);
	}

	public UpdateResult SetData(SiteviewValue fv, Boolean bIgnoreDuplicatCheck, Boolean bIgnoreReadOnly)
	{
		UpdateResult ur = new UpdateResult();
		return this.SetData(ur, fv, bIgnoreDuplicatCheck, bIgnoreReadOnly);
	}

	public UpdateResult SetData(UpdateResult ur, SiteviewValue fv, Boolean bIgnoreDuplicatCheck)
	{
		return this.SetData(ur, fv, bIgnoreDuplicatCheck, false);
	}

	/**
	 * Maps the two booleans onto the IgnoreDuplicateCheck and IgnoreReadOnly flags; both false
	 * gives a plain write.
	 */
	public UpdateResult SetData(UpdateResult ur, SiteviewValue fv, Boolean bIgnoreDuplicatCheck, Boolean bIgnoreReadOnly)
	{
		if (ur == null)
		{
			return this.SetData(fv, bIgnoreDuplicatCheck, bIgnoreReadOnly);
		}
		this.CacheInitialValue();
		if (bIgnoreDuplicatCheck && bIgnoreReadOnly)
		{
			return this.SetDataByCategory(ur, fv, SetDataFlags.IgnoreReadOnly | SetDataFlags.IgnoreDuplicateCheck);
		}
		if (bIgnoreDuplicatCheck)
		{
			return this.SetDataByCategory(ur, fv, SetDataFlags.IgnoreDuplicateCheck);
		}
		if (bIgnoreReadOnly)
		{
			return this.SetDataByCategory(ur, fv, SetDataFlags.IgnoreReadOnly);
		}
		return this.SetDataByCategory(ur, fv);
	}

	protected UpdateResult SetDataByCategory(UpdateResult ur, SiteviewValue fv)
	{
		return this.SetDataByCategory(ur, fv, SetDataFlags.None);
	}
	
	protected UpdateResult SetDataByCategory(UpdateResult ur, Object o)
	{
		SiteviewValue fv = new SiteviewValue(o);
		return this.SetDataByCategory(ur, fv, SetDataFlags.None);
	}

	// Flag bits: 0x2 skips the read-only check, 0x4 appends, 0x10 marks the field scuffed
	// instead of dirty, 0x20 sets the value even when it is unchanged.
	protected UpdateResult SetDataByCategory(UpdateResult ur, SiteviewValue fv, int dataFlags)
	{
		// Decides whether to write at all. During serialization it never writes; a null fv writes
		// only when a cached old value exists; otherwise it writes when the value differs or
		// IgnoreDuplicateCheck is set. Example: setting 5 on a field holding 5 does nothing unless
		// that flag is present.
		Boolean flag = false;
		if (!this.m_bSerializing)
		{
			if ((fv == null) && (this.m_oCachedValue != null))
			{
				flag = true;
			}
			if (fv != null)
			{
				if (this.IsDataDifferent(fv))
				{
					flag = true;
				}
				else
				{
					flag = (dataFlags & SetDataFlags.IgnoreDuplicateCheck) == SetDataFlags.IgnoreDuplicateCheck;
				}
			}
		}
		if (flag)
		{
			Boolean bIgnoreReadOnly = (dataFlags & SetDataFlags.IgnoreReadOnly) == SetDataFlags.IgnoreReadOnly;
			Boolean bAppend = (dataFlags & SetDataFlags.Append) == SetDataFlags.Append;
			Boolean bScuff = (dataFlags & SetDataFlags.Scuff) == SetDataFlags.Scuff;
			// Counts nesting of writes to this field. The locker is always disposed in finally,
			// which releases its count when it took one.
			Interlocker.AutoLocker locker = (Interlocker.AutoLocker) this.m_interlockerFieldChange.Lock();
			try
			{
			// Once nesting passes the limit within the same transaction that last wrote here, the
			// write is dropped, so a chain of notifications that keeps writing this field stops.
			if ((locker.get_AlreadyLocked() && ur.get_InTransaction()) && (ur.get_TransactionID() == this.get_LastActiveTransactionId()))
			{
				return ur;
			}
			// A transaction already marked for rollback accepts no further writes.
			if (ur.get_ShouldRollback())
			{
				return ur;
			}
			// After BeginTransaction, every path reaches EndTransaction(bResult) unless an
			// exception escapes.
			ur.BeginTransaction();
			this.set_LastActiveTransactionId(ur.get_TransactionID());
			this.get_OwningBusOb().StoreRollbackInfoIfNeeded(ur);
			Boolean bResult = true;
			// The read-only test is skipped while the owner initializes or when IgnoreReadOnly is
			// set; a read-only field adds a Critical message and fails the write.
			if (!(this.get_OwningBusOb().get_Initializing() || bIgnoreReadOnly))
			{
				if (this.get_IsReadOnly().booleanValue())
				{
					ErrorInfo msgInfo = new ErrorInfo();
					msgInfo.set_ObjectId(this.m_OwningBusOb.get_Id());
					msgInfo.set_ObjectName(this.m_OwningBusOb.get_Name());
					msgInfo.set_FieldName(super.get_Name());
					msgInfo.set_FieldAlias(super.get_Alias());
					msgInfo.set_Severity(ErrorSeverity.Critical);
					msgInfo.set_Message(Res.get_Default().GetString("Field.ReadOnly"));
					ur.get_MessageList().Add(msgInfo);
					bResult = false;
				}
			}
			// Old raw value, used to restore the field on failure and as the previous state or
			// currency code.
			Object o = this.JustGetData();
			// For state fields, if the old state equals the value cached before this edit, the
			// owner's required-save check runs for that old state, and a failure rolls ur back.
			// Then the owner's pre-state rules run for the new state.
			if (!this.get_OwningBusOb().get_Initializing() && this.get_IsStateField())
			{
				String strState = o.toString();
				if (!strState.equals("") && strState.equals((String) this.m_oCachedValue))
				{
					if (!this.get_OwningBusOb().CheckRequiredSaveFields(strState, ur, true))
					{
						ur.Rollback();
						bResult = false;
					}
				}
				if (bResult)
				{
					String str2 = fv.toString();
					this.get_OwningBusOb().ExecutePreStateRules(str2, ur);
				}
			}
			if (bResult)
			{
				// Rollback info is recorded before the value changes so ur can restore it.
				ur.RecordRollbackInfo(this);
				this.get_OwningBusOb().ObjectMayBecomeDirty();
			}
			if (bResult)
			{
				bResult = this.JustSetData(fv, bAppend);
			}
			if (bResult)
			{
				// Validation runs only for non-empty values and only when the owner has data
				// checks enabled.
				if (!this.get_OwningBusOb().get_NoDataChecks() && !fv.get_Empty())
				{
					bResult = this.ValidateInternalData(ur);
				}
				// When the old value was the owner's final state, editing in the final state is
				// disallowed and the security service denies right 0x40, a holder of right 0x80
				// may only move to the recall state.
				if ((bResult && this.get_IsStateField()) && this.get_OwningBusOb().get_Def().get_FinalState().equals((String)o))
				{
					if (!this.get_OwningBusOb().get_Def().get_AllowEditingInFinalState() && !this.get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(this.get_OwningBusOb().get_Name(), 0x40))
					{
						if (this.get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(this.get_OwningBusOb().get_Name(), 0x80))
						{
							bResult = fv.Compare(new SiteviewValue(this.get_OwningBusOb().get_Def().get_RecallState())).intValue() == 0;
						}
					}
				}
				// AllowBadData overrides validation and final-state failures, but not read-only or
				// state-check failures, because this block runs only after a successful raw write.
				if (this.get_OwningBusOb().get_AllowBadData())
				{
					bResult = true;
				}
			}
			if (!bResult)
			{
				// Restores the old raw value directly, without notifications.
				this.JustSetData(o);
			}
			else
			{
				// Notifies first, then recalculates transaction-currency amounts when this field
				// holds the transaction currency code. A rollback requested by any listener
				// restores the old value and fails the write.
				bResult = this.NotifyOfFieldChange(ur) || this.get_OwningBusOb().get_NoDataChecks();
				if (this.get_Def().get_IsMoneyTransCurrencyCode())
				{
					String strOldCurrencyCode = "";
					if (o != null)
					{
						strOldCurrencyCode = o.toString();
					}
					this.RecalcAllMoneyTransactionValues(ur, strOldCurrencyCode, fv.ToText());
				}
				if (ur.get_ShouldRollback())
				{
					this.JustSetData(o);
					bResult = false;
				}
			}
			if (bResult)
			{
				// Scuff writes mark the field scuffed and all others mark it dirty; both propagate
				// upward.
				if (bScuff)
				{
					this.SetScuffed();
				}
				else
				{
					this.SetDirty(ur,true);
				}
				this.get_OwningBusOb().OnFieldDataChanged(this, ur);
			}
			ur.EndTransaction(bResult);
			}
			finally
			{
				locker.Dispose();
			}
		}
		return ur;
	}
	
	protected UpdateResult SetDataByCategory(UpdateResult ur, Object o, int dataFlags)
	{
		SiteviewValue fv = new SiteviewValue(o);
		return this.SetDataByCategory(ur, fv, dataFlags);
	}


	/**
	 * Rule-driven writes snapshot the old value, then write ignoring read-only while keeping any
	 * other flags given.
	 */
	UpdateResult SetDataSkipReadOnly(UpdateResult ur, SiteviewValue fv)
	{
		this.CacheInitialValue();
		return this.SetDataByCategory(ur, fv, SetDataFlags.IgnoreReadOnly);
	}

	UpdateResult SetDataSkipReadOnly(UpdateResult ur, SiteviewValue fv, int dataFlags)
	{
		this.CacheInitialValue();
		return this.SetDataByCategory(ur, fv, dataFlags | SetDataFlags.IgnoreReadOnly);
	}

	public void SetDirty()
	{
		this.SetDirty(true);
	}

	public void SetDirty(Boolean bDirty)
	{
		this.SetDirty(null, bDirty);
	}

	/**
	 * Only stored or link fields hold the flag. Setting dirty propagates to the parent field for a
	 * subfield, or to the owner for a top-level field; clearing stays local.
	 */
	public void SetDirty(UpdateResult ur, Boolean bDirty)
	{
		if (this.get_Def().get_Stored() || this.get_Def().get_IsLinkField())
		{
			this.m_bDirty = bDirty;
			if (bDirty)
			{
				if (this.get_SubFieldParent() != null)
				{
					this.get_SubFieldParent().SetDirty(ur, bDirty);
				}
				else if (this.get_OwningBusOb() != null)
				{
					this.get_OwningBusOb().SetDirty(ur, bDirty);
				}
			}
		}
		else if (this.get_Def().get_Stored() && (bDirty && ((this.get_SubFieldParent() == null) && (this.get_OwningBusOb() != null))))
		{
			this.get_OwningBusOb().SetDirty(ur, bDirty);
		}
	}

	/**
	 * Recomputes read-only status in a fixed order, and each later step runs only while the field
	 * is still writable. First comes the object definition's flag, then security rights for
	 * top-level fields only (right 2 on a new object, field right 4 otherwise). Next is the final
	 * state, where editing must be allowed or the state field needs right 0x80, and last the
	 * read-only rule.
	 */
	protected void SetReadOnly(UpdateResult ur)
	{
		Boolean bReadOnly = this.m_bReadOnly;
		this.m_bReadOnly = (this.get_Def().get_BODef() != null) && this.get_Def().get_BODef().get_ReadOnly();
		if (!this.m_bReadOnly)
		{
			if (this.get_OwningBusOb().get_IsNew())
			{
				this.m_bReadOnly = !this.get_IsSubField() && !this.get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(this.get_OwningBusOb().get_Name(), 2);
			}
			else
			{
				this.m_bReadOnly = !this.get_IsSubField() && !this.get_Def().get_Orchestrator().get_SecurityService().HasBusObFieldRight(this.get_OwningBusOb().get_Name(), super.get_Name(), 4);
			}
		}
		if (!this.m_bReadOnly && ((this.get_OwningBusOb() != null) && this.get_OwningBusOb().get_IsInFinalState().booleanValue()))
		{
			this.m_bReadOnly = !this.get_OwningBusOb().get_AllowEditIfInFinalState().booleanValue();
			if (this.m_bReadOnly && this.get_IsStateField().booleanValue())
			{
				this.m_bReadOnly = !this.get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(this.get_OwningBusOb().get_Name(), 0x80);
			}
		}
		if (!this.m_bReadOnly && (this.get_Def().get_ReadOnlyRule() != null))
		{
			this.m_bReadOnly = this.get_Def().get_ReadOnlyRule().EvaluateToLogical(this.get_OwningBusOb(), this);
		}
		// With an UpdateResult, it notifies when the status changed or was never announced. Called
		// with null from get_IsReadOnly, it stays silent and leaves the notified flag unset.
		if (ur != null && (bReadOnly != m_bReadOnly || !this.m_bReadOnlyNotified))
		{
			this.get_Def().get_Orchestrator().get_Notifier().Notify(this.get_OwningBusOb(), NotificationCategories.BuildSource("FieldProperty#ReadOnly:", this.get_Def().get_QualifiedName()),ur, this);
			this.m_bReadOnlyNotified = true;
		}
		this.m_bReadOnlyChecked = true;
		// ClearIfReadOnly empties a read-only field with a scuffing write that bypasses read-only,
		// using a fresh UpdateResult when none was given.
		if (this.get_Def().get_ClearIfReadOnly().booleanValue() && (this.m_bReadOnly && !this.get_IsEmpty()))
		{
			this.SetDataByCategory((ur != null) ? ur : new UpdateResult(), this.get_EmptyValue(), SetDataFlags.Scuff | SetDataFlags.IgnoreReadOnly);
		}
	}

	public void SetScuffed()
	{
		this.SetScuffed(true);
	}

	/**
	 * Unlike SetDirty, this applies to every field regardless of storage, and only true propagates
	 * to the parent or owner.
	 */
	public void SetScuffed(Boolean bScuffed)
	{
		this.m_bScuffed = bScuffed;
		if (bScuffed)
		{
			if (this.get_SubFieldParent() != null)
			{
				this.get_SubFieldParent().SetScuffed(bScuffed);
			}
			else if (this.get_OwningBusOb() != null)
			{
				this.get_OwningBusOb().SetScuffed(bScuffed);
			}
		}
	}

	public UpdateResult SetString(String s)
	{
		return this.SetData(new SiteviewValue(s));
	}

	public UpdateResult SetString(UpdateResult ur, String s)
	{
		return this.SetData(ur, new SiteviewValue(s));
	}

	/**
	 * Keeps only the object and field parts and discards the relationship and link field parts;
	 * results come back through one-element arrays.
	 */
	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField)
	{
		String str = null;
		String str2 = null;
		String[] busObOut = new String[1];
		String[] fieldOut = new String[1];
		String[] relationshipOut = new String[1];
		String[] linkFieldOut = new String[1];
		FieldUtils.SplitBusObField(strBusObField, busObOut, fieldOut, relationshipOut, linkFieldOut);
		strBusOb[0] = busObOut[0];
		strField[0] = fieldOut[0];
		str  = relationshipOut[0] ;
		str2 =  linkFieldOut[0];
	}

	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField, String[] strRelationship, String[] strLinkField)
	{
		String[] busObOut = new String[1];
		String[] fieldOut = new String[1];
		String[] relationshipOut = new String[1];
		String[] linkFieldOut = new String[1];
		FieldUtils.SplitBusObField(strBusObField, busObOut, fieldOut, relationshipOut, linkFieldOut);
		strBusOb[0] = busObOut[0];
		strField[0] = fieldOut[0];
		 strRelationship[0] = relationshipOut[0];
		 strLinkField[0] =linkFieldOut[0] ;
	}

	public static void SplitBusObField(String strBusObField, String[] strBusOb, String[] strField, QueryJoinCategory[] queryJoinCategory, String[] strRelationship, String[] strLinkField)
	{
		String[] busObOut = new String[1];
		String[] fieldOut = new String[1];
		QueryJoinCategory[] joinCategoryOut = new QueryJoinCategory[1];
		String[] relationshipOut = new String[1];
		String[] linkFieldOut = new String[1];
		FieldUtils.SplitBusObField(strBusObField, busObOut, fieldOut, joinCategoryOut, relationshipOut, linkFieldOut);
		strBusOb[0] = busObOut[0];
		strField[0] = fieldOut[0];
		queryJoinCategory[0] = joinCategoryOut[0];
		strRelationship[0] = relationshipOut[0];
		strLinkField[0] = linkFieldOut[0];
		
	}

	/**
	 * Results come back through one-element arrays, as with SplitBusObField.
	 */
	public static void SplitFieldSubFieldPurpose(String strFieldSubField, String[] strField, String[] strSubFieldPurpose)
	{
		
		String[] strFldOut = new String[1];
		String[] subFieldPurpose = new String[1];
		FieldUtils.SplitFieldSubFieldPurpose(strFieldSubField, strFldOut, subFieldPurpose);
		strField[0] = strFldOut[0];
		strSubFieldPurpose[0] = subFieldPurpose[0];
	}

	/**
	 * Copies the raw value, the scuffed flag and the cached old value from fldOld and always marks
	 * this field dirty, without notifications or validation. Subfields copy from fldOld's subfield
	 * with the same purpose, and those without a counterpart keep their values.
	 */
	public void TransferFrom(Field fldOld)
	{
		this.JustSetData(fldOld.JustGetData());
		this.m_bDirty = true;
		this.m_bScuffed = fldOld.m_bScuffed;
		this.m_oCachedValue = fldOld.m_oCachedValue;
		if (!this.get_IsSubField())
		{
			ICollection subFields = this.GetSubFields();
			Field subFieldByPurpose = null;
			
			IEnumerator it1 = subFields.GetEnumerator();
			while (it1.MoveNext())
			{
				Field field2 = (Field)it1.get_Current();
				subFieldByPurpose = fldOld.GetSubFieldByPurpose(field2.get_SubFieldPurpose());
				if (subFieldByPurpose != null)
				{
					field2.TransferFrom(subFieldByPurpose);
				}
			}
		}
	}

	/**
	 * Uses the field's own validation rule or, for a link field's subfield without one, the
	 * parent's rule; no rule means valid. On failure the rule's invalid reason is added to ur and
	 * false is returned.
	 */
	public Boolean ValidateInternalData(UpdateResult ur)
	{
		RuleDef validationRule = this.get_Def().get_ValidationRule();
		if ((validationRule == null) && (this.get_IsSubField() && this.get_SubFieldParent().get_Def().get_IsLinkField()))
		{
			validationRule = this.get_SubFieldParent().get_Def().get_ValidationRule();
		}
		if (validationRule == null)
		{
			return true;
		}
		if (validationRule.EvaluateToLogical(new EvaluationBundle(this.get_OwningBusOb(), this, null, ur, null, Reason.Validation)))
		{
			return true;
		}
		ErrorInfo invalidReason = validationRule.GetInvalidReason(new EvaluationBundle(this.get_OwningBusOb(), this, Reason.Validation), Reason.Validation);
		ur.get_MessageList().Add(invalidReason);
		return false;
	}
	
	/**
	 * Re-evaluates only TableValidation rules after their constraints change, with interactive
	 * validation suppressed through cargo. A value that is no longer accepted is blanked directly,
	 * without marking dirty or notifying.
	 */
	private void ValidationChanged()
	{
		UpdateResult updResult = new UpdateResult();
		updResult.AddCargo("SupressInteractiveValidation", "SupressInteractiveValidation");
		if ((this.get_Def().get_ValidationRule() != null) && (this.get_Def().get_ValidationRule() instanceof TableValidation))
		{
			if (!this.get_Def().get_ValidationRule().EvaluateToLogical(new EvaluationBundle(this.get_OwningBusOb(), this, null, updResult, null, Reason.Validation)))
			{
				this.InternalSetDataDirectly(SiteviewValue.get_Blank());
			}
		}
	}


	@Override
	public String get_AggregateClassName()
	{
		return "Field";
	}
	public int get_Category()
	{
		return this.get_Def().get_Category();
	}

	public FieldDef get_Def()
	{
		return (FieldDef) this.m_fldDef;
	}

	/**
	 * Calculated fields take their default from the calculation rule and others from the
	 * default-value rule. Returns null when the chosen rule is absent or yields null.
	 */
	public SiteviewValue get_DefaultValue()
	{
		SiteviewValue value2 = null;
		RuleDef def = null;
		if (this.get_Def().get_IsCalculated().booleanValue())
		{
			def = this.get_Def().get_CalculationRule();
		}
		else
		{
			def = this.get_Def().get_DefaultValueRule();
		}
		if (def != null)
		{
			value2 = def.EvaluateToSiteviewValue(this.get_OwningBusOb(), this);
		}
		return value2;
	}

	public abstract SiteviewValue get_EmptyValue();

	public Boolean get_HasReCalculated()
	{
		return this.m_bHasReCalculated;
	}

	public Boolean get_HasSubFields()
	{
		return ((this.m_htSubFields != null) && (this.m_htSubFields.get_Count() > 0));
	}

	public Boolean get_IsBinary()
	{
		return this.get_Category() == 0x40;
	}

	public Boolean get_IsDateTime()
	{
		return this.get_Category() == 0x20;
	}

	/**
	 * Dirty when this flag or any subfield, checked recursively, is dirty; the scuffed flag is not
	 * considered.
	 */
	public Boolean get_IsDirty()
	{
		Boolean bDirty = this.m_bDirty;
		if (!bDirty && ((this.m_htSubFields != null) && (this.m_htSubFields.get_Values() != null)))
		{
			IEnumerator it1 = ((ICollection)(ICollection)this.m_htSubFields.get_Values()).GetEnumerator();
			while (it1.MoveNext())
			{
				Field field = (Field)it1.get_Current();
				if (field.get_IsDirty())
				{
					return true;
				}
			}
		}
		return bDirty;
	}

	public abstract Boolean get_IsEmpty();
	
	public Boolean get_IsLogical()
	{
		return this.get_Category() == 0x10;
	}

	public Boolean get_IsNumber()
	{
		return this.get_Category() == 8;
	}

	/**
	 * Read-only status is computed on first access only; later changes need a ReadOnlyChange
	 * notification to refresh it.
	 */
	public Boolean get_IsReadOnly()
	{
		if (!this.m_bReadOnlyChecked)
		{
			this.SetReadOnly(null);
		}
		return this.m_bReadOnly;
	}

	public Boolean get_IsScuffed()
	{
		return this.m_bScuffed;
	}

	public Boolean get_IsStateField()
	{
		return this.get_Def().get_IsStateField();
	}

	public Boolean get_IsSubField()
	{
		return this.m_bIsSubField;
	}

	public Boolean get_IsText()
	{
		return this.get_Category() == 4;
	}

	/**
	 * Virtual when created without a definition, or when the definition says so.
	 */
	public Boolean get_IsVirtual()
	{
		if (!this.m_bIsVirtual)
		{
			return this.get_Def().get_IsVirtual();
		}
		return true;
	}

	protected Integer get_LastActiveTransactionId()
	{
		return this.m_iLastActiveTransactionId;
	}

	protected void set_LastActiveTransactionId(Integer value)
	{
		this.m_iLastActiveTransactionId = value;
	}

	public Object get_OldValue()
	{
		return this.m_oCachedValue;
	}

	public SiteviewValue get_OriginalValue()
	{
		return this.m_oOriginalValue;
	}

	public BusinessObject get_OwningBusOb()
	{
		return this.m_OwningBusOb;
	}

	/**
	 * Returns null for top-level fields even if a parent reference was set.
	 */
	public Field get_SubFieldParent()
	{
		if (!this.get_IsSubField())
		{
			return null;
		}
		return this.m_fldSubParent;
	}

	public String get_SubFieldPurpose()
	{
		return this.m_strPurpose;
	}

	/**
	 * Counting guard for reentrant writes. Lock increments the counter atomically and marks the
	 * returned locker AlreadyLocked when the count exceeds the limit. Example with a limit of 7:
	 * counts 1 through 7 report false and the 8th reports true.
	 */
	private class Interlocker
	{
		private ClrInt32 m_nLockCounter = new ClrInt32(); 
		private Integer m_nMaxAllowedLocks = 7;

		public Interlocker(Integer nMaxAllowedUpdates)
		{
			// Limits below 1 are raised to 1.
			this.m_nMaxAllowedLocks = (nMaxAllowedUpdates.intValue() > 0) ? nMaxAllowedUpdates : 1;
		}
		  
		public IAutoLocker Lock()
		{
			return new AutoLocker(this, Interlocked.Increment(m_nLockCounter) > m_nMaxAllowedLocks);
		}
	
	
		/**
		 * Dispose is idempotent. The first call decrements the parent's counter only when this
		 * locker did not report AlreadyLocked, and finalize takes the same path as a fallback.
		 */
		private class AutoLocker implements IAutoLocker, IDisposable
		{
			private Interlocker m_Parent;
			private Boolean m_bAlreadyLocked = false;
			private Boolean m_bDispose = false;

			public AutoLocker(Interlocker parent, Boolean bAlreadyLocked)
			{
				this.m_Parent = parent;
				this.m_bAlreadyLocked = bAlreadyLocked;
			}

			@Override
			public void Dispose()
			{
				this.Dispose(true);
				GC.SuppressFinalize(this);
			}

			protected void Dispose(Boolean disposing)
			{
				if (!this.m_bDispose)
				{
					if (!this.m_bAlreadyLocked)
					{
						this.m_Parent.Unlock();
					}
					this.m_bDispose = true;
				}
			}

			@Override
			protected void finalize()
			{
				this.Dispose(false);
			}

			@Override
			public Boolean get_AlreadyLocked()
			{
				return this.m_bAlreadyLocked;
			}
		}
	
		private void Unlock()
		{
			Interlocked.Decrement(this.m_nLockCounter);
		}
		
	}

	/**
	 * Lets SetDataByCategory dispose the locker and ask whether nesting went past the limit.
	 */
	public interface IAutoLocker extends IDisposable
	{
		Boolean get_AlreadyLocked();
	}
	
	
}

/*
 * Defines one constraint that compares a left-hand field reference with a right-hand value under
 * an operator, plus static helpers that apply a collection of such constraints to business
 * objects. Each side is a string read through a ValueSources category: the field side through
 * m_constFieldCategory and the value side through m_constValueCategory, both resolved by
 * ValueResolver.get_Singleton(). The collection helpers can map field ids to resolved values, AND
 * per-constraint criteria into one query XML element, evaluate constraints until the first
 * failure, or pre-check whether constraints can be satisfied for a target object. Instances
 * round-trip through DefSerializer, rewrite renamed references, and validate both on their own and
 * against IValidationSources. Setters call ConfirmEditMode before changing state and then mark the
 * definition dirty.
 */
package Siteview.BusinessLogic;

import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.IDefinition;
import Siteview.MessageInfoList;
import Siteview.NamedReferenceCorrection;
import Siteview.Operator;
import Siteview.Operators;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;
import Siteview.Xml.ValueSources;
import Siteview.Xml.XmlConstraintFieldCategory;
import Siteview.Xml.XmlConstraintValueCategory;

import clr.System.StringStaticWrapper;

import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Xml.XmlElement;

/**
 * Left side is m_strField read under m_constFieldCategory, right side is m_strValue read under
 * m_constValueCategory, and m_operator compares them.
 */
public class ConstraintDef extends AggregateDef {
	/**
	 * Written as the Enforced core property; defaults to true in every constructor.
	 */
	private Boolean m_bConstraintEnforced;
	private Boolean m_bSourceValueRequired;
	/**
	 * GetAppropriateField treats None like Field. Deserialize turns None into Field, and
	 * Validate(IDefinition) reports None as an invalid category.
	 */
	private ValueSources m_constFieldCategory;
	/**
	 * Only the full constructor, Deserialize, CopyContents and set_ValueCategory assign this; the
	 * other two constructors leave it unassigned.
	 */
	private ValueSources m_constValueCategory;
	private Operator m_operator;
	/**
	 * May be qualified as business object plus field; Field.SplitBusObField separates the two
	 * parts when building queries and validating.
	 */
	private String m_strField;
	/**
	 * Meaning depends on the value category: a field reference, a token, a rule name, a function
	 * name or a literal.
	 */
	private String m_strValue;

	// Serialization tag names
	private class Tags {
		public String Constraint;
		public String ConstraintDetails;
		public String ConstraintField;
		public String ConstraintList;
		public String ConstraintValue;
		public String Enforced;
		public String From;
		public String Operator;
		public String RecId;
		public String SourceValueRequired;
		public String Special;

		private Tags() {
			Constraint = "Constraint";
			ConstraintDetails = "ConstraintDetails";
			ConstraintField = "ConstraintField";
			ConstraintList = "ConstraintList";
			ConstraintValue = "ConstraintValue";
			Enforced = "Enforced";
			From = "From";
			Operator = "Operator";
			RecId = "RecID";
			SourceValueRequired = "SourceValueRequired";
			Special = "Special";
		}
	}

	/**
	 * Does not pass an orchestrator to the base class; DeserializeCreate builds instances through
	 * this constructor.
	 */
	public ConstraintDef() {
		m_constFieldCategory = ValueSources.None;
		m_strField = "";
		m_strValue = "";
		m_operator = new Operator();
		m_bSourceValueRequired = false;
		m_bConstraintEnforced = true;
	}

	/**
	 * CreateCloneObject uses this constructor so a clone keeps the source's orchestrator.
	 */
	public ConstraintDef(BllOrchestrator orch) {
		super(orch);
		this.m_constFieldCategory = ValueSources.None;
		this.m_strField = "";
		this.m_strValue = "";
		this.m_operator = new Operator();
		this.m_bSourceValueRequired = false;
		this.m_bConstraintEnforced = true;
	}

	public ConstraintDef(ValueSources vsField, String strField, ValueSources vsValue, 
			String strValue, Operators eOperator, Boolean bConstraintEnforced, Boolean bSourceValueRequired) {
		this.m_constFieldCategory = ValueSources.None;
		this.m_strField = "";
		this.m_strValue = "";
		this.m_operator = new Operator();
		this.m_bSourceValueRequired = false;
		this.m_bConstraintEnforced = true;
		// The defaults above are overwritten here by the arguments; the operator is rebuilt from
		// the enum value.
		m_constFieldCategory = vsField;
		m_strField = strField;
		m_constValueCategory = vsValue;
		m_strValue = strValue;
		m_operator = new Operator(eOperator);
		m_bConstraintEnforced = bConstraintEnforced;
		m_bSourceValueRequired = bSourceValueRequired;
	}

	/**
	 * Only constraints whose value category is Field add an entry. The key is the id of the
	 * value-side field on the current object's definition, and the value is that constraint's
	 * value resolved against the current object. Constraints with any other category are skipped,
	 * so an empty result is possible.
	 */
	public static Hashtable BuildConstraintsFieldsAndValues(ICollection collConstraints, BusinessObject busObCurrent) {
		String strValue;
		Hashtable hashMap = new Hashtable();
		IEnumerator enumerator = null;
		ConstraintDef constraintDef = null;
		enumerator = collConstraints.GetEnumerator();
		while (enumerator.MoveNext()) {
			constraintDef = (ConstraintDef)enumerator.get_Current();
			strValue = "";
			if (constraintDef.get_ValueCategory() == ValueSources.Field) {
				// ResolveFieldUsedForValue may swap a link field for its LinkID sub-field. The
				// sub-field check below maps that sub-field back to its parent, so the key is the
				// parent link field's id.
				FieldDef fieldDef = constraintDef.ResolveFieldUsedForValue(busObCurrent.get_Def());
				if (fieldDef != null) {
					if (fieldDef.get_IsSubField() && fieldDef.get_SubFieldParent() != null) {
						fieldDef = fieldDef.get_SubFieldParent();
					} 
					String[] strTemp = new String[1];
					// The success flag from ResolveValue is ignored; whatever string it leaves in
					// strTemp is stored.
					constraintDef.ResolveValue(busObCurrent, strTemp);
					strValue = strTemp[0];
					// Hashtable.set_Item replaces an existing key, so when two constraints resolve
					// to the same field, the later constraint's value wins.
					hashMap.set_Item(fieldDef.get_Id(), strValue);
				} 
			} 
		} 
		return hashMap;
	}

	/**
	 * Convenience overload: no comparison override, and empty link fields are not ignored.
	 */
	public static XmlElement BuildConstraintsForQuery(ICollection collConstraints, SiteviewQuery query, 
			BusinessObject busObCurrent, String strTarget) {
		return BuildConstraintsForQuery(collConstraints, query, busObCurrent, strTarget, null);
	}

	/**
	 * Passes false so that constraints on empty link fields still produce clauses.
	 */
	public static XmlElement BuildConstraintsForQuery(ICollection collConstraints, SiteviewQuery query,
			BusinessObject busObCurrent, String strTarget, String strToCompare) {
		return BuildConstraintsForQuery(collConstraints, query, busObCurrent, strTarget, strToCompare, 
				Boolean.valueOf(false));
	}

	/**
	 * Returns one criteria element that ANDs a clause for each constraint in enumeration order, or
	 * null if no clause was built. strToCompare, when non-null, replaces the resolved value of
	 * every constraint. Without it, each value is resolved from busObCurrent, and a constraint is
	 * skipped when bIgnoreEmptyLinkFields is set and its value field is an empty link field or a
	 * sub-field of one.
	 */
	public static XmlElement BuildConstraintsForQuery(ICollection collConstraints, SiteviewQuery query,
			BusinessObject busObCurrent, String strTarget, String strToCompare, Boolean bIgnoreEmptyLinkFields) {
		String strValue;
		Boolean bValueExists;
		String[] strBus;
		String[] strField;
		// The target definition is looked up by name with the "(Role)" qualifier; a missing target
		// aborts the whole build with an exception.
		BusinessObjectDef busObDefCurrent = (BusinessObjectDef)busObCurrent.get_Def().get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName("BusinessObjectDef", strTarget, "(Role)"));                                      
		if (busObDefCurrent == null) {
			throw new SiteviewException(
					StringUtils.SetToken(Res.get_Default().GetString("ConstraintDef.CannotFindBusinessObject"),
					"BONAME", 
					strTarget), 
					"ConstraintDef.ResolveValue", 
					null);                                          
		} 
		// A parent-of-group definition is replaced by the group definition of the same name, so
		// field lookups below run against the group.
		if (busObDefCurrent.get_ParentOfGroup()) {
			busObDefCurrent = (BusinessObjectDef)busObCurrent.get_Def().get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName("GroupBusinessObjectDef", strTarget, "(Role)"));
		} 
		XmlElement xeFinal = null;
		XmlElement xeCurrent = null;
		Boolean bBuiltClause = false;
		IEnumerator enumerator = null;
		ConstraintDef constraintDef = null;
		enumerator = collConstraints.GetEnumerator();
		while (enumerator.MoveNext()) {
			constraintDef = (ConstraintDef)enumerator.get_Current();
			strValue = "";
			// With an override, every constraint builds a clause using the same comparison string.
			if (strToCompare != null) {
				strValue = strToCompare;
				bBuiltClause = true;
			} else {
				bValueExists = true;
				if (constraintDef.get_ValueCategory() == ValueSources.Field && bIgnoreEmptyLinkFields) {
					Field field = busObCurrent.GetField(constraintDef.get_Value());
					// A match needs a link field, or a sub-field whose parent is a link field,
					// that is currently empty; only then is the clause dropped.
					if (field != null && (field.get_Def().get_IsLinkField() || (field.get_IsSubField() && field.get_SubFieldParent().get_Def().get_IsLinkField())) && field.get_IsEmpty() == true) {
						strValue = "";
						bValueExists = false;
						// Clearing the flag keeps a clause from an earlier constraint from being
						// re-added for this one.
						bBuiltClause = false;
					} 
				} 
				if (bValueExists) {
					String[] strTemp = new String[1];
					// The resolution result flag is not checked; the clause uses whatever string
					// was produced.
					constraintDef.ResolveValue(busObCurrent, strTemp);
					strValue = strTemp[0];
					bBuiltClause = true;
				} 
			} 
			if (bBuiltClause) {
				String strBusOb = "";
				String strFieldOnly = "";
				strBus = new String[1];
				strField = new String[1];
				Field.SplitBusObField(constraintDef.get_Field(), strBus, strField);
				strBusOb = strBus[0];
				strFieldOnly = strField[0];
				// Case-sensitive name comparison: a qualifier that names a different object sends
				// the clause through a relationship; an empty or same-object qualifier goes to the
				// direct branch.
				if (strBusOb != null && !strBusOb.equals("") && !busObDefCurrent.get_Name().equals(strBusOb)) {
					RelationshipDef relDefDestination = null;
					// The first relationship able to contain the named object is used. If none
					// qualifies, this constraint adds nothing and no error is raised.
					IEnumerator enumerator2 = busObDefCurrent.get_RelationshipDefs().GetEnumerator();
					while (enumerator2.MoveNext()) {
						RelationshipDef relDef = (RelationshipDef)enumerator2.get_Current();
						if (relDef.CanContainObjectOfType(strBusOb)) {
							relDefDestination = relDef;
							break;
						} 
					} 
					if (relDefDestination != null) {
						// The field is resolved on the relationship's target definition, not on
						// the current one.
						FieldDef fieldDef = constraintDef.GetAppropriateField(relDefDestination.get_TargetBusinessObjectDef());
						xeCurrent = query.get_CriteriaBuilder().FieldAndValueExpression(fieldDef.get_QualifiedName(), constraintDef.get_ConstraintOperator().get_EnumOperator(), strValue);
						// Wraps the field test so it requires at least 1 related object of that
						// type to satisfy it. For example, target Incident with constraint field
						// Contact.Name yields "at least one related Contact whose Name matches".
						XmlElement xeBusOb = query.get_CriteriaBuilder().BusObAtLeastNumOccurrences(1, strBusOb, relDefDestination.get_Name(), "", xeCurrent);
						if (xeFinal == null) {
							xeFinal = xeBusOb;
						} else {
							xeFinal = query.get_CriteriaBuilder().AndExpressions(xeFinal, xeBusOb);
						} 
					} 
				} else {
					// Direct case: the field is looked up on the target definition and ANDed onto
					// the result built so far.
					FieldDef fieldDef = constraintDef.GetAppropriateField(busObDefCurrent);
					xeCurrent = query.get_CriteriaBuilder().FieldAndValueExpression(fieldDef.get_QualifiedName(), constraintDef.get_ConstraintOperator().get_EnumOperator(), strValue);
					if (xeFinal == null)
						xeFinal = xeCurrent;
					else
						xeFinal = query.get_CriteriaBuilder().AndExpressions(xeFinal, xeCurrent); 
				} 
			} 
		} 
		// Null when the collection was empty or every constraint was skipped.
		return xeFinal;
	}

	/**
	 * Replaces a link field with its LinkID-purpose sub-field so comparisons use the linked id.
	 * Null, non-link fields and link fields without that sub-field come back unchanged.
	 */
	private FieldDef CheckForLinkField(FieldDef defField) {
		FieldDef fieldDef = defField;
		if (defField != null && defField.get_IsLinkField()) {
			FieldDef fieldDefRecID = defField.GetSubFieldByPurpose("LinkID");
			if (fieldDefRecID != null) {
				fieldDef = fieldDefRecID;
			} 
		} 
		return fieldDef;
	}

	@Override
	protected void CopyContents(AggregateDef ag) {
		ConstraintDef constraintDef = (ConstraintDef)ag;
		m_constFieldCategory = constraintDef.m_constFieldCategory;
		m_strField = constraintDef.m_strField;
		m_constValueCategory = constraintDef.m_constValueCategory;
		m_strValue = constraintDef.m_strValue;
		// The operator is cloned so the copy does not share a mutable Operator with the source;
		// the other fields are strings, enums and Booleans.
		m_operator = constraintDef.m_operator.Clone();
		m_bConstraintEnforced = constraintDef.m_bConstraintEnforced;
		m_bSourceValueRequired = constraintDef.m_bSourceValueRequired;
	}

	/**
	 * Field and business-object renames are checked against m_strField first. The value is
	 * examined only when the field did not match, and is rewritten only when the value category is
	 * field-based. Token and rule renames compare the whole value case-insensitively. With
	 * bJustCollect, matches are only recorded on the correction and nothing is changed.
	 */
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect) {
		String strTemp = "";
		if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Field ||
				correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.BusinessObject) {
			String[] strTempMethodReturn = new String[1];
			strTempMethodReturn[0] = strTemp;
			// strTempMethodReturn[0] receives the corrected reference, which is applied only when
			// bMatch is true.
			Boolean bMatch = BllDefinitionObject.CheckFieldRefForNamedReferenceCorrection(this.m_strField, strTempMethodReturn, correction, null);
			strTemp = strTempMethodReturn[0];
			if (bMatch) {
				correction.AddReferencedDefinition(this);
				if (!bJustCollect)
					this.m_strField = strTemp; 
			} else {
				strTempMethodReturn[0] = strTemp;
				bMatch = BllDefinitionObject.CheckFieldRefForNamedReferenceCorrection(this.m_strValue, strTempMethodReturn, correction, null);
				strTemp = strTempMethodReturn[0];
				// The check above runs for every category, but its result is used only for RecId,
				// Field and ParentRecId values.
				if (this.get_ValueComesFromField() && bMatch) {
					correction.AddReferencedDefinition(this);
					if (!bJustCollect)
						this.m_strValue = strTemp; 
				} 
			} 
		} else if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Token && 
				this.get_ValueCategory() == ValueSources.Token || 
				correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.NamedRule && 
				this.get_ValueCategory() == ValueSources.Rule) {
			// The third argument makes the comparison case-insensitive, so "MyToken" matches
			// "mytoken".
			if (StringStaticWrapper.Compare(this.m_strValue, correction.get_OldValue(), true) == 0) {
				correction.AddReferencedDefinition(this);
				if (!bJustCollect)
					this.m_strValue = correction.get_NewValue(); 
			} 
		} 
	}

	@Override
	protected SerializableDef CreateCloneObject(BllOrchestrator orch) {
		return new ConstraintDef(orch);
	}

	/**
	 * Reads what Serialize writes. An empty operator gives the default Operator. A missing Special
	 * attribute on ConstraintField becomes None and is then promoted to Field, which mirrors
	 * Serialize omitting Special for None and Field.
	 */
	@Override
	public void Deserialize(DefSerializer node) {        
		String strOperator = Operators.Equals.toString();
		String[] strTemp = new String[1];
		node.GetCoreProperty("Operator", strTemp);
		strOperator = strTemp[0];
		this.m_operator = strOperator.equals("") ? new Operator() : new Operator(strOperator);  
		Boolean[] bTemp = new Boolean[1];
		node.GetCoreProperty("Enforced", bTemp);
		// Stores whatever GetCoreProperty placed in the array without a null check.
		this.m_bConstraintEnforced = bTemp[0];  
		bTemp = new Boolean[1];
		node.GetCoreProperty("SourceValueRequired", bTemp);
		this.m_bSourceValueRequired = bTemp[0]; 
		String strFieldCategory = ValueSources.None.toString();
		strTemp = new String[1];
		node.GetGeneralProperty("ConstraintField", "Special", strTemp);
		strFieldCategory = strTemp[0];
		this.m_constFieldCategory = ResolveFieldCategoryFromString(strFieldCategory);
		// Plain field references carry no Special attribute, so None here means an ordinary field.
		if (this.m_constFieldCategory == ValueSources.None)
			this.m_constFieldCategory = ValueSources.Field; 
		strTemp = new String[1];
		node.GetGeneralProperty("ConstraintField", strTemp);
		this.m_strField = strTemp[0];
		strFieldCategory = ValueSources.None.toString();
		strTemp = new String[1];
		node.GetGeneralProperty("ConstraintValue", "From", strTemp);
		strFieldCategory = strTemp[0];
		// Unlike the field side, an empty From value goes straight to XmlConstraintValueCategory
		// with no special case.
		this.m_constValueCategory = ResolveValueCategoryFromString(strFieldCategory);
		strTemp = new String[1];
		node.GetGeneralProperty("ConstraintValue", strTemp);
		this.m_strValue = strTemp[0];
	}

	/**
	 * Builds through the no-orchestrator constructor; defParent does not take part in creation.
	 */
	public static ConstraintDef DeserializeCreate(DefSerializer serialNode, SerializableDef defParent) {
		ConstraintDef constraintDef = new ConstraintDef();
		constraintDef.Deserialize(serialNode);
		return constraintDef;
	}

	/**
	 * Logical AND over the collection: it stops at the first failing constraint and leaves that
	 * failure's message list in mi[0]. If all pass, mi[0] keeps the last constraint's null. An
	 * empty collection returns false because bResult starts false.
	 */
	public static Boolean Evaluate(ICollection collConstraints, BusinessObject boField, 
			BusinessObject boValue, MessageInfoList[] mi) {
		Boolean bResult = false;
		mi[0] = null;
		IEnumerator enumerator = collConstraints.GetEnumerator();
		while (enumerator.MoveNext()) {
			ConstraintDef constraintDef = (ConstraintDef)enumerator.get_Current();
			MessageInfoList[] miTemp = new MessageInfoList[1];
			miTemp[0] = mi[0];
			bResult = ConstraintDef.IsConstraintValid(constraintDef, boField, boValue, miTemp);
			mi[0] = miTemp[0];
			if (!bResult)
				break; 
		} 
		return bResult;
	}

	/**
	 * RecId returns the id field as is; ParentRecId, Field and None go through CheckForLinkField.
	 * Any other category, or a null definition, returns null.
	 */
	public FieldDef GetAppropriateField(BusinessObjectDef defBusOb) {
		FieldDef fieldDef = null;
		if (defBusOb == null) {
			return fieldDef;
		} 
		if (IsFieldACategory(ValueSources.RecId)) {
			fieldDef = defBusOb.get_IdField();
		} else if (IsFieldACategory(ValueSources.ParentRecId)) {
			fieldDef = defBusOb.get_ParentIdField();
			return CheckForLinkField(fieldDef);
		} else if (IsFieldACategory(ValueSources.None) || IsFieldACategory(ValueSources.Field)) {
			fieldDef = defBusOb.GetField(get_Field());
			return CheckForLinkField(fieldDef);
		} 
		return fieldDef;
	}

	/**
	 * The field side is resolved from boField and the value side from boValue, and the two strings
	 * are compared case-insensitively. Ordering operators therefore compare text: Compare("10",
	 * "9") is negative, so GreaterThan fails for 10 against 9. Empty and NotEmpty test only the
	 * field side. Any other operator fails.
	 */
	public static Boolean IsConstraintValid(ConstraintDef constraintDef, BusinessObject boField,
			BusinessObject boValue, MessageInfoList[] mi) {
		Boolean bResult = false;
		mi[0] = null;
		String strField = "";
		String strValue = "";
		String[] strTemp = new String[1];
		constraintDef.ResolveField(boField, strTemp);
		strField = strTemp[0];
		strTemp = new String[1];
		constraintDef.ResolveValue(boValue, strTemp);
		strValue = strTemp[0];
		Integer iCompareResult = StringStaticWrapper.Compare(strField, strValue, true);
		// The enum goes through its string form and back before each comparison; every branch
		// repeats this conversion.
		if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.Equals) {
			if (iCompareResult == 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.NotEqual) {
			if (iCompareResult != 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.GreaterThan) {
			if (iCompareResult > 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.GreaterThanOrEqual) {
			if (iCompareResult >= 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.LessThan) {
			if (iCompareResult < 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.LessThanOrEqual) {
			if (iCompareResult <= 0) {
				bResult = true;
			} 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.Empty) {
			// A field resolved to "" satisfies Empty whatever the value side holds.
			if (strField.length() == 0)
				bResult = true; 
		} else if (Operator.StringToOperators(constraintDef.get_ConstraintOperator().get_EnumOperator().toString()) == Operators.NotEmpty) {
			if (strField.length() > 0)
				bResult = true; 
		} else {
			bResult = false;
		} 
		// On failure mi[0] gets a new list with one Critical error. The message tokens are filled
		// with the field name, the resolved field string, "category : value", the resolved value
		// and the English operator text.
		if (!bResult) {
			mi[0] = new MessageInfoList();
			String strMsg = Res.get_Default().GetString("Relationship.CanNotAddNewObject.ConstraintNotValid");
			strMsg = StringUtils.SetToken(strMsg, "FIELDNAME", constraintDef.get_Field());
			strMsg = StringUtils.SetToken(strMsg, "FIELDVALUE", strField);
			strMsg = StringUtils.SetToken(strMsg, "VALUECATEGORY", String.format("%s : %s", constraintDef.get_ValueCategory().toString(), constraintDef.get_Value()));
			strMsg = StringUtils.SetToken(strMsg, "VALUE", strValue);
			strMsg = StringUtils.SetToken(strMsg, "OPERATOR", constraintDef.get_ConstraintOperator().get_EnglishOperator());
			mi[0].AddError(strMsg, "ConstraintDef.IsConstraintValid", Siteview.ErrorSeverity.Critical);
		} 
		return bResult;
	}

	/**
	 * Identity comparison of enum values; no resolution happens here.
	 */
	public Boolean IsFieldACategory(ValueSources vs) {
		return this.m_constFieldCategory == vs;
	}

	public Boolean IsValueACategory(ValueSources vs) {
		return this.m_constValueCategory == vs;
	}

	/**
	 * Resolves the left side against busOb under the field category and returns ValueResolver's
	 * success flag; the resolved string comes back through strResult[0].
	 */
	public Boolean ResolveField(BusinessObject busOb, String[] strResult) {
		String[] strTemp = new String[1];
		Boolean isSuccessful = ValueResolver.get_Singleton().ResolveValueAsString(get_Field(), 
				get_FieldCategory(), 
				busOb, 
				strTemp);
		strResult[0] = strTemp[0];
		return isSuccessful;
	}

	/**
	 * The empty string maps to None, which Deserialize later promotes to Field. A null argument
	 * would fail on equals, so callers must pass a non-null string.
	 */
	public static ValueSources ResolveFieldCategoryFromString(String strCategory) {
		if (strCategory.equals(""))
			return ValueSources.None; 
		return XmlConstraintFieldCategory.ToCategory(strCategory);
	}

	/**
	 * Finds the field that supplies the right-hand value on defBusOb. Literal, Function and Token
	 * values have no field and throw; Rule returns null. Field looks the value up by name, and
	 * ParentRecId uses the parent id field, both with link fields swapped for LinkID. RecId
	 * returns the id field; any other category returns null.
	 */
	public FieldDef ResolveFieldUsedForValue(BusinessObjectDef defBusOb) {
		FieldDef fieldDef = null;
		if (get_ValueCategory() == ValueSources.Literal || 
				get_ValueCategory() == ValueSources.Function || 
				get_ValueCategory() == ValueSources.Token) {
			throw new SiteviewException(Res.get_Default().GetString("ConstraintDef.ValueSideNotFromField"), "ConstraintDef.ResolveFieldUsedForValue", null);
		} 
		if (get_ValueCategory() == ValueSources.Rule) {
			return fieldDef;
		} 
		if (get_ValueCategory() == ValueSources.Field) {
			fieldDef = defBusOb.GetField(get_Value());
			return CheckForLinkField(fieldDef);
		} 
		if (get_ValueCategory() == ValueSources.RecId) {
			fieldDef = defBusOb.get_IdField();
		} else if (get_ValueCategory() == ValueSources.ParentRecId) {
			fieldDef = defBusOb.get_ParentIdField();
			return CheckForLinkField(fieldDef);
		} 
		return fieldDef;
	}

	/**
	 * No business object is available here, so the field-based categories throw instead of
	 * resolving. The success flag from the resolver is discarded.
	 */
	public String ResolveValue() {
		String strResult = "";
		if (get_ValueCategory() == ValueSources.Field || get_ValueCategory() == ValueSources.RecId || get_ValueCategory() == ValueSources.ParentRecId) {
			throw new SiteviewException(Res.get_Default().GetString("ConstraintDef.CannotResolveFieldValue"), "ConstraintDef.ResolveValue", null);
		} 
		String[] strTemp = new String[1];
		ValueResolver.get_Singleton().ResolveValueAsString(get_Value(), get_ValueCategory(), strTemp);
		strResult = strTemp[0];
		return strResult;
	}

	/**
	 * Resolves the right side against busOb and reports success through the return value; the
	 * string goes to strResult[0].
	 */
	public Boolean ResolveValue(BusinessObject busOb, String[] strResult) {
		String[] strTemp = new String[1];
		Boolean isSuccessful = ValueResolver.get_Singleton().ResolveValueAsString(get_Value(), get_ValueCategory(), busOb, strTemp);
		strResult[0] = strTemp[0];
		return isSuccessful;
	}

	/**
	 * Variant for object construction: the builder, parent id and parent name are passed to the
	 * resolver instead of an existing object.
	 */
	public Boolean ResolveValue(BusObBuilder bob, String strParentId, String strParentName, String[] strResult) {
		String[] strTemp = new String[1];
		Boolean isSuccessful = ValueResolver.get_Singleton().ResolveValue(get_Value(), bob, strParentId, strParentName, get_ValueCategory(), strTemp);
		strResult[0] = strTemp[0];
		return isSuccessful;
	}

	/**
	 * Unlike ResolveFieldCategoryFromString, there is no special case for the empty string.
	 */
	public static ValueSources ResolveValueCategoryFromString(String strCategory) {
		return XmlConstraintValueCategory.ToCategory(strCategory);
	}

	/**
	 * The operator and categories are written in upper case. Special is written only for
	 * categories other than None and Field, so a Field category round-trips through Deserialize's
	 * default; From is always written.
	 */
	@Override
	public DefSerializer Serialize(DefSerializer serialNode) {
		serialNode.SetCoreProperty("Operator", this.m_operator.get_EnumOperator().toString().toUpperCase());
		serialNode.SetCoreProperty("Enforced", this.m_bConstraintEnforced);
		serialNode.SetCoreProperty("SourceValueRequired", this.m_bSourceValueRequired);
		if (this.m_constFieldCategory != ValueSources.None && this.m_constFieldCategory != ValueSources.Field)
			serialNode.SetGeneralProperty("ConstraintField", "Special", this.m_constFieldCategory.toString().toUpperCase()); 

		serialNode.SetGeneralProperty("ConstraintField", this.m_strField);
		serialNode.SetGeneralProperty("ConstraintValue", "From", this.m_constValueCategory.toString().toUpperCase());
		serialNode.SetGeneralProperty("ConstraintValue", this.m_strValue);
		return serialNode;
	}

	/**
	 * Structural checks with High severity: a None field category; an empty field unless the
	 * category is RecId or ParentRecId; a None value category; an empty value unless the category
	 * is RecId, ParentRecId or Literal. Returns false if the list, including anything the base
	 * added, has errors or warnings.
	 */
	@Override
	protected Boolean Validate(IDefinition parentDef) {
		super.Validate(parentDef);
		String strMsg = "";
		if (this.m_constFieldCategory == ValueSources.None) {
			strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.InvalidFieldCategory");
			AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
		}  
		if (this.m_constFieldCategory != ValueSources.ParentRecId && this.m_constFieldCategory != ValueSources.RecId && this.m_strField.equals("")) {
			strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.InvalidFieldValue");
			AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
		} 
		if (this.m_constValueCategory == ValueSources.None) {
			strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.InvalidValueCategory");
			AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
		} 
		if (this.m_constValueCategory != ValueSources.ParentRecId && this.m_constValueCategory != ValueSources.RecId && this.m_constValueCategory != ValueSources.Literal && this.m_strValue.equals("")) {
			strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.InvalidValue");
			AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
		} 
		return !get_MessageList().get_HasErrorsOrWarnings();
	}

	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource) {
		DefinitionStatus defStatus;
		String strParentName;
		String strParentField;
		String[] strTemp;
		String strField;
		super.get_MessageList().Clear();
		super.Validate(parentDef, valSource);
		String strMsg = "";
		if (!StringUtils.IsEmpty(this.m_strField)) {
			String strBusOb = "";
			strField = "";
			strTemp = new String[1];
			String[] strTemp1 = new String[1];
			Field.SplitBusObField(this.m_strField, strTemp, strTemp1);
			strBusOb = strTemp[0];
			strField = strTemp1[0];
			// An unqualified field such as "Status" is rejected here, and its status is not looked
			// up.
			if (StringUtils.IsEmpty(strBusOb)) {
				strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.FieldMustBeFullyQualified");
				strMsg = StringUtils.SetToken(strMsg, "FIELDNAME", this.m_strField);
				AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
			} else {
				defStatus = valSource.GetFieldStatus(this.m_strField);
				strMsg = "";
				// Parent statuses Existing, Modified and New are acceptable. Otherwise NotFound,
				// Renamed and Deleted each choose a message; any other status leaves strMsg empty,
				// and nothing is reported below.
				if (defStatus.get_ParentStatus().get_Status() != DefStatus.Existing &&
						defStatus.get_ParentStatus().get_Status() != DefStatus.Modified && 
						defStatus.get_ParentStatus().get_Status() != DefStatus.New) {
					if (defStatus.get_ParentStatus().get_Status() == DefStatus.NotFound) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ParentNotFound");
					} else if (defStatus.get_ParentStatus().get_Status() == DefStatus.Renamed) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ParentRenamed");
					} else if (defStatus.get_ParentStatus().get_Status() == DefStatus.Deleted) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ParentDeleted");
					} 
					strParentName = "";
					// Without a resolved parent definition, the business object part of the
					// reference itself supplies the parent name token.
					if (defStatus.get_ParentStatus().get_Definition() != null) {
						strParentName = defStatus.get_ParentStatus().get_Definition().get_Name();
					} else {
						strParentField = "";
						strTemp = new String[1];
						strTemp1 = new String[1];
						Field.SplitBusObField(this.m_strField, strTemp, strTemp1);
						strParentName = strTemp[0];
						strParentField = strTemp1[0];
					} 
					strMsg = StringUtils.SetToken(strMsg, "FIELDPARENTNAME", strParentName);
				} else if (defStatus.get_Status() == DefStatus.NotFound) {
					strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.FieldMissing");
				} 

				if (!StringUtils.IsEmpty(strMsg)) {
					strMsg = StringUtils.SetToken(strMsg, "FIELDNAME", this.m_strField);
					AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
				} 
			} 
		} 
		// Literal values and empty values skip reference checks entirely.
		if (get_ValueCategory() != ValueSources.Literal && !StringUtils.IsEmpty(this.m_strValue)) {
			if (get_ValueCategory() == ValueSources.RecId || get_ValueCategory() == ValueSources.ParentRecId || get_ValueCategory() == ValueSources.Field) {
				defStatus = valSource.GetFieldStatus(this.m_strValue);
				strMsg = "";
				if (defStatus.get_ParentStatus().get_Status() != DefStatus.Existing &&
						defStatus.get_ParentStatus().get_Status() != DefStatus.Modified && 
						defStatus.get_ParentStatus().get_Status() != DefStatus.New) {
					if (defStatus.get_ParentStatus().get_Status() == DefStatus.NotFound) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ValueParentNotFound");
					} else if (defStatus.get_ParentStatus().get_Status() == DefStatus.Renamed) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ValueParentRenamed");
					} else if (defStatus.get_ParentStatus().get_Status() == DefStatus.Deleted) {
						strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ValueParentDeleted");
					} 
					strParentName = "";
					if (defStatus.get_ParentStatus().get_Definition() != null) {
						strParentName = defStatus.get_ParentStatus().get_Definition().get_Name();
					} else {
						strParentField = "";
						strTemp = new String[1];
						String[] strTemp1 = new String[1];
						Field.SplitBusObField(this.m_strValue, strTemp, strTemp1);
						strParentName = strTemp[0];
						strParentField = strTemp1[0];    
					} 
					strMsg = StringUtils.SetToken(strMsg, "FIELDPARENTNAME", strParentName);
				} else if (defStatus.get_Status() == DefStatus.NotFound) {
					strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.FieldValueMissing");
				} 

				if (!StringUtils.IsEmpty(strMsg)) {
					strMsg = StringUtils.SetToken(strMsg, "VALUE", this.m_strValue);
					AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
				} 
			} else if (!ValueSourceExists(valSource)) {
				strMsg = Res.get_Default().GetString("ValidationErrors.ConstraintDef.ValueMissing");
				strMsg = StringUtils.SetToken(strMsg, "VALUE", this.m_strValue);
				AddValidationMessage(Boolean.valueOf(false), "ConstraintDef.Validate", Siteview.ErrorSeverity.High, strMsg, parentDef);
			} 
		} 
		return !get_MessageList().get_HasErrorsOrWarnings();
	}

	/**
	 * Returns false early in two cases and true otherwise. The first is a new object whose
	 * constraint value names its own id field. The second is an Equals constraint whose value did
	 * not resolve or is empty while its field on the target is the id field, a link field or a
	 * link sub-field. The target lookup mirrors BuildConstraintsForQuery, including the group
	 * substitution.
	 */
	public static Boolean ValidateConstraints(ICollection collConstraints, BusinessObject busObCurrent, String strTarget) {
		String strValue;
		Boolean bConstraintMet = true;
		BusinessObjectDef busObDef = null;
		busObDef = (BusinessObjectDef)busObCurrent.get_Def().get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName("BusinessObjectDef", strTarget, "(Role)"));
		if (busObDef.get_ParentOfGroup()) {
			busObDef = (BusinessObjectDef)busObCurrent.get_Def().get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByName("GroupBusinessObjectDef", strTarget, "(Role)"));
		} 
		IEnumerator enumerator = null;
		ConstraintDef constraintDef = null;
		enumerator = collConstraints.GetEnumerator();
		while (enumerator.MoveNext()) {
			constraintDef = (ConstraintDef)enumerator.get_Current();
			strValue = "";
			// For example, a new object whose constraint value is its own RecID field fails at
			// once, before any resolution.
			if (busObCurrent.get_IsNew() && constraintDef.get_ValueComesFromField()) {
				Field field = busObCurrent.GetField(constraintDef.get_Value());
				if (field != null && field.get_Id().equals(busObCurrent.get_Def().get_IdField().get_Id())) {
					return false;
				} 
			} 
			String[] strTemp = new String[1];
			Boolean bSuccess = constraintDef.ResolveValue(busObCurrent, strTemp);
			strValue = strTemp[0];
			// Only Equals constraints are checked; other operators with unresolved values never
			// cause a false result.
			if (bConstraintMet && (!bSuccess || StringStaticWrapper.IsNullOrEmpty(strValue)) && constraintDef.get_ConstraintOperator().get_EnumOperator() == Operators.Equals) {
				FieldDef fieldDef = constraintDef.GetAppropriateField(busObDef);
				if (fieldDef.get_Id().equals(busObDef.get_IdField().get_Id()) || 
						fieldDef.get_IsLinkField() || 
						(fieldDef.get_IsSubField() && fieldDef.get_SubFieldParent().get_IsLinkField())) {
					return false;
				} 
			} 
		} 
		return bConstraintMet;
	}

	/**
	 * Literal always exists. Function needs a non-null value from the system functions, and Token
	 * needs the token service to know the name. Every other category returns false.
	 */
	public Boolean ValueSourceExists(IValidationSources valSource) {
		if (get_ValueCategory() == ValueSources.Literal)
			return true; 
		if (get_ValueCategory() == ValueSources.Function) {
			return valSource.get_Orchestrator().get_SystemFunctions().GetSystemValue(this.m_strValue) != null;
		} 
		if (get_ValueCategory() == ValueSources.Token) {
			return valSource.get_Orchestrator().get_TokenService().TokenExists(this.m_strValue);
		} 
		return false;
	}

	/**
	 * Static name of the definition class, separate from the "Constraint" serialization name
	 * below.
	 */
	public static String get_ClassName() {
		return "ConstraintDef";
	}

	public Boolean get_ConstrainedEnforced() {
		return this.m_bConstraintEnforced;
	}

	/**
	 * Every setter follows this order: ConfirmEditMode before assigning, SetDefDirty(true) after.
	 */
	public void set_ConstrainedEnforced(Boolean value) {
		ConfirmEditMode();
		this.m_bConstraintEnforced = value;
		SetDefDirty(true);
	}

	public Operator get_ConstraintOperator() {
		return this.m_operator;
	}

	public void set_ConstraintOperator(Operator value) {
		ConfirmEditMode();
		// The Operator instance is stored by reference; CopyContents is where cloning happens.
		this.m_operator = value;
		SetDefDirty(true);
	}

	public String get_EnglishOperator() {
		return this.m_operator.get_EnglishOperator();
	}

	public String get_Field() {
		return this.m_strField;
	}

	public void set_Field(String value) {
		ConfirmEditMode();
		this.m_strField = value;
		SetDefDirty(true);
	}

	public ValueSources get_FieldCategory() {
		return this.m_constFieldCategory;
	}

	public void set_FieldCategory(ValueSources value) {
		ConfirmEditMode();
		this.m_constFieldCategory = value;
		SetDefDirty(true);
	}

	/**
	 * Constraints are identified by their content, so the base does not require a name or id.
	 */
	@Override
	protected Boolean get_RequiresNameAndId() {
		return false;
	}

	/**
	 * Element name used when serializing, while "ConstraintDetails" roots the specific properties.
	 */
	public String get_SerializeClassName() {
		return "Constraint";
	}

	@Override
	public String get_SerializeSpecificPropertyRoot() {
		return "ConstraintDetails";
	}

	public Boolean get_SourceValueRequired() {
		return this.m_bSourceValueRequired;
	}

	public void set_SourceValueRequired(Boolean value) {
		ConfirmEditMode();
		this.m_bSourceValueRequired = value;
		SetDefDirty(true);
	}

	public String get_Value() {
		return this.m_strValue;
	}

	public void set_Value(String value) {
		ConfirmEditMode();
		this.m_strValue = value;
		SetDefDirty(true);
	}

	public ValueSources get_ValueCategory() {
		return this.m_constValueCategory;
	}

	public void set_ValueCategory(ValueSources value) {
		ConfirmEditMode();
		this.m_constValueCategory = value;
		SetDefDirty(true);
	}

	/**
	 * True for RecId, Field and ParentRecId, the same three categories that ResolveValue() rejects
	 * and that Validate checks through GetFieldStatus.
	 */
	public Boolean get_ValueComesFromField() {
		if (this.m_constValueCategory == ValueSources.RecId || 
				this.m_constValueCategory == ValueSources.Field || 
				this.m_constValueCategory == ValueSources.ParentRecId) {
			return true;
		} 
		return false;
	}
}

package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.BusinessLogic.Res;
import Siteview.DefSerializer;
import Siteview.DefStatus;
import Siteview.DefinitionStatus;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.NotificationCategories;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlValueFromCategory;

import clr.System.StringStaticWrapper;

import system.Collections.IEnumerator;

/** 
 Value that identifies a field or the current object or field.

*/
public class FieldValue extends LiteralValue
{
	/**
	 * Tag names for this value's XML; Serialize and Deserialize spell the same texts inline.
	 */
	private class Tags
	{
		public String From = "From";
		public String CurrentField = "CURRENTFIELD";
		public String Field = "FIELD";
		public String Value = "Value";
	}

	/**
	 * Field is the default source. Deserialize falls back to it whenever the From property is
	 * empty.
	 */
	private ValueFrom m_valFrom = ValueFrom.Field;

	/**
	Creates an empty FieldValue.
	
	@param orchestrator The orchestrator.
	*/
	public FieldValue(BllOrchestrator orchestrator)
	{
	super(orchestrator);
	}
	/**
	Creates a FieldValue.
	
	@param orchestrator The orchestrator.
	@param currentField True is the CurentField is to be used; 
	otherwise, False.
	@param fieldRef A field reference, 
	e.g., "Incident.Status".
	
	 If <B>currentField</B> is True, the CurrentField 
	is used and a FieldReference may be passed in 
	without error.
	*/
	
	public FieldValue(BllOrchestrator orchestrator, Boolean currentField, String fieldRef)
	{
	super(orchestrator, fieldRef);
	
	// currentField must not be null, since comparing it with true unboxes it. False keeps the
	// default Field source.
	if(currentField == true)

		m_valFrom = ValueFrom.CurrentField;
	
	}
	/**
	Copies FieldValue data from a source FieldValue.
	
	@param def An AggregateDef containing the source definition.
	*/
	protected void CopyContents(AggregateDef def)
	{
	super.CopyContents(def);
	
	// Only the value source is copied here; everything else comes from the base class copy above.
	FieldValue o = (FieldValue) def;
	ExceptionUtils.ThrowIfNullArgument(o, "def", "FieldValue.CopyContents");
	
	m_valFrom = o.m_valFrom;
	}
	/**
	Deserializes the FieldValue.
	
	@param serial The DefSerializer to use.
	*/
	public void Deserialize(DefSerializer serial)
	{
	String fromText = "";
	String[] fromValue = new String[1];
	
	serial.GetCoreProperty("From", fromValue);
	fromText = fromValue[0];
	
	// An empty From property means an ordinary field reference.
	if (!fromText.equals(""))
	{
	    
		m_valFrom = XmlValueFromCategory.ToCategory(fromText);
	
	}
	
	else

		m_valFrom = ValueFrom.Field;
	
	String strValue = "";
	
	// The field reference is read only in Field mode, mirroring Serialize, which writes it only
	// then. In CurrentField mode the stored value is left as it was.
	if(!get_UseCurrentField())
	{
	String[] fieldValue = new String[1];
	serial.GetCoreProperty(fieldValue);
	strValue = fieldValue[0];
	SetValue(strValue);
	}
	}
	/**
	Gets the data type for this FieldValue.
	
	@param evalBundle Resources to help in evaluation.
	
	@return The Siteview.SiteviewCategory code for the field.
	*/
	@Override
	public int GetDataType(EvaluationBundle evalBundle)
	{
	int dataType; //SiteviewCategory 
	
	// A current business object is required in both modes, even though the CurrentField branch
	// never reads it.
	ExceptionUtils.ThrowIfNullArgument(evalBundle.get_CurrentBusinessObject(), "evalBundle.CurrentBusinessObject", "FieldValue.GetDataType");
	
	if (this.get_UseCurrentField())
	{
	ExceptionUtils.ThrowIfNullArgument(evalBundle.get_CurrentField(), "evalBundle.CurrentField", "FieldValue.GetDataType");
	dataType = evalBundle.get_CurrentField().get_Def().get_Category();
	}
	else
	{
	// The reference is resolved through the bundle's associated relationship, the same way
	// GetSiteviewValue resolves it.
	dataType = evalBundle.get_CurrentBusinessObject().GetField(this.get_FieldRef(), evalBundle.get_AssociatedRelationship()).get_Def().get_Category();
	}
	
	return dataType;
	}
	/**
	Gets the SiteviewValue for this field.
	
	@param evalBundle Resources to help in evaluation.
	
	@return The Siteview.SiteviewValue in the field, or a blank 
	value if the field cannot be found.
	*/
	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
	// Field mode returns this blank value when there is no business object or no matching field.
	// CurrentField mode instead throws when the current field is missing.
	SiteviewValue val = SiteviewValue.get_Blank();
	
	if (this.get_UseCurrentField())
	{
	ExceptionUtils.ThrowIfNullArgument(evalBundle.get_CurrentField(), "evalBundle.CurrentField", "FieldValue.GetSiteviewValue");
	val = evalBundle.get_CurrentField().GetValue();
	}
	else
	{
	if (evalBundle.get_CurrentBusinessObject() != null)
	{
	Field field = evalBundle.get_CurrentBusinessObject().GetField(this.get_FieldRef(), evalBundle.get_AssociatedRelationship());
	
	if (field != null)
	val = field.GetValue();
	}
	}
	
	return val;
	}

	/**
	Registers notifications for changes to the referenced field and, 
	for fields of other objects, to the relationship that holds them.
	*/
	public void RegisterNotifications(String strCategory, String strTarget, String strDetails, BllDefinitionObject sourceDef)
	{
	// CurrentField values register no notifications at all.
	if (this.get_ValueType() != ValueFrom.CurrentField)
	{
		String busObName = "";
		String strField = "";
		String relationshipName = "";
	
	
		// Any rule using a field value registers for a change to that specific field.
		super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", this.get_FieldRef()), strDetails);

		// Non-current field values belonging to other objects register for notification of changes
		// to the relationship in which the field is found.
		String strLinkField = "";
		String[] tempObname_out = new String[1];
		String[] tempField_out = new String[1];
		String[] tempRel_out = new String[1];
		String[] tempLFld_out = new String[1];
		
		
		// The reference is split into object name, field name, relationship name and linked field.
		// Only the linked field and relationship decide the second registration.
		FieldUtils.SplitBusObField(this.get_FieldRef(), tempObname_out, tempField_out, tempRel_out, tempLFld_out);
		busObName = tempObname_out[0];
		strField = tempField_out[0];
		relationshipName = tempRel_out[0];
		strLinkField = tempLFld_out[0];
	
		// If this is a linked field, register on the host
		if (!strLinkField.equals(""))
		{
			super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", strLinkField), strDetails);
		}
		else
		{
			// If the source definition is an instance of the same object as this field, use
			// relationship string directly.
			
			if ((sourceDef != null) && (relationshipName.equals("")))
			{
				if (sourceDef instanceof BusinessObjectDef)
				{
					BusinessObjectDef bObDef = (BusinessObjectDef)sourceDef;
	
					// If this field is in the same object as the source, do nothing. A modification of the
					// field would be triggered, which is good enough.
					if ( (bObDef != null) && (StringStaticWrapper.Compare(busObName, sourceDef.get_Name()) != 0) )
					{
						// Determine what relationoships could be in the source that contain this field.
						IEnumerator enu = bObDef.get_RelationshipDefs().GetEnumerator();
						
						// The first relationship that can hold the object wins; later candidates
						// get no registration.
						while (enu.MoveNext() != false)
						{
							RelationshipDef rel = (RelationshipDef)enu.get_Current();
							if (rel.CanContainObjectOfType(busObName))
							{
									relationshipName = rel.get_Name();
									break;
							}
						}
					}
				}
			}
		
			// Without a relationship name, only the field-level notification above is registered.
			if (!relationshipName.equals(""))
			{
				super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Relationship#CurrentModified", relationshipName), strDetails);
			}
		}
	}
	
	}
	/**
	Serializes the FieldValue.
	
	@param serial The Siteview.DefSerializer to use.
	
	@return The serialized XML node.
	*/
	public DefSerializer Serialize(DefSerializer serial)
	{
	// Deserialize maps this From text back through XmlValueFromCategory.ToCategory.
	String strValue = "CURRENTFIELD";
	
	if(!get_UseCurrentField())
		strValue = "FIELD";
	
	serial.SetCoreProperty("From", strValue);
	
	// The reference is written only in Field mode; Deserialize reads it back under the same
	// condition.
	if(!get_UseCurrentField())
		serial.SetCoreProperty(get_FieldRef());
	
	return serial;
	}
	/**
	Unpacks the value and stores it.
	
	@param strValue The string representation 
	of the value.
	*/

	void SetValue(String strValue)
	{
	super.SetValue(new SiteviewValue(strValue));
	}
	/**
	Ensures the specified FieldReference exists.
	
	@param parentDef The definition that contains this definition.
	@param valSource The object that provides the value 
	mapping (null indicates database mapping).
	
	@return True is there is no problem; otherwise, False if 
	field validation fails.
	*/
	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
	super.Validate(parentDef, valSource);
	
	DefinitionStatus fieldStatus;
	// The status is looked up before the mode check, so valSource is used in both modes.
	fieldStatus = valSource.GetFieldStatus(this.get_Value().toString());
	
	// <FieldRef> validation is not performed if using the current field or its the current field.
	if (!get_UseCurrentField() && (fieldStatus != null))
	{
	String strText = "";
	// Only a parent status outside Existing, Modified and New produces a parent message. Any such
	// status other than NotFound, Renamed or Deleted leaves the text empty and adds nothing.
	if((fieldStatus.get_ParentStatus().get_Status() != DefStatus.Existing) && (fieldStatus.get_ParentStatus().get_Status() != DefStatus.Modified) && (fieldStatus.get_ParentStatus().get_Status() != DefStatus.New))
	{
	if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.NotFound)
		strText = Res.get_Default().GetString("ValidationErrors.FieldValue.ParentNotFound");
	else if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.Renamed)
		strText = Res.get_Default().GetString("ValidationErrors.FieldValue.ParentRenamed");
	else if (fieldStatus.get_ParentStatus().get_Status() == DefStatus.Deleted)
		strText = Res.get_Default().GetString("ValidationErrors.FieldValue.ParentDeleted");
	
	String strBusOb = "";
	// Without a parent definition, the object name is taken from the reference itself.
	if(fieldStatus.get_ParentStatus().get_Definition() != null)
		strBusOb = fieldStatus.get_ParentStatus().get_Definition().get_Name();
	else{
	String strField = "";
	String[] tempObname_out = new String[1];
	String[] tempField_out = new String[1];
    Field.SplitBusObField(this.get_Value().toString(), tempObname_out, tempField_out);
    strBusOb = tempObname_out[0];
    strField = tempField_out[0];
	}
	
	strText = StringUtils.SetToken(strText, "FIELDPARENTNAME", strBusOb);
	}
	else if (fieldStatus.get_Status() == DefStatus.NotFound)
		strText = Res.get_Default().GetString("ValidationErrors.FieldValue.FieldMissing");
	
	if (!StringUtils.IsEmpty(strText))
	{
	strText = StringUtils.SetToken(strText, "NAME", this.get_Value().toString());
	// The rule type comes from cargo on the parent definition and fills the RULETYPE token only
	// when present.
	String text = (String)parentDef.GetCargo(RuleDef.RuleTypeCargo);
	if (!StringUtils.IsEmpty(text))
		strText = StringUtils.SetToken(strText, "RULETYPE", text);
	
	AddValidationMessage(false, "FieldValue.Validate", ErrorSeverity.High, strText, parentDef);
	}
	}
	
	// The result covers every message in the list, including any added by the base validation. A
	// warning alone also gives false.
	return !super.get_MessageList().get_HasErrorsOrWarnings();
	}
	/**
	Gets the name of the class.
	*/
	public static String get_ClassName()
	{
	return "FieldValue";
	}
	/**
	Gets the SiteviewCategory enumeration code for the data type.
	
	@return The text category code (4).
	*/
	@Override
	public int get_DataType()
	{
	// This is the declared type only; GetDataType(EvaluationBundle) returns the referenced field's
	// actual category.
	return 4;
	}
	/**
	Gets the field reference.
	*/
	public String get_FieldRef()
	{
	// In CurrentField mode this returns whatever value was stored, which evaluation does not read.
	return this.get_Value().toString();
	}
	public void set_FieldRef(String value)
	{
	this.ConfirmEditMode();
	
	
	this.set_Value(new SiteviewValue(value));
	this.SetDefDirty(true);
	}
	/**
	Gets the value as serialized to XML (the field reference).
	*/
	@Override
	public String get_SerializableValue()
	{
	return this.get_FieldRef();
	}
	/**
	Gets the name used when serializing the rule to XML.
	*/
	@Override
	public String get_SerializeClassName()
	{
	return "Value";
	}
	/**
	Gets or sets a value that indicates whether to use the CurrentField 
	for the value source.
	*/
	public Boolean get_UseCurrentField()
	{
	// Any source other than CurrentField is treated as a field reference.
	return m_valFrom == ValueFrom.CurrentField;
	}
	public void set_UseCurrentField(Boolean value)
	{
	this.ConfirmEditMode();
	// value must not be null; the comparison unboxes it.
	if(value == true)
		m_valFrom = ValueFrom.CurrentField;
	else
		m_valFrom = ValueFrom.Field;
	
	this.SetDefDirty(true);
	}
	/**
	Gets the source type for this value.
	*/
	public ValueFrom get_ValueType()
	{
	return m_valFrom;
	}
}

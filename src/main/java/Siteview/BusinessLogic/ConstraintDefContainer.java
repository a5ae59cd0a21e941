package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.FieldValue;
import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.FieldUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.NotificationCategories;
import Siteview.SerializableDef;
import Siteview.SiteviewQuery;
import Siteview.Xml.ValueSources;

import system.Activator;
import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;
import system.Xml.XmlElement;

/** 
   The <b>ConstraintDefContainer</b> class maintains a list of <b>ConstriantDef</b> objects and provides functionality to serialize, deserialize, 
   clone and make copies of itself.
   
   @see		ConstraintDef
*/
public class ConstraintDefContainer extends BllDefinitionObject
{
	/**
	 * SetDefDirty marks this owner dirty together with the container.
	 */
	private SerializableDef m_ParentDef;
	private ArrayList m_listConstraints = new ArrayList();

	public ConstraintDefContainer(BllOrchestrator orch, SerializableDef def) {
		super(orch);
		m_ParentDef = def;

	}

	/** Serialization tag names. */
	private class Tags
	{
		public String ConstraintList = "ConstraintList";
	}

	/**
     Add an additional constraint to this object's list.
     
     @param 	constraint - ConstraintDef
     @return 	Integer - returns a zero-based index into the list of constraints item list.
     
     @see 		ConstraintDef
  */
	public Integer AddConstraint(ConstraintDef constraint)
	{
		// Edit mode is confirmed before the list changes.
		ConfirmEditMode();
		// Add returns the zero-based index of the new entry, so the first constraint added returns
		// 0.
		Integer nRet = m_listConstraints.Add(constraint);
		SetDefDirty(true);
		return nRet;
	}

	/**
     Builds a series of criteria and expressions for the supplied query based on the list of business object constraints.
     
     @param query -- To query to build the cosntraints for
     @param busObCurrent - The current business object.
     @param strToBO - The value to compare against, or null
     @param fvSourceField - The source field whose business object the constraints apply to
     
     
     @return 	   XmlElement - the built constraints
  */
	public XmlElement BuildConstraintsForQuery(SiteviewQuery query, BusinessObject busObCurrent,
			String strToBO, FieldValue fvSourceField)
	{
		String strToBusOb = "", strToField = "";
		String[] busObOut = new String[1], fieldOut = new String[1];
		// fvSourceField must not be null. Only the business object part of its field reference is
		// passed on.
		Field.SplitBusObField(fvSourceField.get_FieldRef(), busObOut, fieldOut);
		strToBusOb = busObOut[0];
		strToField = fieldOut[0];
		// A null strToBO selects the overload that takes no comparison value.
		if (strToBO == null)
			return ConstraintDef.BuildConstraintsForQuery(m_listConstraints, query, busObCurrent,strToBusOb);
		else
			return ConstraintDef.BuildConstraintsForQuery(m_listConstraints, query, busObCurrent,strToBusOb, strToBO);
	
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);

		ConstraintDefContainer cdco = (ConstraintDefContainer) def;
		// The list is cleared first so the copy mirrors the source instead of appending to it.
		m_listConstraints.Clear();

		IEnumerator it1 = cdco.m_listConstraints.GetEnumerator();
		while (it1.MoveNext()) {
			ConstraintDef def2 = (ConstraintDef) it1.get_Current();
			// Each constraint is cloned with this container's orchestrator, so the copy shares no
			// ConstraintDef instances with the source.
			def2 = (ConstraintDef) def2.Clone(super.get_Orchestrator());
			m_listConstraints.Add(def2);
		}

		// The new owner takes over dirty propagation from the source's parent.
		m_ParentDef = defOwner;
	}

	/**
     Passes the named reference correction on to every constraint in the list.
     
     @param correction - NamedReferenceCorrection
     @param bJustCollect - Boolean - a lot of correcting of named references is a two-phased process so this boolean allows 
                                    us to invoke methods when reference data has to be collected.
     @see  		 NamedReferenceCorrection
  */
	@Override
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		IEnumerator it1 = m_listConstraints.GetEnumerator();
		while (it1.MoveNext()) {
			ConstraintDef def = (ConstraintDef) it1.get_Current();
			def.CorrectNamedReference(correction, bJustCollect);
		}
	}

	/**
     Creates a clone object and returns the object.
     
     @param orch - BllOrchestrator
     @return    IDefinition 
  */
	@Override
	protected IDefinition CreateCloneObject(BllOrchestrator orch)
	{
		// The second constructor argument stays null, so the clone starts with no parent def.
		Object[] args = new Object[2];
		args[0] = orch;
		// super.getClass() returns the runtime class, so a subclass is cloned as that subclass.
		return (DefinitionObject) Activator.CreateInstance(
				Type.GetType(super.getClass().getName()), args);
	}

	/**
    Deserialization procedure.
    
    @param serial - DefSerializer
 */
	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		ArrayList[] items = new ArrayList[1];
		// The tag must match the one Serialize writes. The deserialized list replaces the current
		// one outright.
		serial.GetGeneralListProperty("ConstraintList", items,Type.GetType(ConstraintDef.class.getName()), this);
		m_listConstraints = items[0];
	}

	/**
    Deserialize factory method.
    @param serial reader
    
    Retrieves the BllOrchestrator from the serializer, creates a container for the parent def,
    deserializes it and passes the object back to the caller.
    
 */
	public static SerializableDef DeserializeCreate(DefSerializer serial,
			SerializableDef defParent)
	{
		// The orchestrator must already be stored as cargo under "BllOrchestrator"; otherwise an
		// ArgumentException is thrown.
		BllOrchestrator orch = (BllOrchestrator) serial
				.RetrieveCargo("BllOrchestrator");
		if (orch == null)
			throw new ArgumentException(
					Res.get_Default().GetString(
							"SerializationError.OrchestratorNotFound"),
					"serial");
		ConstraintDefContainer constraints = new ConstraintDefContainer(orch,
				defParent);
		constraints.Deserialize(serial);

		return constraints;
	}

	/**
     Registers a notification for every constraint whose value comes from a field.
     
     @param strCategory -- The event category 
     @param strTarget  -- The target of the event
     @param strDetails - string - The event details
   
  */
	public void RegisterNotifications(String strCategory, String strTarget,
			String strDetails)
	{
		IEnumerator it1 = m_listConstraints.GetEnumerator();
		while (it1.MoveNext()) {
			ConstraintDef def = (ConstraintDef) it1.get_Current();
			// Null entries are skipped, and only constraints whose value comes from a field
			// register a notification.
			if (def != null) {
				if (ValueSources.Field == def.get_ValueCategory()) {
					String strField = null;
					String strSource = def.get_Value();
					String strPurpose = "";
					String[] fieldOut = new String[1], subFieldOut = new String[1];
					FieldUtils.SplitFieldSubFieldPurpose(def.get_Value(), fieldOut, subFieldOut);
					strField = fieldOut[0];
					strPurpose = subFieldOut[0];
					// When the value carries a purpose part, only the field part is registered as
					// the source; otherwise the whole value is used.
					if (strPurpose != null && !strPurpose.equals("")) {
						strSource = strField;
					}
					super.get_Orchestrator().get_Notifier().RegisterNotification(strCategory, strTarget, NotificationCategories.BuildSource("Field:", strSource),strDetails);
				}
			}
		
		}
	}

	/**
    Remove all ConstraintDef objects from the list.
    
  */
	public void RemoveAllConstraints()
	{
		ConfirmEditMode();
		m_listConstraints.Clear();
		SetDefDirty(true);
	}

	/**
    Remove the supplied constraint from the list.
    
    @param constraint - ConstraintDef - The constraint object to be removed.
    @return Returns true if the object was removed.
 */
	public Boolean RemoveConstraint(ConstraintDef constraint)
	{
		ConfirmEditMode();

		// Contains is checked first so the def is marked dirty only when something is actually
		// removed; an absent constraint returns false.
		boolean bRet = m_listConstraints.Contains(constraint);
		if (bRet) {
			m_listConstraints.Remove(constraint);
			SetDefDirty(true);
		}
		return bRet;
	}
	
	/**
    Remove the constraint at the supplied index; an index out of range is ignored.
    
    @param iIndex - Integer - THe index to the constraint item to remove.
 */
	public void RemoveConstraintAt(Integer iIndex)
	{
		ConfirmEditMode();
		// An out-of-range index changes nothing and leaves the def clean. A null index throws when
		// unboxed.
		if (iIndex >= 0 && iIndex < m_listConstraints.get_Count()) {
			m_listConstraints.RemoveAt(iIndex.intValue());
			SetDefDirty(true);
		}
	}

	/**
    Serialization.
    @param serial - DefSerializer
 */
	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		serial = super.Serialize(serial);

		// An empty list writes no ConstraintList property at all.
		if (m_listConstraints.get_Count() > 0)
			serial.SetGeneralListProperty("ConstraintList", m_listConstraints,
					Type.GetType(ConstraintDef.class.getName()));

		return serial;
	}

	/**
    Set this def and the parent def dirty.
    
    @see  		 IDefinition
  */
	@Override
	public void SetDefDirty(Boolean bDefDirty)
	{
		super.SetDefDirty(bDefDirty);
		// Both true and false are passed on to the parent, so clearing the flag here also clears
		// it on the parent.
		if (m_ParentDef != null)
			m_ParentDef.SetDefDirty(bDefDirty);
	}

	/**
  Validates this container and each constraint in its list.
  
  @param	parentDef - IDefinition
  @param	valSource - IValidationSources
  @return 	Boolean - true if there are no errors or warnings
  
  @see 		IValidationSources
  @see  		IDefinition
  @see   	SerializableDef
*/
	@Override
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);

		IEnumerator it1 = m_listConstraints.GetEnumerator();
		while (it1.MoveNext()) {
			ConstraintDef def = (ConstraintDef) it1.get_Current();
			// Each constraint is validated through the base class against the same parentDef.
			super.Validate(def, parentDef,valSource);
		}

		// Warnings also make this return false, not only errors.
		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	/**
  Returns number of ConstraintDef objects in the list.
  
  @return	Integer 
*/
	public Integer get_ConstraintCount()
	{
		return m_listConstraints.get_Count();
	}

	/**
  Returns read-only collection of ConstraintDef objects.
  
  @return ICollection 
  
  @see 		ConstraintDef
  @see   	ICollection 
  @see		ArrayList
*/

	public ICollection get_Constraints()
	{
		return ArrayList.ReadOnly(m_listConstraints);
	}

	/**
  Returns true if this object is in edit mode otherwise, returns false.
  
  @return Boolean 
  
  @see		BllDefinitionObject
  @see		DefinitionObject 
*/

	@Override
	public Boolean get_EditMode()
	{
		return super.get_EditMode();
	}

	@Override
	public void set_EditMode(Boolean value)
	{
		// The edit mode is pushed down to every constraint so that they stay editable or locked
		// together with the container.
		super.set_EditMode(value);

		IEnumerator it1 = m_listConstraints.GetEnumerator();
		while (it1.MoveNext()) {
			ConstraintDef def = (ConstraintDef) it1.get_Current();
			def.set_EditMode(value);
		}
	}

	/**
  Accessor by index to the ConstraintDef item list.
  
  @param nIndex - Integer (index)
  @return ConstraintDef object
*/
	public ConstraintDef get_Item(Integer nIndex)
	{
		// There is no range check here, unlike RemoveConstraintAt.
		return (ConstraintDef) m_listConstraints.get_Item(nIndex);
	}

	public void set_Item(Integer nIndex, ConstraintDef value)
	{
		ConfirmEditMode();

		// A null value is ignored: the list is unchanged and the def is not marked dirty.
		if (value != null) {
			m_listConstraints.set_Item(nIndex, value);
			SetDefDirty(true);
		}
	}


	/**
  Returns the name and Ids are not required.
  @return Boolean - false 
  
  @see		ConstraintDef  
  
*/
	protected Boolean get_RequiresNameAndId()
	{
		// Constraint lists are not required to carry a name or an id.
		return false;
	}

	/**
  Returns the name of this class as it exists in a def file.
  @return String 
  
*/
	public String get_SerializeClassName()
	{
		// This is the same name as the list tag used by Serialize and Deserialize.
		return "ConstraintList";
	}

}

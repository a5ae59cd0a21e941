package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Properties.Resources;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.DefinitionObject;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldEventDefEventTypes;
import Siteview.FieldUtils;
import Siteview.IQueryResult;
import Siteview.MessageInfoList;
import Siteview.MetaDbHint;
import Siteview.Notification;
import Siteview.NotificationCategories;
import Siteview.Operators;
import Siteview.PlaceHolder;
import Siteview.QueryRelationshipInfo;
import Siteview.QueryRequestField;
import Siteview.RelationshipEventDefEventTypes;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.SiteviewQueryOrderByField;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.UpdateResult;
import Siteview.Xml.BusinessObjectLink;
import Siteview.Xml.BusinessObjectShell;
import Siteview.Xml.EventItem;
import Siteview.Xml.QueryJoinCategory;
import Siteview.Xml.RelationshipCategory;
import Siteview.Xml.UpdatePackage;
import Siteview.Xml.ValueSources;
import Siteview.Xml.XmlRelationshipCategory;
import Siteview.Xml.XmlWrapper;

import clr.System.StringStaticWrapper;

import java.util.List;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IComparer;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.DateTime;
import system.Type;
import system.Xml.XmlElement;

/** 
 Represents a Relationship between Business Objects of different types or categories.
*/
public class Relationship extends MetaObject
{
  /**
   * One pending link change of a link-based relationship, kept until CollectLinkBasedUpdates turns
   * it into a link insert or delete. Entries are matched by Id only, ignoring case and surrounding
   * spaces.
   */
  protected class LinkInfo
  {
  	public String ClassName = "";
  	public String Id = "";
  	public String Reason = "";
  	/**
  	 * Passed to BusinessObjectLink as the target's VRId. Every constructor call in this class
  	 * passes the business object id here as well.
  	 */
  	public String VRId = "";
  
  	public LinkInfo(String strClassName, String strId, String vrid)
  	{
  	    VRId = vrid;
  	    ClassName = strClassName;
  	    Id = strId;
  	}
  
  	/**
  	 * Both ids are trimmed and compared ignoring case, so " AB12 " matches "ab12". A null strId
  	 * throws NullPointerException.
  	 */
  	public Boolean IsItem(String strId)
  	{
  	    return (0 == StringStaticWrapper.Compare(Id.trim(), strId.trim(), true));
  	}
  }

  private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
  private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();
  
  private BusinessObject m_OwningBO;
  private RelationshipCategory m_relCategory;
  private RelationshipDef m_relDef;
  private IVirtualBusObList m_vlistObjects;
  
  /**
   * LinkInfo entries for links added since the last collection. An entry is removed again if the
   * same object is deleted before saving.
   */
  private ArrayList m_aAddedLinks = new ArrayList(); // LinkInfo
  /**
   * LinkInfo entries for stored links to delete. An entry is removed again if the object is
   * restored before saving.
   */
  private ArrayList m_aRemovedLinks = new ArrayList(); // LinkInfo
  
  /**
   * Dirty flag.  Indicates whether the content of this object has changed since it
   * was last loaded/refreshed
   */
  private Boolean m_bDirty = false;
  
  /**
   * Loaded flag.  Indicates whether data for the
   * object has been loaded or is deferred-to-read.
   */
  private Boolean m_bLoaded = false;
  
  /**
   * False if contents reflects the last save.  True if some content has changed or
   * events have occurred that might affect the rules but not everything has
   * been updated yet.
   */
  private Boolean m_bScuffed = false;
  
  
  /**
   * Constraint field values used by the last query, keyed by field definition id.
   * HandleNotification compares against them to skip refreshes. When the constraints fail
   * validation the table is cleared, which forces the next refresh.
   */
  private Hashtable m_htConstraintFieldsLastUsedValue;
  
  /**
   * Field names requested by the last read. CombineFieldList adds them in upper case, while
   * GetObjects replaces the whole list with the caller's names as given.
   */
  private ArrayList m_lastQueryFields = new ArrayList();
  
  /**
   * Zero means the page size has not been read from the settings yet.
   */
  private Integer m_nDefaultPageSize = 0;
  
  /**
   * Record ID for the current object
   */
  private String m_strCurrentBoRecId = "";
  
  /** 
   Add and Set Current

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
   * <returns>True if successful</returns>
  */
  protected Boolean AddAndSetCurrent(BusinessObject bo, UpdateResult ur)
  {
	  // The object only becomes current when it was added, or replaced in place.
	  Boolean result = AddBusinessObject(bo, ur);
	  if(result)
		  SetCurrentObject(bo, ur);
	  
	  return result;
  }
  
  /** 
   Adds a business object to the related list (but does not necessarily make it current)
   * <param name="bo"></param>
   * <param name="ur"></param>
   * <returns></returns>
  */
  protected Boolean AddBusinessObject(BusinessObject bo, UpdateResult ur)
  {
	  Boolean result = AddBusinessObjectInternal(bo, ur);
	  // The Added notification fires whenever ur is non-null, whether or not the add succeeded.
	  if(ur != null)
		  get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#Added:", super.get_Name()), ur, bo);  
	  
	  return result;
  }
  
  /** 
   Add Business Object Internal

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
   * <returns>True if successful</returns>
  */
  protected Boolean AddBusinessObjectInternal(BusinessObject bo, UpdateResult ur)
  {
	  Boolean bAtomicReplace = false;
	  // Adding the owner to its own relationship would make it its own member, so it is refused.
	  // ur must not be null here.
	  if(bo == get_OwningBO())
	  {
		  //- found a circular dependency, cannot continue
		String strMessage = Resources.get_RelationshipCircularDependency();
		strMessage = StringUtils.SetToken(strMessage, "BusinessObjectAlias", bo.get_Def().get_Alias());
		strMessage = StringUtils.SetToken(strMessage, "RelationshipAlias", get_Def().get_Alias());
		ur.get_MessageList().AddError(strMessage, "Relationship.AddBusinessObject", ErrorSeverity.Critical);
		return bAtomicReplace;  //- Failed
	  }
	  
	  // The members must be loaded before the cardinality check and the current-object comparison
	  // below.
	  ConfirmLoaded();
	  MessageInfoList msgInfos = null;
	  MessageInfoList[] msgInfosHolder = new MessageInfoList[1];  //create a holder
      // The holder always comes back with a list. On refusal its messages are copied into ur, so
      // ur must not be null.
      Boolean ret = CanAddNewObject(bo, msgInfosHolder); //call method
      msgInfos = msgInfosHolder[0];  //extract method output
	  
	  if(!ret)
	  {
		  ur.get_MessageList().Add(msgInfos.get_Messages());
		  return bAtomicReplace;
	  }
	  
	  // In a single-valued relationship, re-adding an object with the current object's id replaces
	  // it in place instead of adding a second member. The call still reports success.
	  if((get_Def().get_MaxCardinality() == 1) && (get_CurrentBusinessObject() != null) && get_CurrentBusinessObject().get_Id().equals(bo.get_Id()))
	  {
		  //- the business object is already the current one, perform an atomic replace of this business object
		  ReplaceObject(bo, ur);
		  bAtomicReplace = true;
	  }
	  
	  if(bAtomicReplace)
		  return bAtomicReplace; //- prevent adding the bo a second time
	  
	  // The order here is: join the list, take ownership, mark this relationship and the owner
	  // dirty, then listen for field changes.
	  m_vlistObjects.Add(bo);
	  bo.set_OwningRelationship(this);
	  SetDirty(ur, true, true);
	  SubscribeToEvents(bo);
	  
	  // With bForce false this only writes values when get_ShouldUpdateConstraintFields returns
	  // true, which this class's version never does.
	  UpdateConstraintFields(bo, ur, false, false, false);
	  
	  //- if this is a link based relationship, then we need to save the link list,
	  //- this is handled in CollectUpdates
	  if (this.get_LinkBased())
	  {
		  // The business object id is stored both as the link target Id and as its VRId.
		  String id = bo.get_Id();
		  m_aAddedLinks.Add(new LinkInfo(bo.get_Name(), bo.get_Id(),id));
	  }
	  else
	  {
		  // A new object, or one whose constraint fields changed, is told to the list only after
		  // it is saved, through RelatedBusObSaved. An unchanged existing object is recorded as
		  // saved right away.
		  if(bo.get_IsNew() || ConstraintFieldsChanged(bo, get_Def().get_Constraints()))
		  {
			  //- the list is told about the bo after it has been saved
			  SubscribeToBusObAfterSaveEvents(bo);
		  } 
		  else {m_vlistObjects.BusObSaved(bo.get_Id());}
	  }
	  return true;
  }
  
  /** 
  Add Business Object List.
  * <param name="busObList">Business Object List</param>
	 * @param bChangeParentToRel parent to Relationship
  * <param name="ur">Update Result</param>
  */
  public void AddBusinessObjectList(List<BusinessObject> busObList, Boolean bChangeParentToRel, UpdateResult ur)
  {
	  // A null list is reported through ur, so ur must not be null in that case.
	  if(busObList == null)
	  {
		  ErrorInfo msgInfo = new ErrorInfo();
		  msgInfo.set_Message(Res.get_Default().GetString("Relationship.AddBusinessObjectList.InvalidBusObList"));
		  ur.get_MessageList().Add(msgInfo);
		  ur.SetErrorResult(false);
	  }
	  else
	  {
		  for(BusinessObject busOb:busObList)
		  {
			  // Items go through the internal add, so each one gets neither its own notification
			  // nor a change of current object. A refused item leaves its messages in ur and the
			  // loop continues.
			  AddBusinessObjectInternal(busOb, ur);
			  if(bChangeParentToRel)
				  ChangeParentToThisRelationship(busOb);
		  }
		  
		  //- the current object should be the last object added
		  if((ur != null) && (busObList.size() > 0))
			  get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#Added:", super.get_Name()), ur, busObList.get(busObList.size() - 1));
		  
		  // The last element becomes current. SetCurrentObject returns false, changing nothing, if
		  // that element was refused.
		  if(busObList.size() > 0)
			  SetCurrentObject(busObList.get(busObList.size() - 1), ur);
	  }
  }
  
  /** 
   Add Object

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
   * <returns>True if successful</returns>
  */
  public Boolean AddObject(BusinessObject bo, UpdateResult ur)
  {
	  return AddAndSetCurrent(bo, ur);
  }
  
  /** 
   Indicates whether a business object is already a member of a relationship.
   This is true if the business object has a field that is
   referenced by an equals constraint and it has a value.

   * <returns>True if was already Parented</returns>
   * @param busOb 
  */
  public Boolean AlreadyParented(BusinessObject busOb)
  {
	  Boolean result = false;
	  // Link-based membership is stored in links rather than in fields of the member, so it is
	  // never detected here.
	  if(get_LinkBased())
	  {
		  result = false;
	  }
	  else 
	  {
		IEnumerator i = get_Def().get_Constraints().GetEnumerator();
		while(i.MoveNext())
		{
			ConstraintDef consDef = (ConstraintDef) i.get_Current();
			// Only equality constraints tie a member to its owner through a field value.
			if(consDef.get_ConstraintOperator().get_EnumOperator() != Operators.Equals)
				continue;
	
			Field field = busOb.GetField(consDef.get_Field());
			if(field != null)
			{
				// For link fields only the LinkID subfield counts. A missing subfield counts as
				// empty.
				if(field.get_Def().get_IsLinkField())
				{
					field = field.GetSubFieldByPurpose("LinkID");
					if( (field == null) || field.get_IsEmpty())
						result = false;
					else 
						result = true;
				}
				else
				{
					if(field.get_IsEmpty())
						result = false;
					else
						result = true;
				}	
			}

			// The first constraint field that holds a value settles the answer. Fields the object
			// does not have leave the result false.
			if(result)
				return result;
		}
	  }
	  return result;
  }
  
    /**
     * Builds the trigger event items for one business object of this relationship and adds them to
     * the update package. It loads every trigger definition linked to the owner's definition. It
     * keeps those whose RelationshipEventDef names this relationship (ignoring case) and whose
     * group object fits the business object. Each kept trigger is then handled by its event type,
     * and each one can add zero, one or several EventItems.
     */
    public void BuildEvents(DefinitionLibrary library, UpdatePackage updatePackage, BusinessObject busOb, EventItem.EventSource source)
    {
        // Determine the last mod date so we can set the modified timestamp
        // for the field change events.
        Field annotatedField = busOb.GetAnnotatedField("LastModDateTime");
        DateTime minValue = DateTimeUtil.MinValue();
        if (annotatedField != null)
        {
            minValue = annotatedField.GetValue().ToDateTime();
        }

        // lets get a list of trigger defs
        DefRequest req = DefRequest.ByCategory(16, "GLOBAL", TriggerDef.get_ClassName(), "");
        req.set_LinkedTo(this.get_Def().get_OwnerName());
        ICollection placeHolderList = get_Def().get_Orchestrator().get_DefLibrary().GetPlaceHolderList(req);
        // The array is sized to the placeholder count. Slots whose definition cannot be loaded
        // stay null and are skipped in the second loop.
        TriggerDef[] tempTrigDefList = new TriggerDef[placeHolderList.get_Count()];
        Integer index = 0;
        IEnumerator oor = placeHolderList.GetEnumerator();
        while (oor.MoveNext())
        {
            TriggerDef def2 = (TriggerDef) get_Def().get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ByHolder((PlaceHolder) oor.get_Current()));
            if (def2 != null)
            {
                tempTrigDefList[index++] = def2;
            }
        }

        // now we have a list of trigger defs we check them for a match
        for (index = 0; index < tempTrigDefList.length; index++)
        {
            RelationshipEventDef eventDef = null;
            TriggerDef def3 = tempTrigDefList[index];
            if ((def3 != null) && (def3.get_EventDef() != null))
            {
                if (def3.get_EventDef() instanceof RelationshipEventDef)
                {
                    eventDef = (RelationshipEventDef) def3.get_EventDef();
                }

                // check owner and if we're interested in this relationship
                if ((eventDef != null) && (StringStaticWrapper.Compare(super.get_Name(), eventDef.get_RelationshipName(), true) == 0) && CheckEventDefGroupObject(eventDef, busOb))
                {
                	
                    Boolean flag = false;
                    Boolean bNeedFieldInfo = false;
                    Field field = null;
                    String oldValue = "";
                    String newValue = "";

                    // The list may hold a copy of the object taken before it was modified. Old
                    // values are read from that copy when it is a different instance.
                    BusinessObject oLDModifiedBusObById = m_vlistObjects.GetOLDModifiedBusObById(busOb.get_Id());
                    // No snapshot from the list means busOb stands in for itself. bBusObChanged is
                    // then true, and old values are read from each field's own old value rather
                    // than from a separate copy. From here on oLDModifiedBusObById is never null.
                    if (oLDModifiedBusObById == null)
                    {
                        oLDModifiedBusObById = busOb;
                    }
                    // true when the old snapshot is the same instance as the business object
                    Boolean bBusObChanged = oLDModifiedBusObById.hashCode() == busOb.hashCode();


                    // For associated relationships, newness comes from the virtual list's record
                    // of the id, not from the object's own flag.
                    Boolean isNew = get_Def().get_IsAssociatedRelationship() ? BusinessObjectIsNew(busOb) : busOb.get_IsNew();
                    // flag5 is true when the virtual list records this id as deleted. Only
                    // RecordChanged and RecordRemoved look at it.
                    Boolean flag5 = m_vlistObjects.IsDeleted(busOb.get_Id());
                    Boolean isDirty = false;

                    // see if this object is dirty and set a flag
                    if (!isNew)
                    {
                        // isDirty is only worked out for objects that are not new, so a new object
                        // never counts as dirty below. When the object's own flag is clear, the
                        // list's modified set is consulted.
                        isDirty = busOb.get_IsDirty();
                        if (!isDirty)
                        {
                            isDirty = BusinessObjectIsDirty(busOb);
                        }
                    }

                    if (eventDef.get_EventType() == RelationshipEventDefEventTypes.AnyEvent)
                    {
                        // AnyEvent fires for a new or dirty object. In a link-based relationship
                        // it also fires for a pending link add or removal, even if the object
                        // itself is unchanged. One item is added, with no field information.
                        if (isDirty || isNew || (this.get_LinkBased() && (IsNewLink(busOb) || IsRemovedLink(busOb))))
                        {
                            flag = true;
                        }

                        // now lets to see if we passed the condition test
                        if (flag)
                        {
                            flag = CheckCondition(library, def3,busOb, field);
                        }

                        // everything is good - lets add an event item to the update package
                        if (flag)
                        {
                            EventItem item = new EventItem(def3.get_Id(), def3.get_Name());
                            item.set_Source(source);
                            item.set_OwnerId(this.get_OwningBO().get_Id());
                            item.set_OwnerName(this.get_OwningBO().get_Name());
                            item.set_BusObId(busOb.get_Id());
                            item.set_BusObName(busOb.get_Name());
                            if (bNeedFieldInfo)
                            {
                                EventItem.EventFieldInfo info2 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                if (field != null)
                                {
                                    info2.set_Field(field.get_Name());
                                }
                                item.get_FieldInfos().Add(info2);
                            }
                            updatePackage.AddEventItem(item);
                        }
                    }
                    else if (eventDef.get_EventType() == RelationshipEventDefEventTypes.RecordAdded)
                    {
                        // RecordAdded needs both the RecordAdd source and a new object, or a
                        // pending link add. The same object collected as RecordUpdate does not
                        // fire it.
                        if ((source == EventItem.EventSource.RecordAdd) && (isNew || (this.get_LinkBased() && IsNewLink(busOb))))
                        {
                            flag = true;
                        }

                        // now lets to see if we passed the condition test
                        if (flag)
                        {
                            flag = CheckCondition(library, def3, busOb, field);
                        }

                        // everything is good - lets add an event item to the update package
                        if (flag)
                        {
                            EventItem item3 = new EventItem(def3.get_Id(), def3.get_Name());
                            item3.set_Source(source);
                            item3.set_OwnerId(this.get_OwningBO().get_Id());
                            item3.set_OwnerName(this.get_OwningBO().get_Name());
                            item3.set_BusObId(busOb.get_Id());
                            item3.set_BusObName(busOb.get_Name());
                            if (bNeedFieldInfo)
                            {
                                EventItem.EventFieldInfo info3 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                if (field != null)
                                {
                                    info3.set_Field(field.get_Name());
                                }
                                item3.get_FieldInfos().Add(info3);
                            }
                            updatePackage.AddEventItem(item3);
                        }
                    }
                    else if (eventDef.get_EventType() == RelationshipEventDefEventTypes.RecordRemoved)
                    {
                        // RecordRemoved needs the RecordDelete source and a deleted mark in the
                        // list.
                        if ((source == EventItem.EventSource.RecordDelete) && flag5)
                        {
                            flag = true;
                        }

                        // now lets to see if we passed the condition test
                        if (flag)
                        {
                            flag = CheckCondition(library, def3, busOb, field);
                        }

                        // everything is good - lets add an event item to the update package
                        if (flag)
                        {
                            EventItem item4 = new EventItem(def3.get_Id(), def3.get_Name());
                            item4.set_Source(source);
                            item4.set_OwnerId(this.get_OwningBO().get_Id());
                            item4.set_OwnerName(this.get_OwningBO().get_Name());
                            item4.set_BusObId(busOb.get_Id());
                            item4.set_BusObName(busOb.get_Name());
                            if (bNeedFieldInfo)
                            {
                                EventItem.EventFieldInfo info4 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                if (field != null)
                                {
                                    info4.set_Field(field.get_Name());
                                }
                                item4.get_FieldInfos().Add(info4);
                            }
                            updatePackage.AddEventItem(item4);
                        }
                    }
                    else if (eventDef.get_EventType() == RelationshipEventDefEventTypes.RecordChanged)
                    {
                        // RecordChanged adds one EventItem per changed field, not one per object.
                        // The trigger condition is evaluated once, with a null field, before the
                        // per-field loop.
                        if ((source == EventItem.EventSource.RecordUpdate) && !flag5 && isDirty && !isNew)
                        {
                        	if (oLDModifiedBusObById != null)
                        	{
                                // the condition is checked before the changes are processed
                                if (CheckCondition(library, def3, busOb, field))
                                {
                                    // check each field
                                    IEnumerator it = oLDModifiedBusObById.GetFields().GetEnumerator();
                                    while (it.MoveNext())
                                    {
                                        Field oldField  = (Field) it.get_Current();
                                        // Fields are matched by id between the snapshot and the
                                        // current object. Every snapshot field must exist on
                                        // busOb, because the match is used without a null check.
                                        field  = busOb.GetFieldById(oldField.get_Id());
    									
    									// With a same-instance snapshot, the field's recorded old
    									// value is the only source of the prior value.
    									if (bBusObChanged)
                                        {
                                            oldValue = field.get_OldValue() != null ? field.get_OldValue().toString() : "";
                                        }
                                        else
                                        {
                                            oldValue = oldField.GetValue() != null ? oldField.GetValue().toString() : "";
                                        }
    									
    									newValue = field.GetString();
                                        
                                        // we have a record change since the field values are different
                                        if (StringStaticWrapper.Compare(newValue,oldValue,true) != 0)
                                        {
                                            // the annotated field is skipped
                                        	if ((annotatedField == null) || !annotatedField.get_Name().equals(oldField.get_Name()))
                                        	{ 
        										EventItem eventItem = new EventItem(def3.get_Id(), def3.get_Name());
                                                eventItem.set_Source(source);
                                                eventItem.set_OwnerId(this.get_OwningBO().get_Id());
                                                eventItem.set_OwnerName(this.get_OwningBO().get_Name());
                                                eventItem.set_BusObId(busOb.get_Id());
                                                eventItem.set_BusObName(busOb.get_Name());
                                                // minValue is the owner-independent LastModDateTime
                                                // read at the top, or DateTimeUtil.MinValue when the
                                                // object has no such annotated field.
                                                eventItem.set_TimeStamp(minValue);
                                        
                                                // one event item per field change
                                                EventItem.EventFieldInfo eventFieldInfo = new EventItem.EventFieldInfo(oldField.get_Name(),oldValue,newValue);
        										eventItem.get_FieldInfos().Add(eventFieldInfo);
        										updatePackage.AddEventItem(eventItem);
                                        	}
                                        }
                                    }
                                }
                        	}
                            flag = false;

                            // now lets to see if we passed the condition test
                            if (flag)
                            {
                                flag = CheckCondition(library,def3, busOb, field);
                            }

                            // everything is good - lets add an event item to the update package
                            if (flag)
                            {
                                EventItem item6 = new EventItem(def3.get_Id(), def3.get_Name());
                                item6.set_Source(source);
                                item6.set_OwnerId(this.get_OwningBO().get_Id());
                                item6.set_OwnerName(this.get_OwningBO().get_Name());
                                item6.set_BusObId(busOb.get_Id());
                                item6.set_BusObName(busOb.get_Name());
                                if (bNeedFieldInfo)
                                {
                                    EventItem.EventFieldInfo info6 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                    if (field != null)
                                    {
                                        info6.set_Field(field.get_Name());
                                    }
                                    item6.get_FieldInfos().Add(info6);
                                }
                                updatePackage.AddEventItem(item6);
                            }
                        }
                    }
                    else if (eventDef.get_EventType() == RelationshipEventDefEventTypes.StateChanged)
                    {
                        // a state change is detected through the field that controls the state
                        bNeedFieldInfo = true;
                        // StateChanged only works through the field the definition names as
                        // controlling state. With no such field, flag stays false and the else
                        // branch below adds nothing.
                        String strUseToControlState = busOb.get_Def().get_FieldIdThatControlsState();
                        if (!StringUtils.IsEmpty(strUseToControlState) && (oLDModifiedBusObById != null))
                        {
                            Field fieldById = oLDModifiedBusObById.GetFieldById(strUseToControlState);
                            field  = busOb.GetFieldById(strUseToControlState);
                            // This continue moves on to the next trigger definition. A
                            // StateChanged trigger is therefore only evaluated when the snapshot
                            // is busOb itself.
                            if(!bBusObChanged)
    				    		continue; //ends the work for this iteration of the loop
                            	
                            oldValue = field.get_OldValue() != null ? field.get_OldValue().toString() : "";
                            newValue = field.GetString();
                            // The values are compared ignoring case, so a change such as "open" to
                            // "Open" fires nothing.
                            if ((StringStaticWrapper.Compare(newValue, oldValue, true) != 0) && (fieldById != null) && (field != null))
                            {
                                if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChanged)
                                {
                                    // any value change detected passes this test
                                    flag = true;

                                    // now lets to see if we passed the condition test
                                    if (flag)
                                    {
                                        flag = CheckCondition(library, def3, busOb, field);
                                    }

                                    // everything is good - lets add an event item to the update package
                                    if (flag)
                                    {
                                        EventItem item7 = new EventItem(def3.get_Id(), def3.get_Name());
                                        item7.set_Source(source);
                                        item7.set_OwnerId(this.get_OwningBO().get_Id());
                                        item7.set_OwnerName(this.get_OwningBO().get_Name());
                                        item7.set_BusObId(busOb.get_Id());
                                        item7.set_BusObName(busOb.get_Name());
                                        if (bNeedFieldInfo)
                                        {
                                            EventItem.EventFieldInfo info7 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                            if (field != null)
                                            {
                                                info7.set_Field(field.get_Name());
                                            }
                                            item7.get_FieldInfos().Add(info7);
                                        }
                                        updatePackage.AddEventItem(item7);
                                    }
                                    continue; //ends the work for this iteration of the loop
                                }
                                // ValueChangedFrom matches the configured from value against the
                                // old value, ignoring case. For example, from "Open", old "open"
                                // and new "Closed" fires.
                                if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFrom)
                                {
                                    // the from value is the from state value
                                    flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0;

                                    // now lets to see if we passed the condition test
                                    if (flag)
                                    {
                                        flag = CheckCondition(library, def3, busOb, field);
                                    }

                                    // if everything is good - lets add an event item to the update package
                                    if (flag)
                                    {
                                        EventItem item8 = new EventItem(def3.get_Id(), def3.get_Name());
                                        item8.set_Source(source);
                                        item8.set_OwnerId(this.get_OwningBO().get_Id());
                                        item8.set_OwnerName(this.get_OwningBO().get_Name());
                                        item8.set_BusObId(busOb.get_Id());
                                        item8.set_BusObName(busOb.get_Name());
                                        if (bNeedFieldInfo)
                                        {
                                            EventItem.EventFieldInfo info8 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                            if (field != null)
                                            {
                                                info8.set_Field(field.get_Name());
                                            }
                                            item8.get_FieldInfos().Add(info8);
                                        }
                                        updatePackage.AddEventItem(item8);
                                    }
                                    continue; //ends the work for this iteration of the loop
                                }
                                // ValueChangedTo looks only at the new value. The old value just
                                // has to differ from it.
                                if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedTo)
                                {
                                    // only the new value is checked
                                    flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0;

                                    if (flag)
                                    {
                                        flag = CheckCondition(library, def3, busOb, field);
                                    }

                                    // everything is good - lets add an event item to the update package
                                    if (flag)
                                    {
                                        EventItem item9 = new EventItem(def3.get_Id(), def3.get_Name());
                                        item9.set_Source(source);
                                        item9.set_OwnerId(this.get_OwningBO().get_Id());
                                        item9.set_OwnerName(this.get_OwningBO().get_Name());
                                        item9.set_BusObId(busOb.get_Id());
                                        item9.set_BusObName(busOb.get_Name());
                                        if (bNeedFieldInfo)
                                        {
                                            EventItem.EventFieldInfo info9 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                            if (field != null)
                                            {
                                                info9.set_Field(field.get_Name());
                                            }
                                            item9.get_FieldInfos().Add(info9);
                                        }
                                        updatePackage.AddEventItem(item9);
                                    }

                                    continue; //ends the work for this iteration of the loop
                                }
                                // ValueChangedFromTo needs both ends to match, each ignoring case.
                                if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFromTo)
                                {
                                    // both the from state and the to state must match
                                    flag = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0) && (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0);

                                    // now lets to see if we passed the condition test
                                    if (flag)
                                    {
                                        flag = CheckCondition(library, def3, busOb, field);
                                    }

                                    // everything is good - lets add an event item to the update package
                                    if (flag)
                                    {
                                        EventItem item10 = new EventItem(def3.get_Id(), def3.get_Name());
                                        item10.set_Source(source);
                                        item10.set_OwnerId(this.get_OwningBO().get_Id());
                                        item10.set_OwnerName(this.get_OwningBO().get_Name());
                                        item10.set_BusObId(busOb.get_Id());
                                        item10.set_BusObName(busOb.get_Name());
                                        if (bNeedFieldInfo)
                                        {
                                            EventItem.EventFieldInfo info10 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                            if (field != null)
                                            {
                                                info10.set_Field(field.get_Name());
                                            }
                                            item10.get_FieldInfos().Add(info10);
                                        }
                                        updatePackage.AddEventItem(item10);
                                    }

                                    continue; //ends the work for this iteration of the loop
                                }

                                // unknown field event type
                                flag = false;
                            }

                            // lastly check for the condition 
                            if (flag)
                            {
                                // This is only reached when the field event type matched none of
                                // the four kinds. In that case flag is false, so nothing is added.
                                flag = CheckCondition(library, def3, busOb, field);
                            }

                            // again, if everything is good, we add an event item to the update package
                            if (flag)
                            {
                                EventItem item11 = new EventItem(def3.get_Id(), def3.get_Name());
                                item11.set_Source(source);
                                item11.set_OwnerId(this.get_OwningBO().get_Id());
                                item11.set_OwnerName(this.get_OwningBO().get_Name());
                                item11.set_BusObId(busOb.get_Id());
                                item11.set_BusObName(busOb.get_Name());
                                if (bNeedFieldInfo)
                                {
                                    EventItem.EventFieldInfo info11 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                    if (field != null)
                                    {
                                        info11.set_Field(field.get_Name());
                                    }
                                    item11.get_FieldInfos().Add(info11);
                                }
                                updatePackage.AddEventItem(item11);
                            }
                        }
                        else
                        {
                            // Reached when the state field is unknown. flag is still false here,
                            // so no item is added.
                            if (flag)
                            {
                                flag = CheckCondition(library, def3, busOb, field);
                            }

                            if (flag)
                            {
                                EventItem item12 = new EventItem(def3.get_Id(), def3.get_Name());
                                item12.set_Source(source);
                                item12.set_OwnerId(this.get_OwningBO().get_Id());
                                item12.set_OwnerName(this.get_OwningBO().get_Name());
                                item12.set_BusObId(busOb.get_Id());
                                item12.set_BusObName(busOb.get_Name());
                                if (bNeedFieldInfo)
                                {
                                    EventItem.EventFieldInfo info12 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                    if (field != null)
                                    {
                                        info12.set_Field(field.get_Name());
                                    }
                                    item12.get_FieldInfos().Add(info12);
                                }
                                updatePackage.AddEventItem(item12);
                            }
                        }
                    }
                    else if (eventDef.get_EventType() == RelationshipEventDefEventTypes.FieldChanged)
                    {
                        // Since the snapshot was defaulted to busOb above, the other branch is the
                        // one that runs.
                        if (oLDModifiedBusObById == null)
                        {
                            if (flag)
                            {
                                flag = CheckCondition(library, def3, busOb, field);
                            }

                            // everything is good - lets add an event item to the update package
                            if (flag)
                            {
                                EventItem item13 = new EventItem(def3.get_Id(), def3.get_Name());
                                item13.set_Source(source);
                                item13.set_OwnerId(this.get_OwningBO().get_Id());
                                item13.set_OwnerName(this.get_OwningBO().get_Name());
                                item13.set_BusObId(busOb.get_Id());
                                item13.set_BusObName(busOb.get_Name());
                                if (bNeedFieldInfo)
                                {
                                    EventItem.EventFieldInfo info13 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                    if (field != null)
                                    {
                                        info13.set_Field(field.get_Name());
                                    }
                                    item13.get_FieldInfos().Add(info13);
                                }
                                updatePackage.AddEventItem(item13);
                            }
                        }
                        else
                        {
                            bNeedFieldInfo = true;
                            // The field named by the event definition must exist on busOb, because
                            // its value is read without a check. A missing field on the snapshot
                            // matters only when it is a separate copy.
                            Field fieldForEvent = oLDModifiedBusObById.GetField(eventDef.get_FieldEventDef().get_FieldName());
                            field = busOb.GetField(eventDef.get_FieldEventDef().get_FieldName());
                            newValue = field.GetString();
                            // With a separate snapshot, the old value comes from that copy. With
                            // the same instance, it comes from the field's recorded old value, as
                            // in the next branch.
                            if (!bBusObChanged) 
                            {
                                // the old snapshot holds the old values
                                oldValue = fieldForEvent.GetValue() != null ? fieldForEvent.GetValue().toString() : "";
                                // Equal values, ignoring case, leave flag false, so the condition
                                // and the item are skipped.
                                if (StringStaticWrapper.Compare(newValue, oldValue, true) != 0)
                                {
                                    if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChanged)
                                    {
                                        // any value change detected passes this test
                                        flag = true;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFrom)
                                    {
                                        flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedTo)
                                    {
                                        flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFromTo)
                                    {
                                        // did we change from one specific value to another specific value
                                        flag = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0) && (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0);
                                    }
                                    else
                                    {
                                        // unknown event type
                                        flag = false;
                                    }
                                }

                                // now lets to see if we passed the condition test
                                if (flag)
                                {
                                    flag = CheckCondition(library, def3, busOb, field);
                                }

                                // everything is good - lets add an event item to the update package
                                if (flag)
                                {
                                    EventItem item14 = new EventItem(def3.get_Id(), def3.get_Name());
                                    item14.set_Source(source);
                                    item14.set_OwnerId(this.get_OwningBO().get_Id());
                                    item14.set_OwnerName(this.get_OwningBO().get_Name());
                                    item14.set_BusObId(busOb.get_Id());
                                    item14.set_BusObName(busOb.get_Name());
                                    if (bNeedFieldInfo)
                                    {
                                        EventItem.EventFieldInfo info14 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                        if (field != null)
                                        {
                                            info14.set_Field(field.get_Name());
                                        }
                                        item14.get_FieldInfos().Add(info14);
                                    }
                                    updatePackage.AddEventItem(item14);
                                }
                            }
                            else
                            {
                                // just look at the old value of the field
                                oldValue = field.get_OldValue() != null ? field.get_OldValue().toString() : "";
                                if (StringStaticWrapper.Compare(newValue, oldValue, true) != 0)
                                {
                                    if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChanged)
                                    {
                                        // any value change detected passes this test
                                        flag = true;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFrom)
                                    {
                                        flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedTo)
                                    {
                                        flag = StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0;
                                    }
                                    else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFromTo)
                                    {
                                        // did we change from one specific value to another specific value
                                        flag = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(), oldValue, true) == 0) && (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(), newValue, true) == 0);
                                    }
                                    else
                                    {
                                        // unknown event type
                                        flag = false;
                                    }
                                }

                                // now lets to see if we passed the condition test
                                if (flag)
                                {
                                    flag = CheckCondition(library, def3, busOb, field);
                                }

                                // everything is good - lets add an event item to the update package
                                if (flag)
                                {
                                    EventItem item15 = new EventItem(def3.get_Id(), def3.get_Name());
                                    item15.set_Source(source);
                                    item15.set_OwnerId(this.get_OwningBO().get_Id());
                                    item15.set_OwnerName(this.get_OwningBO().get_Name());
                                    item15.set_BusObId(busOb.get_Id());
                                    item15.set_BusObName(busOb.get_Name());
                                    if (bNeedFieldInfo)
                                    {
                                        EventItem.EventFieldInfo info15 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                        if (field != null)
                                        {
                                            info15.set_Field(field.get_Name());
                                        }
                                        item15.get_FieldInfos().Add(info15);
                                    }
                                    updatePackage.AddEventItem(item15);
                                }
                            }
                        }
                    }
                    else
                    {
                        // unknown event type
                        flag = false;

                        // flag was just set to false, so an unrecognised event type never adds an
                        // item.
                        if (flag)
                        {
                            flag = CheckCondition(library, def3, busOb, field);
                        }

                        if (flag)
                        {
                            EventItem item16 = new EventItem(def3.get_Id(), def3.get_Name());
                            item16.set_Source(source);
                            item16.set_OwnerId(this.get_OwningBO().get_Id());
                            item16.set_OwnerName(this.get_OwningBO().get_Name());
                            item16.set_BusObId(busOb.get_Id());
                            item16.set_BusObName(busOb.get_Name());
                            if (bNeedFieldInfo)
                            {
                                EventItem.EventFieldInfo info16 = new EventItem.EventFieldInfo("", oldValue, newValue);
                                if (field != null)
                                {
                                    info16.set_Field(field.get_Name());
                                }
                                item16.get_FieldInfos().Add(info16);
                            }
                            updatePackage.AddEventItem(item16);
                        }
                    }
                }
            }
        }
    }
  
  /** 
   Business Object Is Dirty

   * <param name="bo">Business Object</param>
   * <returns>True if Business Object Is Dirty</returns>
  */
  private Boolean BusinessObjectIsDirty(BusinessObject bo)
  {
	  Boolean result = false;
	  result = m_vlistObjects.IsModified(bo.get_Id());
	  return result;
  }
  
  /** 
   Business Object Is New

   * <param name="bo">Business Object</param>
   * <returns>True if Business Object Is New</returns>
  */
  private Boolean BusinessObjectIsNew(BusinessObject bo)
  {
	  return m_vlistObjects.IsNew(bo.get_Id());
  }
  
  /** 
  Bus Ob State Changed Handler

   * <param name="sender">Sender</param>
   * <param name="e">E</param>
  */
  public void BusObStateChangedHandler(Object sender, VirtualBusObList.BusObStateChangedArgs e)
  {
	  // A created object is owned by and listens to this relationship, and it becomes current when
	  // nothing is current yet. A destroyed object only loses its field-change handlers; its
	  // after-save handler is left.
	  if (e.get_State() == VirtualBusObList.BusObState.created)
	  {
		  //- the owner of any created business object needs to be this relationship
		  e.get_BusOb().set_OwningRelationship(this);
        
          // Subscribe to the events for any new business object
          SubscribeToEvents(e.get_BusOb());
        
		  //- get the current busobrecid if necessary
		  if(m_strCurrentBoRecId.equals(""))
			  m_strCurrentBoRecId = e.get_BusOb().get_Id();
	  }
	  else if (e.get_State() == VirtualBusObList.BusObState.destroyed)
		  Unsubscribe(e.get_BusOb());
  }
  
	/**
	 * Indicates whether you can add a new object into the relationship.  If
	 * there are cardinality, state or validation constraints, they are checked here.
	 *
	 * @return
	 */
	public Boolean CanAddNewObject() {
		// A null object skips the validation constraints, so only the read-only, cardinality and
		// state checks apply.
		return CanAddNewObject(null);
	}

	/**
	 * Indicates whether you can add the particular object into the relationship.  If
	 * there are cardinality, state or validation constraints, they are checked here.
	 *
	 * @param bo The business object to add
	 * @return
	 */
	public Boolean CanAddNewObject(BusinessObject bo) {
		MessageInfoList msgInfos = null;
		MessageInfoList[] msgInfosHolder = new MessageInfoList[1];  //create a holder
		Boolean ret = CanAddNewObject(bo, msgInfosHolder);
		msgInfos = msgInfosHolder[0];
		return ret;
	}

  /** 
   Can Add New Object

   * <param name="bo">Business Object</param>
   * <param name="msgInfos">Message Info List holder, filled on return</param>
   * <returns>True if Can Add New Object</returns>
  */
	public Boolean CanAddNewObject(BusinessObject bo, MessageInfoList[] msgInfos) {
		// The members are loaded first because the cardinality test uses get_Count.
		ConfirmLoaded();
		// The holder always gets a fresh list, so callers can read msgInfos[0] without a null
		// check.
		msgInfos[0] = new MessageInfoList();
		if (get_Def().get_IsReadOnly()) {
			ErrorInfo msgInfo = CreateErrorInfoForRelationship();
			msgInfo.set_Message(Res.get_Default().GetString("Relationship.CanNotAddNewObject.ReadOnly"));
			msgInfos[0].Add(msgInfo);
		}
		// All checks run, so every reason for refusal is reported. Infinite maximum and a maximum
		// of 1 are exempt from the count check. For example, a maximum of 5 with 5 members refuses
		// a sixth.
		if (!get_Def().get_InfiniteMax() && get_Def().get_MaxCardinality() != 1 && get_Count() >= get_Def().get_MaxCardinality()) {
			ErrorInfo info2 = CreateErrorInfoForRelationship();
			info2.set_Message(Res.get_Default().GetString("Relationship.CanNotAddNewObject.Cardinality"));
			msgInfos[0].Add(info2);
		}
		// An owner in a final state refuses additions unless editing in that state is allowed. For
		// a link-based relationship, the owner-side security right checked here also lifts the
		// block.
		if (get_OwningBO().get_HasState() && get_OwningBO().get_IsInFinalState() && !get_OwningBO().get_AllowEditIfInFinalState() && (!get_Def().get_LinkBased() || !get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(get_OwningBO().get_Name(), 256))) {
			ErrorInfo info3 = CreateErrorInfoForRelationship();
			info3.set_Message(Res.get_Default().GetString("Relationship.CanNotAddNewObject.State"));
			msgInfos[0].Add(info3);
		}
		// Validation constraints are evaluated against the candidate and the owner. Their detailed
		// errors and warnings follow the generic message.
		if (get_Def().get_ValidationConstraints() != null && get_Def().get_ValidationConstraints().get_Count() > 0 && bo != null) {
			MessageInfoList mi = null;
			MessageInfoList[] miHolder = new MessageInfoList[1];  //create a holder
			Boolean ret = ConstraintDef.Evaluate(get_Def().get_ValidationConstraints(), bo, get_OwningBO(), miHolder);
			mi = miHolder[0];
			if (!ret) {
				ErrorInfo info4 = CreateErrorInfoForRelationship();
				info4.set_Message(Res.get_Default().GetString("Relationship.CanNotAddNewObject.ValidationConstraints"));
				msgInfos[0].Add(info4);
				if (mi != null && mi.get_HasErrors()) {
					msgInfos[0].Add(mi.get_ErrorsAndWarnings());
				}
			}
		}
		return !msgInfos[0].get_HasErrors();
	}

  /** 
  Can Contain Object of Type

   * <param name="strType">String Type</param>
   * <returns>True if Can Contain Object of Type</returns>
  */
  public Boolean CanContainObjectOfType(String strType)
  {
	  // A dotted name is tried against the target by its part before the dot, and an undotted name
	  // against the dotted target's part before the dot. For example, target "A" accepts "A.B",
	  // and target "A.B" accepts "A". Two dotted names must match in full. A null strType throws.
	  Boolean result = false;
	  Integer iDot = strType.indexOf('.');
	  Integer iDotOnlyTarget = get_Def().get_TargetName().indexOf('.');
      
	  result = (0 == StringStaticWrapper.Compare(strType, get_Def().get_TargetName(), true));
      
	  if(!result)
	  {
		  //- try to base this test on just the class if possible
		  if(iDot >= 0 && iDotOnlyTarget == -1)
			  result = (0 == StringStaticWrapper.Compare(StringUtils.Left(strType, iDot), get_Def().get_TargetName(), true));
          
		  else if(iDot == -1 && iDotOnlyTarget >= 0)
			  result = (0 == StringStaticWrapper.Compare(strType, StringUtils.Left(get_Def().get_TargetName(), iDotOnlyTarget), true));
	  }
      
	  return result;
  }
  
	/**
	 * Indicates whether the contained item can be deleted by the user
	 *
	 * @return true if can delete the contained object
	 */
	public Boolean CanDeleteObject() {
		return !get_Def().get_IsReadOnly();
	}

  /** 
  Can Make Current

   * <returns>True if Can Make Current</returns>
  */
  public Boolean CanMakeCurrent()
  {
	  return !get_Def().get_IsReadOnly();
  }
  
  /** 
  Can Set Empty

   * <returns>True if Can Set Empty</returns>
  */
  protected Boolean CanSetEmpty()
  {
	  Boolean result = false;
	  // Only a new owner can start with an empty member list. Constraints are checked in order:
	  // the first one that is not field-based or cannot be resolved gives false, and the first
	  // whose field carries a Unique hint of "true" (ignoring case) gives true. No constraints
	  // also gives false.
	  if (get_OwningBO().get_IsNew())
	  {
          // If a constraint is based on a field which is 'unique', we allow the member collection
          // to be set to empty
        IEnumerator i = get_Def().get_Constraints().GetEnumerator();
        while (i.MoveNext())
        {
            ConstraintDef cs = (ConstraintDef) i.get_Current();
            // We can't handle complex constraints
            if (!cs.get_ValueComesFromField())
                return false;

            FieldDef fd = cs.ResolveFieldUsedForValue(get_OwningBO().get_Def());
            if (fd == null)
                return false;

            MetaDbHint mdbrl = fd.get_DbHintManager().GetMetaDbHintByName("Unique", "", "", false);
            if ((mdbrl != null) && (0 == StringStaticWrapper.Compare(mdbrl.get_Content(), "true", true)))
                return true;
        }
    }
	return result;
}

  /** 
   Change Parent to This Relationship

   * <param name="busOb">Business Object</param>
  */
  public void ChangeParentToThisRelationship(BusinessObject busOb)
  {
	  // Forces the constraint values into busOb even when this relationship would not push them
	  // itself. Messages go into a throwaway UpdateResult.
	  UpdateConstraintFields(busOb, new UpdateResult(), true, false, false);
  }
  
  //Check the trigger condition
  protected Boolean CheckCondition(DefinitionLibrary library, TriggerDef trigger, BusinessObject bo, Field field) {
  // A trigger without a rule, or whose rule definition cannot be found, passes unconditionally.
  if (trigger.get_RuleRefDef() != null) 
  {
  	RuleDef rdd = (RuleDef) library.GetDefinition(DefRequest.ById(RuleDef.get_ClassName(), trigger.get_RuleRefDef().get_DefId()));
  	
  	if (rdd != null) 
  	{
  		return rdd.EvaluateToLogical(bo, field);
  	}
  }
  return true; // no conditions
  }
  
  /** 
  Determines if a relationship event def applies to a business object.
  When the event def names a group object that is not the business object's group,
  the group object must match the business object name.

  * <param name="relEventDef">Relationship Event Def</param>
	  * @param busOb 
   * <returns>True if the event def applies</returns>
  */
  private Boolean CheckEventDefGroupObject(RelationshipEventDef relEventDef, BusinessObject busOb)
  {
	  Boolean result = true;
	  
	  // An empty group object applies to every object, as does one equal to the object's group
	  // name. Otherwise it must equal the object's definition name exactly, case included.
	  if ((relEventDef.get_GroupObject().length() > 0) && (0 != StringStaticWrapper.Compare(relEventDef.get_GroupObject(),busOb.get_Def().get_GroupName())))
	  {
		  return relEventDef.get_GroupObject().equals(busOb.get_Def().get_Name());
	  }
	  
	  return result;
  }
  
  /** 
   Check Required Save Fields

   * <param name="ur">Update Result</param>
   * <param name="bIncludeChildren">include this Children</param>
   * <returns>True if Required Save Fields</returns>
  */
  public Boolean CheckRequiredSaveFields(UpdateResult ur, Boolean bIncludeChildren)
  {
	  Boolean result = true;
	  // Read-only relationships never block a save.
	  if(get_Def().get_IsReadOnly())
		  return result;
      
	  // Members that were never loaded cannot have changed, so nothing is checked.
	  if(get_IsLoaded())
	  {
		  BusinessObject busObToBeCurrent = null;
		  BusinessObject currentBusinessObject = get_CurrentBusinessObject();
          
		  ArrayList child = new ArrayList();
		  if(m_vlistObjects.get_NewBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_NewBusinessObjects());
          
		  if(m_vlistObjects.get_ModifiedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_ModifiedBusinessObjects());
          
		  if(m_vlistObjects.get_DeletedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_DeletedBusinessObjects());
          
		  IEnumerator i = child.GetEnumerator();
		  while(i.MoveNext())
		  {
			  BusinessObject busOb = (BusinessObject) i.get_Current();
			  if(busOb.get_IsNew() || busOb.get_IsDirty())
			  {
				  // The save root is checked by its own caller. With a null ur nothing is skipped,
				  // and ur is passed on as null.
				  if((ur == null) || !ur.get_RootObjectId().equals(busOb.get_Id()))
				  {
					  if(!busOb.CheckRequiredSaveFields(ur, bIncludeChildren))
					  {
						  result = false;
						  // The current object is preferred when it fails. Otherwise the first
						  // failing object is picked.
						  if((busObToBeCurrent == null) || (busOb == currentBusinessObject))
							  busObToBeCurrent = busOb;
					  }
				  }
			  }
		  }
          
		  //- if there was an object that was not properly updated, make it the current
		  //- if it is not already
		  if((busObToBeCurrent != null) && (busObToBeCurrent != currentBusinessObject))
			  SetCurrentObject(busObToBeCurrent, UpdateResult.NonNull(ur));
	  }
	  return result;
  }
  
  /** 
   Check Required State Fields

   * <param name="strState">String State</param>
   * <param name="ur">Update Result</param>
   * <returns>True if Required State Fields</returns>
  */
  public Boolean CheckRequiredStateFields(String strState, UpdateResult ur)
  {
	  Boolean result = true;
	  if(get_Def().get_IsReadOnly())
		  return result;
	  if(get_IsLoaded())
	  {
		  ArrayList child = new ArrayList();
		  if(m_vlistObjects.get_NewBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_NewBusinessObjects());
          
		  if(m_vlistObjects.get_ModifiedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_ModifiedBusinessObjects());
          
		  if(m_vlistObjects.get_DeletedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_DeletedBusinessObjects());
          
		  IEnumerator i = child.GetEnumerator();
		  while(i.MoveNext())
		  {
			  BusinessObject busOb = (BusinessObject) i.get_Current();
			  // ur must not be null here, unlike in CheckRequiredSaveFields. Children are not
			  // checked.
			  if(!ur.get_RootObjectId().equals(busOb.get_Id()))
				  if(!busOb.CheckRequiredSaveFields(strState, ur, false))
					  result = false;
		  }
	  }
	  return result;
  }

	/**
	 * Returns the relationship to the unloaded state and drops pending link changes. The next
	 * access reads again through ConfirmLoaded.
	 */
	public void Clear() {
		if (m_vlistObjects != null)
			ClearVirtualBusObList();
		ClearLinkChanges();
		m_strCurrentBoRecId = "";
		SetLoaded(false);
		m_bDirty = false;
		m_bScuffed = false;
	}
  
  /** 
   Clear Current for Link Field

   * <param name="strLinkField">String Link Field</param>
  */
	public void ClearCurrentForLinkField(String strLinkField) {
	}
  
	/**
	 * Clear Dirty Flags

	 * <param name="ur">Update Result</param>
	 * <param name="bIncludeChildren">include Children</param>
	 * <param name="bClearNewFlag">Clear New Flag</param>
	 */
	public void ClearDirtyFlags(UpdateResult ur, Boolean bIncludeChildren, Boolean bClearNewFlag) {
		String droot = "";
		if (ur != null)
			droot = ur.get_RootObjectId();
        
		// Nothing is cleared when the members were never loaded.
		if (get_IsLoaded()) {
			IEnumerator enumerator = null;
			enumerator = m_vlistObjects.get_NewBusinessObjects().GetEnumerator();
			while (enumerator.MoveNext()) {
				BusinessObject bo = (BusinessObject) enumerator.get_Current();
				// The save root is skipped because its own flags are handled by its caller.
				if (!StringStaticWrapper.IsNullOrEmpty(droot) && droot.equals(bo.get_Id()))
					continue;// skip the root object
				bo.ClearDirtyFlags(bIncludeChildren, bClearNewFlag);
			}
            
			if (m_vlistObjects.get_ModifiedBusinessObjects() != null) {
				for (BusinessObject bo : m_vlistObjects.get_ModifiedBusinessObjects()) {
					if (bo != null) {
						if (!StringStaticWrapper.IsNullOrEmpty(droot) && droot.equals(bo.get_Id()))
							continue;// skip the root object
						bo.ClearDirtyFlags(bIncludeChildren, bClearNewFlag);
					}
				}
			}
            
			// This also discards pending link changes, so any not yet collected into an update
			// package are lost.
			Clear(); //- also clears link info
		}
	}
  
  /** 
  Clear Link Changes
  */
  protected void ClearLinkChanges()
  {
	  m_aAddedLinks.Clear();
	  m_aRemovedLinks.Clear();
  }
  
  /** 
   Clear Object

   * <param name="strId">String Id</param>
   * <returns>True if Object</returns>
  */
  public Boolean ClearObject(String strId)
  {
	  ConfirmLoaded();
	  Boolean result = false;
	  // Ids are trimmed before lookup. An unknown id returns false with no notification.
	  strId = strId.trim();    
	  BusinessObject busOb = m_vlistObjects.GetBusObById(strId);
      
	  if(busOb == null)
		  return result;

	  // Unlike DeleteObject, this records no link removal and no deletion mark for saving.
	  m_vlistObjects.Remove(busOb);
	  Unsubscribe(busOb);
      
	  //- check for current list item invalidation
	  if(busOb.get_RecId().equals(m_strCurrentBoRecId))
		  m_strCurrentBoRecId = "";
      
	  //- make it clear to any third parties that a change occurred
	  UpdateResult ur = new UpdateResult();
	  get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#Removed:", super.get_Name()), ur, busOb);
      
	  // The same UpdateResult receives the Removed notification and the dirty flag.
	  SetDirty(ur, true, true);
	  result = true;
	  return result;
  }
  
  /** 
   Clear Parent to This Relationship

   * <param name="busOb">Business Object</param>
  */
  public void ClearParentToThisRelationship(BusinessObject busOb)
  {
	  // Clearing writes empty values into the standard equality constraint fields. Push
	  // constraints are skipped, and validation constraints are still written with their values.
	  UpdateConstraintFields(busOb, new UpdateResult(), true, false, true);
	  // For non-link relationships the list is told about the object again once it has been saved.
	  if (!get_LinkBased())
		  SubscribeToBusObAfterSaveEvents(busOb);	//- additional updates are needed once the bo is saved
  }
  
	private void ClearVirtualBusObList() {
		//- unhook the events of the new, modified and deleted business objects before clearing the list
		if ((m_vlistObjects != null) && ((m_vlistObjects.get_NewBusinessObjects() != null && m_vlistObjects.get_NewBusinessObjects().get_Count() != 0) || (m_vlistObjects.get_ModifiedBusinessObjects() != null && m_vlistObjects.get_ModifiedBusinessObjects().length != 0) || (m_vlistObjects.get_DeletedBusinessObjects() != null && m_vlistObjects.get_DeletedBusinessObjects().get_Count() != 0) || m_vlistObjects.get_IsListEmpty())) {
			if (m_vlistObjects.get_NewBusinessObjects() != null) {
				IEnumerator enumerator = m_vlistObjects.get_NewBusinessObjects().GetEnumerator();
				while (enumerator.MoveNext()) {
					BusinessObject newBusOb = (BusinessObject) enumerator.get_Current();
					Unsubscribe(newBusOb);
					UnsubscribeToBusObAfterSaveEvents(newBusOb);
				}
			}
			if (m_vlistObjects.get_ModifiedBusinessObjects() != null) {
				for (BusinessObject busOb : m_vlistObjects.get_ModifiedBusinessObjects()) {
					Unsubscribe(busOb);
					UnsubscribeToBusObAfterSaveEvents(busOb);
				}
			}
			if (m_vlistObjects.get_DeletedBusinessObjects() != null) {
				IEnumerator enumerator3 = m_vlistObjects.get_DeletedBusinessObjects().GetEnumerator();
				while (enumerator3.MoveNext()) {
					BusinessObject delBusOb = (BusinessObject) enumerator3.get_Current();
					Unsubscribe(delBusOb);
					UnsubscribeToBusObAfterSaveEvents(delBusOb);
				}
			}
            
			//- now that the each of the businessobjects are unsubscribed, clear the list
			m_vlistObjects.Clear();
			// Handlers are removed first so the cleared objects no longer report into this
			// relationship.
			SetLoaded(false);
            
			//- make it known to any third parties that the list contents have changed
			UpdateResult ur = new UpdateResult();
			get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#DataSourceRefresh:", super.get_Name()), ur, null);
		}
	}
  
	/**
	 * Collect Link Based Updates

	 * <param name="updatePackage">Update Package</param>
	 */
	protected void CollectLinkBasedUpdates(UpdatePackage updatePackage) {

		LinkInfo info;

		//- a link based relationship is stored in the links table, therefore
		//- the links are constructed and passed in using the updatepackage
		String strOwnerName = get_OwningBO().get_Name();
		String strOwnerId = get_OwningBO().get_Id();
		// The owner's id is used both as owner id and as the owner-side VRId of each link.
		String vrid = get_OwningBO().get_Id();
		IEnumerator enumerator = m_aAddedLinks.GetEnumerator();
		while (enumerator.MoveNext()) {
			info = (LinkInfo) enumerator.get_Current();
			// All inserts are queued before all deletes.
			updatePackage.AddBusinessObjectLinkInsert(new BusinessObjectLink(strOwnerName, strOwnerId, vrid, info.ClassName, info.Id, info.VRId, info.Reason, super.get_Name()));
		}
		IEnumerator enumerator2 = m_aRemovedLinks.GetEnumerator();
		while (enumerator2.MoveNext()) {
			info = (LinkInfo) enumerator2.get_Current();
			updatePackage.AddBusinessObjectLinkDelete(new BusinessObjectLink(strOwnerName, strOwnerId, vrid, info.ClassName, info.Id, info.VRId, info.Reason, super.get_Name()));
		}
		//- since the relationship is a link instead of editing a bo, we need to make it known that the objects were modified
		if (get_Def().get_TargetBusinessObjectDef().get_IsCacheable() && (m_aAddedLinks.get_Count() > 0 || m_aRemovedLinks.get_Count() > 0))
			updatePackage.AddCachedBusObType(get_Def().get_TargetBusinessObjectDef().get_Name());
	}

	/**
	 * Called prior to saving changes to a relationship
	 *
	 * @param updatePackage The update package to fill
	 * @param bIncludeChildren Whether to add children as well
	 * @param bResetObject Whether to reset the relationship afterwards
	 */
	public void CollectUpdates(UpdatePackage updatePackage, Boolean bIncludeChildren, Boolean bResetObject) {
        
		// Link changes are collected even when the member list was never loaded, because they live
		// in the LinkInfo lists and not in the virtual list.
		if (get_LinkBased())
			CollectLinkBasedUpdates(updatePackage);
        
		if (get_IsLoaded()) {
			new UpdateResult();
            
			BusinessObject bo = null;
            
			// Each new member collects its own updates first, then its events with the RecordAdd
			// source.
			IEnumerator enumerator = m_vlistObjects.get_NewBusinessObjects().GetEnumerator();
			while (enumerator.MoveNext()) {
				bo = (BusinessObject) enumerator.get_Current();
				EventItem.EventSource oper = EventItem.EventSource.RecordAdd;
				bo.CollectUpdates(updatePackage, bIncludeChildren, bResetObject);
				BuildEvents(get_Def().get_Orchestrator().get_DefLibrary(), updatePackage, bo, oper);
			}
            
			if (m_vlistObjects.get_ModifiedBusinessObjects() != null) {
				bo = null;
				Integer i = 0;
				// Modified members are collected with the RecordUpdate source. Null slots in the
				// modified array are skipped.
				while (i < m_vlistObjects.get_ModifiedBusinessObjects().length) {
					bo = (BusinessObject) m_vlistObjects.get_ModifiedBusinessObjects()[i];
					if (bo != null) {
						EventItem.EventSource oper = EventItem.EventSource.RecordUpdate;
						bo.CollectUpdates(updatePackage, bIncludeChildren, bResetObject);
                        
						BuildEvents(get_Def().get_Orchestrator().get_DefLibrary(), updatePackage, bo, oper);
					}
					i++;
				}
			}
            
			// Link-based and associated relationships only raise events for deleted members,
			// because the objects themselves are not owned. Other relationships also queue the
			// delete, but only when the object is no longer a member (for example, not restored or
			// re-added).
			ICollection deletedBusinessObjects = GetDeletedObjects();
			enumerator = deletedBusinessObjects.GetEnumerator();
			while (enumerator.MoveNext()) {
				bo = (BusinessObject) enumerator.get_Current();
                
				// link based and associated relationships only generate events,
				// the others also delete the business object
				if (get_LinkBased() || get_Def().get_IsAssociatedRelationship() || get_Def().get_IsAssociatedEmbeddedRelationship()) {
					BuildEvents(get_Def().get_Orchestrator().get_DefLibrary(), updatePackage, bo, EventItem.EventSource.RecordDelete);
				} else {
					BusinessObject boTemp = GetObject(bo.get_Id());
					if (boTemp == null) {
						updatePackage.AddBusinessObjectDelete(new BusinessObjectShell(bo.get_Name(), bo.get_Id()));
						BuildEvents(get_Def().get_Orchestrator().get_DefLibrary(), updatePackage, bo, EventItem.EventSource.RecordDelete);
					}
				}
			}
            
			//- check to see if the cache needs to be invalidated
			if (get_Def().get_TargetBusinessObjectDef().get_IsCacheable() && !updatePackage.HasCachedBusObType(get_Def().get_TargetBusinessObjectDef().get_Name()) && (((m_vlistObjects.get_NewBusinessObjects() != null && m_vlistObjects.get_NewBusinessObjects().get_Count() > 0) || (m_vlistObjects.get_ModifiedBusinessObjects() != null && m_vlistObjects.get_ModifiedBusinessObjects().length > 0) || (deletedBusinessObjects != null && deletedBusinessObjects.get_Count() > 0))))
				updatePackage.AddCachedBusObType(get_Def().get_TargetBusinessObjectDef().get_Name());
		}

		//- reset the object
		if (bResetObject) {
			// Resetting drops the member list and the pending link changes. It must therefore come
			// after both have been written into the package.
			if (m_vlistObjects != null)
				ClearVirtualBusObList();
			ClearLinkChanges();
		}
	}
  
  /** 
  Adds the needed fields to the last query fields, qualified and in upper case

   * <param name="neededFields">ICollection Fields</param>
  */
  private void CombineFieldList(ICollection neededFields)
  {
  	if (neededFields != null)
  	{
  		IEnumerator i = neededFields.GetEnumerator();
  		while (i.MoveNext())
  		{
              String strFieldName = (String) i.get_Current();
              // Bare field names are qualified with the target name before being stored,
              // upper-cased and added once.
              if (FieldUtils.IsFieldOnly(strFieldName))
                 strFieldName = FieldUtils.BuildBusObField(get_Def().get_TargetName(), strFieldName, "", "");

  			if (strFieldName != null)
  			{
  				strFieldName = strFieldName.toUpperCase();
  				
  				if (!m_lastQueryFields.Contains(strFieldName))
  				{
  					m_lastQueryFields.Add(strFieldName);
  				}
  			}
  		}
  	}
  }
  
  /** 
   Confirm Can Make Current

  */
  protected void ConfirmCanMakeCurrent()
  {
	  // Throws instead of returning false, for read-only relationships.
	  Boolean canmake = CanMakeCurrent();
	  if(!canmake)
		throw new SiteviewException(Res.get_Default().GetString("Relationship.CannotAddNewObject"), "Relationship.ConfirmCanMakeCurrent", null);
  }
  
  /** 
  Confirm Loaded
  */
  protected void ConfirmLoaded()
  {
	  if(!get_IsLoaded())
	  {
		  // Only a missing or empty list is read again, using the cache. An existing list with
		  // members is just marked loaded.
		  if(m_vlistObjects == null || m_vlistObjects.get_IsListEmpty())
		  {
			  m_vlistObjects = ReadObjects(true);
			  SetupVirtualList(m_vlistObjects);
		  }
          
		  // The relationship is marked loaded even when the read returned an empty list.
		  SetLoaded( true);
	  }
  }


  /** 
  Marks an associated embedded relationship as not loaded so it is read again.
  */
  public void ConfirmRelationshipsUpdated()
  {
  	if (get_Def().get_IsAssociatedEmbeddedRelationship())
  	{
  		SetLoaded(false);
  	}
  }
  
  /** 
   Constraint Fields Changed

   * <param name="bo">Business Object</param>
   * <param name="colConstraint">ICollection Constraint</param>
   * <returns>True if Constraint Fields Changed</returns>
  */
  private Boolean ConstraintFieldsChanged(BusinessObject bo, ICollection colConstraint)
  {
	  // Any dirty constraint field counts, whatever its operator. An empty collection gives false.
	  Boolean result = false;
	  IEnumerator i = colConstraint.GetEnumerator();
	  while (i.MoveNext())
	  {
		  ConstraintDef csDef = (ConstraintDef)i.get_Current();
		  Field field = bo.GetField(csDef.get_Field());
		  if(field != null && field.get_IsDirty())
			  return true;
	  }
      
	  return result;
  }
  
  /** 
   Does this relationship contain the object with the specified id

   * <param name="strId">String Id</param>
   * <returns>True if Contains</returns>
  */
  public Boolean Contains(String strId)
  {
	  return (GetObject(strId) != null);
  }
  
  /** 
  Does this relationship contain all the columns in the fields collection

   * <param name="neededFields">ICollection Fields</param>
  */
  private Boolean ContainsAllFields(ICollection neededFields)
  {
    Boolean b = true;
  	// When the last query did not cover every needed field, the target definition decides. Any
  	// unknown or virtual field gives false. Stored fields that exist count as available even if
  	// they were not fetched.
  	if (!ContainsInLastQueryFields(neededFields))
  	{
  		IEnumerator i = neededFields.GetEnumerator();
  		while (i.MoveNext())
  		{
            String strFieldName = (String)i.get_Current();

            FieldDef fdd =get_Def().get_TargetBusinessObjectDef().GetField(strFieldName);
           
              if (fdd == null 
  				|| fdd.get_IsVirtual())
  			{
  				return false;
  			}
  		}
  	}
    return b;
  }
  
  /** 
   Is the list in the last query fields

   * <param name="neededFields">ICollection Fields</param>
  */
  private Boolean ContainsInLastQueryFields(ICollection neededFields)
  {
  	// A null request is always satisfied.
  	if (neededFields == null) return true;
  	
  	// work on a copy so the caller's collection is left untouched
  	ArrayList arrValidateFields = new ArrayList();
  	// A copy is made so the caller's collection is not changed by the removals below.
  	arrValidateFields.AddRange(neededFields);
  
  	//- check for the simplest condition
  	if (neededFields != null && (m_lastQueryFields == null 
  		|| m_lastQueryFields.get_Count() < neededFields.get_Count()))
  	{
  		return false;
  	}
  
  	// This uses the list's own equality, which for strings is case-sensitive. For example, last
  	// fields {"A","B"} and needed {"A"} give true, while needed {"a"} gives false.
  	IEnumerator i = m_lastQueryFields.GetEnumerator();
  	while (i.MoveNext())
  	{
  		String x = (String) i.get_Current();
  		arrValidateFields.Remove(x);
  	}
  
  	return arrValidateFields.get_Count() == 0;
  }
  
  /** 
   Copy and Make Current for Link Field

   * <param name="strLinkField">String Link Field</param>
   * <param name="strPurpose">String Purpose</param>
   * <param name="boSwitchTo">Business Object</param>
  */
	public void CopyAndMakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo) {
	}
  
  /** 
   Create

   * <param name="rc">Relationship Category</param>
   * <returns>Relationship</returns>
  */
  public static Relationship Create(RelationshipCategory rc)
  {
      Relationship result = null;
      // An unsupported category throws ArgumentException naming the category, so a null result is
      // never returned.
      if(rc == RelationshipCategory.Contains)
          result = new ContainsRelationship();
      
      else if(rc == RelationshipCategory.Contained)
          result = new ContainedRelationship();
      
      else if(rc == RelationshipCategory.Associated)
          result = new AssociatedRelationship();
      
      else if(rc == RelationshipCategory.ContainsEmbedded)
          result = new ContainsEmbeddedRelationship();
      
	  else if (rc == RelationshipCategory.AssociatedEmbedded)
		  result = new AssociatedEmbeddedRelationship();
	  else
		  throw new ArgumentException(StringUtils.SetToken(Res.get_Default().GetString("Relationship.CategoryNotSupported"), "CATEGORY", rc.toString()), "rc");
      
      // The category is stored only here. Instances made any other way report a null category.
      result.m_relCategory = rc;
      return result;
  }
  
  /** 
  Create Error Info for Relationship

   * <returns>Error Info Relationship</returns>
  */
  private ErrorInfo CreateErrorInfoForRelationship()
  {
  	// Ties the message to this relationship's definition and to its owning business object.
  	ErrorInfo rval = new ErrorInfo();
  	
  	rval.set_ParentId(get_Def().get_Id());
  	rval.set_ParentName(get_Def().get_Name());
  	rval.set_BusObId(get_OwningBO().get_Id());
  	rval.set_BusObName(get_OwningBO().get_Name());
  	
  	return rval;
  }
  
  /** 
   Create From Def

   * <param name="bo">Owning Business Object</param>
   * <param name="def">Relationship Definition</param>
   * <returns>Relationship</returns>
  */
  public static Relationship CreateFromDef(BusinessObject bo, RelationshipDef def)
  {
  	Relationship rval ;
      // A null def throws before any relationship is created.
      ExceptionUtils.ThrowIfNullArgument(def, "def", "Relationship.CreateFromDef");
  	rval = Create(def.get_RelationshipCategory());
  	
  	if (rval != null)
  	{
  		rval.m_OwningBO = bo;
  		
  		rval.DefineFromDef(def);
  	}
  	return rval;
  }
  
  /**
   * Creates a new business object of the type supported by this relationship and optionally adds it
   * to the internal business object collection and makes it current
   * <param name="ur">Update Result</param>
   * <param name="bMakeCurrent">Make Current</param>
   * <returns>Business Object</returns>
   */
  public BusinessObject CreateNewObject(UpdateResult ur, Boolean bMakeCurrent) {
	  BusinessObject bo = null;
	  String strDefName = null;
	  strDefName = get_Def().get_TargetName();
     
	  // When derivations are allowed, the type name is the target plus the owner's specifier field
	  // value. For example, target "Asset" and value "Laptop" give "Asset.Laptop". An empty value
	  // throws.
	  if (get_Def().get_AllowDerivations()) {
		  //- since derivations are supported, use the specifier to get the name of the derivation
		  String strDerivedClassName = GetDerivationName();
		  if (strDerivedClassName.equals("")) {
			  //- creating a business object of an unspecified derivation is not supported
			  throw new SiteviewException(Res.get_Default().GetString("Relationship.DerivationNameMissing"), "Relationship.CreateNewObject()", null);
		  } else
			  strDefName = strDefName + "." + strDerivedClassName;
	  }
    
	  bo = CreateNewObject(strDefName, ur, bMakeCurrent);
	  return bo;
  }

	/**
	 * Creates a new business object by name and optionally adds it
	 * to the internal business object collection
	 * <param name="strName">String Name</param>
	 * <param name="ur">Update Result</param>
	 * <param name="bMakeCurrent">Make Current</param>
	 * <returns>Business Object</returns>
	 */
	public BusinessObject CreateNewObject(String strName, UpdateResult ur, Boolean bMakeCurrent) {
		ConfirmLoaded();
		// An empty name goes back to the overload that works out the type from the definition.
		if (strName.equals("")) {
			BusinessObject busOb = CreateNewObject(ur, bMakeCurrent);
			return busOb;
		}
		BusinessObject bo = null;
		// An unknown definition name returns null, and nothing is added.
		BusinessObjectDef busObDef = get_Def().get_MetaDataRepository().GetBusObDef(strName);
		if (busObDef != null)
			bo = busObDef.CreateNewBusinessObject(get_OwningBO().get_Builder());
		if (bo != null) {
            // Associated relationships call this both before and after the constraint values are
            // written into the new object.
            if (this.get_Def().get_IsAssociatedRelationship())
                bo.ConfirmRelationshipsUpdated();
			// Standard and push constraints are forced into the new object. With no UpdateResult,
			// the writes use UpdateResult.NonNull.
			UpdateConstraintFields(bo, null, true, true, false);
            if (this.get_Def().get_IsAssociatedRelationship())
                bo.ConfirmRelationshipsUpdated();
			bo.set_OwningRelationship(this);
			if (bMakeCurrent) {
				// ur must not be null when bMakeCurrent is true, because a refusal throws with its
				// error messages.
				if (!AddAndSetCurrent(bo, ur)) {
					throw new SiteviewException(ur.get_ErrorMessages());
				}
			}
		}
		return bo;
	}
  
  /**
   * Creates a virtual business object list for a relationship
   *
   * <param name="rel">Relationship</param>
   * <param name="orch">BllOrchestrator</param>
   * <param name="qr">QueryResolver</param>
   * <param name="q">Siteview Query</param>
   * <param name="result">IQueryResult</param>
   * <returns>VirtualBusObList</returns>
   */
  public static VirtualBusObList CreateVirtualBusObList(Relationship rel, BllOrchestrator orch, QueryResolver qr, SiteviewQuery q, IQueryResult result) {
	  VirtualBusObList vlist = null;
	  RelationshipDef relDef = rel.get_Def();
      
	  // Non-link relationships use the non-linked list type. Link-based ones use the plain list.
	  if (!relDef.get_LinkBased())
		  vlist = new VirtualBusObListNonLinkedRel(relDef.get_TargetBusinessObjectDef(), orch, qr, q, result);
	  else
		  vlist = new VirtualBusObList(relDef.get_TargetBusinessObjectDef(), orch, qr, q, result);
      
	  // A new owner with a unique constraint field starts with a count of zero, and the
	  // relationship counts as loaded.
	  if (rel.CanSetEmpty()) {
		  vlist.SetCount(0);
		  rel.SetLoaded(true);
	  }
      
	  return vlist;
  }
  
  /** 
   Define From Def

   * <param name="def">Definition Object</param>
  */
  @Override
  protected void DefineFromDef(DefinitionObject def)
  {
  	super.DefineFromDef(def);
  
  	RelationshipDef rdd = (RelationshipDef) def;
      ExceptionUtils.ThrowIfNullArgument(rdd, "def", "RelationshipDefRights.DefineFromDef");
  	
  	// Defining from a definition resets both change flags.
  	m_relDef = rdd;
  	
  	m_bDirty = false;
  
  	m_bScuffed = false;
  }
  
  /** 
  Delete all Business Objects in the relationship

   * <returns>Number of objects before the delete</returns>
  */
  public Integer DeleteAll()
  {
	  // Returns the count before deleting. Deletion works on a copy because DeleteObject changes
	  // the member list.
	  Integer result = get_Count();
	  ICollection bolist = new ArrayList(GetObjects());
	  IEnumerator i = bolist.GetEnumerator();
	  while(i.MoveNext())
		  DeleteObject((BusinessObject) i.get_Current());
      
	  return result;
  }
  
  /** 
   Delete Business Object

   * <param name="bo">Business Object</param>
   * <returns>True if Business Object</returns>
  */
  protected Boolean DeleteBusinessObject(BusinessObject bo)
  {
	  // Hook called for every deleted member. This version does nothing and its result is ignored.
	  Boolean result = true;
	  return result;
  }
  
  /** 
  Delete Object

   * <param name="bo">Business Object</param>
  */
  public Boolean DeleteObject(BusinessObject bo)
  {
	  Boolean b = DeleteObject(bo, false);
	  return b;
  }
  
  /** 
  Delete Object

   * <param name="strId">String Id</param>
  */
  public Boolean DeleteObject(String strId)
  {
	  Boolean b = DeleteObject(strId, false);
	  return b;
  }
  
  /** 
  Delete Object

   * <param name="bo">Business Object</param>
   * <param name="bComitted">Boolean Committed</param>
  */
  public Boolean DeleteObject(BusinessObject bo, Boolean bComitted)
  {
  	// Null returns false without loading anything.
  	if (bo == null)
  	{
  		return false;
  	}
  	
  	ConfirmLoaded();
  	
  	Boolean rval = false;
  	
  	// Read-only relationships throw rather than return false.
  	if (!CanDeleteObject())
  	{
  		throw new SiteviewException(Res.get_Default().GetString("Relationship.CannotDelete"), "Relationship.DeleteObject", null);
  	}
  	else
  	{
  		String id = bo.get_Id();
  		
  		// Objects that are not members leave everything unchanged and return false.
  		if (m_vlistObjects.Contains(id))
  		{
  			m_vlistObjects.Remove(bo);
  			
  			// Committed deletes tell the list the removal is already stored.
  			if (bComitted)
  			{
  				m_vlistObjects.BusObDeleted(bo.get_Id());
  			}
  			
  			Unsubscribe(bo);
  			
  			if (get_LinkBased())
  			{
  				//If the item was just added, only drop the pending link
  				Boolean bRemoved = false;
  				
  				// When the object's link was only added in this session, the pending add is
  				// cancelled instead of recording a removal. As a result, an add followed by a
  				// delete before saving produces no link changes.
  				for (Integer i = 0; i < m_aAddedLinks.get_Count(); i++)
  				{
  					LinkInfo li = (LinkInfo) m_aAddedLinks.get_Item(i);
  					if (li.IsItem(bo.get_Id()))
  					{
  						m_aAddedLinks.Remove(li);
  						bRemoved = true;
  						
  						break;
  					}
  				}
  				
  				// Only a link that may already be stored gets a removal entry.
  				if (!bRemoved)
  				{
  					m_aRemovedLinks.Add(new LinkInfo(bo.get_Name(), bo.get_Id(), bo.get_Id()));
  				}
  			}
  			
  			DeleteBusinessObject(bo);
  			UpdateResult ur = new UpdateResult();
  			get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#Removed:", super.get_Name()), ur, bo);
  			
  			// After a delete the first remaining member becomes current.
  			if (get_Count() > 0)
  			{
  				// the first remaining object becomes the current one
  				SetCurrentObject((BusinessObject)m_vlistObjects.get_Item(0),ur);
  			}
  			
  			rval = true;
  			// The relationship is marked dirty after the Removed notification has fired.
  			SetDirty(ur, true, true);
  		}
  	}
  	return rval;
  }
  
  /** 
   Delete Business Object

   * <param name="strId">String Id</param>
   * <param name="bComitted">Boolean Committed</param>
   * <returns>True if Business Object</returns>
  */
  public Boolean DeleteObject(String strId, Boolean bComitted)
  {
  	Boolean rval ;
  	
  		ConfirmLoaded();
  		
  		BusinessObject boCurrent = null;
  			// An unknown id gives null, which DeleteObject turns into false.
  			boCurrent = m_vlistObjects.GetBusObById(strId);
          
  		rval = DeleteObject(boCurrent, bComitted);
  	
  	return rval;
  	}
  
  /** 
   Does Derivation Change

   * <param name="notif">Notification</param>
   * <param name="ur">UpdateResult</param>
  */
  public void DoDerivationChange(Notification notif, UpdateResult ur)
  {
  }
  
  /** 
   Execute Pre Save Rules

   * <param name="ur">Update Result</param>
   * <param name="bIncludeChildren">include Children</param>
  */
  public void ExecutePreSaveRules(UpdateResult ur, Boolean bIncludeChildren)
  {
	  if(get_IsLoaded())
	  {
		  ArrayList child = new ArrayList();
          
		  if(m_vlistObjects.get_NewBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_NewBusinessObjects());
          
		  if(m_vlistObjects.get_ModifiedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_ModifiedBusinessObjects());
          
		  if(m_vlistObjects.get_DeletedBusinessObjects() != null)
			  child.AddRange(m_vlistObjects.get_DeletedBusinessObjects());
          
		  IEnumerator i = child.GetEnumerator();
		  while(i.MoveNext())
		  {
			  BusinessObject busOb = (BusinessObject) i.get_Current();
			  // ur must not be null. The save root is skipped, as are members that are neither new
			  // nor dirty.
			  if((busOb.get_IsNew() || busOb.get_IsDirty()) && (!ur.get_RootObjectId().equals(busOb.get_Id())))
			  {
				  busOb.ExecutePreSaveRules(ur, bIncludeChildren);
			  }
		  }
	  }
  }
  
  /** 
   Execute Pre Statemachine Rules

   * <param name="strState">String State</param>
   * <param name="ur">Update Result</param>
  */
  public void ExecutePreStateRules(String strState, UpdateResult ur)
  {
	  // Relationships whose items are read-only run no state rules. Otherwise all members are
	  // loaded and run them.
	  if(!get_Def().get_ItemsAreReadOnly())
	  {
		  ICollection bolist = GetObjects();
		  IEnumerator i = bolist.GetEnumerator();
		  while(i.MoveNext())
			  ((BusinessObject) i.get_Current()).ExecutePreStateRules(strState, ur);
	  }
  }
  
  /** 
   Field On Related Business Object Changed

   * <param name="e">E</param>
  */
  public void FieldOnRelatedBusinessObjectChanged(BusObChangeEventArgs e)
  {
	  // Field changes are only passed on when they carry an UpdateResult.
	  if (e.get_UpdateResult() != null)
	  {
		  get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#Changed:", super.get_Name()), e.get_UpdateResult(), e.get_Field());
	  }
  }
  
	public void FieldOnRelatedBusinessObjectChanged(Object sender, BusObChangeEventArgs e) {
		FieldOnRelatedBusinessObjectChanged(e);
	}
  
  /** 
  Find Related Business Object

   * <param name="strBO">String Business Object</param>
   * <param name="boSource">Business Object</param>
   * <returns>Related Business Object</returns>
  */
  public BusinessObject FindRelatedBusinessObject(String strBO, BusinessObject boSource)
  {
	  BusinessObject result = null;
	  BusinessObject boCurr = get_CurrentBusinessObject();
      
	  // Null when there is no current object or when it is boSource itself.
	  if((boCurr != null) && (boCurr != boSource))
		  result = boCurr.FindRelatedBusinessObject(strBO, "", "", "", boSource);
      
	  return result;
  }
  
	/**
	 * Fires notifications for all fields of the new and the old business object.
	 *
	 * @param boNew Business Object
	 * @param boOld Business Object
	 * @param ur Update Result
	 * @param bFireRelatedFieldChange also fire the related field change notification
	 */
	public void FireAllFieldNotifications(BusinessObject boNew, BusinessObject boOld, UpdateResult ur, Boolean bFireRelatedFieldChange) {
		Boolean bIgnoreOldRecFlag = false;
        
		// Per-object notifications are switched off for the burst, and the finally block restores
		// the previous setting even on an exception.
		if (ur != null) {
			bIgnoreOldRecFlag = ur.get_BusObsIgnoreNotifications();
			ur.set_BusObsIgnoreNotifications(true);
		}
        
		try {
			if (boNew != null) {
				BusObChangeEventArgs boce = new BusObChangeEventArgs(boNew, null, ur);
				IEnumerator enumerator = boNew.GetFields().GetEnumerator();
				while (enumerator.MoveNext()) {
					Field field = (Field) enumerator.get_Current();
					String strCategory = NotificationCategories.BuildSource("Field:", field.get_Def().get_QualifiedName());
					// ur must not be null whenever boNew is given. ValidationChange notifications
					// for each field category are ignored during this update.
					ur.AddNotificationToIgnore(strCategory, "ValidationChange");
					get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), strCategory, ur, field);
					if (bFireRelatedFieldChange) {
						boce.set_Field(field);
						FieldOnRelatedBusinessObjectChanged(boce);
					}
				}
			}
            
			// The old object's fields are only notified when it has the same definition name
			// (ignoring case) or there is no new object, and only for fields the new object lacks.
			if ((boOld != null) && ((boNew == null) || 0 == StringStaticWrapper.Compare(boOld.get_Def().get_Name(), boNew.get_Def().get_Name(), true))) {
				BusObChangeEventArgs boce = new BusObChangeEventArgs(boOld, null, ur);
				IEnumerator enumerator2 = boOld.GetFields().GetEnumerator();
				while (enumerator2.MoveNext()) {
					Field field = (Field) enumerator2.get_Current();
					if((boNew == null) || (boNew.GetField(field.get_Name()) == null))
					{
						get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Field:", field.get_Def().get_QualifiedName()), ur, field);
						if (bFireRelatedFieldChange) {
							boce.set_Field(field);
							FieldOnRelatedBusinessObjectChanged(boce);
						}
					}
				}
			}
        
		} finally {
			if (ur != null)
				ur.set_BusObsIgnoreNotifications(bIgnoreOldRecFlag); // put it back
		}
	}
  
  /** 
  Get Current Object

   * <param name="strLinkField">String Link Field</param>
   * <returns>Business Object</returns>
  */
  public BusinessObject GetCurrentObject(String strLinkField)
  {
	  ConfirmLoaded();
	  BusinessObject result = null;
	  // With no current id, the first member becomes current and its id is remembered.
	  if(m_strCurrentBoRecId == "")
	  {
		  if(m_vlistObjects.get_Count() > 0)
		  {
			  result = (BusinessObject)m_vlistObjects.get_Item(0);
			  
				m_strCurrentBoRecId = (result == null) ? "" : result.get_Id();
		  }
	  }
	  else
	  {
		  // A stored id that is no longer in the list gives null.
		  result = (BusinessObject)m_vlistObjects.GetBusObById(m_strCurrentBoRecId);
	  }
	  
	  if(result != null)
	  {
		  result.set_OwningRelationship(this);
	  }
	  
	  return result;
  }
  
  /** 
  Get Deleted Objects

   * <returns>Deleted Business Objects</returns>
  */
  public ICollection GetDeletedObjects()
  {
	  ConfirmLoaded();
	  return m_vlistObjects.get_DeletedBusinessObjects();
  }
  
  /** 
   Get Derivation Name

   * <returns>String Name</returns>
  */
  protected String GetDerivationName()
  {
	  String result = "";
	  // Empty string when there is no specifier, no owner or no such field.
	  if(get_Def().get_HasDerivationSpecifer() && get_OwningBO() != null)
	  {
		  Field field = (Field)get_OwningBO().GetField(get_Def().get_DerivationSpecifier());
		  if(field != null)
			  result = field.GetString();
	  }
	  return result;
  }
  
  /** 
   Get Object by Id

   * <param name="strId">String Id</param>
   * <returns>Business Object</returns>
  */
  public BusinessObject GetObject(String strId)
  {
  	ConfirmLoaded();
  	
  	BusinessObject bo = null;
  	
  	// Null when strId is not a member. Loading happens first.
  	if (m_vlistObjects.Contains(strId))
  	{
  			bo = m_vlistObjects.GetBusObById(strId);
  	}
  	
  	return bo;
  	}
  
  /** 
  Get Objects

  */
  public ICollection GetObjects()
  {
	  ConfirmLoaded();
	  return m_vlistObjects;
  }
  
	/** 
	Get Objects

	 * <param name="fieldsNeeded">ICollection Fields</param>
	 */
	public ICollection GetObjects(ICollection fieldsNeeded) {
		if (fieldsNeeded == null)
			return GetObjects();
        
		// The list is read again when the requested fields are not covered or nothing is loaded.
		// Otherwise the existing list is returned as is.
		if (!ContainsAllFields(fieldsNeeded) || !get_IsLoaded()) {
			CombineFieldList(fieldsNeeded);
			IVirtualBusObList rval = null;
			rval = ReadObjects((Boolean) true, fieldsNeeded);
			SetupVirtualList(rval);
			// Unsaved edits survive the reread. New objects are added, modified ones are copied
			// into their fetched counterparts, and deleted ones are taken out again. This only
			// happens when the relationship is dirty.
			if (m_vlistObjects != null && get_IsDirty()) {
				IEnumerator enumNew = m_vlistObjects.get_NewBusinessObjects().GetEnumerator();
				while (enumNew.MoveNext()) {
					// added objects must be maintained
					rval.Add((BusinessObject) enumNew.get_Current());
				}
                
				for (BusinessObject bob : m_vlistObjects.get_ModifiedBusinessObjects()) {
					// modified objects are transferred into the fetched objects
					BusinessObject bobInRes = rval.GetBusObById(bob.get_Id());
					if (bobInRes != null) {
						UpdateResult ur = new UpdateResult();
						bobInRes.TransferFrom(bob, ur);
					}
				}
				IEnumerator enumDeleted = m_vlistObjects.get_DeletedBusinessObjects().GetEnumerator();
				while (enumDeleted.MoveNext()) {
					// deleted objects must be removed
					rval.Remove((BusinessObject) enumDeleted.get_Current());
				}
			}
			// The old list is dropped without unsubscribing its objects. The new list gets its
			// state-change handler from SetupVirtualList above.
			m_vlistObjects = rval;
			if (fieldsNeeded != null) {
				// This replaces the upper-case entries CombineFieldList just added with
				// fieldsNeeded exactly as given.
				m_lastQueryFields = new ArrayList();
				for (IEnumerator record = fieldsNeeded.GetEnumerator(); record.MoveNext();)
					m_lastQueryFields.Add(record.get_Current());
			}
			SetLoaded(true);
		}
		return m_vlistObjects;
	}
  
  /** 
  Get Objects In Order

   * <param name="arrFieldsToOrderBy">ArrayList of All Fields to Order By</param>
   * <param name="bAscending">Ascending order by all fields</param>
   * <returns>ICollection of Objects In Order</returns>
  */
  public ICollection GetObjectsInOrder(ArrayList arrFieldsToOrderBy, ArrayList bAscending, ICollection fieldsNeeded)
  {
  	ArrayList col = new ArrayList();
  	
  	ICollection coll = GetObjects(fieldsNeeded);
  	
  	IEnumerator i = coll.GetEnumerator();
  	while (i.MoveNext())
  	{
  		col.Add(i.get_Current());
  	}
  	
  	// bAscending holds one Boolean per entry of arrFieldsToOrderBy, in the same order.
  	col.Sort(new RelationshipComparer2(arrFieldsToOrderBy, bAscending));
  	
  	return col;
  	}
  
  /** 
   Get Objects In Order

   * <param name="colOrderByFieldList">ICollection Order By Field List</param>
   * <param name="fieldsNeeded">ICollection of Fields Needed</param>
   * <returns>Objects In Order</returns>
  */
  public ICollection GetObjectsInOrder(ICollection colOrderByFieldList, ICollection fieldsNeeded)
  {
  	ArrayList col = new ArrayList();
  	
  	ICollection coll = GetObjects(fieldsNeeded);
  	
  	IEnumerator i = coll.GetEnumerator();
  	while (i.MoveNext())
  	{
  		col.Add(i.get_Current());
  	}
  	
  	// With no order-by fields the fetched order is kept.
  	if (colOrderByFieldList != null && colOrderByFieldList.get_Count() > 0)
  	{
  		col.Sort(new RelationshipComparer(colOrderByFieldList));
  	}
  	return col;
  	}
  
  /**
   * Get Objects In Order

   * <param name="colOrderByFieldList">ICollection Order By Field List</param>
   * <param name="fieldsNeeded">ICollection of Fields Needed</param>
   * <param name="strCategory">Category</param>
   * <returns></returns>
   */
  public ICollection GetObjectsInOrder(ICollection colOrderByFieldList, ICollection fieldsNeeded, String strCategory)
  {
		ICollection coll = GetObjects(fieldsNeeded);
		ArrayList col = new ArrayList();
        
		IEnumerator i = coll.GetEnumerator();
		while (i.MoveNext()) {
			BusinessObject bob = (BusinessObject) i.get_Current();
			if (bob.get_Def().IsClass(strCategory)) {
				col.Add(bob);
			}
		}
        
		if (colOrderByFieldList != null && colOrderByFieldList.get_Count() > 0) {
			col.Sort(new RelationshipComparer(colOrderByFieldList));
		}
		return col;
	}
  
  /** 
   Get Objects in Order by Field Name

   * <param name="strFieldToOrderBy">String Field To Order By</param>
   * <param name="bAscending">Ascending</param>
   * <returns>Object in Order by Field Name</returns>
  */
  public ICollection GetObjectsInOrder(String strFieldToOrderBy, Boolean bAscending, ICollection fieldsNeeded)
  {
  	ArrayList col = new ArrayList();
  	
  	ICollection coll = GetObjects(fieldsNeeded);
  	
  	IEnumerator i = coll.GetEnumerator();
  	while (i.MoveNext())
  	{
  		col.Add(i.get_Current());
  	}
  	
  	col.Sort(new RelationshipComparer(strFieldToOrderBy, bAscending));
  	
  	return col;
  }
  
  /** 
  Get Objects of Category

   * <param name="strCategory">String Category</param>
   * <returns>Objects of Category</returns>
  */
  public ICollection GetObjectsOfCategory(String strCategory)
  {
	  ICollection linkedCol = GetObjects();
	  ArrayList rval = new ArrayList();
      
	  IEnumerator i = linkedCol.GetEnumerator();
	  while(i.MoveNext())
	  {
		  BusinessObject obj = (BusinessObject) i.get_Current();
		  if(obj.get_Def().IsClass(strCategory))
		  {
			  rval.Add(obj);
		  }
	  }
	  
	  return rval;
  }
  
	private String[] GetRequestFields(ICollection colFields) {
        
		// Caller fields come first, de-duplicated ignoring case, and the first spelling is kept.
		// Every non-virtual field and subfield of the target follows unless already present. For
		// example, {"Status","STATUS"} yields "Status" once, then the rest.
		ArrayList uniqueFields = new ArrayList();
		ArrayList existingFields = new ArrayList();
        
		IEnumerator i = colFields.GetEnumerator();
		while (i.MoveNext()) {
			String field = (String) i.get_Current();
			if (!existingFields.Contains(field.toUpperCase())) {
				existingFields.Add(field.toUpperCase());
				uniqueFields.Add(field);
			}
		}
        
		BusinessObjectDef bod = get_Def().get_TargetBusinessObjectDef();
		// A target that is the parent of a group is replaced by the group business object, so
		// member fields are included.
		if (bod.get_ParentOfGroup())
			bod = get_Def().get_MetaDataRepository().GetGroupBusinessObjectIfNeeded(bod.get_Name());
        
		IEnumerator i2 = bod.GetFieldsAndSubfields().GetEnumerator();
		while (i2.MoveNext()) {
			FieldDef fd = (FieldDef) i2.get_Current();
			// add field to result if this field were not added yet
			if (fd != null && !fd.get_IsVirtual() && !existingFields.Contains(fd.get_QualifiedName().toUpperCase())) {
				existingFields.Add(fd.get_QualifiedName().toUpperCase());
				uniqueFields.Add(fd.get_QualifiedName());
			}
		}
        
		return (String[]) uniqueFields.ToArray(Type.GetType(String.class.getName()));
	}
    
	/**
	 * Returns the actual virtual collection.

	 * <param name="colFields">ICollection Fields</param>
	 * <returns>Virtual BusOb List</returns>
	 */
	public IVirtualBusObList GetVirtualObjects(ICollection colFields) {
		return (IVirtualBusObList) GetObjects(colFields);
	}
    
	/** 
	 Handle Notification

	 * <param name="notif">Notification</param>
	 * <param name="ur">Update Result</param>
	 * <returns>True if Notification</returns>
	 */
	public Boolean HandleNotification(Notification notif, UpdateResult ur) {
		Boolean result = true;
		// Unknown categories return false. The derivation and switch-handler categories return
		// true.
		if ("RelationshipTypeChange".equals(notif.get_Category())) {
			DoDerivationChange(notif, ur);
			return result;
		} else if ("RelationshipSwitchHandlerChange".equals(notif.get_Category())) {
			UpdateSwitchHandler(notif.get_Details(), ur);
			return result;
		} else if ("ConstraintsChanged".equals(notif.get_Category())) {
            // only care if the object is loaded
            if (!get_IsLoaded() && ((m_vlistObjects == null) || m_vlistObjects.get_IsListEmpty()))
                return result;
                
			// A dirty relationship is never refreshed here, so pending edits are not discarded by
			// a constraint change.
			if (!get_IsDirty()) {
				// check to see if the value of the used field changed
				Boolean bMustRefresh = true;
				// The refresh is skipped only when the source field's current text equals the
				// value used for the last query, compared case-sensitively. Any field not in the
				// table refreshes.
				if (m_htConstraintFieldsLastUsedValue != null) {
					Field field = (Field) notif.get_FirstSourceObject();
					String strCurrentValue = (String) m_htConstraintFieldsLastUsedValue.get_Item(field.get_Def().get_Id());
					if (strCurrentValue != null) {
						String strNewValue = field.GetString();
						if (strNewValue.equals(strCurrentValue))
							bMustRefresh = false;
					}
				}
                
				if (bMustRefresh)
					Refresh(false);
			}
			// Returns false even after handling this category.
			return false;
		} else if ("AuditingRecordsCreated".equals(notif.get_Category())) {
			// Only notifications aimed at this relationship's id add records. Each added object
			// raises its own Added notification.
			if (notif.get_Target().equals(get_Id())) {
				for (IEnumerator enumerator = notif.get_SourceObjects().GetEnumerator(); enumerator.MoveNext();) {
					BusinessObject bo = (BusinessObject) enumerator.get_Current();
					if (bo != null) {
						AddBusinessObject(bo, ur);
					}
				}
			}
			return result;
		} else {
			result = false;
			return result;
		}
	}
  
  /** 
  Has Current Embed Object

   * <param name="bo">Business Object</param>
   * <returns>True if Current Embed Object</returns>
  */
  public Boolean HasCurrentEmbedObject(BusinessObject bo)
  {
	  Boolean result = false;
	  
	  return result;
  }
  
  /** 
   Has Object

   * <param name="bo">Business Object</param>
   * <returns>True if Object</returns>
  */
  public Boolean HasObject(BusinessObject bo)
  {
	  Boolean result = false;
	  ConfirmLoaded();
	  // True only when the stored member is this very instance, not just one with the same id.
	  if(bo != null && m_vlistObjects.Contains(bo.get_Id()) && m_vlistObjects.GetBusObById(bo.get_Id()) == bo)
		  result = true;
	  
	  return result;
  }
  
  /** 
  Initialize: marks the relationship as not loaded

   * <param name="ur">Update Result</param>
  */
  public void Initialize(UpdateResult ur)
  {
  	// Only the flag is reset. The member list is kept and is reused by ConfirmLoaded if it is not
  	// empty.
  	m_bLoaded = false;
  }
  
  /** 
  Is Category

   * <param name="rc">Relationship Category</param>
   * <returns>True if Category</returns>
  */
  public Boolean IsCategory(RelationshipCategory rc)
  {
	  return (m_relCategory == rc);
  }
  
  /** 
   Is New Link

   * <param name="bo">Business Object</param>
   * <returns>True if New Link</returns>
  */
  private Boolean IsNewLink(BusinessObject bo)
  {
  	Boolean result = false;
  	
  	LinkInfo li;
  	
  	IEnumerator i = m_aAddedLinks.GetEnumerator();
  	while (i.MoveNext())
  	{
  		li = (LinkInfo) i.get_Current();
  		
  		result = li.IsItem(bo.get_Id());
  		
  		if (result ) break;
  	}
  	
  	return result;
  	}
  
  /** 
   Is Removed Link

   * <param name="bo">Business Object</param>
   * <returns>True if Removed Link</returns>
  */
  private Boolean IsRemovedLink(BusinessObject bo)
  {
  	Boolean result = false;
  	
  	LinkInfo li;
  	
  	IEnumerator i = m_aRemovedLinks.GetEnumerator();
  	while (i.MoveNext())
  	{
  		li =(LinkInfo) i.get_Current() ;
  		result = li.IsItem(bo.get_Id());
  		
  		if (result ) break;
  	}
  	
  	return result;
  	}
  
	protected Boolean LinkDeleted(String id) {
		// Always false for relationships that are not link-based.
		if (get_LinkBased()) {
			IEnumerator i = m_aRemovedLinks.GetEnumerator();
			while (i.MoveNext()) {
				LinkInfo li = (LinkInfo) i.get_Current();
                
				if (0 == StringStaticWrapper.Compare(li.Id, id, true))
					return true;
			}
		}
		return false;
	}
  
  /** 
  Load If Required
  */
  public void LoadIfRequired()
  {
	  ConfirmLoaded();
  }
  
  /** 
   Make Current for Link Field 

   * <param name="strLinkField">String Link Field</param>
   * <param name="boSwitchTo">Business Objects Switch To</param>
  */
  public void MakeCurrentForLinkField(String strLinkField, BusinessObject boSwitchTo)
  {
  }
  
  /** 
   Make Current for Link field and Business Object

   * <param name="strLinkField">String Link Field</param>
   * <param name="strPurpose">String Purpose</param>
   * <param name="boSwitchTo">Business Object to Switch To</param>
  */
  public void MakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo)
  {
  }
  
  /** 
   Move and Make Current for Link Field

   * <param name="strLinkField">String Link Field</param>
   * <param name="strPurpose">String Purpose</param>
   * <param name="boSwitchTo">Business Object to Switch To</param>
  */
  public void MoveAndMakeCurrentForLinkField(String strLinkField, String strPurpose, BusinessObject boSwitchTo)
  {
  }
  
  /** 
   Read Business Object

   * <param name="bUseCache">Use Cache</param>
   * <returns>IVirtual Business OB List</returns>
  */
  private IVirtualBusObList ReadObjects(Boolean bUseCache)
  {
  	IVirtualBusObList boList ;
  	
  	boList = ReadObjects(bUseCache, null);
  	
  	return boList;
  	}
  
	/**
	 * Read Business Object

	 * <param name="bUseCache">Use Cache</param>
	 * <param name="fieldsNeeded">ICollection Fields Needed</param>
	 * <returns>IVirtual Business OB List</returns>
	 */
	private IVirtualBusObList ReadObjects(Boolean bUseCache, ICollection fieldsNeeded) {
		IVirtualBusObList boList = null;
		try {
			// Without the read right checked here, the relationship reads as an empty list instead
			// of failing.
			if (get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(get_Def().get_TargetName(), 1)) {
				if (get_Def().get_LinkBased()) {
					return ReadObjectsIndirect(fieldsNeeded);
				}
                
				// When the owner's values cannot satisfy the constraints, nothing is queried and
				// the list is empty.
				if (!ConstraintDef.ValidateConstraints(get_Def().get_Constraints(), get_OwningBO(), get_Def().get_TargetName())) {
					if (m_htConstraintFieldsLastUsedValue != null)
						m_htConstraintFieldsLastUsedValue.Clear();
					return new VirtualBusObList(get_Def().get_TargetBusinessObjectDef());
				}
                
				SiteviewQuery q = new SiteviewQuery();
				q.set_CacheRequested(bUseCache);
				// With fields requested, the query asks for those plus every stored target field
				// (see GetRequestFields). Otherwise the plain query form is used.
				if (fieldsNeeded != null && fieldsNeeded.get_Count() > 0)
					q.AddBusObQuery(get_Def().get_TargetName(), 2, GetRequestFields(fieldsNeeded));
				else
					q.AddBusObQuery(get_Def().get_TargetName(), 1);
				
				// the target may be the parent of a group, then all members of the group are requested
				if (get_Def().get_TargetBusinessObjectDef().get_ParentOfGroup()) {
					q.set_GetAllMembersOfGroup(true);
				}
                
				XmlElement criteria = ConstraintDef.BuildConstraintsForQuery(get_Def().get_Constraints(), q, get_OwningBO(), get_Def().get_TargetName());
				if (criteria != null)
					q.set_BusObSearchCriteria(criteria);
				// The constraint values used for this query are kept for the ConstraintsChanged
				// check.
				m_htConstraintFieldsLastUsedValue = ConstraintDef.BuildConstraintsFieldsAndValues(get_Def().get_Constraints(), get_OwningBO());
                
				BusObBuilder bob = new BusObBuilder(get_OwningBO().get_Builder().get_Orchestrator());
				boList = CreateVirtualBusObList(this, bob.get_Orchestrator(), bob.get_Orchestrator().get_QueryResolver(), q, null);
			} else {
				boList = new VirtualBusObList(get_Def().get_TargetBusinessObjectDef());
			}
		} catch (system.Exception ex) {
			// Any failure while building or running the query is wrapped in a SiteviewException
			// that names this relationship.
			throw new SiteviewException(StringUtils.SetToken(Res.GetExceptionString("Relationship.ExceptionLoadingData"), "RELATIONSHIP", super.get_Name()), "Relationship.ReadObjects", ex);
		}
		return boList;
	}
  
	/**
	 * Read the related business objects through the links
	 *
	 * @return
	 */
	private IVirtualBusObList ReadObjectsIndirect() {
		return ReadObjectsIndirect(null);
	}

	/**
	 * Read the related business objects through the links
	 *
	 * @param fieldsNeeded ICollection Of Fields
	 * @return
	 */
	private IVirtualBusObList ReadObjectsIndirect(ICollection fieldsNeeded) {
		SiteviewQuery query = new SiteviewQuery();
        
		// Queries the owner by its own id and joins through this relationship. The NotNull
		// criterion on the target id keeps only owners that actually have linked targets.
		query.AddBusObQuery(get_OwningBO().get_Name(), 4);
		XmlElement criteria = query.get_CriteriaBuilder().FieldAndValueExpression(get_OwningBO().get_Def().get_IdField().get_QualifiedName(), Operators.Equals, get_OwningBO().get_Id());
		query.set_BusObSearchCriteria(criteria);
		// only related items come back
		QueryRequestField queryobField = new QueryRequestField(m_relDef.get_TargetBusinessObjectDef().get_IdField().get_QualifiedName());
		queryobField.AddQueryRelationshipInfo(new QueryRelationshipInfo(QueryJoinCategory.None, m_relDef.get_Name(), ""));
		XmlElement searchCriteria = query.get_CriteriaBuilder().FieldAndValueExpression(queryobField.get_QualifiedValue(), Operators.NotNull);
        
		// As in ReadObjects, requested fields widen the relationship query to all stored target
		// fields.
		if (fieldsNeeded != null && fieldsNeeded.get_Count() > 0)
			query.AddRelationship(super.get_Name(), get_Def().get_TargetBusinessObjectDef().get_Name(), searchCriteria, 2, GetRequestFields(fieldsNeeded));
		else
			query.AddRelationship(super.get_Name(), get_Def().get_TargetBusinessObjectDef().get_Name(), searchCriteria, 1, new String[] {});
        
		BusObBuilder bob = new BusObBuilder(get_OwningBO().get_Builder().get_Orchestrator());
		IVirtualBusObList vlist = bob.GetRelatedBusinessObjects(query, get_OwningBO().get_Id(), this);
		SetupVirtualList(vlist);
		return vlist;
	}
  
  /** 
  Refresh Business Object

   * <param name="bMergeChanges">Merge Changes</param>
  */
  public void Refresh(Boolean bMergeChanges)
  {
  	Refresh(bMergeChanges, null);
  }
  
  /**
   * Refresh Business Object

   * <param name="bMergeChanges">Merge Changes</param>
   * <param name="colFields">ICollection Fields</param>
   */
	public void Refresh(Boolean bMergeChanges, ICollection colFields) {
		// Merging keeps the current list and only rereads it when it is empty. Reset is then left
		// to the list.
		if (bMergeChanges) {
			if (m_vlistObjects != null && m_vlistObjects.get_IsListEmpty())
				SetLoaded(false); // the list is empty, so it is read again
            
			ConfirmLoaded();
			m_vlistObjects.Reset();
		} else {
			// A non-merging refresh clears everything, including pending link changes, then reads
			// bypassing the cache. If Clear left no list, nothing is read until the next
			// ConfirmLoaded.
			Clear();
			
			// the cache should not be used
			if (m_vlistObjects != null)
			{
			    m_vlistObjects = ReadObjects(false, colFields); 
			    SetupVirtualList(m_vlistObjects);
			}
		}
        
		// The current id is dropped when the refreshed list no longer holds it. GetCurrentObject
		// then falls back to the first member.
		if (!m_strCurrentBoRecId.equals(""))
			if (!m_vlistObjects.Contains(m_strCurrentBoRecId)) {
				m_strCurrentBoRecId = "";
			}
	}
  
  /** 
  Register Business Objects

   * <param name="colBusObs">ICollection Business Objects</param>
  */
  protected void RegisterBusinessObjectsForRelationship(ICollection colBusObs)
  {
  	IEnumerator i = colBusObs.GetEnumerator();
  	while (i.MoveNext())
  	{
  		BusinessObject curitem = (BusinessObject)i.get_Current();
  		
  		curitem.set_OwningRelationship(this);
  		
  		SubscribeToEvents(curitem);
  	}
  	}
  
  /** 
   Related Business Object Saved

   * <param name="sender">Sender</param>
   * <param name="e">E</param>
  */
  public void RelatedBusObSaved(Object sender, BusObChangeEventArgs e)
  {
  	// The list records the save, and the after-save handler is then dropped.
  	m_vlistObjects.BusObSaved(e.get_BusinessObject().get_Id());
  	
  	// the object no longer needs to be watched for saves
  	UnsubscribeToBusObAfterSaveEvents(e.get_BusinessObject());
  	}
  
  /** 
  Replace Business Object

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
  */
  public void ReplaceObject(BusinessObject bo, UpdateResult ur)
  {
	  bo.get_Id().trim();
      
	  ConfirmLoaded();
      
	  BusinessObject oldBusOb = null;
      
          BusinessObject[] oldBusObHolder = new BusinessObject[1];  //create a holder
          // The list reports the displaced object through the holder.
          Boolean ret = m_vlistObjects.ReplaceObject(bo, oldBusObHolder);
          oldBusOb = oldBusObHolder[0];
      
	  if(ret)
	  {
		  // The displaced object stops reporting field changes into this relationship.
		  if(oldBusOb != null)
			  Unsubscribe(oldBusOb);
          
		  // Every field of the new object is announced, and related field changes are fired too.
		  FireAllFieldNotifications(bo, null, ur, true);
          
		  get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#CurrentModified", get_Def().get_Name()), ur, this);
		  SubscribeToEvents(bo);
		  SetDirty( ur, true, true);
	  }
  }
  
  /** 
  Restore Deleted Object

   * <param name="strId">String Id</param>
  */
  public Boolean RestoreDeletedObject(String strId)
  {
  	Boolean rval ;
  	
  	ConfirmLoaded();
  	
  	rval = false;
  	
  	strId = strId.trim();
  	
  	// Only ids the list marks as deleted can be restored. The id is trimmed first.
  	if (m_vlistObjects.IsDeleted(strId))
  	{
  		m_vlistObjects.RestoreDeletedObject(strId);
  		rval = true;
  		
  		// Restoring cancels the pending link removal, so the link is not deleted at save time.
  		if (get_LinkBased())
  		{
  			for(Integer i = 0; i < m_aRemovedLinks.get_Count(); i++)
  			{
  				LinkInfo li = (LinkInfo) m_aRemovedLinks.get_Item(i);
  				if (li.IsItem(strId))
  				{
  					m_aRemovedLinks.RemoveAt(i);
  					break;
  				}
  			}
  		}
  	}
  	return rval;
  	}
  
	/**
	 * Serializes the relationship from a datarow
	 *
	 * <param name="row">The DataRow</param>
	 * <param name="bob">BusObBuilder</param>
	 *
	 */
	public void SerializeFromDataRow(DataRow row, BusObBuilder bob) {
		ExceptionUtils.ThrowIfNullArgument(bob, "bob", "Relationship.SerializeFromDataRow");
        
		// Existing members and pending link changes are dropped first.
		Clear();
		// Without builder data for this owner, the relationship stays unloaded and is read on
		// first access.
		if (bob.HasDataForRelationship(get_OwningBO().get_RecId(), super.get_Name())) {
			ICollection col = bob.GetRelatedBusinessObjects(get_OwningBO().get_RecId(), this);
			m_vlistObjects = (IVirtualBusObList) col;
			SetupVirtualList(m_vlistObjects);
			SetLoaded(true);
		}
	}
    
	/**
	 * Deserializes the relationship
	 *
	 * <param name="element">XmlElement</param>
	 * <param name="bob">BusObBuilder</param>
	 */
	public void SerializeFromXml(XmlElement element, BusObBuilder bob) {
	}

	/**
	 * Serializes a reference to a related business object
	 *
	 * <param name="wrapperXml">The wrapperXml for serializing information</param>
	 */
	public static void SerializeRelatedBusObToXml(XmlWrapper wrapperXml, String strId, String strName) {
		wrapperXml.SetTagDepth(new Object[] {"Relationship"});
        
		wrapperXml.SetTagDepth(new Object[] {"BusinessObjectRef", "Relationship"});
		wrapperXml.get_XmlWriter().WriteAttributeString("IDRef", strId.trim());
		wrapperXml.get_XmlWriter().WriteAttributeString("Name", strName.trim());
	}
    
	/**
	 * Serialize Relationship Reference to XML

	 * <param name="wrapperXml">Xml Wrapper</param>
	 * <param name="strName">String Name</param>
	 * <param name="catRel">Relationship Category</param>
	 * <param name="iCount">Integer Count</param>
	 */
	public static void SerializeRelationshipRefToXml(XmlWrapper wrapperXml, String strName, RelationshipCategory catRel, Integer iCount) {
        
		wrapperXml.SetTagDepth(new Object[] {"RelationshipList", "BusinessObject"});
		wrapperXml.SetTagDepth(new Object[] {"Relationship", "RelationshipList"});
		wrapperXml.get_XmlWriter().WriteAttributeString("Name", strName.trim());
		wrapperXml.get_XmlWriter().WriteAttributeString("Category", XmlRelationshipCategory.CategoryToXmlCategory(catRel));
		wrapperXml.get_XmlWriter().WriteAttributeString("Count", iCount.toString());
	}

	@Override
	public void SerializeToXml(XmlWrapper wrapperXml) {
		ConfirmLoaded();
        
		// The reference carries the member count, then one reference is written per member.
		SerializeRelationshipRefToXml(wrapperXml, super.get_BasicDef().get_Name(), get_Category(), get_Count());
		IEnumerator it = m_vlistObjects.GetEnumerator();
		while (it.MoveNext()) {
			BusinessObject bo = (BusinessObject) it.get_Current();
            
			SerializeRelatedBusObToXml(wrapperXml, bo.get_Id(), bo.get_Name());
		}
	}
  
  /** 
   Set Current Object

   * <param name="boCurrent">Business Object Current</param>
   * <param name="ur">Update Result</param>
   * <returns>True if Current Object</returns>
  */
  public Boolean SetCurrentObject(BusinessObject boCurrent, UpdateResult ur)
  {
  	Boolean b = SetCurrentObject(boCurrent.get_Id(), ur);
  	return b;
  	}
  
  /** 
   Set Current Object

   * <param name="strRecId">String Record Id</param>
   * <param name="ur">Update Result</param>
   * <returns>True if Current Object</returns>
  */
  public Boolean SetCurrentObject(String strRecId, UpdateResult ur)
  {
  	if (strRecId == m_strCurrentBoRecId)
  		return true;
  	
  	ConfirmLoaded();
  	
  	// A non-member returns false before any notification is sent.
  	if (!m_vlistObjects.Contains(strRecId))
  	{
  		return false;
  	}
  	
  	Boolean rval = false;
  	BusinessObject boOld = null;
  	if (m_strCurrentBoRecId != "")
  		boOld =  m_vlistObjects.GetBusObById(m_strCurrentBoRecId);
  	
  	// listeners can cancel the switch with a cargo value
  	get_Def().get_Orchestrator().get_Notifier().Notify(
  			get_OwningBO(), NotificationCategories.BuildSource("Relationship#CurrentAboutToChange:", get_Def().get_Name()), ur, this);
      // ur must not be null. A listener that sets this cargo cancels the switch, and the current
      // object stays as it was.
      if (ur.HasCargo("CancelRelationshipSetCurrentObject")) return rval;
  	
      // Membership was checked with the untrimmed id. The trimmed id is what gets stored.
      strRecId = strRecId.trim();
  	
  	if (m_vlistObjects.Contains(strRecId))
  	{
  		BusinessObject boCurrent = m_vlistObjects.GetBusObById(strRecId);
  		
  		if (boCurrent != null)
  		{
  			m_strCurrentBoRecId = strRecId;
  			
  			get_Def().get_Orchestrator().get_Notifier().Notify(
  					get_OwningBO(), NotificationCategories.BuildSource("Relationship#Current:", super.get_Name()), ur, this);
  			
  			// update bindings
  			FireAllFieldNotifications(boCurrent, boOld, ur, false);
  			
  			rval = true;
  		}
  	}
  	return rval;
  	}
  
  public void SetDirty(UpdateResult ur, Boolean bValue, Boolean bNotifyParent)
  {
      m_bDirty = bValue;
  
  	// Both true and false are passed to the owner when asked.
  	if (bNotifyParent && get_OwningBO() != null) get_OwningBO().SetDirty(ur, bValue);
  }
  
  /** 
  Sets the scuffed flag which indicates that the content changed but
  the results of the change have not completed their full cycle yet.

   * <param name="ur">Update Result</param>
   * <param name="bValue">Scuffed flag being set, if false only set the value, no bubble up</param>
   * <param name="bNotifyParent">pass a set flag on to the owning business object</param>
  */
  public void SetScuffed(UpdateResult ur, Boolean bValue, Boolean bNotifyParent)
  {
  	m_bScuffed = bValue;
  
  	// Only setting the flag is passed on. Clearing it stays local.
  	if (bValue == true && bNotifyParent == true && get_OwningBO() != null ) get_OwningBO().SetScuffed(ur, bValue);
  }
  
  /** 
   Set Loaded

   * <param name="value">Value</param>
  */
  protected void SetLoaded(Boolean value)
  {
	  m_bLoaded = value;
  }
  
  /** 
   Setup Virtual List

   * <param name="vlist">List of Virtual Business Objects</param>
  */
  private void SetupVirtualList(IVirtualBusObList vlist)
  {
	  if(vlist != null)
	  {
		  Type t = Type.GetType(this.getClass().getName());
          
		  // Removing before adding keeps a single handler when the same list is set up more than
		  // once.
		  vlist.remove_BusObStateChanged(new VirtualBusObList.BusObStateChangedHandler(this, t.GetMethod("BusObStateChangedHandler", 20)));
		  vlist.add_BusObStateChanged(new VirtualBusObList.BusObStateChangedHandler(this, t.GetMethod("BusObStateChangedHandler", 20)));
		  vlist.set_DesiredPageSize(get_DefaultPageSize());
	  }
  }
  
  /** 
  Subscribe to Business Object after Save Events

   * <param name="bo">Business Object</param>
  */
	protected void SubscribeToBusObAfterSaveEvents(BusinessObject bo) {
		// Clearing first makes this relationship the only after-save listener on the object. Any
		// other handler is removed.
		bo.BusObSaved.clear();
		bo.BusObSaved.add(new BusObAfterSaveHandler() {

			public void handler(Object sender, Siteview.BusinessLogic.BusObChangeEventArgs evt) {
				RelatedBusObSaved(sender, evt);
				return;
			}
		});
	}
  
	/**
	 * Events needed to process rel correctly
	 *
	 * @param bo
	 */
	protected void SubscribeToEvents(BusinessObject bo) {
		// As with the save event, any other field-change handler on the object is removed.
		bo.FieldDataChanged.clear();
		bo.FieldDataChanged.add(new BusObChangeHandler() {

			public void handler(Object sender, Siteview.BusinessLogic.BusObChangeEventArgs evt) {
				FieldOnRelatedBusinessObjectChanged(sender, evt);
				return;
			}
		});
		bo.set_OwningRelationship(this);
	}
  
  /** 
   Switch to Derivation

   * <param name="bod">BusinessObjectDef</param>
   * <param name="ur">Update Result</param>
  */
  protected void SwitchObjectsToDerivation(BusinessObjectDef bod, UpdateResult ur)
  {
  	ICollection tempBusOb_collection = GetObjects();
  	
  	// A null definition deletes all members instead of converting them.
  	if (bod != null)
  	{
  		BusinessObject bo = null;
  		IEnumerator i = tempBusOb_collection.GetEnumerator();
  		while (i.MoveNext())
  		{
  			BusinessObject busObj = (BusinessObject) i.get_Current();
  			
  			bo = bod.CreateNewBusinessObject(get_OwningBO().get_Builder());
  			if (bo != null)
  			{
  				// Each member's data is copied into a fresh object of the new type, which then
  				// replaces it so bindings are notified.
  				bo.TransferFrom(busObj, ur);
  				ReplaceObject(bo, ur); //- this will make sure all field bindings are notified of the change
  			}
  		}
  		
  		// With auto-create on a derivation specifier, an empty relationship gets one new current
  		// object of that type.
  		if (get_Def().get_DerivationSpecifier().length() > 0)
  		{
  			if (get_Def().get_AutoCreateBasedOnDerivationSpecifier())
  			{
  				// if we have no objects, then create one
  				if (get_Count() == 0)
  				{
  					CreateNewObject(bod.get_Name(), ur, true);
  				}
  			}
  		}
  	}
  	else
  	{
  		IEnumerator enumerator = tempBusOb_collection.GetEnumerator();
  		while (enumerator.MoveNext())
  		{
  			BusinessObject bo2 = (BusinessObject) enumerator.get_Current();
  			DeleteObject(bo2);
  		}
  		get_Def().get_Orchestrator().get_Notifier().Notify(get_OwningBO(), NotificationCategories.BuildSource("Relationship#CurrentModified", super.get_Name()), ur, this);
  	}
  }
  
  /** 
   Transfer From

   * <param name="relOld">Relationship Old</param>
   * <param name="ur">Update Result</param>
  */
  public void TransferFrom(Relationship relOld, UpdateResult ur)
  {
	  if (m_vlistObjects == null)
	  {
		  m_vlistObjects = new VirtualBusObList(get_Def().get_TargetBusinessObjectDef());
		  SetupVirtualList(m_vlistObjects);
	  }
	  // The loaded flag is copied from the old relationship before its members are read.
	  SetLoaded(relOld.m_bLoaded);
	  
	  ICollection colMembers = relOld.GetObjects();
	  IEnumerator i = colMembers.GetEnumerator();
	  while (i.MoveNext())
	  {
		  BusinessObject bo = (BusinessObject)i.get_Current();
          
		  // Members the add checks refuse are skipped silently. Each one added becomes current in
		  // turn.
		  if (CanAddNewObject(bo))
			  AddObject(bo, ur);
	  }
      
	  // The current id is copied even if that object was refused above.
	  m_strCurrentBoRecId = relOld.m_strCurrentBoRecId;
	  SetDirty( ur, true, true);
  }
  
  /** 
   Unsubscribe

   * <param name="bo">Business Object</param>
  */
  protected void Unsubscribe(BusinessObject bo)
  {
	  // Every field-change handler on the object is removed, not just this relationship's.
	  if(bo != null)
		  bo.FieldDataChanged.clear();
  }
  
  /** 
   Unsubscribe to Business Object after Save Events

   * <param name="bo">Business Object</param>
  */
  protected void UnsubscribeToBusObAfterSaveEvents(BusinessObject bo)
  {
	  if(bo != null)
		  bo.BusObSaved.clear();
  }
  
  /** 
  Update Constraint Fields

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
   * <param name="bForce">Force Update</param>
   * <param name="bForcePushConstraints">Force the push constraints</param>
   * <param name="bClearConstraints">Clear Constraints</param>
  */
  protected void UpdateConstraintFields(BusinessObject bo, UpdateResult ur, Boolean bForce, Boolean bForcePushConstraints, Boolean bClearConstraints)
  {
	  // Nothing is written unless a subclass asks for it or the caller forces it.
	  if(get_ShouldUpdateConstraintFields() || bForce)
	  {
		  if(!get_Def().get_DontPushStandardConstraints())
		  {
			  //- standard relationship constraints
			  UpdateConstraintFieldsFromList(bo, ur, get_Def().get_Constraints(), bClearConstraints);
		  }
          
		  // When clearing, push constraints are left alone.
		  if(!bClearConstraints)
		  {
			  // When only new records get push constraints, they are applied only when the push is
			  // forced.
			  if(bForcePushConstraints || !get_Def().get_OnlyPushForNewRecords())
			  {
				  //- additional\push relationship constraints
				  UpdateConstraintFieldsFromList(bo, ur, get_Def().get_PushConstraints(), bClearConstraints);
			  }
		  }
              
		  // Validation constraint values are always written, even when clearing.
		  if((get_Def().get_ValidationConstraints() != null) && (get_Def().get_ValidationConstraints().get_Count() > 0))
		  {
			  //- validation relationship constraints
			  UpdateConstraintFieldsFromList(bo, ur, get_Def().get_ValidationConstraints(), false);
		  }
	  }
  }
  
  /** 
   Update Constraint Fields from List

   * <param name="bo">Business Object</param>
   * <param name="ur">Update Result</param>
   * <param name="colConstraints">ICollection Constraints</param>
   * <param name="bClearConstraints">Clear Constraints</param>
  */
  protected void UpdateConstraintFieldsFromList(BusinessObject bo, UpdateResult ur, ICollection colConstraints, Boolean bClearConstraints)
  {
	  Field field;
	  SiteviewValue value = null;
	  Boolean fResolve = false;
      
	  IEnumerator i = colConstraints.GetEnumerator();
	  while (i.MoveNext())
	  {
		  ConstraintDef csDef = (ConstraintDef)i.get_Current();
		  // Only equality constraints assign a value. Other operators are skipped.
		  if(csDef.get_ConstraintOperator().get_EnumOperator() != Operators.Equals)
			  continue;
          
		  field = bo.GetField(csDef.get_Field());
		  if(field != null)
		  {
			  if (!bClearConstraints)
			  {
				  BusinessObject boTemp = get_OwningBO();
                  
				  if (csDef.get_ValueCategory() == ValueSources.Field)
				  {
					  String strBusObjectName = "";
					  String fieldName = "";
					  String strRelationName = "";
					  String strLinkField = "";
                      
					  String[] strBusObjectNameHolder = new String[1];  //create a holder
					  String[] fieldNameHolder = new String[1];  //create a holder
					  String[] strRelationNameHolder = new String[1];  //create a holder
					  String[] strLinkFieldHolder = new String[1];  //create a holder
                      
					  FieldUtils.SplitBusObField(csDef.get_Value(), strBusObjectNameHolder, fieldNameHolder, strRelationNameHolder, strLinkFieldHolder);
					  
					  strBusObjectName = strBusObjectNameHolder[0];
					  fieldName = fieldNameHolder[0];
					  strRelationName = strRelationNameHolder[0];
					  strLinkField = strLinkFieldHolder[0];
                      
					  // When the constraint value names another business object, it is resolved
					  // from the owner's related object. With a link field the search is by object
					  // name only.
					  if(!strBusObjectName.equals(get_OwningBO().get_Name()))
					  {
						  // Find the related business object
						  if(!strLinkField.equals(""))
							  boTemp = get_OwningBO().FindRelatedBusinessObject(strBusObjectName, "", "", "");
						  else
							  boTemp = get_OwningBO().FindRelatedBusinessObject(strBusObjectName, strRelationName, strRelationName, "");
					  }
				  }
                  
				  String[] valHolder = new String[1];  //create a holder
				  // An unresolved value leaves the field untouched.
				  fResolve = csDef.ResolveValue(boTemp, valHolder);
				  String val = valHolder[0];
				  
				  value = new SiteviewValue(val);
			  }
			  else
			  {
				  // Clearing writes an empty value instead of resolving one.
				  fResolve = true;
				  value = new SiteviewValue("");
			  }
			  
			  if(fResolve)
			  {
				  // Link fields take the value in their LinkID subfield and the owner's name in
				  // their LinkCategory subfield.
				  if(field.get_Def().get_IsLinkField())
				  {
					  Field fieldLink = (Field)field.GetSubFieldByPurpose("LinkID");
					  if(fieldLink != null)
					  {
						  // Read-only fields are written as well. A null ur is replaced through
						  // NonNull.
						  fieldLink.SetDataSkipReadOnly(UpdateResult.NonNull(ur), value);
					  }
					  fieldLink = (Field)field.GetSubFieldByPurpose("LinkCategory");
					  if(fieldLink != null)
					  {
						  if (get_OwningBO() != null)
							  fieldLink.SetDataSkipReadOnly(UpdateResult.NonNull(ur), new SiteviewValue(get_OwningBO().get_Name()));
					  }
				  }
				  else
					  field.SetDataSkipReadOnly(UpdateResult.NonNull(ur), value);
			  }
		  }
	  }
  }
  
  /** 
   Update Switch Handler

   * <param name="strHandlerId">String Switch Handler</param>
   * <param name="ur">UpdateResult</param>
  */
  protected void UpdateSwitchHandler(String strHandlerId, UpdateResult ur)
  {
  }
  
	@Override
	public String get_AggregateClassName() {
		return "Relationship";
	}
  
  /** 
  Category

   * <returns>Relationship Category</returns>
  */
  public RelationshipCategory get_Category()
  {
	  return m_relCategory;
  }
  
  /** 
  Count

   * <returns>Count</returns>
  */
  public Integer get_Count()
  {
	  ConfirmLoaded();
	  return m_vlistObjects.get_Count();
  }
  
  /** 
  Current Business Object

   * <returns>Business Object</returns>
  */
  public BusinessObject get_CurrentBusinessObject()
  {
	  return GetCurrentObject("");
  }
  
  /** 
  Definition

   * <returns>Relationship Definition</returns>
  */
  public RelationshipDef get_Def()
  {
	  return m_relDef;
  }
  
	protected Integer get_DefaultPageSize() {
		// Zero means not fetched yet. If the settings also give zero, they are read again on each
		// call.
		if (m_nDefaultPageSize == 0)
			m_nDefaultPageSize = VirtualList.GetDefaultPageSize(get_OwningBO().get_Def().get_Orchestrator().get_SettingsService());
		return m_nDefaultPageSize;
	}
  
  /** 
  Default to Deep Query

   * <returns>True if Default to Deep Query</returns>
  */
  public Boolean get_DefaultToDeepQuery()
  {
	  return true;
  }
  
  /** 
  Dirty

   * <returns>True if Dirty</returns>
  */
  public Boolean get_IsDirty()
  {
	  return m_bDirty;
  }
  
  /** 
  Is Loaded

   * <returns>True if Is Loaded</returns>
  */
  public Boolean get_IsLoaded()
  {
	  return m_bLoaded;
  }
  
  /** 
   Is Scuffed

   * <returns>True if Is Scuffed</returns>
  */
  public Boolean get_IsScuffed()
  {
	  return m_bScuffed;
  }
  
  /** 
   Is Link Based

   * <returns>True if Is Link Based</returns>
  */
  public Boolean get_LinkBased()
  {
	  return get_Def().get_LinkBased();
  }
  
  /** 
   Owning Bus Ob

   * <returns>Business Object</returns>
  */
  public BusinessObject get_OwningBO()
  {
	  return m_OwningBO;
  }
  
  /** 
  Save Children with Parent

   * <returns>True if Children with Parent</returns>
  */
  public Boolean get_SaveChildrenWithParent()
  {
	  return true;
  }
  
  /** 
  Should Update Constraint Fields

   * <returns>True if Should Update Constraint Fields</returns>
  */
  protected Boolean get_ShouldUpdateConstraintFields()
  {
      // Always false here, so adds only push constraint values when forced.
      return false;
  }

  /**
   * Orders business objects by several fields, each ascending or descending on its own.
   */
  public static class RelationshipComparer2 implements IComparer
  {
  	private ArrayList m_strOrderBy = null;
  	private ArrayList m_bAscending = null;
  	
  	public RelationshipComparer2(ArrayList arrFieldsToOrderBy, ArrayList bAscending)
  	{
  		m_strOrderBy = arrFieldsToOrderBy;
  		m_bAscending = bAscending;
  	}
  	
  	public int Compare(Object x, Object y)
  	{
  		Integer g;
  		g = 0;
  		
  		BusinessObject busOb1 = (BusinessObject) x;
  		BusinessObject busOb2 = (BusinessObject) y;
  		
  		// With no fields, display text or id is compared ignoring case.
  		if (m_strOrderBy.get_Count() == 0)
  		{
  			g = (Integer) StringStaticWrapper.Compare(busOb1.get_BusObDisplayOrId(),busOb2.get_BusObDisplayOrId(),true);
  			return g;
  		}
  		
  		for (Integer i = 0; i < m_strOrderBy.get_Count(); i++)
  		{
  			Field field1 = busOb1.GetField((String) m_strOrderBy.get_Item(i));
  			Field field2 = busOb2.GetField((String) m_strOrderBy.get_Item(i));
  			
  			// A missing field compares as blank.
  			SiteviewValue sv1 = field1 != null ? field1.GetValue() : SiteviewValue.get_Blank();
  			SiteviewValue sv2 = field2 != null ? field2.GetValue() : SiteviewValue.get_Blank();
  			
  			 g = (Integer) sv1.Compare(sv2, false);
  			
  			// Descending order negates this field's result before the tie check.
  			if (!(Boolean) m_bAscending.get_Item(i))
  			{
  				g = -g.intValue();
  			}		
  			
  			if (g != 0)
  			{
  				return g;
  			}
  		}
  		return g;
  	}
  }
  
  /**
   * Orders by SiteviewQueryOrderByField entries. The first field that differs decides.
   */
  public static class RelationshipComparer implements IComparer
  {
  	private ArrayList m_alOrderByList = new ArrayList();
  	
  	public RelationshipComparer(ICollection colOrderByList)
  	{
  		if (colOrderByList != null)
  			m_alOrderByList.AddRange(colOrderByList);
  	}
  
  	/**
  	 * Single-field form that wraps one order-by entry.
  	 */
  	public RelationshipComparer(String strOrderBy, Boolean bAscending)
  	{
  		m_alOrderByList.Add(new SiteviewQueryOrderByField(strOrderBy, bAscending));
  	}
  	
  	public int Compare(Object x, Object y)
  	{
  		Integer g = 0;
  		BusinessObject busOb1 = (BusinessObject) x;
  		BusinessObject busOb2 = (BusinessObject) y;
  		
  		// With no order-by entries, display text or id is compared ignoring case.
  		if (m_alOrderByList.get_Count() == 0)
  		{
  			g = (Integer) StringStaticWrapper.Compare(busOb1.get_BusObDisplayOrId(),busOb2.get_BusObDisplayOrId(),true);
  			return g;
  		}
          
  		IEnumerator i = m_alOrderByList.GetEnumerator();
  		while (i.MoveNext())
  		{
  			SiteviewQueryOrderByField of = (SiteviewQueryOrderByField) i.get_Current();
  			Field field1 = busOb1.GetField(of.get_Name());
  			Field field2 = busOb2.GetField(of.get_Name());
              
  			SiteviewValue sv1 = field1 != null ? field1.GetValue() : SiteviewValue.get_Blank();
  			SiteviewValue sv2 = field2 != null ? field2.GetValue() : SiteviewValue.get_Blank();
  			
  			 g = (Integer) sv1.Compare(sv2, false);
          
  			// Equal values fall through to the next field. If every field is equal, the result is
  			// zero.
  			if (g != 0)
  			{
  				if (!of.get_Ascending())
  				{
  					g = -g.intValue();
  				}		
  				return g;
  			}
  		}
  		return g;
  	}
  }

}

/*
 * Holds one runtime record built from a BusinessObjectDef: a case-insensitive table of Field
 * objects, a table of Relationship objects that lead to child records, and flags for new, dirty,
 * scuffed, pending deletion and postponed validation. A record is set up by CreateFromDef and then
 * filled by CreateNew, SerializeFromXml or SerializeFromDataRow. SaveObject fires the before-save
 * notification and runs pre-save rules and required-field checks. CollectUpdates then turns
 * changed fields into an UpdatePackage, builds trigger events and links business rules, and
 * CreateAuditLog adds audit records. Field and relationship lookups accept qualified names and
 * climb to the owning record through OwningRelationship, and unhandled notifications travel up
 * that same chain.
 */
package Siteview.BusinessLogic;

import Siteview.BusObEventDefEventTypes;
import Siteview.BusObXmlComposition;
import Siteview.BusinessLogic.Rules.EvaluationBundle;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.DefinitionObject;
import Siteview.ErrorInfo;
import Siteview.ErrorSeverity;
import Siteview.ExceptionUtils;
import Siteview.FieldEventDefEventTypes;
import Siteview.INotifiable;
import Siteview.INotifiableOnly;
import Siteview.IRollback;
import Siteview.Notification;
import Siteview.NotificationCategories;
import Siteview.ParameterDataCategory;
import Siteview.PlaceHolder;
import Siteview.RollbackInfo;
import Siteview.SiteviewException;
import Siteview.SiteviewValue;
import Siteview.StringUtils;
import Siteview.SubscriberList;
import Siteview.UpdateResult;
import Siteview.Xml.BusinessObjectCategory;
import Siteview.Xml.BusinessObjectUpdate;
import Siteview.Xml.EventItem;
import Siteview.Xml.Reason;
import Siteview.Xml.RelationshipCategory;
import Siteview.Xml.UpdatePackage;
import Siteview.Xml.XmlWrapper;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import system.ArgumentException;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.DateTime;
import system.Exception;
import system.Xml.XmlElement;
import system.Xml.XmlNode;

public class BusinessObject extends MetaObject implements INotifiable, INotifiableOnly, IRollback {
	/**
	 * The comparer and hash provider are shared by both tables, so "Status" and "status" reach the
	 * same entry.
	 */
	private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
	private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

	private Boolean m_bAllowBadData = false;
	private Boolean m_bBeingDeleted = false;
	private Boolean m_bDirty = false;
	private Boolean m_bIgnoreUINotifications = false;
	private Boolean m_bInitializing = false;
	/**
	 * Every instance starts out new; loading from XML or a data row, or ClearDirtyFlags with
	 * bClearNewFlag, clears it.
	 */
	private Boolean m_bNew = true;
	private Boolean m_bNoDataChecks = false;
	private BusObBuilder m_boBuilder;
	private BusinessObjectCategory m_boCategory;
	private BusinessObjectDef m_boDef;
	private Boolean m_bScuffed = false;
	private BusinessProcessDef[] m_businessProcesses;
	private Boolean m_businessProcessesCached = false;
	private Boolean m_bValidationPostponed = false;
	private Boolean m_CheckConcurrency = false;
	private UpdateResult m_commitResult;
	/**
	 * Keys are trimmed field names. DefineFromDef fills the table with non-virtual fields only,
	 * and virtual fields are added later on demand by GetField with initVirtualField set.
	 */
	private Hashtable m_dictFields = new Hashtable(hashProvider, comparer);
	private Hashtable m_dictRelationships = new Hashtable(hashProvider, comparer);
	private Field m_idField;
	/**
	 * Last transaction id seen by StoreRollbackInfoIfNeeded; rollback info is recorded only when
	 * an UpdateResult brings a different id.
	 */
	private Integer m_iLastActiveTransactionId = -7;
	/**
	 * Explicit version set through set_Version; while it is null, GetVersion derives a version
	 * from the LastModDateTime field.
	 */
	private Object m_objVersion;
	private Relationship m_relOwningRelationship;
	private SubscriberList m_SubscriberList = new SubscriberList();
	/**
	 * Trigger definitions loaded lazily by get_Triggers; m_triggersCached says whether the array
	 * is current, and ResetTriggerCache drops it.
	 */
	private TriggerDef[] m_triggers;
	private Boolean m_triggersCached = false;
	/**
	 * Selects which relationships SerializeToXml writes. ToXml(BusObXmlComposition) replaces it,
	 * and the choice stays for later serializations, Clone included.
	 */
	private BusObXmlComposition m_xmlComposition = BusObXmlComposition.BusObOnly();

	/**
	 * Handlers run by OnBusObSaved; the three lists below are run by OnFieldDataChanged,
	 * OnStateChanged and OnStateChanging.
	 */
	public ArrayList<BusObAfterSaveHandler> BusObSaved = new ArrayList<BusObAfterSaveHandler>();

	public ArrayList<BusObChangeHandler> FieldDataChanged = new ArrayList<BusObChangeHandler>();

	public ArrayList<BusObChangeHandler> StateChanged = new ArrayList<BusObChangeHandler>();

	public ArrayList<BusObChangeHandler> StateChanging = new ArrayList<BusObChangeHandler>();


	public void AddSubscriber(INotifiableOnly target) {
		m_SubscriberList.AddSubscriber(target);
	}

	/**
	 * Checks each trigger for this record's type against the record flags and changed fields, and
	 * adds matching EventItems to the package. AnyEvent, RecordCreated and RecordChanged triggers
	 * go straight to CreateEventsForTrigger after their rule check and leave matched false, so
	 * only the other event types reach the shared block at the end. Must run before dirty and new
	 * flags are cleared, since every case reads them.
	 */
	public void BuildEvents(DefinitionLibrary library, UpdatePackage updatePackage, EventItem.EventSource source) {
		// The event timestamp is the LastModDateTime value when the type has such a field,
		// otherwise the minimum date; CreateEventsForTrigger falls back to the current time
		// instead.
		Field annotatedField = GetAnnotatedField("LastModDateTime");
		DateTime minValue = DateTimeUtil.MinValue();
		if (annotatedField != null) {
			minValue = annotatedField.GetValue().ToDateTime();
		}

		for (TriggerDef def : get_Triggers()) {
			// Slots in the trigger array stay null when a definition could not be loaded, so they
			// are skipped here.
			if ((def != null) && (def.get_EventDef() != null)) {
				BusObEventDef eventDef = ((Object) def.get_EventDef() instanceof BusObEventDef)
						? (BusObEventDef) (Object) def.get_EventDef() : null;

				String oldValue = "";
				String newValue = "";
				Field field = null;

				if (eventDef != null) {
					Boolean matched = false;
					Boolean includeFieldInfo = false;

					// AnyEvent also fires for records that are new but unchanged, since
					// get_IsDirty is true for every new record.
					if (eventDef.get_EventType() == BusObEventDefEventTypes.AnyEvent) {
						if (get_IsDirty() || get_IsNew()) {
							if (CheckCondition(library, def, field)) {
								CreateEventsForTrigger(library, def, source, updatePackage);
							}
						}

					} else if (eventDef.get_EventType() == BusObEventDefEventTypes.RecordCreated) {
						if (get_IsNew()) {
							if (CheckCondition(library, def, field)) {
								CreateEventsForTrigger(library, def, source, updatePackage);
							}
						}

					} else if (eventDef.get_EventType() == BusObEventDefEventTypes.RecordDeleted) {
						// Deletion needs no field change; only the deletion flag and the trigger's
						// rule decide.
						matched = m_bBeingDeleted;

					} else if (eventDef.get_EventType() == BusObEventDefEventTypes.RecordChanged) {
						// New records are excluded, so a fresh insert raises RecordCreated
						// triggers but not RecordChanged ones.
						if (get_IsDirty() && !get_IsNew()) {
							if (CheckCondition(library, def, field)) {
								CreateEventsForTrigger(library, def, source, updatePackage);
							}
						}

					} else if (eventDef.get_EventType() == BusObEventDefEventTypes.StateChanged) {
						includeFieldInfo = true;

						String fieldIdThatControlsState = get_Def().get_FieldIdThatControlsState();
						// A type with no state-controlling field can never match a StateChanged
						// trigger.
						if (!StringUtils.IsEmpty(fieldIdThatControlsState)) {
							field = GetFieldById(fieldIdThatControlsState);
							if ((field != null) && (field.get_IsScuffed() || field.get_IsDirty())) {
								oldValue = (field.get_OldValue() != null) ? field.get_OldValue().toString() : "";
								newValue = (field.GetValue() != null) ? field.GetValue().toString() : "";

								// Comparisons ignore case, so a FromValue of "Open" matches an old
								// value of "open". The plain ValueChanged kind has no branch here
								// and gives no match for a state trigger.
								if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFrom) {
									matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef()
											.get_FromValue(), oldValue, true) == 0);
								} else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedTo) {
									matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef()
											.get_ToValue(), newValue, true) == 0);
								} else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFromTo) {
									matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef()
											.get_FromValue(), oldValue, true) == 0)
											&& (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(),
													newValue, true) == 0);
								} else {
									matched = false;
								}

							}
						}
					} else if (eventDef.get_EventType() == BusObEventDefEventTypes.FieldChanged) {
						includeFieldInfo = true;

						field = null;
						if ((eventDef.get_FieldEventDef().get_FieldName() != null)
								&& (eventDef.get_FieldEventDef().get_FieldName().length() > 0)) {
							// The field name may be qualified, so GetField can resolve a field of
							// a related record.
							field = (Field) GetField(eventDef.get_FieldEventDef().get_FieldName());
						}

						if ((field != null) && (field.get_IsScuffed() || field.get_IsDirty())) {
							oldValue = (field.get_OldValue() != null) ? field.get_OldValue().toString() : "";
							newValue = (field.GetValue() != null) ? field.GetString() : "";

							// ValueChanged matches any change; the other kinds compare the
							// configured from and to text with the old and new string values,
							// ignoring case.
							if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChanged) {
								matched = true;
							} else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFrom) {
								matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(),
										oldValue, true) == 0);
							} else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedTo) {
								matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(),
										newValue, true) == 0);
							} else if (eventDef.get_FieldEventDef().get_EventType() == FieldEventDefEventTypes.ValueChangedFromTo) {
								matched = (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_FromValue(),
										oldValue, true) == 0)
										&& (StringStaticWrapper.Compare(eventDef.get_FieldEventDef().get_ToValue(),
												newValue, true) == 0);
							} else {
								matched = false;
							}
						}

					} else {
						matched = false;
					}

					//Check rule.
					if (matched) {
						// The rule is evaluated with the changed field when there is one, so the
						// rule can look at that field.
						matched = CheckCondition(library, def, field);
					}

					if (matched) {
						EventItem eventItem = new EventItem(def.get_Id(), def.get_Name());
						// A deleted record is labelled with the display-name field, or with the id
						// field when the type has none. The value comes from get_BusObDisplayOrId,
						// which falls back to the record id when the display text is empty.
						if (eventDef.get_EventType() == BusObEventDefEventTypes.RecordDeleted) {
							eventItem.set_Source(EventItem.EventSource.RecordDelete);

							//Identify the deleted record by its display name field, or by its id field
							FieldDef fieldThatContainsDisplayName = this.get_Def().get_FieldThatContainsDisplayName();
							if (fieldThatContainsDisplayName == null) {
								fieldThatContainsDisplayName = this.get_Def().get_IdField();
							}

							EventItem.EventFieldInfo info = new EventItem.EventFieldInfo(
									fieldThatContainsDisplayName.get_QualifiedName(), null, this.get_BusObDisplayOrId());
							eventItem.get_FieldInfos().Add(info);
						} else {
							eventItem.set_Source(source);
						}

						eventItem.set_BusinessObject(super.get_Aggregate());
						eventItem.set_TimeStamp(minValue);
						eventItem.set_BusObId(get_Id());
						eventItem.set_BusObName(super.get_Name());

						// Field-based triggers carry one info entry with the old value, the new
						// value and the changed field's name.
						if (includeFieldInfo) {
							EventItem.EventFieldInfo info = new EventItem.EventFieldInfo("", oldValue, newValue);
							if (field != null) {
								info.set_Field(field.get_Name());
							}

							eventItem.get_FieldInfos().Add(info);
						}

						updatePackage.AddEventItem(eventItem);
					}

				}
			}

		}
	}

	/**
	 * A trigger with no rule reference, or whose rule cannot be found in the library, counts as
	 * satisfied.
	 */
	protected Boolean CheckCondition(DefinitionLibrary library, TriggerDef trigger, Field field) {
		if (trigger.get_RuleRefDef() != null) {
			RuleDef definition = (RuleDef) library.GetDefinition(DefRequest.ById(RuleDef.get_ClassName(),
					trigger.get_RuleRefDef().get_DefId()));
			if (definition != null) {
				return definition.EvaluateToLogical(this, field);
			}
		}
		return true;
	}

	/**
	 * Uses the current state, which is "" for records without state, so the stateless check runs
	 * in that case.
	 */
	public Boolean CheckRequiredSaveFields(UpdateResult ur, Boolean bIncludeChildren) {
		return CheckRequiredSaveFields(get_CurrentState(), ur, bIncludeChildren);
	}

	/**
	 * Gathers every missing required field into one ErrorInfo rather than one error per field, and
	 * virtual fields always count as present. For example, with Title and Owner both missing, ur
	 * gets one Critical entry with items Title and Owner and the Plural resource id; with only one
	 * field missing it gets the Singular one.
	 */
	public Boolean CheckRequiredSaveFields(String strState, UpdateResult ur, Boolean bIncludeChildren) {
		Boolean flag = true;
		ErrorInfo mif = null;

		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			Field field = (Field) fieldIterator.get_Current();

			if (field.get_Def().get_IsVirtual()) {
				flag = true;

			} else {
				if (strState == null || strState.equals(""))
					flag = field.IsRequiredToSave(ur);
				else
					flag = field.IsRequiredToSave(strState, ur);
			}

			if (!flag) {
				if (mif == null) {
					String alias = "";
					// A child record is named by its relationship alias and its own alias, joined
					// by a colon.
					if (this.get_OwningRelationship() == null) {
						alias = m_boDef.get_Alias();
					} else {
						alias = this.get_OwningRelationship().get_Def().get_Alias() + ":" + m_boDef.get_Alias();
					}
					mif = new ErrorInfo();
					mif.set_ObjectId(m_boDef.get_Id());
					mif.set_ObjectName(alias);
					mif.set_Severity(ErrorSeverity.Critical);
					mif.set_ReasonCode(Reason.Required.toString());
					mif.AddMessageParameter("SourceValue", alias, ParameterDataCategory.Text);
				}

				mif.AddItem(field.get_Alias());

			}
		}

		if (mif != null) {
			flag = false;
			if (mif.get_ItemList().get_Count() == 1) {
				mif.set_ResourceId("Siteview.RuleError.Save.Required.Singular");
			} else {
				mif.set_ResourceId("Siteview.RuleError.Save.Required.Plural");
			}
			// The message text is built only after all items are added, so it covers the full
			// list.
			mif.set_Message(this.get_Def().get_Orchestrator().get_MessageService().GetMessage(mif));
			ur.get_MessageList().Add(mif);
		}

		if (bIncludeChildren) {
			IEnumerator relationshipIterator = this.GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				Relationship relationship = (Relationship) relationshipIterator.get_Current();
				// The child check is evaluated before flag, so every child is checked and adds its
				// own messages even after an earlier failure; the result is false if any check
				// failed.
				flag = (relationship.CheckRequiredSaveFields(ur, bIncludeChildren) && flag);
			}
		}
		return flag;
	}

	/**
	 * Resets the flags and clears every field and relationship but leaves m_bNew alone; CreateNew
	 * and SerializeFromXml set that flag right after calling this.
	 */
	public void Clear() {
		SetDirty(false);
		SetScuffed(false);

		IEnumerator fieldIterator = GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			Field field = (Field) fieldIterator.get_Current();
			field.Clear();
		}

		IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			Relationship relationship = (Relationship) relationshipIterator.get_Current();
			relationship.Clear();
		}
	}

	public void ClearDirtyFlags(Boolean bIncludeChildren, Boolean bClearNewFlag) {
		ClearDirtyFlags(null, bIncludeChildren, bClearNewFlag);
	}

	/**
	 * Passing ur lets SetDirty send its change notification, while the overload without ur stays
	 * silent. Children are cleared only through relationships that save with the parent and are
	 * dirty, the same set CollectUpdates gathers from.
	 */
	public void ClearDirtyFlags(UpdateResult ur, Boolean bIncludeChildren, Boolean bClearNewFlag) {
		SetDirty(ur, false);
		SetScuffed(ur, false);

		Field field;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			field.ClearDirtyFlags();
		}

		Relationship relationship;
		if (bIncludeChildren) {
			IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				relationship = (Relationship) relationshipIterator.get_Current();
				if (relationship.get_SaveChildrenWithParent() && relationship.get_IsDirty()) {
					relationship.ClearDirtyFlags(ur, bIncludeChildren, bClearNewFlag);
				}
			}
		}
		if (bClearNewFlag) {
			m_bNew = false;
		}
	}

	/**
	 * Copies by a round trip through XML, so the current composition decides which relationships
	 * come along. The copy ends up marked not new, because SerializeFromXml clears that flag, and
	 * it gets a fresh BusObBuilder for the definition's orchestrator rather than this object's
	 * builder.
	 */
	public BusinessObject Clone() {
		BusinessObject clonedObject = null;
		String strXml = super.ToXml();
		clonedObject = CreateFromDef(this.get_Def());
		XmlElement element = XmlUtils.LoadDocAndGetElement(strXml, "BusinessObject");
		BusObBuilder bob = new BusObBuilder(this.get_Def().get_Orchestrator());
		clonedObject.SerializeFromXml(element, bob);
		return clonedObject;
	}

	public UpdatePackage CollectUpdates(Boolean bIncludeChildren, Boolean bResetObject) {
		return CollectUpdates(new UpdatePackage(), bIncludeChildren, bResetObject);
	}

	/**
	 * Gathers the insert or update for this record and, when asked, for children saved with it.
	 * Returning early when the package already holds an entry for this id keeps a record that is
	 * reached twice through relationships from being added again. New records send every
	 * non-virtual field; existing records send only dirty or scuffed ones.
	 */
	public UpdatePackage CollectUpdates(UpdatePackage updatePackage, Boolean bIncludeChildren, Boolean bResetObject) {
		Relationship relationship;
		if (updatePackage.HasBusObUpdateForBusOb(get_Id())) {
			return updatePackage;
		}

		// A record marked for deletion adds no insert or update here, yet it still produces
		// RecordDelete events below.
		if (!get_IsGoingToBeDeleted()) {
			BusinessObjectUpdate insert = new BusinessObjectUpdate(super.get_Name(), get_Id());
			if (get_IsNew()) {
				updatePackage.AddBusinessObjectInsert(insert);
			} else {
				updatePackage.AddBusinessObjectUpdate(insert);
			}

			// The version goes along only for existing records with concurrency checking on; it
			// comes from GetVersion.
			if (!get_IsNew() && this.m_CheckConcurrency) {
				insert.set_Version(get_Version());
			}

			Field field;
			IEnumerator fieldIterator = this.GetFields().GetEnumerator();
			while (fieldIterator.MoveNext()) {
				field = (Field) fieldIterator.get_Current();
				if (!field.get_IsVirtual()) {
					if (get_IsNew() || field.get_IsDirty() || field.get_IsScuffed()) {
						field.CollectUpdates(insert, false);
					}
				}
			}
		}

		if (this.get_Def().get_IsCacheable()) {
			updatePackage.AddCachedBusObType(this.get_Def().get_Name());
		}

		if (bIncludeChildren) {
			IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				relationship = (Relationship) relationshipIterator.get_Current();
				if (relationship.get_SaveChildrenWithParent()) {
					relationship.CollectUpdates(updatePackage, bIncludeChildren, false);
				}
			}
		}

		// Types used for auditing get no events and no rule links.
		if (!get_Def().get_UsedForAuditing()) {
			// The event source is chosen by priority: delete, then new, then dirty; a record that
			// is none of these reports Unknown.
			EventItem.EventSource unknown = EventItem.EventSource.Unknown;
			if (get_IsGoingToBeDeleted()) {
				unknown = EventItem.EventSource.RecordDelete;
			} else if (get_IsNew()) {
				unknown = EventItem.EventSource.RecordAdd;
			} else if (get_IsDirty()) {
				unknown = EventItem.EventSource.RecordUpdate;
			}

			BuildEvents(this.get_Def().get_Orchestrator().get_DefLibrary(), updatePackage, unknown);

			// Rule linking runs after events are built because it walks the package's whole event
			// list, including events that other records put there earlier.
			GatherBusinessRules(this.get_Def().get_Orchestrator().get_DefLibrary(), updatePackage);
		}

		// Flags are cleared last because BuildEvents reads them; the new flag is cleared here as
		// well.
		if (bResetObject) {
			ClearDirtyFlags(bIncludeChildren, true);
		}

		return updatePackage;
	}

	/**
	 * Fires the before-save notification. A subscriber can stop the save by adding
	 * "CancelSaveOperation" cargo or by making the result fail. The result is kept in
	 * m_commitResult so SaveObject can copy its messages.
	 */
	public Boolean CommitChanges() {
		UpdateResult ur = new UpdateResult();

		get_Def().get_Orchestrator().get_Notifier()
				.Notify(this, NotificationCategories.BuildSource("BusOb#BeforeSave:", get_Def().get_Name()), ur, this);

		m_commitResult = ur;

		return (!ur.HasCargo("CancelSaveOperation") && ur.get_Success());
	}

	public void ConfirmRelationshipsUpdated() {
		IEnumerator relationshipIterator = this.GetRelationships().GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			Relationship relationship = (Relationship) relationshipIterator.get_Current();
			relationship.ConfirmRelationshipsUpdated();
		}
	}

	/**
	 * Only sets the category; the record has no definition, fields or relationships until
	 * DefineFromDef runs, which CreateFromDef does.
	 */
	public static BusinessObject Create(BusinessObjectCategory bc) {
		BusinessObject newObject = new BusinessObject();
		newObject.m_boCategory = bc;
		return newObject;
	}

	/**
	 * Turns auditing events in the package into audit records, one record per field info of each
	 * such event. The audit type is looked up by the name the definition gives; nothing happens
	 * when no name is set or the type cannot be found. Each record is collected into the same
	 * package without children and then announced through an "Auditing#CModified" notification
	 * that names the owning relationship, or "" for a top-level record.
	 */
	public void CreateAuditLog(UpdatePackage updatePackage) {
		DefinitionLibrary defLibrary = get_Def().get_Orchestrator().get_DefLibrary();

		if ((get_Def().get_AuditBusinessObecjtDefName() != null)
				&& !get_Def().get_AuditBusinessObecjtDefName().equals("") && (defLibrary != null)) {
			BusinessObjectDef definition = (BusinessObjectDef) defLibrary.GetDefinition(DefRequest.ByName(
					BusinessObjectDef.get_ClassName(), get_Def().get_AuditBusinessObecjtDefName(), "(Role)"));
			if (definition != null) {
				BusinessObject mo;
				Field annotatedField;
				Field subFieldByPurpose;

				IEnumerator eventIterator = updatePackage.get_EventItems().GetEnumerator();
				while (eventIterator.MoveNext()) {
					EventItem item = (EventItem) eventIterator.get_Current();
					// Only events flagged as auditing, which GatherBusinessRules sets from an
					// auditing business rule, and that carry field info produce records.
					if (item.get_AuditingEvent() && (item.get_FieldInfosCount().intValue() > 0)) {
						IEnumerator infoIterator = item.get_FieldInfos().GetEnumerator();
						while (infoIterator.MoveNext()) {
							EventItem.EventFieldInfo info = (EventItem.EventFieldInfo) infoIterator.get_Current();
							mo = CreateFromDef(definition);
							if ((mo != null) && mo.CreateNew().get_Success()) {
								String busObId = item.get_BusObId();
								String busObName = item.get_BusObName();
								// When the event names an owner, the parent link points at the
								// owner, while BusObID and BusObName still hold the record that
								// changed.
								if (((item.get_OwnerId() != null) && !item.get_OwnerId().equals(""))
										&& ((item.get_OwnerName() != null) && !item.get_OwnerName().equals(""))) {
									busObId = item.get_OwnerId();
									busObName = item.get_OwnerName();
								}

								// The audit type is expected to carry a field annotated ParentLink
								// with LinkID and LinkCategory subfields, plus the other annotated
								// fields set below.
								annotatedField = mo.GetAnnotatedField("ParentLink");
								subFieldByPurpose = annotatedField.GetSubFieldByPurpose("LinkID");
								subFieldByPurpose.SetData(busObId);

								subFieldByPurpose = annotatedField.GetSubFieldByPurpose("LinkCategory");
								subFieldByPurpose.SetData(busObName);

								mo.GetAnnotatedField("BusObID").SetData(item.get_BusObId());
								mo.GetAnnotatedField("BusObName").SetData(item.get_BusObName());
								mo.GetAnnotatedField("TriggerID").SetData(item.get_EventDefId());
								mo.GetAnnotatedField("TriggerName").SetData(item.get_EventDefName());
								mo.GetAnnotatedField("EventSource").SetData(item.get_Source());
								mo.GetAnnotatedField("FieldName").SetData(info.get_Field());

								// Null old or new values are left unset on the audit record.
								if (info.get_NewValue() != null) {
									mo.GetAnnotatedField("NewFieldValue").SetData((Object) info.get_NewValue());
								}

								if (info.get_OldValue() != null) {
									mo.GetAnnotatedField("OldFieldValue").SetData((Object) info.get_OldValue());
								}

								mo.GetAnnotatedField("CreatedDateTime").SetData(item.get_TimeStamp());

								mo.CollectUpdates(updatePackage, false, false);

								UpdateResult ur = new UpdateResult();
								String strSource = "";
								if (this.get_OwningRelationship() != null) {
									strSource = this.get_OwningRelationship().get_Def().get_Name();
								}
								get_Def().get_Orchestrator()
										.get_Notifier()
										.Notify(this,
												NotificationCategories.BuildSource("Auditing#CModified", strSource), ur,
												mo);

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one EventItem carrying an info entry for each dirty or scuffed field, so a new record
	 * with untouched fields gets an event without field info. The timestamp is the LastModDateTime
	 * value, or the current time when the type has no such field.
	 */
	private void CreateEventsForTrigger(DefinitionLibrary library, TriggerDef trigger,
			EventItem.EventSource source, UpdatePackage updatePackage) {
		Field annotatedField = GetAnnotatedField("LastModDateTime");
		DateTime now = DateTime.get_Now();
		if (annotatedField != null) {
			now = annotatedField.GetValue().ToDateTime();
		}

		EventItem eventItem = new EventItem(trigger.get_Id(), trigger.get_Name());
		eventItem.set_Source(source);
		eventItem.set_BusObId(get_Id());
		eventItem.set_BusObName(super.get_Name());
		eventItem.set_TimeStamp(now);
		eventItem.set_BusinessObject(super.get_Aggregate());

		Field changedField;
		IEnumerator fieldIterator = GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			changedField = (Field) fieldIterator.get_Current();

			if (changedField.get_IsDirty() || changedField.get_IsScuffed()) {
				EventItem.EventFieldInfo info = new EventItem.EventFieldInfo(changedField.get_Name(),
						(changedField.get_OldValue() != null) ? changedField.get_OldValue().toString() : "",
						(changedField.GetValue() != null) ? changedField.GetValue().toString() : "");
				eventItem.get_FieldInfos().Add(info);
			}
		}

		updatePackage.AddEventItem(eventItem);
	}

	/**
	 * Throws on a null def; the category of the new record comes from the definition.
	 */
	public static BusinessObject CreateFromDef(BusinessObjectDef def) {
		ExceptionUtils.ThrowIfNullArgument(def, "def", "BusinessObject.CreateFromDef");

		BusinessObject newObject = Create(def.get_Category());

		if (newObject != null) {
			newObject.DefineFromDef(def);
		}

		return newObject;
	}

	/**
	 * Read-only definitions cannot have instances. The builder is attached so that get_Builder
	 * returns it instead of creating a new one.
	 */
	public static BusinessObject CreateFromDef(BusinessObjectDef def, BusObBuilder bob) {
		if (def.get_ReadOnly()) {
			throw new SiteviewException(
					StringUtils.SetToken(Res.get_Default().GetString(
							"BusinessObjectDef.ReadOnlyCannotCreateInstance"), "BUSOB", def.get_Alias()),
					"BusinessObject.CreateFromDef", null);
		}

		BusinessObject newObject = CreateFromDef(def);

		if (newObject != null) {
			newObject.m_boBuilder = bob;
		}

		return newObject;
	}

	public UpdateResult CreateNew() {
		UpdateResult ur = new UpdateResult();
		return CreateNew(ur, null);
	}

	public UpdateResult CreateNew(UpdateResult ur) {
		return CreateNew(ur, null);
	}

	public UpdateResult CreateNew(String recid) {
		UpdateResult ur = new UpdateResult();
		return CreateNew(ur, recid);
	}

	/**
	 * Resets the record, then initializes every field through its Initialize method with the id
	 * field first, and then every relationship. Notifications are delayed inside a transaction and
	 * are fired only when ur is no longer inside one, so a caller's outer transaction holds them
	 * until it ends. get_Initializing reports true throughout, and the finally block resets it
	 * even when an exception escapes.
	 */
	public UpdateResult CreateNew(UpdateResult ur, String recid) {
		Clear();
		m_bNew = true;

		ur.BeginTransaction();
		ur.set_DelayNotification(true);

		m_bInitializing = true;

		try {
			Integer attempt = Integer.valueOf(0);
			Integer maxAttempts = Integer.valueOf(3);

			Vector<Field> list = new Vector<Field>();

			list.add(get_IdField());
			IEnumerator fieldIterator = this.GetFields().GetEnumerator();
			while (fieldIterator.MoveNext()) {
				Field field = (Field) fieldIterator.get_Current();
				if (field != get_IdField()) {
					list.add(field);
				}
			}

			// Fields that fail to initialize are retried, up to maxAttempts passes
			Vector<Field> collection = new Vector<Field>();
			// Fields whose Initialize fails are retried on the next pass, up to three passes in
			// all, so a failure that depends on field order can clear on a later pass. A failed
			// field's messages reach ur only on the last pass: a field that fails on pass 1 and
			// succeeds on pass 2 leaves no message.
			while ((list.size() > 0) && (attempt.intValue() < maxAttempts.intValue())) {

				attempt = (attempt.intValue()+1);

				collection.clear();

				for (Field field2 : list) {
					// Virtual fields, which exist in the table only when created on demand, are
					// removed from it rather than initialized.
					if (field2.get_IsVirtual()) {
						m_dictFields.Remove(field2.get_Name());
						continue;
					}
					try {

						// the ID field takes the supplied record id, if any
						UpdateResult result = new UpdateResult();
						// A supplied recid is used only for the field whose name equals the
						// definition's id field; every other field picks its own initial value.
						if (recid != null && !recid.equals("") && field2.get_Name().equals(get_Def().get_IdField().get_Name())) {
							field2.Initialize(result, new SiteviewValue(recid));
						}
						else {
							field2.Initialize(result);
						}

						if (!result.get_Success()) {
							collection.add(field2);

							if (attempt == maxAttempts) {
								ur.AppendFrom(result);
							}
						}
					} catch (Exception ex) {
						throw ex;
					}
				}

				list.clear();
				if (collection.size() > 0) {
					list.addAll(collection);
				}
			}

			IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				Relationship relationship = (Relationship) relationshipIterator.get_Current();
				try {
					relationship.Initialize(ur);
				} catch (Exception ex2) {
					// A failure in a relationship is wrapped with that relationship's name.
					throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString(
							"BusinessObject.InitializeRelationshipFailed"), "NAME", relationship.get_Name()),
							"BusinessObject.CreateNew", ex2);
				}
			}

		} catch (Exception ex3) {
			throw ex3;

		} finally {
			m_bInitializing = false;
			ur.EndTransaction(true);
		}

		if (!ur.get_InTransaction()) {
			ur.FireDelayedNotifications();
		}

		return ur;
	}

	/**
	 * Rebuilds both tables from the definition, discarding earlier fields and relationships and
	 * resetting the record to new and clean. Virtual field definitions are skipped, names are
	 * trimmed before use as keys, and concurrency checking takes the definition's setting.
	 */
	@Override
	protected void DefineFromDef(DefinitionObject def) {
		super.DefineFromDef(def);

		BusinessObjectDef def2 = (BusinessObjectDef) def;

		if (def2 == null) {
			throw new ArgumentException(Res.get_Default().GetString("BusinessObject.NotABusinessObject"), "boDef");
		}

		m_boDef = def2;
		m_bDirty = false;
		m_bScuffed = false;
		m_bNew = true;

		//Create the Fields
		m_dictFields = new Hashtable(hashProvider, comparer);

		Field field;
		FieldDef def3;

		ICollection fieldDefs = def2.get_FieldDefs();
		field = null;

		IEnumerator fieldDefIterator = fieldDefs.GetEnumerator();
		while (fieldDefIterator.MoveNext()) {
			def3 = (FieldDef) fieldDefIterator.get_Current();

			if (def3.get_IsVirtual()) {
				continue;
			}

			field = Field.CreateFromDef(this, def3);
			if (field != null) {
				m_dictFields.Add(field.get_Name().trim(), field);
			}
		}

		//Create the Relationships

		Relationship relationship;
		RelationshipDef def4;

		m_dictRelationships = new Hashtable(hashProvider, comparer);

		fieldDefs = def2.get_RelationshipDefs();
		relationship = null;

		IEnumerator relationshipDefIterator = fieldDefs.GetEnumerator();
		while (relationshipDefIterator.MoveNext()) {
			def4 = (RelationshipDef) relationshipDefIterator.get_Current();

			relationship = Relationship.CreateFromDef(this, def4);
			if (relationship != null) {
				m_dictRelationships.Add(relationship.get_Name().trim(), relationship);
			}
		}

		m_CheckConcurrency = def2.get_EnforceConcurrency();
	}

	/**
	 * Runs each field's pre-save rules, then the children's when asked; SaveObject reads the
	 * outcome from ur.
	 */
	public void ExecutePreSaveRules(UpdateResult ur, Boolean bIncludeChildren) {
		Field field;
		Relationship relationship;

		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			field.ExecutePreSaveRules(ur);
		}

		if (bIncludeChildren) {
			IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				relationship = (Relationship) relationshipIterator.get_Current();
				relationship.ExecutePreSaveRules(ur, bIncludeChildren);
			}
		}
	}

	/**
	 * Unlike the pre-save rules, this always descends, but only into Contains relationships.
	 */
	public void ExecutePreStateRules(String strState, UpdateResult ur) {
		Field field;
		Relationship relationship;

		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			field.ExecutePreStateRules(strState, ur);
		}

		IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			relationship = (Relationship) relationshipIterator.get_Current();
			if (relationship.IsCategory(RelationshipCategory.Contains)) {
				relationship.ExecutePreStateRules(strState, ur);
			}
		}
	}

	public BusinessObject FindRelatedBusinessObject(String strBO, String strRelationship, String strLinkField,
			String strAssociatedRelationship) {
		return FindRelatedBusinessObject(strBO, strRelationship, strLinkField, strAssociatedRelationship, null);
	}

	/**
	 * Resolves a named record starting from this one. "{BaseClass}" gives the current record of
	 * the owning relationship. With a relationship name, the associated relationship is tried
	 * first as a two-step path, then the named relationship directly. Without one, the name may
	 * match this record; otherwise the associated relationship, then any relationship able to hold
	 * that type, and finally the owner searched with this record as source. A call whose source is
	 * this record returns null, and the owner search does not climb further because its source is
	 * the child.
	 */
	public BusinessObject FindRelatedBusinessObject(String strBO, String strRelationship, String strLinkField,
			String strAssociatedRelationship, BusinessObject boSource) {
		BusinessObject currentBusinessObject = null;

		if (((boSource == null) || ((boSource != this) && (boSource.get_Id() != this.get_Id())))) {
			if (StringStaticWrapper.Compare(strBO.trim(), "{BaseClass}", true) == 0) {
				if (get_OwningRelationship() != null) {
					currentBusinessObject = get_OwningRelationship().get_CurrentBusinessObject();
				}

				return currentBusinessObject;
			}

			if (!strRelationship.equals("")) {
				if (strAssociatedRelationship != null) {
					if (strAssociatedRelationship.length() != 0) {
						if (!strAssociatedRelationship.equals(strRelationship)) {
							Relationship associatedRelationship = GetRelationship(strAssociatedRelationship);
							if (associatedRelationship != null) {
								BusinessObject associatedObject = associatedRelationship.get_CurrentBusinessObject();
								if (associatedObject != null) {
									Relationship nestedRelationship = associatedObject.GetRelationship(strRelationship);
									if (nestedRelationship != null) {
										currentBusinessObject = nestedRelationship.GetCurrentObject(strLinkField);
									}
								}
							}
						}
					}
				}
				if (currentBusinessObject == null) {
					Relationship namedRelationship = GetRelationship(strRelationship);
					if (namedRelationship != null) {
						currentBusinessObject = namedRelationship.GetCurrentObject(strLinkField);
					}
				}
				return currentBusinessObject;
			} else if (IsThisBO(strBO)) {
				return this;
			} else {
				if (boSource == this) {
					return currentBusinessObject;
				}

				if (boSource == null) {
					boSource = this;
				}

				if (!strAssociatedRelationship.equals("")) {
					Relationship associatedRelationship2 = GetRelationship(strAssociatedRelationship);
					if (associatedRelationship2 != null) {
						currentBusinessObject = associatedRelationship2.FindRelatedBusinessObject(strBO, boSource);
					}

				}

				if (currentBusinessObject == null) {
					IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
					while (relationshipIterator.MoveNext()) {
						Relationship relationship = (Relationship) relationshipIterator.get_Current();

						if (relationship.CanContainObjectOfType(strBO)) {
							currentBusinessObject = relationship.FindRelatedBusinessObject(strBO, boSource);
							if (currentBusinessObject != null) {
								break;
							}
						}
					}
				}

				if (((currentBusinessObject == null) && (boSource == this)) &&
						(this.get_OwningRelationship() != null) && (this.get_OwningRelationship().get_OwningBO() != null)) {
					currentBusinessObject = this.get_OwningRelationship().get_OwningBO()
							.FindRelatedBusinessObject(strBO, "", "", "", this);
				}
			}
		}
		return currentBusinessObject;
	}

	/**
	 * Only the dirty and scuffed flags are captured, and Rollback restores exactly these two.
	 */
	public RollbackInfo GetRollbackInfo() {
		//Leave out m_xmlComposition
		return new RollbackInfo(this, null, get_IsDirty(), get_IsScuffed());
	}

	public void Rollback(RollbackInfo ri, UpdateResult ur) {
		m_bDirty = ri.get_Dirty();
		m_bScuffed = ri.get_Scuffed();
	}

	/**
	 * For each event in the package, finds the business processes whose trigger references point
	 * at the event's trigger definition and records their id and name on the event. The auditing
	 * flag is only ever switched on here: once a matching process is auditing, later non-auditing
	 * ones leave it set.
	 */
	private void GatherBusinessRules(DefinitionLibrary defLib, UpdatePackage updatePackage) {
		BusinessProcessDef[] businessProcesses = get_BusinessProcesses();
		TriggerElementDef elementDef;

		IEnumerator eventIterator = updatePackage.get_EventItems().GetEnumerator();
		while (eventIterator.MoveNext()) {
			EventItem item = (EventItem) eventIterator.get_Current();

			Integer i = Integer.valueOf(0);
			while (i.intValue() < businessProcesses.length) {
				// Null slots left by failed definition loads are skipped.
				elementDef = (businessProcesses[i.intValue()] == null) ? null
						: (TriggerElementDef) (Object) businessProcesses[i.intValue()].get_ElementDef();

				if (elementDef != null) {
					IEnumerator referenceIterator = elementDef.get_TriggerReferenceDefs().GetEnumerator();
					while (referenceIterator.MoveNext()) {
						ReferenceDef def2 = (ReferenceDef) referenceIterator.get_Current();
						if (def2.get_DefId().equals(item.get_EventDefId())) {
							item.get_AssociatedBusinessRules().set_Item(businessProcesses[i.intValue()].get_Id(),
									businessProcesses[i.intValue()].get_Name());

							if (!item.get_AuditingEvent()) {
								item.set_AuditingEvent(businessProcesses[i.intValue()].get_IsAuditingBusinessRule());
							}

						}
					}
				}

				i = (i.intValue()+1);
			}
		}
	}


	/**
	 * Maps each transaction-currency value field to the primary-currency value field named by its
	 * PrimaryCurrencyValue annotation; fields whose annotation is empty or names no resolvable
	 * field are left out.
	 */
	public Map<Field, Field> GetAlllTransaction_PrimaryCurrencyFields() {
		Map<Field, Field> dictionary = new HashMap<Field, Field>();

		Field field;
		Field valueField;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			if (field.get_Def().get_IsMoneyTransCurrencyValue() && field.get_Def().HasAnnotation("PrimaryCurrencyValue")) {
				String annotationValue = field.get_Def().GetAnnotationValue("PrimaryCurrencyValue");
				if (!StringStaticWrapper.IsNullOrEmpty(annotationValue)) {
					valueField = GetField(annotationValue);
					if (valueField != null) {
						dictionary.put(field, valueField);
					}
				}
			}
		}

		return dictionary;
	}

	/**
	 * Returns the fields whose definition marks them as primary-currency values, in table order.
	 */
	public List<Field> GetAllPrimaryCurrencyFields() {
		List<Field> list = new Vector<Field>();

		Field field;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			if (field.get_Def().get_IsMoneyPrimaryCurrencyValue()) {
				list.add(field);
			}
		}

		return list;
	}

	/**
	 * Returns the fields whose definition marks them as transaction-currency values, in table
	 * order.
	 */
	public List<Field> GetAllTransactionCurrencyFields() {
		List<Field> list = new Vector<Field>();

		Field field;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			if (field.get_Def().get_IsMoneyTransCurrencyValue()) {
				list.add(field);
			}
		}

		return list;
	}

	/**
	 * Resolves through the definition's annotation. When the type lacks the CurrentUserTeam or
	 * DefaultUserTeam annotation, the lookup falls back to a field named "Team"; any other missing
	 * annotation gives null.
	 */
	public Field GetAnnotatedField(String strAnnotation) {
		Field field = null;

		FieldDef annotatedField = get_Def().GetAnnotatedField(strAnnotation);

		if (annotatedField != null) {
			field = (Field) GetField(annotatedField.get_Name());
		} else {
			if (strAnnotation.equals("CurrentUserTeam") || strAnnotation.equals("DefaultUserTeam")) {
				field = (Field) GetField("Team");
			}
		}

		return field;
	}

	/**
	 * Searches annotations by key and value, both compared without case. The break leaves only the
	 * annotation loop, so when several fields match, the last one in definition order wins.
	 */
	public Field GetAnnotatedField(String strName, String strContents) {
		Field field = null;

		FieldDef def;
		IEnumerator fieldDefIterator = get_Def().get_FieldDefs().GetEnumerator();

		while (fieldDefIterator.MoveNext()) {
			def = (FieldDef) fieldDefIterator.get_Current();

			IEnumerator annotationIterator = def.get_Annotations().GetEnumerator();

			DictionaryEntry entry;
			while (annotationIterator.MoveNext()) {
				entry = (DictionaryEntry) annotationIterator.get_Current();
				if ((StringStaticWrapper.Compare((String) entry.get_Key(), strName, true) == 0) &&
						(StringStaticWrapper.Compare((String) entry.get_Value(), strContents, true) == 0)) {
					field = (Field) GetField(def.get_Name());
					break;
				}
			}
		}

		return field;
	}

	/**
	 * Tries the plain name in the table first, then the qualified name through the full resolution
	 * in GetField.
	 */
	public Field GetField(FieldDef def) {
		Field field = (Field) m_dictFields.get_Item(def.get_Name());
		if (field == null) {
			field = (Field) GetField(def.get_QualifiedName());
		}
		return field;
	}

	public Field GetField(String strField) {
		return GetField(strField, "", false);
	}

	public Field GetField(String strField, String strAssociatedRelationship) {
		return GetField(strField, strAssociatedRelationship, false);
	}

	/**
	 * Resolution order is: the exact table key, then on-demand creation of a virtual field when
	 * initVirtualField is set, then parsing strField as a qualified name. A name that is bare or
	 * names this record is looked up locally, down to a subfield when a purpose is given; anything
	 * else goes through FindRelatedBusinessObject and, failing that, to the owning record when the
	 * name matches it. Null or "" returns null.
	 */
	public Field GetField(String strField, String strAssociatedRelationship, Boolean initVirtualField) {
		if (strField == null || "".equals(strField))
			return null;

		Field subFieldByPurpose = null;

		subFieldByPurpose = (Field) m_dictFields.get_Item(strField);

		if (subFieldByPurpose != null) {
			return subFieldByPurpose;
		}

		// Create a virtual field on demand when requested
		if (initVirtualField) {
			if (subFieldByPurpose == null) {
				if(this.get_Def() != null)
				{
					if( strField != "")
					{
						FieldDef def = this.get_Def().GetField(strField);
						if (def != null) {
							subFieldByPurpose = Field.CreateFromDef(this, def);
							// Stored under the requested text, so later lookups by the same text
							// succeed in the first step.
							m_dictFields.set_Item(strField, subFieldByPurpose);
							return subFieldByPurpose;
						}
					}
				}
			}
		}

		String busObName = "";
		String fieldName = "";
		String relationshipName = "";
		String linkField = "";

		String[] busObOut = new String[1];
		String[] fieldOut = new String[1];
		String[] relationshipOut = new String[1];
		String[] linkFieldOut = new String[1];

		Field.SplitBusObField(strField, busObOut, fieldOut, relationshipOut, linkFieldOut);

		busObName = busObOut[0];
		fieldName = fieldOut[0];
		relationshipName = relationshipOut[0];
		linkField = linkFieldOut[0];


		// The caller's associated relationship stands in when the name carries none.
		if ((relationshipName.length() == 0) && (strAssociatedRelationship != null)) {
			relationshipName = strAssociatedRelationship;
		}

		if (IsThisBO(busObName) && (relationshipName.length() == 0)) {
			String fieldOnly = "";
			String subFieldPurpose = "";

			String[] fieldNameOut = new String[1];
			String[] subFieldPurposeOut = new String[1];

			Field.SplitFieldSubFieldPurpose(fieldName.trim(), fieldNameOut, subFieldPurposeOut);

			fieldOnly = fieldNameOut[0];
			subFieldPurpose = subFieldPurposeOut[0];

			subFieldByPurpose = (Field) m_dictFields.get_Item(fieldOnly);
			if ((subFieldByPurpose != null) && !subFieldPurpose.equals("")) {
				subFieldByPurpose = subFieldByPurpose.GetSubFieldByPurpose(subFieldPurpose);
			}

		} else {
			BusinessObject relatedObject = FindRelatedBusinessObject(busObName, relationshipName, linkField,
					strAssociatedRelationship);
			if (relatedObject != null) {
				subFieldByPurpose = relatedObject.GetField(fieldName);
			}

			if ((subFieldByPurpose == null) && (this.get_OwningRelationship() != null)) {
				if (this.get_OwningRelationship().get_OwningBO().IsThisBO(busObName)) {
					subFieldByPurpose = this.get_OwningRelationship().get_OwningBO().GetField(fieldName);
				}
			}
		}

		return subFieldByPurpose;
	}

	/**
	 * Linear scan comparing trimmed ids without case; returns null when none matches.
	 */
	public Field GetFieldById(String strId) {
		strId = strId.trim();

		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			Field field2 = (Field) fieldIterator.get_Current();
			if (StringStaticWrapper.Compare(field2.get_Id().trim(), strId, true) == 0) {
				return field2;
			}
		}

		return null;
	}


	/**
	 * Splits off a purpose part, then scans the table. A top-level name match wins; without a
	 * purpose, subfield names also match, so a bare "Amount" can find a subfield of another field.
	 * With a purpose, the matched top-level field is narrowed to its subfield with that purpose.
	 * Names compare without case, and table order decides among several subfield matches.
	 */
	public Field GetFieldOrSubfield(String strName) {
		Field subFieldByPurpose = null;
		Field field2 = null;

		String strA = "";
		String strSubFieldPurpose = "";

		Boolean flag = false;

		DictionaryEntry entry;

		String[] fieldNameOut = new String[1];
		String[] subFieldPurposeOut = new String[1];

		Field.SplitFieldSubFieldPurpose(strName, fieldNameOut, subFieldPurposeOut);

		strName = fieldNameOut[0];
		strSubFieldPurpose = subFieldPurposeOut[0];

		strSubFieldPurpose = strSubFieldPurpose.trim();
		flag = (strSubFieldPurpose.length() > 0);

		IEnumerator entryIterator = this.m_dictFields.GetEnumerator();

		while (entryIterator.MoveNext()) {
			entry = (DictionaryEntry) entryIterator.get_Current();

			strA = (String) entry.get_Key();
			field2 = (Field) entry.get_Value();
			if (StringStaticWrapper.Compare(strA, strName, true) == 0) {
				subFieldByPurpose = field2;
				break;
			}

			if (!flag) {

				Field field3;

				IEnumerator subFieldIterator = field2.GetSubFields().GetEnumerator();
				while (subFieldIterator.MoveNext()) {
					field3 = (Field) subFieldIterator.get_Current();

					if (StringStaticWrapper.Compare(field3.get_Name(), strName, true) == 0) {
						subFieldByPurpose = field3;
						break;
					}
				}
			}

			if (subFieldByPurpose != null) {
				break;
			}
		}

		if (flag && (subFieldByPurpose != null)) {
			subFieldByPurpose = subFieldByPurpose.GetSubFieldByPurpose(strSubFieldPurpose);
		}

		return subFieldByPurpose;
	}

	/**
	 * Returns the table's values, not a copy.
	 */
	public ICollection GetFields() {
		return (ICollection) m_dictFields.get_Values();
	}

	/**
	 * Starts from the record-wide PrimaryCurrencyCode field; a value field with its own
	 * PrimaryCurrencyCode annotation that resolves to a field overrides it.
	 */
	public Field GetPrimaryCurrencyCodeForValue(Field primaryCurrencyValueField) {
		Field primaryCurrencyCodeField = get_PrimaryCurrencyCodeField();

		String annotationValue;
		if ((primaryCurrencyValueField != null) && primaryCurrencyValueField.get_Def().get_IsMoneyPrimaryCurrencyValue() &&
				primaryCurrencyValueField.get_Def().HasAnnotation("PrimaryCurrencyCode")) {
			annotationValue = "";
			annotationValue = primaryCurrencyValueField.get_Def().GetAnnotationValue("PrimaryCurrencyCode");
			if (!StringStaticWrapper.IsNullOrEmpty(annotationValue)) {
				Field field = (Field) GetField(annotationValue);
				if (field != null) {
					primaryCurrencyCodeField = field;
				}
			}
		}

		return primaryCurrencyCodeField;
	}

	/**
	 * The name is trimmed, and the lookup ignores case through the shared comparer.
	 */
	public Relationship GetRelationship(String strRel) {
		strRel = strRel.trim();
		return (Relationship) m_dictRelationships.get_Item(strRel);
	}

	public Relationship GetRelationshipById(String strId) {
		strId = strId.trim();

		IEnumerator relationshipIterator = this.GetRelationships().GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			Relationship relationship2 = (Relationship) relationshipIterator.get_Current();
			if (StringStaticWrapper.Compare(relationship2.get_Id().trim(), strId, true) == 0) {
				return relationship2;
			}
		}

		return null;
	}

	public ICollection GetRelationships() {
		return (ICollection) m_dictRelationships.get_Values();
	}

	/**
	 * A null composition writes no relationships; otherwise either all of them, or only the listed
	 * names that exist here.
	 */
	private ICollection GetRelationshipsForSerialization() {
		if (m_xmlComposition == null) {
			return (ICollection) new system.Collections.ArrayList();
		}

		if (m_xmlComposition.get_AllRelationships()) {
			return GetRelationships();
		}

		system.Collections.ArrayList list = new system.Collections.ArrayList();

		IEnumerator nameIterator = m_xmlComposition.get_RelationshipNames().GetEnumerator();
		while (nameIterator.MoveNext()) {
			String str = (String) nameIterator.get_Current();

			Relationship relationship = GetRelationship(str);
			if (relationship != null) {
				list.Add(relationship);
			}
		}

		return list;
	}

	/**
	 * Returns null when the type names no state field or no field has that id.
	 */
	public Field GetStateField() {
		Field fieldById = null;

		String fieldIdThatControlsState = m_boDef.get_FieldIdThatControlsState();
		if ((fieldIdThatControlsState != null) && !fieldIdThatControlsState.equals("")) {
			fieldById = GetFieldById(fieldIdThatControlsState);
		}

		return fieldById;
	}

	/**
	 * Version priority is: the explicit value, then LastModDateTime's old value, then its current
	 * data; null when neither exists. The old value is preferred, so an edited timestamp still
	 * yields the value it had before the change.
	 */
	private Object GetVersion() {
		Object objVersion = m_objVersion;
		if (objVersion != null) {
			return objVersion;
		}

		Field annotatedField = GetAnnotatedField("LastModDateTime");
		if (annotatedField == null) {
			return objVersion;
		}

		if (annotatedField.get_OldValue() == null) {
			return annotatedField.GetData();
		}

		return annotatedField.get_OldValue();
	}

	/**
	 * Routes a notification to fields or relationships. Field-level categories read
	 * notif.get_Target as a qualified field name and go to a field of this record, to a field of
	 * the owner when the name is the owner's, or to that field in every record of the matching
	 * child relationship. Relationship-level categories go to the relationship named or identified
	 * by the target. Anything left unhandled goes up the owner chain and then to subscribers.
	 */
	public Boolean HandleNotification(Notification notif, UpdateResult ur) {
		Boolean flag = true;

		BusinessObject firstSourceObject = null;
		if (notif.get_FirstSourceObject() instanceof BusinessObject) {
			firstSourceObject = (BusinessObject) notif.get_FirstSourceObject();
		}

		// When ur says records ignore notifications, field routing is skipped, but the owner and
		// subscribers still receive the notification.
		if (ur.get_BusObsIgnoreNotifications()) {
			flag = false;

		} else {
			String busObName;
			String fieldName;
			String relationshipName;
			String linkField;
			Field field;

			Relationship relationship = null;
			// In this branch flag stays true unless a field handler returns false, so a target
			// naming no field still counts as handled and ends routing here.
			if (notif.get_Category().equals("AutoFill") ||
					(notif.get_Category().equals("Calculate") ||
							(notif.get_Category().equals("ReadOnlyChange") ||
									(notif.get_Category().equals("ValidationChange") ||
											(notif.get_Category().equals("PrimaryCurrencyCodeChanged") ||
													notif.get_Category().equals("TransactionValueChanged") ||
													notif.get_Category().equals("LinkFieldEmbeddedObjectRemoved")))))) {

				busObName = "";
				fieldName = "";
				relationshipName = "";
				linkField = "";

				String[] busObOut = new String[1];
				String[] fieldOut = new String[1];
				String[] relationshipOut = new String[1];
				String[] linkFieldOut = new String[1];

				Field.SplitBusObField(notif.get_Target(), busObOut, fieldOut, relationshipOut, linkFieldOut);

				busObName = busObOut[0];
				fieldName = fieldOut[0];
				relationshipName = relationshipOut[0];
				linkField = linkFieldOut[0];

				if (!IsThisBO(busObName)) {
					//Not valid directly

					if ((this.get_OwningRelationship() != null) &&
							(StringStaticWrapper.Compare(busObName, this.get_OwningRelationship().get_OwningBO()
									.get_Name()) == 0)) {
						//Try owner
						Field owningField = this.get_OwningRelationship().get_OwningBO().GetField(notif.get_Target());
						if (owningField != null) {
							flag = owningField.HandleNotification(notif, ur);
						}

					} else {
						//Try children
						relationship = null;

						// Without a relationship name, the first relationship able to contain that
						// type is used.
						if (StringStaticWrapper.IsNullOrEmpty(relationshipName)) {
							//Find the relationship that contains this type of object
							Relationship candidate;
							IEnumerator relationshipIterator = this.GetRelationships().GetEnumerator();
							while (relationshipIterator.MoveNext()) {
								candidate = (Relationship) relationshipIterator.get_Current();

								if (candidate.CanContainObjectOfType(busObName)) {
									relationship = candidate;
									break;
								}
							}

						} else {
							relationship = this.GetRelationship(relationshipName);
						}
					}

					if (relationship != null) {
						//Handle
						IEnumerator objectIterator = relationship.GetObjects().GetEnumerator();
						// Every record in the relationship gets the notification; flag keeps only
						// the last handler's result.
						while (objectIterator.MoveNext()) {
							BusinessObject relatedObject = (BusinessObject) objectIterator.get_Current();
							Field field3 = relatedObject.GetField(notif.get_Target());
							if (field3 != null) {
								flag = field3.HandleNotification(notif, ur);
							}
						}
					}

				} else {
					//Valid directly
					field = this.GetField(notif.get_Target());
					if (field != null) {
						flag = field.HandleNotification(notif, ur);
					}
				}

			} else if (notif.get_Category().equals("RelationshipTypeChange") ||
					(notif.get_Category().equals("RelationshipSwitchHandlerChange") ||
							(notif.get_Category().equals("ConstraintsChanged") ||
									notif.get_Category().equals("AuditingRecordsCreated")))) {
				// Relationship categories always continue to the owner and subscribers, since flag
				// is false whatever the relationship returns.
				flag = false;

				//Handle
				Relationship relationshipById = this.GetRelationship(notif.get_Target());
				if (relationshipById == null) {
					relationshipById = this.GetRelationshipById(notif.get_Target());
				}

				if (relationshipById != null) {
					relationshipById.HandleNotification(notif, ur);
				}

			} else {
				flag = false;
			}
		}

		if (flag) {
			return flag;
		}

		//If still not handled try owning business object
		if ((this.get_OwningRelationship() != null) && (this.get_OwningRelationship().get_OwningBO() != null)) {
			Boolean flag2 = true;
			if ((firstSourceObject == null) && (notif.get_FirstSourceObject() instanceof Field)) {
				firstSourceObject = ((Field) notif.get_FirstSourceObject()).get_OwningBusOb();
			}

			String id = "";
			if (firstSourceObject != null) {
				id = firstSourceObject.get_Id();
			}

			List<BusinessObject> list = null;

			// Walks up the owner chain to decide whether to pass the notification on. flag2 turns
			// false when an ancestor is the notification's first source or has this record's id,
			// which keeps a notification from returning to where it started, and list ends the
			// walk when an ancestor repeats. For example, child C notified from its parent P does
			// not forward to P, because P's id equals the source id.
			Relationship owningRelationship = this.get_OwningRelationship();
			while (owningRelationship != null) {
				if (list == null) {
					list = new Vector<BusinessObject>();
				} else {
					if (list.contains(owningRelationship.get_OwningBO())) {
						break;
					}
				}

				flag2 = !(owningRelationship.get_OwningBO().get_Id().equals(id)) &&
						!(owningRelationship.get_OwningBO().get_Id().equals(this.get_Id()));

				list.add(owningRelationship.get_OwningBO());

				if (flag2) {
					owningRelationship = owningRelationship.get_OwningBO().get_OwningRelationship();
				} else {
					owningRelationship = null;
				}
			}

			if (flag2) {
				// Only the direct owner is called; it repeats the same walk for its own owners.
				flag = get_OwningRelationship().get_OwningBO().HandleNotification(notif, ur);
			}
		}

		// The subscriber list is called first, so subscribers see the notification even when the
		// owner handled it.
		return (m_SubscriberList.HandleNotification(notif, ur) || flag);
	}

	//Test to see if the given name is that of this object,
	//or a dotted prefix of its name.
	public Boolean IsThisBO(String strBO) {
		// "" counts as this record, and a dotted prefix matches: for a record named
		// "Incident.Task", both "Incident" and "incident.task" return true, while "Inc" does not,
		// because the next character is not a dot.
		if ((strBO.equals("") || (StringStaticWrapper.Compare(strBO, super.get_Name(), true) == 0)) ||
				((StringStaticWrapper.Compare(strBO, StringUtils.Left(super.get_Name(), Integer.valueOf(strBO.length())), true) == 0) &&
						(super.get_Name().charAt(strBO.length()) == '.'))) {
			return true;
		}

		return false;
	}

	/**
	 * Raises StateChanging only on the clean-to-dirty edge; a record that is already dirty stays
	 * silent.
	 */
	public void ObjectMayBecomeDirty() {
		if (!m_bDirty) {
			OnStateChanging();
		}
	}

	/**
	 * Iterates over a copy, so a handler can add or remove handlers without disturbing this
	 * dispatch.
	 */
	@SuppressWarnings("unchecked")
	public void OnBusObSaved(UpdateResult ur) {
		if (BusObSaved.size() > 0) {
			ArrayList<BusObAfterSaveHandler> list = (ArrayList<BusObAfterSaveHandler>) BusObSaved.clone();
			for (BusObAfterSaveHandler e : list) {
				e.handler(this, new BusObChangeEventArgs(this, null, ur));
			}
		}
	}

	public void OnFieldDataChanged(Field fld, UpdateResult ur) {
		if (FieldDataChanged.size() > 0) {
			for (BusObChangeHandler e : FieldDataChanged) {
				e.handler(this, new BusObChangeEventArgs(this, fld, ur));
			}
		}
	}

	public void OnStateChanged() {
		if (StateChanged.size() > 0) {
			for (BusObChangeHandler e : StateChanged) {
				e.handler(this, new BusObChangeEventArgs(this));
			}
		}
	}

	public void OnStateChanging() {
		if (StateChanging.size() > 0) {
			for (BusObChangeHandler e : StateChanging) {
				e.handler(this, new BusObChangeEventArgs(this));
			}
		}
	}

	/**
	 * Also lets bad data in; data checks are skipped only when bNoDataChecks is set as well, as
	 * get_NoDataChecks shows. SaveObject refuses to save while validation is postponed.
	 */
	public void PostponeValidation(Boolean bNoDataChecks) {
		m_bValidationPostponed = true;
		m_bAllowBadData = true;
		m_bNoDataChecks = bNoDataChecks;
	}

	public void RemoveAllSubscribers() {
		m_SubscriberList.RemoveAllSubscribers();
	}

	public void RemoveSubscriber(INotifiableOnly target) {
		m_SubscriberList.RemoveSubscriber(target);
	}

	/**
	 * Forces the next get_BusinessProcesses call to reload the definitions.
	 */
	public void ResetBusinessProcessCache() {
		m_businessProcesses = null;
		m_businessProcessesCached = false;
	}

	public void ResetTriggerCache() {
		m_triggers = null;
		m_triggersCached = false;
	}

	public Boolean ResumeValidation() {
		UpdateResult ur = new UpdateResult();
		return ResumeValidation(ur);
	}

	/**
	 * The flags are cleared only when Validate succeeds; after a failure validation stays
	 * postponed and SaveObject keeps refusing.
	 */
	public Boolean ResumeValidation(UpdateResult ur) {
		if (m_bValidationPostponed) {
			if (!Validate(ur)) {
				return false;
			}

			m_bValidationPostponed = false;
			m_bAllowBadData = false;
			m_bNoDataChecks = false;
		}

		return true;
	}

	public UpdateResult SaveObject(Boolean bIncludeChildren, Boolean bResetObject) {
		UpdateResult ur = new UpdateResult();
		return SaveObject(ur, bIncludeChildren, bResetObject);
	}

	public UpdateResult SaveObject(UpdateResult ur, Boolean bIncludeChildren, Boolean bResetObject) {
		return SaveObject(ur, bIncludeChildren, bResetObject, true);
	}

	/**
	 * Runs the save inside a transaction on ur: the before-save notification, pre-save rules, the
	 * required-field check, then collecting updates, audit records and the after-save
	 * notification. Each step runs only if the previous one succeeded, and on failure ur.Rollback
	 * runs before EndTransaction(false).
	 */
	public UpdateResult SaveObject(UpdateResult ur, Boolean bIncludeChildren, Boolean bResetObject,
			Boolean bCreateAuditRecords) {
		Boolean bResult;

		if (m_bValidationPostponed) {
			// Postponed validation blocks the save before any transaction starts.
			ur.SetErrorResult(false);

			ErrorInfo msgInfo = new ErrorInfo();
			msgInfo.set_Message("Object should be validated before save");
			msgInfo.set_ObjectName(super.get_Name());
			msgInfo.set_ObjectId(get_Id());
			msgInfo.set_Severity(ErrorSeverity.High);
			msgInfo.set_Source("BusinessObject.SaveObject");
			ur.get_MessageList().Add(msgInfo);

			return ur;
		}

		ur.BeginTransaction();
		// The save stops when the notification's own result failed or cancelled, or when ur itself
		// carries the cancel cargo; the notification's messages are copied into ur in either case.
		if (!CommitChanges() || ur.HasCargo("CancelSaveOperation")) {
			ur.get_MessageList().Add(m_commitResult.get_MessageList());
			ur.EndTransaction(false);
			return ur;
		}

		bResult = true;
		ur.get_MessageList().Add(m_commitResult.get_MessageList());

		// Pre-save rules run before the required save fields are checked
		if (bResult) {
			ExecutePreSaveRules(ur, bIncludeChildren);
			bResult = ur.get_Success();
		}

		if (bResult) {
			bResult = CheckRequiredSaveFields(ur, bIncludeChildren);
		}

		if (!bResult) {
			ur.Rollback();
		}
		else {
			Field.DicFiledKeyByName.clear();
			// Updates are added to any package ur already holds, so several records saved under
			// one result share one package.
			ur.set_Updates(CollectUpdates(ur.get_Updates(), bIncludeChildren, bResetObject));

			// Audit records are skipped for auditing types themselves and when the caller opts
			// out; they come from the events CollectUpdates has just built.
			if (!get_Def().get_UsedForAuditing() && bCreateAuditRecords) {
				CreateAuditLog(ur.get_Updates());
			}

			get_Def().get_Orchestrator().get_Notifier()
					.Notify(this, NotificationCategories.BuildSource("BusOb#AfterSave:", get_Def().get_Name()), ur,
							this);
		}

		ur.EndTransaction(bResult);

		return ur;
	}

	/**
	 * Writes a BusinessObject element under strListParent with trimmed Name and ID attributes.
	 */
	public static void SerializeBusinessObjectTag(XmlWrapper wrapperXml, String strListParent, String strName,
			String strId) {
		wrapperXml.SetTagDepth(new Object[]{strListParent});

		wrapperXml.SetTagDepth(new Object[]{"BusinessObject", strListParent});
		wrapperXml.get_XmlWriter().WriteAttributeString("Name", strName.trim());
		wrapperXml.get_XmlWriter().WriteAttributeString("ID", strId.trim());
	}

	/**
	 * Copies an existing FieldList element into the writer: each Field element with its name and
	 * own text, and each SubField element inside it with name, purpose and text. Non-element nodes
	 * are skipped, and a null list leaves only the tag depth set.
	 */
	public static void SerializeFieldListToXml(XmlWrapper wrapperXml, XmlElement xeFieldList) {
		wrapperXml.SetTagDepth(new Object[]{"FieldList", "BusinessObject"});

		XmlElement element = null;
		XmlElement element2 = null;
		if (xeFieldList != null) {
			IEnumerator iter = xeFieldList.GetElementsByTagName("Field").GetEnumerator();
			while (iter.MoveNext()) {
				XmlNode node = (XmlNode)iter.get_Current();
				if (node instanceof XmlElement)
					element = (XmlElement)node;
				else continue;

				Field.SerializeFieldToXml(wrapperXml, element.GetAttribute("Name"), XmlUtils.GetOnlyElementInnerText(element));
				IEnumerator subIter = element.GetElementsByTagName("SubField").GetEnumerator();
				while (subIter.MoveNext()) {
					node = (XmlNode)subIter.get_Current();
					if (node instanceof XmlElement)
						element2 = (XmlElement)node;
					else continue;

					Field.SerializeSubFieldToXml(wrapperXml, element2.GetAttribute("Name"),
							element2.GetAttribute("Purpose"), XmlUtils.GetOnlyElementInnerText(element2));
				}
			}
			wrapperXml.SetTagDepth(new Object[]{"FieldList", "BusinessObject"});
		}
	}

	/**
	 * Loads from a query row: marks the record not new, attaches the builder, fills every field,
	 * then virtual fields created on demand under their qualified names. bFromRelationship set
	 * skips loading the relationships from the row.
	 */
	public void SerializeFromDataRow(DataRow row, BusObBuilder bob, Boolean bFromRelationship) {
		m_bNew = false;
		m_boBuilder = bob;

		Field field;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			field.SerializeFromDataRow(row);
		}

		// Virtual fields are not in the field table; create them on demand and load them too
		Field field2 = null;
		IEnumerator fieldDefIterator = this.get_Def().get_FieldDefs().GetEnumerator();
		while (fieldDefIterator.MoveNext()) {
			FieldDef def = (FieldDef) fieldDefIterator.get_Current();
			if (def.get_IsVirtual()) {
				field2 = this.GetField(def.get_QualifiedName(), null, true);
				if (field2 != null) {
					field2.SerializeFromDataRow(row);
				}
			}
		}

		if(!bFromRelationship) {
			IEnumerator relationshipIterator = GetRelationships().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				Relationship relationship = (Relationship) relationshipIterator.get_Current();
				relationship.SerializeFromDataRow(row, bob);
			}
		}
	}

	@Override
	public void SerializeFromXml(XmlElement element) {
		SerializeFromXml(element, new BusObBuilder(this.m_boDef.get_Orchestrator()));
	}


	/**
	 * Requires an element named BusinessObject, compared without case, and throws
	 * ArgumentException otherwise. Base data is read first, then the record is cleared and marked
	 * not new before fields and relationships are filled by their Name attributes; names with no
	 * match are skipped. Relationships load with get_Builder, which returns bob here.
	 */
	public void SerializeFromXml(XmlElement element, BusObBuilder bob) {
		if (element == null || StringStaticWrapper.Compare(element.get_Name(), "BusinessObject", true) != 0) {
			throw new ArgumentException(
					StringUtils.SetToken(Res.get_Default().GetString("SerializationError.IncorrectTag"), "TAG",
							"BusinessObject"), "element");
		}

		XmlElement relationshipListElement;
		XmlElement fieldListElement;
		String strRel;
		String attribute;
		Field field;
		Relationship relationship;
		XmlElement fieldElement;
		XmlElement relationshipElement;
		super.SerializeFromXml(element);
		Clear();
		m_bNew = false;
		m_boBuilder = bob;

		// field list
		fieldListElement = XmlUtils.GetElementAsElement(element, "FieldList");
		if (fieldListElement != null) {
			IEnumerator fieldIterator = fieldListElement.get_ChildNodes().GetEnumerator();
			while (fieldIterator.MoveNext()) {
				fieldElement = (XmlElement) fieldIterator.get_Current();

				attribute = fieldElement.GetAttribute("Name");
				field = this.GetField(attribute);
				if (field != null) {
					field.SerializeFromXml(fieldElement);
				}
			}
		}

		// relationship list
		relationshipListElement = XmlUtils.GetElementAsElement(element, "RelationshipList");
		if (relationshipListElement != null) {
			IEnumerator relationshipIterator = relationshipListElement.get_ChildNodes().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				relationshipElement = (XmlElement) relationshipIterator.get_Current();

				strRel = relationshipElement.GetAttribute("Name");
				relationship = this.GetRelationship(strRel);
				if (relationship != null) {
					relationship.SerializeFromXml(relationshipElement, this.get_Builder());
				}
			}
		}
	}

	/**
	 * Writes this record under BusinessObjectList: its non-virtual fields, then the relationships
	 * the current composition selects. Any failure is wrapped in a SiteviewException naming the
	 * type.
	 */
	@Override
	public void SerializeToXml(XmlWrapper wrapperXml) {
		try {
			wrapperXml.SetTagDepth(new Object[]{"BusinessObjectList", wrapperXml.GetCurrentTag()});

			SerializeBusinessObjectTag(wrapperXml, "BusinessObjectList", m_boDef.get_Name(), get_Id());

			Field field;
			ICollection fields = GetFields();
			if (fields.get_Count() > 0) {
				IEnumerator fieldIterator = fields.GetEnumerator();

				while (fieldIterator.MoveNext()) {
					field = (Field) fieldIterator.get_Current();
					if (!field.get_IsVirtual()) {
						field.SerializeToXml(wrapperXml);
					}
				}
			}

			Relationship relationship;
			IEnumerator relationshipIterator = GetRelationshipsForSerialization().GetEnumerator();
			while (relationshipIterator.MoveNext()) {
				relationship = (Relationship) relationshipIterator.get_Current();
				relationship.SerializeToXml(wrapperXml);
			}

			wrapperXml.GetXml();

		} catch (Exception ex) {
			throw new SiteviewException(
					StringUtils.SetToken(Res.get_Default().GetString("BusinessObject.UnableToSerialize"), "NAME",
							(m_boDef == null) ? "" : m_boDef.get_Name()), "BusinessObject.SerializeToXml", ex);
		}
	}

	public void SetDirty(Boolean bDirty) {
		SetDirty(null, bDirty);
	}

	/**
	 * The change is passed to the owning relationship only when the flag really flips, and not
	 * when this record is the root of ur, so the root never marks the relationship above it. A
	 * non-null ur also gets a "BusOb:" notification and StateChanged handlers run; with a null ur
	 * the flip stays silent. For example, a clean child set dirty under its parent's ur marks its
	 * relationship dirty and sends the notification.
	 */
	public void SetDirty(UpdateResult ur, Boolean bDirty) {
		Boolean flag = m_bDirty;

		m_bDirty = bDirty;

		if ((flag ^ m_bDirty) && (get_OwningRelationship() != null)) {
			if ((ur == null) || (!ur.get_RootObjectId().equals(get_Id()))) {
				get_OwningRelationship().SetDirty(ur, bDirty, true);
			}
		}

		if (ur != null && flag ^ m_bDirty) {
			get_Def().get_Orchestrator().get_Notifier()
					.Notify(this, NotificationCategories.BuildSource("BusOb:", get_Def().get_Name()), ur, this);
			OnStateChanged();
		}
	}

	public void SetScuffed(Boolean bScuffed) {
		SetScuffed(null, bScuffed);
	}

	/**
	 * Same forwarding rule as SetDirty, but without notifications or handlers.
	 */
	public void SetScuffed(UpdateResult ur, Boolean bScuffed) {
		Boolean flag = m_bScuffed;

		m_bScuffed = bScuffed;

		if ((flag ^ m_bScuffed) && (get_OwningRelationship() != null)) {
			if ((ur == null) || (!ur.get_RootObjectId().equals(get_Id()))) {
				get_OwningRelationship().SetScuffed(ur, bScuffed, true);
			}
		}
	}

	/**
	 * Records rollback info at most once per transaction id, so repeated edits within one
	 * transaction keep the first snapshot.
	 */
	public void StoreRollbackInfoIfNeeded(UpdateResult ur) {
		if (ur.get_TransactionID() != get_LastActiveTransactionId()) {
			set_LastActiveTransactionId(ur.get_TransactionID());
			ur.RecordRollbackInfo(this);
		}
	}

	/**
	 * The composition stays set after this call, so later ToXml and Clone calls use it too.
	 */
	public String ToXml(BusObXmlComposition xmlComposition) {
		m_xmlComposition = xmlComposition;
		return super.ToXml();
	}

	/**
	 * Makes this record take over another record's content. It is always marked dirty and takes
	 * the other's scuffed and new flags. Fields are matched by name and relationships by id. For
	 * types that are part of a group, fields whose definition has a DerivationName annotation, and
	 * the TypeAlias field, keep this record's own value.
	 */
	public void TransferFrom(BusinessObject busOb, UpdateResult ur) {
		m_bDirty = true;
		m_bScuffed = busOb.get_IsScuffed();
		m_bNew = busOb.get_IsNew();

		Field field2;
		Field fldOld = null;
		ICollection fields = this.GetFields();
		IEnumerator fieldIterator = fields.GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field2 = (Field) fieldIterator.get_Current();
			fldOld = busOb.GetField(field2.get_Name());
			// In a group, derived fields and the type alias are not taken over
			if ((fldOld != null)
					&& ((get_Def().get_PartOfGroup() == false)
							|| ((fldOld.get_Def() == null) || (fldOld.get_Def().HasAnnotation("DerivationName") == false))
									&& !"TypeAlias".equals(fldOld.get_Name()))) {
				field2.TransferFrom(fldOld);
			}

		}

		Relationship relationship2;
		Relationship relOld = null;
		fields = this.GetRelationships();
		IEnumerator relationshipIterator = fields.GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			relationship2 = (Relationship) relationshipIterator.get_Current();
			relOld = busOb.GetRelationshipById(relationship2.get_Id());
			if (relOld != null) {
				relationship2.TransferFrom(relOld, ur);
			}
		}
	}

	/**
	 * Copies only into fields that are neither dirty nor scuffed, so local edits survive, and
	 * creates virtual fields on demand to receive values. A relationship is taken over only when
	 * the other record's relationship is loaded. Unlike TransferFrom, the record flags are left
	 * untouched.
	 */
	public void TransferFromIfClean(BusinessObject busOb, UpdateResult ur) {
		Field field;
		Field field2;
		IEnumerator fieldIterator = busOb.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			field2 = this.GetField(field.get_Name(), null, true);
			if ((field2 != null) && (!field2.get_IsDirty() && !field2.get_IsScuffed())) {
				field2.TransferFrom(field);
			}
		}

		Relationship relationship;
		Relationship relationshipById;
		IEnumerator relationshipIterator = this.GetRelationships().GetEnumerator();
		while (relationshipIterator.MoveNext()) {
			relationship = (Relationship) relationshipIterator.get_Current();
			relationshipById = busOb.GetRelationshipById(relationship.get_Id());
			if ((relationshipById != null) && relationshipById.get_IsLoaded()) {
				relationship.TransferFrom(relationshipById, ur);
			}
		}
	}

	public Boolean Validate() {
		UpdateResult ur = new UpdateResult();
		return Validate(ur);
	}

	/**
	 * Checks only dirty or scuffed fields. Each failure adds the invalid reason from the field's
	 * validation rule, and the loop goes on, so every failing field is reported.
	 */
	public Boolean Validate(UpdateResult ur) {
		Boolean flag = true;
		Field field;
		IEnumerator fieldIterator = this.GetFields().GetEnumerator();
		while (fieldIterator.MoveNext()) {
			field = (Field) fieldIterator.get_Current();
			if (field.get_IsDirty() || field.get_IsScuffed()) {
				field.GetValue();

				if (!field.ValidateInternalData(ur)) {

					ErrorInfo invalidReason = field.get_Def().get_ValidationRule()
							.GetInvalidReason(new EvaluationBundle(this, field, Reason.Validation), Reason.Validation);
					ur.get_MessageList().Add(invalidReason);
					flag = false;
				}
			}

		}
		return flag;
	}

	public Boolean get_AllowBadData() {
		return m_bAllowBadData;
	}

	/**
	 * Editing is allowed outside the final state. In the final state it is allowed when the
	 * definition permits it or the security service grants right 64 on this type. Otherwise it is
	 * allowed only when the state field differs from its old value, meaning the record is entering
	 * the final state in this edit, or, with no old value, when the record is new. For example,
	 * old "Open" with current final state "Closed" passes.
	 */
	public Boolean get_AllowEditIfInFinalState() {
		Field stateField;
		Boolean flag2;
		Boolean flag = true;

		if (!get_IsInFinalState()) {
			return flag;
		}

		flag = (m_boDef.get_AllowEditingInFinalState() ||
				get_Def().get_Orchestrator().get_SecurityService().HasBusObRight(super.get_Name(), 64));

		if (flag) {
			return flag;
		}

		stateField = this.GetStateField();

		if (stateField.get_OldValue() != null) {
			flag2 = stateField.IsDataDifferent(new SiteviewValue(stateField.get_OldValue()));
			return flag2;
		}

		return get_IsNew();
	}

	/**
	 * Creates a builder for the definition's orchestrator on first use and keeps it.
	 */
	public BusObBuilder get_Builder() {
		if (m_boBuilder == null) {
			m_boBuilder = new BusObBuilder(this.get_Def().get_Orchestrator());
		}

		return m_boBuilder;
	}

	/**
	 * Loads this type's business process definitions once and caches them under this object's
	 * lock. The array is sized from the placeholder count, and definitions that fail to load leave
	 * null slots at the end, which readers skip. For example, three placeholders with the middle
	 * one missing give [A, C, null].
	 */
	public BusinessProcessDef[] get_BusinessProcesses() {
		synchronized (this) {
			if (!m_businessProcessesCached) {
				DefRequest req = DefRequest.ForList(16, "GLOBAL", super.get_Name(), BusinessProcessDef.get_ClassName());

				ICollection placeHolderList = this.get_Def().get_Orchestrator().get_DefLibrary().GetPlaceHolderList(req);
				this.m_businessProcesses = new BusinessProcessDef[placeHolderList.get_Count()];

				Integer num = Integer.valueOf(0);
				BusinessProcessDef definition;
				IEnumerator holderIterator = placeHolderList.GetEnumerator();
				while (holderIterator.MoveNext()) {
					PlaceHolder holder = (PlaceHolder) holderIterator.get_Current();
					definition = (BusinessProcessDef) this.get_Def().get_Orchestrator().get_DefLibrary()
							.GetDefinition(DefRequest.ByHolder(holder));
					if (definition != null) {
						this.m_businessProcesses[num.intValue()] = definition;
						num = (num.intValue() + 1);
					}
				}

				m_businessProcessesCached = true;
			}

			return m_businessProcesses;
		}
	}

	/**
	 * Returns the trimmed display text, or "" when the type has no display-name field.
	 */
	public String get_BusObDisplayOrBlank() {
		String str = "";

		FieldDef fieldThatContainsDisplayName = this.get_Def().get_FieldThatContainsDisplayName();
		if (fieldThatContainsDisplayName != null) {
			Field field = this.GetField(fieldThatContainsDisplayName);
			if (field != null) {
				str = field.GetString().trim();
			}
		}

		return str;
	}

	/**
	 * Falls back to the record id when there is no display-name field or its text is empty.
	 */
	public String get_BusObDisplayOrId() {
		String recId = "";

		FieldDef fieldThatContainsDisplayName = this.get_Def().get_FieldThatContainsDisplayName();
		if (fieldThatContainsDisplayName != null) {
			Field field = this.GetField(fieldThatContainsDisplayName);
			if (field != null) {
				recId = field.GetString().trim();
			}
		}

		if (recId.equals("")) {
			recId = this.get_RecId();
		}

		return recId;
	}

	public BusinessObjectCategory get_Category() {
		return m_boCategory;
	}

	public Boolean get_CheckConcurrency() {
		return m_CheckConcurrency;
	}

	public void set_CheckConcurrency(Boolean value) {
		m_CheckConcurrency = value;
	}

	/**
	 * Returns "" when the type has no state or the state field cannot be found.
	 */
	public String get_CurrentState() {
		String str = "";

		if (get_HasState()) {
			Field stateField = this.GetStateField();
			if (stateField != null) {
				str = stateField.GetValue().toString();
			}
		}

		return str;
	}

	public BusinessObjectDef get_Def() {
		return m_boDef;
	}


	public ICollection get_FieldNames() {
		return (ICollection) m_dictFields.get_Keys();
	}

	public Boolean get_HasState() {
		return m_boDef.get_HasState();
	}

	@Override
	public String get_Id() {
		return get_RecId();
	}

	/**
	 * Cached after the first successful lookup.
	 */
	protected Field get_IdField() {
		if (m_idField == null) {
			FieldDef idField = this.get_Def().get_IdField();
			if (idField != null) {
				m_idField = (Field) GetField(idField);
			}
		}

		return m_idField;
	}

	public Boolean get_IgnoreUINotifications() {
		return m_bIgnoreUINotifications;

	}

	/**
	 * Also passed on to the subscriber list.
	 */
	public void set_IgnoreUINotifications(Boolean value) {
		m_bIgnoreUINotifications = value;
		m_SubscriberList.set_IgnoreUINotifications(value);
	}

	public Boolean get_Initializing() {
		return m_bInitializing;
	}


	/**
	 * New records always count as dirty.
	 */
	public Boolean get_IsDirty() {
		if (!m_bDirty) {
			return m_bNew;
		}

		return true;
	}

	public Boolean get_IsGoingToBeDeleted() {
		return m_bBeingDeleted;
	}

	public void set_IsGoingToBeDeleted(Boolean value) {
		m_bBeingDeleted = value;
	}

	/**
	 * Compares the state field's text with the final state exactly, case included.
	 */
	public Boolean get_IsInFinalState() {
		Boolean flag = false;
		FieldDef stateField = m_boDef.get_StateField();
		if (stateField != null) {
			Field field = this.GetField(stateField);
			if (field != null) {
				flag = field.GetString().equals(m_boDef.get_FinalState());
			}
		}
		return flag;
	}

	public Boolean get_IsNew() {
		return m_bNew;
	}

	public void set_IsNew(Boolean value) {
		m_bNew = value;
	}

	public Boolean get_IsScuffed() {
		return m_bScuffed;
	}

	protected Integer get_LastActiveTransactionId() {
		return m_iLastActiveTransactionId;
	}

	protected void set_LastActiveTransactionId(Integer value) {
		m_iLastActiveTransactionId = value;
	}

	/**
	 * True only while validation is postponed with bNoDataChecks set.
	 */
	public Boolean get_NoDataChecks() {
		return (m_bAllowBadData && m_bNoDataChecks);
	}

	public Relationship get_OwningRelationship() {
		return m_relOwningRelationship;
	}

	public void set_OwningRelationship(Relationship value) {
		m_relOwningRelationship = value;
	}

	public Field get_PrimaryCurrencyCodeField() {
		return GetAnnotatedField("PrimaryCurrencyCode");
	}

	/**
	 * The record id is the id field's value, trimmed; get_Id returns the same value.
	 */
	public String get_RecId() {
		return get_IdField().GetValue().toString().trim();
	}

	public ICollection get_RelationshipNames() {
		return (ICollection) m_dictRelationships.get_Keys();
	}

	public Field get_TransactionCurrencyCodeField() {
		return GetAnnotatedField("TransactionCurrencyCode");
	}

	/**
	 * Loaded and cached like get_BusinessProcesses, under the same lock and with the same trailing
	 * null slots for definitions that fail to load.
	 */
	public TriggerDef[] get_Triggers() {
		synchronized (this) {
			if (!m_triggersCached) {

				DefRequest req = DefRequest.ForList(16, "GLOBAL", super.get_Name(), TriggerDef.get_ClassName());

				ICollection placeHolderList = this.get_Def().get_Orchestrator().get_DefLibrary().GetPlaceHolderList(req);

				this.m_triggers = new TriggerDef[placeHolderList.get_Count()];

				Integer num = Integer.valueOf(0);
				TriggerDef definition;
				IEnumerator holderIterator = placeHolderList.GetEnumerator();
				while (holderIterator.MoveNext()) {
					PlaceHolder holder = (PlaceHolder) holderIterator.get_Current();
					definition = (TriggerDef) this.get_Def().get_Orchestrator().get_DefLibrary()
							.GetDefinition(DefRequest.ByHolder(holder));
					if (definition != null) {
						this.m_triggers[num.intValue()] = definition;
						num = (num.intValue() + 1);
					}
				}

				m_triggersCached = true;
			}

			return m_triggers;
		}
	}

	public Object get_Version() {
		return GetVersion();
	}

	public void set_Version(Object value) {
		m_objVersion = value;
	}

}

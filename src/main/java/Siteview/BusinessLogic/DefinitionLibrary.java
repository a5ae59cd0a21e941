package Siteview.BusinessLogic;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.DefRequest;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.IDefinitionLibrary;
import Siteview.IMdrFactory;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.ArgumentException;
import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Diagnostics.Trace;
import system.IO.MemoryStream;
import system.Runtime.Serialization.Formatters.Binary.BinaryFormatter;
import system.Runtime.Serialization.IFormatter;
import system.Runtime.Serialization.SerializationException;
import system.Type;

/**
 * Routes every request to the MetaDataRepository (MDR) or the Application Definition Repository
 * (ADR), using IsMdrType on the definition type. Subclasses supply both repositories and the
 * repository-specific operations.
 */
public abstract class DefinitionLibrary implements IDefinitionLibrary
{
	protected DefinitionLibrary()
	{
	}

	/**
	* Get's the internal ADR
	*/
	protected abstract ApplicationDefinitionRepository get_Adr() ;

	/**
	* Get's the MetaDataRepository instance
	*/
	protected abstract MetaDataRepository get_Mdr() ;

	/**
	* Gets the BllOrchestrator for business logic abstractions
	*/
	public abstract BllOrchestrator get_Orchestrator() ;

	/**
	* Determines the name of the owner in the event a user did not supply one
	*/
	public String AutoScopeOwner(int scopeType)
	{
		// The owner is supplied by the ADR, so scope types are interpreted only in ADR terms.
		return get_Adr().AutoScopeOwner(scopeType);
	}

	public void ClearAdrCache()
	{
	}

	public void ClearAdrCache(int scopeType, String strScopeOwner, String strDefClassName)
	{
		get_Adr().ClearCache(scopeType, strScopeOwner, strDefClassName);
	}

	// clears the whole MDR cache
	public void ClearMdrCache()
	{
		get_Mdr().InvalidateCache();
	}

	/**
	* Creates a concrete persistent instance from the provided Xml and type name
	*/
	public IDefinition CreateDefFromXml(String strType, String strXML)
	{
		if (IsMdrType(strType))
		{
			return get_Mdr().CreateDefFromXml(strType, strXML);
		}
		else
		{
			return get_Adr().CreateDefFromXml(strType, strXML);
		}
	}

	/**
	* Get's a (modifiable) definition using a supplied placeholder
	*/
	protected abstract IDefinition GetAdrDefForEditing(PlaceHolder holder) ;

	/**
	* Get's a (modifiable) definition in an ADR by scope name and category
	*/
	protected abstract IDefinition GetAdrDefForEditing(int scopeType, String strScopeOwner, String strLinkedTo, String strDefType, String strName, String strCategory) ;

	/**
	* Get's a (modifiable) definition in an ADR by scope id and category
	*/
	protected abstract IDefinition GetAdrDefForEditingById(int scopeType, String strScopeOwner, String strLinkedTo, String strDefType, String strId, String strCategory) ;

	/**
	* Retrieves a Read only definition using a supplied placeholder
	*/
	protected abstract IDefinition GetAdrDefinition(PlaceHolder holder) ;

	/**
	* Retrieves a Read only definition from the Application Definition Repository
	*/
	protected abstract IDefinition GetAdrDefinition(int scopeType, String strScopeOwner, String strLinkedTo, String strDefType, String strName, String strCategory, Boolean bStepUpChain) ;

	/**
	* Responsible for gettting an ADR Definition in the specified scope
	*/
	protected abstract IDefinition GetAdrDefinitionById(int scopeType, String strScopeOwner, String strLinkedTo, String strDefType, String strId, String strCategory, Boolean bStepUpChain) ;

	protected abstract ICollection GetAdrDefinitionPlaceHolderList(int scopeType, String strScopeOwner, String strLinkedTo, String strDefType, String strCategory) ;

	/**
	* Gets an internal definition described by the supplied resource info
	*/
	protected abstract IDefinition GetAdrInternalDefinition(String strDefType, ResourceInfo resInfo) ;

	/**
	* Retrieves a Read only definition
	* Not supported however for Adr objects at present
	*/
	public ICollection GetAllDefinitions(DefRequest req)
	{
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.GetDefinition");
		if (!IsMdrType(req.get_DefType()))
		{
			// Only MDR types can be listed in full. Any ADR type raises ArgumentException, even
			// when the request is otherwise valid.
			throw new ArgumentException("ADR definitions do not currently support retrieving entire list", "req");
		}
		return GetAllMdrDefObjects(req.get_DefType(), req.get_Perspective());
	}

	protected abstract ICollection GetAllMdrDefObjects(String strDefType, String strPerspective);

	public ICollection GetAllPlaceHolders()
	{
		ArrayList list = new ArrayList();
		// MDR placeholders come first in the combined list, followed by the ADR ones. Both are
		// requested with "(All)".
		list.AddRange(get_Mdr().GetAllPlaceHolders("(All)"));
		list.AddRange(get_Adr().GetAllDefinitionPlaceHolderList("(All)"));
		return list;
	}

	/**
	* Gets place holders by the supplied type and/or perspective
	*/
	public ICollection GetAllPlaceHolders(String strType, String strPerspective)
	{
		if (IsMdrType(strType))
		{
			return get_Mdr().GetPlaceHolderList(strType, strPerspective);
		}
		else
		{
			return get_Adr().GetAllDefinitionPlaceHolderList(strType, strPerspective);
		}
	}

	public BusinessObjectDef GetCombinedGroupDef(String strName)
	{
		// Combined groups are read from the "(Base)" perspective as a "GroupBusinessObjectDef".
		// The cast throws if the returned definition is not a BusinessObjectDef.
		BusinessObjectDef boDef =  (BusinessObjectDef)GetMdrDefinitionObject("GroupBusinessObjectDef", strName, "(Base)");

		return boDef;
	}

	public ICollection GetCombinedGroupFieldDefs(String strName)
	{
		ICollection fields = null;

		BusinessObjectDef boDef = (BusinessObjectDef)GetMdrDefinitionObject("GroupBusinessObjectDef", strName, "(Base)");

		// Returns null, not an empty collection, when no combined group definition exists for the
		// name.
		if (boDef != null)
		{
			fields = boDef.get_FieldDefs();
		}
		return fields;
	}

	/**
	* Get's a (modifiable) definition by placeholder, definition type,
	* name, category, and optionally scope
	*/
	public IDefinition GetDefForEditing(DefRequest req)
	{
		IDefinition def;
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.GetDefinition");
		if (IsMdrType(req.get_DefType()))
		{
			if (req.get_UsePlaceHolder())
			{
				return GetMdrDefForEditing(req.get_Holder());
			}
			else
			{
				if (req.get_UseResourceInfo())
				{
					// Resource-info requests are read-only. Asking to edit one throws for both MDR
					// and ADR types.
					throw new ArgumentException("Internal definitions cannot be edited", "req");
				}
				else
				{
					if (req.get_UseId())
					{
						return GetMdrDefForEditingById(req.get_DefType(), req.get_Id(), req.get_Perspective());
					}
					else
					{
						return GetMdrDefForEditingByName(req.get_DefType(), req.get_Name(), req.get_Perspective());
					}
				}
			}
		}
		else
		{
			if (req.get_UsePlaceHolder())
			{
				return GetAdrDefForEditing(req.get_Holder());
			}
			else
			{
				if (req.get_UseResourceInfo())
				{
					throw new ArgumentException("Internal definitions cannot be edited", "req");
				}
				else
				{
					// When AutoScopeOwner is set, the owner comes from the ADR for the scope type
					// and any ScopeOwner on the request is ignored. The same rule applies wherever
					// a scope owner is resolved below.
					String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());

					if (req.get_UseId())
					{
						def = GetAdrDefForEditingById(req.get_ScopeType(), strScopeOwner, req.get_LinkedTo(), req.get_DefType(), req.get_Id(), req.get_Perspective());
						return def;
					}
					else
					{
						return GetAdrDefForEditing(req.get_ScopeType(), strScopeOwner, req.get_LinkedTo(), req.get_DefType(), req.get_Name(), req.get_Perspective());
					}
				}
			}
		}
	}

	/**
	* Get's a definition by placeholder, definition type,
	* name, category, and optionally scope
	*/
	@Override
	public IDefinition GetDefinition(DefRequest req)
	{
		IDefinition def;
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.GetDefinition");
		if (IsMdrType(req.get_DefType()))
		{
			if (req.get_UsePlaceHolder())
			{
				// looked up by the placeholder's definition class name
				return GetMdrDefinitionObjectById(req.get_Holder().get_DefClassName(), req.get_Holder().get_Id(), req.get_Holder().get_Perspective());

			}
			else
			{
				if (req.get_UseResourceInfo())
				{
					// Unlike the ADR branch, which serves internal definitions through
					// GetAdrInternalDefinition, an MDR request by resource info is rejected.
					throw new ArgumentException("MDR definitions do not currently support internal access", "req");
				}
				else
				{
					if (req.get_UseId())
					{
						return GetMdrDefinitionObjectById(req.get_DefType(), req.get_Id(), req.get_Perspective());

					}
					else
					{
						return GetMdrDefinitionObject(req.get_DefType(), req.get_Name(), req.get_Perspective());
					}
				}
			}
		}
		else
		{
			if (req.get_UsePlaceHolder())
			{
				return GetAdrDefinition(req.get_Holder());
			}
			else
			{
				if (req.get_UseResourceInfo())
				{
					return GetAdrInternalDefinition(req.get_DefType(), req.get_ResInfo());
				}
				else
				{
					String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());
					if (req.get_UseId())
					{
						def = GetAdrDefinitionById(req.get_ScopeType(), strScopeOwner, req.get_LinkedTo(), req.get_DefType(), req.get_Id(), req.get_Perspective(), req.get_StepUpChain());
						return def;
					}
					else
					{
						return GetAdrDefinition(req.get_ScopeType(), strScopeOwner, req.get_LinkedTo(), req.get_DefType(), req.get_Name(), req.get_Perspective(), req.get_StepUpChain());
					}
				}
			}
		}
	}

	public abstract ICollection GetDerivedDefsFromStore(String strBaseName, String strBaseType, Boolean bForBaseOnly, String strRolePerspective) ;

	/**
	* Returns the placeholder list for the definitions that are part of the specified group;
	* Note: the group name is not a definition type, it is an attribute on the object definition
	*/
	public ICollection GetGroupPlaceHolderList(String strGroupName, String strPerspective, Boolean bIncludeParentOfGroup)
	{
		// sample group: "Forms"
		// Forms.Forms_1
		//    Forms.Forms_1.CallbackButton1
		ArrayList names = new ArrayList();

		// The trailing dot keeps the comparison to the group name plus a separator, not the bare
		// group name.
		String strFirstPart = strGroupName + ".";

		// Only BusinessObjectDef placeholders are searched, since groups are an attribute of
		// object definitions rather than a definition type.
		ICollection ph = GetMdrPlaceHolderList(BusinessObjectDef.get_ClassName(), strPerspective);

		IEnumerator e = ph.GetEnumerator();

		while (e.MoveNext())
		{
			PlaceHolder curr_placeholder = (PlaceHolder)e.get_Current();
			// The parent (a name equal to the group, ignoring case) is added only when
			// bIncludeParentOfGroup is set. Otherwise a name must contain a dot and be compared
			// against "group." as prefix. For group "Forms", both "Forms.Forms_1" and
			// "Forms.Forms_1.CallbackButton1" pass, while a dotless "Forms" passes only through
			// the parent test.
			if ((bIncludeParentOfGroup  && StringStaticWrapper.Compare(curr_placeholder.get_Name(), strGroupName, true) == 0) || (curr_placeholder.get_Name().indexOf(".") != -1  && StringUtils.CompareLeft(strFirstPart, curr_placeholder.get_Name(), true)))
			{
				names.Add(curr_placeholder);
			}
		}

		return names;
	}

	/**
	* Get's a (modifiable) definition using a supplied placeholder
	*/
	protected abstract IDefinition GetMdrDefForEditing(PlaceHolder holder) ;

	/**
	* Get's a (modifiable) definition by type, id, and category
	*/
	protected abstract IDefinition GetMdrDefForEditingById(String strDefType, String strId, String strCategory) ;

	/**
	* Get's a (modifiable) definition by type, name, and category
	*/
	protected abstract IDefinition GetMdrDefForEditingByName(String strDefType, String strName, String strCategory) ;

	/**
	* Get's a definition by type, name, and category
	*/
	protected abstract IDefinition GetMdrDefinitionObject(String strDefType, String strName, String strCategory) ;

	/**
	* Get's a definition by type, id, and category
	*/
	protected abstract IDefinition GetMdrDefinitionObjectById(String strDefType, String strId, String strCategory) ;

	/**
	* Get's a list of placeholders by type and optionally perspective
	*/
	protected abstract ICollection GetMdrPlaceHolderList(String strDefType, String strCategory) ;

	/** 
	* Used to get a new (modifiable) definition
	*/
	protected abstract IDefinition GetNewAdrDefForEditing(int scopeType, String strScopeOwner, String strBOName, String strTableName, String strCategory) ;

	/**
	* Get's a new definition object which is modifiable
	* note: this may return an object not ready for persistence
	*/
	public IDefinition GetNewDefForEditing(DefRequest req)
	{
		IDefinition def;
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.GetDefinition");
		if (IsMdrType(req.get_DefType()))
		{
			def = GetNewMdrDefForEditing(req.get_DefType(), req.get_Category(), req.get_Perspective());
			return def;
		}
		else
		{
			String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());
			def = GetNewAdrDefForEditing(req.get_ScopeType(), strScopeOwner, req.get_DefType(), req.get_Category(), req.get_Perspective());
			return def;
		}
	}

	protected abstract IDefinition GetNewMdrDefForEditing(String strDefType, String strCategory, String strPerspective) ;

	public IPerspectiveDef GetPerspectiveDef(String strPerspective)
	{
		return get_Mdr().GetPerspectiveDef(strPerspective);
	}

	/**
	* Gets place holders by the supplied type and/or perspective
	*/
	public ICollection GetPlaceHolderList(DefRequest req)
	{
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.GetDefinition");
		if (IsMdrType(req.get_DefType()))
		{
			return GetMdrPlaceHolderList(req.get_DefType(), req.get_Perspective());
		}
		else
		{
			String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());
			return GetAdrDefinitionPlaceHolderList(req.get_ScopeType(), strScopeOwner, req.get_LinkedTo(), req.get_DefType(), req.get_Perspective());
		}
	}

	public PlaceHolder[] GetPlaceHoldersByAnnotation(String strAnnotation, String strPerspective, Boolean bExceptionIfNotFound)
	{
		// Annotation lookups go through the orchestrator's MetaDataRepository rather than
		// get_Mdr().
		return get_Orchestrator().get_MetaDataRepository().GetPlaceHoldersByAnnotation(strAnnotation, strPerspective, bExceptionIfNotFound);
	}

	/**
	* Used to provide perspective role information involved in definition persistence
	*/
	public String GetRolePerspectiveIfNeeded(String strType)
	{
		// The branches are in reverse order compared with the other dispatchers: non-MDR types go
		// to the ADR first.
		if (!IsMdrType(strType))
		{
			return get_Adr().GetRolePerspectiveIfNeeded(strType);
		}
		else
		{
			return get_Mdr().GetRolePerspectiveIfNeeded(strType);
		}
	}

	public ICollection GetSupportedAdrDefinitionTypes()
	{
		ICollection types = null;

		// Returns null when there is no ADR. The MDR counterpart below has no such check and
		// assumes get_Mdr() is non-null.
		if (get_Adr() != null)
		{
			types = get_Adr().GetSupportedScopedDefinitionTypes();
		}

		return types;
	}

	public ICollection GetSupportedMdrDefinitionTypes()
	{
		return get_Mdr().GetSupportedDefinitionTypes();
	}

	/**
	* Only boolean for ADR because MDR always allows duplicates
	*/
	protected abstract Boolean IsAdrDuplicateName(String strBOName, String strId, int scopeType, String strScopeOwner, String strCategory) ;

	/**
	* Checks if ADR definition name matches any name for the definition type exists within the path/scope given
	*/
	public Boolean IsDuplicateName(DefRequest req)
	{
		// MDR types always report false, because only ADR names are checked for duplicates.
		Boolean blnDuplicate = false;
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.UndeleteDefinition");
		if (!IsMdrType(req.get_DefType()))
		{
			String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());
			blnDuplicate = IsAdrDuplicateName(req.get_DefType(), req.get_Id(), req.get_ScopeType(), strScopeOwner, req.get_Name());
		}

		return blnDuplicate;
	}

	/**
	* Determines whether the type is handled by the MDR
	*/
	public Boolean IsMdrType(String strType)
	{
		// A null or empty type is rejected here, before any repository is consulted. So every
		// dispatching method throws on a missing type instead of defaulting to the ADR.
		if (strType == null ||strType.length() == 0)
		{
			ExceptionUtils.ThrowIfNullOrEmptyArgument(strType, "strType", Type.GetType(super.getClass().getName()) + ".IsMdrType");
		}
		Boolean isMdrType = false;
		// With no MDR available, every type counts as non-MDR, and all dispatching methods fall
		// through to the ADR path.
		if (get_Mdr() != null)
		{
			isMdrType = get_Mdr().IsMdrType(strType);
		}
		return isMdrType;
	}

	/**
	* Used to provide perspective role information involved in definition persistence
	*/
	public Boolean IsPerspectiveUsedForDefinition(String strType)
	{
		if (!IsMdrType(strType))
		{
			return get_Adr().IsPerspectiveUsedForDefinition(strType);
		}
		else
		{
			return get_Mdr().IsPerspectiveUsedForDefinition(strType);
		}
	}

	/**
	* Marks adr object for deletion
	*/
	protected abstract void MarkAdrObjectForDeletion(IDefinition def) ;

	/**
	* Marks a definition for deletion but will not automatically commit or update
	*/
	public void MarkDefinitionForDeletion(IDefinition def)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "DefinitionLibrary.MarkDefinitionForDeletion");
		// Dispatch is based on the definition's own type, not on a request, so the same rule
		// applies to revert and update below.
		if (IsMdrType(def.get_DefinitionType()))
		{
			MarkMdrObjectForDeletion(def);
		}
		else
		{
			MarkAdrObjectForDeletion(def);
		}
	}

	/**
	* Marks mdr object for deletion
	*/
	protected abstract void MarkMdrObjectForDeletion(IDefinition def) ;

	/**
	* Use this to register objects used within the Mdr
	*/
	public void RegisterMdrFactory(IMdrFactory factory)
	{
		get_Mdr().RegisterFactory(factory);
	}

	// deep copies the definition by serializing it; falls back to the source on failure
	private Object ReStream(IDefinition source)
	{
		Object retobject = null;

		// The 100000 is only an initial capacity. A MemoryStream built this way grows when the
		// serialized definition is larger.
		MemoryStream ms = new MemoryStream(100000);
		IFormatter bform = new BinaryFormatter();

		try
		{
			bform.Serialize(ms, source);
			// Serialize leaves the position at the end of the stream. Rewinding to 0 is required,
			// or Deserialize would start reading past the data.
			ms.Seek(0L, 0);

			retobject = bform.Deserialize(ms);
		}
		catch (SerializationException re)
		{
			// Only SerializationException is caught. On that path the caller receives the same
			// instance as source, not a copy, so changes to the result affect the source. Any
			// other exception propagates, after the stream is closed in finally.
			Trace.WriteLine(re.getMessage() + " in " + source.get_Name());
			retobject = source;
		}
		finally
		{
			ms.Close();
		}

		return retobject;
	}

	protected abstract void RevertAdrObject(IDefinition def) ;

	protected abstract void RevertAdrObject(int scopeType, String strScopeOwner, String strBOName, String strCategory, String strTableName) ;

	public void RevertDefinition(DefRequest req)
	{
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.UndeleteDefinition");
		if (IsMdrType(req.get_DefType()))
		{
			// note for MDR there is no scoping; a perspective is used
			RevertMdrObject(req.get_DefType(), req.get_Id(), req.get_Perspective());
		}
		else
		{
			String strScopeOwner = (req.get_AutoScopeOwner()  ? AutoScopeOwner(req.get_ScopeType()) : req.get_ScopeOwner());
			RevertAdrObject(req.get_ScopeType(), strScopeOwner, req.get_DefType(), req.get_Id(), req.get_Perspective());
		}
	}

	public void RevertDefinition(IDefinition def)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "DefinitionLibrary.MarkDefinitionForDeletion");
		if (IsMdrType(def.get_DefinitionType()))
		{
			RevertMdrObject(def);
		}
		else
		{
			RevertAdrObject(def);
		}
	}

	protected abstract void RevertMdrObject(IDefinition def) ;

	protected abstract void RevertMdrObject(String strDefType, String strId, String strPerspective) ;

	/**
	* Used to determine supported scopes for the type
	*/
	public int[] SupportedScopes(String strDefClassName)
	{
		return get_Adr().SupportedScopes(strDefClassName);
	}

	public void UndeleteDefinition(DefRequest req)
	{
		ExceptionUtils.ThrowIfNullArgument(req, "DefRequest", "DefinitionLibrary.UndeleteDefinition");
		// Only MDR types are undeleted. A request for an ADR type returns without doing anything
		// and without an error.
		if (IsMdrType(req.get_DefType()))
		{
			// note for MDR there is no scoping; a perspective is used
			UndeleteDefinition(req.get_DefType(), req.get_Id(), req.get_Perspective());
		}
	}

	protected abstract void UndeleteDefinition(String strDefType, String strId, String strPerspective) ;

	/**
	* Used to remove the registration
	*/
	public void UnregisterMdrFactory(IMdrFactory factory)
	{
		get_Mdr().UnregisterFactory(factory);
	}

	/**
	* Updates an adr object on disk
	*/
	protected abstract void UpdateAdrDefinition(IDefinition def, Boolean bCreateNewOnScopeChange) ;

	public void UpdateDefinition(IDefinition def)
	{
		// Defaults to not creating a new definition when the scope changes.
		UpdateDefinition(def, false);
	}

	/**
	* Updates a definition object on disk
	*/
	public void UpdateDefinition(IDefinition def, Boolean bCreateNewOnScopeChange)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "DefinitionLibrary.UpdateDefinition");
		if (IsMdrType(def.get_DefinitionType()))
		{
			// bCreateNewOnScopeChange is not passed on, so it has no effect for MDR types.
			UpdateMdrDefinition(def);
		}
		else
		{
			UpdateAdrDefinition(def, bCreateNewOnScopeChange);
		}
	}

	/**
	* Update's a Mdr object on disk
	* note: bCreateNewOnScopeChange is ignored for MDR objects; it uses perspective instead
	*/
	protected abstract void UpdateMdrDefinition(IDefinition def);

}

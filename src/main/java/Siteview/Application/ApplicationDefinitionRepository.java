/*
 * Keeps all entries in one map keyed by id, each tagged with its class, scope, owner, link and
 * name. Lookups can walk from the requested scope up to wider ones, and empty filters match
 * anything. A definition class is found by trying a fixed list of packages in turn, and its static
 * factory is called by reflection. Definitions loaded from resources have a separate cache keyed
 * by type and resource name. Each map is guarded by its own lock.
 */
package Siteview.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import Siteview.DefSerializer;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.IBllOrchestrator;
import Siteview.IDefinition;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.ResourceUtils;
import Siteview.ScopedDefinitionObject;
import Siteview.SerializableDef;
import Siteview.SiteviewException;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;

// The store of the definitions kept in scopes (global, site, role, team, user) under an owner.
// Definitions are held as their XML and read into read-only definitions on demand; the read
// definitions are cached until the cache is cleared. Definitions are created from XML through
// the static DeserializeCreate of their class, with the orchestrator as cargo.
public class ApplicationDefinitionRepository
{
	/**
	 * The scopes are distinct powers of two, ordered from narrowest to widest; Find relies on this
	 * order and skips every scope numerically below the requested one.
	 */
	private static final int ScopeUser = 1;
	private static final int ScopeTeam = 2;
	private static final int ScopeRole = 4;
	private static final int ScopeSite = 8;
	private static final int ScopeGlobal = 16;
	private static final int[] s_anScopeChain = { ScopeUser, ScopeTeam, ScopeRole, ScopeSite, ScopeGlobal };
	/**
	 * Packages are tried in this order, so a name found in more than one resolves to the first,
	 * for example BusinessProcessDef to Siteview.BusinessLogic.BusinessProcessDef.
	 */
	private static final String[] s_astrPackages = { "Siteview.BusinessLogic.", "Siteview.BusinessLogic.Rules.", "Siteview." };

	// a stored definition
	private static class Entry
	{
		String m_strDefClass;
		int m_nScope;
		String m_strScopeOwner;
		String m_strLinkedTo;
		String m_strId;
		String m_strName;
		String m_strXml;
		/**
		 * The parsed form of m_strXml, null until first read; every new Entry starts with it
		 * empty.
		 */
		IDefinition m_defCached;
	}

	private final IBllOrchestrator m_orch;
	/**
	 * Ids are compared ignoring case, so two ids that differ only in case share one entry and the
	 * later update replaces the earlier one.
	 */
	private final Map<String, Entry> m_mapById = new TreeMap<String, Entry>(String.CASE_INSENSITIVE_ORDER);
	/**
	 * Resource definitions keyed by type and resource name; any ClearCache call empties this map.
	 */
	private final Map<String, IDefinition> m_mapInternal = new TreeMap<String, IDefinition>(String.CASE_INSENSITIVE_ORDER);

	public ApplicationDefinitionRepository(IBllOrchestrator orch)
	{
		m_orch = orch;
	}

	//scopes
	public String AutoScopeOwner(int scopeType)
	{
		// Only the global scope has an automatic owner; every other scope gets the empty string,
		// which Matches treats as any owner.
		return (scopeType == ScopeGlobal) ? "GLOBAL" : "";
	}

	public int[] SupportedScopes(String strDefClassName)
	{
		// Returns a copy, so a caller that changes the array cannot alter the shared scope chain;
		// the class name is not consulted.
		return s_anScopeChain.clone();
	}

	public ICollection GetSupportedScopedDefinitionTypes()
	{
		// Distinct class names of the stored entries, deduplicated ignoring case and returned
		// sorted.
		TreeSet<String> types = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		synchronized (m_mapById)
		{
			for (Entry entry : m_mapById.values())
				types.add(entry.m_strDefClass);
		}
		return new ArrayList(types.toArray());
	}

	// scoped definitions are not kept per perspective
	public String GetRolePerspectiveIfNeeded(String strType)
	{
		return "";
	}

	public Boolean IsPerspectiveUsedForDefinition(String strType)
	{
		return false;
	}

	//creation
	public IDefinition CreateDefFromXml(String strType, String strXml)
	{
		ExceptionUtils.ThrowIfNullOrEmptyArgument(strXml, "strXml", "ApplicationDefinitionRepository.CreateDefFromXml");
		DefSerializer serial = new DefSerializer(false);
		serial.SetAsDeserializer(strXml);
		// The orchestrator is added as cargo only when one was supplied.
		if (m_orch != null)
			serial.AddCargo("BllOrchestrator", m_orch);
		return (IDefinition)InvokeStatic(strType, "DeserializeCreate", new Class<?>[] { DefSerializer.class, SerializableDef.class }, new Object[] { serial, null });
	}

	public IDefinition CreateDefinitionForEditing(int scopeType, String strScopeOwner, String strDefClassName, String strCategory)
	{
		IDefinition def = (IDefinition)InvokeStatic(strDefClassName, "DeserializeCreateNewForEditing", new Class<?>[] { String.class }, new Object[] { strCategory });
		if (def instanceof DefinitionObject)
			((DefinitionObject)def).set_EditMode(true);
		if (def instanceof ScopedDefinitionObject)
		{
			((ScopedDefinitionObject)def).set_Scope(scopeType);
			((ScopedDefinitionObject)def).set_ScopeOwner((strScopeOwner == null || strScopeOwner.length() == 0) ? AutoScopeOwner(scopeType) : strScopeOwner);
		}
		return def;
	}

	private static Object InvokeStatic(String strDefClassName, String strMethod, Class<?>[] paramTypes, Object[] args)
	{
		Class<?> cls = ResolveClass(strDefClassName);
		try
		{
			Method method = cls.getMethod(strMethod, paramTypes);
			return method.invoke(null, args);
		}
		catch (NoSuchMethodException | IllegalAccessException e)
		{
			throw new SiteviewException(strDefClassName + " definitions cannot be created: " + e.getMessage(), "ApplicationDefinitionRepository", null);
		}
		catch (InvocationTargetException e)
		{
			// Unchecked exceptions from the invoked method reach the caller unchanged; checked
			// ones are rewrapped as a SiteviewException that carries only their message.
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException)e.getCause();
			throw new SiteviewException(e.getCause().getMessage(), "ApplicationDefinitionRepository", null);
		}
	}

	private static Class<?> ResolveClass(String strDefClassName)
	{
		ExceptionUtils.ThrowIfNullOrEmptyArgument(strDefClassName, "strDefClassName", "ApplicationDefinitionRepository");
		for (String strPackage : s_astrPackages)
		{
			try
			{
				// The name is trimmed first, so surrounding spaces are ignored; a class missing
				// from every package ends in the exception below.
				return Class.forName(strPackage + strDefClassName.trim());
			}
			catch (ClassNotFoundException e)
			{
				// try the next package
			}
		}
		throw new SiteviewException("Unknown definition type: " + strDefClassName, "ApplicationDefinitionRepository", null);
	}

	//storage
	public void UpdateDefinition(IDefinition def, Boolean bCreateNewOnScopeChange)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "ApplicationDefinitionRepository.UpdateDefinition");
		// An id is assigned first if the definition needs one, because the entry is keyed by it.
		def.AssignIdIfRequired();
		Entry entry = new Entry();
		entry.m_strDefClass = def.get_DefinitionType();
		entry.m_strId = def.get_Id();
		entry.m_strName = def.get_Name();
		// Definitions without a scope default to the global scope, owner GLOBAL and no link.
		entry.m_nScope = ScopeGlobal;
		entry.m_strScopeOwner = AutoScopeOwner(ScopeGlobal);
		entry.m_strLinkedTo = "";
		if (def instanceof ScopedDefinitionObject)
		{
			entry.m_nScope = ((ScopedDefinitionObject)def).get_Scope();
			entry.m_strScopeOwner = ((ScopedDefinitionObject)def).get_ScopeOwner();
		}
		if (def instanceof DefinitionObject)
		{
			entry.m_strLinkedTo = ((DefinitionObject)def).get_LinkedTo();
			// The XML is taken now, so later edits to the passed object do not reach the store
			// until it is updated again.
			entry.m_strXml = ((DefinitionObject)def).ToXml();
		}
		else
			throw new SiteviewException(entry.m_strDefClass + " cannot be stored as XML.", "ApplicationDefinitionRepository.UpdateDefinition", null);
		synchronized (m_mapById)
		{
			Entry old = m_mapById.get(entry.m_strId);
			// A copy is made only when an entry with this id exists, its scope or its owner
			// (compared ignoring case) differs, and the flag is explicitly true; a null flag
			// counts as false.
			if (old != null && (old.m_nScope != entry.m_nScope || StringStaticWrapper.Compare(old.m_strScopeOwner, entry.m_strScopeOwner, true) != 0) && bCreateNewOnScopeChange != null && bCreateNewOnScopeChange.booleanValue())
			{
				// keep the definition in its old scope and store a copy under a new id in the new one
				DefinitionObject copy = (DefinitionObject)def.CloneForEdit();
				copy.set_Id("");
				copy.AssignIdIfRequired();
				entry.m_strId = copy.get_Id();
				entry.m_strXml = copy.ToXml();
			}
			// Otherwise the new entry replaces any old one with this id, which also drops the old
			// parsed definition because the new entry's cache starts empty.
			m_mapById.put(entry.m_strId, entry);
		}
	}

	public void DeleteDefinition(IDefinition def)
	{
		ExceptionUtils.ThrowIfNullArgument(def, "def", "ApplicationDefinitionRepository.DeleteDefinition");
		synchronized (m_mapById)
		{
			m_mapById.remove(def.get_Id());
		}
	}

	public void ClearCache(int scopeType, String strScopeOwner, String strDefClassName)
	{
		synchronized (m_mapById)
		{
			// Only entries whose scope equals scopeType lose their parsed definition; an empty
			// owner or class name widens the match to all owners or classes.
			for (Entry entry : m_mapById.values())
				if (Matches(entry, scopeType, strScopeOwner, null, strDefClassName))
					entry.m_defCached = null;
		}
		synchronized (m_mapInternal)
		{
			// The resource cache is emptied completely, whatever arguments were passed.
			m_mapInternal.clear();
		}
	}

	private static boolean Matches(Entry entry, int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName)
	{
		// The scope must match exactly; each string filter that is null or empty matches anything,
		// and otherwise it is compared ignoring case.
		return entry.m_nScope == scopeType
			&& (strScopeOwner == null || strScopeOwner.length() == 0 || StringStaticWrapper.Compare(entry.m_strScopeOwner, strScopeOwner, true) == 0)
			&& (strLinkedTo == null || strLinkedTo.length() == 0 || StringStaticWrapper.Compare(entry.m_strLinkedTo, strLinkedTo, true) == 0)
			&& (strDefClassName == null || strDefClassName.length() == 0 || StringStaticWrapper.Compare(entry.m_strDefClass, strDefClassName, true) == 0);
	}

	// the read-only definition of an entry, read from its XML once
	private IDefinition Read(Entry entry)
	{
		if (entry.m_defCached == null)
			entry.m_defCached = CreateDefFromXml(entry.m_strDefClass, entry.m_strXml);
		return entry.m_defCached;
	}

	private Entry Find(int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName, String strName, String strId, Boolean bStepUpChain)
	{
		synchronized (m_mapById)
		{
			for (int nScope : s_anScopeChain)
			{
				// For example, scopeType 4 (role) with step-up true skips user and team, checks
				// role with the given owner, then site and global with their automatic owners;
				// with step-up false or null, only role is checked.
				if (nScope < scopeType || (nScope != scopeType && (bStepUpChain == null || !bStepUpChain.booleanValue())))
					continue;
				String strOwner = (nScope == scopeType) ? strScopeOwner : AutoScopeOwner(nScope);
				if (strId != null)
				{
					// By id, the map is looked up directly, and the entry counts only if it also
					// matches the scope currently being checked.
					Entry entry = m_mapById.get(strId);
					if (entry != null && Matches(entry, nScope, strOwner, strLinkedTo, strDefClassName))
						return entry;
				}
				else
				{
					// By name, the first matching entry in map order, which is ids sorted ignoring
					// case, is returned.
					for (Entry entry : m_mapById.values())
						if (Matches(entry, nScope, strOwner, strLinkedTo, strDefClassName) && StringStaticWrapper.Compare(entry.m_strName, strName, true) == 0)
							return entry;
				}
			}
		}
		return null;
	}

	//retrieval
	public IDefinition GetDefinition(PlaceHolder holder)
	{
		ExceptionUtils.ThrowIfNullArgument(holder, "holder", "ApplicationDefinitionRepository.GetDefinition");
		// A placeholder is resolved by its id in its own scope only, never stepping up the chain.
		return GetDefinitionById(holder.get_Scope(), holder.get_ScopeOwner(), holder.get_LinkedTo(), holder.get_DefClassName(), holder.get_Id(), holder.get_Perspective(), false);
	}

	// by name, or by id when strName is empty and strId is given
	public IDefinition GetDefinition(int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName, String strName, String strId, String strCategory, Boolean bStepUpChain)
	{
		// A given name takes precedence over the id: with an empty name and a non-empty id the
		// search is by id, while a non-empty name searches by name even if an id is passed.
		boolean bById = (strName == null || strName.length() == 0) && strId != null && strId.length() > 0;
		Entry entry = Find(scopeType, strScopeOwner, strLinkedTo, strDefClassName, strName, bById ? strId : null, bStepUpChain);
		return (entry == null) ? null : Read(entry);
	}

	public IDefinition GetDefinitionById(int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName, String strId, String strCategory, Boolean bStepUpChain)
	{
		Entry entry = Find(scopeType, strScopeOwner, strLinkedTo, strDefClassName, null, strId, bStepUpChain);
		return (entry == null) ? null : Read(entry);
	}

	public IDefinition GetDefinitionForEditing(int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName, String strName, String strId, String strCategory, boolean bStepUpChain)
	{
		IDefinition def = GetDefinition(scopeType, strScopeOwner, strLinkedTo, strDefClassName, strName, strId, strCategory, bStepUpChain);
		// The shared parsed definition is cloned, so edits cannot change the cached instance.
		return (def == null) ? null : def.CloneForEdit();
	}

	public IDefinition GetInternalDefinition(String strDefType, ResourceInfo resInfo)
	{
		ExceptionUtils.ThrowIfNullArgument(resInfo, "resInfo", "ApplicationDefinitionRepository.GetInternalDefinition");
		String strKey = strDefType + "|" + resInfo.get_ResourceName();
		synchronized (m_mapInternal)
		{
			IDefinition def = m_mapInternal.get(strKey);
			if (def == null)
			{
				// The resource is read while the cache lock is held; an empty or missing resource
				// returns null without being cached, so it is read again on the next call.
				String strXml = ResourceUtils.GetResourceFileData(resInfo.get_Assembly(), resInfo.get_ResourceName());
				if (strXml == null || strXml.length() == 0)
					return null;
				def = CreateDefFromXml(strDefType, strXml);
				m_mapInternal.put(strKey, def);
			}
			return def;
		}
	}

	//place holders
	public ICollection GetDefinitionPlaceHolderList(int scopeType, String strScopeOwner, String strLinkedTo, String strDefClassName, String strCategory)
	{
		ArrayList list = new ArrayList();
		synchronized (m_mapById)
		{
			for (Entry entry : m_mapById.values())
				if (Matches(entry, scopeType, strScopeOwner, strLinkedTo, strDefClassName))
					list.Add(new PlaceHolder(Read(entry)));
		}
		return list;
	}

	public ICollection GetAllDefinitionPlaceHolderList(String strDefClassName)
	{
		ArrayList list = new ArrayList();
		// A null class name, or (All) in any letter case, lists every entry; each listed entry is
		// parsed and cached on the way.
		boolean bAll = strDefClassName == null || strDefClassName.equalsIgnoreCase("(All)");
		synchronized (m_mapById)
		{
			for (Entry entry : m_mapById.values())
				if (bAll || StringStaticWrapper.Compare(entry.m_strDefClass, strDefClassName, true) == 0)
					list.Add(new PlaceHolder(Read(entry)));
		}
		return list;
	}

	public ICollection GetAllDefinitionPlaceHolderList(String strDefClassName, String strPerspective)
	{
		return GetAllDefinitionPlaceHolderList(strDefClassName);
	}

	public Boolean IsDuplicateName(String strDefClassName, String strId, int scopeType, String strScopeOwner, String strName)
	{
		synchronized (m_mapById)
		{
			for (Entry entry : m_mapById.values())
				if (Matches(entry, scopeType, strScopeOwner, null, strDefClassName) && StringStaticWrapper.Compare(entry.m_strName, strName, true) == 0 && StringStaticWrapper.Compare(entry.m_strId, strId, true) != 0)
					return true;
		}
		return false;
	}
}

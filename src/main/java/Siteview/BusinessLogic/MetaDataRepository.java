package Siteview.BusinessLogic;

import Siteview.DefinitionObject;
import Siteview.IDefinition;
import Siteview.IMdrFactory;
import Siteview.PlaceHolder;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import java.util.LinkedHashMap;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

/**
 * The store of the meta data definitions (business objects, relationships, rules, formats,
 * perspectives, counters, tokens ...). Definitions are kept in memory by type; the registered
 * factories say which types exist, whether a type varies by perspective, and create the
 * definitions from their Xml. Definitions a factory builds on demand (custom created, such as
 * the combined definition of a group) are cached until the cache is invalidated or a
 * definition changes.
 */
public class MetaDataRepository
{
	/**
	 * Reserved perspective names. "(Base)" holds the shared definitions, "(Role)" stands for the
	 * current role's perspective, and "(All)" matches every perspective in FindExact.
	 */
	private static final String BasePerspective = "(Base)";
	private static final String RolePerspective = "(Role)";
	private static final String AllPerspectives = "(All)";

	/**
	 * Kept in registration order. FindFactory returns the first factory that accepts a type, so
	 * order decides between factories that accept the same type.
	 */
	private ArrayList m_factories = new ArrayList();
	// type (upper case) -> definitions of that type, in every perspective
	private LinkedHashMap<String, ArrayList> m_store = new LinkedHashMap<String, ArrayList>();
	// type|name|perspective (upper case) -> custom created definition
	private LinkedHashMap<String, IDefinition> m_cache = new LinkedHashMap<String, IDefinition>();

	public MetaDataRepository()
	{
	}

	/**
	 * Null and already registered factories are ignored.
	 */
	public synchronized void RegisterFactory(IMdrFactory factory)
	{
		if (factory != null && !m_factories.Contains(factory))
			m_factories.Add(factory);
	}

	/**
	 * Cached definitions may have come from the removed factory, so the whole cache is dropped.
	 */
	public synchronized void UnregisterFactory(IMdrFactory factory)
	{
		m_factories.Remove(factory);
		m_cache.clear();
	}

	public synchronized void InvalidateCache()
	{
		m_cache.clear();
	}

	public synchronized Boolean IsMdrType(String strType)
	{
		return FindFactory(strType) != null;
	}

	/**
	 * Types built on demand from other definitions cannot be edited; all other types can
	 * (the class name of a definition, e.g. a kind of rule, names no factory type).
	 */
	public synchronized Boolean AllowLiveEdit(String strType)
	{
		IMdrFactory factory = FindFactory(strType);
		return factory == null || !factory.ShouldCustomCreateDefinition(strType);
	}

	public synchronized Boolean IsPerspectiveUsedForDefinition(String strType)
	{
		IMdrFactory factory = FindFactory(strType);
		return factory != null && factory.UsesPerspectives(strType);
	}

	/**
	 * The perspective a definition of the type is stored under for the current role.
	 */
	public synchronized String GetRolePerspectiveIfNeeded(String strType)
	{
		if (!IsPerspectiveUsedForDefinition(strType))
			return BasePerspective;
		return new RoleManager().PerspectiveFromRole();
	}

	public synchronized ICollection GetSupportedDefinitionTypes()
	{
		ArrayList types = new ArrayList();
		for (IEnumerator it = m_factories.GetEnumerator(); it.MoveNext();)
		{
			ICollection factoryTypes = ((IMdrFactory)it.get_Current()).GetSupportedDefinitionTypes();
			if (factoryTypes == null)
				continue;
			for (IEnumerator itType = factoryTypes.GetEnumerator(); itType.MoveNext();)
			{
				if (!types.Contains(itType.get_Current()))
					types.Add(itType.get_Current());
			}
		}
		return types;
	}

	/**
	 * Only creates a definition. Nothing is added to the store.
	 */
	public IDefinition CreateDefFromXml(String strType, String strXml)
	{
		return GetFactoryOrThrow(strType).CreateDefinition(strType, strXml);
	}

	public IDefinition CreateNewDefinition(String strType, String strCategory, Object oCargo)
	{
		return GetFactoryOrThrow(strType).CreateNewInstance(strType, strCategory, oCargo);
	}

	public synchronized IDefinition GetDefinitionObject(String strType, String strName, String strPerspective)
	{
		IMdrFactory factory = GetFactoryOrThrow(strType);
		// Custom created types are never read from the store, only built by the factory and
		// cached.
		if (factory.ShouldCustomCreateDefinition(strType))
			return GetCustomCreatedDefinition(factory, strType, strName, strPerspective);
		IDefinition def = Find(strType, strName, false, strPerspective);
		// A request for the "(Base)" PerspectiveDef gets a new instance when none is stored. That
		// instance is not added to the store.
		if (def == null && PerspectiveDef.get_ClassName().equalsIgnoreCase(strType) && BasePerspective.equalsIgnoreCase(strName))
			def = factory.CreateNewInstance(strType, BasePerspective, null);
		return def;
	}

	public synchronized IDefinition GetDefinitionObjectById(String strType, String strId, String strPerspective)
	{
		// Called only to throw for an unknown type.
		GetFactoryOrThrow(strType);
		return Find(strType, strId, true, strPerspective);
	}

	public IPerspectiveDef GetPerspectiveDef(String strPerspective)
	{
		return (IPerspectiveDef)GetDefinitionObject(PerspectiveDef.get_ClassName(), strPerspective, BasePerspective);
	}

	/**
	 * The definitions of the type seen in the perspective: for every definition name the one
	 * stored for the perspective, or else the base one. "(All)" returns every stored version.
	 */
	public synchronized ICollection GetAllDefObjects(String strType, String strPerspective)
	{
		ArrayList result = new ArrayList();
		ArrayList defs = m_store.get(TypeKey(strType));
		if (defs == null)
			return result;
		// A definition is kept only if it is the version Find resolves for its id. Example: id X
		// stored in (Base) and in perspective P. Asking for P returns only the P version, and
		// asking for Q returns only the (Base) version.
		boolean bAll = AllPerspectives.equalsIgnoreCase(strPerspective);
		for (IEnumerator it = defs.GetEnumerator(); it.MoveNext();)
		{
			IDefinition def = (IDefinition)it.get_Current();
			if (bAll)
				result.Add(def);
			else if (Find(strType, def.get_Id(), true, strPerspective) == def)
				result.Add(def);
		}
		return result;
	}

	public synchronized ICollection GetPlaceHolderList(String strType, String strPerspective)
	{
		ArrayList result = new ArrayList();
		for (IEnumerator it = GetAllDefObjects(strType, strPerspective).GetEnumerator(); it.MoveNext();)
			result.Add(new PlaceHolder((IDefinition)it.get_Current()));
		return result;
	}

	public synchronized ICollection GetAllPlaceHolders(String strPerspective)
	{
		ArrayList result = new ArrayList();
		// Store keys are already in TypeKey form, and TypeKey leaves such a key unchanged.
		for (String strType : m_store.keySet())
			result.AddRange(GetPlaceHolderList(strType, strPerspective));
		return result;
	}

	/**
	 * The definitions of the type that derive from the named one (named "name.xxx"), as seen
	 * in the perspective; with bRetrieveBaseDef the base-perspective named definition comes too.
	 */
	public synchronized ICollection GetDerivedDefsFromStore(String strType, String strName, Boolean bRetrieveBaseDef, String strPerspective)
	{
		ArrayList result = new ArrayList();
		// A null flag counts as false.
		if (bRetrieveBaseDef != null && bRetrieveBaseDef)
		{
			// The named definition itself never matches the prefix test below, so it cannot appear
			// twice.
			IDefinition baseDef = FindExact(strType, strName, false, BasePerspective);
			if (baseDef != null)
				result.Add(baseDef);
		}
		// For "Incident", "Incident.Extra" qualifies. "Incident" and "Incident." do not, because
		// the name must be longer than the prefix.
		String strPrefix = strName + ".";
		for (IEnumerator it = GetAllDefObjects(strType, strPerspective).GetEnumerator(); it.MoveNext();)
		{
			IDefinition def = (IDefinition)it.get_Current();
			if (def.get_Name() != null && def.get_Name().length() > strPrefix.length() && StringUtils.CompareLeft(strPrefix, def.get_Name(), true))
				result.Add(def);
		}
		return result;
	}

	/**
	 * Stores the definition (given an id if it has none) as its Xml and keeps the read-only definition the factory creates
	 * from that Xml (as a definition loaded from the store), replacing the stored version with
	 * the same id in the same perspective.
	 */
	public synchronized void UpdateDefinition(IDefinition def)
	{
		String strType = def.get_DefinitionType();
		IMdrFactory factory = GetFactoryOrThrow(strType);
		// The id is assigned on the caller's definition before cloning, so the caller and the
		// stored version share it.
		def.AssignIdIfRequired();
		IDefinition copy = def.CloneForEdit();
		// A "(Role)" perspective is written out as the current role's concrete perspective.
		if (RolePerspective.equalsIgnoreCase(copy.get_Perspective()))
			copy.set_Perspective(PerspectiveOf(strType, def));
		// The store keeps the object the factory creates from the copy's Xml, not the caller's
		// definition.
		IDefinition stored = factory.CreateDefinition(strType, ((SerializableDef)copy).ToXml());
		((DefinitionObject)stored).set_EditMode(false);
		ArrayList defs = m_store.get(TypeKey(strType));
		if (defs == null)
		{
			defs = new ArrayList();
			m_store.put(TypeKey(strType), defs);
		}
		// Only the version in the definition's own perspective is replaced, at the same index.
		// Otherwise the new version is appended.
		IDefinition old = FindExact(strType, def.get_Id(), true, PerspectiveOf(strType, def));
		if (old != null)
			defs.set_Item(defs.IndexOf(old), stored);
		else
			defs.Add(stored);
		// Custom created definitions are dropped after any change to the store.
		m_cache.clear();
	}

	public synchronized void DeleteDefinition(IDefinition def)
	{
		String strType = def.get_DefinitionType();
		ArrayList defs = m_store.get(TypeKey(strType));
		if (defs == null)
			return;
		// Removes only the version in the definition's own perspective. Versions in other
		// perspectives remain.
		IDefinition old = FindExact(strType, def.get_Id(), true, PerspectiveOf(strType, def));
		if (old != null)
			defs.Remove(old);
		m_cache.clear();
	}

	private IDefinition GetCustomCreatedDefinition(IMdrFactory factory, String strType, String strName, String strPerspective)
	{
		// Example: type "Group", name "Sales", for a type without perspectives gives
		// "GROUPDEF|SALES|(BASE)". The factory still receives the unresolved perspective.
		String strKey = TypeKey(strType) + "|" + strName.toUpperCase() + "|" + ResolvePerspective(strType, strPerspective).toUpperCase();
		IDefinition def = m_cache.get(strKey);
		if (def == null)
		{
			// A null result is not cached, so the factory is asked again on the next request.
			def = factory.CustomCreateDefinition(strType, strName, strPerspective);
			if (def != null)
				m_cache.put(strKey, def);
		}
		return def;
	}

	// the version for the perspective, else the base version
	private IDefinition Find(String strType, String strMatch, boolean bById, String strPerspective)
	{
		String strResolved = ResolvePerspective(strType, strPerspective);
		IDefinition def = FindExact(strType, strMatch, bById, strResolved);
		// No second lookup when the perspective already resolved to (Base).
		if (def == null && !BasePerspective.equalsIgnoreCase(strResolved))
			def = FindExact(strType, strMatch, bById, BasePerspective);
		return def;
	}

	private IDefinition FindExact(String strType, String strMatch, boolean bById, String strPerspective)
	{
		ArrayList defs = m_store.get(TypeKey(strType));
		if (defs == null || strMatch == null)
			return null;
		for (IEnumerator it = defs.GetEnumerator(); it.MoveNext();)
		{
			IDefinition def = (IDefinition)it.get_Current();
			String strValue = bById ? def.get_Id() : def.get_Name();
			// The first match in store order wins, which matters for "(All)".
			if (strMatch.equalsIgnoreCase(strValue) && (AllPerspectives.equalsIgnoreCase(strPerspective) || PerspectiveOf(strType, def).equalsIgnoreCase(strPerspective)))
				return def;
		}
		return null;
	}

	private String ResolvePerspective(String strType, String strPerspective)
	{
		// Types without perspectives always resolve to (Base). Null, empty or "(Role)" resolve to
		// the current role's perspective.
		if (!IsPerspectiveUsedForDefinition(strType))
			return BasePerspective;
		if (strPerspective == null || strPerspective.length() == 0 || RolePerspective.equalsIgnoreCase(strPerspective))
			return new RoleManager().PerspectiveFromRole();
		return strPerspective;
	}

	private String PerspectiveOf(String strType, IDefinition def)
	{
		// A missing or empty perspective counts as (Base).
		if (!IsPerspectiveUsedForDefinition(strType) || def.get_Perspective() == null || def.get_Perspective().length() == 0)
			return BasePerspective;
		if (RolePerspective.equalsIgnoreCase(def.get_Perspective()))
			return new RoleManager().PerspectiveFromRole();
		return def.get_Perspective();
	}

	// "BusinessObject" and "BusinessObjectDef" name the same type
	private static String TypeKey(String strType)
	{
		// " businessobject " and "BusinessObjectDef" both give "BUSINESSOBJECTDEF". A type already
		// ending in "DEF" is not extended.
		String strKey = strType.trim().toUpperCase();
		if (!strKey.endsWith("DEF"))
			strKey = strKey + "DEF";
		return strKey;
	}

	private IMdrFactory FindFactory(String strType)
	{
		// Null or blank types match no factory. The type is trimmed before factories are asked.
		if (strType == null || strType.trim().length() == 0)
			return null;
		for (IEnumerator it = m_factories.GetEnumerator(); it.MoveNext();)
		{
			IMdrFactory factory = (IMdrFactory)it.get_Current();
			if (factory.CanCreateDefinition(strType.trim()))
				return factory;
		}
		return null;
	}

	private IMdrFactory GetFactoryOrThrow(String strType)
	{
		IMdrFactory factory = FindFactory(strType);
		// The resource message has its TYPE token replaced by the requested type.
		if (factory == null)
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), "TYPE", strType), "MetaDataRepository", null);
		return factory;
	}
}

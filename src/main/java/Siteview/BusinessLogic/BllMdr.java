/*
 * Resolves metadata definitions (business objects, relationships, formats, rules, perspectives,
 * groups) by turning each call into a DefRequest (ByName, ById or ForList) and handing it to the
 * wrapped DefinitionLibrary. Overloads without a perspective fill in "(Role)"; perspective
 * definitions use "(Base)". The business-object helpers first fetch a placeholder list, then
 * resolve each placeholder to a full definition and filter by storage name, annotation or
 * group-name prefix. Group-aware lookups can swap a definition for the GroupBusinessObjectDef of
 * the same or base name. Two per-instance case-insensitive hashtables remember annotation results
 * after the first scan, and nothing here removes their entries.
 */
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DefRequest;
import Siteview.IBllMdr;
import Siteview.IDefinition;
import Siteview.IMdr;
import Siteview.IMdrFactory;
import Siteview.IPerspectiveMdr;
import Siteview.PlaceHolder;
import Siteview.QueryRequestField;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.CaseInsensitiveComparer;
import system.Collections.CaseInsensitiveHashCodeProvider;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Type;

public class BllMdr implements IBllMdr,IPerspectiveMdr,IMdr 
{
    
    /**
     * Shared by both annotation caches so that keys differing only in letter case hit the same
     * entry.
     */
    private static CaseInsensitiveComparer comparer = new CaseInsensitiveComparer();
    private static CaseInsensitiveHashCodeProvider hashProvider = new CaseInsensitiveHashCodeProvider();

    private DefinitionLibrary m_DefLibrary;

    /**
     * Annotation text mapped to the name of the first business object found carrying it; filled
     * only by GetBusObDefByAnnotation, and only on a successful scan.
     */
    private Hashtable m_dictAnnotations = new Hashtable(hashProvider, comparer);

    /**
     * Annotation text mapped to an ArrayList of placeholder ids whose placeholders carry that
     * flag; filled by GetPlaceHoldersByAnnotation, including empty lists.
     */
    private Hashtable m_dictBusDefsForAnnotation = new Hashtable(hashProvider, comparer);

    /**
     * Every lookup in this class goes through this library, so it must be non-null before any Get
     * call.
     */
    public BllMdr(DefinitionLibrary defLib)
    {
        m_DefLibrary = defLib;
    }
    
    
    public ICollection GetAllBusObDefs()
    {
        return GetAllBusObDefs("(Role)");
    }

    /**
     * Resolves each placeholder by name under the same perspective, one library lookup per entry;
     * a placeholder whose lookup yields null puts a null into the result list.
     */
    public ICollection GetAllBusObDefs(String strPerspective)
    {
        ICollection placeHolderList = GetPlaceHolderList("BusinessObjectDef", strPerspective);
        ArrayList list = new ArrayList();
        BusinessObjectDef busObDef = null;
        for(IEnumerator it = placeHolderList.GetEnumerator(); it.MoveNext();)
        {
            PlaceHolder holder = (PlaceHolder)it.get_Current();
            busObDef = GetBusObDef(holder.get_Name(), strPerspective);
            list.Add(busObDef);
        }
        return list;
    }

    public ICollection GetAllDefObjects(String strType) {
       return GetAllDefObjects(strType, "(Role)");
    }

    /**
     * ForList requests return full definition objects, unlike GetPlaceHolderList, which returns
     * lightweight placeholders.
     */
    public ICollection GetAllDefObjects(String strType, String strPerspective) {
        return get_DefLibrary().GetAllDefinitions(DefRequest.ForList(strType, strPerspective));
    }

    /**
     * Linear scan of every RelationshipDef under "(Role)"; owner ids are compared ignoring case,
     * and an unmatched id gives an empty list rather than null.
     */
    public ICollection GetAllOwnedRelationshipsById(String strID) {
        ArrayList list = new ArrayList();
        for(IEnumerator it = GetAllDefObjects("RelationshipDef").GetEnumerator(); it.MoveNext();)
        {
            RelationshipDef def = (RelationshipDef)(RelationshipDef)it.get_Current();
            if (StringStaticWrapper.Compare(def.get_OwnerId(), strID, true) == 0)
            {
                list.Add(def);
            }
        }
        return list;
    }

    /**
     * Same scan as the id variant but matching the owner name, again case-insensitively.
     */
    public ICollection GetAllOwnedRelationshipsByName(String strName) {
        ArrayList list = new ArrayList();
        for(IEnumerator it = GetAllDefObjects("RelationshipDef").GetEnumerator(); it.MoveNext();)
        {
            RelationshipDef def = (RelationshipDef)it.get_Current();
            if (StringStaticWrapper.Compare(def.get_OwnerName(), strName, true) == 0)
            {
                list.Add(def);
            }
        }
        return list;
    }

    public BusinessObjectDef GetBusObDef(String strBusObName) {
        return GetBusObDef(strBusObName, "(Role)");
    }

    public BusinessObjectDef GetBusObDef(String strBusObName, Boolean bExceptionIfNotFound) {
        return GetBusObDef(strBusObName, "(Role)", bExceptionIfNotFound);
    }

    public BusinessObjectDef GetBusObDef(String strBusObName, String strPerspective) {
        return GetBusObDef(strBusObName, strPerspective, Boolean.valueOf(false));
    }

    /**
     * The name "BusinessObject", in any letter case, short-circuits to null before the library is
     * asked, and no exception is thrown for it even when the flag is set.
     */
    public BusinessObjectDef GetBusObDef(String strBusObName, String strPerspective, Boolean bExceptionIfNotFound) {
        if (StringStaticWrapper.Compare(strBusObName, "BusinessObject", true) == 0) {
            return null;
        }
        BusinessObjectDef def = (BusinessObjectDef)GetDefinitionObject("BusinessObjectDef", strBusObName, strPerspective);
        if ((def == null) && bExceptionIfNotFound) {
            // The resource text has its DEFINITION token replaced by the requested name to build
            // the message.
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.DefinitionNotFound"), "DEFINITION", strBusObName), "BllMdr.GetBusObDef", null);
        }
        return def;
    }

    public BusinessObjectDef GetBusObDefByAnnotation(String strAnnotation) {
        return GetBusObDefByAnnotation(strAnnotation, "", Boolean.valueOf(false));
    }

    public BusinessObjectDef GetBusObDefByAnnotation(String strAnnotation, Boolean bExceptionIfNotFound) {
        return GetBusObDefByAnnotation(strAnnotation, "", bExceptionIfNotFound);
    }

    public BusinessObjectDef GetBusObDefByAnnotation(String strAnnotation, String strPerspective) {
        return GetBusObDefByAnnotation(strAnnotation, strPerspective, Boolean.valueOf(false));
    }

    /**
     * Cache first, then scan: a cached name is resolved directly, otherwise placeholders are
     * walked until one definition has an annotation key equal to strAnnotation ignoring case.
     */
    public BusinessObjectDef GetBusObDefByAnnotation(String strAnnotation, String strPerspective, Boolean bExceptionIfNotFound) {
        BusinessObjectDef busObDef = null;
        if (m_dictAnnotations.Contains(strAnnotation))
        {
            // The cached name is resolved under the default "(Role)" perspective, not
            // strPerspective.
            busObDef = GetBusObDef((String)m_dictAnnotations.get_Item(strAnnotation));
        }
        else
        {
            ICollection busObPlaceHolderList = null;
            // An empty perspective string selects the "(Role)" placeholder list.
            if (!(strPerspective.equals("")))
            {
                busObPlaceHolderList = GetBusObPlaceHolderList(strPerspective);
            }
            else
            {
                busObPlaceHolderList = GetBusObPlaceHolderList();
            }
            if (busObPlaceHolderList != null)
            {
                // stop at the first definition carrying the annotation
                for(IEnumerator it = busObPlaceHolderList.GetEnumerator(); busObDef == null && it.MoveNext();)
                {
                    PlaceHolder holder = (PlaceHolder)it.get_Current();
                    // Each placeholder is resolved under "(Role)" whatever perspective supplied
                    // the list.
                    BusinessObjectDef def2 = GetBusObDef(holder.get_Name());
                   
                    // Annotations are enumerated as DictionaryEntry items; only the key is
                    // compared, the value is ignored.
                    for(IEnumerator it2 = (def2.get_Annotations()).GetEnumerator(); it2.MoveNext();)
                    {
                        DictionaryEntry entry = (DictionaryEntry)it2.get_Current();
                        if (StringStaticWrapper.Compare((String)entry.get_Key(), strAnnotation, true) == 0)
                        {
                            // Only hits are cached, so an annotation that matches nothing triggers
                            // a full rescan on every call.
                            m_dictAnnotations.Add(strAnnotation, def2.get_Name());
                            busObDef = def2;
                            // The break leaves the annotation loop; the outer loop then stops
                            // because busObDef is no longer null.
                            break;
                        }
                    }
                }
            }
        }
        // The not-found check runs for both the cache path and the scan path.
        if ((busObDef == null) && bExceptionIfNotFound)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.DefinitionForAnnotationNotFound"), "NAME", strAnnotation), "BllMdr.GetBusObDefByAnnotation", null);
        }
        return busObDef;
    }

    public BusinessObjectDef GetBusObDefById(String strId)
    {
        return GetBusObDefById(strId, "(Role)");
    }

    public BusinessObjectDef GetBusObDefById(String strId, Boolean bExceptionIfNotFound)
    {
        return GetBusObDefById(strId, "(Role)",bExceptionIfNotFound);
    }

    public BusinessObjectDef GetBusObDefById(String strId, String strPerspective)
    {
        return GetBusObDefById(strId, strPerspective, Boolean.valueOf(false));
    }

    /**
     * Same flow as GetBusObDef but keyed by id; the message reports the id as the DEFINITION
     * token.
     */
    public BusinessObjectDef GetBusObDefById(String strId, String strPerspective, Boolean bExceptionIfNotFound)
    {
        BusinessObjectDef def = (BusinessObjectDef)GetDefinitionObjectById("BusinessObjectDef",strId,strPerspective);
        if ((def == null) && bExceptionIfNotFound)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.DefinitionNotFound"), "DEFINITION", strId), "BllMdr.GetBusObDefById", null);
        }
        return def;
    }

    public BusinessObjectDef GetBusObDefByStorageName(String strBusObStorageName)
    {
        return GetBusObDefByStorageName(strBusObStorageName,"(Role)");
    }

    /**
     * Returns on the first placeholder whose storage name matches ignoring case, so later matches
     * are never seen; with no match or a null list the result is null.
     */
    public BusinessObjectDef GetBusObDefByStorageName(String strBusObStorageName, String strPerspective)
    {
        ICollection busObPlaceHolderList = GetBusObPlaceHolderList(strPerspective);
        if (busObPlaceHolderList != null)
        {
            BusinessObjectDef busObDef = null;
            for(IEnumerator it = busObPlaceHolderList.GetEnumerator(); it.MoveNext();)
            {
                PlaceHolder holder = (PlaceHolder)it.get_Current();
                busObDef = GetBusObDef(holder.get_Name(), strPerspective);
                if (StringStaticWrapper.Compare(busObDef.get_StorageName(), strBusObStorageName, true) == 0)
                {
                    // A derived class is replaced by the group definition named after its base
                    // class; otherwise a definition allowing derivation is replaced by the group
                    // of its own name, and only a plain definition is returned as is.
                    if (busObDef.get_DerivedClass())
                    {
                        return GetGroupBusinessObject(busObDef.get_BaseClass(), strPerspective);
                    }
                    if (busObDef.get_AllowDerivation())
                    {
                        return GetGroupBusinessObject(busObDef.get_Name(), strPerspective);
                    }
                    return busObDef;
                }
            }
        }
        return null;
    }

    /**
     * QueryRequestField.Create splits the string into business-object and field names; if the
     * field is absent on a parent-of-group definition, the group definition of the same name is
     * searched next.
     */
    public IDefinition GetBusObFieldDef(String strField)
    {
        FieldDef fieldOrSubfield = null;
        QueryRequestField field = QueryRequestField.Create(strField);
        BusinessObjectDef busObDef = GetBusObDef(field.get_BusObName());
        if (busObDef != null)
        {
            fieldOrSubfield = busObDef.GetFieldOrSubfield(field.get_FieldName());
            if ((fieldOrSubfield == null) && busObDef.get_ParentOfGroup())
            {
                busObDef = GetGroupBusinessObject(field.get_BusObName());
                if (busObDef != null)
                {
                    fieldOrSubfield = busObDef.GetFieldOrSubfield(field.get_FieldName());
                }
            }
        }
        // Null when the business object or the field cannot be found.
        return fieldOrSubfield;
    }

    /**
     * Same lookup as the single-argument form, except an empty business-object part falls back to
     * strDefaultBusOb.
     */
    public IDefinition GetBusObFieldDef(String strBusObField, String strDefaultBusOb)
    {
        FieldDef fieldOrSubfield = null;
        QueryRequestField field = QueryRequestField.Create(strBusObField);
        String busObName = field.get_BusObName();
        if ("".equals(busObName))
        {
            busObName = strDefaultBusOb;
        }
        BusinessObjectDef busObDef = GetBusObDef(busObName);
        if (busObDef != null)
        {
            fieldOrSubfield = busObDef.GetFieldOrSubfield(field.get_FieldName());
            if ((fieldOrSubfield == null) && busObDef.get_ParentOfGroup())
            {
                busObDef = GetGroupBusinessObject(busObName);
                if (busObDef != null)
                {
                    fieldOrSubfield = busObDef.GetFieldOrSubfield(field.get_FieldName());
                }
            }
        }
        return fieldOrSubfield;
    }

    public ICollection GetBusObPlaceHolderList() {
        return GetPlaceHolderList("BusinessObjectDef", "(Role)");
    }

    public ICollection GetBusObPlaceHolderList(String strPerspective) {
        return GetPlaceHolderList("BusinessObjectDef", strPerspective);
    }

    /**
     * Picks placeholders belonging to a group by name: with group "Config", "Config.Mail" matches
     * because its length exceeds 6 and the character at index 6 is '.', "ConfigX" fails that
     * character test, and "Config" itself fails the length test and is added only when
     * bIncludeBase is true.
     */
    public ICollection GetBusObPlaceHolderListForGroup(String strGroupName, Boolean bIncludeBase) {
        ArrayList list = new ArrayList();
        ICollection busObPlaceHolderList = GetBusObPlaceHolderList();
        Integer length = strGroupName.length();
        IEnumerator it = busObPlaceHolderList.GetEnumerator();

        while(it.MoveNext())
        {
            PlaceHolder holder = (PlaceHolder)it.get_Current();
            // The base-name test trims both sides, while the prefix test below does not trim.
            if (bIncludeBase && (StringStaticWrapper.Compare(strGroupName.trim(), holder.get_Name().trim(), true) == 0))
            {
                list.Add(holder);
            }
            else if ((StringStaticWrapper.Compare(StringUtils.Left(holder.get_Name(), length), strGroupName, true) == 0) && (holder.get_Name().length() > length) && (holder.get_Name().charAt(length) == '.'))
            {
                list.Add(holder);
            }
        }
        return list;
    }

    @Override
    public IDefinition GetDefinitionObject(String strType, String strName) {
        return GetDefinitionObject(strType, strName, "(Role)");
    }

    /**
     * All by-name lookups funnel through here as a ByName request.
     */
    public IDefinition GetDefinitionObject(String strType, String strName, String strPerspective)
    {
        return get_DefLibrary().GetDefinition(DefRequest.ByName(strType, strName, strPerspective));
    }

    @Override
    public IDefinition GetDefinitionObjectById(String strType, String strId)
    {
        return GetDefinitionObjectById(strType, strId, "(Role)");
    }

    public IDefinition GetDefinitionObjectById(String strType, String strId, String strPerspective)
    {
        // All by-id lookups funnel through here as a ById request.
        return get_DefLibrary().GetDefinition(DefRequest.ById(strType, strId,strPerspective));
    }

    public ICollection GetDerivedDefsFromStore(String strType, String strName, Boolean bRetrieveBaseDef)
    {
        // Passes bRetrieveBaseDef through unchanged and fixes the perspective at "(Role)".
        return get_DefLibrary().GetDerivedDefsFromStore(strType, strName, bRetrieveBaseDef, "(Role)");
    }

    public ICollection GetDerivedDefsFromStore(String strType, String strName, Boolean bRetrieveBaseDef, String strPerspective)
    {
        return get_DefLibrary().GetDerivedDefsFromStore(strType, strName, bRetrieveBaseDef, strPerspective);
    }

    /**
     * Format, relationship and rule lookups in this class use the two-argument overloads and so
     * always the "(Role)" perspective.
     */
    public FormatDef GetFormatDef(String strName) {
        return (FormatDef)GetDefinitionObject("FormatDef", strName);
    }

    public FormatDef GetFormatDefById(String strId) {
        return (FormatDef)GetDefinitionObjectById("FormatDef", strId);
    }

    public ICollection GetFormatPlaceHolderList() {
        return GetPlaceHolderList("FormatDef");
    }

    public BusinessObjectDef GetGroupBusinessObject(String strName)
    {
        return GetGroupBusinessObject(strName, "(Role)");
    }

    public BusinessObjectDef GetGroupBusinessObject(String strName, Boolean bExceptionIfNotFound)
    {
        return GetGroupBusinessObject(strName, "(Role)", bExceptionIfNotFound);
    }

    public BusinessObjectDef GetGroupBusinessObject(String strName, String strPerspective)
    {
        // Groups are stored under their own definition type, GroupBusinessObjectDef, looked up by
        // the same name as the member business object.
        return (BusinessObjectDef)GetDefinitionObject("GroupBusinessObjectDef", strName, strPerspective);
    }

    public BusinessObjectDef GetGroupBusinessObject(String strName, String strPerspective, Boolean bExceptionIfNotFound)
    {
        BusinessObjectDef groupBusinessObject = GetGroupBusinessObject(strName, strPerspective);
        if ((groupBusinessObject == null) && bExceptionIfNotFound)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.DefinitionNotFound"), "DEFINITION", strName), "BllMdr.GetGroupBusinessObject", null);
        }
        return groupBusinessObject;
    }

    /**
     * Returns the plain definition unless it is part of a group, in which case the group
     * definition is returned instead, which is null if no group of that name exists.
     */
    public BusinessObjectDef GetGroupBusinessObjectIfNeeded(String strName)
    {
        BusinessObjectDef busObDef = GetBusObDef(strName);
        if ((busObDef != null) && busObDef.get_PartOfGroup())
        {
            busObDef = GetGroupBusinessObject(strName);
        }
        return busObDef;
    }

    public PerspectiveDef GetPerspectiveDef(String strName) {
        // Perspective definitions are fetched under "(Base)" rather than the default "(Role)".
        return (PerspectiveDef)GetDefinitionObject("PerspectiveDef", strName, "(Base)");
    }

    public PerspectiveDef GetPerspectiveDefById(String strId) {
        return (PerspectiveDef)GetDefinitionObjectById("PerspectiveDef", strId, "(Base)");
    }

    public ICollection GetPerspectivePlaceHolderList() {
        return GetPlaceHolderList("PerspectiveDef", "(Role)");
    }

    public ICollection GetPerspectivePlaceHolderList(String strPerspective) {
        return GetPlaceHolderList("PerspectiveDef", strPerspective);
    }

    @Override
    public ICollection GetPlaceHolderList(String strType) {
        return GetPlaceHolderList(strType, "(Role)");
    }

    public ICollection GetPlaceHolderList(String strType, String strPerspective) {
        return get_DefLibrary().GetPlaceHolderList(DefRequest.ForList(strType, strPerspective));
    }

    /**
     * Same cache-then-scan pattern as GetBusObDefByAnnotation, but collecting every placeholder
     * flagged with the annotation instead of stopping at the first.
     */
    public PlaceHolder[] GetPlaceHoldersByAnnotation(String strAnnotation, String strPerspective, Boolean bExceptionIfNotFound)
    {
        ArrayList list = new ArrayList();
        ArrayList list2 = new ArrayList();
        BusinessObjectDef busObDefById = null;
        if (m_dictBusDefsForAnnotation.Contains(strAnnotation))
        {
            // On a cache hit, ids are resolved under "(Role)" and wrapped in new PlaceHolder
            // objects; ids that no longer resolve are silently skipped.
            for(IEnumerator it = ((ICollection)(ICollection)m_dictBusDefsForAnnotation.get_Item(strAnnotation)).GetEnumerator(); it.MoveNext();)
            {
                String str = (String)it.get_Current();
                busObDefById = GetBusObDefById(str);
                if (busObDefById != null)
                {
                    list.Add(new PlaceHolder(busObDefById));
                }
            }
        }
        else
        {
            ICollection busObPlaceHolderList = null;
            if (!(strPerspective.equals("")))
            {
                busObPlaceHolderList = GetBusObPlaceHolderList(strPerspective);
            }
            else
            {
                busObPlaceHolderList = GetBusObPlaceHolderList();
            }
            if (busObPlaceHolderList != null)
            {
                for(IEnumerator it2 = busObPlaceHolderList.GetEnumerator(); it2.MoveNext();)
                {
                    PlaceHolder holder = (PlaceHolder)it2.get_Current();
                    // The scan tests placeholder flags via HasFlag without loading full
                    // definitions.
                    if (holder.HasFlag(strAnnotation))
                    {
                        list.Add(holder);
                        list2.Add(holder.get_Id());
                    }
                }
                // The id list is cached even when empty, so a later call with the same annotation
                // returns no placeholders without rescanning.
                m_dictBusDefsForAnnotation.Add(strAnnotation, list2);
            }
        }
        // Throws only when nothing was found and the caller asked for an exception; otherwise an
        // empty array is returned.
        if ((list.get_Count() == 0) && bExceptionIfNotFound)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.DefinitionForAnnotationNotFound"), "NAME", strAnnotation), "BllMdr.GetBusObDefByAnnotation", null);
        }
        // ToArray with the runtime Type builds a typed PlaceHolder array so the cast succeeds.
        return (PlaceHolder[])(PlaceHolder[])list.ToArray(Type.GetType(PlaceHolder.class.getName()));
    }

    public RelationshipDef GetRelationshipDef(String strName) {
        return (RelationshipDef)GetDefinitionObject("RelationshipDef", strName);
    }

    public ICollection GetRelationshipPlaceHolderList() {
        return GetPlaceHolderList("RelationshipDef");
    }

    /**
     * Delegated unchanged to the library.
     */
    public String GetRolePerspectiveIfNeeded(String strType) {
    
        return get_DefLibrary().GetRolePerspectiveIfNeeded(strType);
    }

    public RuleDef GetRule(String strName) {
        return (RuleDef)GetDefinitionObject("RuleDef", strName);
    }

    public RuleDef GetRuleById(String strId) {
        return (RuleDef)GetDefinitionObjectById("RuleDef", strId);
    }

    public ICollection GetRulePlaceHolderList() {
        return GetPlaceHolderList("RuleDef");
    }

    public Boolean IsPerspectiveUsedForDefinition(String strType) {
        return get_DefLibrary().IsPerspectiveUsedForDefinition(strType);
    }

    @Override
    public void RegisterFactory(IMdrFactory factory)
    {
        // Factories are held by the library, not by this class.
        get_DefLibrary().RegisterMdrFactory(factory);
    }

    public void UnregisterFactory(IMdrFactory factory)
    {
        get_DefLibrary().UnregisterMdrFactory(factory);
    }

    /**
     * Names come back in the order of the "(Role)" business-object placeholder list.
     */
    public ICollection get_BusinessObjectNames() {
        
        ArrayList list = new ArrayList();
        for(IEnumerator it = GetBusObPlaceHolderList().GetEnumerator(); it.MoveNext();)
        {
            PlaceHolder holder = (PlaceHolder)it.get_Current();
            list.Add(holder.get_Name());
        }
        return list;
    }

    public DefinitionLibrary get_DefLibrary() {
    	
        return m_DefLibrary;
    }

    /**
     * Collects rule names from the "(Role)" rule placeholder list in its enumeration order.
     */
    public ICollection get_RuleNames() {
        ArrayList list = new ArrayList();
        for(IEnumerator it2 = GetRulePlaceHolderList().GetEnumerator(); it2.MoveNext();)
        {
            PlaceHolder holder = (PlaceHolder)it2.get_Current();
            list.Add(holder.get_Name());
        }
        return list;
    }
}

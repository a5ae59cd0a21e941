/*
 * Builds business-logic metadata definitions (business objects, rules, relationships, formats,
 * perspectives, replications, external database connections, roles, workspaces and synch profiles)
 * from type names and XML. It registers itself with the orchestrator's metadata repository, and
 * its dispatch methods map a trimmed type string, compared without regard to case, to a per-type
 * builder. Single builders return null for empty XML where they check. Most batch builders return
 * an empty list for empty XML or XML with no Siteview element, then collect one definition per
 * matching element and skip null results. Group business object definitions are built differently:
 * derived definitions are fetched from the repository and their fields are merged into a clone of
 * the base-perspective definition.
 */
package Siteview.BusinessLogic;

import Siteview.BaseMdrFactory;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.ConnectionDef;
import Siteview.ConnectionDefType;
import Siteview.ExternalDbConnectionDef;
import Siteview.IDefinition;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.Xml.XmlBusinessObjectCategory;
import Siteview.Xml.XmlRelationshipCategory;
import Siteview.Xml.XmlRuleCategory;
import Siteview.XmlUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Diagnostics.Trace;
import system.IO.MemoryStream;
import system.Runtime.Serialization.Formatters.Binary.BinaryFormatter;
import system.Runtime.Serialization.SerializationException;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

/**
 * Every definition it creates is bound to the orchestrator held in m_orch. The one exception is
 * CreateNewInstance, which can take a different orchestrator through its cargo argument.
 */
public class BllMdrFactory extends BaseMdrFactory
{
    /**
     * Construction has a side effect: the new factory registers itself with the orchestrator's
     * repository, so the orchestrator must already expose a repository.
     */
    public BllMdrFactory(BllOrchestrator orch)
    {
        m_orch = orch;
        // This uses m_orch, so the assignment above has to come first; swapping the two lines
        // would dereference a null field.
        m_orch.get_MetaDataRepository().RegisterFactory(this);
    }

    /**
     * Matches twelve names, compared without regard to case: "ruledef" or "RULEDEF" both return
     * true. Both BusinessObject and BusinessObjectDef are accepted, as are both Relationship and
     * RelationshipDef. SynchProfileDef is not among the twelve, although CreateNewInstance builds
     * it.
     */
    public Boolean CanCreateDefinition(String strType)
    {
        return (
                      StringStaticWrapper.Compare("BusinessObject"        , strType, true) == 0
                   || StringStaticWrapper.Compare("BusinessObjectDef"     , strType, true) == 0
                   || StringStaticWrapper.Compare("RuleDef"               , strType, true) == 0
                   || StringStaticWrapper.Compare("RelationshipDef"       , strType, true) == 0
                   || StringStaticWrapper.Compare("Relationship"          , strType, true) == 0
                   || StringStaticWrapper.Compare("FormatDef"             , strType, true) == 0
                   || StringStaticWrapper.Compare("PerspectiveDef"        , strType, true) == 0
                   || StringStaticWrapper.Compare("GroupBusinessObjectDef", strType, true) == 0
                   || StringStaticWrapper.Compare(ReplicationDef.get_ClassName(), strType, true) == 0
                   || StringStaticWrapper.Compare(ExternalDbConnectionDef.get_ClassName(), strType, true) == 0
                   || StringStaticWrapper.Compare("RoleDef"               , strType, true) == 0
                   || StringStaticWrapper.Compare("WorkspaceDef"          , strType, true) == 0
               );
    }

    /**
     * Works in two passes over colBusObs. The first pass finds the base-perspective definition.
     * The second pass adds every field or subfield from the other definitions whose name the
     * result does not yet have. Example: a base with fields A and B, plus one other definition
     * with B and C, yields A, B, C, with B taken from the base.
     */
    public static BusinessObjectDef CombineBusinessObjectDefs(String strName, ICollection colBusObs)
    {
        // The base-perspective definition named strName is the root that the
        // fields of all the other definitions are merged into.
        
        BusinessObjectDef    bod       = null;
        // bodAltCur is reused as the loop cursor in both passes.
        BusinessObjectDef    bodAltCur = null;
        IEnumerator          enm       = colBusObs.GetEnumerator();

        for (; enm.MoveNext(); )
        {
            bodAltCur = (BusinessObjectDef) (enm.get_Current());
            // The name compare ignores case, but the perspective must equal "(Base)" exactly, case
            // included. The first match wins and the loop stops.
            if ((StringStaticWrapper.Compare(bodAltCur.get_Name(), strName, true) == 0) && bodAltCur.get_Perspective().equals("(Base)"))
            {
                // Only the clone returned by CloneForEdit is edited and returned; the matched
                // entry itself is not passed to AddField or set_EditMode.
                bod = (BusinessObjectDef) (bodAltCur.CloneForEdit());
                break;
            }
        }

        // Reached when colBusObs is empty or holds no base-perspective definition of that name.
        // The message has its NAME token replaced with strName.
        if (bod == null)
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("BllMdr.BaseDefinitionNotFound"), "NAME", strName), "BllMdr.CombineBusinessObjectDefs", null);
        }

        // Edit mode stays on for the whole merge and is switched off just before returning.
        bod.set_EditMode(true);
        FieldDef cur, cloneField, parentCloneField = null;

        // A fresh enumerator is needed because the first one was left partway through the
        // collection by the break.
        enm = colBusObs.GetEnumerator();
        for (; enm.MoveNext(); )
        {
            bodAltCur = (BusinessObjectDef) (enm.get_Current());
            // The clone keeps the base's Id, so this skips the base itself. Any other entry
            // carrying the same Id is skipped as well.
            if (!bodAltCur.get_Id().equals(bod.get_Id()))
            {
                for (IEnumerator enmFields = bodAltCur.GetFieldsAndSubfields().GetEnumerator(); enmFields.MoveNext(); )
                {
                    cur = (FieldDef) (enmFields.get_Current());
                    // Duplicate names are dropped: a field already present, whether from the base
                    // or from an earlier definition in the collection, is kept and later ones are
                    // ignored.
                    if (!bod.HasFieldOrSubfield(cur.get_Name()))
                    {
                        // Edit mode and any new subfield parent are set on the source definition's
                        // field object itself, before it is cloned.
                        cur.set_EditMode(true);
                        if (cur.get_IsSubField())
                        {
                            // When the parent, looked up by Id, is already in the result, the
                            // subfield keeps its parent reference. When no field of that name
                            // exists either, the parent is left unchanged.
                            if (!bod.HasFieldById(cur.get_SubFieldParent().get_Id()))
                            {
                                // the parent is not in the combined definition by id;
                                // point the subfield at the field of the same name there
                                parentCloneField = bod.GetField(cur.get_SubFieldParent().get_Name());
                                if (parentCloneField != null)
                                {
                                    cur.set_SubFieldParent(parentCloneField);
                                }
                            }
                        }
                        // The clone, not the source field, goes into the result, so the result
                        // does not share this field object with bodAltCur.
                        cloneField = (FieldDef) (cur.Clone());
                        bod.AddField(cloneField);                        
                    }
                }

                // we want to merge all of the database hints as well
                bod.get_DbHintManager().AddHints(bodAltCur.get_DbHintManager());
            }
        }

        // The count includes the base, so a collection of one (the base alone) leaves
        // RepresentsEntireGroup untouched.
        if (colBusObs.get_Count() > 1)
        {
            bod.set_RepresentsEntireGroup(true);
        }
        if (bod != null)
        {
            bod.set_EditMode(false);
        }
        return bod;
    }

    /**
     * Always builds a definition through the orchestrator and fills it from strXml; unlike most
     * single builders, this one has no empty-string check.
     */
    protected BusinessObjectDef CreateBusObDefFromXml(String strXml)
    {
        BusinessObjectDef bod = BusinessObjectDef.Create(this.get_Orchestrator());

        bod.FromXml(strXml);

        return bod;
    }

    /**
     * Collects every BusinessObjectDef element at any depth of the document; each element's outer
     * XML is parsed again by FromXml. Unlike the other batch builders, it does not require a
     * Siteview element first. Empty input gives an empty list.
     */
    protected ICollection CreateBusObDefsFromXml(String strXml)
    {
        ArrayList colBod = new ArrayList();
        BusinessObjectDef bod = null;

        if (!strXml.equals(""))
        {
            XmlDocument       domBod = new XmlDocument();
            XmlElement        bodca;

            domBod.LoadXml(strXml);
            IEnumerator enm = domBod.GetElementsByTagName("BusinessObjectDef").GetEnumerator();

            for (; enm.MoveNext();)
            {
                bodca = (XmlElement) (enm.get_Current());
                bod = BusinessObjectDef.Create(this.get_Orchestrator());
                if (bod != null)
                {
                    bod.FromXml(bodca.get_OuterXml());
                    colBod.Add(bod);
                }
            }
        }
        return colBod;
    }

    /**
     * The type is trimmed before matching, so " RuleDef " is routed to CreateRuleDefFromXml.
     * Aliases share a builder: Relationship and RelationshipDef both go to
     * CreateRelationshipDefFromXml. Any type not listed throws, with TYPE set to the trimmed name.
     */
    public IDefinition CreateDefinition(String strType, String strXml)
    {
        strType = strType.trim();
        if (StringStaticWrapper.Compare("BusinessObject", strType, true) == 0 || StringStaticWrapper.Compare("BusinessObjectDef", strType, true) == 0)
        {
            return CreateBusObDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("RuleDef", strType, true) == 0)
        {
            return CreateRuleDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("Relationship", strType, true) == 0 || StringStaticWrapper.Compare("RelationshipDef", strType, true) == 0)
        {
            return CreateRelationshipDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("FormatDef", strType, true) == 0)
        {
            return CreateFormatDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("PerspectiveDef", strType, true) == 0)
        {
            return CreatePerspectiveDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare(ReplicationDef.get_ClassName(), strType, true) == 0)
        {
            return CreateReplicationDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare(ExternalDbConnectionDef.get_ClassName(), strType, true) == 0)
        {
            return CreateExternalDbConnectionDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("RoleDef", strType, true) == 0)
        {
            return CreateRoleDefFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("WorkspaceDef", strType, true) == 0)
        {
            return CreateWorkspaceDefFromXml(strXml);
        }
        else 
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), "TYPE", strType), "BllMdrFactory.CreateDefinition", null);
        }
    }    
    
    /**
     * Collection counterpart of CreateDefinition. WorkspaceDef is matched through
     * WorkspaceDef.get_ClassName() rather than a literal. RoleDef has no branch here, so it
     * reaches the exception.
     */
    public ICollection CreateDefinitions(String strType, String strXml)
    {
        strType = strType.trim();
        if (StringStaticWrapper.Compare("BusinessObject", strType, true) == 0   || StringStaticWrapper.Compare("BusinessObjectDef", strType, true) == 0)
        {
            return CreateBusObDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("RuleDef", strType, true) == 0)
        {
            return CreateRuleDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("Relationship", strType, true) == 0 || StringStaticWrapper.Compare("RelationshipDef", strType, true) == 0)
        {
            return CreateRelationshipDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("FormatDef", strType, true) == 0)
        {
            return CreateFormatDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare("PerspectiveDef", strType, true) == 0)
        {
            return CreatePerspectiveDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare(ReplicationDef.get_ClassName(), strType, true) == 0)
        {
            return CreateReplicationDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare(ExternalDbConnectionDef.get_ClassName(), strType, true) == 0)
        {
            return CreateExternalDbConnectionDefsFromXml(strXml);
        }
        else if (StringStaticWrapper.Compare(WorkspaceDef.get_ClassName(), strType, true) == 0)
        {
            return CreateWorkspaceDefsFromXml(strXml);
        }
        else
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), "TYPE", strType), "BllMdrFactory.CreateDefinitions", null);
        }
    }
    
    /**
     * Returns null for an empty string. Otherwise it creates an external-database connection
     * through ConnectionDef.Create with that type, casts it, and fills it from the XML.
     */
    protected ExternalDbConnectionDef CreateExternalDbConnectionDefFromXml(String strXml)
    {
        ExternalDbConnectionDef  edcd = null;
        
        if (strXml.length() > 0)
        {
            edcd = (ExternalDbConnectionDef) ConnectionDef.Create(ConnectionDefType.ExternalDatabase);
            edcd.FromXml(strXml);
        }

        return edcd;
    }

    /**
     * Each matching element is handed whole to ConnectionDef.Create. The result is cast to
     * ExternalDbConnectionDef, and null results are left out.
     */
    protected ICollection CreateExternalDbConnectionDefsFromXml(String strXml)
    {
        ArrayList colEdcd = new ArrayList();
        XmlDocument domEdcd;
        XmlElement  eltEdcd;
        ExternalDbConnectionDef tmp;
        
        if (strXml.length() > 0)
        {
            domEdcd = new XmlDocument();
            
            domEdcd.LoadXml(strXml);
            
            // When the helper finds no Siteview element, the list is returned empty and no
            // elements are scanned.
            if (XmlUtils.GetElementAsElement(domEdcd, "Siteview") == null)
            {
                return colEdcd;
            }

            for (IEnumerator ie = domEdcd.GetElementsByTagName(ExternalDbConnectionDef.get_ClassName()).GetEnumerator(); ie.MoveNext(); )
            {
                eltEdcd = (XmlElement) (ie.get_Current());
                tmp = (ExternalDbConnectionDef) ConnectionDef.Create(eltEdcd);
                if (tmp != null)
                {
                    colEdcd.Add(tmp);
                }
            }
        }

        return colEdcd;
    }

    /**
     * Passes the raw string straight to FormatDef.CreateFromXml using m_orch directly; empty input
     * is not checked here.
     */
    protected FormatDef CreateFormatDefFromXml(String strXml)
    {
        return FormatDef.CreateFromXml(m_orch, strXml);
    }

    /**
     * Same shape as the other batch builders: empty string or no Siteview element gives an empty
     * list. Each FormatDef element found in the document becomes one definition, and nulls are
     * skipped.
     */
    protected ICollection CreateFormatDefsFromXml(String strXml)
    {
        ArrayList colFmd = new ArrayList();

        if (!strXml.equals(""))
        {
            XmlDocument domFmd = new XmlDocument();
            XmlElement  ele = null;
            domFmd.LoadXml(strXml);
            FormatDef tmp;

            if (XmlUtils.GetElementAsElement(domFmd, "Siteview") == null)
            {
                return colFmd;
            }

            for (IEnumerator ie = domFmd.GetElementsByTagName("FormatDef").GetEnumerator(); ie.MoveNext(); )
            {
                ele = (XmlElement) (ie.get_Current());
                tmp =  FormatDef.CreateFromXml(this.get_Orchestrator(), ele);
                if (tmp != null)
                {
                    colFmd.Add(tmp);
                }
            }
        }
        return colFmd;
    }

    /**
     * Asks the repository for the derived BusinessObjectDef definitions of strName under
     * strPerspective, then merges them. This inherits CombineBusinessObjectDefs' exception when
     * the base is absent.
     */
    protected IDefinition CreateGroupBusinessObjectDef(String strName, String strPerspective)
    {
        ICollection colBusObs = get_Orchestrator().get_MetaDataRepository().GetDerivedDefsFromStore("BusinessObjectDef", strName, Boolean.valueOf(true), strPerspective);

        return CombineBusinessObjectDefs(strName, colBusObs);
    }

    /**
     * The cargo object must be a BllOrchestrator or null; null falls back to this factory's
     * orchestrator, and any other type fails the cast. strCategory is converted by each type's own
     * category parser. FormatDef, RoleDef, WorkspaceDef and SynchProfileDef ignore the category
     * entirely.
     */
    public IDefinition CreateNewInstance(String strType, String strCategory, Object oCargo)
    {
        BllOrchestrator orch = (BllOrchestrator) oCargo;
        if (orch == null)
        {
            orch = this.m_orch;
        }

        strType = strType.trim();
        if (StringStaticWrapper.Compare("BusinessObject",     strType  , true) == 0 || StringStaticWrapper.Compare("BusinessObjectDef"   , strType, true) == 0)
        {
            return BusinessObjectDef.Create(orch, XmlBusinessObjectCategory.XmlCategoryToCategory(strCategory));
        }
        else if (StringStaticWrapper.Compare("RuleDef", strType, true) == 0)
        {
            return RuleDef.Create(orch, XmlRuleCategory.ToCategory(strCategory));
        }
        else if (StringStaticWrapper.Compare("Relationship",strType, true) == 0 || StringStaticWrapper.Compare("RelationshipDef", strType, true) == 0)
        {
            return RelationshipDef.Create(orch, XmlRelationshipCategory.XmlCategoryToCategory(strCategory));
        }
        else if (StringStaticWrapper.Compare("FormatDef", strType, true) == 0)
        {
            return FormatDef.Create(orch);
        }
        else if (StringStaticWrapper.Compare("PerspectiveDef", strType, true) == 0)
        {
            // A "(Base)" category, in any case, returns the shared base perspective from
            // GetBasePerspective instead of creating a new PerspectiveDef.
            if (StringStaticWrapper.Compare(strCategory, "(Base)", true) == 0)
            {
                return PerspectiveDef.GetBasePerspective();
            }
            else
            {
                return PerspectiveDef.Create(orch);
            }
        }
        else if (StringStaticWrapper.Compare("RoleDef", strType, true) == 0)
        {
            return RoleDef.Create(orch);
        }
        else if (StringStaticWrapper.Compare("WorkspaceDef", strType, true) == 0)
        {
            return WorkspaceDef.Create(orch);
        }
        else if (StringStaticWrapper.Compare(ReplicationDef.get_ClassName(), strType, true) == 0)
        {
            return ReplicationDef.Create(orch, ReplicationDef.StringToReplicationDefCategory(strCategory));
        }
        else if (StringStaticWrapper.Compare(ExternalDbConnectionDef.get_ClassName(), strType, true) == 0)
        {
            // The external connection is created without the orchestrator, unlike the other
            // branches.
            return ConnectionDef.Create(ConnectionDefType.ExternalDatabase);
        }
        else if (StringStaticWrapper.Compare(SynchProfileDef.get_ClassName(), strType, true) == 0)
        {
            return SynchProfileDef.Create(orch);
        }
        else
        {
            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("MdrFactory.CannotCreateType"), "TYPE", strType), "BllMdrFactory.CreateNewInstance", null);
        }
    }

    /**
     * Empty input gives null; otherwise a new perspective is created and filled from the whole
     * string.
     */
    protected PerspectiveDef CreatePerspectiveDefFromXml(String strXml)
    { 
        PerspectiveDef perDef = null;

        if (!strXml.equals(""))
        {
            perDef = PerspectiveDef.Create(this.get_Orchestrator());
            perDef.FromXml(strXml);
        }

        return perDef;
    }

    protected ICollection CreatePerspectiveDefsFromXml(String strXml)
    {
        ArrayList colPer = new ArrayList();

        if (!strXml.equals(""))
        {
            XmlDocument domPer = new XmlDocument();
            domPer.LoadXml(strXml);
            XmlElement eltPer;

            if (XmlUtils.GetElementAsElement(domPer, "Siteview") == null)
            {
                return colPer;
            }

            for (IEnumerator ie = domPer.GetElementsByTagName("PerspectiveDef").GetEnumerator(); ie.MoveNext(); )
            {
                eltPer = (XmlElement) (ie.get_Current());
                PerspectiveDef tmp = (PerspectiveDef) PerspectiveDef.CreateFromXml(this.get_Orchestrator(), eltPer);
                if (tmp != null)
                {
                    colPer.Add(tmp);
                }
            }
        }

        return colPer;
    }

    /**
     * Parses the string and hands only its document element to RelationshipDef.CreateFromXml;
     * empty input gives null.
     */
    protected IDefinition CreateRelationshipDefFromXml(String strXml)
    {
        IDefinition  relDef = null;
        XmlDocument  domRel;
        
        if (!strXml.equals(""))
        {
            domRel = new XmlDocument();
            domRel.LoadXml(strXml);
            relDef = RelationshipDef.CreateFromXml(this.get_Orchestrator(), domRel.get_DocumentElement());
        }
        return relDef;
    }

    /**
     * Every RelationshipDef element under a document that has a Siteview element becomes one
     * definition. Null results are skipped.
     */
    protected ICollection CreateRelationshipDefsFromXml(String strXml)
    {
        ArrayList colRdd = new ArrayList();
        
        if (!strXml.equals(""))
        {
            XmlDocument domRdd = new XmlDocument();
            domRdd.LoadXml(strXml);
            XmlElement  eltRdd;

            if (XmlUtils.GetElementAsElement(domRdd, "Siteview") == null)
            {
                return colRdd;
            }

            for (IEnumerator ie = domRdd.GetElementsByTagName("RelationshipDef").GetEnumerator(); ie.MoveNext(); )
            {
                eltRdd = (XmlElement) (ie.get_Current());
                RelationshipDef tmp = (RelationshipDef) RelationshipDef.CreateFromXml(this.get_Orchestrator(), eltRdd);
                if (tmp != null)
                {
                    colRdd.Add(tmp);
                }
            }
        }
        return colRdd;
    }

    /**
     * Delegates the raw string, with no empty check here; any handling of empty input is left to
     * ReplicationDef.CreateFromXml.
     */
    protected ReplicationDef CreateReplicationDefFromXml(String strXml)
    {
        return ReplicationDef.CreateFromXml(this.get_Orchestrator(), strXml);
    }

    /**
     * The element name comes from ReplicationDef.get_ClassName(), so it tracks that class's
     * declared name rather than a literal.
     */
    protected ICollection CreateReplicationDefsFromXml(String strXml)
    {
        ArrayList colRrd = new ArrayList();

        if (!strXml.equals(""))
        {
            XmlDocument domRrd = new XmlDocument();
            domRrd.LoadXml(strXml);

            if (XmlUtils.GetElementAsElement(domRrd, "Siteview") == null)
            {
                return colRrd;
            }

            ReplicationDef tmp;
            XmlElement ele = null;
            for (IEnumerator ie = domRrd.GetElementsByTagName(ReplicationDef.get_ClassName()).GetEnumerator(); ie.MoveNext(); )
            {
                ele = (XmlElement) (ie.get_Current());
                tmp = (ReplicationDef) ReplicationDef.CreateFromXml(this.get_Orchestrator(), ele);
                if (tmp != null)
                {
                    colRrd.Add(tmp);
                }
            }
        }

        return colRrd;
    }

    /**
     * Empty input gives null; otherwise the whole string goes to RoleDef.CreateFromXml.
     */
    protected RoleDef CreateRoleDefFromXml(String strXml)
    {
        RoleDef Rol = null;
        if (!strXml.equals(""))
        {
            Rol = RoleDef.CreateFromXml(this.get_Orchestrator(), strXml);
        }
        return Rol;
    }

    /**
     * Accepts either a RuleDef root or a document whose root contains a RuleDef element found by
     * the helper. If neither is present, null is returned.
     */
    protected IDefinition CreateRuleDefFromXml(String strXml)
    {
        IDefinition ruleDef = null;
        if (!strXml.equals(""))
        {
            XmlDocument domRul = new XmlDocument();
            domRul.LoadXml(strXml);
            XmlElement  ele = domRul.get_DocumentElement();
            if (!ele.get_Name().equals("RuleDef"))
            {
                ele = XmlUtils.GetElementAsElement(domRul.get_DocumentElement(), "RuleDef");
            }

            if (ele != null)
            {
                ruleDef = RuleDef.Create(this.get_Orchestrator(), ele, false);
            }
        }
        return ruleDef;
    }

    /**
     * Unlike the other batch builders, rules are taken through XmlUtils.GetChildElementsByTagName
     * on the document element, not the document-wide GetElementsByTagName.
     */
    protected ICollection CreateRuleDefsFromXml(String strXml)
    {
        ArrayList colRld = new ArrayList();
        if (!strXml.equals(""))
        {
            XmlDocument domRuleList = new XmlDocument();
            domRuleList.LoadXml(strXml); 
            
            if (XmlUtils.GetElementAsElement(domRuleList, "Siteview") == null)
            {
                return colRld;
            }

            XmlElement  el;
            RuleDef     rd = null;
            IEnumerator enm = XmlUtils.GetChildElementsByTagName((XmlElement)domRuleList.get_DocumentElement(), "RuleDef").GetEnumerator();

            for (; enm.MoveNext(); )
            {
                el = (XmlElement) (enm.get_Current());
                // Each element gets its own RuleDef.Create call with the same false flag used by
                // the single-rule builder.
                rd = RuleDef.Create(this.get_Orchestrator(), el, false);
                if (rd != null)
                {
                    colRld.Add(rd);
                }
            }
        }
        return colRld;
    }

    /**
     * Empty input gives null; otherwise the string is handed unchanged to
     * WorkspaceDef.CreateFromXml.
     */
    protected WorkspaceDef CreateWorkspaceDefFromXml(String strXml)
    {
        WorkspaceDef wsd = null;
        if (!strXml.equals(""))
        {
            wsd = WorkspaceDef.CreateFromXml(this.get_Orchestrator(), strXml);
        }
        return wsd;
    }

    /**
     * Each WorkspaceDef element found anywhere in the document is turned back into a string with
     * get_OuterXml, because WorkspaceDef.CreateFromXml is called here with a string.
     */
    protected ICollection CreateWorkspaceDefsFromXml(String strXml)
    {
        ArrayList colJobDefs = new ArrayList();
        if (!strXml.equals(""))
        {
            XmlDocument domJobDefs = new XmlDocument();
            domJobDefs.LoadXml(strXml);

            if (XmlUtils.GetElementAsElement(domJobDefs, "Siteview") == null)
            {
                return colJobDefs;
            }

            XmlElement eltWorkspaceDef;
            WorkspaceDef wsd;
            for (IEnumerator ie = domJobDefs.GetElementsByTagName("WorkspaceDef").GetEnumerator(); ie.MoveNext(); )
            {
                eltWorkspaceDef = (XmlElement) (ie.get_Current());
                wsd = (WorkspaceDef) WorkspaceDef.CreateFromXml(this.get_Orchestrator(), eltWorkspaceDef.get_OuterXml());
                if (wsd != null)
                {
                    colJobDefs.Add(wsd);
                }
            }
        }
        return colJobDefs;
    }
    
    /**
     * Handles only GroupBusinessObjectDef, matched without regard to case; every other type
     * returns null. ShouldCustomCreateDefinition reports true for exactly that one name.
     */
    public IDefinition CustomCreateDefinition(String strType, String strName, String strPerspective)
    {
        IDefinition idef = null;
        
        if (StringStaticWrapper.Compare("GroupBusinessObjectDef", strType, true) == 0)
        {
            idef = CreateGroupBusinessObjectDef(strName, strPerspective);
        }
        
        return idef;
    }

    /**
     * Eleven canonical names. It lists SynchProfileDef, and it leaves out the aliases
     * BusinessObject and Relationship that the dispatch methods also accept.
     */
    public ICollection GetSupportedDefinitionTypes()
    {
        ICollection col = new ArrayList(new String[] {
                    "BusinessObjectDef",
                    "RuleDef",
                    "RelationshipDef",
                    "FormatDef",
                    "PerspectiveDef",
                    "GroupBusinessObjectDef",
                    ReplicationDef.get_ClassName(),
                    ExternalDbConnectionDef.get_ClassName(),
                    "RoleDef",
                    "WorkspaceDef",
                    SynchProfileDef.get_ClassName(),
                });

        return col;
    }

    /**
     * Makes a copy of the definition by a binary serialization round trip through memory. If a
     * SerializationException occurs, the failure is traced with the definition's name and the
     * original object is returned instead.
     */
    private Object ReStream(BusinessObjectDef bod)
    {
        MemoryStream ms;
        Object       retVal;
        // 100000 is only the stream's starting capacity; a MemoryStream grows beyond it as needed.
        ms = new MemoryStream(100000);
        BinaryFormatter bf = new BinaryFormatter();
        try
        {
            bf.Serialize(ms, bod);
            // Rewinding to the start is required; without it Deserialize would read from the end
            // of what was just written.
            ms.Seek(0L, 0);
            retVal = bf.Deserialize(ms);
        }
        catch (SerializationException se)
        {
            Trace.WriteLine(se.getMessage() + " in " + bod.get_Name());
            retVal = bod;
        }
        finally 
        {
            // The stream is closed on both the success and the failure path.
            ms.Close();
        }
        return retVal;
    }    

    /**
     * True only for GroupBusinessObjectDef, in any case, which is the single type
     * CustomCreateDefinition builds.
     */
    public Boolean ShouldCustomCreateDefinition(String strType)
    {
        return StringStaticWrapper.Compare("GroupBusinessObjectDef", strType, true) == 0;
    }

    /**
     * True for relationship and workspace types, including the Relationship alias, and false for
     * every other type.
     */
    public Boolean ShouldLoadAllForType(String strType)
    {
        return StringStaticWrapper.Compare("RelationshipDef", strType, true) == 0 || StringStaticWrapper.Compare("Relationship", strType, true) == 0 || StringStaticWrapper.Compare("WorkspaceDef", strType, true) == 0;
    }

    /**
     * Only business object types, under either name, report perspective use; this matches
     * CombineBusinessObjectDefs looking for the "(Base)" perspective.
     */
    public Boolean UsesPerspectives(String strType)
    {
        return StringStaticWrapper.Compare("BusinessObject", strType, true) == 0 || StringStaticWrapper.Compare("BusinessObjectDef", strType, true) == 0;
    }

    /**
     * Reads the repository through the orchestrator on each call instead of caching it.
     */
    protected BllMdr get_MetaDataRepository()
    {
        return m_orch.get_MetaDataRepository();
    }

    protected BllOrchestrator get_Orchestrator()
    {
        return m_orch;
    }

    /**
     * Set once in the constructor and never reassigned in the code shown.
     */
    private BllOrchestrator m_orch;
}

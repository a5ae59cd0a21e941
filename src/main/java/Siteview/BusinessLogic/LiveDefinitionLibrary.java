/*
 * Backs the DefinitionLibrary hooks with two live stores, forwarding each hook's arguments to the
 * matching repository call. Application definitions come from an ApplicationDefinitionRepository
 * and metadata definitions from a MetaDataRepository. Methods that hand out a definition for
 * editing return the result of CloneForEdit on the fetched object, or null when the repository
 * found nothing. Metadata changes are gated by ConfirmMdrTypeSupportsLiveChange, which throws
 * before the repository is touched when the type does not allow live editing. The application
 * repository and orchestrator can be supplied after construction through SetAdr and
 * SetOrchestrator, each filled only once.
 */
package Siteview.BusinessLogic;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.DefinitionObject;
import Siteview.IDefinition;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import system.Collections.ICollection;

public class LiveDefinitionLibrary extends DefinitionLibrary
{
    /**
     * May be null after construction and filled in later by SetAdr; every Adr hook dereferences it
     * through get_Adr, so it must be set before any of them is called.
     */
    private ApplicationDefinitionRepository m_adr;
    private MetaDataRepository m_mdr;
    private BllOrchestrator m_orch;

    public LiveDefinitionLibrary(MetaDataRepository mdr, ApplicationDefinitionRepository adr, BllOrchestrator orch)
    {
        m_mdr = mdr;
        m_adr = adr;
        m_orch = orch;
    }

    /**
     * Throws SiteviewException, whose resource message has its TYPE token replaced by strType,
     * when the metadata repository does not allow live edits for that type. The Mdr edit-by-id,
     * new, update and delete paths call it before their repository call, so a refused type never
     * reaches the store.
     */
    protected void ConfirmMdrTypeSupportsLiveChange(String strType)
    {
        if (!this.get_Mdr().AllowLiveEdit(strType))
            throw new SiteviewException(StringUtils.SetToken(Res.GetExceptionString("DefinitionLibrary.LiveEditNotAllowed"), "TYPE", strType), "LiveDefinitionLibrary", null);
    }

    @Override
    protected IDefinition GetAdrDefForEditing(PlaceHolder plc)
    {
        // Unpacks the placeholder's scope, owner, link, class, id and perspective and reuses the
        // by-id path, so a placeholder edit also comes back as a clone.
        return this.GetAdrDefForEditingById(plc.get_Scope(), plc.get_ScopeOwner(), plc.get_LinkedTo(), plc.get_DefClassName(), plc.get_Id(), plc.get_Perspective());
    }

    @Override
    protected IDefinition GetAdrDefForEditing(int nScope, String strScopeOwner, String strLinkedTo, String strDefClass, String strMatch, String strPerspective)
    {
        // The caller gets a CloneForEdit result rather than the object the repository returned; a
        // null from the repository passes through as null.
        IDefinition defApp = this.get_Adr().GetDefinitionForEditing(nScope, strScopeOwner, strLinkedTo, strDefClass, strMatch, "", strPerspective, false);
        IDefinition defMdr = null;
        if (defApp != null)
            defMdr = defApp.CloneForEdit();

        return defMdr;
    }

    @Override
    protected IDefinition GetAdrDefForEditingById(int nScope, String strScopeOwner, String strLinkedTo, String strDefClass, String strId, String strPerspective)
    {
        IDefinition defApp = this.get_Adr().GetDefinitionById(nScope, strScopeOwner, strLinkedTo, strDefClass, strId, strPerspective, false);
        IDefinition defMdr = null;
        if (defApp != null)
            defMdr = defApp.CloneForEdit();

        return defMdr;
    }

    @Override
    protected IDefinition GetAdrDefinition(PlaceHolder plc)
    {
        return this.get_Adr().GetDefinition(plc);
    }

    @Override
    protected IDefinition GetAdrDefinition(int nScope, String strScopeOwner, String strLinkedTo, String strDefClass, String strMatch, String strPerspective, Boolean fCopy)
    {
        // fCopy is forwarded unchanged, so whether a copy comes back is up to the repository;
        // these read-only getters do no cloning of their own.
        return this.get_Adr().GetDefinition(nScope, strScopeOwner, strLinkedTo, strDefClass, strMatch, "", strPerspective, fCopy);
    }

    @Override
    protected IDefinition GetAdrDefinitionById(int nScope, String strScopeOwner, String strLinkedTo, String strDefClass, String strId, String strPerspective, Boolean fCopy)
    {
        return this.get_Adr().GetDefinitionById(nScope, strScopeOwner, strLinkedTo, strDefClass, strId, strPerspective, fCopy);
    }

    @Override
    protected ICollection GetAdrDefinitionPlaceHolderList(int nScope, String strScopeOwner, String strLinkedTo, String strDefClass, String strWhere)
    {
        return this.get_Adr().GetDefinitionPlaceHolderList(nScope, strScopeOwner, strLinkedTo, strDefClass, strWhere);
    }

    @Override
    protected IDefinition GetAdrInternalDefinition(String strType, ResourceInfo ri)
    {
        return this.get_Adr().GetInternalDefinition(strType, ri);
    }

    @Override
    protected ICollection GetAllMdrDefObjects(String strType, String strWhere)
    {
        return this.get_Mdr().GetAllDefObjects(strType, strWhere);
    }

    @Override
    public ICollection GetDerivedDefsFromStore(String strDefClass, String strBaseId, Boolean fExclusive, String strWhere)
    {
        return this.get_Mdr().GetDerivedDefsFromStore(strDefClass, strBaseId, fExclusive, strWhere);
    }

    @Override
    protected IDefinition GetMdrDefForEditing(PlaceHolder plc)
    {
        // Reuses the by-id path, so a placeholder edit goes through the live-edit check too.
        return this.GetMdrDefForEditingById(plc.get_DefClassName(), plc.get_Id(), plc.get_Perspective());
    }

    @Override
    protected IDefinition GetMdrDefForEditingById(String strType, String strId, String strPerspective)
    {
        // The check runs before the load, so a type without live edit throws even when the id does
        // not exist.
        this.ConfirmMdrTypeSupportsLiveChange(strType);
        IDefinition defMdrLoad = this.get_Mdr().GetDefinitionObjectById(strType, strId, strPerspective);
        IDefinition defMdrEdit = null;
        if (defMdrLoad != null)
            defMdrEdit = defMdrLoad.CloneForEdit();

        return defMdrEdit;
    }

    @Override
    protected IDefinition GetMdrDefForEditingByName(String strType, String strMatch, String strPerspective)
    {
        IDefinition defMdrLoad = this.get_Mdr().GetDefinitionObject(strType, strMatch, strPerspective);
        IDefinition defMdrEdit = null;
        if (defMdrLoad != null)
            defMdrEdit = defMdrLoad.CloneForEdit();

        return defMdrEdit;
    }

    @Override
    protected IDefinition GetMdrDefinitionObject(String strType, String strMatch, String strPerspective)
    {
        return this.get_Mdr().GetDefinitionObject(strType, strMatch, strPerspective);
    }

    @Override
    protected IDefinition GetMdrDefinitionObjectById(String strType, String strId, String strPerspective)
    {
        return this.get_Mdr().GetDefinitionObjectById(strType, strId, strPerspective);
    }

    @Override
    protected ICollection GetMdrPlaceHolderList(String strType, String strWhere)
    {
        return this.get_Mdr().GetPlaceHolderList(strType, strWhere);
    }

    @Override
    protected IDefinition GetNewAdrDefForEditing(int nScope, String strScopeOwner, String strDefClass, String strCategory, String strPerspective)
    {
        IDefinition defAdr = this.get_Adr().CreateDefinitionForEditing(nScope, strScopeOwner, strDefClass, strCategory);
        // The new definition is put into edit mode, given an id if it needs one and tagged with
        // the requested perspective; the cast assumes a DefinitionObject and otherwise throws
        // ClassCastException.
        if (defAdr != null)
        {
            ((DefinitionObject)defAdr).set_EditMode(true);
            defAdr.AssignIdIfRequired();
            defAdr.set_Perspective(strPerspective);
        }
        return defAdr;
    }

    @Override
    protected IDefinition GetNewMdrDefForEditing(String strType, String strParentId, String strPerspective)
    {
        this.ConfirmMdrTypeSupportsLiveChange(strType);
        // strParentId is passed through with null as the last argument; the result gets the same
        // edit-mode, id and perspective setup as GetNewAdrDefForEditing.
        IDefinition defMdr = this.get_Mdr().CreateNewDefinition(strType, strParentId, null);
        if (defMdr != null)
        {
            ((DefinitionObject)defMdr).set_EditMode(true);
            defMdr.AssignIdIfRequired();
            defMdr.set_Perspective(strPerspective);
        }
        return defMdr;
    }

    @Override
    protected Boolean IsAdrDuplicateName(String strDefClass, String strId, int nScope, String strScopeOwner, String strName)
    {
        return this.get_Adr().IsDuplicateName(strDefClass, strId, nScope, strScopeOwner, strName);
    }

    @Override
    protected void MarkAdrObjectForDeletion(IDefinition def)
    {
        this.get_Adr().DeleteDefinition(def);
    }

    @Override
    protected void MarkMdrObjectForDeletion(IDefinition def)
    {
        // The type checked for live editing comes from the definition's own instance class name,
        // not from a caller-supplied type.
        this.ConfirmMdrTypeSupportsLiveChange(def.get_InstanceClassName());
        this.get_Mdr().DeleteDefinition(def);
    }

    @Override
    protected void RevertAdrObject(IDefinition def)
    {

    }

    @Override
    protected void RevertAdrObject(int nScope, String strScopeOwner, String strDefClass, String strId, String strPerspective)
    {

    }

    @Override
    protected void RevertMdrObject(IDefinition def)
    {

    }

    @Override
    protected void RevertMdrObject(String strType, String strId, String strPerspective)
    {

    }

    /**
     * Fills m_adr only while it is still null: the first non-null value stays and later calls are
     * ignored, while passing null leaves it open for a later call.
     */
    public void SetAdr(ApplicationDefinitionRepository adr)
    {
        if (m_adr == null)
            m_adr = adr;
    }

    /**
     * Same once-only rule as SetAdr, applied to the orchestrator.
     */
    public void SetOrchestrator(BllOrchestrator orch)
    {
        if (m_orch == null)
            m_orch = orch;
    }

    @Override
    protected void UndeleteDefinition(String strType, String strId, String strPerspective)
    {

    }

    @Override
    protected void UpdateAdrDefinition(IDefinition def, Boolean fCreateNew)
    {
        this.get_Adr().UpdateDefinition(def, fCreateNew);
    }

    @Override
    protected void UpdateMdrDefinition(IDefinition def)
    {
        this.ConfirmMdrTypeSupportsLiveChange(def.get_InstanceClassName());
        this.get_Mdr().UpdateDefinition(def);
    }

    /**
     * The base class and every hook here reach the stores through these accessors, which return
     * the fields as they stand, possibly null.
     */
    @Override
    protected ApplicationDefinitionRepository get_Adr() {
        return m_adr;
    }

    @Override
    protected MetaDataRepository get_Mdr() {
        return m_mdr;
    }

    @Override
    public BllOrchestrator get_Orchestrator() {
        return m_orch;
    }


}

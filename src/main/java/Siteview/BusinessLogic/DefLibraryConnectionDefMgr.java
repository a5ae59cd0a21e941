/*
 * Manages connection definitions of the External group, keeping them in an in-memory list loaded
 * from the definition library and writing changes back to it. The public group operations accept
 * only External and pass any other group to ThrowGroupNotSupportedException. Add, update and
 * delete change the list and set a dirty flag, and deletions are also kept in a separate list.
 * SaveConnectionDefs then writes dirty definitions and marks deleted ones in the library only
 * while that flag is set. The list is created by LoadExternalConnections, so a load must run
 * before AddConnectionDef, ConnectionsForGroup or GetConnectionDef use it.
 */
package Siteview.BusinessLogic;

import Siteview.AggregateBase;
import Siteview.ConnectionDef;
import Siteview.ConnectionDefGroup;
import Siteview.ConnectionDefManager;
import Siteview.ConnectionDefType;
import Siteview.DefRequest;
import Siteview.ExternalDbConnectionDef;
import Siteview.GuidUtils;
import Siteview.IAggregate;
import Siteview.IAggregateFactory;
import Siteview.IDefinition;
import Siteview.PlaceHolder;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;

public class DefLibraryConnectionDefMgr extends ConnectionDefManager implements IAggregate
{
  public DefLibraryConnectionDefMgr(DefinitionLibrary defLib)
  {
          m_bExternalConnectionsDirty = false;
    m_bExternalConnectionsLoaded = false;
    m_defLib = defLib;
  }
  /**
   * Created on the first successful delete; the definitions it holds are marked for deletion in
   * the library when the connections are saved.
   */
  private ArrayList m_listDeletedExternalConnections;
  private ArrayList m_listExternalConnections;
  private DefinitionLibrary m_defLib;
  /**
   * Set by add, update and delete and cleared by a load or a completed save; SaveConnectionDefs
   * writes nothing while it is false.
   */
  private Boolean m_bExternalConnectionsDirty;
  /**
   * Becomes true only after LoadExternalConnections finishes its loop;
   * LoadConnectionsForGroupIfNeeded skips the load once it is set.
   */
  private Boolean m_bExternalConnectionsLoaded;
  public void AddConnectionDef(ConnectionDef connDef)
  {
    try
    {
      // A definition with an empty Id gets a new GUID before it is stored, so every listed
      // definition has an Id.
      if(connDef.get_Id().length()==0)
      {
        connDef.set_Id(GuidUtils.CreateGuid());
      }
      if(connDef.get_ConnectionGroup() == ConnectionDefGroup.External)
      {
        m_listExternalConnections.Add(connDef);
        m_bExternalConnectionsDirty=true;
      }
      else
      {
        super.ThrowGroupNotSupportedException(connDef.get_ConnectionGroup());
      }
    }
    catch(system.Exception exception)
    {
      throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ConnectionDefManager.UnableToAddConnDef"),"NAME",connDef != null ? connDef.get_Name() : ""),"FileBasedConnectionDefMgr.AddConnectionDef",exception);
    }
  }
  private void AddToListOfDeletedItems(ConnectionDef connDef)
  {
    if(m_listDeletedExternalConnections == null)
    {
      m_listDeletedExternalConnections = new ArrayList();
    }
    m_listDeletedExternalConnections.Add(connDef);
  }
  public Boolean AreConnectionsLoadedForGroup(ConnectionDefGroup grp)
  {
    if(grp == ConnectionDefGroup.External)
    {
      return m_bExternalConnectionsLoaded;
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
      return false;
    }
  }
  public ICollection ConnectionsForGroup(ConnectionDefGroup grp)
  {
    if (grp==ConnectionDefGroup.External)
    {
      return m_listExternalConnections;
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
    }
    return null;
  }
  private AggregateBase m_aggregate;
  public AggregateBase CreateAggregate(IAggregateFactory factory)
  {
    // The aggregate is created once through the factory and cached, so later calls return the same
    // object whatever factory they pass; set_Aggregate can replace it.
    if(m_aggregate == null)
    {
      m_aggregate = factory.Create(this);
    }
    return m_aggregate;
  }
  public ConnectionDef CreateNewConnectionDef(ConnectionDefType type,ConnectionDefGroup grp)
  {
    ConnectionDef def=null;
    if(grp == ConnectionDefGroup.External)
    {
      // Requests a new editable definition of category STANDARD from the library; it is not put
      // into the list until AddConnectionDef is called with it.
      def=(ExternalDbConnectionDef)m_defLib.GetNewDefForEditing(DefRequest.ByCategory(ExternalDbConnectionDef.get_ClassName(),"STANDARD"));
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
    }
    return def;
  }
  public void DeleteConnectionDef(ConnectionDef connDef)
  {
    Boolean flag=false;
    if(connDef.get_ConnectionGroup() == ConnectionDefGroup.External)
    {
      // The base method reports whether the definition was found and removed from the list; only
      // then is it dirty-flagged and queued for deletion.
      flag = super.DeleteConnectionDef(connDef,m_listExternalConnections);
      if(flag)
      {
        m_bExternalConnectionsDirty = true;
        AddToListOfDeletedItems(connDef);
      }
    }
    else
    {
      super.ThrowGroupNotSupportedException(connDef.get_ConnectionGroup());
    }
    // The flag stays false both when no match was found and when the non-External branch returns,
    // so either case ends in this exception.
    if(!flag)
    {
      throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ConnectionDefManager.NoDefFoundToDelete"),"NAME",connDef != null ? connDef.get_Name() : ""),"FileBasedConnectionDefMgr.DeleteConnectionDef",null);
    }
  }
  public ConnectionDef GetConnectionDef(String strConnectionName)
  {
    ConnectionDefGroup group=null;
    String strName="";
    ConnectionDefGroup[] tempVar_group = new ConnectionDefGroup[1];
    String[] tempVar_strName = new String[1];
    // ParseName returns the group and bare name through one-element arrays used as out parameters;
    // the lookup still receives the full original name.
    ConnectionDef.ParseName(strConnectionName,tempVar_group,tempVar_strName);group = tempVar_group[0];strName = tempVar_strName[0];
    if(group == ConnectionDefGroup.External)
    {
      return super.LookupConnection(m_listExternalConnections,strConnectionName,false);
    }
    else
    {
      super.ThrowGroupNotSupportedException(group);
    }
    return null;
  }
  public void LoadConnectionsForGroup(ConnectionDefGroup grp)
  {
    if(grp ==ConnectionDefGroup.External)
    {
      LoadExternalConnections();
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
    }
  }
  public void LoadConnectionsForGroupIfNeeded(ConnectionDefGroup grp)
  {
    if(grp == ConnectionDefGroup.External)
    {
      if(!m_bExternalConnectionsLoaded)
      {
        LoadExternalConnections();
      }
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
    }
  }
  private void LoadExternalConnections()
  {
    // Reusing the list clears it, so unsaved additions and edits are dropped and the dirty flag is
    // reset, while the deleted-items list is left as it is.
    if(m_listExternalConnections == null)
    {
      m_listExternalConnections = new ArrayList();
    }
    else
    {
      m_listExternalConnections.Clear();
    }
    m_bExternalConnectionsDirty = false;
      IDefinition defForEditing = null;
   system.Collections.IList temp = null;
    IEnumerator enumerator = null;
    PlaceHolder holder = null;
    // Fetches placeholders for every ExternalDbConnectionDef, then loads each one by its Id as an
    // editable definition.
    temp = (system.Collections.IList)m_defLib.GetPlaceHolderList(DefRequest.ForList(ExternalDbConnectionDef.get_ClassName()));
   enumerator = temp.GetEnumerator();
    while (enumerator.MoveNext())
    {
holder = (PlaceHolder)enumerator.get_Current();
  defForEditing = m_defLib.GetDefForEditing(DefRequest.ById(ExternalDbConnectionDef.get_ClassName(),holder.get_Id()));
      m_listExternalConnections.Add(defForEditing);
    }
    m_bExternalConnectionsLoaded = true;
  }
  public void ReloadConnectionsForGroup(ConnectionDefGroup grp)
  {
    if(grp == ConnectionDefGroup.External)
    {
      LoadExternalConnections();
    }
    else
    {
      super.ThrowGroupNotSupportedException(grp);
    }
  }
  public void SaveConnectionDefs()
  {
    if(m_bExternalConnectionsDirty)
    {
      SaveExternalConnectionDefs();
    }
  }
  private void SaveExternalConnectionDefs()
  {
    try
    {
      if(m_bExternalConnectionsDirty)
      {
       ExternalDbConnectionDef def=null;
          IEnumerator enumerator = null;
        enumerator = m_listExternalConnections.GetEnumerator();
        while(enumerator.MoveNext())
        {
          def =(ExternalDbConnectionDef)enumerator.get_Current();
          // Only definitions reporting themselves dirty are written back; unchanged ones are
          // skipped.
          if(def.get_IsDefDirty())
            {
              m_defLib.UpdateDefinition(def);
            }
        }
        if(m_listDeletedExternalConnections != null)
        {
          enumerator = m_listDeletedExternalConnections.GetEnumerator();
          while(enumerator.MoveNext())
          {
            def =(ExternalDbConnectionDef)enumerator.get_Current();
            m_defLib.MarkDefinitionForDeletion(def);
          }
        }
        // The flag is cleared only after all updates and deletion marks succeed, so an exception
        // leaves it set and a later save tries again.
        m_bExternalConnectionsDirty = false;
      }
    }
    catch (system.Exception exception)
    {
      // Failures are wrapped in a SiteviewException whose CONNECTIONGROUP token is filled with the
      // localized name of the External group.
      throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ConnectionDefManager.ErrorSavingConnDefs"), "CONNECTIONGROUP", Res.get_Default().GetString("ConnectionDefManager.ConnectionGroup.External")),"FileAndDbConnectionDefMgr.SaveExternalConnectionDefs",exception);
    }
  }
  public Boolean SupportsConnectionsForGroup(ConnectionDefGroup grp)
  {
    ConnectionDefGroup group = grp;
    // True only for External, the one group the other methods accept.
    return group == ConnectionDefGroup.External;
  }
  public void UpdateConnectionDef(ConnectionDef connDef)
  {
    Boolean flag=false;
    if(connDef.get_ConnectionGroup() == ConnectionDefGroup.External)
    {
      flag = super.UpdateConnectionDef(connDef,m_listExternalConnections);
      if(flag)
      {
        m_bExternalConnectionsDirty = true;
  DefRequest.ForList("BusinessObjectDef");
  BusinessObjectDef boDef=null;
   IEnumerator enumerator = null;
    system.Collections.IList list = (system.Collections.IList)m_defLib.GetAllPlaceHolders("BusinessObjectDef","(Base)");
  PlaceHolder holder = null;
  enumerator=list.GetEnumerator();
  while(enumerator.MoveNext())
  {
    holder=(PlaceHolder)enumerator.get_Current();
    boDef=(BusinessObjectDef)m_defLib.GetDefForEditing(DefRequest.ById("BusinessObjectDef",holder.get_Id()));
    if(boDef.get_IsLinkedTable())
    {
      m_defLib.UpdateDefinition(boDef);
    }
  }
      }
    }
    else
    {
      super.ThrowGroupNotSupportedException(connDef.get_ConnectionGroup());
    }
    // As in DeleteConnectionDef, a definition not found in the list, or one from another group
    // whose branch returns, leads to this exception.
    if(!flag)
    {
      throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("ConnectionDefManager.NoDefFoundToUpdate"),"NAME",connDef != null ? connDef.get_Name() : ""),"FileBasedConnectionDefMgr.UpdateConnectionDef",null);
    }
  }
  public AggregateBase get_Aggregate()
  {
    return m_aggregate;
  }
  public void set_Aggregate(AggregateBase value)
  {
    m_aggregate = value;
  }
  public String get_AggregateClassName()
  {
    return "DefLibraryConnectionDefMgr";
  }
}

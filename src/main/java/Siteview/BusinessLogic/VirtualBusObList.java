/*
 * Presents one indexable list of business objects built from three sources: the rows of a paged
 * VirtualList, objects added locally, and objects marked deleted. List index i is mapped to a
 * virtual row by DeletedBusObIndexManager, which skips deleted rows. Indexes past the virtual rows
 * fall into the new-object list. Objects are built lazily from DataRows and kept in an id-keyed
 * cache, while state-change handlers on each object fill a table of modified objects that keeps an
 * earlier snapshot. VirtualList events for order-by changes, cache updates and resets clear this
 * cache, and a soft reset is deferred until the next cache update.
 */
package Siteview.BusinessLogic;

import Siteview.CellDataRequestedHandler;
import Siteview.ExceptionUtils;
import Siteview.IQueryResult;
import Siteview.IRaisesAlerts;
import Siteview.IVirtualList;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;
import Siteview.StringUtils;

import clr.System.ArrayStaticWrapper;
import clr.compiler.ITypeable;
import clr.compiler.ITypeableImplementable;

import java.util.ArrayList;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerable;
import system.Collections.IEnumerator;
import system.Collections.IList;
import system.ComponentModel.IBindingList;
import system.ComponentModel.ListChangedEventHandler;
import system.ComponentModel.PropertyDescriptor;
import system.Console;
import system.Convert;
import system.Data.DataRow;
import system.Data.DataTable;
import system.Diagnostics.Trace;
import system.EventArgs;
import system.EventHandler;
import system.GC;
import system.IDisposable;
import system.MulticastDelegate;
import system.NotSupportedException;
import system.Reflection.MethodInfo;
import system.Type;
import system.Xml.XmlElement;

/**
 * Of the binding-list members, the sort, index and AddNew ones throw NotSupportedException, and
 * the capability getters report no sorting, searching or change notification.
 */
public  class VirtualBusObList 
    implements IVirtualBusObList, IVirtualList, IRaisesAlerts, IBindingList, IList, ICollection, IEnumerable, IDisposable
{
    /**
     * Objects added through Add, in insertion order. List index VirtualListCount + k (before
     * deleted rows are subtracted) reaches entry k, and m_htNewBusOb holds the same objects keyed
     * by id. Created lazily by get_NewBusObList.
     */
    protected system.Collections.ArrayList m_alNewBusObList;
    /**
     * Set by Dispose(Boolean), so resources are released only on the first call.
     */
    protected Boolean m_bDiposed;
    
    private Boolean m_bHandleComittedData = false;
    
    /**
     * True while Reset runs, so OrderByChanged or ResetList events raised by m_vList.Reset do not
     * call Initialize a second time.
     */
    protected Boolean m_bReseting = false;
    /**
     * Set by SoftReset and cleared by OnCacheUpdated after the deferred hard reset. While it is
     * set, Reset does not call m_vList.Reset.
     */
    protected Boolean m_bSoftReset = false;
    /**
     * Built on first use by CreateBusOb from the current query result's column layout. Initialize
     * sets it to null so the next object is built with the layout of the query result current at
     * that time.
     */
    protected BusObBuilder m_builder;
    private BusinessObjectDef m_businessObjectDef;
    /**
     * Definition of the active query's business object, loaded and cached by get_IdColumnName.
     * Initialize does not clear it.
     */
    protected BusinessObjectDef m_defMainBus;
    /**
     * Deleted objects and the row positions they occupy. Always reached through
     * get_DeletedIndexMgr, which creates it on demand.
     */
    protected DeletedBusObIndexManager m_DeletedIndexMgr;
    /**
     * Id to BusinessObject for objects built from virtual rows by CreateBusOb. Cleared fully or
     * per row by InvalidateCache.
     */
    private Hashtable m_htBusObCache;
    /**
     * Id to ModifiedBusObHashEntry for existing objects that have been changed or replaced.
     * Lookups check this table before the cache, so the edited version is the one returned.
     */
    protected Hashtable m_htModifiedBusOb;
    /**
     * Id to new object, mirroring m_alNewBusObList for constant-time lookup by id.
     */
    protected Hashtable m_htNewBusOb;
    private Hashtable m_htOldBusObCache;
    protected BllOrchestrator m_orch;
    /**
     * Source of query rows and paging. When null, get_IsListEmpty is true and the forwarding
     * members do nothing or return null, -1, 0 or false.
     */
    protected VirtualList m_vList;
    
    public ArrayList<EventHandler> AlertRaised = new ArrayList<EventHandler>();
    public ArrayList<BusObListResetHandler> BusObListReset = new ArrayList<BusObListResetHandler>();
    /**
     * Receives "created" for each object added or built from a row, and "destroyed" when an object
     * is removed, reset or evicted from the cache while clean.
     */
    public ArrayList<BusObStateChangedHandler> BusObStateChanged = new ArrayList<BusObStateChangedHandler>();
    public ArrayList<CellDataRequestedHandler> CellDataRequested = new ArrayList<CellDataRequestedHandler>();
    public ArrayList<ListChangedEventHandler> ListChanged = new ArrayList<ListChangedEventHandler>();

    
    
    /**
     * Creates a list with no VirtualList, so the list consists only of objects added through Add.
     */
    public  VirtualBusObList(BusinessObjectDef businessObjectDef)
    {
        m_bDiposed = false;
         
            // The cache tables must exist before Initialize, because InvalidateCache(null)
            // enumerates m_htBusObCache.
            this.m_htBusObCache = new Hashtable();
            this.m_htOldBusObCache = new Hashtable();
            this.m_businessObjectDef = businessObjectDef;
            this.Initialize();   
     }

    public  VirtualBusObList(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr)
    {
            this(businessObjectDef, orch, qr, null, null);
    }

    public  VirtualBusObList(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr, SiteviewQuery q)
    {
            this(businessObjectDef, orch, qr, q, null);
    }

    /**
     * Main constructor. The VirtualList is created after Initialize, so the initial cache
     * invalidation never reaches it.
     */
    public  VirtualBusObList(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr,
                              SiteviewQuery q, IQueryResult result)
    {
            this.m_bDiposed = false;
            this.m_htBusObCache = new Hashtable();
            this.m_htOldBusObCache = new Hashtable();
            this.m_businessObjectDef = businessObjectDef;
            this.Initialize();
            this.m_orch = orch;
            this.m_vList = new VirtualList(qr, orch, q, result);
            // Handlers are bound to these methods by name through reflection on the runtime class,
            // so renaming OnOrderByChanged, OnCacheUpdated or OnResetVirtualList breaks the wiring
            // without a compile error.
            Type t = Type.GetType(this.getClass().getName());
            this.m_vList.OrderByChanged.add( new EventHandler( this, t.GetMethod("OnOrderByChanged", 20 )  ) );
            this.m_vList.CacheUpdated.add( new VirtualList.CacheUpdateHandler( this, t.GetMethod("OnCacheUpdated", 20 )  )) ;
            this.m_vList.ResetList.add( new EventHandler( this, t.GetMethod("OnResetVirtualList", 20 ) ) );
            
    }

    /**
     * Appends an object after all virtual rows. A value that is not a BusinessObject fails at the
     * cast.
     */
    public int Add(Object value)
    {
            
        BusinessObject busOb = (BusinessObject)value;
        
        // An object already in the new list is not added again; the call returns its position
        // within the new-object list.
        Integer index = this.get_NewBusObList().IndexOf(value);
        if (index >= 0)
        {
            return index;
        }
        this.get_NewBusObList().Add(busOb);
        this.get_NewBusObHashtable().set_Item(busOb.get_Id(), busOb);
        this.OnBusObStateChanged(new BusObStateChangedArgs(busOb, BusObState.created));
        // The new object is last in the list, so its index is Count-1. For example, with 10
        // virtual rows, 2 deleted and one earlier new object, Count becomes 10+2-2=10 and the call
        // returns 9.
        return this.get_Count()-1;
    }

    public void AddGroupBy(String[] aFields)
    {
            // Ignored when there is no VirtualList; the same holds for the other group, order and
            // filter forwarders.
            if (!this.get_IsListEmpty())
            {
                this.m_vList.AddGroupBy(aFields);
            }
    }

    public void AddIndex(PropertyDescriptor property)
    {
        throw new NotSupportedException();
    }

    public Object AddNew()
    {
            throw new NotSupportedException();
    }

    public void AddOrderBy(Boolean bAscending, String[] aFields)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.AddOrderBy(bAscending, aFields);
            }
    }

    public void ApplySort(PropertyDescriptor property, int direction)
    {
        throw new NotSupportedException();
    }

    /**
     * Runs before an object changes. It takes a clone as the "old" snapshot the first time an
     * unchanged, existing object that is not about to be deleted is edited.
     */
    public void busob_StateChanging(Object sender, BusObChangeEventArgs e)
    {
            BusinessObject businessObject = e.get_BusinessObject();
            if (((businessObject != null) && !businessObject.get_IsDirty()) && (!businessObject.get_IsNew() && !businessObject.get_IsGoingToBeDeleted()))
            {
                // Only the first edit records a snapshot. Later edits find an entry already
                // present and keep the original old version.
                if (!(this.get_ModifiedBusObHashtable().get_Item(businessObject.get_Id()) instanceof ModifiedBusObHashEntry))
                {
                    BusinessObject boOld = businessObject.Clone();
                    this.get_ModifiedBusObHashtable().set_Item(businessObject.get_Id(), new ModifiedBusObHashEntry(boOld, businessObject));
                }
            }
    }

    /**
     * Marks a deleted entry as committed, so the next OnResetVirtualList drops it from the deleted
     * set. Ids not in the deleted set are ignored.
     */
    public void BusObDeleted(String strId)
    {
            this.get_DeletedIndexMgr().SetBusObComitted(strId, true);
    }

    public void BusObSaved(String strId)
    {
    }

    /**
     * Hard reset: besides the cache, this discards new objects, modified entries and deleted
     * entries.
     */
    public void Clear()
    {
            this.Reset(true);
    }

    public void ClearFilter()
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.ClearFilter();
            }
    }

    public boolean Contains(Object value)
    {
            // Lookup goes through GetBusObById, so it may fetch a row from the VirtualList and
            // build an object just to answer. A value that is not a BusinessObject fails at the
            // cast.
            return (this.GetBusObById(((BusinessObject)value).get_Id()) != null);
    }

    public Boolean Contains(String strRecId)
    {
            return (this.GetBusObById(strRecId) != null);
    }

    /**
     * Copies Count items into consecutive slots starting at index. Each item comes from get_Item,
     * which can build objects from rows.
     */
    public void CopyTo(Object array, int index)
    {
            Integer i = 0;
            while (i < this.get_Count())
            {
                ArrayStaticWrapper.SetValue(array, this.get_Item(i), index++);
                i = i + 1;
            }
    }

    /**
     * Turns a virtual row into a cached BusinessObject. It returns null when the row is null or
     * the factory yields nothing.
     */
    private BusinessObject CreateBusOb(DataRow dr)
    {
            if (dr == null)
            {
                return null;
            }
            if (this.m_builder == null)
            {
                this.m_builder = this.CreateNewBuilder();
            }
            String businessObjectName = this.get_Query().get_ActiveQuery().get_BusinessObjectName();
            // For a group parent definition, each row names its own business object type in the
            // BusObName column. m_defMainBus is filled by get_IdColumnName, which the callers of
            // this method reach first.
            if ((this.m_defMainBus != null) && this.m_defMainBus.get_ParentOfGroup())
            {
                businessObjectName = dr.get_Item("BusObName").toString();
            }
            BusinessObject busob = BusObFactory.CreateFromDataRow(businessObjectName, dr, this.m_builder, true);
            if (busob == null)
            {
                return null;
            }
            // The created event is raised before the state handlers are attached.
            this.OnBusObStateChanged(new BusObStateChangedArgs(busob, BusObState.created));
            
            // StateChanged moves dirty objects into the modified table. StateChanging takes the
            // old snapshot before the first edit.
            busob.StateChanged.add( new BusObChangeHandler() { public void handler(Object sender, BusObChangeEventArgs evt) { StateOnBusinessObjectChanged(sender,evt); }});
            
            busob.StateChanging.add( new BusObChangeHandler() { public void handler(Object sender, BusObChangeEventArgs evt) { busob_StateChanging(sender,evt);  }});
            
            this.m_htBusObCache.set_Item(busob.get_Id(), busob);
            return busob;
    }

    /**
     * Copies the business object name, column names, data type and dataset from the current query
     * result. With no VirtualList or no current result, the builder carries only the orchestrator.
     */
    private BusObBuilder CreateNewBuilder()
    {
            BusObBuilder builder = new BusObBuilder(this.m_orch);
            if (!this.get_IsListEmpty() && (this.m_vList.get_CurrentQueryResult() != null))
            {
                builder.set_BusinessObjectName(this.m_vList.get_CurrentQueryResult().get_BusinessObjectName());
                builder.set_BusObNameColumn(this.m_vList.get_CurrentQueryResult().get_BusObNameColumn());
                builder.set_RecIdColumn(this.m_vList.get_CurrentQueryResult().get_RecIdColumn());
                // Casts to the concrete QueryResult, because the data type and dataset are read
                // from it rather than from the IQueryResult interface.
                QueryResult currentQueryResult = (QueryResult)this.m_vList.get_CurrentQueryResult();
                if (currentQueryResult != null)
                {
                    builder.set_TypeOfDataHeld(currentQueryResult.get_TypeOfDataHeld());
                    builder.set_BusObDataSet(currentQueryResult.get_BusObDataSet());
                }
            }
            return builder;
    }

    public void Dispose()
    {
            Dispose(true);
            GC.SuppressFinalize(this);
    }

    /**
     * Only the first disposing call releases the builder and empties the three VirtualList event
     * lists. clear() removes every subscriber on them, not only this list's handlers.
     */
    private void Dispose(Boolean bDisposing)
    {
            if ((!this.m_bDiposed && bDisposing) && bDisposing)
            {
                if (this.m_builder != null)
                {
                    this.m_builder.Dispose();
                }
                if (!this.get_IsListEmpty())
                {
                    this.m_vList.OrderByChanged.clear();
                    this.m_vList.CacheUpdated.clear();
                    this.m_vList.ResetList.clear();
                }
            }
            this.m_bDiposed = true;
    }

    /**
     * Forwards to the VirtualList and returns 0 when there is none.
     */
    public int Find(PropertyDescriptor property, Object key)
    {
            if (this.m_vList != null)
            {
                return this.m_vList.Find(property, key);
            }
            return 0;
    }

    /**
     * Resolves an id in priority order: deleted (unless re-added as new) gives null, then the
     * modified entry's current object, then the new table, then the cache. Only after these does
     * it fetch the row by id column and build the object.
     */
    public BusinessObject GetBusObById(String sId)
    {
            // An empty list (Count 0) short-circuits even before the new and modified tables are
            // consulted.
            if (((sId == null) || sId.isEmpty()) || (this.get_Count() <= 0))
            {
                return null;
            }
            // A deleted id still resolves when an object with the same id sits in the new table.
            if (this.get_DeletedIndexMgr().IsDeleted(sId) && (this.get_NewBusObHashtable().get_Item(sId) == null))
            {
                return null;
            }
            ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)this.get_ModifiedBusObHashtable().get_Item(sId);
            if (entry != null)
            {
                return entry.get_NewBusinessObject();
            }
            if (this.get_NewBusObHashtable().get_Item(sId) != null)
            {
                return (BusinessObject)this.get_NewBusObHashtable().get_Item(sId);
            }
            if (this.m_htBusObCache.get_Item(sId) != null)
            {
                return (BusinessObject)this.m_htBusObCache.get_Item(sId);
            }
            if (this.get_IsListEmpty())
            {
                return null;
            }
            DataRow dataRow = this.m_vList.GetDataRow(sId, get_IdColumnName());
            if (dataRow == null)
            {
                return null;
            }
            BusinessObject busOb = this.CreateBusOb(dataRow);
            if (busOb != null)
            {
                this.m_htBusObCache.set_Item(busOb.get_Id(), busOb);
            }
            return busOb;
    }

    public Object GetCellData(Integer iRow, String sColumn)
    {
            try
            {
                // The caller's index counts only visible rows, so it is shifted past deleted rows.
                // For example, with row 2 deleted, request 2 reads virtual row 3.
                iRow = this.ResolveToVirtualListIndex(iRow);
                if (this.get_IsListEmpty() || (iRow.intValue() > this.m_vList.get_Count()))
                {
                    return null;
                }
                return this.m_vList.GetCellData(iRow, sColumn);
            }
            finally
            {
                // Runs in the finally block, so CellDataRequested fires with the resolved index
                // even when null is returned or the VirtualList throws.
                this.OnCellDataRequested(iRow, sColumn);
            }
    }

    public IEnumerator GetEnumerator()
    {
            // Each enumerator reads items through get_Item, so enumeration builds objects on
            // demand.
            return new VirtualBusObListEnumerator(this); 
    }

    public Object GetFunction(Integer iFunction, Integer iStart)
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.GetFunction(iFunction, iStart);
    }

    /**
     * Returns the snapshot taken before the first edit, or null when the id is empty, the list is
     * empty or the object is unmodified. For entries created by StateOnBusinessObjectChanged
     * without a prior snapshot, the old and new objects are the same instance.
     */
    public BusinessObject GetOLDModifiedBusObById(String sId)
    {
            BusinessObject oldBusinessObject = null;
            if (!StringUtils.IsEmpty(sId) && (this.get_Count() > 0))
            {
                ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)this.get_ModifiedBusObHashtable().get_Item(sId);
                if (entry != null)
                {
                    oldBusinessObject = entry.get_OldBusinessObject();
                }
            }
            return oldBusinessObject;
    }

    public DataRow GetRowData(Integer iRow)
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.GetRowData(iRow);
    }

    public Integer HasGroupBy(String sField)
    {
            if (this.get_IsListEmpty())
            {
                // -1 signals that there is no VirtualList.
                return -1;
            }
            return this.m_vList.HasGroupBy(sField);
    }

    public int IndexOf(Object value)
    {
            return -1;
    }

    /**
     * Drops the builder and the row cache, and makes every deleted entry position-less. New and
     * modified objects are kept.
     */
    private void Initialize()
    {
            this.m_builder = null;
        
            if (this.m_DeletedIndexMgr != null)
            {
                // Deleted entries stay deleted but get position MAX_VALUE, so they stop shifting
                // indexes until get_Item meets their row again and records its position.
                this.m_DeletedIndexMgr.ClearIndexes();
            }
            this.InvalidateCache(null);
    }

    public void Insert(int index, Object value)
    {
            throw new NotSupportedException();
    }

    /**
     * With a null table it evicts the whole cache. Otherwise it evicts only the objects whose ids
     * appear in the rows of dt and forgets the stored positions of those rows.
     */
    private void InvalidateCache(DataTable dt)
    {
            if (dt == null)
            {
                
                for (IEnumerator it=((ICollection) m_htBusObCache.get_Values()).GetEnumerator(); it.MoveNext();)  
                {
                    BusinessObject busOb = (BusinessObject)it.get_Current();
                    // Only clean objects get a destroyed event. Dirty ones leave the cache
                    // silently.
                    if ((busOb != null) && !busOb.get_IsDirty())
                    {
                        this.OnBusObStateChanged(new BusObStateChangedArgs(busOb, BusObState.destroyed));
                    }
                }
                m_htBusObCache.Clear();
                
            }
            else
            {
                for (IEnumerator it = dt.get_Rows().GetEnumerator(); it.MoveNext();)
                {
                    DataRow row = (DataRow)it.get_Current();
                    String key = "";
                        // Rows with a null or DBNull id are traced and skipped.
                        if ((row.get_Item(get_IdColumnName()) != null) && !Convert.IsDBNull(row.get_Item(get_IdColumnName())))
                        {
                            key = row.get_Item(get_IdColumnName()).toString();
                        }
                    else
                        {
                            Trace.WriteLine("Error - VirtualBusObList - InvalidateCache() - ID column is null");
                            continue;
                        }
                    BusinessObject busob = (BusinessObject)this.m_htBusObCache.get_Item(key);
                    
            if (busob != null)
                    {
                        this.m_htBusObCache.Remove(key);
                        if (!busob.get_IsDirty())
                        {
                            this.OnBusObStateChanged(new BusObStateChangedArgs(busob, BusObState.destroyed));
                        }
                    }

                    // A refreshed row may have moved, so its deleted entry goes back to MAX_VALUE
                    // until get_Item records the new position.
                    if ((get_DeletedIndexMgr().IsDeleted(key)))
                    {
                        get_DeletedIndexMgr().ClearIndex(key);
                    }
                }
            }
    }

    public Boolean IsBusObDeletedFromDB(String strId)
    {
            return false;
    }

    public Boolean IsDeleted(String strId)
    {
            return this.get_DeletedIndexMgr().IsDeleted(strId);
    }

    public Boolean IsModified(String strRecId)
    {
            return (this.get_ModifiedBusObHashtable().get_Item(strRecId) != null);
    }

    public Boolean IsNew(String strRecId)
    {
            return (this.get_NewBusObHashtable().get_Item(strRecId) != null);
    }

    public Boolean IsNewRecord(Integer iRow)
    {
            // The index is first mapped past deleted rows, then counted as new only when it lies
            // within Count but at or beyond the last virtual row. For example, with 10 virtual
            // rows, none deleted and 2 new objects, indexes 10 and 11 are new records.
            iRow = this.ResolveToVirtualListIndex(iRow);
            return (((iRow.intValue() >= 0) && (iRow.intValue() < this.get_Count())) && (iRow.intValue() >= this.m_vList.get_Count()));
    }

    public IQueryResult MoveToFirstPage()
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.MoveToFirstPage();
    }

    public IQueryResult MoveToNextPage()
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.MoveToNextPage();
    }

    public IQueryResult MoveToPage(Integer iPage)
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.MoveToPage(iPage);
    }

    public IQueryResult MoveToPrevPage()
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.MoveToPrevPage();
    }

    /**
     * Invokes every reset handler in registration order with only the event args.
     */
    protected void OnBusObListReset(EventArgs e)
    {
            if (this.BusObListReset.size()  > 0) 
            {
            	for(BusObListResetHandler obj : this.BusObListReset)
            	{
            		obj.DynamicInvoke(new Object[]{ e});
            	}
            	
            }

            
    }

    /**
     * Invokes each state handler with this list as sender. Handlers run synchronously, in
     * registration order.
     */
    protected void OnBusObStateChanged(BusObStateChangedArgs e)
    {
             if (this.BusObStateChanged.size()  > 0) 
            {
            	for(BusObStateChangedHandler obj : this.BusObStateChanged)
            	{
            		obj.DynamicInvoke(new Object[]{this,e});
            	}
            	
            }
            
    }

    /**
     * Reacts to the VirtualList refreshing its cache: it completes a pending soft reset, then
     * evicts the objects whose rows were refreshed.
     */
    public void OnCacheUpdated(Object sender, VirtualList.CacheUpdateHandlerArgs e)
    {
            if (this.m_bSoftReset)
            {
                // m_bSoftReset is still true here, so Reset skips m_vList.Reset and the
                // VirtualList is not restarted in the middle of its update. The flag is cleared
                // only afterwards.
                this.Reset(true);
                this.m_bSoftReset = false;
                this.OnBusObListReset(EventArgs.Empty);
            }
            if (e.get_CacheDataTable() != null)
            {
                this.InvalidateCache(e.get_CacheDataTable());
            }
    }

    public void OnCellDataRequested(Integer iRowIndex, String sColumn)
    {
            if (this.CellDataRequested.size()  > 0) 
            {
            	for(CellDataRequestedHandler obj : this.CellDataRequested)
            	{
            		obj.DynamicInvoke(new Object[]{iRowIndex ,sColumn});
            	}
            	
            }
            
    }

    /**
     * Sorting changes row positions, so the cache and the recorded deleted positions are dropped.
     * During Reset this is skipped, because Reset already ran Initialize.
     */
    public void OnOrderByChanged(Object sender, EventArgs e)
    {
            if (!this.m_bReseting)
            {
                this.Initialize();
            }
    }

    /**
     * After a VirtualList reset, deleted entries marked committed by BusObDeleted are dropped, so
     * they no longer reduce Count.
     */
    public void OnResetVirtualList(Object sender, EventArgs e)
    {
            if (!this.m_bReseting)
            {
                this.Initialize();
            }
            this.get_DeletedIndexMgr().RemoveComittedBusOb();
    }

    public Integer RecordPage(Integer ind)
    {
            if (this.get_IsListEmpty())
            {
                return -1;
            }
            return this.m_vList.RecordPage(ind);
    }

    public void RegisterDisplayOrderByField(String strDisplayOrderByField, String strActualOrderByField)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.RegisterDisplayOrderByField(strDisplayOrderByField, strActualOrderByField);
            }
    }

    /**
     * A new object is simply removed from the new list and table. An existing object is also
     * dropped from the modified table and cache, and is then recorded as deleted.
     */
    public void Remove(Object value)
    {
            BusinessObject busob = (BusinessObject)value;
            if (busob != null)
            {
                try
                {
                    if (this.get_NewBusObHashtable().get_Item(busob.get_Id()) != null)
                    {
                        this.RemoveFromNewBusObList(busob.get_Id());
                        this.get_NewBusObHashtable().Remove(busob.get_Id());
                    }
                    else
                    {
                        if (this.get_ModifiedBusObHashtable().get_Item(busob.get_RecId()) != null)
                        {
                            this.get_ModifiedBusObHashtable().Remove(busob.get_RecId());
                        }
                        if (this.m_htBusObCache.get_Item(busob.get_Id()) != null)
                        {
                            this.m_htBusObCache.Remove(busob.get_Id());
                        }
                        // The row position of an object removed by reference is unknown, so it is
                        // stored at MAX_VALUE. It does not shift indexes until get_Item reaches
                        // its row and calls UpdateIndex.
                        this.get_DeletedIndexMgr().Add(Integer.MAX_VALUE, busob);
                    }
                }
                finally
                {
                    // In the finally block, so the destroyed event fires even if the bookkeeping
                    // throws.
                    this.OnBusObStateChanged(new BusObStateChangedArgs(busob, BusObState.destroyed));
                }
            }
    }

    /**
     * Unlike Remove, the row position is known. The index is resolved to the virtual row first, so
     * the deleted entry shifts later indexes immediately.
     */
    public void RemoveAt(int index)
    {
            BusinessObject busob = (BusinessObject)this.get_Item(index);
            // Resolved before the entry is added, because Add clears the index memo and adding
            // first would change the mapping.
            Integer nIndex = this.get_DeletedIndexMgr().ResolveToVirtualListIndex(index);
            if (this.get_ModifiedBusObHashtable().get_Item(busob.get_Id()) != null)
            {
                this.get_ModifiedBusObHashtable().Remove(busob.get_Id());
            }
            if (this.m_htBusObCache.get_Item(busob.get_Id()) != null)
            {
                this.m_htBusObCache.Remove(busob.get_Id());
            }
            this.get_DeletedIndexMgr().Add(nIndex, busob);
            this.OnBusObStateChanged(new BusObStateChangedArgs(busob, BusObState.destroyed));
    }

    /**
     * Linear scan by id. It returns the position the object occupied, or -1 if the id is not in
     * the new list.
     */
    protected Integer RemoveFromNewBusObList(String strBusObId)
    {
            Integer i = 0;
            while (i < this.get_NewBusObList().get_Count())
            {
                if (Objects.equals(((BusinessObject)this.get_NewBusObList().get_Item(i)).get_Id(), strBusObId))
                {
                    this.get_NewBusObList().RemoveAt(i);
                    return i;
                }
                i = i + 1;
            }
            return -1;
    }

    public void RemoveGroupBy(String[] aFields)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.RemoveGroupBy(aFields);
            }
    }

    public void RemoveIndex(PropertyDescriptor property)
    {
            throw new NotSupportedException();
    }

    public void RemoveOrderBy(String[] aFields)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.RemoveOrderBy(aFields);
            }
    }

    public void RemoveSort()
    {
            throw new NotSupportedException();
    }

    /**
     * oldBusOb works as an output slot: element 0 receives the previous version, which is the
     * original snapshot if one exists, otherwise the object currently in the list. It throws when
     * neither exists and returns true otherwise.
     */
    public Boolean ReplaceObject(BusinessObject busob, BusinessObject[] oldBusOb)
    {
            oldBusOb[0]= this.GetOLDModifiedBusObById(busob.get_Id());
            if (oldBusOb[0] == null)
            {
                oldBusOb[0] = this.GetBusObById(busob.get_Id());
            }
            if (oldBusOb[0] == null)
            {
                // The localized message gets the business object name and record id substituted
                // for the BUSOB_NAME and BUSOB_RECID tokens.
                throw new SiteviewException(StringUtils.SetToken(StringUtils.SetToken(Res.get_Default().GetString("VirtualBusObList.BusObNotFoundInList"), "BUSOB_NAME", busob.get_Name()), "BUSOB_RECID", busob.get_Id()), "VirtualBusObList.ReplaceObject()", null);
            }
            // The cached instance is evicted, so later lookups reach the replacement through the
            // new or modified table.
            if (this.m_htBusObCache.get_Item(busob.get_Id()) != null)
            {
                this.m_htBusObCache.Remove(busob.get_Id());
            }
            if (this.get_NewBusObHashtable().get_Item(busob.get_Id()) != null)
            {
                // New objects are replaced in both the table and the ordered list, so they keep
                // their list position.
                this.get_NewBusObHashtable().set_Item(busob.get_Id(), busob);
                Integer i = 0;
                while (i < this.get_NewBusObList().get_Count())
                {
                    BusinessObject busOb = (BusinessObject)this.get_NewBusObList().get_Item(i);
                    if ((busOb != null) && Objects.equals(busOb.get_Id(), busob.get_Id()))
                    {
                        this.get_NewBusObList().set_Item(i, busob);
                        break;
                    }
                    i = i + 1;
                }
            }
            else
            {
                ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)this.get_ModifiedBusObHashtable().get_Item(busob.get_Id());
                if (entry == null)
                {
                    this.get_ModifiedBusObHashtable().set_Item(busob.get_Id(), new ModifiedBusObHashEntry(oldBusOb[0], busob));
                }
                else
                {
                    // An existing entry keeps its original old snapshot; only the current version
                    // is replaced.
                    entry.set_NewBusinessObject(busob);
                }
            }
            return true;
    }

    public void Reset()
    {
            this.Reset(false);
    }

    /**
     * A soft reset clears the cache and positions. A hard reset also discards deleted, new and
     * modified bookkeeping, raising destroyed for each new object.
     */
    protected void Reset(Boolean bHard)
    {
            // Guards against re-entry: m_vList.Reset may raise ResetList or OrderByChanged, whose
            // handlers check this flag.
            this.m_bReseting = true;
            this.Initialize();
            // While a soft reset is pending, the VirtualList was already told to soft reset, so it
            // is not reset again here.
            if (!this.get_IsListEmpty() && !this.m_bSoftReset)
            {
                this.m_vList.Reset();
            }
            if (bHard)
            {
                this.get_DeletedIndexMgr().Reset();
                if (this.get_NewBusObList().get_Count() > 0)
                {
                	
                	for (IEnumerator iterator = this.get_NewBusObList().GetEnumerator(); iterator.MoveNext();)
                    {
                        BusinessObject busOb = (BusinessObject)iterator.get_Current();
                        if (busOb != null)
                        {
                            this.OnBusObStateChanged(new BusObStateChangedArgs(busOb, BusObState.destroyed));
                        }
                    }
                    this.get_NewBusObList().Clear();
                }
                this.get_NewBusObHashtable().Clear();
                this.get_ModifiedBusObHashtable().Clear();
            }
            this.m_bReseting = false;
    }

    public DataTable ResolveFunctions(XmlElement[] el)
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.ResolveFunctions(el);
    }

    protected Integer ResolveToVirtualListIndex(Integer nIndex)
    {
            // Maps a visible list index to a virtual row index by skipping deleted rows; see
            // DeletedBusObIndexManager.
            return this.get_DeletedIndexMgr().ResolveToVirtualListIndex(nIndex);
    }

    /**
     * Removes the id from the deleted set, so its row becomes visible again and Count grows by
     * one.
     */
    public void RestoreDeletedObject(String strRecId)
    {
            this.get_DeletedIndexMgr().RestoreDeletedObject(strRecId);
    }

    public void SetBusObId(String strRecId, BusinessObject value)
    {
            // When an object with this id already resolves, nothing is stored; otherwise the value
            // is appended like any new object.
            if (this.GetBusObById(strRecId) != null)
            {
                BusinessObject busOb = value;
            }
            else
            {
                this.Add(value);
            }
    }

    void SetCount(Integer nCount)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.SetCount(nCount);
            }
    }

    public void SetFilter(XmlElement el)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.SetFilter(el);
            }
    }

    /**
     * Only flags the reset and tells the VirtualList to soft reset, sized to this list's current
     * Count (new objects included, deleted subtracted). Local state is cleared later, in
     * OnCacheUpdated.
     */
    public void SoftReset()
    {
            this.m_bSoftReset = true;
            if (!this.get_IsListEmpty())
            {
                this.m_vList.SoftReset();
                this.m_vList.SetCount(this.get_Count());
            }
    }

    /**
     * Runs after an object changes. Existing, non-deleted objects that are dirty and not new are
     * recorded in the modified table.
     */
    public void StateOnBusinessObjectChanged(Object sender, BusObChangeEventArgs e)
    {
            BusinessObject businessObject = e.get_BusinessObject();
            if ((((businessObject != null) && (this.get_NewBusObHashtable().get_Item(e.get_BusinessObject().get_Id()) == null)) && !this.get_DeletedIndexMgr().IsDeleted(e.get_BusinessObject().get_Id())) && (businessObject.get_IsDirty() && !businessObject.get_IsNew()))
            {
                ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)this.get_ModifiedBusObHashtable().get_Item(businessObject.get_Id());
                if (entry == null)
                {
                    // No snapshot was taken by busob_StateChanging, so the object serves as both
                    // the old and the new version.
                    this.get_ModifiedBusObHashtable().set_Item(businessObject.get_Id(), new ModifiedBusObHashEntry(businessObject, businessObject));
                }
                else
                {
                    entry.set_NewBusinessObject(businessObject);
                }
            }
    }
   
    public boolean get_AllowEdit()
    {
            return true;
    }

    public boolean get_AllowNew()
    {
            
            return false;
    }

    public boolean get_AllowRemove()
    {
            return false;
    }

    public BusinessObjectDef get_BusinessObjectDef()
    {
            return this.m_businessObjectDef;
    }

    /**
     * Visible count is the virtual rows plus new objects minus every deleted entry, including
     * position-less ones. For example, 20 rows plus 3 new minus 2 deleted gives 21.
     */
    public int get_Count()
    {
            return ((this.get_VirtualListCount() + this.get_NewBusObList().get_Count()) - this.get_DeletedIndexMgr().get_Count());
    }

    public ICollection get_DeletedBusinessObjects()
    {
            return this.get_DeletedIndexMgr().get_DeletedObjects();
    }

    protected DeletedBusObIndexManager get_DeletedIndexMgr()
    {
            if (this.m_DeletedIndexMgr == null)
            {
                this.m_DeletedIndexMgr = new DeletedBusObIndexManager();
            }
            return this.m_DeletedIndexMgr;
    }

    public Integer get_DesiredPageSize()
    {
            if (this.get_IsListEmpty())
            {
                return -1;
            }
            return this.m_vList.get_DesiredPageSize();
    }

    public void set_DesiredPageSize(Integer value)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.set_DesiredPageSize(value);
            }
    }

    /**
     * Qualified id field name of the active query's business object, or an empty string when the
     * query names none. It requires a VirtualList, because get_Query returns null without one.
     */
    protected String get_IdColumnName()
    {
            if ((this.get_Query().get_ActiveQuery().get_BusinessObjectName() != null) && !this.get_Query().get_ActiveQuery().get_BusinessObjectName().isEmpty())
            {
                if (this.m_defMainBus == null)
                {
                    this.m_defMainBus = this.m_orch.get_MetaDataRepository().GetBusObDef(this.get_Query().get_ActiveQuery().get_BusinessObjectName());
                }
                return this.m_defMainBus.get_IdField().get_QualifiedName();
            }
            return "";
    }

    /**
     * When true, get_Item returns null for every index.
     */
    public Boolean get_IgnoreRequest()
    {
            if (this.get_IsListEmpty())
            {
                return false;
            }
            return this.m_vList.get_IgnoreRequest();
    }

    public void set_IgnoreRequest(Boolean value)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.set_IgnoreRequest(value);
            }
    }

    public boolean get_IsFixedSize()
    {
            return false;
    }

    /**
     * True only when no VirtualList was supplied; new objects may still exist.
     */
    public Boolean get_IsListEmpty()
    {
            return (this.m_vList == null);
    }

    public boolean get_IsReadOnly()
    {
            return false;
    }

    public boolean get_IsSorted()
    {
            return false;
    }

    public boolean get_IsSynchronized()
    {
            return false;
    }

    /**
     * Walks forward from the resolved virtual row, skipping rows whose ids are deleted and
     * recording their actual positions. It returns the first visible row's object, in order:
     * modified version, then cached, then newly built.
     */
    public Object get_Item(int index)
    {
            String strRecId = "";
            // Negative indexes and ignored requests give null.
            if (this.get_IgnoreRequest() || (index < 0))
            {
                return null;
            }
            Integer iRow = -1;
	        
	            iRow = this.get_DeletedIndexMgr().ResolveToVirtualListIndex(index);
	            while (iRow < this.get_VirtualListCount())
	            {
	                DataRow rowData = this.m_vList.GetRowData(iRow);	
	                if(rowData == null){
	                	Console.WriteLine("GetRowData is null");
	                	return null;
	                }
	                // A row without an id ends the lookup with null.
	                if ((rowData.get_Item(get_IdColumnName()) == null) || Convert.IsDBNull(rowData.get_Item(get_IdColumnName())))
	                {
	            	Trace.WriteLine("Error - VirtualBusObList - InvalidateCache() - ID column is null");
	                return null;
	                }
	                	strRecId = rowData.get_Item(this.get_IdColumnName()).toString();
	                if (!this.get_DeletedIndexMgr().IsDeleted(strRecId))
	                {
	                ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)this.get_ModifiedBusObHashtable().get_Item(strRecId);
	                if (entry != null)
	                {
	                    return entry.get_NewBusinessObject();
	                }
	                if (this.m_htBusObCache.get_Item(strRecId) != null)
	                {
	                    return (BusinessObject)this.m_htBusObCache.get_Item(strRecId);
	                }
	                return this.CreateBusOb(rowData);
	                }
	                // Stores the row where the deleted object actually sits and clears the index
	                // memo. For example, with an object removed by reference at MAX_VALUE whose
	                // row is 4, get_Item(4) skips row 4 and returns row 5, and later lookups
	                // resolve 4 to 5 directly.
	                this.get_DeletedIndexMgr().UpdateIndex(strRecId, iRow);
	                iRow = iRow + 1;
	            }
	            // rows past the virtual list are the newly added business objects
	            Integer newIndex = iRow - this.get_VirtualListCount();
	            // Indexes beyond both the virtual rows and the new objects give null. For example,
	            // with 10 rows, none deleted and 2 new objects, index 11 gives new object 1 and
	            // index 12 gives null.
	            if (newIndex > (this.get_NewBusObList().get_Count() - 1))
	            {
	                return null;
	            }
	            return (BusinessObject)this.get_NewBusObList().get_Item(newIndex);
     }

    public void set_Item(int index, Object value)
    {
            BusinessObject busOb = (BusinessObject)value;
            // A null value is refused with a localized message; a value that is not a
            // BusinessObject fails at the cast.
            if (busOb == null)
            {
                throw new SiteviewException(Res.get_Default().GetString("VirtualBusObList.OnlyBusinessObjectIsValid"), "VirtualBusObList.this[]", null);
            }
            if (this.get_Item(index) instanceof BusinessObject)
            {
                BusinessObject busOb2 = busOb;
            }
    }

    public Integer get_MaximumGroupByItemCount()
    {
            if (this.get_IsListEmpty())
            {
                return -1;
            }
            return this.m_vList.get_MaximumGroupByItemCount();
    }

    public void set_MaximumGroupByItemCount(Integer value)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.set_MaximumGroupByItemCount(value);
            }
    }

    /**
     * Returns the current version of each modified entry in hashtable order, or null (not an empty
     * array) when there are none.
     */
    public BusinessObject[] get_ModifiedBusinessObjects()
    {
            if (((ICollection) this.get_ModifiedBusObHashtable().get_Values()).get_Count() == 0)
            {
                return null;
            }
            BusinessObject[] objArray = new BusinessObject[((ICollection) this.get_ModifiedBusObHashtable().get_Values()).get_Count()];
            Integer index = 0;
           
            for (IEnumerator it = ((ICollection) this.get_ModifiedBusObHashtable().get_Values()).GetEnumerator(); it.MoveNext();)
            {
                ModifiedBusObHashEntry entry = (ModifiedBusObHashEntry)it.get_Current();
                objArray[index] = entry.get_NewBusinessObject();
                index = index + 1;
            }
            return objArray;
    }

    protected Hashtable get_ModifiedBusObHashtable()
    {
            if (this.m_htModifiedBusOb == null)
            {
                this.m_htModifiedBusOb = new Hashtable();
            }
            return this.m_htModifiedBusOb;
    }

    public ICollection get_NewBusinessObjects()
    {
            return this.get_NewBusObList();
    }

    protected Hashtable get_NewBusObHashtable()
    {
            if (this.m_htNewBusOb == null)
            {
                this.m_htNewBusOb = new Hashtable();
            }
            return this.m_htNewBusOb;
    }

    protected system.Collections.ArrayList get_NewBusObList()
    {
            if (this.m_alNewBusObList == null)
            {
                this.m_alNewBusObList = new system.Collections.ArrayList();
            }
            return this.m_alNewBusObList;
    }

    public Integer get_PagesCount()
    {
            if (this.get_IsListEmpty())
            {
                return -1;
            }
            return this.m_vList.get_PagesCount();
    }

    public Integer get_PageSize()
    {
            if (this.get_IsListEmpty())
            {
                return -1;
            }
            return this.m_vList.get_PageSize();
    }

    public SiteviewQuery get_Query()
    {
            if (this.get_IsListEmpty())
            {
                return null;
            }
            return this.m_vList.get_Query();
    }

    public void set_Query(SiteviewQuery value)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.set_Query(value);
            }
    }

    public int get_SortDirection()
    {
            throw new NotSupportedException();
    }

    public PropertyDescriptor get_SortProperty()
    {
            throw new NotSupportedException();
    }

    public boolean get_SupportsChangeNotification()
    {
            return false;
    }

    public boolean get_SupportsSearching()
    {
            return false;
    }

    public boolean get_SupportsSorting()
    {
            return false;
    }

    public Object get_SyncRoot()
    {
            return null;
    }

    public Boolean get_TrapErrors()
    {
            if (this.get_IsListEmpty())
            {
                return false;
            }
            return this.m_vList.get_TrapErrors();
    }

    public void set_TrapErrors(Boolean value)
    {
            if (!this.get_IsListEmpty())
            {
                this.m_vList.set_TrapErrors(value);
            }
    }

    /**
     * 0 when there is no VirtualList, so Count then equals new objects minus deleted entries.
     */
    protected Integer get_VirtualListCount()
    {
            if (this.get_IsListEmpty())
            {
                return 0;
            }
            return this.m_vList.get_Count();
    }

    
    /**
     * A deleted object paired with a flag telling whether the deletion was committed; committed
     * entries are purged by RemoveComittedBusOb.
     */
    protected static class BusObInfo
    {
        private Boolean m_bComitted = false;
        private BusinessObject m_bo;

        public  BusObInfo(BusinessObject bo)
        {
            this.m_bo = bo;
        }

        public  BusObInfo(BusinessObject bo, Boolean bComitted)
        {
                this.m_bo = bo;
                this.m_bComitted = bComitted;
        }

        public BusinessObject get_BusOb()
        {
                return this.m_bo;
        }

        public Boolean get_Comitted()
        {
                return this.m_bComitted;
        }

        public void set_Comitted(Boolean value)
        {
                this.m_bComitted = value;
        }
    }
    
    public static class BusObListResetHandler extends MulticastDelegate implements Cloneable, ITypeableImplementable
    {
    	public BusObListResetHandler(ITypeable target) 
        {
        	super(target);  
        }
    } 
    
    /**
     * Delegate for BusObStateChanged that also keeps the target method's name.
     */
    public static class BusObStateChangedHandler extends MulticastDelegate implements Cloneable, ITypeableImplementable
    {
    	private String name;
        public BusObStateChangedHandler (MethodInfo method) 
        {	
        	super(method);
        	name = method.get_Name();
        }
        
        public BusObStateChangedHandler (Object target, MethodInfo method) 
        {	
        	super(target,method);
        	name = method.get_Name();
        }
    	
    	// handlers compare equal by their method name
    	public boolean equals (Object  o)
    	{
    		// Handlers compare by method name only, so remove_BusObStateChanged removes the first
    		// registered handler whose method has the same name, whatever its target.
    		return this.toString().equals(o.toString());
    		
    	}

    	public String toString (){
    		return name;
    	}
    }
    
    public static enum BusObState
    {
        unknown,
        created,
        destroyed     
    }

    public static class BusObStateChangedArgs extends EventArgs
    {
        private BusinessObject m_BusOb;
        private BusObState m_BusObState;

        public  BusObStateChangedArgs(BusinessObject busob, BusObState state)
        {
                this.m_BusOb = busob;
                this.m_BusObState = state;
        }

        public BusinessObject get_BusOb()
        {
                return this.m_BusOb;
        }

        public BusObState get_State()
        {
                return this.m_BusObState;
        }
    }

    /**
     * Tracks deleted objects by id and by the virtual row they occupy, and converts visible list
     * indexes into virtual row indexes. The conversions are memoized in a sorted map that is
     * cleared whenever a position changes.
     */
    protected static class DeletedBusObIndexManager
    {
        private PositionHolderList m_DeletedObjectsList;
        private Hashtable m_htDeletedObjects;
        private SortedMap<Integer,Integer> m_IndexMapper; 
        
        /**
         * Records an object as deleted at a row position. Repeated deletions of the same id are
         * ignored, so Count is not reduced twice.
         */
        public void Add(Integer nIndex, BusinessObject busob)
        {
            if (this.get_DeletedObjectsHashtable().get_Item(busob.get_Id()) == null)
            {
                PositionHolder item = new PositionHolder(nIndex, new BusObInfo(busob));
                this.get_DeletedObjectsHashtable().set_Item(busob.get_Id(), item);
                this.get_DeletedObjectsList().Add(item);
                this.get_IndexMapperList().clear();
            }
        }

        /**
         * Returns the number of deleted rows at or before the target row, so that nIndex + offset
         * is the first visible row for that index.
         */
        private Integer CalculateOffset(Integer nIndex)
        {
            Integer offset = 0;
            Integer nNextAvailableIndex = 0;
            Integer[] nextAvailableIndexRef = new Integer[1];
            
            Integer searchResult = this.get_DeletedObjectsList().BinarySearch(nIndex, nextAvailableIndexRef);
            
            nNextAvailableIndex = nextAvailableIndexRef[0];

            // A match means the search landed on a deleted position, and every entry up to and
            // including it shifts the index.
            if (searchResult >= 0)
            {
                offset = searchResult + 1;
              
            }
            else
            {
                offset = nNextAvailableIndex;
            }
            // Each further deleted entry not beyond the shifted index pushes it one more. The walk
            // stops at the first entry past it, so it relies on entries being ordered by position.
            // For example, if index 3 is found at entry 0 of positions {3,4}, offset starts at 1;
            // position 4 is not beyond 3+1, so offset becomes 2 and index 3 maps to row 5.
            Integer i = offset;
            while (i < this.get_DeletedObjectsList().get_Count())
            {
                PositionHolder holder = (PositionHolder) this.get_DeletedObjectsList().get_Item(i);
                if (holder.get_Position()> (nIndex + offset))
                {
                    return offset;
                }
                offset = offset + 1;
                i = i + 1;
            }
            return offset;
        }

        public void ClearIndex(String strId)
        {
            PositionHolder item = (PositionHolder) this.get_DeletedObjectsHashtable().get_Item(strId);
            if (item != null)
            {
               // The object stays deleted but no longer shifts any index. The memo is not cleared
               // here.
               item.set_Position(Integer.MAX_VALUE);
            }
        }
        
        /**
         * Makes every entry position-less, as for a refreshed or reordered virtual list, and drops
         * the memo.
         */
        public void ClearIndexes()
        {
            
            
            for (IEnumerator iterator = this.get_DeletedObjectsList().GetEnumerator(); iterator.MoveNext();)
            {
                PositionHolder holder = (PositionHolder) iterator.get_Current();
                holder.set_Position(Integer.MAX_VALUE);
            }
            this.get_IndexMapperList().clear();
        }

        public Boolean IsDeleted(String strRecId)
        {
            return (this.get_DeletedObjectsHashtable().get_Item(strRecId) != null);
        }

        /**
         * Undeletes an id and clears the memo, so indexes after its row shift back by one.
         */
        public void Remove(String strId)
        {
            PositionHolder item = (PositionHolder) this.get_DeletedObjectsHashtable().get_Item(strId);
            if (item != null)
            {
                this.get_DeletedObjectsHashtable().Remove(strId);
                this.get_DeletedObjectsList().Remove(item);
                this.get_IndexMapperList().clear();
            }
            
        }

        public void RemoveComittedBusOb()
        {
            // Iterates from the end, so RemoveAt does not shift entries not yet visited.
            for (Integer i = (this.get_DeletedObjectsList().get_Count() - 1) ; i >= 0; i--)
            {
                PositionHolder holder = (PositionHolder) this.get_DeletedObjectsList().get_Item(i);
                BusObInfo info = (BusObInfo) holder.get_Object();
                if (info.get_Comitted())
                {
                    this.get_DeletedObjectsHashtable().Remove(info.get_BusOb().get_Id());
                    this.get_DeletedObjectsList().RemoveAt(i);
                }
            }
        }

        /**
         * Forgets all deleted objects, committed or not.
         */
        public void Reset()
        {
            this.get_IndexMapperList().clear();
            this.get_DeletedObjectsHashtable().Clear();
            this.get_DeletedObjectsList().Clear();
            
        }

        public Integer ResolveToVirtualListIndex(Integer nIndex)
        {
            // Computed once per index and reused until some change clears the map.
            if (!this.get_IndexMapperList().containsKey(nIndex))
            {
                this.get_IndexMapperList().put(nIndex, nIndex + this.CalculateOffset(nIndex));
            }
            
            return (Integer) this.get_IndexMapperList().get(nIndex);
        }

        public void RestoreDeletedObject(String strId)
        {
            this.Remove(strId);
        }

        public void SetBusObComitted(String strId, Boolean bComitted)
        {
            PositionHolder item = (PositionHolder) this.get_DeletedObjectsHashtable().get_Item(strId);
            if (item != null)
            {
                ((BusObInfo) item.get_Object()).set_Comitted(bComitted);
            }
        }

        /**
         * Removes and re-adds the entry, so the list re-sorts with the new position. The memo is
         * cleared even when the id is not deleted.
         */
        public void UpdateIndex(String strRecId, Integer nNewIndex)
        {
            PositionHolder item = (PositionHolder) this.get_DeletedObjectsHashtable().get_Item(strRecId);
            if (item != null)
            {
                this.get_DeletedObjectsList().Remove(item);
                item.set_Position(nNewIndex);
                this.get_DeletedObjectsList().Add(item);
            }
            this.get_IndexMapperList().clear();
        }

        public Integer get_Count()
        {
            return this.get_DeletedObjectsList().get_Count();
        }

        /**
         * Returns a new list of the deleted objects in position order; changing it does not affect
         * the manager.
         */
        public ICollection get_DeletedObjects()
        {
            system.Collections.ArrayList list = new system.Collections.ArrayList();
            
            
            for (IEnumerator iterator = this.get_DeletedObjectsList().GetEnumerator(); iterator.MoveNext();)
            {
                PositionHolder holder = (PositionHolder) iterator.get_Current();
                list.Add(((BusObInfo) holder.get_Object()).get_BusOb());
            }
            return list;
        }

        private Hashtable get_DeletedObjectsHashtable()
        {
            if (this.m_htDeletedObjects == null)
            {
                this.m_htDeletedObjects = new Hashtable();
            }
            return this.m_htDeletedObjects;
        }

        private PositionHolderList get_DeletedObjectsList()
        {
            if (this.m_DeletedObjectsList == null)
            {
                this.m_DeletedObjectsList = new PositionHolderList();
            }
            return this.m_DeletedObjectsList;
        }

        private SortedMap get_IndexMapperList()
        {
            if (this.m_IndexMapper == null)
            {
                this.m_IndexMapper= new TreeMap<Integer,Integer>();
            }
            return this.m_IndexMapper;
        }
    }

    /**
     * Pairs the version seen before the first edit with the current version. Both must be
     * non-null, which the constructor enforces.
     */
    private class ModifiedBusObHashEntry
    {
        private BusinessObject m_NewBusinessObject;
        private BusinessObject m_OldBusinessObject;

        public ModifiedBusObHashEntry(BusinessObject boOld, BusinessObject boNew)
        {
            ExceptionUtils.ThrowIfNullArgument(boOld, "boOld", "VirtualBusObList.ModifiedBusObHashEntry Constructor");
            ExceptionUtils.ThrowIfNullArgument(boNew, "boNew", "VirtualBusObList.ModifiedBusObHashEntry Constructor");
            this.m_OldBusinessObject = boOld;
            this.m_NewBusinessObject = boNew;
        }

        public BusinessObject get_NewBusinessObject()
        {
            return this.m_NewBusinessObject;
        }

        public void set_NewBusinessObject(BusinessObject value)
        {
            this.m_NewBusinessObject = value;
        }

        public BusinessObject get_OldBusinessObject()
        {
            return this.m_OldBusinessObject;
        }
    }

    /**
     * Index-based enumerator over the owning list. Count is re-read on every step, so objects
     * added during enumeration are reached.
     */
    protected class VirtualBusObListEnumerator implements IEnumerator
    {
        private Integer m_nCurrent;
        private VirtualBusObList m_vBusObList;

        public  VirtualBusObListEnumerator(VirtualBusObList vBusObList)
        {
        		m_nCurrent = -1;
                this.m_vBusObList = vBusObList;
        }

        

		public boolean MoveNext()
        {
            // After the last item, or on an empty list, the position returns to -1, so the same
            // enumerator can run again without calling Reset.
            if ((this.m_vBusObList.get_Count() <= 0) || (this.m_nCurrent == (this.m_vBusObList.get_Count() - 1)))
            {
                this.m_nCurrent = -1;
                return false;
            }
            VirtualBusObListEnumerator enumerator = this;
            enumerator.m_nCurrent = enumerator.m_nCurrent + 1;
            return true;
        	
        }

        public void Reset()
        {
                this.m_nCurrent = -1;
        }

        /**
         * Reads through get_Item on each access, so Current can be null for rows get_Item cannot
         * resolve.
         */
        public Object get_Current()
        {
                return this.m_vBusObList.get_Item(this.m_nCurrent);  
        }

       
    }
    
    /**
     * Accessors add and remove handlers on the public handler lists; duplicates are allowed and
     * each is invoked.
     */
    public void add_ListChanged(ListChangedEventHandler h)
    {
    	ListChanged.add(h);
    }
    
    public void remove_ListChanged(ListChangedEventHandler h)
    {
    	ListChanged.remove(h);
    }
    
    
    
    public void add_BusObListReset(BusObListResetHandler h)
    {
    	BusObListReset.add(h);
    }
    
    public void remove_BusObListReset(BusObListResetHandler h)
    {
    	BusObListReset.remove(h);
    }
    
    public void add_BusObStateChanged(BusObStateChangedHandler h)
    {
    	BusObStateChanged.add(h);
    }
        
    /**
     * Removal uses the handler's equals, which matches by method name.
     */
    public void remove_BusObStateChanged(BusObStateChangedHandler h)
    {
    	BusObStateChanged.remove(h);
    }

}

/*
 * Tracks ids of business objects added or deleted through this list so its count stays correct
 * until the underlying query is rerun. Each table maps an id to itself and serves as a set. Add
 * marks an id as new and unsaved. BusObSaved then moves it to the saved-new set, or records a
 * saved deletion if the deleted-index manager has it. OnResetVirtualList uses those sets to clean
 * up the deleted index before the base class resets. The three tables are created lazily by their
 * accessors, so code should go through those rather than the fields.
 */
package Siteview.BusinessLogic;

import Siteview.IQueryResult;
import Siteview.SiteviewQuery;

import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.EventArgs;

public class VirtualBusObListNonLinkedRel extends VirtualBusObList
{
	// Data members
	protected Hashtable m_htDeleteComittedBusObSinceLastReset;
	protected Hashtable m_htNewComittedBusObSinceLastReset;
	protected Hashtable m_htNewUncomittedBusOb;
	
	// Constructors
	public VirtualBusObListNonLinkedRel(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr) 
	{
		super(businessObjectDef, orch, qr);
	} 

	public VirtualBusObListNonLinkedRel(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr, SiteviewQuery q) 
	{ 
		super(businessObjectDef, orch, qr, q);
	} 

	public VirtualBusObListNonLinkedRel(BusinessObjectDef businessObjectDef, BllOrchestrator orch, QueryResolver qr, SiteviewQuery q, IQueryResult result) 
	{
		super(businessObjectDef, orch, qr, q, result);
	}

	// Public methods
	public int Add(Object value)
	{
		BusinessObject bobject = (BusinessObject)value;
		// Keying by id means adding the same object twice leaves one entry, so get_Count counts it
		// once.
		get_NewUncomittedBusOb().set_Item(bobject.get_Id(), bobject.get_Id()); 
		
		return super.Add(value);
	}

	public void BusObSaved(String busObId) 
	{
		// A newly added business object is now committed; a deleted one has its deletion committed
		Object o = this.get_NewUncomittedBusOb().get_Item(busObId);
		// An id still in the unsaved table is a pending add, so saving it turns it into a
		// committed add; otherwise a save can only confirm a deletion already marked in the
		// deleted index.
		if (o!= null)
		{
			this.get_NewUncomittedBusOb().Remove(busObId);
			this.get_NewComittedBusObSinceLastReset().set_Item(busObId, busObId);
		}
		else if (this.get_DeletedIndexMgr().IsDeleted(busObId)) 
		{
			this.get_DeleteComittedBusObSinceLastReset().set_Item(busObId, busObId);
		}
	}
    
    public void OnResetVirtualList( Object sender, EventArgs e ) 
	{
		boolean bResetNeeded = false;
		if (((ICollection)get_NewComittedBusObSinceLastReset().get_Values()).get_Count() > 0)
			bResetNeeded = true;

		if (((ICollection)get_DeleteComittedBusObSinceLastReset().get_Values()).get_Count() > 0) 
		{
			// Each committed deletion is dropped from the deleted index here, on the expectation
			// that the refreshed base list no longer returns that row.
			for (IEnumerator it = ((ICollection)get_DeleteComittedBusObSinceLastReset().get_Values()).GetEnumerator(); it.MoveNext(); ) 
			{	
				String strRowId = (String)it.get_Current();
				this.get_DeletedIndexMgr().Remove(strRowId);
			}
			bResetNeeded = true;
		}

		// Reads the field directly, so the index manager is never created just to clear it.
		if (bResetNeeded && this.m_DeletedIndexMgr != null)
			this.m_DeletedIndexMgr.ClearIndexes();
		
		// Only the saved-new set is emptied; unsaved adds stay counted across this reset.
		this.get_NewComittedBusObSinceLastReset().Clear();
		super.OnResetVirtualList(sender, e);
	}

	public void Remove(Object value)
	{
		BusinessObject bobject = (BusinessObject)value;
		// Drops the id from both new-object sets so get_Count no longer adds it in.
		RemoveFromNewBusTables(bobject.get_Id());
		super.Remove(value);
	}
	
	private void RemoveFromNewBusTables(String relChildBusObId)
	{
		if (get_NewUncomittedBusOb().get_Item(relChildBusObId) != null)
		{
			get_NewUncomittedBusOb().Remove(relChildBusObId);
		}
		if (get_NewComittedBusObSinceLastReset().get_Item(relChildBusObId) != null)
		{
			get_NewComittedBusObSinceLastReset().Remove(relChildBusObId);
		}
	
	}
	
	protected void Reset(Boolean bHard) 
	{
		super.Reset(bHard);
        // A soft reset leaves all three tables untouched.
        if (bHard) 
		{
            if (this.m_htNewUncomittedBusOb != null) 
				this.m_htNewUncomittedBusOb.Clear();
            if (this.m_htNewComittedBusObSinceLastReset != null) 
				this.m_htNewComittedBusObSinceLastReset.Clear();
            if (this.m_htDeleteComittedBusObSinceLastReset != null) 
				this.m_htDeleteComittedBusObSinceLastReset.Clear();
        }
	}
	
	/**
	 * For example, 10 query rows, 2 deleted, 1 unsaved add and 1 saved add give 10 - 2 + 1 + 1 =
	 * 10.
	 */
	public int get_Count()
	{
		// Adjust the count for deleted objects and for objects added since the last reset
		return get_VirtualListCount().intValue()-get_DeletedIndexMgr().get_Count().intValue()+(get_NewUncomittedBusOb().get_Count() + get_NewComittedBusObSinceLastReset().get_Count());
	}
	
	// Data accessors
	protected Hashtable get_DeleteComittedBusObSinceLastReset() 
	{
		if (m_htDeleteComittedBusObSinceLastReset == null)
			m_htDeleteComittedBusObSinceLastReset = new Hashtable();

		return m_htDeleteComittedBusObSinceLastReset;
	}
	
	protected Hashtable get_NewComittedBusObSinceLastReset() 
	{
		if (m_htNewComittedBusObSinceLastReset == null)
			this.m_htNewComittedBusObSinceLastReset = new Hashtable();

		return this.m_htNewComittedBusObSinceLastReset;
	}
	
	protected Hashtable get_NewUncomittedBusOb() 
	{
		if (m_htNewUncomittedBusOb == null)
			this.m_htNewUncomittedBusOb = new Hashtable();

		return this.m_htNewUncomittedBusOb;
	}
}

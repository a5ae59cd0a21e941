package Siteview.BusinessLogic;

// Builder that never runs a query; it only works with the data already held.
public class BusObBuilderSimple extends BusObBuilder
{
	public BusObBuilderSimple( BllOrchestrator orch )
	{
	    super( orch );
	}
	
    /**
     * With no query, the list methods leave the result NotFound or null and use only held rows.
     */
    @Override
	protected Boolean ShouldDoQuery()
	{
	    return false;
	}

}

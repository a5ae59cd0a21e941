package Siteview;

// An object whose state an UpdateResult can put back when a transaction fails.
public interface IRollback
{
	/**
	 * Taken before changes, so Rollback can put that state back when the transaction fails.
	 */
	RollbackInfo GetRollbackInfo();

	void Rollback(RollbackInfo ri, UpdateResult ur);
}

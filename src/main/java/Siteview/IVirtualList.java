package Siteview;

/** A list whose rows are read from a query a page at a time. */
public interface IVirtualList
{
	Object GetCellData(Integer iRow, String sColumn);
	void Reset();
	/**
	 * Number of rows read from the query per page.
	 */
	void set_DesiredPageSize(Integer value);
}

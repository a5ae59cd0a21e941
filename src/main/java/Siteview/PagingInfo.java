package Siteview;

/**
 * What a virtual list knows of its pages: the row position of each page already visited,
 * the total number of rows, the page size, the current page and the page asked for.
 */
public class PagingInfo
{
	private String[] m_aPosCache;
	/**
	 * The total is a plain int, while the page values are Integer and may be null.
	 */
	private int m_nTotalRows;
	private Integer m_nPageSize;
	private Integer m_nCurrentPage;
	private Integer m_nRequestedPage;

	public PagingInfo(String[] aPosCache, int nTotalRows, Integer nPageSize, Integer nCurrentPage, Integer nRequestedPage)
	{
		// The array is kept as given, not copied; GetPosCache returns this same array.
		m_aPosCache = aPosCache;
		m_nTotalRows = nTotalRows;
		m_nPageSize = nPageSize;
		m_nCurrentPage = nCurrentPage;
		m_nRequestedPage = nRequestedPage;
	}

	public String[] GetPosCache()
	{
		return m_aPosCache;
	}

	public int get_TotalRows()
	{
		return m_nTotalRows;
	}

	public Integer get_PageSize()
	{
		return m_nPageSize;
	}

	public Integer get_CurrentPage()
	{
		return m_nCurrentPage;
	}

	public Integer get_RequestedPage()
	{
		return m_nRequestedPage;
	}
}

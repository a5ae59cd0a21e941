package Siteview;

/** A row of a virtual list, handed out in place of the row itself: its cells are read from the list. */
public class VirtualListIndex
{
	private int m_nIndex;
	private IVirtualList m_list;

	/**
	 * Neither value is checked, and the index is not compared with the size of the list.
	 */
	public VirtualListIndex(int nIndex, IVirtualList list)
	{
		m_nIndex = nIndex;
		m_list = list;
	}

	public int get_Index()
	{
		return m_nIndex;
	}

	public IVirtualList get_List()
	{
		return m_list;
	}
}

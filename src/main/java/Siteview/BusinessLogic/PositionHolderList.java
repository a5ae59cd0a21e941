package Siteview.BusinessLogic;

import system.Collections.ArrayList;

/**
 * Kept sorted by ascending position, which BinarySearch relies on. Items must be added through Add
 * or AddNewItem to keep that order.
 */
public class PositionHolderList extends ArrayList
{

	//Sort mechanism is a pain with hierarchical items that are in their proper position
	public void Add(PositionHolder p)
	{
		AddNewItem(p);
	}
	public Integer AddNewItem(PositionHolder p)
	{
		Integer nInsertThere;
		// A miss returns the complement of the insertion point. With positions 1,3,5, searching
		// for 4 gives ~2 = -3, so the item goes in at 2. On a hit the new item goes before the
		// equal one, so duplicates are allowed.
		if ((nInsertThere = BinarySearch(p.get_Position())) < 0)
			nInsertThere = ~nInsertThere;

		Insert(nInsertThere, p);
		return nInsertThere;
	}

	public Integer BinarySearch(Integer i)
	{
		Integer nPlaceHolder = null;
		return BinarySearch(i, new Integer[1]);
	}
	public Integer BinarySearch(Integer i, Integer[] nNextAvailableIndex)
	{

		//one of the ways that this could go higher than the # of items is if
		//we delete something to make it "one shy" of i.  any subsequent
		//adds would still work, so we're protected by the order.
		Integer nBot = get_Count() - 1;

		//don't allow going lower than start position
		Integer nTop = 0;
		Integer nCurr = -1;
		// Stays -1 on an exact match; on a miss it is overwritten with the insertion point.
		nNextAvailableIndex[0] = -1;

		while (nTop <= nBot)
		{
			nCurr = (nBot + nTop) / 2;
			if (((PositionHolder) (get_Item(nCurr))).get_Position().intValue() == i.intValue())
			{
				return nCurr;
			}
			else if (((PositionHolder) (get_Item(nCurr))).get_Position() > i)
			{
				nBot = nCurr - 1;
			}
			else
				nTop = nCurr + 1;
		}

		//capture the final point we got to
		nNextAvailableIndex[0] = nTop;

		//if not exact match
		return ~nTop;

	}

	/**
	 * Shifts the positions of every item from nIndex to the end by one. The order is unchanged. An
	 * index out of range does nothing.
	 */
	public void DecrementIndices(Integer nIndex)
	{
		if ((nIndex >= 0) && (nIndex < get_Count()))
		{
			for (Integer i = nIndex;i<get_Count();i++)
			{
				PositionHolder holder = (PositionHolder) (get_Item(i));
				holder.set_Position(holder.get_Position() - 1);
			}
		}
	}

	public PositionHolder GetObjectByPositionHolder(Integer nPos)
	{
		Integer nIndex = BinarySearch(nPos);

		//a negative index means the position was not found
		if (nIndex < 0)
			return null;
		return (PositionHolder) (get_Item(nIndex));
	}
	public void IncrementIndices(Integer nIndex)
	{
		if ((nIndex >= 0) && (nIndex < get_Count()))
		{
			for (Integer i = nIndex;i<get_Count();i++)
			{
				PositionHolder holder = (PositionHolder) (get_Item(i));
				holder.set_Position(holder.get_Position() + 1);
			}
		}
	}
}

/*
 * Pairs an object with an integer position so that holders can be ordered by position through
 * CompareTo.
 */
package Siteview.BusinessLogic;

import system.IComparable;

public class PositionHolder implements IComparable
{
	private Integer m_nPos = -1;
	private Object m_obj;
	public PositionHolder(Integer nPos, Object obj)
	{
		m_nPos = nPos;
		m_obj = obj;
	}

	public int CompareTo(Object o)
	{
		PositionHolder ti = (PositionHolder) (o);
		// Subtracts the other holder's position from this one's, so a lower position sorts first;
		// o must be a PositionHolder.
		return m_nPos - ti.m_nPos;
	}

	public Object get_Object()
	{
		return m_obj;
	}
	public void set_Object(Object value)
	{
		m_obj = value;
	}

	public Integer get_Position()
	{
		return m_nPos;
	}
	public void set_Position(Integer value)
	{
		m_nPos = value;
	}
}

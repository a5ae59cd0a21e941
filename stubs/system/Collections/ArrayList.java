// Stand-in for .NET System.Collections.ArrayList, over java.util.ArrayList.
package system.Collections;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;

import system.Type;

@SuppressWarnings({"rawtypes","unchecked"})
public class ArrayList implements IList
{
	private final List<Object> m_list;
	private final boolean m_bReadOnly;

	public ArrayList()
	{
		this(new java.util.ArrayList<Object>(), false);
	}

	public ArrayList(int capacity)
	{
		this(new java.util.ArrayList<Object>(capacity), false);
	}

	public ArrayList(ICollection c)
	{
		this();
		AddRange(c);
	}

	public ArrayList(Object[] items)
	{
		this();
		AddRange(items);
	}

	private ArrayList(List<Object> list, boolean bReadOnly)
	{
		m_list = list;
		m_bReadOnly = bReadOnly;
	}

	public static ArrayList ReadOnly(ArrayList list)
	{
		// Writes through the read-only wrapper throw Java's UnsupportedOperationException, not
		// .NET's NotSupportedException.
		return new ArrayList(Collections.unmodifiableList(list.m_list), true);
	}

	public int Add(Object value)
	{
		m_list.add(value);
		return m_list.size() - 1;
	}

	public void AddRange(ICollection c)
	{
		InsertRange(m_list.size(), c);
	}

	public void AddRange(Object[] items)
	{
		Collections.addAll(m_list, items);
	}

	public void Clear()
	{
		m_list.clear();
	}

	public boolean Contains(Object value)
	{
		return m_list.contains(value);
	}

	public void CopyTo(Object array)
	{
		CopyTo(array, 0);
	}

	public void CopyTo(Object array, int index)
	{
		for (int i = 0; i < m_list.size(); i++)
		{
			Array.set(array, index + i, m_list.get(i));
		}
	}

	public IEnumerator GetEnumerator()
	{
		return new ListEnumerator(m_list);
	}

	public ArrayList GetRange(int index, int count)
	{
		// Copies the range, whereas .NET GetRange returns a view whose changes reach the source
		// list.
		return new ArrayList(new java.util.ArrayList<Object>(m_list.subList(index, index + count)), false);
	}

	public int IndexOf(Object value)
	{
		return m_list.indexOf(value);
	}

	public void Insert(int index, Object value)
	{
		m_list.add(index, value);
	}

	public void InsertRange(int index, ICollection c)
	{
		java.util.ArrayList<Object> items = new java.util.ArrayList<Object>();
		for (IEnumerator e = c.GetEnumerator(); e.MoveNext();)
		{
			items.add(e.get_Current());
		}
		m_list.addAll(index, items);
	}

	public void Remove(Object value)
	{
		m_list.remove(value);
	}

	public void RemoveAt(int index)
	{
		m_list.remove(index);
	}

	public void Sort()
	{
		// Strings sort by ordinal compareTo here, while .NET's default comparer orders strings by
		// the current culture.
		m_list.sort((a, b) -> a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable) a).compareTo(b));
	}

	public void Sort(IComparer comparer)
	{
		m_list.sort((a, b) -> comparer.Compare(a, b));
	}

	public Object[] ToArray()
	{
		return m_list.toArray();
	}

	public Object ToArray(Type type)
	{
		Object array = Array.newInstance(type.get_JavaClass(), m_list.size());
		CopyTo(array, 0);
		return array;
	}

	public int get_Count()
	{
		return m_list.size();
	}

	public boolean get_IsFixedSize()
	{
		return m_bReadOnly;
	}

	public boolean get_IsReadOnly()
	{
		return m_bReadOnly;
	}

	public boolean get_IsSynchronized()
	{
		return false;
	}

	public Object get_Item(int index)
	{
		return m_list.get(index);
	}

	public void set_Item(int index, Object value)
	{
		m_list.set(index, value);
	}

	public Object get_SyncRoot()
	{
		return m_list;
	}
}

// Stand-in for .NET System.Xml.XmlNodeList, over an org.w3c.dom.NodeList (live where the DOM list is).
package system.Xml;

import org.w3c.dom.NodeList;

import system.Collections.IEnumerator;

public class XmlNodeList
{
	private final NodeList m_list;

	XmlNodeList(NodeList list)
	{
		m_list = list;
	}

	public int get_Count()
	{
		return m_list.getLength();
	}

	public XmlNode Item(int index)
	{
		return XmlNode.Wrap(m_list.item(index));
	}


	public XmlNode get_Item(int index)
	{
		return Item(index);
	}

	public IEnumerator GetEnumerator()
	{
		return new IEnumerator()
		{
			private int m_index = -1;

			public boolean MoveNext()
			{
				if (m_index < m_list.getLength())
				{
					m_index++;
				}
				return m_index < m_list.getLength();
			}

			public Object get_Current()
			{
				// Before MoveNext or after the end this gives null, while .NET's enumerator throws
				// InvalidOperationException.
				return XmlNode.Wrap(m_list.item(m_index));
			}

			public void Reset()
			{
				m_index = -1;
			}
		};
	}
}

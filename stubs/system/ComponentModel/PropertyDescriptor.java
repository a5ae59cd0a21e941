// Stand-in for .NET System.ComponentModel.PropertyDescriptor: describes a named, typed property of a component.
package system.ComponentModel;

import system.Type;

public abstract class PropertyDescriptor
{
	private final String m_name;

	protected PropertyDescriptor(String name, Object[] attributes)
	{
		// the attributes argument is ignored here; .NET keeps them as Attributes
		m_name = name;
	}

	public String get_Name()
	{
		return m_name;
	}

	public abstract Type get_PropertyType();
}

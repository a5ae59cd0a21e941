// Stand-in for .NET System.ComponentModel.PropertyDescriptorCollection: a list of property descriptors.
package system.ComponentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyDescriptorCollection
{
	private final List<PropertyDescriptor> m_list;

	public PropertyDescriptorCollection(PropertyDescriptor[] properties)
	{
		// A null array throws here, where .NET gives an empty collection.
		m_list = new ArrayList<PropertyDescriptor>(Arrays.asList(properties));
	}

	public int Add(PropertyDescriptor value)
	{
		m_list.add(value);
		return m_list.size() - 1;
	}
}

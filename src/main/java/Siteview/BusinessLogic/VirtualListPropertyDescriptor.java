package Siteview.BusinessLogic;

import Siteview.VirtualListIndex;
import Siteview.VirtualListSupportedTypes;

import system.ComponentModel.PropertyDescriptor;
import system.Data.DataRow;
import system.Type;

/**
 * Read-only descriptor that reads one named column, either straight from a DataRow or through a
 * VirtualListIndex.
 */
public class VirtualListPropertyDescriptor extends PropertyDescriptor
{
	// Data members
	private Type m_componentType;
	private Type m_propertyType;
	private VirtualListSupportedTypes m_SupportedType;
	
	// Constructor
	/// <param name="supportedType">The kind of component the descriptor reads from</param>
	/// <param name="s">The column name</param>
	/// <param name="propertyType">The type of the property</param>
	public VirtualListPropertyDescriptor(VirtualListSupportedTypes supportedType, String s, Type propertyType)
	{
		super(s, null);
		// The component type defaults to VirtualListIndex and is replaced by DataRow only in
		// DataRow mode.
		m_componentType = Type.GetType(VirtualListIndex.class.getName());
		m_SupportedType = supportedType;
		if( m_SupportedType == VirtualListSupportedTypes.DataRow )
		{
			m_componentType = Type.GetType(DataRow.class.getName());
		} 
		m_propertyType = propertyType;
	}

	public boolean CanResetValue(Object component)
	{
		return false;
	}
	
	/// <summary>
	/// Get the value for a component
	/// </summary>
	public Object GetValue(Object component)
	{
		// The component must match the supported type given to the constructor, or the cast
		// throws.
		if( m_SupportedType == VirtualListSupportedTypes.DataRow )
		{
			return ((DataRow)component).get_Item(get_Name());
		}
		else
		{
			VirtualListIndex listIndex = (VirtualListIndex)component;
			// The index's owning list supplies the cell for this row index and column name.
			return listIndex.get_List().GetCellData(listIndex.get_Index(), get_Name());
		}
	}
	
	/// None - not implemented
	public void ResetValue(Object component)
	{
	}

	/// None - not implemented
	public void SetValue(Object component, Object value)
	{
	}

	public boolean ShouldSerializeValue(Object component)
	{
		return true;
	}

	/// <summary>
	/// This property returns the type of the component this PropertyDescriptor is
	///                     bound to.  For example, if the Name property is defined in
	///                     class Foo, then componentType is Foo.Class.
	/// </summary>
	/// <returns>A Type that represents the type of component this PropertyDescriptor is bound to.</returns>
	public Type get_ComponentType()
	{
		return m_componentType;
	}

	/**
	 * Always true, in line with SetValue and ResetValue doing nothing.
	 */
	public boolean get_IsReadOnly()
	{
		return true;
	}
    
	public Type get_PropertyType()
	{
		return m_propertyType;
	}
}

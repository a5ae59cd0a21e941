/*
 * Base for objects whose alias, name, description, category and fallback ID come from a
 * DefinitionObject supplied through DefineFromDef. That call must come first, because those
 * getters read the definition without a null check. FromXml parses a string and hands the root
 * element to SerializeFromXml, which here reads only the ID attribute. ToXml creates an XmlWrapper
 * and passes it to SerializeToXml, which writes nothing in this class. The aggregate is built
 * lazily once, through the first factory passed in.
 */
package Siteview.BusinessLogic;

import Siteview.AggregateBase;
import Siteview.DefinitionObject;
import Siteview.ExceptionUtils;
import Siteview.IAggregate;
import Siteview.IAggregateFactory;
import Siteview.Xml.XmlWrapper;

import system.Type;
import system.Xml.XmlDocument;
import system.Xml.XmlElement;

public abstract class MetaObject implements IAggregate
{
    // private variables
    private AggregateBase m_aggregate;
    /**
     * Null until DefineFromDef runs, and getters that delegate to it throw NullPointerException
     * before then.
     */
    private DefinitionObject m_BasicDef;
    /**
     * An empty string means no ID has been read, so get_Id falls back to the definition's ID.
     */
    private String m_strId = "";

    public MetaObject() { }

    public AggregateBase CreateAggregate(IAggregateFactory AggregateFactory)
    {
	// Only the first call uses the factory; later calls return the cached aggregate even if they
	// pass a different factory, unless set_Aggregate has replaced it.
	if (m_aggregate == null)
	{
	    m_aggregate = AggregateFactory.Create(this);
	}	    
	
	return m_aggregate;
    }

    protected void DefineFromDef(DefinitionObject def)
    {
	ExceptionUtils.ThrowIfNullArgument(def, "def", "MetaObject.DefineFromDef");

	m_BasicDef = def;
    }

    public void FromXml(String strXml)
    {
	ExceptionUtils.ThrowIfNullOrEmptyArgument(strXml, "strXml", "MetaObject.FromXml");

	XmlDocument doc = new XmlDocument();

	// LoadXml throws on malformed text, so nothing is changed when parsing fails.
	doc.LoadXml(strXml);

	SerializeFromXml(doc.get_DocumentElement());
    }

    public void SerializeFromXml(XmlElement element)
    {
	// GetAttribute returns an empty string when the ID attribute is absent, and get_Id then falls
	// back to the definition.
	ExceptionUtils.ThrowIfNullArgument(element, "element", "MetaObject.SerializeFromXml");

	// Get the ID property.
	m_strId = element.GetAttribute("ID");
    }

    /**
     * Public and non-final with an empty body, so subclasses can override it to write their
     * content.
     */
    public void SerializeToXml(XmlWrapper xmlWriter)
    {
    }

    /**
     * Xml serializes this object.
     * @return Xml
     */
    public String ToXml()
    {
	XmlWrapper xmlWriter = new XmlWrapper();

	SerializeToXml(xmlWriter);

	return xmlWriter.GetXml();
    }

    // ################################################################ //
    // Property definitions follow
    // ################################################################ //

    /**
     * The AggregateBase object associated with this instance.
     * @return AggregateBase
     */
    public AggregateBase get_Aggregate()
    {
	return m_aggregate;
    }

    public void set_Aggregate(AggregateBase value){
	m_aggregate = value;
    }

    /**	 
     Aggregate Class Name
     */
    public String get_AggregateClassName()
    {
	// The name is resolved from the runtime subclass. For example, a subclass named
	// Siteview.BusinessLogic.Foo yields "Foo".
	Type aggregateType = Type.GetType(getClass().getName());

	return aggregateType.get_Name();
    }

    public String get_Alias()
    {
	return get_BasicDef().get_Alias();
    }

    /**
     * This object's basic definition.
     * @return DefinitionObject
     */
    public DefinitionObject get_BasicDef()
    {
	return m_BasicDef;
    }

    public String get_CategoryAsString()
    {
	return get_BasicDef().get_CategoryAsString();
    }

    public String get_Description()
    {
	return get_BasicDef().get_Description();
    }

     /**
      * Returns the ID read from Xml, or the basic definition's ID when none was read.
      * @return ID
      */
    public String get_Id()
    {
	if (!m_strId.equals(""))
	    return m_strId;

	return m_BasicDef.get_Id(); 
    }  

    public String get_Name()
    {
	return get_BasicDef().get_Name();
    }

    public void set_Name(String value)
    {
	// The definition is stored by reference in DefineFromDef, so any other holder of the same
	// DefinitionObject sees the new name.
	get_BasicDef().set_Name(value);
    }

}

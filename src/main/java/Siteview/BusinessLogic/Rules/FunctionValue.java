package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SiteviewValue;
import Siteview.Xml.FunctionCategory;
import Siteview.Xml.ValueFrom;
import Siteview.Xml.XmlSystemFunctionCategory;

/** 
 Provides access to Siteview system functions within Rules.
*/
public class FunctionValue extends LiteralValue
{
/** 
 <p/>
 For more details on available functions, 
    see the {@link FunctionCategory} documentation.
*/	
	public FunctionValue(BllOrchestrator orch)
	{
		super(orch);
	}
/**  
 Constructs a FunctionValue object using the specified function name.

 For more details on available functions, 
    see the {@link FunctionCategory} documentation.

 @param strFunction name of requested system function
*/		
	public FunctionValue(BllOrchestrator orch, String strFunction)
	{
		super(orch, strFunction);
		// The category is derived from the name here so that get_FunctionType matches the stored
		// function name from construction on.
		m_function = XmlSystemFunctionCategory.ToCategory(strFunction);
	}
	
	@Override
	protected void CopyContents(AggregateDef ad)
	{
		super.CopyContents(ad);
		FunctionValue other = (FunctionValue)ad;
		              
		ExceptionUtils.ThrowIfNullArgument(other, "def", "FunctionValue.CopyContents");
		m_function = other.m_function;
	}
	
	@Override
	public void Deserialize(DefSerializer serial)
	{
		String strValue = "";
        String[] OutputParameter = new String[1];
		serial.GetCoreProperty(OutputParameter);
		strValue = OutputParameter[0];

		// SetValue restores both the name and the category without calling ConfirmEditMode or
		// marking the definition dirty, unlike set_FunctionName.
		SetValue(strValue);
	}
	
	@Override
	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		RuleDef rule = GetRule();
		// If no system function rule exists under this name, the result is an empty string value
		// rather than null.
		if (rule == null)
		{
			return new SiteviewValue("");
		}
		return rule.EvaluateToSiteviewValue(evalBundle);
	}
	
/** 
 Get the system function rule definition for the specified function.
 
 @return system function rule
*/
	public RuleDef GetRule()
	{
		return RuleDef.GetSystemFunction(super.get_Orchestrator(), get_FunctionName());
	}
	
    @Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// Writes the From marker with the FUNCTION tag, then the name. Deserialize reads back only
		// the name and re-derives the category from it.
		serial.SetCoreProperty(m_tags.From, m_tags.Function);
		serial.SetCoreProperty(get_FunctionName());
		return serial;
	}
	
	void SetValue(String strValue)
	{
		super.SetValue(new SiteviewValue(strValue));
		m_function = XmlSystemFunctionCategory.ToCategory(strValue);
	}
	
	public static String get_ClassName()
	{
		return "FunctionValue";
	}
	
	@Override
	public int get_DataType()
	{
	    RuleDef rule = GetRule();
	    // The fallback data type is 4, used when no rule exists for the name. Otherwise the rule
	    // is evaluated with a null bundle only to read the type of its result.
	    int text = 4;
	    
	    if (rule != null)
	    {
	        text = rule.EvaluateToSiteviewValue(null).get_DataType();
	    }
	    return text;
	}
	
/**  
 Get the name of the specified system function.

 For more details on available functions, 
    see the {@link FunctionCategory} documentation.

 @return name of system function
*/
	public String get_FunctionName()
	{
		return get_Value().toString();
	}
	public void set_FunctionName(String value)
	{
		// Changing the name requires edit mode. The category is re-derived from the new name and
		// the definition is marked dirty.
		ConfirmEditMode();
		set_Value(new SiteviewValue(value));
		m_function = XmlSystemFunctionCategory.ToCategory(value);
		SetDefDirty(true);
	}
	
/** 
 Return the category of function being used.
 
 <p/>
 For more details on available functions, 
    see the {@link FunctionCategory} documentation.
 
 @return the function's category
*/
	public FunctionCategory get_FunctionType()
	{
		return m_function;
	}
	
	@Override
	public Boolean get_IsSingleton()
	{
		return true;
	}
	
	@Override
	public String get_SerializableValue()
	{
		return get_FunctionName();
	}
	
	@Override
	public String get_SerializeClassName()
	{
		return m_tags.Value;
	}
	
	@Override
	public ValueFrom get_ValueType()
	{
		return ValueFrom.Function;
	}
	
	/**
	 * Stays None until a name is set through a constructor, SetValue or set_FunctionName.
	 */
	private FunctionCategory m_function = FunctionCategory.None;
	
	
	private class Tags
	{
		  public String From = "From";
	      public String Function = "FUNCTION";
	      public String Value = "Value";
	}
	
	private Tags m_tags = new Tags();
}

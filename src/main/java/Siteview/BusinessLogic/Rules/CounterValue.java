package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.AggregateDef;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.IValidationSources;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.IDefinition;
import Siteview.NamedReferenceCorrection;
import Siteview.SiteviewValue;
import Siteview.Xml.ValueFrom;

import clr.System.StringStaticWrapper;

/** 
 A value taken from a named counter.
*/
public class CounterValue extends LiteralValue
{

	/** 
	 The constructor.
	 
	 @param orch The caller's orchestrator.
	*/
	public CounterValue(BllOrchestrator orch)
	{
		super(orch);
	}

	/** 
	 The constructor.
	 
	 @param orch The caller's orchestrator.
	 @param strCounterName The name of the counter to retrieve the value from.
	*/
	public CounterValue(BllOrchestrator orch, String strCounterName)
	{
		super(orch, strCounterName);
	}

	/** 
	 Copies the contents from the specified AggregateDef into this instance.
	 
	 @param ad The source AggregateDef.
	*/
	protected void CopyContents(AggregateDef ad)
	{
		super.CopyContents(ad);

		// CounterValue adds no state of its own, because the counter name lives in the base value.
		// The copy only checks that the source cast to a CounterValue is not null.
		CounterValue o = (CounterValue)( ad);

		ExceptionUtils.ThrowIfNullArgument(o, "def", "CounterValue.CopyContents");
	}

	/** 
	 Corrects the name data within the AggregateDef.
	 
	 @param correction Holds correction data.
	 @param bJustCollect Indicates if only data should be collected and no data corrected.
	*/
	public void CorrectNamedReference(NamedReferenceCorrection correction, Boolean bJustCollect)
	{
		super.CorrectNamedReference(correction, bJustCollect);

		if (correction.get_TypeOfReference() == NamedReferenceCorrection.ReferenceType.Counter)
		{
			// Counter names are matched ignoring case, so "Orders" and "ORDERS" refer to the same
			// counter.
			if (StringStaticWrapper.Compare(get_Counter(), correction.get_OldValue(), true) == 0)
			{
				// The reference is recorded even in collect-only mode. The rename happens only
				// when bJustCollect is false.
				correction.AddReferencedDefinition(this);

				if (!bJustCollect)
				{
					set_Counter(correction.get_NewValue());
				}
			}
		}
	}

	/** 
	 Deserializes the CounterValue from the specified XML.
	 
	 @param serial Serializer to read from.
	*/
	public void Deserialize(DefSerializer serial)
	{
		// Only the core text is read, and it becomes the counter name. The base deserialization is
		// not called, so no base attributes are restored.
		String strValue = "";

		String[] valueBuffer = new String[1];
		serial.GetCoreProperty(valueBuffer);
		strValue = valueBuffer[0];

		SetValue(strValue);
	}

	/** 
	 Returns the next value of the named counter.
	*/
	public SiteviewValue GetSiteviewValue(EvaluationBundle evalBundle)
	{
		// Every call asks the counter service for the next value and nothing is cached, so two
		// evaluations make two calls.
		return new SiteviewValue(super.get_Orchestrator().get_CounterService().GetNextCounterValue(get_Counter()));
	}

	/** 
	 Serializes the CounterValue to an XML document.
	 
	 @param serial Serializer used to write data out.
	 @return Returns a DefSerializer containing serialized data.
	*/
	public DefSerializer Serialize(DefSerializer serial)
	{
		// The "From" = "Counter" property marks the value source, and the core text carries the
		// counter name that Deserialize reads back.
		serial.SetCoreProperty("From", "Counter");

		serial.SetCoreProperty(get_Counter());

		return serial;
	}

	void SetValue(String strValue)
	{
		super.SetValue(new SiteviewValue(strValue));
	}

	/** 
	 Validates the contents of this instance.
	 
	 @param parentDef The parent definition creating the validation.
	 @param valSource Points to the source object performing the validation.
	 @return Whether the object is valid or not.
	*/
	public Boolean Validate(IDefinition parentDef, IValidationSources valSource)
	{
		super.Validate(parentDef, valSource);

		return !super.get_MessageList().get_HasErrorsOrWarnings();
	}

	private class Tags
	{
		public String Value = "Value";
		public String From = "From";
		public String Counter = "Counter";
	}

	/** 
	 The name of the class used for XML serialization.
	*/
	public static String get_ClassName()
	{
		return "CounterValue";
	}

	/** 
	 The name of the counter to retrieve the value from.
	*/
	public String get_Counter()
	{
		// The counter name is the string form of the base value. set_Counter and SetValue both
		// store it there.
		return get_Value().toString();
	}

	public void set_Counter(String value)
	{
		// Renaming requires edit mode and marks the definition dirty. This is the setter
		// CorrectNamedReference uses for the new name.
		ConfirmEditMode();

		set_Value(new SiteviewValue(value));

		SetDefDirty(true);
	}

	/** 
	 Identifies the data type of the value.
	*/
	public int get_DataType()
	{
		return 4;
	}

	/** 
	 Returns serializable information relative to the value.
	*/
	public String get_SerializableValue()
	{
		return get_Counter();
	}

	/** 
	 Returns the Value tag.
	*/
	public String get_SerializeClassName()
	{
		return "Value";
	}

	/** 
	 Identifies the type of value this instance represents.
	*/
	public ValueFrom get_ValueType()
	{
		return ValueFrom.Counter;
	}
}

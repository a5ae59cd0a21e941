/*
 * Holds four permission flags for a relationship (cardinality, constraint, roll-up and rule-based
 * properties) on top of the general rights from BllDefRights. Each flag starts true and
 * ResetRights sets it back to true. Each getter combines its flag with the base AllowChanges
 * switch, so a flag reports true only when both are true. Setters confirm the base edit condition
 * before writing and then mark the definition dirty. Serialize and Deserialize handle the flags as
 * general properties, each under its own tag with a "Value" entry, and only when the base allows
 * permissions to be set.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.SerializableDef;

public class RelationshipDefRights extends BllDefRights
{
	private class Tags
	{
		public String AllowChangeCardinality = "AllowChangeCardinality";
		public String AllowChangeConstraint = "AllowChangeConstraint";
		public String AllowChangeRollUp = "AllowChangeRollUp";
		public String AllowChangeRuleBasedProperties = "AllowChangeRuleBasedProperties";
		public String Value = "Value";
	}

	/**
	 * Backing flag for get_AllowChangeCardinality; the constructor overwrites the false
	 * initializer with true, as it does for the three flags below.
	 */
	private Boolean m_bAllowChangeCardinality=false;

	private Boolean m_bAllowChangeConstraint=false;

	private Boolean m_bAllowChangeRollUp=false;

	private Boolean m_bAllowChangeRuleBasedProperties=false;

	public RelationshipDefRights(SerializableDef parentDef)
	{
		super(parentDef);
		m_bAllowChangeCardinality = true;
		m_bAllowChangeConstraint = true;
		m_bAllowChangeRollUp = true;
		m_bAllowChangeRuleBasedProperties = true;
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		// Base contents are copied first; a null def passes the cast and is rejected by the check,
		// while a def of another type fails at the cast.
		super.CopyContents(def, defOwner);
		RelationshipDefRights o = (RelationshipDefRights) def;
		ExceptionUtils.ThrowIfNullArgument(o, "def", "RelationshipDefRights.CopyContents");
		m_bAllowChangeCardinality = o.m_bAllowChangeCardinality;
		m_bAllowChangeConstraint = o.m_bAllowChangeConstraint;
		m_bAllowChangeRollUp = o.m_bAllowChangeRollUp;
		m_bAllowChangeRuleBasedProperties = o.m_bAllowChangeRuleBasedProperties;
	}

	@Override
	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		// When permissions cannot be set, the flags keep their current values instead of being
		// read from the stream.
		if (super.get_AllowPermissionsToBeSet())
		{
			// One-element arrays serve as out parameters for GetGeneralProperty, and each value
			// read replaces its field.
			Boolean[] bAllowChangeCardinality = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeCardinality", "Value", bAllowChangeCardinality);
			m_bAllowChangeCardinality = bAllowChangeCardinality[0];
			Boolean[] bAllowChangeConstraint = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeConstraint", "Value", bAllowChangeConstraint);
			m_bAllowChangeConstraint = bAllowChangeConstraint[0];
			Boolean[] bAllowChangeRollUp = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeRollUp", "Value", bAllowChangeRollUp);
			m_bAllowChangeRollUp = bAllowChangeRollUp[0];
			Boolean[] bAllowChangeRuleBasedProperties = new Boolean[1];
			serial.GetGeneralProperty("AllowChangeRuleBasedProperties", "Value", bAllowChangeRuleBasedProperties);
			m_bAllowChangeRuleBasedProperties = bAllowChangeRuleBasedProperties[0];
		}
	}

	@Override
	protected void ResetRights()
	{
		super.ResetRights();
		m_bAllowChangeCardinality = true;
		m_bAllowChangeConstraint = true;
		m_bAllowChangeRollUp = true;
		m_bAllowChangeRuleBasedProperties = true;
	}

	@Override
	public DefSerializer Serialize(DefSerializer serial)
	{
		// When permissions cannot be set, neither the base rights nor these flags are written, and
		// serial comes back unchanged.
		if (super.get_AllowPermissionsToBeSet())
		{
			serial = super.Serialize(serial);
			serial.SetGeneralProperty("AllowChangeCardinality", "Value", m_bAllowChangeCardinality);
			serial.SetGeneralProperty("AllowChangeConstraint", "Value", m_bAllowChangeConstraint);
			serial.SetGeneralProperty("AllowChangeRollUp", "Value", m_bAllowChangeRollUp);
			serial.SetGeneralProperty("AllowChangeRuleBasedProperties", "Value", m_bAllowChangeRuleBasedProperties);
		}
		return serial;
	}

	public String get_AggregateClassName()
	{
		return "RelationshipDefRights";
	}

	public Boolean get_AllowChangeCardinality()
	{
		// Example: with this flag true but base AllowChanges false, the result is false; the raw
		// field is only visible through serialization and copying.
		return m_bAllowChangeCardinality && super.get_AllowChanges();
	}

	public void set_AllowChangeCardinality(Boolean value)
	{
		// The base edit condition is checked before the field is written and the definition is
		// marked dirty; the other three setters follow the same order.
		super.ConfirmEditCondition();
		m_bAllowChangeCardinality = value;
		SetDefDirty(true);
	}

	public Boolean get_AllowChangeConstraint()
	{
		return m_bAllowChangeConstraint && super.get_AllowChanges();
	}

	public void set_AllowChangeConstraint(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeConstraint = value;
		SetDefDirty(true);
	}

	public Boolean get_AllowChangeRollUp()
	{
		return m_bAllowChangeRollUp && super.get_AllowChanges();
	}

	public void set_AllowChangeRollUp(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeRollUp = value;
		SetDefDirty(true);
	}

	public Boolean get_AllowChangeRuleBasedProperties()
	{
		return m_bAllowChangeRuleBasedProperties && super.get_AllowChanges();
	}

	public void set_AllowChangeRuleBasedProperties(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeRuleBasedProperties = value;
		SetDefDirty(true);
	}

	public static String get_ClassName()
	{
		return "RelationshipDefRights";
	}
}

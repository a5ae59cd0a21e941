/*
 * Holds a text field definition's permission to change its length, plus minimum and maximum
 * bounds, stored as "AllowChangeLength" general properties. These are read and written only when
 * the base get_AllowPermissionsToBeSet is true. Otherwise Serialize returns the serializer
 * untouched, skipping even the base serialization. The effective permission also requires the base
 * AllowChanges. Setters pass ConfirmEditCondition before changing a value and marking the
 * definition dirty.
 */
package Siteview.BusinessLogic;

import Siteview.DefSerializer;
import Siteview.SerializableDef;

public class TextFieldDefRights extends FieldDefRights
{
	private Boolean m_bAllowChangeLength = false;
	private Integer m_nMaximum = 0;
	private Integer m_nMinimum = 0;

	public TextFieldDefRights(SerializableDef parentDef)
	{
		super(parentDef);
		// New rights allow length changes, overriding the field initializer; ResetRights returns
		// to the same defaults.
		m_bAllowChangeLength = true;
	}

	protected void CopyContents(SerializableDef sdSource, SerializableDef sdParent)
	{
		super.CopyContents(sdSource, sdParent);
		// A source of another type copies only the base contents and leaves these values as they
		// are.
		TextFieldDefRights defSource = sdSource instanceof TextFieldDefRights ? (TextFieldDefRights)sdSource : null;
		if (defSource != null)
		{
			m_bAllowChangeLength = defSource.m_bAllowChangeLength;
			m_nMinimum = defSource.m_nMinimum;
			m_nMaximum = defSource.m_nMaximum;
		}
	}

	public void Deserialize(DefSerializer ds)
	{
		super.Deserialize(ds);

		// When permissions cannot be set, these values keep their current contents instead of
		// being read.
		if (super.get_AllowPermissionsToBeSet())
		{
			Boolean[] allowChangeLength = new Boolean[1];
			ds.GetGeneralProperty("AllowChangeLength", "Value", allowChangeLength);
			m_bAllowChangeLength = allowChangeLength[0];

			Integer[] min = new Integer[1];
			ds.GetGeneralProperty("AllowChangeLength", "Min", min);
			m_nMinimum = min[0];

			Integer[] max = new Integer[1];
			ds.GetGeneralProperty("AllowChangeLength", "Max", max);
			m_nMaximum = max[0];
		}
	}

	protected void ResetRights()
	{
		super.ResetRights();
		m_bAllowChangeLength = true;
		m_nMaximum = 0;
		m_nMinimum = 0;
	}

	public DefSerializer Serialize(DefSerializer ds)
	{
		if (super.get_AllowPermissionsToBeSet())
		{
			ds = super.Serialize(ds);
			ds.SetGeneralProperty("AllowChangeLength", "Value", m_bAllowChangeLength);
			ds.SetGeneralProperty("AllowChangeLength", "Min", m_nMinimum);
			ds.SetGeneralProperty("AllowChangeLength", "Max", m_nMaximum);
		}

		return ds;
	}

	public String get_AggregateClassName()
	{
		return "TextFieldDefRights";
	}

	public Boolean get_AllowChangeLength()
	{
		// A stored true still yields false when the base disallows changes.
		return (m_bAllowChangeLength && super.get_AllowChanges());
	}

	public void set_AllowChangeLength(Boolean value)
	{
		super.ConfirmEditCondition();
		m_bAllowChangeLength = value;
		SetDefDirty(true);
	}

	public static String get_ClassName()
	{
		return "TextFieldDefRights";
	}

	public Integer get_Maximum()
	{
		return m_nMaximum;
	}

	public void set_Maximum(Integer value)
	{
		super.ConfirmEditCondition();
		m_nMaximum = value;
		SetDefDirty(true);
	}

	public Integer get_Minimum()
	{
		return m_nMinimum;
	}

	public void set_Minimum(Integer value)
	{
		super.ConfirmEditCondition();
		m_nMinimum = value;
		SetDefDirty(true);
	}

	/**
	 * Tag names for the serialized form: Maximum maps to "Max" and Minimum to "Min".
	 */
	private class Tags
	{
		public String AllowChangeLength;
		public String Maximum;
		public String Minimum;
		public String Value;

		Tags()
		{
			this.AllowChangeLength = "AllowChangeLength";
			this.Maximum = "Max";
			this.Minimum = "Min";
			this.Value = "Value";
		}
	}
}

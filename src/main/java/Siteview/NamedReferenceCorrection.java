package Siteview;

import system.Collections.ArrayList;
import system.Collections.ICollection;

// A rename to carry through every definition that refers to the renamed item by name; while
// collecting, each definition that holds such a reference adds itself.
public class NamedReferenceCorrection
{
	public enum ReferenceType
	{
		BusinessObject,
		BusinessObjectStorageName,
		Field,
		FieldStorageName,
		Relationship,
		NamedRule,
		Token,
		Counter,
		Layout,
		Dashboard
	}

	private final ReferenceType m_type;
	private final String m_strOldValue;
	private final String m_strNewValue;
	private final ArrayList m_alReferencedDefinitions = new ArrayList();

	public NamedReferenceCorrection(ReferenceType type, String strOldValue, String strNewValue)
	{
		m_type = type;
		// Null values become "", so callers comparing old and new names never meet null.
		m_strOldValue = (strOldValue == null) ? "" : strOldValue;
		m_strNewValue = (strNewValue == null) ? "" : strNewValue;
	}

	public ReferenceType get_TypeOfReference()
	{
		return m_type;
	}

	public String get_OldValue()
	{
		return m_strOldValue;
	}

	public String get_NewValue()
	{
		return m_strNewValue;
	}

	public void AddReferencedDefinition(SerializableDef def)
	{
		// Each definition is kept once, in the order it was first added. Null is ignored.
		if (def != null && !m_alReferencedDefinitions.Contains(def))
			m_alReferencedDefinitions.Add(def);
	}

	public ICollection get_ReferencedDefinitions()
	{
		// This is the list itself, not a copy, so additions through it change this correction.
		return m_alReferencedDefinitions;
	}
}

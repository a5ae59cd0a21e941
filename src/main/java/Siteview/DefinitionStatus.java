package Siteview;

// The status of a referenced definition found during validation, with the status of its owner
// (e.g. the business object of a field).
public class DefinitionStatus
{
	private DefStatus m_status;
	private IDefinition m_definition;
	/**
	 * May be null; stored exactly as given to the constructor.
	 */
	private DefinitionStatus m_parentStatus;

	public DefinitionStatus(DefStatus status, IDefinition definition, DefinitionStatus parentStatus)
	{
		m_status = status;
		m_definition = definition;
		m_parentStatus = parentStatus;
	}

	public DefStatus get_Status()
	{
		return m_status;
	}

	public IDefinition get_Definition()
	{
		return m_definition;
	}

	/**
	 * Only the definition can be replaced; status and parent are fixed at construction.
	 */
	public void set_Definition(IDefinition value)
	{
		m_definition = value;
	}

	public DefinitionStatus get_ParentStatus()
	{
		return m_parentStatus;
	}
}

package Siteview;

// The state of an object saved before a change: its value and its dirty and scuffed flags.
public class RollbackInfo
{
	private final IRollback m_target;
	private final Object m_targetValue;
	private final Boolean m_bDirty;
	private final Boolean m_bScuffed;

	/**
	 * The value and flags are fixed here. Putting them back on the target is left to the caller,
	 * and the flags may be null.
	 */
	public RollbackInfo(IRollback target, Object targetValue, Boolean bDirty, Boolean bScuffed)
	{
		m_target = target;
		m_targetValue = targetValue;
		m_bDirty = bDirty;
		m_bScuffed = bScuffed;
	}

	public IRollback get_Target()
	{
		return m_target;
	}

	public Object get_TargetValue()
	{
		return m_targetValue;
	}

	public Boolean get_Dirty()
	{
		return m_bDirty;
	}

	public Boolean get_Scuffed()
	{
		return m_bScuffed;
	}
}

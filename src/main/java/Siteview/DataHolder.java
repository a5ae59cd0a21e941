package Siteview;

/** Data kept for a while: its time to live is in seconds (0: it does not expire). */
public abstract class DataHolder
{
	private Integer m_nTimeToLive;

	public DataHolder()
	{
		// A holder made without a time to live gets 0, so it never expires.
		this(0);
	}

	public DataHolder(Integer nTimeToLive)
	{
		m_nTimeToLive = nTimeToLive;
	}

	public Integer get_TimeToLive()
	{
		return m_nTimeToLive;
	}
}

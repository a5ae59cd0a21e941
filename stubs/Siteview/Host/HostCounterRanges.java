// Stand-in for the caller's counter range service (Siteview.ICounterRangeManagementService): reserves, for each
// login, the next range of nRangeSize counter values, and tells which range a login holds.
package Siteview.Host;

import java.util.HashMap;
import java.util.Map;

import Siteview.ICounterRangeManagementService;

public class HostCounterRanges implements ICounterRangeManagementService
{
	private final Map<String, long[]> m_ranges = new HashMap<String, long[]>();
	private long m_nNextStart = 1;

	public synchronized void CreateRanges(String[] loginIdList, Double dFillRatio, Integer nRangeSize)
	{
		for (String strLoginId : loginIdList)
		{
			m_ranges.put(strLoginId, new long[] { m_nNextStart, m_nNextStart + nRangeSize });
			m_nNextStart += nRangeSize;
		}
	}

	// The first value and the end (exclusive) of the range a login holds, or null.
	public synchronized long[] GetRange(String strLoginId)
	{
		return m_ranges.get(strLoginId);
	}
}

package Siteview;

/**
 * Reserves ranges of counter values for the given logins.
 */
public interface ICounterRangeManagementService
{
	/**
	 * Reserves a range of nRangeSize counter values for the listed logins.
	 */
	void CreateRanges(String[] loginIdList, Double dFillRatio, Integer nRangeSize);
}

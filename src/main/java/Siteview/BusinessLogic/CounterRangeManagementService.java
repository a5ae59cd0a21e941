/*
 * Forwards requests to create counter ranges to the ICounterRangeManagementService given to its
 * constructor, adding no logic of its own.
 */
package Siteview.BusinessLogic;

import Siteview.ICounterRangeManagementService;

public class CounterRangeManagementService {

	private ICounterRangeManagementService m_iCounterRangeMgmtService = null;

	public CounterRangeManagementService(
			ICounterRangeManagementService iCounterRangeMgmtService) {
		m_iCounterRangeMgmtService = iCounterRangeMgmtService;
	}

	/**
	 * The login ids, fill ratio and range size pass through unchanged to the wrapped service.
	 */
	public void CreateRanges(String[] loginIdList, Double dFillRatio,
			Integer nRangeSize) {
		m_iCounterRangeMgmtService.CreateRanges(loginIdList, dFillRatio,
				nRangeSize);
	}
}

package com.ibm.license.mgmt.srvfrontend.service;

import java.util.Map;

/**
 * This interface provides methods of retrieving aspects related to report groups.
 */
public interface IReportGroupService {
	/**
	 * Returns a Map containing the report group id as key and the monthly_aggregation_enabled as value.
	 * 
	 * @return
	 * @throws ServiceException
	 */
	public Map<Long, Boolean> getAggregationEnabledForAllReportGroup() throws ServiceException;

	/**
	 * Update the monthly_aggregation_enabled field for a report group
	 * 
	 * @param reportGroupId
	 * @param monthlyAggregationEnabled
	 * @throws ServiceException
	 */
	public void setAggregateEnabledForReportGroup(long reportGroupId, boolean monthlyAggregationEnabled) throws ServiceException;

	/**
	 * Returns a Map containing the report group id as key and if it is scheduled for automatic bundling as value
	 * @return
	 * @throws ServiceException
	 */
	public Map<Long, Boolean> getAutoBundlingScheduledForAllReportGroup() throws ServiceException;

	/**
	 * Update the autobundling_scheduled field for the given report group
	 * @param reportGroupId
	 * @param isScheduled
	 * @throws ServiceException
	 */
	public void setAutoBundlingScheduledForReportGroup(long reportGroupId, boolean isScheduled) throws ServiceException;

	/**
	 * Checks if the given report group exists
	 * 
	 * @param reportGroupId
	 *        A report group id
	 * @return <code>true</code> if the report group with the given exists, <code>false</code> otherwise
	 * @throws ServiceException
	 */
	public boolean reportGroupExists(long reportGroupId) throws ServiceException;
}

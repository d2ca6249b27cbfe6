package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TimePeriodLockDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * TimePeriodLockBO: Business Object.
 * Handles access to the TIME_PERIOD_LOCK table.
 */
public class TimePeriodLockBO extends BO {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " + 
    "All rights reserved.";

	// ----------------------------------------------------------------------------
	
	/**
	 * Checks if the given time period is locked or not.
	 * The time period is locked if there exists any other time period that the
	 *  intersection between them equals to one time period.
	 * @param customerId The customer ID.
	 * @param timePeriodBegin The beginning of the time period.
	 * @param timePeriodEnd The end of the time period.
	 * @return true if the time period is locked, false otherwise.
	 * @throws SlmException 
	 */
	public static boolean isTimePeriodLocked(long customerId, 
			Date timePeriodBegin, Date timePeriodEnd) throws SlmException {
		return DAOFactory.getTimePeriodLockDAO().isTimePeriodLocked(customerId, 
				timePeriodBegin, timePeriodEnd);
	}
	
	/**
	 * Checks if there are to any time period that is locked.
	 * 
	 * @return <code>true</code> if there is a locked time period in the system, 
	 * <code>false</code> otherwise.
	 * @throws SlmException
	 *             In case an error occurred in accessing the DB.
	 */
	public static boolean isAnyTimePeriodLocked() throws SlmException {
		return DAOFactory.getTimePeriodLockDAO().isAnyTimePeriodLocked();
	}
	
	// ----------------------------------------------------------------------------

	/**
	 * Lock the report's time range.
	 * The report must be already inserted to the DB.
	 * If it is already locked, an exception will be thrown.
	 * @param reportId The report's ID (either manual or IBM).
	 * @throws SlmException if the time period locked or in any other problem.
	 */
	public static void lockTimePeriodForReport(long reportId) throws SlmException
	{
		// The report is always loaded as an IBMReportBO, whether the ID belongs to a manual or an
		// IBM report.
		IBMReportBO reportBO = new IBMReportBO();
		reportBO.load(reportId);
		lockTimePeriodForReport(reportBO);
	}

	/**
	 * Lock the report's time range.
	 * If it is already locked, an exception will be thrown.
	 * @param reportBO The report's business object.
	 * @throws SlmException if the time period locked or in any other problem.
	 */
	public static void lockTimePeriodForReport(IBMReportBO reportBO)
			throws SlmException {
		// The lock row is keyed by the report ID and covers the report's customer and period.
		TimePeriodLockDAO.TimePeriodLockVO vo = createLockForReport(reportBO);
		
		TimePeriodLockDAO dao = DAOFactory.getTimePeriodLockDAO();
		
		// An existing lock on an overlapping period for the same customer refuses this one with
		// CODIF8106E, and nothing is inserted.
		if (isTimePeriodLocked(reportBO.getCustomerId(), reportBO.getPeriodBegin(), reportBO.getPeriodEnd())) {
			throw new SlmException("CODIF8106E");
		}
		
		dao.insert(vo);
		
	}

	/**
	 * Un-lock the report's time range.
	 * The report must be already inserted to the DB.
	 * @param reportId The report's ID (either manual or IBM).
	 * @throws SlmException In case of error.
	 */
	public static void unlockTimePeriodForReport(long reportId) throws SlmException
	{
		IBMReportBO reportBO = new IBMReportBO();
		reportBO.load(reportId);
		unlockTimePeriodForReport(reportBO);
	}

	/**
	 * Un-lock the report's time range.
	 * @param reportBO The report's business object.
	 * @throws SlmException In case of error.
	 */
	public static void unlockTimePeriodForReport(IBMReportBO reportBO)
			throws SlmException {
		// 1. Create a key VO
		TimePeriodLockDAO.TimePeriodLockVO vo = createLockForReport(reportBO);
		
		// 2. Remove from DB
		TimePeriodLockDAO dao = DAOFactory.getTimePeriodLockDAO();
		
		// The row to delete is identified from the report's ID, customer and period. The report
		// must therefore carry the same values it had when it was locked.
		dao.delete(vo);
		
	}	

	/**
	 * Check if the report's period is locked.
	 * @param reportId The report's ID. 
	 * @return true if the report's period is locked, false otherwise.
	 * @throws SlmException if there is a problem retrieving the report details.
	 */
	public static boolean isReportPeriodLocked(long reportId) throws SlmException
	{
		// load returns the loaded object, which is used directly here.
		IBMReportBO reportBO = new IBMReportBO().load(reportId);
		
		TimePeriodLockDAO dao = DAOFactory.getTimePeriodLockDAO();

		// This uses the DAO's isReportLocked query, not the isTimePeriodLocked check used when
		// locking.
		return dao.isReportLocked(reportBO.getCustomerId(), reportBO.getPeriodBegin(), reportBO.getPeriodEnd());
	}


	// ============================================================================

	/**
	 * Create a DB key value object that identifies an entry in TimePeriodLock table
	 * that corresponds to the given report.
	 * This entry does not need to exist in the DB prior to this operation.
	 * @param reportBO The report business object.
	 * @return A TimePeriodLockVO that identifies the time period of the given report.
	 */
	private static TimePeriodLockDAO.TimePeriodLockVO createLockForReport(IBMReportBO reportBO) {
		TimePeriodLockDAO.TimePeriodLockVO vo = new TimePeriodLockDAO.TimePeriodLockVO();
		// Using the report ID as the lock OID ties each lock row to one report.
		vo.setOid(reportBO.getReportId());
		vo.setCustomerId(reportBO.getCustomerId());
		vo.setStartDate(reportBO.getPeriodBegin());
		vo.setEndDate(reportBO.getPeriodEnd());
		return vo;
	}

}

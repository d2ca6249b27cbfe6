package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * 
 * Utils for checking.
 *
 */
public class CheckingUtils {
	
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Checks if passed report is being signed on current time
	 * @throws SlmException if yes
	 */
	public static void validateReportNotBeingSigned(long reportId) throws SlmException {
		// Checks the window from the first unsigned date up to now. If any lock overlaps it,
		// CODIF8107E is thrown.
		Date startDate = IBMReportBO.getFirstNotSignedDate(reportId);
		Date endDate = new Date();
		
		if (TimePeriodLockBO.isTimePeriodLocked(reportId, startDate, endDate)) {
			throw new SlmException("CODIF8107E");
		}
	}
	
	/**
	 * Checks is catalog being imported
     *
	 * @throws SlmException if yes
	 */
	public static void validateCatalogNotBeingImported() throws SlmException {
	    // Throws CODIF8119E while the catalog write lock is held.
	    if (CatalogReadWriteCoordinator.isWriteAcquired()) {
	      throw  new SlmException("CODIF8119E"); 
	    }
	}

}

/*
 * Fetches scan history report rows for a period. The two bounds are millisecond counts that are
 * turned into Timestamps, and the DAO's rows are returned as they are, without wrapping them in
 * business objects.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SwScanHistoryReportDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Timestamp;
import java.util.List;

public class SwScanHistoryReportBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	public static List<SwScanHistoryReportDAO.SwScanHistoryReportVO> getSwScanHistory(long periodFrom, long periodTo) throws SlmException {
		return DAOFactory.getSwScanHistoryReportDAO().
			getSwScanHistory(new Timestamp(periodFrom), new Timestamp(periodTo));
	}
}

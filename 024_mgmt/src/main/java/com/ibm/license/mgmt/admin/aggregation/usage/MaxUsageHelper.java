package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Helper for the aggregated MAX usage data.
 */
public class MaxUsageHelper {

    /* (non-Javadoc) */
    /* MEMBERS */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";

	/**
	 * Removes every MAX row of one day so that the day can be aggregated again from scratch.
	 */
	private static String SQL_CLEAN_USAGE_AGGR_MAX = 
		   "DELETE FROM adm.usage_aggr_max WHERE date = ? ";
    
    /* (non-Javadoc) */
    /* PUBLIC STATIC PRIVATE METHODS */    
    
   	/**
   	 * Clear partially aggregated data of the given day
   	 * @param dateValue day to clear
   	 * @param conn DB connection
   	 * @throws SlmException
   	 */
	public static void clearPartiallyAggregatedData(DateValue dateValue, Connection conn) throws SlmException {
		
		PreparedStatement clearStmt = null;
		
		try {
			
			clearStmt = conn.prepareStatement(SQL_CLEAN_USAGE_AGGR_MAX);
			// The key is the GMT midnight of dateValue, so any time within that GMT day clears the
			// same rows.
			DB2Utility.setDay(clearStmt, 1, dateValue.getGmtLastMidNightDate());
			
			clearStmt.executeUpdate();
			
		} catch (SQLException sqlEx) {
			// Converted without tracing. The statement is still closed in finally.
			throw SqlUtility.sqlToSlmException(sqlEx);
		} finally {
		    DB2Utility.close(clearStmt);
		}		
	} // end of clearPartiallyAggregatedData()
    
} // end of MaxUsageHelper

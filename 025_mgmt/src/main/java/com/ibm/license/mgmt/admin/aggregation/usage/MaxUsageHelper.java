package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Removes max-level aggregated rows for a single day from adm.usage_aggr_max.
 */
public class MaxUsageHelper {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    

    /** Cleaning max aggregated data */
    private static String SQL_CLEAN_USAGE_AGGR_MAX = 
        "DELETE FROM " +
        "adm.usage_aggr_max " +
        "WHERE " +
        "date = ? ";

    /**
     * Deletes the inserted aggregated data.
     * 
     * @param aggrDate     day for which the aggregated data is deleted
     * @param conn         database connection
     * @throws SlmException in case of processing error
     */
    public static void clearPartiallyAggregatedData(DateValue aggrDate, Connection conn)
            throws SlmException {
        
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(SQL_CLEAN_USAGE_AGGR_MAX);
            
            // Rows are matched on the GMT midnight date of aggrDate, so the day is taken in GMT
            // rather than local time.
            DB2Utility.setDay(stmt, 1, aggrDate.getGmtLastMidNightDate());
            
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

}

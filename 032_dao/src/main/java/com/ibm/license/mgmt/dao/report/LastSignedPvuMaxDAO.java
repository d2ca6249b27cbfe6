/*
 * Saves, for each product, the end dates of its full-capacity and sub-capacity PVU peaks within a
 * reporting period into adm.last_signed_pvu_max. savePvuMaxsForPeriod builds one INSERT … SELECT
 * by substituting a period-clipped view of adm.prd_aggr into the aggregate query, binds the period
 * bounds and executes it on a connection obtained from and released to the base DAO. The inherited
 * per-row load, insert and update hooks are rejected with an exception.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * DAO saving the dates of the PVU peaks of products for a given period.</br>
 * Peaks are determined for full capacity and sub capacity.
 *
 */
public class LastSignedPvuMaxDAO extends DAO {
    
    static final String COPYRIGHT = 
    	"(C) Copyright Example Software 2001,2009. All rights reserved."; 

    /**
     * For each prod_id, finds the largest hwm_pvu_full and hwm_pvu_sub and takes the latest
     * end_date among rows reaching each maximum. When the sub-capacity maximum is -1, the
     * full-capacity peak date is reused. The placeholder prd_aggr_for_period occurs three times
     * and must be replaced before the SQL is valid.
     */
    private static final String SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD =
    "INSERT INTO adm.last_signed_pvu_max (product_id, fullcap_peak_date, subcap_peak_date) " +
    "\tSELECT " +
    "\t\tprod_id,"+
    "\t\tfullcap_peak_date, " +
    "\t\tsubcap_peak_date " +
    "\tFROM ( " +
    "\tSELECT  " +
    "\t\tmax_values.prod_id, " +
    "\t\tmax(prod_aggr_full.end_date) as fullcap_peak_date, " +
    "\t\tCASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date)" +
    	" ELSE max(prod_aggr_sub.end_date) END as subcap_peak_date   " +
    	"\tFROM  " +
    		"\t(  " +
    		"\t\tSELECT   " +
    			"\t\t\tprod_id,  " +
    			"\t\t\tmax(hwm_pvu_full) as max_full,  " +
    			"\t\t\tmax(hwm_pvu_sub) as max_sub  " +
    		"\t\tFROM  " +
    			"\t\t\tprd_aggr_for_period prd_aggr " +
    		"\t\tGROUP BY  " +
    			"\t\t\tprod_id  " +
    			"\t) max_values  " +
    			"\tINNER JOIN  " +
    		"\t\tprd_aggr_for_period prod_aggr_sub   " +
    	"\tON\t  " +
    		"\t\tprod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND  " +
    		"\t\tprod_aggr_sub.prod_id = max_values.prod_id   " +
    	"\tINNER JOIN  " +
    		"\t\tprd_aggr_for_period prod_aggr_full   " +
    	"\tON  " +
    		"\t\tprod_aggr_full.hwm_pvu_full = max_values.max_full AND  " +
    		"\t\tprod_aggr_full.prod_id = max_values.prod_id   " +
    	"\tGROUP BY  " +
    		"\t\tmax_values.prod_id  " +
    		")  " +
    " product_maximums " +
    "";
    
    /**
     * Selects adm.prd_aggr rows overlapping the period and clips their dates to it. For example, a
     * row Jan 1–Jan 31 with period Jan 15–Feb 15 yields Jan 15–Jan 31. Each CASE always returns
     * its parameter; the unused ELSE ties the marker's type to a date. The start marker precedes
     * the end marker.
     */
    private static final String SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD_VALUES_TEMPLATE = 
    "(  \tSELECT  " +
    	"\t\tCASE " +
    		"\t\t\tWHEN prd_aggr.start_date < report.start_date " +
    		"\t\t\tTHEN report.start_date " +
    		"\t\t\tELSE prd_aggr.start_date " +
    		"\t\tEND AS start_date, " +
    		"\t\tCASE " +
    		"\t\t\tWHEN prd_aggr.end_date > report.end_date " +
    		"\t\t\tTHEN report.end_date " +
    		"\t\t\tELSE prd_aggr.end_date " +
    		"\t\tEND AS end_date, " +
    	"\t\thwm_cores_full, " +
    	"\t\thwm_cores_sub, " +
    	"\t\thwm_pvu_full, " +
    	"\t\thwm_pvu_sub, " +
    	"\t\tdefault_rule_saving_full, " +
    	"\t\tdefault_rule_saving_sub, " +
    	"\t\tprod_id " +
    	"\tFROM   " +
    	"\t\tadm.prd_aggr prd_aggr " +
    	"\tINNER JOIN " +
    	"\t(\t\tSELECT * " +
    	"\t\tFROM " +
    	"\t\t(\t\t\tVALUES " +
    	"\t\t\t( " +
    	"\t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END, " +
    	"\t\t\t\tCASE WHEN 1=1 THEN ? ELSE current date END " +
    	"\t\t\t) " +
    	"\t\t) " +
    	"\t\tAS " +
    	"\t\t\ta(start_date, end_date)" +
    	"\t\t) report " +
    	"\tON " +
    	"\t\tprd_aggr.end_date >= report.start_date AND  " +
    	"\t\tprd_aggr.start_date <= report.end_date ) ";
    
    /**
     * LastSignedPvuMaxDAO
     * Constructor sets table name to ADM.LAST_SIGNED_PVU_MAX.
     */
	public LastSignedPvuMaxDAO() {
		super();
		// Fixes the inherited table name to the table this DAO inserts into.
		tableName = "adm.last_signed_pvu_max";
	}

	/**
	 * Save PVU maximums for given period.
	 * 
	 * @param startDate - Start of period to look PVU maximums for (inclusive)
	 * @param endDate - End of period to look PVU maximums for (inclusive)
	 * @throws SlmException
	 */
	public void savePvuMaxsForPeriod(final Date startDate, final Date endDate) throws SlmException {
	    
		// The connection is handed back in the finally block on every path.
		Connection connection = getConnection();
		PreparedStatement stmt = null;
		
		try {
			
			final String prdAggrForPeriodValues = SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD_VALUES_TEMPLATE;
			// replaceAll treats the replacement as a regex replacement string, which works because
			// the template contains no dollar sign or backslash. The result holds six parameter
			// markers.
			final String pvuMaxWithParams = SQL_SAVE_PVU_MAXIMUMS_FOR_PERIOD.replaceAll("prd_aggr_for_period", prdAggrForPeriodValues);
			
			stmt = connection.prepareStatement(pvuMaxWithParams);
			
			// JDBC parameter indexes start at 1 and advance in textual order across the three
			// substituted subqueries.
			int i = 1;
			
                // the period subquery appears three times, each with a start and an end date
            	for (int k = 0; k < 3; k++) {
		                
                // Start before end matches the marker order inside each subquery, so the six
                // markers receive start, end, start, end, start, end.
                DB2Utility.setDay(stmt, i++, startDate);
                DB2Utility.setDay(stmt, i++, endDate);
                
            }						
            
            // Runs the whole insert in a single statement, so the peak computation happens inside
            // the database.
            stmt.executeUpdate();
			
		} catch (SQLException sqlException) {
			
			// Wraps the driver error in the application's exception type so callers only handle
			// SlmException.
			throw SqlUtility.sqlToSlmException(sqlException);
			
		} finally {
			// The statement is closed before its connection is released.
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	
	@Override
	protected void doInsert(final Connection connection, final List<PersistentVO> resources) throws SlmException {
		// This DAO writes only through savePvuMaxsForPeriod, so generic inserts are refused with
		// the same message code as the other hooks.
		trace.jlog("doInsert", "doInsert() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	@Override
	protected PersistentVO doLoad(final Connection connection, final long resourceId) throws SlmException {
		// Loading a single row by id is refused.
		trace.jlog("doLoad", "doLoad() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doUpdate(final Connection connection, final List<PersistentVO> resources) throws SlmException {
		// Updating rows is refused in the same way.
		trace.jlog("doUpdate", "doUpdate() is not supported for LastSignedPvuMaxDAO");
		throw new SlmException("CODIF0667E");
		
	}
    
}

/*
 * Deletes aggregated usage rows dated before a due day from three tables by handing each
 * select/delete SQL pair to PurgeUtility.purge. The shared usage_aggr and usage_aggr_last queries
 * filter only by time, so those rows go for every customer; only usage_aggr_max is limited to the
 * given customer. Insert, load and update are not supported and throw
 * UnsupportedOperationException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class UsageAggregatedDataDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new UnsupportedOperationException("Method is not supported.");
    }

    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        throw new UnsupportedOperationException("Method is not supported.");
    }
    
    /**
     * Selects the ids to purge by end_time. It has no customer condition, so matching rows of all
     * customers are removed.
     */
    private static final String SQL_SELECT_USAGE_AGGR = 
            " SELECT " +
            "	id " +
            " FROM " +
            "	adm.usage_aggr " +
            " WHERE " +
            "	end_time < ? ";

    private static final String SQL_SELECT_USAGE_AGGR_LAST = 
            " SELECT " +
            "	id " +
            " FROM " +
            "	adm.usage_aggr_last " +
            " WHERE " +    
            "	last_used  < ? ";

    /**
     * This is the only select with a customer filter. Its two placeholders are bound in order: the
     * threshold first, then the customer id.
     */
    private static final String SQL_SELECT_USAGE_AGGR_MAX = 
            " SELECT " +
            "	id " +
            " FROM " +
            "	adm.usage_aggr_max " +
            " WHERE " +
            "	date < ? AND " +
            "	customer_id = ? ";
    
    private static final String SQL_DELETE_USAGE_MAX =
		"DELETE FROM adm.usage_aggr_max " +
		"WHERE id = ?";
    
	private static final String SQL_DELETE_USAGE_LAST =
		"DELETE FROM adm.usage_aggr_last " +
		"WHERE id = ?";
	
	private static final String SQL_DELETE_USAGE =
		"DELETE FROM adm.usage_aggr " +
		"WHERE id = ?";
    
    /**
     * Purge the usage aggregations for given dates and customer.
     * @param customerId The customer which usage aggregations will be purged.
     * @param dueDate The threashold date.
     * @throws SlmException
     */
    public void purgeUsageAggregatedData(
    		Date dueDate, long customerId) 
	throws SlmException {
		// One timestamp is built from dueDate after clearTimeOfDay, and all three purges compare
		// against that same value.
		Timestamp threasholdTimestamp = new Timestamp(
				DB2Utility.clearTimeOfDay(dueDate).getTime());
		
		// A single PurgeUtility instance runs the three purges one after another.
		PurgeUtility u = new PurgeUtility();
		
		/*
		 * Purge usage_aggr data.
		 */
		int sourceParameterTypes[] = new int[] { 4 };
		Object sourceParameters[] = new Object[] { threasholdTimestamp };
		int deleteParameterTypes[] = new int[] { 2 };
		// The usage_aggr purge and the usage_aggr_last purge below share the same one-element type
		// and parameter arrays, because both selects bind only the threshold.
		u.purge(
				SQL_SELECT_USAGE_AGGR, 
				sourceParameterTypes, 
				sourceParameters, 
				SQL_DELETE_USAGE, 
				deleteParameterTypes);
		
		/*
		 * Purge usage_aggr_last data
		 */
		u.purge(
				SQL_SELECT_USAGE_AGGR_LAST, 
				sourceParameterTypes, 
				sourceParameters, 
				SQL_DELETE_USAGE_LAST, 
				deleteParameterTypes);

		/*
		 * Purge usage_aggr_max table.
		 */
		sourceParameterTypes = new int[] { 0, 2 }; 
		// The arrays are rebuilt for two parameters in the select's placeholder order.
		// deleteParameterTypes is reused, since every delete binds just one id.
		sourceParameters = new Object[] { 
				threasholdTimestamp, 
				customerId };
		u.purge(
				SQL_SELECT_USAGE_AGGR_MAX, 
				sourceParameterTypes, 
				sourceParameters, 
				SQL_DELETE_USAGE_MAX, 
				deleteParameterTypes);
    }
}

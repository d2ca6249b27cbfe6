package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains methods responsible for aggregating usage data to detailed level.   
 */
public class DetailedUsageHelper {

    static final String COPYRIGHT = 
        "(C) Copyright Example Vendor 2001,2008. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DetailedUsageHelper.class);

    /** Start time of aggregation. */
    private static final String aggregationStartTime = "%aggregationStartTime%";
    /** End time of aggregation. */
    private static final String aggregationEndTime = "%aggregationEndTime%";
    /** Previous start time of aggregation. */
    private static final String aggregationPreviousStartTime= "%aggregationPreviousStartTime%";
    /** Next end time of aggregation. */
    private static final String aggregationNextEndTime = "%aggregationNextEndTime%";
    /** Start time of aggregation of remote instances. */
    private static final String aggregationRemoteStartTime = "%aggregationRemoteStartTime%";
    /** End time of aggregation of remote instances. */
    private static final String aggregationRemoteEndTime = "%aggregationRemoteEndTime%";
    /** Value to be replaced with instanceCondition. */
    private static final String instanceCondition = "%instanceCondition%";
    /** Value to be replaced with number of rows to be found in condition <code>FETCH... FIRST ? ROWS ONLY</code> . */
    private static final String fetchRowNumberCondition = "%fetchRowNumberCondition%";
    
    /** ID of customer */
    private static long customerId = 1;
    
    /** Maximum number of rows that will be processed in one transaction. */
    private static final int MAX_ROWS_TO_PROCESS = 100000;
    
    // Aggregation related statements
    //*******************************
    
    private static final String SQL_AGGREGATE_USAGE = 
        "INSERT INTO " +
        "	adm.usage_aggr ( " +
        "	prod_inv_id, " +
        "	username, " +
        "	start_time, " +
        "	end_time, " +
        "	last_modified " +
        ") " +
        "SELECT " +
        "	i.id, " +
        "	u.username, " +
        "	MIN(u.start_time), " +
        "	MAX( " +
        "		CASE " +
        "			WHEN u.end_time <= i.end_time THEN u.end_time " +
        "			ELSE i.end_time " +
        "		END), " +
        "	MIN(time_table.current_time) " +
        "FROM " +
        "	adm.usage_comp u INNER JOIN " +
        "	adm.prod_inv i ON " +
        "	    u.agent_id = i.agent_id " +
        "	AND u.component_id = i.component_id " +
        "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
        "	AND u.start_time >= i.start_time " +
        "	AND u.start_time < i.end_time " +
							instanceCondition	+ 
        " INNER JOIN " +
        "	(SELECT DISTINCT " +
        "		prod_inv_id, " +
        "		uc_level " +
        "	 FROM adm.temp_usage_product_agg) e ON " +
        "	    e.prod_inv_id = i.id " +
        "	AND e.uc_level = 2" +
        " " +
        "INNER JOIN " +
        "	(VALUES CURRENT TIMESTAMP - CURRENT TIMEZONE) AS time_table(current_time) " +
        "ON " +
        "	1 = 1 " +
        "WHERE  " +
        "	    u.start_time >= " + aggregationStartTime + "  " +
        "	AND u.start_time < " + aggregationEndTime   +		
        " GROUP BY " +
        "	i.id, " +
        "	u.username, " +
        "	u.agt_transaction_id ";

    /**
     * The customerId value is joined into this string once, when the class is initialised;
     * changing the field afterwards doesn't alter this statement. Unlike SQL_AGGREGATE_USAGE,
     * instances are chosen through active entitlements with uc_level 2 rather than through
     * adm.temp_usage_product_agg. Rows are chosen by u.id, not by time.
     */
    private static final String SQL_RECALCULATE_LATE_USAGE = 
            "INSERT INTO " +
                "	adm.usage_aggr ( " +
                "	prod_inv_id, " +
                "	username, " +
                "	start_time, " +
                "	end_time, " +
                "	last_modified " +
                ") " +
                "SELECT " +
                "	i.id, " +
                "	u.username, " +
                "	MIN(u.start_time), " +
                "	MAX( " +
                "		CASE " +
                "			WHEN u.end_time <= i.end_time THEN u.end_time " +
                "			ELSE i.end_time " +
                "		END), " +
                "	time_table.current_time " +
                "FROM " +
                "	adm.usage_late_data u INNER JOIN " +
                "	adm.prod_inv i ON " +
                "	    u.agent_id = i.agent_id " +
                "	AND u.component_id = i.component_id " +
                "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
                "	AND u.start_time >= i.start_time " +
                "	AND u.start_time < i.end_time " +
                "INNER JOIN " +
                "	adm.entitlement e ON " +
                "		e.active = 1 " +
                "	AND	e.product_id = i.product_id " +
                "	AND	e.customer_id = " + customerId + " " +
                "	AND e.uc_level = 2 " +
                "INNER JOIN " +
                "	(VALUES CURRENT TIMESTAMP - CURRENT TIMEZONE) AS time_table(current_time) " +
                "ON " +
                "	1 = 1 " +
                "WHERE " +
                "   u.id BETWEEN ? AND ? " +
                "GROUP BY " +
                "	i.id, " +
                "	u.username, " +
                "	time_table.current_time, " +
                "	u.agt_transaction_id ";

    
    /**
     * Raw rows are chosen by end_time, not start_time, so a usage interval is kept until it has
     * ended inside the window. Remote instances (is_remote = 1) use the shifted remote window
     * instead of the local one. Deleting through MERGE with a FETCH FIRST source lets each
     * execution remove at most MAX_ROWS_TO_PROCESS rows, as the commit loop in deleteRawUsageData
     * expects.
     */
    private static final String SQL_DELETE_RAW_USAGE_DATA =
        "MERGE INTO " + 
        "	adm.usage_comp AS usage_comp USING " +
        "	(SELECT DISTINCT " +
        "		u.id " +
        "	 FROM " +
        "		adm.usage_comp u " +
        "	 INNER JOIN " +
        "		 adm.prod_inv i " +
        "	 ON " +
        "		     u.agent_id = i.agent_id " +
        "		 AND u.component_id = i.component_id " +
        "		 AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
        "		 AND u.start_time >= i.start_time " +
        "		 AND u.start_time < i.end_time " +
        "	 WHERE "  +
        "		(i.is_remote = 0 AND " +
        " 			(u.end_time >= " +   aggregationStartTime + " AND " +
        " 			 u.end_time < " +     aggregationEndTime   + ") " +
        "		) OR " +
        "		(i.is_remote = 1 AND " +
        " 			(u.end_time >= " +   aggregationRemoteStartTime + " AND " +
        " 			 u.end_time < " +     aggregationRemoteEndTime   + ") " +
        "		) " +
        "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY " +
        "	) AS temp_usage ON " +
        "	usage_comp.id = temp_usage.id " +
        "WHEN MATCHED THEN " +
        "	DELETE " +  
        ""; 

    /**
     * DELETE from a fullselect with FETCH FIRST removes at most MAX_ROWS_TO_PROCESS rows per
     * execution, matching the commit loop in deleteAggregatedDataForPeriod. Rows are chosen by
     * start_time within the day window.
     */
    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_PERIOD =
        "DELETE FROM " +
        "	(SELECT " +
        "		id " +
        "	 FROM " +
        "		adm.usage_aggr " +
        "	 WHERE " +
        "		    start_time >= " + aggregationStartTime + " " +
        "		AND start_time < "  + aggregationEndTime + " " +
        "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY) " + 
        ""; 
    
    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE =
        "DELETE FROM " +
        "	adm.usage_aggr " +
        "WHERE " +
        "		prod_inv_id = ? " +
        ""; 

    /**
     * This removes aggregated rows whose usage ended before the current window starts, at most
     * MAX_ROWS_TO_PROCESS per execution.
     */
    private static final String SQL_CLEAN_AGGREGATED_DATA =
        "DELETE FROM " +
        "	(SELECT " +
        "		id " +
        "	 FROM " +
        "		adm.usage_aggr " +
        "	 WHERE " +
        "		end_time < " + aggregationStartTime + " " +
        "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY) " + 
        ""; 
    
    /**
     * ORDER BY i.id returns the ids in ascending order, so the from/to pairs grouped from them
     * cover increasing id ranges. Only instances still open at aggregationStartTime (end_time >=
     * start) are considered.
     */
    private static final String SQL_GET_PROD_INV_IDS_TO_AGGREGATE = 
        "SELECT DISTINCT " +
        "	i.id " +
        "FROM " +
        "	adm.usage_comp u INNER JOIN " +
        "	adm.prod_inv i ON " +
        "	    u.agent_id = i.agent_id " +
        "	AND u.component_id = i.component_id " +
        "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) " +
        "	AND u.start_time >= i.start_time " +
        "	AND u.start_time < i.end_time " +
        "	AND i.end_time >= " + aggregationStartTime + " " +
        "INNER JOIN " +
        "	(SELECT DISTINCT " +
        "		prod_inv_id, " +
        "		uc_level " +
        "	 FROM adm.temp_usage_product_agg) e ON " +
        "	    e.prod_inv_id = i.id " +
        "	AND e.uc_level = 2" +
        " " +
        "WHERE   " +
        "	    u.start_time >= " + aggregationStartTime + "  " +
        "	AND u.start_time < " + aggregationEndTime   +
        " ORDER BY " +
        "	i.id " +
        "";

    //*******************************

    
// ----------------------------------------------------------------------------
//                          public methods
// ----------------------------------------------------------------------------

    /**
     * Aggregate usage for specific instance of product.
     * @param connection the database connection (transaction needs to be already started)
     * @param dateValue contains all useful dates
     * @param prodInvID ID if instance that needs to be aggregated.
     * @throws SlmException some detailed error occurred while running aggregation
     */
    public static void aggregateForInstance(Connection connection, DateValue dateValue, long prodInvID) throws SlmException {
        // The single instance is passed as both bounds, which gives an "i.id =" condition.
        aggregateDetailed(connection, dateValue, prodInvID, prodInvID);
    }
    
    public static void aggregateForSubsetOfInstances(Connection connection, DateValue dateValue, long fromInstanceID, long toInstanceID) throws SlmException {
        // Both bounds are inclusive.
        aggregateDetailed(connection, dateValue, fromInstanceID, toInstanceID);
    }

    /**
     * Performs deleting of raw usage records from table "USAGE_COMP"
     * whose end_time lies within the time interval <code>aggregationStartTime</code> - <code>aggregationEndTime</code>
     * (for remote instances within <code>aggregationRemoteStartTime</code> - <code>aggregationRemoteEndTime</code>).
     * The transaction is committed after each bunch of deleted rows.
     * @param dateValue contains all useful dates
     */
    public static void deleteRawUsageData(DateValue dateValue) throws SlmException, TransactionException {
        trace.entry("deleteRawUsageData");
        
        ITransactionManager tManager = TransactionManagerFactory.getTransactionManager();
        // The statement runs on the connection of the current managed transaction, so
        // tManager.commit() below commits the rows deleted through it.
        Connection connection = ((DB2Transaction) tManager.getTransaction()).getConnection();
        
        PreparedStatement stmt = null;
        
        try {
            // The patterns are replaced once before the statement is prepared, so every execution
            // in the loop uses the same window.
            stmt = prepareStatementWithDates(connection,
            		SQL_DELETE_RAW_USAGE_DATA,
            		dateValue);
            
            // Each execution deletes at most MAX_ROWS_TO_PROCESS rows, so a full batch means more
            // rows may remain and the work so far is committed before the next pass. A shorter
            // batch ends the loop and stays uncommitted here, for the caller's transaction to
            // commit. If exactly 100000 rows remain, one more pass deletes 0 rows and stops.
            while (stmt.executeUpdate() == MAX_ROWS_TO_PROCESS) {
                trace.jlog("deleteRawUsageData", 
                        "Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
                tManager.commit();
            }
            
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while deleting records " +
            "from ADM.USAGE_COMP table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("deleteRawUsageData");
    }
    
    /**
     * Performs deleting of aggregated usage records
     * from table "USAGE_AGGR" within given time interval <code>aggregationStartTime</code> - <code>aggregationEndTime</code>.
     * 
     * @param tManager managing the transaction, which will be committed from time to time
     * @param dateValue contains all useful dates
     */
    public static void deleteAggregatedDataForPeriod(ITransactionManager tManager, DateValue dateValue) throws SlmException, TransactionException {
        trace.entry("deleteAggregatedData");
        
        Connection connection = ((DB2Transaction) tManager.getTransaction()).getConnection();
        
        PreparedStatement stmt = null;

        try {
            stmt = prepareStatementWithDates(connection,
            		SQL_DELETE_AGGREGATED_DATA_FOR_PERIOD,
            		dateValue);
            
            while (stmt.executeUpdate() == MAX_ROWS_TO_PROCESS) {
                trace.jlog("deleteAggregatedData", 
                        "Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
                tManager.commit();
            }
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while deleting records " +
            "from ADM.USAGE_AGGR table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("deleteAggregatedData");
    }
    
    /**
     * Performs deleting of aggregated usage records
     * from table "USAGE_AGGR" for given instance of product.
     * 
     * @param connection the database connection (transaction needs to be already started)
     * @param prodInvID ID if instance that needs to be deleted.
     * @throws SlmException some detailed error occurred while running aggregation
     */
    public static void deleteAggregatedDataForInstance(Connection connection, long prodInvID) throws SlmException {
        trace.entry("deleteAggregatedDataForInstance");
        
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE);
            DB2Utility.setLong(stmt, 1, prodInvID);
            // This runs without batching or commit, inside the caller's transaction, and removes
            // every aggregated row of the instance regardless of time.
            stmt.executeUpdate();
            
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while deleting records " +
            "from ADM.USAGE_AGGR table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("deleteAggregatedDataForInstance");
    }

    /**
     * Performs deleting of already aggregated usage records
     * from table "USAGE_AGGR".
     * 
     * Only records older than <code>aggregationStartTime</code>
     * are being deleted. 
     * 
     * @param dateValue contains all useful dates
     */
    public static void cleanAggregatedData(DateValue dateValue)  throws SlmException, TransactionException {
        trace.entry("cleanAggregatedData");
        
        ITransactionManager tManager = TransactionManagerFactory.getTransactionManager();
        Connection connection = ((DB2Transaction) tManager.getTransaction()).getConnection();
        
        PreparedStatement stmt = null;
        
        try {
            stmt = prepareStatementWithDates(connection,
            		SQL_CLEAN_AGGREGATED_DATA,
            		dateValue);
            
            while (stmt.executeUpdate() == MAX_ROWS_TO_PROCESS) {
                trace.jlog("cleanAggregatedData", 
                        "Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
                tManager.commit();
            }
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while deleting already aggregated records " +
            "from ADM.USAGE_AGGR table.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("cleanAggregatedData");
    }

    /**
     * This method tries to get of prod_inv_ids that may have usage to aggregate.
     *  
     * Actually records are read from USAGE_COMP table that have:
     *  - entry in table PROD_INV with end_time >= <code>aggregationStartTime</code>, and
     *  - start_time which is withing speciefed period <code>aggregationStartTime</code> - <code>aggregationEndTime</code>
     *    
     * @param connection the database connection
     * @param dateValue contains all useful dates
     * @param subsetSize size of the subsets the IDs are grouped into
     * @return subsets of product installation IDs that have usage to aggregate
     */
    public static Map<Long, Long> getProdInvIDsToAggregateDetailed(Connection connection, DateValue dateValue, int subsetSize) throws SlmException {
        trace.entry("getProdInvIDsToAggregateDetailed");

        Map<Long, Long> subsetList = new LinkedHashMap<Long, Long>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            // This is the only caller that asks for a scroll-insensitive, read-only result set.
            stmt = prepareStatementWithDates(connection,
            		SQL_GET_PROD_INV_IDS_TO_AGGREGATE,
            		dateValue, true);
            
            rs = stmt.executeQuery();
            subsetList = CommonAggregatorUtility.getSubsetList(rs, subsetSize);
            
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while getting prod_inv IDs to aggregate.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }
        
        trace.exit("getProdInvIDsToAggregateDetailed");
        return subsetList;
    }

    /**
     * Recalculates late usage data.
     * 
     * @param connection the database connection
     * @param fromID identifies first id of USAGE_LATE_DATA table that should be included to aggregation process
     * @param toID identifies latest id of USAGE_LATE_DATA table that should be included to aggregation process
     * @throws SlmException error occurred while recalculating late usage
     */
    public static void recalculateLateUsage(Connection connection, long fromID, long toID) throws SlmException {
        trace.entry("recalculateLateUsage");
        
        PreparedStatement stmt = null;

        try {
            // Both ids are inclusive (BETWEEN). If fromID > toID, no rows match and nothing is
            // inserted.
            stmt = connection.prepareStatement(SQL_RECALCULATE_LATE_USAGE);
            DB2Utility.setLong(stmt, 1, fromID);
            DB2Utility.setLong(stmt, 2, toID);
            
            stmt.execute();
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while recalculating late usage " +
                    "on DETAILED level.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("recalculateLateUsage");
    }
    
    
// ----------------------------------------------------------------------------
//                          private methods
// ----------------------------------------------------------------------------

    /**
     * This method aggregates usage data which exist between 
     * <code>aggregationStartTime</code> and <code>aggregationEndTime</code>.
     * Data are put into table "USAGE_AGGR".
     * 
     * @param connection the database connection (transaction needs to be already started)
     * @param dateValue contains all useful dates
     * @param fromInstanceID first instance ID to aggregate, or null for all instances
     * @param toInstanceID last instance ID to aggregate, or null for all instances
     */
    private static void aggregateDetailed(Connection connection, DateValue dateValue, Long fromInstanceID, Long toInstanceID) throws SlmException {
        trace.entry("aggregateDetailed");
        
        PreparedStatement stmt = null;
        
        try {            
            stmt = prepareStatementWithDates(connection,
            		decodeInstanceCondition(SQL_AGGREGATE_USAGE, fromInstanceID, toInstanceID),
            		dateValue);
            
            stmt.execute();
        } catch(SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while aggregating usage on DETAILED level.");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        trace.exit("aggregateDetailed");
    }


    /**
     * Replaces patterns in SQL string with Dates given in <code>dateValue</code>.
     * 
     * @param connection the database connection
     * @param sql SQL string with patterns
     * @param dateValue contains all useful dates
     * @return PreparedStatement after replacing patterns
     */
    private static PreparedStatement prepareStatementWithDates(
            Connection connection, String sql, DateValue dateValue) throws SQLException {
        return prepareStatementWithDates(connection, sql, dateValue, false);
        
    }
    
    /**
     * Replaces patterns in SQL string with Dates given in <code>dateValue</code>.
     * 
     * @param connection the database connection
     * @param sql SQL string with patterns
     * @param dateValue contains all useful dates
     * @param scrollable whether the statement should produce a scroll-insensitive, read-only result set
     * @return PreparedStatement after replacing patterns
     */
    private static PreparedStatement prepareStatementWithDates(
            Connection connection, String sql, DateValue dateValue, boolean scrollable) throws SQLException {

        // The local window runs from GMT midnight to the next GMT midnight, so start_time >= start
        // AND < end covers one day without overlap.
        Timestamp aggregationStartTimestamp = dateValue.getGmtLastMidNightTimestamp();
        Timestamp aggregationEndTimestamp = dateValue.getGmtNextMidNightTimestamp();
        Timestamp aggregationPreviousStartTimestamp = DB2Utility.addTime(aggregationStartTimestamp, -1, 0, 0);
        Timestamp aggregationNextEndTimestamp = DB2Utility.addTime(aggregationEndTimestamp, 1, 0, 0);
        // Both remote bounds are moved by the same offset (-6 in the first unit of addTime), so
        // the remote window keeps the length of the local one and only starts and ends earlier.
        Timestamp aggregationRemoteStartTimestamp = DB2Utility.addTime(aggregationStartTimestamp, -6, 0, 0);
        Timestamp aggregationRemoteEndTimestamp = DB2Utility.addTime(aggregationEndTimestamp, -6, 0, 0);
        
        String startTime = DB2Utility.printGmtDate(aggregationStartTimestamp);
        String endTime = DB2Utility.printGmtDate(aggregationEndTimestamp);
        String prevStartTime = DB2Utility.printGmtDate(aggregationPreviousStartTimestamp);
        String nextEndTime = DB2Utility.printGmtDate(aggregationNextEndTimestamp);
        String remoteStartTime = DB2Utility.printGmtDate(aggregationRemoteStartTimestamp);
        String remoteEndTime = DB2Utility.printGmtDate(aggregationRemoteEndTimestamp);
        
        // This is plain text substitution, so the printed timestamps and the row limit go into the
        // SQL verbatim rather than as bound parameters. A pattern the SQL doesn't contain is left
        // alone, so one method serves every statement. The patterns are all wrapped in '%', so
        // none is a substring of another and the replacement order does not matter.
        String sqlString = sql.replace(aggregationStartTime, startTime)
                              .replace(aggregationEndTime, endTime)
                              .replace(aggregationPreviousStartTime, prevStartTime)
                              .replace(aggregationNextEndTime, nextEndTime)
                              .replace(aggregationRemoteStartTime, remoteStartTime)
                              .replace(aggregationRemoteEndTime, remoteEndTime)
                              .replace(fetchRowNumberCondition, Integer.toString(MAX_ROWS_TO_PROCESS));
        
        PreparedStatement ps = null;
        
        if(scrollable) {
            ps = connection.prepareStatement(sqlString,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        }
        else {
            ps = connection.prepareStatement(sqlString);
        }
        return ps;
    }

    /**
     * Replaces the instance condition pattern in SQL string with a condition
     * restricting prod_inv IDs to the given range, or removes it when no range is given.
     * 
     * @param sql SQL string with pattern
     * @param fromInstanceID first instance ID, or null
     * @param toInstanceID last instance ID, or null
     * @return SQL string after replacing pattern
     */
    private static String decodeInstanceCondition(String sql, Long fromInstanceID, Long toInstanceID) {
        
        String instanceCondStr = "";
        
        // Both bounds must be non-null for a range to be applied; otherwise every instance is
        // aggregated. For example, 10 and 20 give " AND i.id BETWEEN 10 AND 20 ", and 7 and 7 give
        // " AND i.id = 7 ". The values are Longs, so they print as plain digits.
        if(fromInstanceID!=null && toInstanceID!=null) {
            if(fromInstanceID.equals(toInstanceID)) {
                instanceCondStr = " AND i.id = " + fromInstanceID + ' ';
            }
            else {
                instanceCondStr = " AND i.id BETWEEN " + fromInstanceID + " AND " + toInstanceID + ' ';
            }
        }
        
        String sqlString = sql.replace(instanceCondition, instanceCondStr);
        
        return sqlString;
    }


}

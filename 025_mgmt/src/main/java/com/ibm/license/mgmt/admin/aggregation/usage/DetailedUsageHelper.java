/*
 * Builds and runs the DB2 SQL that rolls raw component usage up into per-user rows of
 * adm.usage_aggr for one day, and deletes raw and aggregated rows around that day. Each statement
 * is a string constant with %name% placeholders: prepareStatementWithDates writes the day's GMT
 * bounds and the batch size into the text, and decodeInstanceCondition writes an inventory-id
 * filter into the aggregation insert. getProdInvIDsToAggregateDetailed lists the inventory ids
 * that have usage in the day, and aggregateForInstance or aggregateForSubsetOfInstances aggregate
 * one id or an id range on the caller's connection without committing. The period deletes run in
 * batches of MAX_ROWS_TO_PROCESS rows and commit the shared transaction between full batches.
 */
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
import java.util.Map;

public class DetailedUsageHelper {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	    DetailedUsageHelper.class);

    /**
     * These tokens are swapped in with String.replace, not bound as JDBC parameters, so
     * substitution must finish before the text is prepared. The surrounding % signs keep one token
     * from matching inside another: %aggregationStartTime% does not occur inside
     * %aggregationRemoteStartTime%.
     */
    private static final String aggregationStartTime = "%aggregationStartTime%";

    private static final String aggregationEndTime = "%aggregationEndTime%";

    private static final String aggregationPreviousStartTime = "%aggregationPreviousStartTime%";

    private static final String aggregationNextEndTime = "%aggregationNextEndTime%";

    /**
     * The remote pair is the day window with both ends moved by the same DB2Utility.addTime
     * offset, and only the is_remote = 1 branch of the raw-usage delete uses it.
     */
    private static final String aggregationRemoteStartTime = "%aggregationRemoteStartTime%";

    private static final String aggregationRemoteEndTime = "%aggregationRemoteEndTime%";

    /**
     * Only decodeInstanceCondition replaces this token, so a query containing it must pass through
     * that method before prepareStatementWithDates.
     */
    private static final String instanceCondition = "%instanceCondition%";

    private static final String fetchRowNumberCondition = "%fetchRowNumberCondition%";

    /**
     * It is declared above the SQL constants so that static initialization sets it before
     * Long.toString reads it; declared below them, the queries would embed the default 0. The
     * queries take the value once, at class initialization, so a later assignment does not change
     * their SQL.
     */
    private static long customerId = 1;


    /**
     * Each period delete handles at most this many rows per execution. A result equal to it means
     * more rows may remain, and a smaller result ends that delete loop.
     */
    private static final int MAX_ROWS_TO_PROCESS = 10000;

    /**
     * Lists each prod_inv id whose agent, component and scope match a usage row starting inside
     * the day, where the inventory interval holds that start time and the product has an active
     * entitlement at uc_level 2 for the customer. Ordering by id gives the cursor a stable order.
     */
    private static final String SQL_GET_PROD_INV_IDS_TO_AGGREGATE = "SELECT DISTINCT "
	    + "	i.id"
	    + " FROM "
	    + "	adm.usage_comp u"
	    + " INNER JOIN "
	    + "	adm.prod_inv i"
	    + " ON "
	    + "	    u.agent_id = i.agent_id "
	    + "	AND u.component_id = i.component_id "
	    + "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) "
	    + "	AND u.start_time >= i.start_time "
	    + "	AND u.start_time < i.end_time "
	    + "	AND i.end_time >= " + aggregationStartTime
	    + " INNER JOIN adm.entitlement e ON i.product_id = e.product_id"
	    + " WHERE "
	    + "       e.active = 1"
	    + "    AND e.uc_level = "+ 2
	    + "    AND e.customer_id = "+ Long.toString(customerId)	
	    + "  "
	    + "	AND u.start_time >= " + aggregationStartTime + " "
	    + " "
	    + "	AND u.start_time < " + aggregationEndTime
	    + " ORDER BY "
	    + "	i.id ";

    /**
     * Inserts one usage_aggr row per inventory id, username and agent transaction id, from usage
     * that starts inside the day. start_time is the earliest start; end_time is the latest end,
     * each clipped to the inventory end, so a usage ending 14:00 against an inventory ending 12:00
     * counts as 12:00. The one-row time_table, joined on 1 = 1, supplies the current timestamp
     * minus the current timezone, taken through MIN because it is not grouped.
     */
    private static final String SQL_AGGREGATE_USAGE = "INSERT INTO "
	    + "	adm.usage_aggr ("
	    + " 	prod_inv_id,"
	    + " 	username,"
	    + " 	start_time,"
	    + " 	end_time,"
	    + " 	last_modified"
	    + " ) "
	    + "SELECT "
	    + "	i.id, "
	    + "	u.username, "
	    + "	MIN(u.start_time), "
	    + "	MAX( "
	    + "		CASE "
	    + "			WHEN u.end_time <= i.end_time THEN u.end_time "
	    + "			ELSE i.end_time "
	    + "		END), "
	    + "	MIN(time_table.current_time) "
	    + "FROM "
	    + "	adm.usage_comp u "
	    + "INNER JOIN "
	    + "	adm.prod_inv i "
	    + "ON "
	    + "	    u.agent_id = i.agent_id "
	    + "	AND u.component_id = i.component_id "
	    + "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) "
	    + "	AND u.start_time >= i.start_time "
	    + "	AND u.start_time < i.end_time "
	    + instanceCondition
	    + " INNER JOIN "
	    + "adm.entitlement e ON i.product_id = e.product_id " 
	    + "INNER JOIN "
	    + "	(VALUES CURRENT TIMESTAMP - CURRENT TIMEZONE) AS time_table(current_time) "
	    + "ON "
	    + "	1 = 1 "
	    + "WHERE "
	    + "       e.active = 1"
	    + "    AND e.uc_level = "+ 2
	    + "    AND e.customer_id = "+ Long.toString(customerId)	
	    + "  "
	    + "	AND u.start_time >= " + aggregationStartTime + " "
	    + " "
	    + "	AND u.start_time < " + aggregationEndTime + " "
	    + "GROUP BY "
	    + "	i.id, "
	    + "	u.username, "	    	    
	    + "	u.agt_transaction_id ";
	

    /**
     * Builds the same kind of rows as SQL_AGGREGATE_USAGE from adm.usage_late_data with no day
     * window; rows are chosen by the inclusive usage id range bound to the two parameters. The
     * timestamp column is grouped, so it needs no MIN.
     */
    private static final String SQL_RECALCULATE_LATE_USAGE = "INSERT INTO "
	    + "	adm.usage_aggr ("
	    + " 	prod_inv_id,"
	    + " 	username,"
	    + " 	start_time,"
	    + " 	end_time,"
	    + " 	last_modified"
	    + " ) "
	    + "SELECT "
	    + "	i.id, "
	    + "	u.username, "
	    + "	MIN(u.start_time), "
	    + "	MAX( "
	    + "		CASE "
	    + "			WHEN u.end_time <= i.end_time THEN u.end_time "
	    + "			ELSE i.end_time "
	    + "		END), "
	    + "	time_table.current_time "
	    + "FROM "
	    + "	adm.usage_late_data u "
	    + "INNER JOIN "
	    + "	adm.prod_inv i "
	    + "ON "
	    + "	    u.agent_id = i.agent_id "
	    + "	AND u.component_id = i.component_id "
	    + "	AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) "
	    + "	AND u.start_time >= i.start_time "
	    + "	AND u.start_time < i.end_time "
	    + "INNER JOIN "
	    + "	adm.entitlement e ON "
	    + "		e.active = 1 "
	    + "	AND	e.product_id = i.product_id "
	    + "	AND	e.customer_id = "+ Long.toString(customerId) +" "	
	    + "	AND e.uc_level = "+ 2 + ' '
	    + "INNER JOIN "
	    + "	(VALUES CURRENT TIMESTAMP - CURRENT TIMEZONE) AS time_table(current_time) "
	    + "ON "
	    + "	1 = 1 "
	    + "WHERE "
	    + "   u.id BETWEEN ? AND ? "
	    + "GROUP BY "
	    + "	i.id, "
	    + "	u.username, "
	    + "	time_table.current_time, "
	    + "	u.agt_transaction_id ";

    /**
     * Deletes raw usage rows matched to inventory, taken by end_time: local inventory uses the day
     * window, remote inventory the shifted window. DISTINCT keeps one id per usage row even if it
     * matches several inventory rows, and FETCH FIRST caps each run at the batch size.
     */
    private static final String SQL_DELETE_RAW_USAGE_DATA = "MERGE INTO "
	    + "	adm.usage_comp AS usage_comp "
	    + "USING "
	    + "	(SELECT DISTINCT "
	    + "		u.id "
		+ "	 FROM "
		+ "		adm.usage_comp u "
		+ "	 INNER JOIN "
		+ "		 adm.prod_inv i "
		+ "	 ON "
		+ "		     u.agent_id = i.agent_id "
		+ "		 AND u.component_id = i.component_id "
		+ "		 AND ((u.scope_id IS NULL AND i.scope_id IS NULL) OR (u.scope_id = i.scope_id)) "
		+ "		 AND u.start_time >= i.start_time "
		+ "		 AND u.start_time < i.end_time "
		+ "	 WHERE "
		+ "		(i.is_remote = 0 AND  "
		+ "			(u.end_time >= " + aggregationStartTime + " AND  "
	    + "			 u.end_time < " + aggregationEndTime + ") "
	    + "		) OR "
	    + "		(i.is_remote = 1 AND  "
	    + "			(u.end_time >= " + aggregationRemoteStartTime + " AND  "
	    + "			 u.end_time < " + aggregationRemoteEndTime + ") "
	    + "		) "
	    + "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY "
	    + "	) AS temp_usage " 
	    + "ON "
	    + "	usage_comp.id = temp_usage.id "
	    + "WHEN MATCHED THEN "
	    + "	DELETE ";

    /**
     * Removes up to one batch of aggregated rows whose start_time falls inside the day, so the day
     * can be aggregated again.
     */
    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_PERIOD = "DELETE "
	    + "FROM "
	    + "	(SELECT "
	    + "		id "
		+ "	 FROM "
		+ "		adm.usage_aggr "
		+ "	 WHERE "
		+ "		    start_time >= " + aggregationStartTime + " "
	    + "		AND start_time < " + aggregationEndTime + " "
	    + "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY) ";

    private static final String SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE = "DELETE "
	    + "FROM "
	    + "	adm.usage_aggr "
	    + "WHERE "
	    + "		prod_inv_id = ? ";

    /**
     * Removes up to one batch of aggregated rows that ended before the start of the day.
     */
    private static final String SQL_CLEAN_AGGREGATED_DATA = "DELETE "
	    + "FROM "
	    + "	(SELECT "
	    + "		id "
		+ "	 FROM "
		+ "		adm.usage_aggr "
		+ "	 WHERE "
		+ "		end_time < " + aggregationStartTime + " "
	    + "	 FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY) ";
    
    

    /**
     * Passing the same id as both bounds makes decodeInstanceCondition emit an equality test
     * rather than a BETWEEN.
     */
    public static void aggregateForInstance(Connection conn,
    	    DateValue aggregatingDay, long prodInvId) throws SlmException {
	aggregateDetailed(conn, aggregatingDay, prodInvId, prodInvId);
    }

    public static void aggregateForSubsetOfInstances(Connection conn,
	    DateValue aggregatingDay, long minProdInvId, long maxProdInvId)
	    throws SlmException {
	aggregateDetailed(conn, aggregatingDay, minProdInvId, maxProdInvId);
    }

    /**
     * Uses the transaction manager's current transaction, which must be a DB2Transaction or the
     * cast fails.
     */
    public static void deleteRawUsageData(DateValue aggregatingDay)
	    throws SlmException, TransactionException {

	trace.entry("deleteRawUsageData");

	ITransactionManager tx_mgr = TransactionManagerFactory
		.getTransactionManager();
	Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
	PreparedStatement stmtDelete = null;

	try {
	    stmtDelete = prepareStatementWithDates(conn,
		    SQL_DELETE_RAW_USAGE_DATA, aggregatingDay);

	    // Each full batch is committed and the same statement runs again. For 25000 matching rows
	    // the runs delete 10000 (commit), 10000 (commit), then 5000, which ends the loop with that
	    // last part left uncommitted for the caller.
	    while(stmtDelete.executeUpdate() == MAX_ROWS_TO_PROCESS) {
		trace.jlog(
			"deleteRawUsageData",
			"Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
		tx_mgr.commit();
	    }

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(
			    sqle,
			    "Some errors occurred while deleting records from ADM.USAGE_COMP table.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmtDelete);
	}

	trace.exit("deleteRawUsageData");
    }    

    /**
     * Runs the same batch-and-commit loop as deleteRawUsageData, but on the transaction manager
     * the caller passes in.
     */
    public static void deleteAggregatedDataForPeriod(
	    ITransactionManager tx_mgr, DateValue aggregatingDay)
	    throws SlmException, TransactionException {

	trace.entry("deleteAggregatedData");

	Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
	PreparedStatement stmtDelete = null;

	try {
	    stmtDelete = prepareStatementWithDates(conn,
		    SQL_DELETE_AGGREGATED_DATA_FOR_PERIOD, aggregatingDay);

	    while(stmtDelete.executeUpdate() == MAX_ROWS_TO_PROCESS) {
		trace.jlog(
			"deleteAggregatedData",
			"Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
		tx_mgr.commit();
	    }

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(
			    sqle,
			    "Some errors occurred while deleting records from ADM.USAGE_AGGR table.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmtDelete);
	}

	trace.exit("deleteAggregatedData");
    }

    /**
     * Deletes every aggregated row of the instance, whatever its dates, on the caller's connection
     * and without committing.
     */
    public static void deleteAggregatedDataForInstance(Connection conn,
	    long prodInvId) throws SlmException {

	trace.entryMid("deleteAggregatedDataForInstance");

	PreparedStatement stmtDelete = null;

	try {
	    stmtDelete = conn.prepareStatement(SQL_DELETE_AGGREGATED_DATA_FOR_INSTANCE);
	    DB2Utility.setLong(stmtDelete, 1, prodInvId);
	    stmtDelete.executeUpdate();

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(
			    sqle,
			    "Some errors occurred while deleting records from ADM.USAGE_AGGR table.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmtDelete);
	}

	trace.exitMid("deleteAggregatedDataForInstance");
    }

    /**
     * Uses the same batch-and-commit loop as deleteRawUsageData, with its last partial batch left
     * uncommitted.
     */
    public static void cleanAggregatedData(DateValue aggregatingDay) throws SlmException, TransactionException {
	trace.entry("cleanAggregatedData");
	
	ITransactionManager tx_mgr = TransactionManagerFactory
		.getTransactionManager();
	Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
	PreparedStatement stmtDelete = null;

	try {
	    stmtDelete = prepareStatementWithDates(conn,
		    SQL_CLEAN_AGGREGATED_DATA, aggregatingDay);

	    while(stmtDelete.executeUpdate() == MAX_ROWS_TO_PROCESS) {
		trace.jlog(
			"cleanAggregatedData",
			"Committing transaction (bunchSize=" + MAX_ROWS_TO_PROCESS + ")");
		tx_mgr.commit();
	    }

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(
			    sqle,
			    "Some errors occurred while deleting already aggregated records from ADM.USAGE_AGGR table.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmtDelete);
	}

	trace.exit("cleanAggregatedData");	
    }

    /**
     * The returned map comes straight from CommonAggregatorUtility.getSubsetList, applied to the
     * id-ordered result with bunchSize.
     */
    public static Map<Long, Long> getProdInvIDsToAggregateDetailed(Connection conn,
	    DateValue aggregatingDay, int bunchSize)
	    throws SlmException {

	trace.entry("getProdInvIDsToAggregateDetailed");

	Map<Long, Long> listIDs = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;

	try {
	    // The true flag opens the cursor as TYPE_SCROLL_INSENSITIVE and CONCUR_READ_ONLY, not
	    // forward-only.
	    stmt = prepareStatementWithDates(conn,
		    SQL_GET_PROD_INV_IDS_TO_AGGREGATE, aggregatingDay, true);

	    rs = stmt.executeQuery();
	    listIDs = CommonAggregatorUtility.getSubsetList(rs, bunchSize);

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(sqle,
			    "Some errors occurred while getting prod_inv IDs to aggregate.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmt);
	    DB2Utility.close(rs);
	}

	trace.exit("getProdInvIDsToAggregateDetailed");
	return listIDs;
    }

    /**
     * Both bounds are inclusive because the query uses BETWEEN. The statement runs on the caller's
     * connection and nothing here commits.
     */
    public static void recalculateLateUsage(Connection conn, long minUsageId, long maxUsageId) throws SlmException {

	trace.entry("recalculateLateUsage");

	PreparedStatement stmt = null;

	try {
	    stmt = conn.prepareStatement(SQL_RECALCULATE_LATE_USAGE);
	    DB2Utility.setLong(stmt, 1, minUsageId);
	    DB2Utility.setLong(stmt, 2, maxUsageId);
	    
	    stmt.execute();

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(
			    sqle,
			    "Some errors occurred while recalculating late usage on DETAILED level.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmt);
	}

	trace.exit("recalculateLateUsage");	
    }    

    private static void aggregateDetailed(Connection conn,
	    DateValue aggregatingDay, Long minProdInvId, Long maxProdInvId)
	    throws SlmException {

	trace.entry("aggregateDetailed");

	PreparedStatement stmt = null;

	try {
	    // The instance filter is written in first because prepareStatementWithDates does not
	    // replace %instanceCondition%.
	    String query = decodeInstanceCondition(SQL_AGGREGATE_USAGE,
		    minProdInvId, maxProdInvId);

	    stmt = prepareStatementWithDates(conn, query, aggregatingDay);

	    stmt.execute();

	} catch (SQLException sqle) {
	    DB2Utility
		    .traceSQLException(sqle,
			    "Some errors occurred while aggregating usage on DETAILED level.");
	    throw SqlUtility.sqlToSlmException(sqle);

	} finally {
	    DB2Utility.close(stmt);
	}

	trace.exit("aggregateDetailed");
    }

    private static PreparedStatement prepareStatementWithDates(Connection conn,
	    String query, DateValue aggregatingDay) throws SQLException {

	return prepareStatementWithDates(conn, query, aggregatingDay, false);
    }

    /**
     * The day bounds are the GMT midnights before and after aggregatingDay. The previous-start and
     * next-end values are the bounds moved by addTime offsets of -1 and 1 in its first field, and
     * they are substituted only where a query holds their tokens.
     */
    private static PreparedStatement prepareStatementWithDates(Connection conn,
	    String query, DateValue aggregatingDay, boolean isScrollSensitive)
	    throws SQLException {

	Timestamp aggregationStartTimestamp = aggregatingDay.getGmtLastMidNightTimestamp();
	Timestamp aggregationEndTimestamp = aggregatingDay.getGmtNextMidNightTimestamp();

	Timestamp aggregationPreviousStartTimestamp = DB2Utility.addTime(
		aggregationStartTimestamp, -1, 0, 0);
	Timestamp aggregationNextEndTimestamp = DB2Utility.addTime(
		aggregationEndTimestamp, 1, 0, 0);

	Timestamp initialRemoteTimestamp = DB2Utility.addTime(
		aggregationStartTimestamp, -6, 0, 0);
	Timestamp finalRemoteTimestamp = DB2Utility.addTime(
		aggregationEndTimestamp, -6, 0, 0);

	String queryWithDates = query.replace(aggregationStartTime,
		DB2Utility.printGmtDate(aggregationStartTimestamp));
	queryWithDates = queryWithDates.replace(aggregationEndTime,
		DB2Utility.printGmtDate(aggregationEndTimestamp));
	queryWithDates = queryWithDates.replace(aggregationPreviousStartTime,
		DB2Utility.printGmtDate(aggregationPreviousStartTimestamp));
	queryWithDates = queryWithDates.replace(aggregationNextEndTime,
		DB2Utility.printGmtDate(aggregationNextEndTimestamp));
	queryWithDates = queryWithDates.replace(
		aggregationRemoteStartTime,
		DB2Utility.printGmtDate(initialRemoteTimestamp));
	queryWithDates = queryWithDates.replace(aggregationRemoteEndTime,
		DB2Utility.printGmtDate(finalRemoteTimestamp));
	// The batch size goes into the FETCH FIRST clauses of the delete statements as literal text.
	queryWithDates = queryWithDates.replace(fetchRowNumberCondition,
		Integer.toString(MAX_ROWS_TO_PROCESS));

	PreparedStatement stmt = null;

	// Only getProdInvIDsToAggregateDetailed passes true; every other caller gets a default
	// statement through the three-argument overload.
	if (isScrollSensitive) {
	    stmt = conn.prepareStatement(queryWithDates,
		    ResultSet.TYPE_SCROLL_INSENSITIVE,
		    ResultSet.CONCUR_READ_ONLY);
	} else {
	    stmt = conn.prepareStatement(queryWithDates);
	}

	return stmt;
    }

    /**
     * If either bound is null the token is replaced by an empty string, which leaves no id
     * restriction. Otherwise min 5 and max 5 gives " AND i.id = 5 ", and min 5 and max 9 gives "
     * AND i.id BETWEEN 5 AND 9 ".
     */
    private static String decodeInstanceCondition(String query,
	    Long minProdInvId, Long maxProdInvId) {

	String result = query;
	String instanceConditionStr = "";

	if ((minProdInvId != null) && (maxProdInvId != null)) {
	    // equals compares the boxed values; == would compare Long references.
	    if (minProdInvId.equals(maxProdInvId)) {
		instanceConditionStr = " AND i.id = " + minProdInvId + ' ';

	    } else {
		instanceConditionStr = " AND i.id BETWEEN " + minProdInvId
			+ " AND " + maxProdInvId + ' ';

	    }
	}

	result = result.replace(instanceCondition, instanceConditionStr);

	return result;
    }

}

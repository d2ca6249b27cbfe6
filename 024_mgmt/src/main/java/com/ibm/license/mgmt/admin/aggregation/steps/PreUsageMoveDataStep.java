package com.ibm.license.mgmt.admin.aggregation.steps;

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

/**
 * Aggregation step that fills adm.temp_usage_product_agg with an on and an off event per usage row
 * of the processed GMT day, for customer ID 1 only.
 */
public class PreUsageMoveDataStep extends AbstractMoveData {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PreUsageMoveDataStep.class);

	private static String aggregationStart = "%aggregationStart%";
	private static String aggregationEnd = "%aggregationEnd%";
	private static final String instanceCondition = "%instanceCondition%";

	/**
	 * Concatenated into SQL_GET_USAGE at class load and must stay declared above it; a later
	 * assignment changes the inserted rows but not the query.
	 */
	private static long customerId = 1;

	/**
	 * Columns are read by position in insertTempProdUsage: inventory ID, product ID, start, end
	 * and UC level. Start is raised to the day start. End is capped only at the inventory end; the
	 * day end is applied in Java. Usage must start inside the inventory interval, and two NULL
	 * scopes match each other. The instance placeholder sits directly after WHERE, so it must be
	 * empty or end with AND.
	 */
	private static String SQL_GET_USAGE = 
		"SELECT 	i.id, 	i.product_id," +
		"	CASE 		WHEN u.start_time < "+ aggregationStart + " THEN " + aggregationStart + " " +
		" 		ELSE u.start_time " +
		"	END, " +
		"	CASE " +
		"		WHEN u.end_time <= i.end_time THEN u.end_time " +
		"		ELSE i.end_time " +
		"	END, " +
		"	e.uc_level " +
		"FROM " +
		"	adm.prod_inv i " +
		"INNER JOIN " +
		"	adm.entitlement e " +
		"ON " +
		"		e.active = 1 " +
		"	AND	i.product_id = e.product_id " +
		"	AND	e.customer_id = "+ customerId + " " +
		"INNER JOIN " +
		"	adm.usage_comp u " +
		"ON " +
		"		i.component_id = u.component_id " +
		"	AND (i.scope_id = u.scope_id OR (i.scope_id IS NULL AND u.scope_id IS NULL)) " +
		"	AND i.agent_id = u.agent_id " +
		" 	AND	u.start_time >= i.start_time " +
		" 	AND	u.start_time < i.end_time " +
		"	AND	u.end_time >= " +aggregationStart + " " +
		"	AND u.start_time < " + aggregationEnd + " " +
		"WHERE "+instanceCondition +
		"		i.end_time >= "+aggregationStart + " " ; 
   
	public static final String TABLE_TEMP_USAGE_PRODUCT_AGG = "adm.temp_usage_product_agg";
	private static final String SQL_CREATE_TABLE_TEMP_USAGE_PRODUCT_AGG =
	    "CREATE TABLE " + TABLE_TEMP_USAGE_PRODUCT_AGG+" ( " +
   	    "   prod_inv_id     BIGINT      NOT NULL, " +
	"	product_id		BIGINT		NOT NULL, " +
	"	customer_id		BIGINT		NOT NULL, " +
	"	event_time		TIMESTAMP	NOT NULL, " +
	"	event_type		INT			NOT NULL, " +
	"	uc_level		SMALLINT    NOT NULL " +
	    ") NOT LOGGED INITIALLY ";
   
	private final String SQL_INSERT_TEMP_USAGE_PRODUCT_AGG =
	"INSERT INTO " + TABLE_TEMP_USAGE_PRODUCT_AGG+" ( " +
	"   prod_inv_id, " +
	"	product_id, " +
	"	customer_id, " +
	"	event_time, " +
	"	event_type, " +
	"	uc_level " +
	") VALUES (?,?,?,?,?,?) ";

	public PreUsageMoveDataStep(int historyId, DateValue datePoint) {
		super(historyId, datePoint);
	}
   
	/**
	* Returns aggregation_end date without time value as a Timestamp.
	*/
	public static Timestamp getEndDayTime(DateValue aggPoint) {
		// One unit before the next GMT midnight, as defined by addTime, so the time still lies in
		// the processed day.
		return DB2Utility.addTime(aggPoint.getGmtNextMidNightTimestamp(), 0,0,0,-1, 0);
	}
	
	/**
	 * Prepare the SQL query for Usage within the aggregation day of aggPoint.
	 * The aggregation dates are written into the query; when an instance ID is given,
	 * the rows are limited to that production inventory ID.
	 */
	public static String getUsageCompQuery(DateValue aggPoint, Long BIGINTanceId) throws SQLException {
		// The same ID is passed as both bounds, so only the equality filter or no filter can
		// result; null selects all inventories.
		String sql = decodeInstanceCondition(SQL_GET_USAGE, BIGINTanceId, BIGINTanceId);
		sql = decodeDateCondition(sql, aggPoint);
		return sql;
	}

	/**
	 * Drop temporary table, if it exists.
	 */
	protected void dropTemporaryTables() throws SQLException {
		dropTable(TABLE_TEMP_USAGE_PRODUCT_AGG);
	}
	  
	/**
	 * <p> create the temporary table adm.temp_usage_product_agg
	 * and insert into it the on and off usage events of the processed day
	 */
	
	protected void transferAggregation() throws SlmException {
		trace.entry("transferAggregation");
		//Get the transaction manager object.
		ITransactionManager tm =
			TransactionManagerFactory.getTransactionManager();
		Connection pCon = null;
		PreparedStatement usagePS = null; 
		PreparedStatement tempTablePS = null;
		try {
			//open transaction
			tm.begin();
			pCon = ((DB2Transaction) tm.getTransaction()).getConnection();
			try {
				trace.jtrace("transferAggregation()", "creating the temporary table: "+TABLE_TEMP_USAGE_PRODUCT_AGG);
				createTableSimple(
					SQL_CREATE_TABLE_TEMP_USAGE_PRODUCT_AGG, pCon);			
				trace.jtrace("transferAggregation()", "temporary table created");
				//initialize prepared statement that retrieves data from ADM.usage_comp
				usagePS = pCon.prepareStatement(
						getUsageCompQuery(dateToAggregate, null));
				//initialize pcon statement for inserting record into adm.temp_usage_product_agg
				tempTablePS = pCon.prepareStatement(SQL_INSERT_TEMP_USAGE_PRODUCT_AGG);
				insertTempProdUsage(usagePS, tempTablePS);				
			} catch (SQLException se) {
				DB2Utility.traceSQLException(se, "Some errors occurred while preparing data");
				// Converted so that the outer handler rolls back before rethrowing.
				throw SqlUtility.sqlToSlmException(se);
			} finally {
				DB2Utility.close(tempTablePS);
				DB2Utility.close(usagePS);
			}
			tm.commit();
			trace.jlog("transferAggregation", "Finished to insert");
		} catch (SlmException mre) {
			tm.rollback();
			throw mre;
		} catch (TransactionException e) {
			tm.rollback();
			throw new SlmException(e.getMessage());
		} finally {
			tm.end();
		}
		trace.exit("transferAggregation");
	}

	/** 
	 * Defragment new inserted tables
	 */
	
	protected void finish() throws SlmException, SQLException {
		customizeTableAttributes(TABLE_TEMP_USAGE_PRODUCT_AGG);
	}

	/**
	 * <p>Perform reading of data from ADM.usage_comp by usagePS<br>
	 * <p>The data processing includes calculating the end_time value - it must not go beyond the processed day
	 * then  all usage data is inserted into adm.temp_usage_product_agg table
	 * @param usagePS PreparedStatement retrieving the data
	 * @param tempPS PreparedStatement inserting into adm.temp_usage_product_agg table
	 * @throws SlmException
	 */
	private void insertTempProdUsage(PreparedStatement usagePS, PreparedStatement tempPS) 
		throws SlmException {

		trace.entry("insertTempProdUsage");
		ResultSet rs = null;
		try {
			// end of the processed day, used as off event time for usages lasting beyond it
			Timestamp dateEnd = 
				DB2Utility.addTime(dateToAggregate.getGmtNextMidNightTimestamp(), 0,0,0,-1, 0);
			
			long productInvId;
			long productId;
			Timestamp startTime = null;
			Timestamp endTime = null;
			int ucLevel;
			long count = 0;

			rs = usagePS.executeQuery();
						
			while (rs.next()) {	
				productInvId = DB2Utility.getLong(rs,1);
				productId = DB2Utility.getLong(rs,2);
				startTime = DB2Utility.getGmtTimestamp(rs,3);				
				endTime = DB2Utility.getGmtTimestamp(rs,4);
				ucLevel = DB2Utility.getInteger(rs,5);				
				// Rows whose end precedes their start are logged and yield no events, so every
				// written on event has a matching off event.
				if (endTime.before(startTime)) {
					trace.jlog("insertTempProdInv", 
						"Data Error - endTime before startTime. The row will be skipped: "+
						"prodInvId="+ productInvId + ", " +
						"productId="+ productId + ", " +
						"startTime="+ startTime + ", " +
						"endTime=" + endTime + ", " +
						"ucLevel=" + ucLevel
						);
					continue;
				}
				// Each usage row yields an on event of type 1 at its start.
				fillTempProdUsageRecord(tempPS, productInvId, productId, customerId, 
						startTime, (short) 1, ucLevel);
				DB2Utility.addBatchUpdate(tempPS);

				// An end before the next midnight keeps its own time; a usage running into the
				// next day gets its off event at dateEnd instead.
				if (endTime.before(dateToAggregate.getGmtNextMidNightTimestamp())) {
					fillTempProdUsageRecord(tempPS, productInvId, productId, customerId, 
								endTime, (short) 0, ucLevel);
					DB2Utility.addBatchUpdate(tempPS);
				} else {	// end_time to be reset into last second of processed day
					fillTempProdUsageRecord(tempPS, productInvId, productId, customerId, 
								dateEnd, (short) 0, ucLevel);
					DB2Utility.addBatchUpdate(tempPS);					
				}
				count++;
				// count counts source rows, not events. The batch is sent when count reaches 1023,
				// 2047, 3071 and so on: the first send carries 2046 inserts and each later send
				// carries 2048.
				if ((count & 0x3ff) == 1023) {
					DB2Utility.sendBatchUpdate(tempPS);
				}				
			}
			// process the remaining rows, if any
			if (count > 0) {
				// Sends what is left after the last full batch.
				DB2Utility.sendBatchUpdate(tempPS);
			} else {
				trace.jtrace("insertTempProdUsage", "No rows has been inserted into ADM.TEMP_USAGE_PRODUCT_AGG table");
			}
		} catch (SQLException sqle) {
			trace.jlog( "insertTempProdUsage", 
				"Exception when processing data for ADM.TEMP_USAGE_PRODUCT_AGG table");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
		}
		trace.exit("insertTempProdUsage");
	}

	/**
	 * Fill WorkingPS for batch processing with data
	 * @param workingPS
	 * @param prodInvId
	 * @param productId
	 * @param customerId
	 * @param eventTime
	 * @param eventType
	 * @param ucLevel
	 * @throws SQLException
	 */
	private void fillTempProdUsageRecord(PreparedStatement workingPS, long prodInvId, long productId, long customerId,
				Timestamp eventTime, short eventType, int ucLevel) throws SQLException {
		// Parameter order follows the column list of SQL_INSERT_TEMP_USAGE_PRODUCT_AGG.
		DB2Utility.setLong(workingPS, 1, prodInvId);
		DB2Utility.setLong(workingPS, 2, productId);
		DB2Utility.setLong(workingPS, 3, customerId);
		DB2Utility.setGmtTimestamp(workingPS, 4, eventTime);
		DB2Utility.setShort(workingPS, 5, eventType);
		DB2Utility.setInteger(workingPS, 6, ucLevel);
	}
	   
	/**
	 * Replace aggregation dates conditions in the SQL query with current aggregation period
	*/
	private static String decodeDateCondition(String sql, DateValue aggPoint) throws SQLException {
		Timestamp aggregationStartDate = aggPoint.getGmtLastMidNightTimestamp();
		Timestamp aggregationEndDate = aggPoint.getGmtNextMidNightTimestamp();
		// String.replace is literal, so the printed dates need no regex escaping.
		String sqlReturn = sql.replace(aggregationStart, DB2Utility.printGmtDate(aggregationStartDate)).replace(aggregationEnd, DB2Utility.printGmtDate(aggregationEndDate));

		//Debug:
		trace.jdata("transferAggregation", "Preparing query -> " + sqlReturn);
		return sqlReturn;
	} 

	
	/**
	* Replace the instance condition in the SQL query with a filter on the given instance ID range
	* (removed when no range is given)
	*/
	private static String decodeInstanceCondition(String sql, Long instanceFromId, Long instanceToId) {
		String returnSql = sql;
		String condition = "";
		// If either ID is null, the condition stays empty and WHERE keeps only the end-time
		// filter.
		if (instanceFromId != null && instanceToId != null) {
			if (instanceFromId.equals(instanceToId)) {
				condition = " i.id = " + instanceFromId + " AND ";
			} else {
				// BETWEEN includes both bounds, e.g. 5 and 8 select IDs 5 through 8. The trailing
				// AND joins the end-time filter that follows the placeholder.
				condition = " i.id BETWEEN " + instanceFromId + " AND " + instanceToId + " AND ";				
			}
 		}
		returnSql = returnSql.replace(instanceCondition, condition);
		return returnSql;
	} 
	   
}

/*
 * Turns the rows of ADM.TEMP_PRE_INV_EVENT that match a caller-supplied node condition into timed
 * event rows in the temporary table adm.temp_inv_product_agg. transferAggregation runs in a single
 * transaction. It creates the table, prepares the select and the insert, and passes both
 * statements to insertTempProdInv. insertTempProdInv splits each row's start-to-end span at the
 * times when the target's processor metrics change, and fills each insert through
 * fillTempProdInvRecord. Agents, charged entities and change times come from the shared Cache
 * singleton. finish and dropTemporaryTables act on the same temporary table name.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.dao.Metric;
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
import java.util.Date;
import java.util.List;

public class InventoryMoveDataStep extends AbstractMoveData {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** Used for tracing purposes. */
	private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryMoveDataStep.class);
	
	/** The name of the temporary table to use for inventory data*/
	private static final String TABLE_TEMP_INV_PRODUCT_AGG = "adm.temp_inv_product_agg";

	/**
	 * Only scope_id may be null. NOT LOGGED INITIALLY is a DB2 option: changes made in the same
	 * unit of work that creates the table are not logged. transferAggregation creates and fills
	 * the table before one commit, so the inserts fall inside that unit of work.
	 */
	private static final String SQL_CREATE_TABLE_TEMP_INV_PRODUCT_AGG = 	
			"CREATE TABLE adm.temp_inv_product_agg (" +
			"    product_id      BIGINT      NOT NULL," +
			"    agent_id        BIGINT      NOT NULL," +
			"    component_id    BIGINT      NOT NULL," +
			"    type            INT         NOT NULL," +
			"    scope_id        CHAR(24)\t\t\t" + 
			", \tdefault_rule_applied\tINT\tNOT NULL" + 
			", \tlast_scan\t\tTIMESTAMP\tNOT NULL" + 
			", \tis_remote\t\tSMALLINT    NOT NULL" + 
			", \tevent_time\t\tTIMESTAMP\tNOT NULL" + 
			", \tevent_type\t\tINT\t\t\tNOT NULL" + 
			", \tnode_id  \t\tBIGINT      NOT NULL," +
			"    product_type    SMALLINT    NOT NULL" +
			"  ) NOT LOGGED INITIALLY ";
			

	/**
	 * The twelve placeholders follow the column order above, and fillTempProdInvRecord sets them
	 * by these positions.
	 */
	private final String SQL_INSERT_TEMP_INV_PRODUCT_AGG = "INSERT\tINTO " + TABLE_TEMP_INV_PRODUCT_AGG + " ( " + 
			 "\tproduct_id, " +  
			 "\tagent_id," +   
			 "    component_id," +
			 "    type," +   
			 "    scope_id," + 			
			"\tdefault_rule_applied, " +
			 "\tlast_scan," +   
			 "    is_remote, " +
      		 "\tevent_time, " +
      		 "\tevent_type," +
      		 "\tnode_id," +   
			 "    product_type " +
			") VALUES (?,?,?,?,?,?,?,?,?,?,?,?) ";

	/**
	 * Selects 13 columns with no WHERE clause; getInvProdAggrQuery appends the node filter.
	 * insertTempProdInv and fillTempProdInvRecord read columns by position in this order (2
	 * agent_id, 9 start_time, 10 end_time, 12 node_id, 13 product_type), so reordering the list
	 * breaks both.
	 */
	private final String SQL_GET_TEMP_PRE_INV =  " SELECT" +
			"     product_id," +
			"     agent_id," +
			"     component_id," +
			"     type," +
			"     scope_id," + 			
			"    default_rule_applied," +
			"     last_scan," +
			"     is_remote," +
			"     start_time," +
			"     end_time," + 
			"    is_vm_change," +
			"    node_id," +
			"     product_type " +
			" FROM     ADM.TEMP_PRE_INV_EVENT ";
			
	/**
	 * Array of Metrics to check for processor change<br>
	 * - TOTAL_CORES - DEDICATED_CORES - SHARED_CORES - LOGICAL_PROCESSORS -
	 * PROCESSOR_TYPE - UNLIMITED_CORES
	 */
	public static final Metric[] CORES_METRICS =
		{Metric.TOTAL_CORES, Metric.DEDICATED_CORES, Metric.SHARED_CORES,
			Metric.LOGICAL_PROCESSORS, Metric.PROCESSOR_TYPE,
			Metric.UNLIMITED_CORES};
	
	/**
	 * Holds a SQL fragment placed directly after "node_id". An empty string disables the whole
	 * transfer, and a null value makes transferAggregation throw NullPointerException at its
	 * equals check.
	 */
	private String nodes = "";
	

	/**
	 * Constructor.
	 * 
	 * @param step
	 *            step.
	 * @param dateToAggregate
	 *            date.
	 * @param nodes
	 *            node condition appended to the WHERE clause; empty to skip the transfer.
	 */
	public InventoryMoveDataStep(int step, DateValue dateToAggregate, String nodes) {
		super(step, dateToAggregate);
		this.nodes = nodes;
	}

	@Override
	protected void transferAggregation() throws SlmException {
		trace.entry("transferAggregation");
		// With an empty node condition the method returns before it begins a transaction or
		// creates the table.
		if (nodes.equals(""))
			return;
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtSelect = null;

		try {
			tx_mgr.begin();
			// Requires the transaction manager to hand back a DB2Transaction; any other
			// implementation fails this cast with ClassCastException.
			connection =(( DB2Transaction)tx_mgr.getTransaction()).getConnection();
			try{
				// The isolation level is set to 8 while the table is created, then lowered to 1
				// before the select runs.
				tx_mgr.setIsolation(8);
				//Creating the temporary table used for inserting data
				trace.jtrace("transferAggregation()", "creating the temporary table: " + 
						TABLE_TEMP_INV_PRODUCT_AGG);
				createTableSimple(SQL_CREATE_TABLE_TEMP_INV_PRODUCT_AGG, connection);
				trace.jtrace("transferAggregation()", "temporary table created");
				tx_mgr.setIsolation(1);
				//Preparing the query and execute updates
				String selectQuery = getInvProdAggrQuery();				
				trace.jdata("transferAggregation", "Preparing query -> " + selectQuery);
	
				stmtSelect = connection.prepareStatement(selectQuery);
				
				
				stmtInsert = connection.prepareStatement(SQL_INSERT_TEMP_INV_PRODUCT_AGG);
				insertTempProdInv(stmtSelect, stmtInsert);
			} catch (SQLException sqle) {
				DB2Utility.traceSQLException(sqle, "Some errors occurred while preparing data");
				// The converted SlmException escapes to the outer catch, so the transaction,
				// including the newly created table, is rolled back.
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				DB2Utility.close(stmtInsert);
				DB2Utility.close(stmtSelect);
			}	
			// The commit happens only after both statements are closed, and it covers the table
			// creation and all batched inserts together.
			tx_mgr.commit();
			trace.jlog("transferAggregation", "Finished to insert");
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException(te.getMessage());
		} finally {
			tx_mgr.end();
		}
		
		
		trace.exit("transferAggregation");
	}

	@Override
	protected void finish() throws SlmException, SQLException {
		customizeTableAttributes(TABLE_TEMP_INV_PRODUCT_AGG);
	}
	
	@Override
	protected void dropTemporaryTables() throws SQLException {
		dropTable(TABLE_TEMP_INV_PRODUCT_AGG);
	}

	String getInvProdAggrQuery() {
		// Example: nodes "IN (3, 7)" yields "... FROM ADM.TEMP_PRE_INV_EVENT WHERE node_id IN (3,
		// 7)". The fragment must therefore begin with a comparison operator or IN.
		String query = SQL_GET_TEMP_PRE_INV +
				" WHERE node_id  " + nodes + "  ";
	
		return query;
	}
	
	
	/**
	 * Insert into table TABLE_TEMP_INV_PRODUCT_AGG (adm.temp_inv_product_agg) the entries of the PRE_INV table
	 * 
	 * @param stmtSelect
	 *            Statement
	 * @param stmtInsert
	 *            PreparedStatement
	 * @throws SlmException
	 *             the SlmException wrapping any SQLException
	 */
	private void insertTempProdInv(PreparedStatement stmtSelect,
			PreparedStatement stmtInsert) throws SlmException {
		trace.entry("insertTempProdInv");
		ResultSet resultSet = null;
		Cache cache = Cache.getInstance();
		try {
			resultSet = stmtSelect.executeQuery();
			long batchCount = 0L;
			while (resultSet.next()) {
				long agentId = DB2Utility.getLong(resultSet, 2);
				long nodeId = DB2Utility.getLong(resultSet, 12);

				Date startTime = DB2Utility.getGmtTimestamp(resultSet, 9);
				Date endTime = DB2Utility.getGmtTimestamp(resultSet, 10);
				
				// A row whose endTime equals its startTime is not skipped; only a strictly earlier
				// endTime is.
				if (endTime.before(startTime)){
					//DATA ERROR!!
					trace.jlog("insertTempProdInv", 
							"Data Error - endTime before startTime. The row will be skipped: " +
							"agentId=" + agentId + ", " +
							"startTime=" + startTime + ", " +
							"endTime=" + endTime);
					continue;
				}
				// Both lookups go to the Cache singleton. If either returns null, the row is
				// logged and skipped by the else branch at the end of the loop body.
				Agent agent = cache.getAgent(agentId);
				
				AbstractChargedEntity chargedEntity = cache.getChargedEntity(nodeId);
				
				if (agent != null && chargedEntity !=null) {
					// For each agent get the underlying SystemID (node)
					TargetMetric target = agent.getOverlyingTargetMetric(
								startTime, endTime, chargedEntity);
					
					if (target == null) {
						trace.jlog("insertTempProdInv", 
								"Skipping Agent :" + 
								agent.getId() +
								" , no underlying topology found for it");
						continue;
					}
					// Returns the times within [startTime, endTime] at which any of the
					// CORES_METRICS change for the target. These times decide how many event rows
					// the inventory row produces.
					List<Date> measureDateList = Cache.getInstance()
							.getMeasureChangeTimes(target, CORES_METRICS, 
									startTime, endTime);
					
					// With exactly one change time, a single event_type 1 row is added, and no
					// batch-size flush is checked here.
					if (measureDateList.size() == 1) {
						Date eventTimestamp = measureDateList.get(0);
						fillTempProdInvRecord(stmtInsert, resultSet, eventTimestamp, 
								(short) 1);
						DB2Utility.addBatchUpdate(stmtInsert);
						batchCount++;
					} else {
						// Example with change times t0, t1, t2: the loop adds (t0,1), (t1,0),
						// (t1,1), (t2,0), (t2,1). Each change time after the first gets an
						// event_type 0 row followed by an event_type 1 row.
						for (int i = 0; i < measureDateList.size();i++) {
							Date eventTimestamp = measureDateList.get(i);
							fillTempProdInvRecord(stmtInsert, resultSet, eventTimestamp, 
									(short) 1);
							DB2Utility.addBatchUpdate(stmtInsert);
							batchCount++;
							// The test is true when the low ten bits of batchCount are all set, so
							// the batch is sent at counts 1023, 2047, 3071 and so on.
							if ((batchCount & 1023L) == 1023L) {
								DB2Utility.sendBatchUpdate(stmtInsert);
							}
							if (i < measureDateList.size()-1) {
								//Add an event at the next change time, except after the last one
								eventTimestamp = measureDateList.get(i+1);
								fillTempProdInvRecord(stmtInsert, resultSet, eventTimestamp, 
										(short) 0);
								DB2Utility.addBatchUpdate(stmtInsert);
								batchCount++;
								if ((batchCount & 1023L) == 1023L) {
									DB2Utility.sendBatchUpdate(stmtInsert);
								}
							}
						}
					}
					// finalTimestamp comes from the superclass. When endTime differs from it, an
					// event_type 0 row is added at endTime; this row is counted but not checked
					// against the flush size.
					if (!endTime.equals(finalTimestamp)) {
						//Add an event at endTime, unless the record ends exactly at the final timestamp
						Date eventTimestamp = endTime;
						fillTempProdInvRecord(stmtInsert, resultSet, eventTimestamp, 
								(short) 0);
						DB2Utility.addBatchUpdate(stmtInsert);
						batchCount++;
					}
				} else {
					trace.jlog("insertTempProdInv", 
					"Agent or node not found for current day skip this inventory record");
				}
			}
			// Sends whatever remains after the last periodic flush. A batchCount of zero means
			// every row was skipped or the select returned nothing.
			if (batchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtInsert);
			} else {
				trace.jtrace("insertTempProdInv", 
				"No rows has been inserted into ADM.TEMP_INV_PRODUCT_AGG table");
			}

		} catch (SQLException e) {
			trace.jlog("insertTempProdInv", 
			"Exception when processing data for ADM.TEMP_INV_PRODUCT_AGG table");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
		}
		trace.exit("insertTempProdInv");
	}	

	/**
	 * Fill a new record of ADM.temp_inv_product_agg table.
	 */
	private void fillTempProdInvRecord(PreparedStatement stmt, ResultSet resultSet, 
			Date eventTimestamp, short eventType)
			throws SQLException {
		// Columns 1 to 8 are copied from the current result row. Only the event time and type come
		// from the parameters. start_time, end_time and is_vm_change (source columns 9 to 11) are
		// not copied, and node_id and product_type come from source columns 12 and 13.
		DB2Utility.setLong(stmt, 1, DB2Utility.getLong(resultSet, 1));
		DB2Utility.setLong(stmt, 2, DB2Utility
				.getLong(resultSet, 2));
		DB2Utility.setLong(stmt, 3, DB2Utility.getLong(resultSet, 3));
		DB2Utility.setShort(stmt, 4, DB2Utility.getShort(resultSet, 4));
		DB2Utility.setString(stmt, 5, DB2Utility.getString(resultSet,
				5));		
		DB2Utility.setBoolean(stmt, 6, DB2Utility.getBoolean(resultSet, 
				6));
		DB2Utility.setGmtTimestamp(stmt, 7, DB2Utility.getGmtTimestamp(resultSet, 
				7));
		DB2Utility.setBoolean(stmt, 8, 
				DB2Utility.getBoolean(resultSet, 8));
		DB2Utility.setGmtTimestamp(stmt, 9, 
				new Timestamp(eventTimestamp.getTime()));
		DB2Utility.setShort(stmt, 10, 
				eventType);
		DB2Utility.setLong(stmt, 11, DB2Utility.getLong(resultSet, 12));
		DB2Utility.setShort(stmt, 12, DB2Utility.getShort(resultSet, 
				13));
	}
}

/*
 * Copies pre-inventory event rows of the selected nodes from ADM.TEMP_PRE_INV_EVENT into a newly
 * created temporary table, splitting each row's time span at the instants where a core-related
 * metric changes. transferAggregation opens a transaction and creates the table under serializable
 * isolation. It then lowers isolation to read-uncommitted, prepares the select and the insert, and
 * passes both to insertTempProdInv. That method reads each row, resolves its agent and charged
 * entity through the shared Cache singleton, and batches start records (event_type 1) and break
 * records (event_type 0). An empty nodes string turns the step into a no-op, and finish and
 * dropTemporaryTables act on the same table name.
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

/**
 * This step copies inventory events from ADM.TEMP_PRE_INV_EVENT
 * into the temporary table adm.temp_inv_product_agg,
 * splitting records at the times when a core metric changes.
 */
public class InventoryMoveDataStep extends AbstractMoveData {

	// COPYRIGHT
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	// TRACE
	private static final TraceHandler.TraceFeeder
		trace = new TraceHandler.TraceFeeder(InventoryMoveDataStep.class);
	/* ==========
	 *  COSTANTS
	 * ========== */	
    private final static String TABLE_TEMP_INV_PRODUCT_AGG = "adm.temp_inv_product_agg";
    /**
     * The column order here matches the 12 placeholders of the insert below, and
     * fillTempProdInvRecord fills them by position. NOT LOGGED INITIALLY is DB2 syntax that skips
     * logging for changes made in the unit of work that creates the table.
     */
    private final static String SQL_CREATE_TABLE_TEMP_INV_PRODUCT_AGG 
       = "CREATE TABLE adm.temp_inv_product_agg ("
        + "    product_id      BIGINT      NOT NULL,"
        + "    agent_id        BIGINT      NOT NULL,"
        + "    component_id    BIGINT      NOT NULL,"
        + "    type            INT         NOT NULL,"
        + "    scope_id        CHAR(24)			"
        + ", 	default_rule_applied	INT	NOT NULL" 
        + ", 	last_scan		TIMESTAMP	NOT NULL" 
        + ", 	is_remote		SMALLINT    NOT NULL"
        + ", 	event_time		TIMESTAMP	NOT NULL" 
        + ", 	event_type		INT			NOT NULL"
        + ", 	node_id  		BIGINT      NOT NULL,"
        + "    product_type    SMALLINT    NOT NULL"
        + "  ) NOT LOGGED INITIALLY ";
    
    /**
     * Parameters 1-8 and 11-12 are copied from the source row. Only event_time (9) and event_type
     * (10) are computed, by insertTempProdInv.
     */
    private final String SQL_INSERT_TEMP_INV_PRODUCT_AGG = 
    		"INSERT"
            +"	INTO adm.temp_inv_product_agg ("
            +" 	product_id," 
            +" 	agent_id,"
            +"    component_id,"
            +"    type,"
            +"    scope_id,"
            +"	default_rule_applied," 
            +" 	last_scan,"
            +"    is_remote,"
            +" 	event_time," 
            +" 	event_type,"
            +"	node_id,"
            +"    product_type"
            +" ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?) ";
    
    /**
     * The reading code depends on these positions: 2 agent_id, 9 start_time, 10 end_time, 12
     * node_id, 13 product_type. is_vm_change (11) is selected but never copied into the insert.
     */
    private final String SQL_GET_TEMP_PRE_INV =
	" SELECT " 
    +"    product_id, " 
    +"    agent_id, " 
    +"    component_id, " 
    +"    type, " 
    +"    scope_id,"
    +"    default_rule_applied, " 
    +"    last_scan, " 
    +"    is_remote, " 
    +"    start_time, " 
    +"    end_time,"
    +"    is_vm_change,"
    +"    node_id, " 
    +"    product_type"
    +"  FROM "
    +"    ADM.TEMP_PRE_INV_EVENT ";
    
    
    /**
     * These are the metrics that trigger a <change> in the main inventory
     *   
     */
    public static final Metric[] CORES_METRICS = { Metric.TOTAL_CORES, Metric.DEDICATED_CORES,
    	Metric.SHARED_CORES, Metric.LOGICAL_PROCESSORS, Metric.PROCESSOR_TYPE, Metric.UNLIMITED_CORES };

	/**
	 * Appended as is after "WHERE node_id", so it must carry its own operator and values. For
	 * example, "IN (3, 7)" yields "... WHERE node_id IN (3, 7)". The empty string means there is
	 * nothing to transfer.
	 */
	private String nodes = "";
	
    public InventoryMoveDataStep(int aAggregationPropertyId, DateValue dateToAggregate, String nodes) {
        super(aAggregationPropertyId, dateToAggregate);
        this.nodes = nodes;
    }
	
    /* ================
	 *      RUN
     * ================ */

	@Override
	protected void transferAggregation() throws SlmException {		
        trace.entry("transferAggregation");
        
        // Returns before any transaction begins, so no temporary table is created. finish and
        // dropTemporaryTables still name that table.
        if (nodes.equals("")) return;
        
        ITransactionManager tm =
            TransactionManagerFactory.getTransactionManager();
        DB2Transaction tx = null;
        Connection connection = null;
        PreparedStatement insertStatement = null;
        PreparedStatement selectStatement = null;

        try {
            tm.begin();

            tx = (DB2Transaction) tm.getTransaction();
            connection = tx.getConnection();
            try {
                // Create temporary table
                tm.setIsolation(Connection.TRANSACTION_SERIALIZABLE);
                trace.jtrace("transferAggregation()",
                    "creating the temporary table: " +
                    TABLE_TEMP_INV_PRODUCT_AGG);
                // The table is created inside the same transaction as the inserts. The commit
                // below therefore covers both the DDL and the data, and a rollback reverts both.
                createTableSimple(SQL_CREATE_TABLE_TEMP_INV_PRODUCT_AGG,
                    connection);
                trace.jtrace("transferAggregation()",
                    "temporary table created");
                // The select below runs at read-uncommitted, so it can read rows that other
                // transactions have not yet committed.
                tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
               
                String selectString = getInvProdAggrQuery();
                
                trace.jdata("transferAggregation", "Preparing query -> "
                    + selectString);
                selectStatement = connection.prepareStatement(selectString);
                // Both statements share the connection and transaction that created the table, so
                // the insert can target it before any commit.
                insertStatement = connection.prepareStatement(SQL_INSERT_TEMP_INV_PRODUCT_AGG);
                // Fills the batch from the select; any SQLException raised inside comes back
                // converted to SlmException.
                insertTempProdInv(selectStatement, insertStatement);
            } catch (SQLException e) {
                DB2Utility.traceSQLException(e,
                    "Some errors occurred while preparing data");
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                // The statements are closed before the commit or rollback below runs.
                DB2Utility.close(insertStatement);
                DB2Utility.close(selectStatement);
            }
            // Reached only when no exception escaped. Any SlmException, including a converted
            // SQLException, leads to the rollback below.
            tm.commit();
            trace.jlog("transferAggregation", "Finished to insert");
        } catch (SlmException e) {
            tm.rollback();
            throw e;
        } catch (TransactionException e) {
            tm.rollback();
            // Only the message of the TransactionException is kept in the new SlmException.
            throw new SlmException(e.getMessage());
        } finally {
            // Runs on success and failure alike, after commit or rollback.
            tm.end();
        }
        trace.exit("transferAggregation");
	}

    @Override
    protected void finish() throws SlmException, SQLException {
        // Applies the inherited table customization to the table filled in transferAggregation.
        customizeTableAttributes(TABLE_TEMP_INV_PRODUCT_AGG);
    }

    @Override
    protected void dropTemporaryTables() throws SQLException {
        dropTable(TABLE_TEMP_INV_PRODUCT_AGG);
    }
    
    /**
     * Builds the query selecting the pre-inventory events of the configured nodes
     */
    String getInvProdAggrQuery(){
    	// With nodes = "IN (3, 7)" the select ends with "WHERE node_id IN (3, 7)". The select has
    	// no ORDER BY, so rows arrive in database order.
    	return SQL_GET_TEMP_PRE_INV + " WHERE node_id  " + nodes + "  ";
    }

    /**
     * Copies the records of ADM.TEMP_PRE_INV_EVENT into ADM.TEMP_INV_PRODUCT_AGG,
     * splitting records intersected by a change in a relevant metric.
     * <P> 
     * Records whose agent or charged entity is not in the cache are skipped.
     * Start records are written with event_type 1, break records with event_type 0.
     */
    private void insertTempProdInv(PreparedStatement aSelectStatement,
        PreparedStatement aInsertStatement)
        throws SlmException {
        final String METHOD = "insertTempProdInv";
        trace.entry(METHOD);

        ResultSet rs = null;
        
        // Counts the rows added to the batch. It drives the periodic flushes and decides whether
        // the final send happens.
        long numberProcessed = 0;
        
        Cache cache = Cache.getInstance();
        
        try {
            rs = aSelectStatement.executeQuery();
            while (rs.next()) {
                // Column positions follow SQL_GET_TEMP_PRE_INV: 2 agent_id, 12 node_id (used as
                // the charged entity id), 9 start_time and 10 end_time.
                long agentId = DB2Utility.getLong(rs, 2);
                long chargedEntityId = DB2Utility.getLong(rs, 12);
                Timestamp startTime = DB2Utility.getGmtTimestamp(rs, 9);
                Date endTime = DB2Utility.getGmtTimestamp(rs, 10);

                // A span whose end is strictly before its start is skipped. Equal start and end
                // are allowed through.
                if (endTime.before(startTime)){
                	trace.jlog(METHOD, "Data Error - endTime before startTime. The row will be skipped: agentId=" + agentId + ", " 
                            + "startTime=" + startTime + ", "
                            + "endTime="	+ endTime);
                    continue;
                }
                
                Agent agent = cache.getAgent(agentId);
                AbstractChargedEntity chargedEntity = cache.getChargedEntity(chargedEntityId);
                
                // Rows are dropped when either id is absent from the cache, with nothing written
                // for them.
                if (agent == null || chargedEntity == null){
            		trace.jlog(METHOD, "Agent or node not found for current day skip this inventory record");
            		continue;
            	}
                   
                // The metric covering startTime-endTime for this agent and charged entity. It is
                // the source of the change times queried next.
                TargetMetric overlying = agent.getOverlyingTargetMetric(startTime, endTime, chargedEntity);                
                if (overlying == null) {
                    trace.jlog(METHOD, "Skipping Agent :" 
                        + agent.getId() + " , no underlying topology found for it");
                    continue;
                }                                
	
            	/* List of time-instants at which core metrics are changed
                 */
            	List changeTimes = Cache.getInstance().getMeasureChangeTimes(overlying, CORES_METRICS, startTime, endTime );


            	/* Process change times
            	 */
            	if (changeTimes.size() == 1){
            		// With one change time [t0], a single start record is written at t0. Unlike
            		// the loop below, there is no periodic flush check on this path.
            		fillTempProdInvRecord(aInsertStatement, rs, (Date)changeTimes.get(0), (short)1);
            		DB2Utility.addBatchUpdate(aInsertStatement);
            		numberProcessed++;
            	}
            	else{
            		// For [t0, t1, t2] this writes start t0, break t1, start t1, break t2, start
            		// t2. Each inner segment is bounded by a start and a break, and the last one
            		// is closed by the endTime break further down. An empty list writes no start
            		// record at all.
            		for (int timeIndx = 0; timeIndx < changeTimes.size(); timeIndx++){
            			fillTempProdInvRecord(aInsertStatement, rs, (Date)changeTimes.get(timeIndx), (short)1);
            			DB2Utility.addBatchUpdate(aInsertStatement);
            			numberProcessed++;
            			//performance
            			if ((numberProcessed & 0x3FF )== 0x3FF){
            				// The mask test is true when the count reaches 1023, 2047, 3071 and so
            				// on. At those points the pending batch is sent, so it never grows
            				// beyond about 1024 rows.
            				DB2Utility.sendBatchUpdate(aInsertStatement);
            			}
            			//break split record before last
            			if (timeIndx < (changeTimes.size() - 1)) {
            				// The break for segment i is stamped with the start time of segment
            				// i+1, which is the instant the metric changes.
            				fillTempProdInvRecord(aInsertStatement, rs, (Date)changeTimes.get(timeIndx+1), (short)0);
            				DB2Utility.addBatchUpdate(aInsertStatement);
            				numberProcessed++;
                			//performance
            				if ((numberProcessed & 0x3FF )== 0x3FF){
                        		DB2Utility.sendBatchUpdate(aInsertStatement);
                        	}
            			}                			
            		}
            	}
            	
            	/* Add break record at endTime if needed
            	 */            	
            	if (endTime.equals(finalTimestamp) == false){
            		// Rows whose endTime equals finalTimestamp get no closing break record. Every
            		// other row gets one, with the row's own endTime.
            		fillTempProdInvRecord(aInsertStatement, rs, endTime, (short)0);
            		DB2Utility.addBatchUpdate(aInsertStatement);            			
            		numberProcessed++;
            	}            	           	            		
            }
            if (numberProcessed > 0) {
                // Sends whatever remains after the last periodic flush. This is skipped when no
                // row was ever added.
                DB2Utility.sendBatchUpdate(aInsertStatement);
            } else {
                trace.jtrace(METHOD, "No rows has been inserted "
                    + "into ADM.TEMP_INV_PRODUCT_AGG table");
            }
        } catch (SQLException e) {
            trace.jlog(METHOD, "Exception when processing data "
                + "for ADM.TEMP_INV_PRODUCT_AGG table");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Only the result set is closed here; both statements belong to transferAggregation,
            // which closes them.
            DB2Utility.close(rs);
        }
        trace.exit(METHOD);
    }
    
    /**
     * Prepare a record  
     *  
     * @param aInsertStatement
     * @param rs
     * @param theEventTime
     * @param theEventType
     * @throws SQLException
     */
	private void fillTempProdInvRecord(PreparedStatement aInsertStatement,
			ResultSet rs, Date theEventTime, short theEventType) throws SQLException {
		
		// Copies source columns 1-8 into parameters 1-8 and skips start_time, end_time and
		// is_vm_change. It writes the given time and type into 9-10 and maps node_id (12) and
		// product_type (13) to 11-12. type is read as a short, and default_rule_applied and
		// is_remote as booleans.
		DB2Utility.setLong(aInsertStatement, 1, DB2Utility.getLong(rs,1));
		DB2Utility.setLong(aInsertStatement, 2, DB2Utility.getLong(rs,2));
		DB2Utility.setLong(aInsertStatement, 3, DB2Utility.getLong(rs,3));
		DB2Utility.setShort(aInsertStatement, 4, DB2Utility.getShort(rs,4));
		DB2Utility.setString(aInsertStatement, 5, DB2Utility.getString(rs,5));			
		DB2Utility.setBoolean(aInsertStatement, 6, DB2Utility.getBoolean(rs,6));
		DB2Utility.setGmtTimestamp(aInsertStatement, 7, DB2Utility.getGmtTimestamp(rs,7));
		DB2Utility.setBoolean(aInsertStatement, 8, DB2Utility.getBoolean(rs,8));
		// The incoming Date is rebuilt as a Timestamp from its millisecond value, so Date and
		// Timestamp inputs are handled alike.
		DB2Utility.setGmtTimestamp(aInsertStatement, 9, new Timestamp(theEventTime.getTime()));
		DB2Utility.setShort(aInsertStatement, 10, theEventType);
		DB2Utility.setLong(aInsertStatement, 11, DB2Utility.getLong(rs,12));
		DB2Utility.setShort(aInsertStatement, 12, DB2Utility.getShort(rs,13));
			
	}	
}

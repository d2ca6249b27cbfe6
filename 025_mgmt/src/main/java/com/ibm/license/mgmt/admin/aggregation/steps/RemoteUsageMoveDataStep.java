package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.OidGenerator;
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
import java.util.Calendar;
import java.util.Date;

/**
 * Aggregation step that uses usage of remote components and the inventory
 * to populate the EFF_PROD_INV table.
 */
public class RemoteUsageMoveDataStep extends AbstractAggregator { 

  /* Copyright */
  final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
  /** Reference to the logger */
  private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder ( RemoteUsageMoveDataStep.class );	
  
  /** Number of rows sent to the database per batch update. */
  private static final int COMMIT_RATE = 1024; 
	
  // Parameters that are to be set in the query
  private static String startTime = "%startTime%";
  private static String endTime = "%endTime%";
  private static String tempInventoryTable = "%tempInventoryTable%";
  
  /** Retrieves the inventory of remote components with their usage and existing EFF_PROD_INV rows. */
  private static final String SQL_GET_USAGE_COMP_TO_POPULATE_EFF_PROD_INV =
    "SELECT DISTINCT " + 
    "\ti.product_id, " +
    "\ti.agent_id, " +
    "\ti.node_id," + 
    "    i.component_id," + 
    "    i.scope_id, " +
    "\teff.id, " +
    "    eff.days, " +
    "\tCASE WHEN u.agent_id IS NOT NULL THEN 1 ELSE 0 END AS run" +
    " FROM " + tempInventoryTable + " i" +
    " LEFT OUTER JOIN " +
    "\tadm.usage_comp u ON " +
    "\t\t\ti.component_id = u.component_id " +
    "\t\tAND i.agent_id = u.agent_id " +
    "\t\tAND (i.scope_id = u.scope_id OR (i.scope_id IS NULL AND u.scope_id IS NULL) ) " +
    "\t\tAND ( " +
    "\t\t\t\t\tu.start_time < " + endTime + " AND u.end_time >= " + startTime + " " +
    "\t\t\t\tOR (u.end_time < u.start_time) " +
    "\t\t\t) " +
    "LEFT OUTER JOIN " +
    "\tadm.eff_prod_inv eff ON " +
    "\t\t\teff.agent_id = i.agent_id " +
    "\t\tAND\teff.node_id = i.node_id " +
    "\t\tAND eff.prod_id = i.product_id " +
    "       AND eff.component_id = i.component_id " +
    "\t\tAND (eff.scope_id = i.scope_id OR (eff.scope_id IS NULL AND i.scope_id IS NULL) ) " +
    "\t\tAND eff.month = ? " +
    "WHERE " + 
    "\t\ti.is_remote = 1 ";
  
  /** Inserts a new row into the EFF_PROD_INV table. */
  private static final String SQL_INSERT_EFF_PROD_INV =
    "INSERT INTO " + 
    "\tadm.eff_prod_inv ( " +
    "\tid, " +
    "\tprod_id, " +
    "\tagent_id, " + 
    "\tnode_id, " +
    "\tcomponent_id, " +
    "   scope_id, " +
    "\tmonth, " +
    "\tdays " +
    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
  
  /** Updates the days of an existing EFF_PROD_INV row. */
  private static final String SQL_UPDATE_EFF_PROD_INV =
    "UPDATE " + 
    "\tadm.eff_prod_inv SET " +
    "\tdays = ? " +
    "WHERE " +
    "\t\tid = ? ";
  
  /**
   * Creates the step for the given day.
   */
  public RemoteUsageMoveDataStep(int step, DateValue dateToAggregate) {
    super(step, dateToAggregate);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void aggregate() throws SlmException {
    trace.entry("aggregate");
    
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    
    Connection conn = null;
    
    try {
      // Begin transaction.
      tx_mgr.begin();
      conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

      // Reads adm.temp_inv_product_agg with no prefix. populateEffProdInv does not commit, so the
      // commit below covers all its inserts and updates, and a failure rolls them back.
      populateEffProdInv(conn, dateToAggregate, "adm.temp_inv_product_agg", "");
      
      // Commit transaction.
      tx_mgr.commit();
    } catch (SlmException slme) {
      tx_mgr.rollback();
      throw slme;
    } catch (TransactionException te) {
      tx_mgr.rollback();
      throw new SlmException(te.getMessage());
    } finally {
      tx_mgr.end();
    }

    trace.exit("aggregate");
  }

  /**
   * This method selects records from ADM.USAGE_COMP table into ADM.EFF_PROD_INV table .
   * @param prefixQuery prefix that will be added to query to populateEffProdInv
   * @throws SlmException
   */
  public static void populateEffProdInv(Connection conn, DateValue dateToAggregate, String tempInvTableName, String prefixQuery) 
    throws SlmException {
    trace.entry("populateEffProdInv");

    // Get aggregation period limits
    Timestamp initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
    Timestamp finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();

    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    PreparedStatement stmtInsert = null;
    PreparedStatement stmtUpdate = null;
    PreparedStatement stmtRead = null;
    ResultSet resultSet = null;
    int insertedCount = 0;
    int updatedCount = 0;
    int oldTransactionIsolation = -1;
    
    try {
    	 // Saved so the finally block can restore it. -1 means it was never read, and then nothing
    	 // is restored.
    	 oldTransactionIsolation = tx_mgr.getIsolation();
    	 // Only the SELECT is opened under uncommitted read. Isolation is raised to SERIALIZABLE
    	 // after the result set is open, before any insert or update is prepared.
    	 tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
    	 
        // get the month and day of the month
        int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(initialTimestamp, Calendar.DAY_OF_MONTH);
        // Rows are keyed by the first day of the month. For example, day 17 of a month gives
        // monthDate on the 1st of that month and dayOfMonth 17.
        Date monthDate = CommonAggregatorUtility.setFieldInDate(initialTimestamp, Calendar.DAY_OF_MONTH, 1);
   
        // Prepare SELECT statement
        String sqlGet = getUsageCompQueryToPopulateEffProdInv(initialTimestamp, finalTimestamp, tempInvTableName, prefixQuery);
        // Set query parameters
        stmtRead = conn.prepareStatement(sqlGet);
        // Binds eff.month = ?, the only JDBC parameter in the SELECT.
        DB2Utility.setDay(stmtRead, 1, monthDate);

        trace.jdata("populateEffProdInv", "Executing query -> " + sqlGet);
        trace.jdata("populateEffProdInv", "                -> month = " + monthDate);
        
        // Execute SELECT statement.
        resultSet = stmtRead.executeQuery();
        

        tx_mgr.setIsolation(Connection.TRANSACTION_SERIALIZABLE);
        
        // Prepare INSERT statement
        stmtInsert = conn.prepareStatement(SQL_INSERT_EFF_PROD_INV);
        
        // Prepare UPDATE statement
        stmtUpdate = conn.prepareStatement(SQL_UPDATE_EFF_PROD_INV);
        
        // Fetch data from resultset (as long as there are rows available).
        trace.jlog("populateEffProdInv", "Starting fetching usage");
        
        // With DISTINCT, each remote inventory entry comes back once. run is 1 if any usage row
        // matched, otherwise 0.
        while (resultSet.next()) {
          // Read relevant data
          long productId = DB2Utility.getLong(resultSet, 1);
          long agentId = DB2Utility.getLong(resultSet, 2);
          long nodeId = DB2Utility.getLong(resultSet, 3);
          long componentId = DB2Utility.getLong(resultSet, 4);
          String scopeId = DB2Utility.getOptString(resultSet, 5);
          Long effProdInvId = DB2Utility.getOptLong(resultSet, 6);
          Integer effProdInvDays = DB2Utility.getOptInteger(resultSet, 7);
          boolean isRun = DB2Utility.getBoolean(resultSet, 8);

          // eff.id is NULL when the LEFT JOIN finds no EFF_PROD_INV row for this month. Such
          // entries get a new row, and the others have their days value updated.
          if(effProdInvId == null) {
            // Insert
            insertEffProdInv(stmtInsert, productId, agentId, nodeId, componentId, scopeId, monthDate, dayOfMonth, isRun);
            insertedCount++;
            
            // Do batch processing in portions
            if(insertedCount % COMMIT_RATE == 0) {
              DB2Utility.sendBatchUpdate(stmtInsert);
              trace.jtrace("populateEffProdInv", "Inserted: " + insertedCount);
              insertedCount = 0;
            }
          }
          else {
            // Update
            updateEffProdInv(stmtUpdate, effProdInvId, dayOfMonth, effProdInvDays, isRun);
            updatedCount++;
            
            // Do batch processing in portions
            if(updatedCount % COMMIT_RATE == 0) {
              DB2Utility.sendBatchUpdate(stmtUpdate);
              trace.jtrace("populateEffProdInv", "Updated: " + updatedCount);
              updatedCount = 0;
            }
          }
        }
        
        // if it has remaining batch update left, do it at the end
        DB2Utility.sendBatchUpdate(stmtInsert);
        DB2Utility.sendBatchUpdate(stmtUpdate);
    } 
    catch (SQLException sqle) {
      DB2Utility.traceSQLException(sqle, "Some errors occurred while inserting session data");
      throw SqlUtility.sqlToSlmException(sqle);
    } 
    catch (TransactionException te) {
      // A TransactionException from an isolation change is rolled back here. SQLExceptions are
      // only converted, and the caller rolls back.
      tx_mgr.rollback();
      throw new SlmException(te.getMessage());
    }
    finally {
      DB2Utility.close(resultSet);
      DB2Utility.close(stmtRead);
      DB2Utility.close(stmtInsert);
      DB2Utility.close(stmtUpdate);
      
      // An SlmException thrown while restoring replaces any exception already leaving the try
      // block.
      if(oldTransactionIsolation != -1) {
      	try {
					tx_mgr.setIsolation(oldTransactionIsolation);
				} catch (TransactionException te) {
          throw new SlmException(te.getMessage());
				}
      }
    }

    trace.exit("populateEffProdInv");
  }

  /**
   * Fills in the insert statement with data and adds it to batch.
   * @param stmtInsert insert statement
   * @param productId product ID
   * @param agentId agent ID
   * @param nodeId node ID
   * @param componentId component ID
   * @param scopeId scope ID
   * @param month monthDate
   * @param dayOfMonth day of month to be set in output EFF_PROD_INV table
   * @param isRun flag saying if product was ran on this agent (usage for the component was found)
   * @throws SQLException exception thrown when executing database operations
   */
  private static void insertEffProdInv(PreparedStatement stmtInsert, long productId, long agentId, long nodeId, long componentId, String scopeId, Date month, int dayOfMonth, boolean isRun) throws SQLException {
    // Obtain next available id value.
    long id = OidGenerator.getInstance().getNextId("adm.eff_prod_inv");

    // A new row starts from 0, and setTheBitForEffProdInv folds in dayOfMonth and isRun.
    int days = CommonAggregatorUtility.setTheBitForEffProdInv(0, dayOfMonth, isRun);
    
    DB2Utility.setLong(stmtInsert, 1, id);
    DB2Utility.setLong(stmtInsert, 2, productId);
    DB2Utility.setLong(stmtInsert, 3, agentId);
    DB2Utility.setLong(stmtInsert, 4, nodeId);
    DB2Utility.setLong(stmtInsert, 5, componentId);
    DB2Utility.setString(stmtInsert, 6, scopeId);
    DB2Utility.setDay(stmtInsert, 7, month);
    DB2Utility.setInteger(stmtInsert, 8, days);
    DB2Utility.addBatchUpdate(stmtInsert);
  }
  
  
  /**
   * Fills in the update statement with data and adds it to batch.
   * @param stmtUpdate update statement
   * @param id id of row to update
   * @param dayOfMonth day we should set in the output table
   * @param currentDays current days from run (column DAYS from EFF_PROD_INV table)
   * @param isRun flag saying if products was ran on this agent (usage for the component was found)
   * @throws SQLException exception thrown in SQL operations
   */
  private static void updateEffProdInv(PreparedStatement stmtUpdate, long id, int dayOfMonth, int currentDays, boolean isRun) throws SQLException {
  	// The row's current days value is the input here, where insertEffProdInv starts from 0.
  	int days = CommonAggregatorUtility.setTheBitForEffProdInv(currentDays, dayOfMonth, isRun);
  	
    DB2Utility.setInteger(stmtUpdate, 1, days);
    DB2Utility.setLong(stmtUpdate, 2, id);
    DB2Utility.addBatchUpdate(stmtUpdate);
  }
  
  /**
   * This method fills start_time and end_time parameters of query getting usage from ADM.USAGE_COMP table.
   * @param initialTimestamp initial GMT time
   * @param finalTimestamp final GMT time
   * @param tempInvTableName name of the temporary inventory table
   * @param prefixQuery prefix to add to query
   * @return query with conditions properly set
   */
  private static String getUsageCompQueryToPopulateEffProdInv(Timestamp initialTimestamp, Timestamp finalTimestamp, String tempInvTableName, String prefixQuery) {
    // the start time is moved back before the period start, the end time is the period end
  	Date startTimeValue = DB2Utility.addTime(initialTimestamp, -6, 0, 0);
  	// The window is [initialTimestamp shifted by addTime(-6, 0, 0), next GMT midnight). Usage
  	// ending before the day starts but after the shifted bound still sets run. Usage with end_time
  	// before start_time sets run regardless of the window.
  	Date endTimeValue = finalTimestamp;
  	
    String query = SQL_GET_USAGE_COMP_TO_POPULATE_EFF_PROD_INV;

    // replaceAll treats each placeholder as a regex and each value as a replacement string. A $ or
    // \ in the table name or printed date would be interpreted rather than inserted.
    query = query.replaceAll(endTime, DB2Utility.printGmtDate(endTimeValue));
    query = query.replaceAll(startTime, DB2Utility.printGmtDate(startTimeValue));
    query = query.replaceAll(tempInventoryTable, tempInvTableName);
    
    // The prefix is joined with a space, so an empty prefix leaves a leading blank before SELECT.
    query = prefixQuery + " " + query;
    return query;
  }
  
}

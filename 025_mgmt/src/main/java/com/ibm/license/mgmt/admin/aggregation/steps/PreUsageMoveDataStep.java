/*
 * Builds a per-day SQL query that pairs each product inventory record with the component usage
 * overlapping that day, then copies the matches into a scratch table as start and end events.
 * transferAggregation drives the work inside one transaction: it creates the table, expands the
 * query placeholders through getUsageCompQuery, and passes the prepared statements to
 * insertTempProdUsage. insertTempProdUsage writes two event rows per usage row, in batches. The
 * placeholders in the static query are plain text markers that decodeInstanceCondition and
 * decodeDateCondition replace, so each marker must stay textually distinct. finish and
 * dropTemporaryTables act on the same scratch table by name.
 */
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

/******************************************************************************
 * Aggregation step that moves usage data of inventoried products into the
 * ADM.TEMP_USAGE_PRODUCT_AGG temporary table.
 ******************************************************************************/
public class PreUsageMoveDataStep extends AbstractMoveData { 

  /* Copyright */
  final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
  /** Reference to the logger */
  private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder ( PreUsageMoveDataStep.class );	
	
  // Parameters that are to be set in the query
  private static String aggregationStart = "%aggregationStart%";
  private static String aggregationEnd = "%aggregationEnd%";
  private static final String instanceCondition = "%instanceCondition%";
  
  /**
   * Fixed customer id, used both in the entitlement join of the query and as the customer_id
   * written to every inserted event row.
   */
  private static long customerId = 1;

  /**
   * Each row holds the inventory id, the product id, the usage start raised to the day start if
   * earlier, the usage end capped at the inventory end, and the entitlement's uc_level. Scope ids
   * match when they are equal or both null. Usage must begin inside the inventory span and overlap
   * the aggregated day. The end is not capped at the day end here; insertTempProdUsage handles
   * that. The instance placeholder sits right after WHERE, so its replacement must either be empty
   * or end with AND.
   */
  private static String SQL_GET_USAGE =
    "SELECT " + 
    "\ti.id, " +
    "\ti.product_id," +
    "\tCASE " +
    "\t\tWHEN u.start_time < " + aggregationStart + " THEN " + aggregationStart + " " +
    " \t\tELSE u.start_time " +
    "\tEND, " +
    "\tCASE " +
    "\t\tWHEN u.end_time <= i.end_time THEN u.end_time " +
    "\t\tELSE i.end_time " +
    "\tEND, " +
    "\te.uc_level " +
    "FROM " +
    "\tadm.prod_inv i " +
    "INNER JOIN " +
    "\tadm.entitlement e " +
    "ON " +
    "\t\te.active = 1 " +
    "\tAND\ti.product_id = e.product_id " +
    "\tAND\te.customer_id = " + customerId + " " +
    "INNER JOIN " +
    "\tadm.usage_comp u " +
    "ON " +
    "\t\ti.component_id = u.component_id " +
    "\tAND (i.scope_id = u.scope_id OR (i.scope_id IS NULL AND u.scope_id IS NULL)) " +
    "\tAND i.agent_id = u.agent_id " +
    " \tAND\tu.start_time >= i.start_time " +
    " \tAND\tu.start_time < i.end_time " +
    "\tAND\tu.end_time >= " + aggregationStart + " " +
    "\tAND u.start_time < " + aggregationEnd + " " +
    
    "WHERE " + instanceCondition +
    "\t\ti.end_time >= " + aggregationStart + " ";
  
  public static final String TABLE_TEMP_USAGE_PRODUCT_AGG = "adm.temp_usage_product_agg";
  
  /** Temporary table ADM.TEMP_USAGE_PRODUCT_AGG creation statement */
  private static final String SQL_CREATE_TABLE_TEMP_USAGE_PRODUCT_AGG =
    "CREATE TABLE " + TABLE_TEMP_USAGE_PRODUCT_AGG + " (" + 
    "    prod_inv_id     BIGINT      NOT NULL, " +
    "\tproduct_id\t\tBIGINT\t\tNOT NULL, " +
    "\tcustomer_id\t\tBIGINT\t\tNOT NULL, " +
    "\tevent_time\t\tTIMESTAMP\tNOT NULL, " +
    "\tevent_type\t\tINT\t\t\tNOT NULL, " +
    "\tuc_level\t\tSMALLINT    NOT NULL ) " +
    "NOT LOGGED INITIALLY ";
  
  /** INSERT query for ADM.TEMP_USAGE_PRODUCT_AGG table */
  private final String SQL_INSERT_TEMP_USAGE_PRODUCT_AGG =
    "INSERT INTO " + TABLE_TEMP_USAGE_PRODUCT_AGG + " (" +
    "    prod_inv_id, " +
    "\tproduct_id, " +
    "\tcustomer_id, " +
    "\tevent_time, " +
    "\tevent_type, " +
    "\tuc_level " +
    ") VALUES (?,?,?,?,?,?) ";
  
  /**
   * Create new instance of MoveDataStep for the given day.
   */
  public PreUsageMoveDataStep(int step, DateValue dateToAggregate) {
    super(step, dateToAggregate);
  }
  
  /**
   * Same shifted next-midnight timestamp that insertTempProdUsage computes for end events of usage
   * running past the day.
   */
  public static Timestamp getEndDayTime(DateValue agggreatingDay) {
    return DB2Utility.addTime(agggreatingDay.getGmtNextMidNightTimestamp(), 0, 0, 0, -1, 0);
  }

  /**
   * With a null prodInvId the instance condition is removed and all inventory rows qualify. With a
   * value, the same id is passed as both bounds, so the query is limited to i.id equal to it.
   */
  public static String getUsageCompQuery(DateValue aggregatingDay, Long prodInvId) throws SQLException {
    String query = SQL_GET_USAGE;
    query = decodeInstanceCondition(query, prodInvId, prodInvId);
    query = decodeDateCondition(query, aggregatingDay);
    return query;
  }
  
  /*
   ***** Aggregation steps *****
   */
  
  @Override
  protected void dropTemporaryTables() throws SQLException {
    dropTable(TABLE_TEMP_USAGE_PRODUCT_AGG);
  }

  @Override
  protected void transferAggregation() throws SlmException {
    trace.entry("transferAggregation");
    
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Connection connection = null;
    PreparedStatement stmtInsert = null;
    PreparedStatement stmtSelect = null;

    try {
      // Begin transaction.
      tx_mgr.begin();
      connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

      // The inner try turns SQLExceptions from table creation, statement preparation or the
      // transfer into an SlmException, which the outer handler rolls back. The statements are
      // closed before the commit either way.
      try {
        trace.jtrace("transferAggregation()", "creating the temporary table: " + TABLE_TEMP_USAGE_PRODUCT_AGG);
        // The table is created on the transaction's own connection, so the inserts below run in
        // the same unit of work.
        createTableSimple(SQL_CREATE_TABLE_TEMP_USAGE_PRODUCT_AGG, connection);
        trace.jtrace("transferAggregation()", "temporary table created");

        /* Prepare statement to select aggregation data */
        stmtSelect = connection.prepareStatement(getUsageCompQuery(dateToAggregate, null));
        
        /* Prepare a statement for insert into adm.temp_usage_product_agg table */
        stmtInsert = connection.prepareStatement(SQL_INSERT_TEMP_USAGE_PRODUCT_AGG);

        /* Data transfer */
        insertTempProdUsage(stmtSelect, stmtInsert);

      } catch (SQLException sqle) {
        DB2Utility.traceSQLException(sqle, "Some errors occurred while preparing data");
        throw SqlUtility.sqlToSlmException(sqle);

      }  finally {
        // Close resources.
        DB2Utility.close(stmtInsert);
        DB2Utility.close(stmtSelect);
      }
      
      // Commit transaction.
      tx_mgr.commit();
      trace.jlog("transferAggregation", "Finished to insert");

    } catch (SlmException slme) {
      // Any failure rolls back the table creation and all batched inserts; end() runs in every
      // case.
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
    customizeTableAttributes(TABLE_TEMP_USAGE_PRODUCT_AGG);
    
  }
 /*
  * *************************************************
  * Private auxiliary methods
  * *************************************************
  */
  
  /**
   * This method selects records from ADM.usage_comp table into ADM.TEMP_USAGE_PRODUCT_AGG table.
   * @param stmtSelect SQL SELECT statement
   * @param stmtInsert SQL INSERT statement
   * @throws SlmException
   */
  private void insertTempProdUsage(PreparedStatement stmtSelect, PreparedStatement stmtInsert)
  throws SlmException {
    trace.entry("insertTempProdUsage");

    ResultSet rs = null;
    
    try {
      // Timestamp used for the end events of usage still running at the end of the day, computed
      // once outside the loop.
      Timestamp endDayTime = DB2Utility.addTime(dateToAggregate.getGmtNextMidNightTimestamp(), 0, 0, 0, -1, 0);
      // Counts accepted usage rows, not statements: each accepted row queues two inserts.
      long batchCount = 0;
      rs = stmtSelect.executeQuery();
      while (rs.next()) {
      	long prodInvId = DB2Utility.getLong(rs, 1);
      	long productId = DB2Utility.getLong(rs, 2);
      	Timestamp startTime = DB2Utility.getGmtTimestamp(rs, 3);
      	Timestamp endTime = DB2Utility.getGmtTimestamp(rs, 4);
      	int ucLevel = DB2Utility.getInteger(rs, 5);
      	// Given the query's filters, this can only arise when the stored usage end is earlier than
      	// the usage start. Such rows yield no events and are only logged.
      	if (endTime.before(startTime)) {
      		 trace.jlog("insertTempProdInv", "Data Error - endTime before startTime. The row will be skipped: "
      				 + "prodInvId=" + prodInvId + ", "
      				 + "productId=" + productId + ", "
      				 + "startTime=" + startTime + ", "
      				 + "endTime=" + endTime + ", "
      				 + "ucLevel=" + ucLevel);
      	}
      	else {
      		// Fill start event record.
      		fillTempProdUsageRecord(stmtInsert, prodInvId, productId, customerId, startTime, (short) 1, ucLevel);
      		// Event type 1 marks a start and 0 marks an end. fillTempProdUsageRecord only sets
      		// parameters, so each fill must be followed by its own addBatchUpdate before the next
      		// fill overwrites them.
      		DB2Utility.addBatchUpdate(stmtInsert);
      		
      		// if end time is before the current time frame, then an end event has to be recorded
      		if (endTime.before(dateToAggregate.getGmtNextMidNightTimestamp())) {
      				// Fill end event record.
      				fillTempProdUsageRecord(stmtInsert, prodInvId, productId, customerId, endTime, (short) 0, ucLevel);
      				DB2Utility.addBatchUpdate(stmtInsert);
      		}
      		else {
      			// we have to register an end event at the end of the day (23:59:59)
      				fillTempProdUsageRecord(stmtInsert, prodInvId, productId, customerId, endDayTime, (short) 0, ucLevel);
      				// Usage reaching the next midnight or later is closed at endDayTime instead of
      				// its real end, so the end event stays inside the aggregated day.
      				DB2Utility.addBatchUpdate(stmtInsert);
      		}

      		batchCount++;

      		// 0x3FF is 1023, so the batch is sent when batchCount reaches 1023, 2047, 3071 and so
      		// on. That is every 1024 rows, or 2048 queued inserts, after a first send at 1023
      		// rows.
      		if ((batchCount & 0x3FF)  == 0x3FF) {
      			DB2Utility.sendBatchUpdate(stmtInsert);
      		}
      	}
      }

      // Sends whatever is still queued after the last full portion. With zero accepted rows
      // nothing was queued, and only a trace line is written.
      if(batchCount > 0) {
      	DB2Utility.sendBatchUpdate(stmtInsert);
      }
      else {
      		trace.jtrace("insertTempProdUsage", "No rows has been inserted into " + TABLE_TEMP_USAGE_PRODUCT_AGG.toUpperCase() + " table");
      }
    } 
    catch (SQLException e) {
        trace.jlog("insertTempProdUsage", "Exception when processing data for " + TABLE_TEMP_USAGE_PRODUCT_AGG.toUpperCase() + " table");
        throw SqlUtility.sqlToSlmException(e);
    }
    finally {
        DB2Utility.close(rs);
    }
    
    trace.exit("insertTempProdUsage");
  }
  
  /**
   * This method fills the ADM.TEMP_USAGE_PRODUCT_AGG insert statement
   * with the given values.
   * @param stmt SQL INSERT statement
   * @param prodInvId product inventory ID
   * @param productId product ID
   * @param customerId customer ID
   * @param eventTimestamp event timestamp
   * @param eventType event type
   * @param usageCollectionLevel usage collection level of the entitlement
   * @throws SQLException
   */
  private void fillTempProdUsageRecord(PreparedStatement stmt, 
                                       long prodInvId, 
                                       long productId, 
                                       long customerId, 
                                       Timestamp eventTimestamp, 
                                       short eventType, 
                                       int usageCollectionLevel)
  throws SQLException {
    // Parameter positions follow the INSERT column list: inventory id, product, customer, event
    // time, event type, uc level.
    DB2Utility.setLong(stmt, 1, prodInvId);
    DB2Utility.setLong(stmt, 2, productId);
    DB2Utility.setLong(stmt, 3, customerId);
    DB2Utility.setGmtTimestamp(stmt, 4, eventTimestamp);
    DB2Utility.setShort(stmt, 5, eventType);
    DB2Utility.setInteger(stmt, 6, usageCollectionLevel);
  }
  
  /*
   * Get Query
   */

  private static String decodeDateCondition(String query, DateValue aggregatingDay) throws SQLException {
    // The day spans from its last GMT midnight to its next one. Both bounds are printed as SQL
    // literals into the query text rather than bound as parameters.
    Timestamp aggregationStartTimestamp = aggregatingDay.getGmtLastMidNightTimestamp();
    Timestamp aggregationEndTimestamp = aggregatingDay.getGmtNextMidNightTimestamp();

    // String.replace swaps every occurrence literally, which matters because the start marker
    // appears four times in the query.
    String queryWithDates = query.replace(aggregationStart, DB2Utility.printGmtDate(aggregationStartTimestamp));
    queryWithDates = queryWithDates.replace(aggregationEnd, DB2Utility.printGmtDate(aggregationEndTimestamp));

    trace.jdata("transferAggregation", "Preparing query -> " + queryWithDates);

    return queryWithDates;
  }
  
  private static String decodeInstanceCondition(String query, Long minProdInvId, Long maxProdInvId) {
   String result = query;
   String instanceConditionStr = "";
   // If either bound is null, the condition becomes empty and the WHERE clause starts directly
   // with the end-time test. Equal bounds 7 and 7 give " i.id = 7 AND ", while bounds 5 and 9 give
   // " i.id BETWEEN 5 AND 9 AND ". equals compares the boxed values by value.
   if (minProdInvId != null && maxProdInvId != null) {
     if(minProdInvId.equals(maxProdInvId)) {
       instanceConditionStr = " i.id = " + minProdInvId + " AND ";
     }
     else {
       instanceConditionStr = " i.id BETWEEN " + minProdInvId + " AND " + maxProdInvId + " AND ";
     }
   }
   result = result.replace(instanceCondition, instanceConditionStr);
    return result; 
  }

}

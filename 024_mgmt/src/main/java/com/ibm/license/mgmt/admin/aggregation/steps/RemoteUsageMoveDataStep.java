/*
 * Marks, for one aggregation day, which remote inventory entries showed usage by folding that day
 * into a monthly per-day bitmask in adm.eff_prod_inv. aggregate opens a transaction and hands its
 * connection to populateEffProdInv. That method builds the usage query through
 * getUsageCompQueryToPopulateEffProdInv, reads each candidate row, and batches an insert (no
 * monthly row yet) or an update (row exists) through insertEffProdInv or updateEffProdInv.
 * Isolation is lowered to read uncommitted for the query, raised to serializable for the writes,
 * then restored. Commit or rollback is left to the transaction owner, here aggregate.
 */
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

public class RemoteUsageMoveDataStep extends AbstractAggregator {
   static final String COPYRIGHT =
      "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";

   private static final TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(RemoteUsageMoveDataStep.class);

   /**
    * Number of queued rows of one kind after which the pending insert or update batch is sent to
    * the database; the commit itself happens later in the caller.
    */
   private static final int COMMIT_RATE = 1024;

   // Placeholders that are replaced in the query text before it is run
   private static String startTime = "%startTime%";
   private static String endTime = "%endTime%";
   private static String tempInventoryTable = "%tempInventoryTable%";

   /**
    * One row per distinct remote inventory entry in the substituted table. run is 1 when any
    * usage_comp row for the same component, agent and scope overlaps the search window or has an
    * end before its start. eff.id and eff.days are null when no eff_prod_inv row exists for the
    * month bound to the single parameter. Scope ids match when equal or both null.
    */
   private static final String SQL_GET_USAGE_COMP_TO_POPULATE_EFF_PROD_INV =
      "SELECT DISTINCT " +
      "\ti.product_id, " +
      "\ti.agent_id, " +
      "\ti.node_id, " +
      "   i.component_id, " +
      "   i.scope_id, " +
      "\teff.id, " +
      "   eff.days, " +
      "\tCASE WHEN u.agent_id IS NOT NULL THEN 1 ELSE 0 END AS run " +
      "FROM " +
      tempInventoryTable +
      " i " +
      "LEFT OUTER JOIN " +
      "\tadm.usage_comp u ON " +
      "\t\t\ti.component_id = u.component_id " +
      "\t\tAND i.agent_id = u.agent_id " +
      "\t\tAND (i.scope_id = u.scope_id OR (i.scope_id IS NULL AND u.scope_id IS NULL) ) " +
      "\t\tAND ( " +
      "\t\t\t\t\tu.start_time < " + endTime + " AND u.end_time >= " +
      startTime + " " +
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

   /**
    * Parameter order is id, product, agent, node, component, scope, month (first day of the
    * month), then the days bitmask.
    */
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
      "\tdays ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

   /**
    * Replaces the whole days value of one existing row, found by id, with the merged bitmask.
    */
   private static final String SQL_UPDATE_EFF_PROD_INV =
      "UPDATE " +
      "\tadm.eff_prod_inv SET " +
      "\tdays = ? WHERE " +
      "\t\tid = ? ";

   public RemoteUsageMoveDataStep(int dataLevel, DateValue dateToAggregate) {
      super(dataLevel, dateToAggregate);
   }

   /**
    * Runs the step in its own transaction; an SlmException from populateEffProdInv, including
    * converted SQL errors, rolls back everything batched so far.
    */
   @Override
   public void aggregate() throws SlmException {
      trace.entry("aggregate");
      ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
      Connection conn = null;
      try {
         tm.begin();
         conn = ((DB2Transaction) tm.getTransaction()).getConnection();
         populateEffProdInv(conn, dateToAggregate,
                            "adm.temp_inv_product_agg", "");

         tm.commit();
      } catch (SlmException ex) {
         tm.rollback();
         throw ex;
      } catch (TransactionException ex) {
         tm.rollback();
         throw new SlmException(ex.getMessage());
      } finally {
         // end is called on every path, after either commit or rollback.
         tm.end();
      }
      trace.exit("aggregate");
   }

   /**
    * table replaces the inventory table placeholder and where is put in front of the generated
    * query. Isolation is changed through the factory's transaction manager, not through conn, so
    * conn is expected to be that manager's current connection, as aggregate supplies it.
    */
   public static void populateEffProdInv(Connection conn,
                                         DateValue dateToAggregate, String table, String where) throws SlmException {

      trace.entry("populateEffProdInv");

      // Both bounds are GMT midnights: the start of the aggregated day and the start of the next
      // one.
      Timestamp tsStart = dateToAggregate.getGmtLastMidNightTimestamp();
      Timestamp tsEnd = dateToAggregate.getGmtNextMidNightTimestamp();

      ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
      PreparedStatement psInsert = null;
      PreparedStatement psUpdate = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      int counterInsert = 0;
      int counterUpdate = 0;
      // -1 means the isolation was never read, so the finally block skips restoring it.
      int oldIsolation = -1;

      try {
         oldIsolation = tm.getIsolation();
         tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
         // Calculate the bitmask for aggregation
         int bit = CommonAggregatorUtility.getFieldFromDate(tsStart,
                   Calendar.DAY_OF_MONTH);
         // The same date moved to day 1 identifies the month row. Example: aggregating the 17th
         // gives bit 17 and the 1st of that month, so every day of a month shares one eff_prod_inv
         // row per entry.
         java.util.Date aggregationDate = CommonAggregatorUtility.setFieldInDate(tsStart,
                                          Calendar.DAY_OF_MONTH, 1);

         // Create findUsage Statement
         String findUsage = getUsageCompQueryToPopulateEffProdInv(tsStart,
                            tsEnd,
                            table, where);
         // The only bound parameter is eff.month; the time window and table name are already text
         // in the query.
         ps = conn.prepareStatement(findUsage);
         DB2Utility.setDay(ps, 1, aggregationDate);

         trace.jdata("populateEffProdInv", "Executing query -> " + findUsage);
         trace.jdata("populateEffProdInv", "                -> month = " +
                     aggregationDate);

         rs = ps.executeQuery();
         // Writes run serializable while the read cursor stays open; dirty reads are wanted only
         // for the query.
         tm.setIsolation(Connection.TRANSACTION_SERIALIZABLE);

         psInsert = conn.prepareStatement(SQL_INSERT_EFF_PROD_INV);
         psUpdate = conn.prepareStatement(SQL_UPDATE_EFF_PROD_INV);

         trace.jlog("populateEffProdInv", "Starting fetching usage");
         while (rs.next()) {
            long prodId = DB2Utility.getLong(rs, 1);
            long agentId = DB2Utility.getLong(rs, 2);
            long nodeId = DB2Utility.getLong(rs, 3);
            long componentId = DB2Utility.getLong(rs, 4);
            String scopeId = DB2Utility.getOptString(rs, 5);

            Long id = DB2Utility.getOptLong(rs, 6);
            Integer days = DB2Utility.getOptInteger(rs, 7);
            boolean run = DB2Utility.getBoolean(rs, 8);

            // No eff_prod_inv row exists for this entry and month, so a new one is inserted;
            // otherwise the existing days value is merged.
            if (id == null) {
               insertEffProdInv(psInsert, prodId, agentId, nodeId, componentId,
                                scopeId, aggregationDate, bit, run);
               // The counter resets after each send, so a batch goes out every 1024 rows of each
               // kind; for example, the 1024th insert sends all 1024 queued rows.
               if (++counterInsert % COMMIT_RATE == 0) {
                  DB2Utility.sendBatchUpdate(psInsert);
                  trace.jtrace("populateEffProdInv", "Inserted: " + counterInsert);
                  counterInsert = 0;
               }
            } else {
               // The stored days value from the join is passed as the old bits, so the merge
               // starts from what earlier days of the month wrote.
               updateEffProdInv(psUpdate, id.longValue(), bit,
                                days.intValue(),
                                run);
               if (++counterUpdate % COMMIT_RATE == 0) {
                  DB2Utility.sendBatchUpdate(psUpdate);
                  trace.jtrace("populateEffProdInv", "Updated: " + counterUpdate);
                  counterUpdate = 0;
               }
            }
         }

         // Flushes the fewer than 1024 rows of each kind still queued after the loop.
         DB2Utility.sendBatchUpdate(psInsert);
         DB2Utility.sendBatchUpdate(psUpdate);

      } catch (SQLException ex) {
         // The SQLException is converted without a rollback here; the caller that owns the
         // transaction rolls back.
         DB2Utility.traceSQLException(ex,
                                      "Some errors occurred while inserting session data");
         throw SqlUtility.sqlToSlmException(ex);
      } catch (TransactionException e) {
         tm.rollback();
         throw new SlmException(e.getMessage());
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(ps);
         DB2Utility.close(psInsert);
         DB2Utility.close(psUpdate);
         if (oldIsolation != -1) {
            try {
               tm.setIsolation(oldIsolation);
            } catch (TransactionException e) {
               throw new SlmException(e.getMessage());
            }
         }
      }
      trace.exit("populateEffProdInv");
   }

   private static void insertEffProdInv(PreparedStatement ps, long prodId,
                                        long agentId, long nodeId, long componentId, String scopeId,
                                        java.util.Date aggregationDate, int bit, boolean run) throws SQLException {
      // Each inserted row gets a fresh id from the generator's sequence for adm.eff_prod_inv.
      long id = OidGenerator.getInstance().getNextId("adm.eff_prod_inv");
      // Starts from an empty mask of 0 and lets setTheBitForEffProdInv set this day's entry
      // according to run.
      bit = CommonAggregatorUtility.setTheBitForEffProdInv(0, bit, run);

      DB2Utility.setLong(ps, 1, id);
      DB2Utility.setLong(ps, 2, prodId);
      DB2Utility.setLong(ps, 3, agentId);
      DB2Utility.setLong(ps, 4, nodeId);
      DB2Utility.setLong(ps, 5, componentId);
      DB2Utility.setString(ps, 6, scopeId);
      DB2Utility.setDay(ps, 7, aggregationDate);
      DB2Utility.setInteger(ps, 8, bit);
      // Rows are only queued here; populateEffProdInv decides when the batch is sent.
      DB2Utility.addBatchUpdate(ps);
   }

   private static void updateEffProdInv(PreparedStatement ps, long id,
                                        int bit, int oldBits, boolean run) throws SQLException {


      // Combines the stored mask with this day's bit and run flag through the same helper the
      // insert path uses.
      DB2Utility.setInteger(ps, 1, CommonAggregatorUtility.setTheBitForEffProdInv(oldBits,
                            bit, run));
      DB2Utility.setLong(ps, 2, id);

      DB2Utility.addBatchUpdate(ps);
   }

   /**
    * Usage is searched from 6 hours before the last midnight up to the
    * next midnight.
    */
   private static String getUsageCompQueryToPopulateEffProdInv(
      Timestamp tsLastMidnight, Timestamp tsNextMidnight,
      String table, String where) {

      // Example: for a day starting at midnight GMT, the window opens at 18:00 GMT the previous
      // day and closes at the next midnight, so usage ending in the last six hours of the previous
      // day still counts.
      Timestamp tsStart = DB2Utility.addTime(tsLastMidnight,
                                             -6, 0, 0);
      // replaceAll treats each placeholder as a regex; the % tokens hold no regex metacharacters,
      // so they match literally and every occurrence is replaced.
      String sql = SQL_GET_USAGE_COMP_TO_POPULATE_EFF_PROD_INV.replaceAll(endTime,
                   DB2Utility.printGmtDate(tsNextMidnight)).
                   replaceAll(startTime,
                              DB2Utility.printGmtDate(tsStart)).replaceAll(tempInventoryTable, table);
      // With the empty where that aggregate passes, the query just gains a leading space.
      sql = where + " " + sql;
      return sql;
   }
}

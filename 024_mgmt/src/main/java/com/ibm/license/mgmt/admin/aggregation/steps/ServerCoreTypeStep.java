/*
 * Keeps adm.server_coretype_rel in step with the processor type measured for the hosts of the
 * given charged entities. aggregate opens a transaction, lowers isolation and passes a select of
 * existing rows to updateServerCoreType, which loads them into a map keyed by node id. Each host's
 * processor type measure is resolved to an oid. insertOrUpdate then inserts a row for an unknown
 * node, updates one whose type changed, and records the new value in the map so later hosts
 * compare against it. Commits happen periodically inside insertOrUpdate and once at the end in
 * aggregate.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Cluster;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.core.IPLAValueUnitsAlgorithm;
import com.ibm.license.mgmt.admin.aggregation.utils.AggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.ServerCoreTypeRelRecord;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ServerCoreTypeStep extends AbstractAggregator {
   static final String COPYRIGHT =
      "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";

   private static final TraceHandler.TraceFeeder trace =
      new TraceHandler.TraceFeeder(ComponentInventoryAggregator.class);

   /**
    * Entities whose hosts are examined, supplied by the caller; its length is read directly, so it
    * must be non-null.
    */
   private  AbstractChargedEntity[] chargedEntities;

   public ServerCoreTypeStep(int dataLevel, DateValue dateToAggregate,
                             AbstractChargedEntity[] chargedEntities) {
      super(dataLevel, dateToAggregate);
      this.chargedEntities = chargedEntities;
   }

   /**
    * Reads run read uncommitted; the earlier isolation, saved after begin, is set back once the
    * commit succeeds.
    */
   @Override
   public void aggregate() throws SlmException {
      ITransactionManager tm = null;
      tm = TransactionManagerFactory.getTransactionManager();
      Connection conn = null;
      int oldIsolation = 0;
      PreparedStatement ps = null;

      try {
         tm.begin();
         oldIsolation = tm.getIsolation();
         conn = ((DB2Transaction) tm.getTransaction()).getConnection();

         tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
         // read the existing node / processor type relations
         ps = conn.prepareStatement("SELECT node_id, processor_type_id  " +
                                    "FROM adm.server_coretype_rel");
         updateServerCoreType(ps, conn);
         tm.commit();
         tm.setIsolation(oldIsolation);
      } catch (TransactionException ex) {
         tm.rollback();
         throw new SlmException(ex.getMessage());
      } catch (SQLException ex) {
         tm.rollback();
         throw SqlUtility.sqlToSlmException(ex);
      } finally {
         DB2Utility.close(ps);
         tm.end();
      }
   }

   private void updateServerCoreType(PreparedStatement ps, Connection conn) throws
      SlmException, TransactionException {
      trace.entry("updateServerCoreType");
      // Maps node id to the relation currently stored or written in this run; a node listed twice
      // in the table keeps its last row.
      HashMap map = new HashMap();
      ResultSet rs = null;

      try {
         rs = ps.executeQuery();
         while (rs.next()) {
            Long nodeId = DB2Utility.getLong(rs, 1);

            long processTypeId = DB2Utility.getLong(rs, 2);
            ServerCoreTypeRelRecord rel = new ServerCoreTypeRelRecord(nodeId,
                                          processTypeId);
            map.put(nodeId, rel);
         }

         long inserted = 0;
         for (int i = 0; i < chargedEntities.length; i++) {
            AbstractChargedEntity ce = chargedEntities[i];
            // Hosts are taken as of the next GMT midnight, while the measures below use the last
            // midnight of the aggregated day.
            List hosts = ce.getHosts(dateToAggregate.getGmtNextMidNightTimestamp(),
                                     true);
            // For a cluster, the VM cached under its layer id is examined along with its hosts.
            if (ce instanceof Cluster) {
               hosts.add(Cache.getInstance().getVM(ce.getLayerId()));
            }
            // inserted counts charged entities, not rows: it is incremented once per entity before
            // that entity's hosts are handled, and is passed to insertOrUpdate to pace commits.
            inserted++;
            for (Iterator writer = hosts.iterator(); writer.hasNext(); ) {
               VM host = (VM) writer.next();
               Measure m = host.getMeasure(Metric.PROCESSOR_TYPE,
                                           dateToAggregate.getGmtLastMidNightDate(), false);
               long processTypeId = getProcessorTypeId(m);

               insertOrUpdate(map, conn, host.getNodeId(), processTypeId, (long)
                              inserted);
            }
         }
      } catch (SQLException ex) {
         throw SqlUtility.sqlToSlmException(ex);
      } finally {
         DB2Utility.close(rs);
      }
      trace.exit("updateServerCoreType");
   }

   private void insertOrUpdate(HashMap<Long, AggregationRecord> map, Connection conn,
                               Long nodeId, Long processTypeId, long inserted) throws SQLException {

      ServerCoreTypeRelRecord rel = new ServerCoreTypeRelRecord(nodeId,
                                    processTypeId);
      // Unknown nodes are inserted; known ones are updated only when the two records' processor
      // type relation ids compare unequal, so an unchanged type causes no write.
      ServerCoreTypeRelRecord oldRel = (ServerCoreTypeRelRecord) map.get(nodeId);
      if (oldRel == null) {
         CommonAggregatorUtility.insertAggregationRecord(conn, rel);

      } else if (oldRel.getProcessorTypeRelId() != rel.getProcessorTypeRelId()) {
         CommonAggregatorUtility.updateAggregationRecord(conn, rel);
      }
      // Recording the new value means a host reached again through another entity is compared with
      // what was just written.
      map.put(nodeId, rel);
      // Commits when the low ten bits of inserted are all set, for example at 1023 or 2047; each
      // host of such an entity triggers a commit, and the final commit is left to aggregate.
      if ((inserted & 0x03FF) == 0x03FF) {
         conn.commit();
      }
   }

   /**
    * Returns the oid of the processor value entry that IPLAValueUnitsAlgorithm.getProcessorValue
    * picks for the measure.
    */
   private long getProcessorTypeId(Measure m) {
      return IPLAValueUnitsAlgorithm.getProcessorValue(m).getOid();
   }

}

/*
 * Reads, for one customer and report group, the product, component and host name groups that own a
 * given set of inventory records, and reports for each group the highest record id and the latest
 * modification time. The ids are loaded into a session temporary table through DAOUtil, and that
 * table's name replaces the placeholder in the query. The finally block drops the temporary table
 * and releases the JDBC resources. The data access object is read only: its insert, load and
 * update hooks throw.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.CollectionUtils;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@SuppressWarnings("nls")
public class TargetsToBeExcludedDAO extends DAO {

   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

   /**
    * Marker text in SQL_GET_ALL_TARGETS that is replaced with a subquery on the temporary table;
    * it holds no regex metacharacters, so replaceFirst matches it literally.
    */
   private static String IN_CLAUSE = "%IN_CLAUSE%"; //$NON-NLS-1$

   /**
    * The CTE turns the given inventory ids into (agent, product) pairs, so the main query takes
    * every record of those pairs in the report group, not only the given ids. Its five result
    * columns are read by position in createVOFromResultSet, and its two parameters are the report
    * group and then the customer.
    */
   private static final String SQL_GET_ALL_TARGETS = " WITH "
       + "\ttemp(agent_id, product_id) AS ( "
       + "    SELECT agent_id, product_id " 
       + "     FROM adm.prod_inv "
       + "     WHERE id IN ("+ IN_CLAUSE + ")"
       + "   ) "

       + " SELECT p.display_name || ' ' || p.version, c.name || ' ' ||  c.version, a.hostname, MAX(pi.id), MAX(pi.last_modified) "
       + " FROM adm.prod_inv pi "

       /* Only inventory that ends at or after the first not signed date of its report group */
       + " INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" + " FNST "
       + "	ON pi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID "
       + " INNER JOIN swcat.swproduct p ON pi.product_id = p.id "
       + " INNER JOIN swcat.component c ON pi.component_id = c.id "
       + " INNER JOIN adm.agent_full_distinct_v a ON pi.agent_id = a.id "
       + " INNER JOIN temp ON temp.agent_id = pi.agent_id AND temp.product_id = pi.product_id "
       + " WHERE pi.report_group_id = ? AND pi.end_time >= FNST.FIRST_TIMESTAMP AND a.customer_id = ? "
       + " GROUP BY p.display_name, p.version, c.name, c.version, a.hostname ";

   /**
    * Returns one value object per product, component and host name key, in HashMap order; an empty
    * id array gives an empty temporary table, so the join yields no rows and the list is empty.
    */
   public List<TargetsToBeExcludedVO> getAllTargetsToBeExcluded(long[] prodInvIds, long customerId, long reportGroupId) throws SlmException {
      Map<String, TargetsToBeExcludedVO> map = new HashMap<String, TargetsToBeExcludedVO>();

      Connection conn = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String tempTableName = null;
      try {
         conn = getConnection();

         // Duplicate ids collapse in the set, so each id is inserted into the temporary table
         // once.
         Set<Long> prodInvIdsSet = CollectionUtils.toSet(CollectionUtils.toList(prodInvIds));
         tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, prodInvIdsSet);

         // If table creation throws, tempTableName stays null and the drop in the finally block
         // returns at once.
         stmt = conn.prepareStatement(SQL_GET_ALL_TARGETS.replaceFirst(IN_CLAUSE, "SELECT id FROM " + tempTableName));

         // Parameter order must match the placeholders: report group first, customer second.
         int id = 1;
         DB2Utility.setLong(stmt, id++, reportGroupId);
         DB2Utility.setLong(stmt, id++, customerId);
         
         rs = stmt.executeQuery();
         while (rs.next()) {
            TargetsToBeExcludedVO vo = (TargetsToBeExcludedVO) createVOFromResultSet(rs);
            // The SQL groups on name and version separately, but the key joins their
            // concatenations, so two groups can share a key; for example, display name 'A B' with
            // version 'C' and display name 'A' with version 'B C' both give 'A B C'.
            String key = generateKey(vo);
            if (map.containsKey(key)) {
               TargetsToBeExcludedVO value = map.get(key);
               // The two maxima are kept independently, so the stored id and time may come from
               // different rows: rows (id 5, time 900) and (id 7, time 400) merge to id 7, time
               // 900.
               if (value.getProdInvId() < vo.getProdInvId()) {
                  value.setProdInvId(vo.getProdInvId());
               }
               if (value.getUpdatedTime() < vo.getUpdatedTime()) {
                  value.setUpdatedTime(vo.getUpdatedTime());
               }
            } else {
               map.put(key, vo);
            }
         }
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         // Dropped before the connection is released, because the session table belongs to that
         // connection's session.
         DAOUtil.dropSessionTableByName(conn, tempTableName);
         DB2Utility.close(rs);
         DB2Utility.close(stmt);
         releaseConnection(conn);
      }
      return new ArrayList<TargetsToBeExcludedVO>(map.values());
   }

   @Override
   protected PersistentVO createVOFromResultSet(ResultSet rs) throws SQLException {
      TargetsToBeExcludedVO vo = new TargetsToBeExcludedVO();

      int id = 1;
      vo.productName = DB2Utility.getString(rs, id++);
      vo.componentName = DB2Utility.getString(rs, id++);
      vo.hostName = DB2Utility.getString(rs, id++);
      vo.prodInvId = DB2Utility.getLong(rs, id++);
      // Reading with a GMT calendar interprets the stored timestamp as GMT rather than in the JVM
      // default zone.
      Timestamp updatedTime = rs.getTimestamp(id++, Calendar.getInstance(TimeZone.getTimeZone("GMT")));
      // Stored as milliseconds from the Timestamp value.
      vo.updatedTime = updatedTime.getTime();

      return vo;
   }

   /**
    * Insert, load and update are rejected, so the only supported use is the query above.
    */
   @Override
   protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
      throw new UnsupportedOperationException("doInsert is not supported by TargetsToBeExcludedDAO.");
   }

   @Override
   protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
      throw new UnsupportedOperationException("doLoad is not supported by TargetsToBeExcludedDAO.");
   }

   @Override
   protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
      throw new UnsupportedOperationException("doUpdate is not supported by TargetsToBeExcludedDAO.");
   }

   /**
    * The '|' separator keeps the name boundaries apart unless a name itself contains '|'; a null
    * name appears as the text null.
    */
   private static String generateKey(TargetsToBeExcludedVO vo){
      return vo.getProductName() + '|' + vo.getComponentName() + '|' + vo.getHostName(); 
   }
   
   /**
    * Row holder filled by createVOFromResultSet; updatedTime is in epoch milliseconds and
    * prodInvId is the largest inventory id in its group.
    */
   public static class TargetsToBeExcludedVO extends PersistentVO {

      private String componentName;
      private String productName;
      private String hostName;
      private long prodInvId;
      private long updatedTime;

      public String getComponentName() {
         return componentName;
      }

      public void setComponentName(String componentName) {
         this.componentName = componentName;
      }

      public String getProductName() {
         return productName;
      }

      public void setProductName(String productName) {
         this.productName = productName;
      }

      public String getHostName() {
         return hostName;
      }

      public void setHostName(String hostName) {
         this.hostName = hostName;
      }

      public long getProdInvId() {
         return prodInvId;
      }

      public void setProdInvId(long prodInvId) {
         this.prodInvId = prodInvId;
      }

      public long getUpdatedTime() {
         return updatedTime;
      }

      public void setUpdatedTime(long updatedTime) {
         this.updatedTime = updatedTime;
      }

      @Override
      public String toString() {
         return "componentName=" + componentName + " productName=" + productName + " hostName=" + hostName + " prodInvId=" + prodInvId
             + " updatedTime=" + updatedTime;
      }
   }
}

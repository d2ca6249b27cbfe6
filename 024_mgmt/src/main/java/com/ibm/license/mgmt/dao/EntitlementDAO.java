/*
 * Reads and writes the per-customer product entitlement rows of adm.entitlement: the active,
 * inv_status and mi_status flags, the usage collection level and an update time. doInsert, doLoad
 * and doUpdate work on a connection handed in by the caller, while the static finders take their
 * own connection from getConnection and release it in finally. Every SELECT lists the same nine
 * columns in the same order, so fillVoFromRS can map any of their rows into an EntitlementVO by
 * position. Lookups over many product oids are split into IN clauses of at most 1000 values each,
 * built by buildInClauseRange.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class EntitlementDAO extends DAO
{
   private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(EntitlementDAO.class.getName());

   /**
    * Usage collection levels stored in uc_level; new value objects start at
    * DEFAULT_USAGE_COLLECTION_LEVEL, which is 0 (last used).
    */
   public static final int USAGE_COLLECTION_LEVEL_LAST_USED = 0;
   public static final int USAGE_COLLECTION_LEVEL_SUMMARY_AND_TREND = 1;
   public static final int USAGE_COLLECTION_LEVEL_DETAILED = 2;
   public static final int DEFAULT_USAGE_COLLECTION_LEVEL = USAGE_COLLECTION_LEVEL_LAST_USED;

   /**
    * Initial values of the matching EntitlementVO fields, so a VO that load builds for a
    * product/customer pair with no row carries these settings.
    */
   public static final boolean DEFAULT_ACTIVE = false;
   public static final boolean DEFAULT_INV_STATUS = true;
   public static final boolean DEFAULT_MI_STATUS = false;

   /**
    * Column order is a contract: fillVoFromRS reads indexes 1 to 9 in this order, and
    * retrieveEntitlements repeats the same list with the alias e.
    */
   private static final String SQL_LOAD_COLUMNS = "id, product_id, customer_id, active, inv_status, mi_status, uc_level, last_modified, update_time ";
   private static final String SQL_LOAD = "SELECT " + SQL_LOAD_COLUMNS + "FROM adm.entitlement WHERE id = ?";
   /**
    * id is the last parameter in both SQL_INSERT and SQL_UPDATE, so doInsert and doUpdate bind
    * positions 1 to 8 the same way. last_modified is never written here, only read back.
    */
   private static final String SQL_INSERT = "INSERT INTO adm.entitlement (product_id, customer_id, "
      + "active, inv_status, mi_status, uc_level, update_time, id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
   private static final String SQL_UPDATE = "UPDATE adm.entitlement SET product_id = ?, customer_id = ?, active = ?, "
      + "inv_status = ?, mi_status = ?, uc_level = ?, update_time = ? WHERE id = ?";
   private static final String SQL_FIND_BY_PRODUCT_CUSTOMER = "SELECT " + SQL_LOAD_COLUMNS
      + "FROM adm.entitlement WHERE product_id = ? AND customer_id = ?";

   /**
    * Package-private constructor; it only sets the inherited tableName to this DAO's table.
    */
   EntitlementDAO()
   {
      tableName = "adm.entitlement";
   }

   /**
    * Adds one batch entry per VO and sends them all with a single executeBatch. A
    * non-EntitlementVO in the list throws before executeBatch, so no row from that list reaches
    * the database.
    */
   protected void doInsert(final Connection connexion, final List<PersistentVO> persistentVOList) throws SlmException
   {
      PreparedStatement pst = null;
      try
      {
         pst = connexion.prepareStatement(SQL_INSERT);
         for (PersistentVO persistentVO : persistentVOList)
         {
            EntitlementVO vo = null;
            if (persistentVO instanceof EntitlementVO)
            {
               vo = (EntitlementVO) persistentVO;
               // A VO that is already persistent keeps its oid; only new ones get the next oid
               // before it is bound as id.
               if (!vo.isPersistent())
               {
                  vo.oid = getNextOid();
               }

               DB2Utility.setLong(pst, 1, vo.productOid);
               DB2Utility.setLong(pst, 2, vo.customerOid);
               DB2Utility.setBoolean(pst, 3, vo.active);
               DB2Utility.setBoolean(pst, 4, vo.invStatus);
               DB2Utility.setBoolean(pst, 5, vo.miStatus);
               DB2Utility.setInteger(pst, 6, vo.usageCollectionLevel);
               DB2Utility.setInteger(pst, 7, vo.updateTime);
               DB2Utility.setLong(pst, 8, vo.oid);

               pst.addBatch();
            }
            else
            {
               throw objectTypeIncorrectSlmException();
            }
         }
         pst.executeBatch();
         // Called only after the batch has run, with the same list, so every VO in it has been
         // written first.
         setTimeStampFromDB(connexion, persistentVOList);
      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         // Runs on success and on failure, including the object-type exception thrown from inside
         // the loop.
         DB2Utility.close(pst);
      }
   }

   /**
    * Looks up one row by primary key and returns a fresh EntitlementVO filled from it.
    */
   protected PersistentVO doLoad(final Connection connexion, final long oid) throws SlmException
   {
      final EntitlementVO vo = new EntitlementVO();
      PreparedStatement pst = null;
      ResultSet rs = null;
      try
      {
         pst = connexion.prepareStatement(SQL_LOAD);
         pst.setLong(1, oid);
         rs = pst.executeQuery();
         // The cursor must sit on a row before fillVoFromRS reads columns, so it is moved forward
         // here.
         DB2Utility.forceNextResultSet(rs);
         fillVoFromRS(vo, rs);
      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         DB2Utility.close(rs);
         DB2Utility.close(pst);
      }
      // Logged after the statement and result set are closed, so tracing cannot keep them open.
      trace.jdata("load", "Loaded object " + vo);
      return vo;
   }

   /**
    * Same bindings as doInsert, but no oid is assigned here, so each VO must already hold the id
    * of an existing row for the WHERE clause to match.
    */
   protected void doUpdate(final Connection connexion, final List<PersistentVO> persistentVOList) throws SlmException
   {
      PreparedStatement pst = null;
      try
      {
         pst = connexion.prepareStatement(SQL_UPDATE);
         for (PersistentVO persistentVO : persistentVOList)
         {
            EntitlementVO vo = null;
            if (persistentVO instanceof EntitlementVO)
            {
               vo = (EntitlementVO) persistentVO;
               DB2Utility.setLong(pst, 1, vo.productOid);
               DB2Utility.setLong(pst, 2, vo.customerOid);
               DB2Utility.setBoolean(pst, 3, vo.active);
               DB2Utility.setBoolean(pst, 4, vo.invStatus);
               DB2Utility.setBoolean(pst, 5, vo.miStatus);
               DB2Utility.setInteger(pst, 6, vo.usageCollectionLevel);
               DB2Utility.setInteger(pst, 7, vo.updateTime);
               DB2Utility.setLong(pst, 8, vo.oid);

               pst.addBatch();
            }
            else
            {
               throw objectTypeIncorrectSlmException();
            }
         }
         pst.executeBatch();
         setTimeStampFromDB(connexion, persistentVOList);
      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         DB2Utility.close(pst);
      }
   }

   /**
    * Returns the customer's entitlements for a list of product oids. productIdType selects how the
    * oids are matched: 1 joins swcat.swprod_hier on release_id and matches its product_id, 2
    * matches its version_id, and any other value matches adm.entitlement.product_id directly.
    * customerOid is written into the SQL text as a number, and the IN clause is appended per
    * chunk.
    */
   public static List<EntitlementVO> retrieveEntitlements(final long[] productOidList, final long customerOid, int productIdType) throws SlmException
   {
      Statement pst = null;
      final String sqlQuery;
      if(productIdType == 1)
      {
         sqlQuery = "SELECT e.id, e.product_id, e.customer_id, e.active, e.inv_status, e.mi_status, e.uc_level, e.last_modified, e.update_time "
            + "FROM adm.entitlement e, swcat.swprod_hier c WHERE e.product_id = c.release_id AND e.customer_id= "
            + customerOid
            + " AND "
            + "c.product_id ";
      }
      else if (productIdType == 2)
      {
         sqlQuery = "SELECT e.id, e.product_id, e.customer_id, e.active, e.inv_status, e.mi_status, e.uc_level, e.last_modified, e.update_time "
            + "FROM adm.entitlement e, swcat.swprod_hier c WHERE e.product_id = c.release_id AND e.customer_id= "
            + customerOid
            + " AND "
            + "c.version_id ";
      }
      else
      {
         sqlQuery = "SELECT e.id, e.product_id, e.customer_id, e.active, e.inv_status, e.mi_status, e.uc_level, e.last_modified, e.update_time "
            + "FROM adm.entitlement e WHERE e.customer_id= "
            + customerOid
            + " AND "
            + "e.product_id ";
      }
      EntitlementVO vo;
      ResultSet rs = null;
      Connection c = null;
      final List<EntitlementVO> entitlementList = new LinkedList<EntitlementVO>();

      try
      {
         c = getConnection();
         pst = c.createStatement();
         // query the oids in chunks of 1000 per IN clause
         for (int i = 0; i < productOidList.length; i += 1000)
         {
            trace.trace("get entitlement iter " + i);
            final String query = sqlQuery + buildInClauseRange(productOidList, i, 1000);
            rs = pst.executeQuery(query);
            while (rs.next())
            {
               vo = new EntitlementVO();
               fillVoFromRS(vo, rs);

               entitlementList.add(vo);
            }
            // Closed before the next executeQuery on the same Statement; the finally block covers
            // an exception thrown mid-loop.
            DB2Utility.close(rs);
         }
      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         DB2Utility.close(rs);
         DB2Utility.close(pst);
         releaseConnection(c);
      }

      return entitlementList;
   }
   
   /**
    * Returns true when at least one swprod_hier release matched by the given oids has no
    * adm.entitlement row for this customer. productIdType picks the hierarchy column the same way
    * as in retrieveEntitlements (1 product_id, 2 version_id, else release_id). An empty array
    * returns false without querying.
    */
   public static boolean checkDefaultEntitlementRequired(final long[] productOidList, final long customerOid, int productIdType) throws SlmException
   {
      Statement pst = null;
      final String sqlQuery;
      if(productIdType == 1)
      {
         sqlQuery = "SELECT release_id " 
            + "FROM swcat.swprod_hier prod " 
            + "WHERE prod.release_id NOT IN " 
            + "(SELECT product_id FROM adm.entitlement WHERE customer_id= "
            + customerOid
            + ") AND "
            + "prod.product_id";
      }
      else if (productIdType == 2)
      {
         sqlQuery = "SELECT release_id " 
            + "FROM swcat.swprod_hier prod " 
            + "WHERE prod.release_id NOT IN " 
            + "(SELECT product_id FROM adm.entitlement WHERE customer_id= "
            + customerOid
            + ") AND "
            + "prod.version_id";
      }
      else
      {
         sqlQuery = "SELECT release_id " 
            + "FROM swcat.swprod_hier prod " 
            + "WHERE prod.release_id NOT IN " 
            + "(SELECT product_id FROM adm.entitlement WHERE customer_id= "
            + customerOid
            + ") AND "
            + "prod.release_id";
      }
      
      Connection c = null;
      ResultSet rs = null;
      boolean result = false;
      try
      {
         c = getConnection();
         pst = c.createStatement();
         int i = 0;
         // stop at the first chunk of 1000 oids that yields a row
         while ( !result && i < productOidList.length )
         {
            trace.trace("get entitlement iter " + i);
            final String query = sqlQuery + buildInClauseRange(productOidList, i, 1000);
            rs = pst.executeQuery(query);
            result = rs.next();
            DB2Utility.close(rs);
            
            i += 1000;
         }

      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         DB2Utility.close(pst);
         releaseConnection(c);
      }

      return result;
   }

   /**
    * Returns the row for this product/customer pair, or null when there is none. Only the first
    * row of the result is read.
    */
   public static EntitlementVO findByProductCustomer(final long productOid, final long customerOid) throws SlmException
   {
      trace.debug("findByProductCustomer productOid/customerOid " + productOid + "/" + customerOid);
      PreparedStatement pst = null;
      ResultSet rs = null;
      EntitlementVO vo = null;
      Connection c = null;

      try
      {
         c = getConnection();
         pst = c.prepareStatement(SQL_FIND_BY_PRODUCT_CUSTOMER);
         pst.setLong(1, productOid);
         pst.setLong(2, customerOid);
         rs = pst.executeQuery();
         if (rs.next())
         {
            vo = new EntitlementVO();
            fillVoFromRS(vo, rs);
         }
      }
      catch (SQLException sqle)
      {
         throw SqlUtility.sqlToSlmException(sqle);
      }
      finally
      {
         DB2Utility.close(rs);
         DB2Utility.close(pst);
         releaseConnection(c);
      }
      // Logs "null" when no row matched.
      trace.jdata("findByProductCustomer", "founded " + vo);

      return vo;
   }

   /**
    * Return an existing EntitlementVO or a new EntitlementVO with default settings.
    * 
    * @throws SlmException
    */
   public static EntitlementVO load(long productOid, long customerOid) throws SlmException
   {
      trace.debug("load " + productOid + " customer " + customerOid);
      EntitlementVO result = null;
      result = findByProductCustomer(productOid, customerOid);
      if (null == result)
      {
         // The default VO is only built in memory and is not saved. Callers can tell it apart with
         // isDefault.
         result = new EntitlementVO(productOid, customerOid);
      }
      trace.debug("loaded " + result);
      return result;
   }
   
   /**
    * Builds " IN (a,b,...)" from at most size values starting at offset. The callers always pass
    * offset < oidList.length. Example: {5,6,7}, offset 0, size 1000: the loop appends 5 and 6,
    * stops at i=2, then 7 closes the list, giving " IN (5,6,7)". For 2500 oids at offset 2000, the
    * loop runs while i<2499 and index 2499 is appended last.
    */
   private static final String buildInClauseRange( long[] oidList, int offset, int size )
   {
      if (oidList.length == 0)
         return "IN (-1)";

      StringBuffer s = new StringBuffer();

      s.append(" IN (");

      int i = offset;
      for (; i < offset + size - 1 && i < oidList.length - 1; i++)
      {
         s.append(oidList[i]).append(",");
      }

      s.append(oidList[i]).append(")");

      return s.toString();
   }
   
   /**
    * Set the EntitlementVO values from the result set.
    * The result set must contain all columns of the SQL_LOAD_COLUMNS
    * 
    * @param vo a EntitlementVO
    * @param rs a ResultSet
    * 
    * @throws SQLException
    */
   private static void fillVoFromRS(final EntitlementVO vo, final ResultSet rs) throws SQLException
   {
      vo.oid = DB2Utility.getLong(rs, 1);
      vo.productOid = DB2Utility.getLong(rs, 2);
      vo.customerOid = DB2Utility.getLong(rs, 3);
      vo.active = DB2Utility.getBoolean(rs, 4);
      vo.invStatus = DB2Utility.getBoolean(rs, 5);
      vo.miStatus = DB2Utility.getBoolean(rs, 6);
      vo.usageCollectionLevel = DB2Utility.getInteger(rs, 7);
      // last_modified comes back as a GMT timestamp. The insert and update statements never set
      // it, so its value depends only on the database side.
      vo.lastModified = DB2Utility.getGmtTimestamp(rs, 8);
      vo.updateTime = DB2Utility.getInteger(rs, 9);
   }

   /**
    * Value object for one entitlement row. oid and lastModified are inherited from PersistentVO.
    * The outer DAO reads and writes the private fields directly, which Java allows for a nested
    * class.
    */
   public static class EntitlementVO extends PersistentVO
   {
      private long productOid;
      private long customerOid;
      private boolean active = DEFAULT_ACTIVE;
      private boolean invStatus = DEFAULT_INV_STATUS;
      private boolean miStatus = DEFAULT_MI_STATUS;
      private int usageCollectionLevel = DEFAULT_USAGE_COLLECTION_LEVEL;
      private int updateTime;

      public EntitlementVO()
      {
         super();
      }
      
      /**
       * Sets only the two keys, leaving oid as PersistentVO leaves it; load uses this for pairs
       * with no stored row.
       */
      public EntitlementVO(long productOid,long customerOid)
      {
         this.productOid = productOid;
         this.customerOid = customerOid;
      }

      /**
       * oid, updateTime and lastModified are left out of this text.
       */
      public String toString()
      {
         return new StringBuilder()
                  .append("productOid ").append(productOid).append(", ")
                  .append("customerOid ").append(customerOid).append(", ")
                  .append("active ").append(active).append(", ")
                  .append("invStatus ").append(invStatus).append(", ")
                  .append("miStatus ").append(miStatus)
                  .append(",usageCollectionLevel ").append(usageCollectionLevel).toString();
      }

      public boolean isActive()
      {
         return active;
      }

      public void setActive(boolean active)
      {
         this.active = active;
      }

      public long getCustomerOid()
      {
         return customerOid;
      }

      public void setCustomerOid(long customerOid)
      {
         this.customerOid = customerOid;
      }

      public boolean isInvStatus()
      {
         return invStatus;
      }

      public void setInvStatus(boolean invStatus)
      {
         this.invStatus = invStatus;
      }

      public boolean isMiStatus()
      {
         return miStatus;
      }

      public void setMiStatus(boolean miStatus)
      {
         this.miStatus = miStatus;
      }

      public long getProductOid()
      {
         return productOid;
      }

      public void setProductOid(long productOid)
      {
         this.productOid = productOid;
      }

      /**
       * @return true if this is a default EntitlementVO with default settings,
       * and false if the EntitlementVO exists in the database.
       */
      public boolean isDefault()
      {
         // A VO filled from the database carries its row id, while one built by load for a missing
         // row keeps oid 0, which this check reports as default.
         return (0 == oid);
      }
      
      /**
       * @return true if discovery is allowed
       */
      public boolean isDiscoveryEnabled()
      {
         // Same value as isInvStatus: inv_status is what gates discovery.
         return invStatus;
      }

      /**
       * @return usage collection level
       */
      public int getUsageCollectionLevel()
      {
         return usageCollectionLevel;
      }

      public void setUsageCollectionLevel(int usageCollectionLevel)
      {
         this.usageCollectionLevel = usageCollectionLevel;
      }

      public int getUpdateTime()
      {
         return updateTime;
      }

      /**
       * Stored in update_time and bound as an integer at position 7 by both insert and update.
       */
      public void setUpdateTime(int updateTime)
      {
         this.updateTime = updateTime;
      }
   }

}

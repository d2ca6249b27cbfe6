package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only DAO: it only selects signatures, and the load, update and insert hooks below always
 * throw.
 */
public class ExtendedSignatureCompositeDAO extends DAO {

   static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2010. All rights reserved.";
   /**
    * Placeholder in the guid query that is replaced by an IN clause. It is used as a regex pattern
    * in replaceAll, where '%' has no special meaning, so it matches literally.
    */
   private static final String GUIDS_LIST = "%guidsList%";
   /** Select signature information, including the extended signature body */
   private static final String SQL_SELECT_ALL = "S.id, " + "S.name, " + "S.file_size, " + "S.platform, "
         + "S.sig_value, " + "S.sig_type, " + "S.sig_scope, " + "S.enabled, " + "S.description, "
         + "S.version, " + "S.ibm_source, " + "S.last_modified, " + "S.update_time, " + "S.guid, "
         + "S.agent_internal_guid, " + "INV.body ";

   /** retrieves the enabled signatures whose update time is in the given range */
   private static final String SQL_SELECT_SIGNATURES_BY_UPDATE = "SELECT " +
         SQL_SELECT_ALL +
         "FROM " +
         "	swcat.signature S LEFT OUTER JOIN "
         + "	swcat.inventory_sig INV ON "
         + "	S.id = INV.id "
         + "WHERE "
         + "		S.enabled = 1 "
         + "	AND S.update_time BETWEEN ? AND ?";
   
   /** retrieves the signature information by guids */
   private static final String SQL_SELECT_SIGNATURES_BY_GUIDS = "SELECT " +
         SQL_SELECT_ALL +
         "FROM " +
         "	swcat.signature S LEFT OUTER JOIN "
         + "   swcat.inventory_sig INV ON "
         + "   S.id = INV.id "
         + "WHERE "
         + "	S.guid "
         + GUIDS_LIST + " ";


   /** Retrieves the signatures that are related to the given platforms and that have been added, updated or 
    * have changes on their components between the given thresholds.
    */
   private static final String SQL_RETRIEVE_CATALOG_SIGNATURES = "WITH SIG (SIGNATURE_ID) AS (" +
         "   SELECT DISTINCT S.ID" +
         "   FROM SWCAT.SIGNATURE S" +
         "   JOIN SWCAT.COMP_SIG_REL CS ON S.id = CS.signature_id" +
         "   JOIN SWCAT.COMPONENT C ON CS.component_id = C.id" +
         "   WHERE S.platform #1" +
         "   AND" +
         "   ( " +
         "      (" +
         "          S.update_time > ?" +
         "           AND S.update_time <= ? " +
         "      )" +
         "       OR " +
         "      (" +
         "            C.update_time > ?" +
         "            AND C.update_time <= ?" +
         "            AND C.platform #1" +
         "       )" +
         "   )" +
         " ) " +
         "SELECT " +
         SQL_SELECT_ALL +
         "FROM swcat.signature S " +
         "JOIN SIG ON S.id = SIG.signature_id " +
         "LEFT JOIN swcat.inventory_sig INV ON " +
         "S.id = INV.id ";

   /** Counts the number of signatures found for the given platforms having their update time, or the update 
    * time of one of their components, between two given thresholds */
   private static final String SQL_COUNT_SIGNATURES_UPDATE_TIME_THRESHOLD_PLATFORM = 
         "SELECT count(DISTINCT sig.id) AS NUMBER " +
         "FROM swcat.signature sig " +
         "JOIN swcat.comp_sig_rel rel " +
         "    ON rel.signature_id = sig.id " +
         "JOIN swcat.component comp " +
         "    ON comp.id = rel.component_id " +
         "WHERE sig.platform #1 " +
         "AND ( " +
         "    (" +
         "        sig.update_time > ? " +
         "        AND sig.update_time <= ? " +
         "    )" +
         "     OR " +
         "    (" +
         "          comp.update_time > ?" +
         "          AND comp.update_time <= ?" +
         "          AND comp.platform #1" +
         "     )" +
         " )";
   
   /** Retrieves the whole set of signatures in the catalog */
   private static final String SQL_GET_FULL_CATALOG = 
         "SELECT " + 
         SQL_SELECT_ALL + 
         "," +
         "   adm_comp_sig_rel.component_id," +
         "   swcat.component.deleted," +
         "   swcat.component.platform " +
         "FROM swcat.component, swcat.signature S LEFT OUTER JOIN " +
         "   (SELECT * FROM swcat.comp_sig_rel " +
         "    WHERE swcat.comp_sig_rel.status = 0) " +
         "    AS adm_comp_sig_rel ON S.id = adm_comp_sig_rel.signature_id " +
         "LEFT OUTER JOIN swcat.inventory_sig INV ON INV.id = S.id " +
         "WHERE " +
         "    swcat.component.id = adm_comp_sig_rel.component_id AND " +
         // Sig is not disabled
         "    S.enabled = 1 " +
         "ORDER BY S.id";
   
   
   /** All signature information from the guid */
   private static final String SQL_GET_BY_GUID = 
         "SELECT " + 
         SQL_SELECT_ALL + 
         "FROM " + 
         "		swcat.signature S INNER JOIN " + 
         "		swcat.inventory_sig INV ON " +
         "		S.id = INV.id " + 
         "WHERE " +
         "		S.guid = ? ";
   

   /**
    * Counts the number of signatures whose platform is one of the given platforms and that match
    * one of the following conditions:
    *    - Their update timestamp is between the given parameters;
    * OR
    *    - The update timestamp of one of their components is between the given parameters
    *      and that component platform is one of the given platforms 
    * @param fromTime Lower threshold update time
    * @param toTime Upper threshold update time
    * @param platforms List of platforms
    * @return Number of signatures found that match all the above mentioned criteria
    * @throws SlmException
    */
   public int countSignaturesUpdateThresholdOS(long fromTime, long toTime, List<String> platforms)
         throws SlmException {
      
      // The -1 is never returned: either the count is read or an SlmException propagates.
      int count = -1;

      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
         conn = getConnection();
         // replaceAll substitutes every "#1", so the same platform IN clause restricts both the
         // signature platform and the component platform.
         ps = conn.prepareStatement(SQL_COUNT_SIGNATURES_UPDATE_TIME_THRESHOLD_PLATFORM.replaceAll("#1", 
               DbUtility.buildInClause(platforms)));
         
         // Parameters 1-2 bound the signature update_time and 3-4 bound the component update_time,
         // with the same limits. The window is exclusive below and inclusive above, e.g. (100,
         // 200], so consecutive windows (100, 200] and (200, 300] never count a row twice.
         DB2Utility.setLong(ps, 1, fromTime);
         DB2Utility.setLong(ps, 2, toTime);
         DB2Utility.setLong(ps, 3, fromTime);
         DB2Utility.setLong(ps, 4, toTime);

         rs = ps.executeQuery();

         DB2Utility.forceNextResultSet(rs);

         count = DB2Utility.getInteger(rs, 1);

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         // This method reads its single result here, so the statement and result set are closed
         // before returning.
         DB2Utility.close(rs);
         DB2Utility.close(ps);
         releaseConnection(conn);
      }

      return count;
   }

   

   /**
    * Collects all the enabled signatures whose update time is in the given range
    */
   public AbstractResultIterator<ExtendedSignatureCompositeVO> retrieveSignaturesByUpdate(int lastSentTimestamp, 
         int currentTimestamp) throws SlmException {
      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
         conn = getConnection();
         
         ps = conn.prepareStatement(SQL_SELECT_SIGNATURES_BY_UPDATE);
         // BETWEEN is inclusive on both ends. If the next call starts at the previous upper bound,
         // e.g. [100, 200] then [200, 300], rows at 200 are returned twice. These bounds are ints,
         // unlike the long thresholds used by the other range queries.
         DB2Utility.setInteger(ps, 1, lastSentTimestamp);
         DB2Utility.setInteger(ps, 2, currentTimestamp);
         
         rs = ps.executeQuery();

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         // Only the connection is released here. The open statement and result set are handed to
         // the returned iterator, which reads rows lazily.
         releaseConnection(conn);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(ps, rs) {
         @Override
         public ExtendedSignatureCompositeVO convert() throws SQLException {
            return createVOFromResultSet(rset);
         }
      };
   }
   

   
   /**
    * Collects all the signatures for given guids
    */
   public AbstractResultIterator<ExtendedSignatureCompositeVO> retrieveSignaturesByGuids(ArrayList<String> guidsList) 
         throws SlmException {
      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
   
         //Build list of guids in IN clause
         String inGuidsList = DbUtility.buildInClause(guidsList);
         
         conn = getConnection();
         
         // The guid list is inlined into the SQL text rather than bound as parameters.
         ps = conn.prepareStatement(SQL_SELECT_SIGNATURES_BY_GUIDS.replaceAll(GUIDS_LIST, inGuidsList));
         
         rs = ps.executeQuery();

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         // Only the connection is released; the statement and result set go to the returned
         // iterator.
         releaseConnection(conn);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(ps, rs) {
         @Override
         public ExtendedSignatureCompositeVO convert() throws SQLException{
               return createVOFromResultSet(rset);   
         }
      };
   }


   
   /**
    * Retrieves the signatures for the given platforms that have been updated, or that have
    * components on the given platforms updated, between the given thresholds.
    * @param fromTime Lower threshold update time
    * @param toTime Upper threshold update time
    * @param platforms List of platforms
    * @return Iterator over the matching signatures
    * @throws SlmException
    */
   public AbstractResultIterator<ExtendedSignatureCompositeVO> retrieveCatalogSignatures(long fromTime, long toTime,
         List<String> platforms) throws SlmException {
      trace.debug("retrieveCatalogSignatures(" + fromTime + "," + toTime + "," + platforms + ")");

      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {

         conn = getConnection();
         ps = conn.prepareStatement(SQL_RETRIEVE_CATALOG_SIGNATURES.replaceAll("#1", 
               DbUtility.buildInClause(platforms)));

         // Same (from, to] window as the count query, with parameters 1-2 on the signature and 3-4
         // on the component. The CTE's DISTINCT yields each signature once even if several
         // components changed.
         DB2Utility.setLong(ps, 1, fromTime);
         DB2Utility.setLong(ps, 2, toTime);
         DB2Utility.setLong(ps, 3, fromTime);
         DB2Utility.setLong(ps, 4, toTime);

         rs = ps.executeQuery();

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         // Only the connection is released; the statement and result set go to the returned
         // iterator.
         releaseConnection(conn);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(ps, rs) {
         @Override
         public ExtendedSignatureCompositeVO convert() throws SQLException {
            return createVOFromResultSet(rset);
         }
      };
   }
   
    /**
    * Retrieves the whole set of the enabled signatures in the catalog. The returned signatures also have 
    * the component oid, deleted flag and component platform fields set 
    */
   public AbstractResultIterator<ExtendedSignatureCompositeVO> getFullCatalogSignatures() 
         throws SlmException {

      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;

      try {
         
         conn = getConnection();

         // One row per signature and status-0 component pair, so a signature with three such
         // components appears three times. ORDER BY S.id keeps those rows adjacent.
         ps = conn.prepareStatement(SQL_GET_FULL_CATALOG);

         rs = ps.executeQuery();

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         // Only the connection is released; the statement and result set go to the returned
         // iterator.
         releaseConnection(conn);
      }

      return new AbstractResultIterator<ExtendedSignatureCompositeVO>(ps, rs) {
         @Override
         public ExtendedSignatureCompositeVO convert() throws SQLException {
            // Uses the full mapper because this query has three columns beyond SQL_SELECT_ALL.
            return createFullVOFromResultSet(rset);
         }
      };
   }
   
   
   /**
    * Returns the signature information for a specific guid (the first match, or null if none) 
    */
   public ExtendedSignatureCompositeVO findByGuid(String guid) throws SlmException {

      Connection conn = null;
      PreparedStatement ps = null;
      ResultSet rs = null;
      
      ExtendedSignatureCompositeVO signature = null;

      try {
         
         conn = getConnection();

         // Unlike the other queries this is an INNER JOIN, so a signature with no inventory_sig
         // row is not found and null is returned. The enabled flag is not filtered here.
         ps = conn.prepareStatement(SQL_GET_BY_GUID);
         DB2Utility.setString(ps, 1, guid);
         rs = ps.executeQuery();

         // Only the first matching row is mapped; further rows with the same guid are ignored.
         if(rs.next()) {
            signature = createVOFromResultSet(rs);
         }

      } catch (SQLException sqle) {
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(rs);
         DB2Utility.close(ps);
         releaseConnection(conn);
      }

      return signature;
   }
   

   
   /**
    * Not allowed: ExtendedSignatures can only be selected
    */
   @Override
   protected PersistentVO doLoad(Connection conn, long oid) throws UnsupportedOperationException {
      // Rejects load by oid: this DAO only selects.
      throw new UnsupportedOperationException("Load by oid not allowed in ExtendedSignatureDAO.");
   }
   
   /**
    * Not allowed: ExtendedSignatures can only be selected
    */
   @Override
   protected void doUpdate(Connection conn, List<PersistentVO> vos)
         throws UnsupportedOperationException {
      // Rejects updates: this DAO only selects.
      throw new UnsupportedOperationException("Update not allowed in ExtendedSignatureDAO.");
   }
   
   /**
    * Not allowed: ExtendedSignatures can only be selected
    */
   @Override
   protected void doInsert(Connection conn, List<PersistentVO> vos) throws UnsupportedOperationException {
      // Rejects inserts: this DAO only selects.
      throw new UnsupportedOperationException("Insert not allowed in ExtendedSignature.");
   }
   
   /**
    * Creates a VO from a ResultSet
    */
   @Override
   protected ExtendedSignatureCompositeVO createVOFromResultSet(ResultSet rs) throws SQLException {
      ExtendedSignatureCompositeVO vo = new ExtendedSignatureCompositeVO();

      // Columns are read by position, so this order must match SQL_SELECT_ALL exactly.
      int _ix = 1;
      vo.setOid(DB2Utility.getLong(rs, _ix++));
      vo.name = DB2Utility.getString(rs, _ix++);
      vo.fileSize = DB2Utility.getLong(rs, _ix++);
      vo.platform = DB2Utility.getString(rs, _ix++);
      vo.sigValue = DB2Utility.getOptString(rs, _ix++);
      vo.sigType = DB2Utility.getInteger(rs, _ix++);
      vo.sigScope = DB2Utility.getShort(rs, _ix++);
      // Any non-zero value counts as enabled.
      vo.enabled = (DB2Utility.getShort(rs, _ix++) != 0);
      vo.description = DB2Utility.getOptString(rs, _ix++);
      vo.version = DB2Utility.getOptString(rs, _ix++);
      // Any non-zero value counts as true.
      vo.ibmSource = (DB2Utility.getShort(rs, _ix++) != 0);
      vo.setLastModified(DB2Utility.getGmtTimestamp(rs, _ix++));
      // Update time is read as an int, matching the int bounds of retrieveSignaturesByUpdate.
      vo.updateTime = DB2Utility.getInteger(rs, _ix++);
      vo.guid = DB2Utility.getOptString(rs, _ix++);
      vo.agentInternalGuid = DB2Utility.getOptString(rs, _ix++);
      
      //Inline Extended Signature Body
      vo.esBody = DB2Utility.getOptClobAsString(rs, _ix++);
      
      return vo;
   }
   
   /**
    * Creates a VO from a ResultSet. The returned signatures also have 
    * the component oid, deleted flag and component platform fields set 
    */
   ExtendedSignatureCompositeVO createFullVOFromResultSet(ResultSet rs) throws SQLException {
      // Columns 1-16 are mapped by the common mapper first.
      ExtendedSignatureCompositeVO vo = createVOFromResultSet(rs);
      
      // Extra columns start at 17 because SQL_SELECT_ALL selects 16 columns (id through body). The
      // full-catalog query then adds component_id (17), deleted (18) and component platform (19).
      // Adding a column to SQL_SELECT_ALL shifts these indexes.
      int _ix = 17;
      vo.componentOid = DB2Utility.getOptLong(rs, _ix++);
      vo.deleted = DB2Utility.getInteger(rs, _ix++);
      vo.componentPlatform = DB2Utility.getString(rs, _ix++);

      return vo;
   }

   
   /**
    * Value object with all ExtendedSignature attributes
    */
   public static class ExtendedSignatureCompositeVO extends PersistentVO {
      private String name;
      private long fileSize;
      private String platform;
      private String sigValue;
      private int sigType;
      private short sigScope;
      private boolean enabled;
      private String description;
      private String version;
      private boolean ibmSource;
      private String esBody;
      /**
       * componentOid and deleted keep these 0 defaults unless the VO comes from
       * createFullVOFromResultSet.
       */
      private long componentOid = 0L;
      private int deleted = 0;
      private String componentPlatform; /*Signature's component platform*/
      private int updateTime;
      private String guid;
      private String agentInternalGuid;

      public ExtendedSignatureCompositeVO() {
      }

      public String getDescription() {
         return description;
      }

      public boolean isEnabled() {
         return enabled;
      }

      public long getFileSize() {
         return fileSize;
      }

      public boolean isIbmSource() {
         return ibmSource;
      }

      public String getName() {
         return name;
      }

      public String getPlatform() {
         return platform;
      }

      public short getSigScope() {
         return sigScope;
      }

      public int getSigType() {
         return sigType;
      }

      public String getSigValue() {
         return sigValue;
      }

      public String getVersion() {
         return version;
      }

      public String getEsBody() {
         return esBody;
      }
      
      public long getComponentOid() {
         return componentOid;
      }
      
      public String getComponentPlatform() {
         return componentPlatform;
      }
      
      public int getDeleted() {
         return deleted;
      }

      @Override
      public String toString() {
         // Only the oid is printed, so the body and description are never included.
         return String.format("SignatureVO oid=%d", oid);
      }

      public void setOid(long oid) {
         this.oid = oid;
      }

      public void setLastModified(Timestamp lastModified) {
         this.lastModified = lastModified;
      }

      public void setDescription(String description) {
         this.description = description;
      }

      public void setEnabled(boolean enabled) {
         this.enabled = enabled;
      }

      public void setFileSize(long fileSize) {
         this.fileSize = fileSize;
      }

      public void setIbmSource(boolean ibmSource) {
         this.ibmSource = ibmSource;
      }

      public void setName(String name) {
         this.name = name;
      }

      public void setPlatform(String platform) {
         this.platform = platform;
      }

      public void setSigScope(short sigScope) {
         this.sigScope = sigScope;
      }

      public void setSigType(int sigType) {
         this.sigType = sigType;
      }

      public void setSigValue(String sigValue) {
         this.sigValue = sigValue;
      }

      public void setVersion(String version) {
         this.version = version;
      }

      public void setExtendedSignatureBody(String esBody) {
         this.esBody = esBody;
      }

      public int getUpdateTime() {
         return updateTime;
      }

      public void setUpdateTime(int updateTime) {
         this.updateTime = updateTime;
      }

      public String getGuid() {
         return guid;
      }

      public void setGuid(String guid) {
         this.guid = guid;
      }

      public String getAgentInternalGuid() {
         return agentInternalGuid;
      }
      
      public void setAgentInternalGuid(String agentInternalGuid) {
         this.agentInternalGuid = agentInternalGuid;
      }

   }

}

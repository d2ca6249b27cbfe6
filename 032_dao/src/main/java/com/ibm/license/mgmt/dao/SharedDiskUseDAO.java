package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides access to data of the table SHARED_DISK_USE.
 *
 */
public class SharedDiskUseDAO extends DAO {

   static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

   /**
    * List of all fields of the table SHARED_DISK_USE in:
    *   SD_ID, SIGNATURE_GUID, PATH, FILE_NAME.
    */
   private final static String ALL =
         "sd_id, "  //$NON-NLS-1$
       + "signature_guid, "  //$NON-NLS-1$
       + "path, "  //$NON-NLS-1$
       + "file_name "  //$NON-NLS-1$
       ;

   
   
   //----
   // SQL statements
   //----

   /**
    * SQL statement to insert one or more rows in the table.
    */
   private static final String SQL_INSERT =
          "INSERT INTO \t adm.shared_disk_use (" //$NON-NLS-1$
        + "\t   sd_id, " //$NON-NLS-1$
        + "\t   signature_guid, " //$NON-NLS-1$
        + "\t   path, "  //$NON-NLS-1$
        + "\t   file_name)" //$NON-NLS-1$
        + " VALUES (?, ?, ?, ?)" ; //$NON-NLS-1$

   /**
    * SQL statement to delete the row with the specified key.
    */
   private static final String SQL_DELETE =
         "DELETE FROM adm.shared_disk_use " + //$NON-NLS-1$
         "WHERE sd_id = ? AND signature_guid = ? AND path = ? AND file_name = ? " ; //$NON-NLS-1$

   
   /**
    * SQL statement to update path where the rows have the specified key.
    */
   private static final String SQL_UPDATE_PATH =
         "UPDATE adm.shared_disk_use SET path = ? " + //$NON-NLS-1$
         "WHERE sd_id = ? AND signature_guid = ? AND file_name = ? " ; //$NON-NLS-1$

   
   
   /**
    * SQL statement to find the rows with specified sd_id.
    */
   private static final String SQL_FIND_BY_SD_ID =
         "SELECT " + ALL + //$NON-NLS-1$
         "FROM adm.shared_disk_use WHERE sd_id = ?"; //$NON-NLS-1$

   
   /**
    * SQL statement to find the shared disk files used by the agent with specified agt_id.
    * The exported directory prefix of each path is afterwards replaced with the
    * mount point of the shared disk, for example:
    * exported directory: /mnt/oas/tivoli
    * path: /mnt/oas/tivoli/Runtime
    * mount point of shared disk: /mnt/BTM
    * so the path of agent_use.path would be /mnt/BTM/Runtime/ instead
    */
   private static final String SQL_FIND_BY_AGENT_ID =
         " SELECT " + //$NON-NLS-1$
         "\tfs.agt_id, " + //$NON-NLS-1$
         "sdi.exported_directory, " + //$NON-NLS-1$
         "fs.mount_point, " + //$NON-NLS-1$
         "sdu.path, " + //$NON-NLS-1$
         "sdu.signature_guid, " + //$NON-NLS-1$
         "sdu.file_name " + //$NON-NLS-1$
         " FROM " + //$NON-NLS-1$
         "\tadm.shared_disk_info sdi INNER JOIN" + //$NON-NLS-1$
         "\tadm.fs_assignment fs ON " + //$NON-NLS-1$
         "\tfs.sd_id = sdi.id " + //$NON-NLS-1$
         " INNER JOIN " + //$NON-NLS-1$
         "\tadm.shared_disk_use sdu " + //$NON-NLS-1$
         " ON " + //$NON-NLS-1$
         "\tsdu.sd_id = sdi.id" + //$NON-NLS-1$
         " WHERE " + //$NON-NLS-1$
         " fs.agt_id = ?" + //$NON-NLS-1$
         ""; //$NON-NLS-1$

   
   
   //----
   // Constructor
   //----

   protected SharedDiskUseDAO() {
      super();
      tableName = "adm.shared_disk_use"; //$NON-NLS-1$
   }

   

   //----
   // Insert rows in the table
   //----

   /**
    * Inserts one or more rows in the table.
    *
    * @param con        SQL connection
    * @param pVOs       list of VOs that contain the data of the rows
    *
    * @exception  SlmException  SQL error when inserting the rows
    */
   protected void doInsert(Connection con, List<PersistentVO> pVOs)
      throws SlmException {
      trace.debug("doInsert(Connection con, List<PersistentVO> pVOs)"); //$NON-NLS-1$
      PreparedStatement stmt = null;
      try {
         // All rows go through one prepared statement as a single batch, which is sent once after
         // the loop. The connection belongs to the caller and is not released here; only the
         // statement is closed.
         stmt = con.prepareStatement(SQL_INSERT);
         for(PersistentVO pVO : pVOs) {
            SharedDiskUseVO sdUseVO = null;
            if (pVO instanceof SharedDiskUseVO) {
               sdUseVO = (SharedDiskUseVO) pVO;
               DB2Utility.setLong(stmt, 1, sdUseVO.getSdOid());
               DB2Utility.setString(stmt, 2, sdUseVO.getSignatureGuid() );
               DB2Utility.setOptString(stmt, 3, sdUseVO.getPath());
               DB2Utility.setOptString(stmt, 4, sdUseVO.getFileName());
               DB2Utility.addBatchUpdate(stmt);
            } else {
               // A VO of another type stops the whole call before the batch is sent, so no row of
               // this list is written by it.
               throw objectTypeIncorrectSlmException();
            }            
         }
         DB2Utility.sendBatchUpdate(stmt);
      } catch (SQLException e) {
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
      }

   }

   

   //----
   // Load the data of a specific row
   //----

   /**
    *  Loads the values of a row from the table.
    *  This operation is not supported in the class SharedDiskUseDAO.
    *
    *  @param con      SQL connection
    *  @param oid      object identifier from which the primary key of the row
    *                  is computed
    *
    *  @return  the loaded data
    *
    *  @exception  UnsupportedOperationException  always
    */
   protected PersistentVO doLoad(Connection con, long oid)
      throws SlmException {
      throw new UnsupportedOperationException("Load not supported for SharedDiskUseDAO"); //$NON-NLS-1$
   }



   //----
   // Update rows in the table
   //----

   /**
    * Updates the values of some rows in the table.
    * This operation is not supported in the class SharedDiskUseDAO.
    *
    * @param con        SQL connection
    * @param pVOs      list of VOs that contain the data to update
    *
    * @exception  UnsupportedOperationException  always
    */
   protected void doUpdate(Connection con, List<PersistentVO> pVOs)
         throws SlmException {
      throw new UnsupportedOperationException("Update not supported for SharedDiskUseDAO"); //$NON-NLS-1$
   }
   
   

   //----
   // Find using a condition other than primary key
   //----

   /**
    *  Finds the shared disk files for a shared disk server.
    *
    *  @param sdOid Shared disk server object identifier
    *
    *  @return the list of objects corresponding to the condition
    *
    *  @exception  SlmException  data for the row cannot be accessed
    */
   public Set<SharedDiskUseVO> findBySdId(long sdOid)
      throws SlmException {
         PreparedStatement stmt = null;
         ResultSet rs = null;
         // equals covers all four fields, so rows equal in sd_id, signature_guid, path and
         // file_name collapse into one element. No match gives an empty set.
         Set<SharedDiskUseVO> result = new HashSet<SharedDiskUseVO>();
         Connection conn = getConnection();
         try {
            stmt = conn.prepareStatement(SQL_FIND_BY_SD_ID);
            DB2Utility.setLong(stmt, 1, sdOid);
            rs = stmt.executeQuery();
            while(rs.next()){
               // createVoFromRs reads by position, so the order of ALL must match it.
               result.add(createVoFromRs(rs));
            }
         } catch(SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findBySdId"); //$NON-NLS-1$
            throw SqlUtilityForExceptions.sqlToSlmException(e);
         } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
         }
         return result;
   }

   
   /**
    *  Finds the shared disk files used by a specific agent.
    *
    *  @param agentId Agent object identifier
    *
    *  @return the list of objects corresponding to the condition
    *
    *  @exception  SlmException  data for the row cannot be accessed
    */
   public Set<AgentUseDAO.AgentUseVO> findByAgentId(long agentId)
      throws SlmException {
         PreparedStatement stmt = null;
         ResultSet rs = null;
         // Holds one element per file used on each shared disk assigned to the agent. An agent
         // with no assignment gives an empty set, never null.
         Set<AgentUseDAO.AgentUseVO> result = new HashSet<AgentUseDAO.AgentUseVO>();
         // This method takes its own connection and always releases it in the finally block. The
         // do* methods instead use a connection owned by the caller.
         Connection conn = getConnection();
         try {
            stmt = conn.prepareStatement(SharedDiskUseDAO.SQL_FIND_BY_AGENT_ID);
            DB2Utility.setLong(stmt, 1, agentId);
            rs = stmt.executeQuery();
            AgentUseDAO.AgentUseVO vo;
            while(rs.next()){
               vo = new AgentUseDAO.AgentUseVO();
               // Columns are read by position in the order of the SELECT list of
               // SQL_FIND_BY_AGENT_ID: agt_id, exported_directory, mount_point, path,
               // signature_guid, file_name. Any change to that list needs the same change here.
               int i = 1;
               vo.setAgentOid(DB2Utility.getLong(rs, i++));
               String exportDir = DB2Utility.getString(rs, i++);
               String mountPoint = DB2Utility.getString(rs, i++);
               // The stored path is relative to the exported directory; here it is rewritten to
               // the mount point this agent uses for that shared disk.
               vo.setPath(getPath(DB2Utility.getOptString(rs, i++), exportDir, mountPoint));
               vo.setSignatureGuid(DB2Utility.getString(rs, i++));
               vo.setFileName(DB2Utility.getOptString(rs, i++));
               result.add(vo);
            }
         } catch(SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findByAgentId"); //$NON-NLS-1$
            throw SqlUtilityForExceptions.sqlToSlmException(e);
         } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
         }
         return result;
   }

   
   //----
   // Delete rows in the table
   //----

   /**
    * Deletes rows of the table.
    *
    * @param con        SQL connection
    * @param pVOs        VOs holding the keys of the rows to delete
    *
    * @exception  SlmException  SQL error when deleting the rows
    */
   protected void doDelete(Connection con, List<PersistentVO> pVOs)
         throws SlmException {
      PreparedStatement stmt = null;
      try {
         // A row is matched on all four columns, so each VO must carry exactly the stored path and
         // file name.
         stmt = con.prepareStatement(SQL_DELETE);
         for(PersistentVO pVO : pVOs) {
            SharedDiskUseVO useVO = null;
            if (pVO instanceof SharedDiskUseVO) {
               useVO = (SharedDiskUseVO) pVO;
               DB2Utility.setLong(stmt, 1, useVO.getSdOid());
               DB2Utility.setString(stmt, 2, useVO.getSignatureGuid());
               DB2Utility.setString(stmt, 3, useVO.getPath());
               DB2Utility.setString(stmt, 4, useVO.getFileName());
               DB2Utility.addBatchUpdate(stmt);
            } else {
               throw objectTypeIncorrectSlmException();
            }    
         }
         DB2Utility.sendBatchUpdate(stmt);
      } catch (SQLException sqle) {
         SqlUtilityForExceptions.traceSQLException(sqle, "doDelete"); //$NON-NLS-1$
         throw SqlUtility.sqlToSlmException(sqle);
      } finally {
         DB2Utility.close(stmt);
      }
   }
   
   
   /**
    * Updates the path of the rows identified by sd_id, signature_guid and file_name.
    *
    * @param pVOs  VOs holding the new paths and the keys of the rows
    *
    * @exception  SlmException  SQL error when updating the rows
    */
   public void updatePath(List<SharedDiskUseVO> pVOs) throws SlmException{
      Connection con = getConnection();
      PreparedStatement stmt = null;
      try {
         // Every row with the same sd_id, signature_guid and file_name receives the new path. The
         // connection is taken and released here, not supplied by the caller.
         stmt = con.prepareStatement(SQL_UPDATE_PATH);
         for(SharedDiskUseVO useVO : pVOs) {
            // Parameters follow the statement text, SET before WHERE, so the new path is bound
            // first.
            DB2Utility.setOptString(stmt, 1, useVO.getPath());
            DB2Utility.setLong(stmt, 2, useVO.getSdOid());
            DB2Utility.setString(stmt, 3, useVO.getSignatureGuid());
            DB2Utility.setOptString(stmt, 4, useVO.getFileName());
            DB2Utility.addBatchUpdate(stmt);
         }
         DB2Utility.sendBatchUpdate(stmt);
      } catch (SQLException e) {
         SqlUtilityForExceptions.traceSQLException(e, "updatePath"); //$NON-NLS-1$
         throw SqlUtility.sqlToSlmException(e);
      } finally {
         DB2Utility.close(stmt);
         releaseConnection(con);
      } 
   }
   

   //----
   // Private methods
   //----

   /**
    * Creates the value object in which the data for the row are filled.
    *
    * @param rs    resultset at the row
    *
    * @return the loaded data for the row
    *
    * @throws SQLException
    */
   private SharedDiskUseVO createVoFromRs(ResultSet rs) throws SQLException
    {
       int i = 1;

      // Positions follow ALL: sd_id, signature_guid, path, file_name.
      long sdId = DB2Utility.getLong(rs, i++);
      String signatureGuid = DB2Utility.getString(rs, i++);
      String path = DB2Utility.getOptString(rs, i++);
      String fileName = DB2Utility.getOptString(rs, i++);

      SharedDiskUseVO vo = new SharedDiskUseVO(sdId,
            signatureGuid,
            path,
            fileName);
      return vo;
   }

   /**
    * Replaces the exported directory prefix of a path with the mount point.
    */
   private String getPath(String path, String exportDir, String mountPoint) {
      // A null path stays null, and exportDir and mountPoint are not touched in that case.
      if (path == null) {
         return null;
      }
      
      // Both prefixes get a trailing separator so that the cut leaves no leading separator and the
      // join is never missing one. A trailing backslash already present is kept; a missing
      // separator is always added as a slash. exportDir and mountPoint must not be null.
      if (!exportDir.endsWith("/") && !exportDir.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
         exportDir += "/"; //$NON-NLS-1$
      }
      if (!mountPoint.endsWith("/") && !mountPoint.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
         mountPoint += "/"; //$NON-NLS-1$
      }
      // The separator is added to path as well. A path equal to the exported directory then has
      // the same length as the normalized exportDir and maps to the mount point itself. Without
      // it, the cut would run one character past the end of the string.
      if (!path.endsWith("/") && !path.endsWith("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
         path += "/"; //$NON-NLS-1$
      }
      
      // Only the length of exportDir is cut from path; the prefix itself is not compared, so path
      // must start with exportDir. With exportDir /mnt/oas/tivoli/ (16 characters), mountPoint
      // /mnt/BTM/ and path /mnt/oas/tivoli/Runtime/, substring(16) is Runtime/ and the result is
      // /mnt/BTM/Runtime/.
      return mountPoint + path.substring(exportDir.length());
   }

   
   //----
   // Inner Class
   //----
   public static class SharedDiskUseVO extends DAO.PersistentVO {

      private long sdOid;
      private String signatureGuid;
      private String path;
      private String fileName;
      
      public SharedDiskUseVO() {
         super();
      }

      /**
       * Used by createVoFromRs to build a VO from one result row.
       */
      SharedDiskUseVO(long sdOid, String sig, String path, String fileName) {
         super();
         this.sdOid = sdOid;
         this.signatureGuid = sig;
         this.path = path;
         this.fileName = fileName;
      }
      
      
      public String toString() {
         return "(sdId=" + sdOid + ", signatureGuid=" + signatureGuid + ", path=" + path + ", fileName=" + fileName + ")";
      }
      
      /**
       * Uses the same four fields as equals. Changing any of them while the VO is in a HashSet
       * leaves it unreachable there.
       */
      public int hashCode(){
         final int prime = 31;
         int result = 1;
         result = prime * result + ((path == null) ? 0 : path.hashCode());
         // Folds the long into an int by xor of its two halves; sdOid 0x100000005 gives 1 ^ 5 = 4.
         result = prime * result + (int) (sdOid ^ (sdOid >>> 32));
         result = prime * result + ((signatureGuid == null) ? 0 : signatureGuid.hashCode());
         result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
         return result;
      }
     
      public boolean equals(Object obj){
         if (this == obj) {
            return true;
         }
         if (obj == null) {
            return false;
         }
         // Compares exact classes, so an instance of a subclass is never equal to a
         // SharedDiskUseVO.
         if (getClass() != obj.getClass()) {
            return false;
         }
         SharedDiskUseVO other = (SharedDiskUseVO) obj;
         // Null fields are equal only to null, in the same way as in hashCode.
         if (path == null) {
            if (other.path != null) {
               return false;
            }
         } else if (!path.equals(other.path)) {
            return false;
         }
         if (sdOid != other.sdOid) {
            return false;
         }
         if (signatureGuid == null) {
            if (other.signatureGuid != null) {
               return false;
            }
         } else if (!signatureGuid.equals(other.signatureGuid)) {
            return false;
         }
         if (fileName == null) {
            if (other.fileName != null) {
               return false;
            }
         } else if (!fileName.equals(other.fileName)) {
            return false;
         }
         return true;
      }

      public long getSdOid() {
         return sdOid;
      }

      public void setSdOid(long sdOid) {
         this.sdOid = sdOid;
      }

      public String getSignatureGuid() {
         return signatureGuid;
      }

      public void setSignatureGuid(String signatureGuid) {
         this.signatureGuid = signatureGuid;
      }

      public String getPath() {
         return path;
      }

      public void setPath(String path) {
         this.path = path;
      }

      public String getFileName() {
         return fileName;
      }

      public void setFileName(String fileName) {
         this.fileName = fileName;
      }

      
   }

   
}

/*
 * Persists and queries the rows of adm.shared_disk_inv. Each row ties a shared disk, a component
 * and a signature to a scan time, a scope path, a scope id, an mi_reason value and a destination
 * platform. Inserts and deletes run through the base DAO hooks on a connection that the caller
 * supplies. findBySdId, findByAgentIdAndPlatform and updateMiReasons each take and release their
 * own connection. SharedDiskInvVO defines equality by disk id, component id and scope id alone,
 * and findBySdId relies on this when it uses the objects as map keys.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SharedDiskInvDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved.";

    // SQL statements
    private static final String INCLAUSE = "%INCLAUSE%";

    /**
     * Shared by SQL_FIND_BY_SD. The column order must match the positional reads in
     * createVoFromRs. The trailing space keeps "destination_platform" apart from the "FROM"
     * appended after it.
     */
    private static final String ALL = 
              "id,"
        + " sd_id,"
        + " component_id,"
        + " signature_id,"
        + " scan_time,"
        + " scope,"
        + " scope_id,"
        + " mi_reason,"
        + " destination_platform ";
    
    /**
     * The id column is left out because the database generates it, and doInsert reads the key back
     * after each row.
     */
    private static final String SQL_INSERT = 
        "INSERT INTO \t "
        + "adm.shared_disk_inv (\t   sd_id,"
        + " \t   component_id,    "
        + " signature_id,"
        + " \t   scan_time,"
        + " \t   scope,"
        + " \t   scope_id,"
        + " \t   mi_reason,    "
        + " destination_platform)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    
    private static final String SQL_DELETE =
        "DELETE FROM adm.shared_disk_inv "
        + "WHERE id = ? ";

    private static final String SQL_FIND_BY_SD =
        "SELECT " + ALL
        + "FROM adm.shared_disk_inv "
        + "WHERE sd_id = ? ";

    /**
     * Its columns differ from ALL: destination_platform is dropped, and mount_point and
     * exported_directory are appended as columns 9 and 10. findByAgentIdAndPlatform reads them
     * positionally and does not use createVoFromRs.
     */
    private static final String SQL_FIND_BY_AGENT_AND_PLATFORM =
        "SELECT "
        + "  sd_inv.id, "
        + "  sd_inv.sd_id, "
        + "  sd_inv.component_id, "
        + "  sd_inv.signature_id, "
        + "  sd_inv.scan_time, "
        + "  sd_inv.scope, "
        + "  sd_inv.scope_id, "
        + "  sd_inv.mi_reason, "
        + "  fs.mount_point, "
        + "  sd.exported_directory "
        + "FROM adm.shared_disk_inv sd_inv "
        + "JOIN adm.fs_assignment fs ON fs.sd_id = sd_inv.sd_id "
        + "JOIN adm.shared_disk_info sd ON sd.id = sd_inv.sd_id "
        + "WHERE fs.agt_id = ? "
        + "AND sd_inv.destination_platform " + INCLAUSE;

    /**
     * Rows are matched by disk, component and scope rather than by id. Every stored row that
     * shares those three values receives the same mi_reason.
     */
    private static final String SQL_UPDATE_MI_REASON =
        "UPDATE adm.shared_disk_inv "
        + "SET mi_reason = ? "
        + "WHERE sd_id = ? "
        + "AND component_id = ? "
        + "AND scope = ? ";

  
    
    
    // Constructors
    

    protected SharedDiskInvDAO() {
        // Sets the table name field inherited from DAO.
        tableName = "adm.shared_disk_inv";
    }
    

    // DB Methods
    

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);

            for (PersistentVO pVO : pVOs) {
                SharedDiskInvVO sdInvVO = null;

                if (pVO instanceof SharedDiskInvVO) {
                    sdInvVO = (SharedDiskInvVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                int i = 1;
                // The bind order follows the column list of SQL_INSERT. Scope and scope id go
                // through setOptString, while the destination platform goes through setString.
                DB2Utility.setLong(stmt, i++, sdInvVO.getSdOid());
                DB2Utility.setLong(stmt, i++, sdInvVO.getComponentOid());
                DB2Utility.setLong(stmt, i++, sdInvVO.getSignatureId());
                DB2Utility.setGmtTimestamp(stmt, i++, sdInvVO.getScanTime());
                DB2Utility.setOptString(stmt, i++, sdInvVO.getScope());
                DB2Utility.setOptString(stmt, i++, sdInvVO.getScopeId());
                DB2Utility.setInteger(stmt, i++, sdInvVO.getMiReason());
                DB2Utility.setString(stmt, i++, sdInvVO.getDestinationPlatform());
                
                stmt.execute();

                rs = stmt.getGeneratedKeys();
                DB2Utility.forceNextResultSet(rs);
                // The key is written into the inherited oid field, which doDelete later binds. The
                // result set is closed inside the loop for each row, and the finally block also
                // closes it if an exception cuts the loop short.
                pVO.oid = rs.getLong(1);
                DB2Utility.close(rs);
            }
        } catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // This method is not implemented since SharedDiskInvVO objects are not loaded by oid + con.
        throw new UnsupportedOperationException("Load not supported for SharedDiskInvDAO");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new UnsupportedOperationException("Update not supported for SharedDiskInvDAO");
    }

    /**
     * Adds one delete-by-oid per VO to a batch and sends the batch once, after the loop. The type
     * check runs for each element before the send, so a wrong element type throws before this call
     * sends any deletes. The caller owns the connection.
     */
    @Override
    protected void doDelete(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(SQL_DELETE);

            for (PersistentVO pVO : pVOs) {
                SharedDiskInvVO invVO = null;

                if (pVO instanceof SharedDiskInvVO) {
                    invVO = (SharedDiskInvVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                DB2Utility.setLong(stmt, 1, invVO.oid);
                
                DB2Utility.addBatchUpdate(stmt);
            }

            DB2Utility.sendBatchUpdate(stmt);
        } catch (SQLException sqle) {
            SqlUtilityForExceptions.traceSQLException(sqle, "doDelete");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * Maps each row's VO to its mi_reason and returns an empty map when the disk has no rows. Keys
     * compare by sdOid, componentOid and scopeId. If two rows share these values, HashMap.put
     * keeps the first VO as the key and stores the later row's mi_reason as the value.
     */
    public Map<SharedDiskInvVO, Integer> findBySdId(long sdOid)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Map<SharedDiskInvVO, Integer> result = new HashMap<SharedDiskInvVO, Integer>();
        Connection conn = getConnection();

        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_SD);
            DB2Utility.setLong(stmt, 1, sdOid);
            rs = stmt.executeQuery();

            while (rs.next()) {
                SharedDiskInvVO sdInv = createVoFromRs(rs);

                result.put(sdInv, sdInv.getMiReason());
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findBySdId");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    public List<SharedDiskInvVO> findByAgentIdAndPlatform(long agentOid , String platform)
            throws SlmException 
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<SharedDiskInvVO> result = new LinkedList<SharedDiskInvVO>();
        Connection conn = getConnection();

        try {

            // The IN list holds every platform that OsName.getAllMatchingPlatforms returns for the
            // given platform, so rows stored under any matching platform come back. The marker is
            // replaced before the statement is prepared, which leaves the agent id as the only
            // bound parameter.
            stmt = conn.prepareStatement(
            		SQL_FIND_BY_AGENT_AND_PLATFORM.replaceFirst(
            				INCLAUSE , DbUtility.buildInClause(OsName.getAllMatchingPlatforms(platform))));
            DB2Utility.setLong(stmt, 1, agentOid);
            rs = stmt.executeQuery();

            while (rs.next()) {
                int i = 1;
                
                long id = DB2Utility.getLong(rs, i++);
                long sdId = DB2Utility.getLong(rs, i++);
                long componentId = DB2Utility.getLong(rs, i++);
                long signatureId = DB2Utility.getLong(rs, i++);
                Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, i++);
                String scope = DB2Utility.getOptString(rs, i++);
                String scopeId = DB2Utility.getOptString(rs, i++);
                // Leading and trailing blanks are removed, so equals and hashCode compare the
                // scope id text alone.
                if (scopeId != null) {
                    scopeId = scopeId.trim();
                }                
                int miReason = DB2Utility.getInteger(rs, i++);
                String mountPoint = DB2Utility.getString(rs, i++);
                String exportDir = DB2Utility.getString(rs, i++);
                // Calculated path is the path where the file resides 
                // from the agent perspective: mount + file (- exportdir)
                String path = scope;
                // The leading exportDir.length() characters of the scope are replaced by the mount
                // point. For example, exportDir "/export/data", scope "/export/data/app/bin" and
                // mountPoint "/mnt/d" give "/mnt/d/app/bin". A null scope, or a scope shorter than
                // the export directory, is passed through unchanged.
                if (scope != null && scope.length() >= exportDir.length()) {
                    path = mountPoint + scope.substring( exportDir.length());
                }
                
                // The scope slot holds the agent-side path rather than the stored scope.
                // destinationPlatform is not set and stays null on these VOs.
                SharedDiskInvVO sdInv =
                        new SharedDiskInvVO(
                                id,
                                sdId,
                                componentId,
                                signatureId,                                
                                scanTime,
                                path,
                                scopeId,
                                miReason);

                result.add(sdInv);
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findByAgentIdAndPlatform");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Takes its own connection, queues one update per VO and sends them as a single batch after
     * the loop. Each element is cast directly to SharedDiskInvVO. The scope is bound with
     * setString and must equal the stored scope for the row to match.
     */
    public void updateMiReasons(List<? extends PersistentVO> pVOs)
        throws SlmException {
        
        Connection con = getConnection();
        PreparedStatement stmt = null;
        
        try {
            stmt = con.prepareStatement(SQL_UPDATE_MI_REASON);

            for (PersistentVO vo : pVOs) {
                SharedDiskInvVO invVO = (SharedDiskInvVO) vo;
                DB2Utility.setInteger(
                        stmt, 1, invVO.getMiReason());
                DB2Utility.setLong(stmt, 2, invVO.getSdOid());
                DB2Utility.setLong(stmt, 3, invVO.getComponentOid());
                DB2Utility.setString(stmt, 4, invVO.getScope());
                
                DB2Utility.addBatchUpdate(stmt);
            }

            DB2Utility.sendBatchUpdate(stmt);
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "updateMiReasons");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Expects the column layout of ALL, with the cursor already on a row. The destination platform
     * is applied through its setter because the constructor takes no platform argument.
     */
    private SharedDiskInvVO createVoFromRs(ResultSet rs)
            throws SQLException {
        
        int i = 1;

        long id = DB2Utility.getLong(rs, i++);
        long sdId = DB2Utility.getLong(rs, i++);
        long componentId = DB2Utility.getLong(rs, i++);
        long signatureId = DB2Utility.getLong(rs, i++);
        Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, i++);
        String scope = DB2Utility.getOptString(rs, i++);
        String scopeId = DB2Utility.getOptString(rs, i++);
        if (scopeId != null) {
            scopeId = scopeId.trim();
        }
        int miReason = DB2Utility.getInteger(rs, i++);
        String destinationPlatform = DB2Utility.getOptString(rs, i++);

        SharedDiskInvVO vo =
                new SharedDiskInvVO(
                        id,
                        sdId,
                        componentId,
                        signatureId,                                
                        scanTime,
                        scope,
                        scopeId,
                        miReason);
        vo.setDestinationPlatform(destinationPlatform);
        
        return vo;
    }

    
    // Value Objects
    

    /**
     * VO class for table adm.shared_disk_inv.
     */
    public static class SharedDiskInvVO extends PersistentVO {       
        
        private long sdOid;  
        
        private long componentOid;
        
        private long signatureId;        
        
        private Timestamp scanTime;
        
        private String scope;
        
        private String scopeId;
        
        private int miReason;

        private String destinationPlatform;
        
        
        // Constructors
        
        
        public SharedDiskInvVO() {
        }

        /**
         * Used by this DAO to build VOs from query rows, taking the oid from the row id. The
         * public no-argument constructor instead leaves every field at its default, so the oid
         * must be set elsewhere before a delete.
         */
        SharedDiskInvVO(long id, long sdOid,
                long componentOid, long signatureId, Timestamp scanTime, String scope,
                String scopeId, int miReason) {            
            
            this.oid = id;
            this.sdOid = sdOid;
            this.componentOid = componentOid;
            this.signatureId = signatureId; 
            this.scanTime = scanTime;
            this.scope = scope;
            this.scopeId = scopeId;
            this.miReason = miReason;
        }


        @Override
        public String toString() {
            return "(sdId=" + sdOid
                    + ", componentOid=" + componentOid
                    + ", signatureId=" + signatureId                    
                    + ", scanTime=" + scanTime
                    + ", scope=" + scope
                    + ", scopeId=" + scopeId
                    + ", miReason=" + miReason + ")";
        }
        
        /**
         * Hashes exactly the fields that equals compares, folding the high and low halves of each
         * long together with XOR. For example, componentOid 5, scopeId null and sdOid 7 give
         * ((31+5)*31+0)*31+7 = 34603. Scan time, scope, signature, mi_reason and platform do not
         * affect the hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (componentOid ^ (componentOid >>> 32));
            result = prime * result + ((scopeId == null) ? 0 : scopeId.hashCode());
            result = prime * result + (int) (sdOid ^ (sdOid >>> 32));
            return result;
        }

        /**
         * Because it compares getClass, an instance of a subclass never equals a plain
         * SharedDiskInvVO. The oid is not compared, so a stored row and an unsaved VO with the
         * same disk, component and scope id are equal.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            
            if (obj == null) {
                return false;
            }
            
            if (getClass() != obj.getClass()) {
                return false;
            }
            
            SharedDiskInvVO other = (SharedDiskInvVO) obj;
            
            if (componentOid != other.componentOid) {
                return false;
            }
            
            if (scopeId == null) {
                if (other.scopeId != null) {
                    return false;
                }
            } else if (!scopeId.equals(other.scopeId)) {
                return false;
            }
            
            if (sdOid != other.sdOid) {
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

        public long getComponentOid() {
            return componentOid;
        }

        public void setComponentOid(long componentOid) {
            this.componentOid = componentOid;
        }

        public long getSignatureId() {
            return signatureId;
        }
        
        public void setSignatureId(long signatureId) {
            this.signatureId = signatureId;
        }        

        public Timestamp getScanTime() {
            return scanTime;
        }

        public void setScanTime(Timestamp scanTime) {
            this.scanTime = scanTime;
        }

        public String getScope() {
            return scope;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public String getScopeId() {
            return scopeId;
        }

        public void setScopeId(String scopeId) {
            this.scopeId = scopeId;
        }

        public int getMiReason() {
            return miReason;
        }

        public void setMiReason(int miReason) {
            this.miReason = miReason;
        }

        public String getDestinationPlatform() {
            return destinationPlatform;
        }

        public void setDestinationPlatform(String destinationPlatform) {
            this.destinationPlatform = destinationPlatform;
        }
    }
}

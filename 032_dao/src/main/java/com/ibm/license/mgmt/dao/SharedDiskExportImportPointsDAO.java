/*
 * Reads, for one agent, the shared disks that are currently mounted on it. Each result pairs a
 * shared disk's id, host name and exported directory with the local mount point recorded in its
 * file-system assignment. loadSharedDisksExportImportPoints takes a connection from the base DAO,
 * binds the agent id and maps each row through createVoFromRs into the nested value object. It
 * then closes the result set and statement and releases the connection in its finally block. The
 * insert, load and update hooks inherited from DAO each throw SlmException, so reads go through
 * the public loader.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SharedDiskExportImportPointsDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved.";
    
    /**
     * Only assignments whose UNMOUNTED_SINCE is null qualify, so disks already unmounted from the
     * agent are left out. The select order (id, hostname, exported_directory, mount_point) must
     * match the positional reads in createVoFromRs.
     */
    protected final String SQL_SELECT = 
        "select sdi.id," +
        "sdi.hostname," +
        "sdi.exported_directory," +
        "fsa.mount_point from adm.fs_assignment fsa " +
        "join adm.shared_disk_info sdi on sdi.id = fsa.sd_id " +
        "where fsa.UNMOUNTED_SINCE is null and fsa.agt_id = ? "; 
    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new SlmException("not implemented");
        
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("not implemented");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new SlmException("not implemented");
    }
    
    
    
    /**
     * Returns an empty list when the agent has no current mounts. An SQLException is traced under
     * this method's name and rethrown as an SlmException.
     */
    public List< SharedDiskExportImportPointsVO> loadSharedDisksExportImportPoints(long agentId)
    throws SlmException 
    {
        List< SharedDiskExportImportPointsVO > result = 
            new ArrayList<SharedDiskExportImportPointsVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is taken before the try block so that the finally block has a connection
        // to release on every path through the query.
        Connection conn = getConnection();

        try 
        {
            stmt = conn.prepareStatement(SQL_SELECT);
            // The agent id is bound as its decimal text, so agent 42 is sent as "42".
            DB2Utility.setString(stmt, 1, "" + agentId);
           
            rs = stmt.executeQuery();            
            while (rs.next()) {                
                SharedDiskExportImportPointsVO vo = createVoFromRs(rs);
                result.add(vo);
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e,
                    "loadSharedDisksExportImportPoints");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } 
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
            
        return result;
    }

    /**
     * The caller must already have moved the cursor onto a row. Columns are read by position from
     * 1 to 4, following the order of SQL_SELECT.
     */
    private SharedDiskExportImportPointsVO createVoFromRs(ResultSet rs)
            throws SQLException 
    {
        int i = 1; 
        long sdId = DB2Utility.getLong(rs, i++);
        String hostName = DB2Utility.getString(rs, i++);
        String exportedDir = DB2Utility.getString(rs, i++);
        String mountPoint = DB2Utility.getString(rs, i++);
        SharedDiskExportImportPointsVO vo = 
            new SharedDiskExportImportPointsVO(sdId,
                                           hostName,
                                           exportedDir,
                                           mountPoint);
        
        return vo;
    }
       

    /**
     * Holds one export/mount pair for a shared disk. The constructor stores the disk id through
     * setSdId and assigns the other three fields directly.
     */
    public static class SharedDiskExportImportPointsVO {
        
        private long sdId;
        
        private String hostName;
        
        private String exportedDir;        
        
        private String mountPoint;
        
        public SharedDiskExportImportPointsVO(long sdId, String hostName,
                String exportedDir, String mountPoint) {
            
            setSdId(sdId);
            this.hostName = hostName;
            this.exportedDir = exportedDir;
            this.mountPoint  = mountPoint;
        }
        
        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getHostName() {
            return hostName;
        }

        public void setExportedDir(String exportedDir) {
            this.exportedDir = exportedDir;
        }

        public String getExportedDir() {
            return exportedDir;
        }
        
        public void setMountPoint(String mountPoint) {
            this.mountPoint = mountPoint;
        }

        public String getMountPoint() {
            return mountPoint;
        }
        
        public void setSdId(long sdId) {
            this.sdId = sdId;
        }

        public long getSdId() {
            return sdId;
        }
        
        public String toString() {
        	String str = "mountPoint:"+ mountPoint + "hostName:"+hostName + "exportedDir:"+exportedDir;
        	return str;
        }
    }
}

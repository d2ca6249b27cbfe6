/*
 * Reads and writes rows of adm.cluster and manages the time-bounded links between nodes and
 * clusters in adm.node_clust_rel. The base DAO drives insert, load and update through the
 * doInsert, doLoad and doUpdate hooks. Those hooks share fillStmtFromVO and createVOFromResultSet,
 * and both helpers depend on the column order manager_id, name, id used by every cluster statement
 * here. attachNode opens a link that runs to the maximum end timestamp, detachNode closes the link
 * that covers the current instant, and getAttachedCluster reads the one link covering now. New
 * cluster ids come from OidGenerator before each insert.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * This class is used for creating Cluster objects from the ResultSet    
 * object or for load cluster IDs for given names. 
 */

public class ClusterDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. "
        + "All rights reserved.";

    /**
     * createVOFromResultSet reads these columns by position 1 to 3 in this order, so reordering
     * them here needs the same change there.
     */
    private static final String SELECT_COLS = " c.manager_id, "
            + " c.name, " + " c.id ";
    
    /**
     * fillStmtFromVO binds the parameters in the same manager_id, name, id order, so the id slot
     * receives the oid that doInsert assigns just before binding.
     */
    private static final String SQL_INSERT = 
        "INSERT INTO adm.cluster("
        + "\tmanager_id, " 
        + "name, " 
        + "id" 
        + " ) "
        + "VALUES(?, ?, ?)";

    /**
     * The parameter order is manager_id and name in SET, then id in WHERE. It matches
     * fillStmtFromVO, which is what lets insert and update share one binder.
     */
    private static final String SQL_UPDATE = "UPDATE adm.cluster"
            + " SET manager_id = ?, name = ? WHERE id = ?";

    private static final String SQL_LOAD = "SELECT " + SELECT_COLS
            + "FROM adm.cluster c WHERE c.id = ?";

    private static final String SQL_FIND_BY_CLUSTER_UNIQUE_NAME =
    	"SELECT " + SELECT_COLS + "FROM adm.cluster c" +
    	" WHERE c.name = ?";

    /**
     * attachNode binds start_time to the given or current time and end_time to
     * DB2Utility.GMT_MAX_END_TIMESTAMP, so a new link stays open until a detach writes a real end
     * time.
     */
    private static final String SQL_ATTACH_NODE  = 
        "INSERT INTO adm.node_clust_rel (node_id, cluster_id, start_time, end_time ) VALUES(?,?,?,?)";
    
    /**
     * Changes only links whose interval contains the matching instant t, that is start_time <= t
     * and end_time >= t. Links that ended before t or start after t are left alone.
     */
    private static final String SQL_DETACH_NODE  = 
        "UPDATE adm.node_clust_rel SET end_time = ? " +
        "WHERE node_id = ? AND cluster_id = ? AND start_time <= ? AND end_time >= ?";
    
    /**
     * Both time parameters receive the same instant, so only a link active at that moment is
     * joined to its cluster row.
     */
    private static final String SQL_GET_ATTACHED_NODE = "SELECT " + SELECT_COLS	+
            "FROM adm.node_clust_rel rel JOIN adm.cluster c ON c.id = rel.cluster_id" +
            " WHERE rel.node_id = ? AND rel.start_time <= ? AND rel.end_time >= ?";

    /**
     * Key passed to OidGenerator in getNextOid when drawing new cluster ids.
     */
    private String oidGeneratorIdenfier = "adm.node";
    
    public ClusterDAO() {
        super();
        // tableName is the inherited field that tells the base DAO which table this DAO serves.
        tableName = "adm.cluster";
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    public boolean isUsingLastModifiedDate() {
        // None of the cluster statements read or write a last-modified column.
        return false;
    }
    
    
    
    /**
     * Returns null when no row has the name and the single VO when exactly one does. Otherwise it
     * traces the name and throws SlmException with code CODDB2102E; for example, two rows named
     * "a" give a list of size 2 and the exception.
     */
    public ClusterVO findByName( String name ) throws SlmException {
        List<ClusterVO> clusterList = super.loadMultipleVO(SQL_FIND_BY_CLUSTER_UNIQUE_NAME, ClusterVO.class, name);
        if (clusterList.size() == 0) {
            return null;
        } else if (clusterList.size() == 1) {
            return (ClusterVO)clusterList.get(0);
        } else {
            trace.jtrace("findByName", "Cluster name not unique: "+name); // NOTRANS
            throw new SlmException("CODDB2102E"); // NOTRANS
        }
    }
    
    /**
     * Inserts a new link row without checking for an open one; getAttachedCluster throws later if
     * two links cover the same instant. A null startTime means now, and startTime 1000 stores the
     * instant 1000 ms after the epoch. The statement is closed and the connection released in
     * finally whether the insert succeeds or fails.
     */
    public void attachNode(long nodeId, long clusterId, Long startTime) throws SlmException
    {
        Connection conn = getConnection();
        PreparedStatement stmt= null;
        try
        {
            stmt = conn.prepareStatement(SQL_ATTACH_NODE);
            DB2Utility.setLong(stmt, 1, nodeId);
            DB2Utility.setLong(stmt, 2, clusterId);            
            DB2Utility.setGmtTimestamp(stmt, 3, 
                    startTime==null?new Timestamp(System.currentTimeMillis()):new Timestamp(startTime));
            DB2Utility.setGmtTimestamp(stmt, 4, DB2Utility.GMT_MAX_END_TIMESTAMP);
            stmt.executeUpdate();
        }
        catch (SQLException sqle)
        {
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    
    public ClusterVO getAttachedCluster(long nodeId) throws SlmException
    {
        Connection conn = getConnection();
        PreparedStatement stmt= null;
        ResultSet rs = null;
        ClusterVO result = null;
        try
        {
            // One clock reading feeds both bounds, so the interval test is made against a single
            // instant.
            long currentTime = System.currentTimeMillis();
            stmt = conn.prepareStatement(SQL_GET_ATTACHED_NODE);
            DB2Utility.setLong(stmt, 1, nodeId);
            DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(currentTime));
            DB2Utility.setGmtTimestamp(stmt, 3, new Timestamp(currentTime));
            rs = stmt.executeQuery();
            // When no row comes back, result stays null, meaning the node is attached to no
            // cluster at this moment.
            if (rs.next())
            {
                result = createVOFromResultSet(rs);
                // A second row means two links overlap the current instant. The SlmException
                // thrown here is not an SQLException, so it skips the catch and leaves through
                // finally, which still closes the result set, the statement and the connection.
                if (rs.next())
                {
                    trace.jlog("getAttachedCluster", "Node can be attached to only one cluster at a given point in time"); // NOTRANS
                    throw new SlmException("CODDB3013E"); // NOTRANS
                }
            }
        }
        catch (SQLException sqle)
        {
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        return result;
    }    
    
    /**
     * Writes endTime, or the current time when endTime is null, into end_time of the node's link
     * to this cluster that covers the instant read at the start. That matching instant does not
     * depend on endTime. If no link covers it, the update touches no row and no error is raised.
     */
    public void detachNode(long nodeId, long clusterId, Long endTime) throws SlmException
    {
        Connection conn = getConnection();
        PreparedStatement stmt= null;
        try
        {
            long currentTime = System.currentTimeMillis();
            stmt = conn.prepareStatement(SQL_DETACH_NODE);            
            DB2Utility.setGmtTimestamp(stmt, 1, 
                    endTime==null?new Timestamp(System.currentTimeMillis()):new Timestamp(endTime));
            DB2Utility.setLong(stmt, 2, nodeId);
            DB2Utility.setLong(stmt, 3, clusterId);
            DB2Utility.setGmtTimestamp(stmt, 4, new Timestamp(currentTime));
            DB2Utility.setGmtTimestamp(stmt, 5, new Timestamp(currentTime));            
            stmt.executeUpdate();                
        }
        catch (SQLException sqle)
        {
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    
    
    /** 
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    protected void doInsert(Connection conn, List< com.ibm.license.mgmt.dao.DAO.PersistentVO> clusters)
            throws SlmException {

        // The connection belongs to the caller and is not released here. One statement is
        // prepared, used and closed for each cluster.
        PreparedStatement stmt = null;
        for (PersistentVO perVo : clusters) {
            ClusterVO cluster = (ClusterVO) perVo;
            try {
                stmt = conn.prepareStatement(SQL_INSERT);
                // The oid is set before binding so the id parameter carries the new id and the
                // caller's VO holds it afterwards. If a later cluster fails, the exception stops
                // the loop, but the earlier inserts have already run on the connection.
                cluster.setOid( getNextOid() );
                fillStmtFromVO(stmt, cluster);
                stmt.executeUpdate();                
            } 
            catch (SQLException sqle) {
                throw SqlUtility.sqlToSlmException(sqle);
            } 
            finally {
                DB2Utility.close(stmt);
            }
        }
    }

    /** 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ClusterVO result = null;

        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            // DB2Utility.forceNextResultSet moves to the row before its values are read by
            // position.
            DB2Utility.forceNextResultSet(rs);
            result = createVOFromResultSet(rs);
        } 
        catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        } 
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

        return result;
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    protected void doUpdate(Connection conn, List<PersistentVO> clusters)
            throws SlmException {
        PreparedStatement stmt = null;
        for (PersistentVO perVo : clusters) {
            ClusterVO cluster = (ClusterVO) perVo;
            try {
                stmt = conn.prepareStatement(SQL_UPDATE);
                fillStmtFromVO(stmt, cluster);
                // Any update count other than one throws SlmException CODDB3013E and stops the
                // remaining clusters. For example, an oid with no row gives 0.
                if (stmt.executeUpdate() != 1) {
                    throw new SlmException("CODDB3013E");
                }
            } catch (SQLException sqle) {
                throw SqlUtility.sqlToSlmException(sqle);
            } finally {
                DB2Utility.close(stmt);
            }
        }

    }
    
    
    /**
     * @see com.ibm.license.mgmt.dao.DAO#getNextOid()
     */
    protected long getNextOid() throws SQLException
    {
        // Each call draws an id from the shared OidGenerator instance under the key in
        // oidGeneratorIdenfier.
        return OidGenerator.getInstance().getNextId(oidGeneratorIdenfier);
    }
    
    /**
     * Creates the Cluster Value Object from the database-stored data.
     * @param rs database result set.
     * @return VO
     * @throws SQLException
     */
    protected ClusterVO createVOFromResultSet(ResultSet rs) throws SQLException
    {
        ClusterVO result;

        result = new ClusterVO();
        // Positions 1 to 3 follow SELECT_COLS: manager_id, name, id. The order must change
        // together with that constant.
        int col = 1;
        result.setVmManagerId(DB2Utility.getLong(rs, col++));
        result.setName(DB2Utility.getString(rs, col++));
        result.setOid(DB2Utility.getLong(rs, col++));

        return result;
    }
    
    /**
     * Binds manager_id, name and id to positions 1 to 3, the order that both SQL_INSERT and
     * SQL_UPDATE expect.
     */
    private void fillStmtFromVO( PreparedStatement stmt, ClusterVO cluster ) throws SQLException {
        int col = 1;
        DB2Utility.setLong( stmt, col++, cluster.getVmManagerId() );
        DB2Utility.setString( stmt, col++, cluster.getName() );
        DB2Utility.setLong( stmt, col++, cluster.getOid() );
    }
    
    // --------- inner classes --------------------------------------------//
    public static class ClusterVO extends PersistentVO {

    	/**
    	 * Value stored in and read from the manager_id column.
    	 */
    	private long vmManagerId;
    	private String name;
    	
        /**
         * @return Returns the name.
         */
        public String getName() {
            return name;
        }
        /**
         * @param name The name to set.
         */
        public void setName(String name) {
            this.name = name;
        }
        /**
         * @return Returns the vmManagerId.
         */
        public long getVmManagerId() {
            return vmManagerId;
        }
        /**
         * @param vmManagerId The vmManagerId to set.
         */
        public void setVmManagerId(long vmManagerId) {
            this.vmManagerId = vmManagerId;
        }
        
        /**
         * Sets the oid.
         * 
         * @param oid the id to set
         */
        public void setOid( long oid )
        {
            // Writes the inherited oid field, which fillStmtFromVO binds as the id column.
            this.oid = oid;
        }
        
        /** 
         * {@inheritDoc}
         */
        public String toString() {
            // Prints the simple class name followed by oid, vmManagerId and name.
            return String.format("%s oid=%s,vmManagerId=%d,name=%s", getClass().getSimpleName(),
                    Long.valueOf(oid), Long.valueOf(vmManagerId), name);
        }
        
        /** 
         * {@inheritDoc}
         */
        @Override
        public boolean equals(Object arg0)
        {
            if (!(arg0 instanceof ClusterVO))
            {
                return false;
            }
            ClusterVO another = (ClusterVO)arg0;
            // Two VOs are equal only when oid, vmManagerId and name all match. hashCode folds in
            // the same three fields, so equal objects hash alike.
            return EqualsUtil.areEqual( this.oid, another.oid ) &&
                   EqualsUtil.areEqual( this.vmManagerId, another.vmManagerId ) &&
                   EqualsUtil.areEqual( this.name, another.name );
        }
        
        /** 
         * {@inheritDoc}
         */
        @Override
        public int hashCode() 
        {
            // Starts from 23 and mixes in oid, vmManagerId and name through HashCodeUtil, the same
            // fields equals compares.
            int result = 23;
            result = HashCodeUtil.hash(result, this.oid);
            result = HashCodeUtil.hash(result, this.vmManagerId);
            result = HashCodeUtil.hash(result, this.name);
            return result;
        }        
    }

}

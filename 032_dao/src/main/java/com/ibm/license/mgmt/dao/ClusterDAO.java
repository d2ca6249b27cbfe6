/*
 * Persists clusters in adm.cluster and records in adm.node_clust_rel which cluster a node belongs
 * to over time. Cluster rows go through the base DAO hooks doInsert, doLoad and doUpdate. These
 * hooks share fillStmtFromVO and createVOFromResultSet, so the column order is the same when
 * writing and reading. Node membership is a time interval: attachNode opens it with a far end
 * time, getAttachedCluster looks for the interval that contains the current instant, and
 * detachNode closes it by moving end_time. Each public method takes a connection from
 * getConnection and hands it back with releaseConnection in a finally block.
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

public class ClusterDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Column order manager_id, name, id is what createVOFromResultSet reads by position, so any
     * change here must be made there too.
     */
    private static final String SELECT_COLS =
                                    " c.manager_id, " +
                                    " c.name, " +
                                    " c.id ";

    /**
     * fillStmtFromVO binds the parameters in the same order as SQL_UPDATE, which puts id last in
     * its WHERE clause, so one fill method serves both statements.
     */
    private static final String SQL_INSERT =
                                    "INSERT INTO adm.cluster(" +
                                    "\tmanager_id, name, id " +
                                    ") VALUES(?, ?, ?)";

    private static final String SQL_UPDATE =
                                    "UPDATE adm.cluster SET " +
                                    "manager_id = ?, name = ? " +
                                    "WHERE id = ?";

    private static final String SQL_LOAD =
                                    "SELECT " +  SELECT_COLS +
                                    "FROM adm.cluster c " +
                                    "WHERE c.id = ?";

    private static final String SQL_FIND_BY_CLUSTER_UNIQUE_NAME =
                                    "SELECT " +  SELECT_COLS +
                                    "FROM adm.cluster c " +
                                    "WHERE c.name = ?";

    private static final String SQL_ATTACH_NODE =
                                    "INSERT INTO adm.node_clust_rel (node_id, cluster_id, start_time, end_time ) " +
                                    "VALUES(?,?,?,?)";

    /**
     * Only the link whose interval contains the instant bound to the last two parameters is
     * closed; earlier, already closed links of the same node and cluster stay untouched.
     */
    private static final String SQL_DETACH_NODE =
                                    "UPDATE adm.node_clust_rel SET end_time = ? " +
                                    "WHERE node_id = ? AND cluster_id = ? AND start_time <= ? AND end_time >= ?";

    /**
     * Returns the clusters of links active at the bound instant; getAttachedCluster treats more
     * than one row as an error.
     */
    private static final String SQL_GET_ATTACHED_NODE =
                                    "SELECT " +  SELECT_COLS +
                                    "FROM adm.node_clust_rel rel " +
                                    "JOIN adm.cluster c ON c.id = rel.cluster_id " +
                                    "WHERE rel.node_id = ? AND rel.start_time <= ? AND rel.end_time >= ?";

    /**
     * Key that getNextOid passes to OidGenerator when a new cluster ID is needed.
     */
    private String oidGeneratorIdenfier = "adm.node";

    public ClusterDAO() {
        tableName = "adm.cluster";
    }

    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }

    /**
     * Returns null when no row has the name and the single match when one does; otherwise it
     * traces the name and throws CODDB2102E, because names are looked up as unique.
     */
    public ClusterDAO.ClusterVO findByName(String clusterName) throws SlmException {
        List<ClusterVO> list = loadMultipleVO(SQL_FIND_BY_CLUSTER_UNIQUE_NAME, ClusterVO.class, clusterName);
        if (list.size() == 0){
            return null;
        } else if  (list.size() == 1){
            return list.get(0);
        } else {
            trace.jtrace("findByName", "Cluster name not unique: " + clusterName);
            throw new SlmException("CODDB2102E");
        }
    }

    public void attachNode(long nodeId, long clusterId, Long startTime) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SQL_ATTACH_NODE);
            DB2Utility.setLong(stmt, 1, nodeId);
            DB2Utility.setLong(stmt, 2, clusterId);
            // A null startTime means the link starts now; otherwise the value is taken as epoch
            // milliseconds.
            DB2Utility.setGmtTimestamp(stmt, 3, (startTime == null) ? new Timestamp(System.currentTimeMillis()) : new Timestamp(startTime));
            // The far end time keeps the link open, so it passes the start_time <= now <= end_time
            // test in SQL_GET_ATTACHED_NODE until detachNode lowers it.
            DB2Utility.setGmtTimestamp(stmt, 4, DB2Utility.GMT_MAX_END_TIMESTAMP);
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    public ClusterVO getAttachedCluster(long nodeId) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ClusterVO cluster = null;
        try {
            // One captured instant is bound to both bounds, so the start and end checks test the
            // same moment.
            long now = System.currentTimeMillis();
            stmt = conn.prepareStatement(SQL_GET_ATTACHED_NODE);
            DB2Utility.setLong(stmt, 1, nodeId);
            DB2Utility.setGmtTimestamp(stmt, 2, new java.sql.Timestamp(now));
            DB2Utility.setGmtTimestamp(stmt, 3, new java.sql.Timestamp(now));

            rs = stmt.executeQuery();

            // With no row, cluster stays null, meaning the node is currently in no cluster.
            if (rs.next()) {
                cluster = createVOFromResultSet(rs);
                // A second row means two links cover the current instant, so it is logged and
                // rejected with CODDB3013E instead of picking one.
                if (rs.next()) {
                    // is not allowed to have more than one active record
                    trace.jlog("getAttachedCluster", "Node can be attached to only one cluster at a given point in time");
                    throw new SlmException("CODDB3013E");
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return cluster;
    }

    public void detachNode(long nodeId, long clusterId, Long endTime) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;

        try {
            long now = System.currentTimeMillis();
            stmt = conn.prepareStatement(SQL_DETACH_NODE);
            // Example: a link attached at 10:00 with the far end time and detached at 12:00 with a
            // null endTime gets end_time 12:00, so a getAttachedCluster call at 12:01 no longer
            // finds it.
            DB2Utility.setGmtTimestamp(stmt, 1, (endTime == null) ? new Timestamp(System.currentTimeMillis()) : new Timestamp(endTime));
            DB2Utility.setLong(stmt, 2, nodeId);
            DB2Utility.setLong(stmt, 3, clusterId);
            DB2Utility.setGmtTimestamp(stmt, 4, new java.sql.Timestamp(now));
            DB2Utility.setGmtTimestamp(stmt, 5, new java.sql.Timestamp(now));
            // The affected row count is not checked, so detaching a node that has no active link
            // to that cluster returns without error.
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        PreparedStatement stmt = null;
        for (PersistentVO vo : pVOs){
            ClusterVO cluster = (ClusterVO)vo;

            try {
                // A new statement is prepared and closed for each VO; the first SQLException stops
                // the loop, and VOs earlier in the list have already been inserted through the
                // same connection.
                stmt = con.prepareStatement(SQL_INSERT);
                // The oid must be assigned before filling, since the id column is the third insert
                // parameter.
                cluster.setOid(getNextOid());
                fillStmtFromVO(stmt, cluster);
                stmt.executeUpdate();
            } catch (SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(stmt);
            }
        }
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ClusterVO cluster = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);

            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            cluster = createVOFromResultSet(rs);
         } catch (SQLException e){
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return cluster;
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        PreparedStatement stmt = null;

        for (PersistentVO vo : pVOs){
            ClusterVO cluster = (ClusterVO)vo;
            try {
                stmt = con.prepareStatement(SQL_UPDATE);
                fillStmtFromVO(stmt, cluster);
                // Each cluster must match exactly one row by id; zero rows, as for an unknown id,
                // or more raises CODDB3013E and stops the remaining updates.
                if (stmt.executeUpdate() != 1) {
                    throw new SlmException("CODDB3013E");
                }
            } catch(SQLException e) {
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(stmt);
            }
        }
    }

    @Override
    protected long getNextOid() throws SQLException {
        return OidGenerator.getInstance().getNextId(oidGeneratorIdenfier);
    }

    @Override
    protected ClusterVO createVOFromResultSet(ResultSet rs)
            throws SQLException {
        ClusterVO vo = new ClusterVO();
        int i=1;
        // Reads by position in SELECT_COLS order: manager_id, name, id.
        vo.setVmManagerId(DB2Utility.getLong(rs, i++));
        vo.setName(DB2Utility.getString(rs, i++));
        vo.setOid(DB2Utility.getLong(rs, i++));
        return vo;
    }

    private void fillStmtFromVO(PreparedStatement stmt, ClusterVO vo) throws SQLException {
        int i = 1;
        DB2Utility.setLong(stmt, i++, vo.getVmManagerId());
        DB2Utility.setString(stmt, i++, vo.getName());
        DB2Utility.setLong(stmt, i++, vo.getOid());
    }


    public static class ClusterVO extends PersistentVO {

        private long vmManagerId;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getVmManagerId() {
            return vmManagerId;
        }

        public void setVmManagerId(long vmManagerId) {
            this.vmManagerId = vmManagerId;
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        @Override
        public String toString() {
            return String.format("%s oid=%s,vmManagerId=%d,name=%s",getClass().getSimpleName(),oid,vmManagerId,name);
        }

        /**
         * equals and hashCode both use oid, vmManagerId and name, so equal objects always get
         * equal hash codes.
         */
        public boolean equals(Object that){
            if (!(that instanceof ClusterVO)) {
                return false;
            }

            ClusterVO thatCluster = (ClusterVO)that;
            return EqualsUtil.areEqual(oid, thatCluster.oid) &&
                   EqualsUtil.areEqual(vmManagerId, thatCluster.vmManagerId) &&
                   EqualsUtil.areEqual(name, thatCluster.name);
        }

        public int hashCode(){
            int hashCode = 23;

            hashCode = HashCodeUtil.hash( hashCode, oid);
            hashCode = HashCodeUtil.hash(hashCode, vmManagerId);
            hashCode = HashCodeUtil.hash(hashCode, name);
            return hashCode;
        }
    }
}

/*
 * Stores and reads virt.cluster rows. insertAll borrows a connection and hands the list to
 * doInsert, which binds each ClusterVO through fillStatementFromVO and runs a single JDBC batch.
 * findAllByRoots rebuilds clusters whose parent_id is in a given set through
 * createVOFromResultSet. Each VO's oid is written to the id column rather than generated on
 * insert, and getBunchOfOids reserves ids for this table. doLoad and doUpdate throw
 * UnsupportedOperationException.
 */
package com.ibm.license.mgmt.dao.virt;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ClusterDAO extends DAO {
   /** Copyright header */
   static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$

  

    /**
     * Placeholder order must match fillStatementFromVO: ext_id, name, type, parent_id, id.
     */
    private String SQL_INSERT = "INSERT INTO virt.cluster "
            + "( ext_id, name, type, parent_id, id) VALUES ( ?, ?, ?, ?, ?)"; //$NON-NLS-1$

    /**
     * Ends at "WHERE parent_id " so findAllByRoots can append an IN clause. The column order must
     * match createVOFromResultSet.
     */
    private String SQL_FIND_BY_ROOTS = "SELECT  ext_id, name, type, parent_id, id "
            + "FROM virt.cluster " + "WHERE parent_id "; //$NON-NLS-1$

    private String SQL_CLEAN_ALL = "DELETE FROM virt.cluster"; //$NON-NLS-1$

    public ClusterDAO() {
        // tableName, inherited from DAO, is also what getBunchOfOids passes to OidGenerator.
        tableName = "VIRT.CLUSTER"; //$NON-NLS-1$
    }

    @SuppressWarnings("unchecked")
    public void insertAll(List<? extends PersistentVO> vos) throws SlmException {
        Connection con = null;
        try {
            con = getConnection();
            doInsert(con, (List<PersistentVO>) vos);
        } catch (SlmException ex) {
            // removing oids from VO in case batch failed
            for (PersistentVO vo : vos)
                ((ClusterVO) vo).setOid(0);
            // Every VO in the list is reset, whichever row failed, before the original exception
            // propagates. The finally block still releases the connection.
            throw ex;
        } finally {
            releaseConnection(con);
        }
    }

    public long getBunchOfOids() throws SlmException {
        long firstOid = -1;
        try {
            // Requests a block of 50 ids for this table and returns the value OidGenerator
            // reports. A SQLException is converted to SlmException.
            firstOid = OidGenerator.getInstance().getBunchOfOids(tableName,
                    50);
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }

        return firstOid;
    }

    public List<ClusterVO> findAllByRoots(Collection<Long> rootIds)
            throws SlmException {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        List<ClusterVO> clusters = new LinkedList<ClusterVO>();
        try {
            // rootIds are written into the SQL text by DbUtility.buildInClauseNums rather than
            // bound as parameters.
            stmt = con.prepareStatement(SQL_FIND_BY_ROOTS
                    + DbUtility.buildInClauseNums(rootIds, -1));
            rset = stmt.executeQuery();
            while (rset.next()) {
                clusters.add(createVOFromResultSet(rset));
            }
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            // The result set and statement are closed and the connection released even when the
            // query fails.
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return clusters;
    }

    public void cleanAll() throws SlmException {
        // Deletes every row of virt.cluster through the inherited executeUpdate.
        executeUpdate(SQL_CLEAN_ALL);
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos)
            throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO vo : vos) {
                fillStatementFromVO(stmt, (ClusterVO) vo);
                stmt.addBatch();
            }
            // The whole list goes in one executeBatch. Any SQLException becomes SlmException,
            // which insertAll catches to clear the oids.
            stmt.executeBatch();
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected ClusterVO doLoad(Connection con, long oid) throws SlmException {
        // not supported
        throw new UnsupportedOperationException(
                "doLoad operation is not supported"); //$NON-NLS-1$
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        // not supported
        throw new UnsupportedOperationException(
                "doUpdate operation is not supported"); //$NON-NLS-1$
    }

    protected void fillStatementFromVO(PreparedStatement stmt, ClusterVO vo)
            throws SQLException {
        // i advances with each bind, so reordering these lines reorders the columns written.
        int i = 1;
        DB2Utility.setString(stmt, i++, vo.getExtId());
        DB2Utility.setString(stmt, i++, vo.getName());
        DB2Utility.setString(stmt, i++, vo.getType());
        DB2Utility.setLong(stmt, i++, vo.getParentId());
        DB2Utility.setLong(stmt, i++, vo.getOid());
    }

    @Override
    protected ClusterVO createVOFromResultSet(ResultSet rs) throws SQLException {
        // Reads columns in SELECT order, so id, the last column, becomes the oid.
        int i = 1;
        ClusterVO vo = new ClusterVO();
        vo.setExtId(DB2Utility.getString(rs, i++));
        vo.setName(DB2Utility.getString(rs, i++));
        vo.setType(DB2Utility.getString(rs, i++));
        vo.setParentId(DB2Utility.getLong(rs, i++));
        vo.setOid(DB2Utility.getLong(rs, i++));
        return vo;
    }

    /**
     * A cluster row with external id, name and type; oid and parentId are inherited from
     * VirtualizationVO.
     */
    public static class ClusterVO extends VirtualizationVO {
        private String extId;

        private String name;

        private String type;

        public String getExtId() {
            return extId;
        }

        public void setExtId(String extId) {
            this.extId = extId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return String
                    .format(
                            "%s [oid: %d, extId: %s, type: %s, parentId: %d", getClass(), getOid(), getExtId(), getType(), getParentId()); //$NON-NLS-1$
        }
    }
}

/*
 * Stores and reads the roots of a VM manager's topology in virt.root, each row tied to a VM
 * manager and optionally carrying a scan date and a processed flag. insertAll batch-inserts
 * RootVOs through doInsert. doInsert then writes each non-null scan date with a second statement
 * keyed by the oid just inserted. findNotProcessedByVMManager, markAsProcessed, deleteProcessed
 * and deleteScannedBefore let a caller take a VM manager's pending scans oldest first, flag each
 * one and purge them later. Single-row load and update are unsupported.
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
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Root DAO
 */
public class RootDAO extends DAO {

    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public RootDAO() {
        // Key used by getBunchOfOids and by the DAO base class.
        tableName = "virt.root";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void insertAll(List<? extends PersistentVO> vos) throws SlmException {

        Connection con = null;

        // On any SlmException, including one from getConnection, every VO's oid is reset to 0 and
        // the exception is rethrown. The connection is released either way.
        try {

            con = getConnection();
            doInsert(con, (List<PersistentVO>) vos);

        } catch (SlmException ex) {
            for (PersistentVO vo : vos) {
                ((RootVO)vo).setOid(0L);
            }
            throw ex;
        } finally {
            releaseConnection(con);
        }

    }

    public List<RootVO> findByVMManager(Long... vmManagerId) throws SlmException {

        Connection con = null;

        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        List<RootVO> roots = new LinkedList<RootVO>();

        try {

            con = getConnection();
            
            // The id list is inserted into the SQL text as an IN clause after "vm_manager_id ". No
            // parameters are bound. Rows are mapped without the scan date.
            stmt = con.prepareStatement(SQL_FIND_BY_VM_MANAGER + DbUtility.buildInClause(vmManagerId));
            
            rset = stmt.executeQuery();
            
            while (rset.next()) {
                roots.add(createVOFromResultSet(rset));
            }
            
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        
        return roots;
    }

    public long getBunchOfOids() throws SlmException {
        
        long firstOid = -1L;
        
        try {
            
            // Reserves 5 ids for virt.root and returns the first value the generator reports. New
            // RootVOs need oids from such a block before insertAll, because doInsert writes and
            // then matches on them.
            firstOid = OidGenerator.getInstance().getBunchOfOids(tableName, 5);
            
            return firstOid;
            
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
    }
    
    /**
     * Deletes whole content of table
     */    
    public void cleanAll() throws SlmException {
        executeUpdate(SQL_CLEAN_ALL);
    }
    
    public int deleteByVMManager(Long... vmManagerId) throws SlmException {
        // Returns the number of deleted rows. The WHERE clause is built the same way as in
        // findByVMManager.
        return executeUpdate(SQL_DELETE_BY_VM_MANAGER + DbUtility.buildInClause(vmManagerId));
    }

    /**
     * Returns the scans of a VM manager not yet marked as processed, oldest scan first, each with
     * its scan date.
     */
    public List<RootVO> findNotProcessedByVMManager(long vmManagerId) throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        List<RootVO> roots = new LinkedList<RootVO>();

        try {
            con = getConnection();
            // The query also selects scan_date as column 5, ordered ascending so the oldest scan
            // comes first. Only rows with processed = 0 are returned.
            stmt = con.prepareStatement(SQL_FIND_NOT_PROCESSED_BY_VM_MANAGER);
            DB2Utility.setLong(stmt, 1, vmManagerId);
            rset = stmt.executeQuery();
            while (rset.next()) {
                RootVO vo = createVOFromResultSet(rset);
                // createVOFromResultSet reads columns 1 to 4 only, so column 5 is read here as a
                // GMT timestamp. A NULL scan_date leaves the VO's scanDate null instead of raising
                // an error.
                Timestamp scanDate = DB2Utility.getOptGmtTimestamp(rset, 5);
                vo.setScanDate(scanDate == null ? null : new Date(scanDate.getTime()));
                roots.add(vo);
            }
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return roots;
    }

    /**
     * Marks the scan (root row) as processed.
     */
    public int markAsProcessed(long oid) throws SlmException {
        // Sets processed = 1 on the row whose id is oid and returns the update count, which is 0
        // if no row has that id.
        return executeUpdate(SQL_MARK_AS_PROCESSED, oid);
    }

    /**
     * Deletes the scans marked as processed.
     */
    public int deleteProcessed() throws SlmException {
        // Removes every row flagged by markAsProcessed, for all VM managers, and returns the
        // count.
        return executeUpdate(SQL_DELETE_PROCESSED);
    }

    /**
     * Deletes the scans made before the given date.
     */
    public int deleteScannedBefore(Date date) throws SlmException {
        // The comparison is strictly less than, so a scan at exactly the given instant is kept. A
        // null date throws NullPointerException before any SQL runs.
        return executeUpdate(SQL_DELETE_SCANNED_BEFORE, new Timestamp(date.getTime()));
    }

    private String SQL_FIND_NOT_PROCESSED_BY_VM_MANAGER = "SELECT "
            + "  vm_manager_id, ext_id, type, id, scan_date FROM virt.root"
            + " WHERE vm_manager_id = ? AND processed = 0 ORDER BY scan_date";

    /**
     * Used only inside doInsert, because SQL_INSERT has no scan_date column.
     */
    private String SQL_UPDATE_SCAN_DATE = "UPDATE virt.root SET scan_date = ? WHERE id = ?";

    private String SQL_MARK_AS_PROCESSED = "UPDATE virt.root SET processed = 1 WHERE id = ?";

    private String SQL_DELETE_PROCESSED = "DELETE FROM virt.root WHERE processed = 1";

    private String SQL_DELETE_SCANNED_BEFORE = "DELETE FROM virt.root WHERE scan_date < ?";

    private String SQL_INSERT = "INSERT INTO virt.root ("
            + "  vm_manager_id, ext_id, type, id) VALUES ( ?, ?, ?, ?)";

    private String SQL_FIND_BY_VM_MANAGER = "SELECT "
            + "  vm_manager_id, ext_id, type, id FROM virt.root"
            + " WHERE vm_manager_id ";
    
    private String SQL_CLEAN_ALL = "DELETE FROM virt.root";
    
    private String SQL_DELETE_BY_VM_MANAGER = "DELETE FROM virt.root"
        + " WHERE vm_manager_id ";

    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos)
            throws SlmException {

        PreparedStatement stmt = null;

        try {

            // First pass: one batch insert of vm_manager_id, ext_id, type and id for every VO.
            stmt = con.prepareStatement(SQL_INSERT);

            for (PersistentVO vo : vos) {
                fillStatementFromVO(stmt, (RootVO) vo);
                stmt.addBatch();
            }
            stmt.executeBatch();
            // The insert statement is closed before the variable is reused, so the finally block
            // closes only the update statement. If the batch throws, the finally block closes the
            // insert statement instead.
            DB2Utility.close(stmt);

            // the scan date of a scan kept for a later merge
            stmt = con.prepareStatement(SQL_UPDATE_SCAN_DATE);
            // Second pass: runs one UPDATE per VO that has a scan date, matching on the oid
            // written in the first pass. VOs without a date leave scan_date as the insert left it.
            for (PersistentVO vo : vos) {
                RootVO root = (RootVO) vo;
                if (root.getScanDate() != null) {
                    DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(root.getScanDate().getTime()));
                    DB2Utility.setLong(stmt, 2, root.getOid());
                    stmt.executeUpdate();
                }
            }

        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }

    }

    @Override
    protected RootVO doLoad(Connection con, long oid) throws SlmException {
        // Any base-class load by oid fails at run time with this exception.
        throw new UnsupportedOperationException("doLoad operation is not supported");        
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new UnsupportedOperationException("doUpdate operation is not supported");        
    }

    /**
     * Binds the four SQL_INSERT parameters in column order, with the oid written to id.
     */
    protected void fillStatementFromVO(PreparedStatement stmt, RootVO vo) 
    	throws SQLException {

    	int i = 1;

        DB2Utility.setLong( stmt, i++, vo.getVmManagerId() );
        DB2Utility.setString( stmt, i++, vo.getExtId() );
        DB2Utility.setString( stmt, i++, vo.getType() );
        DB2Utility.setLong( stmt, i++, vo.getOid() );
    }

    /**
     * Reads the first four columns, which both select statements share, in that order. scanDate is
     * left null here.
     */
    @Override
    protected RootVO createVOFromResultSet(ResultSet rs) throws SQLException {

        int i = 1;

        RootVO vo = new RootVO();

        vo.setVmManagerId(DB2Utility.getLong(rs, i++));
        vo.setExtId(DB2Utility.getString(rs, i++));
        vo.setType(DB2Utility.getString(rs, i++));
        vo.setOid(DB2Utility.getLong(rs, i++));
        
        return vo;
    }

    /*
     * VO
     */
    public static class RootVO extends VirtualizationVO {
        
        private long vmManagerId;
        private String extId;
        private String type;
        /**
         * When the VM manager was scanned for this topology.
         */
        private Date scanDate;

        public Date getScanDate() {
            return scanDate;
        }

        public void setScanDate(Date scanDate) {
            this.scanDate = scanDate;
        }

        public long getVmManagerId() {
            return vmManagerId;
        }

        public void setVmManagerId(long vmManagerId) {
            this.vmManagerId = vmManagerId;
        }

        public String getExtId() {
            return extId;
        }

        public void setExtId(String extId) {
            this.extId = extId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
        
        @Override
        public String toString() {
            // Prints the class, oid, VM manager id, extId and type. scanDate is not included.
            return String.format("%s [oid: %d, vmManagerId: %d, extId: %s, type: %s]",
                    getClass(), getOid(), getVmManagerId(), getExtId(), getType());
        }

    }
}

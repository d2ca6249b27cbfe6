/*
 * Stores and reads hosts in the virt.host table, each host hanging under either a root or a
 * cluster as its parent. insertAll takes a pooled connection and hands the list to doInsert, which
 * binds every HostVO through fillStatementFromVO and sends all rows as one JDBC batch. Reads go
 * from findAllByRoots or findAllByCluster into findAllByParents, which filters on parent type and
 * a set of parent ids and maps each row with createVOFromResultSet. The insert writes the id
 * column from each VO's oid, so callers must set oids first, for example from getBunchOfOids.
 * Loading or updating single rows is not supported.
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

/**
 * Host DAO
 */
public class HostDAO extends DAO {

    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Values stored in the parent_type column and matched by findAllByParents: 0 means parent_id
     * points at a root, 1 at a cluster.
     */
    public static final int PARENT_TYPE_ROOT = 0;
    public static final int PARENT_TYPE_CLUSTER = 1;
    
    public HostDAO() {
        // Table name used by the DAO base class and passed to OidGenerator as the key for id
        // blocks.
        tableName = "virt.host";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void insertAll(List<? extends PersistentVO> vos) throws SlmException {

        Connection con = null;

        // If getConnection or the batch insert fails, the catch block sets every VO's oid to 0
        // before rethrowing, so no caller keeps ids for rows that were never written. A VO that is
        // not a HostVO would raise ClassCastException there.
        try {

            con = getConnection();
            doInsert(con, (List<PersistentVO>) vos);

        } catch (SlmException ex) {
            for (PersistentVO vo : vos) {
                ((HostVO)vo).setOid(0L);
            }
            throw ex;
        } finally {
            // Runs on success and failure. It also runs when getConnection itself threw and con is
            // still null.
            releaseConnection(con);
        }
        
    }

    public List<HostVO> findAllByRoots(Collection<Long> rootIds) throws SlmException {
        // Delegates with PARENT_TYPE_ROOT, so only hosts whose parent_type is 0 and whose
        // parent_id is in rootIds are returned.
        return findAllByParents(rootIds, PARENT_TYPE_ROOT);
    }
    
    public List<HostVO> findAllByCluster(Collection<Long> clusterIds) throws SlmException {
        // Same query as findAllByRoots, but filtered on parent_type 1.
        return findAllByParents(clusterIds, PARENT_TYPE_CLUSTER);
    }

    public long getBunchOfOids() throws SlmException {
        
        long firstOid = -1L;
        
        try {
            
            // Reserves a block of 10 ids for virt.host from the shared generator and returns the
            // value the generator gives as the first of them. The caller assigns oids to new
            // HostVOs from that block before insertAll.
            firstOid = OidGenerator.getInstance().getBunchOfOids(tableName, 10);
            
            return firstOid;
            
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
    }
 
    
    /**
     * Deletes whole content of table
     */    
    public void cleanAll() throws SlmException {
        // Empties virt.host first and then virt.host_hist. The two deletes run as separate
        // executeUpdate calls.
        executeUpdate(SQL_CLEAN_ALL);
        executeUpdate(SQL_CLEAN_ALL_HIST);
    }
    
    /**
     * Column order here fixes the parameter order in fillStatementFromVO: 14 placeholders, with id
     * last.
     */
    private String SQL_INSERT = "INSERT INTO virt.host ("
            + "ext_id, type, parent_id, parent_type, hostname, hardware_vendor, "
            + "hardware_model, proc_vendor, proc_description, cpu_number, total_cores, "
            + "connection_state, power_state, id) VALUES ( ?, ?, ?, ?, ?, "
            + "?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private String SQL_CLEAN_ALL = "DELETE FROM virt.host";

    private String SQL_CLEAN_ALL_HIST = "DELETE FROM virt.host_hist";
    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos)
            throws SlmException {

        PreparedStatement stmt = null;

        try {

            // One prepared statement is reused for every VO. Each row's parameters are bound and
            // queued with addBatch, and executeBatch sends them together.
            stmt = con.prepareStatement(SQL_INSERT);

            for (PersistentVO vo : vos) {
                fillStatementFromVO(stmt, (HostVO) vo);
                stmt.addBatch();
            }
            stmt.executeBatch();

        } catch (SQLException e) {
            // A SQLException from preparing, binding or executing is turned into SlmException.
            // insertAll catches it and zeroes the oids.
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }

    }

    @Override
    protected HostVO doLoad(Connection con, long oid) throws SlmException {
        // Any base-class path that loads a single host by oid fails at run time with this
        // exception.
        throw new UnsupportedOperationException("doLoad operation is not supported");        
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
            throws SlmException {
        throw new UnsupportedOperationException("doUpdate operation is not supported");        
    }

    /**
     * The statement ends after "parent_id ". findAllByParents appends the IN clause built from the
     * id list. The select-list order must match the read order in createVOFromResultSet.
     */
    private String SQL_FIND_ALL_BY_PARENTS = 
        "SELECT ext_id, type, parent_id, parent_type, hostname, hardware_vendor, hardware_model, "
        + "proc_vendor, proc_description, cpu_number, total_cores, connection_state, power_state, id "
        + "FROM virt.host WHERE parent_type = ? AND parent_id ";
   
    private List<HostVO> findAllByParents(Collection<Long> parentIds, int type) throws SlmException {
        
        // Taken outside the try block, so a failure here leaves nothing to release.
        Connection con = getConnection();
        
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        List<HostVO> hosts = new LinkedList<HostVO>();
        
        try {
            
            // The parent ids are placed into the SQL text as an IN clause rather than bound. Only
            // parent_type is a bind parameter, which is why index 1 is the sole setter call.
            stmt = con.prepareStatement(SQL_FIND_ALL_BY_PARENTS + DbUtility.buildInClauseNums(parentIds, -1));
            
            DB2Utility.setInteger(stmt, 1, type);
            
            rset = stmt.executeQuery();
            
            while (rset.next()) {
                hosts.add(createVOFromResultSet(rset));
            }
            
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            // The result set and the statement are closed before the connection is returned.
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            
            releaseConnection(con);
        }
        return hosts; 
    }
    
    /**
     * Binds one HostVO into SQL_INSERT, keeping the INSERT column order with the counter i running
     * from 1 to 14.
     */
    protected void fillStatementFromVO(PreparedStatement stmt, HostVO vo) 
    	throws SQLException {

    	int i = 1;
    
        DB2Utility.setString( stmt, i++, vo.getExtId() );
        DB2Utility.setString( stmt, i++, vo.getType() );
        DB2Utility.setLong( stmt, i++, vo.getParentId() );
        DB2Utility.setShort( stmt, i++, (short)vo.getParentType() );
        DB2Utility.setOptString( stmt, i++, vo.getHostName() );
        DB2Utility.setOptString( stmt, i++, vo.getHardwareVendor() );
        DB2Utility.setOptString( stmt, i++, vo.getHardwareModel() );
        DB2Utility.setOptString( stmt, i++, vo.getProcessorVendor() );
        DB2Utility.setString( stmt, i++, vo.getProcessorDescription() );
        // The cast to short keeps only the low 16 bits before widening back to int. A processor
        // count of 40000 would be bound as -25536, and total cores are treated the same way.
        DB2Utility.setInteger( stmt, i++, (short)vo.getProcessorNumber() );
        DB2Utility.setInteger( stmt, i++, (short)vo.getTotalCores() );
        DB2Utility.setInteger( stmt, i++, vo.getConnectionState() );
        DB2Utility.setInteger( stmt, i++, vo.getPowerState() );
        // The oid goes into the id column, so it must already be assigned. An unset oid is written
        // as is.
        DB2Utility.setLong( stmt, i++, vo.getOid() );
    }

    /**
     * Reads columns by position in the SQL_FIND_ALL_BY_PARENTS select order. Connection and power
     * state use the optional getter, unlike the insert, which uses setInteger for them.
     */
    @Override
    protected HostVO createVOFromResultSet(ResultSet rs) throws SQLException {

        int i = 1;

        HostVO vo = new HostVO();

        vo.setExtId(DB2Utility.getString(rs, i++));
        vo.setType(DB2Utility.getString(rs, i++));
        vo.setParentId(DB2Utility.getLong(rs, i++));
        vo.setParentType(DB2Utility.getShort(rs, i++).shortValue());
        vo.setHostName(DB2Utility.getOptString(rs, i++));
        vo.setHardwareVendor(DB2Utility.getOptString(rs, i++));
        vo.setHardwareModel(DB2Utility.getOptString(rs, i++));
        vo.setProcessorVendor(DB2Utility.getOptString(rs, i++));
        vo.setProcessorDescription(DB2Utility.getString(rs, i++));
        vo.setProcessorNumber(DB2Utility.getInteger(rs, i++));
        vo.setTotalCores(DB2Utility.getInteger(rs, i++));
        vo.setConnectionState(DB2Utility.getOptInteger(rs, i++));
        vo.setPowerState(DB2Utility.getOptInteger(rs, i++));
        vo.setOid(DB2Utility.getLong(rs, i++));

        return vo;
    }

    /*
     * VO
     */
    public static class HostVO extends VirtualizationVO {

        private String extId;
        private String type;
        private int parentType;
        private String hostName;
        private String hardwareVendor;
        private String hardwareModel;
        private String processorVendor;
        private String processorDescription;
        private int processorNumber;
        private int totalCores;
        private int connectionState;
        private int powerState;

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

        public int getParentType() {
            return parentType;
        }

        public void setParentType(int parentType) {
            this.parentType = parentType;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        public String getHardwareVendor() {
            return hardwareVendor;
        }

        public void setHardwareVendor(String hardwareVendor) {
            this.hardwareVendor = hardwareVendor;
        }

        public String getHardwareModel() {
            return hardwareModel;
        }

        public void setHardwareModel(String hardwareModel) {
            this.hardwareModel = hardwareModel;
        }

        public String getProcessorVendor() {
            return processorVendor;
        }

        public void setProcessorVendor(String processorVendor) {
            this.processorVendor = processorVendor;
        }

        public String getProcessorDescription() {
            return processorDescription;
        }

        public void setProcessorDescription(String processorDescription) {
            this.processorDescription = processorDescription;
        }

        public int getProcessorNumber() {
            return processorNumber;
        }

        public void setProcessorNumber(int processorNumber) {
            this.processorNumber = processorNumber;
        }

        public int getTotalCores() {
            return totalCores;
        }

        public void setTotalCores(int totalCores) {
            this.totalCores = totalCores;
        }

        public int getConnectionState() {
            return connectionState;
        }

        public void setConnectionState(int connectionState) {
            this.connectionState = connectionState;
        }

        public int getPowerState() {
            return powerState;
        }

        public void setPowerState(int powerState) {
            this.powerState = powerState;
        }
        
        @Override
        public String toString() {
            // Prints the class, oid and every hardware and state field except hostName.
            return String.format("%s [oid: %d, extId: %s, type: %s, parentId: %d, " +
            		"parentType: %d, hardwareVendor: %s, hardwareModel: %s, processorVendor: %s, " +
            		"processorDescription: %s," +
                    "processorNumber: %d, totalCores: %d, connectionState: %d, powerState: %d]",
                    getClass(), getOid(), getExtId(), getType(), getParentId(), 
                    getParentType(), getHardwareVendor(), getHardwareModel(), getProcessorVendor(), 
                    getProcessorDescription(), getProcessorNumber(), getTotalCores(), 
                    getConnectionState(), getPowerState());
        }

    }
}

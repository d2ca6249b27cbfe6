/*
 * Writes and reads virt.guest rows, each a guest with an external id, type, CPU count and agent id
 * under a parent host id. insertAll batches the list through doInsert and fillStatementFromVO and
 * zeroes every oid if the batch fails. findAllByHosts rebuilds GuestVOs for rows whose parent_id
 * is in a given set. cleanAll empties both virt.guest and virt.guest_hist, and single-row load and
 * update throw UnsupportedOperationException.
 */
package com.ibm.license.mgmt.dao.virt;

import com.ibm.license.mgmt.dao.DAO;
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

public class GuestDAO extends DAO {
	/** Copyright header */
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$


	
	/**
	 * Column order ext_id, type, parent_id, cpu_number, agent_id, id must match
	 * fillStatementFromVO. The oid comes from the VO rather than being generated here.
	 */
	private String SQL_INSERT = "INSERT INTO virt.guest (  "  //$NON-NLS-1$
        +" ext_id, type, parent_id, cpu_number, agent_id, id) " //$NON-NLS-1$
        + "VALUES ( ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$

    /**
     * Uses the same column order as SQL_INSERT, which createVOFromResultSet relies on. The
     * trailing "WHERE parent_id " waits for the IN clause.
     */
    private String SQL_FIND_BY_HOSTS = "SELECT  "
            + " ext_id, type, parent_id, cpu_number, agent_id, id " //$NON-NLS-1$
        + "FROM virt.guest " + "WHERE parent_id "; //$NON-NLS-1$//$NON-NLS-2$
	
	private String SQL_CLEAN_ALL = "DELETE FROM virt.guest"; //$NON-NLS-1$
	
	/**
	 * The history table that cleanAll empties right after the main table.
	 */
	private String SQL_CLEAN_ALL_HISTORY = "DELETE FROM virt.guest_hist"; //$NON-NLS-1$
		
	
	
	public GuestDAO() {
		tableName = "VIRT.GUEST"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#insertAll(java.util.List)
	 */
	@SuppressWarnings("unchecked")
    public void insertAll(List<? extends PersistentVO> vos) throws SlmException {
		Connection con = null;
		try {
			con = getConnection();
			doInsert(con, (List<PersistentVO>) vos);
		} catch (SlmException ex) {
			// removing oids from VO in case batch failed
			for(PersistentVO vo : vos) ((GuestVO)vo).setOid(0);
			// The whole list is reset, not only the rows after the failure, and the original
			// exception propagates.
			throw ex;
		} finally {
			releaseConnection(con);
		}
	}

	
	/**
	 * @param hostIds
	 * @return all guests from the database, whose parents are in the list hostIds
	 * @throws SlmException
	 */
	public List<GuestVO> findAllByHosts(Collection<Long> hostIds) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		List<GuestVO> clusters = new LinkedList<GuestVO>();
		try {
			// hostIds are placed in the SQL as text by DbUtility.buildInClauseNums rather than
			// bound as parameters.
			stmt = con.prepareStatement(SQL_FIND_BY_HOSTS+DbUtility.buildInClauseNums(hostIds, -1));
			rset = stmt.executeQuery();
			while (rset.next()) {
				clusters.add(createVOFromResultSet(rset));
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			// The result set, statement and connection are all freed here, even when the query
			// fails.
			DB2Utility.close(rset);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return clusters;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException {
		PreparedStatement stmt = null;
		try {
    		stmt = con.prepareStatement(SQL_INSERT);

    		for(PersistentVO vo : vos) { 
    			fillStatementFromVO(stmt, (GuestVO)vo);
    			stmt.addBatch();
    		}

    		// The batch runs in one call. A SQLException becomes SlmException, which insertAll
    		// catches to clear the oids.
    		stmt.executeBatch();
		}	catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
		
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	protected GuestVO doLoad(Connection con, long oid) throws SlmException {
		// not supported
		throw new UnsupportedOperationException("doLoad operation is not supported"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
	 */
	protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
		// not supported
		throw new UnsupportedOperationException("doUpdate operation is not supported"); //$NON-NLS-1$

	}

	public void cleanAll() throws SlmException {
		// These are two separate statements: if the first throws, guest_hist is not emptied.
		executeUpdate(SQL_CLEAN_ALL);
        executeUpdate(SQL_CLEAN_ALL_HISTORY);
	}
	
	protected void fillStatementFromVO(PreparedStatement stmt, GuestVO vo) throws SQLException {
		int i = 1;
		// cpuNumber is an Integer and agentId a Long; they go through the Opt setters alongside
		// extId, while type, parentId and oid use plain setters.
		DB2Utility.setOptString(stmt, i++, vo.getExtId());
		DB2Utility.setString(stmt, i++, vo.getType());
		DB2Utility.setLong(stmt, i++, vo.getParentId());
		DB2Utility.setOptInteger(stmt, i++, vo.getCpuNumber());
		DB2Utility.setOptLong(stmt, i++, vo.getAgentId());
		DB2Utility.setLong(stmt, i++, vo.getOid());
	}
	
	protected GuestVO createVOFromResultSet(ResultSet rs) throws SQLException {
		// Reads in SELECT order, so id, the last column, becomes the oid.
		int i = 1;
		GuestVO vo = new GuestVO();
		vo.setExtId(DB2Utility.getOptString(rs, i++));
		vo.setType(DB2Utility.getString(rs, i++));
		vo.setParentId(DB2Utility.getLong(rs, i++));
		vo.setCpuNumber(DB2Utility.getOptInteger(rs, i++));
		vo.setAgentId(DB2Utility.getOptLong(rs, i++));
		vo.setOid(DB2Utility.getLong(rs, i++));
		return vo;
	}
	
	/**
	 * A guest row; oid and parentId come from VirtualizationVO.
	 */
	public static class GuestVO extends VirtualizationVO {

		private String extId;
		private String type;
		private Integer cpuNumber;
		private Long agentId;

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
		public Integer getCpuNumber() {
			return cpuNumber;
		}
		public void setCpuNumber(Integer cpuNumber) {
			this.cpuNumber = cpuNumber;
		}
		public Long getAgentId() {
			return agentId;
		}
		public void setAgentId(Long agentId) {
			this.agentId = agentId;
		}
		public String toString() {
			return String.format("%s [oid: %d, extId: %s, type: %s, parentId: %d, cpuNumber: %s, agentId: %s", getClass(),  //$NON-NLS-1$
					getOid(),
					getExtId(),
					getType(),
					getParentId(),
					getCpuNumber(),
					getAgentId());
		}

	}

}

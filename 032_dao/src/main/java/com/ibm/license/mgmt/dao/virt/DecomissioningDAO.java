/*
 * Writes and reads virt.decomissioning rows, each holding host and guest external ids, an agent
 * id, a type and a decommission time under a parent id. insertAll runs one batch through doInsert
 * and fillStatementFromVO and zeroes every oid if that fails. findAllByRoots rebuilds
 * DecomissioningVOs for a set of parent ids. The SELECT lists id first while the INSERT lists it
 * last, so the reader and writer use different column orders. doLoad and doUpdate throw
 * UnsupportedOperationException.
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
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class DecomissioningDAO extends DAO {
	/** Copyright header */
	   static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved."; //$NON-NLS-1$


	
	/**
	 * Seven placeholders, bound in fillStatementFromVO's order with id last.
	 */
	private String SQL_INSERT = "INSERT INTO virt.decomissioning "  //$NON-NLS-1$
		+"(host_ext_id, guest_ext_id, agent_id, type, decomission_time, parent_id,id) " //$NON-NLS-1$
		+"VALUES ( ?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
	
	/**
	 * id comes first here, unlike SQL_INSERT, and createVOFromResultSet reads it first to match.
	 */
	private String SQL_FIND_BY_ROOTS = "SELECT id,host_ext_id, guest_ext_id, agent_id, type, decomission_time, parent_id "  //$NON-NLS-1$
		+ "FROM virt.decomissioning "//$NON-NLS-1$ 
		+ "WHERE parent_id "; //$NON-NLS-1$
	
	/**
	 * With no WHERE clause, cleanAll empties the whole table.
	 */
	private String SQL_CLEAN_ALL = "DELETE FROM virt.decomissioning "; //$NON-NLS-1$
		
	
	
	public DecomissioningDAO() {
		tableName = "VIRT.DECOMISSIONING"; //$NON-NLS-1$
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
			for(PersistentVO vo : vos) ((DecomissioningVO)vo).setOid(0);
			// The reset covers the whole list before the original exception propagates. finally
			// then releases the connection.
			throw ex;
		} finally {
			releaseConnection(con);
		}
	}

	
	/**
	 * @param rootIds
	 * @return all decomissioning records from the database, whose parents are in the list rootIds
	 * @throws SlmException
	 */
	public List<DecomissioningVO> findAllByRoots(Collection<Long> rootIds) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		List<DecomissioningVO> decomissions = new LinkedList<DecomissioningVO>();
		try {
			// An IN clause built from rootIds by DbUtility.buildInClauseNums is appended as
			// literal SQL after "WHERE parent_id ".
			stmt = con.prepareStatement(SQL_FIND_BY_ROOTS+DbUtility.buildInClauseNums(rootIds, -1));
			rset = stmt.executeQuery();
			while (rset.next()) {
				decomissions.add(createVOFromResultSet(rset));
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			// The result set and statement are closed before the connection is released, on
			// success or failure.
			DB2Utility.close(rset);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return decomissions;
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException {
		PreparedStatement stmt = null;
		try {
    		stmt = con.prepareStatement(SQL_INSERT);

    		for(PersistentVO vo : vos) { 
    			fillStatementFromVO(stmt, (DecomissioningVO)vo);
    			stmt.addBatch();
    		}

    		// All rows go in one executeBatch. A SQLException here surfaces as SlmException, which
    		// triggers the oid reset in insertAll.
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
	protected DecomissioningVO doLoad(Connection con, long oid) throws SlmException {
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
		// Removes every decommissioning row through the inherited executeUpdate. Unlike
		// GuestDAO.cleanAll, no history table is cleared.
		executeUpdate(SQL_CLEAN_ALL);
	}
	
	protected void fillStatementFromVO(PreparedStatement stmt, DecomissioningVO vo) throws SQLException {
		// The two ext ids and agentId go through the Opt setters, while type, parentId and oid use
		// plain ones. The time is bound with setGmtTimestamp, which pairs with getGmtTimestamp in
		// createVOFromResultSet.
		int i = 1;
		DB2Utility.setOptString(stmt, i++, vo.getHostExtId());
		DB2Utility.setOptString(stmt, i++, vo.getGuestExtId());
		DB2Utility.setOptLong(stmt, i++, vo.getAgentId());
		DB2Utility.setString(stmt, i++, vo.getType());
		DB2Utility.setGmtTimestamp(stmt, i++, vo.getDecomissionDate());
		DB2Utility.setLong(stmt, i++, vo.getParentId());
		DB2Utility.setLong(stmt, i++, vo.getOid());
	}
	
	protected DecomissioningVO createVOFromResultSet(ResultSet rs) throws SQLException {
		// Column indexes follow SQL_FIND_BY_ROOTS: id, host_ext_id, guest_ext_id, agent_id, type,
		// decomission_time, parent_id.
		int i = 1;
		DecomissioningVO vo = new DecomissioningVO();
		vo.setOid(DB2Utility.getLong(rs, i++));
		vo.setHostExtId(DB2Utility.getOptString(rs, i++));
		vo.setGuestExtId(DB2Utility.getOptString(rs, i++));
		vo.setAgentId(DB2Utility.getOptLong(rs, i++));
		vo.setType(DB2Utility.getString(rs, i++));
		vo.setDecomissionDate(DB2Utility.getGmtTimestamp(rs, i++));
		vo.setParentId(DB2Utility.getLong(rs, i++));
		return vo;
	}
	
	/**
	 * agentId is a Long object rather than a long, so it can hold null. oid and parentId are
	 * inherited from VirtualizationVO.
	 */
	public static class DecomissioningVO extends VirtualizationVO {
		private String hostExtId;
		private String guestExtId;
		private Long agentId;
		private String type;
		private Timestamp decomissionDate;
		public Long getAgentId() {
			return agentId;
		}
		public void setAgentId(Long agentId) {
			this.agentId = agentId;
		}
		public Timestamp getDecomissionDate() {
			return decomissionDate;
		}
		public void setDecomissionDate(Timestamp decomissionDate) {
			this.decomissionDate = decomissionDate;
		}
		public String getGuestExtId() {
			return guestExtId;
		}
		public void setGuestExtId(String guestExtId) {
			this.guestExtId = guestExtId;
		}
		public String getHostExtId() {
			return hostExtId;
		}
		public void setHostExtId(String hostExtId) {
			this.hostExtId = hostExtId;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		/**
		 * A null decomissionDate prints as the text null. The other fields go straight into the
		 * format.
		 */
		public String toString() {
			return String.format("%s [oid: %d, parentId: %d, hostExtId: %s, guestExtId: %s, agentId: %s, type: %s, decomissionDate: %s]",
					getClass(),
                    getOid(),
					getParentId(),
					getHostExtId(),
					getGuestExtId(),
					getAgentId(),
					getType(),
					getDecomissionDate() == null ? "null" : getDecomissionDate().toString());  //$NON-NLS-1$
		}
	}

}

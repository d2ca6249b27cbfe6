/*
 * Stores network connections reported for agent components in ADM.COMPONENT_CONNECTIONS and pairs
 * connections whose endpoints mirror each other. Insert, load and update run through overridden
 * hooks that are handed a Connection by the caller, while loadAll, checkExistence and
 * findNewConnections each obtain and release their own connection. Every full-row read goes
 * through createVOFromResultSet, which depends on the select lists putting ID first and then the
 * shared ALL column order. findNewConnections joins the table to itself and returns
 * ConnectedInstancesVO values whose equality rests only on their set of agent inventory ids, so
 * the returned set keeps one entry per distinct id pair.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComponentConnectionDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$

	/**
	 * IPv6 loopback address, inlined as a literal into SQL_FIND_NEW_CONNECTIONS rather than bound
	 * as a parameter.
	 */
	public static final String LOCALHOST = "::1"; //$NON-NLS-1$
	private static final String TABLE_NAME = "ADM.COMPONENT_CONNECTIONS"; //$NON-NLS-1$

	private static final String COLUMN_ID = "ID"; //$NON-NLS-1$
	private static final String COLUMN_AGENT_ID = "AGENT_ID"; //$NON-NLS-1$
	private static final String COLUMN_AGT_INV_ID = "AGENT_INV_ID"; //$NON-NLS-1$
	private static final String COLUMN_SCOPE = "SCOPE"; //$NON-NLS-1$
	private static final String COLUMN_SRC_IP = "SRC_IP"; //$NON-NLS-1$
	private static final String COLUMN_SRC_PORT = "SRC_PORT"; //$NON-NLS-1$
	private static final String COLUMN_DST_IP = "DST_IP"; //$NON-NLS-1$
	private static final String COLUMN_DST_PORT = "DST_PORT"; //$NON-NLS-1$
	private static final String COLUMN_INSERTED = "INSERTED"; //$NON-NLS-1$

	/**
	 * Column order shared by the insert list and the load selects; SQL_INSERT placeholders,
	 * doInsert bindings and createVOFromResultSet indexes all follow it, so reordering here means
	 * changing all three. ID is left out, so inserts never supply it.
	 */
	private static final String ALL = COLUMN_AGENT_ID + ", " + COLUMN_AGT_INV_ID + ", " + COLUMN_SCOPE + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ COLUMN_SRC_IP + ", " + COLUMN_SRC_PORT + ", " + COLUMN_DST_IP + ", " + COLUMN_DST_PORT + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			+ COLUMN_INSERTED;

	/**
	 * Eight placeholders, one per column in ALL, bound by doInsert in the same order.
	 */
	private static final String SQL_INSERT = //
	" INSERT INTO " + TABLE_NAME // //$NON-NLS-1$
			+ " (" + ALL + ") " //$NON-NLS-1$ //$NON-NLS-2$
			+ " VALUES " // //$NON-NLS-1$
			+ " (?, ?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$

	/**
	 * Matches on agent, inventory id and both endpoints only; scope and the inserted time play no
	 * part in whether a row counts as existing.
	 */
	private static final String SQL_CHECK_EXISTENCE = //
	" SELECT 1" // //$NON-NLS-1$
			+ " FROM adm.component_connections" // //$NON-NLS-1$
			+ "    WHERE" //$NON-NLS-1$
			+ "      " + COLUMN_AGENT_ID + " = ? AND" //$NON-NLS-1$ //$NON-NLS-2$
			+ "      " + COLUMN_AGT_INV_ID + " = ? AND" //$NON-NLS-1$ //$NON-NLS-2$
			+ "      " + COLUMN_SRC_IP + " = ? AND" //$NON-NLS-1$ //$NON-NLS-2$
			+ "      " + COLUMN_SRC_PORT + " = ? AND" //$NON-NLS-1$ //$NON-NLS-2$
			+ "      " + COLUMN_DST_IP + " = ? AND" //$NON-NLS-1$ //$NON-NLS-2$
			+ "      " + COLUMN_DST_PORT + " = ? "; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Filters on AGENT_INV_ID, not ID, so the oid handed to doLoad is an agent inventory id, and
	 * only the first matching row is used.
	 */
	private static final String SQL_LOAD = //
	" SELECT " // //$NON-NLS-1$
			+ COLUMN_ID + ", " //$NON-NLS-1$
			+ ALL // //$NON-NLS-1$
			+ " FROM " // //$NON-NLS-1$
			+ TABLE_NAME // //$NON-NLS-1$
			+ " WHERE " // //$NON-NLS-1$
			+ COLUMN_AGT_INV_ID + " = ?"; //$NON-NLS-1$

	private static final String SQL_LOAD_ALL = //
	" SELECT " // //$NON-NLS-1$
			+ COLUMN_ID + ", " //$NON-NLS-1$
			+ ALL // //$NON-NLS-1$
			+ " FROM " // //$NON-NLS-1$
			+ TABLE_NAME; //$NON-NLS-1$

	/**
	 * Keyed by AGENT_INV_ID, so one update rewrites every row sharing that inventory id; agent id
	 * and scope are never changed.
	 */
	private static final String SQL_UPDATE = //
	" UPDATE " // //$NON-NLS-1$
			+ TABLE_NAME //
			+ " SET " //$NON-NLS-1$
			+ COLUMN_SRC_IP + " = ?, " //$NON-NLS-1$
			+ COLUMN_SRC_PORT + " = ?, " //$NON-NLS-1$
			+ COLUMN_DST_IP + " = ?, " //$NON-NLS-1$
			+ COLUMN_DST_PORT + " = ?, " //$NON-NLS-1$
			+ COLUMN_INSERTED + " = ? " // //$NON-NLS-1$
			+ " WHERE " // //$NON-NLS-1$
			+ COLUMN_AGT_INV_ID + " = ? "; //$NON-NLS-1$

	// Pairs of connections whose endpoints mirror each other; local loopback
	// connections only count when both sides belong to the same agent
	private static final String SQL_FIND_NEW_CONNECTIONS = //
	" SELECT" //$NON-NLS-1$
			+ "    cc1.id," //$NON-NLS-1$
			+ "    cc2.id," //$NON-NLS-1$
			+ "    cc1.agent_inv_id," //$NON-NLS-1$
			+ "    cc2.agent_inv_id " //$NON-NLS-1$
			+ " FROM " // //$NON-NLS-1$
			+ TABLE_NAME + " cc1 " //$NON-NLS-1$
			+ " JOIN " + TABLE_NAME + " cc2 " // //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			+ " ON" // //$NON-NLS-1$
			+ "    cc1.src_ip = cc2.dst_ip AND" //$NON-NLS-1$
			+ "    cc1.src_port = cc2.dst_port AND" //$NON-NLS-1$
			+ "    cc1.dst_ip = cc2.src_ip AND" //$NON-NLS-1$
			+ "    cc1.dst_port = cc2.src_port " //$NON-NLS-1$
			+ " WHERE" // //$NON-NLS-1$
			+ "    cc1.inserted > ? AND" // //$NON-NLS-1$
			+ "    (" // //$NON-NLS-1$
			+ "     cc1.src_ip <> '" + LOCALHOST + "' OR " // //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			+ "     cc1.dst_ip <> '" + LOCALHOST + "' OR " // //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
			+ "     cc1.agent_id = cc2.agent_id " // //$NON-NLS-1$
			+ "   )"; //$NON-NLS-1$

	/**
	 * One connection row; oid carries the ID column after a load and is not written on insert.
	 */
	public static class ComponnentConnectionVO extends PersistentVO {

		private long agentId;
		private long agtInvId;
		private String scope;
		private String srcIp;
		private String srcPort;
		private String destIp;
		private String destPort;
		private Timestamp inserted;

		public ComponnentConnectionVO() {
			// Stamps creation time so a new VO can be inserted without setting the time; a load
			// overwrites it with the stored value.
			inserted = new Timestamp(Calendar.getInstance().getTime().getTime());
		}

		public ComponnentConnectionVO(long agtInvId) {
			setAgtInvId(agtInvId);
			inserted = new Timestamp(Calendar.getInstance().getTime().getTime());
		}

		public long getAgentId() {
			return agentId;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public void setAgtInvId(long agtInvId) {
			this.agtInvId = agtInvId;
		}

		public long getAgtInvId() {
			return agtInvId;
		}

		public void setSrcIp(String srcIp) {
			this.srcIp = srcIp;
		}

		public String getSrcIp() {
			return srcIp;
		}

		public void setSrcPort(String srcPort) {
			this.srcPort = srcPort;
		}

		public String getSrcPort() {
			return srcPort;
		}

		public void setDestIp(String destIp) {
			this.destIp = destIp;
		}

		public String getDestIp() {
			return destIp;
		}

		public void setDestPort(String destPort) {
			this.destPort = destPort;
		}

		public String getDestPort() {
			return destPort;
		}

		public void setInserted(Timestamp timestamp) {
			inserted = timestamp;
		}

		public Timestamp getInserted() {
			return inserted;
		}

		public String getScope() {
			return scope;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		/**
		 * Leaves out agent id, scope and the inserted time.
		 */
		@Override
		public String toString() {
			StringBuffer buff = new StringBuffer(100);
			buff.append("agtInvId:");//$NON-NLS-1$
			buff.append(getAgtInvId());
			buff.append(" srcIp:");//$NON-NLS-1$
			buff.append(getSrcIp());
			buff.append(" srcPort:");//$NON-NLS-1$
			buff.append(getSrcPort());
			buff.append(" destIp:");//$NON-NLS-1$
			buff.append(getDestIp());
			buff.append(" destPort:");//$NON-NLS-1$
			buff.append(getDestPort());
			return buff.toString();
		}
	}

	/**
	 * Result of matching two mirrored rows: the inherited oid holds the first row's ID, id2 the
	 * second's, and the set holds their inventory ids.
	 */
	public static class ConnectedInstancesVO extends PersistentVO {

		private long id2;
		private Set<Long> agentInvIds;

		public ConnectedInstancesVO() {
			agentInvIds = new HashSet<>();
		}

		/**
		 * If both rows share an inventory id, the set ends up with a single element.
		 */
		public ConnectedInstancesVO(long id1, long id2, long agentInvId1, long agentInvId2) {
			this.oid = id1;
			this.id2 = id2;
			this.agentInvIds = new HashSet<>();
			this.agentInvIds.add(agentInvId1);
			this.agentInvIds.add(agentInvId2);
		}

		public long getId1() {
			return oid;
		}

		public void setId1(long id1) {
			this.oid = id1;
		}

		public long getId2() {
			return id2;
		}

		public void setId2(long id2) {
			this.id2 = id2;
		}

		public Set<Long> getAgentInvIds() {
			return agentInvIds;
		}

		public void setAgentInvIds(Set<Long> agentInvIds) {
			this.agentInvIds = agentInvIds;
		}

		/**
		 * Built only from agentInvIds, matching equals, so pairs with different row ids but the
		 * same inventory ids hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((agentInvIds == null) ? 0 : agentInvIds.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ConnectedInstancesVO other = (ConnectedInstancesVO) obj;
			if (agentInvIds == null) {
				if (other.agentInvIds != null)
					return false;
			} else if (!agentInvIds.equals(other.agentInvIds))
				return false;
			return true;
		}

		@Override
		public String toString() {
			StringBuffer buff = new StringBuffer(100);
			buff.append("id1:");//$NON-NLS-1$
			buff.append(getId1());
			buff.append(" id2:");//$NON-NLS-1$
			buff.append(getId2());
			// The set is a HashSet, so the printed order of inventory ids is not fixed.
			for (Long agentInvId : agentInvIds) {
				buff.append(" prodInvId:");//$NON-NLS-1$
				buff.append(agentInvId);
			}
			return buff.toString();
		}
	}

	/**
	 * Points the inherited tableName at this DAO's table.
	 */
	public ComponentConnectionDAO() {
		tableName = TABLE_NAME;
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
		PreparedStatement statement = null;
		try {
			statement = con.prepareStatement(SQL_INSERT);
			ComponnentConnectionVO vo;
			for (PersistentVO persistentVO : os) {
				vo = null;
				if (persistentVO instanceof ComponnentConnectionVO) {
					vo = (ComponnentConnectionVO) persistentVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				// Binding order must follow ALL; the inserted time is written through the GMT
				// setter, which is also how findNewConnections binds its boundary.
				int i = 1;
				DB2Utility.setLong(statement, i++, vo.agentId);
				DB2Utility.setLong(statement, i++, vo.agtInvId);
				DB2Utility.setString(statement, i++, vo.scope);
				DB2Utility.setString(statement, i++, vo.srcIp);
				DB2Utility.setString(statement, i++, vo.srcPort);
				DB2Utility.setString(statement, i++, vo.destIp);
				DB2Utility.setString(statement, i++, vo.destPort);
				DB2Utility.setGmtTimestamp(statement, i++, vo.inserted);
				statement.execute();
			}
		} catch (SQLException e) {
			trace.jerror("doInsert", e); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Only the statement is closed; the connection belongs to the caller.
			DB2Utility.close(statement);
		}
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ComponnentConnectionVO vo = null;

		try {
			stmt = con.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = (ComponnentConnectionVO) createVOFromResultSet(rs);
			}
		} catch (SQLException e) {
			trace.jerror("doLoad", e); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}

		return vo;
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO pVO : os) {
				ComponnentConnectionVO componnentConnectionVO = null;
				if (pVO instanceof ComponnentConnectionVO) {
					componnentConnectionVO = (ComponnentConnectionVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				int i = 1;
				// Taken per row, so each updated row is marked as freshly inserted and can fall
				// after a later findNewConnections boundary.
				Timestamp timestamp = new Timestamp(Calendar.getInstance().getTime().getTime());
				DB2Utility.setString(stmt, i++, componnentConnectionVO.getSrcIp());
				DB2Utility.setString(stmt, i++, componnentConnectionVO.getSrcPort());
				DB2Utility.setString(stmt, i++, componnentConnectionVO.getDestIp());
				DB2Utility.setString(stmt, i++, componnentConnectionVO.getDestPort());
				DB2Utility.setGmtTimestamp(stmt, i++, timestamp);
				// Last parameter feeds the WHERE clause, not the SET list.
				DB2Utility.setLong(stmt, i++, componnentConnectionVO.getAgtInvId());
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	@Override
	protected PersistentVO createVOFromResultSet(ResultSet rset) throws SQLException {
		ComponnentConnectionVO vo = new ComponnentConnectionVO();

		int i = 1;
		vo.oid = DB2Utility.getLong(rset, i++);
		vo.agentId = DB2Utility.getLong(rset, i++);
		vo.agtInvId = DB2Utility.getLong(rset, i++);
		vo.scope = DB2Utility.getString(rset, i++);
		vo.srcIp = DB2Utility.getString(rset, i++);
		vo.srcPort = DB2Utility.getString(rset, i++);
		vo.destIp = DB2Utility.getString(rset, i++);
		vo.destPort = DB2Utility.getString(rset, i++);
		vo.inserted = DB2Utility.getOptTimestamp(rset, i++);

		return vo;
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<ComponnentConnectionVO> loadAll() throws SlmException {
		List<ComponnentConnectionVO> result = new ArrayList<ComponnentConnectionVO>();

		PreparedStatement stmt = null;
		Connection con = null;
		ResultSet rs = null;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_ALL);
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add((ComponnentConnectionVO) createVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}

	/**
	 * True as soon as one matching row is found; the VO's scope and inserted time are not
	 * consulted.
	 */
	public boolean checkExistence(ComponnentConnectionVO vo) throws SlmException {
		boolean result = false;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_CHECK_EXISTENCE);
			int i = 1;
			DB2Utility.setLong(stmt, i++, vo.agentId);
			DB2Utility.setLong(stmt, i++, vo.agtInvId);
			DB2Utility.setString(stmt, i++, vo.srcIp);
			DB2Utility.setString(stmt, i++, vo.srcPort);
			DB2Utility.setString(stmt, i++, vo.destIp);
			DB2Utility.setString(stmt, i++, vo.destPort);
			rs = stmt.executeQuery();

			if (rs.next()) {
				result = true;
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * boundaryDate must not be null, since its time is read before the query runs. A mirrored pair
	 * where both rows were inserted after the boundary comes back twice from the join, e.g. rows
	 * 10 (inventory 5) and 11 (inventory 7) yield (10, 11, 5, 7) and (11, 10, 7, 5); both carry
	 * the set {5, 7}, so the HashSet keeps only the first one added. If only one row is newer than
	 * the boundary, just that orientation is returned.
	 */
	public Set<ConnectedInstancesVO> findNewConnections(Date boundaryDate) throws SlmException {
		Set<com.ibm.license.mgmt.dao.ComponentConnectionDAO.ConnectedInstancesVO> result = new HashSet<ConnectedInstancesVO>();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_NEW_CONNECTIONS);
			// Bound as a GMT timestamp so it compares against INSERTED values written the same way
			// by doInsert and doUpdate.
			DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(boundaryDate.getTime()));
			rs = stmt.executeQuery();
			long id1;
			long id2;
			long agtInvId1;
			long agtInvId2;
			while (rs.next()) {
				int i = 1;
				id1 = DB2Utility.getLong(rs, i++);
				id2 = DB2Utility.getLong(rs, i++);
				agtInvId1 = DB2Utility.getLong(rs, i++);
				agtInvId2 = DB2Utility.getLong(rs, i++);
				// A later match with the same inventory ids is dropped by the set, so which row
				// ids survive depends on result order.
				ConnectedInstancesVO vo = new ConnectedInstancesVO(id1, id2, agtInvId1, agtInvId2);
				result.add(vo);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}
}

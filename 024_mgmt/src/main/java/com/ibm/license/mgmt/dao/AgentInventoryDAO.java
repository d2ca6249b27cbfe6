package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the DAO for adm.agent_inv. The do* methods work on the caller's connection and never
 * release it. The public finder and update methods get their own connection and release it in
 * finally.
 */
public class AgentInventoryDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private static final String INCLAUSE = "%INCLAUSE%";

	/**
	 * The column order must match the read order in createVoFromRs, because values are read by
	 * position. The trailing space is needed because every query appends "FROM" directly after it.
	 */
	private static final String ALL	= "id, agent_id, customer_id, component_id, scan_time, scope_id, scope, links, is_remote, mi_reason ";

	private static final String SQL_LOAD = "SELECT " + ALL + "FROM adm.agent_inv WHERE id = ?";

	/**
	 * The column order here must match the binding order in doInsert.
	 */
	private static final String SQL_INSERT = "INSERT INTO "
			+ "\t adm.agent_inv ("
			+ "\t   agent_id, "
			+ "\t   customer_id, "
			+ "\t   component_id, "
			+ "\t   scan_time, "
			+ "\t   scope_id, "
			+ "\t   scope, "
			+ "\t   links, "
			+ "\t   is_remote, "
			+ "\t   mi_reason) "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_DELETE = "DELETE" + " FROM adm.agent_inv" + " WHERE id = ? ";

	private static final String SQL_UPDATE_MI_REASON = "UPDATE adm.agent_inv SET mi_reason = ? WHERE agent_id = ? AND component_id = ? AND scope_id = ? ";

	/**
	 * Only rows whose end_time still holds the maximum timestamp are updated, so product inventory
	 * rows that are already closed keep their end time.
	 */
	private static final String SQL_UPDATE_PROD_INV_END_TIME =
			"UPDATE "
			+ "   adm.prod_inv"
			+ " SET "
			+ "   end_time = ?"
			+ " WHERE "
			+ "   agent_inv_id = ? AND end_time = " + DB2Utility.printMaxTimestamp();

	private static final String SQL_FIND_BY_AGENT =
			"SELECT " + ALL + "FROM adm.agent_inv"
					 + " WHERE agent_id = ? ";

	private static final String SQL_FIND_REMOTE_INV_BY_AGENT =
			"SELECT " + ALL + "FROM adm.agent_inv"
					 + " WHERE agent_id = ? AND is_remote = 1";

	private static final String SQL_GET_SPECIFIC_AGENT_INVENTORY_ID = "SELECT " + ALL
																+ "FROM adm.agent_inv"
																+ " WHERE agent_id = ?"
																+ " AND component_id = ? "
																+ " AND scope_id = ?";

	/**
	 * The addition happens in the database, so the row's current value is used rather than one
	 * read earlier. In SQL, adding to a NULL links value leaves it NULL.
	 */
	private static final String SQL_INCREMENT_AGENT_LINKS = "UPDATE"
												  + " adm.agent_inv"
												  + " SET links= links + ?"
												  + " WHERE id = ?";

	/**
	 * This selects rows for the agent and component that have non-null links and no link of type
	 * 20 on the same agent, component and scope. It differs from the next query only in the type
	 * test.
	 */
	private static final String SQL_GET_NOT_SPECIFIC_MANAGED_AGENT_INVENTORY_ID = "SELECT " + ALL
			+ "FROM adm.agent_inv"
			+ " WHERE agent_id = ?"
			+ "   AND component_id = ?"
			+ "   AND links IS NOT NULL"
			+ "   AND NOT EXISTS ("
			+ "            SELECT 1"
			+ "           FROM adm.link"
			+ "            WHERE adm.agent_inv.agent_id = adm.link.agent_id"
			+ "              AND adm.agent_inv.component_id = adm.link.component_id"
			+ "              AND adm.agent_inv.scope_id = adm.link.scope_id"
			+ "             AND adm.link.type = 20"
			+ "            )";

	private static final String SQL_GET_NOT_SPECIFIC_NOT_MANAGED_AGENT_INVENTORY_ID = "SELECT " + ALL
			+ "FROM adm.agent_inv"
			+ " WHERE agent_id = ?"
			+ "   AND component_id = ?"
			+ "   AND links IS NOT NULL"
			+ "   AND NOT EXISTS ("
			+ "            SELECT 1"
			+ "           FROM adm.link"
			+ "            WHERE adm.agent_inv.agent_id = adm.link.agent_id"
			+ "              AND adm.agent_inv.component_id = adm.link.component_id"
			+ "              AND adm.agent_inv.scope_id = adm.link.scope_id"
			+ "             AND adm.link.type <> 20"
			+ "            )";

	/**
	 * The placeholder is replaced with an IN list in findAgentIdsByComponents before the statement
	 * is prepared.
	 */
	private static final String SQL_GET_AGENT_IDS_BY_COMPONENTS =
			"SELECT "
			+ "  agent_id "
			+ "FROM "
			+ "  adm.agent_inv "
			+ "WHERE "
			+ "  component_id " + INCLAUSE + " ";

	/**
	 * The table name is set for the base DAO.
	 */
	protected AgentInventoryDAO() {
		tableName = "adm.agent_inv";
	}

	@Override
	protected void doInsert(Connection conn, List<PersistentVO> voList) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// RETURN_GENERATED_KEYS is required to read back the id column. That column is left
			// out of SQL_INSERT and assigned by the database.
			ps = conn.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);

			for (PersistentVO vo : voList) {
				AgentInventoryVO agentInvVO = null;
				// A wrong element type aborts the loop, but rows for earlier elements have already
				// been executed on this connection.
				if (vo instanceof AgentInventoryVO) {
					agentInvVO = (AgentInventoryVO)vo;
				}
				else {
					//This will always be true if the DAO pattern is correctly applied.
					throw objectTypeIncorrectSlmException();
				}

				// The parameter index restarts at 1 for each row, because the same statement is
				// reused.
				int ix = 1;

				DB2Utility.setLong(ps, ix++, agentInvVO.getAgentId());
				DB2Utility.setLong(ps, ix++, agentInvVO.getCustomerId());
				DB2Utility.setLong(ps, ix++, agentInvVO.getComponentId());
				DB2Utility.setGmtTimestamp(ps, ix++, agentInvVO.getScanTime());
				DB2Utility.setOptString(ps, ix++, agentInvVO.getScopeId());
				DB2Utility.setOptString(ps, ix++, agentInvVO.getScope());
				DB2Utility.setOptInteger(ps, ix++, agentInvVO.getLinks());
				DB2Utility.setBoolean(ps, ix++, agentInvVO.isRemote());
				DB2Utility.setInteger(ps, ix++, agentInvVO.getMiReason());

				// Each row is executed on its own rather than batched, so its generated key can be
				// read straight after it and stored as the object's oid.
				ps.execute();

				// Store the generated ID in the inserted object
				rs = ps.getGeneratedKeys();
				DB2Utility.forceNextResultSet(rs);
				vo.oid = rs.getLong(1);
				// The key result set is closed on every pass, because each execute produces a new
				// one.
				DB2Utility.close(rs);
			}
		}
		catch (SQLException ex) {
			throw SqlUtility.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}
	}

	@Override
	protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		AgentInventoryVO stats;

		try {
			ps = conn.prepareStatement(SQL_LOAD);
			ps.setLong(1, oid);
			rs = ps.executeQuery();

			// Extract the next row in the result set if present.
			DB2Utility.forceNextResultSet(rs);

			stats = createVoFromRs(rs);
		}
		catch (SQLException ex) {
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		trace.jdata("load", "Loaded object " + stats);
		return stats;
	}

	@Override
	protected void doUpdate(Connection conn, List<PersistentVO> list) throws SlmException {
		// Rows are only changed through updateMiReasons and incrementAgentInvLinksNum. Generic
		// updates always throw.
		throw new UnsupportedOperationException("Update not supported for AgentInventory");
	}

	/**
	 * Deletes the rows in AGENT_INVENTORY table
	 *
	 * @param conn Connection
	 * @param voList
	 *            list of objects
	 * @exception SlmException
	 *                when fails to delete
	 */
	@Override
	protected void doDelete(Connection conn, List<PersistentVO> voList) throws SlmException {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(SQL_DELETE);
			for (PersistentVO vo : voList) {
				AgentInventoryVO agentInventoryVo = null;
				if (vo instanceof AgentInventoryVO) {
					agentInventoryVo = (AgentInventoryVO)vo;
				}
				else {
					// This will always be true if the DAO pattern is correctly applied.
					throw objectTypeIncorrectSlmException();
				}
				// Rows are deleted by oid only, so each object must carry the id it was inserted
				// or loaded with. All deletes are sent as one batch after the loop.
				DB2Utility.setLong(ps, 1, agentInventoryVo.oid);
				DB2Utility.addBatchUpdate(ps);
			}
			DB2Utility.sendBatchUpdate(ps);
		}
		catch (SQLException ex) {
			SqlUtilityForExceptions.traceSQLException(ex, "doDelete");
			throw SqlUtility.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(ps);
		}
	}

	/**
	 * The method updates the mi_reason field for the given Agent-Inventory.
	 * This method opens and closes a connection.
	 *
	 * @param agInvList - the AgentInventoryVOs that need to be updated with mi
	 *	reason.
	 * @throws SlmException when an error occurs while executing SQL query.
	 */
	public void updateMiReasons(List<AgentInventoryVO> agInvList) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(SQL_UPDATE_MI_REASON);
			for (AgentInventoryVO agentInventoryVo : agInvList) {
				int ix = 1;
				// Rows are matched by agent, component and scope ID, not by oid, so the objects
				// need not have been loaded or inserted first. The binding order follows
				// SQL_UPDATE_MI_REASON.
				DB2Utility.setInteger(ps, ix++, agentInventoryVo.getMiReason());
				DB2Utility.setLong(ps, ix++, agentInventoryVo.getAgentId());
				DB2Utility.setLong(ps, ix++, agentInventoryVo.getComponentId());
				DB2Utility.setString(ps, ix++, agentInventoryVo.getScopeId());
				DB2Utility.addBatchUpdate(ps);
			}

			DB2Utility.sendBatchUpdate(ps);
		}
		catch (SQLException ex) {
			SqlUtilityForExceptions.traceSQLException(ex, "updateMiReasons");
			throw SqlUtility.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
	}

	/**
	 * The method closes the product inventory rows with the given agent inventory IDs
	 * using the given end-time.
	 * This method opens and closes its own connection.
	 *
	 * @param agInvList
	 * 				the List of agent-inventory objects that have product inventory rows that need to be closed.
	 * @param endTime
	 * 				the end-time of the product inventory rows.
	 * @throws SlmException
	 * 				when an error occurs while executing the SQL command.
	 * 				An error occurs when a database cannot be queried or updated.
	 */
	public void closeProductInventory(List<PersistentVO> agInvList, Timestamp endTime) throws SlmException {
		Connection conn = getConnection();

		PreparedStatement ps = null;

		try {
			// Prepare the statement for using the same for all the agent-inventory IDs
			ps = conn.prepareStatement(SQL_UPDATE_PROD_INV_END_TIME);

			for (PersistentVO agInvVo : agInvList) {
				// Every row is closed with the same endTime. Only the oid of each element is used,
				// so any PersistentVO works here.
				DB2Utility.setGmtTimestamp(ps, 1, endTime);
				DB2Utility.setLong(ps, 2, agInvVo.oid);
				DB2Utility.addBatchUpdate(ps);
			}

			DB2Utility.sendBatchUpdate(ps);
		}
		catch (SQLException ex) {
			DB2Utility.traceSQLException(ex, "closeProductInventory");
			throw SqlUtility.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
	}

	/**
	 * Finds the rows in agent-inventory table returned by the given query for the given agent ID.
	 *
	 * @param sql the query, taking the agent ID as its only parameter.
	 * @param agentId the agent ID.
	 * @return the List of agent-inventory rows found.
	 * @throws SlmException when an error occurs while executing the SQL query.
	 */
	protected List<AgentInventoryVO> findInAgentInvByAgentId(String sql, long agentId) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<AgentInventoryVO> invList = new ArrayList<AgentInventoryVO>();

		Connection con = getConnection();

		try {
			// The query must select the ALL columns in order and take the agent ID as its only
			// parameter. If nothing matches, an empty list is returned.
			ps = con.prepareStatement(sql);
			DB2Utility.setLong(ps, 1, agentId);

			rs = ps.executeQuery();
			while (rs.next()) {
				AgentInventoryVO invVO = createVoFromRs(rs);
				invList.add(invVO);
			}
		}
		catch (SQLException ex) {
			SqlUtilityForExceptions.traceSQLException(ex, "findByAgentId");
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(con);
		}

		return invList;
	}

	public List<AgentInventoryVO> findByAgentId(long agentId) throws SlmException {
		return findInAgentInvByAgentId(SQL_FIND_BY_AGENT, agentId);
	}

	public List<AgentInventoryVO> findRemoteInvByAgentId(long agentId) throws SlmException {
		return findInAgentInvByAgentId(SQL_FIND_REMOTE_INV_BY_AGENT, agentId);
	}

	public Set<Long> findAgentIdsByComponents(Set<Long> components) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		// A set is used because several components can belong to one agent, and each agent ID
		// should appear once.
		Set<Long> agentIds = new HashSet<Long>();
		Connection conn = getConnection();
		try {
			//Create the query by replacing the in-clause
			String sql = SQL_GET_AGENT_IDS_BY_COMPONENTS.replaceFirst(INCLAUSE, DbUtility.buildInClauseNums(components, null));

			ps = conn.prepareStatement(sql);
			rs = ps.executeQuery();
			while(rs.next()) {
				agentIds.add(DB2Utility.getLong(rs,1));
			}
		}
		catch (SQLException ex) {
			SqlUtilityForExceptions.traceSQLException(ex, "findAgentIdsByComponents");
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
		return agentIds;
	}

	/**
	 * Gets the agent-inventory row on which the given link is relevant.
	 * This is the row with the same agent ID, component ID and scope ID as the link.
	 *
	 * @param link - the link for which the corresponding agent-inventory row is needed.
	 * @return the agent-inventory row that is relevant for the given link, or null if it does not exist.
	 * @throws SlmException
	 * 			when an error occurs while executing the SQL statements.
	 * 			An error occurs when a database cannot be queried or updated.
	 */
	public AgentInventoryVO getAgentInventoryForLink(LinkDAO.LinkVO link) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		AgentInventoryVO agInvVO = null;
		Connection conn = getConnection();

		try {
			ps = conn.prepareStatement(SQL_GET_SPECIFIC_AGENT_INVENTORY_ID);

			int ix = 1;
				DB2Utility.setLong(ps, ix++, link.getAgentId());
				DB2Utility.setLong(ps, ix++, link.getComponentId());
				// An equality test in SQL never matches NULL, so this query finds no row for a
				// link whose scope ID is null.
				DB2Utility.setOptString(ps, ix++, link.getScopeId());

				rs = ps.executeQuery();

				// Only the first matching row is used. Any further rows with the same agent,
				// component and scope are ignored.
				if (rs.next()) {
					agInvVO = createVoFromRs(rs);
				}
		}
		catch (SQLException ex) {
			SqlUtilityForExceptions.traceSQLException(ex, "getAgentInventoryForLink");
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
		return agInvVO;
	}

	/**
	 * Adds the given number to the 'links' field value of the given agent-inventory ID.
	 *
	 * @param agInvId - the agent-inventory ID which has its links number changed.
	 * @param linksNum - the number of specific links that belong to the given agent-inventory ID
	 *     and now are going to be added to the 'links' field value.
	 *     Note that this number can be negative, in case of link deletion.
	 * @throws SlmException
	 * 			when an error occurs while executing the SQL statements.
	 * 			An error occurs when a database cannot be queried or updated.
	 */
	public void incrementAgentInvLinksNum(long agInvId, int linksNum) throws SlmException {
		PreparedStatement ps = null;
		Connection conn = getConnection();
		try {
			ps = conn.prepareStatement(SQL_INCREMENT_AGENT_LINKS);
			DB2Utility.setInteger(ps, 1, linksNum);
			DB2Utility.setLong(ps, 2, agInvId);
			// If no row has this id, nothing changes and no error is raised. Negative numbers
			// lower the count.
			ps.executeUpdate();
		}
		catch (SQLException ex) {
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
	}

	/**
	 * Gets all the rows in agent-inventory
	 * that should be handled as generic rows in a given delete link command.
	 *
	 * @param link - the link to be deleted which needs to delete corresponding data from agent-inventory.
	 * @return List<AgentInventoryVO> - the list of agent-inventory rows that are relevant for the given delete link command
	 *     and are not resolved by specific links.
	 * @throws SlmException
	 * 			when an error occurs while executing the SQL statements.
	 * 			An error occurs when a database cannot be queried or updated.
	 */
	public List<AgentInventoryVO> getNotSpecificAgentInvRows(LinkDAO.LinkVO link) throws SlmException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		Connection conn = getConnection();
		String sql;

		/* Condition depending on the branch type of the given link.
		 * 	If branch type is VM Branch (20), we want to get only the agent-inventory rows that
		 * are not resolved by VM branch links.
		 * 	If branch type is not VM Branch, we want to get only the agent-inventory rows that
		 * are not resolved by non-VM branch links.
		 */
		if (link.getBranchType() == 20) {
			sql = SQL_GET_NOT_SPECIFIC_MANAGED_AGENT_INVENTORY_ID;
		}
		else {
			sql = SQL_GET_NOT_SPECIFIC_NOT_MANAGED_AGENT_INVENTORY_ID;
		}

		List<AgentInventoryVO> agInvList = new ArrayList<AgentInventoryVO>(1);
		try {
			ps = conn.prepareStatement(sql);

			DB2Utility.setLong(ps, 1, link.getAgentId());
			DB2Utility.setLong(ps, 2, link.getComponentId());

			rs = ps.executeQuery();
			while (rs.next()) {
				AgentInventoryVO agInvVO = createVoFromRs(rs);
				agInvList.add(agInvVO);
			}
		}
		catch (SQLException ex) {
			throw SqlUtilityForExceptions.sqlToSlmException(ex);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(conn);
		}

		trace.jdata("getNotSpecificAgentInvRows", "these rows are not resolved by specific links: " + agInvList);

		return agInvList;
	}

	/**
	 * Creates a Value Object for an agent-inventory record according to the given result set.
	 *
	 * @param rs - the ResultSet used for getting the fields of the record of AGENT_INVENTORY table.
	 * @return AgentInventoryVO - the agent-inventory table row at the current position of the result set.
	 * @throws SQLException when extracting a field from the ResultSet results in an error.
	 */
	private AgentInventoryVO createVoFromRs(ResultSet rs) throws SQLException {
		// This reads the current row by position in ALL column order, so the caller must already
		// have moved the cursor onto a row.
		int ix = 1;
		long agentInvId = DB2Utility.getLong(rs, ix++);
		long agentId = DB2Utility.getLong(rs, ix++);
		long customerId = DB2Utility.getLong(rs, ix++);
		long componentId = DB2Utility.getLong(rs, ix++);
		Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, ix++);
		String scopeId = DB2Utility.getOptString(rs, ix++);
		// trim the scopeId so that padded values compare equal
		if (scopeId != null) {
			scopeId = scopeId.trim();
		}
		String scope = DB2Utility.getOptString(rs, ix++);
		Integer links = DB2Utility.getOptInteger(rs, ix++);
		Boolean isRemote = DB2Utility.getBoolean(rs, ix++);
		int miReason = DB2Utility.getInteger(rs, ix++);
		return new AgentInventoryVO(agentInvId, agentId, customerId, componentId, scanTime, scopeId, scope, links, isRemote, miReason);
	}

	/**
	 * Value object for a row of the agent-inventory table.
	 */
	public static class AgentInventoryVO extends PersistentVO {

		private long agentId;

		private long customerId;

		private long componentId;

		/**
		 * The latest scan time.
		 */
		private Timestamp scanTime;

		private String scope;

		private String scopeId;

		/**
		 * The number of links of this record; may be null.
		 */
		private Integer links;

		private int miReason;

		private boolean isRemote;

		@Override
		public String toString() {

			return  "(agentInvId=" + oid
					+ ", agentId=" + agentId
					+ ", customerId=" + customerId
					+ ", componentId=" + componentId
					+ ", scanTime=" + DB2Utility.formatDate(scanTime)
					+ ", scopeId=" + scopeId
					+ ", scope=" + scope
					+ ", links=" + links + ")";
		}

		public AgentInventoryVO() { }

		public AgentInventoryVO(long agentInvId, long agentId, long customerId, long componentId,
				Timestamp scanTime, String scopeId, String scope, Integer links,
				Boolean isRemote, int miReason) {
			this.oid = agentInvId;
			this.agentId = agentId;
			this.customerId = customerId;
			this.componentId = componentId;
			this.scanTime = scanTime;
			this.scopeId = scopeId;
			this.scope = scope;
			this.links = links;
			this.isRemote = isRemote;
			this.miReason = miReason;
		}

		/**
		 * This hashes the same five fields as equals, so the two stay consistent. Each long is
		 * folded to 32 bits: for agentId 4294967297 (2^32 + 1), 4294967297 ^ 1 is 4294967296,
		 * which casts to int 0. The values 1231 and 1237 are the ones Boolean.hashCode uses for
		 * true and false.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (int) (agentId ^ (agentId >>> 32));
			result = prime * result + (int) (componentId ^ (componentId >>> 32));
			result = prime * result + (int) (customerId ^ (customerId >>> 32));
			result = prime * result + (isRemote ? 1231 : 1237);
			result = prime * result + ((scopeId == null) ? 0 : scopeId.hashCode());
			return result;
		}

		/**
		 * Equality uses only agentId, componentId, customerId, isRemote and scopeId. The oid,
		 * scope, links, scanTime and miReason are ignored, so a row loaded from the table equals
		 * an unsaved object with the same key. Keep this field set identical to hashCode.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			AgentInventoryVO other = (AgentInventoryVO) obj;
			if (agentId != other.agentId)
				return false;
			if (componentId != other.componentId)
				return false;
			if (customerId != other.customerId)
				return false;
			if (isRemote != other.isRemote)
				return false;
			if (scopeId == null) {
				if (other.scopeId != null)
					return false;
			} else if (!scopeId.equals(other.scopeId))
				return false;
			return true;
		}

		public long getAgentId() {
			return agentId;
		}

		public long getComponentId() {
			return componentId;
		}

		public long getCustomerId() {
			return customerId;
		}

		public Integer getLinks() {
			return links;
		}

		public Timestamp getScanTime() {
			return scanTime;
		}

		public String getScope() {
			return scope;
		}

		public String getScopeId() {
			return scopeId;
		}

		public boolean isRemote() {
			return isRemote;
		}

		public int getMiReason() {
			return miReason;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public void setCustomerId(long customerId) {
			this.customerId = customerId;
		}


		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		public void setScanTime(Timestamp scanTime) {
			this.scanTime = scanTime;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public void setScopeId(String scopeId) {
			this.scopeId = scopeId;
		}

		public void setLinks(Integer links) {
			this.links = links;
		}

		public void setMiReason(int miReason) {
			this.miReason = miReason;
		}

		public void setRemote(boolean isRemote) {
			this.isRemote = isRemote;
		}

	}

}

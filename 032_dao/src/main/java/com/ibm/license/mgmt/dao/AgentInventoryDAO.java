/*
 * Maps rows of adm.agent_inv to AgentInventoryVO objects and back, and runs the batch updates and
 * lookups other code needs on that table. The inherited insert, load and delete hooks work on a
 * connection the caller supplies. The public methods each get their own connection and release it
 * in a finally block. Every SELECT lists the same eleven columns in one order, so each reader
 * funnels through createVoFromRs. A null scope id is handled by switching the SQL to IS NULL,
 * since a bound NULL in "scope_id = ?" matches no row.
 */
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
 * Data access object for the adm.agent_inv table.
 */

public class AgentInventoryDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// id, agent_id, customer_id, component_id, signature_id, scan_time,
	// scope_id, scope, links, is_remote, mi_reason
	
	private final static String INCLAUSE = "%INCLAUSE%";
	private final static String ALL = "id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason ";
	
	/**
	 * The column order here is the one createVoFromRs reads by position, so any change must be
	 * made in both places.
	 */
	private static final String SQL_LOAD = 
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE id = ?";
	
	/**
	 * The id column is left out because the database generates it; doInsert reads it back as the
	 * VO's oid. The ten markers are bound in this column order.
	 */
	private static final String SQL_INSERT = 
		"INSERT INTO \t adm.agent_inv (\t   agent_id, \t   customer_id, \t   component_id,     signature_id, \t   scan_time, \t   scope_id, \t   scope, \t   links, \t   is_remote, \t   mi_reason) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		
	private static final String SQL_DELETE =
		"DELETE FROM adm.agent_inv WHERE id = ? ";
	
	/**
	 * Matches rows by agent, component and scope id rather than by row id. updateMiReasons derives
	 * an IS NULL variant by replacing the exact text "scope_id = ?", so that text must stay as it
	 * is.
	 */
	private static final String SQL_UPDATE_MI_REASON =
		"UPDATE adm.agent_inv SET mi_reason = ? WHERE agent_id = ? AND component_id = ? AND scope_id = ? ";
	
	/**
	 * Ends at "scope_id " with no operator; updateSignatures appends either " is null " or " = ? "
	 * to finish the WHERE clause.
	 */
	private static final String SQL_UPDATE_SIGNATURE_ID = 
		"UPDATE adm.agent_inv SET signature_id = ? WHERE agent_id = ? AND component_id = ? AND scope_id ";
	
	/**
	 * Touches adm.prod_inv, not agent_inv. Only rows whose end_time still equals the maximum
	 * timestamp are changed, so a row that already has a real end time is left alone.
	 */
	private static final String SQL_UPDATE_PROD_INV_END_TIME = 
		"UPDATE    adm.prod_inv SET    end_time = ? WHERE    agent_inv_id = ? AND end_time = "
			+ DB2Utility.printMaxTimestamp();
	                            
	/**
	 * Reused by findInAgentInvByAgentId, which binds the agent id as its only parameter.
	 */
	private static final String SQL_FIND_BY_AGENT = 
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE agent_id = ? ";
	
	private static final String SQL_FIND_REMOTE_INV_BY_AGENT= 
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE agent_id = ? AND is_remote = 1";
	
	/**
	 * getAgentInventoryForLink swaps "scope_id = ?" for "scope_id IS NULL" when the link has no
	 * scope id, so this exact text must stay.
	 */
	private static final String SQL_GET_SPECIFIC_AGENT_INVENTORY_ID = 
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE agent_id = ? AND component_id = ?  AND scope_id = ?";
	
	/**
	 * In SQL, NULL plus a number stays NULL, so a row whose links is NULL is not changed by this
	 * increment.
	 */
	private static final String SQL_INCREMENT_AGENT_LINKS = 
		"UPDATE adm.agent_inv SET links= links + ? WHERE id = ?";
	
	/**
	 * Picks rows with a non-null links count that have no type 20 link for the same agent,
	 * component and scope. A row whose scope_id is NULL never satisfies the inner equality,
	 * because NULL = NULL is not true, so NOT EXISTS holds for it.
	 */
	private static final String SQL_GET_NOT_SPECIFIC_MANAGED_AGENT_INVENTORY_ID =
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE agent_id = ?   AND component_id = ?   AND links IS NOT NULL   AND NOT EXISTS (            SELECT 1           FROM adm.link            WHERE adm.agent_inv.agent_id = adm.link.agent_id              AND adm.agent_inv.component_id = adm.link.component_id              AND adm.agent_inv.scope_id = adm.link.scope_id             AND adm.link.type = 20            )";

	/**
	 * Same as the managed query except the excluded links are those of any type other than 20.
	 */
	private static final String SQL_GET_NOT_SPECIFIC_NOT_MANAGED_AGENT_INVENTORY_ID =
		"SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope_id, scope, links, is_remote, mi_reason FROM adm.agent_inv WHERE agent_id = ?   AND component_id = ?   AND links IS NOT NULL   AND NOT EXISTS (            SELECT 1           FROM adm.link            WHERE adm.agent_inv.agent_id = adm.link.agent_id              AND adm.agent_inv.component_id = adm.link.component_id              AND adm.agent_inv.scope_id = adm.link.scope_id             AND adm.link.type <> 20            )";
	
	/**
	 * The %INCLAUSE% marker is replaced with literal text, so this SQL is prepared with no bound
	 * parameters.
	 */
	private static final String SQL_GET_AGENT_IDS_BY_COMPONENTS = 
		"SELECT   agent_id FROM   adm.agent_inv WHERE   component_id %INCLAUSE% ";

	/**
	 * Sets the tableName field inherited from DAO to this DAO's table.
	 */
	protected AgentInventoryDAO() {
		super();
		tableName = "adm.agent_inv";
	}

	/**
	 * Inserts one row per VO and runs each insert on its own, not as a batch, so the generated key
	 * of every row can be read back into that VO's oid. If a later item is not an
	 * AgentInventoryVO, the inserts for earlier items have already run on the connection.
	 */
	protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);
			for (PersistentVO pVO : pVOs) {
				AgentInventoryVO agentInvVO = null;
				if (pVO instanceof AgentInventoryVO) {
					agentInvVO = (AgentInventoryVO)pVO;
					
					// agentId, customerId, componentId, signatureId, scanTime,
					// scopeId, scope, links, isRemote, miReason
					int i = 1; 				
					// Binding order must match the column list of SQL_INSERT. Scope id, scope and
					// links go through the optional setters, so they may be null.
					DB2Utility.setLong(stmt, i++, agentInvVO.getAgentId()); 
					DB2Utility.setLong(stmt, i++, agentInvVO.getCustomerId());
					DB2Utility.setLong(stmt, i++, agentInvVO.getComponentId());
					DB2Utility.setLong(stmt, i++, agentInvVO.getSignatureId());
					DB2Utility.setGmtTimestamp(stmt, i++, agentInvVO.getScanTime());
					DB2Utility.setOptString(stmt, i++, agentInvVO.getScopeId());
					DB2Utility.setOptString(stmt, i++, agentInvVO.getScope());
					DB2Utility.setOptInteger(stmt, i++, agentInvVO.getLinks());
					DB2Utility.setBoolean(stmt, i++, agentInvVO.isRemote());
					DB2Utility.setInteger(stmt, i++, agentInvVO.getMiReason());
					
					stmt.execute();
					// get the key
					rs = stmt.getGeneratedKeys();
					// The generated-key result set is moved to its single row before column 1, the
					// new id, is read.
					DB2Utility.forceNextResultSet(rs);
					pVO.oid = rs.getLong(1);
					DB2Utility.close(rs);
				} else {
					// Any element of the wrong type stops the whole call with an SlmException.
					throw objectTypeIncorrectSlmException();	
				}
			}
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Uses the caller's connection and does not release it. The result set is moved to the first
	 * row before it is mapped, so exactly the row with this id is read.
	 */
	protected PersistentVO doLoad(Connection conn, long oid)
			throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AgentInventoryVO agentInventoryVO;
		try {
			// id, agent_id, customer_id, component_id, signature_id,
			// scan_time, scope_id, scope, links, 
			// is_remote, mi_reason
			
			stmt = conn.prepareStatement(SQL_LOAD);
			stmt.setLong(1, oid);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			agentInventoryVO = createVoFromRs(rs);
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		trace.jdata("load", "Loaded object " + agentInventoryVO);
		return agentInventoryVO;
	}

	/**
	 * Rows of this table are never updated through the generic path. Callers must use
	 * updateMiReasons or updateSignatures, which match rows by agent, component and scope.
	 */
	protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs)
			throws SlmException {
		throw new UnsupportedOperationException("Update not supported for AgentInventory");		
	}
	
	/**
	 * Deletes by oid in a single batch on the caller's connection. The type check runs for each
	 * element while the batch is built, before the send at the end.
	 */
	protected void doDelete(Connection con, List<DAO.PersistentVO> pVOs)
	throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_DELETE);
			for (PersistentVO pVO : pVOs) {
				AgentInventoryVO invVO = null;
				if (pVO instanceof AgentInventoryVO) {
					invVO = (AgentInventoryVO)pVO;
					DB2Utility.setLong(stmt, 1, invVO.oid);
					DB2Utility.addBatchUpdate(stmt);
				} else {
					throw objectTypeIncorrectSlmException();	
				}
			}
			// All queued deletes are sent together here. An SQLException is traced and then
			// converted to an SlmException.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "doDelete");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Update miReasons of the given agent inventory VOs
	 * 
	 * @param pVOs
	 * @throws SlmException
	 */
	public void updateMiReasons(List<AgentInventoryVO> pVOs) throws SlmException {
		// Uses two statements because the scope id decides the SQL shape. For example, VOs with
		// scope ids "A", null and "B" put two updates in stmt and one in nullScopeStmt.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		PreparedStatement nullScopeStmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE_MI_REASON);
			// A null scope id needs "IS NULL", because "= NULL" matches no row in SQL.
			nullScopeStmt = con.prepareStatement(SQL_UPDATE_MI_REASON.replace("scope_id = ?", "scope_id IS NULL"));
			// Parameter order follows the SQL: mi_reason first, then agent_id, component_id and,
			// for the non-null form only, scope_id.
			for (AgentInventoryVO invVO: pVOs) {
				if (invVO.getScopeId() == null) {
					DB2Utility.setInteger(nullScopeStmt, 1, invVO.getMiReason());
					DB2Utility.setLong(nullScopeStmt, 2, invVO.getAgentId());
					DB2Utility.setLong(nullScopeStmt, 3, invVO.getComponentId());
					DB2Utility.addBatchUpdate(nullScopeStmt);
					continue;
				}
				DB2Utility.setInteger(stmt, 1, invVO.getMiReason());
				DB2Utility.setLong(stmt, 2, invVO.getAgentId());
				DB2Utility.setLong(stmt, 3, invVO.getComponentId());
				DB2Utility.setString(stmt, 4, invVO.getScopeId());
				
				DB2Utility.addBatchUpdate(stmt);
			}
			// Both batches are sent at the end, the non-null scope batch first. Either may be
			// empty if no VO fell into its group.
			DB2Utility.sendBatchUpdate(stmt);
			DB2Utility.sendBatchUpdate(nullScopeStmt);
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "updateMiReasons");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(nullScopeStmt);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Update signatures of agent inventory Value Objects
	 * 
	 * @param pVOs
	 * @throws SlmException
	 */
	public void updateSignatures(List<AgentInventoryVO> pVOs) throws SlmException {
		// Splits the VOs into null and non-null scope groups first, then prepares and runs one
		// batch per group. A group with no members is skipped, so no statement is prepared for it.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		try {
			ArrayList<AgentInventoryVO> nullScope = new ArrayList<AgentInventoryVO>();
			ArrayList<AgentInventoryVO> notNullScope = new ArrayList<AgentInventoryVO>();
			
			// null scope ids need "is null" instead of "= ?", so they get their own batch
			for (AgentInventoryVO vo: pVOs) {
				if (vo.getScopeId() == null) {
					nullScope.add(vo);
				} else {
					notNullScope.add(vo);
				}
			}
			
			// For the null-scope group, only three markers are bound, because the appended " is
			// null " takes no parameter.
			if (nullScope.size() > 0) {
				stmt = con.prepareStatement(SQL_UPDATE_SIGNATURE_ID + " is null ");
				for (AgentInventoryVO invVO: nullScope) {			
					DB2Utility.setLong(stmt, 1, invVO.getSignatureId());
					DB2Utility.setLong(stmt, 2, invVO.getAgentId());
					DB2Utility.setLong(stmt, 3, invVO.getComponentId());
					DB2Utility.addBatchUpdate(stmt);
				}
				DB2Utility.sendBatchUpdate(stmt);
			}
			
			// The first statement is closed before stmt is reused, so the finally block only has
			// to close the second one.
			DB2Utility.close(stmt);
			if (notNullScope.size() > 0) {
				stmt = con.prepareStatement(SQL_UPDATE_SIGNATURE_ID + " = ? ");
				for (AgentInventoryVO invVO: notNullScope) {			
					DB2Utility.setLong(stmt, 1, invVO.getSignatureId());
					DB2Utility.setLong(stmt, 2, invVO.getAgentId());
					DB2Utility.setLong(stmt, 3, invVO.getComponentId());
					DB2Utility.setString(stmt, 4, invVO.getScopeId());					
					DB2Utility.addBatchUpdate(stmt);
				}
				DB2Utility.sendBatchUpdate(stmt);
			}
			
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "updateSignatures");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}		
	}

	/**
	 * Closes the corresponding Product Installation
	 * 
	 * @param agentInventory
	 * @param endTime
	 * @throws SlmException
	 */
	public void closeProductInventory(List<? extends DAO.PersistentVO> agentInventory, Timestamp endTime) throws SlmException {
		// Sets the same endTime on every still-open adm.prod_inv row linked to each given agent
		// inventory oid. Only the oid is used, so any PersistentVO works here.
		Connection con = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE_PROD_INV_END_TIME);
			for (PersistentVO invVO: agentInventory) {
				// The timestamp is bound again for each item because every batch entry takes a
				// full set of parameters.
				DB2Utility.setGmtTimestamp(stmt, 1, endTime);
				DB2Utility.setLong(stmt, 2, invVO.oid);							
				DB2Utility.addBatchUpdate(stmt);
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "closeProductInventory");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Generic method to find all VOs by the given AgentId.
	 * 
	 * @param sql
	 * @param agentOid
	 * @return List of AgentInventoryVOs
	 * @throws SlmException
	 */
	protected List<AgentInventoryVO> findInAgentInvByAgentId(String sql, long agentOid)
			throws SlmException {
		// Shared by the agent-id finders. The sql passed in must take the agent id as its only
		// parameter and select all eleven columns in createVoFromRs order.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<AgentInventoryVO> result = new ArrayList<AgentInventoryVO>();
		// An agent with no rows yields an empty list, not null.
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(sql);
			DB2Utility.setLong(stmt, 1, agentOid);
			rs = stmt.executeQuery();
			while (rs.next()) {	
				result.add(createVoFromRs(rs));
			}
			
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findByAgentId");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;

	}
	
	/**
	 * Find all AgentInventoryVOs by given agent id
	 * 
	 * @param agentOid
	 * @return
	 * @throws SlmException
	 */
	public List<AgentInventoryVO> findByAgentId(
			long agentOid) throws SlmException {		  
		return findInAgentInvByAgentId(SQL_FIND_BY_AGENT, agentOid);
	}
	
	/**
	 * Find all REMOTE AgentInventoryVOs by given agent id
	 * 
	 * @param agentOid
	 * @return
	 * @throws SlmException
	 */
	public List<AgentInventoryVO> findRemoteInvByAgentId(
			long agentOid) throws SlmException {		  
		// Same lookup, limited by SQL_FIND_REMOTE_INV_BY_AGENT to rows with is_remote = 1.
		return findInAgentInvByAgentId(SQL_FIND_REMOTE_INV_BY_AGENT, agentOid);
	}
	
	/**
	 * Find all AgentIds in AgentInv table by componentIds given
	 * 
	 * @param componentIdsSet
	 * @return
	 * @throws SlmException
	 */
	public Set<Long> findAgentIdsByComponents(Set<Long> componentIdsSet) throws SlmException {		  
		// Returns each distinct agent id that has a row for any of the given components. For
		// example, rows (agent 1, comp 5) and (agent 1, comp 7) with components {5, 7} yield {1}.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Set<Long> agentIdsSet = new HashSet<Long>();
		Connection conn = getConnection();
		try {
			// The IN list is built as text from the ids and spliced in with replaceFirst, so only
			// the first marker is replaced.
			String query = SQL_GET_AGENT_IDS_BY_COMPONENTS.replaceFirst(INCLAUSE, 
					DbUtility.buildInClauseNums(componentIdsSet, null));			
			stmt = conn.prepareStatement(query);
			rs = stmt.executeQuery();
			while (rs.next()) {	
				agentIdsSet.add(DB2Utility.getLong(rs, 1));
			} 
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findAgentIdsByComponents");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}		
		return agentIdsSet;
	}
	
	/**
	 * Get AgentInventory VO for the given Link VO
	 * 
	 * @param linkVO
	 * @return
	 * @throws SlmException
	 */
	public AgentInventoryVO getAgentInventoryForLink(LinkDAO.LinkVO linkVO) throws SlmException {
		// Looks up the single row for the link's agent, component and scope. If several rows
		// match, only the first one read is mapped; if none match, null is returned.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AgentInventoryVO result = null;
		Connection conn = getConnection();
		try {
			// A null scope id needs "IS NULL", because "= NULL" matches no row in SQL.
			String scopeId = linkVO.getScopeId();
			stmt = conn.prepareStatement(scopeId == null
					? SQL_GET_SPECIFIC_AGENT_INVENTORY_ID.replace("scope_id = ?", "scope_id IS NULL")
					: SQL_GET_SPECIFIC_AGENT_INVENTORY_ID);
			DB2Utility.setLong(stmt, 1, linkVO.getAgentId());
			DB2Utility.setLong(stmt, 2, linkVO.getComponentId());
			// The IS NULL form has only two markers, so the third is bound only when a scope id
			// exists.
			if (scopeId != null)
				DB2Utility.setOptString(stmt, 3, scopeId);
			rs = stmt.executeQuery();
			if (rs.next()) {	
				result = createVoFromRs(rs);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "getAgentInventoryForLink");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Adds numRows (negative to lower it) to the link count of each of the given agent
	 * inventory rows, in one batch.
	 */
	public void incrementAgentInvLinksForMultipleInstances(Set<Long> agentInvIds, int numRows) throws SlmException {
		// Adds the same numRows to every id in the set, as one batch of single-row updates. An
		// empty set sends an empty batch.
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_INCREMENT_AGENT_LINKS);
			for (Long agentInvId : agentInvIds) {
				DB2Utility.setInteger(stmt, 1, numRows);
				DB2Utility.setLong(stmt, 2, agentInvId.longValue());
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Single-row form of the link count change. It uses executeUpdate directly, and a negative
	 * numRows lowers the count.
	 */
	public void incrementAgentInvLinksNum(long agentInvId, int numRows) throws SlmException {
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_INCREMENT_AGENT_LINKS);
			DB2Utility.setInteger(stmt, 1, numRows);
			DB2Utility.setLong(stmt, 2, agentInvId);
			stmt.executeUpdate();			
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Get the agent inventory rows of the link's agent and component that have links
	 * and no link of the same scope of the link's kind: type 20 when the link's branch
	 * type is 20, any other type otherwise.
	 *  
	 * @param linkVO - specific link to resolve
	 */
	public List<AgentInventoryVO> getNotSpecificAgentInvRows(LinkDAO.LinkVO linkVO) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		Connection conn = getConnection();
		// The link's branch type chooses which query runs. Type 20 excludes rows that already have
		// a type 20 link; any other type excludes rows that have a link of a type other than 20.
		String query = (linkVO.getBranchType() == 20) ? 
				SQL_GET_NOT_SPECIFIC_MANAGED_AGENT_INVENTORY_ID : 
					SQL_GET_NOT_SPECIFIC_NOT_MANAGED_AGENT_INVENTORY_ID;
				
		// Sized for one entry; the list still grows if more rows match.
		List<AgentInventoryVO> agentInvList = new ArrayList<AgentInventoryVO>(1);
		try {
			stmt = conn.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, linkVO.getAgentId());
			DB2Utility.setLong(stmt, 2, linkVO.getComponentId());
			
			rs = stmt.executeQuery();
			while (rs.next()) {	
				AgentInventoryVO agentInventoryVO = createVoFromRs(rs);
				agentInvList.add(agentInventoryVO);
			}					
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.jdata("getNotSpecificAgentInvRows", "these rows are not resolved by specific links: " + agentInvList);
		return agentInvList;
	}
    
    /**
     * Create value object from current row in the result set
     * Note: The result set must have all columns selected, in the order of ALL.
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    private AgentInventoryVO createVoFromRs(ResultSet rs) throws SQLException {
    	// Column order is presumed as "id, agent_id, customer_id, component_id, signature_id,
		// scan_time, scope_id, scope, links, is_remote, mi_reason"
		int i = 1;  
		// Reads by position from the current row, so the caller must already have moved the cursor
		// onto a row.
		long id =  DB2Utility.getLong(rs, i++);
		long agentId =  DB2Utility.getLong(rs, i++);
		long customerId =  DB2Utility.getLong(rs, i++);
		long componentId =  DB2Utility.getLong(rs, i++);
		long signatureId =  DB2Utility.getLong(rs, i++);
		Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, i++);
		String scopeId =  DB2Utility.getOptString(rs, i++);
		// Spaces around the stored scope id are removed, so equals, hashCode and later scope_id
		// bindings use the bare value.
		if (scopeId != null) 
			scopeId = scopeId.trim();
		String scope =  DB2Utility.getOptString(rs, i++);
		Integer links = DB2Utility.getOptInteger(rs, i++);
		// Passed to a constructor parameter that unboxes into a primitive boolean, so this value
		// must not be null.
		Boolean isRemote = DB2Utility.getBoolean(rs, i++);
		int miReason = DB2Utility.getInteger(rs, i++);
		
		AgentInventoryVO vo = new AgentInventoryVO(
			id, 
			agentId,
			customerId,
			componentId,
			signatureId,
			scanTime,
			scopeId,
			scope,
			links,
			isRemote,
			miReason 
		);
		return vo;
    }

	/**
	 * @see DAO.PersistentVO
	 */
	public static class AgentInventoryVO extends DAO.PersistentVO {
				
		/**
		 * Prints the oid as agentInvId. isRemote and miReason are not printed.
		 */
		@Override
		public String toString() {
			return "(agentInvId=" + oid + ", agentId="+agentId+", customerId="+customerId+", componentId="+componentId+
					", signatureId="+signatureId+
					", scanTime="+DB2Utility.formatDate(scanTime)+
					", scopeId="+scopeId+", scope="+scope+", links="+links+")";
		}

		//id, agent_id, customer_id, component_id, signature_id,
		// scan_time, scope_id, scope, links, 
		// is_remote, mi_reason
		
		private long agentId;
		private long customerId;
		private long componentId;
		private long signatureId;
		private Timestamp scanTime;
		private String scope;
		private String scopeId;
		private Integer links;
		/**
		 * The reason value is bound and read as a plain integer, with no null case.
		 */
		private int miReason;
		/**
		 * Stored in the table as is_remote; the remote finder selects rows where this is 1.
		 */
		private boolean isRemote;
		
		public AgentInventoryVO() {
			super();
		}
		
		/**
		 * Used by createVoFromRs with the columns in table order. The isRemote argument is
		 * unboxed, so a null value would throw a NullPointerException.
		 */
		public AgentInventoryVO(long oid, long agentId, long customerId, long componentId, long signatureId, 
				Timestamp scanTime, String scopeId, String scope, Integer links, Boolean isRemote, int miReason) {
			super();
			this.oid = oid;
			this.agentId = agentId;
			this.customerId = customerId;
			this.componentId = componentId;
			this.signatureId = signatureId;
			this.scanTime = scanTime;
			this.scopeId = scopeId;
			this.scope = scope;
			this.links = links;
			this.isRemote = isRemote;
			this.miReason = miReason;
		}		
		/**
		 * @return Returns the agentId.
		 */
		public long getAgentId() {
			return agentId;
		}
		/**
		 * @return Returns the componentId.
		 */
		public long getComponentId() {
			return componentId;
		}
		/**
		 * @return Returns the signatureId.
		 */
		public long getSignatureId() {
			return signatureId;
		}
		/**
		 * @return Returns the customerId.
		 */
		public long getCustomerId() {
			return customerId;
		}
		/**
		 * @return the links
		 */
		public Integer getLinks() {
			return links;
		}
		/**
		 * @return the scanTime
		 */
		public Timestamp getScanTime() {
			return scanTime;
		}
		/**
		 * @return the scope
		 */
		public String getScope() {
			return scope;
		}
		/**
		 * @return the scopeId
		 */
		public String getScopeId() {
			return scopeId;
		}
		/**
		 * @return the isRemote
		 */
		public boolean isRemote() {
			return isRemote;
		}
		
		/**
		 * @return the miReason
		 */
        public int getMiReason() {
            return miReason;
        }
        /**
         * @param agentId the agentId to set
         */
        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }
        /**
         * @param customerId the customerId to set
         */
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }
        /**
         * @param componentId the componentId to set
         */
        public void setComponentId(long componentId) {
            this.componentId = componentId;
        }
        /**
         * @param signatureId the signatureId to set
         */
        public void setSignatureId(long signatureId) {
            this.signatureId = signatureId;
        }
        /**
         * @param scanTime the scanTime to set
         */
        public void setScanTime(Timestamp scanTime) {
            this.scanTime = scanTime;
        }
        /**
         * @param scope the scope to set
         */
        public void setScope(String scope) {
            this.scope = scope;
        }
        /**
         * @param scopeId the scopeId to set
         */
        public void setScopeId(String scopeId) {
            this.scopeId = scopeId;
        }
        /**
         * @param links the links to set
         */
        public void setLinks(Integer links) {
            this.links = links;
        }
        /**
		 * @param miReason the miReason to set
		 */
        public void setMiReason(int miReason) {
            this.miReason = miReason;
        }        
        /**
         * @param isRemote the isRemote to set
         */
        public void setRemote(boolean isRemote) {
            this.isRemote = isRemote;
        }
		/**
		 * Hashes exactly the fields equals compares: agent, component, customer, remote flag and
		 * scope id. The oid, signature, scan time, scope, links and mi reason are left out, so two
		 * rows that differ only in those fields hash alike.
		 */
		@Override
        public int hashCode() {
        	final int prime = 31;
        	int result = 1;
        	// Folds the 64-bit id into an int by XOR-ing its high half into its low half. For
        	// example, agentId 1 gives 1, and agentId 4294967296 (2 to the 32nd power) also gives
        	// 1.
        	result = prime * result + (int) (agentId ^ (agentId >>> 32));
        	result = prime * result + (int) (componentId ^ (componentId >>> 32));
        	result = prime * result + (int) (customerId ^ (customerId >>> 32));
        	// 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
        	result = prime * result + (isRemote ? 1231 : 1237);
        	result = prime * result + ((scopeId == null) ? 0 : scopeId.hashCode());
        	return result;
        }
		/**
		 * Two VOs are equal when agent, component, customer, remote flag and scope id match.
		 * Different oids do not matter, so two separate rows with the same key count as equal in a
		 * Set.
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
        	// Two null scope ids count as equal here, unlike in SQL, where such rows must be
        	// matched with IS NULL.
        	if (scopeId == null) {
        		if (other.scopeId != null)
        			return false;
        	} else if (!scopeId.equals(other.scopeId))
        		return false;
        	return true;
        }     
	}	
}

/*
 * Reads and writes rows of the adm.link table, each mapped to a LinkVO that ties an agent and a
 * component to a branch, product, customer and optional scope. The overridden hooks doInsert,
 * doLoad and doUpdate serve the inherited persistence calls. doInsert assigns each new oid and
 * then stores report groups in a second batch. Most public finders take a connection from the base
 * class, bind parameters in the order of their SQL, map rows into LinkVO and release the
 * connection in finally, while the counters delegate to sqlCount. Generic links have a null
 * scope_id and specific links a non-null one, and several queries switch between = ? and IS NULL
 * on that basis.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DAO for adm.link, with the nested LinkVO as its value object; both write hooks reject any
 * PersistentVO that is not a LinkVO.
 */
public class LinkDAO extends DAO {

	/**
	 * tableName feeds the insert, update, report-group and delete statements, while the SELECT
	 * constants name adm.link directly, so a table rename has to touch both.
	 */
	protected LinkDAO() {
		super();
		tableName = "adm.link";
	}

	@Override
	protected void doInsert(Connection conn, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		try {
			// One statement is prepared and reused for the whole batch; the placeholder order here
			// must match the setter order below, with id bound last.
			stmt = conn.prepareStatement(
					"INSERT INTO " + tableName + " (agent_id, component_id" +
					", product_id, branch_id, type, scope_id, scope, customer_id" +
					",branch_del,id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"); //$NON-NLS-1$
			// A non-LinkVO anywhere in the list throws before executeBatch, so no row of the list
			// is written, although elements before it have already received an oid.
			for (PersistentVO pVO : pVOs) {
				LinkVO linkVO = null;
				if (pVO instanceof LinkVO) {
					linkVO = (LinkVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				int i = 1;
				DB2Utility.setLong(stmt, i++, linkVO.getAgentId());
				DB2Utility.setLong(stmt, i++, linkVO.getComponentId());
				DB2Utility.setLong(stmt, i++, linkVO.getProductId());
				DB2Utility.setLong(stmt, i++, linkVO.getBranchId());
				DB2Utility.setShort(stmt, i++, linkVO.getBranchType());
				DB2Utility.setOptString(stmt, i++, linkVO.getScopeId());
				DB2Utility.setOptString(stmt, i++, linkVO.getScope());
				DB2Utility.setLong(stmt, i++, linkVO.getCustomerId());
				DB2Utility.setBoolean(stmt, i++, linkVO.isBranchDel());

				// The oid comes from getNextOid before the row is batched, so after a successful
				// insert each LinkVO carries its new id, which setReportGroups and insertLink then
				// read.
				linkVO.oid = getNextOid();
				DB2Utility.setLong(stmt, i++, linkVO.oid);

				stmt.addBatch();
			}
			stmt.executeBatch();
			// Report groups need a second batch of updates because the insert column list has no
			// report_group_id; it must run after executeBatch so that rows with these ids exist.
			setReportGroups(conn, pVOs);
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "insert"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Column positions here drive the numeric indexes in doLoad: scope at 1 through branch_del at
	 * 9, with last_modified at 10.
	 */
	private static final String SQL_LOAD = "SELECT "
			+ "scope, scope_id, component_id, agent_id, type, branch_id, customer_id"
			+ ", product_id, branch_del, last_modified FROM adm.link WHERE id = ?";

	@Override
	protected LinkVO doLoad(Connection conn, long oid) throws SlmException {
		trace.jtrace("load", "(" + oid + ")"); //$NON-NLS-1$
		PreparedStatement stmt = null;
		ResultSet rs = null;
		LinkVO linkVO = null;

		try {
			stmt = conn.prepareStatement(SQL_LOAD);
			stmt.setLong(1, oid);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// The select order equals the LinkVO constructor order after oid, which comes from the
			// parameter; branch_del is read as a short and any nonzero value becomes true.
			linkVO = new LinkVO(oid, DB2Utility.getString(rs, 1), DB2Utility
					.getString(rs, 2), DB2Utility.getLong(rs, 3), DB2Utility
					.getLong(rs, 4), DB2Utility.getShort(rs, 5), DB2Utility
					.getLong(rs, 6), DB2Utility.getLong(rs, 7), DB2Utility
					.getLong(rs, 8),
					((DB2Utility.getShort(rs, 9).shortValue() == 0) ? false
							: true));
			// Only doLoad and the confirmation query fill lastModified; the other finders leave it
			// unset.
			linkVO.lastModified = DB2Utility.getGmtTimestamp(rs, 10);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		trace.jdata("load", "Loaded object " + linkVO); //$NON-NLS-1$ //$NON-NLS-2$
		return linkVO;
	}

	@Override
	protected void doUpdate(Connection conn, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		try {
			// Rewrites every mapped column except report_group_id and last_modified, matching on
			// id; a VO whose oid matches no row changes nothing.
			stmt = conn.prepareStatement("UPDATE "
					+ tableName
					+ " SET "
					+ "agent_id = ?, component_id = ?, product_id = ?, branch_id = ?, type = ?, scope_id = ?, scope = ?, customer_id = ?, branch_del = ? WHERE id = ?"); //$NON-NLS-1$
			for (PersistentVO pVO : pVOs) {
				LinkVO linkVO = null;
				if (pVO instanceof LinkVO) {
					linkVO = (LinkVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				int i = 1;
				DB2Utility.setLong(stmt, i++, linkVO.getAgentId());
				DB2Utility.setLong(stmt, i++, linkVO.getComponentId());
				DB2Utility.setLong(stmt, i++, linkVO.getProductId());
				DB2Utility.setLong(stmt, i++, linkVO.getBranchId());
				DB2Utility.setShort(stmt, i++, linkVO.getBranchType());
				DB2Utility.setOptString(stmt, i++, linkVO.getScopeId());
				DB2Utility.setOptString(stmt, i++, linkVO.getScope());
				DB2Utility.setLong(stmt, i++, linkVO.getCustomerId());
				DB2Utility.setBoolean(stmt, i++, linkVO.isBranchDel());
				// The oid binds the WHERE id placeholder, the tenth parameter.
				DB2Utility.setLong(stmt, i++, linkVO.getOid());

				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "update"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * agent_id is not selected because the caller's agentId is passed straight into each LinkVO;
	 * this shifts component_id to column 4 and type to column 5.
	 */
	private static final String SQL_FIND_BY_AGENT_ID = "SELECT "
			+ "id, scope, scope_id, component_id, type, branch_id, customer_id, product_id, branch_del"
			+ " FROM adm.link WHERE agent_id = ?";

	/**
	 * Only agent_id filters the rows, so links with branch_del true are included too. An agent
	 * with no links gives an empty list, never null.
	 */
	public List<LinkVO> findActiveLinkByAgent(long agentId) throws SlmException {
		trace.debug("findActiveLinkByAgent(" + agentId + ")"); //$NON-NLS-1$
		List<LinkVO> result = new ArrayList<LinkVO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// The connection is released in finally on every path, including SQL errors.
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_ID);
			stmt.setLong(1, agentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				LinkVO linkVO = new LinkVO(DB2Utility.getLong(rs, 1),
						DB2Utility.getString(rs, 2), DB2Utility.getString(rs, 3),
						DB2Utility.getLong(rs, 4), agentId, DB2Utility.getShort(
								rs, 5), DB2Utility.getLong(rs, 6), DB2Utility
								.getLong(rs, 7), DB2Utility.getLong(rs, 8),
						((DB2Utility.getShort(rs, 9).shortValue() == 0) ? false
								: true));
				result.add(linkVO);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findActiveLinkByAgent"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Token inside SQL_FIND_BY_UNIQUE_INDEX that is swapped for either = ? or is null before the
	 * statement is prepared. It holds no regex metacharacters, so replaceAll and replace produce
	 * the same text.
	 */
	private static final String SCOPE_VALUE = "%SCOPE%";

	// Respect the order and definition of this index
	private static final String SQL_FIND_BY_UNIQUE_INDEX = "SELECT "
			+ "id, scope, scope_id, component_id, agent_id, type, branch_id, customer_id"
			+ ", product_id, branch_del"
			+ " FROM "
			+ "adm.link"
			+ " WHERE "
			+ "COMPONENT_ID = ? AND "
			+ "AGENT_ID = ? AND "
			+ "SCOPE_ID "
			+ SCOPE_VALUE
			+ " AND BRANCH_ID = ? AND TYPE = ? ";

	/*
	 * Returns the link matching the unique index, or null if none is found.
	 */
	public LinkVO findActiveLinkByUniqueIndex(long componentId, long agentId,
			String scopeId, long branchId, short type) throws SlmException {
		LinkVO result = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();

		try {
			String sql = SQL_FIND_BY_UNIQUE_INDEX;
			// With a null scopeId, no parameter is bound for scope, so branchId and type move from
			// positions 4 and 5 to positions 3 and 4.
			if (scopeId == null) {
				sql = sql.replaceAll(SCOPE_VALUE, " is null "); //$NON-NLS-1$
			} else {
				sql = sql.replace(SCOPE_VALUE, " = ? "); //$NON-NLS-1$
			}
			stmt = conn.prepareStatement(sql);
			int i = 1;
			DB2Utility.setLong(stmt, i++, componentId);
			DB2Utility.setLong(stmt, i++, agentId);
			if (scopeId != null) {
				DB2Utility.setChar(stmt, i++, scopeId);
			}
			DB2Utility.setLong(stmt, i++, branchId);
			DB2Utility.setShort(stmt, i++, type);
			rs = stmt.executeQuery();
			if (rs.next()) { // Unique index, so unique result expected from DB2
				result = new LinkVO(DB2Utility.getLong(rs, 1), DB2Utility
						.getOptString(rs, 2), DB2Utility.getOptString(rs, 3),
						DB2Utility.getLong(rs, 4), DB2Utility.getLong(rs, 5),
						DB2Utility.getShort(rs, 6), DB2Utility.getLong(rs, 7),
						DB2Utility.getLong(rs, 8), DB2Utility.getLong(rs, 9),
						((DB2Utility.getShort(rs, 10).shortValue() == 0) ? false
								: true));
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findActiveLinkByUniqueIndex"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	// Respect the order and definition of this index
	private static final String SQL_FIND_BY_ID = "SELECT "
			+ "id, scope, scope_id, component_id, agent_id, type, branch_id, customer_id"
			+ ", product_id, branch_del" + " FROM " + "adm.link"
			+ " WHERE  ID = ? ";

	/**
	 * Looks up one link by primary key and returns it, or null when no row has that id.
	 * last_modified is not read.
	 */
	public LinkVO findActiveLinkById(long linkId) throws SlmException {
		LinkVO result = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();

		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_ID);
			int i = 1;
			DB2Utility.setLong(stmt, i++, linkId);
			rs = stmt.executeQuery();
			if (rs.next()) { // Unique index, so unique result expected from DB2
				result = new LinkVO(DB2Utility.getLong(rs, 1), DB2Utility
						.getOptString(rs, 2), DB2Utility.getOptString(rs, 3),
						DB2Utility.getLong(rs, 4), DB2Utility.getLong(rs, 5),
						DB2Utility.getShort(rs, 6), DB2Utility.getLong(rs, 7),
						DB2Utility.getLong(rs, 8), DB2Utility.getLong(rs, 9),
						((DB2Utility.getShort(rs, 10).shortValue() == 0) ? false
								: true));
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findActiveLinkById"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Joins each link to its base_property rows of the link owner type, and confirmed is 1 when
	 * the property type is the user-defined-link type. As an inner join, it returns no link that
	 * has no such property row and returns a link once per matching row.
	 */
	private static final String SQL_FIND_BY_AGENT_ID_WITH_CHECKING_CONFIRMATION = new StringBuilder()
		.append("SELECT ")
		.append("\tl.id, ")
		.append("\tl.scope, ")
		.append("\tl.scope_id, ")
		.append("\tl.component_id, ")
		.append("\tl.type, ")
		.append("\tl.branch_id, ")
		.append("\tl.customer_id, ")
		.append("\tl.product_id, ")
		.append("\tl.branch_del, ")
		.append("\tl.last_modified, ")
		.append("   CASE ")
		.append("\t\tWHEN bp.type = ").append(BasePropertyDAO.TYPE_USER_DEFINED_LINK).append(" THEN 1 ")
		.append("\t\tELSE 0 ")
		.append("   END AS confirmed ")
		.append("FROM ")
		.append("\tadm.link l ")
		.append("INNER JOIN ")
		.append("\tadm.base_property bp ")
		.append("ON ")
		.append("\t\tbp.owner_type = ").append(BasePropertyDAO.OWNER_TYPE_LINK).append(" ")
		.append("\tAND\tbp.owner_id = l.id ")
		.append("WHERE ")
		.append("\tl.agent_id = ?")
		.toString();
	
	/**
	 * Same mapping as findActiveLinkByAgent, plus lastModified from column 10 and confirmed from
	 * column 11; with no rows the list is empty.
	 */
	public List<LinkVO> findActiveLinkByAgentWithCheckingConfirmation(long agentId) throws SlmException {
		trace.debug("findActiveLinkByAgentWithCheckingConfirmation(" + agentId + ")");
		List<LinkVO> result = new ArrayList<LinkVO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_ID_WITH_CHECKING_CONFIRMATION);
			stmt.setLong(1, agentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				LinkVO linkVO = new LinkVO(
						DB2Utility.getLong(rs, 1),
						DB2Utility.getString(rs, 2),
						DB2Utility.getString(rs, 3),
						DB2Utility.getLong(rs, 4),
						agentId,
						DB2Utility.getShort(rs, 5),
						DB2Utility.getLong(rs, 6),
						DB2Utility.getLong(rs, 7),
						DB2Utility.getLong(rs, 8),
						((DB2Utility.getShort(rs, 9).shortValue() == 0) ? false : true));
				linkVO.lastModified = DB2Utility.getGmtTimestamp(rs, 10);
				linkVO.confirmed = DB2Utility.getBoolean(rs, 11);
				result.add(linkVO);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findActiveLinkByAgentWithCheckingConfirmation");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Reads the oid from the VO after insert and records a base property for it under the user
	 * name. The link row is written first, so a failure in insertLinkProperty surfaces after the
	 * link insert has already run.
	 */
	public long insertLink(LinkVO linkVO, String userName) throws SlmException {
		insert(linkVO);
		long id = linkVO.getOid();

		BasePropertyDAO bpDAO = DAOFactory.getBasePropertyDAO();
		bpDAO.insertLinkProperty(id, userName);

		return id;
	}

	// Respect the order and definition of this index
	private static final String SQL_FIND_BY_AGENT_BRANCH_SCOPE = "SELECT id FROM "
			+ "adm.link"
			+ " WHERE agent_id = ? "
			+ "  AND branch_id = ? "
			+ "  AND scope_id = ? ";

	/**
	 * Selects links for one inventory row (agent_inv.id) whose agent and component match it,
	 * excluding type 20. A link qualifies when its scope_id equals the inventory scope, or when it
	 * is generic and either the inventory has no scope or no non-20 link exists for that agent,
	 * component and scope. Example: for inventory scope X, a specific link on X is returned alone;
	 * with no such link, the generic links are returned.
	 */
	private static final String SQL_GET_APPLIABLE_NOT_MANAGED_LINKS_BY_AGENT_ID = "SELECT adm.link.id, adm.link.scope, adm.link.scope_id, adm.link.component_id, adm.link.agent_id, adm.link.type, adm.link.branch_id, adm.link.customer_id, adm.link.product_id, adm.link.branch_del FROM adm.link INNER JOIN adm.agent_inv   " +
			"ON (adm.link.agent_id = adm.agent_inv.agent_id " +
			" AND adm.link.component_id = adm.agent_inv.component_id) "+
			" WHERE adm.agent_inv.id = ? " +
			"   AND adm.link.type <> "+20  +
			"   AND ( adm.link.scope_id = adm.agent_inv.scope_id "+
			"     OR ( adm.link.scope_id IS NULL "+
			"          AND ( adm.agent_inv.scope_id IS NULL "+
			"                OR NOT EXISTS (SELECT 1 FROM adm.link link2 "+
			"                               WHERE link2.agent_id = adm.agent_inv.agent_id "+
			"                                 AND link2.component_id = adm.agent_inv.component_id "+
			"                                 AND link2.scope_id = adm.agent_inv.scope_id "+
                       "                                AND link2.type <> "+20 + " "+
			"                         ) "+
			"             ) "+
			"       ) "+
			"      )";


	/**
	 * Same query restricted to type 20, both in the outer filter and in the NOT EXISTS check, so
	 * only a specific managed link hides the generic managed links.
	 */
	private static final String SQL_GET_APPLIABLE_MANAGED_LINKS_BY_AGENT_ID = "SELECT adm.link.id, adm.link.scope, adm.link.scope_id, adm.link.component_id, adm.link.agent_id, adm.link.type, adm.link.branch_id, adm.link.customer_id, adm.link.product_id, adm.link.branch_del FROM adm.link INNER JOIN adm.agent_inv   " +
	"ON (adm.link.agent_id = adm.agent_inv.agent_id " +
	" AND adm.link.component_id = adm.agent_inv.component_id) "+
	" WHERE adm.agent_inv.id = ? " +
	"   AND adm.link.type = "+20  +
	"   AND ( adm.link.scope_id = adm.agent_inv.scope_id "+
	"     OR ( adm.link.scope_id IS NULL "+
	"          AND ( adm.agent_inv.scope_id IS NULL "+
	"                OR NOT EXISTS (SELECT 1 FROM adm.link link2 "+
	"                               WHERE link2.agent_id = adm.agent_inv.agent_id "+
	"                                 AND link2.component_id = adm.agent_inv.component_id "+
	"                                 AND link2.scope_id = adm.agent_inv.scope_id "+
"                                AND link2.type = "+20 + " "+
	"                         ) "+
	"             ) "+
	"       ) "+
	"      )";
	
	
	/**
	 * Get all valid links currently matching an Agent. 
	 * A specific link (scope_id is not null) has precedence over a generic one.
	 * 
	 * @param agentInvId agent inventory id to check
	 * @param branchType to return normal link or managed link (20)
	 * @return the valid links
	 * @throws SlmException in case problem 
	 * 
	 */
	public List<LinkVO> getValidLinks(long agentInvId, short branchType) throws SlmException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		String sqlString; 
		// Only 20 selects the managed query; every other branchType selects the non-managed one.
		if(branchType == 20) 
			 sqlString = SQL_GET_APPLIABLE_MANAGED_LINKS_BY_AGENT_ID; 
		else 
			 sqlString = SQL_GET_APPLIABLE_NOT_MANAGED_LINKS_BY_AGENT_ID;
		
		List <LinkVO> linkList = new ArrayList<LinkVO>(1);
		
		try {
			stmt = conn.prepareStatement(sqlString);
			DB2Utility.setLong(stmt, 1, agentInvId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int i = 1;
				// A running index reads the columns in SELECT order, which is also the constructor
				// order.
				LinkVO linkVO = new LinkVO(
						DB2Utility.getLong(rs, i++),
						DB2Utility.getString(rs, i++),
						DB2Utility.getString(rs, i++),
						DB2Utility.getLong(rs, i++),
						DB2Utility.getLong(rs, i++),
						DB2Utility.getShort(rs, i++),
						DB2Utility.getLong(rs, i++),
						DB2Utility.getLong(rs, i++),
						DB2Utility.getLong(rs, i++),
						((DB2Utility.getShort(rs, i++).shortValue() == 0) ? false : true));
				linkList.add(linkVO);
			 }
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getValidLinks"); //$NON-NLS-1$
               throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.jdata("getValidLinks", "for the agent_inv " + agentInvId + ", valid links are: " + linkList);
		return linkList;
	}
	
	/**
	 * Returns the id of the link with the same agent, branch and scope, or null
	 *  
	 * @param linkVO VO to use (for searching WHERE clause)
	 * @throws SlmException exception raised 
	 */
	public Long getLinkId(LinkVO linkVO) throws SlmException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Long linkId = null;
		Connection conn = getConnection();

		try {
			String query = SQL_FIND_BY_AGENT_BRANCH_SCOPE;
			if (linkVO.getScopeId() == null) {
				// The scope comparison is rewritten before prepare, so with a null scope only two
				// parameters are bound.
				query = query.replace("scope_id = ?", "scope_id IS NULL"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			stmt = conn.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, linkVO.getAgentId());
			DB2Utility.setLong(stmt, 2, linkVO.getBranchId());
			// scope_id is compared with "=", or with IS NULL for a generic link, and the lookup
			// does not use component_id or type. The first matching row wins.
			if (linkVO.getScopeId() != null) {
				DB2Utility.setOptString(stmt, 3, linkVO.getScopeId());
			}
			rs = stmt.executeQuery();
			if (rs.next()) { 
				// With no matching row, linkId stays null.
				linkId = DB2Utility.getOptLong(rs, 1);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getLinkId"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.jdata("getLinkId", "LinkId = " + linkId);
		return linkId;
	}
	
	// Respect the order and definition of this index
	private static final String SQL_FIND_BY_AGENT_COMPONENT_BRANCH_TYPE = 
		"SELECT "
		+ "\t\tid FROM "
		+ "\t\tadm.link WHERE "
		+ "\t\t\tagent_id = ? "
		+ "\t\tAND\tcomponent_id = ?   "
		+ "\tAND branch_id = ?   "
		+ "\tAND type = ? ";

	/**
	 * Returns the id of the specified link if it exists already : for the same agent_id, component_id, (branch_id), type (and scopeId if not null)
	 * 
	 * @return linkId if found, otherwise null
	 * @throws SlmException
	 */
	/**
	 * Like getLinkId(long, long, String, long, short), for the link of one report group.
	 */
	public Long getLinkId(long componentId, long agentId, String scopeId, long branchId, short type,
			long reportGroupId) throws SlmException {
		// Same lookup as the five-argument getLinkId, with report_group_id bound at position 5
		// before the optional scope at 6. A link whose report_group_id is NULL never matches,
		// since = against NULL is not true in SQL.
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = SQL_FIND_BY_AGENT_COMPONENT_BRANCH_TYPE + " AND report_group_id = ?"
					+ (scopeId == null ? " AND scope_id IS NULL" : " AND scope_id = ?");
			stmt = conn.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, agentId);
			DB2Utility.setLong(stmt, 2, componentId);
			DB2Utility.setLong(stmt, 3, branchId);
			DB2Utility.setShort(stmt, 4, type);
			DB2Utility.setLong(stmt, 5, reportGroupId);
			if (scopeId != null) {
				DB2Utility.setChar(stmt, 6, scopeId);
			}
			rs = stmt.executeQuery();
			// Returning inside try still runs finally, which closes the result set and statement
			// and releases the connection.
			return rs.next() ? Long.valueOf(DB2Utility.getLong(rs, 1)) : null;
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getLinkId"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Adds scope_id IS NULL for a generic link or scope_id = ? otherwise, binds agent, component,
	 * branch and type in that order, and returns null when no row matches.
	 */
	public Long getLinkId(long componentId, long agentId, String scopeId, long branchId, short type) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Long linkId = null;

		try {
			
			String query = SQL_FIND_BY_AGENT_COMPONENT_BRANCH_TYPE;
			if (scopeId == null) {
				query += " AND scope_id IS NULL";
			} else {
				query += " AND scope_id = ?";
			}
			stmt = conn.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, agentId);
			DB2Utility.setLong(stmt, 2, componentId);
			DB2Utility.setLong(stmt, 3, branchId);
			DB2Utility.setShort(stmt, 4, type);
			if (scopeId != null) {
				DB2Utility.setChar(stmt, 5, scopeId);
			}
			rs = stmt.executeQuery();
			
			if (rs.next()) { // Unique index, so unique result expected from DB2
				linkId = DB2Utility.getLong(rs, 1);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "getLinkId"); //$NON-NLS-1$
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return linkId;
	}
	
	/**
	 * The functional definition of a simplified link : <br>
	 * is not referring to any of these entitlements 
	 * when such matching entitlements (customer_id, product_id) are present in the current database.
	 * 
	 * In other words a simplified link is a link that is referring to
	 * All entitlements having same component in current DB 
	 * 
	 * simplified link = 
	 * is not referring to any current entitlement for that product/branch
	 */
	private static final String SQL_CHECK_LINK_IS_COMPLEX =
		"SELECT " +
		"\tL.id FROM " +
		"\tadm.branch B INNER JOIN " +
		"\tadm.link L ON " +
		"\t\tB.component_id = L.component_id " +
		"   AND B.deleted = 0 " +
		"   AND B.type IN (10, 11) " +
		"   AND B.id <> L.branch_id LEFT OUTER JOIN " +
		"\tadm.entitlement E ON " +
		"\t\tB.product_id = E.product_id " +
		"   AND E.customer_id = L.customer_id WHERE " +
		"   \tL.id = ? " +
		"\tAND (E.inv_status <> 0 OR E.inv_status IS NULL) ";

	/**
	 * Managed links (type 20) return false with no query. Otherwise the SQL finds the link when
	 * any other undeleted branch of type 10 or 11 for its component has a product with no
	 * entitlement for the link's customer, or with an entitlement whose inv_status is not 0. The
	 * result is the negation of sqlCheck on that query, bound with the link oid.
	 */
	public boolean isSimplified(LinkVO linkVO) throws SlmException {
		trace.jdebug("isSimplified", "linkId="+linkVO.getOid());
		
		/* managed link is by definition not simplified at all */
		if(linkVO.getBranchType() == 20) 
			return false;
		
		long [] oids = new long[1] ; 
		oids[0] = linkVO.getOid();

		return !sqlCheck(SQL_CHECK_LINK_IS_COMPLEX, oids, null, null);
	}
	
	
	// Respect the order and definition of this index
	private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT = 
		"SELECT COUNT(id) " +
		"FROM adm.link " +
		"WHERE agent_id = ? " +
		"  AND component_id = ? " +
		"  AND scope_id IS NOT NULL " +
		"  AND branch_del = 0"	;  
	
	/**
	 * Counts specific links (non-null scope_id) whose branch_del is 0, for this agent and
	 * component.
	 */
	public int countSpecificLinkByAgentComponent(long agentId, long componentId) throws SlmException {
		trace.jtrace("countSpecificLinkByAgentComponent",
				"agentId=" + agentId + ", componentId=" + componentId);

		// The array order matches the placeholder order of the query: agent_id first, then
		// component_id.
		long [] oids = new long[2] ; 
		oids[0] = agentId;
		oids[1] = componentId;

		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT, oids, null, null);
	}

	// Respect the order and definition of this index
	private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_SCOPE = 
		"SELECT COUNT(id) " +
		"FROM adm.link " +
		"WHERE agent_id = ? " +
		"  AND component_id = ? " +
        "  AND scope_id = ? " +
		"  AND branch_del = 0"	;  
	
	/**
	 * The scope goes in the string array alongside the two ids. scope_id is compared with =, so
	 * this counts the specific links of one scope.
	 */
	public int countSpecificLinkByAgentComponentScopeId(long agentId, long componentId, String scopeId) throws SlmException {
		trace.jtrace("countSpecificLinkByAgentComponent",
				"agentId=" + agentId + ", componentId=" + componentId + ", scopeId=" + scopeId);

		long [] oids = new long[2] ; 
		oids[0] = agentId;
		oids[1] = componentId;
		String [] scopes = new String[1] ; 
		scopes[0] = scopeId;

		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_SCOPE, oids, scopes, null);
	}

	// Respect the order and definition of this index
	private static final String SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_PRODUCT = 
		"SELECT COUNT(id) " +
		"FROM adm.link " +
		"WHERE agent_id = ? " +
		"  AND component_id = ? " +
		"  AND product_id = ? " +
		"  AND scope_id IS NOT NULL " +
		"  AND branch_del = 0"	;  
	
	/**
	 * Like countSpecificLinkByAgentComponent, narrowed to one product; the third array element
	 * lines up with the product_id placeholder.
	 */
	public int countSpecificLinkByAgentComponentProduct(long agentId, long componentId, long productId) throws SlmException {
		trace.jtrace("countSpecificLinkByAgentComponentProduct",
				"agtId=" + agentId + ",cmpId=" + componentId + ",prdId=" + productId);

		long [] oids = new long[3] ; 
		oids[0] = agentId;
		oids[1] = componentId;
		oids[2] = productId;

		return sqlCount(SQL_COUNT_SPECIFIC_BY_AGENT_COMPONENT_PRODUCT, oids, null, null);
	}

	// Respect the order and definition of this index
	private static final String SQL_COUNT_GENERIC_BY_AGENT_COMPONENT = 
		"SELECT COUNT(id) " +
		"FROM adm.link " +
		"WHERE agent_id = ? " +
		"  AND component_id = ? " +
		"  AND scope_id IS NULL " +
		"  AND branch_del = 0"	;  
	
	/**
	 * Counts generic links (null scope_id) with branch_del 0, for the agent and component.
	 */
	public int countGenericLinkByAgentComponent(long agentId, long componentId) throws SlmException {
		trace.jtrace("countGenericLinkByAgentComponent",
				"agentId=" + agentId + ", componentId=" + componentId);

		long [] oids = new long[2] ; 
		oids[0] = agentId;
		oids[1] = componentId;

		return sqlCount(SQL_COUNT_GENERIC_BY_AGENT_COMPONENT, oids, null, null);
	}
	
	// Respect the order and definition of this index
	private static final String SQL_COUNT_GENERIC_BY_AGENT_COMPONENT_PRODUCT = 
		"SELECT COUNT(id) " +
		"FROM adm.link " +
		"WHERE agent_id = ? " +
		"  AND component_id = ? " +
		"  AND product_id = ? " +
		"  AND scope_id IS NULL " +
		"  AND branch_del = 0"	;  
	
	/**
	 * Generic-link count narrowed to one product; the array order is agent, component, product, as
	 * in the query.
	 */
	public int countGenericLinkByAgentComponentProduct(long agentId, long componentId, long productId) throws SlmException {
		trace.jtrace("countGenericLinkByAgentComponentProduct",
				"agtId=" + agentId + ",cmpId=" + componentId + ",prdId=" + productId);

		long [] oids = new long[3] ; 
		oids[0] = agentId;
		oids[1] = componentId;
		oids[2] = productId;

		return sqlCount(SQL_COUNT_GENERIC_BY_AGENT_COMPONENT_PRODUCT, oids, null, null);
	}
	
	/**
	 * Stores the report group of the inserted links that carry one.
	 */
	private void setReportGroups(Connection conn, List<PersistentVO> pVOs) throws SQLException {
		PreparedStatement stmt = null;
		try {
			for (PersistentVO pVO : pVOs) {
				LinkVO linkVO = (LinkVO) pVO;
				if (linkVO.getReportGroupId() != null) {
					if (stmt == null) {
						stmt = conn.prepareStatement("UPDATE " + tableName + " SET report_group_id = ? WHERE id = ?");
					}
					DB2Utility.setLong(stmt, 1, linkVO.getReportGroupId().longValue());
					DB2Utility.setLong(stmt, 2, linkVO.getOid());
					stmt.addBatch();
				}
			}
			if (stmt != null) {
				stmt.executeBatch();
			}
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Deletes the links with the given ids.
	 */
	public void deleteByIds(Set<Long> linkIds) throws SlmException {
		// An empty set returns before any connection is taken.
		if (linkIds.isEmpty()) {
			return;
		}
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		String ids = null;
		try {
			// The ids go into a session table on this connection and the delete selects from it,
			// so the statement text does not grow with the size of the set.
			ids = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, linkIds);
			stmt = conn.prepareStatement("DELETE FROM " + tableName + " WHERE id IN (SELECT id FROM " + ids + ")");
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			// The session table is dropped on the same connection that created it, after the
			// statement is closed and before the connection is released.
			DAOUtil.dropSessionTableByName(conn, ids);
			releaseConnection(conn);
		}
	}

	/**
	 * Value object for one adm.link row. confirmed and reportGroupId are neither constructor
	 * arguments nor part of toString. confirmed is filled only by
	 * findActiveLinkByAgentWithCheckingConfirmation, and reportGroupId only through
	 * setReportGroupId, which takes a primitive, so once set it cannot go back to null.
	 */
	public static class LinkVO extends PersistentVO {
		private String 	scope;
		private String 	scopeId;
		private long 	componentId;
		private long 	agentId;
		private short 	branchType;
		private long 	branchId;
		private long 	customerId;
		private long 	productId;
		private boolean branchDel;
		private boolean confirmed;
		private Long 	reportGroupId;

		public LinkVO(Long oid, String scope, String scopeId, long componentId,
				long agentId, short type, long branchId, long customerId,
				long productId, boolean branchDel) {
			super();
			// A null oid leaves the inherited oid unchanged, which suits a new VO that doInsert
			// will number.
			if (oid != null) {
				super.oid = oid.longValue();
			}
			this.scope = scope;
			this.scopeId = scopeId;
			this.componentId = componentId;
			this.agentId = agentId;
			this.branchType = type;
			this.branchId = branchId;
			this.customerId = customerId;
			this.productId = productId;
			this.branchDel = branchDel;
		}

		@Override
		public String toString() {
			return "LinkVO oid=" + oid + " scope=" + scope + " scopeId="
					+ scopeId + " componentId=" + componentId + " agentId="
					+ agentId + " branchType=" + branchType + " branchId="
					+ branchId + " customerId=" + customerId + " productId="
					+ productId + " branchDel=" + branchDel;
		}

		public long getAgentId() {
			return agentId;
		}

		public boolean isBranchDel() {
			return branchDel;
		}

		public long getBranchId() {
			return branchId;
		}

		public short getBranchType() {
			return branchType;
		}

		public long getComponentId() {
			return componentId;
		}

		public long getCustomerId() {
			return customerId;
		}

		public long getProductId() {
			return productId;
		}

		/**
		 * @return SCOPE field
		 */
		public String getScope() {
			return scope;
		}

		public String getScopeId() {
			return scopeId;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public void setCustomerId(long customerId) {
			this.customerId = customerId;
		}

		public void setBranchType(short branchType) {
			this.branchType = branchType;
		}

		public void setBranchId(long branchId) {
			this.branchId = branchId;
		}

		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		public void setProductId(long productId) {
			this.productId = productId;
		}

		public boolean isConfirmed() {
			return confirmed;
		}

		public void setConfirmed(boolean confirmed) {
			this.confirmed = confirmed;
		}

		/**
		 * The report group of the link; null when not set, and then insert leaves the column to
		 * the database.
		 */
		public Long getReportGroupId() {
			return reportGroupId;
		}
		public void setReportGroupId(long reportGroupId) {
			this.reportGroupId = Long.valueOf(reportGroupId);
		}
		public void setBranchDel(boolean branchDel) {
			this.branchDel = branchDel;
		}

	}

}

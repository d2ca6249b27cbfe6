package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class NodeDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

	/** List of attributes to be specified when executing SELECT */
	private static final String TABLE_ATTRIB = "node1.id, node1.tag, node1.platform, " + "node1.name, node1.hash, node1.hardware_model, "
			+ "node1.hardware_manufacturer, node1.hardware_type, node1.location, " + "node1.description, node1.plugin_time, node1.customer_id, "
			+ "node1.last_modified, node1.last_managed_update," + "node1.vm_manager_id ";

	/** List of attributes to be specified when executing SELECT */
	private static final String TABLE_ATTRIB_WITH_CREATION_TIME = "node1.id, node1.tag, node1.platform, " + "node1.name, node1.hash, node1.hardware_model, "
			+ "node1.hardware_manufacturer, node1.hardware_type, node1.location, " + "node1.description, node1.plugin_time, "
			+ "node1.creation_time, node1.customer_id, " + "node1.last_modified, node1.last_managed_update," + "node1.vm_manager_id ";

	/** List of attributes with the name of the table to be specified when executing SELECT */
	private static final String TABLE_ATTRIB_WITH_TABLE_NAME = "adm.node.id, adm.node.tag, adm.node.platform, " + "adm.node.name, adm.node.hash, adm.node.hardware_model, "
			+ "adm.node.hardware_manufacturer, adm.node.hardware_type, adm.node.location, " + "adm.node.description, adm.node.plugin_time, adm.node.customer_id, "
			+ "adm.node.last_modified, adm.node.last_managed_update, " + "adm.node.vm_manager_id ";

	/** SELECT SQL statement */
	private static final String SQL_SELECT = "SELECT " + TABLE_ATTRIB + "FROM " + "adm.node" + " node1 ";

	private static final String SQL_SELECT_WITH_CREATION_TIME = "SELECT " + TABLE_ATTRIB_WITH_CREATION_TIME + "FROM " + "adm.node" + " node1 ";

	/** Condition to be used with {@link #SQL_SELECT} to load object based on its ID: */
	private static final String SQL_LOAD_COND = "WHERE id = ?";

	/** INSERT SQL statement */
	private static final String SQL_INSERT = "INSERT INTO " + "adm.node" + " (tag, platform, name" + ", hash, hardware_manufacturer, "
			+ "hardware_model, hardware_type, location" + ", description, plugin_time, creation_time" + ", customer_id, vm_manager_id, id" + ") "
			+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + ", ?, ?, ?, ?" + ")";

	/** UPDATE SQL statement */
	private static final String SQL_UPDATE = "UPDATE " + "adm.node" + " SET tag = ?, platform = ?, name = ?, hash = ?, "
			+ "hardware_manufacturer = ?, hardware_model = ?, hardware_type = ?, location = ?" + ", description = ?, plugin_time = ?" + ", customer_id = ?, vm_manager_id = ? "
			+ "WHERE id = ?";

	/** UPDATE SQL statement */
	private static final String SQL_UPDATE_STANDALONE = "UPDATE " + "adm.node" + " SET tag = ?, platform = ?, " + "name = ?, hash = ?, "
			+ "hardware_manufacturer = ?, hardware_model = ?, hardware_type = ?, location = ?, " + "description = ?, plugin_time = ?" + ", creation_time = ?, customer_id = ?"
			+ ", vm_manager_id = ? " + "WHERE id = ?";

	/** INSERT_EDI SQL statement */
	private static final String SQL_INSERT_EDI = "INSERT INTO " + "adm.node" + " (id, tag, platform, "
			+ "name, hash, location, " + "description, customer_id, hardware_manufacturer, " + "hardware_model, hardware_type, creation_time" + ") "
			+ "VALUES (?, ?, ?, " + "?, ?, ?, " + " ?, ?, ?, " + "?, ?, ?" + ")";

	/** UPDATE_EDI SQL statement */
	private static final String SQL_UPDATE_EDI = "UPDATE " + "adm.node" + " SET tag = ?, platform = ?, " + "location = ?, description = ?, hardware_model = ? "
			+ "WHERE id = ?";

	/** SQL statement to find all (if any) nodes attached to cluster at given time. */
	private static final String SQL_FIND_ALL_ATTACHED_TO_CLUSTER_AT_GIVEN_TIME = "SELECT " + TABLE_ATTRIB + "FROM " + "adm.node" + " node1 " + "JOIN "
			+ "adm.node_clust_rel" + " rel ON rel.node_id = node1.id " + "WHERE rel.cluster_id = ? AND " + "? BETWEEN rel.start_time AND rel.end_time";

	/** Load Edi according selection criteria: NAME */
	private static final String SQL_LOAD_EDI_COND = "WHERE name = ? ";

	private static final String SQL_LOAD_EDI_MANUFACTURER_COND = " AND hardware_manufacturer = ? ";

	private static final String SQL_LOAD_EDI_MANUFACTURER_NULL_COND = " AND hardware_manufacturer is null ";

	private static final String SQL_LOAD_EDI_TYPE_COND = " AND hardware_type = ? ";

	private static final String SQL_LOAD_EDI_TYPE_NULL_COND = " AND hardware_type is null ";

	/** Load nodes according selection criteria: CUSTOMER_OID */
	private static final String SQL_FIND_BY_CUSTOMER_ID_COND = "WHERE customer_id = ?";

	/** Load node according selection criteria: NODE_HASH */
	private static final String SQL_FIND_BY_HASH_COND = "WHERE hash = ?";

	/** Load node according selection criteria: NODE_NAME only */
	private static final String SQL_FIND_BY_NAME_COND = "WHERE name = ?";

	/** Load node according selection criteria: NODE_NAME prefering this one from same agent */
	private static final String SQL_FIND_BY_NAME_AGENT = "SELECT " + TABLE_ATTRIB_WITH_TABLE_NAME + "FROM " + "adm.node" + ", " + "adm.agent"
			+ " WHERE " + "adm.node" + ".id = " + "adm.agent" + ".node_id" + " AND " + "adm.agent" + ".id = ?" + " AND " + "adm.node" + ".name = ? ";

	/** Load node according selection criteria: NODE_NAME prefering the node with the lowest id among those with this name */
	private static final String SQL_FIND_LOWER_BY_NAME = "SELECT " + TABLE_ATTRIB + "FROM " + "adm.node" + " node1 WHERE id = " + "   (SELECT MIN(id) "
			+ "    FROM " + "adm.node" + " node2 " + "    WHERE node2." + "name" + " = ?)";

	/** SQL statement to FIND the processor type id assigned to a node */
	private static final String SQL_FIND_PROCESSOR_ID = "SELECT  " + "processor_type_id" + "  FROM " + "adm.server_coretype_rel" + "  WHERE  " + "node_id"
			+ " = ?";

	/** SQL statement to FIND ALL nodes with last_managed_update less than specified param */
	private static final String SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN = "SELECT " + TABLE_ATTRIB + "FROM " + "adm.node" + " node1 WHERE " + "node1.last_managed_update"
			+ " < ?";

	/** SQL statement to UPDATE node with last_managed_update */
	private static final String SQL_UPDATE_LAST_MANAGED_UPDATE = "UPDATE " + "adm.node" + " SET " + "last_managed_update" + " = ? WHERE " + "id" + " = ?";

	/** Update all relations between this node and any cluster. */
	private static final String SQL_DETACH_FROM_CLUSTER = "UPDATE " + "adm.node_clust_rel" + " SET " + "end_time" + " = ? WHERE "
			+ "node_id" + " = ? AND " + "start_time" + " <= ? AND " + "end_time" + " >= ?";

	public static final String INCOMPLETE = "TLM_VM_";

	public NodeDAO() {
		super();

		tableName = "adm.node";
	}

	@Override
	protected void doInsert(Connection conn, List<PersistentVO> vos) throws SlmException {
		NodeVO vo = null;
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_INSERT);
			for (Iterator<PersistentVO> i = vos.iterator(); i.hasNext();) {

				/* Get VO to be inserted */
				PersistentVO pvo = i.next();
				if (pvo instanceof NodeVO) {
					vo = (NodeVO) pvo;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// Assign new oid if not yet assigned
				if (!pvo.isPersistent()) {
					// A VO that already has an oid keeps it, so its row is inserted under that id.
					pvo.oid = getNextOid();
				}

				/* Prepare SQL statement parameters */
				int params = 1;
				DB2Utility.setString(stmt, params++, vo.tag);
				DB2Utility.setOptString(stmt, params++, vo.platform);
				DB2Utility.setString(stmt, params++, vo.name);
				DB2Utility.setString(stmt, params++, vo.hash);
				DB2Utility.setOptString(stmt, params++, vo.hardwareManufacturer);
				DB2Utility.setOptString(stmt, params++, vo.hardwareModel);
				DB2Utility.setOptString(stmt, params++, vo.hardwareType);
				DB2Utility.setOptString(stmt, params++, vo.location);
				DB2Utility.setOptString(stmt, params++, vo.description);
				DB2Utility.setDateTime(stmt, params++, vo.pluginTime);
				DB2Utility.setDateTime(stmt, params++, vo.creationTime);
				DB2Utility.setLong(stmt, params++, vo.customerOid);
				// vm_manager_id is optional and may be bound as null, while customer_id is always
				// bound as a plain long.
				DB2Utility.setOptLong(stmt, params++, vo.vmManagerId);
				// id is the last placeholder in SQL_INSERT, after vm_manager_id; the binds follow
				// the INSERT column list, not the SELECT order.
				DB2Utility.setLong(stmt, params++, vo.oid);

				/* Execute INSERT SQL query and remember last modified time */
				stmt.execute();

				// last_modified is read back from the database after each row, so the VO holds the
				// stored value.
				vo.lastModified = getDbLastModified(vo, conn);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	@Override
	protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException {
		NodeVO vo = null;
		PreparedStatement stmt = null;
		PreparedStatement stmt_standalone = null;
		PreparedStatement stmt_update;
		try {
			// Both statements are prepared once and reused for every VO in the list; each VO uses
			// one of them, and both are closed in finally.
			stmt = conn.prepareStatement(SQL_UPDATE);
			stmt_standalone = conn.prepareStatement(SQL_UPDATE_STANDALONE);
			for (Iterator<PersistentVO> i = vos.iterator(); i.hasNext();) {
				/* Get VO to be updated */
				PersistentVO pvo = i.next();
				if (pvo instanceof NodeVO) {
					vo = (NodeVO) pvo;
				} else {
					throw objectTypeIncorrectSlmException();
				}

				// Assign new oid if not yet assigned
				if (!pvo.isPersistent()) {
					pvo.oid = getNextOid();
				}

				/* Also update creation_time only when it is set */
				if (vo.creationTime == null) {
					// A null creationTime selects SQL_UPDATE, which leaves the stored
					// creation_time as it is rather than overwriting it with null.
					stmt_update = stmt;
				} else {
					stmt_update = stmt_standalone;
				}

				/* Prepare SQL statement parameters */
				int params = 1;
				DB2Utility.setString(stmt_update, params++, vo.tag);
				DB2Utility.setOptString(stmt_update, params++, vo.platform);
				DB2Utility.setString(stmt_update, params++, vo.name);
				DB2Utility.setString(stmt_update, params++, vo.hash);
				DB2Utility.setOptString(stmt_update, params++, vo.hardwareManufacturer);
				DB2Utility.setOptString(stmt_update, params++, vo.hardwareModel);
				DB2Utility.setOptString(stmt_update, params++, vo.hardwareType);
				DB2Utility.setOptString(stmt_update, params++, vo.location);
				DB2Utility.setOptString(stmt_update, params++, vo.description);
				DB2Utility.setDateTime(stmt_update, params++, vo.pluginTime);
				// SQL_UPDATE_STANDALONE has one more placeholder, creation_time, between
				// plugin_time and customer_id. This bind therefore shifts customer_id,
				// vm_manager_id and id up by one: id is parameter 13 in SQL_UPDATE and 14 in the
				// standalone statement.
				if (stmt_update == stmt_standalone) {
					DB2Utility.setDateTime(stmt_update, params++, vo.creationTime);
				}
				DB2Utility.setLong(stmt_update, params++, vo.customerOid);
				DB2Utility.setOptLong(stmt_update, params++, vo.vmManagerId);
				DB2Utility.setLong(stmt_update, params++, vo.oid);

				/* Execute UPDATE SQL query and remember last modified time */
				stmt_update.execute();

				// last_modified is read back after each row, as in doInsert.
				vo.lastModified = getDbLastModified(vo, conn);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt_standalone);
			DB2Utility.close(stmt);
		}
	}

	@Override
	protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
		trace.jtrace("doLoad", "(" + oid + ")");
		NodeVO vo = (NodeVO) loadVO(SQL_SELECT + SQL_LOAD_COND, Long.valueOf(oid));
		trace.jdata("doLoad", "Loaded object " + (vo == null ? "object not found with this id" : vo.toString()));
		// Returns null when no node has this oid.
		return vo;
	}

	private NodeVO loadNodeVO(PreparedStatement stmt, boolean extendedData) throws SlmException {
		ResultSet rs = null;
		NodeVO vo = null;
		try {
			rs = stmt.executeQuery();
			// Only the first row is read. Further rows are ignored, and null is returned when
			// there is none.
			if (rs.next()) {
				vo = createVOFromResultSet(rs, extendedData);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
		}
		return vo;
	}

	private List<NodeVO> loadNodeVOs(PreparedStatement stmt) throws SlmException {
		ResultSet rs = null;
		List<NodeVO> vos = new ArrayList<>();
		try {
			rs = stmt.executeQuery();
			while (rs.next()) {
				vos.add(createVOFromResultSet(rs, false));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
		}
		return vos;
	}

	public List<NodeVO> loadEdi(NodeVO vo) throws SlmException {
		trace.jtrace("loadEdi", "nodeVO: " + vo.toString());

		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		List<NodeVO> resultVOs = new ArrayList<>();
		// A null manufacturer or type is matched with IS NULL, since "= ?" bound to null matches
		// no row in SQL. The number of placeholders therefore depends on which fields are null,
		// and the binds below repeat the same null checks. Change one without the other and the
		// parameter indexes no longer line up. name is always parameter 1.
		String query = SQL_SELECT + SQL_LOAD_EDI_COND + (vo.hardwareManufacturer == null ? SQL_LOAD_EDI_MANUFACTURER_NULL_COND : SQL_LOAD_EDI_MANUFACTURER_COND)
				+ (vo.hardwareType == null ? SQL_LOAD_EDI_TYPE_NULL_COND : SQL_LOAD_EDI_TYPE_COND);

		try {
			int where = 1;
			pstmt = conn.prepareStatement(query);
			DB2Utility.setString(pstmt, where++, vo.name);
			if (vo.hardwareManufacturer != null) {
				DB2Utility.setString(pstmt, where++, vo.hardwareManufacturer);
			}
			if (vo.hardwareType != null) {
				DB2Utility.setString(pstmt, where++, vo.hardwareType);
			}

			// loadNodeVOs reads with extendedData false, matching the SQL_SELECT column list used
			// here.
			resultVOs = loadNodeVOs(pstmt);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}

		return resultVOs;
	}

	/**
	 * Changes only tag, platform, location, description and hardware_model of the row with vo.oid.
	 * name, hash, customer, hardware type, manufacturer and the time columns are left as they are.
	 */
	public void updateEdi(NodeVO vo) throws SlmException {
		trace.jtrace("updateEdi", "nodeVO: " + vo.toString());
		Connection conn = getConnection();
		PreparedStatement stmt = null;

		try {
			stmt = conn.prepareStatement(SQL_UPDATE_EDI);
			int params = 1;
			DB2Utility.setString(stmt, params++, vo.tag);
			DB2Utility.setOptString(stmt, params++, vo.platform);
			DB2Utility.setOptString(stmt, params++, vo.location);
			DB2Utility.setOptString(stmt, params++, vo.description);
			DB2Utility.setOptString(stmt, params++, vo.hardwareModel);
			DB2Utility.setLong(stmt, params++, vo.oid);

			stmt.execute();

			vo.lastModified = getDbLastModified(vo, conn);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Writes only the columns in SQL_INSERT_EDI. plugin_time, vm_manager_id and
	 * last_managed_update are not written, so they get whatever the table definition gives them.
	 */
	public void insertEdi(NodeVO vo) throws SlmException {

		trace.jtrace("insertEdi", "nodeVO: " + vo.toString());
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_INSERT_EDI);
			// Always draws a new oid, overwriting any oid the VO already carried.
			vo.setOid(getNextOid());

			int param = 1;
			DB2Utility.setLong(stmt, param++, vo.oid);
			DB2Utility.setString(stmt, param++, vo.tag);
			DB2Utility.setOptString(stmt, param++, vo.platform);
			DB2Utility.setString(stmt, param++, vo.name);
			DB2Utility.setString(stmt, param++, vo.hash);
			DB2Utility.setOptString(stmt, param++, vo.location);
			DB2Utility.setOptString(stmt, param++, vo.description);
			DB2Utility.setLong(stmt, param++, vo.customerOid);
			DB2Utility.setOptString(stmt, param++, vo.hardwareManufacturer);
			DB2Utility.setOptString(stmt, param++, vo.hardwareModel);
			DB2Utility.setOptString(stmt, param++, vo.hardwareType);
			DB2Utility.setDateTime(stmt, param++, vo.creationTime);

			stmt.execute();

			vo.lastModified = getDbLastModified(vo, conn);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

	}

	public void insertNodeStaticId(long staticOid, NodeVO vo) throws SlmException {
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_INSERT);

			/* Prepare SQL statement parameters */
			int params = 1;
			DB2Utility.setString(stmt, params++, vo.tag);
			DB2Utility.setOptString(stmt, params++, vo.platform);
			DB2Utility.setString(stmt, params++, vo.name);
			DB2Utility.setString(stmt, params++, vo.hash);
			DB2Utility.setOptString(stmt, params++, vo.hardwareManufacturer);
			DB2Utility.setOptString(stmt, params++, vo.hardwareModel);
			DB2Utility.setOptString(stmt, params++, vo.hardwareType);
			DB2Utility.setOptString(stmt, params++, vo.location);
			DB2Utility.setOptString(stmt, params++, vo.description);
			DB2Utility.setDateTime(stmt, params++, vo.pluginTime);
			DB2Utility.setDateTime(stmt, params++, vo.creationTime);
			DB2Utility.setLong(stmt, params++, vo.customerOid);
			DB2Utility.setOptLong(stmt, params++, vo.vmManagerId);
			// The row id is the caller's staticOid, not one from getNextOid, and vo.oid is not
			// changed to it.
			DB2Utility.setLong(stmt, params++, staticOid);

			/* Execute INSERT SQL query and remember last modified time */
			stmt.execute();

			// Taken from the local clock, whereas the other write paths read last_modified back
			// from the database.
			vo.lastModified = new Timestamp(System.currentTimeMillis());
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(conn);
			DB2Utility.close(stmt);
		}

	}

	/**
	 * Returns a list of nodes that belongs to the specified customer.
	 */
	public List<NodeVO> findByCustomer(long customerOid) throws SlmException {
		trace.jtrace("findByCustomer", "(customerOid=" + customerOid + ")");
		return loadMultipleVO(SQL_SELECT + SQL_FIND_BY_CUSTOMER_ID_COND, NodeVO.class, Long.valueOf(customerOid));
	}

	/**
	 * Returns node based on the nodeHash, including its creation time.
	 */
	public NodeVO findByHash(String nodeHash) throws SlmException {
		trace.jtrace("findByHash", "(nodeHash=" + nodeHash + ")");
		NodeVO nodeVO = null;
		PreparedStatement pstmt = null;
		String query = SQL_SELECT_WITH_CREATION_TIME + SQL_FIND_BY_HASH_COND;

		Connection conn = getConnection();
		try {
			pstmt = conn.prepareStatement(query);
			DB2Utility.setString(pstmt, 1, nodeHash);
			// SQL_SELECT_WITH_CREATION_TIME includes creation_time, so extendedData must be true
			// here.
			nodeVO = loadNodeVO(pstmt, true);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}

		trace.jdata("findByHash", "nodeVO: " + (nodeVO == null ? "node not found with this nodeHash" : nodeVO.toString()));
		return nodeVO;
	}

	/**
	 * Returns true if node based on the nodeHash exists.
	 */
	public boolean checkExistenceByHash(String nodeHash) throws SlmException {
		trace.jtrace("checkExistenceByHash", "(nodeHash=" + nodeHash + ")");
		boolean isNodeExist = false;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String query = SQL_SELECT + SQL_FIND_BY_HASH_COND;
		try {
			pstmt = conn.prepareStatement(query);
			DB2Utility.setString(pstmt, 1, nodeHash);
			rs = pstmt.executeQuery();
			// Only whether a row exists matters; no column is read.
			if (rs.next()) {
				isNodeExist = true;
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}
		trace.jdata("checkExistenceByHash", "node exists = " + isNodeExist);
		return isNodeExist;
	}

	/**
	 * Returns true if node based on the nodeName exists.
	 */
	public boolean checkExistenceByName(String nodeName) throws SlmException {
		trace.jtrace("checkExistenceByName", "(nodeName=" + nodeName + ")");
		boolean isNodeExist = false;
		Connection conn = getConnection();
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		String query = SQL_SELECT + SQL_FIND_BY_NAME_COND;
		try {
			pstmt = conn.prepareStatement(query);
			DB2Utility.setString(pstmt, 1, nodeName);
			rs = pstmt.executeQuery();
			// Only whether a row exists matters; names need not be unique, and any match counts.
			if (rs.next()) {
				isNodeExist = true;
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}
		trace.jdata("checkExistenceByName", "node exists = " + isNodeExist);
		return isNodeExist;
	}

	/**
	 * Returns node based on the nodeName, preferring the node attached to the given agent.
	 */
	public NodeVO findByNamePrefferingSameAgent(String nodeName, long agentOid) throws SlmException {
		trace.jtrace("findByNamePrefferingSameAgent", "(nodeName=" + nodeName + "agentId=" + agentOid + ")");
		NodeVO nodeVO = null;
		PreparedStatement pstmt = null;
		Connection conn = getConnection();
		try {
			/* First, try to find the node belonging to this host/agent combination */
			pstmt = conn.prepareStatement(SQL_FIND_BY_NAME_AGENT);
			DB2Utility.setLong(pstmt, 1, agentOid);
			DB2Utility.setString(pstmt, 2, nodeName);
			nodeVO = loadNodeVO(pstmt, false);
			// The first statement is closed before pstmt is reassigned, so it is not left open
			// when the fallback prepares a second one.
			DB2Utility.close(pstmt);
			/* Otherwise take the node with this name that has the lowest id */
			if (nodeVO == null) {
				pstmt = conn.prepareStatement(SQL_FIND_LOWER_BY_NAME);
				DB2Utility.setString(pstmt, 1, nodeName);
				nodeVO = loadNodeVO(pstmt, false);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}
		trace.jdata("findByNamePrefferingSameAgent", "nodeVO: " + (nodeVO == null ? "node not found with this nodeName and agentID" : nodeVO.toString()));
		return nodeVO;
	}

	public Long findProcessorId(long nodeId) throws SlmException {
		Long processorId = null;
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(SQL_FIND_PROCESSOR_ID);

			int param = 1;
			DB2Utility.setLong(pstmt, param++, nodeId);

			rs = pstmt.executeQuery();

			// Only the first row is used; null is returned when there is no row or the column is
			// null.
			if (rs.next()) {
				processorId = DB2Utility.getOptLong(rs, 1);
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
			releaseConnection(conn);
		}

		return processorId;
	}

	public List<NodeVO> findAllAttachedToCluster(long clusterId, long time) throws SlmException {
		// BETWEEN includes both ends, so a relation that starts or ends exactly at time still
		// counts as attached.
		return loadMultipleVO(SQL_FIND_ALL_ATTACHED_TO_CLUSTER_AT_GIVEN_TIME, NodeVO.class, Long.valueOf(clusterId), new Timestamp(time));
	}

	/**
	 * Without a node group the seed itself is the key. Otherwise the key is source, group and seed
	 * joined with "|": seed "s1", source "src", group "g1" gives "src|g1|s1". A null source
	 * becomes the text "null" through string concatenation.
	 */
	public static String calculateNodeKey(String seed, String source, String nodeGroup, String nodeFunction) {
		if (nodeGroup == null) {
			return seed;
		}
		return source + "|" + nodeGroup + "|" + seed;
	}

	/** Finds all node information that apply to the given query */
	public List<NodeVO> findAllWithLastManagedUpdateLessThan(Date lastManagedUpdate) throws SlmException {
		// The comparison is a strict "<", so a node whose last_managed_update equals the given
		// instant is not returned. A null last_managed_update never compares as less, so such rows
		// are not returned either.
		return loadMultipleVO(SQL_FIND_ALL_LAST_MANAGED_UPDATE_LESS_THEN, NodeVO.class, new Timestamp(lastManagedUpdate.getTime()));
	}

	/** Updates last_managed_update field in node table */
	public int updateLastManagedUpdate(long nodeOid, Date now) throws SlmException {
		// Returns the updated row count, 0 when no node has this oid.
		return executeUpdate(SQL_UPDATE_LAST_MANAGED_UPDATE, new Timestamp(now.getTime()), nodeOid);
	}

	/** Marks all previous relations between this node and cluster as finished */
	public int detachFromCluster(long nodeOid, Date now) throws SlmException {
		Timestamp ts = new Timestamp(now.getTime());
		// The same instant is bound three times. It becomes the new end_time and also selects only
		// relations with start_time <= now <= end_time, that is, those open at that moment.
		// Returns the number of relations closed, 0 when the node is in no cluster at that time.
		return executeUpdate(SQL_DETACH_FROM_CLUSTER, ts, nodeOid, ts, ts);
	}

	/** Retrieves information of single object and return it as VO */
	@Override
	protected NodeVO createVOFromResultSet(ResultSet rs) throws SQLException {
		// Reads the column list without creation_time.
		return createVOFromResultSet(rs, false);
	}

	/**
	 * Columns are read by position, so this order must match the SELECT list. With extendedData
	 * false that is TABLE_ATTRIB, or TABLE_ATTRIB_WITH_TABLE_NAME, which has the same order. With
	 * extendedData true it is TABLE_ATTRIB_WITH_CREATION_TIME. Passing true for a query without
	 * creation_time, or false for one with it, shifts every later column by one.
	 */
	protected NodeVO createVOFromResultSet(ResultSet rs, boolean extendedData) throws SQLException {

		/* Collect variables */
		NodeVO nodeVO = new NodeVO();
		int params = 1;
		nodeVO.oid = DB2Utility.getLong(rs, params++);
		nodeVO.tag = DB2Utility.getString(rs, params++);
		nodeVO.platform = DB2Utility.getOptString(rs, params++);
		nodeVO.name = DB2Utility.getString(rs, params++);
		nodeVO.hash = DB2Utility.getChar(rs, params++);
		// The SELECT lists hardware_model before hardware_manufacturer, the reverse of the INSERT
		// and UPDATE column order, so these two reads must stay in this order.
		nodeVO.hardwareModel = DB2Utility.getOptString(rs, params++);
		nodeVO.hardwareManufacturer = DB2Utility.getOptString(rs, params++);
		nodeVO.hardwareType = DB2Utility.getOptString(rs, params++);
		nodeVO.location = DB2Utility.getOptString(rs, params++);
		nodeVO.description = DB2Utility.getOptString(rs, params++);
		nodeVO.pluginTime = DB2Utility.getDateTime(rs, params++);
		// creation_time sits between plugin_time and customer_id in the extended list, so it is
		// read only here; otherwise creationTime stays null.
		if (extendedData) {
			nodeVO.creationTime = DB2Utility.getDateTime(rs, params++);
		}
		nodeVO.customerOid = DB2Utility.getLong(rs, params++);
		nodeVO.lastModified = DB2Utility.getGmtTimestamp(rs, params++);

		// last_managed_update may be null; it stays null instead of becoming a Date.
		Timestamp timestamp = DB2Utility.getOptGmtTimestamp(rs, params++);
		nodeVO.lastManagedUpdate = timestamp == null ? null : new Date(timestamp.getTime());
		nodeVO.vmManagerId = DB2Utility.getOptLong(rs, params++);
		return nodeVO;
	}

	/**
	 * Holds one adm.node row. A new instance starts with pluginTime set to TimeManager.getDate()
	 * and creationTime null. agentName and agentId are not read or written by any statement in
	 * NodeDAO.
	 */
	public static class NodeVO extends PersistentVO {
		static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

		/** Supplied by plugin: Alphanumeric short name for this node */
		private String tag;
		private String platform;
		/** Supplied by plugin: Unique node name as read from the system */
		private String name;
		/** Supplied by plugin: Node Hash calculated by the plugin */
		private String hash;
		/** Supplied by plugin: Location of this node */
		private String location;
		/** Supplied by plugin: Human readable node description */
		private String description;
		/** Updates node timestamp in update(). Inserts node timestamp in insert() */
		private Date pluginTime = TimeManager.getDate();
		/** Supplied by plugin: used only during plugin update */
		private Date creationTime = null;
		/** OID of the customer that owns this node. */
		private long customerOid;
		/** Supplied by plugin: Hardware model */
		private String hardwareModel;
		/** Supplied by plugin: Hardware type */
		private String hardwareType;
		/** Supplied by plugin: Hardware manufacturer */
		private String hardwareManufacturer;

		private String agentName;

		private Date lastManagedUpdate;

		/** This is not part of node data, just additional info */
		private long agentId;

		private Long vmManagerId;

		public void setAgentName(String agentName) {
			this.agentName = agentName;
		}

		public String getAgentName() {
			return agentName;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public long getAgentId() {
			return agentId;
		}

		public void setOid(long oid) {
			this.oid = oid;
		}

		/**
		 * @return the customer OID
		 */
		public long getCustomerOid() {
			return customerOid;
		}

		/**
		 * @param customerOid
		 *            the customer OID to set
		 */
		public void setCustomerOid(long customerOid) {
			this.customerOid = customerOid;
		}

		/**
		 * @return the description
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * @return the hardwareManufacturer
		 */
		public String getHardwareManufacturer() {
			return hardwareManufacturer;
		}

		/**
		 * @param hardwareManufacturer
		 *            the hardwareManufacturer to set
		 */
		public void setHardwareManufacturer(String hardwareManufacturer) {
			this.hardwareManufacturer = hardwareManufacturer;
		}

		/**
		 * @return the hardwareModel
		 */
		public String getHardwareModel() {
			return hardwareModel;
		}

		/**
		 * @param hardwareModel
		 *            the hardwareModel to set
		 */
		public void setHardwareModel(String hardwareModel) {
			this.hardwareModel = hardwareModel;
		}

		/**
		 * @return the hardwareType
		 */
		public String getHardwareType() {
			return hardwareType;
		}

		/**
		 * @param hardwareType
		 *            the hardwareType to set
		 */
		public void setHardwareType(String hardwareType) {
			this.hardwareType = hardwareType;
		}

		/**
		 * @return the hash
		 */
		public String getHash() {
			return hash;
		}

		/**
		 * @param hash
		 *            the hash to set
		 */
		public void setHash(String hash) {
			this.hash = hash;
		}

		/**
		 * @return the location
		 */
		public String getLocation() {
			return location;
		}

		/**
		 * @param location
		 *            the location to set
		 */
		public void setLocation(String location) {
			this.location = location;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @return the platform
		 */
		public String getPlatform() {
			return platform;
		}

		/**
		 * @param platform
		 *            the platform to set
		 */
		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public Date getPluginTime() {
			return pluginTime;
		}

		public void setPluginTime(Date pluginTime) {
			this.pluginTime = pluginTime;
		}

		public Date getCreationTime() {
			return creationTime;
		}

		/**
		 * A non-null creationTime makes doUpdate also write creation_time.
		 */
		public void setCreationTime(Date creationTime) {
			this.creationTime = creationTime;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public Date getLastManagedUpdate() {
			return lastManagedUpdate;
		}

		public void setLastManagedUpdate(Date lastManagedUpdate) {
			this.lastManagedUpdate = lastManagedUpdate;
		}

		public Long getVmManagerId() {
			return vmManagerId;
		}

		public void setVmManagerId(Long vmManagerId) {
			this.vmManagerId = vmManagerId;
		}

		@Override
		public String toString() {
			return "Node (" + oid + "): " + "tag=" + tag + ", " + "platform=" + platform + ", " + "name=" + name + ", " + "hash=" + hash + ", " + "pluginTime=" + DB2Utility.formatDate(pluginTime) + ", "
					+ "creationTime=" + (creationTime != null ? DB2Utility.formatDate(creationTime) : "null") + ", " + "customerOid=" + customerOid + ", " + "hardwareManufacturer="
					+ hardwareManufacturer + ", " + "hardwareModel=" + hardwareModel + ", " + "hardwareType=" + hardwareType + ", " + "vmManagerId=" + vmManagerId;
		}
	}

}

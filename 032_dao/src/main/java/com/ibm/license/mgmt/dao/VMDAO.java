package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VMDAO extends DAO {
	
	public static final short NO_MOBILITY = 0;
	public static final short SOURCE_EXCLUDED = 1;
	public static final short TARGET_EXCLUDED = 2;
	
	/** A query to distinct all stored UUIDs (identifiers) of currently managed VVMs */
	private static final String SELECT_DISTINCT_UUID_SET = "SELECT DISTINCT(UUID) FROM ADM.VIRTUAL_VM_UUID";

	/**
	 * createVoFromRs reads these columns by position 1 to 9, so reordering them breaks every
	 * loader. last_modified (10) is selected but never mapped.
	 */
	private static final String ALL = "vm.id, vm.layer_name, vm.layer_hash, vm.node_id, vm.vm_parent_id, vm.type, vm.depth, " +
			"vm.charged_id, vm.layer_hash_by_agent, vm.last_modified ";

	private static final String SQL_LOAD = "SELECT vm.id, vm.layer_name, vm.layer_hash, vm.node_id, vm.vm_parent_id, vm.type, vm.depth, " +
			"vm.charged_id, vm.layer_hash_by_agent, vm.last_modified " +
			"FROM adm.vm vm WHERE id = ?";
	

	/**
	 * Parameters 1 to 8 follow the same column order as SQL_UPDATE, and id is parameter 9 in both,
	 * so insertOrUpdate can bind either statement with the same positions.
	 */
	private static final String SQL_INSERT = 
			"INSERT INTO adm.vm (layer_name, layer_hash, node_id, vm_parent_id, type, depth, charged_id, layer_hash_by_agent, id ) VALUES " +
			"(?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	
	private static final String SQL_UPDATE =
		"UPDATE adm.vm SET layer_name = ?, layer_hash = ?, node_id = ?, vm_parent_id = ?, type = ?, depth = ?, charged_id = ?, " +
		"layer_hash_by_agent = ? " +
		"WHERE id = ?";
	
	private static final String SQL_LOAD_VM_BY_AGT_ID = 
		"SELECT " +ALL +
		"FROM adm.agt_vm_rel rel, adm.vm vm " +
		"WHERE rel.vm_id = vm.id " +
		"AND rel.agent_id = ? " + 
		"AND rel.end_time = ?";

	/**
	 * Find only layers whose relation to the agent is valid at the given time
	 * (implicit inner join on the agt_vm_rel table)
	 */
	private static final String SQL_FIND_VM_FOR_GIVEN_TIME_AND_AGENT = 
		"SELECT " +ALL +
		"FROM adm.agt_vm_rel rel, adm.vm vm " +
		"WHERE rel.vm_id = vm.id " +
		"AND rel.agent_id = ? " +
		"AND ? BETWEEN rel.start_time AND rel.end_time ";

	/**
	 * The recursion starts from the layers whose node_id matches and climbs through vm_parent_id,
	 * so parent layers hosted on other nodes are included. UNION ALL can reach a shared parent
	 * more than once, and the final DISTINCT removes those repeats.
	 */
	private static final String SQL_LOAD_ALL_BY_NODE_ID = 
		"WITH temptab(id,layer_name, layer_hash, node_id, vm_parent_id, charged_id, type," +
													"depth, layer_hash_by_agent, last_modified )" +
				" AS (" +
			"\t\t\tSELECT " +
			"\troot.id, " +
			"\t\t\t\t \troot.layer_name," +
			"\t\t\t\t\troot.layer_hash," +
			"\t\t\t\t\troot.node_id," +
			"\t\t\t\t\troot.vm_parent_id," +
			"\t\t\t\t\troot.charged_id," +
			"\t\t\t\t\troot.type," +
			"\t\t\t\t\troot.depth," +
			"\t\t\t\t\troot.layer_hash_by_agent, " +
			"\t\t\t\t\troot.last_modified " +
			"\tFROM adm.vm root " +
			"\tWHERE root.node_id = ? " +
			"\tUNION ALL " +
			"\tSELECT " +
			"\tsub.id, " +
			"\t\t\t\t\tsub.layer_name, " +
			"\t\t\t\t\tsub.layer_hash, " +
			"\t\t\t\t\tsub.node_id, " +
			"\t\t\t\t\tsub.vm_parent_id, " +
			"\t\t\t\t\tsub.charged_id, " +
			"\t\t\t\t\tsub.type, " +
			"\t\t\t\t\tsub.depth, " +
			"\t\t\t\t\tsub.layer_hash_by_agent, " +
			"\t\t\t\t\tsub.last_modified " +
			"\tFROM adm.vm sub, temptab super " +
			"\tWHERE sub.id = super.vm_parent_id" +
			" ) " +
			"SELECT DISTINCT "+ ALL +
			"FROM temptab vm";

	private static final String SQL_FIND_BY_HASHES =
		"SELECT " + ALL +
		"FROM adm.vm vm " +
		"WHERE vm.layer_hash IN ";
	
	
	private static final String SQL_FIND_BY_HASH =
		"SELECT " + ALL +
		"FROM adm.vm vm " +
		"WHERE vm.layer_hash = ? ";

	/**
	 * Returns the direct children of the layer with the given hash, found by joining each child to
	 * its parent row.
	 */
	private static final String SQL_FIND_CHILDREN_BY_HASHES =
		"SELECT " + ALL +
		"FROM adm.vm AS vm " +
		"INNER JOIN adm.vm AS vm2 ON vm.vm_parent_id = vm2.id " +
		"WHERE vm2.layer_hash = ? ";
	
	private static final String SQL_FIND_BY_LAYER_NAME =
		"SELECT " + ALL +
		"FROM adm.vm vm " +
		"JOIN adm.agt_vm_rel agt_vm ON agt_vm.vm_id = vm.id " +
		"JOIN adm.agent agent ON agent.id = agt_vm.agent_id " +
		"WHERE vm.layer_name = ? " +
		"AND agt_vm.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE " +
		"AND agt_vm.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE ";	
	
	private static final String SQL_FIND_BY_AGENT_LAYER_HASH_AGENT_ID =
		"SELECT " + ALL +
		"FROM adm.vm vm " +
		"JOIN adm.agt_vm_rel agt_vm ON agt_vm.vm_id = vm.id " +
		"JOIN adm.agent agent ON agent.id = agt_vm.agent_id " +
		"JOIN adm.node node ON node.id = agent.node_id " +
		"WHERE vm.layer_hash_by_agent = ? " +
		"AND agt_vm.agent_id = ? " +
		"AND agt_vm.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE " +
		"AND agt_vm.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE ";
	
	/**
	 * The recursion starts from the layers related to the agent at the given time and climbs up
	 * the parent chain. DISTINCT merges ancestors shared by several roots. Results come back
	 * ordered by depth.
	 */
	private static final String SQL_FIND_HIERARCHY_FOR_AGENT = 
		"WITH temptab(id, " +
			"layer_name, " +
			"layer_hash, node_id, " +
			"vm_parent_id, " +
			"charged_id, type, depth, " +
			"layer_hash_by_agent, " +
			"last_modified ) " +
			"AS ( " +
				"SELECT  root.id, root.layer_name,root.layer_hash,root.node_id,root.vm_parent_id," +
				"root.charged_id,root.type,root.depth,root.layer_hash_by_agent, root.last_modified " +
      			"FROM adm.vm root " +
				"JOIN adm.agt_vm_rel rel ON rel.vm_id = root.id " +
				"WHERE rel.agent_id = ? " +
				"AND ? BETWEEN rel.start_time AND rel.end_time " +
				"UNION ALL " +
				"SELECT  sub.id, sub.layer_name, sub.layer_hash, sub.node_id, " +
				"sub.vm_parent_id, sub.charged_id, " +
				"sub.type, " +
				"sub.depth, sub.layer_hash_by_agent, sub.last_modified " +
				"FROM adm.vm sub, temptab super " +
				"WHERE sub.id = super.vm_parent_id ) " +
		"SELECT DISTINCT "+ ALL +
		"FROM temptab vm " + 
		"ORDER BY vm.depth";


	/**
	 * No last-modified handling is done here. createVoFromRs never maps last_modified either.
	 */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}
	
	/**
	 * Sets the table for the base DAO.
	 */
	protected VMDAO() {
		tableName = "adm.vm";
	}

	/**
	 * @return set of UUIDs of current running virtual machines
	 */
	public Set<String> findAllCurrentVirtualUUIDsSet() throws SlmException {
		// Each UUID appears once in the result because the query is DISTINCT and a set is used.
		trace.entry("findAllCurrentVirtualUUIDsSet");
		
		Set<String> result = new HashSet<String>();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.prepareStatement(SELECT_DISTINCT_UUID_SET);
			rs = stmt.executeQuery();
			while (rs.next()) {
				result.add(DB2Utility.getOptString(rs, 1));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		trace.jlog("findAllCurrentVirtualUUIDsSet", 
				(new StringBuilder()).append("Total of ").append(result.size()).append(" unique UUIDs were found").toString());
		return result;
	}
	
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOList) throws SlmException {
		insertOrUpdate(con, pVOList, SQL_INSERT);
		
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOList) throws SlmException {
		insertOrUpdate(con, pVOList, SQL_UPDATE);
	}
	
	/**
	 * Executes a SELECT statement.
	 * @param oid	the OID of the VM layer to load
	 * @return the VMVO object corresponding to the OID of the VM layer to load
	 */
	@Override
	protected VMVO doLoad(Connection conn, long oid) throws SlmException {
		trace.jtrace("load", ("(" + oid +")"));
		// This placeholder is always replaced by the row read below.
		VMVO vmvo = new VMVO();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.prepareStatement(SQL_LOAD);
			stmt.setLong(1, oid);
			rs=stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			vmvo = createVoFromRs(rs);

		} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
		}	finally {
				DB2Utility.close(rs);
				DB2Utility.close(stmt);	
		}

		trace.jdata("load", ("Loaded object " + vmvo));
		return vmvo;
	}
	
	/**
	 * Executes a SELECT statement to find a VM based on its hash
	 * @param layerHash the hash of the VM layer to find
	 * @return the first VM layer with the given hash, or null if there is none
	 */
	public VMVO findByHash(String layerHash) throws SlmException {
		trace.debug("findByHashes(List<String> hashes)");
		VMVO result = null;

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_HASH);
			DB2Utility.setString(stmt, 1, layerHash);
			rs = stmt.executeQuery();
			// Several layers may share a hash. Without ORDER BY, which one is returned is not
			// fixed.
			if(rs.next())
			{
				result = createVoFromRs(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Executes a SELECT statement to find VMS based on their hash
	 * @param hashes a list of all VM hashes to fetch
	 * @return the list of VM layers having one of the given hashes
	 */
	public List<VMVO> findByHashes(List<String> hashes) throws SlmException {
		trace.debug("findByHashes(List<String> hashes)");
		List<VMVO> result = new ArrayList<VMVO>();

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// hashes must be non-empty; see createInStatement.
			String findQuery = createInStatement(hashes, SQL_FIND_BY_HASHES);
			stmt = conn.prepareStatement(findQuery);
			// Markers are numbered from 1 in list order, matching the order createInStatement
			// emitted them.
			for (int i = 0; i < hashes.size(); i++) {
				DB2Utility.setString(stmt, i + 1, hashes.get(i));
			}

			rs = stmt.executeQuery();
			while (rs.next()) {
				VMVO vo = createVoFromRs(rs);
				result.add(vo);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Executes a SELECT statement to find the child of the VM with the given hash,
	 * then recursively the children of that child.
	 * @param layerHash the hash of the VM whose children must be fetched
	 * @return the list of descendant VM layers
	 */

	public List<VMVO> findChildrenByHashes(String layerHash) throws SlmException {
		trace.debug("findChildrenByHashes(String layerHash)");
		List<VMVO> result = new ArrayList<VMVO>();

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.prepareStatement(SQL_FIND_CHILDREN_BY_HASHES);
			DB2Utility.setString(stmt,1,layerHash);

			rs = stmt.executeQuery();
			// Only the first child found is followed at each level, so the result is a single
			// chain. Each recursive call takes its own connection while this one is still held.
			if (rs.next()) {
				VMVO vo = createVoFromRs(rs);
				result.add(vo);
				List<VMVO> children = findChildrenByHashes(vo.getLayerHash());
				if(children != null && children.size() > 0)
				{
					result.addAll(children);
				}

			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Executes a SELECT statement to find the VM on which the agent
	 * is currently running.
	 * @param agentOid the agent OID   
	 * @return the VM layer, or null if there is none
	 */
	public VMVO getVMByAgentId( long agentOid) throws SlmException {
		
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		VMVO vo = null;

		try {
			stmt = conn.prepareStatement(SQL_LOAD_VM_BY_AGT_ID);
			DB2Utility.setLong(stmt, 1, agentOid);
			// Only a relation whose end_time equals the maximum timestamp counts as current.
			// Closed relations carry a real end time and are not matched.
			DB2Utility.setGmtTimestamp(stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
			rs = stmt.executeQuery();
			if(rs.next())
			{
				vo = createVoFromRs(rs);
				trace.jdata("getLayerHashByAgentId", ("Load VM layer with name: " + " hash: " + vo.layerHash));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return vo;
	}
	
	/**
	 * Executes a SELECT statement to find the VM on which the agent
	 * was running at the given date.
	 * @param agentOid the agent OID   
	 * @param date the date at which to fetch the relation between Agent and VM Layers
	 * @return the VM layer, or null if there is none
	 */
	public VMVO getVMByScanTimeForGivenAgent( long agentOid, Date date) throws SlmException {
		
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		VMVO vo = null;

		try {
			stmt = conn.prepareStatement(SQL_FIND_VM_FOR_GIVEN_TIME_AND_AGENT);
			DB2Utility.setLong(stmt, 1, agentOid);
			DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(date.getTime()));
			rs = stmt.executeQuery();
			// BETWEEN includes both ends, so at the exact instant one relation ends and the next
			// starts, both match. Only the first row is used.
			if(rs.next())
			{
				vo = createVoFromRs(rs);
				trace.jdata("getLayerHashByAgentId", ("Load VM layer with name: " + " hash: " + vo.layerHash));
				
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return vo;
	}
	
	/**
	 * Executes a SELECT statement to load the VM layers of the given node
	 * together with all their parent layers.
	 * @param nodeId the node OID
	 * @return a map with the layer hash as key and the corresponding VMVO as value
	 */
	public Map<String, VMVO> loadExistentHierarchy(long nodeId) throws SlmException  {

		Connection conn = getConnection();
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		Map<String, VMVO> map = new HashMap<String, VMVO>();

		try {
			ps = conn.prepareStatement(SQL_LOAD_ALL_BY_NODE_ID);
			DB2Utility.setLong(ps, 1, nodeId);
			resultSet = ps.executeQuery();
			while (resultSet.next()) {
				VMVO layer = createVoFromRs(resultSet);
				trace.jdata("loadExistentHierarchy", ("Load VM layer with name: " + layer.getLayerName() + " hash: " + layer.getLayerHash()));
				// Keyed by hash: two layers with the same hash keep only the last one read.
				// loadExistentHierarchyUpdateMode keys by oid instead and keeps both.
				map.put(layer.getLayerHash(), layer);
			}
		} catch (SQLException e) {
			trace.jlog("loadExistentHierarchy()", ("Exception occured: " + e.toString()) );
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(ps);
			releaseConnection(conn);
		}
		return map;


	}
	
	/**
	 * Executes a SELECT statement to load all VM previously running
	 * on this node
	 * @param nodeId
	 * @return a map with the key being the VM OID and the value
	 * the corresponding VMVO
	 * @throws SlmException is anything goes wrong with the DB2 queries
	 */
	public Map<Long, VMVO> loadExistentHierarchyUpdateMode( long nodeId ) throws SlmException {
		trace.debug("loadExistentHierarchyUpdateMode("+nodeId+")");
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try 
		{
			Map<Long, VMVO> map = new HashMap<Long, VMVO>();
			stmt = conn.prepareStatement(SQL_LOAD_ALL_BY_NODE_ID );
			DB2Utility.setLong(stmt, 1, nodeId );
			rs = stmt.executeQuery();
			while(rs.next())
			{
				VMVO layer = createVoFromRs(rs);
				trace.jdata("loadExistentHierarchyUpdateMode", ("Load VM layer with name: " + layer.getLayerName() + " hash: " + layer.getLayerHash()));
				map.put(layer.getOid(), layer);
			}
			// Returned inside try so the finally block still closes the statement and releases the
			// connection.
			return map;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}
	
	/**
	 * Executes a SELECT statement to find all VM layers that were 
	 * running on the agent with the specified OID at the specified date,
	 * together with their parent layers.
	 * The list is sorted by the vm.depth.
	 * 
	 * @param agentOid the agent OID
	 * @param date the date at which the VM layers must be running
	 * @return the list of VM layers, or an empty list if there aren't any.
	 */
	public List<VMVO> findHierarchyForAgent( long agentOid, Date date) throws SlmException  {
		
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<VMVO> vos = new LinkedList<VMVO>();

		try {
			stmt = conn.prepareStatement(SQL_FIND_HIERARCHY_FOR_AGENT );
			DB2Utility.setLong(stmt, 1, agentOid);
			DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(date.getTime()));
			rs = stmt.executeQuery();
			while (rs.next()) {
				vos.add(createVoFromRs(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return vos;
	}
	
	/**
	 * Executes a SELECT statement to load the VM layer with the specified layer name
	 * @param layerName the layer name to find
	 * @return the VM layer with the specified layer name
	 * @throws SlmException if more than one agent is currently attached to the layer
	 */
	public VMVO findByLayerName (String layerName) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		VMVO vo = null;
		
		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_LAYER_NAME);
			DB2Utility.setString(stmt, 1, layerName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createVoFromRs(rs);
				// Each row is one relation valid now. A second row means two agents share the
				// layer at once, which is reported as CODDB3013E instead of silently picking one.
				if (rs.next()) {
					//Safeguard: only one layer is possible
					trace.jlog( "findByLayerName", "No more than one agent should be attached to the same VM at a given point in time");
					throw new SlmException("CODDB3013E");
				}
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return vo;
	}
	
	/**
	 * Executes a SELECT statement to find a VM layer by its layer hash as reported by the agent. 
	 * 
	 * @param layerHash the agent layer hash to find
	 * @param agentId the agent for which to retrieve the VM layer
	 * @return the VM layer with the specified layer hash, as reported by the given agent, null
	 * if there is no VM 
	 */
	public VMVO findByAgentLayerHashAgentId (String layerHash, long agentId) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		VMVO vo = null;
		
		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_LAYER_HASH_AGENT_ID);
			DB2Utility.setString(stmt, 1, layerHash);
			DB2Utility.setLong(stmt, 2, agentId);
			rs = stmt.executeQuery();

			if(rs.next())
			{
				vo = createVoFromRs(rs);
			}
			// This check runs only when assertions are enabled. Otherwise extra rows are ignored
			// and the first one wins.
			assert !rs.next() : "No more than one agent should be attached to the same VM";

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return vo;
	}
	
	/**
	 * Helper method to either insert or update into the database
	 * the given Persistent VOs using the provided statement 
	 * @param conn	the SQL connection to use for this operation
	 * @param pVOList	the persistent objects to insert or update
	 * @param sql	the insert or update statement
	 * @throws SlmException	if an object is not a VMVO or the statement fails
	 */
	private void insertOrUpdate(Connection conn, List<PersistentVO> pVOList,
			String sql) throws SlmException {

		// All objects go into one batch on the caller's connection, so committing or rolling back
		// is left to the caller.
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql);
			for (PersistentVO pVO : pVOList) {
				VMVO vmvo = null;
	
				// A wrong type aborts the loop before executeBatch, so no row from this call is
				// sent.
				if ((pVO instanceof VMVO) == false) {
					throw objectTypeIncorrectSlmException();
				}
	
				vmvo = (VMVO) pVO;
	
				// An oid of 0 means the layer has no id yet. The new oid is written into the
				// caller's object before it is bound as parameter 9, so the caller sees the id
				// that was stored.
				if (vmvo.oid == 0) {
					vmvo.oid = getNextOid();
				}
	
				DB2Utility.setString(stmt, 1, vmvo.layerName);
				DB2Utility.setString(stmt, 2, vmvo.layerHash);
				DB2Utility.setLong(stmt, 3, vmvo.nodeOid);
				// The parent id and the agent hash may be null, for example a root layer has no
				// parent, so these use the Opt setters.
				DB2Utility.setOptLong(stmt, 4, vmvo.vmParentOid);
				DB2Utility.setShort(stmt, 5, vmvo.type);
				DB2Utility.setShort(stmt, 6, vmvo.depth);
				// chargedId is a Long field that is unboxed here rather than read through
				// getChargedId, so it must be non-null. The 9-argument constructor and setNodeOid
				// both fill it.
				DB2Utility.setLong(stmt, 7, vmvo.chargedId);
				DB2Utility.setOptString(stmt, 8, vmvo.layerHashByAgent);
				DB2Utility.setLong(stmt, 9, vmvo.oid);
				stmt.addBatch();
			}
			stmt.executeBatch();
		}  catch (SQLException e) {
			DB2Utility.traceSQLException(e, "insertOrUpdate");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Appends an IN list with one parameter marker per hash to the given query.
	 */
	private String createInStatement(List<String> hashes, String findQuery) {

		findQuery = findQuery + "( ";
		Iterator<String> iter = hashes.iterator();
		while (iter.hasNext()) {
			iter.next();
			findQuery = findQuery + '?' +( iter.hasNext() ? ", " : " )");
		}
		return findQuery;
	}

	private VMVO createVoFromRs(ResultSet rs) throws SQLException {
		long id = DB2Utility.getLong(rs, 1);
		String layerName = DB2Utility.getString(rs, 2);
		// Trimmed so that hashes compare and act as map keys without trailing blanks.
		String layerHash = DB2Utility.getString(rs, 3).trim();
		long nodeId = DB2Utility.getLong(rs, 4);
		Long vmParentId = DB2Utility.getOptLong(rs, 5);
		short type = DB2Utility.getShort(rs, 6);
		short depth = DB2Utility.getShort(rs, 7);
		long chargedId = DB2Utility.getLong(rs, 8);
		String layerHashByAgent = DB2Utility.getOptString(rs, 9);

		VMVO vo = new VMVO(id, layerName, layerHash, nodeId, vmParentId, type, depth, chargedId , layerHashByAgent );
		return vo;
	}


	/**
	 * One VM layer row. Layers form a tree through vmParentOid, and depth is stored as given by
	 * the caller.
	 */
	public static class VMVO extends PersistentVO {

		/**
		 * name of the running software layer
		 */
		private String layerName;
		
		/**
		 * signature of the layer
		 */
		private String layerHash;

		/**
		 * node id, is the hosting node
		 */
		private long nodeOid;

		/**
		 * id of the parent layer
		 */
		private Long vmParentOid;

		private short type;

		/**
		 * task is or not running
		 */
		private boolean run;
		
		private short depth;
		/**
		 * Layer hash as reported by underlying agent.
		 * It may be null.
		 */
		private String layerHashByAgent;
		
		/**
		 * Id the layer is charged to; defaults to the node oid when not set.
		 */
		private Long chargedId;
		
		
		public VMVO() {
			super();
		}

		/**
		 * Charges the layer to its hosting node and leaves the agent hash null.
		 */
		public VMVO(long id, String name, String hash, long nodeId, Long vmParentOid, short type, short depth){
			this( id, name, hash, nodeId, vmParentOid, type, depth, nodeId, null );
		}
		
		
		public VMVO(long id, String name, String hash, long nodeId, Long vmParentOid, short type, short depth, long chargedId, String layerHashByAgent){
			super();
			this.oid = id;
			this.layerName = name;
			this.layerHash = hash;
			this.nodeOid = nodeId;
			this.vmParentOid = vmParentOid;
			this.type = type;
			this.depth = depth;
			this.chargedId = chargedId;
			this.layerHashByAgent = layerHashByAgent;
		}

		public short getDepth() {
			return depth;
		}

		public String getLayerHash() {
			return layerHash;
		}

		public String getLayerName() {
			return layerName;
		}

		public long getNodeOid() {
			return nodeOid;
		}

		public short getType() {
			return type;
		}

		public Long getVmParentOid() {
			return vmParentOid;
		}

		public boolean isRun() {
			return run;
		}

		public void setOid(long oid) {
			this.oid = oid;
		}
		
		public void setDepth(short depth) {
			this.depth = depth;
		}

		public void setLayerHash(String layerHash) {
			this.layerHash = layerHash;
		}

		public void setLayerName(String layerName) {
			this.layerName = layerName;
		}

		/**
		 * The charge follows the node only while chargedId is still unset. For example, new
		 * VMVO(), setNodeOid(5) gives chargedId 5. A later setNodeOid(7) moves the node to 7, but
		 * chargedId stays 5.
		 */
		public void setNodeOid(long nodeOid) {
			this.nodeOid = nodeOid;
			if( chargedId == null )
			{
				chargedId = nodeOid;
			}
		}

		public void setType(short type) {
			this.type = type;
		}

		public void setVmParentOid(Long vmParentOid) {
			this.vmParentOid = vmParentOid;
		}

		public void setRun(boolean run) {
			this.run = run;
		}

		public void setChargedId(long chargedId) {
			this.chargedId = chargedId;
		}
		
		/**
		 * Falls back to the node when no charge id has been set, as after the no-argument
		 * constructor.
		 */
		public long getChargedId(){
			return chargedId == null ? nodeOid:chargedId;
		}

		/**
		 * @return the layer hash as reported by the agent
		 */
		public String getLayerHashByAgent() {
			return layerHashByAgent;
		}

		/**
		 * @param agentLayerName the layer hash as reported by the agent
		 */
		public void setLayerHashByAgent(String agentLayerName) {
			this.layerHashByAgent = agentLayerName;
		}

		@Override
		public String toString() {
			return "VMVO" + " oid=" + oid + " layerName=" + layerName
					+ " layerHash=" + layerHash + " nodeOid=" + nodeOid
					+ " vmParentOid=" + vmParentOid + " type=" + type
					+ " depth=" + depth
					+ " chargedId=" + chargedId
					+ " layerHashByAgent=" + layerHashByAgent;
		}
	}

}

/*
 * Reads and writes rows of adm.vm. Each row is a virtualization layer, linked to its parent
 * through vm_parent_id and to agents through time ranges in adm.agt_vm_rel. Each public finder
 * takes a connection from getConnection, binds parameters into one of the SQL constants, turns
 * each row into a VMVO through createVoFromRs, and closes the result set, statement and connection
 * in a finally block. The doInsert, doUpdate and doLoad hooks instead work on a connection handed
 * in by the caller and never release it. Every adm.vm query starts its select list with the ALL
 * columns in one fixed order, because createVoFromRs reads columns by position.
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO subclass for VM layers; every SQLException caught here is converted by
 * SqlUtility.sqlToSlmException, so callers only see SlmException.
 */
public class VMDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";

    public static final short NO_MOBILITY = 0;
    public static final short SOURCE_EXCLUDED = 1;
    public static final short TARGET_EXCLUDED = 2;

    /**
     * Reads a separate UUID table rather than adm.vm; DISTINCT makes the database drop repeated
     * values before they reach the Java set.
     */
    private static final String SELECT_DISTINCT_UUID_SET = "SELECT DISTINCT(UUID) FROM ADM.VIRTUAL_VM_UUID";

    /**
     * Shared select list: createVoFromRs reads columns 1 to 9 by position in exactly this order,
     * so reordering it, or a query that lists these columns differently, breaks every mapping.
     * last_modified comes tenth and is not read by createVoFromRs.
     */
    private static final String ALL = "vm.id, vm.layer_name, vm.layer_hash, vm.node_id, vm.vm_parent_id, "
        + "vm.type, vm.depth, vm.charged_id, vm.layer_hash_by_agent, vm.last_modified ";

    private static final String SQL_LOAD = "SELECT " + ALL + "FROM adm.vm vm WHERE id = ?";

    /**
     * The id is the last parameter in both SQL_INSERT and SQL_UPDATE, and the other eight columns
     * appear in the same order in both, which lets insertOrUpdate bind either statement with one
     * set of parameter indexes.
     */
    private static final String SQL_INSERT = "INSERT INTO adm.vm (layer_name, layer_hash, node_id, "
        + "vm_parent_id, type, depth, charged_id, layer_hash_by_agent, id ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_UPDATE = "UPDATE adm.vm SET layer_name = ?, "
        + "layer_hash = ?, node_id = ?, vm_parent_id = ?, type = ?, depth = ?, charged_id = ?, "
        + "layer_hash_by_agent = ? WHERE id = ?";

    /**
     * Matches only agent relations whose end_time equals the value getVMByAgentId binds,
     * DB2Utility.GMT_MAX_END_TIMESTAMP.
     */
    private static final String SQL_LOAD_VM_BY_AGT_ID = "SELECT " + ALL + "FROM adm.agt_vm_rel rel, adm.vm vm " +
      "WHERE rel.vm_id = vm.id AND rel.agent_id = ? AND rel.end_time = ?";

    private static final String SQL_FIND_BY_NAME_AND_NODE = "SELECT " + ALL + "FROM adm.vm vm " +
      "WHERE vm.layer_name = ? AND vm.node_id = ? ";

    private static final String SQL_FIND_BY_NAME_AND_TYPE = "SELECT " + ALL + "FROM adm.vm vm " +
      "WHERE vm.layer_name = ? AND vm.type = ? ";

    /**
     * Joins the relation table, so a VM linked to several agents or periods comes back once per
     * relation, with the latest end_time first.
     */
    private static final String SQL_FIND_BY_NAME = " SELECT " + ALL +
      " FROM adm.vm vm " +
      " JOIN adm.agt_vm_rel rel ON rel.vm_id = vm.id " +
      " WHERE vm.layer_name = ? " + " ORDER BY rel.end_time DESC ";

    /**
     * The second parameter is a LIKE pattern built by findByNameDsdIncluded, so names ending in a
     * dash plus the given name match as well as the exact name.
     */
    private static final String SQL_FIND_BY_NAME_DSD_INCLUDED = " SELECT " + ALL +
      " FROM adm.vm vm " +
      " WHERE vm.layer_name = ? " +
      "OR vm.layer_name LIKE ? ";

    /**
     * Finds layers named global whose parent is the given id or whose grandparent is; both
     * placeholders take the same value.
     */
    private static final String SQL_FIND_GLOBAL_BY_PARENT = " SELECT " + ALL +
      " FROM adm.vm parent " +
      " LEFT JOIN adm.vm vm ON vm.vm_parent_id = parent.id " +
      " WHERE vm.layer_name = 'global' AND (vm.vm_parent_id = ? OR parent.vm_parent_id = ?) ";

    /**
     * BETWEEN includes both ends, so a moment equal to one relation's end and another relation's
     * start matches both rows.
     */
    private static final String SQL_FIND_VM_FOR_GIVEN_TIME_AND_AGENT = "SELECT " + ALL
      + "FROM adm.agt_vm_rel rel, adm.vm vm "
      + "WHERE rel.vm_id = vm.id AND rel.agent_id = ? AND ? BETWEEN rel.start_time AND rel.end_time ";

    /**
     * Recursive common table expression. The seed selects every layer on the node, and each round
     * adds the parent of rows already found by matching sub.id to super.vm_parent_id, until rows
     * without a parent add nothing. Layers sharing an ancestor add it once each under UNION ALL,
     * and the outer SELECT DISTINCT removes those repeats. The CTE lists charged_id before type,
     * but the outer select names its columns through ALL, which restores the order createVoFromRs
     * expects.
     */
    private static final String SQL_LOAD_ALL_BY_NODE_ID =
        "WITH temptab(id,layer_name, layer_hash, node_id, vm_parent_id, charged_id, type,depth, layer_hash_by_agent, last_modified ) AS ("
          + "\t\t\tSELECT \troot.id, \t\t\t\t \troot.layer_name,"
            + "\t\t\t\t\troot.layer_hash,"
            + "\t\t\t\t\troot.node_id,"
            + "\t\t\t\t\troot.vm_parent_id,"
            + "\t\t\t\t\troot.charged_id,"
            + "\t\t\t\t\troot.type,"
            + "\t\t\t\t\troot.depth,"
            + "\t\t\t\t\troot.layer_hash_by_agent, \t\t\t\t\troot.last_modified "
              + "\tFROM adm.vm root "
              + "\tWHERE root.node_id = ? "
              + "\tUNION ALL "
              + "\tSELECT \t"
              + "sub.id, \t\t\t\t\tsub.layer_name, \t\t\t\t\tsub.layer_hash, \t\t\t\t\tsub.node_id, \t\t\t\t\tsub.vm_parent_id, \t\t\t\t\tsub.charged_id, \t\t\t\t\tsub.type, \t\t\t\t\tsub.depth, \t\t\t\t\tsub.layer_hash_by_agent, \t\t\t\t\tsub.last_modified "
              + "\tFROM adm.vm sub, temptab super "
              + "\tWHERE sub.id = super.vm_parent_id ) "
              + "SELECT DISTINCT " + ALL + "FROM temptab vm";

    /**
     * Left open on purpose: createInStatement appends the parenthesised list of quoted hashes.
     */
    private static final String SQL_FIND_BY_HASHES = "SELECT " + ALL + "FROM adm.vm vm "
        + "WHERE vm.layer_hash IN ";

    private static final String SQL_FIND_BY_HASH = "SELECT " + ALL + "FROM adm.vm vm "
        + "WHERE vm.layer_hash = ? ";

    /**
     * Returns layers whose parent has the given hash; findChildrenByHashes runs it once per level
     * of the chain.
     */
    private static final String SQL_FIND_CHILDREN_BY_HASHES = "SELECT " + ALL + "FROM "
        + "adm.vm AS vm INNER JOIN adm.vm AS vm2 ON vm.vm_parent_id = vm2.id "
        + "WHERE vm2.layer_hash = ? ";

    /**
     * CURRENT TIMESTAMP - CURRENT TIMEZONE is the DB2 expression for the current time in UTC. It
     * is compared with relation times that other methods bind through setGmtTimestamp, so only
     * relations whose range covers the present moment match.
     */
    private static final String SQL_FIND_BY_LAYER_NAME = "SELECT " + ALL + "FROM adm.vm vm "
        + "JOIN adm.agt_vm_rel agt_vm ON agt_vm.vm_id = vm.id "
        + "JOIN adm.agent agent ON agent.id = agt_vm.agent_id WHERE vm.layer_name = ? AND "
        + "agt_vm.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE AND "
        + "agt_vm.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE ";

    /**
     * Uses the same present-time window as SQL_FIND_BY_LAYER_NAME; the joins to agent and node
     * select no columns and only keep rows whose agent and node rows exist.
     */
    private static final String SQL_FIND_BY_AGENT_LAYER_HASH_AGENT_ID = "SELECT " + ALL + "FROM adm.vm vm "
        + "JOIN adm.agt_vm_rel agt_vm ON agt_vm.vm_id = vm.id "
        + "JOIN adm.agent agent ON agent.id = agt_vm.agent_id "
        + "JOIN adm.node node ON node.id = agent.node_id "
        + "WHERE vm.layer_hash_by_agent = ? AND agt_vm.agent_id = ? AND "
        + "agt_vm.start_time <= CURRENT TIMESTAMP - CURRENT TIMEZONE AND "
        + "agt_vm.end_time >= CURRENT TIMESTAMP - CURRENT TIMEZONE ";

    /**
     * Starts from the layers attached to the agent at the bound time and walks up to all their
     * ancestors, as SQL_LOAD_ALL_BY_NODE_ID does, then sorts by depth.
     */
    private static final String SQL_FIND_HIERARCHY_FOR_AGENT = "WITH temptab(id, layer_name, layer_hash, node_id, vm_parent_id, charged_id, type, depth, layer_hash_by_agent, last_modified ) AS ( "
        + "SELECT  root.id, root.layer_name,root.layer_hash,root.node_id,root.vm_parent_id,root.charged_id,root.type,root.depth,root.layer_hash_by_agent, root.last_modified FROM adm.vm root "
        + "JOIN adm.agt_vm_rel rel ON rel.vm_id = root.id WHERE rel.agent_id = ? AND ? BETWEEN rel.start_time AND rel.end_time "
        + "UNION ALL "
        + "SELECT  sub.id, sub.layer_name, sub.layer_hash, sub.node_id, sub.vm_parent_id, sub.charged_id, sub.type, sub.depth, sub.layer_hash_by_agent, sub.last_modified FROM adm.vm sub, temptab super WHERE sub.id = super.vm_parent_id ) "
        + "SELECT DISTINCT " + ALL + "FROM temptab vm ORDER BY vm.depth";

    /**
     * Tells the inherited DAO logic that this table is not handled through a last-modified date.
     */
    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }

    /**
     * Sets the inherited tableName to adm.vm, the table that every adm.vm statement here targets.
     */
    public VMDAO() {
        tableName = "adm.vm";
    }

    /**
     * Loads the whole UUID table into memory and returns a new set on every call; the trace line
     * reports the set size after duplicates are gone.
     */
    public Set<String> findAllCurrentVirtualUUIDsSet() throws SlmException {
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
        trace.jlog("findAllCurrentVirtualUUIDsSet", "Total of " + result.size() + " unique UUIDs were found");
        return result;
    }

    /**
     * Insert and update share one binder because both SQL strings take the same nine parameters in
     * the same order.
     */
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> pVOList) throws SlmException {
        insertOrUpdate(conn, pVOList, SQL_INSERT);
    }

    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> pVOList) throws SlmException {
        insertOrUpdate(conn, pVOList, SQL_UPDATE);
    }

    /**
     * Runs on the caller's connection, which it does not release; only the statement and result
     * set are closed here.
     */
    @Override
    protected VMVO doLoad(Connection conn, long oid) throws SlmException {
        trace.jtrace("load", "(" + oid + ")");
        VMVO vmvo = new VMVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            stmt.setLong(1, oid);
            rs = stmt.executeQuery();
            // createVoFromRs reads the current row without moving the cursor, so the cursor is
            // advanced onto the first row before mapping.
            DB2Utility.forceNextResultSet(rs);
            vmvo = createVoFromRs(rs);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        trace.jdata("load", "Loaded object " + vmvo);
        return vmvo;
    }

    /**
     * Returns the first row with this hash, or null when none matches; if several rows share the
     * hash, database order decides which one is returned.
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
            if (rs.next()) {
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
     * Builds the IN list as literal text rather than as parameters, so the statement has no
     * placeholders and each different list gives a different SQL string. The query sets no order
     * on the results.
     */
    public List<VMVO> findByHashes(List<String> hashes) throws SlmException {
        trace.debug("findByHashes(List<String> hashes)");
        List<VMVO> result = new ArrayList<VMVO>();
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String findQuery = createInStatement(hashes, SQL_FIND_BY_HASHES);
            stmt = conn.prepareStatement(findQuery);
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
     * Follows a single chain downward. Only the first child row is taken, and then the method
     * calls itself with that child's hash, so for hash A with child B and grandchild C the result
     * is [B, C]. Recursion stops at a layer with no child row, and each level takes and releases
     * its own connection.
     */
    public List<VMVO> findChildrenByHashes(String layerHash) throws SlmException {
        trace.debug("findChildrenByHashes(String layerHash)");
        List<VMVO> result = new ArrayList<VMVO>();
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(SQL_FIND_CHILDREN_BY_HASHES);
            DB2Utility.setString(stmt, 1, layerHash);
            rs = stmt.executeQuery();
            if (rs.next()) {
                VMVO vo = createVoFromRs(rs);
                result.add(vo);
                // Recursive step; layers found deeper are appended after this child, which keeps
                // the list in top-down order.
                List<VMVO> children = findChildrenByHashes(vo.getLayerHash());
                if (children != null && children.size() > 0) {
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
     * Returns the layer from the agent's relation whose end time equals the maximum end timestamp,
     * or null when there is no such relation.
     */
    public VMVO getVMByAgentId(long agentOid) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        VMVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_LOAD_VM_BY_AGT_ID);
            DB2Utility.setLong(stmt, 1, agentOid);
            DB2Utility.setGmtTimestamp(stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createVoFromRs(rs);
                trace.jdata("getLayerHashByAgentId", "Load VM layer with name:  hash: " + vo.layerHash);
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
     * Returns the first layer with this name on this node, or null when none exists.
     */
    public VMVO findByNameAndNode(String layerName, long nodeId) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        VMVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME_AND_NODE);
            DB2Utility.setString(stmt, 1, layerName);
            DB2Utility.setLong(stmt, 2, nodeId);            
            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createVoFromRs(rs);
                trace.jdata("findByNameAndNode", "Load VM layer with hash: " + vo.layerHash);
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
     * Returns the first layer with this name and type code, or null when none exists.
     */
    public VMVO findByNameAndType(String layerName, short type ) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        VMVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME_AND_TYPE);
            DB2Utility.setString(stmt, 1, layerName);
            DB2Utility.setShort(stmt, 2, type);            
            rs = stmt.executeQuery();
            if (rs.next()) {
                vo = createVoFromRs(rs);
                trace.jdata("findByNameAndType", "Load VM layer with hash: " + vo.layerHash);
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
     * The list keeps the query's order, latest relation end time first, and can hold the same VM
     * once per matching relation.
     */
    public List<VMVO> findByName(String layerName) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<VMVO> voList = new LinkedList<VMVO>();
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME);
            DB2Utility.setString(stmt, 1, layerName);
            rs = stmt.executeQuery();
            while (rs.next()) {
                VMVO vo = createVoFromRs(rs);
                voList.add(vo);
                trace.jdata("findByName", "Load VM layer with hash: " + vo.layerHash);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }

    public List<VMVO> findByNameDsdIncluded(String layerName) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<VMVO> voList = new LinkedList<VMVO>();
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME_DSD_INCLUDED);
            DB2Utility.setString(stmt, 1, layerName);
            // For layerName "db" the pattern is "%-db": parameter 1 matches "db" itself and
            // parameter 2 matches names such as "zone1-db".
            DB2Utility.setString(stmt, 2, "%-" + layerName);
            rs = stmt.executeQuery();
            while (rs.next()) {
                VMVO vo = createVoFromRs(rs);
                voList.add(vo);
                trace.jdata("findByNameDsdIncluded", "Load VM layer with hash: " + vo.layerHash);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }

    /**
     * Binds parentId into both placeholders, which returns both direct children and grandchildren
     * named global.
     */
    public List<VMVO> findGlobalByParent(long parentId) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<VMVO> voList = new ArrayList<VMVO>();
        try {
            stmt = conn.prepareStatement(SQL_FIND_GLOBAL_BY_PARENT);
            DB2Utility.setLong(stmt, 1, parentId);
            DB2Utility.setLong(stmt, 2, parentId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                VMVO vo = createVoFromRs(rs);
                voList.add(vo);
                trace.jdata("findGlobalByParent", "Load VM layer with hash: " + vo.layerHash);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }

    /**
     * Assumes that only one agent is attached to the VM at the given point in time;
     * the first matching VM is returned.
     * @param agentOid
     * @param date
     * @return VM attached to the agent at the given time, or null
     * @throws SlmException
     */
    public VMVO getVMByScanTimeForGivenAgent(long agentOid, Date date) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        VMVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_FIND_VM_FOR_GIVEN_TIME_AND_AGENT);
            DB2Utility.setLong(stmt, 1, agentOid);
            // Converts the java.util.Date through its millisecond value and binds it with
            // setGmtTimestamp, as the other time-based finders do.
            DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(date.getTime()));
            rs = stmt.executeQuery();

            // When more than one relation covers the moment, the first row the database returns is
            // used.
            if (rs.next()) {
                vo = createVoFromRs(rs);
                trace.jdata("getLayerHashByAgentId", "Load VM layer with name:  hash: " + vo.layerHash);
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
     * Load hierarchy from VM table.
     * Returns map where key is VM layer hash and value is VM Value Object
     * @param nodeId
     * @return map with hierarchy VM (which now exist in VM)
     * @throws SlmException 
     */
    public Map<String, VMVO> loadExistentHierarchy(long nodeId) throws SlmException {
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
                trace.jdata("loadExistentHierarchy", "Load VM layer with name: "
                        + layer.getLayerName() + " hash: " + layer.getLayerHash());
                // Keyed by layer hash, so when two rows share a hash only the last one read is
                // kept.
                map.put(layer.getLayerHash(), layer);
            }
        } catch (SQLException e) {
            // Logs the failure before converting it into an SlmException.
            trace.jlog("loadExistentHierarchy()", "Exception occurred: " + e.toString());
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(ps);
            releaseConnection(conn);
        }
        return map;
    }

    /**
     * Load hierarchy from VM table.
     * Returns map where key is VM oid and value is VM Value Object
     * @param nodeId
     * @return map with hierarchy VM keyed by oid
     * @throws SlmException
     */
    public Map<Long, VMVO> loadExistentHierarchyUpdateMode(long nodeId) throws SlmException {
        trace.debug("loadExistentHierarchyUpdateMode(" + nodeId + ")");
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Map<Long, VMVO> map = new HashMap<Long, VMVO>();
            stmt = conn.prepareStatement(SQL_LOAD_ALL_BY_NODE_ID);
            DB2Utility.setLong(stmt, 1, nodeId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                VMVO layer = createVoFromRs(rs);
                trace.jdata("loadExistentHierarchyUpdateMode", "Load VM layer with name: "
                        + layer.getLayerName() + " hash: " + layer.getLayerHash());
                // Keyed by oid, so layers that share a hash are all kept, unlike in
                // loadExistentHierarchy.
                map.put(layer.getOid(), layer);
            }
            // Returning inside try still runs the finally block, so the connection is released
            // before the caller gets the map.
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
     * Returns the agent's layers at the given time together with all their ancestors, each once
     * and shallowest depth first; the list is empty if no relation covers that time.
     */
    public List<VMVO> findHierarchyForAgent(long agentOid, Date date) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<VMVO> vos = new LinkedList<VMVO>();
        try {
            stmt = conn.prepareStatement(SQL_FIND_HIERARCHY_FOR_AGENT);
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
     * Returns the VM with the given layer name that is currently attached to an agent.
     * Throws an exception if more than one such VM is found.
     * @param layerName
     * @return VM with the given layer name, or null
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     */
    public VMVO findByLayerName(String layerName) throws SlmException {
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
                // A second current row for the name raises CODDB3013E instead of picking one of
                // the rows.
                if (rs.next()) {
                    trace.jlog("findByLayerName", "No more than one agent should be attached to the same VM at a given point in time");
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
     * Finds the VM currently attached to the given agent by the layer hash reported by the agent.
     * @param layerHash
     * @param agentId
     * @return first matching VM, or null
     * @throws SlmException
     */
    public VMVO findByAgentLayerHashAgentId(String layerHash, long agentId) throws SlmException {

        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        VMVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_LAYER_HASH_AGENT_ID);
            DB2Utility.setString(stmt, 1, layerHash);
            DB2Utility.setLong(stmt, 2, agentId);
            rs = stmt.executeQuery();

            if (rs.next()) {
                vo = createVoFromRs(rs);
            }
            // The check runs only when the JVM has assertions enabled; otherwise rs.next() is
            // never called here and the first row is returned even if more rows match.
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
     * Binds every VMVO into one prepared statement as a batch and sends them all together with
     * executeBatch; the list order is the batch order.
     */
    private void insertOrUpdate(Connection conn, List<PersistentVO> pVOList, String sql) throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            for (PersistentVO pVO : pVOList) {
                VMVO vmvo = null;
                if (pVO instanceof VMVO) {
                    vmvo = (VMVO) pVO;
                    // An oid of 0 marks a new object. It gets one from getNextOid, written back
                    // into the VO so the caller sees the assigned id after the write.
                    if (vmvo.oid == 0) {
                        vmvo.oid = getNextOid();
                    }
                    DB2Utility.setString(stmt, 1, vmvo.layerName);
                    DB2Utility.setString(stmt, 2, vmvo.layerHash);
                    DB2Utility.setLong(stmt, 3, vmvo.nodeOid);
                    // The parent id and the agent hash are fields that can be null, so they are
                    // bound through the Opt variants.
                    DB2Utility.setOptLong(stmt, 4, vmvo.vmParentOid);
                    DB2Utility.setShort(stmt, 5, vmvo.type);
                    DB2Utility.setShort(stmt, 6, vmvo.depth);
                    DB2Utility.setLong(stmt, 7, vmvo.chargedId);
                    DB2Utility.setOptString(stmt, 8, vmvo.layerHashByAgent);
                    DB2Utility.setLong(stmt, 9, vmvo.oid);
                    stmt.addBatch();
                } else {
                    // A non-VMVO entry stops the loop before executeBatch, so entries already
                    // added to the batch are never sent.
                    throw objectTypeIncorrectSlmException();
                }
            }

            stmt.executeBatch();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "insertOrUpdate");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Appends a parenthesised list of quoted literals: for hashes [a, b] the query ends in "( 'a',
     * 'b' )". The closing parenthesis is written only after the last element.
     */
    private String createInStatement(List<String> hashes, String findQuery) {
        findQuery += "( ";
        Iterator<String> iter = hashes.iterator();
        while (iter.hasNext()) {
            String hash = iter.next();
            // single quotes are doubled so a hash cannot end the SQL literal
            String escapedHash = hash == null ? null : hash.replace("'", "''");
            findQuery += '\'' + escapedHash + '\'' + (iter.hasNext() ? ", " : " )");
        }

        return findQuery;
    }

    /**
     * Invoking rs.next is responsibility of the client ...
     * @param rs
     * @return VM built from the current row
     * @throws SQLException
     */
    private VMVO createVoFromRs(ResultSet rs) throws SQLException {
        long id = DB2Utility.getLong(rs, 1); // vm.id
        String layerName = DB2Utility.getString(rs, 2); // vm.layer_name
        // Blanks around the stored value are removed before it goes into the VO, so they never
        // reach hash comparisons or the map keys of loadExistentHierarchy.
        String layerHash = DB2Utility.getString(rs, 3).trim(); // vm.layer_hash
        long nodeId = DB2Utility.getLong(rs, 4); // vm.node_id
        Long vmParentId = DB2Utility.getOptLong(rs, 5); // vm.vm_parent_id
        short type = DB2Utility.getShort(rs, 6); // vm.type
        short depth = DB2Utility.getShort(rs, 7); // vm.depth
        long chargedId = DB2Utility.getLong(rs, 8); // vm.charged_id
        String layerHashByAgent = DB2Utility.getOptString(rs, 9); // vm.layer_hash_by_agent

        // last_modified is not read, and run stays false on every VO built from a row.
        VMVO vo = new VMVO(id, layerName, layerHash, nodeId, vmParentId,
                type, depth, chargedId, layerHashByAgent);
        
        return vo;
    }

    /**
     * Value object for one layer; oid is inherited from PersistentVO. run is neither bound by
     * insertOrUpdate nor read from rows, so it only exists in memory.
     */
    public static class VMVO extends PersistentVO {

        private String layerName;
        private String layerHash;
        private long nodeOid;
        private Long vmParentOid;
        private short type;
        private short depth;
        private boolean run;
        /**
         * Held as a Long so that null can mean not yet set; getChargedId then falls back to
         * nodeOid.
         */
        private Long chargedId;
        private String layerHashByAgent;

        public VMVO() {
        }

        /**
         * Charges the layer to its own node and leaves the agent hash null.
         */
        public VMVO(long oid, String layerName, String layerHash, long nodeOid, Long vmParentOid,
                short type, short depth) {
            this(oid, layerName, layerHash, nodeOid, vmParentOid, type, depth, nodeOid, null);
        }

        public VMVO(long oid, String layerName, String layerHash, long nodeOid, Long vmParentOid,
                short type, short depth, long chargedId, String layerHashByAgent) {
            this.oid = oid;
            this.layerName = layerName;
            this.layerHash = layerHash;
            this.nodeOid = nodeOid;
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
         * Only the first node set fixes chargedId: after new VMVO(), setNodeOid(5) makes chargedId
         * 5, and a later setNodeOid(7) leaves it at 5.
         */
        public void setNodeOid(long nodeOid) {
            this.nodeOid = nodeOid;
            // charged id defaults to the node
            if (chargedId == null) {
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
         * For a VO from new VMVO() with neither node nor charge set, this returns nodeOid, which
         * is 0.
         */
        public long getChargedId() {
            return chargedId == null ? nodeOid : chargedId;
        }

        public String getLayerHashByAgent() {
            return layerHashByAgent;
        }

        public void setLayerHashByAgent(String layerHashByAgent) {
            this.layerHashByAgent = layerHashByAgent;
        }

        /**
         * Lists oid and every field that insertOrUpdate writes, but not run.
         */
        @Override
        public String toString() {
            return "VMVO oid=" + oid + " layerName=" + layerName + " layerHash=" + layerHash
                    + " nodeOid=" + nodeOid + " vmParentOid=" + vmParentOid + " type="
                    + type + " depth=" + depth +
                    " chargedId=" + chargedId + " layerHashByAgent=" + layerHashByAgent;
        }
    }
}

package com.ibm.license.mgmt.dao.virt.preprocess;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Bulk clean-up statements on virt.host and virt.cluster for the given virtualization types. Each
 * query gets its type list by replacing IN_CLAUSE_TAG with the output of DbUtility.buildInClause.
 * That output goes directly after a type column.
 */
public class PreprocessRulesHyperVDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private final String IN_CLAUSE_TAG = "%IN_CLAUSE%";
    
    /**
     * An incomplete host (hostname NULL) matches a complete one when ext_id, parent_type and type
     * agree and both clusters share an ext_id. Only clustered hosts (parent_type = 1) qualify, and
     * only host1's type is checked against the list.
     */
    private final String SQL_FIND_ALL_INCOMPLETE_HOSTS_HAVING_CORRESPONDING_COMPLETE =
        "SELECT host1.id " +
        "FROM " +
        "	virt.host host1 INNER JOIN " +
        "	virt.host host2 ON " +
        "	host1.hostname IS NULL AND " +
        "	host2.hostname IS NOT NULL AND " +
        "	host1.ext_id = host2.ext_id AND " +
        "	host1.parent_type = 1 AND " +
        "	host1.parent_type = host2.parent_type AND " +
        "	host1.type = host2.type INNER JOIN " +
        "	virt.cluster cluster1 ON " +
        "	host1.parent_id = cluster1.id INNER JOIN " +
        "	virt.cluster cluster2 ON " +
        "	host2.parent_id = cluster2.id AND " +
        "	cluster1.ext_id = cluster2.ext_id " +
        "WHERE " +
        "	host1.type " + IN_CLAUSE_TAG + " ";

    /**
     * The outer query filters host.type by the type list as well, and the list also narrows the
     * set excluded by NOT IN, so only incomplete hosts of listed types are returned.
     */
    private final String SQL_FIND_ALL_INCOMPLETE_HOSTS_NOT_HAVING_CORRESPONDING_COMPLETE =
        "SELECT " +
        "	host.ext_id, " +             // 1
        "	root.vm_manager_id " +       // 2
        "FROM " +
        "	virt.host as host INNER JOIN " +
        "	virt.cluster cluster ON " +
        "	host.parent_id = cluster.id INNER JOIN " +
        "	virt.root root ON " +
        "	cluster.parent_id = root.id " +
        "WHERE " +
        "	host.hostname IS NULL AND " +
        "	host.type " + IN_CLAUSE_TAG + " AND " +
        "	host.id NOT IN " +
	    "(" + SQL_FIND_ALL_INCOMPLETE_HOSTS_HAVING_CORRESPONDING_COMPLETE + ")";

    private final String SQL_DELETE_ALL_INCOMPLETE_HOSTS_HAVING_CORRESPONDING_COMPLETE =
        "DELETE FROM virt.host WHERE id IN (" + SQL_FIND_ALL_INCOMPLETE_HOSTS_HAVING_CORRESPONDING_COMPLETE + ")";
    
    /**
     * Each clustered host of a listed type moves to the lowest-id cluster of a listed type that
     * shares its current cluster's ext_id. For example, with clusters 4 and 9 both having ext_id
     * X, hosts under 9 move to 4.
     */
    private final String SQL_REATTACH_ALL_CLUSTER_HOSTS_TO_CLUSTER_WITH_MIN_ID =
        "UPDATE virt.host h SET " + 
        "	h.parent_id = " +
        "		(SELECT MIN(c.id) FROM " +
        "			virt.cluster c " + 
        "		 WHERE " +
        "			c.type " + IN_CLAUSE_TAG + " AND " +
        "			c.ext_id = " +
        "				(SELECT c1.ext_id FROM virt.cluster c1 " +
        "				 WHERE c1.id = h.parent_id " +
        "				) " +
        "		) " +
        "WHERE h.parent_type = 1 AND " +
        "	   h.type " + IN_CLAUSE_TAG;

    /**
     * The MIN subquery spans only clusters of listed types, and only clusters of listed types are
     * deleted.
     */
    private final String SQL_DELETE_CLUSTERS_WITH_NON_MIN_ID =
        "DELETE FROM virt.cluster c WHERE " +
        "	c.type " + IN_CLAUSE_TAG + " AND " +
        "		c.id <> (SELECT MIN(c1.id) FROM virt.cluster c1 WHERE c1.type " + IN_CLAUSE_TAG + " AND c.ext_id = c1.ext_id)";

    /**
     * A guest reported under several hosts keeps only its row with the lowest id.
     */
    private final String SQL_DELETE_GUESTS_WITH_NON_MIN_ID =
        "DELETE FROM virt.guest g " +
        "WHERE " +
        "	g.type " + IN_CLAUSE_TAG + " AND " +
        "		g.id <> (SELECT MIN(g1.id) FROM virt.guest g1 WHERE g.ext_id = g1.ext_id)";

    private final String SQL_CHECK_IF_STANDALONE_HOST_ALSO_IN_CLUSTER =
        "SELECT DISTINCT c.ext_id " + 
        "	FROM virt.host h INNER JOIN " +
        "	virt.cluster c ON " +
        "	h.parent_id = c.id " +
        "WHERE " +
        "	h.parent_type = 1 AND " +
        "	h.type " + IN_CLAUSE_TAG + " AND " +
        "	h.ext_id = ?";

    /**
     * This method deletes incomplete hosts having their complete counterparts (i.e. hosts with the same ext_id and absolutely the same attributes 
     *     with exception of 'hostname' field which is null for incomplete hosts).
     * @param virtTypes
     * @return
     * @throws SlmException
     */
    public int deleteIncompleteHostsHavingCompleteCounterpart(String[] virtTypes) throws SlmException {
        final String inClauseResolved = DbUtility.buildInClause(virtTypes);
        final String query = SQL_DELETE_ALL_INCOMPLETE_HOSTS_HAVING_CORRESPONDING_COMPLETE.replace(IN_CLAUSE_TAG, inClauseResolved);
        return executeUpdate(query);
    }
    
    /**
     * This method finds VM managers having incomplete hosts not having their complete counterparts (i.e. hosts with the same ext_id and absolutely the same attributes 
     *     with exception of field 'hostname' which is null for incomplete hosts).
     * @param virtTypes
     * @return
     * @throws SlmException
     */
    public Map<Long, List<String>> findVMManagersWithIncompleteHosts(String[] virtTypes) throws SlmException {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // Keyed by vm_manager_id. Each list holds host ext_ids in row order. The map is empty when
        // no row is found.
        Map<Long, List<String>> vmManagerToIncompleteHostsMap = new HashMap<Long, List<String>>();
        try
        {
            final String inClauseResolved = DbUtility.buildInClause(virtTypes);
            final String query = SQL_FIND_ALL_INCOMPLETE_HOSTS_NOT_HAVING_CORRESPONDING_COMPLETE.replace(IN_CLAUSE_TAG, inClauseResolved);
            stmt = con.prepareStatement(query);
            rset = stmt.executeQuery();
            while (rset.next()) {
                // Column 1 is host.ext_id, whatever the local name says.
                final String hostname = DB2Utility.getString(rset, 1);
                final Long vmManagerId = DB2Utility.getLong(rset, 2);
                if (!vmManagerToIncompleteHostsMap.containsKey(vmManagerId)) {
                    List<String> hostsList = new LinkedList<String>();
                    hostsList.add(hostname);
                    vmManagerToIncompleteHostsMap.put(vmManagerId, hostsList);
                } else {
                    vmManagerToIncompleteHostsMap.get(vmManagerId).add(hostname);
                }
            }
        }
        catch (SQLException e)
        {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            // Runs even when the SQLException is converted and rethrown.
            releaseConnection(con);
        }
        return vmManagerToIncompleteHostsMap;
    }
    
    /**
     * Reattaches clustered hosts to the cluster with the lowest id among the clusters sharing
     * the same ext_id as the host's current cluster.
     * @param virtTypes
     * @return
     * @throws SlmException
     */
    public int reattachHostsToCommonCluster(String[] virtTypes) throws SlmException {
        final String inClauseResolved = DbUtility.buildInClause(virtTypes);
        // String.replace substitutes both occurrences of the tag in this statement.
        final String query = SQL_REATTACH_ALL_CLUSTER_HOSTS_TO_CLUSTER_WITH_MIN_ID.replace(IN_CLAUSE_TAG, inClauseResolved);
        return executeUpdate(query);
    }
    
    /**
     * Deletes every cluster whose id is not the lowest among the clusters sharing its ext_id.
     */
    public int deleteEmptyClusters(String[] virtTypes) throws SlmException {
        // Removes every non-minimum-id cluster of a listed type, whether or not hosts still point
        // at it. Running reattachHostsToCommonCluster beforehand moves those hosts to the
        // minimum-id cluster, which this keeps.
        final String inClauseResolved = DbUtility.buildInClause(virtTypes);
        final String query = SQL_DELETE_CLUSTERS_WITH_NON_MIN_ID.replace(IN_CLAUSE_TAG, inClauseResolved);
        return executeUpdate(query);
    }
    
    /**
     * Deletes every guest whose id is not the lowest among the guests sharing its ext_id, so a
     * guest seen from several hosts is kept once.
     */
    public int deleteDuplicateGuests(String[] virtTypes) throws SlmException {
        final String inClauseResolved = DbUtility.buildInClause(virtTypes);
        final String query = SQL_DELETE_GUESTS_WITH_NON_MIN_ID.replace(IN_CLAUSE_TAG, inClauseResolved);
        return executeUpdate(query);
    }

    /**
     * Looks for the existing CLUSTERED host with EXT_ID as defined in passed 'hostExtId' argument.
     * Returns EXT_ID of corresponding cluster if found. Null if not found.
     * 
     * @param hostExtId
     * @param virtTypes
     * @return
     * @throws SlmException
     */
    public String checkIfStandaloneHostAlsoClustered(String hostExtId, String[] virtTypes) throws SlmException {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        String clusterExtId = null;
        try
        {
            final String inClauseResolved = DbUtility.buildInClause(virtTypes);
            final String query = SQL_CHECK_IF_STANDALONE_HOST_ALSO_IN_CLUSTER.replace(IN_CLAUSE_TAG, inClauseResolved);
            stmt = con.prepareStatement(query);
            DB2Utility.setString(stmt, 1, hostExtId);
            rset = stmt.executeQuery();
            // There is no ORDER BY, so if the host sits in clusters with different ext_ids, which
            // one is returned is not fixed. The result stays null when no row matches.
            if (rset.next()) {
                clusterExtId = DB2Utility.getString(rset, 1);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return clusterExtId;
    }
    
    /**
     * This DAO only runs the bulk statements above; the per-object DAO operations are rejected.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
        throw new UnsupportedOperationException("doInsert operation is not supported");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new UnsupportedOperationException("doLoad operation is not supported");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        throw new UnsupportedOperationException("doUpdate operation is not supported");
    }
}

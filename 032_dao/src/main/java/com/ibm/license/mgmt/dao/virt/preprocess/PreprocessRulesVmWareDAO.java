/*
 * Removes unwanted host and guest rows from the virtualization tables: rows with a null ext_id,
 * hosts in a given connection state, hosts with parent_type 0 whose ext_id also appears under
 * parent_type 1, and duplicate hosts and guests. Each public method first runs an INSERT ...
 * SELECT * that copies the rows it is about to remove into the matching _hist table, then runs a
 * DELETE with the same condition. The copy must run first because the rows are gone after the
 * DELETE. Both rely on the inherited executeUpdate, and the returned count is the DELETE's only.
 */
package com.ibm.license.mgmt.dao.virt.preprocess;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.util.List;

public class PreprocessRulesVmWareDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private final String SQL_POPULATE_HIST_FOR_DELETE_ALL_HOSTS_WITH_NULL_UUID =
        "insert into virt.host_hist select * FROM virt.host WHERE ext_id IS NULL";

    private final String SQL_DELETE_ALL_HOSTS_WITH_NULL_UUID =
        "DELETE FROM virt.host WHERE ext_id IS NULL";
    
    private final String SQL_POPULATE_HIST_FOR_DELETE_ALL_GUESTS_WITH_NULL_UUID =
        "insert into virt.guest_hist select * from virt.guest WHERE ext_id IS NULL";
    
    private final String SQL_DELETE_ALL_GUESTS_WITH_NULL_UUID =
        "DELETE FROM virt.guest WHERE ext_id IS NULL";

    /**
     * The ? placeholder is bound by the int passed to executeUpdate, so the copy and the delete
     * pick the same rows for one connection state.
     */
    private final String SQL_POPULATE_HIST_FOR_DELETE_BY_CONNECTION_STATE =
        "insert into virt.host_hist select * FROM virt.host WHERE connection_state = ?";

    private final String SQL_DELETE_BY_CONNECTION_STATE =
        "DELETE FROM virt.host WHERE connection_state = ?";

    /**
     * Deliberately ends after "standalone_host.type " with the subquery parenthesis still open;
     * the caller appends the IN clause for the types and then " )" to close it.
     */
    private final String SQL_POPULATE_HIST_FOR_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES =
        "insert into virt.host_hist select * FROM virt.host WHERE id IN " +
        "(SELECT DISTINCT " +
		"	standalone_host.id " +
		"FROM " +
		"	virt.host standalone_host INNER JOIN " +
		"	virt.host cluster_host ON " +
		"	cluster_host.ext_id = standalone_host.ext_id AND " +
		"	cluster_host.parent_type = 1 " +
        "WHERE " +
        "	standalone_host.parent_type = 0 AND " +
		"	standalone_host.type ";

    private final String SQL_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES =
        "DELETE FROM virt.host WHERE id IN " +
        "(SELECT DISTINCT " +
		"	standalone_host.id " +
		"FROM " +
		"	virt.host standalone_host INNER JOIN " +
		"	virt.host cluster_host ON " +
		"	cluster_host.ext_id = standalone_host.ext_id AND " +
		"	cluster_host.parent_type = 1 " +
        "WHERE " +
        "	standalone_host.parent_type = 0 AND " +
		"	standalone_host.type ";
	    
    /**
     * Keeps, for each ext_id, only the row with the highest id, found across hosts of every type;
     * the type filter appended by the caller narrows only which rows are removed. Example: hosts
     * 3, 7 and 9 share ext_id A, so max is 9, and 3 and 7 are copied and deleted if their type is
     * listed.
     */
    private final String SQL_POPULATE_HIST_FOR_DELETE_ALL_DUPLICATES =
        "insert into virt.host_hist select * FROM virt.host WHERE " +
        "	id NOT IN " +
        "	(" +
    	"		SELECT " +
    	"			max(id) " +
    	"		FROM " +
    	"			virt.host " +
    	"		GROUP BY " +
    	"			ext_id " +
    	"	) AND " +
        "	type ";

    private final String SQL_DELETE_ALL_DUPLICATES =
        "DELETE FROM virt.host WHERE " +
        "	id NOT IN " +
        "	(" +
    	"		SELECT " +
    	"			max(id) " +
    	"		FROM " +
    	"			virt.host " +
    	"		GROUP BY " +
    	"			ext_id " +
    	"	) AND " +
        "	type ";

    /**
     * Unlike the host query, no row is kept: every guest whose ext_id occurs more than once is
     * matched. Example: guests 4 and 5 share ext_id B and both are removed, while a guest with a
     * unique ext_id stays.
     */
    private final String SQL_POPULATE_HIST_FOR_DELETE_ALL_DUPLICATE_GUESTS =
        "insert into virt.guest_hist select * FROM virt.guest WHERE " +
        "	ext_id IN " +
        "	(" +
    	"		SELECT " +
    	"			ext_id " +
    	"		FROM " +
    	"			virt.guest " +
    	"		GROUP BY " +
    	"			ext_id " +
    	"		HAVING count(*) > 1 " +
    	"	) AND " +
        "	type ";

    private final String SQL_DELETE_ALL_DUPLICATE_GUESTS =
        "DELETE FROM virt.guest WHERE " +
        "	ext_id IN " +
        "	(" +
    	"		SELECT " +
    	"			ext_id " +
    	"		FROM " +
    	"			virt.guest " +
    	"		GROUP BY " +
    	"			ext_id " +
    	"		HAVING count(*) > 1 " +
    	"	) AND " +
        "	type ";
    
    /**
     * Deletes all hosts whose external ids have null values from HOST table,
     * copying them to the history table first.
     * @return - number of hosts deleted
     * @throws SlmException
     */
    public int deleteAllHostsWithNullUUID() throws SlmException {
        // The copy's row count is ignored; only the DELETE's count reaches the caller.
        executeUpdate(SQL_POPULATE_HIST_FOR_DELETE_ALL_HOSTS_WITH_NULL_UUID);
        return executeUpdate(SQL_DELETE_ALL_HOSTS_WITH_NULL_UUID);
    }
    
    /**
     * Deletes all guests whose external ids have null values from GUEST table,
     * copying them to the history table first.
     * @return - number of guests deleted
     * @throws SlmException
     */
    public int deleteAllGuestsWithNullUUID() throws SlmException {
        executeUpdate(SQL_POPULATE_HIST_FOR_DELETE_ALL_GUESTS_WITH_NULL_UUID);
        return executeUpdate(SQL_DELETE_ALL_GUESTS_WITH_NULL_UUID);
    }

    /**
     * Deletes all hosts from HOST table whose connection state equals the given value,
     * copying them to the history table first.
     * @param connectionState
     * @return
     * @throws SlmException
     */
    public int deleteByConnectionState(int connectionState) throws SlmException {
        executeUpdate(SQL_POPULATE_HIST_FOR_DELETE_BY_CONNECTION_STATE, connectionState);
        return executeUpdate(SQL_DELETE_BY_CONNECTION_STATE, connectionState);
    }
    
    /**
     * Deletes all standalone hosts which have clustered counterparts (so called incomplete hierarchies, actually broken ones).
     * @param virtualizationTypes
     * @return
     * @throws SlmException
     */
    public int deleteStandaloneHostsInIncompleteHierarchies(String[] virtualizationTypes) throws SlmException {
        // The IN clause is built twice, once for each statement, so that the copy and the delete
        // apply the same type filter and close the same subquery.
        String query = SQL_POPULATE_HIST_FOR_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES
                       + DbUtility.buildInClause(virtualizationTypes) + " )";
        executeUpdate(query);
        query = SQL_DELETE_STANDALONE_HOSTS_IN_INCOMPLETE_HIERARCHIES + DbUtility.buildInClause(virtualizationTypes) + " )";
        return executeUpdate(query);
    }

    /**
     * Deletes all duplicates
     * @return number of deleted rows
     */
    public int deleteAllDuplicates(String[] virtualizationTypes) throws SlmException {
        // Both statements end with "type " and need the IN clause appended directly, with no
        // closing parenthesis, unlike the incomplete-hierarchy queries.
        executeUpdate(SQL_POPULATE_HIST_FOR_DELETE_ALL_DUPLICATES + DbUtility.buildInClause(virtualizationTypes));
        return executeUpdate(SQL_DELETE_ALL_DUPLICATES + DbUtility.buildInClause(virtualizationTypes));
    }
    
    /**
     * Deletes all duplicate guests
     * @return number of deleted rows
     */
    public int deleteAllDuplicateGuests(String[] virtualizationTypes) throws SlmException {
        // The copy must run before the delete, since afterwards no duplicate ext_id remains for
        // the subquery to find.
        executeUpdate(SQL_POPULATE_HIST_FOR_DELETE_ALL_DUPLICATE_GUESTS + DbUtility.buildInClause(virtualizationTypes));
        return executeUpdate(SQL_DELETE_ALL_DUPLICATE_GUESTS + DbUtility.buildInClause(virtualizationTypes));
    }
    
    /**
     * This DAO works only through the query methods above; the generic insert, load and update
     * hooks all throw UnsupportedOperationException.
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

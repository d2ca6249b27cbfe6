/*
 * Reads and writes the LIC.GROUP and LIC.GROUP_GROUP_REL tables through the connection of the
 * current DB2Transaction, which every method fetches from TransactionManagerFactory and none
 * commits or rolls back. Write methods prepare one statement and batch one row per element of the
 * given collection, casting each element to GroupProperties or GroupGroupRelProperties. Period
 * queries select rows whose start/end interval overlaps the SelectionPolicy window and return a
 * lazy iterator that holds the open statement and result set, while id queries drain their result
 * into a HashSet at once. getUnderlyingGroups walks the parent/child relation recursively in SQL.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2;

import com.ibm.license.mgmt.topologymgr.resource.dto.GroupGroupRelPK;
import com.ibm.license.mgmt.topologymgr.resource.dto.GroupGroupRelProperties;
import com.ibm.license.mgmt.topologymgr.resource.dto.GroupProperties;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IGroupDAO;
import com.ibm.license.mgmt.util.dto.SelectionPolicy;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2ResultIterator;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DB2GroupDAO implements IGroupDAO {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Rows per batch in the write methods; the executeBatch after each loop always sends whatever
     * is left over.
     */
    private static int BATCH_NUM_ROWS = 2000;

    private static String SQL_CREATE = "INSERT INTO LIC.GROUP(GROUP_ID, HIER_ID, LEVEL, START_TIME, END_TIME)" +
                                               " VALUES(?, ?, ?, ?, ?)";
    private static String SQL_CREATE_RELS = "INSERT INTO LIC.GROUP_GROUP_REL(PARENT_ID, CHILD_ID, PARENT_HIER_ID, " +
                                                    "START_TIME, END_TIME) VALUES(?, ?, ?, ?, ?)";

    /**
     * Keyed on the ID column, the same column findGroupIds reads; GROUP_ID and HIER_ID are not
     * changed by an update.
     */
    private static final String SQL_GROUP_UPDATE = "UPDATE LIC.GROUP SET " +
                                                           "(LEVEL, START_TIME, END_TIME) = " + "(?, ?, ?) " +
                                                           "WHERE ID = ?";

    /**
     * A relation row is located by child, start time and parent hierarchy, the three columns
     * findGroupGroupRelIds returns as a GroupGroupRelPK; only the parent and end time can change.
     */
    private static final String SQL_GROUP_GROUP_REL_UPDATE = "UPDATE LIC.GROUP_GROUP_REL SET " +
                                                                     "(PARENT_ID, END_TIME) = " + "(?, ?) " +
                                                                     "WHERE CHILD_ID = ? " + "AND START_TIME = ? " +
                                                                     "AND PARENT_HIER_ID = ?";

    /**
     * The first parameter gets the window end and the second the window start, so a row matches
     * when its interval overlaps the window, with both bounds inclusive: window 1 to 5 selects a
     * row spanning 4 to 9 but not one spanning 6 to 9.
     */
    private static final String SQL_FIND_GROUPS_BY_POLICY = "SELECT hier_id, group_id, level, start_time, end_time " +
                                                                    "FROM lic.group " +
                                                                    "WHERE start_time <= ? " + "AND end_time >= ?";

    private static final String SQL_FIND_GROUP_GROUP_REL_BY_POLICY = "SELECT child_id, parent_id, parent_hier_id, " +
                                                                             "start_time, end_time " +
                                                                             "FROM lic.group_group_rel " +
                                                                             "WHERE start_time <= ? " +
                                                                             "AND end_time >= ?";

    private static final String SQL_FIND_GROUP_IDS = "SELECT id FROM lic.group";

    private static final String SQL_FIND_GROUP_GROUP_REL_IDS = "SELECT child_id, start_time, parent_hier_id " +
                                                                       "FROM lic.group_group_rel";

    /**
     * Unlike the find queries, this removes only groups lying wholly inside the window, so a group
     * spanning 4 to 9 survives a delete of 1 to 5.
     */
    private static final String SQL_DELETE_GROUPS = "DELETE " +
                                                            "FROM LIC.GROUP " +
                                                            "WHERE START_TIME >= ?" +
                                                            " AND END_TIME <= ?";

    // Recursive walk down the group hierarchy starting from a given parent id
    public static final String FBRANCH =
            " FBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
            "SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID  " +
            "\tFROM LIC.GROUP_GROUP_REL  ROOT" +
            " \tWHERE ROOT.PARENT_ID  = ? " +
            " UNION ALL  " +
            "SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID  " +
            "\tFROM FBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD " +
            " \tWHERE PARENT.SUBNODE = CHILD.PARENT_ID" +
            " \tand PARENT.HIER = CHILD.PARENT_HIER_ID " +
            " ) ";

    /**
     * Level one holds the direct children of the bound parent id, and each recursive step takes
     * relations whose parent is a child found so far and whose PARENT_HIER_ID matches, keeping the
     * walk inside one hierarchy. The start id itself is not returned, and UNION ALL keeps a
     * descendant once for each path that reaches it.
     */
    public static final String UNDERLYING_GROUPS =
            "WITH " + FBRANCH + "select FBRANCH.subnode AS ID from FBRANCH";

    /**
     * Runs in the caller's transaction with the window bound as start then end, matching
     * SQL_DELETE_GROUPS; an SQLException is wrapped in DB2DAOException and the statement is closed
     * either way.
     */
    @Override
    public void delete(SelectionPolicy p) throws DAOException {
        PreparedStatement s1 = null;
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            s1 = tran.getConnection().prepareStatement(SQL_DELETE_GROUPS);
            s1.setTimestamp(1, p.getStartTime());
            s1.setTimestamp(2, p.getEndTime());
            s1.executeUpdate();
        } catch (SQLException se) {
            throw new DB2DAOException(se);
        } finally {
            DB2Utility.close(s1);
        }
    }

    /**
     * Inserts one LIC.GROUP row per element; an element that is not a GroupProperties raises
     * ClassCastException, which is not wrapped in DB2DAOException.
     */
    @Override
    public void create(Collection groups) throws DAOException {
        PreparedStatement s1 = null;
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        long rowNum = 0;
        GroupProperties go = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_CREATE);
            Iterator iter = groups.iterator();
            while (iter.hasNext()) {
                go = (GroupProperties) iter.next();
                s1.setLong(1, go.getGroupId());
                s1.setShort(2, go.getHierId());
                s1.setInt(3, go.getLevel());
                s1.setTimestamp(4, go.getStartTime());
                s1.setTimestamp(5, go.getEndTime());
                s1.addBatch();
                // rowNum counts the rows added before this one, so a batch is sent after the 1st
                // row and then after rows 2001, 4001 and so on, and the call after the loop sends
                // the rest.
                if (rowNum % BATCH_NUM_ROWS == 0) {
                    s1.executeBatch();
                }
                rowNum++;
            }
            s1.executeBatch();
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(s1);
        }
    }

    /**
     * Sets level and period on rows matched by getId; update counts are not checked, so an id that
     * matches no row changes nothing and raises no error.
     */
    @Override
    public void update(Collection groups) throws DAOException {
        PreparedStatement s1 = null;
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        long rowNum = 0;
        GroupProperties go = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_GROUP_UPDATE);
            Iterator iter = groups.iterator();
            while (iter.hasNext()) {
                go = (GroupProperties) iter.next();
                s1.setInt(1, go.getLevel());
                s1.setTimestamp(2, go.getStartTime());
                s1.setTimestamp(3, go.getEndTime());
                s1.setLong(4, go.getId());
                s1.addBatch();
                if (rowNum % BATCH_NUM_ROWS == 0) {
                    s1.executeBatch();
                }
                rowNum++;
            }
            s1.executeBatch();
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(s1);
        }
    }

    /**
     * Parameters follow the SET list and then the WHERE list of SQL_GROUP_GROUP_REL_UPDATE, and
     * batches are sent on the same row counts as in create.
     */
    @Override
    public void updateGroupGroupRels(Collection groups) throws DAOException {
        PreparedStatement s1 = null;
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        long rowNum = 0;
        GroupGroupRelProperties grp = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_GROUP_GROUP_REL_UPDATE);
            Iterator iter = groups.iterator();
            while (iter.hasNext()) {
                grp = (GroupGroupRelProperties) iter.next();
                s1.setLong(1, grp.getParentId());
                s1.setTimestamp(2, grp.getEndTime());
                s1.setLong(3, grp.getChildId());
                s1.setTimestamp(4, grp.getStartTime());
                s1.setLong(5, grp.getParentHierId());
                s1.addBatch();
                if (rowNum % BATCH_NUM_ROWS == 0) {
                    s1.executeBatch();
                }
                rowNum++;
            }
            s1.executeBatch();
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(s1);
        }
    }

    /**
     * On success the live statement and result set are handed to a GroupIterator rather than
     * closed, so they stay open for as long as the caller iterates. On failure both are closed
     * before rethrowing, with SQLException wrapped and runtime exceptions passed through
     * unchanged.
     */
    @Override
    public IResultIterator findGroups(SelectionPolicy policy) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement s1 = null;
        ResultSet rs = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_FIND_GROUPS_BY_POLICY);
            // The end is bound first and the start second to build the overlap test of
            // SQL_FIND_GROUPS_BY_POLICY.
            s1.setTimestamp(1, policy.getEndTime());
            s1.setTimestamp(2, policy.getStartTime());
            rs = s1.executeQuery();
        } catch (SQLException e) {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
            throw new DB2DAOException(e);
        } catch (RuntimeException rE) {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
            throw rE;
        }

        GroupIterator groupIterator = new GroupIterator(this, s1, rs, policy);

        return groupIterator;
    }

    /**
     * Uses the same open-and-hand-over pattern as findGroups, over LIC.GROUP_GROUP_REL and
     * yielding GroupGroupRelProperties.
     */
    @Override
    public IResultIterator findGroupGroupRels(SelectionPolicy policy) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement s1 = null;
        ResultSet rs = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_FIND_GROUP_GROUP_REL_BY_POLICY);
            s1.setTimestamp(1, policy.getEndTime());
            s1.setTimestamp(2, policy.getStartTime());
            rs = s1.executeQuery();
        } catch (SQLException e) {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
            throw new DB2DAOException(e);
        } catch (RuntimeException rE) {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
            throw rE;
        }

        GroupGroupRelIterator groupIterator = new GroupGroupRelIterator(this, s1, rs, policy);

        return groupIterator;
    }

    /**
     * Inserts relation rows with the parent hierarchy bound as a short, batched on the same row
     * counts as create.
     */
    @Override
    public void createGroupRels(Collection rels) throws DAOException {
        PreparedStatement s1 = null;
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        long rowNum = 0;
        GroupGroupRelProperties ggro = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_CREATE_RELS);
            Iterator iter = rels.iterator();
            while (iter.hasNext()) {
                ggro = (GroupGroupRelProperties) iter.next();
                s1.setLong(1, ggro.getParentId());
                s1.setLong(2, ggro.getChildId());
                s1.setShort(3, ggro.getParentHierId());
                s1.setTimestamp(4, ggro.getStartTime());
                s1.setTimestamp(5, ggro.getEndTime());
                s1.addBatch();
                if (rowNum % BATCH_NUM_ROWS == 0) {
                    s1.executeBatch();
                }
                rowNum++;
            }
            s1.executeBatch();
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(s1);
        }
    }

    /**
     * Loads every group ID into a set of Long instead of streaming it, so the whole column is held
     * in memory; the result set and statement are closed in finally after the set is built.
     */
    @Override
    public HashSet findGroupIds() throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement s1 = null;
        ResultSet rs = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_FIND_GROUP_IDS);
            rs = s1.executeQuery();
            HashSet oReturn = new HashSet();
            while (rs.next()) {
                oReturn.add(new Long(rs.getLong(1)));
            }
            return oReturn;
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
        }
    }

    /**
     * Builds one GroupGroupRelPK per relation row from child id, start time and parent hierarchy,
     * the same triple that updateGroupGroupRels matches on.
     */
    @Override
    public HashSet findGroupGroupRelIds() throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement s1 = null;
        ResultSet rs = null;
        try {
            s1 = tran.getConnection().prepareStatement(SQL_FIND_GROUP_GROUP_REL_IDS);
            rs = s1.executeQuery();
            HashSet oReturn = new HashSet();
            while (rs.next()) {
                oReturn.add(new GroupGroupRelPK(rs.getLong(1), rs.getTimestamp(2), rs.getShort(3)));
            }
            return oReturn;
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
        }
    }

    /**
     * Binds groupId as the root of the recursive query and collects each descendant id as a String
     * read with getString, not as a Long like findGroupIds. The list is empty when the group has
     * no children, and since only the relation table is read, relations are followed whatever
     * their start and end times.
     */
    @Override
    public Collection getUnderlyingGroups(long groupId) throws DAOException {

        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement s1 = null;
        ResultSet rs = null;
        ArrayList oReturn = new ArrayList();
        try {
            s1 = tran.getConnection().prepareStatement(UNDERLYING_GROUPS);
            s1.setLong(1, groupId);

            rs = s1.executeQuery();

            while (rs.next()) {
                oReturn.add(rs.getString(1));
            }
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } catch (RuntimeException rE) {
            throw rE;
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(s1);
        }

        return oReturn;

    }

    /**
     * Turns each row of SQL_FIND_GROUPS_BY_POLICY into a GroupProperties, with row advancing and
     * the rs field supplied by DB2ResultIterator; the dao reference is stored but not read here.
     */
    private static class GroupIterator extends DB2ResultIterator {
        final DB2GroupDAO dao;
        private SelectionPolicy selectionPolicy = null;

        public GroupIterator(DB2GroupDAO dao, Statement s, ResultSet r, SelectionPolicy policy) {
            super(s, r);
            this.dao = dao;
            this.selectionPolicy = policy;
        }

        public Object nextObject() throws SQLException {
            Timestamp tempStartTime = rs.getTimestamp(4);
            Timestamp tempEndTime = rs.getTimestamp(5);

            // When a row's start or end equals the matching window bound, the policy's own
            // Timestamp instance is placed in the result instead of the one just read, so the
            // result and the policy share it; a null policy keeps the row values.
            if (selectionPolicy != null && selectionPolicy.getStartTime().equals(tempStartTime)) {
                tempStartTime = selectionPolicy.getStartTime();
            }
            if (selectionPolicy != null && selectionPolicy.getEndTime().equals(tempEndTime)) {
                tempEndTime = selectionPolicy.getEndTime();
            }

            // Column positions follow the SELECT list: hier_id, group_id, level, start_time,
            // end_time.
            return new GroupProperties(rs.getShort(1), rs.getLong(2), rs.getInt(3), tempStartTime, tempEndTime);
        }
    }

    /**
     * Mirrors GroupIterator for relation rows, with the same rule that shares the policy's
     * Timestamp instances when start or end equals a bound.
     */
    private static class GroupGroupRelIterator extends DB2ResultIterator {
        final DB2GroupDAO dao;
        private SelectionPolicy selectionPolicy = null;

        public GroupGroupRelIterator(DB2GroupDAO dao, Statement s, ResultSet r, SelectionPolicy policy) {
            super(s, r);
            this.dao = dao;
            this.selectionPolicy = policy;
        }

        public Object nextObject() throws SQLException {
            Timestamp tempStartTime = rs.getTimestamp(4);
            Timestamp tempEndTime = rs.getTimestamp(5);

            if (selectionPolicy != null && selectionPolicy.getStartTime().equals(tempStartTime)) {
                tempStartTime = selectionPolicy.getStartTime();
            }
            if (selectionPolicy != null && selectionPolicy.getEndTime().equals(tempEndTime)) {
                tempEndTime = selectionPolicy.getEndTime();
            }

            // Arguments follow the SELECT order child_id, parent_id, parent_hier_id, which puts
            // the child before the parent, the reverse of the order in the insert statement.
            return new GroupGroupRelProperties(rs.getLong(1), rs.getLong(2), rs.getShort(3), tempStartTime,
                                                      tempEndTime);

        }
    }
}

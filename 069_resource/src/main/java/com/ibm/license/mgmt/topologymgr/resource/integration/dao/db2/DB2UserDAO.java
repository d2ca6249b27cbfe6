/*
 * Reads and writes rows of the LIC.ENDUSER table through the connection of the current DB2
 * transaction, which comes from TransactionManagerFactory. No method here commits or closes that
 * connection; each method closes only the statements and result sets it opens. Time-window queries
 * and deletes take their bounds from a SelectionPolicy. Inserts and updates are sent as JDBC
 * batches. findUsers hands its open statement and result set to a UserIterator that turns each row
 * into a UserProperties.
 */
package com.ibm.license.mgmt.topologymgr.resource.integration.dao.db2;

import com.ibm.license.mgmt.topologymgr.resource.dto.UserProperties;
import com.ibm.license.mgmt.topologymgr.resource.integration.dao.IUserDAO;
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
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DB2UserDAO implements IUserDAO {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Row count per batch in create and update; a batch is sent whenever the zero-based row
     * counter is a multiple of this value.
     */
    private static int BATCH_NUM_ROWS = 2000;

    /**
     * Selects users whose interval overlaps the policy window: the row starts no later than the
     * window ends and ends no earlier than it starts.
     */
    private static final String SQL_FIND_USERS_BY_POLICY = "SELECT id, name, start_time, end_time FROM lic.enduser WHERE start_time <= ? AND end_time >= ?";
    /**
     * Matches only rows lying wholly inside the window, unlike the overlap test used for finding
     * users.
     */
    private static final String SQL_DELETE_USERS = "DELETE FROM LIC.ENDUSER WHERE START_TIME >= ? AND END_TIME <= ?";
    private static final String SQL_CREATE = "INSERT INTO LIC.ENDUSER (ID, NAME, START_TIME, END_TIME) VALUES (?,?,?,?)";
    /**
     * Changes only name and end time, keyed by id; the start time stays as first inserted.
     */
    private static final String SQL_UPDATE = "UPDATE LIC.ENDUSER SET (NAME, END_TIME) = (?,?) WHERE ID = ?";
    private static final String SQL_FIND_USER_IDS = "SELECT id FROM lic.enduser";

    /**
     * Removes every user whose start and end both fall within the policy's start and end times.
     */
    public void delete(SelectionPolicy policy) throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        try {
            ps = transaction.getConnection().prepareStatement(SQL_DELETE_USERS);
            ps.setTimestamp(1, policy.getStartTime());
            ps.setTimestamp(2, policy.getEndTime());
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * The returned iterator takes over the statement and result set, so they are closed here only
     * when the query fails.
     */
    public IResultIterator findUsers(SelectionPolicy selectionPolicy)
            throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = transaction.getConnection().prepareStatement(
                    SQL_FIND_USERS_BY_POLICY);
            // The window end binds to the start_time bound and the window start to the end_time
            // bound, which gives the overlap test.
            ps.setTimestamp(1, selectionPolicy.getEndTime());
            ps.setTimestamp(2, selectionPolicy.getStartTime());
            rs = ps.executeQuery();
        } catch (SQLException sqle) {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            throw new DB2DAOException(sqle);
        } catch (RuntimeException exception) {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            throw exception;
        }
        return new UserIterator(this, ps, rs, selectionPolicy);
    }

    /**
     * Inserts each UserProperties in the collection as a new row. Any other element type fails on
     * the cast with ClassCastException.
     */
    public void create(Collection users) throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        long counter = 0;
        try {
            ps = transaction.getConnection().prepareStatement(SQL_CREATE);
            UserProperties user = null;
            Iterator it = users.iterator();
            while (it.hasNext()) {
                user = (UserProperties) it.next();
                ps.setLong(1, user.getId());
                ps.setString(2, user.getName());
                ps.setTimestamp(3, user.getStartTime());
                ps.setTimestamp(4, user.getEndTime());
                ps.addBatch();
                // Because counter starts at 0, the first row is sent alone; later batches go out
                // after rows 2001, 4001 and so on (counter 2000, 4000).
                if (counter % BATCH_NUM_ROWS == 0) {
                    ps.executeBatch();
                }
                counter++;
            }
            // Sends whatever rows remain after the last full batch; with an empty collection this
            // runs an empty batch.
            ps.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * Rewrites name and end time of existing rows matched by id; an id with no row updates
     * nothing.
     */
    public void update(Collection users) throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement ps = null;

        // add batch counter
        long counter = 0;

        try {
            ps = transaction.getConnection().prepareStatement(SQL_UPDATE);
            UserProperties user = null;
            Iterator it = users.iterator();
            while (it.hasNext()) {
                user = (UserProperties) it.next();
                ps.setString(1, user.getName());
                ps.setTimestamp(2, user.getEndTime());
                ps.setLong(3, user.getId());
                ps.addBatch();
                // Same flush rule as in create: the first row goes alone, then one batch per 2000
                // further rows.
                if (counter % BATCH_NUM_ROWS == 0) {
                    ps.executeBatch();
                }
                counter++;
            }
            ps.executeBatch();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * Collects the id of every row into a set of Long, so duplicate ids appear once; an empty
     * table gives an empty set.
     */
    public HashSet findUserIds() throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = transaction.getConnection()
                    .prepareStatement(SQL_FIND_USER_IDS);
            rs = ps.executeQuery();
            HashSet userIds = new HashSet();
            while (rs.next()) {
                userIds.add(new Long(rs.getLong(1)));
            }
            return userIds;
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // Runs on success as well, because the ids are copied into the set before returning.
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }
    }

    /**
     * Converts result rows from the policy query into UserProperties, reading columns by position:
     * id, name, start_time, end_time.
     */
    private static class UserIterator extends DB2ResultIterator {
        private SelectionPolicy selectionPolicy;
        /**
         * Kept but not read in the shown code.
         */
        final DB2UserDAO userDao;

        public UserIterator(DB2UserDAO dao, Statement ps, ResultSet rs,
                SelectionPolicy selectionPolicy) {
            super(ps, rs);
            this.userDao = dao;
            this.selectionPolicy = selectionPolicy;
        }

        /**
         * Called per row by the base iterator. Example: a row whose start_time equals the policy
         * start gets the policy's own Timestamp object rather than the one from the driver.
         */
        public Object nextObject() throws SQLException {
            Timestamp startTime = rs.getTimestamp(3);
            Timestamp endTime = rs.getTimestamp(4);
            // Reuse the policy's timestamp instances when the values match
            if (selectionPolicy != null
                    && selectionPolicy.getStartTime().equals(startTime)) {
                startTime = selectionPolicy.getStartTime();
            }
            if (selectionPolicy != null
                    && selectionPolicy.getEndTime().equals(endTime)) {
                endTime = selectionPolicy.getEndTime();
            }
            return new UserProperties(rs.getLong(1), rs.getString(2),
                    startTime, endTime);
        }
    }
}

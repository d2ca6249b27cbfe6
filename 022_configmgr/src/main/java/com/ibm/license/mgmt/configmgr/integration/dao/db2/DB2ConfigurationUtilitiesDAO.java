/*
 * Reads and writes configuration data in DB2 tables under the LIC schema: key ids, key values for
 * resources or groups, group membership and group levels. Methods that take a DB2Transaction run
 * on that caller's connection, while the group and topology queries fetch the current transaction
 * from TransactionManagerFactory. getConfKeyId supplies the key id that updateConfKeyValue and
 * createConfKeyValue expect, and createConfKeyValue calls nextId in the same transaction to pick
 * the new row's ID. SQL failures are wrapped in DB2DAOException, except in createConfKeyValue,
 * which rethrows SQLException unchanged.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds no fields; each method prepares, runs and closes its own statement, so one instance can be
 * shared between callers.
 */
public class DB2ConfigurationUtilitiesDAO {

    /**
     * Returns the next id available for the given table (it is the max primary key +1).
     * 
     * @param tableName
     * @return the next available id.
     */
    public int nextId(final String tableName, final DB2Transaction tx) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        // Stays -1 only if no row is read; the JDBC getInt call below returns 0 for a SQL NULL, so
        // an empty table yields an id of 1.
        int nextId = -1;
        try {
            // A table name cannot be a bind parameter, so it is appended to the statement text and
            // must name a table in LIC with an ID column.
            queryStatement =
                    tx.getConnection().prepareStatement("SELECT MAX (ID) FROM LIC." + tableName);
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                nextId = rs.getInt(1);
            }
        } catch (SQLException sqle) {

            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        // Example: with MAX(ID) = 41 the method returns 42; two transactions calling this before
        // either inserts would get the same value.
        return nextId + 1;
    }

    /**
     * Get the confKeyId for a certain keyName.
     */
    public int getConfKeyId(final String keyName, final DB2Transaction tx) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        int nextId = -1;

        try {
            queryStatement =
                    tx.getConnection().prepareStatement("SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?");
            queryStatement.setString(1, keyName);
            rs = queryStatement.executeQuery();
            if (rs.next()) {
                nextId = rs.getInt(1);
            } else {
                // A missing key name is reported as DAOException with a message key rather than as
                // a SQL error, and it reaches the caller unwrapped.
                throw new DAOException("unknownproperty.E");
            }

        } catch (SQLException sqle) {

            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(queryStatement);
        }
        return nextId;
    }

    /**
     * Updates the configuration key value for an existing configuration key for a resource or a group depending on
     * the isResource value.
     */
    public void updateConfKeyValue(final ConfKeyValueProperties keyValueProperties, final int confKeyId,
            final boolean isResource, final DB2Transaction tx) throws DAOException {
        PreparedStatement queryStatement = null;

        try {
            // The flag picks whether the topology node id is matched against RESOURCE_ID or
            // GROUP_ID; both statements bind the same four parameters.
            if (isResource) {
                // Subtracting CURRENT TIMEZONE from CURRENT TIMESTAMP stores the time as UTC
                // rather than as server-local time.
                queryStatement =
                        tx.getConnection()
                                .prepareStatement(
                                        " UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone,"
                                                + "VALUE = ?, STATE =? " + " where RESOURCE_ID = ? and CONF_KEY_ID = ?");
            } else {
                queryStatement =
                        tx.getConnection()
                                .prepareStatement(
                                        " UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone,"
                                                + "VALUE = ?, STATE =? " + " where GROUP_ID = ? and CONF_KEY_ID = ?");
            }

            queryStatement.setString(1, keyValueProperties.getKeyValue());
            queryStatement.setShort(2, keyValueProperties.getKeyValueState());
            // Fills whichever of RESOURCE_ID or GROUP_ID the chosen statement filters on.
            queryStatement.setLong(3, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            queryStatement.setLong(4, confKeyId);
            // The update count is ignored, so if no value row exists for this node and key,
            // nothing changes and no exception is raised.
            queryStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(queryStatement);
        }
    }

    /**
     * Creates a new configuration key value for an existing configuration key for a resource or a group depending on
     * the isResource value, within the given transaction.
     */
    public void createConfKeyValue(final ConfKeyValueProperties keyValueProperties, final int confKeyId,
            final boolean isResource, final DB2Transaction tx) throws DAOException, SQLException {
        PreparedStatement queryStatement = null;

        try {

            queryStatement =
                    tx.getConnection()
                            .prepareStatement(
                                    " insert into LIC.CONF_KEY_VALUE  (ID,TIMESTAMP,VALUE,STATE,CONF_KEY_ID,GROUP_ID,RESOURCE_ID) "
                                            + "values "
                                            + " (?,current timestamp - current timezone,?,?,?,?,?)");
            // Taken after the statement is prepared but before binding, inside the same
            // transaction, so the new ID is the current MAX(ID) + 1 of CONF_KEY_VALUE.
            int nextId = nextId("CONF_KEY_VALUE", tx);
            queryStatement.setInt(1, nextId);
            queryStatement.setString(2, keyValueProperties.getKeyValue());
            queryStatement.setInt(3, keyValueProperties.getKeyValueState());
            queryStatement.setLong(4, confKeyId);
            // Only one of the two owner columns gets the node id; the other is passed to
            // DB2Utility.setOptLong with null.
            if (isResource) {
                DB2Utility.setOptLong(queryStatement, 5, null);
                queryStatement.setLong(6, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            } else {
                queryStatement.setLong(5, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
                DB2Utility.setOptLong(queryStatement, 6, null);
            }
            queryStatement.executeUpdate();
        } catch (SQLException sqle) {
            // SQLException is rethrown unwrapped, which is why this method declares it, unlike the
            // other methods here.
            throw sqle;
        } catch (Exception e) {

            // Every other exception, including the one nextId raises, is replaced by a new
            // DAOException that keeps only the message text.
            throw new DAOException(e.getMessage());
        } finally {
            DB2Utility.close(queryStatement);
        }
    }

    /**
     * Returns the identifiers (IDs) of the resources included into a certain group.
     * 
     * @param groupId group identifier.
     * @return a collection of {@link Long} values corresponding to the identifiers of the resources included in the
     *         group.
     * @throws DAOException if an error occurs while selecting data from the persistent data source.
     */
    public Collection getUnderlyingResources(long groupId) throws DAOException {

        // Runs on the transaction currently bound by the transaction manager, not on one passed in
        // by the caller.
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        // A group with no members yields an empty list rather than null.
        Collection out = new ArrayList();
        try {
            queryStatement =
                    tx.getConnection().prepareStatement("SELECT RESOURCE_ID FROM LIC.RES_GROUP_REL WHERE GROUP_ID =?");
            queryStatement.setLong(1, groupId);
            rs = queryStatement.executeQuery();
            while (rs.next()) {
                long l = rs.getLong(1);
                // Each RESOURCE_ID is boxed as a Long, matching the element type the javadoc
                // promises for this untyped collection.
                out.add(new Long(l));
            }

            return out;
        } catch (SQLException e) {

            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(queryStatement);
        }
    }

    /**
     * Return the height of the topology tree.
     * 
     * @return Height of the topology tree. The root has height 1.
     */
    public int getTopologyHeight() throws DAOException {

        final DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        // MAX over an empty GROUP table is NULL, read as 0 by getInt, so the method then returns
        // 1.
        int maxHeight = -1;
        try {
            queryStatement =
                    tx.getConnection().prepareStatement("SELECT MAX(LEVEL) FROM LIC.GROUP");
            rs = queryStatement.executeQuery();
            if (rs.next()) {
                maxHeight = rs.getInt(1);
            }
        } catch (SQLException e) {

            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(queryStatement);
        }

        // Example: a highest LEVEL of 3 gives a height of 4.
        return maxHeight + 1;
    }

    /**
     * Return the level of the group with the given id.
     * 
     * @return Level of the group. Return -1 if group id does not exist.
     */
    public int getGroupLevel(final long groupId) throws DAOException {

        // Like getTopologyHeight, it relies on a transaction already being active in
        // TransactionManagerFactory.
        final DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        int level = -1;
        try {
            queryStatement =
                    tx.getConnection().prepareStatement("SELECT LEVEL FROM LIC.GROUP WHERE ID = ?");
            queryStatement.setLong(1, groupId);
            rs = queryStatement.executeQuery();
            // Only the first matching row is read; if the id is absent, level keeps its initial
            // -1.
            if (rs.next()) {
                level = rs.getInt(1);
            }
        } catch (SQLException e) {

            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(queryStatement);
        }

        return level;
    }

}

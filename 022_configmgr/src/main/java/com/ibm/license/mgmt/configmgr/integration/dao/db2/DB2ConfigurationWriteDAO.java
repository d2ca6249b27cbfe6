package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Writes configuration key values in LIC.CONF_KEY_VALUE, where a row belongs to either a group
 * (GROUP_ID) or a resource (RESOURCE_ID). No method here commits or closes the connection, so all
 * writes join the transaction held by the TransactionManagerFactory's manager.
 */
public class DB2ConfigurationWriteDAO {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private DB2ConfigurationUtilitiesDAO utilityDAO;

    /**
     * <br>Initialization to default an empty constructor
     */
    public DB2ConfigurationWriteDAO() {
        this.utilityDAO = new DB2ConfigurationUtilitiesDAO();
    }
    
    
    /**
     * <br> Clears the value of the configuration key defined at each of the given groups.
     *
     * @param confKeyName - the name of the configuration key whose references are cleared
     * @param lowerNodes - collection of group ids (as strings) whose definitions of
     * <code>ConfKeyValueProperties key</code> will be cleared.
     */
    public void deleteConfKeyReferencesDefinedAtLowerNodes(String confKeyName, Collection lowerNodes)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;

        // Resolved before the try block, so a failure here propagates as thrown rather than being
        // wrapped with SQL errors below.
        int confKeyId = utilityDAO.getConfKeyId(confKeyName, transaction);

        try {
            pStmt = transaction.getConnection()
                               .prepareStatement("update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, value = NULL where group_id =? " + " and conf_key_id = ? ");

            long nodeId = 0;
            // Elements must be numeric Strings: another type throws ClassCastException and
            // non-numeric text throws NumberFormatException. Updates already executed before that
            // element stay in the transaction. An empty collection runs no update.
            Iterator it = lowerNodes.iterator();

            while (it.hasNext()) {
                nodeId = (new Long((String) it.next())).longValue();
                pStmt.setLong(1, nodeId);
                pStmt.setInt(2, confKeyId);
                pStmt.executeUpdate();
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
        }
    }

    /**
     * <br> Sets the state of key values defined directly at the given groups
     *  ({<code>lowerNodes</code>}) to <i>stateFrom</i>.
     *
     * @param confKeyName - the name of the configuration key; if null, all keys of the groups are changed
     * @param lowerNodes - collection of group ids (as strings) whose definitions of
     * <code>ConfKeyValueProperties key</code> will be changed.
     * @param stateFrom - the state to set
     */
    public void setStateOfConfKeyValuesOfLowerNodes(String confKeyName, Collection lowerNodes,
                                                    short stateFrom) throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;

        // -1 is only a placeholder. It is never bound, because parameter 4 exists only when a key
        // name is given.
        int confKeyId = -1;
        boolean keyNameNotNull = confKeyName != null;

        if (keyNameNotNull)
            confKeyId = utilityDAO.getConfKeyId(confKeyName, transaction);

        // If we do not give key name,
        // we have to change status of all keys for the node.
        // NOTE: "value IS NOT NULL" prevents us from changing state of
        // definitions that are inherit from parent.
        String query =
            "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, state = ? where VALUE IS NOT NULL and state != ? and GROUP_ID =? ";

        if (keyNameNotNull)
            query += " and conf_key_id = ? ";

        try {
            pStmt = transaction.getConnection().prepareStatement(query);
            // Parameters 1 and 2 do not change between groups, so they are bound once. Only the
            // group id, and the key id if present, are rebound per iteration.
            pStmt.setInt(1, (int) stateFrom);
            pStmt.setInt(2, (int) stateFrom);

            long nodeId = 0;
            Iterator it = lowerNodes.iterator();

            while (it.hasNext()) {
                nodeId = (new Long((String) it.next())).longValue();
                pStmt.setLong(3, nodeId);

                if (keyNameNotNull) {
                    pStmt.setLong(4, confKeyId);
                }

                pStmt.executeUpdate();
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
        }
    }

    /**
     * <br> If <code>ConfKeyValueProperties key</code> exists in configuration then it is updated,
     *  if not then an instance of <code>ConfKeyValueProperties key</code> with <i>keyName</i> is created
     *  and saved at the topology node of <i>keyValueProperties</i>.
     *  The value type and the permission to modify each related <code>ConfKeyMetaInfo</code>
     *  are checked first.
     *
     * @param keyValueProperties - key name, value and topology node to be set
     *
     * @throws DAOException
     */
    public void setConfKeyValue(ConfKeyValueProperties keyValueProperties)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmtSelect = null;
        ResultSet rs = null;

        boolean bResource;

        // Topology node type 0 selects the RESOURCE_ID column; any other type is treated as a
        // group and uses GROUP_ID.
        if (0 == keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeType())
            bResource = true;
        else
            bResource = false;

        try {
            int confKeyId = utilityDAO.getConfKeyId(keyValueProperties.getKeyName(), transaction);
            ///***check value
            CheckValue checkValue = new CheckValue();
            // Value type and then permission are checked for every related meta info before
            // anything is read or written. A failed check throws and leaves the table unchanged.
            List metaInfoList = checkValue.checkValueType(keyValueProperties, confKeyId);
            ///***check permission
            Iterator it = metaInfoList.iterator();

            while (it.hasNext()) {
                ConfKeyMetaInfo metaInfo = (ConfKeyMetaInfo) it.next();
                CheckPermission checkPermission = new CheckPermission();
                checkPermission.checkPermission(keyValueProperties
                                                   .getTopologyNodeIdentifier(), metaInfo);
            }

            if (bResource) {
                pStmtSelect = transaction.getConnection()
                                     .prepareStatement(
                        " SELECT CKV.VALUE FROM " +
                        "LIC.CONF_KEY_VALUE AS CKV " +
                        " where RESOURCE_ID = ? " +
                        "and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            } else {
                pStmtSelect = transaction.getConnection()
                                     .prepareStatement(
                        " SELECT CKV.VALUE FROM " +
                        "LIC.CONF_KEY_VALUE AS CKV " +
                        " where GROUP_ID = ? " +
                        "and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            }

            pStmtSelect.setLong(1, keyValueProperties.getTopologyNodeIdentifier()
                                                     .getTopologyNodeId());
            pStmtSelect.setString(2, keyValueProperties.getKeyName());

            rs = pStmtSelect.executeQuery();

            // A row counts as existing even when its VALUE is NULL, such as one cleared by
            // deleteConfKey. In that case it is updated rather than a second row being created for
            // the same node and key.
            if (rs.next()) {
                utilityDAO.updateConfKeyValue(keyValueProperties, confKeyId, 
                                              bResource, transaction);
            } else {
                utilityDAO.createConfKeyValue(keyValueProperties, confKeyId, 
                                              bResource, transaction);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // Only the statement is closed here; its ResultSet is not closed separately.
            DB2Utility.close(pStmtSelect);
        }
    }

    /**
     * <br> Change state of <code>ConfKeyValueProperties key</code> to the state given in
     *  <i>keyValueProperties</i>, on its topology node and for its key name.
     *
     * @param keyValueProperties - key name, new state and topology node
     *
     * @throws DAOException if no value is defined for the key at the node
     */
    public void setConfKeyValueState(ConfKeyValueProperties keyValueProperties)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;
        PreparedStatement pStmtSelect = null;
        ResultSet rs = null;

        boolean bResource;

        if (0 == keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeType())
            bResource = true;
        else
            bResource = false;

        // The returned id is not kept. Statements in this method look the key up by name through a
        // subquery instead.
        utilityDAO.getConfKeyId(keyValueProperties.getKeyName(), transaction);

        try {
            if (bResource) {
                pStmtSelect = transaction.getConnection()
                                     .prepareStatement(
                        " SELECT CKV.VALUE FROM " +
                        "LIC.CONF_KEY_VALUE AS CKV " +
                        " where RESOURCE_ID = ? " +
                        "and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            } else {
                pStmtSelect = transaction.getConnection()
                                     .prepareStatement(
                        " SELECT CKV.VALUE FROM " +
                        "LIC.CONF_KEY_VALUE AS CKV " +
                        " where GROUP_ID = ? " +
                        "and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            }

            pStmtSelect.setLong(1, keyValueProperties.getTopologyNodeIdentifier()
                                                     .getTopologyNodeId());
            pStmtSelect.setString(2, keyValueProperties.getKeyName());

            rs = pStmtSelect.executeQuery();

            // The state may only be changed where a value is defined at this node itself. A
            // missing row and a NULL value both raise propertyvaluenotfound.E.
            if (rs.next() && rs.getString(1) != null) {
                // Intentionally empty; execution continues to the update.
                ;
            } else {
                throw new DAOException("propertyvaluenotfound.E");
            }

            if (bResource) {
                pStmt = transaction.getConnection()
                                   .prepareStatement(
                        " UPDATE LIC.CONF_KEY_VALUE " +
                        " set TIMESTAMP = current timestamp - current timezone,STATE = ? " +
                        " where VALUE IS NOT NULL and RESOURCE_ID = ? and CONF_KEY_ID = " +
                        "(SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?");
            } else {
                pStmt = transaction.getConnection()
                                   .prepareStatement(
                        " UPDATE LIC.CONF_KEY_VALUE " +
                        " set TIMESTAMP = current timestamp - current timezone, STATE = ? " +
                        " where VALUE IS NOT NULL and GROUP_ID = ? and CONF_KEY_ID = " +
                        "(SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?");
            }

            // The new state is bound twice: once as the value to set and once in "state != ?". An
            // update to the current state therefore changes no row and leaves the timestamp alone.
            pStmt.setInt(1, (int) keyValueProperties.getKeyValueState());
            pStmt.setLong(2, keyValueProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            pStmt.setString(3, keyValueProperties.getKeyName());
            pStmt.setInt(4, (int) keyValueProperties.getKeyValueState());
            pStmt.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
            DB2Utility.close(pStmtSelect);
        }
    }

    /**
     * <br> Deleting configuration Key definition with topology node identifier <i>topologyNodeIdentifier</i>:
     *  its value is cleared and its state set to 1.
     *
     * @param keyName - name of key definition that shall be deleted
     * @param topologyNodeIdentifier - the group or resource
     */
    public void deleteConfKey(String keyName, TopologyNodeProperties topologyNodeIdentifier)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;

        try {
            int keyID = utilityDAO.getConfKeyId(keyName, transaction);
            DB2ConfigurationReadConfKeyDAO daoConf = new DB2ConfigurationReadConfKeyDAO();
            // Reads the key value at the given node before the update. Its return value is not
            // used here.
            daoConf.getConfKeyValue(keyName, topologyNodeIdentifier);

            boolean bResource = false;

            if (0 == topologyNodeIdentifier.getTopologyNodeType())
                bResource = true;

            // Type 0 is a resource, as in setConfKeyValue; other types address a group.
            if (bResource) {
                pStmt = transaction.getConnection()
                                   .prepareStatement(
                        " UPDATE LIC.CONF_KEY_VALUE " +
                        " set TIMESTAMP = current timestamp - current timezone," +
                        "VALUE = ?, STATE =? " +
                        " where RESOURCE_ID = ? and CONF_KEY_ID = ?");
            } else {
                pStmt = transaction.getConnection()
                                   .prepareStatement(
                        " UPDATE LIC.CONF_KEY_VALUE " +
                        " set TIMESTAMP = current timestamp - current timezone," +
                        "VALUE = ?, STATE =? " +
                        " where GROUP_ID = ? and CONF_KEY_ID = ?");
            }

            // Deletion keeps the row but clears VALUE and sets STATE to 1. This differs from the
            // delete-references methods, which leave STATE unchanged.
            pStmt.setNull(1, Types.VARCHAR);
            pStmt.setInt(2, 1);
            pStmt.setLong(3, topologyNodeIdentifier.getTopologyNodeId());
            pStmt.setInt(4, keyID);
            pStmt.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
        }
    }

    /**
     * <br> Sets the state of key values defined directly at the given resources
     *  ({<code>lowerResources</code>}) to <i>stateFrom</i>.
     *
     * @param confKeyName - the name of the configuration key; if null, all keys of the resources are changed
     * @param lowerResources - collection of resource ids whose definitions of
     * <code>ConfKeyValueProperties key</code> will be changed.
     * @param stateFrom - the state to set on lowerResources nodes
     */
    public void setStateOfConfKeyValuesOfLowerResources(String confKeyName,
                                                        Collection lowerResources, short stateFrom)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;

        int confKeyId = -1;
        boolean keyNameNotNull = confKeyName != null;
        if (keyNameNotNull) {
            confKeyId = utilityDAO.getConfKeyId(confKeyName, transaction);
        }

        // If we do not give key name, 
        // we have to change status of all keys for the node.
        // NOTE: "value IS NOT NULL" prevents us from changing state of
        // definitions that are inherit from parent.
        String query =
            "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone"
            + ", state = ? where VALUE IS NOT NULL and state != ? " +
            "and RESOURCE_ID =? ";

        if (keyNameNotNull) {
            query += " and conf_key_id = ? ";
        }

        try {
            pStmt = transaction.getConnection().prepareStatement(query);
            pStmt.setInt(1, (int) stateFrom);
            pStmt.setInt(2, (int) stateFrom);

            long nodeId = 0;
            Iterator it = lowerResources.iterator();
            while (it.hasNext()) {
                // Unlike the group variant, elements here must already be Long objects; Strings
                // throw ClassCastException. An empty collection runs no update.
                nodeId = ((Long) it.next()).longValue();
                pStmt.setLong(3, nodeId);
                if (keyNameNotNull) {
                    // The int key id is bound with setLong; it is widened without loss.
                    pStmt.setLong(4, confKeyId);
                }
                pStmt.executeUpdate();
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
        }
    }

    /**
     * <br> Clears the value of the configuration key defined at each of the given resources.
     *
     * @param confKeyName - the name of the configuration key whose references are cleared
     * @param lowerResources - collection of resource ids whose definitions of
     * <code>ConfKeyValueProperties key</code> will be cleared.
     */
    public void deleteConfKeyReferencesDefinedForResources(String confKeyName,
                                                           Collection lowerResources)
    throws DAOException {
        DB2Transaction transaction = (DB2Transaction) TransactionManagerFactory
                                                        .getTransactionManager().getTransaction();

        PreparedStatement pStmt = null;

        // Like the group variant, the key id is resolved outside the try block, so failures here
        // are not wrapped as DB2DAOException.
        int confKeyId = utilityDAO.getConfKeyId(confKeyName, transaction);
        try {
            pStmt = transaction.getConnection().prepareStatement("update " +
                "LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, value = NULL where RESOURCE_ID =? " +
                " and conf_key_id = ? ");

            long nodeId = 0;
            Iterator it = lowerResources.iterator();

            while (it.hasNext()) {
                // Each resource id must be a Long. Each update clears the value for one resource
                // and leaves its STATE as it was.
                nodeId = ((Long) it.next()).longValue();
                pStmt.setLong(1, nodeId);
                pStmt.setInt(2, confKeyId);
                pStmt.executeUpdate();
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(pStmt);
        }
    }
}

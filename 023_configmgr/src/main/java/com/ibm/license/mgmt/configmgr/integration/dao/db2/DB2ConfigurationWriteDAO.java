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
 * This class is a DAO (Data Access Object) object that persists the
 * information related to the configuration keys.
 * This class contains method to Insert/Update the configuration key
 * paired with its values into the database.<br>
 */
public class DB2ConfigurationWriteDAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    // DB2ConfigurationUtilitiesDAO object used by this object
    private DB2ConfigurationUtilitiesDAO utilityDAO;

    /**
     * Public constructor that initializes this object.
     */
    public DB2ConfigurationWriteDAO() {
        utilityDAO = new DB2ConfigurationUtilitiesDAO();
    }

    /**
     * This method deletes all key values associated with a set of lower prod groups, for
     * a given key. The corresponding dataset from the database will be updated with null values.
     * 
     * @param simpleConfKeyName key name
     * @param prodGroupIds a <tt>Collection</tt> containing ids (as strings) of prod groups that have values
     *        for this key in the database
     * @throws DAOException if the key is not found, or if any error occurs while accessing the
     *         database
     */
    public void deleteConfKeyReferencesDefinedAtLowerNodes(String simpleConfKeyName, Collection prodGroupIds) throws DAOException {
        // The caller owns the current transaction: nothing here commits or rolls back, and only
        // the statement is closed in finally. "current timestamp - current timezone" is the DB2
        // idiom that stores TIMESTAMP in UTC rather than server local time.
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        int keyId;
        
        // get conf key id
        keyId = utilityDAO.getConfKeyId(simpleConfKeyName, tran);

        try {
            // One prepared statement serves every id, with both parameters rebound on each pass.
            // An empty collection runs no update at all.
            ps = tran.getConnection().prepareStatement("update LIC.CONF_KEY_VALUE " + 
                    "set TIMESTAMP = current timestamp - current timezone, value = NULL " + 
                    "where group_id =? " + " and conf_key_id = ? ");
    
            for (Iterator it = prodGroupIds.iterator(); it.hasNext();) {
                // Elements must be Strings holding decimal longs. Any other type raises
                // ClassCastException, and a non-numeric string raises NumberFormatException.
                // Neither is an SQLException, so both escape unwrapped. Rows already updated stay
                // part of the caller's transaction.
                long prodGroupId = Long.parseLong((String) it.next());
                ps.setLong(1, prodGroupId);
                ps.setInt(2, keyId);
                // Only VALUE is cleared and the row is kept. A later setConfKeyValue therefore
                // finds the row and updates it instead of inserting a second one.
                ps.executeUpdate();
            }
        } catch (SQLException sqle) {
            // Database errors surface as DB2DAOException, a DAOException, so callers see one
            // exception type.
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }
    
    /**
     * This method updates the state of all key values for the passed <tt>prodGroupIds</tt> and
     * <tt>confKeyName</tt>.
     * 
     * @param simpleConfKeyName key name; if it is null, then the new state is applied on all key
     *        values of the prod groups present in <tt>prodGroupIds</tt>
     * @param prodGroupIds a <tt>Collection</tt> containing ids (as strings) of prod groups
     * @param newStateValue the new state
     * @throws DAOException if any error occurs while accessing the database
     */
    public void setStateOfConfKeyValuesOfLowerNodes(String simpleConfKeyName, Collection prodGroupIds, short newStateValue) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        // -1 is never bound. Parameter 4 exists only when the conf_key_id clause is appended
        // below.
        int keyId = -1;
        boolean applyUpdatesForSpecificKey = simpleConfKeyName != null;
        if (applyUpdatesForSpecificKey) {
            // get conf key id
            keyId = utilityDAO.getConfKeyId(simpleConfKeyName, tran);
        }

        // The same state is bound twice. "state != ?" skips rows already in that state, so their
        // TIMESTAMP is left alone. Rows whose VALUE is NULL (cleared) never change state.
        String query1 = "update LIC.CONF_KEY_VALUE " + "set TIMESTAMP = current timestamp - current timezone, state = ? " + "where VALUE IS NOT NULL and state != ? " + "and GROUP_ID =? ";
        if (applyUpdatesForSpecificKey) {
            query1 = query1 + " and conf_key_id = ? ";
        }
        try {
            ps = tran.getConnection().prepareStatement(query1);
            // set the new state value
            ps.setInt(1, newStateValue);
            ps.setInt(2, newStateValue);

            for (Iterator it = prodGroupIds.iterator(); it.hasNext();) {
                // Group ids arrive as Strings here, while the resource variant below expects Long
                // elements.
                long prodGroupId = Long.parseLong((String) it.next());
	               ps.setLong(3, prodGroupId);

                if (applyUpdatesForSpecificKey) {
                    ps.setLong(4, keyId);
                }
                ps.executeUpdate();
			}
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }
    
    /**
     * This method sets a configuration key value for a given node. An existing value is updated,
     * otherwise a new one is created.
     * 
     * @param confKeyProperties db data
     * @throws DAOException if setting the configuration key value failed
     */
    public void setConfKeyValue(ConfKeyValueProperties confKeyProperties ) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        ResultSet rs = null;
        // A node type of 0 is treated as a resource and matched on RESOURCE_ID. Every other type
        // is treated as a group and matched on GROUP_ID.
        boolean isResource = (confKeyProperties.getTopologyNodeIdentifier().getTopologyNodeType() == 0);
        try {
            // first look up the "id" and the simple name
            int confKeyId = utilityDAO.getConfKeyId(confKeyProperties.getKeyName(), tran);
            
            // Second check if the values are predefined
            CheckValue verifyKeyValueType = new CheckValue();
            // Any exception from the value-type or permission checks stops the call before the
            // table is read or written.
            List metaInfoList = verifyKeyValueType.checkValueType(confKeyProperties, confKeyId);
            for(Iterator it = metaInfoList.iterator(); it.hasNext();) {
                ConfKeyMetaInfo metaInfo = (ConfKeyMetaInfo) it.next();
                CheckPermission verifyPermission = new CheckPermission();
                verifyPermission.checkPermission(confKeyProperties.getTopologyNodeIdentifier(), metaInfo);
            }

            if (isResource) {
                // This finds the existing row by key name although confKeyId is already known.
                // Either form gives the same result as long as names map to one id.
                ps = tran.getConnection().prepareStatement(" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV "+
                        " where RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");            
            } else {
                ps = tran.getConnection().prepareStatement(" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV "+
                        " where GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            }
            ps.setLong(1, confKeyProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            ps.setString(2, confKeyProperties.getKeyName());
            rs = ps.executeQuery();
            
            // Any existing row counts, even one whose VALUE was cleared to NULL. It is updated
            // rather than duplicated.
            if (rs.next()){
                // update
                utilityDAO.updateConfKeyValue(confKeyProperties, confKeyId, isResource, tran);
            } else {
                // insert
                utilityDAO.createConfKeyValue(confKeyProperties, confKeyId, isResource, tran);
            }

        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }
    
    /**
     * This method changes the state of a configuration key value for a given node.
     * 
     * @param confKeyProperties db data
     * @throws DAOException if the key has no value, or if setting the state failed
     */
    public void setConfKeyValueState(ConfKeyValueProperties confKeyProperties ) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        boolean isResource = (confKeyProperties.getTopologyNodeIdentifier().getTopologyNodeType() == 0);
        // This lookup runs outside the try, so its failure propagates before any statement is
        // prepared.
        int confKeyId = utilityDAO.getConfKeyId(confKeyProperties.getKeyName(), tran); 
        try {
            //check if the key has value 
            if (isResource) {
                ps1 = tran.getConnection().prepareStatement(" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV "+
                        " where RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");            
            } else {
                ps1 = tran.getConnection().prepareStatement(" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV "+
                        " where GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)");
            }
            ps1.setLong(1, confKeyProperties.getTopologyNodeIdentifier().getTopologyNodeId());
            ps1.setString(2, confKeyProperties.getKeyName());
            // A row alone is not enough: the state may only change while the row still holds a
            // non-NULL value.
            rs = ps1.executeQuery();
            
            // if we have value, we can change the state value
            if (rs.next() && rs.getString(1)!=null){
                //update
                if (isResource) {
                    // "state != ?" makes this a no-op, with TIMESTAMP untouched, when the row
                    // already has the requested state.
                    ps2 = tran.getConnection().prepareStatement(" UPDATE LIC.CONF_KEY_VALUE " + // table
                            " set TIMESTAMP = current timestamp - current timezone," +
                            "STATE = ? " +
                            " where VALUE IS NOT NULL and RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?"); 
                } else {
                    ps2 = tran.getConnection().prepareStatement(" UPDATE LIC.CONF_KEY_VALUE " + // table
                            " set TIMESTAMP = current timestamp - current timezone, " +
                            "STATE = ? " + 
                            " where VALUE IS NOT NULL and GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?"); 
                }
                ps2.setInt(1, confKeyProperties.getKeyValueState());
                ps2.setLong(2, confKeyProperties.getTopologyNodeIdentifier().getTopologyNodeId());
                ps2.setString(3, confKeyProperties.getKeyName());
                ps2.setInt(4, confKeyProperties.getKeyValueState());
                ps2.executeUpdate();
            } else {
                // This DAOException is not an SQLException, so it passes the catch below
                // unchanged. The finally block still runs.
                throw new DAOException("propertyvaluenotfound.E");
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps1);
            DB2Utility.close(ps2);
        }
    }
    
    /**
     * This method deletes a configuration key value for a given node. The database will be updated with null.
     * 
     * @param keyName key name
     * @param topologyNodeIdentifier the node whose value is deleted
     * @throws DAOException if deleting the configuration key value failed
     */
    public void deleteConfKey(String keyName, TopologyNodeProperties topologyNodeIdentifier) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        try {
            // first look up the "id" and the simple name
            int confKeyId = utilityDAO.getConfKeyId(keyName, tran);
            
            DB2ConfigurationReadConfKeyDAO readConfKeyDAO = new DB2ConfigurationReadConfKeyDAO();
            // The returned value is not used. The call runs before the update so that anything it
            // throws stops the delete.
            readConfKeyDAO.getConfKeyValue(keyName, topologyNodeIdentifier);
            
            boolean isResource = (topologyNodeIdentifier.getTopologyNodeType() == 0);
            if (isResource) {
                ps = tran.getConnection().prepareStatement(" UPDATE LIC.CONF_KEY_VALUE " + // table
                        " set TIMESTAMP = current timestamp - current timezone,VALUE = ?, STATE =? " +
                        " where RESOURCE_ID = ? and CONF_KEY_ID = ?"); 
            } else {
                // Unlike the bulk methods, this clears VALUE and resets STATE in one statement,
                // whatever the row's current state.
                ps = tran.getConnection().prepareStatement(" UPDATE LIC.CONF_KEY_VALUE " + // table
                        " set TIMESTAMP = current timestamp - current timezone,VALUE = ?, STATE =? " +
                        " where GROUP_ID = ? and CONF_KEY_ID = ?"); 
            }
            // clear VALUE and set STATE to 1
            ps.setNull(1 , Types.VARCHAR);
            ps.setInt(2, 1);
            ps.setLong(3, topologyNodeIdentifier.getTopologyNodeId());
            ps.setInt(4, confKeyId);
            ps.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
        
    }
    
    /**
     * This method updates the state of all key values for the passed <tt>resourceIds</tt> and
     * <tt>confKeyName</tt>.
     * 
     * @param simpleConfKeyName key name; if it is null, then the new state is applied on all key
     *        values of the resources present in <tt>resourceIds</tt>
     * @param resourceIds a <tt>Collection</tt> containing ids of resources
     * @param newStateValue the new state
     * @throws DAOException if any error occurs while accessing the database
     */
    public void setStateOfConfKeyValuesOfLowerResources(String simpleConfKeyName, Collection resourceIds, short newStateValue) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        int keyId = -1;
        boolean applyUpdatesForSpecificKey = simpleConfKeyName != null;
        if (applyUpdatesForSpecificKey) {
            // get conf key id
            keyId = utilityDAO.getConfKeyId(simpleConfKeyName, tran);
        }

        // Same pattern as the group variant. The bound state skips rows already in it and rows
        // with a NULL VALUE.
        String query1 = "update LIC.CONF_KEY_VALUE " + "set TIMESTAMP = current timestamp - current timezone, state = ? " + "where VALUE IS NOT NULL and state != ? " + "and RESOURCE_ID =? ";
        if (applyUpdatesForSpecificKey) {
            query1 = query1 + " and conf_key_id = ? ";
        }
        try {
            ps = tran.getConnection().prepareStatement(query1);
            // set the new state value
            ps.setInt(1, newStateValue);
            ps.setInt(2, newStateValue);

            for (Iterator it = resourceIds.iterator(); it.hasNext();) {
                // Resource ids must be Long objects, unlike the String group ids. A null element
                // raises NullPointerException and another type raises ClassCastException; both
                // escape unwrapped.
                long resourceId = ((Long) it.next()).longValue();
	               ps.setLong(3, resourceId);

                if (applyUpdatesForSpecificKey) {
                    ps.setLong(4, keyId);
                }
                ps.executeUpdate();
			}
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * This method deletes all key values associated with a set of resources, for
     * a given key. The corresponding dataset from the database will be updated with null values.
     * 
     * @param simpleConfKeyName key name
     * @param resourceIds a <tt>Collection</tt> containing ids of resources that have values
     *        for this key in the database
     * @throws DAOException if the key is not found, or if any error occurs while accessing the
     *         database
     */
    public void deleteConfKeyReferencesDefinedForResources(String simpleConfKeyName, Collection resourceIds) throws DAOException {
        DB2Transaction tran = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement ps = null;
        int keyId;
        
        // get conf key id
        keyId = utilityDAO.getConfKeyId(simpleConfKeyName, tran);

        try {
            ps = tran.getConnection().prepareStatement("update LIC.CONF_KEY_VALUE " + 
                    "set TIMESTAMP = current timestamp - current timezone, value = NULL " + 
                    "where RESOURCE_ID =? " + " and conf_key_id = ? ");
    
            for (Iterator it = resourceIds.iterator(); it.hasNext();) {
                // Same element rule as above: each id must be a non-null Long.
                long resourceId = ((Long) it.next()).longValue();
                ps.setLong(1, resourceId);
                ps.setInt(2, keyId);
                ps.executeUpdate();
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(ps);
        }
    }
}

/*
 * Decides whether a configuration key may be set on a topology group, node or set of resources,
 * using the key's metadata row from LIC.CONF_KEY. Public methods take either a key name, resolved
 * through getConfKeyMetaInfo on the current DB2 transaction, or an already loaded ConfKeyMetaInfo.
 * Every refusal is a DAOException carrying a message key. Group and resource checks compare the
 * key's maximum visibility height with the distance from the group's level to the topology height,
 * both read through DB2ConfigurationUtilitiesDAO. Groups are then filtered one by one by level,
 * while resources are kept or dropped as a whole.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfoValue;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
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
import java.util.Iterator;

public class CheckPermission
{
    private ConfKeyMetaInfo getConfKeyMetaInfo(String keyName) throws DAOException
    {
        // Uses the connection of the transaction already held by the transaction manager, so the
        // lookup runs inside the caller's unit of work.
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();

        PreparedStatement queryStatement = null;

        ResultSet rs= null;

        ConfKeyMetaInfo confKeyMetaInfo = null;

        try
        {
            queryStatement = tx.getConnection().prepareStatement("SELECT CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT,  CK.PREDEFINED_VALUE, CK.ONLY_INHERITABLE, CK.VALUE_TYPE FROM LIC.CONF_KEY CK WHERE NAME = ?");
            queryStatement.setString(1, keyName);
            rs = queryStatement.executeQuery();
            // Only the first matching row is read; a name with no row is reported as missing
            // metadata rather than returning null.
            if (!rs.next())
            {
                throw new DAOException("propertymetainfonotfound.E");
            } 
            else
            {
                confKeyMetaInfo = new ConfKeyMetaInfo();
                ConfKeyMetaInfoValue confKeyMetaInfoValue = new ConfKeyMetaInfoValue();
                confKeyMetaInfo.setName(rs.getString(1));
                confKeyMetaInfo.setIsInheritable(rs.getBoolean(2));
                confKeyMetaInfo.setMaxVisibilityHeight(rs.getInt(3));
                confKeyMetaInfoValue.setPreDefinedValue(rs.getString(4));
                confKeyMetaInfo.setOnlyDefaultable(rs.getBoolean(5));
                confKeyMetaInfoValue.setValueType(rs.getShort(6));
                confKeyMetaInfo.setConfKeyMetaInfoValue(confKeyMetaInfoValue);

            }
        }
        catch (SQLException e)
        {
            throw new DB2DAOException(e);
        }
        finally
        {
            // The statement is closed here even when the not-found DAOException is thrown.
            DB2Utility.close(queryStatement);
        }

        return confKeyMetaInfo;
    }

    public Collection checkGroupPermission(long groupId, String keyName, Collection lowerGroups) throws DAOException
    {


        ConfKeyMetaInfo confKeyMetaInfo;

        confKeyMetaInfo = getConfKeyMetaInfo(keyName);

        // Keys that are not inheritable cannot be pushed down to lower groups, so they fail before
        // any level lookup.
        if (confKeyMetaInfo.getIsInheritable() == false)
            throw new DAOException("propertymetainfonotdefaultable.E");
        else
            return checkTopologyHeights(groupId, confKeyMetaInfo.getMaxVisibilityHeight(), lowerGroups);
    }

    public Collection checkResourcePermission(long groupId, String keyName, Collection resources) throws DAOException
    {


        ConfKeyMetaInfo confKeyMetaInfo;

        confKeyMetaInfo = getConfKeyMetaInfo(keyName);

        // Same inheritable gate as for groups, but the outcome for resources is all or nothing.
        if (confKeyMetaInfo.getIsInheritable() == false)
            throw new DAOException("propertymetainfonotdefaultable.E");
        else
            return checkTopologyHeightsForResources(groupId, confKeyMetaInfo.getMaxVisibilityHeight(), resources);
    }

    public void checkGroupPermission(long groupId, ConfKeyMetaInfo confKeyMetaInfo) throws DAOException
    {
        if (confKeyMetaInfo.getIsInheritable() == false)
            throw new DAOException("propertymetainfonotdefaultable.E");

    }

    public void checkPermission(TopologyNodeProperties topologyNodeProperties, ConfKeyMetaInfo confKeyMetaInfo) throws DAOException
    {
        short nodeType = topologyNodeProperties.getTopologyNodeType();

        // Node type 0 refuses keys flagged only-defaultable (column 5 of the metadata row); node
        // type 1 needs an inheritable key whose height reaches the node's level, e.g. level 3 with
        // max height 2 is refused.
        if ((nodeType == 0) && (confKeyMetaInfo.getOnlyDefaultable() == true))
            throw new DAOException("propertymetainfoonlydefaultable.E");

        if ((nodeType == 1) && (confKeyMetaInfo.getIsInheritable() == false))
            throw new DAOException("propertymetainfonotdefaultable.E");

        if ((nodeType == 1) && (topologyNodeProperties.getLevel() > confKeyMetaInfo.getMaxVisibilityHeight()))
            throw new DAOException("propertymetainfoonlydefaultable.E");

    }

    private Collection checkTopologyHeights(long groupId, int maxVisibilityHeight, Collection lowerGroups) throws DAOException
    {
        DB2ConfigurationUtilitiesDAO utilitiesDAO = new DB2ConfigurationUtilitiesDAO();


        int height = utilitiesDAO.getGroupLevel(groupId);

        int topologyHeight = utilitiesDAO.getTopologyHeight();

        // Example: group level 2, topology height 6, max height 2 gives 2 < 4, so only levels 2, 3
        // and 4 stay visible; when the height covers the whole remaining depth the list is
        // returned untouched.
        if (maxVisibilityHeight < (topologyHeight - height))
        {
            ArrayList range = new ArrayList();

            for (int i = 0; i <= maxVisibilityHeight; i++)
            {
                range.add(new Integer(height + i));
            }
            return modifyLowerGroups(lowerGroups, range);
        }
        else
        {
            return lowerGroups;
        }

    }

    private Collection checkTopologyHeightsForResources(long groupId, int maxVisibilityHeight, Collection resources) throws DAOException
    {
        DB2ConfigurationUtilitiesDAO utilitiesDAO = new DB2ConfigurationUtilitiesDAO();

        int height = utilitiesDAO.getGroupLevel(groupId);

        // level 0 is counted as level 1
        if(height == 0){
            height = 1;
        }

        int topologyHeight = utilitiesDAO.getTopologyHeight();

        // Example: level 1, topology height 5, max height 3 gives 3 < 4, so no resource may
        // receive the value and an empty list is returned.
        if (maxVisibilityHeight < (topologyHeight - height))
        {

            return new ArrayList();
        }
        else
        {
            return resources;
        }

    }

    public void checkPermission(TopologyNodeProperties topologyNodeProperties, String keyName) throws DAOException
    {
        ConfKeyMetaInfo confKeyMetaInfo;

        confKeyMetaInfo = getConfKeyMetaInfo(keyName);
        checkPermission(topologyNodeProperties, confKeyMetaInfo);
    }

    private Collection modifyLowerGroups(Collection lowerGroups, ArrayList range) throws DAOException
    {
        DB2ConfigurationUtilitiesDAO utilitiesDAO = new DB2ConfigurationUtilitiesDAO();

        ArrayList newLowerGroups = new ArrayList();

        long id;
        Integer height;

        for (Iterator it = lowerGroups.iterator(); it.hasNext();)
        {
            // Each entry must be a String holding a decimal group id; one level query runs per
            // entry.
            id = Long.parseLong((String) it.next());

            height = new Integer(utilitiesDAO.getGroupLevel(id));

            if (range.contains(height))
            {
                // Kept ids are rebuilt from the parsed long, so "007" comes back as "7".
                newLowerGroups.add("" + id);
            }
        }

        return newLowerGroups;

    }

}

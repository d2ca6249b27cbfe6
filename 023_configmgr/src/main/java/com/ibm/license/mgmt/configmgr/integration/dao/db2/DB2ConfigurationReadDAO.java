package com.ibm.license.mgmt.configmgr.integration.dao.db2;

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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Read-only queries that resolve configuration key values for a resource or a group through the
 * LIC group hierarchy. Every method runs its SQL on the connection of the current DB2Transaction
 * obtained from TransactionManagerFactory.
 */
public class DB2ConfigurationReadDAO {

    /**
     * Returns one ConfKeyValueProperties per key linked to the resource's type for the given
     * version. Each carries the closest value from the resource or its group hierarchy, or else
     * the key's predefined value. Values in any STATE count. An unknown resource id or version
     * yields an empty collection, because RESKEY drives the outer join.
     */
    public Collection getConfiguration(long resourceId, String version) throws DAOException {

        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        // RBRANCH climbs GROUP_GROUP_REL from each group the resource belongs to, one level per
        // recursion step. It follows only relation rows with the same PARENT_HIER_ID, so each
        // hierarchy is walked on its own. Group values are read from SUBNODE, the child side of
        // each relation row, at that row's height.
        ArrayList oReturn = new ArrayList();
        // build the SQL statement
        // (1) FIRST PART : get all RESOURCES CONDITIONS KEYS (retrieve key name, id)
        // (C.ID, C.Name) are parts of conditions keys
        // (R.TYPE=RL.TYPE) join res_conf_key_rel with resource,
        // (RL.VERSION=version) we know the version
        // (R.ID) we know the resource, we search for relation between the type of the resource
        // and its own keys (with the right version)
        String GET_RES_CONF_KEYS_SQL =  "WITH "
        + " RESKEY (KEY_ID, NAME) as ( "
        + " SELECT C.ID , C.NAME "
        + " from LIC.RESOURCE as R, "
        + "      LIC.RES_CONF_KEY_REL RL,"
        + " LIC.CONF_KEY as C "
        + " where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "
        + "   and (RL.VERSION=?) and (R.ID=?) "
        + " ) , "

        //(2) SECOND PART: retrieve directly related to the resource conditions key value (keyId, key value)
        //notice that if there are several values for one condition this will retrieve them all.
        //CKV.ID : the id of the condition key value (to join the other tables)
        //CKV.VALUE : the value of the condition
        // The resource id is needed to make the union with the results from the predecessors Hierarchy
        + " RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE "
        + " \tFROM LIC.CONF_KEY_VALUE as CKV "
        + " \twhere CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + " ) , "

        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR "
        + " \tWHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + " ) , "

        //(5) FIFTH PART - UNION_VALUE : there can be several values for a single key at the group
        // level and one at the resource, we union both
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE "
        + " \t\tfrom RESKEYVAL as RKV  union "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //R.KEY_ID : the key id (to select them afterwards)
        //R.NAME: the name of the keys (not displayed)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE "
        + " \tfrom RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID "
        + "), "

        //(9) THE NINTH PART : simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID,\tJOIN_CONF_KEY.STATE "
        + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"
        + " ) "

        //10) THE TENTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT";
        // Each key resolves to its closest value. Height 0 is a value set on the resource itself,
        // 1 is a value on a group the resource belongs to, and each parent group adds one.
        // VALUE_HIER keeps, per key, only the rows at the minimum height, then drops them if that
        // height exceeds CK.MAX_VISIBILITY_HEIGHT. A farther value is never used in their place.
        // Example: no resource value, a group value at 1, a parent group value at 2, and
        // MAX_VISIBILITY_HEIGHT 0. The height 1 row is the minimum and is dropped, so the key
        // falls back to PREDEFINED_VALUE with height -1.
        try {
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL);
            // Placeholder order follows the SQL text: version and resource id for RESKEY, then the
            // resource id for RESKEYVAL, then for RBRANCH.
            oPStatement.setString(1, version);
            oPStatement.setLong(2, resourceId);
            oPStatement.setLong(3, resourceId);
            oPStatement.setLong(4, resourceId);
            // get the result
            oRs = oPStatement.executeQuery();
            // Several values for one key at the same minimum height all survive, so one key name
            // can appear in more than one element. Rows come in no defined order, since the final
            // SELECT has no ORDER BY.
            while(oRs.next()) {
                ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                oCKVP.setKeyName(oRs.getString(1/*"CK_NAME"*/) );
                // Rows whose VALUE is SQL NULL or empty never enter UNION_VALUE, so a non-empty
                // value farther up is used. A key with no such value gets PREDEFINED_VALUE with
                // height -1. PREDEFINED_VALUE itself may be NULL.
                oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                // Column 3 is -1 when the value came from PREDEFINED_VALUE, otherwise the height
                // it was found at. Column 7 is NULL for a defaulted key, and getShort reads SQL
                // NULL as 0.
                oCKVP.setVisibilityHeight(oRs.getInt(3 /*"VISIBILITY_HEIGHT"*/) );
                //an extra bit is needed to retrieve every information about it.
                oCKVP.setKeyValueState(oRs.getShort(7 /*"STATE"*/) );
                // Results resolved for a single resource or group carry no topology node
                // identifier. Only the date-based methods attach one.
                oCKVP.setTopologyNodeIdentifier(null);
                //add the cdk to the result
                oReturn.add(oCKVP);
            }
        } catch (SQLException sqle) {
            // Callers receive the SQLException wrapped in a DB2DAOException.
            throw new DB2DAOException(sqle);
        } finally {
            // Only the statement and result set are closed here. The connection belongs to the
            // current transaction and stays open.
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }

    /**
     * Resolves values for a group rather than a resource. RBRANCH starts at height 0 with the
     * group itself as child, so the group's own values count as height 0 and there is no resource
     * level. Every key in LIC.CONF_KEY is returned, with no type or version filter, and values in
     * any STATE count. A group that never appears as CHILD_ID gets an empty branch, so every key
     * reports its predefined value with height -1.
     */
    public Collection getConfigurationForUnderlyingNodes(long groupId) throws DAOException {
        //This is like the single resource version, exept that we will take the nearest key.
        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        ArrayList oReturn = new ArrayList();
        // build the SQL statement
        String GET_RES_CONF_KEYS_SQL_UNDER_NODE =  "WITH "
        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT "
        + " \tWHERE ROOT.CHILD_ID  =  ? " // the group node
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + ") , "

        //(5) FIFTH PART - UNION_VALUE : the values set on the groups of the branch
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //K.ID : the key id (to select them afterwards)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE "
        + "\tfrom LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID "
        + "), "

        //(9) THE NINTH PART : simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID,\tJOIN_CONF_KEY.STATE "
        + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"
        + " ) "

        //10) THE TENTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT";
        try {
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL_UNDER_NODE);
            // The only placeholder is the starting CHILD_ID of RBRANCH.
            oPStatement.setLong(1, groupId);
            // get the result
            oRs = oPStatement.executeQuery();
            while(oRs.next()) {
                ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                oCKVP.setKeyName(oRs.getString(1 /*"CK_NAME"*/) );
                oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                oCKVP.setVisibilityHeight(oRs.getInt(3 /*"VISIBILITY_HEIGHT"*/) );
                //an extra bit is needed to retrieve every information about it.
                oCKVP.setKeyValueState(oRs.getShort(7 /*"STATE"*/) );
                oCKVP.setTopologyNodeIdentifier(null);
                //add the cdk to the result
                oReturn.add(oCKVP);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }

    /**
     * For each agent, lists the names of the keys that resolve to no value within their visibility
     * limit. These are the keys whose VISIBILITY_HEIGHT comes out as -1 and that use
     * PREDEFINED_VALUE. The map key is the agent's topology node id as a Long. A later agent with
     * the same id replaces the earlier list. An empty array gives an empty map.
     */
    public HashMap getNonModifiedConfKeys(TopologyNodeProperties[] agents) throws DAOException {

        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        HashMap out = new HashMap();
        // build the SQL statement
        // (1) FIRST PART : get all RESOURCES CONDITIONS KEYS (retrieve key name, id)
        // (C.ID, C.Name) are parts of conditions keys
        // (R.TYPE=RL.TYPE) join res_conf_key_rel with resource,
        // (RL.VERSION=version) we know the version
        // (R.ID) we know the resource, we search for relation between the type of the resource
        // and its own keys (with the right version)
        String GET_RES_CONF_KEYS_SQL =  "WITH "
        + " RESKEY (KEY_ID, NAME) as ( "
        + " SELECT C.ID , C.NAME "
        + " from LIC.RESOURCE as R, "
        + "      LIC.RES_CONF_KEY_REL RL,"
        + " LIC.CONF_KEY as C "
        + " where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "
        + "   and (RL.VERSION=?) and (R.ID=?) "
        + " ) , "

        //(2) SECOND PART: retrieve directly related to the resource conditions key value (keyId, key value)
        //notice that if there are several values for one condition this will retrieve them all.
        //CKV.ID : the id of the condition key value (to join the other tables)
        //CKV.VALUE : the value of the condition
        // The resource id is needed to make the union with the results from the predecessors Hierarchy
        + " RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE "
        + " \tFROM LIC.CONF_KEY_VALUE as CKV "
        + " \twhere CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + " ) , "

        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR "
        + " \tWHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + " ) , "

        //(5) FIFTH PART - UNION_VALUE : there can be several values for a single key at the group
        // level and one at the resource, we union both
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE "
        + " \t\tfrom RESKEYVAL as RKV  union "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //R.KEY_ID : the key id (to select them afterwards)
        //R.NAME: the name of the keys (not displayed)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE "
        + " \tfrom RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID "
        + "), "

        //(9) THE NINTH PART : simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID,\tJOIN_CONF_KEY.STATE "
        + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"
        + " ) "

        //10) THE TENTH PART: simply select all elements previously computed
        //we only need to select non-modified ones,
        // since no modification is set the visibility height is at -1
        + " select NAME"
        + "\tfrom JOIN_CONF_KEY_DEFAULT "
        + "\twhere VISIBILITY_HEIGHT= -1 ";

        try {

            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL);

            // get the result
            for(int i=0; i < agents.length; i++)
            {
                // The one prepared statement is re-bound for every agent, with all four
                // placeholders set again. The version goes first, then the node id three times for
                // RESKEY, RESKEYVAL and RBRANCH.
                oPStatement.setString(1, agents[i].getVersion());
                oPStatement.setLong(2, agents[i].getTopologyNodeId());
                oPStatement.setLong(3, agents[i].getTopologyNodeId());
                oPStatement.setLong(4, agents[i].getTopologyNodeId());
                oRs = oPStatement.executeQuery();
                ArrayList results = new ArrayList();
                while(oRs.next())
                    results.add(oRs.getString(1));
                // An agent whose keys all have values still gets an entry, holding an empty list.
                out.put(new Long(agents[i].getTopologyNodeId()),results);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return out;
    }

    /**
     * For each resource under the group, returns the committed value of every key in LIC.CONF_KEY.
     * It also reports which keys have their closest recent change on the resource itself. Only
     * STATE 0 values feed the VALUE column. The map goes from the resource id as a Long to a
     * collection of ConfKeyValueProperties.
     */
    public HashMap getModifiedConfigurationForGroupResources(long groupId, Date date) throws DAOException {

        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        HashMap oReturn = new HashMap();
        // build the SQL statement
        // (1) FIRST PART : get all CONDITIONS KEYS (retrieve key name, id)
        // (C.ID, C.Name) are parts of conditions keys
        String GET_RES_CONF_KEYS_SQL =  "WITH "
        + " RESKEY (KEY_ID, NAME) as ( "
        + " SELECT C.ID , C.NAME "
        + " from LIC.CONF_KEY as C "
        + "), "

        //(2) SECOND PART: retrieve directly related to the resource conditions key value (keyId, key value)
        //notice that if there are several values for one condition this will retrieve them all.
        //CKV.ID : the id of the condition key value (to join the other tables)
        //CKV.VALUE : the value of the condition
        // The resource id is needed to make the union with the results from the predecessors Hierarchy
        // DIIFERENCE - To the second part of this request is added "and CKV.STATE = 0" since
        // we only need the data that is not transient anymore
        + " RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE "
        + " \tFROM LIC.CONF_KEY_VALUE as CKV "
        + " \twhere CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "     and CKV.STATE = 0 "
        + " ) , "

        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR "
        + " \tWHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + " ) , "

        //(5) FIFTH PART - UNION_VALUE : there can be several values for a single key at the group
        // level and one at the resource, we union both
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE "
        + " \t\tfrom RESKEYVAL as RKV  union "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "           and CKV.STATE = 0 ), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //(2) NEW THIRD PART: almost the same as the previous one, but with a restriction on the date
        + " RESKEYVAL_T (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP ) as ( "
        + " SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID,  CKV.TIMESTAMP "
        + " \tFROM LIC.CONF_KEY_VALUE as CKV "
        + " \twhere CKV.RESOURCE_ID = ? "
        + "     and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) "
        + ") , "

        //(3) NEW FOURTH PART: except that we are in the situation involving group and
        //not the direct resource.
        + " UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( "
        + " SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID , RKV.TIMESTAMP "
        + " \tFROM RESKEYVAL_T as RKV union "
        + " SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP "
        + " \tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID and CK.ID=CKV.CONF_KEY_ID "
        + " \t  and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) ) , "

        //(4) NEW FIFTH PART: like the previous closest value selection, restricted to the values
        // modified after the given date
        + " VALUE_HIER_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP "
        + " From UNION_VALUE_T A, LIC.CONF_KEY CK "
        + " where  not exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE_T B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT )"
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " and A.TIMESTAMP > ? "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //R.KEY_ID : the key id (to select them afterwards)
        //R.NAME: the name of the keys (not displayed)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE "
        + " \tfrom RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID "
        + "), "

        //(7) NEW SEVENTH PART: simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID, "
        + " VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED "
        + " From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) "
        + " AND EXISTS(select * from LIC.CONF_KEY_VALUE as ckk "
        + " where ckk.resource_id = ? ) "
        + " )"

        //10) THE TENTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT_T";

        try {

            //load the node used by the group in group
            DB2ConfigurationUtilitiesDAO util = new DB2ConfigurationUtilitiesDAO();
            // VALUE_HIER_T picks the closest row per key from rows that are either newer than the
            // date or committed non-NULL values. Only after that pick does it drop rows that are
            // not newer than the date. Example: a committed resource value from before the date
            // sits at height 0, and a group value changed after the date sits at height 1. Height
            // 0 wins the pick and is then dropped by the date test, so that key gets a NULL
            // LOCALLY_MODIFIED rather than 1.
            Collection listRes = util.getUnderlyingResources(groupId);
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL);
            // An empty resource list gives an empty map without running the query.
            for (Iterator iter = listRes.iterator() ; iter.hasNext() ;)
            {
                // Each element from getUnderlyingResources is cast to Long.
                long id = ((Long)iter.next()).longValue();
                Collection elements = new ArrayList();
                //here there is an additionnal step to create the HashMap used as return type
                TopologyNodeProperties topologyNodeProperties = new TopologyNodeProperties();
                //THE TOPOLOGY NODE PROPERTIES IS CREATED
                topologyNodeProperties.setTopologyNodeId(id);
                // Nodes built here for resources get type 0, while the group method below uses 1.
                // Every element of this resource's collection shares this one instance.
                topologyNodeProperties.setTopologyNodeType ((short)0);
                // Placeholders 1 to 3 all take the resource id: committed resource values, the
                // RBRANCH start, and recent resource values, in that order.
                oPStatement.setLong(1,id);
                oPStatement.setLong(2,id);
                oPStatement.setLong(3,id);
                // Placeholders 4 to 6 are the three TIMESTAMP > ? tests, in the order they appear
                // in the SQL text: the resource's own recent values in RESKEYVAL_T, the group
                // branch in UNION_VALUE_T, and the final date filter in VALUE_HIER_T. Placeholder
                // 7 is the resource id in the closing EXISTS test. Moving a CTE in the text shifts
                // these positions. On a null date, date.getTime() throws NullPointerException as
                // soon as the first resource is reached.
                DB2Utility.setOptGmtTimestamp(oPStatement, 4, new Timestamp (date.getTime() ));
                DB2Utility.setOptGmtTimestamp(oPStatement, 5, new Timestamp (date.getTime() ) );
                DB2Utility.setOptGmtTimestamp(oPStatement, 6, new Timestamp (date.getTime() ) );
                oPStatement.setLong(7, id);
                // The whole result for a resource is empty in two cases: VALUE_HIER_T has no row
                // at all, or the resource has no CONF_KEY_VALUE row. Either way the resource is
                // left out of the map below.
                oRs = oPStatement.executeQuery();
                // get the result
                while(oRs.next())
                {
                    ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                    oCKVP.setKeyName(oRs.getString(1 /*"CK_NAME"*/) );
                    // Only name, value and the modification flag are read here; column 3 is not
                    // copied.
                    oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                    //an extra bit is needed to retrieve every information about it.
                    String temp = oRs.getString(7);
                    // Column 7 is LOCALLY_MODIFIED, the visibility height of the closest value
                    // changed after the date, or NULL when the key has none. Only "0", a change on
                    // the resource itself, sets the flag. A recent change inherited from a group
                    // at height 1 or more leaves setLocallyModified uncalled.
                    if (temp != null)
                        if (temp.equals("0"))
                        {
                            oCKVP.setLocallyModified(true);
                        }
                    oCKVP.setTopologyNodeIdentifier(topologyNodeProperties);
                    elements.add(oCKVP);
                }
                //only resources with returned keys are added to the result
                if (!elements.isEmpty())
                    oReturn.put(new Long(id), elements  );
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }

    /**
     * Like the committed group resolution, plus a LOCALLY_MODIFIED column taken from values on the
     * branch changed after the date. Unlike the resource method, UNION_VALUE_T keeps only rows
     * newer than the date. The closest recent change is therefore found even when an older value
     * sits nearer the group. The result is empty when VALUE_HIER_T has no row, that is when no
     * value within a key's visibility limit changed after the date.
     */
    public Collection getConfigurationForUnderlyingNodes(long groupId, Date date) throws DAOException {

        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        ArrayList oReturn = new ArrayList();
        // we then create a topology node identifier for this part
        TopologyNodeProperties topologyNodeProperties = new TopologyNodeProperties();
        topologyNodeProperties.setTopologyNodeId(groupId);
        // Type 1 marks this node as the group itself. The one instance is shared by every returned
        // element.
        topologyNodeProperties.setTopologyNodeType ((short)1);
        // build the SQL statement
        String GET_RES_CONF_KEYS_SQL_UNDER_NODE =  "WITH "
        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT "
        + " \tWHERE ROOT.CHILD_ID  =  ? " // the group node
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + ") , "

        //(2) THIRD PART: retrieve directly related to the groups conditions key value (keyId, key value)
        //notice that if there are several values for one condition this will retrieve them all.
        //CKV.ID : the id of the condition key value (to join the other tables)
        //CKV.VALUE : the value of the condition
        // The group node id is needed to make the union with the results from the predecessors Hierarchy
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "           and CKV.STATE = 0 ), "

        //(4) FOURTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //(2) NEW THIRD PART: like the previous group values, YET it will result in a fork
        //that will be joined and select only the closest value for each keys.
        //Notice the restriction on the time
        + " UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t     and CK.ID=CKV.CONF_KEY_ID "
        + "  \t         and CKV.TIMESTAMP > ? ), "

        //(3) NEW FIFTH PART: like the previous closest value selection, restricted to the values
        // modified after the given date
        + " VALUE_HIER_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP "
        + " From UNION_VALUE_T A, LIC.CONF_KEY CK "
        + " where  not exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE_T B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT )"
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " and A.TIMESTAMP > ? "
        + " ) ,"

        //(5) FIFTH PART: join the previous result with the keys
        //K.ID : the key id (to select them afterwards)
        //V.VALUE_ID: the id of the value returned. (this is a join on group
        //and condition key value, it is used to know the place where the
        //value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE "
        + "\tfrom LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID "
        + "), "

        //in this case we do not need to restrict ourselves to a particular resource
        + " JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID, "
        + " VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED "
        + " From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) "
        + " )"

        //(6) SIXTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT_T";

        try {
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL_UNDER_NODE);
            oPStatement.setLong(1, groupId);
            // Placeholder 2 filters UNION_VALUE_T and placeholder 3 filters the closest-value pick
            // in VALUE_HIER_T; both take the same date. A null date throws NullPointerException
            // here.
            DB2Utility.setOptGmtTimestamp(oPStatement, 2, new Timestamp (date.getTime() ) );
            DB2Utility.setOptGmtTimestamp(oPStatement, 3, new Timestamp (date.getTime() ) );
            // get the result
            oRs = oPStatement.executeQuery();
            while(oRs.next()) {
                ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                oCKVP.setKeyName(oRs.getString(1 /*"CK_NAME"*/) );
                oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                //an extra bit is needed to retrieve every information about it.
                String temp = oRs.getString(7);
                // Column 7 is LOCALLY_MODIFIED. "0" means the closest recent change is on the
                // group itself rather than on one of its parents, and NULL means none.
                if (temp != null)
                    if (temp.equals("0"))
                    {
                        oCKVP.setLocallyModified(true);
                    }
                oCKVP.setTopologyNodeIdentifier(topologyNodeProperties);
                //add the cdk to the result
                oReturn.add(oCKVP);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }

    /**
     * Same resolution as getConfiguration, but only STATE 0 values count, at both resource and
     * group level. A non-zero-state value nearer the resource is skipped, and the next STATE 0
     * value up the hierarchy is used instead. A key with no STATE 0 value in reach falls back to
     * PREDEFINED_VALUE with height -1.
     */
    public Collection getEffectiveConfiguration(long resourceId, String version) throws DAOException {

        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        ArrayList oReturn = new ArrayList();
        // build the SQL statement
        // (1) FIRST PART : get all RESOURCES CONDITIONS KEYS (retrieve key name, id)
        // (C.ID, C.Name) are parts of conditions keys
        // (R.TYPE=RL.TYPE) join res_conf_key_rel with resource,
        // (RL.VERSION=version) we know the version
        // (R.ID) we know the resource, we search for relation between the type of the resource
        // and its own keys (with the right version)
        String GET_RES_CONF_KEYS_SQL =  "WITH "
        + " RESKEY (KEY_ID, NAME) as ( "
        + " SELECT C.ID , C.NAME "
        + " from LIC.RESOURCE as R, "
        + "      LIC.RES_CONF_KEY_REL RL,"
        + " LIC.CONF_KEY as C "
        + " where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "
        + "   and (RL.VERSION=?) and (R.ID=?) "
        + " ) , "

        //(2) SECOND PART: retrieve the values set directly on the resource,
        // only the ones that are not transient anymore (CKV.STATE = 0)
        //CKV.ID : the id of the condition key value (to join the other tables)
        //CKV.VALUE : the value of the condition
        // The resource id is needed to make the union with the results from the predecessors hierarchy
        + " RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE "
        + " \tFROM LIC.CONF_KEY_VALUE as CKV "
        + " \twhere CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "     and CKV.STATE = 0 "
        + " ) , "

        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR "
        + " \tWHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + " ) , "

        //(5) FIFTH PART - UNION_VALUE : there can be several values for a single key at the group
        // level and one at the resource, we union both
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE "
        + " \t\tfrom RESKEYVAL as RKV  union "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "           and CKV.STATE = 0 ), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //R.KEY_ID : the key id (to select them afterwards)
        //R.NAME: the name of the keys (not displayed)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE "
        + " \tfrom RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID "
        + "), "

        //(9) THE NINTH PART : simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID,\tJOIN_CONF_KEY.STATE "
        + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"
        + " ) "

        //10) THE TENTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT";
        try {
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL);
            // Placeholder order follows the SQL text: version and resource id for RESKEY, then the
            // resource id for RESKEYVAL, then for RBRANCH.
            oPStatement.setString(1, version);
            oPStatement.setLong(2, resourceId);
            oPStatement.setLong(3, resourceId);
            oPStatement.setLong(4, resourceId);
            // get the result
            oRs = oPStatement.executeQuery();
            while(oRs.next()) {
                ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                oCKVP.setKeyName(oRs.getString(1 /*"CK_NAME"*/) );
                oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                // Column 7 is 0 for every resolved value here and SQL NULL for a defaulted key,
                // which getShort reads as 0 as well.
                oCKVP.setVisibilityHeight(oRs.getInt(3 /*"VISIBILITY_HEIGHT"*/) );
                //an extra bit is needed to retrieve every information about it.
                oCKVP.setKeyValueState(oRs.getShort(7 /*"STATE"*/) );
                oCKVP.setTopologyNodeIdentifier(null);
                //add the cdk to the result
                oReturn.add(oCKVP);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }

    /**
     * Group counterpart of getEffectiveConfiguration. Only STATE 0 values on the group at height 0
     * and on its parents count, and every key in LIC.CONF_KEY is returned.
     */
    public Collection getEffectiveConfigurationForUnderlyingNodes(long groupId) throws DAOException {

        //This is like the single resource version, exept that we will take the nearest key.
        DB2Transaction oTr = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        // statement variables
        PreparedStatement oPStatement = null;
        ResultSet oRs = null;
        ArrayList oReturn = new ArrayList();
        // build the SQL statement
        String GET_RES_CONF_KEYS_SQL_UNDER_NODE =  "WITH "
        //(3) THIRD PART : retrieve the predecessors HIRARCHY. For this we must retrieve the relation
        //between the upper groups and their sub-group
        //ROOT.PARENT_ID : the parent id of the group node
        //ROOT.CHILD_ID : the child id of the group node
        //ROOT.PARENT_HIER_ID : the "id" of the subtree the child is in
        // This uses a recursive SQL command to get all hierarchy
        //VISIBILITY_HEIGHT : the depth of the node
        + " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
        + " SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
        + " \tFROM LIC.GROUP_GROUP_REL  ROOT "
        + " \tWHERE ROOT.CHILD_ID  =  ? " // the group node
        + " UNION ALL "
        + " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
        + " \tFROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
        + " \tWHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
        + ") , "

        //(5) FIFTH PART - UNION_VALUE : the values set on the groups of the branch
        //RB.SUBNODE : the node that may have a value for the key
        //CKV.CONF_KEY_ID : the id of the condition key that have a value
        //CKV.ID : the id of the condition key value
        //CKV.VALUE : the vale of the condition key
        + " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " \t\tSELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "
        + " \t\tFROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "
        + " \t\t     LIC.GROUP as G , LIC.CONF_KEY as CK "
        + " \t\twhere G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "
        + " \t\t  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
        + "           and CKV.STATE = 0 ), "

        //(7) THE SEVENTH PART : make sure to get the closest value in the graph
        //knowing that there can be several values at one height we must select the first ones.
        //WARNING: this means that the interrogation of the graph must be made as follow :
        //1) the self values of the resource
        //2) the value of the groups one level present
        //3) the values of two levels
        //4) ...
        // the second fork thus select only the minimum visibility height for each keys
        + " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
        + " SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE "
        + " From UNION_VALUE A, LIC.CONF_KEY CK "
        + "  where \tnot exists ( "
        + "\t\tselect 1 "
        + "\t\tFrom UNION_VALUE B "
        + "\t\twhere A.CONF_KEY_ID = B.CONF_KEY_ID "
        + "\t\tand A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
        + "\tAND A.CONF_KEY_ID = CK.ID "
        + " \tAND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  "
        + " ) ,"

        //8) THE EIGHTH PART: join the previous result with the keys
        //K.ID : the key id (to select them afterwards)
        //V.VALUE_ID: the id of the value returned.
        //(this is a join on group and condition key value, it is used
        //to know the place where the value should be set.)
        //V.VALUE: the value for the resource (maybe null otherwise)
        // V.VISIBILITY_HEIGHT : where the data is located
        + " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ("
        + " select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE "
        + "\tfrom LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID "
        + "), "

        //(9) THE NINTH PART : simply replace the NULL value by the default one.
        //Otherwise return the value
        //the data is also left generic enough if we want to retrieve additionnal data.
        + " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "
        + " select CK.NAME, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
        + "\tCASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
        + "\t\tTHEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
        + "\tJOIN_CONF_KEY.NODE_ID,\tJOIN_CONF_KEY.VALUE_ID,\tJOIN_CONF_KEY.CONF_KEY_ID,\tJOIN_CONF_KEY.STATE "
        + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK "
        + " Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"
        + " ) "

        //10) THE TENTH PART: simply select all elements previously computed
        + " select * "
        + "\tfrom JOIN_CONF_KEY_DEFAULT";

        try {
            // get the JDBC Connection from the Transaction
            oPStatement = oTr.getConnection().prepareStatement(GET_RES_CONF_KEYS_SQL_UNDER_NODE);
            // The only placeholder is the group id that starts RBRANCH at height 0.
            oPStatement.setLong(1, groupId);
            // get the result
            oRs = oPStatement.executeQuery();
            while(oRs.next()) {
                ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
                oCKVP.setKeyName(oRs.getString(1 /*"CK_NAME"*/) );
                oCKVP.setKeyValue(oRs.getString(2 /*"VALUE"*/) );
                // Height -1 marks a key that took PREDEFINED_VALUE.
                oCKVP.setVisibilityHeight(oRs.getInt(3 /*"VISIBILITY_HEIGHT"*/) );
                //an extra bit is needed to retrieve every information about it.
                oCKVP.setKeyValueState(oRs.getShort(7 /*"STATE"*/) );
                oCKVP.setTopologyNodeIdentifier(null);
                //add the cdk to the result
                oReturn.add(oCKVP);
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(oRs);
            DB2Utility.close(oPStatement);
        }
        return oReturn;
    }
}

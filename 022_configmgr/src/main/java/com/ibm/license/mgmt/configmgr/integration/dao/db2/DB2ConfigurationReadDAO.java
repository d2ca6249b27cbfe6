/*
 * Reads configuration key values from DB2 tables in the LIC schema and resolves, for a resource or
 * a group, the value each key takes. A key's value comes from the node itself, or else from the
 * nearest group above it, or else from the key's predefined value. Each method gets its connection
 * from the current transaction via TransactionManagerFactory, prepares one recursive WITH query,
 * binds its parameters and maps the rows into ConfKeyValueProperties objects or lists of key
 * names. Resource queries place the resource's own values at height 0 and its groups at height 1;
 * group queries place the group itself at height 0. Statements and result sets are closed in
 * finally blocks, while the connection stays with the transaction.
 */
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
 * Holds no fields, so each call depends only on its arguments and on the transaction that is
 * current when it runs; all methods share the same column layout for the final CTE, where column 1
 * is the key name, 2 the resolved value, 3 the height or -1, and 7 the state or locally-modified
 * height.
 */
public class DB2ConfigurationReadDAO {

	/**
	 * Returns one ConfKeyValueProperties per key linked through RES_CONF_KEY_REL to the resource's
	 * type for the given version. Values in any STATE take part in the resolution, which sets this
	 * method apart from getEffectiveConfiguration. An unknown resource id, or a type with no keys
	 * for that version, leaves RESKEY empty and the returned list empty.
	 */
	public Collection getConfiguration (long resourceId, String version) throws DAOException{
		// The connection belongs to the transaction and is never closed here; a transaction that
		// is not a DB2Transaction fails this cast with ClassCastException before any SQL runs.
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList oReturn = new ArrayList();

		// Every SQLException from prepare, bind, execute or reading is turned into a
		// DB2DAOException below, so callers only ever see the DAO exception type from this block.
		try {
			// RBRANCH starts from each GROUP_GROUP_REL row whose child is a group holding the
			// resource, at height 1, and climbs parent links within the same PARENT_HIER_ID,
			// adding 1 per step. Values are then taken for each SUBNODE on that branch and for the
			// resource at height 0. VALUE_HIER keeps, per key, only rows at the lowest height and
			// then drops them if that height exceeds MAX_VISIBILITY_HEIGHT. Example: a value only
			// on a group at height 3 with a maximum of 2 leaves the key unset, so it reports
			// PREDEFINED_VALUE with height -1.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//query of the resourceType keys:
					" RESKEY (KEY_ID, NAME) as ( " +
					" SELECT C.ID , C.NAME "+
					" from LIC.RESOURCE as R, "+
					"      LIC.RES_CONF_KEY_REL RL, LIC.CONF_KEY as C "+
					" where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "+
					"   and (RL.VERSION=?) and (R.ID=?) " +
					" ) , "+
					//query of the keys defined on the resourceID:
					" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE " +
					"	FROM LIC.CONF_KEY_VALUE as CKV " +
					"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					" ) , " +
					//computing the branch grandParentID --> parentID :
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR " +
					" 	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of the resourceID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE " +
					"		from RESKEYVAL as RKV " +
					" union " +
					"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					" ), "+
					//computing values with state and the visibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ) , " +
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE " +
					" 	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID " +
					" ), " +
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE " +
					" From JOIN_CONF_KEY, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID "+ 
					" )  " +
					"select * " +
					"	from JOIN_CONF_KEY_DEFAULT"
					);

			// The placeholders follow the text order of the CTEs: the version for
			// RES_CONF_KEY_REL, then the resource id for RESOURCE, for the resource's own values
			// and for RES_GROUP_REL; moving a CTE changes which index binds which id.
			queryStatement.setString(1,version);
			queryStatement.setLong(2,resourceId);
			queryStatement.setLong(3,resourceId);
			queryStatement.setLong(4,resourceId);
			
			// Rows tied at the lowest height all survive VALUE_HIER; for example, a resource in
			// two groups that both set a key at height 1 yields two rows for that key.
			rs = queryStatement.executeQuery();
			
			// NODE_ID, VALUE_ID and CONF_KEY_ID are selected but not read; only the name, value,
			// height and state reach the caller.
			while (rs.next() ) {
				ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
				oCKVP.setKeyName(rs.getString(1));
				oCKVP.setKeyValue(rs.getString(2));
				oCKVP.setVisibilityHeight(rs.getInt(3));
				// When a key falls back to its predefined value, STATE comes from the outer join
				// as SQL NULL, and JDBC getShort returns 0 for NULL, so such keys report state 0
				// alongside height -1.
				oCKVP.setKeyValueState(rs.getShort(7));
				// The node identifier is left null because the caller already knows which resource
				// it asked for.
				oCKVP.setTopologyNodeIdentifier(null);
				oReturn.add(oCKVP);
			}

		} catch (SQLException sqle) {
			// The original SQLException is passed into the DAO exception, so the driver's error
			// details remain reachable from it.
			throw new DB2DAOException(sqle);			
		} finally {
			// The result set is closed before its statement, on success and on failure alike; the
			// connection is left open for later work in the same transaction.
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		return oReturn;
	}

	/**
	 * Resolves every key in LIC.CONF_KEY, with no filtering by type or version, for a group. The
	 * group's own values count at height 0 and each ancestor counts one higher. Values in any
	 * STATE take part. A group that is never the child in GROUP_GROUP_REL gives an empty branch,
	 * so each key then reports its predefined value at height -1.
	 */
	public Collection getConfigurationForUnderlyingNodes (long groupId) throws DAOException{
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList oReturn = new ArrayList();

		try {
			// There is no separate step for the node's own values here: the first RBRANCH rows
			// have SUBNODE equal to groupId, so the group's values enter at height 0 through the
			// same join that collects ancestor values.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//computing the branch grandParentID --> parentID:
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT " +
					" 	WHERE ROOT.CHILD_ID  =  ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of groupID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" 		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					" ), "+
					//computing values with state and the bisibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ) , " +
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE " +
					" 	from LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID " +
					" ), "+
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE " +
					" From JOIN_CONF_KEY, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID "+ 
					" )  " +
					"select * " +
					"	from JOIN_CONF_KEY_DEFAULT"
					);

			// The single placeholder is the group id that seeds the recursive branch.
			queryStatement.setLong(1,groupId);
			
			rs = queryStatement.executeQuery();
			
			// The mapping matches the resource variant, so a defaulted key here also reads state 0
			// and height -1.
			while (rs.next() ) {
				ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
				oCKVP.setKeyName(rs.getString(1));
				oCKVP.setKeyValue(rs.getString(2));
				oCKVP.setVisibilityHeight(rs.getInt(3));
				oCKVP.setKeyValueState(rs.getShort(7));
				oCKVP.setTopologyNodeIdentifier(null);
				oReturn.add(oCKVP);
			}

		} catch (SQLException sqle) {
			// The SQLException is wrapped in the same way as in the other readers.
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		// The list holds one entry per key, plus extra entries when several ancestor rows tie at
		// the lowest height for the same key.
		return oReturn;
	}

	/**
	 * Runs the getConfiguration query once per agent and keeps only the names whose resolved
	 * height is -1. Those are the keys with no non-empty value on the node or on any group within
	 * the key's MAX_VISIBILITY_HEIGHT, so they use their predefined value. The returned map goes
	 * from the agent's topology node id, as a Long, to an ArrayList of those names.
	 */
	public HashMap getNonModifiedConfKeys( TopologyNodeProperties[] agents ) throws DAOException{
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		HashMap out = new HashMap();

		try {
			// The statement is prepared once, outside the loop, and executed again for each agent
			// with fresh bindings, so the SQL is parsed a single time however many agents are
			// passed.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//query of the resourceType keys:
					" RESKEY (KEY_ID, NAME) as ( " +
					" SELECT C.ID , C.NAME "+
					" from LIC.RESOURCE as R, "+
					"      LIC.RES_CONF_KEY_REL RL, LIC.CONF_KEY as C "+
					" where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "+
					"   and (RL.VERSION=?) and (R.ID=?) " +
					" ) , "+
					//query of the keys defined on the resourceID:
					" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE " +
					"	FROM LIC.CONF_KEY_VALUE as CKV " +
					"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					" ) , " +
					//computing the branch grandParentID --> parentID :
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR " +
					" 	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of the resourceID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE " +
					"		from RESKEYVAL as RKV " +
					" union " +
					"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					" ), "+
					//computing values with state and the visibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ) , " +
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE " +
					" 	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID " +
					" ), " +
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE " +
					" From JOIN_CONF_KEY, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID "+ 
					" )  " +
					"select NAME " +
					"	from JOIN_CONF_KEY_DEFAULT " +
					"	where VISIBILITY_HEIGHT= -1 "
					);

			// An empty array runs no query and returns an empty map; two agents with the same node
			// id run twice, and the later list replaces the earlier one.
			for (int i = 0; i < agents.length; i++) {
				ArrayList nonModifiedKeyNames = new ArrayList();

				// Each agent supplies its own version, so agents of the same type can get
				// different key sets when RES_CONF_KEY_REL differs by version.
				queryStatement.setString(1,agents[i].getVersion());
				queryStatement.setLong(2,agents[i].getTopologyNodeId());
				queryStatement.setLong(3,agents[i].getTopologyNodeId());
				queryStatement.setLong(4,agents[i].getTopologyNodeId());

				// Re-executing the same PreparedStatement uses the bindings just set for this
				// agent; the three id bindings must all be updated, or a stale id from the
				// previous agent would mix into the result.
				rs = queryStatement.executeQuery();

				while (rs.next()) {
					// A key can be listed twice only if the query returns it twice, which happens
					// when several rows tie at the lowest height.
					nonModifiedKeyNames.add(rs.getString(1));
				}
				// An agent with no defaulted keys still gets an entry, holding an empty list, so
				// every agent id in the input appears as a key.
				out.put(new Long(agents[i].getTopologyNodeId()), nonModifiedKeyNames);
			}

		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);

			// The statement is closed only after the loop, because every agent's query reuses it.
			DB2Utility.close(queryStatement);
		}

		return out;
	}

	/**
	 * For each resource id that getUnderlyingResources returns for the group, resolves all keys in
	 * LIC.CONF_KEY using only STATE 0 values, and flags keys whose changed value sits on the
	 * resource itself. The result maps each resource id, as a Long, to its collection; resources
	 * whose query returns nothing are left out. The date is the cut-off for counting a value as
	 * changed.
	 */
	public HashMap getModifiedConfigurationForGroupResources(long groupId, Date date) throws DAOException{
		ResultSet rs = null;
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		HashMap oReturn = new HashMap();

		try {

			Collection resources;
			long resourceId;

			// The resource collection must hold Long values, since each element is cast to Long in
			// the loop below.
			DB2ConfigurationUtilitiesDAO utilityDAO=new DB2ConfigurationUtilitiesDAO();
			resources=utilityDAO.getUnderlyingResources(groupId);
			Iterator it=resources.iterator();

			// Two resolutions run side by side. VALUE_HIER picks the current value from STATE 0
			// rows. VALUE_HIER_T picks, per key, the lowest row that either changed after the date
			// or is set with STATE 0, and keeps it only if that row itself changed after the date.
			// Example: a resource value at height 0 with STATE 0 and an old timestamp outranks a
			// parent value at height 1 changed after the date, so the key gets no changed row.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//query of all the keys:
					" RESKEY (KEY_ID, NAME) as ( " +
					" SELECT C.ID , C.NAME "+
					" from LIC.CONF_KEY as C "+
					" ), "+
					//query of the keys defined on the resourceID:
					" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE " +
					"	FROM LIC.CONF_KEY_VALUE as CKV " +
					"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"     and CKV.STATE = 0 " +
					" ) , " +
					//computing the branch grandParentID --> parentID :
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR " +
					" 	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of the resourceID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE " +
					"		from RESKEYVAL as RKV " +
					" union " +
					"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"         and CKV.STATE = 0 " +
					" ), "+
					//computing values with state and the visibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ), "+
					//query of the keys defined on the resourceID on conf_key_value table:	
					" RESKEYVAL_T (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP ) as ( " +
					" SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID,  CKV.TIMESTAMP " +
					"	FROM LIC.CONF_KEY_VALUE as CKV " +
					"	where CKV.RESOURCE_ID = ? " +
					"     and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) " +       	
					" ) , "+
					//query of the key values defined on any group on the branch of the resourceID on conf_key_value
					" UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( " +
					" SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID , RKV.TIMESTAMP " +
					"	FROM RESKEYVAL_T as RKV " +
					" union " +
					" SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP " +
					"	FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , " +
					"		 LIC.GROUP as G , LIC.CONF_KEY as CK " +
					"	where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID and CK.ID=CKV.CONF_KEY_ID " +
					"	  and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) " +
					"	  " +
					" ) , " +
					//computing values on conf_key_values with timestamp higher than "date" input attribute:
					" VALUE_HIER_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP " +
					" From UNION_VALUE_T A, LIC.CONF_KEY CK " +
					" where  not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE_T B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT )" +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " +
					" and A.TIMESTAMP > ? " +
					" ) , " +				
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE " +
					" 	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID " +
					" ), " +	
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID, " +
					" VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED " +
					" From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) " +
					" AND EXISTS(select * from LIC.CONF_KEY_VALUE as ckk " +
					" where ckk.resource_id = ? " +
					" ) " + 
					" )  " +
					"select * " +
					"	from JOIN_CONF_KEY_DEFAULT_T"
					);

			// The final EXISTS tests make the query return either every key or nothing for a
			// resource. The first needs at least one key with a changed winning row; the second
			// needs at least one CONF_KEY_VALUE row for the resource.
			while (it.hasNext()) {
				resourceId = ((Long)it.next()).longValue();
				Collection confKeys = new ArrayList();
				// One TopologyNodeProperties per resource, with type 0, is shared by all entries
				// for that resource.
				TopologyNodeProperties topologyNodeProperties=new TopologyNodeProperties();
				topologyNodeProperties.setTopologyNodeId(resourceId);
				topologyNodeProperties.setTopologyNodeType ((short) 0);

				// Binding order: the resource id for its STATE 0 values and for RES_GROUP_REL,
				// then for its changed-value candidates; the date for the candidates, for the
				// group candidates and for the final timestamp check; and last, the resource id
				// for the EXISTS test.
				queryStatement.setLong(1,resourceId);
				queryStatement.setLong(2,resourceId);
				queryStatement.setLong(3,resourceId);
				// A null date throws NullPointerException here, but only once at least one
				// resource is iterated; the same instant is bound to all three date placeholders.
				DB2Utility.setOptGmtTimestamp (queryStatement, 4, new Timestamp(date.getTime()));
				DB2Utility.setOptGmtTimestamp (queryStatement, 5, new Timestamp(date.getTime()));
				DB2Utility.setOptGmtTimestamp (queryStatement, 6, new Timestamp(date.getTime()));
				queryStatement.setLong(7,resourceId);

				rs = queryStatement.executeQuery();

				while (rs.next() ) {
					ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
					oCKVP.setKeyName(rs.getString(1));
					oCKVP.setKeyValue(rs.getString(2));
					// The height is read as text, so a null height means the key had no changed
					// row, and any height above 0 means the change came from an ancestor group;
					// neither sets the flag.
					String locallyModified=rs.getString(7); //LOCALLY_MODIFIED is 0 when the value is set on the node itself
					if ((locallyModified!=null)&&(locallyModified.equals("0"))) {
						oCKVP.setLocallyModified(true);
					}
					oCKVP.setTopologyNodeIdentifier(topologyNodeProperties);
					confKeys.add(oCKVP);
				}
				// Since the EXISTS tests give all keys or none, an empty collection here means the
				// resource had no qualifying change or no value rows of its own.
				if (!confKeys.isEmpty()) {
					oReturn.put(new Long(resourceId), confKeys);
				}
			}

		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);

			DB2Utility.close(queryStatement);
		}

		return oReturn;
	}

	/**
	 * Group version of the change report. The group's own rows sit at height 0 and are tagged with
	 * type 1. Current values use only STATE 0 rows, while changed candidates are any branch rows
	 * with a timestamp after the date, in any state. The result holds every key when at least one
	 * key has a changed winning row; otherwise it is empty.
	 */
	public Collection getConfigurationForUnderlyingNodes (long groupId, Date date) throws DAOException{
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList oReturn = new ArrayList();

		try {
			// One node descriptor, with type 1, is shared by all returned entries, because every
			// entry belongs to the same group.
			TopologyNodeProperties topologyNodeProperties=new TopologyNodeProperties();
			topologyNodeProperties.setTopologyNodeId(groupId);
			topologyNodeProperties.setTopologyNodeType ((short) 1);

			// Unlike the resource variant, candidates here are filtered on the timestamp alone.
			// Example: the group's value at height 0 is unchanged while its parent's value at
			// height 1 changed; the parent row is then the lowest candidate, so LOCALLY_MODIFIED
			// is 1, the key is not flagged and the result is not empty.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//computing the branch grandParentID --> parentID:
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT " +
					" 	WHERE ROOT.CHILD_ID  =  ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of groupID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" 		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"         and CKV.STATE = 0 " +
					" ), "+
					//computing values with state and the bisibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ), "+
					//query of the key values defined on any group on the branch of groupID on conf_key_value
					" UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( " +
					" 		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV , "+
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID "+
					"		     and CK.ID=CKV.CONF_KEY_ID  "+
					"	         and CKV.TIMESTAMP > ? " +
					" ), " +
					//computing values on conf_key_values with timestamp higher than "date" input attribute:
					" VALUE_HIER_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP " +
					" From UNION_VALUE_T A, LIC.CONF_KEY CK " +
					" where  not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE_T B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT )" +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " +
					" and A.TIMESTAMP > ? " +
					" ) , " +	
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE " +
					" 	from LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID " +
					" ), "+
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID, " +
					" VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED " +
					" From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) " +
					" ) " + 
					" select * " +
					"	from JOIN_CONF_KEY_DEFAULT_T"
					);

			// Binding order: the group id seeds RBRANCH, and the same date fills both the
			// candidate filter and the final timestamp check.
			queryStatement.setLong(1,groupId);
			DB2Utility.setOptGmtTimestamp (queryStatement, 2, new Timestamp(date.getTime()));
			DB2Utility.setOptGmtTimestamp (queryStatement, 3, new Timestamp(date.getTime()));

			rs = queryStatement.executeQuery();
			
			while (rs.next() ) {
				ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
				oCKVP.setKeyName(rs.getString(1));
				oCKVP.setKeyValue(rs.getString(2));
				String locallyModified=rs.getString(7); //LOCALLY_MODIFIED is 0 when the value is set on the node itself
				if ((locallyModified!=null)&&(locallyModified.equals("0"))) {
					oCKVP.setLocallyModified(true);
				}
				// There is no check for an empty result, so an empty list means no key in the
				// group's branch had a changed winning row after the date.
				oCKVP.setTopologyNodeIdentifier(topologyNodeProperties);
				oReturn.add(oCKVP);
			}

		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		return oReturn;
	}

	/**
	 * Same resolution as getConfiguration, except that only values with STATE 0, on the resource
	 * or on its groups, take part. Example: the resource holds a value in STATE 1 and its group
	 * holds one in STATE 0 at height 1; here the group value wins with height 1, whereas
	 * getConfiguration returns the resource value at height 0.
	 */
	public Collection getEffectiveConfiguration (long resourceId, String version) throws DAOException{
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList oReturn = new ArrayList();

		try {
			// The STATE 0 filter is applied both to the resource's own values and to the group
			// values, before VALUE_HIER picks the lowest height, so a non-zero row can never hide
			// an inherited value.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//query of the resourceType keys:
					" RESKEY (KEY_ID, NAME) as ( " +
					" SELECT C.ID , C.NAME "+
					" from LIC.RESOURCE as R, "+
					"      LIC.RES_CONF_KEY_REL RL, LIC.CONF_KEY as C "+
					" where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE) "+
					"   and (RL.VERSION=?) and (R.ID=?) " +
					" ) , "+
					//query of the keys defined on the resourceID:
					" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE " +
					"	FROM LIC.CONF_KEY_VALUE as CKV " +
					"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"     and CKV.STATE = 0 " +
					" ) , " +
					//computing the branch grandParentID --> parentID :
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR " +
					" 	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of the resourceID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE " +
					"		from RESKEYVAL as RKV " +
					" union " +
					"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"         and CKV.STATE = 0 " +
					" ), "+
					//computing values with state and the visibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ) , " +
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE " +
					" 	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID " +
					" ), " +
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE " +
					" From JOIN_CONF_KEY, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID "+ 
					" )  " +
					"select * " +
					"	from JOIN_CONF_KEY_DEFAULT"
					);

			// The binding order matches getConfiguration, since the placeholders sit in the same
			// CTEs.
			queryStatement.setString(1,version);
			queryStatement.setLong(2,resourceId);
			queryStatement.setLong(3,resourceId);
			queryStatement.setLong(4,resourceId);
			rs = queryStatement.executeQuery();
			
			while (rs.next() ) {
				ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
				oCKVP.setKeyName(rs.getString(1));
				oCKVP.setKeyValue(rs.getString(2));
				oCKVP.setVisibilityHeight(rs.getInt(3));
				// The winning row always has STATE 0 here, and defaulted keys read NULL as 0, so
				// every returned entry carries state 0.
				oCKVP.setKeyValueState(rs.getShort(7));
				oCKVP.setTopologyNodeIdentifier(null);
				oReturn.add(oCKVP);
			}

		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		// As in getConfiguration, an unknown resource or a version with no linked keys yields an
		// empty list.
		return oReturn;
	}

	/**
	 * Group counterpart of getEffectiveConfiguration: resolves every key in LIC.CONF_KEY from
	 * STATE 0 values on the group at height 0 and on its ancestors above it, else the predefined
	 * value at height -1. A group with no parent relation row gets defaults only.
	 */
	public Collection getEffectiveConfigurationForUnderlyingNodes (long groupId) throws DAOException{
		DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ArrayList oReturn = new ArrayList();

		try {
			// The only difference from the first group query is the STATE 0 filter on collected
			// values; the ordering by height and the MAX_VISIBILITY_HEIGHT cut-off work the same
			// way.
			queryStatement = tx.getConnection().prepareStatement(	
					"WITH  " +
					//computing the branch grandParentID --> parentID:
					" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
					" SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "+
					" 	FROM LIC.GROUP_GROUP_REL  ROOT " +
					" 	WHERE ROOT.CHILD_ID  =  ? "+
					" UNION ALL "+
					" SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "+
					" 	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "+
					" 	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "+
					" ) , " +
					//query of the key values defined on any group on the branch of groupID:
					" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" 		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE "+
					"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
					"		     LIC.GROUP as G , LIC.CONF_KEY as CK "+
					"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "+
					"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
					"         and CKV.STATE = 0 " +
					" ), "+
					//computing values with state and the bisibildiyHeight inherited:
					" VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE " +
					" From UNION_VALUE A, LIC.CONF_KEY CK " +
					" where " +
					"	not exists ( " +
					"		select 1 " +
					"		From UNION_VALUE B " +
					"		where A.CONF_KEY_ID = B.CONF_KEY_ID " +
					"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " +
					"	AND A.CONF_KEY_ID = CK.ID "+ 
					"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT  " + 
					" ) , " +
					//keys with localvalues inherited from groups:
					" JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( " +
					" select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE " +
					" 	from LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID " +
					" ), "+
					//Gets the value with default ones from the predefined value:
					" JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as ( "+
					" select CK.NAME, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, " +
					"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL " +
					"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, " +
					"	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE " +
					" From JOIN_CONF_KEY, LIC.CONF_KEY as CK " +
					" Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID "+ 
					" )  " +
					"select * " +
					"	from JOIN_CONF_KEY_DEFAULT"
					);

			// The single placeholder is the group id that seeds the recursive branch.
			queryStatement.setLong(1,groupId);
			
			rs = queryStatement.executeQuery();
			
			while (rs.next() ) {
				ConfKeyValueProperties oCKVP = new ConfKeyValueProperties();
				oCKVP.setKeyName(rs.getString(1));
				oCKVP.setKeyValue(rs.getString(2));
				// A height of -1 means no STATE 0 value reached this key within its maximum
				// visibility height.
				oCKVP.setVisibilityHeight(rs.getInt(3));
				// The state is 0 for every row, because only STATE 0 values can win and defaulted
				// keys read NULL as 0.
				oCKVP.setKeyValueState(rs.getShort(7));
				oCKVP.setTopologyNodeIdentifier(null);
				oReturn.add(oCKVP);
			}

		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);			
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}

		// The list holds one entry per key, plus extra entries when rows tie at the lowest height
		// for the same key.
		return oReturn;
	}

}

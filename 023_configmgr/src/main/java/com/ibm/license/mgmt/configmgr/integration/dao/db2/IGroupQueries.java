/*
 * Holds DB2 SQL text that resolves each configuration key's value for a resource or a group by
 * walking up the group hierarchy and keeping the value set closest to the start node. The
 * fragments are named common table expressions that are joined with commas behind one WITH. Each
 * full statement chains them so that each step reads the one before it: start values, recursive
 * branch, union of values, nearest value per key, outer join with the keys, then fallback to the
 * predefined value.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

/**
 * Pairs of fragments define the same table name: RBRANCH and RBRANCH_GROUP both define RBRANCH,
 * and UNION_VALUE and VALUE_GROUP both define UNION_VALUE. This lets VALUE_HIER and the later
 * fragments be reused unchanged, but a statement may include only one fragment of each pair.
 */
public interface IGroupQueries {

	/*
	 * Here are the main WITH statements for resource
	 * conf. key value, Each qualified name has an alias: RESKEY, RESKEYVAL, RBRANCH
	 */

	static final String RESKEY =
			" RESKEY (KEY_ID, NAME) as (  " +
			"SELECT C.ID , C.NAME  " +
			"from LIC.RESOURCE as R, " +
			"      LIC.RES_CONF_KEY_REL RL, LIC.CONF_KEY as C  " +
			"where (C.ID = RL.CONF_KEY_ID) and (R.TYPE=RL.TYPE)   " +
			" and (RL.VERSION=?) and (R.ID=?)" +
			"  ) ";

	/**
	 * Values set directly on the resource are given height 0, so they win over any value inherited
	 * from a group. Empty and null values are dropped here, so they never hide a group value.
	 */
	static final String RESKEYVAL =
			" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
			"SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE  " +
			"	FROM LIC.CONF_KEY_VALUE as CKV  " +
			"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
			" ) ";

	/**
	 * The recursive branch for a resource starts at height 1 from the groups the resource belongs
	 * to. It then adds one level per parent link, following only links whose hierarchy id matches
	 * that of the row below. Example: resource in group A, A under B, B under C gives SUBNODE A at
	 * 1 and B at 2.
	 */
	static final String RBRANCH =
			" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
			"SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID  " +
			"	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR  " +
			"	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ? " +
			" UNION ALL  " +
			"SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID  " +
			"	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD  " +
			"	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID " +
			" ) ";

	/**
	 * Unlike the resource branch, this branch starts at height 0 with the group bound to the
	 * single parameter as SUBNODE. This gives that group's own values the same priority that
	 * resource values have in RESKEYVAL.
	 */
	static final String RBRANCH_GROUP =
			" RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( " +
			"SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID  " +
			"	FROM LIC.GROUP_GROUP_REL  ROOT  " +
			"	WHERE ROOT.CHILD_ID  =  ? "+
			" UNION ALL  " +
			"SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID  " +
			"	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD  " +
			"	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID ) ";

	/**
	 * UNION, not UNION ALL, removes identical rows. The join with LIC.CONF_KEY keeps only values
	 * whose key exists.
	 */
	static final String UNION_VALUE = " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
	"SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE  " + 
	"		from RESKEYVAL as RKV  " +
	"union  " +
	"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  " +
	"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
	"		     LIC.GROUP as G , LIC.CONF_KEY as CK  " +
	"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  " +
	"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) )";

	/**
	 * Used for a group, where there is no resource-level value to add, so only branch values are
	 * collected.
	 */
	static final String VALUE_GROUP = " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
	"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  " +
	"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
	"		     LIC.GROUP as G , LIC.CONF_KEY as CK  " +
	"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  " +
	"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) )";

	/**
	 * Keeps, for each key, the rows at the lowest height present. Rows tied at that height all
	 * stay. The height limit is applied after that minimum is chosen. So if a key's nearest value
	 * is at height 3 and its MAX_VISIBILITY_HEIGHT is 2, the key keeps no value and later falls
	 * back to its predefined value.
	 */
	static final String VALUE_HIER = " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " + 
	"SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE  " +
	"From UNION_VALUE A, LIC.CONF_KEY CK   " +
	 "where " + 
	"	not exists ( " + 
	"		select 1 " + 
	"		From UNION_VALUE B " + 
	"		where A.CONF_KEY_ID = B.CONF_KEY_ID " + 
	"		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) " + 
	"	AND A.CONF_KEY_ID = CK.ID  " + 
	"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT " + 
	"  ) ";

	/**
	 * The left outer join gives every key of the resource's type and version a row, even with no
	 * value, with null value columns.
	 */
	static final String JOIN_CONF_KEY = " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "+
		"select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE  " +
		"	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID" +
		" )";

	/**
	 * For groups, every key in LIC.CONF_KEY is listed, since no resource type restricts them.
	 */
	static final String JOIN_ALL_CONF_KEY = " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "+
		"select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE "+
		"	from LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID"+
		" )";

	/**
	 * Rows without a value get the key's predefined value and height -1. The -1 marks an
	 * unmodified key, which the query for non-modified names filters on.
	 */
	static final String JOIN_CONF_KEY_DEFAULT = " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as (  "+
	"select CK.NAME, "+
	"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "+
	"		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "+
	"	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "+
	"		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "+
	"	JOIN_CONF_KEY.NODE_ID,"+
	"	JOIN_CONF_KEY.VALUE_ID,"+
	"	JOIN_CONF_KEY.CONF_KEY_ID,"+
	"	JOIN_CONF_KEY.STATE  "+
	"From JOIN_CONF_KEY, LIC.CONF_KEY as CK  "+
	"Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID"+
	" ) ";

	/*
	 * The following are the full WITH statements.
	 */

	static final String RESOURCE_CONFIGURATION = 
	"WITH "+
	RESKEY +","+RESKEYVAL +","+RBRANCH +","+UNION_VALUE +","+ VALUE_HIER +","+ JOIN_CONF_KEY +"," +
			JOIN_CONF_KEY_DEFAULT +
	" select * "+
	"	from JOIN_CONF_KEY_DEFAULT";
	/*
	 * Same as RESOURCE_CONFIGURATION, but only values in state 0 are taken into account.
	 */
	static final String EFFECTIVE_RESOURCE_CONFIGURATION = 
	"WITH "+RESKEY +","+
	" RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
	"SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE  " +
	"	FROM LIC.CONF_KEY_VALUE as CKV  " +
	"	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
	"     and CKV.STATE = 0 " +
	" ) " +
	","+RBRANCH +","+
	" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
	"SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE  " +
	"		from RESKEYVAL as RKV  " +
	"union  " +
	"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  " +
	"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
	"		     LIC.GROUP as G , LIC.CONF_KEY as CK  " +
	"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  " +
	"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
	"           and CKV.STATE = 0 )" +
	","+ VALUE_HIER +","+ JOIN_CONF_KEY +"," +
			JOIN_CONF_KEY_DEFAULT +
	" select * "+
	"	from JOIN_CONF_KEY_DEFAULT";

	/**
	 * Takes a single parameter, the group id used by RBRANCH_GROUP. The resource statements take
	 * four: the version and resource id for RESKEY, then the resource id again for RESKEYVAL and
	 * for RBRANCH.
	 */
	static final String GROUP_CONFIGURATION = 
	"WITH "+ RBRANCH_GROUP +","+ VALUE_GROUP +","+ VALUE_HIER +","+ JOIN_ALL_CONF_KEY +","+ 
			JOIN_CONF_KEY_DEFAULT +
		" select * " +
		"	from JOIN_CONF_KEY_DEFAULT";

	/*
	 * Same as GROUP_CONFIGURATION, but only values in state 0 are taken into account.
	 */
	static final String EFFECTIVE_GROUP_CONFIGURATION = 
			"WITH "+ RBRANCH_GROUP +","+
			" UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  " +
			"		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  " +
			"		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  " +
			"		     LIC.GROUP as G , LIC.CONF_KEY as CK  " +
			"		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  " +
			"		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) " +
			"           and CKV.STATE = 0 )" +
			","+ VALUE_HIER +","+ JOIN_ALL_CONF_KEY +","+ 
			JOIN_CONF_KEY_DEFAULT +
			" select * " +
			"	from JOIN_CONF_KEY_DEFAULT";
	
	/*
	 * Returns the names of the resource's configuration keys that have no value set, so that the predefined value applies
	 */
	static final String RESOURCE_CONFIGURATION_NON_MODIFIED = 
	"WITH "+
	RESKEY +","+RESKEYVAL +","+RBRANCH +","+UNION_VALUE +","+ VALUE_HIER +","+ JOIN_CONF_KEY +"," +
			JOIN_CONF_KEY_DEFAULT +
	" select NAME"+
	"	from JOIN_CONF_KEY_DEFAULT "+ 
	"	where VISIBILITY_HEIGHT= -1 ";
}

/*
 * Holds DB2 SQL that resolves the effective configuration of a resource or of a group through the
 * group hierarchy. The resolution runs in stages: an upward walk of LIC.GROUP_GROUP_REL,
 * collection of candidate values with their distance, and keeping only the nearest value per key
 * within that key's MAX_VISIBILITY_HEIGHT. It then falls back to CK.PREDEFINED_VALUE with height
 * -1, and flags keys changed after a timestamp through a parallel set of _T stages.
 * RESOURCE_CONFIGURATION_T binds seven parameters in this order: resource id three times,
 * timestamp three times, resource id. GROUP_CONFIGURATION_T binds three: group id, timestamp,
 * timestamp.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

/**
 * Each constant is a named table expression without the WITH keyword, so fragments are joined with
 * commas after one WITH. A fragment must come after every fragment it reads, for example
 * VALUE_HIER after UNION_VALUE and RBRANCH. Because one shared RBRANCH is defined per statement,
 * its placeholder is bound once even though several later stages read it.
 */
public interface IGroupWithDateQueries {

    //Common overall queries used
    public static final String RESKEY_NO_VERSION =
         " RESKEY (KEY_ID, NAME) as (  SELECT C.ID , C.NAME  from LIC.CONF_KEY as C )";

    /**
     * These are the resource's own values, given height 0 so they outrank every group value in
     * VALUE_HIER. Rows with an empty or null value, or a state other than 0, are dropped here, so
     * they cannot hide a value inherited from a group.
     */
    public static final String RESKEYVAL =
         " RESKEYVAL (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  "
       + "SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID, CKV.STATE  "
       + "	FROM LIC.CONF_KEY_VALUE as CKV  "
       + "	where CKV.RESOURCE_ID = ? and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
       + "     and CKV.STATE = 0  "
       + ") ";

    /**
     * The anchor takes the parent edges of each group the resource belongs to, at height 1. Each
     * recursive step follows the edge whose child is the previous row's NODE and whose
     * PARENT_HIER_ID equals the previous HIER, so the walk stays inside one hierarchy. Example:
     * resource in group A, with A under B and B under C, gives (1, B, A) then (2, C, B); SUBNODE
     * is the group that sits at that height.
     */
    public static final String RBRANCH =
         " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( "
       + "SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID  "
       + "	FROM LIC.GROUP_GROUP_REL  ROOT , LIC.RES_GROUP_REL as RGR  "
       + "	WHERE ROOT.CHILD_ID  = RGR.group_ID and RGR.resource_id= ?  "
       + "UNION ALL  "
       + "SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID  "
       + "	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD  "
       + "	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID  "
       + ") ";

        // walks the group hierarchy upwards starting from the given group
        public static final String RBRANCH_GROUP =
         " RBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ( "
       + "SELECT 0,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID  "
       + "	FROM LIC.GROUP_GROUP_REL  ROOT  "
       + "	WHERE ROOT.CHILD_ID  =  ?  "
       + "UNION ALL  "
       + "SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID  "
       + "	FROM RBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD  "
       + "	WHERE PARENT.NODE = CHILD.CHILD_ID and PARENT.HIER = CHILD.PARENT_HIER_ID "
       + ") ";

    /**
     * UNION merges the resource's height-0 values with values stored on each SUBNODE group at that
     * group's height, and removes identical rows. Group values pass the same non-empty and state 0
     * filter as resource values. The join with LIC.CONF_KEY keeps only values whose key still
     * exists.
     */
    public static final String UNION_VALUE =
        " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  "
      + "SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID, RKV.STATE  "
      + "		from RESKEYVAL as RKV  union  "
      + "		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  "
      + "		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  "
      + "		     LIC.GROUP as G , LIC.CONF_KEY as CK  "
      + "		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "
      + "		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
      + "           and CKV.STATE = 0 )";

    /**
     * Reuses the UNION_VALUE name so VALUE_HIER can read it unchanged in the group query. It has
     * no resource branch: it reads only RBRANCH, which there is the RBRANCH_GROUP variant. That
     * variant starts at height 0, so the starting group's own values play the role resource values
     * have in the resource query.
     */
    public static final String VALUE_GROUP =
        " UNION_VALUE (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  "
      + "		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.STATE  "
      + "		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  "
      + "		     LIC.GROUP as G , LIC.CONF_KEY as CK  "
      + "		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "
      + "		  and CK.ID=CKV.CONF_KEY_ID and (CKV.VALUE <> '' and CKV.VALUE is not NULL) "
      + "           and CKV.STATE = 0 )";


    /**
     * Group counterpart of UNION_VALUE_T, named so that VALUE_HIER_T reads it unchanged. Unlike
     * VALUE_GROUP, it applies no emptiness or state filter. It keeps any group value whose
     * TIMESTAMP is later than the bound parameter.
     */
    public static final String VALUE_GROUP_T =
        " UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as (  "
      + "		SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP  "
      + "		FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  "
      + "		     LIC.GROUP as G , LIC.CONF_KEY as CK  "
      + "		where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID  "
      + "		     and CK.ID=CKV.CONF_KEY_ID   "
      + "	         and CKV.TIMESTAMP > ? )";

    /**
     * For each key, keeps the rows at the smallest height and discards farther ones. Example: key
     * K set on the resource (0) and on a group at height 2 keeps only the height-0 row. Rows tied
     * at the minimum height all survive. The height limit is applied after the minimum is chosen:
     * if K's nearest value is at height 3 and MAX_VISIBILITY_HEIGHT is 2, K gets no row, even when
     * no farther value exists.
     */
    public static final String VALUE_HIER =
        " VALUE_HIER(VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as (  "
      + "SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, STATE  "
      + "From UNION_VALUE A, LIC.CONF_KEY CK  "
      + " where 	"
      + "not exists ( "
      + "		select 1 "
      + "		From UNION_VALUE B "
      + "		where A.CONF_KEY_ID = B.CONF_KEY_ID "
      + "		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT ) "
      +	"	AND A.CONF_KEY_ID = CK.ID  "
      +	"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT "
      + "  ) ";


    // the timestamp for all prefetch elements 
    // is the same timestamp provided as parameter
    public static final String RESKEYVAL_T =
        " RESKEYVAL_T (VISIBILITY_HEIGHT, RESOURCE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP ) as (  "
      + "SELECT 0, CKV.RESOURCE_ID, CKV.ID, CKV.VALUE,CKV.CONF_KEY_ID,  CKV.TIMESTAMP  "
      + "	FROM LIC.CONF_KEY_VALUE as CKV  "
      + "	where CKV.RESOURCE_ID = ? "
      + "     and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) "
      + ") ";

    // the timestamp for all prefetch elements 
    // is the same timestamp provided as parameter
    public static final String UNION_VALUE_T =
        " UNION_VALUE_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as (  "
      + "SELECT RKV.VISIBILITY_HEIGHT, RKV.RESOURCE_IDS, RKV.VALUE_ID, RKV.VALUE, RKV.CONF_KEY_ID , RKV.TIMESTAMP  "
      + "	FROM RESKEYVAL_T as RKV union  "
      + "SELECT RB.VISIBILITY_HEIGHT, RB.SUBNODE ,  CKV.ID, CKV.VALUE, CKV.CONF_KEY_ID, CKV.TIMESTAMP  "
      + "	FROM RBRANCH as RB, LIC.CONF_KEY_VALUE as CKV ,  "
      + "		 LIC.GROUP as G , LIC.CONF_KEY as CK  "
      + "	where G.ID = RB.SUBNODE and ckv.GROUP_ID=G.ID and CK.ID=CKV.CONF_KEY_ID  "
      + "	  and (CKV.TIMESTAMP > ? or (CKV.VALUE is not null and ckv.state=0)) "
      + ") ";

    //the timestamp for all prefetch elements 
    // is the same timestamp provided as parameter
    public static final String VALUE_HIER_T =
        " VALUE_HIER_T (VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP) as (  "
      + "SELECT VISIBILITY_HEIGHT, NODE_IDS, VALUE_ID, VALUE,CONF_KEY_ID, TIMESTAMP  "
      + "From UNION_VALUE_T A, LIC.CONF_KEY CK  "
      + "where  "
      + "not exists ( "
      + "		select 1 "
      + "		From UNION_VALUE_T B "
      + "		where A.CONF_KEY_ID = B.CONF_KEY_ID "
      + "		and A.VISIBILITY_HEIGHT > B.VISIBILITY_HEIGHT )"
      +	"	AND A.CONF_KEY_ID = CK.ID  "
      +	"	AND A.VISIBILITY_HEIGHT <= CK.MAX_VISIBILITY_HEIGHT "
      + "  and A.TIMESTAMP > ? "
      + " ) ";

    /**
     * The left outer join yields every key in RESKEY even when VALUE_HIER has no value for it.
     * Those keys carry null value columns, which the DEFAULT stages replace with the predefined
     * value. A key with tied nearest values appears once per tie.
     */
    public static final String JOIN_CONF_KEY =
        " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
      + "select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, R.KEY_ID, V.STATE  "
      + "	from RESKEY as R LEFT OUTER JOIN VALUE_HIER as V ON R.KEY_ID = V.CONF_KEY_ID )";

    /**
     * Same join, but reads LIC.CONF_KEY directly, because the group query defines no RESKEY. It
     * keeps the JOIN_CONF_KEY name so that JOIN_CONF_KEY_DEFAULT_T_FOR_GROUP can refer to it.
     */
    public static final String JOIN_ALL_CONF_KEY =
        " JOIN_CONF_KEY (VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, VALUE,CONF_KEY_ID, STATE) as ( "
      + "select V.VISIBILITY_HEIGHT, V.node_IDS, V.VALUE_ID, V.VALUE, K.ID, V.STATE "
      + "	from LIC.CONF_KEY as K LEFT OUTER JOIN VALUE_HIER as V ON K.ID = V.CONF_KEY_ID )";

    // the following query joins JOIN_CONF_KEY with CONF_KEY table, falling back to predefined values,
    // and marks the keys changed after the given timestamp as locally modified.
    // A dummy condition is added that ensures that JOIN_CONF_KEY_DEFAULT_T is built with data only if any 
    // component's record exists.
    public static final String JOIN_CONF_KEY_DEFAULT_T =
        " JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as (  "
      + "select CK.NAME, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
      + "	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,  VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED  "
      + "From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK  "
      + "Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) "
      + " AND EXISTS(select * from LIC.CONF_KEY_VALUE as ckk " 
      + " where ckk.resource_id = ? ) "
      + " )";

    // same as JOIN_CONF_KEY_DEFAULT_T for a group,
    // no dummy condition is added.
    public static final String JOIN_CONF_KEY_DEFAULT_T_FOR_GROUP =
        " JOIN_CONF_KEY_DEFAULT_T(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, LOCALLY_MODIFIED) as (  "
      + "select CK.NAME, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
      + "	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,  VHT.VISIBILITY_HEIGHT as LOCALLY_MODIFIED  "
      + "From JOIN_CONF_KEY LEFT OUTER JOIN VALUE_HIER_T as VHT on JOIN_CONF_KEY.CONF_KEY_ID = VHT.CONF_KEY_ID, LIC.CONF_KEY as CK  "
      + "Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID AND EXISTS(select * from VALUE_HIER_T) " 
      + " )";

    //the following query joins JOIN_CONF_KEY with CONF_KEY table not considering timestamps	
    public static final String JOIN_CONF_KEY_DEFAULT =
        " JOIN_CONF_KEY_DEFAULT(NAME, VALUE, VISIBILITY_HEIGHT, NODE_ID, VALUE_ID, CONF_KEY_ID, STATE) as (  "
      + "select CK.NAME, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VALUE ELSE CK.PREDEFINED_VALUE END, "
      + "	CASE when JOIN_CONF_KEY.VALUE <> '' AND JOIN_CONF_KEY.VALUE IS NOT NULL "
      + "		THEN JOIN_CONF_KEY.VISIBILITY_HEIGHT ELSE -1 END, "
      + "	JOIN_CONF_KEY.NODE_ID,	JOIN_CONF_KEY.VALUE_ID,	JOIN_CONF_KEY.CONF_KEY_ID,	JOIN_CONF_KEY.STATE "
      + " From JOIN_CONF_KEY, LIC.CONF_KEY as CK  "
      + "Where JOIN_CONF_KEY.CONF_KEY_ID = CK.ID ) ";


    /** Configuration of a resource, marking the keys modified after the given timestamp */
    public static final String RESOURCE_CONFIGURATION_T =
    	"WITH " + RESKEY_NO_VERSION + ","
        + RESKEYVAL + ","
        + RBRANCH + ","
        + UNION_VALUE + ","
        + VALUE_HIER + ","
        + RESKEYVAL_T + ","
        + UNION_VALUE_T + ","
        + VALUE_HIER_T + ","
        + JOIN_CONF_KEY + ","
        + JOIN_CONF_KEY_DEFAULT_T
        + " select * "
        + "	from JOIN_CONF_KEY_DEFAULT_T";  

    /** Configuration of a group, marking the keys modified after the given timestamp */
    public static final String GROUP_CONFIGURATION_T =
    	"WITH " + RBRANCH_GROUP + ","
    	+ VALUE_GROUP + ","
        + VALUE_HIER + ","
        + VALUE_GROUP_T + ","  
        + VALUE_HIER_T + ","
        + JOIN_ALL_CONF_KEY + ","
        + JOIN_CONF_KEY_DEFAULT_T_FOR_GROUP
        + " select * "
        + "	from JOIN_CONF_KEY_DEFAULT_T";    
            
}

package com.ibm.license.mgmt.configmgr.integration.dao.db2;

/**
 * contains all the queries that performs, as side effect of execution, a reading
 * transaction to or from the DB2 RDBMS
 * 
 */
public interface IReadQueries {
	/**
	 * Several constants are fragments. META_INFO_ORDER starts with a space so it can follow any
	 * META_INFO query. FBRANCH is only the body of a common table expression and needs WITH before
	 * it, as in UNDERLYING_GROUPS. FBRANCH gives direct children of the root group
	 * VISIBILITY_HEIGHT 1 and adds 1 per level. It follows a child only within the same
	 * PARENT_HIER_ID. UNION ALL keeps duplicates, so a group reached by two paths appears twice.
	 */
	static final String COPYRIGHT = 
	    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * An empty result means no key with exactly this NAME exists.
	 */
	public static final String CONF_KEY = "SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?";
	
	/**
	 * Incomplete statement: the table name must be appended after "LIC.". It yields the highest
	 * existing ID, not a new one, and NULL when the table is empty. Callers must add one and
	 * handle NULL.
	 */
	public static final String NEXT_ID = "SELECT MAX (ID) FROM LIC.";
	
	// get the conf. key value for given ressource-confkey
	public static final String CONF_KEY_VALUE_RESOURCE =
		" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " +
		" where RESOURCE_ID = ? and CONF_KEY_ID = " +
		"(SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)";
	
	// get the conf. key value for given group-confkey
	public static final String CONF_KEY_VALUE_GROUP =
		" SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " +
		" where GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?)";
	// order by name and version
	public static final String META_INFO_ORDER =
		" order by CK.NAME, RCKR.VERSION ";
	
	// metainfo about all conf keys
	public static final String META_INFO = 
		"select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
		+ " CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR.VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, "
		+ " CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION "
		+ " from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR  "
		+ " where CK.ID = RCKR.CONF_KEY_ID ";
	
	// metainfo about all conf keys for a given agent version
	public static final String META_INFO_VERSION = 
		"select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
		+ " CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR.VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, "
		+ " CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION "
		+ " from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR  "
		+ " where CK.ID = RCKR.CONF_KEY_ID "
		+ " and RCKR.VERSION = ?";

	// metainfo about a given key for all agent versions
	public static final String META_INFO_KEY_ALL_VERSION = 
		"select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
		+ " CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR.VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, "
		+ " CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION "
		+ " from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR  "
		+ " where CK.ID = RCKR.CONF_KEY_ID "
		+ " and CK.ID = ?";
	
		// metainfo about a given key for a given agent version
		public static final String META_INFO_KEY_SELECTED_VERSION = 
			"select CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
			+ " CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, RCKR.TYPE, RCKR.VALUE_RANGE_MAX, RCKR.VALUE_RANGE_MIN, "
			+ " CK.VALUE_TYPE, CK.UNITS, RCKR.VERSION "
			+ " from LIC.CONF_KEY AS CK, LIC.RES_CONF_KEY_REL AS RCKR  "
			+ " where CK.ID = RCKR.CONF_KEY_ID "
			+ " and CK.ID = ? and RCKR.VERSION = ? ";
	

	// get the ID of the resources connected to a given group
	public static final String GROUP_RESOURCES = "SELECT RESOURCE_ID FROM LIC.RES_GROUP_REL WHERE GROUP_ID =?";

	// get the max level value in the group table
	public static final String MAX_LEVEL = "SELECT MAX(LEVEL) FROM LIC.GROUP";
	
	// get the level for a group
	public static final String GROUP_LEVEL = "SELECT LEVEL FROM LIC.GROUP WHERE ID = ?";

	// get the information stored for a configuration key given its name
	public static final String CONF_KEY_META_INFO = "SELECT CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
			+ " CK.PREDEFINED_VALUE, CK.ONLY_INHERITABLE, CK.VALUE_TYPE FROM LIC.CONF_KEY CK WHERE NAME = ?";

	// query to get all the groups @ level > of specified level
	public static final String FBRANCH = " FBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
			+ " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID, ROOT.PARENT_HIER_ID "
			+ " \tFROM LIC.GROUP_GROUP_REL  ROOT "
			+ "\tWHERE ROOT.PARENT_ID  = ? " + " UNION ALL "
			+ " SELECT PARENT.VISIBILITY_HEIGHT+1, CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
			+ " \tFROM FBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
			+ " \tWHERE PARENT.SUBNODE = CHILD.PARENT_ID "
			+ "\tand PARENT.HIER = CHILD.PARENT_HIER_ID "
			+ " ) ";

	// query to get all the groups @ level > of specified level
	public static final String UNDERLYING_GROUPS = "WITH " + FBRANCH
			+ "select FBRANCH.subnode AS ID from FBRANCH";

	/**
	 * Existence check only. It returns one row of 1 per relation row with this VERSION, and none
	 * when no key is registered for that version.
	 */
	public static final String VERSION = "SELECT 1 FROM LIC.RES_CONF_KEY_REL WHERE VERSION =?";
}

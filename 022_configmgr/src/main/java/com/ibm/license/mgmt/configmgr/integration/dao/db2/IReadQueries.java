package com.ibm.license.mgmt.configmgr.integration.dao.db2;

/**
 * This file is an example of separating the string constants used to retrieve
 * data from the data store.
 */

public interface IReadQueries {

    /**
     * Interface fields are implicitly public, static and final, so each query below is a shared
     * constant string.
     */
    static final String COPYRIGHT
        = "(C) Copyright Sample Vendor Ltd. 2001,2012."
         + " All rights reserved.";

    /**
     * This query offers a utility to return ID of a configuration key whose 
     * name is supplied.
     *
     */    
    public static final String CONF_KEY = 
        "SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?";
    
    /**
     * Prefix of a query returning the highest ID of a table; the table
     * name is appended to it.
     *
     */
    
    public static final String NEXT_ID = "SELECT MAX (ID) FROM LIC.";
    
    /**
     * This query returns the configuration of a 
     * specific configuration key<br>
     *
     * The following parameters are used(?):
     * id for  RESOURCE_ID<br> 
     * name of the configuration key<br>
     */
    
       
    public static final String CONF_KEY_VALUE_RESOURCE =  
    " SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " + 
             " where RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID " + 
             "FROM LIC.CONF_KEY WHERE NAME = ?)";
    
    /**
     * Parameters in order: group id, then key name, as in the resource variant above. The scalar
     * subquery must match at most one key of that name. More than one match is an SQL error, and
     * no match yields no rows.
     */
    public static final String CONF_KEY_VALUE_GROUP =  
        " SELECT CKV.VALUE FROM LIC.CONF_KEY_VALUE AS CKV " + 
                 " where GROUP_ID = ? and CONF_KEY_ID = (SELECT ID " + 
                 "FROM LIC.CONF_KEY WHERE NAME = ?)";
    /**
     * Ordering clause for the metainfo queries.
     */
    public static final String META_INFO_ORDER = 
    " order by CK.NAME, RCKR.VERSION ";
    
    /**
     * This query takes no parameters. The four META_INFO queries select the same eleven columns in
     * the same order, so keep them in step when one changes. Each ends inside its WHERE clause, so
     * META_INFO_ORDER can be appended; that clause begins with a space. The join in the WHERE
     * clause is an inner join, so a key with no RES_CONF_KEY_REL row is not returned.
     */
    public static final String META_INFO =  
                                    "select CK.NAME, CK.IS_INHERITABLE, " + 
                                    "CK.MAX_VISIBILITY_HEIGHT,  " + 
                                    "CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, "
                                    + "RCKR.TYPE, RCKR.VALUE_RANGE_MAX, " + 
                                    "RCKR.VALUE_RANGE_MIN,  CK.VALUE_TYPE," + 
                                    " CK.UNITS, RCKR.VERSION  from " +
                                    "LIC.CONF_KEY AS CK, " +
                                    "LIC.RES_CONF_KEY_REL AS RCKR  " +
				 " where CK.ID = RCKR.CONF_KEY_ID ";
    
    /**
     * One parameter: the agent version, matched against RCKR.VERSION.
     */
    public static final String META_INFO_VERSION =  
                                    "select CK.NAME, CK.IS_INHERITABLE, " + 
                                    "CK.MAX_VISIBILITY_HEIGHT,  " + 
                                    "CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, "
                                    + "RCKR.TYPE, RCKR.VALUE_RANGE_MAX, " + 
                                    "RCKR.VALUE_RANGE_MIN,  CK.VALUE_TYPE," + 
                                    " CK.UNITS, RCKR.VERSION  from " +
                                    "LIC.CONF_KEY AS CK, " +
                                    "LIC.RES_CONF_KEY_REL AS RCKR  " + 
                                    " where CK.ID = RCKR.CONF_KEY_ID "
                                    + " and RCKR.VERSION = ?";
 
    /**
     * One parameter: the key ID, such as the one CONF_KEY returns. Every version of that key is
     * listed.
     */
    public static final String META_INFO_KEY_ALL_VERSION =  
        "select CK.NAME, CK.IS_INHERITABLE, " + 
        "CK.MAX_VISIBILITY_HEIGHT,  " + 
        "CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, "
        + "RCKR.TYPE, RCKR.VALUE_RANGE_MAX, " + 
        "RCKR.VALUE_RANGE_MIN,  CK.VALUE_TYPE," + 
        " CK.UNITS, RCKR.VERSION  from " +
        "LIC.CONF_KEY AS CK, " +
        "LIC.RES_CONF_KEY_REL AS RCKR  " + 
        " where CK.ID = RCKR.CONF_KEY_ID "
        + " and CK.ID = ?";   
    
    /**
     * Parameters in order: key ID, then version. The trailing space keeps an appended clause from
     * running into the placeholder.
     */
    public static final String META_INFO_KEY_SELECTED_VERSION =  
        "select CK.NAME, CK.IS_INHERITABLE, " + 
        "CK.MAX_VISIBILITY_HEIGHT,  " + 
        "CK.ONLY_INHERITABLE, CK.PREDEFINED_VALUE, "
        + "RCKR.TYPE, RCKR.VALUE_RANGE_MAX, " + 
        "RCKR.VALUE_RANGE_MIN,  CK.VALUE_TYPE," + 
        " CK.UNITS, RCKR.VERSION  from " +
        "LIC.CONF_KEY AS CK, " +
        "LIC.RES_CONF_KEY_REL AS RCKR  " + 
        " where CK.ID = RCKR.CONF_KEY_ID "
        + " and CK.ID = ? and RCKR.VERSION = ? ";
 
    
	/**
	 * This query returns the list of resources belonging to a group.
	 *
	 * The following parameters are used(?):
	 * <ol>
	 * <li>id for the group </li>
	 * </ol>
	 */
	public static final String GROUP_RESOURCES =  
		"SELECT RESOURCE_ID FROM LIC.RES_GROUP_REL" +
		" WHERE GROUP_ID =?";
    
    /**
     * This query returns the effective maximum level.
     *
     */
    public static final String MAX_LEVEL = 
    "SELECT MAX(LEVEL) FROM LIC.GROUP";

    /**
     * This query returns the group level.
     * <ol>
     * <li>group id</li>
     * </ol>
     */
    public static final String GROUP_LEVEL =
    "SELECT LEVEL FROM LIC.GROUP WHERE ID = ?";
    
	 /**
	  * This query returns the configuration key metadata.
	  *
	  * <ol>
	  * <li>name for the configuration key</li>
	  * </ol>
	  *
	  */
	 public static final String CONF_KEY_META_INFO = 
     "SELECT CK.NAME, CK.IS_INHERITABLE, CK.MAX_VISIBILITY_HEIGHT, "
     + " CK.PREDEFINED_VALUE, CK.ONLY_INHERITABLE, CK.VALUE_TYPE"
     + " FROM LIC.CONF_KEY CK WHERE NAME = ?";
    
    /**
     * branch of the topology hierarchy starting from a  
     * specified root node.
     */
    public static final String FBRANCH = 
    		" FBRANCH (VISIBILITY_HEIGHT, NODE, SUBNODE,HIER) AS ("
    		+ " SELECT 1,  ROOT.PARENT_ID, ROOT.CHILD_ID,"
    		+ " ROOT.PARENT_HIER_ID  "
    		+ "\tFROM LIC.GROUP_GROUP_REL  ROOT "
    		+ "\tWHERE ROOT.PARENT_ID  = ?  UNION ALL "
    		+ " SELECT PARENT.VISIBILITY_HEIGHT+1," 
    		+ " CHILD.PARENT_ID, CHILD.CHILD_ID, CHILD.PARENT_HIER_ID "
    		+ " "
    		+ "\tFROM FBRANCH  PARENT, LIC.GROUP_GROUP_REL CHILD "
    		+ " "
    		+ "\tWHERE PARENT.SUBNODE = CHILD.PARENT_ID "
    		+ "\tand PARENT.HIER = CHILD.PARENT_HIER_ID "
    		+ " ) ";
    
    /**
     * This query returns the list of groups underlying the specified
     * group.
     *
     */
    public static final String UNDERLYING_GROUPS =  
    		"WITH " + FBRANCH
    		+ "select FBRANCH.subnode AS ID from FBRANCH";
    
    /**
     * This query returns a row if the specified AgentVersion is found
     * in the database.
     *
     * The following parameters are used(?):<ol>
     * <li> agent version
     * </ol>
     */
     public static final String VERSION = 
     "SELECT 1 FROM LIC.RES_CONF_KEY_REL WHERE VERSION =?";
}

package com.ibm.license.mgmt.configmgr.integration.dao.db2;

/**
 * contains all the queries that performs, as side effect of execution, a writing
 * transaction to or into the DB2 RDBMS
 * 
 */
public interface IWriteQueries {
	// query to clear the value when a key is deleted 
	public static final String DELETE_VALUE = "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, value = NULL "
			+ "where group_id =? ";
	// query to clear the value when a key is deleted for a resource.
	// TODO: this query should be merged with above query
	public static final String DELETE_VALUE_BY_RESOURCE = "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, value = NULL "
		+ "where RESOURCE_ID =? ";

	// query to update the state of ALL the configuration key values of (sub)groups
	public static final String SET_VALUE_STATE = "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, state = ? "
			+
			// set value only if the resp. values are not null (deleted)
			"where VALUE IS NOT NULL and state != ? "
			+
			"and GROUP_ID =? ";

	// query to update the state of ALL the configuration key values of resources
	// TODO: this query should be merged with above query
	public static final String SET_RESOURCE_VALUE_STATE = "update LIC.CONF_KEY_VALUE set TIMESTAMP = current timestamp - current timezone, state = ? "
		+ "where VALUE IS NOT NULL and state != ? " + "and RESOURCE_ID =? ";

	// to further qualify the query specifying the configuration key id
	public static final String END_OF_QUERY = " and conf_key_id = ? ";

	// query to insert a configuration key value with its state
	public static final String INSERT_CONF_KEY_VALUE = " insert into LIC.CONF_KEY_VALUE  "
			+ "(ID,TIMESTAMP,VALUE,STATE,CONF_KEY_ID,GROUP_ID,RESOURCE_ID) values  (?,current timestamp - current timezone,?,?,?,?,?)";

	// query to update the configuration key value and state based upon GROUP and
	// CONF KEY id
	public static final String UPDATE_CONF_KEY_VALUE_BY_GROUP = 
		" UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone,VALUE = ?, STATE =? "
			+ " where GROUP_ID = ? and CONF_KEY_ID = ?";

	// query to update just the state, the value already exists and will not be
	// changed
	public static final String UPDATE_CONF_KEY_VALUE_STATE_BY_GROUP = 
		" UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone, STATE = ? "
			+ " where VALUE IS NOT NULL and GROUP_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?";
	
	/**
	 * Resource counterpart of UPDATE_CONF_KEY_VALUE_BY_GROUP. Parameters are bound in order:
	 * value, state, resource id, key id. An update count of 0 means no row exists yet for that
	 * pair, and INSERT_CONF_KEY_VALUE creates it. Subtracting current timezone stores the
	 * timestamp as UTC.
	 */
	public static final String UPDATE_CONF_KEY_VALUE_BY_RESOURCE = 
		" UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone,VALUE = ?, STATE =? "
			+ " where RESOURCE_ID = ? and CONF_KEY_ID = ?";
	
	/**
	 * Unlike the value update, the key is found by NAME. VALUE IS NOT NULL skips rows cleared by
	 * DELETE_VALUE_BY_RESOURCE. state != ? skips rows already in the given state, so their
	 * TIMESTAMP is not refreshed.
	 */
	public static final String UPDATE_CONF_KEY_VALUE_STATE_BY_RESOURCE = 
		" UPDATE LIC.CONF_KEY_VALUE  set TIMESTAMP = current timestamp - current timezone,STATE = ? "
			+ " where VALUE IS NOT NULL and RESOURCE_ID = ? and CONF_KEY_ID = (SELECT ID FROM LIC.CONF_KEY WHERE NAME = ?) and state != ?";
}

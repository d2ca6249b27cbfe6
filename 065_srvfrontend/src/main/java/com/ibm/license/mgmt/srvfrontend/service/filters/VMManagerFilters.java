package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve VM Manager information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class VMManagerFilters extends
		FiltersContainer {

	/**
	 * HOST_NAME filters on "url", USER_NAME on "login", and LAST_SUCCESSFULL_OPERATION on
	 * "last_connection". DELETED is the is_deleted flag.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

	/**
	 * Filter for the status.
	 */
	public static final String STATUS = "status";

	/**
	 * Filter for the host name.
	 */
	public static final String HOST_NAME = "url";

	/**
	 * Filter for the user name.
	 */
	public static final String USER_NAME = "login";

	/**
	 * Filter for the integration type.
	 */
	public static final String TYPE = "type";

	/**
	 * Filter for the last check.
	 */
	public static final String LAST_SUCCESSFULL_OPERATION = "last_connection";

	/**
	 * Filter for the id.
	 */
	public static final String ID = "id";
	
	/**
	 * Filter for signing whether a VM Manager is deleted.
	 */
	public static final String DELETED = "is_deleted";
}

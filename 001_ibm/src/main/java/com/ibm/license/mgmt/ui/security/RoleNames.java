/*
 * Holds the role strings used by the security checks. There are two virtual roles, which
 * SecurityHelper.isUserAuthorized recognises only as the first entry of an allowed-roles array,
 * and three real roles, which isLMTUser passes to isUserInRole.
 */
package com.ibm.license.mgmt.ui.security;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * All role names necessary for the security mechanism.
 */
public interface RoleNames {

	/** Copyright mark */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// the following are the "virtual" roles that are not mapped
	// to any particular set of users; they let the security check
	// distinguish pages that are only for authenticated users
	/**
	 * To be used by pages which cannot be accessed by any anonymous user
	 * meaning that the statements regarding other possible roles are irrelevant.
	 */
	final static String VIRTUAL_ROLE_ALL_AUTHENTICATED_USERS =
		"all_authenticated_users";
	/**
	 * To be used by pages which can be accessed only by authenticated LMT users.
	 */
	final static String VIRTUAL_ROLE_ALL_AUTHENTICATED_LMT_USERS =
		"all_authenticated_lmt_users";

	/**
	 * These three values go straight to HttpServletRequest.isUserInRole, so they must equal the
	 * role names the container assigns to users.
	 */
	public final static String ROLE_SOFTWARE_ASSET_MANAGER =
		"softwareassetmanager";
	public final static String ROLE_SOFTWARE_INVENTORY =
		"inventoryadministrator";
	public final static String ROLE_APPLICATION_ADMINISTRATOR =
		"administrator";
}

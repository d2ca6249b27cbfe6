/*
 * Answers authentication and role questions for JSPs and servlets from the HttpServletRequest
 * alone. isUserAuthorized combines the other methods. With no auth type it allows everyone;
 * otherwise it needs a valid session, checks the first allowed role for a virtual role, and falls
 * back to roleMatches over the whole array.
 */
package com.ibm.license.mgmt.ui.security;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import javax.servlet.http.HttpServletRequest;

/**
 * A helper class for JSPs and Servlets.
 * 
 */
public class SecurityHelper {

	/** Copyright mark */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** Trace Writer */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SecurityHelper.class);
	/**
	 * Check whether the user is authenticated.
	 */
	public static boolean isUserAuthenticated(
			HttpServletRequest request) {
		// getSession(false) looks up the session without creating one, so this check never starts
		// a new session for an anonymous caller.
		return request.isRequestedSessionIdValid() &&
			request.getSession(false) != null;
	}
	/**
	 * Check whether a user is authorized to run LMT - that is if he/she
	 * is "administrator", "softwareassetmanager" or "inventoryadministrator".
	 */
	public static boolean isLMTUser(
			HttpServletRequest request) {
		// Access is granted if any one of the three real roles matches. The order only affects
		// which isUserInRole calls are made.
		boolean ret =
			request.isUserInRole(RoleNames.ROLE_APPLICATION_ADMINISTRATOR) ||
			request.isUserInRole(RoleNames.ROLE_SOFTWARE_ASSET_MANAGER) ||
			request.isUserInRole(RoleNames.ROLE_SOFTWARE_INVENTORY);
		return ret;
	}
	/**
	 * This high level method returns true if <li>auth type is off</li>
	 * or <li>the user is authenticated and has one of the given roles</li>
	 * @param request - the request
	 * @param rolesAllowed - array of the roles to be accepted
	 * @return true if the user is authorized, false otherwise
	 */
	public static boolean isUserAuthorized(
		HttpServletRequest request, String [] rolesAllowed) {
		tracer.entry("isUserAuthorized");
		boolean accessAllowed = false;
		// A null auth type means the container did not authenticate the request. The roles are
		// then ignored entirely.
		if (request.getAuthType() == null)
		{
			// auth type none means no protection
			// in such case we will give the user authorization
			accessAllowed = true;
			tracer.jtrace("isUserAuthorized", "Authentication is turned off" +
				" for the application - user access granted by default");
		}
		else if (isUserAuthenticated(request) && rolesAllowed.length != 0)
		{
			// Only rolesAllowed[0] is compared with the virtual roles, so
			// {all_authenticated_users, administrator} admits any authenticated user. An empty
			// array or an invalid session leaves access denied.
			if (RoleNames.VIRTUAL_ROLE_ALL_AUTHENTICATED_USERS.
				equals(rolesAllowed[0]))
			{
				accessAllowed = true;
				tracer.jtrace("isUserAuthorized",
					"User authorized - " +
					"VIRTUAL_ROLE_ALL_AUTHENTICATED_USERS");
			}
			else if(RoleNames.VIRTUAL_ROLE_ALL_AUTHENTICATED_LMT_USERS.
					equals(rolesAllowed[0]))
			{
				accessAllowed = isLMTUser(request);
				if (accessAllowed)
				{
					tracer.jtrace("isUserAuthorized",
						"User authorized - " +
						"VIRTUAL_ROLE_ALL_AUTHENTICATED_LMT_USERS");
				}
			}
			else
			{
				accessAllowed = roleMatches(request, rolesAllowed);
			}
		}
		tracer.exit("isUserAuthorized");
		return accessAllowed;
	}
	/**
	 * Check whether the user matches any of the roles passed
	 * @return true if any role matches
	 */
	public static boolean roleMatches(HttpServletRequest request,
			String[] rolesAllowed)
	{
		tracer.entry("roleMatches");
		boolean roleMatches = false;
		// The loop stops at the first role the user holds, and an empty array returns false.
		for (int i=0;i<rolesAllowed.length;i++) {
			if (request.isUserInRole(rolesAllowed[i])) {
				roleMatches = true;
				tracer.jtrace("roleMatches",
					"User role matched: " + rolesAllowed[i]);
				break; // enough
			}
		}
		tracer.exit("roleMatches");
		return roleMatches;
	}
}

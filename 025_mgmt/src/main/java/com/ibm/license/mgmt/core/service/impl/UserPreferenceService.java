/*
 * Reads and writes a single string preference identified by a user id and a key. Each call builds
 * a fresh GetUserPreferenceAction or SetUserPreferenceAction, sets the user id and key (plus the
 * value when writing), and runs execute(). A read then returns the action's value. An SlmException
 * is traced and rethrown as a ServiceException.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.GetUserPreferenceAction;
import com.ibm.license.mgmt.core.actions.SetUserPreferenceAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IUserPreferenceService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class UserPreferenceService implements IUserPreferenceService {

	public static final String COPYRIGHT = "(C) Copyright Example Corp 2001, 2013. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UserPreferenceService.class);

	/**
	 * Returns the value of the specified user preference
	 * @param userId
	 * @param key
	 * @return value
	 * @throws ServiceException
	 */
	public String getUserPreference(String userId, String key)
			throws ServiceException {
		trace.entry("getUserPreference");
		
		// Assigned only after a successful execute(). Whatever getValue returns, including null,
		// is passed to the caller unchanged.
		String preferenceValue = null;
		
		GetUserPreferenceAction action = new GetUserPreferenceAction();
		action.setUserId(userId);
		action.setKey(key);
		
		try {
			action.execute();
			preferenceValue = action.getValue();
		} catch (SlmException e) {
			trace.error(e);
			// The exception is traced without a method label and then converted, so callers only
			// see ServiceException.
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getUserPreference");

		return preferenceValue;
	}

	/**
	 * Sets the value of the specified user preference
	 * @param userId
	 * @param key
	 * @param value
	 * @throws ServiceException
	 */
	public void setUserPreference(String userId, String key, String value)
			throws ServiceException {
		trace.entry("setUserPreference");
		
		SetUserPreferenceAction action = new SetUserPreferenceAction();
		action.setUserId(userId);
		action.setKey(key);
		// All three fields are set before execute(), which stores the given value for this user
		// and key.
		action.setValue(value);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("setUserPreference");
	}
}

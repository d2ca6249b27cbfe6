package com.ibm.license.mgmt.srvfrontend.service;

/**
 * Per-user string preferences, looked up by user CN and key. getUserPreference returns '' rather
 * than null when nothing is stored.
 */
public interface IUserPreferenceService {

	static final String COPYRIGHT = 
		    "(C) Copyright Example Vendor Inc. 2001, 2013. All rights reserved.";
	
	static final String KEY_HIDE_SW_INV_STARTUP_MESSAGES = "hide_swinv_startup_message";
	
	/**
	 * Get user preference
	 * @param userName GSK user CN
	 * @param key
	 * @return parameter value or '' if no parameter found
	 */
	public String getUserPreference(String userName, String key) throws ServiceException;
	
	/**
	 * Store user preference
	 * @param userName GSK user CN
	 * @param key
	 * @param value
	 */
	public void setUserPreference(String userName, String key, String value) throws ServiceException;
}

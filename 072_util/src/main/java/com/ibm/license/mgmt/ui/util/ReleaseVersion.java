/*
 * Builds the product name shown in the UI, picking between two name sets by whether the server
 * service's isHSId check, asked with id 1, returns true, and appending the fixed version string.
 * The server is asked through isHSId; a successful answer is cached in static fields so every
 * later name lookup reuses it. A failed call is logged and rethrown, leaving the cache unset so
 * the next call asks again.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class ReleaseVersion {

	/**
	 * IBM Copyright
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * tracer used to trace
	 */
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			ReleaseVersion.class);
	
	private static IServerService serverService;

	private static boolean isHSId = false;	
	/**
	 * Separates "not yet asked" from a cached false; without it a false answer would send every
	 * call back to the server.
	 */
	private static boolean isHSIdValueRetrieved = false; 


	public static final String VERSION = "7.5.0.111";

	public static final String FULL_RELEASE_NAME_HSID = "IBM Tivoli Asset Discovery for Distributed";
	public static final String FULL_RELEASE_NAME_LMT = "IBM License Metric Tool";
	public static final String SHORT_RELEASE_NAME_HSID = "Asset Discovery for Distributed";
	public static final String SHORT_RELEASE_NAME_LMT = "License Metric Tool";	
	public static final String SHORT_RELEASE_NAME_VERSION_LMT = "License Metric Tool 7.5.0.111";

	/**
	 * Private constructor
	 */
	private ReleaseVersion() {
	}

	/**
	 * Checks if this is Asset Discovery for Distributed installation
	 * 
	 * @return boolean
	 */
	public static boolean isHSId() throws ServiceException {
		if (isHSIdValueRetrieved) {
			return isHSId;
		}
		try {
			//Set the variable for future calls
			serverService = ServiceFactory.getServerService();
			isHSId = serverService.isHSId(1L);
			isHSIdValueRetrieved = true;
			tracer.jlog("ReleaseVersion", "isHSId set to "+isHSId);
			return isHSId;
		} catch (ServiceException e) {
			tracer.jerror("ReleaseVersion", e);
			// The retrieved flag stays false here, so callers may retry and the exception reaches
			// every name getter.
			throw e;
		}		
	}

	public static String getFullReleaseName() throws ServiceException {
		if (isHSId()) {
			return FULL_RELEASE_NAME_HSID;
		} else {
			return FULL_RELEASE_NAME_LMT;
		}
	}

	public static String getShortReleaseName() throws ServiceException {
		if (isHSId()) {
			return SHORT_RELEASE_NAME_HSID;
		} else {
			return SHORT_RELEASE_NAME_LMT;
		}
	}

	public static String getFullReleaseNameVersion() throws ServiceException {
		return getFullReleaseName() + " " + VERSION;
	}

	public static String getShortReleaseNameVersion() throws ServiceException {
		return getShortReleaseName() + " " + VERSION;
	}
}

/*
 * Supplies product name and version strings, choosing between two name pairs by a server flag that
 * isHSId fetches once and caches in static fields. Every name getter calls isHSId, so each may
 * throw ServiceException until the first successful fetch.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

public class ReleaseVersion {
	static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2012. All rights reserved.";
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReleaseVersion.class);
	private static IServerService serverService; 
	private static boolean isHSId = false;
	private static boolean isHSIdValueRetrieved = false;
	
    public static final String VERSION = "7.5" + '.' + "0" + '.' + "119";
    public static final String FULL_RELEASE_NAME_HSID = "IBM Tivoli Asset Discovery for Distributed";
    public static final String FULL_RELEASE_NAME_LMT = "IBM License Metric Tool";
    public static final String SHORT_RELEASE_NAME_HSID = "Asset Discovery for Distributed";
    public static final String SHORT_RELEASE_NAME_LMT = "License Metric Tool";

	public static final String SHORT_RELEASE_NAME_VERSION_LMT = SHORT_RELEASE_NAME_LMT + ' ' + VERSION;
	
	private ReleaseVersion(){
	}
	
	public static boolean isHSId() throws ServiceException {
		// The cached flag is returned only after a successful fetch. When the service call throws,
		// isHSIdValueRetrieved stays false, so the next call asks the server again, and the
		// exception is traced and rethrown.
		if (isHSIdValueRetrieved) {
			return isHSId;
		}
		try {
			serverService = ServiceFactory.getServerService();
			isHSId = serverService.isHSId(1L);
			isHSIdValueRetrieved = true;
			tracer.jlog("ReleaseVersion", "isHSId set to " + isHSId);
		} catch (ServiceException e) {
			tracer.jerror("ReleaseVersion", e);
			throw e;
		}
		return isHSId;
	}
	
	public static String getFullReleaseName() throws ServiceException {
		return isHSId() ? FULL_RELEASE_NAME_HSID : FULL_RELEASE_NAME_LMT;
	}
	
	public static String getShortReleaseName() throws ServiceException{
		return isHSId() ? SHORT_RELEASE_NAME_HSID : SHORT_RELEASE_NAME_LMT;	
	}
	
	public static String getFullReleaseNameVersion() throws ServiceException{
		return getFullReleaseName() + ' ' + VERSION;	
	}
	
	public static String getShortReleaseNameVersion() throws ServiceException{
		return getShortReleaseName() + ' ' + VERSION;	
	}
	

}

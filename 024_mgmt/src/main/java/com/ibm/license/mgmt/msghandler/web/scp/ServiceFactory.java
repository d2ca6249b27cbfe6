/*
 * Keeps one SlmService as a prototype and hands out a fresh clone on each getService call, so
 * every request runs on its own service object.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.web.service.SlmService;

/**
 * Factory for cloning Services.
 * 
 */
public class ServiceFactory {

	/**
	 * This is the trace feeder that allows this class to write debug messages. 
	 * 
	 */
	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * template of the service
	 */
	private SlmService service;

	/**
	 * Default constuctor of the factory class.
	 * 
	 * @param service Is the service to clone
	 */
	public ServiceFactory(SlmService service) {
		trace.debug("ServiceFactory(" + service + ")");

		this.service = service;
	}

	/**
	 * Create a new service by cloning the template.
	 * 
	 * @return the service object to execute, or null if it can't be cloned
	 * 
	 */
	public SlmService getService() {
		SlmService ret = null;
		try {
			// On CloneNotSupportedException the failure is logged and null is returned, so the
			// caller gets no service rather than an exception.
			ret = (SlmService) service.clone();
		} catch ( CloneNotSupportedException e) {
			trace.jlog("getService", "Sever error - It is not possible clone the service");
			trace.jerror("getService", e);
			return null;
		}
		return ret;
		
	}

	/**
	 * Get the Service Id of this factory
	 * 
	 * @return the service id of the template service
	 */
	public String getServiceId() {
		// Reads the id from the prototype without cloning it.
		return service.getServiceId();
	}

}

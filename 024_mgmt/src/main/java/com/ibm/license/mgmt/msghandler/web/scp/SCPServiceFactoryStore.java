/*
 * Keeps service factories in a map keyed by the ID each factory reports, so callers can register
 * factories and later look one up by ID. Adding and lookup both catch any exception, trace it and
 * carry on. A failed lookup returns null, just as an ID never registered does.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.HashMap;

/**
 * Store all the configured services
 */
public class SCPServiceFactoryStore implements ServiceFactoryStore {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * tracer
	 */
	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	/**
	 * One entry per service ID: adding a second factory with the same ID replaces the first.
	 */
	private HashMap<String, ServiceFactory> serviceFactoryTable;

	/**
	 * Create a new storage for the services factories
	 */
	public SCPServiceFactoryStore() {
		super();
		serviceFactoryTable = new HashMap<String, ServiceFactory>();
	}

	/**
	 * Add a service factory to the store
	 * 
	 * @param factory
	 *            the factory to add.
	 */
	public void addServiceFactory(ServiceFactory factory) {
		String id = null;
		try {
			id = factory.getServiceId();
			trace.log("Adding service with ID=" + id);
			// If getServiceId throws, or the factory is null, nothing is stored and the error is
			// traced with id still null.
			serviceFactoryTable.put(id,factory);
		} catch (Exception e) {
			trace.jerror("addServiceFactory", e);
			trace.jlog("addServiceFactory", "Error during the adding of the service with ID="+id);
		}
	}

	public ServiceFactory getServiceFactory(String serviceId) {
		trace.entry("getServiceFactory(" + serviceId + ")");
		ServiceFactory serviceFactory = null;
		try {
			serviceFactory = serviceFactoryTable.get(serviceId);
		} catch (Exception e) {
			trace.log("Error during the retrieving of the service with ID=" + serviceId);
			trace.error(e);
			return null;
		}
		trace.exit("getServiceFactory");
		return serviceFactory;
	}
}

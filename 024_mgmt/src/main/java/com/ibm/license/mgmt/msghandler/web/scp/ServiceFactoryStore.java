/*
 * Lookup contract from a service id to the ServiceFactory that clones that service; ServiceHandler
 * treats a null result as an unknown service.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

public interface ServiceFactoryStore {

	/**
	 * Add a service factory to the store
	 * 
	 * @param serviceFactory
	 *            Service factory
	 */
	public void addServiceFactory(ServiceFactory serviceFactory);

	/**
	 * Get a service factory from the store
	 * 
	 * @param serviceId
	 *            Service Id
	 * @return Service factory if there is one with such ServiceId else null
	 */
	public ServiceFactory getServiceFactory(String serviceId);
}

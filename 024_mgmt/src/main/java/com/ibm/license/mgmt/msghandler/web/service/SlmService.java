/*
 * Defines the contract every SCP web service class meets, so that ServiceConfiguration can create
 * it by name and wrap it in a ServiceFactory. A service gets its ScpRequest, ScpResponse and input
 * and output streams through the setters. doService returns an int that is sent to the client as
 * the SCP status. The interface extends Cloneable and redeclares clone as public, so code holding
 * only an SlmService can ask for a copy.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msghandler.web.scp.ScpRequest;
import com.ibm.license.mgmt.msghandler.web.scp.ScpResponse;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The common interface for all web SCP services
 */
public interface SlmService extends Cloneable
{
	static final String COPYRIGHT=Copyright.COPYRIGHT_2007;

	/**
	 * @return String the ID of the service
	 */
	public String getServiceId();

	/**
	 * @return Returns an info about a service (server name + server version)
	 */
	public String getStatus();

	/**
	 * Execute the service
	 * 
	 * @return the return status of the service with an SCP value to send as
	 *         SCP status to the client
	 */
	public int doService();

	/**
	 *Returns a copy of the service instance
	 * 
	 * @return a copy of the service instance
	 *
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException;

	/**
	 * set the ScpRequest object to be used
	 * 
	 * @param scpRequest
	 */
	public void setScpRequest(ScpRequest scpRequest);

	/**
	 * set the ScpResponse object to be used
	 * 
	 * @param scpResponse
	 */
	public void setScpResponse(ScpResponse scpResponse);

	/**
	 * Initializes stream used by this service, depending on requested input
	 * type.
	 * 
	 * @param in
	 */
	public void setInStream(InputStream in);

	/**
	 * Initializes stream used by this service, depending on requested output
	 * type.
	 * 
	 * @param out
	 */
	public void setOutStream(OutputStream out);

}

/*
 * Implements the generic connector contract for a VMware manager on top of VMMServiceConnection.
 * connect opens the session and caches the service content and port, which retrieveInfo and
 * retrieveHierarchy then read, so connect must succeed before either is called. Failures are
 * translated into VmManagerException codes, and finalize disconnects a connection the caller left
 * open.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.vmware.model.VMwareInfo;
import com.vmware.vim.AboutInfo;
import com.vmware.vim.InvalidLogin;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.VimPortType;

import java.net.MalformedURLException;

import org.apache.axis.AxisFault;

public class VMwareConnector implements Connector {

	/* ************************************************************** */
	/* CONSTANTS */
	/* ************************************************************** */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/* ************************************************************** */
	/* MEMBERS */
	/* ************************************************************** */
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

	/**
	 * Set by connect; disconnect and finalize act on it.
	 */
	private VMMServiceConnection connection;
	private ServiceContent content;
	private VimPortType services;

	/* ************************************************************** */
	/* Connector INTERFACE METHODS */
	/* ************************************************************** */

	public void connect(String url, String login, String password, int timeoutValue)
			throws VmManagerException {
		trace.entry("connect");

		try {
			connection = VMMServiceConnection.createMyServiceConnection("ServiceInstance");
			// Passing false leaves certificate checking at its default, and the caller's timeout
			// is handed through unchanged.
			connection.connect(url, login, password, false, timeoutValue);

			content = connection.getServiceContent();

			services = connection.getService();
			
		} catch (VmManagerException e) {
			
			trace.jerror("connect", e);
			throw e;

		} catch (MalformedURLException e) {

			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0002E");

		}catch (InvalidLogin e) {

			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0003E", e);

		} catch (AxisFault e) {

			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0002E", e);

		} catch (Exception e) {

			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0000E", e);

		}

		trace.exit("connect");
	}

	public void disconnect() throws VmManagerException {
		trace.entry("disconnect");
		try {
			connection.disconnect();
		} catch (Exception e) {
			trace.jerror("disconnect", e);
			throw new VmManagerException("CODVM0002E", e);
		}
		trace.exit("disconnect");
	}

	public ManagerInfo retrieveInfo() throws VmManagerException {
		trace.entry("retrieveInfo");
		// Reads version data from the service content cached by connect.
		AboutInfo about = content.getAbout();
		ManagerInfo info = new VMwareInfo(about.getApiType(), about
				.getVersion(), about.getFullName());
		trace.exit("retrieveInfo");
		return info;
	}

	public Root retrieveHierarchy() throws VmManagerException {
		trace.entry("retrieveHierarchy");
		// Each call creates a new DataCollector, which walks the inventory through the cached port
		// and service content.
		DataCollector retriever = new DataCollector();
		Root root = retriever.retrieveData(services, content);
		trace.exit("retrieveHierarchy");
		return root;
	}
	

	/**
	 * Called by the Garbage Collector on an object when garbage collection determines that it's no longer used
	 */
	@Override
	public void finalize() {
		trace.entry("finalize");
		
		// Only a session that is still connected is closed; errors are logged rather than thrown,
		// because nothing can handle them during garbage collection.
		if(connection != null && connection.isConnected()){
			trace.jlog("connector", "Connector has not been disconnected properly. Disconnecting on garbage collection...");
			try	{
				disconnect();
			} catch (VmManagerException e) {
				trace.jerror("connector", e);
			}
		}
		
		trace.exit("finalize");
	}

}

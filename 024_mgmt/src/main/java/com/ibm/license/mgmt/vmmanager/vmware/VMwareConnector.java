/*
 * Opens a session with a virtualization manager's web service, keeps the session with its service
 * content and port, and serves manager details and the inventory hierarchy from them. connect must
 * succeed before retrieveInfo or retrieveHierarchy, since both read the content and port it
 * stores, and disconnect ends the session. Failures are traced and turned into VmManagerException
 * with a message code, and finalize closes a session still open when the object is collected.
 */
package com.ibm.license.mgmt.vmmanager.vmware;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.model.ManagerInfo;
import com.ibm.license.mgmt.vmmanager.model.Root;
import com.ibm.license.mgmt.vmmanager.net.FakeManagerTrustAllCerts;
import com.ibm.license.mgmt.vmmanager.vmware.model.VMwareInfo;
import com.vmware.vim.AboutInfo;
import com.vmware.vim.InvalidLogin;
import com.vmware.vim.ServiceContent;
import com.vmware.vim.VimPortType;

import java.net.MalformedURLException;

import org.apache.axis.AxisFault;

public class VMwareConnector implements Connector {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	
	private boolean standAloneScope = false;
	
	/**
	 * Set by connect; they stay null until connect gets past the call that fills them, and the
	 * later methods read them without null checks.
	 */
	private VMMServiceConnection connection;
	private ServiceContent content;
	private VimPortType services;
	
	public VMwareConnector(boolean standAloneScope) {
		this.standAloneScope = standAloneScope;
	}
	
	@Override
	public void connect(String url, String login, String password, int timeoutValue) throws VmManagerException {
		trace.entry("connect");
		
		// In the stand alone scope certificate checks are turned off for SSL connections.
		if (standAloneScope) {
			FakeManagerTrustAllCerts.setIgnoreCertificates("SSL", true);
		}
		
		try
		{
			connection = VMMServiceConnection.createMyServiceConnection("ServiceInstance");
			connection.connect(url, login, password, false, timeoutValue);
			content = connection.getServiceContent();
			services = connection.getService(); 
		}
		catch(VmManagerException e)
		{
			trace.jerror("connect", e);
			throw e;
		}
		catch(MalformedURLException e)
		{
			// Malformed URLs and transport faults share one code, a rejected login gets its own,
			// and anything else falls to the generic code.
			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0002E");
		}
		catch(InvalidLogin e)
		{
			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0003E", e);
		}
		catch(AxisFault e)
		{
			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0002E", e);
		}
		catch(Exception e)
		{
			trace.jerror("connect", e);
			throw new VmManagerException("CODVM0000E", e);
		}
	
		trace.exit("connect");
	}

	
	
	@Override
	public void disconnect() throws VmManagerException {
		trace.entry("disconnect");
		
		try {
			// If connect was never called or failed before the connection was created, connection
			// is null, and the resulting exception is wrapped with the transport-fault code.
			connection.disconnect();
		} catch (Exception e) {
			trace.jerror("disconnect", e);
			throw new VmManagerException("CODVM0002E", e);
		}
		
		trace.exit("disconnect");
	}
	
	@Override
	public ManagerInfo retrieveInfo() throws VmManagerException {
		trace.entry("retrieveInfo");
	
		// Uses the about data fetched at connect time; VMwareInfo throws if the reported version
		// cannot be shortened.
		AboutInfo about = content.getAbout();
		ManagerInfo info = new VMwareInfo(about.getApiType(), about.getVersion(), about.getFullName());
		
		trace.exit("retrieveInfo");
		return info;
	}

	@Override
	public Root retrieveHierarchy() throws VmManagerException {
		trace.entry("retrieveHierarchy");
		// A new collector is built on each call and given the stored port and content.
		DataCollector retriever = new DataCollector();
		
		Root root = retriever.retrieveData(services, content);
		
		trace.exit("retrieveHierarchy");
		return root;
	}

	@Override
	public void finalize() {
		trace.entry("finalize");

		if (connection != null) {		// Connection can be 'null' if connect() fails.
			if (connection.isConnected()) {
				trace.jlog("connector",	"Connector has not been disconnected properly. Disconnecting on garbage collection...");
				try {
					// finalize declares no checked exceptions, so a failed disconnect is only
					// traced here.
					disconnect();
				} catch (VmManagerException e) {
					trace.jerror("connector", e);
				}
			}
		}
		
		trace.exit("finalize");
	}
}

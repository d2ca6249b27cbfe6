/*
 * Checks that a VM manager can be reached with the given credentials, then runs a uniqueness check
 * for it. doAction turns the host name into a manager URL and rejects it if java.net.URL cannot
 * parse it. It then builds a connector from a parameter map and connects, retrieves info and
 * disconnects. After a successful round trip it hands the URL, type and id to
 * CheckUniquenessOfManagersIPAction, which runs without a transaction. Every connector failure
 * leaves the method as an SlmException carrying a message code.
 */
package com.ibm.license.mgmt.core.actions.vmman;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.NetworkUtility;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.Connector;
import com.ibm.license.mgmt.vmmanager.ConnectorFactory;
import com.ibm.license.mgmt.vmmanager.VmManagerUrlConverter;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import sun.net.www.protocol.http.AuthCacheImpl;
import sun.net.www.protocol.http.AuthCacheValue;

/**
 * Action responsible for testing connection with VM manager.
 * 
 *
 */
public class TestVMManagerConnectionAction extends AbstractAction {

      static final String COPYRIGHT =
              "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	
	private String hostName;
	private String userName;
	private String password;
	private long vmManagerId;
	private int type;
	/**
	 * Always true here, because no constructor or setter changes it, so every test passes
	 * ignoreCert=true to the connector.
	 */
	private boolean ignoreCertificate = true;
	/** Hyper-V communication protocol (VMManagerCommunicationInterface number), null for the default */
	private Short protocol;

	/**
	 * type is looked up twice: once as a ConnectorFactory.ConnectorType for the connector and once
	 * as a VMManagerConstants.VMManagerType for URL conversion. vmManagerId is only passed on to
	 * the uniqueness check.
	 */
	public TestVMManagerConnectionAction(String hostName, String userName,
			String password, int type, long vmManagerId) {
		this.hostName = hostName;
		this.userName = userName;
		this.password = password;
		this.type = type;
		this.vmManagerId = vmManagerId;
		
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		/* Get the timeout value for connection to the HTTP server */
		String timeoutInString = SlmSystem.getInstance().getProperty(
				"vmManagerConnectionTimeout");
		
		// Integer.parseInt throws NumberFormatException if the vmManagerConnectionTimeout property
		// is missing or not a whole number, and that exception is not caught below. The value goes
		// both into the map and into connect.
		final int timeoutValue = Integer.parseInt(timeoutInString);

		ConnectorFactory.ConnectorType connectorType = ConnectorFactory.ConnectorType.findByNum(type);
		
		String url = null;
		
		try {
			VmManagerUrlConverter converter = new VmManagerUrlConverter();
			url = converter.transform( hostName, VMManagerConstants.VMManagerType.findByNum(type));
			// The URL object is discarded, because building it only validates the converted
			// string; a malformed result goes to the MalformedURLException branch and becomes
			// CODIF8197E.
			new URL(url);
			
			// Replaces the JDK's process-wide HTTP authentication cache with an empty one, so
			// credentials cached by earlier HTTP connections are not reused for this test.
			AuthCacheValue.setAuthCache(new AuthCacheImpl());
			
			Map<String, Object> connParamsMap = new HashMap<String, Object>();
			connParamsMap.put("hostname", url);
			connParamsMap.put("login", userName);
			connParamsMap.put("password", password);
			connParamsMap.put("timeout", timeoutValue);
			connParamsMap.put("shareCred", false);
			connParamsMap.put("ignoreCert", ignoreCertificate);
			connParamsMap.put(ConnectorFactory.PROTOCOL, protocol);
			
			Connector connector = ConnectorFactory.createConnector(
					 connectorType,
					 connParamsMap
					);
			
			// connect receives the same URL, credentials and timeout that were already put in the
			// map.
			connector.connect(url, userName, password, timeoutValue);
			try {

				connector.retrieveInfo();

				connector.disconnect();
			} catch (VmManagerException e) {
				// Unknown error while querying the manager is reported as a connection error
				if (e.getErrorCode().equals("CODVM0002E")) {

					// A CODVM0002E raised after a successful connect becomes CODVM0004E here. The
					// outer handler maps only CODVM0002E to CODVM0005E, so it passes this one
					// through with its own code.
					throw new VmManagerException("CODVM0004E");
				} else {

					throw e;
				}
			}			
			
			CheckUniquenessOfManagersIPAction checkAction = new CheckUniquenessOfManagersIPAction();
			checkAction.setNetworkUtility(new NetworkUtility());
			
			
			// The uniqueness check receives the converted URL as its host name, not the raw
			// hostName field.
			checkAction.setHostName(url);
			checkAction.setType(type);
			checkAction.setVmManagerId(vmManagerId);
			
			
			checkAction.executeNoTransaction();
		} catch (VmManagerException e) {
			
			trace.jerror("doAction",e);
			// CODVM0002E from connector creation or connect becomes CODVM0005E with the URL as its
			// parameter. Any other code, including CODVM0004E from the inner handler, is rethrown
			// with its original code and parameters.
			if (e.getErrorCode().equals(
					"CODVM0002E")) {
				throw new SlmException(
						"CODVM0005E",
						new Object[] { url });
			} else {
				throw new SlmException(e.getErrorCode(), e
						.getParams());
			}
	
			
		
	} catch (MalformedURLException e) {

		trace.jerror("doAction",e);

		throw new SlmException("CODIF8197E");
	}

		trace.exit("doAction");

	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param protocol the Hyper-V communication protocol to test with, null for the default
	 */
	public void setProtocol(Short protocol) {
		this.protocol = protocol;
	}

	/**
	 * @param vmManagerId the vmManagerId to set
	 */
	public void setVmManagerId(long vmManagerId) {
		this.vmManagerId = vmManagerId;
	}

	
	
}

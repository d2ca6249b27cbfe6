package com.ibm.license.mgmt.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.vmmanager.cloudburst.WCAConnector;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;
import com.ibm.license.mgmt.vmmanager.hyperv.HyperVConnector;
import com.ibm.license.mgmt.vmmanager.kvm.rhevm.RhevmConnector;
import com.ibm.license.mgmt.vmmanager.vmware.VMwareConnector;

import java.util.Map;

/**
 * Factory class for creating connectors
 */
public class ConnectorFactory {
    
	static final String COPYRIGHT = "(C) Copyright Acme Systems 2001,2012. " +
    "All rights reserved.";

	/**
	 * The key for getting the login parameter.
	 */
	public static final String LOGIN = "login";
	/**
	 * The key for getting the password parameter.
	 */
	public static final String CIPHER = "password";
	/**
	 * The key for getting the hostname parameter.
	 */
	public static final String HOSTNAME = "hostname";
	/**
	 * The key for getting the timeout parameter.
	 */
	public static final String TIMEOUT = "timeout";
	/**
	 * The key for getting the shareCredentials parameter.
	 */
	public static final String SHARE_CREDENTIALS = "shareCred";
	/**
	 * The key for getting the ignoreCertificates parameter.
	 */
	public static final String IGNORE_CERT = "ignoreCert";
	/**
	 * The key for getting the vm's communication protocol.
	 */
	public static final String PROTOCOL = "protocol";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ConnectorFactory.class);

    /**
     * Returns required connector.
     * @param type type of VM Manager's which hosts VMs for which data is more likely to be collected.   
	 * @param params additional parameters needed to create connector
	 * @param standAloneScope - indicates connection to standalone ESXs flow 
     * @return requested connector
     * @throws VmManagerException
     */
    public static final Connector createConnector(VMManagerConstants.VMManagerType type, Map<String, Object> params, boolean standAloneScope) throws VmManagerException {
    	// For MICROSOFT_HYPER_V, params must hold all six keys: HOSTNAME, LOGIN and CIPHER
    	// non-null, TIMEOUT an Integer and the two flags Boolean. Otherwise this throws
    	// NullPointerException or ClassCastException. Other types never read params, so a null map
    	// is accepted for them.
    	Connector connector = null;

    	switch(type) {
    	    case VMWARE_V_SPHERE:
    	    	// standAloneScope is read only for vSphere; every other type ignores it.
    	    	connector = new VMwareConnector(standAloneScope); //for standAloneEsx, there is no VC hierarchy connection
    	    	break;
    	    case WCA:
    	    	connector = new WCAConnector();
    	    	break;
    	    case MICROSOFT_HYPER_V:
    			connector = new HyperVConnector(
    			    params.get(HOSTNAME).toString(), params.get(LOGIN).toString(), params.get(CIPHER).toString(),
    			    (Integer) params.get(TIMEOUT), (Boolean) params.get(SHARE_CREDENTIALS), (Boolean) params.get(IGNORE_CERT));
    	    	break;
    	    case KVM_RHEV_M:
    			connector = new RhevmConnector();
    			break;    	        	    	    
    	    default:
    		    // Reached only for an enum constant not listed above. A null type fails earlier,
    		    // at the switch, with NullPointerException.
    		    throw new IllegalArgumentException(String.format("Value %s is incorrect", type));
    	}

		// connector is never null here, since every case either assigns it or throws.
		trace.jlog("createConnector", String.format("Connector %s created for requested type %s", connector.getClass().getSimpleName(), type));
		
	    return connector;
	}
}

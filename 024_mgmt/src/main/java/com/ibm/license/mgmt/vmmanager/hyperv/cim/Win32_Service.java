/*
 * Maps CAPTION, NAME and STARTED to Win32_Service property names through toString. The public
 * string constants are not enum members but the expected values of those properties: a name and a
 * caption for the cluster service, and another pair for the Hyper-V virtual machine management
 * service, so each service can be matched by either property.
 */
package com.ibm.license.mgmt.vmmanager.hyperv.cim;

/**
 * Enum managing some constants used from win32_Service
 */
public enum Win32_Service {

    /**
     * Service caption
     */
    CAPTION("Caption"),

    /**
     * Service name
     */
    NAME("Name"),

	/**
	 * Service status
	 */
    STARTED("Started");

	/**
	 * Cluster service name
	 */
	public static final String CLUSTER_SERVICE_NAME = "ClusSvc";
	
	/**
	 * Cluster service caption
	 */
	public static final String CLUSTER_SERVICE_CAPTION = "Cluster Service";
	
	/**
	 * Virtual machine management service (Hyper-v agent) name
	 */
	public static final String VM_MAN_SERVICE_NAME = "vmms";
	
	/**
	 * Virtual machine management service (Hyper-v agent) caption
	 */
	public static final String VM_MAN_SERVICE_CAPTION = "Hyper-V Virtual Machine Management";
    
    /**
     * Copyright
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private String name;

    private Win32_Service(String name) {

        this.name = name;
    }

    /* (non-Javadoc)
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {

        return name;
    }

}

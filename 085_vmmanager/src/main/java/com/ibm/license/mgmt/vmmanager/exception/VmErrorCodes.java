package com.ibm.license.mgmt.vmmanager.exception;

/**
 * Error codes.
 */
public class VmErrorCodes {
	
	/**
	 * Codes are not in declaration order: VM_MANAGER_MALFORMED_URL uses a different prefix and
	 * sits between 0006E and 0007E. Check every value, not only the last one, before choosing a
	 * new code, since a duplicate would make two errors indistinguishable.
	 */
	static final String COPYRIGHT = "(C) Copyright Acme Systems 2001,2012. " +
	    "All rights reserved.";

	/**
     * Internal error.
     */
    public static final String INTERNAL_ERROR = "CODVM0000E";

    /**
     * Invalid VM version format.
     */
    public static final String INVALID_VM_VERSION_FORMAT = "CODVM0001E";

    /**
     * Communication error.
     */
    public static final String COMMUNICATION_ERROR = "CODVM0002E";

    /**
     * Invalid credentials.
     */
    public static final String INVALID_CREDENTIALS = "CODVM0003E";

	/**
	 * Communication error occurred when connecting to host. 
	 */
	public static final String COMMUNICATION_ERROR_AFTER_CONNECTING = "CODVM0004E";
	
	/**
	 * Communication error occurred when connecting to the specified URL.
	 */
	public static final String COMMUNICATION_ERROR_FOR_URL = "CODVM0005E";
	
	/**
	 * Hard timeout execution error
	 */
	public static final String HARD_TIMEOUT_ERROR = "CODVM0006E";
	
	/**
	 * Malformed URL
	 */
	public static final String VM_MANAGER_MALFORMED_URL = "CODIF8197E";
	
	/**
	 * Not supported PowerShell version
	 */
	public static final String NOT_SUPPORTED_PS_VERSION = "CODVM0007E";
	
	/**
	 * No PowerShell program installed on system
	 */
	public static final String NO_POWERSHELL_INSTALLED = "CODVM0008E";
	
}

/*
 * Holds the string error codes that VmManagerException is built with when a VM manager operation
 * fails. Each constant is a message identifier, and the Hyper-V connector picks one code for each
 * kind of failure.
 */
package com.ibm.license.mgmt.vmmanager.exception;

//This class only holds symbolic error codes.
public class VmErrorCodes {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	public static final String INTERNAL_ERROR = "CODVM0000E";
	public static final String INVALID_VM_VERSION_FORMAT = "CODVM0001E";
	public static final String COMMUNICATION_ERROR = "CODVM0002E";
	public static final String INVALID_CREDENTIALS = "CODVM0003E";
	public static final String COMMUNICATION_ERROR_AFTER_CONNECTING = "CODVM0004E";
	public static final String COMMUNICATION_ERROR_FOR_URL = "CODVM0005E";
	public static final String HARD_TIMEOUT_ERROR = "CODVM0006E";
	public static final String VM_MANAGER_MALFORMED_URL = "CODIF8197E";
	

}

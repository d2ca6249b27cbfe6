/*
 * Checked exception for VM manager failures that carries an error code from VmErrorCodes and
 * optional parameters, such as the host URL that HyperVConnector passes with COMMUNICATION_ERROR.
 */
package com.ibm.license.mgmt.vmmanager.exception;

public class VmManagerException extends Exception {

	private static final long serialVersionUID = 8823954787189350643L;
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String errorCode;
	/**
	 * Stays null unless the constructor taking an Object array is used.
	 */
	private Object[] params;


	public VmManagerException(String errorCode) {
		this.errorCode = errorCode;
	}

	public VmManagerException(String errorCode, Object[] params) {
		this.errorCode = errorCode;
		this.params = params;
	}

	public VmManagerException(String errorCode, Exception cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public Object[] getParams() {
		return params;
	}


}

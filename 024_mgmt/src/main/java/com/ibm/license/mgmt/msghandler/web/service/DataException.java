/*
 * Checked Throwable carrying an integer error code, set once by its constructor and read back
 * through getErrorCode.
 */
package com.ibm.license.mgmt.msghandler.web.service;

/**
 * Contains the operation details 
 *
 */
class DataException extends Throwable {

	private static final long serialVersionUID = -1689731147138167956L;
	
	/**
	 * Return code
	 */
	private int errorCode;
	
	/**
	 * Constructor
	 */
	DataException(int errorCode){
		this.errorCode = errorCode;
	}
	
	int getErrorCode(){
		return errorCode;
	}
}

/*
 * Checked exception base that carries an error code and its message arguments. The constructor
 * turns the code and arguments into the exception text through CLILogger before storing either
 * one, so getMessage() returns the resolved message while getErrorCode and getParameters return
 * the raw inputs.
 */
package com.ibm.license.mgmt.datacollector.exception;

import com.ibm.license.mgmt.datacollector.util.CLILogger;

/**
 * Superclass for all VMMAN related exceptions. This class put in correspondence error codes with error messages.
 */
public abstract class AbstractVMMANException extends Exception {

	private static final long	serialVersionUID	= -3744885077756652837L;

	/**
	 * copyright info
	 */
	static final String		COPYRIGHT			= "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	private final String		errorCode;
	private final Object[]	parameters;

	/**
	 * public constructor. Here a parameterized constructor is employed to take parameters for the message (if such exist)
	 * 
	 * @param errorCode
	 * @param parameters
	 */
	public AbstractVMMANException(final String errorCode, final Object... parameters) {
		// The message string is built once here, so changing elements of the parameters array
		// later does not change getMessage().
		super(CLILogger.getDefaultLocaleMessage(errorCode, parameters));
		this.errorCode = errorCode;
		this.parameters = parameters;
	}

	/**
	 * @return the errorCode of this AbstractVMMANException
	 */
	public String getErrorCode() {
		return this.errorCode;
	}

	/**
	 * @return the array of parameters for the message
	 */
	public Object[] getParameters() {
		return this.parameters;
	}
}

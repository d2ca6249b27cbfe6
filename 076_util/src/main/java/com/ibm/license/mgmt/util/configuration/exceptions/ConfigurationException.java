/*
 * Configuration error built either from a message code or by wrapping another ITAMException; both
 * constructors pass their argument straight to ITAMException.
 */
package com.ibm.license.mgmt.util.configuration.exceptions;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

/**
 * Raised by the system configuration manager when a parameter cannot be read, is unknown or
 * fails its validation. Carries the message code (e.g. CODDB3009E).
 */
public class ConfigurationException extends ITAMException {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String errorCode) {
		super(errorCode);
	}

	/**
	 * What is kept from the wrapped exception is decided by the ITAMException constructor.
	 */
	public ConfigurationException(ITAMException exception) {
		super(exception);
	}
}

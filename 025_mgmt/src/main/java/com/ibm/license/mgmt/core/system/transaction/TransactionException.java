package com.ibm.license.mgmt.core.system.transaction;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Exception thrown by transaction operations.
 */
public class TransactionException extends SlmException {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	/**
	 * Constructor with CmnException.
	 * 
	 * @param ce
	 *            CmnException that is the origin for this exception.
	 */
	public TransactionException(CmnException ce) {
		super(ce);
	}

	/**
	 * Constructor with error code.
	 * 
	 * @param errorCode
	 *            Alpha-numeric code that uniquely represents this error.
	 */
	public TransactionException(String errorCode) {
		// The code passes unchanged to SlmException; Transaction uses CODDB2005E for both
		// connection and commit failures.
		super(errorCode);
	}
}

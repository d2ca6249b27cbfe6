package com.ibm.license.mgmt.ui.report;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This exception is used in report module in case of some problems. 
 */
public class ReportException extends SlmException {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates the report exception with specified parameters.
	 * 
	 * @param errorCode the error code
	 * @param msgText the text parameters
	 */
	public ReportException(String errorCode, Object[] msgText) {
		// msgText holds message parameters, not text. Callers pass null when the message code
		// needs no parameters.
		super(errorCode, msgText);
	}
	
}

/*
 * Adapts core exceptions and scheduler work states for the service front end.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SlmValidationException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.ValidationException;

public class ServiceUtility {
	
	static final String COPYRIGHT = "(C) Copyright Northwind Systems 2001,2010. All rights reserved.";
	
	/**
	 * Validation exceptions become ValidationException and all others become a plain
	 * ServiceException. Only the error code and text parameters are passed on, and a null argument
	 * fails with NullPointerException.
	 */
	public static ServiceException convertSlmException(SlmException e) {
		if (e instanceof SlmValidationException) { 
			return new ValidationException(e.getErrorCode(),e.getTextParameters());
		} else {			
			return new ServiceException(e.getErrorCode(),e.getTextParameters());
		}
	}

	/**
	 * Example: FAILED gives 2. Any enum constant not listed keeps -1, and a null status throws
	 * NullPointerException at the switch.
	 */
	public static int getWorkStatusMapping(WorkScheduler.WorkStatus workStatus) throws SlmException {
		int status = -1;
		
		switch(workStatus) {
			case UNKNOWN_STATUS:
				status = -1;
				break;
			case IN_PROGRESS:
				status = 0;
				break;
			case SUCCESSFUL:
				status = 1;
				break;
			case FAILED:
				status = 2;
				break;
			case CANCELED:
				status = 3;
				break;
			default:
				break;
		}
		
		return status;
		
	}
}

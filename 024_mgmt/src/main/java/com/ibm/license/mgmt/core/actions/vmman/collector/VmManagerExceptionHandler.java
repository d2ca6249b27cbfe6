/*
 * Maps a VM manager exception's error code to a numeric status: CODVM0003E gives 3, or -1 once
 * this failure brings the manager's count to the configured limit; CODVM0002E gives 2; every other
 * code gives 99.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector;

import com.ibm.license.mgmt.bl.VMManagerBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.vmmanager.exception.VmManagerException;

public class VmManagerExceptionHandler
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VmManagerExceptionHandler.class);

	/**
	 * Read once when the class loads; a missing or non-numeric property makes parseInt throw, and
	 * class initialization fails.
	 */
	private static int maxFailures = Integer.parseInt(SlmSystem.getInstance().getProperty(
	    "maxSubsequentCredentialFailures"));

	public static int convertToStatusCode(VMManagerBO vmManager, VmManagerException e)
	{
		int errorCode = 99;
		if (e.getErrorCode().equals("CODVM0003E"))
		{
			// Counts the current failure too; for example, with a limit of 3 and 2 earlier
			// failures, 2 + 1 >= 3 gives -1.
			if (vmManager.getNumberOfFailures() + 1 >= maxFailures)
			{
				errorCode = -1;
				trace.jlog("convertToStatusCode","Number of failures exceeded for manager: " + vmManager.getHostName());
			}
			else
			{
				errorCode = 3;
			}
		}
		else if (e.getErrorCode().equals("CODVM0002E"))
		{
			errorCode = 2;
		}

		trace.jlog("convertToStatusCode","Resolved error status: " + errorCode);
		return errorCode;
	}
}

/*
 * Checked exception for data collector security failures; like the general one it only forwards
 * the error code and message arguments to AbstractVMMANException, so callers can tell security
 * errors apart by type alone.
 */
package com.ibm.license.mgmt.datacollector.exception;

/**
 * Public class containing the exceptions related to data collector security.
 */
public class DataCollectorSecurityException extends AbstractVMMANException {

    private static final long serialVersionUID = 7971057988798207468L;

    /**
     * copyright info.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Public constructor.
     *
     * @param errorCode the error code passed to super()
     * @param parameters the parameters passed to super()
     */
    public DataCollectorSecurityException(final String errorCode,
	    final Object... parameters) {
	super(errorCode, parameters);
    }

}

/*
 * General checked exception of the data collector; it adds no state and passes the error code and
 * message arguments unchanged to AbstractVMMANException, which turns them into the exception
 * message.
 */
package com.ibm.license.mgmt.datacollector.exception;

/**
 * General-purpose class containing data collector exceptions.
 */
public class DataCollectorException extends AbstractVMMANException {

    private static final long serialVersionUID = 5481393374353177703L;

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
    public DataCollectorException(final String errorCode,
	    final Object... parameters) {
	super(errorCode, parameters);
    }
}

/*
 * Error raised by UUIDGenerator, carrying either a message, an error code with message parameters,
 * or another ITAMException, each handed straight to ITAMException.
 */
package com.ibm.license.mgmt.util.uuid;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

public class UUIDGeneratorException extends ITAMException {
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd 2001, 2011. All rights reserved.";

    public UUIDGeneratorException(String error) {
        super(error);
    }

    public UUIDGeneratorException(String errorCode, Object msgParms[]) {
        super(errorCode, msgParms);
    }

    public UUIDGeneratorException(ITAMException exception) {
        super(exception);
    }
}

/*
 * A distinct subtype of SlmException, so validation failures can be caught apart from other
 * errors; both constructors hand the code and parameters straight to SlmException.
 */
package com.ibm.license.mgmt.msgandtrace.system;

/**
 * An SlmException for a value that fails validation (an input that is too long, a bad address,
 * ...); the service layer turns it into a validation error for the caller.
 */
public class SlmValidationException extends SlmException {

    private static final long serialVersionUID = 1L;

    public SlmValidationException(String errorCode) {
        super(errorCode);
    }

    public SlmValidationException(String errorCode, Object[] msgParms) {
        super(errorCode, msgParms);
    }
}

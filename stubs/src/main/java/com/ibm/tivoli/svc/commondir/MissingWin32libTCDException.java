/*
 * Stand-in for the common-directory helper: thrown when the platform library that locates the common directory is missing (never on this stand-in).
 */
package com.ibm.tivoli.svc.commondir;

public class MissingWin32libTCDException extends Exception {

    private static final long serialVersionUID = 1L;

    public MissingWin32libTCDException(String message) {
        super(message);
    }
}

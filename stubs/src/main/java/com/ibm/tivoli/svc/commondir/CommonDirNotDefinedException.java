/*
 * Stand-in for the common-directory helper: thrown when the common directory setting is not made.
 */
package com.ibm.tivoli.svc.commondir;

public class CommonDirNotDefinedException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommonDirNotDefinedException(String message) {
        super(message);
    }
}

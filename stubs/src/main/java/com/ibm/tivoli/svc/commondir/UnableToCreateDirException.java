/*
 * Stand-in for the common-directory helper: thrown when a directory under the common directory cannot be made.
 */
package com.ibm.tivoli.svc.commondir;

public class UnableToCreateDirException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnableToCreateDirException(String message) {
        super(message);
    }
}

/*
 * Stand-in for the vendor JDK's PKCS utilities: a failure to build or encode a PKCS structure.
 */
package com.ibm.security.pkcsutil;

public class PKCSException extends Exception {

    private static final long serialVersionUID = 1L;

    public PKCSException(String message) {
        super(message);
    }

    public PKCSException(String message, Throwable cause) {
        super(message, cause);
    }
}

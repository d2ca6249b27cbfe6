package com.ibm.itim.apps;

/**
 * A request to an application manager bean failed.
 */
public class ApplicationException extends Exception {

    public ApplicationException(String message) {
        super(message);
    }
}

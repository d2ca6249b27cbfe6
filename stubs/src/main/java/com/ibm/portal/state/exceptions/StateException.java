/*
 * Stand-in for the portal programming interface used to open and close console pages: a failure to build a page URL.
 */
package com.ibm.portal.state.exceptions;

public class StateException extends Exception {

    private static final long serialVersionUID = 1L;

    public StateException(String message) {
        super(message);
    }
}

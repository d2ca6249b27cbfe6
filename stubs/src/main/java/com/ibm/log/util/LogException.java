/*
 * Stand-in for the logging toolkit: a failure of the logging configuration.
 */
package com.ibm.log.util;

public class LogException extends Exception {

    private static final long serialVersionUID = 1L;

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}

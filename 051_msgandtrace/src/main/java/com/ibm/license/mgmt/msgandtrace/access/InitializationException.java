/*
 * Checked exception whose warning flag is fixed at construction; the one-argument constructor
 * makes a non-warning error.
 */
package com.ibm.license.mgmt.msgandtrace.access;

/**
 * Raised when logging, encryption or another part cannot start. A warning one tells that the
 * start went through with some values set to their defaults.
 */
public class InitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Lets callers tell a start that went through with defaults from one that failed.
     */
    private final boolean warning;

    public InitializationException(String message) {
        this(message, false);
    }

    public InitializationException(String message, boolean warning) {
        super(message);
        this.warning = warning;
    }

    public boolean isWarning() {
        return warning;
    }
}

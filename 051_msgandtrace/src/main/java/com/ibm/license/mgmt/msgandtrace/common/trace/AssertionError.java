package com.ibm.license.mgmt.msgandtrace.common.trace;

/**
 * <p>A AssertionError is thrown when a condition that should be true, is found to be false. </p>
 */
class AssertionError extends Error implements TraceConstants {

    /**
     * Creates a new <code>AssertionError</code> instance.
     *
     * @param message The error message
     */
    public AssertionError(String message) {
        super(message);
        // Kept separately so toString can prefix it; getMessage still returns the bare text passed
        // to super.
        this.message = message;
    }

    /**
     * Describes the failed condition.
     *
     * @return the assertion failure text.
     */
    public String toString() {
        return "Assertion failed when verifying condition: " + message;
    }

    private String message;
}

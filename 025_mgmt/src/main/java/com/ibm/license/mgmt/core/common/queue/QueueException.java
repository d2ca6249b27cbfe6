/*
 * Exception carrying one QueueErrors code. The message holds only the number, so callers compare
 * getErrorCode with the constants.
 */
package com.ibm.license.mgmt.core.common.queue;

/**
 * Signals a failed queue operation; the error code is one of <code>QueueErrors</code>.
 */
public class QueueException extends Exception implements QueueErrors {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public QueueException(int errorCode) {
        super("Queue error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

/*
 * Checked exception whose message is the message id itself. The id and its parameters are also
 * kept separately so the caller can format the text.
 */
package com.ibm.license.mgmt.msgandtrace.edi;

/**
 * Raised by the command line and the data import/export when a command fails. It carries the id
 * of the message that tells the failure and that message's parameters; a command that has
 * already printed its message raises it without an id.
 */
public class EdiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String msgCode;

    /**
     * Stored as given, without copying.
     */
    private final Object[] msgParams;

    /**
     * Used when the message was already printed: no id and no parameters, so getMessage returns
     * null.
     */
    public EdiException() {
        this(null, null);
    }

    public EdiException(String msgCode) {
        this(msgCode, null);
    }

    public EdiException(String msgCode, Object[] msgParams) {
        // The id doubles as the exception message, so getMessage gives the id, not a formatted
        // text.
        super(msgCode);
        this.msgCode = msgCode;
        this.msgParams = msgParams;
    }

    /** The message id, or null. */
    public String getMsgCode() {
        return msgCode;
    }

    /** The message parameters, or null. */
    public Object[] getMsgParams() {
        return msgParams;
    }
}

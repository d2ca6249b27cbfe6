package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.CommunicationException;

/**
 * Extends CommunicationException to use the Internationalized message formatter.
 */
class ErmaCommunicationException extends CommunicationException implements ItimAgentException {

    /**
     * Kept apart from the superclass, so the cause reaches output only through the formatter's
     * stack traces.
     */
    private Throwable cause;
    private String messageID;
    private Object [] tokens;

    /**
     * Constructor
     * @param messageID the message ID.
     * @param tokens the token values used to complete the message.
     */
    ErmaCommunicationException(String messageID, Object[] tokens) {
        // The superclass only sees the bare message ID; the overridden getMessage supplies the
        // text callers read.
        super(messageID);

        this.messageID = messageID;
        // The array is stored as passed, not copied, so later caller changes alter the formatted
        // message.
        this.tokens = tokens;
    }

    /**
     * Constructor
     * @param messageID the message ID.
     * @param cause the cause of this exception.
     */
    ErmaCommunicationException(String messageID, Throwable cause) {

        super(messageID);

        // The message ID and the cause are recorded; tokens are left null.
        this.messageID = messageID;
        this.cause = cause;
    }

    /**
     * Get the localized message
     * @return the localized message
     */
    public String getLocalizedMessage() {
        return ItimAgentMessageFormatter.getMessage(this.messageID, this.tokens);
    }

    /**
     * Get the message
     * @return the message
     */
    public String getMessage() {
        // Same text as getLocalizedMessage; the string passed to the superclass constructor is
        // never returned.
        return ItimAgentMessageFormatter.getMessage(this.messageID, this.tokens);
    }

    /**
     * Get the messageID
     * @return the message ID
     */
    public String getMessageId() {
        return this.messageID;
    }

    /**
     * Get the tokens
     * @return an array of token values used to complete the message
     */
    public Object[] getTokens() {
        return(this.tokens);
    }

    /**
     * Prints out a stack trace of the exception.
     */
    public void printStackTrace() {
        ItimAgentMessageFormatter.printStackTrace(this, this.cause);
    }

    /**
     * Prints out a stack trace of the exception.
     * @param s the output stream to which to print the stack trace
     */
    public void printStackTrace(PrintStream s) {
        ItimAgentMessageFormatter.printStackTrace(this, this.cause, s);
    }

    /**
     * Prints out a stack trace of the exception.
     * @param w the print writer to which to print the stack trace
     */
    public void printStackTrace(PrintWriter w) {
    	ItimAgentMessageFormatter.printStackTrace(this, this.cause, w);
    }

    /**
     * Prints out the standard stack trace of the exception.
     * @param formatter the formatter (not used)
     * @param w the print writer to which to print the stack trace
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter w) {
        // The formatter is not used; the inherited trace is printed, its header still built by the
        // overridden getLocalizedMessage.
        super.printStackTrace(w);
    }

    /**
     * Prints out the standard stack trace of the exception.
     * @param formatter the formatter (not used)
     * @param s the output stream to which to print the stack trace
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s) {
        super.printStackTrace(s);
    }
}

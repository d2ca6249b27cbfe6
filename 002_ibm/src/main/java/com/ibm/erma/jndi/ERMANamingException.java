package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NamingException;

/**
 * Extends NamingException to use the Internationalized message formatter.
 */
class ERMANamingException extends NamingException implements ItimAgentException {

    /**
     * Held only here, not in the superclass, so the cause appears only through the formatter's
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
    ERMANamingException(String messageID, Object[] tokens) {
        // The superclass receives the bare message ID; the text callers read is built by the
        // overridden getMessage.
        super(messageID);

        this.messageID = messageID;
        // The array is kept as passed, not copied, so caller changes to it show in later messages.
        this.tokens = tokens;
    }

    /**
     * Constructor
     * @param messageID the message ID.
     * @param cause the cause of this exception.
     */
    ERMANamingException(String messageID, Throwable cause) {

        super(messageID);

        // This form keeps the message ID and the cause; tokens remain null.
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
        // Returns the same text as getLocalizedMessage, never the string passed to the superclass
        // constructor.
        return ItimAgentMessageFormatter.getMessage(this.messageID, this.tokens);
    }

    /**
     * Get the messageID.
     * @return the message ID
     */
    public String getMessageId() {
        return this.messageID;
    }
    
    /**
     * Get the tokens.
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
        // The formatter argument is unused; the inherited trace is printed, with its header taken
        // from the overridden getLocalizedMessage.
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

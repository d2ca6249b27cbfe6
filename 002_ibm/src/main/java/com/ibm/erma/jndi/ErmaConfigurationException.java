package com.ibm.erma.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.ConfigurationException;

/**
 * Extends ConfigurationException to use the Internationalized message formatter.
 */
class ErmaConfigurationException extends ConfigurationException implements ItimAgentException {

    /**
     * Not passed to the superclass, so the cause appears only in the formatter's stack-trace
     * output.
     */
    private Throwable cause;
    private String messageID;
    private Object [] tokens;

    /**
     * Constructor
     * @param messageID the message ID.
     * @param tokens the token values used to complete the message.
     */
    ErmaConfigurationException(String messageID, Object[] tokens) {
        // The superclass holds just the raw message ID; callers get the formatted text from the
        // overridden getMessage.
        super(messageID);

        this.messageID = messageID;
        // The reference is kept without copying, so caller changes to the array show in later
        // messages.
        this.tokens = tokens;
    }

    /**
     * Constructor
     * @param messageID the message ID.
     * @param cause the cause of this exception.
     */
    ErmaConfigurationException(String messageID, Throwable cause) {

        super(messageID);

        // This form stores the message ID and the cause; tokens stay null.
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
        // Returns the same text as getLocalizedMessage, never the string given to the superclass
        // constructor.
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
        // The formatter is ignored; this prints the inherited trace, whose header comes from the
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

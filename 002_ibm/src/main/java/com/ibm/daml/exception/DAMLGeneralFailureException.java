/*
 * Reports a failure as a plain JNDI NamingException that is also an ItimAgentException.
 * Construction stores a message ID plus tokens or a cause. ItimAgentMessageFormatter builds the
 * message text and the standard stack traces from those values, and the overloads that take a
 * formatter argument print the inherited way.
 */
package com.ibm.daml.exception;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NamingException;

/**
 * Text comes from ItimAgentMessageFormatter using the message ID and tokens, and is rebuilt on
 * every call.
 */
public class DAMLGeneralFailureException extends
        NamingException implements ItimAgentException {

    /**
     * Also given to super as the detail text; getMessageId returns it unformatted.
     */
    private String messageID;
    private Object[] tokens;

    private Throwable cause;

    /**
     * No cause here: the cause field stays null, so the printStackTrace overrides pass null to the
     * formatter.
     */
    public DAMLGeneralFailureException(String messageID, Object[] tokens) {
        super(messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * tokens stay null here; cause is used only when printing stack traces and is not set as the
     * JNDI root cause.
     */
    public DAMLGeneralFailureException(String messageID, Throwable cause) {
        super(messageID);
        this.messageID = messageID;
        this.cause = cause;
    }

    @Override
    public String getLocalizedMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    @Override
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    public String getMessageId() {
        return messageID;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public Object[] getTokens() {
        return tokens;
    }

    @Override
    public void printStackTrace() {
        // The formatter decides the output; this override passes itself and the cause field.
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    @Override
    public void printStackTrace(PrintStream ps) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, ps);

    }

    @Override
    public void printStackTrace(PrintWriter pw) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, pw);

    }

    /**
     * Prints the inherited trace without the formatter; f is unused and only selects this
     * overload.
     */
    public void printStackTrace(ItimAgentMessageFormatter f, PrintWriter pw) {
        super.printStackTrace(pw);
    }

    public void printStackTrace(ItimAgentMessageFormatter f, PrintStream ps) {
        // Calls the inherited printer for a PrintStream, bypassing the override above.
        super.printStackTrace(ps);
    }

}

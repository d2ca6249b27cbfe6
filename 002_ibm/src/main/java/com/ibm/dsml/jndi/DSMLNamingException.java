/*
 * A NamingException that is also an ItimAgentException, so both JNDI callers and agent code can
 * catch it. It keeps a message ID, optional tokens and an optional cause. getMessage and
 * getLocalizedMessage return the same formatter text. The three standard printStackTrace overloads
 * pass this exception and the stored cause to ItimAgentMessageFormatter, while the two overloads
 * that take a formatter use the inherited Throwable printing instead.
 */
package com.ibm.dsml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.NamingException;

/**
 * Text comes from ItimAgentMessageFormatter using the message ID and tokens, and is rebuilt on
 * every call. The DSML file context throws it for failures that fit no narrower JNDI exception.
 */
public class DSMLNamingException extends
        NamingException implements ItimAgentException {

    private String messageID;
    private Object[] tokens;

    /**
     * Held apart from the JNDI root cause so printStackTrace can hand it to the formatter; it
     * stays null when the constructor taking only an ID and tokens is used.
     */
    private Throwable cause;

    public DSMLNamingException(String messageID, Object[] tokens) {
        // The raw message ID becomes the NamingException explanation, so getExplanation returns
        // the ID rather than the formatted text.
        super(messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * tokens stay null here. The cause is also the JNDI root cause, so callers can tell an I/O or
     * parse failure by getCause().
     */
    public DSMLNamingException(String messageID, Throwable cause) {
        this(messageID, null, cause);
    }

    public DSMLNamingException(String messageID, Object[] tokens, Throwable cause) {
        super(messageID);
        this.messageID = messageID;
        this.tokens = tokens;
        this.cause = cause;
        setRootCause(cause);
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
        // A caller that changes an element changes the text that getMessage builds afterwards.
        return tokens;
    }

    @Override
    public void printStackTrace() {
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
        super.printStackTrace(ps);
    }

}

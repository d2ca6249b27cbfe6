package com.ibm.dsml.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.SAXException;

/**
 *  DSMLSAXException provides a wrapper for SAXExceptions used in DSMLv2.
 *  Constructors that accept a Throwable as a parameter must set the cause of
 *  this exception.
 *
 */
public class DSMLSAXException extends SAXException implements ItimAgentException {

    /**
     * Constructs a new instance with the message identified by
     * <code>messageID</code>.
     *
     * @param messageID exception message code
     */
    public DSMLSAXException(String messageID) {
        // Delegates with no tokens and no cause.
        this(messageID, null, null);
    }
	
    /**
     * Constructs a new instance with the message identified by
     * <code>messageID</code>.
     *
     * @param messageID exception message code
     * @param tokens message tokens
     */
    DSMLSAXException(String messageID, Object[] tokens) {
    	this(messageID, tokens, null);
    }

    /**
     * Constructs a new instance with the message identified by
     * <code>messageID</code>.
     *
     * @param messageID exception message code
     * @param t root cause of exception
	 */
    public DSMLSAXException(String messageID, Throwable t) {
        this(messageID, null, t);
    }

    /**
     * Constructs a new instance with the message identified by
     * <code>messageID</code>.
     *
     * @param messageID exception message code
     * @param tokens message tokens
     * @param t root cause of exception
	 */
    DSMLSAXException(String messageID, Object[] tokens, Throwable t) {
    	// The message ID is stored as the SAXException message, and getMessageId reads it back, so
    	// there is no separate ID field.
    	super(messageID);
    	this.tokens = tokens;
        // The cause is not handed to SAXException, so getException() returns null. Only the
        // printStackTrace overrides below see it.
        this.cause = t;
    }

    /**
     * Returns the string message text.
     *
     * @return  message text
     */
    public String getLocalizedMessage() {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    /**
     * Returns the string message text.
     *
     * @return  message text
     */
    public String getMessage() {
        // Builds the text from the ID read through getMessageId, not from this class's own
        // getMessage.
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }
    
    /**
     * Returns the message ID.
     *
     * @return  message ID.
     */
    public String getMessageId() {
        // This must call super.getMessage(); calling getMessage() here would recurse through the
        // overrides above without end.
        return super.getMessage();
    }
    
    /**
     * Returns the array of tokens.
     *
     * @return  tokens array of tokens.
     */
    public Object[] getTokens() {
        return tokens;
    }

    /**
     * Recursively print stack traces.
     */
    public void printStackTrace() {
        // Passes the stored cause, which is null unless a constructor taking a Throwable was used.
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    /**
     * Recursively print stack traces to the specified print stream.
     *
     * @param ps <code>PrintStream</code> to use for output
     */
    public void printStackTrace(PrintStream ps) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, ps);
    }

    /**
     * Recursively print stack traces to the specified print writer.
     *
     * @param pw <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(PrintWriter pw) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, pw);
    }

    /**
     * Print a stack trace to the specified print writer.
     *
     * @param   pw   the <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter pw) {
        // These two overloads do not go through the formatter and print the inherited SAXException
        // trace; the formatter argument is not used.
        super.printStackTrace(pw);
    }

    /**
     * Print a stack trace to the specified print stream.
     *
     * @param   ps   the <code>PrintStream</code> to use for output
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream ps) {
        super.printStackTrace(ps);
    }

    /** Message tokens. */
    private Object[] tokens = null;
    /** The parent exception. */
    private Throwable cause;
}

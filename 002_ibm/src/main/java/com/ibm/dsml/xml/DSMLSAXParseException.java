package com.ibm.dsml.xml;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * DSMLSAXParseException provides a wrapper for SAXParseExceptions used in 
 * DSMLv2.  Constructors that accept a Throwable as a parameter must set the 
 * cause of this exception.
 */
public class DSMLSAXParseException extends SAXParseException implements ItimAgentException {
	
    /**
     * Constructs a new instance with the message identified by the code
     * <code>msgCode</code>.  Uses the locator as a convenient method of
     * supplying public and system identifiers and line and column information.
     *
     * @param msgCode exception message code
     * @param locator the <code>Locator</code> object for the parse exception
     */
	public DSMLSAXParseException(String msgCode, Locator locator) {
		// Delegates with no tokens and no cause.
		this(msgCode, null, locator, null);
	}

    /**
     * Constructs a new instance with a message identified by the message code
     * <code>msgCode</code>.
     *
     * @param msgCode exception message code
     * @param tokens the list of parameters to be substituted in the message.
     * @param locator the <code>Locator</code> object for the parse exception
     */
	public DSMLSAXParseException(String msgCode, Object[] tokens, Locator locator) {
		this(msgCode, tokens, locator, null);
	}
    

    /**
     * Constructs a new instance with the message identified by the code
     * <code>msgCode</code>.  Uses the locator as a convenient method of
     * supplying public and system identifiers and line and column information.
     *
     * @param msgCode exception message code
     * @param locator the <code>Locator</code> object for the parse exception
     * @param t the root cause of the exception (if any)
     */
	public DSMLSAXParseException(String msgCode, Locator locator, Exception t) {
		this(msgCode, null, locator, t);
	}
	/**
	 * Unlike DSMLSAXException, this class hands the cause to the superclass, and printStackTrace
	 * reads it back with getCause(). The public and system IDs, line and column are copied from
	 * the locator when the exception is built.
	 */
	public DSMLSAXParseException(String msgCode, Object[] tokens, Locator locator, Exception t) {
		super(msgCode, locator, t);
		this.tokens = tokens;
	}
    

	/**
	 * For callers that have explicit position values instead of a Locator; delegates with no
	 * tokens.
	 */
	public DSMLSAXParseException(String msgCode, String publicId, 
			String systemId, int lineNum, int columnNum, Exception t) {
		this(msgCode, null, publicId, systemId, lineNum, columnNum, t);	
	}
	
	public DSMLSAXParseException(String msgCode, Object tokens[], String publicId, 
			String systemId, int lineNum, int columnNum, Exception t) {
		super(msgCode, publicId, systemId, lineNum, columnNum, t);	
		this.tokens = tokens;	
	}


    /**
     * Returns the the string message text.
     *
     * @return  message text
     */
    public String getLocalizedMessage() {
        // Same text as getMessage; both format the ID from getMessageId together with the tokens.
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    /**
     * Returns the the string message text.
     * @return  message text
     */
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(getMessageId(), tokens);
    }

    
    /**
     * Returns the message ID.
     *
     * @return  message ID.
     */
    public String getMessageId() {
        // super.getMessage() returns the message code. If the code is null and a cause was given,
        // SAXException returns the cause's message instead, and that text is then used as the ID.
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
        // This class has no cause field of its own; the cause is read back from the superclass.
        ItimAgentMessageFormatter.printStackTrace(this, getCause());
    }

    /**
     * Recursively print stack traces to the specified print stream.
     *
     * @param ps <code>PrintStream</code> to use for output
     */
    public void printStackTrace(PrintStream ps) {
        ItimAgentMessageFormatter.printStackTrace(this, getCause(), ps);
    }

    /**
     * Recursively print stack traces to the specified print writer.
     *
     * @param pw <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(PrintWriter pw) {
        ItimAgentMessageFormatter.printStackTrace(this, getCause(), pw);
    }

    /**
     * Print a stack trace to the specified print writer.
     *
     * @param   pw   the <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter pw) {
        // These two overloads do not go through the formatter and print the inherited
        // SAXParseException trace; the formatter argument is not used.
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
}

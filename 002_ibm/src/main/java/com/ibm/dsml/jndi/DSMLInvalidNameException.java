package com.ibm.dsml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.InvalidNameException;

/**
 * This class extends InvalidNameException and includes a message ID.
 * This enables message localization at the final destination.  Constructors 
 * that accept a Throwable as a parameter must set the cause of this exception.
 */
class DSMLInvalidNameException extends InvalidNameException 
      implements ItimAgentException {
    /**
     * Construct exception with message ID and message tokens.
     *
     * @param messageID message ID in resource bundle properties file
     * @param tokens message tokens
     */
    DSMLInvalidNameException(String messageID, Object[] tokens) {
        // The superclass holds the message ID as its raw message; readable text only comes from
        // getMessage and getLocalizedMessage. No cause is set, so the printing overrides pass a
        // null cause.
        super(messageID);
        this.messageID = messageID;
        this.tokens = tokens;
    }

    /**
     * Construct exception with message ID and the causing throwable.
     *
     * @param messageID message ID in resource bundle properties file
     * @param t cause of this exception
     */
    DSMLInvalidNameException(String messageID, Throwable t) {
        // Tokens stay null on this path. The cause is kept in this class's own field and reaches
        // output only through the printStackTrace overrides below.
        super(messageID);
        this.messageID = messageID;
        this.cause = t;
    }
    
    /**
     * Returns the string message text.
     *
     * @return  message text
     */
    public String getLocalizedMessage() {
        // Returns the same formatted text as getMessage.
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }

    /**
     * Returns the string message text.
     * @return  message text
     */
    public String getMessage() {
        return ItimAgentMessageFormatter.getMessage(messageID, tokens);
    }
    
    /**
     * Returns the message ID.
     * @return  messageID message ID
     */
    public String getMessageId() {
        return messageID;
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
        // Hands this exception and its stored cause, which may be null, to the shared formatter
        // instead of the standard trace printing.
        ItimAgentMessageFormatter.printStackTrace(this, cause);
    }

    /**
     * Recursively print stack traces to the specified print stream.
     *
     * @param ps the <code>PrintStream</code> to use for output
     */
    public void printStackTrace(PrintStream ps) {
        ItimAgentMessageFormatter.printStackTrace(this, cause, ps);
    }

    /**
     * Recursively print stack traces to the specified print writer.
     *
     * @param   pw   the <code>PrintWriter</code> to use for output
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
        // These two overloads do not go through the formatter. They print the inherited
        // NamingException trace, and the formatter argument is not used.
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

    /** Message ID. */
    private String messageID;
    /** Message tokens. */
    private Object[] tokens;
    /** The not filtered parent exception. */
    private Throwable cause;
}

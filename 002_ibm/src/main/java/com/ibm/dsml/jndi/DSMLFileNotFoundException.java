package com.ibm.dsml.jndi;

import com.ibm.itimagent.ItimAgentException;
import com.ibm.itimagent.ItimAgentMessageFormatter;

import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.ConfigurationException;

/**
 * This class defines DSMLFileNotFoundException which is
 * used to report a DSML file that cannot be found.
 */
class DSMLFileNotFoundException extends ConfigurationException
    implements ItimAgentException {

    /**
     * Constructs a new <CODE>DSMLFileNotFoundException</CODE>
     * with the FILE_NOT_FOUND message.
     *
     * @param strLocation text substituted into the FILE_NOT_FOUND message
     */
    DSMLFileNotFoundException(String strLocation) {
        // The file or URL is the single token of the FILE_NOT_FOUND message. The raw Throwable
        // message is the ID, and getMessage formats the readable text.
        super(FILE_NOT_FOUND);
        this.messageID = FILE_NOT_FOUND;
        this.tokens = new Object[] {strLocation};
    }
    
    /**
     * Here strMsgID is the message ID itself, and the caller supplies the tokens.
     */
    DSMLFileNotFoundException(String strMsgID, Object[] tokens) {
        super(strMsgID);
        this.messageID = strMsgID;
        this.tokens = tokens;
    }
    
    /**
     * Returns the message text.
     * @return  message message text
     */
    public String getMessage() {
        // The text is formatted on every call from the ID and the tokens.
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
     * Print a stack trace to the specified print writer.
     *
     * @param   pw   the <code>PrintWriter</code> to use for output
     */
    public void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter pw) {
        // The formatter argument is not used; both of these overloads print the inherited
        // ConfigurationException trace.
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

    /** Serial version id. */
    private static final long serialVersionUID = 760069607462699016L;
    /** Message ID of ERROR message. */
    private static final String FILE_NOT_FOUND = 
            "com.ibm.dsml.jndi.DSMLFileContext.FILE_NOT_FOUND"; //$NON-NLS-1$

    /** Message ID. */
    private String messageID;
    /** Message tokens. */
    private Object[] tokens;
}

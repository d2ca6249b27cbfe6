/*
 * Lets agent exceptions with different base classes share message-ID formatting and trace printing
 * through ItimAgentMessageFormatter.
 */
package com.ibm.itimagent;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * An exception whose text is a message ID with tokens, formatted by ItimAgentMessageFormatter.
 */
public interface ItimAgentException {

    /**
     * The ID is the bundle key, and getTokens fills that message's placeholders.
     */
    String getMessageId();

    Object[] getTokens();

    String getMessage();

    /**
     * Prints the exception's own trace; the formatter adds the cause after it.
     */
    void printStackTrace(ItimAgentMessageFormatter formatter, PrintWriter w);

    void printStackTrace(ItimAgentMessageFormatter formatter, PrintStream s);
}

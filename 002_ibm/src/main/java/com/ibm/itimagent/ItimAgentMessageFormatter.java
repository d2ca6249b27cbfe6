/*
 * Static helpers turn a message ID and its tokens into text, and print an ItimAgentException
 * followed by its cause. The single private instance is what gets passed to the exception's own
 * printStackTrace, and only this class can create it.
 */
package com.ibm.itimagent;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats the messages of the agent exceptions from the ItimAgentMessages bundle: the message ID is
 * the key and the tokens fill {0}, {1}, ... An ID that is not in the bundle (for example the text
 * of a wrapped exception) is used as the text itself, followed by its tokens.
 */
public class ItimAgentMessageFormatter {

    private static final String BUNDLE_NAME = "com.ibm.itimagent.ItimAgentMessages";

    private static final ItimAgentMessageFormatter INSTANCE = new ItimAgentMessageFormatter();

    private ItimAgentMessageFormatter() {
    }

    /**
     * A null ID gives null. For an ID missing from the bundle, "disk full" with tokens {"/tmp", 3}
     * gives "disk full: /tmp, 3".
     */
    public static String getMessage(String messageID, Object[] tokens) {
        if (messageID == null) {
            return null;
        }
        String pattern = null;
        try {
            // The bundle is looked up on every call. A missing bundle also throws
            // MissingResourceException, so it falls back to the literal form just like a missing
            // key.
            pattern = ResourceBundle.getBundle(BUNDLE_NAME).getString(messageID);
        } catch (MissingResourceException e) {
            pattern = null;
        }
        if (pattern != null) {
            // Null tokens become an empty array so that a pattern without placeholders still
            // formats.
            return MessageFormat.format(pattern, tokens == null ? new Object[0] : tokens);
        }
        StringBuffer text = new StringBuffer(messageID);
        if (tokens != null) {
            for (int i = 0; i < tokens.length; i++) {
                text.append(i == 0 ? ": " : ", ").append(tokens[i]);
            }
        }
        return text.toString();
    }

    public static void printStackTrace(ItimAgentException e, Throwable cause) {
        // Prints to System.err.
        printStackTrace(e, cause, System.err);
    }

    /**
     * The exception's own trace, then the cause's trace after "Caused by: ".
     */
    public static void printStackTrace(ItimAgentException e, Throwable cause, PrintStream s) {
        // Holding the stream's lock keeps the exception's trace and its cause's trace together, so
        // other writers that lock the stream cannot cut in between them.
        synchronized (s) {
            e.printStackTrace(INSTANCE, s);
            if (cause != null) {
                s.print("Caused by: ");
                cause.printStackTrace(s);
            }
        }
    }

    public static void printStackTrace(ItimAgentException e, Throwable cause, PrintWriter w) {
        synchronized (w) {
            e.printStackTrace(INSTANCE, w);
            if (cause != null) {
                w.print("Caused by: ");
                cause.printStackTrace(w);
            }
        }
    }
}

/*
 * Records the progress details of an update in a Swing styled document, styling each piece of text
 * by a STATUS value. One static current document is the shared target of every static append
 * helper, and each helper does nothing while it is null, so setCurrentDetailsDoc must run before
 * messages are kept. Keyed messages are turned into text by the PatchExecutionEnv message lookup
 * with optional insert values, then added at the end of the document with a trailing newline.
 * Process output, SQL, exceptions and the validation start each add an INFO label line first, then
 * their raw text in its own style.
 */
package com.ibm.license.mgmt.install.patch.framework;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * This is a styled document describing the detailed progress of the update
 * process.
 */
public class DetailsDocument extends DefaultStyledDocument {

    /**
     * appendText picks the style from this value; INFO matches no branch, so its text gets a null
     * attribute set and the default look.
     */
    public static enum STATUS {
        INFO, WARNING, ERROR, STDOUT, STDERR, SQL, HEADER
    };

    public static final Color COLOR_INFO = new Color(46, 168, 229);
    public static final Color COLOR_WARNING = new Color(255, 150, 26);
    public static final Color COLOR_ERROR = new Color(229, 23, 23);
    public static final Color COLOR_SUCCESS = new Color(51, 204, 20);

    /**
     * These hex strings hold the same RGB values as the Color constants above, e.g. 46, 168, 229
     * is 2e a8 e5.
     */
    public static final String HTML_COLOR_INFO = "2ea8e5";
    public static final String HTML_COLOR_WARNING = "ff961a";
    public static final String HTML_COLOR_ERROR = "e51717";
    public static final String HTML_COLOR_SUCCESS = "33cc14";

    /**
     * Shared by all static helpers; null means the static append helpers drop their text without
     * error.
     */
    private static DetailsDocument currentDetailsDoc = null;

    /**
     * Returns the document that currently receives the details.
     * 
     * @return the current details document, or null
     */
    public static DetailsDocument getCurrentDetailsDoc() {
        return currentDetailsDoc;
    }

    public static void setCurrentDetailsDoc(DetailsDocument doc) {
        currentDetailsDoc = doc;
    }

    /**
     * These overloads only fill in defaults: a null insert array and INFO status.
     */
    public static void appendToCurrent(final String key) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append(key, null, STATUS.INFO);
        }
    }

    public static void appendToCurrent(final String key, final Object[] insert) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append(key, insert, STATUS.INFO);
        }
    }

    public static void appendToCurrent(final String key, final STATUS stat) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append(key, null, stat);
        }
    }

    public static void appendToCurrent(final String key,
            final Object[] insert, final STATUS stat) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append(key, insert, stat);
        }
    }

    public void append(final String key, final Object[] insert,
            final STATUS stat) {
        // The key is resolved through the PatchExecutionEnv singleton, so that environment must be
        // available before any keyed append.
        String msg = PatchExecutionEnv.getInstance().getMessageText(key, insert);
        appendText(msg + "\n", stat);
    }

    public static void appendStdoutToCurrent(final String text) {
        if (currentDetailsDoc != null) {
            // Two entries are written: a localized label line in plain INFO style, then the
            // captured text itself in italic STDOUT style.
            currentDetailsDoc.append("details.stdout", null, STATUS.INFO);
            currentDetailsDoc.appendText(text + "\n", STATUS.STDOUT);
        }
    }

    public static void appendStderrToCurrent(final String text) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append("details.stderr", null, STATUS.INFO);
            currentDetailsDoc.appendText(text + "\n", STATUS.STDERR);
        }
    }

    public static void appendRunSQLToCurrent(final String query) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append("details.runSqlQuery", null, STATUS.INFO);
            currentDetailsDoc.appendText(query + "\n", STATUS.SQL);
        }
    }

    public static void appendStartValidationToCurrent() {
        if (currentDetailsDoc != null) {
            // The time is the local clock in 24-hour form, e.g. 14:05:09, passed as the single
            // insert value of the header message.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String timeStamp = sdf.format(cal.getTime());
            // The blank INFO lines before and after set the bold HEADER line apart from the text
            // around it.
            currentDetailsDoc.appendText("\n", STATUS.INFO);
            currentDetailsDoc.append("details.validation.start",
                    new String[] { timeStamp }, STATUS.HEADER);
            currentDetailsDoc.appendText("\n", STATUS.INFO);
        }
    }

    /**
     * Append text to the document, styled according to the given status.
     * 
     * @param text
     *            the text to append
     * @param stat
     *            the status selecting the style
     */
    protected void appendText(final String text, final STATUS stat) {

        try {
            // Left null for INFO, so insertString adds the text with no extra attributes.
            SimpleAttributeSet attrSet = null;
            if (stat == STATUS.WARNING) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setForeground(attrSet, COLOR_WARNING);
            } else if (stat == STATUS.ERROR) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setForeground(attrSet, COLOR_ERROR);
            } else if (stat == STATUS.STDOUT) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setItalic(attrSet, Boolean.TRUE);
                StyleConstants.setForeground(attrSet, COLOR_INFO);
            } else if (stat == STATUS.STDERR) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setItalic(attrSet, Boolean.TRUE);
                StyleConstants.setForeground(attrSet, COLOR_ERROR);
            } else if (stat == STATUS.SQL) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setItalic(attrSet, Boolean.TRUE);
                // SQL text uses a dark green that has no named constant, unlike the other
                // statuses.
                Color color = new Color(10, 80, 10);
                StyleConstants.setForeground(attrSet, color);
            } else if (stat == STATUS.HEADER) {
                attrSet = new SimpleAttributeSet();
                StyleConstants.setBold(attrSet, Boolean.TRUE);
                StyleConstants.setForeground(attrSet, Color.DARK_GRAY);
                StyleConstants.setAlignment(attrSet,
                        StyleConstants.ALIGN_CENTER);
            }
            // Inserting at getLength() always appends at the end; BadLocationException is dropped
            // and any other Throwable is printed to stderr, so callers never see an exception from
            // here.
            insertString(getLength(), text, attrSet);
        } catch (BadLocationException e) {
            // ignored
        } catch (Throwable e1) {
            // report any other failure
            System.err.println("DetailsDocument.appendText(" + text + ") caught an exception: " + e1.getMessage());
        }

    }

    /**
     * Append a single line of styled text to the document.
     * 
     * @param text
     *            the line to append
     * @param attrSet
     *            the style to apply
     */
    protected void appendStyledText(String text, AttributeSet attrSet) {
        try {
            // The caller supplies the attributes directly, bypassing the STATUS mapping; unlike
            // appendText, a location error here prints its stack trace.
            insertString(getLength(), text, attrSet);
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (Throwable e1) {
            // report any other failure
            System.err
                    .println("DetailsDocument.appendStyledText(" + text + ") caught an exception: " + e1.getMessage());
        }
    }

    public static void appendExceptionToCurrent(Throwable e) {
        if (currentDetailsDoc != null) {
            currentDetailsDoc.append("details.exception", null, STATUS.INFO);
            // The entry shows the simple class name and localized message, e.g. IOException:disk
            // full, in the italic error-colored STDERR style.
            currentDetailsDoc.appendText(e.getClass().getSimpleName() + ":" + e.getLocalizedMessage() + "\n", STATUS.STDERR);
        }
    }

}

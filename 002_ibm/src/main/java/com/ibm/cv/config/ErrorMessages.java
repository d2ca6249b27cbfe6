/*
 * Looks up a message text by key and fills its placeholders with the given strings; a key that is
 * not in the bundle still yields readable text built from the key and its arguments.
 */
package com.ibm.cv.config;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Error message texts of the configuration classes, from the ErrorMessages bundle beside this
 * class; {0}, {1} take the arguments.
 */
public final class ErrorMessages {
    private static final String BUNDLE_NAME = "com.ibm.cv.config.ErrorMessages";

    private ErrorMessages() {
    }

    /**
     * With a missing key "K" and args "a", "b" the result is "K: a, b"; with no args it is just
     * "K".
     */
    public static String getString(String key, String... args) {
        String text;
        try {
            text = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            // An unknown key still shows its arguments.
            StringBuffer buff = new StringBuffer(key);
            for (int i = 0; i < args.length; i++) {
                buff.append(i == 0 ? ": " : ", ").append(args[i]);
            }
            return buff.toString();
        }
        // MessageFormat treats single quotes as escapes, so an apostrophe in the bundle text must
        // be doubled.
        return MessageFormat.format(text, (Object[]) args);
    }
}

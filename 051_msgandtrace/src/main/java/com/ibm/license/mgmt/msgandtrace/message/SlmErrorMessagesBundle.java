/*
 * Lazily created ResourceBundle shared by the whole process and guarded by the class lock.
 */
package com.ibm.license.mgmt.msgandtrace.message;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The error message bundle (base name SlmErrorMessageManager.ERROR_LIST_BASE_NAME) in the
 * default locale, loaded once. Without the bundle an empty one stands in, so the error templates
 * fall back to their defaults.
 */
public final class SlmErrorMessagesBundle {

    /**
     * Null until the first getInstance call and never replaced afterwards. A bundle missing at
     * that first call therefore stays missing for the life of the class, and the default locale of
     * that first call is kept.
     */
    private static ResourceBundle instance = null;

    private SlmErrorMessagesBundle() {
    }

    public static synchronized ResourceBundle getInstance() {
        if (instance == null) {
            try {
                instance = ResourceBundle.getBundle(SlmErrorMessageManager.ERROR_LIST_BASE_NAME);
            } catch (MissingResourceException mre) {
                // The failure is only reported on standard error. Callers get the empty bundle
                // instead, whose getString throws MissingResourceException for every key.
                System.err.println("Error message bundle " + SlmErrorMessageManager.ERROR_LIST_BASE_NAME
                        + " not found: " + mre.getMessage());
                instance = new ListResourceBundle() {
                    @Override
                    protected Object[][] getContents() {
                        return new Object[0][];
                    }
                };
            }
        }
        return instance;
    }
}

/*
 * Static lookup of display names that never fails when the bundle or a key is missing.
 */
package com.ibm.license.mgmt.msgandtrace.language;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Display names shown in place of texts, e.g. "notAvailable" for a message whose text is
 * missing; they are read from the bundle {@link #BUNDLE_NAME}.
 */
public final class DisplayNamesBundle {

    public static final String BUNDLE_NAME = "displayNames";

    private DisplayNamesBundle() {
    }

    /** The display name of <code>key</code> in the locale given; the key itself when missing. */
    public static String getStringFromBundle(Locale locale, String key) {
        try {
            // A null locale falls back to the JVM default. ResourceBundle caches loaded bundles,
            // so repeated calls do not reload them.
            return ResourceBundle.getBundle(BUNDLE_NAME, locale != null ? locale : Locale.getDefault())
                    .getString(key);
        } catch (MissingResourceException mre) {
            // A missing bundle and a missing key both end up here and return the key unchanged.
            return key;
        }
    }
}

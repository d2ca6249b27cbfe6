/*
 * Stand-in for the logging toolkit: reads message texts by key from a resource bundle.
 */
package com.ibm.log.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageCatalog {

    private final String bundleName;

    public MessageCatalog(String bundleName) {
        this.bundleName = bundleName;
    }

    /** The text of <code>key</code> in the default locale; the key itself when there is none. */
    public String getMessage(String key) {
        return getMessage(key, null);
    }

    public String getMessage(String key, Object[] inserts) {
        String text;
        try {
            text = ResourceBundle.getBundle(bundleName, Locale.getDefault(), LogUtil.getDefaultResourceClassLoader())
                                 .getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
        return inserts == null ? text : new MessageFormat(text, Locale.getDefault()).format(inserts);
    }
}

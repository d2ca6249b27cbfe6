/*
 * Formatter bound to one locale and one bundle name. Each format call first fetches the pattern,
 * then fills it with MessageFormat in the same locale.
 */
package com.ibm.license.mgmt.msgandtrace.language;

import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorCodes;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats message texts: the text of a message id is the entry of that id in the resource bundle
 * given, in the locale given, a MessageFormat pattern filled with the message parameters.
 */
public class SlmFormatter {

    private final Locale locale;

    private final String resource;

    public SlmFormatter(Locale locale, String resource) {
        // The locale is fixed at construction; null means the default locale at that moment.
        this.locale = locale != null ? locale : Locale.getDefault();
        this.resource = resource;
    }

    /**
     * @throws CmnException CODIF6003E (BUNDLE_ERROR) when the bundle or the id's text is missing
     */
    public String format(String messageId, Object[] params) throws CmnException {
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(resource, locale).getString(messageId);
        } catch (MissingResourceException mre) {
            // The bundle name and the message id become the error's parameters, so the error text
            // can name both.
            throw new CmnException(CmnErrorCodes.BUNDLE_ERROR, new Object[] {resource, messageId});
        }
        MessageFormat mf = new MessageFormat(pattern, locale);
        // Null params are treated as none, and a placeholder without a value stays in the output
        // as written, e.g. "{0}". A single quote in the pattern starts quoted text, so a literal
        // apostrophe must be doubled.
        return mf.format(params != null ? params : new Object[0]);
    }
}

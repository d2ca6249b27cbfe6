/*
 * Immutable error template whose three format methods share one helper. Each method picks its own
 * pattern and fills it with MessageFormat in the locale asked for. The same values are also handed
 * to the superclass constructor, but the overrides here read only the copies kept in this class.
 */
package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplate;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The template of one SLM error: the external text (what the user reads), the internal
 * explanation, the action to take and the error category. The texts are MessageFormat patterns.
 */
public class SlmErrorMessageTemplate extends CmnErrorMessageTemplate {

    private final String externalMessagePattern;

    private final String internalMessagePattern;

    private final String actionMessagePattern;

    private final int errorCategory;

    /**
     * Any of the three patterns may be null; the matching format method then returns null instead
     * of failing.
     */
    public SlmErrorMessageTemplate(String externalMessagePattern, String internalMessagePattern,
            String actionMessagePattern, int errorCategory) {
        super(externalMessagePattern, internalMessagePattern, actionMessagePattern, errorCategory);
        this.externalMessagePattern = externalMessagePattern;
        this.internalMessagePattern = internalMessagePattern;
        this.actionMessagePattern = actionMessagePattern;
        this.errorCategory = errorCategory;
    }

    @Override
    public String formatExternalMessage(Object[] messageParameters, Locale locale) {
        return format(externalMessagePattern, messageParameters, locale);
    }

    @Override
    public String formatInternalMessage(Object[] messageParameters, Locale locale) {
        return format(internalMessagePattern, messageParameters, locale);
    }

    @Override
    public String formatActionMessage(Object[] messageParameters, Locale locale) {
        return format(actionMessagePattern, messageParameters, locale);
    }

    @Override
    public int getErrorCategory() {
        return errorCategory;
    }

    private static String format(String pattern, Object[] parameters, Locale locale) {
        if (pattern == null) {
            return null;
        }
        // The pattern is parsed anew on every call, and a malformed pattern throws
        // IllegalArgumentException. A null locale means the default, and null parameters act as an
        // empty array. For example, "File {0} not found" with {"a.txt"} gives "File a.txt not
        // found".
        MessageFormat mf = new MessageFormat(pattern, locale != null ? locale : Locale.getDefault());
        return mf.format(parameters != null ? parameters : new Object[0]);
    }
}

package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.util.ValidationUtil;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Locale;

/**
 * Extend TextDataFormatterBasic to reject input strings that contain
 * characters which are not allowed
 */
public class TextDataFormatterCharsDisallowed extends TextDataFormatterBasic {
    /**
     * Marker constant only; nothing in this class reads it.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Construct with a locale, and a maximum size that the value parsed can
     * have.
     * 
     * @param locale
     *            the locale to use for messages
     * @param maxSize
     *            the maximum size allowed for the value parsed
     */
    public TextDataFormatterCharsDisallowed(Locale locale, int maxSize) {
        super(locale, maxSize);
    }

    /**
     * Parse a string to verify it contains no characters that are not allowed
     * 
     * @param s
     *            the string to parse
     * @see TextDataFormatterBasic#parse(java.lang.String)
     * @throws IllegalUserDataException
     *             if the data contains characters that are not allowed, or if
     *             the text is over the max size
     */
    @Override
    public Object parse(String s) throws IllegalUserDataException {

        // The character check runs before the size check in super.parse, so a value that is both
        // too long and has disallowed characters reports the disallowed-characters message.
        if (ValidationUtil.containsNotAllowedCharacters(s)) {
            throw new IllegalUserDataException(CommonMessages
                    .getMessage("NotAllowedCharacters", locale)); //$NON-NLS-1$
        }
        return super.parse(s);
    }

}

package com.ibm.license.mgmt.ui.web;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This Element Processor injects &nbsp; in place of the text of an undefined
 * (cleared) date.
 *
 */
public class EmptyDateInjector implements ElementProcessor {

    /**
     * Copyright
     */
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Regular Expression Pattern to identify the cells to replace
     */
    private Pattern pattern;

    /**
     * String representing one space character
     */
    private final String SPACE_CHAR = "&nbsp;";//$NON-NLS-1$

    /**
     * Regular Expression pattern to match all characters
     */
    private final String ALL_CHARS = ".*";//$NON-NLS-1$

    /**
     * Regular Expression pattern to match a whitespace character (e.g. space)
     */
    private final String WHITESPACE_CHARACTERS = "\\s"; //$NON-NLS-1$

    /**
     * Constructor - with Date and Time locale specified.
     */
    public EmptyDateInjector(Locale locale) {

        DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);

        Calendar cal = Calendar.getInstance(locale);
        // The cleared calendar is the "undefined" date. Cells whose text equals that date
        // formatted in this locale are treated as empty.
        cal.clear();

        String dateTimePattern = "(" + WHITESPACE_CHARACTERS + ")*" //$NON-NLS-1$ //$NON-NLS-2$
            + dateTimeFormatter.format(cal.getTime()) + "(" //$NON-NLS-1$
            + WHITESPACE_CHARACTERS + ")*"; //$NON-NLS-1$

        String datePattern = "(" + WHITESPACE_CHARACTERS + ")*"//$NON-NLS-1$ //$NON-NLS-2$
            + dateFormatter.format(cal.getTime()) + "(" //$NON-NLS-1$
            + WHITESPACE_CHARACTERS + ")*"; //$NON-NLS-1$

        // The date-time alternative comes first, so it is tried before the shorter date-only form.
        // Both allow surrounding whitespace.
        pattern = Pattern.compile(dateTimePattern + "|" + datePattern); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.web.ElementProcessor#getPattern()
     */
    public String getPattern() {
        return pattern.pattern();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.web.ElementProcessor#matches(java.lang.String)
     */
    public boolean matches(String element) {
        return pattern.matcher(element).find();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.web.ElementProcessor#processElement(java.util.regex.Matcher)
     */
    public String processElement(Matcher matcher) {
        String tagContent = matcher.group(0);
        // Only the text matched by the combined pattern is replaced. HTMLProcessor copies the rest
        // of the page unchanged.
        return tagContent.replaceAll(ALL_CHARS, SPACE_CHAR);
    }
}

package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.UserTaskManager;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * This data formatter verifies user input data before being submitted to the actual Business Logic layer.<br>
 * If the input is too long, an exception with the relevant message is thrown.
 * 
 */
public class TextDataFormatterBasic extends DataFormatter
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    // tracer for documentation purpose
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(TextDataFormatterBasic.class);

    // Locale
    protected Locale locale = null;

    private static final String DB_CHARSET = "UTF-8"; //$NON-NLS-1$
    // maximum size allowed for input string
    protected int maxSize;

    // ****************************************************************************

    /**
     * Constructor. Create a new text data formatter.
     * 
     * @param locale
     *            the user locale
     * @param maxSize
     *            the maximum length allowed for the string
     * 
     */
    public TextDataFormatterBasic(Locale locale, int maxSize)
    {
        this.locale = locale;
        this.maxSize = maxSize;
    }

    // ****************************************************************************
    /**
     * Validate that the string is not too long.<br>
     * 
     * @param s
     *            String to validate
     * 
     * @return Object : the s parameter itself
     * @throws IllegalUserDataException
     *             The number of characters is too big.
     * 
     **/
    public Object parse(String s) throws IllegalUserDataException
    {
        // Length is counted in UTF-8 bytes, not characters. For example, ten "é" take 20 bytes, so
        // with maxSize 15 the error reports 15 and an excess of 5. s must be non-null.
        int length;
        try
        {
            // verify String Length
            length = s.getBytes(DB_CHARSET).length;
        }
        catch (UnsupportedEncodingException e)
        {
            // shouldn't happen as this encoding is mandatory character encoding type for Java.
            tracer.jerror("parse", e);
            // This fallback counts UTF-16 chars, which can be fewer than the byte count.
            length = s.length();
        }
        // A length equal to maxSize is still accepted.
        if (length > maxSize)
        {
            throw new IllegalUserDataException(CommonMessages.getMessage("InputTooLong", //$NON-NLS-1$
                    new Object[]
                    { new Integer(maxSize), new Integer(length - maxSize) }, locale));
        }
        // Valid input is returned unchanged.
        return s;
    }

    // ****************************************************************************
    /**
     * Verify the input field's maxsize.
     * 
     * @param utm
     *            UserTaskManager
     * @param inputField
     *            - RESID
     * 
     * @return int input field max size.
     **/
    public static int getFieldLength(UserTaskManager utm, String inputField)
    {
        // A missing or non-numeric attribute makes Integer.valueOf throw NumberFormatException,
        // which is caught here. That case, and any value of zero or less, gives Integer.MAX_VALUE,
        // so the field has no limit.
        int maxLength = -1;
        // UI component is supposed to set up this attribute, otherwise we assume
        // field doesn't have any size limitation
        try
        {
            maxLength = Integer.valueOf(utm.getAttribute(inputField, 25));
        }
        catch (NumberFormatException e)
        {
            tracer.jlog("getFieldLength", "MAX-LENGTH attribute not set for field " + inputField
                    + ", maximal int length will be allowed");

        }
        if (maxLength <= 0)
        {
            maxLength = Integer.MAX_VALUE;
        }
        return maxLength;
    }// getFieldLength

}

package com.ibm.license.mgmt.ui.notification;

import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* EmailFormatter tests if the input is a valid e-mail address
*/
public class EmailFormatter extends DataFormatter
implements AddNotificationElement
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " +
        "All rights reserved.";
    /**
     * This is the RegExp used to verify the e-mail field
     */
    public final static String MAILBOX_REGEXP_PATTERN =
        "([^()<>@,;:\\\"\\[\\] ]+)@([a-zA-Z0-9_\\-\\.]+)\\.([a-zA-Z]{2,5})$";

    /**
     * Property to store locale so it can be used to retrieve resource bundles
     */
    private java.util.Locale locale;

    /**
     * Resource bundle for text retrieving
     */
    private java.util.ResourceBundle bundle;

    /**
     * Constructor with a locale parameter
     */
    public EmailFormatter(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * The parsing method returns the trimmed e-mail address if the
     * input is a correct e-mail or throws an exception with the localized
     * invalid e-mail message
     *
     * @param string to be parsed
     * @throws IllegalUserDataException if the input is not an e-mail address
     */
    public Object parse(String string)
        throws IllegalUserDataException
    {
        // The input must not be null. Leading and trailing blanks are dropped here, and the
        // trimmed value is the one returned.
        string = string.trim();

        Pattern pattern = Pattern.compile(MAILBOX_REGEXP_PATTERN);
        Matcher matcher = pattern.matcher(string);

        if (!matcher.matches())
            throw new IllegalUserDataException
                (getLocalizedMessage("InvalidEmailInput.TEXT"));

        return string;
    }

    /**
     * Method used to get localized strings from resource bundles
     */
    private String getLocalizedMessage(String key)
    {
        // The bundle is loaded only on first use, so a valid address never reads it. It uses the
        // locale given to the constructor.
        if (bundle == null)
            bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.notification.AddNotification", locale);

        // An absent key makes ResourceBundle throw MissingResourceException instead of the
        // user-data exception.
        return bundle.getString(key);
    }

}

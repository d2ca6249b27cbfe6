package com.ibm.license.mgmt.util.logging.msg;

import com.ibm.license.mgmt.util.exceptions.LoggerException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle facility for messages.
 */
public class MessageBundle {

    public static final String COPYRIGHT
            = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";
    /**
     * One slot per message type, in the order of IMessageTypes.types: error, warning, information.
     */
    public static final String[] BUNDLES
            = new String[IMessageTypes.types.length];

    public static final String[] SUPPORTED_LOCALES
            = {"en_US", "de", "es", "fr", "it", "ja", "ko", "ar", "pt_BR",
                "zh_CN", "zh_TW"};

    private static final Locale defaultLocale = Locale.US;

    private String[] selectedBundleNames;
    private ResourceBundle[] selectedResources;
    private Locale locale;

    /**
     * Creates an instance of the bundle according to Locale and bundle set.
     * Fall back to U.S./English in case of unsupported Locale
     *
     * @param   bundleSet   the set of bundles to be searched for msgids
     * @param   locale      relevant locale
     */
    public MessageBundle(String[] bundleSet, Locale locale) throws LoggerException {
        selectedBundleNames = bundleSet;
        int i;
        // The whole locale string is compared, ignoring case, so "en_US" matches but "en" or
        // "de_DE" does not. A match sets i to the length, and the loop's increment then pushes it
        // one past.
        for (i = 0; i < SUPPORTED_LOCALES.length; i++) {
            if (locale.toString().equalsIgnoreCase(SUPPORTED_LOCALES[i])) {
                i = SUPPORTED_LOCALES.length;
            }
        }
        // Only a search that found no match leaves i equal to the length.
        if (i == SUPPORTED_LOCALES.length) {
            this.locale = defaultLocale;
        } else {
            this.locale = locale;
        }
        retrieveResourceBundle(this.locale);
    }

    /**
     * Retreieve resource bundles for all bundle types, according to the Locale.
     * Fall back to U.S./English in case of unsupported Locale.
     *
     * @param   locale  Relevant Locale
     * @exception       LoggerException
     */
    private void retrieveResourceBundle(Locale locale) throws LoggerException {
        selectedResources = new ResourceBundle[selectedBundleNames.length];
        for (int j = 0; j < selectedBundleNames.length; j++) {
            try {
                selectedResources[j]
                        = ResourceBundle.getBundle(selectedBundleNames[j],
                        locale);
            } catch (MissingResourceException e) {
                // A bundle missing for a locale whose country equals the default's raises
                // CODDB3013E. Otherwise the whole set is loaded again for U.S. English.
                if (locale.getCountry().equals(defaultLocale.getCountry())) {
                    throw new LoggerException("CODDB3013E");
                }
                retrieveResourceBundle(defaultLocale);// try default locale
            }
        }
    }

    /**
     * Calls the other constructor after parsing the String parameter
     */
    public MessageBundle(String[] bundleSet, String locale) throws LoggerException {
        this(bundleSet, parseLocale(locale));
    }

    /**
     * Facilitate message retrieval from the bundle
     *
     * @param   messageId   message ID
     * @param   msgParms    message parameters
     */
    public String getText(String messageId, Object[] msgParms) {
        return formatMessage(messageId, msgParms);
    }

    /**
     * getSelectedBundleNames gets all bundle names that this bundle knows of.
     *
     * @return  bundle names
     */
    public String[] getSelectedBundleNames() {
        return selectedBundleNames;
    }

    /**
     * Retrieve and format the message
     *
     * @param   messageId   message ID
     * @param   msgParms    message parameters
     */
    private String formatMessage(String messageId, Object[] msgParms) {
        // The bundle is chosen by the ID's last letter: "serverstarted.I" ends in "I" and is
        // looked up in bundle 2. The bundle set must therefore be ordered error, warning,
        // information.
        int bundleIndex = 0;
        while ((bundleIndex < IMessageTypes.types.length)
                && !messageId.endsWith(IMessageTypes.types[bundleIndex])) {
            bundleIndex++;
        }
        // IDs ending in none of E, W or I, and keys missing from the bundle, give null rather than
        // an exception.
        if (bundleIndex == IMessageTypes.types.length) {
            return null;
        }
        String bundleKey = messageId;
        String messagePattern;
        try {
            messagePattern
                    = selectedResources[bundleIndex].getString(bundleKey);
        } catch (MissingResourceException e) {
            return null;
        }
        String messageFormatted;
        // Without parameters the pattern is returned as stored, so MessageFormat does not process
        // its quotes and braces.
        if (msgParms != null) {
            MessageFormat msgFormatter = new MessageFormat(messagePattern);
            msgFormatter.setLocale(locale);
            messageFormatted = msgFormatter.format(msgParms);
        } else {
            messageFormatted = messagePattern;
        }
        return messageFormatted;
    }

    /**
     * Return the Locale of this MessageBundle.
     *
     * @return  Locale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Parses a two character string, or a 5 character string
     */
    public static Locale parseLocale(String localeString)
            throws LoggerException {
        String languageCode = "";
        String countryCode = "";
        // Five-character strings use characters 0-1 and 3-4, whatever the separator: "pt_BR" gives
        // language pt, country BR. Other lengths raise CODDB3013E with the string as parameter.
        switch (localeString.length()) {
            case 2:
                languageCode = localeString.substring(0, 2);
                countryCode = "";
                break;
            case 5:
                languageCode = localeString.substring(0, 2);
                countryCode = localeString.substring(3, 5);
                break;
            default:
                Object[] internalParameters = {localeString};
                throw new LoggerException("CODDB3013E", internalParameters);
        }
        return new Locale(languageCode, countryCode);
    }

    /**
     * Returns a String composed of all Supported Locales
     */
    public static String getSupportedLocalesAsString() {
        StringBuffer supportedLocalesString
                = new StringBuffer(SUPPORTED_LOCALES.length * 4);
        for (int i = 0; i < SUPPORTED_LOCALES.length; i++) {
            if (i != 0) {
                supportedLocalesString.append(", ");
            }
            supportedLocalesString.append(SUPPORTED_LOCALES[i]);
        }
        return supportedLocalesString.toString();
    }
}

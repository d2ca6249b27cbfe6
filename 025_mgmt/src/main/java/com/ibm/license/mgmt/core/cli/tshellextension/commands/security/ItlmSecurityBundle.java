/*
 * Looks up admin-command message keys in the adminCommands resource bundle. It can return the raw
 * text, or format it with arguments, print it to standard output and log the key and arguments
 * through CliLogger. Both lookups fall back to a fixed placeholder text when the key is absent.
 * The public key constants name the bundle entries that callers pass in.
 */
package com.ibm.license.mgmt.core.cli.tshellextension.commands.security;

import com.ibm.license.mgmt.msgandtrace.access.CliLogger;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.log.Level;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class ItlmSecurityBundle {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    private static final String MESSAGE_FILE_NAME = "adminCommands";
    /**
     * Loaded once when the class is initialized, using the default locale; both lookup methods
     * read this shared instance.
     */
    public static final ResourceBundle messageBundle = ResourceBundle
            .getBundle(MESSAGE_FILE_NAME);
    private static final String UNAVAILABLE_MESSAGE_RESOURCE = "Missing Message Resource";

    // Used messages
    public static final String ORGANIZATION_NOT_EXISTENT = "organizationNotExistent";
    public static final String INTERNAL_ERROR_MSG = "edi.InternalError";
    public static final String WRONG_TYPE_OF_ARGS = "wrongTypeOfArgs";
    public static final String ERROR_CRYPTO_INITIALIZATION = "errorCryptoInitialization";

    // private constructor
    private ItlmSecurityBundle() {
    }

    public static String getMessageResource(String messageID) {
        try {
            // Doubled single quotes are collapsed here because this text is returned without going
            // through MessageFormat, which would normally unescape them; for example "can''t"
            // becomes "can't".
            return (messageBundle != null ? messageBundle.getString(messageID)
                    : UNAVAILABLE_MESSAGE_RESOURCE).replaceAll("''", "'");
        } catch (MissingResourceException mre) {
            return UNAVAILABLE_MESSAGE_RESOURCE;
        }

    }

    public static void printMessage(String messageId, Object[] args,
            Level severity, String className, String method) {
        String message;
        try {
            message = messageBundle != null ? messageBundle.getString(messageId)
                    : UNAVAILABLE_MESSAGE_RESOURCE;
        } catch (MissingResourceException mre) {
            message = UNAVAILABLE_MESSAGE_RESOURCE;
        }
        // MessageFormat handles the '' escapes itself, so this path does no replacement; the
        // console line is printed before the log call.
        System.out.println(MessageFormat.format(message, args));
        CliLogger.logMessage(className, method, messageId, args);
    }
    
    
}

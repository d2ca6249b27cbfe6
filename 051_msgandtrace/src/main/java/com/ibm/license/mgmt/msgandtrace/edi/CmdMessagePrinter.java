/*
 * Prints command-line output along two paths: message ids are formatted through SlmMessage in the
 * default locale, printed between blank lines and logged through CliLogger, while label keys are
 * looked up in resource bundles cached in a static map by base name. setMessageBundle loads a
 * bundle and makes it the default for label lookups that name none, so it must run before those.
 * Label lookup failures are traced and answered with placeholder text instead of being thrown.
 */
package com.ibm.license.mgmt.msgandtrace.edi;

import com.ibm.license.mgmt.msgandtrace.access.CliLogger;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * CmdMessagePrinter prints messages and labels to the command line
 *
 */
public class CmdMessagePrinter {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Cache of loaded bundles by base name; null after a failed load, in which case getResource
     * answers every key with "not_found:" plus the key.
     */
    private static Map<String, ResourceBundle> commandBundle = new HashMap<String, ResourceBundle>();

    /**
     * Default bundle name for lookups that pass none; null until setMessageBundle runs.
     */
    private static String messageBundle;

    private static final String MAINMETHOD = "Main";

    /**
     * <code>trace</code>.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CmdMessagePrinter.class);

    /**
     * args[0] names the bundle to load, args[1] an optional message id printed without parameters;
     * any exception ends the process with status 1.
     */
    public static void main(String args[]) {
        try {
            if (args.length > 0) {
                setMessageBundle(args[0]);
                if (args.length > 1) {
                    printMessage(args[1], null,
                            CmdMessagePrinter.class.getName(), MAINMETHOD);
                }
            }
        } catch (Exception e) {
            System.exit(1);
        }
    }

    public static void setMessageBundle(String bundle)
            throws MissingResourceException {
        messageBundle = bundle;
        // Rebuilds the cache after a failed load cleared it.
        if (commandBundle == null) {
            commandBundle = new HashMap<String, ResourceBundle>();
        }
        try {
            commandBundle.put(messageBundle, ResourceBundle
                    .getBundle(messageBundle));
        } catch (MissingResourceException mre) {
            // Drops every cached bundle, not only the failed one, while messageBundle keeps the
            // new name; the exception then reaches the caller.
            commandBundle = null;
            trace.error(mre);
            throw mre;
        }
    }

    public static void printMessage(String tmsId, Object loggingClass,
            String methodName) {
        printMessage(tmsId, null, loggingClass, methodName);
    }

    public static void printMessage(String tmsId, Object[] params,
            Object loggingClass, String methodName) {
        trace.entry("printMessage(key, params, loggingClass, methodName)");
        String msg = getMessageString(tmsId, params);
        System.out.println("\n" + msg + "\n");
        CliLogger.logMessage(loggingClass, methodName, tmsId, params);
        trace.exit("printMessage(key, params, loggingClass, methodName)");
    }

    /**
     * Method gets message string for provided message id. This method uses
     * SlmMessage for getting messages rather then resource bundle
     * 
     * @param tmsId
     * @param msgParams
     * @return string in format "<message id>: <message text>"
     */
    public static String getMessageString(String tmsId, Object[] msgParams) {
        SlmMessage msg = new SlmMessage(tmsId, msgParams);
        try {
            // A formatting failure is only traced; the id-and-text line is still returned.
            msg.format(Locale.getDefault());
        } catch (CmnException e) {
            trace.error(e);
        }
        return msg.getTMSID() + ": " + msg.getText();
    }

    /**
     * Method gets message string for provided message id. This method uses
     * SlmMessage for getting messages rather then resource bundle
     * 
     * @param tmsId
     * @return string in format "<message id>: <message text>"
     */
    public static String getMessageString(String tmsId) {
        return getMessageString(tmsId, null);
    }

    public static String getLabelString(String key, Object[] params,
            String... bundle) {
        return getResource(key, params, bundle);
    }

    public static String getLabelString(String key, String... bundle) {
        return getResource(key, null, bundle);
    }

    public static void printLabelString(String key, Object[] params) {
        System.out.println(getLabelString(key, params));
    }

    public static void printLabelString(String key) {
        System.out.println(getLabelString(key));
    }

    private static String getResource(String name, Object[] params,
            String... bundle) {
        String ret = null;
        // Only the first bundle name is used. With none and no setMessageBundle call, the name is
        // null, the map has no entry for it, and the result is "missing resource:null::key".
        String bundleName = bundle.length == 0 ? messageBundle : bundle[0];
        try {
            // A name that was never loaded goes to the catch block, which also handles a key the
            // bundle lacks.
            if (commandBundle != null && commandBundle.get(bundleName) == null) {
                throw new MissingResourceException("bundle not loaded",
                        ResourceBundle.class.getName(), name);
            }
            ret = commandBundle != null ? commandBundle.get(bundleName)
                    .getString(name) : "not_found:" + name;
            // MessageFormat fills placeholders, e.g. "File {0} exists" with ["a.txt"] gives "File
            // a.txt exists", and also turns '' into '.
            if ((ret != null) && (params != null)) {
                MessageFormat msgFormat = new MessageFormat(ret);
                return msgFormat.format(params);
            }
            // Without parameters the text skips MessageFormat, so placeholders stay literal.
            if ((ret != null) && (params == null)) {
                // Unescape doubled single quotes when no formatting is applied
                return ret.replaceAll("''", "'");
            }
            return ret;
        } catch (MissingResourceException mre) {
            trace.error(mre);
            // With params ["a","b"] for bundle B and key k this builds "missing resource:B::k (  a
            // b)".
            String missing = "missing resource:" + bundleName + "::" + name;
            if (params != null) {
                missing += " ( ";
                for (Object p : params) {
                    missing += " " + p.toString();
                }
                missing += ")";
            }
            return missing;
        }
    }

}

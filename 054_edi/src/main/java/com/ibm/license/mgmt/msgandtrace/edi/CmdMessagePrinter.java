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
 * A class to format and output Messages.
 */
public class CmdMessagePrinter {
	/**
	 * Copyright.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static Map<String, ResourceBundle> commandBundle;

	private static String messageBundle;

	private static final String MAINMETHOD = "Main";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CmdMessagePrinter.class);

	static {
		commandBundle = new HashMap<String, ResourceBundle>();
	}

	/**
	 * The method which accepts command line args, sets the message bundle and
	 * prints the message for the given key.
	 * 
	 * @param args
	 *            put full name of property file: e.g. mypath.myproperty.prop
	 *            followed by the message key, if any.
	 */
	public static void main(String[] args) {
		try {
			// No arguments does nothing; a single argument only loads the bundle.
			if (args.length > 0) {
				setMessageBundle(args[0]);
				if (args.length > 1) {
					printMessage(args[1], null,
							CmdMessagePrinter.class.getName(), MAINMETHOD);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing bundle, ends the process with status 1.
			System.exit(1);
		}
	}

	/**
	 * Set message bundle to be used for formatting messages..
	 * 
	 * @param bundle
	 *            a String - the name of the properties file (<filename>.prop).
	 * @throws MissingResourceException
	 *             when the input bundle (string name of package) is not found.
	 * @pre bundle != null
	 */
	public static void setMessageBundle(String bundle)
			throws MissingResourceException {
		// Stored before loading, so even a failed load leaves this as the default bundle name.
		messageBundle = bundle;
		try {
			// Keyed by name; loading the same name again replaces its entry, and earlier bundles
			// stay reachable by passing their name to getLabelString.
			commandBundle.put(messageBundle, ResourceBundle
					.getBundle(messageBundle));
		} catch (MissingResourceException mre) {
			// Drops every cached bundle, not just the failed one, so all later label lookups take
			// the not_found path.
			commandBundle.clear();
			trace.error(mre);
			throw mre;
		}
	}

	/**
	 * 
	 * Prints the message for the given key without substitution parameters
	 * and logs it through CliLogger.logMessage().
	 * 
	 * @param key
	 *            the key of the message to print.
	 * @param loggingClass
	 *            the name of the class that is invoking the method.
	 * @param methodName
	 *            the name of the method to be used in the logging call.
	 * @pre key != null && loggingClass != null && methodName != null
	 */
	public static void printMessage(String key, Object loggingClass,
			String methodName) {
		printMessage(key, null, loggingClass, methodName);
	}

	/**
	 * Formats and outputs message with substitution parameters; for messages
	 * that need parameters.
	 * 
	 * @param key
	 *            message key - used as the property to be retrieved for
	 *            formatting.
	 * @param params
	 *            to use as substitution parameters in formatting
	 * @param loggingClass
	 *            to be used in the logging call
	 * @param methodName
	 *            to be used in the logging call
	 * @pre key != null && loggingClass != null && methodName != null
	 */
	public static void printMessage(String key, Object[] params,
			Object loggingClass, String methodName) {
		trace
				.entry("printMessage(key, params, loggingClass, methodName)");
		String msg = getMessageString(key, params);
		// The message is framed by a blank line before and after.
		System.out.println("\n" + msg + "\n");
		// Logs the key and params, not the formatted text.
		CliLogger.logMessage(loggingClass, methodName, key, params);
		trace
				.exit("printMessage(key, params, loggingClass, methodName)");
	}

	/**
	 * Gets a formatted message from a message key, including the key itself.
	 * 
	 * @param key
	 *            the key used to get the message.
	 * @param params
	 *            to use as substitution parameters in formatting
	 * @return String containing Message.getTMSID()
	 * @pre key != null
	 */
	public static String getMessageString(String key, Object[] params) {
		SlmMessage msg = new SlmMessage(key, params);

		// A format failure is only traced, not rethrown, so the caller still gets a string built
		// from whatever the message holds.
		try {
			msg.format(Locale.getDefault());
		} catch (CmnException e) {
			trace.error(e);
		}
		// Result has the form "<TMSID>: <text>".
		return msg.getTMSID() + ": " + msg.getText();
	}

	/**
	 * Gets a formatted message from a message key, including the key itself.
	 * Delegates the job to the method getMessageString(String, Object[]).
	 * 
	 * @param key
	 *            the key of the message
	 * @return String containing the Message.getTMSID()
	 * @pre key != null
	 */
	public static String getMessageString(String key) {
		return getMessageString(key, null);
	}

	/**
	 * Gets the text for the specified label(text without formatting).
	 * 
	 * @param key
	 *            the key of a text
	 * @param params
	 *            to be used in formatting
	 * @param bundle
	 *            an optional property file specification
	 * @return the text corresponding to a key
	 * @pre key != null
	 */
	public static String getLabelString(String key, Object[] params,
			String... bundle) {
		return getResource(key, params, bundle);
	}

	/**
	 * Gets the text for the specified label(text without formatting).
	 * 
	 * @param key
	 *            the key of the text to get
	 * @param bundle
	 *            an optional property file specification
	 * @return the text corresponding to a key
	 * @pre key != null
	 */
	public static String getLabelString(String key, String... bundle) {
		return getResource(key, null, bundle);
	}

	/**
	 * Prints the text for the specified label.
	 * 
	 * @param key
	 *            the key of the text to get
	 * @param params
	 *            to be used in formatting
	 * @pre key != null
	 */
	public static void printLabelString(String key, Object[] params) {
		System.out.println(getLabelString(key, params));
	}

	/**
	 * Prints the text for the specified label.
	 * 
	 * @param key
	 *            the key of the text to get
	 * @pre key != null
	 */
	public static void printLabelString(String key) {
		System.out.println(getLabelString(key));
	}

	/**
	 * Gets the property corresponding to a key from a property bundle. Uses
	 * the current message bundle unless another one is given.
	 * 
	 * @param name
	 *            the key of the property to get
	 * @param params
	 *            to be used in formatting
	 * @param bundle
	 *            an optional property file specification
	 * @return the property from the file corresponding to a key
	 * @pre name != null
	 */
	private static String getResource(String name, Object[] params,
			String... bundle) {
		String ret = null;
		// Only the first extra argument is used; with none, the bundle from the last
		// setMessageBundle call applies.
		String b = bundle.length == 0 ? messageBundle : bundle[0];
		try {
			// After a failed bundle load, or for a bundle never loaded, lookups return "not_found:"
			// plus the key instead of throwing.
			ResourceBundle rb = commandBundle != null ? commandBundle.get(b) : null;
			ret = rb != null ? rb.getString(name) : "not_found:" + name;

			if (ret != null && params != null) {
				MessageFormat msgFormat = new MessageFormat(ret);
				return msgFormat.format(params);
			} else if (ret != null && params == null) {
				// Without params MessageFormat is not applied, so its doubled quote escape is
				// undone here, e.g. "don''t" becomes "don't"; with params MessageFormat does this
				// itself.
				return ret.replaceAll("''", "'");
			}

		} catch (MissingResourceException mre) {
			trace.error(mre);
			// A key absent from the bundle gives "missing resource:" plus the key, not an
			// exception.
			ret = "missing resource:" + name;
		}
		return ret;
	}

}

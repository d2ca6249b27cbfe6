package com.ibm.license.mgmt.datacollector.util;

import com.ibm.license.mgmt.datacollector.Runner;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;

import java.util.Locale;

/**
 * Static helpers. Printing goes to standard output, logging goes through the message feeder, and
 * labels come from CmdMessagePrinter.
 */
public class CLILogger {

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CLILogger.class);

	/**
	 * Logged messages are attributed to Runner, not to this class.
	 */
	private static final MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(Runner.class);

	/**
	 * Set resource bundle for labels and messages.
	 * 
	 * @param bundle
	 *            Resource bundle.
	 */
	public static void setMessageBundle(String bundle) {
		CmdMessagePrinter.setMessageBundle(bundle);
	}

	/**
	 * Return message formatted in the root locale.
	 * 
	 * @param messageId
	 *            ID of message.
	 * @param messageDynamicContent
	 *            Message dynamic text.
	 * @return Message.
	 */
	public static String getDefaultLocaleMessage(String messageId, Object[] messageDynamicContent) {
		SlmMessage slmMessage = getDefaultMessage(messageId, messageDynamicContent);
		// Adds a leading newline only, e.g. "\nID: text"; callers add any trailing spacing.
		String message = String.format("\n%s: %s", slmMessage.getTMSID(), slmMessage.getText());
		return message;
	}

	/**
	 * Print and log message.
	 * 
	 * @param messageId
	 *            ID of message.
	 * @param messageDynamicContent
	 *            Message dynamic text.
	 * @param logDetail
	 *            Name of the calling method.
	 */
	public static void printAndLogMessage(String messageId, Object[] messageDynamicContent, String logDetail) {
		SlmMessage slmMessage = getMessage(messageId, messageDynamicContent);
		// The format adds a newline on both sides and println adds one more, so the message has a
		// blank line above and below it.
		System.out.println(String.format("\n%s: %s\n", slmMessage.getTMSID(), slmMessage.getText()));
		// The log receives the same locale-default message object that was printed.
		feeder.log(slmMessage, logDetail);
	}

	/**
	 * Print and log message.
	 * 
	 * @param messageId
	 *            ID of message.
	 * @param logDetail
	 *            Name of the calling method.
	 */
	public static void printAndLogMessage(String messageId, String logDetail) {
		// Null means no dynamic content; it is passed on to the SlmMessage constructor.
		printAndLogMessage(messageId, null, logDetail);
	}

	/**
	 * Log message.
	 * 
	 * @param messageId
	 *            ID of message.
	 * @param messageDynamicContent
	 *            Message dynamic text.
	 * @param logDetail
	 *            Name of the calling method.
	 */
	public static void logMessage(String messageId, Object[] messageDynamicContent, String logDetail) {
		SlmMessage slmMessage = getMessage(messageId, messageDynamicContent);
		feeder.log(slmMessage, logDetail);
	}

	/**
	 * Log message.
	 * 
	 * @param messageId
	 *            ID of message.
	 * @param logDetail
	 *            Name of the calling method.
	 */
	public static void logMessage(String messageId, String logDetail) {
		logMessage(messageId, null, logDetail);
	}

	/**
	 * Returns the label string.
	 * 
	 * @param messageId
	 *            Key of label.
	 * @param messageDynamicContent
	 *            Label dynamic text.
	 * @param logDetail
	 *            Resource bundle.
	 * @return Label.
	 */
	public static String getLabelString(String messageId, Object[] messageDynamicContent, String logDetail) {
		// logDetail is sent as the only element of a one-element array.
		return CmdMessagePrinter.getLabelString(messageId, messageDynamicContent, new String[] { logDetail });
	}

	/**
	 * Returns the label string.
	 * 
	 * @param messageId
	 *            Key of label.
	 * @param logDetail
	 *            Resource bundle.
	 * @return Label.
	 */
	public static String getLabelString(String messageId, String logDetail) {
		return CmdMessagePrinter.getLabelString(messageId, new String[] { logDetail });
	}

	/**
	 * Print the label string.
	 * 
	 * @param messageId
	 *            Key of label.
	 * @param messageDynamicContent
	 *            Label dynamic text.
	 * @param logDetail
	 *            Resource bundle.
	 */
	public static void printLabelString(String messageId, Object[] messageDynamicContent, String logDetail) {
		System.out.println(getLabelString(messageId, messageDynamicContent, logDetail));
	}

	/**
	 * Print the label string.
	 * 
	 * @param messageId
	 *            Key of label.
	 * @param logDetail
	 *            Resource bundle.
	 */
	public static void printLabelString(String messageId, String logDetail) {
		System.out.println(getLabelString(messageId, logDetail));
	}

	/**
	 * Return message formatted in the default locale.
	 * 
	 * @param tmsId
	 *            Message ID.
	 * @param messageDynamicContent
	 *            Message variables.
	 * @return Message.
	 */
	public static SlmMessage getMessage(String tmsId, Object[] messageDynamicContent) {
		SlmMessage message = new SlmMessage(tmsId, messageDynamicContent);
		// A formatting failure is only traced. The message is still returned, possibly
		// unformatted, so callers never see a CmnException.
		try {
			// Uses the JVM default locale, unlike getDefaultMessage, which uses Locale.ROOT.
			message.format(Locale.getDefault());
		} catch (CmnException e) {
			trace.error(e);
		}
		return message;
	}

	/**
	 * Return message formatted in the root locale.
	 * 
	 * @param tmsId
	 *            Message ID.
	 * @param messageDynamicContent
	 *            Message variables.
	 * @return Message.
	 */
	private static SlmMessage getDefaultMessage(String tmsId, Object[] messageDynamicContent) {
		SlmMessage message = new SlmMessage(tmsId, messageDynamicContent);
		try {
			// Locale.ROOT gives output that does not depend on the machine's locale settings.
			message.format(Locale.ROOT);
		} catch (CmnException e) {
			trace.error(e);
		}
		return message;
	}
}

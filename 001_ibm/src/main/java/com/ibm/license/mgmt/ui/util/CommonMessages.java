package com.ibm.license.mgmt.ui.util;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * CommonMessages class. Should handle common message only, eg: table sub-titles
 */

public class CommonMessages {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	/**
	 * PUBLIC CONSTANTS
	 */
	// HYPERLINK
	public static final String RELATED_TASKS = "RelatedTasks";
	
	// BASIC NAME ALIAS
	public static final String NAME_VERSION = "NameVersion";
	public static final String COMPONENT_NAME_VERSION = "ComponentNameVersion";
	public static final String PROCESSOR_VENDOR_BRAND_TYPE_MODEL = "ProcessorVendorBrandTypeModel";
	public static final String PROCESSOR_VENDOR_BRAND_TYPE_MODEL_SYSTEM_MODEL =
		"ProcessorVendorBrandTypeModelSystemModel";
	public static final String HINTTEXT_PROCESSOR_VENDOR_BRAND_TYPE_MODEL =
		PROCESSOR_VENDOR_BRAND_TYPE_MODEL +".HINTTEXT";
	public static final String HINTTEXT_PROCESSOR_VENDOR_BRAND_TYPE_MODEL_SYSTEM_MODEL =
		PROCESSOR_VENDOR_BRAND_TYPE_MODEL_SYSTEM_MODEL +".HINTTEXT";
	public static final String OS_NAME_VERSION = "OsNameVersion";

	// VALUES
	public static final String UNKNOWN = "Unknown";
	public static final String BULLET = "Bullet";
	public static final String UNKNOWN_CAPACITY_DATE = "UnknownCapacityDate";
	public static final String NOT_APPLICABLE = "NotApplicableCapacityDate";
	
	// ICONS
	public static final String WARNING_ICON = "WarningIcon";
	public static final String INFORMATION_ICON = "InformationIcon";
	public static final String ICON_COLLAPSED = "CollapsedIcon";
	public static final String ICON_EXPANDED = "ExpandedIcon";
	
	// MESSAGES
	public static final String NOT_ALLOWED_CHARACTERS = "NotAllowedCharacters";
	public static final String PAGE_LOADING_MESSAGE = "PageLoadingMessage";
	public static final String BRACKETS = "Brackets";
	public static final String INPUT_TOO_LONG = "InputTooLong";
	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String NONE = "None";
	public static final String AGENT_DELETED_INFORMATION = "AgentDeletedInformation.HINTTEXT";


	/**
	 * PRIVATE CONSTANTS
	 */
	
	/* Base properties files name */
	private static final String BUNDLE_PATH = "com.ibm.license.mgmt.ui.util.CommonMessages";

	/* Trace */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CommonMessages.class);
	
	/* Current resource bundle */
    private static ResourceBundle bundle;

	/**
    * Returns string for given key in resource bundle at .properties file with
    * given arguments in MessageFormat format
	*
	* @param messageCode
	* @param parameters
	* @param locale 
	* @return message text, empty if the key is missing
	*/
	public static String getMessage(String messageCode, Object[] parameters, Locale locale) {
		// Returned String
		String messageText = "";

		// GET CORRECT RESOURCE BUNDLE (AS PER LOCALE)
		try {
			// ResourceBundle caches loaded bundles, so repeated lookups do not reload the
			// properties file.
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_PATH, locale);

			// GET MESSAGE KEY
			messageText = bundle.getString(messageCode);

		} catch (MissingResourceException e) {
			trace.jerror("getMessage", e);
			// A missing bundle or key yields an empty string instead of an exception. It is still
			// formatted if parameters were given.
			messageText = "";
		}

		// SET PARAMETERS
		if (parameters != null) {
			trace.jdebug("getMessage", "parameters", parameters);
			MessageFormat messageFormat = new MessageFormat(
					MessageFormat.autoQuoteApostrophe(messageText), locale);
			messageText = messageFormat.format(parameters);
		}

		return messageText;
	}

	/**
	 * Returns string for given key in resource bundle at .properties file
	 * 
	 * @param messageCode
	 * @param locale
	 * @return message text
	 */
	public static String getMessage(String messageCode, Locale locale) {
		return getMessage(messageCode, null, locale);
	}

	/**
	 * Returns string for given key in resource bundle at .properties file,
	 * with tags for html-styled bolding
	 * 
	 * @param messageCode
	 * @param locale
	 * @return bold message text
	 */
	public static String getBoldMessage(String messageCode, Locale locale) {
		return TextUtilities.bold(getMessage(messageCode, locale));
	}
	
	/**
	   * Returns string for agent deletion information
     * with agent delete time nested in it.
     *
     * @param agtDeletedTime
     * Date time of agent's delete operation
     * 
     * @param locale 
     * @return hint text
     */
    public static String getAgentDeletedHintText(Date agtDeletedTime, Locale locale) {
        // GET CORRECT RESOURCE BUNDLE (AS PER LOCALE)
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_PATH, locale);

        String safeLabel =
        	MessageFormat.autoQuoteApostrophe(bundle.getString(AGENT_DELETED_INFORMATION));
        // Medium-length date and time, in the given locale's style.
        DateFormat dtFormat = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
        MessageFormat messageFormat = new MessageFormat(safeLabel, locale);
        String hintText = messageFormat.format(new Object[] { dtFormat.format(agtDeletedTime)});
        return hintText;
    }
}

package com.ibm.license.mgmt.ui.softinv;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.actions.AllReportGroupsAction;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportGroupService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportGroupBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Data bean whose load, save and verifyChanges do nothing and whose capabilities are null. It only
 * collects inline messages and provides the static token builders used by the view.
 */
public class SoftwareInventoryPanelBean implements DataBean, SoftwareInventoryElement {
	
	/** Copyright statement. */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareInventoryPanelBean.class);

	/** Collector for inline messages */
	private List<TaskInformation> messageQueue = new ArrayList<TaskInformation>();

	/** User task manager */
	private UserTaskManager utm;

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {

	}

	@Override
	public void load() {

	}
	
	 /**
     * Creates the mapping from classification labels to classification reason codes.
     *
     * @param msgBundle the message bundle
     * @return the classification mapping
     */
    public static HashMap<String, Integer> getClassificationMapping(ResourceBundle msgBundle) {
    	
    	// A missing key in msgBundle makes getString throw MissingResourceException, so every key
    	// used below must exist. Keys of the returned map are displayed hint texts and values are
    	// reason codes. For example, an excluded text "Excluded:" with a reason text "beta" gives
    	// the key "Excluded: beta". Two reasons that resolve to the same text collide, and the
    	// later put wins.
    	String msgExcluded = msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUDED);
    	//appends the placeholder for the exclusion reason, separated by whitespace
    	msgExcluded = msgExcluded + " {0}";
        HashMap<String, Integer> classTypes = new HashMap<String, Integer>();
        // autoQuoteApostrophe doubles lone apostrophes in the translated pattern, so they print
        // literally instead of opening a quoted section of the message format.
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
        			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_BACKUP)),
        		IProductService.REASON_BACKUP.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_BETA)),
        		IProductService.REASON_BETA.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_NOT_COMPATIBLE)),
        		IProductService.REASON_COMPATIBLE.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_COMPONENT)),
        		IProductService.REASON_COMPONENT.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_EVALUATION)),
        		IProductService.REASON_EVALUATION.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_NO_LICENSING)),
        		IProductService.REASON_LICENSING.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_MAINTENANCE)),
        		IProductService.REASON_MAINTENANCE.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_INCOMPLETE_WCA)),
        		IProductService.REASON_INCOMPLETE_WCA.intValue());
        classTypes.put(MessageFormat.format(MessageFormat.autoQuoteApostrophe(msgExcluded),  
    			msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_EXCLUSION_REASON_OTHER)),
        		IProductService.REASON_OTHER.intValue());
        // The included text is used as is, without formatting, so braces and apostrophes in it are
        // kept literally.
        classTypes.put(msgBundle.getString(SoftwareInventoryElement.CLASSIFICATION_INCLUDED),
        		IProductService.FAKE_REASON_INCLUDED.intValue());
        return classTypes;
    }

	public void save() {

	}

	/**
	 * Method to add a message to the inline message widget. If
	 * userTaskManager has not been set yet (before getting
	 * initialization results), messages will be added to the message
	 * queue.
	 * 
	 * @param ti TaskInformation Message to be added to the inline message
	 *            collector.
	 */
	public void addMessage(TaskInformation ti) {
		// Once the manager is set, messages go to it directly and its duplicates are removed
		// afterwards. Before that, equal messages are kept out of the queue by contains, which
		// compares with equals.
		if (utm != null) {
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			if (!messageQueue.contains(ti)) {
				messageQueue.add(ti);
			}
		}
	}

	/**
	 * Getter method for message queue.
	 * 
	 * @return List<TaskInformation>
	 */
	public List<TaskInformation> getMessageQueue() {
		// Returns the field itself, so changes made by the caller affect the queue.
		return messageQueue;
	}

	/**
	 * Method to set the user task manager once created.
	 * 
	 * @param utm UserTaskManager
	 */
	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
	}
	
	/**
	 * Prepares token to be inserted into the required location on the
	 * Software Inventory view, the part with the report group combo
	 * 
	 * @param currentReportGroup the currently selected report group
	 * @param labelPart the report group part label
	 * @return the token, empty if the service providers feature is disabled
	 * @throws ServiceException if anything goes wrong
	 */
	public static String getSelectReportGroupToken(String currentReportGroup, String labelPart) throws ServiceException {
		// The report groups are fetched before the feature check. A failure therefore propagates
		// even when the result would have been empty. An SlmException is converted to a
		// ServiceException, traced, and rethrown.
		List<ReportGroupBean> reportGroups = null;
		try {			
			// get report groups
			AllReportGroupsAction action = new AllReportGroupsAction();
			action.setIfRefresh(false);
			try {
				action.execute();
			} catch (SlmException e) {
				throw ServiceUtility.convertSlmException(e);
			}
			reportGroups = action.getAllReportGroups();
		} catch (ServiceException e) {
			trace.jerror("getReportGroupToken", e);
			throw e;
		}
		if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()){
			return buildSelectReportGroupToken(reportGroups, currentReportGroup, labelPart);
		}
		else{
			return "";
		}
	}
	
	/**
	 * Builds the select report group token, to be used in the JSP code.
	 *
	 * @param groups the groups
	 * @param currentReportGroup the current report group
	 * @param label the report group part label
	 * @return the string
	 */
	private static String buildSelectReportGroupToken(List<ReportGroupBean> groups, String currentReportGroup, String label){
		StringBuilder selectGroupToken = new StringBuilder();
		selectGroupToken.append("<span align=\"right\">");
		selectGroupToken.append(label);
		selectGroupToken.append("</span> ");
		// A Dojo select whose current value is HTML-escaped into a double-quoted attribute. The
		// options are added as a separate single-quoted attribute.
		selectGroupToken.append("<select id=\"selectReportGroup\" dojoType=\"dijit.form.Select\" required=\"true\" maxHeight=\"400\" ");
		// Every change of the report group calls both page functions, so the page must define
		// them.
		selectGroupToken.append(" onChange=\"setTriggerAggregationEnabledState(); setTriggerAutoBundlingEnabledState();\" ");
		selectGroupToken.append(" value=\"");
		selectGroupToken.append(escapeHtmlAttribute(currentReportGroup));
		selectGroupToken.append("\" ");
		selectGroupToken.append(generateReportGroupsOptions(groups));		
		selectGroupToken.append("></select>");
		return selectGroupToken.toString();
	}

	/**
	 * Generates report groups options in the proper way to be inserted 
	 * into the select report group html token, which is used by the Software Inventory view.
	 *
	 * @param groups the report groups
	 * @return the options
	 */
	private static String generateReportGroupsOptions(List<ReportGroupBean> groups) {
		StringBuilder options = new StringBuilder();
		options.append("options='[");
		for (ReportGroupBean reportGroup : groups){
			options.append("{label:\"");
			options.append(escapeJsString(reportGroup.getName()));
			options.append("\",value:\"");
			options.append(escapeJsString(String.valueOf(reportGroup.getId())));
			options.append("\"},");
		}
		//removes last comma
		if (options.charAt(options.length() - 1) == ',') {
			options.deleteCharAt(options.length() - 1);
		}
		options.append("]'");
		return options.toString();
	}

	/**
	 * Encodes a value for use inside a double-quoted HTML attribute.
	 *
	 * @param value the value
	 * @return the encoded value
	 */
	private static String escapeHtmlAttribute(String value) {
		// A null value becomes the text "null".
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Encodes a value for use inside a JavaScript string literal placed
	 * in an HTML attribute.
	 *
	 * @param value the value
	 * @return the encoded value
	 */
	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Prepares token to be inserted into the required location on the Software
	 * Inventory view: the trigger aggregation link.
	 * 
	 * @param linkLabelSP Link title used when the service providers feature is enabled.
	 * @param linkLabelLCS Link title used when only the new aggregation approach is enabled.
	 * @return the token, empty if neither switch is enabled
	 */
	public static String getTriggerAggregationLinkToken(String linkLabelSP, String linkLabelLCS) {
		//service providers feature switch
		boolean serviceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();
		//new aggregation approach switch
		boolean scheduleAggregationEnabled = SlmSystem.getInstance().isNewAggregationApproachEnabled();
		//If either of the switches is enabled
		if (serviceProvidersFeatureEnabled || scheduleAggregationEnabled){
			// The link is shown when either switch is on. The service providers label takes
			// precedence over the other one.
			return "<a id=\"triggerCalculationsLink\" href=\"javascript:void(0)\"  onClick=\"onTriggerAggregationLinkClick(); return false;\">"
				+ (serviceProvidersFeatureEnabled ? linkLabelSP : linkLabelLCS) + "</a>";
		}
		//Neither of the switches is enabled
		else{
			return "";
		}
	}
	
	/**
     * Prepares a string with the trigger aggregation related label text depending on
     * the switches status. Can be empty. 
     *
     * @param labelSP the label sp
     * @param labelLCS the label LCS
     * @return the token
     */
    public static String getTriggerAggregationLabelToken(String labelSP, String labelLCS){
    	// Precedence is service providers first, then the new aggregation approach, otherwise an
    	// empty label.
    	String label = "";
    	if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()){
    		label = labelSP;
    	}
    	else if (SlmSystem.getInstance().isNewAggregationApproachEnabled()){
    		label = labelLCS;
    	}
    	return label;
    }

	/**
	 * Prepares token required to properly display the Aggregation Triggered Label 
	 * in the Software Inventory view page.
	 *
	 * @return the token
	 * @throws ServiceException if anything goes wrong
	 */
	public static String getTriggeredAggregationsToken() throws ServiceException{
		

		IReportGroupService serviceRG = ServiceFactory.getReportGroupService();
		//service is returning a bean with key-value object for each report group known in the system.
		//the value is a calculation is scheduled status (to be run as soon as possible)
		Map<Long, Boolean> aggregationTriggers = null;
		try{
			aggregationTriggers = serviceRG.getAggregationEnabledForAllReportGroup();
		}
		catch(ServiceException e){
			trace.jerror("getTriggeredAggregationsToken", e);
			throw e;
		}
		
		StringBuilder builder = new StringBuilder();
		// A null map gives an empty string, while an empty map gives "{}". Keys are written as
		// bare numbers and values as single-quoted strings, for example {3:'true',5:'false'}. That
		// makes the output a JavaScript object literal rather than strict JSON. A null value is
		// written as 'null', and the order follows the map's iteration.
		if (null != aggregationTriggers){
			//prepares the map object to be inserted into the page, as JSON object
			boolean firstElement = true;
			builder.append("{");
			for (Map.Entry<Long, Boolean> reportGroup : aggregationTriggers.entrySet()){
				if (!firstElement){
					builder.append(",");				
				}
				builder.append(reportGroup.getKey());
				builder.append(":'" + reportGroup.getValue() + "'");
				firstElement = false;
			}
			builder.append("}");
		}
		return builder.toString();
	}
	
    /**
     * Prepares token to be inserted into the required location on the Software
     * Inventory view: the trigger automatic bundling link.
     *
     * @param linkLabelSP Link title used when the service providers feature is enabled.
     * @param linkLabelLCS Link title used when only full auto bundling scheduling is enabled.
     * @return the token, empty if neither switch is enabled
     */
    public static String getTriggerAutoBundlingLinkToken(String linkLabelSP, String linkLabelLCS) {
        
        //service providers feature switch
        boolean serviceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();
        //full auto bundling scheduling switch
        boolean scheduleAutoBundlingEnabled = SlmSystem.getInstance().isSchedulingFullAutoBundlingEnabled();
        //If either of the switches is enabled
        if (serviceProvidersFeatureEnabled || scheduleAutoBundlingEnabled){
            // Same rule as the aggregation link: either switch shows it, and the service providers
            // label wins.
            return "<a id=\"triggerAutoBundlingLink\" href=\"javascript:void(0)\"  "
                 + "onClick=\"onTriggerAutoBundlingLinkClick(); return false;\">"
                 + (serviceProvidersFeatureEnabled ? linkLabelSP : linkLabelLCS)
                 + "</a>";
        }
        //Neither of the switches is enabled
        else{
            return "";
        }
    }
    
    /**
     * Prepares a string with the trigger auto bundling related label text depending on
     * the switches status. Can be empty. 
     *
     * @param labelSP the label sp
     * @param labelLCS the label LCS
     * @return the token
     */
    public static String getTriggerAutoBundlingLabelToken(String labelSP, String labelLCS){
        // Precedence is service providers first, then full auto bundling scheduling, otherwise an
        // empty label.
        String label = "";
        if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()){
            label = labelSP;
        }
        else if (SlmSystem.getInstance().isSchedulingFullAutoBundlingEnabled()){
            label = labelLCS;
        }
        return label;
    }

    /**
     * Prepares token required to properly display the Auto bundling Triggered Label 
     * in the Software Inventory view page.
     *
     * @return the string
     * @throws ServiceException if anything goes wrong
     */
    public static String getTriggeredAutoBundlingsToken() throws ServiceException{
        

        IReportGroupService serviceRG = ServiceFactory.getReportGroupService();
        //service is returning a bean with key-value object for each report group known in the system.
        //the value is the auto bundling is scheduled status
        Map<Long, Boolean> autoBundlingTriggers = null;
        try{
            autoBundlingTriggers = serviceRG.getAutoBundlingScheduledForAllReportGroup();
        }
        catch(ServiceException e){
            trace.jerror("getTriggeredAutoBundlingsToken", e);
            throw e;
        }
        
        StringBuilder builder = new StringBuilder();
        // Same format as the aggregation token: null gives "", an empty map gives "{}", and
        // entries look like 3:'true'.
        if (null != autoBundlingTriggers){
            //prepares the map object to be inserted into the page, as JSON object
            boolean firstElement = true;
            builder.append("{");
            for (Map.Entry<Long, Boolean> reportGroup : autoBundlingTriggers.entrySet()){
                if (!firstElement){
                    builder.append(",");                
                }
                builder.append(reportGroup.getKey());
                builder.append(":'" + reportGroup.getValue() + "'");
                firstElement = false;
            }
            builder.append("}");
        }
        return builder.toString();
    }
}

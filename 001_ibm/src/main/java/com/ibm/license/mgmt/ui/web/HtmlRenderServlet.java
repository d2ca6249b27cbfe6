/*
 * Renders the software inventory HTML page. doGet picks a template and a resource bundle from the
 * pageName parameter, fills a map of string tokens, and writes the template with those tokens
 * replaced. Tokens start from defaults and are then overwritten from the session (dates, view
 * type, filters, sort order), from server and report services, from preformatted localized
 * messages, and last from every key in the bundle. The static date helpers clamp saved start and
 * end dates into a valid range and append warnings to a list the caller passes in.
 * getInitialMessages and messagesListToString turn service checks into a pipe-separated string. A
 * ServiceException becomes a message in the initialMessages token and sets fetchSwinvData to
 * false; any other Throwable sends HTTP 500.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ServerParameterBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.softinv.SoftwareInventoryPanelBean;
import com.ibm.license.mgmt.ui.util.CrossSiteScriptingFilter;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TemplateFile;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.mdr.SoftwareInventoryAppSessionUtil;
import com.ibm.ui.framework.TaskInformation;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HtmlRenderServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";
	/**
	 * Shared by the servlet and the static helpers; method names passed to it label entry, exit,
	 * log and error records.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(HtmlRenderServlet.class);
	
	/**
	 * Token names under which doGet stores a preformatted message's id (the CODE keys) and its
	 * escaped text (the TEXT keys), one pair per message.
	 */
	private static final String KEY_WARNING_DATA_CHANGED_MSG_CODE = "KEY_WARNING_DATA_CHANGED_MSG_CODE";
	private static final String KEY_WARNING_DATA_CHANGED_MSG_TEXT = "KEY_WARNING_DATA_CHANGED_MSG_TEXT";
	private static final String KEY_REFRESHING_MQT_TABLE_CODE = "KEY_REFRESHING_MQT_TABLE_CODE";
	private static final String KEY_REFRESHING_MQT_TABLE_TEXT = "KEY_REFRESHING_MQT_TABLE_TEXT";
	private static final String KEY_INFO_MESSAGE_COMPLETE_CODE = "KEY_INFO_MESSAGE_COMPLETE_CODE";
	private static final String KEY_INFO_MESSAGE_COMPLETE_TEXT = "KEY_INFO_MESSAGE_COMPLETE_TEXT";
	private static final String KEY_CONSOLE_COULD_NOT_CONNECT_CODE = "KEY_CONSOLE_COULD_NOT_CONNECT_CODE";
	private static final String KEY_CONSOLE_COULD_NOT_CONNECT_TEXT = "KEY_CONSOLE_COULD_NOT_CONNECT_TEXT";
    private static final String KEY_ACTION_SUCCESSFUL_CODE = "KEY_ACTION_SUCCESSFUL_CODE";
    private static final String KEY_ACTION_SUCCESSFUL_TEXT = "KEY_ACTION_SUCCESSFUL_TEXT";    
	
	/**
	 * Lazily filled cache for isTAD4D(); null means the server service has not been asked yet.
	 * After the first successful call it keeps that answer for the life of this servlet instance.
	 */
	private Boolean isTAD4D;
	
	/**
	 * Maps the pageName request parameter to a template path under the web app root and the bundle
	 * whose keys become tokens. TREE_TABLE_HTML is the only constant.
	 */
	private enum HtmlPage {
		TREE_TABLE_HTML("html/swinv_tree_table.html", "com.ibm.license.mgmt.ui.softinv.SoftwareInventory");
		//htmlPath - path to the HTML template, bundlePath - resource bundle whose keys become tokens

		private String htmlPath;
		private String bundlePath;
		
		private HtmlPage(String htmlPath, String bundlePath, String ...bundleKeys) {
			this.htmlPath = htmlPath;
			this.bundlePath = bundlePath;
		}
		public String getHtmlPath() {
			return htmlPath;
		}
		public String getBundlePath() {
			return bundlePath;
		}
	}
	
	@Override
	protected void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Every exception is caught inside, so this exit record is written unless sendError itself
		// throws.
		tracer.entry("doGet");
		try {
			String pageName = request.getParameter("pageName");
			// The namespace is passed through the filter before it becomes a token; the
			// session-derived tokens below are inserted as stored.
			String namespace = CrossSiteScriptingFilter.encode(request.getParameter("nameSpace"));
			// valueOf needs the exact constant name, so pageName must be "TREE_TABLE_HTML". Any
			// other value throws IllegalArgumentException, and a missing parameter throws
			// NullPointerException; the outer catch turns either into a 500 response.
			HtmlPage page = HtmlPage.valueOf(pageName);
		
			// Lookup follows the normal ResourceBundle locale fallback. A MissingResourceException
			// also lands in the outer catch.
			ResourceBundle bundle = ResourceBundle.getBundle(page.getBundlePath(), request.getLocale());

			// This local shadows the cached field and starts false, so the view-type default below
			// uses PVU_PRODUCTS if the service call fails first.
			boolean isTAD4D = false;
			
			HttpSession session = request.getSession();
			Locale locale = request.getLocale();
			HashMap<String, String> tokens = new HashMap<String, String>();
			// A GMT calendar makes the default dates the current GMT day, the same basis the date
			// helpers use for their yyyy-MM-dd strings.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
			formatter.setCalendar(gmtCal);
			
			/** 
			 * DEFAULT TOKENS
			 */
			tokens.put("isTAD4D", "false");
			tokens.put("isServiceProvider", "false");
			tokens.put("namespace", namespace);
			tokens.put("infoCenterMessageDescriptionContextPath", "");
			tokens.put("infoMessageComplete", "");
			tokens.put("viewType", SoftwareInventoryViewType.ALL_PRODUCTS.name());
			tokens.put("startDate", formatter.format(new Date()));
			tokens.put("endDate", formatter.format(new Date()));
			tokens.put("initialMessages", "");
			tokens.put("fetchSwinvData", "true");
			tokens.put("triggeredAggregations", "{}");
			tokens.put("triggeredAutoBundlings", "{}");
			tokens.put("defaultRgId", "1");
		    tokens.put("ReportGroupsPart", "");
		    tokens.put("TriggerCalculationsPerReportGroupLink", "");
		    tokens.put("AggregationPerReportTriggeredLabel", "");
		    tokens.put("TriggerAutoBundlingPerReportGroupLink", "");
		    tokens.put("AutoBundlingPerReportTriggeredLabel", "");
			 
			try {
				SoftwareInventoryAppSessionUtil.updatePortletSessionTTL(request);
				tokens.put("sessionId", session.getId());
				
				isTAD4D = isTAD4D();
				tokens.put("isTAD4D", Boolean.toString(isTAD4D));
				
				tokens.put("isServiceProvider", Boolean.toString(SlmSystem.getInstance().isServiceProvidersFeatureEnabled()));
	
				tokens.put("infoCenterMessageDescriptionContextPath", "/ibm/help/topic/" +
						HtmlHelpLinkUtil.getMessageDescriptionPath() + "/");
				
				// getReportGroupId failing does not abort the page. The default report group is
				// used instead, the error becomes an initial message, and fetchSwinvData is set to
				// false.
				Long reportGroup = null;
				try {
					reportGroup = ServletUtil.getReportGroupId(request);
				} catch (SlmException e) {
					tracer.jerror("doGet", e);
					reportGroup = SlmSystem.getInstance().getDefaultReportGroup();
					
					//fall back to the default report group and keep it in the session for the following pages
					request.getSession().setAttribute("reportGroup", reportGroup);
					
					ServiceException e1 = ServiceUtility.convertSlmException(e);
					SlmMessage msg = new SlmMessage(e1.getMessageCode(), e1.getMessageParameters());
					msg.format(locale);
					tokens.put("initialMessages", addMessage(tokens.get("initialMessages"), escapeSpecialChars(msg.getTMSID() + "|" + msg.getText())));
					tokens.put("fetchSwinvData", "false");
				}
				tokens.put("reportGroup", reportGroup.toString());
				
				// When no view type is saved, a true isTAD4D() result defaults to ALL_PRODUCTS and
				// false defaults to PVU_PRODUCTS.
				String viewType = getSessionAttribute(session, "viewType", isTAD4D ?
						SoftwareInventoryViewType.ALL_PRODUCTS.name() : SoftwareInventoryViewType.PVU_PRODUCTS.name());
				tokens.put("viewType", viewType);
				
				// The start date must be settled before the end date because setOrCheckEndDate
				// compares against it. The warning lists passed here are new and not read
				// afterwards, so only the adjusted dates reach the tokens.
				String startDate = getSessionAttribute(session, "savedStartDate", "");	
				startDate = setOrCheckStartDate(startDate, reportGroup, new ArrayList<String[]>(), locale);
				tokens.put("startDate", startDate);
				
				String endDate = getSessionAttribute(session, "savedEndDate", "");
				endDate = setOrCheckEndDate(endDate, startDate, viewType, reportGroup, new ArrayList<String[]>(), locale);
				tokens.put("endDate", endDate);
				
				// messagesListToString ends each entry with "|". With initialMessages empty and
				// one check returning id A with text x, the token becomes "A|x|".
				tokens.put("initialMessages", addMessage(tokens.get("initialMessages"), escapeSpecialChars(messagesListToString(getInitialMessages(locale)))));				
				
				tokens.put("triggeredAggregations", SoftwareInventoryPanelBean.getTriggeredAggregationsToken());
			    tokens.put("triggeredAutoBundlings", SoftwareInventoryPanelBean.getTriggeredAutoBundlingsToken());
			    tokens.put("defaultRgId", new Long(SlmSystem.getInstance().getDefaultReportGroup()).toString());
			    
			    // Only the first returned parameter is read. When none comes back, hideFreeChecked
			    // is never put into the map.
			    ServerParameterBean[] beans = ServiceFactory.getServerService().getServerConf("excludeFreeComponentsOnMSI");
				if (beans != null && beans.length > 0) {
					ServerParameterBean excludeFreeComponentsOnMSIBean = beans[0];
					tokens.put("hideFreeChecked", "true".equalsIgnoreCase(excludeFreeComponentsOnMSIBean.getValue()) ? "checked" : "");
				}
				
			} catch (ServiceException e) {
				tracer.jerror("doGet", e);

				SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
				try {
					msg.format(locale);
				} catch (CmnException e1) {
					tracer.jerror("doGet", e1);
				}
				tokens.put("initialMessages", addMessage(tokens.get("initialMessages"), escapeSpecialChars(msg.getTMSID() + "|" + msg.getText())));
				tokens.put("fetchSwinvData", "false");
			}
			 
			tokens.put("contextPath", request.getContextPath());
			
			// Session values are used as stored; defaults are "0" and "100" when none are saved.
			String confFilterMin = getSessionAttribute(session, "confFilterMin", "0");
			String confFilterMax = getSessionAttribute(session, "confFilterMax", "100");
			tokens.put("confMin", confFilterMin);
			tokens.put("confMax", confFilterMax);
	
			// A leading "-" marks descending order. For example, "-name" gives sortIsDesc "true"
			// and sortColumn "name", "name" gives "false" and "name", and an empty value gives
			// "false" and "99".
			String sortOrder = getSessionAttribute(session, "sortOrder", "");
			Boolean sortIsDesc = sortOrder.startsWith("-");
			String sortColumn = sortIsDesc ? sortOrder.substring(1) : sortOrder;
			tokens.put("sortIsDesc", sortIsDesc.toString());
			tokens.put("sortColumn", (sortColumn.length() == 0) ? "99" : sortColumn);
			
			// Each message below is formatted for the request locale. If formatting fails, the
			// error is only traced and the message's current id and text are still used.
			SlmMessage msgErrorMqt = new SlmMessage("CODIF8264E", new Object[0]);
			try {
				msgErrorMqt.format(locale);
			} catch (CmnException e) {
				tracer.jerror("render", e);
			}
			tokens.put(KEY_REFRESHING_MQT_TABLE_CODE, msgErrorMqt.getTMSID());
			tokens.put(KEY_REFRESHING_MQT_TABLE_TEXT, escapeSpecialChars(msgErrorMqt.getText()));
			
			String quickFilter = getSessionAttribute(session, "quickFilter", "");
			tokens.put("quickFilter", quickFilter);
			// Builds an object literal with unquoted keys and URL-encoded values. URLEncoder
			// writes spaces as "+", which is replaced with "%20", so a filter name mapped to "a b"
			// becomes {name:"a%20b"}. An absent map gives "{}".
			StringBuffer buf = new StringBuffer();
			buf.append("{");
			// Unchecked cast: a session attribute of another type throws ClassCastException, which
			// reaches the outer catch.
			Map<String, String> treeTableFilterCriteria = (Map<String, String>)session.getAttribute("treeTableFilters");
			if (treeTableFilterCriteria != null) {
				boolean first = true;
				for (Map.Entry<String, String> entry : treeTableFilterCriteria.entrySet()) {
					if (!first)
						buf.append(",");
					first = false;
					buf.append(entry.getKey());
					buf.append(":\"");
					buf.append(URLEncoder.encode(entry.getValue(), "UTF-8").replaceAll("\\+", "%20"));
					buf.append("\"");
				}
			}
			buf.append("}");
			tokens.put("treeTableFilters", buf.toString());
			SlmMessage msg = new SlmMessage("CODUI4028W", new Object[0]);
			try {
				msg.format(locale);
			} catch (CmnException e) {
				tracer.jerror("render", e);
			}
			tokens.put(KEY_WARNING_DATA_CHANGED_MSG_CODE, msg.getTMSID());
			tokens.put(KEY_WARNING_DATA_CHANGED_MSG_TEXT, escapeSpecialChars(msg.getText()));		
            
			SlmMessage msgActionConfirmed = new SlmMessage("CODUI0076I", new Object[0]);
			try {
				msgActionConfirmed.format(locale);
			} catch (CmnException e) {
				tracer.jerror("render", e);
			}
			tokens.put(KEY_INFO_MESSAGE_COMPLETE_CODE, msgActionConfirmed.getTMSID());
			tokens.put(KEY_INFO_MESSAGE_COMPLETE_TEXT, escapeSpecialChars(msgActionConfirmed.getText()));
			
			SlmMessage msgConsoleCouldNotConnect = new SlmMessage("CODDB3013E", new Object[0]);
			try {
				msgConsoleCouldNotConnect.format(locale);
			} catch (CmnException e) {
				tracer.jerror("render", e);
			}
			tokens.put(KEY_CONSOLE_COULD_NOT_CONNECT_CODE, msgConsoleCouldNotConnect.getTMSID());
			tokens.put(KEY_CONSOLE_COULD_NOT_CONNECT_TEXT, escapeSpecialChars(msgConsoleCouldNotConnect.getText()));
			
			SlmMessage msgActionSuccessful = new SlmMessage("CODUI0040I", new Object[0]);
			try {
				msgActionSuccessful.format(locale);
			} catch (CmnException e) {
				tracer.jerror("render", e);
			}
			tokens.put(KEY_ACTION_SUCCESSFUL_CODE, msgActionSuccessful.getTMSID());
			tokens.put(KEY_ACTION_SUCCESSFUL_TEXT, escapeSpecialChars(msgActionSuccessful.getText()));
			
			// Bundle keys are added after every other token, so a bundle key that matches an
			// earlier token name overwrites it.
			Enumeration<String> bundleKeys = bundle.getKeys();
			while (bundleKeys.hasMoreElements()) {
				String bundleKey = bundleKeys.nextElement();
				// Single quotes are turned into &#39; so bundle text can sit inside single-quoted
				// strings in the template.
				tokens.put(bundleKey, bundle.getString(bundleKey).replace("'", "&#39;"));
			}

			// The template is read from disk through the container's real path for the page's
			// htmlPath.
			String fileName = getServletContext().getRealPath(page.getHtmlPath());
			
			//the session id must not end up in the trace
			Map<String, String> loggedTokens = new HashMap<String, String>(tokens);
			loggedTokens.remove("sessionId");
			tracer.jtrace("render", "Creating file template from " + fileName + ". Token map: " + loggedTokens);
			
			try {
				// These tokens read bundle labels out of the token map, so they must be computed
				// after the bundle loop. A ServiceException here keeps the empty defaults and adds
				// an initial message.
				tokens.put("ReportGroupsPart", 
						SoftwareInventoryPanelBean.getSelectReportGroupToken(tokens.get("reportGroup"), 
								tokens.get("PanelSoftwareInventory.LabelReportGroup.VALUE")));
			    
			    tokens.put("TriggerCalculationsPerReportGroupLink",
			    		SoftwareInventoryPanelBean.getTriggerAggregationLinkToken(tokens
			    				.get("PanelSoftwareInventory.LabelTriggerCalculationsPerReportGroup.VALUE"), tokens 
			    				.get("PanelSoftwareInventory.LabelTriggerCalculations.VALUE")));

			    tokens.put("AggregationPerReportTriggeredLabel",
			    		SoftwareInventoryPanelBean.getTriggerAggregationLabelToken(tokens 
			    				.get("PanelSoftwareInventory.LabelCalculationsPerReportGroupAreTriggered.VALUE"), 
			    								tokens.get("PanelSoftwareInventory.LabelCalculationsAreTriggered.VALUE")));

			    tokens.put("TriggerAutoBundlingPerReportGroupLink",
			    		SoftwareInventoryPanelBean.getTriggerAutoBundlingLinkToken(tokens
				    	.get("PanelSoftwareInventory.LabelTriggerAutoBundlingPerReportGroup.VALUE"),
				    	tokens.get("PanelSoftwareInventory.LabelTriggerAutoBundling.VALUE")));

				tokens.put("AutoBundlingPerReportTriggeredLabel",
						SoftwareInventoryPanelBean.getTriggerAutoBundlingLabelToken(tokens
							.get("PanelSoftwareInventory.LabelAutoBundlingPerReportGroupIsTriggered.VALUE"),
							tokens.get("PanelSoftwareInventory.LabelAutoBundlingIsTriggered.VALUE")));

			} catch (ServiceException e) {
				tracer.jerror("doGet", e);

				msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
				try {
					msg.format(locale);
				} catch (CmnException e1) {
					tracer.jerror("doGet", e1);
				}
				tokens.put("initialMessages", addMessage(tokens.get("initialMessages"), escapeSpecialChars(msg.getTMSID() + "|" + msg.getText())));
				tokens.put("fetchSwinvData", "false");
			}
			// The content type, including its UTF-8 charset, is set before getWriter() so that the
			// writer encodes with it.
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().print(new TemplateFile(fileName).replaceTokens(tokens));
		} catch (Throwable e) {
			tracer.jerror("render", e);
			SlmMessage msg = new SlmMessage("CODUI7003E", new Object[0]);
			try {	
				msg.format(request.getLocale());
			} catch (CmnException e1) {
				tracer.jerror("doGet", e1);
			}
			String msgText = msg.getTMSID() + "|" + msg.getText();
			response.sendError(500, msgText);
		}
		tracer.exit("doGet");
	}
	
	/**
	 * Joins with "|" unless the existing string is null or empty. addMessage("", "A|x") gives
	 * "A|x"; addMessage("A|x", "B|y") gives "A|x|B|y"; addMessage("A|x", "") gives "A|x|".
	 */
	private String addMessage(String messages, String newMessage) {
		return messages != null && !messages.equals("") ? messages + "|" + newMessage : newMessage;
	}
	
	/**
	 * For example, say "hi" becomes say &#34;hi&#34;. A null argument throws NullPointerException.
	 */
	protected static String escapeSpecialChars(String initialMessages) {
		// Only double quotes are escaped, as &#34;.
		return initialMessages.replace("\"", "&#34;");
	}
	
	/**
	 * Returns the default only when the attribute is absent. A present non-String value throws
	 * ClassCastException.
	 */
	private static String getSessionAttribute(HttpSession session, String parameter, String defaultValue) {
		return session.getAttribute(parameter) == null ? defaultValue : (String)session.getAttribute(parameter);
	}
		
	/**
	 * Keeps a non-empty start date within [first not signed report date, today], both as GMT
	 * yyyy-MM-dd strings, and uses the first not signed date when the input is empty. Each
	 * adjustment appends an {id, text} warning to messages. The report service can throw
	 * ServiceException.
	 */
	public static String setOrCheckStartDate(String startDate, long reportGroupId, List<String[]> messages, Locale locale) throws ServiceException {
		tracer.entry("setOrCheckStartDate");
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		formatter.setCalendar(gmtCal);
			
		// Today's date is taken from TimeManager as a GMT calendar with its hours trimmed, then
		// formatted, so it compares as a plain day.
		Calendar currentDate = TimeManager.getGmtCalendar();
		DateUtil.trimHours(currentDate);
		String currentDateString = formatter.format(currentDate.getTime());

		Date firstNotSignedDate = ServiceFactory.getReportService().getFirstNotSignedDate(1L, reportGroupId);
		String firstNotSignedDateString = formatter.format(firstNotSignedDate);
		
		// This second formatter parses with the default-zone calendar. It only builds the Date
		// arguments shown in warning messages, while comparisons stay on the GMT strings.
		DateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar localCal = Calendar.getInstance(); 
		localFormatter.setCalendar(localCal);
		
		if (startDate.length() > 0) { 
			// String comparison works because both values are fixed-width yyyy-MM-dd, most
			// significant field first, so lexical order equals date order.
			if (startDate.compareTo(firstNotSignedDateString) < 0) {
				tracer.jlog("setOrCheckStartDate", String.format("Start date %s before first not signed report date %s", startDate,
																	firstNotSignedDateString));
				Date objectStartDate = null, firstNotSignedDateLocal = null;
				// If parsing fails, the error is traced and the null Date is still passed into the
				// message.
				try {
					objectStartDate = localFormatter.parse(startDate);
					firstNotSignedDateLocal = localFormatter.parse(firstNotSignedDateString);
				} catch (ParseException e) {
					tracer.jerror("setOrCheckEndDate", e);
				}
				SlmMessage msg = new SlmMessage("CODUI4030W", new Object[] {objectStartDate, firstNotSignedDateLocal});
				messages.add(prepareMessage(msg, locale));
				
				startDate = firstNotSignedDateString;
			}
			
			// This runs after the lower clamp, so when the first not signed date is later than
			// today, the start first moves up to that date and then down to today.
			if (startDate.compareTo(currentDateString) > 0) {
				tracer.jlog("setOrCheckStartDate", String.format("Start date %s after current date %s", startDate,
																	currentDateString));
				Date objectStartDate = null, objectCurrentDate = null;
				try {
					objectStartDate = localFormatter.parse(startDate);
					objectCurrentDate = localFormatter.parse(currentDateString);
				} catch (ParseException e) {
					tracer.jerror("setOrCheckStartDate", e);
				}
				SlmMessage msg = new SlmMessage("CODUI4031W", new Object[] {objectStartDate, objectCurrentDate});
				messages.add(prepareMessage(msg, locale));
				
				startDate = currentDateString;
			} 	
		}
				
		if (startDate.length() == 0) {
			startDate = firstNotSignedDateString;
		}
		tracer.exit("setOrCheckStartDate");
		return startDate;
	}
	
	/**
	 * Produces the end date for the page. An empty input gets a default, then the value is capped
	 * at today and raised to startDate if it falls below. Each cap or raise adds a warning to
	 * messages. startDate is expected to be in yyyy-MM-dd form already, as setOrCheckStartDate
	 * returns.
	 */
	public static String setOrCheckEndDate(String endDate, String startDate, String viewType, long reportGroupId, List<String[]> messages, Locale locale) throws ServiceException {
		tracer.entry("setOrCheckEndDate");
		
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT")); 
		formatter.setCalendar(gmtCal);
			
		Calendar currentDate = TimeManager.getGmtCalendar();
		DateUtil.trimHours(currentDate);
		String currentDateString = formatter.format(currentDate.getTime());

		DateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar localCal = Calendar.getInstance(); 
		localFormatter.setCalendar(localCal);
		
		// The default end date is today for ALL_PRODUCTS. Other views use the latest aggregated
		// day, taken per report group when the new aggregation approach is enabled and globally
		// otherwise. It is never earlier than startDate, and raising it here adds no warning.
		if (endDate.length() == 0) {
			Calendar newEndDate = TimeManager.getGmtCalendar();
			if (viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS.name())) {
				DateUtil.trimHours(newEndDate);
			} else if (SlmSystem.getInstance().isNewAggregationApproachEnabled()){
				newEndDate.setTime(ServiceFactory.getReportService().getLatestAggregatedDay(reportGroupId));
			} else {
				newEndDate.setTime(ServiceFactory.getReportService().getLatestAggregatedDay());
			}
			endDate = formatter.format(newEndDate.getTime());
			if (startDate.compareTo(endDate) > 0) {
				endDate = startDate;
			}
		}

		// Because this cap runs before the start comparison, a start date later than today makes
		// the end first drop to today and then be set back to the start date, with both warnings
		// added.
		if (endDate.compareTo(currentDateString) > 0) {
			tracer.jlog("setOrCheckEndDate", String.format("End date %s after current date %s", endDate,
					currentDateString));
			Date objectEndDate = null, objectCurrentDate = null;
			try {
				objectEndDate = localFormatter.parse(endDate);
				objectCurrentDate = localFormatter.parse(currentDateString);
			} catch (ParseException e) {
				tracer.jerror("setOrCheckEndDate", e);
			}
			SlmMessage msg = new SlmMessage("CODUI4031W", new Object[] {objectEndDate, objectCurrentDate});
			messages.add(prepareMessage(msg, locale));
			
			endDate = currentDateString;
		}
		
		if (startDate.compareTo(endDate) > 0) {
			tracer.jlog("setOrCheckEndDate", String.format("Start date %s after end date %s", startDate, endDate));
			Date objectStartDate = null, objectEndDate = null;
			try {
				objectStartDate = localFormatter.parse(startDate);
				objectEndDate = localFormatter.parse(endDate);
			} catch (ParseException e) {
				tracer.jerror("setOrCheckStartDate", e);
			}
			SlmMessage msg = new SlmMessage("CODUI4029W", new Object[] {objectStartDate, objectEndDate});
			messages.add(prepareMessage(msg, locale));
			
			endDate = startDate;
		}
		
		tracer.exit("setOrCheckEndDate");
		return endDate;
	}
	
	
	/**
	 * Formats the message for the locale and returns {id, text}. A format failure is only traced,
	 * and whatever id and text the message then holds are returned.
	 */
	protected static String[] prepareMessage(SlmMessage msg, Locale locale) {	
		try {
			msg.format(locale);
		} catch (CmnException e) {	
			tracer.jerror("prepareMessage", e);
		}
		
		String msgArray[] = {msg.getTMSID(), msg.getText()};
		return msgArray;
	}
	
	/**
	 * Returns null when the server service reports nothing. Otherwise it returns the bean's
	 * message id with its text localized through InlineMessageHelper. A ServiceException is traced
	 * and rethrown to the caller.
	 */
	private static String[] checkAggregationAbnormalities(Locale locale) throws ServiceException {
	    IServerService serverService = ServiceFactory.getServerService();
	    try {
			SlmMessageBean bean = serverService.checkAggregationAbnormalities();
			if (bean == null) {
				return null;
			}
			
			TaskInformation msg = InlineMessageHelper.createTaskInformation(bean.getMessageId(), bean.getMsgParams(), locale);
			return new String[] {bean.getMessageId(), msg.getMessage()};
		} catch (ServiceException e) {
			tracer.jerror("checkAggregationAbnormalities", e);
			throw e;
		}
	}
	
	/**
	 * Returns a CODUI0075I entry only while the inventory computing task is processing, and null
	 * otherwise.
	 */
	private static String[] checkPeriodicalTasks(Locale locale) {
	    if (ServiceFactory.getServerService().isInventoryComputingTaskProcessing()) {
			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI0075I", null, locale);	
	    	return new String[] {"CODUI0075I", ti.getMessage()};
	    }
	    
	    return null;
	}
	
	/**
	 * Both checks run left to right while the array is built, so an exception from the aggregation
	 * check stops the task check from running at all. Null results are dropped, leaving zero, one
	 * or two {id, text} entries.
	 */
	public static List<String[]> getInitialMessages(Locale locale) throws ServiceException {
		tracer.entry("getInitialMessages");
		List<String[]> msgsList = new ArrayList<String[]>();
		
		for (String[] msg : new String[][] {checkAggregationAbnormalities(locale), checkPeriodicalTasks(locale) }) {
			if (msg != null) {
				msgsList.add(msg);
			}
		}
		
		tracer.exit("getInitialMessages");
		return msgsList;		
	}
	
	/**
	 * Each accepted entry adds "id|text|", so [["A","x"],["B","y"]] gives "A|x|B|y|". Null
	 * entries, arrays that do not have exactly two elements, and entries with an empty id are
	 * skipped. An empty list gives "".
	 */
	protected static String messagesListToString(List<String[]> msgsList) {
		String messages = "";
		for (String[] msg : msgsList) {
			if (msg != null && msg.length == 2 && !msg[0].equals("")) {
				messages = messages + msg[0] + "|" + msg[1] + "|"; 
			}
		}
		return messages;
	}

    private boolean isTAD4D () throws ServiceException {
		// There is no locking: until the field is set, concurrent first requests may each call the
		// server service, and each stores the same kind of answer.
		if (isTAD4D == null) {
			isTAD4D = ServiceFactory.getServerService().isHSId(1L);
		}
		return isTAD4D;
	}
}

/*
 * Handles the POST actions of a software inventory web panel. Each request names its action in the
 * target parameter. doPost extends the session TTL, runs the forgery check and then routes to one
 * handler. Some handlers change inventory data through the product service (bundle, approve,
 * exclude, include, reassign, share) and then refresh the MQT when the view type calls for it.
 * Others only keep view state in the HTTP session under the parameter-name constants, or read and
 * write user preferences and report group settings. Errors reach the client as sendError text made
 * of a "|" followed by rendered messages.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IUserPreferenceService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.CrossSiteRequestForgeryFilter;
import com.ibm.license.mgmt.ui.util.CrossSiteScriptingFilter;
import com.ibm.license.mgmt.ui.util.JsonFormatter;
import com.ibm.license.mgmt.ui.util.WebUiFilterHelper;
import com.ibm.license.mgmt.util.ValidationUtil;
import com.ibm.mdr.SoftwareInventoryAppSessionUtil;
import com.ibm.ui.framework.IllegalUserDataException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Embedded copyright mark.
	 */
	static final String COPYRIGHT =

			"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * Shared by all requests; every handler brackets its work with entry and exit calls under its
	 * own method name.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ActionServlet.class);

	/**
	 * Pattern used to turn the last data modification date into the string returned in the "date"
	 * field of the getLastUpdate JSON. It includes milliseconds, and it is applied with the US
	 * locale.
	 */
	public static final String SOFTWARE_INVENTORY_UI_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String SOFTWARE_INVENTORY_CSV_DATE_FORMAT = "yyyy-MM-dd";

	private static final String MODE_INSTANCE = "instance";

	private static final String MODE_RELEASE = "release";

	/**
	 * Values of the target request parameter. doPost compares them with equalsIgnoreCase, so
	 * "Approve" and "APPROVE" both reach approve.
	 */
	private static final String TARGET_BUNDLE = "bundle";

	private static final String TARGET_APPROVE_DEFAULT = "approve";

	private static final String TARGET_APPROVE_RELEASES = "approveRelease";

	private static final String TARGET_EXCLUDE = "exclude";

	private static final String TARGET_REASSIGN = "reassign";

	private static final String TARGET_INCLUDE = "include";

	private static final String TARGET_SHARE = "share";

	private static final String TARGET_GET_COLUMN_VISIBILITY = "getColumnVisibility";

	private static final String TARGET_SET_COLUMN_VISIBILITY = "setColumnVisibility";

	private static final String TARGET_SET_CONFIDENCE_FILTER = "setConfidenceFilter";

	private static final String TARGET_SET_SORT_ORDER = "setSortOrder";

	private static final String TARGET_SET_QUICK_FILTER = "setQuickFilter";

	private static final String TARGET_REFRESH_MQT = "refresh";

	private static final String TARGET_SAVE_VIEW_CRITERIA = "saveViewCriteria";

	private static final String TARGET_GET_LAST_UPDATE = "getLastUpdate";

	private static final String TARGET_ARE_STARTUP_MESSAGES_ENABLED = "areStartupMessagesEnabled";

	private static final String TARGET_DISABLE_STARTUP_MESSAGES = "disableStartupMessages";

	private static final String TARGET_SET_AGGREGATION_PER_REPORT_GROUP = "aggregateReportGroup";

	private static final String TARGET_SET_AUTO_BUNDLING_PER_REPORT_GROUP = "autoBundleReportGroup";

	/**
	 * Request parameters names
	 */
	private static final String REQUEST_PARAM_TARGET = "target";

	private static final String REQUEST_PARAM_MODE = "mode";

	public static final String REQUEST_PARAM_VIEW_TYPE = "viewType";

	public static final String REQUEST_PARAM_REPORT_GROUP = "reportGroup";

	public static final String REQUEST_PARAM_AGGREGATION_ENABLED = "aggregationEnabled";

	private static final String REQUEST_PARAM_DEFAULT_VISIBILITY = "defaultVisibility";

	private static final String REQUEST_PARAM_COLUMN_VISIBILITY = "columnVisibility";

	private static final String REQUEST_PARAM_COLUMN_FILTER_MAPPING = "columnFilterMapping";

	/**
	 * These names serve two roles. setConfidenceFilter reads request parameters under them and
	 * stores the values in the session under the same names, so other readers of the session look
	 * them up by these keys.
	 */
	public static final String REQUEST_PARAM_CONFIDENCE_FILTER_MIN = "confFilterMin";

	public static final String REQUEST_PARAM_CONFIDENCE_FILTER_MAX = "confFilterMax";

	/**
	 * Used both as the request parameter read by setSortOrder and as the session attribute key it
	 * writes.
	 */
	public static final String REQUEST_PARAM_SORT_ORDER = "sortOrder";

	public static final String REQUEST_PARAM_QUICK_FILTER = "quickFilter";

	/**
	 * Within this class these three names appear only as session keys: saveViewCriteria reads the
	 * request parameters startDate, endDate and hideFree, and stores only the checked dates under
	 * these names.
	 */
	public static final String REQUEST_PARAM_START_DATE = "savedStartDate";

	public static final String REQUEST_PARAM_END_DATE = "savedEndDate";

	public static final String REQUEST_PARAM_HIDE_FREE = "savedHideFree";

	/**
	 * Session key for the criteria that WebUiFilterHelper extracts from the request in
	 * setQuickFilter.
	 */
	public static final String REQUEST_PARAM_TREE_TABLE_FILTERS = "treeTableFilters";

	public static final String REQUEST_PARAM_AUTO_BUNDLING_ENABLED = "autoBundlingEnabled";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A null target skips every branch, and so does an unknown target after one log line. In
		// both cases no body or status is set here, and the container's default response goes
		// back.
		tracer.entry("doPost");
		String target = request.getParameter(ActionServlet.REQUEST_PARAM_TARGET);
		String mode = request.getParameter(ActionServlet.REQUEST_PARAM_MODE);
		try {

			// Update user session TTL
			SoftwareInventoryAppSessionUtil.updatePortletSessionTTL(request);

			// Run cross-site request forgery checks.
			CrossSiteRequestForgeryFilter.checkSessionId(request);

			if (null != target) {
				// Bundle needs a mode. "release" bundles the instances of whole releases,
				// "instance" bundles the listed instances, and a missing or other mode is only
				// logged.
				if (target.equalsIgnoreCase(TARGET_BUNDLE)) {
					if (mode != null) {
						if (mode.equalsIgnoreCase(MODE_RELEASE)) {
							bundleReleases(request, response);
						} else if (mode.equalsIgnoreCase(MODE_INSTANCE)) {
							bundle(request, response);
						} else if (mode.isEmpty()) {
							tracer.jlog("doPost", "Target table, invalid mode requested: empty");
						} else {
							tracer.jlog("doPost", "Target table, invalid mode requested: " + mode);
						}
					} else {
						tracer.jlog("doPost", "Target table, invalid mode requested: " + mode);
					}
				} else if (target.equalsIgnoreCase(TARGET_APPROVE_DEFAULT)) {
					approve(request, response);
				} else if (target.equalsIgnoreCase(TARGET_APPROVE_RELEASES)) {
					approveRelease(request, response);
				} else if (target.equalsIgnoreCase(TARGET_EXCLUDE)) {
					exclude(request, response);
				} else if (target.equalsIgnoreCase(TARGET_INCLUDE)) {
					include(request, response);
				} else if (target.equalsIgnoreCase(TARGET_REASSIGN)) {
					reassign(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SHARE)) {
					share(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_COLUMN_VISIBILITY)) {
					setColumnVisibility(request, response);
				} else if (target.equalsIgnoreCase(TARGET_GET_COLUMN_VISIBILITY)) {
					getColumnVisibility(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_CONFIDENCE_FILTER)) {
					setConfidenceFilter(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_SORT_ORDER)) {
					setSortOrder(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_QUICK_FILTER)) {
					setQuickFilter(request, response);
				} else if (target.equalsIgnoreCase(TARGET_REFRESH_MQT)) {
					refreshMQTIfDataChanged();
				} else if (target.equalsIgnoreCase(TARGET_SAVE_VIEW_CRITERIA)) {
					saveViewCriteria(request, response);
				} else if (target.equalsIgnoreCase(TARGET_GET_LAST_UPDATE)) {
					getLastDataModificationDate(request, response);
				} else if (target.equalsIgnoreCase(TARGET_ARE_STARTUP_MESSAGES_ENABLED)) {
					areStartupMessagesEnabled(request, response);
				} else if (target.equalsIgnoreCase(TARGET_DISABLE_STARTUP_MESSAGES)) {
					disableStartupMessages(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_AGGREGATION_PER_REPORT_GROUP)) {
					setAggregationPerReportGroup(request, response);
				} else if (target.equalsIgnoreCase(TARGET_SET_AUTO_BUNDLING_PER_REPORT_GROUP)) {
					setAutoBundlingPerReportGroup(request, response);
				} else {
					tracer.jlog("doPost", "Invalid target requested");
				}
			}

		} catch (ServiceException e) {
			tracer.jerror("doPost", e);
			SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
			List<String[]> msgsList = new ArrayList<String[]>();
			msgsList.add(HtmlRenderServlet.prepareMessage(msg, request.getLocale()));
			String msgText = "|" + HtmlRenderServlet.messagesListToString(msgsList);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);

		} catch (Throwable e) {
			tracer.jerror("doPost", e);
			SlmMessage msg = new SlmMessage("CODDB3013E", null);
			List<String[]> msgsList = new ArrayList<String[]>();
			msgsList.add(HtmlRenderServlet.prepareMessage(msg, request.getLocale()));
			String msgText = "|" + HtmlRenderServlet.messagesListToString(msgsList);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
		}

		tracer.exit("doPost");
	}

	/**
	 * Returns true for every view type except ALL_PRODUCTS and PVU_PRODUCTS. A missing viewType
	 * (null) therefore also means a refresh is needed. Example: "PVU_PRODUCTS" gives false, while
	 * "FOO" or null gives true.
	 */
	private boolean isSoftInvDataRefreshNeeded(HttpServletRequest request) {
		String viewType = request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE);
		return !((SoftwareInventoryViewType.ALL_PRODUCTS.name().equals(viewType)) || (SoftwareInventoryViewType.PVU_PRODUCTS.name().equals(viewType)));
	}

	/**
	 * Answers with a one-field JSON object {"date":"..."} holding the product service's last
	 * modification date, formatted with SOFTWARE_INVENTORY_UI_DATE_FORMAT.
	 */
	private void getLastDataModificationDate(HttpServletRequest request, HttpServletResponse response) throws IOException, ServiceException {
		tracer.entry("getLastDataModificationDate");

		response.setContentType("application/json");
		response.addHeader("Cache-Control", "no-cache");
		response.setCharacterEncoding("UTF-8");

		Date date = ServiceFactory.getProductService().getLastDataModificationDate();
		// A new formatter is made on every call, so no formatter state is shared between
		// concurrent requests.
		SimpleDateFormat formater = new SimpleDateFormat(SOFTWARE_INVENTORY_UI_DATE_FORMAT, Locale.US);

		String jsonResponse = "{\"date\":\"" + formater.format(date) + "\"}";
		response.setStatus(HttpServletResponse.SC_OK);
		response.getWriter().println(jsonResponse);

		tracer.exit("getLastDataModificationDate");
	}

	/**
	 * Returns the default only when the parameter is absent. A parameter sent as an empty string
	 * comes back as "", not as the default.
	 */
	private String getParameterValueFromRequest(HttpServletRequest request, String attributeName, String defaultValue) {
		return (request.getParameter(attributeName) == null ? defaultValue : request.getParameter(attributeName).toString());
	}

	/**
	 * Stores the chosen view type, report group and checked start and end dates in the session. It
	 * also writes the hide-free choice to server configuration. It then answers JSON with the
	 * final dates and any initial messages collected while checking them.
	 */
	private void saveViewCriteria(HttpServletRequest request, HttpServletResponse response) throws IOException, ServiceException {
		tracer.entry("saveViewCriteria");

		response.setContentType("application/json");
		response.addHeader("Cache-Control", "no-cache");
		response.setCharacterEncoding("UTF-8");

		HttpSession session = request.getSession();

		Locale locale = request.getLocale();

		String viewType = getParameterValueFromRequest(request, REQUEST_PARAM_VIEW_TYPE, "");
		session.setAttribute(REQUEST_PARAM_VIEW_TYPE, viewType);

		// The same list is passed to both date checks and then serialized into the response, so
		// any messages added along the way reach the client.
		List<String[]> initialMessages = HtmlRenderServlet.getInitialMessages(locale);

		/*
		 * Get report group
		 */
		String reportGroupId = null;
		try {
			// If the report group cannot be resolved, the system default report group is used
			// instead. The failure is still reported through handleActionError with actionFailed
			// false, which sends status 500.
			reportGroupId = new Long(ServletUtil.getReportGroupId(request)).toString();
		} catch (SlmException e) {
			tracer.jerror("saveViewCriteria", e);
			reportGroupId = new Long(SlmSystem.getInstance().getDefaultReportGroup()).toString();
			handleActionError(e, false, request, response);
		}
		session.setAttribute(REQUEST_PARAM_REPORT_GROUP, reportGroupId);

		// Get timespan values
		String startDate = getParameterValueFromRequest(request, "startDate", "");
		String endDate = getParameterValueFromRequest(request, "endDate", "");
		String hideFree = getParameterValueFromRequest(request, "hideFree", "");

		// The start date is checked first because the end date check takes the resulting start
		// date as input, along with the view type and report group.
		startDate = HtmlRenderServlet.setOrCheckStartDate(startDate, Long.valueOf(reportGroupId), initialMessages, locale);
		endDate = HtmlRenderServlet.setOrCheckEndDate(endDate, startDate, viewType, Long.valueOf(reportGroupId), initialMessages, locale);

		session.setAttribute(REQUEST_PARAM_START_DATE, startDate);
		session.setAttribute(REQUEST_PARAM_END_DATE, endDate);

		// Only a case-insensitive "true" stores "true"; a missing, empty or any other value stores
		// "false". This is a server configuration setting, not a session value.
		ServiceFactory.getServerService().setServerConf("excludeFreeComponentsOnMSI", ("true".equalsIgnoreCase(hideFree) ? "true" : "false"), true);

		// Only the message text passes through CrossSiteScriptingFilter.encode before being placed
		// in the JSON string.
		String initialMessagesString = CrossSiteScriptingFilter.encode(HtmlRenderServlet.messagesListToString(initialMessages));

		String jsonResponse = "{\"startDate\":\"" + startDate + "\"," + "\"endDate\":" + "\"" + endDate + "\"," + "\"initialMessages\":" + "\"" + initialMessagesString + "\"}";

		response.setStatus(HttpServletResponse.SC_OK);
		response.getWriter().println(jsonResponse);

		tracer.exit("saveViewCriteria");
	}

	/**
	 * Asks the product service whether the MQT needs a refresh and calls refreshMQT only on a yes.
	 * The start date comes from the report service's first not-signed date for 1L. Errors go up to
	 * the calling handler.
	 */
	private void refreshMQTIfDataChanged() throws ServiceException, SlmException {
		tracer.entry("refreshMQTIfDataChanged");

		IProductService service = ServiceFactory.getProductService();
		if (service.checkIfMQTNeedsRefresh()) {
			Date startDate = ServiceFactory.getReportService().getFirstNotSignedDate(1L);
			service.refreshMQT(startDate);
		}

		tracer.exit("refreshMQTIfDataChanged");
	}

	/**
	 * Returns the column visibility map of one view type as JSON. The first call in a session
	 * seeds it from the request. On that first call, defaultVisibility and columnFilterMapping
	 * must both be present, as comma-separated name:value pairs. Later calls ignore those
	 * parameters and return the stored map, including any changes made by setColumnVisibility.
	 */
	private void getColumnVisibility(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("getColumnVisibility");

		HttpSession session = request.getSession();

		String viewType = request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE);
		String defaultVisibilityAsString = request.getParameter(ActionServlet.REQUEST_PARAM_DEFAULT_VISIBILITY);
		@SuppressWarnings("unchecked")
		Map<String, String> columnVisibility = (Map<String, String>) session.getAttribute(ServletUtil.getColumnVisibilityAttributeName(viewType));
		if (columnVisibility == null) {
			Map<String, String> defaultVisibility = new HashMap<String, String>();
			for (String column : defaultVisibilityAsString.split(",")) {
				putEntryIntoMap(column, defaultVisibility);
			}
			// The new map is stored before it is returned. Later setColumnVisibility calls change
			// this same object in the session.
			session.setAttribute(ServletUtil.getColumnVisibilityAttributeName(viewType), defaultVisibility);
			columnVisibility = defaultVisibility;
			String columnFilterMappingAsString = request.getParameter(ActionServlet.REQUEST_PARAM_COLUMN_FILTER_MAPPING);
			Map<String, String> columnFilterMapping = new HashMap<String, String>();
			for (String column : columnFilterMappingAsString.split(",")) {
				putEntryIntoMap(column, columnFilterMapping);
			}

			// The filter mapping is stored only while seeding. Once a visibility map exists, a new
			// mapping sent on later calls is ignored.
			session.setAttribute(ServletUtil.getColumnFilterMappingAttributeName(viewType), columnFilterMapping);
		}

		String columnVisibilityInJson = JsonFormatter.toJson(columnVisibility);

		response.setStatus(HttpServletResponse.SC_OK);
		response.getWriter().println(columnVisibilityInJson);
		tracer.exit("getColumnVisibility");
	}

	/**
	 * Splits one "key:value" item at the colon and puts it into the map. An existing key is
	 * overwritten. Example: "size:false" puts size to "false". An item such as "a:b:c" stores only
	 * "b". An item with no colon throws ArrayIndexOutOfBoundsException.
	 */
	private void putEntryIntoMap(String keyValuePair, Map<String, String> map) {
		String[] entry = keyValuePair.split("[:]");
		map.put(entry[0], entry[1]);
	}

	/**
	 * Overwrites entries of the visibility map already in the session for the view type. It takes
	 * comma-separated name:value pairs from columnVisibility, and columns not listed keep their
	 * values. No setAttribute is needed because the stored map object itself is changed. No
	 * response body is written.
	 */
	private void setColumnVisibility(HttpServletRequest request, HttpServletResponse response) {
		tracer.entry("setColumnVisibility");

		String viewType = request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE);
		@SuppressWarnings("unchecked")
		Map<String, String> columnVisibilityMap = (Map<String, String>) request.getSession().getAttribute(ServletUtil.getColumnVisibilityAttributeName(viewType));
		if (columnVisibilityMap != null) {
			String columnVisibility = request.getParameter(ActionServlet.REQUEST_PARAM_COLUMN_VISIBILITY);
			for (String column : columnVisibility.split(",")) {
				putEntryIntoMap(column, columnVisibilityMap);
			}
		} else {
			// Reached when getColumnVisibility has not yet run for this view type in the session.
			// The update is dropped and the request still ends without an error.
			tracer.jlog("setColumnVisibility", "WARNING: Trying to set column visibility but nothing stored in session");
		}

		tracer.exit("setColumnVisibility");
	}

	private void setConfidenceFilter(HttpServletRequest request, HttpServletResponse response) {
		tracer.entry("setConfidenceFilter");

		HttpSession session = request.getSession();
		// The raw parameter strings are stored unparsed. An absent parameter passes null, which
		// HttpSession treats like removing the attribute.
		session.setAttribute(ActionServlet.REQUEST_PARAM_CONFIDENCE_FILTER_MIN, request.getParameter(ActionServlet.REQUEST_PARAM_CONFIDENCE_FILTER_MIN));
		session.setAttribute(ActionServlet.REQUEST_PARAM_CONFIDENCE_FILTER_MAX, request.getParameter(ActionServlet.REQUEST_PARAM_CONFIDENCE_FILTER_MAX));

		tracer.exit("setConfidenceFilter");
	}

	private void setSortOrder(HttpServletRequest request, HttpServletResponse response) {
		tracer.entry("setSortOrder");

		HttpSession session = request.getSession();
		session.setAttribute(ActionServlet.REQUEST_PARAM_SORT_ORDER, request.getParameter(ActionServlet.REQUEST_PARAM_SORT_ORDER));

		tracer.exit("setSortOrder");
	}

	private void setQuickFilter(HttpServletRequest request, HttpServletResponse response) {
		tracer.entry("setQuickFilter");

		HttpSession session = request.getSession();
		session.setAttribute(ActionServlet.REQUEST_PARAM_QUICK_FILTER, request.getParameter(ActionServlet.REQUEST_PARAM_QUICK_FILTER));
		// The extracted tree table filters are stored next to the quick filter text, so both
		// describe the same filtering state in the session.
		session.setAttribute(ActionServlet.REQUEST_PARAM_TREE_TABLE_FILTERS, WebUiFilterHelper.extractFilterCriteria(request));

		tracer.exit("setQuickFilter");
	}

	/**
	 * Adds one product instance to several bundles. productInventoryId is a single number,
	 * productIds is a comma list, and updateTime is a comma list of epoch milliseconds. Only the
	 * first timestamp is passed to the service. Parsing happens before the try, so malformed
	 * numbers go to doPost's generic 500.
	 */
	private void share(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("share");

		long prodInvId = Long.valueOf(request.getParameter("productInventoryId"));
		long[] productIds = parseProdInvIds(request.getParameter("productIds"));

		Timestamp[] updatedTimes = parseUpdatedTimes(request.getParameter("updateTime"));

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			// Once this returns, the data change is done. From here on, a failure only concerns
			// the MQT refresh, which is why the flag is cleared right after.
			ServiceFactory.getProductService().addInstanceToMultipleBundles(prodInvId, updatedTimes[0], productIds, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("share", e);
			handleActionError(e, actionFailed, request, response);
		} catch (SlmException e) {
			tracer.jerror("share", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("share");
	}

	/**
	 * Moves the listed instances to one bundle. The first character of productId is skipped before
	 * parsing: a value such as "x42" becomes bundle 42.
	 */
	private void reassign(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("reassign");

		long[] prodInvIds = parseProdInvIds(request.getParameter("productInventoryId"));
		long bundleId = Long.parseLong(request.getParameter("productId").substring(1));

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			ServiceFactory.getProductService().reassignInstances(bundleId, prodInvIds, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("reassign", e);
			handleActionError(e, actionFailed, request, response);
		} catch (SlmException e) {
			tracer.jerror("reassign", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("reassign");
	}

	/**
	 * Excludes the listed instances with the given reason and comment. The comment is checked for
	 * characters that are not allowed before any data changes.
	 */
	private void exclude(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("exclude");

		long[] prodInvIds = parseProdInvIds(request.getParameter("productInventoryId"));

		String comment = request.getParameter("comment");
		String reason = request.getParameter("reason");

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			if (ValidationUtil.containsNotAllowedCharacters(comment)) {
				throw new IllegalUserDataException(CommonMessages.getMessage("NotAllowedCharacters", request.getLocale()));
			}
			ServiceFactory.getProductService().excludeMultipleProducts(prodInvIds, reason, comment, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (IllegalUserDataException e) {
			tracer.jerror("exclude", e);
			ServiceException msg = new ServiceException(e.getMessage(), null);
			handleActionError(msg, actionFailed, request, response);
		} catch (ServiceException e) {
			tracer.jerror("exclude", e);
			handleActionError(e, actionFailed, request, response);
		} catch (SlmException e) {
			tracer.jerror("exclude", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("exclude");
	}

	private void include(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("include");

		long[] prodInvIds = parseProdInvIds(request.getParameter("productInventoryId"));

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			ServiceFactory.getProductService().includeMultipleProducts(prodInvIds, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("include", e);
			handleActionError(e, actionFailed, request, response);
		} catch (SlmException e) {
			tracer.jerror("include", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("include");
	}

	/**
	 * Approves default bundling for the listed instances, then refreshes the MQT when the view
	 * type needs it.
	 */
	private void approve(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("approve");

		long[] prodInvIds = parseProdInvIds(request.getParameter("productInventoryId"));

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			ServiceFactory.getProductService().approveDefaulBundling(prodInvIds, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;

			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("approve", e);
			handleActionError(e, actionFailed, request, response);

		} catch (SlmException e) {
			tracer.jerror("approve", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("approve");
	}

	/**
	 * Approves default bundling for whole releases, limited by the view type, the date range, the
	 * report group and the detail filters taken from the request.
	 */
	private void approveRelease(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("approveRelease");

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		// Parsed outside the try. A missing or unknown viewType throws past this method to
		// doPost's generic 500 handler.
		SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE));
		Date startDate = ServletUtil.getAndValidateStartDate(request);
		Date endDate = ServletUtil.getAndValidateEndDate(request);
		// Without both dates the method returns before any change. No error is sent, so the client
		// gets an empty default response.
		if ((startDate == null) || (endDate == null)) {
			tracer.log("Not enough parameters sent to servlet: startDate or endDate is null");
			tracer.exit("approveRelease");
			return;
		}
		SoftwareInventoryDetailsFilters filters = ServletUtil.formSoftwareInventoryDetailsFilters(request);

		long[] releaseIds = ServletUtil.getReleaseList(request);

		try {
			long reportGroupId = ServletUtil.getReportGroupId(request);
			ServiceFactory.getProductService().approveDefaultBundlingByReleases(releaseIds, 1L, reportGroupId, viewType, startDate, endDate, filters);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}
		} catch (ServiceException e) {
			tracer.jerror("approveRelease", e);
			handleActionError(e, actionFailed, request, response);

		} catch (SlmException e) {
			tracer.jerror("approveRelease", e);
			handleActionError(e, actionFailed, request, response);
		}
		tracer.exit("approveRelease");
	}

	/**
	 * Bundles, under productId, every non-simple instance found in the given releases. Instances
	 * are selected with the same view type, date range, report group and filters that the panel
	 * shows. Simple instances are left where they are.
	 */
	private void bundleReleases(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("bundleReleases");

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;
		long productId = Long.valueOf(request.getParameter("productId"));

		SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE));
		Date startDate = ServletUtil.getAndValidateStartDate(request);
		Date endDate = ServletUtil.getAndValidateEndDate(request);
		if ((startDate == null) || (endDate == null)) {
			tracer.log("Not enough parameters sent to servlet: startDate or endDate is null");
			tracer.exit("bundleReleases");
			return;
		}
		SoftwareInventoryDetailsFilters filters = ServletUtil.formSoftwareInventoryDetailsFilters(request);

		long[] releases = ServletUtil.getReleaseList(request);

		try {
			long reportGroupId = ServletUtil.getReportGroupId(request);

			List<SoftwareInventoryInstanceLevelPanelBean> instanceBeansAll = ServiceFactory.getProductService().getFilteredProductInstancesOfReleases(releases, viewType, startDate,
					endDate, reportGroupId, filters);

			// The list is copied into a long[] because reassignInstances takes a primitive array.
			// An empty list yields an empty array, which is still passed to the service.
			List<Long> complexInstancesList = new ArrayList<Long>();
			for (SoftwareInventoryInstanceLevelPanelBean b : instanceBeansAll) {
				if (!b.isSimple()) {
					complexInstancesList.add(Long.valueOf(b.getProdInvId().intValue()));
				}
			}

			long[] complexInstancesArray = new long[complexInstancesList.size()];
			int i = 0;
			for (Long id : complexInstancesList) {
				complexInstancesArray[i++] = id;
			}

			ServiceFactory.getProductService().reassignInstances(productId, complexInstancesArray, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			// The refresh test here skips only ALL_PRODUCTS. A PVU_PRODUCTS view still refreshes,
			// unlike isSoftInvDataRefreshNeeded.
			if (!SoftwareInventoryViewType.ALL_PRODUCTS.name().equals(request.getParameter(ActionServlet.REQUEST_PARAM_VIEW_TYPE))) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("bundle", e);
			handleActionError(e, actionFailed, request, response);

		} catch (SlmException e) {
			tracer.jerror("bundle", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("bundleReleases");

	}

	/**
	 * Reassigns the listed instances to productId. The whole value is parsed, unlike reassign,
	 * which skips its first character.
	 */
	private void bundle(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("bundle");

		long productId = Long.valueOf(request.getParameter("productId"));
		long[] prodInvIds = parseProdInvIds(request.getParameter("productInventoryId"));

		/*
		 * If below call goes to service successfully the action will be done - in opposite case it will not - so setting action failed to true to distinguish some failures in data rendering
		 * which are not related to failed action
		 */
		boolean actionFailed = true;

		try {
			ServiceFactory.getProductService().reassignInstances(productId, prodInvIds, 1L);

			// We want to check if response couldn't be sent because of error in
			// data refresh, in this within the following try-catch SC_INTERNAL
			// error will be sent
			actionFailed = false;
			if (isSoftInvDataRefreshNeeded(request)) {
				refreshMQTIfDataChanged();
			}

		} catch (ServiceException e) {
			tracer.jerror("bundle", e);
			handleActionError(e, actionFailed, request, response);

		} catch (SlmException e) {
			tracer.jerror("bundle", e);
			handleActionError(e, actionFailed, request, response);
		}

		tracer.exit("bundle");
	}

	/**
	 * Tells the panel, as {"showMessage":"true|false"}, whether to show the startup message. The
	 * session attribute is set before the lookup, so only the first call in a session can answer
	 * true. Every later call answers false, whatever the preference says.
	 */
	private void areStartupMessagesEnabled(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("areStartupMessagesEnabled");

		HttpSession session = request.getSession();
		boolean showMessage = false;
		String messageAlreadyDisplayedAttr = "message.already.shown";

		if (session.getAttribute(messageAlreadyDisplayedAttr) == null) {
			session.setAttribute(messageAlreadyDisplayedAttr, "true");

			// Get users preferences
			IUserPreferenceService service = ServiceFactory.getUserPreferenceService();

			// Try to get user ID
			String userId = null;
			try {
				userId = SoftwareInventoryAppSessionUtil.getUserLogin(request);

				// No logged-in user means no preference to read, so the message stays hidden.
				if (userId == null) {
					showMessage = false;
				} else {

					String hideMsgPref = service.getUserPreference(userId, "hide_swinv_startup_message");

					// A missing preference shows the message. A stored "true" (any case) hides it.
					// Any other stored text parses as false, so the message is shown.
					if (hideMsgPref == null) {
						showMessage = true;
					} else {
						showMessage = !(Boolean.valueOf(hideMsgPref));
					}
				}
			} catch (ServiceException e) {
				tracer.jlog(
						"areStartupMessagesEnabled",
						"Failed to determine if first steps message should be shown on Software Inventory Panel. " + "Message will be hidden by default");
				tracer.jerror("areStartupMessagesEnabled", e);
			}
		}

		Map<String, String> ret = new HashMap<String, String>();
		ret.put("showMessage", Boolean.valueOf(showMessage).toString());

		String retJson = JsonFormatter.toJson(ret);

		response.setStatus(HttpServletResponse.SC_OK);
		response.getWriter().println(retJson);

		tracer.exit("areStartupMessagesEnabled");
	}

	/**
	 * Stores the hide preference as "true" for the current login. areStartupMessagesEnabled then
	 * answers false for this user in later sessions. A service failure is not caught here; doPost
	 * turns it into a 500.
	 */
	private void disableStartupMessages(HttpServletRequest request, HttpServletResponse response) throws IOException, ServiceException {
		tracer.entry("disableStartupMessages");

		// Get users preferences
		IUserPreferenceService service = ServiceFactory.getUserPreferenceService();

		// Try to get user ID
		String userId = null;

		userId = SoftwareInventoryAppSessionUtil.getUserLogin(request);

		service.setUserPreference(userId, "hide_swinv_startup_message", "true");

		tracer.exit("disableStartupMessages");
	}

	/**
	 * Saves the aggregation flag for the request's report group. An absent parameter counts as
	 * "true"; any value other than a case-insensitive "true" counts as false. A ServiceException
	 * is sent as 501 and an SlmException as 500. The status and informational message below are
	 * then still applied.
	 */
	private void setAggregationPerReportGroup(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("setAggregationPerReportGroup");
		try {
			Long reportGroupId = ServletUtil.getReportGroupId(request);
			Boolean aggregationEnabled = Boolean.valueOf(getParameterValueFromRequest(request, REQUEST_PARAM_AGGREGATION_ENABLED, "true"));
			ServiceFactory.getReportGroupService().setAggregateEnabledForReportGroup(reportGroupId, aggregationEnabled);
		} catch (ServiceException e) {
			tracer.jerror("setAggregationPerReportGroup", e);
			handleActionError(e, true, request, response);
		} catch (SlmException e) {
			tracer.jerror("setAggregationPerReportGroup", e);
			handleActionError(e, false, request, response);
		}
		response.setStatus(HttpServletResponse.SC_OK);
		// Picks at most one informational message. The service providers feature is checked first,
		// and the new aggregation approach only when it is off. With neither enabled, no message
		// is added.
		if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()) {
			addMessage(new SlmMessage("CODUI0077I", null), request, response);
		} else if (SlmSystem.getInstance().isNewAggregationApproachEnabled()) {
			addMessage(new SlmMessage("CODUI0079I", null), request, response);
		}
		tracer.exit("setAggregationPerReportGroup");
	}

	/**
	 * Same flow as setAggregationPerReportGroup, but for the scheduled auto-bundling flag. Here
	 * both feature checks lead to the same message code.
	 */
	private void setAutoBundlingPerReportGroup(HttpServletRequest request, HttpServletResponse response) throws IOException {
		tracer.entry("setAutoBundlingPerReportGroup");
		try {
			Long reportGroupId = ServletUtil.getReportGroupId(request);
			Boolean autoBundlingEnabled = Boolean.valueOf(getParameterValueFromRequest(request, REQUEST_PARAM_AUTO_BUNDLING_ENABLED, "true"));
			ServiceFactory.getReportGroupService().setAutoBundlingScheduledForReportGroup(reportGroupId, autoBundlingEnabled);
		} catch (ServiceException e) {
			tracer.jerror("setAutoBundlingPerReportGroup", e);
			handleActionError(e, true, request, response);
		} catch (SlmException e) {
			tracer.jerror("setAutoBundlingPerReportGroup", e);
			handleActionError(e, false, request, response);
		}
		response.setStatus(HttpServletResponse.SC_OK);
		if (SlmSystem.getInstance().isServiceProvidersFeatureEnabled()) {
			addMessage(new SlmMessage("CODUI0080I", null), request, response);
		} else if (SlmSystem.getInstance().isSchedulingFullAutoBundlingEnabled()) {
			addMessage(new SlmMessage("CODUI0080I", null), request, response);
		}

		tracer.exit("setAutoBundlingPerReportGroup");
	}

	/**
	 * Turns a comma list of epoch milliseconds into timestamps. Example: "1000,2500" gives two
	 * timestamps 1000 ms and 2500 ms after the epoch. An empty string splits to one empty item and
	 * throws NumberFormatException; a null parameter throws NullPointerException.
	 */
	private Timestamp[] parseUpdatedTimes(String parameter) {
		String[] items = parameter.split(",");
		Timestamp[] list = new Timestamp[items.length];
		int count = 0;
		for (String item : items) {
			list[count++] = new Timestamp(Long.valueOf(item));
		}

		return list;
	}

	/**
	 * Parses a comma list into IDs. Example: "5,7,9" gives {5, 7, 9}. Spaces are not trimmed, so
	 * "5, 7" throws NumberFormatException. There is no check for duplicates.
	 */
	private long[] parseProdInvIds(String parameter) {
		String[] items = parameter.split(",");
		long[] list = new long[items.length];
		int count = 0;
		for (String item : items) {
			list[count++] = Long.valueOf(item);
		}
		return list;
	}

	/**
	 * Sends the exception's message as error text: "|" followed by the rendered message list. The
	 * status tells the client what happened. 501 means the requested change was not made, and 500
	 * means it was made but the follow-up step failed.
	 */
	private void handleActionError(ServiceException e, boolean actionFailed, HttpServletRequest request, HttpServletResponse response) throws IOException {

		SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
		List<String[]> msgsList = new ArrayList<String[]>();
		msgsList.add(HtmlRenderServlet.prepareMessage(msg, request.getLocale()));
		String msgText = "|" + HtmlRenderServlet.messagesListToString(msgsList);
		if (actionFailed) {
			response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, msgText);
		} else {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
		}
	}

	/**
	 * Converts the SlmException with ServiceUtility so it can use the same reporting path and
	 * status rules as service errors.
	 */
	private void handleActionError(SlmException msg, boolean actionFailed, HttpServletRequest request, HttpServletResponse response) throws IOException {
		ServiceException e = ServiceUtility.convertSlmException(msg);
		handleActionError(e, actionFailed, request, response);
	}

	/**
	 * Sends an informational message in the same "|"-prefixed format as the errors, through
	 * sendError but with status 200, so the client can tell it from a failure.
	 */
	private void addMessage(SlmMessage msg, HttpServletRequest request, HttpServletResponse response) throws IOException {

		List<String[]> msgsList = new ArrayList<String[]>();
		msgsList.add(HtmlRenderServlet.prepareMessage(msg, request.getLocale()));
		String msgText = "|" + HtmlRenderServlet.messagesListToString(msgsList);

		response.sendError(HttpServletResponse.SC_OK, msgText);
	}

}

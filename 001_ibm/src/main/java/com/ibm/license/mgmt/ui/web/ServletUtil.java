/*
 * Static helpers for servlet handlers. They format messages into "|id|text" replies and read
 * software-inventory filters, release ids, start and end dates, and a report group id from request
 * parameters and session attributes. Apart from the tracer, no state is shared between calls.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IReportGroupService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.util.DateUtilities;
import com.ibm.license.mgmt.ui.util.WebUiFilterHelper;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ServletUtil {

    // Trace stuff
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ServletUtil.class);

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    public static final String FIELD_RELEASES = "releases";
    public static final String FIELD_END_DATE = "endDate";
    public static final String FIELD_START_DATE = "startDate";
    /**
     * Min confidence value.
     */
    public static final String FIELD_CONF_MIN = "confMin";
    /**
     * Max confidence value.
     */
    public static final String FIELD_CONF_MAX = "confMax";
    /**
     * Field for filter property. 
     */
    public static final String FIELD_VIEW_TYPE = "viewType";
    /**
     * Text to filter the confidence.
     */
    public static final String FIELD_FILTER_TEXT = "filterText";	
	
    /**
     * Method prepares the response text for the given message code
     * @param request
     * @param errorCode
     * @return
     */
    public static String prepareResponseText(HttpServletRequest request, String errorCode) {
    	// The code is wrapped in an SlmMessage with no parameters.
    	return prepareResponseText(request, new SlmMessage(errorCode, null));
    }

    /**
     * Method prepares response for 2 cases below:
     * - response from success event
     * - response from error event
     * @param request
     * @param msg
     * @return info message ("|infoCode|info msg..."
     *         or error msg ("|errCode|error msg..."
     */
    public static String prepareResponseText(HttpServletRequest request, SlmMessage msg) {
    	String msgText = null;
		try {
			// A formatting failure is only logged; the reply is still built from whatever the
			// message holds.
			msg.format(request.getLocale());
		} catch (CmnException e1) {
		    tracer.jerror("prepareResponseText", e1);
		}
    	// The result has the form "|<TMS id>|<text>", with a leading separator so the client can
    	// split it into fields.
    	StringBuffer msgBuf = new StringBuffer();
    	msgBuf.append("|");
    	msgBuf.append(msg.getTMSID());
    	msgBuf.append("|");
    	msgBuf.append(msg.getText());
    	msgText = msgBuf.toString();
		
		return msgText;
    }

    /**
     * Parses request to extract filter values.
     * 
     * @param request Request
     * @return Filter
     */
    public static SoftwareInventoryDetailsFilters formSoftwareInventoryDetailsFilters(final HttpServletRequest request) {
		tracer.entry("formSoftwareInventoryDetailsFilters");
		// A missing view type makes valueOf throw NullPointerException, and an unknown name makes
		// it throw IllegalArgumentException.
		SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(request.getParameter(ServletUtil.FIELD_VIEW_TYPE));
		
		// A missing bound defaults to 0 or 100; a non-numeric value throws NumberFormatException.
		int confMin = request.getParameter(ServletUtil.FIELD_CONF_MIN) == null ? 0 : Integer.parseInt(request.getParameter(ServletUtil.FIELD_CONF_MIN));
		int confMax = request.getParameter(ServletUtil.FIELD_CONF_MAX) == null ? 100 : Integer.parseInt(request.getParameter(ServletUtil.FIELD_CONF_MAX));
		
		SoftwareInventoryDetailsFilters filters = new SoftwareInventoryDetailsFilters();
		// getSession() creates a session if none exists.
		HttpSession session = request.getSession();
		
		// The all-products and PVU views take filter criteria from the request and order by
		// confidence; the other views use free text plus per-view column maps from the session and
		// order by name.
		if (viewType == SoftwareInventoryViewType.ALL_PRODUCTS || viewType == SoftwareInventoryViewType.PVU_PRODUCTS) {
			Map<String, String> filterCriteria = WebUiFilterHelper.extractFilterCriteria(request);			
			WebUiFilterHelper.populateFilters(filters, filterCriteria, true, SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE,
					confMin, confMax, request.getLocale());
		} else {		
			String filterText = request.getParameter(ServletUtil.FIELD_FILTER_TEXT);
			@SuppressWarnings("unchecked")
			Map<String, String> columnVisibility = (Map<String, String>) session.getAttribute(getColumnVisibilityAttributeName(viewType.name()));
			@SuppressWarnings("unchecked")
			Map<String, String> columnFilterMapping = (Map<String, String>) session.getAttribute(getColumnFilterMappingAttributeName(viewType.name()));
			WebUiFilterHelper.setFilters(filters, filterText, true, SoftwareInventoryDetailsFilters.OrderColumn.NAME,
					confMin, confMax, columnVisibility, columnFilterMapping, request.getLocale());
		}
		
		tracer.exit("formSoftwareInventoryDetailsFilters");
		return filters;
	}

    /**
     * Get the list of release ids for an HttpServletRequest.
     * Each release id is sent by the UI with a one-character prefix
     * in front of the numeric id.
     * @param request The request being processed
     * @return The list of release id
     */
    public static long[] getReleaseList(HttpServletRequest request) {
        String releaseList = request.getParameter(FIELD_RELEASES);
        long[] rels = parseReleaseList(releaseList);
        return rels;
    }

    /**
     * Turn a comma separated list of release ids into an array of
     * longs.
     * @param releaseList The string
     * @return An array of longs representing the release ids
     */
    private static long[] parseReleaseList(String releaseList) {
        // A missing parameter yields null, so callers must check before use.
        if (releaseList == null) {
            tracer.log("Null passed to parseReleaseList.");
            return null;
        }
        // "r12,s34" gives [12, 34]: the first character of each entry is dropped whatever it is.
        // An empty string splits to one empty entry, and substring(1) on it throws
        // StringIndexOutOfBoundsException.
        String[] relIds = releaseList.split(",");
        long[] releaseIds = new long[relIds.length];
        int i = 0;
        for (String s:relIds) {
            releaseIds[i++] = Long.valueOf(s.substring(1));
        }
        return releaseIds;
    }

	/**
     * Get the name of attribute storing information about
     * column visibility for specific tab.
     * 
     * @param viewType
     * @return Attribute name
     */
    public static String getColumnVisibilityAttributeName(String viewType) {
		// For example "ALL_PRODUCTS" gives "ALL_PRODUCTS_ColumnVisibility"; the session key used
		// in formSoftwareInventoryDetailsFilters is built the same way.
		return viewType + "_ColumnVisibility";
	}

    /**
     * Get the name of attribute storing information about
     * column filter mapping for specific tab.
     * 
     * @param viewType
     * @return Attribute name
     */
    public static String getColumnFilterMappingAttributeName(String viewType) {
		return viewType + "_ColumnFilterMapping"; 
	}

    /**
     * helper method to return the end date and handle exceptions
     * @param request the HttpServletRequest
     * @return the date
     */
    public static Date getAndValidateEndDate(HttpServletRequest request) {
        // Returns null when the endDate parameter is absent.
        return processDate(request, FIELD_END_DATE);
    }

    /**
     * helper method to return the start date and handle exceptions
     * @param request the HttpServletRequest
     * @return the date
     */
    public static Date getAndValidateStartDate(HttpServletRequest request) {
        return processDate(request, FIELD_START_DATE);
    }

    /**
     * helper method to return a date and handle exceptions
     * @param request the HttpServletRequest
     * @param field the field name to try to parse
     * @return the date
     */
    private static Date processDate(HttpServletRequest request, String field) {
        // A null request or field name gives null instead of an exception.
        if (null == request) {
            tracer.log("processDate: HttpServletRequest is null");
            return null;
        }
        if (null == field) {
            tracer.log("processDate: field is null");
            return null;
        }

        Date date;
        // An absent parameter gives null and is logged; otherwise the result is whatever
        // DateUtilities.parseDay returns.
        date = getDayParameter(request.getParameter(field));
        if (date == null) {
            tracer.log("Not enough parameters sent to servlet: " + field + " is null");
            return null;
        }
        return date;
    }

    /**
     * Returns the date as instance of class Date.
     *
     * @param param the day parameter value
     * @return a Day or <code>null</code> if the paramter was null
     */
    private static Date getDayParameter(String param) {
        if (param == null) {
            return null;
        } else {
            return DateUtilities.parseDay(param);
        }
    }

    /**
     * Returns the report group based on either the
     * request parameter or a session attribute
     * @param request
     * @return
     * @throws SlmException
     */
    public static long getReportGroupId(HttpServletRequest request) throws SlmException {

        // The id comes first from a non-blank reportGroup parameter, then from the reportGroup
        // session attribute via toString, and last from the system default.
        String reportGroupString = request.getParameter("reportGroup");
        long reportGroupLong;

        if (reportGroupString != null && !reportGroupString.trim().equals("")) {
            // The value is not trimmed before parsing, so " 5" or any non-numeric text throws
            // NumberFormatException.
            reportGroupLong = Long.parseLong(reportGroupString);
        } else {
            reportGroupLong = (request.getSession().getAttribute("reportGroup") == null) ?
                    SlmSystem.getInstance().getDefaultReportGroup() :
                    Long.parseLong(request.getSession().getAttribute("reportGroup").toString());
        }

        IReportGroupService reportGroupService = ServiceFactory.getReportGroupService();
        try {
            // An id that does not exist raises SlmException CODIF8266E. If the check itself fails
            // with ServiceException, that is logged and the id is returned unverified.
            if (!reportGroupService.reportGroupExists(reportGroupLong)) {
                throw new SlmException("CODIF8266E");
            }
        } catch (ServiceException e) {
            tracer.jerror("getReportGroupId", e);
        }
        return reportGroupLong;
    }
}

/*
 * Serves the JSON data of a software inventory details view. GET requests return rows of the
 * product, release and instance tree, and POST requests return tables of bundling, exclusion and
 * sharing options for chosen product instances or releases. Each handler sets the JSON response
 * headers, refreshes the session lifetime and checks the session identifier, then dispatches on
 * the "target" parameter and, for POST, also on "mode". The fetch methods read ids, dates, filters
 * and the report group from the request, call the product service, and pass the returned beans to
 * generateResponse, which formats them with the request's start, count and locale. Any exception
 * becomes an HTTP 500 response carrying localized message text.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AbstractJsonBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionForReleaseBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryInstanceLevelPanelBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.SoftwareInventoryProductLevelBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.util.CrossSiteRequestForgeryFilter;
import com.ibm.license.mgmt.ui.util.JsonFormatter;
import com.ibm.license.mgmt.ui.util.WebUiFilterHelper;
import com.ibm.mdr.SoftwareInventoryAppSessionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet for processing requests for Software Inventory Details Portlet's JSON data source.
 */
public class JsonRenderServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved."; //$NON-NLS-1$
    /**
     * Shared by all requests and threads; each method brackets its work with entry and exit calls
     * on it and logs rejected parameters through it.
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(JsonRenderServlet.class);

    /**
     * Values of the "target" parameter, compared case-insensitively. Only "tree" is handled by
     * doGet, which also accepts the literal "empty"; the others are handled by doPost.
     */
    private static final String TARGET_TREE = "tree";
    private static final String TARGET_TABLE = "table";
    private static final String TARGET_EXCLUDE = "exclude";
    /**
     * Values of the "mode" parameter, which is read only for the "table" and "exclude" targets.
     */
    private static final String MODE_INSTANCE = "instance";
    private static final String MODE_RELEASE = "release";
    private static final String TARGET_TABLE_INSTANCES = "tableInstances";
    private static final String TARGET_SHARED = "share";

    private static final String REQUEST_PARAM_TARGET = "target";
    private static final String REQUEST_PARAM_MODE = "mode";

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        tracer.entry("doGet"); //$NON-NLS-1$
        String target = request.getParameter(REQUEST_PARAM_TARGET);
        String jsonResponse = ""; //$NON-NLS-1$
        // Headers are set before the try block, so they are already in place when an error path
        // calls sendError.
        response.setContentType("application/json");
        response.addHeader("Cache-Control", "no-cache");
        response.setCharacterEncoding("UTF-8");
        try {
            // The session lifetime refresh and the session identifier check run before any
            // parameter is read, and anything either one throws reaches the catch blocks below.
            SoftwareInventoryAppSessionUtil.updatePortletSessionTTL(request);
            CrossSiteRequestForgeryFilter.checkSessionId(request);
            // A missing or unrecognised target leaves jsonResponse empty, so the client gets a
            // blank line with the default status rather than an error.
            if (null != target) {
                if (target.equalsIgnoreCase(TARGET_TREE)) {
                    // The tree target also serves paging: the start and count parameters are read
                    // inside fetchJsonSoftwareInventory.
                    jsonResponse = fetchJsonSoftwareInventory(request);
                } else if (target.equalsIgnoreCase("empty")) {
                    //prepare empty response 
                    jsonResponse = generateResponse(request, new SoftwareInventoryProductLevelBean[0], 0, false);
                }
            }
            // Writing happens inside the try block, so a failure while formatting never leaves a
            // partial JSON body before the error is sent.
            response.getWriter().println(jsonResponse);
        } catch (ServiceException e) {
            tracer.jerror("doGet", e); //$NON-NLS-1$
            // A ServiceException carries its own message code and parameters, which are turned
            // into localized text for the error body.
            SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        } catch (Throwable e) {
            tracer.jerror("doGet", e); //$NON-NLS-1$
            // Every other failure, including bad numeric parameters and unchecked exceptions, is
            // reported under one generic message code with no parameters.
            SlmMessage msg = new SlmMessage("CODDB3013E", null);
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        }
        tracer.exit("doGet"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        tracer.entry("doPost"); //$NON-NLS-1$
        String target = request.getParameter(REQUEST_PARAM_TARGET);
        // Read up front for every POST but only consulted for the table and exclude targets.
        String mode = request.getParameter(REQUEST_PARAM_MODE);
        String jsonResponse = ""; //$NON-NLS-1$
        response.setContentType("application/json");
        response.addHeader("Cache-Control", "no-cache");
        response.setCharacterEncoding("UTF-8");
        try {
            SoftwareInventoryAppSessionUtil.updatePortletSessionTTL(request);
            CrossSiteRequestForgeryFilter.checkSessionId(request);
            if (null != target) {
                // For the table target, release mode computes bundling options for the filtered
                // instances of the selected releases, and instance mode computes them for an
                // explicit list of product inventory ids.
                if (target.equalsIgnoreCase(TARGET_TABLE)) {
                    if (null != mode) {
                        if (mode.equalsIgnoreCase(MODE_RELEASE)) {
                            jsonResponse = fetchJsonTargetBundlesOfReleases(request);
                        } else if (mode.equalsIgnoreCase(MODE_INSTANCE)) {
                            jsonResponse = fetchJsonTargetBundles(request);
                        } else {
                            // An unknown mode is only logged; the response stays an empty body
                            // with the default status, like an unknown target.
                            if (mode.isEmpty()) {
                                tracer.jlog("doPost", "Target table, invalid mode requested: empty"); //$NON-NLS-1$
                            } else {
                                tracer.jlog("doPost", "Target table, invalid mode requested: " + mode); //$NON-NLS-1$
                            }
                        }
                    } else {
                        // Here mode is null, so the logged text ends in "null".
                        tracer.jlog("doPost", "Target table, invalid mode requested: " + mode); //$NON-NLS-1$
                    }
                } else if (target.equalsIgnoreCase(TARGET_EXCLUDE)) {
                    if (null != mode) {
                        if (mode.equalsIgnoreCase(MODE_RELEASE)) {
                            jsonResponse = fetchJsonExcludedReleases(request);
                        } else if (mode.equalsIgnoreCase(MODE_INSTANCE)) {
                            jsonResponse = fetchJsonExcludedInstances(request);
                        } else {
                            if (mode.isEmpty()) {
                                tracer.jlog("doPost", "Target exclude/include, invalid mode requested: empty"); //$NON-NLS-1$
                            } else {
                                tracer.jlog("doPost", "Target exclude/include, invalid mode requested: " + mode); //$NON-NLS-1$
                            }
                        }
                    } else {
                        tracer.jlog("doPost", "Target exclude/include, invalid mode requested: " + mode); //$NON-NLS-1$
                    }
                } else if (target.equalsIgnoreCase(TARGET_TABLE_INSTANCES)) {
                    jsonResponse = fetchJsonTargetInstances(request);
                } else if (target.equalsIgnoreCase(TARGET_SHARED)) {
                    jsonResponse = fetchJsonSharedInstances(request);
                } else {
                    tracer.jlog("doPost", "Invalid target requested: " + target); //$NON-NLS-1$
                }
            }
            response.getWriter().println(jsonResponse);
        } catch (ServiceException e) {
            tracer.jerror("doPost", e); //$NON-NLS-1$
            SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        } catch (Throwable e) {
            tracer.jerror("doPost", e); //$NON-NLS-1$
            SlmMessage msg = new SlmMessage("CODDB3013E", null);
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        }
        tracer.exit("doPost"); //$NON-NLS-1$
    }

    /**
     * Reads exactly one id from productInventoryId; a missing or non-numeric value throws
     * NumberFormatException, which doPost reports under the generic message. All returned options
     * count as rows, and start and count are applied when the JSON is formatted.
     */
    private String fetchJsonSharedInstances(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonSharedInstances"); //$NON-NLS-1$
        String response = ""; //$NON-NLS-1$
        AbstractJsonBean[] items = null;
        IProductService service = ServiceFactory.getProductService();

        long reportGroupId = ServletUtil.getReportGroupId(request);
        long productInventoryId = Long.valueOf(request.getParameter("productInventoryId"));
        BundlingOptionBean[] sharingOptions = service.getSharingOptions(productInventoryId, 1L, reportGroupId);

        response = generateResponse(request, sharingOptions, sharingOptions.length, true);

        tracer.exit("fetchJsonSharedInstances"); //$NON-NLS-1$
        return response;
    }

    /**
     * Resolves the selected releases to their filtered instances first, then asks the service for
     * excluded targets of all those instance ids together under the current report group.
     */
    private String fetchJsonExcludedReleases(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonExcludedReleases"); //$NON-NLS-1$
        String response = "{}"; //$NON-NLS-1$

        List<SoftwareInventoryInstanceLevelPanelBean> filteredProductInstancesOfReleases = getFilteredProductInstancesOfReleases(request);
        long[] instances = makeInstanceIdArray(filteredProductInstancesOfReleases);

        // A null instance list from the service yields a null id array, and the client then
        // receives an empty JSON object instead of a table.
        if (null == instances) {
            tracer.jlog("fetchJsonExcludedReleases", "Failed to get filtered instances of releases."); //$NON-NLS-1$
            tracer.exit("fetchJsonExcludedReleases"); //$NON-NLS-1$
            return "{}"; //$NON-NLS-1$
        }

        long reportGroupId = ServletUtil.getReportGroupId(request);

        AbstractJsonBean[] items = ServiceFactory.getProductService().getAllExcludedTargets(instances, 1L, reportGroupId);
        // Passing true lets generateResponse apply the client's start and count to the complete
        // result array.
        response = generateResponse(request, items, items.length, true);
        tracer.exit("fetchJsonExcludedReleases"); //$NON-NLS-1$
        return response;
    }

    /**
     * Converts the panel beans into an array of their product inventory ids, keeping list order. A
     * null list gives null, and an empty list gives a zero-length array.
     */
    private long[] makeInstanceIdArray(List<SoftwareInventoryInstanceLevelPanelBean> filteredProductInstancesOfReleases) {
        tracer.entry("makeInstanceIdArray"); //$NON-NLS-1$
        if (null == filteredProductInstancesOfReleases) {
            tracer.jlog("makeInstanceIdArray", "filteredProductInstancesOfReleases list is null"); //$NON-NLS-1$
            return null;
        }
        long[] output = new long[filteredProductInstancesOfReleases.size()];
        int i = 0;
        for (SoftwareInventoryInstanceLevelPanelBean b : filteredProductInstancesOfReleases) {
            output[i++] = b.getProdInvId().intValue();
        }
        tracer.exit("makeInstanceIdArray"); //$NON-NLS-1$
        return output;
    }

    /**
     * Same as fetchJsonExcludedReleases but takes the instance ids directly from the
     * comma-separated productInventoryId parameter.
     */
    private String fetchJsonExcludedInstances(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonExcludedInstances"); //$NON-NLS-1$
        String response = ""; //$NON-NLS-1$
        AbstractJsonBean[] items = null;
        IProductService service = ServiceFactory.getProductService();

        long reportGroupId = ServletUtil.getReportGroupId(request);

        long[] array = extractProdInvIds(request);
        items = service.getAllExcludedTargets(array, 1L, reportGroupId);

        response = generateResponse(request, items, items.length, true);
        tracer.exit("fetchJsonExcludedInstances"); //$NON-NLS-1$
        return response;
    }

    /**
     * Convenience overload for responses with no extra message text.
     */
    private String generateResponse(HttpServletRequest request, AbstractJsonBean[] items, int nmbOfAllRows, boolean extractRequestedElementsFromItems) {
        return generateResponse(request, items, nmbOfAllRows, extractRequestedElementsFromItems, null);
    }

    /**
     * Pages and formats the beans as JSON. start defaults to 0 and count to Integer.MAX_VALUE, so
     * a request without either parameter returns every item; nmbOfAllRows is passed as the total
     * row count and may exceed items.length when the service has already paged.
     */
    private String generateResponse(HttpServletRequest request, AbstractJsonBean[] items, int nmbOfAllRows, boolean extractRequestedElementsFromItems, String messages) {
        tracer.entry("generateResponse"); //$NON-NLS-1$
        int start = (null == request.getParameter("start")) ? 0 : Integer.valueOf(request.getParameter("start"));
        int count = (null == request.getParameter("count")) ? Integer.MAX_VALUE : Integer.valueOf(request.getParameter("count"));
        // When the service has already returned only the requested page, the offset must not be
        // applied again. Example: start=50, count=25 returns 25 server-side rows, and formatting
        // from index 50 would produce nothing, so start is reset to 0.
        if (!extractRequestedElementsFromItems) {
            start = 0;
        }
        // Labels come from the software inventory resource bundle in the request's locale, which
        // is also passed to the formatter.
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.softinv.SoftwareInventory", request.getLocale());
        String response = JsonFormatter.toJson(bundle, request.getLocale(), start, count, items, nmbOfAllRows, messages);
        tracer.exit("generateResponse"); //$NON-NLS-1$
        return response;
    }

    /**
     * Bundling options for the filtered instances of the selected releases. Simple instances are
     * counted and left out, and only the other instances are sent to the service; dropping any
     * instance triggers a warning message in the response.
     */
    private String fetchJsonTargetBundlesOfReleases(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonTargetBundlesOfReleases"); //$NON-NLS-1$
        String response = "{}"; //$NON-NLS-1$
        AbstractJsonBean[] items = null;
        IProductService service = ServiceFactory.getProductService();

        List<SoftwareInventoryInstanceLevelPanelBean> allInstances = getFilteredProductInstancesOfReleases(request);

        int simpleCount = 0;
        int sharedCount = 0;
        List<SoftwareInventoryInstanceLevelPanelBean> instanceList = new ArrayList<SoftwareInventoryInstanceLevelPanelBean>();

        // Partitions the instances: simple ones only increase simpleCount, and the rest keep their
        // order in instanceList.
        for (SoftwareInventoryInstanceLevelPanelBean b : allInstances) {
            if (b.isSimple()) {
                simpleCount++;
            } else {
                instanceList.add(b);
            }
        }

        long[] instances = makeInstanceIdArray(instanceList);

        if (null == instances) {
            tracer.jlog("fetchJsonTargetBundlesOfReleases", "Failed to get filtered instances of releases."); //$NON-NLS-1$
            tracer.exit("fetchJsonTargetBundlesOfReleases"); //$NON-NLS-1$
            return "{}"; //$NON-NLS-1$
        }

        BundlingOptionBean[] beans;

        long reportGroupId = ServletUtil.getReportGroupId(request);

        // With exactly one id, the single-instance call is used; it reports no shared count, so
        // sharedCount stays 0. Any other length, zero included, goes through the list call, which
        // also returns how many of the instances are shared.
        if (1 == instances.length) {
            beans = service.computeBundlingOptionsForComponentInstance(instances[0], 1L, reportGroupId);
        } else {
            BundlingBean bundlingBean = service.computeBundlingOptionsForListOfComponentInstances(instances, 1L, reportGroupId);
            beans = bundlingBean.getBundlingOptions();
            sharedCount = bundlingBean.getNumberOfSharedInstances();
        }

        // The plain response is used only when nothing was left out. Otherwise a localized warning
        // is attached, with the count of instances that were used. Example: 2 simple and 5 other
        // instances, 2 of them shared, gives 5 - 2 = 3 as the message parameter.
        if (0 == simpleCount && 0 == sharedCount) {
            response = generateResponse(request, beans, beans.length, true);
        } else {
            // The argument is boxed as a Long for the message parameters.
            SlmMessage msg = new SlmMessage("CODUI4032W", new Object[] { (long) (instances.length - sharedCount) });
            String message = ServletUtil.prepareResponseText(request, msg);
            response = generateResponse(request, beans, beans.length, true, message);
        }
        tracer.exit("fetchJsonTargetBundlesOfReleases"); //$NON-NLS-1$
        return response;
    }

    /**
     * Like fetchJsonTargetBundlesOfReleases, but the ids come straight from the request, so there
     * is no simple-instance filtering and only shared instances cause the warning message.
     */
    private String fetchJsonTargetBundles(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonTargetBundles"); //$NON-NLS-1$
        String response = ""; //$NON-NLS-1$
        AbstractJsonBean[] items = null;
        IProductService service = ServiceFactory.getProductService();

        int sharedCount = 0;

        long[] array = extractProdInvIds(request);

        long reportGroupId = ServletUtil.getReportGroupId(request);

        BundlingOptionBean[] beans;
        // A single id takes the single-instance path, which leaves sharedCount at 0; every other
        // length takes the list path.
        if (1 == array.length) {
            beans = service.computeBundlingOptionsForComponentInstance(array[0], 1L, reportGroupId);
        } else {
            BundlingBean bundlingBean = service.computeBundlingOptionsForListOfComponentInstances(array, 1L, reportGroupId);
            beans = bundlingBean.getBundlingOptions();
            sharedCount = bundlingBean.getNumberOfSharedInstances();
        }

        if (0 == sharedCount) {
            response = generateResponse(request, beans, beans.length, true);
        } else {
            // Example: 4 ids, of which the service reports 1 shared, gives 4 - 1 = 3 as the
            // message parameter.
            SlmMessage msg = new SlmMessage("CODUI4032W", new Object[] { (long) (array.length - sharedCount) });
            String message = ServletUtil.prepareResponseText(request, msg);
            response = generateResponse(request, beans, beans.length, true, message);
        }
        tracer.exit("fetchJsonTargetBundles"); //$NON-NLS-1$
        return response;
    }

    private String fetchJsonTargetInstances(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonTargetBundles"); //$NON-NLS-1$
        AbstractJsonBean[] items = null;
        IProductService service = ServiceFactory.getProductService();

        // The first character of releaseId is dropped before parsing, so "R42" becomes 42. A
        // missing parameter or a non-numeric remainder throws, and doPost reports it under the
        // generic message.
        long releaseId = Long.parseLong(request.getParameter("releaseId").substring(1));

        long reportGroupId = ServletUtil.getReportGroupId(request);
        BundlingOptionForReleaseBean[] beans = service.computeBundlingOptionsForRelease(releaseId, 1L, reportGroupId);
        String response = generateResponse(request, beans, beans.length, true);
        tracer.exit("fetchJsonTargetBundles"); //$NON-NLS-1$
        return response;
    }

    /**
     * Parses the comma-separated productInventoryId parameter into a long array, keeping order.
     * Tokens are trimmed, and StringTokenizer skips empty tokens. Example: "12, 7,,30" yields {12,
     * 7, 30}. A token that is not a number throws NumberFormatException.
     */
    private long[] extractProdInvIds(HttpServletRequest request) {
        tracer.entry("extractProdInvIds"); //$NON-NLS-1$
        String prodInvIdsListString = request.getParameter("productInventoryId"); //$NON-NLS-1$
        StringTokenizer tokenizer = new StringTokenizer(prodInvIdsListString, ","); //$NON-NLS-1$
        List<Long> list = new ArrayList<Long>();
        while (tokenizer.hasMoreTokens()) {
            String prodInvIdString = tokenizer.nextToken().trim();
            long prodInvId = Long.valueOf(prodInvIdString);
            list.add(new Long(prodInvId));
        }
        long[] array = new long[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
            tracer.log("prodInvId: " + array[i]);
        }
        tracer.exit("extractProdInvIds"); //$NON-NLS-1$
        return array;
    }

    /**
     * Builds one level of the inventory tree. With no parentId it returns the top level; a
     * parentId starting with 'P' returns the releases of that product, and one starting with 'R'
     * returns the instances of that release. Dates, sorting, confidence range and view-specific
     * filters are read from the request first.
     */
    private String fetchJsonSoftwareInventory(HttpServletRequest request) throws ServiceException, SlmException {
        tracer.entry("fetchJsonSoftwareInventory"); //$NON-NLS-1$
        String parentId = request.getParameter("parentId");
        // valueOf throws IllegalArgumentException for an unknown view name and
        // NullPointerException when the parameter is missing; either becomes the generic error in
        // doGet.
        SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(request.getParameter("viewType"));
        Date startDate = ServletUtil.getAndValidateStartDate(request);
        Date endDate = ServletUtil.getAndValidateEndDate(request);

        String sort = request.getParameter("sort");
        // sort is a signed column number where a leading '-' means descending, and a missing sort
        // leaves the direction null.
        Boolean descendingSort = (null == sort) ? null : sort.startsWith("-");
        SoftwareInventoryDetailsFilters.OrderColumn col = SoftwareInventoryDetailsFilters.OrderColumn.NAME;
        Locale locale = request.getLocale();

        try {
            // An absolute value above 1 selects the confidence column, anything else keeps name.
            // Example: "-2" sorts descending by confidence, "1" ascending by name. A non-numeric
            // sort keeps name, but a leading '-' still makes it descending.
            if (null != sort && Math.abs(Integer.valueOf(sort)) > 1) {
                col = SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE;
            }
        } catch (NumberFormatException e) {
            tracer.jlog("fetchJsonSoftwareInventory", "Setting order column to NAME because of incorrect value passed"); //$NON-NLS-1$
        }

        // The confidence range defaults to 0..100 when either bound is absent.
        int confMin = (null == request.getParameter("confMin")) ? 0 : Integer.parseInt(request
                .getParameter("confMin"));
        int confMax = (null == request.getParameter("confMax")) ? 100 : Integer.parseInt(request
                .getParameter("confMax"));

        // The date check comes after the sort and confidence parameters are parsed, so a bad
        // number there fails the request even when the dates are missing.
        if (null == startDate || null == endDate) {
            tracer.log("Not enough parameters sent to servlet: startDate or endDate is null");
            tracer.exit("fetchJsonSoftwareInventory"); //$NON-NLS-1$
            return "{}"; //$NON-NLS-1$
        }

        SoftwareInventoryDetailsFilters filters = new SoftwareInventoryDetailsFilters();
        // The all-products and PVU views build filters from criteria in the request. The other
        // views combine filterText with column visibility and filter mapping maps stored in the
        // session under names derived from the view.
        if (viewType == SoftwareInventoryViewType.ALL_PRODUCTS || viewType == SoftwareInventoryViewType.PVU_PRODUCTS) {
            Map<String, String> filterCriteria = WebUiFilterHelper.extractFilterCriteria(request);
            WebUiFilterHelper.populateFilters(filters, filterCriteria, descendingSort, col, confMin, confMax, locale);
        } else {
            HttpSession session = request.getSession();
            Map<String, String> columnVisibility = (Map<String, String>) session.getAttribute(ServletUtil.getColumnVisibilityAttributeName(viewType.name()));
            Map<String, String> columnFilterMapping = (Map<String, String>) session.getAttribute(ServletUtil.getColumnFilterMappingAttributeName(viewType.name()));
            String filterText = request.getParameter("filterText");
            WebUiFilterHelper.setFilters(filters, filterText, descendingSort, col, confMin, confMax, columnVisibility, columnFilterMapping, locale);
        }

        IProductService service = ServiceFactory.getProductService();

        // These mirror generateResponse's defaults and are used here only to page on the service
        // side.
        int start = (null == request.getParameter("start")) ? 0 : Integer.valueOf(request.getParameter("start"));
        int count = (null == request.getParameter("count")) ? Integer.MAX_VALUE : Integer.valueOf(request.getParameter("count"));
        int nmbOfAllRows = 0;

        boolean extractRequestedElementsFromItems = false;
        Object[] os = null;
        long reportGroupId = ServletUtil.getReportGroupId(request);
        // At the top level, views other than the STG view page in the service through the filters,
        // so no offset is applied again when formatting. The STG view starts at the release level
        // with product id 0, and its paging is done in generateResponse.
        if (parentId == null) {
            if (viewType != SoftwareInventoryViewType.STG_PRODUCTS) {
                filters.setRowStart(start);
                filters.setRowCount(count);
                os = service.getSoftwareInventoryProductLevel(viewType, startDate, endDate, reportGroupId, filters);
            } else {
                //go to release level
                extractRequestedElementsFromItems = true;
                os = service.getSoftwareInventoryReleaseLevel(viewType, startDate, endDate, 0, reportGroupId, filters);
            }
            // Product-level beans carry the total row count of the full query on the first
            // element; release-level results are complete, so their length is the total.
            if (null == os || 0 == os.length) {
                nmbOfAllRows = 0;
            } else if (os[0] instanceof SoftwareInventoryProductLevelBean) {
                nmbOfAllRows = ((SoftwareInventoryProductLevelBean) os[0]).getNmbOfAllRows();
            } else {
                nmbOfAllRows = os.length;
            }
        } else if (parentId.charAt(0) == 'P') {
            // The first part of the parsed id is the product id whose releases are listed.
            String[] params = AbstractJsonBean.parseId(parentId);
            os = service.getSoftwareInventoryReleaseLevel(viewType, startDate, endDate, Long.valueOf(params[0]), reportGroupId, filters);
            nmbOfAllRows = os.length;
            extractRequestedElementsFromItems = true; //just return what user see on his screen
        } else if (parentId.charAt(0) == 'R') {
            // The first part of the parsed id is the release whose instances are listed.
            String[] params = AbstractJsonBean.parseId(parentId);
            //if we are now on instance level - then limit must be set
            filters.setRowStart(start);
            filters.setRowCount(count);
            os = service.getSoftwareInventoryInstanceLevel(viewType, startDate, endDate, Long.valueOf(params[0]), reportGroupId, filters);
            if (null == os || 0 == os.length) {
                nmbOfAllRows = 0;
            } else {
                // As at product level, the first bean carries the total row count for the pager.
                nmbOfAllRows = ((SoftwareInventoryInstanceLevelPanelBean) os[0]).getNmbOfAllRows();
            }
        }

        // Every branch's results are treated as JSON beans here, and nmbOfAllRows decides how many
        // rows the client's pager shows.
        String response = generateResponse(request, (AbstractJsonBean[]) os, nmbOfAllRows, extractRequestedElementsFromItems);
        tracer.exit("fetchJsonSoftwareInventory"); //$NON-NLS-1$
        return response;
    }

    /**
     * Shared with other classes in the package: resolves the release list, view type, dates,
     * filters and report group from the request and returns the filtered product instances of
     * those releases from the product service.
     */
    static List<SoftwareInventoryInstanceLevelPanelBean> getFilteredProductInstancesOfReleases(HttpServletRequest request) throws ServiceException,
            SlmException {
        tracer.entry("getFilteredProductInstancesOfReleases"); //$NON-NLS-1$
        SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(request.getParameter("viewType"));
        Date startDate = ServletUtil.getAndValidateStartDate(request);
        Date endDate = ServletUtil.getAndValidateEndDate(request);

        SoftwareInventoryDetailsFilters filters = ServletUtil.formSoftwareInventoryDetailsFilters(request);

        long[] releases = ServletUtil.getReleaseList(request);

        long reportGroupId = ServletUtil.getReportGroupId(request);

        List<SoftwareInventoryInstanceLevelPanelBean> productInstances = ServiceFactory.getProductService().getFilteredProductInstancesOfReleases(releases,
                viewType, startDate, endDate, reportGroupId, filters);
        tracer.exit("getFilteredProductInstancesOfReleases"); //$NON-NLS-1$
        return productInstances;
    }

}

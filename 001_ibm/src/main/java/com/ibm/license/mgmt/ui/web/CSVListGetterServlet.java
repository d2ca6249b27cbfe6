/*
 * Serves the software inventory details report as a download. doGet extends the session lifetime,
 * checks the session id, reads and encodes the request parameters and resolves the report group.
 * It then passes them to generateCsv, which turns the text into typed values, fills a filter
 * object, localizes the column labels and returns the bytes built by the product service. doGet
 * writes those bytes as an attachment; every failure is answered with HTTP 500 and a localized
 * message. generateCsv is public and static, so it needs no request and can be called on its own.
 */
package com.ibm.license.mgmt.ui.web;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.ui.util.CrossSiteRequestForgeryFilter;
import com.ibm.license.mgmt.ui.util.CrossSiteScriptingFilter;
import com.ibm.license.mgmt.ui.util.DateUtilities;
import com.ibm.license.mgmt.ui.util.WebUiFilterHelper;
import com.ibm.mdr.SoftwareInventoryAppSessionUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet is responsible for generating the Software Inventory / Details Report (list of products with hosts)
 * in CSV format and returning this as an HTTP response.
 */
public class CSVListGetterServlet extends HttpServlet implements Servlet {

    private static final long serialVersionUID = 1L;

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Labels that have to be localized for CSV generation
     */
    static final String[] LABEL_KEYS = new String[] {
            "TreeTable.ColumnBundleRules",
            "TreeTable.ColumnComments",
            "TreeTable.ColumnConfidence",
            "TreeTable.ColumnExclusionStatus",
            "TreeTable.ColumnCpuCoreFull",
            "TreeTable.ColumnCpuCoreSub",
            "TreeTable.ColumnCurrentServerId",
            "TreeTable.ColumnHostname",
            "TreeTable.ColumnInstallationPaths",
            "TreeTable.ColumnOperatingSystem",
            "TreeTable.ColumnScanGroup",
            "TreeTable.ColumnManufacturer",
            "TreeTable.ColumnPartitionCores",
            "TreeTable.ColumnPartNumbers",
            "TreeTable.ColumnProcessorType",
            "TreeTable.ColumnServerPvuSub",
            "TreeTable.ColumnProductReleaseComponent",
            "TreeTable.ColumnPvuFull",
            "TreeTable.ColumnPvuPerCore",
            "TreeTable.ColumnPvuSub",
            "TreeTable.ColumnServerIdForPeak",
            "TreeTable.ColumnServerSystemModel",
            "TreeTable.ColumnServerTier",
            "TreeTable.ColumnPartitionId",
            "TreeTable.ColumnPartitionCores",
            "TreeTable.ColumnMaxPartitionCores",
            "TreeTable.ColumnCpuCores",
            "TreeTable.ColumnServerCoresFull",
            "TreeTable.ColumnServerCoresSub",
            "TreeTable.ColumnServerPvuLimit",
            "TreeTable.ColumnServerCPUCoreCapacity",
            "TreeTable.ColumnMaxCPUCoresOnPartition",
            "TreeTable.ColumnProduct",
            "TreeTable.ColumnRelease",
            "TreeTable.ColumnComponent",
            "TreeTable.ColumnServerCpuCoresLimit",
            "TreeTable.ColumnServerCpuCoresSub",
            // CSV-only columns
            "TreeTable.CSVColumnIsCharged",
            "TreeTable.CSVColumnIsSubcap",
            "TreeTable.CSVColumnIsDeleted",
            "TreeTable.CSVColumnIsRemote" };

    /**
     * CSV filename
     */
    private static final String SOFTWARE_INVENTORY_CSV_FILENAME = "SoftwareInventoryReport_%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.zip"; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CSVListGetterServlet.class);

    /**
     * Convert the string parameter to a Date instance.
     * 
     * @param param
     * @return Date, null if the parameter was null
     */
    private static Date getDayParameter(String param) {
        // A missing parameter stays null so the service gets no date bound; any other text is
        // handed to DateUtilities.parseDay.
        return ( null == param ? null : DateUtilities.parseDay(param) );
    }

    /**
     * Generates software inventory/product details CSV report.
     * 
     * @param viewTypeText - a constant from SoftwareInventoryViewType
     * @param startDateText - start date
     * @param endDateText - end date
     * @param locale
     * @param confMinText - minimum required confidence level (0-100)
     * @param confMaxText - maximum required confidence level (0-100)
     * @param quickFilter - quick filter value
     * @param sortOrderText - sort order, a leading "-" means descending
     * @param reportGroupId - the report group ID or zero if not defined
     * @param columnVisibility Map<String:column name,String:column visibility>
     * @param columnFilterMappingString column filter mapping as an encoded colon key-value string,
     *            or null if parameter not passed
     * @param filterCriteria a Map of filter criteria
     * @return a byte array containing the resulting report
     * @throws ServiceException
     */
    public static byte[] generateCsv(String viewTypeText, String startDateText, String endDateText, Locale locale,
            String confMinText, String confMaxText, String quickFilter, String sortOrderText, long reportGroupId,
            Map<String, String> columnVisibility, String columnFilterMappingString, Map<String, String> filterCriteria) throws ServiceException {

        IProductService service = ServiceFactory.getProductService();

        // convert parameters to runtime types
        SoftwareInventoryViewType viewType = SoftwareInventoryViewType.valueOf(viewTypeText);
        // Either date may be null here when the request left it out.
        Date startDate = getDayParameter(startDateText);
        Date endDate = getDayParameter(endDateText);
        // Absent bounds default to the full range 0 to 100; non-numeric text makes parseInt throw
        // NumberFormatException, which doGet turns into the generic error message.
        int confMin = (confMinText == null ? 0 : Integer.parseInt(confMinText));
        int confMax = (confMaxText == null ? 100 : Integer.parseInt(confMaxText));
        String quickFilterValue = (quickFilter == null ? "" : quickFilter);

        // descendingSort is true only when the sort text starts with "-", so "-3" gives true and
        // "" gives false.
        String sortOrder = sortOrderText == null ? "" : sortOrderText;
        Boolean descendingSort = (sortOrder == null) ? null : Boolean.valueOf(sortOrder.startsWith("-")); //$NON-NLS-1$
        // NAME stays the order column unless the sort text parses to a number whose absolute value
        // is above 1.
        SoftwareInventoryDetailsFilters.OrderColumn col = SoftwareInventoryDetailsFilters.OrderColumn.NAME; // default

        try {
            // For example "-3" parses to -3 and |-3| = 3 > 1, so CONFIDENCE is chosen, while "1"
            // and "-1" keep NAME.
            if ((sortOrder != null) && (java.lang.Math.abs(Integer.valueOf(sortOrder).intValue()) > 1)) {
                col = SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE;
            }
        } catch (java.lang.NumberFormatException nfe) {
            // Reached for empty or non-numeric sort text, such as the "" default set above; the
            // column stays NAME.
            trace.jdebug("doGet", "Setting order column to NAME because of no sort defined at all");
        }

        // Starts empty so setFilters always gets a map, even when no mapping parameter was sent.
        Map<String, String> columnFilterMapping = new HashMap<String, String>();
        if (null != columnFilterMappingString) {
            columnFilterMapping = WebUiFilterHelper.decodeColonKeyValueStringToMap(columnFilterMappingString);
        }

        // Falls back to US English so the bundle lookup and filter formatting below always have a
        // locale.
        if (null == locale) {
            locale = Locale.US;
        }

        // populate filters
        SoftwareInventoryDetailsFilters filters = new SoftwareInventoryDetailsFilters();
        // The all-products and PVU-products views take their filters from the extracted criteria
        // map; every other view uses the quick filter, column visibility and column filter mapping
        // instead.
        if (viewType == SoftwareInventoryViewType.ALL_PRODUCTS || viewType == SoftwareInventoryViewType.PVU_PRODUCTS) {
            WebUiFilterHelper.populateFilters(filters, filterCriteria, descendingSort, col, confMin, confMax, locale);
        } else {
            WebUiFilterHelper.setFilters(filters, quickFilterValue, descendingSort, col, confMin, confMax, columnVisibility, columnFilterMapping, locale);
        }

        // localize label strings
        HashMap<String, String> columnLabels = new HashMap<String, String>();
        // The same bundle is passed on to the service, so labels and any other text in the report
        // come from one locale.
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.softinv.SoftwareInventory", locale); //$NON-NLS-1$
        for (int i = 0; i < LABEL_KEYS.length; i++) {
            String key = LABEL_KEYS[i];
            // A key missing from the bundle gets an empty label instead of aborting the whole
            // report.
            try {
                columnLabels.put(key, bundle.getString(key));
            } catch (MissingResourceException e) {
                columnLabels.put(key, "");
            }
        }

        // The returned bytes are given back unchanged; doGet writes them as the response body.
        byte[] data = service.getCSVProducts(1L, viewType, startDate, endDate, reportGroupId, filters, columnLabels, bundle, locale);
        return data;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        trace.entry("doGet");
        try {
            // Runs before the session id check, so the session lifetime is extended even for
            // requests that fail later.
            SoftwareInventoryAppSessionUtil.updatePortletSessionTTL(request);

            // CSRF check
            CrossSiteRequestForgeryFilter.checkSessionId(request);

            // The encoded view type is used both to pick the view in generateCsv and to build the
            // session attribute name for column visibility.
            String viewType = CrossSiteScriptingFilter.encode(request.getParameter("viewType"));

            // Stays 0 if the lookup fails, but then the method returns early, so 0 reaches
            // generateCsv only when getReportGroupId itself yields it.
            long reportGroupId = 0;
            try {
                reportGroupId = ServletUtil.getReportGroupId(request);
            } catch (SlmException e) {
                trace.jerror("doGet", e);
                SlmMessage msg = new SlmMessage("CODIF8266E", null);
                String msgText = ServletUtil.prepareResponseText(request, msg);
                // Sends 500 with message CODIF8266E and returns before any report is built;
                // trace.exit is skipped on this path.
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
                return;
            }

            // get the byte[] data to create the CSV output
            byte[] data = generateCsv(viewType, CrossSiteScriptingFilter.encode(request.getParameter("startDate")), CrossSiteScriptingFilter
                    .encode(request.getParameter("endDate")), request.getLocale(), request.getParameter("confMin"), request.getParameter("confMax"),
                    CrossSiteScriptingFilter.encode(request.getParameter("filter")), request.getParameter("sortOrder"), reportGroupId, (Map<String, String>) request
                            .getSession().getAttribute(ServletUtil.getColumnVisibilityAttributeName(viewType)), request.getParameter("columnFilterMapping"),
                    // non XSS sensitive parameter
                    WebUiFilterHelper.extractFilterCriteria(request));

            // Clears anything already buffered in the response so the headers and body below start
            // fresh.
            response.reset();
            response.setContentType("text/csv");
            // The timestamp fills year, month and day, then hour, minute and second, each
            // zero-padded, all taken from the current time.
            String fileName = String.format(SOFTWARE_INVENTORY_CSV_FILENAME, new Date());
            if (DAOSlmSystem.isServiceProvidersFeatureEnabled()) {
                // With the service providers feature on, the report group id is added before the
                // extension, so group 42 yields a name ending in "_RG_42.zip".
                fileName = String.format("SoftwareInventoryReport_%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS_RG_%2$1s.zip", new Date(), Long.valueOf(reportGroupId));
            }

            // The attachment disposition makes the browser save the body as a file under the
            // computed name.
            response.setHeader("Content-Disposition", "attachment; filename=" + fileName);

            ServletOutputStream out = response.getOutputStream();
            // The whole array is written in one call and the stream is closed, so nothing more can
            // be added to the response.
            out.write(data, 0, data.length);
            out.flush();
            out.close();
        } catch (ServiceException e) {
            trace.jerror("doGet", e);
            // A service failure carries its own message code and parameters, which are passed on
            // to the client text.
            SlmMessage msg = new SlmMessage(e.getMessageCode(), e.getMessageParameters());
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        } catch (Throwable t) {
            trace.jerror("doGet", t);
            SlmMessage msg = new SlmMessage("CODDB3013E", null);
            String msgText = ServletUtil.prepareResponseText(request, msg);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msgText);
        }
        // Reached after success and after either catch block, because neither one rethrows.
        trace.exit("doGet");
    }
}

/*
 * Produces a CSV export of one audit report summary with one row per product, and every row
 * repeats the report-wide details before that product's own figures. The report id comes from
 * setParams, or from setCliParams, which finds the report covering a start and end date and passes
 * its id into setParams. initialize must run first to load the resource bundles, number format and
 * report service. loadCommonData then reads the report status and description once, formats them
 * into fields and sets columnNumber, which getColumnNames and getItemsToDisplay both use to size
 * their arrays. loadTableData supplies the product beans that the rows are built from.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvItemDescriptor;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryPanelBean;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryProductPanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class AuditReportSummaryCsvReport extends AbstractSmallCsvReport<AuditReportSummaryProductBean>
    implements AuditReportSummaryElement, OfferingsElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AuditReportSummaryCsvReport.class);

    private ResourceBundle bundle;

    private int columnNumber;

    private NumberFormat numberFormat;

    // report common data:
    private long reportId = 0;

    /**
     * Fallback version for product display names; loadCommonData replaces it with the version
     * stored on the report before any row is built.
     */
    private String reportVersion = "7.2";

    private String reportStartDate;

    private String reportEndDate;

    private String reportGroupName;

    // web service parameter holding the report id
    private static final String PARAM_WEB_REPORT_ID = "rptid";

    // report summary panel data:
    private String reportStatus;

    private String swCatalogVersion;

    private String pvuTableVersion;

    private String dicoveredSystems;

    private String excludedSystems;

    private String systemsWithoutAgents;

    private String reportComments;

    /**
     * Starts true, but loadCommonData sets it from the report comment. It decides whether the
     * comment column exists in both headers and rows, and whether the base column count is 16 or
     * 15.
     */
    private boolean hasComments = true;

    // command line params
    private static final String PARAM_CLI_START_DATE = "start";

    private static final String PARAM_CLI_END_DATE = "end";

    // service object
    private IReportService reportService;

    private ResourceBundle bundleCommonOffering;

    public void initialize(final long incomingCustomerId, final Locale incomingLocale) {
        super.initialize(incomingCustomerId, incomingLocale, null, "AuditReportSummary", false);

        trace.entry("initialize");
        bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.AuditReportSummary", incomingLocale);
        bundleCommonOffering = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.common.beans.Offerings", incomingLocale);
        numberFormat = NumberFormat.getNumberInstance(incomingLocale);
        reportService = ServiceFactory.getReportService();
        trace.exit("initialize");
    }

    // return array of column headers
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        // The array length comes from loadCommonData; until it has run, columnNumber is zero and
        // the first assignment throws ArrayIndexOutOfBoundsException. Header order and the two
        // optional columns must match getItemsToDisplay exactly, or values land under the wrong
        // headers.
        final String[] columns = new String[columnNumber];
        int counter = 0;

        // Report details.

        columns[counter++] = bundle.getString("CSV.StartDate.TEXT");
        columns[counter++] = bundle.getString("CSV.EndDate.TEXT");

        // The group column appears only when the service-providers feature is on, matching the
        // extra column counted in loadCommonData.
        if (isServiceProvidersFeatureEnabled) {
            columns[counter++] = bundle.getString("CSV.ReportGroup.TEXT");
        }

        columns[counter++] = bundle.getString("CSV.Status.TEXT");
        columns[counter++] = bundle.getString("CSV.SwCatalogVersion.TEXT");
        columns[counter++] = bundle.getString("CSV.PvuTableVersion.TEXT");

        // Basic information.
        columns[counter++] = bundle.getString("CSV.DiscoveredSystems.TEXT");
        columns[counter++] = bundle.getString("CSV.ExcludedSystems.TEXT");
        columns[counter++] = bundle.getString("CSV.SystemsWithoutAgents.TEXT");

        if (hasComments) {
            columns[counter++] = bundle.getString("CSV.Comments.TEXT");
        }

        // Offering run time names.
        columns[counter++] = bundleCommonOffering.getString("ColumnProductName.TEXT");

        // Instances assigned by default bundling.
        columns[counter++] = bundleCommonOffering.getString("ColumnUnconfirmedInstances.TEXT");

        // Actual product consumption data.
        columns[counter++] = bundleCommonOffering.getString("ColumnCPUCoreFullCap.TEXT");
        columns[counter++] = bundleCommonOffering.getString("ColumnCPUCoreSubCap.TEXT");
        columns[counter++] = bundleCommonOffering.getString("ColumnPVUFullCap.TEXT");
        columns[counter++] = bundleCommonOffering.getString("ColumnPVUSubCap.TEXT");

        // system product overwrite comments
        columns[counter++] = bundleCommonOffering.getString("ColumnNotes.TEXT");

        trace.exit("getColumnNames");
        return columns;
    }

    // returns array of values which will be written in row
    @Override
    protected CsvItemDescriptor[] getItemsToDisplay(final AuditReportSummaryProductBean bean) {
        // Each row repeats the common values loaded once by loadCommonData and then adds the
        // bean's product figures. The conditional entries test the same flags as the headers, so
        // the cell count equals columnNumber.
        final CsvItemDescriptor[] items = new CsvItemDescriptor[columnNumber];
        int counter = 0;

        // Report details.
        items[counter++] = new CsvItemDescriptor(reportStartDate);
        items[counter++] = new CsvItemDescriptor(reportEndDate);

        if (isServiceProvidersFeatureEnabled) {
            items[counter++] = new CsvItemDescriptor(reportGroupName);
        }

        items[counter++] = new CsvItemDescriptor(reportStatus);
        items[counter++] = new CsvItemDescriptor(swCatalogVersion);
        items[counter++] = new CsvItemDescriptor(pvuTableVersion);

        // Basic information.
        items[counter++] = new CsvItemDescriptor(dicoveredSystems);
        items[counter++] = new CsvItemDescriptor(excludedSystems);
        items[counter++] = new CsvItemDescriptor(systemsWithoutAgents);

        if (hasComments) {
            items[counter++] = new CsvItemDescriptor(reportComments);
        }

        // Offering run time names.
        items[counter++] = new CsvItemDescriptor(AuditReportSummaryProductPanelBean.getProductDisplayName(
                bean, reportVersion, locale));

        // Instances assigned by default bundling.
        items[counter++] = new CsvItemDescriptor(getBooleanText(bean.isHasInstancesAssignedByDefaultBundling()));

        // Actual product consumption data.
        items[counter++] = new CsvItemDescriptor(numberFormat.format(bean.getCpuCoreFullCapacity()));
        // Subcapacity cells stay blank for products that are ineligible for subcapacity, while the
        // full-capacity figures are always formatted.
        items[counter++] = new CsvItemDescriptor(
                bean.isSubcapacityIneligible() ? "" : numberFormat.format(bean.getCpuCoreSubCapacity()));
        items[counter++] = new CsvItemDescriptor(numberFormat.format(bean.getPvuFullCapacity()));
        items[counter++] = new CsvItemDescriptor(
                bean.isSubcapacityIneligible() ? "" : numberFormat.format(bean.getPvuSubCapacity()));

        // system product overwrite comments
        items[counter++] = new CsvItemDescriptor(
                AuditReportSummaryProductPanelBean.getComments(bean, bundleCommonOffering, true));

        return items;
    }

    // Load data that is common for all rows
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");

        try {
            // The status bean supplies version, period, group and comment, and its id is then used
            // to fetch the description that holds the system counts.
            final AuditReportStatusBean reportStatusBean = reportService.getAuditReportById(reportId);
            final DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
            final DateFormat dateTimeFormat = CsvReportHelper.getGmtDateTimeFormat(locale);

            // report version needed for product names to be displayed correctly
            reportVersion = reportStatusBean.getVersion();

            // Report details.
            reportStartDate = dateFormat.format(reportStatusBean.getPeriodBegin());
            reportEndDate = dateFormat.format(reportStatusBean.getPeriodEnd());

            setReportGroupName(reportStatusBean.getReportGroupName());
            reportComments = reportStatusBean.getComment();
            // An empty comment is treated like a missing one, so the comment column is dropped
            // from both headers and rows.
            hasComments = ((reportComments != null) && (reportComments.length() > 0));

            reportStatus = AuditReportSummaryPanelBean.getStatusText(reportStatusBean, bundle, locale);

            final AuditReportDescriptionBean reportDescription = reportService.getAuditReportDescription(reportStatusBean
                    .getReportId());

            // Basic information.
            swCatalogVersion = (reportDescription.getSwCatalogVersion() == null) ? ""
                    : dateTimeFormat.format(reportDescription.getSwCatalogVersion());
            pvuTableVersion = (reportDescription.getPvuTableVersion() == null) ? ""
                    : dateFormat.format(reportDescription.getPvuTableVersion());

            final int numberOfDiscoveredSystems = reportDescription.getNumberOfDiscoveredSystems();
            // A count of -1 is written as an empty cell. Any other value is formatted with the
            // locale's grouping, for example 1234 as 1,234 in an English locale.
            dicoveredSystems = (numberOfDiscoveredSystems == -1) ? "" : numberFormat
                    .format(numberOfDiscoveredSystems);

            final int numberOfExcludedDiscoveredSystems = reportDescription
                    .getNumberOfExcludedDiscoveredSystems();
            excludedSystems = (numberOfExcludedDiscoveredSystems == -1) ? "" : numberFormat
                    .format(numberOfExcludedDiscoveredSystems);

            final int numberOfSystemsWithoutAgents = reportDescription.getNumberOfSystemsWithoutAgents();
            systemsWithoutAgents = (numberOfSystemsWithoutAgents == -1) ? "" : numberFormat
                    .format(numberOfSystemsWithoutAgents);

            // calculate columns number
            columnNumber = hasComments ? 16 : 15;

            if (isServiceProvidersFeatureEnabled) {
                columnNumber += 1;
            }

        } catch (final ServiceException e) {
            // The failure is traced and rethrown unchanged, and fields assigned before the failing
            // call keep their new values.
            trace.jerror("loadCommonData", e);
            throw e;
        }

        trace.exit("loadCommonData");
    }

    // Load data that is changed for each row
    // get AuditReportSummaryProductBean for current report
    public AuditReportSummaryProductBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");
        AuditReportSummaryProductBean[] beans;

        try {
            // Fetches the products for the report id set through setParams; a service failure is
            // traced and rethrown.
            beans = reportService.getAuditReportSummaryProducts(reportId);
        } catch (final ServiceException e) {
            trace.jerror("loadTableData", e);
            throw e;
        }

        trace.exit("loadTableData");
        return beans;
    }

    // Web Service parameters

    // must parse and check: reportId!!
    public void setParams(final java.util.Map<String, String> params, final boolean setFilterAndSortCriteria)
            throws ServiceException {
        trace.entry("setParams");

        // The base class always receives false here, whatever value the caller passed.
        super.setParams(params, false);

        // A missing report id is rejected with the same message code as an id that cannot be
        // parsed.
        if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
            trace.jerror("setParams", new NullPointerException("Required parameter: " + PARAM_WEB_REPORT_ID
                    + " is missing"));
            throw new ServiceException("CODUI7005E", new Object[] {});
        }

        try {
            // The value is parsed as an int, so text such as "12a" or an id outside the int range
            // throws NumberFormatException, which is turned into a ServiceException.
            this.reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID).toString());

        } catch (final NumberFormatException e) {
            trace.jerror("setParams", e);
            throw new ServiceException("CODUI7005E", new Object[] {});
        }
        trace.exit("setParams");
    }

    @Override
    protected int getFilteredColumnIndex(final String columnName) {
        // Every column name maps to index 0.
        return 0;
    }

    // CLI parameters

    public void setCliParams(final String[] params) throws ServiceException {
        trace.entry("setCliParams");

        // Exactly four arguments are accepted, in the form {"start", startDate, "end", endDate};
        // any other count or keyword placement throws CODIF8146E.
        if ((params == null) || (params.length != 4) || !params[0].equals(PARAM_CLI_START_DATE)
                || !params[2].equals(PARAM_CLI_END_DATE)) {
            final ServiceException e = new ServiceException("CODIF8146E", null);

            trace.jerror("setCliParams", e);
            throw e;
        }

        // The two date strings are resolved to the id of the report that covers that period for
        // this customer.
        final long id = CsvReportHelper.findReportForPeriod(params[1], params[3], customerId);

        // build hash map with the id of the report found for the period
        final Map<String, String> webParams = new HashMap<String, String>();
        webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));

        // just call setParams with our report id param
        this.setParams(webParams, false);
        trace.exit("setCliParams");
    }

    public void setReportGroupName(final String reportGroupName) {
        this.reportGroupName = reportGroupName;
    }

    public String getReportGroupName() {
        return reportGroupName;
    }

}

/*
 * Writes an RVU audit report summary as CSV. Each line repeats report-wide fields (period dates,
 * an optional report group, status, catalog version, system counts and optional comments),
 * followed by the RVU offering columns for one product. The call order matters: initialize loads
 * the bundles, number format and report service; setParams or setCliParams sets the report id;
 * loadCommonData reads the report-wide fields and computes columnNumber; only then do
 * getColumnNames, getItemsToDisplay and loadTableData work. Before loadCommonData, columnNumber is
 * 0, so the header array is empty and its first assignment throws.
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
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvItemDescriptor;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryPanelBean;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryRVUProductPanelBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * CSV report for RVU export audit report summary table.
 * 
 */
public class RVUAuditReportSummaryCsvReport extends
        AbstractSmallCsvReport<RVUAuditReportSummaryProductBean> implements AuditReportSummaryElement, OfferingsElement {

    @SuppressWarnings("unused")
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; 

    /**
     * Trace feeder.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RVUAuditReportSummaryCsvReport.class);

    private ResourceBundle bundle;

    /**
     * Computed in loadCommonData as 16, plus 1 if there are comments, plus 1 if the
     * service-providers feature is enabled.
     */
    private int columnNumber;

    private NumberFormat numberFormat;

    private String reportStatus;

    private String swCatalogVersion;

    /**
     * This and the next two fields hold text already formatted in loadCommonData; a count of -1 is
     * stored as an empty string.
     */
    private String dicoveredSystems;

    private String excludedSystems;

    private String systemsWithoutAgents;

    // Report comments will be loaded as common data
    private String reportComments;

    private IReportService reportService;

    /**
     * Stays 0 until setParams parses the "rptid" parameter.
     */
    private long reportId = 0;

    // Translation for Offering's table
    private ResourceBundle bundleCommonOffering;

    /**
     * Starts true and is recomputed by loadCommonData; it decides whether the comments column
     * appears in both the header and the rows.
     */
    private boolean hasComments = true;
    
    /**
     * Report period dates, formatted in GMT by loadCommonData.
     */
    private String reportStartDate;
    private String reportEndDate;
    private String reportGroupName;

    private static final String PARAM_WEB_REPORT_ID = "rptid";

    // Command line report params
    private static final String PARAM_CLI_START_DATE = "start";

    private static final String PARAM_CLI_END_DATE = "end";

    /**
     * Inherited method.
     */
    @Override
    public void initialize(long customerId, Locale locale) {
        // The base class is initialized before tracing begins; the bundles and service set below
        // are needed by every later method.
        super.initialize(customerId, locale, null, "AuditReportSummary", false);
        
        trace.entry("initialize");
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);
        bundleCommonOffering = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.common.beans.Offerings", locale);

        numberFormat = NumberFormat.getNumberInstance(locale);

        reportService = ServiceFactory.getReportService();

        trace.exit("initialize");
    }

    /**
     * Loads column names.
     * 
     * @return column names
     */
    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        // The size comes from loadCommonData, so that method must run first.
        String[] columns = new String[columnNumber];
        int counter = 0;

        columns[counter++] = bundle.getString("CSV.StartDate.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("CSV.EndDate.TEXT"); //$NON-NLS-1$
        
        // The same inherited flag gates the matching cell in getItemsToDisplay, which keeps the
        // two arrays aligned.
        if (isServiceProvidersFeatureEnabled) {
            columns[counter++] = bundle.getString("CSV.ReportGroup.TEXT"); //$NON-NLS-1$
        }

        columns[counter++] = bundle.getString("CSV.Status.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("CSV.SwCatalogVersion.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("CSV.DiscoveredSystems.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("CSV.ExcludedSystems.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundle.getString("CSV.SystemsWithoutAgents.TEXT"); //$NON-NLS-1$

        // The comments column is left out entirely when the report has no comment text.
        if (hasComments) {
            columns[counter++] = bundle.getString("CSV.Comments.TEXT"); //$NON-NLS-1$
        }

        // Create columns for Offerings report
        columns[counter++] = bundleCommonOffering.getString("ColumnProductName.TEXT"); //$NON-NLS-1$
        // The nine offering columns that follow take their labels from the shared Offerings
        // bundle, not from the audit bundle.
        columns[counter++] = bundleCommonOffering.getString("ColumnUnconfirmedInstances.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("ColumnCPUCoreFullCap.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("ColumnCPUCoreSubCap.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("RVUColumnFullCap.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("RVUColumnSubCap.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("RVUColumnChargeUnit.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("RVUColumnChargeMeasure.TEXT"); //$NON-NLS-1$
        columns[counter++] = bundleCommonOffering.getString("ColumnNotes.TEXT"); //$NON-NLS-1$

        trace.exit("getColumnNames");
        return columns;
    }

    /**
     * Loads items to display.
     * 
     * @param bean
     *            bean for which items are read
     * @return items to display
     */
    @Override
    protected CsvItemDescriptor[] getItemsToDisplay(RVUAuditReportSummaryProductBean bean) {

        // Every row starts with the same report-wide values, so a product's line can be read on
        // its own.
        CsvItemDescriptor[] items = new CsvItemDescriptor[this.columnNumber];
        int counter = 0;

        items[counter++] = new CsvItemDescriptor<String>(reportStartDate);
        items[counter++] = new CsvItemDescriptor<String>(reportEndDate);
        
        if (isServiceProvidersFeatureEnabled) {
            items[counter++] = new CsvItemDescriptor<String>(reportGroupName);
        }
        
        items[counter++] = new CsvItemDescriptor<String>(reportStatus);
        items[counter++] = new CsvItemDescriptor<String>(swCatalogVersion);
        items[counter++] = new CsvItemDescriptor<String>(dicoveredSystems);
        items[counter++] = new CsvItemDescriptor<String>(excludedSystems);
        items[counter++] = new CsvItemDescriptor<String>(systemsWithoutAgents);

        if (hasComments) {
            items[counter++] = new CsvItemDescriptor<String>(reportComments);
        }

        // Load RVU Offerings columns.
        items[counter++] = new CsvItemDescriptor<String>(
                AuditReportSummaryRVUProductPanelBean.getProductDisplayName(bean, locale));
        // Fills the unconfirmed-instances column with the yes/no text for instances assigned by
        // default bundling.
        items[counter++] = new CsvItemDescriptor<String>(getBooleanText(bean.isHasInstancesAssignedByDefaultBundling()));
        items[counter++] = new CsvItemDescriptor<String>(numberFormat.format(bean.getCpuCoreFullCapacity()));
        // For products not eligible for subcapacity, both this cell and the RVU subcapacity cell
        // are blank instead of showing a number.
        items[counter++] = new CsvItemDescriptor<String>(bean.isSubcapacityIneligible() ? "" : numberFormat
                .format(bean.getCpuCoreSubCapacity()));
        items[counter++] = new CsvItemDescriptor<String>(numberFormat.format(bean.getRvuFullCapacity()));
        items[counter++] = new CsvItemDescriptor<String>(bean.isSubcapacityIneligible() ? "" : numberFormat
                .format(bean.getRvuSubCapacity()));
        items[counter++] = new CsvItemDescriptor<String>(bean.getChargeUnit());
        items[counter++] = new CsvItemDescriptor<String>(bean.getChargeMeasure());
        // Per-product notes are built from the bean with the offerings bundle, passing true as the
        // last argument.
        items[counter++] = new CsvItemDescriptor<String>(AuditReportSummaryRVUProductPanelBean.getComments(
                bean, bundleCommonOffering, true));

        return items;
    }

    /**
     * Inherited method.
     */
    @Override
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");
        try {
            // Looks up the report status for the id set by setParams.
            AuditReportStatusBean reportStatusBean = reportService.getAuditReportById(reportId);
            String reportStatus;
            // Dates use GMT formatters, so the printed period does not depend on the server's time
            // zone.
            DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
            DateFormat dateTimeFormat = CsvReportHelper.getGmtDateTimeFormat(locale);
            
            reportStartDate = dateFormat.format(reportStatusBean.getPeriodBegin());
            reportEndDate = dateFormat.format(reportStatusBean.getPeriodEnd());
            
            setReportGroupName(reportStatusBean.getReportGroupName());
            
            reportComments = reportStatusBean.getComment();

            // A null or empty comment sets hasComments to false, which removes the column from
            // both the header and the rows.
            hasComments = reportComments != null && reportComments.length() > 0;

            reportStatus = AuditReportSummaryPanelBean.getStatusText(reportStatusBean, bundle, locale);
            // The local variable shadows the field, so the result is copied into the field
            // explicitly.
            this.reportStatus = reportStatus;

            // The description is fetched with the id taken from the status bean.
            AuditReportDescriptionBean reportDescription = reportService.getAuditReportDescription(reportStatusBean
                    .getReportId());

            // A missing catalog version gives an empty cell; otherwise it is formatted as a GMT
            // date and time.
            swCatalogVersion = reportDescription.getSwCatalogVersion() == null ? "" :
                    dateTimeFormat.format(reportDescription.getSwCatalogVersion());
            int numberOfDiscoveredSystems = reportDescription.getNumberOfDiscoveredSystems();
            // A count of -1 gives an empty cell; for example, 1234 in an English locale gives
            // "1,234".
            this.dicoveredSystems =
                numberOfDiscoveredSystems == -1 ? "" : numberFormat.format(numberOfDiscoveredSystems);
            int numberOfExcludedDiscoveredSystems = reportDescription.getNumberOfExcludedDiscoveredSystems();
            this.excludedSystems =
                    numberOfExcludedDiscoveredSystems == -1 ? "" : numberFormat.format(numberOfExcludedDiscoveredSystems);
            int numberOfSystemsWithoutAgents = reportDescription.getNumberOfSystemsWithoutAgents();
            this.systemsWithoutAgents =
                    numberOfSystemsWithoutAgents == -1 ? "" : numberFormat.format(numberOfSystemsWithoutAgents);

            // Worked example: with a comment and the service-providers feature on, 7 summary
            // columns + 1 comments + 9 offerings + 1 group = 18.
            columnNumber = hasComments ? 17 : 16;
            columnNumber += isServiceProvidersFeatureEnabled ? 1 : 0;
            
        } catch (ServiceException e) {
            trace.jerror("loadCommonData", e); //$NON-NLS-1$
            throw e;
        }
        trace.exit("loadCommonData"); //$NON-NLS-1$
    }

    /**
     * Inherited method.
     */
    @Override
    public RVUAuditReportSummaryProductBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData"); //$NON-NLS-1$

        RVUAuditReportSummaryProductBean[] beans;

        try {

            // Each returned bean becomes one CSV row; failures are traced and rethrown.
            beans = reportService.getRVUAuditReportSummaryProducts(reportId);

        } catch (ServiceException e) {
            trace.jerror("loadTableData", e); //$NON-NLS-1$
            throw e;
        }
        trace.exit("loadTableData"); //$NON-NLS-1$
        return beans;
    }

    /**
     * Inherited method.
     */
    @Override
    public void setParams(Map<String, String> params, boolean setSortFilterCriteria) 
        throws ServiceException {
        trace.entry("setParams");
        // Passes false to the base class regardless of the caller's setSortFilterCriteria.
        super.setParams(params, false);

        if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
            trace.jerror("setParams", new NullPointerException("Required parameter: " + PARAM_WEB_REPORT_ID
                    + " is missing"));
            throw new ServiceException("CODUI7005E", new Object[0]);
        }

        try {
            // A value that does not parse as an int becomes a ServiceException.
            reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID).toString());
        } catch (NumberFormatException e) {
            trace.jerror("setParams", e);
            throw new ServiceException("CODUI7005E", new Object[0]); //$NON-NLS-1$
        }

        trace.exit("setParams");
    }

    /**
     * Inherited method.
     * 
     * @see com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport #getFilteredColumnIndex(java.lang.String)
     */
    @Override
    protected int getFilteredColumnIndex(String columnName) {
        // Returns 0 for every column name.
        return 0;
    }

    /**
     * Sets the report parameter from the command line start and end dates.
     * 
     * @param params
     *            command line parameters: start date and end date
     * @throws ServiceException
     *             if the parameters are invalid or the report cannot be found
     */
    @Override
    public void setCliParams(String[] params) throws ServiceException {
        trace.entry("setCliParams"); //$NON-NLS-1$

        // Expects exactly four arguments: "start", a start date, "end" and an end date; anything
        // else throws.
        if ((null == params) || (params.length != 4) || (!params[0].equals(PARAM_CLI_START_DATE))
                || (!params[2].equals(PARAM_CLI_END_DATE))) {
            ServiceException e = new ServiceException("CODIF8146E", null);
            trace.jerror("setCliParams", e);
            throw e;
        }

        // CsvReportHelper finds the report id for the given period and customer; the id is then
        // applied through setParams, just like a web parameter.
        long id = CsvReportHelper.findReportForPeriod(params[1], params[3], customerId);

        Map<String, String> webParams = new HashMap<String, String>();
        webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));
        this.setParams(webParams, false);
        trace.exit("setCliParams");
    }
    
    /**
     * Called by loadCommonData with the group name from the report status; the value appears in
     * rows only when the service-providers feature is enabled.
     */
    public void setReportGroupName(String reportGroupName) {
        this.reportGroupName = reportGroupName;
    }

    public String getReportGroupName() {
        return reportGroupName;
    }
}

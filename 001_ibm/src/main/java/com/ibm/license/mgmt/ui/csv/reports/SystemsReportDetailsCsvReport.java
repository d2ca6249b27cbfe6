/*
 * Builds a CSV with one row per partition of an STG audit report, each row joining the report
 * summary, its product's values and the partition's details. setParams, or setCliParams which maps
 * a start/end date pair to a report id, stores reportId. initialize loads three resource bundles
 * for the locale. loadCommonData checks that the report can be shown, formats its period dates and
 * fills the products and productPids maps keyed by product id. loadTableData then asks for the
 * partitions of each product in those maps, so it must run after loadCommonData. getColumnNames
 * and getItemsToDisplay must list the same columns in the same order, including the optional
 * report group column.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractSmallCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvItemDescriptor;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.details.STGReportDetailsElement;
import com.ibm.license.mgmt.ui.pvu.details.STGReportDetailsPanelBean;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.PanelBeanUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class SystemsReportDetailsCsvReport extends AbstractSmallCsvReport<STGAuditReportPartitionBean> implements
        OfferingsElement, AuditReportSummaryElement, STGReportDetailsElement {

    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001, 2014. All rights reserved."; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SystemsReportDetailsCsvReport.class);

    /**
     * Holds -1 until setParams stores the requested report id.
     */
    private long reportId = -1;
    private String reportStartDate = null;
    private String reportEndDate = null;
    private String reportGroupName = null;

    /**
     * Filled by loadCommonData in service order; the insertion order decides the order of product
     * groups in the output, and getItemsToDisplay looks rows up here by product id.
     */
    private Map<Long, STGAuditReportSummaryProductBean> products = new LinkedHashMap<Long, STGAuditReportSummaryProductBean>();
    /**
     * PID text for each product id, fetched once per product in loadCommonData and repeated on
     * every row of that product.
     */
    private Map<Long, String> productPids = new LinkedHashMap<Long, String>();

    private static final String PARAM_WEB_REPORT_ID = "rptid"; //$NON-NLS-1$
    private static final String PARAM_CLI_START_DATE = "start"; //$NON-NLS-1$ 
    private static final String PARAM_CLI_END_DATE = "end"; //$NON-NLS-1$

    /**
     * Both services are obtained when the object is built, before initialize or setParams run.
     */
    private IReportService reportService = ServiceFactory.getReportService();
    private IProductService productService = ServiceFactory.getProductService();

    /**
     * These stay null until initialize; headings, boolean cells and comments all read from them.
     */
    private ResourceBundle bundleSummary = null;
    private ResourceBundle bundleDetails = null;
    private ResourceBundle bundleProduct = null;

    @Override
    public void initialize(long customerId, Locale locale) {
        trace.entry("initialize");
        super.initialize(customerId, locale, null, "SystemsAuditReportDetails"); //$NON-NLS-1$
        bundleSummary = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale); //$NON-NLS-1$
        bundleDetails = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.details.STGReportDetails", locale); //$NON-NLS-1$
        bundleProduct = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.common.beans.Offerings", locale); //$NON-NLS-1$
        trace.exit("initialize");
    }

    @Override
    protected void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");

        AuditReportStatusBean reportStatusBean = reportService.getAuditReportById(reportId);
        // A report whose status is not 1 needs STG reporting enabled, and one with status 1 needs
        // an available STG XML report for reportId; otherwise CODIF0034I is thrown as a
        // ServiceException.
        if ((reportStatusBean.getStatus() != 1 && !reportService
                .isSTGReportingEnabled(1L))
                || (reportStatusBean.getStatus() == 1 && !reportService
                        .checkSTGXMLReportAvailable(1L, reportId))) {
            SlmException e = new SlmException("CODIF0034I"); //$NON-NLS-1$
            trace.jerror("loadCommonData", e);

            throw ServiceUtility.convertSlmException(e);
        }

        // Start and end dates are formatted once here and then repeated in every row.
        DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
        reportStartDate = dateFormat.format(reportStatusBean.getPeriodBegin());
        reportEndDate = dateFormat.format(reportStatusBean.getPeriodEnd());

        reportGroupName = reportStatusBean.getReportGroupName();

        // One PID lookup is made per product returned for the report, so the number of service
        // calls grows with the product count.
        for (STGAuditReportSummaryProductBean product : reportService.getSTGAuditReportProducts(reportId, null)) {
            long productId = product.getProductId();
            products.put(productId, product);
            productPids.put(productId, productService.getPIDForSTGProduct(customerId, productId));
        }
        trace.exit("loadCommonData");
    }

    @Override
    protected STGAuditReportPartitionBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");

        List<STGAuditReportPartitionBean> partitions = new LinkedList<STGAuditReportPartitionBean>();
        // With an empty products map, for example when loadCommonData has not run, this yields
        // zero rows.
        for (Long productId : products.keySet()) {
            STGAuditReportPartitionBean[] productPartitions = reportService.getSTGAuditReportPartitions(reportId,
                    productId, null);

            for (STGAuditReportPartitionBean partition : productPartitions) {
                // Each partition is stamped with the product id it was requested for;
                // getItemsToDisplay uses it as the key into products and productPids.
                partition.setProductId(productId);
                partitions.add(partition);
            }
        }

        trace.exit("loadTableData");
        // Partitions come out grouped by product, in the products map order.
        return partitions.toArray(new STGAuditReportPartitionBean[partitions.size()]);
    }

    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames"); //$NON-NLS-1$
        List<String> columns = new LinkedList<String>();

        // summary part
        columns.add(bundleSummary.getString("CSV.StartDate.TEXT"));
        columns.add(bundleSummary.getString("CSV.EndDate.TEXT"));
        // This heading is added only under the same flag that adds reportGroupName in
        // getItemsToDisplay, so the rows have 19 columns with the flag on and 18 with it off.
        if (isServiceProvidersFeatureEnabled) {
            columns.add(bundleSummary.getString("CSV.ReportGroup.TEXT"));
        }
        columns.add(bundleProduct.getString("ColumnProductName.TEXT"));
        columns.add(bundleProduct.getString("STGColumnCPUCoreCap.TEXT"));
        columns.add(bundleSummary.getString("CSV.ColumnFullCapacityProduct.TEXT"));
        columns.add(bundleSummary.getString("BIRT.PID.TEXT"));

        // details part
        columns.add(bundleDetails.getString("PanelPartitions.ColumnServerId.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnUnconfirmedProductInstance.CSV"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnAgentNotInPeakDate.CSV"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnSystemModel.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnTierType.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnServerCpuCoreCap.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnNetworkAddress.TEXT"));
        columns.add(bundleSummary.getString("CSV.ColumnAgentDeleted.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnCpuCoresOnPartition.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnMaxCpuCoresOnPartition.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnPartitionId.TEXT"));
        columns.add(bundleDetails.getString("PanelPartitions.ColumnComments.TEXT"));

        trace.exit("getColumnNames"); //$NON-NLS-1$
        return columns.toArray(new String[columns.size()]);
    }

    /**
     * Cells mirror getColumnNames one to one: six or seven summary and product cells, then twelve
     * partition cells.
     */
    @Override
    protected CsvItemDescriptor[] getItemsToDisplay(STGAuditReportPartitionBean bean) {
        trace.entry("getItemsToDisplay"); //$NON-NLS-1$

        List<CsvItemDescriptor> items = new LinkedList<CsvItemDescriptor>();

        // summary part
        items.add(new CsvItemDescriptor(reportStartDate));
        items.add(new CsvItemDescriptor(reportEndDate));
        if (isServiceProvidersFeatureEnabled) {
            items.add(new CsvItemDescriptor(reportGroupName));
        }

        // The lookup relies on the product id stamped in loadTableData; every partition row
        // therefore belongs to a product that loadCommonData stored.
        STGAuditReportSummaryProductBean product = products.get(bean.getProductId());

        // Product name and version are combined into a single cell in locale-dependent form.
        String productNameVersion = PanelBeanUtil.formatNameVersion(product.getProductName(),
                product.getProductVersion(), locale);
        items.add(new CsvItemDescriptor(productNameVersion));
        // Product capacity is formatted as an integer with no locale argument, while the partition
        // core counts below use the locale.
        items.add(new CsvItemDescriptor(NumberFormatHelper.formatInteger(product.getCpuCoreCapacity())));
        items.add(new CsvItemDescriptor(getBooleanText(product.isFullCapacity())));
        items.add(new CsvItemDescriptor(productPids.get(bean.getProductId())));

        // details part
        items.add(new CsvItemDescriptor(bean.getServerId()));
        items.add(new CsvItemDescriptor(getBooleanText(bean.isUnconfirmedInstance())));
        items.add(new CsvItemDescriptor(getBooleanText(bean.isVmNotIncludedInPeakDate())));
        items.add(new CsvItemDescriptor(bean.getSystemModel()));
        items.add(new CsvItemDescriptor(bean.getTierType()));
        items.add(new CsvItemDescriptor(NumberFormatHelper.formatInteger(bean.getServerCpuCoreCapacity())));
        items.add(new CsvItemDescriptor(bean.getNetworkAddress()));
        items.add(new CsvItemDescriptor(getBooleanText(bean.isAgentDeleted())));
        items.add(new CsvItemDescriptor(NumberFormatHelper.formatDouble(bean.getCpuCoresOnPartition(), locale)));
        items.add(new CsvItemDescriptor(NumberFormatHelper.formatDouble(bean.getMaxCpuCoresOnPartition(), locale)));
        items.add(new CsvItemDescriptor(NumberFormatHelper.formatLong(bean.getPartitionId(), locale)));
        // The comments cell is built from the partition bean using the details bundle, so its text
        // follows the report locale.
        items.add(new CsvItemDescriptor(STGReportDetailsPanelBean.getComments(bean, bundleDetails, locale)));

        trace.exit("getItemsToDisplay"); //$NON-NLS-1$
        return items.toArray(new CsvItemDescriptor[items.size()]);
    }

    @Override
    public void setParams(Map<String, String> params, boolean setSortFilterCriteria) throws ServiceException {
        trace.entry("setParams"); //$NON-NLS-1$
        // The base class gets the same map, but always with false for setSortFilterCriteria,
        // whatever the caller passed.
        super.setParams(params, false);

        // The NullPointerException only feeds the trace; callers receive ServiceException
        // CODUI7005E.
        if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
            NullPointerException e = new NullPointerException("Required parameter: " + PARAM_WEB_REPORT_ID //$NON-NLS-1$
                    + " is missing"); //$NON-NLS-1$
            trace.jerror("setParams", e); //$NON-NLS-1$
            throw new ServiceException("CODUI7005E", new Object[] {}); //$NON-NLS-1$ 
        }
        try {
            // Parsed as an int, so text that is not a number, or a value outside int range, both
            // end in CODUI7005E.
            reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID).toString());
        } catch (NumberFormatException e) {
            trace.jerror("setParams", e); //$NON-NLS-1$
            throw new ServiceException("CODUI7005E", new Object[] {}); //$NON-NLS-1$ 
        }

        trace.exit("setParams"); //$NON-NLS-1$
    }

    @Override
    public void setCliParams(String[] params) throws ServiceException {
        trace.entry("setCliParams"); //$NON-NLS-1$
        // Requires exactly start <date> end <date>; any other shape, or null, throws CODIF8146E.
        if (params != null && params.length == 4 && params[0].equals(PARAM_CLI_START_DATE)
                && params[2].equals(PARAM_CLI_END_DATE)) {
            // The id found for the period goes through setParams, so the base-class handling and
            // id validation run as for a web request.
            long id = CsvReportHelper.findReportForPeriod(params[1], params[3], customerId);
            Map<String, String> webParams = new HashMap<String, String>();
            webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));
            setParams(webParams, false);
            trace.exit("setCliParams"); //$NON-NLS-1$
            return;
        }
        ServiceException e = new ServiceException("CODIF8146E", null); //$NON-NLS-1$
        trace.jerror("setCliParams", e); //$NON-NLS-1$
        throw e;
    }

    /**
     * Returns 0 for every column name, whatever is passed in.
     */
    @Override
    protected int getFilteredColumnIndex(String columnName) {
        return 0;
    }
}

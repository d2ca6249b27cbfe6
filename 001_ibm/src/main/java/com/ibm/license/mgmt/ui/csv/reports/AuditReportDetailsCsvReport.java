/*
 * Writes the details of one audit report as CSV, one row per instance, grouped by product and then
 * by server. loadCommonData must run first: it reads the report version to choose between two
 * layouts, "7.1" or any other, and sets the column count that both getColumnNames and the row
 * builders use to size their arrays. loadAndPrintTableData then fetches each listed product from
 * the report service and walks its servers and each server's instances. Before the rows of a
 * product or server are built, the load methods format its values into fields, and every row of
 * that product or server reuses them. Sorting and filtering parameters are ignored.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.details.ReportDetailsInstancePanelBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * AuditReportDetails CSV report.
 */
public class AuditReportDetailsCsvReport extends
    AbstractCsvReport<Object, FullAuditReportDetailsCommonData> 
    implements AuditReportSummaryElement, OfferingsElement
{

    static final String COPYRIGHT =
        "(C) Copyright Example Corp 2001,2012. " +
        "All rights reserved.";

    /**
     * current trace feeder
     */
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(AuditReportDetailsCsvReport.class);



    /**
     * Audit summary texts used for most headers and for the agent deleted values; the other
     * bundles supply the product name header, instance comments and PVU per core texts.
     */
    private ResourceBundle bundle;
    private ResourceBundle bundleCommonOffering;
    private ResourceBundle bundleInstances;
    private ResourceBundle bundleReportInstance;

    /**
     * Cell count for the header and for every data row, set by loadCommonData; it stays 0 until
     * then, so writing the first cell of a zero-length array would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int columnNumber;
    private NumberFormat numberFormat;
    private DateFormat dateFormat;

    private IReportService reportService;

    /*common report data*/
    private String startDate;
    private String endDate;
    private String reportGroupName;

    /**
     * Product and server the nested loops are on; loadTableData and the row builders read them, so
     * each must be set before rows for it are built.
     */
    private AuditReportDetailsProductBean currentProductBean;
    private AuditReportDetailsServerBean currentServerBean;

    /*lmt71 product and server data*/
    private AuditReportDetailsLMT71ProductBean currentLMT71ProductBean;
    private AuditReportDetailsLMT71ServerBean currentLMT71ServerBean;
    
    /*product page data*/
    private String cpuCoresFullCap;
    /**
     * Formatted product totals, written once per product and repeated in every row of that
     * product.
     */
    private String cpuCoresSubCap;
    private String pvuFullCap;
    private String pvuSubCap;

    /*server page data*/
    private String processorInfo;
    /**
     * Formatted server values, written once per server and repeated in every instance row of that
     * server; the limit fields are used only by the non-7.1 layout.
     */
    private String pvuPerCore;
    private String serverCpuCoresSubCapacityLimit;
    private String serverCpuCoresSubCapacity;
    private String serverPvuSubCapacityLimit;
    private String serverPvuSubCapacity;
    
    /*LMT7.1*/
    private String serverCpuCoresFullCapacity;
    private String serverPvuFullCapacity;
    /**
     * Chooses the layout; set by loadCommonData and read by the header, the loader and the print
     * methods.
     */
    private boolean isLMT71Report;

    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#
     * initialize(long, java.util.Locale)
     */
    @Override
    public void initialize(long customerId, Locale locale) {
        super.initialize(customerId, locale, null, "AuditReportDetails");

        trace.entry("initialize");

        bundle = ResourceBundle
            .getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary", 
                locale);
        bundleCommonOffering = ResourceBundle
            .getBundle("com.ibm.license.mgmt.ui.common.beans.Offerings", 
                locale);
        bundleInstances = ResourceBundle
            .getBundle("com.ibm.license.mgmt.ui.capacity.instances.Instances", 
                locale);
        // Without a locale argument, getBundle resolves against the JVM default locale; these
        // texts are only passed to the PVU per core formatting.
        bundleReportInstance = ResourceBundle
            .getBundle("com.ibm.license.mgmt.ui.pvu.details.ReportDetailsInstance");

        // Formats the last scan and last activity timestamps; the number format below formats
        // every numeric cell.
        dateFormat = CsvReportHelper.getTableDateTimeFormat(locale);
        numberFormat = NumberFormat.getNumberInstance(locale);

        reportService = ServiceFactory.getReportService();
        
        trace.exit("initialize");
    }

    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#getColumnNames()
     */
    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        // The array length must equal the number of cells filled below, otherwise the write past
        // the end throws or trailing cells stay null.
        String[] columns = new String[columnNumber];
        
        int counter = 0;
        columns[counter++] = bundle.getString("CSV.StartDate.TEXT");
        columns[counter++] = bundle.getString("CSV.EndDate.TEXT");
        // The inherited service providers flag adds a report group column here; both row builders
        // test the same flag so the cells stay under their headers.
        if(isServiceProvidersFeatureEnabled) {
            columns[counter++] = bundle.getString("CSV.ReportGroup.TEXT");
        }
        columns[counter++] = bundleCommonOffering.getString("ColumnProductName.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnProductCpuFullCap.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnProductCpuSubCap.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnProductPvuFullCap.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnProductPvuSubCap.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnServerID.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnServerProcessorType.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnServerPvuPerCore.TEXT");
        // The 7.1 layout shows server full capacity where the other layout shows the sub-capacity
        // limit; the cell count is the same in both.
        if(isLMT71Report) {
            columns[counter++] = bundle.getString("CSV.ColumnServerCpuFullCap.TEXT");
        } else {
            columns[counter++] = bundle.getString("CSV.ColumnServerCpuSubCapLimit.TEXT");
        }
        columns[counter++] = bundle.getString("CSV.ColumnServerCpuSubCap.TEXT");
        if(isLMT71Report) {
            columns[counter++] = bundle.getString("CSV.ColumnServerPvuFullCap.TEXT");
        } else {
            columns[counter++] = bundle.getString("CSV.ColumnServerPvuSubCapLimit.TEXT");
        }
        columns[counter++] = bundle.getString("CSV.ColumnServerPvuSubCap.TEXT");
        columns[counter++] = bundle.getString("BIRT.NetworkAddr.TEXT");
        columns[counter++] = bundle.getString("CSV.ColumnAgentDeleted.TEXT");
        columns[counter++] = bundle.getString("BIRT.PartitionId.TEXT");
        // Only the non-7.1 layout has the release version and unconfirmed instance columns, which
        // is why it has 22 base columns against 20.
        if(!isLMT71Report) {
            columns[counter++] = bundle.getString("BIRT.ReleaseVersion.TEXT");
            columns[counter++] = bundle.getString("BIRT.UnconfirmedInstance.TEXT");
        }
        columns[counter++] = bundle.getString("BIRT.LastSoftScan.TEXT");
        columns[counter++] = bundle.getString("BIRT.LastActivity.TEXT");
        columns[counter++] = bundle.getString("BIRT.Comments.TEXT");

        trace.exit("getColumnNames");

        return columns;
    }
    
    /**
     * methods loads report details about product
     */ 
    private void loadProductData() {
        
        // Each total is formatted with the report locale, so 1234.5 becomes "1,234.5" in an
        // English locale.
        cpuCoresFullCap = numberFormat.format(currentProductBean.getCpuCoreFullCapacity());
        cpuCoresSubCap = numberFormat.format(currentProductBean.getCpuCoreSubCapacity());
        pvuFullCap = numberFormat.format(currentProductBean.getPvuFullCapacity());
        pvuSubCap = numberFormat.format(currentProductBean.getPvuSubCapacity());
    }
    
    /**
     * methods loads report details about product - 7.1
     */ 
    private void loadLMT71ProductData() {
        cpuCoresFullCap = numberFormat.format(currentLMT71ProductBean.getCpuCoreFullCapacity());
        // A product that is sub-capacity ineligible gets an empty sub-capacity cell instead of a
        // number; the full capacity values are always formatted.
        cpuCoresSubCap = (currentLMT71ProductBean.isSubcapacityIneligible())
                ? ""
                : numberFormat.format(currentLMT71ProductBean.getCpuCoreSubCapacity());
        pvuFullCap = numberFormat.format(currentLMT71ProductBean.getPvuFullCapacity());
        pvuSubCap = (currentLMT71ProductBean.isSubcapacityIneligible())
                ? ""
                : numberFormat.format(currentLMT71ProductBean.getPvuSubCapacity());
    }
    
    /**
     * methods loads report details about server
     */ 
    private void loadServerData() {
        // Processor text combines vendor, brand, type and model of the current server, formatted
        // for the report locale.
        processorInfo = ReportDetailsInstancePanelBean.formatProcessorInfo(
            currentServerBean.getProcessorVendor(),
            currentServerBean.getProcessorBrand(),
            currentServerBean.getProcessorType(),
            currentServerBean.getProcessorModel(),
            locale
        );
        
        pvuPerCore = ReportDetailsInstancePanelBean.formatPvuPerCore(
            currentServerBean.getPvuPerCore(),
            bundleReportInstance,
            numberFormat
        );
        
        // The non-7.1 layout reports the sub-capacity limit next to each sub-capacity value, and
        // sets no full capacity fields.
        serverCpuCoresSubCapacityLimit = 
            numberFormat.format(currentServerBean.getCpuCoresSubCapacityLimit());
        serverCpuCoresSubCapacity = 
            numberFormat.format(currentServerBean.getCpuCoresSubCapacity());
        serverPvuSubCapacityLimit =
            numberFormat.format(currentServerBean.getPvuSubCapacityLimit());
        serverPvuSubCapacity =
            numberFormat.format(currentServerBean.getPvuSubCapacity());
    }
    
    /**
     * methods loads report details about server - 7.1
     */ 
    private void loadLMT71ServerData() {
        processorInfo = ReportDetailsInstancePanelBean.formatProcessorInfo(
            currentLMT71ServerBean.getProcessorVendor(),
            currentLMT71ServerBean.getProcessorBrand(),
            currentLMT71ServerBean.getProcessorType(),
            currentLMT71ServerBean.getProcessorModel(),
            locale
        );
        
        pvuPerCore = ReportDetailsInstancePanelBean.formatPvuPerCore(
            currentLMT71ServerBean.getPvuPerCore(),
            bundleReportInstance,
            numberFormat
        );
        
        
        // In the 7.1 layout full capacity is always filled, while both sub-capacity values become
        // empty when the server is sub-capacity ineligible.
        serverCpuCoresFullCapacity = 
            numberFormat.format(currentLMT71ServerBean.getCpuCoresFullCapacity());
        serverCpuCoresSubCapacity = 
            (currentLMT71ServerBean.isSubcapacityIneligible())
            ? ""
            : numberFormat.format(currentLMT71ServerBean.getCpuCoresSubCapacity());
        serverPvuFullCapacity =
            numberFormat.format(currentLMT71ServerBean.getPvuFullCapacity());
        serverPvuSubCapacity =
            (currentLMT71ServerBean.isSubcapacityIneligible())
            ? ""
            : numberFormat.format(currentLMT71ServerBean.getPvuSubCapacity());
    }
    
    /**
     * returns localized info if agent is deleted
     * 
     * @param isAgentDeleted
     * @return displayed info
     */
    private String getAgentDeletedText(boolean isAgentDeleted) {
        // Maps the flag to one of two bundle keys, so the cell holds localized text instead of
        // true or false.
        return bundle.getString(isAgentDeleted
            ? "AgentDeleted.Yes" : "AgentDeleted.No");
    }

    /**
     * methods returns column data
     * 
     * @param bean
     * @return items array
     */ 
    protected String[] getItemsToDisplay(AuditReportDetailsInstanceBean bean) {
        // Cells must follow the non-7.1 header order exactly; server and product values come from
        // the cursor fields, and only the last cells come from the instance bean.
        String[] items = new String[columnNumber];
        
        int counter = 0;
        items[counter++] = startDate;
        items[counter++] = endDate;
        if(isServiceProvidersFeatureEnabled) {
            items[counter++] = reportGroupName;
        }
        items[counter++] = currentProductBean.getName();
        items[counter++] = cpuCoresFullCap;
        items[counter++] = cpuCoresSubCap;
        items[counter++] = pvuFullCap;
        items[counter++] = pvuSubCap;
        // The server ID shown comes from the current server, not from the instance.
        items[counter++] = currentServerBean.getChargedEntityDisplayId();
        items[counter++] = processorInfo;
        items[counter++] = pvuPerCore;
        items[counter++] = serverCpuCoresSubCapacityLimit;
        items[counter++] = serverCpuCoresSubCapacity;
        items[counter++] = serverPvuSubCapacityLimit;
        items[counter++] = serverPvuSubCapacity;
        items[counter++] = bean.getNetworkAddress();
        items[counter++] = getAgentDeletedText(bean.isAgentDeleted());
        // A missing partition ID gives an empty cell; otherwise it is number formatted, so 12345
        // becomes "12,345" in an English locale.
        items[counter++] = bean.getPartitionId() == null ? "" : 
            numberFormat.format(bean.getPartitionId());
        items[counter++] = bean.getReleaseVersion();
        // The default rule flag fills the column after release version, written as localized
        // boolean text.
        items[counter++] = getBooleanText(bean.isDefaultRuleApplied());
        // Missing scan or activity timestamps give empty cells instead of failing in the date
        // format.
        items[counter++] = bean.getLastSoftwareScan() == null ? "" : 
            dateFormat.format(bean.getLastSoftwareScan()); 
        items[counter++] = bean.getLastAgentActivity() == null ? "" : 
            dateFormat.format(bean.getLastAgentActivity());
        // The comment cell is built from the inclusion flag, exclusion reason and exclusion
        // comment.
        items[counter++] = ReportDetailsInstancePanelBean.getComment(
            bean.isIncluded(),
            bean.getExclusionReason(),
            bean.getExclusionComment(),
            bundleInstances,
            locale
        );
        
        return items;
    }

    /**
     * LMT71 version
     * 
     * @param bean
     * @return data Array
     */
    protected String[] getItemsToDisplayLMT71(AuditReportDetailsLMT71InstanceBean bean) {
        // Cells must follow the 7.1 header order, which has 20 base cells and no release version
        // or unconfirmed cells.
        String[] items = new String[columnNumber];
        
        int counter = 0;
        items[counter++] = startDate;
        items[counter++] = endDate;
        if(isServiceProvidersFeatureEnabled) {
            items[counter++] = reportGroupName;
        }
        // The product cell joins name and version through the ComponentNameVersion message, while
        // the other layout shows the name alone.
        items[counter++] = CommonMessages.getMessage(
                "ComponentNameVersion", 
                new Object[] {currentLMT71ProductBean.getName(), currentLMT71ProductBean.getVersion()},
                locale);
        items[counter++] = cpuCoresFullCap;
        items[counter++] = cpuCoresSubCap;
        items[counter++] = pvuFullCap;
        items[counter++] = pvuSubCap;
        items[counter++] = currentLMT71ServerBean.getChargedEntityDisplayId();
        items[counter++] = processorInfo;
        items[counter++] = pvuPerCore;
        // Full capacity values take the place of the limits shown in the other layout.
        items[counter++] = serverCpuCoresFullCapacity;
        items[counter++] = serverCpuCoresSubCapacity;
        items[counter++] = serverPvuFullCapacity;
        items[counter++] = serverPvuSubCapacity;
        items[counter++] = bean.getNetworkAddress();
        items[counter++] = getAgentDeletedText(bean.isAgentDeleted());
        items[counter++] = bean.getPartitionId() == null ? "" : 
            numberFormat.format(bean.getPartitionId());
        // The timestamps follow the partition ID directly because this layout has no release
        // version or unconfirmed cells.
        items[counter++] = bean.getLastSoftwareScan() == null ? "" : 
            dateFormat.format(bean.getLastSoftwareScan());
        items[counter++] = bean.getLastAgentActivity() == null ? "" : 
            dateFormat.format(bean.getLastAgentActivity());
        items[counter++] = ReportDetailsInstancePanelBean.getComment(
                bean.isIncluded(),
                bean.getExclusionReason(),
                bean.getExclusionComment(),
                bundleInstances,
                locale
        );

        return items;
    }

    
    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadCommonData()
     */
    @Override
    public void loadCommonData() throws ServiceException {
        trace.entry("loadCommonData");

        // Only the dates, the group name and the version are read here; the product list is read
        // again when rows are printed.
        FullAuditReportDetailsCommonData commonData = 
            getMultipleReportsCommonData();

        startDate = commonData.getReportStartDate();
        endDate = commonData.getReportEndDate();
        reportGroupName = commonData.getReportGroupName();
        
        // Only an exact "7.1" string selects that layout; any other version, such as "7.1.0", uses
        // the 22-column layout.
        if(commonData.getReportVersion().equals("7.1")) {
            isLMT71Report = true;
            // The column count must equal the number of cells written by getColumnNames and by the
            // row builder for the selected layout, because both fill arrays of exactly this
            // length. A 7.1 report writes 20 cells, plus the report group column when the service
            // providers feature is enabled.
            columnNumber = 20;
            if(isServiceProvidersFeatureEnabled) {
                columnNumber++;
            }
        } else {
            isLMT71Report = false;
            // The 20 shared cells plus release version and unconfirmed instance give 22, or 23
            // with the report group column.
            columnNumber = 22;
            if(isServiceProvidersFeatureEnabled) {
                columnNumber++;
            }
        }
        
        trace.exit("loadCommonData");
    }

    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#loadTableData()
     */
    @Override
    public Object[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");

        Object[] beans;

        // Returns the instances of the current server for the active layout, so it only makes
        // sense after a print loop has set that server.
        if (isLMT71Report) {
            AuditReportDetailsLMT71InstanceBean instances[] = currentLMT71ServerBean.getInstances();
            beans = instances;
        } else {
            AuditReportDetailsInstanceBean instances[] = currentServerBean.getInstances();
            beans = instances;
        }

        trace.exit("loadTableData");

        return beans;
    }

    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport#
     * setParams(java.util.Map, boolean)
     */
    @Override
    public void setParams(Map params, boolean setSortFilterCriteria)
        throws ServiceException {

        // Neither argument is used, so each report has one fixed column set and row order.
        trace.entry("setParams");
    
        /*sorting and filtering are not supported*/  
        trace.exit("setParams");
    }

    private void loadAndPrintDetals(FullAuditReportDetailsCommonData commonData) 
        throws ServiceException, IOException {

        // Summary beans supply only product IDs; the full product, with its servers and instances,
        // comes from one service call per product.
        AuditReportSummaryProductBean[] productBeans = commonData.getProductBeans();
        
        for (AuditReportSummaryProductBean product : productBeans) {

            currentProductBean = reportService.getAuditReportProductById(
                commonData.getReportId(),
                product.getProductId());

            // Product cells are formatted before the server loop because every row of this product
            // reuses them.
            loadProductData();

            AuditReportDetailsServerBean[] serverBeans = currentProductBean.getServers();
            
            for (AuditReportDetailsServerBean server : serverBeans) {

                // The cursor must be set before loadServerData and loadTableData, which both read
                // it.
                currentServerBean = server;

                loadServerData();

                Object[] detailsBeans = loadTableData(); 
                
                for (Object bean : detailsBeans) {
                    
                    // The cast matches the array type loadTableData returns when the layout is not
                    // 7.1.
                    printRow(getItemsToDisplay((AuditReportDetailsInstanceBean) bean));
                }               
            }           
        }
    }
    
    private void loadAndPrintLMT71Detals(FullAuditReportDetailsCommonData commonData) 
        throws ServiceException, IOException {

        AuditReportSummaryProductBean[] productBeans = commonData.getProductBeans();
        
        for (AuditReportSummaryProductBean product : productBeans) {
            
            // Same nesting as the other layout, but with the 7.1 product call and beans, whose
            // sub-capacity cells may be empty.
            currentLMT71ProductBean = reportService.getAuditReportLMT71ProductById(
                commonData.getReportId(),
                product.getProductId());
            loadLMT71ProductData();
            
            AuditReportDetailsLMT71ServerBean[] serverBeans = currentLMT71ProductBean.getServers();
            for (AuditReportDetailsLMT71ServerBean server : serverBeans) {

                currentLMT71ServerBean = server;
                // Server cells must be formatted before this server's instance rows are printed.
                loadLMT71ServerData();
                
                Object[] detailsBeans = loadTableData(); 
                
                for (Object bean : detailsBeans) {
                    // The cast matches the array type loadTableData returns when the 7.1 layout is
                    // active.
                    printRow(getItemsToDisplayLMT71((AuditReportDetailsLMT71InstanceBean) bean));
                }
            }
        }
    }

    /**
     * @see com.ibm.license.mgmt.ui.csv.AbstractCsvReport
     *  #loadAndPrintTableData()
     */
    @Override
    protected void loadAndPrintTableData() throws ServiceException, IOException {
        trace.entry("loadAndPrintTableData");
        
        try {
            // Relies on loadCommonData having already set isLMT71Report and columnNumber, since
            // only the product list is read from this data here.
            FullAuditReportDetailsCommonData commonData = 
                getMultipleReportsCommonData();
            if(isLMT71Report) {
                loadAndPrintLMT71Detals(commonData);
            } else {
                loadAndPrintDetals(commonData);
            }
        }
        catch (ServiceException e) {
            // Both exception types are traced and rethrown unchanged, so the exit trace is written
            // only when every row printed.
            trace.jerror("loadAndPrintTableData", e);
            throw e;
        }
        catch (IOException e) {
            trace.jerror("loadAndPrintTableData", e);
            throw e;
        }
        
        trace.exit("loadAndPrintTableData");
    }
}

/*
 * Builds a CSV of software scan history for the period covered by one audit report. setParams, or
 * setCliParams which turns a start/end date pair into a report id and then calls setParams, stores
 * the report id; initialize loads the resource bundle, the table date-time format and the scan
 * history service. loadAndPrintTableData then calls loadTableData, which reads the report's period
 * and asks the service for the history rows in it. Each row becomes four cells in
 * getItemsToDisplay, which turns the agent error bitmask into localized labels. initialize must
 * run before any output, and setParams before loadTableData.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ISwScanHistoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwScanHistoryReportBean;
import com.ibm.license.mgmt.ui.csv.AbstractCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class SoftwareScanHistoryCsvReport extends AbstractCsvReport<SwScanHistoryReportBean, Object> {

    static final String COPYRIGHT = "(C) Copyright Example Ltd 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Key in the web parameter map whose value is parsed into reportId.
     */
    private static final String PARAM_WEB_REPORT_ID = "rptid"; //$NON-NLS-1$

    /**
     * Token the command line must carry at position 0; the date after it is at position 1.
     */
    private static final String PARAM_CLI_START_DATE = "start"; //$NON-NLS-1$ 

    /**
     * Token the command line must carry at position 2; the date after it is at position 3.
     */
    private static final String PARAM_CLI_END_DATE = "end"; //$NON-NLS-1$

    
    /**
     * Bundle that supplies the column headings, the no-failed-agent text and every error status
     * label.
     */
    private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.AuditReportSummary"; //$NON-NLS-1$

    // table property constants
    
    private static final String KEY_COLUMN_SCAN_SCHEDULE_DATE = "CSV.SwScanHistory.ColumnScanScheduleDate.TEXT";
    
    private static final String KEY_COLUMN_DIVISION_NAME = "CSV.SwScanHistory.ColumnDivisionName.TEXT";
    
    private static final String KEY_COLUMN_AGENT_HOSTNAME = "CSV.SwScanHistory.ColumnAgentHostname.TEXT";

    private static final String KEY_COLUMN_AGENT_ERROR_STATUS = "CSV.SwScanHistory.ColumnAgentErrorStatus.TEXT";
    
    private static final String KEY_NONE_FAILED_AGENTS = "CSV.SwScanHistory.ValueAgentHostname.NoAgent.TEXT";


    // agent error status constants
    private static final String KEY_AGENT_ERROR_STATUS_BIT1 = "CSV.SwScanHistory.AgentErrorStatus.Bit1.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT2 = "CSV.SwScanHistory.AgentErrorStatus.Bit2.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT3 = "CSV.SwScanHistory.AgentErrorStatus.Bit3.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT4 = "CSV.SwScanHistory.AgentErrorStatus.Bit4.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT5 = "CSV.SwScanHistory.AgentErrorStatus.Bit5.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT6 = "CSV.SwScanHistory.AgentErrorStatus.Bit6.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT7 = "CSV.SwScanHistory.AgentErrorStatus.Bit7.TEXT";
    
    private static final String KEY_AGENT_ERROR_STATUS_BIT8 = "CSV.SwScanHistory.AgentErrorStatus.Bit8.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT9 = "CSV.SwScanHistory.AgentErrorStatus.Bit9.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT10 = "CSV.SwScanHistory.AgentErrorStatus.Bit10.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT11 = "CSV.SwScanHistory.AgentErrorStatus.Bit11.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT12 = "CSV.SwScanHistory.AgentErrorStatus.Bit12.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT13 = "CSV.SwScanHistory.AgentErrorStatus.Bit13.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT14 = "CSV.SwScanHistory.AgentErrorStatus.Bit14.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT15 = "CSV.SwScanHistory.AgentErrorStatus.Bit15.TEXT";

    private static final String KEY_AGENT_ERROR_STATUS_BIT16 = "CSV.SwScanHistory.AgentErrorStatus.Bit16.TEXT";
    
    private static final String  KEY_AGENT_ERROR_STATUS_DEFAULT = "CSV.SwScanHistory.AgentErrorStatus.Default.TEXT";
    

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanHistoryCsvReport.class);

    private long reportId;
    /**
     * Filled from the audit report in loadTableData and then used as the bounds of the scan
     * history query.
     */
    private long periodFrom, periodTo;

    /**
     * Width of every row: getColumnNames and getItemsToDisplay each fill exactly this many slots,
     * so adding a column means changing both and this value.
     */
    private int columnNumber = 4;

    private ResourceBundle bundle;

    private DateFormat dateTimeFormat;

    private ISwScanHistoryService service;

    /**
     * Only the low 16 bits of the error status are decoded; any higher set bit adds no label.
     */
    private static final int bitNumbers = 16;
    /**
     * Index i is read for bit i (value 1 << i), so the lowest bit maps to the BIT16 key and bit 15
     * to BIT1. Example: status 5 has bits 0 and 2 set and gives the BIT16 label, then the BIT14
     * label.
     */
    private static String[] agentErrorStatuses = {KEY_AGENT_ERROR_STATUS_BIT16, KEY_AGENT_ERROR_STATUS_BIT15,
        KEY_AGENT_ERROR_STATUS_BIT14, KEY_AGENT_ERROR_STATUS_BIT13, KEY_AGENT_ERROR_STATUS_BIT12,
        KEY_AGENT_ERROR_STATUS_BIT11, KEY_AGENT_ERROR_STATUS_BIT10, KEY_AGENT_ERROR_STATUS_BIT9,
        KEY_AGENT_ERROR_STATUS_BIT8, KEY_AGENT_ERROR_STATUS_BIT7, KEY_AGENT_ERROR_STATUS_BIT6,
        KEY_AGENT_ERROR_STATUS_BIT5, KEY_AGENT_ERROR_STATUS_BIT4, KEY_AGENT_ERROR_STATUS_BIT3,
        KEY_AGENT_ERROR_STATUS_BIT2, KEY_AGENT_ERROR_STATUS_BIT1};
    
    /**
     * Cells come out in the same order as the headings from getColumnNames, and the array always
     * has columnNumber entries.
     */
    protected String[] getItemsToDisplay(SwScanHistoryReportBean bean) {
        String[] items = new String[columnNumber];
        int counter = 0;

        items[counter++] = dateTimeFormat.format(bean.getScheduleDate().getTime());
        items[counter++] = bean.getDivisionName();
        // A null or empty hostname gets the no-failed-agent text with an empty status cell, so the
        // status is decoded only for named agents and the row keeps four cells.
        if (bean.getAgentHostname() == null || bean.getAgentHostname().equals("")) {
            items[counter++] = bundle.getString(KEY_NONE_FAILED_AGENTS);
            items[counter++] = "";
        } else {
            items[counter++] = bean.getAgentHostname();
            items[counter++] = getDecodedAgentErrorStatus(bean.getAgentErrorStatus());
        }

        return items;
    }

    @Override
    protected String[] getColumnNames() {
        trace.entry("getColumnNames");

        String[] columns = new String[columnNumber];
        int counter = 0;

        columns[counter++] = bundle.getString(KEY_COLUMN_SCAN_SCHEDULE_DATE);
        columns[counter++] = bundle.getString(KEY_COLUMN_DIVISION_NAME);
        columns[counter++] = bundle.getString(KEY_COLUMN_AGENT_HOSTNAME);
        columns[counter++] = bundle.getString(KEY_COLUMN_AGENT_ERROR_STATUS);
        
        trace.exit("getColumnNames");

        return columns;
    }

    @Override
    public void initialize(long customerId, Locale locale) {
        // The base class is set up with the name "SoftwareScanHistory" before this class loads its
        // own resources.
        super.initialize(customerId, locale, null, "SoftwareScanHistory"); //$NON-NLS-1$ 
        trace.entry("initialize");

        // Loaded for the caller's locale; getColumnNames and getItemsToDisplay fail if they run
        // before this.
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        
        dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);
        service = ServiceFactory.getSwScanHistoryService();

        trace.exit("initialize");
    }

    /**
     * Nothing to load here; the report period is fetched in loadTableData instead.
     */
    @Override
    protected void loadCommonData() throws ServiceException {
    }

    @Override
    protected SwScanHistoryReportBean[] loadTableData() throws ServiceException {
        trace.entry("loadTableData");

        SwScanHistoryReportBean[] beans;

        try {
            IReportService reportService = ServiceFactory.getReportService();
            // Uses the reportId set by setParams; the report supplies only the period bounds for
            // the query.
            AuditReportStatusBean report = reportService.getAuditReportById(reportId);

            periodFrom = report.getPeriodBegin();
            periodTo = report.getPeriodEnd();

            beans = service.getSwScanHistory(periodFrom, periodTo);

        } catch (ServiceException e) {
            // The failure is traced and rethrown unchanged, so the caller sees the original
            // ServiceException.
            trace.jerror("loadTableData", e);
            throw e;
        }
        trace.exit("loadTableData");

        return beans;
    }
    
    @Override
    public void setParams( Map<String, String> params,
                           boolean setSortFilterCriteria ) throws ServiceException {
        trace.entry( "setParams" );
        // The NullPointerException is only built to record the cause in the trace; the caller gets
        // ServiceException CODUI7005E.
        if( !params.containsKey( PARAM_WEB_REPORT_ID ) ) {
            NullPointerException e = new NullPointerException(
                    "Required parameter: " + PARAM_WEB_REPORT_ID + " is missing" //$NON-NLS-1$ //$NON-NLS-2$
            );
            trace.jerror( "setParams", e );
            throw new ServiceException( "CODUI7005E", new Object[] {} ); //$NON-NLS-1$ 
        }
        try {
            // The value is parsed as an int, so non-numeric text or a number outside int range
            // both end in CODUI7005E.
            reportId = Integer.parseInt( params.get( PARAM_WEB_REPORT_ID ) .toString() );
        } catch( NumberFormatException e ) {
            trace.jerror( "setParams", e );
            throw new ServiceException( "CODUI7005E", new Object[] {} ); //$NON-NLS-1$ 
        }
        trace.exit( "setParams" );
    }
    

    @Override
    public void setCliParams(String[] params) throws ServiceException {
        trace.entry("setCliParams");
        // Accepts only the exact form start <date> end <date>, for example {"start", d1, "end",
        // d2}; any other length or token order, or null, throws CODIF8146E.
        if (params != null && params.length == 4 && params[0].equals(PARAM_CLI_START_DATE)
                && params[2].equals(PARAM_CLI_END_DATE)) {
            // The found id is passed back through setParams as text, so command-line and web calls
            // share the same validation.
            long id = CsvReportHelper.findReportForPeriod(params[1], params[3], customerId);
            Map<String, String> webParams = new HashMap<String, String>();
            webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));
            setParams(webParams, false);
            trace.exit("setCliParams");
            return;
        }
        ServiceException e = new ServiceException("CODIF8146E", null);
        trace.jerror("setCliParams", e);
        throw e;
    }

    @Override
    protected void loadAndPrintTableData() throws ServiceException, IOException {
        trace.entry("loadAndPrintTableData");

        // Rows are printed one per bean in the order the service returned them; no sorting or
        // filtering is applied here.
        SwScanHistoryReportBean[] beans = loadTableData();
        for (SwScanHistoryReportBean bean : beans) {
            printRow(getItemsToDisplay(bean));
        }

        trace.exit("loadAndPrintTableData");
    }

    private String getDecodedAgentErrorStatus(int in) {
        // Both -1 and 0 yield the single default label rather than an empty string.
        if (in == -1 || in == 0) {
            return bundle.getString(KEY_AGENT_ERROR_STATUS_DEFAULT);
        } else {
            StringBuilder status = new StringBuilder("");
            Integer[] agentErrorStatusesFlags = new Integer[bitNumbers];
            for (int i = 0; i < bitNumbers; i++) {
                // The unsigned shift moves bit i into the lowest position, so every flag is 0 or 1
                // even when the sign bit of the input is set.
                agentErrorStatusesFlags[i] = (in >>> i) & 1;
            }

            for (int i = 0; i < bitNumbers; i++) {
                if (agentErrorStatusesFlags[i] == 1) {
                    // Every label, the last one included, is followed by "; ", so status 5 gives
                    // "<BIT16 label>; <BIT14 label>; ".
                    status = status.append(bundle.getString(agentErrorStatuses[i])).append("; ");
                }
            }
            return status.toString();
        }
    }
}

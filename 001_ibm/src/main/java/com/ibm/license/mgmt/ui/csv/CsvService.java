package com.ibm.license.mgmt.ui.csv;

import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ExportedReportDetails;
import com.ibm.license.mgmt.ui.csv.reports.AgentsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.AuditReportSummaryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.CatalogVersionsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ComponentInstancesCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ComponentsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ComponentsOnAgentCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.DeltaDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.DeltaSummaryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.FullAuditReportDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ProcessorsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ProductDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.RVUAuditReportSummaryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ScanDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.ScanGroupsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SharedFilesystemDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SharedFilesystemsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SoftwareCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SoftwareInventoryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SoftwareOnAgentCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SoftwareScanHistoryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SystemsReportDetailsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SystemsReportSummaryCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.SystemsWithoutAgentsCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.UnrecognizedSoftwareCsvReport;
import com.ibm.license.mgmt.ui.csv.reports.UnrecognizedSoftwareOnAgentCsvReport;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportDataProviderFactory;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.WebReportServlet;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>Class for exporting reports in CSV (comma separated values) format.
 * It is a facade for exporting CSV reports.</p>
 * 
 *
 */
public class CsvService {
    
    /**
     * Copyright string
     */
    static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    /**
     * Trace Feeder object
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CsvService.class);
    
    // Public constants

    /**
     * Value of supported format ("csv")
     */
    public static final String CLI_FORMAT_CSV = "csv";
    
    /**
     * Maps CLI report IDs to the class that getCsvReportObject instantiates. It is filled only in
     * the static block below and only read afterwards.
     */
    private static final HashMap<String, Class<? extends AbstractCsvReport>> reports;
    /**
     * Holds the sorted keys of reports. reportList is a fixed-size list view over this same array.
     */
    private static final String[] reportArray;
    private static final List<String> reportList;
    
    private static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.csv.CsvReports";
    private static final String PARAMS = ".Parameters";
    private static final String NOT_APPLICABLE = "NotApplicable";
    
    static {
        reports = new HashMap<String, Class<? extends AbstractCsvReport>>();
        
        reports.put("ScansDetailsReport", ScanDetailsCsvReport.class);
        reports.put("AgentsReport", AgentsCsvReport.class);
        reports.put("SystemsWithoutAgentsReport", 
                    SystemsWithoutAgentsCsvReport.class);
        reports.put("ScanGroupsReport", ScanGroupsCsvReport.class);
        reports.put("SharedFileSystemsReport", 
                    SharedFilesystemsCsvReport.class);
        reports.put("SoftwareCatalogVersionsReport", 
                    CatalogVersionsCsvReport.class);
        reports.put("AuditReportSummary", 
                    AuditReportSummaryCsvReport.class);
        reports.put("SharedFileSystemDetailsReport", 
                    SharedFilesystemDetailsCsvReport.class);
        reports.put("SoftwareOnAgentReport", 
                    SoftwareOnAgentCsvReport.class);
        reports.put("ProcessorsReport", 
                    ProcessorsCsvReport.class);
        reports.put("AuditReportDeltaSummary", 
                    DeltaSummaryCsvReport.class);
        reports.put("AuditReportDeltaDetails", 
                    DeltaDetailsCsvReport.class);
        reports.put("SoftwareComponentsReport", 
                    ComponentsCsvReport.class);
        reports.put("ProductsByComponentReport", 
                    ComponentInstancesCsvReport.class);
        reports.put("ComponentsOnAgentReport", 
                ComponentsOnAgentCsvReport.class);
        reports.put("AuditReportDetails", 
                    FullAuditReportDetailsCsvReport.class);
        reports.put("SystemsAuditReportSummary", 
                    SystemsReportSummaryCsvReport.class);
        reports.put("SystemsAuditReportDetails", 
                    SystemsReportDetailsCsvReport.class);
        reports.put("RVUAuditReportSummary", 
                    RVUAuditReportSummaryCsvReport.class);
        reports.put("SoftwareScanHistory", 
                    SoftwareScanHistoryCsvReport.class);
        reports.put("SoftwareInventoryReport", 
                    SoftwareInventoryCsvReport.class);
        
        // If the release check fails, the error is only traced and treated as false. The two
        // product reports and the two unmatched-registry reports are then left out for the life of
        // the class.
        boolean isHSId = false;
        try {
            isHSId = ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("CsvService", e);
        }
        if (isHSId) {
            reports.put("ProductsReport", SoftwareCsvReport.class);
            reports.put("ProductDetailsReport", ProductDetailsCsvReport.class);
            reports.put("UnmatchedRegistryEntriesOnAgentReport",
                        UnrecognizedSoftwareOnAgentCsvReport.class);
            reports.put("UnmatchedRegistryEntriesReport",
                        UnrecognizedSoftwareCsvReport.class);            
        }
        
        // Keys are collected only after every conditional put, so the array covers the final map.
        // Sorting gives getSupportedReports alphabetical order and fixes the order in which
        // getEligibleRolesForReport visits all reports.
        reportArray = reports.keySet().toArray(new String[] {});
        Arrays.sort(reportArray);
        reportList = Arrays.asList(reportArray);
    }
    
    /**
     * Get list of report identifiers that are supported for CSV export.
     * @return supported report identifiers
     */
    public static final List<String> getSupportedReports() {
        // Returns the shared fixed-size list. Calling set() on it would also change reportArray.
        return reportList;
    }
    
    /**
     * Get appropriate report class that should be used for export to CSV.
     * @param reportId Identifier of report that is to be exported
     * @return class of report used for given report id
     */
    public static Class<? extends AbstractCsvReport> getReportClass(String reportId) {
        // Returns null for an unknown ID. Unlike getCsvReportObject, it does not map the
        // AuditReportLMT71Details alias.
        return reports.get(reportId);
    }
    
    /**
     * <p>Perform export of report data.</p>
     * 
     * @param customerId ID of currently logged customer
     * @param reportId Identifier of exported report
     * @param params Report parameters that will be applied in produced CSV
     * @param locale User's locale that will be used for exported results
     * @param fullFileName Full file name (with path) of file that is to be
     * used. If <code>null</code>, only file name is provided with default path.
     * @param isWindows specifies that target platform on which CLI is run is
     * Windows
     * @return contents of CSV file as an array of bytes
     * @throws ServiceException if report identifier is unknown or there is a
     * problem in exporting the report data
     */
    public static byte[] exportToCSV(long customerId,
                                     String reportId, 
                                     Map<String, String> params,
                                     Locale locale,
                                     String fullFileName,
                                     boolean isWindows) 
    throws ServiceException {
        trace.entry("exportToCSV");
        
        AbstractCsvReport report = getCsvReportObject(customerId, reportId, locale);
        report.setOperatingSystem(isWindows);
        // Perform validation of parameters
        boolean validate = true;
        // Parameters are validated here, before the file name is set and the CSV is generated.
        report.setParams(params, validate);
        
        // Default file name: report id followed by a timestamp
        if (fullFileName == null) {
            // Gives, for example, "AgentsReport_" followed by the locale-formatted timestamp. No
            // path or extension is added here.
            fullFileName = reportId + "_" + WebReportServlet.generateTimestamp(locale);
        }
        report.setFileName(fullFileName);
        
        byte[] result = report.generateCsv();

        trace.exit("exportToCSV");
        return result;
    }
    
    /**
     * <p>This method returns descriptors of supported reports (the ones that
     * have CSV export implemented). The entries in result array are sorted 
     * alphabetically by the order of the report name.</p>
     * @param reportId ID of report if user request information only about 
     * one report
     * @param locale Locale used to display headers and names in resulting UI
     * lists of data
     * @return descriptors of supported reports
     * @throws ServiceException if requested report type is unknown or supported
     * but with some errors
     */
    public static ExportedReportDetails[] getSupportedReportDetails(String reportId, 
                                                                    Locale locale) 
    throws ServiceException {
        
        trace.entry("getSupportedReportDetails");
        
        // Throws for an unknown report ID before any bundle is loaded. A null ID asks for every
        // supported report.
        Map<String, String[]> roles = getEligibleRolesForReport(reportId);
        
        // One slot per map entry. The loop fills every slot because i advances once per entry.
        ExportedReportDetails[] result = new ExportedReportDetails[roles.entrySet().size()];
        ResourceBundle localizedStrings = ResourceBundle.getBundle(BUNDLE_NAME, locale);
        int i = 0;
        for (Map.Entry<String, String[]> e : roles.entrySet()) {
            String name = e.getKey();
            
            String params = "";
            try {
                // The resource key is the report ID plus ".Parameters", for example
                // "AgentsReport.Parameters". A missing key and an empty value are both shown as
                // the localized NotApplicable text.
                params = localizedStrings.getString(name + PARAMS);
            } catch (MissingResourceException e1) {
                // OK - this means report does not have CLI options
            }
            if ("".equals(params)) {
                // This key must exist in the bundle for the locale, otherwise getString throws
                // MissingResourceException out of this method.
                params = localizedStrings.getString(NOT_APPLICABLE);
            }
            // Entries arrive in HashMap order, so the array is sorted afterwards using the
            // ordering of ExportedReportDetails.
            result[i++] = new ExportedReportDetails(name, 
                                                    params, 
                                                    e.getValue(), 
                                                    new String[] {CLI_FORMAT_CSV});
        }
        
        // Now sort array in place
        Arrays.sort(result);
        
        trace.exit("getSupportedReportDetails");
        
        return result;
    }
    
    /**
     * <p>Return a map of eligible user roles for each report. Key is report
     * ID, value is a table of role names for that report.
     * For reports not restricted to any role, the provider returns an array
     * starting with <em>all_authenticated_lmt_users</em>; it is replaced with
     * the administrator, software asset manager and inventory administrator
     * roles.</p>
     * <p>If argument is <code>null</code>, roles for all supported reports are
     * returned. Otherwise only array for given report is returned.</p>
     * 
     * @param reportId ID of report or <code>null</code> for all reports
     * @return map of report IDs to eligible role names
     * @throws ServiceException if report is unknown or its data provider
     * cannot be created
     */
    public static Map<String, String[]> getEligibleRolesForReport(String reportId) 
    throws ServiceException {
        trace.entry("getEligibleRolesForReport");
        
        // The ID is checked against the CSV-supported list, so a report that has a data provider
        // but no CSV export is rejected with CODIF8145E. The AuditReportLMT71Details alias is not
        // accepted here.
        if (reportId != null && !reportList.contains(reportId)) {
            ServiceException e = new ServiceException("CODIF8145E", new Object[] { reportId, CLI_FORMAT_CSV });
            trace.jerror("getEligibleRolesForReport", e);
            throw e;
        }
        
        Map<String, String[]> resultMap = new HashMap<String, String[]>();
        
        ReportDataProviderFactory factory = ReportDataProviderFactory.getInstance();
        
        // A single requested report goes through the same loop, so the map then has exactly one
        // entry.
        String[] reportIds = reportId == null ? reportArray : new String[] { reportId };
        for (String rid : reportIds) {
            IReportDataProvider provider;
            try {
                provider = factory.createReportDataProvider(rid);
            } catch (ReportException e1) {
                trace.jerror("getEligibleRolesForReport", e1);
                // Any provider failure aborts the whole call, and no partial map is returned.
                throw new ServiceException(e1.getErrorCode(), e1.getTextParameters());
            }
            // A null provider is treated the same as an unknown report.
            if (provider == null) {
                ServiceException e = new ServiceException("CODIF8145E", new Object[] { rid, CLI_FORMAT_CSV });
                trace.jerror("getEligibleRolesForReport", e);
                throw e;
            }
            String[] roles = provider.getRolesAllowed();
            // Fix role list for reports without specified restrictions
            if (roles.length > 0
                    && roles[0].equals("all_authenticated_lmt_users")) {
                // The all_authenticated_lmt_users marker is recognized only in the first position
                // and is replaced by the three explicit roles. An empty role array passes through
                // unchanged.
                roles = new String[] { "administrator",
                        "softwareassetmanager",
                        "inventoryadministrator" };
            }
            resultMap.put(rid, roles);
        }
        
        trace.exit("getEligibleRolesForReport");
        return resultMap;
    }

    
    /**
     * Creates CSV report based on current data and schedules its generation 
     * as a CLI job.
     * @param customerId ID of customer
     * @param reportId Type of report
     * @param locale Locale for exported data
     * @param cliParams CLI parameters of the report
     * @return ID of scheduled work
     * @throws ServiceException if report type is unknown or scheduling fails
     */
    public static String scheduleCsvExport(long customerId, 
                                           String reportId, 
                                           Locale locale,
                                           String[] cliParams) 
    throws ServiceException {
        trace.entry("scheduleCsvExport");
        
        // The report is created and given its CLI parameters here. Generation happens later, when
        // the scheduler runs it.
        AbstractCsvReport report = getCsvReportObject(customerId, reportId, locale);
        
        report.setCliParams(cliParams);

		WorkScheduler workScheduler = WorkScheduler.getInstance();
        String workId;
		try {
			// A scheduler failure is rethrown as ServiceException with the same error code and
			// text parameters.
			workId = workScheduler.scheduleWork(report, customerId);
		} catch (SlmException e) {
			ServiceException se = new ServiceException(e.getErrorCode(), e.getTextParameters());
            trace.jerror("scheduleCsvExport", se);
            throw se;
		}
        trace.exit("scheduleCsvExport");
        return workId;
    }
    
    /**
     * Creates a report object of given type for given customer and locale.
     * @param customerId ID of customer
     * @param reportId Type of report
     * @param locale Locale for exported data
     * @return Report object for performing generation
     * @throws ServiceException if given report type is unknown
     */
    private static AbstractCsvReport getCsvReportObject(long customerId, 
                                                        String reportId, 
                                                        Locale locale) 
    throws ServiceException {
        trace.entry("getCsvReportObject");
        
        // AuditReportLMT71Details is accepted as an alias and served by the same class as
        // AuditReportDetails.
        if ("AuditReportLMT71Details".equals(reportId)) {
            reportId = "AuditReportDetails";
        }
        
        if (!reports.containsKey(reportId)) {
            ServiceException e = new ServiceException("CODIF8145E", 
                new Object[] { reportId, CLI_FORMAT_CSV });
            trace.jerror("getCsvReportObject", e);
            throw e;
        }

        Class<? extends AbstractCsvReport> clazz = reports.get(reportId);
        AbstractCsvReport report = null;
        // Use reflection to create appropriate report class
        try {
            trace.jlog("getCsvReportObject", "Report of type: " + reportId + " will be created.");
            // Class.newInstance needs a public no-argument constructor. A new instance is made on
            // every call, so report state is never shared between exports.
            report = clazz.newInstance();
            report.initialize(customerId, locale);
        } catch (Exception e) {
            // Any failure in creation or initialize is traced and reported to the caller as a
            // ServiceException, so no null or partly initialized report is returned.
            trace.jerror("getCsvReportObject", e);
            ServiceException se = new ServiceException("CODIF0666E", new String[] { e.getClass().getName() });
            trace.jerror("getCsvReportObject", se);
            throw se;
        }
        
        trace.exit("getCsvReportObject");
        return report;
    }
}

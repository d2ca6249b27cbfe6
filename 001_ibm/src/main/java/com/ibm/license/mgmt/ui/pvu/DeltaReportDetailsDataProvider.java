package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Supplies data for the delta details report of one product within one audit report. fetchData
 * must succeed before getBeans and getParameters are used; until then they return maps holding
 * null values.
 */
public class DeltaReportDetailsDataProvider implements IReportDataProvider {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    //report ID on fronton
    private static final String REPORT_NAME = "AuditReportDeltaDetails";
    /**
     * Base name of the locale-specific label bundle. It is loaded in fetchData and read later in
     * constructLabelWithDates.
     */
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.pvu.AuditReportDeltaDetails";
    //constants
    private static final String PRODUCT_BEAN_NAME = "product";
    private static final String PARAM_TITLE = "paramTitle";
    private static final String PARAM_REPORT_COMPARED = "paramComparedTo";
    private static final String REPORT_TITLE = "BIRT.Title.TEXT";
    private static final String REPORT_COMPARED_TO = "BIRT.2dates.TEXT";
    //trace tool
    private static TraceHandler.TraceFeeder tracer = 
            new TraceHandler.TraceFeeder(DeltaReportDetailsDataProvider.class);

    //data
    private ReportDeltaDetailsProductBean product;
    private String title;
    private String reportCompared;
    //resource bundle for labels
    private ResourceBundle bundle;

    /**
     * Fetches report data.
     * @param parameters configuration parameters of this report.
     * @param locale locale to be used when fetching data.
     * @throws ReportException when data cannot be fetched.
     */
    @Override
    public void fetchData(Map<String, String> parameters, Locale locale)
            throws ReportException {

        tracer.entry("fetchData");

        //check the report id
        String strReportId = parameters.get("rptid");
        // A missing rptid gives CODUI7005E. The same code is used for a missing prodid and for ids
        // that are not numbers, so callers cannot tell these cases apart.
        if (strReportId == null) {
            tracer.jerror("fetchData", new Throwable(
                    "Retrieving report parameter: rptid" +
                    " failed for report " + REPORT_NAME));
            throw new ReportException("CODUI7005E", null);
        }

        //check the product id
        String strProductId =
            parameters.get("prodid");
        if (strProductId == null) {
            tracer.jerror("fetchData", new Throwable(
                    "Retrieving report parameter: prodid" +
                    " failed for report " + REPORT_NAME));
            throw new ReportException("CODUI7005E", null);
        }

        //get bundle for later title preparation
        bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);

        // Both failure kinds below become a ReportException. A NumberFormatException from either
        // id maps to CODUI7005E; a ServiceException keeps its own message code and parameters.
        try {
            //parse ids to long
            long reportId = Long.parseLong(strReportId);
            long productId = Long.parseLong(strProductId);

            //get data
            IReportService service = ServiceFactory.getReportService();

            //compose title with dates
            AuditReportStatusBean report = service.getAuditReportById(reportId);
            // The title shows the period begin and end dates of the requested report.
            title = constructLabelWithDates(report, locale,
                    DeltaReportDetailsDataProvider.REPORT_TITLE);
            //need to prepare parameter with compared dates
            report = service.getLatestSignedReport(1L, report.getReportGroupId());
            // From here on, report refers to the latest signed report in the same report group
            // (customer 1), not to the requested one. The compared-to label therefore shows that
            // signed report's period.
            reportCompared = constructLabelWithDates(report, locale,
                    REPORT_COMPARED_TO);
            tracer.jlog("fetchData", "report title: " + title +
                    ", and compared date: " + reportCompared);
            // Rows are counted before they are fetched, so a report over the PDF row limit fails
            // with CODUI4012W without loading its data.
            if ((int) service.getAuditReportDeltaDetails_count(reportId, productId, null) >
                ReportSupport.getMaxPdfRows()) {
                // rows count in report is bigger than maximum 
                // supported by PDF report. We cannot produce report.
                tracer.jlog("fetchData", "Generating report " +
                            REPORT_NAME + 
                            " is failed. Report is to big to create PDF.");
                throw new ReportException("CODUI4012W", null);
            }
            // get data
            product = service.getAuditReportDeltaDetails(reportId, productId, null);

            tracer.jlog("fetchData", "Fetching delta report data for reportId " + 
                    reportId + ", productId " + productId);

        } catch (NumberFormatException nfe) {
            tracer.jlog("fetchData",
                    "Parsing report data provider parameters failed for" +
                    " report " + REPORT_NAME);
            tracer.jerror("fetchData", nfe);
            throw new ReportException("CODUI7005E", null);
        } catch (ServiceException se) {
            tracer.jlog("fetchData", "Fetching data failed for" +
            " report " + REPORT_NAME);
            tracer.jerror("fetchData", se);
            // The service's message code and parameters are passed through unchanged, so the user
            // sees the service's own message.
            throw new ReportException(se.getMessageCode(), 
                    se.getMessageParameters());
        }
        // This is reached only on success; every throw above leaves without the exit trace.
        tracer.exit("fetchData");
    }

    /**
     * Returns data beans to be used during the report generation. Fetched data
     * is returned here.
     * @return Map of data beans.
     */
    @Override
    public Map<String, Object> getBeans() {
        tracer.entry("getBeans");
        // A new map is built on each call. The report design reads the product bean under the key
        // "product".
        Map<String, Object> beans = new HashMap<String, Object>();
        beans.put(PRODUCT_BEAN_NAME, product);
        tracer.exit("getBeans");
        return beans;
    }

    /**
     * Returns parameters to be used during the report generation.
     * @return report parameters.
     */
    @Override
    public Map<String, Object> getParameters() {
        tracer.entry("getParameters");
        Map<String, Object> params = new HashMap<String, Object>();
        // Both values stay null if fetchData has not completed.
        params.put(PARAM_TITLE, title);
        params.put(PARAM_REPORT_COMPARED, reportCompared);
        tracer.exit("getParameters");
        return params;
    }

    /**
     * Returns roles allowed to run this report.
     * @return allowed roles
     */
    @Override
    public String[] getRolesAllowed() {
        // Every authenticated user holding this role name may run the report.
        return new String[] {"all_authenticated_lmt_users"};
    }

    /**
     * Creates a message resource for modifying the panel label text based on 
     * the reference date of this report
     */
    private String constructLabelWithDates(AuditReportStatusBean report,
            Locale locale, String labelID) {
        tracer.entry("constructLabelWithDates");

        //get date and format them accordingly
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                locale);
        // Dates are formatted in GMT so each period boundary shows as the same calendar day
        // whatever the server zone. For example, 0 ms formats as Jan 1, 1970 in GMT but as Dec 31,
        // 1969 in a zone five hours behind.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String periodBegin = dateFormat.format(Long.valueOf(report
                .getPeriodBegin()));
        String periodEnd = dateFormat.format(Long.valueOf(report
                .getPeriodEnd()));

        //create MessageFormat with appropriate locale
        String safeString = MessageFormat.autoQuoteApostrophe(
                bundle.getString(labelID));
        tracer.exit("constructLabelWithDates");
        // The label pattern gets {0} as period begin and {1} as period end. autoQuoteApostrophe
        // makes a lone apostrophe in translated text, such as "l'audit", print literally instead
        // of opening a quoted section.
        return new MessageFormat(safeString, locale).format(
                new Object[] { periodBegin, periodEnd });
    }
}

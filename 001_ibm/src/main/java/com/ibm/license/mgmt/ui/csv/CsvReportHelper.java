package com.ibm.license.mgmt.ui.csv;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>This class has a function to find an audit report for given start and
 * end date.</p>
 *
 */
public class CsvReportHelper {
    /**
     * Copyright string
     */
    static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    /**
     * Trace Feeder object
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CsvReportHelper.class);
    
    /**
     * Constant value of '.csv' string. Default file extension for exported CSV
     * reports.
     */
    public static final String CSV_FILE_EXTENSION = ".csv";

    /**
     * Return date time format for medium date and time in ResultsTables in CSV
     * files for given locale.
     * 
     * @param locale Locale used to create DateFormat instance.
     * @return date time formatter for given locale.
     */
    public static DateFormat getTableDateTimeFormat(Locale locale) {
        return DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    }
    
    /**
     * Return date format for medium date in UTC timezone that is used as 
     * a base for calculations in CLI in CSV files for given
     * locale.
     * 
     * @param locale Locale used to create DateFormat instance
     * @return date only formatter for given locale in UTC timezone
     */
    public static DateFormat getGmtDateFormat(Locale locale) {
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // UTC keeps the printed day fixed whatever the server zone is. A period start at midnight
        // UTC would show as the previous day in any zone west of UTC.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter;
    }
    
    /**
     * Returns date time format for medium date and time in UTC timezone that
     * is used as a base for calculations in CLI in CSV filenames for given
     * locale.
     * 
     * @param locale Locale used to create DateFormat instance.
     * @return date time formatter for given locale in UTC timezone.
     */
    public static DateFormat getGmtDateTimeFormat(Locale locale) {
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, 
                                                              DateFormat.MEDIUM, 
                                                              locale);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter;
    }

    /**
     * Creates Date object for given date string in UTC timezone and validates 
     * it with Regex, as the parser alone accepts non-padded fields.
     * The returned Date object has time part set to 0:00:00.
     * @param dateString date in ISO8601 format (yyyy-MM-dd)
     * @return Date object if given dateString has a proper ISO8601 date format
     * @throws ParseException if passed dateString is not compliant with the ISO8601 
     * date format (YYYY-mm-dd)
     */
    public static Date customGmtDateValidation(String dateString) throws ParseException {
        // The pattern requires zero-padded fields, so "2012-1-5" is accepted by the parser but
        // rejected here.
        Pattern p = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The UTC calendar makes the result midnight UTC. For example, "2012-01-31" gives
        // 1327968000000 ms.
        format.setCalendar(Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")));
        // Non-lenient parsing rejects impossible dates such as "2012-02-30" instead of rolling
        // them into March.
        format.setLenient(false);
        // Parsing runs first, so an unparsable string fails here. DateFormat.parse may stop before
        // the end of the text, so the anchored pattern below also rejects trailing characters
        // after the date.
        Date localStart = format.parse(dateString);
        
        Matcher m = p.matcher(dateString);
        
        if (!m.matches()) {
            throw new ParseException(dateString, 0);
        }
        
        return localStart;
    }
    
    /**
     * <p>This function finds an audit report for given start and end date.
     * The function takes the arguments of type java.util.Date</p>
     * 
     * @param startDate Start date of period for which report should be found 
     * @param endDate End date of period for which report should be found 
     * @param customerId ID of currently logged customer
     * @return ID of found report
     * @throws ServiceException if no report list is returned or
     * if there is not report for given period
     */
    public static long findReportForPeriod(Date startDate, 
                                           Date endDate, 
                                           long customerId) 
    throws ServiceException {
        trace.entry("findReportForPeriod");
        // -1 marks that no report was found. It also remains when either date is null, so null
        // dates end in the not-found error rather than a NullPointerException.
        long reportId = -1;
        if (startDate != null && endDate != null) {
            IReportService reportServ = ServiceFactory.getReportService();
            
            AuditReportStatusBean[] beans = reportServ.getAllAuditReports(customerId);
            if (beans == null) {
                trace.jerror("setCliParams", new NullPointerException(
                                "Null beans array returned by BL"));
                throw new ServiceException("CODUI7003E", new Object[0]);
            }
            for (AuditReportStatusBean bean : beans) {
                // Matching uses exact millisecond equality with the stored period bounds, so the
                // dates must carry the same time of day, which is midnight UTC when they come from
                // customGmtDateValidation.
                if (bean.getPeriodBegin() == startDate.getTime() 
                      && bean.getPeriodEnd() == endDate.getTime()) {
                    reportId = bean.getReportId();
                    // If several reports cover the same period, the first one in the array
                    // returned by the service wins.
                    break;
                }
            }
        }
        
        // trace.exit is reached only on success. Both error paths throw before it.
        if (reportId == -1) {
            ServiceException se = 
                new ServiceException("CODIF8201E", 
                                     new Object[] {startDate, endDate});
            trace.jerror("setCliParams", se);
            throw se;
        }
        
        trace.exit("findReportForPeriod");
        return reportId;
    }
    
    /**
     * <p>This function finds an audit report for given start and end date.
     * The dates in String format are given as parameters. They are 
     * validated and the function calls its other version handling dates of
     * type java.util.Date</p>
     *  
     * @param startDateStr Start date of period for which report should be found
     * @param endDateStr End date of period for which report should be found
     * @param customerId ID of currently logged customer
     * @return ID of found report
     * @throws ServiceException if passed date is of inappropriate format or
     * if there is not report for given period
     * 
     * @see CsvReportHelper#findReportForPeriod(Date, Date, long)
     */
    public static long findReportForPeriod(String startDateStr,
                                           String endDateStr,
                                           long customerId) 
    throws ServiceException {        
        Date startDate;
        Date endDate;
        
        try {
            // The start date is checked before the end date, so a bad start date fails first.
            // Either failure gives the same CODIF8146E code, and the ParseException itself is only
            // traced.
            startDate = customGmtDateValidation(startDateStr);
            endDate = customGmtDateValidation(endDateStr);
        } catch (ParseException e) {
            trace.jerror("setCliParams", e);
            throw new ServiceException("CODIF8146E", null);
        }
        
        return findReportForPeriod(startDate, endDate, customerId);
    }
}

package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.MeasureDAO;
import com.ibm.license.mgmt.dao.ReportGroupDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDAO;
import com.ibm.license.mgmt.dao.report.IBMReportDAO.IBMReportVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.configuration.business.impl.SystemConfigurationManagerDelegate;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Business Object for IBM reports.
 */
public class IBMReportBO extends BO implements Comparable<IBMReportBO> {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public static final int REGENERATION_FLAG_DELTA_READY = 0;

    /** Value for getDeltaStatus() to indicate that delta has not been requested yet */
    public static final int DELTA_STATUS_NOT_REQUESTED = 1;
    /** Value for getDeltaStatus() to indicate that delta has been requested but is not ready yet */
    public static final int DELTA_STATUS_NOT_READY = 2;
    /** Value for getDeltaStatus() to indicate that delta is ready */
    public static final int DELTA_STATUS_READY = 3;

    /**
     * Used by the static methods of this class.
     */
    static TraceFeeder staticTrace = new TraceFeeder(IBMReportBO.class);

    /**
     * Every getter and setter works directly on this value object. The four caches are filled
     * lazily from its ZIP columns and nothing resets them: load() and signReport() leave them as
     * they were.
     */
    private IBMReportVO vo;

    /** Report group of the stored report, read on first use. */
    private Long reportGroupId = null;

    /** Cached contents of the signed report contents file. */
    private String reportContentsCache = null;
    /** Cached contents of the signature for the signed report contents file. */
    private String reportSignatureCache = null;
    /** Cached contents of the signed STGreport contents file. */
    private String stgReportContentsCache = null;
    /** Cached contents of the signature for the signed STG report contents file. */
    private String stgReportSignatureCache = null;

    /**
     * Creates an empty BO. 
     */
    public IBMReportBO() {
        vo = new IBMReportVO();
    }

    /**
     * Wraps a VO from the DAO as is; the finders use this constructor.
     */
    private IBMReportBO(IBMReportVO vo) {
        this.vo = vo;
    }

    /**
     * Loads this BO with data from a report with given id.
     * 
     * @param reportId
     * @return this BO
     * @throws SlmException When date in error code is not parsable or reportId is not found.
     */
    public IBMReportBO load(long reportId) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        try {
            vo = (IBMReportVO) dao.load(reportId);
            return this;
        } catch (SlmException e) {
            // The DAO's CODDB2002E is rethrown as CODIF8125E, the same code load(Date, Date, long)
            // throws when no report matches. Other errors pass through unchanged.
            if ("CODDB2002E".equals(e.getErrorCode())) {
                throw new SlmException("CODIF8125E");
            } else {
                throw e;
            }
        }
    }

    /**
     * Saves the value object to the DB.
     * 
     * @throws SlmException
     */
    public void save() throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        dao.save(vo);
    }
    
    /**
    * This is to be called if the delta for a report has to be 
    * regenerated.
    */
    public static int raiseRegenerationFlag(long customerId) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        return dao.raiseRegenerationFlag(customerId);
    }

    /**
     * This is to be called when the delta for a report is regenerated.
     */
    public static void lowerRegenerationFlag(long customerId, int value) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        dao.lowerRegenerationFlag(customerId, value);
    }

    /**
     * This returns the value of the regeneration flag for a delta report.
     */
    public static Integer selectRegenerationFlag(long customerId) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        return dao.selectRegenerationFlag(customerId);
    }

    /**
     * Finds all reports that are unsigned, overlap the specified interval,
     * and are eligible for generating delta reports at the login time.
     * This includes reports with missing or outdated delta reports. 
     * Report contents are not fetched, only metadata.
     * 
     * @return a (possibly empty) list of report business objects 
     */
    public static List<IBMReportBO> findReportsInIntervalEligibleForDelta(Date startDate, Date endDate, long customer) throws SlmException {
        List<IBMReportBO> result = new LinkedList<IBMReportBO>();

        if (getLastSignedReport(customer) == null) {
            return result; // If no signed report yet, deltas can not be generated (all reports in interval are fully-functional)
        }

        IBMReportDAO dao = DAOFactory.getIBMReportDAO();

        // isDeltaAvailable also drops running and view-only reports. Each view-only check costs
        // another last-signed-report query.
        List<IBMReportVO> list = dao.findReportsNotSignedInIntervalWithPregenerationFlag(startDate, endDate, customer);
        IBMReportBO bo = null;
        for (IBMReportVO vo : list) {
            bo = new IBMReportBO(vo);
            if (! bo.isDeltaAvailable()) { // Such report cannot have a delta
                continue;
            }
            result.add(bo);
        }
        return result;
    }

    /**
     * Finds all reports that are unsigned, endadte is in the specified interval,
     * and are eligible for generating delta reports at the login time.
     * This includes reports with missing or outdated delta reports. 
     * Report contents are not fetched, only metadata.
     * 
     * @return a (possibly empty) list of report business objects 
     */
    public static List<IBMReportBO> findReportsEndingInIntervalEligibleForDelta(Date startDate, Date endDate, long customer) throws SlmException {
        List<IBMReportBO> result = new LinkedList<IBMReportBO>();

        if (getLastSignedReport(customer) == null) {
            return result; // If no signed report yet, deltas can not be generated (all reports in interval are fully-functional)
        }

        IBMReportDAO dao = DAOFactory.getIBMReportDAO();

        List<IBMReportVO> list = dao.findReportsEndingInIntervalWithPregenerationFlag(startDate, endDate, customer);
        IBMReportBO bo = null;
        for (IBMReportVO vo : list) {
            bo = new IBMReportBO(vo);
            if (! bo.isDeltaAvailable()) { // Such report cannot have a delta
                continue;
            }
            result.add(bo);
        }
        return result;
    }

    /**
     * Finds all reports that are marked as needing an update of their pre-generated delta report.
     * This includes reports with missing, but requested delta reports. 
     * Report contents are not fetched, only metadata.
     * 
     * @return a (possibly empty) list of report business objects 
     */
    public static List<IBMReportBO> findAllToPregenerate(long customer) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();

        List<IBMReportVO> list = dao.findReportsWithOutdatedDelta(customer);
        List<IBMReportBO> reports = new LinkedList<IBMReportBO>();
        IBMReportBO bo = null;
        for (IBMReportVO vo : list) {
            bo = new IBMReportBO(vo);
            reports.add(bo);
        }
        return reports;
    }

    /**
     * Finds all reports that are marked as having delta reports.
     * This includes preparing, ready and being prepared reports.
     * 
     */
    public static List<IBMReportBO> findAllWithDeltaReports(long customer)
    	throws SlmException {
    	
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();

        List<IBMReportVO> list = dao.findReportsWithDeltaReport(customer);
        List<IBMReportBO> reports = new LinkedList<IBMReportBO>();
        IBMReportBO bo = null;
        for (IBMReportVO vo : list) {
            bo = new IBMReportBO(vo);
            reports.add(bo);
        }
        return reports;
    }


    /**
     * Compare two dates for equality of the day.
     * Time for this method is GMT Time.
     * 
     * @param date1 a date.
     * @param date2 a date.
     * @return true if they are for the same day <br>
     *         false otherwise, or if either date is null
     */
    private static boolean isSameDay(Date date1, Date date2) {
        // A report with a null period therefore never matches in load(Date, Date, long) or
        // findAllReportsEndingOn.
        if (date1 == null || date2 == null) {
            return false;
        }

        boolean result = false;
        // Days are compared in GMT. For example, a Date at 00:30 +02:00 on 1 April is 22:30 GMT on
        // 31 March, so it matches a Date at 00:00 GMT on 31 March.
        Calendar c1 = TimeManager.getGmtCalendar();
        c1.setTime(date1);

        Calendar c2 = TimeManager.getGmtCalendar();
        c2.setTime(date2);
        // Comparing DAY_OF_YEAR alone would match the same date in different years.
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
            result = true;
        }
        return result;

    }

    /**
     * Loads this BO with data from a report with given start and end dates.
     * 
     * @param startPeriod The start date of the report. 
     * @param endPeriod The end date of the report.
     * @param customerId The customer Id.
     * return This Instance.
     * @throws SlmException If method fails to load.
     */
    public IBMReportBO load(Date startPeriod, Date endPeriod, long customerId) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        long oid = -1;
        IBMReportBO report = null;
        Iterator<IBMReportBO> iterator = findAll(customerId).iterator();
        // The loop stops at the first report matching both days by GMT day. Later duplicates are
        // ignored.
        while (iterator.hasNext() && report == null) {
            report = iterator.next();
            if (isSameDay(report.getPeriodBegin(), startPeriod) && isSameDay(report.getPeriodEnd(), endPeriod)) {
                oid = report.getReportId();
            } else {
                report = null;
            }
        }
        // An oid of -1 means no match, which relies on stored ids never being negative.
        if (oid < 0) {
            throw new SlmException("CODIF8125E");
        }
        // The report is reloaded by id rather than keeping the VO from findByCustomer.
        vo = (IBMReportVO) dao.load(oid);
        return this;
    }

    /**
     * Deletes this report
     * 
     * @throws SlmException If load failed or delete failed.
     */
    public void delete() throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        // The stored row is reloaded and deleted, not the in-memory vo.
        IBMReportVO reportToRemove = (IBMReportVO) dao.load(getReportId());
        dao.delete(reportToRemove);
    }

    /**
     * Signs this report, without signature and comment.
     * 
     * @param approver The name of who did the sign.
     * @param reportContents The contents of the report.
     * @throws SlmException
     */
    public void signReport(String approver, String reportContents) throws SlmException {
        // Passing a null signature produces a ZIP that holds only the contents entry.
        signReport(approver, reportContents, null, null);
    }

    /**
     * Signs this report
     * 
     * @param approver The name of who did the sign.
     * @param reportFileContent Contents of the report.
     * @param signatureFileContent Signature of the report.
     * @param comment A comment on this report.
     * @throws SlmException
     */
    public void signReport(String approver, byte[] reportFileContent, byte[] signatureFileContent, String comment) throws SlmException {
        // A fresh copy is loaded, so only the approver, finalization time, comment and ZIP are
        // written. Other unsaved changes on this BO's vo are not saved, and this BO's vo and
        // caches are not updated.
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        IBMReportVO reportToUpdate = (IBMReportVO) dao.load(getReportId());
        reportToUpdate.setApprover(approver);
        reportToUpdate.setFinalizationTime(TimeManager.getDate());
        reportToUpdate.setCustomerComment(comment);
        // The ZIP entry names come from this BO's period, not from the reloaded row.
        reportToUpdate.setReportZIP(createSignedReportZIP(ReportType.PVU, reportFileContent, signatureFileContent));
        dao.save(reportToUpdate);
    }

    /**
     * Signs this report
     * 
     * @param approver The name of who did the sign.
     * @param reportFileContent File with contents of the report.
     * @param signatureFileContent File with signature of the report.
     * @param comment A comment on this report.
     * @param stgReportFileContent File with contents of the report.
     * @param stgSignatureFileContent File with signature of the report.
     * @param stgComment A comment for staging on this report.
     * @throws SlmException
     */
    public void signReport(String approver, File reportFileContent, File signatureFileContent, String comment, File stgReportFileContent, File stgSignatureFileContent, String stgComment)
            throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        IBMReportVO reportToUpdate = (IBMReportVO) dao.load(getReportId());
        reportToUpdate.setApprover(approver);
        reportToUpdate.setFinalizationTime(TimeManager.getDate());
        reportToUpdate.setCustomerComment(comment);
        // The entries here come from the given files. Reading them back through
        // getSignedReportContentsFromZIP depends on their names ending in
        // REPORT_CONTENTS_EXTENSION and REPORT_SIGNATURE_EXTENSION.
        reportToUpdate.setReportZIP(createSignedReportZIP(reportFileContent, signatureFileContent));
        // The STG ZIP and stgComment are written only when an STG contents file is given.
        // Otherwise the loaded STG values are saved unchanged.
        if (stgReportFileContent != null) {
            reportToUpdate.setStgCustomerComment(stgComment);
            reportToUpdate.setStgReportZIP(createSignedReportZIP(stgReportFileContent, stgSignatureFileContent));
        }
        dao.save(reportToUpdate);
    }

    /**
     * Signs this report
     * 
     * @param approver The name of who did the sign.
     * @param reportContents The contents of the report.
     * @param signature The signature for the report.
     * @param comment A comment on this report.
     * @throws SlmException
     */
    public void signReport(String approver, String reportContents, byte[] signature, String comment) throws SlmException {
        // readLine drops line terminators, and the lines are concatenated with no separator, so
        // "a\nb" is stored as "ab". An empty string gives an empty byte array.
        BufferedReader reader = new BufferedReader(new StringReader(reportContents));
        String line;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = null;
        try {
            while ((line = reader.readLine()) != null) {
                // The text is encoded as UTF-8, the charset getSignedReportContentsFromZIP uses to
                // decode it. Every JVM must support UTF-8.
                bo.write(line.getBytes("UTF-8"));
            }
            buffer = bo.toByteArray();
        } catch (UnsupportedEncodingException e) {
            trace.jerror("signReport", e);
            throw new SlmException("CODDB3013E");
        } catch (IOException e) {
            trace.jerror("signReport", e);
            throw new SlmException("CODIF1501E");
        }
        signReport(approver, buffer, signature, comment);
    }

    /**
     * Retrieves all the IBMReports for a customer
     * @return IBMReports found for a customer
     * @throws SlmException
     */
    public static List<IBMReportBO> findAll(long customer) throws SlmException {
        // The reports come back in DAO order. Callers that need an order either sort the list or
        // scan it for a minimum.
        List<IBMReportVO> vos = DAOFactory.getIBMReportDAO().findByCustomer(customer);
        List<IBMReportBO> result = new ArrayList<IBMReportBO>();
        for (IBMReportVO vo : vos) {
            IBMReportBO bo = new IBMReportBO();
            bo.vo = vo;
            result.add(bo);
        }
        return result;
    }

    /**
     * Retrieves all the IBMReports for a customer that end on the given date.
     * 
     * @param customer the target customer.
     * @param end the target end date.
     * @return the list of mathching reports.
     * @throws SlmException if Load Fails.
     */
    public static List<IBMReportBO> findAllReportsEndingOn(long customer, Date end) throws SlmException {
        List<IBMReportVO> vos = DAOFactory.getIBMReportDAO().findByCustomer(customer);
        List<IBMReportBO> result = new ArrayList<IBMReportBO>();
        for (IBMReportVO vo : vos) {
            IBMReportBO bo = new IBMReportBO();
            bo.vo = vo;
            if (isSameDay(bo.getPeriodEnd(), end)) {
                result.add(bo);
            }
        }
        return result;
    }

    /**
     * Creates a new unsigned report.
     * 
     * @param startPeriod The start date of the report. 
     * @param endPeriod The end date of the report.
     * @param customerId The customer Id.
     * @param version The version of the report.
     * return the id of the create unsigned report.
     * @throws SlmException If method fails to create.
     */
    public static long createReport(Date startPeriod, Date endPeriod, long customerId, String version) throws SlmException {
        // The returned oid is read back from the same VO after dao.insert.
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        IBMReportVO terminatorReport = new IBMReportVO();
        terminatorReport.setStartPeriod(startPeriod);
        terminatorReport.setEndPeriod(endPeriod);
        terminatorReport.setCustomerId(customerId);
        terminatorReport.setVersion(version);
        dao.insert(terminatorReport);
        return terminatorReport.getOid();
    }

    /**
     * Return the last signed report for a specified customer id.
     * 
     * @param customerId The customer Id.
     * return the IBMReport if present, or null otherwise.
     * @throws SlmException If method fails to find the report.
     */
    public static IBMReportBO getLastSignedReport(long customerId) throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        IBMReportBO bo = new IBMReportBO();
        IBMReportVO lastReport = dao.getLatestSignedReport(customerId);
        // A null result means no signed report yet. Callers treat that as "any report may be
        // first".
        if (lastReport == null) {
            return null;
        }
        bo.vo = lastReport;
        return bo;
    }

    /**
     * Return the last signed report of a customer in one report group.
     * 
     * @return the IBMReport if present, or null otherwise.
     */
    public static IBMReportBO getLastSignedReport(long customerId, long reportGroupId) throws SlmException {
        IBMReportVO lastReport = DAOFactory.getIBMReportDAO().getLatestSignedReport(customerId, reportGroupId);
        return lastReport == null ? null : new IBMReportBO(lastReport);
    }

    /**
     * @return the first not signed day of each report group, by report group id
     */
    public static Map<Long, Date> getFirstNotSignedDatesForAllReportGroups() throws SlmException {
        return DAOFactory.getIBMReportDAO().getFirstNotSignedDatesForAllReportGroups();
    }

    /**
     * @return the latest first not signed day over all report groups, or null if none is known
     */
    public static Date getMaxFirstNotSignedDate() throws SlmException {
        return DAOFactory.getIBMReportDAO().getMaxFirstNotSignedDate();
    }

    /**
     * Recomputes the first not signed day of every report group; run after reports are signed
     * or report groups change.
     */
    public static void refreshFirstNotSignedDateTable() throws SlmException {
        IBMReportDAO dao = DAOFactory.getIBMReportDAO();
        ReportGroupDAO reportGroupDAO = DAOFactory.getReportGroupDAO();
        Map<Long, Date> dates = new HashMap<Long, Date>();
        // A group with no signed report yet starts at the reporting start day, as
        // getFirstNotSignedDate(long) does for a customer.
        Date reportingStartDay = null;
        for (ReportGroupDAO.ReportGroupVO group : reportGroupDAO.findAll()) {
            Date firstNotSigned = dao.getFirstNotSignedDateOfReportGroup(group.getId());
            if (firstNotSigned == null) {
                if (reportingStartDay == null) {
                    reportingStartDay = getReportingStartDay();
                }
                firstNotSigned = reportingStartDay;
            }
            dates.put(Long.valueOf(group.getId()), firstNotSigned);
        }
        dao.replaceFirstNotSignedDates(dates);
    }

    /**
     * Return the list of signed reports for a specified customer id.
     * 
     * @param customerId The customer Id.
     * @return the list of signed reports. Not null, may be empty.
     * @throws SlmException if method fails to retrieve the reports.
     */
    public static List<IBMReportBO> findAllSignedReports(long customerId) throws SlmException {
        List<IBMReportBO> reportsList = findAll(customerId);
        List<IBMReportBO> result = new ArrayList<IBMReportBO>();
        for (IBMReportBO report : reportsList) {
            if (report.isSigned()) {
                result.add(report);
            }
        }
        return result;
    }

    /**
     * Return the first not signed report for a specified customer id:<br>
     * - after the last signed report if a signed report already exists. <br>
     * - if last signed report is null, the first not signed report
     * ordered by period begin. 
     * 
     * @param customerId The customer Id.
     * return the IBMReport if present, or null otherwise.
     * @throws SlmException If method fails to find the report.
     */
    public static IBMReportBO getFirstNotSignedReport(long customerId) throws SlmException {
        // This is a single pass with no sorting. With no signed report the earliest begin wins.
        // Otherwise only unsigned reports ending strictly after the last signed end count, and the
        // earliest end wins. For example, if the last signed report ends 31 March, unsigned
        // reports ending 30 April and 31 May give 30 April. On ties, the first one in list order
        // is kept.
        List<IBMReportBO> reportsList = findAll(customerId);
        IBMReportBO lastSignedBO = getLastSignedReport(customerId);
        IBMReportBO firstNotSignedReportBO = null;
        for (IBMReportBO report : reportsList) {
            if (!report.isSigned()) { // is not signed
                if (lastSignedBO == null) { // No signed report yet: earliest not signed wins
                    if (firstNotSignedReportBO == null) {
                        firstNotSignedReportBO = report;
                    } else {
                        if (report.getPeriodBegin().before(firstNotSignedReportBO.getPeriodBegin())) {
                            firstNotSignedReportBO = report;
                        }
                    }
                } else { // There were last report: all previous reports are ignored and
                    // the first month following a signed report wins
                    if (report.getPeriodEnd().after(lastSignedBO.getPeriodEnd())) {
                        // this is a report after a last report.
                        if (firstNotSignedReportBO == null) { // first not signed report
                            firstNotSignedReportBO = report;
                        } else {
                            /*
                             * If end month of this month is before end month of first not signed
                             * montrhly report, this is the new first not signed report, otherwise
                             * simply discard it and keep existing first not signed monthly report:
                             * it is earlier.
                             */
                            if (report.getPeriodEnd().before(firstNotSignedReportBO.getPeriodEnd())) {
                                firstNotSignedReportBO = report;
                            }
                        }
                    }
                }
            }
        }
        return firstNotSignedReportBO;
    }

    /**
     * Return the first report for a speciified customer id. If the first report is null, the returned object will be null.
     * 
     * @param customerId The customer Id.
     * @return the first report for a customer id, or null if customer id has no reports.
     * @throws SlmException If method fails to find the report.
     */
    public static IBMReportBO getFirstReport(long customerId) throws SlmException {
        List<IBMReportBO> reportsList = findAll(customerId);
        IBMReportBO firstReport = null;
        // Ties keep the earlier report in list order. With no reports the result is null.
        for (IBMReportBO report : reportsList) {
            if (firstReport == null) {
                firstReport = report;
            } else if (firstReport.getPeriodBegin().after(report.getPeriodBegin())) {
                firstReport = report;
            }
        }
        return firstReport;
    }

    /**
     * Returns true if one or more inventories are available in the period of this report.
     * Otherwise return false.
     *  
     * @throws SlmException If the check fails.
     */
    public boolean isContainingInventoryData() throws SlmException {
        return isContainingInventoryData(getCustomerId(), getPeriodBegin(), getPeriodEnd());
    }

    /**
     * Returns true if  one or more inventories are present in the month with specified start date.
     * Otherwise return false.
     * 
     * @param customerId The ID of the customer for which the reports are considered.
     * @param periodBegin The "limit" inventory date for the slot of the month start being considered.
     * @param periodEnd The end date of the day for the slot being considered.
     * @return true if the month has an inventory, false otherwise.
     * @throws SlmException if check for inventory fails to load.
     */
    public static boolean isContainingInventoryData(long customerId, Date periodBegin, Date periodEnd) throws SlmException {
        boolean signingAvailable = false;
        MeasureDAO measureDAO = DAOFactory.getMeasureDAO();
        if (periodBegin != null && periodEnd != null) {
            // removeTimeOfDayInUtcTimezone is called for its effect on its argument. Working on a
            // clone leaves the caller's Date as it was.
            Date startDate = (Date) periodBegin.clone();
            DB2Utility.removeTimeOfDayInUtcTimezone(startDate);
            Calendar endDateCalendar = TimeManager.getGmtCalendar();
            endDateCalendar.setTime(periodEnd);
            // The end is moved to the last millisecond of its GMT day, so the whole final day is
            // queried. For example, a 1–31 March period queries 1 March 00:00:00.000 to 31 March
            // 23:59:59.999 GMT. If either bound is null, this returns false without querying.
            endDateCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            endDateCalendar.set(Calendar.MILLISECOND, 999);
            Date endDate = endDateCalendar.getTime();

            signingAvailable = measureDAO.containsAnyMeasures(customerId, startDate, endDate);
        }
        return signingAvailable;
    }

    /**
     * Check if this report is signed.
     * @return true if this report is present and signed.
     */
    public boolean isSigned() {
        boolean result = false;
        // A report counts as signed exactly when its finalization time is set. signReport sets it.
        if (getSignatureDate() != null) {
            result = true;
        }
        return result;
    }

    /** Check if this report is running
    * @return true if this report is running.
    */
    public boolean isRunning() {
        return vo.isRunning();
    }

    /** Check if the previous reports are signed.
    * @return true if the previous reports are signed, false otherwise.
     * @throws SlmException 
    */
    public boolean isPreviousReportSigned() throws SlmException {
        // These are three separate DAO lookups, and two of them load every report of the customer.
        IBMReportBO firstNotSignedReport = getFirstNotSignedReport(getCustomerId());
        IBMReportBO firstReport = getFirstReport(getCustomerId());
        IBMReportBO lastSignedReport = getLastSignedReport(getCustomerId());

        // With no signed report, the report beginning on the same GMT day as the customer's first
        // report needs no predecessor.
        if (lastSignedReport == null && firstReport != null && isSameDay(firstReport.getPeriodBegin(), this.getPeriodBegin())) {
            return true;
        }

        // With no signed report this usually holds, because every report is unsigned and both
        // lookups pick the earliest begin. Only the first report has already returned true above.
        if (lastSignedReport == null && firstNotSignedReport != null && firstReport != null && firstNotSignedReport.getReportId() == firstReport.getReportId()) {
            return false;
        }

        // Otherwise some signed report must end on the GMT day before this one begins. For
        // example, a report beginning 1 April needs a signed report ending 31 March.
        Calendar dayBefore = TimeManager.getGmtCalendar();
        dayBefore.setTime(getPeriodBegin());
        dayBefore.add(Calendar.DAY_OF_YEAR, -1);
        List<IBMReportBO> reportsEndingPreviousDay = findAllReportsEndingOn(getCustomerId(), dayBefore.getTime());
        boolean found = false;
        for (IBMReportBO report : reportsEndingPreviousDay) {
            if (report.isSigned()) {
                found = true;
            }
        }
        return found;
    }

    /** Check if this report is includes one or more reports already signed.
     * @return true if reports in the same period are signed.
    */
    public boolean isOverlappingWithSignedReport() throws SlmException {
        boolean overlapping = false;
        if (this.getPeriodBegin() == null || this.getPeriodEnd() == null) {
            return false;
        }
        List<IBMReportBO> signedReports = findAllSignedReports(getCustomerId());
        if (signedReports.size() == 0) {
            overlapping = false;
        }

        for (IBMReportBO bo : signedReports) {
            // The periods are treated as closed ranges of days, and sharing a single GMT day
            // counts as overlap. For example, this report for 31 March–30 April overlaps a signed
            // report for 1–31 March.
            if ((this.getPeriodBegin().before(bo.getPeriodEnd()) || isSameDay(this.getPeriodBegin(), bo.getPeriodEnd())) && (this.getPeriodEnd().after(bo.getPeriodBegin()) || isSameDay(this.getPeriodEnd(), bo
                    .getPeriodBegin()))) {
                overlapping = true;
                break;
            }
        }

        return overlapping;
    }

    /**
     * Returns true if a signed report exists and this report does not begin after the end of the last signed report.
     * Returns false otherwise.   
     * @return true if this report is view only.
     * @throws SlmException
     */
    public boolean isViewOnly() throws SlmException {
        boolean result;

        IBMReportBO lastSignedReport = getLastSignedReport(getCustomerId());

        if (lastSignedReport == null) {
            result = false;
        } else {
            // Instants are compared, so a report beginning 1 April after a signed report ending 31
            // March is editable, while one beginning 15 March is view only.
            if (getPeriodBegin().after(lastSignedReport.getPeriodEnd())) {
                result = false; // This report is after the last signed report
            } else {
                result = true;
            }
        }
        return result;
    }

    /** 
     * Check if this report is contiguous to the other reports in the same customer.
     * @return true if this report is contiguous to last signed report, or, if could be signed
     * even if no signed reports are present.
     */
    public boolean isContiguousReport() throws SlmException {
        boolean isContiguous = true;
        /* Without a period begin the report is not considered contiguous. */
        if (getPeriodBegin() == null) {
            return false;
        }
        IBMReportBO lastSignedReport = getLastSignedReport(getCustomerId());
        List<IBMReportBO> reportsList = findAll(getCustomerId());
        /* Sort them ascending */
        Collections.sort(reportsList, new Comparator<IBMReportBO>() {
            public int compare(IBMReportBO ibm1, IBMReportBO ibm2) {
                int result = ibm1.getPeriodBegin().compareTo(ibm2.getPeriodBegin());
                if (result == 0) {
                    return ibm1.getPeriodEnd().compareTo(ibm2.getPeriodEnd());
                }
                return result;
            }
        });

        Date minAllowed;
        /* If no last signed report is present, we allow this as a first valid report */
        if (lastSignedReport == null) {
            // With no signed report, the earliest existing report sets the starting point. This
            // report's own begin is used only when the customer has no reports at all.
            minAllowed = reportsList.isEmpty() ? getPeriodBegin() : reportsList.get(0).getPeriodBegin();

        } else {
            /* else, the allowed interval starts from day after last signed report. */
            Calendar minAllowedCalendar = TimeManager.getGmtCalendar();
            minAllowedCalendar.setTime(lastSignedReport.getPeriodEnd());
            minAllowedCalendar.add(Calendar.DAY_OF_YEAR, 1);
            minAllowed = minAllowedCalendar.getTime();
        }

        boolean outOfSequence = false;
        boolean overlap = false;

        Date firstInvalidSigningDay = getReportingStartDay();

        if (reportsList.size() > 0) {
            /* check if first report present=reporting start day */
            IBMReportBO firstReportBO = reportsList.get(0);
            // Checked only when there is no signed report: the earliest report must begin on the
            // reporting start day, compared by day. A report that begins earlier than that day
            // passes this check.
            if (firstReportBO.getPeriodBegin().after(firstInvalidSigningDay)) {

                if (lastSignedReport == null && !DB2Utility.isSameDay(firstReportBO.getPeriodBegin(), firstInvalidSigningDay)) {
                    outOfSequence = true;
                }
            }

        } else if (reportsList.size() == 0) {
            // There are no other reports. Thus the first report is after first valid signing day
            if (getPeriodBegin().after(firstInvalidSigningDay)) {
                outOfSequence = true;
            }
        }

        // Walk the reports in begin order and require each unsigned, non-view-only report up to
        // this one to start no later than minAllowed, then move minAllowed to the day after its
        // end. For example, if the last signed report ends 31 March, minAllowed is 1 April; an
        // unsigned 1–30 April report moves it to 1 May, and this report passes only if it begins
        // on or before 1 May. This report is itself in the list, and compareTo with itself is 0,
        // so it is checked too. Each isViewOnly call queries the last signed report again.
        for (int i = 0; i < reportsList.size() && !outOfSequence && !overlap; i++) {
            IBMReportBO currentReport = reportsList.get(i);

            /* Skip checking view only reports */
            if (currentReport.isViewOnly()) {
                continue;
            }

            /* Stop checking at the first report sorting after this one */
            if (compareTo(currentReport) < 0) {
                overlap = true;
                break;
            }
            /* Signed reports are not checked */
            if (currentReport.isSigned()) {
                continue;
            }

            Date beginPeriod = currentReport.getPeriodBegin();
            /* check if we have a minimum allowed end date. If the begining is before this date there is a gap. */
            if (minAllowed.before(beginPeriod)) {
                outOfSequence = true;
                break;
            } else {
                /* update the minumimAllowed */
                Calendar gc = TimeManager.getGmtCalendar();
                gc.setTime(currentReport.getPeriodEnd());
                gc.add(Calendar.DAY_OF_YEAR, 1);

                Date endDate = gc.getTime();
                if (endDate.after(minAllowed)) {
                    minAllowed = endDate;
                }
            }

        }
        if (outOfSequence) {
            isContiguous = false;
        }
        return isContiguous;
    }

    /** Check if this report is signable in base of days.
     * @return true if this report could be signable or not yet, given the current system date.
     * @throws SlmException 
     */
    public boolean isWaiting() throws SlmException {
        int days = new ControlHandlerBO().getIntValue(getCustomerId(), "REPORT_FINALIZATION_DELAY");
        Calendar systemDate = TimeManager.getGmtCalendar();
        Calendar reportEndCalendar = TimeManager.getGmtCalendar();

        reportEndCalendar.setTime(getPeriodEnd());
        // The report waits until REPORT_FINALIZATION_DELAY days past its period end. For example,
        // with an end of 31 March and a delay of 7, it waits until the same time on 7 April. With
        // a delay of 0 it waits only until the end itself has passed.
        reportEndCalendar.add(Calendar.DAY_OF_YEAR, days);
        boolean isWaiting = true;
        if (reportEndCalendar.before(systemDate)) {
            isWaiting = false;
        }

        return isWaiting;
    }

    /**
     * Check if this report is being signed by a user.
     * @return true if this report is being signed, false otherwise.
     * @throws SlmException An error occurs while checking if report is being signed.
     */
    public boolean isBeingSigned() throws SlmException {
        boolean value = TimePeriodLockBO.isReportPeriodLocked(vo.getOid());
        return value;
    }

    /** Check if this report could be signed given other reports in the same customer.
     * @return true if this report could be signed.
     * This is true if this report <br>
     * - Is not already signed <br>
     * - Is contiguous to last signed report <br>
     * - Is not overlapping with already signed report. <br>
     * - Is not running.
     * @throws SlmException 
     */
    public boolean isSigningAvailable() throws SlmException {
        boolean result = false;
        if (!isSigned()) {
            // When allowReportSigning has any value and this report begins on the first allowed
            // report date, every other check is bypassed except the signed check.
            if (isSpecialFlagSet() && isFirstReport(getPeriodBegin())) {
                result = true;
            } else {
                // The checks run left to right and stop at the first failure. The first three each
                // query the DAO.
                if (isPreviousReportSigned() && !isOverlappingWithSignedReport() && isContiguousReport() && !isRunning() && !isLMT71Report()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /** Check if delta for this report is available.
    * @return true if delta for this report is available.
    *         
    * This is true if this report <br>
    * - Is not already signed <br>
    * - Is not running <br>
    * - Is not view only.
    */
    public boolean isDeltaAvailable() throws SlmException {
        if (!isSigned() && !isRunning() && !isViewOnly()) {
            return true;
        } else {
            return false;
        }
    }

    /** Check if this an LMT of version 7.1 report.
     * @return true if this report is 7.1
     */
    public boolean isLMT71Report() {
        // The version must equal "7.1" exactly, so "7.10" does not match.
        if (getVersion().equals("7.1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true if the start day of the report is present in the DB (i.e. is still present in the hourly / daily / any table).<br>
     * If the start day cannot be found in DB returns false.
     * 
     * @param startDate The day to be checked.
     * @return true if the aggregation output of the day is present in the DB, false otherwise.
     * @throws SlmException If an error occurs while checking if the is an aggregation output for this day.   
     */
    public static boolean isAggregationOutputPresentInDB(Date startDate) throws SlmException {
        return DAOFactory.getIBMReportDAO().isAggregationOutputPresentInDB(startDate);
    }

    /** Retrieve the first day not signed.
     * @param customerId id of the requested customer.
     * @return the first day not signed for the given customer id.
     * If no such day is found, return the reporting start day.
     * @throws SlmException If an error occurs while retrieving the day. 
     */
    public static Date getFirstNotSignedDate(long customerId) throws SlmException {
        Date firstNotSigned = DAOFactory.getIBMReportDAO().getFirstNotSignedDate(customerId);
        // With no not signed date from the DAO, the reporting start day is used instead.
        if (firstNotSigned == null) {
            staticTrace.jdata("getFirstNotSignedDate", "No reports have been signed yet. Using DB creation date (or day after last migrated TLCM 2.3 report) as the first not signed date.");
            firstNotSigned = IBMReportBO.getReportingStartDay();
        }
        return firstNotSigned;
    }

    /** Test if this period cover a signed report and a not signed report.
     * @param customerId customer id.
     * @param startDate  the start date of a new report interval.
     * @param endDate the end date of a new report interval.
     * @return true if this period cover a signed and a not signed report.
     * This method returns false if this period cover only signed reports or only not signed reports value or
     * if no signed or not signed reports exist for this customer.
     * @throws SlmException 
     */
    public static boolean isPeriodCoverSignedAndNotSignedReport(long customerId, Date startDate, Date endDate) throws SlmException {
        /*
         * If we found the first not signed date, we have at least one not
         * signed report.
         * if a new report within the same START_PERIOD END_PERIOD interval is
         * created, this means than it cover both a signed and a not signed
         * report.
         */
        Date firstNotSigned = DAOFactory.getIBMReportDAO().getFirstNotSignedDate(customerId);
        boolean startDateBeforeFirstNotSigned = false;
        if (firstNotSigned != null) {
            // The start is compared as a strict instant and the end as an inclusive instant, not
            // by day. For example, if the first not signed date is 1 April, a period of 1 March–30
            // April gives true and 1–30 April gives false. With no not signed date the result is
            // false.
            if (startDate.before(firstNotSigned) && (endDate.equals(firstNotSigned) || endDate.after(firstNotSigned))) {
                startDateBeforeFirstNotSigned = true;
            }
        }
        return startDateBeforeFirstNotSigned;
    }

    /**
     * Returns the report group of this report, read once from the stored report.
     */
    public long getReportGroupId() throws SlmException {
        if (reportGroupId == null) {
            reportGroupId = DAOFactory.getIBMReportDAO().getReportGroupId(vo.getOid());
            if (reportGroupId == null) {
                throw new SlmException("CODIF8125E");
            }
        }
        return reportGroupId;
    }

    /**
     * Returns the date of signature of this report
     * @return The date of signature.
     */
    public Date getSignatureDate() {
        return vo.getFinalizationTime();
    }

    /**
     * Returns the approver of this report
     * @return The name of the signer.
     */
    public String getApprover() {
        return vo.getApprover();
    }

    /**
     * Returns the report start period.
     * @return The start period.
     */
    public Date getPeriodBegin() {
        return vo.getStartPeriod();
    }

    /**
     * Returns the report end period.
     * @return The end period.
     */
    public Date getPeriodEnd() {
        return vo.getEndPeriod();
    }

    /**
     * Returns the report version.
     * @return The version.
     */
    public String getVersion() {
        return vo.getVersion();
    }

    /**
     * Returns delta status of this report.
     * For a complete list of possible values look for "DELTA_STATUS_" values in this class.
     * @return The status of the delta for this report.
     */
    public int getDeltaStatus() {
        return vo.getDeltaStatus();
    }

    /**
     * Returns the signed version of the report.
     * This is stored on the DB as a byte array, so no need to convert to String.
     * @return The contents, as a byte array, of the signedReport.
     * @throws SlmException 
     */
    public byte[] getSignedReportZIP() throws SlmException {
        // The list finders load metadata only, so the ZIP is fetched on first use.
        // fetchReportContents is relied on to fill vo, and its return value is not used.
        if (vo.getReportZIP() == null) {
            DAOFactory.getIBMReportDAO().fetchReportContents(vo);
        }
        return vo.getReportZIP();
    }

    /**
     * Returns the signed version of the report.
     * stored on the DB as a byte array, so no need to convert to String.
     * @return The contents, as byte array, of the signedReport.
     * @throws SlmException 
     */
    public byte[] getSignedSTGReportZIP() throws SlmException {
        trace.entry("getSignedSTGReportZIP");
        if (vo.getStgReportZIP() == null) {
            DAOFactory.getIBMReportDAO().fetchStgReportContents(vo);
        }
        trace.exit("getSignedSTGReportZIP");
        return vo.getStgReportZIP();
    }

    /**
     * Stores the contents and signature of the report in a ZIP,
     * and returns that ZIP as a byte array, for storing into the DB.
     */
    private byte[] createSignedReportZIP(ReportType type, byte[] signedReportContents, byte[] signedReportSignature) throws SlmException {
        trace.entry("createSignedReportZIP");
        byte[] signedReportZIP = null;
        try {
            byte[] reportXMLBytes = signedReportContents;
            byte[] signatureBytes = signedReportSignature;
            Map<String, byte[]> reportResources = new HashMap<String, byte[]>();
            // The entry names come from the type and the GMT period. For example, a PVU report for
            // 1–31 March gives Audit_report_01-03-yyyy_31-03-yyyy.xml and a matching .sign entry.
            reportResources.put(createReportFileName(type, getPeriodBegin(), getPeriodEnd()), reportXMLBytes);
            // A null signature leaves only the contents entry, which the reader accepts.
            if (signedReportSignature != null) {
                reportResources.put(createReportSignatureFileName(type, getPeriodBegin(), getPeriodEnd()), signatureBytes);
            }
            ZipUtility zipUtility = new ZipUtility();
            signedReportZIP = zipUtility.zip(reportResources);
        } catch (UnsupportedEncodingException e) {
            trace.error(e);
            throw new SlmException("CODIF8116E");
        } catch (Exception e) {
            trace.error(e);
            throw new SlmException("CODIF8116E");
        }
        trace.exit("createSignedReportZIP");
        return signedReportZIP;
    }

    /** Retrieve the date of the last 7.1 signed report related to the given customer.
     * @param customerId the customer id to load the signed value for.
     * @return the date of the last signed 7.1 report for this customer.
     * @throws SlmException is thrown si an error occur while trying to load the date.
     */
    public static Date getLast71SignedReportDate(long customerId) throws SlmException {
        return IBMReportDAO.getLast71SignedReportDate(customerId);
    }

    /**
     * Stores the contents and signature of the report in a ZIP,
     * and returns that ZIP as a byte array, for storing into the DB.
     */
    private byte[] createSignedReportZIP(File signedReportFileContent, File signedReportSignatureContent) throws SlmException {
        trace.entry("createSignedReportZIP");
        byte[] signedReportZIP = null;
        try {
            List<File> reportResources = new ArrayList<File>();
            reportResources.add(signedReportFileContent);
            reportResources.add(signedReportSignatureContent);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ZipUtility zipUtility = new ZipUtility();
            zipUtility.zip(reportResources, output);
            signedReportZIP = output.toByteArray();
        } catch (UnsupportedEncodingException e) {
            trace.error(e);
            throw new SlmException("CODIF8116E");
        } catch (Exception e) {
            trace.error(e);
            throw new SlmException("CODIF8116E");
        }
        trace.exit("createSignedReportZIP");
        return signedReportZIP;
    }

    /**
     * Retrieves the Report and signature contents from the ZIP containing them, stored on DB as a byte array.
     * Should be used after loading the Report contents and signature as a byte array from the DB.
     */

    private void getSignedReportContentsFromZIP(byte[] reportZIP, boolean isSTG) throws SlmException {
        trace.entry("getSignedReportContentsFromZIP");
        try {
            // A null ZIP leaves the caches untouched, so the getters return null.
            if (reportZIP == null) {
                trace.exit("getSignedReportContentsFromZIP");
                return;
            }
            ZipUtility zipUtility = new ZipUtility();
            Map<String, byte[]> reportResources = zipUtility.unzip(reportZIP);
            byte[] filecontent = null;
            byte[] filesignature = null;
            Set<String> keys = reportResources.keySet();
            // Entries are recognised only by their extension. Renaming REPORT_CONTENTS_EXTENSION
            // or REPORT_SIGNATURE_EXTENSION would make ZIPs that are already stored unreadable.
            for (String key : keys) {
                if (key.endsWith(REPORT_CONTENTS_EXTENSION)) {
                    filecontent = reportResources.get(key);
                } else if (key.endsWith(REPORT_SIGNATURE_EXTENSION)) {

                    filesignature = reportResources.get(key);
                }
            }
            // Accepted archives have one or two entries, one of which ends in
            // REPORT_CONTENTS_EXTENSION. Entries with other names still count toward the limit, so
            // an .xml, a .sign and a third file are rejected. If several entries share an
            // extension, the last one iterated wins.
            if (reportResources.size() == 0 || reportResources.size() > 2 || filecontent == null) {
                trace.jlog("getSignedContentsReportFromZIP", "Unexpected number of files found in the signed report ZIP archive...");
                throw new SlmException("CODIF8115E");
            }
            if (isSTG) {
                // UTF-8 is used to decode, matching the encoding used when the report was signed
                // from a String.
                this.stgReportContentsCache = new String(filecontent, "UTF-8");
                if (filesignature != null) {
                    this.stgReportSignatureCache = new String(filesignature, "UTF-8");
                }
            } else {
                this.reportContentsCache = new String(filecontent, "UTF-8");
                if (filesignature != null) {
                    this.reportSignatureCache = new String(filesignature, "UTF-8");
                }
            }
        } catch (IOException e) {
            trace.jerror("getSignedReportContentsFromZIP", e);
            throw new SlmException("CODIF8115E");
        }
        trace.exit("getSignedReportContentsFromZIP");
        return;
    }

    /**
     * Returns the signed version of the report.
     * This is stored on the DB as a byte array, so no need to convert to String.
     * @return The contents, as a String, of the signedReport.
     */
    public String getReportContents() throws SlmException {
        // Nothing is fetched for an unsigned report, so this returns null without DB access. If
        // the ZIP is absent, the cache stays null and every call fetches again.
        if (reportContentsCache == null && isSigned()) { // If the report has not yet been loaded
            DAOFactory.getIBMReportDAO().fetchReportContents(vo); // Get the signed ZIP from the DB
            getSignedReportContentsFromZIP(vo.getReportZIP(), false);
            return this.reportContentsCache;
        } else {
            return this.reportContentsCache;
        }
    }

    /**
     * Returns the signed version of the STG report.
     * This is stored on the DB as a byte array, so no need to convert to String.
     * @return The contents, as a String, of the signedSTG Report.
     */
    public String getStgReportContents() throws SlmException {
        if (this.stgReportContentsCache == null && isSigned()) { // If the report has not yet been loaded
            DAOFactory.getIBMReportDAO().fetchStgReportContents(vo); // Get the signed ZIP from the DB
            getSignedReportContentsFromZIP(vo.getStgReportZIP(), true);
            return this.stgReportContentsCache;
        } else {
            return this.stgReportContentsCache;
        }
    }

    /**
     * Returns the signed version of the report.
     * This is stored on the DB as a byte array, so no need to convert to String.
     * @return The signature, as a String, of the signedReport.
     */
    public String getReportSignature() throws SlmException {
        // The contents and the signature are filled from the same ZIP. A signed report whose ZIP
        // has no .sign entry therefore returns null here without fetching again once its contents
        // are cached.
        if (this.reportContentsCache == null /* cache considered absent if no contents were cached */&& isSigned()) { // If the report has not yet been loaded
            DAOFactory.getIBMReportDAO().fetchReportContents(vo); // Get the signed ZIP from the DB
            getSignedReportContentsFromZIP(vo.getReportZIP(), false);
            return this.reportSignatureCache;
        } else {
            return this.reportSignatureCache;
        }
    }

    /**
     * Returns the signed version of the STGreport.
     * This is stored on the DB as a byte array, so no need to convert to String.
     * @return The signature, as a String, of the signed STG Report.
     */
    public String getStgReportSignature() throws SlmException {
        if (this.stgReportContentsCache == null /* cache considered absent if no contents were cached */&& isSigned()) { // If the report has not yet been loaded
            DAOFactory.getIBMReportDAO().fetchStgReportContents(vo); // Get the signed ZIP from the DB
            getSignedReportContentsFromZIP(vo.getStgReportZIP(), true);
            return this.stgReportSignatureCache;
        } else {
            return this.stgReportSignatureCache;
        }
    }

    /**
     * Returns the report Id.
     * @return The report id.
     */
    public long getReportId() {
        return vo.getOid();
    }

    /**
     * Returns the customerId.
     * @return The customer Id.
     */
    public long getCustomerId() {
        return vo.getCustomerId();
    }

    /**
     * Returns the customer's Comments.
     * @return The customer's Comments.
     */
    public String getComment() {
        return vo.getCustomerComment();
    }

    /**
    * Returns the STG comment.
    * @return the customer's comment for the STG.
    */

    public String getStgComment() {
        return vo.getStgCustomerComment();
    }

    /**
     * Setter for signature date property.
     * @param signatureDate The signature date.
     */
    public void setSignatureDate(Date signatureDate) {
        vo.setFinalizationTime(signatureDate);
    }

    /**
     * Setter for approver property.
     * @param approver The approver.
     */
    public void setApprover(String approver) {
        vo.setApprover(approver);
    }

    /**
     * Setter for start Period begin property.
     * @param aDate The begin period.
     */
    public void setPeriodBegin(Date aDate) {
        vo.setStartPeriod(aDate);
    }

    /**
     * Setter for end period property.
     * @param endPeriod The end period.
     */
    public void setPeriodEnd(Date endPeriod) {
        vo.setEndPeriod(endPeriod);
    }

    /**
     * Setter for report id. 
     * @param aLong The report id.
     */
    public void setReportId(long aLong) {
        vo.setOid(aLong);
    }

    /**
     * Setter for customer Id.
     * @param aLong The customer id.
     */
    public void setCustomerId(long aLong) {
        vo.setCustomerId(aLong);
    }

    /**
     * Setter for comment.
     * @param aString The comment.
     */
    public void setComment(String aString) {
        vo.setCustomerComment(aString);
    }

    /** 
    * Compare two reports.
    *
    * Sort on report ending is the primary key, then start date is used.
    */
    public int compareTo(IBMReportBO report) {
        // The end date is the primary key and the begin date breaks ties. This differs from the
        // begin-first comparator in isContiguousReport.
        int result = getPeriodEnd().compareTo(report.getPeriodEnd());

        if (result == 0) {
            return getPeriodBegin().compareTo(report.getPeriodBegin());
        } else {
            return result;
        }
    }

    /**
     * Returns the report start date.  
     *  
     * @return the report start date.
     * @throws SlmException 
     */
    public static Date getReportingStartDay() throws SlmException {
        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();

        // The day after the last migrated report takes precedence over DB_CREATION.
        Date reportingStartDate = controlHandlerBO.getOptDayValue("DAY_AFTER_LAST_23_MIGRATED_REPORT");
        if (reportingStartDate == null) {
            reportingStartDate = controlHandlerBO.getDayValue("DB_CREATION");
        }

        SystemConfigurationManagerDelegate systemConfigurationManagerDelegate = new SystemConfigurationManagerDelegate();

        try {
            ConfigurationKeyProperties prop = systemConfigurationManagerDelegate.getParameterProperties("allowReportSigning");
            if (0 != prop.getValue().length()) {
                // The value is parsed in the JVM default time zone, unlike the GMT used for file
                // names. Non-lenient parsing rejects out-of-range fields such as month 13.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm", Locale.US);
                sdf.setLenient(false);
                Date reportingStartUserSpecifiedDate = sdf.parse(prop.getValue());
                // The configured date can only move the start later. An empty, unparsable or
                // unreadable value leaves the control-table day unchanged.
                if (reportingStartUserSpecifiedDate.after(reportingStartDate)) {
                    DB2Utility.removeTimeOfDay(reportingStartUserSpecifiedDate);
                    reportingStartDate = reportingStartUserSpecifiedDate;
                }
            }
        } catch (ConfigurationException e) {
            staticTrace.jerror("getReportingStartDay", e);
            // Do not change reporing start day
        } catch (ParseException e) {
            // Date format in config file is wrong; do not fail
            staticTrace.jerror("getReportingStartDay", e);
        }

        return reportingStartDate;
    }

    /** Check if the flag for allowing to sign the first report valid for reporting is set.
     * @return true if the flag is set, false otherwise.
     * @throws SlmException If an error occurs during the flag presence check.
     */
    public boolean isSpecialFlagSet() throws SlmException {

        boolean result = false;

        SystemConfigurationManagerDelegate delegate = new SystemConfigurationManagerDelegate();

        try {
            ConfigurationKeyProperties properties = delegate.getParameterProperties("allowReportSigning");

            // Any non-empty value sets the flag, even one that getReportingStartDay fails to parse
            // as a date.
            if (0 != properties.getValue().length()) {
                result = true;
            }

        } catch (ConfigurationException e) {
            result = false;
        }

        return result;
    }

    /** Retrieves if specified date is first report.
     * @param startDate is the start date of period
     * @return true if this date is start period date for the first report allowed.
     * @throws SlmException If an error occurs while loading reports. 
     */
    public static boolean isFirstReport(Date startDate) throws SlmException {
        return IBMReportDAO.isFirstReport(startDate);
    }
    
    /** 
     * This enum specifies the report types that we can have.
     */
    public enum ReportType {
        PVU("Audit_report"), // PVU Reports
        SYSTEMS("Systems_audit_report"); // Systems delta reports for closed Systems

        String reportFileNamePrefix;   // This should be unique for each report type
        
        private ReportType(String reportFileNamePrefix) {
            this.reportFileNamePrefix = reportFileNamePrefix;
        }
        
        public String getReportFileNamePrefix() {
            return reportFileNamePrefix;
        }
    }
    
    public static String createReportFileNamePrefix(ReportType reportType, Date startPeriod, Date endPeriod) {
        Date gmtStartPeriod = startPeriod;
        Date gmtEndPeriod = endPeriod;
        SimpleDateFormat sdf = new SimpleDateFormat(IBMReportBO.REPORT_FILE_NAME_DATE_FORMAT);
        // The period is formatted in GMT, the same time zone isSameDay uses. A new
        // SimpleDateFormat is built per call because instances are not thread-safe.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String prefix = reportType.getReportFileNamePrefix() + "_" + sdf.format(gmtStartPeriod) + '_' + sdf.format(gmtEndPeriod);
        return prefix;
    }
    
    public static String createReportFileName(ReportType reportType, Date startPeriod, Date endPeriod) {
        return createReportFileNamePrefix(reportType, startPeriod, endPeriod) + REPORT_CONTENTS_EXTENSION;
    }

    public static String createReportSignatureFileName(ReportType reportType, Date startPeriod, Date endPeriod) {
        return createReportFileNamePrefix(reportType, startPeriod, endPeriod) + REPORT_SIGNATURE_EXTENSION;
    }
    
    public final static String REPORT_CONTENTS_EXTENSION = ".xml";
    public final static String REPORT_SIGNATURE_EXTENSION = ".sign";

    public final static String REPORT_FILE_NAME_DATE_FORMAT = "dd-MM-yyyy";
}

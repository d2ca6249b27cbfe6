/*
 * Holds the reporting period panel's data: the next and following report periods, the report
 * schedule (start date, frequency and calendar unit), the finalization grace period and delay, and
 * the STG reporting checkbox state. load reads everything from the report service, converts it to
 * display form and turns service errors into queued messages. The two save methods write the
 * schedule or the advanced settings back. Load's message publishing and both save paths use the
 * UserTaskManager passed to setUtm. Every service call here passes customerId.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportGenerationFrequencyBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ReportingPeriodBean implements DataBean, ReportingPeriodElement {
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

    /**
     * Localized labels for the constructor's locale; every text built in this class comes from
     * this bundle.
     */
    private ResourceBundle bundleLabels;

    private Locale locale;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ReportingPeriodBean.class);

    /**
     * Messages collected during load; each load replaces it with a new list, so a list obtained
     * earlier no longer receives them.
     */
    private List<TaskInformation> messageQueue;

    private IReportService service;

    /**
     * Set through setUtm; it must be non-null before saveScheduleSettings, and before
     * saveAdvancedConfigurationSettings whenever the checkbox changed, since they read from or
     * post to it.
     */
    private UserTaskManager utm;

    /**
     * Start and end of the next and following report periods as ICU calendars in GMT; they stay
     * null until loadPeriodsInfoFromDb succeeds, and the labels then show empty dates.
     */
    private Calendar scheduledReportStartDate;

    private Calendar scheduledReportEndDate;

    private Calendar successiveReportStartDate;

    private Calendar successiveReportEndDate;

    private String m_sNextScheduledReportPeriod;

    private String m_sSuccessiveReportPeriod;

    int customerId = 1;

    private DateFormat dateFormat;

    /**
     * Calendar unit as exchanged with the service, such as "WEEKS"; mapped to a combo title on
     * load and refreshed from the combo after a schedule save.
     */
    private String auditReportFreqUnit;

    private double m_dAuditReportFrequency;

    /**
     * Schedule start date as a java.util Calendar, unlike the ICU period fields; created in GMT by
     * load and switched to UTC before saving.
     */
    private java.util.Calendar m_cAuditReportScheduleDate;

    private double m_dAuditReportGracePeriod;

    private String m_sChangeScheduleTimeTo;

    private String m_sRepeatEvery;

    private double m_dAuditReportFinalizationTime;

    private String m_sAuditReportCalendarUnit;

    private ValueDescriptor[] m_vdAuditReportCalendarUnit;

    private String m_sRelatedTaskLabel;

    private String[] m_sStgReportingEnabledSelection;

    /**
     * Checkbox state as last read from or written to the service, so
     * saveAdvancedConfigurationSettings can skip the STG call when nothing changed.
     */
    private boolean currentSelection;
    /**
     * Looks up only the service and the bundle; no data is read until load runs, so getters return
     * null or zero before then.
     */
    public ReportingPeriodBean(Locale locale) {
        service = ServiceFactory.getReportService();
        bundleLabels = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.ReportingPeriod", locale);
        this.locale = locale;
    }

    /** * @param value the nextScheduledReportPeriod to set. */
    public void setNextScheduledReportPeriod(String value)
            throws IllegalUserDataException {
        this.m_sNextScheduledReportPeriod = value;
    }

    /** * @return Returns the nextScheduledReportPeriod. */
    public String getNextScheduledReportPeriod() {
        return m_sNextScheduledReportPeriod;
    }

    /** * @param value the successiveReportPeriod to set. */
    public void setSuccessiveReportPeriod(String value)
            throws IllegalUserDataException {
        this.m_sSuccessiveReportPeriod = value;
    }

    /** * @return Returns the successiveReportPeriod. */
    public String getSuccessiveReportPeriod() {
        return m_sSuccessiveReportPeriod;
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#getCapabilities()
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Kept as a double but truncated to an int when the schedule is saved, so 2.9 is sent as 2.
     */
    public void setAuditReportFrequency(double value)
            throws IllegalUserDataException {
        m_dAuditReportFrequency = value;
    }

    /** * @return Returns the auditReportFrequency. */
    public double getAuditReportFrequency() {
        return m_dAuditReportFrequency;
    }

    /** * @return Returns the auditReportScheduleDate. */
    public java.util.Calendar getAuditReportScheduleDate() {
        return m_cAuditReportScheduleDate;
    }

    /** * @param scheduleDate The auditReportScheduleDate to set. */
    public void setAuditReportScheduleDate(java.util.Calendar scheduleDate)
            throws IllegalUserDataException {
        m_cAuditReportScheduleDate = scheduleDate;
        // The caller's own Calendar is stored and its zone changed; the instant stays the same
        // while field values such as the hour are read in UTC.
        m_cAuditReportScheduleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /** * @param value the auditReportGracePeriod to set. */
    public void setAuditReportGracePeriod(double value)
            throws IllegalUserDataException {
        m_dAuditReportGracePeriod = value;
    }

    /** * @return Returns the auditReportGracePeriod. */
    public double getAuditReportGracePeriod() {
        return m_dAuditReportGracePeriod;
    }

    /** * @param value the changeScheduleTimeTo to set. */
    public void setChangeScheduleTimeTo(String value)
            throws IllegalUserDataException {
        m_sChangeScheduleTimeTo = value;
    }

    /** * @return Returns the changeScheduleTimeTo. */
    public String getChangeScheduleTimeTo() {
        return m_sChangeScheduleTimeTo;
    }

    /** * @param value the repeatEvery to set. */
    public void setRepeatEvery(String value) throws IllegalUserDataException {
        m_sRepeatEvery = value;
    }

    /** * @return Returns the repeatEvery. */
    public String getRepeatEvery() {
        return m_sRepeatEvery;
    }

    /** * @param value the auditReportFinalizationTime to set. */
    public void setAuditReportFinalizationTime(double value)
            throws IllegalUserDataException {
        m_dAuditReportFinalizationTime = value;
    }

    /** * @return Returns the auditReportFinalizationTime. */
    public double getAuditReportFinalizationTime() {
        return m_dAuditReportFinalizationTime;
    }

    /**
     * Descriptors for the calendar unit combo, built by load; null before load.
     */
    public ValueDescriptor[] getAuditReportCalendarUnitList() {
        return m_vdAuditReportCalendarUnit;
    }

    /** * @param value the auditReportCalendarUnit to set. */
    public void setAuditReportCalendarUnit(String value)
            throws IllegalUserDataException {
        m_sAuditReportCalendarUnit = value;
    }

    /** * @return Returns the auditReportCalendarUnit. */
    public String getAuditReportCalendarUnit() {
        return m_sAuditReportCalendarUnit;
    }
    public void setRelatedTaskLabel(String value)
            throws IllegalUserDataException {
        m_sRelatedTaskLabel = value;
    }

    /** * @return Returns the relatedTaskLabel. */
    public String getRelatedTaskLabel() {
        return m_sRelatedTaskLabel;
    }

    /** * @param selected the stgReportingEnabled selection to set. */
    public void setStgReportingEnabledSelection(String[] selected)
            throws IllegalUserDataException {
        m_sStgReportingEnabledSelection = selected;
    }

    /** * @return Returns STG_Reporting selection. */
    public String[] getStgReportingEnabledSelection() {
        return m_sStgReportingEnabledSelection;
    }


    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#load()
     */
    public void load() {
        trace.entry("load");
        // The queue must exist before loadDataFromDb, whose catch block adds to it.
        messageQueue = new ArrayList<TaskInformation>();
        dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        // Created before loadDataFromDb so it can call setTime on it; if the service fails first,
        // it keeps the current time.
        m_cAuditReportScheduleDate = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale);
        // Built before setAuditReportFreqUnit, which indexes this array by position.
        m_vdAuditReportCalendarUnit = getValueDescriptorsTable();
        m_sRelatedTaskLabel = TextUtilities.bold(bundleLabels
                .getString("PanelReportingPeriod.StringRelatedTask"));
        // Unchecked default, kept if the service fails before the STG flag is read.
        m_sStgReportingEnabledSelection = new String[0];
        loadDataFromDb();
        // After a failed first load the period calendars are still null, and the labels fall back
        // to empty date texts.
        loadReportPeriodLabels();
        loadGeneralLabels();
        // Runs after loadDataFromDb so auditReportFreqUnit holds the service value; if that read
        // failed it is null, no case matches and the combo title stays unset.
        setAuditReportFreqUnit();

        // In render the manager is attached only after load, so this branch serves loads made
        // after setUtm; duplicates are removed because the manager may already hold the same
        // messages.
        if (utm != null) {
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            InlineMessageHelper.removeDuplicateMessages(utm);
        }

        trace.exit("load");
    }

    /**
     * Fixed order of months, weeks, days; setAuditReportFreqUnit relies on indices 0, 1 and 2
     * following this order. Each entry pairs a combo element name with its localized label.
     */
    private ValueDescriptor[] getValueDescriptorsTable() {
        ValueDescriptor[] vdCalendarUnit = new ValueDescriptor[3];
        vdCalendarUnit[0] = new ValueDescriptor(COMBOBOX_CALENDAR_UNIT_MONTHS,
                bundleLabels.getString(CALENDAR_UNIT_MONTHS));
        vdCalendarUnit[1] = new ValueDescriptor(COMBOBOX_CALENDAR_UNIT_WEEKS,
                bundleLabels.getString(CALENDAR_UNIT_WEEKS));
        vdCalendarUnit[2] = new ValueDescriptor(COMBOBOX_CALENDAR_UNIT_DAYS,
                bundleLabels.getString(CALENDAR_UNIT_DAYS));
        return vdCalendarUnit;
    }
    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {

    }


    /**
     * Sends the STG flag only when the checkbox differs from currentSelection, then always sends
     * the grace period and delay. Example: a flag loaded as false with the box now checked gives
     * setSTGReporting(1, true) and message CODUI0069I; unchecking later gives CODUI0070I. A
     * ServiceException from either call propagates.
     */
    public void saveAdvancedConfigurationSettings() throws ServiceException {
        // if something changed - do something in DB
        if (currentSelection != isStgReportingEnabled()) {
            trace.jtrace("saveAdvancedConfigurationSettings",
                    "Invoking BL to enable/disable reporting options");
            // currentSelection is updated before the service call, so the next comparison uses
            // this new value.
            this.currentSelection = isStgReportingEnabled();
            service.setSTGReporting(customerId, this.currentSelection);
            if (currentSelection)
                utm.addTaskInformation(InlineMessageHelper
                        .createTaskInformation("CODUI0069I", new Object[] {},
                                locale));
            else
                utm.addTaskInformation(InlineMessageHelper
                        .createTaskInformation("CODUI0070I", new Object[] {},
                                locale));
        }
        trace.jtrace("saveAdvancedConfigurationSettings",
                "Invoking BL to save new grace period and delay settings");
        // intValue truncates toward zero, so a grace period of 3.7 is sent as 3.
        service.setReportFinalizationGracePeriodAndDelay(customerId, new Double(
                m_dAuditReportGracePeriod).intValue(), new Double(
                m_dAuditReportFinalizationTime).intValue());
    }

    /**
     * Checked means at least one selected element name; load sets the array to either one entry or
     * none, and it must not be null here.
     */
    private boolean isStgReportingEnabled() {
        return !(m_sStgReportingEnabledSelection.length == 0);
    }

    /**
     * Sends the start date, frequency and unit, then reloads the period dates and rebuilds the two
     * period labels so the panel shows the new periods. A ServiceException skips the reload and
     * propagates.
     */
    public void saveScheduleSettings() throws ServiceException {
        trace.entry("saveScheduleSettings");

        trace
                .jtrace("saveScheduleSettings()",
                        "Invoking BL to save new schedule settings");
        // Changing the zone keeps the instant, so the Date below is the same moment whatever zone
        // the calendar held before.
        m_cAuditReportScheduleDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date scheduleDate = m_cAuditReportScheduleDate.getTime();
        // Frequency 2.0 with the weeks item selected is sent as 2 and "WEEKS"; an unrecognized
        // combo value is sent as an empty string.
        service.reschedleReportGeneration(customerId, scheduleDate, new Double(
                m_dAuditReportFrequency).intValue(), this
                .getAuditReportFreqUnit().toUpperCase());
        loadPeriodsInfoFromDb();
        loadReportPeriodLabels();

        // Reads the combo again to cache the unit just saved; the combo title field is not
        // recomputed here.
        this.auditReportFreqUnit = this.getAuditReportFreqUnit().toUpperCase();

        trace.exit("saveScheduleSettings");
    }

    /**
     * Reads periods, frequency, start date, grace period, delay and the STG flag in that order.
     * The first ServiceException stops the sequence, leaves the later fields as they were and
     * becomes a localized message in messageQueue instead of being thrown.
     */
    private void loadDataFromDb() {
        try {
            trace.jtrace("loadDataFromDb()",
                    "Loading current schedule options from DB");
            loadPeriodsInfoFromDb();
            AuditReportGenerationFrequencyBean bean = service
                    .getReportingFrequency(customerId);
            this.auditReportFreqUnit = bean.getReportingFrequency();
            this.m_dAuditReportFrequency = new Double(bean
                    .getMultiplicationFactor());
            this.m_cAuditReportScheduleDate.setTime(bean.getReportingStartDate());
            this.m_dAuditReportGracePeriod = new Double(service
                    .getReportFinalizationGracePeriod(customerId));
            this.m_dAuditReportFinalizationTime = new Double(service
                    .getReportFinalizationDelay(customerId));
            // The checkbox is represented by its selected element names: one entry when enabled,
            // none when disabled.
            this.m_sStgReportingEnabledSelection = service
                    .isSTGReportingEnabled(customerId) ? new String[] { CHECKBOX_STG_REPORTING }
                    : new String[0];
            // Baseline for saveAdvancedConfigurationSettings to detect a change.
            this.currentSelection = isStgReportingEnabled();
        } catch (ServiceException se) {
            trace.jerror("loadDataFromDb()", se);
            messageQueue.add(InlineMessageHelper.createTaskInformation(se
                    .getMessageCode(), se.getMessageParameters(), locale));
        }
    }

    /**
     * Maps the service unit, ignoring case, to the title of the matching descriptor, so "weeks"
     * selects entry 1. An unknown or null unit is logged as an error and leaves
     * m_sAuditReportCalendarUnit unchanged.
     */
    private void setAuditReportFreqUnit() {
        trace
                .jtrace("setAuditReportFreqUnit()",
                        "Trying to load calendar unit from DB to display it in UI");
        if (CALENDAR_UNIT_DB_MONTHS.equalsIgnoreCase(auditReportFreqUnit)) {
            m_sAuditReportCalendarUnit = m_vdAuditReportCalendarUnit[0]
                    .getTitle();
        } else if (CALENDAR_UNIT_DB_WEEKS.equalsIgnoreCase(auditReportFreqUnit)) {
            m_sAuditReportCalendarUnit = m_vdAuditReportCalendarUnit[1]
                    .getTitle();
        } else if (CALENDAR_UNIT_DB_DAYS.equalsIgnoreCase(auditReportFreqUnit)) {
            m_sAuditReportCalendarUnit = m_vdAuditReportCalendarUnit[2]
                    .getTitle();
        } else {
            trace
                    .jerror("setAuditReportFreqUnit()",
                            new Throwable(
                                    "Unknown calendar unit get from database. Internal error!"));
            return;
        }
    }

    /**
     * Reverse of setAuditReportFreqUnit: turns the selected combo element name into the service's
     * unit string. Only the first selected name is read, so the combo needs a selection and utm
     * must be set.
     */
    private String getAuditReportFreqUnit() {
        trace
                .jtrace("getAuditReportFreqUnit()",
                        "Trying to load calendar unit from UI to save it into DB");
        String value = utm.getSelectedElementNames(COMBOBOX_CALENDAR_UNIT)[0];
        if (COMBOBOX_CALENDAR_UNIT_MONTHS.equals(value)) {
            return CALENDAR_UNIT_DB_MONTHS;
        } else if (COMBOBOX_CALENDAR_UNIT_WEEKS.equals(value)) {
            return CALENDAR_UNIT_DB_WEEKS;
        } else if (COMBOBOX_CALENDAR_UNIT_DAYS.equals(value)) {
            return CALENDAR_UNIT_DB_DAYS;
        } else {
            trace
                    .jerror("getAuditReportFreqUnit()", new Throwable(
                            "Unknown calendar unit value get from UI to be saved in DB"));
            return "";
        }
    }

    private void loadPeriodsInfoFromDb() throws ServiceException {

        // Each period arrives as a Date array with the start at index 0 and the end at index 1.
        Date[] schedRepDates = service.getNextReportGenerationPeriod(customerId);
        // ICU calendars in GMT with the panel locale, which is the form dateFormat formats for the
        // labels.
        scheduledReportStartDate = Calendar.getInstance(com.ibm.icu.util.TimeZone
                .getTimeZone("GMT"), locale);
        scheduledReportEndDate = Calendar.getInstance(com.ibm.icu.util.TimeZone
                .getTimeZone("GMT"), locale);
        scheduledReportStartDate.setTime(schedRepDates[0]);
        scheduledReportEndDate.setTime(schedRepDates[1]);

        Date[] successiveRepDates = service
                .getSuccessiveReportGenerationPeriod(customerId);
        successiveReportStartDate = Calendar.getInstance(com.ibm.icu.util.TimeZone
                .getTimeZone("GMT"), locale);
        successiveReportEndDate = Calendar.getInstance(com.ibm.icu.util.TimeZone
                .getTimeZone("GMT"), locale);
        successiveReportStartDate.setTime(successiveRepDates[0]);
        successiveReportEndDate.setTime(successiveRepDates[1]);
    }

    /**
     * Bold localized captions for the schedule fields; they do not depend on service data.
     */
    private void loadGeneralLabels() {
        m_sChangeScheduleTimeTo = TextUtilities
                .bold(bundleLabels
                        .getString("PanelReportingPeriod.StringChangeScheduleTimeToLabel"));
        m_sRepeatEvery = TextUtilities.bold(bundleLabels
                .getString("PanelReportingPeriod.StringRepeatEveryLabel"));
    }

    /**
     * Fills both period labels from bundle patterns, with the start date as argument 0 and the end
     * date as argument 1, each in the locale's medium date style. autoQuoteApostrophe doubles lone
     * apostrophes in the translated pattern so MessageFormat prints them instead of treating them
     * as quotes. A null calendar yields an empty string for that date.
     */
    private void loadReportPeriodLabels() {
        String autoQuotedString = MessageFormat
                .autoQuoteApostrophe(bundleLabels
                        .getString("PanelReportingPeriod.NextScheduledReportPeriod"));
        m_sNextScheduledReportPeriod = new MessageFormat(autoQuotedString,
                locale).format(new Object[] {
                scheduledReportStartDate != null ? dateFormat
                        .format(scheduledReportStartDate) : "",
                scheduledReportEndDate != null ? dateFormat
                        .format(scheduledReportEndDate) : "" });

        autoQuotedString = MessageFormat.autoQuoteApostrophe(bundleLabels
                .getString("PanelReportingPeriod.SuccessiveReportPeriod"));
        m_sSuccessiveReportPeriod = new MessageFormat(autoQuotedString, locale)
                .format(new Object[] {
                        successiveReportStartDate != null ? dateFormat
                                .format(successiveReportStartDate) : "",
                        successiveReportEndDate != null ? dateFormat
                                .format(successiveReportEndDate) : "" });
    }

    /**
     * Returns the live list, so clearing or adding is visible to its holders until the next load
     * replaces it.
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    public void clearMessageQueue() {
        this.messageQueue.clear();
    }

    /**
     * Needed before the save methods; setting it before load also lets load publish its messages
     * to the manager.
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

}

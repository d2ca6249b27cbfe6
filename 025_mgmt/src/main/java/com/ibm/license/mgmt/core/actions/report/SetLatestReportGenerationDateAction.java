/*
 * Stores the given date as the latest report generation date for one customer, written as a day
 * value under the LATEST_REPORT_GENERATION_DATE control name when the action runs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;

/**
 * This action sets the latest report generation date (LatestReportGenerationDate) on control table.
 */
public class SetLatestReportGenerationDateAction extends AbstractReportAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private Date latestReportGenerationDate;

    /**
     * Ctor.
     * 
     * @param latestReportGenerationDate
     *            The latest report generation date.
     * @param customerId
     *            the customer Id.
     */
    public SetLatestReportGenerationDateAction(
            final Date latestReportGenerationDate, final long customerId) {
        super();

        trace.entry("SetLatestReportGenerationDateAction("
                + latestReportGenerationDate + ", " + customerId + ")");

        // customerId is an inherited field. The date is kept as given, with no null check, until
        // doAction writes it.
        this.customerId = customerId;
        this.latestReportGenerationDate = latestReportGenerationDate;

        trace.entry("SetLatestReportGenerationDateAction("
                + latestReportGenerationDate + ", " + customerId + ")");

    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // A new handler is made per run, and the write happens only in doAction, not in the
        // constructor.
        ControlHandlerBO controlHandlerBO = new ControlHandlerBO();

        controlHandlerBO.setDayValue(customerId,
                "LATEST_REPORT_GENERATION_DATE",
                latestReportGenerationDate);

        trace.exit("doAction");
    }

    /**
     * Returns the stored date, the same object that was passed to the constructor.
     */
    public Date getLatestReportGenerationDate() {
        return latestReportGenerationDate;
    }

}

package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;

/**
 * Action to get the latest report generation date.
 * 
 */
public class GetLatestReportGenerationDateAction extends AbstractReportAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private Date latestReportGenerationDate;

    /**
     * The constructor for the action.
     * 
     * @param customerId
     *            the customer id.
     */
    public GetLatestReportGenerationDateAction(long customerId) {
        trace.entry("GetLatestReportGenerationDateAction("
                + customerId + ")");
        this.customerId = customerId;
        trace.exit("GetLatestReportGenerationDateAction("
                + customerId + ")");
    }

    /**
     * Execute the action for getting the latest report generation date for the
     * given customer id.
     * 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // The catch only traces the error and rethrows the same exception, so callers still
        // receive it unchanged.
        try {
            IBMReportAutomaticGenerationBO autoBO = 
                    IBMReportAutomaticGenerationBO.findByCustomer(customerId);
            // The date comes from the customer's automatic report generation settings.
            latestReportGenerationDate = autoBO.getLatestReportGenerationDate();
        } catch (SlmException e) {
            trace.jerror("doAction", e);
            throw e;
        }
        trace.exit("doAction");
    }

    /**
     * Retrieves the value found for this customer. <B>Pre-condition:</B>
     * Action was successfully executed.
     * 
     * @return The latest report generation date for this customer.
     */
    public Date getLatestReportGenerationDate() {
        // Null until doAction has run successfully.
        return latestReportGenerationDate;
    }
}

package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Action class to handle the retrieving of the next start date of the report
 * autogeneration.
 * 
 */
public class GetNextReportStartDateAction extends AbstractReportAction {
    
    /**
     * The variable which will hold the next report start date. This variable
     * will be null before the action is executed.
     */
    private Date nextReportStartDate;

    /**
     * Retrieve the next report start date for this customer.
     * 
     * @return The next report start date for this customer.
     */
    public Date getNextReportStartDate() {
        return nextReportStartDate;
    }

    /**
     * Sets the inherited customerId directly, so no setter call is needed before execution.
     */
    public GetNextReportStartDateAction(long customerId) {
        this.customerId = customerId;
    }

    @Override
    protected void doAction() throws SlmException {
        IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO.
                findByCustomer(this.customerId);
        // The start comes from the customer's automatic report generation settings. The field is
        // null until this line runs.
        nextReportStartDate = autoBO.getNextReportPeriodStart();
    }

}

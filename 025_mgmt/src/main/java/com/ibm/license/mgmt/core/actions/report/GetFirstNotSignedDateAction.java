package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Action class that gets first not signed day of report for customer.
 */
public class GetFirstNotSignedDateAction extends AbstractReportAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private Date firstNotSignedDate;

    /**
     * Sets the inherited customerId directly, so no setter call is needed before execution.
     */
    public GetFirstNotSignedDateAction(long customerId) {
        trace.entry("GetFirstNotSignedDateAction constructor");
        this.customerId = customerId;
        trace.exit("GetFirstNotSignedDateAction constructor");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        // Null until doAction runs. Afterwards it holds whatever IBMReportBO returns for this
        // customer.
        firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
        trace.exit("doAction");
    }

    /**
     * Retrieves the value for the results of this action.
     * 
     * @return The first not signed date for the customer.
     */
    public Date getFirstNotSignedDate() {
        return firstNotSignedDate;
    }
}

package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;

/**
 * Action to get the latest signed report for the customer. The action
 * creates an AuditReportStatusBean (it duplicates a portion of the
 * GetAuditReportStatusAction).
 */
public class GetLatestSignedReportForCustomerAction extends AbstractReportAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private AuditReportStatusBean latestSignedReport;



    public GetLatestSignedReportForCustomerAction(long customerId) {
        this.customerId = customerId;
    }
    
    /**
     * Execute the action for the given customer.
     * 
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        IBMReportBO reportBO = IBMReportBO.getLastSignedReport(customerId);
        // A customer without a signed report leaves latestSignedReport null, so callers must read
        // null as no signed report.
        if (reportBO != null) {
            AuditReportStatusBean reportBean = new AuditReportStatusBean();
            // The field is assigned before the bean is filled. If filling throws, the field holds
            // a partly filled bean.
            latestSignedReport = reportBean;
            AuditReportStatusUtility.fillAuditReportStatusBean(reportBean,
                    reportBO);
        }
        trace.exit("doAction");
    }

    /**
     * @return the latestSignedReport
     */
    public AuditReportStatusBean getLatestSignedReport() {
        return latestSignedReport;
    }
    

}

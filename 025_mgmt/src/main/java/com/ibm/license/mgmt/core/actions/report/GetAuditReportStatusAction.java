/*
 * Builds status beans either for the single report chosen with setReportId or for every report of
 * the customer from AbstractReportAction. If setStatus was called, only beans whose status equals
 * that value are kept. The setters must be called before doAction, and the resulting array is read
 * through getAuditReportInfo, which is null before the action runs.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;

import java.util.ArrayList;
import java.util.List;

public class GetAuditReportStatusAction extends AbstractReportAction {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private AuditReportStatusBean[] auditReportStatuses = null;

    /**
     * A separate flag is needed because status defaults to 0, so without it "no filter" could not
     * be told apart from a filter on status 0.
     */
    private boolean statusSelected = false;

    private int status = 0;

    private boolean reportIdSelected = false;

    private long reportId = 0;

    public AuditReportStatusBean[] getAuditReportInfo() {
        trace.entry("getAuditReportInfo");
        trace.exit("getAuditReportInfo");
        return auditReportStatuses;
    }

    public void setStatus(int status) {
        trace.entry("setStatus");
        this.statusSelected = true;
        this.status = status;
        trace.exit("setStatus");
    }

    /**
     * @param id
     *            Id of a report to return.
     */
    public void setReportId(long id) {
        trace.entry("setReportId");
        this.reportIdSelected = true;
        this.reportId = id;
        trace.exit("setReportId");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        List<IBMReportBO> reports = null;
        // In this branch the customer id is not used; only the chosen report is loaded.
        if (reportIdSelected) {
            reports = new ArrayList<IBMReportBO>();
            reports.add(new IBMReportBO().load(reportId));
        } else {
            reports = IBMReportBO.findAll(this.getCustomerId());
        }
        // Convert list of business objects into return bean list
        ArrayList<AuditReportStatusBean> beanList = 
            new ArrayList<AuditReportStatusBean>();
        for (IBMReportBO report : reports) {
            AuditReportStatusBean reportBean = new AuditReportStatusBean();
            AuditReportStatusUtility.fillAuditReportStatusBean(reportBean, 
                                                               report);
            if (!statusSelected) {
                beanList.add(reportBean);
            } else {
                // With setStatus(2) and reports whose beans have statuses 1, 2 and 2, two beans
                // are kept, in the order the reports were listed.
                if (reportBean.getStatus() == status) {
                    beanList.add(reportBean);
                }
            }
        }
        
        // Now convert bean list into bean array
        auditReportStatuses = new AuditReportStatusBean[beanList.size()];
        for (int i = 0; i < beanList.size(); i++) {
            auditReportStatuses[i] = beanList.get(i);
        }
        trace.exit("doAction");
    }
}

package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;

/**
 * This action returns the number of nodes where a product is located for the
 * interval of the report
 * 
 */
public class GetAuditReportDetailsServerCountAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsServerFilters filters;
    private int serverCount;

    /**
     * reportId is stored in the inherited field but not read here; the count is keyed by
     * productId, filters and the report dates.
     */
    public GetAuditReportDetailsServerCountAction(long reportId, long productId, AuditReportDetailsServerFilters filters) {
        this.reportId = reportId;
        this.productId = productId;
        this.filters = filters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // Must come before the count, which reads the inherited reportStartDate and reportEndDate.
        initialize();

        serverCount = IBMReportDetailsBO.findServersForProduct_count(productId, reportStartDate, reportEndDate, filters);

        trace.exit("doAction");
    }

    /**
     * @return the number of nodes where <code>productId</code> was detected
     */
    public int getServerCount() {
        // Zero until doAction() has run; setFilters() alone does not recount.
        return serverCount;
    }

    /**
     * @return the filters
     */
    public AuditReportDetailsServerFilters getFilters() {
        return filters;
    }

    /**
     * @param filters
     *            the filters to set
     */
    public void setFilters(AuditReportDetailsServerFilters filters) {
        this.filters = filters;
    }
}

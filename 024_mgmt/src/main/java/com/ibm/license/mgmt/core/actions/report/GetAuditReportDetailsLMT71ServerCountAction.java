/*
 * Counts the nodes on which a product was detected during the report period, through the LMT71
 * details business object. The constructor stores the report id, product id and filters. doAction
 * calls initialize() and then the count query with the inherited period dates. getServerCount
 * returns the stored number, which stays 0 until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;

public class GetAuditReportDetailsLMT71ServerCountAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsLMT71ServerFilters filters;
    private int serverCount;

    public GetAuditReportDetailsLMT71ServerCountAction(long reportId, long productId,
            AuditReportDetailsLMT71ServerFilters filters) {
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

        // Runs before the query, so the period dates are read only after initialize() has been
        // called.
        initialize();

        // No node id is passed, so the count is not limited to one node; only product, period and
        // filters narrow it.
        serverCount = IBMReportLMT71DetailsBO.getServerCountForProduct(productId, reportStartDate, reportEndDate,
                filters);

        trace.exit("doAction");
    }

    /**
     * @return the number of nodes where <code>productId</code> was detected
     */
    public int getServerCount() {
        return serverCount;
    }

    /**
     * @return the filters
     */
    public AuditReportDetailsLMT71ServerFilters getFilters() {
        return filters;
    }

    /**
     * @param filters
     *            the filters to set
     */
    public void setFilters(AuditReportDetailsLMT71ServerFilters filters) {
        this.filters = filters;
    }
}

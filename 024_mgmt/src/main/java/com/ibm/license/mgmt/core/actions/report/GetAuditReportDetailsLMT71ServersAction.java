/*
 * Lists the servers on which a product was detected within the report period, through the LMT71
 * details business object. The constructor stores the product id, report id and filters. doAction
 * calls initialize() and then the lookup with the inherited period dates, keeping the returned
 * array for getServers. Until doAction runs, getServers returns null. The LMT71 server count
 * action takes the same filter type for the same product and period.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportLMT71DetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;

public class GetAuditReportDetailsLMT71ServersAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsLMT71ServerFilters filters;
    private AuditReportDetailsLMT71ServerBean[] servers;

    public GetAuditReportDetailsLMT71ServersAction(long reportId, long productId,
            AuditReportDetailsLMT71ServerFilters filters) {
        this.productId = productId;
        this.reportId = reportId;
        this.filters = filters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // Precedes the lookup, so the period dates are read only after initialize() has run.
        initialize();

        // The action keeps the returned array reference itself, and getServers hands out that same
        // reference.
        servers = IBMReportLMT71DetailsBO.getServersForProduct(productId, reportStartDate, reportEndDate, filters);

        trace.exit("doAction");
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

    /**
     * @return an array with servers where <code>productId</code> was detected
     */
    public AuditReportDetailsLMT71ServerBean[] getServers() {
        return servers;
    }
}

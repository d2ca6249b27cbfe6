/*
 * Lists the servers on which a product was detected within the report period, using the non-LMT71
 * details business object and its server filters. The constructor stores the product id, report id
 * and filters. doAction calls initialize() first and then findServersForProduct with the inherited
 * period dates. getServers returns the array from the last doAction, or null if it has not run.
 * setFilters only affects a later run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportDetailsBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;

public class GetAuditReportDetailsServersAction extends AbstractReportDetailsAction {
    static final String COPYRIGHT = "(C) Copyright Sample Works 2001,2010. All rights reserved.";

    private AuditReportDetailsServerFilters filters;
    private AuditReportDetailsServerBean[] servers;

    public GetAuditReportDetailsServersAction(long reportId, long productId, AuditReportDetailsServerFilters filters) {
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

        // Must stay before the lookup, which reads reportStartDate and reportEndDate after this
        // call.
        initialize();

        // The returned array is kept as the same reference that getServers later hands out.
        servers = IBMReportDetailsBO.findServersForProduct(productId, reportStartDate, reportEndDate, filters);

        trace.exit("doAction");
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

    /**
     * @return an array with servers where <code>productId</code> was detected
     */
    public AuditReportDetailsServerBean[] getServers() {
        return servers;
    }
}

package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

/**
 * Action that returns the count of Agents of the Customer ID,
 * that use a Product which the current version has been superseded by a newer version
 * (i.e., a product instance where the product.isCurrentVersion flag is set to 0).
 */
public class GetAgentsCountWithOutDatedCatalogAction extends
    AbstractAgentAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            GetAgentsCountWithOutDatedCatalogAction.class);

    private Long customerOid = null;
    private AgentSummaryFilters asf = null;
    /**
     * This is null until doAction completes. getAgentsCount unboxes it, so the count is read only
     * after a successful execute.
     */
    private Integer agentsCount = null;

    public void setFilters(AgentSummaryFilters asf) {
        trace.entry("setFilters");
        trace.exit("setFilters");
        this.asf = asf;
    }

    public void setCustomerId(long customerOid) {
        trace.entry("setCustomerId");
        trace.exit("setCustomerID");
        this.customerOid = customerOid;
    }

    public int getAgentsCount() {
        trace.entry("getAgentsCount");
        trace.exit("getAgentsCount");
        return agentsCount;
    }

    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        // Takes the same grace-period, clock-skew and alive-time arguments that the summary
        // actions pass to findByCustomer.
        agentsCount = AgentReportBO.countAgentsWithOutDatedCatalog(customerOid,
            getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, asf);
        trace.exit("doAction");
    }

}

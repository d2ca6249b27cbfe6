/*
 * Splits a customer's agents into those without problems and the rest. doAction runs two counts
 * with the same grace period, clock skew and alive-time limits. One count has no filter and the
 * other is restricted to agent_props.status equal to 1. The pair is stored in an
 * AgentsStatusSummaryBean, which getAgentsStatusSummary returns.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsStatusSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;

public class GetAgentsSummaryStatusAction extends AbstractAgentAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            GetAgentsSummaryStatusAction.class);

    /**
     * Defaults to 0 until setCustomerId is called; both counts are scoped to this customer.
     */
    private long customerOid = 0;

    // the result
    AgentsStatusSummaryBean agentsStatusSummary = null;

    /**
     * Sets the customer oid.
     * 
     * @param customerOid
     *            the customerOid to set
     */
    public void setCustomerId(long customerOid) {
        trace.entry("setCustomerId");
        trace.exit("setCustomerID");
        this.customerOid = customerOid;
    }

    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        // This count is made with no filter container; it is the total that the active count is
        // subtracted from.
        int allAgentsCount = AgentReportBO.countByCustomer(customerOid,
            getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, null);

        FiltersContainer activeAgentsFilter = new AgentSummaryFilters();
        activeAgentsFilter.addFilter(new Filter("agent_props.status", "=",
            Integer.valueOf(1)));
        int activeAgentsCount = AgentReportBO.countByCustomer(customerOid,
            getMaxAgentAliveTime(), allowedClockSkew, scanPeriod,
            activeAgentsFilter);
        // every active agent counts as an agent without problems
        int agentsWithoutProblems = activeAgentsCount;
        // The second value is the total minus the active count. For example, 10 agents with 7
        // active give 7 without problems and 3 others. A fresh container is used for the status
        // filter so that the total above stays unfiltered.
        agentsStatusSummary = new AgentsStatusSummaryBean(
            agentsWithoutProblems, allAgentsCount - agentsWithoutProblems);
        trace.exit("doAction");
    }

    /**
     * @return Returns the agentsStatusSummary.
     */
    public AgentsStatusSummaryBean getAgentsStatusSummary() {
        trace.entry("getAgnetsStatusSummary");
        trace.exit("getAgnetsStatusSummary");
        return agentsStatusSummary;
    }

}

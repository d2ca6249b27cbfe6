/*
 * Action that lists, as summary beans, the agents that findSkippedInAggregation reports for one
 * report id and filter set. doAction reads the scan grace period and the allowed clock skew from
 * SlmSystem and runs the query. It then converts each result using the current catalog version,
 * fetched once through a nested GetCatalogVersionAction. Call setReportId, and setFilters if
 * needed, before execution, then read getAgentSummaryList.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.List;

/**
 * Action that returns the summaries of the agents skipped in aggregation for one report. It
 * takes the same arguments as GetSkippedAgentsCountAction, so the list matches that count.
 */
public class GetSkippedAgentsSummaryListAction extends AbstractAgentAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            GetSkippedAgentsSummaryListAction.class);

    private Long reportId = null;
    private AgentSummaryFilters asf = null;
    private AgentSummaryBean[] agentSummaryList = null;

    private Date getCurrentCatalogVersion() throws SlmException {
        GetCatalogVersionAction action = new GetCatalogVersionAction();
        action.executeNoTransaction();
        return action.getCatalogVersion();
    }

    public void setFilters(AgentSummaryFilters asf) {
        this.asf = asf;
    }

    /**
     * Stored boxed, so an id that was never set stays null and can be told apart from 0.
     */
    public void setReportId(long reportId) {
        this.reportId = Long.valueOf(reportId);
    }

    /**
     * This is null before doAction runs. Afterwards it holds one bean per skipped agent, possibly
     * none.
     */
    public AgentSummaryBean[] getAgentSummaryList() {
        return agentSummaryList;
    }

    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        // setReportId must be called first, or a null reportId is passed on.
        List<AgentReportBO> boList = AgentReportBO.findSkippedInAggregation(this.reportId,
                getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, asf);
        // Sized from the query result, so an empty result gives an empty array rather than leaving
        // the list null.
        agentSummaryList = new AgentSummaryBean[boList.size()];
        // Fetched once, after the query, and shared by every bean, so all summaries are built
        // against the same catalog version.
        Date currentCatalogVersion = getCurrentCatalogVersion();
        int i = 0;
        for (AgentReportBO bo : boList) {
            agentSummaryList[i++] = getAgentReportSummaryBean(bo, currentCatalogVersion);
        }
        trace.exit("doAction");
    }
}

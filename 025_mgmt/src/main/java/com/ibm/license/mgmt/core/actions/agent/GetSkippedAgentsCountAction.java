package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Counts agents skipped in aggregation for one report. The limits come from raw properties, given
 * in hours.
 */
public class GetSkippedAgentsCountAction extends AbstractAgentAction {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;	//$NON-NLS-1$
    private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GetAgentSummaryListAction.class);

    private Long reportId = null;
    private AgentSummaryFilters asf = null;
    private Integer agentsCount = null;

    /**
     * Method setting filters on database.<br>
     *
     * @param asf
     */
    public void setFilters(AgentSummaryFilters asf) {
        trace.entry("setFilters"); //$NON-NLS-1$
        trace.exit("setFilters"); //$NON-NLS-1$
        this.asf = asf;
    }

    /**
     * @param reportId the reportId to set
     */
    public void setReportId(long reportId) {
        trace.entry("setReportId"); //$NON-NLS-1$
        trace.exit("setReportId"); //$NON-NLS-1$
        this.reportId = Long.valueOf(reportId);
    }

    /**
     * API to obtain the number of agents skipped in aggregation.<br>
     *
     * @return Total number of agents skipped in aggregation
     */

    public int getAgentsCount() {
        trace.entry("getAgentsCount"); //$NON-NLS-1$
        trace.exit("getAgentsCount"); //$NON-NLS-1$
        // Valid only after doAction has run; before that, unboxing the null count throws
        // NullPointerException.
        return agentsCount;
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$

        // Hours are converted to seconds; a property of 2 gives 7200. A missing grace-period
        // property makes parseInt throw NumberFormatException.
        int scanPeriod = 3600 * Integer.parseInt(SlmSystem.getInstance().getProperty("inventoryScanGracePeriod"));
        // The clock skew stays 0 when its property is absent.
        long allowedClockSkew = 0;
        String clockSkewProperty = SlmSystem.getInstance().getProperty("inventoryScanAllowedClockSkew");
        if (clockSkewProperty != null) {
            allowedClockSkew = 3600 * Integer.parseInt(clockSkewProperty);
        }

        // setReportId must be called first, or a null reportId is passed on.
        agentsCount = AgentReportBO.countSkippedInAggregation(this.reportId, getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, asf);

        trace.exit("doAction"); //$NON-NLS-1$
    }
}

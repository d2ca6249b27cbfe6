/*
 * Produces one AgentSummaryBean for each agent of a customer that passes the optional filters.
 * doAction queries AgentReportBO by customer, passing the system scan grace period, the allowed
 * clock skew and the maximum agent alive time. It reads the current catalog version once and
 * converts each business object with the inherited bean builder, keeping the query order.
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
 * Action that returns a list of Agent Summary Beans
 */

public class GetAgentSummaryListAction extends AbstractAgentAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            GetAgentSummaryListAction.class);
	
	private Long customerOid = null;
    /**
     * These optional filters go straight to the query; if setFilters was never called, null is
     * passed.
     */
    private AgentSummaryFilters asf = null;
	private AgentSummaryBean[] agentSummaryList = null;

    private Date getCurrentCatalogVersion() throws SlmException {
        trace.entry("getCurrentCatalogVersion");
        GetCatalogVersionAction action = new GetCatalogVersionAction();
        action.executeNoTransaction();
        Date result = action.getCatalogVersion();
        trace.exit("getCurrentCatalogVersion");
        return result;
    }

    public void setFilters(AgentSummaryFilters asf) {
        this.asf = asf;
    }

    public void setCustomerId(long customerOid){
    	this.customerOid = customerOid;
    }
    
    public AgentSummaryBean[] getAgentSummaryList(){
    	return agentSummaryList;
    }


    /** {@inheritDoc} */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        int scanPeriod = SlmSystem.getScanGracePeriod();
        long allowedClockSkew = SlmSystem.getAllowedClockSkew();
        List<AgentReportBO> boList = AgentReportBO.findByCustomer(customerOid,  
        		getMaxAgentAliveTime(), allowedClockSkew, scanPeriod, asf);
        // The array is sized from the query result, so no matching agents give an empty array; the
        // field stays null until doAction completes.
        agentSummaryList = new AgentSummaryBean[boList.size()];
        // Fetched once and shared by every bean, so all summaries in one result are built against
        // the same catalog version.
        Date currentCatalogVersion = getCurrentCatalogVersion();
		int i = 0;
        for (AgentReportBO bo : boList) {
            agentSummaryList[i++] = getAgentReportSummaryBean(bo, currentCatalogVersion);
        }
        trace.exit("doAction");
    }

	
}

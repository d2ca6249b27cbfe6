/*
 * Builds an array of agent scan report beans, either for one agent when an agent id is set or for
 * a whole division. doAction first fills in the division from the agent if none was given and
 * validates it. It then queries AgentScanReportBO with the inherited filters and copies each
 * business object, field by field, into a bean that getAgentScanReportBeans returns.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentScanReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;

import java.util.ArrayList;
import java.util.List;

public class GetAgentScanReportAction extends GetAgentScanReportAbstractAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    private AgentScanReportBean[] results = null; 
    
	private AgentScanReportBean createAgentScanBean(AgentScanReportBO bo)
			throws SlmException {
		AgentScanReportBean asrb = new AgentScanReportBean();
		asrb.setAgentId(bo.getAgentId());
		asrb.setNetworkAddress(bo.getNetworkAddress());
		asrb.setIPAddress(bo.getIPAddress());
		asrb.setOperatingSystem(bo.getOperatingSystem());
		asrb.setServerId(bo.getServerId());
		asrb.setSoftwareScanState(bo.getScanStatus());
		asrb.setLastSwScan(bo.getLastSwScan());
		asrb.setLastHwScan(bo.getLastHwScan());
		asrb.setAgentPacketIpAddress(bo.getPacketIpAddress());
        return asrb;
	}


	public AgentScanReportBean[] getAgentScanReportBeans() {
		return results;
	}

	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		//if divisionId not given, load it
		if(divisionId == -1) { loadDivisionId(); }

		//now validate it
		validate(); 

        List<AgentScanReportBO> list = new ArrayList<AgentScanReportBO>();
        // An agent id takes precedence. When both ids are set, the division is used only for
        // validation and the query runs by agent.
        if(agentId != -1) {
            list = AgentScanReportBO.findByAgent(agentId, fc);
        } 
        else {
            list = AgentScanReportBO.findByDivision(divisionId, fc);
        }
        
        // The array is sized from the query result, so no matching rows give an empty array rather
        // than null; results stays null until doAction completes.
        results = new AgentScanReportBean[list.size()];
        int i = 0;
        for (AgentScanReportBO bo : list) {
            results[i++] = createAgentScanBean(bo);
        }
        
		trace.exit("doAction");
	}

}

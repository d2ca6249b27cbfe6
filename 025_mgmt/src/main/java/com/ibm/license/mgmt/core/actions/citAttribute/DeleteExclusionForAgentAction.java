/*
 * Removes a directory exclusion from one agent and stamps the agent's scan configuration time. The
 * agent is given by id or by hostname; a hostname is resolved inside doAction. Up to two matching
 * "excludeDirectory" records are deleted, matching the remote and local pair that
 * InsertExclusionForAgentAction creates. Each deletion updates the remote or the local config
 * time, according to that record's flag.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

public class DeleteExclusionForAgentAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;

	private String exclusion;

	/**
	 * -1 means no id was supplied, so doAction must resolve the hostname; the id constructor
	 * therefore cannot address an agent whose id is -1.
	 */
	private long agentId = -1;

	/**
	 * Creates a new DeleteExclusionForAgentAction.
	 * 
	 * @param hostname
	 *            Name of the Agent
	 * @param exclusion
	 */
	public DeleteExclusionForAgentAction(String hostname, String exclusion) {
		this.hostname = hostname;
		this.exclusion = exclusion;
	}

	/**
	 * Creates a new DeleteExclusionForAgentAction.
	 * 
	 * @param agentId
	 *            ID of the Agent
	 * @param exclusion
	 */
	public DeleteExclusionForAgentAction(long agentId, String exclusion) {
		this.agentId = agentId;
		this.exclusion = exclusion;
	}

	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		if (-1 == agentId) {
			List<AgentBO> agents = AgentBO.findByHostName(hostname);
			if (agents.isEmpty()) {
				throw new SlmException(
						"CODIF8053E",
						new Object[] { hostname });
            }
            // When several agents share the hostname, only the first one returned is used.
            agentId = agents.get(0).getOid();
        }

        // Read once, so both deletions stamp the agent with the same time.
        Date swScanConfigTime = Calendar.getInstance().getTime();
        CITAttributeBO bo = CITAttributeBO.findByNameAndValueForAgent(agentId, "excludeDirectory", exclusion);
        if (null != bo) {
            bo.delete();
            if(bo.isRemote()){
            	AgentBO.updateAgentRemoteSwScanConfigTime(agentId, swScanConfigTime);
            } else {
                AgentBO.updateAgentSwScanConfigTime(agentId, swScanConfigTime);
            }
        }
        else {
            // When nothing matches, a warning carrying the path and the agent id is raised.
            throw new SlmException("CODCL7268W", new Object[] { exclusion, Long.toString(agentId) });
        }
        // A second lookup finds the other record of the pair; finding none here is not an error.
        bo = CITAttributeBO.findByNameAndValueForAgent(agentId, "excludeDirectory", exclusion);
        if (null != bo) {
        	bo.delete();
            if(bo.isRemote()){
            	AgentBO.updateAgentRemoteSwScanConfigTime(agentId, swScanConfigTime);
            } else {
                AgentBO.updateAgentSwScanConfigTime(agentId, swScanConfigTime);
            }
        }
        trace.exit("doAction");
    }
}

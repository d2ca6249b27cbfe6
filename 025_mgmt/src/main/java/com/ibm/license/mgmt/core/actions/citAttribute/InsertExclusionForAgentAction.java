/*
 * Adds a directory exclusion to one agent, resolving the agent from its hostname when no id was
 * given. If the path is not yet excluded for that agent, two "excludeDirectory" records are
 * inserted, one flagged remote and one local. Both the local and the remote scan configuration
 * times are then set to the same moment. If a match already exists, a warning is raised and
 * nothing is inserted.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

public class InsertExclusionForAgentAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;

	private String exclusion;

	/**
	 * -1 means the hostname constructor was used, so doAction must look the agent up; when several
	 * agents share the name, the first is taken.
	 */
	private long agentId = -1;
	
	/**
	 * Creates a new InsertExclusionForAgentAction.
	 * 
	 * @param hostname
	 *            Name of the Agent
	 * @param exclusion
	 */
	public InsertExclusionForAgentAction(String hostname, String exclusion) {
		this.hostname = hostname;
		this.exclusion = exclusion;
	}

	/**
	 * Creates a new InsertExclusionForAgentAction.
	 * 
	 * @param agentId
	 *            Id of the Agent
	 * @param exclusion
	 */
	public InsertExclusionForAgentAction(long agentId, String exclusion) {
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
			AgentBO agent = agents.get(0);
			agentId = agent.getOid();
		}

		// Serves only as an existence check: if either record of the pair is found, the insert is
		// skipped.
		CITAttributeBO bo = CITAttributeBO.findByNameAndValueForAgent(agentId, "excludeDirectory", exclusion);
		if (null == bo) {
			bo = new CITAttributeBO();
			bo.setAgentId(agentId);
			bo.setName("excludeDirectory");
			bo.setValue(exclusion);
			bo.setRemote(true);
			bo.insert();
			
			// also insert an identical local attribute for the same Agent
			bo = new CITAttributeBO();
			bo.setAgentId(agentId);
			bo.setName("excludeDirectory");
			bo.setValue(exclusion);
			bo.setRemote(false);
			bo.insert();
			
			// One timestamp serves both updates, so the local and remote config times agree.
			Date swScanConfigTime = Calendar.getInstance().getTime();
			AgentBO.updateAgentSwScanConfigTime(agentId, swScanConfigTime);
			
			// Add the date for the remote config time
			AgentBO.updateAgentRemoteSwScanConfigTime(agentId, swScanConfigTime);
		} else {
			throw new SlmException("CODCL7266W", new Object[] { exclusion, Long.toString(agentId) });
		}
		trace.exit("doAction");
	}
}

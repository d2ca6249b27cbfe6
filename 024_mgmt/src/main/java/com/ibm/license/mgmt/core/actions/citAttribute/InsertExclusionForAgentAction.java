package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Action which inserts into the configuration database a new discovery exclusion for specific agent.
 * 
 *
 */
public class InsertExclusionForAgentAction extends AbstractAction {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;
	private String exclusion;
	/**
	 * -1 marks that the hostname constructor was used; any other value is taken as the agent id.
	 */
	private long agentId = -1;

	/**
	 * Constructor specifying the hostname
	 * 
	 * @param hostname
	 * @param exclusion
	 */
	public InsertExclusionForAgentAction(String hostname, String exclusion) {
		this.hostname = hostname;
		this.exclusion = exclusion;
	}

	/**
	 * Constructor specifying the agentId
	 * 
	 * @param agentId
	 * @param exclusion
	 */
	public InsertExclusionForAgentAction(long agentId, String exclusion) {
		this.agentId = agentId;
		this.exclusion = exclusion;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		if (-1 == agentId) {
			// find Agent ID from Hostname
			List agents = AgentBO.findByHostName(hostname);
			if (agents.isEmpty()) {
				throw new SlmException("CODIF8053E", new Object[] { hostname });
			}
			// even if there are more agents having same hostname, just pick
			// the first one
			agentId = ((AgentBO) (agents.get(0))).getOid();

		}
		// Duplicate check on this agent's exact name and value; a match aborts the insert.
		CITAttributeBO existing = CITAttributeBO.findByNameAndValueForAgent(agentId,
				"excludeDirectory", exclusion);

		if (null == existing) {
			CITAttributeBO attribute = new CITAttributeBO();

			// Only the agent id is set, so the row belongs to this agent alone.
			attribute.setAgentId(agentId);
			attribute.setName("excludeDirectory");
			attribute.setValue(exclusion);

			attribute.insert();
		} else {
			// exclusion already exists, throw already exists exception
			throw new SlmException("CODCL7266W", new Object[] { exclusion, Long.toString(agentId) });
		}
		// update swscanconfigtime for agent
		AgentBO.updateAgentSwScanConfigTime(agentId, Calendar.getInstance().getTime());
		trace.exit("doAction");
	}

}

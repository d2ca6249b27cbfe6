package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.icu.util.Calendar;
import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Action which removes from the configuration database the specified discovery exclusion for specific agent.
 * 
 *
 */
public class DeleteExclusionForAgentAction extends AbstractAction {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;
	private String exclusion;
	/**
	 * -1 marks that the hostname constructor was used; doAction then resolves the id from the
	 * hostname, and any other value is used as given.
	 */
	private long agentId = -1;

	/**
	 * Constructor specifying the hostname
	 * 
	 * @param hostname
	 * @param exclusion
	 */
	public DeleteExclusionForAgentAction(String hostname, String exclusion) {
		this.hostname = hostname;
		this.exclusion = exclusion;
	}

	/**
	 * Constructor specifying the agentId
	 * 
	 * @param agentId
	 * @param exclusion
	 */
	public DeleteExclusionForAgentAction(long agentId, String exclusion) {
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
			// If several agents share the hostname, the first one returned is used. The resolved
			// id stays in the field, so a later run skips the lookup.
			agentId = ((AgentBO) (agents.get(0))).getOid();
		}
		CITAttributeBO attribute = CITAttributeBO.findByNameAndValueForAgent(
				agentId, "excludeDirectory", exclusion);
		// A missing exclusion raises a warning-coded exception, and the agent's scan configuration
		// time is then left unchanged.
		if (null != attribute) {
			attribute.delete();
		} else {
			throw new SlmException("CODCL7268W", new Object[] { exclusion, Long.toString(agentId) });
		}
		// update swscanconfigtime for agent
		AgentBO.updateAgentSwScanConfigTime(agentId, Calendar.getInstance().getTime());

		trace.exit("doAction");
	}

}

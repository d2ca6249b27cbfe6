package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Action which gets the discovery exclusions for specific agent
 * 
 * 
 */
public class GetAgentExclusionsAction extends AbstractAction {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;
	/**
	 * -1 marks that the hostname constructor was used; any other value is taken as the agent id.
	 */
	private long agentId = -1;
	private AgentExclusionBean[] beans;;

	/**
	 * Constructor specifying the hostname
	 * 
	 * @param hostname
	 *            agent's hostname
	 */
	public GetAgentExclusionsAction(String hostname) {
		this.hostname = hostname;
	}

	/**
	 * Constructor specifying the agentId
	 * 
	 * @param agentId
	 *            agent's id
	 */
	public GetAgentExclusionsAction(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * Returns the exclusions found for the selected agent
	 * 
	 * @return exclusions
	 */
	public AgentExclusionBean[] getExclusions() {
		// Null until doAction completes; afterwards an array, empty when nothing matched.
		return beans;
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
		} else {
			// if hostname is null (we use id to filter), then get hostname
			// anyway (for later beans
			// building)
			if (null == hostname) {
				// With only an id given, the hostname is looked up so every bean built below
				// carries it.
				AgentBO agent = AgentBO.findAliveByID(agentId);
				hostname = agent.getHostname();
			}
		}

		// The result holds the agent's own exclusions first, then those of its platform. Names
		// match "excludeDirectory" case-insensitively, and other attribute names are dropped.
		List foundExclusions = CITAttributeBO.findAllForAgent(agentId);
		List exclusions = new ArrayList();
		for (int i = 0; i < foundExclusions.size(); i++) {
			if (((CITAttributeBO) (foundExclusions.get(i))).getName()
					.equalsIgnoreCase("excludeDirectory")) {
				exclusions.add(foundExclusions.get(i));
			}
		}
		// The platform comes from the agent's OS name, looked up with findByID rather than
		// findAliveByID.
		foundExclusions = CITAttributeBO
				.findAllForPlatform(AgentBO.findByID(agentId).getOsName());
		for (int i = 0; i < foundExclusions.size(); i++) {
			if (((CITAttributeBO) (foundExclusions.get(i))).getName()
					.equalsIgnoreCase("excludeDirectory")) {
				exclusions.add(foundExclusions.get(i));
			}
		}

		beans = new AgentExclusionBean[exclusions.size()];
		for (int i = 0; i < exclusions.size(); i++) {
			beans[i] = convertBoToBean((CITAttributeBO) (exclusions.get(i)));
		}

		trace.exit("doAction");

	}

	/**
	 * Converts bo into bean.
	 * 
	 * @param bo
	 *            the attribute to convert
	 * @return the bean
	 */
	private AgentExclusionBean convertBoToBean(CITAttributeBO bo) {
		AgentExclusionBean bean = new AgentExclusionBean();
		bean.setExclusionPath(bo.getValue());
		// Attributes without an agent id, such as platform-wide ones, leave the bean's agent id
		// unset.
		if (bo.getAgentId() != null) {
			bean.setAgentId(bo.getAgentId());
		}
		// Every bean gets this agent's hostname, including beans for platform-wide exclusions.
		bean.setHostname(hostname);
		return bean;
	}

}

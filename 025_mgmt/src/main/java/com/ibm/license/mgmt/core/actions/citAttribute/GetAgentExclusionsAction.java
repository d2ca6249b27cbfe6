/*
 * Collects every "excludeDirectory" path that applies to one agent, both its own and those set for
 * its operating system platform. getExclusions returns them as beans once doAction has run. The
 * agent is named by hostname or by id, and whichever is missing is looked up, so each bean can
 * carry the hostname. The agent's own records come first in the array, followed by the platform
 * records.
 */
package com.ibm.license.mgmt.core.actions.citAttribute;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CITAttributeBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;

import java.util.ArrayList;
import java.util.List;

public class GetAgentExclusionsAction extends AbstractAction {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private String hostname;
	
	private long agentId;

	/**
	 * Stays null until doAction finishes; when no exclusions are found, it becomes an empty array.
	 */
	private AgentExclusionBean[] beans;

	/**	
	 * Creates a new GetAgentExclusionsAction.
	 * 
	 * @param hostname --
	 *           name of the Agent
	 */
	public GetAgentExclusionsAction(String hostname) {
		agentId = -1;
		this.hostname = hostname;
		beans = null;
	}
	
	/**	
	 * Creates a new GetAgentExclusionsAction.
	 * 
	 * @param agentId --
	 *           ID of the Agent
	 */
	public GetAgentExclusionsAction(long agentId) {
		this.agentId = agentId;
		beans = null;
	}
	
	/**
	 * Returns the exclusions of the Agent and of its platform
	 * 
	 * @return AgentExclusionBean[]
	 */
	public AgentExclusionBean[] getExclusions() {
		return beans;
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
        else {
			// The hostname is taken from the live agent with that id, so the beans show a name
			// even when only an id was given.
			if (null == hostname) {
				AgentBO agent = AgentBO.findAliveByID(agentId);
				hostname = agent.getHostname();
        	}
        }
        
        // Fetch only the "excludeDirectory" attributes of the Agent
        List<CITAttributeBO> list = CITAttributeBO.findAllForAgent(agentId);
        List<CITAttributeBO> returnList = new ArrayList<CITAttributeBO>();
        for(int i=0;i<list.size();i++){
        	// The name match ignores case, so "EXCLUDEDIRECTORY" is kept as well.
        	if(list.get(i).getName().equalsIgnoreCase("excludeDirectory")){
        		returnList.add(list.get(i));
        	}
        }
        // Fetch only the "excludeDirectory" attributes of the Agent's platform
        AgentBO agent = AgentBO.findByID(agentId);
        // Platform records are keyed by the OS name stored on the agent's record.
        list = CITAttributeBO.findAllForPlatform(agent.getOsName());
        for(int i=0;i<list.size();i++){
        	if(list.get(i).getName().equalsIgnoreCase("excludeDirectory")){
        		returnList.add(list.get(i));
        	}
        }
        beans = new AgentExclusionBean[returnList.size()];
        for(int i =0; i < returnList.size();i++){	
        	beans[i] = convertBoToBean(returnList.get(i));
        }
		trace.exit("doAction");
	}

	private AgentExclusionBean convertBoToBean(CITAttributeBO bo) {
		AgentExclusionBean bean = new AgentExclusionBean();
		bean.setExclusionPath(bo.getValue());
		// Platform records may have no agent id, so the bean's agent id is set only when the
		// record has one; every bean, including platform ones, gets the agent's hostname.
		if (bo.getAgentId() != null) {
			bean.setAgentId(bo.getAgentId());
		}
		bean.setHostname(hostname);
		return bean;
	}
}

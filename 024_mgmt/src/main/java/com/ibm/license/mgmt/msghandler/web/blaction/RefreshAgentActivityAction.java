package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Simple transaction that is supposed to refresh agent's alive time. It also advances the agent's RESET_HW state
 * when the requested service calls for it.
 */
public class RefreshAgentActivityAction extends BlActTransaction
{
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private long agentID = -1;
	
	private String serviceId;

	/**
	 * Initializes RefreshAgentActivityAction.
	 * @param agentID agentID of the agent to refresh
	 * @param serviceId the numeric identifier of the SLM service
	 */
	public RefreshAgentActivityAction(long agentID, String serviceId)
	{
		this.agentID = agentID;
		this.serviceId = serviceId;
	}

	public boolean doAction() throws SlmException
	{
		trace.entry("doAction");
		
		try
		{
			// The reset state is saved before the alive time is written. A failure in markAlive
			// returns false without undoing that save here.
			updateHwReset(AgentBO.findByID(agentID));
		} catch (SlmException e)
		{
			if (!"CODIF8032E".equals(e.getErrorCode()))
			{
				throw e;
			}
			
			trace.jlog("doAction", String.format("Agent %d does not exist so it is not refreshed", agentID));
			return false;
		}
		
		try
		{		
			AgentBO.markAlive(agentID, System.currentTimeMillis());
		} catch (SlmException e)
		{
			trace.jlog("doAction", "Unable to refresh agent's alive status");
			trace.jerror("doAction", e);
			return false;
		}
		
		trace.jlog("doAction", String.format("Agent %d has been marked as being active", agentID));
		trace.exit("doAction");
		return true;
	}

	/**
	 * Advances to the next state unless the state is NO_RESET, or HIERARCHY_PERFORMED with service
	 * "17", or any state but PLUGIN_EXPECTED with service "2". Example: PLUGIN_EXPECTED with "2"
	 * advances, HIERARCHY_EXPECTED with "2" stays.
	 */
	private void updateHwReset(AgentBO agentAll) throws SlmException
	{
		AgentBO.HwResetState resetHW = agentAll.getResetHW();
		
		if (resetHW == AgentBO.HwResetState.NO_RESET)
		{
			return;
		}
		else if ((resetHW == AgentBO.HwResetState.HIERARCHY_PERFORMED && serviceId.equals("17"))
			|| (resetHW != AgentBO.HwResetState.PLUGIN_EXPECTED && serviceId.equals("2")))
		{
			return;
		}
		
		String traceStr = new StringBuilder("Agent's RESET_HW state is to be incremented [agentID=")
			.append(agentID)
			.append(", state=" + resetHW.toString())
			.append(", serviceId=" + serviceId + "]")
			.toString();
		trace.jlog("updateHwReset", traceStr);

		agentAll.setResetHW(resetHW.getNextState());
		agentAll.save();
	}
}

package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class performs the check agent service. This includes having a look if the agent is plugged 
 * and logging the newly received status of the agent. If the agent has the forcePlugIn parameter set 
 * this will stop further actions from being performed.
 */
public class CheckAgent extends BlActTransaction
{
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	private long agentID;

	private String serviceId;

	private long status;

	public CheckAgent(long agentID, String serviceId, long status)
	{
		this.agentID = agentID;
		this.serviceId = serviceId;
		this.status = status;
	}

	public CheckAgent(long agentID, String serviceId, long status, String protocolVersion)
	{
		this(agentID, serviceId, status);
	}

	/**
	 * Executes the check agent service.
	 * @return true when the processing has been completed.
	 */
	public boolean doAction() throws SlmException
	{
		if (trace.isTraceable(7))
		{
			trace.jstart("doAction()", "start of check agent service");
		}

		try
		{
			trace.jdata("doAction()", "Check if agent {0} has already been plugged", agentID);

			// A lookup failure arrives as SlmException; the catch below treats code CODIF8032E as
			// "agent not plugged" and every other code as -999.
			AgentBO agentAll = AgentBO.findByID(agentID);

			String logStr = new StringBuilder("Agent has been found: ")
				.append(agentID)
				.append(" ")
				.append(agentAll.getForcePlugIn()).toString();

			trace.jlog("testing", logStr);

			// The new status is saved before the serviceId checks, so it is stored even when
			// forcePlugIn makes this call return false.
			agentAll.setStatus(status);
			agentAll.save();

			trace.jlog("doAction()", "Agent has status: " + status);

			// Succeed right away if serviceId is '2' or '1'.
			// The number '2' is the serviceId used to plugin the agent.
			// The number '1' is the serviceId used during the registration of an agent.
			if (this.serviceId.equals("2"))
			{
				return true;
			} else if (this.serviceId.equals("1"))
			{
				return true;
			}

			// otherwise, return code -1 as response if forcePlugIn parameter is set for this agent.
			else if (agentAll.getForcePlugIn() != 0)
			{
				trace.jlog("testing", "Agent has force plugin set: " + agentAll.getForcePlugIn());
				setReturnCode(-1);
				// failure
				trace.jstop("doAction()", "check agent service completed with return code: " + getReturnCode());
				return false;
			}

			// Only reached for services other than "1" and "2" with forcePlugIn 0. It may set
			// return code 510 while doAction still returns true.
			checkHwReset(agentAll);
		} catch (SlmException e)
		{
			// agent not plugged
			if (e.getErrorCode().equals("CODIF8032E"))
			{
				if (this.serviceId.equals("2"))
				{
					return true;
				} else if (this.serviceId.equals("1"))
				{
					return true;
				} else
				{
					setReturnCode(-1);
				}
			} else
			{
				setReturnCode(-999);
			}

			// failure
			trace.jstop("doAction()", "check agent service completed with return code: " + getReturnCode());

			return false;
		}

		// successfully completed
		if (trace.isTraceable(7))
		{
			trace.jstop("doAction()", "check agent service completed");
		}
		return true;
	}

	/**
	 * Sets return code 510 when a reset is requested, or when the reset state expects another
	 * service: PLUGIN_EXPECTED allows only "2", HIERARCHY_EXPECTED allows "17" or "2",
	 * HIERARCHY_PERFORMED allows "16", "17" or "2". Other states leave the return code as it was.
	 */
	private void checkHwReset(AgentBO agentAll) throws SlmException
	{
		if (agentAll == null)
		{
			return;
		}

		AgentBO.HwResetState resetHW = agentAll.getResetHW();

		if (resetHW == AgentBO.HwResetState.RESET_REQUESTED)
		{
			setReturnCode(510);
		} else if ((resetHW == AgentBO.HwResetState.PLUGIN_EXPECTED
			&& !serviceId.equals("2"))
			|| (resetHW == AgentBO.HwResetState.HIERARCHY_EXPECTED
				&& !(serviceId.equals("17") || serviceId.equals("2")))
			||
			(resetHW == AgentBO.HwResetState.HIERARCHY_PERFORMED
				&& !(serviceId.equals("16")
					|| serviceId.equals("17") || serviceId
						.equals("2"))))
		{
			String traceStr = new StringBuilder("RESET_HW flag is being sent [agentID=")
				.append(agentID)
				.append(", state="
					+ resetHW.toString())
				.append(", service="
					+ serviceId + "]")
				.toString();
			trace.jlog("checkHwReset", traceStr);
			setReturnCode(510);
		}
	}
}

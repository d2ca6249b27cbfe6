package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.core.blaction.BlAction;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * This class performs the no-op service.
 */
public class PingAction extends BlAction
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long agentID;

	/**
	 * Constructor.
	 * @param agentID Agent's oid
	 */
	public PingAction(long agentID)
	{
		trace.log("PingService("+ agentID + ")");
		this.agentID = agentID;
	}

	/**
	 * Executes the no-op service.
	 * @return true when the processing has been completed.
	 */
	public boolean doAction()
	{
		trace.jlog("execute()", String.format("Ping service completed succesfully for agent %d", agentID));
		return true;
	}
	
	/**
	 * Always 0, since the no-op service has no failure outcome.
	 */
	public int getReturnCode(){
		return 0;
	}
}

package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.core.actions.agent.CalculateAgentSWScanStatusAction;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.List;

/**
 * This class is for sending a request to the database to store agent 
 * scans.
 */

public class UploadInventory extends BlActTransaction
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private List<AgentInventoryBO> inventoryInfo = null;
	
	private long agentOid;
	
	private Date scanTime = null;
	
	private Date localScanTime = null;
	
	/**
	 * Transaction that uploads the inventory sent by the agent.
	 * @returns true if everything went fine
	 * 
	 */
	public boolean doAction() throws SlmException
	{

		// A null or empty list returns true without loading the agent or changing scan times.
		if (inventoryInfo == null || inventoryInfo.size() == 0)
		{
			return true;
		}
		
		AgentBO agent = AgentBO.findByID(this.agentOid);
		AgentInventoryBO.uploadAgentInv(agent, inventoryInfo, scanTime, localScanTime, false);
		// scanTime must be set whenever the list is non-empty. localScanTime is optional and
		// stored as null when absent.
		AgentBO.updateAgentScanTimes(agent.getOid(), scanTime.getTime(),
				((localScanTime == null) ? null : Long.valueOf(localScanTime.getTime())));
		
		// The status is recalculated after the upload and scan times are stored, within the same
		// transaction.
		CalculateAgentSWScanStatusAction action = new CalculateAgentSWScanStatusAction();
		action.setAgentId(agent.getOid());
		action.executeNoTransaction();
			
		return true;
	}

	/**
	 * @param inventoryInfo the inventoryInfo to set
	 */
	public void setInventoryInfo(List<AgentInventoryBO> inventoryInfo)
	{
		this.inventoryInfo = inventoryInfo;
	}

	/**
	 * @param agentOid the agentOid to set
	 */
	public void setAgentOid(long agentOid)
	{
		this.agentOid = agentOid;
	}

	/**
	 * @param scanTime the scanTime to set
	 */
	public void setScanTime(Date scanTime)
	{
		this.scanTime = scanTime;
	}

	/**
	 * @param localScanTime the localScanTime to set
	 */
	public void setLocalScanTime(Date localScanTime)
	{
		this.localScanTime = localScanTime;
	}
}

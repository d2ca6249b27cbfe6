package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.core.actions.agent.CalculateAgentSWScanStatusAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.List;

/**
 * This class is for sending a request to the database to store agent scans.
 * It uses a mechanism to ensure no data is being lost.
 */

public class UploadInventoryNoDataLoss extends ServiceNoDataloss
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private List<AgentInventoryBO> inventoryInfo = null;
	
	private long agentOid;
	
	private Date scanTime = null;
	
	private Date localScanTime = null;
	
	/**
	 * Constructor for this class.
	 * 
	 * @param clientID id of the client for which upload inventory should be performed
	 * @param packetID id of the packet
	 * 
	 * @throws SlmException when a serious problem occurs
	 */
	public UploadInventoryNoDataLoss(long clientID, long packetID)
			throws SlmException
	{
		// Service id 1 keys the packet control record for this upload.
		super(clientID, 1, packetID);

	}
	
	/**
	 * Uploads the inventory and recalculates the agent's software scan status.
	 * 
	 * @return boolean success flag.
	 */
	@Override
	protected boolean executeNoDatalossService() throws SlmException
	{
		// Only null skips the upload; an empty list still goes through, unlike UploadInventory.
		// Returning true lets the base class record the packet id.
		if (inventoryInfo == null)
		{
			return true;
		}
		
		AgentBO agent = AgentBO.findByID(this.agentOid);
		try
		{
			AgentInventoryBO.uploadAgentInv(agent, inventoryInfo, scanTime, localScanTime, false);
			// scanTime must be set whenever inventoryInfo is non-null.
			AgentBO.updateAgentScanTimes(agent.getOid(), scanTime.getTime(), 
					((localScanTime == null) ? null : Long.valueOf(localScanTime.getTime())));
			
			CalculateAgentSWScanStatusAction action = new CalculateAgentSWScanStatusAction();
			action.setAgentId(agent.getOid());
			action.executeNoTransaction();
			
			return true;
		}
		catch (SlmException ex)
		{
			// CODIF8129E gives -1 and false, yet the base class still records the packet id, so
			// resending the same packet gets -8. Any other code propagates and nothing is
			// recorded.
			if (!ex.getErrorCode().equals("CODIF8129E"))
			{
				throw ex;
			}
			else
			{
				trace.jdebug("executeNoDatalossService", "At least one component was not found in DB");
				this.setReturnCode(-1);
			}
		}
		
		return false;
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

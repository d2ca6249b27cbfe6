package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Handles the request performed by the agent to check whether the appropriate remote inventory file is available
 * and whether it is to be downloaded
 */
public class DownloadRemoteInventory extends BlActTransaction
{

	/**
	 * When no scan info matches an input, its entry keeps scanTime -1 and null strings.
	 */
	public static class OutputParams
	{
		private String uri; 
		private String mountPoint;
		private String exportName;
		private long scanTime;
		{
			scanTime = -1L;
		}
		
		public String getExportName()
		{
			return exportName;
		}
		public String getMountPoint()
		{
			return mountPoint;
		}
		
		public String getUri()
		{
			return uri;
		}
		
		public long getScanTime()
		{
			return scanTime;
		}
	}
	
	public static class InputParams
	{
		private String hostname;
		private String exportName;
		private long scanTime;
		
		public InputParams()
		{
		
		}
		
		public InputParams(String hostname, String exportName, long scanTime)
		{
			super();
			this.hostname = hostname;
			this.exportName = exportName;
			this.scanTime = scanTime;
		}

		public void setExportName(String exportName)
		{
			this.exportName = exportName;
		}

		public void setHostname(String hostname)
		{
			this.hostname = hostname;
		}

		public void setScanTime(long scanTime)
		{
			this.scanTime = scanTime;
		}
	}
	
	private InputParams[] inputParams;
	private OutputParams[] outputParams;
	private long agentId;
	
	
	public void setInputParams(InputParams[] inputParams)
	{
		this.inputParams = inputParams;
	}
	
	/**
	 * Sets agent id.
	 * @param agentId the ID of the Agent.
	 */
	public void setAgentId(long agentId)
	{
		this.agentId = agentId;
	}
	
	/**
	 * Returns a list of output parameters containing all information (if available) for the to-be-downloaded remote inventory.
	 * @return a list of output parameters
	 */
	public OutputParams[] getOutputParams()
	{
		return outputParams;
	}
	
	/**
	 * Executes the transaction.
	 * @return true when the procedure succeeds.
	 */
	public boolean doAction() throws SlmException
	{
		trace.entry("doAction");
		AgentBO agent = AgentBO.findByID(agentId);
		
		SharedFileSystemBO parent = null;
		SharedFileSystemBO child = null;
		FSScanInfoBO scanInfo = null;
		
		// One entry per input, in the same order. The result is assigned only at the end, so an
		// early -800 return leaves the previous output in place. setInputParams must be called
		// first; an empty array gives an empty result.
		OutputParams[] copy = new OutputParams[inputParams.length];
		
		for (int i=0; i<inputParams.length; i++)
		{
			child = SharedFileSystemBO.findByHostnameDirectory(
				inputParams[i].hostname, inputParams[i].exportName, agent.getCustomerOid());
			
			// shared file system was not found
			if (child == null)
			{
				setReturnCode(-800);
				return false;
			}
			
			// A share with a parent is looked up and reported through its parent's oid and
			// exported directory.
			parent = child;
			// fetch the parent FileSystemBO if there is one
			if (child.getParentId() != null)
			{
				long parentID = child.getParentId();
				parent = new SharedFileSystemBO();
				parent.load(parentID);
			}
			
			scanInfo = FSScanInfoBO.getScanInfoBySharedDiskId(parent.getOid(), new Date(inputParams[i].scanTime), agent.getOsName());
			
			copy[i] = new OutputParams();
			if (scanInfo != null)
			{
				copy[i].uri = "/msghandler/remoteInventory?id=" + scanInfo.getOid();
				copy[i].mountPoint = scanInfo.getMountPoint();
				copy[i].exportName = parent.getExportedDirectory();
				copy[i].scanTime = scanInfo.getScanTime().getTime();
			}
		}
		outputParams = copy;
		
		trace.exit("doAction");
		return true;
	}

}

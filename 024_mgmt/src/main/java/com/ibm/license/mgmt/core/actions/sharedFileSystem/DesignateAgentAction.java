package com.ibm.license.mgmt.core.actions.sharedFileSystem;

import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentSummaryListAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains the logic to be executed for the designation of feasible agents for scanning the specified file systems 
 */
public class DesignateAgentAction extends AbstractAction{

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * fileSystemId and designatedAgentIds are parallel arrays. designatedAgentIds[i] is the agent
	 * for fileSystemId[i]. When designatedAgentIds is null, the designation is cleared for every
	 * file system.
	 */
	private long[]		fileSystemId;
	private long		customerId;
	private long[]		designatedAgentIds;
	private int 	    omittedAgents;

	/**
	 * The method sets the ids of the file system for which the feasible agents will be designated 
	 * @param fileSystemId	- an array of the file system ids for which the feasible agents will be designated
	 */
	public void setFileSystemId(long[] fileSystemId) {
		this.fileSystemId = fileSystemId;
	}

	/**
	 * The method sets the customer id to which the file system ids should belong  
	 * @param customerId	- the id of the customer to which the file system ids should belong
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * The method sets the ids of the designated agent(s) for the file system(s)
	 * @param designatedAgentIds	- an array of the id(s) of the designated agent(s) for the file system(s)
	 */
	public void setDesignatedAgentId(long[] designatedAgentIds) {
		this.designatedAgentIds = designatedAgentIds;
	}
	
	/**
	 * Returns the number of distinct designated agents that doAction skipped because their
	 * configuration reports remote scanning as disabled.
	 */
	public int getOmittedAgents(){
		return omittedAgents;
	}

	/** 
	 * The method updates the information about the designated agent(s) for the file system(s) in the database
	 * @throws 		SlmException if the lengths of the files id's array and the designated agent id's array are different
	 * @throws 		SlmException if the same file system is given more than once
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		validate();
		// Holds the ids of agents whose "remote_scan_enabled" value is 0. The second loop leaves
		// the file systems paired with these agents unchanged.
		List list = new ArrayList();
		if (null != designatedAgentIds) {
			for (int i = 0; i < designatedAgentIds.length; i++) {
				// The id is boxed to Long because list.contains uses equals. That matches the same
				// id when it is boxed again in the second loop.
				final Long agentId = designatedAgentIds[i];
				if(agentId != null){
					// agents with remote scanning disabled are skipped and counted as omitted
					GetAgentConfAction action = new GetAgentConfAction();
					action.setAgentIds(new long[]{agentId});
					action.executeNoTransaction();
					String resp = (String)action.getAgentConfResultsMap().get("remote_scan_enabled");
					// If the value is absent, the agent stays designated. If the value is not
					// numeric, parseInt throws NumberFormatException.
					if(resp != null && Integer.parseInt(resp)==0){
						// Each agent is counted once, even when it is given for several file
						// systems.
						if(!list.contains(agentId)){
							omittedAgents ++;
						}
						list.add(agentId);
						continue;
					}
				}
			}
		}
		// When designatedAgentIds is non-null, validate has already ensured both arrays have the
		// same length. So index i is valid in both arrays.
		for (int i = 0; i < fileSystemId.length; i++) {
			if(null != designatedAgentIds && list.contains(designatedAgentIds[i]))
				continue;
			SharedFileSystemBO bo = new SharedFileSystemBO();
			bo.load(fileSystemId[i]);
			bo.setCustomerId(customerId);
			if (null != designatedAgentIds) {
				bo.setAgentId(designatedAgentIds[i]);
				// This branch passes the whole fileSystemId array of this action. The clearing
				// branch below passes an empty array instead.
				bo.updateExceptNotAllowed(fileSystemId);
			} 
			else {
				bo.setAgentId(null);
				long [] tmp=new long[0]; 
				bo.updateExceptNotAllowed(tmp);
			}
			
			trace.exit("doAction");
		}
		
	}

	/**
	 * The method validates the correctness of the ids arrays
	 * @throws SlmException if the lengths of the files id's array and the designated agent id's array are different
	 * @throws SlmException if the same file system is given more than once
	 */
	private void validate() throws SlmException {
		trace.entry("validate");
		// With no designated agents there is nothing to pair, so the length and duplicate checks
		// are skipped.
		if (null == designatedAgentIds) {
			return;
		}
		if (designatedAgentIds.length != fileSystemId.length) {
			throw new SlmException("CODDB2102E");
		}
		// Compares every pair of file system ids. The first duplicate found raises CODIF8055E,
		// which names the file system and the network addresses of the two agents given for it.
		for (int i = 0; i < designatedAgentIds.length; i++) {
			for (int j = i + 1; j < designatedAgentIds.length; j++) {
				if (fileSystemId[i] == fileSystemId[j]) {
					GetAgentsForFSAction getAgentsForFSAction = new GetAgentsForFSAction();
					getAgentsForFSAction.setFSId(fileSystemId[i]);
					getAgentsForFSAction.executeNoTransaction();
					List beans = getAgentsForFSAction.getBeans();
					AgentScanningSharedFileSystemBean bean = null;
					Iterator iter = beans.iterator();
					while (iter.hasNext()) {
						AgentScanningSharedFileSystemBean innerBean = (AgentScanningSharedFileSystemBean) iter.next();
						if (innerBean.getFilesystemId() == fileSystemId[i]) {
							bean = innerBean;
							break;
						}
					}
					GetAgentSummaryListAction getAgentSummaryListAction = new GetAgentSummaryListAction();
					getAgentSummaryListAction.setCustomerId(customerId);
					getAgentSummaryListAction.executeNoTransaction();
					String firstAgentAddress = null;
					String secondAgentAddress = null;
					AgentSummaryBean[] agentSummaryBeans = getAgentSummaryListAction.getAgentSummaryList();
					// The search stops once both addresses are found. An agent missing from the
					// customer's summary list leaves its address null in the message.
					for (int k = 0; k < agentSummaryBeans.length && 
							(firstAgentAddress == null || secondAgentAddress == null); k++) {
						if (agentSummaryBeans[k].getAgentId() == designatedAgentIds[i]) {
							firstAgentAddress = agentSummaryBeans[k].getNetworkAddress();
						}
						if (agentSummaryBeans[k].getAgentId() == designatedAgentIds[j]) {
							secondAgentAddress = agentSummaryBeans[k].getNetworkAddress();
						}
					}
					throw new SlmException("CODIF8055E", new Object[] {
						bean.getHostName() + bean.getExportedDirectory(),
						firstAgentAddress, secondAgentAddress }); 
				}
			}
		}
		trace.exit("validate");
	}
}

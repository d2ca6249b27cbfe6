/*
 * Assigns agents to shared file systems, or clears the assignment when no agent ids are given, and
 * sets each file system's customer and a status of 0. The caller sets file system ids, a customer
 * id and optional agent ids, which are matched by array index, and then runs doAction. doAction
 * first validates the input, then reads each agent's configuration and skips file systems paired
 * with agents whose remote scanning is disabled. The number of distinct skipped agents is readable
 * afterwards through getOmittedAgents.
 */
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
 * Action for designating agents.
 * 
 */
public class DesignateAgentAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Parallel to designatedAgentIds by index and required to be non-null, since doAction reads
	 * its length in every case.
	 */
	private long[] fileSystemId;

	private long customerId;

	/**
	 * When null, every file system gets its agent cleared and validation is bypassed.
	 */
	private long[] designatedAgentIds;
	
	/**
	 * Counts distinct agents with remote scanning disabled, not the number of file systems
	 * skipped.
	 */
	private int omittedAgents;

	/**
	 * Sets file system identifiers.
	 * 
	 * @param fileSystemId file system identifiers.
	 */
	public void setFileSystemId(long[] fileSystemId) {
		this.fileSystemId = fileSystemId;
	}

	/**
	 * Sets customer identifier.
	 * 
	 * @param customerId customer identifier.
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Sets identifiers of agents to designate.
	 * 
	 * @param designatedAgentId identifiers of designated agents.
	 */
	public void setDesignatedAgentId(long[] designatedAgentId) {
		this.designatedAgentIds = designatedAgentId;
	}

	public int getOmittedAgents() {
		return omittedAgents;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		validate();
		List<Long> ineligible = new ArrayList<Long>();
		if(null != designatedAgentIds) {
			for(int i = 0; i < designatedAgentIds.length; i++) {
				Long designatedAgentId = designatedAgentIds[i];
				if(designatedAgentId != null) {
					GetAgentConfAction confAction = new GetAgentConfAction();
					confAction.setAgentIds(new long[] { designatedAgentId });
					confAction.executeNoTransaction();
					String scanEnabled = confAction.getAgentConfResultsMap().get("remote_scan_enabled");
					// The setting must parse as an integer, or parseInt throws
					// NumberFormatException; an absent setting leaves the agent eligible.
					if(scanEnabled != null && Integer.parseInt(scanEnabled) == 0) {
						// The contains check counts each agent once even if it appears twice, so
						// agents {4, 4, 9} with agent 4 disabled give omittedAgents 1.
						if(!ineligible.contains(designatedAgentId)) {
							omittedAgents++;
						}
						ineligible.add(designatedAgentId);
					}
				}
			}
		}
		for (int i = 0; i < fileSystemId.length; i++) {
			// The index i selects the paired agent; contains works because the long is boxed to
			// Long and compared with equals.
			if(null == designatedAgentIds || !ineligible.contains(designatedAgentIds[i])) {
				SharedFileSystemBO bo = new SharedFileSystemBO();
				bo.load(fileSystemId[i]);

				bo.setCustomerId(customerId);
				bo.setStatus(0);

				if (null != designatedAgentIds)	{
					bo.setAgentId(designatedAgentIds[i]);
					// The whole request's file system ids are passed, not only the current one;
					// the clearing branch passes an empty array.
					bo.updateExceptNotAllowed(fileSystemId);
				} else {
					bo.setAgentId(null);
					bo.updateExceptNotAllowed(new long[0]);
				}
				trace.exit("doAction");
			}
		}
	}

	private void validate() throws SlmException {
		trace.entry("validate");
		if (null == designatedAgentIds) {
			return;
		}
		// A length mismatch is rejected before any pairing by index takes place.
		if (designatedAgentIds.length != fileSystemId.length)
			throw new SlmException("CODDB2102E");

		for (int i = 0; i < designatedAgentIds.length; i++) {
			for (int j = i + 1; j < designatedAgentIds.length; j++) {
				// Any file system id repeated in the request is rejected, whatever the agents are.
				// For example, file systems {5, 7, 5} with agents {1, 2, 3} match at i=0 and j=2,
				// and the error names agents 1 and 3.
				if (fileSystemId[i] == fileSystemId[j]) {
					GetAgentsForFSAction action = new GetAgentsForFSAction();
					action.setFSId(fileSystemId[i]);
					action.executeNoTransaction();
					List<AgentScanningSharedFileSystemBean> list = action
							.getBeans();
					AgentScanningSharedFileSystemBean sf = null;
					for (Iterator<AgentScanningSharedFileSystemBean> iterator = list
							.iterator(); iterator.hasNext();) {
						AgentScanningSharedFileSystemBean systemBean = iterator
								.next();
						if (systemBean.getFilesystemId() == fileSystemId[i]) {
							sf = systemBean;
							break;
						}
					}

					GetAgentSummaryListAction action1 = new GetAgentSummaryListAction();
					action1.setCustomerId(customerId);
					action1.executeNoTransaction();
					String agent1HostName = null;
					String agent2HostName = null;
					AgentSummaryBean[] agents = action1.getAgentSummaryList();
					// The loop stops early once both network addresses have been found.
					for (int k = 0; k < agents.length
							&& (agent1HostName == null || agent2HostName == null); k++) {
						if (agents[k].getAgentId() == designatedAgentIds[i])
							agent1HostName = agents[k].getNetworkAddress();
						if (agents[k].getAgentId() == designatedAgentIds[j])
							agent2HostName = agents[k].getNetworkAddress();

					}
					// The message gets the file system's host name joined directly to its exported
					// directory, plus both agents' addresses.
					throw new SlmException(
							"CODIF8055E",
							new Object[] {
									sf.getHostName()
											+ sf.getExportedDirectory(),
									agent1HostName, agent2HostName });

				}
			}
		}
		trace.exit("validate");
	}
}

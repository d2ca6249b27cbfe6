package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.parsers.AgentRemapParser;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class responsible for reassigning agents to scan groups
 */
public class UpdateDivisionForAgentsAction extends AbstractAction {
	/**
	 * COPYRIGHT data
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	//compressed XML with the agent to scan group mapping
	private byte[] compressedXMLcontent; 
	
	/**
	 * -1 means no target group has been set. doAction relies on this sentinel when no XML is
	 * given, and restores it after a successful run.
	 */
	private long scanGroupID = -1;
	private String scanGroupName = null;
	private long[] agentIDs;
	/**
	 * Rebuilt on every doAction run. It collects the agents that AgentBO reported as not moved,
	 * across all groups in the mapping.
	 */
	private List<Long> notUpdatedAgents;
	
	/**
	 * Off by default. When on, the agents of each group are checked for existence and for type
	 * match with the target before any of them is moved.
	 */
	private boolean validateAgentExistence = false;
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		HashMap<Long, long[]> agentsScanGrups;
		
		//if xml is set, agent mapping is parsed from it
		if (compressedXMLcontent != null)
		{
			AgentRemapParser parser = new AgentRemapParser();
			parser.parseAgents(ZipUtility.decompress(compressedXMLcontent));
			
			agentsScanGrups = parser.getAgentMapping();
		}
		else //otherwise, agent IDs are redistributed
		{
			// The XML input takes precedence. Both the group and the agent list are needed only
			// when no XML was set.
			if (agentIDs == null || scanGroupID == -1)
			{
				trace.jerror("doAction", new NullPointerException("Neither xmlContext nor scanGroupId and agentIDs were set"));
				throw new SlmException("CODDB3013E");
			}
			
			// A single-entry map, so both input forms go through the same per-group loop.
			agentsScanGrups = getAgentMapping(scanGroupID, agentIDs);
		}

		//update the scan groups for agents
		notUpdatedAgents = new ArrayList<Long>();
		Iterator<Long> divisionIdIterator = agentsScanGrups.keySet().iterator(); 
		boolean anyAgentUpdated = false;
		while (divisionIdIterator.hasNext())
		{
			long nextScanGroupID = divisionIdIterator.next();
			
			// Runs whether or not agent validation is on. A failure throws and stops the loop.
			// Groups handled earlier in the HashMap's iteration order stay updated.
			validateDivisionExistence(nextScanGroupID);
			if (validateAgentExistence)
			{
				long[] agents = agentsScanGrups.get(nextScanGroupID);
				
				validateAgentExistence(agents);
				
				validateAgentDivisionTypeMatch(agents, nextScanGroupID);
			}
			
			// The returned list holds the agents left in their old group. The two steps below skip
			// them, so they get neither new timestamps nor a rescan mark.
			List<Long> newNotUpdatedAgents = AgentBO.updateDivisionForAgents(agentsScanGrups.get(nextScanGroupID), nextScanGroupID);
			updateScanTimestamps(agentsScanGrups.get(nextScanGroupID), newNotUpdatedAgents);
			
			notUpdatedAgents.addAll(newNotUpdatedAgents);
			
			markUpdatedAgentsAsRescheduled(agentsScanGrups.get(nextScanGroupID), newNotUpdatedAgents);
			
			// Example: a group of 5 agents with 2 not updated gives 5 > 2, which counts as an
			// update.
			anyAgentUpdated = anyAgentUpdated || (agentsScanGrups.get(nextScanGroupID).length > newNotUpdatedAgents.size());
		}

		//reset the input parameters
		scanGroupID = -1;
		// Inputs are cleared only when the loop finishes without an exception. The validation flag
		// and the not-updated result are kept.
		agentIDs = null;
		compressedXMLcontent = null;
		scanGroupName = null;
		
		// When nothing was updated, this is only logged. The action still completes normally.
		if (!anyAgentUpdated)
		{
			trace.jlog("doAction", "No agents have been updated in the action.");
		}
		
		trace.exit("doAction");
		return;
	}
	
	/**
	 * Updates the scan configuration timestamps of the updated agents and the global ones
	 * 
	 * @param agentIds identifiers of agents from the scan group
	 * @param agentsNotUpdated list of agents that have not been updated with the division
	 * 
	 * @throws SlmException 
	 * 
	 */
	private void updateScanTimestamps(long[] agentIds, List<Long> agentsNotUpdated) throws SlmException
	{
		trace.entry("updateScanTimestamps");
		
		// One timestamp is shared by every agent and by the global entries, so all of them carry
		// the same configuration time.
		Date newConfigTime = new Date();
		
		//update configuration timestamps
		for (long agentId : agentIds)
		{
			Long id = agentId;
			if (agentsNotUpdated.contains(id))
			{
				continue;
			}
			
			trace.jlog("updateScanTimestamps", "Updating config timestamp for agent:" + id.toString());
			
			AgentBO.updateAgentSwScanConfigTime(id, newConfigTime);
			AgentBO.updateAgentRemoteSwScanConfigTime(id, newConfigTime);
		}

		//update global scan configuration timestamps
		if (agentIds.length > 0)
		{
			// Written whenever the group has any agents, even if every one of them was left out.
			// An empty array leaves the global entries untouched.
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(newConfigTime)));
			controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("FULL_HW_SCAN_CONFIG_TIME", DB2Utility.formatDate(newConfigTime)));
			controlHandlerDAO.update(new ControlHandlerDAO.ControlVO("USE_SCAN_CONFIG_TIME", DB2Utility.formatDate(newConfigTime)));
		}
		
		trace.exit("updateScanTimestamps");
	}

	/**
	 * All agents that are not in the notUpdatedAgents list are considered as updated,
	 * and are marked as rescheduled for the software scan.
	 * 
	 * @param agentIds identifiers of agents from the scan group
	 * @param agentsNotUpdated identifiers of agents that have not been updated
	 * @throws SlmException
	 */
	private void markUpdatedAgentsAsRescheduled(long[] agentIds, List<Long> agentsNotUpdated) throws SlmException
	{
		List<Long> updatedAgents = new ArrayList<Long>();
		
		for (long agentId : agentIds)
		{
			Long id = agentId;
			if (!agentsNotUpdated.contains(id))
			{
				updatedAgents.add(id);
			}
		}
		
		Date softwareScanRescheduledTime = new Date();
		MarkAgentScanRescheduledAction markAgentScanRescheduledAction = new MarkAgentScanRescheduledAction(softwareScanRescheduledTime);
		markAgentScanRescheduledAction.setAgentIds(updatedAgents);
		// Called even when no agent in the group was updated, in which case the list is empty.
		markAgentScanRescheduledAction.executeNoTransaction();
	}
	
	/**
	 * Verifies that all agents provided as parameter
	 * exist within the system.
	 *  
	 * @param agents - ids of agents to be verified
	 * @throws SlmException - when one of the agents does not exist
	 */
	private void validateAgentExistence(long agents[]) throws SlmException {
		for (long agent : agents) {
			if (!AgentBO.checkExistence(agent))
			{
				trace.jlog("doAction", "agent with id = " + agent + " does not exist");
				throw new SlmException("CODIF8138E");
			}
		}
	}

	/**
	 * Verifies whether the specified division exists within system.
	 * 
	 * @param scanGroupId - id of division to be verified
	 * @throws SlmException - when the division does not exist
	 */
	private void validateDivisionExistence(long scanGroupId) throws SlmException {
		if (!DivisionBO.checkExistence(scanGroupId))
		{
			trace.jlog("doAction", "scan group with id = " + scanGroupId + " does not exist");
			SlmException e;
			// The configured name is preferred over the id. It is the same name whichever group in
			// the mapping fails.
			if (scanGroupName != null && scanGroupName.length() > 0) {
				e = new SlmException("CODIF8054E",
						new Object[] {scanGroupName});
			} else {
				e = new SlmException("CODIF8133E",
					new Object[] {scanGroupId});				
			}
			trace.jerror("validateDivisionExistence", e);
			throw e;
		}
	}
	
	/**
	 * Verifies whether division to which agents are to be assigned
	 * has the same type as each of the assigned agent from the table.
	 * 
	 * @param agents - ids of agent to be verified
	 * @param scanGroupId - the division to which agents are to be assigned
	 * @throws SlmException - when division of different type found
	 */
	private void validateAgentDivisionTypeMatch(long[] agents, long scanGroupId) throws SlmException {
		// The target's type is read once. The variable is then reused for each agent's current
		// division.
		DivisionBO dBO = DivisionBO.findByDivisionId(scanGroupId);
		int type = dBO.getType();
		for (long agentId : agents) {
			AgentBO aBO = AgentBO.findByID(agentId);
			dBO = DivisionBO.findByDivisionId(aBO.getDivisionOid());
			if (dBO.getType() != type) {
				trace.jlog("doAction", "agent with id = " + agentId + " belongs to a " +
						"scan group of different type than the selected one");
				throw new SlmException("CODIF8208E", 
						new String[] {aBO.getHostname()});
			}
		}

	}

	/**
	 * Sets the xml file with specified compressed xml
	 * NOTE: xml file has precedence before agentIDs and scanGroupID
	 * 
	 * @param compressedXMLContent
	 */
	public void setCompressedXMLContent(byte compressedXMLContent[])
	{
		this.compressedXMLcontent = compressedXMLContent;
	}
	
	/**
	 * Sets the agent table with specified agent identifiers
	 * NOTE: xml file has precedence before agentIDs
	 * 
	 * @param agentIDs list of agent to be placed in the scan group {@link setScanGroupID}
	 */
	public void setAgentIDs(long[] agentIDs)
	{
		this.agentIDs = agentIDs;
	}
	
	/**
	 * Sets the scan group, where all agents specified by {@link setAgentIDs} will go
	 * NOTE: xml file has precedence before agentIDs
	 * 
	 * @param scanGroupID identifier of the scan group, to which agents should be placed
	 */
	public void setScanGroupID(long scanGroupID)
	{
		this.scanGroupID = scanGroupID;
	}

	/**
	 * @param validateAgentExistence the validateAgentExistence to set
	 */
	public void setValidateAgentExistence(boolean validateAgentExistence) {
		this.validateAgentExistence = validateAgentExistence;
	}

	/**
	 * Returns the agent->scan group mapping from simple parameters
	 * 
	 * @param scanGroupID scan group identifier
	 * @param agentIDs agents to place in the scan group
	 * 
	 * @return {@link HashMap} containing "scanGroupID -&gt; agentIDs" mapping
	 */
	private HashMap<Long, long[]> getAgentMapping(long scanGroupID,
			long[] agentIDs)
	{
		HashMap<Long, long[]> agentsScanGroups = new HashMap<Long, long[]>(); 

		agentsScanGroups.put(scanGroupID, agentIDs);
		
		return agentsScanGroups;
	}

	/**
	 * Returns list of identifiers of agents that have not been updated
	 * 
	 * @return list of identifiers of agents that have not been updated
	 */
	public long[] getNotUpdatedAgentIds()
	{
		return convertList(notUpdatedAgents);
	}

	//converting list of long to array of longs
	private long[] convertList(List<Long> notUpdatedAgents)
	{
		// Yields an empty array when every agent was updated.
		long[] agents = new long[notUpdatedAgents.size()];
		int index = 0;
		Iterator<Long> i = notUpdatedAgents.iterator();
		while (i.hasNext())
		{
			agents[index++] = i.next();
		}
		
		return agents;
	}

	/**
	 * @param scanGroupName the scanGroupName to set
	 */
	public void setScanGroupName(String scanGroupName) {
		this.scanGroupName = scanGroupName;
	}
}

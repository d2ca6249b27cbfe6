package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.parsers.AgentRemapParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Update the division of a given set of agents
 * 
 * Checks performed:
 * division with given id does exist/
 * agent(s) exist (when requested)
 * 
 * If division does not exist/agent does not exist, aborts all operation
 */
public class UpdateDivisionForAgentsAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Example Software Group 2001,2010. All rights reserved.";

	// input fields
	private long scanGroupID = -1;
	private String scanGroupName = null;
	private long[] agentIDs;
	private byte[] compressedXMLcontent;

	// output fields
	private List<Long> notUpdatedAgents;

	private boolean validateAgentExistence = false;


	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		HashMap<Long, long[]> agentMapping;
		// The compressed XML takes precedence. When it is set, scanGroupID and agentIDs are
		// ignored, even if they are also set.
		if (compressedXMLcontent != null) {
			// read scan group ids with corresponding agent ids from xml content
			AgentRemapParser agentRemapParser = new AgentRemapParser();
			agentRemapParser.parseAgents(ZipUtility
					.decompress(compressedXMLcontent));
			agentMapping = agentRemapParser.getAgentMapping();
		} else {
			// -1 is the unset value of scanGroupID, so a scan group id of -1 cannot be passed this
			// way.
			if (agentIDs == null || scanGroupID == -1) {
				// executing this action as it is, without any of the parameters
				// set causes a programming error
				NullPointerException npe = new NullPointerException(
						"Neither xmlContext nor scanGroupId and agentIDs were set");
				trace.jerror("doAction", npe);
				throw new SlmException("CODDB3013E");
			}
			agentMapping = getAgentMapping(scanGroupID,agentIDs);
		}
		
		notUpdatedAgents = new ArrayList<Long>();
		boolean atLeastOneAgentUpdated = false;

		// Validation runs per scan group inside the loop, so groups visited earlier are already
		// updated when a later group fails its checks. HashMap gives no fixed visiting order.
		for (long scId : agentMapping.keySet()) {
			validateDivisionExistence(scId);
			// Existence is checked before the type match, so the type match only loads agents
			// already found.
			if (validateAgentExistence ) {
				long[] agentIds = agentMapping.get(scId);
				validateAgentExistence(agentIds); 
				validateAgentDivisionTypeMatch(agentIds, scId);
			}
			
			List<Long> notUpdated = AgentBO.updateDivisionForAgents(agentMapping.get(scId), scId);
			notUpdatedAgents.addAll(notUpdated);

			/*
			 * Mark the successfully updated agents as rescheduled
			 */
			markUpdatedAgentsAsRescheduled(agentMapping.get(scId), notUpdated);
				
			// Becomes true once any group had more ids than rejections. For example, 5 ids with 2
			// not updated counts as an update.
			atLeastOneAgentUpdated = atLeastOneAgentUpdated
					| agentMapping.get(scId).length > notUpdated.size();
		}

		// Inputs are cleared only when the loop completes, and a thrown check leaves them set. A
		// reused instance must be given new input, or the check at the top throws.
		scanGroupID = -1;
		agentIDs = null;
		compressedXMLcontent = null;
		scanGroupName = null;

		if (!atLeastOneAgentUpdated){
			trace.jlog("doAction", "No agents have been updated in the action.");
		}

		trace.exit("doAction");
	}

	/*
	 * Agents that were updated are marked as 'rescheduled'.
	 */
	private void markUpdatedAgentsAsRescheduled(long[] agentIdsArray, List<Long> notUpdatedAgentIdsList)throws SlmException  {
		
		List<Long> updatedAgentsList= new ArrayList<Long>();
		for(long agentId : agentIdsArray) {
			Long agentIdLong = Long.valueOf(agentId);
			if (!notUpdatedAgentIdsList.contains(agentIdLong)) {
				updatedAgentsList.add(agentIdLong);
			}
		}
		
		Date now = new Date();
		MarkAgentScanRescheduledAction action = new MarkAgentScanRescheduledAction(now);				
		action.setAgentIds(updatedAgentsList);
		action.executeNoTransaction();
		
	}
	
	
	private void validateAgentExistence(long[] agentIds) throws SlmException {
		for(long agentId:agentIds){
			boolean agentExists = AgentBO.checkExistence(agentId);

			if (!agentExists) {
				trace.jlog("doAction", "agent with id = "
						+ agentId + " does not exist");
				throw new SlmException("CODIF8138E");
			}			
		}			
	}
	
	private void validateDivisionExistence(long scId) throws SlmException {
		boolean divisionExists = DivisionBO.checkExistence(scId);

		if (!divisionExists) {
			trace.jlog("doAction", "scan group with id = " + scId
					+ " does not exist");
			SlmException exception;
			// The name is used for whichever scan group id fails, including ids read from XML. An
			// empty name falls back to the id.
			if ((scanGroupName != null) && (scanGroupName.length() > 0)) {
				exception = new SlmException("CODIF8054E",
						new Object[] { scanGroupName });
			} else {
				exception = new SlmException("CODIF8133E",
						new Object[] { Long.valueOf(scId) });
			}
			trace.jerror("validateDivisionExistence", exception);
			throw exception;
		}
	}
	
	// checks if the agent and division belong to the same scan group type
	// the parameters indicate a mapping between agent ids and a division
	private void validateAgentDivisionTypeMatch(long[] agentIds, long scId) throws SlmException {
		DivisionBO divisionBO = DivisionBO.findByDivisionId(scId);
		// The target type is read first. divisionBO is then reused for each agent's current
		// division.
		int divisionType = divisionBO.getType();
		
		for( long agentId : agentIds) {
			AgentBO agentBO = AgentBO.findByID(agentId);
			divisionBO = DivisionBO.findByDivisionId(agentBO.getDivisionOid());
			if ( divisionBO.getType() != divisionType){
				trace.jlog("doAction", "agent with id = "
						+ agentId + " belongs to a scan group of different type than the selected one");
				throw new SlmException("CODIF8208E", new String[]{
                        agentBO.getHostname()});
			}
		}
	}

	/**
	 * Set agents for updating.
	 * 
	 * @param compressedXMLcontent
	 *            a compressed xml string
	 */
	public void setCompressedXMLContent(byte[] compressedXMLcontent) {
		this.compressedXMLcontent = compressedXMLcontent;
	}

	/**
	 * Set agents for updating.
	 * 
	 * @param agentIDs
	 *            an array of agent ids
	 */
	public void setAgentIDs(long[] agentIDs) {
		this.agentIDs = agentIDs;
	}

	/**
	 * Set scan group for updating agents.
	 * 
	 * @param scanGroupID
	 *            scan group id
	 */
	public void setScanGroupID(long scanGroupID) {
		this.scanGroupID = scanGroupID;
	}

	/**
	 * @param validateAgentExistence the validateAgentExistence to set
	 */
	public void setValidateAgentExistence(boolean validateAgentExistence) {
		this.validateAgentExistence = validateAgentExistence;
	}

	/**
	 * Get a mapping between a scan group and its contained agent ids.
	 * 
	 * @return a mapping between a scan group and its agent ids
	 */
	private HashMap<Long, long[]> getAgentMapping(long scanGroupId,long[] agentIDs) {
		HashMap<Long, long[]> map = new HashMap<Long, long[]>();
		map.put(Long.valueOf(scanGroupId), agentIDs);

		return map;
	}

	/**
	 * Valid only after doAction has run; before that the list is null and this throws.
	 */
	public long[] getNotUpdatedAgentIds() {
		return convertList(notUpdatedAgents);
	}

	private long[] convertList(List<Long> numbers) {
		long[] out = new long[numbers.size()];
		int i = 0;
		for (long number : numbers) {
			out[i++] = number;
		}
		return out;
	}

	/**
	 * Sets a scan group name.
	 * Will be used when reporting a message in case when the scan group
	 * is not found using the given scan group id.
	 * @param scanGroupName the name of the scan group for reporting purposes
	 */
	public void setScanGroupName(String scanGroupName) {
		this.scanGroupName = scanGroupName;
	}
}

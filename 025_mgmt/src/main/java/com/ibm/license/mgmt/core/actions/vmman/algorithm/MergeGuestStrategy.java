package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.actions.vmman.VirtualUUIDsCache;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.license.mgmt.vmmanager.model.Guest;
import com.ibm.license.mgmt.vmmanager.model.Host;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Strategy used in processing of guests.
 * 
 *  In order to use this strategy for processing the data:
set all necessary fields - there are setters available for that:
    a) setClusterLayer
    b) setNodeLayer
    c) setNode
    d) setHost
    e) setFirstValidDate
call process() 
In case of error, call rollbackData() 

 *
 */
public class MergeGuestStrategy extends AbstractMergingStrategy {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	protected VMBO clusterLayer;
	
	protected VMBO nodeLayer;
	
	protected NodeBO node;

	protected Host host;
	
	protected Date firstValidDate;
	
	protected Guest guest;
	
	boolean postprocessEnabled;

	private boolean isIn24hPeriod = false;
	
	private final int BUNCH_SIZE = 8;
	
	/**
	 * @param clusterLayer
	 */
	public void setClusterLayer(VMBO clusterLayer) {
		this.clusterLayer = clusterLayer;
	}

	/**
	 * @param nodeLayer
	 */
	public void setNodeLayer(VMBO nodeLayer) {
		this.nodeLayer = nodeLayer;
	}

	/**
	 * @param node
	 */
	public void setNode(NodeBO node) {
		this.node = node;
	}

	/**
	 * @param host
	 */
	public void setHost(Host host) {
		this.host = host;
	}

	/**
	 * @param firstValidDate
	 */
	public void setFirstValidDate(Date firstValidDate) {
		this.firstValidDate = firstValidDate;
	}

	
	/*
	 * Processes the guests reported by the VM manager.
	 * scanTime - scan time
	 */
	public void process( Collection<Guest> guests,  Date scanTime) throws SlmException {
		
		int guestIndex = 1; // counter used for committing data periodically
		// This local shadows the field set through setFirstValidDate; it drives only the 24-hour
		// check, while MeasureBO.process below receives the field.
		Date firstValidDate = AggrPendingBO.getFirstToAggregateDay();
		postprocessEnabled = Boolean.parseBoolean(SlmSystem.getInstance().getProperty("vmManagerPostprocessGuestEnabled"));
						
		EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, node.getVmManagerId(), EventBO.EVENT_MSG.VM_MAN_7, "VMManager at " + host.getHostName() + "(" + host.getExtId() + ") reported #" + guests.size() + " guests");
		
		for (Guest guest : guests) {
			this.guest = guest;
			try {
				// A false result means the guest was skipped and is not counted towards the
				// commit.
				if (populateGuestData(guest, scanTime, firstValidDate)){
					guestIndex++;
				}
				// commit once the counter reaches BUNCH_SIZE
				if (guestIndex % BUNCH_SIZE == 0){
					guestIndex = 1;
					commitData();
				}
			} 
			catch (SlmException exc) {
			
				// Only these two error codes are absorbed; the rollback discards the work of every
				// guest since the last commit, not just the failing one, and the loop carries on
				// with the next guest. Any other SlmException aborts the whole run.
				if(isDeadlockOrTimeoutException(exc.getErrorCode())) {
					trace.jlog("process", "Deadlock or timeout occur during merging vm guests (agent id: " + guest.getAgentId() + ") - " +
							"ignore and continue the process for the rest of guests");
					trace.error(exc);
					rollbackData();
				} else {
					throw exc;
				}
			}
		}
	}

	/**
	 * Manages the guest processing
	 * 
	 * @param guest - guest to process information about
	 * @param scanTime
	 * @param firstValidDate
	 * @return true if guest was properly processed, false if it wasn't represented in statistics
	 * @throws SlmException
	 */
	private boolean populateGuestData(Guest guest, Date scanTime, Date firstValidDate) throws SlmException {
		
		this.guest = guest;
		
		// the guest doesn't have agent deployed on it?
		if (!isAgentDeployedOnGuest(guest)) {
			trace.jdebug("process", String.format("There is no agent installed on guest. Skipping processing of the guest %s", guest.getExtId()));
			return false; // I can not do anything with it
		}
		
		Date correctedScanTime = (Date)scanTime.clone();
		// The flag is a field read later by postprocessGuest, so it must be reset for every guest;
		// a value left over from the previous guest would delete this guest's old layer and
		// mapping.
		isIn24hPeriod = false;
		
		// Search for guest on SLM side based on the UUID from guest
		AgentVmRelBO agentVmRel = findAgentVMRelationship(guest);
		if (agentVmRel == null) {
			trace.jdebug("process", "Agent installed on VM not attached to server. VM ext_id: " + guest.getExtId());
			return false;
		}
		
		VMBO oldVmLayer = VMBO.findByID(agentVmRel.getVmOid());
		AgentBO agent = AgentBO.findByID(agentVmRel.getAgentOid());
		
		// check if this agent has proper version
		if(!verifyVersion(agent)){
			trace.jlog(
					"process",
					String.format( //
							"Agent %d installed on VM %s in not eligible for being managed by VM manager because of incorrect version: %s", //
							agent.getOid(), oldVmLayer.getLayerName(), agent.getVersion()));
			return false;
		}
		
		// Manage start time of agent only if the old layer is an agent-created VM layer
		if (oldVmLayer.getLayerName().startsWith("TLM_VM_")) {
			
			// 24 hour period after agent_vm mapping creation
			Date _24h_afterStartTime = SqlUtility.addTime(agentVmRel.getStartTime(), 1, 0, 0);
			
			// scan within the first 24 hours after the mapping start
			isIn24hPeriod = agentVmRel.getStartTime().after(firstValidDate) && scanTime.before(_24h_afterStartTime);
			
			// within the first 24 hours the mapping start time is used instead of the scan time
			if (isIn24hPeriod) {
				correctedScanTime = agentVmRel.getStartTime();
			}
		}
		
		String tranformedUUID = transformUUID(oldVmLayer, guest.getExtId());
		
		//if agent was move to different server, update nodeOid
		Long oldNodeId = agent.getNodeOid();
		// An agent with no node yet, or one on a different node, is reassigned to this node and
		// saved.
		if(oldNodeId == null || node.getOid() != oldNodeId){
			agent.setNodeOid(node.getOid());
			agent.save();
		}
		
		VMBO newVmLayer = createVMLayer(tranformedUUID, guest, nodeLayer, clusterLayer);
        // clusterLayer may be null (createVMLayer allows that), so all nulls are removed before
        // the hashes are recalculated. The hashes must be recalculated before newVmLayer's hash is
        // compared with the old layer.
        List<VMBO> layers = new LinkedList<VMBO>(Arrays.asList(clusterLayer, nodeLayer, newVmLayer));
        while (layers.remove(null));
        VMBO.recalculateLayerHashes(layers);
		
		// do nothing if nothing change
		if(oldVmLayer.getLayerHash().equals(newVmLayer.getLayerHash())){
			trace.jdebug("processHost", String.format(
					"Agent installed on VM %s on host %s is already managed or there is nothing to be done for that agent",
					tranformedUUID, host.getExtId()));
			updateVmMeasures(agent, oldVmLayer, guest, correctedScanTime);
			agent.setResetHW(AgentBO.HwResetState.NO_RESET);
			// The last managed update keeps the real scan time, not the corrected one.
			agent.setLastManagedUpdate(scanTime);
			agent.updateAgentHardwareStatus();
			
			return true;
		}
		
		trace.jlog("process", String.format(
				"Agent with id=%d is to have hierarchy retrieved from VM manager identified by hostname=%s",
				agent.getOid(), manager.getHostName()));
		
		// not yet managed by the VM manager
		if (!agent.isManagedByManager()) {
			
			//keep the layer hash of the hierarchy reported by the agent
			newVmLayer.setLayerHashByAgent(oldVmLayer.getLayerHash());
		} else {
			
			//write information from already managed hierarchy
			newVmLayer.setLayerHashByAgent(oldVmLayer.getLayerHashByAgent());
		}
		insertVMHierarchy(layers, agentVmRel.getAgentOid(), correctedScanTime.getTime(), oldVmLayer, newVmLayer);
		
		fillVmMeasures(agent, newVmLayer, oldVmLayer, guest, correctedScanTime, isIn24hPeriod);
		agent.setResetHW(AgentBO.HwResetState.NO_RESET);
		agent.setLastManagedUpdate(scanTime);
		agent.updateAgentHardwareStatus();
		
		//Move raw measure scan dates of the node hierarchy to the corrected scan time
		if (scanTime.after(correctedScanTime)) {
			updateMeasureTime(node.getOid(), scanTime, correctedScanTime);
		}
		
		// This must stay after insertVMHierarchy and fillVmMeasures, because both still read the
		// old layer and its measures that postprocessGuest may delete.
		postprocessGuest(newVmLayer, oldVmLayer, agentVmRel, agent, correctedScanTime);
		
		return true;
	}
	
    /**
     * Acts only within the 24-hour period; the node creation time is only ever moved earlier,
     * never later.
     */
    protected void postprocessGuest(VMBO newLayer, VMBO oldLayer, AgentVmRelBO agentVmRel, AgentBO agent, Date scanTime)throws SlmException{
    	
		// within the first 24 hours the old VM layer and the agent-VM mapping are removed
		// and the node creation time is moved back to the agent creation time if needed
		if (isIn24hPeriod){
			
			oldLayer.delete();
			agentVmRel.delete();
			
			if (node.getCreationTime().after(agent.getCreationTime())){
				node.setCreationTime(agent.getCreationTime());
			}
			
			node.save();
		}
    }
	
	protected void insertVMHierarchy(List<VMBO> layers, long agentOid, long scanTime, VMBO oldVmLayer, VMBO newVmLayer) throws SlmException {
		
		VMBO.insertVMForVmMangers(agentOid, scanTime, oldVmLayer, newVmLayer, nodeLayer);
	}

	public boolean isAgentDeployedOnGuest(Guest guest) {

		try {
			// the guest doesn't have agent deployed on it?
			if (!VirtualUUIDsCache.isUUIDPresent(transformUUID(null, guest.getExtId()))) {
				return false;
			}
		} catch (SlmException e) {
			// Any failure while checking the UUID is treated as no agent on the guest.
			return false;
		}

		return true;
	}

	private boolean isDeadlockOrTimeoutException(String errorCode) {
		return errorCode.equals("CODDB2001E") ||
				errorCode.equals("CODDB3021E");
	}
	
	protected AgentVmRelBO findAgentVMRelationship(Guest guest) throws SlmException {

		// get uuid transformed for the layer name search
		String uuid = guest.getExtId(); // this is not transformed...
		String transformedUUID = transformUUID(null, uuid);

		if (transformedUUID == null) {
			return null;
		}

		// Both the raw and the transformed UUID are passed to the lookup.
		return AgentVmRelBO.findLayerNameEndsWith(uuid, transformedUUID);
	}
	
	/**
	 * Returns null instead of throwing on an unexpected format, so callers must handle null.
	 */
	protected String transformUUID(VMBO agentLayer, String uuid) throws SlmException {

		try {
			return VMBO.transformManagerUUID(uuid);
		} catch (SlmException e) {
			trace.jlog("processHost", "Unexpected UUID format retrieved from VM manager");
			trace.jerror("processHost", e);
			return null;
		}
	}

	protected boolean verifyVersion(AgentBO agent) throws SlmException {

		// Agents whose version compares at or above 7.2 are accepted.
		return Version.compareVersion("7.2", agent.getVersion()) <= 0;
	}
	
	// layerName is uuid
	protected VMBO createVMLayer(String uuid, Guest vm, VMBO nodeLayer, VMBO clusterLayer) throws SlmException {
		
		VMBO vmLayer = new VMBO();
		vmLayer.setDepth((short) 1);
		vmLayer.setLayerName(uuid);
		vmLayer.setNodeOid(nodeLayer.getNodeOid());
		vmLayer.setRun(true);
		vmLayer.setType((short) 3);
		// charged to the cluster if there is one, otherwise to the node
		vmLayer.setChargedId(clusterLayer == null ? nodeLayer.getChargedId() : clusterLayer.getChargedId());
		return vmLayer;
	}

	/**
	 * create measures with starttime/scantime equal to agent/vm_agent_relation start time if 24h didn't pass 
	 * @param agent
	 * @param newVmLayer
	 * @param oldVmLayer
	 * @param vm
	 * @param scanTime
	 * @param isIn24hPeriod
	 * @throws SlmException
	 */
	protected void fillVmMeasures(AgentBO agent, VMBO newVmLayer, VMBO oldVmLayer, Guest vm, 
			Date scanTime, boolean isIn24hPeriod) throws SlmException {
		
		// take the latest measure values of the old VM layer
		List<MeasureBO> rawMeasures = MeasureBO.findMostRecentForAgentRaw(agent.getOid(), oldVmLayer.getLayerHash());
		List<MeasureBO> aggregatedMeasures = MeasureBO.findCurrentForTargetType(oldVmLayer.getOid(), 1);
		
		// take the latest metrics/measures from ADM.MEASURE and add measures from ADM.MEASURE_RAW as well
		Map<Long, MeasureBO> mergedMeasures = new LinkedHashMap<Long, MeasureBO>();
		for (MeasureBO measure : aggregatedMeasures) {
			
			mergedMeasures.put(measure.getMetricOid(), measure);
		}
		
		// add raw measures to measures from ADM.MEASURE
		for (MeasureBO measure : rawMeasures) {
			
			// A raw measure replaces the aggregated one with the same metric oid, so raw values
			// win, while the order of first insertion is kept.
			mergedMeasures.put(measure.getMetricOid(), measure);
		}
		
		List<MeasureBO> newMeasures = new ArrayList<MeasureBO>(mergedMeasures.size());
		
		// make sure that new LOGICAL_PROCESSOR measure is inserted
		boolean metricFound = false;
		for (MeasureBO measure : mergedMeasures.values()) {
			
			MeasureBO newMeasure = measure.clone();
			
			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(newVmLayer.getLayerHash());
			newMeasure.setScanDate(scanTime);
			
			if (newMeasure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
				// CPU number reported by the VM manager
				newMeasure.setQuantity(vm.getCPUNum() * 100);
				metricFound = true;
			} else if (newMeasure.getMetricOid() == MeasureBO.PROCESSOR_TYPE_ID) {
				// reset QUANTITY for Processor Type
				newMeasure.setQuantity(0);
			}
			
			newMeasures.add(newMeasure);
		}
		
		// in case there is no logical processors measure, create it
		if(!metricFound){
			
			MeasureBO newMeasure = new MeasureBO();

			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(newVmLayer.getLayerHash());
			newMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			newMeasure.setQuantity(vm.getCPUNum() * 100);
			newMeasure.setScanDate(scanTime);
		
			newMeasures.add(newMeasure);
		}
		
		// Uses the field set through setFirstValidDate.
		MeasureBO.process(newMeasures, this.firstValidDate);
		
		// within the first 24 hours the measures of the old layer are removed
		if (isIn24hPeriod) {
						
			// This runs after MeasureBO.process because the new measures are clones of these; the
			// lists are emptied by the cleanup.
			cleanUnnecessaryMeasures(aggregatedMeasures, "ADM.MEASURE");
			cleanUnnecessaryMeasures(rawMeasures, "ADM.MEASURE_RAW");
		}
	}
	
   /**
    * Updates scan dates of raw measures for the layers of the node hierarchy
    * @param nodeOid
    * @param oldScanTime
    * @param newScanTime
    * @throws SlmException
    */
   private void updateMeasureTime(long nodeOid, Date oldScanTime, Date newScanTime) throws SlmException {
	   
       Set<String> layerHashes = VMBO.loadExistentHierarchy(nodeOid).keySet();
       // update scan date of raw measure by layerHash
       MeasureBO.updateMeasureRawScanDates(layerHashes, oldScanTime, newScanTime);
	}
	
	// deletes the given measures from the table, in chunks of ids
	private void cleanUnnecessaryMeasures(Collection<MeasureBO> measures, final String table) throws SlmException {
	
		trace.entry("cleanUnnecessaryMeasures"); //$NON-NLS-1$
		
		if (!measures.isEmpty()){
			
			StringBuilder SQL_DELETE_MEASURE_RAW = new StringBuilder(
					"DELETE FROM " + table + " WHERE ID IN ( ");
			final int MAX_ID_NUMBERS_IN_ONE_QUERY = 100;
			PreparedStatement stmtDelete = null;
			Connection connection = null;

			try {
				connection = DbAccess.getConnection();
				
				// Each pass deletes up to 100 ids and removes them from the collection, until it
				// is empty; 250 measures give statements of 100, 100 and 50 ids. The caller's
				// collection is left empty.
				for(int i = measures.size(); i != 0;){
		
					StringBuilder ids = new StringBuilder();
					Iterator<MeasureBO> it = measures.iterator();
					List<MeasureBO> toRemove = new ArrayList<MeasureBO>();
									
					for (int counter = 0; counter < MAX_ID_NUMBERS_IN_ONE_QUERY && it.hasNext(); counter++){
						
						MeasureBO bo = it.next();
						ids.append(bo.getOid());
						ids.append(",");
						toRemove.add(bo);
					}
					// Removes the trailing comma left by the loop above.
					ids.delete(ids.length() - 1, ids.length());
					stmtDelete = connection.prepareStatement(new StringBuilder(SQL_DELETE_MEASURE_RAW).append(ids).append(" )").toString());
					stmtDelete.executeUpdate();
					measures.removeAll(toRemove);
					i = measures.size();
				}
			} catch (SQLException e) {
				throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(stmtDelete);
			}

		}
		trace.exit("cleanUnnecessaryMeasures"); //$NON-NLS-1$
	}

	protected Map<Long, MeasureBO> getLatestMeasures(AgentBO agent, VMBO vmLayer) throws SlmException {
		
		List<MeasureBO> measuresRaw = MeasureBO.findMostRecentForAgentRaw(agent.getOid(), vmLayer.getLayerHash());
		List<MeasureBO> measuresAggregated = MeasureBO.findCurrentForTargetType(vmLayer.getOid(), 1);
		
		// take the latest metrics/measures from ADM.MEASURE and add measures from ADM.MEASURE_RAW as well
		Map<Long, MeasureBO> measures = new LinkedHashMap<Long, MeasureBO>();
		for (MeasureBO measure : measuresAggregated) {
			
			measures.put(measure.getMetricOid(), measure);
		}
		
		// add raw measures to measures from ADM.MEASURE
		for (MeasureBO measure : measuresRaw) {
			
			measures.put(measure.getMetricOid(), measure);
		}
		
		return measures;
	}
	

	protected void updateVmMeasures(AgentBO agent, VMBO vmLayer, Guest vm, Date scanTime) throws SlmException {
		
		Map<Long, MeasureBO> measures = getLatestMeasures(agent, vmLayer);
		
		// if no logical processors measure exists, a new one is created
		boolean metricFound = false;
		MeasureBO newMeasure = null;
		for (MeasureBO measure : measures.values()) {
			
			if (measure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
				
				metricFound = true;
				// do nothing if nothing change
				if (measure.getQuantity() != vm.getCPUNum() * 100) {

					newMeasure = measure.clone();
					
					newMeasure.setAgentOid(agent.getOid());
					newMeasure.setLayerHash(vmLayer.getLayerHash());
					
					newMeasure.setQuantity(vm.getCPUNum() * 100);
					newMeasure.setScanDate(scanTime);
				}

				// Only the first logical processors measure is considered.
				break;
			}
		}
		
		if(!metricFound){
			
			newMeasure = new MeasureBO();
	
			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(vmLayer.getLayerHash());
			newMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			newMeasure.setQuantity(vm.getCPUNum() * 100);
			newMeasure.setScanDate(scanTime);
		}
		
		if(newMeasure != null){
			// Reached only when the measure is new or its CPU count changed.
			MeasureBO.process(Arrays.asList(newMeasure), this.firstValidDate);
		}
	}
}

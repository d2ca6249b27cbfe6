/*
 * Merges the guests a VM manager reports for one host into the hierarchy and measures that agents
 * on those guests have already stored. For each guest with a cached agent UUID and agent-VM
 * relations, it builds a new VM layer under the configured cluster and node layers. For each
 * eligible agent it then either refreshes only the processor measure (when layer hashes are equal)
 * or inserts the new hierarchy and copies the old layer's measures onto it. Agent-created layers
 * inside the 24h window are back-dated to the relation start, and with post-processing enabled
 * their old relations, measures and layer are removed. Callers must set clusterLayer (may be
 * null), nodeLayer, node, host and firstValidDate before process.
 */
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
 * Proposed class for virtual layer processing for VM management.
 * 
 *
 */
public class MergeGuestStrategy extends AbstractMergingStrategy {
	
      static final String COPYRIGHT =
              "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// these are to be initialized by other modules
	protected VMBO clusterLayer;

	protected VMBO nodeLayer;

	protected NodeBO node;

	protected Host host;

	/**
	 * Used by MeasureBO.process and check24HPeriodForAll. process reads its own local value from
	 * AggrPendingBO for the per-agent 24h check instead of this field.
	 */
	protected Date firstValidDate;

	/** Vm managers flag*/
	boolean postprocessEnabled;

	/**
	 * Commit interval. The counter starts at 1 and triggers a commit when it reaches a multiple of
	 * 8, which happens after every 7 populated guests.
	 */
	private final int BUNCH_SIZE = 8;

	/**
	 * Guest currently being processed, assigned by both process and populateGuestData.
	 */
	protected Guest guest;

	public void setClusterLayer(VMBO clusterLayer) {
		this.clusterLayer = clusterLayer;
	}

	public void setNodeLayer(VMBO nodeLayer) {
		this.nodeLayer = nodeLayer;
	}

	public void setNode(NodeBO node) {
		this.node = node;
	}

	public void setHost(Host host) {
		this.host = host;
	}

	public void setFirstValidDate(Date firstValidDate) {
		this.firstValidDate = firstValidDate;
	}

	
	public void process(Collection<Guest> guests, Date scanTime) throws SlmException {

		// Starts at 1, not 0. After 7 populated guests it reads 8, 8 % 8 == 0, so commitData runs
		// and the counter resets to 1; skipped guests do not advance it.
		int doNotCommitCounter = 1;

		Date firstValidDate = AggrPendingBO.getFirstToAggregateDay();
		
		// Read once per call. parseBoolean yields false unless the property equals "true",
		// ignoring case, so a missing property disables post-processing.
		postprocessEnabled = Boolean.parseBoolean(SlmSystem.getInstance()
				.getProperty("vmManagerPostprocessGuestEnabled"));

		EventBO.saveInfo(EventBO.EVENT_SOURCE.VM_MGR, node.getVmManagerId(),
				EventBO.EVENT_MSG.VM_MAN_7, "VMManager at "
						+ this.host.getHostName() + "("
						+ this.host.getExtId() + ") reported #"
						+ guests.size() + " guests");
		for (Guest guest : guests) {
			this.guest = guest;
			// populate hierarchy and measures tables
			try {


			if (populateGuestData(guest, scanTime, firstValidDate)) {
				// increase committing counter only if guest are processed
				// correctly
				doNotCommitCounter++;
			}

			if ((doNotCommitCounter % BUNCH_SIZE) == 0) {
				doNotCommitCounter = 1;
				commitData();
			}
			} catch (SlmException exc) {
				// Only the deadlock and timeout codes are tolerated: uncommitted work is rolled
				// back and the loop moves on to the next guest. Any other error aborts the whole
				// run.
				if (isDeadlockOrTimeoutException(exc.getErrorCode())) {
					trace.jlog(
							"process",
							"Deadlock or timeout occur during merging vm guests "
									+ "(agent id: " + guest.getAgentId()
									+ ") - ignore and continue the process for "
									+ "the rest of guests");
					trace.error(exc);
					rollbackData();
				}
				else {
					throw exc;
				}
			}
		}

	}

	/**
	 * Populates data for given guest.
	 * 
	 * @param guest
	 *            VM guest
	 * @param scanTime
	 *            scan time
	 * @param firstValidDate
	 *            first valid date
	 * @return true - if data for guest were populated (it was managed by
	 *         agent), false otherwise
	 * @throws SlmException
	 */
	private boolean populateGuestData(Guest guest, Date scanTime,
			Date firstValidDate) throws SlmException {

		this.guest = guest;

		// quit if there is no assigned agent for guest
		if (!isAgentDeployedOnGuest(guest)) {
			trace.jdebug(
					"process",
					String
							.format(
									"There is no agent installed on guest. Skipping processing of the guest %s",
									guest.getExtId()));
			return false;
		}

		// Defaults to scanTime and is replaced by a relation's start time when that relation falls
		// inside the 24h window.
		Date correctedScanTime = (Date) scanTime.clone();
		boolean isIn24hPeriod = false;

		List<AgentVmRelBO> agtVMRelations = findAgentVMRelations(guest);

		if (agtVMRelations.isEmpty()) {
			trace.jdebug("process",
					"Agent installed on VM not attached to server. VM ext_id: "
							+ guest.getExtId());
			return false;
		}

		// The first relation's VM layer serves as the old layer for every agent of this guest.
		VMBO oldVmLayer = VMBO.findByID(agtVMRelations.get(0).getVmOid());
		String tranformedUUID = transformUUID(oldVmLayer, guest.getExtId());
		VMBO newVmLayer = createVMLayer(tranformedUUID, guest, nodeLayer,
				clusterLayer);

		List<VMBO> layers = new LinkedList<VMBO>(Arrays.asList(clusterLayer,
				nodeLayer, newVmLayer));
		// remove(null) returns true as long as it removed a null, so this empty loop strips a
		// missing cluster layer before hashes are recalculated over the remaining chain.
		while (layers.remove(null)) {
		}
		VMBO.recalculateLayerHashes(layers);

		boolean anyAgentMerged = false;
		
		for (AgentVmRelBO agentVmRel : agtVMRelations) {
			AgentBO agent = AgentBO.findByID(agentVmRel.getAgentOid());

			// do not accept for management agent with incorrect version
			if (!verifyVersion(agent)) {
				trace
						.jtrace(
								"process",
								String
										.format(
												"Agent %d installed on VM %s in not eligible for being managed "
														+ "by VM manager because of incorrect version: %s",
												agent.getOid(), oldVmLayer
														.getLayerName(), agent
														.getVersion()));
				continue;
			}
		
		// for agent-created VM layers check whether the relation started
		// within the last 24h
		if(oldVmLayer.getLayerName().startsWith("TLM_VM_")){
			
			// End of the 24h window, computed by SqlUtility.addTime(start, 1, 0, 0). Example: a
			// relation started at 10:00 on day D (after firstValidDate) and a scan at 09:00 on D+1
			// is inside the window, so the measures are dated 10:00 on D.
			Date _24h_afterStartTime = SqlUtility.addTime(agentVmRel.getStartTime(), 1, 0, 0);
			
			isIn24hPeriod = agentVmRel.getStartTime().after(firstValidDate) &&
							scanTime.before(_24h_afterStartTime);

		}	
		
		if(isIn24hPeriod){
			correctedScanTime = agentVmRel.getStartTime(); 
		}
		
		
			// UPDATE NODE OID OF AGENT
			Long oldNodeId = agent.getNodeOid();
			// The null test comes first because the != comparison unboxes oldNodeId, and unboxing
			// a null would throw.
			if ((oldNodeId == null) || (this.node.getOid() != oldNodeId)) {
				agent.setNodeOid(node.getOid());
				agent.save();
			}

			// if layer hashes are equal the hierarchy is already present and
			// only the measures need to be updated, otherwise the whole
			// hierarchy is inserted
			if (oldVmLayer.getLayerHash().equals(newVmLayer.getLayerHash())) {
				trace
						.jdebug(
								"processHost",
								String
										.format(
												"Agent installed on VM %s on "
														+ "host %s is already managed "
														+ "or there is nothing to be done for that agent",
												tranformedUUID, host
														.getExtId()));
				// The hierarchy is unchanged, so only the logical processor measure is rewritten,
				// and only if its value differs.
				updateVmMeasures(agent, oldVmLayer, guest, correctedScanTime);
				// update agent
				agent.setResetHW(AgentBO.HwResetState.NO_RESET);
				agent.setLastManagedUpdate(scanTime);
				agent.updateAgentHardwareStatus();

			} else {
				// insert hierarchy for virtualMachines attached to this host
				trace
						.jtrace(
								"process",
								String
										.format(
												"Agent with id=%d is to have hierarchy retrieved"
														+ " from VM manager identified by hostname=%s",
												agent.getOid(), manager
														.getHostName()));

				// keep the agent's layer hash only if agent is not already
				// managed by the manager
				if (!agent.isManagedByManager()) {
					// An agent not yet managed records its current layer hash as layerHashByAgent.
					// An already managed agent carries over the hash recorded earlier, so repeated
					// merges keep the first one.
					newVmLayer.setLayerHashByAgent(oldVmLayer.getLayerHash());
				} else {
					newVmLayer.setLayerHashByAgent(oldVmLayer
							.getLayerHashByAgent());
				}

				
				long agentOid = agentVmRel.getAgentOid();

				// With post-processing enabled, a relation inside the 24h window is deleted before
				// the new hierarchy is inserted for the same agent.
				if (isIn24hPeriod && postprocessEnabled) {
					agentVmRel.delete();	
				}

				insertVMHierarchy(layers, agentOid, correctedScanTime.getTime(), oldVmLayer, newVmLayer);			

				fillVmMeasures(agent, newVmLayer, oldVmLayer, guest, correctedScanTime, isIn24hPeriod);

				// Update hardwareResetRequired of agent
				agent.setResetHW(AgentBO.HwResetState.NO_RESET);
				// update last managed flag
				agent.setLastManagedUpdate(scanTime);

				agent.updateAgentHardwareStatus();

				if (isIn24hPeriod && postprocessEnabled) {
					// Moves the node's creation time back to the agent's creation time when the
					// agent is older.
					if (node.getCreationTime().after(agent.getCreationTime())) {
						node.setCreationTime(agent.getCreationTime());
						node.save();
					}

					// updating scan date
					if (scanTime.after(correctedScanTime)) {
						// updateMeasureTime receives scanTime as its oldScanTime argument and the
						// earlier relation start as the new date, for every layer hash loaded for
						// this node.
						updateMeasureTime(node.getOid(), scanTime,
								correctedScanTime);
					}
				}

				anyAgentMerged = true;

			}

		}
		
		// The old agent-created layer is deleted only when at least one agent was merged and every
		// relation of this guest is still inside the 24h window.
		if (anyAgentMerged && postprocessEnabled && 
				oldVmLayer.getLayerName().startsWith("TLM_VM_")) {
			
			if(check24HPeriodForAll(agtVMRelations, scanTime)) {
				oldVmLayer.delete();
			}	
		}

		// Returns true even when every agent was skipped for its version, so such guests still
		// advance the commit counter.
		return true;
	}

	protected void insertVMHierarchy(List<VMBO> layers, long agentOid,
			long scanTime, VMBO oldVmLayer, VMBO newVmLayer)
			throws SlmException {

		// Only the old, new and configured node layers are passed on; the layers list itself is
		// not used here.
		VMBO.insertVMForVmMangers(agentOid, scanTime, oldVmLayer, newVmLayer, nodeLayer);

	}

	public boolean isAgentDeployedOnGuest(Guest guest) {

		try {
			// Returns false when the transformed UUID is not in VirtualUUIDsCache or when the
			// lookup throws SlmException. transformUUID returns null instead of throwing on a bad
			// format.
			if (!VirtualUUIDsCache.isUUIDPresent(transformUUID(null, guest.getExtId()))) {
				return false;
			}
		} catch (SlmException e) {

			return false;
		}

		return true;
	}

	/**
	 * Check for deadlock or timeout occurred in DB2 queries
	 * 
	 * @param errorCode error code of the exception
	 * @return is deadlock or timeout
	 */
	private boolean isDeadlockOrTimeoutException(String errorCode) {
		
		// Only these two codes count; any other code makes process rethrow the exception.
		return errorCode.equals("CODDB2001E")
				|| errorCode.equals("CODDB3021E");
	}
	
	/**
	 * Finds agent-VM relations for the given guest.
	 */
	protected List<AgentVmRelBO> findAgentVMRelations(Guest guest)  throws SlmException{

		String uuid = guest.getExtId();

		String transformedUUID = transformUUID(null, uuid);
		
		if (transformedUUID == null) {
			
			// Returning null here, not an empty list, signals a UUID that could not be
			// transformed.
			return null;
		}

		// Both the raw manager UUID and its transformed form are passed to the lookup.
		return AgentVmRelBO.findLayersNameEndsWith(uuid, transformedUUID);

	}

	/**
	 * Transforms VM UUID retrieved from vmmanger to match the one from agent.
	 * 
	 * @param agentLayer
	 * @return
	 * @throws SlmException
	 */
	protected String transformUUID(VMBO agentLayer, String uuid) throws SlmException {
		String agentVMSlmObjUuid = null;
		try {

			agentVMSlmObjUuid = VMBO.transformManagerUUID(uuid);

		} catch (SlmException e) {

			trace.jlog("processHost",
					"Unexpected UUID format retrieved from VM manager");
			trace.jerror("processHost", e);
			// A conversion failure is logged and turned into null, so callers must check for null
			// rather than catch an exception.
			return null;

		}

		return agentVMSlmObjUuid;
	}

	protected boolean verifyVersion(AgentBO agent) throws SlmException {
		// An agent is eligible when compareVersion("7.2", version) is zero or negative, which
		// under the usual compare convention means version 7.2 or later.
		return Version.compareVersion("7.2", agent.getVersion()) <= 0;
        
	}

	protected VMBO createVMLayer(String uuid, Guest vm, VMBO nodeLayer,
			VMBO clusterLayer) throws SlmException {
		// virtual method that just creates VMBO object
		VMBO vmLayer = new VMBO();

		// The layer is built in memory only: depth 1, type 3, named by the transformed UUID, and
		// charged to the cluster layer when one is set, otherwise to the node layer.
		vmLayer.setDepth((short) 1);
		vmLayer.setLayerName(uuid);
		vmLayer.setNodeOid(nodeLayer.getNodeOid());
		vmLayer.setRun(true);
		vmLayer.setType((short) 3);
		vmLayer
				.setChargedId(clusterLayer == null ? nodeLayer.getChargedId()
						: clusterLayer.getChargedId());

		return vmLayer;
	}

	protected void fillVmMeasures(AgentBO agent, VMBO newVmLayer, VMBO oldVmLayer,
			Guest vm, Date scanTime, boolean isIn24hPeriod) throws SlmException {
		List<MeasureBO> rawMeasures = MeasureBO.findMostRecentForAgentRaw(agent
				.getOid(), oldVmLayer.getLayerHash());
		List<MeasureBO> aggregatedMeasures = MeasureBO.findCurrentForTargetType(
				oldVmLayer.getOid(), 1);

		Map<Long, MeasureBO> mergedMeasures = new LinkedHashMap<Long, MeasureBO>();

		for (MeasureBO measure : aggregatedMeasures) {
			mergedMeasures.put(measure.getMetricOid(), measure);
		}

		// Raw measures go in after aggregated ones, so for the same metric oid the raw measure
		// wins, while the LinkedHashMap keeps the order of first insertion.
		for (MeasureBO measure : rawMeasures) {
			mergedMeasures.put(measure.getMetricOid(), measure);
		}

		List<MeasureBO> newMeasures = new ArrayList<MeasureBO>(
				mergedMeasures.size());

		boolean metricFound = false;

		for (MeasureBO measure : mergedMeasures.values()) {
			MeasureBO newMeasure = measure.clone();
			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(newVmLayer.getLayerHash());
			newMeasure.setScanDate(scanTime);

			if (newMeasure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
				// Logical processors are stored as CPU count times 100, so 4 CPUs give 400; the
				// processor type measure is zeroed.
				newMeasure.setQuantity(vm.getCPUNum() * 100);
				metricFound = true;
			} else if (newMeasure.getMetricOid() == MeasureBO.PROCESSOR_TYPE_ID) {
				newMeasure.setQuantity(0);
			}

			newMeasures.add(newMeasure);
		}

		// If neither source had a logical processor measure, one is created from the guest's CPU
		// count.
		if (!metricFound) {
			MeasureBO newMeasure = new MeasureBO();

			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(newVmLayer.getLayerHash());
			newMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			newMeasure.setQuantity(vm.getCPUNum() * 100);
			newMeasure.setScanDate(scanTime);

			newMeasures.add(newMeasure);
		}

		MeasureBO.process(newMeasures, firstValidDate);
		
		// if agent layer is 24h old - remove it's measures from db
		if(isIn24hPeriod){
			// The source rows are deleted by oid after their copies are processed, and
			// cleanUnnecessaryMeasures also empties both lists.
			cleanUnnecessaryMeasures(aggregatedMeasures, "ADM.MEASURE");

			cleanUnnecessaryMeasures(rawMeasures, "ADM.MEASURE_RAW");
		}	

	}

	private void updateMeasureTime(long nodeOid, Date oldScanTime,
			Date scanTime) throws SlmException {

		Set<String> layerHashes = VMBO.loadExistentHierarchy(nodeOid).keySet();

		MeasureBO.updateMeasureRawScanDates(layerHashes, oldScanTime, scanTime);

	}

	private void cleanUnnecessaryMeasures(Collection<MeasureBO> measures,
			String table) throws SlmException {
		trace.entry("cleanUnnecessaryMeasures");
		// Returning early on an empty collection also avoids building an IN list with no ids.
		if (measures.isEmpty()) {
			trace.exit("cleanUnnecessaryMeasures");
			return;
		}

		StringBuilder SQL_DELETE_MEASURE_RAW = new StringBuilder(
				"DELETE FROM " + table + " WHERE ID IN ( ");
		int MAX_ID_NUMBERS_IN_ONE_QUERY = 100;

		PreparedStatement stmtDelete = null;

		Connection connection = null;

		try {
			connection = DbAccess.getConnection();

			// Deletes in batches of up to 100 ids, so 250 measures give statements of 100, 100 and
			// 50 ids. removeAll shrinks the caller's collection each round, and the loop ends once
			// it is empty.
			while (measures.size() != 0) {
				StringBuilder ids = new StringBuilder();
				Iterator<MeasureBO> it = measures.iterator();

				List<MeasureBO> toRemove = new ArrayList<MeasureBO>();
				for (int counter = 0; counter < MAX_ID_NUMBERS_IN_ONE_QUERY
						&& it.hasNext(); counter++) {
					MeasureBO bo = it.next();

					ids.append(bo.getOid()).append(",");

					toRemove.add(bo);
				}

				ids.delete(ids.length() - 1, ids.length()); // Remove ',' from
															// the end

				stmtDelete = connection.prepareStatement(new StringBuilder(SQL_DELETE_MEASURE_RAW)
						.append(ids).append(" )").toString());
				stmtDelete.executeUpdate();

				measures.removeAll(toRemove);
			}

		} catch (SQLException e) {
			throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
		} finally {

			DB2Utility.close(stmtDelete);
		}

		trace.exit("cleanUnnecessaryMeasures");
	}
	
	/**
	 * Checks that all agents for this guest are still within the 24 h period
	 * @param agtVMRelations
	 * @param scanTime
	 * @return
	 */
	private boolean check24HPeriodForAll(	List<AgentVmRelBO> agtVMRelations, 
											Date scanTime)
	{
		boolean isIn24hPeriod = false;
		
		for (AgentVmRelBO agentVmRel : agtVMRelations) { 
			Date _24h_afterStartTime = SqlUtility.addTime(
					agentVmRel.getStartTime(), 1, 0, 0);

			// The loop stops at the first relation outside the window, so the result is true only
			// if all relations are inside, and an empty list gives false. This check uses the
			// firstValidDate field, not AggrPendingBO's value.
			isIn24hPeriod = agentVmRel.getStartTime().after(firstValidDate)
					&& scanTime.before(_24h_afterStartTime);
			
			if(!isIn24hPeriod ){
				break;
			}	
		}
		
		return isIn24hPeriod;
	}

	/**
	 * Retrieves latest set of measures for VM.
	 * 
	 * @param agent
	 * @param vmLayer
	 * @return
	 * @throws SlmException 
	 */
	protected Map<Long, MeasureBO> getLatestMeasures(AgentBO agent,
			VMBO vmLayer) throws SlmException {
		// Same merge as in fillVmMeasures: raw measures override aggregated ones with the same
		// metric oid.
		List<MeasureBO> measuresRaw = MeasureBO.findMostRecentForAgentRaw(agent
				.getOid(), vmLayer.getLayerHash());
		List<MeasureBO> measuresAggregated = MeasureBO.findCurrentForTargetType(
				vmLayer.getOid(), 1);

		Map<Long, MeasureBO> measures = new LinkedHashMap<Long, MeasureBO>();

		for (MeasureBO measure : measuresAggregated) {
			measures.put(measure.getMetricOid(), measure);
		}

		for (MeasureBO measure : measuresRaw) {
			measures.put(measure.getMetricOid(), measure);
		}

		return measures;
	}

	/**
	 * Checks if VM measures are up to date. If they aren't, new measure is
	 * generated and saved to DB.
	 * 
	 * @param agent
	 * @param vmLayer
	 * @param vm
	 * @param scanTime 
	 * @throws SlmException 
	 */
	protected void updateVmMeasures(AgentBO agent, VMBO vmLayer, Guest vm,
			Date scanTime) throws SlmException {
		Map<Long, MeasureBO> measures = getLatestMeasures(agent, vmLayer);
		boolean metricFound = false;
		MeasureBO newMeasure = null;

		for (MeasureBO measure : measures.values()) {
			if (measure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
				metricFound = true;
				// Example: a stored 200 for a guest now reporting 4 CPUs (400) produces a cloned
				// measure. Equal values leave newMeasure null, so nothing is written.
				if (measure.getQuantity().intValue() != (vm.getCPUNum() * 100)) {
					newMeasure = measure.clone();
					newMeasure.setAgentOid(agent.getOid());
					newMeasure.setLayerHash(vmLayer.getLayerHash());
					newMeasure.setQuantity((vm.getCPUNum() * 100));
					newMeasure.setScanDate(scanTime);
				}
				break;
			}
		}

		if (!metricFound) {
			newMeasure = new MeasureBO();
			newMeasure.setAgentOid(agent.getOid());
			newMeasure.setLayerHash(vmLayer.getLayerHash());
			newMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			newMeasure.setQuantity((vm.getCPUNum() * 100));
			newMeasure.setScanDate(scanTime);
		}

		if (newMeasure != null) {
			MeasureBO.process(Arrays.asList(newMeasure), firstValidDate);
		}
	}

	

}

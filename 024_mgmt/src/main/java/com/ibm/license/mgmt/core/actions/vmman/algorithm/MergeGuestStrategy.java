package com.ibm.license.mgmt.core.actions.vmman.algorithm;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentVmRelBO;
import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class implements the Subalgorithm of VM Manager merge algorithm
 * which calculates the differences between the VM Manager's view of environment 
 * and existing state of DB in order to get the complete list of modifications that
 * should be inserted to DB i.e. VMBO and MeasureBO lists.
 * 
 */
public class MergeGuestStrategy extends AbstractMergingStrategy {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/** 
	 * The ClusterLayer is needed in order to properly aggregate the graph.
	 * May be null.
	 */
	protected VMBO clusterLayer;

	protected VMBO nodeLayer;
	
	protected NodeBO node;
	
	protected Host host;

	protected Date firstValidDate;
	
	protected Guest guest;

	/**
	 * True when the agent-VM relationship of the processed guest started
	 * less than a day before the processed date.
	 */
	private boolean isIn24hPeriod = false;
	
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

	public void setFirstValidDate(Date validDate) {
		firstValidDate = validDate;		
	}

	/**
	 * Merges the hierarchy and measures of the agents installed on the given guests.
	 * @throws SlmException */
	public void process(Collection<Guest> guests, Date startDate) throws SlmException {

		// This is read once and shared by every guest in the loop.
		Date latestAMLeaseCheck = AggrPendingBO.getFirstToAggregateDay();		
		
		for (Guest entry : guests) {
			/** Proceed with Guest*/
			guest = entry;
			isIn24hPeriod = false;
			// Each guest gets its own copy. It may be replaced by the relationship start time,
			// while startDate stays the scan date.
			Date syncStartDate = (Date) startDate.clone();
			
			AgentVmRelBO avr = findAgentVMRelationship(guest);

			// Guests with no relationship are skipped. This includes guests whose ext id cannot be
			// transformed.
			if (null == avr) {
				trace.jdebug("process", "Agent installed on VM not attached to server. VM ext_id: " + guest.getExtId());
				continue;
			}
			
			VMBO currentLayer = VMBO.findByID(avr.getVmOid());				
			AgentBO agent = AgentBO.findByID(avr.getAgentOid());
			
			// Agents failing the 7.2 version check are logged and skipped without any change.
			if (!verifyVersion(agent)) {
				trace.jlog("process", String.format("Agent %d installed on VM %s in not eligible for being managed by VM manager because of incorrect version: %s",
						agent.getOid(), currentLayer.getLayerName(), agent.getVersion()));
				continue;
			} else if (currentLayer.getLayerName().startsWith("TLM_VM_")) {
				/* Check for the 24-hours rule: if the agent already exists on node,
				 * through the 24-hours rule it might be a vm agent installed on it */
				Timestamp toleranceDate = SqlUtility.addTime(avr.getStartTime(), 1, 0, 0);
				// toleranceDate is the relationship start plus one day. Take a start of 10:00 on
				// day D that falls after the first day still to aggregate, and a scan at 08:00 on
				// D+1. That case counts as in the period.
				isIn24hPeriod = (avr.getStartTime().after(latestAMLeaseCheck) && startDate.before(toleranceDate));
				
				if (isIn24hPeriod) {
					// In that case the hierarchy and measures are dated back to when the
					// relationship started.
					syncStartDate = avr.getStartTime();
				}
			}

			/* Determine the layer name for the guest */
			String hostname = transformUUID(currentLayer, guest.getExtId());

			/** Update NodeOid in Agent to the node that guest is attached to */
			Long nodeOid = agent.getNodeOid();
			// This changes only the in-memory agent. Both branches below save it.
			if (nodeOid == null || node.getOid() != nodeOid.longValue()) {
				agent.setNodeOid(node.getOid());
			}

			VMBO guestLayer = createVMLayer(hostname, guest, nodeLayer, clusterLayer);
			List<VMBO> vms = new LinkedList<VMBO>(Arrays.asList(
					clusterLayer, nodeLayer, guestLayer));
			// remove(null) drops one null per call, so the loop runs until no null layer is left.
			// The cluster, node, guest order is kept for hash recalculation.
			while (vms.remove(null)) { /* nothing to do */ }
			VMBO.recalculateLayerHashes(vms);

			// An equal hash means the hierarchy is unchanged. Only the logical-processor measure
			// is refreshed, and no layer is inserted.
			if (currentLayer.getLayerHash().equals(guestLayer.getLayerHash())) {
				/** Hierarchy unchanged: only refresh the VM measures */  
				trace.jdebug("processHost", 
						String.format("Agent installed on VM %s on host %s is already managed or there is nothing to be done for that agent", 
								hostname, host.getExtId()));
				updateVmMeasures(agent, currentLayer, guest, syncStartDate);
				agent.setResetHW(AgentBO.HwResetState.NO_RESET);
				agent.setLastManagedUpdate(startDate);
				agent.save();
				continue;
			}
			
			trace.jlog("process", String.format(
					"Agent with id=%d is to have hierarchy retrieved from VM manager identified by hostname=%s",
					agent.getOid(), manager.getHostName() ));
			
			// An agent already managed keeps its stored by-agent hash. Otherwise the current
			// layer's hash is taken, so the value is set only at the first takeover.
			if (agent.isManagedByManager()) {
				/** Keep the hash by agent of the current layer */
				guestLayer.setLayerHashByAgent(currentLayer.getLayerHashByAgent());
			} else {
				guestLayer.setLayerHashByAgent(currentLayer.getLayerHash());
			}
			
			/** Save the hierarchy and perform aggregation */
			VMBO.insertVMTotal(vms, Long.valueOf(avr.getAgentOid()), syncStartDate.getTime(), (short)0, false);
			fillVmMeasures(agent, guestLayer, currentLayer, guest, syncStartDate);
			agent.setResetHW(AgentBO.HwResetState.NO_RESET);
			agent.setLastManagedUpdate(startDate);
			agent.save();
			
			// This runs only when the sync start was moved back. Raw scan dates across the node's
			// hierarchy are then updated.
			if (startDate.after(syncStartDate)) {
				updateMeasureTime(node.getOid(), startDate, syncStartDate);
			}
			
			// This must follow fillVmMeasures, which still reads currentLayer before this call may
			// delete it.
			postprocessGuest(guestLayer, currentLayer, avr, agent, syncStartDate);
		}
	}

	/**
	 * Updates 24-hours stuff.
	 * @param guestLayer
	 * @param currentLayer
	 * @param avr
	 * @param agent
	 * @param syncStartDate
	 * @throws SlmException
	 */
	protected void postprocessGuest(VMBO guestLayer, VMBO currentLayer, AgentVmRelBO avr, AgentBO agent, Date syncStartDate) throws SlmException {
		/* Check for the 24-hours rule */
		if (isIn24hPeriod) {
			/** If the agent already exists (with the same vm id) on the new server...
			  * then we need to delete all of its existence from the old server and transfer 
			  * the stuff to the new server in order to avoid duplicates 
			  * (first it is recorded as on physical server, inside the 24hours as a agent on vm). 
			  * It will be recorded both on the old server and the new one and 
			  * we need to purge the stuff for the old one */
			
			/* Delete layer */
			currentLayer.delete();
			
			/* Delete AVR */
			avr.delete();
			
			/* Update node creation time */
			if (node.getCreationTime().after(agent.getCreationTime())) {
				// The node's creation time only moves earlier, never later.
				node.setCreationTime(agent.getCreationTime());
			}
			node.save();
		}
	}

	/**
	 * Gets AgentVmRel element for specified guest
	 * @param guest - guest
	 * @return AgentVmRel element
	 * @throws SlmException 
	 */
	protected AgentVmRelBO findAgentVMRelationship(Guest guest) throws SlmException {
		final String extId = guest.getExtId();
		// Null means the ext id could not be transformed. The guest is then treated as having no
		// relationship.
		final String tempLayerName = transformUUID(null, extId);
		if (null == tempLayerName) {
			return null;
		}
		
        AgentVmRelBO avr = AgentVmRelBO.findLayerNameEndsWith(extId, tempLayerName);		

		return avr;
	}
	
	protected String transformUUID(VMBO currentLayer, String extId) throws SlmException {
		try {
			return VMBO.transformManagerUUID(extId);					
		} catch (SlmException e) {
			trace.jlog("processHost", "Unexpected UUID format retrieved from VM manager");
			trace.jerror("processHost", e);
			return null;
		}			
	}
	
	protected boolean verifyVersion(AgentBO agent) throws SlmException {
		return (Version.compareVersion("7.2", agent.getVersion()) <= 0);
	}

	protected VMBO createVMLayer(String hostname, Guest guest, VMBO nodeLayer, VMBO clusterLayer) throws SlmException {
		VMBO vm = new VMBO();

		vm.setDepth((short)(1));
		vm.setLayerName(hostname);		
		vm.setNodeOid(nodeLayer.getNodeOid());
		vm.setRun(true);
		vm.setType((short)3);
		// The layer is charged to the cluster layer when one exists, else to the node layer.
		// nodeLayer must not be null.
		vm.setChargedId(clusterLayer == null ? 
				nodeLayer.getChargedId() : clusterLayer.getChargedId() );
		return vm;
	}

	/**
	 * @param startDate
	 * @throws SlmException
	 */
	protected void fillVmMeasures(AgentBO agent, VMBO vmLayer,
			VMBO oldLayer, Guest guest, Date startDate) throws SlmException {
		/** Get latest measures for the agent, merge them with the current vm measures 
		 * (which will be stored on the same agent that was installed there)   */
		List<MeasureBO> measureRaw = MeasureBO.findMostRecentForAgentRaw(agent.getOid(), oldLayer.getLayerHash());
		List<MeasureBO> oldMeasures = MeasureBO.findCurrentForTargetType(oldLayer.getOid(), 1);
		
		/* Build a mapping keyed by the metric-ids */
		Map<Long, MeasureBO> measureMap = new LinkedHashMap<Long, MeasureBO>();
		
		for (MeasureBO measure : oldMeasures) {
			measureMap.put(measure.getMetricOid(), measure);
		}
		/* If we have RAW values they will replace the old ones */
		for (MeasureBO measure : measureRaw) {
			// For the same metric id, the raw measure overrides the stored one. LinkedHashMap
			// keeps the first-seen metric order.
			measureMap.put(measure.getMetricOid(), measure);
		}

		/* Update according to current values */
		List<MeasureBO> updatedVmMeasures = new ArrayList<MeasureBO>(measureMap.size());

		boolean foundLP = false;
		for (MeasureBO vmMeasure : measureMap.values()) {
			// Clones are retargeted so the originals keep their oids. cleanUnnecessaryMeasures
			// later deletes by those oids.
			MeasureBO updatedVmMeasure = vmMeasure.clone();
			updatedVmMeasure.setAgentOid(agent.getOid());
			updatedVmMeasure.setLayerHash(vmLayer.getLayerHash());
			updatedVmMeasure.setScanDate(startDate);
			if (updatedVmMeasure.getMetricOid() == MeasureBO.LOGICAL_PROCESSORS_ID) {
				// The quantity is the CPU count times 100, so 4 virtual CPUs give 400.
				updatedVmMeasure.setQuantity(guest.getCPUNum()*100);
				foundLP = true;
			} else if (updatedVmMeasure.getMetricOid() == MeasureBO.PROCESSOR_TYPE_ID) {
				updatedVmMeasure.setQuantity(0);
			}
			updatedVmMeasures.add(updatedVmMeasure);
		}
		
		if (!foundLP) {
			/* No logical processors measure found, create one */
			MeasureBO measureLP = new MeasureBO();
			measureLP.setAgentOid(agent.getOid());
			measureLP.setLayerHash(vmLayer.getLayerHash());
			measureLP.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			measureLP.setQuantity(guest.getCPUNum()*100);
			measureLP.setScanDate(startDate);
			updatedVmMeasures.add(measureLP);
		}
		
		MeasureBO.process(updatedVmMeasures, firstValidDate);
		
		// Only in the 24-hour case are the old layer's measures purged from both tables. This
		// happens after the new ones are processed.
		if (isIn24hPeriod) {
			cleanUnnecessaryMeasures(oldMeasures, "ADM.MEASURE");
			cleanUnnecessaryMeasures(measureRaw, "ADM.MEASURE_RAW");
		}
	}

	/**
	 * When the startDate is after the last scanDate, update measures to start a new period.
	 * @param oid
	 * @throws SlmException 
	 */
	private void updateMeasureTime(long oid, Date startDate, Date lastScanDate) throws SlmException {
		Map<Long, ?> ancestors = VMBO.loadExistentHierarchy(oid);
		MeasureBO.updateMeasureRawScanDates(ancestors.keySet(), startDate, lastScanDate);		
	}

	/**
	 * Deletes the given measures from the given table, in batches of 100 ids.
	 * The deleted measures are removed from the collection.
	 * @param inTimeAgentDefinedMeasuresVM
	 * @param tableName
	 * @throws SlmException 
	 */
	private void cleanUnnecessaryMeasures(Collection<MeasureBO> inTimeAgentDefinedMeasuresVM, String tableName) throws SlmException {
		trace.entry("cleanUnnecessaryMeasures");

		final String deletingQuery = "DELETE FROM " + tableName + " WHERE ID IN ( ";
		// An empty collection returns before any connection is taken.
		if (inTimeAgentDefinedMeasuresVM.isEmpty()) {
			trace.exit("cleanUnnecessaryMeasures");
			return ;
		}

		PreparedStatement pStatement = null;
		try {
			Connection conn = DbAccess.getConnection();
			int endIndex;
			final int BATCH_SIZE = 100;
			
			// Each pass deletes up to 100 from the front and removes them from the caller's
			// collection, which ends empty. 250 measures take three statements: 100, 100 and 50.
			while (inTimeAgentDefinedMeasuresVM.size() != 0) {
				StringBuilder measuresIds = new StringBuilder();
				Iterator<MeasureBO> measures = inTimeAgentDefinedMeasuresVM.iterator();
				
				endIndex = 0;
				List <MeasureBO> deletedMeasures = new ArrayList<MeasureBO>();
				while (endIndex < BATCH_SIZE && measures.hasNext()) {
					MeasureBO measure = measures.next();
										
					measuresIds.append(measure.getOid());
					measuresIds.append(",");
					
					deletedMeasures.add(measure);
					endIndex++;
				}
				/* remove the trailing comma */
				measuresIds.delete(measuresIds.length() - 1, measuresIds.length());
				
				// The previous batch's statement is closed before the next is prepared. The
				// finally block closes the last one.
				DB2Utility.close(pStatement);
				pStatement = conn.prepareStatement(new StringBuilder(deletingQuery).append(measuresIds).append(" )").toString());
			    pStatement.executeUpdate();
			    inTimeAgentDefinedMeasuresVM.removeAll(deletedMeasures);
			}
		} catch (SQLException e) {
			throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pStatement);
		}
		trace.exit("cleanUnnecessaryMeasures");		
	}

	/**
	 * Get latest raw measures and latest static measures 
	 * @param agent
	 * @param vmLayer
	 * @return
	 * @throws SlmException
	 */
	protected Map<Long, MeasureBO> getLatestMeasures(AgentBO agent, VMBO vmLayer) throws SlmException {
		/** Get latest measures for the agent, merge them with the current vm measures 
		 * (which will be stored on the same agent that was installed there)   */
		List<MeasureBO> measureRaw = MeasureBO.findMostRecentForAgentRaw(agent.getOid(), vmLayer.getLayerHash());
		// This is the same merge as in fillVmMeasures, but it reads the layer passed in instead of
		// an old one.
		List<MeasureBO> oldMeasures = MeasureBO.findCurrentForTargetType(vmLayer.getOid(), 1);
		
		/* Build a mapping keyed by the metric-ids */
		Map<Long, MeasureBO> measureMap = new LinkedHashMap<Long, MeasureBO>();
		
		for (MeasureBO measure : oldMeasures) {
			measureMap.put(measure.getMetricOid(), measure);
		}	
		/* If we have RAW values they will replace the old ones */
		for (MeasureBO measure : measureRaw) {
			measureMap.put(measure.getMetricOid(), measure);
		}
		return measureMap;
	}
		
	protected void updateVmMeasures(AgentBO agent, VMBO vmLayer, Guest guest,
			Date startDate) throws SlmException {
		Map<Long, MeasureBO> latestMeasureMap = getLatestMeasures(agent,vmLayer);
		
		boolean foundLP = false;
		MeasureBO updatedLPMeasure = null;
		/* If measures already exist we need to get the latest Logical Proc Machines measure */
		for (MeasureBO vmMeasure : latestMeasureMap.values()) {
			if (vmMeasure.getMetricOid() != MeasureBO.LOGICAL_PROCESSORS_ID) {
				continue;
			}
			foundLP = true;
			// A new measure is built only when the quantity differs. If it matches,
			// updatedLPMeasure stays null and nothing is processed. Only the first
			// logical-processor measure is checked.
			if (vmMeasure.getQuantity() != guest.getCPUNum()*100) {
				updatedLPMeasure = vmMeasure.clone();
				updatedLPMeasure.setAgentOid(agent.getOid());
				updatedLPMeasure.setLayerHash(vmLayer.getLayerHash());
				updatedLPMeasure.setQuantity(guest.getCPUNum()*100);
				updatedLPMeasure.setScanDate(startDate);
			}
			break;
		}
		
		// If no logical-processor measure exists yet, one is always created.
		if (!foundLP) {
			updatedLPMeasure = new MeasureBO();
			updatedLPMeasure.setAgentOid(agent.getOid());
			updatedLPMeasure.setLayerHash(vmLayer.getLayerHash());
			updatedLPMeasure.setMetricOid(MeasureBO.LOGICAL_PROCESSORS_ID);
			updatedLPMeasure.setQuantity(guest.getCPUNum()*100);
			updatedLPMeasure.setScanDate(startDate);
		}
		if (null != updatedLPMeasure) {
			MeasureBO.process(Arrays.asList(updatedLPMeasure), firstValidDate);	
		}
	}

}

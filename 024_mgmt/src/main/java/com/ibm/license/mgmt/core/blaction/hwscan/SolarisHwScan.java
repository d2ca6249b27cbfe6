package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.blaction.LparType;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Common for SPARC and X86 Solaris mechanism of uploading HW-scan data to layers.
 */
public abstract class SolarisHwScan extends AbstractHwScan {

	// =========================================================================
	// Class data
	// =========================================================================

	/** Copyright statement */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// =========================================================================
	// Class constants
	// =========================================================================

	/** Name of the global zone on Solaris */
	public static final String GLOBAL_ZONE = "global";

	// =========================================================================
	// Instance data
	// =========================================================================

	/** Is input data incomplete and there is no global zone detected? */
	private boolean isIncompleteWithoutGlobal = false;

	// =========================================================================
	// Abstract methods
	// =========================================================================

	/**
	 * Get measure that is to be set on the partition layer <b>only</b> if the node is local zone.
	 * <p>
	 * In particular, for SPARC Solaris it is the total cores measure and for X86 -
	 * the logical processors measure.
	 * 
	 * @param layerHash hash of the layer to write the measure
	 * @param quantity quantity of the measure
	 * 
	 * @return measure
	 */
	protected abstract MeasureBO getPartitionSolarisMeasure(String layerHash, long quantity);

	// =========================================================================
	// Overridden methods
	// =========================================================================

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#upload()
	 */
	@Override
	public int upload() throws SlmException {
		trace.entry("upload");
		int res = 0;
		try {
			// The flag must be set before getVmLayers() and the measure steps run, because they
			// read it to decide whether the run flag and the measures go to this scan's layers or
			// to the layer rebuilt in uploadIncomplete().
			if (isIncomplete() && !globalZoneExists()) {
				trace.jlog("upload", "Agent on local zone with incomplete VM hierarchy.");
				trace.jlog("upload", "Data from global zone were not uploaded yet.");
				isIncompleteWithoutGlobal = true;
			}

			// Any non-zero code from saving the node stops the upload before the agent, layers or
			// measures are written.
			res = saveNode();
			if (res != 0) {
				return res;
			}

			saveAgent();

			// The layers field has to be assigned before calculateLayerHashes() and
			// uploadVmLayers(), which work on it; getMeasures() later looks up hashes by layer
			// type from the same list.
			layers = getVmLayers();
			calculateLayerHashes();
			res = uploadVmLayers();
			if (res != 0) {
				return res;
			}

			measures = removeNullMeasures(getMeasures(layers));
			uploadMeasures();

			// This runs after the normal upload and replaces the node, layers and measures fields
			// with a single node-type layer; uploadSharedDisks() below sees those replaced values.
			if (isIncompleteWithoutGlobal) {
				uploadIncomplete();
			}

			res = uploadSharedDisks();
		}
		catch (ParseException e) {
			trace.jerror("upload", e);
			// Only parse failures become -999; an SlmException passes to the caller and still
			// skips the exit trace.
			res = -999;
		}

		trace.exit("upload");
		return res;
	}

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getVmLayers()
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {
		trace.entry("getVmLayers");
		List<VMBO> layers = new LinkedList<VMBO>();
		VMBO layer;

		/* adding node layer */
		layer = new VMBO();
		layer.setLayerName(node.getName());
		layer.setLayerHash(node.getHash());
		layer.setType((short) 0);
		layers.add(layer);

		Lpar lpar = hwResult.getLpar();
		if (lpar != null) {

			// A shared pool layer needs a non-empty pool id and a positive core capacity; a
			// processor capacity of 0 or below is accepted only outside the global zone.
			if (lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0
					&& lpar.getSharedPoolCapacityInCores() > 0 && (lpar.getSharedPoolCapacity() > 0 || !isGlobalZone())) {
				/*
				 * Add layer of type shared pool only if there are shared_pool_capacities > 0 (processors <= 0 are accepted only
				 * outside the global zone) */
				layer = new VMBO();
				layer.setLayerName(lpar.getSharedPoolId());
				layer.setType((short) 1);
				layers.add(layer);
			}

			// The same rule applies to the partition layer, using the partition id and capacities.
			if (lpar.getLparId() != null && lpar.getLparId().length() > 0 && lpar.getLparCapacityInCores() > 0
					&& (lpar.getLparCapacity() > 0 || !isGlobalZone())) {
				/*
				 * Add layer of type partition only if there are partition capacities > 0 (processors <= 0 are accepted only
				 * outside the global zone) */
				layer = new VMBO();
				layer.setLayerName(lpar.getLparId());
				layer.setType((short) 2);
				layers.add(layer);
			}
		}

		/* If incomplete without a global zone, the "run" flag is set on the layer created in uploadIncomplete(). */
		if (!isIncompleteWithoutGlobal) {
			// The run flag marks the deepest layer present: the partition if added, else the
			// shared pool, else the node.
			layers.get(layers.size() - 1).setRun(true);
		}

		trace.exit("getVmLayers");
		return layers;
	}

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getMeasures(java.util.List)
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
		trace.entry("getMeasures");
		List<MeasureBO> measures = new LinkedList<MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		List processors = hwResult.getPhysicalProcessors();

		if (lpar != null) {
			long nodeTotalProcessorCount = lpar.getNodeCapacity();
			long nodeTotalCoreCount = lpar.getNodeCapacityInCores();

			long partitionDedicatedProcessorCount = lpar.getLparCapacity();
			long partitionDedicatedCoreCount = lpar.getLparCapacityInCores();

			long sharedPoolTotalProcessorCount = lpar.getSharedPoolCapacity();
			long sharedPoolTotalCoreCount = lpar.getSharedPoolCapacityInCores();

			long partitionLogicalProcessorCount = getLogicalProcessors(processors);

			/* build layer hashes map */
			Map<Short, String> layerHashes = getLayerHashes(layers);
			// A null hash here means no layer of that type was added; the later blocks test for
			// null to skip that layer's measures.
			String sharedPoolHash = layerHashes.get((short) 1);
			String partitionHash = layerHashes.get((short) 2);

			/* set measures on node layer */
			if (!isIncomplete()) {
				/* adjust node capacities with the capacities from the capacity bean */
				if (!isGlobalZone() && sharedPoolHash != null && capacityBean != null) {
					// In a non-global zone that has a shared pool, the node totals come from the
					// capacity bean instead of the scan.
					nodeTotalProcessorCount = capacityBean.getNodeCapacityInPackages();
					nodeTotalCoreCount = capacityBean.getNodeCapacityInCores();
				}

				/* if result from parser does NOT have processors at the moment, but has cores */
				if (partitionDedicatedProcessorCount <= 0 && partitionDedicatedCoreCount > 0) {
					/* calculate */
					partitionDedicatedProcessorCount = partitionDedicatedCoreCount * nodeTotalProcessorCount / nodeTotalCoreCount;
				}

				/* if result from parser does NOT have processors at the moment, but has cores */
				if (sharedPoolTotalProcessorCount <= 0 && sharedPoolTotalCoreCount > 0) {
					/* calculate */
					sharedPoolTotalProcessorCount = sharedPoolTotalCoreCount * nodeTotalProcessorCount / nodeTotalCoreCount;
				}

				// A processor count derived above scales cores by the node's processor-to-core
				// ratio with integer division: 6 cores on a node with 4 processors and 16 cores
				// gives 6 * 4 / 16 = 1. Taking that branch with a node core count of 0 throws
				// ArithmeticException.
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeTotalProcessorCount));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeTotalCoreCount));
				// Unlimited cores always uses the raw scan value, never the capacity bean value.
				measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, node.getHash(), lpar.getNodeTotalCoreCount()));
				measures.add(getSystemModelMeasure());

				measures.addAll(getProcessorTypeMeasures(processors));
			}

			/* set measures on shared pool layer */
			if (sharedPoolHash != null) {
				// A shared pool records the same counts as total, dedicated and shared.
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessorCount));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, sharedPoolHash, sharedPoolTotalCoreCount));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessorCount));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, sharedPoolHash, sharedPoolTotalCoreCount));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, sharedPoolHash, sharedPoolTotalProcessorCount));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, sharedPoolHash, sharedPoolTotalCoreCount));
			}

			/* set measures on partition layer */
			if (partitionHash != null) {

					if (!isIncomplete()) {
						// When a partition exists, the node shows no dedicated capacity. It shows
						// all of its capacity as shared only when there is no shared pool.
						measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0));
						measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0));

						if (sharedPoolHash == null) {
							/* only this partition is at the machine - everything is shared */
							measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), nodeTotalProcessorCount));
							measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), nodeTotalCoreCount));
						}
						else {
							/* on machine there are other partition/ pools */
							measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0));
							measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0));
						}
					}
		
					measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, partitionHash, partitionDedicatedProcessorCount));
					if (isLocalZone()) {
						/* local zone */
						partitionLogicalProcessorCount = lpar.getLparOnlineProcessorCount();
						// The subclass chooses which metric carries the zone's core count.
						measures.add(getPartitionSolarisMeasure(partitionHash, partitionDedicatedCoreCount));
					}
					else {
						measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, partitionHash, partitionDedicatedCoreCount));
					}
		
					// Zones never get dedicated capacity; any other partition type gets its whole
					// capacity as dedicated.
					if (isGlobalZone() || isLocalZone()){
						/* global or local zone: no dedicated processor / cores */
						measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, partitionHash, 0));
						measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, partitionHash, 0));
					}
					else {
						/* neither global nor local zone: partition capacity is dedicated */
						measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, partitionHash, partitionDedicatedProcessorCount));
						measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, partitionHash, partitionDedicatedCoreCount));
					}
				
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, partitionHash, 0));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, partitionHash, 0));
			}

			// When isIncomplete() is true, no logical processor measure is written here; that
			// includes every incomplete-without-global run.
			if (partitionLogicalProcessorCount > 0 && !isIncomplete()) {
				/* put logical processors here cause in case of partition-less run insert it at node level, else - at partition level */
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layers.get(layers.size() - 1).getLayerHash(),
						partitionLogicalProcessorCount));
			}
		}

		trace.exit("getMeasures");
		return measures;
	}

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getLayerHashes(java.util.List)
	 */
	@Override
	protected Map<Short, String> getLayerHashes(List<VMBO> layers) {

		Map<Short, String> hashes = super.getLayerHashes(layers);
		// The type 0 entry is always the current node hash, whatever the superclass mapped it to.
		hashes.put((short) 0, node.getHash());
		return hashes;
	}

	// =========================================================================
	// Additional methods
	// =========================================================================

	/**
	 * @return <code>true</code> if the current zone is a global one, <code>false</code> otherwise
	 */
	protected boolean isGlobalZone() {
		Lpar lpar = hwResult.getLpar();
		if (lpar != null) {
			String zoneName = lpar.getLparId();
			// A zone is global only when the partition id is exactly "global" (case-sensitive).
			if (zoneName != null && zoneName.equals(GLOBAL_ZONE)) {
				/* this run is from global zone! */
				return true;
			}
		}

		return false;
	}

	/**
	 * @return <code>true</code> if the current zone is a local one, <code>false</code> otherwise
	 */
	protected boolean isLocalZone() {
		Lpar lpar = hwResult.getLpar();
		// A zone-type partition named "global" is never treated as local.
		if (!isGlobalZone() && lpar != null) {
			String lparType = lpar.getLparType();
			if (lparType != null && lparType.equals(LparType.ZONE.getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns <code>true</code> if the current hw-scan is incomplete. <br>
	 * <br>
	 * hw-scan is incomplete in case it is <b>local</b> zone, <b>bonded</b> to pool and <b>no</b> machine information is provided. <br>
	 * <br>
	 * The only information that can be calculated in such case - then total processors of current zone.
	 * 
	 * @return <code>true</code> if the current hw-scan is incomplete
	 */
	protected boolean isIncomplete() {
		Lpar lpar = hwResult.getLpar();
		// getLpar() cannot be null here, since isLocalZone() is true only for a non-null Lpar. The
		// scan is incomplete when the capacity bean is missing or reports no node cores or
		// packages.
		if (isLocalZone() && lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0
				&& (capacityBean == null || capacityBean.getNodeCapacityInCores() <= 0 || capacityBean.getNodeCapacityInPackages() <= 0)) {
			return true;
		}

		return false;
	}

	/**
	 * Construct new measure.
	 * 
	 * @param metricId id of the desired metric
	 * @param layerHash hash of the desired layer
	 * @param quantity desired quantity
	 * 
	 * @return created measure, <code>null</code> if quantity is -100
	 */
	protected MeasureBO getMeasure(short metricId, String layerHash, long quantity) {
		MeasureBO measure = null;
		// The long is truncated to int. The quantity -100 yields null, and callers drop those
		// nulls with removeNullMeasures().
		int q = (int) quantity;

		if (q != -100) {
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(q);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);
		}

		return measure;
	}

	/**
	 * Incomplete way to upload resource: only layer with run=true and corresponding hash will be saved into DB.
	 * 
	 * @return <code>0</code> if ok, error code otherwise
	 * @throws SlmException in case of fatal error
	 * @throws ParseException in case of fatal error
	 */
	private int uploadIncomplete() throws SlmException, ParseException {
		int res = 0;

		NodeBO currentNode = getNodeInfo();
		// The name embeds the last layer hash from the first upload, so each local zone maps to
		// its own node; the hash is then recomputed from the new node part.
		currentNode.setName("TLM_VM_" + node.getName() + "_" + layers.get(layers.size() - 1).getLayerHash());
		currentNode.setHash(SlmUtility.generateHash(currentNode.getNodePart()));
		
		NodeBO existsNode = NodeBO.findByHash(currentNode.getHash());
		if (existsNode != null) {
			// A node owned by another customer is taken over only when no agents are counted on
			// it; otherwise the upload stops with -503.
			if (existsNode.getCustomerOid() != agent.getCustomerOid()) {
				trace.jtrace("", "Node is already present with different customer id: " + existsNode.getCustomerOid());
				int count = AgentBO.countByNode(existsNode.getOid(), 2);
				if (count > 0) {
					trace.jdebug("nodeChecks", "There are " + count + " agent active on the node");
					trace.jlog("nodeChecks", "Node customer is not consistent with server one - nodeId="
							+ existsNode.getOid());
					return -503;
				}

				trace.jdebug("nodeChecks", "No agents are plugged on the node, so change node customer id");

			}
			// An existing record keeps its oid but takes every identifying field, including the
			// hash, from the freshly built node.
			existsNode.setCustomerOid(currentNode.getCustomerOid());
			existsNode.setPluginTime(currentNode.getPluginTime());
			existsNode.setPlatform(currentNode.getPlatform());

			existsNode.setName(currentNode.getName());
			existsNode.setHardwareModel(currentNode.getHardwareModel());
			existsNode.setHardwareManufacturer(currentNode.getHardwareManufacturer());
			existsNode.setHardwareType(currentNode.getHardwareType());
			existsNode.setHash(currentNode.getHash());

			currentNode = existsNode;
		}
		else {
			VMBO.updateVmHash(currentNode.getOid(), currentNode.getNodePart());
		}
		currentNode.save();
		// The node field is replaced so the layer and measures below, and the later shared disk
		// upload, use the rebuilt node.
		node = currentNode;

		/* update agent node id */
		agent.setNodeOid(currentNode.getOid());
		agent.save();

		VMBO rightLayer = new VMBO();
		rightLayer.setLayerName(currentNode.getName());
		rightLayer.setLayerHash(currentNode.getHash());
		rightLayer.setType((short) 0);
		rightLayer.setRun(true);
		layers = new ArrayList<VMBO>(1);
		layers.add(rightLayer);

		calculateLayerHashes();
		/* Upload VM topology */
		res = uploadVmLayers();
		if (res != 0) {
			return res;
		}

		measures = new LinkedList<MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		List processors = hwResult.getPhysicalProcessors();

		if (lpar != null) {
			long partitionDedicatedProcessorCount = lpar.getLparCapacity();
			long partitionDedicatedCoreCount = lpar.getLparCapacityInCores();

			long partitionLogicalProcessorCount = getLogicalProcessors(processors);
			
			if (partitionDedicatedProcessorCount <= 0) {
				// Only a processor count of zero or below is derived, by integer division: 16 cores gives
				// 2 and 7 cores gives 0. A zero result fails the test below, so no totals are
				// written.
				partitionDedicatedProcessorCount = partitionDedicatedCoreCount / 8;
			}

			if (partitionDedicatedProcessorCount > 0 && partitionDedicatedCoreCount > 0) {
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, layers.get(0).getLayerHash(), partitionDedicatedProcessorCount));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layers.get(0).getLayerHash(), partitionDedicatedCoreCount));
				measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, layers.get(0).getLayerHash(), lpar.getNodeTotalCoreCount()));
			}
			if (partitionLogicalProcessorCount > 0) {
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layers.get(0).getLayerHash(), partitionLogicalProcessorCount));
			}
		}

		measures = removeNullMeasures(measures);
		uploadMeasures();
		return res;
	}

	/**
	 * Check if there is already a global zone for the current local zone.
	 * 
	 * @return <code>true</code> if there is already a global zone, <code>false</code> otherwise
	 * @throws SlmException in case of fatal error
	 */
	private boolean globalZoneExists() throws SlmException {
		String hash;

		// For a manager-managed agent, this also replaces the node field with the node loaded by
		// the agent's node oid.
		if (agent.isManagedByManager()) {
			/* case of fromManager */
			node = new NodeBO();
			node.load(agent.getNodeOid());
			hash = node.getHash();
		}
		else {
			hash = getNodeInfo().getHash();
		}

		NodeBO globalZoneNode = NodeBO.findByHash(hash);
		boolean result = false;
		if (globalZoneNode != null) {
			List agents = AgentBO.findByNodeId(globalZoneNode.getOid());
			// A matching node counts as an existing global zone only if at least one agent is
			// found on it.
			if (agents != null && agents.size() > 0) {
				result = true;
			}

		}

		return result;
	}
}

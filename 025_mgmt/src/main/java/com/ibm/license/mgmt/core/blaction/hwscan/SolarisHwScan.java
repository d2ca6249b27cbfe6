package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.blaction.LparType;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for the hardware specific validations and the
 * upload of the hardware measures to the server like processor type, total
 * logical processors, total processors, dedicated processors, shared
 * processors.
 */
public abstract class SolarisHwScan extends AbstractHwScan {

	static final String COPYRIGHT =
	      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * An lpar id exactly equal to this string marks the global zone.
	 */
	public static final String GLOBAL_ZONE = "global";
	
	/*
	 * true if the hierarchy is incomplete and no agent exists yet on the
	 * global zone node
	 */
	private boolean isIncompleteWithoutGlobal = false;

	/**
	 * Uploads the node, the agent, the vm hierarchy, the measures and the
	 * shared disks for Solaris agents.
	 * @return return code
	 */
	@Override
	public int upload() throws SlmException {
		trace.entry("upload");
		int code = 0;
		try {
			// An incomplete hierarchy without data from the global zone
			// is uploaded on a separate node
			if (isIncomplete() && !globalZoneExists()) {
				trace.jlog("upload", "Agent on local zone with incomplete VM hierarchy." );
				trace.jlog("upload", "Data from global zone were not uploaded yet." );
				// Must be set before getVmLayers, which then marks no layer as run.
				// uploadIncomplete later builds a separate run node for this case.
				isIncompleteWithoutGlobal = true;
			} 
			// A non-zero code from saving the node stops the upload before the agent or the layers
			// are saved.
			code = saveNode();
			if (code != 0) {
				return code;
			}			

			saveAgent();

			// getMeasures reads the layer hashes, so they are calculated before measures are
			// built.
			layers = getVmLayers();

			calculateLayerHashes();

			code = uploadVmLayers();
			if (code != 0) {
				return code;
			}			
			measures = getMeasures(layers);
			
			// getMeasure returns null for values marked -100. The nulls are dropped here.
			measures = removeNullMeasures(measures);

			uploadMeasures();

			if (isIncompleteWithoutGlobal) {
				code = uploadIncomplete();
				if (code != 0) {
					return code;
				}
			}
			
			code = uploadSharedDisks();
			
		} catch (ParseException pe) {
			trace.jerror("upload", pe);
			// Parse failures return -999 and are also recorded as an agent event.
			code = -999;

			EventBO.saveAgentRelatedError(agent.getOid(), 
					EventBO.EVENT_MSG.AGT_HWSCAN_1,
					"Upload HW Scan service completed with return code: " + code,
					pe);
		}
		
		trace.exit("upload");
		return code;
	}
	
	/**
	 * Generates the virtual machine hierarchy.
	 * @return the list of layers
	 * @throws ParseException
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {
		trace.entry("getVmLayers");
		List<VMBO> layers = new LinkedList<VMBO>();
		// The first layer is always the physical server, it is the node
		VMBO nodeLayer = new VMBO();
		nodeLayer.setLayerName(node.getName());
		nodeLayer.setLayerHash(node.getHash());
		nodeLayer.setType((short) 0);
		layers.add(nodeLayer);

		Lpar lpar = hwResult.getLpar();
	
		if (lpar != null) {
			// On the global zone the pool also needs a positive package count. On other zones
			// cores alone are enough, because getMeasures can derive packages from cores.
			if (lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0 
					&& lpar.getSharedPoolCapacityInCores() > 0
					&& (lpar.getSharedPoolCapacity() > 0 ||
					    !isGlobalZone())) {
				// add the layer of the shared pool of processors if exist
				VMBO spLayer = new VMBO();
				spLayer.setLayerName(lpar.getSharedPoolId());
				spLayer.setType((short) 1);
				layers.add(spLayer);
			}
			if (lpar.getLparId() != null && lpar.getLparId().length() > 0 &&
					lpar.getLparCapacityInCores() > 0
					&& (lpar.getLparCapacity() > 0 ||
					    !isGlobalZone())) {
				// add the layer of the lpar if exist
				VMBO lparLayer = new VMBO();
				lparLayer.setLayerName(lpar.getLparId());
				lparLayer.setType((short) 2);
				layers.add(lparLayer);
			}
		}
		// set the last layer as "run"
		if (!isIncompleteWithoutGlobal) {
			// Left unset for an incomplete hierarchy without a global zone. In that case the
			// single layer built by uploadIncomplete is the run layer.
			layers.get(layers.size() - 1).setRun(true);
		}
		trace.exit("getVmLayers");
		return layers;
	}

	/**
	 * Collects the measures.
	 * @param layers the vm hierarchy
	 * @return the list of measures
	 * @throws ParseException
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
		trace.entry("getMeasures");
		List<MeasureBO> measures = new LinkedList<MeasureBO>();
		Lpar lpar = hwResult.getLpar();
		List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();

		if (lpar != null) {

			long nodeCapacity = lpar.getNodeCapacity();
			long nodeCapacityInCores = lpar.getNodeCapacityInCores();

			long zoneCapacity = lpar.getLparCapacity();
			long zoneCapacityInCores = lpar.getLparCapacityInCores();
			long zonePsetCapacity = lpar.getSharedPoolCapacity();
			long zonePsetCapacityInCores = lpar.getSharedPoolCapacityInCores();

			long logicalCpu = getLogicalProcessors(physicalProcessors);
			
			// Maps layer type to hash. Types with no layer map to null, which switches off their
			// measure blocks below.
			Map<Short, String> layerHashes = this.getLayerHashes(layers);

			String spHash = layerHashes.get((short) 1);
			String lparHash = layerHashes.get((short) 2);
			
			// An incomplete hierarchy has no node capacity. In that case node measures, processor
			// types and the derived zone and pset capacities are all skipped.
			if (!isIncomplete()) {
				if (!isGlobalZone() && spHash != null && capacityBean != null) {
					/* 
					 * Agent running on a non global zone and in a PSET: take
					 * the capacity of the hardware node from the capacity bean
					 */
					nodeCapacity = capacityBean.getNodeCapacityInPackages();
					nodeCapacityInCores = capacityBean.getNodeCapacityInCores();
				}
				// Derived with long division, so the result truncates. For example, 8 zone cores
				// on a 4-package, 32-core node give 8*4/32 = 1, while 4 cores on 2 packages and 16
				// cores give 0.
				if (zoneCapacity <= 0 && zoneCapacityInCores > 0) {
					// if the zone capacity is not available infer it from
					// zone units based on the physical node
					zoneCapacity = zoneCapacityInCores * nodeCapacity / nodeCapacityInCores;
			}
				// Same derivation as for the zone, applied to the processor set.
				if (zonePsetCapacity <= 0 && zonePsetCapacityInCores > 0) {
					// if the pset capacity is not available get it from
					// pset units based on the physical node
					zonePsetCapacity = zonePsetCapacityInCores * nodeCapacity / nodeCapacityInCores;
				}
			
				// add the measures for the physical processor node	
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
										node.getHash(), 
										nodeCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
										node.getHash(),
										nodeCapacityInCores));
				measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID,
										node.getHash(),
										lpar.getNodeTotalCoreCount()));
				measures.add(getSystemModelMeasure());
				measures.addAll(getProcessorTypeMeasures(physicalProcessors));
			}
			
			if (spHash != null) {
				// add measures for the shared processor

				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
										spHash,
										zonePsetCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
										spHash,
										zonePsetCapacityInCores));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
										spHash,
										zonePsetCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
										spHash,
										zonePsetCapacityInCores));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										spHash,
										zonePsetCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
										spHash,
										zonePsetCapacityInCores));

			}
			if (lparHash != null) {
				// add measures for the lpar/zone
				
				if (!isIncomplete()) {
					// node measures are only sent for a complete hierarchy
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
											node.getHash(),
											0));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, 
											node.getHash(),
											0));
					// Without a processor set, the whole node capacity is reported as shared on
					// the node. With a processor set, the node's shared value is 0.
					if (spHash == null) {
						measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										        node.getHash(),
										        nodeCapacity));
						measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
										        node.getHash(),
										        nodeCapacityInCores));
					} else {
						measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
						        node.getHash(),
						        0));
                        measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
                                node.getHash(),
                                0));
					}
				}
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
										lparHash,
										zoneCapacity));
				// The online count set here replaces logicalCpu for the logical processor measure
				// below. The cores measure for a local zone comes from the platform subclass.
				if (isLocalZone()) {
					// on a local zone the logical processors are the online
					// processors of the zone
					logicalCpu = lpar.getLparOnlineProcessorCount();
					// the cores measure of the local zone is platform specific
					measures.add(getPartitionSolarisMeasure(lparHash,
															zoneCapacityInCores));
				} else {
					measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
											lparHash,
											zoneCapacityInCores));					
				}
				// use 0 if global or local zone
				// use the zone capacity otherwise
				if (isGlobalZone() || isLocalZone()) {
					// dedicated processors in term of cpus or cores
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
											lparHash,
											0));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
											lparHash,
											0));
				} else {
					// Zones that are neither global nor local report their capacity as dedicated.
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
											lparHash,
											zoneCapacity));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
											lparHash,
											zoneCapacityInCores
											));					
				}

				// shared processors in term of cpus or cores
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										lparHash,
										0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
										lparHash,
										0));

			}
			// An incomplete hierarchy gets its logical processors in uploadIncomplete, on the
			// separate node.
			if (logicalCpu > 0 && !isIncomplete()) {
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID,
										layers.get(layers.size() - 1).getLayerHash(),
										logicalCpu));
			}
		}
		trace.exit("getMeasures");
		return measures;
	}

	/**
	 * @return the map of layer type to layer hash
	 */
	@Override
	protected Map<Short, String> getLayerHashes(List<VMBO> layers) {
		// Type 0 always maps to the current node hash, whatever the layer list holds.
		Map<Short, String> hashes =  super.getLayerHashes(layers);
		hashes.put((short) 0, node.getHash());
		return hashes;
	}

	/**
	 * @return true if it is on global zone, false otherwise
	 */
	protected boolean isGlobalZone() {
		boolean flag = false;
		Lpar lpar = hwResult.getLpar();
		
		if (lpar != null) {
			String lparId = lpar.getLparId();
			if (lparId != null && lparId.equals(GLOBAL_ZONE)) {
				flag = true;
			}
		}
		
		return flag;
	}
	/**
	 * @return true if it is on local zone, false otherwise
	 */
	protected boolean isLocalZone() {
		boolean flag = false;
		Lpar lpar = hwResult.getLpar();
		
		// A global zone is never reported as local, even when its type is zone.
		if (!isGlobalZone() && lpar != null) {
			String lparType = lpar.getLparType();
			if (lparType != null && lparType.equals(LparType.ZONE.getName())) {
				flag = true;
			}
		}
		
		return flag;
	}

	/**
	 * @return true if it is a local zone part of a shared pool and the node
	 * capacity is not available, false otherwise
	 */
	protected boolean isIncomplete() {
		boolean flag = false;
		Lpar lpar = hwResult.getLpar();
		if (isLocalZone()) {
			// lpar is non-null here because isLocalZone is true only for a non-null lpar.
			if (lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0) {
				if (capacityBean == null ||
				capacityBean.getNodeCapacityInCores() <=0 ||
				capacityBean.getNodeCapacityInPackages() <=0) {
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * Creates a measure from the metricId, layerhash and capacity.
	 * @param metricId
	 * @param layerHash
	 * @param capacity
	 * @return the MeasureBO
	 */
	protected MeasureBO getMeasure(short metricId, String layerHash, long capacity) {
		MeasureBO measure = null;
		int intCapacity = (int) capacity; 
		// -100 marks a value that is not available
		if (intCapacity != -100) {
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(intCapacity);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);
		}
		return measure;
	}
	/**
	 * @param layerHash
	 * @param capacity. Capacity is defined in cores
	 * @return measure
	 */
	protected abstract MeasureBO getPartitionSolarisMeasure(String layerHash,
			long capacity);
	
	/**
	 * Uploads the incomplete hierarchy on a separate node.
	 * @return return code
	 * @throws SlmException
	 */
	private int uploadIncomplete() throws SlmException, ParseException {
		
		int code = 0 ;
		
		NodeBO nodeInfo = this.getNodeInfo();
		// Reads the last layer of the full hierarchy, so this must run before layers is replaced
		// below. Each incomplete zone gets its own node, and the hash is recomputed from the
		// renamed node part.
		nodeInfo.setName("TLM_VM_" +
		                 node.getName() + "_" + layers.get(layers.size() - 1).getLayerHash());
		nodeInfo.setHash(SlmUtility.generateHash(nodeInfo.getNodePart()));
		NodeBO dbNode = NodeBO.findByHash(nodeInfo.getHash());

		// add the node
		if (dbNode != null) {
			// If the node belongs to another customer and still has agents, the method returns
			// -503. Otherwise the existing node is taken over with the new data.
			if (dbNode.getCustomerOid() != agent.getCustomerOid()) {
				trace.jtrace("", "Node is already present with different customer id: "
						+ dbNode.getCustomerOid());

				int numAgents = AgentBO.countByNode(dbNode.getOid(),
						2);
				if (numAgents > 0) {
					trace.jdebug("nodeChecks",
							"There are " + numAgents + " agent active on the node");

					trace.jlog("nodeChecks",
					  "Node customer is not consistent with server one - nodeId=" + dbNode.getOid());
					return -503;

				} else {
					trace.jdebug("nodeChecks",
							"No agents are plugged on the node, so change node customer id");
				}
			}
			dbNode.setCustomerOid(nodeInfo.getCustomerOid());
			dbNode.setPluginTime(nodeInfo.getPluginTime());
			dbNode.setPlatform(nodeInfo.getPlatform());
			dbNode.setName(nodeInfo.getName());
			dbNode.setHardwareModel(nodeInfo.getHardwareModel());
			dbNode.setHardwareManufacturer(nodeInfo.getHardwareManufacturer());
			dbNode.setHardwareType(nodeInfo.getHardwareType());
			dbNode.setHash(nodeInfo.getHash());
		} else {
			// it is a new node
			dbNode = nodeInfo;
			VMBO.updateVmHash(dbNode.getOid(), dbNode.getNodePart());
		}
		dbNode.save();
		// From here on, this object's node and the agent point to the separate node.
		this.node = dbNode;
		// set the agent to the node
		agent.setNodeOid(node.getOid());
		agent.save();
		
		VMBO nodeLayer = new VMBO();
		nodeLayer.setLayerName(dbNode.getName());
		nodeLayer.setLayerHash(dbNode.getHash());
		nodeLayer.setType((short) 0);
		nodeLayer.setRun(true);
		// The hierarchy is replaced by one node layer marked run.
		layers = new ArrayList <VMBO>(1);
		layers.add(nodeLayer);
		
		calculateLayerHashes();
		
		code = uploadVmLayers();
		
		if (code != 0) {
			return code;
		}
		// Now create the measures for this layer
		
		measures = new LinkedList <MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();

		if (lpar != null) {

			// The zone's own capacity is reported as the capacity of the separate node.
			long nodeCapacity = lpar.getLparCapacity();
			long nodeCapacityInCores = lpar.getLparCapacityInCores();

			long logicalCpu = getLogicalProcessors(physicalProcessors);
			
			// derive the processors from the cores when not available
			if (nodeCapacity <= 0) {
				// Long division truncates, so fewer than 8 cores give 0 and the capacity measures
				// below are skipped.
				nodeCapacity = nodeCapacityInCores / 8;
			}
			// add the measures for the physical processor node	
			if (nodeCapacity > 0 && nodeCapacityInCores  > 0 ) {
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, layers.get(0).getLayerHash(), nodeCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layers.get(0).getLayerHash(), nodeCapacityInCores));
				measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, layers.get(0).getLayerHash(), lpar.getNodeTotalCoreCount()));
			}
			if (logicalCpu > 0) {
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layers.get(0).getLayerHash(), logicalCpu));
			}
		}
		
		measures = removeNullMeasures(measures);

		uploadMeasures();
		return code;
	}

	/**
	 * @return true if the corresponding node has agents
	 */
	private boolean globalZoneExists() throws SlmException {
		// Has a side effect: when the agent is managed by a manager, the node field is replaced by
		// the agent's stored node. Returns true when any agent is attached to the node found by
		// hash.
		String nodeHash = null;
		if (agent.isManagedByManager()) {
			// load the node the agent is attached to
			node = new NodeBO();
			node.load(agent.getNodeOid());
			nodeHash = node.getHash();
		} else {
			// read the node info from the scan data
			NodeBO nodeInfo = this.getNodeInfo();
			nodeHash = nodeInfo.getHash();
		}
		NodeBO dbNode = NodeBO.findByHash(nodeHash);
		boolean globalExists = false;
		if (dbNode != null) {
			List<AgentBO> agents = AgentBO.findByNodeId(dbNode.getOid());
			if (agents !=null && agents.size() >0) {
				globalExists = true;
			}
		}
		return globalExists;
	}
}

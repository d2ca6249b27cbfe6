package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * Windows; both X86 and X64
 */
public class WindowsHwScan extends AbstractHwScan {

	// =========================================================================
	// Class data
	// =========================================================================

	/** Copyright statement */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// =========================================================================
	// Overridden methods
	// =========================================================================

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

		// Unlike Solaris, a partition capacity of 0 still creates the layer; only negative
		// capacities are skipped.
		if (lpar != null && lpar.getLparId() != null && lpar.getLparId().length() > 0 && lpar.getLparCapacity() > -1) {
			/*
			 * Add layer of type partition only if partition id and capacity are known */
			layer = new VMBO();
			layer.setLayerName(lpar.getLparId());
			layer.setType((short) 2);
			layers.add(layer);
		}
		// The run flag marks the partition layer when present, otherwise the node layer.
		layers.get(layers.size() - 1).setRun(true);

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

		VirtualMachineGuest virtMachineGuestData = hwResult.getVirtualMachineGuest();
		boolean hasHypervisor = false;
		if (virtMachineGuestData != null && virtMachineGuestData.getHypervisorType() != null && virtMachineGuestData.getHypervisorType().length() > 0) {
			hasHypervisor = true;
		}

		if (lpar != null) {
			long partitionLogicalProcessorCount = getLogicalProcessors(processors);

			/* set measures on node layer */
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), lpar.getNodeCapacity(), hasHypervisor));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), lpar.getNodeCapacityInCores(), hasHypervisor));
			measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, node.getHash(), lpar.getNodeTotalCoreCount(), false));

			measures.add(getSystemModelMeasure());
			measures.addAll(getProcessorTypeMeasures(processors));

			// A second layer can only be the partition added in getVmLayers().
			if (layers.size() > 1) {
				/* a partition layer exists */
				String partitionHash = layers.get(1).getLayerHash();

				/* dedicated processor / cores */
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0, false));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0, false));

				/* shared processor / cores */
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), lpar.getNodeCapacity(), false));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), lpar.getNodeCapacityInCores(), false));

				/* partition total processor / cores */
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, partitionHash, lpar.getLparCapacity(), false));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, partitionHash, lpar.getLparCapacityInCores(), false));

				/* partition dedicated processor / cores */
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, partitionHash, 0, false));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, partitionHash, 0, false));

				/* shared processor / cores */
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, partitionHash, 0, false));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, partitionHash, 0, false));
				
				if (hasHypervisor) {
					// On a hypervisor guest, the online processor count replaces the count derived
					// from the processor list.
					partitionLogicalProcessorCount = lpar.getLparOnlineProcessorCount();
				}
			}

			if (partitionLogicalProcessorCount > 0) {
				/* put logical processors here cause in case of partition-less run insert it at node level, else - at partition level */
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layers.get(layers.size() - 1).getLayerHash(),
						partitionLogicalProcessorCount, false));
			}
		}

		trace.exit("getMeasures");
		return measures;
	}

	/**
	 * Construct new measure.
	 * 
	 * @param metricId id of the desired metric
	 * @param layerHash hash of the desired layer
	 * @param quantity desired quantity
	 * @param hypervisorAdjust if <code>true</code>, a quantity of -100 is replaced by 100
	 * 
	 * @return created measure, <code>null</code> if the resulting quantity is -100
	 */
	private MeasureBO getMeasure(short metricId, String layerHash, long quantity, boolean hypervisorAdjust) {
		MeasureBO measure = null;
		int q = (int) quantity;

		// The replacement happens before the -100 check, so an adjusted quantity always yields a
		// measure.
		if (q == -100 && hypervisorAdjust) {
			q = 100;
		}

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
}

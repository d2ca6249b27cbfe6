package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is responsible for the hardware specific validations and the
 * upload of the hardware measures to the server like processor type, total
 * logical processors, total processors, dedicated processors, shared
 * processors.
 */
public class PLinuxHwScan extends AbstractHwScan {

	static final String COPYRIGHT =
	      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Family names that getMeasures compares and assigns on POWER5+ QCM systems.
	 */
	public static final String POWER5QCM_PROPER_FAMILY = "POWER5+ QCM";
	public static final String POWER5QCM_CIT_REPORTED_FAMILY = "POWER5+";
	public static final int POWER5QCM_TYPE = 4;
	
	/**
	 * Builds the node layer (type 0), then an optional shared pool layer (type 1) and an optional
	 * lpar layer (type 2). A layer is added only when its id is non-empty and its capacity in
	 * cores is positive. The node layer is always present, so the list is never empty when the
	 * last layer is marked run.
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
			if (lpar.getSharedPoolId() != null && lpar.getSharedPoolId().length() > 0 
					&& lpar.getSharedPoolCapacityInCores() > 0) {
				// add the layer of the shared pool of processors if exist
				VMBO spLayer = new VMBO();
				spLayer.setLayerName(lpar.getSharedPoolId());
				spLayer.setType((short) 1);
				layers.add(spLayer);
			}
			if (lpar.getLparId() != null && lpar.getLparId().length() > 0 &&
					lpar.getLparCapacityInCores() > 0) {
				// add the layer of the lpar if exist
				VMBO lparLayer = new VMBO();
				lparLayer.setLayerName(lpar.getLparId());
				lparLayer.setType((short) 2);
				layers.add(lparLayer);
			}
		}
		// set the last layer as "run"
		layers.get(layers.size() - 1).setRun(true);
		trace.exit("getVmLayers");
		return layers;
	}

	/**
	 * Emits measures only when an Lpar was parsed; with no Lpar the list is empty. The node gets
	 * total, core and unlimited core measures, and each virtual layer gets its own set.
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

			long lparCapacity = lpar.getLparCapacity();
			long lparCapacityInCores = lpar.getLparCapacityInCores();
			long spCapacity = lpar.getSharedPoolCapacity();
			long spCapacityInCores = lpar.getSharedPoolCapacityInCores();

			long logicalCpu = getLogicalProcessors(physicalProcessors);
			
			String spHash = null;
			String lparHash = null;
			
			// Reads the positions that getVmLayers creates. With three layers, index 1 is the
			// shared pool and index 2 the lpar. With two layers, the second is the lpar when the
			// lpar data passes the checks of getVmLayers, else the shared pool.
			if (layers.size() == 2) {
				if (lpar.getLparId() != null && lpar.getLparId().length() > 0 &&
						lparCapacityInCores > 0) {
					lparHash = layers.get(1).getLayerHash();
				} else {
					spHash = layers.get(1).getLayerHash();
				}
			} else if (layers.size() == 3) {
				spHash = layers.get(1).getLayerHash();
				lparHash = layers.get(2).getLayerHash();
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

			// power5qcm: processors reported as POWER5+ get the
			//						QCM family and 4 cores per package
			if (capacityBean != null && capacityBean.isRunningOnPower5QCM()) {
				// Runs before getProcessorTypeMeasures so that the rewritten family and core count
				// reach the processor type measures. It changes the PhysicalProcessor objects held
				// by hwResult.
				for (PhysicalProcessor cpu : physicalProcessors) {
					if (cpu.getFamily().equals(POWER5QCM_CIT_REPORTED_FAMILY)) {
						cpu.setFamily(POWER5QCM_PROPER_FAMILY);
						cpu.setCorePerPackageCount("4");
					}
				}
			}
			
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));
						
			// The shared pool reports its whole capacity as total, dedicated and shared alike.
			if (spHash != null) {
				// add measures for the shared processor
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
										spHash,
										spCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
										spHash,
										spCapacityInCores));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
										spHash,
										spCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
										spHash,
										spCapacityInCores));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										spHash,
										spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
										spHash,
										spCapacityInCores));
			}
			// With an lpar, the node's dedicated and shared values are 0. The lpar counts its
			// capacity as dedicated only when it is not in a shared pool.
			if (lparHash != null) {

				// add measures for the lpar
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
										node.getHash(),
										0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, 
										node.getHash(),
										0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										node.getHash(),
										0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, 
										node.getHash(),
										0));
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
										lparHash,
										lparCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID,
										lparHash,
										lparCapacityInCores));
				if (spHash != null) {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
											lparHash,
											0));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
											lparHash,
											0));
				} else {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
											lparHash,
											lparCapacity));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
											lparHash,
											lparCapacityInCores));
					
				}
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
										lparHash,
										0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
										lparHash,
										0));
			}
			// Logical processors are attached to the last layer, which is the one marked run.
			if (logicalCpu > 0) {
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID,
										layers.get(layers.size() - 1).getLayerHash(),
										logicalCpu));
			}
		}
		trace.exit("getMeasures");
		return measures;
	}

	/**
	 * Returns null for the -100 marker, so callers must remove null entries before upload. The
	 * cast to int happens before the marker check.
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
}

package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;
import com.ibm.license.mgmt.encryption.SlmUtility;

import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class which provides methods to store AIX HW scan results into DB.
 */
public class AixHwScan extends AbstractHwScan {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Method creates node BO
	 * 
	 * @return node BO
	 */
	@Override
	protected NodeBO getNodeInfo() {
		// The serial number is not defaulted, so the node name can be null or empty; only model,
		// manufacturer and type fall back to "-".
		NodeBO nodeBO = new NodeBO();

		ComponentID componentID = hwResult.getComponentID();
		String model = componentID.getProduct();
		String manufacturer = componentID.getManufacturer();
		String type = componentID.getType();
		String serialNumber = componentID.getSerialNumber();

		// Null or empty hardware fields become "-", so these three node attributes are never
		// stored blank.
		if (model == null || model.length() == 0) {
			model = "-"; //$NON-NLS-1$
		}
		if (manufacturer == null || manufacturer.length() == 0) {
			manufacturer = "-"; //$NON-NLS-1$
		}
		if (type == null || type.length() == 0) {
			type = "-"; //$NON-NLS-1$
		}

		nodeBO.setHardwareModel(model);
		nodeBO.setHardwareManufacturer(manufacturer);
		nodeBO.setHardwareType(type);
		nodeBO.setName(serialNumber);
		// Runs only after model, manufacturer, type and name are assigned, so getNodePart reads
		// the values set above, including any "-" defaults.
		nodeBO.setHash(SlmUtility.generateHash(nodeBO.getNodePart()));
		nodeBO.setPlatform(hwResult.getOperatingSystem().getOsArch());
		nodeBO.setPluginTime(agent.getPluginTime());
		nodeBO.setCreationTime(agent.getCreationTime());
		nodeBO.setCustomerOid(agent.getCustomerOid());

		return nodeBO;
	}

	/**
	 * Method creates VM BO's hierarchy
	 * 
	 * @return list of VM BO's
	 * @throws ParseException
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {
		// Layers are built from the top down: node (0), then optional shared physical pool (1,
		// always named "0") and shared pool (4), then LPAR (2). Resource set (6) and VM (3) are
		// added only below an LPAR. Only the last layer added is marked as run.
		final String heading = "getVmLayers"; //$NON-NLS-1$
		trace.entry(heading);

		List<VMBO> resultList = new LinkedList<VMBO>();

		VMBO nodeBO = new VMBO();
		nodeBO.setLayerName(node.getName());
		nodeBO.setLayerHash(node.getHash());
		nodeBO.setType((short) 0);
		resultList.add(nodeBO);

		Lpar lpar = hwResult.getLpar();
		if (lpar != null) {
			// A pool counts only with a non-empty id and a positive core capacity. A pool of zero
			// cores adds neither layer 1 nor layer 4.
			boolean isSharedPool = lpar.getSharedPoolId() != null
					&& lpar.getSharedPoolId().length() > 0
					&& lpar.getSharedPoolCapacityInCores() > 0;
			
			if (isSharedPool) {
				VMBO sharedPhysicalPoolBO = new VMBO();
				sharedPhysicalPoolBO.setLayerName("0"); //$NON-NLS-1$
				sharedPhysicalPoolBO.setType((short) 1);
				resultList.add(sharedPhysicalPoolBO);
				
				VMBO sharedPoolBO = new VMBO();
				sharedPoolBO.setLayerName(lpar.getSharedPoolId());
				sharedPoolBO.setType((short) 4);
				resultList.add(sharedPoolBO);
			}
			
			boolean isLpar = lpar.getLparId() != null
					&& lpar.getLparId().length() > 0
					&& lpar.getLparCapacityInCores() > 0;
			
			if (isLpar) {
				VMBO lparBO = new VMBO();
				lparBO.setLayerName(lpar.getLparId());
				lparBO.setType((short) 2);
				resultList.add(lparBO);

				// The guest's layers exist only under an LPAR layer. Without a qualifying LPAR the
				// guest data is ignored.
				VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
				if (vmg != null) {
					VMBO resourceSetBO = new VMBO();
					resourceSetBO.setType((short) 6);
					if (vmg.getRsetID() != null && vmg.getRsetID().length() > 0) {
						resourceSetBO.setLayerName(vmg.getRsetID());
					} else {
						// A missing rset id is stored as "0". getMeasures treats that name as "no
						// own resource set" and takes the LPAR or node capacity instead.
						resourceSetBO.setLayerName("0");
					}
					resultList.add(resourceSetBO);

					// The VM layer needs a UUID and a positive core capacity. A resource set layer
					// may be added without it.
					if ((vmg.getUUID() != null) && (vmg.getUUID().length() > 0)
							&& (vmg.getCapacityInCores() > 0)) {
						VMBO vmBO = new VMBO();
						vmBO.setLayerName(vmg.getUUID());
						vmBO.setType((short) 3);
						resultList.add(vmBO);
					}
				}
			}
		}
		// The node layer is always present, so the list is never empty and this index is never
		// negative.
		resultList.get(resultList.size() - 1).setRun(true);
		
		trace.exit(heading);
		return resultList;
	}

	/**
	 * Method creates a list of measures
	 * 
	 * @param layers
	 *            hierarchy of VM layers
	 * @return list of measures
	 * @throws ParseException 
	 */
	@Override
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException {
		final String heading = "getMeasures"; //$NON-NLS-1$
		trace.entry(heading);

		List<MeasureBO> measures = new LinkedList<MeasureBO>();

		Lpar lpar = hwResult.getLpar();
		VirtualMachineGuest vmg = hwResult.getVirtualMachineGuest();
		// With no LPAR data every measure is skipped and the returned list is empty. Entries may
		// be null wherever getMeasure dropped a -100 quantity.
		List cpus = hwResult.getPhysicalProcessors();
		if (lpar != null) {
			long nodeCapacity = lpar.getNodeCapacity();
			long nodeCapacityInCores = lpar.getNodeCapacityInCores();
			long logicalProcCount = getLogicalProcessors(cpus);
			Map<Short, String> layerHashes = getLayerHashes(layers);
			
			// if Capacity Calculator found node capacity - use it
			if (capacityBean != null) {
				// Overrides the LPAR-reported node capacity. The override also feeds the
				// proportional resource set and VM totals further down.
				nodeCapacity = capacityBean.getNodeCapacityInPackages();
				nodeCapacityInCores = capacityBean.getNodeCapacityInCores();
			}
			
			// node layer with total values
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
					layerHashes.get((short) 0), nodeCapacity));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes
					.get((short) 0), nodeCapacityInCores));
			measures.add(getMeasure(MeasureBO.UNLIMITED_CORES_ID, layerHashes
					.get((short) 0), lpar.getNodeTotalCoreCount()));

			measures.add(getSystemModelMeasure());
			measures.addAll(getProcessorTypeMeasures(cpus));

			// Layer 3 is only created beneath layer 2, so in practice this branch runs whenever
			// there is an LPAR layer.
			if (layerHashes.get((short) 2) != null || layerHashes.get((short) 3) != null) {
				// LPAR or VM
				// node with dedicated values = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						layerHashes.get((short) 0), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes
						.get((short) 0), 0));
				if (layerHashes.get((short) 2) != null) {
					// LPAR => shared values of node are equal to 0
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							layerHashes.get((short) 0), 0));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
							layerHashes.get((short) 0), 0));
				} else {
					// shared values of node are equal to total values of node
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							layerHashes.get((short) 0), nodeCapacity));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes
							.get((short) 0), nodeCapacityInCores));
				}
			}

			if (layerHashes.get((short) 1) != null) {
				// Shared Physical Pool
				// total values = capacity of the Shared Physical Pool
				long sharedPoolPhysicalCapacity = lpar.getPhysicalSharedPoolCapacity();
				long sharedPoolPhysicalCapacityInCores = lpar.getPhysicalSharedPoolCapacityInCores();
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
						layerHashes.get((short) 1),
						sharedPoolPhysicalCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes
						.get((short) 1),
						sharedPoolPhysicalCapacityInCores));
				// dedicated value = total value of the Shared Physical Pool
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						layerHashes.get((short) 1),
						sharedPoolPhysicalCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes
						.get((short) 1),
						sharedPoolPhysicalCapacityInCores));
				// shared value = total value of the Shared Physical Pool
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
						layerHashes.get((short) 1),
						sharedPoolPhysicalCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes
						.get((short) 1),
						sharedPoolPhysicalCapacityInCores));
			}

			if (layerHashes.get((short) 4) != null) {
				// Shared Pool
				// total values of Shared Pool
				long sharePoolCapacity = lpar.getSharedPoolCapacity();
				long sharePoolCapacityInCores = lpar.getSharedPoolCapacityInCores();
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
						layerHashes.get((short) 4),
						sharePoolCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes
						.get((short) 4),
						sharePoolCapacityInCores));
				// dedicated values = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						layerHashes.get((short) 4), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes
						.get((short) 4), 0));
				// shared values = total values of Shared Pool
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
						layerHashes.get((short) 4), sharePoolCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes
						.get((short) 4),
						sharePoolCapacityInCores));
			}

			if (layerHashes.get((short) 2) != null) {
				// LPAR
				// total values
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
						layerHashes.get((short) 2), lpar.getLparCapacity()));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes.get((short) 2),
						lpar.getLparCapacityInCores()));
				// Dedicated values are equal 0 if LPAR is a part of 
				// some Shared Physical Pool
				if (layerHashes.get((short) 1) != null) {
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
							layerHashes.get((short) 2), 0));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes.get((short) 2), 0));
				} else {
					// otherwise dedicated values are equal to LPAR capacity
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
							layerHashes.get((short) 2),
							lpar.getLparCapacity()));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes.get((short) 2),
							lpar.getLparCapacityInCores()));
				}
				// shared values are equal total values if there are virtual
				// machines or a virtual machine guest
				if (hwResult.getVirtualMachines().size() > 0
						|| null != hwResult.getVirtualMachineGuest()) {
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							layerHashes.get((short) 2),
							lpar.getLparCapacity()));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes.get((short) 2),
							lpar.getLparCapacityInCores()));
				} else {
					// otherwise shared values are equal 0
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							layerHashes.get((short) 2), 0));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes.get((short) 2), 0));
				}
			}

			if (layerHashes.get((short) 6) != null) {
				// resourceSet
				long total = -100;
				long totalInCores = -100;
				if ((getLayerName(layers, (short) 6)).equals("0")) {
					if (layerHashes.get((short) 2) != null) {
						// total values = capacity of LPAR
						total = lpar.getLparCapacity();
						totalInCores = lpar.getLparCapacityInCores();
					} else {
						// total values = capacity of node
						total = nodeCapacity;
						totalInCores = nodeCapacityInCores;
					}
				} else {
					// vmg is non-null here, because layer 6 is only built when a guest exists.
					long rsetCpuCount = vmg.getRsetCpuCount();
					// Negative rset CPU counts are clamped to 0.
					totalInCores = rsetCpuCount > 0 ? rsetCpuCount : 0L;
					if (nodeCapacity > 0 && nodeCapacityInCores > 0) {
						// Converts cores to processors in the node's ratio, with integer division.
						// Example: 6 cores, 4 packages, 16 cores gives 24/16 = 1, not 1.5. If
						// either node value is not positive, the total stays -100 and is dropped.
						total = totalInCores * nodeCapacity / nodeCapacityInCores;
					}
				}
				// total values
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, layerHashes
						.get((short) 6), total));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes.get((short) 6),
						totalInCores));
				// dedicated values = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						layerHashes.get((short) 6), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes
						.get((short) 6), 0));
				// shared values = total values 
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, layerHashes
						.get((short) 6), total));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes
						.get((short) 6), totalInCores));
			}

			if (layerHashes.get((short) 3) != null) {
				// VM
				long VMGcapacityInCores = vmg.getCapacityInCores();
				long VMGcapacity = -100;				
				if (nodeCapacity > 0 && nodeCapacityInCores > 0) {
					// Same core-to-package ratio as for the resource set. Example: 8 cores, 2
					// packages, 16 cores gives 1.
					VMGcapacity = VMGcapacityInCores * nodeCapacity 
										/ nodeCapacityInCores;
				}
				// total values
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, layerHashes.get((short) 3),
						VMGcapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, layerHashes.get((short) 3),
						VMGcapacityInCores));
				// dedicated values = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						layerHashes.get((short) 3), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, layerHashes.get((short) 3), 0));
				// shared values = 0 
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, layerHashes.get((short) 3),
						0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, layerHashes.get((short) 3), 0));
				}

			// The last layer is the one flagged as run in getVmLayers.
			if (logicalProcCount > 0) {
				// Logical processors are stored on the last layer
				measures.add(getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layers
					.get(layers.size() - 1).getLayerHash(),	logicalProcCount));
			}
		}

		trace.exit(heading);
		return measures;
	}

	/**
	 * Method creates the measure, or returns null if quantity is -100
	 * 
	 * @param metricOid
	 * @param layerHash
	 * @param quantity 
	 * @return new measureBO or null
	 */
	protected MeasureBO getMeasure(short metricOid, String layerHash, long quantity) {
		MeasureBO measureBO = null;
		// The narrowing cast happens before the -100 check. A long such as 4294967196 also becomes
		// -100 and is dropped.
		int intQuantity = (int)quantity;
		if (intQuantity != -100) {
			measureBO = new MeasureBO();
			measureBO.setAgentOid(agent.getOid());
			measureBO.setMetricOid(metricOid);
			measureBO.setQuantity(intQuantity);
			measureBO.setLayerHash(layerHash);
			measureBO.setScanDate(scanDate);
		}			
		return measureBO;
	}

	/**
	 * Method returns the name of the first layer of the given type
	 * 
	 * @param layers 
	 * @param type
	 * @return layer name or null if there is no such layer
	 */
	private String getLayerName(List<VMBO> layers, short type) {
		String result = null;
		// Returns the first match only. Returns null when no layer of that type exists.
		for (Iterator<VMBO> iterator = layers.iterator(); iterator.hasNext();) {
			VMBO vmbo = iterator.next();
			if (vmbo.getType() == type) {
				result = vmbo.getLayerName();
				break;
			}
		}
		return result;
	}

}

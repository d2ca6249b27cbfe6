package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.blaction.VirtualizationType;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachine;
import com.ibm.license.mgmt.core.parser.hwscan.VirtualMachineGuest;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class which provides methods to store HP HW scan results into DB.
 */
public class HpHwScan extends AbstractHwScan {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Method creates VM BO's hierarchy
	 * 
	 * @return list of VM BO's
	 * @throws ParseException 
	 */
	@Override
	protected List<VMBO> getVmLayers() throws ParseException {
		final String heading = "getVmLayers"; //$NON-NLS-1$
		trace.entry(heading);

		List<VMBO> resultList = new LinkedList<VMBO>();

		// HP nPar might or might not contain vPars. For every running vPar:
		// node layer (+ partition layer with type = lpar) + vPar layer with type = vm
		Lpar lpar = hwResult.getLpar();
		// The partition branch needs an LPAR with a non-empty serial number. Otherwise the host is
		// checked for being an Integrity VM guest.
		if (lpar != null && lpar.getSerialNumber() != null
				&& lpar.getSerialNumber().length() > 0) {
			List<VirtualMachine> vmList = hwResult.getVirtualMachines();
			if (vmList != null && !vmList.isEmpty()) {
				// Each running vPar adds its own node layer, and its own partition layer when a
				// type is set, before its vPar layer. The list therefore repeats them once per
				// vPar. If every vPar is "Off", no layer is added at all.
				for (Iterator<VirtualMachine> iterator = vmList.iterator(); iterator
						.hasNext();) {
					VirtualMachine vm = iterator.next();
					if (vm.getState().equals("Off")) {
						continue;
					}
					// partition with vPars
					if (lpar.getLparType() != null
							&& !lpar.getLparType().trim().equals("")) {
						// Here the partition layer carries the run flag, not the vPar layer after
						// it.
						resultList.add(getNodeLayer());
						VMBO partitionBO = getLparLayer(lpar.getLparId());
						partitionBO.setRun(true);
						resultList.add(partitionBO);
					} else {
						// no partition type - node layer only
						VMBO nodeBO = getNodeLayer();
						nodeBO.setRun(true);
						resultList.add(nodeBO);
					}
					VMBO vmBO = new VMBO();
					vmBO.setLayerName(vm.getVirtualMachineID());
					vmBO.setType((short) 3);
					resultList.add(vmBO);
				}
			} else {
				// no vPars - just a physical partition
				if (lpar.getLparType() != null && !lpar.getLparType().trim().equals("")) {
					resultList.add(getNodeLayer());
					VMBO partitionBO = getLparLayer(lpar.getLparId());
					partitionBO.setRun(true);
					resultList.add(partitionBO);
				} else {
					// no partition type - node layer only
					VMBO nodeBO = getNodeLayer();
					nodeBO.setRun(true);
					resultList.add(nodeBO);
				}
			}
		} else if (isIntegrityVmGuest()) {
			// here VM is a Integrity VM
			resultList.add(getNodeLayer());
			// Only the node and the guest are known here, so the topology is flagged incomplete.
			isCompleteTopology = false;

			String vmName = hwResult.getVirtualMachineGuest().getUUID();
			VMBO vmBO = new VMBO();
			vmBO.setLayerName(vmName);
			vmBO.setType((short) 3);
			vmBO.setRun(true);
			resultList.add(vmBO);
		} else {
			// node layer only
			VMBO nodeBO = getNodeLayer();
			nodeBO.setRun(true);
			resultList.add(nodeBO);
		}

		trace.exit(heading);
		return resultList;
	}

	/**
	 * Calculate layer hashes for HP host
	 */
	@Override
	protected void calculateLayerHashes() {
		// calculate layer hashes for host with virtual machines (vPars),
		// otherwise use the default rules
		if (hwResult.getVirtualMachines().size() > 0) {
			VMBO.calculateLayerHashesForHPHost(layers, node);
		} else {
			super.calculateLayerHashes();
		}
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

		// An Integrity VM guest reports no measures at all.
		if(isIntegrityVmGuest() == true){
			return measures;
		}

		Lpar lpar = hwResult.getLpar();
		List cpuList = hwResult.getPhysicalProcessors();
		if (lpar != null) {
			// node total processors
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node
					.getHash(), lpar.getNodeCapacity()));
			// node total cores
			measures
					.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(),
							lpar.getNodeCapacityInCores()));

			measures.add(getSystemModelMeasure());
			measures.addAll(getProcessorTypeMeasures(cpuList));

			if (layers.size() > 1) {
				// HP Partition layer
				String partitionHash = layers.get(1).getLayerHash();
				// node dedicated values and shared processors = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node
						.getHash(), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node
						.getHash(), 0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node
						.getHash(), 0));
				// node shared cores are 0 if partition type is set
				if (lpar.getLparType() != null
						&& !lpar.getLparType().trim().equals("")) {
					// The node keeps its full core count as shared only when no partition type is
					// set.
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node
							.getHash(), 0));
				} else {
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node
							.getHash(), lpar.getNodeCapacityInCores()));
				}

				// partition total values
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
						partitionHash, lpar.getLparCapacity()));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, partitionHash,
						lpar.getLparCapacityInCores()));

				// partition dedicated values
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						partitionHash, lpar.getLparCapacity()));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID,
						partitionHash, lpar.getLparCapacityInCores()));
				
				// partition shared values = partition capacity if there are vPars
				if (hwResult.getVirtualMachines().size() > 0) {
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							partitionHash, lpar.getLparCapacity()));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
							partitionHash, lpar.getLparCapacityInCores()));
				} else {
					// otherwise partition shared values = 0
					measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID,
							partitionHash, 0));
					measures.add(getMeasure(MeasureBO.SHARED_CORES_ID,
							partitionHash, 0));
				}
			}

			// Keyed by vPar ID. getVmLayers adds a type 3 layer per running vPar with the ID as
			// its name.
			Map<String, String> vmHashMap = getVmHashes();
			// measures of running vPars
			for (Iterator<VirtualMachine> iterator = hwResult.getVirtualMachines().iterator(); iterator.hasNext();) {
				VirtualMachine vm = iterator.next();
				if (vm.getState().equals("Off")) {
					continue;
				}
				// This is null if no type 3 layer carries this ID. The measures are then stored
				// without a layer hash.
				String vmHash = vmHashMap.get(vm.getVirtualMachineID());
				// vPar total values = virtual CPUs
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID,
						vmHash, vm.getVirtualCpus()));
				// vPars report virtual CPUs only, so the same count serves as both processors and
				// cores.
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, vmHash, vm
						.getVirtualCpus()));

				// vPar dedicated and shared values = 0
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID,
						vmHash, 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, vmHash, 0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vmHash,
						0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vmHash, 0));
			}
		}

		trace.exit(heading);
		return measures;
	}

	/**
	 * @return map with virtual machines names/hashes
	 */
	private Map<String, String> getVmHashes() {
		Map<String, String> vmNames = new HashMap<String, String>();
		for (Iterator<VMBO> iterator = layers.iterator(); iterator.hasNext();) {
			VMBO vmBO = iterator.next();
			if (vmBO.getType() == 3) {
				// If a VM ID repeats, the hash of the last layer with that ID wins.
				vmNames.put(vmBO.getLayerName(), vmBO.getLayerHash());
			}
		}
		return vmNames;
	}

	/**
	 * Checks whether virtual machine guest is an Integrity VM
	 * 
	 * @return true if VMG type matches
	 */
	private boolean isIntegrityVmGuest() {
		VirtualMachineGuest guest = hwResult.getVirtualMachineGuest();
		if (guest != null) {
			String type = guest.getHypervisorType();
			if (type != null) {
				// Matches the hypervisor type name exactly, so a differently cased value is not an
				// Integrity VM.
				if (type.equals(VirtualizationType.INTEGRITY_VM.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Method creates the measure, or returns null if quantity is -100
	 *  
	 * @param metricOid
	 * @param layerHash
	 * @param quantity
	 * @return new generated measureBO or null
	 */
	private MeasureBO getMeasure(short metricOid, String layerHash,
			long quantity) {
		MeasureBO measureBO = null;
		// The cast to int happens before the -100 check, as in the AIX variant.
		int intQuantity = (int) quantity;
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
	 * @param name
	 * @return new VMBO with layer information
	 */
	private VMBO getLparLayer(String name) {
		VMBO lparBO = new VMBO();
		lparBO.setLayerName(name);
		lparBO.setType((short) 2);
		return lparBO;
	}

	/**
	 * @return new VMBO with node information
	 */
	private VMBO getNodeLayer() {
		VMBO nodeBO = new VMBO();
		nodeBO.setLayerName(node.getName());
		nodeBO.setLayerHash(node.getHash());
		nodeBO.setType((short) 0);
		return nodeBO;
	}

}

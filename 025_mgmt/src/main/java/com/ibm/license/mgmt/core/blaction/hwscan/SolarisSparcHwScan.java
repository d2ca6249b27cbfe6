package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This class is responsible for the hardware specific validations and the
 * upload of the hardware measures to the server like processor type, total
 * logical processors, total processors, dedicated processors, shared
 * processors.
 */
public class SolarisSparcHwScan extends SolarisHwScan {

	static final String COPYRIGHT =
	      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Collects the node info.
	 * @see AbstractHwScan#getNodeInfo()
	 * @throws SlmException
	 */
	@Override
	protected NodeBO getNodeInfo() throws SlmException {
		// Solaris SPARC requires a ComponentID. Without one, node info fails with CODIF8150E.
		NodeBO node = super.getNodeInfo();
		Lpar lpar = hwResult.getLpar();
		ComponentID compID = hwResult.getComponentID();
		if (compID == null) {
			trace.jlog("getNodeInfo", "Error: ComponentID group must always exists for Solaris SPARC agents!");
			throw new SlmException("CODIF8150E");
		}
		
		String hwSerial = compID.getHwSerial();

		// The hash is recomputed after every rename so that it always matches the current node
		// name.
		if (hwSerial != null && hwSerial.length() != 0) {
			// hardware serial present, use it as node name
			node.setName(hwSerial);
			node.setHash(SlmUtility.generateHash(node.getNodePart()));
		}
		// For example, serial ABC with partition serial 1 gives the node name ABC-1.
		if (agent.isDsdEnabled() &&
				lpar != null && lpar.getSerialNumber() != null &&
				lpar.getSerialNumber().length() > 0) {
			// append the partition serial number to the node name
			node.setName(node.getName() + "-" + lpar.getSerialNumber());
			node.setHash(SlmUtility.generateHash(node.getNodePart()));
		}
		return node;
	}
	
	/**
	 * @param layerHash
	 * @param capacity
	 * @return measure
	 */
	@Override
	protected MeasureBO getPartitionSolarisMeasure(String layerHash,
			long capacity) {

		// On SPARC, the cores of a local zone are a plain total cores measure on the zone layer.
		return getMeasure(MeasureBO.TOTAL_CORES_ID,
							layerHash,
							capacity);
	}

}

/*
 * Adapts the shared Solaris upload to x86 machines. The node is built entirely from the scan's
 * component-ID data rather than from the base class. A local zone's partition measure is reported
 * as logical processors.
 */
package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.encryption.SlmUtility;

/**
 * Uploading HW-scan data for X86 Solaris.
 */
public class SolarisX86HwScan extends SolarisHwScan {

	// =========================================================================
	// Class data
	// =========================================================================

	/** Copyright statement */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// =========================================================================
	// Overridden methods
	// =========================================================================

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.AbstractHwScan#getNodeInfo()
	 */
	@Override
	protected NodeBO getNodeInfo() {
		NodeBO node = new NodeBO();

		ComponentID compID = hwResult.getComponentID();

		String hardwareModel = compID.getProduct();
		String hardwareManufactorer = "-";
		String hardwareType = compID.getPlatform();
		// The hardware serial becomes the node name; if it is missing or empty, TLM_ plus the
		// agent OID is used, so agent 42 gives TLM_42.
		String name = compID.getHwSerial();

		if (name == null || name.length() == 0) {
			name = "TLM_" + agent.getOid();
		}

		// An empty model or type falls back to "-", and the manufacturer is always "-".
		if (hardwareModel == null || hardwareModel.length() == 0) {
			hardwareModel = "-";
		}

		if (hardwareType == null || hardwareType.length() == 0) {
			hardwareType = "-";
		}

		node.setHardwareModel(hardwareModel);
		node.setHardwareManufacturer(hardwareManufactorer);
		node.setHardwareType(hardwareType);
		node.setName(name);
		// The hash is taken from the node part only after model, manufacturer, type and name are
		// set.
		node.setHash(SlmUtility.generateHash(node.getNodePart()));
		// The platform comes from the OS architecture, and the times and customer come from the
		// agent.
		node.setPlatform(hwResult.getOperatingSystem().getOsArch());
		node.setPluginTime(agent.getPluginTime());
		node.setCreationTime(agent.getCreationTime());
		node.setCustomerOid(agent.getCustomerOid());

		return node;

	}

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.SolarisHwScan#getPartitionSolarisMeasure(java.lang.String, long)
	 */
	@Override
	protected MeasureBO getPartitionSolarisMeasure(String layerHash, long quantity) {
		// For local zones the quantity passed in is the partition core count, which is recorded
		// here as logical processors.
		return getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layerHash, quantity);
	}
}

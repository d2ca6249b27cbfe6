/*
 * Adapts the shared Solaris upload to SPARC machines. The node comes from the base class, with the
 * hardware serial number appended to its name when the agent has DSD enabled, and a local zone's
 * partition measure is total cores.
 */
package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.encryption.SlmUtility;

/**
 * Uploading HW-scan data for SPARC Solaris.
 */
public class SolarisSparcHwScan extends SolarisHwScan {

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
		NodeBO result = super.getNodeInfo();
		
		Lpar lpar = hwResult.getLpar();
		// This applies only when DSD is enabled and a non-empty serial exists; otherwise the base
		// node is returned unchanged.
		if (agent.isDsdEnabled() && lpar != null && lpar.getSerialNumber() != null && lpar.getSerialNumber().length() > 0) {
			result.setName(result.getName() + "-" + lpar.getSerialNumber());
			// The hash is regenerated from the node part after the rename, so the renamed node
			// does not keep the base class hash.
			result.setHash(SlmUtility.generateHash(result.getNodePart()));
		}
		return result;
	}
	

	/**
	 * @see com.ibm.license.mgmt.core.blaction.hwscan.SolarisHwScan#getPartitionSolarisMeasure(java.lang.String, long)
	 */
	@Override
	protected MeasureBO getPartitionSolarisMeasure(String layerHash, long quantity) {
		// The shared measure logic calls this only for local zones and passes the partition core
		// count.
		return getMeasure(MeasureBO.TOTAL_CORES_ID, layerHash, quantity);
	}
}

package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * 
 * Class to create measures and VM topology on the basis of data contained into
 * HardwareScan object.
 * 
 * It is a specific class that extends {@link SolarisHwScan} and override
 * specific methods for Solaris X86 agents.
 * 
 */
public class SolarisX86HwScan extends SolarisHwScan {

	/**
	 * Copyright statement.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * <p>Extract the node identification data from the scan. For Solaris agents
	 * data related to the node are contained into ComponentID group.
	 * If missing serial number on the scan, it will be generated using TLM_ prefix.</p>
	 * <p>Get information related to the agent needs to be completed to create a NodeBO object.</p>
	 * 
	 * @see ComponentID 
	 * @return {@link NodeBO} object
	 * @throws SlmException if the ComponentID or OperatingSystem group is missing
	 */
	@Override
	protected NodeBO getNodeInfo() throws SlmException {
		
		// Both the ComponentID and OperatingSystem groups are required. If either is missing, the
		// method logs the problem and throws CODIF8150E without returning a node.
		NodeBO node = new NodeBO();
		
		ComponentID compID = hwResult.getComponentID();
		if (compID != null && hwResult.getOperatingSystem() != null){
		
			String model = compID.getProduct();
			String manufacturer = "-";
			String type = compID.getPlatform();
			String serialNumber = compID.getHwSerial();
			
			// A missing or empty serial falls back to "TLM_" plus the agent oid (oid 42 gives
			// "TLM_42"), so the node name is never empty.
			if (serialNumber == null  || serialNumber.length() == 0){
				serialNumber = "TLM_" + agent.getOid();
			}
			// Empty model and type become "-", the same placeholder used for the manufacturer.
			if (model == null || model.length() == 0){
				model = "-";
			}
			if (type == null || type.length() == 0){
				type = "-";
			}
			
			node.setHardwareModel(model);
			node.setHardwareManufacturer(manufacturer);
			node.setHardwareType(type);
			node.setName(serialNumber);
			// The hash is generated only after model, manufacturer, type and name are set. Keep it
			// after those setters so it is built from the final values.
			node.setHash(SlmUtility.generateHash(node.getNodePart()));
			node.setPlatform(hwResult.getOperatingSystem().getOsArch());
			node.setPluginTime(agent.getPluginTime());
			node.setCreationTime(agent.getCreationTime());
			node.setCustomerOid(agent.getCustomerOid());
		} else {
			trace.jlog("getNodeInfo", "Error: ComponentID and OperatingSystem " +
					"groups must always exists for SolarisX86 agents!");
			throw new SlmException("CODIF8150E");
		}
		
		return node;
		
	}
	
	/**
	 * <p>It provides to create the measure related to logical processors count for
	 * a Solaris agent.</p>
	 * 
	 * @param layerHash: layer hash on which the measure has to be applied
	 * @param capacity: value of the measure
	 * @return {@link MeasureBO} object
	 */
	@Override
	protected MeasureBO getPartitionSolarisMeasure(String layerHash, long capacity){
		// The logical processor count is stored as-is on the given layer, with no scaling or
		// default.
		return getMeasure(MeasureBO.LOGICAL_PROCESSORS_ID, layerHash, capacity);
	}
}

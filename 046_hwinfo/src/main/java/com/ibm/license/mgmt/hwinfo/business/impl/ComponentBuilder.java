/*
 * Copies the hardware section's component identity (product, serial number, manufacturer, version,
 * type and model class) into a ComponentProperties record and attaches it to the computer being
 * assembled. It is one step in the builder chain run by HardwareInventoryBuilder: it receives the
 * shared computer object, fills its component and hands the same object back. The record is keyed
 * by the agent's node id rather than the computer id, which is the key ComponentImporterBuilder
 * later uses to find, create, update or delete the stored component.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.ComponentProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType;

/**
 * 
 * Component builder object
 */
class ComponentBuilder extends Builder
{
	private DocumentRoot root = null;
	private AgentStateProperties agentState;
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	ComponentBuilder (AgentStateProperties agentState, DocumentRoot root)
	{
		this.agentState = agentState;
		this.root = root;
	}

	/**
	 * Builds this specific object through parser and returns the computer object updated
	 * @param computer computer object
	 * @return updated computer object
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer)
	{
		ComponentIDType componentType = root.getHardware().getComponentID();
		HostComponentIDType hostComponentType = root.getHardware().getHostComponentID();

		// With neither element present no component is attached, so the computer keeps whatever
		// component it already had; if that is none, ComponentImporterBuilder deletes any stored
		// component for the node.
		if (componentType == null && hostComponentType == null)
			return computer;
		
		ComponentProperties componentProperties = new ComponentProperties();
		componentProperties.setId(agentState.getNodeId());
		
		// When both elements are present the host component wins, and all six fields come from
		// that one element, never a mix of the two.
		if (hostComponentType != null)
		{
			componentProperties.setModel(hostComponentType.getProduct());
			componentProperties.setSerialNumber(hostComponentType.getSerialNumber());
			componentProperties.setManufacturer(hostComponentType.getManufacturer());
			componentProperties.setVersion(hostComponentType.getVersion());
			componentProperties.setType(hostComponentType.getType_());
			componentProperties.setModelClass(hostComponentType.getModelClass());
		} else
		{
			componentProperties.setModel(componentType.getProduct());
			componentProperties.setSerialNumber(componentType.getSerialNumber());
			componentProperties.setManufacturer(componentType.getManufacturer());
			componentProperties.setVersion(componentType.getVersion());
			componentProperties.setType(componentType.getType_());
			componentProperties.setModelClass(componentType.getModelClass());
		}
		
		computer.setComponent(componentProperties);
        return computer;
	}
	
}

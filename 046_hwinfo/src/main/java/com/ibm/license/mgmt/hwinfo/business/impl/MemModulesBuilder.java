package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.MemModuleProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts the memory modules of the scan document into DTOs.
 **/

class MemModulesBuilder extends Builder {

	/** copyright */
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/** the data object root */
	private DocumentRoot root;
	
	/** 
	 * Constructor: create a builder based on HardwareInventory Document Root
	 * @param root the root document for information extraction
	 */

	MemModulesBuilder(AgentStateProperties agentState ,DocumentRoot root){
		this.root=root;
	}
	
	//Fills the computer's memory module list; the list stays empty if no memory module is found.
	HeavyComputerProperties build(HeavyComputerProperties heavyComputerProperties) {
		List xmlMemoryModules = root.getHardware().getMemoryModules();
		List memModules = new ArrayList();
		heavyComputerProperties.setMemModules(memModules);
		if (xmlMemoryModules == null) return heavyComputerProperties;

		for (Iterator iter=xmlMemoryModules.iterator(); iter.hasNext();){
			MemoryModulesType xmlMemoryModule = (MemoryModulesType)iter.next();
			MemModuleProperties memModuleProperties = new MemModuleProperties();
			// The computer id must already be set on the properties, because every module copies
			// it.
			memModuleProperties.setId(heavyComputerProperties.getId());

			BigInteger integerValue = null;

			// The index is read through two unchecked levels, so every scanned module must carry
			// it.
			memModuleProperties.setIndex(xmlMemoryModule.getIndex().getValue().intValue());

			// Sizes are in megabytes. A missing size leaves the field unset, and intValue keeps
			// only the low 32 bits of larger values.
			integerValue = xmlMemoryModule.getModuleSizeMB();
			if (integerValue != null) memModuleProperties.setModuleSizeMB(new Integer(integerValue.intValue()));
			
			integerValue = xmlMemoryModule.getMaxModuleSizeMB();
			if (integerValue != null) memModuleProperties.setMaxModuleSizeMB(new Integer(integerValue.intValue()));

			memModuleProperties.setSocketName(xmlMemoryModule.getSocketName());
			memModuleProperties.setPackaging(xmlMemoryModule.getPackaging());
			memModuleProperties.setMemType(xmlMemoryModule.getMemoryType());
			
			memModules.add(memModuleProperties);
		}
		
		return heavyComputerProperties;
	}

}

/*
 * Fills one computer object from a parsed inventory by running a fixed, ordered list of builders,
 * each given the object the previous one returned. The order carries meaning: ComputerBuilder runs
 * first because it sets the computer id that ComputerSysMemBuilder and possibly other builders
 * copy. ComputerGuidBuilder runs last, so the GUID calculator sees every field the earlier
 * builders filled. All builders share the same agent state and document root passed to the
 * constructor.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.business.impl.guid.GuidCalculator;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;

/**
 * 
 * Main hardware inventory builder; activates all needed builders
 */
class HardwareInventoryBuilder extends Builder
{
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	private Builder[] builders = null;
	
	HardwareInventoryBuilder (AgentStateProperties agentState, DocumentRoot root, GuidCalculator guidCalculator)
	{
		Builder[] builds = {
				new ComputerBuilder(agentState, root),
				new ComputerSysMemBuilder(agentState, root),
				new UnixSysParamsBuilder(agentState, root),
				new PcSysParamsBuilder(agentState, root),
				new IPAddressBuilder(agentState, root),
				new IPv6AddressBuilder(agentState, root),		
				new IPXAddressBuilder(agentState, root),
				new MemModulesBuilder(agentState, root),
				new NetAdapterBuilder(agentState, root),
				new MonitorBuilder(agentState, root),
				new PCIDeviceBuilder(agentState, root),
				new PartitionBuilder(agentState, root),
				new ModemsBuilder(agentState, root),
				new USBDevsBuilder(agentState, root),
				new UserAccountInfoBuilder(agentState, root),
				new MousesBuilder(agentState, root),
				new PrintersBuilder(agentState, root),
				new ProcessorsBuilder(agentState, root),
				new PhysicalProcessorBuilder(agentState, root),
				new SmbiosDataBuilder(agentState, root),
				new StorageDeviceBuilder(agentState, root),
				new VideoCardBuilder(agentState, root),
				new ComponentBuilder(agentState, root),
				new ComputerGuidBuilder(agentState, root, guidCalculator)
			};
		builders = builds;
	}

	/**
	 * Builds all fields of this specific object through parser and returns the updated computer object
	 * @param computer computer object
	 * @return updated computer object
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer)
	{
		for (int i = 0; i < builders.length; i++)
		{
			// Each builder's return value replaces computer, so a null returned by one builder, as
			// ComputerBuilder does on a bad date, is what the next builder receives.
			computer = builders[i].build(computer);
		}
        return computer;
	}
}

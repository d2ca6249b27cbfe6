/*
 * Builds the computer's memory record from the hardware section's Memory element and attaches it
 * to the computer in the builder chain. It copies the computer id set earlier by ComputerBuilder,
 * so it must run after that builder. Each BigInteger amount is stored as a Long, and a missing
 * amount leaves its field unset. With no Memory element nothing is attached, and
 * ComputerSysMemImporterBuilder then deletes any stored memory record if the computer carries
 * none.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryType;

import java.math.BigInteger;

/**
 * 
 * Computer system memory builder object
 */
class ComputerSysMemBuilder extends Builder
{
	private DocumentRoot root = null;
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	ComputerSysMemBuilder (AgentStateProperties agentState, DocumentRoot root)
	{
		this.root = root;
	}

	/**
	 * Builds this specific object through parser and returns the computer object updated
	 * @param computer computer object
	 * @return updated computer object
	 */
	HeavyComputerProperties build(HeavyComputerProperties computer)
	{
		MemoryType computerSysMemType = root.getHardware().getMemory();
		if (computerSysMemType == null)
			return computer;

		BigInteger value = null;

		ComputerSysMemProperties computerSysMemProperties = new ComputerSysMemProperties();
		// The record shares the computer's primary key, which ComputerSysMemImporterBuilder uses
		// for lookup, update and delete.
		computerSysMemProperties.setId(computer.getId());
		
		value = computerSysMemType.getTotalPhysical();
		if (value != null)
		{
			// BigInteger.longValue keeps only the low 64 bits, so an amount above Long.MAX_VALUE
			// would be stored with a wrong value and possibly a negative sign. The same holds for
			// every conversion below.
			computerSysMemProperties.setPhysicalTotalKB(new Long(value.longValue()));
		}

		value = computerSysMemType.getFreePhysical();
		if (value != null)
		{
			computerSysMemProperties.setPhysicalFreeKB(new Long(value.longValue()));
		}

		value = computerSysMemType.getTotalPage();
		if (value != null)
		{
			computerSysMemProperties.setTotalPages(new Long(value.longValue()));
		}
		
		value = computerSysMemType.getFreePage();
		if (value != null)
		{
			computerSysMemProperties.setFreePages(new Long(value.longValue()));
		}

		value = computerSysMemType.getPageSize();
		if (value != null)
		{
			computerSysMemProperties.setPageSize(new Long(value.longValue()));
		}

		value = computerSysMemType.getTotalVirtual();
		if (value != null)
		{
			computerSysMemProperties.setVirtTotalKB(new Long(value.longValue()));
		}

		value = computerSysMemType.getFreeVirtual();
		if (value != null)
		{
			computerSysMemProperties.setVirtFreeKB(new Long(value.longValue()));
		}
		
		computer.setComputerSysMem(computerSysMemProperties);
        return computer;
	}
}

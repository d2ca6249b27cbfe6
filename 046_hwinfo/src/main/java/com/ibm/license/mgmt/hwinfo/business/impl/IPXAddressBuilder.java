package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPXAddressProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.IPXAddressType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts the IPX addresses of the scan document into DTOs.
 **/

class IPXAddressBuilder extends Builder{

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/** the data object root */
	private DocumentRoot root;
	
	/** 
	 * Constructor: create a builder based on HardwareInventory Document Root
	 * @param root the root document for information extraction
	 */

	IPXAddressBuilder(AgentStateProperties agentState, DocumentRoot root){
		this.root=root;
	}
	
	//Fills the computer's IPX address list; the list stays empty if no IPX address is found.
	HeavyComputerProperties build (HeavyComputerProperties heavyComputerProperties){

		List xmlIPXAddresses = root.getHardware().getIPXAddress();
		List IPXAddresses = new ArrayList();
		// The list is attached before the null check, so the importer always receives a non-null
		// list.
		heavyComputerProperties.setIpxAddresses(IPXAddresses);
		if (xmlIPXAddresses==null) return heavyComputerProperties;
		
		for (Iterator iter=xmlIPXAddresses.iterator(); iter.hasNext();){
			IPXAddressType xmlIPXAddress = (IPXAddressType)iter.next();
			IPXAddressProperties ipxAddressProperties = new IPXAddressProperties ();
			ipxAddressProperties.setId(heavyComputerProperties.getId());

			BigInteger integerValue = null;

			// Only the link speed and the maximum packet size are optional here; each is set only
			// when present in the scan.
			ipxAddressProperties.setIpxAddress(xmlIPXAddress.getAddress());
			ipxAddressProperties.setNetworkNumber(xmlIPXAddress.getNetworkNumber());
			ipxAddressProperties.setNodeAddress(xmlIPXAddress.getNodeAddress());

			integerValue = xmlIPXAddress.getLinkSpeed();
			// BigInteger.intValue keeps only the low 32 bits, so values beyond the int range
			// change sign or magnitude.
			if (integerValue!=null) ipxAddressProperties.setLinkSpeed(new Integer(integerValue.intValue()));

			integerValue = xmlIPXAddress.getMaxPacketSize();
			if (integerValue!=null) ipxAddressProperties.setMaxPacketSize(new Integer(integerValue.intValue()));

			IPXAddresses.add(ipxAddressProperties);
		}
		
		return heavyComputerProperties;
	}
}

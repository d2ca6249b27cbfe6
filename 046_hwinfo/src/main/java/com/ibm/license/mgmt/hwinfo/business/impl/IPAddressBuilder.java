package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPAddressProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.IPAddressType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Converts the IP addresses of the scan document into DTOs.
 **/

class IPAddressBuilder extends Builder{

	/** copyright */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/** the data object root */
	private DocumentRoot root;
	
	/** 
	 * Constructor: create a builder based on HardwareInventory Document Root
	 * @param root the data object root
	 */

	IPAddressBuilder(AgentStateProperties agentState, DocumentRoot root){
		this.root=root;
	}
	
	//Fills the computer's IP address list; the list stays empty if no IP address is found.
	HeavyComputerProperties build (HeavyComputerProperties heavyComputerProperties){

		List xmlIPAddresses = root.getHardware().getIPAddress();
		List ipAddresses = new ArrayList();
		heavyComputerProperties.setIpAddresses(ipAddresses);
		if (xmlIPAddresses==null) return heavyComputerProperties;
		

		
		for (Iterator iter=xmlIPAddresses.iterator(); iter.hasNext();){
			IPAddressType xmlIpAddress = (IPAddressType)iter.next();
			IPAddressProperties ipAddressProperties = new IPAddressProperties ();
			// Each entry takes the computer id, so the id must already be set on the properties
			// before this runs.
			ipAddressProperties.setId(heavyComputerProperties.getId());
			// Address and Index are dereferenced without checks, so every scanned entry must carry
			// both.
			ipAddressProperties.setAddress(xmlIpAddress.getAddress().getValue());
			ipAddressProperties.setIndex(xmlIpAddress.getIndex().intValue());
			ipAddressProperties.setHostname(xmlIpAddress.getHostname());
			ipAddressProperties.setDomain(xmlIpAddress.getDomain());
			ipAddressProperties.setSubnet(xmlIpAddress.getSubnet());
			ipAddressProperties.setGateway(xmlIpAddress.getGateway());
			ipAddressProperties.setPrimaryDNS(xmlIpAddress.getPrimaryDNS());
			ipAddressProperties.setSecondaryDNS(xmlIpAddress.getSecondaryDNS());
			ipAddressProperties.setIsDHCP(xmlIpAddress.getDHCPEnabled());
			ipAddressProperties.setPermanentMacAddress(xmlIpAddress.getPermanentMacAddress());	
			ipAddressProperties.setIpv6Address(xmlIpAddress.getIPV6Address());
			ipAddresses.add(ipAddressProperties);
		}
		
		return heavyComputerProperties;
	}
}

/*
 * Copies each IPv6 address element in the scan document's hardware section into an
 * IPv6AddressProperties tagged with the computer id. It collects them in a list attached to the
 * HeavyComputerProperties, which IPv6AddressImporterBuilder later reads through getIpv6Addresses.
 * The agent state given to the constructor is not stored; only the document root is used.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.IPv6AddressProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IPv6 Address Builder 
 */

public class IPv6AddressBuilder extends  Builder {

	/** copyright */
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/** the data object root */
	private DocumentRoot root;
	
	/** 
	 * Constructor: create a builder based on HardwareInventory Document Root
	 * @param root the data object root
	 */

	IPv6AddressBuilder(AgentStateProperties agentState, DocumentRoot root){
		this.root=root;
	}
	
	//Fills the computer's IPv6 address list; the list stays empty if no IPv6 address is found.
	HeavyComputerProperties build(HeavyComputerProperties heavyComputerProperties) {
		List xmlIPAddresses = root.getHardware().getIPv6Address();
		List ipv6Addresses = new ArrayList();
		// The empty list is attached before the null check, so the properties always hold a
		// non-null list, even when the document has no IPv6 entries.
		heavyComputerProperties.setIpv6Addresses(ipv6Addresses);
		if (xmlIPAddresses==null) return heavyComputerProperties;
		
		for (Iterator iter = xmlIPAddresses.iterator(); iter.hasNext();){
			IPv6AddressType xmlIpAddress = (IPv6AddressType)iter.next();
			IPv6AddressProperties ipAddressProperties = new IPv6AddressProperties();
			// The id is read from the object being filled, so it must already be set when build
			// runs; every entry repeats it.
			ipAddressProperties.setId(heavyComputerProperties.getId());
			// Address and index are dereferenced without null tests, so an element missing either
			// one throws NullPointerException. intValue keeps only the low 32 bits; for example,
			// an index of 4294967301 becomes 5.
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
			// Scope and adapter name are copied here but are not set by IPAddressBuilder.
			ipAddressProperties.setScope(xmlIpAddress.getScope());
			ipAddressProperties.setAdapterName(xmlIpAddress.getAdapterName());
			
			ipv6Addresses.add(ipAddressProperties);
		}
		
		return heavyComputerProperties;
	}

}

/*
 * Holds one IPv6 network configuration entry: address, DHCP state, hostname and domain, subnet,
 * gateway and DNS servers. It also carries timestamp and version metadata and a Sequence of extra
 * attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface IPv6AddressType {
	/**
	 * The index is a plain BigInteger here, unlike the IndexType wrapper used by the modem,
	 * printer and storage records.
	 */
	BigInteger getIndex();

	void setIndex(BigInteger index);

	AddressType getAddress();

	void setAddress(AddressType address);

	/**
	 * DHCP state is a String, so this interface does not limit it to a true/false value.
	 */
	String getDHCPEnabled();

	void setDHCPEnabled(String dhcpEnabled);

	String getHostname();

	void setHostname(String hostname);

	String getDomain();

	void setDomain(String domain);

	String getSubnet();

	void setSubnet(String subnet);

	String getGateway();

	void setGateway(String gateway);

	String getPrimaryDNS();

	void setPrimaryDNS(String primaryDNS);

	String getSecondaryDNS();

	void setSecondaryDNS(String secondaryDNS);

	String getPermanentMacAddress();

	void setPermanentMacAddress(String permanentMacAddress);

	String getScope();

	void setScope(String scope);

	String getAdapterName();

	void setAdapterName(String adapterName);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // IPv6AddressType

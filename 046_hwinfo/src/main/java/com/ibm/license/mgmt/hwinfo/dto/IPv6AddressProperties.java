package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Represents IPv6 address of the computer.
 * 
 */
public class IPv6AddressProperties {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Together with address and index, this forms the identity that equals compares.
	 */
	private long id;

	private String address;

	private int index;

	private String hostname;

	private String domain;

	private String subnet;

	private String gateway;

	private String primaryDNS;

	private String secondaryDNS;

	private String isDHCP;
	
	/**
	 * Scope and adapterName appear only in this class. They are checked by deepEquals but not by
	 * equals.
	 */
	private String permanentMacAddress;
	
	private String scope;
	
	private String adapterName;
		
	/**
	 * Gets IPv6 address of computer.
	 * 
	 * @return IPv6 address of computer.
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Sets IPv6 address of computer.
	 * 
	 * @param address
	 *            IPv6 address of computer.
	 */
	public void setAddress(String address) {
		// Values longer than 40 characters keep only their first 40. A null value stays null.
		this.address = HwInfoDTOUtil.subsrt(address, 40);
	}

	/**
	 * Gets domain of computer.
	 * 
	 * @return domain of computer.
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * Sets domain of computer.
	 * 
	 * @param domain
	 *            domain of computer.
	 */
	public void setDomain(String domain) {
		this.domain = HwInfoDTOUtil.subsrt(domain, 64);
	}

	/**
	 * Gets gateway of computer.
	 * 
	 * @return gateway of computer.
	 */
	public String getGateway() {
		return gateway;
	}

	/**
	 * Sets gateway of computer.
	 * 
	 * @param gateway
	 *            gateway of computer.
	 */
	public void setGateway(String gateway) {
		// Gateway allows 254 characters, far more than the 40 allowed for subnet and the DNS
		// fields.
		this.gateway = HwInfoDTOUtil.subsrt(gateway, 254);
	}

	/**
	 * Gets hostname of computer.
	 * 
	 * @return hostname of computer.
	 */
	public String getHostname() {
		return hostname;
	}

	/**
	 * Sets hostname of computer.
	 * 
	 * @param hostname
	 *            hostname of computer.
	 */
	public void setHostname(String hostname) {
		this.hostname = HwInfoDTOUtil.subsrt(hostname, 64);
	}

	/**
	 * Gets computer ID.
	 * 
	 * @return computer ID.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets computer ID.
	 * 
	 * @param id
	 *            computer ID.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Gets information if computer is using DHCP server.
	 * 
	 * @return <code>Y</code> if computer is using DHCP server <code>N</code> otherwise
	 */
	public String getIsDHCP() {
		return isDHCP;
	}

	/**
	 * Sets information if computer is using DHCP server.
	 * 
	 * @param isDHCP
	 *            <code>Y</code> if computer is using DHCP server <code>N</code> otherwise
	 */
	public void setIsDHCP(String isDHCP) {
		// Only the first character is kept, so "Yes" is stored as "Y".
		this.isDHCP = HwInfoDTOUtil.subsrt(isDHCP, 1);
	}

	/**
	 * Gets permanent MAC address of computer.
	 * 
	 * @return permanent MAC address of computer.
	 */
	public String getPermanentMacAddress() {
		return permanentMacAddress;
	}

	/**
	 * Sets permanent MAC address of computer.
	 * 
	 * @param permanentMacAddress
	 *            permanent MAC address of computer.
	 */
	public void setPermanentMacAddress(String permanentMacAddress) {
		this.permanentMacAddress = HwInfoDTOUtil.subsrt(permanentMacAddress, 64);
	}

	/**
	 * Gets primary DNS of computer.
	 * 
	 * @return primaryDNS primary DNS of computer.
	 */
	public String getPrimaryDNS() {
		return primaryDNS;
	}

	/**
	 * Sets primary DNS of computer.
	 * 
	 * @param primaryDNS
	 *            primary DNS of computer.
	 */
	public void setPrimaryDNS(String primaryDNS) {
		this.primaryDNS = HwInfoDTOUtil.subsrt(primaryDNS, 40);
	}

	/**
	 * Gets secondary DNS of computer.
	 * 
	 * @return secondaryDNS secondary DNS of computer.
	 */
	public String getSecondaryDNS() {
		return secondaryDNS;
	}

	/**
	 * Sets secondary DNS of computer.
	 * 
	 * @param secondaryDNS
	 *            secondary DNS of computer.
	 */
	public void setSecondaryDNS(String secondaryDNS) {
		this.secondaryDNS = HwInfoDTOUtil.subsrt(secondaryDNS, 40);
	}

	/**
	 * Gets subnet of computer.
	 * 
	 * @return subnet of computer.
	 */
	public String getSubnet() {
		return subnet;
	}

	/**
	 * Sets subnet of computer.
	 * 
	 * @param subnet
	 *            subnet of computer.
	 */
	public void setSubnet(String subnet) {
		this.subnet = HwInfoDTOUtil.subsrt(subnet, 40);
	}

	/**
	 * Gets computer index
	 * 
	 * @return computer index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets computer index
	 * 
	 * @param index
	 *            computer index
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Gets name of network adapter for this IP address
	 * @return name of network adapter
	 */
	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String adapterName) {
		// Cut to 64 characters, like scope. A null value stays null.
		this.adapterName = HwInfoDTOUtil.subsrt(adapterName, 64);
	}

	/**
	 * Gets address scope
	 * @return address scope
	 */
	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = HwInfoDTOUtil.subsrt(scope, 64);
	}	

	/**
	 * Equality uses only id, address and index. Scope, adapterName and the network settings are
	 * left to deepEquals.
	 */
	public boolean equals(Object o) {
		if (o instanceof IPv6AddressProperties) {
			IPv6AddressProperties ipAddress = (IPv6AddressProperties) o;
			return ipAddress.getId() == this.id
					&& (ipAddress.getAddress() == null ? this.address == null : ipAddress.getAddress().equals(this.address))
					&& ipAddress.getIndex() == this.index;
		}
		else
			return false;
	}
	
	/**
	 * Compares every field including scope and adapterName. Optional fields match when both are
	 * null.
	 */
	public boolean deepEquals(IPv6AddressProperties o) {
		return (this.id == o.id && 
				this.address.equals(o.address) &&
				this.index == o.index && 
				(this.hostname == null ? o.hostname == null : this.hostname.equals(o.hostname)) && 
				(this.domain == null ? o.domain == null : this.domain.equals(o.domain)) && 
				(this.subnet == null ? o.subnet == null : this.subnet.equals(o.subnet)) && 
				(this.gateway == null ? o.gateway == null : this.gateway.equals(o.gateway)) && 
				(this.primaryDNS == null ? o.primaryDNS == null : this.primaryDNS.equals(o.primaryDNS)) && 
				(this.secondaryDNS == null ? o.secondaryDNS == null : this.secondaryDNS.equals(o.secondaryDNS)) && 
				(this.isDHCP == null ? o.isDHCP == null : this.isDHCP.equals(o.isDHCP)) &&
				(this.permanentMacAddress == null ? o.permanentMacAddress == null : this.permanentMacAddress.equals(o.permanentMacAddress)) &&
				(this.scope == null ? o.scope == null : this.scope.equals(o.scope)) &&
				(this.adapterName == null ? o.adapterName == null : this.adapterName.equals(o.adapterName)));
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[IPAddressProperties: ");
		sb.append("id=");
		sb.append(this.id);
		sb.append(";address=");
		sb.append(this.address);
		sb.append(";index=");
		sb.append(this.index);
		sb.append(";hostname=");
		sb.append(this.hostname);
		sb.append(";domain=");
		sb.append(this.domain);
		sb.append(";subnet=");
		sb.append(this.subnet);
		sb.append(";gateway=");
		sb.append(this.gateway);
		sb.append(";primaryDNS=");
		sb.append(this.primaryDNS);
		sb.append(";secondaryDNS=");
		sb.append(this.secondaryDNS);
		sb.append(";isDHCP=");
		sb.append(this.isDHCP);
		sb.append(";permanentMacAddress=");
		sb.append(this.permanentMacAddress);
		sb.append(";scope=");
		sb.append(this.scope);
		sb.append(";adapterName=");
		sb.append(this.adapterName);
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * A constant hash stays consistent with equals whichever fields equals compares.
	 */
	public int hashCode() {
		return 42;
	}
}

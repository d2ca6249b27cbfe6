package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Represents IPX address of the computer.
 * 
 */
public class IPXAddressProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Together with ipxAddress, this forms the identity used by equals and hashCode.
	 */
	private long id;

	private String ipxAddress;

	private String networkNumber;

	private String nodeAddress;

	/**
	 * Boxed, so it may be null. deepEquals treats two nulls as equal.
	 */
	private Integer linkSpeed;

	private Integer maxPacketSize;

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
	 * Gets IPX address of computer.
	 * 
	 * @return IPX address of computer.
	 */
	public String getIpxAddress() {
		return ipxAddress;
	}

	/**
	 * Sets IPX address of computer.
	 * 
	 * @param ipxAddress
	 *            IPX address of computer.
	 */
	public void setIpxAddress(String ipxAddress) {
		// Cut to its first 40 characters, like networkNumber and nodeAddress.
		this.ipxAddress = HwInfoDTOUtil.subsrt(ipxAddress, 40);
	}

	/**
	 * Gets link speed of computer connected with IPX data.
	 * 
	 * @return linkSpeed link speed of computer connected with IPX data.
	 */
	public Integer getLinkSpeed() {
		return linkSpeed;
	}

	/**
	 * Sets link speed of computer connected with IPX data.
	 * 
	 * @param linkSpeed
	 *            link speed of computer connected with IPX data.
	 */
	public void setLinkSpeed(Integer linkSpeed) {
		this.linkSpeed = linkSpeed;
	}

	/**
	 * Gets maximum packet size of computer connected with IPX data.
	 * 
	 * @return maximum packet size of computer connected with IPX data.
	 */
	public Integer getMaxPacketSize() {
		return maxPacketSize;
	}

	/**
	 * Sets maximum packet size of computer connected with IPX data.
	 * 
	 * @param maxPacketSize
	 *            maximum packet size of computer connected with IPX data.
	 */
	public void setMaxPacketSize(Integer maxPacketSize) {
		this.maxPacketSize = maxPacketSize;
	}

	/**
	 * Gets network number of computer connected with IPX data.
	 * 
	 * @return network number of computer connected with IPX data.
	 */
	public String getNetworkNumber() {
		return networkNumber;
	}

	/**
	 * Sets network number of computer connected with IPX data.
	 * 
	 * @param networkNumber
	 *            network number of computer connected with IPX data.
	 */
	public void setNetworkNumber(String networkNumber) {
		this.networkNumber = HwInfoDTOUtil.subsrt(networkNumber, 40);
	}

	/**
	 * Gets node address of computer connected with IPX data.
	 * 
	 * @return node address of computer connected with IPX data.
	 */
	public String getNodeAddress() {
		return nodeAddress;
	}

	/**
	 * Sets node address of computer connected with IPX data.
	 * 
	 * @param nodeAddress
	 *            node address of computer connected with IPX data.
	 */
	public void setNodeAddress(String nodeAddress) {
		this.nodeAddress = HwInfoDTOUtil.subsrt(nodeAddress, 40);
	}

	/**
	 * Equality uses id and ipxAddress only. Link speed, packet size and the remaining strings are
	 * left to deepEquals.
	 */
	public boolean equals(Object o) {
		if (o instanceof IPXAddressProperties) {
			IPXAddressProperties address = (IPXAddressProperties) o;
			return address.getId() == this.id && address.getIpxAddress().equals(this.ipxAddress);
		}
		else
			return false;
	}
	
	/**
	 * Compares every field. Optional fields match when both are null, while ipxAddress is compared
	 * directly.
	 */
	public boolean deepEquals(IPXAddressProperties o) {
		return (this.id == o.id && 
				this.ipxAddress.equals(o.ipxAddress) &&
				(this.networkNumber == null ? o.networkNumber == null : this.networkNumber.equals(o.networkNumber)) && 
				(this.nodeAddress == null ? o.nodeAddress == null : this.nodeAddress.equals(o.nodeAddress)) && 
				(this.linkSpeed == null ? o.linkSpeed == null : this.linkSpeed.equals(o.linkSpeed)) && 
				(this.maxPacketSize == null ? o.maxPacketSize == null : this.maxPacketSize.equals(o.maxPacketSize)));
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[IPXAddressProperties: ");
		sb.append("id=");
		sb.append(this.id);
		sb.append(";ipxAddress=");
		sb.append(this.ipxAddress);
		sb.append(";networkNumber=");
		sb.append(this.networkNumber);
		sb.append(";nodeAddress=");
		sb.append(this.nodeAddress);
		sb.append(";linkSpeed=");
		sb.append(this.linkSpeed);
		sb.append(";maxPacketSize=");
		sb.append(this.maxPacketSize);		
		sb.append("]");
		return sb.toString();
	}
	
	public int hashCode() {
		// The int hash times the long id is computed as a long and then narrowed to its low 32
		// bits. Equal objects get equal hashes, and an id of 0 gives 0 for every address.
		return (int) (this.ipxAddress.hashCode() * this.id);
	}
	
}

package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Represents installed modem.
 * 
 */
public class InstModemProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Together with modemId and index, this forms the identity that equals compares.
	 */
	private long computerId;

	private String modemId;

	private int index;

	private String port;

	/**
	 * Boxed, so it may be null. deepEquals treats two nulls as equal.
	 */
	private Integer portSpeed;

	private String portSettings;

	private String userInit;

	/**
	 * A null modemId equals only another null modemId. Port and settings fields are not part of
	 * equality.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof InstModemProperties) {
			InstModemProperties instModem = (InstModemProperties) obj;
			return (this.computerId == instModem.computerId
					&& (this.modemId == null ? instModem.modemId == null : this.modemId.equals(instModem.modemId)) && instModem.index == this.index);
		}
		return false;
	}

	/**
	 * Gets computer ID.
	 * 
	 * @return computer ID.
	 */
	public long getComputerId() {
		return computerId;
	}

	/**
	 * Sets computer ID.
	 * 
	 * @param computerId
	 *            computer ID.
	 */
	public void setComputerId(long computerId) {
		this.computerId = computerId;
	}

	/**
	 * Gets installed modem ID.
	 * 
	 * @return installed modem ID.
	 */
	public String getModemId() {
		return modemId;
	}

	/**
	 * Sets installed modem ID.
	 * 
	 * @param modemId
	 *            installed modem ID.
	 */
	public void setModemId(String modemId) {
		// Cut to 32 characters. A null value stays null.
		this.modemId = HwInfoDTOUtil.subsrt(modemId, 32);
	}

	/**
	 * Gets port of modem.
	 * 
	 * @return port of modem.
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Sets port of modem.
	 * 
	 * @param port
	 *            port of modem.
	 */
	public void setPort(String port) {
		// Port and portSettings are both cut to 16 characters.
		this.port = HwInfoDTOUtil.subsrt(port, 16);
	}

	/**
	 * Gets port settings of modem.
	 * 
	 * @return port settings of modem.
	 */
	public String getPortSettings() {
		return portSettings;
	}

	/**
	 * Sets port settings of modem.
	 * 
	 * @param portSettings
	 *            port settings of modem.
	 */
	public void setPortSettings(String portSettings) {
		this.portSettings = HwInfoDTOUtil.subsrt(portSettings, 16);
	}

	/**
	 * Gets port speed of modem.
	 * 
	 * @return port speed of modem.
	 */
	public Integer getPortSpeed() {
		return portSpeed;
	}

	/**
	 * Sets port speed of modem.
	 * 
	 * @param portSpeed
	 *            port speed of modem.
	 */
	public void setPortSpeed(Integer portSpeed) {
		this.portSpeed = portSpeed;
	}

	/**
	 * Gets user init of modem.
	 * 
	 * @return user init of modem.
	 */
	public String getUserInit() {
		return userInit;
	}

	/**
	 * Sets user init of modem.
	 * 
	 * @param userInit
	 *            user init of modem.
	 */
	public void setUserInit(String userInit) {
		// userInit allows 128 characters, the longest limit in this class.
		this.userInit = HwInfoDTOUtil.subsrt(userInit, 128);
	}

	/**
	 * Gets instances index.
	 * 
	 * @return index of instance
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets instances index.
	 * 
	 * @param index
	 *            of instance
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Extends equals with port, portSpeed, portSettings and userInit. Each of them matches when
	 * both values are null.
	 */
	public boolean deepEquals(InstModemProperties o) {
		return (this.computerId == o.computerId && 
				(this.modemId == null ? o.modemId == null : this.modemId.equals(o.modemId)) && 
				this.index == o.index && 
				(this.port == null ? o.port == null : this.port.equals(o.port)) && 
				(this.portSpeed == null ? o.portSpeed == null : this.portSpeed.equals(o.portSpeed)) && 
				(this.portSettings == null ? o.portSettings == null : this.portSettings.equals(o.portSettings)) && 
				(this.userInit == null ? o.userInit == null : this.userInit.equals(o.userInit)));
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Values are read through the getters, so overriding a getter in a subclass changes this
		// output.
		sb.append("[InstalledModemProperties: ");
		sb.append("computerId=");
		sb.append(this.getComputerId());
		sb.append(";modemId=");
		sb.append(this.getModemId());
		sb.append(";index=");
		sb.append(this.getIndex());
		sb.append(";port=");
		sb.append(this.getPort());
		sb.append(";portSpeed=");
		sb.append(this.getPortSpeed());
		sb.append(";portSettings=");
		sb.append(this.getPortSettings());
		sb.append(";userInit=");
		sb.append(this.getUserInit());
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

/*
 * Describes one modem: index and ID wrappers, manufacturer and provider, the serial port with its
 * speed and settings, and INF driver details. It also carries timestamp, version and a Sequence of
 * extra attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface ModemType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getDescription();

	void setDescription(String description);

	String getManufacturer();

	void setManufacturer(String manufacturer);

	String getProviderName();

	void setProviderName(String providerName);

	/**
	 * getModemType returns a String field of the modem record, not a ModemType object.
	 */
	String getModemType();

	void setModemType(String modemType);

	String getPort();

	void setPort(String port);

	/**
	 * Port speed is a BigInteger, so the type sets no numeric range.
	 */
	BigInteger getPortSpeed();

	void setPortSpeed(BigInteger portSpeed);

	String getPortSettings();

	void setPortSettings(String portSettings);

	String getUserInit();

	void setUserInit(String userInit);

	String getINFFile();

	void setINFFile(String infFile);

	String getINFSection();

	void setINFSection(String infSection);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // ModemType

/*
 * Describes one printer: index and ID wrappers, name, port, description, location and locality. It
 * also carries driver name, version and file paths, plus timestamp, version and a Sequence of
 * extra attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface PrinterType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getName();

	void setName(String name);

	String getPortName();

	void setPortName(String portName);

	String getDescription();

	void setDescription(String description);

	/**
	 * IsLocal is a String rather than a boolean, so the interface does not check its value.
	 */
	String getIsLocal();

	void setIsLocal(String isLocal);

	String getLocation();

	void setLocation(String location);

	String getDriverName();

	void setDriverName(String driverName);

	String getDriverVersion();

	void setDriverVersion(String driverVersion);

	String getDriverPath();

	void setDriverPath(String driverPath);

	String getDriverDataFile();

	void setDriverDataFile(String driverDataFile);

	String getDriverConfigFile();

	void setDriverConfigFile(String driverConfigFile);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // PrinterType

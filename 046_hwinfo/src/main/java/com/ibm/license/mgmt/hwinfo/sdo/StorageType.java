/*
 * Describes one storage device: index and ID wrappers, type, model, manufacturer and serial
 * number, disk geometry, total size and security state, plus timestamp, version and extra
 * attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface StorageType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	/**
	 * The getter is getType_ but the setter is setType.
	 */
	String getType_();

	void setType(String type);

	String getModel();

	void setModel(String model);

	String getManufacturer();

	void setManufacturer(String manufacturer);

	String getSerialNumber();

	void setSerialNumber(String serialNumber);

	/**
	 * Cylinders, sectors, heads and total size are separate BigIntegers, and the interface does
	 * not derive one from the others.
	 */
	BigInteger getCylinders();

	void setCylinders(BigInteger cylinders);

	BigInteger getSectors();

	void setSectors(BigInteger sectors);

	BigInteger getHeads();

	void setHeads(BigInteger heads);

	BigInteger getTotalSize();

	void setTotalSize(BigInteger totalSize);

	String getSecurityEnabled();

	void setSecurityEnabled(String securityEnabled);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // StorageType

/*
 * Describes one network adapter: a BigInteger index, an ID wrapper, permanent and current
 * addresses, and model and connector details. It also carries timestamp, version and extra
 * attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface NetworkAdapterType {
	BigInteger getIndex();

	void setIndex(BigInteger index);

	IDType getID();

	void setID(IDType id);

	String getPermanentAddress();

	void setPermanentAddress(String permanentAddress);

	String getCurrentAddress();

	void setCurrentAddress(String currentAddress);

	/**
	 * The getter is named getType_ while the setter is setType, so the pair does not share a base
	 * name.
	 */
	String getType_();

	void setType(String type);

	String getModel();

	void setModel(String model);

	String getManufacturer();

	void setManufacturer(String manufacturer);

	String getInstallDate();

	void setInstallDate(String installDate);

	String getConnectorType();

	void setConnectorType(String connectorType);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // NetworkAdapterType

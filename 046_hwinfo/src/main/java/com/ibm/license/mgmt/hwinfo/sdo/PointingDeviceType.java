/*
 * Describes one pointing device: index and ID wrappers, type, button count, handedness and model,
 * plus timestamp, version and extra attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface PointingDeviceType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getType_();

	void setType(String type);

	BigInteger getNumberofButtons();

	void setNumberofButtons(BigInteger numberofButtons);

	/**
	 * Handedness is a BigInteger whose values are not defined by this interface.
	 */
	BigInteger getHandedness();

	void setHandedness(BigInteger handedness);

	String getModel();

	void setModel(String model);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // PointingDeviceType

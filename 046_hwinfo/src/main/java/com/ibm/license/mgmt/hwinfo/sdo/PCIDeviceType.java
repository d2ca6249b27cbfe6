/*
 * Describes one PCI device as an SDO data object, made up of an IndexType, a NameType, a revision
 * string, a timestamp, a version and an attribute Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PCIDeviceType {

	IndexType getIndex();


	void setIndex(IndexType value);

	NameType getName();

	void setName(NameType value);

	String getRevision();

	void setRevision(String value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

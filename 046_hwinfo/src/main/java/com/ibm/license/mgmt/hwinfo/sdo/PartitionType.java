/*
 * Describes one disk partition as an SDO data object: its index, type, media type, device name and
 * physical size, plus its file system type, access point, mount point and total and free sizes,
 * with a timestamp and a version.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PartitionType {

	IndexType getIndex();


	void setIndex(IndexType value);

	/**
	 * The getter is named getType_ but its setter is setType, so the two don't match by name.
	 */
	String getType_();

	void setType(String value);

	String getMediaType();

	void setMediaType(String value);

	String getDeviceName();

	void setDeviceName(String value);

	java.math.BigInteger getPhysicalSize();

	void setPhysicalSize(java.math.BigInteger value);

	String getFSType();

	void setFSType(String value);

	FSAccessPointType getFSAccessPoint();

	void setFSAccessPoint(FSAccessPointType value);

	FSMountPointType getFSMountPoint();

	void setFSMountPoint(FSMountPointType value);

	java.math.BigInteger getFSTotalSize();

	void setFSTotalSize(java.math.BigInteger value);

	java.math.BigInteger getFSFreeSize();

	void setFSFreeSize(java.math.BigInteger value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

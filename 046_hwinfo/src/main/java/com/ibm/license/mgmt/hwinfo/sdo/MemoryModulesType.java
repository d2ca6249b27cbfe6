/*
 * Describes one memory module as an SDO data object, keyed by an IndexType, with module sizes,
 * socket, packaging and memory type strings, a timestamp and a version.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface MemoryModulesType {

	IndexType getIndex();
	

	void setIndex(IndexType value);

	/**
	 * Both size figures are BigInteger references, so they have no fixed upper bound.
	 */
	java.math.BigInteger getModuleSizeMB();

	void setModuleSizeMB(java.math.BigInteger value);

	java.math.BigInteger getMaxModuleSizeMB();

	void setMaxModuleSizeMB(java.math.BigInteger value);

	String getSocketName();

	void setSocketName(String value);

	String getPackaging();

	void setPackaging(String value);

	String getMemoryType();

	void setMemoryType(String value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

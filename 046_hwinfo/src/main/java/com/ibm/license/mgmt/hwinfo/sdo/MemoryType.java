/*
 * Holds a system's memory figures as an SDO data object: total and free amounts for physical,
 * virtual and page memory, the page size, maximum memory, supported slot count, a timestamp and a
 * version.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface MemoryType {

	/**
	 * Each figure is a BigInteger reference, unlike the primitive capacities in LparType, so this
	 * interface declares no unset or isSet methods.
	 */
	java.math.BigInteger getTotalPhysical();


	void setTotalPhysical(java.math.BigInteger value);

	java.math.BigInteger getFreePhysical();

	void setFreePhysical(java.math.BigInteger value);

	java.math.BigInteger getTotalVirtual();

	void setTotalVirtual(java.math.BigInteger value);

	java.math.BigInteger getFreeVirtual();

	void setFreeVirtual(java.math.BigInteger value);

	java.math.BigInteger getTotalPage();

	void setTotalPage(java.math.BigInteger value);

	java.math.BigInteger getFreePage();

	void setFreePage(java.math.BigInteger value);

	java.math.BigInteger getPageSize();

	void setPageSize(java.math.BigInteger value);

	java.math.BigInteger getMaxMemoryMB();

	void setMaxMemoryMB(java.math.BigInteger value);

	java.math.BigInteger getNumSlotsSupported();

	void setNumSlotsSupported(java.math.BigInteger value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

/*
 * Describes one physical processor package: ID, manufacturer, family and type, and core and
 * logical-processor counts. It also carries frequency, cache sizes, brand name, signature and
 * 64-bit support, plus timestamp and version metadata.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface PhysicalProcessorType {
	/**
	 * Unlike the other device records, the ID accessors are getId/setId and there is no index.
	 */
	IDType getId();

	void setId(IDType value);

	String getManufacturer();

	void setManufacturer(String value);

	String getFamily();

	void setFamily(String value);

	String getType_();

	void setType(String value);

	/**
	 * Core and logical-processor counts are independent BigIntegers, and nothing here checks that
	 * the active counts fit the per-package figures.
	 */
	BigInteger getCorePerPackageCount();

	void setCorePerPackageCount(BigInteger value);

	BigInteger getLogicalProcPerCore();

	void setLogicalProcPerCore(BigInteger value);

	BigInteger getActiveCoreCount();

	void setActiveCoreCount(BigInteger value);

	BigInteger getActiveProcessorCount();

	void setActiveProcessorCount(BigInteger value);

	BigInteger getCpuFreq();

	void setCpuFreq(BigInteger value);

	BigInteger getL2CacheSize();

	void setL2CacheSize(BigInteger value);

	BigInteger getL3CacheSize();

	void setL3CacheSize(BigInteger value);

	String getBrandname();

	void setBrandname(String value);

	String getSignature();

	void setSignature(String value);

	/**
	 * 64-bit support is a String, not a boolean.
	 */
	String getIs64BitSupported();

	void setIs64BitSupported(String value);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // PhysicalProcessorType

/*
 * Describes one attached monitor: index and ID wrappers, manufacturer code, name and serial
 * number, and manufacture date. It also carries size, scan-frequency limits, pixel clock, and
 * timestamp and version metadata.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface MonitorType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getManufacturerCodename();

	void setManufacturerCodename(String manufacturerCodename);

	String getName();

	void setName(String name);

	/**
	 * Week and year of manufacture are separate BigIntegers, and nothing here bounds the week or
	 * ties it to the year.
	 */
	BigInteger getWeekManufactured();

	void setWeekManufactured(BigInteger weekManufactured);

	BigInteger getYearManufactured();

	void setYearManufactured(BigInteger yearManufactured);

	String getSerialNumber();

	void setSerialNumber(String serialNumber);

	BigInteger getApproxSizeInches();

	void setApproxSizeInches(BigInteger approxSizeInches);

	/**
	 * Scan limits come as min/max pairs with units in their names: vertical in Hz, horizontal in
	 * kHz. The interface does not require min to be no greater than max.
	 */
	BigInteger getMinVertScanFreqHz();

	void setMinVertScanFreqHz(BigInteger minVertScanFreqHz);

	BigInteger getMaxVertScanFreqHz();

	void setMaxVertScanFreqHz(BigInteger maxVertScanFreqHz);

	BigInteger getMinHorizScanFreqkHz();

	void setMinHorizScanFreqkHz(BigInteger minHorizScanFreqkHz);

	BigInteger getMaxHorizScanFreqkHz();

	void setMaxHorizScanFreqkHz(BigInteger maxHorizScanFreqkHz);

	BigInteger getPixelClockMHz();

	void setPixelClockMHz(BigInteger pixelClockMHz);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // MonitorType

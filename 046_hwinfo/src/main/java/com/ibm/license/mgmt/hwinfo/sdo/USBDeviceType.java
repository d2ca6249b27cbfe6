/*
 * Describes one USB device: index and ID wrappers, host controller and USB version, and device
 * class and subclass. It also carries bus addresses, the port number and port count, hub status,
 * vendor and product IDs and strings, and serial number, plus timestamp and version metadata.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface USBDeviceType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getHostController();

	void setHostController(String hostController);

	String getUSBVersion();

	void setUSBVersion(String usbVersion);

	String getDeviceClass();

	void setDeviceClass(String deviceClass);

	/**
	 * Device class is a String but subclass is a BigInteger.
	 */
	BigInteger getDeviceSubclass();

	void setDeviceSubclass(BigInteger deviceSubclass);

	String getDeviceAddress();

	void setDeviceAddress(String deviceAddress);

	String getPortNumber();

	void setPortNumber(String portNumber);

	BigInteger getNumberofPorts();

	void setNumberofPorts(BigInteger numberofPorts);

	/**
	 * The hub flag is a String, not a boolean.
	 */
	String getIsHub();

	void setIsHub(String isHub);

	String getParentAddress();

	void setParentAddress(String parentAddress);

	/**
	 * Vendor and product IDs are BigIntegers, while device, port and parent addresses are Strings.
	 */
	BigInteger getVendorID();

	void setVendorID(BigInteger vendorID);

	BigInteger getProductID();

	void setProductID(BigInteger productID);

	String getManufacturer();

	void setManufacturer(String manufacturer);

	String getProduct();

	void setProduct(String product);

	String getSerialNumber();

	void setSerialNumber(String serialNumber);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // USBDeviceType

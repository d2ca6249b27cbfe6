package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class representing device which is connected with computer by USB.
 * 
 * @see InstUSBDeviceProperties
 * 
 */
public class HeavyInstUSBDeviceProperties extends
		InstUSBDeviceProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Null until setUsbDevice is called. The getter returns the stored reference itself.
	 */
	private USBDeviceProperties usbDevice;

	/**
	 * Gets a complete data of device which is connected to computer
	 * via USB.
	 * @return a complete data of device which is connected to computer
	 * via USB.
	 */
	public USBDeviceProperties getUsbDevice() {
		return usbDevice;
	}

	/**
	 * Sets a complete data of device which is connected to computer
	 * via USB.
	 * @param usbDevice a complete data of device which is connected
	 * to computer via USB.
	 */
	public void setUsbDevice(USBDeviceProperties usbDevice) {
		// Stored as given, with no copy and no null check.
		this.usbDevice = usbDevice;
	}
}

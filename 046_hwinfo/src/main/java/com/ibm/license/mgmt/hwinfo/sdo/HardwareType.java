/*
 * Root record of one hardware scan. Single parts such as the component ID, memory, operating
 * system, SMBIOS and scan info have get/set pairs. Repeated parts such as IP addresses,
 * processors, storage and virtual machines have only a getter that returns a List. Instances come
 * from HwscanFactory.eINSTANCE.createHardwareType().
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import java.util.List;

public interface HardwareType {
  	ComponentIDAnyType getComponentID();

	void setComponentID(ComponentIDAnyType componentID);

	HostComponentIDAnyType getHostComponentID();

	void setHostComponentID(HostComponentIDAnyType hostComponentID);

	/**
	 * List-valued properties have no setter, so entries can only be added or removed through the
	 * returned List. The raw List type declares no element type, so callers must cast what they
	 * read.
	 */
	List getIPAddress();

	List getIPv6Address();

	List getIPXAddress();

	KeyboardAnyType getKeyboard();

	void setKeyboard(KeyboardAnyType keyboard);

	LparAnyType getLpar();

	void setLpar(LparAnyType lpar);

	MemoryAnyType getMemory();

	void setMemory(MemoryAnyType memory);

	List getMemoryModules();

	List getModem();

	List getMonitor();

	List getNetworkAdapter();

	OperatingSystemAnyType getOperatingSystem();

	void setOperatingSystem(OperatingSystemAnyType operatingSystem);

	List getPartition();

	List getPCIDevice();

	PCSystemParamsAnyType getPCSystemParams();

	void setPCSystemParams(PCSystemParamsAnyType pcSystemParams);

	List getPhysicalProcessor();

	List getPointingDevice();

	List getPrinter();

	List getProcessor();

	RegionalAnyType getRegional();

	void setRegional(RegionalAnyType regional);

	ScanInfoAnyType getScanInfo();

	void setScanInfo(ScanInfoAnyType scanInfo);

	SMBIOSAnyType getSMBIOS();

	void setSMBIOS(SMBIOSAnyType smbios);

	List getStorage();

	UNIXSystemParamsAnyType getUNIXSystemParams();

	void setUNIXSystemParams(UNIXSystemParamsAnyType unixSystemParams);

	List getUSBDevice();

	List getUserAccountInfo();

	List getVideo();

	List getVirtualMachine();

	VirtualMachineGuestAnyType getVirtualMachineGuest();

	void setVirtualMachineGuest(VirtualMachineGuestAnyType virtualMachineGuest);
} // HardwareType

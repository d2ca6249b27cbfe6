package com.ibm.license.mgmt.hwinfo.sdo;

import com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * @see com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage
 */
public interface HwscanFactory extends EFactory {
	/**
	 * The singleton instance of the factory.
	 */
	HwscanFactory eINSTANCE = HwscanFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Address Type</em>'.
	 * @return a new object of class '<em>Address Type</em>'.
	 */
	AddressType createAddressType();

	/**
	 * Returns a new object of class '<em>Component ID Any Type</em>'.
	 * @return a new object of class '<em>Component ID Any Type</em>'.
	 */
	ComponentIDAnyType createComponentIDAnyType();

	/**
	 * Returns a new object of class '<em>Component ID Type</em>'.
	 * @return a new object of class '<em>Component ID Type</em>'.
	 */
	ComponentIDType createComponentIDType();

	/**
	 * Returns a new object of class '<em>Document Root</em>'.
	 * @return a new object of class '<em>Document Root</em>'.
	 */
	DocumentRoot createDocumentRoot();

	/**
	 * Returns a new object of class '<em>FS Access Point Type</em>'.
	 * @return a new object of class '<em>FS Access Point Type</em>'.
	 */
	FSAccessPointType createFSAccessPointType();

	/**
	 * Returns a new object of class '<em>FS Mount Point Type</em>'.
	 * @return a new object of class '<em>FS Mount Point Type</em>'.
	 */
	FSMountPointType createFSMountPointType();

	/**
	 * Returns a new object of class '<em>Hardware Type</em>'.
	 * @return a new object of class '<em>Hardware Type</em>'.
	 */
	HardwareType createHardwareType();

	/**
	 * Returns a new object of class '<em>Host Component ID Any Type</em>'.
	 * @return a new object of class '<em>Host Component ID Any Type</em>'.
	 */
	HostComponentIDAnyType createHostComponentIDAnyType();

	/**
	 * Returns a new object of class '<em>Host Component ID Type</em>'.
	 * @return a new object of class '<em>Host Component ID Type</em>'.
	 */
	HostComponentIDType createHostComponentIDType();

	/**
	 * Returns a new object of class '<em>ID Type</em>'.
	 * @return a new object of class '<em>ID Type</em>'.
	 */
	IDType createIDType();

	/**
	 * Returns a new object of class '<em>Index Type</em>'.
	 * @return a new object of class '<em>Index Type</em>'.
	 */
	IndexType createIndexType();

	/**
	 * Returns a new object of class '<em>IP Address Any Type</em>'.
	 * @return a new object of class '<em>IP Address Any Type</em>'.
	 */
	IPAddressAnyType createIPAddressAnyType();

	/**
	 * Returns a new object of class '<em>IP Address Type</em>'.
	 * @return a new object of class '<em>IP Address Type</em>'.
	 */
	IPAddressType createIPAddressType();

	/**
	 * Returns a new object of class '<em>IPv6 Address Any Type</em>'.
	 * @return a new object of class '<em>IPv6 Address Any Type</em>'.
	 */
	IPv6AddressAnyType createIPv6AddressAnyType();

	/**
	 * Returns a new object of class '<em>IPv6 Address Type</em>'.
	 * @return a new object of class '<em>IPv6 Address Type</em>'.
	 */
	IPv6AddressType createIPv6AddressType();

	/**
	 * Returns a new object of class '<em>IPX Address Any Type</em>'.
	 * @return a new object of class '<em>IPX Address Any Type</em>'.
	 */
	IPXAddressAnyType createIPXAddressAnyType();

	/**
	 * Returns a new object of class '<em>IPX Address Type</em>'.
	 * @return a new object of class '<em>IPX Address Type</em>'.
	 */
	IPXAddressType createIPXAddressType();

	/**
	 * Returns a new object of class '<em>Keyboard Any Type</em>'.
	 * @return a new object of class '<em>Keyboard Any Type</em>'.
	 */
	KeyboardAnyType createKeyboardAnyType();

	/**
	 * Returns a new object of class '<em>Keyboard Type</em>'.
	 * @return a new object of class '<em>Keyboard Type</em>'.
	 */
	KeyboardType createKeyboardType();

	/**
	 * Returns a new object of class '<em>Lpar Any Type</em>'.
	 * @return a new object of class '<em>Lpar Any Type</em>'.
	 */
	LparAnyType createLparAnyType();

	/**
	 * Returns a new object of class '<em>Lpar Type</em>'.
	 * @return a new object of class '<em>Lpar Type</em>'.
	 */
	LparType createLparType();

	/**
	 * Returns a new object of class '<em>Memory Any Type</em>'.
	 * @return a new object of class '<em>Memory Any Type</em>'.
	 */
	MemoryAnyType createMemoryAnyType();

	/**
	 * Returns a new object of class '<em>Memory Modules Any Type</em>'.
	 * @return a new object of class '<em>Memory Modules Any Type</em>'.
	 */
	MemoryModulesAnyType createMemoryModulesAnyType();

	/**
	 * Returns a new object of class '<em>Memory Modules Type</em>'.
	 * @return a new object of class '<em>Memory Modules Type</em>'.
	 */
	MemoryModulesType createMemoryModulesType();

	/**
	 * Returns a new object of class '<em>Memory Type</em>'.
	 * @return a new object of class '<em>Memory Type</em>'.
	 */
	MemoryType createMemoryType();

	/**
	 * Returns a new object of class '<em>Modem Any Type</em>'.
	 * @return a new object of class '<em>Modem Any Type</em>'.
	 */
	ModemAnyType createModemAnyType();

	/**
	 * Returns a new object of class '<em>Modem Type</em>'.
	 * @return a new object of class '<em>Modem Type</em>'.
	 */
	ModemType createModemType();

	/**
	 * Returns a new object of class '<em>Monitor Any Type</em>'.
	 * @return a new object of class '<em>Monitor Any Type</em>'.
	 */
	MonitorAnyType createMonitorAnyType();

	/**
	 * Returns a new object of class '<em>Monitor Type</em>'.
	 * @return a new object of class '<em>Monitor Type</em>'.
	 */
	MonitorType createMonitorType();

	/**
	 * Returns a new object of class '<em>Name Type</em>'.
	 * @return a new object of class '<em>Name Type</em>'.
	 */
	NameType createNameType();

	/**
	 * Returns a new object of class '<em>Network Adapter Any Type</em>'.
	 * @return a new object of class '<em>Network Adapter Any Type</em>'.
	 */
	NetworkAdapterAnyType createNetworkAdapterAnyType();

	/**
	 * Returns a new object of class '<em>Network Adapter Type</em>'.
	 * @return a new object of class '<em>Network Adapter Type</em>'.
	 */
	NetworkAdapterType createNetworkAdapterType();

	/**
	 * Returns a new object of class '<em>Operating System Any Type</em>'.
	 * @return a new object of class '<em>Operating System Any Type</em>'.
	 */
	OperatingSystemAnyType createOperatingSystemAnyType();

	/**
	 * Returns a new object of class '<em>Operating System Type</em>'.
	 * @return a new object of class '<em>Operating System Type</em>'.
	 */
	OperatingSystemType createOperatingSystemType();

	/**
	 * Returns a new object of class '<em>Partition Any Type</em>'.
	 * @return a new object of class '<em>Partition Any Type</em>'.
	 */
	PartitionAnyType createPartitionAnyType();

	/**
	 * Returns a new object of class '<em>Partition Type</em>'.
	 * @return a new object of class '<em>Partition Type</em>'.
	 */
	PartitionType createPartitionType();

	/**
	 * Returns a new object of class '<em>PCI Device Any Type</em>'.
	 * @return a new object of class '<em>PCI Device Any Type</em>'.
	 */
	PCIDeviceAnyType createPCIDeviceAnyType();

	/**
	 * Returns a new object of class '<em>PCI Device Type</em>'.
	 * @return a new object of class '<em>PCI Device Type</em>'.
	 */
	PCIDeviceType createPCIDeviceType();

	/**
	 * Returns a new object of class '<em>PC System Params Any Type</em>'.
	 * @return a new object of class '<em>PC System Params Any Type</em>'.
	 */
	PCSystemParamsAnyType createPCSystemParamsAnyType();

	/**
	 * Returns a new object of class '<em>PC System Params Type</em>'.
	 * @return a new object of class '<em>PC System Params Type</em>'.
	 */
	PCSystemParamsType createPCSystemParamsType();

	/**
	 * Returns a new object of class '<em>Physical Processor Any Type</em>'.
	 * @return a new object of class '<em>Physical Processor Any Type</em>'.
	 */
	PhysicalProcessorAnyType createPhysicalProcessorAnyType();

	/**
	 * Returns a new object of class '<em>Physical Processor Type</em>'.
	 * @return a new object of class '<em>Physical Processor Type</em>'.
	 */
	PhysicalProcessorType createPhysicalProcessorType();

	/**
	 * Returns a new object of class '<em>Pointing Device Any Type</em>'.
	 * @return a new object of class '<em>Pointing Device Any Type</em>'.
	 */
	PointingDeviceAnyType createPointingDeviceAnyType();

	/**
	 * Returns a new object of class '<em>Pointing Device Type</em>'.
	 * @return a new object of class '<em>Pointing Device Type</em>'.
	 */
	PointingDeviceType createPointingDeviceType();

	/**
	 * Returns a new object of class '<em>Printer Any Type</em>'.
	 * @return a new object of class '<em>Printer Any Type</em>'.
	 */
	PrinterAnyType createPrinterAnyType();

	/**
	 * Returns a new object of class '<em>Printer Type</em>'.
	 * @return a new object of class '<em>Printer Type</em>'.
	 */
	PrinterType createPrinterType();

	/**
	 * Returns a new object of class '<em>Processor Any Type</em>'.
	 * @return a new object of class '<em>Processor Any Type</em>'.
	 */
	ProcessorAnyType createProcessorAnyType();

	/**
	 * Returns a new object of class '<em>Processor Type</em>'.
	 * @return a new object of class '<em>Processor Type</em>'.
	 */
	ProcessorType createProcessorType();

	/**
	 * Returns a new object of class '<em>Regional Any Type</em>'.
	 * @return a new object of class '<em>Regional Any Type</em>'.
	 */
	RegionalAnyType createRegionalAnyType();

	/**
	 * Returns a new object of class '<em>Regional Type</em>'.
	 * @return a new object of class '<em>Regional Type</em>'.
	 */
	RegionalType createRegionalType();

	/**
	 * Returns a new object of class '<em>Scan Info Any Type</em>'.
	 * @return a new object of class '<em>Scan Info Any Type</em>'.
	 */
	ScanInfoAnyType createScanInfoAnyType();

	/**
	 * Returns a new object of class '<em>Scan Info Type</em>'.
	 * @return a new object of class '<em>Scan Info Type</em>'.
	 */
	ScanInfoType createScanInfoType();

	/**
	 * Returns a new object of class '<em>SMBIOS Any Type</em>'.
	 * @return a new object of class '<em>SMBIOS Any Type</em>'.
	 */
	SMBIOSAnyType createSMBIOSAnyType();

	/**
	 * Returns a new object of class '<em>SMBIOS Type</em>'.
	 * @return a new object of class '<em>SMBIOS Type</em>'.
	 */
	SMBIOSType createSMBIOSType();

	/**
	 * Returns a new object of class '<em>Storage Any Type</em>'.
	 * @return a new object of class '<em>Storage Any Type</em>'.
	 */
	StorageAnyType createStorageAnyType();

	/**
	 * Returns a new object of class '<em>Storage Type</em>'.
	 * @return a new object of class '<em>Storage Type</em>'.
	 */
	StorageType createStorageType();

	/**
	 * Returns a new object of class '<em>UNIX System Params Any Type</em>'.
	 * @return a new object of class '<em>UNIX System Params Any Type</em>'.
	 */
	UNIXSystemParamsAnyType createUNIXSystemParamsAnyType();

	/**
	 * Returns a new object of class '<em>UNIX System Params Type</em>'.
	 * @return a new object of class '<em>UNIX System Params Type</em>'.
	 */
	UNIXSystemParamsType createUNIXSystemParamsType();

	/**
	 * Returns a new object of class '<em>USB Device Any Type</em>'.
	 * @return a new object of class '<em>USB Device Any Type</em>'.
	 */
	USBDeviceAnyType createUSBDeviceAnyType();

	/**
	 * Returns a new object of class '<em>USB Device Type</em>'.
	 * @return a new object of class '<em>USB Device Type</em>'.
	 */
	USBDeviceType createUSBDeviceType();

	/**
	 * Returns a new object of class '<em>User Account Info Any Type</em>'.
	 * @return a new object of class '<em>User Account Info Any Type</em>'.
	 */
	UserAccountInfoAnyType createUserAccountInfoAnyType();

	/**
	 * Returns a new object of class '<em>User Account Info Type</em>'.
	 * @return a new object of class '<em>User Account Info Type</em>'.
	 */
	UserAccountInfoType createUserAccountInfoType();

	/**
	 * Returns a new object of class '<em>UUID Type</em>'.
	 * @return a new object of class '<em>UUID Type</em>'.
	 */
	UUIDType createUUIDType();

	/**
	 * Returns a new object of class '<em>Video Any Type</em>'.
	 * @return a new object of class '<em>Video Any Type</em>'.
	 */
	VideoAnyType createVideoAnyType();

	/**
	 * Returns a new object of class '<em>Video Type</em>'.
	 * @return a new object of class '<em>Video Type</em>'.
	 */
	VideoType createVideoType();

	/**
	 * Returns a new object of class '<em>Virtual Machine Any Type</em>'.
	 * @return a new object of class '<em>Virtual Machine Any Type</em>'.
	 */
	VirtualMachineAnyType createVirtualMachineAnyType();

	/**
	 * Returns a new object of class '<em>Virtual Machine Guest Any Type</em>'.
	 * @return a new object of class '<em>Virtual Machine Guest Any Type</em>'.
	 */
	VirtualMachineGuestAnyType createVirtualMachineGuestAnyType();

	/**
	 * Returns a new object of class '<em>Virtual Machine Guest Type</em>'.
	 * @return a new object of class '<em>Virtual Machine Guest Type</em>'.
	 */
	VirtualMachineGuestType createVirtualMachineGuestType();

	/**
	 * Returns a new object of class '<em>Virtual Machine ID Type</em>'.
	 * @return a new object of class '<em>Virtual Machine ID Type</em>'.
	 */
	VirtualMachineIDType createVirtualMachineIDType();

	/**
	 * Returns a new object of class '<em>Virtual Machine Type</em>'.
	 * @return a new object of class '<em>Virtual Machine Type</em>'.
	 */
	VirtualMachineType createVirtualMachineType();

	/**
	 * Returns the package supported by this factory.
	 * @return the package supported by this factory.
	 */
	HwscanPackage getHwscanPackage();

} //HwscanFactory

package com.ibm.license.mgmt.hwinfo.sdo;

import com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * EMF package interface for the hardware scan model. eINSTANCE is not a compile-time constant, so
 * HwscanPackageImpl.init() runs when this interface is first initialized. If init() throws, that
 * first access fails with ExceptionInInitializerError, and every later access fails with
 * NoClassDefFoundError.
 */
public interface HwscanPackage extends EPackage {

	/**
	 * The package instance.
	 */
	HwscanPackage eINSTANCE = HwscanPackageImpl
			.init();

	/**
	 * Constants
	 */
	interface Literals {
		/**
		 * Each constant here is implicitly public static final. It is read from eINSTANCE once, in
		 * declaration order, when Literals is first initialized. Touching Literals therefore
		 * initializes HwscanPackage first. Code run from inside HwscanPackageImpl.init() must not
		 * read Literals: eINSTANCE is still null at that point, so these getter calls would throw
		 * NullPointerException.
		 */
		EAttribute LPAR_TYPE__SHARED_POOL_ID = eINSTANCE
				.getLparType_SharedPoolID();
		
		EAttribute LPAR_TYPE__NODE_CAPACITY = eINSTANCE
				.getLparType_NodeCapacity();
		
		EAttribute LPAR_TYPE__NODE_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_NodeCapacityInCores();
		
		EAttribute LPAR_TYPE__LPAR_CAPACITY = eINSTANCE
				.getLparType_LparCapacity();
		
		EAttribute LPAR_TYPE__LPAR_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_LparCapacityInCores();
		
		EAttribute LPAR_TYPE__SHARED_POOL_CAPACITY = eINSTANCE
				.getLparType_SharedPoolCapacity();
		
		EAttribute LPAR_TYPE__SHARED_POOL_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_SharedPoolCapacityInCores();
		
		EAttribute LPAR_TYPE__SERIAL_NUMBER = eINSTANCE
				.getLparType_SerialNumber();
		
		EAttribute LPAR_TYPE__TIMESTAMP = eINSTANCE.getLparType_Timestamp();
		
		EAttribute LPAR_TYPE__VERSION = eINSTANCE.getLparType_Version();
		
		EAttribute LPAR_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getLparType_AnyAttribute();
		
		/**
		 * Each ...ANY_TYPE class is listed here with a single ANY attribute, next to the full
		 * ...TYPE class of the same name.
		 */
		EClass MEMORY_ANY_TYPE = eINSTANCE.getMemoryAnyType();
		
		EAttribute MEMORY_ANY_TYPE__ANY = eINSTANCE.getMemoryAnyType_Any();
		
		EClass MEMORY_MODULES_ANY_TYPE = eINSTANCE.getMemoryModulesAnyType();
		
		EAttribute MEMORY_MODULES_ANY_TYPE__ANY = eINSTANCE
				.getMemoryModulesAnyType_Any();
		
		EClass MEMORY_MODULES_TYPE = eINSTANCE.getMemoryModulesType();
		
		/**
		 * The declared type must match what the getter returns, or this will not compile. Index is
		 * an EReference on memory modules, modems, partitions and PCI devices, so its value is a
		 * model object rather than a plain datatype value.
		 */
		EReference MEMORY_MODULES_TYPE__INDEX = eINSTANCE
				.getMemoryModulesType_Index();
		
		EAttribute MEMORY_MODULES_TYPE__MODULE_SIZE_MB = eINSTANCE
				.getMemoryModulesType_ModuleSizeMB();
		
		EAttribute MEMORY_MODULES_TYPE__MAX_MODULE_SIZE_MB = eINSTANCE
				.getMemoryModulesType_MaxModuleSizeMB();
		
		EAttribute MEMORY_MODULES_TYPE__SOCKET_NAME = eINSTANCE
				.getMemoryModulesType_SocketName();
		
		EAttribute MEMORY_MODULES_TYPE__PACKAGING = eINSTANCE
				.getMemoryModulesType_Packaging();
		
		EAttribute MEMORY_MODULES_TYPE__MEMORY_TYPE = eINSTANCE
				.getMemoryModulesType_MemoryType();
		
		/**
		 * Timestamp, Version and AnyAttribute are declared separately on each class, and each
		 * constant belongs to its own EClass. Use the one whose prefix matches the object's class,
		 * not MEMORY_TYPE__TIMESTAMP for a modem, for example.
		 */
		EAttribute MEMORY_MODULES_TYPE__TIMESTAMP = eINSTANCE
				.getMemoryModulesType_Timestamp();
		
		EAttribute MEMORY_MODULES_TYPE__VERSION = eINSTANCE
				.getMemoryModulesType_Version();
		
		EAttribute MEMORY_MODULES_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMemoryModulesType_AnyAttribute();
		
		EClass MEMORY_TYPE = eINSTANCE.getMemoryType();
		
		EAttribute MEMORY_TYPE__TOTAL_PHYSICAL = eINSTANCE
				.getMemoryType_TotalPhysical();
		
		EAttribute MEMORY_TYPE__FREE_PHYSICAL = eINSTANCE
				.getMemoryType_FreePhysical();
		
		EAttribute MEMORY_TYPE__TOTAL_VIRTUAL = eINSTANCE
				.getMemoryType_TotalVirtual();
		
		EAttribute MEMORY_TYPE__FREE_VIRTUAL = eINSTANCE
				.getMemoryType_FreeVirtual();
		
		EAttribute MEMORY_TYPE__TOTAL_PAGE = eINSTANCE
				.getMemoryType_TotalPage();
		
		EAttribute MEMORY_TYPE__FREE_PAGE = eINSTANCE.getMemoryType_FreePage();
		
		EAttribute MEMORY_TYPE__PAGE_SIZE = eINSTANCE.getMemoryType_PageSize();
		
		EAttribute MEMORY_TYPE__MAX_MEMORY_MB = eINSTANCE
				.getMemoryType_MaxMemoryMB();
		
		EAttribute MEMORY_TYPE__NUM_SLOTS_SUPPORTED = eINSTANCE
				.getMemoryType_NumSlotsSupported();
		
		EAttribute MEMORY_TYPE__TIMESTAMP = eINSTANCE.getMemoryType_Timestamp();
		
		EAttribute MEMORY_TYPE__VERSION = eINSTANCE.getMemoryType_Version();
		
		EAttribute MEMORY_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMemoryType_AnyAttribute();
		
		EClass MODEM_ANY_TYPE = eINSTANCE.getModemAnyType();
		
		EAttribute MODEM_ANY_TYPE__ANY = eINSTANCE.getModemAnyType_Any();
		
		EClass MODEM_TYPE = eINSTANCE.getModemType();
		
		/**
		 * Both Index and ID are references on the modem class. The remaining modem features,
		 * through INFSection, are attributes.
		 */
		EReference MODEM_TYPE__INDEX = eINSTANCE.getModemType_Index();
		
		EReference MODEM_TYPE__ID = eINSTANCE.getModemType_ID();
		
		EAttribute MODEM_TYPE__DESCRIPTION = eINSTANCE.getModemType_Description();
		
		EAttribute MODEM_TYPE__MANUFACTURER = eINSTANCE.getModemType_Manufacturer();
		
		EAttribute MODEM_TYPE__PROVIDER_NAME = eINSTANCE.getModemType_ProviderName();
		
		EAttribute MODEM_TYPE__MODEM_TYPE = eINSTANCE.getModemType_ModemType();
		
		EAttribute MODEM_TYPE__PORT = eINSTANCE.getModemType_Port();
		
		EAttribute MODEM_TYPE__PORT_SPEED = eINSTANCE.getModemType_PortSpeed();
		
		EAttribute MODEM_TYPE__PORT_SETTINGS = eINSTANCE
				.getModemType_PortSettings();
		
		EAttribute MODEM_TYPE__USER_INIT = eINSTANCE.getModemType_UserInit();
		
		EAttribute MODEM_TYPE__INF_FILE = eINSTANCE.getModemType_INFFile();
		
		EAttribute MODEM_TYPE__INF_SECTION = eINSTANCE
				.getModemType_INFSection();
		
		EAttribute MODEM_TYPE__TIMESTAMP = eINSTANCE.getModemType_Timestamp();
		
		EAttribute MODEM_TYPE__VERSION = eINSTANCE.getModemType_Version();
		
		EAttribute MODEM_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getModemType_AnyAttribute();
		
		EClass MONITOR_ANY_TYPE = eINSTANCE.getMonitorAnyType();
		
		EAttribute MONITOR_ANY_TYPE__ANY = eINSTANCE.getMonitorAnyType_Any();
		
		EClass MONITOR_TYPE = eINSTANCE.getMonitorType();
		
		EReference MONITOR_TYPE__INDEX = eINSTANCE.getMonitorType_Index();
		
		EReference MONITOR_TYPE__ID = eINSTANCE.getMonitorType_ID();
		
		EAttribute MONITOR_TYPE__MANUFACTURER_CODENAME = eINSTANCE
				.getMonitorType_ManufacturerCodename();
		
		EAttribute MONITOR_TYPE__NAME = eINSTANCE.getMonitorType_Name();
		
		EAttribute MONITOR_TYPE__WEEK_MANUFACTURED = eINSTANCE
				.getMonitorType_WeekManufactured();
		
		EAttribute MONITOR_TYPE__YEAR_MANUFACTURED = eINSTANCE
				.getMonitorType_YearManufactured();
		
		EAttribute MONITOR_TYPE__SERIAL_NUMBER = eINSTANCE
				.getMonitorType_SerialNumber();
		
		EAttribute MONITOR_TYPE__APPROX_SIZE_INCHES = eINSTANCE
				.getMonitorType_ApproxSizeInches();
		
		EAttribute MONITOR_TYPE__MIN_VERT_SCAN_FREQ_HZ = eINSTANCE
				.getMonitorType_MinVertScanFreqHz();
		
		EAttribute MONITOR_TYPE__MAX_VERT_SCAN_FREQ_HZ = eINSTANCE
				.getMonitorType_MaxVertScanFreqHz();
		
		/**
		 * Names follow TYPE__FEATURE: the class name in upper snake case, a double underscore,
		 * then the feature name split at case changes. For example,
		 * getMonitorType_MinHorizScanFreqkHz becomes MONITOR_TYPE__MIN_HORIZ_SCAN_FREQK_HZ, which
		 * is why "FREQK" stays joined.
		 */
		EAttribute MONITOR_TYPE__MIN_HORIZ_SCAN_FREQK_HZ = eINSTANCE
				.getMonitorType_MinHorizScanFreqkHz();
		
		EAttribute MONITOR_TYPE__MAX_HORIZ_SCAN_FREQK_HZ = eINSTANCE
				.getMonitorType_MaxHorizScanFreqkHz();
		
		EAttribute MONITOR_TYPE__PIXEL_CLOCK_MHZ = eINSTANCE
				.getMonitorType_PixelClockMHz();
		
		EAttribute MONITOR_TYPE__TIMESTAMP = eINSTANCE
				.getMonitorType_Timestamp();
		
		EAttribute MONITOR_TYPE__VERSION = eINSTANCE.getMonitorType_Version();
		
		EAttribute MONITOR_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMonitorType_AnyAttribute();
		
		EClass NAME_TYPE = eINSTANCE.getNameType();
		
		EAttribute NAME_TYPE__VALUE = eINSTANCE.getNameType_Value();
		
		/**
		 * NAME_TYPE pairs a Value with an IsKey flag, so its constants are read together when
		 * handling a name.
		 */
		EAttribute NAME_TYPE__IS_KEY = eINSTANCE.getNameType_IsKey();
		
		EClass NETWORK_ADAPTER_ANY_TYPE = eINSTANCE.getNetworkAdapterAnyType();
		
		EAttribute NETWORK_ADAPTER_ANY_TYPE__ANY = eINSTANCE
				.getNetworkAdapterAnyType_Any();
		
		EClass NETWORK_ADAPTER_TYPE = eINSTANCE.getNetworkAdapterType();
		
		/**
		 * Unlike the other Index features in this interface, the network adapter Index is an
		 * EAttribute. Code that walks Index features generically must not assume they are all
		 * references.
		 */
		EAttribute NETWORK_ADAPTER_TYPE__INDEX = eINSTANCE
				.getNetworkAdapterType_Index();
		
		EReference NETWORK_ADAPTER_TYPE__ID = eINSTANCE
				.getNetworkAdapterType_ID();
		
		EAttribute NETWORK_ADAPTER_TYPE__PERMANENT_ADDRESS = eINSTANCE
				.getNetworkAdapterType_PermanentAddress();
		
		EAttribute NETWORK_ADAPTER_TYPE__CURRENT_ADDRESS = eINSTANCE
				.getNetworkAdapterType_CurrentAddress();
		
		EAttribute NETWORK_ADAPTER_TYPE__TYPE = eINSTANCE
				.getNetworkAdapterType_Type();
		
		EAttribute NETWORK_ADAPTER_TYPE__MODEL = eINSTANCE
				.getNetworkAdapterType_Model();
		
		EAttribute NETWORK_ADAPTER_TYPE__MANUFACTURER = eINSTANCE
				.getNetworkAdapterType_Manufacturer();
		
		EAttribute NETWORK_ADAPTER_TYPE__INSTALL_DATE = eINSTANCE
				.getNetworkAdapterType_InstallDate();
		
		EAttribute NETWORK_ADAPTER_TYPE__CONNECTOR_TYPE = eINSTANCE
				.getNetworkAdapterType_ConnectorType();
		
		EAttribute NETWORK_ADAPTER_TYPE__TIMESTAMP = eINSTANCE
				.getNetworkAdapterType_Timestamp();
		
		EAttribute NETWORK_ADAPTER_TYPE__VERSION = eINSTANCE
				.getNetworkAdapterType_Version();
		
		EAttribute NETWORK_ADAPTER_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getNetworkAdapterType_AnyAttribute();
		
		EClass OPERATING_SYSTEM_ANY_TYPE = eINSTANCE.getOperatingSystemAnyType();
		
		EAttribute OPERATING_SYSTEM_ANY_TYPE__ANY = eINSTANCE
				.getOperatingSystemAnyType_Any();
		
		EClass OPERATING_SYSTEM_TYPE = eINSTANCE.getOperatingSystemType();
		
		EAttribute OPERATING_SYSTEM_TYPE__NAME = eINSTANCE
				.getOperatingSystemType_Name();
		
		EAttribute OPERATING_SYSTEM_TYPE__TYPE = eINSTANCE
				.getOperatingSystemType_Type();
		
		EAttribute OPERATING_SYSTEM_TYPE__MAJOR_VERSION = eINSTANCE
				.getOperatingSystemType_MajorVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__MINOR_VERSION = eINSTANCE
				.getOperatingSystemType_MinorVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__SUB_VERSION = eINSTANCE
				.getOperatingSystemType_SubVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__INSTALL_DATE = eINSTANCE
				.getOperatingSystemType_InstallDate();
		
		EAttribute OPERATING_SYSTEM_TYPE__REGISTERED_ORGANIZATION = eINSTANCE
				.getOperatingSystemType_RegisteredOrganization();
		
		EAttribute OPERATING_SYSTEM_TYPE__REGISTERED_OWNER = eINSTANCE
				.getOperatingSystemType_RegisteredOwner();
		
		EAttribute OPERATING_SYSTEM_TYPE__PRODUCT_ID = eINSTANCE
				.getOperatingSystemType_ProductID();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_ARCH = eINSTANCE
				.getOperatingSystemType_OSArch();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_KERNEL_MODE = eINSTANCE
				.getOperatingSystemType_OSKernelMode();
		
		EAttribute OPERATING_SYSTEM_TYPE__DESCRIPTION_STRING = eINSTANCE
				.getOperatingSystemType_DescriptionString();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_LANGUAGE_VERSION = eINSTANCE
				.getOperatingSystemType_OSLanguageVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_LOCALE_ID = eINSTANCE
				.getOperatingSystemType_OSLocaleID();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_MESSAGES_LOCALE = eINSTANCE
				.getOperatingSystemType_OSMessagesLocale();
		
		EAttribute OPERATING_SYSTEM_TYPE__LAST_BOOT_UP_TIME = eINSTANCE
				.getOperatingSystemType_LastBootUpTime();
		
		EAttribute OPERATING_SYSTEM_TYPE__CURRENT_USER_LOCALE_ID = eINSTANCE
				.getOperatingSystemType_CurrentUserLocaleID();
		
		EAttribute OPERATING_SYSTEM_TYPE__TIMESTAMP = eINSTANCE
				.getOperatingSystemType_Timestamp();
		
		EAttribute OPERATING_SYSTEM_TYPE__VERSION = eINSTANCE
				.getOperatingSystemType_Version();
		
		EAttribute OPERATING_SYSTEM_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getOperatingSystemType_AnyAttribute();
		
		EClass PARTITION_ANY_TYPE = eINSTANCE.getPartitionAnyType();
		
		EAttribute PARTITION_ANY_TYPE__ANY = eINSTANCE.getPartitionAnyType_Any();
		
		EClass PARTITION_TYPE = eINSTANCE.getPartitionType();
		
		EReference PARTITION_TYPE__INDEX = eINSTANCE.getPartitionType_Index();
		
		EAttribute PARTITION_TYPE__TYPE = eINSTANCE.getPartitionType_Type();
		
		EAttribute PARTITION_TYPE__MEDIA_TYPE = eINSTANCE
				.getPartitionType_MediaType();
		
		EAttribute PARTITION_TYPE__DEVICE_NAME = eINSTANCE
				.getPartitionType_DeviceName();
		
		EAttribute PARTITION_TYPE__PHYSICAL_SIZE = eINSTANCE
				.getPartitionType_PhysicalSize();
		
		EAttribute PARTITION_TYPE__FS_TYPE = eINSTANCE.getPartitionType_FSType();
		
		/**
		 * The filesystem access point and mount point are EReferences, while the filesystem type
		 * and sizes beside them are EAttributes. Reading these two through the reflective API
		 * yields model objects, not plain values.
		 */
		EReference PARTITION_TYPE__FS_ACCESS_POINT = eINSTANCE
				.getPartitionType_FSAccessPoint();
		
		EReference PARTITION_TYPE__FS_MOUNT_POINT = eINSTANCE
				.getPartitionType_FSMountPoint();
		
		EAttribute PARTITION_TYPE__FS_TOTAL_SIZE = eINSTANCE
				.getPartitionType_FSTotalSize();
		
		EAttribute PARTITION_TYPE__FS_FREE_SIZE = eINSTANCE
				.getPartitionType_FSFreeSize();
		
		EAttribute PARTITION_TYPE__TIMESTAMP = eINSTANCE
				.getPartitionType_Timestamp();
		
		EAttribute PARTITION_TYPE__VERSION = eINSTANCE.getPartitionType_Version();
		
		EAttribute PARTITION_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getPartitionType_AnyAttribute();
		
		EClass PCI_DEVICE_ANY_TYPE = eINSTANCE.getPCIDeviceAnyType();
		
		EAttribute PCI_DEVICE_ANY_TYPE__ANY = eINSTANCE
				.getPCIDeviceAnyType_Any();
		
		EClass PCI_DEVICE_TYPE = eINSTANCE.getPCIDeviceType();
		
		EReference PCI_DEVICE_TYPE__INDEX = eINSTANCE.getPCIDeviceType_Index();
		
		/**
		 * The PCI device Name is an EReference, not a string attribute as the Name on the monitor
		 * and operating system classes is.
		 */
		EReference PCI_DEVICE_TYPE__NAME = eINSTANCE.getPCIDeviceType_Name();
		
		EAttribute PCI_DEVICE_TYPE__REVISION = eINSTANCE
				.getPCIDeviceType_Revision();
		
		EAttribute PCI_DEVICE_TYPE__TIMESTAMP = eINSTANCE
				.getPCIDeviceType_Timestamp();
		
		EAttribute PCI_DEVICE_TYPE__VERSION = eINSTANCE
				.getPCIDeviceType_Version();
		
		EAttribute PCI_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getPCIDeviceType_AnyAttribute();
		
		EClass PC_SYSTEM_PARAMS_ANY_TYPE = eINSTANCE
				.getPCSystemParamsAnyType();
		
		EAttribute PC_SYSTEM_PARAMS_ANY_TYPE__ANY = eINSTANCE
				.getPCSystemParamsAnyType_Any();
		
		EClass PC_SYSTEM_PARAMS_TYPE = eINSTANCE.getPCSystemParamsType();
		
		EAttribute PC_SYSTEM_PARAMS_TYPE__COMPUTER_NAME = eINSTANCE
				.getPCSystemParamsType_ComputerName();
		
		EAttribute PC_SYSTEM_PARAMS_TYPE__USER_NAME = eINSTANCE
				.getPCSystemParamsType_UserName();
	}
}

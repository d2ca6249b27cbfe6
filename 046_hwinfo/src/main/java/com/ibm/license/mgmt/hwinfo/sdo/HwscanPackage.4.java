package com.ibm.license.mgmt.hwinfo.sdo;

import com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each operation of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 */
public interface HwscanPackage extends EPackage {

	/**
	 * The package instance. <!-- begin-user-doc --> <!-- end-user-doc -->
	 */
	HwscanPackage eINSTANCE = HwscanPackageImpl
			.init();

	/**
	 * Defines literals for the meta objects that represent
	 * <ul>
	 * <li>each class,</li>
	 * <li>each feature of each class,</li>
	 * <li>each operation of each class,</li>
	 * <li>each enum,</li>
	 * <li>and each data type</li>
	 * </ul>
	 * 
	 */
	interface Literals {
		
		/**
		 * Every constant here is implicitly public, static and final, and is assigned once, when
		 * the Literals interface is first initialized. Reading any of them first initializes
		 * HwscanPackage, which runs HwscanPackageImpl.init() to set eINSTANCE, so the getters
		 * below always run against the package instance. The JVM performs that initialization once
		 * even under concurrent first access, so every thread sees the same meta objects. The
		 * getters are not consulted again after that.
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_VERSION = eINSTANCE
		.getSMBIOSType_SystemVersion();
		EAttribute SMBIOS_TYPE__SYSTEM_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_SystemSerialNumber();
		EAttribute SMBIOS_TYPE__SYSTEM_UUID = eINSTANCE
				.getSMBIOSType_SystemUUID();
		EAttribute SMBIOS_TYPE__BOARD_MANUFACTURER = eINSTANCE
				.getSMBIOSType_BoardManufacturer();
		EAttribute SMBIOS_TYPE__BOARD_PRODUCT = eINSTANCE
				.getSMBIOSType_BoardProduct();
		EAttribute SMBIOS_TYPE__BOARD_VERSION = eINSTANCE
				.getSMBIOSType_BoardVersion();
		EAttribute SMBIOS_TYPE__BOARD_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_BoardSerialNumber();
		EAttribute SMBIOS_TYPE__ENCLOSURE_MANUFACTURER = eINSTANCE
				.getSMBIOSType_EnclosureManufacturer();
		EAttribute SMBIOS_TYPE__ENCLOSURE_TYPE = eINSTANCE
				.getSMBIOSType_EnclosureType();
		EAttribute SMBIOS_TYPE__ENCLOSURE_VERSION = eINSTANCE
				.getSMBIOSType_EnclosureVersion();
		EAttribute SMBIOS_TYPE__ENCLOSURE_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_EnclosureSerialNumber();
		EAttribute SMBIOS_TYPE__ENCLOSURE_ASSET_TAG = eINSTANCE
				.getSMBIOSType_EnclosureAssetTag();
		EAttribute SMBIOS_TYPE__ID = eINSTANCE.getSMBIOSType_ID();
		EAttribute SMBIOS_TYPE__POWER_ON_PASSWORD = eINSTANCE
				.getSMBIOSType_PowerOnPassword();
		EAttribute SMBIOS_TYPE__BIOSID_BYTES = eINSTANCE
				.getSMBIOSType_BIOSIDBytes();
		EAttribute SMBIOS_TYPE__BIOSID = eINSTANCE.getSMBIOSType_BIOSID();
		EAttribute SMBIOS_TYPE__BIOS_MANUFACTURER = eINSTANCE
				.getSMBIOSType_BIOSManufacturer();
		/**
		 * Timestamp, Version and AnyAttribute recur under the same names in the storage, UNIX
		 * system params, USB device, user account, video, virtual machine guest and virtual
		 * machine types. A rename has to be repeated in each of those groups to keep the constants
		 * consistent.
		 */
		EAttribute SMBIOS_TYPE__TIMESTAMP = eINSTANCE.getSMBIOSType_Timestamp();
		EAttribute SMBIOS_TYPE__VERSION = eINSTANCE.getSMBIOSType_Version();
		EAttribute SMBIOS_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getSMBIOSType_AnyAttribute();
		/**
		 * STORAGE_ANY_TYPE and STORAGE_TYPE are distinct EClasses. The pattern of an AnyType class
		 * with a single Any attribute next to a typed class with the same stem repeats for every
		 * group below.
		 */
		EClass STORAGE_ANY_TYPE = eINSTANCE.getStorageAnyType();
		EAttribute STORAGE_ANY_TYPE__ANY = eINSTANCE.getStorageAnyType_Any();
		EClass STORAGE_TYPE = eINSTANCE.getStorageType();
		/**
		 * INDEX and ID are EReference rather than EAttribute, so their values are model objects,
		 * not plain data values. Reflective eGet or eSet through these constants must pass or
		 * expect objects, not simple values.
		 */
		EReference STORAGE_TYPE__INDEX = eINSTANCE.getStorageType_Index();
		EReference STORAGE_TYPE__ID = eINSTANCE.getStorageType_ID();
		EAttribute STORAGE_TYPE__TYPE = eINSTANCE.getStorageType_Type();
		EAttribute STORAGE_TYPE__MODEL = eINSTANCE.getStorageType_Model();
		EAttribute STORAGE_TYPE__MANUFACTURER = eINSTANCE
				.getStorageType_Manufacturer();
		EAttribute STORAGE_TYPE__SERIAL_NUMBER = eINSTANCE
				.getStorageType_SerialNumber();
		EAttribute STORAGE_TYPE__CYLINDERS = eINSTANCE
				.getStorageType_Cylinders();
		EAttribute STORAGE_TYPE__SECTORS = eINSTANCE.getStorageType_Sectors();
		EAttribute STORAGE_TYPE__HEADS = eINSTANCE.getStorageType_Heads();
		EAttribute STORAGE_TYPE__TOTAL_SIZE = eINSTANCE
				.getStorageType_TotalSize();
		EAttribute STORAGE_TYPE__SECURITY_ENABLED = eINSTANCE
				.getStorageType_SecurityEnabled();
		EAttribute STORAGE_TYPE__TIMESTAMP = eINSTANCE.getStorageType_Timestamp();
		EAttribute STORAGE_TYPE__VERSION = eINSTANCE.getStorageType_Version();
		EAttribute STORAGE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getStorageType_AnyAttribute();
		EClass UNIX_SYSTEM_PARAMS_ANY_TYPE = eINSTANCE
				.getUNIXSystemParamsAnyType();
		EAttribute UNIX_SYSTEM_PARAMS_ANY_TYPE__ANY = eINSTANCE
				.getUNIXSystemParamsAnyType_Any();
		EClass UNIX_SYSTEM_PARAMS_TYPE = eINSTANCE.getUNIXSystemParamsType();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__BOOT_TIME = eINSTANCE
				.getUNIXSystemParamsType_BootTime();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__RUN_LEVEL = eINSTANCE
				.getUNIXSystemParamsType_RunLevel();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__HOSTNAME = eINSTANCE
				.getUNIXSystemParamsType_Hostname();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__COMPUTER_ALIAS = eINSTANCE
				.getUNIXSystemParamsType_ComputerAlias();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__TIMESTAMP = eINSTANCE
				.getUNIXSystemParamsType_Timestamp();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__VERSION = eINSTANCE
				.getUNIXSystemParamsType_Version();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUNIXSystemParamsType_AnyAttribute();
		EClass USB_DEVICE_ANY_TYPE = eINSTANCE.getUSBDeviceAnyType();
		EAttribute USB_DEVICE_ANY_TYPE__ANY = eINSTANCE
				.getUSBDeviceAnyType_Any();
		EClass USB_DEVICE_TYPE = eINSTANCE.getUSBDeviceType();
		/**
		 * As with storage, the USB device INDEX and ID features are references, not attributes.
		 */
		EReference USB_DEVICE_TYPE__INDEX = eINSTANCE.getUSBDeviceType_Index();
		EReference USB_DEVICE_TYPE__ID = eINSTANCE.getUSBDeviceType_ID();
		EAttribute USB_DEVICE_TYPE__HOST_CONTROLLER = eINSTANCE
				.getUSBDeviceType_HostController();
		EAttribute USB_DEVICE_TYPE__USB_VERSION = eINSTANCE
				.getUSBDeviceType_USBVersion();
		EAttribute USB_DEVICE_TYPE__DEVICE_CLASS = eINSTANCE
				.getUSBDeviceType_DeviceClass();
		EAttribute USB_DEVICE_TYPE__DEVICE_SUBCLASS = eINSTANCE
				.getUSBDeviceType_DeviceSubclass();
		EAttribute USB_DEVICE_TYPE__DEVICE_ADDRESS = eINSTANCE
				.getUSBDeviceType_DeviceAddress();
		EAttribute USB_DEVICE_TYPE__PORT_NUMBER = eINSTANCE
				.getUSBDeviceType_PortNumber();
		/**
		 * NUMBEROF_PORTS follows the capitalisation of getUSBDeviceType_NumberofPorts word for
		 * word. Renaming the getter without this constant, or the reverse, leaves the two names
		 * out of step.
		 */
		EAttribute USB_DEVICE_TYPE__NUMBEROF_PORTS = eINSTANCE
				.getUSBDeviceType_NumberofPorts();
		EAttribute USB_DEVICE_TYPE__IS_HUB = eINSTANCE.getUSBDeviceType_IsHub();
		EAttribute USB_DEVICE_TYPE__PARENT_ADDRESS = eINSTANCE
				.getUSBDeviceType_ParentAddress();
		EAttribute USB_DEVICE_TYPE__VENDOR_ID = eINSTANCE
				.getUSBDeviceType_VendorID();
		EAttribute USB_DEVICE_TYPE__PRODUCT_ID = eINSTANCE
				.getUSBDeviceType_ProductID();
		EAttribute USB_DEVICE_TYPE__MANUFACTURER = eINSTANCE
				.getUSBDeviceType_Manufacturer();
		EAttribute USB_DEVICE_TYPE__PRODUCT = eINSTANCE
				.getUSBDeviceType_Product();
		EAttribute USB_DEVICE_TYPE__SERIAL_NUMBER = eINSTANCE
				.getUSBDeviceType_SerialNumber();
		EAttribute USB_DEVICE_TYPE__TIMESTAMP = eINSTANCE
				.getUSBDeviceType_Timestamp();
		EAttribute USB_DEVICE_TYPE__VERSION = eINSTANCE
				.getUSBDeviceType_Version();
		EAttribute USB_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUSBDeviceType_AnyAttribute();
		EClass USER_ACCOUNT_INFO_ANY_TYPE = eINSTANCE
				.getUserAccountInfoAnyType();
		EAttribute USER_ACCOUNT_INFO_ANY_TYPE__ANY = eINSTANCE
				.getUserAccountInfoAnyType_Any();
		EClass USER_ACCOUNT_INFO_TYPE = eINSTANCE.getUserAccountInfoType();
		EAttribute USER_ACCOUNT_INFO_TYPE__USER_NAME = eINSTANCE
				.getUserAccountInfoType_UserName();
		EAttribute USER_ACCOUNT_INFO_TYPE__DOMAIN = eINSTANCE
				.getUserAccountInfoType_Domain();
		EAttribute USER_ACCOUNT_INFO_TYPE__DESCRIPTION = eINSTANCE
				.getUserAccountInfoType_Description();
		EAttribute USER_ACCOUNT_INFO_TYPE__DISABLED = eINSTANCE
				.getUserAccountInfoType_Disabled();
		EAttribute USER_ACCOUNT_INFO_TYPE__LOCKOUT = eINSTANCE
				.getUserAccountInfoType_Lockout();
		EAttribute USER_ACCOUNT_INFO_TYPE__STATUS = eINSTANCE
				.getUserAccountInfoType_Status();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_CHANGEABLE = eINSTANCE
				.getUserAccountInfoType_PasswordChangeable();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_EXPIRES = eINSTANCE
				.getUserAccountInfoType_PasswordExpires();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_REQUIRED = eINSTANCE
				.getUserAccountInfoType_PasswordRequired();
		EAttribute USER_ACCOUNT_INFO_TYPE__TIMESTAMP = eINSTANCE
				.getUserAccountInfoType_Timestamp();
		EAttribute USER_ACCOUNT_INFO_TYPE__VERSION = eINSTANCE
				.getUserAccountInfoType_Version();
		EAttribute USER_ACCOUNT_INFO_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUserAccountInfoType_AnyAttribute();
		/**
		 * UUID_TYPE and VIRTUAL_MACHINE_ID_TYPE have the same shape, a Value attribute plus an
		 * IsKey attribute. Code that handles one can be checked against the other when either
		 * changes.
		 */
		EClass UUID_TYPE = eINSTANCE.getUUIDType();
		EAttribute UUID_TYPE__VALUE = eINSTANCE.getUUIDType_Value();
		EAttribute UUID_TYPE__IS_KEY = eINSTANCE
				.getUUIDType_IsKey();
		EClass VIDEO_ANY_TYPE = eINSTANCE.getVideoAnyType();
		EAttribute VIDEO_ANY_TYPE__ANY = eINSTANCE.getVideoAnyType_Any();
		EClass VIDEO_TYPE = eINSTANCE.getVideoType();
		EReference VIDEO_TYPE__INDEX = eINSTANCE.getVideoType_Index();
		EReference VIDEO_TYPE__ID = eINSTANCE.getVideoType_ID();
		EAttribute VIDEO_TYPE__ADAPTER_NAME = eINSTANCE
				.getVideoType_AdapterName();
		EAttribute VIDEO_TYPE__COLORS = eINSTANCE.getVideoType_Colors();
		EAttribute VIDEO_TYPE__HORIZONTAL = eINSTANCE
				.getVideoType_Horizontal();
		EAttribute VIDEO_TYPE__VERTICAL = eINSTANCE.getVideoType_Vertical();
		EAttribute VIDEO_TYPE__MEMORY = eINSTANCE.getVideoType_Memory();
		EAttribute VIDEO_TYPE__CHIP_TYPE = eINSTANCE.getVideoType_ChipType();
		EAttribute VIDEO_TYPE__DAC_TYPE = eINSTANCE.getVideoType_DACType();
		EAttribute VIDEO_TYPE__BIOS_VERSION = eINSTANCE
				.getVideoType_BiosVersion();
		EAttribute VIDEO_TYPE__BIOS_RELEASE_DATE = eINSTANCE
				.getVideoType_BiosReleaseDate();
		EAttribute VIDEO_TYPE__TIMESTAMP = eINSTANCE.getVideoType_Timestamp();
		EAttribute VIDEO_TYPE__VERSION = eINSTANCE.getVideoType_Version();
		EAttribute VIDEO_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVideoType_AnyAttribute();
		EClass VIRTUAL_MACHINE_ANY_TYPE = eINSTANCE.getVirtualMachineAnyType();
		EAttribute VIRTUAL_MACHINE_ANY_TYPE__ANY = eINSTANCE
				.getVirtualMachineAnyType_Any();
		EClass VIRTUAL_MACHINE_GUEST_ANY_TYPE = eINSTANCE
				.getVirtualMachineGuestAnyType();
		EAttribute VIRTUAL_MACHINE_GUEST_ANY_TYPE__ANY = eINSTANCE
				.getVirtualMachineGuestAnyType_Any();
		EClass VIRTUAL_MACHINE_GUEST_TYPE = eINSTANCE.getVirtualMachineGuestType();
		/**
		 * The guest's UUID feature is a reference, so its value is a model object rather than a
		 * string.
		 */
		EReference VIRTUAL_MACHINE_GUEST_TYPE__UUID = eINSTANCE
				.getVirtualMachineGuestType_UUID();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__TIMESTAMP = eINSTANCE
				.getVirtualMachineGuestType_Timestamp();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__VERSION = eINSTANCE
				.getVirtualMachineGuestType_Version();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVirtualMachineGuestType_AnyAttribute();
		EClass VIRTUAL_MACHINE_ID_TYPE = eINSTANCE.getVirtualMachineIDType();
		EAttribute VIRTUAL_MACHINE_ID_TYPE__VALUE = eINSTANCE
				.getVirtualMachineIDType_Value();
		EAttribute VIRTUAL_MACHINE_ID_TYPE__IS_KEY = eINSTANCE
				.getVirtualMachineIDType_IsKey();
		EClass VIRTUAL_MACHINE_TYPE = eINSTANCE.getVirtualMachineType();
		EAttribute VIRTUAL_MACHINE_TYPE__NAME = eINSTANCE
				.getVirtualMachineType_Name();
		EAttribute VIRTUAL_MACHINE_TYPE__NUMBER = eINSTANCE
				.getVirtualMachineType_Number();
		EReference VIRTUAL_MACHINE_TYPE__VIRTUAL_MACHINE_ID = eINSTANCE
				.getVirtualMachineType_VirtualMachineID();
		EAttribute VIRTUAL_MACHINE_TYPE__OS_TYPE = eINSTANCE
				.getVirtualMachineType_OSType();
		/**
		 * The constant name splits the feature name VirtualCPUs into VIRTUAL_CP_US, so a text
		 * search for CPUS will not find it. Keep the name as it stands, because callers refer to
		 * it by this exact identifier.
		 */
		EAttribute VIRTUAL_MACHINE_TYPE__VIRTUAL_CP_US = eINSTANCE
				.getVirtualMachineType_VirtualCPUs();
		EAttribute VIRTUAL_MACHINE_TYPE__ENTITLEMENT = eINSTANCE
				.getVirtualMachineType_Entitlement();
		EAttribute VIRTUAL_MACHINE_TYPE__MAX_ENTITLEMENT = eINSTANCE
				.getVirtualMachineType_MaxEntitlement();
		EAttribute VIRTUAL_MACHINE_TYPE__RESERVED_MEMORY_MB = eINSTANCE
				.getVirtualMachineType_ReservedMemoryMB();
		EAttribute VIRTUAL_MACHINE_TYPE__TOTAL_MEMORY_MB = eINSTANCE
				.getVirtualMachineType_TotalMemoryMB();
		EAttribute VIRTUAL_MACHINE_TYPE__STATE = eINSTANCE
				.getVirtualMachineType_State();
		EAttribute VIRTUAL_MACHINE_TYPE__STARTUP = eINSTANCE
				.getVirtualMachineType_Startup();
		EAttribute VIRTUAL_MACHINE_TYPE__TIMESTAMP = eINSTANCE
				.getVirtualMachineType_Timestamp();
		EAttribute VIRTUAL_MACHINE_TYPE__VERSION = eINSTANCE
				.getVirtualMachineType_Version();
		EAttribute VIRTUAL_MACHINE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVirtualMachineType_AnyAttribute();
		/**
		 * These are EDataType literals, not classes, so they describe the values that attributes
		 * hold rather than objects. DATE_TIME and TIMESTAMP are separate data types, and so is
		 * each numbered STRING entry.
		 */
		EDataType DATE_TIME = eINSTANCE.getDateTime();
		EDataType STRING1 = eINSTANCE.getString1();
		EDataType STRING128 = eINSTANCE.getString128();
		EDataType STRING16 = eINSTANCE.getString16();
		EDataType STRING180 = eINSTANCE.getString180();
		EDataType STRING24 = eINSTANCE.getString24();
		EDataType STRING255 = eINSTANCE.getString255();
		EDataType STRING32 = eINSTANCE.getString32();
		EDataType STRING36 = eINSTANCE.getString36();
		EDataType STRING4 = eINSTANCE.getString4();
		EDataType STRING40 = eINSTANCE.getString40();
		EDataType STRING48 = eINSTANCE.getString48();
		EDataType STRING6 = eINSTANCE.getString6();
		EDataType STRING64 = eINSTANCE.getString64();
		EDataType STRING8 = eINSTANCE.getString8();
		EDataType TIMESTAMP = eINSTANCE.getTimestamp();

	}

}

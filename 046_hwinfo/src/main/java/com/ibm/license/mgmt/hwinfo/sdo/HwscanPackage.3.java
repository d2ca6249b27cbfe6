package com.ibm.license.mgmt.hwinfo.sdo;

import com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface HwscanPackage extends EPackage {
	/**
	 * The singleton instance of the package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	HwscanPackage eINSTANCE = HwscanPackageImpl.init();

	interface Literals {
		/**
		 * The meta object literal for the '<em><b>Domain Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__DOMAIN_NAME = eINSTANCE.getPCSystemParamsType_DomainName();

		/**
		 * The meta object literal for the '<em><b>Workgroup Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__WORKGROUP_NAME = eINSTANCE.getPCSystemParamsType_WorkgroupName();

		/**
		 * The meta object literal for the '<em><b>IE Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__IE_VERSION = eINSTANCE.getPCSystemParamsType_IEVersion();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__TIMESTAMP = eINSTANCE.getPCSystemParamsType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__VERSION = eINSTANCE.getPCSystemParamsType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPCSystemParamsType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorAnyTypeImpl <em>Physical Processor Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPhysicalProcessorAnyType()
		 * @generated
		 */
		EClass PHYSICAL_PROCESSOR_ANY_TYPE = eINSTANCE.getPhysicalProcessorAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_ANY_TYPE__ANY = eINSTANCE.getPhysicalProcessorAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl <em>Physical Processor Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPhysicalProcessorType()
		 * @generated
		 */
		EClass PHYSICAL_PROCESSOR_TYPE = eINSTANCE.getPhysicalProcessorType();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PHYSICAL_PROCESSOR_TYPE__ID = eINSTANCE.getPhysicalProcessorType_Id();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__MANUFACTURER = eINSTANCE.getPhysicalProcessorType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__FAMILY = eINSTANCE.getPhysicalProcessorType_Family();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__TYPE = eINSTANCE.getPhysicalProcessorType_Type();

		/**
		 * The meta object literal for the '<em><b>Core Per Package Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__CORE_PER_PACKAGE_COUNT = eINSTANCE.getPhysicalProcessorType_CorePerPackageCount();

		/**
		 * The meta object literal for the '<em><b>Logical Proc Per Core</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__LOGICAL_PROC_PER_CORE = eINSTANCE.getPhysicalProcessorType_LogicalProcPerCore();

		/**
		 * The meta object literal for the '<em><b>Active Core Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ACTIVE_CORE_COUNT = eINSTANCE.getPhysicalProcessorType_ActiveCoreCount();

		/**
		 * The meta object literal for the '<em><b>Active Processor Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ACTIVE_PROCESSOR_COUNT = eINSTANCE.getPhysicalProcessorType_ActiveProcessorCount();

		/**
		 * The meta object literal for the '<em><b>Cpu Freq</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__CPU_FREQ = eINSTANCE.getPhysicalProcessorType_CpuFreq();

		/**
		 * The meta object literal for the '<em><b>L2 Cache Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__L2_CACHE_SIZE = eINSTANCE.getPhysicalProcessorType_L2CacheSize();

		/**
		 * The meta object literal for the '<em><b>L3 Cache Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__L3_CACHE_SIZE = eINSTANCE.getPhysicalProcessorType_L3CacheSize();

		/**
		 * The meta object literal for the '<em><b>Brandname</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__BRANDNAME = eINSTANCE.getPhysicalProcessorType_Brandname();

		/**
		 * The meta object literal for the '<em><b>Signature</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__SIGNATURE = eINSTANCE.getPhysicalProcessorType_Signature();

		/**
		 * The meta object literal for the '<em><b>Is64 Bit Supported</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__IS64_BIT_SUPPORTED = eINSTANCE.getPhysicalProcessorType_Is64BitSupported();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__TIMESTAMP = eINSTANCE.getPhysicalProcessorType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__VERSION = eINSTANCE.getPhysicalProcessorType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPhysicalProcessorType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceAnyTypeImpl <em>Pointing Device Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPointingDeviceAnyType()
		 * @generated
		 */
		EClass POINTING_DEVICE_ANY_TYPE = eINSTANCE.getPointingDeviceAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_ANY_TYPE__ANY = eINSTANCE.getPointingDeviceAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceTypeImpl <em>Pointing Device Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPointingDeviceType()
		 * @generated
		 */
		EClass POINTING_DEVICE_TYPE = eINSTANCE.getPointingDeviceType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference POINTING_DEVICE_TYPE__INDEX = eINSTANCE.getPointingDeviceType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference POINTING_DEVICE_TYPE__ID = eINSTANCE.getPointingDeviceType_ID();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__TYPE = eINSTANCE.getPointingDeviceType_Type();

		/**
		 * The meta object literal for the '<em><b>Numberof Buttons</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__NUMBEROF_BUTTONS = eINSTANCE.getPointingDeviceType_NumberofButtons();

		/**
		 * The meta object literal for the '<em><b>Handedness</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__HANDEDNESS = eINSTANCE.getPointingDeviceType_Handedness();

		/**
		 * The meta object literal for the '<em><b>Model</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__MODEL = eINSTANCE.getPointingDeviceType_Model();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__TIMESTAMP = eINSTANCE.getPointingDeviceType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__VERSION = eINSTANCE.getPointingDeviceType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPointingDeviceType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterAnyTypeImpl <em>Printer Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPrinterAnyType()
		 * @generated
		 */
		EClass PRINTER_ANY_TYPE = eINSTANCE.getPrinterAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_ANY_TYPE__ANY = eINSTANCE.getPrinterAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterTypeImpl <em>Printer Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPrinterType()
		 * @generated
		 */
		EClass PRINTER_TYPE = eINSTANCE.getPrinterType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PRINTER_TYPE__INDEX = eINSTANCE.getPrinterType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PRINTER_TYPE__ID = eINSTANCE.getPrinterType_ID();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__NAME = eINSTANCE.getPrinterType_Name();

		/**
		 * The meta object literal for the '<em><b>Port Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__PORT_NAME = eINSTANCE.getPrinterType_PortName();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DESCRIPTION = eINSTANCE.getPrinterType_Description();

		/**
		 * The meta object literal for the '<em><b>Is Local</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__IS_LOCAL = eINSTANCE.getPrinterType_IsLocal();

		/**
		 * The meta object literal for the '<em><b>Location</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__LOCATION = eINSTANCE.getPrinterType_Location();

		/**
		 * The meta object literal for the '<em><b>Driver Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_NAME = eINSTANCE.getPrinterType_DriverName();

		/**
		 * The meta object literal for the '<em><b>Driver Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_VERSION = eINSTANCE.getPrinterType_DriverVersion();

		/**
		 * The meta object literal for the '<em><b>Driver Path</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_PATH = eINSTANCE.getPrinterType_DriverPath();

		/**
		 * The meta object literal for the '<em><b>Driver Data File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_DATA_FILE = eINSTANCE.getPrinterType_DriverDataFile();

		/**
		 * The meta object literal for the '<em><b>Driver Config File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_CONFIG_FILE = eINSTANCE.getPrinterType_DriverConfigFile();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__TIMESTAMP = eINSTANCE.getPrinterType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__VERSION = eINSTANCE.getPrinterType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPrinterType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorAnyTypeImpl <em>Processor Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getProcessorAnyType()
		 * @generated
		 */
		EClass PROCESSOR_ANY_TYPE = eINSTANCE.getProcessorAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_ANY_TYPE__ANY = eINSTANCE.getProcessorAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorTypeImpl <em>Processor Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getProcessorType()
		 * @generated
		 */
		EClass PROCESSOR_TYPE = eINSTANCE.getProcessorType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROCESSOR_TYPE__INDEX = eINSTANCE.getProcessorType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROCESSOR_TYPE__ID = eINSTANCE.getProcessorType_ID();

		/**
		 * The meta object literal for the '<em><b>Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAMILY = eINSTANCE.getProcessorType_Family();

		/**
		 * The meta object literal for the '<em><b>Max Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MAX_CLOCK_SPEED = eINSTANCE.getProcessorType_MaxClockSpeed();

		/**
		 * The meta object literal for the '<em><b>Current Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CURRENT_CLOCK_SPEED = eINSTANCE.getProcessorType_CurrentClockSpeed();

		/**
		 * The meta object literal for the '<em><b>External Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__EXTERNAL_CLOCK_SPEED = eINSTANCE.getProcessorType_ExternalClockSpeed();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MANUFACTURER = eINSTANCE.getProcessorType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Serial Number</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__SERIAL_NUMBER = eINSTANCE.getProcessorType_SerialNumber();

		/**
		 * The meta object literal for the '<em><b>Interface</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__INTERFACE = eINSTANCE.getProcessorType_Interface();

		/**
		 * The meta object literal for the '<em><b>Chip Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_FAMILY = eINSTANCE.getProcessorType_ChipFamily();

		/**
		 * The meta object literal for the '<em><b>Chip Model</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_MODEL = eINSTANCE.getProcessorType_ChipModel();

		/**
		 * The meta object literal for the '<em><b>Chip Stepping</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_STEPPING = eINSTANCE.getProcessorType_ChipStepping();

		/**
		 * The meta object literal for the '<em><b>Chip Features</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_FEATURES = eINSTANCE.getProcessorType_ChipFeatures();

		/**
		 * The meta object literal for the '<em><b>Floating Point Unit Present</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FLOATING_POINT_UNIT_PRESENT = eINSTANCE.getProcessorType_FloatingPointUnitPresent();

		/**
		 * The meta object literal for the '<em><b>Virtual Mode Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__VIRTUAL_MODE_EXTENSIONS = eINSTANCE.getProcessorType_VirtualModeExtensions();

		/**
		 * The meta object literal for the '<em><b>Debug Extension Present</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__DEBUG_EXTENSION_PRESENT = eINSTANCE.getProcessorType_DebugExtensionPresent();

		/**
		 * The meta object literal for the '<em><b>Page Size Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_SIZE_EXTENSIONS = eINSTANCE.getProcessorType_PageSizeExtensions();

		/**
		 * The meta object literal for the '<em><b>Time Stamp Counter</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__TIME_STAMP_COUNTER = eINSTANCE.getProcessorType_TimeStampCounter();

		/**
		 * The meta object literal for the '<em><b>Model Specific Registers</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MODEL_SPECIFIC_REGISTERS = eINSTANCE.getProcessorType_ModelSpecificRegisters();

		/**
		 * The meta object literal for the '<em><b>Physical Address Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PHYSICAL_ADDRESS_EXTENSIONS = eINSTANCE.getProcessorType_PhysicalAddressExtensions();

		/**
		 * The meta object literal for the '<em><b>Machine Check Exceptions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MACHINE_CHECK_EXCEPTIONS = eINSTANCE.getProcessorType_MachineCheckExceptions();

		/**
		 * The meta object literal for the '<em><b>CMPXCHG8 BInstruction Support</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CMPXCHG8B_INSTRUCTION_SUPPORT = eINSTANCE.getProcessorType_CMPXCHG8BInstructionSupport();

		/**
		 * The meta object literal for the '<em><b>Onchip APIC</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ONCHIP_APIC = eINSTANCE.getProcessorType_OnchipAPIC();

		/**
		 * The meta object literal for the '<em><b>Fast System Call</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAST_SYSTEM_CALL = eINSTANCE.getProcessorType_FastSystemCall();

		/**
		 * The meta object literal for the '<em><b>Memory Type Range Registers</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MEMORY_TYPE_RANGE_REGISTERS = eINSTANCE.getProcessorType_MemoryTypeRangeRegisters();

		/**
		 * The meta object literal for the '<em><b>Page Global Enable</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_GLOBAL_ENABLE = eINSTANCE.getProcessorType_PageGlobalEnable();

		/**
		 * The meta object literal for the '<em><b>Machine Check Architecture</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MACHINE_CHECK_ARCHITECTURE = eINSTANCE.getProcessorType_MachineCheckArchitecture();

		/**
		 * The meta object literal for the '<em><b>Conditional Move Instruction</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CONDITIONAL_MOVE_INSTRUCTION = eINSTANCE.getProcessorType_ConditionalMoveInstruction();

		/**
		 * The meta object literal for the '<em><b>Page Attribute Table</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_ATTRIBUTE_TABLE = eINSTANCE.getProcessorType_PageAttributeTable();

		/**
		 * The meta object literal for the '<em><b>36 Bit Page Size Extension</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__36_BIT_PAGE_SIZE_EXTENSION = eINSTANCE.getProcessorType__36BitPageSizeExtension();

		/**
		 * The meta object literal for the '<em><b>Process Serial Number Enabled</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PROCESS_SERIAL_NUMBER_ENABLED = eINSTANCE.getProcessorType_ProcessSerialNumberEnabled();

		/**
		 * The meta object literal for the '<em><b>MM Xtm Techonlogy</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MM_XTM_TECHONLOGY = eINSTANCE.getProcessorType_MMXtmTechonlogy();

		/**
		 * The meta object literal for the '<em><b>Fast Floating Point Save Restore</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAST_FLOATING_POINT_SAVE_RESTORE = eINSTANCE.getProcessorType_FastFloatingPointSaveRestore();

		/**
		 * The meta object literal for the '<em><b>Streaming SIMD Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__STREAMING_SIMD_EXTENSIONS = eINSTANCE.getProcessorType_StreamingSIMDExtensions();

		/**
		 * The meta object literal for the '<em><b>AMD3 DNowtm Technology</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__AMD3D_NOWTM_TECHNOLOGY = eINSTANCE.getProcessorType_AMD3DNowtmTechnology();

		/**
		 * The meta object literal for the '<em><b>Board</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__BOARD = eINSTANCE.getProcessorType_Board();

		/**
		 * The meta object literal for the '<em><b>Module</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MODULE = eINSTANCE.getProcessorType_Module();

		/**
		 * The meta object literal for the '<em><b>Ecache MB</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ECACHE_MB = eINSTANCE.getProcessorType_EcacheMB();

		/**
		 * The meta object literal for the '<em><b>CPU Impl</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_IMPL = eINSTANCE.getProcessorType_CPUImpl();

		/**
		 * The meta object literal for the '<em><b>CPU Mask</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_MASK = eINSTANCE.getProcessorType_CPUMask();

		/**
		 * The meta object literal for the '<em><b>CPU Enabled</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_ENABLED = eINSTANCE.getProcessorType_CPUEnabled();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__TIMESTAMP = eINSTANCE.getProcessorType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__VERSION = eINSTANCE.getProcessorType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ANY_ATTRIBUTE = eINSTANCE.getProcessorType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalAnyTypeImpl <em>Regional Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getRegionalAnyType()
		 * @generated
		 */
		EClass REGIONAL_ANY_TYPE = eINSTANCE.getRegionalAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_ANY_TYPE__ANY = eINSTANCE.getRegionalAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalTypeImpl <em>Regional Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getRegionalType()
		 * @generated
		 */
		EClass REGIONAL_TYPE = eINSTANCE.getRegionalType();

		/**
		 * The meta object literal for the '<em><b>Local</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__LOCAL = eINSTANCE.getRegionalType_Local();

		/**
		 * The meta object literal for the '<em><b>Time Zone Seconds</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_SECONDS = eINSTANCE.getRegionalType_TimeZoneSeconds();

		/**
		 * The meta object literal for the '<em><b>Time Zone Plus Minus</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_PLUS_MINUS = eINSTANCE.getRegionalType_TimeZonePlusMinus();

		/**
		 * The meta object literal for the '<em><b>Daylight</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__DAYLIGHT = eINSTANCE.getRegionalType_Daylight();

		/**
		 * The meta object literal for the '<em><b>Time Zone Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_NAME = eINSTANCE.getRegionalType_TimeZoneName();

		/**
		 * The meta object literal for the '<em><b>Time Zone Daylight Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_DAYLIGHT_NAME = eINSTANCE.getRegionalType_TimeZoneDaylightName();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIMESTAMP = eINSTANCE.getRegionalType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__VERSION = eINSTANCE.getRegionalType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__ANY_ATTRIBUTE = eINSTANCE.getRegionalType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoAnyTypeImpl <em>Scan Info Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getScanInfoAnyType()
		 * @generated
		 */
		EClass SCAN_INFO_ANY_TYPE = eINSTANCE.getScanInfoAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_ANY_TYPE__ANY = eINSTANCE.getScanInfoAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoTypeImpl <em>Scan Info Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getScanInfoType()
		 * @generated
		 */
		EClass SCAN_INFO_TYPE = eINSTANCE.getScanInfoType();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MANUFACTURER = eINSTANCE.getScanInfoType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Major Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MAJOR_VERSION = eINSTANCE.getScanInfoType_MajorVersion();

		/**
		 * The meta object literal for the '<em><b>Minor Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MINOR_VERSION = eINSTANCE.getScanInfoType_MinorVersion();

		/**
		 * The meta object literal for the '<em><b>Maintenance Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MAINTENANCE_VERSION = eINSTANCE.getScanInfoType_MaintenanceVersion();

		/**
		 * The meta object literal for the '<em><b>Scan Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__SCAN_DATE = eINSTANCE.getScanInfoType_ScanDate();

		/**
		 * The meta object literal for the '<em><b>Build</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__BUILD = eINSTANCE.getScanInfoType_Build();

		/**
		 * The meta object literal for the '<em><b>Uptime</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__UPTIME = eINSTANCE.getScanInfoType_Uptime();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__TIMESTAMP = eINSTANCE.getScanInfoType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__VERSION = eINSTANCE.getScanInfoType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__ANY_ATTRIBUTE = eINSTANCE.getScanInfoType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSAnyTypeImpl <em>SMBIOS Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getSMBIOSAnyType()
		 * @generated
		 */
		EClass SMBIOS_ANY_TYPE = eINSTANCE.getSMBIOSAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_ANY_TYPE__ANY = eINSTANCE.getSMBIOSAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSTypeImpl <em>SMBIOS Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getSMBIOSType()
		 * @generated
		 */
		EClass SMBIOS_TYPE = eINSTANCE.getSMBIOSType();

		/**
		 * The meta object literal for the '<em><b>BIOS Vendor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_VENDOR = eINSTANCE.getSMBIOSType_BIOSVendor();

		/**
		 * The meta object literal for the '<em><b>BIOS Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_VERSION = eINSTANCE.getSMBIOSType_BIOSVersion();

		/**
		 * The meta object literal for the '<em><b>BIOS Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_DATE = eINSTANCE.getSMBIOSType_BIOSDate();

		/**
		 * The meta object literal for the '<em><b>BIOS Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_SIZE = eINSTANCE.getSMBIOSType_BIOSSize();

		/**
		 * The meta object literal for the '<em><b>System Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_MANUFACTURER = eINSTANCE.getSMBIOSType_SystemManufacturer();

		/**
		 * The meta object literal for the '<em><b>System Product Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_PRODUCT_NAME = eINSTANCE.getSMBIOSType_SystemProductName();

	}

}

package com.ibm.license.mgmt.hwinfo.sdo.util;

import com.ibm.license.mgmt.hwinfo.sdo.AddressType;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.FSAccessPointType;
import com.ibm.license.mgmt.hwinfo.sdo.FSMountPointType;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IPAddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.IPAddressType;
import com.ibm.license.mgmt.hwinfo.sdo.IPXAddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.IPXAddressType;
import com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.KeyboardAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.KeyboardType;
import com.ibm.license.mgmt.hwinfo.sdo.LparAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.LparType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryType;
import com.ibm.license.mgmt.hwinfo.sdo.ModemAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ModemType;
import com.ibm.license.mgmt.hwinfo.sdo.MonitorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MonitorType;
import com.ibm.license.mgmt.hwinfo.sdo.NameType;
import com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType;
import com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType;
import com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType;
import com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType;
import com.ibm.license.mgmt.hwinfo.sdo.PartitionAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PartitionType;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType;
import com.ibm.license.mgmt.hwinfo.sdo.PrinterAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PrinterType;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorType;
import com.ibm.license.mgmt.hwinfo.sdo.RegionalAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.RegionalType;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType;
import com.ibm.license.mgmt.hwinfo.sdo.StorageAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.StorageType;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceType;
import com.ibm.license.mgmt.hwinfo.sdo.UUIDType;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoType;
import com.ibm.license.mgmt.hwinfo.sdo.VideoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VideoType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineIDType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineType;

import java.math.BigInteger;
import java.util.Map;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeValidator;

/**
 * <!-- begin-user-doc -->
 * The <b>Validator</b> for the model.
 * <!-- end-user-doc -->
 * @see com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage
 * @generated
 */
public class HwscanValidator extends EObjectValidator {
	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static final HwscanValidator INSTANCE = new HwscanValidator();

	/**
	 * A constant for the {@link org.eclipse.emf.common.util.Diagnostic#getSource() source} of diagnostic {@link org.eclipse.emf.common.util.Diagnostic#getCode() codes} from this package.
	 * @see org.eclipse.emf.common.util.Diagnostic#getSource()
	 * @see org.eclipse.emf.common.util.Diagnostic#getCode()
	 * @generated
	 */
	public static final String DIAGNOSTIC_SOURCE = "com.ibm.license.mgmt.hwinfo.sdo";

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	private static final int GENERATED_DIAGNOSTIC_CODE_COUNT = 0;

    /**
	 * A constant with a fixed name that can be used as the base value for additional hand written constants.
	 * @generated
	 */
	protected static final int DIAGNOSTIC_CODE_COUNT = GENERATED_DIAGNOSTIC_CODE_COUNT;

    /**
	 * Validator for the XML schema type constraints.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected XMLTypeValidator xmlTypeValidator = XMLTypeValidator.INSTANCE;

    /**
	 * Returns the package of this validator switch.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EPackage getEPackage() {
		return HwscanPackage.eINSTANCE;
	}

    /**
	 * Calls <code>validateXXX</code> for the corresponding classifier of the model.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected boolean validate(int classifierID, Object value, DiagnosticChain diagnostics, Map context) {
		switch (classifierID) {
			case 0:
				return validateAddressType((AddressType)value, diagnostics, context);
			case 1:
				return validateComponentIDAnyType((ComponentIDAnyType)value, diagnostics, context);
			case 2:
				return validateComponentIDType((ComponentIDType)value, diagnostics, context);
			case 3:
				return validateDocumentRoot((DocumentRoot)value, diagnostics, context);
			case 4:
				return validateFSAccessPointType((FSAccessPointType)value, diagnostics, context);
			case 5:
				return validateFSMountPointType((FSMountPointType)value, diagnostics, context);
			case 6:
				return validateHardwareType((HardwareType)value, diagnostics, context);
			case 7:
				return validateHostComponentIDAnyType((HostComponentIDAnyType)value, diagnostics, context);
			case 8:
				return validateHostComponentIDType((HostComponentIDType)value, diagnostics, context);
			case 9:
				return validateIDType((IDType)value, diagnostics, context);
			case 10:
				return validateIndexType((IndexType)value, diagnostics, context);
			case 11:
				return validateIPAddressAnyType((IPAddressAnyType)value, diagnostics, context);
			case 12:
				return validateIPAddressType((IPAddressType)value, diagnostics, context);
			case 13:
				return validateIPv6AddressAnyType((IPv6AddressAnyType)value, diagnostics, context);
			case 14:
				return validateIPv6AddressType((IPv6AddressType)value, diagnostics, context);
			case 15:
				return validateIPXAddressAnyType((IPXAddressAnyType)value, diagnostics, context);
			case 16:
				return validateIPXAddressType((IPXAddressType)value, diagnostics, context);
			case 17:
				return validateKeyboardAnyType((KeyboardAnyType)value, diagnostics, context);
			case 18:
				return validateKeyboardType((KeyboardType)value, diagnostics, context);
			case 19:
				return validateLparAnyType((LparAnyType)value, diagnostics, context);
			case 20:
				return validateLparType((LparType)value, diagnostics, context);
			case 21:
				return validateMemoryAnyType((MemoryAnyType)value, diagnostics, context);
			case 22:
				return validateMemoryModulesAnyType((MemoryModulesAnyType)value, diagnostics, context);
			case 23:
				return validateMemoryModulesType((MemoryModulesType)value, diagnostics, context);
			case 24:
				return validateMemoryType((MemoryType)value, diagnostics, context);
			case 25:
				return validateModemAnyType((ModemAnyType)value, diagnostics, context);
			case 26:
				return validateModemType((ModemType)value, diagnostics, context);
			case 27:
				return validateMonitorAnyType((MonitorAnyType)value, diagnostics, context);
			case 28:
				return validateMonitorType((MonitorType)value, diagnostics, context);
			case 29:
				return validateNameType((NameType)value, diagnostics, context);
			case 30:
				return validateNetworkAdapterAnyType((NetworkAdapterAnyType)value, diagnostics, context);
			case 31:
				return validateNetworkAdapterType((NetworkAdapterType)value, diagnostics, context);
			case 32:
				return validateOperatingSystemAnyType((OperatingSystemAnyType)value, diagnostics, context);
			case 33:
				return validateOperatingSystemType((OperatingSystemType)value, diagnostics, context);
			case 34:
				return validatePartitionAnyType((PartitionAnyType)value, diagnostics, context);
			case 35:
				return validatePartitionType((PartitionType)value, diagnostics, context);
			case 36:
				return validatePCIDeviceAnyType((PCIDeviceAnyType)value, diagnostics, context);
			case 37:
				return validatePCIDeviceType((PCIDeviceType)value, diagnostics, context);
			case 38:
				return validatePCSystemParamsAnyType((PCSystemParamsAnyType)value, diagnostics, context);
			case 39:
				return validatePCSystemParamsType((PCSystemParamsType)value, diagnostics, context);
			case 40:
				return validatePhysicalProcessorAnyType((PhysicalProcessorAnyType)value, diagnostics, context);
			case 41:
				return validatePhysicalProcessorType((PhysicalProcessorType)value, diagnostics, context);
			case 42:
				return validatePointingDeviceAnyType((PointingDeviceAnyType)value, diagnostics, context);
			case 43:
				return validatePointingDeviceType((PointingDeviceType)value, diagnostics, context);
			case 44:
				return validatePrinterAnyType((PrinterAnyType)value, diagnostics, context);
			case 45:
				return validatePrinterType((PrinterType)value, diagnostics, context);
			case 46:
				return validateProcessorAnyType((ProcessorAnyType)value, diagnostics, context);
			case 47:
				return validateProcessorType((ProcessorType)value, diagnostics, context);
			case 48:
				return validateRegionalAnyType((RegionalAnyType)value, diagnostics, context);
			case 49:
				return validateRegionalType((RegionalType)value, diagnostics, context);
			case 50:
				return validateScanInfoAnyType((ScanInfoAnyType)value, diagnostics, context);
			case 51:
				return validateScanInfoType((ScanInfoType)value, diagnostics, context);
			case 52:
				return validateSMBIOSAnyType((SMBIOSAnyType)value, diagnostics, context);
			case 53:
				return validateSMBIOSType((SMBIOSType)value, diagnostics, context);
			case 54:
				return validateStorageAnyType((StorageAnyType)value, diagnostics, context);
			case 55:
				return validateStorageType((StorageType)value, diagnostics, context);
			case 56:
				return validateUNIXSystemParamsAnyType((UNIXSystemParamsAnyType)value, diagnostics, context);
			case 57:
				return validateUNIXSystemParamsType((UNIXSystemParamsType)value, diagnostics, context);
			case 58:
				return validateUSBDeviceAnyType((USBDeviceAnyType)value, diagnostics, context);
			case 59:
				return validateUSBDeviceType((USBDeviceType)value, diagnostics, context);
			case 60:
				return validateUserAccountInfoAnyType((UserAccountInfoAnyType)value, diagnostics, context);
			case 61:
				return validateUserAccountInfoType((UserAccountInfoType)value, diagnostics, context);
			case 62:
				return validateUUIDType((UUIDType)value, diagnostics, context);
			case 63:
				return validateVideoAnyType((VideoAnyType)value, diagnostics, context);
			case 64:
				return validateVideoType((VideoType)value, diagnostics, context);
			case 65:
				return validateVirtualMachineAnyType((VirtualMachineAnyType)value, diagnostics, context);
			case 66:
				return validateVirtualMachineGuestAnyType((VirtualMachineGuestAnyType)value, diagnostics, context);
			case 67:
				return validateVirtualMachineGuestType((VirtualMachineGuestType)value, diagnostics, context);
			case 68:
				return validateVirtualMachineIDType((VirtualMachineIDType)value, diagnostics, context);
			case 69:
				return validateVirtualMachineType((VirtualMachineType)value, diagnostics, context);
			case 70:
				return validateDateTime((String)value, diagnostics, context);
			case 71:
				return validateString1((String)value, diagnostics, context);
			case 72:
				return validateString128((String)value, diagnostics, context);
			case 73:
				return validateString16((String)value, diagnostics, context);
			case 74:
				return validateString180((String)value, diagnostics, context);
			case 75:
				return validateString24((String)value, diagnostics, context);
			case 76:
				return validateString255((String)value, diagnostics, context);
			case 77:
				return validateString32((String)value, diagnostics, context);
			case 78:
				return validateString36((String)value, diagnostics, context);
			case 79:
				return validateString4((String)value, diagnostics, context);
			case 80:
				return validateString40((String)value, diagnostics, context);
			case 81:
				return validateString48((String)value, diagnostics, context);
			case 82:
				return validateString6((String)value, diagnostics, context);
			case 83:
				return validateString64((String)value, diagnostics, context);
			case 84:
				return validateString8((String)value, diagnostics, context);
			case 85:
				return validateTimestamp((BigInteger)value, diagnostics, context);
			default:
				return true;
		}
	}

    /**
	 * Validates every default constraint of an '<em>Address Type</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateAddressType(AddressType addressType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)addressType, diagnostics, context);
	}

    public boolean validateComponentIDAnyType(ComponentIDAnyType componentIDAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)componentIDAnyType, diagnostics, context);
	}

    public boolean validateComponentIDType(ComponentIDType componentIDType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)componentIDType, diagnostics, context);
	}

    public boolean validateDocumentRoot(DocumentRoot documentRoot, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)documentRoot, diagnostics, context);
	}

    public boolean validateFSAccessPointType(FSAccessPointType fsAccessPointType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)fsAccessPointType, diagnostics, context);
	}

    public boolean validateFSMountPointType(FSMountPointType fsMountPointType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)fsMountPointType, diagnostics, context);
	}

    public boolean validateHardwareType(HardwareType hardwareType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)hardwareType, diagnostics, context);
	}

    public boolean validateHostComponentIDAnyType(HostComponentIDAnyType hostComponentIDAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)hostComponentIDAnyType, diagnostics, context);
	}

    public boolean validateHostComponentIDType(HostComponentIDType hostComponentIDType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)hostComponentIDType, diagnostics, context);
	}

    public boolean validateIDType(IDType idType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)idType, diagnostics, context);
	}

    public boolean validateIndexType(IndexType indexType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)indexType, diagnostics, context);
	}

    public boolean validateIPAddressAnyType(IPAddressAnyType ipAddressAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)ipAddressAnyType, diagnostics, context);
	}

    public boolean validateIPAddressType(IPAddressType ipAddressType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)ipAddressType, diagnostics, context);
	}

    public boolean validateIPv6AddressAnyType(IPv6AddressAnyType iPv6AddressAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)iPv6AddressAnyType, diagnostics, context);
	}

    public boolean validateIPv6AddressType(IPv6AddressType iPv6AddressType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)iPv6AddressType, diagnostics, context);
	}

    public boolean validateIPXAddressAnyType(IPXAddressAnyType ipxAddressAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)ipxAddressAnyType, diagnostics, context);
	}

    public boolean validateIPXAddressType(IPXAddressType ipxAddressType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)ipxAddressType, diagnostics, context);
	}

    public boolean validateKeyboardAnyType(KeyboardAnyType keyboardAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)keyboardAnyType, diagnostics, context);
	}

    public boolean validateKeyboardType(KeyboardType keyboardType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)keyboardType, diagnostics, context);
	}

    public boolean validateLparAnyType(LparAnyType lparAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)lparAnyType, diagnostics, context);
	}

    public boolean validateLparType(LparType lparType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)lparType, diagnostics, context);
	}

    public boolean validateMemoryAnyType(MemoryAnyType memoryAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)memoryAnyType, diagnostics, context);
	}

    public boolean validateMemoryModulesAnyType(MemoryModulesAnyType memoryModulesAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)memoryModulesAnyType, diagnostics, context);
	}

    public boolean validateMemoryModulesType(MemoryModulesType memoryModulesType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)memoryModulesType, diagnostics, context);
	}

    public boolean validateMemoryType(MemoryType memoryType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)memoryType, diagnostics, context);
	}

    public boolean validateModemAnyType(ModemAnyType modemAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)modemAnyType, diagnostics, context);
	}

    public boolean validateModemType(ModemType modemType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)modemType, diagnostics, context);
	}

    public boolean validateMonitorAnyType(MonitorAnyType monitorAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)monitorAnyType, diagnostics, context);
	}

    public boolean validateMonitorType(MonitorType monitorType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)monitorType, diagnostics, context);
	}

    public boolean validateNameType(NameType nameType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)nameType, diagnostics, context);
	}

    public boolean validateNetworkAdapterAnyType(NetworkAdapterAnyType networkAdapterAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)networkAdapterAnyType, diagnostics, context);
	}

    public boolean validateNetworkAdapterType(NetworkAdapterType networkAdapterType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)networkAdapterType, diagnostics, context);
	}

    public boolean validateOperatingSystemAnyType(OperatingSystemAnyType operatingSystemAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)operatingSystemAnyType, diagnostics, context);
	}

    public boolean validateOperatingSystemType(OperatingSystemType operatingSystemType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)operatingSystemType, diagnostics, context);
	}

    public boolean validatePartitionAnyType(PartitionAnyType partitionAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)partitionAnyType, diagnostics, context);
	}

    public boolean validatePartitionType(PartitionType partitionType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)partitionType, diagnostics, context);
	}

    public boolean validatePCIDeviceAnyType(PCIDeviceAnyType pciDeviceAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pciDeviceAnyType, diagnostics, context);
	}

    public boolean validatePCIDeviceType(PCIDeviceType pciDeviceType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pciDeviceType, diagnostics, context);
	}

    public boolean validatePCSystemParamsAnyType(PCSystemParamsAnyType pcSystemParamsAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pcSystemParamsAnyType, diagnostics, context);
	}

    public boolean validatePCSystemParamsType(PCSystemParamsType pcSystemParamsType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pcSystemParamsType, diagnostics, context);
	}

    public boolean validatePhysicalProcessorAnyType(PhysicalProcessorAnyType physicalProcessorAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)physicalProcessorAnyType, diagnostics, context);
	}

    public boolean validatePhysicalProcessorType(PhysicalProcessorType physicalProcessorType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)physicalProcessorType, diagnostics, context);
	}

    public boolean validatePointingDeviceAnyType(PointingDeviceAnyType pointingDeviceAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pointingDeviceAnyType, diagnostics, context);
	}

    public boolean validatePointingDeviceType(PointingDeviceType pointingDeviceType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)pointingDeviceType, diagnostics, context);
	}

    public boolean validatePrinterAnyType(PrinterAnyType printerAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)printerAnyType, diagnostics, context);
	}

    public boolean validatePrinterType(PrinterType printerType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)printerType, diagnostics, context);
	}

    public boolean validateProcessorAnyType(ProcessorAnyType processorAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)processorAnyType, diagnostics, context);
	}

    public boolean validateProcessorType(ProcessorType processorType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)processorType, diagnostics, context);
	}

    public boolean validateRegionalAnyType(RegionalAnyType regionalAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)regionalAnyType, diagnostics, context);
	}

    public boolean validateRegionalType(RegionalType regionalType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)regionalType, diagnostics, context);
	}

    public boolean validateScanInfoAnyType(ScanInfoAnyType scanInfoAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)scanInfoAnyType, diagnostics, context);
	}

    public boolean validateScanInfoType(ScanInfoType scanInfoType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)scanInfoType, diagnostics, context);
	}

    public boolean validateSMBIOSAnyType(SMBIOSAnyType smbiosAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)smbiosAnyType, diagnostics, context);
	}

    public boolean validateSMBIOSType(SMBIOSType smbiosType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)smbiosType, diagnostics, context);
	}

    public boolean validateStorageAnyType(StorageAnyType storageAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)storageAnyType, diagnostics, context);
	}

    public boolean validateStorageType(StorageType storageType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)storageType, diagnostics, context);
	}

    public boolean validateUNIXSystemParamsAnyType(UNIXSystemParamsAnyType unixSystemParamsAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)unixSystemParamsAnyType, diagnostics, context);
	}

    public boolean validateUNIXSystemParamsType(UNIXSystemParamsType unixSystemParamsType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)unixSystemParamsType, diagnostics, context);
	}

    public boolean validateUSBDeviceAnyType(USBDeviceAnyType usbDeviceAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)usbDeviceAnyType, diagnostics, context);
	}

    public boolean validateUSBDeviceType(USBDeviceType usbDeviceType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)usbDeviceType, diagnostics, context);
	}

    public boolean validateUserAccountInfoAnyType(UserAccountInfoAnyType userAccountInfoAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)userAccountInfoAnyType, diagnostics, context);
	}

    public boolean validateUserAccountInfoType(UserAccountInfoType userAccountInfoType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)userAccountInfoType, diagnostics, context);
	}

    public boolean validateUUIDType(UUIDType uuidType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)uuidType, diagnostics, context);
	}

    public boolean validateVideoAnyType(VideoAnyType videoAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)videoAnyType, diagnostics, context);
	}

    public boolean validateVideoType(VideoType videoType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)videoType, diagnostics, context);
	}

    public boolean validateVirtualMachineAnyType(VirtualMachineAnyType virtualMachineAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)virtualMachineAnyType, diagnostics, context);
	}

    public boolean validateVirtualMachineGuestAnyType(VirtualMachineGuestAnyType virtualMachineGuestAnyType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)virtualMachineGuestAnyType, diagnostics, context);
	}

    public boolean validateVirtualMachineGuestType(VirtualMachineGuestType virtualMachineGuestType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)virtualMachineGuestType, diagnostics, context);
	}

    public boolean validateVirtualMachineIDType(VirtualMachineIDType virtualMachineIDType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)virtualMachineIDType, diagnostics, context);
	}

    public boolean validateVirtualMachineType(VirtualMachineType virtualMachineType, DiagnosticChain diagnostics, Map context) {
		return validate_EveryDefaultConstraint((EObject)virtualMachineType, diagnostics, context);
	}

    /**
	 * Validates the DateTime constraint of '<em>Date Time</em>'.
	 * <!-- begin-user-doc -->
	 * DateTime in YYYY-MM-DD-HH.MM.SS.MMMMMM format
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateDateTime(String dateTime, DiagnosticChain diagnostics, Map context) {
		boolean result = validateDateTime_Pattern(dateTime, diagnostics, context);
		return result;
	}

    /**
	 * The cached patterns for the '{@link #validateDateTime_Pattern(java.lang.String, org.eclipse.emf.common.util.DiagnosticChain, java.util.Map) <em>Pattern</em>}' pattern constraint.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #validateDateTime_Pattern(java.lang.String, org.eclipse.emf.common.util.DiagnosticChain, java.util.Map)
	 * @generated
	 */
	public static final PatternMatcher [][] DATE_TIME__PATTERN__VALUES = 
		new PatternMatcher [][] {
			new PatternMatcher [] {
				XMLTypeUtil.createPatternMatcher("[0-9]{4}-[0-9]{2}-[0-9]{2}-[0-9]{2}.[0-9]{2}.[0-9]{2}.[0-9]{6}"),
				XMLTypeUtil.createPatternMatcher(".{0}")
			}
		};

    /**
	 * Validates the Pattern constraint of '<em>Date Time</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateDateTime_Pattern(String dateTime, DiagnosticChain diagnostics, Map context) {
		return validatePattern(HwscanPackage.eINSTANCE.getDateTime(), dateTime, DATE_TIME__PATTERN__VALUES, diagnostics, context);
	}

    /**
	 * Validates the String1 constraint of '<em>String1</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString1(String string1, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString1_MaxLength(string1, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String1</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString1_MaxLength(String string1, DiagnosticChain diagnostics, Map context) {
		int length = string1.length();
		boolean result = length <= 1;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString1(), string1, length, 1, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String128 constraint of '<em>String128</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString128(String string128, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString128_MaxLength(string128, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String128</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString128_MaxLength(String string128, DiagnosticChain diagnostics, Map context) {
		int length = string128.length();
		boolean result = length <= 128;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString128(), string128, length, 128, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String16 constraint of '<em>String16</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString16(String string16, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString16_MaxLength(string16, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String16</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString16_MaxLength(String string16, DiagnosticChain diagnostics, Map context) {
		int length = string16.length();
		boolean result = length <= 16;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString16(), string16, length, 16, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String180 constraint of '<em>String180</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString180(String string180, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString180_MaxLength(string180, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String180</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString180_MaxLength(String string180, DiagnosticChain diagnostics, Map context) {
		int length = string180.length();
		boolean result = length <= 180;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString180(), string180, length, 180, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String24 constraint of '<em>String24</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString24(String string24, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString24_MaxLength(string24, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String24</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString24_MaxLength(String string24, DiagnosticChain diagnostics, Map context) {
		int length = string24.length();
		boolean result = length <= 24;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString24(), string24, length, 24, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String255 constraint of '<em>String255</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString255(String string255, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString255_MaxLength(string255, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String255</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString255_MaxLength(String string255, DiagnosticChain diagnostics, Map context) {
		int length = string255.length();
		boolean result = length <= 255;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString255(), string255, length, 255, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String32 constraint of '<em>String32</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString32(String string32, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString32_MaxLength(string32, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String32</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString32_MaxLength(String string32, DiagnosticChain diagnostics, Map context) {
		int length = string32.length();
		boolean result = length <= 32;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString32(), string32, length, 32, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String36 constraint of '<em>String36</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString36(String string36, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString36_MaxLength(string36, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String36</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString36_MaxLength(String string36, DiagnosticChain diagnostics, Map context) {
		int length = string36.length();
		boolean result = length <= 36;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString36(), string36, length, 36, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String4 constraint of '<em>String4</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString4(String string4, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString4_MaxLength(string4, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String4</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString4_MaxLength(String string4, DiagnosticChain diagnostics, Map context) {
		int length = string4.length();
		boolean result = length <= 4;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString4(), string4, length, 4, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String40 constraint of '<em>String40</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString40(String string40, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString40_MaxLength(string40, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String40</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString40_MaxLength(String string40, DiagnosticChain diagnostics, Map context) {
		int length = string40.length();
		boolean result = length <= 40;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString40(), string40, length, 40, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String48 constraint of '<em>String48</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString48(String string48, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString48_MaxLength(string48, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String48</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString48_MaxLength(String string48, DiagnosticChain diagnostics, Map context) {
		int length = string48.length();
		boolean result = length <= 48;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString48(), string48, length, 48, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String6 constraint of '<em>String6</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString6(String string6, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString6_MaxLength(string6, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String6</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString6_MaxLength(String string6, DiagnosticChain diagnostics, Map context) {
		int length = string6.length();
		boolean result = length <= 6;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString6(), string6, length, 6, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String64 constraint of '<em>String64</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString64(String string64, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString64_MaxLength(string64, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String64</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString64_MaxLength(String string64, DiagnosticChain diagnostics, Map context) {
		int length = string64.length();
		boolean result = length <= 64;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString64(), string64, length, 64, diagnostics, context);
		return result;
	}

    /**
	 * Validates the String8 constraint of '<em>String8</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString8(String string8, DiagnosticChain diagnostics, Map context) {
		boolean result = validateString8_MaxLength(string8, diagnostics, context);
		return result;
	}

    /**
	 * Validates the MaxLength constraint of '<em>String8</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateString8_MaxLength(String string8, DiagnosticChain diagnostics, Map context) {
		int length = string8.length();
		boolean result = length <= 8;
		if (!result && diagnostics != null)
			reportMaxLengthViolation(HwscanPackage.eINSTANCE.getString8(), string8, length, 8, diagnostics, context);
		return result;
	}

    /**
	 * Validates the Timestamp constraint of '<em>Timestamp</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
		public boolean validateTimestamp(BigInteger timestamp, DiagnosticChain diagnostics, Map context) {
		boolean result = xmlTypeValidator.validateUnsignedLong_Min(timestamp, diagnostics, context);
		if (result || diagnostics != null) result &= xmlTypeValidator.validateUnsignedLong_Max(timestamp, diagnostics, context);
		return result;
	}

}

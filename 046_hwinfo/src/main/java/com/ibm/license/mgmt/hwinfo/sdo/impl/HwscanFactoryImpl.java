/*
 * Builds the objects and data values of an EMF model that describes hardware scan results. The
 * static init method first asks the global EPackage registry for a factory registered under the
 * model's namespace URI, and builds a new one if none is found. The reflective create method maps
 * a class's classifier ID (0 to 69) to one typed create method, each of which returns a new Impl
 * instance. The data-type methods createFromString and convertToString map IDs 70 to 85 to
 * per-type helpers. Those helpers hand the work to XMLTypeFactory, using either the XML string
 * type or the XML unsignedLong type.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.AddressType;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.FSAccessPointType;
import com.ibm.license.mgmt.hwinfo.sdo.FSMountPointType;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanFactory;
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

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;
import org.eclipse.emf.ecore.xml.type.XMLTypeFactory;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class HwscanFactoryImpl extends EFactoryImpl implements HwscanFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static HwscanFactory init() {
		// The registry lookup runs inside a try block because it can throw. Any failure is logged
		// and the method falls through to building a new factory, so init still returns a usable
		// object.
		try {
			// Looks up the factory registered for this namespace key in the process-wide EPackage
			// registry. When the package has been registered, every caller that goes through init
			// gets that same shared factory.
			HwscanFactory theHwscanFactory = (HwscanFactory)EPackage.Registry.INSTANCE.getEFactory("file:/C:/workspaces/tad4d_7.2.2/com.ibm.license.mgmt.hwinfo.test/xml/hwscan.xsd"); 
			// getEFactory gives null when nothing is registered under the key, so a null result
			// leads to the fallback below.
			if (theHwscanFactory != null) {
				return theHwscanFactory;
			}
		}
		catch (Exception exception) {
			// The exception is reported through EcorePlugin's log and not rethrown. A broken
			// registry entry therefore never stops init from returning a factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		// Fallback path. This code does not add the new instance to the registry, so each call
		// that reaches this line returns a different factory object.
		return new HwscanFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public HwscanFactoryImpl() {
		// Only the EFactoryImpl constructor runs here. The package link that getHwscanPackage
		// reads through getEPackage is not set by this constructor.
		super();
	}

	/**
	 * Reflective entry point that EMF uses to build a model object from its EClass. Only the
	 * classifier ID is checked, not which package the EClass belongs to, so callers must pass
	 * classes from this model.
	 */
	public EObject create(EClass eClass) {
		// The classifier ID is the class's position in the package, and each case must match that
		// numbering. For example, an EClass with ID 6 leads to createHardwareType and returns a
		// new HardwareTypeImpl. ID 3 returns a DocumentRootImpl.
		switch (eClass.getClassifierID()) {
			case 0: return (EObject)createAddressType();
			case 1: return (EObject)createComponentIDAnyType();
			case 2: return (EObject)createComponentIDType();
			case 3: return (EObject)createDocumentRoot();
			case 4: return (EObject)createFSAccessPointType();
			case 5: return (EObject)createFSMountPointType();
			case 6: return (EObject)createHardwareType();
			case 7: return (EObject)createHostComponentIDAnyType();
			case 8: return (EObject)createHostComponentIDType();
			case 9: return (EObject)createIDType();
			case 10: return (EObject)createIndexType();
			case 11: return (EObject)createIPAddressAnyType();
			case 12: return (EObject)createIPAddressType();
			case 13: return (EObject)createIPv6AddressAnyType();
			case 14: return (EObject)createIPv6AddressType();
			case 15: return (EObject)createIPXAddressAnyType();
			case 16: return (EObject)createIPXAddressType();
			case 17: return (EObject)createKeyboardAnyType();
			case 18: return (EObject)createKeyboardType();
			case 19: return (EObject)createLparAnyType();
			case 20: return (EObject)createLparType();
			case 21: return (EObject)createMemoryAnyType();
			case 22: return (EObject)createMemoryModulesAnyType();
			case 23: return (EObject)createMemoryModulesType();
			case 24: return (EObject)createMemoryType();
			case 25: return (EObject)createModemAnyType();
			case 26: return (EObject)createModemType();
			case 27: return (EObject)createMonitorAnyType();
			case 28: return (EObject)createMonitorType();
			case 29: return (EObject)createNameType();
			case 30: return (EObject)createNetworkAdapterAnyType();
			case 31: return (EObject)createNetworkAdapterType();
			case 32: return (EObject)createOperatingSystemAnyType();
			case 33: return (EObject)createOperatingSystemType();
			case 34: return (EObject)createPartitionAnyType();
			case 35: return (EObject)createPartitionType();
			case 36: return (EObject)createPCIDeviceAnyType();
			case 37: return (EObject)createPCIDeviceType();
			case 38: return (EObject)createPCSystemParamsAnyType();
			case 39: return (EObject)createPCSystemParamsType();
			case 40: return (EObject)createPhysicalProcessorAnyType();
			case 41: return (EObject)createPhysicalProcessorType();
			case 42: return (EObject)createPointingDeviceAnyType();
			case 43: return (EObject)createPointingDeviceType();
			case 44: return (EObject)createPrinterAnyType();
			case 45: return (EObject)createPrinterType();
			case 46: return (EObject)createProcessorAnyType();
			case 47: return (EObject)createProcessorType();
			case 48: return (EObject)createRegionalAnyType();
			case 49: return (EObject)createRegionalType();
			case 50: return (EObject)createScanInfoAnyType();
			case 51: return (EObject)createScanInfoType();
			case 52: return (EObject)createSMBIOSAnyType();
			case 53: return (EObject)createSMBIOSType();
			case 54: return (EObject)createStorageAnyType();
			case 55: return (EObject)createStorageType();
			case 56: return (EObject)createUNIXSystemParamsAnyType();
			case 57: return (EObject)createUNIXSystemParamsType();
			case 58: return (EObject)createUSBDeviceAnyType();
			case 59: return (EObject)createUSBDeviceType();
			case 60: return (EObject)createUserAccountInfoAnyType();
			case 61: return (EObject)createUserAccountInfoType();
			case 62: return (EObject)createUUIDType();
			case 63: return (EObject)createVideoAnyType();
			case 64: return (EObject)createVideoType();
			case 65: return (EObject)createVirtualMachineAnyType();
			case 66: return (EObject)createVirtualMachineGuestAnyType();
			case 67: return (EObject)createVirtualMachineGuestType();
			case 68: return (EObject)createVirtualMachineIDType();
			case 69: return (EObject)createVirtualMachineType();
			// Any ID outside 0 to 69 ends up here, and that includes the data-type IDs 70 to 85.
			// Data types cannot be built through create; they go through createFromString.
			default:
				// The exception message uses the EClass's name and not its ID, so it is the name
				// that shows up in the failure.
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Turns a serialized literal into a value for one of this model's data types, picked by
	 * classifier ID. For example, ID 85 (Timestamp) sends "42" to createTimestampFromString and
	 * returns a BigInteger of 42. Every other ID from 70 to 84 returns a String.
	 */
	public Object createFromString(EDataType eDataType, String initialValue) {
		switch (eDataType.getClassifierID()) {
			// ID 70 (DateTime) is handled as a plain XML string. The text is kept as it is and is
			// never parsed into a date object.
			case 70:
				return createDateTimeFromString(eDataType, initialValue);
			case 71:
				return createString1FromString(eDataType, initialValue);
			case 72:
				return createString128FromString(eDataType, initialValue);
			case 73:
				return createString16FromString(eDataType, initialValue);
			case 74:
				return createString180FromString(eDataType, initialValue);
			case 75:
				return createString24FromString(eDataType, initialValue);
			case 76:
				return createString255FromString(eDataType, initialValue);
			case 77:
				return createString32FromString(eDataType, initialValue);
			case 78:
				return createString36FromString(eDataType, initialValue);
			case 79:
				return createString4FromString(eDataType, initialValue);
			case 80:
				return createString40FromString(eDataType, initialValue);
			case 81:
				return createString48FromString(eDataType, initialValue);
			case 82:
				return createString6FromString(eDataType, initialValue);
			case 83:
				return createString64FromString(eDataType, initialValue);
			case 84:
				return createString8FromString(eDataType, initialValue);
			// ID 84 (String8) follows the same path as the other length-named string types: the
			// helper it calls delegates to the XMLType string conversion.
			case 85:
				// ID 85 is the only data type here whose value is not a String. Its helper parses
				// the literal as an XML unsignedLong.
				return createTimestampFromString(eDataType, initialValue);
			default:
				// Any ID outside 70 to 85, including a class ID such as 0 to 69, is rejected with
				// an IllegalArgumentException.
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * The inverse of createFromString. It turns a model value back into its serialized text, using
	 * the same classifier-ID table from 70 to 85, so the two switches must list the IDs in the
	 * same way.
	 */
	public String convertToString(EDataType eDataType, Object instanceValue) {
		switch (eDataType.getClassifierID()) {
			case 70:
				// DateTime values are written out through the XMLType string conversion, matching
				// how createDateTimeFromString read them in.
				return convertDateTimeToString(eDataType, instanceValue);
			case 71:
				return convertString1ToString(eDataType, instanceValue);
			case 72:
				return convertString128ToString(eDataType, instanceValue);
			case 73:
				return convertString16ToString(eDataType, instanceValue);
			case 74:
				return convertString180ToString(eDataType, instanceValue);
			case 75:
				return convertString24ToString(eDataType, instanceValue);
			case 76:
				return convertString255ToString(eDataType, instanceValue);
			case 77:
				return convertString32ToString(eDataType, instanceValue);
			case 78:
				return convertString36ToString(eDataType, instanceValue);
			case 79:
				return convertString4ToString(eDataType, instanceValue);
			case 80:
				return convertString40ToString(eDataType, instanceValue);
			case 81:
				return convertString48ToString(eDataType, instanceValue);
			case 82:
				return convertString6ToString(eDataType, instanceValue);
			case 83:
				return convertString64ToString(eDataType, instanceValue);
			case 84:
				return convertString8ToString(eDataType, instanceValue);
			case 85:
				// Timestamp values are written out through the unsignedLong conversion.
				// instanceValue is expected to be the kind of object createTimestampFromString
				// returns.
				return convertTimestampToString(eDataType, instanceValue);
			default:
				// Same rejection rule as createFromString: an ID this table does not know raises
				// IllegalArgumentException.
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Each typed create method builds a new Impl object with its no-argument constructor and
	 * returns it through the model interface. The object starts with no container or resource of
	 * its own, and every call returns a separate instance.
	 */
	public AddressType createAddressType() {
		AddressTypeImpl addressType = new AddressTypeImpl();
		return addressType;
	}

	public ComponentIDAnyType createComponentIDAnyType() {
		ComponentIDAnyTypeImpl componentIDAnyType = new ComponentIDAnyTypeImpl();
		return componentIDAnyType;
	}

	public ComponentIDType createComponentIDType() {
		ComponentIDTypeImpl componentIDType = new ComponentIDTypeImpl();
		return componentIDType;
	}

	/**
	 * Reached from create for classifier ID 3. The method returns a new DocumentRootImpl each
	 * time, and this class holds no cached root.
	 */
	public DocumentRoot createDocumentRoot() {
		DocumentRootImpl documentRoot = new DocumentRootImpl();
		return documentRoot;
	}

	public FSAccessPointType createFSAccessPointType() {
		FSAccessPointTypeImpl fsAccessPointType = new FSAccessPointTypeImpl();
		return fsAccessPointType;
	}

	public FSMountPointType createFSMountPointType() {
		FSMountPointTypeImpl fsMountPointType = new FSMountPointTypeImpl();
		return fsMountPointType;
	}

	public HardwareType createHardwareType() {
		HardwareTypeImpl hardwareType = new HardwareTypeImpl();
		return hardwareType;
	}

	public HostComponentIDAnyType createHostComponentIDAnyType() {
		HostComponentIDAnyTypeImpl hostComponentIDAnyType = new HostComponentIDAnyTypeImpl();
		return hostComponentIDAnyType;
	}

	public HostComponentIDType createHostComponentIDType() {
		HostComponentIDTypeImpl hostComponentIDType = new HostComponentIDTypeImpl();
		return hostComponentIDType;
	}

	public IDType createIDType() {
		IDTypeImpl idType = new IDTypeImpl();
		return idType;
	}

	public IndexType createIndexType() {
		IndexTypeImpl indexType = new IndexTypeImpl();
		return indexType;
	}

	/**
	 * The model keeps separate AnyType and Type variants, and each has its own Impl. ID 11 leads
	 * here and ID 12 leads to createIPAddressType, so swapping them would build the wrong class.
	 */
	public IPAddressAnyType createIPAddressAnyType() {
		IPAddressAnyTypeImpl ipAddressAnyType = new IPAddressAnyTypeImpl();
		return ipAddressAnyType;
	}

	public IPAddressType createIPAddressType() {
		IPAddressTypeImpl ipAddressType = new IPAddressTypeImpl();
		return ipAddressType;
	}

	public IPv6AddressAnyType createIPv6AddressAnyType() {
		IPv6AddressAnyTypeImpl iPv6AddressAnyType = new IPv6AddressAnyTypeImpl();
		return iPv6AddressAnyType;
	}

	public IPv6AddressType createIPv6AddressType() {
		IPv6AddressTypeImpl iPv6AddressType = new IPv6AddressTypeImpl();
		return iPv6AddressType;
	}

	public IPXAddressAnyType createIPXAddressAnyType() {
		IPXAddressAnyTypeImpl ipxAddressAnyType = new IPXAddressAnyTypeImpl();
		return ipxAddressAnyType;
	}

	public IPXAddressType createIPXAddressType() {
		IPXAddressTypeImpl ipxAddressType = new IPXAddressTypeImpl();
		return ipxAddressType;
	}

	public KeyboardAnyType createKeyboardAnyType() {
		KeyboardAnyTypeImpl keyboardAnyType = new KeyboardAnyTypeImpl();
		return keyboardAnyType;
	}

	public KeyboardType createKeyboardType() {
		KeyboardTypeImpl keyboardType = new KeyboardTypeImpl();
		return keyboardType;
	}

	public LparAnyType createLparAnyType() {
		LparAnyTypeImpl lparAnyType = new LparAnyTypeImpl();
		return lparAnyType;
	}

	/**
	 * Reached from create for ID 20. If the package numbering changes, the case in create must be
	 * updated along with it, or a different Impl would be built for LparType.
	 */
	public LparType createLparType() {
		LparTypeImpl lparType = new LparTypeImpl();
		return lparType;
	}

	public MemoryAnyType createMemoryAnyType() {
		MemoryAnyTypeImpl memoryAnyType = new MemoryAnyTypeImpl();
		return memoryAnyType;
	}

	public MemoryModulesAnyType createMemoryModulesAnyType() {
		MemoryModulesAnyTypeImpl memoryModulesAnyType = new MemoryModulesAnyTypeImpl();
		return memoryModulesAnyType;
	}

	public MemoryModulesType createMemoryModulesType() {
		MemoryModulesTypeImpl memoryModulesType = new MemoryModulesTypeImpl();
		return memoryModulesType;
	}

	public MemoryType createMemoryType() {
		MemoryTypeImpl memoryType = new MemoryTypeImpl();
		return memoryType;
	}

	public ModemAnyType createModemAnyType() {
		ModemAnyTypeImpl modemAnyType = new ModemAnyTypeImpl();
		return modemAnyType;
	}

	public ModemType createModemType() {
		ModemTypeImpl modemType = new ModemTypeImpl();
		return modemType;
	}

	public MonitorAnyType createMonitorAnyType() {
		MonitorAnyTypeImpl monitorAnyType = new MonitorAnyTypeImpl();
		return monitorAnyType;
	}

	public MonitorType createMonitorType() {
		MonitorTypeImpl monitorType = new MonitorTypeImpl();
		return monitorType;
	}

	public NameType createNameType() {
		NameTypeImpl nameType = new NameTypeImpl();
		return nameType;
	}

	public NetworkAdapterAnyType createNetworkAdapterAnyType() {
		NetworkAdapterAnyTypeImpl networkAdapterAnyType = new NetworkAdapterAnyTypeImpl();
		return networkAdapterAnyType;
	}

	public NetworkAdapterType createNetworkAdapterType() {
		NetworkAdapterTypeImpl networkAdapterType = new NetworkAdapterTypeImpl();
		return networkAdapterType;
	}

	public OperatingSystemAnyType createOperatingSystemAnyType() {
		OperatingSystemAnyTypeImpl operatingSystemAnyType = new OperatingSystemAnyTypeImpl();
		return operatingSystemAnyType;
	}

	public OperatingSystemType createOperatingSystemType() {
		OperatingSystemTypeImpl operatingSystemType = new OperatingSystemTypeImpl();
		return operatingSystemType;
	}

	public PartitionAnyType createPartitionAnyType() {
		PartitionAnyTypeImpl partitionAnyType = new PartitionAnyTypeImpl();
		return partitionAnyType;
	}

	/**
	 * Reached from create for ID 35. Note that the package order puts Partition (34, 35) ahead of
	 * PCIDevice (36, 37), and the switch in create follows that order.
	 */
	public PartitionType createPartitionType() {
		PartitionTypeImpl partitionType = new PartitionTypeImpl();
		return partitionType;
	}

	public PCIDeviceAnyType createPCIDeviceAnyType() {
		PCIDeviceAnyTypeImpl pciDeviceAnyType = new PCIDeviceAnyTypeImpl();
		return pciDeviceAnyType;
	}

	public PCIDeviceType createPCIDeviceType() {
		PCIDeviceTypeImpl pciDeviceType = new PCIDeviceTypeImpl();
		return pciDeviceType;
	}

	public PCSystemParamsAnyType createPCSystemParamsAnyType() {
		PCSystemParamsAnyTypeImpl pcSystemParamsAnyType = new PCSystemParamsAnyTypeImpl();
		return pcSystemParamsAnyType;
	}

	public PCSystemParamsType createPCSystemParamsType() {
		PCSystemParamsTypeImpl pcSystemParamsType = new PCSystemParamsTypeImpl();
		return pcSystemParamsType;
	}

	public PhysicalProcessorAnyType createPhysicalProcessorAnyType() {
		PhysicalProcessorAnyTypeImpl physicalProcessorAnyType = new PhysicalProcessorAnyTypeImpl();
		return physicalProcessorAnyType;
	}

	public PhysicalProcessorType createPhysicalProcessorType() {
		PhysicalProcessorTypeImpl physicalProcessorType = new PhysicalProcessorTypeImpl();
		return physicalProcessorType;
	}

	public PointingDeviceAnyType createPointingDeviceAnyType() {
		PointingDeviceAnyTypeImpl pointingDeviceAnyType = new PointingDeviceAnyTypeImpl();
		return pointingDeviceAnyType;
	}

	public PointingDeviceType createPointingDeviceType() {
		PointingDeviceTypeImpl pointingDeviceType = new PointingDeviceTypeImpl();
		return pointingDeviceType;
	}

	public PrinterAnyType createPrinterAnyType() {
		PrinterAnyTypeImpl printerAnyType = new PrinterAnyTypeImpl();
		return printerAnyType;
	}

	public PrinterType createPrinterType() {
		PrinterTypeImpl printerType = new PrinterTypeImpl();
		return printerType;
	}

	public ProcessorAnyType createProcessorAnyType() {
		ProcessorAnyTypeImpl processorAnyType = new ProcessorAnyTypeImpl();
		return processorAnyType;
	}

	public ProcessorType createProcessorType() {
		ProcessorTypeImpl processorType = new ProcessorTypeImpl();
		return processorType;
	}

	public RegionalAnyType createRegionalAnyType() {
		RegionalAnyTypeImpl regionalAnyType = new RegionalAnyTypeImpl();
		return regionalAnyType;
	}

	public RegionalType createRegionalType() {
		RegionalTypeImpl regionalType = new RegionalTypeImpl();
		return regionalType;
	}

	public ScanInfoAnyType createScanInfoAnyType() {
		ScanInfoAnyTypeImpl scanInfoAnyType = new ScanInfoAnyTypeImpl();
		return scanInfoAnyType;
	}

	public ScanInfoType createScanInfoType() {
		ScanInfoTypeImpl scanInfoType = new ScanInfoTypeImpl();
		return scanInfoType;
	}

	/**
	 * The SMBIOS pair uses IDs 52 and 53 in create. They come after ScanInfo (50, 51) and before
	 * Storage (54, 55) in the package order.
	 */
	public SMBIOSAnyType createSMBIOSAnyType() {
		SMBIOSAnyTypeImpl smbiosAnyType = new SMBIOSAnyTypeImpl();
		return smbiosAnyType;
	}

	public SMBIOSType createSMBIOSType() {
		SMBIOSTypeImpl smbiosType = new SMBIOSTypeImpl();
		return smbiosType;
	}

	public StorageAnyType createStorageAnyType() {
		StorageAnyTypeImpl storageAnyType = new StorageAnyTypeImpl();
		return storageAnyType;
	}

	public StorageType createStorageType() {
		StorageTypeImpl storageType = new StorageTypeImpl();
		return storageType;
	}

	public UNIXSystemParamsAnyType createUNIXSystemParamsAnyType() {
		UNIXSystemParamsAnyTypeImpl unixSystemParamsAnyType = new UNIXSystemParamsAnyTypeImpl();
		return unixSystemParamsAnyType;
	}

	public UNIXSystemParamsType createUNIXSystemParamsType() {
		UNIXSystemParamsTypeImpl unixSystemParamsType = new UNIXSystemParamsTypeImpl();
		return unixSystemParamsType;
	}

	public USBDeviceAnyType createUSBDeviceAnyType() {
		USBDeviceAnyTypeImpl usbDeviceAnyType = new USBDeviceAnyTypeImpl();
		return usbDeviceAnyType;
	}

	public USBDeviceType createUSBDeviceType() {
		USBDeviceTypeImpl usbDeviceType = new USBDeviceTypeImpl();
		return usbDeviceType;
	}

	public UserAccountInfoAnyType createUserAccountInfoAnyType() {
		UserAccountInfoAnyTypeImpl userAccountInfoAnyType = new UserAccountInfoAnyTypeImpl();
		return userAccountInfoAnyType;
	}

	public UserAccountInfoType createUserAccountInfoType() {
		UserAccountInfoTypeImpl userAccountInfoType = new UserAccountInfoTypeImpl();
		return userAccountInfoType;
	}

	public UUIDType createUUIDType() {
		UUIDTypeImpl uuidType = new UUIDTypeImpl();
		return uuidType;
	}

	public VideoAnyType createVideoAnyType() {
		VideoAnyTypeImpl videoAnyType = new VideoAnyTypeImpl();
		return videoAnyType;
	}

	public VideoType createVideoType() {
		VideoTypeImpl videoType = new VideoTypeImpl();
		return videoType;
	}

	public VirtualMachineAnyType createVirtualMachineAnyType() {
		VirtualMachineAnyTypeImpl virtualMachineAnyType = new VirtualMachineAnyTypeImpl();
		return virtualMachineAnyType;
	}

	public VirtualMachineGuestAnyType createVirtualMachineGuestAnyType() {
		VirtualMachineGuestAnyTypeImpl virtualMachineGuestAnyType = new VirtualMachineGuestAnyTypeImpl();
		return virtualMachineGuestAnyType;
	}

	public VirtualMachineGuestType createVirtualMachineGuestType() {
		VirtualMachineGuestTypeImpl virtualMachineGuestType = new VirtualMachineGuestTypeImpl();
		return virtualMachineGuestType;
	}

	public VirtualMachineIDType createVirtualMachineIDType() {
		VirtualMachineIDTypeImpl virtualMachineIDType = new VirtualMachineIDTypeImpl();
		return virtualMachineIDType;
	}

	/**
	 * Reached from create for ID 69, the highest class ID. The next ID, 70, already belongs to the
	 * first data type, DateTime.
	 */
	public VirtualMachineType createVirtualMachineType() {
		VirtualMachineTypeImpl virtualMachineType = new VirtualMachineTypeImpl();
		return virtualMachineType;
	}

	/**
	 * Delegates to XMLTypeFactory with the XML string type, and the eDataType argument is not
	 * used. The result is cast to String because XMLTypeFactory.createFromString returns Object.
	 */
	public String createDateTimeFromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	/**
	 * Uses the XML string type as well, so a value read by createDateTimeFromString comes back out
	 * in the same text form.
	 */
	public String convertDateTimeToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	/**
	 * The value goes through the XMLType string conversion, and nothing in this method checks its
	 * length. A literal of any length produces a String here, and the same is true of every
	 * String-numbered helper below.
	 */
	public String createString1FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	/**
	 * Mirrors createString1FromString. The EDataType passed in is ignored, and only
	 * XMLTypePackage.Literals.STRING decides how the value is converted.
	 */
	public String convertString1ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString128FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString128ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString16FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString16ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString180FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString180ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString24FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString24ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	/**
	 * Same delegation as the other string helpers. The number in the name has no effect on what
	 * this code does.
	 */
	public String createString255FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString255ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString32FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString32ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString36FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString36ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString4FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString4ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString40FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString40ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString48FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString48ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString6FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString6ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString64FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	public String convertString64ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	public String createString8FromString(EDataType eDataType, String initialValue) {
		return (String)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.STRING, initialValue);
	}

	/**
	 * Last of the string converters. For every string data type, both directions go through the
	 * same XML string type, so each reading and writing pair matches.
	 */
	public String convertString8ToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.STRING, instanceValue);
	}

	/**
	 * Parses the literal as an XML unsignedLong through XMLTypeFactory, which gives a BigInteger.
	 * For example, "1700000000" becomes BigInteger 1700000000. Text that is not a number fails
	 * inside the XMLType conversion, and nothing here catches that failure.
	 */
	public BigInteger createTimestampFromString(EDataType eDataType, String initialValue) {
		return (BigInteger)XMLTypeFactory.eINSTANCE.createFromString(XMLTypePackage.Literals.UNSIGNED_LONG, initialValue);
	}

	/**
	 * Writes a Timestamp out with the unsignedLong conversion. For example, BigInteger 42 becomes
	 * "42", so the text can be read back by createTimestampFromString.
	 */
	public String convertTimestampToString(EDataType eDataType, Object instanceValue) {
		return XMLTypeFactory.eINSTANCE.convertToString(XMLTypePackage.Literals.UNSIGNED_LONG, instanceValue);
	}

	/**
	 * Returns the package linked to this factory through EFactoryImpl, cast to the model's package
	 * interface. The result depends on which package the factory was linked to, for example the
	 * registered package when init found one.
	 */
	public HwscanPackage getHwscanPackage() {
		return (HwscanPackage)getEPackage();
	}

	/**
	 * This static accessor returns the HwscanPackage.eINSTANCE singleton directly. It needs no
	 * factory instance, and it does not look at any factory's own package link.
	 */
	public static HwscanPackage getPackage() {
		return HwscanPackage.eINSTANCE;
	}

} //HwscanFactoryImpl

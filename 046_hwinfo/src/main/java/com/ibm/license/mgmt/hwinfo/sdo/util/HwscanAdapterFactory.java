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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage
 * @generated
 */
public class HwscanAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static HwscanPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public HwscanAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = HwscanPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or is an
instance object of the model.
	 * <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject)object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected HwscanSwitch modelSwitch =
		new HwscanSwitch() {
			public Object caseAddressType(AddressType object) {
				return createAddressTypeAdapter();
			}
			public Object caseComponentIDAnyType(ComponentIDAnyType object) {
				return createComponentIDAnyTypeAdapter();
			}
			public Object caseComponentIDType(ComponentIDType object) {
				return createComponentIDTypeAdapter();
			}
			public Object caseDocumentRoot(DocumentRoot object) {
				return createDocumentRootAdapter();
			}
			public Object caseFSAccessPointType(FSAccessPointType object) {
				return createFSAccessPointTypeAdapter();
			}
			public Object caseFSMountPointType(FSMountPointType object) {
				return createFSMountPointTypeAdapter();
			}
			public Object caseHardwareType(HardwareType object) {
				return createHardwareTypeAdapter();
			}
			public Object caseHostComponentIDAnyType(HostComponentIDAnyType object) {
				return createHostComponentIDAnyTypeAdapter();
			}
			public Object caseHostComponentIDType(HostComponentIDType object) {
				return createHostComponentIDTypeAdapter();
			}
			public Object caseIDType(IDType object) {
				return createIDTypeAdapter();
			}
			public Object caseIndexType(IndexType object) {
				return createIndexTypeAdapter();
			}
			public Object caseIPAddressAnyType(IPAddressAnyType object) {
				return createIPAddressAnyTypeAdapter();
			}
			public Object caseIPAddressType(IPAddressType object) {
				return createIPAddressTypeAdapter();
			}
			public Object caseIPv6AddressAnyType(IPv6AddressAnyType object) {
				return createIPv6AddressAnyTypeAdapter();
			}
			public Object caseIPv6AddressType(IPv6AddressType object) {
				return createIPv6AddressTypeAdapter();
			}
			public Object caseIPXAddressAnyType(IPXAddressAnyType object) {
				return createIPXAddressAnyTypeAdapter();
			}
			public Object caseIPXAddressType(IPXAddressType object) {
				return createIPXAddressTypeAdapter();
			}
			public Object caseKeyboardAnyType(KeyboardAnyType object) {
				return createKeyboardAnyTypeAdapter();
			}
			public Object caseKeyboardType(KeyboardType object) {
				return createKeyboardTypeAdapter();
			}
			public Object caseLparAnyType(LparAnyType object) {
				return createLparAnyTypeAdapter();
			}
			public Object caseLparType(LparType object) {
				return createLparTypeAdapter();
			}
			public Object caseMemoryAnyType(MemoryAnyType object) {
				return createMemoryAnyTypeAdapter();
			}
			public Object caseMemoryModulesAnyType(MemoryModulesAnyType object) {
				return createMemoryModulesAnyTypeAdapter();
			}
			public Object caseMemoryModulesType(MemoryModulesType object) {
				return createMemoryModulesTypeAdapter();
			}
			public Object caseMemoryType(MemoryType object) {
				return createMemoryTypeAdapter();
			}
			public Object caseModemAnyType(ModemAnyType object) {
				return createModemAnyTypeAdapter();
			}
			public Object caseModemType(ModemType object) {
				return createModemTypeAdapter();
			}
			public Object caseMonitorAnyType(MonitorAnyType object) {
				return createMonitorAnyTypeAdapter();
			}
			public Object caseMonitorType(MonitorType object) {
				return createMonitorTypeAdapter();
			}
			public Object caseNameType(NameType object) {
				return createNameTypeAdapter();
			}
			public Object caseNetworkAdapterAnyType(NetworkAdapterAnyType object) {
				return createNetworkAdapterAnyTypeAdapter();
			}
			public Object caseNetworkAdapterType(NetworkAdapterType object) {
				return createNetworkAdapterTypeAdapter();
			}
			public Object caseOperatingSystemAnyType(OperatingSystemAnyType object) {
				return createOperatingSystemAnyTypeAdapter();
			}
			public Object caseOperatingSystemType(OperatingSystemType object) {
				return createOperatingSystemTypeAdapter();
			}
			public Object casePartitionAnyType(PartitionAnyType object) {
				return createPartitionAnyTypeAdapter();
			}
			public Object casePartitionType(PartitionType object) {
				return createPartitionTypeAdapter();
			}
			public Object casePCIDeviceAnyType(PCIDeviceAnyType object) {
				return createPCIDeviceAnyTypeAdapter();
			}
			public Object casePCIDeviceType(PCIDeviceType object) {
				return createPCIDeviceTypeAdapter();
			}
			public Object casePCSystemParamsAnyType(PCSystemParamsAnyType object) {
				return createPCSystemParamsAnyTypeAdapter();
			}
			public Object casePCSystemParamsType(PCSystemParamsType object) {
				return createPCSystemParamsTypeAdapter();
			}
			public Object casePhysicalProcessorAnyType(PhysicalProcessorAnyType object) {
				return createPhysicalProcessorAnyTypeAdapter();
			}
			public Object casePhysicalProcessorType(PhysicalProcessorType object) {
				return createPhysicalProcessorTypeAdapter();
			}
			public Object casePointingDeviceAnyType(PointingDeviceAnyType object) {
				return createPointingDeviceAnyTypeAdapter();
			}
			public Object casePointingDeviceType(PointingDeviceType object) {
				return createPointingDeviceTypeAdapter();
			}
			public Object casePrinterAnyType(PrinterAnyType object) {
				return createPrinterAnyTypeAdapter();
			}
			public Object casePrinterType(PrinterType object) {
				return createPrinterTypeAdapter();
			}
			public Object caseProcessorAnyType(ProcessorAnyType object) {
				return createProcessorAnyTypeAdapter();
			}
			public Object caseProcessorType(ProcessorType object) {
				return createProcessorTypeAdapter();
			}
			public Object caseRegionalAnyType(RegionalAnyType object) {
				return createRegionalAnyTypeAdapter();
			}
			public Object caseRegionalType(RegionalType object) {
				return createRegionalTypeAdapter();
			}
			public Object caseScanInfoAnyType(ScanInfoAnyType object) {
				return createScanInfoAnyTypeAdapter();
			}
			public Object caseScanInfoType(ScanInfoType object) {
				return createScanInfoTypeAdapter();
			}
			public Object caseSMBIOSAnyType(SMBIOSAnyType object) {
				return createSMBIOSAnyTypeAdapter();
			}
			public Object caseSMBIOSType(SMBIOSType object) {
				return createSMBIOSTypeAdapter();
			}
			public Object caseStorageAnyType(StorageAnyType object) {
				return createStorageAnyTypeAdapter();
			}
			public Object caseStorageType(StorageType object) {
				return createStorageTypeAdapter();
			}
			public Object caseUNIXSystemParamsAnyType(UNIXSystemParamsAnyType object) {
				return createUNIXSystemParamsAnyTypeAdapter();
			}
			public Object caseUNIXSystemParamsType(UNIXSystemParamsType object) {
				return createUNIXSystemParamsTypeAdapter();
			}
			public Object caseUSBDeviceAnyType(USBDeviceAnyType object) {
				return createUSBDeviceAnyTypeAdapter();
			}
			public Object caseUSBDeviceType(USBDeviceType object) {
				return createUSBDeviceTypeAdapter();
			}
			public Object caseUserAccountInfoAnyType(UserAccountInfoAnyType object) {
				return createUserAccountInfoAnyTypeAdapter();
			}
			public Object caseUserAccountInfoType(UserAccountInfoType object) {
				return createUserAccountInfoTypeAdapter();
			}
			public Object caseUUIDType(UUIDType object) {
				return createUUIDTypeAdapter();
			}
			public Object caseVideoAnyType(VideoAnyType object) {
				return createVideoAnyTypeAdapter();
			}
			public Object caseVideoType(VideoType object) {
				return createVideoTypeAdapter();
			}
			public Object caseVirtualMachineAnyType(VirtualMachineAnyType object) {
				return createVirtualMachineAnyTypeAdapter();
			}
			public Object caseVirtualMachineGuestAnyType(VirtualMachineGuestAnyType object) {
				return createVirtualMachineGuestAnyTypeAdapter();
			}
			public Object caseVirtualMachineGuestType(VirtualMachineGuestType object) {
				return createVirtualMachineGuestTypeAdapter();
			}
			public Object caseVirtualMachineIDType(VirtualMachineIDType object) {
				return createVirtualMachineIDTypeAdapter();
			}
			public Object caseVirtualMachineType(VirtualMachineType object) {
				return createVirtualMachineTypeAdapter();
			}
			public Object defaultCase(EObject object) {
				return createEObjectAdapter();
			}
		};

	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc -->
	 * This implementation returns the adapter created by the switch.
	 * <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return (Adapter)modelSwitch.doSwitch((EObject)target);
	}


	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.AddressType <em>Address Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.AddressType
	 * @generated
	 */
	public Adapter createAddressTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType <em>Component ID Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType
	 * @generated
	 */
	public Adapter createComponentIDAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType <em>Component ID Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ComponentIDType
	 * @generated
	 */
	public Adapter createComponentIDTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot <em>Document Root</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot
	 * @generated
	 */
	public Adapter createDocumentRootAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.FSAccessPointType <em>FS Access Point Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.FSAccessPointType
	 * @generated
	 */
	public Adapter createFSAccessPointTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.FSMountPointType <em>FS Mount Point Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.FSMountPointType
	 * @generated
	 */
	public Adapter createFSMountPointTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.HardwareType <em>Hardware Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.HardwareType
	 * @generated
	 */
	public Adapter createHardwareTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDAnyType <em>Host Component ID Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDAnyType
	 * @generated
	 */
	public Adapter createHostComponentIDAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType <em>Host Component ID Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType
	 * @generated
	 */
	public Adapter createHostComponentIDTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IDType <em>ID Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IDType
	 * @generated
	 */
	public Adapter createIDTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IndexType <em>Index Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IndexType
	 * @generated
	 */
	public Adapter createIndexTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPAddressAnyType <em>IP Address Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPAddressAnyType
	 * @generated
	 */
	public Adapter createIPAddressAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPAddressType <em>IP Address Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPAddressType
	 * @generated
	 */
	public Adapter createIPAddressTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressAnyType <em>IPv6 Address Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressAnyType
	 * @generated
	 */
	public Adapter createIPv6AddressAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressType <em>IPv6 Address Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressType
	 * @generated
	 */
	public Adapter createIPv6AddressTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPXAddressAnyType <em>IPX Address Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPXAddressAnyType
	 * @generated
	 */
	public Adapter createIPXAddressAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.IPXAddressType <em>IPX Address Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.IPXAddressType
	 * @generated
	 */
	public Adapter createIPXAddressTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.KeyboardAnyType <em>Keyboard Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.KeyboardAnyType
	 * @generated
	 */
	public Adapter createKeyboardAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.KeyboardType <em>Keyboard Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.KeyboardType
	 * @generated
	 */
	public Adapter createKeyboardTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.LparAnyType <em>Lpar Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.LparAnyType
	 * @generated
	 */
	public Adapter createLparAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.LparType <em>Lpar Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.LparType
	 * @generated
	 */
	public Adapter createLparTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MemoryAnyType <em>Memory Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MemoryAnyType
	 * @generated
	 */
	public Adapter createMemoryAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesAnyType <em>Memory Modules Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesAnyType
	 * @generated
	 */
	public Adapter createMemoryModulesAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType <em>Memory Modules Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType
	 * @generated
	 */
	public Adapter createMemoryModulesTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MemoryType <em>Memory Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MemoryType
	 * @generated
	 */
	public Adapter createMemoryTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ModemAnyType <em>Modem Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ModemAnyType
	 * @generated
	 */
	public Adapter createModemAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ModemType <em>Modem Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ModemType
	 * @generated
	 */
	public Adapter createModemTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MonitorAnyType <em>Monitor Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MonitorAnyType
	 * @generated
	 */
	public Adapter createMonitorAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.MonitorType <em>Monitor Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.MonitorType
	 * @generated
	 */
	public Adapter createMonitorTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.NameType <em>Name Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.NameType
	 * @generated
	 */
	public Adapter createNameTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterAnyType <em>Network Adapter Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterAnyType
	 * @generated
	 */
	public Adapter createNetworkAdapterAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType <em>Network Adapter Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType
	 * @generated
	 */
	public Adapter createNetworkAdapterTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemAnyType <em>Operating System Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemAnyType
	 * @generated
	 */
	public Adapter createOperatingSystemAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType <em>Operating System Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType
	 * @generated
	 */
	public Adapter createOperatingSystemTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PartitionAnyType <em>Partition Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PartitionAnyType
	 * @generated
	 */
	public Adapter createPartitionAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PartitionType <em>Partition Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PartitionType
	 * @generated
	 */
	public Adapter createPartitionTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceAnyType <em>PCI Device Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceAnyType
	 * @generated
	 */
	public Adapter createPCIDeviceAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType <em>PCI Device Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType
	 * @generated
	 */
	public Adapter createPCIDeviceTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsAnyType <em>PC System Params Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsAnyType
	 * @generated
	 */
	public Adapter createPCSystemParamsAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType <em>PC System Params Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType
	 * @generated
	 */
	public Adapter createPCSystemParamsTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorAnyType <em>Physical Processor Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorAnyType
	 * @generated
	 */
	public Adapter createPhysicalProcessorAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType <em>Physical Processor Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType
	 * @generated
	 */
	public Adapter createPhysicalProcessorTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceAnyType <em>Pointing Device Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceAnyType
	 * @generated
	 */
	public Adapter createPointingDeviceAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType <em>Pointing Device Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType
	 * @generated
	 */
	public Adapter createPointingDeviceTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PrinterAnyType <em>Printer Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PrinterAnyType
	 * @generated
	 */
	public Adapter createPrinterAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.PrinterType <em>Printer Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.PrinterType
	 * @generated
	 */
	public Adapter createPrinterTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ProcessorAnyType <em>Processor Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ProcessorAnyType
	 * @generated
	 */
	public Adapter createProcessorAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ProcessorType <em>Processor Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ProcessorType
	 * @generated
	 */
	public Adapter createProcessorTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.RegionalAnyType <em>Regional Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.RegionalAnyType
	 * @generated
	 */
	public Adapter createRegionalAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.RegionalType <em>Regional Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.RegionalType
	 * @generated
	 */
	public Adapter createRegionalTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ScanInfoAnyType <em>Scan Info Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ScanInfoAnyType
	 * @generated
	 */
	public Adapter createScanInfoAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType <em>Scan Info Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType
	 * @generated
	 */
	public Adapter createScanInfoTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.SMBIOSAnyType <em>SMBIOS Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.SMBIOSAnyType
	 * @generated
	 */
	public Adapter createSMBIOSAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType <em>SMBIOS Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType
	 * @generated
	 */
	public Adapter createSMBIOSTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.StorageAnyType <em>Storage Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.StorageAnyType
	 * @generated
	 */
	public Adapter createStorageAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.StorageType <em>Storage Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.StorageType
	 * @generated
	 */
	public Adapter createStorageTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsAnyType <em>UNIX System Params Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsAnyType
	 * @generated
	 */
	public Adapter createUNIXSystemParamsAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType <em>UNIX System Params Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType
	 * @generated
	 */
	public Adapter createUNIXSystemParamsTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.USBDeviceAnyType <em>USB Device Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.USBDeviceAnyType
	 * @generated
	 */
	public Adapter createUSBDeviceAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.USBDeviceType <em>USB Device Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.USBDeviceType
	 * @generated
	 */
	public Adapter createUSBDeviceTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoAnyType <em>User Account Info Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoAnyType
	 * @generated
	 */
	public Adapter createUserAccountInfoAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoType <em>User Account Info Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoType
	 * @generated
	 */
	public Adapter createUserAccountInfoTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.UUIDType <em>UUID Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.UUIDType
	 * @generated
	 */
	public Adapter createUUIDTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VideoAnyType <em>Video Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VideoAnyType
	 * @generated
	 */
	public Adapter createVideoAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VideoType <em>Video Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VideoType
	 * @generated
	 */
	public Adapter createVideoTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineAnyType <em>Virtual Machine Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineAnyType
	 * @generated
	 */
	public Adapter createVirtualMachineAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestAnyType <em>Virtual Machine Guest Any Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestAnyType
	 * @generated
	 */
	public Adapter createVirtualMachineGuestAnyTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestType <em>Virtual Machine Guest Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestType
	 * @generated
	 */
	public Adapter createVirtualMachineGuestTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineIDType <em>Virtual Machine ID Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineIDType
	 * @generated
	 */
	public Adapter createVirtualMachineIDTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineType <em>Virtual Machine Type</em>}'.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null so that we can easily ignore cases;
	 * it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineType
	 * @generated
	 */
	public Adapter createVirtualMachineTypeAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case.
	 * <!-- begin-user-doc -->
	 * This default implementation returns null.
	 * <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

}

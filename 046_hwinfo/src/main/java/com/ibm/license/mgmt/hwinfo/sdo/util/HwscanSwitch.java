/*
 * Routes an object from the hardware-scan model to a type-specific handler method and returns
 * whatever that handler produces, in the manner of a visitor. The public doSwitch(EObject) reads
 * the object's EClass, and the EClass overload either maps it to its numeric classifier ID or
 * climbs to the first supertype until it reaches a class owned by the model package. The int
 * overload casts the object to the matching interface and calls the most specific case method
 * first, then any less specific one, then defaultCase. A null return from a case method means "not
 * handled" and moves on to the next candidate. Every case method and defaultCase here return null,
 * so callers subclass and override only the cases they need.
 */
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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Concrete base for visitors over the hardware-scan model; with no overrides every doSwitch call
 * ends in defaultCase and yields null.
 */
public class HwscanSwitch
{

  /**
   * Package whose classifiers are recognised by the EClass overload of doSwitch; static, so all
   * instances share it, and the EClass overload relies on it being set before the first dispatch.
   */
  protected static HwscanPackage modelPackage;


  /**
   * Sets the shared package only if no earlier instance has set it, so constructing many switches
   * keeps assigning the same singleton just once.
   */
  public HwscanSwitch()
  {
    if (modelPackage == null)
    {
      modelPackage = HwscanPackage.eINSTANCE;
    }
  }

  /**
   * Entry point for callers; a null argument fails at the eClass() call with a
   * NullPointerException before any case method runs, and the result is whatever the chosen case
   * or defaultCase returns.
   */
  public Object doSwitch(EObject theEObject)
  {
    return doSwitch(theEObject.eClass(), theEObject);
  }

  /**
   * Resolves which classifier ID to dispatch on, recursing up the type hierarchy for classes
   * defined outside this model package.
   */
  protected Object doSwitch(EClass theEClass, EObject theEObject)
  {
    // Compares by identity, so only classes whose container is exactly the shared package instance
    // get a direct ID lookup.
    if (theEClass.eContainer() == modelPackage)
    {
      return doSwitch(theEClass.getClassifierID(), theEObject);
    }
    else
    {
      // Only the first supertype is followed, so for a class with several supertypes the others
      // never influence dispatch; e.g. a foreign class whose first supertype is the model's
      // HardwareType recurses once and then dispatches on HardwareType's ID, while a foreign class
      // with no supertypes goes straight to defaultCase.
      List eSuperTypes = theEClass.getESuperTypes();
      return
        eSuperTypes.isEmpty() ?
          defaultCase(theEObject) :
          doSwitch((EClass)eSuperTypes.get(0), theEObject);
    }
  }

  /**
   * Each branch casts to the interface its ID stands for, so passing an ID that does not match the
   * object's real type throws ClassCastException; an ID outside 0 to 69 goes to defaultCase.
   */
  protected Object doSwitch(int classifierID, EObject theEObject)
  {
    switch (classifierID)
    {
      // Types with a single handler: the specific case runs, and a null from it falls through to
      // defaultCase, so overriding defaultCase catches every unhandled object.
      case 0:
      {
        AddressType addressType = (AddressType)theEObject;
        Object result = caseAddressType(addressType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      // Two-step branch: the "Any" handler runs first and, only if it returns null, the object is
      // offered to the base handler, which compiles because ComponentIDAnyType is assignable to
      // ComponentIDType; a subclass that overrides only caseComponentIDType still sees these
      // objects.
      case 1:
      {
        ComponentIDAnyType componentIDAnyType = (ComponentIDAnyType)theEObject;
        Object result = caseComponentIDAnyType(componentIDAnyType);
        // Because null is the "unhandled" signal, a case method cannot return null as a real
        // answer; doing so always passes the object on to the next handler and finally to
        // defaultCase.
        if (result == null) result = caseComponentIDType(componentIDAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 2:
      {
        ComponentIDType componentIDType = (ComponentIDType)theEObject;
        Object result = caseComponentIDType(componentIDType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 3:
      {
        // The document root has no fallback handler of its own, so its only path besides
        // caseDocumentRoot is defaultCase.
        DocumentRoot documentRoot = (DocumentRoot)theEObject;
        Object result = caseDocumentRoot(documentRoot);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 4:
      {
        FSAccessPointType fsAccessPointType = (FSAccessPointType)theEObject;
        Object result = caseFSAccessPointType(fsAccessPointType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 5:
      {
        FSMountPointType fsMountPointType = (FSMountPointType)theEObject;
        Object result = caseFSMountPointType(fsMountPointType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 6:
      {
        HardwareType hardwareType = (HardwareType)theEObject;
        Object result = caseHardwareType(hardwareType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 7:
      {
        // Same two-step order as case 1: caseHostComponentIDAnyType wins if it returns non-null,
        // otherwise caseHostComponentIDType gets the object.
        HostComponentIDAnyType hostComponentIDAnyType = (HostComponentIDAnyType)theEObject;
        Object result = caseHostComponentIDAnyType(hostComponentIDAnyType);
        if (result == null) result = caseHostComponentIDType(hostComponentIDAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 8:
      {
        HostComponentIDType hostComponentIDType = (HostComponentIDType)theEObject;
        Object result = caseHostComponentIDType(hostComponentIDType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 9:
      {
        IDType idType = (IDType)theEObject;
        Object result = caseIDType(idType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 10:
      {
        IndexType indexType = (IndexType)theEObject;
        Object result = caseIndexType(indexType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 11:
      {
        // Example: an IPAddressAnyType object with a subclass overriding only caseIPAddressType to
        // return "x": caseIPAddressAnyType yields null, caseIPAddressType yields "x", and
        // defaultCase is never called.
        IPAddressAnyType ipAddressAnyType = (IPAddressAnyType)theEObject;
        Object result = caseIPAddressAnyType(ipAddressAnyType);
        if (result == null) result = caseIPAddressType(ipAddressAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 12:
      {
        IPAddressType ipAddressType = (IPAddressType)theEObject;
        Object result = caseIPAddressType(ipAddressType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 13:
      {
        IPv6AddressAnyType iPv6AddressAnyType = (IPv6AddressAnyType)theEObject;
        Object result = caseIPv6AddressAnyType(iPv6AddressAnyType);
        if (result == null) result = caseIPv6AddressType(iPv6AddressAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 14:
      {
        IPv6AddressType iPv6AddressType = (IPv6AddressType)theEObject;
        Object result = caseIPv6AddressType(iPv6AddressType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 15:
      {
        IPXAddressAnyType ipxAddressAnyType = (IPXAddressAnyType)theEObject;
        Object result = caseIPXAddressAnyType(ipxAddressAnyType);
        if (result == null) result = caseIPXAddressType(ipxAddressAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 16:
      {
        IPXAddressType ipxAddressType = (IPXAddressType)theEObject;
        Object result = caseIPXAddressType(ipxAddressType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 17:
      {
        KeyboardAnyType keyboardAnyType = (KeyboardAnyType)theEObject;
        Object result = caseKeyboardAnyType(keyboardAnyType);
        if (result == null) result = caseKeyboardType(keyboardAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 18:
      {
        KeyboardType keyboardType = (KeyboardType)theEObject;
        Object result = caseKeyboardType(keyboardType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 19:
      {
        LparAnyType lparAnyType = (LparAnyType)theEObject;
        Object result = caseLparAnyType(lparAnyType);
        if (result == null) result = caseLparType(lparAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 20:
      {
        LparType lparType = (LparType)theEObject;
        Object result = caseLparType(lparType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 21:
      {
        // The memory fallback handler is the one dispatched by ID 24, not the neighbouring ID 22
        // or 23, so an object's fallback is not simply the next ID.
        MemoryAnyType memoryAnyType = (MemoryAnyType)theEObject;
        Object result = caseMemoryAnyType(memoryAnyType);
        if (result == null) result = caseMemoryType(memoryAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 22:
      {
        // Memory-module "Any" objects fall back to caseMemoryModulesType, the handler for ID 23,
        // and never reach caseMemoryType.
        MemoryModulesAnyType memoryModulesAnyType = (MemoryModulesAnyType)theEObject;
        Object result = caseMemoryModulesAnyType(memoryModulesAnyType);
        if (result == null) result = caseMemoryModulesType(memoryModulesAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 23:
      {
        MemoryModulesType memoryModulesType = (MemoryModulesType)theEObject;
        Object result = caseMemoryModulesType(memoryModulesType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 24:
      {
        MemoryType memoryType = (MemoryType)theEObject;
        Object result = caseMemoryType(memoryType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 25:
      {
        ModemAnyType modemAnyType = (ModemAnyType)theEObject;
        Object result = caseModemAnyType(modemAnyType);
        if (result == null) result = caseModemType(modemAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 26:
      {
        ModemType modemType = (ModemType)theEObject;
        Object result = caseModemType(modemType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 27:
      {
        MonitorAnyType monitorAnyType = (MonitorAnyType)theEObject;
        Object result = caseMonitorAnyType(monitorAnyType);
        if (result == null) result = caseMonitorType(monitorAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 28:
      {
        MonitorType monitorType = (MonitorType)theEObject;
        Object result = caseMonitorType(monitorType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 29:
      {
        NameType nameType = (NameType)theEObject;
        Object result = caseNameType(nameType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 30:
      {
        NetworkAdapterAnyType networkAdapterAnyType = (NetworkAdapterAnyType)theEObject;
        Object result = caseNetworkAdapterAnyType(networkAdapterAnyType);
        if (result == null) result = caseNetworkAdapterType(networkAdapterAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 31:
      {
        NetworkAdapterType networkAdapterType = (NetworkAdapterType)theEObject;
        Object result = caseNetworkAdapterType(networkAdapterType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 32:
      {
        OperatingSystemAnyType operatingSystemAnyType = (OperatingSystemAnyType)theEObject;
        Object result = caseOperatingSystemAnyType(operatingSystemAnyType);
        if (result == null) result = caseOperatingSystemType(operatingSystemAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 33:
      {
        OperatingSystemType operatingSystemType = (OperatingSystemType)theEObject;
        Object result = caseOperatingSystemType(operatingSystemType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 34:
      {
        PartitionAnyType partitionAnyType = (PartitionAnyType)theEObject;
        Object result = casePartitionAnyType(partitionAnyType);
        if (result == null) result = casePartitionType(partitionAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 35:
      {
        PartitionType partitionType = (PartitionType)theEObject;
        Object result = casePartitionType(partitionType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 36:
      {
        PCIDeviceAnyType pciDeviceAnyType = (PCIDeviceAnyType)theEObject;
        Object result = casePCIDeviceAnyType(pciDeviceAnyType);
        if (result == null) result = casePCIDeviceType(pciDeviceAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 37:
      {
        PCIDeviceType pciDeviceType = (PCIDeviceType)theEObject;
        Object result = casePCIDeviceType(pciDeviceType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 38:
      {
        PCSystemParamsAnyType pcSystemParamsAnyType = (PCSystemParamsAnyType)theEObject;
        Object result = casePCSystemParamsAnyType(pcSystemParamsAnyType);
        if (result == null) result = casePCSystemParamsType(pcSystemParamsAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 39:
      {
        PCSystemParamsType pcSystemParamsType = (PCSystemParamsType)theEObject;
        Object result = casePCSystemParamsType(pcSystemParamsType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 40:
      {
        PhysicalProcessorAnyType physicalProcessorAnyType = (PhysicalProcessorAnyType)theEObject;
        Object result = casePhysicalProcessorAnyType(physicalProcessorAnyType);
        if (result == null) result = casePhysicalProcessorType(physicalProcessorAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 41:
      {
        PhysicalProcessorType physicalProcessorType = (PhysicalProcessorType)theEObject;
        Object result = casePhysicalProcessorType(physicalProcessorType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 42:
      {
        PointingDeviceAnyType pointingDeviceAnyType = (PointingDeviceAnyType)theEObject;
        Object result = casePointingDeviceAnyType(pointingDeviceAnyType);
        if (result == null) result = casePointingDeviceType(pointingDeviceAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 43:
      {
        PointingDeviceType pointingDeviceType = (PointingDeviceType)theEObject;
        Object result = casePointingDeviceType(pointingDeviceType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 44:
      {
        PrinterAnyType printerAnyType = (PrinterAnyType)theEObject;
        Object result = casePrinterAnyType(printerAnyType);
        if (result == null) result = casePrinterType(printerAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 45:
      {
        PrinterType printerType = (PrinterType)theEObject;
        Object result = casePrinterType(printerType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 46:
      {
        ProcessorAnyType processorAnyType = (ProcessorAnyType)theEObject;
        Object result = caseProcessorAnyType(processorAnyType);
        if (result == null) result = caseProcessorType(processorAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 47:
      {
        ProcessorType processorType = (ProcessorType)theEObject;
        Object result = caseProcessorType(processorType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 48:
      {
        RegionalAnyType regionalAnyType = (RegionalAnyType)theEObject;
        Object result = caseRegionalAnyType(regionalAnyType);
        if (result == null) result = caseRegionalType(regionalAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 49:
      {
        RegionalType regionalType = (RegionalType)theEObject;
        Object result = caseRegionalType(regionalType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 50:
      {
        ScanInfoAnyType scanInfoAnyType = (ScanInfoAnyType)theEObject;
        Object result = caseScanInfoAnyType(scanInfoAnyType);
        if (result == null) result = caseScanInfoType(scanInfoAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 51:
      {
        ScanInfoType scanInfoType = (ScanInfoType)theEObject;
        Object result = caseScanInfoType(scanInfoType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 52:
      {
        SMBIOSAnyType smbiosAnyType = (SMBIOSAnyType)theEObject;
        Object result = caseSMBIOSAnyType(smbiosAnyType);
        if (result == null) result = caseSMBIOSType(smbiosAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 53:
      {
        SMBIOSType smbiosType = (SMBIOSType)theEObject;
        Object result = caseSMBIOSType(smbiosType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 54:
      {
        StorageAnyType storageAnyType = (StorageAnyType)theEObject;
        Object result = caseStorageAnyType(storageAnyType);
        if (result == null) result = caseStorageType(storageAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 55:
      {
        StorageType storageType = (StorageType)theEObject;
        Object result = caseStorageType(storageType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 56:
      {
        UNIXSystemParamsAnyType unixSystemParamsAnyType = (UNIXSystemParamsAnyType)theEObject;
        Object result = caseUNIXSystemParamsAnyType(unixSystemParamsAnyType);
        if (result == null) result = caseUNIXSystemParamsType(unixSystemParamsAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 57:
      {
        UNIXSystemParamsType unixSystemParamsType = (UNIXSystemParamsType)theEObject;
        Object result = caseUNIXSystemParamsType(unixSystemParamsType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 58:
      {
        USBDeviceAnyType usbDeviceAnyType = (USBDeviceAnyType)theEObject;
        Object result = caseUSBDeviceAnyType(usbDeviceAnyType);
        if (result == null) result = caseUSBDeviceType(usbDeviceAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 59:
      {
        USBDeviceType usbDeviceType = (USBDeviceType)theEObject;
        Object result = caseUSBDeviceType(usbDeviceType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 60:
      {
        UserAccountInfoAnyType userAccountInfoAnyType = (UserAccountInfoAnyType)theEObject;
        Object result = caseUserAccountInfoAnyType(userAccountInfoAnyType);
        if (result == null) result = caseUserAccountInfoType(userAccountInfoAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 61:
      {
        UserAccountInfoType userAccountInfoType = (UserAccountInfoType)theEObject;
        Object result = caseUserAccountInfoType(userAccountInfoType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 62:
      {
        UUIDType uuidType = (UUIDType)theEObject;
        Object result = caseUUIDType(uuidType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 63:
      {
        VideoAnyType videoAnyType = (VideoAnyType)theEObject;
        Object result = caseVideoAnyType(videoAnyType);
        if (result == null) result = caseVideoType(videoAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 64:
      {
        VideoType videoType = (VideoType)theEObject;
        Object result = caseVideoType(videoType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 65:
      {
        // The fallback here is caseVirtualMachineType, whose own branch is ID 69; ID 66 belongs to
        // the guest variant, so changing one branch does not affect the other.
        VirtualMachineAnyType virtualMachineAnyType = (VirtualMachineAnyType)theEObject;
        Object result = caseVirtualMachineAnyType(virtualMachineAnyType);
        if (result == null) result = caseVirtualMachineType(virtualMachineAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 66:
      {
        // Guest "Any" objects fall back to caseVirtualMachineGuestType (ID 67), not to
        // caseVirtualMachineType, so a handler for virtual machines alone will not see guests.
        VirtualMachineGuestAnyType virtualMachineGuestAnyType = (VirtualMachineGuestAnyType)theEObject;
        Object result = caseVirtualMachineGuestAnyType(virtualMachineGuestAnyType);
        if (result == null) result = caseVirtualMachineGuestType(virtualMachineGuestAnyType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 67:
      {
        VirtualMachineGuestType virtualMachineGuestType = (VirtualMachineGuestType)theEObject;
        Object result = caseVirtualMachineGuestType(virtualMachineGuestType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 68:
      {
        VirtualMachineIDType virtualMachineIDType = (VirtualMachineIDType)theEObject;
        Object result = caseVirtualMachineIDType(virtualMachineIDType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 69:
      {
        VirtualMachineType virtualMachineType = (VirtualMachineType)theEObject;
        Object result = caseVirtualMachineType(virtualMachineType);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      // Unknown IDs skip every typed handler and go straight to the catch-all.
      default: return defaultCase(theEObject);
    }
  }


  /**
   * Reached only from ID 0; return non-null to stop dispatch, otherwise defaultCase decides the
   * result.
   */
  public Object caseAddressType(AddressType object)
  {
    return null;
  }

  /**
   * Runs first for ID 1; a non-null result here keeps caseComponentIDType from being called for
   * the same object.
   */
  public Object caseComponentIDAnyType(ComponentIDAnyType object)
  {
    return null;
  }

  /**
   * Reached from both ID 2 and, as a fallback, ID 1, so an override here receives plain and "Any"
   * component-ID objects alike.
   */
  public Object caseComponentIDType(ComponentIDType object)
  {
    return null;
  }

  /**
   * Reached only from ID 3; overriding it is the way to handle the document root specifically.
   */
  public Object caseDocumentRoot(DocumentRoot object)
  {
    return null;
  }

  /**
   * Reached only from ID 4, with no fallback handler besides defaultCase.
   */
  public Object caseFSAccessPointType(FSAccessPointType object)
  {
    return null;
  }

  /**
   * Reached only from ID 5, with no fallback handler besides defaultCase.
   */
  public Object caseFSMountPointType(FSMountPointType object)
  {
    return null;
  }

  /**
   * Reached directly from ID 6, and also for foreign classes whose first supertype chain leads to
   * HardwareType.
   */
  public Object caseHardwareType(HardwareType object)
  {
    return null;
  }

  public Object caseHostComponentIDAnyType(HostComponentIDAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 8 and as the fallback for ID 7.
   */
  public Object caseHostComponentIDType(HostComponentIDType object)
  {
    return null;
  }

  /**
   * Reached only from ID 9.
   */
  public Object caseIDType(IDType object)
  {
    return null;
  }

  /**
   * Reached only from ID 10.
   */
  public Object caseIndexType(IndexType object)
  {
    return null;
  }

  public Object caseIPAddressAnyType(IPAddressAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 12 and as the fallback for ID 11 when caseIPAddressAnyType returns null.
   */
  public Object caseIPAddressType(IPAddressType object)
  {
    return null;
  }

  public Object caseIPv6AddressAnyType(IPv6AddressAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 14 and as the fallback for ID 13.
   */
  public Object caseIPv6AddressType(IPv6AddressType object)
  {
    return null;
  }

  public Object caseIPXAddressAnyType(IPXAddressAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 16 and as the fallback for ID 15.
   */
  public Object caseIPXAddressType(IPXAddressType object)
  {
    return null;
  }

  public Object caseKeyboardAnyType(KeyboardAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 18 and as the fallback for ID 17.
   */
  public Object caseKeyboardType(KeyboardType object)
  {
    return null;
  }

  public Object caseLparAnyType(LparAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 20 and as the fallback for ID 19.
   */
  public Object caseLparType(LparType object)
  {
    return null;
  }

  public Object caseMemoryAnyType(MemoryAnyType object)
  {
    return null;
  }

  public Object caseMemoryModulesAnyType(MemoryModulesAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 23 and as the fallback for ID 22.
   */
  public Object caseMemoryModulesType(MemoryModulesType object)
  {
    return null;
  }

  /**
   * Reached from ID 24 and as the fallback for ID 21.
   */
  public Object caseMemoryType(MemoryType object)
  {
    return null;
  }

  public Object caseModemAnyType(ModemAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 26 and as the fallback for ID 25.
   */
  public Object caseModemType(ModemType object)
  {
    return null;
  }

  public Object caseMonitorAnyType(MonitorAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 28 and as the fallback for ID 27.
   */
  public Object caseMonitorType(MonitorType object)
  {
    return null;
  }

  /**
   * Reached only from ID 29.
   */
  public Object caseNameType(NameType object)
  {
    return null;
  }

  public Object caseNetworkAdapterAnyType(NetworkAdapterAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 31 and as the fallback for ID 30.
   */
  public Object caseNetworkAdapterType(NetworkAdapterType object)
  {
    return null;
  }

  public Object caseOperatingSystemAnyType(OperatingSystemAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 33 and as the fallback for ID 32.
   */
  public Object caseOperatingSystemType(OperatingSystemType object)
  {
    return null;
  }

  public Object casePartitionAnyType(PartitionAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 35 and as the fallback for ID 34.
   */
  public Object casePartitionType(PartitionType object)
  {
    return null;
  }

  public Object casePCIDeviceAnyType(PCIDeviceAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 37 and as the fallback for ID 36.
   */
  public Object casePCIDeviceType(PCIDeviceType object)
  {
    return null;
  }

  public Object casePCSystemParamsAnyType(PCSystemParamsAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 39 and as the fallback for ID 38.
   */
  public Object casePCSystemParamsType(PCSystemParamsType object)
  {
    return null;
  }

  public Object casePhysicalProcessorAnyType(PhysicalProcessorAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 41 and as the fallback for ID 40.
   */
  public Object casePhysicalProcessorType(PhysicalProcessorType object)
  {
    return null;
  }

  public Object casePointingDeviceAnyType(PointingDeviceAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 43 and as the fallback for ID 42.
   */
  public Object casePointingDeviceType(PointingDeviceType object)
  {
    return null;
  }

  public Object casePrinterAnyType(PrinterAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 45 and as the fallback for ID 44.
   */
  public Object casePrinterType(PrinterType object)
  {
    return null;
  }

  public Object caseProcessorAnyType(ProcessorAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 47 and as the fallback for ID 46.
   */
  public Object caseProcessorType(ProcessorType object)
  {
    return null;
  }

  public Object caseRegionalAnyType(RegionalAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 49 and as the fallback for ID 48.
   */
  public Object caseRegionalType(RegionalType object)
  {
    return null;
  }

  public Object caseScanInfoAnyType(ScanInfoAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 51 and as the fallback for ID 50.
   */
  public Object caseScanInfoType(ScanInfoType object)
  {
    return null;
  }

  public Object caseSMBIOSAnyType(SMBIOSAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 53 and as the fallback for ID 52.
   */
  public Object caseSMBIOSType(SMBIOSType object)
  {
    return null;
  }

  public Object caseStorageAnyType(StorageAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 55 and as the fallback for ID 54.
   */
  public Object caseStorageType(StorageType object)
  {
    return null;
  }

  public Object caseUNIXSystemParamsAnyType(UNIXSystemParamsAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 57 and as the fallback for ID 56.
   */
  public Object caseUNIXSystemParamsType(UNIXSystemParamsType object)
  {
    return null;
  }

  public Object caseUSBDeviceAnyType(USBDeviceAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 59 and as the fallback for ID 58.
   */
  public Object caseUSBDeviceType(USBDeviceType object)
  {
    return null;
  }

  public Object caseUserAccountInfoAnyType(UserAccountInfoAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 61 and as the fallback for ID 60.
   */
  public Object caseUserAccountInfoType(UserAccountInfoType object)
  {
    return null;
  }

  /**
   * Reached only from ID 62.
   */
  public Object caseUUIDType(UUIDType object)
  {
    return null;
  }

  public Object caseVideoAnyType(VideoAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 64 and as the fallback for ID 63.
   */
  public Object caseVideoType(VideoType object)
  {
    return null;
  }

  public Object caseVirtualMachineAnyType(VirtualMachineAnyType object)
  {
    return null;
  }

  public Object caseVirtualMachineGuestAnyType(VirtualMachineGuestAnyType object)
  {
    return null;
  }

  /**
   * Reached from ID 67 and as the fallback for ID 66.
   */
  public Object caseVirtualMachineGuestType(VirtualMachineGuestType object)
  {
    return null;
  }

  /**
   * Reached only from ID 68.
   */
  public Object caseVirtualMachineIDType(VirtualMachineIDType object)
  {
    return null;
  }

  /**
   * Reached from ID 69 and as the fallback for ID 65.
   */
  public Object caseVirtualMachineType(VirtualMachineType object)
  {
    return null;
  }

  /**
   * Last resort for every path: typed handlers that returned null, unknown IDs, and foreign
   * classes with no supertype; its return value is what doSwitch hands back, here null.
   */
  public Object defaultCase(EObject object)
  {
    return null;
  }

}

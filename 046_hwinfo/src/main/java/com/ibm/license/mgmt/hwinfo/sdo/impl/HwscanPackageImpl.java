/*
 * Supplies the runtime metadata for a hardware-scan model built with EMF. The static init()
 * obtains or constructs the package, loads its classes, attributes, references and data types from
 * the serialized Hwscan.ecore resource, and fixes the loaded classifiers up as generated ones. It
 * then registers a validator and freezes the result. Apart from getHwscanFactory, each getter
 * answers by position: a classifier getter takes a fixed index in the classifier list of the
 * package registered under eNS_URI and caches it in a field, and a feature getter takes a fixed
 * index in that class's structural features. The flags isInited, isLoaded and isFixed let each
 * setup step run once, in the order init, load, fix, freeze.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanFactory;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.util.HwscanValidator;

import java.io.IOException;
import java.net.URL;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.WrappedException;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.EcoreResourceFactoryImpl;
import org.eclipse.emf.ecore.xml.type.XMLTypePackage;

/**
 * An implementation of the model <b>Package</b>.
 */
public class HwscanPackageImpl extends EPackageImpl implements HwscanPackage {
	/**
	 * Read only in loadPackage, where Class.getResource resolves it relative to the package of
	 * this class, so the file must sit beside the compiled class on the classpath under exactly
	 * this name. It is protected and not final, so it can differ before loadPackage runs, but not
	 * after, because the isLoaded guard stops a second load.
	 */
	protected String packageFilename = "Hwscan.ecore";

	/**
	 * Cache for the classifier at index 0. Like each EClass and EDataType field below, it stays
	 * null until its getter first runs, then keeps the object found in the registered package, so
	 * later calls skip the registry lookup.
	 */
	private EClass addressTypeEClass = null;

	private EClass componentIDAnyTypeEClass = null;

	private EClass componentIDTypeEClass = null;

	private EClass documentRootEClass = null;

	private EClass fsAccessPointTypeEClass = null;

	private EClass fsMountPointTypeEClass = null;

	private EClass hardwareTypeEClass = null;

	private EClass hostComponentIDAnyTypeEClass = null;

	private EClass hostComponentIDTypeEClass = null;

	private EClass idTypeEClass = null;

	private EClass indexTypeEClass = null;

	private EClass ipAddressAnyTypeEClass = null;

	private EClass ipAddressTypeEClass = null;

	private EClass iPv6AddressAnyTypeEClass = null;

	private EClass iPv6AddressTypeEClass = null;

	private EClass ipxAddressAnyTypeEClass = null;

	private EClass ipxAddressTypeEClass = null;

	private EClass keyboardAnyTypeEClass = null;

	private EClass keyboardTypeEClass = null;

	private EClass lparAnyTypeEClass = null;

	private EClass lparTypeEClass = null;

	private EClass memoryAnyTypeEClass = null;

	private EClass memoryModulesAnyTypeEClass = null;

	private EClass memoryModulesTypeEClass = null;

	private EClass memoryTypeEClass = null;

	private EClass modemAnyTypeEClass = null;

	private EClass modemTypeEClass = null;

	private EClass monitorAnyTypeEClass = null;

	private EClass monitorTypeEClass = null;

	private EClass nameTypeEClass = null;

	private EClass networkAdapterAnyTypeEClass = null;

	private EClass networkAdapterTypeEClass = null;

	private EClass operatingSystemAnyTypeEClass = null;

	private EClass operatingSystemTypeEClass = null;

	private EClass partitionAnyTypeEClass = null;

	private EClass partitionTypeEClass = null;

	private EClass pciDeviceAnyTypeEClass = null;

	private EClass pciDeviceTypeEClass = null;

	private EClass pcSystemParamsAnyTypeEClass = null;

	private EClass pcSystemParamsTypeEClass = null;

	private EClass physicalProcessorAnyTypeEClass = null;

	private EClass physicalProcessorTypeEClass = null;

	private EClass pointingDeviceAnyTypeEClass = null;

	private EClass pointingDeviceTypeEClass = null;

	private EClass printerAnyTypeEClass = null;

	private EClass printerTypeEClass = null;

	private EClass processorAnyTypeEClass = null;

	private EClass processorTypeEClass = null;

	private EClass regionalAnyTypeEClass = null;

	private EClass regionalTypeEClass = null;

	private EClass scanInfoAnyTypeEClass = null;

	private EClass scanInfoTypeEClass = null;

	private EClass smbiosAnyTypeEClass = null;

	private EClass smbiosTypeEClass = null;

	private EClass storageAnyTypeEClass = null;

	private EClass storageTypeEClass = null;

	private EClass unixSystemParamsAnyTypeEClass = null;

	private EClass unixSystemParamsTypeEClass = null;

	private EClass usbDeviceAnyTypeEClass = null;

	private EClass usbDeviceTypeEClass = null;

	private EClass userAccountInfoAnyTypeEClass = null;

	private EClass userAccountInfoTypeEClass = null;

	private EClass uuidTypeEClass = null;

	private EClass videoAnyTypeEClass = null;

	private EClass videoTypeEClass = null;

	private EClass virtualMachineAnyTypeEClass = null;

	private EClass virtualMachineGuestAnyTypeEClass = null;

	private EClass virtualMachineGuestTypeEClass = null;

	private EClass virtualMachineIDTypeEClass = null;

	private EClass virtualMachineTypeEClass = null;

	/**
	 * Data type caches work the same way, but their indices are not grouped with the field order.
	 * This one is index 3, wedged between two classes, while the string types and the timestamp
	 * type occupy 57 to 71.
	 */
	private EDataType dateTimeEDataType = null;

	private EDataType string1EDataType = null;

	private EDataType string128EDataType = null;

	private EDataType string16EDataType = null;

	private EDataType string180EDataType = null;

	private EDataType string24EDataType = null;

	private EDataType string255EDataType = null;

	private EDataType string32EDataType = null;

	private EDataType string36EDataType = null;

	private EDataType string4EDataType = null;

	private EDataType string40EDataType = null;

	private EDataType string48EDataType = null;

	private EDataType string6EDataType = null;

	private EDataType string64EDataType = null;

	private EDataType string8EDataType = null;

	private EDataType timestampEDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b> for the package URI
	 * value.
	 * <p>
	 * Note: the correct way to create the package is via the static factory
	 * method {@link #init init()}, which also performs initialization of the
	 * package, or returns the registered package, if one already exists.
	 * 
	 * @see com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage#eNS_URI
	 * @see #init()
	 */
	private HwscanPackageImpl() {
		// Passes the namespace URI and the factory singleton to EPackageImpl. The factory given
		// here is the object that getHwscanFactory later casts back to HwscanFactory.
		super(eNS_URI, HwscanFactory.eINSTANCE);
	}

	/**
	 * Static, so it records initialization once per loaded class rather than per package object.
	 * init() sets it before loading so that a nested call made during setup returns the registry
	 * entry instead of building a second package.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, registers, loads and initializes the <b>Package</b> for this
	 * model.
	 * <p>
	 * Once initialized, later calls return the registered package.
	 * 
	 * @see #eNS_URI
	 */
	public static HwscanPackage init() {
		// Fast path for each call after the first. The package is fetched from the global registry
		// again rather than kept in a field, so the result is whatever is registered under eNS_URI
		// at that moment.
		if (isInited)
			return (HwscanPackage) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI);

		// Obtain or create and register package
		HwscanPackageImpl theHwscanPackage = (HwscanPackageImpl) (EPackage.Registry.INSTANCE
				.getEPackage(HwscanPackage.eNS_URI) instanceof HwscanPackageImpl ? EPackage.Registry.INSTANCE
				.getEPackage(HwscanPackage.eNS_URI)
				: new HwscanPackageImpl());

		// Set before the dependency, load, fix, validator and freeze steps that follow, not after
		// them. If one of those steps leads back into init(), the check at the top returns the
		// registry entry instead of repeating the setup. If a later step throws, the flag stays
		// true and a retry takes the fast path without rerunning the setup. Loading must come
		// before fixing, because fixing works on the loaded classifiers, and freezing comes last
		// because the metadata is no longer meant to change after it.
		isInited = true;

		// Initialize simple dependencies
		XMLTypePackage.eINSTANCE.eClass();

		// Load packages
		theHwscanPackage.loadPackage();

		// Fix loaded packages
		theHwscanPackage.fixPackageContents();

		// Register package validator
		EValidator.Registry.INSTANCE.put(theHwscanPackage,
				new EValidator.Descriptor() {
					// Called by the validator registry through this descriptor, so HwscanValidator
					// is touched only when a validator for this package is requested, not while
					// init() runs.
					public EValidator getEValidator() {
						// The same singleton is returned on each call, so all validation of this
						// package shares one validator object.
						return HwscanValidator.INSTANCE;
					}
				});

		// Mark meta-data to indicate it can't be changed
		theHwscanPackage.freeze();

		// Returns the frozen instance set up above. Later calls skip all of this and return the
		// registry's entry for eNS_URI instead.
		return theHwscanPackage;
	}

	/**
	 * Classifier getters like this one read a fixed position, here 0, in the classifier list of
	 * the package registered under eNS_URI rather than of this object, so init() must have put a
	 * package there first. The positions come from the order of classifiers loaded from
	 * Hwscan.ecore, and any reordering of that file must be matched here.
	 */
	public EClass getAddressType() {
		// The null test makes the registry lookup happen once. After the first call the cached
		// class is returned even if the registry entry is replaced later.
		if (addressTypeEClass == null) {
			// If nothing is registered under eNS_URI the chained call fails with a
			// NullPointerException. A position holding a data type instead of a class gives a
			// ClassCastException, and a list that is too short gives an IndexOutOfBoundsException.
			addressTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(0);
		}
		return addressTypeEClass;
	}

	/**
	 * Feature getters are not cached: each call asks the class again and takes a fixed position in
	 * its feature list, here 0 for the value and 1 for the key flag. The cast must match the kind
	 * of feature stored at that position, or a ClassCastException follows.
	 */
	public EAttribute getAddressType_Value() {
		return (EAttribute) getAddressType().getEStructuralFeatures().get(0);
	}

	public EAttribute getAddressType_IsKey() {
		return (EAttribute) getAddressType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 1. Each any-type class in this package exposes a single feature at position 0,
	 * returned as an EAttribute, and its full counterpart usually sits at the next index, here 2.
	 */
	public EClass getComponentIDAnyType() {
		if (componentIDAnyTypeEClass == null) {
			componentIDAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(1);
		}
		return componentIDAnyTypeEClass;
	}

	public EAttribute getComponentIDAnyType_Any() {
		return (EAttribute) getComponentIDAnyType().getEStructuralFeatures().get(
				0);
	}

	/**
	 * Index 2. Its nine attributes, positions 0 through 8, are laid out in the same order as those
	 * of the host component class at index 9, so the two groups of getters differ only in the
	 * class they start from.
	 */
	public EClass getComponentIDType() {
		if (componentIDTypeEClass == null) {
			componentIDTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(2);
		}
		return componentIDTypeEClass;
	}

	public EAttribute getComponentIDType_Manufacturer() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(0);
	}

	public EAttribute getComponentIDType_Product() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(1);
	}

	public EAttribute getComponentIDType_Version() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(2);
	}

	public EAttribute getComponentIDType_SerialNumber() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(3);
	}

	public EAttribute getComponentIDType_Type() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(4);
	}

	public EAttribute getComponentIDType_ModelClass() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(5);
	}

	public EAttribute getComponentIDType_Timestamp() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(6);
	}

	/**
	 * Position 7 is a second version attribute, separate from the one at position 2. The two are
	 * told apart only by position, so a getter must be chosen by its index, not by the shared word
	 * in its name.
	 */
	public EAttribute getComponentIDType_Version1() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(7);
	}

	/**
	 * Position 8 is the last one in this class. In most of the component classes below, the last
	 * three positions are taken by timestamp, version and this open attribute, in that order.
	 */
	public EAttribute getComponentIDType_AnyAttribute() {
		return (EAttribute) getComponentIDType().getEStructuralFeatures().get(8);
	}

	/**
	 * Index 4, not 3, because position 3 is the DateTime data type returned by getDateTime.
	 * Classes and data types share one numbering in the classifier list.
	 */
	public EClass getDocumentRoot() {
		if (documentRootEClass == null) {
			documentRootEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(4);
		}
		return documentRootEClass;
	}

	/**
	 * Position 0 is an attribute, while positions 1 to 3 are references, so the first getter casts
	 * to EAttribute and the next three to EReference.
	 */
	public EAttribute getDocumentRoot_Mixed() {
		return (EAttribute) getDocumentRoot().getEStructuralFeatures().get(0);
	}

	public EReference getDocumentRoot_XMLNSPrefixMap() {
		return (EReference) getDocumentRoot().getEStructuralFeatures().get(1);
	}

	public EReference getDocumentRoot_XSISchemaLocation() {
		return (EReference) getDocumentRoot().getEStructuralFeatures().get(2);
	}

	public EReference getDocumentRoot_Hardware() {
		return (EReference) getDocumentRoot().getEStructuralFeatures().get(3);
	}

	/**
	 * Index 5. Like the address, ID, index, name, UUID and virtual-machine ID classes, it has just
	 * two features: a value at position 0 and a key flag at position 1.
	 */
	public EClass getFSAccessPointType() {
		if (fsAccessPointTypeEClass == null) {
			fsAccessPointTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(5);
		}
		return fsAccessPointTypeEClass;
	}

	public EAttribute getFSAccessPointType_Value() {
		return (EAttribute) getFSAccessPointType().getEStructuralFeatures().get(0);
	}

	public EAttribute getFSAccessPointType_IsKey() {
		return (EAttribute) getFSAccessPointType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 6, directly after the access-point class, with the same value-then-key layout of two
	 * features.
	 */
	public EClass getFSMountPointType() {
		if (fsMountPointTypeEClass == null) {
			fsMountPointTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(6);
		}
		return fsMountPointTypeEClass;
	}

	public EAttribute getFSMountPointType_Value() {
		return (EAttribute) getFSMountPointType().getEStructuralFeatures().get(0);
	}

	public EAttribute getFSMountPointType_IsKey() {
		return (EAttribute) getFSMountPointType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 7. Each of its thirty features, positions 0 to 29, is returned as an EReference. The
	 * order runs through the hardware categories, from the component ID at 0 to the
	 * virtual-machine guest at 29.
	 */
	public EClass getHardwareType() {
		if (hardwareTypeEClass == null) {
			hardwareTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(7);
		}
		return hardwareTypeEClass;
	}

	/**
	 * Position 0. Each following getter in this class reads the next position up, so inserting a
	 * feature into the model before an existing one would shift every later position in this list.
	 */
	public EReference getHardwareType_ComponentID() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(0);
	}

	public EReference getHardwareType_HostComponentID() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(1);
	}

	public EReference getHardwareType_IPAddress() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(2);
	}

	public EReference getHardwareType_IPv6Address() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(3);
	}

	public EReference getHardwareType_IPXAddress() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(4);
	}

	public EReference getHardwareType_Keyboard() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(5);
	}

	public EReference getHardwareType_Lpar() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(6);
	}

	public EReference getHardwareType_Memory() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(7);
	}

	public EReference getHardwareType_MemoryModules() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(8);
	}

	public EReference getHardwareType_Modem() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(9);
	}

	public EReference getHardwareType_Monitor() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(10);
	}

	public EReference getHardwareType_NetworkAdapter() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(11);
	}

	public EReference getHardwareType_OperatingSystem() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(12);
	}

	public EReference getHardwareType_Partition() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(13);
	}

	public EReference getHardwareType_PCIDevice() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(14);
	}

	public EReference getHardwareType_PCSystemParams() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(15);
	}

	public EReference getHardwareType_PhysicalProcessor() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(16);
	}

	public EReference getHardwareType_PointingDevice() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(17);
	}

	public EReference getHardwareType_Printer() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(18);
	}

	public EReference getHardwareType_Processor() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(19);
	}

	public EReference getHardwareType_Regional() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(20);
	}

	public EReference getHardwareType_ScanInfo() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(21);
	}

	/**
	 * Position 22. The category references appear in the same relative order as the classifier
	 * indices of the matching full classes: IP address 13 comes before keyboard 19, and SMBIOS 54
	 * before storage 56.
	 */
	public EReference getHardwareType_SMBIOS() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(22);
	}

	public EReference getHardwareType_Storage() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(23);
	}

	public EReference getHardwareType_UNIXSystemParams() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(24);
	}

	public EReference getHardwareType_USBDevice() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(25);
	}

	public EReference getHardwareType_UserAccountInfo() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(26);
	}

	/**
	 * Position 27, as a worked case of the count: component ID 0, host component ID 1, then one
	 * step per category through user account info at 26, and video here at 27.
	 */
	public EReference getHardwareType_Video() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(27);
	}

	public EReference getHardwareType_VirtualMachine() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(28);
	}

	public EReference getHardwareType_VirtualMachineGuest() {
		return (EReference) getHardwareType().getEStructuralFeatures().get(29);
	}

	/**
	 * Index 8. The host component classes at 8 and 9 follow the same any-type and full-class
	 * pattern as the component classes at 1 and 2.
	 */
	public EClass getHostComponentIDAnyType() {
		if (hostComponentIDAnyTypeEClass == null) {
			hostComponentIDAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(8);
		}
		return hostComponentIDAnyTypeEClass;
	}

	public EAttribute getHostComponentIDAnyType_Any() {
		return (EAttribute) getHostComponentIDAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 9. Each of its feature getters below calls this method again, so all of them share the
	 * one class cached here after the first call.
	 */
	public EClass getHostComponentIDType() {
		if (hostComponentIDTypeEClass == null) {
			hostComponentIDTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(9);
		}
		return hostComponentIDTypeEClass;
	}

	public EAttribute getHostComponentIDType_Manufacturer() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				0);
	}

	public EAttribute getHostComponentIDType_Product() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				1);
	}

	public EAttribute getHostComponentIDType_Version() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getHostComponentIDType_SerialNumber() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getHostComponentIDType_Type() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getHostComponentIDType_ModelClass() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getHostComponentIDType_Timestamp() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getHostComponentIDType_Version1() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				7);
	}

	public EAttribute getHostComponentIDType_AnyAttribute() {
		return (EAttribute) getHostComponentIDType().getEStructuralFeatures().get(
				8);
	}

	/**
	 * Index 10. It uses the same two-feature layout: value at position 0, key flag at position 1.
	 */
	public EClass getIDType() {
		if (idTypeEClass == null) {
			idTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers().get(10);
		}
		return idTypeEClass;
	}

	public EAttribute getIDType_Value() {
		return (EAttribute) getIDType().getEStructuralFeatures().get(0);
	}

	public EAttribute getIDType_IsKey() {
		return (EAttribute) getIDType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 11, immediately after the ID class. It also has a value at 0 and a key flag at 1, and
	 * the IP address classes start right after it.
	 */
	public EClass getIndexType() {
		if (indexTypeEClass == null) {
			indexTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(11);
		}
		return indexTypeEClass;
	}

	public EAttribute getIndexType_Value() {
		return (EAttribute) getIndexType().getEStructuralFeatures().get(0);
	}

	public EAttribute getIndexType_IsKey() {
		return (EAttribute) getIndexType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 12. From here on, most hardware categories take two consecutive indices: the any-type
	 * first, then the full class, here 12 and 13.
	 */
	public EClass getIPAddressAnyType() {
		if (ipAddressAnyTypeEClass == null) {
			ipAddressAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(12);
		}
		return ipAddressAnyTypeEClass;
	}

	public EAttribute getIPAddressAnyType_Any() {
		return (EAttribute) getIPAddressAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 13. It has fourteen features at positions 0 to 13, where position 0 is an attribute
	 * and position 1 a reference. That is the opposite of the IPX class at index 17.
	 */
	public EClass getIPAddressType() {
		if (ipAddressTypeEClass == null) {
			ipAddressTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(13);
		}
		return ipAddressTypeEClass;
	}

	public EAttribute getIPAddressType_Index() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(0);
	}

	public EReference getIPAddressType_Address() {
		return (EReference) getIPAddressType().getEStructuralFeatures().get(1);
	}

	public EAttribute getIPAddressType_DHCPEnabled() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(2);
	}

	public EAttribute getIPAddressType_Hostname() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(3);
	}

	public EAttribute getIPAddressType_Domain() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(4);
	}

	public EAttribute getIPAddressType_Subnet() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(5);
	}

	public EAttribute getIPAddressType_Gateway() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(6);
	}

	public EAttribute getIPAddressType_PrimaryDNS() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(7);
	}

	public EAttribute getIPAddressType_SecondaryDNS() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(8);
	}

	public EAttribute getIPAddressType_PermanentMacAddress() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(9);
	}

	/**
	 * Position 10 is an attribute of the IP address class itself. It is distinct from the separate
	 * IPv6 class at index 15, which the hardware class reaches through its reference at position
	 * 3.
	 */
	public EAttribute getIPAddressType_IPV6Address() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(10);
	}

	public EAttribute getIPAddressType_Timestamp() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(11);
	}

	public EAttribute getIPAddressType_Version() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(12);
	}

	public EAttribute getIPAddressType_AnyAttribute() {
		return (EAttribute) getIPAddressType().getEStructuralFeatures().get(13);
	}

	/**
	 * Index 14, paired with the IPv6 class at 15. Its only feature is the attribute at position 0.
	 */
	public EClass getIPv6AddressAnyType() {
		if (iPv6AddressAnyTypeEClass == null) {
			iPv6AddressAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(14);
		}
		return iPv6AddressAnyTypeEClass;
	}

	public EAttribute getIPv6AddressAnyType_Any() {
		return (EAttribute) getIPv6AddressAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 15. Its first ten positions match the IP address class. Scope and adapter name then
	 * take 10 and 11, which pushes timestamp, version and the open attribute to 12, 13 and 14.
	 */
	public EClass getIPv6AddressType() {
		if (iPv6AddressTypeEClass == null) {
			iPv6AddressTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(15);
		}
		return iPv6AddressTypeEClass;
	}

	public EAttribute getIPv6AddressType_Index() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(0);
	}

	public EReference getIPv6AddressType_Address() {
		return (EReference) getIPv6AddressType().getEStructuralFeatures().get(1);
	}

	public EAttribute getIPv6AddressType_DHCPEnabled() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(2);
	}

	public EAttribute getIPv6AddressType_Hostname() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(3);
	}

	public EAttribute getIPv6AddressType_Domain() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(4);
	}

	public EAttribute getIPv6AddressType_Subnet() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(5);
	}

	public EAttribute getIPv6AddressType_Gateway() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(6);
	}

	public EAttribute getIPv6AddressType_PrimaryDNS() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(7);
	}

	public EAttribute getIPv6AddressType_SecondaryDNS() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(8);
	}

	public EAttribute getIPv6AddressType_PermanentMacAddress() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(9);
	}

	public EAttribute getIPv6AddressType_Scope() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(10);
	}

	public EAttribute getIPv6AddressType_AdapterName() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(11);
	}

	public EAttribute getIPv6AddressType_Timestamp() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(12);
	}

	public EAttribute getIPv6AddressType_Version() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(13);
	}

	public EAttribute getIPv6AddressType_AnyAttribute() {
		return (EAttribute) getIPv6AddressType().getEStructuralFeatures().get(14);
	}

	/**
	 * Index 16, paired with the IPX class at 17.
	 */
	public EClass getIPXAddressAnyType() {
		if (ipxAddressAnyTypeEClass == null) {
			ipxAddressAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(16);
		}
		return ipxAddressAnyTypeEClass;
	}

	public EAttribute getIPXAddressAnyType_Any() {
		return (EAttribute) getIPXAddressAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 17. Unlike the two IP classes, position 0 here is a reference and position 1 an
	 * attribute, so a getter copied between these classes would also need its cast changed.
	 */
	public EClass getIPXAddressType() {
		if (ipxAddressTypeEClass == null) {
			ipxAddressTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(17);
		}
		return ipxAddressTypeEClass;
	}

	public EReference getIPXAddressType_Index() {
		return (EReference) getIPXAddressType().getEStructuralFeatures().get(0);
	}

	public EAttribute getIPXAddressType_Address() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(1);
	}

	public EAttribute getIPXAddressType_NetworkNumber() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(2);
	}

	public EAttribute getIPXAddressType_NodeAddress() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(3);
	}

	public EAttribute getIPXAddressType_LinkSpeed() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(4);
	}

	public EAttribute getIPXAddressType_MaxPacketSize() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(5);
	}

	public EAttribute getIPXAddressType_Timestamp() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(6);
	}

	public EAttribute getIPXAddressType_Version() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(7);
	}

	public EAttribute getIPXAddressType_AnyAttribute() {
		return (EAttribute) getIPXAddressType().getEStructuralFeatures().get(8);
	}

	/**
	 * Index 18, paired with the keyboard class at 19.
	 */
	public EClass getKeyboardAnyType() {
		if (keyboardAnyTypeEClass == null) {
			keyboardAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(18);
		}
		return keyboardAnyTypeEClass;
	}

	public EAttribute getKeyboardAnyType_Any() {
		return (EAttribute) getKeyboardAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 19. It has seven attributes at positions 0 to 6 and no references, so each cast in
	 * this group is to EAttribute.
	 */
	public EClass getKeyboardType() {
		if (keyboardTypeEClass == null) {
			keyboardTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(19);
		}
		return keyboardTypeEClass;
	}

	public EAttribute getKeyboardType_Type() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(0);
	}

	public EAttribute getKeyboardType_SubType() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(1);
	}

	public EAttribute getKeyboardType_CodePage() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(2);
	}

	public EAttribute getKeyboardType_NumberofFunctionKeys() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(3);
	}

	public EAttribute getKeyboardType_Timestamp() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(4);
	}

	public EAttribute getKeyboardType_Version() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(5);
	}

	public EAttribute getKeyboardType_AnyAttribute() {
		return (EAttribute) getKeyboardType().getEStructuralFeatures().get(6);
	}

	/**
	 * Index 20. The LPAR any-type and the full class at 21 are looked up the same way as the
	 * earlier pairs.
	 */
	public EClass getLparAnyType() {
		if (lparAnyTypeEClass == null) {
			lparAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(20);
		}
		return lparAnyTypeEClass;
	}

	public EAttribute getLparAnyType_Any() {
		return (EAttribute) getLparAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 21, with twelve attributes from 0 to 11. Each capacity appears twice: at an even
	 * position and, in cores, at the next odd one (2 and 3, 4 and 5, 6 and 7).
	 */
	public EClass getLparType() {
		if (lparTypeEClass == null) {
			lparTypeEClass = (EClass) EPackage.Registry.INSTANCE.getEPackage(
					HwscanPackage.eNS_URI).getEClassifiers().get(21);
		}
		return lparTypeEClass;
	}

	public EAttribute getLparType_LparID() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(0);
	}

	public EAttribute getLparType_SharedPoolID() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(1);
	}

	public EAttribute getLparType_NodeCapacity() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(2);
	}

	public EAttribute getLparType_NodeCapacityInCores() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(3);
	}

	public EAttribute getLparType_LparCapacity() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(4);
	}

	public EAttribute getLparType_LparCapacityInCores() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(5);
	}

	public EAttribute getLparType_SharedPoolCapacity() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(6);
	}

	public EAttribute getLparType_SharedPoolCapacityInCores() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(7);
	}

	public EAttribute getLparType_SerialNumber() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(8);
	}

	public EAttribute getLparType_Timestamp() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(9);
	}

	public EAttribute getLparType_Version() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(10);
	}

	public EAttribute getLparType_AnyAttribute() {
		return (EAttribute) getLparType().getEStructuralFeatures().get(11);
	}

	/**
	 * Index 22. The memory any-type is not next to the memory class at 25, because the
	 * memory-module pair takes 23 and 24 between them.
	 */
	public EClass getMemoryAnyType() {
		if (memoryAnyTypeEClass == null) {
			memoryAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(22);
		}
		return memoryAnyTypeEClass;
	}

	public EAttribute getMemoryAnyType_Any() {
		return (EAttribute) getMemoryAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 23, directly before the memory-module class at 24.
	 */
	public EClass getMemoryModulesAnyType() {
		if (memoryModulesAnyTypeEClass == null) {
			memoryModulesAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(23);
		}
		return memoryModulesAnyTypeEClass;
	}

	public EAttribute getMemoryModulesAnyType_Any() {
		return (EAttribute) getMemoryModulesAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 24. Position 0 is a reference and the remaining eight, 1 to 8, are attributes.
	 */
	public EClass getMemoryModulesType() {
		if (memoryModulesTypeEClass == null) {
			memoryModulesTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(24);
		}
		return memoryModulesTypeEClass;
	}

	public EReference getMemoryModulesType_Index() {
		return (EReference) getMemoryModulesType().getEStructuralFeatures().get(0);
	}

	public EAttribute getMemoryModulesType_ModuleSizeMB() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(1);
	}

	public EAttribute getMemoryModulesType_MaxModuleSizeMB() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(2);
	}

	public EAttribute getMemoryModulesType_SocketName() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(3);
	}

	public EAttribute getMemoryModulesType_Packaging() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(4);
	}

	public EAttribute getMemoryModulesType_MemoryType() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(5);
	}

	public EAttribute getMemoryModulesType_Timestamp() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(6);
	}

	public EAttribute getMemoryModulesType_Version() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(7);
	}

	public EAttribute getMemoryModulesType_AnyAttribute() {
		return (EAttribute) getMemoryModulesType().getEStructuralFeatures().get(8);
	}

	/**
	 * Index 25. It has twelve attributes at positions 0 to 11 and no references. The timestamp,
	 * version and open attribute take 9, 10 and 11.
	 */
	public EClass getMemoryType() {
		if (memoryTypeEClass == null) {
			memoryTypeEClass = (EClass) EPackage.Registry.INSTANCE.getEPackage(
					HwscanPackage.eNS_URI).getEClassifiers().get(25);
		}
		return memoryTypeEClass;
	}

	public EAttribute getMemoryType_TotalPhysical() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(0);
	}

	public EAttribute getMemoryType_FreePhysical() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(1);
	}

	public EAttribute getMemoryType_TotalVirtual() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(2);
	}

	public EAttribute getMemoryType_FreeVirtual() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(3);
	}

	public EAttribute getMemoryType_TotalPage() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(4);
	}

	public EAttribute getMemoryType_FreePage() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(5);
	}

	public EAttribute getMemoryType_PageSize() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(6);
	}

	public EAttribute getMemoryType_MaxMemoryMB() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(7);
	}

	public EAttribute getMemoryType_NumSlotsSupported() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(8);
	}

	public EAttribute getMemoryType_Timestamp() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(9);
	}

	public EAttribute getMemoryType_Version() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(10);
	}

	public EAttribute getMemoryType_AnyAttribute() {
		return (EAttribute) getMemoryType().getEStructuralFeatures().get(11);
	}

	/**
	 * Index 26, paired with the modem class at 27.
	 */
	public EClass getModemAnyType() {
		if (modemAnyTypeEClass == null) {
			modemAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(26);
		}
		return modemAnyTypeEClass;
	}

	public EAttribute getModemAnyType_Any() {
		return (EAttribute) getModemAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 27, with fifteen features. Positions 0 and 1 are references and 2 to 14 are
	 * attributes. The monitor, PCI device, pointing-device, printer, processor, storage, USB and
	 * video classes share this two-reference start.
	 */
	public EClass getModemType() {
		if (modemTypeEClass == null) {
			modemTypeEClass = (EClass) EPackage.Registry.INSTANCE.getEPackage(
					HwscanPackage.eNS_URI).getEClassifiers().get(27);
		}
		return modemTypeEClass;
	}

	public EReference getModemType_Index() {
		return (EReference) getModemType().getEStructuralFeatures().get(0);
	}

	/**
	 * Position 1 is a reference here, whereas the SMBIOS class's ID getter at position 18 returns
	 * an attribute. Similar names do not imply the same feature kind.
	 */
	public EReference getModemType_ID() {
		return (EReference) getModemType().getEStructuralFeatures().get(1);
	}

	public EAttribute getModemType_Description() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(2);
	}

	public EAttribute getModemType_Manufacturer() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(3);
	}

	public EAttribute getModemType_ProviderName() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(4);
	}

	public EAttribute getModemType_ModemType() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(5);
	}

	public EAttribute getModemType_Port() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(6);
	}

	public EAttribute getModemType_PortSpeed() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(7);
	}

	public EAttribute getModemType_PortSettings() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(8);
	}

	public EAttribute getModemType_UserInit() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(9);
	}

	public EAttribute getModemType_INFFile() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(10);
	}

	public EAttribute getModemType_INFSection() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(11);
	}

	public EAttribute getModemType_Timestamp() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(12);
	}

	public EAttribute getModemType_Version() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(13);
	}

	public EAttribute getModemType_AnyAttribute() {
		return (EAttribute) getModemType().getEStructuralFeatures().get(14);
	}

	/**
	 * Index 28, paired with the monitor class at 29.
	 */
	public EClass getMonitorAnyType() {
		if (monitorAnyTypeEClass == null) {
			monitorAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(28);
		}
		return monitorAnyTypeEClass;
	}

	public EAttribute getMonitorAnyType_Any() {
		return (EAttribute) getMonitorAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 29. It has sixteen features at 0 to 15: the two leading references followed by
	 * fourteen attributes.
	 */
	public EClass getMonitorType() {
		if (monitorTypeEClass == null) {
			monitorTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(29);
		}
		return monitorTypeEClass;
	}

	public EReference getMonitorType_Index() {
		return (EReference) getMonitorType().getEStructuralFeatures().get(0);
	}

	public EReference getMonitorType_ID() {
		return (EReference) getMonitorType().getEStructuralFeatures().get(1);
	}

	public EAttribute getMonitorType_ManufacturerCodename() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(2);
	}

	public EAttribute getMonitorType_Name() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(3);
	}

	public EAttribute getMonitorType_WeekManufactured() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(4);
	}

	public EAttribute getMonitorType_YearManufactured() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(5);
	}

	public EAttribute getMonitorType_SerialNumber() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(6);
	}

	public EAttribute getMonitorType_ApproxSizeInches() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(7);
	}

	public EAttribute getMonitorType_MinVertScanFreqHz() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(8);
	}

	public EAttribute getMonitorType_MaxVertScanFreqHz() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(9);
	}

	public EAttribute getMonitorType_MinHorizScanFreqkHz() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(10);
	}

	public EAttribute getMonitorType_MaxHorizScanFreqkHz() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(11);
	}

	public EAttribute getMonitorType_PixelClockMHz() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(12);
	}

	public EAttribute getMonitorType_Timestamp() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(13);
	}

	public EAttribute getMonitorType_Version() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(14);
	}

	public EAttribute getMonitorType_AnyAttribute() {
		return (EAttribute) getMonitorType().getEStructuralFeatures().get(15);
	}

	/**
	 * Index 30, a value-and-key class placed between the monitor and network-adapter pairs. The
	 * pairs around it are therefore not evenly spaced.
	 */
	public EClass getNameType() {
		if (nameTypeEClass == null) {
			nameTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(30);
		}
		return nameTypeEClass;
	}

	public EAttribute getNameType_Value() {
		return (EAttribute) getNameType().getEStructuralFeatures().get(0);
	}

	public EAttribute getNameType_IsKey() {
		return (EAttribute) getNameType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 31, paired with the network-adapter class at 32.
	 */
	public EClass getNetworkAdapterAnyType() {
		if (networkAdapterAnyTypeEClass == null) {
			networkAdapterAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(31);
		}
		return networkAdapterAnyTypeEClass;
	}

	public EAttribute getNetworkAdapterAnyType_Any() {
		return (EAttribute) getNetworkAdapterAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 32. Unlike the modem-style classes, position 0 is an attribute and only position 1 is
	 * a reference. The class has twelve features in all.
	 */
	public EClass getNetworkAdapterType() {
		if (networkAdapterTypeEClass == null) {
			networkAdapterTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(32);
		}
		return networkAdapterTypeEClass;
	}

	public EAttribute getNetworkAdapterType_Index() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures()
				.get(0);
	}

	public EReference getNetworkAdapterType_ID() {
		return (EReference) getNetworkAdapterType().getEStructuralFeatures()
				.get(1);
	}

	public EAttribute getNetworkAdapterType_PermanentAddress() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getNetworkAdapterType_CurrentAddress() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getNetworkAdapterType_Type() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getNetworkAdapterType_Model() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getNetworkAdapterType_Manufacturer() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getNetworkAdapterType_InstallDate() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				7);
	}

	public EAttribute getNetworkAdapterType_ConnectorType() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				8);
	}

	public EAttribute getNetworkAdapterType_Timestamp() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				9);
	}

	public EAttribute getNetworkAdapterType_Version() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				10);
	}

	public EAttribute getNetworkAdapterType_AnyAttribute() {
		return (EAttribute) getNetworkAdapterType().getEStructuralFeatures().get(
				11);
	}

	/**
	 * Index 33, paired with the operating-system class at 34.
	 */
	public EClass getOperatingSystemAnyType() {
		if (operatingSystemAnyTypeEClass == null) {
			operatingSystemAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(33);
		}
		return operatingSystemAnyTypeEClass;
	}

	public EAttribute getOperatingSystemAnyType_Any() {
		return (EAttribute) getOperatingSystemAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 34. It has twenty-three attributes at positions 0 to 22 and no references.
	 */
	public EClass getOperatingSystemType() {
		if (operatingSystemTypeEClass == null) {
			operatingSystemTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(34);
		}
		return operatingSystemTypeEClass;
	}

	public EAttribute getOperatingSystemType_Name() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				0);
	}

	public EAttribute getOperatingSystemType_Type() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				1);
	}

	public EAttribute getOperatingSystemType_MajorVersion() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getOperatingSystemType_MinorVersion() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getOperatingSystemType_SubVersion() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getOperatingSystemType_MaintenanceLevel() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getOperatingSystemType_ServicePackVersionMajor() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getOperatingSystemType_ServicePackVersionMinor() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				7);
	}

	public EAttribute getOperatingSystemType_InstallDate() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				8);
	}

	public EAttribute getOperatingSystemType_RegisteredOrganization() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				9);
	}

	public EAttribute getOperatingSystemType_RegisteredOwner() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				10);
	}

	public EAttribute getOperatingSystemType_ProductID() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				11);
	}

	public EAttribute getOperatingSystemType_OSArch() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				12);
	}

	public EAttribute getOperatingSystemType_OSKernelMode() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				13);
	}

	public EAttribute getOperatingSystemType_DescriptionString() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				14);
	}

	public EAttribute getOperatingSystemType_OSLanguageVersion() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				15);
	}

	public EAttribute getOperatingSystemType_OSLocaleID() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				16);
	}

	public EAttribute getOperatingSystemType_OSMessagesLocale() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				17);
	}

	public EAttribute getOperatingSystemType_LastBootUpTime() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				18);
	}

	public EAttribute getOperatingSystemType_CurrentUserLocaleID() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				19);
	}

	public EAttribute getOperatingSystemType_Timestamp() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				20);
	}

	public EAttribute getOperatingSystemType_Version() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				21);
	}

	public EAttribute getOperatingSystemType_AnyAttribute() {
		return (EAttribute) getOperatingSystemType().getEStructuralFeatures().get(
				22);
	}

	/**
	 * Index 35, paired with the partition class at 36.
	 */
	public EClass getPartitionAnyType() {
		if (partitionAnyTypeEClass == null) {
			partitionAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(35);
		}
		return partitionAnyTypeEClass;
	}

	public EAttribute getPartitionAnyType_Any() {
		return (EAttribute) getPartitionAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 36, with thirteen features. References at positions 0, 6 and 7 break up the
	 * attributes, so the casts in this group alternate rather than forming one block of each kind.
	 */
	public EClass getPartitionType() {
		if (partitionTypeEClass == null) {
			partitionTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(36);
		}
		return partitionTypeEClass;
	}

	public EReference getPartitionType_Index() {
		return (EReference) getPartitionType().getEStructuralFeatures().get(0);
	}

	public EAttribute getPartitionType_Type() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(1);
	}

	public EAttribute getPartitionType_MediaType() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(2);
	}

	public EAttribute getPartitionType_DeviceName() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(3);
	}

	public EAttribute getPartitionType_PhysicalSize() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(4);
	}

	public EAttribute getPartitionType_FSType() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(5);
	}

	/**
	 * Positions 6 and 7 are the partition's references after position 0. The attributes at 8 and 9
	 * follow them, before timestamp, version and the open attribute at 10 to 12.
	 */
	public EReference getPartitionType_FSAccessPoint() {
		return (EReference) getPartitionType().getEStructuralFeatures().get(6);
	}

	public EReference getPartitionType_FSMountPoint() {
		return (EReference) getPartitionType().getEStructuralFeatures().get(7);
	}

	public EAttribute getPartitionType_FSTotalSize() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(8);
	}

	public EAttribute getPartitionType_FSFreeSize() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(9);
	}

	public EAttribute getPartitionType_Timestamp() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(10);
	}

	public EAttribute getPartitionType_Version() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(11);
	}

	public EAttribute getPartitionType_AnyAttribute() {
		return (EAttribute) getPartitionType().getEStructuralFeatures().get(12);
	}

	/**
	 * Index 37, paired with the PCI device class at 38.
	 */
	public EClass getPCIDeviceAnyType() {
		if (pciDeviceAnyTypeEClass == null) {
			pciDeviceAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(37);
		}
		return pciDeviceAnyTypeEClass;
	}

	public EAttribute getPCIDeviceAnyType_Any() {
		return (EAttribute) getPCIDeviceAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 38. It has six features: references at 0 and 1, attributes at 2 to 5.
	 */
	public EClass getPCIDeviceType() {
		if (pciDeviceTypeEClass == null) {
			pciDeviceTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(38);
		}
		return pciDeviceTypeEClass;
	}

	public EReference getPCIDeviceType_Index() {
		return (EReference) getPCIDeviceType().getEStructuralFeatures().get(0);
	}

	public EReference getPCIDeviceType_Name() {
		return (EReference) getPCIDeviceType().getEStructuralFeatures().get(1);
	}

	public EAttribute getPCIDeviceType_Revision() {
		return (EAttribute) getPCIDeviceType().getEStructuralFeatures().get(2);
	}

	public EAttribute getPCIDeviceType_Timestamp() {
		return (EAttribute) getPCIDeviceType().getEStructuralFeatures().get(3);
	}

	public EAttribute getPCIDeviceType_Version() {
		return (EAttribute) getPCIDeviceType().getEStructuralFeatures().get(4);
	}

	public EAttribute getPCIDeviceType_AnyAttribute() {
		return (EAttribute) getPCIDeviceType().getEStructuralFeatures().get(5);
	}

	/**
	 * Index 39, paired with the PC system-parameters class at 40.
	 */
	public EClass getPCSystemParamsAnyType() {
		if (pcSystemParamsAnyTypeEClass == null) {
			pcSystemParamsAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(39);
		}
		return pcSystemParamsAnyTypeEClass;
	}

	public EAttribute getPCSystemParamsAnyType_Any() {
		return (EAttribute) getPCSystemParamsAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 40. It has eight attributes at positions 0 to 7 and no references.
	 */
	public EClass getPCSystemParamsType() {
		if (pcSystemParamsTypeEClass == null) {
			pcSystemParamsTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(40);
		}
		return pcSystemParamsTypeEClass;
	}

	public EAttribute getPCSystemParamsType_ComputerName() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				0);
	}

	public EAttribute getPCSystemParamsType_UserName() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				1);
	}

	public EAttribute getPCSystemParamsType_DomainName() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getPCSystemParamsType_WorkgroupName() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getPCSystemParamsType_IEVersion() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getPCSystemParamsType_Timestamp() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getPCSystemParamsType_Version() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getPCSystemParamsType_AnyAttribute() {
		return (EAttribute) getPCSystemParamsType().getEStructuralFeatures().get(
				7);
	}

	/**
	 * Index 41, paired with the physical-processor class at 42.
	 */
	public EClass getPhysicalProcessorAnyType() {
		if (physicalProcessorAnyTypeEClass == null) {
			physicalProcessorAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(41);
		}
		return physicalProcessorAnyTypeEClass;
	}

	public EAttribute getPhysicalProcessorAnyType_Any() {
		return (EAttribute) getPhysicalProcessorAnyType()
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 42. Position 0 is its only reference, followed by sixteen attributes at 1 to 16.
	 */
	public EClass getPhysicalProcessorType() {
		if (physicalProcessorTypeEClass == null) {
			physicalProcessorTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(42);
		}
		return physicalProcessorTypeEClass;
	}

	/**
	 * Position 0 is a reference even though its name is spelled with a lower-case d, unlike the ID
	 * getters of other classes.
	 */
	public EReference getPhysicalProcessorType_Id() {
		return (EReference) getPhysicalProcessorType().getEStructuralFeatures()
				.get(0);
	}

	public EAttribute getPhysicalProcessorType_Manufacturer() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(1);
	}

	public EAttribute getPhysicalProcessorType_Family() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(2);
	}

	public EAttribute getPhysicalProcessorType_Type() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(3);
	}

	public EAttribute getPhysicalProcessorType_CorePerPackageCount() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(4);
	}

	public EAttribute getPhysicalProcessorType_LogicalProcPerCore() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(5);
	}

	public EAttribute getPhysicalProcessorType_ActiveCoreCount() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(6);
	}

	public EAttribute getPhysicalProcessorType_ActiveProcessorCount() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(7);
	}

	public EAttribute getPhysicalProcessorType_CpuFreq() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(8);
	}

	public EAttribute getPhysicalProcessorType_L2CacheSize() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(9);
	}

	public EAttribute getPhysicalProcessorType_L3CacheSize() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(10);
	}

	public EAttribute getPhysicalProcessorType_Brandname() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(11);
	}

	public EAttribute getPhysicalProcessorType_Signature() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(12);
	}

	public EAttribute getPhysicalProcessorType_Is64BitSupported() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(13);
	}

	public EAttribute getPhysicalProcessorType_Timestamp() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(14);
	}

	public EAttribute getPhysicalProcessorType_Version() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(15);
	}

	public EAttribute getPhysicalProcessorType_AnyAttribute() {
		return (EAttribute) getPhysicalProcessorType().getEStructuralFeatures()
				.get(16);
	}

	/**
	 * Index 43, paired with the pointing-device class at 44.
	 */
	public EClass getPointingDeviceAnyType() {
		if (pointingDeviceAnyTypeEClass == null) {
			pointingDeviceAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(43);
		}
		return pointingDeviceAnyTypeEClass;
	}

	public EAttribute getPointingDeviceAnyType_Any() {
		return (EAttribute) getPointingDeviceAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 44. It has nine features: references at 0 and 1, attributes at 2 to 8.
	 */
	public EClass getPointingDeviceType() {
		if (pointingDeviceTypeEClass == null) {
			pointingDeviceTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(44);
		}
		return pointingDeviceTypeEClass;
	}

	public EReference getPointingDeviceType_Index() {
		return (EReference) getPointingDeviceType().getEStructuralFeatures().get(
				0);
	}

	public EReference getPointingDeviceType_ID() {
		return (EReference) getPointingDeviceType().getEStructuralFeatures().get(
				1);
	}

	public EAttribute getPointingDeviceType_Type() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getPointingDeviceType_NumberofButtons() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getPointingDeviceType_Handedness() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getPointingDeviceType_Model() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getPointingDeviceType_Timestamp() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getPointingDeviceType_Version() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				7);
	}

	public EAttribute getPointingDeviceType_AnyAttribute() {
		return (EAttribute) getPointingDeviceType().getEStructuralFeatures().get(
				8);
	}

	/**
	 * Index 45, paired with the printer class at 46.
	 */
	public EClass getPrinterAnyType() {
		if (printerAnyTypeEClass == null) {
			printerAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(45);
		}
		return printerAnyTypeEClass;
	}

	public EAttribute getPrinterAnyType_Any() {
		return (EAttribute) getPrinterAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 46. It has fifteen features: references at 0 and 1, attributes at 2 to 14.
	 */
	public EClass getPrinterType() {
		if (printerTypeEClass == null) {
			printerTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(46);
		}
		return printerTypeEClass;
	}

	public EReference getPrinterType_Index() {
		return (EReference) getPrinterType().getEStructuralFeatures().get(0);
	}

	public EReference getPrinterType_ID() {
		return (EReference) getPrinterType().getEStructuralFeatures().get(1);
	}

	public EAttribute getPrinterType_Name() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(2);
	}

	public EAttribute getPrinterType_PortName() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(3);
	}

	public EAttribute getPrinterType_Description() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(4);
	}

	public EAttribute getPrinterType_IsLocal() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(5);
	}

	public EAttribute getPrinterType_Location() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(6);
	}

	public EAttribute getPrinterType_DriverName() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(7);
	}

	public EAttribute getPrinterType_DriverVersion() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(8);
	}

	public EAttribute getPrinterType_DriverPath() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(9);
	}

	public EAttribute getPrinterType_DriverDataFile() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(10);
	}

	public EAttribute getPrinterType_DriverConfigFile() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(11);
	}

	public EAttribute getPrinterType_Timestamp() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(12);
	}

	public EAttribute getPrinterType_Version() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(13);
	}

	public EAttribute getPrinterType_AnyAttribute() {
		return (EAttribute) getPrinterType().getEStructuralFeatures().get(14);
	}

	/**
	 * Index 47, paired with the processor class at 48.
	 */
	public EClass getProcessorAnyType() {
		if (processorAnyTypeEClass == null) {
			processorAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(47);
		}
		return processorAnyTypeEClass;
	}

	public EAttribute getProcessorAnyType_Any() {
		return (EAttribute) getProcessorAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 48. It has forty-four features, positions 0 to 43, the most of any class these getters
	 * reach. References at 0 and 1 are followed by attributes only, from 2 to 43.
	 */
	public EClass getProcessorType() {
		if (processorTypeEClass == null) {
			processorTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(48);
		}
		return processorTypeEClass;
	}

	public EReference getProcessorType_Index() {
		return (EReference) getProcessorType().getEStructuralFeatures().get(0);
	}

	public EReference getProcessorType_ID() {
		return (EReference) getProcessorType().getEStructuralFeatures().get(1);
	}

	public EAttribute getProcessorType_Family() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(2);
	}

	public EAttribute getProcessorType_MaxClockSpeed() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(3);
	}

	public EAttribute getProcessorType_CurrentClockSpeed() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(4);
	}

	public EAttribute getProcessorType_ExternalClockSpeed() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(5);
	}

	public EAttribute getProcessorType_Manufacturer() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(6);
	}

	public EAttribute getProcessorType_SerialNumber() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(7);
	}

	public EAttribute getProcessorType_Interface() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(8);
	}

	public EAttribute getProcessorType_ChipFamily() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(9);
	}

	public EAttribute getProcessorType_ChipModel() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(10);
	}

	public EAttribute getProcessorType_ChipStepping() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(11);
	}

	public EAttribute getProcessorType_ChipFeatures() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(12);
	}

	public EAttribute getProcessorType_FloatingPointUnitPresent() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(13);
	}

	public EAttribute getProcessorType_VirtualModeExtensions() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(14);
	}

	public EAttribute getProcessorType_DebugExtensionPresent() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(15);
	}

	public EAttribute getProcessorType_PageSizeExtensions() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(16);
	}

	public EAttribute getProcessorType_TimeStampCounter() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(17);
	}

	public EAttribute getProcessorType_ModelSpecificRegisters() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(18);
	}

	public EAttribute getProcessorType_PhysicalAddressExtensions() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(19);
	}

	public EAttribute getProcessorType_MachineCheckExceptions() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(20);
	}

	public EAttribute getProcessorType_CMPXCHG8BInstructionSupport() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(21);
	}

	public EAttribute getProcessorType_OnchipAPIC() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(22);
	}

	public EAttribute getProcessorType_FastSystemCall() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(23);
	}

	public EAttribute getProcessorType_MemoryTypeRangeRegisters() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(24);
	}

	public EAttribute getProcessorType_PageGlobalEnable() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(25);
	}

	public EAttribute getProcessorType_MachineCheckArchitecture() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(26);
	}

	public EAttribute getProcessorType_ConditionalMoveInstruction() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(27);
	}

	public EAttribute getProcessorType_PageAttributeTable() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(28);
	}

	public EAttribute getProcessorType__36BitPageSizeExtension() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(29);
	}

	public EAttribute getProcessorType_ProcessSerialNumberEnabled() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(30);
	}

	public EAttribute getProcessorType_MMXtmTechonlogy() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(31);
	}

	public EAttribute getProcessorType_FastFloatingPointSaveRestore() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(32);
	}

	public EAttribute getProcessorType_StreamingSIMDExtensions() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(33);
	}

	public EAttribute getProcessorType_AMD3DNowtmTechnology() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(34);
	}

	public EAttribute getProcessorType_Board() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(35);
	}

	public EAttribute getProcessorType_Module() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(36);
	}

	public EAttribute getProcessorType_EcacheMB() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(37);
	}

	public EAttribute getProcessorType_CPUImpl() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(38);
	}

	public EAttribute getProcessorType_CPUMask() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(39);
	}

	public EAttribute getProcessorType_CPUEnabled() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(40);
	}

	public EAttribute getProcessorType_Timestamp() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(41);
	}

	public EAttribute getProcessorType_Version() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(42);
	}

	public EAttribute getProcessorType_AnyAttribute() {
		return (EAttribute) getProcessorType().getEStructuralFeatures().get(43);
	}

	/**
	 * Index 49, paired with the regional class at 50.
	 */
	public EClass getRegionalAnyType() {
		if (regionalAnyTypeEClass == null) {
			regionalAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(49);
		}
		return regionalAnyTypeEClass;
	}

	public EAttribute getRegionalAnyType_Any() {
		return (EAttribute) getRegionalAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 50. It has nine attributes at positions 0 to 8 and no references.
	 */
	public EClass getRegionalType() {
		if (regionalTypeEClass == null) {
			regionalTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(50);
		}
		return regionalTypeEClass;
	}

	public EAttribute getRegionalType_Local() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(0);
	}

	public EAttribute getRegionalType_TimeZoneSeconds() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(1);
	}

	public EAttribute getRegionalType_TimeZonePlusMinus() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(2);
	}

	public EAttribute getRegionalType_Daylight() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(3);
	}

	public EAttribute getRegionalType_TimeZoneName() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(4);
	}

	public EAttribute getRegionalType_TimeZoneDaylightName() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(5);
	}

	public EAttribute getRegionalType_Timestamp() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(6);
	}

	public EAttribute getRegionalType_Version() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(7);
	}

	public EAttribute getRegionalType_AnyAttribute() {
		return (EAttribute) getRegionalType().getEStructuralFeatures().get(8);
	}

	/**
	 * Index 51, paired with the scan-information class at 52.
	 */
	public EClass getScanInfoAnyType() {
		if (scanInfoAnyTypeEClass == null) {
			scanInfoAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(51);
		}
		return scanInfoAnyTypeEClass;
	}

	public EAttribute getScanInfoAnyType_Any() {
		return (EAttribute) getScanInfoAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 52. It has ten attributes at positions 0 to 9 and no references.
	 */
	public EClass getScanInfoType() {
		if (scanInfoTypeEClass == null) {
			scanInfoTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(52);
		}
		return scanInfoTypeEClass;
	}

	public EAttribute getScanInfoType_Manufacturer() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(0);
	}

	public EAttribute getScanInfoType_MajorVersion() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(1);
	}

	public EAttribute getScanInfoType_MinorVersion() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(2);
	}

	public EAttribute getScanInfoType_MaintenanceVersion() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(3);
	}

	public EAttribute getScanInfoType_ScanDate() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(4);
	}

	public EAttribute getScanInfoType_Build() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(5);
	}

	public EAttribute getScanInfoType_Uptime() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(6);
	}

	public EAttribute getScanInfoType_Timestamp() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(7);
	}

	public EAttribute getScanInfoType_Version() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(8);
	}

	public EAttribute getScanInfoType_AnyAttribute() {
		return (EAttribute) getScanInfoType().getEStructuralFeatures().get(9);
	}

	/**
	 * Index 53, paired with the SMBIOS class at 54.
	 */
	public EClass getSMBIOSAnyType() {
		if (smbiosAnyTypeEClass == null) {
			smbiosAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(53);
		}
		return smbiosAnyTypeEClass;
	}

	public EAttribute getSMBIOSAnyType_Any() {
		return (EAttribute) getSMBIOSAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 54. It has twenty-six attributes at positions 0 to 25 and no references, so even the
	 * ID getter at position 18 casts to EAttribute.
	 */
	public EClass getSMBIOSType() {
		if (smbiosTypeEClass == null) {
			smbiosTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(54);
		}
		return smbiosTypeEClass;
	}

	public EAttribute getSMBIOSType_BIOSVendor() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(0);
	}

	public EAttribute getSMBIOSType_BIOSVersion() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(1);
	}

	public EAttribute getSMBIOSType_BIOSDate() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(2);
	}

	public EAttribute getSMBIOSType_BIOSSize() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(3);
	}

	public EAttribute getSMBIOSType_SystemManufacturer() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(4);
	}

	public EAttribute getSMBIOSType_SystemProductName() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(5);
	}

	public EAttribute getSMBIOSType_SystemVersion() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(6);
	}

	public EAttribute getSMBIOSType_SystemSerialNumber() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(7);
	}

	public EAttribute getSMBIOSType_SystemUUID() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(8);
	}

	public EAttribute getSMBIOSType_BoardManufacturer() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(9);
	}

	public EAttribute getSMBIOSType_BoardProduct() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(10);
	}

	public EAttribute getSMBIOSType_BoardVersion() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(11);
	}

	public EAttribute getSMBIOSType_BoardSerialNumber() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(12);
	}

	public EAttribute getSMBIOSType_EnclosureManufacturer() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(13);
	}

	public EAttribute getSMBIOSType_EnclosureType() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(14);
	}

	public EAttribute getSMBIOSType_EnclosureVersion() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(15);
	}

	public EAttribute getSMBIOSType_EnclosureSerialNumber() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(16);
	}

	public EAttribute getSMBIOSType_EnclosureAssetTag() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(17);
	}

	public EAttribute getSMBIOSType_ID() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(18);
	}

	public EAttribute getSMBIOSType_PowerOnPassword() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(19);
	}

	public EAttribute getSMBIOSType_BIOSIDBytes() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(20);
	}

	public EAttribute getSMBIOSType_BIOSID() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(21);
	}

	public EAttribute getSMBIOSType_BIOSManufacturer() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(22);
	}

	public EAttribute getSMBIOSType_Timestamp() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(23);
	}

	public EAttribute getSMBIOSType_Version() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(24);
	}

	public EAttribute getSMBIOSType_AnyAttribute() {
		return (EAttribute) getSMBIOSType().getEStructuralFeatures().get(25);
	}

	/**
	 * Index 55, paired with the storage class at 56, the last class before the data types.
	 */
	public EClass getStorageAnyType() {
		if (storageAnyTypeEClass == null) {
			storageAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(55);
		}
		return storageAnyTypeEClass;
	}

	public EAttribute getStorageAnyType_Any() {
		return (EAttribute) getStorageAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 56. It has fourteen features: references at 0 and 1, attributes at 2 to 13.
	 */
	public EClass getStorageType() {
		if (storageTypeEClass == null) {
			storageTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(56);
		}
		return storageTypeEClass;
	}

	public EReference getStorageType_Index() {
		return (EReference) getStorageType().getEStructuralFeatures().get(0);
	}

	public EReference getStorageType_ID() {
		return (EReference) getStorageType().getEStructuralFeatures().get(1);
	}

	public EAttribute getStorageType_Type() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(2);
	}

	public EAttribute getStorageType_Model() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(3);
	}

	public EAttribute getStorageType_Manufacturer() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(4);
	}

	public EAttribute getStorageType_SerialNumber() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(5);
	}

	public EAttribute getStorageType_Cylinders() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(6);
	}

	public EAttribute getStorageType_Sectors() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(7);
	}

	public EAttribute getStorageType_Heads() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(8);
	}

	public EAttribute getStorageType_TotalSize() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(9);
	}

	public EAttribute getStorageType_SecurityEnabled() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(10);
	}

	public EAttribute getStorageType_Timestamp() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(11);
	}

	public EAttribute getStorageType_Version() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(12);
	}

	public EAttribute getStorageType_AnyAttribute() {
		return (EAttribute) getStorageType().getEStructuralFeatures().get(13);
	}

	/**
	 * Index 72, not 57. Positions 57 to 71 hold the fifteen data types returned by getString1
	 * through getTimestamp, and the remaining classes resume after them.
	 */
	public EClass getUNIXSystemParamsAnyType() {
		if (unixSystemParamsAnyTypeEClass == null) {
			unixSystemParamsAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(72);
		}
		return unixSystemParamsAnyTypeEClass;
	}

	public EAttribute getUNIXSystemParamsAnyType_Any() {
		return (EAttribute) getUNIXSystemParamsAnyType()
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 73. It has seven attributes at positions 0 to 6 and no references.
	 */
	public EClass getUNIXSystemParamsType() {
		if (unixSystemParamsTypeEClass == null) {
			unixSystemParamsTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(73);
		}
		return unixSystemParamsTypeEClass;
	}

	public EAttribute getUNIXSystemParamsType_BootTime() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(0);
	}

	public EAttribute getUNIXSystemParamsType_RunLevel() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(1);
	}

	public EAttribute getUNIXSystemParamsType_Hostname() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(2);
	}

	public EAttribute getUNIXSystemParamsType_ComputerAlias() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(3);
	}

	public EAttribute getUNIXSystemParamsType_Timestamp() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(4);
	}

	public EAttribute getUNIXSystemParamsType_Version() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(5);
	}

	public EAttribute getUNIXSystemParamsType_AnyAttribute() {
		return (EAttribute) getUNIXSystemParamsType().getEStructuralFeatures()
				.get(6);
	}

	/**
	 * Index 74, paired with the USB device class at 75.
	 */
	public EClass getUSBDeviceAnyType() {
		if (usbDeviceAnyTypeEClass == null) {
			usbDeviceAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(74);
		}
		return usbDeviceAnyTypeEClass;
	}

	public EAttribute getUSBDeviceAnyType_Any() {
		return (EAttribute) getUSBDeviceAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 75. It has nineteen features: references at 0 and 1, attributes at 2 to 18.
	 */
	public EClass getUSBDeviceType() {
		if (usbDeviceTypeEClass == null) {
			usbDeviceTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(75);
		}
		return usbDeviceTypeEClass;
	}

	public EReference getUSBDeviceType_Index() {
		return (EReference) getUSBDeviceType().getEStructuralFeatures().get(0);
	}

	public EReference getUSBDeviceType_ID() {
		return (EReference) getUSBDeviceType().getEStructuralFeatures().get(1);
	}

	public EAttribute getUSBDeviceType_HostController() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(2);
	}

	public EAttribute getUSBDeviceType_USBVersion() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(3);
	}

	public EAttribute getUSBDeviceType_DeviceClass() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(4);
	}

	public EAttribute getUSBDeviceType_DeviceSubclass() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(5);
	}

	public EAttribute getUSBDeviceType_DeviceAddress() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(6);
	}

	public EAttribute getUSBDeviceType_PortNumber() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(7);
	}

	public EAttribute getUSBDeviceType_NumberofPorts() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(8);
	}

	public EAttribute getUSBDeviceType_IsHub() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(9);
	}

	public EAttribute getUSBDeviceType_ParentAddress() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(10);
	}

	public EAttribute getUSBDeviceType_VendorID() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(11);
	}

	public EAttribute getUSBDeviceType_ProductID() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(12);
	}

	public EAttribute getUSBDeviceType_Manufacturer() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(13);
	}

	public EAttribute getUSBDeviceType_Product() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(14);
	}

	public EAttribute getUSBDeviceType_SerialNumber() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(15);
	}

	public EAttribute getUSBDeviceType_Timestamp() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(16);
	}

	public EAttribute getUSBDeviceType_Version() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(17);
	}

	public EAttribute getUSBDeviceType_AnyAttribute() {
		return (EAttribute) getUSBDeviceType().getEStructuralFeatures().get(18);
	}

	/**
	 * Index 76, paired with the user-account class at 77.
	 */
	public EClass getUserAccountInfoAnyType() {
		if (userAccountInfoAnyTypeEClass == null) {
			userAccountInfoAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(76);
		}
		return userAccountInfoAnyTypeEClass;
	}

	public EAttribute getUserAccountInfoAnyType_Any() {
		return (EAttribute) getUserAccountInfoAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 77. It has twelve attributes at positions 0 to 11 and no references.
	 */
	public EClass getUserAccountInfoType() {
		if (userAccountInfoTypeEClass == null) {
			userAccountInfoTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(77);
		}
		return userAccountInfoTypeEClass;
	}

	public EAttribute getUserAccountInfoType_UserName() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(0);
	}

	public EAttribute getUserAccountInfoType_Domain() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(1);
	}

	public EAttribute getUserAccountInfoType_Description() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(2);
	}

	public EAttribute getUserAccountInfoType_Disabled() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(3);
	}

	public EAttribute getUserAccountInfoType_Lockout() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(4);
	}

	public EAttribute getUserAccountInfoType_Status() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(5);
	}

	public EAttribute getUserAccountInfoType_PasswordChangeable() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(6);
	}

	public EAttribute getUserAccountInfoType_PasswordExpires() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(7);
	}

	public EAttribute getUserAccountInfoType_PasswordRequired() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(8);
	}

	public EAttribute getUserAccountInfoType_Timestamp() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(9);
	}

	public EAttribute getUserAccountInfoType_Version() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(10);
	}

	public EAttribute getUserAccountInfoType_AnyAttribute() {
		return (EAttribute) getUserAccountInfoType().getEStructuralFeatures()
				.get(11);
	}

	/**
	 * Index 78. It is a value-and-key class like the one at index 0, with value at 0 and key flag
	 * at 1.
	 */
	public EClass getUUIDType() {
		if (uuidTypeEClass == null) {
			uuidTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(78);
		}
		return uuidTypeEClass;
	}

	public EAttribute getUUIDType_Value() {
		return (EAttribute) getUUIDType().getEStructuralFeatures().get(0);
	}

	public EAttribute getUUIDType_IsKey() {
		return (EAttribute) getUUIDType().getEStructuralFeatures().get(1);
	}

	/**
	 * Index 79, paired with the video class at 80.
	 */
	public EClass getVideoAnyType() {
		if (videoAnyTypeEClass == null) {
			videoAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(79);
		}
		return videoAnyTypeEClass;
	}

	public EAttribute getVideoAnyType_Any() {
		return (EAttribute) getVideoAnyType().getEStructuralFeatures().get(0);
	}

	/**
	 * Index 80. It has fourteen features: references at 0 and 1, attributes at 2 to 13.
	 */
	public EClass getVideoType() {
		if (videoTypeEClass == null) {
			videoTypeEClass = (EClass) EPackage.Registry.INSTANCE.getEPackage(
					HwscanPackage.eNS_URI).getEClassifiers().get(80);
		}
		return videoTypeEClass;
	}

	public EReference getVideoType_Index() {
		return (EReference) getVideoType().getEStructuralFeatures().get(0);
	}

	public EReference getVideoType_ID() {
		return (EReference) getVideoType().getEStructuralFeatures().get(1);
	}

	public EAttribute getVideoType_AdapterName() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(2);
	}

	public EAttribute getVideoType_Colors() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(3);
	}

	public EAttribute getVideoType_Horizontal() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(4);
	}

	public EAttribute getVideoType_Vertical() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(5);
	}

	public EAttribute getVideoType_Memory() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(6);
	}

	public EAttribute getVideoType_ChipType() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(7);
	}

	public EAttribute getVideoType_DACType() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(8);
	}

	public EAttribute getVideoType_BiosVersion() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(9);
	}

	public EAttribute getVideoType_BiosReleaseDate() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(10);
	}

	public EAttribute getVideoType_Timestamp() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(11);
	}

	public EAttribute getVideoType_Version() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(12);
	}

	public EAttribute getVideoType_AnyAttribute() {
		return (EAttribute) getVideoType().getEStructuralFeatures().get(13);
	}

	/**
	 * Index 81. Here the pair pattern changes: the two virtual-machine any-types at 81 and 82 come
	 * before their full classes at 83 and 85, with the ID class at 84 between them.
	 */
	public EClass getVirtualMachineAnyType() {
		if (virtualMachineAnyTypeEClass == null) {
			virtualMachineAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(81);
		}
		return virtualMachineAnyTypeEClass;
	}

	public EAttribute getVirtualMachineAnyType_Any() {
		return (EAttribute) getVirtualMachineAnyType().getEStructuralFeatures()
				.get(0);
	}

	/**
	 * Index 82, the guest any-type. It directly precedes the guest class at 83.
	 */
	public EClass getVirtualMachineGuestAnyType() {
		if (virtualMachineGuestAnyTypeEClass == null) {
			virtualMachineGuestAnyTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(82);
		}
		return virtualMachineGuestAnyTypeEClass;
	}

	public EAttribute getVirtualMachineGuestAnyType_Any() {
		return (EAttribute) getVirtualMachineGuestAnyType()
				.getEStructuralFeatures().get(0);
	}

	/**
	 * Index 83. It has four features: a reference at position 0 and attributes at 1 to 3.
	 */
	public EClass getVirtualMachineGuestType() {
		if (virtualMachineGuestTypeEClass == null) {
			virtualMachineGuestTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(83);
		}
		return virtualMachineGuestTypeEClass;
	}

	/**
	 * Position 0 is the guest class's only reference.
	 */
	public EReference getVirtualMachineGuestType_UUID() {
		return (EReference) getVirtualMachineGuestType().getEStructuralFeatures()
				.get(0);
	}

	public EAttribute getVirtualMachineGuestType_Timestamp() {
		return (EAttribute) getVirtualMachineGuestType().getEStructuralFeatures()
				.get(1);
	}

	public EAttribute getVirtualMachineGuestType_Version() {
		return (EAttribute) getVirtualMachineGuestType().getEStructuralFeatures()
				.get(2);
	}

	public EAttribute getVirtualMachineGuestType_AnyAttribute() {
		return (EAttribute) getVirtualMachineGuestType().getEStructuralFeatures()
				.get(3);
	}

	/**
	 * Index 84. It is another value-and-key class, with value at 0 and key flag at 1.
	 */
	public EClass getVirtualMachineIDType() {
		if (virtualMachineIDTypeEClass == null) {
			virtualMachineIDTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(84);
		}
		return virtualMachineIDTypeEClass;
	}

	public EAttribute getVirtualMachineIDType_Value() {
		return (EAttribute) getVirtualMachineIDType().getEStructuralFeatures()
				.get(0);
	}

	public EAttribute getVirtualMachineIDType_IsKey() {
		return (EAttribute) getVirtualMachineIDType().getEStructuralFeatures()
				.get(1);
	}

	/**
	 * Index 85, the highest index used by any getter here. It has fourteen features at positions 0
	 * to 13.
	 */
	public EClass getVirtualMachineType() {
		if (virtualMachineTypeEClass == null) {
			virtualMachineTypeEClass = (EClass) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(85);
		}
		return virtualMachineTypeEClass;
	}

	public EAttribute getVirtualMachineType_Name() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				0);
	}

	public EAttribute getVirtualMachineType_Number() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				1);
	}

	/**
	 * Position 2 is the only reference in this class, between the name and number attributes
	 * before it and the OS type after it.
	 */
	public EReference getVirtualMachineType_VirtualMachineID() {
		return (EReference) getVirtualMachineType().getEStructuralFeatures().get(
				2);
	}

	public EAttribute getVirtualMachineType_OSType() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				3);
	}

	public EAttribute getVirtualMachineType_VirtualCPUs() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				4);
	}

	public EAttribute getVirtualMachineType_Entitlement() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				5);
	}

	public EAttribute getVirtualMachineType_MaxEntitlement() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				6);
	}

	public EAttribute getVirtualMachineType_ReservedMemoryMB() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				7);
	}

	public EAttribute getVirtualMachineType_TotalMemoryMB() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				8);
	}

	public EAttribute getVirtualMachineType_State() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				9);
	}

	public EAttribute getVirtualMachineType_Startup() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				10);
	}

	public EAttribute getVirtualMachineType_Timestamp() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				11);
	}

	public EAttribute getVirtualMachineType_Version() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				12);
	}

	public EAttribute getVirtualMachineType_AnyAttribute() {
		return (EAttribute) getVirtualMachineType().getEStructuralFeatures().get(
				13);
	}

	/**
	 * The same lazy lookup as the class getters, but the cast is to EDataType. The entry at index
	 * 3 must therefore be a data type, or a ClassCastException follows.
	 */
	public EDataType getDateTime() {
		if (dateTimeEDataType == null) {
			dateTimeEDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(3);
		}
		return dateTimeEDataType;
	}

	/**
	 * Index 57, the first string data type. The string indices follow the text order of the names,
	 * so String128 at 58 comes before String16 at 59, and String4 at 65 after String36 at 64.
	 */
	public EDataType getString1() {
		if (string1EDataType == null) {
			string1EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(57);
		}
		return string1EDataType;
	}

	public EDataType getString128() {
		if (string128EDataType == null) {
			string128EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(58);
		}
		return string128EDataType;
	}

	public EDataType getString16() {
		if (string16EDataType == null) {
			string16EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(59);
		}
		return string16EDataType;
	}

	public EDataType getString180() {
		if (string180EDataType == null) {
			string180EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(60);
		}
		return string180EDataType;
	}

	public EDataType getString24() {
		if (string24EDataType == null) {
			string24EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(61);
		}
		return string24EDataType;
	}

	public EDataType getString255() {
		if (string255EDataType == null) {
			string255EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(62);
		}
		return string255EDataType;
	}

	public EDataType getString32() {
		if (string32EDataType == null) {
			string32EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(63);
		}
		return string32EDataType;
	}

	public EDataType getString36() {
		if (string36EDataType == null) {
			string36EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(64);
		}
		return string36EDataType;
	}

	public EDataType getString4() {
		if (string4EDataType == null) {
			string4EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(65);
		}
		return string4EDataType;
	}

	public EDataType getString40() {
		if (string40EDataType == null) {
			string40EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(66);
		}
		return string40EDataType;
	}

	public EDataType getString48() {
		if (string48EDataType == null) {
			string48EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(67);
		}
		return string48EDataType;
	}

	public EDataType getString6() {
		if (string6EDataType == null) {
			string6EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(68);
		}
		return string6EDataType;
	}

	public EDataType getString64() {
		if (string64EDataType == null) {
			string64EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(69);
		}
		return string64EDataType;
	}

	/**
	 * Index 70, the last string type: in the text order these indices follow, 8 comes after 64 at
	 * 69.
	 */
	public EDataType getString8() {
		if (string8EDataType == null) {
			string8EDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(70);
		}
		return string8EDataType;
	}

	/**
	 * Index 71, the last data type. The UNIX system-parameter classes start right after it, at 72.
	 */
	public EDataType getTimestamp() {
		if (timestampEDataType == null) {
			timestampEDataType = (EDataType) EPackage.Registry.INSTANCE
					.getEPackage(HwscanPackage.eNS_URI).getEClassifiers()
					.get(71);
		}
		return timestampEDataType;
	}

	/**
	 * The cast holds as long as the factory instance is the HwscanFactory.eINSTANCE passed in the
	 * constructor. A factory of another type set in its place would make this throw
	 * ClassCastException.
	 */
	public HwscanFactory getHwscanFactory() {
		return (HwscanFactory) getEFactoryInstance();
	}

	/**
	 * Per-instance flag, unlike the static isInited, so a given package object loads at most once,
	 * even if loadPackage is called directly.
	 */
	private boolean isLoaded = false;

	/**
	 * Loads the package from its serialized form.
	 */
	public void loadPackage() {
		if (isLoaded)
			return;
		// Set before the file is read, so if loading fails below, the flag stays true and a second
		// call returns without trying again.
		isLoaded = true;

		// getClass() rather than a fixed class literal means a subclass would resolve the file
		// name relative to its own package.
		URL url = getClass().getResource(packageFilename);
		// A missing file fails at once with an unchecked exception that names the file.
		if (url == null) {
			throw new RuntimeException("Missing serialized package: "
					+ packageFilename);
		}
		// Converts the resource URL into an EMF URI, the form the Ecore resource factory takes.
		URI uri = URI.createURI(url.toString());
		// The resource is made directly by the Ecore factory, outside any resource set.
		Resource resource = new EcoreResourceFactoryImpl().createResource(uri);
		try {
			// Reads and parses the file with no load options.
			resource.load(null);
		} catch (IOException exception) {
			// The checked IOException becomes the unchecked WrappedException, so neither
			// loadPackage nor init() declares a checked exception, and a read failure surfaces as
			// a runtime error from init().
			throw new WrappedException(exception);
		}
		// Initializes this object from the package at the first root of the loaded resource. That
		// is why the registry-based getters find the classifiers in file order. If the first root
		// is not an EPackage, the cast throws.
		initializeFromLoadedEPackage(this, (EPackage) resource.getContents()
				.get(0));
		// Gives this package a resource of its own under eNS_URI, so references to the package by
		// that URI can be resolved.
		createResource(eNS_URI);
	}

	/**
	 * Guards fixPackageContents in the same once-only way that isLoaded guards loadPackage.
	 */
	private boolean isFixed = false;

	/**
	 * Fixes up the loaded package, to make it appear as if it had been programmatically built.
	 */
	public void fixPackageContents() {
		if (isFixed) return;
		isFixed = true;
		// Delegates to the inherited fixEClassifiers. It must run after loadPackage, because a
		// newly constructed package has no classifiers until loading fills them in.
		fixEClassifiers();
	}

	/**
	 * Sets the instance class on the given classifier.
	 */
	protected void fixInstanceClass(EClassifier eClassifier) {
		// Only classifiers whose serialized form carries no instance class name are changed. Those
		// that already name a class keep it.
		if (eClassifier.getInstanceClassName() == null) {
			// Builds the name by putting the interface package in front of the classifier's name,
			// so a classifier named HardwareType would map to
			// com.ibm.license.mgmt.hwinfo.sdo.HardwareType.
			eClassifier.setInstanceClassName("com.ibm.license.mgmt.hwinfo.sdo." + eClassifier.getName());
			// Calls the inherited setGeneratedClassName, and only for classifiers that were just
			// given a name on the line above.
			setGeneratedClassName(eClassifier);
		}
	}

} //HwscanPackageImpl

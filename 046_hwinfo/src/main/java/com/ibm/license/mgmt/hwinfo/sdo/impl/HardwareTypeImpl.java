/*
 * Holds one scanned hardware record as an EMF data object with thirty features, numbered 0 to 29
 * in the order of the HardwareType EClass that eStaticClass returns. Twelve features each hold a
 * single child object and eighteen hold lists of children, and all of them are containment, so
 * setting or adding a child makes this object its container. Typed getters and setters are the
 * direct path, while eGet, eSet, eUnset and eIsSet send the same feature IDs through switch
 * statements for reflective callers. eInverseRemove detaches a child when the framework moves or
 * deletes it. Single-valued setters detach the old child, attach the new one, store it, and then
 * dispatch all the gathered notifications together.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IPAddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.IPXAddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.KeyboardAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.LparAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ModemAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.MonitorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PartitionAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.PrinterAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.RegionalAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.StorageAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VideoAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestAnyType;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Every numeric feature ID in this class must match the HardwareType EClass. If the model were
 * reordered and these switches were not updated, eGet, eSet and the lists would reach the wrong
 * field or tag notifications with the wrong feature.
 */
public class HardwareTypeImpl extends EDataObjectImpl implements HardwareType {

	/**
	 * A fixed serialization version, so serialized instances stay readable until this value
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Single-valued children start as null, which eIsSet reports as unset. They change only
	 * through the matching setX or basicSetX methods, or through eInverseRemove.
	 */
	protected ComponentIDAnyType componentID = null;

	protected HostComponentIDAnyType hostComponentID = null;

	/**
	 * List fields stay null until their getter first runs, so a list that is never touched is
	 * never allocated. Code that reads these fields directly must handle null, as eIsSet does.
	 */
	protected EList iPAddress = null;

	protected EList iPv6Address = null;

	protected EList iPXAddress = null;

	protected KeyboardAnyType keyboard = null;

	protected LparAnyType lpar = null;

	protected MemoryAnyType memory = null;

	protected EList memoryModules = null;

	protected EList modem = null;

	protected EList monitor = null;

	protected EList networkAdapter = null;

	protected OperatingSystemAnyType operatingSystem = null;

	protected EList partition = null;

	protected EList pCIDevice = null;

	protected PCSystemParamsAnyType pCSystemParams = null;

	protected EList physicalProcessor = null;

	protected EList pointingDevice = null;

	protected EList printer = null;

	protected EList processor = null;

	protected RegionalAnyType regional = null;

	protected ScanInfoAnyType scanInfo = null;

	protected SMBIOSAnyType sMBIOS = null;

	protected EList storage = null;

	protected UNIXSystemParamsAnyType uNIXSystemParams = null;

	protected EList uSBDevice = null;

	protected EList userAccountInfo = null;

	protected EList video = null;

	protected EList virtualMachine = null;

	protected VirtualMachineGuestAnyType virtualMachineGuest = null;

	/**
	 * Protected, so only this package and subclasses can create instances with new.
	 */
	protected HardwareTypeImpl() {
		super();
	}

	/**
	 * Tells the EMF runtime which EClass describes this object. Reflective access and the meaning
	 * of each feature ID are resolved against it.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getHardwareType();
	}

	public ComponentIDAnyType getComponentID() {
		return componentID;
	}

	/**
	 * Stores the new child and records a SET notification for feature 0 without changing either
	 * child's container link. The caller is responsible for those links and for dispatching the
	 * returned chain. When notification is off, the chain comes back exactly as it was passed,
	 * which may be null.
	 */
	public NotificationChain basicSetComponentID(
			ComponentIDAnyType newComponentID, NotificationChain msgs) {
		ComponentIDAnyType oldComponentID = componentID;
		componentID = newComponentID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 0, oldComponentID, newComponentID);
			// The first notification becomes the chain itself and later ones are appended to it,
			// so a single dispatch delivers them all in order.
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replacing a child takes three ordered steps: detach the old child, attach the new one, then
	 * store it and dispatch. For example, setting A while B is held calls B.eInverseRemove, then
	 * A.eInverseAdd, then basicSetComponentID, and listeners receive the whole chain once at the
	 * end.
	 */
	public void setComponentID(ComponentIDAnyType newComponentID) {
		// This is an identity comparison. Passing the child already held, including null when
		// nothing is held, skips every container change and sends only a touch notification whose
		// old and new values are the same object.
		if (newComponentID != componentID) {
			NotificationChain msgs = null;
			// The offset EOPPOSITE_FEATURE_BASE minus the feature ID is the EMF encoding for a
			// containment with no opposite reference. It makes the old child clear its container
			// pointer to this object.
			if (componentID != null)
				msgs = ((InternalEObject) componentID).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// In EMF, attaching a child through eInverseAdd first removes it from any previous
			// container, so one child cannot stay in two containers at once.
			if (newComponentID != null)
				msgs = ((InternalEObject) newComponentID).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetComponentID(newComponentID, msgs);
			// A null chain means notification was off for every step, so there is nothing to send.
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0,
					newComponentID, newComponentID));
	}

	public HostComponentIDAnyType getHostComponentID() {
		return hostComponentID;
	}

	/**
	 * Follows the same pattern as basicSetComponentID but with feature ID 1. This ID, the one in
	 * setHostComponentID, and case 1 in every switch must stay identical.
	 */
	public NotificationChain basicSetHostComponentID(
			HostComponentIDAnyType newHostComponentID, NotificationChain msgs) {
		HostComponentIDAnyType oldHostComponentID = hostComponentID;
		hostComponentID = newHostComponentID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 1, oldHostComponentID,
					newHostComponentID);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Uses the same detach, attach, store and dispatch order as setComponentID, applied to feature
	 * 1.
	 */
	public void setHostComponentID(HostComponentIDAnyType newHostComponentID) {
		if (newHostComponentID != hostComponentID) {
			NotificationChain msgs = null;
			if (hostComponentID != null)
				msgs = ((InternalEObject) hostComponentID).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newHostComponentID != null)
				msgs = ((InternalEObject) newHostComponentID).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetHostComponentID(newHostComponentID, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1,
					newHostComponentID, newHostComponentID));
	}

	/**
	 * Creates the containment list on first use with feature ID 2. Adding an address makes this
	 * object its container, and removing it clears that link. Calling the getter alone does not
	 * make the feature set: eIsSet(2) stays false until the list holds at least one element.
	 */
	public List getIPAddress() {
		if (iPAddress == null) {
			iPAddress = new EObjectContainmentEList(IPAddressAnyType.class,
					this, 2);
		}
		return iPAddress;
	}

	/**
	 * A lazily created containment list for feature 3, with the same rules as getIPAddress.
	 */
	public List getIPv6Address() {
		if (iPv6Address == null) {
			iPv6Address = new EObjectContainmentEList(
					IPv6AddressAnyType.class, this, 3);
		}
		return iPv6Address;
	}

	/**
	 * A lazily created containment list for feature 4, with the same rules as getIPAddress.
	 */
	public List getIPXAddress() {
		if (iPXAddress == null) {
			iPXAddress = new EObjectContainmentEList(IPXAddressAnyType.class,
					this, 4);
		}
		return iPXAddress;
	}

	public KeyboardAnyType getKeyboard() {
		return keyboard;
	}

	/**
	 * Stores the keyboard under feature 5 and queues the notification. It leaves container links
	 * to setKeyboard or to eInverseRemove.
	 */
	public NotificationChain basicSetKeyboard(KeyboardAnyType newKeyboard,
			NotificationChain msgs) {
		KeyboardAnyType oldKeyboard = keyboard;
		keyboard = newKeyboard;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 5, oldKeyboard, newKeyboard);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * For example, setKeyboard(null) while a keyboard is held detaches that keyboard and sends one
	 * SET notification carrying the old keyboard and null.
	 */
	public void setKeyboard(KeyboardAnyType newKeyboard) {
		if (newKeyboard != keyboard) {
			NotificationChain msgs = null;
			if (keyboard != null)
				msgs = ((InternalEObject) keyboard).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			if (newKeyboard != null)
				msgs = ((InternalEObject) newKeyboard).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 5, null, msgs);
			msgs = basicSetKeyboard(newKeyboard, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5,
					newKeyboard, newKeyboard));
	}

	public LparAnyType getLpar() {
		return lpar;
	}

	/**
	 * Stores the value under feature 6 without touching container links, following the
	 * basicSetComponentID pattern.
	 */
	public NotificationChain basicSetLpar(LparAnyType newLpar,
			NotificationChain msgs) {
		LparAnyType oldLpar = lpar;
		lpar = newLpar;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 6, oldLpar, newLpar);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Detaches the previous value, attaches the new one under feature 6, then stores and
	 * dispatches, as setComponentID does.
	 */
	public void setLpar(LparAnyType newLpar) {
		if (newLpar != lpar) {
			NotificationChain msgs = null;
			if (lpar != null)
				msgs = ((InternalEObject) lpar).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			if (newLpar != null)
				msgs = ((InternalEObject) newLpar).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			msgs = basicSetLpar(newLpar, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, newLpar,
					newLpar));
	}

	public MemoryAnyType getMemory() {
		return memory;
	}

	/**
	 * Stores the memory child under feature 7 and adds the notification to the chain. The caller
	 * must dispatch that chain.
	 */
	public NotificationChain basicSetMemory(MemoryAnyType newMemory,
			NotificationChain msgs) {
		MemoryAnyType oldMemory = memory;
		memory = newMemory;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 7, oldMemory, newMemory);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Uses the same three-step replacement as setComponentID for feature 7. Setting the same
	 * instance again only sends a touch notification.
	 */
	public void setMemory(MemoryAnyType newMemory) {
		if (newMemory != memory) {
			NotificationChain msgs = null;
			if (memory != null)
				msgs = ((InternalEObject) memory).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 7, null, msgs);
			if (newMemory != null)
				msgs = ((InternalEObject) newMemory).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 7, null, msgs);
			msgs = basicSetMemory(newMemory, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, newMemory,
					newMemory));
	}

	/**
	 * Feature ID 8. The integer given to the list must match case 8 in eInverseRemove, eGet, eSet,
	 * eUnset and eIsSet.
	 */
	public List getMemoryModules() {
		if (memoryModules == null) {
			memoryModules = new EObjectContainmentEList(
					MemoryModulesAnyType.class, this, 8);
		}
		return memoryModules;
	}

	/**
	 * Feature ID 9. The list is created lazily, and each modem added to it becomes contained by
	 * this object.
	 */
	public List getModem() {
		if (modem == null) {
			modem = new EObjectContainmentEList(ModemAnyType.class, this, 9);
		}
		return modem;
	}

	/**
	 * Feature ID 10, following the same lazy containment rules as the other list getters.
	 */
	public List getMonitor() {
		if (monitor == null) {
			monitor = new EObjectContainmentEList(MonitorAnyType.class, this, 10);
		}
		return monitor;
	}

	/**
	 * Feature ID 11. Network adapters added here are contained by this object and are removed from
	 * any previous container.
	 */
	public List getNetworkAdapter() {
		if (networkAdapter == null) {
			networkAdapter = new EObjectContainmentEList(
					NetworkAdapterAnyType.class, this, 11);
		}
		return networkAdapter;
	}

	public OperatingSystemAnyType getOperatingSystem() {
		return operatingSystem;
	}

	/**
	 * Stores the operating system child under feature 12 and leaves inverse bookkeeping to the
	 * caller.
	 */
	public NotificationChain basicSetOperatingSystem(
			OperatingSystemAnyType newOperatingSystem, NotificationChain msgs) {
		OperatingSystemAnyType oldOperatingSystem = operatingSystem;
		operatingSystem = newOperatingSystem;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 12, oldOperatingSystem,
					newOperatingSystem);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Follows the detach, attach, store and dispatch order for feature 12, so at most one
	 * operating system child is contained at a time.
	 */
	public void setOperatingSystem(OperatingSystemAnyType newOperatingSystem) {
		if (newOperatingSystem != operatingSystem) {
			NotificationChain msgs = null;
			if (operatingSystem != null)
				msgs = ((InternalEObject) operatingSystem).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 12, null, msgs);
			if (newOperatingSystem != null)
				msgs = ((InternalEObject) newOperatingSystem).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 12, null, msgs);
			msgs = basicSetOperatingSystem(newOperatingSystem, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12,
					newOperatingSystem, newOperatingSystem));
	}

	/**
	 * Feature ID 13, lazily created like the other containment lists.
	 */
	public List getPartition() {
		if (partition == null) {
			partition = new EObjectContainmentEList(PartitionAnyType.class,
					this, 13);
		}
		return partition;
	}

	/**
	 * Feature ID 14, lazily created like the other containment lists.
	 */
	public List getPCIDevice() {
		if (pCIDevice == null) {
			pCIDevice = new EObjectContainmentEList(PCIDeviceAnyType.class,
					this, 14);
		}
		return pCIDevice;
	}

	public PCSystemParamsAnyType getPCSystemParams() {
		return pCSystemParams;
	}

	/**
	 * Stores the value under feature 15 and records the SET notification in the chain.
	 */
	public NotificationChain basicSetPCSystemParams(
			PCSystemParamsAnyType newPCSystemParams, NotificationChain msgs) {
		PCSystemParamsAnyType oldPCSystemParams = pCSystemParams;
		pCSystemParams = newPCSystemParams;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 15, oldPCSystemParams, newPCSystemParams);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the child held under feature 15 using the setComponentID sequence.
	 */
	public void setPCSystemParams(PCSystemParamsAnyType newPCSystemParams) {
		if (newPCSystemParams != pCSystemParams) {
			NotificationChain msgs = null;
			if (pCSystemParams != null)
				msgs = ((InternalEObject) pCSystemParams).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 15, null, msgs);
			if (newPCSystemParams != null)
				msgs = ((InternalEObject) newPCSystemParams).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 15, null, msgs);
			msgs = basicSetPCSystemParams(newPCSystemParams, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15,
					newPCSystemParams, newPCSystemParams));
	}

	/**
	 * Feature ID 16. A single scan may list several physical processors, each contained by this
	 * object.
	 */
	public List getPhysicalProcessor() {
		if (physicalProcessor == null) {
			physicalProcessor = new EObjectContainmentEList(
					PhysicalProcessorAnyType.class, this, 16);
		}
		return physicalProcessor;
	}

	/**
	 * Feature ID 17, lazily created like the other containment lists.
	 */
	public List getPointingDevice() {
		if (pointingDevice == null) {
			pointingDevice = new EObjectContainmentEList(
					PointingDeviceAnyType.class, this, 17);
		}
		return pointingDevice;
	}

	/**
	 * Feature ID 18, lazily created like the other containment lists.
	 */
	public List getPrinter() {
		if (printer == null) {
			printer = new EObjectContainmentEList(PrinterAnyType.class, this,
					18);
		}
		return printer;
	}

	/**
	 * Feature ID 19. This list is separate from feature 16, so the two can hold different counts
	 * of elements.
	 */
	public List getProcessor() {
		if (processor == null) {
			processor = new EObjectContainmentEList(ProcessorAnyType.class,
					this, 19);
		}
		return processor;
	}

	public RegionalAnyType getRegional() {
		return regional;
	}

	/**
	 * Stores the regional child under feature 20 without changing container links.
	 */
	public NotificationChain basicSetRegional(RegionalAnyType newRegional,
			NotificationChain msgs) {
		RegionalAnyType oldRegional = regional;
		regional = newRegional;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 20, oldRegional, newRegional);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the regional child under feature 20 with the same ordered inverse calls as
	 * setComponentID.
	 */
	public void setRegional(RegionalAnyType newRegional) {
		if (newRegional != regional) {
			NotificationChain msgs = null;
			if (regional != null)
				msgs = ((InternalEObject) regional).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 20, null, msgs);
			if (newRegional != null)
				msgs = ((InternalEObject) newRegional).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 20, null, msgs);
			msgs = basicSetRegional(newRegional, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20,
					newRegional, newRegional));
	}

	public ScanInfoAnyType getScanInfo() {
		return scanInfo;
	}

	/**
	 * Stores the scan info child under feature 21 and queues its notification.
	 */
	public NotificationChain basicSetScanInfo(ScanInfoAnyType newScanInfo,
			NotificationChain msgs) {
		ScanInfoAnyType oldScanInfo = scanInfo;
		scanInfo = newScanInfo;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 21, oldScanInfo, newScanInfo);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the scan info child under feature 21. Passing the current instance triggers only
	 * the touch notification branch.
	 */
	public void setScanInfo(ScanInfoAnyType newScanInfo) {
		if (newScanInfo != scanInfo) {
			NotificationChain msgs = null;
			if (scanInfo != null)
				msgs = ((InternalEObject) scanInfo).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 21, null, msgs);
			if (newScanInfo != null)
				msgs = ((InternalEObject) newScanInfo).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 21, null, msgs);
			msgs = basicSetScanInfo(newScanInfo, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21,
					newScanInfo, newScanInfo));
	}

	public SMBIOSAnyType getSMBIOS() {
		return sMBIOS;
	}

	/**
	 * Stores the value under feature 22 without touching container links.
	 */
	public NotificationChain basicSetSMBIOS(SMBIOSAnyType newSMBIOS,
			NotificationChain msgs) {
		SMBIOSAnyType oldSMBIOS = sMBIOS;
		sMBIOS = newSMBIOS;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 22, oldSMBIOS, newSMBIOS);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the child held under feature 22, detaching the old value before attaching the new
	 * one.
	 */
	public void setSMBIOS(SMBIOSAnyType newSMBIOS) {
		if (newSMBIOS != sMBIOS) {
			NotificationChain msgs = null;
			if (sMBIOS != null)
				msgs = ((InternalEObject) sMBIOS).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 22, null, msgs);
			if (newSMBIOS != null)
				msgs = ((InternalEObject) newSMBIOS).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE - 22, null, msgs);
			msgs = basicSetSMBIOS(newSMBIOS, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22,
					newSMBIOS, newSMBIOS));
	}

	/**
	 * Feature ID 23. Storage entries added here become children of this object.
	 */
	public List getStorage() {
		if (storage == null) {
			storage = new EObjectContainmentEList(StorageAnyType.class, this,
					23);
		}
		return storage;
	}

	public UNIXSystemParamsAnyType getUNIXSystemParams() {
		return uNIXSystemParams;
	}

	/**
	 * Stores the value under feature 24 and returns the chain for the caller to dispatch.
	 */
	public NotificationChain basicSetUNIXSystemParams(
			UNIXSystemParamsAnyType newUNIXSystemParams, NotificationChain msgs) {
		UNIXSystemParamsAnyType oldUNIXSystemParams = uNIXSystemParams;
		uNIXSystemParams = newUNIXSystemParams;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 24, oldUNIXSystemParams,
					newUNIXSystemParams);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the child held under feature 24 using the same three-step sequence as the other
	 * single-valued setters.
	 */
	public void setUNIXSystemParams(UNIXSystemParamsAnyType newUNIXSystemParams) {
		if (newUNIXSystemParams != uNIXSystemParams) {
			NotificationChain msgs = null;
			if (uNIXSystemParams != null)
				msgs = ((InternalEObject) uNIXSystemParams).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE - 24, null, msgs);
			if (newUNIXSystemParams != null)
				msgs = ((InternalEObject) newUNIXSystemParams).eInverseAdd(
						this, EOPPOSITE_FEATURE_BASE - 24, null, msgs);
			msgs = basicSetUNIXSystemParams(newUNIXSystemParams, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 24,
					newUNIXSystemParams, newUNIXSystemParams));
	}

	/**
	 * Feature ID 25, lazily created like the other containment lists.
	 */
	public List getUSBDevice() {
		if (uSBDevice == null) {
			uSBDevice = new EObjectContainmentEList(USBDeviceAnyType.class,
					this, 25);
		}
		return uSBDevice;
	}

	/**
	 * Feature ID 26, lazily created like the other containment lists.
	 */
	public List getUserAccountInfo() {
		if (userAccountInfo == null) {
			userAccountInfo = new EObjectContainmentEList(
					UserAccountInfoAnyType.class, this, 26);
		}
		return userAccountInfo;
	}

	/**
	 * Feature ID 27, lazily created like the other containment lists.
	 */
	public List getVideo() {
		if (video == null) {
			video = new EObjectContainmentEList(VideoAnyType.class, this, 27);
		}
		return video;
	}

	/**
	 * Feature ID 28. This list is separate from the single-valued feature 29 that follows.
	 */
	public List getVirtualMachine() {
		if (virtualMachine == null) {
			virtualMachine = new EObjectContainmentEList(
					VirtualMachineAnyType.class, this, 28);
		}
		return virtualMachine;
	}

	public VirtualMachineGuestAnyType getVirtualMachineGuest() {
		return virtualMachineGuest;
	}

	/**
	 * Stores the guest child under feature 29, the last feature ID this class handles directly.
	 */
	public NotificationChain basicSetVirtualMachineGuest(
			VirtualMachineGuestAnyType newVirtualMachineGuest,
			NotificationChain msgs) {
		VirtualMachineGuestAnyType oldVirtualMachineGuest = virtualMachineGuest;
		virtualMachineGuest = newVirtualMachineGuest;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET, 29, oldVirtualMachineGuest,
					newVirtualMachineGuest);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Replaces the guest child under feature 29 using the detach, attach, store and dispatch
	 * order.
	 */
	public void setVirtualMachineGuest(
			VirtualMachineGuestAnyType newVirtualMachineGuest) {
		if (newVirtualMachineGuest != virtualMachineGuest) {
			NotificationChain msgs = null;
			if (virtualMachineGuest != null)
				msgs = ((InternalEObject) virtualMachineGuest).eInverseRemove(
						this, EOPPOSITE_FEATURE_BASE - 29, null, msgs);
			if (newVirtualMachineGuest != null)
				msgs = ((InternalEObject) newVirtualMachineGuest).eInverseAdd(
						this, EOPPOSITE_FEATURE_BASE - 29, null, msgs);
			msgs = basicSetVirtualMachineGuest(newVirtualMachineGuest, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 29,
					newVirtualMachineGuest, newVirtualMachineGuest));
	}

	/**
	 * The framework calls this on the container when a child leaves it, for example when another
	 * container or setter takes the child. Single-valued features are cleared with basicSet(null)
	 * rather than the public setter, because the setter would call eInverseRemove on the child
	 * again. List features drop only the given child. The returned chain carries any notifications
	 * for the caller to dispatch.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
		case 0:
			return basicSetComponentID(null, msgs);
		case 1:
			return basicSetHostComponentID(null, msgs);
		case 2:
			// The getter may create an empty list just to remove from it. basicRemove drops the
			// element without calling back into the child.
			return ((InternalEList) getIPAddress()).basicRemove(otherEnd, msgs);
		case 3:
			return ((InternalEList) getIPv6Address()).basicRemove(otherEnd,
					msgs);
		case 4:
			return ((InternalEList) getIPXAddress()).basicRemove(otherEnd, msgs);
		case 5:
			return basicSetKeyboard(null, msgs);
		case 6:
			return basicSetLpar(null, msgs);
		case 7:
			return basicSetMemory(null, msgs);
		case 8:
			return ((InternalEList) getMemoryModules()).basicRemove(otherEnd,
					msgs);
		case 9:
			return ((InternalEList) getModem()).basicRemove(otherEnd, msgs);
		case 10:
			return ((InternalEList) getMonitor()).basicRemove(otherEnd, msgs);
		case 11:
			return ((InternalEList) getNetworkAdapter()).basicRemove(otherEnd,
					msgs);
		case 12:
			return basicSetOperatingSystem(null, msgs);
		case 13:
			return ((InternalEList) getPartition()).basicRemove(otherEnd, msgs);
		case 14:
			return ((InternalEList) getPCIDevice()).basicRemove(otherEnd, msgs);
		case 15:
			return basicSetPCSystemParams(null, msgs);
		case 16:
			return ((InternalEList) getPhysicalProcessor()).basicRemove(
					otherEnd, msgs);
		case 17:
			return ((InternalEList) getPointingDevice()).basicRemove(otherEnd,
					msgs);
		case 18:
			return ((InternalEList) getPrinter()).basicRemove(otherEnd, msgs);
		case 19:
			return ((InternalEList) getProcessor()).basicRemove(otherEnd, msgs);
		case 20:
			return basicSetRegional(null, msgs);
		case 21:
			return basicSetScanInfo(null, msgs);
		case 22:
			return basicSetSMBIOS(null, msgs);
		case 23:
			return ((InternalEList) getStorage()).basicRemove(otherEnd, msgs);
		case 24:
			return basicSetUNIXSystemParams(null, msgs);
		case 25:
			return ((InternalEList) getUSBDevice()).basicRemove(otherEnd, msgs);
		case 26:
			return ((InternalEList) getUserAccountInfo()).basicRemove(otherEnd,
					msgs);
		case 27:
			return ((InternalEList) getVideo()).basicRemove(otherEnd, msgs);
		case 28:
			return ((InternalEList) getVirtualMachine()).basicRemove(otherEnd,
					msgs);
		case 29:
			return basicSetVirtualMachineGuest(null, msgs);
		// IDs outside 0 to 29 belong to the superclass's features.
		default:
			return super.eInverseRemove(otherEnd, featureID, msgs);
		}
	}

	/**
	 * A reflective read by feature ID. List features return the live list, creating it if needed,
	 * so changes made through the returned list change this object directly. The resolve and
	 * coreType arguments are not used for features 0 to 29.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case 0:
			return getComponentID();
		case 1:
			return getHostComponentID();
		case 2:
			return getIPAddress();
		case 3:
			return getIPv6Address();
		case 4:
			return getIPXAddress();
		case 5:
			return getKeyboard();
		case 6:
			return getLpar();
		case 7:
			return getMemory();
		case 8:
			return getMemoryModules();
		case 9:
			return getModem();
		case 10:
			return getMonitor();
		case 11:
			return getNetworkAdapter();
		case 12:
			return getOperatingSystem();
		case 13:
			return getPartition();
		case 14:
			return getPCIDevice();
		case 15:
			return getPCSystemParams();
		case 16:
			return getPhysicalProcessor();
		case 17:
			return getPointingDevice();
		case 18:
			return getPrinter();
		case 19:
			return getProcessor();
		case 20:
			return getRegional();
		case 21:
			return getScanInfo();
		case 22:
			return getSMBIOS();
		case 23:
			return getStorage();
		case 24:
			return getUNIXSystemParams();
		case 25:
			return getUSBDevice();
		case 26:
			return getUserAccountInfo();
		case 27:
			return getVideo();
		case 28:
			return getVirtualMachine();
		case 29:
			return getVirtualMachineGuest();
		}
		// Any ID not matched above is passed to the superclass unchanged.
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * A reflective write. Single features cast newValue and call the public setter, so container
	 * links and notifications behave exactly as in direct calls. List features replace their whole
	 * contents with clear followed by addAll, so newValue must be a Collection.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
		case 0:
			setComponentID((ComponentIDAnyType) newValue);
			return;
		case 1:
			setHostComponentID((HostComponentIDAnyType) newValue);
			return;
		case 2:
			// clear runs before the cast, so a value that is not a Collection throws
			// ClassCastException after the old elements are already gone. For example, eSet(2,
			// "x") empties the IP address list and then fails.
			getIPAddress().clear();
			getIPAddress().addAll((Collection) newValue);
			return;
		case 3:
			getIPv6Address().clear();
			getIPv6Address().addAll((Collection) newValue);
			return;
		case 4:
			getIPXAddress().clear();
			getIPXAddress().addAll((Collection) newValue);
			return;
		case 5:
			setKeyboard((KeyboardAnyType) newValue);
			return;
		case 6:
			setLpar((LparAnyType) newValue);
			return;
		case 7:
			setMemory((MemoryAnyType) newValue);
			return;
		case 8:
			getMemoryModules().clear();
			getMemoryModules().addAll((Collection) newValue);
			return;
		case 9:
			getModem().clear();
			getModem().addAll((Collection) newValue);
			return;
		case 10:
			getMonitor().clear();
			getMonitor().addAll((Collection) newValue);
			return;
		case 11:
			getNetworkAdapter().clear();
			getNetworkAdapter().addAll((Collection) newValue);
			return;
		case 12:
			setOperatingSystem((OperatingSystemAnyType) newValue);
			return;
		case 13:
			getPartition().clear();
			getPartition().addAll((Collection) newValue);
			return;
		case 14:
			getPCIDevice().clear();
			getPCIDevice().addAll((Collection) newValue);
			return;
		case 15:
			setPCSystemParams((PCSystemParamsAnyType) newValue);
			return;
		case 16:
			getPhysicalProcessor().clear();
			getPhysicalProcessor().addAll((Collection) newValue);
			return;
		case 17:
			getPointingDevice().clear();
			getPointingDevice().addAll((Collection) newValue);
			return;
		case 18:
			getPrinter().clear();
			getPrinter().addAll((Collection) newValue);
			return;
		case 19:
			getProcessor().clear();
			getProcessor().addAll((Collection) newValue);
			return;
		case 20:
			setRegional((RegionalAnyType) newValue);
			return;
		case 21:
			setScanInfo((ScanInfoAnyType) newValue);
			return;
		case 22:
			setSMBIOS((SMBIOSAnyType) newValue);
			return;
		case 23:
			getStorage().clear();
			getStorage().addAll((Collection) newValue);
			return;
		case 24:
			setUNIXSystemParams((UNIXSystemParamsAnyType) newValue);
			return;
		case 25:
			getUSBDevice().clear();
			getUSBDevice().addAll((Collection) newValue);
			return;
		case 26:
			getUserAccountInfo().clear();
			getUserAccountInfo().addAll((Collection) newValue);
			return;
		case 27:
			getVideo().clear();
			getVideo().addAll((Collection) newValue);
			return;
		case 28:
			getVirtualMachine().clear();
			getVirtualMachine().addAll((Collection) newValue);
			return;
		case 29:
			setVirtualMachineGuest((VirtualMachineGuestAnyType) newValue);
			return;
		}
		// Any ID not matched above is passed to the superclass.
		super.eSet(featureID, newValue);
	}

	/**
	 * Returns each feature to its unset state. Single children are set to null through the setter,
	 * so the old child is detached and notified. List features are emptied.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
		case 0:
			setComponentID((ComponentIDAnyType) null);
			return;
		case 1:
			setHostComponentID((HostComponentIDAnyType) null);
			return;
		case 2:
			// This creates the list if it was never used, but eIsSet(2) still returns false
			// because it checks for emptiness as well as existence.
			getIPAddress().clear();
			return;
		case 3:
			getIPv6Address().clear();
			return;
		case 4:
			getIPXAddress().clear();
			return;
		case 5:
			setKeyboard((KeyboardAnyType) null);
			return;
		case 6:
			setLpar((LparAnyType) null);
			return;
		case 7:
			setMemory((MemoryAnyType) null);
			return;
		case 8:
			getMemoryModules().clear();
			return;
		case 9:
			getModem().clear();
			return;
		case 10:
			getMonitor().clear();
			return;
		case 11:
			getNetworkAdapter().clear();
			return;
		case 12:
			setOperatingSystem((OperatingSystemAnyType) null);
			return;
		case 13:
			getPartition().clear();
			return;
		case 14:
			getPCIDevice().clear();
			return;
		case 15:
			setPCSystemParams((PCSystemParamsAnyType) null);
			return;
		case 16:
			getPhysicalProcessor().clear();
			return;
		case 17:
			getPointingDevice().clear();
			return;
		case 18:
			getPrinter().clear();
			return;
		case 19:
			getProcessor().clear();
			return;
		case 20:
			setRegional((RegionalAnyType) null);
			return;
		case 21:
			setScanInfo((ScanInfoAnyType) null);
			return;
		case 22:
			setSMBIOS((SMBIOSAnyType) null);
			return;
		case 23:
			getStorage().clear();
			return;
		case 24:
			setUNIXSystemParams((UNIXSystemParamsAnyType) null);
			return;
		case 25:
			getUSBDevice().clear();
			return;
		case 26:
			getUserAccountInfo().clear();
			return;
		case 27:
			getVideo().clear();
			return;
		case 28:
			getVirtualMachine().clear();
			return;
		case 29:
			setVirtualMachineGuest((VirtualMachineGuestAnyType) null);
			return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Reports whether a feature holds content: a single child counts when it is non-null, and a
	 * list counts only when it exists and has at least one element. It reads the fields directly
	 * instead of calling getters, so checking never allocates a list. For example, after
	 * getModem() returns a fresh empty list, eIsSet(9) is still false, and after one modem is
	 * added it becomes true.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case 0:
			return componentID != null;
		case 1:
			return hostComponentID != null;
		case 2:
			return iPAddress != null && !iPAddress.isEmpty();
		case 3:
			return iPv6Address != null && !iPv6Address.isEmpty();
		case 4:
			return iPXAddress != null && !iPXAddress.isEmpty();
		case 5:
			return keyboard != null;
		case 6:
			return lpar != null;
		case 7:
			return memory != null;
		case 8:
			return memoryModules != null && !memoryModules.isEmpty();
		case 9:
			return modem != null && !modem.isEmpty();
		case 10:
			return monitor != null && !monitor.isEmpty();
		case 11:
			return networkAdapter != null && !networkAdapter.isEmpty();
		case 12:
			return operatingSystem != null;
		case 13:
			return partition != null && !partition.isEmpty();
		case 14:
			return pCIDevice != null && !pCIDevice.isEmpty();
		case 15:
			return pCSystemParams != null;
		case 16:
			return physicalProcessor != null && !physicalProcessor.isEmpty();
		case 17:
			return pointingDevice != null && !pointingDevice.isEmpty();
		case 18:
			return printer != null && !printer.isEmpty();
		case 19:
			return processor != null && !processor.isEmpty();
		case 20:
			return regional != null;
		case 21:
			return scanInfo != null;
		case 22:
			return sMBIOS != null;
		case 23:
			return storage != null && !storage.isEmpty();
		case 24:
			return uNIXSystemParams != null;
		case 25:
			return uSBDevice != null && !uSBDevice.isEmpty();
		case 26:
			return userAccountInfo != null && !userAccountInfo.isEmpty();
		case 27:
			return video != null && !video.isEmpty();
		case 28:
			return virtualMachine != null && !virtualMachine.isEmpty();
		case 29:
			return virtualMachineGuest != null;
		}
		// Any ID not matched above is passed to the superclass.
		return super.eIsSet(featureID);
	}

}

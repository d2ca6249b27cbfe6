package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType;

import commonj.sdo.Sequence;

import java.math.BigInteger;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Physical Processor Type</b></em>'.
 *
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getId <em>Id</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getManufacturer <em>Manufacturer</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getFamily <em>Family</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getType_ <em>Type</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getCorePerPackageCount <em>Core Per Package Count</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getLogicalProcPerCore <em>Logical Proc Per Core</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getActiveCoreCount <em>Active Core Count</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getActiveProcessorCount <em>Active Processor Count</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getCpuFreq <em>Cpu Freq</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getL2CacheSize <em>L2 Cache Size</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getL3CacheSize <em>L3 Cache Size</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getBrandname <em>Brandname</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getSignature <em>Signature</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getIs64BitSupported <em>Is64 Bit Supported</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getTimestamp <em>Timestamp</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl#getAnyAttribute <em>Any Attribute</em>}</li>
 * </ul>
 * </p>
 */
public class PhysicalProcessorTypeImpl extends EDataObjectImpl implements
		PhysicalProcessorType {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getId() <em>Id</em>}' child reference.
	 * @see #getId()
	 */
	protected IDType id;

	/**
	 * The default value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
	 * @see #getManufacturer()
	 */
	protected static final String MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
	 * @see #getManufacturer()
	 */
	protected String manufacturer = MANUFACTURER_EDEFAULT;

	/**
	 * The default value of the '{@link #getFamily() <em>Family</em>}' attribute.
	 * @see #getFamily()
	 */
	protected static final String FAMILY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFamily() <em>Family</em>}' attribute.
	 * @see #getFamily()
	 */
	protected String family = FAMILY_EDEFAULT;

	/**
	 * The default value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * @see #getType_()
	 */
	protected static final String TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getType_() <em>Type</em>}' attribute.
	 * @see #getType_()
	 */
	protected String type = TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getCorePerPackageCount() <em>Core Per Package Count</em>}' attribute.
	 * @see #getCorePerPackageCount()
	 */
	protected static final BigInteger CORE_PER_PACKAGE_COUNT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCorePerPackageCount() <em>Core Per Package Count</em>}' attribute.
	 * @see #getCorePerPackageCount()
	 */
	protected BigInteger corePerPackageCount = CORE_PER_PACKAGE_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getLogicalProcPerCore() <em>Logical Proc Per Core</em>}' attribute.
	 * @see #getLogicalProcPerCore()
	 */
	protected static final BigInteger LOGICAL_PROC_PER_CORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLogicalProcPerCore() <em>Logical Proc Per Core</em>}' attribute.
	 * @see #getLogicalProcPerCore()
	 */
	protected BigInteger logicalProcPerCore = LOGICAL_PROC_PER_CORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getActiveCoreCount() <em>Active Core Count</em>}' attribute.
	 * @see #getActiveCoreCount()
	 */
	protected static final BigInteger ACTIVE_CORE_COUNT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActiveCoreCount() <em>Active Core Count</em>}' attribute.
	 * @see #getActiveCoreCount()
	 */
	protected BigInteger activeCoreCount = ACTIVE_CORE_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getActiveProcessorCount() <em>Active Processor Count</em>}' attribute.
	 * @see #getActiveProcessorCount()
	 */
	protected static final BigInteger ACTIVE_PROCESSOR_COUNT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getActiveProcessorCount() <em>Active Processor Count</em>}' attribute.
	 * @see #getActiveProcessorCount()
	 */
	protected BigInteger activeProcessorCount = ACTIVE_PROCESSOR_COUNT_EDEFAULT;

	/**
	 * The default value of the '{@link #getCpuFreq() <em>Cpu Freq</em>}' attribute.
	 * @see #getCpuFreq()
	 */
	protected static final BigInteger CPU_FREQ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCpuFreq() <em>Cpu Freq</em>}' attribute.
	 * @see #getCpuFreq()
	 */
	protected BigInteger cpuFreq = CPU_FREQ_EDEFAULT;

	/**
	 * The default value of the '{@link #getL2CacheSize() <em>L2 Cache Size</em>}' attribute.
	 * @see #getL2CacheSize()
	 */
	protected static final BigInteger L2_CACHE_SIZE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getL2CacheSize() <em>L2 Cache Size</em>}' attribute.
	 * @see #getL2CacheSize()
	 */
	protected BigInteger l2CacheSize = L2_CACHE_SIZE_EDEFAULT;

	/**
	 * The default value of the '{@link #getL3CacheSize() <em>L3 Cache Size</em>}' attribute.
	 * @see #getL3CacheSize()
	 */
	protected static final BigInteger L3_CACHE_SIZE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getL3CacheSize() <em>L3 Cache Size</em>}' attribute.
	 * @see #getL3CacheSize()
	 */
	protected BigInteger l3CacheSize = L3_CACHE_SIZE_EDEFAULT;

	/**
	 * The default value of the '{@link #getBrandname() <em>Brandname</em>}' attribute.
	 * @see #getBrandname()
	 */
	protected static final String BRANDNAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBrandname() <em>Brandname</em>}' attribute.
	 * @see #getBrandname()
	 */
	protected String brandname = BRANDNAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getSignature() <em>Signature</em>}' attribute.
	 * @see #getSignature()
	 */
	protected static final String SIGNATURE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSignature() <em>Signature</em>}' attribute.
	 * @see #getSignature()
	 */
	protected String signature = SIGNATURE_EDEFAULT;

	/**
	 * The default value of the '{@link #getIs64BitSupported() <em>Is64 Bit Supported</em>}' attribute.
	 * @see #getIs64BitSupported()
	 */
	protected static final String IS64_BIT_SUPPORTED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getIs64BitSupported() <em>Is64 Bit Supported</em>}' attribute.
	 * @see #getIs64BitSupported()
	 */
	protected String is64BitSupported = IS64_BIT_SUPPORTED_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
	 * @see #getAnyAttribute()
	 */
	protected ESequence anyAttribute;

	protected PhysicalProcessorTypeImpl() {
		super();
	}

	/**
	 * The feature IDs 0 to 16 used in the notifications and in eGet, eSet, eUnset, eIsSet and
	 * eInverseRemove must follow the feature order of the class returned here. Renumbering one
	 * place without the others routes values to the wrong field.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPhysicalProcessorType();
	}

	public IDType getId() {
		return id;
	}

	/**
	 * Sets the containment field without touching the inverse side of either object. The SET
	 * notification, if any, is appended to msgs, or becomes the chain itself when msgs is null.
	 * The caller must dispatch the returned chain, as setId does.
	 */
	public NotificationChain basicSetId(IDType newId, NotificationChain msgs) {
		IDType oldId = id;
		id = newId;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this,
					Notification.SET,
					0, oldId, newId);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * The order matters. The old child is detached, then the new child is attached, and only then
	 * the field changes. All notifications go into one chain that is dispatched once at the end,
	 * so listeners see a consistent state.
	 */
	public void setId(IDType newId) {
		if (newId != id) {
			NotificationChain msgs = null;
			// The inverse ID is EOPPOSITE_FEATURE_BASE minus this feature's ID, which is 0 here.
			// This marks a containment reference with no declared opposite on the child.
			if (id != null)
				msgs = ((InternalEObject) id).eInverseRemove(this,
						EOPPOSITE_FEATURE_BASE,
						null, msgs);
			// If newId already sits in another container, eInverseAdd detaches it from there first
			// and adds those notifications to msgs.
			if (newId != null)
				msgs = ((InternalEObject) newId).eInverseAdd(this,
						EOPPOSITE_FEATURE_BASE,
						null, msgs);
			msgs = basicSetId(newId, msgs);
			// msgs stays null when notification is off and no inverse step produced anything, so
			// nothing is dispatched.
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					0, newId, newId));
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Like the other attribute setters, this stores the value without comparing it to the old one,
	 * so an equal value still fires a SET. The number 1 is this feature's ID and must match case 1
	 * in the reflective methods below.
	 */
	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					1,
					oldManufacturer, manufacturer));
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String newFamily) {
		String oldFamily = family;
		family = newFamily;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					2, oldFamily,
					family));
	}

	public String getType_() {
		return type;
	}

	/**
	 * The setter is named setType while the getter is getType_. Case 3 of eSet and eUnset calls
	 * this name.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					3, oldType, type));
	}

	public BigInteger getCorePerPackageCount() {
		return corePerPackageCount;
	}

	/**
	 * null is the default for every BigInteger feature here, so passing null makes eIsSet report
	 * the feature as unset.
	 */
	public void setCorePerPackageCount(BigInteger newCorePerPackageCount) {
		BigInteger oldCorePerPackageCount = corePerPackageCount;
		corePerPackageCount = newCorePerPackageCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					4,
					oldCorePerPackageCount, corePerPackageCount));
	}

	public BigInteger getLogicalProcPerCore() {
		return logicalProcPerCore;
	}

	public void setLogicalProcPerCore(BigInteger newLogicalProcPerCore) {
		BigInteger oldLogicalProcPerCore = logicalProcPerCore;
		logicalProcPerCore = newLogicalProcPerCore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					5,
					oldLogicalProcPerCore, logicalProcPerCore));
	}

	public BigInteger getActiveCoreCount() {
		return activeCoreCount;
	}

	public void setActiveCoreCount(BigInteger newActiveCoreCount) {
		BigInteger oldActiveCoreCount = activeCoreCount;
		activeCoreCount = newActiveCoreCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					6,
					oldActiveCoreCount, activeCoreCount));
	}

	public BigInteger getActiveProcessorCount() {
		return activeProcessorCount;
	}

	public void setActiveProcessorCount(BigInteger newActiveProcessorCount) {
		BigInteger oldActiveProcessorCount = activeProcessorCount;
		activeProcessorCount = newActiveProcessorCount;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					7,
					oldActiveProcessorCount, activeProcessorCount));
	}

	public BigInteger getCpuFreq() {
		return cpuFreq;
	}

	public void setCpuFreq(BigInteger newCpuFreq) {
		BigInteger oldCpuFreq = cpuFreq;
		cpuFreq = newCpuFreq;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					8, oldCpuFreq,
					cpuFreq));
	}

	public BigInteger getL2CacheSize() {
		return l2CacheSize;
	}

	public void setL2CacheSize(BigInteger newL2CacheSize) {
		BigInteger oldL2CacheSize = l2CacheSize;
		l2CacheSize = newL2CacheSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					9,
					oldL2CacheSize, l2CacheSize));
	}

	public BigInteger getL3CacheSize() {
		return l3CacheSize;
	}

	public void setL3CacheSize(BigInteger newL3CacheSize) {
		BigInteger oldL3CacheSize = l3CacheSize;
		l3CacheSize = newL3CacheSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					10,
					oldL3CacheSize, l3CacheSize));
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String newBrandname) {
		String oldBrandname = brandname;
		brandname = newBrandname;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					11,
					oldBrandname, brandname));
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String newSignature) {
		String oldSignature = signature;
		signature = newSignature;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					12,
					oldSignature, signature));
	}

	public String getIs64BitSupported() {
		return is64BitSupported;
	}

	public void setIs64BitSupported(String newIs64BitSupported) {
		String oldIs64BitSupported = is64BitSupported;
		is64BitSupported = newIs64BitSupported;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(
					this,
					Notification.SET,
					13,
					oldIs64BitSupported, is64BitSupported));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					14,
					oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET,
					15,
					oldVersion, version));
	}

	/**
	 * The map is created on first call, so an object whose any-attributes are never read holds no
	 * map. The value 16 is the feature ID the map reports under.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this,
					16));
		}
		return anyAttribute;
	}

	/**
	 * Called when the other end detaches from this object. For 0, the field is cleared through
	 * basicSetId, which does not call back into the child. For 16, the entry is removed from the
	 * feature map without a further inverse call. Other IDs go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetId(null, msgs);
			case 16:
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAnyAttribute())
						.featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read keyed by the same feature IDs as the setters. IDs not listed here are passed
	 * to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getId();
			case 1:
				return getManufacturer();
			case 2:
				return getFamily();
			case 3:
				return getType_();
			case 4:
				return getCorePerPackageCount();
			case 5:
				return getLogicalProcPerCore();
			case 6:
				return getActiveCoreCount();
			case 7:
				return getActiveProcessorCount();
			case 8:
				return getCpuFreq();
			case 9:
				return getL2CacheSize();
			case 10:
				return getL3CacheSize();
			case 11:
				return getBrandname();
			case 12:
				return getSignature();
			case 13:
				return getIs64BitSupported();
			case 14:
				return getTimestamp();
			case 15:
				return getVersion();
			case 16:
				// With coreType true the raw FeatureMap is returned; otherwise the SDO Sequence
				// that wraps it is returned.
				if (coreType)
					return ((FeatureMap.Internal.Wrapper) getAnyAttribute())
							.featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts throw ClassCastException when newValue has the wrong type for the feature ID, and
	 * nothing is stored in that case.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setId((IDType) newValue);
				return;
			case 1:
				setManufacturer((String) newValue);
				return;
			case 2:
				setFamily((String) newValue);
				return;
			case 3:
				setType((String) newValue);
				return;
			case 4:
				setCorePerPackageCount((BigInteger) newValue);
				return;
			case 5:
				setLogicalProcPerCore((BigInteger) newValue);
				return;
			case 6:
				setActiveCoreCount((BigInteger) newValue);
				return;
			case 7:
				setActiveProcessorCount((BigInteger) newValue);
				return;
			case 8:
				setCpuFreq((BigInteger) newValue);
				return;
			case 9:
				setL2CacheSize((BigInteger) newValue);
				return;
			case 10:
				setL3CacheSize((BigInteger) newValue);
				return;
			case 11:
				setBrandname((String) newValue);
				return;
			case 12:
				setSignature((String) newValue);
				return;
			case 13:
				setIs64BitSupported((String) newValue);
				return;
			case 14:
				setTimestamp((BigInteger) newValue);
				return;
			case 15:
				setVersion((String) newValue);
				return;
			case 16:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAnyAttribute())
						.featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Each case restores the default, which is null for every single-valued feature, so eIsSet
	 * returns false afterwards. The setters still send their SET notifications.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setId((IDType) null);
				return;
			case 1:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 2:
				setFamily(FAMILY_EDEFAULT);
				return;
			case 3:
				setType(TYPE_EDEFAULT);
				return;
			case 4:
				setCorePerPackageCount(CORE_PER_PACKAGE_COUNT_EDEFAULT);
				return;
			case 5:
				setLogicalProcPerCore(LOGICAL_PROC_PER_CORE_EDEFAULT);
				return;
			case 6:
				setActiveCoreCount(ACTIVE_CORE_COUNT_EDEFAULT);
				return;
			case 7:
				setActiveProcessorCount(ACTIVE_PROCESSOR_COUNT_EDEFAULT);
				return;
			case 8:
				setCpuFreq(CPU_FREQ_EDEFAULT);
				return;
			case 9:
				setL2CacheSize(L2_CACHE_SIZE_EDEFAULT);
				return;
			case 10:
				setL3CacheSize(L3_CACHE_SIZE_EDEFAULT);
				return;
			case 11:
				setBrandname(BRANDNAME_EDEFAULT);
				return;
			case 12:
				setSignature(SIGNATURE_EDEFAULT);
				return;
			case 13:
				setIs64BitSupported(IS64_BIT_SUPPORTED_EDEFAULT);
				return;
			case 14:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 15:
				setVersion(VERSION_EDEFAULT);
				return;
			case 16:
				((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap()
						.clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Because every default is null, each attribute case reduces to a non-null check on its field.
	 * The equals branch applies only if a default were given a non-null value.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return id != null;
			case 1:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null
						: !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 2:
				return FAMILY_EDEFAULT == null ? family != null
						: !FAMILY_EDEFAULT.equals(family);
			case 3:
				return TYPE_EDEFAULT == null ? type != null
						: !TYPE_EDEFAULT.equals(type);
			case 4:
				return CORE_PER_PACKAGE_COUNT_EDEFAULT == null ? corePerPackageCount != null
						: !CORE_PER_PACKAGE_COUNT_EDEFAULT.equals(corePerPackageCount);
			case 5:
				return LOGICAL_PROC_PER_CORE_EDEFAULT == null ? logicalProcPerCore != null
						: !LOGICAL_PROC_PER_CORE_EDEFAULT.equals(logicalProcPerCore);
			case 6:
				return ACTIVE_CORE_COUNT_EDEFAULT == null ? activeCoreCount != null
						: !ACTIVE_CORE_COUNT_EDEFAULT.equals(activeCoreCount);
			case 7:
				return ACTIVE_PROCESSOR_COUNT_EDEFAULT == null ? activeProcessorCount != null
						: !ACTIVE_PROCESSOR_COUNT_EDEFAULT.equals(activeProcessorCount);
			case 8:
				return CPU_FREQ_EDEFAULT == null ? cpuFreq != null
						: !CPU_FREQ_EDEFAULT.equals(cpuFreq);
			case 9:
				return L2_CACHE_SIZE_EDEFAULT == null ? l2CacheSize != null
						: !L2_CACHE_SIZE_EDEFAULT.equals(l2CacheSize);
			case 10:
				return L3_CACHE_SIZE_EDEFAULT == null ? l3CacheSize != null
						: !L3_CACHE_SIZE_EDEFAULT.equals(l3CacheSize);
			case 11:
				return BRANDNAME_EDEFAULT == null ? brandname != null
						: !BRANDNAME_EDEFAULT.equals(brandname);
			case 12:
				return SIGNATURE_EDEFAULT == null ? signature != null
						: !SIGNATURE_EDEFAULT.equals(signature);
			case 13:
				return IS64_BIT_SUPPORTED_EDEFAULT == null ? is64BitSupported != null
						: !IS64_BIT_SUPPORTED_EDEFAULT.equals(is64BitSupported);
			case 14:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null
						: !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 15:
				return VERSION_EDEFAULT == null ? version != null
						: !VERSION_EDEFAULT.equals(version);
			case 16:
				// Reads the field rather than calling getAnyAttribute, so the query never
				// allocates the map. A built but empty map counts as unset.
				return anyAttribute != null
						&& !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the base form, without any feature values.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		// The id reference is not included in the output. anyAttribute prints as null until
		// getAnyAttribute has built it.
		result.append(" (manufacturer: ");
		result.append(manufacturer);
		result.append(", family: ");
		result.append(family);
		result.append(", type: ");
		result.append(type);
		result.append(", corePerPackageCount: ");
		result.append(corePerPackageCount);
		result.append(", logicalProcPerCore: ");
		result.append(logicalProcPerCore);
		result.append(", activeCoreCount: ");
		result.append(activeCoreCount);
		result.append(", activeProcessorCount: ");
		result.append(activeProcessorCount);
		result.append(", cpuFreq: ");
		result.append(cpuFreq);
		result.append(", l2CacheSize: ");
		result.append(l2CacheSize);
		result.append(", l3CacheSize: ");
		result.append(l3CacheSize);
		result.append(", brandname: ");
		result.append(brandname);
		result.append(", signature: ");
		result.append(signature);
		result.append(", is64BitSupported: ");
		result.append(is64BitSupported);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PhysicalProcessorTypeImpl

/*
 * Holds scan information as an EMF SDO data object: four String and five BigInteger values in
 * plain fields, plus an open anyAttribute sequence for attributes the model does not name. Typed
 * setters store a value and, when listeners are attached, send a SET notification with the field's
 * feature ID. The reflective eGet, eSet, eUnset and eIsSet switch on the same IDs, 0 to 8 for the
 * scalars and 9 for anyAttribute, and pass anything else to EDataObjectImpl. ScanInfoAnyTypeImpl
 * extends this class and claims ID 10, so a feature added here would collide with it.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType;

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
 * An implementation of the model object '<em><b>Scan Info Type</b></em>'.
 */
public class ScanInfoTypeImpl extends EDataObjectImpl implements ScanInfoType {
	private static final long serialVersionUID = 1L;

	/**
	 * All defaults are null, so a fresh object reads null everywhere and eIsSet reports nothing as
	 * set.
	 */
	protected static final String MANUFACTURER_EDEFAULT = null;

	protected String manufacturer = MANUFACTURER_EDEFAULT;

	/**
	 * The version parts, uptime and timestamp are BigInteger, so eSet expects a BigInteger for
	 * them, and an Integer or Long passed reflectively fails the cast.
	 */
	protected static final BigInteger MAJOR_VERSION_EDEFAULT = null;

	protected BigInteger majorVersion = MAJOR_VERSION_EDEFAULT;

	protected static final BigInteger MINOR_VERSION_EDEFAULT = null;

	protected BigInteger minorVersion = MINOR_VERSION_EDEFAULT;

	protected static final BigInteger MAINTENANCE_VERSION_EDEFAULT = null;

	protected BigInteger maintenanceVersion = MAINTENANCE_VERSION_EDEFAULT;

	protected static final String SCAN_DATE_EDEFAULT = null;

	protected String scanDate = SCAN_DATE_EDEFAULT;

	protected static final String BUILD_EDEFAULT = null;

	protected String build = BUILD_EDEFAULT;

	protected static final BigInteger UPTIME_EDEFAULT = null;

	protected BigInteger uptime = UPTIME_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Left null until getAnyAttribute first runs; eIsSet and toString read this field directly, so
	 * they never create it.
	 */
	protected ESequence anyAttribute;

	protected ScanInfoTypeImpl() {
		super();
	}

	/**
	 * Names the metaclass for this object; the feature IDs in the reflective switches below are
	 * resolved against it.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getScanInfoType();
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		// The notification is built only when eNotificationRequired is true. It carries feature ID
		// 0 and the old and new values, and it fires even if the value did not change.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldManufacturer, manufacturer));
	}

	public BigInteger getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(BigInteger newMajorVersion) {
		BigInteger oldMajorVersion = majorVersion;
		majorVersion = newMajorVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldMajorVersion, majorVersion));
	}

	public BigInteger getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(BigInteger newMinorVersion) {
		BigInteger oldMinorVersion = minorVersion;
		minorVersion = newMinorVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldMinorVersion, minorVersion));
	}

	public BigInteger getMaintenanceVersion() {
		return maintenanceVersion;
	}

	public void setMaintenanceVersion(BigInteger newMaintenanceVersion) {
		BigInteger oldMaintenanceVersion = maintenanceVersion;
		maintenanceVersion = newMaintenanceVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMaintenanceVersion, maintenanceVersion));
	}

	public String getScanDate() {
		return scanDate;
	}

	/**
	 * scanDate is stored as the String given; nothing here parses or checks its format.
	 */
	public void setScanDate(String newScanDate) {
		String oldScanDate = scanDate;
		scanDate = newScanDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldScanDate, scanDate));
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String newBuild) {
		String oldBuild = build;
		build = newBuild;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldBuild, build));
	}

	public BigInteger getUptime() {
		return uptime;
	}

	public void setUptime(BigInteger newUptime) {
		BigInteger oldUptime = uptime;
		uptime = newUptime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldUptime, uptime));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldVersion, version));
	}

	/**
	 * On the first call, wraps a BasicFeatureMap bound to this object and feature ID 9 in a
	 * BasicESequence, then keeps returning that same instance.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 9));
		}
		return anyAttribute;
	}

	/**
	 * Only the anyAttribute map (ID 9) handles inverse removal here, through its basicRemove and
	 * the caller's chain; every other ID goes to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 9:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * With coreType true, ID 9 returns the raw feature map rather than the Sequence view; resolve
	 * is only forwarded to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getManufacturer();
			case 1:
				return getMajorVersion();
			case 2:
				return getMinorVersion();
			case 3:
				return getMaintenanceVersion();
			case 4:
				return getScanDate();
			case 5:
				return getBuild();
			case 6:
				return getUptime();
			case 7:
				return getTimestamp();
			case 8:
				return getVersion();
			case 9:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Every cast happens before the setter runs, so a wrongly typed value throws and leaves the
	 * field unchanged. ID 9 replaces the feature map's entries with newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setManufacturer((String)newValue);
				return;
			case 1:
				setMajorVersion((BigInteger)newValue);
				return;
			case 2:
				setMinorVersion((BigInteger)newValue);
				return;
			case 3:
				setMaintenanceVersion((BigInteger)newValue);
				return;
			case 4:
				setScanDate((String)newValue);
				return;
			case 5:
				setBuild((String)newValue);
				return;
			case 6:
				setUptime((BigInteger)newValue);
				return;
			case 7:
				setTimestamp((BigInteger)newValue);
				return;
			case 8:
				setVersion((String)newValue);
				return;
			case 9:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unset writes the null default back through the setter, which still notifies listeners. ID 9
	 * creates the sequence if needed and clears it.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 1:
				setMajorVersion(MAJOR_VERSION_EDEFAULT);
				return;
			case 2:
				setMinorVersion(MINOR_VERSION_EDEFAULT);
				return;
			case 3:
				setMaintenanceVersion(MAINTENANCE_VERSION_EDEFAULT);
				return;
			case 4:
				setScanDate(SCAN_DATE_EDEFAULT);
				return;
			case 5:
				setBuild(BUILD_EDEFAULT);
				return;
			case 6:
				setUptime(UPTIME_EDEFAULT);
				return;
			case 7:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 8:
				setVersion(VERSION_EDEFAULT);
				return;
			case 9:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Only null counts as unset. After setUptime(BigInteger.ZERO), eIsSet(6) is true, and after
	 * eUnset(6) it is false. ID 9 is true only once the map holds at least one entry.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 1:
				return MAJOR_VERSION_EDEFAULT == null ? majorVersion != null : !MAJOR_VERSION_EDEFAULT.equals(majorVersion);
			case 2:
				return MINOR_VERSION_EDEFAULT == null ? minorVersion != null : !MINOR_VERSION_EDEFAULT.equals(minorVersion);
			case 3:
				return MAINTENANCE_VERSION_EDEFAULT == null ? maintenanceVersion != null : !MAINTENANCE_VERSION_EDEFAULT.equals(maintenanceVersion);
			case 4:
				return SCAN_DATE_EDEFAULT == null ? scanDate != null : !SCAN_DATE_EDEFAULT.equals(scanDate);
			case 5:
				return BUILD_EDEFAULT == null ? build != null : !BUILD_EDEFAULT.equals(build);
			case 6:
				return UPTIME_EDEFAULT == null ? uptime != null : !UPTIME_EDEFAULT.equals(uptime);
			case 7:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 8:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 9:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy gives only the superclass text. Otherwise all fields follow in declaration order,
	 * with null printed for unset ones and for a sequence never created.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (manufacturer: ");
		result.append(manufacturer);
		result.append(", majorVersion: ");
		result.append(majorVersion);
		result.append(", minorVersion: ");
		result.append(minorVersion);
		result.append(", maintenanceVersion: ");
		result.append(maintenanceVersion);
		result.append(", scanDate: ");
		result.append(scanDate);
		result.append(", build: ");
		result.append(build);
		result.append(", uptime: ");
		result.append(uptime);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //ScanInfoTypeImpl

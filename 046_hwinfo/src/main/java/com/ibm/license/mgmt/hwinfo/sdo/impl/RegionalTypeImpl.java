/*
 * Holds one regional record as an EMF SDO data object: six String and two BigInteger values kept
 * in plain fields, plus an open anyAttribute sequence for attributes the model does not name. The
 * typed setters store a value and, when listeners are attached, send a SET notification tagged
 * with that field's feature ID. The reflective eGet, eSet, eUnset and eIsSet methods switch on the
 * same IDs: 0 to 7 for the scalars and 8 for anyAttribute. This lets generic EMF code reach
 * exactly the fields the typed API uses. Any other ID falls through to EDataObjectImpl.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.RegionalType;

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
 * An implementation of the model object '<em><b>Regional Type</b></em>'.
 */
public class RegionalTypeImpl extends EDataObjectImpl implements RegionalType {
	private static final long serialVersionUID = 1L;

	/**
	 * Every default in this class is null, so a field that was never set, or was unset, reads as
	 * null and eIsSet reports it as absent.
	 */
	protected static final String LOCAL_EDEFAULT = null;

	protected String local = LOCAL_EDEFAULT;

	protected static final BigInteger TIME_ZONE_SECONDS_EDEFAULT = null;

	protected BigInteger timeZoneSeconds = TIME_ZONE_SECONDS_EDEFAULT;

	protected static final String TIME_ZONE_PLUS_MINUS_EDEFAULT = null;

	protected String timeZonePlusMinus = TIME_ZONE_PLUS_MINUS_EDEFAULT;

	protected static final String DAYLIGHT_EDEFAULT = null;

	protected String daylight = DAYLIGHT_EDEFAULT;

	protected static final String TIME_ZONE_NAME_EDEFAULT = null;

	protected String timeZoneName = TIME_ZONE_NAME_EDEFAULT;

	protected static final String TIME_ZONE_DAYLIGHT_NAME_EDEFAULT = null;

	protected String timeZoneDaylightName = TIME_ZONE_DAYLIGHT_NAME_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Stays null until getAnyAttribute first runs; eIsSet treats a null field and an empty map
	 * alike as not set, while toString prints null for it.
	 */
	protected ESequence anyAttribute;

	protected RegionalTypeImpl() {
		super();
	}

	/**
	 * Names the metaclass that describes this object; the integer feature IDs used by the
	 * reflective methods below are resolved against this class.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getRegionalType();
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String newLocal) {
		String oldLocal = local;
		local = newLocal;
		// The notification is built only when eNotificationRequired is true, so an object with no
		// adapters costs just the assignment. The event carries feature ID 0 and the old and new
		// values, and it is sent even when the two are equal.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldLocal, local));
	}

	public BigInteger getTimeZoneSeconds() {
		return timeZoneSeconds;
	}

	public void setTimeZoneSeconds(BigInteger newTimeZoneSeconds) {
		BigInteger oldTimeZoneSeconds = timeZoneSeconds;
		timeZoneSeconds = newTimeZoneSeconds;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldTimeZoneSeconds, timeZoneSeconds));
	}

	public String getTimeZonePlusMinus() {
		return timeZonePlusMinus;
	}

	public void setTimeZonePlusMinus(String newTimeZonePlusMinus) {
		String oldTimeZonePlusMinus = timeZonePlusMinus;
		timeZonePlusMinus = newTimeZonePlusMinus;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldTimeZonePlusMinus, timeZonePlusMinus));
	}

	public String getDaylight() {
		return daylight;
	}

	public void setDaylight(String newDaylight) {
		String oldDaylight = daylight;
		daylight = newDaylight;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDaylight, daylight));
	}

	public String getTimeZoneName() {
		return timeZoneName;
	}

	public void setTimeZoneName(String newTimeZoneName) {
		String oldTimeZoneName = timeZoneName;
		timeZoneName = newTimeZoneName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldTimeZoneName, timeZoneName));
	}

	public String getTimeZoneDaylightName() {
		return timeZoneDaylightName;
	}

	public void setTimeZoneDaylightName(String newTimeZoneDaylightName) {
		String oldTimeZoneDaylightName = timeZoneDaylightName;
		timeZoneDaylightName = newTimeZoneDaylightName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldTimeZoneDaylightName, timeZoneDaylightName));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldVersion, version));
	}

	/**
	 * Builds the sequence on the first call as a BasicESequence over a BasicFeatureMap bound to
	 * this object and feature ID 8, then returns that same instance on every later call.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 8));
		}
		return anyAttribute;
	}

	/**
	 * Only the anyAttribute map (ID 8) takes part in inverse removal here. The removal goes to
	 * that map's basicRemove with the caller's notification chain, and every other ID is passed to
	 * the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 8:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * With coreType true, ID 8 yields the raw feature map behind the sequence instead of the SDO
	 * Sequence view; resolve is used by no case here and is only passed on to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getLocal();
			case 1:
				return getTimeZoneSeconds();
			case 2:
				return getTimeZonePlusMinus();
			case 3:
				return getDaylight();
			case 4:
				return getTimeZoneName();
			case 5:
				return getTimeZoneDaylightName();
			case 6:
				return getTimestamp();
			case 7:
				return getVersion();
			case 8:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each case casts newValue to the field's type, so a value of the wrong type throws
	 * ClassCastException before the field changes. For ID 8 the value goes to the feature map's
	 * set, which replaces the map's current entries.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setLocal((String)newValue);
				return;
			case 1:
				setTimeZoneSeconds((BigInteger)newValue);
				return;
			case 2:
				setTimeZonePlusMinus((String)newValue);
				return;
			case 3:
				setDaylight((String)newValue);
				return;
			case 4:
				setTimeZoneName((String)newValue);
				return;
			case 5:
				setTimeZoneDaylightName((String)newValue);
				return;
			case 6:
				setTimestamp((BigInteger)newValue);
				return;
			case 7:
				setVersion((String)newValue);
				return;
			case 8:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting writes the null default back through the setter, so listeners still receive a SET
	 * notification. ID 8 creates the sequence if it is absent and then clears its map.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setLocal(LOCAL_EDEFAULT);
				return;
			case 1:
				setTimeZoneSeconds(TIME_ZONE_SECONDS_EDEFAULT);
				return;
			case 2:
				setTimeZonePlusMinus(TIME_ZONE_PLUS_MINUS_EDEFAULT);
				return;
			case 3:
				setDaylight(DAYLIGHT_EDEFAULT);
				return;
			case 4:
				setTimeZoneName(TIME_ZONE_NAME_EDEFAULT);
				return;
			case 5:
				setTimeZoneDaylightName(TIME_ZONE_DAYLIGHT_NAME_EDEFAULT);
				return;
			case 6:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 7:
				setVersion(VERSION_EDEFAULT);
				return;
			case 8:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With null defaults, each scalar check reduces to a non-null test: after setVersion("1")
	 * eIsSet(7) is true, and after eUnset(7) it is false again. ID 8 reads the field directly, so
	 * asking never creates the sequence.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return LOCAL_EDEFAULT == null ? local != null : !LOCAL_EDEFAULT.equals(local);
			case 1:
				return TIME_ZONE_SECONDS_EDEFAULT == null ? timeZoneSeconds != null : !TIME_ZONE_SECONDS_EDEFAULT.equals(timeZoneSeconds);
			case 2:
				return TIME_ZONE_PLUS_MINUS_EDEFAULT == null ? timeZonePlusMinus != null : !TIME_ZONE_PLUS_MINUS_EDEFAULT.equals(timeZonePlusMinus);
			case 3:
				return DAYLIGHT_EDEFAULT == null ? daylight != null : !DAYLIGHT_EDEFAULT.equals(daylight);
			case 4:
				return TIME_ZONE_NAME_EDEFAULT == null ? timeZoneName != null : !TIME_ZONE_NAME_EDEFAULT.equals(timeZoneName);
			case 5:
				return TIME_ZONE_DAYLIGHT_NAME_EDEFAULT == null ? timeZoneDaylightName != null : !TIME_ZONE_DAYLIGHT_NAME_EDEFAULT.equals(timeZoneDaylightName);
			case 6:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 7:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 8:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass text. Otherwise every field is appended in declaration
	 * order, with unset values shown as null.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (local: ");
		result.append(local);
		result.append(", timeZoneSeconds: ");
		result.append(timeZoneSeconds);
		result.append(", timeZonePlusMinus: ");
		result.append(timeZonePlusMinus);
		result.append(", daylight: ");
		result.append(daylight);
		result.append(", timeZoneName: ");
		result.append(timeZoneName);
		result.append(", timeZoneDaylightName: ");
		result.append(timeZoneDaylightName);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //RegionalTypeImpl

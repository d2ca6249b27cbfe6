/*
 * Holds UNIX system parameters as an EMF SDO data object: four String and two BigInteger values in
 * plain fields, plus an open anyAttribute sequence for attributes the model does not name. Setters
 * store the value and notify attached listeners with the field's feature ID. The reflective eGet,
 * eSet, eUnset and eIsSet switch on IDs 0 to 5 for the scalars and 6 for anyAttribute, and send
 * anything else to EDataObjectImpl. UNIXSystemParamsAnyTypeImpl builds on this class and takes ID
 * 7, so these IDs must not grow past 6 without a matching change there.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType;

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
 * An implementation of the model object '<em><b>UNIX System Params Type</b></em>'.
 */
public class UNIXSystemParamsTypeImpl extends EDataObjectImpl implements UNIXSystemParamsType {
	private static final long serialVersionUID = 1L;

	/**
	 * Each default is null, so unset fields read as null and eIsSet treats any non-null value as
	 * set.
	 */
	protected static final String BOOT_TIME_EDEFAULT = null;

	protected String bootTime = BOOT_TIME_EDEFAULT;

	/**
	 * runLevel and timestamp are BigInteger, so a reflective eSet with another number type fails
	 * its cast.
	 */
	protected static final BigInteger RUN_LEVEL_EDEFAULT = null;

	protected BigInteger runLevel = RUN_LEVEL_EDEFAULT;

	protected static final String HOSTNAME_EDEFAULT = null;

	protected String hostname = HOSTNAME_EDEFAULT;

	protected static final String COMPUTER_ALIAS_EDEFAULT = null;

	protected String computerAlias = COMPUTER_ALIAS_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Stays null until getAnyAttribute first runs; eIsSet and toString read this field without
	 * creating it.
	 */
	protected ESequence anyAttribute;

	protected UNIXSystemParamsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getUNIXSystemParamsType();
	}

	public String getBootTime() {
		return bootTime;
	}

	/**
	 * bootTime is stored as the String given, with no parsing. The SET notification with ID 0 is
	 * built only when listeners need it, and it fires even if the value is unchanged.
	 */
	public void setBootTime(String newBootTime) {
		String oldBootTime = bootTime;
		bootTime = newBootTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldBootTime, bootTime));
	}

	public BigInteger getRunLevel() {
		return runLevel;
	}

	public void setRunLevel(BigInteger newRunLevel) {
		BigInteger oldRunLevel = runLevel;
		runLevel = newRunLevel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldRunLevel, runLevel));
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String newHostname) {
		String oldHostname = hostname;
		hostname = newHostname;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldHostname, hostname));
	}

	public String getComputerAlias() {
		return computerAlias;
	}

	public void setComputerAlias(String newComputerAlias) {
		String oldComputerAlias = computerAlias;
		computerAlias = newComputerAlias;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldComputerAlias, computerAlias));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldVersion, version));
	}

	/**
	 * Creates, on the first call, a BasicESequence over a BasicFeatureMap bound to this object and
	 * feature ID 6, and returns that same instance afterwards.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 6));
		}
		return anyAttribute;
	}

	/**
	 * Only the anyAttribute map (ID 6) takes inverse removal here, through its basicRemove; all
	 * other IDs go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 6:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * For ID 6, coreType true yields the raw feature map instead of the Sequence view; resolve is
	 * only forwarded to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getBootTime();
			case 1:
				return getRunLevel();
			case 2:
				return getHostname();
			case 3:
				return getComputerAlias();
			case 4:
				return getTimestamp();
			case 5:
				return getVersion();
			case 6:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts run before each setter, so a wrongly typed value throws with the field untouched. ID 6
	 * replaces the map's entries with newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setBootTime((String)newValue);
				return;
			case 1:
				setRunLevel((BigInteger)newValue);
				return;
			case 2:
				setHostname((String)newValue);
				return;
			case 3:
				setComputerAlias((String)newValue);
				return;
			case 4:
				setTimestamp((BigInteger)newValue);
				return;
			case 5:
				setVersion((String)newValue);
				return;
			case 6:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Writes the null default through each setter so listeners are still told. ID 6 clears the
	 * map, creating it first if absent.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setBootTime(BOOT_TIME_EDEFAULT);
				return;
			case 1:
				setRunLevel(RUN_LEVEL_EDEFAULT);
				return;
			case 2:
				setHostname(HOSTNAME_EDEFAULT);
				return;
			case 3:
				setComputerAlias(COMPUTER_ALIAS_EDEFAULT);
				return;
			case 4:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 5:
				setVersion(VERSION_EDEFAULT);
				return;
			case 6:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Only null counts as unset: after setRunLevel(BigInteger.ZERO), eIsSet(1) is true. ID 6 is
	 * true only when the map exists and holds an entry.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return BOOT_TIME_EDEFAULT == null ? bootTime != null : !BOOT_TIME_EDEFAULT.equals(bootTime);
			case 1:
				return RUN_LEVEL_EDEFAULT == null ? runLevel != null : !RUN_LEVEL_EDEFAULT.equals(runLevel);
			case 2:
				return HOSTNAME_EDEFAULT == null ? hostname != null : !HOSTNAME_EDEFAULT.equals(hostname);
			case 3:
				return COMPUTER_ALIAS_EDEFAULT == null ? computerAlias != null : !COMPUTER_ALIAS_EDEFAULT.equals(computerAlias);
			case 4:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 5:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 6:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only the superclass text; otherwise every field is appended in order, with
	 * unset ones shown as null.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (bootTime: ");
		result.append(bootTime);
		result.append(", runLevel: ");
		result.append(runLevel);
		result.append(", hostname: ");
		result.append(hostname);
		result.append(", computerAlias: ");
		result.append(computerAlias);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //UNIXSystemParamsTypeImpl

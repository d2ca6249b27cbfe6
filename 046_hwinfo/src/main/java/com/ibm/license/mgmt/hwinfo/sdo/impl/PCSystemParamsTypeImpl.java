/*
 * Holds a flat record of system attributes: six strings plus a BigInteger timestamp at feature IDs
 * 0 to 6, and an open attribute sequence at ID 7. Each typed setter stores the new value and then,
 * only if someone is listening, sends a SET notification that carries the old and the new value.
 * The reflective methods eGet, eSet, eUnset and eIsSet route each ID to those typed accessors, so
 * a change made either way notifies listeners the same way. IDs the switches do not cover fall
 * through to EDataObjectImpl. Subclasses such as PCSystemParamsAnyTypeImpl add feature IDs
 * starting at 8.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType;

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
 * An implementation of the model object '<em><b>PC System Params Type</b></em>'.
 */
public class PCSystemParamsTypeImpl extends EDataObjectImpl implements PCSystemParamsType {
	private static final long serialVersionUID = 1L;

	/**
	 * Every default in this class is null. So "unset" means null here, and eUnset writes null
	 * back.
	 */
	protected static final String COMPUTER_NAME_EDEFAULT = null;

	protected String computerName = COMPUTER_NAME_EDEFAULT;

	protected static final String USER_NAME_EDEFAULT = null;

	protected String userName = USER_NAME_EDEFAULT;

	protected static final String DOMAIN_NAME_EDEFAULT = null;

	protected String domainName = DOMAIN_NAME_EDEFAULT;

	protected static final String WORKGROUP_NAME_EDEFAULT = null;

	protected String workgroupName = WORKGROUP_NAME_EDEFAULT;

	protected static final String IE_VERSION_EDEFAULT = null;

	protected String iEVersion = IE_VERSION_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute(). It stays null until then.
	 */
	protected ESequence anyAttribute;

	protected PCSystemParamsTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPCSystemParamsType();
	}

	public String getComputerName() {
		return computerName;
	}

	/**
	 * Stores the value even if it equals the current one. When notification is required, a SET
	 * event with old and new value is still sent, so listeners may see events where the two values
	 * are equal.
	 */
	public void setComputerName(String newComputerName) {
		String oldComputerName = computerName;
		computerName = newComputerName;
		// eNotificationRequired keeps the cost of building a notification off the path when
		// nothing is listening.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldComputerName, computerName));
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String newUserName) {
		String oldUserName = userName;
		userName = newUserName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldUserName, userName));
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String newDomainName) {
		String oldDomainName = domainName;
		domainName = newDomainName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDomainName, domainName));
	}

	public String getWorkgroupName() {
		return workgroupName;
	}

	public void setWorkgroupName(String newWorkgroupName) {
		String oldWorkgroupName = workgroupName;
		workgroupName = newWorkgroupName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldWorkgroupName, workgroupName));
	}

	public String getIEVersion() {
		return iEVersion;
	}

	public void setIEVersion(String newIEVersion) {
		String oldIEVersion = iEVersion;
		iEVersion = newIEVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldIEVersion, iEVersion));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * A null timestamp means the feature is unset. It is the default, and eIsSet reports false for
	 * it.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			// The feature map is tied to this object and files its entries under feature ID 7, the
			// ID the reflective switches use for anyAttribute.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 7));
		}
		return anyAttribute;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 7:
				// Detaches otherEnd from the attribute map without a call back into otherEnd.
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Maps each feature ID to its getter. resolve has no effect on these cases, because they hold
	 * plain values. IDs outside 0 to 7 go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getComputerName();
			case 1:
				return getUserName();
			case 2:
				return getDomainName();
			case 3:
				return getWorkgroupName();
			case 4:
				return getIEVersion();
			case 5:
				return getTimestamp();
			case 6:
				return getVersion();
			case 7:
				// With coreType true the caller gets the underlying FeatureMap. Otherwise it gets
				// the Sequence wrapper over the same data.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// The value is cast to the feature's type, so a value of the wrong type for an ID
				// fails with ClassCastException before anything is stored.
				setComputerName((String)newValue);
				return;
			case 1:
				setUserName((String)newValue);
				return;
			case 2:
				setDomainName((String)newValue);
				return;
			case 3:
				setWorkgroupName((String)newValue);
				return;
			case 4:
				setIEVersion((String)newValue);
				return;
			case 5:
				setTimestamp((BigInteger)newValue);
				return;
			case 6:
				setVersion((String)newValue);
				return;
			// Replaces the whole contents of the attribute map with newValue, which is expected to
			// be a collection of entries.
			case 7:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets a feature through its setter, so listeners still receive a SET notification. For
	 * example, eUnset(5) calls setTimestamp(null) and sends the old timestamp together with null.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setComputerName(COMPUTER_NAME_EDEFAULT);
				return;
			case 1:
				setUserName(USER_NAME_EDEFAULT);
				return;
			case 2:
				setDomainName(DOMAIN_NAME_EDEFAULT);
				return;
			case 3:
				setWorkgroupName(WORKGROUP_NAME_EDEFAULT);
				return;
			case 4:
				setIEVersion(IE_VERSION_EDEFAULT);
				return;
			case 5:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 6:
				setVersion(VERSION_EDEFAULT);
				return;
			// getAnyAttribute() runs first, so unsetting an attribute map that was never read
			// creates an empty one.
			case 7:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// All defaults are null, so only the first branch of each check can run, and each
				// check reduces to a null test on the field.
				return COMPUTER_NAME_EDEFAULT == null ? computerName != null : !COMPUTER_NAME_EDEFAULT.equals(computerName);
			case 1:
				return USER_NAME_EDEFAULT == null ? userName != null : !USER_NAME_EDEFAULT.equals(userName);
			case 2:
				return DOMAIN_NAME_EDEFAULT == null ? domainName != null : !DOMAIN_NAME_EDEFAULT.equals(domainName);
			case 3:
				return WORKGROUP_NAME_EDEFAULT == null ? workgroupName != null : !WORKGROUP_NAME_EDEFAULT.equals(workgroupName);
			case 4:
				return IE_VERSION_EDEFAULT == null ? iEVersion != null : !IE_VERSION_EDEFAULT.equals(iEVersion);
			case 5:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 6:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 7:
				// Checks the field directly instead of calling getAnyAttribute(), so asking the
				// question never allocates the map.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy's fields are not loaded, so only the superclass form, which identifies the
		// proxy, is printed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (computerName: ");
		result.append(computerName);
		result.append(", userName: ");
		result.append(userName);
		result.append(", domainName: ");
		result.append(domainName);
		result.append(", workgroupName: ");
		result.append(workgroupName);
		result.append(", iEVersion: ");
		result.append(iEVersion);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		// Prints "null" when the attribute map has never been created.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PCSystemParamsTypeImpl

/*
 * Holds one keyboard record as an EMF SDO data object: six value fields plus an open anyAttribute
 * sequence for attributes outside them. Each typed setter swaps its field and sends a SET
 * notification with the old and new values and the feature's number, but only when an adapter is
 * listening. The reflective eGet, eSet, eUnset and eIsSet methods route feature numbers 0 to 6 to
 * the same fields and accessors. Those numbers must therefore match, in every switch and every
 * notification, the feature order of the EClass that eStaticClass returns.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.KeyboardType;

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
 * An implementation of the model object '<em><b>Keyboard Type</b></em>'.
 */
public class KeyboardTypeImpl extends EDataObjectImpl implements KeyboardType {
	private static final long serialVersionUID = 1L;

	/**
	 * Every default in this class is null, so an untouched field reads as null and eIsSet treats
	 * any non-null value as set.
	 */
	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String SUB_TYPE_EDEFAULT = null;

	protected String subType = SUB_TYPE_EDEFAULT;

	protected static final String CODE_PAGE_EDEFAULT = null;

	protected String codePage = CODE_PAGE_EDEFAULT;

	protected static final BigInteger NUMBEROF_FUNCTION_KEYS_EDEFAULT = null;

	protected BigInteger numberofFunctionKeys = NUMBEROF_FUNCTION_KEYS_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Stays null until getAnyAttribute first runs; eIsSet and toString read this field directly so
	 * that they never create it.
	 */
	protected ESequence anyAttribute;

	protected KeyboardTypeImpl() {
		super();
	}

	/**
	 * Tells the reflective layer which EClass describes this object; the feature numbers used in
	 * the switches below index into that class's features.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getKeyboardType();
	}

	public String getType_() {
		return type;
	}

	/**
	 * The old value is kept before the assignment so the notification can report both values, and
	 * no notification object is built when nobody listens. There is no equality check, so setting
	 * the same value again still notifies.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldType, type));
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String newSubType) {
		String oldSubType = subType;
		subType = newSubType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldSubType, subType));
	}

	public String getCodePage() {
		return codePage;
	}

	public void setCodePage(String newCodePage) {
		String oldCodePage = codePage;
		codePage = newCodePage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldCodePage, codePage));
	}

	public BigInteger getNumberofFunctionKeys() {
		return numberofFunctionKeys;
	}

	public void setNumberofFunctionKeys(BigInteger newNumberofFunctionKeys) {
		BigInteger oldNumberofFunctionKeys = numberofFunctionKeys;
		numberofFunctionKeys = newNumberofFunctionKeys;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldNumberofFunctionKeys, numberofFunctionKeys));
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
	 * Lazily wraps a feature map bound to feature 6 in a sequence, so each entry records its
	 * feature alongside its value; every later call returns the same instance.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 6));
		}
		return anyAttribute;
	}

	/**
	 * Runs when an object held in the anyAttribute map is detached from its other side.
	 * basicRemove takes it out of the map without making another inverse call, and any
	 * notification is added to msgs.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 6:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * coreType asks for the raw FeatureMap rather than the Sequence view of the same entries.
	 * resolve is only passed on, and unknown numbers go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getType_();
			case 1:
				return getSubType();
			case 2:
				return getCodePage();
			case 3:
				return getNumberofFunctionKeys();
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
	 * The casts throw ClassCastException when newValue has the wrong type, for example a String
	 * for feature 3. For feature 6, set replaces the whole map contents with newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setType((String)newValue);
				return;
			case 1:
				setSubType((String)newValue);
				return;
			case 2:
				setCodePage((String)newValue);
				return;
			case 3:
				setNumberofFunctionKeys((BigInteger)newValue);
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
	 * Each default is restored through the normal setter, so listeners still see a SET to null.
	 * Feature 6 has its map emptied rather than dropped.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setType(TYPE_EDEFAULT);
				return;
			case 1:
				setSubType(SUB_TYPE_EDEFAULT);
				return;
			case 2:
				setCodePage(CODE_PAGE_EDEFAULT);
				return;
			case 3:
				setNumberofFunctionKeys(NUMBEROF_FUNCTION_KEYS_EDEFAULT);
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
	 * With null defaults, each check reduces to a non-null test: after setCodePage(null),
	 * eIsSet(2) is false. Feature 6 counts as set only when its map exists and holds entries.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 1:
				return SUB_TYPE_EDEFAULT == null ? subType != null : !SUB_TYPE_EDEFAULT.equals(subType);
			case 2:
				return CODE_PAGE_EDEFAULT == null ? codePage != null : !CODE_PAGE_EDEFAULT.equals(codePage);
			case 3:
				return NUMBEROF_FUNCTION_KEYS_EDEFAULT == null ? numberofFunctionKeys != null : !NUMBEROF_FUNCTION_KEYS_EDEFAULT.equals(numberofFunctionKeys);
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
	 * A proxy gets only the superclass text. Otherwise the fields follow in feature order, and a
	 * never-built anyAttribute prints as null.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(", subType: ");
		result.append(subType);
		result.append(", codePage: ");
		result.append(codePage);
		result.append(", numberofFunctionKeys: ");
		result.append(numberofFunctionKeys);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //KeyboardTypeImpl

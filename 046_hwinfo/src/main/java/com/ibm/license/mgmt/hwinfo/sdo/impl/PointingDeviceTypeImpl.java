/*
 * Holds the scanned attributes of one pointing device as an EMF data object whose class metadata
 * comes from HwscanPackage. Each property has a fixed feature number: index 0, iD 1, type 2,
 * numberofButtons 3, handedness 4, model 5, timestamp 6, version 7 and anyAttribute 8. The typed
 * getters and setters store the values. The reflective eGet, eSet, eUnset, eIsSet and
 * eInverseRemove methods route a feature number to those same accessors. Every change is announced
 * to listeners only when eNotificationRequired() is true. Any number this class does not handle
 * falls through to EDataObjectImpl.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType;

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
 * An implementation of the model object '<em><b>Pointing Device Type</b></em>'.
 */
public class PointingDeviceTypeImpl extends EDataObjectImpl implements PointingDeviceType {
	private static final long serialVersionUID = 1L;

	/**
	 * Contained reference for feature 0. It stays null until setIndex or basicSetIndex assigns it.
	 */
	protected IndexType index;

	protected IDType iD;

	/**
	 * Every default below is null. eUnset restores these values, and eIsSet compares the fields
	 * against them.
	 */
	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final BigInteger NUMBEROF_BUTTONS_EDEFAULT = null;

	protected BigInteger numberofButtons = NUMBEROF_BUTTONS_EDEFAULT;

	protected static final BigInteger HANDEDNESS_EDEFAULT = null;

	protected BigInteger handedness = HANDEDNESS_EDEFAULT;

	protected static final String MODEL_EDEFAULT = null;

	protected String model = MODEL_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Holds the open-content attributes for feature 8. It stays null until getAnyAttribute first
	 * runs, so an untouched object never allocates it.
	 */
	protected ESequence anyAttribute;

	protected PointingDeviceTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPointingDeviceType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Swaps the field without touching the old or new child. It appends a SET notification for
	 * feature 0 to msgs, or starts a chain when msgs is null. The caller must dispatch the
	 * returned chain. setIndex and eInverseRemove both rely on this.
	 */
	public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs) {
		IndexType oldIndex = index;
		index = newIndex;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldIndex, newIndex);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Keeps containment consistent. The old child is detached and the new one attached using the
	 * offset EOPPOSITE_FEATURE_BASE - 0, and only then is the field swapped. For example,
	 * replacing A with B queues A's removal, B's addition and SET(0, A, B), and dispatches them
	 * together. Passing the current value performs no inverse calls and sends only SET(0, B, B).
	 */
	public void setIndex(IndexType newIndex) {
		if (newIndex != index) {
			NotificationChain msgs = null;
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			// The chain stays null when no listener needs notification and the children queued
			// nothing, so nothing is dispatched.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public IDType getID() {
		return iD;
	}

	/**
	 * Same pattern as basicSetIndex, but for feature 1 and the iD field.
	 */
	public NotificationChain basicSetID(IDType newID, NotificationChain msgs) {
		IDType oldID = iD;
		iD = newID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldID, newID);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same detach, attach and dispatch order as setIndex, using offset EOPPOSITE_FEATURE_BASE - 1.
	 */
	public void setID(IDType newID) {
		if (newID != iD) {
			NotificationChain msgs = null;
			if (iD != null)
				msgs = ((InternalEObject)iD).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newID != null)
				msgs = ((InternalEObject)newID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetID(newID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
	}

	public String getType_() {
		return type;
	}

	/**
	 * Attribute setters do not compare the old and new values. Setting an equal value still fires
	 * a SET notification with both values.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldType, type));
	}

	public BigInteger getNumberofButtons() {
		return numberofButtons;
	}

	/**
	 * The value is stored as given, including null or a negative number. No range check is made.
	 */
	public void setNumberofButtons(BigInteger newNumberofButtons) {
		BigInteger oldNumberofButtons = numberofButtons;
		numberofButtons = newNumberofButtons;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldNumberofButtons, numberofButtons));
	}

	public BigInteger getHandedness() {
		return handedness;
	}

	public void setHandedness(BigInteger newHandedness) {
		BigInteger oldHandedness = handedness;
		handedness = newHandedness;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldHandedness, handedness));
	}

	public String getModel() {
		return model;
	}

	public void setModel(String newModel) {
		String oldModel = model;
		model = newModel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldModel, model));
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
	 * Creates the sequence on first use, wrapping a feature map bound to feature 8 of this object.
	 * Later calls return the same instance.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 8));
		}
		return anyAttribute;
	}

	/**
	 * Detaches the given child from this container. Features 0 and 1 clear the field through
	 * basicSet* without calling back into the child. Feature 8 removes the entry from the
	 * open-content map.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 1:
				return basicSetID(null, msgs);
			case 8:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The resolve flag is not used for these features. It is only passed to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getType_();
			case 3:
				return getNumberofButtons();
			case 4:
				return getHandedness();
			case 5:
				return getModel();
			case 6:
				return getTimestamp();
			case 7:
				return getVersion();
			case 8:
				// Core callers get the raw FeatureMap; SDO callers get the Sequence wrapper.
				// Either call creates anyAttribute if it is still null.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The value is cast to the feature's type, so a wrong type throws ClassCastException. For
	 * feature 8, the map's whole content is replaced by the given value.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)newValue);
				return;
			case 1:
				setID((IDType)newValue);
				return;
			case 2:
				setType((String)newValue);
				return;
			case 3:
				setNumberofButtons((BigInteger)newValue);
				return;
			case 4:
				setHandedness((BigInteger)newValue);
				return;
			case 5:
				setModel((String)newValue);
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
	 * Restores each feature's default through its setter, so containment cleanup and notifications
	 * still happen. For feature 8, the map is cleared but the sequence object is kept.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)null);
				return;
			case 1:
				setID((IDType)null);
				return;
			case 2:
				setType(TYPE_EDEFAULT);
				return;
			case 3:
				setNumberofButtons(NUMBEROF_BUTTONS_EDEFAULT);
				return;
			case 4:
				setHandedness(HANDEDNESS_EDEFAULT);
				return;
			case 5:
				setModel(MODEL_EDEFAULT);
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
	 * All defaults are null, so each attribute test reduces to field != null. For example,
	 * setModel("") counts as set, while setModel(null) does not.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return iD != null;
			case 2:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 3:
				return NUMBEROF_BUTTONS_EDEFAULT == null ? numberofButtons != null : !NUMBEROF_BUTTONS_EDEFAULT.equals(numberofButtons);
			case 4:
				return HANDEDNESS_EDEFAULT == null ? handedness != null : !HANDEDNESS_EDEFAULT.equals(handedness);
			case 5:
				return MODEL_EDEFAULT == null ? model != null : !MODEL_EDEFAULT.equals(model);
			case 6:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 7:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 8:
				// Reads the field instead of calling getAnyAttribute, so the check never allocates
				// the sequence.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Lists only the attribute fields. The contained index and iD objects are left out.
	 */
	public String toString() {
		// A proxy has not been resolved, so its field values are not shown.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (type: ");
		result.append(type);
		result.append(", numberofButtons: ");
		result.append(numberofButtons);
		result.append(", handedness: ");
		result.append(handedness);
		result.append(", model: ");
		result.append(model);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PointingDeviceTypeImpl

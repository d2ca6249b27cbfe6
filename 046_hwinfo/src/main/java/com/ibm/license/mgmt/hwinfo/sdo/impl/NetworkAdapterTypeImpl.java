/*
 * Model object describing a network adapter: eleven single-valued features plus an open attribute
 * map, each with a getter, a notifying setter and a case in the reflective eGet, eSet, eUnset and
 * eIsSet switches. Feature IDs run from 0 (index) to 11 (anyAttribute) and must agree across the
 * setters' notifications, the switches and the feature map built in getAnyAttribute. The iD child
 * is contained: setID detaches the old child and attaches the new one through inverse calls,
 * basicSetID only swaps the field, and eInverseRemove lets the child clear the link from its side.
 * Every default is null, so null means unset.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType;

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
 * An implementation of the model object '<em><b>Network Adapter Type</b></em>'.
 */
public class NetworkAdapterTypeImpl extends EDataObjectImpl implements NetworkAdapterType {
	private static final long serialVersionUID = 1L;

	/**
	 * With a null default, an index that was never set or was unset reads as null, and eIsSet
	 * treats any non-null value as set.
	 */
	protected static final BigInteger INDEX_EDEFAULT = null;

	protected BigInteger index = INDEX_EDEFAULT;

	/**
	 * Contained child at feature 1; change it through setID, because assigning the field alone
	 * leaves the child's container link out of step.
	 */
	protected IDType iD;

	protected static final String PERMANENT_ADDRESS_EDEFAULT = null;

	protected String permanentAddress = PERMANENT_ADDRESS_EDEFAULT;

	protected static final String CURRENT_ADDRESS_EDEFAULT = null;

	protected String currentAddress = CURRENT_ADDRESS_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String MODEL_EDEFAULT = null;

	protected String model = MODEL_EDEFAULT;

	protected static final String MANUFACTURER_EDEFAULT = null;

	protected String manufacturer = MANUFACTURER_EDEFAULT;

	protected static final String INSTALL_DATE_EDEFAULT = null;

	protected String installDate = INSTALL_DATE_EDEFAULT;

	protected static final String CONNECTOR_TYPE_EDEFAULT = null;

	protected String connectorType = CONNECTOR_TYPE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Null until getAnyAttribute first runs; eIsSet and toString read the field, so they never
	 * create it.
	 */
	protected ESequence anyAttribute;

	protected NetworkAdapterTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getNetworkAdapterType();
	}

	public BigInteger getIndex() {
		return index;
	}

	public void setIndex(BigInteger newIndex) {
		BigInteger oldIndex = index;
		index = newIndex;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldIndex, index));
	}

	public IDType getID() {
		return iD;
	}

	/**
	 * Swaps the field without touching either child's container link and adds a SET notification
	 * for feature 1 to msgs, or starts the chain with it when msgs is null; the caller must
	 * dispatch the returned chain.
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

	public void setID(IDType newID) {
		// The comparison is by identity: passing the current child again skips all inverse calls
		// and only sends a SET notification whose old and new values are the same object.
		if (newID != iD) {
			NotificationChain msgs = null;
			// The old child is told first to drop its link; EOPPOSITE_FEATURE_BASE - 1 tells it
			// the link has no named opposite feature and stands for containment at feature 1.
			if (iD != null)
				msgs = ((InternalEObject)iD).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			// The new child records this object as its container, and EMF also removes it from any
			// container it had before.
			if (newID != null)
				msgs = ((InternalEObject)newID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			// The field changes only after both inverse calls, and dispatch sends all queued
			// notifications together, so listeners run only once both ends and this field agree.
			msgs = basicSetID(newID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
	}

	public String getPermanentAddress() {
		return permanentAddress;
	}

	public void setPermanentAddress(String newPermanentAddress) {
		String oldPermanentAddress = permanentAddress;
		permanentAddress = newPermanentAddress;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldPermanentAddress, permanentAddress));
	}

	public String getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(String newCurrentAddress) {
		String oldCurrentAddress = currentAddress;
		currentAddress = newCurrentAddress;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldCurrentAddress, currentAddress));
	}

	/**
	 * The getter is named getType_ while the setter is setType; eGet case 4 calls getType_, so
	 * renaming either must be matched there.
	 */
	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldType, type));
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

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldManufacturer, manufacturer));
	}

	public String getInstallDate() {
		return installDate;
	}

	public void setInstallDate(String newInstallDate) {
		String oldInstallDate = installDate;
		installDate = newInstallDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldInstallDate, installDate));
	}

	public String getConnectorType() {
		return connectorType;
	}

	public void setConnectorType(String newConnectorType) {
		String oldConnectorType = connectorType;
		connectorType = newConnectorType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldConnectorType, connectorType));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			// The map is bound to this owner and ID 11, so changes to it notify as feature 11.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 11));
		}
		return anyAttribute;
	}

	/**
	 * The other end of a link that is being broken calls this. For 1 the contained child is
	 * leaving, so basicSetID clears only the field and never calls back into the child. For 11 the
	 * object is removed from the attribute map without further inverse calls.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 1:
				return basicSetID(null, msgs);
			case 11:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * In case 11, coreType picks the raw FeatureMap over the SDO Sequence wrapper; no case here
	 * reads resolve.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getPermanentAddress();
			case 3:
				return getCurrentAddress();
			case 4:
				return getType_();
			case 5:
				return getModel();
			case 6:
				return getManufacturer();
			case 7:
				return getInstallDate();
			case 8:
				return getConnectorType();
			case 9:
				return getTimestamp();
			case 10:
				return getVersion();
			case 11:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each cast throws ClassCastException on a value of the wrong type before anything changes;
	 * case 11 replaces the attribute map's entries with those in newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setIndex((BigInteger)newValue);
				return;
			case 1:
				setID((IDType)newValue);
				return;
			case 2:
				setPermanentAddress((String)newValue);
				return;
			case 3:
				setCurrentAddress((String)newValue);
				return;
			case 4:
				setType((String)newValue);
				return;
			case 5:
				setModel((String)newValue);
				return;
			case 6:
				setManufacturer((String)newValue);
				return;
			case 7:
				setInstallDate((String)newValue);
				return;
			case 8:
				setConnectorType((String)newValue);
				return;
			case 9:
				setTimestamp((BigInteger)newValue);
				return;
			case 10:
				setVersion((String)newValue);
				return;
			case 11:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Each plain feature returns to its null default through its setter, so listeners still get a
	 * SET notification. Case 1 goes through setID so the child is detached. Case 11 creates the
	 * map if needed and then empties it.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex(INDEX_EDEFAULT);
				return;
			case 1:
				setID((IDType)null);
				return;
			case 2:
				setPermanentAddress(PERMANENT_ADDRESS_EDEFAULT);
				return;
			case 3:
				setCurrentAddress(CURRENT_ADDRESS_EDEFAULT);
				return;
			case 4:
				setType(TYPE_EDEFAULT);
				return;
			case 5:
				setModel(MODEL_EDEFAULT);
				return;
			case 6:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 7:
				setInstallDate(INSTALL_DATE_EDEFAULT);
				return;
			case 8:
				setConnectorType(CONNECTOR_TYPE_EDEFAULT);
				return;
			case 9:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 10:
				setVersion(VERSION_EDEFAULT);
				return;
			case 11:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// All defaults are null, so each of these ternaries reduces to a non-null test;
				// the equals branch would matter only for a non-null default.
				return INDEX_EDEFAULT == null ? index != null : !INDEX_EDEFAULT.equals(index);
			case 1:
				return iD != null;
			case 2:
				return PERMANENT_ADDRESS_EDEFAULT == null ? permanentAddress != null : !PERMANENT_ADDRESS_EDEFAULT.equals(permanentAddress);
			case 3:
				return CURRENT_ADDRESS_EDEFAULT == null ? currentAddress != null : !CURRENT_ADDRESS_EDEFAULT.equals(currentAddress);
			case 4:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 5:
				return MODEL_EDEFAULT == null ? model != null : !MODEL_EDEFAULT.equals(model);
			case 6:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 7:
				return INSTALL_DATE_EDEFAULT == null ? installDate != null : !INSTALL_DATE_EDEFAULT.equals(installDate);
			case 8:
				return CONNECTOR_TYPE_EDEFAULT == null ? connectorType != null : !CONNECTOR_TYPE_EDEFAULT.equals(connectorType);
			case 9:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 10:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 11:
				// A map that was never created or is empty counts as unset.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Prints the plain attributes and anyAttribute only; the iD child is left out, and
	 * anyAttribute prints null if it was never accessed.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (index: ");
		result.append(index);
		result.append(", permanentAddress: ");
		result.append(permanentAddress);
		result.append(", currentAddress: ");
		result.append(currentAddress);
		result.append(", type: ");
		result.append(type);
		result.append(", model: ");
		result.append(model);
		result.append(", manufacturer: ");
		result.append(manufacturer);
		result.append(", installDate: ");
		result.append(installDate);
		result.append(", connectorType: ");
		result.append(connectorType);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //NetworkAdapterTypeImpl

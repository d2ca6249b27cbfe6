/*
 * Holds one modem record as an EMF SDO data object. It has two contained references, IndexType
 * index and IDType iD, twelve value fields from description through version, and an open
 * anyAttribute sequence. The value setters assign, then notify any listener with old and new
 * values. The two reference setters first update the old and new referenced objects through
 * eInverseRemove and eInverseAdd, then store the field through their basicSet method and dispatch
 * the collected notifications together. The reflective eGet, eSet, eUnset and eIsSet methods route
 * feature numbers 0 to 14 to these members in declaration order. Those numbers must stay aligned
 * with the setters' notifications and with the EClass from eStaticClass.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.ModemType;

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
 * An implementation of the model object '<em><b>Modem Type</b></em>'.
 */
public class ModemTypeImpl extends EDataObjectImpl implements ModemType {
	private static final long serialVersionUID = 1L;

	/**
	 * Feature 0; changed only by setIndex or basicSetIndex, and cleared by eInverseRemove when the
	 * IndexType leaves from its own side.
	 */
	protected IndexType index;

	/**
	 * Feature 1; follows the same rules as index, through setID, basicSetID and eInverseRemove
	 * case 1.
	 */
	protected IDType iD;

	/**
	 * Every default in this class is null, so untouched fields read as null and each eIsSet check
	 * is a plain null test.
	 */
	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	protected static final String MANUFACTURER_EDEFAULT = null;

	protected String manufacturer = MANUFACTURER_EDEFAULT;

	protected static final String PROVIDER_NAME_EDEFAULT = null;

	protected String providerName = PROVIDER_NAME_EDEFAULT;

	protected static final String MODEM_TYPE_EDEFAULT = null;

	protected String modemType = MODEM_TYPE_EDEFAULT;

	protected static final String PORT_EDEFAULT = null;

	protected String port = PORT_EDEFAULT;

	/**
	 * portSpeed and timestamp are the only numeric fields; null means no value was recorded.
	 */
	protected static final BigInteger PORT_SPEED_EDEFAULT = null;

	protected BigInteger portSpeed = PORT_SPEED_EDEFAULT;

	protected static final String PORT_SETTINGS_EDEFAULT = null;

	protected String portSettings = PORT_SETTINGS_EDEFAULT;

	protected static final String USER_INIT_EDEFAULT = null;

	protected String userInit = USER_INIT_EDEFAULT;

	protected static final String INF_FILE_EDEFAULT = null;

	protected String iNFFile = INF_FILE_EDEFAULT;

	protected static final String INF_SECTION_EDEFAULT = null;

	protected String iNFSection = INF_SECTION_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created on the first getAnyAttribute call and null before that; eIsSet and toString read it
	 * directly so they never create it.
	 */
	protected ESequence anyAttribute;

	protected ModemTypeImpl() {
		super();
	}

	/**
	 * The EClass returned here defines the feature order that numbers 0 to 14 below index into.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getModemType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Stores the value without informing the IndexType object. The notification is appended to
	 * msgs, or starts the chain when msgs is null, and it is not sent here, so callers must
	 * dispatch what is returned.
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
	 * The test uses identity, so a distinct but equal IndexType counts as a change. Passing the
	 * current object again skips the inverse calls and only sends a SET whose old and new values
	 * are that same object.
	 */
	public void setIndex(IndexType newIndex) {
		if (newIndex != index) {
			NotificationChain msgs = null;
			// The old object is unlinked before the new one is linked, both using
			// EOPPOSITE_FEATURE_BASE - 0 to name feature 0. Everything goes into one chain, so
			// listeners are told nothing until the field holds the new value.
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// The field is assigned last, then the chain is dispatched once; if nothing produced a
			// notification, msgs is still null and nothing is sent.
			msgs = basicSetIndex(newIndex, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public IDType getID() {
		return iD;
	}

	/**
	 * Counterpart of basicSetIndex for feature 1: assigns iD and queues its notification on msgs
	 * instead of sending it.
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
	 * Mirrors setIndex, but the inverse calls pass EOPPOSITE_FEATURE_BASE - 1 so the IDType side
	 * is linked to feature 1. For example, replacing iD A with B unlinks A, links B, assigns B,
	 * then dispatches the chain once.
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

	public String getDescription() {
		return description;
	}

	/**
	 * Every value setter below follows this pattern: keep the old value, assign, and notify with
	 * its own feature number only if someone listens. There is no equality check, so repeated
	 * values still notify.
	 */
	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDescription, description));
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldManufacturer, manufacturer));
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String newProviderName) {
		String oldProviderName = providerName;
		providerName = newProviderName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldProviderName, providerName));
	}

	public String getModemType() {
		return modemType;
	}

	public void setModemType(String newModemType) {
		String oldModemType = modemType;
		modemType = newModemType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldModemType, modemType));
	}

	public String getPort() {
		return port;
	}

	public void setPort(String newPort) {
		String oldPort = port;
		port = newPort;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldPort, port));
	}

	public BigInteger getPortSpeed() {
		return portSpeed;
	}

	public void setPortSpeed(BigInteger newPortSpeed) {
		BigInteger oldPortSpeed = portSpeed;
		portSpeed = newPortSpeed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldPortSpeed, portSpeed));
	}

	public String getPortSettings() {
		return portSettings;
	}

	public void setPortSettings(String newPortSettings) {
		String oldPortSettings = portSettings;
		portSettings = newPortSettings;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldPortSettings, portSettings));
	}

	public String getUserInit() {
		return userInit;
	}

	public void setUserInit(String newUserInit) {
		String oldUserInit = userInit;
		userInit = newUserInit;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldUserInit, userInit));
	}

	public String getINFFile() {
		return iNFFile;
	}

	public void setINFFile(String newINFFile) {
		String oldINFFile = iNFFile;
		iNFFile = newINFFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldINFFile, iNFFile));
	}

	public String getINFSection() {
		return iNFSection;
	}

	public void setINFSection(String newINFSection) {
		String oldINFSection = iNFSection;
		iNFSection = newINFSection;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldINFSection, iNFSection));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldVersion, version));
	}

	/**
	 * Binds the new feature map to feature 14, builds it once, and returns the same sequence
	 * afterwards.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 14));
		}
		return anyAttribute;
	}

	/**
	 * Called when a link is broken from the other side. Cases 0 and 1 clear index or iD through
	 * their basicSet methods, so no call goes back to the detached object. Case 14 removes the
	 * object from the map without an inverse call, and all other numbers go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 1:
				return basicSetID(null, msgs);
			case 14:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * For 14, coreType returns the raw FeatureMap instead of its Sequence view; resolve is only
	 * passed on to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getDescription();
			case 3:
				return getManufacturer();
			case 4:
				return getProviderName();
			case 5:
				return getModemType();
			case 6:
				return getPort();
			case 7:
				return getPortSpeed();
			case 8:
				return getPortSettings();
			case 9:
				return getUserInit();
			case 10:
				return getINFFile();
			case 11:
				return getINFSection();
			case 12:
				return getTimestamp();
			case 13:
				return getVersion();
			case 14:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts throw ClassCastException on a mismatched value, such as a String for feature 7.
	 * Cases 0 and 1 use the full reference setters, so the referenced objects are updated too.
	 * Case 14 replaces the entire map contents.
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
				setDescription((String)newValue);
				return;
			case 3:
				setManufacturer((String)newValue);
				return;
			case 4:
				setProviderName((String)newValue);
				return;
			case 5:
				setModemType((String)newValue);
				return;
			case 6:
				setPort((String)newValue);
				return;
			case 7:
				setPortSpeed((BigInteger)newValue);
				return;
			case 8:
				setPortSettings((String)newValue);
				return;
			case 9:
				setUserInit((String)newValue);
				return;
			case 10:
				setINFFile((String)newValue);
				return;
			case 11:
				setINFSection((String)newValue);
				return;
			case 12:
				setTimestamp((BigInteger)newValue);
				return;
			case 13:
				setVersion((String)newValue);
				return;
			case 14:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Reference features are unset through their full setters with null, so the old IndexType or
	 * IDType is told of the removal. Value features get their null defaults with a notification,
	 * and feature 14 is emptied in place.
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
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 3:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 4:
				setProviderName(PROVIDER_NAME_EDEFAULT);
				return;
			case 5:
				setModemType(MODEM_TYPE_EDEFAULT);
				return;
			case 6:
				setPort(PORT_EDEFAULT);
				return;
			case 7:
				setPortSpeed(PORT_SPEED_EDEFAULT);
				return;
			case 8:
				setPortSettings(PORT_SETTINGS_EDEFAULT);
				return;
			case 9:
				setUserInit(USER_INIT_EDEFAULT);
				return;
			case 10:
				setINFFile(INF_FILE_EDEFAULT);
				return;
			case 11:
				setINFSection(INF_SECTION_EDEFAULT);
				return;
			case 12:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 13:
				setVersion(VERSION_EDEFAULT);
				return;
			case 14:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Each value check reduces to a null test because all defaults are null: after setPort(null),
	 * eIsSet(6) is false. Feature 14 reads the field, so checking never builds the map, and an
	 * empty map counts as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return iD != null;
			case 2:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 3:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 4:
				return PROVIDER_NAME_EDEFAULT == null ? providerName != null : !PROVIDER_NAME_EDEFAULT.equals(providerName);
			case 5:
				return MODEM_TYPE_EDEFAULT == null ? modemType != null : !MODEM_TYPE_EDEFAULT.equals(modemType);
			case 6:
				return PORT_EDEFAULT == null ? port != null : !PORT_EDEFAULT.equals(port);
			case 7:
				return PORT_SPEED_EDEFAULT == null ? portSpeed != null : !PORT_SPEED_EDEFAULT.equals(portSpeed);
			case 8:
				return PORT_SETTINGS_EDEFAULT == null ? portSettings != null : !PORT_SETTINGS_EDEFAULT.equals(portSettings);
			case 9:
				return USER_INIT_EDEFAULT == null ? userInit != null : !USER_INIT_EDEFAULT.equals(userInit);
			case 10:
				return INF_FILE_EDEFAULT == null ? iNFFile != null : !INF_FILE_EDEFAULT.equals(iNFFile);
			case 11:
				return INF_SECTION_EDEFAULT == null ? iNFSection != null : !INF_SECTION_EDEFAULT.equals(iNFSection);
			case 12:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 13:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 14:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * index and iD are left out; only the twelve value fields and anyAttribute appear, and
	 * anyAttribute shows null if it was never built. A proxy gets only the superclass text.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (description: ");
		result.append(description);
		result.append(", manufacturer: ");
		result.append(manufacturer);
		result.append(", providerName: ");
		result.append(providerName);
		result.append(", modemType: ");
		result.append(modemType);
		result.append(", port: ");
		result.append(port);
		result.append(", portSpeed: ");
		result.append(portSpeed);
		result.append(", portSettings: ");
		result.append(portSettings);
		result.append(", userInit: ");
		result.append(userInit);
		result.append(", iNFFile: ");
		result.append(iNFFile);
		result.append(", iNFSection: ");
		result.append(iNFSection);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //ModemTypeImpl

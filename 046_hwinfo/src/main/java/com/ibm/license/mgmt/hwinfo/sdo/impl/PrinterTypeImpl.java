/*
 * Holds the scanned attributes of one printer as an EMF data object whose class metadata comes
 * from HwscanPackage. Features are numbered in a fixed order: index 0, iD 1, name 2, portName 3,
 * description 4, isLocal 5, location 6, driverName 7, driverVersion 8, driverPath 9,
 * driverDataFile 10, driverConfigFile 11, timestamp 12, version 13 and anyAttribute 14. Typed
 * setters store values and, when listeners need it, send SET notifications with the same numbers.
 * The reflective eGet, eSet, eUnset, eIsSet and eInverseRemove switch on these numbers and route
 * to the accessors. Subclasses extend this object, so these numbers must stay stable.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.PrinterType;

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
 * An implementation of the model object '<em><b>Printer Type</b></em>'.
 */
public class PrinterTypeImpl extends EDataObjectImpl implements PrinterType {
	private static final long serialVersionUID = 1L;

	/**
	 * Contained reference for feature 0. It stays null until set.
	 */
	protected IndexType index;

	/**
	 * Contained reference for feature 1. It stays null until set.
	 */
	protected IDType iD;

	/**
	 * Every default below is null. eUnset writes these values back, and eIsSet compares against
	 * them.
	 */
	protected static final String NAME_EDEFAULT = null;

	protected String name = NAME_EDEFAULT;

	protected static final String PORT_NAME_EDEFAULT = null;

	protected String portName = PORT_NAME_EDEFAULT;

	protected static final String DESCRIPTION_EDEFAULT = null;

	protected String description = DESCRIPTION_EDEFAULT;

	protected static final String IS_LOCAL_EDEFAULT = null;

	/**
	 * Kept as free text. No boolean parsing or check is applied.
	 */
	protected String isLocal = IS_LOCAL_EDEFAULT;

	protected static final String LOCATION_EDEFAULT = null;

	protected String location = LOCATION_EDEFAULT;

	protected static final String DRIVER_NAME_EDEFAULT = null;

	protected String driverName = DRIVER_NAME_EDEFAULT;

	protected static final String DRIVER_VERSION_EDEFAULT = null;

	protected String driverVersion = DRIVER_VERSION_EDEFAULT;

	protected static final String DRIVER_PATH_EDEFAULT = null;

	protected String driverPath = DRIVER_PATH_EDEFAULT;

	protected static final String DRIVER_DATA_FILE_EDEFAULT = null;

	protected String driverDataFile = DRIVER_DATA_FILE_EDEFAULT;

	protected static final String DRIVER_CONFIG_FILE_EDEFAULT = null;

	protected String driverConfigFile = DRIVER_CONFIG_FILE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Open-content attributes for feature 14. The field stays null until getAnyAttribute first
	 * runs.
	 */
	protected ESequence anyAttribute;

	protected PrinterTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPrinterType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Assigns the field without calling back into either child. It appends a SET(0, old, new)
	 * notification to msgs, or returns the notification itself when msgs is null. The caller must
	 * dispatch the result. This low-level step is shared by setIndex and eInverseRemove.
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
	 * Detaches the old child and attaches the new one with offset EOPPOSITE_FEATURE_BASE - 0. The
	 * field is then swapped and all queued notifications are sent in one dispatch. For example,
	 * replacing A with B collects A's removal, B's addition and SET(0, A, B) before any listener
	 * runs. Passing the current value makes no inverse calls and sends only SET(0, B, B).
	 */
	public void setIndex(IndexType newIndex) {
		if (newIndex != index) {
			NotificationChain msgs = null;
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			// The chain is null when neither child nor this object queued a notification.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public IDType getID() {
		return iD;
	}

	/**
	 * Counterpart of basicSetIndex for feature 1. It swaps iD and chains SET(1, old, new) without
	 * calling the child.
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
	 * Same detach, attach and single-dispatch order as setIndex, using offset
	 * EOPPOSITE_FEATURE_BASE - 1.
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

	public String getName() {
		return name;
	}

	/**
	 * String setters do not compare the old and new values. Writing an equal value still sends
	 * SET(2, old, new) when listeners need it.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldName, name));
	}

	public String getPortName() {
		return portName;
	}

	public void setPortName(String newPortName) {
		String oldPortName = portName;
		portName = newPortName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldPortName, portName));
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String newDescription) {
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldDescription, description));
	}

	public String getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(String newIsLocal) {
		String oldIsLocal = isLocal;
		isLocal = newIsLocal;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldIsLocal, isLocal));
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String newLocation) {
		String oldLocation = location;
		location = newLocation;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldLocation, location));
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String newDriverName) {
		String oldDriverName = driverName;
		driverName = newDriverName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldDriverName, driverName));
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public void setDriverVersion(String newDriverVersion) {
		String oldDriverVersion = driverVersion;
		driverVersion = newDriverVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldDriverVersion, driverVersion));
	}

	public String getDriverPath() {
		return driverPath;
	}

	public void setDriverPath(String newDriverPath) {
		String oldDriverPath = driverPath;
		driverPath = newDriverPath;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldDriverPath, driverPath));
	}

	public String getDriverDataFile() {
		return driverDataFile;
	}

	public void setDriverDataFile(String newDriverDataFile) {
		String oldDriverDataFile = driverDataFile;
		driverDataFile = newDriverDataFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldDriverDataFile, driverDataFile));
	}

	public String getDriverConfigFile() {
		return driverConfigFile;
	}

	public void setDriverConfigFile(String newDriverConfigFile) {
		String oldDriverConfigFile = driverConfigFile;
		driverConfigFile = newDriverConfigFile;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldDriverConfigFile, driverConfigFile));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * Any BigInteger is stored as given, including null or a negative value. No range check is
	 * made.
	 */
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
	 * Creates the sequence on first call over a feature map bound to feature 14, then returns that
	 * same instance.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 14));
		}
		return anyAttribute;
	}

	/**
	 * Called by a contained child leaving this object. Features 0 and 1 clear the field through
	 * basicSet*, which avoids calling back into the child. Feature 14 removes the entry from the
	 * open-content map.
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
	 * The resolve flag is ignored for these features. It only travels to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getName();
			case 3:
				return getPortName();
			case 4:
				return getDescription();
			case 5:
				return getIsLocal();
			case 6:
				return getLocation();
			case 7:
				return getDriverName();
			case 8:
				return getDriverVersion();
			case 9:
				return getDriverPath();
			case 10:
				return getDriverDataFile();
			case 11:
				return getDriverConfigFile();
			case 12:
				return getTimestamp();
			case 13:
				return getVersion();
			case 14:
				// With coreType, the raw FeatureMap is returned; otherwise the Sequence wrapper is
				// returned. Both paths allocate anyAttribute if it is missing.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each value is cast to its feature's type, so a wrong type throws ClassCastException. For
	 * feature 14, the map's whole content is replaced with newValue.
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
				setName((String)newValue);
				return;
			case 3:
				setPortName((String)newValue);
				return;
			case 4:
				setDescription((String)newValue);
				return;
			case 5:
				setIsLocal((String)newValue);
				return;
			case 6:
				setLocation((String)newValue);
				return;
			case 7:
				setDriverName((String)newValue);
				return;
			case 8:
				setDriverVersion((String)newValue);
				return;
			case 9:
				setDriverPath((String)newValue);
				return;
			case 10:
				setDriverDataFile((String)newValue);
				return;
			case 11:
				setDriverConfigFile((String)newValue);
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
	 * Restores the null defaults through the setters, so containment cleanup and notifications
	 * still happen. For feature 14, the map is cleared but the sequence instance is kept.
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
				setName(NAME_EDEFAULT);
				return;
			case 3:
				setPortName(PORT_NAME_EDEFAULT);
				return;
			case 4:
				setDescription(DESCRIPTION_EDEFAULT);
				return;
			case 5:
				setIsLocal(IS_LOCAL_EDEFAULT);
				return;
			case 6:
				setLocation(LOCATION_EDEFAULT);
				return;
			case 7:
				setDriverName(DRIVER_NAME_EDEFAULT);
				return;
			case 8:
				setDriverVersion(DRIVER_VERSION_EDEFAULT);
				return;
			case 9:
				setDriverPath(DRIVER_PATH_EDEFAULT);
				return;
			case 10:
				setDriverDataFile(DRIVER_DATA_FILE_EDEFAULT);
				return;
			case 11:
				setDriverConfigFile(DRIVER_CONFIG_FILE_EDEFAULT);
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
	 * The defaults are null, so every attribute test reduces to field != null. For example,
	 * setName("") makes feature 2 set, while setName(null) makes it unset again.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return iD != null;
			case 2:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 3:
				return PORT_NAME_EDEFAULT == null ? portName != null : !PORT_NAME_EDEFAULT.equals(portName);
			case 4:
				return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
			case 5:
				return IS_LOCAL_EDEFAULT == null ? isLocal != null : !IS_LOCAL_EDEFAULT.equals(isLocal);
			case 6:
				return LOCATION_EDEFAULT == null ? location != null : !LOCATION_EDEFAULT.equals(location);
			case 7:
				return DRIVER_NAME_EDEFAULT == null ? driverName != null : !DRIVER_NAME_EDEFAULT.equals(driverName);
			case 8:
				return DRIVER_VERSION_EDEFAULT == null ? driverVersion != null : !DRIVER_VERSION_EDEFAULT.equals(driverVersion);
			case 9:
				return DRIVER_PATH_EDEFAULT == null ? driverPath != null : !DRIVER_PATH_EDEFAULT.equals(driverPath);
			case 10:
				return DRIVER_DATA_FILE_EDEFAULT == null ? driverDataFile != null : !DRIVER_DATA_FILE_EDEFAULT.equals(driverDataFile);
			case 11:
				return DRIVER_CONFIG_FILE_EDEFAULT == null ? driverConfigFile != null : !DRIVER_CONFIG_FILE_EDEFAULT.equals(driverConfigFile);
			case 12:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 13:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 14:
				// Checks the field rather than the getter, so asking whether the attributes are
				// set never allocates them.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Prints only attribute fields in feature order. The contained index and iD objects are
	 * omitted.
	 */
	public String toString() {
		// Falls back to the superclass text for an unresolved proxy.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", portName: ");
		result.append(portName);
		result.append(", description: ");
		result.append(description);
		result.append(", isLocal: ");
		result.append(isLocal);
		result.append(", location: ");
		result.append(location);
		result.append(", driverName: ");
		result.append(driverName);
		result.append(", driverVersion: ");
		result.append(driverVersion);
		result.append(", driverPath: ");
		result.append(driverPath);
		result.append(", driverDataFile: ");
		result.append(driverDataFile);
		result.append(", driverConfigFile: ");
		result.append(driverConfigFile);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PrinterTypeImpl

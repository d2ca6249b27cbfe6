/*
 * Holds one partition's details as twelve features plus an open attribute sequence. Feature IDs 0
 * (index), 6 (access point) and 7 (mount point) are object references held as contained children.
 * IDs 1 to 5 and 8 to 11 are plain string or BigInteger values, and ID 12 is the attribute
 * sequence. Setting a child first detaches the old child and attaches the new one, then builds one
 * notification chain that is sent at the end. eInverseRemove is the entry point a child uses to
 * clear its slot when it is moved elsewhere. The reflective eGet, eSet, eUnset and eIsSet route
 * each ID to the typed accessors, and IDs they do not cover fall to EDataObjectImpl.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.FSAccessPointType;
import com.ibm.license.mgmt.hwinfo.sdo.FSMountPointType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.PartitionType;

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
 * An implementation of the model object '<em><b>Partition Type</b></em>'.
 */
public class PartitionTypeImpl extends EDataObjectImpl implements PartitionType {
	private static final long serialVersionUID = 1L;

	/**
	 * A contained child at feature ID 0. It is only written through setIndex or basicSetIndex, so
	 * the child's container link stays in step with this field.
	 */
	protected IndexType index;

	/**
	 * Every value default in this class is null, so unsetting a value feature writes null and
	 * eIsSet reduces to a null test.
	 */
	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String MEDIA_TYPE_EDEFAULT = null;

	protected String mediaType = MEDIA_TYPE_EDEFAULT;

	protected static final String DEVICE_NAME_EDEFAULT = null;

	protected String deviceName = DEVICE_NAME_EDEFAULT;

	protected static final BigInteger PHYSICAL_SIZE_EDEFAULT = null;

	protected BigInteger physicalSize = PHYSICAL_SIZE_EDEFAULT;

	protected static final String FS_TYPE_EDEFAULT = null;

	protected String fSType = FS_TYPE_EDEFAULT;

	/**
	 * Contained child at feature ID 6. It follows the same set/basicSet rules as index.
	 */
	protected FSAccessPointType fSAccessPoint;

	/**
	 * Contained child at feature ID 7. It follows the same set/basicSet rules as index.
	 */
	protected FSMountPointType fSMountPoint;

	protected static final BigInteger FS_TOTAL_SIZE_EDEFAULT = null;

	protected BigInteger fSTotalSize = FS_TOTAL_SIZE_EDEFAULT;

	protected static final BigInteger FS_FREE_SIZE_EDEFAULT = null;

	protected BigInteger fSFreeSize = FS_FREE_SIZE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute(). It remains null until that call.
	 */
	protected ESequence anyAttribute;

	protected PartitionTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPartitionType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Only swaps the field and queues a SET notification onto msgs. It does not touch the old or
	 * new child's container link, so callers must handle that. setIndex does it before calling
	 * here, and eInverseRemove calls here after the child has already left. It returns the chain
	 * so the caller can dispatch it once.
	 */
	public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs) {
		IndexType oldIndex = index;
		index = newIndex;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldIndex, newIndex);
			// Starts a chain when none was passed in, otherwise appends, so every event from one
			// change is sent together.
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setIndex(IndexType newIndex) {
		// Compares by identity. Setting the same object again skips the detach and attach calls
		// and sends only a SET event whose old and new value are both that object.
		if (newIndex != index) {
			NotificationChain msgs = null;
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			// Sends the collected events only after the field is updated, so listeners see a
			// consistent state.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public String getType_() {
		return type;
	}

	/**
	 * Stores and notifies even when the value is unchanged. A listener may get a SET event whose
	 * old and new value are equal.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldType, type));
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String newMediaType) {
		String oldMediaType = mediaType;
		mediaType = newMediaType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldMediaType, mediaType));
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String newDeviceName) {
		String oldDeviceName = deviceName;
		deviceName = newDeviceName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDeviceName, deviceName));
	}

	public BigInteger getPhysicalSize() {
		return physicalSize;
	}

	/**
	 * A BigInteger with no range check. Null counts as unset.
	 */
	public void setPhysicalSize(BigInteger newPhysicalSize) {
		BigInteger oldPhysicalSize = physicalSize;
		physicalSize = newPhysicalSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldPhysicalSize, physicalSize));
	}

	public String getFSType() {
		return fSType;
	}

	public void setFSType(String newFSType) {
		String oldFSType = fSType;
		fSType = newFSType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldFSType, fSType));
	}

	public FSAccessPointType getFSAccessPoint() {
		return fSAccessPoint;
	}

	/**
	 * Same pattern as basicSetIndex, for feature ID 6: it swaps the field and queues the event,
	 * leaving container links to the caller.
	 */
	public NotificationChain basicSetFSAccessPoint(FSAccessPointType newFSAccessPoint, NotificationChain msgs) {
		FSAccessPointType oldFSAccessPoint = fSAccessPoint;
		fSAccessPoint = newFSAccessPoint;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 6, oldFSAccessPoint, newFSAccessPoint);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setFSAccessPoint(FSAccessPointType newFSAccessPoint) {
		// Identity check. Re-setting the same access point only sends a SET event that carries it
		// as both the old and the new value.
		if (newFSAccessPoint != fSAccessPoint) {
			NotificationChain msgs = null;
			if (fSAccessPoint != null)
				msgs = ((InternalEObject)fSAccessPoint).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			if (newFSAccessPoint != null)
				msgs = ((InternalEObject)newFSAccessPoint).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 6, null, msgs);
			msgs = basicSetFSAccessPoint(newFSAccessPoint, msgs);
			// Dispatches the combined chain once, after the field is updated.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, newFSAccessPoint, newFSAccessPoint));
	}

	public FSMountPointType getFSMountPoint() {
		return fSMountPoint;
	}

	/**
	 * Same pattern as basicSetIndex, for feature ID 7.
	 */
	public NotificationChain basicSetFSMountPoint(FSMountPointType newFSMountPoint, NotificationChain msgs) {
		FSMountPointType oldFSMountPoint = fSMountPoint;
		fSMountPoint = newFSMountPoint;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 7, oldFSMountPoint, newFSMountPoint);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setFSMountPoint(FSMountPointType newFSMountPoint) {
		// Identity check, as in setIndex. The same mount point again produces only a SET event.
		if (newFSMountPoint != fSMountPoint) {
			NotificationChain msgs = null;
			if (fSMountPoint != null)
				msgs = ((InternalEObject)fSMountPoint).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 7, null, msgs);
			if (newFSMountPoint != null)
				msgs = ((InternalEObject)newFSMountPoint).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 7, null, msgs);
			msgs = basicSetFSMountPoint(newFSMountPoint, msgs);
			// One dispatch sends the detach, attach and SET events together.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, newFSMountPoint, newFSMountPoint));
	}

	public BigInteger getFSTotalSize() {
		return fSTotalSize;
	}

	public void setFSTotalSize(BigInteger newFSTotalSize) {
		BigInteger oldFSTotalSize = fSTotalSize;
		fSTotalSize = newFSTotalSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldFSTotalSize, fSTotalSize));
	}

	public BigInteger getFSFreeSize() {
		return fSFreeSize;
	}

	public void setFSFreeSize(BigInteger newFSFreeSize) {
		BigInteger oldFSFreeSize = fSFreeSize;
		fSFreeSize = newFSFreeSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldFSFreeSize, fSFreeSize));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			// The map belongs to this object and files entries under feature ID 12, the ID the
			// reflective switches use for anyAttribute.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 12));
		}
		return anyAttribute;
	}

	/**
	 * Called when a child leaves this object, for example because it was added to another
	 * container. For the three child references it only nulls the field through basicSet and adds
	 * the SET event to msgs, so no further calls go to the departing child.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 6:
				return basicSetFSAccessPoint(null, msgs);
			case 7:
				return basicSetFSMountPoint(null, msgs);
			case 12:
				// Detaches otherEnd from the attribute map with basicRemove, without calling back
				// into it.
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Maps feature IDs 0 to 12 to their getters. resolve does not change any result here, and
	 * unknown IDs go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getType_();
			case 2:
				return getMediaType();
			case 3:
				return getDeviceName();
			case 4:
				return getPhysicalSize();
			case 5:
				return getFSType();
			case 6:
				return getFSAccessPoint();
			case 7:
				return getFSMountPoint();
			case 8:
				return getFSTotalSize();
			case 9:
				return getFSFreeSize();
			case 10:
				return getTimestamp();
			case 11:
				return getVersion();
			case 12:
				// coreType true gives the raw FeatureMap, and false gives the Sequence wrapper.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts newValue to the feature's type. A value of the wrong type fails with
	 * ClassCastException before any state changes.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Goes through setIndex, not basicSetIndex, so the old and new child's container
				// links are updated as well.
				setIndex((IndexType)newValue);
				return;
			case 1:
				setType((String)newValue);
				return;
			case 2:
				setMediaType((String)newValue);
				return;
			case 3:
				setDeviceName((String)newValue);
				return;
			case 4:
				setPhysicalSize((BigInteger)newValue);
				return;
			case 5:
				setFSType((String)newValue);
				return;
			case 6:
				setFSAccessPoint((FSAccessPointType)newValue);
				return;
			case 7:
				setFSMountPoint((FSMountPointType)newValue);
				return;
			case 8:
				setFSTotalSize((BigInteger)newValue);
				return;
			case 9:
				setFSFreeSize((BigInteger)newValue);
				return;
			case 10:
				setTimestamp((BigInteger)newValue);
				return;
			case 11:
				setVersion((String)newValue);
				return;
			case 12:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Resets by calling the setters. Unsetting a child reference calls setX(null), which detaches
	 * the current child and sends events. Unsetting a value sends a SET with the old value and
	 * null.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)null);
				return;
			case 1:
				setType(TYPE_EDEFAULT);
				return;
			case 2:
				setMediaType(MEDIA_TYPE_EDEFAULT);
				return;
			case 3:
				setDeviceName(DEVICE_NAME_EDEFAULT);
				return;
			case 4:
				setPhysicalSize(PHYSICAL_SIZE_EDEFAULT);
				return;
			case 5:
				setFSType(FS_TYPE_EDEFAULT);
				return;
			case 6:
				setFSAccessPoint((FSAccessPointType)null);
				return;
			case 7:
				setFSMountPoint((FSMountPointType)null);
				return;
			case 8:
				setFSTotalSize(FS_TOTAL_SIZE_EDEFAULT);
				return;
			case 9:
				setFSFreeSize(FS_FREE_SIZE_EDEFAULT);
				return;
			case 10:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 11:
				setVersion(VERSION_EDEFAULT);
				return;
			case 12:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A child reference counts as set exactly when it is non-null.
				return index != null;
			case 1:
				// With null defaults, only the null test on the left ever runs.
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 2:
				return MEDIA_TYPE_EDEFAULT == null ? mediaType != null : !MEDIA_TYPE_EDEFAULT.equals(mediaType);
			case 3:
				return DEVICE_NAME_EDEFAULT == null ? deviceName != null : !DEVICE_NAME_EDEFAULT.equals(deviceName);
			case 4:
				return PHYSICAL_SIZE_EDEFAULT == null ? physicalSize != null : !PHYSICAL_SIZE_EDEFAULT.equals(physicalSize);
			case 5:
				return FS_TYPE_EDEFAULT == null ? fSType != null : !FS_TYPE_EDEFAULT.equals(fSType);
			case 6:
				return fSAccessPoint != null;
			case 7:
				return fSMountPoint != null;
			case 8:
				return FS_TOTAL_SIZE_EDEFAULT == null ? fSTotalSize != null : !FS_TOTAL_SIZE_EDEFAULT.equals(fSTotalSize);
			case 9:
				return FS_FREE_SIZE_EDEFAULT == null ? fSFreeSize != null : !FS_FREE_SIZE_EDEFAULT.equals(fSFreeSize);
			case 10:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 11:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 12:
				// Reads the field directly so that the check never creates the map.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy's fields are not loaded, so only the superclass form is printed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		// Lists only the value features and the attribute map. The index, access point and mount
		// point children are not printed.
		result.append(" (type: ");
		result.append(type);
		result.append(", mediaType: ");
		result.append(mediaType);
		result.append(", deviceName: ");
		result.append(deviceName);
		result.append(", physicalSize: ");
		result.append(physicalSize);
		result.append(", fSType: ");
		result.append(fSType);
		result.append(", fSTotalSize: ");
		result.append(fSTotalSize);
		result.append(", fSFreeSize: ");
		result.append(fSFreeSize);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		// Appends "null" when the attribute map was never created.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PartitionTypeImpl

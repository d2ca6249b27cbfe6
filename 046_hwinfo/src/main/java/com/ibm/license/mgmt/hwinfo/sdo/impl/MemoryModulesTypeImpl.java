/*
 * Holds one memory module record as an EMF SDO data object. It has a contained IndexType
 * reference, size, socket, packaging, memory type, timestamp and version values, and an open
 * anyAttribute sequence. The value setters assign and notify listeners. The index reference goes
 * through setIndex, which first informs the old and new IndexType objects, then stores the value
 * through basicSetIndex and sends all collected notifications at once. The reflective methods map
 * feature numbers 0 to 8 onto these members in that order, and MemoryModulesAnyTypeImpl continues
 * from this numbering.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType;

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
 * An implementation of the model object '<em><b>Memory Modules Type</b></em>'.
 */
public class MemoryModulesTypeImpl extends EDataObjectImpl implements MemoryModulesType {
	private static final long serialVersionUID = 1L;

	/**
	 * Feature 0; changed only through setIndex or basicSetIndex, and cleared by eInverseRemove
	 * when the IndexType is detached from its own side.
	 */
	protected IndexType index;

	/**
	 * All defaults here are null, so an untouched field reads as null and eIsSet reduces to a null
	 * test.
	 */
	protected static final BigInteger MODULE_SIZE_MB_EDEFAULT = null;

	protected BigInteger moduleSizeMB = MODULE_SIZE_MB_EDEFAULT;

	protected static final BigInteger MAX_MODULE_SIZE_MB_EDEFAULT = null;

	protected BigInteger maxModuleSizeMB = MAX_MODULE_SIZE_MB_EDEFAULT;

	protected static final String SOCKET_NAME_EDEFAULT = null;

	protected String socketName = SOCKET_NAME_EDEFAULT;

	protected static final String PACKAGING_EDEFAULT = null;

	protected String packaging = PACKAGING_EDEFAULT;

	protected static final String MEMORY_TYPE_EDEFAULT = null;

	protected String memoryType = MEMORY_TYPE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Left null until getAnyAttribute runs, so eIsSet and toString can inspect it without creating
	 * the map.
	 */
	protected ESequence anyAttribute;

	protected MemoryModulesTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getMemoryModulesType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Stores the value without telling the IndexType object anything. The notification is appended
	 * to msgs, or becomes the chain when msgs is null, instead of being sent, so the caller must
	 * dispatch the returned chain. The notification carries newIndex as passed in.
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
	 * The comparison uses identity, so an equal but distinct IndexType still counts as a change.
	 * Passing the current object again skips the inverse calls and only sends a SET whose old and
	 * new values are the same.
	 */
	public void setIndex(IndexType newIndex) {
		if (newIndex != index) {
			NotificationChain msgs = null;
			// The old IndexType drops its link to this object before the new one records it, using
			// EOPPOSITE_FEATURE_BASE - 0 to name feature 0. Both calls feed one chain, so
			// listeners hear nothing until index has been updated.
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// The field is set last and the whole chain is dispatched once; if no step produced a
			// notification, msgs stays null and nothing is sent.
			msgs = basicSetIndex(newIndex, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public BigInteger getModuleSizeMB() {
		return moduleSizeMB;
	}

	/**
	 * Notifies on every call, even when the value is unchanged; the same pattern holds for the
	 * other value setters.
	 */
	public void setModuleSizeMB(BigInteger newModuleSizeMB) {
		BigInteger oldModuleSizeMB = moduleSizeMB;
		moduleSizeMB = newModuleSizeMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldModuleSizeMB, moduleSizeMB));
	}

	public BigInteger getMaxModuleSizeMB() {
		return maxModuleSizeMB;
	}

	public void setMaxModuleSizeMB(BigInteger newMaxModuleSizeMB) {
		BigInteger oldMaxModuleSizeMB = maxModuleSizeMB;
		maxModuleSizeMB = newMaxModuleSizeMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldMaxModuleSizeMB, maxModuleSizeMB));
	}

	public String getSocketName() {
		return socketName;
	}

	public void setSocketName(String newSocketName) {
		String oldSocketName = socketName;
		socketName = newSocketName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldSocketName, socketName));
	}

	public String getPackaging() {
		return packaging;
	}

	public void setPackaging(String newPackaging) {
		String oldPackaging = packaging;
		packaging = newPackaging;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldPackaging, packaging));
	}

	public String getMemoryType() {
		return memoryType;
	}

	public void setMemoryType(String newMemoryType) {
		String oldMemoryType = memoryType;
		memoryType = newMemoryType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldMemoryType, memoryType));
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
	 * The feature map is bound to feature 8 and built once; later calls return the same sequence.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 8));
		}
		return anyAttribute;
	}

	/**
	 * Entry point for the other side of a link. For 0, the IndexType is being detached, so the
	 * field is cleared without calling back into it. For 8, the object is removed from the map
	 * without an inverse call.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 8:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * For 8, coreType selects the raw FeatureMap rather than the Sequence view of the same
	 * entries.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getModuleSizeMB();
			case 2:
				return getMaxModuleSizeMB();
			case 3:
				return getSocketName();
			case 4:
				return getPackaging();
			case 5:
				return getMemoryType();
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
	 * A value of the wrong type throws ClassCastException. Case 0 goes through setIndex so the
	 * IndexType side is updated too, and case 8 replaces the whole map contents.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)newValue);
				return;
			case 1:
				setModuleSizeMB((BigInteger)newValue);
				return;
			case 2:
				setMaxModuleSizeMB((BigInteger)newValue);
				return;
			case 3:
				setSocketName((String)newValue);
				return;
			case 4:
				setPackaging((String)newValue);
				return;
			case 5:
				setMemoryType((String)newValue);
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
	 * Unsetting index runs the full setIndex path, so the old IndexType is told it was removed.
	 * Feature 8 is emptied rather than discarded.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)null);
				return;
			case 1:
				setModuleSizeMB(MODULE_SIZE_MB_EDEFAULT);
				return;
			case 2:
				setMaxModuleSizeMB(MAX_MODULE_SIZE_MB_EDEFAULT);
				return;
			case 3:
				setSocketName(SOCKET_NAME_EDEFAULT);
				return;
			case 4:
				setPackaging(PACKAGING_EDEFAULT);
				return;
			case 5:
				setMemoryType(MEMORY_TYPE_EDEFAULT);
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
	 * Feature 8 reads the field so that checking never builds the map, and an empty map counts as
	 * unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return MODULE_SIZE_MB_EDEFAULT == null ? moduleSizeMB != null : !MODULE_SIZE_MB_EDEFAULT.equals(moduleSizeMB);
			case 2:
				return MAX_MODULE_SIZE_MB_EDEFAULT == null ? maxModuleSizeMB != null : !MAX_MODULE_SIZE_MB_EDEFAULT.equals(maxModuleSizeMB);
			case 3:
				return SOCKET_NAME_EDEFAULT == null ? socketName != null : !SOCKET_NAME_EDEFAULT.equals(socketName);
			case 4:
				return PACKAGING_EDEFAULT == null ? packaging != null : !PACKAGING_EDEFAULT.equals(packaging);
			case 5:
				return MEMORY_TYPE_EDEFAULT == null ? memoryType != null : !MEMORY_TYPE_EDEFAULT.equals(memoryType);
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
	 * index is not printed; only the value fields and the anyAttribute sequence appear, and the
	 * sequence shows null if it was never built.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (moduleSizeMB: ");
		result.append(moduleSizeMB);
		result.append(", maxModuleSizeMB: ");
		result.append(maxModuleSizeMB);
		result.append(", socketName: ");
		result.append(socketName);
		result.append(", packaging: ");
		result.append(packaging);
		result.append(", memoryType: ");
		result.append(memoryType);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //MemoryModulesTypeImpl

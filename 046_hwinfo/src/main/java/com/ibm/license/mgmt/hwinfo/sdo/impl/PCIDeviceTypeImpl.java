/*
 * Model object describing a PCI device: two contained children, index and name, three plain
 * attributes and an open attribute map, reachable by typed accessors or by feature IDs 0 to 5 in
 * the reflective switches. setIndex and setName detach the old child and attach the new one
 * through inverse calls, then swap the field with basicSetIndex or basicSetName and dispatch all
 * notifications at the end. eInverseRemove lets a child clear its link from its side without a
 * call back. All plain defaults are null, so null means unset.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.NameType;
import com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType;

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
 * An implementation of the model object '<em><b>PCI Device Type</b></em>'.
 */
public class PCIDeviceTypeImpl extends EDataObjectImpl implements PCIDeviceType {
	private static final long serialVersionUID = 1L;

	/**
	 * Contained child at feature 0; change it through setIndex so the child's container link stays
	 * in step with this field.
	 */
	protected IndexType index;

	protected NameType name;

	protected static final String REVISION_EDEFAULT = null;

	protected String revision = REVISION_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Null until getAnyAttribute first runs; eIsSet and toString read the field, so they never
	 * create it.
	 */
	protected ESequence anyAttribute;

	protected PCIDeviceTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPCIDeviceType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Only swaps the field and queues a SET notification for feature 0, starting the chain when
	 * msgs is null; it never touches either child, and the caller dispatches the result.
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

	public void setIndex(IndexType newIndex) {
		// The comparison is by identity: setting the current child again skips the inverse calls
		// and only sends a SET notification with the same old and new value.
		if (newIndex != index) {
			NotificationChain msgs = null;
			// EOPPOSITE_FEATURE_BASE - 0 marks a containment link at feature 0 with no named
			// opposite, so the old child clears its container and the new one sets it to this
			// object.
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// The field changes only after both ends are updated, and dispatch sends the queued
			// notifications together.
			msgs = basicSetIndex(newIndex, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public NameType getName() {
		return name;
	}

	/**
	 * Same pattern as basicSetIndex, for feature 1.
	 */
	public NotificationChain basicSetName(NameType newName, NotificationChain msgs) {
		NameType oldName = name;
		name = newName;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldName, newName);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Mirrors setIndex, using EOPPOSITE_FEATURE_BASE - 1 for the name child.
	 */
	public void setName(NameType newName) {
		if (newName != name) {
			NotificationChain msgs = null;
			if (name != null)
				msgs = ((InternalEObject)name).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newName != null)
				msgs = ((InternalEObject)newName).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetName(newName, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newName, newName));
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String newRevision) {
		String oldRevision = revision;
		revision = newRevision;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldRevision, revision));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 5));
		}
		return anyAttribute;
	}

	/**
	 * The other end of a broken link calls this. Cases 0 and 1 clear the child field with no call
	 * back into the child, and case 5 drops the object from the attribute map.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 1:
				return basicSetName(null, msgs);
			case 5:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getName();
			case 2:
				return getRevision();
			case 3:
				return getTimestamp();
			case 4:
				return getVersion();
			case 5:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts throw ClassCastException on a wrong type before anything changes; case 5 replaces the
	 * attribute map's entries with those in newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)newValue);
				return;
			case 1:
				setName((NameType)newValue);
				return;
			case 2:
				setRevision((String)newValue);
				return;
			case 3:
				setTimestamp((BigInteger)newValue);
				return;
			case 4:
				setVersion((String)newValue);
				return;
			case 5:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Cases 0 and 1 go through the containment setters with null so the old child is detached;
	 * case 5 creates the map if needed and empties it.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex((IndexType)null);
				return;
			case 1:
				setName((NameType)null);
				return;
			case 2:
				setRevision(REVISION_EDEFAULT);
				return;
			case 3:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 4:
				setVersion(VERSION_EDEFAULT);
				return;
			case 5:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return name != null;
			case 2:
				// Defaults are null, so each ternary reduces to a non-null test.
				return REVISION_EDEFAULT == null ? revision != null : !REVISION_EDEFAULT.equals(revision);
			case 3:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 4:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 5:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * The index and name children are left out of the printout; anyAttribute prints null if it was
	 * never accessed.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (revision: ");
		result.append(revision);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //PCIDeviceTypeImpl

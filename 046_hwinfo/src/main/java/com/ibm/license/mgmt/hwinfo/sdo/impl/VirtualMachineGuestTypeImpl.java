/*
 * EMF/SDO data object for one virtual machine guest entry of the hwscan model. It holds a
 * contained UUID child, a timestamp, a version and an open set of extra attributes. Each typed
 * setter stores its value and, when listeners are attached, posts a SET notification with a
 * feature index (0 UUID, 1 timestamp, 2 version, 3 anyAttribute). The reflective eGet, eSet,
 * eUnset and eIsSet switches use those same indices, so the generic EMF machinery and the typed
 * accessors share one state. Changing the UUID also updates the child's container link, and all
 * resulting notifications are gathered in one chain and sent together.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.UUIDType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestType;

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
 * An implementation of the model object '<em><b>Virtual Machine Guest Type</b></em>'.
 */
public class VirtualMachineGuestTypeImpl extends EDataObjectImpl implements VirtualMachineGuestType {
	private static final long serialVersionUID = 1L;

	/**
	 * The UUID child, null when none is set. Change it only through setUUID or basicSetUUID so its
	 * container link stays in step with this field.
	 */
	protected UUIDType uUID;

	/**
	 * Both defaults are null, so eIsSet treats the timestamp or version as set exactly when its
	 * field is non-null.
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute and null until first asked for; eIsSet reads the field
	 * directly so it never creates it.
	 */
	protected ESequence anyAttribute;

	protected VirtualMachineGuestTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getVirtualMachineGuestType();
	}

	public UUIDType getUUID() {
		return uUID;
	}

	/**
	 * Replaces only this object's field and queues a SET notification for feature 0 into msgs,
	 * starting a chain when msgs is null. It leaves the child's container link alone, so the
	 * caller must keep that link and dispatch the returned chain.
	 */
	public NotificationChain basicSetUUID(UUIDType newUUID, NotificationChain msgs) {
		UUIDType oldUUID = uUID;
		uUID = newUUID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldUUID, newUUID);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setUUID(UUIDType newUUID) {
		// This is an identity comparison: setting the same instance again skips the inverse
		// updates and sends only a notification whose old and new values are equal.
		if (newUUID != uUID) {
			NotificationChain msgs = null;
			// Detach the old child first, so it no longer names this object as its container once
			// it is replaced.
			if (uUID != null)
				msgs = ((InternalEObject)uUID).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// Attach the new child next; EOPPOSITE_FEATURE_BASE - 0 marks feature 0 as a
			// containment with no opposite reference, and the field itself is replaced only after
			// both links are updated.
			if (newUUID != null)
				msgs = ((InternalEObject)newUUID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetUUID(newUUID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newUUID, newUUID));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * Unlike setUUID, this notifies even when the value is unchanged; storing null is the only way
	 * to clear it.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldVersion, version));
	}

	/**
	 * Wraps a feature map bound to feature 3 in an SDO sequence, and returns the same instance on
	 * later calls.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 3));
		}
		return anyAttribute;
	}

	/**
	 * EMF calls this when a child leaves this object. For feature 0 it clears the field without
	 * calling back into the child; for feature 3 it removes the object from the attribute map.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetUUID(null, msgs);
			case 3:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * A true coreType returns the raw feature map of feature 3 instead of its Sequence wrapper.
	 * Unknown ids go to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getUUID();
			case 1:
				return getTimestamp();
			case 2:
				return getVersion();
			case 3:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * The casts throw ClassCastException when newValue has the wrong type. For feature 3 the whole
	 * content of the attribute map is replaced by newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setUUID((UUIDType)newValue);
				return;
			case 1:
				setTimestamp((BigInteger)newValue);
				return;
			case 2:
				setVersion((String)newValue);
				return;
			case 3:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting the UUID goes through setUUID(null), so the old child is detached as well.
	 * Clearing feature 3 creates the sequence first if it does not exist yet.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setUUID((UUIDType)null);
				return;
			case 1:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 2:
				setVersion(VERSION_EDEFAULT);
				return;
			case 3:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Feature 3 counts as set only when the sequence exists and holds at least one entry.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return uUID != null;
			case 1:
				// This general form also handles a non-null default; with the null default here it
				// reduces to timestamp != null.
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 2:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 3:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy prints only its superclass text. The UUID child is not printed.
	 */
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //VirtualMachineGuestTypeImpl

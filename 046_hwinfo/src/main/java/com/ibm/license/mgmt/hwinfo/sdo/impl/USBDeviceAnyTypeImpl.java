/*
 * Extends the USB device data object with one more feature, ID 19: a sequence that is built on
 * first use over a feature map owned by this object. The methods eGet, eSet, eUnset, eIsSet and
 * eInverseRemove each handle ID 19 here and pass every other ID to USBDeviceTypeImpl, so the
 * parent's features behave as before.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceAnyType;

import commonj.sdo.Sequence;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>USB Device Any Type</b></em>'.
 */
public class USBDeviceAnyTypeImpl extends USBDeviceTypeImpl implements USBDeviceAnyType {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until getAny first runs; eIsSet and toString read the field directly, so they never
	 * create it.
	 */
	protected ESequence any;

	protected USBDeviceAnyTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getUSBDeviceAnyType();
	}

	public Sequence getAny() {
		if (any == null) {
			// The 19 ties the map's entries to this object's feature ID and must match the case
			// labels below.
			any = new BasicESequence(new BasicFeatureMap(this, 19));
		}
		return any;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 19:
				// Takes the other object out of the underlying feature map without calling back
				// into it, and adds any notification to msgs.
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAny()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 19:
				// With coreType set, the raw feature map is returned; otherwise the Sequence view
				// over the same entries is returned.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAny()).featureMap();
				return getAny();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 19:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAny()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			// This goes through getAny, so unsetting a never-used feature first creates an empty
			// sequence and then clears it.
			case 19:
				((FeatureMap.Internal.Wrapper)getAny()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 19:
				// Returns false both when the sequence was never created and when it exists but
				// holds no entries.
				return any != null && !any.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy prints only the parent's form, without the sequence.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (any: ");
		result.append(any);
		result.append(')');
		return result.toString();
	}

} //USBDeviceAnyTypeImpl

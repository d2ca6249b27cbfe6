/*
 * An EMF SDO data object for a pointing-device type that adds one wildcard feature, "any", with
 * feature ID 9, to what PointingDeviceTypeImpl already holds. The feature is kept as a lazily
 * created sequence over a feature map. The reflective methods eGet, eSet, eUnset, eIsSet and
 * eInverseRemove handle ID 9 here and pass every other ID on to the superclass.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceAnyType;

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
 * An implementation of the model object '<em><b>Pointing Device Any Type</b></em>'.
 *
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceAnyTypeImpl#getAny <em>Any</em>}</li>
 * </ul>
 * </p>
 */
public class PointingDeviceAnyTypeImpl extends PointingDeviceTypeImpl implements
		PointingDeviceAnyType {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getAny() <em>Any</em>}' attribute list.
	 * @see #getAny()
	 */
	protected ESequence any;

	protected PointingDeviceAnyTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getPointingDeviceAnyType();
	}

	/**
	 * Creates the sequence on the first call, wrapping a feature map bound to this object and ID
	 * 9, so later calls return the same instance.
	 */
	public Sequence getAny() {
		if (any == null) {
			any = new BasicESequence(new BasicFeatureMap(this,
					9));
		}
		return any;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd,
			int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 9:
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAny())
						.featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 9:
				// With coreType true, callers get the raw feature map instead of the SDO Sequence
				// wrapper.
				if (coreType)
					return ((FeatureMap.Internal.Wrapper) getAny())
							.featureMap();
				return getAny();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 9:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAny())
						.featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			// Clearing goes through getAny, so unsetting a feature never touched first creates an
			// empty sequence.
			case 9:
				((FeatureMap.Internal.Wrapper) getAny()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 9:
				// Reads the field directly rather than calling getAny, so the query creates
				// nothing; an empty map counts as unset.
				return any != null && !any.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy falls back to the superclass text alone.
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (any: ");
		result.append(any);
		result.append(')');
		return result.toString();
	}

} //PointingDeviceAnyTypeImpl

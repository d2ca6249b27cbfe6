/*
 * Adds a wildcard "any" content feature, numbered 12, to the user account info model object that
 * it extends. The content is held in a feature map that is created on first use and exposed as an
 * SDO Sequence. The reflective methods eGet, eSet, eUnset, eIsSet and eInverseRemove handle ID 12
 * here and pass every other ID to the superclass.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoAnyType;

import commonj.sdo.Sequence;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMap.Internal;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>User Account Info Any Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.UserAccountInfoAnyTypeImpl#getAny <em>Any</em>}</li>
 * </ul>
 * </p>
 */
public class UserAccountInfoAnyTypeImpl extends UserAccountInfoTypeImpl implements UserAccountInfoAnyType {
	/**
	 * The internal representation of the '{@link #getAny() <em>Any</em>}' attribute list.
	 */
	protected ESequence any = null;

	protected UserAccountInfoAnyTypeImpl() {
		super();
	}

    private static final long serialVersionUID = 1L;
	protected EClass eStaticClass() {
		return HwscanPackage.Literals.USER_ACCOUNT_INFO_ANY_TYPE;
	}

	public Sequence getAny() {
		if (any == null) {
			// The feature map is bound to this object and feature ID 12, so changes to the content
			// are made through this owner.
			any = new BasicESequence(new BasicFeatureMap(this, 12));
		}
		return any;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 12:
				// When an inverse reference held in the any content is removed, the removal goes
				// through the underlying feature map rather than the Sequence wrapper.
				return ((InternalEList<?>)((Internal.Wrapper)getAny()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 12:
				// When coreType is true, the raw feature map is returned in place of its SDO
				// Sequence wrapper.
				if (coreType) return ((Internal.Wrapper)getAny()).featureMap();
				return getAny();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 12:
				((Internal)((Internal.Wrapper)getAny()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 12:
				((Internal.Wrapper)getAny()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 12:
				// Reads the field directly so the check does not create the sequence; an empty map
				// counts as unset.
				return any != null && !any.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (any: ");
		// Prints "null" if getAny has never been called.
		result.append(any);
		result.append(')');
		return result.toString();
	}

} //UserAccountInfoAnyTypeImpl

/*
 * Adds one wildcard feature, numbered 15, to the modem type, holding arbitrary content in a
 * sequence backed by a feature map. The sequence is created lazily by getAny. The reflective
 * methods eGet, eSet, eUnset, eIsSet and eInverseRemove handle feature 15 themselves and pass
 * every other feature id to the superclass.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.ModemAnyType;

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
 * An implementation of the model object '<em><b>Modem Any Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ModemAnyTypeImpl#getAny <em>Any</em>}</li>
 * </ul>
 * </p>
 */
public class ModemAnyTypeImpl extends ModemTypeImpl implements ModemAnyType {
	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getAny() <em>Any</em>}' attribute list.
	 * @see #getAny()
	 */
	protected ESequence any;

	protected ModemAnyTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getModemAnyType();
	}

	/**
	 * Creates the sequence on first call; the feature map is bound to this object and id 15, so
	 * that id must match the switch cases below.
	 */
	public Sequence getAny() {
		if (any == null) {
			any = new BasicESequence(new BasicFeatureMap(this, 15));
		}
		return any;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 15:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAny()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 15:
				// With coreType true, callers get the raw feature map instead of the Sequence
				// wrapper.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAny()).featureMap();
				return getAny();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			// Replaces the map's whole content with newValue; going through getAny makes sure the
			// map exists first.
			case 15:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAny()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 15:
				((FeatureMap.Internal.Wrapper)getAny()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 15:
				// Reads the field directly rather than calling getAny, so asking never creates the
				// sequence; both null and empty count as unset.
				return any != null && !any.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy prints only the superclass text, without the content.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (any: ");
		result.append(any);
		result.append(')');
		return result.toString();
	}

}

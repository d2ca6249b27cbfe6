package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryAnyType;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Memory Any Type</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryAnyTypeImpl#getAny <em>Any</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class MemoryAnyTypeImpl extends MemoryTypeImpl implements MemoryAnyType {
	/**
	 * The cached value of the '{@link #getAny() <em>Any</em>}' attribute list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getAny()
	 * @ordered
	 */
	protected ESequence any;

	private static final long serialVersionUID = 1L;

	protected MemoryAnyTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getMemoryAnyType();
	}

	public Sequence getAny() {
		if (any == null) {
			any = new BasicESequence(new BasicFeatureMap(this, 12));
		}
		return any;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 12:
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAny()).featureMap()).basicRemove(otherEnd,
						msgs);
			default:
				return super.eInverseRemove(otherEnd, featureID, msgs);
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 12:
				if (coreType)
					return ((FeatureMap.Internal.Wrapper) getAny()).featureMap();
				return getAny();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 12:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAny()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 12:
				((FeatureMap.Internal.Wrapper) getAny()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 12:
				return any != null && !any.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (any: ");
		result.append(any);
		result.append(')');
		return result.toString();
	}

} // MemoryAnyTypeImpl

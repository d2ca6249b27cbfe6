/*
 * Holds a string value and a short isKey as an EMF/SDO data object. isKey has a separate set/unset
 * bit, so an explicit 0 is told apart from never having been set. The typed setters notify
 * listeners with feature IDs 0 and 1, which the reflective switches reuse.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IDType1;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

/**
 * An implementation of the model object '<em><b>ID Type</b></em>'.
 * VideoType types its ID as IDType1, which has the same members; the model has one ID class, so
 * this class stands for both.
 */
public class IDTypeImpl extends EDataObjectImpl implements IDType, IDType1 {
	private static final long serialVersionUID = 1L;

	protected static final String VALUE_EDEFAULT = null;

	protected String value = VALUE_EDEFAULT;

	protected static final short IS_KEY_EDEFAULT = 0;

	protected short isKey = IS_KEY_EDEFAULT;

	/**
	 * True once setIsKey has run and false again after unsetIsKey; eIsSet and toString read it
	 * rather than comparing isKey to 0.
	 */
	protected boolean isKeyESet;

	protected IDTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getIDType();
	}

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		String oldValue = value;
		value = newValue;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValue, value));
	}

	public short getIsKey() {
		return isKey;
	}

	public void setIsKey(short newIsKey) {
		short oldIsKey = isKey;
		isKey = newIsKey;
		boolean oldIsKeyESet = isKeyESet;
		isKeyESet = true;
		// The last argument marks a set-state change: it is true only when this call moves isKey
		// from unset to set.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldIsKey, isKey, !oldIsKeyESet));
	}

	public void unsetIsKey() {
		short oldIsKey = isKey;
		boolean oldIsKeyESet = isKeyESet;
		isKey = IS_KEY_EDEFAULT;
		isKeyESet = false;
		// Here it is true only when isKey had been set, so a repeated unsetIsKey reports no
		// set-state change.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 1, oldIsKey, IS_KEY_EDEFAULT, oldIsKeyESet));
	}

	public boolean isSetIsKey() {
		return isKeyESet;
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getValue();
			case 1:
				// Boxes the short for reflective callers; eSet unboxes it, so a null value there
				// throws NullPointerException.
				return new Short(getIsKey());
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setValue((String)newValue);
				return;
			case 1:
				setIsKey(((Short)newValue).shortValue());
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setValue(VALUE_EDEFAULT);
				return;
			case 1:
				unsetIsKey();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
			case 1:
				// Depends on the flag alone, so setIsKey((short) 0) counts as set even though 0 is
				// the default.
				return isSetIsKey();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (value: ");
		result.append(value);
		result.append(", isKey: ");
		// Prints <unset> instead of the 0 default when the flag is clear.
		if (isKeyESet) result.append(isKey); else result.append("<unset>");
		result.append(')');
		return result.toString();
	}

} //IDTypeImpl

/*
 * Holds a string value and a short key flag as an EMF-backed SDO data object, exposing both
 * through typed accessors and through the reflective eGet/eSet/eUnset/eIsSet switches on feature
 * IDs 0 and 1. Each setter stores the new value first and then sends a change notification only
 * when eNotificationRequired() says listeners need one. The key flag has a separate "was set"
 * boolean, so an explicit 0 can be told apart from never having been set. The value string has no
 * such flag and counts as set whenever it is non-null.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.AddressType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;

public class AddressTypeImpl
    extends EDataObjectImpl
    implements AddressType
{
    private static final long serialVersionUID = 1L;
    /**
     * The default value of the '{@link #getValue() <em>Value</em>}' attribute.
     * 
     * @see #getValue()
     */
    protected static final String VALUE_EDEFAULT = null;
    /**
     * The cached value of the '{@link #getValue() <em>Value</em>}' attribute.
     * 
     * @see #getValue()
     */
    protected String value = VALUE_EDEFAULT;
    /**
     * The default value of the '{@link #getIsKey() <em>Is Key</em>}' attribute.
     * 
     * @see #getIsKey()
     */
    protected static final short IS_KEY_EDEFAULT = 0;
    /**
     * The cached value of the '{@link #getIsKey() <em>Is Key</em>}' attribute.
     * 
     * @see #getIsKey()
     */
    protected short isKey = IS_KEY_EDEFAULT;
    /**
     * This is true if the Is Key attribute has been set.
     * 
     * @see #getIsKey()
     */
    protected boolean isKeyESet = false;

    protected AddressTypeImpl()
    {
        super();
    }

    @Override
    protected EClass eStaticClass()
    {
        // Ties instances to the ADDRESS_TYPE metaclass, whose feature order has to match the IDs 0
        // and 1 used in the switches below.
        return HwscanPackage.Literals.ADDRESS_TYPE;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String newValue)
    {
        // The old value is captured before assignment so the notification can carry both the
        // previous and the new value.
        String oldValue = value;
        value = newValue;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 0, oldValue, value));
    }

    public short getIsKey()
    {
        return isKey;
    }

    public void setIsKey(short newIsKey)
    {
        short oldIsKey = isKey;
        isKey = newIsKey;
        boolean oldIsKeyESet = isKeyESet;
        // Marks the flag as set even when newIsKey equals the default 0; the last notification
        // argument is true only when the flag was previously unset.
        isKeyESet = true;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1, oldIsKey, isKey,
                                          !oldIsKeyESet));
    }

    public void unsetIsKey()
    {
        short oldIsKey = isKey;
        boolean oldIsKeyESet = isKeyESet;
        // Restores 0 and clears the flag; oldIsKeyESet goes into the UNSET notification so
        // listeners can tell whether anything was set before.
        isKey = IS_KEY_EDEFAULT;
        isKeyESet = false;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.UNSET, 1, oldIsKey,
                                          IS_KEY_EDEFAULT, oldIsKeyESet));
    }

    public boolean isSetIsKey()
    {
        return isKeyESet;
    }

    // Feature IDs: 0 = value, 1 = isKey
    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case 0:
                return getValue();
            case 1:
                // The primitive short is boxed because reflective access returns Object.
                return new Short(getIsKey());
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case 0:
                setValue((String) newValue);
                return;
            case 1:
                // Expects a Short; a null argument fails with NullPointerException and a different
                // type fails with ClassCastException.
                setIsKey(((Short) newValue).shortValue());
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case 0:
                // Unsetting value writes null back through setValue, so listeners receive a SET
                // notification rather than an UNSET one.
                setValue(VALUE_EDEFAULT);
                return;
            case 1:
                unsetIsKey();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case 0:
                // With a null default this reduces to value != null, so an empty string still
                // counts as set.
                return VALUE_EDEFAULT == null ? value != null : !VALUE_EDEFAULT.equals(value);
            case 1:
                return isSetIsKey();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString()
    {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (value: "); //$NON-NLS-1$
        result.append(value);
        result.append(", isKey: "); //$NON-NLS-1$
        // A fresh object prints "isKey: <unset>", while after setIsKey((short) 0) it prints
        // "isKey: 0", although the stored number is the same.
        if (isKeyESet)
            result.append(isKey);
        else
            result.append("<unset>"); //$NON-NLS-1$
        result.append(')');
        return result.toString();
    }

} // AddressTypeImpl

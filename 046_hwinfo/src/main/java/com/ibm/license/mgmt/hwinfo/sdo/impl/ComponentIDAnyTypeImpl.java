/*
 * Extends the component ID data object with an open "any" content list, stored under feature ID 9
 * and reached through an SDO Sequence that wraps an EMF feature map. The list is created lazily on
 * the first getAny call. Each reflective method handles ID 9 itself and passes every other ID to
 * ComponentIDTypeImpl, so inherited features behave as before. Reflective set, unset and
 * containment removal all work on the feature map behind the sequence, not on the wrapper.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.ComponentIDAnyType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

import commonj.sdo.Sequence;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMap.Internal;
import org.eclipse.emf.ecore.util.FeatureMap.Internal.Wrapper;
import org.eclipse.emf.ecore.util.InternalEList;

public class ComponentIDAnyTypeImpl
    extends ComponentIDTypeImpl
    implements ComponentIDAnyType
{
    private static final long serialVersionUID = 1L;
    /**
     * The cached value of the '{@link #getAny() <em>Any</em>}' attribute list.
     * 
     * @see #getAny()
     */
    protected ESequence any = null;

    protected ComponentIDAnyTypeImpl()
    {
        super();
    }

    @Override
    protected EClass eStaticClass()
    {
        return HwscanPackage.Literals.COMPONENT_ID_ANY_TYPE;
    }

    // Feature ID 9 is the 'any' feature
    public Sequence getAny()
    {
        if (any == null)
        {
            // The feature map is bound to this owner and feature ID 9, so entries added through
            // the sequence are tracked as this object's "any" content.
            any = new BasicESequence(new BasicFeatureMap(this, 9));
        }
        return any;
    }

    @Override
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case 9:
                // Removal is delegated to the feature map's basicRemove, which takes the entry out
                // of the list without starting another inverse update; msgs collects the resulting
                // notifications.
                return ((InternalEList) ((Wrapper) getAny()).featureMap()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    @Override
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case 9:
                // coreType callers get the raw feature map, and other callers get the Sequence
                // wrapper; both views share the same entries.
                if (coreType)
                    return ((Wrapper) getAny()).featureMap();
                return getAny();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    @Override
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            // Replaces the feature map's whole content with newValue instead of appending to it.
            case 9:
                ((Internal) ((Wrapper) getAny()).featureMap()).set(newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    @Override
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            // Clearing empties the list but keeps the sequence object, so afterwards eIsSet(9)
            // reports false while getAny returns the same instance.
            case 9:
                ((Wrapper) getAny()).featureMap().clear();
                return;
        }
        super.eUnset(featureID);
    }

    @Override
    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case 9:
                // Reads the field directly instead of calling getAny, so checking whether the list
                // is set never allocates it; null and empty both count as unset.
                return any != null && !any.featureMap().isEmpty();
        }
        return super.eIsSet(featureID);
    }

    @Override
    public String toString()
    {
        if (eIsProxy())
            return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (any: "); //$NON-NLS-1$
        // Prints null if getAny was never called, because nothing here creates the sequence.
        result.append(any);
        result.append(')');
        return result.toString();
    }

} // ComponentIDAnyTypeImpl

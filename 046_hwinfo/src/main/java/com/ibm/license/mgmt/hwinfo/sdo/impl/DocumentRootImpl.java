/*
 * Backs the document root of the hardware scan model as an EMF data object whose reflective
 * methods address four features by ID: 0 mixed content, 1 namespace prefixes, 2 schema locations,
 * 3 Hardware. The first three are built lazily on first get. Hardware has no field of its own: it
 * is an entry of the mixed feature map, so its getter, setters and unset all go through getMixed.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.HardwareType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

import commonj.sdo.Sequence;

import java.util.Map;

import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EStringToStringMapEntryImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.EcoreEMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * An implementation of the model object '<em><b>Document Root</b></em>'. The root element of a
 * scan document, Hardware, is kept in the mixed feature map, as for every XML document root.
 */
public class DocumentRootImpl extends EDataObjectImpl implements DocumentRoot {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until getMixed first runs; holds every child entry, the Hardware element included.
	 */
	protected ESequence mixed;

	/**
	 * Built on the first getXMLNSPrefixMap call under feature ID 1; callers get its map view, not
	 * the EMap.
	 */
	protected EMap xMLNSPrefixMap;

	protected EMap xSISchemaLocation;

	protected DocumentRootImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getDocumentRoot();
	}

	public Sequence getMixed() {
		if (mixed == null) {
			// The 0 ties the feature map to feature ID 0 of this object, so its notifications name
			// that feature.
			mixed = new BasicESequence(new BasicFeatureMap(this, 0));
		}
		return mixed;
	}

	public Map getXMLNSPrefixMap() {
		if (xMLNSPrefixMap == null) {
			xMLNSPrefixMap = new EcoreEMap(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, EStringToStringMapEntryImpl.class, this, 1);
		}
		return xMLNSPrefixMap.map();
	}

	public Map getXSISchemaLocation() {
		if (xSISchemaLocation == null) {
			xSISchemaLocation = new EcoreEMap(EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, EStringToStringMapEntryImpl.class, this, 2);
		}
		return xSISchemaLocation.map();
	}

	public HardwareType getHardware() {
		// Looks up the Hardware feature inside the mixed map with resolve true; gives null when
		// the map holds no such entry, as on a new root.
		return (HardwareType)((ESequence)getMixed()).featureMap().get(HwscanPackage.eINSTANCE.getDocumentRoot_Hardware(), true);
	}

	public NotificationChain basicSetHardware(HardwareType newHardware, NotificationChain msgs) {
		// Adds the value as a feature map entry without dispatching notifications itself; they are
		// chained into msgs for the caller to dispatch.
		return ((FeatureMap.Internal)((ESequence)getMixed()).featureMap()).basicAdd(HwscanPackage.eINSTANCE.getDocumentRoot_Hardware(), newHardware, msgs);
	}

	public void setHardware(HardwareType newHardware) {
		((FeatureMap.Internal)((ESequence)getMixed()).featureMap()).set(HwscanPackage.eINSTANCE.getDocumentRoot_Hardware(), newHardware);
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Runs when a contained child is detached; each case removes it from the list that owns it
		// without notifying the other end again.
		switch (featureID) {
			case 0:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getMixed()).featureMap()).basicRemove(otherEnd, msgs);
			case 1:
				return ((InternalEList)((EMap.InternalMapView)getXMLNSPrefixMap()).eMap()).basicRemove(otherEnd, msgs);
			case 2:
				return ((InternalEList)((EMap.InternalMapView)getXSISchemaLocation()).eMap()).basicRemove(otherEnd, msgs);
			case 3:
				return basicSetHardware(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				// With coreType true the raw FeatureMap or EMap is returned, otherwise the
				// Sequence or Map view the typed getters give.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getMixed()).featureMap();
				return getMixed();
			case 1:
				if (coreType) return ((EMap.InternalMapView)getXMLNSPrefixMap()).eMap();
				return getXMLNSPrefixMap();
			case 2:
				if (coreType) return ((EMap.InternalMapView)getXSISchemaLocation()).eMap();
				return getXSISchemaLocation();
			case 3:
				return getHardware();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getMixed()).featureMap()).set(newValue);
				return;
			case 1:
				((EStructuralFeature.Setting)((EMap.InternalMapView)getXMLNSPrefixMap()).eMap()).set(newValue);
				return;
			case 2:
				((EStructuralFeature.Setting)((EMap.InternalMapView)getXSISchemaLocation()).eMap()).set(newValue);
				return;
			case 3:
				setHardware((HardwareType)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				((FeatureMap.Internal.Wrapper)getMixed()).featureMap().clear();
				return;
			case 1:
				// Clearing goes through the map view, which builds the map first if it was never
				// created.
				getXMLNSPrefixMap().clear();
				return;
			case 2:
				getXSISchemaLocation().clear();
				return;
			case 3:
				setHardware((HardwareType)null);
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Tests the field before the map so an untouched root reports unset without
				// building one.
				return mixed != null && !mixed.featureMap().isEmpty();
			case 1:
				return xMLNSPrefixMap != null && !xMLNSPrefixMap.isEmpty();
			case 2:
				return xSISchemaLocation != null && !xSISchemaLocation.isEmpty();
			case 3:
				// Unlike the other cases this calls getHardware, which builds the mixed sequence
				// when it is still null.
				return getHardware() != null;
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy shows only the inherited form; otherwise mixed is appended, printed as null if
		// never created.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (mixed: ");
		result.append(mixed);
		result.append(')');
		return result.toString();
	}

} //DocumentRootImpl

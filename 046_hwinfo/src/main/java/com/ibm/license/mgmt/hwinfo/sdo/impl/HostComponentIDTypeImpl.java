/*
 * Holds one host component's identifying strings (manufacturer, product, version, serial number,
 * type, model class, a second version), a BigInteger timestamp and an open map of extra
 * attributes, as an EMF/SDO data object. Each typed setter stores the value. Only when listeners
 * are attached does it send a SET notification tagged with a feature ID from 0 to 7; the extra
 * attributes use ID 8. The reflective eGet, eSet, eUnset and eIsSet switches map those same IDs
 * onto the typed accessors. Changing an ID in one place means changing it in the setters and in
 * all four switches.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HostComponentIDType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;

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
 * An implementation of the model object '<em><b>Host Component ID Type</b></em>'.
 */
public class HostComponentIDTypeImpl extends EDataObjectImpl implements HostComponentIDType {
	private static final long serialVersionUID = 1L;

	/**
	 * Every default in this class is null, so a fresh object reports all its scalar features as
	 * unset and eUnset simply stores null back.
	 */
	protected static final String MANUFACTURER_EDEFAULT = null;

	protected String manufacturer = MANUFACTURER_EDEFAULT;

	protected static final String PRODUCT_EDEFAULT = null;

	protected String product = PRODUCT_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	protected static final String SERIAL_NUMBER_EDEFAULT = null;

	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	protected static final String TYPE_EDEFAULT = null;

	protected String type = TYPE_EDEFAULT;

	protected static final String MODEL_CLASS_EDEFAULT = null;

	protected String modelClass = MODEL_CLASS_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION1_EDEFAULT = null;

	protected String version1 = VERSION1_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute and null until first asked for; eIsSet and toString read
	 * the field directly and rely on that.
	 */
	protected ESequence anyAttribute;

	protected HostComponentIDTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getHostComponentIDType();
	}

	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Accepts null, which is also the default; the old value is captured first so the notification
	 * can carry both before and after.
	 */
	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		// eNotificationRequired is false when nothing listens, so no notification object is built
		// in that case.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldManufacturer, manufacturer));
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String newProduct) {
		String oldProduct = product;
		product = newProduct;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldProduct, product));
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

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldSerialNumber, serialNumber));
	}

	/**
	 * Named getType_ while the setter is setType; eGet case 4 calls this one.
	 */
	public String getType_() {
		return type;
	}

	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldType, type));
	}

	public String getModelClass() {
		return modelClass;
	}

	public void setModelClass(String newModelClass) {
		String oldModelClass = modelClass;
		modelClass = newModelClass;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldModelClass, modelClass));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * Stores the reference as given; no range or sign check is made on the timestamp.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldTimestamp, timestamp));
	}

	public String getVersion1() {
		return version1;
	}

	public void setVersion1(String newVersion1) {
		String oldVersion1 = version1;
		version1 = newVersion1;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldVersion1, version1));
	}

	/**
	 * Wraps a BasicFeatureMap bound to this object under feature ID 8, the same ID handled in the
	 * reflective switches; later calls return the same wrapper.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 8));
		}
		return anyAttribute;
	}

	/**
	 * Only the extra-attribute map needs inverse handling here. An object held in it that is
	 * detached from the other side is dropped from the map without a further inverse call. Other
	 * IDs go to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 8:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * The resolve flag is ignored because no feature here is a reference; unknown IDs fall through
	 * to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getManufacturer();
			case 1:
				return getProduct();
			case 2:
				return getVersion();
			case 3:
				return getSerialNumber();
			case 4:
				return getType_();
			case 5:
				return getModelClass();
			case 6:
				return getTimestamp();
			case 7:
				return getVersion1();
			case 8:
				// With coreType the raw feature map is returned, otherwise the SDO Sequence
				// wrapper, so callers see the same entries in two forms.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts newValue to the feature's type, so a value of the wrong class fails with
	 * ClassCastException before any field changes.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setManufacturer((String)newValue);
				return;
			case 1:
				setProduct((String)newValue);
				return;
			case 2:
				setVersion((String)newValue);
				return;
			case 3:
				setSerialNumber((String)newValue);
				return;
			case 4:
				setType((String)newValue);
				return;
			case 5:
				setModelClass((String)newValue);
				return;
			case 6:
				setTimestamp((BigInteger)newValue);
				return;
			case 7:
				setVersion1((String)newValue);
				return;
			case 8:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Restores each scalar to its null default through the normal setter, so listeners get a SET
	 * notification, not an UNSET one.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 1:
				setProduct(PRODUCT_EDEFAULT);
				return;
			case 2:
				setVersion(VERSION_EDEFAULT);
				return;
			case 3:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
			case 4:
				setType(TYPE_EDEFAULT);
				return;
			case 5:
				setModelClass(MODEL_CLASS_EDEFAULT);
				return;
			case 6:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 7:
				setVersion1(VERSION1_EDEFAULT);
				return;
			case 8:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * With null defaults each test reduces to field != null. For example, after setProduct("X")
	 * case 1 is true, and after eUnset(1) it is false again.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 1:
				return PRODUCT_EDEFAULT == null ? product != null : !PRODUCT_EDEFAULT.equals(product);
			case 2:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 3:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
			case 4:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 5:
				return MODEL_CLASS_EDEFAULT == null ? modelClass != null : !MODEL_CLASS_EDEFAULT.equals(modelClass);
			case 6:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 7:
				return VERSION1_EDEFAULT == null ? version1 != null : !VERSION1_EDEFAULT.equals(version1);
			case 8:
				// Checks the field instead of calling getAnyAttribute, so asking whether it is set
				// never creates the map.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy gets only the inherited text; its field values are not listed.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (manufacturer: ");
		result.append(manufacturer);
		result.append(", product: ");
		result.append(product);
		result.append(", version: ");
		result.append(version);
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(", type: ");
		result.append(type);
		result.append(", modelClass: ");
		result.append(modelClass);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version1: ");
		result.append(version1);
		result.append(", anyAttribute: ");
		// Prints null when the extra-attribute map was never created.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //HostComponentIDTypeImpl

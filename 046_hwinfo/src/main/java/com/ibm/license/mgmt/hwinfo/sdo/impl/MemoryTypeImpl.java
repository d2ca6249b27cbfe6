package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.MemoryType;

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
 * An implementation of the model object '<em><b>Memory Type</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getTotalPhysical <em>Total Physical</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getFreePhysical <em>Free Physical</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getTotalVirtual <em>Total Virtual</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getFreeVirtual <em>Free Virtual</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getTotalPage <em>Total Page</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getFreePage <em>Free Page</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getPageSize <em>Page Size</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getMaxMemoryMB <em>Max Memory MB</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getNumSlotsSupported <em>Num Slots Supported</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getTimestamp <em>Timestamp</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MemoryTypeImpl#getAnyAttribute <em>Any Attribute</em>}</li>
 * </ul>
 * </p>
 */
public class MemoryTypeImpl extends EDataObjectImpl implements MemoryType {
	/**
	 * The serial version UID for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getTotalPhysical() <em>Total Physical</em>}' attribute.
	 * @see #getTotalPhysical()
	 */
	protected static final BigInteger TOTAL_PHYSICAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTotalPhysical() <em>Total Physical</em>}' attribute.
	 * @see #getTotalPhysical()
	 */
	protected BigInteger totalPhysical = TOTAL_PHYSICAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getFreePhysical() <em>Free Physical</em>}' attribute.
	 * @see #getFreePhysical()
	 */
	protected static final BigInteger FREE_PHYSICAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFreePhysical() <em>Free Physical</em>}' attribute.
	 * @see #getFreePhysical()
	 */
	protected BigInteger freePhysical = FREE_PHYSICAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getTotalVirtual() <em>Total Virtual</em>}' attribute.
	 * @see #getTotalVirtual()
	 */
	protected static final BigInteger TOTAL_VIRTUAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTotalVirtual() <em>Total Virtual</em>}' attribute.
	 * @see #getTotalVirtual()
	 */
	protected BigInteger totalVirtual = TOTAL_VIRTUAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getFreeVirtual() <em>Free Virtual</em>}' attribute.
	 * @see #getFreeVirtual()
	 */
	protected static final BigInteger FREE_VIRTUAL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFreeVirtual() <em>Free Virtual</em>}' attribute.
	 * @see #getFreeVirtual()
	 */
	protected BigInteger freeVirtual = FREE_VIRTUAL_EDEFAULT;

	/**
	 * The default value of the '{@link #getTotalPage() <em>Total Page</em>}' attribute.
	 * @see #getTotalPage()
	 */
	protected static final BigInteger TOTAL_PAGE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTotalPage() <em>Total Page</em>}' attribute.
	 * @see #getTotalPage()
	 */
	protected BigInteger totalPage = TOTAL_PAGE_EDEFAULT;

	/**
	 * The default value of the '{@link #getFreePage() <em>Free Page</em>}' attribute.
	 * @see #getFreePage()
	 */
	protected static final BigInteger FREE_PAGE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFreePage() <em>Free Page</em>}' attribute.
	 * @see #getFreePage()
	 */
	protected BigInteger freePage = FREE_PAGE_EDEFAULT;

	/**
	 * The default value of the '{@link #getPageSize() <em>Page Size</em>}' attribute.
	 * @see #getPageSize()
	 */
	protected static final BigInteger PAGE_SIZE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPageSize() <em>Page Size</em>}' attribute.
	 * @see #getPageSize()
	 */
	protected BigInteger pageSize = PAGE_SIZE_EDEFAULT;

	/**
	 * The default value of the '{@link #getMaxMemoryMB() <em>Max Memory MB</em>}' attribute.
	 * @see #getMaxMemoryMB()
	 */
	protected static final BigInteger MAX_MEMORY_MB_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMaxMemoryMB() <em>Max Memory MB</em>}' attribute.
	 * @see #getMaxMemoryMB()
	 */
	protected BigInteger maxMemoryMB = MAX_MEMORY_MB_EDEFAULT;

	/**
	 * The default value of the '{@link #getNumSlotsSupported() <em>Num Slots Supported</em>}' attribute.
	 * @see #getNumSlotsSupported()
	 */
	protected static final BigInteger NUM_SLOTS_SUPPORTED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getNumSlotsSupported() <em>Num Slots Supported</em>}' attribute.
	 * @see #getNumSlotsSupported()
	 */
	protected BigInteger numSlotsSupported = NUM_SLOTS_SUPPORTED_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
	 * @see #getAnyAttribute()
	 */
	protected ESequence anyAttribute;

	/**
	 * Every scalar field starts at its null default, and no wildcard map exists until
	 * getAnyAttribute is first called.
	 */
	protected MemoryTypeImpl() {
		super();
	}

	/**
	 * The EClass returned here defines feature ids 0 to 11, which are used in every reflective
	 * switch below and in the setter notifications. Reordering the model's features without
	 * updating these numbers would route values to the wrong field.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getMemoryType();
	}

	public BigInteger getTotalPhysical() {
		return totalPhysical;
	}

	/**
	 * All setters follow this pattern. The old value is captured before it is overwritten, so the
	 * notification can carry both values. Null is accepted and leaves the attribute unset as far
	 * as eIsSet is concerned. A notification is sent even when the new value equals the old one.
	 * This setter uses feature id 0.
	 */
	public void setTotalPhysical(BigInteger newTotalPhysical) {
		BigInteger oldTotalPhysical = totalPhysical;
		totalPhysical = newTotalPhysical;
		// The notification object is built only when an adapter is listening, so objects nobody
		// observes pay no allocation cost.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldTotalPhysical, totalPhysical));
	}

	public BigInteger getFreePhysical() {
		return freePhysical;
	}

	public void setFreePhysical(BigInteger newFreePhysical) {
		BigInteger oldFreePhysical = freePhysical;
		freePhysical = newFreePhysical;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldFreePhysical, freePhysical));
	}

	public BigInteger getTotalVirtual() {
		return totalVirtual;
	}

	public void setTotalVirtual(BigInteger newTotalVirtual) {
		BigInteger oldTotalVirtual = totalVirtual;
		totalVirtual = newTotalVirtual;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldTotalVirtual, totalVirtual));
	}

	public BigInteger getFreeVirtual() {
		return freeVirtual;
	}

	public void setFreeVirtual(BigInteger newFreeVirtual) {
		BigInteger oldFreeVirtual = freeVirtual;
		freeVirtual = newFreeVirtual;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldFreeVirtual, freeVirtual));
	}

	public BigInteger getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(BigInteger newTotalPage) {
		BigInteger oldTotalPage = totalPage;
		totalPage = newTotalPage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldTotalPage, totalPage));
	}

	public BigInteger getFreePage() {
		return freePage;
	}

	public void setFreePage(BigInteger newFreePage) {
		BigInteger oldFreePage = freePage;
		freePage = newFreePage;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldFreePage, freePage));
	}

	public BigInteger getPageSize() {
		return pageSize;
	}

	public void setPageSize(BigInteger newPageSize) {
		BigInteger oldPageSize = pageSize;
		pageSize = newPageSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldPageSize, pageSize));
	}

	public BigInteger getMaxMemoryMB() {
		return maxMemoryMB;
	}

	public void setMaxMemoryMB(BigInteger newMaxMemoryMB) {
		BigInteger oldMaxMemoryMB = maxMemoryMB;
		maxMemoryMB = newMaxMemoryMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldMaxMemoryMB, maxMemoryMB));
	}

	public BigInteger getNumSlotsSupported() {
		return numSlotsSupported;
	}

	public void setNumSlotsSupported(BigInteger newNumSlotsSupported) {
		BigInteger oldNumSlotsSupported = numSlotsSupported;
		numSlotsSupported = newNumSlotsSupported;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldNumSlotsSupported, numSlotsSupported));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Version is the only String attribute and uses feature id 10. The other scalars are
	 * BigInteger.
	 */
	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldVersion, version));
	}

	/**
	 * The map is created lazily on first access and bound to this object with feature id 11, which
	 * must match case 11 in the reflective methods. eSet and eUnset both go through this getter,
	 * so they create the map even when they only clear it.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 11));
		}
		return anyAttribute;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 11:
				// An inverse reference held inside the wildcard map is removed through
				// basicRemove. Its notifications are then appended to msgs instead of being sent
				// at once. Any other id falls through to the superclass.
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * These ids must line up with the ids the setters notify with. For id 11, callers asking for
	 * the core type get the raw FeatureMap, and all others get the Sequence that wraps it. The
	 * resolve flag plays no part for these features.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getTotalPhysical();
			case 1:
				return getFreePhysical();
			case 2:
				return getTotalVirtual();
			case 3:
				return getFreeVirtual();
			case 4:
				return getTotalPage();
			case 5:
				return getFreePage();
			case 6:
				return getPageSize();
			case 7:
				return getMaxMemoryMB();
			case 8:
				return getNumSlotsSupported();
			case 9:
				return getTimestamp();
			case 10:
				return getVersion();
			case 11:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Casts are not checked against the model, so a value of the wrong type throws
	 * ClassCastException before any field changes. For id 11, the whole content of the map is
	 * replaced by newValue.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setTotalPhysical((BigInteger)newValue);
				return;
			case 1:
				setFreePhysical((BigInteger)newValue);
				return;
			case 2:
				setTotalVirtual((BigInteger)newValue);
				return;
			case 3:
				setFreeVirtual((BigInteger)newValue);
				return;
			case 4:
				setTotalPage((BigInteger)newValue);
				return;
			case 5:
				setFreePage((BigInteger)newValue);
				return;
			case 6:
				setPageSize((BigInteger)newValue);
				return;
			case 7:
				setMaxMemoryMB((BigInteger)newValue);
				return;
			case 8:
				setNumSlotsSupported((BigInteger)newValue);
				return;
			case 9:
				setTimestamp((BigInteger)newValue);
				return;
			case 10:
				setVersion((String)newValue);
				return;
			case 11:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting writes the null default through the normal setter. Listeners therefore see a SET
	 * notification with a null new value.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setTotalPhysical(TOTAL_PHYSICAL_EDEFAULT);
				return;
			case 1:
				setFreePhysical(FREE_PHYSICAL_EDEFAULT);
				return;
			case 2:
				setTotalVirtual(TOTAL_VIRTUAL_EDEFAULT);
				return;
			case 3:
				setFreeVirtual(FREE_VIRTUAL_EDEFAULT);
				return;
			case 4:
				setTotalPage(TOTAL_PAGE_EDEFAULT);
				return;
			case 5:
				setFreePage(FREE_PAGE_EDEFAULT);
				return;
			case 6:
				setPageSize(PAGE_SIZE_EDEFAULT);
				return;
			case 7:
				setMaxMemoryMB(MAX_MEMORY_MB_EDEFAULT);
				return;
			case 8:
				setNumSlotsSupported(NUM_SLOTS_SUPPORTED_EDEFAULT);
				return;
			case 9:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 10:
				setVersion(VERSION_EDEFAULT);
				return;
			case 11:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * Every default is null, so a scalar attribute counts as set exactly when its field is
	 * non-null. An explicitly stored null reads as unset.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return TOTAL_PHYSICAL_EDEFAULT == null ? totalPhysical != null : !TOTAL_PHYSICAL_EDEFAULT.equals(totalPhysical);
			case 1:
				return FREE_PHYSICAL_EDEFAULT == null ? freePhysical != null : !FREE_PHYSICAL_EDEFAULT.equals(freePhysical);
			case 2:
				return TOTAL_VIRTUAL_EDEFAULT == null ? totalVirtual != null : !TOTAL_VIRTUAL_EDEFAULT.equals(totalVirtual);
			case 3:
				return FREE_VIRTUAL_EDEFAULT == null ? freeVirtual != null : !FREE_VIRTUAL_EDEFAULT.equals(freeVirtual);
			case 4:
				return TOTAL_PAGE_EDEFAULT == null ? totalPage != null : !TOTAL_PAGE_EDEFAULT.equals(totalPage);
			case 5:
				return FREE_PAGE_EDEFAULT == null ? freePage != null : !FREE_PAGE_EDEFAULT.equals(freePage);
			case 6:
				return PAGE_SIZE_EDEFAULT == null ? pageSize != null : !PAGE_SIZE_EDEFAULT.equals(pageSize);
			case 7:
				return MAX_MEMORY_MB_EDEFAULT == null ? maxMemoryMB != null : !MAX_MEMORY_MB_EDEFAULT.equals(maxMemoryMB);
			case 8:
				return NUM_SLOTS_SUPPORTED_EDEFAULT == null ? numSlotsSupported != null : !NUM_SLOTS_SUPPORTED_EDEFAULT.equals(numSlotsSupported);
			case 9:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 10:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 11:
				// The field is tested before the map is touched, so asking whether the attribute
				// is set never creates it. A created but empty map still counts as unset.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy's fields are not loaded, so only the superclass description is printed for it.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (totalPhysical: ");
		result.append(totalPhysical);
		result.append(", freePhysical: ");
		result.append(freePhysical);
		result.append(", totalVirtual: ");
		result.append(totalVirtual);
		result.append(", freeVirtual: ");
		result.append(freeVirtual);
		result.append(", totalPage: ");
		result.append(totalPage);
		result.append(", freePage: ");
		result.append(freePage);
		result.append(", pageSize: ");
		result.append(pageSize);
		result.append(", maxMemoryMB: ");
		result.append(maxMemoryMB);
		result.append(", numSlotsSupported: ");
		result.append(numSlotsSupported);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		// The field is appended directly rather than through getAnyAttribute. An object whose
		// wildcard was never accessed prints "null" here, and printing never creates the map.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

}

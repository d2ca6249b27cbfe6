/*
 * Models one video adapter record as an EMF data object with two object references, index (feature
 * 0) and iD (feature 1), eleven String or BigInteger attributes (features 2 to 12) and a lazily
 * built anyAttribute sequence (feature 13). The typed setters store values and send notifications,
 * and eGet, eSet, eUnset and eIsSet switch on these IDs and call the same accessors, so both paths
 * behave alike. The reference setters tell the old and new objects about the change before
 * storing, and eInverseRemove clears a reference when the other object detaches. VideoAnyTypeImpl
 * builds on this with ID 14.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType1;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.VideoType;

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
 * An implementation of the model object '<em><b>Video Type</b></em>'.
 */
public class VideoTypeImpl extends EDataObjectImpl implements VideoType {
	private static final long serialVersionUID = 1L;

	/**
	 * Changed only through setIndex or basicSetIndex; eInverseRemove with ID 0 clears it when the
	 * referenced object detaches.
	 */
	protected IndexType index;

	protected IDType1 iD;

	/**
	 * Every default constant in this class is null, so each attribute counts as set exactly when
	 * its field is non-null, and eUnset stores null.
	 */
	protected static final String ADAPTER_NAME_EDEFAULT = null;

	protected String adapterName = ADAPTER_NAME_EDEFAULT;

	protected static final BigInteger COLORS_EDEFAULT = null;

	/**
	 * BigInteger puts no size limit on colors, horizontal, vertical, memory or timestamp.
	 */
	protected BigInteger colors = COLORS_EDEFAULT;

	protected static final BigInteger HORIZONTAL_EDEFAULT = null;

	protected BigInteger horizontal = HORIZONTAL_EDEFAULT;

	protected static final BigInteger VERTICAL_EDEFAULT = null;

	protected BigInteger vertical = VERTICAL_EDEFAULT;

	protected static final BigInteger MEMORY_EDEFAULT = null;

	protected BigInteger memory = MEMORY_EDEFAULT;

	protected static final String CHIP_TYPE_EDEFAULT = null;

	protected String chipType = CHIP_TYPE_EDEFAULT;

	protected static final String DAC_TYPE_EDEFAULT = null;

	protected String dACType = DAC_TYPE_EDEFAULT;

	protected static final String BIOS_VERSION_EDEFAULT = null;

	protected String biosVersion = BIOS_VERSION_EDEFAULT;

	protected static final String BIOS_RELEASE_DATE_EDEFAULT = null;

	protected String biosReleaseDate = BIOS_RELEASE_DATE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Null until getAnyAttribute runs; eIsSet(13) and toString read it directly and never create
	 * it.
	 */
	protected ESequence anyAttribute;

	protected VideoTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getVideoType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Stores newIndex without touching either referenced object and adds a SET notification for
	 * feature 0 to msgs. When msgs is null, the notification itself becomes the chain. The caller
	 * owns the chain and must dispatch it; setIndex and eInverseRemove are the callers here.
	 */
	public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs) {
		IndexType oldIndex = index;
		index = newIndex;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldIndex, newIndex);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setIndex(IndexType newIndex) {
		// The identity test treats an equal but distinct object as a change. When newIndex is
		// already the current object, no inverse calls are made and only a SET with equal old and
		// new values is sent, if one is needed.
		if (newIndex != index) {
			NotificationChain msgs = null;
			// The old object is detached before the new one is attached. EOPPOSITE_FEATURE_BASE -
			// 0 tells each of them that the link is this object's feature 0 and not one of their
			// own features.
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			// For example, replacing A with B gathers A's removal notices, B's add notices and
			// this object's SET from A to B into one chain, dispatched here once; if no
			// notification was needed anywhere, msgs stays null.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public IDType1 getID() {
		return iD;
	}

	/**
	 * Same pattern as basicSetIndex, for feature 1.
	 */
	public NotificationChain basicSetID(IDType1 newID, NotificationChain msgs) {
		IDType1 oldID = iD;
		iD = newID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldID, newID);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same relinking as setIndex, with EOPPOSITE_FEATURE_BASE - 1 naming feature 1 to the old and
	 * new objects.
	 */
	public void setID(IDType1 newID) {
		if (newID != iD) {
			NotificationChain msgs = null;
			if (iD != null)
				msgs = ((InternalEObject)iD).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newID != null)
				msgs = ((InternalEObject)newID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetID(newID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
	}

	public String getAdapterName() {
		return adapterName;
	}

	/**
	 * Plain attribute setters like this one store the value without comparing it to the old one,
	 * so setting the same value again still notifies; IDs 2 to 12 follow the field order.
	 */
	public void setAdapterName(String newAdapterName) {
		String oldAdapterName = adapterName;
		adapterName = newAdapterName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldAdapterName, adapterName));
	}

	public BigInteger getColors() {
		return colors;
	}

	public void setColors(BigInteger newColors) {
		BigInteger oldColors = colors;
		colors = newColors;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldColors, colors));
	}

	public BigInteger getHorizontal() {
		return horizontal;
	}

	public void setHorizontal(BigInteger newHorizontal) {
		BigInteger oldHorizontal = horizontal;
		horizontal = newHorizontal;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldHorizontal, horizontal));
	}

	public BigInteger getVertical() {
		return vertical;
	}

	public void setVertical(BigInteger newVertical) {
		BigInteger oldVertical = vertical;
		vertical = newVertical;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldVertical, vertical));
	}

	public BigInteger getMemory() {
		return memory;
	}

	public void setMemory(BigInteger newMemory) {
		BigInteger oldMemory = memory;
		memory = newMemory;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldMemory, memory));
	}

	public String getChipType() {
		return chipType;
	}

	public void setChipType(String newChipType) {
		String oldChipType = chipType;
		chipType = newChipType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldChipType, chipType));
	}

	public String getDACType() {
		return dACType;
	}

	public void setDACType(String newDACType) {
		String oldDACType = dACType;
		dACType = newDACType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldDACType, dACType));
	}

	public String getBiosVersion() {
		return biosVersion;
	}

	public void setBiosVersion(String newBiosVersion) {
		String oldBiosVersion = biosVersion;
		biosVersion = newBiosVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldBiosVersion, biosVersion));
	}

	public String getBiosReleaseDate() {
		return biosReleaseDate;
	}

	public void setBiosReleaseDate(String newBiosReleaseDate) {
		String oldBiosReleaseDate = biosReleaseDate;
		biosReleaseDate = newBiosReleaseDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldBiosReleaseDate, biosReleaseDate));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			// The 13 must match the case labels below so that map entries belong to anyAttribute.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 13));
		}
		return anyAttribute;
	}

	/**
	 * The other end of a link calls this when it detaches. Cases 0 and 1 clear the field through
	 * basicSet without calling back into that object, which is already detaching, and case 13
	 * drops it from the feature map.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 1:
				return basicSetID(null, msgs);
			case 13:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * IDs 0 to 13 map to the getters above; every other ID goes to the parent.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getAdapterName();
			case 3:
				return getColors();
			case 4:
				return getHorizontal();
			case 5:
				return getVertical();
			case 6:
				return getMemory();
			case 7:
				return getChipType();
			case 8:
				return getDACType();
			case 9:
				return getBiosVersion();
			case 10:
				return getBiosReleaseDate();
			case 11:
				return getTimestamp();
			case 12:
				return getVersion();
			case 13:
				// coreType selects the raw feature map instead of the Sequence view.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * newValue must match the feature's type; the casts below throw ClassCastException otherwise,
	 * while null is accepted for every case except 13.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Routing through setIndex runs the same relinking as a direct call.
				setIndex((IndexType)newValue);
				return;
			case 1:
				setID((IDType1)newValue);
				return;
			case 2:
				setAdapterName((String)newValue);
				return;
			case 3:
				setColors((BigInteger)newValue);
				return;
			case 4:
				setHorizontal((BigInteger)newValue);
				return;
			case 5:
				setVertical((BigInteger)newValue);
				return;
			case 6:
				setMemory((BigInteger)newValue);
				return;
			case 7:
				setChipType((String)newValue);
				return;
			case 8:
				setDACType((String)newValue);
				return;
			case 9:
				setBiosVersion((String)newValue);
				return;
			case 10:
				setBiosReleaseDate((String)newValue);
				return;
			case 11:
				setTimestamp((BigInteger)newValue);
				return;
			case 12:
				setVersion((String)newValue);
				return;
			case 13:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting a reference goes through the full setter, so the old object is
				// detached and told.
				setIndex((IndexType)null);
				return;
			case 1:
				setID((IDType1)null);
				return;
			case 2:
				setAdapterName(ADAPTER_NAME_EDEFAULT);
				return;
			case 3:
				setColors(COLORS_EDEFAULT);
				return;
			case 4:
				setHorizontal(HORIZONTAL_EDEFAULT);
				return;
			case 5:
				setVertical(VERTICAL_EDEFAULT);
				return;
			case 6:
				setMemory(MEMORY_EDEFAULT);
				return;
			case 7:
				setChipType(CHIP_TYPE_EDEFAULT);
				return;
			case 8:
				setDACType(DAC_TYPE_EDEFAULT);
				return;
			case 9:
				setBiosVersion(BIOS_VERSION_EDEFAULT);
				return;
			case 10:
				setBiosReleaseDate(BIOS_RELEASE_DATE_EDEFAULT);
				return;
			case 11:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 12:
				setVersion(VERSION_EDEFAULT);
				return;
			// This clears the map through getAnyAttribute, so a sequence is created first if none
			// existed.
			case 13:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// A reference counts as set whenever it is non-null.
				return index != null;
			case 1:
				return iD != null;
			case 2:
				return ADAPTER_NAME_EDEFAULT == null ? adapterName != null : !ADAPTER_NAME_EDEFAULT.equals(adapterName);
			case 3:
				return COLORS_EDEFAULT == null ? colors != null : !COLORS_EDEFAULT.equals(colors);
			case 4:
				return HORIZONTAL_EDEFAULT == null ? horizontal != null : !HORIZONTAL_EDEFAULT.equals(horizontal);
			case 5:
				return VERTICAL_EDEFAULT == null ? vertical != null : !VERTICAL_EDEFAULT.equals(vertical);
			case 6:
				return MEMORY_EDEFAULT == null ? memory != null : !MEMORY_EDEFAULT.equals(memory);
			case 7:
				return CHIP_TYPE_EDEFAULT == null ? chipType != null : !CHIP_TYPE_EDEFAULT.equals(chipType);
			case 8:
				return DAC_TYPE_EDEFAULT == null ? dACType != null : !DAC_TYPE_EDEFAULT.equals(dACType);
			case 9:
				return BIOS_VERSION_EDEFAULT == null ? biosVersion != null : !BIOS_VERSION_EDEFAULT.equals(biosVersion);
			case 10:
				return BIOS_RELEASE_DATE_EDEFAULT == null ? biosReleaseDate != null : !BIOS_RELEASE_DATE_EDEFAULT.equals(biosReleaseDate);
			case 11:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 12:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 13:
				// An empty sequence counts as unset, just like a missing one.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy prints only the parent's form; otherwise the attributes and anyAttribute are
		// listed, but index and iD are not.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (adapterName: ");
		result.append(adapterName);
		result.append(", colors: ");
		result.append(colors);
		result.append(", horizontal: ");
		result.append(horizontal);
		result.append(", vertical: ");
		result.append(vertical);
		result.append(", memory: ");
		result.append(memory);
		result.append(", chipType: ");
		result.append(chipType);
		result.append(", dACType: ");
		result.append(dACType);
		result.append(", biosVersion: ");
		result.append(biosVersion);
		result.append(", biosReleaseDate: ");
		result.append(biosReleaseDate);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //VideoTypeImpl

/*
 * Holds one IPX address record as an EMF data object: a contained index child, string fields for
 * address, network number, node address and version, BigInteger link speed, maximum packet size
 * and timestamp, plus an open-ended sequence of extra attributes. Typed setters store values and,
 * when listeners are attached, emit SET notifications tagged with feature IDs 0 to 8. The
 * reflective eGet, eSet, eUnset and eIsSet methods switch on the same IDs, route to those
 * accessors and hand unknown IDs to the superclass. Changing the index goes through setIndex,
 * which updates the old and new child's container links before the field changes.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IPXAddressType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;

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
 * An implementation of the model object '<em><b>IPX Address Type</b></em>'.
 */
public class IPXAddressTypeImpl extends EDataObjectImpl implements IPXAddressType {
	private static final long serialVersionUID = 1L;

	/**
	 * Containment child at feature 0, written by setIndex and basicSetIndex so that the child's
	 * container link stays consistent with this field.
	 */
	protected IndexType index;

	/**
	 * Every default in this class is null, so a feature counts as set exactly when its field is
	 * non-null; see eIsSet.
	 */
	protected static final String ADDRESS_EDEFAULT = null;

	protected String address = ADDRESS_EDEFAULT;

	protected static final String NETWORK_NUMBER_EDEFAULT = null;

	protected String networkNumber = NETWORK_NUMBER_EDEFAULT;

	protected static final String NODE_ADDRESS_EDEFAULT = null;

	protected String nodeAddress = NODE_ADDRESS_EDEFAULT;

	protected static final BigInteger LINK_SPEED_EDEFAULT = null;

	protected BigInteger linkSpeed = LINK_SPEED_EDEFAULT;

	protected static final BigInteger MAX_PACKET_SIZE_EDEFAULT = null;

	protected BigInteger maxPacketSize = MAX_PACKET_SIZE_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute; null means no extra attribute has been requested yet.
	 */
	protected ESequence anyAttribute;

	protected IPXAddressTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		// The metaclass returned here defines the feature IDs 0 to 8 that every switch below
		// relies on.
		return HwscanPackage.eINSTANCE.getIPXAddressType();
	}

	public IndexType getIndex() {
		return index;
	}

	/**
	 * Assigns the field without touching the child's container link and appends a SET notification
	 * to msgs, or uses the notification itself as the chain when msgs is null; the caller must
	 * dispatch the returned chain.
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
		// A different object detaches the old child from this container, attaches the new one,
		// then stores it, and all notifications go into one chain that is dispatched once. For
		// example, replacing index A with B sends A's inverse remove, B's inverse add and this
		// object's SET together. Passing the same instance again skips the inverse calls but still
		// emits a SET with equal old and new values when listeners exist.
		if (newIndex != index) {
			NotificationChain msgs = null;
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String newAddress) {
		// Setters save the old value first so that the notification can carry both old and new; no
		// notification object is built unless listeners require one.
		String oldAddress = address;
		address = newAddress;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldAddress, address));
	}

	public String getNetworkNumber() {
		return networkNumber;
	}

	public void setNetworkNumber(String newNetworkNumber) {
		String oldNetworkNumber = networkNumber;
		networkNumber = newNetworkNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldNetworkNumber, networkNumber));
	}

	public String getNodeAddress() {
		return nodeAddress;
	}

	public void setNodeAddress(String newNodeAddress) {
		String oldNodeAddress = nodeAddress;
		nodeAddress = newNodeAddress;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldNodeAddress, nodeAddress));
	}

	public BigInteger getLinkSpeed() {
		return linkSpeed;
	}

	public void setLinkSpeed(BigInteger newLinkSpeed) {
		BigInteger oldLinkSpeed = linkSpeed;
		linkSpeed = newLinkSpeed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLinkSpeed, linkSpeed));
	}

	public BigInteger getMaxPacketSize() {
		return maxPacketSize;
	}

	public void setMaxPacketSize(BigInteger newMaxPacketSize) {
		BigInteger oldMaxPacketSize = maxPacketSize;
		maxPacketSize = newMaxPacketSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldMaxPacketSize, maxPacketSize));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		// Built on first access as a sequence view over a feature map owned by this object under
		// feature 8; later calls return the same instance.
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 8));
		}
		return anyAttribute;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Invoked when the other side drops its link to this object: for the index child it only
		// clears the field through basicSetIndex, which makes no call back, and for feature 8 it
		// removes otherEnd from the extra-attribute map.
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 8:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getAddress();
			case 2:
				return getNetworkNumber();
			case 3:
				return getNodeAddress();
			case 4:
				return getLinkSpeed();
			case 5:
				return getMaxPacketSize();
			case 6:
				return getTimestamp();
			case 7:
				return getVersion();
			case 8:
				// With coreType the raw feature map is returned instead of its SDO Sequence
				// wrapper; both paths create the sequence if it does not yet exist.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Goes through setIndex so that container links and notifications follow the same
				// path as a typed call.
				setIndex((IndexType)newValue);
				return;
			case 1:
				setAddress((String)newValue);
				return;
			case 2:
				setNetworkNumber((String)newValue);
				return;
			case 3:
				setNodeAddress((String)newValue);
				return;
			case 4:
				setLinkSpeed((BigInteger)newValue);
				return;
			case 5:
				setMaxPacketSize((BigInteger)newValue);
				return;
			case 6:
				setTimestamp((BigInteger)newValue);
				return;
			case 7:
				setVersion((String)newValue);
				return;
			// Replaces the whole extra-attribute content with newValue rather than adding to it.
			case 8:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				// Unsetting the index passes null through setIndex, which detaches the current
				// child from this container.
				setIndex((IndexType)null);
				return;
			case 1:
				setAddress(ADDRESS_EDEFAULT);
				return;
			case 2:
				setNetworkNumber(NETWORK_NUMBER_EDEFAULT);
				return;
			case 3:
				setNodeAddress(NODE_ADDRESS_EDEFAULT);
				return;
			case 4:
				setLinkSpeed(LINK_SPEED_EDEFAULT);
				return;
			case 5:
				setMaxPacketSize(MAX_PACKET_SIZE_EDEFAULT);
				return;
			case 6:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 7:
				setVersion(VERSION_EDEFAULT);
				return;
			// Clearing calls getAnyAttribute, so it creates an empty sequence if none existed;
			// eIsSet still reports false afterwards.
			case 8:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Because each default is null, every case here reduces to a non-null test; after
				// setLinkSpeed(BigInteger.valueOf(100)) case 4 returns true, and after eUnset(4)
				// it returns false.
				return index != null;
			case 1:
				return ADDRESS_EDEFAULT == null ? address != null : !ADDRESS_EDEFAULT.equals(address);
			case 2:
				return NETWORK_NUMBER_EDEFAULT == null ? networkNumber != null : !NETWORK_NUMBER_EDEFAULT.equals(networkNumber);
			case 3:
				return NODE_ADDRESS_EDEFAULT == null ? nodeAddress != null : !NODE_ADDRESS_EDEFAULT.equals(nodeAddress);
			case 4:
				return LINK_SPEED_EDEFAULT == null ? linkSpeed != null : !LINK_SPEED_EDEFAULT.equals(linkSpeed);
			case 5:
				return MAX_PACKET_SIZE_EDEFAULT == null ? maxPacketSize != null : !MAX_PACKET_SIZE_EDEFAULT.equals(maxPacketSize);
			case 6:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 7:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 8:
				// Reads the field directly instead of calling getAnyAttribute, so a check never
				// creates the sequence; an allocated but empty map counts as unset.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy object prints only the superclass form.
		if (eIsProxy()) return super.toString();

		// Only attribute fields are appended: the contained index is left out, and an anyAttribute
		// that was never requested prints as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (address: ");
		result.append(address);
		result.append(", networkNumber: ");
		result.append(networkNumber);
		result.append(", nodeAddress: ");
		result.append(nodeAddress);
		result.append(", linkSpeed: ");
		result.append(linkSpeed);
		result.append(", maxPacketSize: ");
		result.append(maxPacketSize);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //IPXAddressTypeImpl

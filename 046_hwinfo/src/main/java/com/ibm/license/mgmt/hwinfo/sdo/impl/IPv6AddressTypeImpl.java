/*
 * Holds one IPv6 interface record as an EMF data object: a BigInteger index, a contained
 * AddressType child, string settings such as DHCP state, hostname, domain, subnet, gateway, DNS
 * servers, permanent MAC address, scope and adapter name, a timestamp, a version, and an
 * open-ended attribute sequence. Typed setters store values and emit SET notifications tagged with
 * feature IDs 0 to 14 when listeners exist. The reflective eGet, eSet, eUnset and eIsSet switch on
 * those IDs and call the same accessors, passing unknown IDs to the superclass.
 * IPv6AddressAnyTypeImpl extends this class and adds ID 15.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.AddressType;
import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IPv6AddressType;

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
 * An implementation of the model object '<em><b>I Pv6 Address Type</b></em>'.
 */
public class IPv6AddressTypeImpl extends EDataObjectImpl implements IPv6AddressType {
	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the IPX record, the index here is a plain BigInteger attribute, not a contained child
	 * object; with its null default, eIsSet(0) is true only once a non-null value has been stored.
	 */
	protected static final BigInteger INDEX_EDEFAULT = null;

	protected BigInteger index = INDEX_EDEFAULT;

	/**
	 * Containment child at feature 1, changed through setAddress so that the child's container
	 * link follows this field.
	 */
	protected AddressType address;

	protected static final String DHCP_ENABLED_EDEFAULT = null;

	protected String dHCPEnabled = DHCP_ENABLED_EDEFAULT;

	protected static final String HOSTNAME_EDEFAULT = null;

	protected String hostname = HOSTNAME_EDEFAULT;

	protected static final String DOMAIN_EDEFAULT = null;

	protected String domain = DOMAIN_EDEFAULT;

	protected static final String SUBNET_EDEFAULT = null;

	protected String subnet = SUBNET_EDEFAULT;

	protected static final String GATEWAY_EDEFAULT = null;

	protected String gateway = GATEWAY_EDEFAULT;

	protected static final String PRIMARY_DNS_EDEFAULT = null;

	protected String primaryDNS = PRIMARY_DNS_EDEFAULT;

	protected static final String SECONDARY_DNS_EDEFAULT = null;

	protected String secondaryDNS = SECONDARY_DNS_EDEFAULT;

	protected static final String PERMANENT_MAC_ADDRESS_EDEFAULT = null;

	protected String permanentMacAddress = PERMANENT_MAC_ADDRESS_EDEFAULT;

	protected static final String SCOPE_EDEFAULT = null;

	protected String scope = SCOPE_EDEFAULT;

	protected static final String ADAPTER_NAME_EDEFAULT = null;

	protected String adapterName = ADAPTER_NAME_EDEFAULT;

	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	protected static final String VERSION_EDEFAULT = null;

	protected String version = VERSION_EDEFAULT;

	/**
	 * Created lazily by getAnyAttribute and stays null until first requested.
	 */
	protected ESequence anyAttribute;

	protected IPv6AddressTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		// The returned metaclass fixes the order behind the feature IDs 0 to 14 used in every
		// switch below.
		return HwscanPackage.eINSTANCE.getIPv6AddressType();
	}

	public BigInteger getIndex() {
		return index;
	}

	/**
	 * Plain attribute setter with no container bookkeeping; the old value is kept only to fill the
	 * notification.
	 */
	public void setIndex(BigInteger newIndex) {
		BigInteger oldIndex = index;
		index = newIndex;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldIndex, index));
	}

	public AddressType getAddress() {
		return address;
	}

	/**
	 * Stores the child without updating its container link and adds a SET notification to msgs, or
	 * starts a chain with it when msgs is null; whoever calls this must dispatch the result.
	 */
	public NotificationChain basicSetAddress(AddressType newAddress, NotificationChain msgs) {
		AddressType oldAddress = address;
		address = newAddress;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldAddress, newAddress);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	public void setAddress(AddressType newAddress) {
		// For a different object, the old child is first released from this container and the new
		// one attached, then the field is stored, and the whole chain fires once. Passing the same
		// instance skips that work but still notifies listeners with equal old and new values.
		if (newAddress != address) {
			NotificationChain msgs = null;
			if (address != null)
				msgs = ((InternalEObject)address).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newAddress != null)
				msgs = ((InternalEObject)newAddress).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			msgs = basicSetAddress(newAddress, msgs);
			// The chain stays null when no listeners exist and neither inverse call produced a
			// notification, so dispatch is skipped.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newAddress, newAddress));
	}

	public String getDHCPEnabled() {
		return dHCPEnabled;
	}

	/**
	 * DHCP state is kept as a string and stored as given; any text, including null, is accepted.
	 */
	public void setDHCPEnabled(String newDHCPEnabled) {
		String oldDHCPEnabled = dHCPEnabled;
		dHCPEnabled = newDHCPEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDHCPEnabled, dHCPEnabled));
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String newHostname) {
		String oldHostname = hostname;
		hostname = newHostname;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldHostname, hostname));
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String newDomain) {
		String oldDomain = domain;
		domain = newDomain;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldDomain, domain));
	}

	public String getSubnet() {
		return subnet;
	}

	public void setSubnet(String newSubnet) {
		String oldSubnet = subnet;
		subnet = newSubnet;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldSubnet, subnet));
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String newGateway) {
		String oldGateway = gateway;
		gateway = newGateway;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldGateway, gateway));
	}

	public String getPrimaryDNS() {
		return primaryDNS;
	}

	public void setPrimaryDNS(String newPrimaryDNS) {
		String oldPrimaryDNS = primaryDNS;
		primaryDNS = newPrimaryDNS;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldPrimaryDNS, primaryDNS));
	}

	public String getSecondaryDNS() {
		return secondaryDNS;
	}

	public void setSecondaryDNS(String newSecondaryDNS) {
		String oldSecondaryDNS = secondaryDNS;
		secondaryDNS = newSecondaryDNS;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldSecondaryDNS, secondaryDNS));
	}

	public String getPermanentMacAddress() {
		return permanentMacAddress;
	}

	public void setPermanentMacAddress(String newPermanentMacAddress) {
		String oldPermanentMacAddress = permanentMacAddress;
		permanentMacAddress = newPermanentMacAddress;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldPermanentMacAddress, permanentMacAddress));
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String newScope) {
		String oldScope = scope;
		scope = newScope;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldScope, scope));
	}

	public String getAdapterName() {
		return adapterName;
	}

	public void setAdapterName(String newAdapterName) {
		String oldAdapterName = adapterName;
		adapterName = newAdapterName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldAdapterName, adapterName));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * The timestamp is an arbitrary-size integer; no unit or range is enforced here.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		// The feature map is owned by this object under ID 14; the subclass's any sequence uses ID
		// 15 in the same way.
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 14));
		}
		return anyAttribute;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		// Called when the other side of a containment or feature-map link lets go: the address
		// child is cleared with basicSetAddress, which makes no call back, and feature 14 drops
		// otherEnd from the attribute map.
		switch (featureID) {
			case 1:
				return basicSetAddress(null, msgs);
			case 14:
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
				return getDHCPEnabled();
			case 3:
				return getHostname();
			case 4:
				return getDomain();
			case 5:
				return getSubnet();
			case 6:
				return getGateway();
			case 7:
				return getPrimaryDNS();
			case 8:
				return getSecondaryDNS();
			case 9:
				return getPermanentMacAddress();
			case 10:
				return getScope();
			case 11:
				return getAdapterName();
			case 12:
				return getTimestamp();
			case 13:
				return getVersion();
			case 14:
				// coreType asks for the underlying feature map rather than the SDO Sequence;
				// either way the sequence is created if it is missing.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				// Each cast follows the feature's type, so a value of the wrong class throws
				// ClassCastException before any field changes.
				setIndex((BigInteger)newValue);
				return;
			case 1:
				// Routed through setAddress so that the child's container links are kept up to
				// date.
				setAddress((AddressType)newValue);
				return;
			case 2:
				setDHCPEnabled((String)newValue);
				return;
			case 3:
				setHostname((String)newValue);
				return;
			case 4:
				setDomain((String)newValue);
				return;
			case 5:
				setSubnet((String)newValue);
				return;
			case 6:
				setGateway((String)newValue);
				return;
			case 7:
				setPrimaryDNS((String)newValue);
				return;
			case 8:
				setSecondaryDNS((String)newValue);
				return;
			case 9:
				setPermanentMacAddress((String)newValue);
				return;
			case 10:
				setScope((String)newValue);
				return;
			case 11:
				setAdapterName((String)newValue);
				return;
			case 12:
				setTimestamp((BigInteger)newValue);
				return;
			case 13:
				setVersion((String)newValue);
				return;
			// Replaces all extra attributes with newValue instead of appending to them.
			case 14:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex(INDEX_EDEFAULT);
				return;
			case 1:
				// Unsetting the address passes null through setAddress, which detaches the current
				// child from this container.
				setAddress((AddressType)null);
				return;
			case 2:
				setDHCPEnabled(DHCP_ENABLED_EDEFAULT);
				return;
			case 3:
				setHostname(HOSTNAME_EDEFAULT);
				return;
			case 4:
				setDomain(DOMAIN_EDEFAULT);
				return;
			case 5:
				setSubnet(SUBNET_EDEFAULT);
				return;
			case 6:
				setGateway(GATEWAY_EDEFAULT);
				return;
			case 7:
				setPrimaryDNS(PRIMARY_DNS_EDEFAULT);
				return;
			case 8:
				setSecondaryDNS(SECONDARY_DNS_EDEFAULT);
				return;
			case 9:
				setPermanentMacAddress(PERMANENT_MAC_ADDRESS_EDEFAULT);
				return;
			case 10:
				setScope(SCOPE_EDEFAULT);
				return;
			case 11:
				setAdapterName(ADAPTER_NAME_EDEFAULT);
				return;
			case 12:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 13:
				setVersion(VERSION_EDEFAULT);
				return;
			// Calls getAnyAttribute, so clearing creates an empty sequence if none exists; eIsSet
			// still reports false afterwards.
			case 14:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// All defaults are null, so each attribute case is a non-null test:
				// setHostname("h1") makes case 3 true, and setHostname(null) makes it false again.
				return INDEX_EDEFAULT == null ? index != null : !INDEX_EDEFAULT.equals(index);
			case 1:
				return address != null;
			case 2:
				return DHCP_ENABLED_EDEFAULT == null ? dHCPEnabled != null : !DHCP_ENABLED_EDEFAULT.equals(dHCPEnabled);
			case 3:
				return HOSTNAME_EDEFAULT == null ? hostname != null : !HOSTNAME_EDEFAULT.equals(hostname);
			case 4:
				return DOMAIN_EDEFAULT == null ? domain != null : !DOMAIN_EDEFAULT.equals(domain);
			case 5:
				return SUBNET_EDEFAULT == null ? subnet != null : !SUBNET_EDEFAULT.equals(subnet);
			case 6:
				return GATEWAY_EDEFAULT == null ? gateway != null : !GATEWAY_EDEFAULT.equals(gateway);
			case 7:
				return PRIMARY_DNS_EDEFAULT == null ? primaryDNS != null : !PRIMARY_DNS_EDEFAULT.equals(primaryDNS);
			case 8:
				return SECONDARY_DNS_EDEFAULT == null ? secondaryDNS != null : !SECONDARY_DNS_EDEFAULT.equals(secondaryDNS);
			case 9:
				return PERMANENT_MAC_ADDRESS_EDEFAULT == null ? permanentMacAddress != null : !PERMANENT_MAC_ADDRESS_EDEFAULT.equals(permanentMacAddress);
			case 10:
				return SCOPE_EDEFAULT == null ? scope != null : !SCOPE_EDEFAULT.equals(scope);
			case 11:
				return ADAPTER_NAME_EDEFAULT == null ? adapterName != null : !ADAPTER_NAME_EDEFAULT.equals(adapterName);
			case 12:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 13:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 14:
				// Checks the field directly so that asking does not allocate the sequence; an
				// empty map counts as unset.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		// A proxy returns only the superclass text.
		if (eIsProxy()) return super.toString();

		// Lists attribute values only: the contained address is not printed, and an anyAttribute
		// that was never requested appears as null.
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (index: ");
		result.append(index);
		result.append(", dHCPEnabled: ");
		result.append(dHCPEnabled);
		result.append(", hostname: ");
		result.append(hostname);
		result.append(", domain: ");
		result.append(domain);
		result.append(", subnet: ");
		result.append(subnet);
		result.append(", gateway: ");
		result.append(gateway);
		result.append(", primaryDNS: ");
		result.append(primaryDNS);
		result.append(", secondaryDNS: ");
		result.append(secondaryDNS);
		result.append(", permanentMacAddress: ");
		result.append(permanentMacAddress);
		result.append(", scope: ");
		result.append(scope);
		result.append(", adapterName: ");
		result.append(adapterName);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //IPv6AddressTypeImpl

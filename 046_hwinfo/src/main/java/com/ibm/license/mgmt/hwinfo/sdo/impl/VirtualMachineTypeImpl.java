package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineIDType;
import com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineType;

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
 * An implementation of the model object '<em><b>VirtualMachine Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 *   <ul>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getName <em>Name</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getNumber <em>Number</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getVirtualMachineID <em>Virtual Machine ID</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getOSType <em>OS Type</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getVirtualCPUs <em>Virtual CP Us</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getEntitlement <em>Entitlement</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getMaxEntitlement <em>Max Entitlement</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getReservedMemoryMB <em>Reserved Memory MB</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getTotalMemoryMB <em>Total Memory MB</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getState <em>State</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getStartup <em>Startup</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getTimestamp <em>Timestamp</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getVersion <em>Version</em>}</li>
 *     <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.VirtualMachineTypeImpl#getAnyAttribute <em>Any Attribute</em>}</li>
 *   </ul>
 * </p>
 *
 * @generated
 */
public class VirtualMachineTypeImpl extends EDataObjectImpl implements VirtualMachineType {
  private static final long serialVersionUID = 1L;
  
  /**
   * The default value of the '{@link #getName() <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getName()
   * @generated
   * @ordered
   */
  protected static final String NAME_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getName() <em>Name</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getName()
   * @generated
   * @ordered
   */
  protected String name = NAME_EDEFAULT;

  /**
   * The default value of the '{@link #getNumber() <em>Number</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getNumber()
   * @generated
   * @ordered
   */
  protected static final BigInteger NUMBER_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getNumber() <em>Number</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getNumber()
   * @generated
   * @ordered
   */
  protected BigInteger number = NUMBER_EDEFAULT;

  /**
   * The cached value of the '{@link #getVirtualMachineID() <em>Virtual Machine ID</em>}' containment reference.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getVirtualMachineID()
   * @generated
   * @ordered
   */
  protected VirtualMachineIDType virtualMachineID;

  /**
   * The default value of the '{@link #getOSType() <em>OS Type</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOSType()
   * @generated
   * @ordered
   */
  protected static final String OS_TYPE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getOSType() <em>OS Type</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getOSType()
   * @generated
   * @ordered
   */
  protected String oSType = OS_TYPE_EDEFAULT;

  /**
   * The default value of the '{@link #getVirtualCPUs() <em>Virtual CP Us</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getVirtualCPUs()
   * @generated
   * @ordered
   */
  protected static final BigInteger VIRTUAL_CP_US_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getVirtualCPUs() <em>Virtual CP Us</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getVirtualCPUs()
   * @generated
   * @ordered
   */
  protected BigInteger virtualCPUs = VIRTUAL_CP_US_EDEFAULT;

  /**
   * The default value of the '{@link #getEntitlement() <em>Entitlement</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getEntitlement()
   * @generated
   * @ordered
   */
  protected static final double ENTITLEMENT_EDEFAULT = 0.0;

  /**
   * The cached value of the '{@link #getEntitlement() <em>Entitlement</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getEntitlement()
   * @generated
   * @ordered
   */
  protected double entitlement = ENTITLEMENT_EDEFAULT;

  /**
   * This is true if the Entitlement attribute has been set.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  protected boolean entitlementESet;

  /**
   * The default value of the '{@link #getMaxEntitlement() <em>Max Entitlement</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getMaxEntitlement()
   * @generated
   * @ordered
   */
  protected static final double MAX_ENTITLEMENT_EDEFAULT = 0.0;

  /**
   * The cached value of the '{@link #getMaxEntitlement() <em>Max Entitlement</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getMaxEntitlement()
   * @generated
   * @ordered
   */
  protected double maxEntitlement = MAX_ENTITLEMENT_EDEFAULT;

  /**
   * This is true if the Max Entitlement attribute has been set.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  protected boolean maxEntitlementESet;

  /**
   * The default value of the '{@link #getReservedMemoryMB() <em>Reserved Memory MB</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getReservedMemoryMB()
   * @generated
   * @ordered
   */
  protected static final BigInteger RESERVED_MEMORY_MB_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getReservedMemoryMB() <em>Reserved Memory MB</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getReservedMemoryMB()
   * @generated
   * @ordered
   */
  protected BigInteger reservedMemoryMB = RESERVED_MEMORY_MB_EDEFAULT;

  /**
   * The default value of the '{@link #getTotalMemoryMB() <em>Total Memory MB</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getTotalMemoryMB()
   * @generated
   * @ordered
   */
  protected static final BigInteger TOTAL_MEMORY_MB_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getTotalMemoryMB() <em>Total Memory MB</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getTotalMemoryMB()
   * @generated
   * @ordered
   */
  protected BigInteger totalMemoryMB = TOTAL_MEMORY_MB_EDEFAULT;

  /**
   * The default value of the '{@link #getState() <em>State</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getState()
   * @generated
   * @ordered
   */
  protected static final String STATE_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getState() <em>State</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getState()
   * @generated
   * @ordered
   */
  protected String state = STATE_EDEFAULT;

  /**
   * The default value of the '{@link #getStartup() <em>Startup</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getStartup()
   * @generated
   * @ordered
   */
  protected static final String STARTUP_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getStartup() <em>Startup</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getStartup()
   * @generated
   * @ordered
   */
  protected String startup = STARTUP_EDEFAULT;

  /**
   * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getTimestamp()
   * @generated
   * @ordered
   */
  protected static final BigInteger TIMESTAMP_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getTimestamp()
   * @generated
   * @ordered
   */
  protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

  /**
   * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getVersion()
   * @generated
   * @ordered
   */
  protected static final String VERSION_EDEFAULT = null;

  /**
   * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getVersion()
   * @generated
   * @ordered
   */
  protected String version = VERSION_EDEFAULT;

  /**
   * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @see #getAnyAttribute()
   * @generated
   * @ordered
   */
  protected ESequence anyAttribute;

  protected VirtualMachineTypeImpl() {
		super();
	}

  protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getVirtualMachineType();
	}

  public String getName() {
		return name;
	}

  public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

  public BigInteger getNumber() {
		return number;
	}

  public void setNumber(BigInteger newNumber) {
		BigInteger oldNumber = number;
		number = newNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldNumber, number));
	}

  public VirtualMachineIDType getVirtualMachineID() {
		return virtualMachineID;
	}

  public NotificationChain basicSetVirtualMachineID(VirtualMachineIDType newVirtualMachineID, NotificationChain msgs) {
		VirtualMachineIDType oldVirtualMachineID = virtualMachineID;
		virtualMachineID = newVirtualMachineID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 2, oldVirtualMachineID, newVirtualMachineID);
			if (msgs == null) msgs = (NotificationChain)notification; else msgs.add(notification);
		}
		return msgs;
	}

  public void setVirtualMachineID(VirtualMachineIDType newVirtualMachineID) {
		if (newVirtualMachineID != virtualMachineID) {
			NotificationChain msgs = null;
			if (virtualMachineID != null)
				msgs = ((InternalEObject)virtualMachineID).eInverseRemove(this, -3, null, msgs);
			if (newVirtualMachineID != null)
				msgs = ((InternalEObject)newVirtualMachineID).eInverseAdd(this, -3, null, msgs);
			msgs = basicSetVirtualMachineID(newVirtualMachineID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, newVirtualMachineID, newVirtualMachineID));
	}

  public String getOSType() {
		return oSType;
	}

  public void setOSType(String newOSType) {
		String oldOSType = oSType;
		oSType = newOSType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldOSType, oSType));
	}

  public BigInteger getVirtualCPUs() {
		return virtualCPUs;
	}

  public void setVirtualCPUs(BigInteger newVirtualCPUs) {
		BigInteger oldVirtualCPUs = virtualCPUs;
		virtualCPUs = newVirtualCPUs;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldVirtualCPUs, virtualCPUs));
	}

  public double getEntitlement() {
		return entitlement;
	}

  public void setEntitlement(double newEntitlement) {
		double oldEntitlement = entitlement;
		entitlement = newEntitlement;
		boolean oldEntitlementESet = entitlementESet;
		entitlementESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldEntitlement, entitlement, !oldEntitlementESet));
	}

  public void unsetEntitlement() {
		double oldEntitlement = entitlement;
		boolean oldEntitlementESet = entitlementESet;
		entitlement = ENTITLEMENT_EDEFAULT;
		entitlementESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 5, oldEntitlement, ENTITLEMENT_EDEFAULT, oldEntitlementESet));
	}

  public boolean isSetEntitlement() {
		return entitlementESet;
	}

  public double getMaxEntitlement() {
		return maxEntitlement;
	}

  public void setMaxEntitlement(double newMaxEntitlement) {
		double oldMaxEntitlement = maxEntitlement;
		maxEntitlement = newMaxEntitlement;
		boolean oldMaxEntitlementESet = maxEntitlementESet;
		maxEntitlementESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldMaxEntitlement, maxEntitlement, !oldMaxEntitlementESet));
	}

  public void unsetMaxEntitlement() {
		double oldMaxEntitlement = maxEntitlement;
		boolean oldMaxEntitlementESet = maxEntitlementESet;
		maxEntitlement = MAX_ENTITLEMENT_EDEFAULT;
		maxEntitlementESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 6, oldMaxEntitlement, MAX_ENTITLEMENT_EDEFAULT, oldMaxEntitlementESet));
	}

  public boolean isSetMaxEntitlement() {
		return maxEntitlementESet;
	}

  public BigInteger getReservedMemoryMB() {
		return reservedMemoryMB;
	}

  public void setReservedMemoryMB(BigInteger newReservedMemoryMB) {
		BigInteger oldReservedMemoryMB = reservedMemoryMB;
		reservedMemoryMB = newReservedMemoryMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldReservedMemoryMB, reservedMemoryMB));
	}

  public BigInteger getTotalMemoryMB() {
		return totalMemoryMB;
	}

  public void setTotalMemoryMB(BigInteger newTotalMemoryMB) {
		BigInteger oldTotalMemoryMB = totalMemoryMB;
		totalMemoryMB = newTotalMemoryMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldTotalMemoryMB, totalMemoryMB));
	}

  public String getState() {
		return state;
	}

  public void setState(String newState) {
		String oldState = state;
		state = newState;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldState, state));
	}

  public String getStartup() {
		return startup;
	}

  public void setStartup(String newStartup) {
		String oldStartup = startup;
		startup = newStartup;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldStartup, startup));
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
		if (anyAttribute == null)
		  anyAttribute = new BasicESequence(new BasicFeatureMap(this, 13));
		return anyAttribute;
	}

  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 2:
				return basicSetVirtualMachineID(null, msgs);
			case 13:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

  public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getNumber();
			case 2:
				return getVirtualMachineID();
			case 3:
				return getOSType();
			case 4:
				return getVirtualCPUs();
			case 5:
				return new Double(getEntitlement());
			case 6:
				return new Double(getMaxEntitlement());
			case 7:
				return getReservedMemoryMB();
			case 8:
				return getTotalMemoryMB();
			case 9:
				return getState();
			case 10:
				return getStartup();
			case 11:
				return getTimestamp();
			case 12:
				return getVersion();
			case 13:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

  public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setName((String)newValue);
				return;
			case 1:
				setNumber((BigInteger)newValue);
				return;
			case 2:
				setVirtualMachineID((VirtualMachineIDType)newValue);
				return;
			case 3:
				setOSType((String)newValue);
				return;
			case 4:
				setVirtualCPUs((BigInteger)newValue);
				return;
			case 5:
				setEntitlement(((Double)newValue).doubleValue());
				return;
			case 6:
				setMaxEntitlement(((Double)newValue).doubleValue());
				return;
			case 7:
				setReservedMemoryMB((BigInteger)newValue);
				return;
			case 8:
				setTotalMemoryMB((BigInteger)newValue);
				return;
			case 9:
				setState((String)newValue);
				return;
			case 10:
				setStartup((String)newValue);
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
				setName(NAME_EDEFAULT);
				return;
			case 1:
				setNumber(NUMBER_EDEFAULT);
				return;
			case 2:
				setVirtualMachineID((VirtualMachineIDType)null);
				return;
			case 3:
				setOSType(OS_TYPE_EDEFAULT);
				return;
			case 4:
				setVirtualCPUs(VIRTUAL_CP_US_EDEFAULT);
				return;
			case 5:
				unsetEntitlement();
				return;
			case 6:
				unsetMaxEntitlement();
				return;
			case 7:
				setReservedMemoryMB(RESERVED_MEMORY_MB_EDEFAULT);
				return;
			case 8:
				setTotalMemoryMB(TOTAL_MEMORY_MB_EDEFAULT);
				return;
			case 9:
				setState(STATE_EDEFAULT);
				return;
			case 10:
				setStartup(STARTUP_EDEFAULT);
				return;
			case 11:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 12:
				setVersion(VERSION_EDEFAULT);
				return;
			case 13:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

  public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 1:
				return NUMBER_EDEFAULT == null ? number != null : !NUMBER_EDEFAULT.equals(number);
			case 2:
				return virtualMachineID != null;
			case 3:
				return OS_TYPE_EDEFAULT == null ? oSType != null : !OS_TYPE_EDEFAULT.equals(oSType);
			case 4:
				return VIRTUAL_CP_US_EDEFAULT == null ? virtualCPUs != null : !VIRTUAL_CP_US_EDEFAULT.equals(virtualCPUs);
			case 5:
				return isSetEntitlement();
			case 6:
				return isSetMaxEntitlement();
			case 7:
				return RESERVED_MEMORY_MB_EDEFAULT == null ? reservedMemoryMB != null : !RESERVED_MEMORY_MB_EDEFAULT.equals(reservedMemoryMB);
			case 8:
				return TOTAL_MEMORY_MB_EDEFAULT == null ? totalMemoryMB != null : !TOTAL_MEMORY_MB_EDEFAULT.equals(totalMemoryMB);
			case 9:
				return STATE_EDEFAULT == null ? state != null : !STATE_EDEFAULT.equals(state);
			case 10:
				return STARTUP_EDEFAULT == null ? startup != null : !STARTUP_EDEFAULT.equals(startup);
			case 11:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 12:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 13:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

  public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString()); 
		result.append(" (name: "); //$NON-NLS-1$
		result.append(name); 
		result.append(", number: "); //$NON-NLS-1$
		result.append(number); 
		result.append(", oSType: "); //$NON-NLS-1$
		result.append(oSType); 
		result.append(", virtualCPUs: "); //$NON-NLS-1$
		result.append(virtualCPUs); 
		result.append(", entitlement: "); //$NON-NLS-1$
		if (entitlementESet) result.append(entitlement); else result.append("<unset>"); //$NON-NLS-1$
		result.append(", maxEntitlement: "); //$NON-NLS-1$
		if (maxEntitlementESet) result.append(maxEntitlement); else result.append("<unset>"); //$NON-NLS-1$
		result.append(", reservedMemoryMB: "); //$NON-NLS-1$
		result.append(reservedMemoryMB); 
		result.append(", totalMemoryMB: "); //$NON-NLS-1$
		result.append(totalMemoryMB); 
		result.append(", state: "); //$NON-NLS-1$
		result.append(state); 
		result.append(", startup: "); //$NON-NLS-1$
		result.append(startup); 
		result.append(", timestamp: "); //$NON-NLS-1$
		result.append(timestamp); 
		result.append(", version: "); //$NON-NLS-1$
		result.append(version); 
		result.append(", anyAttribute: "); //$NON-NLS-1$
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //VirtualMachineTypeImpl

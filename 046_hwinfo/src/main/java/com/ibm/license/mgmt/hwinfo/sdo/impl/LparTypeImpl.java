package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.LparType;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Lpar Type</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getLparID <em>Lpar ID</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getSharedPoolID <em>Shared Pool ID</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getNodeCapacity <em>Node Capacity</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getNodeCapacityInCores <em>Node Capacity In Cores</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getLparCapacity <em>Lpar Capacity</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getLparCapacityInCores <em>Lpar Capacity In Cores</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getSharedPoolCapacity <em>Shared Pool Capacity</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getSharedPoolCapacityInCores <em>Shared Pool Capacity In Cores</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getSerialNumber <em>Serial Number</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getTimestamp <em>Timestamp</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.LparTypeImpl#getAnyAttribute <em>Any Attribute</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class LparTypeImpl extends EDataObjectImpl implements LparType {
	/**
	 * The default value of the '{@link #getLparID() <em>Lpar ID</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparID()
	 */
	protected static final String LPAR_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getLparID() <em>Lpar ID</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparID()
	 * @ordered
	 */
	protected String lparID = LPAR_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getSharedPoolID() <em>Shared Pool ID</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolID()
	 */
	protected static final String SHARED_POOL_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSharedPoolID() <em>Shared Pool ID</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolID()
	 * @ordered
	 */
	protected String sharedPoolID = SHARED_POOL_ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getNodeCapacity() <em>Node Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getNodeCapacity()
	 */
	protected static final double NODE_CAPACITY_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getNodeCapacity() <em>Node Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getNodeCapacity()
	 * @ordered
	 */
	protected double nodeCapacity = NODE_CAPACITY_EDEFAULT;

	/**
	 * This is true if the Node Capacity attribute has been set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean nodeCapacityESet;

	/**
	 * The default value of the '{@link #getNodeCapacityInCores() <em>Node Capacity In Cores</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getNodeCapacityInCores()
	 */
	protected static final double NODE_CAPACITY_IN_CORES_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getNodeCapacityInCores() <em>Node Capacity In Cores</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getNodeCapacityInCores()
	 * @ordered
	 */
	protected double nodeCapacityInCores = NODE_CAPACITY_IN_CORES_EDEFAULT;

	/**
	 * This is true if the Node Capacity In Cores attribute has been set. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean nodeCapacityInCoresESet;

	/**
	 * The default value of the '{@link #getLparCapacity() <em>Lpar Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparCapacity()
	 */
	protected static final double LPAR_CAPACITY_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getLparCapacity() <em>Lpar Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparCapacity()
	 * @ordered
	 */
	protected double lparCapacity = LPAR_CAPACITY_EDEFAULT;

	/**
	 * This is true if the Lpar Capacity attribute has been set. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean lparCapacityESet;

	/**
	 * The default value of the '{@link #getLparCapacityInCores() <em>Lpar Capacity In Cores</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparCapacityInCores()
	 */
	protected static final double LPAR_CAPACITY_IN_CORES_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getLparCapacityInCores() <em>Lpar Capacity In Cores</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getLparCapacityInCores()
	 * @ordered
	 */
	protected double lparCapacityInCores = LPAR_CAPACITY_IN_CORES_EDEFAULT;

	/**
	 * This is true if the Lpar Capacity In Cores attribute has been set. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean lparCapacityInCoresESet;

	/**
	 * The default value of the '{@link #getSharedPoolCapacity() <em>Shared Pool Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolCapacity()
	 */
	protected static final double SHARED_POOL_CAPACITY_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getSharedPoolCapacity() <em>Shared Pool Capacity</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolCapacity()
	 * @ordered
	 */
	protected double sharedPoolCapacity = SHARED_POOL_CAPACITY_EDEFAULT;

	/**
	 * This is true if the Shared Pool Capacity attribute has been set. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean sharedPoolCapacityESet;

	/**
	 * The default value of the '{@link #getSharedPoolCapacityInCores() <em>Shared Pool Capacity In Cores</em>}'
	 * attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolCapacityInCores()
	 */
	protected static final double SHARED_POOL_CAPACITY_IN_CORES_EDEFAULT = 0.0;

	/**
	 * The cached value of the '{@link #getSharedPoolCapacityInCores() <em>Shared Pool Capacity In Cores</em>}'
	 * attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSharedPoolCapacityInCores()
	 * @ordered
	 */
	protected double sharedPoolCapacityInCores = SHARED_POOL_CAPACITY_IN_CORES_EDEFAULT;

	/**
	 * This is true if the Shared Pool Capacity In Cores attribute has been set. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @ordered
	 */
	protected boolean sharedPoolCapacityInCoresESet;

	/**
	 * The default value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSerialNumber()
	 */
	protected static final String SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSerialNumber()
	 * @ordered
	 */
	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getTimestamp()
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getTimestamp()
	 * @ordered
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVersion()
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVersion()
	 * @ordered
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getAnyAttribute()
	 * @ordered
	 */
	protected ESequence anyAttribute;

	private static final long serialVersionUID = 1L;

	protected LparTypeImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getLparType();
	}

	public String getLparID() {
		return lparID;
	}

	public void setLparID(String newLparID) {
		String oldLparID = lparID;
		lparID = newLparID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldLparID, lparID));
	}

	public String getSharedPoolID() {
		return sharedPoolID;
	}

	public void setSharedPoolID(String newSharedPoolID) {
		String oldSharedPoolID = sharedPoolID;
		sharedPoolID = newSharedPoolID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldSharedPoolID, sharedPoolID));
	}

	public double getNodeCapacity() {
		return nodeCapacity;
	}

	public void setNodeCapacity(double newNodeCapacity) {
		double oldNodeCapacity = nodeCapacity;
		nodeCapacity = newNodeCapacity;
		boolean oldNodeCapacityESet = nodeCapacityESet;
		nodeCapacityESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldNodeCapacity, nodeCapacity,
					!oldNodeCapacityESet));
	}

	public void unsetNodeCapacity() {
		double oldNodeCapacity = nodeCapacity;
		boolean oldNodeCapacityESet = nodeCapacityESet;
		nodeCapacity = NODE_CAPACITY_EDEFAULT;
		nodeCapacityESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 2, oldNodeCapacity, NODE_CAPACITY_EDEFAULT,
					oldNodeCapacityESet));
	}

	public boolean isSetNodeCapacity() {
		return nodeCapacityESet;
	}

	public double getNodeCapacityInCores() {
		return nodeCapacityInCores;
	}

	public void setNodeCapacityInCores(double newNodeCapacityInCores) {
		double oldNodeCapacityInCores = nodeCapacityInCores;
		nodeCapacityInCores = newNodeCapacityInCores;
		boolean oldNodeCapacityInCoresESet = nodeCapacityInCoresESet;
		nodeCapacityInCoresESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldNodeCapacityInCores, nodeCapacityInCores,
					!oldNodeCapacityInCoresESet));
	}

	public void unsetNodeCapacityInCores() {
		double oldNodeCapacityInCores = nodeCapacityInCores;
		boolean oldNodeCapacityInCoresESet = nodeCapacityInCoresESet;
		nodeCapacityInCores = NODE_CAPACITY_IN_CORES_EDEFAULT;
		nodeCapacityInCoresESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 3, oldNodeCapacityInCores,
					NODE_CAPACITY_IN_CORES_EDEFAULT, oldNodeCapacityInCoresESet));
	}

	public boolean isSetNodeCapacityInCores() {
		return nodeCapacityInCoresESet;
	}

	public double getLparCapacity() {
		return lparCapacity;
	}

	public void setLparCapacity(double newLparCapacity) {
		double oldLparCapacity = lparCapacity;
		lparCapacity = newLparCapacity;
		boolean oldLparCapacityESet = lparCapacityESet;
		lparCapacityESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLparCapacity, lparCapacity,
					!oldLparCapacityESet));
	}

	public void unsetLparCapacity() {
		double oldLparCapacity = lparCapacity;
		boolean oldLparCapacityESet = lparCapacityESet;
		lparCapacity = LPAR_CAPACITY_EDEFAULT;
		lparCapacityESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 4, oldLparCapacity, LPAR_CAPACITY_EDEFAULT,
					oldLparCapacityESet));
	}

	public boolean isSetLparCapacity() {
		return lparCapacityESet;
	}

	public double getLparCapacityInCores() {
		return lparCapacityInCores;
	}

	public void setLparCapacityInCores(double newLparCapacityInCores) {
		double oldLparCapacityInCores = lparCapacityInCores;
		lparCapacityInCores = newLparCapacityInCores;
		boolean oldLparCapacityInCoresESet = lparCapacityInCoresESet;
		lparCapacityInCoresESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldLparCapacityInCores, lparCapacityInCores,
					!oldLparCapacityInCoresESet));
	}

	public void unsetLparCapacityInCores() {
		double oldLparCapacityInCores = lparCapacityInCores;
		boolean oldLparCapacityInCoresESet = lparCapacityInCoresESet;
		lparCapacityInCores = LPAR_CAPACITY_IN_CORES_EDEFAULT;
		lparCapacityInCoresESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 5, oldLparCapacityInCores,
					LPAR_CAPACITY_IN_CORES_EDEFAULT, oldLparCapacityInCoresESet));
	}

	public boolean isSetLparCapacityInCores() {
		return lparCapacityInCoresESet;
	}

	public double getSharedPoolCapacity() {
		return sharedPoolCapacity;
	}

	public void setSharedPoolCapacity(double newSharedPoolCapacity) {
		double oldSharedPoolCapacity = sharedPoolCapacity;
		sharedPoolCapacity = newSharedPoolCapacity;
		boolean oldSharedPoolCapacityESet = sharedPoolCapacityESet;
		sharedPoolCapacityESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldSharedPoolCapacity, sharedPoolCapacity,
					!oldSharedPoolCapacityESet));
	}

	public void unsetSharedPoolCapacity() {
		double oldSharedPoolCapacity = sharedPoolCapacity;
		boolean oldSharedPoolCapacityESet = sharedPoolCapacityESet;
		sharedPoolCapacity = SHARED_POOL_CAPACITY_EDEFAULT;
		sharedPoolCapacityESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 6, oldSharedPoolCapacity,
					SHARED_POOL_CAPACITY_EDEFAULT, oldSharedPoolCapacityESet));
	}

	public boolean isSetSharedPoolCapacity() {
		return sharedPoolCapacityESet;
	}

	public double getSharedPoolCapacityInCores() {
		return sharedPoolCapacityInCores;
	}

	public void setSharedPoolCapacityInCores(double newSharedPoolCapacityInCores) {
		double oldSharedPoolCapacityInCores = sharedPoolCapacityInCores;
		sharedPoolCapacityInCores = newSharedPoolCapacityInCores;
		boolean oldSharedPoolCapacityInCoresESet = sharedPoolCapacityInCoresESet;
		sharedPoolCapacityInCoresESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSharedPoolCapacityInCores,
					sharedPoolCapacityInCores, !oldSharedPoolCapacityInCoresESet));
	}

	public void unsetSharedPoolCapacityInCores() {
		double oldSharedPoolCapacityInCores = sharedPoolCapacityInCores;
		boolean oldSharedPoolCapacityInCoresESet = sharedPoolCapacityInCoresESet;
		sharedPoolCapacityInCores = SHARED_POOL_CAPACITY_IN_CORES_EDEFAULT;
		sharedPoolCapacityInCoresESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 7, oldSharedPoolCapacityInCores,
					SHARED_POOL_CAPACITY_IN_CORES_EDEFAULT, oldSharedPoolCapacityInCoresESet));
	}

	public boolean isSetSharedPoolCapacityInCores() {
		return sharedPoolCapacityInCoresESet;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldSerialNumber, serialNumber));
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

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 11));
		}
		return anyAttribute;
	}

	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 11:
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap()).basicRemove(
						otherEnd, msgs);
			default:
				return super.eInverseRemove(otherEnd, featureID, msgs);
		}
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getLparID();
			case 1:
				return getSharedPoolID();
			case 2:
				return new Double(getNodeCapacity());
			case 3:
				return new Double(getNodeCapacityInCores());
			case 4:
				return new Double(getLparCapacity());
			case 5:
				return new Double(getLparCapacityInCores());
			case 6:
				return new Double(getSharedPoolCapacity());
			case 7:
				return new Double(getSharedPoolCapacityInCores());
			case 8:
				return getSerialNumber();
			case 9:
				return getTimestamp();
			case 10:
				return getVersion();
			case 11:
				if (coreType)
					return ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setLparID((String) newValue);
				return;
			case 1:
				setSharedPoolID((String) newValue);
				return;
			case 2:
				setNodeCapacity(((Double) newValue).doubleValue());
				return;
			case 3:
				setNodeCapacityInCores(((Double) newValue).doubleValue());
				return;
			case 4:
				setLparCapacity(((Double) newValue).doubleValue());
				return;
			case 5:
				setLparCapacityInCores(((Double) newValue).doubleValue());
				return;
			case 6:
				setSharedPoolCapacity(((Double) newValue).doubleValue());
				return;
			case 7:
				setSharedPoolCapacityInCores(((Double) newValue).doubleValue());
				return;
			case 8:
				setSerialNumber((String) newValue);
				return;
			case 9:
				setTimestamp((BigInteger) newValue);
				return;
			case 10:
				setVersion((String) newValue);
				return;
			case 11:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setLparID(LPAR_ID_EDEFAULT);
				return;
			case 1:
				setSharedPoolID(SHARED_POOL_ID_EDEFAULT);
				return;
			case 2:
				unsetNodeCapacity();
				return;
			case 3:
				unsetNodeCapacityInCores();
				return;
			case 4:
				unsetLparCapacity();
				return;
			case 5:
				unsetLparCapacityInCores();
				return;
			case 6:
				unsetSharedPoolCapacity();
				return;
			case 7:
				unsetSharedPoolCapacityInCores();
				return;
			case 8:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
			case 9:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 10:
				setVersion(VERSION_EDEFAULT);
				return;
			case 11:
				((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return LPAR_ID_EDEFAULT == null ? lparID != null : !LPAR_ID_EDEFAULT.equals(lparID);
			case 1:
				return SHARED_POOL_ID_EDEFAULT == null ? sharedPoolID != null : !SHARED_POOL_ID_EDEFAULT
						.equals(sharedPoolID);
			case 2:
				return isSetNodeCapacity();
			case 3:
				return isSetNodeCapacityInCores();
			case 4:
				return isSetLparCapacity();
			case 5:
				return isSetLparCapacityInCores();
			case 6:
				return isSetSharedPoolCapacity();
			case 7:
				return isSetSharedPoolCapacityInCores();
			case 8:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT
						.equals(serialNumber);
			case 9:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 10:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 11:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy())
			return super.toString();
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (lparID: ");
		result.append(lparID);
		result.append(", sharedPoolID: ");
		result.append(sharedPoolID);
		result.append(", nodeCapacity: ");
		if (nodeCapacityESet)
			result.append(nodeCapacity);
		else
			result.append("<unset>");
		result.append(", nodeCapacityInCores: ");
		if (nodeCapacityInCoresESet)
			result.append(nodeCapacityInCores);
		else
			result.append("<unset>");
		result.append(", lparCapacity: ");
		if (lparCapacityESet)
			result.append(lparCapacity);
		else
			result.append("<unset>");
		result.append(", lparCapacityInCores: ");
		if (lparCapacityInCoresESet)
			result.append(lparCapacityInCores);
		else
			result.append("<unset>");
		result.append(", sharedPoolCapacity: ");
		if (sharedPoolCapacityESet)
			result.append(sharedPoolCapacity);
		else
			result.append("<unset>");
		result.append(", sharedPoolCapacityInCores: ");
		if (sharedPoolCapacityInCoresESet)
			result.append(sharedPoolCapacityInCores);
		else
			result.append("<unset>");
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} // LparTypeImpl

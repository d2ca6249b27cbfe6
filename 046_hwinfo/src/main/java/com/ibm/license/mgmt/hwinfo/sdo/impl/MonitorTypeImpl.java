package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.MonitorType;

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
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Monitor Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getIndex <em>Index</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getID <em>ID</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getManufacturerCodename <em>
 * Manufacturer Codename</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getName <em>Name</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getWeekManufactured <em>Week
 * Manufactured</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getYearManufactured <em>Year
 * Manufactured</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getSerialNumber <em>Serial
 * Number</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getApproxSizeInches <em>Approx
 * Size Inches</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getMinVertScanFreqHz <em>Min
 * Vert Scan Freq Hz</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getMaxVertScanFreqHz <em>Max
 * Vert Scan Freq Hz</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getMinHorizScanFreqkHz <em>Min
 * Horiz Scan Freqk Hz</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getMaxHorizScanFreqkHz <em>Max
 * Horiz Scan Freqk Hz</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getPixelClockMHz <em>Pixel
 * Clock MHz</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getTimestamp <em>Timestamp</em>}
 * </li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getVersion <em>Version</em>}</li>
 * <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.MonitorTypeImpl#getAnyAttribute <em>Any
 * Attribute</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class MonitorTypeImpl extends EDataObjectImpl implements MonitorType {
	private static final long serialVersionUID = 1L;

	/**
	 * The cached value of the '{@link #getIndex() <em>Index</em>}' containment reference. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getIndex()
	 * @generated
	 * @ordered
	 */
	protected IndexType index;

	/**
	 * The cached value of the '{@link #getID() <em>ID</em>}' containment reference. <!-- begin-user-doc
	 * --> <!-- end-user-doc -->
	 * 
	 * @see #getID()
	 * @generated
	 * @ordered
	 */
	protected IDType iD;

	/**
	 * The default value of the '{@link #getManufacturerCodename() <em>Manufacturer Codename</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getManufacturerCodename()
	 * @generated
	 * @ordered
	 */
	protected static final String MANUFACTURER_CODENAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getManufacturerCodename() <em>Manufacturer Codename</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getManufacturerCodename()
	 * @generated
	 * @ordered
	 */
	protected String manufacturerCodename = MANUFACTURER_CODENAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getName() <em>Name</em>}' attribute. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected static final String NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getName() <em>Name</em>}' attribute. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @see #getName()
	 * @generated
	 * @ordered
	 */
	protected String name = NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getWeekManufactured() <em>Week Manufactured</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getWeekManufactured()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger WEEK_MANUFACTURED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getWeekManufactured() <em>Week Manufactured</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getWeekManufactured()
	 * @generated
	 * @ordered
	 */
	protected BigInteger weekManufactured = WEEK_MANUFACTURED_EDEFAULT;

	/**
	 * The default value of the '{@link #getYearManufactured() <em>Year Manufactured</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getYearManufactured()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger YEAR_MANUFACTURED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getYearManufactured() <em>Year Manufactured</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getYearManufactured()
	 * @generated
	 * @ordered
	 */
	protected BigInteger yearManufactured = YEAR_MANUFACTURED_EDEFAULT;

	/**
	 * The default value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSerialNumber()
	 * @generated
	 * @ordered
	 */
	protected static final String SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getSerialNumber()
	 * @generated
	 * @ordered
	 */
	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getApproxSizeInches() <em>Approx Size Inches</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getApproxSizeInches()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger APPROX_SIZE_INCHES_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getApproxSizeInches() <em>Approx Size Inches</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getApproxSizeInches()
	 * @generated
	 * @ordered
	 */
	protected BigInteger approxSizeInches = APPROX_SIZE_INCHES_EDEFAULT;

	/**
	 * The default value of the '{@link #getMinVertScanFreqHz() <em>Min Vert Scan Freq Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMinVertScanFreqHz()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger MIN_VERT_SCAN_FREQ_HZ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMinVertScanFreqHz() <em>Min Vert Scan Freq Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMinVertScanFreqHz()
	 * @generated
	 * @ordered
	 */
	protected BigInteger minVertScanFreqHz = MIN_VERT_SCAN_FREQ_HZ_EDEFAULT;

	/**
	 * The default value of the '{@link #getMaxVertScanFreqHz() <em>Max Vert Scan Freq Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMaxVertScanFreqHz()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger MAX_VERT_SCAN_FREQ_HZ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMaxVertScanFreqHz() <em>Max Vert Scan Freq Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMaxVertScanFreqHz()
	 * @generated
	 * @ordered
	 */
	protected BigInteger maxVertScanFreqHz = MAX_VERT_SCAN_FREQ_HZ_EDEFAULT;

	/**
	 * The default value of the '{@link #getMinHorizScanFreqkHz() <em>Min Horiz Scan Freqk Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMinHorizScanFreqkHz()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger MIN_HORIZ_SCAN_FREQK_HZ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMinHorizScanFreqkHz() <em>Min Horiz Scan Freqk Hz</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMinHorizScanFreqkHz()
	 * @generated
	 * @ordered
	 */
	protected BigInteger minHorizScanFreqkHz = MIN_HORIZ_SCAN_FREQK_HZ_EDEFAULT;

	/**
	 * The default value of the '{@link #getMaxHorizScanFreqkHz() <em>Max Horiz Scan Freqk Hz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMaxHorizScanFreqkHz()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger MAX_HORIZ_SCAN_FREQK_HZ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMaxHorizScanFreqkHz() <em>Max Horiz Scan Freqk Hz</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getMaxHorizScanFreqkHz()
	 * @generated
	 * @ordered
	 */
	protected BigInteger maxHorizScanFreqkHz = MAX_HORIZ_SCAN_FREQK_HZ_EDEFAULT;

	/**
	 * The default value of the '{@link #getPixelClockMHz() <em>Pixel Clock MHz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPixelClockMHz()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger PIXEL_CLOCK_MHZ_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPixelClockMHz() <em>Pixel Clock MHz</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getPixelClockMHz()
	 * @generated
	 * @ordered
	 */
	protected BigInteger pixelClockMHz = PIXEL_CLOCK_MHZ_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getTimestamp()
	 * @generated
	 * @ordered
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getTimestamp()
	 * @generated
	 * @ordered
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getVersion()
	 * @generated
	 * @ordered
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @see #getAnyAttribute()
	 * @generated
	 * @ordered
	 */
	protected ESequence anyAttribute;

	protected MonitorTypeImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getMonitorType();
	}

	public IndexType getIndex() {
		return index;
	}

	public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs) {
		IndexType oldIndex = index;
		index = newIndex;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0,
					oldIndex, newIndex);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setIndex(IndexType newIndex) {
		if (newIndex != index) {
			NotificationChain msgs = null;
			if (index != null)
				msgs = ((InternalEObject) index).eInverseRemove(this, -1, null, msgs);
			if (newIndex != null)
				msgs = ((InternalEObject) newIndex).eInverseAdd(this, -1, null, msgs);
			msgs = basicSetIndex(newIndex, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	public IDType getID() {
		return iD;
	}

	public NotificationChain basicSetID(IDType newID, NotificationChain msgs) {
		IDType oldID = iD;
		iD = newID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1,
					oldID, newID);
			if (msgs == null)
				msgs = notification;
			else
				msgs.add(notification);
		}
		return msgs;
	}

	public void setID(IDType newID) {
		if (newID != iD) {
			NotificationChain msgs = null;
			if (iD != null)
				msgs = ((InternalEObject) iD).eInverseRemove(this, -2, null, msgs);
			if (newID != null)
				msgs = ((InternalEObject) newID).eInverseAdd(this, -2, null, msgs);
			msgs = basicSetID(newID, msgs);
			if (msgs != null)
				msgs.dispatch();
		} else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
	}

	public String getManufacturerCodename() {
		return manufacturerCodename;
	}

	public void setManufacturerCodename(String newManufacturerCodename) {
		String oldManufacturerCodename = manufacturerCodename;
		manufacturerCodename = newManufacturerCodename;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldManufacturerCodename,
					manufacturerCodename));
	}

	public String getName() {
		return name;
	}

	public void setName(String newName) {
		String oldName = name;
		name = newName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldName, name));
	}

	public BigInteger getWeekManufactured() {
		return weekManufactured;
	}

	public void setWeekManufactured(BigInteger newWeekManufactured) {
		BigInteger oldWeekManufactured = weekManufactured;
		weekManufactured = newWeekManufactured;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldWeekManufactured,
					weekManufactured));
	}

	public BigInteger getYearManufactured() {
		return yearManufactured;
	}

	public void setYearManufactured(BigInteger newYearManufactured) {
		BigInteger oldYearManufactured = yearManufactured;
		yearManufactured = newYearManufactured;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldYearManufactured,
					yearManufactured));
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldSerialNumber, serialNumber));
	}

	public BigInteger getApproxSizeInches() {
		return approxSizeInches;
	}

	public void setApproxSizeInches(BigInteger newApproxSizeInches) {
		BigInteger oldApproxSizeInches = approxSizeInches;
		approxSizeInches = newApproxSizeInches;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldApproxSizeInches,
					approxSizeInches));
	}

	public BigInteger getMinVertScanFreqHz() {
		return minVertScanFreqHz;
	}

	public void setMinVertScanFreqHz(BigInteger newMinVertScanFreqHz) {
		BigInteger oldMinVertScanFreqHz = minVertScanFreqHz;
		minVertScanFreqHz = newMinVertScanFreqHz;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldMinVertScanFreqHz,
					minVertScanFreqHz));
	}

	public BigInteger getMaxVertScanFreqHz() {
		return maxVertScanFreqHz;
	}

	public void setMaxVertScanFreqHz(BigInteger newMaxVertScanFreqHz) {
		BigInteger oldMaxVertScanFreqHz = maxVertScanFreqHz;
		maxVertScanFreqHz = newMaxVertScanFreqHz;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldMaxVertScanFreqHz,
					maxVertScanFreqHz));
	}

	public BigInteger getMinHorizScanFreqkHz() {
		return minHorizScanFreqkHz;
	}

	public void setMinHorizScanFreqkHz(BigInteger newMinHorizScanFreqkHz) {
		BigInteger oldMinHorizScanFreqkHz = minHorizScanFreqkHz;
		minHorizScanFreqkHz = newMinHorizScanFreqkHz;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldMinHorizScanFreqkHz,
					minHorizScanFreqkHz));
	}

	public BigInteger getMaxHorizScanFreqkHz() {
		return maxHorizScanFreqkHz;
	}

	public void setMaxHorizScanFreqkHz(BigInteger newMaxHorizScanFreqkHz) {
		BigInteger oldMaxHorizScanFreqkHz = maxHorizScanFreqkHz;
		maxHorizScanFreqkHz = newMaxHorizScanFreqkHz;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldMaxHorizScanFreqkHz,
					maxHorizScanFreqkHz));
	}

	public BigInteger getPixelClockMHz() {
		return pixelClockMHz;
	}

	public void setPixelClockMHz(BigInteger newPixelClockMHz) {
		BigInteger oldPixelClockMHz = pixelClockMHz;
		pixelClockMHz = newPixelClockMHz;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldPixelClockMHz,
					pixelClockMHz));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldVersion, version));
	}

	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 15));
		}
		return anyAttribute;
	}

	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
			NotificationChain msgs) {
		switch (featureID) {
			case 0:
				return basicSetIndex(null, msgs);
			case 1:
				return basicSetID(null, msgs);
			case 15:
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAnyAttribute())
						.featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getManufacturerCodename();
			case 3:
				return getName();
			case 4:
				return getWeekManufactured();
			case 5:
				return getYearManufactured();
			case 6:
				return getSerialNumber();
			case 7:
				return getApproxSizeInches();
			case 8:
				return getMinVertScanFreqHz();
			case 9:
				return getMaxVertScanFreqHz();
			case 10:
				return getMinHorizScanFreqkHz();
			case 11:
				return getMaxHorizScanFreqkHz();
			case 12:
				return getPixelClockMHz();
			case 13:
				return getTimestamp();
			case 14:
				return getVersion();
			case 15:
				if (coreType)
					return ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setIndex((IndexType) newValue);
				return;
			case 1:
				setID((IDType) newValue);
				return;
			case 2:
				setManufacturerCodename((String) newValue);
				return;
			case 3:
				setName((String) newValue);
				return;
			case 4:
				setWeekManufactured((BigInteger) newValue);
				return;
			case 5:
				setYearManufactured((BigInteger) newValue);
				return;
			case 6:
				setSerialNumber((String) newValue);
				return;
			case 7:
				setApproxSizeInches((BigInteger) newValue);
				return;
			case 8:
				setMinVertScanFreqHz((BigInteger) newValue);
				return;
			case 9:
				setMaxVertScanFreqHz((BigInteger) newValue);
				return;
			case 10:
				setMinHorizScanFreqkHz((BigInteger) newValue);
				return;
			case 11:
				setMaxHorizScanFreqkHz((BigInteger) newValue);
				return;
			case 12:
				setPixelClockMHz((BigInteger) newValue);
				return;
			case 13:
				setTimestamp((BigInteger) newValue);
				return;
			case 14:
				setVersion((String) newValue);
				return;
			case 15:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAnyAttribute())
						.featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setIndex((IndexType) null);
				return;
			case 1:
				setID((IDType) null);
				return;
			case 2:
				setManufacturerCodename(MANUFACTURER_CODENAME_EDEFAULT);
				return;
			case 3:
				setName(NAME_EDEFAULT);
				return;
			case 4:
				setWeekManufactured(WEEK_MANUFACTURED_EDEFAULT);
				return;
			case 5:
				setYearManufactured(YEAR_MANUFACTURED_EDEFAULT);
				return;
			case 6:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
			case 7:
				setApproxSizeInches(APPROX_SIZE_INCHES_EDEFAULT);
				return;
			case 8:
				setMinVertScanFreqHz(MIN_VERT_SCAN_FREQ_HZ_EDEFAULT);
				return;
			case 9:
				setMaxVertScanFreqHz(MAX_VERT_SCAN_FREQ_HZ_EDEFAULT);
				return;
			case 10:
				setMinHorizScanFreqkHz(MIN_HORIZ_SCAN_FREQK_HZ_EDEFAULT);
				return;
			case 11:
				setMaxHorizScanFreqkHz(MAX_HORIZ_SCAN_FREQK_HZ_EDEFAULT);
				return;
			case 12:
				setPixelClockMHz(PIXEL_CLOCK_MHZ_EDEFAULT);
				return;
			case 13:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 14:
				setVersion(VERSION_EDEFAULT);
				return;
			case 15:
				((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return index != null;
			case 1:
				return iD != null;
			case 2:
				return MANUFACTURER_CODENAME_EDEFAULT == null ? manufacturerCodename != null
						: !MANUFACTURER_CODENAME_EDEFAULT.equals(manufacturerCodename);
			case 3:
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 4:
				return WEEK_MANUFACTURED_EDEFAULT == null ? weekManufactured != null
						: !WEEK_MANUFACTURED_EDEFAULT.equals(weekManufactured);
			case 5:
				return YEAR_MANUFACTURED_EDEFAULT == null ? yearManufactured != null
						: !YEAR_MANUFACTURED_EDEFAULT.equals(yearManufactured);
			case 6:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null
						: !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
			case 7:
				return APPROX_SIZE_INCHES_EDEFAULT == null ? approxSizeInches != null
						: !APPROX_SIZE_INCHES_EDEFAULT.equals(approxSizeInches);
			case 8:
				return MIN_VERT_SCAN_FREQ_HZ_EDEFAULT == null ? minVertScanFreqHz != null
						: !MIN_VERT_SCAN_FREQ_HZ_EDEFAULT.equals(minVertScanFreqHz);
			case 9:
				return MAX_VERT_SCAN_FREQ_HZ_EDEFAULT == null ? maxVertScanFreqHz != null
						: !MAX_VERT_SCAN_FREQ_HZ_EDEFAULT.equals(maxVertScanFreqHz);
			case 10:
				return MIN_HORIZ_SCAN_FREQK_HZ_EDEFAULT == null ? minHorizScanFreqkHz != null
						: !MIN_HORIZ_SCAN_FREQK_HZ_EDEFAULT.equals(minHorizScanFreqkHz);
			case 11:
				return MAX_HORIZ_SCAN_FREQK_HZ_EDEFAULT == null ? maxHorizScanFreqkHz != null
						: !MAX_HORIZ_SCAN_FREQK_HZ_EDEFAULT.equals(maxHorizScanFreqkHz);
			case 12:
				return PIXEL_CLOCK_MHZ_EDEFAULT == null ? pixelClockMHz != null
						: !PIXEL_CLOCK_MHZ_EDEFAULT.equals(pixelClockMHz);
			case 13:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null
						: !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 14:
				return VERSION_EDEFAULT == null ? version != null
						: !VERSION_EDEFAULT.equals(version);
			case 15:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	public String toString() {
		if (eIsProxy())
			return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (manufacturerCodename: ");
		result.append(manufacturerCodename);
		result.append(", name: ");
		result.append(name);
		result.append(", weekManufactured: ");
		result.append(weekManufactured);
		result.append(", yearManufactured: ");
		result.append(yearManufactured);
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(", approxSizeInches: ");
		result.append(approxSizeInches);
		result.append(", minVertScanFreqHz: ");
		result.append(minVertScanFreqHz);
		result.append(", maxVertScanFreqHz: ");
		result.append(maxVertScanFreqHz);
		result.append(", minHorizScanFreqkHz: ");
		result.append(minHorizScanFreqkHz);
		result.append(", maxHorizScanFreqkHz: ");
		result.append(maxHorizScanFreqkHz);
		result.append(", pixelClockMHz: ");
		result.append(pixelClockMHz);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //MonitorTypeImpl

package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType;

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
 * Holds the scanned SMBIOS values as one SDO data object: 24 string attributes, a BigInteger
 * timestamp and an open list of extra XML attributes. Each attribute has a fixed feature ID from 0
 * to 25. The setters, eGet, eSet, eUnset and eIsSet must all use the same number for the same
 * attribute, and that number must match the attribute's position in the SMBIOSType EClass. If you
 * add, remove or reorder an attribute, renumber it in every one of these places together, or
 * reflective access will read or write the wrong field.
 */
public class SMBIOSTypeImpl extends EDataObjectImpl implements SMBIOSType {
	/**
	 * Pins the serialized form so that an unrelated edit does not change the computed UID. Java
	 * serialization then rejects instances only when the fields themselves become incompatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default value of the '{@link #getBIOSVendor() <em>BIOS Vendor</em>}' attribute.
	 * @see #getBIOSVendor()
	 */
	protected static final String BIOS_VENDOR_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSVendor() <em>BIOS Vendor</em>}' attribute.
	 * @see #getBIOSVendor()
	 */
	protected String bIOSVendor = BIOS_VENDOR_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSVersion() <em>BIOS Version</em>}' attribute.
	 * @see #getBIOSVersion()
	 */
	protected static final String BIOS_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSVersion() <em>BIOS Version</em>}' attribute.
	 * @see #getBIOSVersion()
	 */
	protected String bIOSVersion = BIOS_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSDate() <em>BIOS Date</em>}' attribute.
	 * @see #getBIOSDate()
	 */
	protected static final String BIOS_DATE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSDate() <em>BIOS Date</em>}' attribute.
	 * @see #getBIOSDate()
	 */
	protected String bIOSDate = BIOS_DATE_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSSize() <em>BIOS Size</em>}' attribute.
	 * @see #getBIOSSize()
	 */
	protected static final String BIOS_SIZE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSSize() <em>BIOS Size</em>}' attribute.
	 * @see #getBIOSSize()
	 */
	protected String bIOSSize = BIOS_SIZE_EDEFAULT;

	/**
	 * The default value of the '{@link #getSystemManufacturer() <em>System Manufacturer</em>}' attribute.
	 * @see #getSystemManufacturer()
	 */
	protected static final String SYSTEM_MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSystemManufacturer() <em>System Manufacturer</em>}' attribute.
	 * @see #getSystemManufacturer()
	 */
	protected String systemManufacturer = SYSTEM_MANUFACTURER_EDEFAULT;

	/**
	 * The default value of the '{@link #getSystemProductName() <em>System Product Name</em>}' attribute.
	 * @see #getSystemProductName()
	 */
	protected static final String SYSTEM_PRODUCT_NAME_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSystemProductName() <em>System Product Name</em>}' attribute.
	 * @see #getSystemProductName()
	 */
	protected String systemProductName = SYSTEM_PRODUCT_NAME_EDEFAULT;

	/**
	 * The default value of the '{@link #getSystemVersion() <em>System Version</em>}' attribute.
	 * @see #getSystemVersion()
	 */
	protected static final String SYSTEM_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSystemVersion() <em>System Version</em>}' attribute.
	 * @see #getSystemVersion()
	 */
	protected String systemVersion = SYSTEM_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getSystemSerialNumber() <em>System Serial Number</em>}' attribute.
	 * @see #getSystemSerialNumber()
	 */
	protected static final String SYSTEM_SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSystemSerialNumber() <em>System Serial Number</em>}' attribute.
	 * @see #getSystemSerialNumber()
	 */
	protected String systemSerialNumber = SYSTEM_SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getSystemUUID() <em>System UUID</em>}' attribute.
	 * @see #getSystemUUID()
	 */
	protected static final String SYSTEM_UUID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSystemUUID() <em>System UUID</em>}' attribute.
	 * @see #getSystemUUID()
	 */
	protected String systemUUID = SYSTEM_UUID_EDEFAULT;

	/**
	 * The default value of the '{@link #getBoardManufacturer() <em>Board Manufacturer</em>}' attribute.
	 * @see #getBoardManufacturer()
	 */
	protected static final String BOARD_MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBoardManufacturer() <em>Board Manufacturer</em>}' attribute.
	 * @see #getBoardManufacturer()
	 */
	protected String boardManufacturer = BOARD_MANUFACTURER_EDEFAULT;

	/**
	 * The default value of the '{@link #getBoardProduct() <em>Board Product</em>}' attribute.
	 * @see #getBoardProduct()
	 */
	protected static final String BOARD_PRODUCT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBoardProduct() <em>Board Product</em>}' attribute.
	 * @see #getBoardProduct()
	 */
	protected String boardProduct = BOARD_PRODUCT_EDEFAULT;

	/**
	 * The default value of the '{@link #getBoardVersion() <em>Board Version</em>}' attribute.
	 * @see #getBoardVersion()
	 */
	protected static final String BOARD_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBoardVersion() <em>Board Version</em>}' attribute.
	 * @see #getBoardVersion()
	 */
	protected String boardVersion = BOARD_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getBoardSerialNumber() <em>Board Serial Number</em>}' attribute.
	 * @see #getBoardSerialNumber()
	 */
	protected static final String BOARD_SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBoardSerialNumber() <em>Board Serial Number</em>}' attribute.
	 * @see #getBoardSerialNumber()
	 */
	protected String boardSerialNumber = BOARD_SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getEnclosureManufacturer() <em>Enclosure Manufacturer</em>}' attribute.
	 * @see #getEnclosureManufacturer()
	 */
	protected static final String ENCLOSURE_MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEnclosureManufacturer() <em>Enclosure Manufacturer</em>}' attribute.
	 * @see #getEnclosureManufacturer()
	 */
	protected String enclosureManufacturer = ENCLOSURE_MANUFACTURER_EDEFAULT;

	/**
	 * The default value of the '{@link #getEnclosureType() <em>Enclosure Type</em>}' attribute.
	 * @see #getEnclosureType()
	 */
	protected static final String ENCLOSURE_TYPE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEnclosureType() <em>Enclosure Type</em>}' attribute.
	 * @see #getEnclosureType()
	 */
	protected String enclosureType = ENCLOSURE_TYPE_EDEFAULT;

	/**
	 * The default value of the '{@link #getEnclosureVersion() <em>Enclosure Version</em>}' attribute.
	 * @see #getEnclosureVersion()
	 */
	protected static final String ENCLOSURE_VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEnclosureVersion() <em>Enclosure Version</em>}' attribute.
	 * @see #getEnclosureVersion()
	 */
	protected String enclosureVersion = ENCLOSURE_VERSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getEnclosureSerialNumber() <em>Enclosure Serial Number</em>}' attribute.
	 * @see #getEnclosureSerialNumber()
	 */
	protected static final String ENCLOSURE_SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEnclosureSerialNumber() <em>Enclosure Serial Number</em>}' attribute.
	 * @see #getEnclosureSerialNumber()
	 */
	protected String enclosureSerialNumber = ENCLOSURE_SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getEnclosureAssetTag() <em>Enclosure Asset Tag</em>}' attribute.
	 * @see #getEnclosureAssetTag()
	 */
	protected static final String ENCLOSURE_ASSET_TAG_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEnclosureAssetTag() <em>Enclosure Asset Tag</em>}' attribute.
	 * @see #getEnclosureAssetTag()
	 */
	protected String enclosureAssetTag = ENCLOSURE_ASSET_TAG_EDEFAULT;

	/**
	 * The default value of the '{@link #getID() <em>ID</em>}' attribute.
	 * @see #getID()
	 */
	protected static final String ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getID() <em>ID</em>}' attribute.
	 * @see #getID()
	 */
	protected String iD = ID_EDEFAULT;

	/**
	 * The default value of the '{@link #getPowerOnPassword() <em>Power On Password</em>}' attribute.
	 * @see #getPowerOnPassword()
	 */
	protected static final String POWER_ON_PASSWORD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPowerOnPassword() <em>Power On Password</em>}' attribute.
	 * @see #getPowerOnPassword()
	 */
	protected String powerOnPassword = POWER_ON_PASSWORD_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSIDBytes() <em>BIOS ID Bytes</em>}' attribute.
	 * @see #getBIOSIDBytes()
	 */
	protected static final String BIOSID_BYTES_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSIDBytes() <em>BIOS ID Bytes</em>}' attribute.
	 * @see #getBIOSIDBytes()
	 */
	protected String bIOSIDBytes = BIOSID_BYTES_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSID() <em>BIOSID</em>}' attribute.
	 * @see #getBIOSID()
	 */
	protected static final String BIOSID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSID() <em>BIOSID</em>}' attribute.
	 * @see #getBIOSID()
	 */
	protected String bIOSID = BIOSID_EDEFAULT;

	/**
	 * The default value of the '{@link #getBIOSManufacturer() <em>BIOS Manufacturer</em>}' attribute.
	 * @see #getBIOSManufacturer()
	 */
	protected static final String BIOS_MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBIOSManufacturer() <em>BIOS Manufacturer</em>}' attribute.
	 * @see #getBIOSManufacturer()
	 */
	protected String bIOSManufacturer = BIOS_MANUFACTURER_EDEFAULT;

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
	 * Protected, so only subclasses and code in this package can create instances. New objects
	 * therefore start with every attribute null and no extra attributes.
	 */
	protected SMBIOSTypeImpl() {
		super();
	}

	/**
	 * Links this class to its EClass in HwscanPackage. The feature IDs used below are the indices
	 * of that EClass's features, so both must change together.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getSMBIOSType();
	}

	public String getBIOSVendor() {
		return bIOSVendor;
	}

	/**
	 * Every setter follows the same rule: store the value, then send a SET notification carrying
	 * both the old and new value. No equality check is made, so listeners also get an event when
	 * the value does not change. Null is accepted and makes the attribute read as unset in eIsSet.
	 */
	public void setBIOSVendor(String newBIOSVendor) {
		String oldBIOSVendor = bIOSVendor;
		bIOSVendor = newBIOSVendor;
		// Builds the notification only when an adapter is listening, so that setting values on an
		// unobserved object creates no garbage.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldBIOSVendor, bIOSVendor));
	}

	public String getBIOSVersion() {
		return bIOSVersion;
	}

	public void setBIOSVersion(String newBIOSVersion) {
		String oldBIOSVersion = bIOSVersion;
		bIOSVersion = newBIOSVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldBIOSVersion, bIOSVersion));
	}

	public String getBIOSDate() {
		return bIOSDate;
	}

	public void setBIOSDate(String newBIOSDate) {
		String oldBIOSDate = bIOSDate;
		bIOSDate = newBIOSDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldBIOSDate, bIOSDate));
	}

	public String getBIOSSize() {
		return bIOSSize;
	}

	public void setBIOSSize(String newBIOSSize) {
		String oldBIOSSize = bIOSSize;
		bIOSSize = newBIOSSize;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldBIOSSize, bIOSSize));
	}

	public String getSystemManufacturer() {
		return systemManufacturer;
	}

	public void setSystemManufacturer(String newSystemManufacturer) {
		String oldSystemManufacturer = systemManufacturer;
		systemManufacturer = newSystemManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldSystemManufacturer, systemManufacturer));
	}

	public String getSystemProductName() {
		return systemProductName;
	}

	public void setSystemProductName(String newSystemProductName) {
		String oldSystemProductName = systemProductName;
		systemProductName = newSystemProductName;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldSystemProductName, systemProductName));
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String newSystemVersion) {
		String oldSystemVersion = systemVersion;
		systemVersion = newSystemVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldSystemVersion, systemVersion));
	}

	public String getSystemSerialNumber() {
		return systemSerialNumber;
	}

	public void setSystemSerialNumber(String newSystemSerialNumber) {
		String oldSystemSerialNumber = systemSerialNumber;
		systemSerialNumber = newSystemSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSystemSerialNumber, systemSerialNumber));
	}

	public String getSystemUUID() {
		return systemUUID;
	}

	public void setSystemUUID(String newSystemUUID) {
		String oldSystemUUID = systemUUID;
		systemUUID = newSystemUUID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldSystemUUID, systemUUID));
	}

	public String getBoardManufacturer() {
		return boardManufacturer;
	}

	public void setBoardManufacturer(String newBoardManufacturer) {
		String oldBoardManufacturer = boardManufacturer;
		boardManufacturer = newBoardManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldBoardManufacturer, boardManufacturer));
	}

	public String getBoardProduct() {
		return boardProduct;
	}

	public void setBoardProduct(String newBoardProduct) {
		String oldBoardProduct = boardProduct;
		boardProduct = newBoardProduct;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldBoardProduct, boardProduct));
	}

	public String getBoardVersion() {
		return boardVersion;
	}

	public void setBoardVersion(String newBoardVersion) {
		String oldBoardVersion = boardVersion;
		boardVersion = newBoardVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldBoardVersion, boardVersion));
	}

	public String getBoardSerialNumber() {
		return boardSerialNumber;
	}

	public void setBoardSerialNumber(String newBoardSerialNumber) {
		String oldBoardSerialNumber = boardSerialNumber;
		boardSerialNumber = newBoardSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldBoardSerialNumber, boardSerialNumber));
	}

	public String getEnclosureManufacturer() {
		return enclosureManufacturer;
	}

	public void setEnclosureManufacturer(String newEnclosureManufacturer) {
		String oldEnclosureManufacturer = enclosureManufacturer;
		enclosureManufacturer = newEnclosureManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldEnclosureManufacturer, enclosureManufacturer));
	}

	public String getEnclosureType() {
		return enclosureType;
	}

	public void setEnclosureType(String newEnclosureType) {
		String oldEnclosureType = enclosureType;
		enclosureType = newEnclosureType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldEnclosureType, enclosureType));
	}

	public String getEnclosureVersion() {
		return enclosureVersion;
	}

	public void setEnclosureVersion(String newEnclosureVersion) {
		String oldEnclosureVersion = enclosureVersion;
		enclosureVersion = newEnclosureVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldEnclosureVersion, enclosureVersion));
	}

	public String getEnclosureSerialNumber() {
		return enclosureSerialNumber;
	}

	public void setEnclosureSerialNumber(String newEnclosureSerialNumber) {
		String oldEnclosureSerialNumber = enclosureSerialNumber;
		enclosureSerialNumber = newEnclosureSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldEnclosureSerialNumber, enclosureSerialNumber));
	}

	public String getEnclosureAssetTag() {
		return enclosureAssetTag;
	}

	public void setEnclosureAssetTag(String newEnclosureAssetTag) {
		String oldEnclosureAssetTag = enclosureAssetTag;
		enclosureAssetTag = newEnclosureAssetTag;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldEnclosureAssetTag, enclosureAssetTag));
	}

	public String getID() {
		return iD;
	}

	public void setID(String newID) {
		String oldID = iD;
		iD = newID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldID, iD));
	}

	public String getPowerOnPassword() {
		return powerOnPassword;
	}

	public void setPowerOnPassword(String newPowerOnPassword) {
		String oldPowerOnPassword = powerOnPassword;
		powerOnPassword = newPowerOnPassword;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldPowerOnPassword, powerOnPassword));
	}

	public String getBIOSIDBytes() {
		return bIOSIDBytes;
	}

	public void setBIOSIDBytes(String newBIOSIDBytes) {
		String oldBIOSIDBytes = bIOSIDBytes;
		bIOSIDBytes = newBIOSIDBytes;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldBIOSIDBytes, bIOSIDBytes));
	}

	public String getBIOSID() {
		return bIOSID;
	}

	public void setBIOSID(String newBIOSID) {
		String oldBIOSID = bIOSID;
		bIOSID = newBIOSID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldBIOSID, bIOSID));
	}

	public String getBIOSManufacturer() {
		return bIOSManufacturer;
	}

	public void setBIOSManufacturer(String newBIOSManufacturer) {
		String oldBIOSManufacturer = bIOSManufacturer;
		bIOSManufacturer = newBIOSManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22, oldBIOSManufacturer, bIOSManufacturer));
	}

	/**
	 * Returns the stored reference without copying it. BigInteger is immutable, so callers cannot
	 * change the held value.
	 */
	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 * The timestamp is the only non-string attribute. Passing any other type through eSet with ID
	 * 23 fails the cast with ClassCastException.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 23, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 24, oldVersion, version));
	}

	/**
	 * The sequence is created on first call, not in the constructor. Objects that never carry
	 * extra attributes therefore never allocate a feature map. Calling this getter has the side
	 * effect of creating that map.
	 */
	public Sequence getAnyAttribute() {
		if (anyAttribute == null) {
			// The 25 passed here is the feature ID of this wildcard attribute list. It must match
			// case 25 in the reflective methods, or entries will be stored under the wrong
			// feature.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 25));
		}
		return anyAttribute;
	}

	/**
	 * EMF calls this when an object held in one of this object's features is detached. Only the
	 * wildcard map (ID 25) can hold such objects here, so only that ID is handled locally. Every
	 * other ID goes to the superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 25:
				// The removal is done on the underlying feature map, not on the SDO Sequence
				// wrapper. basicRemove updates the list and adds its notifications to msgs without
				// firing the inverse again.
				return ((InternalEList) ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read by feature ID. IDs outside 0..25 are handed to the superclass, which handles
	 * features it declares itself and rejects unknown ones.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getBIOSVendor();
			case 1:
				return getBIOSVersion();
			case 2:
				return getBIOSDate();
			case 3:
				return getBIOSSize();
			case 4:
				return getSystemManufacturer();
			case 5:
				return getSystemProductName();
			case 6:
				return getSystemVersion();
			case 7:
				return getSystemSerialNumber();
			case 8:
				return getSystemUUID();
			case 9:
				return getBoardManufacturer();
			case 10:
				return getBoardProduct();
			case 11:
				return getBoardVersion();
			case 12:
				return getBoardSerialNumber();
			case 13:
				return getEnclosureManufacturer();
			case 14:
				return getEnclosureType();
			case 15:
				return getEnclosureVersion();
			case 16:
				return getEnclosureSerialNumber();
			case 17:
				return getEnclosureAssetTag();
			case 18:
				return getID();
			case 19:
				return getPowerOnPassword();
			case 20:
				return getBIOSIDBytes();
			case 21:
				return getBIOSID();
			case 22:
				return getBIOSManufacturer();
			case 23:
				return getTimestamp();
			case 24:
				return getVersion();
			case 25:
				// With coreType the caller gets the raw EMF FeatureMap, which EMF-level code such
				// as copying and serialization works with. Otherwise it gets the SDO Sequence view
				// over the same entries. Both routes create the map if it does not exist yet.
				if (coreType) {
					return ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap();
				}
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write by feature ID. Each cast throws ClassCastException for a value of the wrong
	 * type. A null passes every cast and clears the attribute.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setBIOSVendor((String) newValue);
				return;
			case 1:
				setBIOSVersion((String) newValue);
				return;
			case 2:
				setBIOSDate((String) newValue);
				return;
			case 3:
				setBIOSSize((String) newValue);
				return;
			case 4:
				setSystemManufacturer((String) newValue);
				return;
			case 5:
				setSystemProductName((String) newValue);
				return;
			case 6:
				setSystemVersion((String) newValue);
				return;
			case 7:
				setSystemSerialNumber((String) newValue);
				return;
			case 8:
				setSystemUUID((String) newValue);
				return;
			case 9:
				setBoardManufacturer((String) newValue);
				return;
			case 10:
				setBoardProduct((String) newValue);
				return;
			case 11:
				setBoardVersion((String) newValue);
				return;
			case 12:
				setBoardSerialNumber((String) newValue);
				return;
			case 13:
				setEnclosureManufacturer((String) newValue);
				return;
			case 14:
				setEnclosureType((String) newValue);
				return;
			case 15:
				setEnclosureVersion((String) newValue);
				return;
			case 16:
				setEnclosureSerialNumber((String) newValue);
				return;
			case 17:
				setEnclosureAssetTag((String) newValue);
				return;
			case 18:
				setID((String) newValue);
				return;
			case 19:
				setPowerOnPassword((String) newValue);
				return;
			case 20:
				setBIOSIDBytes((String) newValue);
				return;
			case 21:
				setBIOSID((String) newValue);
				return;
			case 22:
				setBIOSManufacturer((String) newValue);
				return;
			case 23:
				setTimestamp((BigInteger) newValue);
				return;
			case 24:
				setVersion((String) newValue);
				return;
			// Replaces the whole contents of the wildcard map with the entries in newValue, rather
			// than adding to them. newValue must be a collection of feature map entries.
			case 25:
				((FeatureMap.Internal) ((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting a single-valued attribute simply writes its default. Since every default is null,
	 * unset and "set to null" leave the object in the same state, and both send a SET
	 * notification.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setBIOSVendor(BIOS_VENDOR_EDEFAULT);
				return;
			case 1:
				setBIOSVersion(BIOS_VERSION_EDEFAULT);
				return;
			case 2:
				setBIOSDate(BIOS_DATE_EDEFAULT);
				return;
			case 3:
				setBIOSSize(BIOS_SIZE_EDEFAULT);
				return;
			case 4:
				setSystemManufacturer(SYSTEM_MANUFACTURER_EDEFAULT);
				return;
			case 5:
				setSystemProductName(SYSTEM_PRODUCT_NAME_EDEFAULT);
				return;
			case 6:
				setSystemVersion(SYSTEM_VERSION_EDEFAULT);
				return;
			case 7:
				setSystemSerialNumber(SYSTEM_SERIAL_NUMBER_EDEFAULT);
				return;
			case 8:
				setSystemUUID(SYSTEM_UUID_EDEFAULT);
				return;
			case 9:
				setBoardManufacturer(BOARD_MANUFACTURER_EDEFAULT);
				return;
			case 10:
				setBoardProduct(BOARD_PRODUCT_EDEFAULT);
				return;
			case 11:
				setBoardVersion(BOARD_VERSION_EDEFAULT);
				return;
			case 12:
				setBoardSerialNumber(BOARD_SERIAL_NUMBER_EDEFAULT);
				return;
			case 13:
				setEnclosureManufacturer(ENCLOSURE_MANUFACTURER_EDEFAULT);
				return;
			case 14:
				setEnclosureType(ENCLOSURE_TYPE_EDEFAULT);
				return;
			case 15:
				setEnclosureVersion(ENCLOSURE_VERSION_EDEFAULT);
				return;
			case 16:
				setEnclosureSerialNumber(ENCLOSURE_SERIAL_NUMBER_EDEFAULT);
				return;
			case 17:
				setEnclosureAssetTag(ENCLOSURE_ASSET_TAG_EDEFAULT);
				return;
			case 18:
				setID(ID_EDEFAULT);
				return;
			case 19:
				setPowerOnPassword(POWER_ON_PASSWORD_EDEFAULT);
				return;
			case 20:
				setBIOSIDBytes(BIOSID_BYTES_EDEFAULT);
				return;
			case 21:
				setBIOSID(BIOSID_EDEFAULT);
				return;
			case 22:
				setBIOSManufacturer(BIOS_MANUFACTURER_EDEFAULT);
				return;
			case 23:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 24:
				setVersion(VERSION_EDEFAULT);
				return;
			// Empties the wildcard map. Calling getAnyAttribute() here creates an empty map first
			// if none existed, which does no harm because eIsSet still reports it as unset.
			case 25:
				((FeatureMap.Internal.Wrapper) getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * An attribute counts as set exactly when it differs from its default. All defaults here are
	 * null, so the first branch of each ternary is the one that runs, and a field is set exactly
	 * when it is non-null. The equals branch only takes effect if a default is changed to a
	 * non-null value.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				return BIOS_VENDOR_EDEFAULT == null ? bIOSVendor != null : !BIOS_VENDOR_EDEFAULT.equals(bIOSVendor);
			case 1:
				return BIOS_VERSION_EDEFAULT == null ? bIOSVersion != null : !BIOS_VERSION_EDEFAULT.equals(bIOSVersion);
			case 2:
				return BIOS_DATE_EDEFAULT == null ? bIOSDate != null : !BIOS_DATE_EDEFAULT.equals(bIOSDate);
			case 3:
				return BIOS_SIZE_EDEFAULT == null ? bIOSSize != null : !BIOS_SIZE_EDEFAULT.equals(bIOSSize);
			case 4:
				return SYSTEM_MANUFACTURER_EDEFAULT == null ? systemManufacturer != null : !SYSTEM_MANUFACTURER_EDEFAULT.equals(systemManufacturer);
			case 5:
				return SYSTEM_PRODUCT_NAME_EDEFAULT == null ? systemProductName != null : !SYSTEM_PRODUCT_NAME_EDEFAULT.equals(systemProductName);
			case 6:
				return SYSTEM_VERSION_EDEFAULT == null ? systemVersion != null : !SYSTEM_VERSION_EDEFAULT.equals(systemVersion);
			case 7:
				return SYSTEM_SERIAL_NUMBER_EDEFAULT == null ? systemSerialNumber != null : !SYSTEM_SERIAL_NUMBER_EDEFAULT
						.equals(systemSerialNumber);
			case 8:
				return SYSTEM_UUID_EDEFAULT == null ? systemUUID != null : !SYSTEM_UUID_EDEFAULT.equals(systemUUID);
			case 9:
				return BOARD_MANUFACTURER_EDEFAULT == null ? boardManufacturer != null : !BOARD_MANUFACTURER_EDEFAULT.equals(boardManufacturer);
			case 10:
				return BOARD_PRODUCT_EDEFAULT == null ? boardProduct != null : !BOARD_PRODUCT_EDEFAULT.equals(boardProduct);
			case 11:
				return BOARD_VERSION_EDEFAULT == null ? boardVersion != null : !BOARD_VERSION_EDEFAULT.equals(boardVersion);
			case 12:
				return BOARD_SERIAL_NUMBER_EDEFAULT == null ? boardSerialNumber != null : !BOARD_SERIAL_NUMBER_EDEFAULT.equals(boardSerialNumber);
			case 13:
				return ENCLOSURE_MANUFACTURER_EDEFAULT == null ? enclosureManufacturer != null : !ENCLOSURE_MANUFACTURER_EDEFAULT
						.equals(enclosureManufacturer);
			case 14:
				return ENCLOSURE_TYPE_EDEFAULT == null ? enclosureType != null : !ENCLOSURE_TYPE_EDEFAULT.equals(enclosureType);
			case 15:
				return ENCLOSURE_VERSION_EDEFAULT == null ? enclosureVersion != null : !ENCLOSURE_VERSION_EDEFAULT.equals(enclosureVersion);
			case 16:
				return ENCLOSURE_SERIAL_NUMBER_EDEFAULT == null ? enclosureSerialNumber != null : !ENCLOSURE_SERIAL_NUMBER_EDEFAULT
						.equals(enclosureSerialNumber);
			case 17:
				return ENCLOSURE_ASSET_TAG_EDEFAULT == null ? enclosureAssetTag != null : !ENCLOSURE_ASSET_TAG_EDEFAULT.equals(enclosureAssetTag);
			case 18:
				return ID_EDEFAULT == null ? iD != null : !ID_EDEFAULT.equals(iD);
			case 19:
				return POWER_ON_PASSWORD_EDEFAULT == null ? powerOnPassword != null : !POWER_ON_PASSWORD_EDEFAULT.equals(powerOnPassword);
			case 20:
				return BIOSID_BYTES_EDEFAULT == null ? bIOSIDBytes != null : !BIOSID_BYTES_EDEFAULT.equals(bIOSIDBytes);
			case 21:
				return BIOSID_EDEFAULT == null ? bIOSID != null : !BIOSID_EDEFAULT.equals(bIOSID);
			case 22:
				return BIOS_MANUFACTURER_EDEFAULT == null ? bIOSManufacturer != null : !BIOS_MANUFACTURER_EDEFAULT.equals(bIOSManufacturer);
			case 23:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 24:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 25:
				// Reads the field directly instead of calling getAnyAttribute(), so that checking
				// whether the map is set never creates it. The map is set only when it exists and
				// holds at least one entry.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * A proxy's attributes have not been loaded, so for a proxy only the superclass text (which
	 * includes the proxy URI) is printed.
	 */
	public String toString() {
		if (eIsProxy())
			return super.toString();

		// The superclass text comes first and the attribute values follow in parentheses. For
		// example: "...SMBIOSTypeImpl@1a2b (bIOSVendor: null, bIOSVersion: null, ...)". Null
		// fields print as "null".
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (bIOSVendor: ");
		result.append(bIOSVendor);
		result.append(", bIOSVersion: ");
		result.append(bIOSVersion);
		result.append(", bIOSDate: ");
		result.append(bIOSDate);
		result.append(", bIOSSize: ");
		result.append(bIOSSize);
		result.append(", systemManufacturer: ");
		result.append(systemManufacturer);
		result.append(", systemProductName: ");
		result.append(systemProductName);
		result.append(", systemVersion: ");
		result.append(systemVersion);
		result.append(", systemSerialNumber: ");
		result.append(systemSerialNumber);
		result.append(", systemUUID: ");
		result.append(systemUUID);
		result.append(", boardManufacturer: ");
		result.append(boardManufacturer);
		result.append(", boardProduct: ");
		result.append(boardProduct);
		result.append(", boardVersion: ");
		result.append(boardVersion);
		result.append(", boardSerialNumber: ");
		result.append(boardSerialNumber);
		result.append(", enclosureManufacturer: ");
		result.append(enclosureManufacturer);
		result.append(", enclosureType: ");
		result.append(enclosureType);
		result.append(", enclosureVersion: ");
		result.append(enclosureVersion);
		result.append(", enclosureSerialNumber: ");
		result.append(enclosureSerialNumber);
		result.append(", enclosureAssetTag: ");
		result.append(enclosureAssetTag);
		result.append(", iD: ");
		result.append(iD);
		result.append(", powerOnPassword: ");
		result.append(powerOnPassword);
		result.append(", bIOSIDBytes: ");
		result.append(bIOSIDBytes);
		result.append(", bIOSID: ");
		result.append(bIOSID);
		result.append(", bIOSManufacturer: ");
		result.append(bIOSManufacturer);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		// Prints the field rather than calling the getter, so this shows "null" when
		// getAnyAttribute() has never been called. The output is then not the same as an empty
		// sequence, and toString does not allocate one.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}

} //SMBIOSTypeImpl

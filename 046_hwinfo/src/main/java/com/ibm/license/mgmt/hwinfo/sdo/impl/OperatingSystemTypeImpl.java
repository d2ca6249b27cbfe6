package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType;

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
 * Data object for the operating system description. It holds twenty-two single-valued attributes
 * (IDs 0 to 21) and an open attribute map (ID 22). The same IDs tie together the notifications and
 * the reflective eGet, eSet, eUnset and eIsSet switches.
 */
public class OperatingSystemTypeImpl extends EDataObjectImpl implements OperatingSystemType {
	/**
	 * A field holding its default counts as unset in eIsSet. With null defaults, assigning null
	 * through a setter is the same as unsetting.
	 */
	protected String name = NAME_EDEFAULT;
	protected String type = TYPE_EDEFAULT;
	/**
	 * Version numbers have no range check. Any BigInteger, including negative values, is stored
	 * unchanged.
	 */
	protected BigInteger majorVersion = MAJOR_VERSION_EDEFAULT;
	protected BigInteger minorVersion = MINOR_VERSION_EDEFAULT;
	protected String subVersion = SUB_VERSION_EDEFAULT;
	protected BigInteger maintenanceLevel = MAINTENANCE_LEVEL_EDEFAULT;
	protected BigInteger servicePackVersionMajor = SERVICE_PACK_VERSION_MAJOR_EDEFAULT;
	protected BigInteger servicePackVersionMinor = SERVICE_PACK_VERSION_MINOR_EDEFAULT;
	/**
	 * Dates and times are stored as plain strings. No parsing or format check happens in this
	 * class.
	 */
	protected String installDate = INSTALL_DATE_EDEFAULT;
	protected String registeredOrganization = REGISTERED_ORGANIZATION_EDEFAULT;
	protected String registeredOwner = REGISTERED_OWNER_EDEFAULT;
	protected String productID = PRODUCT_ID_EDEFAULT;
	protected String oSArch = OS_ARCH_EDEFAULT;
	protected String oSKernelMode = OS_KERNEL_MODE_EDEFAULT;
	protected String descriptionString = DESCRIPTION_STRING_EDEFAULT;
	protected String oSLanguageVersion = OS_LANGUAGE_VERSION_EDEFAULT;
	protected String oSLocaleID = OS_LOCALE_ID_EDEFAULT;
	protected String oSMessagesLocale = OS_MESSAGES_LOCALE_EDEFAULT;
	protected String lastBootUpTime = LAST_BOOT_UP_TIME_EDEFAULT;
	protected String currentUserLocaleID = CURRENT_USER_LOCALE_ID_EDEFAULT;
	/**
	 * The timestamp is kept as BigInteger, so it has no fixed width and cannot overflow.
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;
	protected String version = VERSION_EDEFAULT;
	protected ESequence anyAttribute;

	private static final long serialVersionUID = 1L;
	/**
	 * These defaults are static, so they are initialized when the class loads, before any instance
	 * field initializer runs. That is why the fields above can refer to them before their
	 * declaration. eUnset and eIsSet also compare against these same constants.
	 */
	protected static final String NAME_EDEFAULT = null;
	protected static final String TYPE_EDEFAULT = null;
	
	protected static final BigInteger MAJOR_VERSION_EDEFAULT = null;
	protected static final BigInteger MINOR_VERSION_EDEFAULT = null;
	protected static final String SUB_VERSION_EDEFAULT = null;
	protected static final BigInteger MAINTENANCE_LEVEL_EDEFAULT = null;
	protected static final BigInteger SERVICE_PACK_VERSION_MAJOR_EDEFAULT = null;
	protected static final BigInteger SERVICE_PACK_VERSION_MINOR_EDEFAULT = null;
	protected static final String INSTALL_DATE_EDEFAULT = null;
	protected static final String REGISTERED_ORGANIZATION_EDEFAULT = null;
	protected static final String REGISTERED_OWNER_EDEFAULT = null;
	protected static final String PRODUCT_ID_EDEFAULT = null;
	protected static final String OS_ARCH_EDEFAULT = null;
	protected static final String OS_KERNEL_MODE_EDEFAULT = null;
	protected static final String DESCRIPTION_STRING_EDEFAULT = null;
	protected static final String OS_LANGUAGE_VERSION_EDEFAULT = null;
	protected static final String OS_LOCALE_ID_EDEFAULT = null;
	protected static final String OS_MESSAGES_LOCALE_EDEFAULT = null;
	protected static final String LAST_BOOT_UP_TIME_EDEFAULT = null;
	protected static final String CURRENT_USER_LOCALE_ID_EDEFAULT = null;
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * Protected, so only subclasses and classes in this package can construct it directly.
	 */
	protected OperatingSystemTypeImpl() {
		super();
	}

	/**
	 *
	 * @return
	 * 			Descriptor of the EClass (meta-object) for this class
	 */
	protected EClass eStaticClass() {
		// Reflective lookups resolve features against this EClass. Feature IDs 0 to 22 are taken
		// as positions within it.
		return HwscanPackage.eINSTANCE.getOperatingSystemType();
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Name</em>' attribute.
	 * @model
	 * 			Name of the Operating System
	 */
	public String getName() {
		return name;
	}

	/**
	 *
	 * @param newName
	 * 			The new value of the '<em>Name</em>' attribute.
	 */
	public void setName(String newName) {
		String oldName = name;
		name = newName;
		// Building the notification only when eNotificationRequired() is true avoids the
		// allocation for objects with no listeners. The old value is read before the assignment so
		// the event carries both values. No equality check is made, so setting the same value
		// again still fires a SET event when listeners exist.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldName, name));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Type</em>' attribute.
	 * @model
	 * 			Type of the operating system
	 */
	public String getType_() {
		// The getter carries a trailing underscore while the setter is plain setType. eGet case 1
		// calls this method, so a rename must be applied there too.
		return type;
	}

	/**
	 *
	 * @param newType
	 * 			The new value of the '<em>Type</em>' attribute.
	 */
	public void setType(String newType) {
		String oldType = type;
		type = newType;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldType, type));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Major Version</em>' attribute.
	 * @model
	 * 			Major version of the operating system
	 */
	public BigInteger getMajorVersion() {
		return majorVersion;
	}

	/**
	 *
	 * @param newMajorVersion
	 * 			The new value of the '<em>Major Version</em>' attribute.
	 */
	public void setMajorVersion(BigInteger newMajorVersion) {
		// Setters for the numeric versions accept null, which makes the attribute count as unset
		// in eIsSet.
		BigInteger oldMajorVersion = majorVersion;
		majorVersion = newMajorVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldMajorVersion, majorVersion));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Minor Version</em>' attribute.
	 * @model
	 * 			Minor version of the operating system
	 */
	public BigInteger getMinorVersion() {
		return minorVersion;
	}

	/**
	 *
	 * @param newMinorVersion
	 * 			The new value of the '<em>Minor Version</em>' attribute.
	 */
	public void setMinorVersion(BigInteger newMinorVersion) {
		BigInteger oldMinorVersion = minorVersion;
		minorVersion = newMinorVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMinorVersion, minorVersion));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Sub Version</em>' attribute.
	 * @model
	 * 			Sub version of the operating system
	 */
	public String getSubVersion() {
		return subVersion;
	}

	/**
	 *
	 * @param newSubVersion
	 * 			The new value of the '<em>Sub Version</em>' attribute.
	 */
	public void setSubVersion(String newSubVersion) {
		String oldSubVersion = subVersion;
		subVersion = newSubVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldSubVersion, subVersion));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Maintenance Level</em>' attribute.
	 * @model
	 * 			The number of maintenance level.
	 */
	public BigInteger getMaintenanceLevel() {
		return maintenanceLevel;
	}

	/**
	 *
	 * @param newMaintenanceLevel
	 * 			The new value of the '<em>Maintenance Level</em>' attribute.
	 */
	public void setMaintenanceLevel(BigInteger newMaintenanceLevel) {
		BigInteger oldMaintenanceLevel = maintenanceLevel;
		maintenanceLevel = newMaintenanceLevel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldMaintenanceLevel, maintenanceLevel));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Service Pack Version Major</em>' attribute.
	 * @model
	 * 			Major version of the service pack.
	 */
	public BigInteger getServicePackVersionMajor() {
		return servicePackVersionMajor;
	}

	/**
	 *
	 * @param newServicePackVersionMajor
	 * 			The new value of the '<em>Service Pack Version Major</em>' attribute.
	 */
	public void setServicePackVersionMajor(BigInteger newServicePackVersionMajor) {
		BigInteger oldServicePackVersionMajor = servicePackVersionMajor;
		servicePackVersionMajor = newServicePackVersionMajor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldServicePackVersionMajor, servicePackVersionMajor));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Service Pack Version Minor</em>' attribute.
	 * @model
	 * 			The minor version of the service pack.
	 */
	public BigInteger getServicePackVersionMinor() {
		return servicePackVersionMinor;
	}

	/**
	 *
	 * @param newServicePackVersionMinor
	 * 			The new value of the '<em>Service Pack Version Minor</em>' attribute.
	 */
	public void setServicePackVersionMinor(BigInteger newServicePackVersionMinor) {
		BigInteger oldServicePackVersionMinor = servicePackVersionMinor;
		servicePackVersionMinor = newServicePackVersionMinor;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldServicePackVersionMinor, servicePackVersionMinor));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Install Date</em>' attribute.
	 * @model
	 * 			Date of the operating system installation.
	 * dataType
	 */
	public String getInstallDate() {
		return installDate;
	}

	/**
	 *
	 * @param newInstallDate
	 * 			The new value of the '<em>Install Date</em>' attribute.
	 */
	public void setInstallDate(String newInstallDate) {
		String oldInstallDate = installDate;
		installDate = newInstallDate;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldInstallDate, installDate));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Registered Organization</em>' attribute.
	 * @model
	 * 			Name of organization user is registered with.
	 */
	public String getRegisteredOrganization() {
		return registeredOrganization;
	}

	/**
	 *
	 * @param newRegisteredOrganization
	 * 			The new value of the '<em>Registered Organization</em>' attribute.
	 */
	public void setRegisteredOrganization(String newRegisteredOrganization) {
		String oldRegisteredOrganization = registeredOrganization;
		registeredOrganization = newRegisteredOrganization;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldRegisteredOrganization, registeredOrganization));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Registered Owner</em>' attribute.
	 * @model
	 * 			Name of the registered user
	 */
	public String getRegisteredOwner() {
		return registeredOwner;
	}

	/**
	 *
	 * @param newRegisteredOwner
	 * 			The new value of the '<em>Registered Owner</em>' attribute.
	 */
	public void setRegisteredOwner(String newRegisteredOwner) {
		String oldRegisteredOwner = registeredOwner;
		registeredOwner = newRegisteredOwner;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldRegisteredOwner, registeredOwner));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Product ID</em>' attribute.
	 * @model
	 * 			Product ID of the operating system
	 */
	public String getProductID() {
		return productID;
	}

	/**
	 *
	 * @param newProductID
	 * 			The new value of the '<em>Product ID</em>' attribute.
	 */
	public void setProductID(String newProductID) {
		String oldProductID = productID;
		productID = newProductID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldProductID, productID));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>OS Arch</em>' attribute.
	 * @model
	 * 			Architecture of the operating system.
	 */
	public String getOSArch() {
		return oSArch;
	}

	/**
	 *
	 * @param newOSArch
	 * 			The new value of the '<em>OS Arch</em>' attribute.
	 */
	public void setOSArch(String newOSArch) {
		String oldOSArch = oSArch;
		oSArch = newOSArch;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldOSArch, oSArch));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>OS Kernel Mode</em>' attribute.
	 * @model
	 * 			The mode or Kernel Modes of the operating system.
	 */
	public String getOSKernelMode() {
		return oSKernelMode;
	}

	/**
	 *
	 * @param newOSKernelMode
	 * 			The new value of the '<em>OS Kernel Mode</em>' attribute.
	 */
	public void setOSKernelMode(String newOSKernelMode) {
		String oldOSKernelMode = oSKernelMode;
		oSKernelMode = newOSKernelMode;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldOSKernelMode, oSKernelMode));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Description String</em>' attribute.
	 * @model
	 * 			A String describing the operating system.
	 */
	public String getDescriptionString() {
		return descriptionString;
	}

	/**
	 *
	 * @param newDescriptionString
	 * 			The new value of the '<em>Description String</em>' attribute.
	 */
	public void setDescriptionString(String newDescriptionString) {
		String oldDescriptionString = descriptionString;
		descriptionString = newDescriptionString;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldDescriptionString, descriptionString));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>OS Language Version</em>' attribute.
	 * @model
	 * 			Language and country code for the user interface
	 */
	public String getOSLanguageVersion() {
		return oSLanguageVersion;
	}

	/**
	 *
	 * @param newOSLanguageVersion
	 * 			The new value of the '<em>OS Language Version</em>' attribute.
	 */
	public void setOSLanguageVersion(String newOSLanguageVersion) {
		String oldOSLanguageVersion = oSLanguageVersion;
		oSLanguageVersion = newOSLanguageVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldOSLanguageVersion, oSLanguageVersion));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>OS Locale ID</em>' attribute.
	 * @model
	 * 			Locale ID of the operating system
	 */
	public String getOSLocaleID() {
		return oSLocaleID;
	}

	/**
	 *
	 * @param newOSLocaleID
	 * 			The new value of the '<em>OS Locale ID</em>' attribute.
	 */
	public void setOSLocaleID(String newOSLocaleID) {
		String oldOSLocaleID = oSLocaleID;
		oSLocaleID = newOSLocaleID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldOSLocaleID, oSLocaleID));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>OS Messages Locale</em>' attribute.
	 * @model
	 * 			Alphanumeric message locale.
	 */
	public String getOSMessagesLocale() {
		return oSMessagesLocale;
	}

	/**
	 *
	 * @param newOSMessagesLocale
	 * 			The new value of the '<em>OS Messages Locale</em>' attribute.
	 */
	public void setOSMessagesLocale(String newOSMessagesLocale) {
		String oldOSMessagesLocale = oSMessagesLocale;
		oSMessagesLocale = newOSMessagesLocale;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldOSMessagesLocale, oSMessagesLocale));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Last Boot Up Time</em>' attribute.
	 * @model
	 * 			Date and time of the last system startup
	 * dataType
	 */
	public String getLastBootUpTime() {
		return lastBootUpTime;
	}

	/**
	 *
	 * @param newLastBootUpTime
	 * 			The new value of the '<em>Last Boot Up Time</em>' attribute.
	 */
	public void setLastBootUpTime(String newLastBootUpTime) {
		String oldLastBootUpTime = lastBootUpTime;
		lastBootUpTime = newLastBootUpTime;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldLastBootUpTime, lastBootUpTime));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Current User Locale ID</em>' attribute.
	 * @model
	 * 			Region, language, or country-specific settings
	 */
	public String getCurrentUserLocaleID() {
		return currentUserLocaleID;
	}

	/**
	 *
	 * @param newCurrentUserLocaleID
	 * 			The new value of the '<em>Current User Locale ID</em>' attribute.
	 */
	public void setCurrentUserLocaleID(String newCurrentUserLocaleID) {
		String oldCurrentUserLocaleID = currentUserLocaleID;
		currentUserLocaleID = newCurrentUserLocaleID;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldCurrentUserLocaleID, currentUserLocaleID));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Timestamp</em>' attribute.
	 */
	public BigInteger getTimestamp() {
		return timestamp;
	}

	/**
	 *
	 * @param newTimestamp
	 * 			The new value of the '<em>Timestamp</em>' attribute.
	 */
	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldTimestamp, timestamp));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Version</em>' attribute.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 *
	 * @param newVersion
	 * 			The new value of the '<em>Version</em>' attribute.
	 */
	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldVersion, version));
	}

	/**
	 *
	 * @return
	 * 			The value of the '<em>Any Attribute</em>' attribute list.
	 * @model
	 */
	public Sequence getAnyAttribute() {
		// The sequence is created on first access and then kept. Any path that reaches this
		// getter, including eSet, eUnset and eInverseRemove for feature 22, allocates it even if
		// it was never needed.
		if (anyAttribute == null) {
			// The backing feature map is bound to this object under feature ID 22, the same ID
			// used in the reflective switches below.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 22));
		}
		return anyAttribute;
	}

	/**
	 * Only the open attribute map takes part in inverse removal. All other IDs go to the
	 * superclass.
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			case 22:
				// basicRemove takes the entry out of the feature map without triggering another
				// inverse call back into this object.
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Each case maps a feature ID to its getter. IDs not listed here go to the superclass rather
	 * than failing.
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getName();
			case 1:
				return getType_();
			case 2:
				return getMajorVersion();
			case 3:
				return getMinorVersion();
			case 4:
				return getSubVersion();
			case 5:
				return getMaintenanceLevel();
			case 6:
				return getServicePackVersionMajor();
			case 7:
				return getServicePackVersionMinor();
			case 8:
				return getInstallDate();
			case 9:
				return getRegisteredOrganization();
			case 10:
				return getRegisteredOwner();
			case 11:
				return getProductID();
			case 12:
				return getOSArch();
			case 13:
				return getOSKernelMode();
			case 14:
				return getDescriptionString();
			case 15:
				return getOSLanguageVersion();
			case 16:
				return getOSLocaleID();
			case 17:
				return getOSMessagesLocale();
			case 18:
				return getLastBootUpTime();
			case 19:
				return getCurrentUserLocaleID();
			case 20:
				return getTimestamp();
			case 21:
				return getVersion();
			case 22:
				// With coreType set, callers get the raw feature map instead of the SDO sequence
				// wrapper around it. Both views share the same entries.
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Each cast expects the exact attribute type. A value of the wrong type, such as a String for
	 * a BigInteger feature, throws ClassCastException before the field changes. Null passes every
	 * cast and is stored as is.
	 */
	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case 0:
				setName((String)newValue);
				return;
			case 1:
				setType((String)newValue);
				return;
			case 2:
				// The version, level and timestamp features take BigInteger, not int or Long, so
				// callers must box other numeric types before calling.
				setMajorVersion((BigInteger)newValue);
				return;
			case 3:
				setMinorVersion((BigInteger)newValue);
				return;
			case 4:
				setSubVersion((String)newValue);
				return;
			case 5:
				setMaintenanceLevel((BigInteger)newValue);
				return;
			case 6:
				setServicePackVersionMajor((BigInteger)newValue);
				return;
			case 7:
				setServicePackVersionMinor((BigInteger)newValue);
				return;
			case 8:
				setInstallDate((String)newValue);
				return;
			case 9:
				setRegisteredOrganization((String)newValue);
				return;
			case 10:
				setRegisteredOwner((String)newValue);
				return;
			case 11:
				setProductID((String)newValue);
				return;
			case 12:
				setOSArch((String)newValue);
				return;
			case 13:
				setOSKernelMode((String)newValue);
				return;
			case 14:
				setDescriptionString((String)newValue);
				return;
			case 15:
				setOSLanguageVersion((String)newValue);
				return;
			case 16:
				setOSLocaleID((String)newValue);
				return;
			case 17:
				setOSMessagesLocale((String)newValue);
				return;
			case 18:
				setLastBootUpTime((String)newValue);
				return;
			case 19:
				setCurrentUserLocaleID((String)newValue);
				return;
			case 20:
				setTimestamp((BigInteger)newValue);
				return;
			case 21:
				setVersion((String)newValue);
				return;
			case 22:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * Unsetting goes through the normal setters, so listeners receive an ordinary SET event
	 * carrying the default value (null here), not a separate unset event.
	 */
	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case 0:
				setName(NAME_EDEFAULT);
				return;
			case 1:
				setType(TYPE_EDEFAULT);
				return;
			case 2:
				setMajorVersion(MAJOR_VERSION_EDEFAULT);
				return;
			case 3:
				setMinorVersion(MINOR_VERSION_EDEFAULT);
				return;
			case 4:
				setSubVersion(SUB_VERSION_EDEFAULT);
				return;
			case 5:
				setMaintenanceLevel(MAINTENANCE_LEVEL_EDEFAULT);
				return;
			case 6:
				setServicePackVersionMajor(SERVICE_PACK_VERSION_MAJOR_EDEFAULT);
				return;
			case 7:
				setServicePackVersionMinor(SERVICE_PACK_VERSION_MINOR_EDEFAULT);
				return;
			case 8:
				setInstallDate(INSTALL_DATE_EDEFAULT);
				return;
			case 9:
				setRegisteredOrganization(REGISTERED_ORGANIZATION_EDEFAULT);
				return;
			case 10:
				setRegisteredOwner(REGISTERED_OWNER_EDEFAULT);
				return;
			case 11:
				setProductID(PRODUCT_ID_EDEFAULT);
				return;
			case 12:
				setOSArch(OS_ARCH_EDEFAULT);
				return;
			case 13:
				setOSKernelMode(OS_KERNEL_MODE_EDEFAULT);
				return;
			case 14:
				setDescriptionString(DESCRIPTION_STRING_EDEFAULT);
				return;
			case 15:
				setOSLanguageVersion(OS_LANGUAGE_VERSION_EDEFAULT);
				return;
			case 16:
				setOSLocaleID(OS_LOCALE_ID_EDEFAULT);
				return;
			case 17:
				setOSMessagesLocale(OS_MESSAGES_LOCALE_EDEFAULT);
				return;
			case 18:
				setLastBootUpTime(LAST_BOOT_UP_TIME_EDEFAULT);
				return;
			case 19:
				setCurrentUserLocaleID(CURRENT_USER_LOCALE_ID_EDEFAULT);
				return;
			case 20:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 21:
				setVersion(VERSION_EDEFAULT);
				return;
			case 22:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * The ternary form handles both null and non-null defaults without a null dereference. With
	 * every default null, only the first branch is taken.
	 */
	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case 0:
				// Every default in this class is null, so "set" here just means non-null. If a
				// default is changed to a non-null value, the equals branch takes over, and a
				// field holding that value reports as unset.
				return NAME_EDEFAULT == null ? name != null : !NAME_EDEFAULT.equals(name);
			case 1:
				return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
			case 2:
				return MAJOR_VERSION_EDEFAULT == null ? majorVersion != null : !MAJOR_VERSION_EDEFAULT.equals(majorVersion);
			case 3:
				return MINOR_VERSION_EDEFAULT == null ? minorVersion != null : !MINOR_VERSION_EDEFAULT.equals(minorVersion);
			case 4:
				return SUB_VERSION_EDEFAULT == null ? subVersion != null : !SUB_VERSION_EDEFAULT.equals(subVersion);
			case 5:
				return MAINTENANCE_LEVEL_EDEFAULT == null ? maintenanceLevel != null : !MAINTENANCE_LEVEL_EDEFAULT.equals(maintenanceLevel);
			case 6:
				return SERVICE_PACK_VERSION_MAJOR_EDEFAULT == null ? servicePackVersionMajor != null : !SERVICE_PACK_VERSION_MAJOR_EDEFAULT.equals(servicePackVersionMajor);
			case 7:
				return SERVICE_PACK_VERSION_MINOR_EDEFAULT == null ? servicePackVersionMinor != null : !SERVICE_PACK_VERSION_MINOR_EDEFAULT.equals(servicePackVersionMinor);
			case 8:
				return INSTALL_DATE_EDEFAULT == null ? installDate != null : !INSTALL_DATE_EDEFAULT.equals(installDate);
			case 9:
				return REGISTERED_ORGANIZATION_EDEFAULT == null ? registeredOrganization != null : !REGISTERED_ORGANIZATION_EDEFAULT.equals(registeredOrganization);
			case 10:
				return REGISTERED_OWNER_EDEFAULT == null ? registeredOwner != null : !REGISTERED_OWNER_EDEFAULT.equals(registeredOwner);
			case 11:
				return PRODUCT_ID_EDEFAULT == null ? productID != null : !PRODUCT_ID_EDEFAULT.equals(productID);
			case 12:
				return OS_ARCH_EDEFAULT == null ? oSArch != null : !OS_ARCH_EDEFAULT.equals(oSArch);
			case 13:
				return OS_KERNEL_MODE_EDEFAULT == null ? oSKernelMode != null : !OS_KERNEL_MODE_EDEFAULT.equals(oSKernelMode);
			case 14:
				return DESCRIPTION_STRING_EDEFAULT == null ? descriptionString != null : !DESCRIPTION_STRING_EDEFAULT.equals(descriptionString);
			case 15:
				return OS_LANGUAGE_VERSION_EDEFAULT == null ? oSLanguageVersion != null : !OS_LANGUAGE_VERSION_EDEFAULT.equals(oSLanguageVersion);
			case 16:
				return OS_LOCALE_ID_EDEFAULT == null ? oSLocaleID != null : !OS_LOCALE_ID_EDEFAULT.equals(oSLocaleID);
			case 17:
				return OS_MESSAGES_LOCALE_EDEFAULT == null ? oSMessagesLocale != null : !OS_MESSAGES_LOCALE_EDEFAULT.equals(oSMessagesLocale);
			case 18:
				return LAST_BOOT_UP_TIME_EDEFAULT == null ? lastBootUpTime != null : !LAST_BOOT_UP_TIME_EDEFAULT.equals(lastBootUpTime);
			case 19:
				return CURRENT_USER_LOCALE_ID_EDEFAULT == null ? currentUserLocaleID != null : !CURRENT_USER_LOCALE_ID_EDEFAULT.equals(currentUserLocaleID);
			case 20:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 21:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			case 22:
				// The field is tested directly instead of calling getAnyAttribute(), so asking
				// whether the feature is set never creates the sequence. A null or empty map both
				// count as unset.
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * Gives a debugging view of all attribute values in declaration order. Unset values print as
	 * "null".
	 */
	@Override
	public String toString() {
		// A proxy prints only the base form, without reading any attribute fields.
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (name: ");
		result.append(name);
		result.append(", type: ");
		result.append(type);
		result.append(", majorVersion: ");
		result.append(majorVersion);
		result.append(", minorVersion: ");
		result.append(minorVersion);
		result.append(", subVersion: ");
		result.append(subVersion);
		result.append(", maintenanceLevel: ");
		result.append(maintenanceLevel);
		result.append(", servicePackVersionMajor: ");
		result.append(servicePackVersionMajor);
		result.append(", servicePackVersionMinor: ");
		result.append(servicePackVersionMinor);
		result.append(", installDate: ");
		result.append(installDate);
		result.append(", registeredOrganization: ");
		result.append(registeredOrganization);
		result.append(", registeredOwner: ");
		result.append(registeredOwner);
		result.append(", productID: ");
		result.append(productID);
		result.append(", oSArch: ");
		result.append(oSArch);
		result.append(", oSKernelMode: ");
		result.append(oSKernelMode);
		result.append(", descriptionString: ");
		result.append(descriptionString);
		result.append(", oSLanguageVersion: ");
		result.append(oSLanguageVersion);
		result.append(", oSLocaleID: ");
		result.append(oSLocaleID);
		result.append(", oSMessagesLocale: ");
		result.append(oSMessagesLocale);
		result.append(", lastBootUpTime: ");
		result.append(lastBootUpTime);
		result.append(", currentUserLocaleID: ");
		result.append(currentUserLocaleID);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		// The field is read directly, not through the getter, so printing never creates the
		// sequence. An untouched instance shows "anyAttribute: null".
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}
}

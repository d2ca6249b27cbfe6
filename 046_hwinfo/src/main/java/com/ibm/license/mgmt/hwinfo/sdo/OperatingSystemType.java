/*
 * Describes the installed operating system: name and type, a multi-part version, registration
 * details, architecture and kernel mode. It also carries language and locale settings, the last
 * boot time, timestamp and version metadata, and a Sequence of extra attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface OperatingSystemType {
	String getName();

	void setName(String name);

	/**
	 * The getter is getType_ but the setter is setType.
	 */
	String getType_();

	void setType(String type);

	/**
	 * The version is split across a BigInteger major and minor, a String sub-version and a
	 * BigInteger maintenance level. Service pack major and minor are kept separately.
	 */
	BigInteger getMajorVersion();

	void setMajorVersion(BigInteger majorVersion);

	BigInteger getMinorVersion();

	void setMinorVersion(BigInteger minorVersion);

	String getSubVersion();

	void setSubVersion(String subVersion);

	BigInteger getMaintenanceLevel();

	void setMaintenanceLevel(BigInteger maintenanceLevel);

	BigInteger getServicePackVersionMajor();

	void setServicePackVersionMajor(BigInteger servicePackVersionMajor);

	BigInteger getServicePackVersionMinor();

	void setServicePackVersionMinor(BigInteger servicePackVersionMinor);

	/**
	 * Install date and last boot time are plain Strings, so this interface enforces no date
	 * format.
	 */
	String getInstallDate();

	void setInstallDate(String installDate);

	String getRegisteredOrganization();

	void setRegisteredOrganization(String registeredOrganization);

	String getRegisteredOwner();

	void setRegisteredOwner(String registeredOwner);

	String getProductID();

	void setProductID(String productID);

	String getOSArch();

	void setOSArch(String osArch);

	String getOSKernelMode();

	void setOSKernelMode(String osKernelMode);

	String getDescriptionString();

	void setDescriptionString(String descriptionString);

	String getOSLanguageVersion();

	void setOSLanguageVersion(String osLanguageVersion);

	String getOSLocaleID();

	void setOSLocaleID(String osLocaleID);

	String getOSMessagesLocale();

	void setOSMessagesLocale(String osMessagesLocale);

	String getLastBootUpTime();

	void setLastBootUpTime(String lastBootUpTime);

	String getCurrentUserLocaleID();

	void setCurrentUserLocaleID(String currentUserLocaleID);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // OperatingSystemType

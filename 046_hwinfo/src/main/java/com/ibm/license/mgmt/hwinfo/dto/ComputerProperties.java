package com.ibm.license.mgmt.hwinfo.dto;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * This class holds data about part of a computer HW and SW information.
 */
public class ComputerProperties {

	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * A GUID value. 
	 */
	private String guid;
	
	/**
	 * The type of the GUID.
	 */
	private Integer guidType;
	
	/**
	 * Date of the computer's most recent hw/sw scanning.
	 */
	private Timestamp scanTime;
	
	/**
	 * The computer's hardware model. 
	 */
	private String model;
	
	/**
	 * Date of the computer's most recent restart.
	 */
	private Timestamp bootTime;
	
	/**
	 * The alias for the computer on the network or the DNS name.
	 */
	private String alias;
	
	/**
	 * Computer S/N
	 */
	private String serialNumber;
	
	/**
	 * OS Family name (WinXP, Sol2.7 etc)
	 */
	private String osName;
	
	/**
	 * OS e.g. Windows, Linux, SunOS etc
	 */
	private String osType;
	
	/**
	 * For example, 5 is the major version of Windows
	 */
	private Integer osMajorVersion;
	
	/**
	 * For example, 2 is the minor version of Windows
	 */
	private Integer osMinorVersion;
	
	/**
	 * e.g. Service Pack 4 for Windows 2000
	 */
	private String osSubVersion;
	
	/**
	 * The CPU type of the operating system, e.g. i386 
	 * (some strange formats may be used, such as sparcv9+vis2 for combined 32/64 bit Solaris SPARC platforms, 
	 * or sparc/sparcv9 for two different kernel modes that run on the Solaris 9 SPARC platform).
	 */
	private String osArch;
	
	/**
	 * Kernel mode of the OS, e.g. multi-user, multi-user with NFS etc 
	 */
	private String osKernelMode;
	
	/**
	 * The language and version, e.g. English Version 2.0 
	 */
	private String osLangVersion;
	
	/**
	 * The locale the OS was installed with, given as a number, 
	 * for example 409 is the number for English on Windows OS 
	 * (an integer represented as a string).
	 */ 
	private String osLocaleId;
	
	/**
	 * The locale the OS currently uses, given as a number, 
	 * for example 409 is the number for English on Windows OS
	 * (an integer represented as a string).
	 */
	private String currentLocaleId;
	
	/**
	 * The date the OS was installed. 
	 */
	private String installationDate;
	
	/**
	 * Name of registered owner of OS/computer.
	 */
	private String registeredOwner;
	
	/**
	 * Name of registered organization.
	 */
	private String registeredOrg;
	
	/**
	 * The keyboard type, returned as a number by Windows.
	 */
	private String keyboardType;
	
	/**
	 * The number of function keys.
	 */
	private Integer functionKeys;
	
	/**
	 * Localized machine timezone str
	 */
	private String tzLocale;
	
	/**
	 * Name of time zone
	 */
	private String tzName;
	
	/**
	 * Name of daylight saving timezone
	 */
	private String tzDaylightName;
	
	/**
	 * Daylight saving time indicator (single character)
	 */
	private String onSavingTime;
	
	/**
	 * Time difference from UTC in seconds
	 */
	private Integer tzSeconds;
	
	/**
	 * Daylight saving time direction (single character)
	 */
	private String timeDirection;
	
	/**
	 * The hash indicating parent info of a vm guest.
	 */
	private String vmChainHash;
	
	/**
	 * A value indicating the vm properties of this computer
	 */
	private short virtualCompType;
	
	/**
	 * Total number of processor packages of this computer
	 */
	private Integer totalNumberProcessors;
	
	/**
	 * Total number of cores of this computer
	 */
	private Integer totalNumberCores;
	
	/**
	 * "yyyy-MM-dd-HH.mm.ss.SSSSSS" formatter for Timestamp objects.
	 * Always in UTC.
	 */
	private static final SimpleDateFormat dateFormatter;

	static {
		// SSSSSS is the millisecond count zero-padded to six digits, not microseconds: 123 ms
		// prints as "000123". Nanoseconds below a millisecond in a Timestamp never appear.
		dateFormatter = 
			new SimpleDateFormat(
				"yyyy-MM-dd-HH.mm.ss.SSSSSS");
		// Fixed to UTC so one instant prints the same text whatever the default time zone of the
		// JVM that runs toString.
		dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	

	/**
	 * This is the only key used by equals. A long defaults to 0, so objects never given an id all
	 * compare equal to one another.
	 */
	private long id;

	public Integer getTotalNumberCores() {
		return totalNumberCores;
	}

	public void setTotalNumberCores(Integer totalNumberCores) {
		this.totalNumberCores = totalNumberCores;
	}

	public Integer getTotalNumberProcessors() {
		return totalNumberProcessors;
	}

	public void setTotalNumberProcessors(Integer totalNumberProcessors) {
		this.totalNumberProcessors = totalNumberProcessors;
	}

	/**
	 * @return Returns the alias.
	 */
	public String getAlias() {
		return alias;
	}
	/**
	 * @param alias The alias to set.
	 */
	public void setAlias(String alias) {
		// Every String setter in this class passes its value through HwInfoDTOUtil.subsrt with a
		// limit for that field, here 255. Getters return the stored result unchanged. Integer,
		// short and Timestamp setters store their argument directly.
		this.alias =
			HwInfoDTOUtil.subsrt(
				alias,
				255);
	}
	
	
	/**
	 * @return Returns the bootTime.
	 */
	public Timestamp getBootTime() {
		return bootTime;
	}
	/**
	 * @param bootTime The bootTime to set.
	 */
	public void setBootTime(Timestamp bootTime) {
		// Stores the caller's Timestamp object itself, so later changes to that object show up in
		// this instance and in toString.
		this.bootTime = bootTime;
	}
	/**
	 * @return Returns the functionKeys.
	 */
	public Integer getFunctionKeys() {
		return functionKeys;
	}
	/**
	 * @param functionKeys The functionKeys to set.
	 */
	public void setFunctionKeys(Integer functionKeys) {
		this.functionKeys = functionKeys;
	}
	/**
	 * @return Returns the id.
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return Returns the installationDate.
	 */
	public String getInstallationDate() {
		return installationDate;
	}
	/**
	 * @param installationDate The installationDate to set.
	 */
	public void setInstallationDate(String installationDate) {
		// The install date is kept as a String with a limit of 32, unlike scanTime and bootTime,
		// and is not passed through the UTC formatter.
		this.installationDate =
			HwInfoDTOUtil.subsrt(
				installationDate,
				32);
	}
	/**
	 * @return Returns the keyboardType.
	 */
	public String getKeyboardType() {
		return keyboardType;
	}
	/**
	 * @param keyboardType The keyboardType to set.
	 */
	public void setKeyboardType(String keyboardType) {
		this.keyboardType =
			HwInfoDTOUtil.subsrt(
				keyboardType,
				255);
	}
	/**
	 * @return Returns the model.
	 */
	public String getModel() {
		return model;
	}
	/**
	 * @param model The model to set.
	 */
	public void setModel(String model) {
		this.model =
			HwInfoDTOUtil.subsrt(
				model,
				128);
	}
	
	/**
	 * @return Returns the onSavingTime.
	 */
	public String getOnSavingTime() {
		return onSavingTime;
	}
	/**
	 * @param onSavingTime The onSavingTime to set.
	 */
	public void setOnSavingTime(String onSavingTime) {
		// A limit of 1 matches the single-character indicator described on the field. The same
		// applies to timeDirection.
		this.onSavingTime = HwInfoDTOUtil.subsrt(onSavingTime, 1);
	}
	/**
	 * @return Returns the osMajorVersion.
	 */
	public Integer getOsMajorVersion() {
		return osMajorVersion;
	}
	/**
	 * @param osMajorVersion The osMajorVersion to set.
	 */
	public void setOsMajorVersion(Integer osMajorVersion) {
		this.osMajorVersion = osMajorVersion;
	}
	/**
	 * @return Returns the osMinorVersion.
	 */
	public Integer getOsMinorVersion() {
		return osMinorVersion;
	}
	/**
	 * @param osMinorVersion The osMinorVersion to set.
	 */
	public void setOsMinorVersion(Integer osMinorVersion) {
		this.osMinorVersion = osMinorVersion;
	}
	/**
	 * @return Returns the osName.
	 */
	public String getOsName() {
		return osName;
	}
	/**
	 * @param osName The osName to set.
	 */
	public void setOsName(String osName) {
		this.osName =
			HwInfoDTOUtil.subsrt(osName, 128);
	}
	/**
	 * @return Returns the osSubVersion.
	 */
	public String getOsSubVersion() {
		return osSubVersion;
	}
	/**
	 * @param osSubVersion The osSubVersion to set.
	 */
	public void setOsSubVersion(String osSubVersion) {
		this.osSubVersion =
			HwInfoDTOUtil.subsrt(
				osSubVersion,
				64);
	}
	/**
	 * @return Returns the osType.
	 */
	public String getOsType() {
		return osType;
	}
	/**
	 * @param osType The osType to set.
	 */
	public void setOsType(String osType) {
		this.osType =
			HwInfoDTOUtil.subsrt(osType, 32);
	}
	/**
	 * @return Returns the registeredOrg.
	 */
	public String getRegisteredOrg() {
		return registeredOrg;
	}
	/**
	 * @param registeredOrg The registeredOrg to set.
	 */
	public void setRegisteredOrg(String registeredOrg) {
		this.registeredOrg =
			HwInfoDTOUtil.subsrt(
				registeredOrg,
				255);
	}
	/**
	 * @return Returns the registeredOwner.
	 */
	public String getRegisteredOwner() {
		return registeredOwner;
	}
	/**
	 * @param registeredOwner The registeredOwner to set.
	 */
	public void setRegisteredOwner(String registeredOwner) {
		this.registeredOwner =
			HwInfoDTOUtil.subsrt(
				registeredOwner,
				255);
	}
	/**
	 * @return Returns the scanTime.
	 */
	public Timestamp getScanTime() {
		return scanTime;
	}
	/**
	 * @param scanTime The scanTime to set.
	 */
	public void setScanTime(Timestamp scanTime) {
		this.scanTime = scanTime;
	}
	/**
	 * @return Returns the serialNumber.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}
	/**
	 * @param serialNumber The serialNumber to set.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber =
			HwInfoDTOUtil.subsrt(
				serialNumber,
				64);
	}
	/**
	 * @return Returns the timeDirection.
	 */
	public String getTimeDirection() {
		return timeDirection;
	}
	/**
	 * @param timeDirection The timeDirection to set.
	 */
	public void setTimeDirection(String timeDirection) {
		this.timeDirection = HwInfoDTOUtil.subsrt(timeDirection, 1);
	}
	/**
	 * @return Returns the tzDaylightName.
	 */
	public String getTzDaylightName() {
		return tzDaylightName;
	}
	/**
	 * @param tzDaylightName The tzDaylightName to set.
	 */
	public void setTzDaylightName(String tzDaylightName) {
		this.tzDaylightName =
			HwInfoDTOUtil.subsrt(
				tzDaylightName,
				64);
	}
	/**
	 * @return Returns the tzLocale.
	 */
	public String getTzLocale() {
		return tzLocale;
	}
	/**
	 * @param tzLocale The tzLocale to set.
	 */
	public void setTzLocale(String tzLocale) {
		this.tzLocale =
			HwInfoDTOUtil.subsrt(
				tzLocale,
				32);
	}
	/**
	 * @return Returns the tzName.
	 */
	public String getTzName() {
		return tzName;
	}
	/**
	 * @param tzName The tzName to set.
	 */
	public void setTzName(String tzName) {
		this.tzName =
			HwInfoDTOUtil.subsrt(tzName, 64);
	}
	/**
	 * @return Returns the tzSeconds.
	 */
	public Integer getTzSeconds() {
		return tzSeconds;
	}
	/**
	 * @param tzSeconds The tzSeconds to set.
	 */
	public void setTzSeconds(Integer tzSeconds) {
		this.tzSeconds = tzSeconds;
	}
	/**
	 * @return Returns the virtualCompType.
	 */
	public short getVirtualCompType() {
		return virtualCompType;
	}
	/**
	 * @param virtualCompType The virtualCompType to set.
	 */
	public void setVirtualCompType(short virtualCompType) {
		this.virtualCompType = virtualCompType;
	}
	/**
	 * @return Returns the vmChainHash.
	 */
	public String getVmChainHash() {
		return vmChainHash;
	}
	/**
	 * @param vmChainHash The vmChainHash to set.
	 */
	public void setVmChainHash(String vmChainHash) {
		// The limit is 24. deepEquals compares this field by String.equals.
		this.vmChainHash =
			HwInfoDTOUtil.subsrt(
				vmChainHash,
				24);
	}
	
	/**
	 * @return Returns the guid.
	 */
	public String getGuid() {
		return guid;
	}
	/**
	 * @param guid The guid to set.
	 */
	public void setGuid(String guid) {
		this.guid =
			HwInfoDTOUtil.subsrt(
				guid,
				32);
	}
	
	/**
	 * @return Returns the guidType.
	 */
	public Integer getGuidType() {
		return guidType;
	}
	/**
	 * @param guidType The guidType to set.
	 */
	public void setGuidType(Integer guidType) {
		this.guidType = guidType;
	}
	
	
	/**
	 * Checks to see if this object is like the "o" object
	 * based on value of id field and id field only.
	 * If the id field is set then it should be enough to
	 * uniquely identify a computer
	 * (regardless of other field values).
	 * @param o The other object
	 */
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without casting. A
		// HeavyComputerProperties with the same id is equal to a plain ComputerProperties.
		if (!(o instanceof ComputerProperties))
			return false;
		ComputerProperties computer = (ComputerProperties)o;
		// Only id counts; scan data, OS fields and counts are ignored here. Use deepEquals to
		// compare field by field.
		return
			(computer.getId() == id);
	}
	
	/**
	 * Checks if object equals in deep sense. Intended to be used in tests.
	 * This method violates general convention of {@link Object#equals(Object)}
	 * that non-equal objects should have non-equal hash codes.
	 * Thus {@link #hashCode()} was overridden to supress any warnings.
	 * @param o The other object
	 * @return result of deep equality 
	 */
	public boolean deepEquals(ComputerProperties o) {
		// Throws NullPointerException when o is null, unlike equals. A boxed or String field
		// matches when both sides are null or equals() holds, so null and "" differ. id and
		// virtualCompType are compared with ==. scanTime and bootTime use
		// Timestamp.equals(Timestamp), which also compares nanoseconds that toString does not
		// print.
		return
			(id == o.id)&&
				(guid == null ? o.guid == null : guid.equals(o.guid))&&
				(guidType == null ? o.guidType == null : guidType.equals(o.guidType))&&
				(scanTime == null ? o.scanTime == null : scanTime.equals(o.scanTime))&&
				(model == null ? o.model == null : model.equals(o.model))&&
				(bootTime == null ? o.bootTime == null : bootTime.equals(o.bootTime))&&
				(alias == null ? o.alias == null : alias.equals(o.alias))&&
				(serialNumber == null ? o.serialNumber == null : serialNumber.equals(o.serialNumber))&&
				(osName == null ? o.osName == null : osName.equals(o.osName))&&
				(osType == null ? o.osType == null : osType.equals(o.osType))&&
				(osMajorVersion == null ? o.osMajorVersion == null : osMajorVersion.equals(o.osMajorVersion))&&
				(osMinorVersion == null ? o.osMinorVersion == null : osMinorVersion.equals(o.osMinorVersion))&&
				(osSubVersion == null ? o.osSubVersion == null : osSubVersion.equals(o.osSubVersion))&&
				(osArch == null ? o.osArch == null : osArch.equals(o.osArch))&&
				(osKernelMode == null ? o.osKernelMode == null : osKernelMode.equals(o.osKernelMode))&&
				(osLangVersion == null ? o.osLangVersion == null : osLangVersion.equals(o.osLangVersion))&&
				(osLocaleId == null ? o.osLocaleId == null : osLocaleId.equals(o.osLocaleId))&&
				(currentLocaleId == null ? o.currentLocaleId == null : currentLocaleId.equals(o.currentLocaleId))&&
				(registeredOwner == null ? o.registeredOwner == null : registeredOwner.equals(o.registeredOwner))&&
				(registeredOrg == null ? o.registeredOrg == null : registeredOrg.equals(o.registeredOrg))&&
				(keyboardType == null ? o.keyboardType == null : keyboardType.equals(o.keyboardType))&&
				(functionKeys == null ? o.functionKeys == null : functionKeys.equals(o.functionKeys))&&
				(tzLocale == null ? o.tzLocale == null : tzLocale.equals(o.tzLocale))&&
				(tzName == null ? o.tzName == null : tzName.equals(o.tzName))&&
				(tzDaylightName == null ? o.tzDaylightName == null : tzDaylightName.equals(o.tzDaylightName))&&
				(onSavingTime == null ? o.onSavingTime == null : onSavingTime.equals(o.onSavingTime))&&
				(tzSeconds == null ? o.tzSeconds == null : tzSeconds.equals(o.tzSeconds))&&
				(timeDirection == null ? o.timeDirection == null : timeDirection.equals(o.timeDirection))&&
				(vmChainHash == null ? o.vmChainHash == null : vmChainHash.equals(o.vmChainHash))&&
				(virtualCompType == o.virtualCompType)&&
				(installationDate == null ? o.installationDate == null : installationDate.equals(o.installationDate)) &&
				(totalNumberProcessors == null ? o.totalNumberProcessors == null : totalNumberProcessors.equals(o.totalNumberProcessors))&&
				(totalNumberCores == null ? o.totalNumberCores == null : totalNumberCores.equals(o.totalNumberCores));
	}
	
	/**
	 * This is the string we want to see when
	 * an object of this class is printed.
	 */
	public String toString() {
		// Dates go through the shared UTC formatter. A null date or any other null field prints as
		// the text null.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ComputerProperties: ");
		buffer.append("id=");
		buffer.append(getId());
		buffer.append(";guid=");
		buffer.append(getGuid());
		buffer.append(";guidType=");
		buffer.append(getGuidType());
		buffer.append(";scanTime=");
		synchronized (dateFormatter) { buffer.append(scanTime != null ? dateFormatter.format(scanTime) : null); }
		buffer.append(";model=");
		buffer.append(getModel());
		buffer.append(";bootTime=");
		synchronized (dateFormatter) { buffer.append(bootTime != null ? dateFormatter.format(bootTime) : null); }
		buffer.append(";alias=");
		buffer.append(getAlias());
		buffer.append(";serialNumber=");
		buffer.append(getSerialNumber());
		buffer.append(";osName=");
		buffer.append(getOsName());
		buffer.append(";osType=");
		buffer.append(getOsType());
		buffer.append(";osMajorVersion=");
		buffer.append(getOsMajorVersion());
		buffer.append(";osMinorVersion=");
		buffer.append(getOsMinorVersion());
		buffer.append(";osSubVersion=");
		buffer.append(getOsSubVersion());
		buffer.append(";osArch=");
		buffer.append(getOsArch());
		buffer.append(";osKernelMode=");
		buffer.append(getOsKernelMode());
		buffer.append(";osLangVersion=");
		buffer.append(getOsLangVersion());
		buffer.append(";osLocaleId=");
		buffer.append(getOsLocaleId());
		// The label here is osCurrentLocaleId, although the field and getter are named
		// currentLocaleId. Anything that parses this text must look for the label.
		buffer.append(";osCurrentLocaleId=");
		buffer.append(getCurrentLocaleId());
		buffer.append(";installationDate=");
		buffer.append(getInstallationDate());
		buffer.append(";registeredOwner=");
		buffer.append(getRegisteredOwner());
		buffer.append(";registeredOrg=");
		buffer.append(getRegisteredOrg());
		buffer.append(";keyboardType=");
		buffer.append(getKeyboardType());
		buffer.append(";functionKeys=");
		buffer.append(getFunctionKeys());
		buffer.append(";tzLocale=");
		buffer.append(getTzLocale());
		buffer.append(";tzName=");
		buffer.append(getTzName());
		buffer.append(";tzDaylightName=");
		buffer.append(getTzDaylightName());
		buffer.append(";onSavingTime=");
		buffer.append(getOnSavingTime());
		buffer.append(";tzSeconds=");
		buffer.append(getTzSeconds());
		buffer.append(";timeDirection=");
		buffer.append(getTimeDirection());
		buffer.append(";vmChainHash=");
		buffer.append(getVmChainHash());
		buffer.append(";virtualCompType=");
		// This is a primitive short, so it prints 0 when never set rather than null.
		buffer.append(getVirtualCompType());
		buffer.append(";totalNumberProcessors=");
		buffer.append(getTotalNumberProcessors());
		buffer.append(";totalNumberCores=");
		buffer.append(getTotalNumberCores());
		buffer.append("]");
		return buffer.toString();
	}
	
	/**
	 * Constant hash code, consistent with equals for any id.
	 */
	public int hashCode() {
		// Returns the same value for every instance, so objects that are equal by id always hash
		// alike. Because the hash does not depend on id, calling setId after the object is in a
		// hash set does not strand it.
		return 42;
	}

	/**
	 * Returns the shared static instance, not a copy. Changing its pattern or zone changes the
	 * toString output of every instance.
	 */
	public static SimpleDateFormat getDateFormatter() {
		return dateFormatter;
	}

	public String getCurrentLocaleId() {
		return currentLocaleId;
	}

	/**
	 * The locale id is a number held as a String, with a limit of 64. The same limit applies to
	 * osLocaleId.
	 */
	public void setCurrentLocaleId(String currentLcId) {
		this.currentLocaleId = 
			HwInfoDTOUtil.subsrt(currentLcId, 64);
	}

	public String getOsArch() {
		return osArch;
	}

	public void setOsArch(String osArch) {
		// The limit is 24, which the longer combined values on the field comment, such as
		// sparcv9+vis2, still fit.
		this.osArch = 
			HwInfoDTOUtil.subsrt(osArch, 24);
	}

	public String getOsKernelMode() {
		return osKernelMode;
	}

	public void setOsKernelMode(String osKernelMode) {
		this.osKernelMode = 
			HwInfoDTOUtil.subsrt(osKernelMode, 32);
	}

	public String getOsLangVersion() {
		return osLangVersion;
	}

	public void setOsLangVersion(String osLangVersion) {
		this.osLangVersion = 
			HwInfoDTOUtil.subsrt(osLangVersion, 64);
	}

	public String getOsLocaleId() {
		return osLocaleId;
	}

	public void setOsLocaleId(String osLcId) {
		this.osLocaleId = 
			HwInfoDTOUtil.subsrt(osLcId, 64);
	}
}

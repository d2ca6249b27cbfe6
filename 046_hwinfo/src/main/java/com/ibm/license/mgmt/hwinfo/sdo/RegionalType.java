/*
 * Holds locale and time zone settings as an SDO data object: a locale string, the zone offset as a
 * BigInteger count of seconds with a separate plus/minus string, a daylight string, the zone
 * names, a timestamp and a version.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface RegionalType {

	String getLocal();


	void setLocal(String value);

	java.math.BigInteger getTimeZoneSeconds();

	void setTimeZoneSeconds(java.math.BigInteger value);

	String getTimeZonePlusMinus();

	void setTimeZonePlusMinus(String value);

	String getDaylight();

	void setDaylight(String value);

	String getTimeZoneName();

	void setTimeZoneName(String value);

	String getTimeZoneDaylightName();

	void setTimeZoneDaylightName(String value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

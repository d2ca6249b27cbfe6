/*
 * Holds a PC's identity settings as an SDO data object: computer, user, domain and workgroup
 * names, the IE version string, a timestamp, a version and an attribute Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PCSystemParamsType {

	String getComputerName();


	void setComputerName(String value);

	String getUserName();

	void setUserName(String value);

	String getDomainName();

	void setDomainName(String value);

	String getWorkgroupName();

	void setWorkgroupName(String value);

	String getIEVersion();

	void setIEVersion(String value);

	java.math.BigInteger getTimestamp();

	void setTimestamp(java.math.BigInteger value);

	String getVersion();

	void setVersion(String value);

	commonj.sdo.Sequence getAnyAttribute();

}

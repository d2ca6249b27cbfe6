/*
 * Describes one user account: name, domain, description and status. It also carries optional
 * boolean flags for disabled, lockout and password rules, plus timestamp, version and extra
 * attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface UserAccountInfoType {
	String getUserName();

	void setUserName(String userName);

	String getDomain();

	void setDomain(String domain);

	String getDescription();

	void setDescription(String description);

	/**
	 * Each boolean flag has get, set, unset and isSet methods. Because the getter returns a
	 * primitive boolean, only isSetDisabled can tell an absent flag from one holding false.
	 */
	boolean isDisabled();

	void setDisabled(boolean disabled);

	void unsetDisabled();

	boolean isSetDisabled();

	boolean isLockout();

	void setLockout(boolean lockout);

	void unsetLockout();

	boolean isSetLockout();

	String getStatus();

	void setStatus(String status);

	boolean isPasswordChangeable();

	void setPasswordChangeable(boolean passwordChangeable);

	void unsetPasswordChangeable();

	boolean isSetPasswordChangeable();

	boolean isPasswordExpires();

	void setPasswordExpires(boolean passwordExpires);

	void unsetPasswordExpires();

	boolean isSetPasswordExpires();

	boolean isPasswordRequired();

	void setPasswordRequired(boolean passwordRequired);

	void unsetPasswordRequired();

	boolean isSetPasswordRequired();

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // UserAccountInfoType

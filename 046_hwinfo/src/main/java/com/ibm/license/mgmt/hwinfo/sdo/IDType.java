/*
 * Holds an identifier string and an optional short isKey value that can be unset.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface IDType {
	String getValue();

	void setValue(String value);

	short getIsKey();

	void setIsKey(short isKey);

	void unsetIsKey();

	boolean isSetIsKey();
} // IDType

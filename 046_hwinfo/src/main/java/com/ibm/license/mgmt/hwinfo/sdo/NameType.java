/*
 * Pairs a string value with a short isKey flag that can be unset.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface NameType {

	String getValue();

	void setValue(String value);

	short getIsKey();

	void setIsKey(short value);

	void unsetIsKey();

	boolean isSetIsKey();

}

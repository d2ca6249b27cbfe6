/*
 * A user account record extended by a Sequence of arbitrary extra elements.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

public interface UserAccountInfoAnyType extends UserAccountInfoType {
	Sequence getAny();
} // UserAccountInfoAnyType

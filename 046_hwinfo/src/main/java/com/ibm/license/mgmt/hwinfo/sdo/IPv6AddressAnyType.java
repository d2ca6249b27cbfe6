/*
 * An IPv6 address record extended by a Sequence of arbitrary extra elements.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

public interface IPv6AddressAnyType extends IPv6AddressType {
	Sequence getAny();
} // IPv6AddressAnyType

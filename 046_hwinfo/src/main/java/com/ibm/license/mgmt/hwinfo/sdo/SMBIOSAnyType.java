/*
 * Extends SMBIOSType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface SMBIOSAnyType extends com.ibm.license.mgmt.hwinfo.sdo.SMBIOSType {

	commonj.sdo.Sequence getAny();

}

/*
 * Extends OperatingSystemType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface OperatingSystemAnyType extends com.ibm.license.mgmt.hwinfo.sdo.OperatingSystemType {

	commonj.sdo.Sequence getAny();

}

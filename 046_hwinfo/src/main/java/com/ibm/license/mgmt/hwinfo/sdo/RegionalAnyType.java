/*
 * Extends RegionalType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface RegionalAnyType extends com.ibm.license.mgmt.hwinfo.sdo.RegionalType {

	commonj.sdo.Sequence getAny();

}

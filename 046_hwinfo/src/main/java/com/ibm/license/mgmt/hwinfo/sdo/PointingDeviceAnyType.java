/*
 * Extends PointingDeviceType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PointingDeviceAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType {

	commonj.sdo.Sequence getAny();

}

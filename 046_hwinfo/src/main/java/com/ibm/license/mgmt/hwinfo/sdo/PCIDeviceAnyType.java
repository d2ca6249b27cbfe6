/*
 * Extends PCIDeviceType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PCIDeviceAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PCIDeviceType {

	commonj.sdo.Sequence getAny();

}

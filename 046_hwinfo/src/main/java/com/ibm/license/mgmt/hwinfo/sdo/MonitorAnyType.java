/*
 * Extends MonitorType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface MonitorAnyType extends com.ibm.license.mgmt.hwinfo.sdo.MonitorType {

	commonj.sdo.Sequence getAny();

}

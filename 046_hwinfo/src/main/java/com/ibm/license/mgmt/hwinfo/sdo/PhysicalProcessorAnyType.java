/*
 * Extends PhysicalProcessorType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PhysicalProcessorAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PhysicalProcessorType {

	commonj.sdo.Sequence getAny();

}

/*
 * Extends MemoryModulesType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface MemoryModulesAnyType extends com.ibm.license.mgmt.hwinfo.sdo.MemoryModulesType {

	commonj.sdo.Sequence getAny();

}

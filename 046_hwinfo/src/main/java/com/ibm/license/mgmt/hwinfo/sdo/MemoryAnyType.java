/*
 * Extends MemoryType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface MemoryAnyType extends com.ibm.license.mgmt.hwinfo.sdo.MemoryType {

	commonj.sdo.Sequence getAny();

}

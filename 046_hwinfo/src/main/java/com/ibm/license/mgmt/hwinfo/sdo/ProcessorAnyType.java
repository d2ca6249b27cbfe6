/*
 * Extends ProcessorType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface ProcessorAnyType extends com.ibm.license.mgmt.hwinfo.sdo.ProcessorType {

	commonj.sdo.Sequence getAny();

}

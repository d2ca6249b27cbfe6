/*
 * Extends PartitionType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PartitionAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PartitionType {

	commonj.sdo.Sequence getAny();

}

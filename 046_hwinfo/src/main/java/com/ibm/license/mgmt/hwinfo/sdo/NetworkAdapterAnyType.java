/*
 * Extends NetworkAdapterType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface NetworkAdapterAnyType extends com.ibm.license.mgmt.hwinfo.sdo.NetworkAdapterType {

	commonj.sdo.Sequence getAny();

}

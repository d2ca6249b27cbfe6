/*
 * Extends PCSystemParamsType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PCSystemParamsAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PCSystemParamsType {

	commonj.sdo.Sequence getAny();

}

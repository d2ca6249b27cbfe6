/*
 * Extends ModemType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface ModemAnyType extends com.ibm.license.mgmt.hwinfo.sdo.ModemType {

	commonj.sdo.Sequence getAny();

}

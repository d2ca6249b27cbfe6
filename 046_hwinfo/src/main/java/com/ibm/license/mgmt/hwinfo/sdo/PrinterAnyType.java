/*
 * Extends PrinterType with getAny, which returns an SDO Sequence.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface PrinterAnyType extends com.ibm.license.mgmt.hwinfo.sdo.PrinterType {

	commonj.sdo.Sequence getAny();

}

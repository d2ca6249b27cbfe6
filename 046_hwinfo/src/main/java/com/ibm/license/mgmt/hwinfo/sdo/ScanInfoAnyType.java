package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending hardware scan metadata
 */
public interface ScanInfoAnyType extends com.ibm.license.mgmt.hwinfo.sdo.ScanInfoType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

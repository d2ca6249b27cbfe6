package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending UNIX system parameters data structure
 */
public interface UNIXSystemParamsAnyType extends com.ibm.license.mgmt.hwinfo.sdo.UNIXSystemParamsType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

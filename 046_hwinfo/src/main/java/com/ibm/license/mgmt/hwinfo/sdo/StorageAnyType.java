package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending storage device data structure
 */
public interface StorageAnyType extends com.ibm.license.mgmt.hwinfo.sdo.StorageType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending video device data structure
 */
public interface VideoAnyType extends com.ibm.license.mgmt.hwinfo.sdo.VideoType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending virtual machine guest data structure
 */
public interface VirtualMachineGuestAnyType extends com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineGuestType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

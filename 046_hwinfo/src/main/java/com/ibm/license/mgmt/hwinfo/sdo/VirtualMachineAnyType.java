package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Generated interface extending virtual machine data structure
 */
public interface VirtualMachineAnyType extends com.ibm.license.mgmt.hwinfo.sdo.VirtualMachineType {

    /**
     * Returns the value of the '<em><b>Any</b></em>' attribute list.
     * 
     * @return the value of the '<em><b>Any</b></em>' attribute list.
     */
    Sequence getAny();

}

package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Extends the IP address description with a commonj.sdo Sequence that carries arbitrary extra
 * element content.
 */
public interface IPAddressAnyType extends IPAddressType {
    
    Sequence getAny();
    
}

package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

/**
 * Extends LparType with a commonj.sdo Sequence that carries arbitrary extra element content.
 */
public interface LparAnyType extends LparType {
    
    Sequence getAny();
    
}

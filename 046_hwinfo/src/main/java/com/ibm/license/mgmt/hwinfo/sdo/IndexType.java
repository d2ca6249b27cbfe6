/*
 * Holds a BigInteger index value plus an optional short key flag, with calls to clear that flag
 * and to test whether it has been set.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import java.math.BigInteger;

public interface IndexType {
    
    BigInteger getValue();
    
    void setValue(BigInteger value);
    
    short getIsKey();
    
    void setIsKey(short value);
    
    void unsetIsKey();
    
    boolean isSetIsKey();
    
}

/*
 * Holds a string value plus an optional short key flag, with calls to clear that flag and to test
 * whether it has been set.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

public interface AddressType {
    
    String getValue();
    
    void setValue(String value);
    
    short getIsKey();
    
    void setIsKey(short value);
    
    void unsetIsKey();
    
    boolean isSetIsKey();
    
}

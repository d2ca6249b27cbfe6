/*
 * Describes a keyboard by type, subtype, code page and number of function keys, along with a
 * BigInteger timestamp, a version string and a Sequence of extra attributes.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface KeyboardType {
    
    /**
     * The getter is named getType_ while the setter is setType.
     */
    String getType_();
    
    void setType(String value);
    
    String getSubType();
    
    void setSubType(String value);
    
    String getCodePage();
    
    void setCodePage(String value);
    
    BigInteger getNumberofFunctionKeys();
    
    void setNumberofFunctionKeys(BigInteger value);
    
    BigInteger getTimestamp();
    
    void setTimestamp(BigInteger value);
    
    String getVersion();
    
    void setVersion(String value);
    
    Sequence getAnyAttribute();
    
}

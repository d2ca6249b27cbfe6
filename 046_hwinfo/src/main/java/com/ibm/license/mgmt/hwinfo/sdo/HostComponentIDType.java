/*
 * Describes a host component with the same properties as the component identifier: manufacturer,
 * product, versions, serial number, type, model class, a BigInteger timestamp and extra
 * attributes. It does not extend that interface, so code that handles both kinds must treat them
 * separately.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface HostComponentIDType {
    
    String getManufacturer();
    
    void setManufacturer(String value);
    
    String getProduct();
    
    void setProduct(String value);
    
    String getVersion();
    
    void setVersion(String value);
    
    String getSerialNumber();
    
    void setSerialNumber(String value);
    
    /**
     * The getter is named getType_ while the setter is setType.
     */
    String getType_();
    
    void setType(String value);
    
    String getModelClass();
    
    void setModelClass(String value);
    
    BigInteger getTimestamp();
    
    void setTimestamp(BigInteger value);
    
    String getVersion1();
    
    void setVersion1(String value);
    
    Sequence getAnyAttribute();
    
}

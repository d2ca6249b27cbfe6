/*
 * Describes one hardware component by manufacturer, product, version, serial number, type and
 * model class, with a BigInteger timestamp and a Sequence of extra attributes. Each property is a
 * plain string or number pair of getter and setter, with no key flag.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface ComponentIDType {
    
    String getManufacturer();
    
    void setManufacturer(String value);
    
    String getProduct();
    
    void setProduct(String value);
    
    String getVersion();
    
    void setVersion(String value);
    
    String getSerialNumber();
    
    void setSerialNumber(String value);
    
    /**
     * The getter is named getType_ while the setter is setType, so callers cannot assume matching
     * bean names for this property.
     */
    String getType_();
    
    void setType(String value);
    
    String getModelClass();
    
    void setModelClass(String value);
    
    BigInteger getTimestamp();
    
    void setTimestamp(BigInteger value);
    
    /**
     * Version1 is a separate property from Version, and each has its own getter and setter.
     */
    String getVersion1();
    
    void setVersion1(String value);
    
    Sequence getAnyAttribute();
    
}

/*
 * Describes one IPX network setting: its index, address, network number and node address, with
 * link speed, maximum packet size and timestamp held as BigInteger. The index is an IndexType, so
 * it carries its own key flag.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface IPXAddressType {
    
    IndexType getIndex();
    
    void setIndex(IndexType value);
    
    String getAddress();
    
    void setAddress(String value);
    
    String getNetworkNumber();
    
    void setNetworkNumber(String value);
    
    String getNodeAddress();
    
    void setNodeAddress(String value);
    
    /**
     * BigInteger leaves these sizes without a fixed upper limit.
     */
    BigInteger getLinkSpeed();
    
    void setLinkSpeed(BigInteger value);
    
    BigInteger getMaxPacketSize();
    
    void setMaxPacketSize(BigInteger value);
    
    BigInteger getTimestamp();
    
    void setTimestamp(BigInteger value);
    
    String getVersion();
    
    void setVersion(String value);
    
    Sequence getAnyAttribute();
    
}

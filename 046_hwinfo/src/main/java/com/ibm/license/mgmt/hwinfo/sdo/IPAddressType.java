/*
 * Describes one IP network setting: its index, its address, DHCP state, host and domain names,
 * subnet, gateway, DNS servers, MAC and IPv6 addresses, a timestamp and a version. The address is
 * an AddressType, so it carries its own key flag, while every other field is a plain string or
 * BigInteger.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface IPAddressType {
    
    /**
     * Here the index is a bare BigInteger, whereas IPXAddressType wraps its index in IndexType,
     * which has a key flag.
     */
    BigInteger getIndex();
    
    void setIndex(BigInteger value);
    
    AddressType getAddress();
    
    void setAddress(AddressType value);
    
    /**
     * The DHCP state is a string, not a boolean.
     */
    String getDHCPEnabled();
    
    void setDHCPEnabled(String value);
    
    String getHostname();
    
    void setHostname(String value);
    
    String getDomain();
    
    void setDomain(String value);
    
    String getSubnet();
    
    void setSubnet(String value);
    
    String getGateway();
    
    void setGateway(String value);
    
    String getPrimaryDNS();
    
    void setPrimaryDNS(String value);
    
    String getSecondaryDNS();
    
    void setSecondaryDNS(String value);
    
    String getPermanentMacAddress();
    
    void setPermanentMacAddress(String value);
    
    String getIPV6Address();
    
    void setIPV6Address(String value);
    
    BigInteger getTimestamp();
    
    void setTimestamp(BigInteger value);
    
    String getVersion();
    
    void setVersion(String value);
    
    Sequence getAnyAttribute();
    
}

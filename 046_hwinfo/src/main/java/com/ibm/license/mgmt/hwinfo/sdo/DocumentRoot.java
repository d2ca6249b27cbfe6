/*
 * Root of an SDO document: it holds mixed content, maps of namespace prefixes and schema
 * locations, and one hardware element.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.util.Map;

public interface DocumentRoot {
    
    Sequence getMixed();
    
    Map getXMLNSPrefixMap();
    
    Map getXSISchemaLocation();
    
    HardwareType getHardware();
    
    void setHardware(HardwareType value);
    
}

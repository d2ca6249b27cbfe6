package com.ibm.license.mgmt.core.parser.hwscan;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for hardware scan elements. Attribute values are kept as raw strings by name, and
 * each subclass lists the names it accepts and decides its own consistency.
 */
public abstract class HwScanXmlElement {

static final String  COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
    public static final String HARDWARE = "Hardware";
    public static final String COMPONENT_ID = "ComponentID"; 
    public static final String HOST_COMPONENT_ID = "HostComponentID";
    public static final String PROCESSOR = "Processor";
    public static final String PHYSICAL_PROCESSOR = "PhysicalProcessor";
    public static final String LPAR = "Lpar";
    public static final String IP_ADDRESS = "IPAddress";
    public static final String IPV6_ADDRESS = "IPv6Address";
    public static final String OPERATING_SYSTEM = "OperatingSystem";
    public static final String VIRTUAL_MACHINE = "VirtualMachine";
    public static final String VIRTUAL_MACHINE_GUEST = "VirtualMachineGuest";
    public static final String UNIX_SYSTEM_PARAMS = "UNIXSystemParams";
    public static final String PARTITION = "Partition";
    
    /**
     * A later putAttribute with the same key replaces the earlier value.
     */
    private Map<String,String> attributes = new HashMap<String,String>();
    
    /**
     * Returns a list of names of all attributes supported by the sub-class.
     * 
     * @return all supported attribute names
     */
    public abstract String[] getSupportedAttributes();
    
    /**
     * Returns true if the given attribute name is supported by the sub-class, false otherwise.
     * 
     * @param name the attribute name to check for support
     * @return true if the given attribute name is supported
     */
    public boolean isAttributeSupported (String name) {
        
        // This is a linear, case-sensitive scan of the subclass list. A null name returns false.
        boolean result = false;
        String[] supportedAttributes = getSupportedAttributes();
        
        for (String element : supportedAttributes) {
            if (element.equals(name)) {
                result = true;
                break;
            }
        }
        
        return result;
        
    }
    
    /**
     * This method does not call isAttributeSupported, so callers must filter unsupported names
     * themselves.
     */
    public void putAttribute (String key,
                              String value) {
        attributes.put(key, value);
    }
    
    /**
     * Returns null for any attribute that was never put.
     */
    protected String getAttribute (String key) {
        return attributes.get(key);
    }
    
    /**
     * Returns true if the current HwScanXmlElement instance contains consistent data,
     * false otherwise.
     * 
     * @return true - consistent; false - otherwise
     */
    public abstract boolean isConsistent ();

}

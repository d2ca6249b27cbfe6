/*
 * Wraps the attributes of a PhysicalProcessor element, kept in the base class map, with getters
 * for each value and setters for the family and the cores-per-package count. All values stay
 * strings, and the element always reports itself consistent. Equality and hashing use
 * manufacturer, family, type and cores per package, but not the active processor count, so two
 * entries that differ only in that count are treated as the same processor in hashed collections.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

public class PhysicalProcessor extends HwScanXmlElement {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    public static final String MANUFACTURER = "Manufacturer";
    public static final String FAMILY = "Family";
    public static final String TYPE = "Type";
    public static final String CORE_PER_PACKAGE_COUNT = "CorePerPackageCount";
    public static final String ACTIVE_PROCESSOR_COUNT = "ActiveProcessorCount";
    public static final String UNKNOWN_VALUE = "Unknown";
    public static final String IBM = "IBM";

    public static final String[] SUPPORTED_ATTRIBUTES = {MANUFACTURER, FAMILY, TYPE, CORE_PER_PACKAGE_COUNT, 
                                                         ACTIVE_PROCESSOR_COUNT};

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }
    
    public String getManufacturer() {
        
        return getAttribute(MANUFACTURER);
        
    }
    
    public String getFamily() {
        
        return getAttribute(FAMILY);
        
    }
    
    public String getType() {
        
        return getAttribute(TYPE);
        
    }
    
    public String getCorePerPackageCount() {
        
        return getAttribute(CORE_PER_PACKAGE_COUNT);
        
    }
    
    public String getActiveProcessorCount() {
        
        return getAttribute(ACTIVE_PROCESSOR_COUNT);
        
    }
    
    /**
     * Replaces any family already stored; because family takes part in equals and hashCode,
     * changing it after the object is in a hashed set or map leaves it under the wrong bucket.
     */
    public void setFamily (String family) {
        
        putAttribute(FAMILY, family);
        
    }
    
    /**
     * Stored as text, so "4" and "04" later count as different values in equals.
     */
    public void setCorePerPackageCount(String numOfCores) {
        
        putAttribute(CORE_PER_PACKAGE_COUNT,numOfCores);
        
    }

    @Override
    public boolean isConsistent() {
        
        // No attribute rules apply here, so every PhysicalProcessor passes the consistency check.
        return true;
        
    }
    
    
    /**
     * Combines the same four values that equals compares, each multiplied into the running result
     * by 31, with a missing value contributing 0, so equal objects always get equal hashes.
     */
    @Override
	public int hashCode() {
    	String manufacturer = getManufacturer();
    	String family = getFamily();
    	String type = getType();
    	String corePerPackageCount = getCorePerPackageCount();
    	
		final int prime = 31;
        int result = 1;
        result = prime
            * result
            + ((corePerPackageCount == null) ? 0 : corePerPackageCount
                    .hashCode());
        result = prime * result + ((family == null) ? 0 : family.hashCode());
        result = prime * result
             + ((manufacturer == null) ? 0 : manufacturer.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // PhysicalProcessor.
        if (getClass() != obj.getClass())
            return false;
        final PhysicalProcessor other = (PhysicalProcessor) obj;
        String manufacturer = getManufacturer();
        String family = getFamily();
        String type = getType();
        String corePerPackageCount = getCorePerPackageCount();

        // Each field matches only if both are null or both hold equal strings; case counts, so
        // "Intel" and "intel" differ.
        if (corePerPackageCount == null) {
            if (other.getCorePerPackageCount() != null)
                return false;
        } else if (!corePerPackageCount.equals(other.getCorePerPackageCount()))
            return false;

        if (family == null) {
            if (other.getFamily() != null)
                return false;
        } else if (!family.equals(other.getFamily()))
            return false;

        if (manufacturer == null) {
            if (other.getManufacturer() != null)
                return false;
        } else if (!manufacturer.equals(other.getManufacturer()))
            return false;
        if (type == null) {
            if (other.getType() != null)
                return false;
        } else if (!type.equals(other.getType()))
            return false;
        return true;
    }
    
}

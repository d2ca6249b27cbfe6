/*
 * Holds one scanned physical processor as string attributes keyed by the constants below, read and
 * written through the inherited getAttribute and putAttribute. Only family and core-per-package
 * count have setters. Equality and hashing both use the same four attributes: manufacturer,
 * family, type and cores per package. The active processor count is left out, so two processors
 * that differ only in that count compare equal and hash alike.
 */
package com.ibm.license.mgmt.core.parser.hwscan;

public class PhysicalProcessor extends HwScanXmlElement {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    public static final String MANUFACTURER = "Manufacturer";
    public static final String FAMILY = "Family";
    public static final String TYPE = "Type";
    public static final String CORE_PER_PACKAGE_COUNT = "CorePerPackageCount";
    public static final String ACTIVE_PROCESSOR_COUNT = "ActiveProcessorCount";
    public static final String UNKNOWN_VALUE = "Unknown";
    public static final String IBM = "IBM";
    /**
     * getSupportedAttributes returns this same array instance, listing all five attribute names in
     * constant order.
     */
    public final static String[] SUPPORTED_ATTRIBUTES = new String[] { MANUFACTURER, FAMILY, TYPE, CORE_PER_PACKAGE_COUNT,
            ACTIVE_PROCESSOR_COUNT };

    @Override
    public String[] getSupportedAttributes() {
        return SUPPORTED_ATTRIBUTES;
    }
    
    public String getManufacturer() {
        return getAttribute(PhysicalProcessor.MANUFACTURER);
    }
    
    public String getFamily() {
        return getAttribute(PhysicalProcessor.FAMILY);
    }
    
    public String getType() {
        return getAttribute(PhysicalProcessor.TYPE);
    }
    
    /**
     * Returns the raw attribute text unparsed; numeric checks are left to the caller.
     */
    public String getCorePerPackageCount() {
        return getAttribute(PhysicalProcessor.CORE_PER_PACKAGE_COUNT);
    }
    
    public String getActiveProcessorCount() {
        return getAttribute(PhysicalProcessor.ACTIVE_PROCESSOR_COUNT);
    }

    public void setFamily(String family) {
        putAttribute(PhysicalProcessor.FAMILY, family);
    }
    
    public void setCorePerPackageCount(String corePerPackageCount) {
        putAttribute(PhysicalProcessor.CORE_PER_PACKAGE_COUNT, corePerPackageCount);
    }
    
    /**
     * Accepts any attribute content: no attribute is inspected.
     */
    public boolean isConsistent() {
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash in which a null attribute adds 0; with all four attributes
        // null the result is 1 → 31 → 961 → 29791 → 923521.
        final int prime = 31;
        int result = 1;
        String manufacturer = this.getManufacturer();
        String family = this.getFamily();
        String type = this.getType();
        String corePerPackageCount = this.getCorePerPackageCount();
        result = prime * result + ((corePerPackageCount == null) ? 0 : corePerPackageCount.hashCode());
        result = prime * result + ((family == null) ? 0 : family.hashCode());
        result = prime * result + ((manufacturer == null) ? 0 : manufacturer.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing runtime classes means an instance of a subclass never equals a plain
        // PhysicalProcessor, and the reverse holds too.
        if (getClass() != obj.getClass())
            return false;
        PhysicalProcessor other = (PhysicalProcessor) obj;
        String manufacturer = this.getManufacturer();
        String family = this.getFamily();
        String type = this.getType();
        String corePerPackageCount = this.getCorePerPackageCount();
        // Null-safe check repeated for each attribute: both null match, exactly one null fails,
        // otherwise String.equals decides.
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

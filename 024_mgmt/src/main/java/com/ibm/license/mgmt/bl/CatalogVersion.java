package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.util.system.Version;

/**
 * catalog version utils class
 */
public final class CatalogVersion {
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    // constants that represent version ids:
    public static final String CAT_VERSION_2201 = "2.2.0.1";
    public static final String CAT_VERSION_722 = "7.2.2";
    // current catalog version    
    public static final String CAT_CURRENT_VER = CAT_VERSION_722;     
    
    /**
     * compare two catalog versions
     * @param v1 - first version
     * @param v2 - second version
     * @return result of Version.compareVersion(v1, v2)
     */    
    public static final int compareVersion(String v1, String v2) {
        // Only delegates. The meaning of the result is exactly that of Version.compareVersion.
        return Version.compareVersion(v1, v2);
    }
    
    /**
     * compare a catalog version with the current catalog version
     * 
     * @param v1 - version to compare with the current version
     * @return result of Version.compareVersion(v1, CAT_CURRENT_VER)
     */
    public static final int compareCurrentVersion(String v1) {        
        // Changing CAT_CURRENT_VER moves the reference point for every caller of this method.
        return Version.compareVersion(v1, CAT_CURRENT_VER);
    }       
}

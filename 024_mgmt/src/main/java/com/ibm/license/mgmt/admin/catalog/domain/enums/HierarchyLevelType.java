package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track levels of permanent version identifier </b> <br>
 * <br>
 * For secure usage it is better not to call constructor HierarchyLevelType() directly but
 * use static method HierarchyLevelType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public class HierarchyLevelType extends AbstractEnumerator {
    
    /**
     * Levels rise from product (1) to version (2) to release (3).
     */
    public static final int PRODUCT_LVL = 1; 
    public static final int VERSION_LVL = 2;
    public static final int RELEASE_LVL = 3;
    
    public static final HierarchyLevelType PRODUCT = new HierarchyLevelType(PRODUCT_LVL, "product");
    public static final HierarchyLevelType VERSION = new HierarchyLevelType(VERSION_LVL, "version");
    public static final HierarchyLevelType RELEASE = new HierarchyLevelType(RELEASE_LVL, "release");
    
    private static final HierarchyLevelType[] VALUES_ARRAY = new HierarchyLevelType[]
	    {
    		PRODUCT,
			VERSION,
        	RELEASE
		};
    
    /**
     * Kept in the same order as VALUES_ARRAY, so TYPE_CODES[i] is the code of element i.
     */
    public static final int[] TYPE_CODES = new int[]
          {
            PRODUCT_LVL,
            VERSION_LVL,
            RELEASE_LVL
		  };
    
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static HierarchyLevelType get(String name) {
    	// Exact, case-sensitive match on toString(); a null or unknown name gives null. Instances
    	// made with the public constructor are not in VALUES_ARRAY, so they are never returned.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		HierarchyLevelType result = VALUES_ARRAY[i];
		    if (result.toString().equals(name)) {
		    	return result;
		    }
    	}
    	return null;
    }
    
    /**
     * Find and return value from enumeration by given value
     * @param value - enumeration value
     * @return enumeration element or null if not found
     */
    public static HierarchyLevelType get(int value) {
    	// Any code outside 1 to 3 gives null.
    	switch (value) {
    	case PRODUCT_LVL:
    		return PRODUCT;
    	case VERSION_LVL:
    		return VERSION;
    	case RELEASE_LVL:
    		return RELEASE;
    	default:
    			return null;
    	}
    }
    
    
    /**
     * HierarchyLevelType constructor
     * @param value code
     * @param name displayed name
     */
    public HierarchyLevelType(int value, String name){
		super(value, name);
    }
}

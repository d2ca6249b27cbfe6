package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track types of product-component relation </b> <br>
 * <br>
 * Use static method ProductComponentRelationType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public class ProductComponentRelationType extends AbstractEnumerator {
    
    /**
     * Same codes and names as the composition types in ProductProductRelationType, which adds code
     * 1 for hierarchy.
     */
    public static final int FREE_VALUE = 10; 
    public static final int CHARGED_VALUE = 11;
    public static final int MANAGED_VALUE = 20;
    
    public static final ProductComponentRelationType CHARGED = new ProductComponentRelationType(CHARGED_VALUE, "Charged_Composition");
    public static final ProductComponentRelationType MANAGED = new ProductComponentRelationType(MANAGED_VALUE, "Managed_Composition");
    public static final ProductComponentRelationType FREE = new ProductComponentRelationType(FREE_VALUE, "Free_Composition");
    
    /**
     * The order is charged, managed, free rather than code order, and VALUES keeps it.
     */
    private static final ProductComponentRelationType[] VALUES_ARRAY = new ProductComponentRelationType[]
        {
            CHARGED,
	    	MANAGED,
	    	FREE
	    };
    
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static ProductComponentRelationType get(String name) {
    	// Needs the full name such as "Free_Composition"; a null, short or differently cased name
    	// like "Free" gives null.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		ProductComponentRelationType result = VALUES_ARRAY[i];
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
    public static ProductComponentRelationType get(int value) {
    	switch (value) {
    	case FREE_VALUE:
    		return FREE;
        case CHARGED_VALUE:
    		return CHARGED;
    	case MANAGED_VALUE:
    		return MANAGED;
    	default:
    			return null;
    	}
    }
    
    
    /**
     * ProductComponentRelationType private constructor
     * @param value code
     * @param name full type name
     */
    private ProductComponentRelationType(int value, String name){
		super(value, name);
    }
}

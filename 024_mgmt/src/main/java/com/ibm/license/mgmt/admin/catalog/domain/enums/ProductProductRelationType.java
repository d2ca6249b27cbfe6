package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track types of product-product relation </b> <br>
 * <br>
 * Use static method ProductProductRelationType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public class ProductProductRelationType extends AbstractEnumerator {

	/**
	 * Codes 10, 11 and 20 match ProductComponentRelationType; code 1 exists only here.
	 */
	public static final int HIERARCHY_VALUE = 1;
	public static final int FREE_VALUE = 10; 
    public static final int CHARGED_VALUE = 11;
    public static final int MANAGED_VALUE = 20;
	
	public static final ProductProductRelationType HIERARCHY = new ProductProductRelationType(HIERARCHY_VALUE, "Versioning_Association");
    public static final ProductProductRelationType FREE = new ProductProductRelationType(FREE_VALUE, "Free_Composition");
    public static final ProductProductRelationType CHARGED = new ProductProductRelationType(CHARGED_VALUE, "Charged_Composition");
    public static final ProductProductRelationType MANAGED = new ProductProductRelationType(MANAGED_VALUE, "Managed_Composition");
    
    /**
     * VALUES lists hierarchy first, then the compositions in code order.
     */
    private static final ProductProductRelationType[] VALUES_ARRAY = new ProductProductRelationType[]
	    {
    		HIERARCHY,
    		FREE,    		
            CHARGED,
	    	MANAGED
	    };
    
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static ProductProductRelationType get(String name) {
    	// Needs the full name, e.g. "Versioning_Association"; a different case or null gives null.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		ProductProductRelationType result = VALUES_ARRAY[i];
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
    public static ProductProductRelationType get(int value) {
    	// Codes other than 1, 10, 11 and 20 give null.
    	switch (value) {
    	case HIERARCHY_VALUE:
    		return HIERARCHY;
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
     * ProductProductRelationType private constructor
     * @param value code
     * @param name full type name
     */
    private ProductProductRelationType(int value, String name){
		super(value, name);
    }
}

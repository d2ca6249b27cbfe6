package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track source types of installation registry entry </b> <br>
 * <br>
 * For secure usage it is better not to call constructor InstRegSourceType() directly but
 * use static method InstRegSourceType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public class InstRegSourceType extends AbstractEnumerator {
    
    /**
     * Codes run from 150 to 152; get(int) returns null for any other.
     */
    public static final int ANY_VALUE = 150; 
    public static final int ISMP_VALUE = 151;
    public static final int OS_VALUE = 152;
    
    public static final InstRegSourceType ANY = new InstRegSourceType(ANY_VALUE, "Any");
    public static final InstRegSourceType ISMP = new InstRegSourceType(ISMP_VALUE, "ISMP");
    public static final InstRegSourceType OS = new InstRegSourceType(OS_VALUE, "OS");
    
    private static final InstRegSourceType[] VALUES_ARRAY = new InstRegSourceType[]
	    {
    		ANY,
			ISMP,
        	OS
		};
    
    /**
     * Parallel to VALUES_ARRAY: index i holds the code of element i.
     */
    public static final int[] TYPE_CODES = new int[]
          {
            ANY_VALUE,
            ISMP_VALUE,
            OS_VALUE
		  };
    
    
    /** Contains all InstRegSourceType's in a List object */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static InstRegSourceType get(String name) {
    	// Names are compared case-sensitively, so "any" or "os" give null. Only the three
    	// constants here are ever found, never objects built with the public constructor.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		InstRegSourceType result = VALUES_ARRAY[i];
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
    public static InstRegSourceType get(int value) {
    	switch (value) {
    	case ANY_VALUE:
    		return ANY;
    	case ISMP_VALUE:
    		return ISMP;
    	case OS_VALUE:
    		return OS;
    	default:
    			return null;
    	}
    }
    
    
    /**
     * InstRegSourceType constructor
     * @param value code
     * @param name displayed name
     */
    public InstRegSourceType(int value, String name){
		super(value, name);
    }
}

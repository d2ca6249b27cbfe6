package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track windows registry entries data types </b> <br>
 * <br>
 * For secure usage it is better not to call constructor WinRegDataType() directly but
 * use static method WinRegDataType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public class WinRegDataType extends AbstractEnumerator {
    
    /**
     * Codes run from 100 to 104; get(int) returns null for any other.
     */
    public static final int STRING_VALUE = 100;
    public static final int MULTI_STRING_VALUE = 101;
    public static final int EXPANDABLE_STRING_VALUE = 102;
    public static final int DWORD_VALUE = 103;
    public static final int BINARY_VALUE = 104;
    
    public static final WinRegDataType STRING = new WinRegDataType(STRING_VALUE, "string");
    public static final WinRegDataType MULTI_STRING = new WinRegDataType(MULTI_STRING_VALUE, "multi_string");
    /**
     * The name "expand_string" differs from the constant name, so get("expandable_string") returns
     * null.
     */
    public static final WinRegDataType EXPANDABLE_STRING = new WinRegDataType(EXPANDABLE_STRING_VALUE, "expand_string");
    public static final WinRegDataType DWORD = new WinRegDataType(DWORD_VALUE, "dword");
    public static final WinRegDataType BINARY = new WinRegDataType(BINARY_VALUE, "binary");
    
    private static final WinRegDataType[] VALUES_ARRAY = new WinRegDataType[]
	    {
    		STRING,
			MULTI_STRING,
        	EXPANDABLE_STRING,
        	DWORD,
        	BINARY
		};
    
    /**
     * Parallel to VALUES_ARRAY: TYPE_CODES[i] is the code of element i.
     */
    public static final int[] TYPE_CODES = new int[]
          {
            STRING_VALUE,
            MULTI_STRING_VALUE,
            EXPANDABLE_STRING_VALUE,
            DWORD_VALUE,
            BINARY_VALUE
		  };
    
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static WinRegDataType get(String name) {
    	// Exact, case-sensitive match on toString(); "DWORD" or a null name gives null.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		WinRegDataType result = VALUES_ARRAY[i];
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
    public static WinRegDataType get(int value) {
    	switch (value) {
    	case STRING_VALUE:
    		return STRING;
    	case MULTI_STRING_VALUE:
    		return MULTI_STRING;
    	case EXPANDABLE_STRING_VALUE:
    		return EXPANDABLE_STRING;
    	case DWORD_VALUE:
    		return DWORD;
    	case BINARY_VALUE:
    		return BINARY;
    	default:
    			return null;
    	}
    }
    
    
    /**
     * WinRegDataType constructor
     * @param value code
     * @param name displayed name
     */
    public WinRegDataType(int value, String name){
		super(value, name);
    }
}

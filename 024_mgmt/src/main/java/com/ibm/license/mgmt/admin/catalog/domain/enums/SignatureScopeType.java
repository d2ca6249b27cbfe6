package com.ibm.license.mgmt.admin.catalog.domain.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <b> Description: Helps to track scope of a signature </b> <br>
 * <br>
 * For secure usage it is better not to call constructor SignatureScopeType() directly but
 * use static method SignatureScopeType.get(String name) to retrieve element of enumeration.<br>
 * <br>
 * 
 */
public final class SignatureScopeType extends AbstractEnumerator {
    
    /**
     * Here 0 is a real code: get(0) returns ANY, not null.
     */
    public static final int ANY_VALUE = 0; 
    public static final int RECOGNITION_VALUE = 1;
    public static final int MONITORING_VALUE = 2;
    
    public static final SignatureScopeType ANY = new SignatureScopeType(ANY_VALUE, "Any");
    public static final SignatureScopeType RECOGNITION = new SignatureScopeType(RECOGNITION_VALUE, "Recognition");
    public static final SignatureScopeType MONITORING = new SignatureScopeType(MONITORING_VALUE, "Monitoring");
    
    private static final SignatureScopeType[] VALUES_ARRAY = new SignatureScopeType[]
	    {
            ANY,
	    	RECOGNITION,
	    	MONITORING
	    };
    
    /**
     * Read-only view of the private array, in the order any, recognition, monitoring.
     */
    public static final List VALUES = Collections.unmodifiableList(Arrays.asList(VALUES_ARRAY));
    
    /**
     * Find and return value from enumeration by given name
     * @param name - enumeration name
     * @return enumeration element or null if not found
     */
    public static SignatureScopeType get(String name) {
    	// Case-sensitive, so "recognition" gives null, as does a null name.
    	for (int i=0; i<VALUES_ARRAY.length; i++) {
    		SignatureScopeType result = VALUES_ARRAY[i];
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
    public static SignatureScopeType get(int value) {
    	switch (value) {
    	case ANY_VALUE:
    		return ANY;
    	case RECOGNITION_VALUE:
    		return RECOGNITION;
    	case MONITORING_VALUE:
    		return MONITORING;
    	default:
    			return null;
    	}
    }
    
    
    /**
     * SignatureScopeType constructor
     * @param value code
     * @param name full type name
     */
    public SignatureScopeType(int value, String name){
		super(value, name);
    }
}

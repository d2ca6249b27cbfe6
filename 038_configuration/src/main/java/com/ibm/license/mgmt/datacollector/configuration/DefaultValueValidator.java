/*
 * Checks one textual property value against a declared type and returns the parsed value or a
 * default, or throws DataCollectorException with a message code. Each constructor fills the slot
 * for one kind of default (string, integer with range, boolean, long, enum choices, or none), and
 * the private constructor sets the unused slots to null or zero. hasDefault and getDefault look
 * only at the slot that matches the type. getAndValidate handles empty input first and then
 * dispatches on the type.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

/**
 * Use to define property validation parameters.
 */
class DefaultValueValidator {
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            DefaultValueValidator.class);
	
	/**
	 * NUMBER, MINUTES and SECONDS are all parsed and range-checked as int in the same way.
	 */
	enum PropertyType {ENUM, STRING, NUMBER, MINUTES, SECONDS, BOOLEAN, LONG}
	
	private final PropertyType type;
	private final String strDefaultValue;
	private final Boolean boolDefaultValue;
	private final Long longDefaultValue;
	private final Integer intDefaultValue;
	/**
	 * Inclusive bounds, used only by the numeric types; the other constructors set them to 0.
	 */
	private final int maxValue;
    private final int minValue;
	private final VMManagerConstants.VMManagerType[] enumValues;
	
	private DefaultValueValidator(PropertyType type,
			String strDefaultValue, Integer intDefaultValue, int minValue, int maxValue,
			Boolean boolDefaultValue, VMManagerConstants.VMManagerType[] enumValues, Long longDefaultValue) {
		this.type = type;
		this.strDefaultValue = strDefaultValue;
		this.intDefaultValue = intDefaultValue;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.boolDefaultValue = boolDefaultValue;
		this.enumValues = enumValues;
		this.longDefaultValue = longDefaultValue;
	}
	
	DefaultValueValidator(PropertyType type, String strDefaultValue) {
		this(type, strDefaultValue, null, 0, 0, null, null, null);
	}
	
	DefaultValueValidator(PropertyType type, VMManagerConstants.VMManagerType[] enumValue) {
		this(type, null, null, 0, 0, null, enumValue, null);
	}
	
	DefaultValueValidator(PropertyType type, Integer defaultValue, int minValue, int maxValue) {
		this(type, null, defaultValue, minValue, maxValue, null, null, null);
	}
	
    DefaultValueValidator(PropertyType type, Boolean defaultValue) {
        this(type, null, null, 0, 0, defaultValue, null, null);
    }
    
    DefaultValueValidator(PropertyType type) {
        this(type, null, null, 0, 0, null, null, null);
    }
    
    DefaultValueValidator(PropertyType type, Long defaultValue) {
        this(type, null, null, 0, 0, null, null, defaultValue);
    }
	
	Object getAndValidate(String fileName, String propertyName, String value, boolean mandatory, boolean testEnvironment) throws DataCollectorException {
		String METHOD_SIGNATURE = "getAndValidate(String,String,String,boolean,boolean)";
		trace.jdebug(METHOD_SIGNATURE, "Trying to validate property: " + propertyName + " with value: " + value + " read from file: " + fileName + ".");
		// Null and whitespace-only values both count as empty, and the trimmed value is the one
		// parsed below. An empty mandatory property returns its default, or fails with CODSV0004E
		// if it has none. An empty non-mandatory property falls through to the type switch: a
		// STRING returns it as it stands and a BOOLEAN parses it as false.
		if(value == null || (value = value.trim()).isEmpty()) {
		    trace.jdebug(METHOD_SIGNATURE, "Value is empty.");
			if(mandatory && !hasDefault()) {
			    trace.jdebug(METHOD_SIGNATURE, "Value is empty mandatory and has no default value.");
				throw new DataCollectorException("CODSV0004E", propertyName, fileName); 
			} else if(mandatory && hasDefault()) {
			    trace.jdebug(METHOD_SIGNATURE, "Mandatory property: " + propertyName + " is empty and has default value - returing default:" + getDefault());
			    return getDefault();
			}
		}
			
		switch(type) {
		case NUMBER:
		case MINUTES:
		case SECONDS:
			try {
			    trace.jdebug(METHOD_SIGNATURE, "Number type.");
				int val = Integer.parseInt(value);
				// Example with min 1 and max 100: "0" throws CODSV0006E and "100" returns 100,
				// while in the test environment both are returned unchecked. A non-integer such as
				// "5m" throws CODSV0005E in either case.
				if(!testEnvironment) {
				    trace.jdebug(METHOD_SIGNATURE, "Test environment is disabled. Checking if value: " + val + " is in range - min: "
			                + minValue + ", max: " + maxValue);
					if(minValue <= val && val <= maxValue) {
					    trace.jdebug(METHOD_SIGNATURE, "Returning: " + val);
						return val;
					} else {
						throw new DataCollectorException("CODSV0006E", propertyName, value, fileName);
					}
				} else {
				    trace.jdebug(METHOD_SIGNATURE, "Test environment is enabled. Returning value: " + val);
					return val;
				}
			} catch(NumberFormatException e) {
			    trace.jerror(METHOD_SIGNATURE, e);
				throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
			}
		case STRING:
            trace.jdebug(METHOD_SIGNATURE, "String type.");
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + value);
			return value;
		case BOOLEAN:           
			trace.jdebug(METHOD_SIGNATURE, "Boolean type.");
			boolean val = Boolean.parseBoolean(value);
			trace.jdebug(METHOD_SIGNATURE, "Returning: " + val);
			return val;
		// LONG values are parsed without any range check.
		case LONG:
			trace.jdebug(METHOD_SIGNATURE, "Long type.");
			long longVal;
			try {
				longVal = Long.parseLong(value);
			} catch(NumberFormatException e) {
			    trace.jerror(METHOD_SIGNATURE, e);
				throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
			}
			trace.jdebug(METHOD_SIGNATURE, "Returning: " + longVal);
			return longVal;
		case ENUM:
			trace.jdebug(METHOD_SIGNATURE, "Enum type.");
			// Matching is exact and case-sensitive against the constant names in enumValues, and
			// an unknown name throws CODSV0005E. Because ENUM never has a default, an empty
			// mandatory enum always fails.
			for(VMManagerConstants.VMManagerType type : enumValues) {
				if(type.name().equals(value)) {
					trace.jdebug(METHOD_SIGNATURE, "Returning: " + type.name());
					return type; 
				}
			}			
			throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
		default:
			trace.jdebug(METHOD_SIGNATURE, "Returning null. Something is missing.");
			return null;
		}
	}

	/**
	 * Any type not listed, ENUM included, reports no default.
	 */
	private boolean hasDefault() {
		switch(type) {
		case NUMBER:
		case MINUTES:
		case SECONDS:
			return intDefaultValue != null;
		case STRING:
			return strDefaultValue != null;
		case BOOLEAN:
			return boolDefaultValue != null;
		case LONG:
			return longDefaultValue != null;
		default:
			return false;
		}
	}
	
	private Object getDefault() {
		switch(type) {
		case NUMBER:
		case MINUTES:
		case SECONDS:
			return intDefaultValue;
		case STRING:
			return strDefaultValue;
		case BOOLEAN:
			return boolDefaultValue;
		case LONG:
			return longDefaultValue;
		default:
			return null;
		}
	}
	
}

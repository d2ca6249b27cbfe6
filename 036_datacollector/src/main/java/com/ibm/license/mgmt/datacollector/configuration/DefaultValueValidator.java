package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants.VMManagerType;

/**
 * Validates fields and their default values if the field is not present at all
 * or is corrupted. Uses overloaded constructors to set up the kind of value.
 * 
 */
class DefaultValueValidator {
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DefaultValueValidator.class);

    /**
     * MINUTES and SECONDS are parsed and range-checked exactly like NUMBER; no unit conversion
     * happens here.
     */
    enum PropertyType {
        VMMAN_TYPE_ENUM, VMMAN_COMM_ENUM, STRING, NUMBER, MINUTES, SECONDS, BOOLEAN, LONG
    }

    private final PropertyType type;
    private final String strDefaultValue;
    private final Boolean boolDefaultValue;
    private final Long longDefaultValue;
    private final Integer intDefaultValue;
    private final int maxValue;
    private final int minValue;
    private final VMManagerType[] enumVMManagerTypeValues;
    private final VMManagerConstants.VMManagerCommunicationInterface[] enumCommInterfaceValues;

    /**
     * Sets all fields; the overloaded constructors delegate here and set only
     * the values they need.
     */
    private DefaultValueValidator(PropertyType type, String strDefaultValue, Integer intDefaultValue, int minValue,
            int maxValue, Boolean boolDefaultValue, VMManagerType[] enumVMManagerTypeValues,
            VMManagerConstants.VMManagerCommunicationInterface[] enumCommInterfaceValues, Long longDefaultValue) {
        this.type = type;
        this.strDefaultValue = strDefaultValue;
        this.intDefaultValue = intDefaultValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.boolDefaultValue = boolDefaultValue;
        this.enumVMManagerTypeValues = enumVMManagerTypeValues;
        this.enumCommInterfaceValues = enumCommInterfaceValues;
        this.longDefaultValue = longDefaultValue;
    }

    /**
     * Overloaded constructor, used for validating a string.
     */
    DefaultValueValidator(PropertyType type, String strDefaultValue) {
        this(type, strDefaultValue, null, 0, 0, null, null, null, null);
    }

    /**
     * Overloaded constructor, used for validating an enum value.
     */
    DefaultValueValidator(PropertyType type, VMManagerType[] enumVMManagerTypeValues) {
        this(type, null, null, 0, 0, null, enumVMManagerTypeValues, null, null);
    }

    /**
     * Overloaded constructor, used for validating an enum value.
     */
    DefaultValueValidator(PropertyType type,
            VMManagerConstants.VMManagerCommunicationInterface[] enumCommInterfaceValues) {
        this(type, null, null, 0, 0, null, null, enumCommInterfaceValues, null);
    }

    /**
     * Overloaded constructor, used for validating an integer in a min-max range.
     */
    DefaultValueValidator(PropertyType type, Integer intDefaultValue, int minValue, int maxValue) {
        this(type, null, intDefaultValue, minValue, maxValue, null, null, null, null);
    }

    /**
     * Overloaded constructor, used for validating a boolean.
     */
    DefaultValueValidator(PropertyType type, Boolean boolDefaultValue) {
        this(type, null, null, 0, 0, boolDefaultValue, null, null, null);
    }

    /**
     * Overloaded constructor, used for validating a field that is not accompanied by
     * default value.
     */
    DefaultValueValidator(PropertyType type) {
        // minValue and maxValue stay 0 here, so a NUMBER, MINUTES or SECONDS type built this way
        // accepts only "0" outside the test environment.
        this(type, null, null, 0, 0, null, null, null, null);
    }
    
    /**
     * Used for validating a long; LONG values get no range check.
     */
    DefaultValueValidator(PropertyType type, Long longDefaultValue) {
        this(type, null, null, 0, 0, null, null, null, longDefaultValue);
    }

    /**
     * General method to perform validation and get the value. Verifies the
     * value from the configuration file and checks if isn't blank or empty, if
     * it is and the property is mandatory, reverts to default value. Later, the
     * process depends on the type of the property, as each type may need to be
     * treated differently. The final result is an Object that represents the
     * final value calculated for the property.
     * 
     * @param fileName
     *            The filename of the configuration file (without path) which is
     *            later presented in error logs.
     * @param propertyName
     *            The name of the property used in messages
     * @param value
     *            The value being considered for Validation or the value from
     *            configuration properties which may be null
     * @param mandatory
     *            a flag to mark whether it is a mandatory property or not. If
     *            it is a mandatory property with an empty value and no default
     *            value, an exception will be thrown.
     * @param testEnvironment
     *            a flag to mark whether the test environment is set. This is to
     *            skip the range check for numbers.
     * @return The Object representing the final accepted value for the
     *         property.
     * @throws DataCollectorException
     *             Thrown when the value is missing or invalid.
     */
    Object getAndValidate(String fileName, String propertyName, String value, boolean mandatory, boolean testEnvironment)
            throws DataCollectorException {
        final String METHOD_SIGNATURE = "getAndValidate(String,String,String,boolean,boolean)";
        trace.jdebug(METHOD_SIGNATURE, "Trying to validate property: " + propertyName + " with value: " + value
                + " read from file: " + fileName + ".");
        // The trimmed value replaces the parameter, so every branch below sees it without
        // surrounding blanks. An empty value that is not mandatory is not replaced by the default;
        // it goes on to the type handling as null or "".
        if ((value == null) || (value = value.trim()).isEmpty()) {
            trace.jdebug(METHOD_SIGNATURE, "Value is empty.");
            if (mandatory && !hasDefault()) {
                trace.jdebug(METHOD_SIGNATURE, "Value is empty mandatory and has no default value.");
                throw new DataCollectorException("CODSV0004E", propertyName, fileName);
            } else if (mandatory && hasDefault()) {
                trace.jdebug(
                        METHOD_SIGNATURE,
                        "Mandatory property: " + propertyName + " is empty and has default value - returing default:"
                                + getDefault());
                // The default is returned without the range check or any parsing.
                return getDefault();
            }
        }
        Object res;
        int val;
        long valu;
        switch (type) {
        case NUMBER:
        case MINUTES:
        case SECONDS:
            try {
                trace.jdebug(METHOD_SIGNATURE, "Number type.");
                val = Integer.parseInt(value);
                // The test environment skips only the range check; a value that is not an integer
                // still fails.
                if (!testEnvironment) {
                    trace.jdebug(METHOD_SIGNATURE, "Test environment is disabled. Checking if value: " + val
                            + " is in range - min: " + minValue + ", max: " + maxValue);
                    // Both bounds are inclusive: with min 1 and max 60, "60" is accepted and "61"
                    // raises CODSV0006E.
                    if (minValue <= val && val <= maxValue) {
                        trace.jdebug(METHOD_SIGNATURE, "Returning: " + val);
                        return val;
                    } else {
                        throw new DataCollectorException("CODSV0006E", propertyName, value, fileName);
                    }
                } else {
                    trace.jdebug(METHOD_SIGNATURE, "Test environment is enabled. Returning value: " + val);
                    return val;
                }
            } catch (NumberFormatException e) {
                trace.jerror(METHOD_SIGNATURE, e);
                throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
            }
        case STRING:
            trace.jdebug(METHOD_SIGNATURE, "String type.");
            res = value;
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + value);
            return res;
        case BOOLEAN:
            trace.jdebug(METHOD_SIGNATURE, "Boolean type.");
            // Any text other than "true", in any case, gives false; this branch never raises an
            // error.
            boolean bval = Boolean.parseBoolean(value);
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + bval);
            res = bval;
            return res;
        case LONG:
            trace.jdebug(METHOD_SIGNATURE, "Long type.");
            try {
                valu =  Long.parseLong(value);
            } catch (NumberFormatException e) {
                trace.jerror(METHOD_SIGNATURE, e);
                throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
            }
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + valu);
            res = valu;
            return res;
        case VMMAN_TYPE_ENUM:
            trace.jdebug(METHOD_SIGNATURE, "Enum type.");
            // The loop variable shadows the field type; inside the loop it is the candidate
            // constant.
            for (VMManagerType type : enumVMManagerTypeValues) {
                // The match is case-sensitive and checks only the constants passed to the
                // constructor, not the whole enum.
                if (type.name().equals(value)) {
                    trace.jdebug(METHOD_SIGNATURE, "Returning: " + type.name());
                    return type;
                }
            }
            throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
        case VMMAN_COMM_ENUM:
            trace.jdebug(METHOD_SIGNATURE, "Enum type.");
            for (VMManagerConstants.VMManagerCommunicationInterface type : enumCommInterfaceValues) {
                // Unlike the manager type, the communication interface matches ignoring case. With
                // no match the switch is left and null is returned.
                if (type.name().equalsIgnoreCase(value)) {
                    trace.jdebug(METHOD_SIGNATURE, "Returning: " + type.name());
                    return type;
                }
            }
        }
        trace.jdebug(METHOD_SIGNATURE, "Returning null. Something is missing.");
        return null;
    }

    /**
     * Enum types never have a default, so a mandatory empty enum property always raises
     * CODSV0004E.
     */
    private boolean hasDefault() {
        switch (type) {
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
        switch (type) {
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

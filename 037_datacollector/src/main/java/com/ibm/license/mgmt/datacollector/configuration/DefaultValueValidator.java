/*
 * Parses and checks one configuration property value read from a file. Depending on the
 * PropertyType fixed at construction, it turns the text into an Integer, Long, Boolean, String or
 * one of two VM manager enum constants. Each constructor sets the type and at most one default or
 * set of allowed constants. getAndValidate then uses hasDefault and getDefault to decide what a
 * blank mandatory property yields, before the type switch parses the trimmed text. Failures are
 * raised as DataCollectorException carrying a message code, the property name and the file name.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorException;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants.VMManagerCommunicationInterface;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants.VMManagerType;

class DefaultValueValidator {
    private static final TraceFeeder trace = new TraceFeeder(DefaultValueValidator.class);

    /**
     * Selects the parse branch in getAndValidate; NUMBER, MINUTES and SECONDS share one integer
     * branch with the same range check, so here they differ only in name.
     */
    enum PropertyType {
        VMMAN_TYPE_ENUM, VMMAN_COMM_ENUM, STRING, NUMBER, MINUTES, SECONDS, BOOLEAN, LONG
    }

    private final PropertyType type;
    private final String strDefaultValue;
    private final Boolean boolDefaultValue;
    private final Long longDefaultValue;
    private final Integer intDefaultValue;
    /**
     * Inclusive bounds read only by the integer types; every constructor other than the integer
     * one sets both to 0.
     */
    private final int maxValue;
    private final int minValue;
    /**
     * Allowed constants for the enum types; text matches only a constant present in this array,
     * not every constant of the enum.
     */
    private final VMManagerType[] enumVMManagerTypeValues;
    private final VMManagerCommunicationInterface[] enumCommInterfaceValues;

    /**
     * All other constructors delegate here, and none checks that the type fits the default
     * supplied: a Boolean default given with STRING type, for example, is never seen by
     * hasDefault.
     */
    private DefaultValueValidator(PropertyType type, String strDefaultValue, Integer intDefaultValue, int minValue,
            int maxValue, Boolean boolDefaultValue, VMManagerType[] enumValues,
            VMManagerCommunicationInterface[] enumCommInterfaceValues, Long longDefaultValue) {
        this.type = type;
        this.strDefaultValue = strDefaultValue;
        this.intDefaultValue = intDefaultValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.boolDefaultValue = boolDefaultValue;
        this.enumVMManagerTypeValues = enumValues;
        this.enumCommInterfaceValues = enumCommInterfaceValues;
        this.longDefaultValue = longDefaultValue;
    }

    DefaultValueValidator(PropertyType type, String strDefaultValue) {
        this(type, strDefaultValue, null, 0, 0, null, null, null, null);
    }

    DefaultValueValidator(PropertyType type, VMManagerType[] enumValues) {
        this(type, null, null, 0, 0, null, enumValues, null, null);
    }

    DefaultValueValidator(PropertyType type, VMManagerCommunicationInterface[] enumValues) {
        this(type, null, null, 0, 0, null, null, enumValues, null);
    }

    /**
     * The integer default is not checked against minValue and maxValue, and a blank mandatory
     * value returns it without the range test.
     */
    DefaultValueValidator(PropertyType type, Integer intDefaultValue, int minValue, int maxValue) {
        this(type, null, intDefaultValue, minValue, maxValue, null, null, null, null);
    }

    DefaultValueValidator(PropertyType type, Boolean boolDefaultValue) {
        this(type, null, null, 0, 0, boolDefaultValue, null, null, null);
    }

    /**
     * With no default stored, a blank mandatory property of any type fails with CODSV0004E.
     */
    DefaultValueValidator(PropertyType type) {
        this(type, null, null, 0, 0, null, null, null, null);
    }

    DefaultValueValidator(PropertyType type, Long longDefaultValue) {
        this(type, null, null, 0, 0, null, null, null, longDefaultValue);
    }

    Object getAndValidate(String fileName, String propertyName, String value, boolean mandatory, boolean testEnvironment)
            throws DataCollectorException {

        final String METHOD_SIGNATURE = "getAndValidate(String,String,String,boolean,boolean)";

        trace.jdebug(METHOD_SIGNATURE, "Trying to validate property: " + propertyName + " with value: " + value
                + " read from file: " + fileName + ".");

        // The trimmed text is written back into value, so every branch below parses it; " 15 "
        // becomes "15". A blank value that is not mandatory is not replaced by the default and
        // falls through as null or the empty string: the numeric and enum types reject it, STRING
        // returns it as is and BOOLEAN yields false.
        if (value == null || (value = value.trim()).isEmpty()) {
            trace.jdebug(METHOD_SIGNATURE, "Value is empty.");
            if (mandatory && !hasDefault()) {
                trace.jdebug(METHOD_SIGNATURE, "Value is empty mandatory and has no default value.");
                throw new DataCollectorException("CODSV0004E", propertyName, fileName);
            } else if (mandatory && hasDefault()) {
                trace.jdebug(METHOD_SIGNATURE,
                        "Mandatory property: " + propertyName + " is empty and has default value - returing default:"
                                + getDefault());
                return getDefault();
            }
        }
        switch (type) {
        case NUMBER:
        case MINUTES:
        case SECONDS:
            try {
                trace.jdebug(METHOD_SIGNATURE, "Number type.");
                // Text outside the int range, such as "3000000000", throws NumberFormatException
                // and is reported with CODSV0005E like any other non-number.
                int val = Integer.parseInt(value);
                // In a test environment the range check is skipped: with min 1 and max 60, "90" is
                // returned there but fails with CODSV0006E otherwise. Both bounds are inclusive.
                if (!testEnvironment) {
                    trace.jdebug(METHOD_SIGNATURE,
                            "Test environment is disabled. Checking if value: " + val + " is in range - min: " + minValue
                                    + ", max: " + maxValue);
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
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + value);
            return value;
        case BOOLEAN:
            trace.jdebug(METHOD_SIGNATURE, "Boolean type.");
            // Boolean.parseBoolean never fails: only "true" in any letter case gives true, and any
            // other text, such as "yes", gives false.
            boolean val = Boolean.parseBoolean(value);
            trace.jdebug(METHOD_SIGNATURE, "Returning: " + val);
            return val;
        case LONG:
            trace.jdebug(METHOD_SIGNATURE, "Long type.");
            // A malformed number here leaves as a DataCollectorException.
            try {
                long longVal = Long.parseLong(value);
                trace.jdebug(METHOD_SIGNATURE, "Returning: " + longVal);
                return longVal;
            } catch (NumberFormatException e) {
                trace.jerror(METHOD_SIGNATURE, e);
                throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
            }
        case VMMAN_TYPE_ENUM:
            trace.jdebug(METHOD_SIGNATURE, "Enum type.");
            // The loop variable shadows the type field. Matching here is case-sensitive, unlike
            // the communication interface branch below.
            for (VMManagerType type : enumVMManagerTypeValues) {
                if (type.name().equals(value)) {
                    trace.jdebug(METHOD_SIGNATURE, "Returning: " + type.name());
                    return type;
                }
            }
            throw new DataCollectorException("CODSV0005E", propertyName, value, fileName);
        case VMMAN_COMM_ENUM:
            trace.jdebug(METHOD_SIGNATURE, "Enum type.");
            for (VMManagerCommunicationInterface type : enumCommInterfaceValues) {
                // Matching ignores case, so text that differs from an allowed constant's name only
                // in letter case still selects that constant.
                if (type.name().equalsIgnoreCase(value)) {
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
     * Enum types always report no default, because no constructor stores one for them.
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

    /**
     * Returns the boxed default for the type; getAndValidate calls this only after hasDefault has
     * confirmed the default is not null.
     */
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

package com.ibm.license.mgmt.datacollector.dto.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for status.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="status">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="OK"/>
 *     &lt;enumeration value="Pending"/>
 *     &lt;enumeration value="Invalid Credentials - attempting"/>
 *     &lt;enumeration value="Invalid Credentials - suspended"/>
 *     &lt;enumeration value="Duplicated address"/>
 *     &lt;enumeration value="Duplicated ID"/>
 *     &lt;enumeration value="Unknown problem"/>
 *     &lt;enumeration value="Hard timeout - suspended"/>
 *     &lt;enumeration value="Connection failed"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "status")
@XmlEnum
public enum Status {

    OK("OK"),
    @XmlEnumValue("Pending")
    PENDING("Pending"),
    @XmlEnumValue("Invalid Credentials - attempting")
    INVALID_CREDENTIALS_ATTEMPTING("Invalid Credentials - attempting"),
    @XmlEnumValue("Invalid Credentials - suspended")
    INVALID_CREDENTIALS_SUSPENDED("Invalid Credentials - suspended"),
    @XmlEnumValue("Duplicated address")
    DUPLICATED_ADDRESS("Duplicated address"),
    @XmlEnumValue("Duplicated ID")
    DUPLICATED_ID("Duplicated ID"),
    @XmlEnumValue("Unknown problem")
    UNKNOWN_PROBLEM("Unknown problem"),
    @XmlEnumValue("Hard timeout - suspended")
    HARD_TIMEOUT_SUSPENDED("Hard timeout - suspended"),
    @XmlEnumValue("Connection failed")
    CONNECTION_FAILED("Connection failed");

    private final String value;

    Status(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. Unknown text or null throws IllegalArgumentException
     * carrying the input.
     */
    public static Status fromValue(String v) {
        for (Status c : Status.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    /**
     * The codes do not follow declaration order. DUPLICATED_ID has no case, so it reaches default
     * and maps to 99, like UNKNOWN_PROBLEM. A null argument makes the switch throw
     * NullPointerException.
     */
    public static int toInteger(Status x) {
        switch(x) {
        case OK : return 1;
        case PENDING : return 0;
        case INVALID_CREDENTIALS_ATTEMPTING : return 3;
        case INVALID_CREDENTIALS_SUSPENDED :return -1;
        case DUPLICATED_ADDRESS : return 6;
        case UNKNOWN_PROBLEM :return 99;
        case HARD_TIMEOUT_SUSPENDED :return 7;
        case CONNECTION_FAILED :return 2;
        default : return 99;
        }
    }
}

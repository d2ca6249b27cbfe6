package com.ibm.license.mgmt.datacollector.dto.model;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for decommissioning_type.
 * 
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="decommissioning_type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="host"/>
 *     &lt;enumeration value="guest"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 * 
 */
@XmlType(name = "decommissioning_type")
@XmlEnum
public enum DecommissioningType {

    @XmlEnumValue("host")
    HOST("host"), @XmlEnumValue("guest")
    GUEST("guest");
    private final String value;

    DecommissioningType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text "host" or "guest". Any other value, null
     * included, throws IllegalArgumentException with that value as its message.
     */
    public static DecommissioningType fromValue(String v) {
        for (DecommissioningType c : DecommissioningType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}

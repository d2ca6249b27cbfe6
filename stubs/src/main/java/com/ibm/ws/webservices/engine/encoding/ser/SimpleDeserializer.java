/*
 * Stand-in for the SOAP engine's simple-type parsing used by generated deserializers: XML Schema
 * int, long, boolean and dateTime lexical forms.
 */
package com.ibm.ws.webservices.engine.encoding.ser;

import java.util.Calendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public final class SimpleDeserializer {

    private SimpleDeserializer() {
    }

    public static int parseint(String value) {
        return Integer.parseInt(value.trim());
    }

    public static long parselong(String value) {
        return Long.parseLong(value.trim());
    }

    /** xsd:boolean: "true" or "1" is true, "false" or "0" false. */
    public static boolean parseboolean(String value) {
        String v = value.trim();
        if ("true".equals(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equals(v) || "0".equals(v)) {
            return false;
        }
        throw new IllegalArgumentException("Not an xsd:boolean: " + value);
    }

    /** As parseboolean, null for null. */
    public static Boolean parseBoolean(String value) {
        return value == null ? null : Boolean.valueOf(parseboolean(value));
    }

    /** xsd:dateTime, e.g. 2014-06-25T22:01:00.000Z. */
    public static Calendar parseDateTimeToCalendar(String value) {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(value.trim()).toGregorianCalendar();
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}

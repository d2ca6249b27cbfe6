/*
 * Converts both ways through GregorianCalendar: a Date becomes a calendar in the default time zone
 * and then an XMLGregorianCalendar carrying that zone's offset, and asDate returns the same
 * instant.
 */
package com.ibm.license.mgmt.datacollector.dto.converter;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Converts between the dateTime values of the capacity report and java.util.Date. Null stays null.
 */
public class XMLGregorianCalendarConversionUtil {

    public static XMLGregorianCalendar asXMLGregorianCalendar(Date date) throws DatatypeConfigurationException {
        if (date == null) {
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Builds a new DatatypeFactory on every call; creating it is what can throw the declared
        // exception.
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
    }

    public static Date asDate(XMLGregorianCalendar calendar) {
        return calendar == null ? null : calendar.toGregorianCalendar().getTime();
    }
}

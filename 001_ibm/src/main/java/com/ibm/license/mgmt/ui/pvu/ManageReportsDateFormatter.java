/*
 * Converts report dates between text and Date using the locale's MEDIUM date style. Each call
 * builds its own formatter, so no formatter instance is shared between calls.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.ui.framework.DataFormatter;
import com.ibm.ui.framework.IllegalUserDataException;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class ManageReportsDateFormatter extends DataFormatter {

    private Locale locale;
    
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(ManageReportsDateFormatter.class);

    public ManageReportsDateFormatter(Locale locale) {
        this.locale = locale;
    }
    
    public String format(Object date) {
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM,
                locale);
        Date dateNew = null;
        try {
            // The value must be a String in the locale's MEDIUM form; parsing and re-formatting it
            // gives the canonical text for that locale.
            dateNew = dateFormatter.parse((String)date);
        } catch (ParseException e) {
            trace.jerror("format()",e);
        }
        return dateFormatter.format(dateNew);
    }

    public Object parse(String date) throws IllegalUserDataException {
        Date parsedDate = null;
        
        try {
            parsedDate = 
                    DateFormat.getDateInstance(DateFormat.MEDIUM, locale).parse(date);
        } catch (ParseException e) {
            // Text that does not parse is traced and null is returned instead of an exception.
            trace.jerror("parse()",e);
        }

        return parsedDate;
    }

}

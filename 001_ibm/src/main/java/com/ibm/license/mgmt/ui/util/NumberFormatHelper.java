package com.ibm.license.mgmt.ui.util;

import com.ibm.icu.text.NumberFormat;

import java.util.Locale;

public class NumberFormatHelper {
    
    static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2012. All rights reserved.";

    /**
     * Smallest nonzero ratio shown. With one fraction digit it prints as 0.1%.
     */
    private static final double MIN_VALUE_TO_ROUND_UP = 0.001d;
    /**
     * Largest ratio below 1 shown. It prints as 99.9%, so a ratio short of 1 is never shown as
     * 100%.
     */
    private static final double MAX_VALUE_TO_ROUND_DOWN = 0.9990000000000001d;
    
    /**
     * Formats numerator/denominator as a percent with at most one fraction digit, e.g. 1/3 gives
     * 33.3% in English.
     */
    public static String formatAndTrunc(double numerator, double denominator, Locale locale) {
	NumberFormat f = NumberFormat.getPercentInstance(locale);
	f.setMaximumFractionDigits(1);
	// A zero denominator yields 0% instead of dividing.
	if (denominator == 0d) {
	    return f.format(0l);
	}
	if (numerator > denominator) {
	    throw new ArithmeticException("numerator (" + numerator + ") is bigger than denominator (" + denominator + ").");
	}
	double val = numerator / denominator;
	// E.g. 1/5000 = 0.0002 would round to 0%. It is raised to 0.1% so a nonzero share stays
	// visible.
	if (val < MIN_VALUE_TO_ROUND_UP && val != 0.0d){
	    return f.format(MIN_VALUE_TO_ROUND_UP);
	}
	// E.g. 1999/2000 = 0.9995 would round to 100%. It is shown as 99.9% instead.
	if (val > MAX_VALUE_TO_ROUND_DOWN && val != 1.0d){
	    return f.format(MAX_VALUE_TO_ROUND_DOWN);
	}
	return f.format(val);
    }
    
    /**
     * Returns a string representation of the input parameter according to the following rules:
     * <ul>
     * <li>If object is null, returns null
     * <li>If object is an instance of Double, formats object according to given locale - see {@link NumberFormat#format(double)}
     * <li>If object is an instance of Integer, calls {@link Integer#toString()}
     * <li>If object is an instance of Long, formats object according to given locale - see {@link NumberFormat#format(long)}
     * <li>For other types, calls {@link Object#toString()}
     * </ul>
     * 
     * @param locale
     *            The locale to use for format the object
     * @param object
     *            object to format
     * @return string representation of this object
     */
    public static String formatObject(Object object, Locale locale) {
        if (object == null) {
            return null;
        }
        else {
            if (object instanceof Double) {
                return formatDouble((Double)object, locale);
        } else if (object instanceof Integer) {
            // Integers get no grouping, while Long and Double use locale grouping, e.g. 12345 as a
            // Long prints "12,345" in English.
            return formatInteger((Integer)object);
        } else if (object instanceof Long) {
            return formatLong((Long)object, locale);
        } else {
            return object.toString();
        }
        }
    }
    
    /**
     * Formats a Double value according to the input locale
     * @param number double number to format
     * @param locale the Locale
     * @return the formatted value, or an empty string for null
     */
    public static String formatDouble(Double number, Locale locale) {
	// Unlike formatObject, null gives an empty string here, not null.
	if (number == null) {
	    return "";
	}
        return NumberFormat.getInstance(locale).format(number.doubleValue());
    }
    
    /**
     * Formats an Integer value with no grouping separators
     * @param number integer number to format
     * @return the return value
     */
    public static String formatInteger(Integer number) {
	if (number == null) {
	    return "";
	}
        return number.toString();
    }
    
    /**
     * Formats a Long value according to the input locale
     * @param number long number to format
     * @param locale the Locale
     * @return the return value
     */
    public static String formatLong(Long number, Locale locale) {
	if (number == null) {
	    return "";
	}
        return NumberFormat.getInstance(locale).format(number.longValue());
    }


}

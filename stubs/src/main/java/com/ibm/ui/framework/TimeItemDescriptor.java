/*
 * Stand-in for the console toolkit that the console screens are built on: a cell holding a time of day.
 */
package com.ibm.ui.framework;

import java.util.Calendar;

public class TimeItemDescriptor extends ItemDescriptor {

    private final Calendar value;

    public TimeItemDescriptor(String name, Calendar value) {
        super(name, value == null ? "" : String.valueOf(value.getTime()));
        this.value = value;
    }

    public Calendar getCalendarValue() {
        return value;
    }
}

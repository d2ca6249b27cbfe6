/*
 * Stand-in for the console toolkit that the console screens are built on: a cell holding a date, shown with or without its time.
 */
package com.ibm.ui.framework;

import java.util.Calendar;

public class DateItemDescriptor extends ItemDescriptor {

    private final Calendar value;

    private final boolean showTime;

    public DateItemDescriptor(String name, Calendar value, boolean showTime) {
        super(name, value == null ? "" : String.valueOf(value.getTime()));
        this.value = value;
        this.showTime = showTime;
    }

    public Calendar getCalendarValue() {
        return value;
    }

    public boolean isShowTime() {
        return showTime;
    }
}

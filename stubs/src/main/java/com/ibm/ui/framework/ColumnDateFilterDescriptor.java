/*
 * Stand-in for the console toolkit that the console screens are built on: a date filter: after the first date and before the last (either may be missing).
 */
package com.ibm.ui.framework;

import java.util.Calendar;
import java.util.Date;

public class ColumnDateFilterDescriptor extends ColumnFilterDescriptor {

    private final Calendar firstDate;

    private final Calendar lastDate;

    public ColumnDateFilterDescriptor(String columnName, Calendar firstDate, Calendar lastDate) {
        super(columnName);
        this.firstDate = firstDate;
        this.lastDate = lastDate;
    }

    public Calendar getFirstDate() {
        return firstDate;
    }

    public Calendar getLastDate() {
        return lastDate;
    }

    @Override
    public boolean matches(Object value) {
        Date d;
        if (value instanceof Calendar) {
            d = ((Calendar) value).getTime();
        } else if (value instanceof Date) {
            d = (Date) value;
        } else {
            return false;
        }
        return (firstDate == null || d.after(firstDate.getTime())) && (lastDate == null || d.before(lastDate.getTime()));
    }
}

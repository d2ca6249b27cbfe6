/*
 * Stand-in for the console toolkit that the console screens are built on: a text filter.
 * Match location 0 contains, 1 starts with, 2 ends with, 3 does not contain; with or without case.
 */
package com.ibm.ui.framework;

import java.util.Locale;

public class ColumnStringFilterDescriptor extends ColumnFilterDescriptor {

    private final String text;

    private final int matchLocation;

    private final boolean matchCase;

    public ColumnStringFilterDescriptor(String columnName, String text, int matchLocation, boolean matchCase) {
        super(columnName);
        this.text = text;
        this.matchLocation = matchLocation;
        this.matchCase = matchCase;
    }

    public String getText() {
        return text;
    }

    public int getMatchLocation() {
        return matchLocation;
    }

    public boolean isMatchCase() {
        return matchCase;
    }

    @Override
    public boolean matches(Object value) {
        String v = value == null ? "" : value.toString();
        String t = text == null ? "" : text;
        if (!matchCase) {
            v = v.toLowerCase(Locale.ROOT);
            t = t.toLowerCase(Locale.ROOT);
        }
        switch (matchLocation) {
        case 1:
            return v.startsWith(t);
        case 2:
            return v.endsWith(t);
        case 3:
            return !v.contains(t);
        default:
            return v.contains(t);
        }
    }
}

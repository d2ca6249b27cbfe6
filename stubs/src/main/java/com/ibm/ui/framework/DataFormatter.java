/*
 * Stand-in for the console toolkit that the console screens are built on: turns the value of an element into text and the user's text back into a value.
 */
package com.ibm.ui.framework;

public abstract class DataFormatter {

    public String format(Object value) {
        return value == null ? "" : value.toString();
    }

    public abstract Object parse(String text) throws IllegalUserDataException;
}

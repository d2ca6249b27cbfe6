/*
 * Stand-in for the console toolkit that the console screens are built on: a cell holding a string.
 */
package com.ibm.ui.framework;

public class StringItemDescriptor extends ItemDescriptor {

    private final String value;

    public StringItemDescriptor(String name, String value) {
        super(name, value);
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }
}

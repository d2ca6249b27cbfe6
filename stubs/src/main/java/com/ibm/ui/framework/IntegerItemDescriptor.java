/*
 * Stand-in for the console toolkit that the console screens are built on: a cell holding a whole number.
 */
package com.ibm.ui.framework;

public class IntegerItemDescriptor extends ItemDescriptor {

    private final int value;

    public IntegerItemDescriptor(String name, int value) {
        super(name, String.valueOf(value));
        this.value = value;
    }

    public int getIntegerValue() {
        return value;
    }
}

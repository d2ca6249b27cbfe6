/*
 * Stand-in for the console toolkit that the console screens are built on: a cell holding a decimal number.
 */
package com.ibm.ui.framework;

public class DoubleItemDescriptor extends ItemDescriptor {

    private final double value;

    public DoubleItemDescriptor(String name, double value) {
        super(name, String.valueOf(value));
        this.value = value;
    }

    public double getDoubleValue() {
        return value;
    }
}

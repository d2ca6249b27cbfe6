/*
 * Stand-in for the console toolkit that the console screens are built on: one choice of a combo box or list: the value and the title shown.
 */
package com.ibm.ui.framework;

public class ValueDescriptor {

    private final String value;

    private final String title;

    public ValueDescriptor(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Stand-in for the console toolkit that the console screens are built on: a data bean of a panel.
 * The host loads it, has it check what the user entered, and saves it.
 */
package com.ibm.ui.framework;

public interface DataBean {

    void load();

    void save();

    void verifyChanges() throws IllegalUserDataException;

    Capabilities getCapabilities();
}

/*
 * Stand-in for the console toolkit that the console screens are built on: a custom element of a web panel.
 * It takes the submitted values, loads, renders its markup (a String or a Reader) and stores.
 * A task finds it in its properties under "<element>.ELEMENTMANAGER".
 */
package com.ibm.ui.framework;

import java.util.HashMap;

public interface WebElementManager {

    void setValues(String name, HashMap map) throws TaskManagerException, IllegalUserDataException;

    void load(String name) throws TaskManagerException;

    Object render(String name, UserTaskManager utm) throws TaskManagerException;

    void store(String name) throws TaskManagerException, IllegalUserDataException;
}

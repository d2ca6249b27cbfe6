/*
 * Stand-in for the console toolkit that the console screens are built on: a selection change on an element of a task; the source is the task manager.
 */
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskSelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String elementName;

    public TaskSelectionEvent(UserTaskManager source, String elementName) {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
}

/*
 * Stand-in for the console toolkit that the console screens are built on: an element of a task has completed; the source is the task manager.
 */
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskNotifyCompleteEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String elementName;

    public TaskNotifyCompleteEvent(UserTaskManager source, String elementName) {
        super(source);
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }
}

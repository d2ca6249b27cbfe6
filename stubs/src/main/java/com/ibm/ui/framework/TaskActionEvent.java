/*
 * Stand-in for the console toolkit that the console screens are built on: an action of the user on an element of a task; the source is the task manager.
 */
package com.ibm.ui.framework;

import java.util.EventObject;

public class TaskActionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String currentElement;

    private final String actionCommand;

    public TaskActionEvent(UserTaskManager source, String currentElement, String actionCommand) {
        super(source);
        this.currentElement = currentElement;
        this.actionCommand = actionCommand;
    }

    public String getActionCommand() {
        return actionCommand;
    }

    public String getCurrentElement() {
        return currentElement;
    }
}

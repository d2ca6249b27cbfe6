/*
 * Stand-in for the console toolkit that the console screens are built on: a task (panel) definition that cannot be read.
 */
package com.ibm.ui.framework;

public class TaskDefinitionException extends TaskManagerException {

    private static final long serialVersionUID = 1L;

    public TaskDefinitionException() {
    }

    public TaskDefinitionException(String message) {
        super(message);
    }
}

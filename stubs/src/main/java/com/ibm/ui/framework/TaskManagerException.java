/*
 * Stand-in for the console toolkit that the console screens are built on: a failure of the task manager.
 */
package com.ibm.ui.framework;

public class TaskManagerException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TaskManagerException() {
    }

    public TaskManagerException(String message) {
        super(message);
    }

    public TaskManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}

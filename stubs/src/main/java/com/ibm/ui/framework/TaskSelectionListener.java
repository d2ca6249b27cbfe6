/*
 * Stand-in for the console toolkit that the console screens are built on: receives selection changes of one element of a task.
 */
package com.ibm.ui.framework;

public interface TaskSelectionListener extends java.util.EventListener {

    void selectionChanged(TaskSelectionEvent event);
}

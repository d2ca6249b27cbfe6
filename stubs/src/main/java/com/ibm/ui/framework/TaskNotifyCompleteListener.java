/*
 * Stand-in for the console toolkit that the console screens are built on: is told when an element of a task (e.g. a sub-panel) has completed.
 */
package com.ibm.ui.framework;

public interface TaskNotifyCompleteListener extends java.util.EventListener {

    void taskCompleted(TaskNotifyCompleteEvent event);
}

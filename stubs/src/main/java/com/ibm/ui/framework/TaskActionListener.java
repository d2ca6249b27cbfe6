/*
 * Stand-in for the console toolkit that the console screens are built on: receives the actions (buttons, menu items, links) of a task.
 */
package com.ibm.ui.framework;

public interface TaskActionListener extends java.util.EventListener {

    void actionPerformed(TaskActionEvent event);
}

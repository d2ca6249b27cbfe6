/*
 * Stand-in for the console toolkit that the console screens are built on: an action offered on a cell (a link or a menu of sub-actions).
 * The name is the action command delivered to the task listeners.
 */
package com.ibm.ui.framework;

public class ActionDescriptor {

    private String name;

    private String title;

    private boolean isDefault;

    private ActionDescriptor[] subactions;

    public ActionDescriptor() {
    }

    public ActionDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ActionDescriptor[] getSubactions() {
        return subactions;
    }

    public void setSubactions(ActionDescriptor[] subactions) {
        this.subactions = subactions;
    }
}

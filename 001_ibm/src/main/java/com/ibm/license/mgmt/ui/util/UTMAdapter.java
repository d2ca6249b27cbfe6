/*
 * Adapts a framework UserTaskManager to the IUserTaskManager interface. The constructor stores the
 * manager, and each overridden method forwards its call to it unchanged, returning what it
 * returns, so all task information lives in the wrapped manager.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * Class wraps UserTaskManager
 */
public class UTMAdapter implements IUserTaskManager {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    private UserTaskManager utm;

    /**
     * No null check is made here; a null manager makes every later call throw
     * NullPointerException.
     */
    public UTMAdapter(UserTaskManager utm) {
        this.utm = utm;
    }

    @Override
    public void addTaskInformation(TaskInformation taskInfo) {
        utm.addTaskInformation(taskInfo);
    }

    @Override
    public TaskInformation[] getTaskInformation() {
        return utm.getTaskInformation();
    }

    @Override
    public void refreshAllElements() {
        utm.refreshAllElements();
    }

    @Override
    public void removeAllTaskInformation() {
        utm.removeAllTaskInformation();
    }

    @Override
    public void removeTaskInformation(TaskInformation taskInfo) {
        utm.removeTaskInformation(taskInfo);
    }

    @Override
    public Locale getLocale() {
        return utm.getLocale();
    }

}

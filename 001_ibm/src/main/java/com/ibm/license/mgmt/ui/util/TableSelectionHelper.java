/*
 * Adds a localized warning to the task manager when the given data bean reports that its selection
 * limit was exceeded.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.ui.framework.UserTaskManager;

public class TableSelectionHelper
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    public static void addWarningIfSelectionLimitExceeded(UserTaskManager utm, AbstractDataBean bean)
    {
        if (bean.isSelectionLimitExceeded())
        {
            // The bean's row limit is the only message argument, and the text uses the task
            // manager's locale.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4010W", //$NON-NLS-1$
                    new Object[]
                    { bean.getLimitNumberOfRows() }, utm.getLocale()));
        }

    }

}

package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * This class serves as an entry point into the application and produces the
 * launch and panel display process.
 */
public class VMManagerApp extends MultiTaskWebApplicationAdapter implements VMManagerElement {
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerApp.class);

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * This function displays a panel when you are viewing the product.
     *
     * @param mode view mode
     *
     */
    public void render(String mode) {
        // Only the "view" mode builds and shows a panel. Any other mode just traces entry and exit
        // and renders nothing.
        trace.entry("render"); //$NON-NLS-1$
        if ("view".equals(mode)) { //$NON-NLS-1$
            try {
                Locale locale = getUserContext().getLocale();

                // Creating the panel bean
                VMManagerPanelBean panelBean = new VMManagerPanelBean(locale);
                // The bean is loaded before the task manager is built, so its data and message
                // queue are ready when messages are copied below.
                panelBean.load();
                trace.jtrace("render", "panel bean has been successfully created and loaded "); //$NON-NLS-1$ //$NON-NLS-2$

                DataBean[] dbArray = { panelBean };

                // Creating and invoking the User Task Manager
                trace.jlog("render", "creating User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$
                UserTaskManager utm = new UserTaskManager(
                    "com.ibm.license.mgmt.ui.vmmanager.VMManager", "PanelMain", dbArray, locale, getUserContext()); //$NON-NLS-1$ //$NON-NLS-2$
                trace.jtrace("render", "User task manager has been successfully created"); //$NON-NLS-1$ //$NON-NLS-2$

                utm.addTaskActionListener(new VMManagerListener(panelBean, locale));
                addTask(utm);
                panelBean.setUserTaskManager(utm);

                // Messages queued while loading are moved onto the task manager before invoke, so
                // they appear on the first rendering.
                InlineMessageHelper.addMessagesToUserTaskManager(utm, panelBean.getMessageQueue());
                utm.invoke();
            }
            catch (Throwable e) {
                trace.jerror("render()", e); //$NON-NLS-1$
                ErrorPanel.displayErrorPage(getUserContext());
            }
        }

        trace.exit("render"); //$NON-NLS-1$
    }
}

/*
 * Builds and shows the tier table import panel when the framework asks to render the "view" view.
 * It creates and loads the data bean, then creates the action listener. A file-upload control is
 * handed to the task manager through a properties entry. The task manager is built over the bean,
 * and the manager, bean and listener are cross-linked before the task is registered and invoked.
 * Any failure during this setup is traced and replaced by the error page.
 */
package com.ibm.license.mgmt.ui.tiertblimport;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.fileupload.FileUploadControl;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.Properties;

/**
 * application class for IBM Tier Table Import panel
 */
public class ImportTierTableApp extends
        MultiTaskWebApplicationAdapter implements ImportTierTableElements {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * One trace feeder shared by all instances of this class.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportTierTableApp.class);

    /**
     * @see com.ibm.ui.framework.UserApplication#render(java.lang.String)
     */
    public void render(String viewId) {
        trace.entry("render");
        // Only the "view" identifier is handled; any other value does nothing beyond the entry and
        // exit traces.
        if ("view".equals(viewId)) {
            try {
                // perform processing
            	Locale locale = getUserContext().getLocale();
                // The bean is loaded before the task manager exists, so during load() its manager
                // is still null. Messages from that load stay in its queue and are copied into the
                // manager a few lines below.
                ImportTierTableBean dataBean = new ImportTierTableBean(locale);
                dataBean.load();

                ImportTierTableListener actionListener = new ImportTierTableListener(locale);
                Properties props = new Properties();
                // add file upload control to properties
                FileUploadControl fileUploadControl = new FileUploadControl();
                props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER", fileUploadControl);

                // create UserTaskManager - a layer in the User Interface
                DataBean[] dbArray = new DataBean[] { dataBean };

                // create a UTM, add handlers
                UserTaskManager utm = new UserTaskManager(
                        APP_FULL_NAME,
                        props,
                        PANEL_MAIN,
                        dbArray,
                        null,
                        getUserContext());
                // The listener receives the panel's button actions; uploads reach it separately
                // through the file-upload control.
                utm.addTaskActionListener(actionListener);
                // add bean
                // messages to utm
                InlineMessageHelper.addMessagesToUserTaskManager(utm, dataBean.getMessageQueue());
                // pass utm to listener and bean
                actionListener.setUtm(utm);
                // The listener and bean are linked to the manager only after it is constructed.
                // The listener calls methods on the manager without a null check, so this wiring
                // must finish before invoke() can deliver any event.
                dataBean.setUtm(utm);
                // pass bean to listener
                actionListener.setImportTierTableBean(dataBean);
                // add handlers
                fileUploadControl.addFileUploadListener(actionListener);

                // The task is registered with the application before invoke() displays the panel.
                addTask(utm);
                utm.invoke();

            } catch (Throwable t) {
                // Throwable also catches Errors. The message is logged first, then the full trace,
                // and the user sees the error page instead of a partial panel.
                trace.jlog("render()", "Error " + t.getMessage());
                trace.jerror("render()", t);
                ErrorPanel.displayErrorPage(getUserContext());
            }
        }
        // Reached on both the normal and the error path, so entry and exit traces stay paired.
        trace.exit("render");
    }
}

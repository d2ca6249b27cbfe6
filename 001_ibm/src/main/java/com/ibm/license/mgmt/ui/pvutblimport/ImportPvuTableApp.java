package com.ibm.license.mgmt.ui.pvutblimport;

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
 * This represents the Import of IBM PVU Table page.<p>
 * The user can either upload an IBM provided PVU table file or let the<br>
 * system import it automatically from its default location.<br>
 * 
 * It contains one panel.<p>
 *
 */
public class ImportPvuTableApp extends MultiTaskWebApplicationAdapter implements
        ImportPvuTableElements {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ImportPvuTableApp.class);

    /**
     * Renders the page in "view" mode.
     */
    public void render(String mode) {
        trace.entry("render");

        // Any other mode renders nothing; only entry and exit are traced.
        if ("view".equals(mode)) {
            try {
                // get page locale
                Locale locale = getUserContext().getLocale();

                // create importPvuTableBean
                ImportPvuTableBean importPvuTableBeanDataBean =
                    new ImportPvuTableBean(locale);

                // load data into beans
                importPvuTableBeanDataBean.load();

                // create the listener
                ImportPvuTableListener importPvuTableListener =
                    new ImportPvuTableListener(locale);

                // create the manager
                Properties props = new Properties();
                // The same control is passed to the task manager through the properties and gets
                // the listener below, so uploads reach ImportPvuTableListener.fileUploaded.
                FileUploadControl fileUploadControl = new FileUploadControl();
                props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER",
                        fileUploadControl);

                DataBean[] dbArray = {importPvuTableBeanDataBean};
                // The bean was loaded before this manager existed, so its load had no manager and
                // its messages wait in the queue; they are added just below.
                UserTaskManager utm =
                    new UserTaskManager(APP_FULL_NAME, props, PANEL_MAIN,
                            dbArray, null, this.getUserContext());

                // listener is added to the utm
                utm.addTaskActionListener(importPvuTableListener);

                // if after loading data, there were some errors, add them to utm
                InlineMessageHelper.addMessagesToUserTaskManager(utm,
                        importPvuTableBeanDataBean.getMessageQueue());

                // utm is added to classes to be able to make changes
                // to the User Interface
                importPvuTableListener.setUtm(utm);
                // From here on, later load calls push their messages straight to the manager.
                importPvuTableBeanDataBean.setUtm(utm);

                // importPvuTableBean is added to the listener to be able
                // to reload data from database
                importPvuTableListener
                        .setImportPvuTableBean(importPvuTableBeanDataBean);

                // intialize listener for File Upload control
                fileUploadControl.addFileUploadListener(importPvuTableListener);

                // All wiring must be done before invoke, because user actions call the listener
                // and the bean through this manager.
                addTask(utm);
                utm.invoke();
            } catch (Throwable e) {
                // on any unexpected error log it and show the error page
                trace.jlog("render()", "Error " + e.getMessage());
                // Any failure, including an Error, shows the error page instead of a partly built
                // page.
                trace.jerror("render()", e);
                ErrorPanel.displayErrorPage(this.getUserContext());
            }
        }

        trace.exit("render");
    }
}

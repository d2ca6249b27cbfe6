/*
 * Entry point of the software catalog import web application. render acts only in "view" mode: it
 * builds the main bean around a shared AutoSubmitControl, registers that control and a
 * FileUploadControl as element managers for a new UserTaskManager, and hands them to
 * createPanelMain. createPanelMain collapses the URL configuration section, limits the URL field,
 * loads the bean, and connects one ImportSoftwareCatalogMainListener to task actions, file uploads
 * and auto-submit events. It then shows the bean's queued messages and invokes the task manager.
 * Any Throwable raised while building or showing the panel is logged and leads to the error page.
 */
package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.fileupload.FileUploadControl;
import com.ibm.license.mgmt.ui.util.AutoSubmitControl;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextDataFormatterBasic;
import com.ibm.license.mgmt.ui.util.TextDataFormatterCharsDisallowed;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskManagerException;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

/**
 * Import Software Catalog application entry class
 */
public class ImportSoftwareCatalogApp extends MultiTaskWebApplicationAdapter implements ImportSoftwareCatalogElements {
    /**
     * Constant COPYRIGHT
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
   
    /**
     * tracer
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            ImportSoftwareCatalogApp.class);

    
    /**
     * main function to create and display the panel
     * @param mode display mode
     */
    public void render(String mode) {
        trace.entry("render");
        
        // Any other mode does nothing but trace entry and exit.
        if ("view".equals(mode)) {
        	
            AutoSubmitControl autoSubmitControl = new AutoSubmitControl();
        	// The same AutoSubmitControl instance goes to the bean, to the task manager properties
        	// and later to the listener, so all three work with one control.
        	ImportSoftwareCatalogMainBean mainBean = new ImportSoftwareCatalogMainBean(getUserContext().getLocale(),autoSubmitControl);

            DataBean[] dbArray = { mainBean };

            Properties props = new Properties();
            FileUploadControl fileUploadControl = new FileUploadControl();
            // Both controls are placed in the Properties that the UserTaskManager constructor
            // receives.
            props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER",
            		fileUploadControl);

    		props.put("AUTO_SUBMIT_CONTROL.ELEMENTMANAGER", autoSubmitControl);
    		trace.jtrace("openProductDetailsPanel", "creating User Task Manager");
            
            // Starts as null so the catch block can still run when the constructor itself throws;
            // ErrorPanel then receives null.
            UserTaskManager utm = null;
            try {
            	utm = new UserTaskManager(APP_FULL_NAME, props, PANEL_MAIN, dbArray, null, getUserContext());
            	mainBean.setUtm(utm);
                createPanelMain(mainBean, autoSubmitControl, utm, fileUploadControl);
            } catch (Throwable e) {
            	trace.jlog("createPanelMain()", "Error " + e.getMessage());
                trace.jerror("createPanelMain()", e);
                ErrorPanel.displayErrorPage(utm);
            }
        }
        trace.exit("render");
    }
    
    
    /**
     * create main panel
     * @param mainBean main bean
     * @param autoSubmitControl automatic submitter control element
     * @param utm user task manager
     * @param fileUploadControl file upload controller
     * @throws TaskManagerException if the user task manager fails
     */
    private void createPanelMain(
            ImportSoftwareCatalogMainBean mainBean,
            AutoSubmitControl autoSubmitControl, UserTaskManager utm, FileUploadControl fileUploadControl) throws TaskManagerException {
        trace.entry("createPanelMain");

        ImportSoftwareCatalogMainListener mainListener = new ImportSoftwareCatalogMainListener(getUserContext().getLocale());

        // url config elements
        utm.setShown(PANEL_SWKBT_CONF, false);
        // The URL section starts hidden, so the toggle button gets the collapsed image and the
        // matching localized hint to stay in step with it.
        utm.setCaptionImageSrc(BUTTON_TOGGLE_SWKBT_CONF, "images/arrow_collapsed.gif");
        utm.setHintText(BUTTON_TOGGLE_SWKBT_CONF, CommonMessages.getMessage("CollapsedIcon", getUserContext().getLocale()));
        // max length of the url
        int maxLen = TextDataFormatterBasic.getFieldLength(utm, SWKBT_URL_FIELD);
        // The formatter's maximum length is read from the field as defined in the task manager, so
        // its limit follows the panel definition.
        TextDataFormatterCharsDisallowed formatter = new TextDataFormatterCharsDisallowed(getUserContext().getLocale(), maxLen);
        utm.setFormatter(SWKBT_URL_FIELD, formatter, false);

        mainBean.setUtm(utm);
        // The bean receives the task manager before load runs, and it is loaded before the
        // listener gets it.
        mainBean.load();
        mainListener.setMainBean(mainBean);
        utm.addTaskActionListener(mainListener);
        addTask(utm);
        // One listener instance serves task actions, file uploads and auto-submit actions, so all
        // three paths reach the same bean and task manager.
        fileUploadControl.addFileUploadListener(mainListener);
        autoSubmitControl.addTaskActionListener(mainListener);
        mainListener.setUtm(utm);

        // Messages queued by load are added before invoke, so they appear when the panel is first
        // displayed.
        InlineMessageHelper.addMessagesToUserTaskManager(utm, mainBean.getMessageQueue());
        utm.invoke();

        trace.exit("createPanelMain");
    }

}

package com.ibm.license.mgmt.ui.tiertblimport;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.fileupload.FileUploadEvent;
import com.ibm.license.mgmt.ui.fileupload.FileUploadListener;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.util.Locale;

/**
 * Listener for "import" panel actions. Listener contains handlers for:
 * "click to import" button action
 * import file upload.
 */
public class ImportTierTableListener implements TaskActionListener,
        FileUploadListener, ImportTierTableElements {

    /**
     * Copyright string.
     */
    final static String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Locale for all messages this listener adds.
     */
    private Locale locale;

    // user task manager reference
    private UserTaskManager utm;

    /**
     * Tracing.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportTierTableListener.class);

    /**
     * Import Tier Table Service
     */
    private IImportExportService service =
            ServiceFactory.getImportExportService();

    /**
     * Every import passes customer ID 1; nothing here changes it.
     */
    private long customerId = 1;

	/**
	 * Must be set through setImportTierTableBean before a successful import, since
	 * updatePanelAfterSuccessfulImport dereferences it.
	 */
	ImportTierTableBean importTierTableBean;
    
    /**
     * Constructor.
     * @param locale UI locale used for messages
     */
    public ImportTierTableListener(Locale locale) {
        this.locale = locale;
    }
    
    /**
     * Handles "click to import" button action.
     *
     * @param event the event being processed
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    public void actionPerformed(TaskActionEvent event) {
        // utm must already be set; both handlers clear and add messages on it.
        trace.entry("actionPerformed");

        String actionName = event.getActionCommand();
        trace.jtrace("actionPerformed()", "Trying to run action: " + actionName);

     // The previous error and warning messages are no longer valid.
        // Thus, remove them from the view.
        utm.removeAllTaskInformation();
       
        // Any command other than ACTION_IMPORT only produces the generic CODUI7003E message.
        if (ACTION_IMPORT.equals(actionName)) {
            actionAutoImportTierTable();
        } else { // other actions
            trace.jerror("actionPerformed()", new Throwable(
                    "Trying to process unknown action: " + actionName));
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E",
                    null, locale));
        }
        trace.exit("actionPerformed");
    }
    
    /**
     * Action. Imports the IBM Tier Table from default url address. 
     */
    private void actionAutoImportTierTable() {
        trace.entry("actionAutoImportTierTable");
        trace.jtrace("actionAutoImportTierTable()",
                        "Trying to perform automatic import of IBM Tier Table.");
        
        try {
            // The panel is reloaded only if the import returns without a ServiceException.
            service.importTierTableFromDefaultLocation(customerId);

            //update data in bean
            updatePanelAfterSuccessfulImport();
        } catch (ServiceException se) {
            trace.jerror("actionAutoImportTierTable()", se);
            utm.addTaskInformation(InlineMessageHelper
                    .createTaskInformation(se.getMessageCode(),
                            se.getMessageParameters(), locale));
        }
        
        trace.exit("actionAutoImportTierTable");
    }
    
    /**
     * Imports the IBM Tier Table from uploaded file. 
     * Invoked by FileUploadControl when file upload completes.
     *
     * @param event the event representing the upload completion
     * @see com.ibm.license.mgmt.ui.fileupload.FileUploadListener#fileUploaded(com.ibm.license.mgmt.ui.fileupload.FileUploadEvent)
     */
	public void fileUploaded(FileUploadEvent event) {
        trace.entry("fileUploaded");
        // getCanonicalPath below can throw IOException, which is reported with the generic
        // CODUI7003E message.
        trace.jtrace("fileUploaded()", "Uploading file: "
                        + event.getFile().getName());

        // The previous error and warning messages are no longer valid.
        // Thus, remove them from the view.
        utm.removeAllTaskInformation();
        
        try {
            service.importTierTable(event.getFile().getCanonicalPath(), 
            		customerId);

            updatePanelAfterSuccessfulImport();
        } catch (ServiceException se) {
            trace.jerror("fileUploaded()", se);
            utm.addTaskInformation(InlineMessageHelper
                    .createTaskInformation(se.getMessageCode(),
                            se.getMessageParameters(), locale));
        } catch (IOException ioe) {
            // No such file exceptions get here
            trace.jerror("fileUploaded()", ioe);
            // A second trace entry records the path failure separately from the exception.
            trace.jerror("fileUploaded()", new Throwable(
                    "System cannot find path to uploaded file!"));
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, locale));
        }
        
        trace.exit("fileUploaded");
    }

	/**
	 * The reload order matters. loadDataFromDb runs before loadLabels because the download text
	 * embeds the URL it may change. The panel is refreshed before the success message is added.
	 * That message takes the newly formatted version date.
	 */
	private void updatePanelAfterSuccessfulImport() {
		//update labels in bean       
		importTierTableBean.loadDataFromDb();
		// Reload failures go to the bean's queue, not to this UTM.
		importTierTableBean.loadLabels();

		// update panel
		utm.refreshAllElements();
		// success message
		utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0065I",
		        new Object[] { importTierTableBean.getTierTableVersion() }, locale));
	}

	/**
	 * Must be called before the first event is handled.
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

	public void setImportTierTableBean(ImportTierTableBean importTierTableBean) {
		this.importTierTableBean = importTierTableBean;
	}
}

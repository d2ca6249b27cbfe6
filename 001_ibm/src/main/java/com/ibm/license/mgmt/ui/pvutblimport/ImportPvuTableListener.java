package com.ibm.license.mgmt.ui.pvutblimport;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ui.fileupload.FileUploadEvent;
import com.ibm.license.mgmt.ui.fileupload.FileUploadListener;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.io.IOException;
import java.util.Locale;

/**
 * This class is responsible for events on import of IBM PVU Table page.<p>
 * There are 2 actions to perform-
 * <ul>
 * <li>user can choose to automatically import IBM provided PVU table
 * <li>user can choose to browse for IBM provided PVU table, that was attached to
 * the request
 * </ul>
 * @see ImportPvuTableElements
 *
 */
public class ImportPvuTableListener implements TaskActionListener,
        FileUploadListener, ImportPvuTableElements {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
    // variables for localization
    private Locale locale;

    // instance that contains all important values stored on panel
    private UserTaskManager utm;

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ImportPvuTableListener.class);

    private IImportExportService service = ServiceFactory.getImportExportService();

    // customer id passed to the import service
    private long customerId = 1;

    // bean used to reload data after an import
    ImportPvuTableBean importPvuTableBean;

    /**
     * Constructor - to set localization parameters
     * @param locale - locale
     */
    public ImportPvuTableListener(Locale locale) {
        this.locale = locale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        String command = event.getActionCommand();
        trace.jtrace("actionPerformed()", "Trying to run action: " + command);
        // setUtm must be called before any event arrives, since utm is used without a null check.
        // Clears messages from the previous action.
        utm.removeAllTaskInformation();

        // based on action called that was passed, perform some action
        if (ACTION_IMPORT.equals(command)) {

        	// Only ButtonAutoImport is handled here; uploads arrive through fileUploaded instead.
        	actionAutoImportPvuTable();

        } else {
            trace.jerror("actionPerformed()", new Throwable(
                            "Trying to process unknown action: " + command));
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, locale));

        }

        trace.exit("actionPerformed");
    }
    
    /**
     * Helper method to perform actions if user wants to import IBM provided
     * PVU table automatically from its default location
     *
     */
    private void actionAutoImportPvuTable() {
        trace.entry("actionAutoImportPvuTable");
        trace.jtrace("actionAutoImportPvuTable()",
                		"Trying to perform automatic import of IBM PVU Table.");

        try {
            // The status is read once right after the import call and not polled; any work status
            // other than 1 takes the failure branch.
            String workId =
                    service
                            .importPVUTableFromDefaultLocation(customerId);

            WorkStatusBean workStatusBean =
                    service.getImportFileStatus(workId, customerId);

            // if import was a success, update page and set information
            if ((workStatusBean.getWorkStatus() == 1)) {
                // reload pvu table from db
                importPvuTableBean.loadDataFromDb();
                // Data first, then labels, then refresh, so the refreshed elements show the new
                // version and link. setImportPvuTableBean must have been called first.
                importPvuTableBean.loadLabels();
                utm.refreshAllElements();

                // Carries the version just reloaded; if that reload failed, this shows the
                // previous version and the service error stays only in the bean's queue.
                utm.addTaskInformation(InlineMessageHelper
                        .createTaskInformation("CODUI0032I",
                           new Object[] {
                           		importPvuTableBean.
                           				getPvuTableVersion() }, 
                           				locale));

            } else {

                // if not a succes, display error message
                if (workStatusBean.getStatusCode() != null) {
                    // A failure with a null status code shows no message at all.
                    trace.jtrace("actionAutoImportPvuTable()",
                            "Import of PVU table failed.");
                    utm.addTaskInformation(InlineMessageHelper
                           .createTaskInformation(workStatusBean.getStatusCode(),
                            		workStatusBean.getStatusCodeParams(), locale));
                }

            }
        } catch (ServiceException e) {
            trace.jerror("actionAutoImportPvuTable()", e);
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e
                    .getMessageCode(), e.getMessageParameters(), locale));
        }

        trace.exit("actionAutoImportPvuTable");
    }

    /**
     * Set user task manager that is one to one with this panel
     * @param utm
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * Imports the uploaded IBM provided PVU table file.
     */
    public void fileUploaded(FileUploadEvent event) {
        trace.entry("fileUploaded");
        trace.jtrace("fileUploaded()",
                "Uploading file: " + event.getFile().getName());
        // Same preconditions as actionPerformed: utm and the bean must already be set.
        utm.removeAllTaskInformation();

        try {

            // try to perform import of IBM provided PVU table
            String workId = service.importPVUTable(event.getFile()
                    .getCanonicalPath(), customerId);

            // As with the automatic import, the status is read once and only 1 counts as success.
            WorkStatusBean workStatusBean =
                    service.getImportFileStatus(workId, customerId);

            // if import was a success, update page and set information
            if ((workStatusBean.getWorkStatus() == 1)) {

                // reload pvu table from db
                importPvuTableBean.loadDataFromDb();
                importPvuTableBean.loadLabels();
                utm.refreshAllElements();


                utm.addTaskInformation(InlineMessageHelper
                        .createTaskInformation("CODUI0032I",
                           new Object[] {
                           		importPvuTableBean.
                           				getPvuTableVersion() }, 
                           				locale));
            } else {
                // if not a succes, display error message
                if (workStatusBean.getStatusCode() != null) {
                    trace.jtrace("actionAutoImportPvuTable()",
                            "Import of PVU table failed.");
                    utm.addTaskInformation(InlineMessageHelper
                           .createTaskInformation(workStatusBean.getStatusCode(),
                           		workStatusBean.getStatusCodeParams(), locale));
                }

            }

        } catch (ServiceException e) {
            trace.jerror("fileUploaded()", e);
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e
                    .getMessageCode(), e.getMessageParameters(), locale));

        } catch (IOException e) {
            // Here the IOException can come only from getCanonicalPath; the user sees the generic
            // CODUI7003E, not the cause.
            trace.jerror("fileUploaded()", e);
            trace.jerror("fileUploaded()", new Throwable(
                    "System cannot find path to uploaded file!"));

            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, locale));

        }

        trace.exit("fileUploaded");

    }

    /**
     * Set ImportPvuTableBean for data loading
     * @param theBean
     */
    public void setImportPvuTableBean(ImportPvuTableBean theBean) {
        // Needed before any import succeeds, since both success branches use the bean without a
        // null check.
        importPvuTableBean = theBean;
    }
    
}

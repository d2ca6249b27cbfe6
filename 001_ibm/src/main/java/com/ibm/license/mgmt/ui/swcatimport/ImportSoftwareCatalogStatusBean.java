/*
 * Supplies the data for the import progress page. load picks a work id, fetches its file status
 * from the import/export service, and derives the task description, progress value and bold
 * progress text. Messages gathered during load go into a fresh queue and are then passed to the
 * utm given through setUtm, so setImportWorkId and setUtm belong before load. The setters only
 * store values, and save does nothing.
 */
package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

@SuppressWarnings("restriction")
public class ImportSoftwareCatalogStatusBean implements DataBean,ImportSoftwareCatalogElements {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private Locale locale;
	private ResourceBundle bundleLabels;
	private long customerId = 1L;
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportSoftwareCatalogStatusBean.class);
	private IImportExportService importExportService = ServiceFactory.getImportExportService();
	
	private List<TaskInformation> messageQueue;
	private WorkStatusBean workStatusBean;
	/**
	 * When null, loadDataFromDb uses the service's in-progress import instead.
	 */
	private String importWorkId;

	private String m_sImportingStatusText;
	private double m_dImportProgress;
	private String m_sTaskDescription;
	private UserTaskManager utm;

	
	public ImportSoftwareCatalogStatusBean(    Locale locale) {
		this.locale = locale;
		bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swcatimport.ImportSoftwareCatalog", locale);
	}

    
	public void setImportingStatusText( String importingStatusText ) throws IllegalUserDataException {
		m_sImportingStatusText = importingStatusText;
	}
	
	
    public String getImportingStatusText() {
		return m_sImportingStatusText;
	}
        
	
    public Capabilities getCapabilities() {
		return null;
	}

	
        public void verifyChanges() throws IllegalUserDataException {
    }

    
	public void setImportProgress( double importProgress ) throws IllegalUserDataException {
		m_dImportProgress = importProgress;
	}
	
	
    public double getImportProgress() {
		return m_dImportProgress;
	}

    
	public void setTaskDescription( String taskDescription ) throws IllegalUserDataException {
		m_sTaskDescription = taskDescription;
	}
	
	
    public String getTaskDescription() {
		return m_sTaskDescription;
	}

	
	public void load() {		
		trace.entry("load");
		// A new list on each load drops the previous refresh's messages. loadLabels relies on the
		// workStatusBean set by loadDataFromDb, so the order of these two calls matters.
		messageQueue = new ArrayList<TaskInformation>();		
		loadDataFromDb();
		loadLabels();
		InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		trace.exit("load");
	}

	private void loadDataFromDb() {
		trace.jtrace("loadDataFromDb()", "Trying to load data from DB for import software catalog panel.");			

		try {	
			String workId;
			if(importWorkId==null){
				workId = importExportService.getSoftwareCatalogImportInProgress();				
			} else {
				workId = importWorkId;
			}
			if(workId!=null){
				trace.jtrace("loadDataFromDb()", "There is pending software catalog import with work name: "+workId);
				// workStatusBean is not cleared beforehand. When no work id is found or the
				// service throws, the previous bean stays and loadLabels still renders it.
				workStatusBean = importExportService.getImportFileStatus(workId, customerId);
			} else {
				trace.jtrace("loadDataFromDb()", "There is no pending software catalog import.");
				messageQueue.add(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			}
		} catch (ServiceException e) {
			trace.jerror("loadDataFromDb() ", e);
			messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
	}

	private void loadLabels() {
		trace.jtrace("loadLabels", "Trying to load labels for import sw catalog status panel.");
		if (workStatusBean!= null){
			int workStatus = workStatusBean.getWorkStatus();
			String statusCode = workStatusBean.getStatusCode();
			
			if(!importHasFinished(workStatus) && statusCode.endsWith("I")){
				m_sTaskDescription = InlineMessageHelper.createTaskInformation(
						workStatusBean.getStatusCode(), workStatusBean.getStatusCodeParams(), locale).getMessage();
			} else {
				messageQueue.add(InlineMessageHelper.createTaskInformation(
						workStatusBean.getStatusCode(), workStatusBean.getStatusCodeParams(), locale));
				m_sTaskDescription = "";
			}
			m_dImportProgress = workStatusBean.getProgress();
			// autoQuoteApostrophe doubles lone apostrophes so MessageFormat keeps them as literal
			// text. The integer progress then fills the label's placeholder, and the result is
			// made bold.
			String safeLabel = 
				MessageFormat.autoQuoteApostrophe(bundleLabels.getString("Import.Status.Message.Progress"));
			m_sImportingStatusText = 
				new MessageFormat(safeLabel, locale).format(
						new Object[]{Integer.valueOf(workStatusBean.getProgress())});
			m_sImportingStatusText = TextUtilities.bold(m_sImportingStatusText);
		} else { 
			// Without a status, only the text is cleared; progress and description keep their
			// earlier values, and CODUI7003E is queued.
			m_sImportingStatusText = "";
			trace.jtrace("loadLabels()", "Bean with importing status information is null. Internal error.");
			messageQueue.add(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
		}
	}
	
	private boolean importHasFinished(int workStatus) {
		return workStatus == 3
			|| workStatus == 2
			|| workStatus == 1;
	}
	
	public void save() {	}

	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}	
	
    public WorkStatusBean getWorkStatusBean() {
		return workStatusBean;
	}
    
    public String getImportWorkId() {
		return importWorkId;
	}

	public void setImportWorkId(String importWorkId) {
		this.importWorkId = importWorkId;
	}

	public void setUtm(UserTaskManager utm) {
		this.utm = utm;		
	}
}

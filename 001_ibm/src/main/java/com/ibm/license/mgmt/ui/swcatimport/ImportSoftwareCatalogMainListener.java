/*
 * Handles button commands and file uploads on the software catalog import page, sending each
 * command string to a private action. Upload and automatic import both get a work id from the
 * import/export service and keep it in importWorkId. They then poll the work status while holding
 * the UserTaskManager's monitor until validation ends. Warning codes CODBL0002W and CODBL0003W
 * lead to a Yes/No prompt that can restart the import with force flags, and a still-running import
 * opens a modal progress page. setUtm must be called before any action or upload, since each path
 * touches utm; the URL actions also need setMainBean.
 */
package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ui.fileupload.FileUploadEvent;
import com.ibm.license.mgmt.ui.fileupload.FileUploadListener;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TaskMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

@SuppressWarnings("restriction")
public class ImportSoftwareCatalogMainListener implements TaskActionListener,FileUploadListener, ImportSoftwareCatalogElements {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	/**
	 * Milliseconds each wait on utm lasts between status checks in startSwCatalogImport; a wait
	 * returns sooner only if something notifies utm.
	 */
	private static final int REFRESH_INTERVAL = 3000;
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportSoftwareCatalogMainListener.class);

	private Locale locale;
	/**
	 * Fixed at 1 and passed to every import service call made here.
	 */
	private long customerId = 1L;
	private IImportExportService service = ServiceFactory.getImportExportService();
	private UserTaskManager utm;
	/**
	 * Work id of the latest import started here or taken from a "workid::" command; when null,
	 * loadWorkStatusBean falls back to the import the service reports as in progress.
	 */
	private String importWorkId;
	/**
	 * Last status read by loadWorkStatusBean, which resets it to null before each read.
	 */
	private WorkStatusBean workStatusBean;
	private ImportSoftwareCatalogMainBean mainBean;
	
	public ImportSoftwareCatalogMainListener(Locale locale) {
		this.locale = locale;
	}

	public void actionPerformed( TaskActionEvent taskActionEvent ) {
		trace.entry("actionPerformed");
		
		String command = taskActionEvent.getActionCommand();
		trace.jtrace("actionPerformed()", "Trying to run action: "+command);
		// Clears the previous action's messages before any new ones are added.
		utm.removeAllTaskInformation();
								
		if ("ButtonAutoImport".equals(command)){			
			actionAutoImportSwCat();
		} else if (command.startsWith("workid::")){
			openProgressForRunningImport(command);
		} else if (command.contains("ButtonSaveUrlSwkbt")){
			actionSaveSwkbtUrl();
		} else if (command.contains("ButtonResetSwkbtURL")){
			actionResetSwkbtUrl();
		} else if ("ButtonSwkbtConfig".equals(command)) {
			trace.jtrace("actionPerformed()", "Running action on Set Swkbt URL - show or hide configuration option");
			toggleSwkbtUrlConfig();
		} else {
			trace.jerror("actionPerformed()",new Throwable("Trying to process unknown action: " + command ) );
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI7003E", null, locale));
		}
		
		trace.exit("actionPerformed");
	}
	
	/**
	 * Discards the edited URL in mainBean and puts back the stored one from loadSwKBTUrl, or empty
	 * text when none is stored. Only the text field is refreshed.
	 */
	private void actionResetSwkbtUrl() {
		trace.entry("actionResetSwkbtUrl");
		
		URL swkbtURL = mainBean.loadSwKBTUrl();
		if (swkbtURL == null){
			mainBean.seturlSwkbt("");
		} else{
			mainBean.seturlSwkbt(swkbtURL.toString());
		}
		utm.refreshElement("IncludeSwkbtUrlConfig.StringUrlSwkbt");
		
		trace.exit("actionResetSwkbtUrl");
	}

	private void actionSaveSwkbtUrl() {
		trace.entry("actionSaveSwkbtUrl");
		
		// Copies the form group's input into mainBean; this must come before geturlSwkbt reads it.
		utm.storeContainer("IncludeSwkbtUrlConfig.GroupUrlSwkbt");
		
		String swkbt = mainBean.geturlSwkbt();
		
		try {
			// Null or blank input skips parsing and goes to setServerConf unchanged. Any other
			// input must parse as a URL, or the MalformedURLException branch shows CODIF8197E and
			// nothing is stored.
			if(swkbt != null && swkbt.trim().length()>0){
				URL swkbtURL = new URL(swkbt);
				swkbt = swkbtURL.toString();
			}
			ServiceFactory.getServerService().setServerConf("SwKBToolURL", swkbt, true);
			// Reloads the page bean after a successful store; a ServiceException skips this and
			// the success message.
			mainBean.load();
			
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0040I",null, locale));
		} catch (ServiceException se) {
			trace.jerror("actionSaveSwkbtUrl", se);
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(se.getMessageCode(),se.getMessageParameters(), locale));
		} catch (MalformedURLException mue){
			trace.jerror("actionSaveSwkbtUrl", mue);
			trace.jlog("actionSaveSwkbtUrl", "Value of SwKBToolURL property is not valid URL.");
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODIF8197E",null, locale));
		}

		trace.exit("actionSaveSwkbtUrl");
		
	}

	private void openProgressForRunningImport(String command) {
		importWorkId = command.substring("workid::".length());
		trace.jtrace("openProgressForRunningImport", "Recieved request to import progress page with workid: "+importWorkId);
		openStatusPanel();
		
	}

	/**
	 * Starts an unforced import from the default location. When ReleaseVersion.isHSId() is true
	 * and the tool URL is null or blank, it shows warning CODUI4013W and returns before any
	 * import. A ServiceException shows its message and returns early, so the exit trace is not
	 * written.
	 */
	private void actionAutoImportSwCat() {
		trace.entry("actionAutoImportSwCat");
		trace.jtrace("actionAutoImportSwCat()", "Trying to perform automatic import of Example Corporation software catalog.");
		try {
			
			if(ReleaseVersion.isHSId()){
				String strURL = ServiceFactory.getServerService().getSwKBToolURL();
				
				if (strURL == null || strURL.trim().length() == 0){
					// warning
					trace.jlog("actionAutoImportSwCat", "Value of SwKBToolURL property has not been set. A warning will be displayed");
					utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
							"CODUI4013W", new Object[]{}, utm.getLocale()));
					// don't start importing
					return;
				}
			}
			
			importWorkId = service.importSoftwareCatalogFromDefaultLocation(customerId, false);
			
			// A null path marks a default-location import, so a later force restarts from the
			// default location and deleteTempCat removes nothing.
			startSwCatalogImport(null);
			
		} catch ( ServiceException e ) {
			trace.jerror("actionAutoImportSwCat()", e );
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
					e.getMessageParameters(), locale));
		
			return;
		}
		trace.exit("actionAutoImportSwCat");
	}

	/**
	 * Blocks the calling thread until validationCatParamsFinished returns true, then acts on the
	 * final status. The two warning codes lead to a force prompt, and an unfinished informational
	 * status opens the progress page. Any other status is shown as a message.
	 */
	private void startSwCatalogImport(String catalogFilePath) {
		synchronized (utm){
			while (!validationCatParamsFinished()){
				try {
					// wait releases the utm monitor while it waits. An interrupt is only traced
					// and the loop goes on, so only the status check ends polling.
					utm.wait(REFRESH_INTERVAL);
				} catch (InterruptedException e) {
					trace.jerror("startSwCatalogImport()",new Throwable("A thread has been interupted."));
				}
			}
		}
		// Null means no status was loaded, and nothing more is shown here.
		if (this.workStatusBean!= null){
			int workStatus = workStatusBean.getWorkStatus();
			String statusCode = workStatusBean.getStatusCode();
			
			// CODBL0002W forces the import without the date flag; CODBL0003W forces it with
			// forceDate true.
			if (workStatusBean.getStatusCode().equalsIgnoreCase("CODBL0002W")) {
				forceImport(utm, false, 
						catalogFilePath,
						"CODBL0002W",
						workStatusBean.getStatusCodeParams());
				
			} else if (workStatusBean.getStatusCode().equalsIgnoreCase("CODBL0003W")) {	
				forceImport(utm, true, 
						catalogFilePath,
						"CODBL0003W",
						workStatusBean.getStatusCodeParams());
			
			} else if( !importHasFinished(workStatus) && statusCode.endsWith("I") ){
					openStatusPanel();
			} else {
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
						workStatusBean.getStatusCode(),
						workStatusBean.getStatusCodeParams(), 
						locale));
			}
		}
	}

	public void fileUploaded(FileUploadEvent event ) {
		trace.entry("fileUploaded");
		trace.jtrace("fileUploaded()", "Uploading file: "+event.getFile().getName());
		try{
			// The canonical path is kept so that a declined force prompt can delete the uploaded
			// file. An IOException here shows the generic CODUI7003E.
			String catalogFilePath = event.getFile().getCanonicalPath();
			importWorkId = service.importSoftwareCatalog(catalogFilePath, 
								customerId, !ReleaseVersion.isHSId(), false);
			trace.jtrace("fileUploaded()", "Starting sw catalog import.");
			startSwCatalogImport(catalogFilePath);
		} catch (ServiceException e) {
			trace.jerror("fileUploaded()", e );
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
					e.getMessageParameters(), locale));
		} catch (IOException e) {
			trace.jerror("fileUploaded()", e );
			trace.jerror("fileUploaded()", new Throwable("System cannot find path to uploaded file!"));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
		}
		
		trace.exit("fileUploaded");
	}
	
	/**
	 * Passes the current importWorkId, which must already be set, and this page's utm under
	 * ImportSwCatalogUTM to the modal progress page.
	 */
	private void openStatusPanel() {
		trace.entry("openStatusPanel");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("com.ibm.license.mgmt.importWorkId", importWorkId);
		parameters.put("ImportSwCatalogUTM",utm);
		new PageLauncher(utm).openModalPage("com.ibm.license.mgmt.ui.admin.swcatImportProgess.node",parameters);
		trace.exit("openStatusPanel");		
	}


	/**
	 * Flips the include's visibility and swaps the button's arrow image and hint to match the new
	 * state.
	 */
	private void toggleSwkbtUrlConfig() {
		if(utm.isShown("IncludeSwkbtUrlConfig")){
			trace.jtrace("toggleSwkbtUrlConfig", "Hide swkbt url configuration panel");
			utm.setShown("IncludeSwkbtUrlConfig", false);
			utm.setCaptionImageSrc("ButtonSwkbtConfig", "images/arrow_collapsed.gif");
			utm.setHintText("ButtonSwkbtConfig", CommonMessages.getMessage(
					"CollapsedIcon", locale));
		} else{
			trace.jtrace("toggleSwkbtUrlConfig", "Show swkbt url configuration panel");
			utm.setShown("IncludeSwkbtUrlConfig", true);
			utm.setCaptionImageSrc("ButtonSwkbtConfig", "images/arrow_expanded.gif");
			utm.setHintText("ButtonSwkbtConfig", CommonMessages.getMessage(
					"ExpandedIcon", locale));
		}
	}
	
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;		
	}
	
	/**
	 * Returns true on codes CODIC0021I or CODIC0022I, on work status 1, 2 or 3, when utm is null,
	 * or when utm throws. It also returns true when the status could not be loaded, so the caller
	 * stops polling.
	 */
	private boolean validationCatParamsFinished() {
		trace.entry("validationCatParamsFinished");
		boolean validationFinished = false;
		if (utm != null){
			try{
				// Runs on every poll, so only the messages from the latest status load remain
				// visible.
				utm.removeAllTaskInformation();

				loadWorkStatusBean();
				
				if (workStatusBean != null){
					String statusCode = workStatusBean.getStatusCode();
					if(statusCode.equalsIgnoreCase("CODIC0021I")
							|| statusCode.equalsIgnoreCase("CODIC0022I")){
						validationFinished = true;
					} else {
						int workStatus = workStatusBean.getWorkStatus();
						if (workStatus == 3
								|| workStatus == 2
								|| workStatus == 1){
							validationFinished = true;
						}
					}					
				} else {
					validationFinished = true;
				}
			}catch(RuntimeException e){
				//thrown by UTM when page is destoyed.
				trace.jlog("validationCatParamsFinished", "SW Catalog import page destroyed");
				// Ends polling; workStatusBean keeps whatever loadWorkStatusBean had set before
				// the throw.
				validationFinished = true;
			}
		} else{
			validationFinished = true;
		}
		trace.exit("validationCatParamsFinished");
		return validationFinished;
	}
	
	/**
	 * Shows the warning msgCode with Yes at index 0 and No at index 1; a dismissal returns -1. Yes
	 * starts a forced import and calls startSwCatalogImport again, so a repeated warning prompts
	 * again. No or a dismissal deletes the uploaded file, if there is one. Any other return value
	 * does nothing.
	 */
	private void forceImport(UserTaskManager utm, boolean forceDate,
			String catalogFilePath, String msgCode, MsgParam[] param) {

		String[] options;

		options = new String[2];
		options[0] = CommonMessages.getMessage("Yes", locale);
		options[1] = CommonMessages.getMessage("No", locale);
		TaskMessage msg = TaskMessageHelper.createTaskMessage(utm, msgCode, param, locale, options);
		int rc = msg.invoke();
		if (rc == 0) {
			trace.jtrace("forceImport", "The user selected Yes");
			try {
 				if(catalogFilePath != null){
 					importWorkId = ServiceFactory.getImportExportService().importSoftwareCatalog(
 							catalogFilePath, customerId, true, forceDate);
				} else {
					// Default-location imports pass only the force flag, so forceDate has no
					// effect here.
					importWorkId = ServiceFactory.getImportExportService().importSoftwareCatalogFromDefaultLocation(
							customerId, true);
				}
				startSwCatalogImport(catalogFilePath);
			} catch (ServiceException e) {
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			}
		} else if (rc == 1) {
			trace.jtrace("forceImport", "The user selected No");	
			deleteTempCat(catalogFilePath);
		} else if (rc == -1) {
			trace.jtrace("forceImport", "The user dismissed without selecting");
			deleteTempCat(catalogFilePath);
		}
	}
	
	/**
	 * Removes the uploaded catalog file; a null path, as for default-location imports, does
	 * nothing.
	 */
	private void deleteTempCat(String catalogFilePath){		
		 if(catalogFilePath != null){
			 File tmpCatalog = new File(catalogFilePath);
			 tmpCatalog.delete();
		 }
	}
	
	/**
	 * Uses importWorkId, or the service's in-progress import when that is null, and fetches its
	 * status. With no work id it adds CODUI7003E; a service error adds its own message. Both cases
	 * leave workStatusBean null.
	 */
	private void loadWorkStatusBean() {
		trace.jtrace("loadWorkStatusBean()", "Trying to load data from DB for import software catalog panel.");			
	    workStatusBean = null;
		try {	
			String workId;
			if(importWorkId==null){
				workId = service.getSoftwareCatalogImportInProgress();				
			} else {
				workId = importWorkId;
			}
			if(workId!=null){
				trace.jtrace("loadWorkStatusBean()", "There is pending software catalog import with work name: "+workId);
				workStatusBean = service.getWorkStatus(workId);
			} else {
				trace.jtrace("loadWorkStatusBean()", "There is no pending software catalog import.");
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			}
		} catch (ServiceException e) {
			trace.jerror("loadWorkStatusBean() ", e);
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
	}

	public void setMainBean(ImportSoftwareCatalogMainBean mainBean) {
		this.mainBean = mainBean;
		
	}
	
	/**
	 * Work statuses 1, 2 and 3 count as finished, the same set validationCatParamsFinished checks
	 * inline.
	 */
	private boolean importHasFinished(int workStatus) {
		return workStatus == 3
			|| workStatus == 2
			|| workStatus == 1;
	}
}

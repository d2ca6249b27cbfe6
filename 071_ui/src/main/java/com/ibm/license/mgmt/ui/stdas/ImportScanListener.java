/*
 * Handles a scan-result file uploaded through the task UI. It reads the file into memory, submits
 * it to the import/export service, polls the returned work item until it leaves status 0, and
 * shows one inline message for the outcome. Every task action that reaches this listener is
 * reported as an error. setUtm must be called before either callback, because both callbacks clear
 * and add messages on that task manager. The uploaded file is deleted after processing whether the
 * import succeeds or fails.
 */
package com.ibm.license.mgmt.ui.stdas;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.MsgParam;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.StdasScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.ui.fileupload.FileUploadEvent;
import com.ibm.license.mgmt.ui.fileupload.FileUploadListener;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImportScanListener implements TaskActionListener, 
	FileUploadListener, ImportScanElement  {
	
    static final String COPYRIGHT = "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";
    
	private Locale locale;
	private UserTaskManager utm;	
	private static TraceHandler.TraceFeeder trace = 
		new TraceHandler.TraceFeeder(ImportScanListener.class);
	
	private IImportExportService service = ServiceFactory.getImportExportService();
	
	// TODO take the customerId from somewhere else
	private long customerId = 1;  
	
	ImportScanBean bean; 
    StdasScanBean stdasBean;
	
	/**
	 * The locale given here is used for every inline message this listener creates.
	 */
	public ImportScanListener(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * Every action reaching this listener is reported as unknown.
	 */
	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");
		String command = event.getActionCommand();
		trace.jtrace("actionPerformed()", "Trying to run action: " + command);
		// remove all messages
		utm.removeAllTaskInformation();		
		
		trace.jerror("actionPerformed()", new Throwable("Trying to process unknown action: " + command));
		utm.addTaskInformation(InlineMessageHelper.createTaskInformation
				("CODUI7003E", null, locale));
	
		trace.exit("actionPerformed");
	}
	
	public void fileUploaded(FileUploadEvent event) {
		trace.entry("fileUploaded");
		trace.jtrace("fileUploaded()", "Uploading file: " + event.getFile().getName());
		// remove all messages
		utm.removeAllTaskInformation();
		
		// File with data to be imported
		File scanResult = null;
		InputStream is = null;
		
		try { 
			// - get scanResult file from event
			scanResult = event.getFile();
			
			// convert file to byte array
			int length = (int) scanResult.length();
			byte[] zippedContent = new byte[length];
			is = new FileInputStream(scanResult);
			int numRead = 0;
			int offset = 0;
			// A single read may return fewer bytes than requested, so offset advances until the
			// buffer is full or read returns -1. For example, a 10-byte file read as 6 and then 4
			// bytes moves offset 0 → 6 → 10, and the loop stops.
			while (offset < length && (numRead=is.read(zippedContent, offset, length-offset)) >= 0) {
		        offset += numRead;
		    }

			// The import runs as asynchronous work, and the returned work id is the only handle
			// used to follow its progress.
			StdasScanBean stdasBean = service.importStdasScanResult(zippedContent, customerId);
			String workId = stdasBean.getWorkId();
			WorkStatusBean workStatusBean = service.getWorkStatus(workId);
			// poll while the work is still in progress (status 0)
			while (workStatusBean != null && workStatusBean.getWorkStatus() == 0) {
				try {
					// Polls every 500 ms with no upper limit. An interruption is only logged, and
					// polling continues.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					trace.jerror("fileUploaded", e);
				}
				workStatusBean = service.getWorkStatus(workId);
			}
			// A missing status ends processing with the generic error message; the finally block
			// still closes the stream and deletes the file.
			if (workStatusBean == null) {
				trace.jerror("fileUploaded()", new Throwable("No work status returned for work id: " + workId));
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation
						("CODUI7003E", null, locale));
				trace.exit("fileUploaded");
				return;
			}
			trace.jlog("fileUploaded" , "Upload of file " + 
				event.getFile().getName() + " has completed with status "
					+ workStatusBean.getWorkStatus());
			
			// inform user that upload has completed
			String msgCode = workStatusBean.getStatusCode();
			MsgParam[] msgCodeParams = workStatusBean.getStatusCodeParams();
			// Status 1 replaces the service's status code with a fixed completion message and no
			// parameters. Any other non-zero status shows the service's own code and parameters.
			if (workStatusBean.getWorkStatus() == 1) {
			    // upload and parsing of STDAS file has completed
			    msgCode = "CODCL0038I";
			    msgCodeParams = null;
			}
			TaskInformation ti = InlineMessageHelper.
				createTaskInformation(msgCode, msgCodeParams, locale);
			utm.addTaskInformation(ti);
		} 
		catch (ServiceException e) {
			trace.jerror("fileUploaded()", e);
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
					e.getMessageParameters(), locale));
		} catch (IOException e) {
			trace.jerror("fileUploaded()", e);
			trace.jerror("fileUploaded()", new Throwable("System cannot find path to uploaded file!"));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation
					("CODUI7003E", null, locale));
		} finally {
			// Runs after success, the early return and both handled failures, so the upload never
			// stays on disk.
			FileUtils.closeStream( is );
			if ( scanResult != null ) {
				// delete scan result file
				scanResult.delete();
			}
		}
		
		trace.exit("fileUploaded");
	}
	
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}
	
	public void setBean(ImportScanBean bean) {
		this.bean = bean;
	}
}

/*
 * Handles events from the scan import page. When a file is uploaded, it reads the whole file into
 * memory and passes the bytes to the import/export service. It then polls the work status every
 * half second until the status leaves 0, and posts one inline message to the task manager. The
 * uploaded file is deleted afterwards. actionPerformed clears messages and posts the generic error
 * message for any command. setUtm must be called before either event arrives, since both handlers
 * use utm.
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

/**
 * <PRE>
 * The ActionListener used on Import Scan Page
 * </PRE>
 */
public class ImportScanListener implements TaskActionListener, FileUploadListener, ImportScanElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	/* Upload end success message key */
	private static final String UPLOAD_END = "CODCL0038I";

	//locale
	private Locale locale;

	// UTM
	private UserTaskManager utm;

	//TRACE
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportScanListener.class);

	// service
	private IImportExportService service = ServiceFactory.getImportExportService();
	
	// customer id
	private long customerId = 1;

	//ImportScanBean
	ImportScanBean bean;	
	
	//ScanBean
	StdasScanBean stdasBean;
	
	/**
	 * Class constructor
	 * @param locale Locale param
	 */
	public ImportScanListener(Locale locale) {
		// This locale localizes the inline messages created in both handlers.
		this.locale = locale;
	}

	/**
	 * Actions
	 * 
	 * @param event
	 */
	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");

		String command = event.getActionCommand();

		trace.jtrace("actionPerformed()", "Trying to run action: " + command);

		// Earlier inline messages are cleared first, so only the error posted below is displayed.
		utm.removeAllTaskInformation();
		// Every command reaches this point; the command name is traced as an error with a stack
		// trace from the new Throwable.
		trace.jerror("actionPerformed()", new Throwable("Trying to process unknown action: " + command));		

		utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));	
		
		trace.exit("actionPerformed");
	}

	// ////////////////////////// TASKS ///////////////////////////////////

	/**
	 * Called when file uploaded.
	 * @param event file upload event
	 */
	public void fileUploaded(FileUploadEvent event) {
		trace.entry("fileUploaded");

		trace.jtrace("fileUploaded()", "Uploading file: " + event.getFile().getName());

		// Messages left from an earlier upload are cleared, so the page shows only the outcome of
		// this one.
		utm.removeAllTaskInformation();
		
		// These are declared outside the try so the finally block can close the stream and delete
		// the file even when reading or the service call fails.
		File scanResult = null;
		InputStream is = null;

		try {
			scanResult = event.getFile();
			// The whole file is read into a single buffer sized from the file length.
			int length = (int) scanResult.length();
			byte[] zippedContent = new byte[length];
			is = new FileInputStream(scanResult);
			int numRead = 0;
			// InputStream.read may return fewer bytes than requested, so the offset advances by
			// each count until the buffer is full. For example, for 10,000 bytes, reads of 8,192
			// and then 1,808 fill it. A negative count means end of stream and stops the loop.
			for (int offset = 0; offset < length;) {
				numRead = is.read(zippedContent, offset, length - offset);
				if (numRead < 0) {
					break;
				}
				offset += numRead;
			}
			// The service returns a bean whose work id is used below to poll for the import's
			// outcome.
			StdasScanBean stdasBean = service.importStdasScanResult(zippedContent, customerId);

			String workId = stdasBean.getWorkId();
			WorkStatusBean workStatusBean = service.getWorkStatus(workId);
			
			// poll until the work is no longer in progress (status 0)
			while (workStatusBean != null && workStatusBean.getWorkStatus() == 0) {
				try {
					// Each poll waits 500 ms, so work that stays at status 0 for 3 seconds costs
					// about six more status calls. An interrupt is only traced, and polling
					// continues.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					trace.jerror("fileUploaded", e);
				}
				workStatusBean = service.getWorkStatus(workId);
			}
			// A null status, whether returned at first or after polling, ends handling with the
			// generic error message. The finally block still runs on this return.
			if (workStatusBean == null) {
				trace.jerror("fileUploaded()", new Throwable("No work status returned for work id: " + workId));
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
				trace.exit("fileUploaded");
				return;
			}
			
			trace.jlog("fileUploaded", "Upload of file " + event.getFile().getName() + " has completed with status "
					+ workStatusBean.getWorkStatus());
			
			// By default the message shown is the status code and parameters supplied by the
			// service. Status 1 swaps in the upload-end key with no parameters.
			String msgCode = workStatusBean.getStatusCode();
			MsgParam[] msgCodeParams = workStatusBean.getStatusCodeParams();
			if (workStatusBean.getWorkStatus() == 1) {
				msgCode = UPLOAD_END;
				msgCodeParams = null;
			}
			TaskInformation ti = InlineMessageHelper.createTaskInformation(msgCode, msgCodeParams, locale);

			utm.addTaskInformation(ti);			

		} catch (ServiceException e) {
			// A service failure carries its own message code and parameters, which become the
			// inline message.
			trace.jerror("fileUploaded()", e);
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
					.getMessageParameters(), locale));

		} catch (IOException e) {
			// Reading the uploaded file failed, so the cause is traced and the generic error
			// message is shown.
			trace.jerror("fileUploaded()", e);
			trace.jerror("fileUploaded()", new Throwable("System cannot find path to uploaded file!"));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));

		} finally {
			// This runs on every path, including the early return: the stream is closed and the
			// uploaded file is removed from disk.
			FileUtils.closeStream(is);
			if (scanResult != null) {
				scanResult.delete();
			}
		}

		trace.exit("fileUploaded");
		
	}

	/////////////////////////////// GETTERS/SETTERS ///////////////////////
	
	/**
	 * @param utm
	 */
	public void setUtm(UserTaskManager utm) {
		// This must be set before any event arrives; both handlers call utm without a null check.
		this.utm = utm;
	}	
	
	/**
	 * @param bean
	 */
	public void setBean(ImportScanBean bean) {
		this.bean = bean;
	}	

}

package com.ibm.license.mgmt.ui.stdas;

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
 * 
 * The Standard Application for the Import Scan Page
 *          
 */

public class ImportScanApp extends MultiTaskWebApplicationAdapter implements ImportScanElement {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	//TRACE
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportScanApp.class);
	
	/**
	 * Render the page
	 * @param mode the mode we are in
	 */
	public void render(String mode) {
		trace.entry("render");
		
		//	only the view mode is handled
		if ("view".equals( mode) ) {				
			try {				
				//get Locale
				Locale locale = getUserContext().getLocale();			
				
				//create Bean and load it
				ImportScanBean dataBean = new ImportScanBean();
				// This load runs before any utm exists, so the bean's utm branch is skipped here.
				// Its messages are pushed to the utm explicitly once the utm is built below.
				dataBean.load();
				
				//create a Listener
				ImportScanListener actionListener = new ImportScanListener(locale);				
				
				//create properties set
				Properties props = new Properties();
				
				//create file upload control
				FileUploadControl fileUploadControl = new FileUploadControl();
				
				//put file upload control to properties
				props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER", fileUploadControl);
				                    
				//create the  User Task manager
				DataBean[] dbArray = {dataBean};	
				UserTaskManager utm = new UserTaskManager(APP_FULL_NAME, props, PANEL_MAIN, dbArray, null, getUserContext() );
				
				//register a Listener
				utm.addTaskActionListener(actionListener);
				
				//	set messages (if exists) to utm
				InlineMessageHelper.addMessagesToUserTaskManager(utm, dataBean.getMessageQueue());					
				
				//add utm to the listener
				actionListener.setUtm(utm);		
				// The listener's handlers call utm methods without a null check. So utm and the
				// bean are handed over before the task is added and invoked.
				dataBean.setUtm (utm);
				
				//add bean to the listener
				actionListener.setBean(dataBean);	
				
				//add listener as file upload listener
				fileUploadControl.addFileUploadListener(actionListener);	
				
				//add utm to application
				addTask(utm);
				
				//invoke the utm
				utm.invoke() ;
				
			} catch (Throwable e) {	
				// Catching Throwable means any failure, Errors included, ends on the generic error
				// page instead of leaving render; the exit trace still runs.
				trace.jlog("render()", "Error " + e.getMessage());
				trace.jerror("render()", e);
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}
		
		trace.exit("render");
	}			

}

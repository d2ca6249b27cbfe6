/*
 * Builds the software catalog import page, but only when rendering in "view" mode. It creates the
 * main bean, its listener and a task manager for "PanelMain". It then connects the file upload and
 * auto-submit controls to that listener and shows the panel. Every listener and the task manager
 * are attached before invoke, so user actions on the shown panel reach the listener. Any Throwable
 * raised while building the page is logged, and the error page is shown in its place.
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
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

public class ImportSoftwareCatalogApp extends 
		MultiTaskWebApplicationAdapter implements ImportSoftwareCatalogElements{
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private static TraceHandler.TraceFeeder trace = 
			new TraceHandler.TraceFeeder(ImportSoftwareCatalogApp.class);
	
	
	public void render(String mode) {
		trace.entry("render");
		// In any other mode, including null, nothing is rendered.
		if ("view".equals(mode))
			createPanelMain();
		trace.exit("render");
	}
	
	private void createPanelMain() {
		trace.entry("createPanelMain");
		try {
			ImportSoftwareCatalogMainListener mainListener = 
				new ImportSoftwareCatalogMainListener(getUserContext().getLocale());
			
			AutoSubmitControl autoSubmitControl = new AutoSubmitControl();
			ImportSoftwareCatalogMainBean mainBean = new ImportSoftwareCatalogMainBean
				(getUserContext().getLocale(), autoSubmitControl);
			
			DataBean[] dbArray = new DataBean[1];
			dbArray[0] = mainBean;
			
			Properties props = new Properties();		
			FileUploadControl fileUploadControl = new FileUploadControl();
			// These keys register the two controls as element managers under names the panel
			// definition can refer to.
			props.put("FILE_UPLOAD_CONTROL.ELEMENTMANAGER", fileUploadControl);	
			props.put("AUTO_SUBMIT_CONTROL.ELEMENTMANAGER", autoSubmitControl);
			
			trace.jtrace("openProductDetailsPanel", "creating User Task Manager");
			UserTaskManager utm = new UserTaskManager("com.ibm.license.mgmt.ui.swcatimport.ImportSoftwareCatalog", 
				props, "PanelMain", dbArray, null, getUserContext());
			
			// hide include
			utm.setShown("IncludeSwkbtUrlConfig", false);
			utm.setCaptionImageSrc("ButtonSwkbtConfig", "images/arrow_collapsed.gif");
            utm.setHintText("ButtonSwkbtConfig", CommonMessages.getMessage("CollapsedIcon",
                    getUserContext().getLocale()));
			
	        //set formatter
	        int maxLen = TextDataFormatterBasic.getFieldLength(utm, "IncludeSwkbtUrlConfig.StringUrlSwkbt");
	        TextDataFormatterCharsDisallowed formatter = 
	        	new TextDataFormatterCharsDisallowed(getUserContext().getLocale(), maxLen);
	        utm.setFormatter("IncludeSwkbtUrlConfig.StringUrlSwkbt", formatter, false);
	        
			mainBean.setUtm(utm);
			mainBean.load();
			
			mainListener.setMainBean(mainBean);			
			
			utm.addTaskActionListener(mainListener);
			addTask(utm);
			
			fileUploadControl.addFileUploadListener(mainListener);
			
			autoSubmitControl.addTaskActionListener(mainListener);
			mainListener.setUtm(utm);
			
			// The queue is read after load(), so messages produced while loading appear on the
			// first display.
			InlineMessageHelper.addMessagesToUserTaskManager(utm, mainBean.getMessageQueue());

			utm.invoke();
		} catch (Throwable e) {
			trace.jlog("createPanelMain()", "Error " + e.getMessage());
			trace.jerror("createPanelMain()", e);
			ErrorPanel.displayErrorPage(getUserContext());
		}
		trace.exit("createPanelMain");
	}
}

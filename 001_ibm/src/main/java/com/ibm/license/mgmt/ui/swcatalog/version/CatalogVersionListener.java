/*
 * Reacts to actions on the catalog version page. actionPerformed takes the user task manager from
 * the event source and clears old messages. The import link navigates to the software catalog
 * import node, the details button toggles the detail group, and any other command posts the
 * generic error message. The toggle flips the group's visibility and keeps the button's arrow
 * image and hint text in step with it.
 */
package com.ibm.license.mgmt.ui.swcatalog.version;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/** 
 * 
 * The ActionListener used on Software Catalog Version Page 
 */

public class CatalogVersionListener implements TaskActionListener,	CatalogVersionElement {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	//TRACE
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CatalogVersionListener.class);	
	
	// UTM
	private UserTaskManager utm;
	
	// Locale
	private Locale locale;
	
	/**
	 * Class constructor
	 */
	public CatalogVersionListener(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * Actions
	 * @param event TaskActionEvent	
	 */
	public void actionPerformed(TaskActionEvent event) {
		
		trace.entry("actionPerformed");						  
         	   
        String command = event.getActionCommand();                 
        
        //set utm
        utm = (UserTaskManager)event.getSource();		
        
        trace.jlog("actionPerformed", "Command " + command + " was performed");		        
        
        //remove all previous messages
        utm.removeAllTaskInformation();
        
        //act according to command name
        if(LINK_IMPORT_CATALOG.equals(command)) {
        	PageLauncher launcher = new PageLauncher(utm);
        	launcher.navigateTo("com.ibm.license.mgmt.ui.admin.importSoftwareCatalog.node");
        } else if(BUTTON_DETAILS.equals(command)) { 
        	toggleDetailsVisibility();
        } else {        	
        	trace.jlog("actionPerformed()","action  [" + command + "] not found");        	
        	// The unknown-command message is localized with the task manager's locale, while the
        	// toggle hints use the locale passed to the constructor.
        	utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
        } 
        
        trace.exit("actionPerformed");
		
	} 
	
	/**
	 * utm must already be set by actionPerformed, because this reads visibility from it. When
	 * hidden, the group pairs with the collapsed arrow and hint; when shown, with the expanded
	 * ones. This is the same pairing the application uses when it first hides the group.
	 */
	private void toggleDetailsVisibility() {
		if (utm.isShown(GROUP_DETAILS) ){
			utm.setShown(GROUP_DETAILS, false);
			utm.setCaptionImageSrc(BUTTON_DETAILS,"images/arrow_collapsed.gif");
			utm.setHintText(BUTTON_DETAILS, CommonMessages.getMessage("CollapsedIcon", locale));
		} else {
			utm.setShown(GROUP_DETAILS, true);
			utm.setCaptionImageSrc(BUTTON_DETAILS,"images/arrow_expanded.gif");
			utm.setHintText(BUTTON_DETAILS,CommonMessages.getMessage("ExpandedIcon", locale));
		}
	}

}

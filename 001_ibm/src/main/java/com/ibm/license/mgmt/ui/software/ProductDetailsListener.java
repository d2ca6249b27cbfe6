/*
 * Handles the actions of the product details panel. Each action first clears any task messages
 * shown before. The parent-panel link goes back to the parent task. The knowledge base button and
 * link store and redisplay the panel's elements and then show a warning instead of launching, and
 * the null-guid link shows a different warning. Any other command is traced as an error and shows
 * an error message.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

public class ProductDetailsListener implements TaskActionListener, ProductDetailsElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Trace stuff
	 */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProductDetailsListener.class);

	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");
		
	    // Get the action command associated with the TaskActionEvent
	    final String command = event.getActionCommand();
	    // The event source must be the panel's UserTaskManager; any other source fails this cast.
	    UserTaskManager utm = (UserTaskManager) event.getSource();
	    
	    // removing all warning message that could have been added previously
		utm.removeAllTaskInformation();

	    trace.jlog("actionPerformed()","action name: "+command);
	    
	    if ( ProductDetailsElement.ACTION_NAVIGATE_TO_PARENT_TASK.equals(command) ) {
	    	trace.jlog("actionPerformed","Navigating to parent task");
	    	MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
	    	
	    } else if ( ProductDetailsElement.BUTTON_LAUNCH_TO_SW_KBT.equals(command) 
	    		|| ProductDetailsElement.LAUNCH_TO_SWKBT.equals(command) ) {
	    	trace.jlog("actionPerformed", "Displaying warning that cannot launch to SwKBT.");
	    	// The elements are stored and refreshed before the warning is added, so the panel
	    	// keeps its values when the message appears.
	    	utm.storeAllElements();
			utm.refreshAllElements();
	    	utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
	    				"CODUI4013W", 
	    				null, 
	    				utm.getLocale())
	    			);
	    	
	    } else if ( ProductDetailsElement.LAUNCH_TO_SWKBT_NULL_GUID.equals(command) ) {
	    	trace.jlog("actionPerformed", "cannot launch to SwKBT with null guid - display warning");
	    	utm.storeAllElements();
			utm.refreshAllElements();
	    	utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
	    				"CODUI4017W", 
	    				null, 
	    				utm.getLocale())
	    			);
	    	
	    } else {
	    	// This also catches a null command, because each comparison calls equals on the
	    	// constant.
	    	trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));
	    	// exception during parsing of action command. Display info about error.
	    	TaskInformation ti = InlineMessageHelper.createTaskInformation(
	    			"CODUI7003E", 
	    			null, 
	    			utm.getLocale());
	    	utm.addTaskInformation(ti);
		}
	    trace.exit("actionPerformed");
	}

}

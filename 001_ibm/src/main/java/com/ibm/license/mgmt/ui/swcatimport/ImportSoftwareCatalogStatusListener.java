/*
 * Handles the progress page's only known command, ButtonCloseCancel; any other command shows
 * CODUI7003E. Closing detaches this listener and, if a parent utm was set, reloads that page's
 * current task. It then disposes utm and closes the page. setUtm must be called before any action.
 */
package com.ibm.license.mgmt.ui.swcatimport;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

@SuppressWarnings("restriction")
public class ImportSoftwareCatalogStatusListener implements TaskActionListener, ImportSoftwareCatalogElements {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ImportSoftwareCatalogStatusListener.class);

	private Locale locale;
	private UserTaskManager utm;
	private UserTaskManager parentUtm;
	
	public ImportSoftwareCatalogStatusListener(Locale locale) {
		this.locale = locale;
	}

	public void actionPerformed( TaskActionEvent taskActionEvent ) {
		trace.entry("actionPerformed");
		
		String command = taskActionEvent.getActionCommand();
		trace.jtrace("actionPerformed()", "Trying to run action: "+command);
		utm.removeAllTaskInformation();
		
		if ("ButtonCloseCancel".equals(command)) {
			actionCloseCancel();
		} else {
			trace.jerror("actionPerformed()",new Throwable("Trying to process unknown action: " + command ) );
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI7003E", null, locale));
		}
		
		trace.exit("actionPerformed");
	}
	
	private void actionCloseCancel() {
		trace.entry("actionCloseCancel");
 		// Detaches this listener first, before the manager is disposed further down.
 		utm.removeTaskActionListener(this);
		
		if(parentUtm != null){
			MultiTaskWebApplicationAdapter.getInstance(parentUtm).reloadCurrentTask(false);
		}

		// Disposal runs before closeCurrentPage, and the PageLauncher is built on this same
		// disposed utm.
		utm.dispose();
		new PageLauncher(utm).closeCurrentPage();

		trace.exit("actionCloseCancel");
	}
	
	
 
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}


	public void setParentUtm(UserTaskManager parentUtm) {
		this.parentUtm = parentUtm;
		
	}
}

package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Handles the buttons and the parent link of the create new report panel.
 */
public class CreateNewReportListener implements TaskActionListener, ManageReportsElement {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CreateNewReportListener.class);
    /*
     * Current user locale
     */
    private Locale locale;
    
    /*
     * Current user object
     */
    private UserTaskManager utm;
    
    /*
     * Adapter parent panel bean of create new report
     */
    private ManageReportsBean beanParent;
    
    /*
     * Constructor with adapter parent panel bean and current locale
     */
    public CreateNewReportListener(ManageReportsBean beanParent, Locale locale) {
        trace.entry("CreateNewReportListener"); //$NON-NLS-1$
        this.beanParent = beanParent;
	    this.locale = locale;
        trace.exit("CreateNewReportListener"); //$NON-NLS-1$
    }
    
    /*
     * TaskActionListener.actionPerformed implementation
     */
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed"); //$NON-NLS-1$

        String command = event.getActionCommand();
        // The task manager is taken from each event, and submitNewReport relies on this field
        // being set here.
        utm = (UserTaskManager) event.getSource();
        trace.jlog("actionPerformed()", "action name: " + command); //$NON-NLS-1$ //$NON-NLS-2$

        // Clear the existing messages
        utm.removeAllTaskInformation();

        // Demand action: Create new report, Cancel, Return to parent panel
        if ("ButtonCreateNewReport".equals(command)) { //$NON-NLS-1$
        	submitNewReport();
        } else if ("ButtonCancelNewReport".equals(command)) { //$NON-NLS-1$
            // Cancel and the parent link both return to the parent without creating anything.
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        }  else if ("LinkParentPanel".equals(command)) { //$NON-NLS-1$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } else {
            // The action is not found
            trace.jlog("actionPerformed()", "action  [" + command + "] not found"); //$NON-NLS-1$ //$NON-NLS-2$
            // Any unrecognised command stays on the panel and shows CODUI7003E.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", new Object[0], locale)); //$NON-NLS-1$
        }
        trace.exit("actionPerformed"); //$NON-NLS-1$
	}
    
    /*
     * Processing actions for create new report button
     */
    private void submitNewReport() {
        trace.entry("submitNewReport"); //$NON-NLS-1$
		CreateNewReportBean createNewReportBean = null;
    
        
		// The task must hold a CreateNewReportBean, or the date reads below fail. If several are
		// present, the last one wins.
		Object[] dataBeans = utm.getDataObjects();
		for (Object bean: dataBeans) {
           if (bean instanceof CreateNewReportBean) {
                createNewReportBean = (CreateNewReportBean)bean;
            }
        }
    
		// Store the values of fields, validate them and set error messages into the application panel
		try {
			// Both fields are stored before the dates are read, so the bean holds the user's
			// input.
			utm.storeElement("DateStart"); //$NON-NLS-1$
			utm.storeElement("DateEnd"); //$NON-NLS-1$
		}
		catch(IllegalUserDataException e){
			trace.jtrace("submitNewReport", "Exception - illegal User Data Exception"); //$NON-NLS-1$ //$NON-NLS-2$
            trace.jerror("submitNewReport", e); //$NON-NLS-1$
            // Rethrown without a throws clause, so IllegalUserDataException is unchecked and
            // escapes actionPerformed.
            throw e;
		}
        // Get parameters from the create new report panel
        Date periodStart = createNewReportBean.getDateStart().getTime();
        Date periodEnd = createNewReportBean.getDateEnd().getTime();
        trace.jtrace("submitNewReport", "new report period: " + periodStart + " - " + periodEnd); //$NON-NLS-1$ //$NON-NLS-2$
        IReportService serv = ServiceFactory.getReportService();
        TaskInformation information = null;
        try {
        	// The service may create several reports at once, and all their ids are logged.
        	long[] newReportId = serv.createAuditReport(periodStart, periodEnd, 1);
        	trace.jlog("submitNewReport", "new reports sucessfully created. Their's ids:" + Arrays.toString(newReportId)); //$NON-NLS-1$ //$NON-NLS-2$
            
            information = InlineMessageHelper.createTaskInformation("CODUI0001I", null, locale); //$NON-NLS-1$
            // The success message goes to the parent bean, because this task's messages are
            // cleared and the parent panel is shown next.
            beanParent.addChildPanelTaskInformation(information);  
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } catch (ServiceException e) {
			trace.jlog("submitNewReport", "ERROR while create new audit report: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			trace.jerror("submitNewReport", e);  //$NON-NLS-1$
            // On failure the user stays on this panel and sees the service's own message code and
            // parameters.
            information = InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(), e.getMessageParameters(),locale);
            utm.addTaskInformation(information);
		}
        trace.exit("submitNewReport"); //$NON-NLS-1$
    }
}

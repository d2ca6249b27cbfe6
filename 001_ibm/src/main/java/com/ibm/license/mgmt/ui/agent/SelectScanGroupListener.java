/*
 * Handles the button actions of the panel where the user picks a scan group for agents that were
 * already chosen. OK moves those agents into the single selected group through the agent service.
 * CANCEL and the breadcrumb link go back to the parent task, and any other command posts an
 * internal error message. Each event's source becomes the task manager that the move step then
 * reads, so that step only works after actionPerformed has set it. After a successful move, the
 * selection in the parent agents table is cleared, the parent task is shown and a confirmation is
 * posted to the parent's task manager.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Listens to events from the panel that displays select scan groups button.
 */
public class SelectScanGroupListener implements TaskActionListener, SelectScanGroupElement {
	/** Trace. */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SelectScanGroupListener.class);

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;					
    
    /**
     * Replaced on every event by the event source. Messages for the panel still on screen go here.
     */
    private UserTaskManager utm;
    /**
     * Receives the success message, because the current panel has already been replaced by the
     * parent when that message is added.
     */
    private UserTaskManager utmParent;
    long[] selectedAgentIds;
    AgentsReportBean agentsReportBean;
    
    /**
     * @param selectedAgentIds ids of the agents to be moved
     * @param utmParent UserTaskManager of the parent panel
     * @param agentsReportBean bean of the parent agents table
     */
    public SelectScanGroupListener(long[] selectedAgentIds, UserTaskManager utmParent, AgentsReportBean agentsReportBean) {
        this.selectedAgentIds = selectedAgentIds;
        this.utmParent = utmParent;
        this.agentsReportBean = agentsReportBean;
	}
    
    /**
     * Handles actions triggered on the panel.
     * 
     * @param event An <code>TaskActionEvent</code>.
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        String command = event.getActionCommand();
        trace.jtrace("actionPerformed()","action name: " + command);
        // Assumes the event source is a UserTaskManager; any other source makes this cast throw.
        utm = (UserTaskManager)event.getSource();
        
        // Clears messages left by an earlier action, so only this action's messages are shown.
        utm.removeAllTaskInformation();
        
        if (command.equals("ButtonOK")) { 
        	moveAgentsToSelectedScanGroup();
        } else if (command.equals("CANCEL")) {
            trace.jtrace("actionPerformed", "closing change software scan schedule Panel");
            Object elementId = event.getCurrentElement();
            // The panel closes only when the event names a current element; without one, CANCEL
            // does nothing after the message reset.
            if (elementId != null) {
                MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
            } 
        } else if (command.equals("ButtonParentPanelLink")) {
            trace.jtrace("actionPerformed", "breadcrumb action - navigate to parent panel");
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } else {
            trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));

            // add information about an internal error
            TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale());
            utm.addTaskInformation(ti);

        }
        trace.exit("actionPerformed");
    }
    
	/** Executes code related to Move button. */ 
	private void moveAgentsToSelectedScanGroup() {
		trace.entry("moveAgentsToSelectedScanGroup");
		trace.jtrace("moveAgentsToSelectedScanGroup()","moving agents to selected scan group...");
		// Stores the panel's element values before the selected rows are read.
		utm.storeAllElements();
		
        // Getting selected rows.  
        int[] rows = utm.getSelectedRows("TableScanGroups");
        
        // If more than one row is selected, the branch below only traces. The service is then
        // called with these defaults, 0 and an empty name.
        long divisionId = 0;
        String divisionName = "";
        if (rows.length == 0) {
            trace.jlog("moveAgentsToSelectedScanGroup()", "No selection found to perform an action");
            utm.addTaskInformation(InlineMessageHelper
                    .createTaskInformation("CODUI4001W", null,
                            utm.getLocale()));
            return;
        } else if (rows.length == 1) {
            // single row - one group is selected
            divisionName = utm.getRow("TableScanGroups", rows[0])[0].getTitle();
            // The first cell's user object is the Long group id that
            // SelectScanGroupPanelBean.createTableRow attached to the row.
            divisionId = ((Long)utm.getRow("TableScanGroups", rows[0])[0]
                                                              .getUserObject()).longValue();    
        } else {
            // Internal programming error
            trace.jerror("moveAgentsToSelectedScanGroup()",
                         new Throwable("too many selected rows, when " +
                         		"single selection policy is set"));
        }
        // Calling businesslogic
        IAgentService agentService = ServiceFactory.getAgentService();
        
        // The catch block returns, so this flag is always true by the time the success check below
        // runs.
        boolean actionSuccessFull = false;
        try {
            trace.jtrace("moveAgentsToSelectedScanGroup()","Calling BL to move specified " +
            		"agents to selected scan group");
            agentService.updateDivisonForAgents(selectedAgentIds, divisionId, divisionName);
            
            trace.jlog("moveAgentsToSelectedScanGroup",
                    "agents have been successfully moved to selected scan group");
            actionSuccessFull = true;
        } catch (ServiceException se) {

            trace.jlog("moveAgentsToSelectedScanGroup()",
                    "Error while changing scan group for specified agents.");
            trace.jerror("moveAgentsToSelectedScanGroup()", se);
            
            // The service's own message code and parameters are shown on this panel, which stays
            // open after the failed move.
            TaskInformation ti = InlineMessageHelper.createTaskInformation(
                    se.getMessageCode(), se.getMessageParameters(), utm
                            .getLocale());
            utm.addTaskInformation(ti);

            return;
        }
        // Unselect rows in parent page.
        agentsReportBean.setAgentsListTableSelection(new int[0]);
        
        // Action was successful.  
        // Display parent panel.  
        trace.jtrace("moveAgentsToSelectedScanGroup()","Agents were succefully moved to deleced scan group");
        // The parent is displayed before the confirmation is queued, and that message goes to
        // utmParent so it appears on the parent page.
        MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        if (actionSuccessFull) {
	        utmParent.addTaskInformation(InlineMessageHelper
	                        .createTaskInformation("CODUI0040I", null, utm
	                                .getLocale()));
        }
		
		trace.exit("moveAgentsToSelectedScanGroup");
	}
}

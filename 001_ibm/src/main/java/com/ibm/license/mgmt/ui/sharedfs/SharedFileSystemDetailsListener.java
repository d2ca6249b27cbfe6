package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;

/**
 * Listener created to handle actions occurred in panel responsible
 * for displaying details about selected shared file systems.
 */
public class SharedFileSystemDetailsListener implements TaskActionListener,
		SharedFileSystemDetailsElement {

	/**
	 * Copyright information
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * A single bean serves every action; after each successful service call it is reloaded so the
	 * panel shows the stored state.
	 */
	private SharedFileSystemDetailsBean sharedFileSystemDetailsBean;

	// tracer
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			SharedFileSystemDetailsListener.class);

	/**
	 * Constructor for this listener class. It sets properly SharedFileSystemDetailsBean
	 * to be used during handling actions.
	 * 
	 * @param bean - SharedFileSystemDetailsBean instance.
	 */
	public SharedFileSystemDetailsListener(SharedFileSystemDetailsBean bean) {
		sharedFileSystemDetailsBean = bean;
	}

	/**
	 * This class has implemented the <code>actionPerformed</code> method of 
	 * <code>TaskActionListener</code> interface in order to handle incoming 
	 * actions.
	 * 
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed 
	 * 	(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent event) {

		tracer.entry("actionPerformed()");

		String command = event.getActionCommand();
		tracer.jtrace("actionPerformed()", "Action name: " + command);

		// The event source must be a UserTaskManager; any other source fails with
		// ClassCastException here.
		UserTaskManager utm = (UserTaskManager) event.getSource();

		// Messages from the previous action are cleared so that only this action's results are
		// shown.
		utm.removeAllTaskInformation();
		
		// The constant goes first, so a null command falls through to the unknown-action branch
		// instead of throwing.
		if (ACTION_DESIGNATE.equals(command)) {
			designateAgents(utm);
		}
		else if (ACTION_UNDESIGNATE.equals(command)) { 
			undesignateAgents(utm);
		}
		else if (ACTION_NAVIGATE_TO_PARENT_TASK.equals(command)){
			tracer.jlog("actionPerformed()", "Navigating to the parent task.");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		}
		else {
			// if action has not been found, information is set in utm
			tracer.jlog("actionPerformed()", "Performed action has not " +
					"been found: " + command);
			// The command text is passed as the message parameter so the unmatched id can be seen.
			TaskInformation ti = InlineMessageHelper.createTaskInformation(
					"CODUI7001E", new Object[] { command }, utm.getLocale()); 
			utm.addTaskInformation(ti);
		}
	
		tracer.exit("actionPerformed");

	}

	/**
	 * Designates the selected scanning agents (from the table).
	 * 
	 * fileSystemIds and agentIds arrays are prepared.
	 * Service's method <code>designate()</code> is being called
	 * with prepared arrays as parameters.
	 * Any errors/warnings are added to the utm then, as it is created by
	 * bean's methods.
	 * 
	 * @param utm UserTaskManager for current task.
	 */
	private void designateAgents(UserTaskManager utm) {
		
		tracer.entry("designateAgents");

		// to preserve the state of table - retrieve rows selectd
		utm.storeElement(TABLE_SCANNING_AGENTS);

		// retrieve selected rows, if any
		ArrayList<ScanningAgentRecordHelperBean> helperBean = sharedFileSystemDetailsBean
				.getSelectedAgents();

		// With an empty selection nothing is sent to the service and only CODUI4001W is shown.
		if (helperBean.size() > 0) {

			// The two arrays are parallel: index i in both comes from the same selected row, and
			// the service receives them as pairs.
			long[] fileSystemIds = new long[helperBean.size()];
			long[] agentIds = new long[helperBean.size()];

			tracer
					.jtrace("designateAgents",
							"Retrieveing agents and shared file systems ids for designate action.");

			// retrieving ids needed for designation
			for (int i = 0; i < helperBean.size(); i++) {
				fileSystemIds[i] = helperBean.get(i).getFilesystemId();
				agentIds[i] = helperBean.get(i).getAgentId();
				tracer.jtrace("designateAgents", "Agent: " + agentIds[i] + " will be " +
						"designated to shared file system: " + fileSystemIds[i]);
			}

			ISharedFileSystemService service = ServiceFactory
					.getSharedFileSystemService();

			// On failure nothing is reloaded, so the table keeps the data and selection stored
			// above.
			try {
				// going to designate, versionId value is set to 1
				int agentsSkipped = service.designate(fileSystemIds, agentIds, 1L);

				// make sure that table selection and designation data
				// is refreshed.
				sharedFileSystemDetailsBean.setScanningAgentsTableSelection(new int[0]);
				// The selection is cleared before reloading so that old row indexes are not
				// applied to the reloaded rows.
				sharedFileSystemDetailsBean.load();
				refreshPanel(utm);

				// add messages generated during designating to utm
				InlineMessageHelper.addMessagesToUserTaskManager(utm,
						sharedFileSystemDetailsBean.getMessageQueue());

				// add warning to utm if some agents were skipped during designating
				if (agentsSkipped > 0) {
					// The count is always positive here; the helper chooses the single or plural
					// warning.
					addWarningForSkippedAgents(utm, agentsSkipped);
				}
				
				// add warning to utm in case of incorrect shared
				// file system's status, if necessary
				addWarningForIncorrectStatus(utm, sharedFileSystemDetailsBean
					.getStatusAsInt());

			}
			catch (ServiceException se) {
				// actual exception is not used, is only recorded.
				tracer.jlog("designateAgents", "Designating scanning agents to shared "
						+ "file systems failed.");
				tracer.jerror("designateAgents", se);

				// The service's own message code and parameters are shown to the user.
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation(se
					.getMessageCode(), se.getMessageParameters(), utm.getLocale()));
			}

			// This info message is added even after a failure; removeInfoMsgWhenError below drops
			// it when an error message is present, so these two calls must stay in this order.
			tracer.jlog("designateAgents", "The first scan of specified shared file " +
					"system will take place during next software scan.");
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
				"CODUI0071I", null, utm.getLocale()));

			
		}
		else {
			// add appropriate message to utm and info is pointed that
			// nothing was selected in the table to perform designating action.
			tracer.jlog("designateAgents", "User has not selected any row in the table to " +
					"perform designate action");

			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4001W", null, utm.getLocale()));
		}

		// Remove the info messages if an error occurred
		InlineMessageHelper.removeInfoMsgWhenError(utm);

		tracer.exit("designateAgents");
	}

	/**
	 * Adds warning message to the utm in case of some agents were skipped
	 * during designating.
	 * 
	 * @param utm UserTaskManager for the current task.
	 * @param agentsSkipped Int value determining number of agents that were
	 * skipped during designating. It is expected that its value is greater
	 * than 0.
	 */
	private void addWarningForSkippedAgents(UserTaskManager utm, int agentsSkipped) {
		// One skipped agent uses a message with no parameters. Two or more pass the count, so 3
		// shows a warning with 3. Zero would also fall to the plural branch, which is why the
		// caller checks for a value above 0.
		if (agentsSkipped == 1) {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4008W", null, utm.getLocale()));			
		}
		else {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4007W", new Object[] { new Integer(agentsSkipped) }, utm
					.getLocale()));
		}
	}

	/**
	 * Undesignates the selected, currently designated scanning agents (from the table).
	 * To perform this action only the designation status is checked.
	 * 
	 * Any errors/warnings are added to the utm as it is created by
	 * bean's methods.
	 * 
	 * @param utm UserTaskManager for current task.
	 */
	private void undesignateAgents(UserTaskManager utm) {
		
		tracer.entry("undesignateAgents");

		// to preserve the state of table - retrieve rows selected
		utm.storeElement(TABLE_SCANNING_AGENTS);

		// retrieve selected rows, if any
		ArrayList<ScanningAgentRecordHelperBean> helperBean = sharedFileSystemDetailsBean
				.getSelectedAgents();

		// An empty selection gives CODUI4001W, the same as designate.
		if (helperBean.size() > 0) {
			
			ArrayList<Long> fileSystemsToUndesignate = new ArrayList<Long>();

			tracer.jtrace("undesignateAgents", "Retrieveing shared file systems ids" +
					" for undesignate action");

			// retrieving ids needed for undesignation
			for (int i = 0; i < helperBean.size(); i++) {
				// check if agent is designated
				if (1 == helperBean.get(i).getDesignation()) {
					// Only rows whose designation is 1 are collected. The other selected rows are
					// skipped without a message, and repeated file system ids are kept.
					Long fileSystemId = helperBean.get(i).getFilesystemId();
					fileSystemsToUndesignate.add(fileSystemId);
					tracer.jtrace("undesignateAgents", "Shared file system " + 
							fileSystemId + " will have its agent undesignated");							
				}
			}

			// If none of the selected rows is designated, the service is not called and CODUI4027W
			// is shown instead.
			if (fileSystemsToUndesignate.size() > 0) {
				ISharedFileSystemService service = ServiceFactory
						.getSharedFileSystemService();
	
				// The collected ids are unboxed into the long[] the service expects.
				long[] fileSystemIds = new long[fileSystemsToUndesignate.size()];
				
				for (int i = 0; i < fileSystemsToUndesignate.size(); i++) {
					fileSystemIds[i] = fileSystemsToUndesignate.get(i).longValue();
				}
	
				try {
					// Going to undesignate scanning agents,
					// versionId is set to 1.
					service.undesignate(fileSystemIds, 1L);		
	
					// make sure that table selection and designation data
					// is refreshed.
					sharedFileSystemDetailsBean.setScanningAgentsTableSelection(new int[0]);
					sharedFileSystemDetailsBean.load();
					refreshPanel(utm);
	
					// add messages generated during undesignating to utm
					InlineMessageHelper.addMessagesToUserTaskManager(utm,
							sharedFileSystemDetailsBean.getMessageQueue());
					
					// add warning to utm in case of incorrect shared
					// file system's status, if necessary
					addWarningForIncorrectStatus(utm,
							sharedFileSystemDetailsBean.getStatusAsInt());				
				}
				catch (ServiceException se) {
					// actual exception is not used, is only recorded.
					tracer.jlog("undesignateAgents", "Undesignating scanning agents from shared "
							+ "file systems failed.");
					tracer.jerror("undesignateAgents", se);
	
					utm.addTaskInformation(InlineMessageHelper.createTaskInformation(se
						.getMessageCode(), se.getMessageParameters(), utm.getLocale()));
				}
			}
			else {
				// add warning to the utm if user decided to undesignate agent(s)
				// which were not designated
				tracer.jlog("undesignateAgents", "User has selected agents that were not " +
						"designated to any shared file system");
				
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
						"CODUI4027W", null, utm.getLocale()));
			}
		}
		else {
			// add appropriate message to utm and info is pointed that
			// nothing was selected in the table to perform undesignating action.
			tracer.jlog("undesignateAgents", "User has not selected any row in the " +
					"table to perform undesignate action");

			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4001W", null, utm.getLocale()));
		}

		tracer.exit("undesignateAgents");
	}

	/**
	 * Method responsible for adding warning messages based on shared
	 * file systems' status only.
	 * 
	 * @param utm UserTaskManager for the current task 
	 * @param status Integer that defines status of shared file system.
	 */
	private void addWarningForIncorrectStatus (UserTaskManager utm, int status) {

		String msgKey = null;

		// Only status 1 and status 2 add a warning; every other value adds nothing.
		switch (status) {
		
		// warning for status 1
		case 1: {
			msgKey = "CODUI4002W";
			break;
		}
		// warning for status 2
		case 2: {
			msgKey = "CODUI4003W";
			break;
		}
		default:
			break;
		}

		if (msgKey != null) {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					msgKey, null, utm.getLocale()));
			tracer.jtrace("addWarningForIncorrectStatus", "Message in case of " +
					"incorrect status of shared file system added.");
		}
	}

	/** 
	 * Refreshes the data in common group and in table.
	 * 
	 * @param utm UserTaskManager for the current task.
	 */
	private void refreshPanel(UserTaskManager utm) {
		// Both the info group and the table are refreshed because load() replaces the bean data
		// behind both.
		utm.refreshElement(GROUP_SHARED_FS_INFO);
		utm.refreshElement(TABLE_SCANNING_AGENTS);	
	}

}

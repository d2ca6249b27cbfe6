package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.portlet.PortletRequest;

/**
 * The AgentDetailsListener class is the listener for the Agent Details panel.
 */
public class AgentDetailsListener implements TaskActionListener, AgentDetailsElement, TaskSelectionListener {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";  //$NON-NLS-1$

	/**
	 * MDRtrace-related objects.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AgentDetailsListener.class);
    
	/** The utm */
	private UserTaskManager utm;
	
	/** The offerings bean. */
	private SoftwareOnAgentPanelBean offeringsBean;
	
	/** The information bean. */
	private com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean informationBean;
	
	/** The componentBean */
	private ComponentOnAgentPanelBean componentBean;
		
	/** The unrecognized software panel bean. */
	private UnrecognizedSoftwareOnAgentPanelBean unrecognizedSwPanelBean;

	/** The AgentProblemsPanelBean */
	private AgentProblemsPanelBean agentProblemsPanelBean;
	
	/** The last selected bean. */
	private Object lastSelectedBean;
	
	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent e) {
		tracer.entry("actionPerformed"); //$NON-NLS-1$ 

		String command = e.getActionCommand();
		tracer.jtrace("actionPerformed()", "action name: " + command); //$NON-NLS-1$ //$NON-NLS-2$

		// The task manager comes from the event source and replaces any value passed to setUTM, so
		// every later helper works on the manager that raised this action.
		utm = (UserTaskManager) e.getSource();
		// All messages are cleared before dispatch, so only the messages added by this action are
		// shown.
		utm.removeAllTaskInformation();

		if ("LinkParentPanel".equals(command)) { //$NON-NLS-1$
			// a breadcrumb link was clicked, navigate to the parent panel
			tracer.jtrace("actionPerformed", "breadcrumb action - navigate to parent panel"); //$NON-NLS-1$ //$NON-NLS-2$
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();

		} else if (command.contains("actionOpenInstancesPanel")) { //$NON-NLS-1$
			tracer.jtrace("actionPerformed", "unrecognized software table action - go to the software details"); //$NON-NLS-1$ //$NON-NLS-2$
			openInstancesSubpanel();
			
		} else if ("PanelUnrecognizedSoftware.ContextMenuUnrecognizedSw.ItemUnimportant".equals(command)) { //$NON-NLS-1$
			// true marks the selected software as unimportant (hidden); the relevant item below
			// passes false to show it again.
			changeSwImportance(true);
			
		} else if ("PanelUnrecognizedSoftware.ContextMenuUnrecognizedSw.ItemRelevant".equals(command)) { //$NON-NLS-1$
			changeSwImportance(false);
			
		} else if ("PanelInformation.ButtonIPAddresses".equals(command)) { //$NON-NLS-1$
			toggleIPAddressesVisibility();

		} else if ("PanelInformation.GENERATE_LINK".equals(command)) { //$NON-NLS-1$
			generateScripts();

		} else {
			// An unknown command is logged with a stack trace and reported to the user as
			// CODUI7003E; nothing else changes.
			tracer.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command)); //$NON-NLS-1$ //$NON-NLS-2$
			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()); //$NON-NLS-1$
			utm.addTaskInformation(ti);
		}
		tracer.exit("actionPerformed"); //$NON-NLS-1$
	}

	/**
	 * Set IP addresses visible or hidden
	 */
	private void toggleIPAddressesVisibility() {
		tracer.entry("toggleIPAddressesVisibility"); //$NON-NLS-1$
		// The current visibility of the IP list decides the direction, and the arrow image and
		// hint text are switched to match the new state.
		if (utm.isShown("PanelInformation.StringIPs")) { //$NON-NLS-1$
			utm.setShown("PanelInformation.StringIPs", false); //$NON-NLS-1$
			utm.setCaptionImageSrc("PanelInformation.ButtonIPAddresses", "images/arrow_collapsed.gif");   //$NON-NLS-1$ //$NON-NLS-2$
			utm.setHintText("PanelInformation.ButtonIPAddresses", CommonMessages.getMessage("CollapsedIcon", utm.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			utm.setShown("PanelInformation.StringIPs", true); //$NON-NLS-1$
			utm.setCaptionImageSrc("PanelInformation.ButtonIPAddresses", "images/arrow_expanded.gif"); //$NON-NLS-1$ //$NON-NLS-2$
			utm.setHintText("PanelInformation.ButtonIPAddresses", CommonMessages.getMessage("ExpandedIcon", utm.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		tracer.exit("toggleIPAddressesVisibility"); //$NON-NLS-1$
	}

	/**
	 * Opens the unrecognized instances subpanel for the selected software.
	 */
	private void openInstancesSubpanel() {
		tracer.jtrace("openInstancesSubpanel", "storing all elements"); //$NON-NLS-1$ //$NON-NLS-2$

		//  store all elements
		utm.storeAllElements();

		// getSelectedBean reads rows[0], so it needs at least one selected row; with no selection
		// the user gets CODUI4001W and nothing opens.
		if (utm.getSelectedRows("PanelUnrecognizedSoftware.Table").length == 0) { //$NON-NLS-1$
			tracer.jlog("openInstancesSubpanel", "User hasn't selected any row"); //$NON-NLS-1$ //$NON-NLS-2$
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, utm.getLocale())); //$NON-NLS-1$
			return;
		}

		//  get selected bean object and reset table selection
		UnrecognizedSoftwareOnAgentBean selectedBean = getSelectedBean();
		// The selection is cleared only after the bean has been read, so the table shows no
		// selection when the user comes back.
		unrecognizedSwPanelBean.setTableSelection(new int[0]);

		UnrecognizedInstanceOnAgentPanelBean panelBean = new UnrecognizedInstanceOnAgentPanelBean(utm.getLocale(), selectedBean,
				informationBean.getAgentId());
		tracer.jtrace("render", "panel bean has been successfully created"); //$NON-NLS-1$ //$NON-NLS-2$

		DataBean[] dbArray = { panelBean };
		try {
			UserTaskManager utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.agent.details.AgentDetails", "PanelUnrecognizedInstances", dbArray, //$NON-NLS-1$ //$NON-NLS-2$
					utm.getLocale(), utm);
			tracer.jlog("render", "new UTM has been successfully created"); //$NON-NLS-1$ //$NON-NLS-2$

			utmNew.addTaskActionListener(new UnrecognizedInstanceOnAgentListener());
			// The panel bean gets its own manager before load() runs.
			panelBean.setUtm(utmNew);

			// only unauthenticated access or inventory administrators may launch the software knowledge base tool
			DrPortletUser userContext = (DrPortletUser) utmNew.getUserContext();
			PortletRequest pr = (PortletRequest)userContext.getWebApplicationAdapter().getRequest(); 
			// A request with no auth type (unauthenticated access) or a user in the
			// inventoryadministrator role may launch the tool; everyone else may not.
			boolean userAllowedToLaunchSwKBT = (pr.getAuthType() == null) || (pr.isUserInRole("inventoryadministrator")); //$NON-NLS-1$
			panelBean.setUserAllowedToLaunchSwKBT(userAllowedToLaunchSwKBT);
			
			panelBean.load();
			tracer.jlog("render", "panel bean has been successfully loaded"); //$NON-NLS-1$ //$NON-NLS-2$

			// The new task is registered with the adapter before it is invoked, and the flow is
			// processed last.
			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
			tracer.jlog("render", "invoking User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$

			utmNew.invoke();

			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
		} catch (Throwable e) {
			// Any failure, including one from load() or invoke(), shows the error page; the table
			// selection has already been cleared at this point.
			tracer.jerror("openInstancesSubpanel", e); //$NON-NLS-1$
			ErrorPanel.displayErrorPage(utm);
		}
	}

	/**
	 * Returns software bean object, select for status changing.
	 * 
	 * @return the selected bean
	 */
	private UnrecognizedSoftwareOnAgentBean getSelectedBean() {
		int[] rows = utm.getSelectedRows("PanelUnrecognizedSoftware.Table"); //$NON-NLS-1$
		// Only the first selected row is used, and its bean is taken from the user object of cell
		// 0.
		return (UnrecognizedSoftwareOnAgentBean) utm.getRow("PanelUnrecognizedSoftware.Table", rows[0])[0].getUserObject(); //$NON-NLS-1$
	}
	
	/**
	 * When the user selects one of the Agent Details panel tabs (Information, Offerings, Components,
	 * Unrecognized Software or Problems).
	 * 
	 * In case messages were addressed to previously selected tab,
	 * they should be remained while loading of the newly selected tab data
	 */
	public void selectionChanged(TaskSelectionEvent e) {
		tracer.entry("selectionChanged"); //$NON-NLS-1$

		// stores not closed messages from 'set open and closed messages'
		List<TaskInformation> notClosedTasks = new ArrayList<TaskInformation>();

		// The messages shown now belong to the tab being left; only the ones still open are kept.
		TaskInformation[] tasks = utm.getTaskInformation();
		for (int j = 0; j < tasks.length; j++) {
			if (!tasks[j].isClosed())
				notClosedTasks.add(tasks[j]);
		}
		utm.removeAllTaskInformation();

		setOpen(notClosedTasks);

		if (utm.isSelected("PanelInformation")) { //$NON-NLS-1$

			// Each tab loads its data only the first time it is selected.
			if (!informationBean.isInitialized())
				informationBean.load();

			// display of all messages, that were added to not selected panel
			displayMessages(informationBean.getMessageQueue());
			// The queue is cleared after display so the same messages are not shown again on the
			// next visit.
			informationBean.getMessageQueue().clear();
			// This must run before lastSelectedBean is reassigned: at this point it still points
			// to the tab being left, which keeps the open messages in its queue.
			addAllNotClosedToLastSelected(notClosedTasks);
			lastSelectedBean = informationBean;
			
		} else if (utm.isSelected("PanelOfferings")) { //$NON-NLS-1$

			if (!offeringsBean.isInitialized())
				offeringsBean.load();

			// display of all messages, that were added to not selected panel
			displayMessages(offeringsBean.getMessageQueue());
			offeringsBean.getMessageQueue().clear();
			addAllNotClosedToLastSelected(notClosedTasks);
			lastSelectedBean = offeringsBean;
			
		} else if (utm.isSelected("PanelComponents")) { //$NON-NLS-1$

			if (!componentBean.isInitialized())
				componentBean.load();

			// display of all messages, that were added to not selected panel
			displayMessages(componentBean.getMessageQueue());
			componentBean.getMessageQueue().clear();
			addAllNotClosedToLastSelected(notClosedTasks);
			lastSelectedBean = componentBean;
			
		} else if (utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$

			if (!unrecognizedSwPanelBean.isInitialized())
				unrecognizedSwPanelBean.load();

			// display of all messages, that were added to not selected panel
			displayMessages(unrecognizedSwPanelBean.getMessageQueue());
			unrecognizedSwPanelBean.getMessageQueue().clear();
			addAllNotClosedToLastSelected(notClosedTasks);
			lastSelectedBean = unrecognizedSwPanelBean;
			
		} else if (utm.isSelected("PanelProblems")) { //$NON-NLS-1$

			if (!agentProblemsPanelBean.isInitialized())
				agentProblemsPanelBean.load();

			// display of all messages, that were added to not selected panel
			displayMessages(agentProblemsPanelBean.getMessageQueue());
			agentProblemsPanelBean.getMessageQueue().clear();
			addAllNotClosedToLastSelected(notClosedTasks);
			lastSelectedBean = agentProblemsPanelBean;
			
		} else {
			// For an unknown tab, the open messages removed above are not stored in any queue.
			tracer.jerror("selectionChanged", new Throwable("selected panel has not been recognized")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		tracer.exit("selectionChanged"); //$NON-NLS-1$
	}

	/**
	 * This method adds all not closed messages to the message queue of the
	 * last selected panel, so that they are shown again when that panel is selected.
	 * 
	 * @param notClosedTasks List of not closed messages
	 * */
	private void addAllNotClosedToLastSelected(List<TaskInformation> notClosedTasks) {
		// Beans are compared by identity; if lastSelectedBean matches none of them, the messages
		// are dropped.
		if (lastSelectedBean == informationBean) {
			informationBean.getMessageQueue().addAll(notClosedTasks);
		} else if (lastSelectedBean == offeringsBean) {
			offeringsBean.getMessageQueue().addAll(notClosedTasks);
		} else if (lastSelectedBean == componentBean) {
			componentBean.getMessageQueue().addAll(notClosedTasks);
		} else if (lastSelectedBean == unrecognizedSwPanelBean) {
			unrecognizedSwPanelBean.getMessageQueue().addAll(notClosedTasks);
		} else if (lastSelectedBean == agentProblemsPanelBean) {
			agentProblemsPanelBean.getMessageQueue().addAll(notClosedTasks);
		}
	}
	
	/**
	 * Utility method, which is used for adding messages to the panel.
	 * 
	 * @param messages Messages list for adding
	 */
	private void displayMessages(List<TaskInformation> messages) {
		Iterator<TaskInformation> i = messages.iterator();
		TaskInformation ti;
		while (i.hasNext()) {
			ti = i.next();
			utm.addTaskInformation(ti);
		}
	}
	
	/**
	 * Method opens all TaskInformation objects in list for further displaying.
	 * 
	 * @param list List of TaskInformation objects which should be opened
	 */
	private void setOpen(List<TaskInformation> list) {
		Iterator<TaskInformation> i = list.iterator();
		TaskInformation ti;
		while (i.hasNext()) {
			ti = i.next();
			ti.setClosed(false);
		}
	}
	
	/**
	 * The method sets UserTaskManager for AgentDetailsListener object.
	 * 
	 * @param theUtm utm
	 */
	public void setUTM(UserTaskManager theUtm) {
		utm = theUtm;
	}

	// bean setters
	
	/**
	 * The method sets Offerings bean for AgentDetailsListener object.
	 * 
	 * @param offeringsBean The Offerings bean.
	 */
	public void setOfferingsBean(SoftwareOnAgentPanelBean offeringsBean) {
		this.offeringsBean = offeringsBean;
	}

	/**
	 * The method sets Information bean for AgentDetailsListener object.
	 * 
	 * @param informationBean The Information bean.
	 */
	public void setInformationBean(AgentDetailsPanelBean informationBean) {
		this.informationBean = informationBean;
		// The Information bean is the initial last selected tab, so messages that are open before
		// the first tab change are queued for it.
		this.lastSelectedBean = informationBean;
	}

	/**
	 * The method sets Components bean for AgentDetailsListener object.
	 * 
	 * @param componentBean The Components bean.
	 */
	public void setComponentBean(ComponentOnAgentPanelBean componentBean) {
		this.componentBean = componentBean;
	}

	/**
	 * The method sets UnrecognizedSoftware bean for AgentDetailsListener object.
	 * 
	 * @param unrecognizedSwPnlBean The UnrecognizedSoftware bean.
	 */
	public void setUnrecognizedSoftwareBean(UnrecognizedSoftwareOnAgentPanelBean unrecognizedSwPnlBean) {
		this.unrecognizedSwPanelBean = unrecognizedSwPnlBean;
	}

	/**
	 * The method sets AgentProblems bean for AgentDetailsListener object.
	 * 
	 * @param agentProblemsBean The agent problems panel bean.
	 */
	public void setAgentProblemsBean(AgentProblemsPanelBean agentProblemsBean) {
		this.agentProblemsPanelBean = agentProblemsBean;
	}
	
	/**
	 * Marks the selected software as hidden or visible
	 * 
	 * @param isHide isHide
	 */
	private void changeSwImportance(boolean isHide) {
		tracer.entry("changeSwImportance"); //$NON-NLS-1$
		tracer.jtrace("changeSwImportance()", "Mark selected software as unimportant"); //$NON-NLS-1$ //$NON-NLS-2$
		//  store all elements
		utm.storeAllElements();

		// The selection is read only after storeAllElements has run.
		int numSelectedRows = utm.getSelectedRows("PanelUnrecognizedSoftware.Table").length; //$NON-NLS-1$
		if (numSelectedRows == 0) {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", null, utm.getLocale())); //$NON-NLS-1$
			tracer.exit("changeSwImportance"); //$NON-NLS-1$
			return;
		}

		// The product ids come from the panel bean's selection, not from the row indexes counted
		// above.
		long[] productIds = unrecognizedSwPanelBean.getSelectedSwIds();

		try {
			ServiceFactory.getSoftwareInventoryService().markSelectedUnrecognizedSoftwareHidden(productIds, isHide);
			// The table is reloaded after the service call so that it reflects the changed status.
			// Then it is scrolled to the top and its selection cleared, and CODUI0040I is added
			// only after all of this has succeeded.
			unrecognizedSwPanelBean.load();

			//  reset view to see all table content
			utm.ensureIndexIsVisible("PanelUnrecognizedSoftware.Table", 0); //$NON-NLS-1$
			unrecognizedSwPanelBean.setTableSelection(new int[0]);
			utm.refreshAllElements();
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0040I", null, utm.getLocale()));
		} catch (ServiceException e) {
			//  add error
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), utm.getLocale()));
		}

		tracer.exit("changeSwImportance"); //$NON-NLS-1$
	}

	/**
	 * Generates Scripts using BL method
	 */
	private byte[] generateScripts() {
		tracer.entry("generateScripts");
		// An empty array is returned when the service call fails.
		byte[] outputZip = new byte[0];
		
		String agentID = informationBean.getAgentID();
		
		IDivisionService service = ServiceFactory.getDivisionService();
		try {
			tracer.jtrace("generateScripts()", "Calling BL to generate scripts ");
			outputZip = service.generateScripts_agentID(agentID);
			// Elements are refreshed only when the scripts were generated; on a ServiceException
			// the user sees the service's message code and parameters instead.
			utm.refreshAllElements();
		} catch (ServiceException se) {
			tracer.jlog("generateScripts()", "Error while generating scripts.");
			tracer.jerror("generateScripts", se);
			TaskInformation ti = InlineMessageHelper.createTaskInformation(se.getMessageCode(), se.getMessageParameters(), utm.getLocale());
			utm.addTaskInformation(ti);
		}
		tracer.exit("generateScripts");
		return outputZip;
	}
}

/*
 * Routes commands from the agents report to their handlers. The handlers unregister the selected
 * agents after a Yes/No confirmation, open a scan group chooser for agents that share one scan
 * group type, jump to the software scans page, or build a tabbed details task for one agent.
 * actionPerformed stores the event's task manager in a field that every handler then reads, so the
 * handlers work only inside that call. The report bean must be supplied through
 * setAgentsReportBean beforehand. Each new task is a child task manager of the current one,
 * registered with the multi-task adapter before it is invoked.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsListener;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean;
import com.ibm.license.mgmt.ui.agent.details.AgentProblemsPanelBean;
import com.ibm.license.mgmt.ui.agent.details.ComponentOnAgentPanelBean;
import com.ibm.license.mgmt.ui.agent.details.SoftwareOnAgentPanelBean;
import com.ibm.license.mgmt.ui.agent.details.UnrecognizedSoftwareOnAgentPanelBean;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.stdas.GenerateScriptsLink;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TableSelectionHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Listener for Agents Report. It handles agent report (context menu) actions (e.g. 'Change Scan Group')
 * and invoke next tasks (e.g. 'Agent Details').  
 */
public class AgentsReportListener implements TaskActionListener, AgentsReportElement
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Task manager of the event being handled. It is replaced on every actionPerformed call, and
     * the private handlers read it and post their inline messages to it.
     */
    private UserTaskManager utm = null;

    /**
     * Labels for the unregister confirmation dialog, loaded once for the constructor's locale.
     */
    private ResourceBundle bundleLabels;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder (AgentsReportListener.class);

    private Locale locale;

    /**
     * Report bean that holds the table selection. It has to be set before events arrive, because
     * the unregister, scan group and details actions all read it.
     */
    private AgentsReportBean agentsReportBean;

    /**
     * Service used to delete agents, obtained when the listener is created.
     */
    IAgentService service = ServiceFactory.getAgentService();
    
    public AgentsReportListener (Locale locale) {
        this.locale = locale;
        // ResourceBundle.getBundle throws MissingResourceException when no bundle of that name
        // exists, so a missing bundle makes construction fail.
        bundleLabels = ResourceBundle.getBundle ("com.ibm.license.mgmt.ui.agent.AgentsReport", locale); //$NON-NLS-1$
    }

    @Override
    public void actionPerformed (TaskActionEvent event) {
        trace.entry ("actionPerformed"); //$NON-NLS-1$
        trace.jtrace ("actionPerformed()", "Parsing incoming event."); //$NON-NLS-1$
        String command = event.getActionCommand();
        utm = (UserTaskManager) event.getSource();
        
        trace.jtrace ("actionPerformed()", "action name: " + command); //$NON-NLS-1$
        // Clears messages left by the previous action, so only this action's warnings or
        // confirmations are shown.
        utm.removeAllTaskInformation();
        if ("ContextMenuAgentsReport.ItemUnregister".equals (command)) { //$NON-NLS-1$
            unregisterAgentsAction();
        } else if ("ContextMenuAgentsReport.ItemChangeScanGroup".equals (command)) { //$NON-NLS-1$
            openChangeScanGroupPanel();
        } else if ("ButtonSoftwareScans".equals(command)) { //$NON-NLS-1$
			trace.jtrace("actionPerformed", //$NON-NLS-1$
                    "Redirect to software scans page");
            PageLauncher launcher = new PageLauncher(utm);

            launcher.navigateTo("com.ibm.license.mgmt.ui.admin.manageSoftwareScans.node"); //$NON-NLS-1$
        } else if (command.contains("actionOpenDetailsPanel")) {
        	trace.jtrace("actionPerformed", //$NON-NLS-1$
                    "Opening details panel");
			openAgentDetailsPanel(command);
        } else {
            // Any unmatched command leaves an error message in the task instead of throwing.
            trace.jtrace ("actionPerformed", "Action not found: " + command); //$NON-NLS-1$
            utm.addTaskInformation (
                    InlineMessageHelper.createTaskInformation ("CODUI7003E", new Object[]{}, locale)); //$NON-NLS-1$
        }
        trace.exit ("actionPerformed"); //$NON-NLS-1$
    }

    /**
     * Opens Agent details panel
     * @param command action command starting with the agent id followed by "::"
     */
	private void openAgentDetailsPanel(String command) {
		trace.entry("openAgentDetailsPanel"); //$NON-NLS-1$
        try {
        	// A command whose part before "::" is not a number throws here and ends in the catch
        	// below, which shows the error page.
        	long agentId = getSelectedAgentId(utm, command);
        	
        	// Clears the report's table selection before switching to the details task.
        	agentsReportBean.setAgentsListTableSelection(new int[0]);
        	
        	// The five tab beans are all built for the same agent id and locale. They are later
        	// wired to the new task manager and to one selection listener.
        	AgentDetailsPanelBean panelBean = new AgentDetailsPanelBean(agentId, locale);
        	
        	SoftwareOnAgentPanelBean panelSoftwareBean = new SoftwareOnAgentPanelBean(agentId, locale);
            
        	ComponentOnAgentPanelBean panelComponentsBean = new ComponentOnAgentPanelBean (agentId, locale);
        	
            UnrecognizedSoftwareOnAgentPanelBean panelUnrecognizedSoftwareBean = 
            	new UnrecognizedSoftwareOnAgentPanelBean(agentId, locale);
            
            AgentProblemsPanelBean panelProblemsBean = new AgentProblemsPanelBean(agentId, locale);
            
            trace.jtrace("openAgentDetailsPanel", "panel beans have been successfully created"); //$NON-NLS-1$

            // Shared report parameters. The first group of each pair below gets this map object
            // and the second gets a clone taken now, so entries put later land only in this object
            // and not in the clones.
            HashMap<String, String> reportParameters = new HashMap<String, String>();
            reportParameters.put("agntid", Long.toString(agentId));
            
            Map<String, String> informationParameters = new HashMap<String, String>();
            // The generate scripts link gets its own map, keyed "agt", rather than the report map.
            informationParameters.put("agt", Long.toString(agentId)); //$NON-NLS-1$

            GenerateScriptsLink generateLink = new GenerateScriptsLink(
                    ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale)
                            .getString("GenerateScripts.TEXT"),
                    informationParameters);
            generateLink.setStyleButton(true); 
            
            
            // Each pair puts at index 0 the group whose generic link key renameReportGroups turns
            // into the PDF key. At index 1 it puts the group built with argument 2, whose CSV key
            // is renamed. The rename relies on this order.
            ReportLinkGroup[] productReportLinkGroups = new ReportLinkGroup[] {
            		new ReportLinkGroup("SoftwareOnAgentReport", reportParameters, utm.getLocale()), //$NON-NLS-1$
            		new ReportLinkGroup("SoftwareOnAgentReport", (Map<String, String>)reportParameters.clone(), utm.getLocale(), 2) //$NON-NLS-1$
            };
            renameReportGroups(productReportLinkGroups, "PanelOfferings.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                    "PanelOfferings.DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
            
            ReportLinkGroup[] componentReportLinkGroups = new ReportLinkGroup[] {
        		new ReportLinkGroup("ComponentsOnAgentReport", reportParameters, utm.getLocale()), //$NON-NLS-1$
        		new ReportLinkGroup("ComponentsOnAgentReport", (Map<String, String>)reportParameters.clone(), utm.getLocale(), 2) //$NON-NLS-1$
            };
            renameReportGroups(componentReportLinkGroups, "PanelComponents.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER", //$NON-NLS-1$
                    "PanelComponents.DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
            
            ReportLinkGroup[] unrecognizedSoftwareReportLinkGroups = new ReportLinkGroup[] {
        		new ReportLinkGroup("UnmatchedRegistryEntriesOnAgentReport", reportParameters, utm.getLocale()), //$NON-NLS-1$
        		new ReportLinkGroup("UnmatchedRegistryEntriesOnAgentReport", (Map<String, String>)reportParameters.clone(), utm.getLocale(), 2) //$NON-NLS-1$
            };
            renameReportGroups(unrecognizedSoftwareReportLinkGroups, 
            		"PanelUnrecognizedSoftware.DOWNLOAD_REPORT_LINK.ELEMENTMANAGER", //$NON-NLS-1$
            		"PanelUnrecognizedSoftware.DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
            
            
            DataBean[] dbArray = new DataBean[] {
        		panelBean,
        		panelSoftwareBean,
        		panelComponentsBean,
        		panelUnrecognizedSoftwareBean,
        		panelProblemsBean
            };
            // Merges the link properties of all six groups and the generate link into one set for
            // the new task manager. Because each pair's link keys were renamed to panel-specific
            // names, the putAll calls do not overwrite one another's links.
            Properties properties = new Properties();
            
            for (ReportLinkGroup reportLinkGroup : productReportLinkGroups) {
            	properties.putAll(reportLinkGroup.getUtmProperties());
            }
            for (ReportLinkGroup reportLinkGroup : componentReportLinkGroups) {
            	properties.putAll(reportLinkGroup.getUtmProperties());
            }
            for (ReportLinkGroup reportLinkGroup : unrecognizedSoftwareReportLinkGroups) {
            	properties.putAll(reportLinkGroup.getUtmProperties());
            }
            
            properties.put("PanelInformation.GENERATE_LINK.ELEMENTMANAGER", generateLink); //$NON-NLS-1$
            
            // Child task manager for the details page. It opens on PanelMain with the current
            // manager as parent.
            UserTaskManager utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.agent.details.AgentDetails", properties, //$NON-NLS-1$
            		"PanelMain", dbArray, utm.getLocale(), utm); //$NON-NLS-1$
            
            trace.jlog("openAgentDetailsPanel", "new UTM has been successfully created"); //$NON-NLS-1$
            // The unrecognized software tab is shown only when ReleaseVersion.isHSId() returns
            // true.
            utmNew.setShown("PanelUnrecognizedSoftware", ReleaseVersion.isHSId()); //$NON-NLS-1$

            // Starts on the information tab with the IP list collapsed. The arrow image and hint
            // show the collapsed state, and both the IP string and its toggle button start hidden.
            utmNew.setSelected("PanelInformation", true); //$NON-NLS-1$
            utmNew.setCaptionImageSrc("PanelInformation.ButtonIPAddresses", //$NON-NLS-1$
                    "images/arrow_collapsed.gif"); //$NON-NLS-1$
            utmNew.setHintText("PanelInformation.ButtonIPAddresses", //$NON-NLS-1$
                    CommonMessages.getMessage("CollapsedIcon", locale)); //$NON-NLS-1$
            utmNew.setShown("PanelInformation.StringIPs", false); //$NON-NLS-1$
            utmNew.setShown("PanelInformation.ButtonIPAddresses", false); //$NON-NLS-1$
           
            // The information and software beans get the new manager before panelBean.load(); the
            // other three get it later.
            panelBean.setUTM(utmNew);
            panelSoftwareBean.setUtm(utmNew);
            
            // Runs before the getters below are read for the report parameters, and before its
            // message queue is copied to the new task.
            panelBean.load();
            
            // A single listener holds all five beans. It serves both tab switches on TabbedPane1
            // and actions in the new task.
            AgentDetailsListener selectionListener = new AgentDetailsListener();
            selectionListener.setUTM(utmNew);
            selectionListener.setOfferingsBean(panelSoftwareBean);
            selectionListener.setInformationBean(panelBean);
            selectionListener.setComponentBean(panelComponentsBean);
            selectionListener.setUnrecognizedSoftwareBean(panelUnrecognizedSoftwareBean);
            selectionListener.setAgentProblemsBean(panelProblemsBean);
            utmNew.addTaskSelectionListener(selectionListener, "TabbedPane1"); //$NON-NLS-1$
            utmNew.addTaskActionListener(selectionListener);
      
            // Messages queued by panelBean are copied onto the new task so they appear on the
            // details page.
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew,
                    panelBean.getMessageQueue());

            // Adds the agent's attributes from the loaded bean. The clones for the second groups
            // were taken earlier, so those clones hold only agntid.
            reportParameters.put("servid", panelBean.getServerID()); //$NON-NLS-1$
            reportParameters.put("netwrk", panelBean.getIPAddress()); //$NON-NLS-1$
            reportParameters.put("host", panelBean.getHostName()); //$NON-NLS-1$
            reportParameters.put("lastConnIp", panelBean.getLastConnectedIpAddress()); //$NON-NLS-1$
            reportParameters.put("osver", panelBean.getOS()); //$NON-NLS-1$
            
            panelComponentsBean.setUtm(utmNew);
            
            panelUnrecognizedSoftwareBean.setUtm(utmNew);
            
            panelProblemsBean.setUtm(utmNew);
            
            panelSoftwareBean.setReportLinkGroups(productReportLinkGroups);
            
            panelComponentsBean.setReportLinkGroup(componentReportLinkGroups);
            
            panelUnrecognizedSoftwareBean.setReportLinkGroup(unrecognizedSoftwareReportLinkGroups);
            
            panelUnrecognizedSoftwareBean.filterOutImportantSw();
            
            trace.jlog("openAgentDetailsPanel", "panel bean has been successfully loaded"); //$NON-NLS-1$

            // The task is registered with the adapter before invoke, and the adapter's flow is
            // processed only after invoke.
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);

            trace.jlog("openAgentDetailsPanel", "invoking User Task Manager"); //$NON-NLS-1$
            utmNew.invoke();

            MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
        } catch (Throwable e) {
            trace.jerror("openAgentDetailsPanel", e); //$NON-NLS-1$
            ErrorPanel.displayErrorPage(utm);
        }
        trace.exit("openAgentDetailsPanel"); //$NON-NLS-1$
	}

	/**
	 * Moves each group's generic link entry to the given key: group 0's DOWNLOAD_REPORT_LINK entry
	 * goes under pdfLink and group 1's DOWNLOAD_REPORT_LINK_CSV entry goes under csvLink. The
	 * array needs at least two groups. The edits are made through separate getUtmProperties calls,
	 * so they take effect only if each call returns the group's own map.
	 */
	private void renameReportGroups(ReportLinkGroup[] reportLinkGroups, String pdfLink, String csvLink) {
		trace.entry("renameReportGroup"); //$NON-NLS-1$
		Object link = reportLinkGroups[0].getUtmProperties().get("DOWNLOAD_REPORT_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        reportLinkGroups[0].getUtmProperties().remove("DOWNLOAD_REPORT_LINK.ELEMENTMANAGER"); //$NON-NLS-1$
        reportLinkGroups[0].getUtmProperties().put(pdfLink, link);
        
        
        link = reportLinkGroups[1].getUtmProperties().get("DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
        reportLinkGroups[1].getUtmProperties().remove("DOWNLOAD_REPORT_LINK_CSV.ELEMENTMANAGER"); //$NON-NLS-1$
        reportLinkGroups[1].getUtmProperties().put(csvLink, link);
        trace.exit("renameReportGroup"); //$NON-NLS-1$
	}

    private void openChangeScanGroupPanel() {
        trace.entry("openChangeScanGroupPanel"); //$NON-NLS-1$
        
        trace.jtrace("openChangeScanGroupPanel()", //$NON-NLS-1$
                "Opening Change Scan Group panel"); //$NON-NLS-1$

        // Clears the selection limit flag before the selection is read. TableSelectionHelper later
        // checks the same bean to decide whether to add a warning to the new task.
        agentsReportBean.clearSelectionLimitExceeded();

        // Stores the current element values before the selection is read from the bean.
        utm.storeAllElements();
        
        AgentIdHostname[] selectedAgents = agentsReportBean.getSelectedAgents();
        
        long[] selectedAgentIds = new long[selectedAgents.length];
        for (int idx = 0; idx < selectedAgents.length; idx++) {
        	selectedAgentIds[idx] = selectedAgents[idx].getId();
        }
        
        // With no selection, a warning is posted and no panel opens.
        if (selectedAgents.length == 0) {
            utm.addTaskInformation(
                    InlineMessageHelper.createTaskInformation(
                            "CODUI4001W", null, locale)); //$NON-NLS-1$
            return;
        }
        
        // Every selected agent must share the first agent's scan group type. For types 1, 1, 2 the
        // loop stops at index 2 with a warning and no panel opens. The shared type is passed to
        // the chooser bean.
        int type = selectedAgents[0].getScanGroupType();
        if (selectedAgents.length > 1) {
	        for (int idx = 1; idx < selectedAgentIds.length; idx++) {
	        	if (selectedAgents[idx].getScanGroupType() != type) {
	        		utm.addTaskInformation(
	        				InlineMessageHelper.createTaskInformation(
	        	                            "CODUI4024W", null, locale)); //$NON-NLS-1$
	        		return;
	        	}
	        }
        }
        
        try {
            trace.jtrace("openChangeScanGroupPanel()", "creating panel bean"); //$NON-NLS-1$

            SelectScanGroupPanelBean panelBean = new SelectScanGroupPanelBean(locale, type);
            
            trace.jtrace("openChangeScanGroupPanel()", "loading beans's data"); //$NON-NLS-1$

            panelBean.load(); 

            DataBean[] dbArray = new DataBean[] {panelBean};

            trace.jtrace("openChangeScanGroupPanel()", "creating new User Task Manager"); //$NON-NLS-1$
            
            UserTaskManager utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.agent.SelectScanGroup", //$NON-NLS-1$
                    "PanelSelectScanGroup", dbArray, locale, utm); //$NON-NLS-1$

            // Uses the new task manager, so any selection limit warning appears on the chooser
            // page.
            TableSelectionHelper.addWarningIfSelectionLimitExceeded(utmNew, agentsReportBean);
            
            // The listener gets the agent ids together with the parent manager and report bean. It
            // is registered both as the action listener and as the cancel listener of the new
            // task.
            SelectScanGroupListener listener = new SelectScanGroupListener(selectedAgentIds, utm, agentsReportBean);
            
            utmNew.addTaskActionListener(listener);
            
            utmNew.addCancelListener(listener);
            
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew,
                    panelBean.getMessageQueue());
            
            panelBean.setUtm(utmNew);
            
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
            trace.jtrace("openChangeScanGroupPanel()", "invoking new UTM"); //$NON-NLS-1$
            utmNew.invoke();
        } catch (Throwable e) {
            trace.jerror("openChangeScanGroupPanel()", e); //$NON-NLS-1$
            ErrorPanel.displayErrorPage(utm);
        }
        
        trace.exit("openChangeScanGroupPanel"); //$NON-NLS-1$
    }
    
    public AgentsReportBean getAgentsReportBean() {
		return agentsReportBean;
	}

	public void setAgentsReportBean(AgentsReportBean agentsReportBean) {
		this.agentsReportBean = agentsReportBean;
	}	

    /**
     * Unregister the specified agents
     * 
     * @param selectedAgentsIds the agent ids of the selected agents
     * @throws ServiceException
     */
    private void unregisterAgents(long[] selectedAgentsIds) throws ServiceException {
        // Deletes all given agents in one service call. A ServiceException propagates to
        // unregisterAgentsAction, which turns it into an inline message.
        service.deleteAgents(selectedAgentsIds);

        trace.jlog("unregisterAgents", "agents have been successfully unregistered"); //$NON-NLS-1$
    }

    /**
     * Action for the "Unregister" context menu item
     */
    private void unregisterAgentsAction() {
        trace.entry("unregisterAgentsAction"); //$NON-NLS-1$
        trace.jtrace("unregisterAgentsAction()", "Unregistering agents from given list"); //$NON-NLS-1$

        // Stores element values first so the ids read next match the current table selection.
        utm.storeAllElements();
        long[] selectedAgentIds = agentsReportBean.getSelectedAgentsIds();

        // With no selection, a warning is posted and no dialog opens.
        if (selectedAgentIds.length == 0) {
            utm.addTaskInformation(
                    InlineMessageHelper.createTaskInformation(
                            "CODUI4001W", null, locale)); //$NON-NLS-1$
            return;
        }

        // Ask the user to confirm unregistering:
        String rc1 = MessageFormat.format (MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.ConfirmationUnregister.Yes")),  //$NON-NLS-1$
            new Object[] {});
        String rc2 = MessageFormat.format (MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.ConfirmationUnregister.No")), //$NON-NLS-1$ 
            new Object[] {});
        String[] options = new String[] {rc1, rc2};
        
        String unregisterConfirmationMessageText = ""; //$NON-NLS-1$
        
        // Two or more agents use the count text; for example, 3 selected agents fill the message
        // argument with 3. A single agent uses the host name from the bean instead.
        if (selectedAgentIds.length > 1) {
            String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.ConfirmationUnregister.ManyAgents.Text"));  //$NON-NLS-1$
            unregisterConfirmationMessageText = new MessageFormat(safeLabel, locale).format(new Object[]{
                Integer.valueOf(selectedAgentIds.length)
            });
        } else {
            String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.ConfirmationUnregister.OneAgent.Text"));  //$NON-NLS-1$
            unregisterConfirmationMessageText = new MessageFormat(safeLabel, locale).format(new Object[]{
                agentsReportBean.getSelectedAgentHostname()
            });
        }

        // Yes, options[0], is the default. invoke returns the chosen option's index, which is read
        // below as 0 for Yes, 1 for No and -1 for dismissed.
        TaskMessage msg = new TaskMessage(utm, 
            unregisterConfirmationMessageText,
            MessageFormat.format (MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelAgentsReport.TableAgentsList.ConfirmationUnregister.Title")),  //$NON-NLS-1$
                new Object[0]), 4, 
            options, options[0]);
        int rc = msg.invoke();
        
        if (rc == 0) {
            // Yes
            trace.jtrace("unregisterAgentsAction()", "The user selected Yes"); //$NON-NLS-1$
            

            // On success the bean is reloaded and its selection cleared before the table and the
            // whole page are refreshed, then a confirmation message is added.
            try {
                unregisterAgents(selectedAgentIds);
                agentsReportBean.load();
                agentsReportBean.setAgentsListTableSelection(new int[0]);
                utm.refreshElement("TableAgentsList"); //$NON-NLS-1$
                utm.refreshAllElements();
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0040I", null, locale)); //$NON-NLS-1$
            } catch (ServiceException e) {
                utm.addTaskInformation(
                        InlineMessageHelper.createTaskInformation(
                                e.getMessageCode(), e.getMessageParameters(), locale));
            }
        } else if (rc == 1) {
            // No
            trace.jtrace("actionPerformed()", "The user selected No"); //$NON-NLS-1$
            return;
        } else if (rc == -1) {
            // Dismissed without selecting
            trace.jtrace("actionPerformed()", "The user dismissed without selecting"); //$NON-NLS-1$
            return;
        }
		// Reached after the Yes branch, or when invoke returns any value other than 0, 1 or -1.
		trace.jtrace("actionPerformed", "Unregistering agents from given list"); //$NON-NLS-1$
        trace.exit("unregisterAgentsAction"); //$NON-NLS-1$
    }
    
    /**
     * Takes the text before the first "::" as the agent id; for example,
     * "17::actionOpenDetailsPanel" gives 17. A command without "::" is parsed whole, and a
     * non-numeric id throws NumberFormatException.
     */
    private long getSelectedAgentId(UserTaskManager utm, String command) {
    	return Long.parseLong(command.split("::")[0]);
    }
}

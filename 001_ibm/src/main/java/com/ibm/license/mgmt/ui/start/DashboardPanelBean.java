/*
 * Builds the data behind a dashboard panel: load() asks three services for the software-scan,
 * agent-status and infrastructure-coverage summaries of one customer and turns selected counts
 * into localized label strings. When a UserTaskManager has been set, load() then toggles warning
 * labels and pushes count pairs into three charts before refreshing them. A service failure does
 * not stop loading: it is traced and turned into a TaskInformation in messageQueue, and load()
 * hands the queue to the task manager at the end. The summary beans are state shared by the count
 * getters, which return -1 (or false) when a summary is missing. When a UserTaskManager is set,
 * load() also uses the three charts, so the chart setters must be called before it.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IDiscoveryService;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsStatusSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.InfrastructureCoverageSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareScansSummaryBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * 
 * bean used for Dashboard panel
 *
 */
public class DashboardPanelBean implements DataBean, DashboardElement{

	static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";
	/**
	 * One trace feeder is shared by all instances; the method name passed to each call is only a
	 * label in the trace output.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DashboardPanelBean.class);
	
	/**
	 * Null until setUserTaskManager is called; while null, load() skips labels, charts and message
	 * delivery and keeps messages only in messageQueue.
	 */
	private UserTaskManager utm;
	private Locale locale;
	/**
	 * Holds the label patterns that the load methods format with the counts.
	 */
	private ResourceBundle bundle;
	/**
	 * Recreated by each load() so messages from an earlier load are not shown again; service
	 * failures append to it.
	 */
	private List<TaskInformation> messageQueue;
	private String m_sRelatedTasks;
	private String m_sSwScanFailed;
	private String m_sAgentWithProblems;
	/**
	 * Set by load() and passed to every service call, so the services are asked for data only
	 * after load() has run.
	 */
	private long customerId;
	/**
	 * Replaced by each load; each stays null when its service call failed or returned null, which
	 * the getters below check.
	 */
	SoftwareScansSummaryBean softwareScanSummaryBean ;
	AgentsStatusSummaryBean agentsStatusSummaryBean;
	InfrastructureCoverageSummaryBean infrastructureCoverageSummaryBean ;
	
	/**
	 * Formatted, localized label texts filled by the load methods; each keeps its earlier value if
	 * its load step fails.
	 */
	private String m_sNumberOfAgentWithProblem;
	private String m_sInfrastructureUnmonitoredSystems;
	private String m_sInfrastructureUnscannedFileSystems;
	private String m_sNumberOfUnconfirmedInstances;
	/**
	 * Supplied from outside through the setters and only filled with data by reloadCharts.
	 */
	private DashboardChart chartAgents, chartSoftwareScan, chartInfrastructure;
		
	/**
	 * constructor
	 *  @param locale the {@link Locale}.
	 */
	public DashboardPanelBean(Locale locale) {
		this.locale = locale;
		// The bundle is looked up once for this locale; a missing bundle makes
		// ResourceBundle.getBundle throw MissingResourceException from the constructor.
		this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.start.Dashboard", locale);
	}
	
	/**
	 * set User Task Manager
	 * @param utm
	 */
	public void setUserTaskManager(UserTaskManager utm){
		this.utm = utm;
	}
	
	/**
	 * @param string
	 */
	public void setRelatedTasks(String string) throws IllegalUserDataException {
		this.m_sRelatedTasks = string;
	}

	/**
	 * @return a string
	 */
	public String getRelatedTasks() {
		return this.m_sRelatedTasks;
	}
	/**
	 * @return capabilities.
	 */
	public Capabilities getCapabilities() {
		// Always null: no capabilities are offered for this bean.
		return null;
	}
	/**
	 * Verifies the DataBean content.
	 */
	public void verifyChanges() throws IllegalUserDataException {
		// There are no changes that need to be verified
	}
	
	/**
	 * @param m_sSwScanFailed the m_sSwScanFailed to set
	 */
	public void setSwScanFailed(String m_sSwScanFailed) throws IllegalUserDataException{
		this.m_sSwScanFailed = m_sSwScanFailed;
	}

	/**
	 * @return the m_sSwScanFailed
	 */
	public String getSwScanFailed() {
		return this.m_sSwScanFailed;
	}

	/**
	 * @return the number of failed scans 
	 */
	public int getSwScanFailedValue(){
		
		// -1 marks "no summary loaded", so callers can tell it apart from a real count of zero.
		int paramToReturn = -1;
		
		if(softwareScanSummaryBean != null) {
			
			paramToReturn = softwareScanSummaryBean.getFailedScansCount();
		} else {
			trace.jerror("getAgentOKValue", new NullPointerException("softwareScanSummaryBean is null"));
		}
		
		return paramToReturn;
	}

	/**
	 * @return the number of successful scans
	 */
	public int getSwScanOKValue(){
		// Same -1 rule as the failed count when no scan summary is loaded.
		int paramToReturn = -1;

		if(softwareScanSummaryBean != null) {
			
			paramToReturn = softwareScanSummaryBean.getSuccessfulScansCount();
		} else {
			trace.jerror("getAgentOKValue", new NullPointerException("softwareScanSummaryBean is null"));
		}
		
		return paramToReturn;
	}
	
	/**
	 * check if the notifications regarding the failed software scans have been set up
	 * @return true / false
	 */
	public boolean isNotificationsForSwScanSetUp(){
		// False with no summary, so updateLabels then shows the "notifications not set up" label.
		boolean paramToReturn = false;
		
		if(softwareScanSummaryBean != null) {
			
			paramToReturn = softwareScanSummaryBean.isNotificationSetUp();
		} else {
			trace.jerror("getAgentOKValue", new NullPointerException("softwareScanSummaryBean is null"));
		}
		
		return paramToReturn;		
		
	}
	
	/**
	 * @return the number of agents with no problems reported
	 */
	public int getAgentOKValue(){
		
		// -1 when the agent summary is missing, as in the scan getters.
		int paramToReturn = -1;
		
		if(agentsStatusSummaryBean != null) {
			
			paramToReturn = agentsStatusSummaryBean.getAgentsWithoutProblemsCount();
		} else {
			trace.jerror("getAgentOKValue", new NullPointerException("agentsStatusSummaryBean is null, cannot get number of agents without problems"));
		}
		
		return paramToReturn;
	}
	
	/**
	 * @param m_sAgentWithProblems the m_sAgentWithProblems to set
	 */
	public void setAgentWithProblems(String m_sAgentWithProblems)throws IllegalUserDataException {
		this.m_sAgentWithProblems = m_sAgentWithProblems;
	}

	/**
	 * @return the m_sAgentWithProblems
	 */
	public String getAgentWithProblems() {
		return this.m_sAgentWithProblems;
	}
	
	/**
	 * 
	 * @return the number of agents with reported problems
	 */
	public int getAgentWithProglemsValue(){
		
		int paramToReturn = -1;
		
		if(agentsStatusSummaryBean != null) {
			
			paramToReturn = agentsStatusSummaryBean.getAgentsWithProblemsCount();
		} else {
			trace.jerror("getAgentWithProglemsValue", new NullPointerException("agentsStatusSummaryBean is null, cannot get number of agents with problems"));
		}
		
		return paramToReturn;
	}
	
	
	/**
	 * @return the  number of monitored systems 
	 */
	public int getInfrastructureMonitoredSystemsValue(){
		// Monitored and unmonitored counts form the infrastructure chart pair; both give -1
		// without a coverage summary.
		int paramToReturn = -1;
		
		if(infrastructureCoverageSummaryBean != null) {
			paramToReturn = infrastructureCoverageSummaryBean.getMonitoredSystemsCount();
		} else {
			trace.jerror("getInfrastructureMonitoredSystemsValue", new NullPointerException("infrastructureCoverageSummaryBean is null, cannot get number of monitored systems"));
		}
		
		return paramToReturn;
	}
	
	
	/**
	 * @return the  number of unmonitored systems 
	 */
	public int getInfrastructureUnmonitoredSystemsValue(){
		int paramToReturn = -1;
		
		if(infrastructureCoverageSummaryBean != null) {
			paramToReturn = infrastructureCoverageSummaryBean.getUnmonitoredSystemsCount();
		} else {
			trace.jerror("getInfrastructureUnmonitoredSystemsValue", new NullPointerException("infrastructureCoverageSummaryBean is null, cannot get number of unmonitored systems"));
		}
		
		return paramToReturn;
	}
	
		
	/**
	 * @param m_sInfrastructureUnscannedFileSystems the m_sInfrastructureUnscannedFileSystems to set
	 */
	public void setInfrastructureUnscannedFileSystems(
			String m_sInfrastructureUnscannedFileSystems) throws IllegalUserDataException {
		this.m_sInfrastructureUnscannedFileSystems = m_sInfrastructureUnscannedFileSystems;
	}

	/**
	 * @return the m_sInfrastructureUnscannedFileSystems
	 */
	public String getInfrastructureUnscannedFileSystems() {
		return this.m_sInfrastructureUnscannedFileSystems;
	}

	
	/**
	 * @return true/false if there are no unscanned infrastructure file systems
	 */
	public boolean isNoInfrastructureUnscannedFileSystems(){
		
		boolean paramToReturn = false;
		if(infrastructureCoverageSummaryBean != null) {
			// True only when the unscanned count is exactly 0; a missing summary gives false, so
			// updateLabels shows the unscanned label.
			paramToReturn = infrastructureCoverageSummaryBean.getUnscannedSharedFileSystemsCount() == 0 ? true : false;
		} else {
			trace.jerror("isInfrastructureUnscannedFileSystems", new NullPointerException("infrastructureCoverageSummaryBean is null, cannot get number of unscanned shared file systems"));
		}
		
		return paramToReturn;	
	}
	
	/**
	 * asks the VM manager service whether there are problems with the VM managers
	 * @return true if there are problems with VM managers; false otherwise or if the service call failed
	 */
	public boolean isVMManagerProblem() {
		
		// Unlike the other checks this queries the service on every call instead of reading a
		// loaded summary.
		IVMManagerService vmManagerService = ServiceFactory.getVMManagerService();
		boolean vmManagerProblems = false;
		try {
			vmManagerProblems = vmManagerService.areProblemsWithVMManagers(customerId);
			} catch (ServiceException e) {
			
				trace.jerror("isVMManagerProblem()", e);
				// Relies on messageQueue created by load(); on failure the result stays false, so
				// the VM manager label is hidden.
				messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));

			}

		
		return vmManagerProblems;
		}
	
	/**
	 * @param m_sNumberOfAgentWithProblem the m_sNumberOfAgentWithProblem to set
	 */
	public void setNumberOfAgentWithProblem(String m_sNumberOfAgentWithProblem) throws IllegalUserDataException {
		this.m_sNumberOfAgentWithProblem = m_sNumberOfAgentWithProblem;
	}

	/**
	 * @return the m_sNumberOfAgentWithProblem
	 */
	public String getNumberOfAgentWithProblem() {
		return this.m_sNumberOfAgentWithProblem;
	}

	/**
	 * @param m_sInfrastructureUnmonitoredSystems the m_sInfrastructureUnmonitoredSystems to set
	 */
	public void setInfrastructureUnmonitoredSystems(String m_sInfrastructureUnmonitoredSystems) throws IllegalUserDataException {
		this.m_sInfrastructureUnmonitoredSystems = m_sInfrastructureUnmonitoredSystems;
	}

	/**
	 * @return the m_sInfrastructureUnmonitoredSystems
	 */
	public String getInfrastructureUnmonitoredSystems() {
		return this.m_sInfrastructureUnmonitoredSystems;
	}	
	
	/**
	 * @param m_sNumberOfUnconfirmedInstances the m_sNumberOfUnconfirmedInstances to set
	 */
	public void setNumberOfUnconfirmedInstances(String m_sNumberOfUnconfirmedInstances) throws IllegalUserDataException {
		this.m_sNumberOfUnconfirmedInstances = m_sNumberOfUnconfirmedInstances;
	}

	/**
	 * @return the m_sNumberOfUnconfirmedInstances
	 */
	public String getNumberOfUnconfirmedInstances() {
		return this.m_sNumberOfUnconfirmedInstances;
	}
		
	/**
	 * load the bean..
	 */
	public void load() {
		trace.entry("load");
		// The customer id must be set before the three load steps, which all pass it to their
		// services.
		this.customerId = 1;
		// set component Related Tasks
		this.m_sRelatedTasks = CommonMessages.getBoldMessage("RelatedTasks",locale);
		// A fresh list per load keeps old error messages from piling up between reloads.
		messageQueue = new ArrayList<TaskInformation>();

		trace.jlog("load", "loading beans...");

		// load the soft scan bean
		loadSoftwareScan();
		
		// load the agent status bean
		loadAgentStatus();
		
		loadInfrastructure();
		trace.jlog("load", "all beans are loaded");
		// Labels and charts read the summary beans just loaded, so they must run after the three
		// load steps; updateLabels may also queue a VM manager error, which is why messages are
		// delivered after it.
		updateLabels();
		reloadCharts();
		
		
		
		if(utm != null) {
			// Clears earlier task information first so only the messages from this load are shown.
			utm.removeAllTaskInformation();
			trace.jlog("messageQueue", "adding messages to User Task Manager");
			com.ibm.license.mgmt.ui.util.InlineMessageHelper
			.addMessagesToUserTaskManager(this.utm,
					messageQueue);
		}
		
		trace.exit("load");
	}
	
	/**
	 * Pushes each OK/problem count pair into its chart, passing -1 through when a summary is
	 * missing, then asks the task manager to redraw the three chart elements by their IDs.
	 */
	private void reloadCharts() {
		
		// utm can be null
		if (utm == null) {
			return;
		}
				
		trace.jlog("reloadCharts", "reloading dashboard charts");
		
		//software scans
		this.chartSoftwareScan.setChartData(this.getSwScanOKValue(),this.getSwScanFailedValue());
		
		//agents
		this.chartAgents.setChartData(this.getAgentOKValue(), this.getAgentWithProglemsValue());
		
		//infrastructure
		this.chartInfrastructure.setChartData(this.getInfrastructureMonitoredSystemsValue(), this.getInfrastructureUnmonitoredSystemsValue());
		
		//refresh the charts 
		utm.refreshElement("SWSCAN_CHART");
		utm.refreshElement("AGENT_CHART");
		utm.refreshElement("INFRASTRUCTURE_CHART");							
	}
	
	/**
	 * Shows or hides three warning labels from the loaded summaries and one live VM manager query;
	 * the element IDs must match those on the panel.
	 */
	private void updateLabels(){
		// utm can be null
		if (utm == null) {
			return;
		}
				
		trace.jlog("updateLabels", "updating labels");
		// set labels visible / invisible 
		boolean isSwScanNotificationSet = this.isNotificationsForSwScanSetUp();
		if(isSwScanNotificationSet) {
			trace.jlog("updateLabels", "hiding \"notification not set up\" label");
			utm.setShown("LabelNotificationsNotSetUp", false);
		} else {
			trace.jlog("updateLabels", "showing \"notification not set up\" label");
			utm.setShown("LabelNotificationsNotSetUp", true);
		}
		
		// The VM manager label is shown when problems are reported and hidden otherwise, including
		// when the service call failed.
		if(isVMManagerProblem()) {
			trace.jlog("updateLabels", "hiding \"vm manager problem\" label");
			utm.setShown("LabelVMManagersProblem", true);
		} else {
			trace.jlog("updateLabels", "showing \"nvm manager problem\" label");
			utm.setShown("LabelVMManagersProblem", false);
		}
		
		if(isNoInfrastructureUnscannedFileSystems()){
			trace.jlog("updateLabels", "hiding \"shared file systems\" label");
			utm.setShown("LabelInfrastructureUnscanned", false);
		} else {
			trace.jlog("updateLabels", "showing \"shared file systems\" label");
			utm.setShown("LabelInfrastructureUnscanned", true);
		}			
	}
	
	/**
	 * 
	 * load the soft scan bean
	 */
	private void loadSoftwareScan(){
		IDivisionService service = ServiceFactory.getDivisionService();
		// Cleared first so a failed call leaves no stale summary from an earlier load for the
		// getters to read.
		softwareScanSummaryBean = null;
		
		try {
			softwareScanSummaryBean = service.getSoftwareScansSummary(customerId);
			
			if(softwareScanSummaryBean == null) {
				
				trace.jerror("loadBundleManagement", new NullPointerException("service returned null "));
				// Returning here leaves m_sSwScanFailed with its earlier value.
				return;
			}
			
			// The total is the base for the share of failed scans: 3 failed and 17 successful give
			// 20.
			int totalNumber = softwareScanSummaryBean.getFailedScansCount() + softwareScanSummaryBean.getSuccessfulScansCount();
			trace.jtrace("loadSoftwareScan", "total number of software scans is: " + totalNumber);
			
			// autoQuoteApostrophe doubles lone apostrophes so the ICU pattern prints them
			// literally; the pattern gets the failed count in locale number format and
			// NumberFormatHelper.formatAndTrunc of that count against the total.
			m_sSwScanFailed = new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle.getString("PanelDashboard.LabelSoftwareScansFailed")), locale).format(new Object[]{ 
					NumberFormat.getNumberInstance(locale).format(softwareScanSummaryBean.getFailedScansCount()),
					NumberFormatHelper.formatAndTrunc(softwareScanSummaryBean.getFailedScansCount(), totalNumber, locale)
			});

						
		} catch (ServiceException e) {
		
			trace.jerror("loadSoftwareScan", e);
			messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));

		}
		
	}
	

	/**
	 * load the agent bean
	 */
	private void loadAgentStatus(){
		IAgentService service = ServiceFactory.getAgentService();
		// Cleared for the same reason as the scan summary, so agent getters return -1 after a
		// failure.
		agentsStatusSummaryBean = null;
		
		try {
			agentsStatusSummaryBean = service.getAgentsStatusSummary(customerId);
			
			if(agentsStatusSummaryBean == null) {
				
				trace.jerror("loadBundleManagement", new NullPointerException("service returned null "));
				return;
			}
			
			// With 2 agents with problems and 8 without, the total is 10, the base for the share
			// shown in the label.
			int totalNumber = agentsStatusSummaryBean.getAgentsWithProblemsCount() + agentsStatusSummaryBean.getAgentsWithoutProblemsCount();
			trace.jtrace("loadAgentStatus", "total number of agents is: " + totalNumber);
			
			// The pattern gets the count of agents with problems and formatAndTrunc of that count
			// against the total.
			m_sNumberOfAgentWithProblem =  new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle.getString("PanelDashboard.LabelAgentsWithProblems")), locale).format(new Object[]{ 
					NumberFormat.getNumberInstance(locale).format(agentsStatusSummaryBean.getAgentsWithProblemsCount()),
					NumberFormatHelper.formatAndTrunc(agentsStatusSummaryBean.getAgentsWithProblemsCount(), totalNumber, locale)
			});
			
			
			
		} catch (ServiceException e) {
		
			trace.jerror("loadSoftwareScan", e);
			messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));

		}
	}
	
	/**
	 * load the infrastructure beans
	 */
	private void loadInfrastructure(){
		IDiscoveryService service = ServiceFactory.getDiscoveryService();
		// Cleared first so coverage getters and the unscanned check see no summary after a
		// failure.
		infrastructureCoverageSummaryBean = null;
		
		try {
			infrastructureCoverageSummaryBean = service.getInfrastructureCoverarageSummary(customerId);
			
			if(infrastructureCoverageSummaryBean == null) {
				
				trace.jerror("loadBundleManagement", new NullPointerException("service returned null "));
				return;
			}
			
			// Monitored plus unmonitored systems, for example 40 plus 10 gives 50, is the base for
			// the unmonitored share.
			int totalNumber = infrastructureCoverageSummaryBean.getMonitoredSystemsCount() + infrastructureCoverageSummaryBean.getUnmonitoredSystemsCount();
			trace.jtrace("loadAgentStatus", "total number of agents is: " + totalNumber);
			
			m_sInfrastructureUnmonitoredSystems =  new MessageFormat(MessageFormat.autoQuoteApostrophe(bundle.getString("PanelDashboard.LabelInfrastructureUnmonitored")), locale).format(new Object[]{ 
					NumberFormat.getNumberInstance(locale).format(infrastructureCoverageSummaryBean.getUnmonitoredSystemsCount()),
					NumberFormatHelper.formatAndTrunc(infrastructureCoverageSummaryBean.getUnmonitoredSystemsCount(), totalNumber, locale)
			});

			// Apostrophes in the unscanned text are quoted the same way before it is used as a
			// pattern.
			String sLabelCleannedText = MessageFormat.autoQuoteApostrophe(bundle.getString("LabelInfrastructureUnscanned.TEXT"));
			
			// This label gets only the unscanned shared file system count, with no share of a
			// total.
			m_sInfrastructureUnscannedFileSystems =  new MessageFormat(sLabelCleannedText, locale).format(new Object[]{ 
					NumberFormat.getNumberInstance(locale).format(infrastructureCoverageSummaryBean.getUnscannedSharedFileSystemsCount())
			});
			
			
		} catch (ServiceException e) {
		
			trace.jerror("loadBundleManagement", e);
			messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));

		}		
	}
	
	/**
	 * The data bean accepts the current data.
	 * 
	 */
	public void save() {
		// There are no changes that need to be saved
	}

	/**
	 * Null until load() has run.
	 */
	protected List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	/**
	 * @param chartAgents the chartAgent to set
	 */
	public void setChartAgents(DashboardChart chartAgents) {
		// Filled with the agent counts by reloadCharts.
		this.chartAgents = chartAgents;
	}

	/**
	 * @param chartInfractructure the chartInfractructure to set
	 */
	public void setChartInfrastructure(DashboardChart chartInfractructure) {
		// Filled with the monitored and unmonitored system counts by reloadCharts.
		this.chartInfrastructure = chartInfractructure;
	}

	/**
	 * @param chartSoftwareScan the chartSoftwareScan to set
	 */
	public void setChartSoftwareScan(DashboardChart chartSoftwareScan) {
		// Filled with the successful and failed scan counts by reloadCharts.
		this.chartSoftwareScan = chartSoftwareScan;
	}

}

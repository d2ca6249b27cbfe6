/*
 * Backs the agent details information panel. It fetches one agent's summary, custom fields and
 * processor data from the agent and processor services, and turns them into localized display
 * strings that the panel reads through the getters. load drives the work: it loads the summary
 * first and, only if that succeeds, the custom fields and processor data; otherwise it blanks
 * those. Alongside the strings it shows and hides controls and sets caption icons and hints on the
 * shared UserTaskManager, so setUTM has to come before load. Service failures become inline
 * messages, posted to the panel when it is selected and otherwise held in a queue that each load
 * empties first.
 */
package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IProcessorService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;
import com.ibm.license.mgmt.ui.agent.AgentHelper;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.ResourceHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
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
 * Every display field is a String, and several carry HTML markup and hover hints built by
 * TextUtilities. The setters store values as given, and the next load overwrites them.
 */
public class AgentDetailsPanelBean implements com.ibm.ui.framework.DataBean, AgentDetailsElement

{

	final static String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

	// --------------------
	// Static fileds ///////////////////////////////
	// --------------------

	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			AgentDetailsPanelBean.class);

	// --------------------------
	// Instance fileds /////////////////////////////
	// --------------------------

	// -- General --//
	private String m_sScanGroup;
	private String m_sScanGroupType;
	private String m_sHostName;
	private String m_sIPAddress;
	private String m_sOS;
	private String m_sServerID;
	/**
	 * Holds a formatted, HTML-wrapped processor description with a hover hint, not a bare
	 * processor name.
	 */
	private String m_sProcessor;
	/**
	 * Formatted as a locale-aware decimal, while the server count in m_sCPUCoresServer is
	 * formatted as an integer.
	 */
	private String m_sCPUCoresAgent;
	private String m_sCPUCoresServer;
	private String m_sStatus;
	/**
	 * Formatted in the formatter's default time zone and marked with the server-time hint.
	 */
	private String m_sLastAgentActivity;
	private String m_sAgentVersion;
	/**
	 * Formatted in GMT, unlike the other dates on this panel.
	 */
	private String m_sSoftwareCatalogVersion;

	// Service layer:

	private IAgentService agentService;

	/**
	 * Fetched from ServiceFactory on each processor load rather than in the constructor.
	 */
	private IProcessorService processorService;

	/**
	 * Drives every formatter, number format and message lookup in this bean.
	 */
	private Locale locale;

	/**
	 * Optional at construction. load skips its selection check when it is null, but the loading
	 * and clearing steps call it directly.
	 */
	private UserTaskManager utm;

	/**
	 * The agent whose details are shown. It is also shown as m_sAgentID, even after a failed load,
	 * because it comes from the constructor.
	 */
	private long agentId;

	/**
	 * Supplies the status, scan-group type and scan-status hint texts that AgentHelper looks up.
	 */
	private ResourceBundle bundleAgentReport;

	/**
	 * Supplies this panel's own keys, such as the scan-status texts, the no-results text and the
	 * server and agent time hints.
	 */
	private ResourceBundle bundleAgentDetails;

	private String m_sCustomField1;

	private String m_sCustomField2;

	private String m_sCustomField3;

	/**
	 * Holds the bracketed explanation text built by getAgentStatusText, whatever the setter's
	 * parameter name says.
	 */
	private String m_sStatusExplenation;

	/**
	 * Passed to every service call; nothing in this class changes it from 1.
	 */
	private long customerId = 1;

	private String m_sSoftwareScanStatus;

	private String m_sLogicalCPUCoresOnServer;

	/**
	 * Messages raised while the panel is not selected wait here for the caller to show them; load
	 * empties it at its start.
	 */
	private List<TaskInformation> messageQueue;

	/**
	 * True after a load that ran while the panel was selected, whether or not the summary
	 * succeeded. False when load returned early.
	 */
	private boolean initialized;

	private String m_sPartitionID;

	private String m_sNextHardwareScan;

	private String m_sLastHardwareScan;

	private String m_sNextSoftwareScan;

	private String m_sLastSoftwareScan;
	private String m_sLastSoftwareScanStatus;

	/**
	 * HTML label combining the agent-time image, the agent-local time of the last software scan
	 * and a hover hint.
	 */
	private String m_sLabelLastSoftwareScanAgentTime;

	private String m_sLabelLastHardwareScanAgentTime;

	/**
	 * Its label is shown only when both the IP address and the host name are empty or null, as
	 * decided by showLastConnectedIpAddres.
	 */
	private String m_sLastConnectedIpAddress;

	private String m_sAgentID;

	/**
	 * The agent's addresses other than the primary one, each followed by a newline and then a
	 * carriage return.
	 */
	private String m_sIpAddressesList;

	private String m_sLastExpectedSoftwareScan;

	/**
	 * loadAgentSummary always sets this to empty; the software scan status reaches the panel
	 * through the caption icon and hint instead.
	 */
	private String m_sSwStatus;

	private String m_sLastExpectedSoftwareScanStatus;

	// -----------------
	// Public methods ///////////////////////////////
	// -----------------

	/**
	 * Constructor
	 */
	public AgentDetailsPanelBean(long agentId, Locale aLocale) {
		this.locale = aLocale;
		this.agentId = agentId;

		// The processor service is not taken here; loadAgentProcessorInformation looks it up on
		// each call.
		agentService = ServiceFactory.getAgentService();

		// Both bundles are resolved once for the given locale. A missing bundle makes
		// ResourceBundle.getBundle throw MissingResourceException out of the constructor.
		bundleAgentReport = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.agent.AgentsReport", aLocale);
		bundleAgentDetails = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.agent.details.AgentDetails",
				aLocale);

		messageQueue = new ArrayList<TaskInformation>();
	}

	public void setUTM(UserTaskManager aUTM) {
		this.utm = aUTM;
	}

	// Setter and getter for ScanGroup:
	public void setScanGroup(String pScanGroup) throws IllegalUserDataException {
		// None of the setters check their input; their bodies never throw the declared
		// IllegalUserDataException.
		this.m_sScanGroup = pScanGroup;
	}

	public String getScanGroup() {
		return m_sScanGroup;
	}

	// Setter and getter for ScanGroupType:
	public void setScanGroupType(String pScanGroupType)
			throws IllegalUserDataException {
		this.m_sScanGroupType = pScanGroupType;
	}

	public String getScanGroupType() {
		return m_sScanGroupType;
	}

	// Setter and getter for HostName:
	public void setHostName(String pHostName) throws IllegalUserDataException {
		this.m_sHostName = pHostName;
	}

	public String getHostName() {
		return m_sHostName;
	}

	// Setter and getter for IPAddress:
	public void setIPAddress(String pIPAddress)
			throws IllegalUserDataException {
		this.m_sIPAddress = pIPAddress;
	}

	public String getIPAddress() {
		return m_sIPAddress;
	}

	// Setter and getter for OS:
	public void setOS(String pOS) throws IllegalUserDataException {
		this.m_sOS = pOS;
	}

	public String getOS() {
		return m_sOS;
	}

	// Setter and getter for ServerID:
	public void setServerID(String pServerID) throws IllegalUserDataException {
		this.m_sServerID = pServerID;
	}

	public String getServerID() {
		return m_sServerID;
	}

	// Setter and getter for Processor:
	public void setProcessor(String pProcessor)
			throws IllegalUserDataException {
		this.m_sProcessor = pProcessor;
	}

	public String getProcessor() {
		return m_sProcessor;
	}

	// Setter and getter for CPUCoresAgent:
	public void setCPUCoresAgent(String pCPUCoresAgent)
			throws IllegalUserDataException {
		this.m_sCPUCoresAgent = pCPUCoresAgent;
	}

	public String getCPUCoresAgent() {
		return m_sCPUCoresAgent;
	}

	// Setter and getter for CPUCoresServer:
	public void setCPUCoresServer(String pCPUCoresServer)
			throws IllegalUserDataException {
		this.m_sCPUCoresServer = pCPUCoresServer;
	}

	public String getCPUCoresServer() {
		return this.m_sCPUCoresServer;
	}

	// Setter and getter for Status:
	public void setStatus(String pStatus) throws IllegalUserDataException {
		this.m_sStatus = pStatus;
	}

	public String getStatus() {
		return this.m_sStatus;
	}

	// Setter and getter for LastAgentActivity:
	public void setLastAgentActivity(String pLastAgentActivity)
			throws IllegalUserDataException {
		this.m_sLastAgentActivity = pLastAgentActivity;
	}

	public String getLastAgentActivity() {
		return m_sLastAgentActivity;
	}

	// Setter and getter for AgentVersion:
	public void setAgentVersion(String pAgentVersion)
			throws IllegalUserDataException {
		this.m_sAgentVersion = pAgentVersion;
	}

	public String getAgentVersion() {
		return m_sAgentVersion;
	}

	// Setter and getter for SoftwareCatalogVersion:
	public void setSoftwareCatalogVersion(String pSoftwareCatalogVersion)
			throws IllegalUserDataException {
		this.m_sSoftwareCatalogVersion = pSoftwareCatalogVersion;
	}

	public String getSoftwareCatalogVersion() {
		return m_sSoftwareCatalogVersion;
	}

	// //////////////////////////////////////////

	/**
	 * Return the model capabilities.
	 */
	public Capabilities getCapabilities() {
		// No capabilities object is supplied; callers get null.
		return null;
	}

	// ///////////////////////////////////////////////

	/**
	 * Verify the state of all elements in the model object.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	public void setCustomField1(String pCustomField1)
			throws IllegalUserDataException {
		this.m_sCustomField1 = pCustomField1;
	}

	public String getCustomField1() {
		return this.m_sCustomField1;
	}

	public void setCustomField2(String pCustomField2)
			throws IllegalUserDataException {
		this.m_sCustomField2 = pCustomField2;
	}

	public String getCustomField2() {
		return this.m_sCustomField2;
	}

	public void setCustomField3(String pCustomField3)
			throws IllegalUserDataException {
		this.m_sCustomField3 = pCustomField3;
	}

	public String getCustomField3() {
		return this.m_sCustomField3;
	}

	public void setStatusExplenation(String statusExplMessageId)
			throws IllegalUserDataException {
		this.m_sStatusExplenation = statusExplMessageId;
	}

	public String getStatusExplenation() {
		return this.m_sStatusExplenation;
	}

	public void setSoftwareScanStatus(String pSoftwareScanStatus)
			throws IllegalUserDataException {
		this.m_sSoftwareScanStatus = pSoftwareScanStatus;
	}

	public String getSoftwareScanStatus() {
		return this.m_sSoftwareScanStatus;
	}

	public void setLogicalCPUCoresOnServer(String pLogicalCPUCoresOnServer)
			throws IllegalUserDataException {
		this.m_sLogicalCPUCoresOnServer = pLogicalCPUCoresOnServer;
	}

	public String getLogicalCPUCoresOnServer() {
		return this.m_sLogicalCPUCoresOnServer;
	}

	public void setPartitionID(String partitionID)
			throws IllegalUserDataException {
		this.m_sPartitionID = partitionID;
	}

	public String getPartitionID() {
		return m_sPartitionID;
	}

	public void setNextHardwareScan(String pNextHardwareScan)
			throws IllegalUserDataException {
		this.m_sNextHardwareScan = pNextHardwareScan;
	}

	public String getNextHardwareScan() {
		return m_sNextHardwareScan;

	}

	public void setNextSoftwareScan(String pNextSoftwareScan)
			throws IllegalUserDataException {
		this.m_sNextSoftwareScan = pNextSoftwareScan;
	}

	public String getNextSoftwareScan() {
		return m_sNextSoftwareScan;
	}

	public void setLastSoftwareScan(String pLastSoftwareScan)
			throws IllegalUserDataException {
		this.m_sLastSoftwareScan = pLastSoftwareScan;

	}

	public String getLastSoftwareScan() {
		return m_sLastSoftwareScan;
	}

	public void setLastHardwareScan(String pLastHardwareScan)
			throws IllegalUserDataException {
		this.m_sLastHardwareScan = pLastHardwareScan;
	}

	public String getLastHardwareScan() {
		return m_sLastHardwareScan;
	}

	public void setLastSoftwareScanStatus(String pLastSoftwareScanStatus)
			throws IllegalUserDataException {
		this.m_sLastSoftwareScanStatus = pLastSoftwareScanStatus;
	}

	public String getLastSoftwareScanStatus() {
		return m_sLastSoftwareScanStatus;
	}

	public void setLabelLastSoftwareScanAgentTime(
			String pLabelLastSoftwareScanAgentTime)
			throws IllegalUserDataException {
		this.m_sLabelLastSoftwareScanAgentTime = pLabelLastSoftwareScanAgentTime;
	}

	public String getLabelLastSoftwareScanAgentTime() {
		return m_sLabelLastSoftwareScanAgentTime;
	}

	public void setLabelLastHardwareScanAgentTime(
			String pLabelLastHardwareScanAgentTime)
			throws IllegalUserDataException {
		this.m_sLabelLastHardwareScanAgentTime = pLabelLastHardwareScanAgentTime;
	}

	public String getLabelLastHardwareScanAgentTime() {
		return m_sLabelLastHardwareScanAgentTime;
	}

	public void setLastConnectedIpAddress(String pLastConnectedIpAddress)
			throws IllegalUserDataException {
		this.m_sLastConnectedIpAddress = pLastConnectedIpAddress;
	}

	public String getLastConnectedIpAddress() {
		return m_sLastConnectedIpAddress;
	}

	public void setAgentID(String pAgentID) throws IllegalUserDataException {
		this.m_sAgentID = pAgentID;
	}

	public String getAgentID() {
		return m_sAgentID;
	}

	public void setIpAddressesList(String pIpAddressesList)
			throws IllegalUserDataException {
		this.m_sIpAddressesList = pIpAddressesList;
	}

	public String getIpAddressesList() {
		return m_sIpAddressesList;
	}

	public void setLastExpectedSoftwareScan(String pLastExpectedSoftwareScan)
			throws IllegalUserDataException {
		this.m_sLastExpectedSoftwareScan = pLastExpectedSoftwareScan;
	}

	public String getLastExpectedSoftwareScan() {
		return m_sLastExpectedSoftwareScan;
	}

	public void setSwStatus(String pSwStatus) throws IllegalUserDataException {
		this.m_sSwStatus = pSwStatus;
	}

	public String getSwStatus() {
		return m_sSwStatus;
	}

	public void setLastExpectedSoftwareScanStatus(
			String pLastExpectedSoftwareScanStatus)
			throws IllegalUserDataException {
		this.m_sLastExpectedSoftwareScanStatus = pLastExpectedSoftwareScanStatus;
	}

	public String getLastExpectedSoftwareScanStatus() {
		return m_sLastExpectedSoftwareScanStatus;
	}

	public void load() {
		// Messages queued by a previous load are dropped before new ones can be added.
		messageQueue.clear();

		// With no task manager the data loads anyway; loading is skipped only when a task manager
		// reports the panel as not selected.
		if (utm != null && !utm.isSelected("PanelInformation")) {
			tracer.jlog(
					"load",
					"panel is not selected so data is not being loaded");
			initialized = false;
			return;
		}

		// Custom fields and processor data are loaded only after a successful summary. On failure
		// they are blanked, so values from an earlier load do not remain next to a failed summary.
		if (loadAgentSummary()) {
			loadAgentCustomFields();
			loadAgentProcessorInformation();
		} else {
			clearCustomFields();
			clearProcessorInformation();
		}

		// Set whether or not the summary succeeded; isInitialized only tells that a load ran past
		// the selection check.
		initialized = true;
	}

	private void loadAgentProcessorInformation() {
		// Looked up again on every call and kept in the field.
		processorService = ServiceFactory.getProcessorService();
		ProcessorBean processorBean = null;
		try {
			// Service errors become inline messages built from the exception's code and
			// parameters, and leave all four processor strings blank.
			processorBean = processorService
					.getProcessorForAgent(customerId, agentId);
		} catch (ServiceException sve) {
			tracer.jerror("loadAgentProcessorInformation", sve);
			addMessage(InlineMessageHelper.createTaskInformation(
					sve.getMessageCode(), sve.getMessageParameters(), locale));
			clearProcessorInformation();
			return;
		}
		// A null bean is only traced as an error. Unlike a service error, it adds no message for
		// the user.
		if (processorBean == null) {
			clearProcessorInformation();
			tracer.jerror(
					"loadAgentProcessorInformation",
					new NullPointerException(
							"Error! processor bean is null"));
			return;
		}
		// When the server reports no processor data, the informational message CODUI0052I is shown
		// and the fields are blanked.
		if (!processorBean.isDataAvailable()) {
			tracer.jlog("loadAgentProcessorInformation",
					"information about processor is not available");
			addMessage(InlineMessageHelper.createTaskInformation("CODUI0052I",
					null, locale));
			clearProcessorInformation();
			return;
		}

		// CPU Cores Server:
		m_sCPUCoresServer = NumberFormatHelper
				.formatInteger(processorBean.getNoProcessorsSrv());
		
		String systemModel = processorBean
				.getSystemModel();
				
		// A missing system model becomes an empty argument; vendor, brand, type and model are
		// passed to the message as returned.
		if (null == systemModel)
		{
			systemModel = "";
		}
		// Processor Vendor brand type model systemModel
		String qualifiedProcessor = CommonMessages
				.getMessage("ProcessorVendorBrandTypeModelSystemModel",
						new String[] { processorBean.getProcessorVendor(),
								processorBean.getProcessorBrand(),
								processorBean.getProcessorType(),
								processorBean.getProcessorModel() ,
								systemModel}, locale);

		// The hint text becomes the hover text over the whole processor description.
		String hintText = CommonMessages.getMessage(
				"ProcessorVendorBrandTypeModelSystemModel.HINTTEXT",
				locale);

		// changeCursorOnText attaches the hint and closeWithinHtmlTags then wraps the result, the
		// same two steps markAsServerTime and markAsAgentTime apply.
		qualifiedProcessor = TextUtilities.changeCursorOnText(
				qualifiedProcessor, hintText);

		qualifiedProcessor = TextUtilities
				.closeWithinHtmlTags(qualifiedProcessor);

		m_sProcessor = qualifiedProcessor;

		// Agent cores may be fractional, so they are formatted as a double; logical cores are
		// formatted as a long. Both use the locale.
		m_sCPUCoresAgent = NumberFormatHelper.formatDouble(
				processorBean.getNoProcessorsAgt(), locale);

		m_sLogicalCPUCoresOnServer = NumberFormatHelper.formatLong(
				processorBean.getLogicalCPUcoresOnServer(), locale);
	}

	private void loadAgentCustomFields() {
		AgentDetailsBean agentDetails = null;
		try {
			// Here the arguments are agentId then customerId, as in getAgentSummary, while
			// getProcessorForAgent takes customerId first.
			agentDetails = agentService.getAgentDetails(agentId, customerId);
		} catch (ServiceException sve) {
			tracer.jerror("loadAgentCustomFields", sve);
			addMessage(InlineMessageHelper.createTaskInformation(
					sve.getMessageCode(), sve.getMessageParameters(), locale));
			clearCustomFields();
			return;
		}

		// A null result is handled like a failure: the generic CODUI7003E message is shown and the
		// fields are blanked.
		if (agentDetails == null) {
			tracer.jerror("loadAgentCustomFields",
					new NullPointerException(
							"loadAgentCustomFields is null "));
			addMessage(InlineMessageHelper
					.createTaskInformation("CODUI7003E", new Object[0],
							locale));
			clearCustomFields();
			return;
		}

		boolean isNoCustomFields = true;

		// organizeCustomField is the left operand of each &&, so it runs for all three fields and
		// shows or hides each label. The flag stays true only if every value is null or empty. For
		// example, values "", "a", null give true, false, true, so the flag ends false.
		isNoCustomFields = this.organizeCustomField(
				agentDetails.getCustomData1(),
				"PanelInformation.LabelCustomField1")
				&& isNoCustomFields;
		isNoCustomFields = this.organizeCustomField(
				agentDetails.getCustomData2(),
				"PanelInformation.LabelCustomField2")
				&& isNoCustomFields;
		isNoCustomFields = this.organizeCustomField(
				agentDetails.getCustomData3(),
				"PanelInformation.LabelCustomField3")
				&& isNoCustomFields;

		// With no custom data the custom group is swapped for the no-data group. With any value
		// the custom group shows, and the labels of empty fields stay hidden.
		if (isNoCustomFields) {
			utm.setShown("PanelInformation.GroupCustomData", false);
			utm.setShown("PanelInformation.GroupNoCustomData", true);
		} else {
			utm.setShown("PanelInformation.GroupCustomData", true);
			utm.setShown("PanelInformation.GroupNoCustomData", false);
		}
	}

	private boolean organizeCustomField(String customFieldValue,
			String uiLabelName) {
		boolean isNoCustomFields;
		// Only a non-null, non-empty value shows its label and is stored. Otherwise the label is
		// hidden and true is returned to mark this field as empty.
		if (customFieldValue != null && customFieldValue.length() > 0) { // shown
			utm.setShown(uiLabelName, true); // label
			this.setCustomFieldValue(customFieldValue, uiLabelName);// value
			isNoCustomFields = false;
		} else { // hidden
			utm.setShown(uiLabelName, false);
			isNoCustomFields = true;
		}
		return isNoCustomFields;
	}

	private void setCustomFieldValue(String customFieldValue, String uiLabelName) {
		// The label name picks the field to fill; any name other than the three custom-field
		// labels is ignored.
		if (uiLabelName.equals("PanelInformation.LabelCustomField1"))
			m_sCustomField1 = customFieldValue;
		else if (uiLabelName.equals("PanelInformation.LabelCustomField2"))
			m_sCustomField2 = customFieldValue;
		else if (uiLabelName.equals("PanelInformation.LabelCustomField3"))
			m_sCustomField3 = customFieldValue;

	}

	private boolean loadAgentSummary() {
		AgentSummaryBean agentSummaryBean = null;
		try {
			// A service error and a null summary both blank the agent fields through
			// clearAgentInformation and return false, which makes load blank the custom fields and
			// processor data too.
			agentSummaryBean = agentService.getAgentSummary(agentId,
					customerId);
		} catch (ServiceException sve) {
			tracer.jerror("loadAgentSummary", sve);
			addMessage(InlineMessageHelper.createTaskInformation(
					sve.getMessageCode(), sve.getMessageParameters(), locale));
			clearAgentInformation();
			return false;
		}

		if (agentSummaryBean == null) {
			tracer.jerror("loadAgentSummary",
					new NullPointerException("agentSummaryBean is null "));
			addMessage(InlineMessageHelper
					.createTaskInformation("CODUI7003E", new Object[0],
							locale));
			clearAgentInformation();
			return false;
		}

		// The summary's division is what the panel shows as the scan group.
		m_sScanGroup = agentSummaryBean.getDivision();
		m_sScanGroupType = AgentHelper.getScanGroupTypeText(
				agentSummaryBean.getScanGroupType(), bundleAgentReport);
		// The generate link is shown only for scan group type 1.
		utm
				.setShown("PanelInformation.GENERATE_LINK",
						(agentSummaryBean.getScanGroupType() == 1));

		m_sIPAddress = agentSummaryBean.getIpAddress();

		// Rebuilt on each load, leaving out the primary address. With addresses A, B and C and
		// primary A, it becomes B, newline, carriage return, C, newline, carriage return.
		m_sIpAddressesList = "";
		for (String agentIp : agentSummaryBean.getAgentIps()) {
			if (!agentIp.equals(m_sIPAddress))
				m_sIpAddressesList += agentIp + '\n' + '\r';
		}
		// The count includes the primary address, so the button appears only when the agent has
		// two or more addresses.
		toggleIpsListVisibility(agentSummaryBean.getAgentIps().length);

		// The server's literal Unknown is replaced by the localized Unknown text; any other
		// network address is shown unchanged.
		m_sHostName = agentSummaryBean.getNetworkAddress().equals(
				"Unknown") ? CommonMessages.getMessage("Unknown", locale)
				: agentSummaryBean.getNetworkAddress();

		m_sAgentID = String.valueOf(agentId);

		m_sLastConnectedIpAddress = agentSummaryBean.getAgentPacketIpAddress();
		// This has to run after the IP address and host name above are set, because the visibility
		// test reads those two fields.
		toggleLastConnectedIpVisibility();

		m_sServerID = agentSummaryBean.getServer();

		// Without a VM id the partition field keeps whatever an earlier load or clear left in it.
		if (null != agentSummaryBean.getVmId()) {
			m_sPartitionID = String.valueOf(agentSummaryBean.getVmId());
		}

		m_sOS = agentSummaryBean.getOs();
		m_sStatus = AgentHelper.getAgentStatusText(agentSummaryBean
				.getAgentStatus(), bundleAgentReport);

		// The same status code drives the status text, the caption icon and the hint, so the three
		// always describe one state.
		utm.setCaptionImageSrc("PanelInformation.LabelStatus",
				AgentHelper.getAgentStatusIconPath(agentSummaryBean
						.getAgentStatus()));
		utm.setHintText("PanelInformation.LabelStatus", AgentHelper
				.getAgentStatusText(agentSummaryBean.getAgentStatus(),
						bundleAgentReport));
		// The explanation comes from this class's own mapping, which covers status codes 0, 1, 2,
		// 4 and 8.
		m_sStatusExplenation = getAgentStatusText(agentSummaryBean
				.getAgentStatus());
		m_sAgentVersion = agentSummaryBean.getAgentVersion();

		// Agent eligibility:
		if (!agentSummaryBean.isSubcapacityEligible()) {
			// A warning icon marks agents that are not subcapacity eligible; for eligible agents
			// the label is hidden.
			utm.setShown("PanelInformation.LabelAgentIneligible", true);
			utm.setCaptionImageSrc("PanelInformation.LabelAgentIneligible",
					"images/stateWarning_obj.gif");
		} else {
			utm.setShown("PanelInformation.LabelAgentIneligible", false);
		}
		/* Software catalog version is displayed as date time */
		DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM, locale);

		// A second formatter fixed to GMT is used only for the catalog version. All other dates
		// use dateTimeFormatter, which has no zone set and so uses the default zone.
		DateFormat dateFormatter = DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

		m_sSoftwareCatalogVersion = agentSummaryBean.getCatalogVersion() == null ? CommonMessages
				.getMessage("Unknown", locale)
				: dateFormatter.format(agentSummaryBean.getCatalogVersion());

		// Software catalog process:
		if (!agentSummaryBean.isCatalogUpToDate()
				&& agentSummaryBean.getCatalogVersion() != null) {
			// The out-of-date warning needs both a known catalog version and a catalog reported as
			// not up to date, so an unknown version never shows it.
			utm.setShown("PanelInformation.LabelSwCatVerOutOfDate", true);
			utm
					.setCaptionImageSrc(
							"PanelInformation.LabelSwCatVerOutOfDate",
							"images/stateWarning_obj.gif");
		} else {

			utm.setShown("PanelInformation.LabelSwCatVerOutOfDate", false);
		}

		m_sLastAgentActivity = (agentSummaryBean.getLastActivity() == null) ? CommonMessages
				.getMessage("Unknown", locale)
				: dateTimeFormatter.format(agentSummaryBean
						.getLastActivity());
		// Last activity gets the server-time hint, including when it reads Unknown.
		m_sLastAgentActivity = markAsServerTime(m_sLastAgentActivity);

		// Hardware scans
		try {
			// isHSId can throw ServiceException, which is why the whole hardware section sits
			// inside this try.
			if (ReleaseVersion.isHSId()) {
				// Next hardware scan
				utm.setShown("PanelInformation.LabelNextHardwareScan", true);
				utm.setShown("PanelInformation.LabelGroupLastHardwareScan",
						true);
				utm
						.setShown("PanelInformation.GroupLastHardwareScan",
								true);

				// Only an enabled hardware scan gets a formatted next-scan time with the
				// agent-time hint.
				if (agentSummaryBean.isHwScanEnabled()) {

					m_sNextHardwareScan = (agentSummaryBean
							.getNextHardwareScan() == null) ? CommonMessages
							.getMessage("Unknown", locale)
							: dateTimeFormatter
									.format(agentSummaryBean
											.getNextHardwareScan());
					m_sNextHardwareScan = markAsAgentTime(m_sNextHardwareScan);
				} else {
					tracer.jdebug("loadAgentSummary",
							"hw scan is disabled.");
					// A disabled hardware scan shows the disabled text, with no time hint.
					m_sNextHardwareScan = bundleAgentDetails
							.getString("HwScan.Disabled");
				}

				// A missing last-scan time shows the no-results text, which is still marked as
				// server time.
				m_sLastHardwareScan = (agentSummaryBean
						.getLastHardwareScanInServerTime() == null) ? bundleAgentDetails
						.getString("Details.NoScanResultsAvailable")
						: dateTimeFormatter
								.format(agentSummaryBean
										.getLastHardwareScanInServerTime());
				m_sLastHardwareScan = markAsServerTime(m_sLastHardwareScan);

				String lastHardwareScanAgentTime = (agentSummaryBean
						.getLastHardwareScanInAgentTime() == null) ? bundleAgentDetails
						.getString("Details.NoScanResultsAvailable")
						: dateTimeFormatter.format(agentSummaryBean
								.getLastHardwareScanInAgentTime());

				// autoQuoteApostrophe escapes lone apostrophes in the bundle text so that
				// MessageFormat keeps them literally, and the formatted agent time fills argument
				// 0.
				String agentTimeMsgHw = MessageFormat.format(MessageFormat
						.autoQuoteApostrophe(bundleAgentDetails
								.getString("AgentTime.TEXT")),
						new Object[] { lastHardwareScanAgentTime });

				// Built from the agent-time image and the message, with the same message as the
				// hover hint, all wrapped in HTML.
				m_sLabelLastHardwareScanAgentTime = TextUtilities
						.closeWithinHtmlTags(TextUtilities
								.changeCursorOnText(TextUtilities.image(
										ResourceHelper.getResourcePath(utm,
												"images/agentTime_obj.gif"),
										agentTimeMsgHw), agentTimeMsgHw));
			} else {
				// Hide hw scan controls
				utm.setShown("PanelInformation.LabelNextHardwareScan", false);
				// When hardware scans are not supported, the three hardware controls are hidden
				// and the hardware fields keep their previous values.
				utm.setShown("PanelInformation.LabelGroupLastHardwareScan",
						false);
				utm
						.setShown("PanelInformation.GroupLastHardwareScan",
								false);
			}
		} catch (com.ibm.license.mgmt.srvfrontend.service.ServiceException e) {
			tracer.jerror("loadAgentSummary", e);
			addMessage(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale));
			// On failure the hardware controls are hidden and false is returned before the
			// software fields are set. load then blanks the custom fields and processor data, even
			// though the agent fields above are already filled.
			utm.setShown("PanelInformation.LabelNextHardwareScan", false);
			utm.setShown("PanelInformation.LabelGroupLastHardwareScan", false);
			utm.setShown("PanelInformation.GroupLastHardwareScan", false);
			return false;
		}

		// Software scans:
		// Last software scan:
		m_sLastSoftwareScan = (agentSummaryBean.getLastSoftwareScan() == null) ? bundleAgentDetails
				.getString("Details.NoScanResultsAvailable")
				: dateTimeFormatter.format(agentSummaryBean
						.getLastSoftwareScan());
		// The last software scan, or the no-results text, is marked as server time.
		m_sLastSoftwareScan = markAsServerTime(m_sLastSoftwareScan);

		String lastSoftwareScanAgentTime = (agentSummaryBean
				.getLastSoftwareScanAgentTime() == null) ? bundleAgentDetails
				.getString("Details.NoScanResultsAvailable")
				: dateTimeFormatter.format(agentSummaryBean
						.getLastSoftwareScanAgentTime());

		// Built the same way as the hardware agent-time label, but from the software scan's
		// agent-local time.
		String agentTimeMsgSw = MessageFormat.format(MessageFormat
				.autoQuoteApostrophe(bundleAgentDetails
						.getString("AgentTime.TEXT")),
				new Object[] { lastSoftwareScanAgentTime });

		m_sLabelLastSoftwareScanAgentTime = TextUtilities
				.closeWithinHtmlTags(TextUtilities.changeCursorOnText(
						TextUtilities.image(ResourceHelper.getResourcePath(
								utm, "images/agentTime_obj.gif"),
								agentTimeMsgSw), agentTimeMsgSw));

		// Next software Scan:
		m_sNextSoftwareScan = (agentSummaryBean.getNextSoftwareScan() == null) ? CommonMessages
				.getMessage("Unknown", locale)
				: dateTimeFormatter.format(agentSummaryBean
						.getNextSoftwareScan());
		// The next software scan, or Unknown, is marked as agent time.
		m_sNextSoftwareScan = markAsAgentTime(m_sNextSoftwareScan);

		// Last expected software scan:
		m_sSwStatus = "";
		// Status codes 1, 2 and 3 map to the OK, failed and pending icons; any other code leaves
		// the image source null.
		String statusIconPath = this.getSoftwareScanStatusIcon(agentSummaryBean
				.getSoftwareScanStatus());

		utm.setCaptionImageSrc("PanelInformation.LabelSwStatus",
				statusIconPath);
		// The hint text for the status comes from AgentHelper with the report bundle, not from
		// this panel's own bundle.
		utm.setHintText("PanelInformation.LabelSwStatus", AgentHelper
				.getSwScanStatusHintText(agentSummaryBean
						.getSoftwareScanStatus(), bundleAgentReport));

		m_sLastExpectedSoftwareScanStatus = this
				.getSoftwareScanStatusText(agentSummaryBean
						.getSoftwareScanStatus());

		// The expected scan is turned into a local date with getDateAsLocal before it is
		// formatted.
		m_sLastExpectedSoftwareScan = dateTimeFormatter
				.format(agentSummaryBean.getLastExpectedSoftwareScan()
						.getDateAsLocal());

		// Next software Scan:

		m_sNextSoftwareScan = markAsAgentTime(m_sNextSoftwareScan);

		// Logical number of cores:
		// shown only for x86 agents
		utm.setShown("PanelInformation.LabelLogicalCoresOnServer",
				agentSummaryBean.isX86());

		return true;
	}

	private void toggleIpsListVisibility(int agentIPsNumber) {
		// Without a task manager the button's visibility is left unchanged.
		if (utm != null) {
			if (agentIPsNumber > 1) {
				utm.setShown("PanelInformation.ButtonIPAddresses", true);
			} else {
				utm.setShown("PanelInformation.ButtonIPAddresses", false);
			}
		}
	}

	private void toggleLastConnectedIpVisibility() {
		if (utm != null) {
			utm.setShown("PanelInformation.LabelLastConnectedIpAddress",
					AgentDetailsPanelBean.showLastConnectedIpAddres(
							m_sIPAddress, m_sHostName));
		}
	}

	private String markAsServerTime(String time) {
		// Attaches the server-time hint to the text and wraps it in HTML, the treatment given to
		// times recorded on the server.
		return TextUtilities
				.closeWithinHtmlTags(TextUtilities.changeCursorOnText(time,
						bundleAgentDetails
								.getString("ServerTime.HINTTEXT")));
	}

	private String markAsAgentTime(String time) {
		// Attaches the agent-time hint and wraps the text in HTML, the treatment given to times on
		// the agent's clock.
		return TextUtilities
				.closeWithinHtmlTags(TextUtilities.changeCursorOnText(time,
						bundleAgentDetails.getString("AgentTime.HINTTEXT")));
	}

	private void clearAgentInformation() {
		m_sScanGroup = "";
		m_sScanGroupType = "";
		m_sIPAddress = "";
		m_sIpAddressesList = "";
		m_sHostName = "";
		// Kept non-empty because the id comes from the constructor, so the panel still names the
		// agent after a failure.
		m_sAgentID = String.valueOf(agentId);
		m_sLastConnectedIpAddress = "";
		m_sStatus = "";
		m_sStatusExplenation = "";
		// Removing the status icon and hiding the warning, last-connected and address-list
		// controls keeps indicators from earlier data off the panel.
		utm.setCaptionImageSrc("PanelInformation.LabelStatus", "");
		m_sAgentVersion = "";
		utm.setShown("PanelInformation.LabelAgentIneligible", false);
		m_sSoftwareCatalogVersion = "";
		m_sNextHardwareScan = "";
		m_sLastHardwareScan = "";
		m_sLastAgentActivity = "";
		utm.setShown("PanelInformation.LabelSwCatVerOutOfDate", false);
		m_sServerID = "";
		m_sPartitionID = "";
		m_sOS = "";
		m_sLastSoftwareScan = "";
		m_sNextSoftwareScan = "";
		m_sSoftwareScanStatus = "";
		m_sLabelLastHardwareScanAgentTime = "";
		m_sLabelLastSoftwareScanAgentTime = "";
		m_sLastSoftwareScanStatus = "";
		m_sLastExpectedSoftwareScan = "";
		utm.setShown("PanelInformation.LabelLastConnectedIpAddress", false);
		utm.setShown("PanelInformation.ButtonIPAddresses", false);
	}

	private void clearProcessorInformation() {
		// Blanks only the four processor strings and touches no panel controls.
		m_sCPUCoresServer = "";
		m_sProcessor = "";
		m_sCPUCoresAgent = "";
		m_sLogicalCPUCoresOnServer = "";
	}

	private void clearCustomFields() {
		m_sCustomField1 = "";
		m_sCustomField2 = "";
		m_sCustomField3 = "";

		// After a failure the custom-data group and all three labels are shown with blank values,
		// not the no-data group.
		utm.setShown("PanelInformation.GroupCustomData", true);
		utm.setShown("PanelInformation.GroupNoCustomData", false);

		utm.setShown("PanelInformation.LabelCustomField1", true);
		utm.setShown("PanelInformation.LabelCustomField2", true);
		utm.setShown("PanelInformation.LabelCustomField3", true);
	}

	private String getSoftwareScanStatusText(int catalogStatus) {
		String textKey = "";
		// Codes 1, 2 and 3 select the OK, failed and pending texts; for example, 3 gives the
		// SwScan.Status.Pending text.
		switch (catalogStatus) {
		case 1:
			textKey = "SwScan.Status.OK";
			break;
		case 2:
			textKey = "SwScan.Status.Failed";
			break;
		case 3:
			textKey = "SwScan.Status.Pending";
			break;
		default:
			// An unknown code is traced as an error under the name getCatalogStatusText and gives
			// an empty string without a bundle lookup.
			tracer.jerror("getCatalogStatusText",
					new NullPointerException(
							"Undefined catalog status. status id: "
									+ catalogStatus));
			return "";

		}
		return bundleAgentDetails.getString(textKey);
	}

	private String getSoftwareScanStatusIcon(int catalogStatus) {
		String textKey = null;
		// Uses the same codes as the text lookup; the default case leaves the path null.
		switch (catalogStatus) {
		case 1:
			textKey = "images/softwarescanOk_obj.gif";
			break;
		case 2:
			textKey = "images/softwarescanFailed_obj.gif";
			break;
		case 3:
			textKey = "images/softwarescanPending_obj.gif";
			break;
		default:
			break;
		}
		return textKey;
	}

	/**
	 * The server's statuses 0, 1, 2, 4 and 8 map to explanation keys, and the text is wrapped with
	 * the Brackets message.
	 * Other values are logged and yield "".
	 */
	private String getAgentStatusText(int agentStatus) {
		String textKey = "";

		// Each case matches a single value, so a value such as 3 falls to the default.
		switch (agentStatus) {
		case 0: {
			textKey = "Agent.Status.NoStatus.Explenation";
		}
			break;
		case 1: {
			textKey = "Agent.Status.OK.Explenation";
		}
			break;
		case 8: {
			textKey = "Agent.Status.Initializing.Explenation";
		}
			break;
		case 2: {
			textKey = "Agent.Status.NotConnecting.Explenation";
		}
			break;
		case 4: {
			textKey = "Agent.Status.Unknown.Explenation";
		}
			break;
		default:

			// A status without an explanation is only logged, not traced as an error.
			tracer.jlog("getStatusText",
					"no explenation text was found for status id: "
							+ agentStatus);
			return "";
		}

		return CommonMessages
				.getMessage("Brackets",
						new Object[] { bundleAgentDetails
								.getString(textKey) }, locale);

	}

	/**
	 * Does nothing, so values set through the setters are never sent to a service.
	 */
	public void save() {
	}

	void addMessage(TaskInformation ti) {
		// check if UI is visible and can display inline message
		if (utm != null && utm.isSelected("PanelInformation")) {
			// Duplicate messages on the panel are removed after each direct addition.
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			// Queued messages stay until the caller takes them through getMessageQueue or the next
			// load clears them.
			messageQueue.add(ti);
		}
	}

	public List<TaskInformation> getMessageQueue() {
		// Returns the internal list itself, so the caller's changes affect the queue.
		return messageQueue;
	}

	public boolean isInitialized() {
		// Tells whether the last load ran while the panel was selected.
		return initialized;
	}

	public long getAgentId() {
		return this.agentId;
	}

	public static boolean showLastConnectedIpAddres(String networkAddress,
			String hostName) {
		// True only when both values are null or empty; an empty address with a non-empty host
		// name gives false. toggleLastConnectedIpVisibility passes the IP address as
		// networkAddress and the host name as hostName, and the test treats both alike.
		return (hostName == null || hostName.length() == 0)
				&& (networkAddress == null || networkAddress.length() == 0);
	}

}

/*
 * Handles the actions and tab switches of an audit report summary task run by a UserTaskManager.
 * actionPerformed maps each command to a handler. Most handlers load a panel bean, build a child
 * UserTaskManager around it, register it with the MultiTaskWebApplicationAdapter, invoke it and
 * process the flow; others navigate, toggle a group, request a delta or queue inline messages.
 * selectionChanged moves inline messages between the swg, stg and rvu panel beans, which must
 * first be injected through the setters. Every event's source is stored in the shared utm field,
 * and the report title is formatted once and reused as the back-link caption.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.pvu.details.RVUReportDetailsServerListener;
import com.ibm.license.mgmt.ui.pvu.details.RVUReportDetailsServerPanelBean;
import com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServerListener;
import com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServerPanelBean;
import com.ibm.license.mgmt.ui.pvu.details.STGReportDetailsListener;
import com.ibm.license.mgmt.ui.pvu.details.STGReportDetailsPanelBean;
import com.ibm.license.mgmt.ui.pvu.sign.SignReportListener;
import com.ibm.license.mgmt.ui.pvu.sign.SignReportPanelBean;
import com.ibm.license.mgmt.ui.report.ReportLink;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.license.mgmt.ui.util.TextDataFormatterCharsDisallowed;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;

/**
 * The TaskActionListener for the audit report summary in the pvu 
 * management product. This class is responsible for the processing 
 * of the given action.
 */
public class AuditReportSummaryListener implements TaskActionListener,
		TaskSelectionListener,AuditReportSummaryElement {
			
	
	// COPYRIGHT
	
	/**
	 * The copyright
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
	
	// MEMBER VARIABLES
	
	/** The UTM*/
	private UserTaskManager utm;

	/**
	 * The current locale
	 */
	private Locale locale;
	

	/**
	 * An instance of the report status bean for this panel
	 */
	private AuditReportStatusBean reportBean;

	/**
	 * The resources bundle
	 */
	private ResourceBundle bundle;

	/** The formatted title of this report */
	private String reportTitle;
	
	/**
	 * The standard trace object
	 */
	private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(AuditReportSummaryListener.class);
	/**
	 * The stg  audit report summary page
	 */
	private AuditReportSummaryProductSystemPanelBean stgReportPanelBean;
	
	/**
	 * The rvu  audit report summary page
	 */
	private AuditReportSummaryRVUProductPanelBean       rvuReportPanelBean;
	
	/**
	 * The swg  audit report summary page
	 */
	private AuditReportSummaryProductPanelBean swgReportPanelBean;

	/**
	 * The last selected panel of the utm
	 */
	private AuditReportSummaryPanel lastSelected;

	/** whether the Service Providers licensing feature is enabled */
	private boolean isServiceProvidersFeatureEnabled = false;
	
	
	// CONSTRUCTORS
	
	/**
	 * The main constructor of AuditReportSummaryListener
	 * @param locale local
	 */
	public AuditReportSummaryListener(AuditReportStatusBean reportBean,
			Locale locale) {
		this.reportBean = reportBean;
		this.locale = locale;
		
		// The bundle and the feature flag are set before the title is built, because
		// getReportSummaryTitle reads both; calling it earlier would dereference a null bundle.
		this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.AuditReportSummary",locale);
		
		// The flag is read once per listener. It chooses the title pattern and whether delta
		// summary links carry the report group name, so a later change to the system setting is
		// not seen by this instance.
		isServiceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();

		this.reportTitle = getReportSummaryTitle();
	}
	
	/**
	 * This method handle the navigation from this panel
	 */
	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");

		String command = event.getActionCommand();
		
		// Every handler below works on this field, so it is refreshed from the event source before
		// dispatch and always refers to the UserTaskManager that fired the current event.
		utm = (UserTaskManager) event.getSource();

		trace.jtrace("actionPerformed", "Command " + command
				+ " was performed");

		// The first three commands are matched with contains rather than equals, so the command
		// string may carry extra text; the STG handler receives the whole string and splits it
		// into fields.
		if(command.contains("ActionViewAuditReportDetails"))
		{
			trace.jlog("actionPerformed", "opening Audit Report Details Panel");
			openAuditReportDetails();				
		}
		else if(command.contains("ActionViewSTGAuditReportDetails"))
		{
			trace.jlog("actionPerformed", "opening STG Audit Report Details Panel");
			openSTGAuditReportDetails(command);			
		}
		else if(command.contains("ActionViewRVUAuditReportDetails"))
		{
			trace.jlog("actionPerformed", "opening RVU Audit Report Details Panel");
			openRVUAuditReportDetails();			
		}
		else if ("TabbedPaneReports.PanelProducts.ButtonDeltaReport".equals(command)) {
			
			trace.jlog("actionPerformed", "delta action");
			// What happens depends on the report's delta status; see deltaAction.
			deltaAction();
			
		} else if ("LinkParentPanel".equals(command)) {

			trace.jlog("actionPerformed", "returning to the parent panel");

			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();

		} else if ("ButtonSignReport".equals(command)) {

			trace.jlog("actionPerformed", "opening SIGN REPORT panel");
			openSignReportPanel();

		} else if ("ButtonDetails".equals(command)) {

			toggleSummaryDetailsVisibility();

		} else if (command.contains("ButtonReportingOptions")) {

			trace.jlog("actionPerformed", "opening Reporting Options portlet");
			
			PageLauncher launcher = new PageLauncher(utm);
			launcher.navigateTo("com.ibm.license.mgmt.ui.reports.reportingPeriod.node");
			
		} else if("ButtonSigningReportProgress".equals(command))
		{
			// getWorkId returns null after a ServiceException, having already queued that error on
			// the UserTaskManager. Reloading the task then shows the message. A null returned by
			// the service itself also takes the reload branch.
			String workId = getWorkId();
			
			if(workId != null)
			{
				openSignReportStatusPanel(workId);
			}
			else
			{
				// refresh audit report summary page information messages
				MultiTaskWebApplicationAdapter.getInstance(utm).reloadCurrentTask(false);
			}
				
		}
		else if ("ButtonSoftwareInventory".equals(command)) {

			trace.jlog("actionPerformed", "opening Software Inventory");
			
			PageLauncher launcher = new PageLauncher(utm);
			launcher.navigateTo("com.ibm.license.mgmt.ui.admin.softwareInventory.node");
			
		} 
		else {

			// The Throwable is created only so the trace records a stack for the unknown command;
			// the user sees message CODUI7003E with no parameters.
			trace.jerror("actionPerformed", new Throwable(
					"Action can not be found: " + command));

			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI7003E", new Object[] {}, locale));
			// Duplicate messages are dropped, so pressing an unknown command again does not stack
			// identical entries.
			InlineMessageHelper.removeDuplicateMessages(utm);
		}
		
		trace.exit("actionPerformed");
	}

	/**
	 * Function opens the STG audit report details page for the product
	 * described by the "::" separated fields of the given command.
	 */
	private void openSTGAuditReportDetails(String command) {
		
		trace.entry("openSTGAuditReportDetails");
		
		UserTaskManager newUtm = null;
		trace.jlog("openSTGAuditReportDetails", "creating and loading panel bean");
		
		// The command is split on "::" and read by position: report id, product id, name, version,
		// full-capacity flag and core cap. Fewer than six fields throws here, before the try
		// block, so that failure does not reach the error page.
		String [] args = command.split("::");
		String reportId = args[0];
		String pid = args[1];
		String productName = args[2];
		String productVersion = args[3];
		String isFullCapacity = args[4];
		String productCpuCoreCap = args[5];


		// create the java bean for the panel
		try {
	
			
			// Both ids must parse as long. Boolean.valueOf gives true only for a case-insensitive
			// "true": "TRUE" gives true, while "yes" or "1" give false. Name and version are
			// joined through the ComponentNameVersion message.
			STGReportDetailsPanelBean panelBean = new STGReportDetailsPanelBean(
					locale, Long.parseLong(reportId), Long.parseLong(pid),
					CommonMessages.getMessage("ComponentNameVersion",
							new Object[] { productName, productVersion },
							locale),
					Boolean.valueOf(isFullCapacity), productCpuCoreCap);
			
			DataBean[] dbArray = new DataBean[] { panelBean };

			trace.jlog("openSTGAuditReportDetails", "creating new UTM");

			newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.details.STGReportDetails", null,
					"PanelPartitions", dbArray, utm
							.getLocale(), utm);

			// The bean is given its new UserTaskManager before load is called.
			panelBean.setUserTaskManager(newUtm);
			panelBean.load();
			
			newUtm.addTaskActionListener(new STGReportDetailsListener());

			newUtm.setCaptionText("LinkAuditReportSummaryPanel",
					reportTitle);

			// Shared sequence for each child page: register the task with the adapter of the
			// current UserTaskManager, copy the bean's queued messages onto it, invoke it, then
			// process the adapter's flow.
			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);

			InlineMessageHelper.addMessagesToUserTaskManager(newUtm, panelBean
					.getMessageQueue());

			trace
					.jlog("openSTGAuditReportDetails",
							"invoking STG Audit Report Details UTM");

			newUtm.invoke();

			trace
					.jlog("openSTGAuditReportDetails",
							"processing Audit Report Summary UTM");
			
			
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

		} catch (Throwable e) {

			// Any failure while building or showing the page is traced and replaced by the error
			// page instead of propagating.
			trace.jerror("openSTGAuditReportDetails", e);
			ErrorPanel.displayErrorPage(utm);
		}
		
		trace.exit("openSTGAuditReportDetails");
		
	}

	/**
	 * Acts on the report's delta status. 3 opens the delta summary page. 1 asks the report service
	 * for a delta, then reinitializes and refreshes this page. 2 only refreshes the elements. Any
	 * other value does nothing.
	 */
	private void deltaAction() {
		if (reportBean.getDeltaStatus() == 3) {
			trace.jlog("deltaAction", "opening audit report delta panel");

			openAuditReportDeltaSummary();
		} else if (reportBean.getDeltaStatus() == 1) {
			trace.jlog("deltaAction",
					"requesting delta for report  with id: "
							+ reportBean.getReportId()); 

			// A service error is held here and added only after the data beans are reinitialized
			// and the elements refreshed, so the message is shown on the refreshed page.
			TaskInformation errorTaskInformation = null;

			try {
				ServiceFactory.getReportService().requestDeltaForReport(
						reportBean.getReportId());

			} catch (ServiceException e) {
				errorTaskInformation = InlineMessageHelper
						.createTaskInformation(e.getMessageCode(), e
								.getMessageParameters(), locale);
			}

			trace.jlog("deltaAction", "refreshing audit report summary panel");

			utm.initializeDataBeans();

			utm.refreshAllElements();

			if (errorTaskInformation != null) {
				utm.addTaskInformation(errorTaskInformation);
			} else {
				// When the request succeeds, the informational message CODUI0051I is added; in
				// either case duplicate messages are removed afterwards.
				utm.addTaskInformation(InlineMessageHelper
						.createTaskInformation(
								"CODUI0051I",
								null, locale));
			}

			InlineMessageHelper.removeDuplicateMessages(utm);

		} else if (reportBean.getDeltaStatus() == 2) {

			trace
					.jlog("deltaAction",
							"delta is still not ready. Refreshing panel");

			utm.refreshAllElements();

		}
	}

	/**
	 * This function handle the visibility of the audit report summary details.
	 */
	private void toggleSummaryDetailsVisibility() {
		

		// Flips the GroupMainInformation group and keeps the button in step with it: a shown group
		// becomes hidden with the collapsed arrow and hint, and a hidden group becomes shown with
		// the expanded arrow and hint.
		if (utm.isShown("GroupMainInformation")) {

			utm.setShown("GroupMainInformation", false);

			utm.setCaptionImageSrc("ButtonDetails",
					"images/arrow_collapsed.gif");
			utm
					.setHintText("ButtonDetails", CommonMessages
							.getMessage("CollapsedIcon", locale));

		} else {

			utm.setShown("GroupMainInformation", true);

			utm.setCaptionImageSrc("ButtonDetails",
					"images/arrow_expanded.gif");
			utm.setHintText("ButtonDetails", CommonMessages.getMessage(
					"ExpandedIcon", locale));

		}

	}

	/**
	 * Opens the Sign report window
	 */
	public void openSignReportPanel() {

		trace.entry("openSignReportPanel");
		try {
			
			// in case user has no role privileges
			trace.jlog("openSignReportPanel", "retriving portlet context ");

			DrPortletUser userContext = (DrPortletUser)utm.getUserContext();
			PortletRequest pr = (PortletRequest)userContext.getWebApplicationAdapter().getRequest();
			
			// The role check runs only when the portlet request has an authentication type. A user
			// outside the softwareassetmanager role gets warning CODUI4025W, and the method
			// returns without opening the page.
			if(pr.getAuthType() != null &&  !pr.isUserInRole("softwareassetmanager")) {
				
				trace.jtrace("openSignReportPanel",
						"user user has no privilidges to sign report");
				
				utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
						"CODUI4025W",
						null, locale));
				return;
			}
			
			trace.jlog("openSignReportPanel",
					"opening sign report panel");
			
			SignReportPanelBean bean = new SignReportPanelBean(
					reportBean.getReportId(), locale);
			DataBean[] dbArray = { bean };

			// The properties must hold the download link before the UserTaskManager is built,
			// because they are passed to its constructor; the same link is also stored on the
			// bean.
			Properties props = new Properties();
			bean.setSwScanHistoryReportLink(createDownloadSwScanHistoryReportLink(reportBean.getReportId(), props));
			
			UserTaskManager utmNew = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.sign.SignReport", props,
					"SignReport", dbArray,
					locale, utm);

			trace.jtrace("openSignReportPanel()",
					"User Task manager successfully created.");

			// The bean needs its UserTaskManager before load. The listener is given both the bean
			// and this summary UserTaskManager.
			bean.setUtm(utmNew);
			
			bean.load();
			
			SignReportListener listener = new SignReportListener(bean);
			listener.setReportSummaryUTM(utm);

			utmNew.addTaskActionListener(listener);
			
			// One formatter, capped at 2000 characters, is shared by both comment inputs; each
			// input is marked required according to the bean's own flag.
			TextDataFormatterCharsDisallowed formatter = new TextDataFormatterCharsDisallowed(utm.getLocale(),
					2000);
			utmNew.setFormatter("InputComments", formatter, 
					bean.isSoftwareCommentRequired());
			
			utmNew.setFormatter("InputSystemsComments", formatter, 
					bean.isSystemCommentRequired());
			
			utmNew.setCaptionText("ButtonAuditReportSummary",
					reportTitle);
			
			utmNew.setShown("DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV", 
					bean.isSwScanHistoryCsvLinkVisible()); 

			// Validate if the software comment is required
			if (!bean.isSoftwareCommentRequired()) {

				utmNew.setCaptionText("InputComments", "");
			}

			// Validate if the systems comment is required
			if (!bean.isSystemCommentRequired()) {

				utmNew.setCaptionText("InputSystemsComments", "");
			}

			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
			
			InlineMessageHelper.addMessagesToUserTaskManager(utmNew,bean
					.getMessageQueue());

			utmNew.invoke();
			
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

		} catch (Throwable e) {

			trace.jerror("openSignReportPanel()", e);
			ErrorPanel.displayErrorPage(utm);

		}

		trace.exit("openSignReportPanel");

	}

	/**
	 * Builds a SoftwareScanHistory download link whose only parameter is rptid, the report id as
	 * decimal text (42 becomes "42"). It also stores the link in props under the element manager
	 * key of DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV, so the caller's props are changed.
	 */
	private ReportLink createDownloadSwScanHistoryReportLink(long reportId,
			Properties props) {
		
		HashMap<String,String> parameters = new HashMap<String,String>();
		parameters.put("rptid", Long.toString(reportId));
		
		ReportLink swScansHistoryReportLink = 
			ReportLink.createDownloadReportLink("SoftwareScanHistory", parameters, 
					locale, 2);
		
		props.put("DOWNLOAD_SW_SCAN_HISTORY_LINK_CSV.ELEMENTMANAGER", swScansHistoryReportLink);
		
		return swScansHistoryReportLink;
	}

	/**
	 * Function opens the page of audit report details
	 */
	private void openAuditReportDetails() {
		
		trace.entry("openAuditReportDetails");
		
		UserTaskManager newUtm = null;
		trace.jlog("openAuditReportDetails", "creating and loading panel bean");
		
		// extract bean for selected row from the products table
		AuditReportSummaryProductBean bean = null;
		// Only the first selected row is used, and its product bean is taken from the user object
		// of that row's first cell; with no selection, bean stays null.
		int[] selectedRows = utm.getSelectedRows("TabbedPaneReports.PanelProducts.TableProducts");
		
		if(selectedRows.length > 0){
			
			ItemDescriptor[] cells = utm.getRow("TabbedPaneReports.PanelProducts.TableProducts", selectedRows[0]);
			bean = (AuditReportSummaryProductBean)cells[0].getUserObject();			
		}
	
		// create the java bean for the panel
		ReportDetailsServerPanelBean panelBean = new ReportDetailsServerPanelBean(
				locale, reportBean.getReportId(), reportBean.getVersion(),
				bean);
		
		// load the panel bean
		panelBean.load();
		
		DataBean[] dbArray = new DataBean[] { panelBean };

		// create the utm
		String panelName = null;
		// A subcapacity-ineligible product gets PanelNoServerDetails unless the report version is
		// exactly "7.1". For example, ineligible with "7.2" gives PanelNoServerDetails, while
		// ineligible with "7.1", or any eligible product, gives PanelMain.
		if (bean.isSubcapacityIneligible() && !reportBean.getVersion().equals("7.1")) {

			panelName = "PanelNoServerDetails";

		} else {

			panelName = "PanelMain";
		}
		
		// Only the steps from here on are guarded. The bean construction and load above run
		// outside this try, so their exceptions reach the caller of actionPerformed.
		try {
			
			trace.jlog("openAuditReportDetails",
					"creating new UTM");
			
			newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServer",
					null,
					panelName,
					dbArray, utm.getLocale(), utm);

			panelBean.setUserTaskManager(newUtm);

			newUtm.addTaskActionListener(new ReportDetailsServerListener(
					locale, reportBean.getReportId(), bean.getProductId(), bean
							.getProductName(), reportTitle, reportBean
							.getVersion()));

			// produce a caption for the link to the panels
			if (bean.isSubcapacityIneligible() && !reportBean.getVersion().equals("7.1"))  {

				newUtm.setCaptionText(
						"LinkAuditReportSummaryPanel1", reportTitle);
				newUtm.setCaptionImageSrc("LabelHelpText", "images/stateWarning_obj.gif");
				newUtm.setHintText("LabelHelpText", CommonMessages.getMessage("WarningIcon", locale));

			} else {

				newUtm.setCaptionText(
						"LinkAuditReportSummaryPanel", reportTitle);
			}

			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);

			InlineMessageHelper.addMessagesToUserTaskManager(newUtm, panelBean
					.getMessageQueue());

			trace.jlog("openAuditReportDetails",
					"invoking Audit Report Details UTM");
			
			newUtm.invoke();

			trace.jlog("openAuditReportDetails",
					"processing Audit Report Summary UTM");
			
			
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

		} catch (Throwable e) {

			trace.jerror("openAuditReportDetails", e);
			ErrorPanel.displayErrorPage(utm);
			
		}
		
		trace.exit("openAuditReportDetails");
		
	}
	
	
	/**
	 * Function opens the page of audit report details
	 */
	private void openRVUAuditReportDetails() {
		
		trace.entry("openRVUAuditReportDetails");
		
		UserTaskManager newUtm = null;
		trace.jlog("openRVUAuditReportDetails", "creating and loading panel bean");
		
		// extract bean for selected row from the products table
		RVUAuditReportSummaryProductBean bean = null;
		// Same flow as the non-RVU details page, but it reads the RVU products table and casts the
		// row object to RVUAuditReportSummaryProductBean.
		int[] selectedRows = utm.getSelectedRows("TabbedPaneReports.PanelProductsRVU.TableProducts");
		
		if(selectedRows.length > 0){
			
			ItemDescriptor[] cells = utm.getRow("TabbedPaneReports.PanelProductsRVU.TableProducts", selectedRows[0]);
			bean = (RVUAuditReportSummaryProductBean)cells[0].getUserObject();			
		}
	
		// create the java bean for the panel
		RVUReportDetailsServerPanelBean panelBean = new RVUReportDetailsServerPanelBean(
				locale, reportBean.getReportId(), reportBean.getVersion(),
				bean);
		
		// load the panel bean
		panelBean.load();
		
		DataBean[] dbArray = new DataBean[] { panelBean };

		// create the utm
		String panelName = null;
		// Same rule as before: an ineligible product with a version other than "7.1" selects
		// PanelNoServerDetails.
		if (bean.isSubcapacityIneligible() && !reportBean.getVersion().equals("7.1")) {

			panelName = "PanelNoServerDetails";

		} else {

			panelName = "PanelMain";
		}

		try {		
			
			trace.jlog("openRVUAuditReportDetails",
					"creating new UTM");
			
			newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.details.RVUReportDetailsServer",
					null,
					panelName,
					dbArray, utm.getLocale(), utm);

			panelBean.setUserTaskManager(newUtm);

			newUtm.addTaskActionListener(new RVUReportDetailsServerListener(
					locale, reportBean.getReportId(), bean.getProductId(), bean
							.getProductName(), reportTitle, reportBean
							.getVersion()));

			// produce a caption for the link to the panels
			if (bean.isSubcapacityIneligible() && !reportBean.getVersion().equals("7.1")) {

				newUtm.setCaptionText(
						"LinkAuditReportSummaryPanel1", reportTitle);
				newUtm.setCaptionImageSrc("LabelHelpText", "images/stateWarning_obj.gif");
				newUtm.setHintText("LabelHelpText", CommonMessages.getMessage("WarningIcon", locale));

			} else {

				newUtm.setCaptionText(
						"LinkAuditReportSummaryPanel", reportTitle);
			}

			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);

			InlineMessageHelper.addMessagesToUserTaskManager(newUtm, panelBean
					.getMessageQueue());

			trace.jlog("openRVUAuditReportDetails",
					"invoking Audit Report Details UTM");
			
			newUtm.invoke();

			trace.jlog("openRVUAuditReportDetails",
					"processing Audit Report Summary UTM");
			
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

		} catch (Throwable e) {

			trace.jerror("openRVUAuditReportDetails", e);
			ErrorPanel.displayErrorPage(utm);
			
		}
		
		trace.exit("openRVUAuditReportDetails");
		
	}

	/**
	 * Open the audit report delta summary panel
	 */
	private void openAuditReportDeltaSummary() {
		trace.entry("openAuditReportDeltaSummary");

		try {

			// If this call throws ServiceException, the catch below shows the service's message
			// inline on the summary page instead of the error page.
			ServiceFactory.getReportService().checkIfReportDeltaAvailable(
					reportBean.getReportId());

			UserTaskManager newUtm = null;

			AuditReportDeltaSummaryPanelBean bean = new AuditReportDeltaSummaryPanelBean(
					reportBean.getReportId(), locale);

			
			// load the panel bean
			bean.load();
			
			// Report Links
			HashMap<String, String> parameters = new HashMap<String, String>();
			// rptgrname is added only when the feature flag read at construction is on.
			parameters.put("rptid", String.valueOf(reportBean.getReportId()));
			if (isServiceProvidersFeatureEnabled) {
				parameters.put("rptgrname", reportBean.getReportGroupName());
			}

			// The two groups share the report name. The second gets a clone of the map and the
			// extra argument 2, so changes to one group's map do not affect the other.
			ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[] {
					new ReportLinkGroup("AuditReportDeltaSummary",
							parameters, utm.getLocale()),

					// second link has different set up options (format);
					new ReportLinkGroup("AuditReportDeltaSummary",
							(Map) parameters.clone(), utm.getLocale(),
							2) };

			DataBean[] dbArray = new DataBean[] { bean };

			String fileName = "com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary";
			String panelName = "PanelAuditReportDeltaSummary";

			Properties properties = new Properties();

			// Properties from both groups are merged into one object; where keys coincide, the
			// second group's value overwrites the first.
			for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
				properties.putAll(reportLinkGroup.getUtmProperties());
			}

			newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary", properties,
					panelName, dbArray, utm.getLocale(), utm);

			AuditReportDeltaSummaryListener listener = new AuditReportDeltaSummaryListener(
					reportBean.getReportId(), reportTitle);

			newUtm.addTaskActionListener(listener);

			newUtm.setCaptionText("LinkParentPanel", reportTitle);

			InlineMessageHelper.addMessagesToUserTaskManager(newUtm, bean
					.getMessageQueue());

			// The bean receives its UserTaskManager and link groups after the task is built but
			// before it is invoked.
			bean.setUserTaskManager(newUtm);
			bean.setReportLinkGroups(reportLinkGroups);

			// The download link is hidden only when the bean asks for it; otherwise it keeps its
			// default visibility.
			if (bean.isHideDownloadReportLink()) {
				newUtm.setShown("DOWNLOAD_REPORT_LINK", false);
			}

			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);

			trace.jlog("openAuditReportDeltaSummary",
					"invoking Audit Report Delta UTM");

			newUtm.invoke();

			trace.jlog("openAuditReportDeltaSummary",
					"processing Audit Report Summary UTM");

			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

		} catch (ServiceException e) {

			// A ServiceException becomes an inline message on the current summary page; any other
			// failure falls to the error page below.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			InlineMessageHelper.removeDuplicateMessages(utm);

		} catch (Throwable e) {

			trace.jerror("openAuditReportDetails", e);
			ErrorPanel.displayErrorPage(utm);

		}

		trace.exit("openAuditReportDeltaSummary");

	}

	/**
	 * @return the title of the report
	 */
	private String getReportSummaryTitle() {
		// Both period dates use the locale's medium date style and are rendered in UTC, so the
		// printed day does not move with the server's time zone.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
				locale);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		// autoQuoteApostrophe doubles lone apostrophes in the bundle text, so MessageFormat prints
		// them literally instead of treating them as quotes. The key depends on the feature flag.
		// The group name is always passed as argument 2 and appears only if the chosen pattern
		// refers to it.
		String datesLabel = MessageFormat
				.autoQuoteApostrophe(
						bundle.getString(isServiceProvidersFeatureEnabled?
							"Label.ReportingPeriodDatesWithReportGroups" : "Label.ReportingPeriodDates"));
		String title = new MessageFormat(datesLabel, locale).format(
						new Object[]{ dateFormat.format(reportBean.getPeriodBegin()), dateFormat.format(reportBean.getPeriodEnd()),
								reportBean.getReportGroupName()} );
		return title;
	}

	
	/**
	 * Opens the signing status node as a modal page, passing the work id and this summary
	 * UserTaskManager in the parameter map.
	 */
	private void openSignReportStatusPanel(String workId)
	{
		trace.entry("openSignReportStatusPanel");
		
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("com.ibm.license.mgmt.signingWorkId", workId);
		
		// send the current audit report summary UTM as parameter to the SignReportStatus panel
		parameters.put("AuditReportSummaryUTM", utm);
		
		new PageLauncher(utm).openModalPage(
				"com.ibm.license.mgmt.ui.reports.signingStatus.node", parameters);
		
		trace.exit("openSignReportStatusPanel");
	}
	
	/**
	 * Asks the report service for the signing work name, passing 1L. It returns that name, or null
	 * after queuing the service's error message on the current UserTaskManager.
	 */
	private String getWorkId()
	{
		trace.entry("getWorkId");
		String workId  = "";
	
		try
		{
			IReportService service = ServiceFactory.getReportService();
			workId = service.getReportSigningWorkName(1L);
		}
		catch(ServiceException se)
		{
			trace.jerror("getWorkId()", se);
					
			TaskInformation ti = InlineMessageHelper.createTaskInformation(
					se.getMessageCode(), se.getMessageParameters(), utm
							.getLocale());

			utm.addTaskInformation(ti);
			return null;
			
		}
		
		trace.exit("getWorkId");
		return workId;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(TaskSelectionEvent event){
		
		trace.entry("selectionChanged");
		
		utm = (UserTaskManager)event.getSource();
		
		// Order matters. Reloading first removes the messages of the previously recorded panel,
		// then validateSelectedPanel records the new one. Swapping the calls would leave the old
		// panel's messages on screen.
		reloadCurrentSelectedPanel(utm);
		
		validateSelectedPanel();
		
		trace.exit("selectionChanged");	
	}


	/**
	 * Validate which panel bean is selected and keep indication of it.
	 */
	private void validateSelectedPanel() {
		
		// Checks swg, then stg, then rvu. If none reports itself selected, a RuntimeException is
		// thrown out of the selection event.
		if(swgReportPanelBean.isSelected()) {
			
			lastSelected = swgReportPanelBean;
			
		}else if(stgReportPanelBean.isSelected()) {
			
			lastSelected = stgReportPanelBean;
			
		}else if(rvuReportPanelBean.isSelected()){
			
			lastSelected = rvuReportPanelBean;
			
		}else {
			
			throw new RuntimeException("Selected panel has not been recognized");
		}
	}

	/**
	 * @return the current selected panel
	 */
	private AuditReportSummaryPanel getCurrentSelectedPanel() {
		
		// Unlike validateSelectedPanel, this never throws: when neither swg nor rvu is selected,
		// it returns stg.
		if(swgReportPanelBean.isSelected()) {
			
			return  swgReportPanelBean;
			
		}else if(rvuReportPanelBean.isSelected()){
			
			return  rvuReportPanelBean;
			
		}else{
			
			return stgReportPanelBean;
		}
	}

	/**
	 * @return the last selected panel 
	 */
	private AuditReportSummaryPanel getLastSelectedPanel() {
		
		// Before the first switch it is the swg panel, the tab the task opens on.
		return  lastSelected != null ? lastSelected : swgReportPanelBean;
	}

	/**
	 * Reload current selected panel data and refresh the UTM 
	 * @param taskManager The UTM to refresh
	 */
	private void reloadCurrentSelectedPanel(UserTaskManager taskManager) {
		
		// Messages of the previously shown panel are removed from the UserTaskManager first.
		if(getLastSelectedPanel() != null) {
			removeInformationTasksFromPanel(taskManager,
					getLastSelectedPanel().getMessageQueue());
		}
		
		AuditReportSummaryPanel panel = getCurrentSelectedPanel();
		
		// An expired panel is reloaded and its element refreshed by name. Otherwise, its queued
		// messages that are not closed are added back.
		if(panel.isContentExpired()) {
				
				panel.loadForUI();
				
				taskManager.refreshElement(panel.getName());
				
		}else {
			
				addInfomationTaskToPanel(taskManager, panel.getMessageQueue());
		}
	}

	
	/**
	 * Add the information message to the UTM
	 * @param taskManager The UTM to have the messages
	 * @param messages The messages to add
	 */
	private void addInfomationTaskToPanel(UserTaskManager taskManager,
			List<TaskInformation> messages) {

			// Closed messages are skipped, so dismissed ones do not reappear; an empty list adds
			// nothing.
			for (TaskInformation message : messages) {
	
				if(!message.isClosed()) {
					
					taskManager.addTaskInformation(message);
				}
			}
	}
	
	
	/**
	 * Remove all messages from the UTM
	 * @param taskManager The UTM to remove the messages from
	 * @param tasksToRemove The messages to remove
	 */
	private void removeInformationTasksFromPanel(UserTaskManager taskManager,
			List<TaskInformation> tasksToRemove) {

			// Each message in the list is removed through InlineMessageHelper; an empty list
			// removes nothing.
			for (TaskInformation task : tasksToRemove) {
	
				InlineMessageHelper.removeTaskFromTaskManager(taskManager,
						task);
			}
	}	
		
	
	/**
	 * These setters inject the three tab panels. Selection handling dereferences them, so they
	 * must be set before the first selection event.
	 */
	public void setSWGReportPanelBean(
			AuditReportSummaryProductPanelBean swgReportPanelBean) {

		this.swgReportPanelBean = swgReportPanelBean;
	}	
	
	public void setSTGReportPanelBean(
			AuditReportSummaryProductSystemPanelBean stgReportPanelBean) {

		this.stgReportPanelBean = stgReportPanelBean;
	}
	
	public void setRVUReportPanelBean(
			AuditReportSummaryRVUProductPanelBean rvuReportPanelBean) {

		this.rvuReportPanelBean = rvuReportPanelBean;
	}

}

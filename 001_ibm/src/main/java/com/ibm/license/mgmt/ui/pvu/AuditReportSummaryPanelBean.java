/*
 * Loads one audit report by id through the report service and turns its period, status, catalog
 * and table versions and system counts into locale-formatted strings that a panel reads and writes
 * through plain getters and setters. load() drives the work: it clears old messages from the
 * UserTaskManager, runs loadInitialData, then sets report link visibility and pushes queued
 * messages. Service failures do not propagate; they become TaskInformation entries in
 * messageQueue, and fields fall back to empty or "unknown" texts. The UserTaskManager should be
 * set before load, or links and messages are not refreshed. getStatusText is static so other
 * panels can map a report status to the same text.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.ui.UIServiceCodes;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.report.ReportLink;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean for Audit Report Summary Panel.
 * 
 */

public class AuditReportSummaryPanelBean implements DataBean, AuditReportSummaryElement, UIServiceCodes {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Tracing facilities.
	 */
	private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(AuditReportSummaryPanelBean.class);
	
	private ResourceBundle bundle;
	
	private Locale locale;
	
	private String m_sSoftwareCatalogVersion;
	
	/**
	 * Errors collected during loading, handed to the UserTaskManager in load, or kept here for
	 * getMessageQueue when no manager is set.
	 */
	private List<TaskInformation> messageQueue;
	
	private String m_sPVUTableVersion;
	
	private String m_sReportDescription;
	
	private String statusReport;
	
	/**
	 * Id of the report to show; fixed at construction, so each load refetches the same report.
	 */
	long reportId;
	
	private String m_sTitle;
	
	private String m_sFlatTitle;
	
	private String m_sTotalNumberOfSystems;
	
	/**
	 * Raw counts from the report description: -1 when the service gives no value, 0 after a failed
	 * report lookup; the matching String fields hold their formatted forms.
	 */
	private long m_iTotalNumberOfSystems;
	
	private String m_sNumberOfSystemsWithoutAgents;
	
	private long m_iNumberOfSystemsWithoutAgents;
	
	private String m_sNumberOfSystemsClassified;
	
	private String m_sNumberOfExcludedDiscoveredSystems;
	
	private long m_iNumOfExcludedDiscoveredSystems;
	
	private UserTaskManager utm;
	
	/**
	 * Result of the last lookup; null after a failed one, which load checks before setting link
	 * access.
	 */
	private AuditReportStatusBean reportStatusBean;
	
	private String m_sLabelReportTasks;
	
	private String m_sLabelDeltaReport;
	
	private String m_sLabelPanelName;
	
	private String m_sTierTableVersion;
	
	private String m_sSystemsReportDescription;
	
	private ReportLink swScanHistoryReportLink;

	/**
	 * Read once in the constructor, so a later change to the system setting does not affect an
	 * existing bean.
	 */
	private boolean isServiceProvidersFeatureEnabled = false;

	public AuditReportSummaryPanelBean(Locale locale, long reportId) {
		messageQueue = new ArrayList<TaskInformation>();
		
		this.locale = locale;
		this.reportId = reportId;
		
		// ResourceBundle.getBundle throws MissingResourceException if no bundle exists for this
		// name, so construction fails rather than later lookups.
		bundle = ResourceBundle.getBundle( "com.ibm.license.mgmt.ui." +
				"pvu.AuditReportSummary", locale );
		isServiceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();
	}
	
	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
	}
	
	private void loadInitialData(){
		String loadInitialDataName="loadInitialData";
		trace.entry(loadInitialDataName);
		IReportService reportService = ServiceFactory.getReportService();
		// Reset so a failed reload cannot leave the previous report in place for load's link
		// handling.
		reportStatusBean = null;
			try{
				reportStatusBean = reportService.getAuditReportById(reportId);
			}
			catch (ServiceException e) {
				// The service's own code and parameters are queued; the bean then stays null, so
				// the branch below queues CODUI7002E as well, giving two messages for one failure.
				messageQueue.add(InlineMessageHelper.createTaskInformation(
		                    e.getMessageCode(),
		                    e.getMessageParameters(),
		                    locale));
				trace.jerror(loadInitialDataName, e);
			}
			if(null == reportStatusBean){
				trace.jerror(loadInitialDataName, new NullPointerException(
						"auditReportStatusBean is null"));
				// With no report, every shown text is blanked and the counts zeroed so the panel
				// shows nothing stale.
				messageQueue.add(InlineMessageHelper.createTaskInformation("CODUI7002E", null, locale));
				m_sTitle = ""; //$NON-NLS-1$
				m_sFlatTitle = ""; //$NON-NLS-1$
				statusReport = ""; //$NON-NLS-1$
				m_sSoftwareCatalogVersion = ""; //$NON-NLS-1$
				m_sPVUTableVersion = ""; //$NON-NLS-1$
				
				m_iNumberOfSystemsWithoutAgents = 0;
				m_iNumOfExcludedDiscoveredSystems = 0;
				m_iTotalNumberOfSystems = 0;
				
				m_sNumberOfExcludedDiscoveredSystems = ""; //$NON-NLS-1$
				m_sNumberOfSystemsClassified = ""; //$NON-NLS-1$
				m_sNumberOfSystemsWithoutAgents = ""; //$NON-NLS-1$
				m_sReportDescription = ""; //$NON-NLS-1$
				m_sTotalNumberOfSystems = ""; //$NON-NLS-1$
				
				m_sLabelPanelName = ""; //$NON-NLS-1$
				m_sTierTableVersion = ""; //$NON-NLS-1$
				
				// This branch uses utm directly, so it relies on setUserTaskManager having been
				// called; it disables signing and the delta group and hides the download links on
				// the products, STG and RVU tabs.
				utm.setEnabled("TabbedPaneReports.PanelProducts.GroupDeltaReport", false);
				utm.setEnabled("ButtonSignReport", false);
				utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_PDF_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_CSV_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK_CSV", false);
				
				utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_SUMMARY_REPORT_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK", false);
				
				utm.setShown("TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_SUMMARY_REPORT_LINK", false);
				utm.setShown("TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_XML_LINK", false);
				
				
				return;
			}
			
		//assign values to report values
		DateFormat df = CsvReportHelper.getGmtDateFormat(locale);
		// df gives a GMT date only and sdf a GMT date and time; only the software catalog version
		// uses the second.
		DateFormat sdf = CsvReportHelper.getGmtDateTimeFormat(locale);
		// The feature flag picks a pattern that includes the report group name; all three
		// arguments are passed either way, and MessageFormat ignores arguments a pattern does not
		// reference.
		String value = bundle.getString(isServiceProvidersFeatureEnabled? "Label.ReportingPeriodDatesWithReportGroups" : "Label.ReportingPeriodDates");
		// Makes a lone apostrophe in translated text print literally instead of starting a quoted
		// section in the pattern.
		value = MessageFormat.autoQuoteApostrophe(value);
		
		MessageFormat mf = new MessageFormat(
				value, locale );

		// Begin and end are millisecond longs; DateFormat.format accepts them boxed as Number.
		String title = mf.format( new Object[] {
				df.format( new Long( reportStatusBean.getPeriodBegin() ) ),
				df.format( new Long( reportStatusBean.getPeriodEnd() ) ),
				reportStatusBean.getReportGroupName()});
		// One title, three uses: bold markup for the heading, plain text for the panel name and
		// the flat title.
		m_sTitle = TextUtilities.bold(title);
		m_sLabelPanelName = title;
		m_sFlatTitle = title;
		
		// Only a non-empty comment replaces the field; otherwise it keeps its earlier value, null
		// on the first load.
		if(reportStatusBean.getComment() != null && reportStatusBean.getComment().length() > 0) {
			m_sReportDescription = reportStatusBean.getComment();
		}
		
		if(reportStatusBean.getSystemsComment() != null && reportStatusBean.getSystemsComment().length() > 0) {
			m_sSystemsReportDescription = reportStatusBean.getSystemsComment();
		}
		
		statusReport = getStatusText(reportStatusBean, bundle, locale);
		
		AuditReportDescriptionBean reportDescription = null;
		try {
			// Second service call; if it throws, the catch below sets the three version texts to
			// "unknown" labels but leaves the counts as they were.
			reportDescription = reportService.getAuditReportDescription( reportStatusBean.getReportId() );
			
			
			
			Date pvuTableVersion = reportDescription.getPvuTableVersion();
			// A null date means the description is absent or the report is not signed, so a
			// localized "unknown" label is shown instead.
			if(null == pvuTableVersion) {
				trace.jlog(loadInitialDataName, " PVU Table version is NULL, report has no description or is not signed yet.");
				m_sPVUTableVersion=bundle.getString("Label.Unknown.PVUTableVersion");
			} else {
				m_sPVUTableVersion = df.format(pvuTableVersion);
			}
			
			
			
			
			Date scVersion = reportDescription.getSwCatalogVersion();			
			if(null == scVersion) {
				trace.jlog(loadInitialDataName, " Software Catalog Version is NULL, report has no description or is not signed yet. ");
				m_sSoftwareCatalogVersion=bundle.getString("Label.Unknown.SoftwareCatalogVersion");
			} else {
				m_sSoftwareCatalogVersion = sdf.format(scVersion);
			}
			
			// Locale grouping applies, e.g. 12345 becomes "12,345" for Locale.US.
			NumberFormat numberFormatter = NumberFormat.getNumberInstance(locale);
			m_iTotalNumberOfSystems = reportDescription.getNumberOfDiscoveredSystems();
			
			// -1 marks a count the service could not supply and is shown as an empty string rather
			// than "-1".
			m_sTotalNumberOfSystems =  m_iTotalNumberOfSystems == -1 ? "" : numberFormatter.format( m_iTotalNumberOfSystems ); //$NON-NLS-1$
			
			m_iNumOfExcludedDiscoveredSystems = reportDescription.getNumberOfExcludedDiscoveredSystems();
			m_sNumberOfExcludedDiscoveredSystems = m_iNumOfExcludedDiscoveredSystems == -1 ? "" : numberFormatter.format( m_iNumOfExcludedDiscoveredSystems ); //$NON-NLS-1$
			
			m_iNumberOfSystemsWithoutAgents = reportDescription.getNumberOfSystemsWithoutAgents();
			
			m_sNumberOfSystemsWithoutAgents = m_iNumberOfSystemsWithoutAgents == -1 ? "" : numberFormatter.format( m_iNumberOfSystemsWithoutAgents ); //$NON-NLS-1$
			
			Date tierTableVersion = reportDescription.getTierTableVersion();
			if(null == tierTableVersion) {
				trace.jlog(loadInitialDataName, " Tier Table version is NULL, report has no description or is not signed yet. ");
				m_sTierTableVersion=bundle.getString("Label.Unknown.TierTableVersion");
			} else {
				m_sTierTableVersion = df.format(tierTableVersion);
			}
			
		} catch (ServiceException e) {
			// The error is queued with the service's code, and each version field gets its
			// "unknown" label so none stays null.
			messageQueue.add(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(),
                    e.getMessageParameters(),
                    locale));
            trace.jerror(loadInitialDataName, e);
            m_sSoftwareCatalogVersion=bundle.getString("Label.Unknown.SoftwareCatalogVersion");
            m_sPVUTableVersion=bundle.getString("Label.Unknown.PVUTableVersion");
            m_sTierTableVersion=bundle.getString("Label.Unknown.TierTableVersion");
		}
		trace.exit(loadInitialDataName);
	}
	
	//This static method is static to allow access from outside this bean.
	public static String getStatusText(AuditReportStatusBean reportStatusBean, ResourceBundle bundle, Locale locale) {
		String statusText;
		if (reportStatusBean.getStatus() == 1) {
			String val = bundle.getString( "Report.Signed" ); //$NON-NLS-1$
			val = MessageFormat.autoQuoteApostrophe(val);
			MessageFormat mf = new MessageFormat( val, locale );
			// The signature date is passed to the pattern as a UTC Calendar.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), locale);
			cal.setTime(new Date(reportStatusBean.getSignatureDate())); 
			String reportApprover = reportStatusBean.getApprover();
			// A null or empty approver is replaced by the anonymous user name from the
			// ManageReports bundle, e.g. status 1 with no approver shows the signature date with
			// that name.
			if(reportApprover == null || reportApprover.length() == 0) {
				ResourceBundle manageReportsBundle = ResourceBundle.getBundle( "com.ibm.license.mgmt.ui.pvu.ManageReports", locale );
				reportApprover = manageReportsBundle.getString("PanelManageReports.TableReportList.AnonymousUserName.Text");
			}
			statusText = mf.format( new Object[] {
					cal, reportApprover } );
			
		} else if (reportStatusBean.getStatus() == 2) {
			statusText = bundle.getString( "Report.ReadyToSign" ); //$NON-NLS-1$ 
		} else if(reportStatusBean.getStatus() == 4) {
			statusText = bundle.getString( "Report.UnavailableNonContinuous" ); //$NON-NLS-1$
		} else if(reportStatusBean.getStatus() == 3) {
			statusText = bundle.getString( "Report.UnavailableOverlapping" ); //$NON-NLS-1$
		} else if(reportStatusBean.getStatus() == 5) {
			statusText = bundle.getString( "Report.UnavailablePreviousReportNotSigned" ); //$NON-NLS-1$
		} else if(reportStatusBean.getStatus() == 6) {
			statusText = bundle.getString( "Report.Running" ); //$NON-NLS-1$
		} else if(reportStatusBean.getStatus() == 7) {
			statusText = bundle.getString( "Report.Waiting" ); //$NON-NLS-1$
		} else if (reportStatusBean.getStatus() == 8) {
			statusText = bundle.getString( "Report.BeingSigned" ); //$NON-NLS-1$
		} else {
			statusText = bundle.getString( "Report.Unknown" ); //$NON-NLS-1$
			// Logged under the name "loadInitialData" because that method is the one calling here.
			trace.jlog("loadInitialData", "unknown report status - " + //$NON-NLS-1$ //$NON-NLS-2$
					reportStatusBean.getStatus());
		}
		return statusText;
	}
	
	/**
	 * Returns the live list, not a copy, so callers see later additions.
	 */
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}
	
	
	/**
	 * No capabilities are declared; null is returned.
	 */
	public Capabilities getCapabilities() {	
		return null;
	}
	
	/**
	 * Nothing to check; the fields are not edited by the user.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Setters store the value as given; the next load overwrites them.
	 */
	public void setSoftwareCatalogVersion(String value) throws IllegalUserDataException {
		m_sSoftwareCatalogVersion = value;
	}
	
	public String getSoftwareCatalogVersion() {
		return m_sSoftwareCatalogVersion; 
	}
	
	public void setPVUTableVersion(String value) throws IllegalUserDataException {
		m_sPVUTableVersion = value;
	}
	
	public String getPVUTableVersion() {
		return m_sPVUTableVersion; 
	}
	
	public void setReportDescription(String value) throws IllegalUserDataException {
		m_sReportDescription = value;
	}
	
	public String getReportDescription() {
		return m_sReportDescription; 
	}
	
	
	public void setTitle(String value) throws IllegalUserDataException {
		m_sTitle = value;
	}
	
	public String getTitle() {
		return m_sTitle; 
	}
	
	public void setTotalNumberOfSystems(String value) throws IllegalUserDataException {
		m_sTotalNumberOfSystems = value;
	}
	
	public String getTotalNumberOfSystems() {
		return m_sTotalNumberOfSystems; 
	}
	
	public void setNumberOfSystemsWithoutAgents(String value) throws IllegalUserDataException {
		m_sNumberOfSystemsWithoutAgents = value;
	}
	
	public String getNumberOfSystemsWithoutAgents() {
		return m_sNumberOfSystemsWithoutAgents; 
	}
	
	/**
	 * This field is only ever set to empty by loadInitialData; other values come only through this
	 * setter.
	 */
	public void setNumberOfSystemsClassified(String value) throws IllegalUserDataException {
		m_sNumberOfSystemsClassified = value;
	}
	
	public String getNumberOfSystemsClassified() {
		return m_sNumberOfSystemsClassified; 
	}
	
	public void setStatusReport(String value) throws IllegalUserDataException {
		statusReport = value;
	}
	
	public String getStatusReport() {
		return statusReport;
	}
	
	public void setLabelReportTasks(String value) throws IllegalUserDataException {
		m_sLabelReportTasks = value;
	} 
	public String getLabelReportTasks() { 
		return m_sLabelReportTasks; 
	}
	
	public void setLabelDeltaReport(String value) throws IllegalUserDataException {
		m_sLabelDeltaReport = value;
	}
	
	public String getLabelDeltaReport() {
		return m_sLabelDeltaReport;
	}
	
	public void setLabelPanelName(String value) throws IllegalUserDataException {
		m_sLabelPanelName = value;
	}
	
	public String getLabelPanelName() {
		return m_sLabelPanelName;
	}
	
	public void setTierTableVersion(String value) throws IllegalUserDataException {
		m_sTierTableVersion = value;
	} 
	public String getTierTableVersion() { 
		return m_sTierTableVersion; 
	}
	
	public void setSystemsReportDescription(String value) throws IllegalUserDataException {
		m_sSystemsReportDescription = value;
	}
	
	public String getSystemsReportDescription() {
		return m_sSystemsReportDescription;
	}
	
/** 
   * <p>Loads data for display in the panel and refreshes the messages
   * and link access of the UserTaskManager, if one is set.</p> 
   */
	@Override
    public void load( ) {
        // Messages from the previous load are removed first so they do not pile up on the manager.
        String loadName = "load";
        trace.entry(loadName);

        // cleanup previous error messages
        if (utm != null){
            trace.jtrace(loadName, "removing old messages from UserTaskManager"); //$NON-NLS-1$
            utm.removeAllTaskInformation();
        }
        
		// Any exception, runtime ones included, is caught so the panel still opens; it is reported
		// as CODUI7003E.
		try {
			loadInitialData();
		} catch (Exception e) {
		    trace.jerror("loadInitialData", e);
		    TaskInformation ti = InlineMessageHelper.createTaskInformation(
		    		"CODUI7003E", new Object[0], locale);
		    // Without a manager the message waits in messageQueue like the others.
		    if (utm != null){
		        utm.addTaskInformation(ti);
		    }
		    else{
		        messageQueue.add(ti);
		    }
		}	
		
		if (utm != null){

		    // set the visibility of table action icons / links
	    	if (null != reportStatusBean) {
	    		// Link visibility depends on the loaded report, so it is set only when one was
	    		// found.
	    		ReportHelper.setReportLinksAccess(utm, reportStatusBean, this);
	    	} else {
	    		trace.jerror(loadName, new NullPointerException("report status bean is null. Cannot manage links visibility"));
	    	}
		    
			trace.jtrace(loadName, "adding messages to UTM"); //$NON-NLS-1$
			// Queued messages are shown only when a manager exists; otherwise they stay in
			// messageQueue.
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		else{
		    trace.jlog(loadName, "User Task Manager is null. cannot refresh messages and links access. This situation is correct only during panel initialization"); //$NON-NLS-1$
		}
		
		trace.exit(loadName);
	}  

	/**
	 * Nothing is written back to the report service.
	 */
	@Override
    public void save( ) {
	}

	public String getNumberOfExcludedDiscoveredSystems() {
		return m_sNumberOfExcludedDiscoveredSystems;
	}

	public void setNumberOfExcludedDiscoveredSystems( String numberOfExcludedDiscoveredSystems ) {
		this.m_sNumberOfExcludedDiscoveredSystems = numberOfExcludedDiscoveredSystems;
	}

	/**
	 * Raw counts; -1 means the service gave none and 0 follows a failed report lookup.
	 */
	public long getNumOfSystemsWithoutAgents() {
		return m_iNumberOfSystemsWithoutAgents;
	}

	/**
	 * The int argument is widened into the long field.
	 */
	public void setNumOfSystemsWithoutAgents( int numberOfSystemsWithoutAgents ) {
		this.m_iNumberOfSystemsWithoutAgents = numberOfSystemsWithoutAgents;
	}

	public long getTotalNumOfSystems() {
		return m_iTotalNumberOfSystems;
	}

	public void setTotalNumOfSystems( int totalNumberOfSystems ) {
		this.m_iTotalNumberOfSystems = totalNumberOfSystems;
	}

	public long getNumOfExcludedDiscoveredSystems() {
		return m_iNumOfExcludedDiscoveredSystems;
	}

	public void setNumOfExcludedDiscoveredSystems( int numOfExcludedDiscoveredSystems ) {
		this.m_iNumOfExcludedDiscoveredSystems = numOfExcludedDiscoveredSystems;
	}

	public String getFlatTitle() {
		return m_sFlatTitle;
	}

	public void setFlatTitle( String flatTitle ) {
		this.m_sFlatTitle = flatTitle;
	}

	public ReportLink getSwScanHistoryReportLink() {
		return swScanHistoryReportLink;
	}

	/**
	 * Besides storing the link, gives it its localized download text; a null link is stored
	 * without text.
	 */
	public void setSwScanHistoryReportLink( ReportLink swScanHistoryReportLink ) {
		this.swScanHistoryReportLink = swScanHistoryReportLink;
		if ( swScanHistoryReportLink != null) {
		    swScanHistoryReportLink.setLinkText( bundle.getString( "LINK.DownloadSwScanHistoryAsCSV.TEXT"  )); //$NON-NLS-1$
		}
	}
	
}

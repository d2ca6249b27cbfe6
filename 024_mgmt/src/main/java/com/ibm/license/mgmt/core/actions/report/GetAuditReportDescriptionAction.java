package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDescBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.stgtier.GetTierTableVersionAction;
import com.ibm.license.mgmt.core.actions.vut.GetVUTVersionAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;

import java.util.Date;

/**
 * Action gets description of a report.
 * For signed report the description comes from database.
 * For view only report the description holds no data.
 * For other reports the description is created from the current data.
 */
public class GetAuditReportDescriptionAction extends AbstractAction {
	
	/**
	 * Compilation copyright statement.
	 */
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Report Id.
	 */
	private long reportId;
	
	/**
	 * Customer Id.
	 */
	private long customerId;
	
	/**
	 * Action result.
	 */
	private AuditReportDescriptionBean auditReportDescription;

	/**
	 * Create action object.
	 * @param reportId Report Id.
	 */
	public GetAuditReportDescriptionAction(final long reportId) {
		this.reportId = reportId;
	}
	
	/**
	 * Do the action: 
	 * Get the report.
	 * Get customer information.
	 * Get information from the database for signed report, or from the
	 * current data for non-signed report.
	 * @throws SlmException In case of failure during information gathering.
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		IBMReportBO report = new IBMReportBO();
		// The customer id is taken from the loaded report. It must be set before
		// createDescriptionWithCurrentData, whose count actions are built with it.
		report.load(reportId);
		customerId = report.getCustomerId();
		auditReportDescription = new AuditReportDescriptionBean();
		auditReportDescription.setReportId(reportId);
		// The signed check comes first, so a report that is both signed and view-only gets its
		// description from the database.
		if (report.isSigned()) {
			createDescriptionForSignedReport();
		} else if (report.isViewOnly()) {
			createDescriptionForViewOnlyReport();
		} else {
			createDescriptionWithCurrentData();
		}
		
		trace.exit("doAction");
	}

	/**
	 * Create description for signed report, from the database.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private void createDescriptionForSignedReport() throws SlmException {
		trace.entry("createDescriptionForSignedReport");
		IBMReportDescBO reportDescBO = IBMReportDescBO.findByReport(reportId);
		// A signed report with no stored description fails with CODDB2002E instead of falling back
		// to current data.
		if (reportDescBO == null) {
			trace.jlog("createDescriptionForSignedReport",
				"Cannot find report description for report with id: " + reportId);
			throw new SlmException("CODDB2002E");
		}
		// Values are copied from the stored description, not from the current data, so later
		// changes to counts or tables do not alter this description.
		auditReportDescription.
			setNumberOfDiscoveredSystems(reportDescBO.
					getNumberOfDiscoveredSystems());
		auditReportDescription.
			setNumberOfExcludedDiscoveredSystems(reportDescBO.
					getNumberOfExcludedDiscoveredSystems());
		auditReportDescription.
			setNumberOfSystemsWithoutAgents(reportDescBO.
					getNumberOfSystemsWithoutAgents());
		auditReportDescription.setPvuTableVersion(reportDescBO.getPvuTableVersion());
		auditReportDescription.setSwCatalogVersion(reportDescBO.getSwCatalogVersion());
		auditReportDescription.setTierTableVersion(reportDescBO.getTierTableVersion());
		trace.exit("createDescriptionForSignedReport");
	}
	
	/**
	 * Create description for view only report.
	 */
	private void createDescriptionForViewOnlyReport() {
		trace.entry("createDescriptionForViewOnlyReport");
		//-1 value means that the data is not relevant
		auditReportDescription.setNumberOfDiscoveredSystems(-1);
		auditReportDescription.setNumberOfExcludedDiscoveredSystems(-1);
		auditReportDescription.setNumberOfSystemsWithoutAgents(-1);
		// View-only descriptions carry null version dates, so readers of the bean must allow null
		// versions.
		auditReportDescription.setPvuTableVersion(null);
		auditReportDescription.setSwCatalogVersion(null);
		auditReportDescription.setTierTableVersion(null);
		trace.exit("createDescriptionForViewOnlyReport");
	}

	/**
	 * Create description for not signed report from the current data
	 * in database.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private void createDescriptionWithCurrentData() throws SlmException {
		trace.entry("createDescriptionWithCurrentData");
		// Each value is read by its own action at the time of this call, so the same unsigned
		// report can get a different description as the current data changes.
		auditReportDescription.
			setNumberOfDiscoveredSystems(getCurrentNumberOfDiscoveredSystems());
		auditReportDescription.
			setNumberOfExcludedDiscoveredSystems(getCurrentNumberOfExcludedDiscoveredSystems());
		auditReportDescription.
			setNumberOfSystemsWithoutAgents(getCurrentNumberOfSystemsWithoutAgents());
		auditReportDescription.setPvuTableVersion(getCurrentPvuTableVersion());
		auditReportDescription.setSwCatalogVersion(getCurrentSwCatalogVersion());
		auditReportDescription.setTierTableVersion(getCurrentTierTableVersion());		
		trace.exit("createDescriptionWithCurrentData");
	}

	/**
	 * Get current catalog version.
	 * @return Catalog current version.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private Date getCurrentSwCatalogVersion() throws SlmException {
		trace.entry("getCurrentSwCatalogVersion");
		GetCatalogVersionAction action = new GetCatalogVersionAction();
		// The action has to run before its result is read.
		action.executeNoTransaction();
		Date result = action.getCatalogVersion();
		trace.exit("getCurrentSwCatalogVersion");
		return result;
	}


	/**
	 * Get current PVU table version.
	 * @return Current PVU table version.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private Date getCurrentPvuTableVersion() throws SlmException {
		trace.entry("getCurrentPvuTableVersion");
		GetVUTVersionAction action = new GetVUTVersionAction();
		action.executeNoTransaction();
		Date result = action.getVUTVersion();
		trace.exit("getCurrentPvuTableVersion");
		return result;
	}

	/**
	 * Get current number of systems without agents.
	 * @return Current number of systems without agents.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private int getCurrentNumberOfSystemsWithoutAgents() 
		throws SlmException {
		trace.entry("getCurrentNumberOfSystemsWithoutAgents");
		// Counts are limited to the report's customer, which doAction sets.
		GetNumberOfSystemsWithoutAgentsAction action = 
			new GetNumberOfSystemsWithoutAgentsAction(customerId);
		action.executeNoTransaction();
		int result = action.getNumberOfSystemsWithoutAgents();
		trace.exit("getCurrentNumberOfSystemsWithoutAgents");
		return result;
	}

	/**
	 * Get current number of excluded discovered systems.
	 * @return Current number of excluded discovered systems.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private int getCurrentNumberOfExcludedDiscoveredSystems() throws SlmException {
		trace.entry("getCurrentNumberOfExcludedDiscoveredSystems");
		GetNumberOfExcludedDiscoveredSystemsAction action = 
			new GetNumberOfExcludedDiscoveredSystemsAction(customerId);
		action.executeNoTransaction();
		int result = action.getNumberOfExcludedDiscoveredSystems();
		trace.exit("getCurrentNumberOfExcludedDiscoveredSystems");
		return result;
	}

	/**
	 * Get current number of discovered systems.
	 * @return Current number of discovered systems.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private int getCurrentNumberOfDiscoveredSystems() throws SlmException {
		trace.entry("getCurrentNumberOfDiscoveredSystems");
		GetNumberOfDiscoveredSystemsAction action =
			new GetNumberOfDiscoveredSystemsAction(customerId);
		action.executeNoTransaction();
		int result = action.getNumberOfDiscoveredSystems();
		trace.exit("getCurrentNumberOfDiscoveredSystems");
		return result;
	}

	/**
	 * Get report Id.
	 * @return Report Id.
	 */
	public long getReportId() {
		return reportId;
	}

	/**
	 * Set report Id.
	 * @param reportId Report Id.
	 */
	public void setReportId(long reportId) {
		// Changing the id after execution does not rebuild the description; the action must run
		// again.
		this.reportId = reportId;
	}

	/**
	 * Get action result.
	 * @return Action result.
	 */
	public AuditReportDescriptionBean getAuditReportDescription() {
		return auditReportDescription;
	}

	
	/**
	 * Get current tier table version.
	 * @return Current tier table version.
	 * @throws SlmException If failure occurs during retrieval.
	 */
	private Date getCurrentTierTableVersion() throws SlmException {
		trace.entry("getCurrentTierTableVersion");
		GetTierTableVersionAction action = new GetTierTableVersionAction();
		action.executeNoTransaction();
		Date result = action.getTierTableVersion();
		trace.exit("getCurrentTierTableVersion");
		return result;
	}

}

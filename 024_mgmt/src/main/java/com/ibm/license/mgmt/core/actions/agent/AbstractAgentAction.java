/*
 * Turns a business-layer agent report into the summary bean used by the service front end, and
 * derives the agent inactivity window from the server properties. The one-argument
 * getAgentReportSummaryBean copies every field and translates the status codes through
 * getAgentStatus and getCatalogStatus. The two-argument variant builds on it and adds the catalog
 * freshness flag for a given server time. getMaxAgentAliveTime relies on getMaxAgentInactivity, so
 * both fail with the same SlmException when the property is unreadable or not numeric.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.util.Date;

/** This class contains constant and methods common for all classes dealing
 * with agents.
 * 
 */
public abstract class AbstractAgentAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			GetAgentSummaryListAction.class);

	/**
	 * Delegates the whole field mapping to the one-argument overload and then only adds the
	 * catalog-up-to-date flag, which is the one field that depends on the supplied server time.
	 */
	static AgentSummaryBean getAgentReportSummaryBean(
			AgentReportBO agentReportBO, Date currentSrvTime) 
			throws SlmException {
		trace.entry("getAgentReportSummaryBean");

		AgentSummaryBean agentSummary = getAgentReportSummaryBean(agentReportBO);

		agentSummary.setCatalogUpToDate(agentReportBO
				.isCatalogUpToDate(currentSrvTime));

		trace.exit("getAgentReportSummaryBean");
		return agentSummary;
	}

	/**
	 * Subtracts the inactivity window in milliseconds from TimeManager.getTime(); for example, a
	 * time of 10,000,000 and a 30 minute window give 8,200,000.
	 */
	static long getMaxAgentAliveTime() throws SlmException {
		long currentTime = TimeManager.getTime();
		long aliveTime = currentTime - getMaxAgentInactivity();
		return aliveTime;
	}

	/**
	 * Reads the maxAgentInactivity property and converts it from minutes to milliseconds; any
	 * failure surfaces as an SlmException rather than a runtime exception.
	 */
	public static long getMaxAgentInactivity() throws SlmException {
		trace.entry("getMaxAgentInactivity");
		String maxAgentInactivityStr;
		maxAgentInactivityStr = null;
		try {
			maxAgentInactivityStr = SlmSystem.getInstance().getProperty(
					"maxAgentInactivity");
		} catch (RuntimeException rexc) {
			// A RuntimeException from the property lookup is logged and replaced by message code
			// CODIF8026E, so callers only have to handle SlmException.
			trace.jerror("getMaxAgentInactivity", rexc);
			throw new SlmException("CODIF8026E", (Object[]) null);
		}

		long maxAgentInactivity;
		maxAgentInactivity = 0;
		// For example, "30" gives 30 * 60 * 1000 = 1,800,000. A missing property reaches
		// Long.parseLong as null, which throws NumberFormatException and so also ends in
		// CODIF8027E.
		try {
			// property is given in minutes
			maxAgentInactivity = Long.parseLong(maxAgentInactivityStr) * 60 * 1000;
		} catch (NumberFormatException nfeexc) {
			trace.jerror("getMaxAgentInactivity", nfeexc);
			// illegal parameter format in the property file
			throw new SlmException("CODIF8027E",
					new Object[] { maxAgentInactivityStr });
		}

		trace.exit("getMaxAgentInactivity");
		return maxAgentInactivity;
	}

	/**
	 * Builds a new bean on each call and copies the report fields one by one; status and catalog
	 * status are passed through the mapping methods below instead of being copied raw.
	 */
	static AgentSummaryBean getAgentReportSummaryBean(
			AgentReportBO agentReportBO) throws SlmException {
		trace.entry("getAgentReportSummaryBean");

		AgentSummaryBean agentSummary = new AgentSummaryBean();

		agentSummary.setAgentId(agentReportBO.getOid());
		agentSummary
				.setAgentStatus(getAgentStatus(agentReportBO.getStatus()));
		agentSummary.setAgentVersion(agentReportBO.getAgentVersion());
		agentSummary.setDivision(agentReportBO.getDivisionName());
		agentSummary.setLastActivity(agentReportBO.getAliveTime());
		agentSummary.setLastSoftwareScan(agentReportBO.getScanTime());		
		// The agent-side scan time is re-wrapped in LocalDate and read back with getDateAsLocal;
		// when the report has no local scan time the bean field is set to null.
		LocalDate scanTime = null;
		if(agentReportBO.getLocalScanTime()!= null){
			scanTime = new LocalDate(agentReportBO.getLocalScanTime().getTime());
		}	
		Date lastScanInAgentTime = scanTime != null ? scanTime.getDateAsLocal() : null;
		agentSummary.setLastSoftwareScanAgentTime(lastScanInAgentTime);
		// Prefers the host name as the network address, but a null or whitespace-only host name
		// falls back to the IP address.
		if (agentReportBO.getHostname() != null
				&& !agentReportBO.getHostname().trim().equals(""))
			agentSummary.setNetworkAddress(agentReportBO.getHostname());
		else
			agentSummary.setNetworkAddress(agentReportBO.getIpAddress());
		agentSummary.setIpAddress(agentReportBO.getIpAddress());
		agentSummary.setOsName(agentReportBO.getOsName());
		agentSummary.setOsVersion(agentReportBO.getOsVersion());
		agentSummary.setCatalogVersion(agentReportBO.getCatalogTime());
		agentSummary.setServer(agentReportBO.getNodeName());
		agentSummary.setServerId(agentReportBO.getNodeId());
		// Any catalog status other than 1 or 2 is stored as 2 (see getCatalogStatus).
		agentSummary.setCatalogStatus(getCatalogStatus(agentReportBO
				.getCatalogStatus()));
		agentSummary.setLastHardwareScan(agentReportBO.getLastHardwareScan());
		agentSummary.setLastHardwareScanInServerTime(agentReportBO.getLastHardwareScanServerTime());
		// Same null-guarded LocalDate conversion as for the software scan time, applied to the
		// hardware scan time in agent time.
		LocalDate hardwareScanTime = null;
		if(agentReportBO.getLastHardwareScanAgentTime() != null){
			hardwareScanTime = new LocalDate(agentReportBO.getLastHardwareScanAgentTime().getTime());
		}
		Date lastHardwareScanInAgentTime = hardwareScanTime != null ? hardwareScanTime.getDateAsLocal() : null;
		agentSummary.setLastHardwareScanInAgentTime(lastHardwareScanInAgentTime);
		agentSummary.setSubcapacityEligible(agentReportBO
				.isSubcapacityEligible());
		agentSummary.setVmId(agentReportBO.getVmId());
		agentSummary.setX86(agentReportBO.isX86());
		agentSummary.setAgentPacketIpAddress(agentReportBO
				.getAgentPacketIpAddress());
		agentSummary.setScanGroupType(agentReportBO.getScanGroupType());

		trace.exit("getAgentReportSummaryBean");
		return agentSummary;
	}

	// maps agent status from bl format to bean format

	static int getAgentStatus(int blAgentStatus) {
		int beanAgentStatus;
		// Codes 0, 1, 2 and 4 through 9 pass through unchanged; any other value, such as 3 or -1,
		// falls to the default branch and becomes 4.
		switch (blAgentStatus) {
		case 0: {
			beanAgentStatus = 0;
			break;
		}
		case 1: {
			beanAgentStatus = 1;
			break;
		}
		case 2: {
			beanAgentStatus = 2;
			break;
		}
		case 4: {
			beanAgentStatus = 4;
			break;
		}
		case 5: {
			beanAgentStatus = 5;
			break;
		}
		case 6: {
			beanAgentStatus = 6;
			break;
		}
		case 7: {
			beanAgentStatus = 7;
			break;
		}
		case 8: {
			beanAgentStatus = 8;
			break;
		}
		case 9: {
			beanAgentStatus = 9;
			break;
		}
		// Both log lines name getAgentReportSummaryBean, because that is the caller that hands
		// over the report status.
		default: {
			trace.jlog("getAgentReportSummaryBean",
					"Not supported agent status received from AgentReportBO object: "
							+ blAgentStatus);
			// unknown status
			beanAgentStatus = 4;
			trace.jlog("getAgentReportSummaryBean",
					"Setting agent status to: AGENT_STATUS_UNKNOWN");
			break;
		}

		}
		return beanAgentStatus;
	}

	/**
	 * Keeps 1 and 2 and maps every other value to 2; for example, 0 becomes 2 after two log lines.
	 */
	static int getCatalogStatus(int status) {
		int catalogStatus;
		switch (status) {
		case 1: {
			catalogStatus = 1;
			break;
		}
		case 2: {
			catalogStatus = 2;
			break;
		}
		default: {
			trace.jlog("getAgentReportSummaryBean",
					"Not supported agent catalog status received from AgentReportBO object: "
							+ status);
			// outdated catalog
			catalogStatus = 2;
			trace.jlog("getAgentReportSummaryBean",
					"Setting agent catalog status to: AGENT_CATALOG_OUTDATED");
			break;
		}
		}
		return catalogStatus;
	}

}

/*
 * Converts agent report records into summary beans for display and supplies the inactivity cutoff
 * used to judge agent activity. The two-argument summary builder delegates to the one-argument
 * builder and then adds the catalog up-to-date flag, so callers that have a catalog version get
 * the same bean plus that flag. The one-argument builder copies report fields and uses the two
 * static mappers to turn report status codes into bean status codes. getMaxAgentAliveTime depends
 * on getMaxAgentInactivity, which reads a configuration property in minutes.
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

/**
 * Base abstract class for all agent actions that contains common functions.
 */
public abstract class AbstractAgentAction extends AbstractAction {

static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GetAgentSummaryListAction.class);

/**
 * Static method for getting MaxAgentInactivity property milliseconds
 */
public static long getMaxAgentInactivity() throws SlmException
{
	// Returns the maxAgentInactivity system property converted from minutes to milliseconds; for
	// example a value of "30" gives 30 * 60 * 1000 = 1,800,000.
	trace.entry("getMaxAgentInactivity");
	String property = null;
	long maxAgentInactivity = 0L;
	try
	{
		property = SlmSystem.getInstance().getProperty("maxAgentInactivity");
	}catch(RuntimeException runException)
	{
		// A runtime failure while reading the property is logged and rethrown as a checked
		// SlmException, so callers only have to handle SlmException.
		trace.jerror("getMaxAgentInactivity", runException);
		throw new SlmException("CODIF8026E", (Object[])null); // maxAgentInactivity property retrieving failed
	}
	try
	{	// Convert maxAgentInactivity in minutes to milliseconds
		maxAgentInactivity = (Long.parseLong(property) * 60 * 1000);
	}catch(NumberFormatException numException)
	{
		// A missing property also ends here, because Long.parseLong(null) throws
		// NumberFormatException; the offending value, possibly null, is passed as the message
		// argument.
		trace.jerror("getMaxAgentInactivity", numException);
		throw new SlmException("CODIF8027E", new Object[]{property}); // maxAgentInactivity property is not in
										// numeric format
	}
	trace.exit("getMaxAgentInactivity");
	return maxAgentInactivity;
}

static AgentSummaryBean getAgentReportSummaryBean(AgentReportBO aReportBO,
			Date currentCatalogVersion) throws SlmException
	{
		trace.entry("getAgentReportSummaryBean");
		// The shared field copying is reused, so both builders stay identical except for the
		// catalog flag added here.
		AgentSummaryBean aSummaryBean = getAgentReportSummaryBean(aReportBO);
		aSummaryBean.setCatalogUpToDate(aReportBO
				.isCatalogUpToDate(currentCatalogVersion));

		trace.exit("getAgentReportSummaryBean");
		return aSummaryBean;
	}

	static long getMaxAgentAliveTime() throws SlmException
	{
		long maximumAliveTime = 0;
		// Subtracts the inactivity window from TimeManager's current time; for example, with a
		// 30-minute window the result lies 1,800,000 before the current time.
		maximumAliveTime = TimeManager.getTime()
				- getMaxAgentInactivity();
		return maximumAliveTime;
	}

	static AgentSummaryBean getAgentReportSummaryBean(AgentReportBO aReportBO) throws SlmException
	{
		trace.entry("getAgentReportSummaryBean");
		// Maps each report field onto the bean one to one, except the status codes, the network
		// address and the agent-local times, which are derived.
		AgentSummaryBean aSummaryBean = new AgentSummaryBean();
		aSummaryBean.setAgentId(aReportBO.getOid());
		aSummaryBean.setAgentStatus(getAgentStatus(aReportBO.getStatus()));
		aSummaryBean.setAgentVersion(aReportBO.getAgentVersion());
		aSummaryBean.setDivision(aReportBO.getDivisionName());
		aSummaryBean.setLastActivity(aReportBO.getAliveTime());
		aSummaryBean.setLastSoftwareScan(aReportBO.getScanTime());
		// The agent-local scan time is rewrapped as a LocalDate and read back with getDateAsLocal;
		// a null report time stays null rather than failing.
		LocalDate agentLocalScanTime = aReportBO.getLocalScanTime() != null ? new LocalDate(aReportBO.getLocalScanTime().getTime()) : null;
		aSummaryBean.setLastSoftwareScanAgentTime(agentLocalScanTime != null 
				? agentLocalScanTime.getDateAsLocal() : null);
		// The network address prefers the host name and falls back to the IP address when the host
		// name is null or only whitespace; for example, a host name of "  " yields the IP address.
		if ((aReportBO.getHostname() != null)
				&& (!aReportBO.getHostname().trim().equals("")))
			aSummaryBean.setNetworkAddress(aReportBO.getHostname());
		else
			aSummaryBean.setNetworkAddress(aReportBO.getIpAddress());
		aSummaryBean.setIpAddress(aReportBO.getIpAddress());
		aSummaryBean.setOsName(aReportBO.getOsName());
		aSummaryBean.setOsVersion(aReportBO.getOsVersion());
		aSummaryBean.setCatalogVersion(aReportBO.getCatalogTime());
		aSummaryBean.setServer(aReportBO.getNodeName());
		aSummaryBean.setServerId(aReportBO.getNodeId());
		aSummaryBean.setCatalogStatus(getCatalogStatus(aReportBO
				.getCatalogStatus()));
		aSummaryBean.setLastHardwareScan(aReportBO.getLastHardwareScan());
		aSummaryBean.setLastHardwareScanInServerTime(aReportBO
				.getLastHardwareScanServerTime());
		// Same null-preserving conversion as the software scan time, here applied to the hardware
		// scan's agent time.
		LocalDate localHwScanTime = aReportBO.getLastHardwareScanAgentTime() != null ? 
				new LocalDate(aReportBO.getLastHardwareScanAgentTime().getTime()) : null;
		aSummaryBean.setLastHardwareScanInAgentTime(localHwScanTime != null 
				? localHwScanTime.getDateAsLocal() : null);
		aSummaryBean.setSubcapacityEligible(aReportBO.isSubcapacityEligible());
		aSummaryBean.setVmId(aReportBO.getVmId());
		aSummaryBean.setX86(aReportBO.isX86());
		aSummaryBean.setAgentPacketIpAddress(aReportBO.getAgentPacketIpAddress());
		aSummaryBean.setScanGroupType(aReportBO.getScanGroupType());
		aSummaryBean.setCreationTime(aReportBO.getCreationTime());
		trace.exit("getAgentReportSummaryBean");
		return aSummaryBean;
	}

	static int getAgentStatus(int reportAgentStatus)
	{
		// Translates report status constants into bean status codes; some targets are named bean
		// constants and others are literal codes, and NO_STATUS maps to 0.
		switch (reportAgentStatus)
		{
		case AgentReportBO.NO_STATUS:
			return 0;
		case AgentReportBO.STATUS_ACTIVE:
			return AgentSummaryBean.STATUS_ACTIVE;
		case AgentReportBO.STATUS_INACTIVE:
			return AgentSummaryBean.STATUS_INACTIVE;
		case AgentReportBO.STATUS_UNKNOWN:
			return AgentSummaryBean.STATUS_UNKNOWN;
		case AgentReportBO.STATUS_PENDING:
			return 5;
		case AgentReportBO.STATUS_INCOMPLETE:
			return 6;
		case AgentReportBO.STATUS_MISSING_SCAN:
			return 7;
		case AgentReportBO.STATUS_INITIALIZING:
			return 8;
		case AgentReportBO.STATUS_MISSING_HW_SCAN:
			return 9;
		default:
			// Any unrecognized code is logged and reported as unknown instead of failing the whole
			// summary.
			trace.jlog("getAgentReportSummaryBean",
					"Not supported agent status received from AgentReportBO object: "
							+ reportAgentStatus);
			trace.jlog("getAgentReportSummaryBean",
					"Setting agent status to: AGENT_STATUS_UNKNOWN");
			return AgentSummaryBean.STATUS_UNKNOWN;
		}
	}

	static int getCatalogStatus(int reportAgentCatalogStatus)
	{
		// CURRENT maps to 1 and OUTDATED to 2; any other value is logged and also yields 2, so an
		// unknown catalog status displays as outdated.
		switch (reportAgentCatalogStatus)
		{
		case AgentReportBO.CATALOG_CURRENT:
			return 1;
		case AgentReportBO.CATALOG_OUTDATED:
			return 2;
		default:
			trace.jlog("getAgentReportSummaryBean",
					"Not supported agent catalog status received from AgentReportBO object: "
							+ reportAgentCatalogStatus);
			trace.jlog("getAgentReportSummaryBean",
					"Setting agent catalog status to: AGENT_CATALOG_OUTDATED");
			return 2;
		}
	}

}

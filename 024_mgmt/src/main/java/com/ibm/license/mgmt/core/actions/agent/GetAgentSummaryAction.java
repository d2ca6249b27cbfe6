package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentIpBO;
import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.helper.ScanDateHelper;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.ValueBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Action to get summarized information about Agent
 * 
 */
public class GetAgentSummaryAction extends AbstractAgentAction {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			GetAgentSummaryAction.class);

	/**
	 * Stays 0 if setCustomerId is never called.
	 */
	private long customerId;

	private long agentId;

	private AgentSummaryBean agentSummaryBean;

	/**
	 * Mutator for customerID field.This method sets CustomerId we get the data about.
	 * 
	 * @param customerId
	 *        id of the Customer.
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Mutator for AgentID field. This method sets Agent Id we get the data about.
	 * 
	 * @param agentId
	 *        id of the Agent.
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * Accessor for agentSummaryBean field.
	 * 
	 * @return agentSummaryBean
	 */
	public AgentSummaryBean getAgentSummaryBean() {
		return agentSummaryBean;
	}

	/**
	 * Method builds the summary of the agent
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		int scanGracePeriod = SlmSystem.getScanGracePeriod();
		long allowedClockSkew = SlmSystem.getAllowedClockSkew();
		AgentSummaryFilters filter = new AgentSummaryFilters();
		// Limits the customer query to this one agent while keeping the alive-time, clock-skew and
		// grace-period rules used by the summary list.
		Filter filter2 = new Filter("agent.id", "=", Long.valueOf(agentId));
		filter.addFilter(filter2);

		List agentList = AgentReportBO.findByCustomer(customerId, getMaxAgentAliveTime(),
				allowedClockSkew, scanGracePeriod, filter);

		Date catalogVersion = getCurrentCatalogVersion();

		// An unknown agent, or one outside customerId, gives an empty list. That case is reported
		// as CODIF8032E. The NullPointerException is only traced, never thrown.
		if (agentList.isEmpty()) {
			agentSummaryBean = null;
			trace.jerror("doAction", new NullPointerException(
					"ERROR. BL returned empty list instead of one agent."));
			throw new SlmException("CODIF8032E", new Object[] { Long.valueOf(agentId) });
		}

		// Only the first row is used, since the agent id filter is expected to match at most one
		// agent.
		agentSummaryBean = getAgentReportSummaryBean((AgentReportBO) agentList.get(0), catalogVersion);

		// -1 when the agent has no scan report rows.
		agentSummaryBean.setSoftwareScanStatus(getSoftwareScanStatus());
		agentSummaryBean.setAgentIps(getAgentIpArray());

		// Get the agent configuration for the current Agent
		GetAgentConfAction action = new GetAgentConfAction();
		// Configuration is read for the id of the loaded row.
		action.setAgentIds(new long[] { agentSummaryBean.getAgentId()
		});
		action.executeNoTransaction();
		KeyValueBean[] confList = action.getAgentConfResults();

		GetAgentConfAction basicConfAction = null;
		// Get the data for calculation of next scan time:
		Date dbNow = null;
		try {
			// Next scan times are computed against the database GMT clock, matching the GMT start
			// dates in the configuration.
			dbNow = new Date(DB2Utility.getCurrentGmtTimestamp().getTime()); // DB current time
		} catch (SQLException e) {
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		}

		try {
			// Calculate Next Software Scan time:
			calculateNextSwScanTime(agentSummaryBean, confList, dbNow);

			// Hardware scan status and the next hardware scan are set only when isHSId() is true.
			// Otherwise they keep the bean defaults.
			if (SlmSystem.getInstance().isHSId()) {
				agentSummaryBean.setHwScanStatus(getHwScanStatus());
				calculateNextHWScanTimes(agentSummaryBean, confList, dbNow);
			}

		} catch (ParseException e) {
			// A ParseException from a configured start date becomes CODDB3013E, and the original
			// is only traced.
			trace.error(e);
			throw new SlmException("CODDB3013E");
		}

		trace.exit("doAction");
	}

	/**
	 * 
	 * @return a String[] of agent ip addresses
	 * @throws SlmException
	 * 
	 */
	private String[] getAgentIpArray() throws SlmException {
		List agentIps;
		String[] ipArray;
		// Uses the agentId field, not the id on the loaded bean. The order of the IPs follows
		// AgentIpBO.load.
		agentIps = AgentIpBO.load(agentId);
		ipArray = new String[agentIps.size()];
		int i = 0;
		Iterator iter = agentIps.iterator();
		while (iter.hasNext()) {
			AgentIpBO agentIpBO = (AgentIpBO) iter.next();
			ipArray[i] = agentIpBO.getIpAddress();
			i++;
		}
		return ipArray;
	}

	/**
	 * Calculates next Software Scan Time
	 * 
	 * @param agentSummaryBean
	 * @param confList
	 * @param dbNow
	 * @throws ParseException
	 * @throws SlmException
	 */
	private void calculateNextSwScanTime(AgentSummaryBean agentSummaryBean, KeyValueBean[] confList,
			Date dbNow) throws SlmException, ParseException {

		// Perform return calculation
		LocalDate lastScanDate = ScanDateHelper.calculateNextScanTime(LocalDate
				.parseDBString(getConfValue(confList, "inv_start_date").getValueString()),
				Integer.parseInt(getConfValue(confList, "inv_rate_type").getValueString()),
				Integer
						.parseInt(getConfValue(confList, "inv_rate_value")
								.getValueString()), dbNow);

		// lastScanDate has GMT format!
		if (lastScanDate != null) {

			// Left unset when calculateNextScanTime returns null. Reads inv_start_date,
			// inv_rate_type and inv_rate_value from confList.
			agentSummaryBean.setNextSoftwareScan(lastScanDate.getDateAsLocal()); // transform to local
		}
	}

	/**
	 * Calculates next HW Scan Time
	 * 
	 * @param agentSummaryBean
	 * @param confList
	 * @param dbNow
	 * @throws ParseException
	 * @throws SlmException
	 */
	private void calculateNextHWScanTimes(AgentSummaryBean agentSummaryBean, KeyValueBean[] confList,
			Date dbNow) throws SlmException, ParseException {

		// Perform return calculation
		LocalDate lastScanDate = ScanDateHelper.calculateNextScanTime(LocalDate
				.parseDBString(getConfValue(confList, "hw_inv_start_date").getValueString()),
				Integer.parseInt(getConfValue(confList, "hw_inv_rate_type").getValueString()),
				Integer.parseInt(getConfValue(confList, "hw_inv_rate_value")
						.getValueString()), dbNow);

		if (lastScanDate != null) {
			// Same calculation as the software scan, but with the hw_-prefixed keys.
			agentSummaryBean.setNextHardwareScan(lastScanDate.getDateAsLocal()); // transform to local
		}
	}

	/**
	 * @return true if agent has Hardware Scan is enabled
	 * @throws SlmException
	 */
	private boolean getHwScanStatus() throws SlmException {
		GetAgentConfAction action = new GetAgentConfAction();
		action.setAgentIds(new long[] { agentId
		});
		action.setRetrievedKeyname("hw_scan_enabled");
		action.executeNoTransaction();
		// Only a stored value of exactly 1 counts as enabled. Any other number means disabled.
		if (action.getSupportedAgentConfResults().length == 0) { // agent does not support H&S
			return false;
		}
		return (action.getSupportedAgentConfResults()[0].getValue().getValueLong() == 1);
	}

	/**
	 * @return The agent software scan status
	 * @throws SlmException
	 */
	private int getSoftwareScanStatus() throws SlmException {
		trace.entry("getSoftwareScanStatus");
		GetAgentScanReportAction action = new GetAgentScanReportAction();
		AgentScanReportFilters filters = new AgentScanReportFilters();
		// divisionId is left at -1, so the scan report action derives the division from this
		// agent.
		filters.addFilter(new Filter("agent_scan_status.agent_id", "=", Long.valueOf(agentId)));
		action.setFilters(filters);
		action.setAgentId(agentId);
		action.executeNoTransaction();
		trace.exit("getSoftwareScanStatus");
		// verify if results returned empty:
		if (action.getAgentScanReportBeans().length > 0) {
			// Only the first bean's state is returned.
			return action.getAgentScanReportBeans()[0].getSoftwareScanState();
		} else {
			return -1; // default value, appropriate when there are no scan results
		}
	}

	/**
	 * @return current catalog version
	 * @throws SlmException
	 */
	private Date getCurrentCatalogVersion() throws SlmException {
		trace.entry("getCurrentCatalogVersion");
		GetCatalogVersionAction action = new GetCatalogVersionAction();
		action.executeNoTransaction();
		final Date catalogVersion = action.getCatalogVersion();
		trace.exit("getCurrentCatalogVersion");
		return catalogVersion;
	}

	/**
	 * Returns the effective value for a given key
	 * 
	 * @param listFigureIn
	 *        input KeyValueBean array
	 * @param keyToReadFor
	 *        key for which to return value
	 * @return effective value, or null if the key is not found
	 */
	private ValueBean getConfValue(KeyValueBean[] listFigureIn, String keyToReadFor) {
		// The first matching key wins. Keys are compared with equals, so the match is case
		// sensitive. The effective value is returned, not the raw one.
		for (KeyValueBean item : listFigureIn) {
			if (item.getKey().equals(keyToReadFor)) {
				return item.getEffectiveValue();
			}
		}
		return null;
	}

}

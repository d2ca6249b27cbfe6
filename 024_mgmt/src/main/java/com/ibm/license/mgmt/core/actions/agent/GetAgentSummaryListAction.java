/*
 * Builds a summary bean for every agent of one customer that passes the caller's filters. doAction
 * reads the scan grace period and allowed clock skew from system settings and passes them, with
 * the inherited maximum agent alive time, to the report lookup. It then converts each report
 * object into a bean that carries the current catalog version. customerOid stays null until
 * setCustomerId is called, and getAgentSummaryList returns null until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Action to perform getSummarizedAgentList operation
 * 
 */
public class GetAgentSummaryListAction extends AbstractAgentAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			GetAgentSummaryListAction.class);

	private Long customerOid = null;

	private AgentSummaryFilters asf = null;

	private AgentSummaryBean[] agentSummaryList = null;

	/**
	 * Runs a separate catalog-version action without its own transaction and returns the date that
	 * action reports; doAction calls it once, so every bean in one run gets the same value.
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
	 * Mutator for field filters passed in GetSummarizedAgentList method
	 * 
	 * @param asf
	 *        Filters
	 */
	public void setFilters(AgentSummaryFilters asf) {
		this.asf = asf;
	}

	/**
	 * Mutator for CustomerId field passed in GetSummarizedAgentList method
	 * 
	 * @param customerId
	 *        The ID of the Customer
	 */
	public void setCustomerId(long customerId) {
		this.customerOid = Long.valueOf(customerId);
	}

	/**
	 * Getter for SummarizedAgentList method
	 * 
	 * @return AgentSummaryBean[]
	 */
	public AgentSummaryBean[] getAgentSummaryList() {
		return agentSummaryList;
	}

	/**
	 * Method executes the getSummarizedAgentList business function
	 * 
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		int scanGracePeriod = SlmSystem.getScanGracePeriod();
		long allowedClockSkew = SlmSystem.getAllowedClockSkew();

		List agentsList = AgentReportBO.findByCustomer(customerOid, getMaxAgentAliveTime(),
				allowedClockSkew, scanGracePeriod, asf);
		// The array is sized from the returned list, so the loop below fills each slot exactly
		// once; an empty result gives an empty array rather than null.
		agentSummaryList = new AgentSummaryBean[agentsList.size()];

		Date catalogVersion = getCurrentCatalogVersion();

		int i = 0;
		for (Iterator it = agentsList.iterator(); it.hasNext();) {
			agentSummaryList[i++] = getAgentReportSummaryBean((AgentReportBO) it.next(), catalogVersion);
		}

		trace.exit("doAction");
	}
}

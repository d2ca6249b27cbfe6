package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;

/**
 * GetAgentScanReport and GetAgentScanReportCount actions parent class.
 * 
 */
public abstract class GetAgentScanReportAbstractAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * -1 means no division was set. GetAgentScanReportAction then takes the division from the
	 * agent before validating.
	 */
	long divisionId = -1;

	/**
	 * @param divisionId
	 *        Division Id to set
	 */
	public void setDivisionId(long divisionId) {
		trace.entry("setDivisionId");
		trace.exit("setDivisionId");
		this.divisionId = divisionId;
	}

	/**
	 * @param agentId
	 *        Agent Id to set
	 */
	public void setAgentId(long agentId) {
		trace.entry("setAgentId");
		this.agentId = agentId;
		trace.exit("setAgentId");
	}

	/**
	 * -1 means no agent was set, so the report covers the whole division.
	 */
	long agentId = -1;

	FiltersContainer fc = null;

	/**
	 * Mutator for filters.
	 * 
	 * @param fc
	 *        filters container to set
	 */
	public void setFiltersContainer(FiltersContainer fc) {
		trace.entry("setFiltersContainer");
		trace.exit("setFiltersContainer");
		this.fc = fc;
	}

	/**
	 * Mutator for scan report filters.
	 * 
	 * @param filters
	 *        scan report filters to set
	 */
	public void setFilters(AgentScanReportFilters filters) {
		trace.entry("setFilters");
		trace.exit("setFilters");
		// This setter and setFiltersContainer write the same fc field, so whichever is called last
		// is the one used.
		fc = filters;
	}

	/**
	 * Checks that the division exists.
	 * 
	 * @throws SlmException
	 *         if the division cannot be loaded
	 */
	void validate() throws SlmException {
		trace.entry("validate");
		DivisionBO division = null;

		// Any load failure is folded into the null check below, so it always surfaces as
		// CODIF8054E carrying the division id.
		try {
			division = new DivisionBO();
			division.load(divisionId);
		} catch (SlmException e) {
			division = null;
		}

		if (division == null) {
			throw new SlmException("CODIF8054E",
					new Object[] { divisionId
					});
		}
		trace.exit("validate");
	}

	/**
	 * load parent divisionId by provided agentId
	 * 
	 * @throws SlmException
	 */
	void loadDivisionId() throws SlmException {
		AgentBO bo = null;

		// On a load failure divisionId keeps its old value, and the error is always CODIF8032E
		// with the agent id.
		try {
			bo = new AgentBO();
			bo.load(agentId);
			divisionId = bo.getDivisionOid();
		} catch (SlmException e) {
			bo = null;
		}

		if (bo == null) {
			throw new SlmException("CODIF8032E",
					new Object[] { agentId
					});
		}
	}

}

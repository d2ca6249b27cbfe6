/*
 * Reads the configured download-parameters period, in minutes, for one division. doAction loads
 * the division by the id given to setDivisionId, then loads its customer, and hands both names and
 * a fixed key to a nested GetAgentConfAction run through executeNoTransaction. The first returned
 * value is parsed and kept for the getter.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

public class GetDownloadParametersPeriodAction extends AbstractAction {

	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. "
			+ "All rights reserved.";

	private Long divisionId = null;

	private Integer downParamsPeriodInMinutes = null;

	boolean scanEnabled = false;

	public GetDownloadParametersPeriodAction() {
	}

	/**
	 * Sets the divisionId to the given value. divisionId is a value of database
	 * id of Division.
	 * 
	 * @param divisionId
	 *            the divisionId to set
	 */
	public void setDivisionId(long divisionId) {
		this.divisionId = divisionId;
	}

	@Override
	protected void doAction() throws SlmException {
		String methodName = "doAction";
		trace.entry(methodName);

		String keyName = "down_parms_period";

		DivisionBO division = new DivisionBO();
		division.load(divisionId);

		// An unknown division id stops here with CODIF8207E, before any customer lookup.
		if (!division.isLoaded()) {
			SlmException se = new SlmException("CODIF8207E", new Object[] {});
			trace.jerror(methodName, se);
			throw se;
		}

		CustomerBO customer = new CustomerBO();
		customer.load(division.getCustomerOid());

		GetAgentConfAction getAgentConfAction = new GetAgentConfAction();
		getAgentConfAction.setOrganizationName(customer.getName());
		getAgentConfAction.setDivision(division.getName());
		getAgentConfAction.setRetrievedKeyname(keyName);
		getAgentConfAction.executeNoTransaction();

		KeyValueBean[] results = getAgentConfAction.getAgentConfResults();
		// With no result the period stays null; only the first entry is used, so "30" yields 30.
		if (results.length > 0) {
			downParamsPeriodInMinutes = Integer.parseInt(results[0].getValue()
					.toString());
		}

		trace.exit(methodName);
	}

	/**
	 * @return the downloadParametersPeriodInMinutes
	 */
	public int getDownloadParametersPeriodInMinutes() {
		// Unboxes the stored Integer, so it needs a prior doAction that found a value.
		return downParamsPeriodInMinutes;
	}

}

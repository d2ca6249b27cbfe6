/*
 * Sets the aggregation flag of one report group. doAction loads that group's aggregation record by
 * id, changes only this flag and writes the record back through update, so both setters must be
 * called before it runs.
 */
package com.ibm.license.mgmt.core.actions.rg;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class SetAggregateEnabledForReportGroupAction extends AbstractAction {

	private long reportGroupId;
	/**
	 * Defaults to true, so leaving setAggregationEnabled uncalled turns aggregation on.
	 */
	private boolean aggregationEnabled = true;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		AggregationPerReportGroupBO bo = new AggregationPerReportGroupBO();
		bo.load(reportGroupId);
		bo.setAggregationEnabled(aggregationEnabled);
		AggregationPerReportGroupBO.update(bo);
		trace.exit("doAction");
	}

	public void setReportGroupId(long reportGroupId) {
		this.reportGroupId = reportGroupId;
	}

	public void setAggregationEnabled(boolean aggregationEnabled) {
		this.aggregationEnabled = aggregationEnabled;
	}

}

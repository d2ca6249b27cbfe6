/*
 * Reads every per-report-group aggregation record in doAction and fills a map from report group id
 * to its full auto-bundling scheduled flag. getResult hands back that same map, which stays empty
 * until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.rg;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAutoBundlingScheduledForAllReportGroupAction extends
		AbstractAction {

	Map<Long, Boolean> result = new HashMap<Long, Boolean>();

	protected void doAction() throws SlmException {
		List<AggregationPerReportGroupBO> beans = AggregationPerReportGroupBO
				.findAll();
		// If two records share a report group id, the flag from the last one read wins.
		for (AggregationPerReportGroupBO bean : beans)
			result.put(bean.getReportGroupId(), bean
					.isFullAutoBundlingScheduled());
	}

	public Map<Long, Boolean> getResult() {
		return result;
	}
}

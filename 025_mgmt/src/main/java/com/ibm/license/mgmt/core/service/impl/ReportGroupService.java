/*
 * Service whose every method builds a fresh action, sets its inputs, runs it and returns what the
 * action holds afterwards. An SlmException from the action is traced and rethrown as the
 * ServiceException that ServiceUtility makes from it, so the exit trace is written only on
 * success. Whether a report group exists is decided here, by scanning the list of all report
 * groups.
 */
package com.ibm.license.mgmt.core.service.impl;

import java.util.Map;

import com.ibm.license.mgmt.core.actions.AllReportGroupsAction;
import com.ibm.license.mgmt.core.actions.rg.GetAggregationEnabledForAllReportGroupAction;
import com.ibm.license.mgmt.core.actions.rg.GetAutoBundlingScheduledForAllReportGroupAction;
import com.ibm.license.mgmt.core.actions.rg.SetAggregateEnabledForReportGroupAction;
import com.ibm.license.mgmt.core.actions.rg.SetFullAutoBundlingScheduledForReportGroupAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IReportGroupService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportGroupBean;

/**
 * {@link IReportGroupService} implementation: the per report group aggregation and automatic
 * bundling flags, and the existence check of a report group.
 */
public class ReportGroupService implements IReportGroupService {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * One trace feeder shared by all instances and threads.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportGroupService.class);

	public Map<Long, Boolean> getAggregationEnabledForAllReportGroup() throws ServiceException {
		trace.entry("getAggregationEnabledForAllReportGroup");
		// A new action for every call, so no state carries over between calls.
		GetAggregationEnabledForAllReportGroupAction action = new GetAggregationEnabledForAllReportGroupAction();
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAggregationEnabledForAllReportGroup", e);
			// The trace gets the original exception; the caller gets only the converted one.
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAggregationEnabledForAllReportGroup");
		// Read only after execute has returned normally.
		return action.getResult();
	}

	public void setAggregateEnabledForReportGroup(long reportGroupId, boolean monthlyAggregationEnabled)
			throws ServiceException {
		trace.entry("setAggregateEnabledForReportGroup");
		SetAggregateEnabledForReportGroupAction action = new SetAggregateEnabledForReportGroupAction();
		action.setReportGroupId(reportGroupId);
		// The monthlyAggregationEnabled argument is passed on as the action's aggregation flag.
		action.setAggregationEnabled(monthlyAggregationEnabled);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("setAggregateEnabledForReportGroup", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setAggregateEnabledForReportGroup");
	}

	public Map<Long, Boolean> getAutoBundlingScheduledForAllReportGroup() throws ServiceException {
		trace.entry("getAutoBundlingScheduledForAllReportGroup");
		GetAutoBundlingScheduledForAllReportGroupAction action = new GetAutoBundlingScheduledForAllReportGroupAction();
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAutoBundlingScheduledForAllReportGroup", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAutoBundlingScheduledForAllReportGroup");
		return action.getResult();
	}

	public void setAutoBundlingScheduledForReportGroup(long reportGroupId, boolean isScheduled)
			throws ServiceException {
		trace.entry("setAutoBundlingScheduledForReportGroup");
		// The full automatic bundling action receives the scheduled flag as given.
		SetFullAutoBundlingScheduledForReportGroupAction action = new SetFullAutoBundlingScheduledForReportGroupAction();
		action.setReportGroupId(reportGroupId);
		action.setAutoBundlingScheduled(isScheduled);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("setAutoBundlingScheduledForReportGroup", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setAutoBundlingScheduledForReportGroup");
	}

	/**
	 * A report group exists when it is one of the active (not deleted) report groups.
	 */
	public boolean reportGroupExists(long reportGroupId) throws ServiceException {
		trace.entry("reportGroupExists");
		AllReportGroupsAction action = new AllReportGroupsAction();
		try {
			// The list is loaded before the id is looked at, so a failure to load throws instead
			// of reporting false.
			action.execute();
		} catch (SlmException e) {
			trace.jerror("reportGroupExists", e);
			throw ServiceUtility.convertSlmException(e);
		}
		// Linear scan of every report group returned; the loop stops at the first id match, and
		// false means that no group had the id.
		boolean exists = false;
		for (ReportGroupBean bean : action.getAllReportGroups()) {
			if (bean.getId() == reportGroupId) {
				exists = true;
				break;
			}
		}
		trace.exit("reportGroupExists");
		return exists;
	}
}

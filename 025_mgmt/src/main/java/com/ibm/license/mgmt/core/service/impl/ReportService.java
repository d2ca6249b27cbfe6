/*
 * Exposes audit-report operations to the service front end by turning each call into a core action
 * or scheduled work and translating its outcome. Most public methods follow one sequence: build an
 * action, pass the report, customer, product or filter values through its constructor or setters,
 * run it with execute() or executeWithChoosenIsolationLevel(READ_UNCOMMITTED), then read its
 * getters, and every SlmException is rethrown as the ServiceException from
 * ServiceUtility.convertSlmException. Report signing is asynchronous: signAuditReport hands a
 * SignAuditReportWork to the WorkScheduler and returns a work id, which getSignAuditReportStatus
 * later polls. The report-group overloads near the end run business-object calls inside anonymous
 * AbstractAction subclasses and pass results out through captured objects. The only state the
 * methods share is the static trace feeder.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.GetControlValueAction;
import com.ibm.license.mgmt.core.actions.SetControlValueAction;
import com.ibm.license.mgmt.core.actions.report.ChangeReportingFrequencyAction;
import com.ibm.license.mgmt.core.actions.report.CheckReportDeltaAvailableAction;
import com.ibm.license.mgmt.core.actions.report.CheckReportPdfEligibilityAction;
import com.ibm.license.mgmt.core.actions.report.CheckSTGXMLReportAvailableAction;
import com.ibm.license.mgmt.core.actions.report.CreateAuditReportAction;
import com.ibm.license.mgmt.core.actions.report.DeleteAuditReportAction;
import com.ibm.license.mgmt.core.actions.report.ExportAuditReportAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDescriptionAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsInstanceCountAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsInstancesAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsLMT71InstanceCountAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsLMT71InstancesAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsLMT71ServerCountAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsLMT71ServersAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsServerCountAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportDetailsServersAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportLMT71ProductByIdAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportProductByIdAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportStatusAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportSummaryProductsAction;
import com.ibm.license.mgmt.core.actions.report.GetAuditReportsSummaryAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.core.actions.report.GetInitialAuditReportDatesAction;
import com.ibm.license.mgmt.core.actions.report.GetLatestReportGenerationDateAction;
import com.ibm.license.mgmt.core.actions.report.GetLatestSignedReportForCustomerAction;
import com.ibm.license.mgmt.core.actions.report.GetNextReportGenerationPeriodAction;
import com.ibm.license.mgmt.core.actions.report.GetReportFinalizationDelayAction;
import com.ibm.license.mgmt.core.actions.report.GetReportFinalizationGracePeriodAction;
import com.ibm.license.mgmt.core.actions.report.GetReportingFrequencyAction;
import com.ibm.license.mgmt.core.actions.report.GetSTGReportDetailsAction;
import com.ibm.license.mgmt.core.actions.report.GetSTGReportSummaryAction;
import com.ibm.license.mgmt.core.actions.report.GetSuccessiveReportGenerationPeriodAction;
import com.ibm.license.mgmt.core.actions.report.IsSignedReportAvailableForGenerateDelta;
import com.ibm.license.mgmt.core.actions.report.RequestDeltaForReportAction;
import com.ibm.license.mgmt.core.actions.report.RetrieveDeltaDetailsForReportAction;
import com.ibm.license.mgmt.core.actions.report.RetrieveDeltaDetailsForReportCountAction;
import com.ibm.license.mgmt.core.actions.report.RetrieveDeltaSummaryForReportAction;
import com.ibm.license.mgmt.core.actions.report.SetLatestReportGenerationDateAction;
import com.ibm.license.mgmt.core.actions.report.SetReportFinalizationDelayAndGracePeriodAction;
import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.ancap.GetAnalyzeCapacityDateAction;
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.SignAuditReportWork;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportGenerationFrequencyBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportsSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.WorkStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import com.ibm.license.mgmt.core.actions.report.GetRVUReportSummaryAction;
import com.ibm.license.mgmt.core.actions.report.GetRVUAuditReportDetailsServersAction;
import com.ibm.license.mgmt.core.actions.report.GetRVUAuditReportDetailsServerCountAction;
import com.ibm.license.mgmt.core.actions.report.GetAgentsWithInconsistentSwScanDataAction;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsWithInconsistentSwScanBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;

public class ReportService implements IReportService {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Single trace feeder shared by every call of every instance; each method brackets its work
	 * with entry and exit records under its own name so traces from concurrent calls can still be
	 * matched. It is protected and static, so subclasses log through the same feeder.
	 */
	protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportService.class);
	
	/**
	 * Get short description of all audit reports created in the system for the
	 * customer.
	 * 
	 * @param customerId -
	 *            identifier of the customer.
	 * @return Audit report details for all reports of the customer.
	 */
	public AuditReportStatusBean[] getAllAuditReports(long customerId)
			throws ServiceException {
		// Looks reports up by numeric customer id; unlike the name-based overload below, it reads
		// without waiting for other transactions' locks.
		trace.entry("getAllAuditReports");
		AuditReportStatusBean[] returnedArray = null;
		try {
			GetAuditReportStatusAction getStatusesAction = new GetAuditReportStatusAction();
			getStatusesAction.setCustomerId(customerId);
			// READ_UNCOMMITTED lets the query see rows other transactions have not committed yet,
			// so a report that another call is creating or deleting at that moment may or may not
			// appear in the list; the gain is that listing is not blocked by those writers.
			getStatusesAction.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			trace.exit("getAllAuditReports");
			// The result is read only after execute has returned; reading it earlier would give
			// whatever the action holds before running.
			returnedArray = getStatusesAction.getAuditReportInfo();
		} catch (SlmException e) {
			// Every core failure leaves through this conversion, so callers of the service only
			// ever see ServiceException, never SlmException.
			throw ServiceUtility.convertSlmException(e);
		}
		return returnedArray;
	}

	/**
	 * Get short description of all audit reports created in the system for the
	 * customer.
	 * 
	 * @param customerName -
	 *            name of the customer.
	 * @return Audit report details for all reports of the customer.
	 */

	public AuditReportStatusBean[] getAllAuditReports(String customerName)
			throws ServiceException {
		// Same lookup keyed by customer name; the action runs with plain execute(), so it uses the
		// action's default isolation rather than READ_UNCOMMITTED.
		trace.entry("getAllAuditReports");
		AuditReportStatusBean[] returnedArray = null;

		try {
			GetAuditReportStatusAction getStatusesAction = new GetAuditReportStatusAction();
			// Only the name is set here; the customer id stays at whatever the action defaults to,
			// so the action has to select by name.
			getStatusesAction.setCustomerName(customerName);
			getStatusesAction.execute();
			trace.exit("getAllAuditReports");
			returnedArray = getStatusesAction.getAuditReportInfo();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		return returnedArray;
	}
	
	/**
	 * Get short description of all audit reports created in the system for the
	 * customer and with a given status.
	 * 
	 * @param customerId -
	 *            identifier of the customer.
	 * @param status -
	 *            report status.
	 * @return Audit report details for matching reports of the customer.
	 */
	public AuditReportStatusBean[] getAuditReportsByStatus(long customerId,
			int status) throws ServiceException {
		// Narrows the id-based lookup to reports with one status code; the meaning of each int
		// value is defined by the action, not here.
		trace.entry("getAuditReportsByStatus");
		AuditReportStatusBean[] returnedArray = null;

		try {
			GetAuditReportStatusAction getStatusesAction = new GetAuditReportStatusAction();
			getStatusesAction.setCustomerId(customerId);
			// Status is set after the customer id and before execute; both criteria must be in
			// place before the action runs, because the query is built during execute.
			getStatusesAction.setStatus(status);
			getStatusesAction.execute();
			trace.exit("getAuditReportsByStatus");
			returnedArray = getStatusesAction.getAuditReportInfo();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		return returnedArray;
	}

	/**
	 * Get the audit report details for the customer, identified by the report
	 * id.
	 * 
	 * @param reportId -
	 *            identifier of the audit report
	 * @return Audit report details for the report
	 */
	public AuditReportStatusBean getAuditReportById(long reportId)
			throws ServiceException {
		// Reuses the status action with only the report id set, and reduces its array result to a
		// single bean.
		trace.entry("getAuditReportById");
		AuditReportStatusBean[] returnedArray = null;

		try {
			GetAuditReportStatusAction getStatusesAction = new GetAuditReportStatusAction();
			getStatusesAction.setReportId(reportId);
			getStatusesAction.execute();
			// Unlike the list methods, the result is read before the exit trace, so the trace
			// closes after all action work is done.
			returnedArray = getStatusesAction.getAuditReportInfo();
			trace.exit("getAuditReportById");
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}

		// An empty array means no report has that id; the caller gets null instead of an exception
		// and must check for it. For example, asking for an id that was just deleted returns null.
		if (returnedArray.length == 0) {
			return null;
		}
		// If several rows came back, only the first one is returned; the others are dropped
		// without notice.
		return returnedArray[0];
	}

	/**
	 * Create audit report for the customer and the selected reporting period.
	 * 
	 * @param periodStart -
	 *            beginning of the reporting period
	 * @param periodEnd -
	 *            end of the reporting period
	 * @param customerId -
	 *            customer identifier
	 * @return The identifiers of the newly created reports (the one report created).
	 */
	public long[] createAuditReport(Date periodStart, Date periodEnd,
			long customerId) throws ServiceException {
		// Creates one report and wraps its id in an array, the shape the interface expects.
		trace.entry("createAuditReport");
		CreateAuditReportAction createReportAction = null;
		try {
			createReportAction = new CreateAuditReportAction();
			// Start and end are passed unchanged; whether the period is valid (start before end,
			// no overlap with existing reports) is left to the action, which reports problems as
			// SlmException.
			createReportAction.setStartPeriod(periodStart);
			createReportAction.setEndPeriod(periodEnd);
			createReportAction.setCustomerId(customerId);

			createReportAction.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("createAuditReport");
		// getCreatedReportId is read after execute succeeded; it returns a wrapper object that is
		// unboxed here, so the action must have set it, otherwise longValue() would fail outside
		// the try block. A report created with id 42 comes back as the array {42}.
		return new long[] { createReportAction.getCreatedReportId().longValue() };
	}

	/**
	 * Create audit report for the customer and the selected reporting period.
	 * 
	 * @param periodStart -
	 *            beginning of the reporting period.
	 * @param periodEnd -
	 *            end of the reporting period.
	 * @param customerName -
	 *            name of the customer.
	 * @return The identifiers of the newly created reports (the one report created).
	 */
	public long[] createAuditReport(Date periodStart, Date periodEnd,
			String customerName) throws ServiceException {
		// Same creation keyed by customer name instead of id; the returned array again holds
		// exactly one id.
		trace.entry("createAuditReport");
		CreateAuditReportAction createReportAction = null;
		try {
			createReportAction = new CreateAuditReportAction();
			createReportAction.setStartPeriod(periodStart);
			createReportAction.setEndPeriod(periodEnd);
			createReportAction.setCustomerName(customerName);

			createReportAction.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("createAuditReport");
		return new long[] { createReportAction.getCreatedReportId().longValue() };
	}

	/**
	 * Delete an audit report, identified by the report ID.
	 * 
	 * @param reportId -
	 *            report identifier
	 */
	public void deleteAuditReport(long reportId) throws ServiceException {
		// Deletes a single report selected by its id; nothing is returned, so success is signalled
		// only by the absence of an exception.
		trace.entry("deleteAuditReport");
		DeleteAuditReportAction deleteReportAction = null;
		try {
			deleteReportAction = new DeleteAuditReportAction();
			deleteReportAction.setReportId(reportId);
			deleteReportAction.execute();
			trace.exit("deleteAuditReport");
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Delete all audit reports created for the reporting period and matching the
	 * given customer name.
	 * 
	 * @param periodStart -
	 *            beginning of the period
	 * @param periodEnd -
	 *            end of the period
	 * @param customerName -
	 *            name of the customer
	 */
	public void deleteAuditReport(Date periodStart, Date periodEnd,
			String customerName) throws ServiceException {
		// Deletes by period plus customer name; the same action class is used with period setters
		// instead of a report id, so which selection it applies depends on which setters were
		// called before execute.
		trace.entry("deleteAuditReport");
		DeleteAuditReportAction deleteReportAction = null;
		try {
			deleteReportAction = new DeleteAuditReportAction();
			deleteReportAction.setPeriodStart(periodStart);
			deleteReportAction.setPeriodEnd(periodEnd);
			deleteReportAction.setCustomerName(customerName);
			deleteReportAction.execute();
			trace.exit("deleteAuditReport");
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Get starting and ending dates as a suggestion for creating new audit
	 * report.
	 * 
	 * @param customerId -
	 *            customer ID
	 * @return The array of size 2 with first element being the initial
	 *         startDate, and the second one - initial endDate for the new
	 *         report.
	 */
	public Calendar[] getInitialAuditReportDates(long customerId)
			throws ServiceException {
		// Asks the action for a suggested period and returns it as a two-element Calendar array.
		trace.entry("getInitialAuditReportDates");
		GetInitialAuditReportDatesAction defaultDatesAction = null;
		Calendar[] result = null;
		try {
			defaultDatesAction = new GetInitialAuditReportDatesAction();
			defaultDatesAction.setCustomerId(customerId);
			defaultDatesAction.execute();

			// Index 0 carries the suggested start and index 1 the suggested end; callers depend on
			// this fixed order, so swapping the two assignments would invert the proposed period.
			result = new Calendar[2];
			result[0] = defaultDatesAction.getStartDateCal();
			result[1] = defaultDatesAction.getEndDateCal();
			trace.exit("getInitialAuditReportDates");
			return result;
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	public WorkStatusBean getSignAuditReportStatus(String workId)
			throws ServiceException {
		// Translates the scheduler's own status record for a work id into the front-end
		// WorkStatusBean; the id is the one signAuditReport returned.
		trace.entry("getSignAuditReportStatus");
		WorkStatusBean statusBean = new WorkStatusBean();
		try {
			WorkScheduler workScheduler = WorkScheduler.getInstance();
			// The scheduler is a process-wide instance, so the status of work scheduled by any
			// earlier call can be read here, as long as the scheduler still knows the id.
			WorkScheduler.StatusBean innerStatusBean = workScheduler.getWorkStatus(workId);
			// Progress, message code and message parameters are copied one by one; the message
			// parameters belong to the code and are only meaningful together with it.
			statusBean.setProgress(innerStatusBean.getProgress());
			statusBean.setStatusCode(innerStatusBean.getStatusMessageCode());
			statusBean.setStatusCodeParams(innerStatusBean
					.getStatusMessageParams());
			// The scheduler's internal status value is mapped to the front-end status through
			// ServiceUtility, keeping scheduler constants out of the service beans.
			statusBean.setWorkStatus(ServiceUtility
					.getWorkStatusMapping(innerStatusBean.getStatus()));
		} catch (SlmException e) {
			trace.jerror("getSignAuditReportStatus", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSignAuditReportStatus");
		return statusBean;
	}

	public String signAuditReport(long reportId, long customerId,
			String approverName, String approverComments,
			boolean systemsReportingEnabled, String approverSystemsComments)
			throws ServiceException {
		// Signing does not happen inside this call: the work object is filled and queued, and the
		// method returns at once with the work id.
		trace.entry("signAuditReport");
		String workId = null;
		try {
			WorkScheduler workScheduler = WorkScheduler.getInstance();
			SignAuditReportWork sarw = new SignAuditReportWork();
			// All six inputs are copied into the work object before scheduling, because the work
			// runs later on the scheduler and has no other way to reach the caller's values.
			sarw.setReportId(reportId);
			sarw.setCustomerId(customerId);
			sarw.setApproverName(approverName);
			sarw.setApproverComments(approverComments);
			sarw.setSystemsReportingEnabled(systemsReportingEnabled);
			sarw.setApproverSystemsComments(approverSystemsComments);

			// The work is scheduled under the customer id as well; the returned id is the handle
			// that getSignAuditReportStatus accepts, so callers must keep it to follow the
			// signing.
			workId = workScheduler.scheduleWork(sarw, customerId);

		} catch (SlmException e) {
			trace.jerror("signAuditReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("signAuditReport");
		return workId;
	}

	public AuditReportGenerationFrequencyBean getReportingFrequency(
			long customerId) throws ServiceException {
		// Reads the customer's generation schedule and packs it into one bean.
		trace.entry("getReportingFrequency");
		// Here the customer id goes through the constructor rather than a setter; either way it
		// must be fixed before execute.
		GetReportingFrequencyAction action = new GetReportingFrequencyAction(
				customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			// Only a fixed text is traced here; the exception detail travels on in the converted
			// ServiceException.
			trace.jdata("getReportingFrequency",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		// The bean is built from three getters read after a successful execute: the frequency
		// unit, the number of such units per generation period, and the start date.
		AuditReportGenerationFrequencyBean result = new AuditReportGenerationFrequencyBean(
				action.getReportingFrequency(), 
				action.getNumberOfGenerationPeriods(), 
				action.getStartDate()
		);

		trace.exit("getReportingFrequency");
		return result;
	}
	
	public Date getLatestReportGenerationDate(long customerId) throws ServiceException {
		// Returns the date last stored for the customer; the setter below writes the same value,
		// so a set followed by a get returns the stored date.
		trace.entry("getLatestReportGenerationDate");
		GetLatestReportGenerationDateAction action = new GetLatestReportGenerationDateAction(
				customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getLatestReportGenerationDate",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		Date result = action.getLatestReportGenerationDate();

		trace.exit("getLatestReportGenerationDate");
		return result;
	}

	public void setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)
			throws ServiceException {
		// Stores the date through its own action; the traced method name includes the parameter
		// list so the two overloads are told apart in traces.
		trace.entry("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)");
		SetLatestReportGenerationDateAction action = new SetLatestReportGenerationDateAction(
				latestReportGenerationDate, customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)");
	}

	public Date getFirstNotSignedDate(long customerId) throws ServiceException {
		// Returns the earliest day for which the customer has no signed report, as computed by the
		// action; the report-group overload near the end falls back to this method.
		trace.entry("getFirstNotSignedDate");
		GetFirstNotSignedDateAction action = new GetFirstNotSignedDateAction(
				customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getFirstNotSignedDate",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		Date result = action.getFirstNotSignedDate();

		trace.exit("getFirstNotSignedDate");
		return result;
	}

	public Date[] getNextReportGenerationPeriod(long customerId)
			throws ServiceException {
		// The action returns the next period as a Date array; its layout is defined by the action
		// and passed through unchanged.
		trace.entry("getNextReportGenerationPeriod");
		GetNextReportGenerationPeriodAction nextReportPeriodAction = null;
		try {
			nextReportPeriodAction = new GetNextReportGenerationPeriodAction();
			nextReportPeriodAction.setCustomerId(customerId);
			nextReportPeriodAction.execute();
			// Both the exit trace and the return are inside the try, so a failure while reading
			// the result is also converted.
			trace.exit("getNextReportGenerationPeriod");
			return nextReportPeriodAction.getNextReportGenerationPeriod();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	public int getReportFinalizationDelay(long customerId)
			throws ServiceException {
		// Delay and grace period are read by two separate actions; reading both costs two
		// executions and two transactions.
		trace.entry("getReportFinalizationDelay");
		GetReportFinalizationDelayAction action = new GetReportFinalizationDelayAction(
				customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getReportFinalizationDelay",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		int result = action.getReportFinalizationDelay();

		trace.exit("getReportFinalizationDelay");
		return result;
	}

	public int getReportFinalizationGracePeriod(long customerId)
			throws ServiceException {
		// Counterpart of the delay getter; the setter below writes both values in one action.
		trace.entry("getReportFinalizationGracePeriod");
		GetReportFinalizationGracePeriodAction action = new GetReportFinalizationGracePeriodAction(
				customerId);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getReportFinalizationGracePeriod",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		int result = action.getReportFinalizationGracePeriod();

		trace.exit("getReportFinalizationGracePeriod");
		return result;
	}

	/**
	 * Both values are written together in a single action, so they are stored in one execution
	 * rather than two separate ones.
	 */
	public void setReportFinalizationGracePeriodAndDelay(long customerId,
			int reportFinalizationGracePeriod, int reportFinalizationDelay)
			throws ServiceException {
		trace.entry("setReportFinalizationGracePeriodAndDelay");
		try {
			// The service takes the grace period before the delay, while the action constructor
			// takes the delay before the grace period; the arguments are crossed here on purpose,
			// so keep this order when changing either signature, otherwise the two values would be
			// stored swapped. For example, grace 5 and delay 10 reach the action as (customerId,
			// 10, 5).
			SetReportFinalizationDelayAndGracePeriodAction action = new SetReportFinalizationDelayAndGracePeriodAction(
					customerId, reportFinalizationDelay,
					reportFinalizationGracePeriod);
			action.execute();
		} catch (SlmException e) {
			trace.jdata("setReportFinalizationGracePeriodAndDelay",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setReportFinalizationGracePeriodAndDelay");
	}

	public AuditReportSummaryProductBean[] getAuditReportSummaryProducts(
			long reportId) throws ServiceException {
		// Lists the products of one report, read under READ_UNCOMMITTED like the other report
		// detail queries.
		trace.entry("getAuditReportSummaryProducts");
		GetAuditReportSummaryProductsAction prodAction = new GetAuditReportSummaryProductsAction();
		try {
			prodAction.setReportId(reportId);
			// Dirty reads are accepted so the product list can be shown while other work is still
			// writing to the report tables.
			prodAction.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportSummaryProducts",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportSummaryProducts");
		return prodAction.getAuditReportSummaryProducts();
	}
	
	public AuditReportSummaryProductBean[] getAuditReportSummarySubcapacityEligibleProducts(
			long reportId) throws ServiceException {
		// Uses the same action as the full product list, restricted to subcapacity products; the
		// report id is traced in the entry and exit names.
		trace.entry("getAuditReportSummarySubcapacityEligibleProducts(" + reportId + ")");
		GetAuditReportSummaryProductsAction prodAction = new GetAuditReportSummaryProductsAction();
		// These setters sit outside the try block, which the compiler allows only because they do
		// not declare SlmException; only execute can fail with it.
		prodAction.setReportId(reportId);
		// The flag must be set before execute, since the action applies it when it builds its
		// query.
		prodAction.setOnlySubcapacityProducts(true);
		
		try {
			prodAction.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportSummarySubcapacityEligibleProducts", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportSummarySubcapacityEligibleProducts(" + reportId + ")");
		return prodAction.getAuditReportSummaryProducts();
	}

	public Date getPVUTableVersionForReport(long reportId) throws ServiceException {
		// Extracts one field from the full report description; each of these single-field methods
		// runs the description action again, so a caller needing several fields saves work by
		// calling getAuditReportDescription once.
		trace.entry("getPVUTableVersionForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		Date version =  null;
		try {
			action.execute();
			// The description is read inside the try, so an SlmException raised while reading it
			// is also converted.
			version = action.getAuditReportDescription().getPvuTableVersion();
		} catch (SlmException e) {
			trace.jdata("getPVUTableVersionForReport(" + reportId + ")",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getPVUTableVersionForReport(" + reportId + ")");
		return version;
	}

	public Date getSWCatalogVersionForReport(long reportId) throws ServiceException {
		// Same pattern as the PVU table version, reading the software catalog version of the
		// report.
		trace.entry("getSWCatalogVersionForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		Date version =  null;
		try {
			action.execute();
			version = action.getAuditReportDescription().getSwCatalogVersion();
		} catch (SlmException e) {
			trace.jdata("getSWCatalogVersionForReport(" + reportId + ")",
					"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSWCatalogVersionForReport(" + reportId + ")");
		return version;
	}

	public void reschedleReportGeneration(long customerId, Date startTime,
			int numberOfdayWeekMonth, String dayWeekMonth)
			throws ServiceException {
		// Changes how often reports are generated and from when; the method parameters arrive in a
		// different order than the action constructor expects.
		trace.entry("reschedleReportGeneration");
		try {
			// The constructor takes the unit (dayWeekMonth) first, then the count, the start time
			// and the customer, which is the reverse of the method's order for the first three
			// values. For example, a call (7, start, 2, "WEEK") reaches the action as ("WEEK", 2,
			// start, 7).
			ChangeReportingFrequencyAction action = new ChangeReportingFrequencyAction(
					dayWeekMonth, numberOfdayWeekMonth, startTime, customerId);
			action.execute();
		} catch (SlmException e) {
			// The throw below skips the normal exit trace, so the exit is recorded here together
			// with the exception message.
			trace.exit("reschedleReportGeneration, ScheduleNextReportGenerationAction.execute() terminated abnormally "
							+ e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("reschedleReportGeneration");
	}

	public byte[] exportReport(Date periodStart, Date periodEnd,
			String customerName, boolean isPVU) throws ServiceException {
		// Exports the report of a period for a named customer as compressed XML bytes.
		trace.entry("exportReport");
		ExportAuditReportAction exportAction = new ExportAuditReportAction(
				customerName, periodStart, periodEnd);
		// isPVU selects which variant the action fetches; it must be set before execute because
		// the file is produced during execution.
		exportAction.setFetchPVUReport(isPVU);
		byte[] compressedReport = null;
		try {
			exportAction.execute();
			// The bytes are read inside the try right after execute; the method returns them
			// unchanged to the caller.
			compressedReport = exportAction.getZippedXmlFile();
		} catch (SlmException e) {
			trace.jerror("exportReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("exportReport");
		return compressedReport;
	}

	public byte[] exportReport(long reportId, long customerId, boolean isPVU)
			throws ServiceException {
		// Same export keyed by report id and customer id; both reach the action through its
		// constructor, with the customer first.
		trace.entry("exportReport");
		ExportAuditReportAction exportAction = new ExportAuditReportAction(
				customerId, reportId);
		exportAction.setFetchPVUReport(isPVU);
		byte[] compressedReport = null;
		try {
			exportAction.execute();
			compressedReport = exportAction.getZippedXmlFile();
		} catch (SlmException e) {
			trace.jerror("exportReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("exportReport");
		return compressedReport;
	}

	public AuditReportDetailsProductBean getAuditReportProductById(
			long reportId, long productId) throws ServiceException {
		// Returns the detail bean of one product within one report; both ids are fixed at
		// construction.
		trace.entry("getAuditReportProductById");
		GetAuditReportProductByIdAction action = new GetAuditReportProductByIdAction(
				reportId, productId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAuditReportProductById", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportProductById");
		return action.getAuditReportProduct();
	}
	
	public AuditReportDetailsLMT71ProductBean getAuditReportLMT71ProductById(
			long reportId, long productId) throws ServiceException {
		// Variant for the LMT71 report detail bean, otherwise identical to
		// getAuditReportProductById.
		trace.entry("getAuditReportLMT71ProductById(" + reportId + ", " + productId + ")");
		GetAuditReportLMT71ProductByIdAction action = new GetAuditReportLMT71ProductByIdAction(
				reportId, productId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAuditReportLMT71ProductById", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportLMT71ProductById(" + reportId + ", " + productId + ")");
		return action.getAuditReportProduct();
	}

	public Date[] getSuccessiveReportGenerationPeriod(long customerId)
			throws ServiceException {
		// Returns the generation period that follows the next one, as computed by the action; the
		// array is passed through as is.
		trace.entry("getSuccessiveReportGenerationPeriod");
		GetSuccessiveReportGenerationPeriodAction action = new GetSuccessiveReportGenerationPeriodAction(
				customerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getSuccessiveReportGenerationPeriod",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getSuccessiveReportGenerationPeriod");
		return action.getSuccessiveReportGenerationPeriod();
	}

	public ReportDeltaSummaryProductBean[] getAuditReportDeltaSummary(
			long reportId) throws ServiceException {
		// Returns the per-product delta summary of a report, read under READ_UNCOMMITTED.
		trace.entry("getAuditReportDeltaSummary");
		RetrieveDeltaSummaryForReportAction action = new RetrieveDeltaSummaryForReportAction(
				reportId);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDeltaSummary",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDeltaSummary");
		return action.getDeltaSummaryProducts();
	}

	public AuditReportsSummaryBean getAuditReportsSummary(long customerId)
			throws ServiceException {
		// Builds the customer-wide reports summary; the customer id is set inside the try, though
		// only execute can raise SlmException.
		trace.entry("getAuditReportsSummary");
		GetAuditReportsSummaryAction getSummaryAction = new GetAuditReportsSummaryAction();
		try {
			getSummaryAction.setCustomerId(customerId);
			getSummaryAction.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportsSummary",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportsSummary");
		return getSummaryAction.getAuditReportsSummaryBean();
	}

	public ReportDeltaDetailsProductBean getAuditReportDeltaDetails(
			long reportId, long productId, DeltaReportDetailsFilters filters)
			throws ServiceException {
		// Fetches delta details for one product of one report; the filters go through a setter
		// after construction and before execute.
		trace.entry("getAuditReportDeltaDetails");
		RetrieveDeltaDetailsForReportAction action = new RetrieveDeltaDetailsForReportAction(
				reportId, productId);
		action.setFilters(filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jerror("getAuditReportDeltaDetails", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDeltaDetails");
		return action.getDeltaDetailsProduct();
	}

	public long getAuditReportDeltaDetails_count(long reportId, long productId,
			DeltaReportDetailsFilters filters) throws ServiceException {
		trace.entry("getAuditReportDeltaDetails_count");
		// Counts the same delta details with a separate action; because both reads run under
		// READ_UNCOMMITTED in their own transactions, the count and the detail list can differ if
		// the data changes between the two calls.
		RetrieveDeltaDetailsForReportCountAction action = new RetrieveDeltaDetailsForReportCountAction(
				reportId, productId);
		action.setFilters(filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jerror("getAuditReportDeltaDetails", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDeltaDetails_count");
		// This count is returned as long, while the other detail counts in this class are int.
		return action.getCount();
	}

	public AuditReportStatusBean getLatestSignedReport(long customerId)
			throws ServiceException {
		// Customer-wide latest signed report; the two-argument overload near the end narrows the
		// same question to one report group.
		trace.entry("getLatestSignedReport");
		GetLatestSignedReportForCustomerAction action = new GetLatestSignedReportForCustomerAction(
				customerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getLatestSignedReport",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getLatestSignedReport");
		return action.getLatestSignedReport();
	}

	public AuditReportDetailsInstanceBean[] getAuditReportDetailsInstances(
			long reportId, long productId, long serverId,
			AuditReportDetailsInstanceFilters filters) throws ServiceException {
		// Lists instances of a product on one server within a report; all four inputs, including
		// the filters, are fixed at construction.
		trace.entry("getAuditReportDetailsInstances");
		GetAuditReportDetailsInstancesAction action = new GetAuditReportDetailsInstancesAction(
				reportId, productId, serverId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsInstances",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsInstances");
		// The instance array is read after execute; the matching count comes from
		// getAuditReportDetailsInstances_count with the same arguments.
		return action.getInstances();
	}
	
	public AuditReportDetailsLMT71InstanceBean[] getAuditReportDetailsLMT71Instances(
			long reportId, long productId, long serverId,
			AuditReportDetailsLMT71InstanceFilters filters) throws ServiceException {
		// LMT71 variant of the instance listing; the entry and exit traces record the three ids.
		trace.entry("getAuditReportDetailsLMT71Instances(" + reportId + ", " + productId + ", " + serverId + ", filters)");
		GetAuditReportDetailsLMT71InstancesAction action = new GetAuditReportDetailsLMT71InstancesAction(
				reportId, productId, serverId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Instances",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsLMT71Instances(" + reportId + ", " + productId + ", " + serverId + ", filters)");
		return action.getInstances();
	}

	public int getAuditReportDetailsInstances_count(long reportId,
			long productId, long serverId,
			AuditReportDetailsInstanceFilters filters) throws ServiceException {
		// Counts instances with the same report, product, server and filters as the listing,
		// through a separate action and transaction.
		trace.entry("getAuditReportDetailsInstances_count");
		GetAuditReportDetailsInstanceCountAction action = new GetAuditReportDetailsInstanceCountAction(
				reportId, productId, serverId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsInstances_count",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsInstances_count");
		return action.getInstanceCount();
	}
	
	public int getAuditReportDetailsLMT71Instances_count(long reportId,
			long productId, long serverId,
			AuditReportDetailsLMT71InstanceFilters filters) throws ServiceException {
		// LMT71 instance count; pass the same filter object as to the listing so both select the
		// same rows.
		trace.entry("getAuditReportDetailsLMT71Instances_count(" + reportId + ", " + productId + ", " + serverId + ", filters)");
		GetAuditReportDetailsLMT71InstanceCountAction action = new GetAuditReportDetailsLMT71InstanceCountAction(
				reportId, productId, serverId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Instances_count",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsLMT71Instances_count(" + reportId + ", " + productId + ", " + serverId + ", filters)");
		return action.getInstanceCount();
	}

	public AuditReportDetailsServerBean[] getAuditReportDetailsServers(
			long reportId, long productId,
			AuditReportDetailsServerFilters filters) throws ServiceException {
		// Lists the servers that carry a product within a report, narrowed by the filters.
		trace.entry("getAuditReportDetailsServers");
		GetAuditReportDetailsServersAction action = new GetAuditReportDetailsServersAction(
				reportId, productId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsServers",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsServers");
		return action.getServers();
	}
	
	public AuditReportDetailsLMT71ServerBean[] getAuditReportDetailsLMT71Servers(
			long reportId, long productId,
			AuditReportDetailsLMT71ServerFilters filters) throws ServiceException {
		// LMT71 variant of the server listing, built the same way.
		trace.entry("getAuditReportDetailsLMT71Servers(" + reportId + ", " + productId + ", filters)");
		GetAuditReportDetailsLMT71ServersAction action = new GetAuditReportDetailsLMT71ServersAction(
				reportId, productId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Servers",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsLMT71Servers(" + reportId + ", " + productId + ", filters)");
		return action.getServers();
	}

	public int getAuditReportDetailsServers_count(long reportId,
			long productId, AuditReportDetailsServerFilters filters)
			throws ServiceException {
		// Counts the servers that getAuditReportDetailsServers would list for the same arguments.
		trace.entry("getAuditReportDetailsServers_count");
		GetAuditReportDetailsServerCountAction action = new GetAuditReportDetailsServerCountAction(
				reportId, productId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsServers_count",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsServers_count");
		return action.getServerCount();
	}
	
	public int getAuditReportDetailsLMT71Servers_count(long reportId,
			long productId, AuditReportDetailsLMT71ServerFilters filters)
			throws ServiceException {
		// LMT71 server count, paired with getAuditReportDetailsLMT71Servers.
		trace.entry("getAuditReportDetailsLMT71Servers_count(" + reportId + ", " + productId + ", filters)");
		GetAuditReportDetailsLMT71ServerCountAction action = new GetAuditReportDetailsLMT71ServerCountAction(
				reportId, productId, filters);
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Servers_count",
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDetailsLMT71Servers_count(" + reportId + ", " + productId + ", filters)");
		return action.getServerCount();
	}

	public AuditReportDescriptionBean getAuditReportDescription(long reportId)
			throws ServiceException {
		// Returns the whole description bean that the single-field getters above and below each
		// read a part of.
		trace.entry("getAuditReportDescription(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		try {
			action.execute();
		} catch (SlmException e) {
			// This trace records the exception's error code rather than its message.
			trace.jdata("getAuditReportDescription(" + reportId + ")",
					"Error while executing action: " + e.getErrorCode());
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getAuditReportDescription(" + reportId + ")");
		return action.getAuditReportDescription();
	}

	public int getNumberOfDiscoveredSystemsForReport(long reportId) throws ServiceException {
		// Another single-field read of the description; each call executes the description action
		// afresh.
		trace.entry("getNumberOfDiscoveredSystemsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		int result;
		try {
			action.execute();
			// The field is read inside the try so a failure while fetching the description is
			// converted as well.
			result = action.getAuditReportDescription().getNumberOfDiscoveredSystems();
		} catch (SlmException e) {
			trace.jerror("getNumberOfDiscoveredSystemsForReport(" + reportId + ")", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getNumberOfDiscoveredSystemsForReport(" + reportId + ")");
		return result;
	}
	
	public int getNumberOfExcludedDiscoveredSystemsForReport(long reportId) throws ServiceException {
		// Same pattern, returning the count of excluded discovered systems.
		trace.entry("getNumberOfExcludedDiscoveredSystemsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		int result;
		try {
			action.execute();
			result = action.getAuditReportDescription().getNumberOfExcludedDiscoveredSystems();
		} catch (SlmException e) {
			trace.jerror("getNumberOfExcludedDiscoveredSystemsForReport(" + reportId + ")", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getNumberOfExcludedDiscoveredSystemsForReport(" + reportId + ")");
		return result;
	}

	public int getNumberOfSystemsWithoutAgentsForReport(long reportId) throws ServiceException {
		// Same pattern, returning the count of systems without agents.
		trace.entry("getNumberOfSystemsWithoutAgentsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = new GetAuditReportDescriptionAction(
				reportId);
		int result;
		try {
			action.execute();
			result = action.getAuditReportDescription().getNumberOfSystemsWithoutAgents();
		} catch (SlmException e) {
			trace.jerror("getNumberOfSystemsWithoutAgentsForReport(" + reportId + ")", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getNumberOfSystemsWithoutAgentsForReport(" + reportId + ")");
		return result;
	}

	public boolean isReportPdfEligible(long reportId, boolean stgReport)
			throws ServiceException {
		// Asks the action whether a PDF can be produced for the report; stgReport switches which
		// kind of report is checked.
		trace.entry("isReportPdfEligible");
		CheckReportPdfEligibilityAction action = new CheckReportPdfEligibilityAction(
				reportId);
		action.setStgReport(stgReport);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("isReportPdfEligible", e);
			throw ServiceUtility.convertSlmException(e);
		}
		// The flag is read only after a successful execute; a failure never produces false here,
		// it produces a ServiceException.
		boolean eligible = action.isEligible();
		trace.exit("isReportPdfEligible");
		return eligible;
	}

	public boolean isSignedReportAvailableForGenerateDelta(long customerId) 
		throws ServiceException {
		// Customer-wide check; the two-argument overload near the end answers the same question
		// for one report group.
		trace.entry("isSignedReportAvailableForGenerateDelta");
		IsSignedReportAvailableForGenerateDelta action = new IsSignedReportAvailableForGenerateDelta();
		action.setCustomerId(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("isSignedReportAvailableForGenerateDelta", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		boolean available = action.isAvailable();
		
		trace.exit("isSignedReportAvailableForGenerateDelta");
		return available;
	}
	
	public void checkIfReportDeltaAvailable(long reportId) 
			throws ServiceException {
		// Nothing is returned: the answer is carried only by whether the action throws, so a
		// normal return means the check passed and a failing check reaches the caller as a
		// ServiceException.
		trace.entry("checkIfReportDeltaAvailable");
		CheckReportDeltaAvailableAction action = new CheckReportDeltaAvailableAction(
				reportId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("checkIfReportDeltaAvailable", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("checkIfReportDeltaAvailable");
	}
	
	public void requestDeltaForReport(long reportId) 
			throws ServiceException {
		// Asks the core to produce the delta for the report; like the check above, success is
		// signalled only by the absence of an exception.
		trace.entry("requestDeltaForReport");
		RequestDeltaForReportAction action = new RequestDeltaForReportAction(
				reportId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("requestDeltaForReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("requestDeltaForReport");
	}
	
	public String getReportSigningWorkName(long customerId) throws ServiceException {
		// Does not use an action or a transaction; it asks the scheduler directly, so there is no
		// SlmException to convert here.
		trace.entry("getReportSigningWorkName");
		// The work class is identified by this fully qualified name string, so the lookup matches
		// only work registered under exactly that text.
		String workName = WorkScheduler.getInstance()
				.getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.SignAuditReportWork");
		trace.exit("getReportSigningWorkName");
		return workName;
	}

	public STGAuditReportSummaryProductBean[] getSTGAuditReportProducts(long reportId, STGAuditReportSummaryFilters filters)
			throws ServiceException {
		// Lists STG summary products of a report with filters, under READ_UNCOMMITTED.
		trace.entry("getSTGAuditReportSummaryProducts");
		GetSTGReportSummaryAction action = new GetSTGReportSummaryAction();
		try {
			action.setReportId(reportId);
			action.setFilters(filters);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} 
		catch (SlmException e) {
			trace.jdata("getSTGAuditReportProducts", 
					"Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
				
		trace.exit("getSTGAuditReportSummaryProducts");
		// The product beans are read after execute; the count method below uses the same action
		// class in count mode.
		return action.getSTGAuditReportSummaryProductBeans();
	}
	
	public int getSTGAuditReportProducts_count(long reportId, STGAuditReportSummaryFilters filters) throws ServiceException {
		trace.entry("getSystemsAuditReportProducts_count");
		// Reuses the summary action so the count honours exactly the same filters as the listing.
		GetSTGReportSummaryAction action = new GetSTGReportSummaryAction();
		try {
			action.setReportId(reportId);
			action.setFilters(filters);
			// Count mode must be switched on before execute; the result is then read from
			// getRowCount rather than from the bean getter.
			action.setCountOnly(true);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		catch (SlmException e) {
			trace.jdata("getSTGAuditReportProducts_count", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getSystemsAuditReportProducts_count");
		return action.getRowCount();
	}	
	
	public boolean checkSTGXMLReportAvailable(long customerId, long reportId) throws ServiceException {
		trace.entry("checkSTGReportAvailable");
		// Checks whether the STG XML of a report is available; customer and report ids go to the
		// constructor in that order.
		CheckSTGXMLReportAvailableAction action = new CheckSTGXMLReportAvailableAction(customerId, reportId);
		try {
			action.execute();
		} 
		catch (SlmException e) {
			trace.jerror("checkSTGReportAvailable", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		boolean isAvailable = action.isAvailable();
		trace.exit("checkSTGReportAvailable");
		return isAvailable;
	}	

	public boolean isSTGReportingEnabled(long customerId) 
			throws ServiceException {
		// Reads the per-customer control value named STG_REPORTING_ENABLED and turns it into a
		// boolean.
		trace.entry("isSTGReportingEnabled");
		GetControlValueAction action = new GetControlValueAction();
		action.setCustomerId(customerId);
		action.setName("STG_REPORTING_ENABLED");
		try {
			action.execute();
		}
		catch (SlmException e) {
			trace.jerror("isSTGReportingEnabled", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		// Only the exact lower-case text "true" counts as enabled; any other stored text, such as
		// "TRUE" or "yes", gives false.
		boolean isEnabled = action.getValue().equals("true");
		trace.exit("isSTGReportingEnabled");
		return isEnabled;
	}

	public void setSTGReporting(long customerId, boolean isEnabled) 
			throws ServiceException {
		trace.entry("setSTGReporting");
		// Writes the same control value that isSTGReportingEnabled reads.
		SetControlValueAction action = new SetControlValueAction();
		action.setCustomerId(customerId);
		action.setName("STG_REPORTING_ENABLED");
		// String.valueOf on a boolean yields "true" or "false", which is exactly what the reader
		// compares against, so a set followed by a get returns the same flag.
		action.setValue(String.valueOf(isEnabled));
		try {
			action.execute();
		}
		catch (SlmException e) {
			trace.jerror("setSTGReporting", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setSTGReporting");
	}

	public STGAuditReportPartitionBean[] getSTGAuditReportPartitions(long reportId, long productId, STGAuditReportDetailsFilters filters)
		throws ServiceException {
			// Lists the STG partitions for a product within a report, read under READ_UNCOMMITTED.
			trace.entry("getSTGAuditReportPartitions");
			GetSTGReportDetailsAction action = new GetSTGReportDetailsAction(reportId, productId, filters);
			try {
				action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			} 
			catch (SlmException e) {
				trace.jdata("getSTGAuditReportPartitions", 
						"Error while executing action: " + e.getMessage());
				throw ServiceUtility.convertSlmException(e);
			}
					
			trace.exit("getSTGAuditReportPartitions");
			return action.getPartitions();
	}	

	public int getSTGAuditReportPartitions_count(long reportId, long productId, STGAuditReportDetailsFilters filters) throws ServiceException {
		trace.entry("getSTGAuditReportPartitions_count");
		// Same details action as the listing, switched to count mode before execute so it honours
		// the same filters.
		GetSTGReportDetailsAction action = new GetSTGReportDetailsAction(reportId, productId, filters);
		try {
			action.setCountOnly(true);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		catch (SlmException e) {
			trace.jdata("getSTGAuditReportPartitions_count", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getSTGAuditReportPartitions_count");
		return action.getRowCount();
	}

	/**
	 * Returns the products of an RVU audit report.
	 */
	public RVUAuditReportSummaryProductBean[] getRVUAuditReportSummaryProducts(long reportId) throws ServiceException {
		// Public entry for the full RVU product list; the private overload does the work with the
		// subcapacity flag off.
		return getRVUAuditReportSummaryProducts(reportId, false);
	}

	/**
	 * Returns the products of an RVU audit report that are eligible for subcapacity counting.
	 */
	public RVUAuditReportSummaryProductBean[] getRVUAuditReportSummarySubcapacityEligibleProducts(long reportId)
			throws ServiceException {
		// Same private method with the subcapacity flag on.
		return getRVUAuditReportSummaryProducts(reportId, true);
	}

	private RVUAuditReportSummaryProductBean[] getRVUAuditReportSummaryProducts(long reportId,
			boolean onlySubcapacityProducts) throws ServiceException {
		// Shared body of both RVU product queries; it runs with plain execute(), so unlike the PVU
		// summary it does not use READ_UNCOMMITTED.
		trace.entry("getRVUAuditReportSummaryProducts");
		GetRVUReportSummaryAction action = new GetRVUReportSummaryAction();
		action.setReportId(reportId);
		// The flag decides whether the action restricts the list to subcapacity-eligible products;
		// it must be set before execute.
		action.setOnlySubcapacityProducts(onlySubcapacityProducts);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getRVUAuditReportSummaryProducts", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getRVUAuditReportSummaryProducts");
		return action.getRVUAuditReportSummaryProductBeans();
	}

	/**
	 * Returns the servers of an RVU audit report on which the product runs.
	 */
	public RVUAuditReportDetailsServerBean[] getRVUAuditReportDetailsServers(long reportId, long productId,
			RVUAuditReportDetailsServerFilters filters) throws ServiceException {
		// Lists RVU servers for a product within a report; the inputs are fixed at construction
		// and the action runs with plain execute().
		trace.entry("getRVUAuditReportDetailsServers");
		GetRVUAuditReportDetailsServersAction action = new GetRVUAuditReportDetailsServersAction(reportId, productId, filters);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getRVUAuditReportDetailsServers", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getRVUAuditReportDetailsServers");
		return action.getServers();
	}

	public int getRVUAuditReportDetailsServers_count(long reportId, long productId,
			RVUAuditReportDetailsServerFilters filters) throws ServiceException {
		// Counts the RVU servers that the listing above would return for the same arguments.
		trace.entry("getRVUAuditReportDetailsServers_count");
		GetRVUAuditReportDetailsServerCountAction action = new GetRVUAuditReportDetailsServerCountAction(reportId, productId, filters);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getRVUAuditReportDetailsServers_count", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getRVUAuditReportDetailsServers_count");
		return action.getServerCount();
	}

	/**
	 * Returns the agents whose software scan data is inconsistent in the period.
	 */
	public AgentsWithInconsistentSwScanBean getAgentsWithInconsistentSwScanData(Date filterStartDate, Date filterEndDate)
			throws ServiceException {
		trace.entry("getAgentsWithInconsistentSwScanData");
		// The period bounds go straight to the action constructor; how it treats a null bound is
		// up to the action.
		GetAgentsWithInconsistentSwScanDataAction action = new GetAgentsWithInconsistentSwScanDataAction(filterStartDate, filterEndDate);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getAgentsWithInconsistentSwScanData", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsWithInconsistentSwScanData");
		// The action's raw result is wrapped in a new bean, so callers always receive a bean
		// object when no exception occurs.
		return new AgentsWithInconsistentSwScanBean(action.getAgentsWithInconsistentSwScanData());
	}

	/**
	 * Delete the audit report of the period for the customer. A report is found by its period
	 * and customer (one report per period), so the report group name does not narrow the search.
	 */
	public void deleteAuditReport(Date periodStart, Date periodEnd, String customerName,
			String reportGroupName) throws ServiceException {
		deleteAuditReport(periodStart, periodEnd, customerName);
	}

	/**
	 * Export the audit report of the period for the customer, as the four-argument form. A report
	 * is found by its period and customer, so the report group name does not narrow the search.
	 */
	public byte[] exportReport(Date periodStart, Date periodEnd, String customerName,
			boolean isPVU, String reportGroupName) throws ServiceException {
		return exportReport(periodStart, periodEnd, customerName, isPVU);
	}

	/**
	 * Returns the first not signed day of the report group; a group without a row in the first
	 * not signed date table gets the customer's first not signed date.
	 */
	public Date getFirstNotSignedDate(long customerId, final long reportGroupId) throws ServiceException {
		// Looks the date up per report group first and falls back to the customer-wide date when
		// the group has none.
		trace.entry("getFirstNotSignedDate");
		Date result;
		// Anonymous classes may only capture final locals, so the lookup writes its result into
		// this one-slot array rather than into a local variable.
		final Date[] found = new Date[1];
		try {
			// the table is read in a transaction, as the actions read
			new AbstractAction() {
				protected void doAction() throws SlmException {
					// The action loads the dates of all report groups as a map and keeps only the
					// entry for this group; the key is boxed with Long.valueOf so it matches the
					// map's Long keys. A group missing from the map leaves the slot null.
					found[0] = IBMReportBO.getFirstNotSignedDatesForAllReportGroups().get(Long.valueOf(reportGroupId));
				}
			}.execute();
			result = found[0];
		} catch (SlmException e) {
			trace.jerror("getFirstNotSignedDate", e);
			throw ServiceUtility.convertSlmException(e);
		}
		// A null here covers the case of a group with no row; the customer-wide method then runs
		// its own action and transaction. For example, group 5 with no entry yields
		// getFirstNotSignedDate(customerId).
		if (result == null) {
			result = getFirstNotSignedDate(customerId);
		}
		trace.exit("getFirstNotSignedDate");
		return result;
	}

	/**
	 * Returns the latest signed report of the customer in the report group, or null if the group
	 * has no signed report.
	 */
	public AuditReportStatusBean getLatestSignedReport(final long customerId, final long reportGroupId)
			throws ServiceException {
		// Finds the last signed report of the group through the business object and then returns
		// the same status bean that getAuditReportById builds.
		trace.entry("getLatestSignedReport");
		IBMReportBO report;
		// One-slot array for the same reason as in getFirstNotSignedDate: the anonymous action can
		// only write through a captured final reference.
		final IBMReportBO[] found = new IBMReportBO[1];
		try {
			new AbstractAction() {
				protected void doAction() throws SlmException {
					found[0] = IBMReportBO.getLastSignedReport(customerId, reportGroupId);
				}
			}.execute();
			report = found[0];
		} catch (SlmException e) {
			trace.jerror("getLatestSignedReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getLatestSignedReport");
		// The status bean is fetched by a second, separate action, so it reflects the report at
		// that later read; if the report vanished in between, getAuditReportById returns null as
		// well.
		return report == null ? null : getAuditReportById(report.getReportId());
	}

	/**
	 * Asks whether the report group has a signed report that a delta can be generated against:
	 * its last signed report must be of version 7.2 or later, as for the whole customer.
	 */
	public boolean isSignedReportAvailableForGenerateDelta(final long customerId, final long reportGroupId)
			throws ServiceException {
		// Same business-object lookup as getLatestSignedReport, reduced to a yes or no by
		// comparing the report's version.
		trace.entry("isSignedReportAvailableForGenerateDelta");
		// Stays false unless the lookup succeeds and the version check passes; a failed lookup
		// leaves through the exception instead.
		boolean available = false;
		final IBMReportBO[] found = new IBMReportBO[1];
		try {
			new AbstractAction() {
				protected void doAction() throws SlmException {
					found[0] = IBMReportBO.getLastSignedReport(customerId, reportGroupId);
				}
			}.execute();
			IBMReportBO lastSigned = found[0];
			// The null test comes first and && short-circuits, so a group without a signed report
			// yields false without calling getVersion. compareVersion returning zero or more
			// against "7.2" means the report version is not older than 7.2.
			available = lastSigned != null && Version.compareVersion(lastSigned.getVersion(), "7.2") >= 0;
		} catch (SlmException e) {
			trace.jerror("isSignedReportAvailableForGenerateDelta", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("isSignedReportAvailableForGenerateDelta");
		return available;
	}

	/**
	 * Returns the latest day the aggregation completed: the day before the first day to
	 * aggregate, or the database creation day if nothing was aggregated yet.
	 */
	public Date getLatestAggregatedDay() throws ServiceException {
		trace.entry("getLatestAggregatedDay");
		// The action is built with a fixed argument of 1L; the date is read after execute from the
		// object the action produced.
		GetAnalyzeCapacityDateAction action = new GetAnalyzeCapacityDateAction(1L);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("getLatestAggregatedDay", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getLatestAggregatedDay");
		// The result comes from getLastAggregatedDay of the loaded object; this method does no
		// date arithmetic itself.
		return action.getAnalyzeCapacityDate().getLastAggregatedDay();
	}

	/**
	 * Returns the latest day the aggregation completed for the report group: the day before the
	 * group's first day to aggregate.
	 */
	public Date getLatestAggregatedDay(final long reportGroupId) throws ServiceException {
		trace.entry("getLatestAggregatedDay");
		// The business object is created outside the action and filled inside it; a final
		// reference to a mutable object is enough here, so no one-slot array is needed.
		final AggregationPerReportGroupBO aggregation = new AggregationPerReportGroupBO();
		try {
			new AbstractAction() {
				protected void doAction() throws SlmException {
					// load runs inside the action's execute, which wraps it in the same
					// transaction handling the action classes use.
					aggregation.load(reportGroupId);
				}
			}.execute();
		} catch (SlmException e) {
			trace.jerror("getLatestAggregatedDay", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getLatestAggregatedDay");
		// The date shift happens after the action has finished, on the value already held by the
		// object; the -1 in the first position moves the first day still to aggregate back by one
		// day, so a first day of 10 March gives 9 March.
		return DB2Utility.addTime(aggregation.getFirstToAggregateDate(), -1, 0, 0);
	}
}

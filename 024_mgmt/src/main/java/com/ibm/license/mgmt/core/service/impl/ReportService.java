/*
 * Gives the service front end its audit report operations, and most methods follow one pattern.
 * They build a fresh action, set its inputs, run it, then read the result back from the same
 * action object, so a result getter is read only after execute has returned normally. An
 * SlmException from an action is turned into a ServiceException through ServiceUtility, and trace
 * entry and exit lines bracket each successful call. Many read paths run at read-uncommitted
 * isolation. Report signing goes the other way: it is queued as work on the shared WorkScheduler
 * singleton, and its progress is polled later by the work name that scheduling returns.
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
import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.SignAuditReportWork;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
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

/**
 * Keeps no per-instance state. Every call creates its own action or work object, so calls on one
 * instance do not affect each other through this class.
 */
public class ReportService implements IReportService {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Static trace feeder shared by all instances. Methods pass their name to entry and exit,
	 * sometimes with the ids appended, so trace output can be matched up per call.
	 */
	protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ReportService.class);

	/**
	 * Lists audit reports for a customer id by running the status action with only the customer id
	 * set. It runs at read-uncommitted isolation, so under JDBC rules the query may see rows that
	 * another transaction has written but not yet committed.
	 */
	public AuditReportStatusBean[] getAllAuditReports(long customerId)
			throws ServiceException {
		trace.entry("getAllAuditReports");
		try {
			GetAuditReportStatusAction action
				= new GetAuditReportStatusAction();
			action.setCustomerId(customerId);
			action.executeWithChoosenIsolationLevel(
					Connection.TRANSACTION_READ_UNCOMMITTED);
			trace.exit("getAllAuditReports");
			// The array is read from the action after the exit trace but inside the try, so a
			// successful execute is the only way to reach this read.
			return action.getAuditReportInfo();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
        /**
         * Same lookup keyed by customer name instead of id, but run through plain execute. It
         * therefore uses the action's default isolation rather than read uncommitted, so the two
         * overloads can differ on data that is still being written.
         */
        public AuditReportStatusBean[] getAllAuditReports(String customerName)
    			throws ServiceException {
    		trace.entry("getAllAuditReports");
    		try {
    			GetAuditReportStatusAction action
    				= new GetAuditReportStatusAction();
    			action.setCustomerName(customerName);
    			action.execute();
    			trace.exit("getAllAuditReports");
    			return action.getAuditReportInfo();
    		} catch (SlmException e) {
    			throw ServiceUtility.convertSlmException(e);
    		}
    	}

	
	/**
	 * Narrows the status query by both customer id and a status code. The meaning of the status
	 * int belongs to the action, and this variant runs at default isolation.
	 */
	public AuditReportStatusBean[] getAuditReportsByStatus(long customerId,
			int status) throws ServiceException {
		trace.entry("getAuditReportsByStatus");
		try {
			GetAuditReportStatusAction action
				= new GetAuditReportStatusAction();
			action.setCustomerId(customerId);
			action.setStatus(status);
			action.execute();
			trace.exit("getAuditReportsByStatus");
			return action.getAuditReportInfo();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Reuses the status action with only a report id set, then reduces the returned array to a
	 * single bean.
	 */
	public AuditReportStatusBean getAuditReportById(long reportId)
			throws ServiceException {
		
		trace.entry("getAuditReportById");
		try {
			GetAuditReportStatusAction action
				= new GetAuditReportStatusAction();
			action.setReportId(reportId);
			action.execute();
			AuditReportStatusBean[] result = action.getAuditReportInfo();
			trace.exit("getAuditReportById");
			// An id that matches no report gives an empty array and so returns null rather than
			// throwing. If several beans came back, only the one at index 0 is returned.
			if (result.length == 0) {
				return null;
			} else {
				return result[0];
			}
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Creates a report for the given period and customer id. The new report's id is whatever the
	 * action exposes after execute, so it is only meaningful when execute did not throw.
	 */
	public long createAuditReport(Date startPeriod, Date endPeriod, long customerId)
			throws ServiceException {

		trace.entry("createAuditReport");

		try {
			CreateAuditReportAction createAuditReport =
				new CreateAuditReportAction();
			createAuditReport.setStartPeriod(startPeriod);
			createAuditReport.setEndPeriod(endPeriod);
			createAuditReport.setCustomerId(customerId);
			createAuditReport.execute();
			trace.exit("createAuditReport");
			// Reading the created id after execute is required; before execute the action has not
			// yet stored it.
			return createAuditReport.getCreatedReportId();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Customer-name overload of report creation. It differs from the id version only in calling
	 * setCustomerName, so both must be kept in step when the creation inputs change.
	 */
	public long createAuditReport(Date startPeriod, Date endPeriod, String customerName)
			throws ServiceException {

		trace.entry("createAuditReport");

		try {
			CreateAuditReportAction createAuditReport =
				new CreateAuditReportAction();
			createAuditReport.setStartPeriod(startPeriod);
			createAuditReport.setEndPeriod(endPeriod);
			createAuditReport.setCustomerName(customerName);
			createAuditReport.execute();
			trace.exit("createAuditReport");
			return createAuditReport.getCreatedReportId();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Deletes one report by id. Nothing is returned, so the only sign of success is that no
	 * ServiceException is thrown.
	 */
	public void deleteAuditReport(long reportId) throws ServiceException {
		trace.entry("deleteAuditReport");
		try {
			DeleteAuditReportAction action = new DeleteAuditReportAction();
			action.setReportId(reportId);
			action.execute();
			trace.exit("deleteAuditReport");
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Deletes by period bounds and customer name instead of id. Which reports those three values
	 * select is decided inside the action.
	 */
	public void deleteAuditReport(Date periodStart, Date periodEnd, String customerName)
			throws ServiceException {
		trace.entry("deleteAuditReport");
		try {
			DeleteAuditReportAction action = new DeleteAuditReportAction();
			action.setPeriodStart(periodStart);
			action.setPeriodEnd(periodEnd);
			action.setCustomerName(customerName);
			action.execute();
			trace.exit("deleteAuditReport");
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Returns the first report period as a two-element array, with the start calendar at index 0
	 * and the end calendar at index 1, both read from the action after it runs. Callers index by
	 * position, so the order of the two assignments must stay as it is.
	 */
	public Calendar[] getInitialAuditReportDates(long customerId)
			throws ServiceException {

		trace.entry("getInitialAuditReportDates");

		try {
			GetInitialAuditReportDatesAction getInitiaAuditReportDatesAction =
				new GetInitialAuditReportDatesAction();
			getInitiaAuditReportDatesAction.setCustomerId(customerId);
			getInitiaAuditReportDatesAction.execute();
			Calendar[] result = new Calendar[2];
			result[0] = getInitiaAuditReportDatesAction.getStartDateCal();
			result[1] = getInitiaAuditReportDatesAction.getEndDateCal();
			trace.exit("getInitialAuditReportDates");
			return result;
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}
	
	/**
	 * Polls a queued job by the work name that signAuditReport returned. Progress, message code,
	 * message parameters and a mapped status are copied from the scheduler's status bean into a
	 * new front-end bean.
	 */
	public WorkStatusBean getSignAuditReportStatus(String workName)
			throws ServiceException {

		trace.entry("getSignAuditReportStatus");
		// Created before the try so it can be filled field by field. If the status lookup fails,
		// the bean is dropped and the converted exception is thrown instead.
		WorkStatusBean resultBean = new WorkStatusBean();
		try {
			WorkScheduler.StatusBean status = WorkScheduler.getInstance().getWorkStatus(
					workName);
			resultBean.setProgress(status.getProgress());
			resultBean.setStatusCode(status.getStatusMessageCode());
			resultBean.setStatusCodeParams(status.getStatusMessageParams());
			// The scheduler's own status value is translated by ServiceUtility into the front-end
			// work status, so the returned bean carries the mapped form rather than the
			// scheduler's code.
			resultBean.setWorkStatus(ServiceUtility.getWorkStatusMapping(status
					.getStatus()));
		} catch (SlmException e) {
			trace.jerror("getSignAuditReportStatus", e);
			throw ServiceUtility.convertSlmException(e);
		}

		trace.exit("getSignAuditReportStatus");
		return resultBean;
	}

	/**
	 * Starts signing as scheduled work. Every input is copied into a SignAuditReportWork, which
	 * goes to the WorkScheduler singleton together with the customer id. The work name it returns
	 * is what getSignAuditReportStatus needs later to poll progress.
	 */
	public String signAuditReport(long reportId, 
									long customerId,
									String approverName, 
									String approverComments,
									boolean systemsReportingEnabled,
									String approverSystemsComments) 
		throws ServiceException {
		
		trace.entry("signAuditReport");
		// Declared outside the try so the name assigned inside it can still be returned after the
		// exit trace.
		String workName = null;
	
		try {
			WorkScheduler workScheduler = WorkScheduler.getInstance();
			SignAuditReportWork signReport = new SignAuditReportWork();
			signReport.setReportId(reportId);
			signReport.setCustomerId(customerId);
			signReport.setApproverName(approverName);
			signReport.setApproverComments(approverComments);
			signReport.setSystemsReportingEnabled(systemsReportingEnabled);
			signReport.setApproverSystemsComments(approverSystemsComments);
			// The customer id is passed to scheduleWork as well as being set on the work object,
			// so the scheduler receives it directly in addition to the work.
			workName = workScheduler.scheduleWork(signReport, customerId);
		} catch (SlmException e) {
			trace.jerror("signAuditReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("signAuditReport");
		return workName;
	}

	/**
	 * Reads the customer's reporting frequency, number of generation periods and start date from
	 * one action run, then packs them into a single bean. The constructor sits outside the try, so
	 * only failures from execute are converted here.
	 */
	public AuditReportGenerationFrequencyBean getReportingFrequency(long customerId) 
			throws ServiceException {

		trace.entry("getReportingFrequency");
		
		GetReportingFrequencyAction action = new GetReportingFrequencyAction(
			customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			// Only a fixed message is traced on failure, unlike the methods that hand the
			// exception itself to jerror.
			trace.jdata("getReportingFrequency", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		// All three getters are read from the same executed action, so the bean's values come from
		// one run and stay consistent with each other.
		AuditReportGenerationFrequencyBean result = 
			new AuditReportGenerationFrequencyBean(
				action.getReportingFrequency(),
				action.getNumberOfGenerationPeriods(),
				action.getStartDate());

		trace.exit("getReportingFrequency");
		return result;
	}
	
	/**
	 * Returns the latest report generation date that the action reads for the customer, unchanged.
	 */
	public Date getLatestReportGenerationDate(long customerId) 
			throws ServiceException {

		trace.entry("getLatestReportGenerationDate");
		
		GetLatestReportGenerationDateAction action = 
					new GetLatestReportGenerationDateAction(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getLatestReportGenerationDate", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		Date result = action.getLatestReportGenerationDate();
		
		trace.exit("getLatestReportGenerationDate");
		return result;
	}	
	
	/**
	 * Stores a new latest generation date for the customer. Both values go to the action's
	 * constructor, and nothing is returned.
	 */
	public void setLatestReportGenerationDate(Date latestReportGenerationDate, 
															long customerId) 
			throws ServiceException {

		trace.entry("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)");
		
		SetLatestReportGenerationDateAction action = 
					new SetLatestReportGenerationDateAction(latestReportGenerationDate, customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)", 
							"Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("setLatestReportGenerationDate(Date latestReportGenerationDate, long customerId)");
	}	
	
	/**
	 * Returns the first not signed date that the action finds for the customer, as the action
	 * exposes it after execute.
	 */
	public Date getFirstNotSignedDate(long customerId) 
			throws ServiceException {

		trace.entry("getFirstNotSignedDate");
		
		GetFirstNotSignedDateAction action = 
					new GetFirstNotSignedDateAction(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getFirstNotSignedDate", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		Date result = action.getFirstNotSignedDate();
		
		trace.exit("getFirstNotSignedDate");
		return result;
	}		
	
	/**
	 * Returns the next generation period as the Date array produced by the action. Its length and
	 * the order of its entries are set by the action, not here.
	 */
	public Date[] getNextReportGenerationPeriod(long customerId)
			throws ServiceException {

		trace.entry("getNextReportGenerationPeriod");
		
		try {
			GetNextReportGenerationPeriodAction action = 
				new GetNextReportGenerationPeriodAction();
			action.setCustomerId(customerId);
			action.execute();
			trace.exit("getNextReportGenerationPeriod");
			return action.getNextReportGenerationPeriod();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
	}

	/**
	 * Returns the customer's report finalization delay as an int, exactly as the action reports
	 * it; no conversion is applied here.
	 */
	public int getReportFinalizationDelay(long customerId)
			throws ServiceException {

		trace.entry("getReportFinalizationDelay");
		
		GetReportFinalizationDelayAction action = 
					new GetReportFinalizationDelayAction(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getReportFinalizationDelay", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		int result = action.getReportFinalizationDelay();
		
		trace.exit("getReportFinalizationDelay");
		return result;
	}

	
	/**
	 * Returns the finalization grace period in the same way as the delay, each read through its
	 * own action.
	 */
	public int getReportFinalizationGracePeriod(long customerId)
			throws ServiceException {

		trace.entry("getReportFinalizationGracePeriod");
		
		GetReportFinalizationGracePeriodAction action = 
					new GetReportFinalizationGracePeriodAction(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getReportFinalizationGracePeriod", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		
		int result = action.getReportFinalizationGracePeriod();
		
		trace.exit("getReportFinalizationGracePeriod");
		return result;
	}
	
	/**
	 * Writes the grace period and the delay in one action run. The action's constructor takes the
	 * delay before the grace period, the reverse of this method's parameter order. For example, a
	 * call with grace period 5 and delay 10 builds the action with (customerId, 10, 5); swapping
	 * either order while editing would store each value in the other's place.
	 */
	public void setReportFinalizationGracePeriodAndDelay(long customerId,
			int reportFinalizationGracePeriod, int reportFinalizationDelay) throws ServiceException {
		trace.entry("setReportFinalizationGracePeriodAndDelay");
		
		SetReportFinalizationDelayAndGracePeriodAction action = 
					new SetReportFinalizationDelayAndGracePeriodAction(customerId, 
							reportFinalizationDelay, reportFinalizationGracePeriod);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("setReportFinalizationGracePeriodAndDelay", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setReportFinalizationGracePeriodAndDelay");
		
	}

	/**
	 * Lists the product summaries for a report at read-uncommitted isolation. The beans are read
	 * after the try, which is reached only when execute succeeded.
	 */
	public AuditReportSummaryProductBean[] getAuditReportSummaryProducts(
			long reportId) 
			throws ServiceException {

		trace.entry("getAuditReportSummaryProducts");
		
		GetAuditReportSummaryProductsAction action = 
					new GetAuditReportSummaryProductsAction();
		try {
			action.setReportId(reportId);
			// This object can be read uncommited
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportSummaryProducts", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}		
		trace.exit("getAuditReportSummaryProducts");
		return action.getAuditReportSummaryProducts();
	}
	
	/**
	 * Same summary query with setOnlySubcapacityProducts(true), so the action narrows its products
	 * to those it treats as subcapacity eligible. The report id is appended to the trace lines to
	 * tell calls apart.
	 */
	public AuditReportSummaryProductBean[] getAuditReportSummarySubcapacityEligibleProducts(
			long reportId) throws ServiceException {
		
		trace.entry("getAuditReportSummarySubcapacityEligibleProducts(" + reportId + ")");
		
		GetAuditReportSummaryProductsAction action = 
					new GetAuditReportSummaryProductsAction();
		action.setReportId(reportId);
		action.setOnlySubcapacityProducts(true);
		try {
			// This object can be read uncommited
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportSummarySubcapacityEligibleProducts", "Error while executing action");
			throw ServiceUtility.convertSlmException(e);
		}		
		trace.exit("getAuditReportSummarySubcapacityEligibleProducts(" + reportId + ")");
		return action.getAuditReportSummaryProducts();
	}
	
	
    /**
     * Returns only the PVU table version date from a full report description load. Each
     * single-field getter here runs the description action again, so a caller that needs several
     * fields can call getAuditReportDescription once instead.
     */
    public Date getPVUTableVersionForReport(long reportId)
    	throws ServiceException {
    	trace.entry("getPVUTableVersionForReport(" + reportId + ")");
    	GetAuditReportDescriptionAction action = 
    		new GetAuditReportDescriptionAction(reportId);
    	Date result;
    	try {
    		action.execute();
    		// The field is picked inside the try, right after execute, so the description is read
    		// only from an action that ran without error.
    		result = action.getAuditReportDescription().getPvuTableVersion();
        } catch (SlmException e) {
        	trace.jdata("getPVUTableVersionForReport(" + reportId + ")", "Error while executing action");
        	throw ServiceUtility.convertSlmException(e);
        }   
        trace.exit("getPVUTableVersionForReport(" + reportId + ")");
        return result;
    }
    
    /**
     * Picks the SW catalog version date out of the same description load that the PVU table
     * version getter uses.
     */
    public Date getSWCatalogVersionForReport(long reportId)
	throws ServiceException {
    	trace.entry("getSWCatalogVersionForReport(" + reportId + ")");
    	GetAuditReportDescriptionAction action = 
    		new GetAuditReportDescriptionAction(reportId);
    	Date result;
    	try {
    		action.execute();
    		result = action.getAuditReportDescription().getSwCatalogVersion();
    	} catch (SlmException e) {
    		trace.jdata("getSWCatalogVersionForReport(" + reportId + ")", "Error while executing action");
    		throw ServiceUtility.convertSlmException(e);
    	}
    	trace.exit("getSWCatalogVersionForReport(" + reportId + ")");
    	return result;
    }

	
	/**
	 * Changes the customer's reporting frequency by passing the frequency type, the
	 * reports-per-year type, the start date and the customer id to the action. Construction and
	 * execute share one try, and the constructor order differs from this method's parameter order.
	 */
	public void reschedleReportGeneration(long customerId, Date startDate,
			int numberOfReportsPerYearType, String reportingFrequencyType)
			throws ServiceException {
		trace.entry("reschedleReportGeneration");
		
		ChangeReportingFrequencyAction scheduleAnnualReportingAction;
		try {
			scheduleAnnualReportingAction = new ChangeReportingFrequencyAction(
					reportingFrequencyType, numberOfReportsPerYearType,
					startDate, customerId);
			scheduleAnnualReportingAction.execute();
		} catch (SlmException e) {
			// On failure an exit line carrying the exception message is traced, rather than an
			// error entry, before the exception is converted and rethrown.
			trace
					.exit("reschedleReportGeneration, ScheduleNextReportGenerationAction.execute() terminated abnormally " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("reschedleReportGeneration");
	}
 
	/**
	 * Exports the report that matches a customer name and period as zipped XML bytes.
	 * fetchPVUTable is forwarded to setFetchPVUReport before execute, so the flag is in place when
	 * the export runs.
	 */
	public byte[] exportReport(Date startPeriod, Date endPeriod, String customerName,
	    		boolean fetchPVUTable) throws ServiceException{
	    	
	    	trace.entry("exportReport");
	    	byte[] content;
	    	ExportAuditReportAction action = 
	    		new ExportAuditReportAction(customerName, startPeriod, endPeriod);
	    	action.setFetchPVUReport(fetchPVUTable);
	    	
	    	try {
	    		action.execute();
	    		// The byte array is taken only after a successful execute. A failure converts the
	    		// exception, so no partial content is returned.
	    		content = action.getZippedXmlFile();
	    	} catch (SlmException e) {
	    		trace.jerror("exportReport", e);
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	trace.exit("exportReport");
	    	return content;
	    }

	    /**
	     * Id-based export. The action is built from the report id and then the customer id, while
	     * this method takes the customer id first, so the order must be kept when editing either
	     * side.
	     */
	    public byte[] exportReport(long customerId, long reportId,
	    		boolean fetchPVUTable) throws ServiceException{
	    	
	    	trace.entry("exportReport");
	    	ExportAuditReportAction action = 
	    		new ExportAuditReportAction(reportId, customerId);

	    	action.setFetchPVUReport(fetchPVUTable);
	    	byte[] content;
	    	
	    	try {
	    		action.execute();
	    		content = action.getZippedXmlFile();
	    	} catch (SlmException e) {
	    		trace.jerror("exportReport", e);
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	trace.exit("exportReport");
	    	return content;
	    }
	    
	    /**
	     * Returns one product's detail bean for a report, looked up by both report id and product
	     * id together.
	     */
	    public AuditReportDetailsProductBean getAuditReportProductById(long reportId, 
	    																long productId) 
	    	throws ServiceException {
	    	
	    	trace.entry("getAuditReportProductById");
	    	GetAuditReportProductByIdAction action = 
	    		new GetAuditReportProductByIdAction(reportId, productId);
	    	
	    	try {
	    		action.execute();
	    	} catch (SlmException e) {
	    		trace.jerror("getAuditReportProductById", e);
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	trace.exit("getAuditReportProductById");
	    	return action.getAuditReportProduct();
	    }
	    
	    /**
	     * Same lookup through the LMT71 action, returning the LMT71 product bean. The ids are
	     * included in the trace lines.
	     */
	    public AuditReportDetailsLMT71ProductBean getAuditReportLMT71ProductById(long reportId, long productId) 
    		throws ServiceException {
	    	
	    	trace.entry("getAuditReportLMT71ProductById(" + reportId + ", " + productId + ")");
	    	GetAuditReportLMT71ProductByIdAction action = 
	    		new GetAuditReportLMT71ProductByIdAction(reportId, productId);

	    	try {
	    		action.execute();
	    	} catch (SlmException e) {
	    		trace.jerror("getAuditReportLMT71ProductById", e);
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	trace.exit("getAuditReportLMT71ProductById(" + reportId + ", " + productId + ")");
	    	return action.getAuditReportProduct();
	    }
	    
	    /**
	     * Returns the successive generation period Date array from the action. As with the next
	     * period, the array's content is defined by the action.
	     */
	    public Date[] getSuccessiveReportGenerationPeriod(long customerId)
			throws ServiceException {
	    
	    	trace.entry("getSuccessiveReportGenerationPeriod");
	    
	    	GetSuccessiveReportGenerationPeriodAction action =
	    		new GetSuccessiveReportGenerationPeriodAction(customerId);
	    	try {
	    		action.execute();
	    	} catch (SlmException e) {
	    		trace.jdata("getSuccessiveReportGenerationPeriod", "Error while executing action: " + e.getMessage());
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	
	    	trace.exit("getSuccessiveReportGenerationPeriod");
	    	return action.getSuccessiveReportGenerationPeriod();
	    }
	    
	    /**
	     * Reads the delta summary products for a report at read-uncommitted isolation, so rows
	     * from uncommitted work may appear.
	     */
	    public ReportDeltaSummaryProductBean[] getAuditReportDeltaSummary(long reportId)
			throws ServiceException {
	    
	    	trace.entry("getAuditReportDeltaSummary");
	    
	    	RetrieveDeltaSummaryForReportAction action =
	    		new RetrieveDeltaSummaryForReportAction(reportId);
	    	try {
	    		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
	    	} catch (SlmException e) {
	    		trace.jdata("getAuditReportDeltaSummary", "Error while executing action: " + e.getMessage());
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	
	    	trace.exit("getAuditReportDeltaSummary");
	    	return action.getDeltaSummaryProducts();
	    }
	    
	    /**
	     * Builds the customer's reports summary bean. The customer id setter sits inside the try,
	     * together with execute.
	     */
	    public AuditReportsSummaryBean getAuditReportsSummary(long customerId)
		throws ServiceException {
    
	    	trace.entry("getAuditReportsSummary");
    
	    	GetAuditReportsSummaryAction action =
	    		new GetAuditReportsSummaryAction();
	    	try {
	    		action.setCustomerId(customerId);
	    		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
	    	} catch (SlmException e) {
	    		trace.jdata("getAuditReportsSummary", "Error while executing action: " + e.getMessage());
	    		throw ServiceUtility.convertSlmException(e);
	    	}
    	
	    	trace.exit("getAuditReportsSummary");
	    	return action.getAuditReportsSummaryBean();
	    }
	    
	    /**
	     * Fetches delta details for one product of a report, with the filters set on the action
	     * before it runs. The count method below takes the same filter type, so a detail read and
	     * its count can share one filter object.
	     */
	    public ReportDeltaDetailsProductBean getAuditReportDeltaDetails(
	    								long reportId, 
	    								long productId, 
	    								DeltaReportDetailsFilters filters) 
    		throws ServiceException {
	    	trace.entry("getAuditReportDeltaDetails");
	    	RetrieveDeltaDetailsForReportAction action = new RetrieveDeltaDetailsForReportAction(reportId, productId);
	    	action.setFilters(filters);
	    	try{
	    		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
	    	} catch (SlmException e) {

	    		trace.jerror("getAuditReportDeltaDetails", e);
	            throw ServiceUtility.convertSlmException(e);
	        }
	        trace.exit("getAuditReportDeltaDetails");
	        return action.getDeltaDetailsProduct();
	    }
	    
	    /**
		 * Searches and returns report delta detail records count for the
		 * specified report id and product id.
		 * 
		 * @param reportId Id of the report being searched
		 * @param productId Id of the product to fetch details for
		 * 
		 * @return long with count of details records
		 * @throws ServiceException 
		 */
	    public long getAuditReportDeltaDetails_count(long reportId,
				long productId, DeltaReportDetailsFilters filters) throws ServiceException {
		    // Unlike the other count methods here, which return int, this one returns a long taken
		    // from the count action.
		    trace.entry("getAuditReportDeltaDetails_count");
		    RetrieveDeltaDetailsForReportCountAction action =
		    	new RetrieveDeltaDetailsForReportCountAction(reportId, productId);
		    action.setFilters(filters);
		    
		    try{
		    	action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		    } catch (SlmException e) {
	
		    	trace.jerror("getAuditReportDeltaDetails", e);
		        throw ServiceUtility.convertSlmException(e);
		    }
		    trace.exit("getAuditReportDeltaDetails_count");
		    return action.getCount();
	    }


	/**
	 * Returns the customer's latest signed report as an AuditReportStatusBean, the same bean type
	 * that the status queries return.
	 */
	public AuditReportStatusBean getLatestSignedReport(long customerId)
			throws ServiceException {
	    	
	    	trace.entry("getLatestSignedReport");
	    	
	    	GetLatestSignedReportForCustomerAction action = new GetLatestSignedReportForCustomerAction(customerId);
	    	
	    	try {
	    		action.execute();
	    	} catch (SlmException e){
	    		trace.jdata("getLatestSignedReport", "Error while executing action: " + e.getMessage());
	    		throw ServiceUtility.convertSlmException(e);
	    	}
	    	
	    	trace.exit("getLatestSignedReport");
	    	return action.getLatestSignedReport();
	}

	
	
	
	/**
	 * Lists instance detail rows for a product on one server of a report. The filters go to the
	 * action's constructor rather than to a setter, and the query runs at read-uncommitted
	 * isolation.
	 */
	public AuditReportDetailsInstanceBean[] getAuditReportDetailsInstances(
					long reportId, 
					long productId, 
					long serverId, 
					AuditReportDetailsInstanceFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsInstances");

		GetAuditReportDetailsInstancesAction action = new GetAuditReportDetailsInstancesAction(reportId,
		productId, serverId, filters);

		
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsInstances", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportDetailsInstances");
		return action.getInstances();
	}
	
	/**
	 * LMT71 form of the instance listing. It takes the same three ids and its own filter type, and
	 * returns LMT71 instance beans.
	 */
	public AuditReportDetailsLMT71InstanceBean[] getAuditReportDetailsLMT71Instances(
		long reportId, 
		long productId, 
		long serverId, 
		AuditReportDetailsLMT71InstanceFilters filters) 
		throws ServiceException {

		trace.entry("getAuditReportDetailsLMT71Instances(" + reportId + ", " + productId + ", " + serverId + ", filters)");

		GetAuditReportDetailsLMT71InstancesAction action = new GetAuditReportDetailsLMT71InstancesAction(reportId,
			productId, serverId, filters);

		
		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Instances", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportDetailsLMT71Instances(" + reportId + ", " + productId + ", " + serverId + ", filters)");
		return action.getInstances();
	}
	
	/**
	 * Counts the instance rows that the listing above would select, using the same ids and filter
	 * type, with the same isolation.
	 */
	public int getAuditReportDetailsInstances_count(long reportId, 
													long productId,
													long serverId, 
													AuditReportDetailsInstanceFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsInstances_count");

		GetAuditReportDetailsInstanceCountAction action = new GetAuditReportDetailsInstanceCountAction(reportId,
		productId, serverId, filters);

		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsInstances_count", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getAuditReportDetailsInstances_count");
		return action.getInstanceCount();
	}
	
	/**
	 * Counts LMT71 instance rows for the same ids and LMT71 instance filters.
	 */
	public int getAuditReportDetailsLMT71Instances_count(long reportId, 
			long productId,
			long serverId, 
			AuditReportDetailsLMT71InstanceFilters filters) 
			throws ServiceException {
		
		trace.entry("getAuditReportDetailsLMT71Instances_count(" + reportId + ", " + productId + ", " + serverId + ", filters)");
	
			GetAuditReportDetailsLMT71InstanceCountAction action = new GetAuditReportDetailsLMT71InstanceCountAction(reportId,
			productId, serverId, filters);
	
			try {
				action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			} catch (SlmException e) {
				trace.jdata("getAuditReportDetailsLMT71Instances_count", "Error while executing action: " + e.getMessage());
				throw ServiceUtility.convertSlmException(e);
			}
			
			trace.exit("getAuditReportDetailsLMT71Instances_count(" + reportId + ", " + productId + ", " + serverId + ", filters)");
			return action.getInstanceCount();
	}
	
	/**
	 * Lists the servers for a product in a report under the given server filters, at
	 * read-uncommitted isolation.
	 */
	public AuditReportDetailsServerBean[] getAuditReportDetailsServers(
					long reportId, 
					long productId, 
					AuditReportDetailsServerFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsServers");

		GetAuditReportDetailsServersAction action = 
			new GetAuditReportDetailsServersAction(reportId, productId, filters);

		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsServers", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportDetailsServers");
		return action.getServers();
	}
	
	/**
	 * LMT71 form of the server listing, with its own filter and bean types.
	 */
	public AuditReportDetailsLMT71ServerBean[] getAuditReportDetailsLMT71Servers(
					long reportId, 
					long productId, 
					AuditReportDetailsLMT71ServerFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsLMT71Servers(" + reportId + ", " + productId + ", filters)");

		GetAuditReportDetailsLMT71ServersAction action = 
			new GetAuditReportDetailsLMT71ServersAction(reportId, productId, filters);

		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsLMT71Servers", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportDetailsLMT71Servers(" + reportId + ", " + productId + ", filters)");
		return action.getServers();
	}
	
	/**
	 * Counts the server rows that getAuditReportDetailsServers would select for the same report,
	 * product and filters.
	 */
	public int getAuditReportDetailsServers_count(long reportId, 
													long productId,
													AuditReportDetailsServerFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsServers_count");

		GetAuditReportDetailsServerCountAction action = 
			new GetAuditReportDetailsServerCountAction(reportId, productId, filters);

		try {
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		} catch (SlmException e) {
			trace.jdata("getAuditReportDetailsServers_count", "Error while executing action: " + e.getMessage());
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getAuditReportDetailsServers_count");
		return action.getServerCount();
	}
	
	/**
	 * Counts LMT71 server rows for the same report, product and LMT71 server filters.
	 */
	public int getAuditReportDetailsLMT71Servers_count(long reportId, 
			long productId,
			AuditReportDetailsLMT71ServerFilters filters) 
			throws ServiceException {

		trace.entry("getAuditReportDetailsLMT71Servers_count(" + reportId + ", " + productId + ", filters)");

			GetAuditReportDetailsLMT71ServerCountAction action = 
			new GetAuditReportDetailsLMT71ServerCountAction(reportId, productId, filters);
	
			try {
				action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			} catch (SlmException e) {
				trace.jdata("getAuditReportDetailsLMT71Servers_count", "Error while executing action: " + e.getMessage());
				throw ServiceUtility.convertSlmException(e);
			}
			
			trace.exit("getAuditReportDetailsLMT71Servers_count(" + reportId + ", " + productId + ", filters)");
			return action.getServerCount();
	}
	
	/**
	 * Loads the full description bean for a report in one action run. On failure, the trace
	 * records the exception's error code rather than its message.
	 */
	public AuditReportDescriptionBean getAuditReportDescription(long reportId)
    	throws ServiceException {
		trace.entry("getAuditReportDescription(" + reportId + ")");
		GetAuditReportDescriptionAction action = 
			new GetAuditReportDescriptionAction(reportId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jdata("getAuditReportDescription(" + reportId + ")", 
				"Error while executing action: " + e.getErrorCode());
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAuditReportDescription(" + reportId + ")");
		return action.getAuditReportDescription();
	}
	
	/**
	 * Returns the discovered systems count field from the report description.
	 */
	public int getNumberOfDiscoveredSystemsForReport(long reportId)
		throws ServiceException {
		trace.entry("getNumberOfDiscoveredSystemsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = 
			new GetAuditReportDescriptionAction(reportId);
		int result;
		try {
			action.execute();
			result = action.getAuditReportDescription().getNumberOfDiscoveredSystems();
		} catch (SlmException e) {
			trace.jerror("getNumberOfDiscoveredSystemsForReport(" + reportId + ")", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getNumberOfDiscoveredSystemsForReport(" + reportId + ")");
		return result;
	}

	/**
	 * Returns the excluded discovered systems count field from a fresh description load.
	 */
	public int getNumberOfExcludedDiscoveredSystemsForReport(long reportId)
		throws ServiceException {
		trace.entry("getNumberOfExcludedDiscoveredSystemsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = 
			new GetAuditReportDescriptionAction(reportId);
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

	/**
	 * Returns the count of systems without agents from a fresh description load.
	 */
	public int getNumberOfSystemsWithoutAgentsForReport(long reportId)
			throws ServiceException {
		trace.entry("getNumberOfSystemsWithoutAgentsForReport(" + reportId + ")");
		GetAuditReportDescriptionAction action = 
			new GetAuditReportDescriptionAction(reportId);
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
	
	/**
	 * Asks whether a report can be produced as PDF. isThisSTGReport is forwarded through
	 * setStgReport before execute, so the action knows which report kind it is checking.
	 */
	public boolean isReportPdfEligible(long reportId, boolean isThisSTGReport)
    	throws ServiceException {
		trace.entry("isReportPdfEligible");
		CheckReportPdfEligibilityAction action = 
			new CheckReportPdfEligibilityAction(reportId);
		action.setStgReport(isThisSTGReport);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("isReportPdfEligible", e);
			throw ServiceUtility.convertSlmException(e);
		}
		boolean result = action.isEligible();
		trace.exit("isReportPdfEligible");
		return result;
	}
	
	/**
	 * Runs the delta availability action and returns its isAvailable flag, which is read only
	 * after a successful execute.
	 */
	public boolean isSignedReportAvailableForGenerateDelta(long reportId) throws ServiceException{
		trace.entry("isSignedReportAvailableForGenerateDelta");
		IsSignedReportAvailableForGenerateDelta action = 
			new IsSignedReportAvailableForGenerateDelta();
		action.setCustomerId(reportId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("isSignedReportAvailableForGenerateDelta", e);
			throw ServiceUtility.convertSlmException(e);
		}
		boolean result = action.isAvailable();
		trace.exit("isSignedReportAvailableForGenerateDelta");
		return result;
	}
	
	/**
	 * Returns nothing, so the check's only visible outcome is a ServiceException when the action
	 * fails; returning normally is the success signal.
	 */
	public void checkIfReportDeltaAvailable(long reportId) 
    	throws ServiceException {
		trace.entry("checkIfReportDeltaAvailable");
		CheckReportDeltaAvailableAction action = 
			new CheckReportDeltaAvailableAction(reportId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("checkIfReportDeltaAvailable", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("checkIfReportDeltaAvailable");
	}
	
	/**
	 * Asks the action to request a delta for the report. As with the check above, success is
	 * signalled only by returning without an exception.
	 */
	public void requestDeltaForReport(long reportId) throws ServiceException {
		trace.entry("requestDeltaForReport");
		RequestDeltaForReportAction action = 
			new RequestDeltaForReportAction(reportId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("requestDeltaForReport", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("requestDeltaForReport");
	}
	
	/**
	 * Asks the scheduler for the name of a signing work instance in progress, identified by a
	 * fixed class-name string. No action runs and no SlmException is caught here.
	 */
	public String getReportSigningWorkName(long customerId) throws ServiceException{
		trace.entry("getReportSigningWorkName");	
		String workName = WorkScheduler.getInstance().getInstanceInProgress("com.ibm.license.mgmt.scheduler.works.SignAuditReportWork");	
		trace.exit("getReportSigningWorkName");	
		return workName;
	}

    /**
     * Lists STG summary products for a report with the caller's filters, at read-uncommitted
     * isolation.
     */
    public STGAuditReportSummaryProductBean[] getSTGAuditReportProducts(
    				long reportId, STGAuditReportSummaryFilters filters)
    	throws ServiceException {

    	trace.entry("getSTGAuditReportSummaryProducts");
    	GetSTGReportSummaryAction action = 
    		new GetSTGReportSummaryAction();
    	try {
    		action.setReportId(reportId);
    		action.setFilters(filters);
    		// This object can be read uncommitted
    		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
    	} catch (SlmException e) {
    		trace.jdata("getSTGAuditReportProducts", "Error while executing action: " + e.getMessage());
    		throw ServiceUtility.convertSlmException(e);
    	}		
    	trace.exit("getSTGAuditReportSummaryProducts");
    	return action.getSTGAuditReportSummaryProductBeans();
    }

	/**
	 * Searches and returns audit report products count 
	 * for the specified report id and filters.
	 * 
	 * @param reportId Id of the report being searched
	 * @param filters filters to apply
	 *
	 * @return int count of selected audit report products
	 * @throws ServiceException 
	 */
	public int getSTGAuditReportProducts_count(long reportId, 
										STGAuditReportSummaryFilters filters)
			throws ServiceException {

		// Reuses the summary action with setCountOnly(true) and reads getRowCount instead of the
		// bean list, so the count follows the same filtering as getSTGAuditReportProducts.
		trace.entry("getSystemsAuditReportProducts_count");

		GetSTGReportSummaryAction action = 
			new GetSTGReportSummaryAction();
		try {
    		action.setReportId(reportId);
    		action.setFilters(filters);
    		action.setCountOnly(true);
    		// This object can be read uncommitted
    		action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
    	} catch (SlmException e) {
    		trace.jdata("getSTGAuditReportProducts_count", "Error while executing action: " + e.getMessage());
    		throw ServiceUtility.convertSlmException(e);
    	}
		trace.exit("getSystemsAuditReportProducts_count");
		return action.getRowCount();
	}
	
	/**
	 * Tells if the STG report is available for the specified report id.
	 * 
	 * @param reportId Id of the report being searched
	 * @param customerId Id of the customer
	 *
	 * @return true if available, otherwise false
	 * @throws ServiceException 
	 */
	public boolean checkSTGXMLReportAvailable(long reportId, long customerId) 
		throws ServiceException{
		
		// The report and customer ids both go to the action's constructor, and isAvailable is read
		// only after execute succeeds.
		trace.entry("checkSTGReportAvailable");
	
		CheckSTGXMLReportAvailableAction action =
			new CheckSTGXMLReportAvailableAction(reportId, customerId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("checkSTGReportAvailable", e);
			throw ServiceUtility.convertSlmException(e);
		}
		boolean result = action.isAvailable();
	
		trace.exit("checkSTGReportAvailable");
		return result;
	}
	
	/**
	 * Verify if STG Reporting is activated or not for the given customer.
	 *
	 * @param customerId -  customerId
	 * @return - true if set, false otherwise
	 * @throws ServiceException
	 */
	public boolean isSTGReportingEnabled(long customerId) throws ServiceException {
		// Reads the STG_REPORTING_ENABLED control value and compares it to "true" with equals,
		// which is case sensitive. For example, "true" gives true, while "TRUE" or "false" gives
		// false.
		trace.entry("isSTGReportingEnabled");
		GetControlValueAction action = new GetControlValueAction();
		action.setCustomerId(customerId);
		action.setName("STG_REPORTING_ENABLED");
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("isSTGReportingEnabled", e);
			throw ServiceUtility.convertSlmException(e);
		}
		boolean result =  action.getValue().equals("true") ? true : false;
		trace.exit("isSTGReportingEnabled");
		return result;
	}
	
	/**
	 * Sets the STG Reporting flag for the given customer.
	 *
	 * @param customerId - customerId
	 * @param value - value to be set
	 * @throws ServiceException
	 */
	public void setSTGReporting(long customerId, boolean value) throws ServiceException {
		// Writes String.valueOf(value), so the stored text is exactly "true" or "false". That is
		// the form isSTGReportingEnabled compares against, and both methods must keep using the
		// same control name.
		trace.entry("setSTGReporting");
		SetControlValueAction action = new SetControlValueAction();
		action.setCustomerId(customerId);
		action.setName("STG_REPORTING_ENABLED");
		action.setValue(String.valueOf(value));
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("setSTGReporting", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setSTGReporting");
	}
	
	/**
     * Searches and returns STG partition details for the specified report id 
     * and product id.
     * 
     * @param reportId Id of the report being searched
     * @param productId Id of the product to fetch details for
     * 
     * @return array of STGAuditReportPartitionBeans with details
     * @throws ServiceException 
     */
	public STGAuditReportPartitionBean[] getSTGAuditReportPartitions(
			long reportId, 	long productId, STGAuditReportDetailsFilters filters)
		throws ServiceException {
	
	    // Lists STG partition rows for a product of a report with the given filters, at
	    // read-uncommitted isolation.
	    trace.entry("getSTGAuditReportPartitions");
	    GetSTGReportDetailsAction action = new GetSTGReportDetailsAction(
	    							reportId, productId, filters);
	    try {
	    	action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
    	} catch (SlmException e) {
    		trace.jdata("getSTGAuditReportPartitions", "Error while executing action: " + e.getMessage());
    		throw ServiceUtility.convertSlmException(e);
    	}
	    
	    trace.exit("getSTGAuditReportPartitions");
	    return action.getPartitions();
	}

	/**
	 * Searches and returns partition records count for the
	 * specified report id and product id.
	 * 
	 * @param reportId Id of the report being searched
	 * @param productId Id of the product to fetch details for
	 * 
	 * @return int with count of partition records
	 * @throws ServiceException 
	 */	
	public int getSTGAuditReportPartitions_count(long reportId, 
					long productId, STGAuditReportDetailsFilters filters)
		throws ServiceException {
	   trace.entry("getSTGAuditReportPartitions_count");
	    GetSTGReportDetailsAction action = new GetSTGReportDetailsAction(
	    				reportId, productId, filters);
	    	   
	    try {
	    	// Count-only is set before execute so that the action counts the rows under the same
	    	// filters instead of returning them; the total is then read through getRowCount.
	    	action.setCountOnly(true);
	    	action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
    	} catch (SlmException e) {
    		trace.jdata("getSTGAuditReportPartitions_count", "Error while executing action: " + e.getMessage());
    		throw ServiceUtility.convertSlmException(e);
    	}
	    
	    trace.exit("getSTGAuditReportPartitions_count");
	    return action.getRowCount();
	}

	
}

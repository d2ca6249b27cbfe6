/*
 * Exposes division (scan group) operations. Most methods create a fresh action object, fill it
 * through setters, run it, and then read the action's result getter. Any SlmException from that
 * work goes through ServiceUtility.convertSlmException and is rethrown as a ServiceException.
 * Read-only lookups run at READ_UNCOMMITTED isolation. The two isRecommended checks use no action:
 * they compare dates in GMT calendars built from TimeManager's current date. No instance state is
 * kept; the only shared member is the static trace feeder, so a single instance can serve
 * concurrent calls.
 */
package com.ibm.license.mgmt.core.service.impl;

import com.ibm.license.mgmt.core.actions.ChangeDivisionAction;
import com.ibm.license.mgmt.core.actions.GetDivisionTypeAction;
import com.ibm.license.mgmt.core.actions.GetSoftwareScanInfoAction;
import com.ibm.license.mgmt.core.actions.GetSoftwareScanInfoCountAction;
import com.ibm.license.mgmt.core.actions.GetSoftwareScansSummaryAction;
import com.ibm.license.mgmt.core.actions.SetSoftwareScanScheduleAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentScanReportAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentScanReportCountAction;
import com.ibm.license.mgmt.core.actions.agtstdas.ExportScriptsPackAction;
import com.ibm.license.mgmt.core.actions.division.AddDivisionAction;
import com.ibm.license.mgmt.core.actions.division.DeleteDivisionAction;
import com.ibm.license.mgmt.core.actions.division.GetDivisionSummaryListAction;
import com.ibm.license.mgmt.core.actions.division.RenameDivisionAction;
import com.ibm.license.mgmt.core.actions.division.SetDefaultDivisionAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareScansSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;

/**
 * - This class provides the division (scan group) services, each one acting as 
 * an interface with the corresponding Action. 
 * 
 */
public class DivisionService implements IDivisionService {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/** TraceFeeder for this class */
	private static TraceHandler.TraceFeeder trace = 
		new TraceHandler.TraceFeeder(DivisionService.class);
	
	/**
	 * Returns the customer's division list exactly as the action holds it after execute; no
	 * filtering or copying is done here.
	 */
	public DivisionSummaryBean[] getDivisionSummaryList(long customerId) throws ServiceException {
		trace.entry("getDivisionSummaryList");
		
		GetDivisionSummaryListAction allDivisionsAction = 
			new GetDivisionSummaryListAction();
		allDivisionsAction.setCustomerId(customerId);
		DivisionSummaryBean[] results = null;
		try {
			allDivisionsAction.execute();
			results = allDivisionsAction.getDivisionList();
		} catch (SlmException e) {
			// The error is traced before conversion, so the SlmException detail stays in the trace
			// even though callers only see the converted ServiceException.
			trace.error(e);
			// Throwing here skips trace.exit, so a failed call leaves an entry trace with no
			// matching exit.
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getDivisionSummaryList");
		return results;
	}

	/**
	 * Software-only variant of addDivision. setHardwareScanSchedule is never called on the action
	 * here, unlike the overload below, so the action receives no hardware schedule from this path.
	 */
	public void addDivision(long customerId, 
			String divisionName, 
			LocalDate swScanStartDate,
			int swScanFrequency, 
			int swScanFrequencyUnit, int type) throws ServiceException {
		trace.entry("addDivision");
		
		AddDivisionAction addDivisionsAction = 
			new AddDivisionAction();
		addDivisionsAction.setCustomerId(customerId);
		addDivisionsAction.setDivisionName(divisionName);
		// Start date, frequency and frequency unit go to the action as one schedule group rather
		// than through separate setters.
		addDivisionsAction.setSoftwareScanSchedule(swScanStartDate, swScanFrequency, swScanFrequencyUnit);
		addDivisionsAction.setType(type);
		try {
			addDivisionsAction.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("addDivision");
	}

	/**
	 * Passes both the customer id and the division id, so the action sees which customer the
	 * division belongs to.
	 */
	public void deleteDivision(long customerId, long divisionID) throws ServiceException {
		trace.entry("deleteDivision");
		
		DeleteDivisionAction deleteDivisionsAction = 
			new DeleteDivisionAction();
		deleteDivisionsAction.setCustomerId(customerId);
		deleteDivisionsAction.setDivisionId(divisionID);
		try {
			deleteDivisionsAction.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("deleteDivision");
	}

	/**
	 * Only the division id and the new name reach the action; no customer id is involved in a
	 * rename.
	 */
	public void renameDivision(long divisionID, String newDivisionName) throws ServiceException {
		trace.entry("renameDivision");
		
		RenameDivisionAction renameDivisionAction = 
			new RenameDivisionAction();
		renameDivisionAction.setDivisionId(divisionID);
		renameDivisionAction.setDivisionName(newDivisionName);
		try {
			renameDivisionAction.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		
		trace.exit("renameDivision");
	}

	/**
	 * The division is named by id together with its customer, as in deleteDivision.
	 */
	public void setDefaultDivision(long customerId, long divisionID) throws ServiceException {
		trace.entry("setDefaultDivision");
		
		SetDefaultDivisionAction setDefaultDivisionAction = 
			new SetDefaultDivisionAction();
		setDefaultDivisionAction.setDivisionId(divisionID);
		setDefaultDivisionAction.setCustomerId(customerId);
		try {
			setDefaultDivisionAction.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("setDefaultDivision");

	}

	/**
	 * Same as the software-only addDivision, plus the hardware schedule and whether hardware
	 * scanning is enabled.
	 */
	public void addDivision(long customerId,
			String divisionName, 
			LocalDate swScanStartDate,
			int swScanFrequency, 
			int swScanFrequencyUnit, 
			LocalDate hwScanStartDate,
			int hwScanFrequency, 
			int hwScanFrequencyUnit, 
			boolean hwScanEnabled, int type)
			throws ServiceException {
		trace.entry("addDivision");
		
		AddDivisionAction addDivisionsAction = 
			new AddDivisionAction();
		addDivisionsAction.setCustomerId(customerId);
		addDivisionsAction.setDivisionName(divisionName);
		addDivisionsAction.setSoftwareScanSchedule(swScanStartDate, swScanFrequency, swScanFrequencyUnit);
		addDivisionsAction.setHardwareScanSchedule(hwScanStartDate, hwScanFrequency, hwScanFrequencyUnit, hwScanEnabled);
		addDivisionsAction.setType(type);
		try {
			addDivisionsAction.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("addDivision");
	}

	

	/**
	 * Looks up one division's scan row. Any count other than exactly one, whether zero or several,
	 * is treated as a failure.
	 */
	public DivisionScanBean getDivisionScanStatus(long divisionId) throws ServiceException {
		trace.entry("getDivisionScanStatus");
		
		DivisionScanBean softwareScan = null;
		try {
			GetSoftwareScanInfoAction action = new GetSoftwareScanInfoAction();
			action.setDivisionOid(divisionId);
			// READ_UNCOMMITTED lets this lookup read rows that other transactions have not yet
			// committed. The status returned may therefore reflect changes that later roll back.
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			DivisionScanBean[] scans = action.getScanInfo();
			if (scans.length != 1) {
				trace.jlog("getDivisionScanStatus", "No software scans were retieved");
				// This SlmException is thrown inside the try block, so the catch below converts it
				// to a ServiceException just like failures from the action itself. Unlike most
				// methods, no trace.error is written first.
				throw new SlmException("CODDB3013E");
			}
			softwareScan = scans[0];
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getDivisionScanStatus");
		return softwareScan;
	}

	/**
	 * The trace entry and exit use the label "setScanStatus", so log lines for this method appear
	 * under that name.
	 */
	public void setSoftwareScanSchedule(long divisionId, LocalDate startDate,
			int frequency, int frequencyUnit) throws ServiceException {
		trace.entry("setScanStatus");
		try {
			SetSoftwareScanScheduleAction action = new SetSoftwareScanScheduleAction();
			action.setDivisionOid(divisionId);
			action.setStartDate(startDate);
			action.setFrequency(frequency);
			action.setFrequencyUnit(frequencyUnit);
			action.execute();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setScanStatus");

	}

	/**
	 * Returns the agent rows for one division after the given filters are applied; the filters
	 * object is handed to the action unchanged.
	 */
	public AgentScanReportBean[] getAgentsScanReport(long divisionId,
			AgentScanReportFilters fc) throws ServiceException {
		trace.entry("getAgentsScanReport");
		AgentScanReportBean[] results = null;
		try {
			GetAgentScanReportAction action = new GetAgentScanReportAction();
			action.setDivisionId(divisionId);
			action.setFilters(fc);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			results = action.getAgentScanReportBeans();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport");
		return results;
	}

	/**
	 * Companion to getAgentsScanReport with the same division and filter inputs, so a caller can
	 * pair a page of rows with the total count the same filters produce.
	 */
	public int getAgentsScanReport_count(long divisionId,
			AgentScanReportFilters fc) throws ServiceException {
		trace.entry("getAgentsScanReport_count");

		int count;
		try {
			GetAgentScanReportCountAction action = new GetAgentScanReportCountAction();
			action.setDivisionId(divisionId);
			action.setFilters(fc);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			count = action.getAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport_count");
		return count;
	}

	/**
	 * Reads one customer-wide summary bean at READ_UNCOMMITTED isolation and returns it as the
	 * action produced it.
	 */
	public SoftwareScansSummaryBean getSoftwareScansSummary(long customerId) throws ServiceException {
		trace.entry("getSoftwareScansSummary");
		
		SoftwareScansSummaryBean summaryBean = null;
		try {
			GetSoftwareScansSummaryAction getSummary = new GetSoftwareScansSummaryAction();
			getSummary.setCustomerId(customerId);
			getSummary.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			summaryBean = getSummary.getSummaryBean();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getSoftwareScansSummary");
		return summaryBean;
	}

	/**
	 * Full edit of a division. The action gets both the old values, taken from oldValues (which
	 * must not be null because it is dereferenced at once), and the new values for name, software
	 * schedule and hardware schedule. The hardware enable flag comes straight from the caller.
	 */
	public void changeDivision(long divisionId, String newDivisionName,
			LocalDate newSoftwareStartDate, int newSoftwareFrequency,
			int newSoftwareFrequencyUnit, LocalDate newHardwareStartDate,
			int newHardwareFrequency, int newHardwareFrequencyUnit,
			DivisionScanBean oldValues, boolean hardwareScanEnable) throws ServiceException {
		trace.entry("changeDivision");
		
		ChangeDivisionAction action = new ChangeDivisionAction();
		// setAddHardwareScan(true) is set in both changeDivision overloads whatever the other
		// arguments are.
		action.setAddHardwareScan(true);
		action.setDivisionId(divisionId);
		action.setNewDivisionName(newDivisionName);
		action.setOldDivisionName(oldValues.getDivisionName());
		//set what we know
		action.setEnable(hardwareScanEnable);
		action.setOldHardwareScanFrequency(oldValues.getHwScanFrequency());
		action.setOldHardwareScanFrequencyUnit(oldValues.getHwScanFrequencyUnit());
		// The old hardware start date is taken from the next scheduled hardware scan, while the
		// old software start date below comes from the last scheduled software scan.
		action.setOldHardwareScanStartDate(oldValues.getNextHardwareScan());
		action.setOldSoftwareScanFrequency(oldValues.getSoftwareScanFrequency());
		action.setOldSoftwareScanFrequencyUnit(oldValues.getSoftwareScanFrequencyUnit());
		action.setOldSoftwareScanStartDate(oldValues.getLastScheduledSoftwareScan());
		action.setNewHardwareScanFrequency(newHardwareFrequency);
		action.setNewHardwareScanFrequencyUnit(newHardwareFrequencyUnit);
		action.setNewHardwareScanStartDate(newHardwareStartDate);
		action.setNewSoftwareScanFrequency(newSoftwareFrequency);
		action.setNewSoftwareScanFrequencyUnit(newSoftwareFrequencyUnit);
		action.setNewSoftwareScanStartDate(newSoftwareStartDate);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("changeDivision", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("changeDivision");
	}

	/**
	 * Variant without hardware arguments. No new hardware schedule is set on the action; only the
	 * old hardware values from oldValues are passed.
	 */
	public void changeDivision(long divisionId, String divisionName,
			LocalDate softwareStartDate, int softwareFrequency,
			int softwareFrequencyUnit, DivisionScanBean oldValues, boolean wasHWScanEnabed) throws ServiceException {
		trace.entry("changeDivision");
		
		ChangeDivisionAction action = new ChangeDivisionAction();
		action.setAddHardwareScan(true);
		action.setDivisionId(divisionId);
		action.setNewDivisionName(divisionName);
		action.setOldDivisionName(oldValues.getDivisionName());
		//set what we know
		action.setNewSoftwareScanStartDate(softwareStartDate);
		action.setNewSoftwareScanFrequency(softwareFrequency);
		action.setNewSoftwareScanFrequencyUnit(softwareFrequencyUnit);
		action.setOldHardwareScanFrequency(oldValues.getHwScanFrequency());
		action.setOldHardwareScanFrequencyUnit(oldValues.getHwScanFrequencyUnit());
		action.setOldHardwareScanStartDate(oldValues.getNextHardwareScan());
		action.setOldSoftwareScanFrequency(oldValues.getSoftwareScanFrequency());
		action.setOldSoftwareScanFrequencyUnit(oldValues.getSoftwareScanFrequencyUnit());
		action.setOldSoftwareScanStartDate(oldValues.getLastScheduledSoftwareScan());
		// Hardware scanning is always disabled on this path. The caller's previous enable state is
		// passed separately through setWasHWScanEnabled.
		action.setEnable(false);
		action.setWasHWScanEnabled(wasHWScanEnabed);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("changeDivision", e);
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("changeDivision");
	}


	/**
	 * Uses the same action as getDivisionScanStatus, but keyed by customer and filters, and
	 * returns every row without checking the count. Its trace label is "getScanStatus(long
	 * userId)".
	 */
	public DivisionScanBean[] getScanGroupsSummary(long customerId,
			ScanGroupsFilters fc) throws ServiceException {
		trace.entry("getScanStatus(long userId)"); 
		
		DivisionScanBean[] softwareScan = null;
		try {
			GetSoftwareScanInfoAction action = new GetSoftwareScanInfoAction();
			action.setCustomerOid(customerId);
			action.setScanGroupsFilters(fc);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			softwareScan = action.getScanInfo();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		
		trace.exit("getScanStatus(long userId)");
		return softwareScan;
	}

	/**
	 * Row count matching getScanGroupsSummary for the same customer and filters. Its trace entry
	 * and exit reuse the label "getAgentsScanReport_count".
	 */
	public int getScanGroupsSummary_count(long customerId,
			ScanGroupsFilters fc) throws ServiceException {
		trace.entry("getAgentsScanReport_count");

		int count;
		try {
			GetSoftwareScanInfoCountAction action = new GetSoftwareScanInfoCountAction();
			action.setCustomerOid(customerId);
			action.setScanGroupsFilters(fc);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			count = action.getRowNumber();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport_count");
		return count;
	}
	
	/**
	 * Returns true when the selected date is no later than one month after now; past dates also
	 * pass. Example: now Jan 15, selected Feb 10: Feb 10 minus a month is Jan 10, which is not
	 * after Jan 15, so true. Selected Mar 1: Feb 1 is after Jan 15, so false.
	 */
	public boolean isRecommendedSwScanStartDate(Calendar selectedStartDate) {
		trace.entry("isRecommendedSwScanStartDate");
		Date now = TimeManager.getDate();
		Calendar nowCal = TimeManager.getGmtCalendar();
		nowCal.setTime(now);
		trace.exit("isRecommendedSwScanStartDate");
		return lessThanXMonthsDiff(1, nowCal, selectedStartDate);
	}
	
	/**
	 * Returns true when one period of the schedule spans at most one month. Example: with now Jan
	 * 1, 4 weeks gives Jan 29, and Jan 29 minus a month is Dec 29, so true. 1 month gives Feb 1,
	 * back to Jan 1, which is equal and so true. 2 months gives Mar 1, back to Feb 1, which is
	 * after, so false.
	 */
	public boolean isRecommendedSwScanFrequency(int frequencyUnit, int frequency) {
		trace.entry("isRecommendedSwScanFrequency");
		
		Date now = TimeManager.getDate();
		Calendar nowCal = TimeManager.getGmtCalendar();
		nowCal.setTime(now);
		Calendar endCal = TimeManager.getGmtCalendar();
		endCal.setTime(now);
		// the unit selects the calendar field the frequency is added to
		switch (frequencyUnit) {
		// Unit 0 means no schedule at all, which always counts as not recommended regardless of
		// frequency.
		case 0:
			trace.exit("isRecommendedSwScanFrequency");
			return false; // no frequency is never recommended
		// Units 1, 2 and 3 add the frequency as days, weeks or months; each gets a bounded check
		// through lessThanXMonthsDiff.
		case 1:
			endCal.add(Calendar.DAY_OF_YEAR, frequency);
			break;
		case 2:
			endCal.add(Calendar.WEEK_OF_YEAR, frequency);
			break;
		case 3:
			endCal.add(Calendar.MONTH, frequency);
			break;
		default:
			// The NullPointerException is created only to give jerror a throwable and is never
			// thrown. This path returns false without calling trace.exit.
			trace.jerror("Unexpected frequency unit:" + frequencyUnit, new NullPointerException());
			return false;
		}
		trace.exit("isRecommendedSwScanFrequency");
		return lessThanXMonthsDiff(1, nowCal, endCal);
	}
	

	/**
	 * Checks whether endCal is not later than (startCal + X months).
	 * @param X number of months
	 * @param startCal start of the interval
	 * @param endCal end of the interval
	 * @return false if endCal > startCal + X months, true otherwise
	 */
	private boolean lessThanXMonthsDiff(int X, Calendar startCal, Calendar endCal) {
		trace.entry("lessThanXMonthsDiff");
		// A fresh calendar is used so the month subtraction does not change the caller's endCal;
		// setTime copies only the instant.
		Calendar tempCal = TimeManager.getGmtCalendar();
		tempCal.setTime(endCal.getTime());
		// Calendar clamps day overflow when it subtracts a month, so Mar 31 minus one month
		// becomes the last day of February.
		tempCal.add(Calendar.MONTH, -X);
		// The comparison is strict, so an end exactly X months after the start still returns true.
		if (tempCal.after(startCal)) { // endCal > startCal + X
			trace.exit("lessThanXMonthsDiff");
			return false;
		}
		trace.exit("lessThanXMonthsDiff");
		return true;
	}

	/**
	 * Builds the script package for a single agent chosen by hostname and returns the zip bytes
	 * the action produced.
	 */
	public byte[] generateScripts_hostname(String agentHostname)
			throws ServiceException {
		trace.entry("generateScripts_hostname");
		byte[] outputZip = null;
		ExportScriptsPackAction action = 
			new ExportScriptsPackAction(ExportScriptsPackAction.REQUEST_TYPE.AGENT_HOSTNAME, agentHostname);
		try {
			action.execute();
			// getZipFile is read only after execute succeeds; on failure the method throws instead
			// of returning null.
			outputZip = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_hostname");
		return outputZip;
	}
	
	/**
	 * Same as the hostname variant, but the agent is chosen by agent id through the AGENT_ID
	 * request type.
	 */
	public byte[] generateScripts_agentID(String agentID) throws ServiceException {
		trace.entry("generateScripts_agentID");
		byte[] outputZip = null;
		ExportScriptsPackAction action = 
			new ExportScriptsPackAction(ExportScriptsPackAction.REQUEST_TYPE.AGENT_ID, agentID);
		try {
			action.execute();
			outputZip = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_agentID");
		return outputZip;
	}

	/**
	 * Builds the script package for a whole scan group, limited to the listed platforms. This
	 * constructor takes no request-type argument.
	 */
	public byte[] generateScripts_scanGroup(String divisionName,
			String[] platforms) throws ServiceException {
		trace.entry("generateScripts_scanGroup");
		ExportScriptsPackAction action = new ExportScriptsPackAction(divisionName, platforms);
		byte[] outputZip = null;
		try {
			action.execute();
			outputZip = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_scanGroup");
		return outputZip;
	}

	/**
	 * Looks up a division's type by name. The type is read from the action only when execute
	 * completed without an exception.
	 */
	public int getScanGroupType_byName(String divisionName)
			throws ServiceException {
		trace.entry("getScanGroupType_byName");
		GetDivisionTypeAction action = new GetDivisionTypeAction(divisionName);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getScanGroupType_byName");
		return action.getDivisionType();
	}

	/**
	 * Same lookup as getScanGroupType_byName, but the action is constructed with the numeric
	 * division id instead of the name.
	 */
	public int getScanGroupType_byId(long divisionId) throws ServiceException {
		trace.entry("getScanGroupType_byId");
		GetDivisionTypeAction action = new GetDivisionTypeAction(divisionId);
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getScanGroupType_byId");
		return action.getDivisionType();
	}
}

/*
 * Carries out division (scan group) service calls by building one action object per call, filling
 * it from the arguments, executing it and returning what the action exposes afterwards. Any
 * SlmException from an action is rethrown as a ServiceException through
 * ServiceUtility.convertSlmException, and some methods trace the error first. The scan-report and
 * scan-info queries run at READ_UNCOMMITTED isolation, while the other calls use plain execute.
 * Two date checks compare a proposed start date or scan interval with the current GMT time using a
 * one-month window. No instance state is kept; only the static trace feeder is shared.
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

public class DivisionService implements IDivisionService {

	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Shared by all instances. Each method brackets its work with entry and exit under a label,
	 * and exit is traced only on success, so a failed call shows an entry with no matching exit.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DivisionService.class);

	/**
	 * Returns the action's division list as is, with no filtering or copying in this method.
	 */
	public DivisionSummaryBean[] getDivisionSummaryList(long customerId) throws ServiceException {
		trace.entry("getDivisionSummaryList");
		DivisionSummaryBean[] returnsArray = null; 

		GetDivisionSummaryListAction action = new GetDivisionSummaryListAction();
		action.setCustomerId(customerId);
		try {
			action.execute();
			returnsArray = action.getDivisionList();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getDivisionSummaryList");

		return returnsArray;
	}

	/**
	 * Sets only the software scan schedule and the type on the action; the ten-argument overload
	 * also passes a hardware schedule and its enable flag.
	 */
	public void addDivision(long customerId, String divisionName, LocalDate softwareScanStartDate, int softwareScanFrequency, int softwareScanFrequencyUnit, int type) throws ServiceException {
		trace.entry("addDivision");
		AddDivisionAction action = new AddDivisionAction();
		action.setCustomerId(customerId);
		action.setDivisionName(divisionName);
		action.setSoftwareScanSchedule(softwareScanStartDate, softwareScanFrequency, softwareScanFrequencyUnit);
		action.setType(type);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("addDivision");
	}

	/**
	 * Passes both the customer and the division id, so the action has the owning customer as well
	 * as the target division.
	 */
	public void deleteDivision(long customerId, long divisionId) throws ServiceException {
		trace.entry("deleteDivision");
		DeleteDivisionAction action = new DeleteDivisionAction();
		action.setCustomerId(customerId);
		action.setDivisionId(divisionId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("deleteDivision");
	}

	/**
	 * Unlike delete and set-default, no customer id is passed; the action gets only the division
	 * id and the new name.
	 */
	public void renameDivision(long divisionId, String divisionName) throws ServiceException {
		trace.entry("renameDivision");
		RenameDivisionAction action = new RenameDivisionAction();
		action.setDivisionId(divisionId);
		action.setDivisionName(divisionName);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("renameDivision");
	}

	/**
	 * The division and customer ids are set before execute; the order of these setters does not
	 * matter because nothing runs until execute.
	 */
	public void setDefaultDivision(long customerId, long divisionId) throws ServiceException {
		trace.entry("setDefaultDivision");
		SetDefaultDivisionAction action = new SetDefaultDivisionAction();
		action.setDivisionId(divisionId);
		action.setCustomerId(customerId);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("setDefaultDivision");
	}

	/**
	 * Same flow as the shorter addDivision, plus a hardware scan schedule whose enable flag goes
	 * to the action together with its start date, frequency and unit.
	 */
	public void addDivision(long customerId, String divisionName, 
			LocalDate softwareScanStartDate, int softwareScanFrequency, int softwareScanFrequencyUnit,
			LocalDate hardwareScanStartDate, int hardwareScanFrequency, int hardwareScanFrequencyUnit,
			boolean enable, int type) throws ServiceException {
		trace.entry("addDivision");
		AddDivisionAction action = new AddDivisionAction();
		action.setCustomerId(customerId);
		action.setDivisionName(divisionName);
		action.setSoftwareScanSchedule(softwareScanStartDate, softwareScanFrequency, softwareScanFrequencyUnit);
		action.setHardwareScanSchedule(hardwareScanStartDate, hardwareScanFrequency, hardwareScanFrequencyUnit,
				enable);
		action.setType(type);

		try {
			action.execute();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("addDivision");
	}
	
	
	/**
	 * Reads the scan details of a single division at READ_UNCOMMITTED, so it can see changes that
	 * other transactions have not yet committed.
	 */
	public DivisionScanBean getDivisionScanStatus(long divisionOid) throws ServiceException {
		trace.entry("getDivisionScanStatus");
		
		DivisionScanBean returnBean = null;
		
		try {
			GetSoftwareScanInfoAction action= new GetSoftwareScanInfoAction();
			action.setDivisionOid(divisionOid);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			DivisionScanBean []returns=action.getScanInfo();
			/*we retieve by one divisionOid hence we must get one bean entry. If no beans were 
			 * received -> no such divisionOid
			 * If one bean entry received -> ok.
			*/
			if (returns.length!=1){
				// More than one bean takes this branch as well as none, so any count other than
				// exactly one raises CODDB3013E; that exception is thrown inside the try and so
				// leaves through convertSlmException like an action failure.
				trace.jlog("getDivisionScanStatus", "No software scans were retieved");
				throw new SlmException("CODDB3013E");
			}else{
				returnBean = returns[0];
			}
		}
		catch (SlmException e) {
			// Unlike the write methods, this catch converts the exception without calling
			// trace.error.
			throw ServiceUtility.convertSlmException(e);			
		}
		
		trace.exit("getDivisionScanStatus");
		
		return returnBean;
	}
	
	
	/**
	 * Sets the software scan scheduling details of the division (ID==divisionOid)
	 * */
	public void setSoftwareScanSchedule(long divisionOid,
			LocalDate nextSoftwareScan, int softwareScanFrequency,
			int softwareScanFrequencyUnit) throws ServiceException 
	{
		// The entry and exit label is setScanStatus, so that is the name to look for in the trace
		// output for this method.
		trace.entry("setScanStatus");
		
		try {
			// The start date, frequency and unit are passed through unchanged; this method does no
			// range checks.
			SetSoftwareScanScheduleAction action = new SetSoftwareScanScheduleAction();
			action.setDivisionOid(divisionOid);
			action.setStartDate(nextSoftwareScan);
			action.setFrequency(softwareScanFrequency);
			action.setFrequencyUnit(softwareScanFrequencyUnit);
			action.execute();
		}
		catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);			
		}
		
		trace.exit("setScanStatus");
	}

	/**
	 * Takes the same divisionId and filters as the count method below, so a caller can page this
	 * list and show a matching total by passing identical arguments to both.
	 */
	public AgentScanReportBean[] getAgentsScanReport(long divisionId, AgentScanReportFilters filters) throws ServiceException {
		trace.entry("getAgentsScanReport");

		AgentScanReportBean[] beans = null;
		try {
			GetAgentScanReportAction action = new GetAgentScanReportAction();
			action.setDivisionId(divisionId);
			action.setFilters(filters);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			beans=action.getAgentScanReportBeans();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport");
		return beans;
	}

	public int getAgentsScanReport_count(long divisionId, AgentScanReportFilters filters) throws ServiceException {
		trace.entry("getAgentsScanReport_count");
		// The zero is overwritten on success; on failure the method throws and never returns it.
		int count=0;

		try {
			GetAgentScanReportCountAction action = new GetAgentScanReportCountAction();
			action.setDivisionId(divisionId);
			action.setFilters(filters);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			count=action.getAgentsCount();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport_count");
		return count;
	}
	
	/**
	 * Returns the action's summary bean for the customer, read at READ_UNCOMMITTED like the other
	 * reports.
	 */
	public SoftwareScansSummaryBean getSoftwareScansSummary(long customerId) throws ServiceException {
		trace.entry("getSoftwareScansSummary");
		SoftwareScansSummaryBean soft = null;
		try {
			GetSoftwareScansSummaryAction action = new GetSoftwareScansSummaryAction();
			action.setCustomerId(customerId);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			soft = action.getSummaryBean();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getSoftwareScansSummary");
		return soft;		
	}

	/**
	 * Sends both the old values, taken from bean, and the new values to the action. The old
	 * software start comes from getLastScheduledSoftwareScan and the old hardware start from
	 * getNextHardwareScan. bean must not be null: it is dereferenced before the try, so a
	 * NullPointerException there is not converted into a ServiceException.
	 */
	public void changeDivision(long divisionId,
			String newDivisionName, LocalDate newSoftwareScanStartDate,
			int newSoftwareScanFrequency, int newSoftwareScanFrequencyUnit,
			LocalDate newHardwareScanStartDate, int newHardwareScanFrequency,
			int newHardwareScanFrequencyUnit, DivisionScanBean bean,
			boolean enable) throws ServiceException {
		trace.entry("changeDivision");
		ChangeDivisionAction action = new ChangeDivisionAction();
		// Set to true in both changeDivision overloads.
		action.setAddHardwareScan(true);
		action.setDivisionId(divisionId);
		action.setNewDivisionName(newDivisionName);
		action.setOldDivisionName(bean.getDivisionName());
		action.setEnable(enable);
		action.setOldHardwareScanFrequency(bean.getHwScanFrequency());
		action.setOldHardwareScanFrequencyUnit(bean.getHwScanFrequencyUnit());
		action.setOldHardwareScanStartDate(bean.getNextHardwareScan());
		action.setOldSoftwareScanFrequency(bean.getSoftwareScanFrequency());
		action.setOldSoftwareScanFrequencyUnit(bean.getSoftwareScanFrequencyUnit());
		action.setOldSoftwareScanStartDate(bean.getLastScheduledSoftwareScan());
		action.setNewHardwareScanFrequency(newHardwareScanFrequency);
		action.setNewHardwareScanFrequencyUnit(newHardwareScanFrequencyUnit);
		action.setNewHardwareScanStartDate(newHardwareScanStartDate);
		action.setNewSoftwareScanFrequency(newSoftwareScanFrequency);
		action.setNewSoftwareScanFrequencyUnit(newSoftwareScanFrequencyUnit);
		action.setNewSoftwareScanStartDate(newSoftwareScanStartDate);
		
		try {
			action.execute();
		} catch (SlmException e) {
			trace.jerror("changeDivision", e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("changeDivision");
	}

	/**
	 * No new hardware schedule is given here. The old hardware values still come from bean, enable
	 * is forced to false and wasHWScanEnabled is passed through, so the action receives the
	 * previous hardware state along with the disabled flag.
	 */
	public void changeDivision(long divisionId, String newDivisionName, LocalDate newSoftwareScanStartDate,
			int newSoftwareScanFrequency, int newSoftwareScanFrequencyUnit,
			DivisionScanBean bean, boolean wasHWScanEnabled) throws ServiceException {
		trace.entry("changeDivision");
		ChangeDivisionAction action = new ChangeDivisionAction();
		action.setAddHardwareScan(true);
		action.setDivisionId(divisionId);
		action.setNewDivisionName(newDivisionName);
		action.setOldDivisionName(bean.getDivisionName());
		action.setNewSoftwareScanStartDate(newSoftwareScanStartDate);
		action.setNewSoftwareScanFrequency(newSoftwareScanFrequency);
		action.setNewSoftwareScanFrequencyUnit(newSoftwareScanFrequencyUnit);
		action.setOldHardwareScanFrequency(bean.getHwScanFrequency());
		action.setOldHardwareScanFrequencyUnit(bean.getHwScanFrequencyUnit());
		action.setOldHardwareScanStartDate(bean.getNextHardwareScan());
		action.setOldSoftwareScanFrequency(bean.getSoftwareScanFrequency());
		action.setOldSoftwareScanFrequencyUnit(bean.getSoftwareScanFrequencyUnit());
		action.setOldSoftwareScanStartDate(bean.getLastScheduledSoftwareScan());
		// Always false in this overload, whatever the caller's bean holds.
		action.setEnable(false);
		action.setWasHWScanEnabled(wasHWScanEnabled);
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
	 * returns the array whatever its length, including empty. The trace label is
	 * getScanStatus(long userId).
	 */
	public DivisionScanBean[] getScanGroupsSummary(long customerOid, ScanGroupsFilters filters) throws ServiceException {
		trace.entry("getScanStatus(long userId)");
		
		DivisionScanBean []returns=null;
		try {
			GetSoftwareScanInfoAction action= new GetSoftwareScanInfoAction();
			action.setCustomerOid(customerOid);
			action.setScanGroupsFilters(filters);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			returns = action.getScanInfo();
		}
		catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);			
		}
		
		trace.exit("getScanStatus(long userId)");
		return returns;
	}
	
	/**
	 * Counts through a separate action whose getRowNumber gives the total for the same customer
	 * and filters. Its trace label is getAgentsScanReport_count.
	 */
	public int getScanGroupsSummary_count(long customerOid, ScanGroupsFilters filters) throws ServiceException {
		trace.entry("getAgentsScanReport_count");
		int count;
		try {
			GetSoftwareScanInfoCountAction action = new GetSoftwareScanInfoCountAction();
			action.setCustomerOid(customerOid);
			action.setScanGroupsFilters(filters);
			action.executeWithChoosenIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
			count = action.getRowNumber();
		} catch (SlmException e) {
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("getAgentsScanReport_count");
		return count;
	}	
	
	/**
	 * Returns true when startDate minus one month is not after now, that is, when the start lies
	 * at most about a month ahead. For example, if now is 10 March, a start of 5 April gives 5
	 * March, which is not after now, so true; 20 April gives 20 March, so false. Any past date
	 * gives true.
	 */
	public boolean isRecommendedSwScanStartDate(Calendar startDate) {
		trace.entry("isRecommendedSwScanStartDate");
		
		Date now = TimeManager.getDate();
		Calendar cal = TimeManager.getGmtCalendar();
		
		// The calendar is set from TimeManager.getDate, so the comparison uses TimeManager's
		// clock.
		cal.setTime(now);
		trace.exit("isRecommendedSwScanStartDate");
		return lessThanXMonthsDiff(1, cal, startDate);
	}
	
	/**
	 * Adds one interval to now and returns true when that point is no more than one month ahead.
	 * Example with unit 2 (weeks) and now 1 January: 4 weeks gives 29 January, and one month back
	 * is 29 December, not after now, so true; 5 weeks gives 5 February, and one month back is 5
	 * January, after now, so false.
	 */
	public boolean isRecommendedSwScanFrequency(int frequencyUnit, int frequency) {
		trace.entry("isRecommendedSwScanFrequency");
		Date now = TimeManager.getDate();
		Calendar calNow = TimeManager.getGmtCalendar();
		Calendar calFreq = TimeManager.getGmtCalendar();
		
		calNow.setTime(now);
		// Both calendars start from the same instant, so the only difference between them is the
		// added interval.
		calFreq.setTime(now);
		
		switch (frequencyUnit) {
		// Unit 0 is never recommended; the method returns false before adding anything.
		case 0:
			trace.exit("isRecommendedSwScanFrequency");
			return false;
		case 1:
			calFreq.add(Calendar.DAY_OF_YEAR, frequency);
			break;
		case 2:
			calFreq.add(Calendar.WEEK_OF_YEAR, frequency);
			break;
		case 3:
			calFreq.add(Calendar.MONTH, frequency);
			break;
		default:
			// Units outside 0 to 3 are logged with a NullPointerException instance, which is
			// created only to carry a stack trace and is not thrown, and the method returns false
			// without an exit trace.
			trace.jerror("Unexpected frequency unit:"+frequencyUnit, new NullPointerException());
			return false;
		}
		trace.exit("isRecommendedSwScanFrequency");
		return lessThanXMonthsDiff(1, calNow, calFreq);
	}

	/**
	 * Returns true when referenceDate moved back by the given months is not after date; equal
	 * instants count as true. The shift is done on a new GMT calendar, so the caller's
	 * referenceDate is left unchanged.
	 */
	private boolean lessThanXMonthsDiff(int months, Calendar date,
			Calendar referenceDate) {
		trace.entry("lessThanXMonthsDiff");
		
		Calendar cal = TimeManager.getGmtCalendar();
		cal.setTime(referenceDate.getTime());
		cal.add(Calendar.MONTH, -months);
		
		if (cal.after(date)) {
			trace.exit("lessThanXMonthsDiff");
			return false;
		}
		
		trace.exit("lessThanXMonthsDiff");
		return true;
	}

	/**
	 * Runs the scripts pack export for one agent chosen by hostname and returns the zip file bytes
	 * from the action.
	 */
	public byte[] generateScripts_hostname(String hostname)	throws ServiceException {
		trace.entry("generateScripts_hostname");
		byte[] returns;
		ExportScriptsPackAction action = new ExportScriptsPackAction(ExportScriptsPackAction.REQUEST_TYPE.AGENT_HOSTNAME, hostname);
			
		try {
			action.execute();
			returns = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_hostname");
		
		return returns;
	}
	
	/**
	 * Same as the hostname variant, but the agent is chosen by id through REQUEST_TYPE.AGENT_ID.
	 */
	public byte[] generateScripts_agentID(String agentId) throws ServiceException {
		trace.entry("generateScripts_agentID");
		byte[] returns;
		ExportScriptsPackAction action = new ExportScriptsPackAction(ExportScriptsPackAction.REQUEST_TYPE.AGENT_ID, agentId);
		
		try {
			action.execute();
			returns = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_agentID");
		
		return returns;
	}
	
	/**
	 * Here the action is built from a scan group name and a zone member list instead of a request
	 * type; execution and the zip result are handled as in the other two.
	 */
	public byte[] generateScripts_scanGroup(String scanGroupName, String[] zoneMemberList) throws ServiceException {
		trace.entry("generateScripts_scanGroup");
		byte[] returns;
		ExportScriptsPackAction action = new ExportScriptsPackAction(scanGroupName, zoneMemberList);
		
		try {
			action.execute();
			returns = action.getZipFile();
		} catch (SlmException e) {
			trace.error(e);
			throw ServiceUtility.convertSlmException(e);
		}
		trace.exit("generateScripts_scanGroup");
		
		return returns;
	}

	/**
	 * The type is read from the action after the try, so it is reached only when execute
	 * succeeded.
	 */
	public int getScanGroupType_byName(String scanGroupName) throws ServiceException {
		trace.entry("getScanGroupType_byName");
		GetDivisionTypeAction action = new GetDivisionTypeAction(scanGroupName);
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
	 * Same as the name lookup, but the action is built from the numeric group id.
	 */
	public int getScanGroupType_byId(long groupId) throws ServiceException {
		trace.entry("getScanGroupType_byId");
		GetDivisionTypeAction action = new GetDivisionTypeAction(groupId);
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

/*
 * Builds software-scan schedule history for each reported agent scan status and records per-agent
 * results against it. doAction walks the statuses and skips status 3. For each other status it
 * stores every schedule due up to now for the agent's division, then marks all agents in the
 * division as failed on the older schedules. Last, it records this agent's outcome on the matching
 * schedule. Stored records are committed in batches of BUNCH_SIZE as counters advance, so a long
 * run commits partway rather than at the end.
 */
package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentScanHistoryBO;
import com.ibm.license.mgmt.bl.AgentScanStatusBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.SwScanHistoryBO;
import com.ibm.license.mgmt.bl.SwScanStatusCalculationAlgorithm;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopulateSwScanHistoryAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright" + " Example Vendor 2001,2012." //$NON-NLS-1$ //$NON-NLS-2$
			+ " All rights reserved."; //$NON-NLS-1$

	private List<AgentScanStatusBO> scanStatuses;	
	/**
	 * Equals 32 (1 shifted left by 5); batching commits to every 32nd record.
	 */
	protected static int BUNCH_SIZE = 0b1 << 5;
	
	protected PopulateSwScanHistoryAction() {
		super();
	}
	
	public PopulateSwScanHistoryAction(List<AgentScanStatusBO> scanStatuses) {
		super();
		this.scanStatuses = scanStatuses;
	}
	
	/**
	 * Order matters: schedule records must be saved first so their oids exist for the agent
	 * records. The last list element is the newest schedule. The list is never empty, because the
	 * base record is appended whenever no new schedule was generated.
	 */
	protected void processAgentScanStatus(AgentScanStatusBO scanStatus)
			throws SlmException {
		
		List<SwScanHistoryBO> scanScheduleHistoryList = populateScanScheduleHistory(scanStatus);
		
		populateMissingAgentScanHistory(scanScheduleHistoryList, scanStatus.getDivisionId());

		populateAgentScanHistory(
				getLastScanScheduleHistoryForAgent(
						scanScheduleHistoryList.get(scanScheduleHistoryList.size() -1), 
						scanStatus), 
				scanStatus.getAgentId(), 
				scanStatus.getSoftwareScanStatus(),
				scanStatus.getAgentErrorStatus());
		
	}
	
	@Override
	protected void doAction() throws SlmException {
		final String METHOD_NAME = "doAction";
		trace.entry(METHOD_NAME);

		for (AgentScanStatusBO scanStatus : scanStatuses) {
			
			if (isScanHistorySkipped(scanStatus))
				continue;	
			
			processAgentScanStatus(scanStatus);			
		}
		trace.exit(METHOD_NAME);
	}

	/**
	 * Software Scan Status of 3 - skip history population
	 * 
	 * @param scanStatus
	 *            - status to verify
	 * @return <code>true</code> when scan history population should be skipped
	 */
	protected boolean isScanHistorySkipped(AgentScanStatusBO scanStatus) {
		return (scanStatus.getSoftwareScanStatus() == 3);
	}

	private SwScanHistoryBO createSwScanHistoryBO(long divisionId, Date scheduleDate) {
		SwScanHistoryBO scanScheduleHistory = new SwScanHistoryBO();
		scanScheduleHistory.setDivisionId(divisionId);
		scanScheduleHistory.setScheduleDate(scheduleDate);
		return scanScheduleHistory;
	}
	
	/**
	 * Starts from the stored base schedule with its time of day moved to the agent's first
	 * scheduled time. It steps forward one frequency period per pass, saving and collecting each
	 * schedule until the next one lies in the future. The returned list is in ascending date
	 * order, with the base prepended when needed.
	 */
	protected List<SwScanHistoryBO> populateScanScheduleHistory(AgentScanStatusBO scanStatus) throws SlmException {

		SwScanHistoryBO baseScanScheduleHistory = getLastStoredScanScheduleHistory(scanStatus);
		SwScanHistoryBO scanScheduleHistory = baseScanScheduleHistory;
		List<SwScanHistoryBO> scanScheduleHistoryList = new ArrayList<SwScanHistoryBO>();

		int recordIndex = 0;
		// Skew is in milliseconds; it is subtracted from each candidate so schedules up to that
		// far in the future still count as due.
		long clockSkew = clockSkewForAgentVersion(scanStatus.getAgentVersion());
		
		Calendar nextScanScheduleDate = adjustScanScheduleTimeToFirstScheduledScanAgtTime(scanScheduleHistory, scanStatus);
		
		do {
			nextScanScheduleDate = SwScanStatusCalculationAlgorithm.nextScanTime(
					scanStatus.getSoftwareScanFrequencyUnit(), scanStatus.getSoftwareScanFrequencyValue(),
					nextScanScheduleDate);
			if (nextScanScheduleDate != null) {
				Calendar correctedSchedule = correctScheduleTimeUsingClockSkew(nextScanScheduleDate, clockSkew);
				// Example: with a skew of 300000 ms and now at 12:00, a 12:04 schedule corrects to
				// 11:59, is not after now, and is kept.
				nextScanScheduleDate = correctedSchedule.after(getToday()) ? null : nextScanScheduleDate;
			}
			
			if (nextScanScheduleDate != null) {
				scanScheduleHistory = createSwScanHistoryBO(scanStatus.getDivisionId(), nextScanScheduleDate.getTime());
				scanScheduleHistory.save();
				scanScheduleHistoryList.add(scanScheduleHistory);
			}
			
			// Counts the final pass that saves nothing as well, so commit points depend on passes,
			// not on stored rows.
			recordIndex++;
			
			commitTransaction(recordIndex);
		} while (nextScanScheduleDate != null);
		
		appendBaseScanScheduleHistoryToList(scanScheduleHistoryList, baseScanScheduleHistory);
		
		return scanScheduleHistoryList;	
	}

	/**
	 * Returns the record that generation starts from, creating and saving one at the first
	 * schedule date when none exists or a unit-0 schedule changed. A stored schedule that lies in
	 * the future and after the first date is dropped with all history after the first date and
	 * replaced.
	 */
	protected SwScanHistoryBO getLastStoredScanScheduleHistory(AgentScanStatusBO scanStatus) throws SlmException {
		SwScanHistoryBO scanScheduleHistory = SwScanHistoryBO.findLastScanByDivision(scanStatus.getDivisionId());
		Date firstScanScheduleDate = getFirstScanScheduleDate(scanStatus);
		
		if (scanScheduleHistory == null || isNewOncePerformedScanSchedule(scanScheduleHistory, scanStatus)) {
			scanScheduleHistory = createSwScanHistoryBO(scanStatus.getDivisionId(), firstScanScheduleDate);
			scanScheduleHistory.save();
		} else {
			if (scanScheduleHistory != null 
					&& scanScheduleHistory.getScheduleDate().after(getToday().getTime())
					&& scanScheduleHistory.getScheduleDate().after(firstScanScheduleDate)) {
				SwScanHistoryBO.deleteHistoryAfterParticularDate(firstScanScheduleDate, scanStatus.getDivisionId());
				scanScheduleHistory = createSwScanHistoryBO(scanStatus.getDivisionId(), firstScanScheduleDate);
				scanScheduleHistory.save();
			}
		}
				
		return scanScheduleHistory;
	}

	/**
	 * Frequency unit 0 uses the agent's first scheduled time as-is. Other units step forward from
	 * it until the date is no longer before the MIGRATION_TIME control value. Example: with a
	 * 7-day period, a first schedule on day 1 and migration on day 10 give day 15.
	 */
	protected Date getFirstScanScheduleDate(AgentScanStatusBO scanStatus) throws SlmException {		
		if (0 == scanStatus.getSoftwareScanFrequencyUnit())
			return scanStatus.getFirstScheduledScanAgtTime();
		
		Calendar migrationDate = DateUtil.defaultCalendar();
		migrationDate.setTime(new ControlHandlerBO().getDateTimeValue("MIGRATION_TIME"));
		
		Calendar firstScanScheduleDate = DateUtil.defaultCalendar();
		firstScanScheduleDate.setTime(scanStatus.getFirstScheduledScanAgtTime());
		
				
		while(firstScanScheduleDate.before(migrationDate)) {
			firstScanScheduleDate = SwScanStatusCalculationAlgorithm.nextScanTime(
					scanStatus.getSoftwareScanFrequencyUnit(), scanStatus.getSoftwareScanFrequencyValue(),
					firstScanScheduleDate);
		}		

		return firstScanScheduleDate.getTime();
	}
	
	/**
	 * True only for frequency unit 0 when the stored schedule's millisecond time differs from the
	 * agent's first scheduled time.
	 */
	protected boolean isNewOncePerformedScanSchedule(SwScanHistoryBO scanScheduleHistory, AgentScanStatusBO scanStatus) {
		return scanStatus.getSoftwareScanFrequencyUnit() == 0
				&& (scanScheduleHistory == null
					|| scanScheduleHistory.getScheduleDate().getTime() != scanStatus.getFirstScheduledScanAgtTime().getTime());		
	}

	/**
	 * Keeps the stored record's date and copies hours, minutes and seconds from the first
	 * scheduled time; milliseconds are left unchanged.
	 */
	protected Calendar adjustScanScheduleTimeToFirstScheduledScanAgtTime(SwScanHistoryBO scanScheduleHistory,
			AgentScanStatusBO scanStatus) {
		Calendar scanScheduleDate = DateUtil.defaultCalendar();
		scanScheduleDate.setTime(scanScheduleHistory.getScheduleDate());
		Calendar firstScheduledScanAgtTime = DateUtil.defaultCalendar();
		firstScheduledScanAgtTime.setTime(scanStatus.getFirstScheduledScanAgtTime());
		
		DateUtil.setHours(scanScheduleDate, DateUtil.getHours(firstScheduledScanAgtTime));
		DateUtil.setMinutes(scanScheduleDate, DateUtil.getMinutes(firstScheduledScanAgtTime));
		DateUtil.setSeconds(scanScheduleDate, DateUtil.getSeconds(firstScheduledScanAgtTime));
		return scanScheduleDate;
	}
	
	/**
	 * Puts the base record at index 0 when nothing new was generated, or when the base reports
	 * itself as newly stored.
	 */
	protected void appendBaseScanScheduleHistoryToList(List<SwScanHistoryBO> scanScheduleHistoryList,
			SwScanHistoryBO lastStoredScanScheduleHistory) {
		boolean needAppendScanSchedule = scanScheduleHistoryList.isEmpty() && lastStoredScanScheduleHistory != null;
		needAppendScanSchedule = needAppendScanSchedule || lastStoredScanScheduleHistory.isNewStored();
		if (needAppendScanSchedule) {
			scanScheduleHistoryList.add(0, lastStoredScanScheduleHistory);
		}
	}
	
	/**
	 * Overridable source of the current time, read afresh on each call.
	 */
	protected Calendar getToday() {
		Calendar calendar = DateUtil.defaultCalendar();
		calendar.setTime(new Date());
		return calendar;
	}
	
	/**
	 * Each schedule except the newest gets a failed result (status 2, error -1) for every agent in
	 * the division. The newest is left for the caller to set from the agent's real status.
	 */
	protected void populateMissingAgentScanHistory(
			List<SwScanHistoryBO> scanScheduleHistoryList, long divisionId) throws SlmException {
		
		if (scanScheduleHistoryList.size() <= 1) // only the latest schedule present, nothing is missing
			return;
		
		int recordIndex = 0; 
		
		for (AgentBO agent : AgentBO.findByDivision(divisionId)) {
			for (int i = 0; i < scanScheduleHistoryList.size() - 1; i++) { // the last one is handled separately by the caller
				populateAgentScanHistory(scanScheduleHistoryList.get(i), agent.getOid(), 
						2, -1L);
				
				recordIndex++;
				
				commitTransaction(recordIndex);
			}
		}
	}

	/**
	 * With no successful scan or a failed status, the newest division schedule is used. Status 1
	 * looks up the stored schedule matching the agent's last successful scan, which may return
	 * null. Any other status throws CODIF0667E.
	 */
	protected SwScanHistoryBO getLastScanScheduleHistoryForAgent(SwScanHistoryBO lastScanScheduleHistoryForDivision, 
			AgentScanStatusBO scanStatus)
			throws SlmException {

		if (scanStatus.getLastSuccessfullScanAgtTime() == null
				|| scanStatus.getSoftwareScanStatus() == 2) {
			return lastScanScheduleHistoryForDivision;
		} else {
			if (scanStatus.getSoftwareScanStatus() == 1) {
				return findScanScheduleHistory(scanStatus.getDivisionId(),
						getAgentDivisionScanScheduleDate(scanStatus));
			} else {
				throw new SlmException("CODIF0667E");
			}
		}
	}
	
	protected SwScanHistoryBO findScanScheduleHistory(long divisionId, Date scheduledScanDate) throws SlmException {
		return SwScanHistoryBO.findScanByDivisionAndScheduleDate(divisionId, scheduledScanDate);
	}
	
	/**
	 * A missing property yields 0; a non-numeric value is traced and raised as CODDB3013E.
	 */
	private int loadIntProperty(String key) throws SlmException {
		try {
			String value = SlmSystem.getInstance().getProperty(key);
			return (value != null) ? Integer.parseInt(value) : 0;
		} catch (NumberFormatException e) {
			trace.error(e);
			throw new SlmException("CODDB3013E");
		}
	}
	
	/**
	 * Agent versions starting with "2.3" read their own skew property; all others use the
	 * system-wide allowed skew.
	 */
	protected long clockSkewForAgentVersion(String agentVersion) throws SlmException {
		if (agentVersion.startsWith("2.3"))
			return loadIntProperty("inventoryScanAllowedClockSkewTLCM23Agent");
		else
			return SlmSystem.getAllowedClockSkew();
	}

	/**
	 * Returns a new calendar shifted back by the skew in milliseconds; the input calendar is not
	 * modified.
	 */
	private Calendar correctScheduleTimeUsingClockSkew(Calendar scheduleDate, long clockSkew) {
		Calendar correctedCal = DateUtil.defaultCalendar();
		Date clockSkewTime = new Date(scheduleDate.getTime().getTime() - clockSkew);
		correctedCal.setTime(clockSkewTime);
		return correctedCal;
	}
	
	/**
	 * Steps forward until the skew-corrected schedule is after the last successful scan, then goes
	 * back one period. Example: daily from day 1 10:00 with zero skew and a scan at day 3 11:00
	 * stops at day 4 10:00 and returns day 3 10:00.
	 */
	protected Date getAgentDivisionScanScheduleDate(AgentScanStatusBO scanStatus) throws SlmException {
		
		if (scanStatus.getSoftwareScanFrequencyUnit() == 0)
			return scanStatus.getFirstScheduledScanAgtTime();
		
		long clockSkew = clockSkewForAgentVersion(scanStatus.getAgentVersion());
		
		Calendar scanScheduledDate = DateUtil.defaultCalendar();
		scanScheduledDate.setTime(scanStatus.getFirstScheduledScanAgtTime());
		
		Calendar agentScanDate = DateUtil.defaultCalendar();
		agentScanDate.setTime(scanStatus.getLastSuccessfullScanAgtTime());
		
		Calendar correctedSchedule = correctScheduleTimeUsingClockSkew(scanScheduledDate, clockSkew);
		while (!correctedSchedule.after(agentScanDate)) {
			scanScheduledDate = SwScanStatusCalculationAlgorithm.nextScanTime(
					scanStatus.getSoftwareScanFrequencyUnit(), scanStatus.getSoftwareScanFrequencyValue(),
					scanScheduledDate);
			correctedSchedule = correctScheduleTimeUsingClockSkew(scanScheduledDate, clockSkew);
		}

		// step back to the last schedule not after the agent's scan
		scanScheduledDate = SwScanStatusCalculationAlgorithm.nextScanTime(
				scanStatus.getSoftwareScanFrequencyUnit(), -scanStatus.getSoftwareScanFrequencyValue(),
				scanScheduledDate);

		return scanScheduledDate.getTime();
	}

	/**
	 * A null schedule is only traced. Status 2 creates the record if missing and sets its error
	 * status, so a new record is saved twice. Status 1 deletes an existing record. Any other
	 * status changes nothing and is only logged.
	 */
	protected void populateAgentScanHistory(SwScanHistoryBO scheduleScanHistory, long agentId, int agentScanStatus,
			long agentErrorStatus) throws SlmException {
		if (scheduleScanHistory == null) {
			trace.jtrace(
					"populateAgentScanHistory", String.format("The scan date of the agent #%d wasn't matched to proper scan schedule date", agentId));
			return;
		}

		AgentScanHistoryBO agentScanHistory = AgentScanHistoryBO.findScanByScanHistoryIdAndAgentId(
				scheduleScanHistory.getOid(), agentId);

		if (agentScanHistory == null && agentScanStatus == 2) {
			agentScanHistory = new AgentScanHistoryBO();
			agentScanHistory.setAgentId(agentId);
			agentScanHistory.setSwScanHistoryId(scheduleScanHistory.getOid());
			agentScanHistory.setAgentErrorStatus(agentErrorStatus);
			agentScanHistory.save();
		}
		
		if (agentScanHistory != null && agentScanStatus == 2) {
			agentScanHistory.setAgentErrorStatus(agentErrorStatus);
			agentScanHistory.save();
		}

		if (agentScanHistory != null && agentScanStatus == 1) {
			agentScanHistory.delete();
		}

		logAgentScanHistory(agentScanHistory, agentScanStatus);
	}

	/**
	 * Commits only when the index is a multiple of BUNCH_SIZE, for example at 32 and 64.
	 * TransactionException is rethrown as SlmException with its error code and text parameters.
	 */
	private void commitTransaction(int recordIndex)
			throws SlmException {
		try {
			if (recordIndex % BUNCH_SIZE == 0)
				commitTransaction();			
		} catch (TransactionException exc) {
			throw new SlmException(exc.getErrorCode(), exc.getImplementation().getTextParameters());
		}
	}

	/**
	 * Protected so the commit target can be overridden; it commits the transaction from
	 * TransactionManagerFactory.
	 */
	protected void commitTransaction()
			throws TransactionException {
		TransactionManagerFactory.getTransactionManager().commit();
	}
	
	/**
	 * Writes only when trace level 8 is enabled; status 2 is labelled failed and every other
	 * status ok.
	 */
	private void logAgentScanHistory(AgentScanHistoryBO agentScanHistory, int agentScanStatus) {
		if (trace.isTraceable(8)) {
			trace.data(new StringBuilder("AgentScanHistoryBO")
					.append(" swScanStatus=")
					.append(agentScanStatus == 2 ? "STATUS_FAILED" : "STATUS_OK").append(", ")
					.append(agentScanHistory != null ? agentScanHistory.toString() : "no scan history")
					.toString());
		}
	}

}

package com.ibm.license.mgmt.bl;

import java.util.Calendar;
import java.util.Date;

/**
 * Derives an agent's software scan status from its schedule and the times of its scans. Agent-side
 * times are compared with each other. Server times become agent times through the offset between
 * the last successful scan's server and agent timestamps.
 */
public class SwScanStatusCalculationAlgorithm {
	
	// ==================================
	// Static variables
	// ==================================
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";	
	
	// ==================================
	// public static members
	// ==================================
	public static final int STATUS_OK = 1;
	/**
	 * Statuses are compared by value, so these numbers must stay distinct from each other.
	 */
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_PENDING = 3;
	
	/**
	 * Only DAY, WEEK and MONTH can repeat. ONCE, or any other value, has no next occurrence.
	 */
	public static final int SCAN_FREQ_UNIT_ONCE = 0;
	public static final int SCAN_FREQ_UNIT_DAY = 1;
	public static final int SCAN_FREQ_UNIT_WEEK = 2;
	public static final int SCAN_FREQ_UNIT_MONTH = 3;
	
	// ==================================
	// Private Fields
	// ==================================
	private Date _lastSuccessfullScanAgtTime;
	private Date _lastSuccessfullScanSrvTime;
	private Date _firstAgentPluginSrvTime;
	private int _currentSoftwareScanStatus;
	private boolean _softwareScanHasEverBeenRescheduled;
	private Date _firstScheduledScanAgtTime;
	private int _softwareScanFrequencyUnit;
	private int _softwareScanFrequencyValue;
	private int _softwareScanGracePeriodHours;
	private int _allowedEarlyScanStartPeriodHours;
	private Date _currentSrvTime;
	private Date _currentAgtTime;
	private Date _lastScheduledScanAgtTime;
	private Date _previousScheduledScanAgtTime; // prev sched from last sched
	private Date _scanRescheduledSrvTime;
	
	
	// ==================================
	// Constructors
	// ==================================
	
	SwScanStatusCalculationAlgorithm() {
	    	// Leaves all fields uninitialized.
	    }
	public SwScanStatusCalculationAlgorithm(Date lastSuccessfullScanAgtTime,
						Date lastSuccessfullScanSrvTime,
						Date firstAgentPluginSrvTime,
						int currentSoftwareScanStatus,
						boolean softwareScanHasEverBeenRescheduled,
						Date firstScheduledScanAgtTime,
						int softwareScanFrequencyUnit,
						int softwareScanFrequencyValue,
						int softwareScanGracePeriodHours,
						int allowedEarlyScanStartPeriodHours,
						Date currentSrvTime,
						Date scanRescheduledSrvTime) {
		_lastSuccessfullScanAgtTime = lastSuccessfullScanAgtTime;
		_lastSuccessfullScanSrvTime = lastSuccessfullScanSrvTime;
		_firstAgentPluginSrvTime = firstAgentPluginSrvTime;
		_currentSoftwareScanStatus = currentSoftwareScanStatus;
		_softwareScanHasEverBeenRescheduled = softwareScanHasEverBeenRescheduled;
		_firstScheduledScanAgtTime = firstScheduledScanAgtTime;
		_softwareScanFrequencyUnit = softwareScanFrequencyUnit;
		_softwareScanFrequencyValue = softwareScanFrequencyValue;
		_softwareScanGracePeriodHours = softwareScanGracePeriodHours;
		_allowedEarlyScanStartPeriodHours = allowedEarlyScanStartPeriodHours;
		_currentSrvTime = currentSrvTime;
		// these values are set by the calculateStatus() method:
		_currentAgtTime = null; 
		// These stay null until calculateStatus() fills them, and each one is set only on the
		// branch that needs it. The package-private constructor leaves every field null, including
		// the inputs.
		_lastScheduledScanAgtTime = null;
		_previousScheduledScanAgtTime = null;
		_scanRescheduledSrvTime = scanRescheduledSrvTime;
	}

	// ==================================
	// Public methods
	// ==================================
	/**
	 * Calculates the current software scan status of this agent.
	 *
	 * @return the calculated status = (STATUS_OK | STATUS_FAILED | STATUS_PENDING)
	 */

	public int calculateStatus() {
		// The order of the calculate* calls matters. The current agent time must exist before the
		// first-scan check. The last scheduled time must exist before the reschedule, received and
		// grace checks. The previous scheduled time must exist before the previous-scan checks.
		int status;
		if (noScansRecieved()) {
			if (gracePeriodNotPassedSinceFirstPluginTime()) {
				status = STATUS_PENDING;
			} else {
				status = STATUS_FAILED;
			}
		} else {
			// Only reached when a scan exists, because the agent-time conversion needs both last
			// successful scan timestamps. The null test covers only the server timestamp, so the
			// agent timestamp must also be set.
			calculateCurrentAgtTime();
			if (firstScanTimeIsInTheFuture()) {
				if (!scanHasEverBeenRescheduled()) {
					status = STATUS_OK;
				} else {
					status = evaluateRescheduleScenario();
				}
			} else {
				// The first scheduled scan is not after now here, so the last scheduled time is
				// never null below.
				calculateLastScheduledTime();
				if (agentChangedScanGroupAndIsBeforeScheduledScanTime()) {
					// scan is rescheduled in this case.
					status = evaluateRescheduleScenario();
				} else if(scanReceivedSinceLastScheduledTime()) {
					status = STATUS_OK;
				} else if (gracePeriodPassedSinceLastScheduledTime()) {
					// A missed last deadline fails immediately; earlier deadlines are not
					// consulted.
					status = STATUS_FAILED;
				} else {
				// last scheduled and current not reported
				// within grace period. Checking previous
					calculatePreviousScheduledScanTime();
					if (previousScheduledScanPossibleInCurrentSchedule()) {
						if(rescheduleTimeAfterPreviousScheduledTime()) {
							status = evaluateRescheduleScenario();
						} else if(scanReceivedSincePreviousScheduledTime()) {
								status = STATUS_OK;
						} else {
							status = STATUS_FAILED;
						}
					} else if (!scanHasEverBeenRescheduled()) {
					// We are past the first scheduled time, but no 
					// previous scheduled time possible.
						status = STATUS_OK;
					} else {
						status = evaluateRescheduleScenario();
					}
				}
			}
		}

		return status;
	}

	/**
	 * Evaluates which status to return when the scan has been rescheduled. 
	 * 
	 * @return a status value.
	 */
	private int evaluateRescheduleScenario() {
		// Only a status that is currently FAILED can stay FAILED, and it turns OK once a scan
		// arrives at or after the reschedule. Every other current status becomes OK.
		int status;
		if (_currentSoftwareScanStatus == STATUS_FAILED) {
			if (scanReceivedSinceRescheduleTime()) {
				status = STATUS_OK;
			} else {
				status = STATUS_FAILED;
			}
		} else {
			status = STATUS_OK;
		}
		return status;
	}

	/**
	 * Checks if a reschedule has been done after the previous scheduled time.
	 * For a not-rescheduled agent, it will always return false.
	 * 
	 * @return whether there has been a reschedule after the previous scheduled time	
	 */
	private boolean rescheduleTimeAfterPreviousScheduledTime() {
		// The && short-circuit keeps the reschedule time from being converted when no reschedule
		// ever happened.
		return scanHasEverBeenRescheduled() && 
		getScanRescheduledAgtTime().after(_previousScheduledScanAgtTime);
	}
	/**
	 * if an agent changed scan group and has not sent a scan 
	 * yet the scheduled scan should be considered as a rescheduled 
	 * scan according to the changed scan group.
	 * 
	 * @return whether the agent changed a scan group before 
	 *  the last scheduled scan.
	 */
	private boolean agentChangedScanGroupAndIsBeforeScheduledScanTime() {
		return scanHasEverBeenRescheduled() && 
		getScanRescheduledAgtTime().after(_lastScheduledScanAgtTime);
	}
	
	/**
	 * Converts server reschedule time to agent reschedule time, using the
	 * currently known differance in times between the agent and the server.
	 * @return the reschedule time in agent time
	 */
	private Date getScanRescheduledAgtTime() {
		// Example: last scan at agent 10:00 and server 12:00 gives an offset of 7200 s. A
		// reschedule at server 15:00 then becomes agent 13:00.
		Calendar lastSuccAgtTimeCal = Calendar.getInstance();
		lastSuccAgtTimeCal.setTime(_lastSuccessfullScanAgtTime);
		Calendar lastSuccSrvTimeCal = Calendar.getInstance();
		lastSuccSrvTimeCal.setTime(_lastSuccessfullScanSrvTime);
		int serverToAgentTimeZoneDiffSeconds = calculateServerToAgentTimeZoneDifferenceSeconds(
				lastSuccAgtTimeCal, lastSuccSrvTimeCal);
		Calendar rescheduleTimeCal = Calendar.getInstance();
		rescheduleTimeCal.setTime(_scanRescheduledSrvTime);
		rescheduleTimeCal.add(Calendar.SECOND, -serverToAgentTimeZoneDiffSeconds);
		return rescheduleTimeCal.getTime();
	}
	
	/**
	 * Tests whether no scans from an agent have been recieved.
	 * @return true if lastSuccessfullScanSrvTime is null.
	 */
	private boolean noScansRecieved() {
		return noScansRecieved(_lastSuccessfullScanSrvTime);
	}
	
	/**
	 * Tests whether no scans from an agent have been recieved.
	 * @param lastSuccessfullScanSrvTime The last successful scan server time.
	 * @return true if lastSuccessfullScanSrvTime is null.
	 */
	protected boolean noScansRecieved(Date lastSuccessfullScanSrvTime) {
		return (lastSuccessfullScanSrvTime == null);
	}
	
	/**
	 * Evaluates whether the grace period has not yet passed since the
	 * first agent plugin time.
	 * 
	 * @return true if the grace period has not passed yet
	 */
	protected boolean gracePeriodNotPassedSinceFirstPluginTime() {
		return gracePeriodNotPassedSinceFirstPluginTime(
				_currentSrvTime, 
				_firstAgentPluginSrvTime,
				_softwareScanGracePeriodHours); 
	}

	/**
	 * @param currentSrvTime
	 * @param firstAgentPluginSrvTime
	 * @param softwareScanGracePeriodHours
	 * @return true if the grace period has not passed yet
	 */
	protected boolean gracePeriodNotPassedSinceFirstPluginTime(
			Date currentSrvTime, Date firstAgentPluginSrvTime,
			int softwareScanGracePeriodHours) {
		Calendar now = Calendar.getInstance();
		now.setTime(currentSrvTime);
		Calendar gracePeriodPassedTime = Calendar.getInstance();
		gracePeriodPassedTime.setTime(firstAgentPluginSrvTime);
		gracePeriodPassedTime.add(Calendar.HOUR, softwareScanGracePeriodHours);
		// Inclusive end. With plugin at 08:00 and a 24 h grace period, the status stays pending up
		// to and including 08:00 the next day.
		return (!now.after(gracePeriodPassedTime));
	}

	/**
	 * Stores the _currentSrvTime converted to agent time.
	 */
	private void calculateCurrentAgtTime(){
		Calendar c = Calendar.getInstance();
		c.setTime(currentAgtTime(_currentSrvTime, 
				_lastSuccessfullScanSrvTime, 
				_lastSuccessfullScanAgtTime));
		_currentAgtTime = c.getTime();
	}

	/**
	 * Calculates the current server time in agent time
	 * @param currentSrvTime
	 * @param lastSuccessfullScanSrvTime
	 * @param lastSuccessfullScanAgtTime
	 * @return the current time in agent time
	 */
	protected Date currentAgtTime(Date currentSrvTime,
								Date lastSuccessfullScanSrvTime,
								Date lastSuccessfullScanAgtTime) {
		Calendar userTime = Calendar.getInstance();
		userTime.setTime(currentSrvTime);
		
		Calendar calendarRet =  Calendar.getInstance();
		
		Calendar lastSuccessfullScanAgtTimeCalendar = Calendar.getInstance();
		lastSuccessfullScanAgtTimeCalendar.setTime(lastSuccessfullScanAgtTime);
		
		Calendar lastSuccessfullScanSrvTimeCalendar = Calendar.getInstance();
		lastSuccessfullScanSrvTimeCalendar.setTime(lastSuccessfullScanSrvTime);
		
		int dif = calculateServerToAgentTimeZoneDifferenceSeconds(
				lastSuccessfullScanAgtTimeCalendar,
				lastSuccessfullScanSrvTimeCalendar);

		// Subtracting server-minus-agent seconds maps server time onto the agent clock. Example:
		// an offset of -3600 moves server 12:00 to agent 13:00.
		calendarRet.setTime(userTime.getTime());
		calendarRet.add(Calendar.SECOND, -dif);
		return calendarRet.getTime(); 

	}
	
	/**
	 * Calculate the difference between server and agent time in secounds.	
	 * @return server time minus agent time, in seconds
	 */
	private int calculateServerToAgentTimeZoneDifferenceSeconds(
			Calendar lastSuccessfullScanAgtTimeCalendar,
			Calendar lastSuccessfullScanSrvTimeCalendar) {
		
		// Milliseconds are truncated toward zero, so a sub-second offset becomes 0.
		long dif = (lastSuccessfullScanSrvTimeCalendar.getTimeInMillis()
				- lastSuccessfullScanAgtTimeCalendar.getTimeInMillis()) / 1000;
		
		return (int) dif;
	}

	/**
	 * Evaluates if the first scan is in the future
	 * The first scan is in the future when there has been a change 
	 * in agent scan time after the first scheduled scan 
	 * and before getting the first scan.
	 * @return whether the first scheduled scan is after the current time
	 */
	protected boolean firstScanTimeIsInTheFuture() {
		return firstScanTimeIsInTheFuture(_currentAgtTime, 
				_firstScheduledScanAgtTime);
	}

	
	/**
	 * Evaluates if the first scan is in the future
	 * The first scan is in the future when there has been a change 
	 * in agent scan time after the first scheduled scan 
	 * and before getting the first scan.
	 * @param currentAgtTime
	 * @param firstScheduledScanAgtTime
	 * @return whether the first scheduled scan is after the current time
	 */
	protected boolean firstScanTimeIsInTheFuture(
			Date currentAgtTime, 
			Date firstScheduledScanAgtTime){
		return firstScheduledScanAgtTime.after(currentAgtTime);
	}

	protected boolean scanHasEverBeenRescheduled(){
		return _softwareScanHasEverBeenRescheduled ;
	}

	/**
	 * Calculates and stores the last time this agent was supposed to perform
	 * a software scan (in Agent time). 
	 * This value is needed by the status calculation algorithm.<br>
	 */
	protected void calculateLastScheduledTime(){
		_lastScheduledScanAgtTime = lastScheduledScanAgtTime(
				_currentAgtTime, _firstScheduledScanAgtTime, 
				_softwareScanFrequencyUnit, _softwareScanFrequencyValue);
	}
	
	/**
	 * Calculates the last time this agent was supposed to perform a software 
	 * scan (in Agent time). 
	 * This value is needed by the status calculation algorithm.<br>
	 * @param currentAgtTime
	 * @param firstScheduledScanAgtTime
	 * @param softwareScanFrequencyUnit
	 * @param softwareScanFrequencyValue
	 * @return the last scheduled scan time, or null if the first scheduled scan is in the future
	 */
	protected Date lastScheduledScanAgtTime(
			Date currentAgtTime,
			Date firstScheduledScanAgtTime,
			int softwareScanFrequencyUnit,
			int softwareScanFrequencyValue) {
		Calendar now = Calendar.getInstance();
		now.setTime(currentAgtTime);
		
		Calendar firstScheduledScanCalendar = Calendar.getInstance();
		firstScheduledScanCalendar.setTime(firstScheduledScanAgtTime);
		Date lastScheduledScan = null;
		
		
		// A null result means no deadline has passed yet. A one-time scan's only deadline is the
		// first scheduled time.
		if(firstScheduledScanCalendar.after(now)) {
			lastScheduledScan = null;
		} else if(softwareScanFrequencyUnit == SCAN_FREQ_UNIT_ONCE) {
			lastScheduledScan = firstScheduledScanCalendar.getTime();
		} else {
			// Requires a positive frequency value and a DAY, WEEK or MONTH unit. Otherwise
			// nextScanTime returns null, or the loop never moves forward.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(firstScheduledScanCalendar.getTime());
			Calendar tmp = null;
			// Steps forward one period at a time from the first scheduled scan, so the work grows
			// with elapsed periods. The result is the latest occurrence not after now. Example:
			// daily from Mon 09:00 with now at Wed 10:00 gives Wed 09:00.
			while(true) {
				tmp = nextScanTime(softwareScanFrequencyUnit,softwareScanFrequencyValue,calendar);
				if(tmp.after(now)) {
					break;
				}
				// Each step starts from the previous result, so month clamping carries forward.
				// Example: Jan 31 becomes Feb 28 and then Mar 28, not Mar 31.
				calendar.setTime(tmp.getTime());
			}
			lastScheduledScan = calendar.getTime();
		}
		
		return lastScheduledScan;
	}
	
	/**
	 * Calculates the time of one scan that might be 
	 * (or has been) performed after a given time.
	 * 
	 * @param softwareScanFrequencyUnit 
	 * @param softwareScanFrequencyValue
	 * @param calendar
	 * @return the given time advanced by softwareScanFrequencyValue days,
	 * weeks or months according to softwareScanFrequencyUnit; null for a
	 * one-time scan, an unknown unit or a zero frequency value.
     */
	protected Calendar nextScanTime(
			int softwareScanFrequencyUnit,
			int softwareScanFrequencyValue, 
			Calendar calendar) {
		Calendar retVal = Calendar.getInstance();
		retVal.setTime(calendar.getTime());
		// The assertion runs only with assertions enabled; the check below returns null either
		// way.
		assert softwareScanFrequencyValue != 0 : "Invalid scan frequency value" ;
		if(softwareScanFrequencyValue == 0) {
			return null;
		}
		switch(softwareScanFrequencyUnit) {
			case SCAN_FREQ_UNIT_DAY:
				retVal.add(Calendar.DATE, softwareScanFrequencyValue);
				break;
			case SCAN_FREQ_UNIT_MONTH:
				retVal.add(Calendar.MONTH, softwareScanFrequencyValue);
				break;
			case SCAN_FREQ_UNIT_ONCE:
				retVal = null;
				break;
			case SCAN_FREQ_UNIT_WEEK:
				// Adding to WEEK_OF_MONTH moves the time by 7 days per unit; it does not stop at
				// month boundaries.
				retVal.add(Calendar.WEEK_OF_MONTH, softwareScanFrequencyValue);
				break;
			default:
				assert false : "Unkown scan frequency unit." ;
				retVal = null;
				break;
		}
		return retVal;
	}
	
	
	/**
	 * Removes a period of time from a given time and returns the result.
	 *  
	 * @param calendar a given time
	 * @param softwareScanFrequencyUnit
	 * @param softwareScanFrequencyValue
	 * @return  given time - scan frequency.
     */
	protected Calendar previousScanTime(
			int softwareScanFrequencyUnit,
			int softwareScanFrequencyValue, 
			Calendar calendar) {
		// Stepping back reuses nextScanTime with the value negated, so months are clamped the same
		// way. Example: Mar 31 minus one month gives Feb 28 in a non-leap year.
		return nextScanTime(softwareScanFrequencyUnit,-softwareScanFrequencyValue,calendar);

	}
	
	private boolean scanReceivedSinceRescheduleTime() {
		// Both times here are server times, and there is no early-start allowance.
		return scanReceivedSinceTime(_scanRescheduledSrvTime, _lastSuccessfullScanSrvTime, 0);
	}
	
	/**
	 * Evaluates if a successful scan was received since the last scheduled
	 * scan time.<br>
	 * @return true if the scan deadline is met
	 */
	protected boolean scanReceivedSinceLastScheduledTime(){
		return scanReceivedSinceLastScheduledTime(_lastScheduledScanAgtTime, 
				_lastSuccessfullScanAgtTime, 
				_allowedEarlyScanStartPeriodHours);
	}

	/**
	 * Evaluates if the given scheduled scan deadline 
	 * is met while taking an allowed "early start period" into 
	 * account.
	 * @param lastScheduledScanAgtTime
	 * @param lastSuccessfullScanAgtTime
	 * @param allowedEarlyScanStartPeriodHours
	 * @return true if the scan deadline is met
	 */
	protected boolean scanReceivedSinceLastScheduledTime(Date lastScheduledScanAgtTime, 
			Date lastSuccessfullScanAgtTime, int allowedEarlyScanStartPeriodHours){
		return scanReceivedSinceTime(lastScheduledScanAgtTime, 
				lastSuccessfullScanAgtTime, allowedEarlyScanStartPeriodHours); 
	}

    protected boolean scanReceivedSinceTime(
            Date earliestAgtScanStartTime, Date
                agtScanTime, int allowedEarlyScanStartPeriodHours) {

        // The window opens the allowed number of hours early and includes its start. Example: a
        // 10:00 deadline with 2 h early start counts scans from 08:00.
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(earliestAgtScanStartTime);
        startTime.add(Calendar.HOUR, -allowedEarlyScanStartPeriodHours);
        return !agtScanTime.before(startTime.getTime());
    }

	/**
	 * Evaluates if a grace period time has passed since last scheduled scan.<br>
	 * 
	 * @return true if the grace period has passed
	 */
	protected boolean gracePeriodPassedSinceLastScheduledTime() {
		return gracePeriodPassedSinceLastScheduledTime(_currentAgtTime, 
				_lastScheduledScanAgtTime, 
				_softwareScanGracePeriodHours);
	}

	/**
	 * Evaluates if a grace period time has passed since the given scheduled scan.<br>
	 * @param currentAgtTime
	 * @param lastScheduledScanAgtTime
	 * @param softwareScanGracePeriodHours
	 * @return true if the grace period has passed
	 */
	protected boolean gracePeriodPassedSinceLastScheduledTime(Date currentAgtTime, 
			Date lastScheduledScanAgtTime, 
			int softwareScanGracePeriodHours) {
		// Holds because the last scheduled time is never after the current agent time.
		assert !currentAgtTime.before(lastScheduledScanAgtTime);
		Calendar now = Calendar.getInstance();
		now.setTime(currentAgtTime);
		Calendar gracePeriodPassedTime = Calendar.getInstance();
		gracePeriodPassedTime.setTime(lastScheduledScanAgtTime);
		gracePeriodPassedTime.add(Calendar.HOUR, softwareScanGracePeriodHours);
		// Strictly after. Exactly at deadline plus grace hours is not yet failed.
		return (now.after(gracePeriodPassedTime));
	}

	/**
	 * Calculates and stores the scan previous to _last scheduled scan_.
	 */
	protected void calculatePreviousScheduledScanTime(){
		_previousScheduledScanAgtTime = previousScheduledScanAgtTime(_lastScheduledScanAgtTime, 
				_firstScheduledScanAgtTime, 
				_softwareScanFrequencyUnit, 
				_softwareScanFrequencyValue);
	}

	/**
	 * @param lastScheduledScanAgtTime
	 * @param firstScheduledScanAgtTime
	 * @param softwareScanFrequencyUnit
	 * @param softwareScanFrequencyValue
	 * @return the previous scheduled scan time, or null if it would be
	 * before the first scheduled scan or the scan is a one-time scan
	 */
	protected Date previousScheduledScanAgtTime(Date lastScheduledScanAgtTime,
			Date firstScheduledScanAgtTime, int softwareScanFrequencyUnit,
			int softwareScanFrequencyValue) {
		Date retVal = null;
		if(softwareScanFrequencyUnit == SCAN_FREQ_UNIT_ONCE) {
			retVal = null;
		} else {
			Calendar firstScheduledScanCalendar = Calendar.getInstance();
			firstScheduledScanCalendar.setTime(firstScheduledScanAgtTime);
			Calendar lastScheduledScanCalendar = Calendar.getInstance();
			lastScheduledScanCalendar.setTime(lastScheduledScanAgtTime);
			Calendar tmp = null; 

			tmp = previousScanTime(softwareScanFrequencyUnit,
					softwareScanFrequencyValue, lastScheduledScanCalendar);
			
			// A previous occurrence equal to the first scheduled scan is still valid; only one
			// strictly earlier is dropped.
			if(tmp.before(firstScheduledScanCalendar)){
				retVal = null;
			} else {
				retVal = tmp.getTime();
			}
		}
		return retVal;
	}
	
	/**
	 * Returns false if the beginning of the schedule was reached, i.e. no
	 * scheduled scan exists before the last scheduled scan.
	 * This prevents going back in time before the first scheduled scan.
	 *
	 * @return whether a previous scheduled scan exists
	 */
	protected boolean previousScheduledScanPossibleInCurrentSchedule(){
		return (_previousScheduledScanAgtTime != null);	
	}

	/**
	 * Evaluates if a successful scan was received since the previous
	 * scheduled scan time.<br>
	 * @return true if the scan deadline is met
	 */
	protected boolean scanReceivedSincePreviousScheduledTime(){
		// Uses the same early-start allowance as the last scheduled deadline.
		return scanReceivedSinceTime(_previousScheduledScanAgtTime,
			_lastSuccessfullScanAgtTime, 
			_allowedEarlyScanStartPeriodHours);
	}

	// ==================================
	// Helper methods
	// ==================================
	/**
	 * Printout the status values used in this calculation.
	 */
	@Override
	public String toString() {
		String retVal = 
			"SwScanStatusCalculationAlgorithm variables:\n" + 
			"lastSuccessfullScanAgtTime:         " + _lastSuccessfullScanAgtTime + "\n" + 
			"lastSuccessfullScanSrvTime:         " + _lastSuccessfullScanSrvTime + "\n" + 
			"firstAgentPluginSrvTime:            " + _firstAgentPluginSrvTime + "\n" + 
			"currentSoftwareScanStatus:          " + _currentSoftwareScanStatus + "\n" +
			"softwareScanHasEverBeenRescheduled: " + _softwareScanHasEverBeenRescheduled + "\n" +
			"firstScheduledScanAgtTime:          " + _firstScheduledScanAgtTime + "\n" + 
			"softwareScanFrequencyUnit:          " + _softwareScanFrequencyUnit + "\n" +
			"softwareScanFrequencyValue:         " + _softwareScanFrequencyValue + "\n" +
			"softwareScanGracePeriodHours:       " + _softwareScanGracePeriodHours + "\n" +
			"allowedEarlyScanStartPeriodHours:   " + _allowedEarlyScanStartPeriodHours + "\n" +
			"currentSrvTime:                     " + _currentSrvTime + "\n" + 
			"currentAgtTime:                     " + _currentAgtTime + "\n" +
			"lastScheduledScanAgtTime:           " + _lastScheduledScanAgtTime + "\n" +
			"previousScheduledScanAgtTime:       " + _previousScheduledScanAgtTime + "\n" + 
			"scanRescheduledSrvTime:             " + _scanRescheduledSrvTime;
		return retVal;
	}
}

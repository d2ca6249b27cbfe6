/*
 * Checks whether daily usage aggregation has fallen behind and, if so, stores a warning that
 * callers read through getMessage. doAction first reads the AGGR_REC_BLOCKED control option. Only
 * when aggregation is not blocked does it work out, from the maxAggregateUsageAge and
 * aggregateUsageTime properties, the latest day that should already be aggregated. It then
 * compares that day with the first day still pending.
 */
package com.ibm.license.mgmt.core.actions.aggregation;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CheckAggregationAbnormalitiesAction extends AbstractAction {
	/**
	 * COPYRIGHT data
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/*
	 * Buffer added to the time of the last aggregation run, so that a check made
	 * before the daily aggregation has executed does not report a false positive.
	 */
	private static final int BUFFER_IN_HOURS = 24;

	/**
	 * Stays null when no abnormality is found, because only doAction assigns it.
	 */
	private SlmMessageBean message;
	
	public SlmMessageBean getMessage() {
		return message;
	}
	
	/**
	 * Performs the check to verify that all days up to the current date - maxAggregateUsageAge 
	 * have been aggregated. If not, a message containing the last aggregated day and the day
	 * that should have been aggregated last is set.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		// A missing option, or any value other than true in any case, means aggregation is not
		// blocked.
		String value = controlHandler.getOptValue("AGGR_REC_BLOCKED");
		boolean aggrBlocked;
		if (value == null) {
			aggrBlocked = false;
		} else {
			aggrBlocked = value.equalsIgnoreCase("true");
		}

		if (aggrBlocked) {
			message = new SlmMessageBean("CODBL0001W", null);
		} else {
			Date firstToAggregateDay = AggrPendingBO.getFirstToAggregateDay();
			int maxAggregateUsageAge = Integer.parseInt(
					SlmSystem.getInstance().getProperty("maxAggregateUsageAge"));
			String aggrUsageTime = SlmSystem.getInstance().getProperty("aggregateUsageTime");
			// A malformed run time ends the check with CODDB3012E.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date startTime = null;
			try {
				startTime = format.parse(aggrUsageTime);
			} catch (ParseException e) {
				trace.jerror("doAction", e);
				trace.jlog("doAction", "Cannot parse the value " + aggrUsageTime + " specified as " +
						"aggregateUsageTime");
				throw new SlmException("CODDB3012E");
			}
			Calendar tmpCalendar = Calendar.getInstance();
			tmpCalendar.setTime(startTime);
			
			Calendar cal = TimeManager.getGmtCalendar();
			boolean isYesterdayAggr = false;
			Calendar lastAggrCal = Calendar.getInstance();
			lastAggrCal.set(Calendar.HOUR_OF_DAY, tmpCalendar.get(Calendar.HOUR_OF_DAY));
			lastAggrCal.set(Calendar.MINUTE, tmpCalendar.get(Calendar.MINUTE));
			lastAggrCal.set(Calendar.SECOND, tmpCalendar.get(Calendar.SECOND));
			if (cal.before(lastAggrCal)) {
				lastAggrCal.add(Calendar.DAY_OF_YEAR, -1);
				isYesterdayAggr = true;
			}
			lastAggrCal.add(Calendar.HOUR_OF_DAY, BUFFER_IN_HOURS);
			// Example: with an age of 3, a run time of 02:00 and the time now 01:00, the last run
			// was yesterday, and adding the buffer puts it at 02:00 today; now is before that, so
			// extraDay is 1 and cal moves back 4 days. At 03:00 it moves back 3.
			int extraDay = (cal.before(lastAggrCal) && isYesterdayAggr) ? 1 : 0;
			cal.add(Calendar.DAY_OF_YEAR, -1 * (maxAggregateUsageAge + extraDay));
			Date lastDayToAggregate = cal.getTime();
			// Days are compared in UTC; a pending day earlier than lastDayToAggregate means
			// aggregation is behind.
			if (DB2Utility.compareDatesWithDayPrecision(TimeZone.getTimeZone("UTC"), firstToAggregateDay, 
					lastDayToAggregate) < 0) {
				// The message reports the day before lastDayToAggregate and the day before
				// firstToAggregateDay as the expected and actual last aggregated days.
				cal.add(Calendar.DAY_OF_YEAR, -1);
				LocalDate supposedLastAggregatedDay = new LocalDate(cal.getTimeInMillis());
				cal.setTime(firstToAggregateDay);
				cal.add(Calendar.DAY_OF_YEAR, -1);
				LocalDate lastAggregatedDay = new LocalDate(cal.getTimeInMillis());
				message = new SlmMessageBean("CODBL0004W",
						new Object[] {lastAggregatedDay.getDateAsLocal(), 
						supposedLastAggregatedDay.getDateAsLocal()});
			}
		}
		
		trace.exit("doAction");
	}

}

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

	static final String COPYRIGHT = "(C) Copyright Example Software Group 2001,2010. All rights reserved.";

	/**
	 * The message showing the start and end date for which the usages should be generated itemwise
	 *  when the aggregation was abnormally long making the aggregation calculate usages based on aggregated usages 
	 *  which happen to be older then a specified period of time.
	 */
	private SlmMessageBean message;
	/**
	 * Number of hours added to the usage generation boundary time.
	 */
	private static final int BUFFER_IN_HOURS = 24; 	

	/**
	 * Checks whether the aggregation is blocked or lags behind the allowed usage age and sets a warning message.
	 * @exception SlmException If a general error occurs.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		boolean aggregationInitBlocked = false;
		
		// A missing option, or any value other than "true" in any case, counts as not blocked.
		String strAggrBlocked = (new ControlHandlerBO()).getOptValue("AGGR_REC_BLOCKED");
		if (strAggrBlocked != null)
			aggregationInitBlocked = strAggrBlocked.equalsIgnoreCase("true");
		
		// When blocked, the lag check is skipped and only this warning is set.
		if (aggregationInitBlocked)
			message = new SlmMessageBean("CODBL0001W", null); //the aggregation was attempted while it's currently blocked
		else {
			Date pendingAggDay = AggrPendingBO.getFirstToAggregateDay();
			// A missing or non-numeric property fails here with an unchecked
			// NumberFormatException, not an SlmException.
			int maxAggregateUsageAge = Integer.parseInt(SlmSystem.getInstance().getProperty("maxAggregateUsageAge"));
			String usageTimeString = SlmSystem.getInstance().getProperty("aggregateUsageTime");
			// Only hours and minutes are parsed, so the seconds copied below are always 0. Parsing
			// and reading back both use the default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date usageTime = null;
			try {
				usageTime = sdf.parse(usageTimeString);
			} catch (ParseException e) {
				trace.jerror("doAction", e);
				trace.jlog("doAction","Cannot parse the value " +usageTimeString+" specified as aggregateUsageTime");
				throw new SlmException("CODDB3012E");
			}
			Calendar usageTimecalendar = Calendar.getInstance();
			usageTimecalendar.setTime(usageTime);

			Calendar gmtCurrentTime = TimeManager.getGmtCalendar();
			
			//this flag indicates that we need to add one more day to the oldest date to be processed by aggregation due to the fact that gmtCurrentTime
			//is yet behind today's usage generation time (this happens every first run of the day) 
			boolean buffer = false;
			//generate the boundary time for the usages to be generated 
			Calendar maxAgeCurrentTime = Calendar.getInstance();
			// Today's usage time in the default zone. Milliseconds keep their current value.
			maxAgeCurrentTime.set(Calendar.HOUR_OF_DAY, usageTimecalendar.get(Calendar.HOUR_OF_DAY));
			maxAgeCurrentTime.set(Calendar.MINUTE, usageTimecalendar.get(Calendar.MINUTE));
			maxAgeCurrentTime.set(Calendar.SECOND, usageTimecalendar.get(Calendar.SECOND));
			
			//if current time is behind the usage generation time on the max age current day
			//then we process one day older
			if (gmtCurrentTime.before(maxAgeCurrentTime)) {
				maxAgeCurrentTime.add(Calendar.DAY_OF_YEAR, -1);
				buffer = true;
			}
			// With usage time 02:00 and now 01:00, the boundary became yesterday 02:00, and adding
			// 24 hours gives today 02:00. That is still ahead of now, so extraDay is 1. At 03:00
			// the boundary becomes tomorrow 02:00, but buffer is false, so extraDay is 0. extraDay
			// thus follows buffer.
			maxAgeCurrentTime.add(Calendar.HOUR_OF_DAY, BUFFER_IN_HOURS);
			
			int extraDay = (gmtCurrentTime.before(maxAgeCurrentTime) && buffer) ? 1 : 0;
			// With maxAggregateUsageAge 3 and extraDay 1, the cutoff moves back 4 days.
			gmtCurrentTime.add(Calendar.DAY_OF_YEAR, -1 * (maxAggregateUsageAge + extraDay));
			
			// if the last run time is older then the oldest first day set in the DB it means that in the previous cycles 
			// some processing was made based on aggregated data (that is aggregated usages were not updated before they were used).
			if ( DB2Utility.compareDatesWithDayPrecision( TimeZone.getTimeZone("UTC"), 
																		pendingAggDay, 
																		gmtCurrentTime.getTime()) < 0 ) {
				//takes the time in UTC as a reference and computes in the same timezone the last run time and the first to aggregate day
				//these values are than converted to the time zone where the application is being run. 
				// last run time is equal to the previous computation so its value must be subtracted by one day
				gmtCurrentTime.add(Calendar.DAY_OF_YEAR, -1);
				// Built now because the same calendar is overwritten with pendingAggDay next. A
				// cutoff on day D gives D-1 here, and a pendingAggDay P gives P-1 below.
				LocalDate lastRunTimeLocal = new LocalDate(gmtCurrentTime.getTimeInMillis());
				// the pending aggregation day is not included in the range of days messed up due to aggregation delays
				gmtCurrentTime.setTime(pendingAggDay);
				gmtCurrentTime.add(Calendar.DAY_OF_YEAR, -1);
				LocalDate pendingAggDayLocal = new LocalDate(gmtCurrentTime.getTimeInMillis());
				//if there is an abnormality we have more days than the accepted range then we report that message 
				message = new SlmMessageBean("CODBL0004W", new Object[]{pendingAggDayLocal.getDateAsLocal(), 
																						lastRunTimeLocal.getDateAsLocal()});
			}
		}
		trace.exit("doAction");
	}

	/**
	 * @return Returns the message showing the start and end date for which the usages should be generated itemwise
	 *  when the aggregation was abnormally long making the aggregation calculate usages based on aggregated usages 
	 *  which happen to be older then a specified period of time.
	 */
	public SlmMessageBean getMessage() {
		// Null when neither case applies. It is never reset, so a reused instance keeps an earlier
		// warning.
		return this.message;
	}

}

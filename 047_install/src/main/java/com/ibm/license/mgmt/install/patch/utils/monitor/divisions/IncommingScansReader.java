/*
 * Counts, per calendar day, the events with message id 15 and how many of them are extra copies
 * sharing a source and summary. Both counts are kept in date-keyed TreeMaps, so days stay in
 * ascending order. initSchedule clears the maps and calls readForDate for each midnight from the
 * start day until stop. addIncommingSWToChartDataSet then splits each day's total into first-time
 * and repeated counts as two chart series.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.data.category.DefaultCategoryDataset;

public class IncommingScansReader {

	private PatchLogger log;

	// incoming SW scans per day
	private Map<Date, Integer> incommingSW = new TreeMap<Date, Integer>();
	
	private Map<Date, Integer> resentSW = new TreeMap<Date, Integer>();
	
	public IncommingScansReader(PatchLogger log) {
		this.log = log;
	}
	
	/**
	 * The query window runs from midnight of date's day to the next midnight and is built from the
	 * yyyy-MM-dd text only, so a time of day in date is ignored by the query but kept in the map
	 * key. A failed query is logged and leaves that day missing from its map.
	 */
	public boolean readForDate(DB2JDBCConnection conn, Date date) {
		
		boolean ret = false;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Date end = cal.getTime();
		
		String query = 
			"select count(*) from adm.event where msg_id=15 "+
			"and etime >= '" + sdf.format(date) + " 00:00:00.0' " +
			"and etime < '" + sdf.format(end) + " 00:00:00.0' " +
			"with ur";

		try {
			conn.executeQuery(query);
			ResultSet rs = conn.executeQuery(query);
			if (rs.next()) {
				Integer count = rs.getInt(1);
				incommingSW.put(date, count);
				log.finest("Incomming:" + date + " --> " + count);
			}
			rs.close();
		} catch (SQLException e) {
			log.traceException(e);
		}

		// For each source and summary pair seen more than once, dups is its count, and sum(dups) -
		// count(*) gives the extra copies: groups of 3 and 2 give 5 - 2 = 3. With no duplicates
		// the sum is NULL, which getInt reads as 0.
		query = 
			"with temp_dups as (" +
			"select source_id, summary, count(*) as dups from adm.event where msg_id=15 " +
			"and etime >= '" + sdf.format(date) + " 00:00:00.0' and" +
			" etime < '" + sdf.format(end) + " 00:00:00.0' " +
			"group by source_id, summary having count(*) > 1)" +
			" select sum(dups) - count(*) from temp_dups with ur";

		try {
			conn.executeQuery(query);
			ResultSet rs = conn.executeQuery(query);
			if (rs.next()) {
				Integer count = rs.getInt(1);
				resentSW.put(date, count);
				log.finest("Resent:" + date + " --> " + count);
			}
			rs.close();
		} catch (SQLException e) {
			log.traceException(e);
		}
		
		return ret;
	}

	public void initSchedule(DB2JDBCConnection conn, Date start, Date stop) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date windowStart = cal.getTime();

		incommingSW.clear();
		resentSW.clear();
		// Every midnight before stop is read: a start at 10:30 on day 1 and a stop at 08:00 on day
		// 3 reads days 1, 2 and 3.
		while (windowStart.before(stop)) {
			readForDate(conn, windowStart);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			windowStart = cal.getTime();
		}
	}

	public void addIncommingSWToChartDataSet(
			DefaultCategoryDataset dataset, String rowKey, String rowKey2) {

		for (Map.Entry<Date, Integer> entry: incommingSW.entrySet()) {
			Date date = entry.getKey();
			Integer amount = entry.getValue();
			Integer resent = resentSW.get(entry.getKey());
			// A day with 10 events of which 3 are repeats gives 7 under rowKey and 3 under
			// rowKey2; a day without a positive repeat count adds nothing to rowKey2.
			int _amount = amount;
			int _resent = 0;
			if (resent != null && resent > 0) {
				_amount -= resent;
				_resent = resent;
			}

			String labelDate = MonitorResources.getDateformatShortDay().format(
					date);
			dataset.setValue(_amount, rowKey, labelDate);
			
			if (_resent > 0) {
				dataset.setValue(_resent, rowKey2, labelDate);
			}
		}
	}

}

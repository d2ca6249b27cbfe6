/*
 * Reads three things: pending aggregation work from adm.aggr_pending, the reports that are not yet
 * finalized from adm.ibm_report, and the FIRST_TO_AGGREGATE_DAY control value. It then turns them
 * into JFreeChart data. read must run first: it clears and refills the per-day map and the report
 * list, and sets firstToAggregateDay. getDataset turns the per-day map into three series per day.
 * addReports draws the reports and the first aggregate day as domain markers on a supplied XYPlot.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimePeriod;
import org.jfree.data.time.TimeTableXYDataset;

public class AggrPendingReader {

	private PatchLogger log;
	
	/**
	 * Per-day totals of pending counts for recalc types 0, 1 and 2, ordered by day.
	 */
	public class DayRecord implements Comparable<DayRecord>
	{
		private Date day;
		private int type0;
		private int type1;
		private int type2;
		
		public DayRecord(final Date day)
		{
			this.day = day;
		}
		
		public void addType0(final int amount)
		{
			this.type0 += amount;
		}
		
		public void addType1(final int amount)
		{
			this.type1 += amount;
		}
		
		public void addType2(final int amount)
		{
			this.type2 += amount;
		}
		
		public Date getDay() {
			return day;
		}

		public int getType0() {
			return type0;
		}

		public int getType1() {
			return type1;
		}

		public int getType2() {
			return type2;
		}

		public int compareTo(final DayRecord arg0) {
			return this.day.compareTo(arg0.day);	
		}
	}
	
	/**
	 * Begin and end dates of a report whose finalization time is null, ordered by begin.
	 */
	public class IBMReport implements Comparable<IBMReport>
	{
		private Date begin;
		private Date end;
		
		public IBMReport(final Date begin, final Date end)
		{
			this.begin = begin;
			this.end = end;
		}
		
		public Date getBegin() {
			return begin;
		}
		public Date getEnd() {
			return end;
		}

		public int compareTo(final IBMReport arg0) {
			return this.begin.compareTo(arg0.begin);
		}
	}
	
	/**
	 * A TreeMap, so getDataset walks the days in ascending date order.
	 */
	private Map<Date, DayRecord> mapRecords = new TreeMap<Date, DayRecord>();
	/**
	 * Holds reports in query order, which is start_date descending.
	 */
	private List<IBMReport> reports = new LinkedList<IBMReport>();
	private Date firstToAggregateDay = null;
	
	public AggrPendingReader(final PatchLogger log)
	{
		this.log = log;
	}
	
	public void read(final DB2JDBCConnection connection) throws SQLException
	{
		// Clearing first lets read be called again without adding to the earlier totals.
		this.mapRecords.clear();
		this.reports.clear();
		
		String query = "select start_date, end_date, recalc_type, count(*) from adm.aggr_pending group by start_date, end_date, recalc_type with ur";
		final Calendar cal = Calendar.getInstance();
		ResultSet rs = connection.executeQuery(query);
		while (rs.next())
		{
			Date start = rs.getDate(1);
			Date stop = rs.getDate(2);
			int type = rs.getShort(3);
			int amount = rs.getInt(4);
			
			cal.setTime(start);
			// Walks every day from start to stop inclusive, one day at a time through cal. For
			// example, a row that spans three days with type 1 and count 5 adds 5 to type1 on each
			// of those three days. When stop is before start, no day is touched.
			for (; !start.after(stop); start = cal.getTime())
			{
				// A day already filled by another row is reused, so counts from overlapping ranges
				// add up.
				DayRecord dayR = this.mapRecords.get(start);
				if (dayR == null)
				{
					dayR = new DayRecord(start);
					this.mapRecords.put(start, dayR);
				}

				switch (type)
				{
					case 0:
					{
						dayR.addType0(amount);
						break;
					}
					case 1:
					{
						dayR.addType1(amount);
						break;
					}
					case 2:
					{
						dayR.addType2(amount);
						break;
					}
					default:
						// An unknown type is logged once for every day of its range, and its count
						// is dropped.
						log.warning("Unknown recalc type " + type);
				}
				
				cal.add(Calendar.DATE, 1);
			}
		}
		
		query = "select start_date, end_date from adm.ibm_report where FINALIZATION_TIME is null order by start_date desc with ur";
		rs = connection.executeQuery(query);
		while (rs.next())
		{
			Date start = rs.getDate(1);
			Date stop = rs.getDate(2);
			
			this.reports.add(new IBMReport(start, stop));
		}
		
		// The control value is parsed as yyyy-MM-dd. If parsing fails, the exception is logged and
		// firstToAggregateDay keeps its previous value.
		query = "select value from adm.control where name='FIRST_TO_AGGREGATE_DAY' with ur";
		rs = connection.executeQuery(query);
		
		if (rs.next())
		{
			final String value = rs.getString(1);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				this.firstToAggregateDay = sdf.parse(value);
			}
			catch (Exception e)
			{
				log.traceException(e);
			}
		}
	}
	
	public TimeTableXYDataset getDataset()
	{
		final TimeTableXYDataset dataset = new TimeTableXYDataset();				
		// Each day becomes a JFreeChart Day period with three values, one per recalc type,
		// labelled with localized series names.
		for (Map.Entry<Date, DayRecord> entry : mapRecords.entrySet())
		{
            final TimePeriod tp = new Day(entry.getKey());
 			dataset.add(tp, entry.getValue().getType0(), MonitorResources.getInstance().getMessageText("label.recalc.type0"));
			dataset.add(tp, entry.getValue().getType1(), MonitorResources.getInstance().getMessageText("label.recalc.type1"));
			dataset.add(tp, entry.getValue().getType2(), MonitorResources.getInstance().getMessageText("label.recalc.type2"));
        }
		
		return dataset;
	}
	
	public void addReports(final XYPlot plot)
	{
		final Color colors[] = {new Color(220,220,255), new Color(255,220,220)};
		int idx = 0;
		for (IBMReport report : this.reports)
		{
			// Reports alternate between the two colors: indexes 0, 1, 2 map to colors 0, 1, 0.
			final int cIdx = idx++ % colors.length;
			// The marker spans begin to end in epoch milliseconds and is labelled "begin-end" in
			// the short day format.
			final Marker marker = new IntervalMarker(report.getBegin().getTime(), report.getEnd().getTime(), colors[cIdx]);
			marker.setLabel(MonitorResources.getDateformatShortDay().format(report.getBegin()) + "-" +
							MonitorResources.getDateformatShortDay().format(report.getEnd()));
			plot.addDomainMarker(marker);
		}
				
		if (this.firstToAggregateDay != null)
		{
			// A black line, 3 pixels wide, drawn at the first day to aggregate, only when that
			// value was parsed.
			Marker marker = new ValueMarker(this.firstToAggregateDay.getTime(), Color.BLACK, new BasicStroke(3));
			marker.setLabel(MonitorResources.getInstance().getMessageText("label.firstToAggrDate"));
			plot.addDomainMarker(marker);
		}
	}
}

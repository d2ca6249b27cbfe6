/*
 * Builds a panel of statistics about software scans received on one day. read queries the database
 * for the grace period, the count of distinct sources and each received scan in the day's
 * midnight-to-midnight window. From these it fills per-hour counts, per-day delay counts and a
 * list of scans sorted by performed time. initialize must run after read and turns those fields
 * into an hourly bar chart, a delay bar chart, a scan-group pie chart, a table, a summary label
 * and a chart comparing expected against received scans per group from the ScanGroupReader.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroup;
import com.ibm.license.mgmt.install.patch.utils.monitor.divisions.ScanGroupReader;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Shows statistics of incoming software scans for given day.
 */
public class IncommingSWDailyView extends JPanel{

	private PatchLogger log;
	private Date date;
	
	/**
	 * Table model over a list of scans: one row per scan, with columns for the performed date, the
	 * host name and the scan group. The constructor stores the list it is given, so later changes
	 * to that list show in the table.
	 */
	public static class ScansTableModel extends AbstractTableModel {

		private List<SWScan> scans = new LinkedList<SWScan>();
		
		public ScansTableModel(List<SWScan> scans) {
			this.scans = scans;
		}
		
		@Override
		public int getColumnCount() {return 3;}

		@Override
		public int getRowCount() {return scans.size();}

		@Override
		public Object getValueAt(int row, int column) {
			SWScan scan = scans.get(row);
			if (column==0) return MonitorResources.getDateformatLongDay().format(scan.getPerformed());
			if (column==1) return scan.getHostname();
			if (column==2) return scan.getScanGroup();
			
			// Any column index other than 0, 1 or 2 yields an empty string.
			return "";
		}
		
		@Override
		public String getColumnName(int col) {
			if (col == 0) return MonitorResources.getInstance().getMessageText("label.day.performed");
			if (col == 1) return MonitorResources.getInstance().getMessageText("label.hostname");
			// Every column index other than 0 and 1 gets the division label.
			return MonitorResources.getInstance().getMessageText("label.division");
		}
		
	}
	
	/**
	 * Scans received in each hour of the day, indexed by the HOUR_OF_DAY of the receive timestamp,
	 * 0 to 23.
	 */
	private int[] amount = new int[24];
	/**
	 * Scans counted by whole days between being performed and being received. read replaces this
	 * array with one sized from the grace period, and its last slot also takes every longer delay.
	 */
	private int[] delays = new int[15];
	private List<SWScan> scans = new LinkedList<SWScan>();
	private int totalAgents = 0;
	/**
	 * Grace period in days; it stays 2 if the control value query fails or returns no row.
	 */
	private int gracePeriod = 2;
	/**
	 * Hours before midnight of date at which the division pie chart starts counting.
	 */
	private int hoursBack = 0;

	private ScanGroupReader reader = null;
	
	public IncommingSWDailyView(PatchLogger log, Date date, ScanGroupReader reader, int hoursBack) {
		this.log = log;
		this.date = date;
		this.reader = reader;
		this.hoursBack = hoursBack;
	}
	
	/**
	 * Fills the fields used by initialize from three queries. Each query that throws SQLException
	 * is logged and skipped, leaving its field at the value it had. amount and scans are not
	 * cleared first, so each call adds to them.
	 */
	public boolean read(DB2JDBCConnection conn) {
		boolean ret = true;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Truncating to midnight makes start the day's first instant and stop, one day later, the
		// next midnight, so the queries cover [start, stop); the 'HH' part formats as 00 and
		// ':00:00.0' completes the timestamp literal.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		Date start = cal.getTime();
		cal.add(Calendar.DATE, 1);
		Date stop = cal.getTime();
		
		String query = "select control_value from lic.CONTROL_VALUES where control_key='inventoryScanGracePeriod' with ur";
		
		try {
			ResultSet rs = conn.executeQuery(query);
			if (rs.next()) {
				// The stored value is divided by 24 with integer division, e.g. 168 becomes 7 and
				// 30 becomes 1; anything below 24 gives 0.
				gracePeriod = rs.getInt(1);
				gracePeriod /= 24;
			}
			rs.close();
			log.fine("gracePeriod = " + gracePeriod);
		} catch (SQLException e) {log.traceException(e);}
		
		// A grace period of 0 or less falls back to 2 delay slots; with 7 the slots cover 0 to 6
		// days, and slot 6 also collects longer delays.
		delays = new int[gracePeriod>0?gracePeriod:2];
		
		query = "select count(distinct source_id) from adm.event where msg_id=15 and etime >= '"
			+ sdf.format(start) +":00:00.0' "
			+ "and etime < '"
			+ sdf.format(stop) +":00:00.0' with ur";
		
		try {
			ResultSet rs = conn.executeQuery(query);
			// Counts distinct source_id values among the day's matching events; the summary label
			// shows this number.
			if (rs.next()) totalAgents = rs.getInt(1);
			rs.close();
			log.fine("totalAgents = " + totalAgents);
		} catch (SQLException e) {log.traceException(e);}
		
		query = "select a.hostname, d.name, m.etime, substr(m.summary,55,25) from adm.event m join adm.agent a on a.id=m.source_id join adm.division d on a.division_id =d.id where m.msg_id=15 and m.etime >= '"
			+ sdf.format(start) +":00:00.0' "
			+ "and m.etime < '"
			+ sdf.format(stop) +":00:00.0' with ur";
		
		try {
			ResultSet rs = conn.executeQuery(query);
			// The default locale is set to US before the format is built, so the 'MMM' and 'z'
			// fields parse with English names; this changes the default for the whole JVM.
			Locale.setDefault(Locale.US);
			sdf = new SimpleDateFormat("MMM dd HH:mm:ss z yyyy");
			while (rs.next()) {
				String hostname = rs.getString(1);
				String division = rs.getString(2);
				Date received = rs.getTimestamp(3);
				cal.setTime(received);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				// Every row is counted by its receive hour, even one whose performed text then
				// fails to parse.
				amount[hour]++;
				String sPerformed = rs.getString(4);
				try {
					// Parses the 25 characters cut from the event summary; a row that fails here
					// is logged and left out of scans and delays.
					Date performed = sdf.parse(sPerformed);
					scans.add(new SWScan(hostname, division, performed, received));
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					c1.setTime(received);
					c2.setTime(performed);
					long c1milis = c1.getTimeInMillis();
					long c2milis = c2.getTimeInMillis();
					// Whole days between receipt and performance, truncated: 30 hours gives 1 and
					// 47 hours also gives 1. Values past the last slot go into it, and a negative
					// value (performed after received) goes to slot 0.
					int delay = (int)((c1milis-c2milis)/86400000);
					if (delay > delays.length-1) delay = delays.length-1;
					if (delay < 0) delay = 0;
					delays[delay]++;
				} catch (ParseException e) {log.traceException(e);}
			}
			rs.close();
			log.fine("Scans for "+ date +" = " + scans.size());
			
			// Sorts by performed time through SWScan.compareTo, which gives the table its
			// chronological order.
			Collections.sort(scans);
		} catch (SQLException e) {log.traceException(e);}
	
		return ret;
	}
	
	/**
	 * Builds the whole panel from the fields that read fills, so read must run first; otherwise it
	 * renders zeroed counts and an empty scan list.
	 */
	public void initialize() {
		
		setBackground(Color.WHITE);
		
		// Create ChartPanel here
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // One category per hour, labelled '0' to '23'.
        for (int idx = 0; idx<24; idx++) {
        	dataset.addValue(amount[idx], MonitorResources.getInstance().getMessageText("label.amount"), ""+idx);
        }

        JFreeChart chart=ChartFactory.createBarChart(
        		MonitorResources.getInstance().getMessageText("label.incoming.for", MonitorResources.getDateformatShortDay().format(date)), 
        			      MonitorResources.getInstance().getMessageText("label.hour"), 
        			      MonitorResources.getInstance().getMessageText("label.amount"), 
        			      dataset, PlotOrientation.VERTICAL , false , true , false);
        
        ChartPanel CP=new ChartPanel(chart);

        DefaultCategoryDataset datasetDelays = new DefaultCategoryDataset();
        // All slots but the last are labelled with their day count; the last is labelled
        // label.toomuch because it also holds every clamped larger delay.
        for (int idx = 0; idx<delays.length-1; idx++) {
        	datasetDelays.addValue(delays[idx], MonitorResources.getInstance().getMessageText("label.amount"), ""+idx);
        }
        datasetDelays.addValue(delays[delays.length-1], MonitorResources.getInstance().getMessageText("label.amount"), MonitorResources.getInstance().getMessageText("label.toomuch"));

        JFreeChart chartDelays = ChartFactory.createBarChart(
        		"Delay",
  			      "Days", 
  			      "Amount" , 
  			    datasetDelays, PlotOrientation.VERTICAL , false , true , false);
        
        ChartPanel CPDelay=new ChartPanel(chartDelays);

        Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		// Moves the pie chart's start back from midnight, e.g. hoursBack 6 starts it at 18:00 of
		// the previous day.
		cal.add(Calendar.HOUR_OF_DAY, -hoursBack);
		
		Date start = cal.getTime();
		
		JFreeChart chartDistribution = 
			ChartFactory.createPieChart(MonitorResources.getInstance().getMessageText("label.division.distribution", 
					MonitorResources.getDateformatLongDay().format(start)), 
					getDistrubutionDataset(start), false, true, false);
			
			ChartPanel CPDistribution=new ChartPanel(chartDistribution);

			JPanel chartsPanel = new JPanel();
		
			chartsPanel.setLayout(new GridBagLayout());
	        
			GridBagConstraints c =new GridBagConstraints();
		     
			// The left column stacks the hourly, delay and distribution charts with vertical
			// weights 0.3, 0.3 and 0.4.
			c.weighty=0.3;
			c.weightx=1.0;
			c.fill=GridBagConstraints.BOTH;
			c.gridx=0;
			c.gridy=0;
	        chartsPanel.add(CP, c);

	        c.weighty=0.3;
			c.gridx=0;
			c.gridy=1;
	        chartsPanel.add(CPDelay, c);
	        
	        c.weighty=0.4;
			c.gridx=0;
			c.gridy=2;
	        chartsPanel.add(CPDistribution, c);
	        
	        // Show summary
	        
	        JPanel listPanel = new JPanel();
	        listPanel.setBackground(Color.WHITE);
	        
			listPanel.setLayout(new GridBagLayout());
	        
			c =new GridBagConstraints();

	        JTable scansTable = new JTable(getScanTableModel());
	        JScrollPane scrollPane = new JScrollPane(scansTable);
	        
	        JLabel statusLabel = new JLabel();
	        statusLabel.setBackground(Color.WHITE);

	        // Summary arguments, in order: scans parsed, scans in the last delay slot, distinct
	        // sources and the grace period in days.
	        statusLabel.setText(
	        		MonitorResources.getInstance().getMessageText("label.daily.summary",
	        				new String[]{scans.size()+"", delays[delays.length-1]+"",
	        				totalAgents+"", gracePeriod+""})
	        	);
	        
	        JFreeChart chartComparison = ChartFactory.createBarChart("", "", "", getCompareDataSet(), PlotOrientation.VERTICAL , false , true , false);
	        
	        ChartPanel CPComparison=new ChartPanel(chartComparison);
	        
	        CategoryPlot plotComparison = (CategoryPlot)chartComparison.getPlot();
	        
	        BarRenderer rendComparison = (BarRenderer) plotComparison.getRenderer();
	        
	        // Series colours follow the order in which getCompareDataSet first adds series keys:
	        // expected in blue, received in green.
	        rendComparison.setSeriesPaint(0, Color.BLUE);
	        rendComparison.setSeriesPaint(1, new Color(0,125,0));
	        
	        // Right column: a thin summary row, the scan table, then the comparison chart.
	        c.weighty=0.01;
			c.weightx=1.0;
			c.fill=GridBagConstraints.HORIZONTAL;
			c.gridx=0;
			c.gridy=0;
			listPanel.add(statusLabel, c);
	        
			c.weighty=0.59;
			c.weightx=1.0;
			c.fill=GridBagConstraints.BOTH;
			c.gridx=0;
			c.gridy=1;
			listPanel.add(scrollPane, c);
			
			c.weighty=0.4;
			c.weightx=1.0;
			c.fill=GridBagConstraints.BOTH;
			c.gridx=0;
			c.gridy=2;
			listPanel.add(CPComparison, c);
			
	        
	        // The same constraints object is reused with every relevant field set again, giving
	        // the charts 80% and the list 20% of extra width.
	        setLayout(new GridBagLayout());
	        c.weighty=1.0;
			c.weightx=0.8;
			c.fill=GridBagConstraints.BOTH;
			c.gridx=0;
			c.gridy=0;
	        
	        add(chartsPanel, c);
	        
	        c.weightx=0.2;
			c.gridx=1;
			c.gridy=0;
			
	        add(listPanel, c);
	        
	}
	
	public ScansTableModel getScanTableModel() {
		// The model shares this view's scans list.
		return new ScansTableModel(scans);
	}
	
	/**
	 * Counts scans per scan group whose performed time is not before start. The TreeMap orders the
	 * pie slices by group name, e.g. groups B, A, B give A=1, B=2.
	 */
	private DefaultPieDataset getDistrubutionDataset(Date start) {
		DefaultPieDataset pieDataset = new DefaultPieDataset();
		
		Map<String, Integer> mapDistribution = new TreeMap<String, Integer>();
		for (SWScan scan : scans) {
			Integer amount = mapDistribution.get(scan.getScanGroup());
			if (scan.getPerformed().before(start)) continue;
			if (amount == null) amount = 1; else amount++;
			mapDistribution.put(scan.getScanGroup(), amount);
		}
		
		for (Map.Entry<String, Integer> entry : mapDistribution.entrySet()) {
			pieDataset.setValue(entry.getKey(), entry.getValue());
		}
		
		return pieDataset;
	}
	
	private DefaultCategoryDataset getCompareDataSet() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        
        // Looks up the groups scheduled for exactly this view's date; when none are found the
        // chart has no data.
        List<ScanGroup> sgList = reader.getScheduleSW().get(date);
        if (sgList != null) {
        	for (ScanGroup sg: sgList) {
        		// For each group the expected value is the group's size and the received value is
        		// the number of its scans performed within one day from date.
        		dataset.setValue(sg.getSize(), MonitorResources.getInstance().getMessageText("label.expected.sw"), sg.getName());
        		dataset.setValue(getPerfromedAtDay(date, sg.getName()), MonitorResources.getInstance().getMessageText("label.received.sw") , sg.getName());
        	}
        }
        
        return dataset;
	}
	
	/**
	 * Counts scans of the named group whose performed time lies in [day, day + 1 day). after() is
	 * exclusive, so the equals test admits a scan at exactly day. day is used as given, not
	 * truncated to midnight.
	 */
	private int getPerfromedAtDay(Date day, String scanGroup) {
		int ret = 0;

		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		
		cal.add(Calendar.DATE, 1);
		Date stop = cal.getTime();
		
		for (SWScan scan : scans) {
			if (scan.getScanGroup().equals(scanGroup)) {
				Date perf = scan.getPerformed();
				if ((perf.after(day) && perf.before(stop)) || perf.equals(day)) ret++;
			}
		}
		
		return ret;
	}
}

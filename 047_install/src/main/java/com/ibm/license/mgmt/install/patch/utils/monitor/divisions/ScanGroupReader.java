/*
 * Loads scan groups (type-0 divisions with their agent counts) and their software and hardware
 * inventory settings from DB2. It buckets them into fixed-hour time windows and feeds the results
 * to bar charts and a Swing table. read must run first: it fills scanGroups and builds
 * listMapping, the row order used by the table methods. initSchedule then fills scheduleSW and
 * scheduleHW from those groups, and the two chart methods turn each schedule into dataset values
 * plus a parallel tooltip array. readMissingScanAgents fills the per-group agent lists shown in
 * the fourth table column.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.category.DefaultCategoryDataset;

public class ScanGroupReader extends AbstractTableModel {
	private PatchLogger log;
	/**
	 * Keyed by division id; TreeMap keeps iteration in ascending id order.
	 */
	private Map<Long, ScanGroup> scanGroups = new TreeMap<Long, ScanGroup>();
	/**
	 * Window start date to the groups scheduled in that window; TreeMap keeps windows in date
	 * order for charting.
	 */
	private Map<Date, List<ScanGroup>> scheduleSW = new TreeMap<Date, List<ScanGroup>>();
	private Map<Date, List<ScanGroup>> scheduleHW = new TreeMap<Date, List<ScanGroup>>();
	private String[] toolTipsSW;
	private String[] toolTipsHW;

	public ScanGroupReader(PatchLogger logger) {
		this.log = logger;
	}

	public boolean read(DB2JDBCConnection conn) {
		boolean ret = false;
		scanGroups.clear();

		// The inner join drops divisions with no agents, so only groups with at least one agent
		// are loaded; "with ur" reads with DB2 uncommitted-read isolation.
		String query = "select d.id, d.name, count(*) as no_agents from adm.agent a join adm.division d on d.id = a.division_id where d.type=0 group by d.id, d.name with ur";

		try {
			ResultSet rs = conn.executeQuery(query);

			while (rs.next()) {
				long id = rs.getLong(1);
				String name = rs.getString(2);
				int size = rs.getInt(3);

				scanGroups.put(id, new ScanGroup(id, name, size));
			}
			rs.close();

			// Read SW SCAN CONFIGURATION VALUES
			query = "select conf_key_id, value, group_id from lic.conf_key_value where conf_key_id in (1,2,3) union " +
					"select id as conf_key_id, predefined_value as value, -1 as group_id from lic.conf_key where id in (1,2,3) " +
					"order by group_id, conf_key_id with ur";

			rs = conn.executeQuery(query);

			Date defInvDate = Calendar.getInstance().getTime();
			short defInvType = 2;
			short defInvRate = 4;

			while (rs.next()) {
				long confId = rs.getLong(1);
				String value = rs.getString(2);
				// Held as long so get() autoboxes to Long; an Integer key would never match the
				// Long keys in scanGroups.
				long groupId = rs.getInt(3);

				// a negative group id marks the predefined default values
				if (groupId < 0) {
					if (confId == 1) {
						// Key 1 is a timestamp, read from column 2 as a Timestamp rather than
						// parsed from the string value.
						defInvDate = rs.getTimestamp(2);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setInvStart(defInvDate);
					} else if (confId == 2) {
						defInvType = Short.valueOf(value);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setInvType(defInvType);
					} else if (confId == 3) {
						defInvRate = Short.valueOf(value);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setInvRate(defInvRate);
					}
				} else {
					ScanGroup sg = scanGroups.get(groupId);
					// Settings for group ids that were not loaded above, such as divisions without
					// agents, are ignored.
					if (sg != null) {
						if (confId == 1)
							sg.setInvStart(rs.getTimestamp(2));
						else if (confId == 2)
							sg.setInvType(Short.valueOf(value));
						else if (confId == 3)
							sg.setInvRate(Short.valueOf(value));
					}
				}
			}
			rs.close();

			// Read HW SCAN CONFIGURATION VALUES
			query = "select conf_key_id, value, group_id from lic.conf_key_value where conf_key_id in (16,17,18,19) union " +
					"select id as conf_key_id, predefined_value as value, -1 as group_id from lic.conf_key where id in (16,17,18,19) " +
					"order by group_id, conf_key_id with ur";

			rs = conn.executeQuery(query);

			short defHWEnabled = 0;
			Date defHWInvDate = Calendar.getInstance().getTime();
			short defHWInvType = 2;
			short defHWInvRate = 4;

			while (rs.next()) {
				long confId = rs.getLong(1);
				String value = rs.getString(2);
				long groupId = rs.getInt(3);

				if (groupId < 0) {
					if (confId == 16) {
						defHWEnabled = Short.valueOf(value);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setHWEnabled(defHWEnabled != 0);
					} else if (confId == 17) {
						defHWInvDate = rs.getTimestamp(2);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setHWInvStart(defHWInvDate);
					} else if (confId == 18) {
						defHWInvType = Short.valueOf(value);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setHWInvType(defHWInvType);
					} else if (confId == 19) {
						defHWInvRate = Short.valueOf(value);
						for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
							entry.getValue().setHWInvRate(defHWInvRate);
					}
				} else {
					ScanGroup sg = scanGroups.get(groupId);
					if (sg != null) {
						if (confId == 16)
							sg.setHWEnabled(Short.valueOf(value) != 0);
						else if (confId == 17)
							sg.setHWInvStart(rs.getTimestamp(2));
						else if (confId == 18)
							sg.setHWInvType(Short.valueOf(value));
						else if (confId == 19)
							sg.setHWInvRate(Short.valueOf(value));
					}
				}
			}
			rs.close();
			// Only reached when every query succeeds; on an SQLException the previous listMapping
			// is kept, while scanGroups may hold only partly loaded groups.
			makeDefaultIdToIdxMapping();
			ret = true;

		} catch (SQLException e) {
			this.log.traceException(e);
		} finally {
			// Runs on success and failure alike, logging whatever groups were loaded.
			for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
				this.log.finest("added " + entry.getValue());
		}

		return ret;
	}

	public void readMissingScanAgents(PatchLogger log, DB2JDBCConnection conn, Date catalogTime) {
		// An SQLException for one group is logged and the loop moves on, so the other groups still
		// get their agents.
		for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
			try {
				entry.getValue().readMissingScanAgents(log, conn, catalogTime);
			} catch (SQLException e) {
				log.traceException(e);
			}
	}

	/**
	 * Table row order; starts empty, so getRowCount is 0 until a successful read.
	 */
	List<ScanGroup> listMapping = new LinkedList<ScanGroup>();

	private void makeDefaultIdToIdxMapping() {
		this.log.entering("ScanGroupReader", "makeDefaultIdToIdxMapping");

		listMapping = new LinkedList<ScanGroup>();
		for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
			listMapping.add(entry.getValue());
		// Rows are ordered by each group's last scheduled software scan, earliest first.
		Collections.sort(listMapping, new Comparator<ScanGroup>() {
			@Override
			public int compare(ScanGroup sg1, ScanGroup sg2) {
				return sg1.getLastScheduledSW().compareTo(sg2.getLastScheduledSW());
			}
		});

		this.log.exiting("ScanGroupReader", "makeDefaultIdToIdxMapping");
	}

	/**
	 * window is a length in hours and must be positive: with zero, windowStop equals windowStart
	 * and the loop never advances. Example: start 00:00, stop 24:00, window 6 gives four windows
	 * keyed 00:00, 06:00, 12:00 and 18:00. The last window may end past stop.
	 */
	public void initSchedule(Date start, Date stop, int window) {
		// Each group prepares its own schedule for the range before the window checks below query
		// it.
		for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet())
			entry.getValue().initSchedule(start, stop, window);

		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.HOUR, window);

		Date windowStart = start;
		Date windowStop = cal.getTime();

		scheduleSW.clear();
		while (windowStart.before(stop)) {
			List<ScanGroup> theList = new LinkedList<ScanGroup>();
			for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet()) {
				ScanGroup sg = entry.getValue();
				if (sg.isInvScheduledBetween(windowStart, windowStop))
					theList.add(sg);
			}
			scheduleSW.put(windowStart, theList);

			windowStart = windowStop;
			cal.add(Calendar.HOUR, window);
			windowStop = cal.getTime();
		}

		// The calendar is reset so the hardware pass builds the same windows as the software pass.
		cal.setTime(start);
		cal.add(Calendar.HOUR, window);

		windowStart = start;
		windowStop = cal.getTime();

		scheduleHW.clear();
		while (windowStart.before(stop)) {
			List<ScanGroup> theList = new LinkedList<ScanGroup>();
			for (Map.Entry<Long, ScanGroup> entry : scanGroups.entrySet()) {
				ScanGroup sg = entry.getValue();
				if (sg.isHWInvScheduledBetween(windowStart, windowStop))
					theList.add(sg);
			}
			scheduleHW.put(windowStart, theList);

			windowStart = windowStop;
			cal.add(Calendar.HOUR, window);
			windowStop = cal.getTime();
		}
	}
	
	public String[] getToolTipsSW() {
		return this.toolTipsSW;
	}
	public String[] getToolTipsHW() {
		return this.toolTipsHW;
	}

	public void addInvScheduleToChartDataSet(DefaultCategoryDataset dataset, String rowKey, String columnKey) {
		this.log.finest("scheduleSW.size()=" + scheduleSW.size());
		// Tooltip i describes the i-th window in date order, matching the order in which values
		// are added to the dataset.
		toolTipsSW = new String[scheduleSW.size()];

		int toolTipIdx = 0;

		for (Map.Entry<Date, List<ScanGroup>> entry : scheduleSW.entrySet()) {
			Date date = entry.getKey();
			List<ScanGroup> theList = entry.getValue();
			int amount = 0;

			StringBuilder groups = new StringBuilder();
			boolean first = true;

			for (ScanGroup sg : theList) {
				// The bar value is the sum of group sizes (agent counts) in the window. For
				// example, groups A of size 10 and B of size 5 give 15 with tooltip "A,B"; an
				// empty window gives 0 and an empty tooltip.
				amount += sg.getSize();

				if (first) {
					groups.append(sg.getName());
					first = false;
				} else {
					groups.append(",");
					groups.append(sg.getName());
				}
			}

			// The column key is the window start formatted as a short day.
			dataset.setValue(amount, rowKey, MonitorResources.getDateformatShortDay().format(date));
			toolTipsSW[toolTipIdx++] = groups.toString();
		}
	}

	/**
	 * Mirrors addInvScheduleToChartDataSet, using the hardware schedule and tooltip array.
	 */
	public void addHWInvScheduleToChartDataSet(DefaultCategoryDataset dataset, String rowKey, String columnKey) {
		this.log.finest("scheduleHW.size()=" + scheduleHW.size());
		toolTipsHW = new String[scheduleHW.size()];

		int toolTipIdx = 0;

		for (Map.Entry<Date, List<ScanGroup>> entry : scheduleHW.entrySet()) {
			Date date = entry.getKey();
			List<ScanGroup> theList = entry.getValue();
			int amount = 0;

			StringBuilder groups = new StringBuilder();
			boolean first = true;

			for (ScanGroup sg : theList) {
				amount += sg.getSize();

				if (first) {
					groups.append(sg.getName());
					first = false;
				} else {
					groups.append(",");
					groups.append(sg.getName());
				}
			}

			dataset.setValue(amount, rowKey, MonitorResources.getDateformatShortDay().format(date));
			toolTipsHW[toolTipIdx++] = groups.toString();
		}
	}

	public Map<Long, ScanGroup> getScanGroups() {
		return scanGroups;
	}

	public Map<Date, List<ScanGroup>> getScheduleSW() {
		return scheduleSW;
	}

	public Map<Date, List<ScanGroup>> getScheduleHW() {
		return scheduleHW;
	}

	// TableModel Interface
	private String[] columns = { MonitorResources.getInstance().getMessageText("label.name"),
			MonitorResources.getInstance().getMessageText("label.lastsw"),
			MonitorResources.getInstance().getMessageText("label.count"),
			MonitorResources.getInstance().getMessageText("label.count.missing") };

	public int getColumnCount() {
		return columns.length;
	}

	public int getRowCount() {
		return listMapping.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	public ScanGroup getEntry(int index) {
		return listMapping.get(index);
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// A negative row, which JTable can pass when nothing is selected, yields an empty cell
		// instead of an index error.
		if (rowIndex < 0)
			return "";

		ScanGroup sg = this.getEntry(rowIndex);

		switch (columnIndex) {
		case 0:
			return sg.getName();
		case 1:
			return MonitorResources.getDateformatLongDay().format(sg.getLastScheduledSW());
		case 2:
			return sg.getSize();
		case 3:
			// A null agent list shows the no-data label instead of a count, so groups whose
			// missing agents have not been read can be told apart from groups with zero.
			if (sg.getAgents() == null)
				return MonitorResources.getInstance().getMessageText("label.nodata");
			else
				return sg.getAgents().size();
		}
		return "";
	}
}

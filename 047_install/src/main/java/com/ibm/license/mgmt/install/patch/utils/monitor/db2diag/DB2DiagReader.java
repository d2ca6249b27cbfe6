/*
 * Parses a db2diag text file into entries inside a time window and drops Info and Event records.
 * It keeps per-hour counts for a chart series and lists the entries, newest first, as a time and
 * type table. Each read clears and refills both the list and the hourly map, so getTimeXYSerie and
 * the table methods reflect only the latest read.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.db2diag;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.xy.XYSeries;

public class DB2DiagReader extends AbstractTableModel {

	private PatchLogger log;
	private String path;
	private List<DB2DiagEntry> entries = new LinkedList<DB2DiagEntry>();
	/**
	 * The keys are times cut to the whole hour, and the TreeMap keeps them in ascending order.
	 * preFill seeds empty hours with zero so the chart has no gaps.
	 */
	private Map<Date, Integer> timeEntries = new TreeMap<Date, Integer>();

	private String[] columns = { MonitorResources.getInstance().getMessageText("label.time"),
			MonitorResources.getInstance().getMessageText("label.type") };

	public DB2DiagReader(PatchLogger log, String path) {
		this.log = log;
		this.path = path;
	}

	/**
	 * A null stop means now, and a null start means 48 hours before stop. start is cut to the
	 * hour, and a key is added for each hour while the key is before stop. For example, start
	 * 10:25 with stop 13:00 gives keys 10:00, 11:00 and 12:00.
	 */
	private void preFill(Date start, Date stop) {
		Calendar cal = Calendar.getInstance();
		if (stop == null) {
			stop = cal.getTime();
		}
		if (start == null) {
			cal.setTime(stop);
			cal.add(Calendar.HOUR_OF_DAY, -48);
			start = cal.getTime();
		}

		cal.setTime(start);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date mapKey = cal.getTime();
		while (mapKey.before(stop)) {
			timeEntries.put(mapKey, 0);
			cal.add(Calendar.HOUR_OF_DAY, 1);
			mapKey = cal.getTime();
		}
	}

	/**
	 * An entry in an hour that preFill did not seed, such as one exactly at stop, adds a new key
	 * with count 1.
	 */
	private void addEntry(DB2DiagEntry entry) {
		this.entries.add(entry);

		Calendar cal = Calendar.getInstance();
		cal.setTime(entry.getTime());
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date mapKey = cal.getTime();
		Integer value = timeEntries.get(mapKey);
		if (value == null) {
			value = 1;
		} else {
			value = value + 1;
		}
		timeEntries.put(mapKey, value);
	}

	public XYSeries getTimeXYSerie() {
		// autoSort is off because the TreeMap already yields keys in ascending time order.
		XYSeries s1 = new XYSeries(MonitorResources.getInstance().getMessageText("label.db2diag.events"), false, true);
		for (Map.Entry<Date, Integer> entry : this.timeEntries.entrySet()) {
			if (entry.getValue() != null) {
				s1.add(entry.getKey().getTime(), entry.getValue());
			} else {
				s1.add(entry.getKey().getTime(), 0);
			}
		}
		return s1;
	}

	public void read(Date start, Date stop) throws IOException {
		this.entries.clear();
		this.timeEntries.clear();
		// Swapping the bounds lets a reversed window still select records.
		if (start != null && stop != null) {
			if (stop.before(start)) {
				Date tmp = start;
				start = stop;
				stop = tmp;
			}
		}
		preFill(start, stop);
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line, stamp;
		int lvlInd;
		String level;
		DB2DiagEntry currEntry = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		Date dStamp;
		while ((line = in.readLine()) != null) {
			// A line with LEVEL: after its first character starts a new record. Its first 19
			// characters match the date pattern, and the level text begins 7 characters after the
			// marker.
			lvlInd = line.indexOf("LEVEL:");
			if (lvlInd > 0) {
				level = line.substring(lvlInd + 7);
				stamp = line.substring(0, 19);
				try {
					dStamp = sdf.parse(stamp);
					// The previous record is closed and stored before the new one is filtered, so
					// records outside the window still end the one before them.
					if (currEntry != null) {
						currEntry.stopAddingLines();
						addEntry(currEntry);
						currEntry = null;
					}
					// A record outside the window gets no entry, so the else branch below skips
					// its continuation lines.
					if (start == null || !dStamp.before(start)) {
						if (stop == null || !dStamp.after(stop)) {
							currEntry = new DB2DiagEntry(log, dStamp, level);
							if (currEntry.getLevel() == DB2DiagEntry.LEVEL.Info
									|| currEntry.getLevel() == DB2DiagEntry.LEVEL.Event) {
								currEntry = null;
							}
						}
					}
				} catch (ParseException e) {
					log.traceException(e);
					// An unparsable stamp stops reading, but the entry in progress is still stored
					// after the loop.
					break;
				}
			} else {
				if (currEntry != null) {
					currEntry.addLine(line);
				}
			}
		}
		// the last entry of the file is not followed by another header line
		if (currEntry != null) {
			currEntry.stopAddingLines();
			addEntry(currEntry);
		}
		in.close();
		log.fine("size=" + this.entries.size());
		// Sorting by time and then reversing leaves the newest entry at row 0.
		Collections.sort(this.entries);
		Collections.reverse(this.entries);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getRowCount() {
		return this.entries.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return MonitorResources.getDateformatLongDay().format(entries.get(rowIndex).getTime());
		} else {
			// Lock escalation wins over timeout, and timeout wins over deadlock. Entries with no
			// flag show their level.
			DB2DiagEntry entry = entries.get(rowIndex);
			if (entry.isLockEscalation()) {
				return MonitorResources.getInstance().getMessageText("db2diag.escalation");
			} else if (entry.isLockTimeout()) {
				return MonitorResources.getInstance().getMessageText("db2diag.timeout");
			} else if (entry.isDeadlock()) {
				return MonitorResources.getInstance().getMessageText("db2diag.deadlock");
			} else {
				return entries.get(rowIndex).getLevel();
			}
		}
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	public DB2DiagEntry getEntry(int index) {
		return this.entries.get(index);
	}

}

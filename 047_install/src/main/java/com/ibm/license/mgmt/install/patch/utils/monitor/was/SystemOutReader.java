/*
 * Reads a server log file into a list of classified events and hourly event counts, and serves the
 * list as a two-column Swing table model and the counts as a chart series. read must be called
 * first: it clears both collections, fills empty hourly buckets, then parses lines into
 * SystemOutEntry objects, keeping only recognized types within the time range. Each kept entry
 * goes into entries and increments its hour in timeEntries. Afterwards entries is sorted newest
 * first, which is the row order that getValueAt and getEntry use.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.was;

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

public class SystemOutReader extends AbstractTableModel
{
	private PatchLogger log;
	private String path;
	private List<SystemOutEntry> entries = new LinkedList<SystemOutEntry>();
	/**
	 * Maps an hour-truncated time to its event count; the TreeMap keeps keys in ascending time,
	 * which gives the chart series its order.
	 */
	private Map<Date, Integer> timeEntries = new TreeMap<Date, Integer>();
	private String[] columns;
	
	public SystemOutReader(PatchLogger log, String path)
	{
		this.log = log;
		this.path = path;
        
        columns = new String[] {
				MonitorResources.getInstance().getMessageText("label.time"),
        		MonitorResources.getInstance().getMessageText("label.type")				
		};
	}
	
	/**
	 * Missing bounds get defaults in this method only: stop becomes now and start becomes 48 hours
	 * before stop. E.g. start 10:25 and stop 13:00 put zero at 10:00, 11:00 and 12:00, since 13:00
	 * is not before stop.
	 */
	private void preFill(Date start, Date stop)
	{
		Calendar cal = Calendar.getInstance();
		if (stop == null)
			stop = cal.getTime();
		if (start == null)
		{
			cal.setTime(stop);
			cal.add(Calendar.HOUR_OF_DAY, -48);
			start = cal.getTime();
		}
		cal.setTime(start);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		for (Date mapKey = cal.getTime(); mapKey.before(stop); mapKey = cal.getTime())
		{
			timeEntries.put(mapKey, 0);
			cal.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * Truncates the entry time to its hour; e.g. 14:37:12 counts under 14:00, and the bucket is
	 * created with 1 if pre-filling did not cover it.
	 */
	private void addEntry(SystemOutEntry entry)
	{
		entries.add(entry);

		Calendar cal = Calendar.getInstance();
		cal.setTime(entry.getTime());
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date mapKey = cal.getTime();
		
		Integer value = timeEntries.get(mapKey);
		if (value == null)
			value = 1;
		else
			value++;
		timeEntries.put(mapKey, value);
	}
	
	public XYSeries getTimeXYSerie()
	{
		// Auto-sort is off and duplicate x values are allowed; points are added in the map's
		// ascending order, each at the bucket's epoch milliseconds.
		XYSeries series = new XYSeries(MonitorResources.getInstance().getMessageText("label.was.events"), false, true);
		for (Map.Entry<Date, Integer> entry: timeEntries.entrySet())
		{
			if (entry.getValue() != null)
				series.add(entry.getKey().getTime(), entry.getValue());
			else
				series.add(entry.getKey().getTime(), 0.0);
		}
		return series;
	}
	
	public void read(Date start, Date stop) throws IOException
	{
		entries.clear();
		timeEntries.clear();
		// Reversed bounds are swapped so that start is the earlier one.
		if ((start != null) && (stop != null) && stop.before(start))
		{
			Date tmp = start;
			start = stop;
			stop = tmp;
		}
		// preFill applies its defaults only to its own copies, so with null bounds the filter
		// below accepts every timestamp.
		preFill(start, stop);
		BufferedReader in = new BufferedReader(new FileReader(path));
		String line;
		SimpleDateFormat sdf = new SimpleDateFormat("[MM/dd/yy HH:mm:ss:S z");
		int closeStampIdx;
		SystemOutEntry currEntry = null;
		while ((line = in.readLine()) != null)
		{
			if (line.length() == 0)
				continue;
			// Lines that do not open with '[' continue the current entry; they are dropped when no
			// entry is open.
			if (line.charAt(0) != '[')
			{
				if (currEntry != null)
					currEntry.addLine(line);
				continue;
			}
			closeStampIdx = line.indexOf("]");
			if (closeStampIdx > 0)
			{
				// Each new stamped line closes the previous entry, so continuation lines after a
				// skipped or out-of-range record are not attached to an older one.
				currEntry = null;
				String sStamp = line.substring(0, closeStampIdx);
				try
				{
					Date dStamp = sdf.parse(sStamp);
					if (((start == null) || (!dStamp.before(start))) &&
						((stop == null) || (!dStamp.after(stop))))
					{
						currEntry = new SystemOutEntry(log, dStamp, line);
						// Records of UNKNOWN type are discarded together with their continuation
						// lines.
						if (currEntry.getType() != SystemOutEntry.TYPE.UNKNOWN)
							addEntry(currEntry);
						else
							currEntry = null;
					}
				}
				catch (ParseException e)
				{
					log.traceException(e);
					// One unparsable timestamp stops the reading of the rest of the file; entries
					// read so far are kept.
					break;
				}
			}
			else
			{
				if (currEntry != null)
					currEntry.addLine(line);
			}
		}
		in.close();
		log.fine("size=" + entries.size());
		// Sorting by time and then reversing leaves the newest entry at row 0.
		Collections.sort(entries);
		Collections.reverse(entries);
	}
	
	@Override
	public int getColumnCount()
	{
		return columns.length;
	}

	@Override
	public int getRowCount()
	{
		return entries.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		SystemOutEntry entry = entries.get(rowIndex);
		// Column 1 shows the exception class, or the localized hung message with the thread count.
		if (columnIndex == 0)
			return MonitorResources.getDateformatLongDay().format(entries.get(rowIndex).getTime());
		else
		if ((entry.getType() == SystemOutEntry.TYPE.EXCEPTION) || (entry.getType() == SystemOutEntry.TYPE.OOM))
			return entries.get(rowIndex).getExceptionClass();
		else
		if (entry.getType() == SystemOutEntry.TYPE.HUNG_THREAD)
			return MonitorResources.getInstance().getMessageText("systemOut.hung", "" + entry.getThreadsCount());
		return entries.get(rowIndex).getType();
	}
	
	@Override
	public String getColumnName(int column)
	{
		return columns[column];
	}
	
	public SystemOutEntry getEntry(int index)
	{
		return entries.get(index);
	}
}

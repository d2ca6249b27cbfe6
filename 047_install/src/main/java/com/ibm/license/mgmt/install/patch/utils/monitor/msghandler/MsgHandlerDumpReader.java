/*
 * Builds hourly chart data from a message-handler dump file. read must be called first. It fills a
 * sorted map of hour slots over the requested window with null placeholders, then turns each
 * timestamped line into a MsgHandlerDumpEntry covering the time since the previous line. Each
 * entry goes into the slot for the hour in which its interval begins, and entries that land in the
 * same hour are merged. The createDataSet methods then walk that map in ascending time order to
 * produce JFreeChart line series or a pie dataset, plotting zero for hours with no data.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.msghandler;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class MsgHandlerDumpReader {

	private PatchLogger log;
	private String dumpPath;
	/**
	 * TreeMap keeps keys in ascending time, which gives the charts increasing x values. A null
	 * value marks an hour slot with no valid data.
	 */
	private Map<Date, MsgHandlerDumpEntry> entries = new TreeMap<Date, MsgHandlerDumpEntry>();
	
	public MsgHandlerDumpReader(PatchLogger log, String dumpPath) {
		this.log = log;
		this.dumpPath = dumpPath;
	}

	/**
	 * With no end the window ends now, and with no begin it starts 48 hours before end. Keys run
	 * hourly from begin truncated to the hour while still before end, e.g. 09:40 to 12:00 gives
	 * 09:00, 10:00 and 11:00.
	 */
	private void preFill(Date begin, Date end) {
		entries.clear();
		Calendar cal = Calendar.getInstance();
		if (end == null)
			end = cal.getTime();
		if (begin == null) {
			cal.setTime(end);
			cal.add(Calendar.HOUR_OF_DAY, -48);
			begin = cal.getTime();
		}
		cal.setTime(begin);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date mapKey = cal.getTime();
		while (mapKey.before(end)) {
			entries.put(mapKey, null);
			cal.add(Calendar.HOUR_OF_DAY, +1);
			mapKey = cal.getTime();
		} 
	}
	
	public void read(Date begin, Date end) throws IOException {
		entries.clear();

		// Reversed bounds are swapped so the range filter and preFill both see begin before end.
		if  (begin != null && end != null && end.before(begin)) {
			// swap
			Date tmp = begin;
			begin = end;
			end = tmp;
		}
		
		preFill(begin, end);
		
		BufferedReader in = new BufferedReader(new FileReader(dumpPath));
		// Changes the default locale for the whole JVM to US, so the day and month names in the
		// stamp parse as English.
		Locale.setDefault(Locale.US);
		SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
		String line;
		Date entryBegin = null;
		Date entryEnd = null;
		while ((line = in.readLine()) != null) {
			int firstComa = line.indexOf(',');
			// Lines with no comma, or with a comma in the first position, are skipped without
			// parsing.
			if (firstComa > 0) {
				String stamp = line.substring(0, firstComa);
				try {
					Date dStamp = sdf.parse(stamp);
					// Stamps outside the window are skipped and do not advance entryBegin.
					if ((begin != null && dStamp.before(begin)) || (end != null && dStamp.after(end)))
						continue;

					// Each line's counters cover the time since the previous in-range line, so the
					// first in-range line only provides a start time and its counters are
					// discarded. With stamps 10:05, 10:20 and 11:10, the second line makes an
					// entry from 10:05 to 10:20 and the third one from 10:20 to 11:10. Both fall
					// under key 10:00, where they merge into one entry covering 10:05 to 11:10.
					if (entryBegin == null) {
						entryBegin = dStamp;
						continue;
					} else {
						entryEnd = dStamp;
						Calendar cal = Calendar.getInstance();
						cal.setTime(entryBegin);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.MILLISECOND, 0);
						Date mapKey = cal.getTime();
						MsgHandlerDumpEntry entry = new MsgHandlerDumpEntry(entryBegin, entryEnd, line.substring(firstComa + 1));
						// Advanced even when the entry is invalid, so the next interval still
						// starts at this line's stamp.
						entryBegin = entryEnd;
						if (entry.isValid()) {
							MsgHandlerDumpEntry mapEntry = entries.get(mapKey);
							if (mapEntry == null) {
								entries.put(mapKey, entry);
							} else {
								mapEntry.merge(log, entry);
							}
						} else {
							log.severe("Invalid entry: " + entry);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
					break;
				}
			}
		}
		in.close();
	}

	public XYSeriesCollection createDataSetUploads() {
		
		// Series are unsorted and allow duplicate x values, so points appear in map order.
		XYSeries s1 = new XYSeries(MonitorResources.getInstance().getMessageText("label.incoming"), false, true);
		XYSeries s2 = new XYSeries(MonitorResources.getInstance().getMessageText("label.completed"), false, true);
		XYSeries s3 = new XYSeries(MonitorResources.getInstance().getMessageText("label.failed"), false, true);
		XYSeries s4 = new XYSeries(MonitorResources.getInstance().getMessageText("label.rejected"), false, true);
		for (Map.Entry<Date, MsgHandlerDumpEntry> entry : entries.entrySet()) {
			if (entry.getValue() != null) {
				s1.add(entry.getKey().getTime(), entry.getValue().getUploadsIncoming());
				s2.add(entry.getKey().getTime(), entry.getValue().getUploadsServred());
				s3.add(entry.getKey().getTime(), entry.getValue().getUploadsFailed());
				s4.add(entry.getKey().getTime(), entry.getValue().getUploadsRejected());
			} else {
				s1.add(entry.getKey().getTime(), 0);
				s2.add(entry.getKey().getTime(), 0);
				s3.add(entry.getKey().getTime(), 0);
				s4.add(entry.getKey().getTime(), 0);
			}
		}
		
		XYSeriesCollection data = new XYSeriesCollection();
		data.addSeries(s1);
		data.addSeries(s2);
		data.addSeries(s3);
		data.addSeries(s4);
		
		return data;
	}

	/**
	 * types must have at least SERVICES_COUNT elements, and element idx selects the incoming
	 * series for SERVICE_NAME[idx]. The four upload series are always filled but only added when
	 * their flag is set.
	 */
	public XYSeriesCollection createDataSetMessages(boolean uploadsIncoming, boolean uploadsServed, boolean uploadsFailed, boolean uploadsRejected, boolean[] types) {
		
		XYSeries s1 = new XYSeries(MonitorResources.getInstance().getMessageText("label.incoming"), false, true);
		XYSeries s2 = new XYSeries(MonitorResources.getInstance().getMessageText("label.completed"), false, true);
		XYSeries s3 = new XYSeries(MonitorResources.getInstance().getMessageText("label.failed"), false, true);
		XYSeries s4 = new XYSeries(MonitorResources.getInstance().getMessageText("label.rejected"), false, true);
		
		XYSeries[] XYTypeSeries = new XYSeries[MsgHandlerDumpEntry.SERVICES_COUNT];
		for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
			XYTypeSeries[idx] = new XYSeries(MsgHandlerDumpEntry.SERVICE_NAME[idx], false, true);
		}		

		for (Map.Entry<Date, MsgHandlerDumpEntry> entry : entries.entrySet()) {
			if (entry.getValue() != null) {
				s1.add(entry.getKey().getTime(), entry.getValue().getUploadsIncoming());
				s2.add(entry.getKey().getTime(), entry.getValue().getUploadsServred());
				s3.add(entry.getKey().getTime(), entry.getValue().getUploadsFailed());
				s4.add(entry.getKey().getTime(), entry.getValue().getUploadsRejected());
				
				for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
					XYTypeSeries[idx].add(entry.getKey().getTime(), entry.getValue().getServicesIncoming(idx));
				}
			} else {
				s1.add(entry.getKey().getTime(), 0);
				s2.add(entry.getKey().getTime(), 0);
				s3.add(entry.getKey().getTime(), 0);
				s4.add(entry.getKey().getTime(), 0);

				for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
					XYTypeSeries[idx].add(entry.getKey().getTime(), 0);
				}
				
			}
		}
		
		XYSeriesCollection data = new XYSeriesCollection();
		if (uploadsIncoming)
			data.addSeries(s1);
		if (uploadsServed)
			data.addSeries(s2);
		if (uploadsFailed)
			data.addSeries(s3);
		if (uploadsRejected)
			data.addSeries(s4);

		for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
			if (types[idx])
				data.addSeries(XYTypeSeries[idx]);
		}		
		
		return data;
	}

	public XYSeriesCollection createDataSetAvarageTime() {
		
		XYSeries s1 = new XYSeries(MonitorResources.getInstance().getMessageText("label.average"), false, true);
		for (Map.Entry<Date, MsgHandlerDumpEntry> entry : entries.entrySet()) {
			if (entry.getValue() != null && entry.getValue().getTotalCount() != 0) {
				// Integer division of summed time by summed served count, e.g. 900 over 4 gives
				// 225. Hours with no entry or no served messages plot 0.
				s1.add(entry.getKey().getTime(), entry.getValue().getTotalTime() / entry.getValue().getTotalCount());
			} else {
				s1.add(entry.getKey().getTime(), 0);
			}
		}
		
		XYSeriesCollection data = new XYSeriesCollection();
		data.addSeries(s1);
		
		return data;
	}

	public DefaultPieDataset createPieDataSetServicesDistibution() {

		DefaultPieDataset dataset = new DefaultPieDataset();
		long[] count = new long[MsgHandlerDumpEntry.SERVICES_COUNT];

		// Served counts per service are summed over all hours, and null slots add nothing.
		for (Map.Entry<Date, MsgHandlerDumpEntry> entry : entries.entrySet()) {
			if (entry.getValue() != null) {
				for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
					long servedPerIdx = entry.getValue().getServicesServed(idx);
					count[idx]	+= servedPerIdx;
				}			
			}
		}
		
		for (int idx = 0; idx < count.length; ++idx) {
			// Services with a zero total are left out of the pie.
			if (count[idx] > 0) {
				dataset.setValue(MsgHandlerDumpEntry.SERVICE_NAME[idx], count[idx]);
			}
		}		
		
		return dataset;
	}

}

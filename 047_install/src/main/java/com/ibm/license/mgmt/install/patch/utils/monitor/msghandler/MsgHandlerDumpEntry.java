/*
 * Parses one comma-separated counter line of a message-handler dump into upload counts plus
 * per-service arrays of incoming, served, failed and time values for one interval, and lets
 * consecutive intervals be folded together. The constructor runs the parser at once, and a
 * malformed line leaves the object marked invalid instead of throwing. Callers check isValid
 * before using the counters. merge adds another entry's counts into this one and extends its end
 * date. Service arrays share positions with the SERVICE_NAME labels.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.msghandler;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.util.Date;
import java.util.StringTokenizer;

public class MsgHandlerDumpEntry implements Comparable<MsgHandlerDumpEntry> {
	
	private Date begin;
	private Date end;
	
	/**
	 * Starts true and is cleared by process when the column count is wrong or a number fails to
	 * parse.
	 */
	private boolean valid = true;
	
	/**
	 * Must equal the length of SERVICE_NAME, since the parser reads this many columns per block
	 * and the readers index labels by the same positions.
	 */
	public static final int SERVICES_COUNT = 27;
	public static final String[] SERVICE_NAME = { 
		"NOT USED",
		"PING",
		"AGENTPLUGIN",
		"DOWNLOADCATALOG",
		"REQUESTLICENSE",
		"CHECKLICENSE",
		"RELEASELICENSE",
		"UPLOADUNKNOWNFILES",
		"DOWNLOADPARAMETERS",
		"NOT USED",
		"NOT USED",
		"AGENTDOWNLOADTOPOLOGY",
		"AGENTSELFUPDATE",
		"OFFLINEREQUESTLICENSE",
		"AGENTCAPACITIES",
		"UPLOADINVENTORY",
		"UPLOADMEASURE",
		"UPLOADHIERARCHY",
		"UPLOADUSAGE",
		"UPLOADINVENTORY_NODATALOSS",
		"UPLOAD_MESSAGE",
		"UPLOADREMOTEFSINFO",
		"UPLOADREMOTEINVENTORY",
		"DOWNLOADREMOTEINVENTORY",
		"UPLOADUNKNOWNSOFTWARE",
		"UPLOADFILES",
		"DOWNLOADFILE"
	};
	private int semSize;
	private int uploadsIncoming;
	private int uploadsServred;
	private int uploadsFailed;
	private int uploadsRejected;
	
	private long[] servicesIncoming = new long[MsgHandlerDumpEntry.SERVICES_COUNT];
	private long[] servicesServed = new long[MsgHandlerDumpEntry.SERVICES_COUNT];
	private long[] servicesFailed =  new long[MsgHandlerDumpEntry.SERVICES_COUNT];
	private long[] servicesTime = new long[MsgHandlerDumpEntry.SERVICES_COUNT];
	
	private long totalTime = 0;
	private long totalCount = 0;
	
	public MsgHandlerDumpEntry(Date begin, Date end, String line) {
		this.begin = begin;
		this.end = end;
		process(line);
	}
	
	/**
	 * Adds entry's counters into this one and moves end to entry's end. A gap or overlap between
	 * this end and entry's begin is only logged, and the sums are made regardless. semSize keeps
	 * this entry's own value.
	 */
	public void merge(PatchLogger log, MsgHandlerDumpEntry entry) {
		if (!this.end.equals(entry.begin)) {
			log.warning("incorrect merge request: " + this + " with " + entry);
		}
		this.end = entry.end;
		this.uploadsIncoming += entry.uploadsIncoming;
		this.uploadsServred += entry.uploadsServred;
		this.uploadsFailed += entry.uploadsFailed;
		this.uploadsRejected += entry.uploadsRejected;
		
		for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
			this.servicesIncoming[idx] += entry.servicesIncoming[idx];
			this.servicesServed[idx] += entry.servicesServed[idx];
			this.servicesFailed[idx] += entry.servicesFailed[idx];
			this.servicesTime[idx] += entry.servicesTime[idx];
		}
		
		this.totalCount += entry.totalCount;
		this.totalTime += entry.totalTime;
	}

	private void process(String line) {
		// StringTokenizer drops empty fields, so a line with an empty column such as ",," yields
		// fewer tokens and fails the 117 check below.
		StringTokenizer tokenizer = new StringTokenizer(line, ",");
		// 5 upload columns, then 4 blocks of one skipped column plus one column per service
		if (tokenizer.countTokens() != 117) {
			valid = false;
			return;
		}
		try {
			// The first of the five leading columns goes to semSize, and the remaining four are
			// the upload counters.
			semSize = Integer.valueOf(tokenizer.nextToken());
			uploadsIncoming = Integer.valueOf(tokenizer.nextToken());
			uploadsServred = Integer.valueOf(tokenizer.nextToken());
			uploadsFailed = Integer.valueOf(tokenizer.nextToken());
			uploadsRejected = Integer.valueOf(tokenizer.nextToken());
			
			tokenizer.nextToken(); // skip one column
			for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
				servicesIncoming[idx] = Long.parseLong(tokenizer.nextToken());
			}
			
			tokenizer.nextToken(); // skip one column
			for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
				servicesServed[idx] = Long.parseLong(tokenizer.nextToken());
				// totalCount sums served counts over all services, e.g. served counts of 3 and 5
				// in two services give 8. The reader later divides total time by it.
				totalCount += servicesServed[idx];
			}
			
			tokenizer.nextToken(); // skip one column
			for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
				servicesFailed[idx] = Long.parseLong(tokenizer.nextToken());
			}
			
			tokenizer.nextToken(); // skip one column
			for (int idx = 0; idx < MsgHandlerDumpEntry.SERVICES_COUNT; ++idx) {
				servicesTime[idx] = Long.parseLong(tokenizer.nextToken());
				totalTime += servicesTime[idx];
			}
		} catch (Exception e) {
			e.printStackTrace();
			valid = false;
		}
	}
	
	public Date getBegin() {
		return begin;
	}
	
	public Date getEnd() {
		return end;
	}
	
	/**
	 * Orders by begin only, so two entries with the same begin compare equal whatever their end or
	 * counters.
	 */
	public int compareTo(MsgHandlerDumpEntry o) {
		return begin.compareTo(o.begin);
	}

	@Override
	public String toString() {
		return "MsgHandlerDumpEntry [begin=" + begin + ", end=" + end + "]";
	}

	public boolean isValid() {
		return valid;
	}

	public int getSemSize() {
		return semSize;
	}

	public int getUploadsIncoming() {
		return uploadsIncoming;
	}

	public int getUploadsServred() {
		return uploadsServred;
	}

	public int getUploadsFailed() {
		return uploadsFailed;
	}

	public int getUploadsRejected() {
		return uploadsRejected;
	}

	/**
	 * index must be in 0 to SERVICES_COUNT-1, matching SERVICE_NAME.
	 */
	public long getServicesIncoming(int index) {
		return servicesIncoming[index];
	}

	public long getServicesServed(int index) {
		return servicesServed[index];
	}

	public long getServicesFailed(int index) {
		return servicesFailed[index];
	}

	public long getServicesTime(int index) {
		return servicesTime[index];
	}

	public long getTotalTime() {
		return totalTime;
	}

	public long getTotalCount() {
		return totalCount;
	}

}

/*
 * Holds one db2diag record: its timestamp, its level and the text collected after its header. Once
 * stopAddingLines runs, it also holds lock escalation, lock timeout and deadlock flags found by
 * searching that text. compareTo orders entries by time.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.db2diag;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.util.Date;

public class DB2DiagEntry implements Comparable<DB2DiagEntry> {

	public static enum LEVEL {
		Event, Info, Warning, Error, Severe, UNKNOWN
	};

	private Date time;
	private LEVEL level;
	private boolean valid;

	private StringBuilder content;
	private boolean lockEscalation = false;
	private boolean lockTimeout = false;
	private boolean deadlock = false;

	/**
	 * A level that is not an exact enum name becomes Error if it starts with "Error", otherwise
	 * UNKNOWN, and its text is kept as the first content line. valid becomes true only at the end,
	 * so a null level makes valueOf throw, gets logged and leaves valid false.
	 */
	public DB2DiagEntry(PatchLogger log, Date time, String level) {
		valid = false;
		try {
			this.time = time;
			this.content = new StringBuilder();
			try {
				this.level = LEVEL.valueOf(level);
			} catch (IllegalArgumentException e) {
				if (level.startsWith("Error")) {
					this.level = LEVEL.Error;
				} else {
					this.level = LEVEL.UNKNOWN;
				}
				this.content.append(level);
				this.content.append("\n");
			}
			valid = true;
		} catch (Exception e) {
			log.traceException(e);
		}
	}

	public LEVEL getLevel() {
		return level;
	}

	public Date getTime() {
		return time;
	}

	public boolean isValid() {
		return valid;
	}

	public void setLevel(LEVEL level) {
		this.level = level;
	}

	public void addLine(String line) {
		content.append("\n");
		content.append(line);
	}

	/**
	 * Call this after the last addLine. Every added line is preceded by a newline, so a marker
	 * found in added text sits at index 1 or later and passes the > 0 test. Severe entries are
	 * searched only when they contain sqlcode -911, and they can set both flags.
	 */
	public void stopAddingLines() {
		if (level == LEVEL.Warning) {
			lockEscalation = content.indexOf("ADM5502W") > 0;
		} else if (level == LEVEL.Error) {
			lockTimeout = content.indexOf("deadlock or timeout.  Reason code \"68\"") > 0;
		} else if (level == LEVEL.Severe) {
			if (content.indexOf("sqlcode: -911") > 0) {
				lockTimeout = content.indexOf("sqlerrmc: 68") > 0;
				deadlock = content.indexOf("sqlerrmc: 2") > 0;
			}
		}
	}

	@Override
	public String toString() {
		return "DB2DiagEntry [level=" + level + ", time=" + time + "]";
	}

	public StringBuilder getContent() {
		return content;
	}

	public boolean isLockEscalation() {
		return lockEscalation;
	}

	public boolean isLockTimeout() {
		return lockTimeout;
	}

	public boolean isDeadlock() {
		return deadlock;
	}

	@Override
	public int compareTo(DB2DiagEntry arg0) {
		return time.compareTo(arg0.time);
	}

}

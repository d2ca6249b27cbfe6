/*
 * Holds one event row, built only by getEvent from a result set whose nine columns are read by
 * position. Events order by time alone. The is-methods classify an event by its numeric category
 * and source codes.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class Event implements Comparable<Event> {
	private long    id;
	private Date    time;
	private short   category;
	private short   source;
	private long    sourceId;
	private short   msgId;
	private String  summary;
	private String  stackTrace;
	private String  hostName;

	/**
	 * Column positions must match the select list in EventsList.read: id, time, category, source,
	 * source id, message id, summary, stack trace, host name. Never returns null.
	 */
	public static Event getEvent(ResultSet rs) throws SQLException {
		Event e = new Event();
		e.id = rs.getLong(1);
		e.time = rs.getTimestamp(2);
		e.category = rs.getShort(3);
		e.source = rs.getShort(4);
		e.sourceId = rs.getLong(5);
		e.msgId = rs.getShort(6);
		e.summary = rs.getString(7);
		e.stackTrace = rs.getString(8);
		e.hostName = rs.getString(9);

		return e;
	}

	public long getId() {
		return id;
	}

	public Date getTime() {
		return time;
	}

	public short getCategory() {
		return category;
	}

	public short getSource() {
		return source;
	}

	public long getSourceId() {
		return sourceId;
	}

	public short getMsgId() {
		return msgId;
	}

	public String getSummary() {
		return summary;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public String getHostName() {
		return hostName;
	}

	public boolean isInfo() {
		return category == 0;
	}

	public boolean isWarning() {
		return category == 1;
	}

	public boolean isError() {
		return category == 2;
	}

	public boolean isAdmin() {
		return source == 0;
	}

	public boolean isMsgHandler() {
		return source == 1;
	}

	public boolean isVMManager() {
		return source == 2;
	}

	/**
	 * A null stack trace column means no exception was recorded with the event.
	 */
	public boolean hasException() {
		return stackTrace != null;
	}

	/**
	 * Compares by time only, so two events at the same instant compare equal; a null time on
	 * either side throws NullPointerException.
	 */
	@Override
	public int compareTo(Event o) {
		return time.compareTo(o.time);
	}

	@Override
	public String toString() {
		return "Event [category=" + category + ", hostName=" + hostName + ", id=" + id + ", msgId=" + msgId + ", source=" + source + ", sourceId=" + sourceId + ", stackTrace=" + stackTrace + ", summary=" + summary + ", time=" + time + "]";
	}

}

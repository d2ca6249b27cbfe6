/*
 * Value object for one use record, built from its guid and filled through setters. equals and
 * hashCode compare all six fields, with null equal only to null.
 */
package com.ibm.license.mgmt.core.parser.usescan;

import java.util.Date;

/**
 * One use record of a use scan: the signature guid, the path and user of the process, its pid
 * and the start and end of the use. Two records are equal when all these values are equal.
 */
public class UseInfo {

	private final String guid;

	private String path;

	private String userName;

	/**
	 * A Long so that an unset pid stays null and still takes part in equals.
	 */
	private Long pid;

	private Date startDate;

	private Date endDate;

	public UseInfo(String guid) {
		this.guid = guid;
	}

	public String getGuid() {
		return guid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = Long.valueOf(pid);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Every field but the guid can change, so a record changed after it was put in a hash set or
	 * map is no longer found there.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UseInfo)) {
			return false;
		}
		UseInfo other = (UseInfo) obj;
		return same(guid, other.guid) && same(path, other.path) && same(userName, other.userName)
				&& same(pid, other.pid) && same(startDate, other.startDate) && same(endDate, other.endDate);
	}

	/**
	 * Folds the fields in the order equals compares them, with null as 0. A guid with hash g and
	 * every other field null gives (527 + g) times 31 to the fifth, wrapping in int arithmetic.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		for (Object o : new Object[] { guid, path, userName, pid, startDate, endDate }) {
			result = 31 * result + (o == null ? 0 : o.hashCode());
		}
		return result;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}

/*
 * Holds one received software scan: host, scan group, when it was performed and when it was
 * received. Scans order by performed time, so lists of them sort chronologically.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor;

import java.util.Date;

public class SWScan implements Comparable{

	private String hostname;
	private String scanGroup;
	private Date performed;
	private Date received;
	
	public SWScan(String hostname, String scanGroup, Date performed,
			Date received) {
		super();
		this.scanGroup = scanGroup;
		this.hostname = hostname;
		this.performed = performed;
		this.received = received;
	}
	
	public String getScanGroup() {
		return scanGroup;
	}
	public void setScanGroup(String scanGroup) {
		this.scanGroup = scanGroup;
	}
	public String getHostname() {
		return hostname;
	}
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	public Date getPerformed() {
		return performed;
	}
	public void setPerformed(Date performed) {
		this.performed = performed;
	}
	public Date getReceived() {
		return received;
	}
	public void setReceived(Date received) {
		this.received = received;
	}

	/**
	 * The text leaves out the scan group.
	 */
	@Override
	public String toString() {
		return "SWScan [hostname=" + hostname + ", performed=" + performed
				+ ", received=" + received + "]";
	}
	
	/**
	 * Compares performed dates only, so two scans at the same instant rank equal; any argument
	 * that is not a SWScan ranks as -1.
	 */
	@Override
	public int compareTo(Object other) {
		if (other instanceof SWScan) return performed.compareTo(((SWScan)other).performed);
		
		return -1;
	}
	
}

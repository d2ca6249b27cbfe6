/*
 * Carries one agent row read from the database: hostname, IP address and four timestamps, built
 * only through getAgent from a result set already positioned on a row. The three flags start false
 * and are set by ScanGroup when it compares the timestamps with schedule dates, and AgentsTable
 * reads them to colour cells.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.sql.ResultSet;
import java.util.Date;

public class Agent {

	private String hostname;
	
	private String ip;	
	
	private Date timeScan;	
	
	// last modfified...
	private Date timeLastActivity;

	// Creation time...
	private Date timePlugin;
	
	private Date timeCatalog;
	
	private boolean oldCatalog;
	
	private boolean newPlugin;
	
	private boolean noActivity;

	private Agent() {
		super();
	}

	/**
	 * Reads columns by position, so the query must select hostname, IP, scan, last activity,
	 * creation and catalog times in that order. Any exception is logged and null is returned, so
	 * callers must skip a null result.
	 */
	public static Agent getAgent(PatchLogger log, ResultSet rs) {
		try {
			Agent agent = new Agent();
			agent.hostname = rs.getString(1);
			agent.ip = rs.getString(2);
			agent.timeScan = rs.getTimestamp(3);
			agent.timeLastActivity = rs.getTimestamp(4);
			agent.timePlugin = rs.getTimestamp(5);
			agent.timeCatalog = rs.getTimestamp(6);
			return agent;
		} catch (Exception e) {
			log.traceException(e);
		}
		return null;
	}

	public String getHostname() {
		return hostname;
	}

	public String getIp() {
		return ip;
	}
	
	public Date getTimeScan() {
		return timeScan;
	}

	public Date getTimeLastActivity() {
		return timeLastActivity;
	}

	public Date getTimePlugin() {
		return timePlugin;
	}

	public Date getTimeCatalog() {
		return timeCatalog;
	}

	public boolean isOldCatalog() {
		return oldCatalog;
	}

	public void setOldCatalog(boolean oldCatalog) {
		this.oldCatalog = oldCatalog;
	}

	public boolean isNewPlugin() {
		return newPlugin;
	}

	public void setNewPlugin(boolean newPlugin) {
		this.newPlugin = newPlugin;
	}

	public boolean isNoActivity() {
		return noActivity;
	}

	public void setNoActivity(boolean noActivity) {
		this.noActivity = noActivity;
	}
}

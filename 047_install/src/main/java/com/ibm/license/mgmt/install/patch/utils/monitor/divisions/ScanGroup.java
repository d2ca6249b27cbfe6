/*
 * Models a group of agents with a software inventory schedule and an optional hardware one, each
 * given by a start time, a period type (1 daily, 2 weekly, anything else monthly) and a rate that
 * multiplies the period. initSchedule expands both schedules into sorted lists of run times around
 * a requested range, and the two ScheduledBetween methods search those lists. getLastScheduledSW
 * steps the software schedule forward to its latest run before now and caches it.
 * readMissingScanAgents loads the agents whose last scan predates that run and files them into
 * lists of inactive agents, agents with new plugins and agents with old catalogs.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.divisions;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ScanGroup {

	private long id;
	private String name;
	private int size;

	private Date invStart;
	private short invType = 3;
	private short invRate;
	/**
	 * Run times produced by initSchedule, kept in ascending order and searched by
	 * isInvScheduledBetween.
	 */
	private List<Date> timeList = new LinkedList<Date>();

	private boolean hwEnabled;
	private Date hwInvStart;
	private short hwInvType = 3;
	private short hwInvRate;
	private List<Date> hwTimeList = new LinkedList<Date>();

	/**
	 * Filled on the first getLastScheduledSW call and never reset, so later schedule changes do
	 * not alter it.
	 */
	private Date lastScheduledSW;

	/**
	 * The four agent lists stay null until readMissingScanAgents runs.
	 */
	private List<Agent> agents = null;
	
	private List<Agent> agentsNotActive = null;

	private List<Agent> agentsOldCatalog = null;

	private List<Agent> agentsNewPlugin = null;

	public ScanGroup(long id, String name, int size) {
		this.id = id;
		this.name = name;
		this.size = size;
	}

	public boolean isHWEnabled() {
		return hwEnabled;
	}

	public void setHWEnabled(boolean hwEnabled) {
		this.hwEnabled = hwEnabled;
	}

	public Date getHWInvStart() {
		return hwInvStart;
	}

	public void setHWInvStart(Date hwInvStart) {
		this.hwInvStart = hwInvStart;
	}

	public short getHWInvType() {
		return hwInvType;
	}

	public void setHWInvType(short hwInvType) {
		if (hwInvType == 0) {
			PatchExecutionEnv.getInstance().getLog().severe(
					"hw inv type == 0 -> default it to 3");
			hwInvType = 3;
		}
		this.hwInvType = hwInvType;
	}

	public short getHWInvRate() {
		return hwInvRate;
	}

	public void setHWInvRate(short hwInvRate) {
		if (hwInvRate == 0) {
			PatchExecutionEnv.getInstance().getLog().severe(
					"hw inv rate == 0 -> default it to 1");
			hwInvRate = 1;
		}
		this.hwInvRate = hwInvRate;
	}

	public Date getInvStart() {
		return invStart;
	}

	public void setInvStart(Date invStart) {
		// Stores a copy, so later changes to the caller's Date do not shift the schedule; a null
		// argument throws.
		this.invStart = new Date(invStart.getTime());
	}

	public short getInvType() {
		return invType;
	}

	public void setInvType(short invType) {
		if (invType == 0) {
			PatchExecutionEnv.getInstance().getLog().severe(
					"inv type == 0 -> default it to 3");
			invType = 3;
		}
		this.invType = invType;
	}

	public short getInvRate() {
		return invRate;
	}

	public void setInvRate(short invRate) {
		if (invRate == 0) {
			PatchExecutionEnv.getInstance().getLog().severe(
					"inv rate == 0 -> default it to 1");
			invRate = 1;
		}
		this.invRate = invRate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getId() {
		return id;
	}

	/**
	 * Both lists are cleared first. Each schedule is then walked backward from its start while
	 * runs stay after start minus window hours, and forward while runs stay before stop, and the
	 * start itself is always kept even when it lies outside the range. Monthly rate 1 from day 15
	 * of month 3, with a range from day 20 of month 1 to day 1 of month 5 and window 0, yields day
	 * 15 of months 2, 3 and 4.
	 */
	public void initSchedule(Date start, Date stop, int window) {

		timeList.clear();
		hwTimeList.clear();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(start);
		cal.add(Calendar.HOUR, -window);
		start = cal.getTime();

		cal.setTime(invStart);
		Date before = cal.getTime();
		timeList.add(before);
		while ((before = getPrevious(before)).after(start)) {
			timeList.add(before);
		}

		Date after = invStart;
		while ((after = getNext(after)).before(stop)) {
			timeList.add(after);
		}

		// The hardware list is built whenever a start date is set; hwEnabled is checked only when
		// the list is searched.
		if (hwInvStart != null) {
			cal.setTime(hwInvStart);
			before = cal.getTime();
			hwTimeList.add(before);
			while ((before = getHWPrevious(before)).after(start)) {
				hwTimeList.add(before);
			}

			after = hwInvStart;
			while ((after = getHWNext(after)).before(stop)) {
				hwTimeList.add(after);
			}
		}
		// Sorting is needed because the backward steps are appended in descending order, ahead of
		// the forward ones.
		Collections.sort(timeList);
		Collections.sort(hwTimeList);
	}

	/**
	 * Monthly steps use Calendar month arithmetic, which clamps the day: one month back from the
	 * 31st into a 30-day month lands on the 30th, and later steps continue from that clamped day.
	 */
	private Date getPrevious(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		switch (invType) {
		case 1: // daily
			cal.add(Calendar.DAY_OF_MONTH, -invRate);
			break;
		case 2: // weekly
			cal.add(Calendar.DAY_OF_MONTH, -7 * invRate);
			break;
		default: // 3 or 0 --> monthly
			cal.add(Calendar.MONTH, -invRate);
			break;

		}
		return cal.getTime();
	}

	private Date getHWPrevious(Date date) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		switch (hwInvType) {
		case 1: // daily
			cal.add(Calendar.DAY_OF_MONTH, -hwInvRate);
			break;
		case 2: // weekly
			cal.add(Calendar.DAY_OF_MONTH, -7 * hwInvRate);
			break;
		default: // 3 or 0 --> monthly
			cal.add(Calendar.MONTH, -hwInvRate);
			break;
		}
		return cal.getTime();
	}

	/**
	 * Forward counterpart of getPrevious: adds rate days, 7 times rate days, or rate months.
	 */
	private Date getNext(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		switch (invType) {
		case 1: // daily
			cal.add(Calendar.DAY_OF_MONTH, invRate);
			break;
		case 2: // weekly
			cal.add(Calendar.DAY_OF_MONTH, 7 * invRate);
			break;
		default: // 3 or 0 --> monthly
			cal.add(Calendar.MONTH, invRate);
			break;
		}
		return cal.getTime();
	}

	private Date getHWNext(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		switch (hwInvType) {
		case 1: // daily
			cal.add(Calendar.DAY_OF_MONTH, hwInvRate);
			break;
		case 2: // weekly
			cal.add(Calendar.DAY_OF_MONTH, 7 * hwInvRate);
			break;
		default: // 3 or 0 --> monthly
			cal.add(Calendar.MONTH, hwInvRate);
			break;
		}
		return cal.getTime();
	}

	/**
	 * Matches a run time in the half-open range from start up to stop, so a run exactly at stop is
	 * excluded; an empty list gives false.
	 */
	public boolean isInvScheduledBetween(Date start, Date stop) {
		boolean ret = false;
		for (Date date : timeList) {
			if (date.equals(start) || (date.after(start) && date.before(stop))) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	public boolean isHWInvScheduledBetween(Date start, Date stop) {
		boolean ret = false;
		// With hardware disabled the answer is false whatever the list holds.
		if (hwEnabled) {
			for (Date date : hwTimeList) {
				if (date.equals(start)
						|| (date.after(start) && date.before(stop))) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Walks forward from invStart while the next run is before now. With daily rate 1, a start on
	 * day 1 at 10:00 and now on day 5 at 09:00, the result is day 4 at 10:00. A start in the
	 * future is returned unchanged.
	 */
	public Date getLastScheduledSW() {
		
		if (lastScheduledSW != null) {
			return lastScheduledSW;
		}
		
		Calendar cal = Calendar.getInstance();
		Date now = cal.getTime();
		
		Date candid = invStart;
		Date next = candid;
		while ((next = getNext(candid)).before(now)) {
			candid = next;
		}
		lastScheduledSW = candid;
		return lastScheduledSW;
	}

	/**
	 * Rebuilds all four lists on each call. The query takes agents of this division whose local
	 * scan time is before midnight of the last scheduled run's day. A failing query throws
	 * SQLException, while a row that cannot be read gives a null Agent and is skipped.
	 */
	public void readMissingScanAgents(PatchLogger log, DB2JDBCConnection conn, Date catalogTime) throws SQLException {

		agents = new LinkedList<Agent>();
		agentsNotActive = new LinkedList<Agent>();
		agentsOldCatalog = new LinkedList<Agent>();
		agentsNewPlugin = new LinkedList<Agent>();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date lastExpectedSW = getLastScheduledSW();
		String query = 
			"select a.hostname, a.ip_address, a.local_scan_time, a.last_modified, " +
			"a.CREATION_TIME, a.CATALOG_time " +
			"from adm.agent a " +
			"where a.division_id="+id + " "+
			"and a.local_scan_time < '" + sdf.format(lastExpectedSW) + " 00:00:00' " +
			"with ur";
		ResultSet rs = conn.executeQuery(query);
		while (rs.next()) {
			Agent agent = Agent.getAgent(log, rs);
			if (agent != null) {
				agents.add(agent);
				// An agent can land in several lists: one with no activity since the expected run,
				// one whose plugin was created after it, and one whose catalog time is missing or
				// before catalogTime.
				if (agent.getTimeLastActivity().before(lastExpectedSW)) {
					agent.setNoActivity(true);
					agentsNotActive.add(agent);
				}
				if (agent.getTimePlugin().after(lastExpectedSW)) {
					agent.setNewPlugin(true);
					agentsNewPlugin.add(agent);
				}
				if (agent.getTimeCatalog() == null || agent.getTimeCatalog().before(catalogTime)) {
					agent.setOldCatalog(true);
					agentsOldCatalog.add(agent);
				}
			}
		}
		
		rs.close();
		// Null scan times sort first, then oldest first; the catalog list below uses the same
		// rule.
		Collections.sort(agents, new Comparator<Agent>() {
			public int compare(Agent o1, Agent o2) {
				if (o1.getTimeScan() == null && o2.getTimeScan() == null)
					return 0;
				if (o1.getTimeScan() == null)
					return -1;
				if (o2.getTimeScan() == null)
					return 1;
				return o1.getTimeScan().compareTo(o2.getTimeScan());
			}
		});
		Collections.sort(agentsNotActive, new Comparator<Agent>() {
			public int compare(Agent o1, Agent o2) {
				return o1.getTimeLastActivity().compareTo(o2.getTimeLastActivity());
			}
		});
		Collections.sort(agentsNewPlugin, new Comparator<Agent>() {
			public int compare(Agent o1, Agent o2) {
				return o1.getTimePlugin().compareTo(o2.getTimePlugin());
			}
		});		
		Collections.sort(agentsOldCatalog, new Comparator<Agent>() {
			public int compare(Agent o1, Agent o2) {
				if (o1.getTimeCatalog() == null && o2.getTimeCatalog() == null)
					return 0;
				if (o1.getTimeCatalog() == null)
					return -1;
				if (o2.getTimeCatalog() == null)
					return 1;
				return o1.getTimeCatalog().compareTo(o2.getTimeCatalog());
			}
		});
		
	}

	public List<Agent> getAgents() {
		return agents;
	}

	public List<Agent> getAgentsNotActive() {
		return agentsNotActive;
	}

	public List<Agent> getAgentsOldCatalog() {
		return agentsOldCatalog;
	}

	public List<Agent> getAgentsNewPlugin() {
		return agentsNewPlugin;
	}

	@Override
	public String toString() {
		return "ScanGroup [id=" + id + ", name=" + name + ", size=" + size
				+ ", invRate=" + invRate + ", invStart=" + invStart
				+ ", invType=" + invType + ", hwEnabled=" + hwEnabled
				+ ", hwInvRate=" + hwInvRate + ", hwInvStart=" + hwInvStart
				+ ", hwInvType=" + hwInvType + "]";
	}

}

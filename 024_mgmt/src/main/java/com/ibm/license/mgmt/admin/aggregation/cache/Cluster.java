/*
 * Records which VMs host a cluster over which time periods and answers membership queries.
 * addHostRelation files each VM under a Period key, and because Period equality uses both dates,
 * relations with identical dates share one list. Each lookup scans every key against a point or an
 * interval and collects the matching lists or boundary dates.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cluster extends AbstractChargedEntity {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";
	
	/**
	 * Hosts of the cluster grouped by the period of their membership.
	 */
	private Map<Period, List<VM>> hosts;

	public Cluster(long id) {
		super(id, "CLUSTER");
	}

	void addHostRelation(VM vm, Date leftDate, Date rightDate) {
		Period period = new Period(leftDate, rightDate);
		// The map is created on the first relation, so it stays null for a cluster without hosts,
		// and every lookup checks for that.
		if (hosts == null) {
			hosts = new HashMap<Period, List<VM>>(1);
			ArrayList<VM> hostList = new ArrayList<VM>(20);
			hostList.add(vm);
			hosts.put(period, hostList);
		} else {
			ArrayList<VM> hostList = (ArrayList<VM>)hosts.get(period);
			// A period not seen before gets its own list, which the following put stores.
			if (hostList == null) hostList = new ArrayList<VM>(20); 
			hostList.add(vm);
			hosts.put(period, hostList);
		}
	}

	@Override
	public List<VM> getHosts(Date existAt, boolean rightBounded) {
		ArrayList<VM> hostList = new ArrayList<VM>();
		if (hosts != null) {
			for (Period period : hosts.keySet()) {
				// A right-bounded query uses start < t <= end; otherwise it uses start <= t < end.
				// For a period 10 to 20, t=10 matches only when rightBounded is false, and t=20
				// matches only when it is true.
				if ((rightBounded && period.isIncludedRight(existAt))
						|| (!rightBounded && period.isIncludedLeft(existAt))) {
					hostList.addAll(hosts.get(period));
				}
			}
		}
		return hostList;
	}

	public List<VM> getHosts(Date start, Date end) {
		ArrayList<VM> hostList = new ArrayList<VM>();
		if (hosts != null) {
			Period period;
			Period existPeriod;
			for (Period perod : hosts.keySet()) {
				period = perod;
				existPeriod = new Period(start, end);
				//If the host period starts or ends within the actual interval, or spans it
				if (existPeriod.isIncluded(period.startTime)
						|| existPeriod.isIncluded(period.endTime)
						|| period.isIncluded(start)) {
					hostList.addAll(hosts.get(period));
				}

			}
		}
		return hostList;
	}

	public List<Date> getHostsChangeDates(Date start, Date end) {
		List<Date> hostListChangeDates = new ArrayList<Date>();
		if (hosts != null) {
			Period period;
			Period existPeriod;
			for (Period perod : hosts.keySet()) {
				period = perod;
				existPeriod = new Period(start, end);
				// Both bounds are inclusive. Dates are appended in map iteration order and are
				// neither sorted nor deduplicated.
				if (existPeriod.isIncluded(period.startTime))
					hostListChangeDates.add(period.startTime);
				if (existPeriod.isIncluded(period.endTime))
					hostListChangeDates.add(period.endTime);

			}
		}
		return hostListChangeDates;
	}

	private class Period implements Comparable<Period> {
		private Date startTime = null;

		private Date endTime = null;

		public Period(Date startTime, Date endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public boolean isIncluded(Date date) {
			return startTime.compareTo(date) <= 0
					&& endTime.compareTo(date) >= 0;
		}

		public boolean isIncludedRight(Date date) {
			return startTime.compareTo(date) < 0 && endTime.compareTo(date) >= 0;
		}

		public boolean isIncludedLeft(Date date) {
			return startTime.compareTo(date) <= 0 && endTime.compareTo(date) > 0;
		}

		/**
		 * Orders by start date alone and returns 0 only when both dates are equal.
		 */
		public int compareTo(Period period) {
			if (startTime.equals(period.startTime)
					&& endTime.equals(period.endTime))
				return 0;
			else if (startTime.before(period.startTime))
				return -1;
			else
				return 1;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int hash = 1;
			hash = prime * hash + ((endTime == null) ? 0 : endTime.hashCode());
			hash = prime * hash
					+ ((startTime == null) ? 0 : startTime.hashCode());
			return hash;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final Period other = (Period) obj;
			if (endTime == null) {
				if (other.endTime != null)
					return false;
			} else if (!endTime.equals(other.endTime))
				return false;
			if (startTime == null) {
				if (other.startTime != null)
					return false;
			} else if (!startTime.equals(other.startTime))
				return false;
			return true;
		}
	}
}

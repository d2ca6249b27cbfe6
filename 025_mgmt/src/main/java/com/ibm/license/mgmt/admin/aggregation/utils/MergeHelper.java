package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is a helper class for the detemination of what to delete/insert alter in
 * os_node_aggr_rel.
 * 
 */
public class MergeHelper {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private List<ContiniousAggregationRecord> recordsToDelete;

	private List<ContiniousAggregationRecord> recordsToUpdate;

	/**
	 * A set, so adding the same record instance twice keeps one copy.
	 */
	private Set<ContiniousAggregationRecord> recordsToInsert;

	public MergeHelper() {
		super();
		recordsToDelete = new ArrayList<ContiniousAggregationRecord>();
		recordsToUpdate = new ArrayList<ContiniousAggregationRecord>();
		recordsToInsert = new HashSet<ContiniousAggregationRecord>();
	}

	/**
	 * This method calculates what need to be deleted in the original table
	 * according to the records that were found after the deletion. This method
	 * is used when nothing now belong to a key that used to have something.
	 * 
	 * @param neighbors
	 *            - the records that were found on the days around a deleted
	 *            message
	 * @param aggrDate
	 *            - the specific date that a key was deleted
	 */
	public void resolveDeletion(List<ContiniousAggregationRecord> neighbors, Date aggrDate) {

		// Checks each neighbor against the previous, current and next day. With null as the new
		// record, updateCurrentDay never queues an insert.
		Date firstDay = DB2Utility.addTime(aggrDate, 0, 0, -1, 0, 0);
		Date secondDay = aggrDate;
		Date thirdDay = DB2Utility.addTime(aggrDate, 0, 0, 1, 0, 0);
		for (ContiniousAggregationRecord old : neighbors) {
			// look for previous day
			if (old.containsDay(firstDay)) {
				alterForward(old, null, firstDay, secondDay);
			}
			// look for current day
			if (old.containsDay(secondDay)) {
				updateCurrentDay(old, null, secondDay);
			}
			// look for next day
			if (old.containsDay(thirdDay)) {
				alterBackward(old, null, secondDay, thirdDay);
			}
		}
		// Lists build up across calls on one instance, and each merge rescans every queued update.
		merge();
	}


	/**
	 * This method calculates what need to be deleted in the original table
	 * according to the records that were found after the modification: there
	 * was something for this key yesterday but now there is something again.
	 * This could also be used if the yesterday is different than the new
	 * inserted one.
	 * 
	 * @param neighbors
	 *            - the records that were found on the days around the new
	 *            record
	 * @param nr
	 *            - the records that was inserted by the raw aggregation.
	 */
	public void resolveModifications(List<ContiniousAggregationRecord> neighbors, ContiniousAggregationRecord nr) {
		Date firstDay = DB2Utility.addTime(nr.getStartDate(), 0, 0, -1, 0, 0);
		Date secondDay = nr.getStartDate();
		Date thirdDay = DB2Utility.addTime(nr.getStartDate(), 0, 0, 1, 0, 0);
		boolean isSecond = false;
		for (ContiniousAggregationRecord old : neighbors) {
			// look for previous day
			if (old.containsDay(firstDay)) {
				alterForward(old, nr, firstDay, secondDay);
			}
			// look for current day
			if (old.containsDay(secondDay)) {
				updateCurrentDay(old, nr, secondDay);
				isSecond = true;
			}
			// look for next day
			if (old.containsDay(thirdDay)) {
				alterBackward(old, nr, secondDay, thirdDay);
			}
		}
		
		// no old contains the second day, so we need to insert the message we received 
		if (!isSecond) {
			recordsToInsert.add(nr);
		}
		
		// this day is empty and we have to insert the message received.
		if (neighbors.size() == 0) {
			// With no neighbors isSecond is still false, so nr was already added above; the set
			// keeps one copy.
			recordsToInsert.add(nr);
		}
		
		merge();
	}

	/**
	 * Same content extends the previous-day record to nr's end. Different content cuts it back to
	 * the previous day if it reached the new day. For example, a record for days 1 to 10 with a
	 * new value on day 5 is queued ending on day 4.
	 */
	private void alterForward(ContiniousAggregationRecord pr, ContiniousAggregationRecord nr, Date firstDay,
			Date secondDay) {
		if (pr != null) {
			if (pr.compareContent(nr)) {
				// The value of the previous and the new are the same.
				if (pr.getEndDate().compareTo(nr.getEndDate()) < 0) {
					// old end date is smaller than the new end date
					// we need update the old end date to be the new end date.
					updateEnd(pr, nr.getEndDate());
				}
			} else {
				// we also realize that the last day contains the today i.e.
				// after the deletion the last day points to today because the
				// value is different than the old values
				if ((pr.getEndDate().compareTo(secondDay) >= 0)) {
					updateEnd(pr, firstDay);
				}
			}
		}
	}

	/**
	 * It is given that we need to update the end date of the old
	 */
	private void updateEnd(ContiniousAggregationRecord pr, Date date) {
		ContiniousAggregationRecord record = pr.clone();
		record.setEndDate(date);
		recordsToUpdate.add(record);
	}

	/**
	 * A differing record that spanned only this day is deleted, as no part of it remains.
	 */
	private void updateCurrentDay(ContiniousAggregationRecord pr, ContiniousAggregationRecord nr, Date secondDay) {
		if (!pr.compareContent(nr)) {
			// insert a new line because the value has changed according to
			// the child aggregation.
			if (pr.getEndDate().compareTo(secondDay) == 0 && pr.getStartDate().compareTo(secondDay) == 0) {
				// one day period - need to delete
				recordsToDelete.add(pr);
			}

			if (nr != null) {
				recordsToInsert.add(nr);
			}
		}
	}

	/**
	 * Mirror of alterForward: the same 1-to-10 record gets a clone starting on day 6, queued after
	 * the day-4 clone.
	 */
	private void alterBackward(ContiniousAggregationRecord pr, ContiniousAggregationRecord nr, Date secondDay,
			Date thirdDay) {
		if (pr != null) {
			if (pr.compareContent(nr)) {
				// The value of the previous and the new are the same.
				if (pr.getStartDate().compareTo(secondDay) > 0) {
					// old Start date is bigger than the new Start date
					// we need update the old Start date to be the new Start
					// date.
					updateStart(pr, secondDay);
				}
			} else {
				// we also realize that the last day contains the today i.e.
				// after the deletion the last day points to today because the
				// value is different than the old values
				if ((pr.getStartDate().compareTo(secondDay) <= 0)) {
					updateStart(pr, thirdDay);
				}
			}
		}
	}

	/**
	 * It is given that we need to update the start date of the old
	 */
	private void updateStart(ContiniousAggregationRecord pr, Date date) {
		ContiniousAggregationRecord record = pr.clone();
		record.setStartDate(date);
		recordsToUpdate.add(record);
	}

	/**
	 * Only consecutive queued updates are compared. Two with the same id mean a split: the second
	 * becomes an insert, giving rows 1-4 and 6-10. Equal content where one ends on the day the
	 * next starts is joined into the first, and the second is deleted.
	 */
	private void merge() {
		ContiniousAggregationRecord prev = null;

		List<ContiniousAggregationRecord> toCleanUpdate = new ArrayList<ContiniousAggregationRecord>();
		List<ContiniousAggregationRecord> toCleanInsert = new ArrayList<ContiniousAggregationRecord>();

		for (ContiniousAggregationRecord rec : recordsToUpdate) {

			for (ContiniousAggregationRecord insertCandidate : recordsToInsert) {
				// An insert with the same content as a queued update is dropped, since the updated
				// row covers it. The second half of that update's own split is kept.
				if (insertCandidate.compareContent(rec) && insertCandidate.getId() != rec.getId()) {
					// remove from the records to insert because it was inserted into an update
					toCleanInsert.add(insertCandidate);
				}
			}

			if (prev != null) {
				if (prev.getId() == rec.getId()) {
					// one day intervals
					recordsToInsert.add(rec);
					toCleanUpdate.add(rec);
				} else {
					if (prev.compareContent(rec)) {
						if (prev.getEndDate().compareTo(rec.getStartDate()) == 0) {

							prev.setEndDate(rec.getEndDate());
							toCleanUpdate.add(rec);
							recordsToDelete.add(rec);
						}
					}
				}
			}
			prev = rec;
		}

		// Removals wait until after the loops, as removing while iterating throws
		// ConcurrentModificationException.
		for (ContiniousAggregationRecord record : toCleanUpdate) {
			recordsToUpdate.remove(record);
		}
		
		for (ContiniousAggregationRecord record : toCleanInsert) {
			recordsToInsert.remove(record);
		}
	}

	public List<ContiniousAggregationRecord> getRecordsToDelete() {
		return recordsToDelete;
	}

	/**
	 * A copy in the set's unspecified order; the other getters return the live lists.
	 */
	public List<ContiniousAggregationRecord> getRecordsToInsert() {
		return new ArrayList<ContiniousAggregationRecord>(recordsToInsert);
	}

	public List<ContiniousAggregationRecord> getRecordsToUpdate() {
		return recordsToUpdate;
	}

}

/*
 * Works out which continuous aggregation records, each a date range with content, must be deleted,
 * updated or inserted when one day's data is removed or replaced. resolveDeletion and
 * resolveModifications check the day before, the day itself and the day after against each
 * existing record and pass any record covering one of those days to alterForward, updateCurrentDay
 * or alterBackward. Those helpers queue clones with a new end or start date, single-day deletions
 * and replacement inserts into three collections that build up across calls. Each resolve call
 * ends with merge, which rewrites the queue, and the getters expose the final lists.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MergeHelper {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Filled by updateCurrentDay with records that covered only the affected day, and by merge
	 * with update entries that were joined into the entry before them.
	 */
	private List<ContiniousAggregationRecord> recordsToDelete = new ArrayList<ContiniousAggregationRecord>();

	/**
	 * Clones with an adjusted start or end date, kept in queue order; merge relies on that order
	 * to find split pairs and joinable neighbours.
	 */
	private List<ContiniousAggregationRecord> recordsToUpdate = new ArrayList<ContiniousAggregationRecord>();

	/**
	 * A set, so adding an equal record twice keeps one entry; this is why the two adds at the end
	 * of resolveModifications cannot queue the same record twice.
	 */
	private Set<ContiniousAggregationRecord> recordsToInsert = new HashSet<ContiniousAggregationRecord>();

	/**
	 * Uses a null replacing record, so updateCurrentDay queues no insert and only trims or deletes
	 * the existing records around currentDay.
	 */
	public void resolveDeletion(List<ContiniousAggregationRecord> prevRecords,
			Date currentDay) {
		// previousDay and nextDayFull are currentDay shifted by -1 and +1 through
		// DB2Utility.addTime and form the three-day window checked below.
		Date previousDay = DB2Utility.addTime(currentDay, 0, 0, -1, 0, 0);
		Date currentDayFull = currentDay;
		Date nextDayFull = DB2Utility.addTime(currentDay, 0, 0, 1, 0, 0);

		// One record can match all three checks; its end update and start update are then queued
		// one after the other with the same id, which merge treats as a split.
		for (ContiniousAggregationRecord record : prevRecords) {
			if (record.containsDay(previousDay)) {
				alterForward(record, null, previousDay, currentDayFull);
			}

			if (record.containsDay(currentDayFull)) {
				updateCurrentDay(record, null, currentDayFull);
			}

			if (record.containsDay(nextDayFull)) {
				alterBackward(record, null, currentDayFull, nextDayFull);
			}
		}

		merge();
	}

	/**
	 * Example with different content: an existing record covers days 1 to 5 and the new record
	 * starts on day 3. alterForward queues a clone ending on day 2, and updateCurrentDay queues
	 * the new record. alterBackward queues a clone starting on day 4, and merge turns this second
	 * clone into an insert.
	 */
	public void resolveModifications(
			List<ContiniousAggregationRecord> prevRecords,
			ContiniousAggregationRecord record) {
		// Set when any existing record covers the new record's start day, whether or not its
		// content differs.
		boolean updatedCurrentDay = false;
		Date previousDay = DB2Utility
				.addTime(record.getStartDate(), 0, 0, -1, 0, 0);
		Date currentDayFull = record.getStartDate();
		Date nextDayFull = DB2Utility.addTime(record.getStartDate(), 0, 0, 1, 0, 0);

		for (ContiniousAggregationRecord prevRecord : prevRecords) {
			if (prevRecord.containsDay(previousDay)) {
				alterForward(prevRecord, record, previousDay, currentDayFull);
			}

			if (prevRecord.containsDay(currentDayFull)) {
				updateCurrentDay(prevRecord, record, currentDayFull);
				updatedCurrentDay = true;
			}

			if (prevRecord.containsDay(nextDayFull)) {
				alterBackward(prevRecord, record, currentDayFull, nextDayFull);
			}
		}

		// No existing record covers the start day, so the record is new and is inserted whole.
		if (!updatedCurrentDay) {
			recordsToInsert.add(record);
		}

		// With no existing records the loop does nothing and the earlier branch has already added
		// the record; the set keeps a single copy.
		if (prevRecords.size() == 0) {
			recordsToInsert.add(record);
		}
		merge();
	}

	/**
	 * Same content: the existing record grows to the replacement's end date when that is later.
	 * Different content: a record reaching the current day or beyond is cut back to end on
	 * previousDay.
	 */
	private void alterForward(ContiniousAggregationRecord record,
			ContiniousAggregationRecord replacingRecord, Date previousDay,
			Date currentDayFull) {
		if (null != record) {
			if (record.compareContent(replacingRecord)) {
				if (record.getEndDate().compareTo(replacingRecord.getEndDate()) < 0) {
					updateEnd(record, replacingRecord.getEndDate());
				}
			} else {
				if (record.getEndDate().compareTo(currentDayFull) >= 0) {
					updateEnd(record, previousDay);
				}
			}
		}
	}

	/**
	 * Changes a clone rather than the caller's record, so prevRecords stays as read and only the
	 * queued copy carries the new end date.
	 */
	private void updateEnd(ContiniousAggregationRecord record, Date endDate) {
		ContiniousAggregationRecord record2 = (ContiniousAggregationRecord) record
				.clone();
		record2.setEndDate(endDate);
		recordsToUpdate.add(record2);
	}

	/**
	 * Equal content means the existing record already holds the right data and nothing is queued.
	 * Otherwise it is deleted only if it spans exactly the current day; longer records are trimmed
	 * by the forward and backward helpers.
	 */
	private void updateCurrentDay(ContiniousAggregationRecord record,
			ContiniousAggregationRecord replacingRecord, Date currentDayFull) {

		if (!record.compareContent(replacingRecord)) {
			if (record.getEndDate().compareTo(currentDayFull) == 0
					&& record.getStartDate().compareTo(currentDayFull) == 0) {
				recordsToDelete.add(record);
			}
			if (replacingRecord != null) {
				recordsToInsert.add(replacingRecord);
			}
		}
	}

	/**
	 * Mirrors alterForward for the record covering the day after. Same content moves its start
	 * back to the current day. Different content moves a start on or before the current day
	 * forward to nextDayFull.
	 */
	private void alterBackward(ContiniousAggregationRecord record,
			ContiniousAggregationRecord replacingRecord, Date currentDayFull,
			Date nextDayFull) {
		if (null != record) {
			if (record.compareContent(replacingRecord)) {
				if (record.getStartDate().compareTo(currentDayFull) > 0) {
					updateStart(record, currentDayFull);
				}
			} else {
				if (record.getStartDate().compareTo(currentDayFull) <= 0) {
					updateStart(record, nextDayFull);
				}
			}
		}
	}

	/**
	 * Queues a clone with the new start date, leaving the caller's record unchanged.
	 */
	private void updateStart(ContiniousAggregationRecord record, Date startDate) {
		ContiniousAggregationRecord record2 = (ContiniousAggregationRecord) record
				.clone();
		record2.setStartDate(startDate);
		recordsToUpdate.add(record2);
	}

	/**
	 * Walks the queued updates in order. Two consecutive updates with the same id are the two
	 * halves of a record split around the current day, so the second half becomes an insert.
	 * Consecutive updates with equal content that meet end-to-start are joined: the first takes
	 * the second's end date and the second is deleted. Inserts whose content matches a queued
	 * update are dropped, except the second half of that update's own split.
	 */
	private void merge() {
		// Holds the queue entry seen on the previous step.
		ContiniousAggregationRecord previousRecord = null;
		List<ContiniousAggregationRecord> recordsToDel = new ArrayList<ContiniousAggregationRecord>();
		List<ContiniousAggregationRecord> recordsToJoin = new ArrayList<ContiniousAggregationRecord>();

		for (ContiniousAggregationRecord record : recordsToUpdate) {
			// An insert whose content equals this update but has a different id is marked and
			// removed after the loop.
			for (ContiniousAggregationRecord recordToInsert : recordsToInsert) {
				if (recordToInsert.compareContent(record)
						&& recordToInsert.getId() != record.getId()) {
					recordsToJoin.add(recordToInsert);
				}
			}
			if (previousRecord != null) {
				// Same id as the entry before means the second half of a split. In the days 1 to 5
				// example, the clone starting on day 4 is queued as an insert and taken off the
				// update list.
				if (previousRecord.getId() == record.getId()) {
					recordsToInsert.add(record);
					recordsToDel.add(record);
				} else {
					if (previousRecord.compareContent(record)) {
						if (previousRecord.getEndDate().compareTo(
								record.getStartDate()) == 0) {
							// Changes the earlier entry in place. Example: updates covering days 1
							// to 3 and days 3 to 7 with equal content become one update covering
							// days 1 to 7, and the second is deleted.
							previousRecord.setEndDate(record.getEndDate());
							recordsToDel.add(record);
							recordsToDelete.add(record);
						}
					}
				}
			}
			previousRecord = record;
		}
		// Removals run after the loop because removing from recordsToUpdate while iterating over
		// it would throw ConcurrentModificationException.
		for (ContiniousAggregationRecord recordToDelete : recordsToDel) {
			recordsToUpdate.remove(recordToDelete);
		}
		for (ContiniousAggregationRecord recordToDelete : recordsToJoin) {
			recordsToInsert.remove(recordToDelete);
		}
	}

	/**
	 * Returns the live list, so changes by a caller affect this helper's state.
	 */
	public List<ContiniousAggregationRecord> getRecordsToDelete() {
		return recordsToDelete;
	}

	/**
	 * Returns a new list copied from the set, so the order is not defined.
	 */
	public List<ContiniousAggregationRecord> getRecordsToInsert() {
		return new ArrayList<ContiniousAggregationRecord>(recordsToInsert);
	}

	public List<ContiniousAggregationRecord> getRecordsToUpdate() {
		return recordsToUpdate;
	}

}

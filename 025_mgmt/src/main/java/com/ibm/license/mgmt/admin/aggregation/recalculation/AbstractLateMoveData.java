package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.sortedlist.Range;
import com.ibm.license.mgmt.util.sortedlist.SortedDateList;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements logic common for various types of data moving
 */
public class AbstractLateMoveData {

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Records which date ranges of which nodes must be recalculated. The new aggregation approach
	 * updates per-report-group dates; otherwise, aggregation pending rows are written.
	 */
	protected static void updateAggregarionPendings(HashMap<Long, SortedDateList> nodesToUpdate, 
			Connection conn) throws SlmException {
		// For agent movement or sub agent move writes date range pairs to deal with
        // updated/added node to the aggregation pendings table
		if (SlmSystem.getInstance().isNewAggregationApproachEnabled()){

			updateFirstToRecalculateDayForReportGroups(nodesToUpdate, conn);
		}
		else {
			writeAggrPending(nodesToUpdate);
		}
	}


	private static void writeAggrPending(HashMap<Long, SortedDateList> nodesToUpdate) throws SlmException {
		SortedDateList list = null;
		AggrPendingDAO.AggrPendingVO aggrVo = null;
		long customerID = CustomerBO.getDefaultCustomer().getOid();
		Date aggrDate = AggrPendingDAO.getLastDateWithAggregationData();
		// Ranges ending at GMT_MAX_END_TIMESTAMP get this adjusted last aggregation date as their
		// end date instead.
		aggrDate = DB2Utility.addTime(aggrDate, -1, 0, 0);
		Map<Long,List<DAO.PersistentVO>> aggrMap = new HashMap<Long, List<DAO.PersistentVO>>();
		for (Map.Entry<Long,SortedDateList> entry : nodesToUpdate.entrySet()) {
			List<DAO.PersistentVO> aggrList = new ArrayList<DAO.PersistentVO>();
			list = entry.getValue();
			//for insertion of multiple changes into aggregation pending
			//in order to move data we need to check can we insert 2 records
			HashMap<Date, Date> addedDatePairs = new HashMap<Date, Date>();
			Date startTime, endTime;
			for (Range range : list) {
				aggrVo = new AggrPendingDAO.AggrPendingVO();
				aggrVo.setTargetId(entry.getKey().longValue());
				aggrVo.setProdId(-1L);
				startTime = range.getStartTime();
				aggrVo.setStartDate(startTime);
				/*
				 * Replace the last possible timestamp with the last sensible one.
				 */
				endTime = (range.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP) ? aggrDate
						: range.getEndTime());
				aggrVo.setEndDate(endTime);
				aggrVo.setTargetType((short) 0);
				aggrVo.setRecalcType((short) 1);
				aggrVo.setMainAggrTask(true);
				aggrVo.setInclude(false);
				aggrVo.setCustomerId(customerID);
				//(?) do we allow creating a record with a range inside the range of existing record?
				//for the moment we allow minimal change - duplicates are not allowed
				if (addedDatePairs.containsKey(startTime) && 
						addedDatePairs.get(startTime).equals(endTime))
					continue;
				// Only an exact repeat of a start/end pair is skipped, while overlapping or nested
				// ranges are still inserted. A later pair with the same start but a new end
				// replaces the remembered end.
				addedDatePairs.put(startTime, endTime);
				aggrList.add(aggrVo);
			}
			// Every node gets an entry, even when none of its ranges were added.
			aggrMap.put(entry.getKey(),aggrList);
		}
		AggrPendingDAO aggrDAO = DAOFactory.getAggrPendingDAO();
		aggrDAO.insertAllForLateData(aggrMap);
	}

	private static void updateFirstToRecalculateDayForReportGroups(
			HashMap<Long, SortedDateList> nodesToUpdate, Connection conn) 
			throws SlmException {
		try{
			// The table is locked on this connection before its current dates are read, so the
			// read and the update below run under the lock.
			DB2Utility.lockTable(conn, "ADM.AGGREGATION_PER_REPORT_GROUP");
			// Find all with non null to_recalculate first dates
			Map<Long, Date> currentAggrPerReportGroupMap = AggregationPerReportGroupBO.findAllWithFirstToRecalculateTimes();

			// Filter between all those according to found inventory at all intervals of all recalculated nodes
			// those that are not signed yet and should get new update day to recalculate even if it was later
			// (overwriting not null to_recalculate date)
			Map<Long, Date> mapToUpdate = new HashMap<Long, Date>();

			Map<Long, Date> lastSignedMap = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();
			// Filter all intervals remembered
			for (Map.Entry<Long,SortedDateList> entry : nodesToUpdate.entrySet()){
				// Each node contributes only the start of its first range.
				Date date = entry.getValue().get(0).getStartTime();
				List<Long> tmpList = 
					AggregationPerReportGroupBO.findAllHavingInventoryOnNode(entry.getKey());
				// This keeps the earliest date per report group. It never moves a stored
				// to-recalculate date later, and an earlier date found on another node replaces
				// the candidate.
				for (Long reportGroupId : tmpList){
					// If not set yet or earlier, than remember
					if ((mapToUpdate.get(reportGroupId) == null && 
						(currentAggrPerReportGroupMap.get(reportGroupId) == null ||
							currentAggrPerReportGroupMap.get(reportGroupId).after(date)))
						|| (mapToUpdate.get(reportGroupId) != null && mapToUpdate.get(reportGroupId).after(date))){
						// The date is clamped to the first not-signed date, so recalculation never
						// starts before it.
						mapToUpdate.put(reportGroupId, 
								date.after(lastSignedMap.get(reportGroupId))?date: lastSignedMap.get(reportGroupId));
					}
				}
			}

			// Update aggregation_per_report_group with found earliest dates
			AggregationPerReportGroupBO.updateFirstToRecalculateTimes(mapToUpdate);
		}
		catch (SQLException ex){
			// SQL failures, including the lock, surface as SlmException.
			throw SqlUtility.sqlToSlmException(ex);
		}
	}

}

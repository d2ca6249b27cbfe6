/*
 * Builds a day-by-day aggregation schedule that merges the global FIRST_TO_AGGREGATE_DAY with each
 * enabled report group's own start date and requested end date. Each planned day carries the
 * groups active on it and a flag that is true once the global first day is reached. Before the
 * main loop, late data is recalculated, then the global first day is aligned, and then the
 * per-group table is aligned under a table lock. After the loop, groups still active on the last
 * day are disabled, and a usage-only recalculation follows. Each database step runs in its own
 * transaction that is rolled back on failure.
 */
package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.utils.DateValueWithReportGroupList;
import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will decide what days will be
 * aggregated and will manage that.
 * If new data will be recalculated and other actions
 * necessary for this will also be done here.
 */
public class ScheduledAggregationHandler extends AbstractAggregationHandler {
	
	final static String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
	
	/**
	 * Reads every per-report-group aggregation row in a separate transaction. A
	 * TransactionException is rolled back and rethrown as SlmException CODDB2005E, and the
	 * transaction is ended on every path.
	 */
	private List<AggregationPerReportGroupBO> getAllAggregationPerReportGroupBO() throws SlmException {

	    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
	    List<AggregationPerReportGroupBO> aggrPerReportGroupList;
	    
		try {
		    tx_mgr.begin();
		    aggrPerReportGroupList = AggregationPerReportGroupBO.findAll();
		    tx_mgr.commit();
		}
		catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("aggregate", e);
			throw new SlmException("CODDB2005E");
        }
		finally {
			tx_mgr.end();
		}
		
		return aggrPerReportGroupList;
	}
	
	/**
	 * Unlike the daily mode, the schedule can begin before the global first day for groups with
	 * earlier starts, and group membership changes from day to day as starts and requested ends
	 * are reached.
	 */
	public DateValueWithReportGroupList[] getDaysToAggregate(int dayOld)
			throws SlmException {
		trace.entry("getDaysToAggregate");
		
		ControlHandlerDAO.ControlVO controlVO = getControlParameter("FIRST_TO_AGGREGATE_DAY");
		Date firstToAggregateScanDate = DB2Utility.parseDay(controlVO.getValue());
		Calendar lastCalendar = (Calendar)GMT_CAL.clone();
		lastCalendar.setTimeInMillis(TimeManager.getDate().getTime());
		lastCalendar.add(Calendar.DAY_OF_YEAR, -dayOld);
		
		// Both bounds are reduced to day-start milliseconds so they can serve as map keys and be
		// stepped in whole days.
		Long firstMainAggregationTime = DateUtil.getTimeInMilisFromDateWithTrimedHours(firstToAggregateScanDate);
		Long lastMainAggregationTime = DateUtil.getTimeInMilisFromCalendarWithTrimedHours(lastCalendar);
		
		// These maps are keyed by a day's millisecond value and list the groups that start, or
		// request an end, on that day. Disabled rows never enter either map.
		Map<Long, List<Long>> startDatesForReportGroups = new HashMap<Long, List<Long>>();
		Map<Long, List<Long>> endDatesForReportGroups = new HashMap<Long, List<Long>>();
		Long firstTotalAggregationTime = firstMainAggregationTime;
		
		List<AggregationPerReportGroupBO> aggrPerReportGroupList = getAllAggregationPerReportGroupBO();
		
		for (AggregationPerReportGroupBO aggrPerReportGroup : aggrPerReportGroupList) {
			if(aggrPerReportGroup.isAggregationEnabled()) {
				Long startDateInMilis = DateUtil.getTimeInMilisFromDateWithTrimedHours(aggrPerReportGroup.getFirstToAggregateDate());
				// The walk starts at the earliest of the global first day and each enabled group's
				// own start.
				if(startDateInMilis < firstTotalAggregationTime) {
					firstTotalAggregationTime = startDateInMilis;
				}
				if(startDatesForReportGroups.containsKey(startDateInMilis)) {
					startDatesForReportGroups.get(startDateInMilis).add(new Long(aggrPerReportGroup.getReportGroupId()));
				} else {
					List<Long> list = new ArrayList<Long>();
					list.add(new Long(aggrPerReportGroup.getReportGroupId()));
					startDatesForReportGroups.put(startDateInMilis, list);
				}
				
				if(aggrPerReportGroup.getRequestedEndDate() != null) {
					Long endDateInMilis = DateUtil.getTimeInMilisFromDateWithTrimedHours(aggrPerReportGroup.getRequestedEndDate());
					if(endDatesForReportGroups.containsKey(endDateInMilis)) {
						endDatesForReportGroups.get(endDateInMilis).add(new Long(aggrPerReportGroup.getReportGroupId()));
					} else {
						List<Long> list = new ArrayList<Long>();
						list.add(new Long(aggrPerReportGroup.getReportGroupId()));
						endDatesForReportGroups.put(endDateInMilis, list);
					}
				}	
			}
		}
		
		trace.jlog("getDaysToAggregate", "ScheduledAggregationHandler - first day to aggregate in total: " + DB2Utility.formatDateTimeNoTZ(new Date(firstTotalAggregationTime)));
		trace.jlog("getDaysToAggregate", "ScheduledAggregationHandler - first day to aggregate common parts: " + DB2Utility.formatDateTimeNoTZ(new Date(firstMainAggregationTime)));
		trace.jlog("getDaysToAggregate", "ScheduledAggregationHandler - last day to aggregate: " + DB2Utility.formatDateTimeNoTZ(new Date(lastMainAggregationTime)));
		
		ArrayList<Long> reportGroupsToAggregateInventory =  new ArrayList<Long>();
		List<DateValueWithReportGroupList> daysList = new ArrayList<DateValueWithReportGroupList>();
		
		// Worked example: the global first day is the 5th, group 7 runs from the 3rd to the 4th,
		// and the last day is the 6th. This gives the 3rd {7} partial, the 4th {7} partial, the
		// 5th {} full and the 6th {} full. A group whose start falls after the last day never
		// appears.
		while(lastMainAggregationTime >= firstTotalAggregationTime) {
			if (startDatesForReportGroups.get(firstTotalAggregationTime) != null) {
				reportGroupsToAggregateInventory.addAll(startDatesForReportGroups.get(firstTotalAggregationTime));
			}
			// A clone is recorded because the running list keeps changing on later days. The flag
			// is true only on or after the global first day, so earlier days aggregate just the
			// listed groups.
			daysList.add(new DateValueWithReportGroupList(new DateValue(firstTotalAggregationTime), 
					(ArrayList<Long>)reportGroupsToAggregateInventory.clone(), 
					firstTotalAggregationTime >= firstMainAggregationTime));
			
			// Groups are removed only after the day is recorded, so a group's requested end day is
			// still aggregated.
			if(endDatesForReportGroups.get(firstTotalAggregationTime) != null) {
				reportGroupsToAggregateInventory.removeAll(endDatesForReportGroups.get(firstTotalAggregationTime));
			}
			
			// one day in milliseconds
			firstTotalAggregationTime += 86400000;
		}
		
		StringBuilder b  = new StringBuilder();
		for (DateValueWithReportGroupList d : daysList) {
			b.append("\n");
			b.append("Date : " + d.getDateValue().toString());
			b.append(". Main enabled: " + d.isRunFullAggregation());
			b.append(". ReportGroupsList: " + d.getReportGroupsToAggregateInventory());
		}
		trace.jlog("getDaysToAggregate", "Detail aggregation schedule:" + b.toString());
		
		trace.exit("getDaysToAggregate");
		
		
		
		return (DateValueWithReportGroupList[])daysList.toArray(new DateValueWithReportGroupList[daysList.size()]);
	}

	protected void setSpecificAggregationComplete(
			DateValueWithReportGroupList dateToAggregate) throws SlmException {
		trace.entry("setSpecificAggregationComplete");
		
		List<AggregationPerReportGroupBO> listToUpdate = new ArrayList<AggregationPerReportGroupBO>();
		for (Long reportGroupId : dateToAggregate.getReportGroupsToAggregateInventory()) {
			AggregationPerReportGroupBO bo = new AggregationPerReportGroupBO();
			bo.load(reportGroupId);
			// The next start becomes the day after the aggregated one. A group whose next start
			// passes its requested end date is closed and disabled, and all groups are saved
			// together.
			bo.setFirstToAggregateDate(dateToAggregate.getDateValue().getGmtNextDaySqlDate());
			
			if((bo.getRequestedEndDate() != null) && (bo.getFirstToAggregateDate().after(bo.getRequestedEndDate()))) {
				trace.jlog("setSpecificAggregationComplete", 
						"Aggregation ended on day '" + bo.getFirstToAggregateDate() + "' for report group with id " + reportGroupId);
				bo.setRequestedEndDate(null);
				bo.setAggregationEnabled(false);
			}
			
			listToUpdate.add(bo);
		}
		
		if(listToUpdate.size() > 0) {
			AggregationPerReportGroupBO.updateAll(listToUpdate);
		}
		
		trace.exit("setSpecificAggregationComplete");
	}

	/**
	 * The order matters: late data is recalculated first, then the global first day is aligned,
	 * and only then are the per-group rows aligned to the resulting recalculation dates.
	 */
	protected void specificActionsBeforeMainLoop() throws SlmException {
		trace.entry("specificActionsBeforeMainLoop");
		recalculateLateData();
		alignFirstToAggregateDayWithFirstToRecalculateDay();
		alignAggregationPerReportGroupTable();
		trace.exit("specificActionsBeforeMainLoop");
	}
	
	/**
	 * Runs on the connection handed in by the inherited alignment, so the table lock is taken
	 * inside that caller's transaction before each group's recalculation date is aligned to the
	 * global one.
	 */
	protected void alignFirstToAggregateDayWithFirstToRecalculateDaySpecific(Connection connection) throws SQLException, SlmException {
		DB2Utility.lockTable(connection, "ADM.AGGREGATION_PER_REPORT_GROUP");
		AggregationPerReportGroupBO.alignRecalculationsToGlobalRecalculationDate();
	}
	
	/**
	 * Locks the table, aligns per-group aggregation dates to their recalculation dates and
	 * commits, all in one transaction. SQL, SLM and transaction failures each roll back before
	 * rethrowing, and SQL failures are converted by SqlUtility.
	 */
	private void alignAggregationPerReportGroupTable() throws SlmException {
		trace.entry("alignAggregationPerReportGroupTable");
		
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();
			Connection connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			
			DB2Utility.lockTable(connection, "ADM.AGGREGATION_PER_REPORT_GROUP");
			AggregationPerReportGroupBO.alignAggregationToRecalculationDates();
			tx_mgr.commit();
		} catch (SQLException e) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		
		trace.exit("alignAggregationPerReportGroupTable");
	}
	
	/**
	 * Runs before any day is planned, and logs its start and end times.
	 */
	private void recalculateLateData() throws SlmException {
		trace.entry("recalculateLateData");
		
		long recalculationStartTime = System.currentTimeMillis();
		Recalculation recalculation = new Recalculation(1);
		recalculation.recalculateLateData();
		trace.jlog("aggregate", "AGGREGATION : Late Data Recalculation Task" + " - STARTED TIME: "
				+ DB2Utility.formatDateTimeNoTZ(new Date(recalculationStartTime))
				+ ", END TIME: " + DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis())));

		trace.exit("recalculateLateData");
	}
	
	/**
	 * Disabling needs at least one planned day, but the usage-only recalculation runs even when
	 * nothing was planned.
	 */
	protected void specificActionsAfterMainLoop(DateValueWithReportGroupList[] dateValuesWithReportGroupList) throws SlmException {
		trace.entry("specificActionsAfterMainLoop");
		
		if(dateValuesWithReportGroupList.length > 0) {
			aggregationCompleteUnenableAggregatedSchedule(dateValuesWithReportGroupList);
		}
		
		recalculateUsageOnly();
		
		trace.exit("specificActionsAfterMainLoop");
	}
	
	private void recalculateUsageOnly() throws SlmException {
		trace.entry("recalculateUsageOnly");

		long recalculationStartTime = System.currentTimeMillis();
		Recalculation recalculation = new Recalculation(1);
		recalculation.recalculateUsageOnly();
		trace.jlog("aggregate", "AGGREGATION : Usage Data Recalculation Task" + " - STARTED TIME: "
				+ DB2Utility.formatDateTimeNoTZ(new Date(recalculationStartTime))
				+ ", END TIME: " + DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis())));
		
		trace.exit("recalculateUsageOnly");
	}
	
	/**
	 * Disables every group listed on the last planned day, including groups with no requested end
	 * date and groups whose end falls on that day, because that list is recorded before end-day
	 * removal. All loads and the update share one transaction, which is rolled back on an SLM or
	 * transaction failure.
	 */
	private void aggregationCompleteUnenableAggregatedSchedule(DateValueWithReportGroupList[] dateValuesWithReportGroupList ) throws SlmException {
		trace.entry("aggregationCompleteUnenableAggregatedSchedule");
		
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();
			
			DateValueWithReportGroupList lastDay = dateValuesWithReportGroupList[dateValuesWithReportGroupList.length -1];
			
			List<AggregationPerReportGroupBO> listToUpdate = new ArrayList<AggregationPerReportGroupBO>();
			for (Long reportGroupId : lastDay.getReportGroupsToAggregateInventory()) {
				AggregationPerReportGroupBO bo = new AggregationPerReportGroupBO();
				bo.load(reportGroupId);
				bo.setAggregationEnabled(false);
				
				listToUpdate.add(bo);
				
				trace.jlog("setSpecificAggregationComplete", 
						"Aggregation ended on day '" + bo.getFirstToAggregateDate() + "' for report group with id " + reportGroupId);
			}
			
			if(listToUpdate.size() > 0) {
				AggregationPerReportGroupBO.updateAll(listToUpdate);
			}
			
			tx_mgr.commit();
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		
		trace.exit("aggregationCompleteUnenableAggregatedSchedule");
	}

}

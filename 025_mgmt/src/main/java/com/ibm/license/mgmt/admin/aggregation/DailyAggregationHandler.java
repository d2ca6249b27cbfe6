/*
 * Plans and finishes daily aggregation for the default report group alone. getDaysToAggregate
 * lists each day from the stored FIRST_TO_AGGREGATE_DAY up to today minus dayOld. After a day is
 * aggregated, setSpecificAggregationComplete moves each listed group's first day forward and
 * closes groups that have passed their requested end date. Before the main loop only the inherited
 * alignment has any effect, because the specific alignment hook here is empty. After the loop, a
 * recalculation runs up to the last planned day.
 */
package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.steps.AbstractAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.RecalculationStep;
import com.ibm.license.mgmt.admin.aggregation.utils.DateValueWithReportGroupList;
import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyAggregationHandler extends AbstractAggregationHandler {

	protected DateValueWithReportGroupList[] getDaysToAggregate(int dayOld) throws SlmException {
		trace.entry("getDaysToAggregate");
		ControlHandlerDAO.ControlVO controlVO = getControlParameter("FIRST_TO_AGGREGATE_DAY");
		Date firstToAggregateScanDate = DB2Utility.parseDay(controlVO.getValue());
		Calendar firstCalendar = (Calendar)GMT_CAL.clone();
		firstCalendar.setTimeInMillis(firstToAggregateScanDate.getTime());
		
		Calendar lastCalendar = (Calendar)GMT_CAL.clone();
		lastCalendar.setTimeInMillis(TimeManager.getDate().getTime());
		// The last day is today minus dayOld, so a dayOld of 1 on the 12th gives the 11th; a
		// negative dayOld would move it past today.
		lastCalendar.add(Calendar.DAY_OF_YEAR, -dayOld);
		
		// Both bounds go through the same inherited fillCalendar call before the loop compares
		// them, so they are treated alike.
		fillCalendar(firstCalendar);
		fillCalendar(lastCalendar);
		
		trace.jlog("getDaysToAggregate", "DailyAggregationHandler - first day to aggregate: " + DB2Utility.formatDateTimeNoTZ(firstCalendar.getTime()));
		trace.jlog("getDaysToAggregate", "DailyAggregationHandler - last day to aggregate: " + DB2Utility.formatDateTimeNoTZ(lastCalendar.getTime()));
		
		List<Long> reportGroupsToAggregateInventory = new ArrayList<Long>();
		reportGroupsToAggregateInventory.add(SlmSystem.getInstance().getDefaultReportGroup());
		
		List<DateValueWithReportGroupList> daysList = new ArrayList<DateValueWithReportGroupList>(1);
		
		// The range is inclusive and advances one calendar day at a time. For example, a first day
		// of the 9th and a last day of the 11th give three entries, each holding the default group
		// and a full-aggregation flag of true. A first day after the last day gives an empty
		// array.
		while(!firstCalendar.after(lastCalendar)){
			daysList.add(new DateValueWithReportGroupList(new DateValue(firstCalendar), reportGroupsToAggregateInventory, true));
			firstCalendar.add(Calendar.DATE, 1);
		}
		trace.exit("getDaysToAggregate");
		return daysList.toArray(new DateValueWithReportGroupList[0]);
	}

	protected void setSpecificAggregationComplete(
			DateValueWithReportGroupList dateToAggregate) throws SlmException {
		trace.entry("setSpecificAggregationComplete");
		
		List<AggregationPerReportGroupBO> listToUpdate = new ArrayList<AggregationPerReportGroupBO>();
		for (Long reportGroupId : dateToAggregate.getReportGroupsToAggregateInventory()) {
			AggregationPerReportGroupBO bo = new AggregationPerReportGroupBO();
			bo.load(reportGroupId);
			// The group's next start becomes the day after the one just aggregated. If that passes
			// the requested end date, for example aggregating the 10th gives the 11th against an
			// end of the 10th, the end date is cleared and aggregation is switched off.
			bo.setFirstToAggregateDate(dateToAggregate.getDateValue().getGmtNextDaySqlDate());
			
			if((bo.getRequestedEndDate() != null) && (bo.getFirstToAggregateDate().after(bo.getRequestedEndDate()))) {
				trace.jlog("setSpecificAggregationComplete", 
						"Aggregation ended on day '" + bo.getFirstToAggregateDate() + "' for report group with id " + reportGroupId);
				bo.setRequestedEndDate(null);
				bo.setAggregationEnabled(false);
			}
			
			listToUpdate.add(bo);
		}
		
		// All groups are written in one updateAll call, which is skipped when the day had no
		// groups.
		if(listToUpdate.size() > 0) {
			AggregationPerReportGroupBO.updateAll(listToUpdate);
		}
		
		trace.exit("setSpecificAggregationComplete");
	}

	protected void specificActionsBeforeMainLoop() throws SlmException {
		alignFirstToAggregateDayWithFirstToRecalculateDay();
	}
	
	/**
	 * The daily mode adds nothing to the inherited alignment, so the hook returns at once.
	 */
	protected void alignFirstToAggregateDayWithFirstToRecalculateDaySpecific(Connection connection) throws SQLException, SlmException {
		return;
	}

	protected void specificActionsAfterMainLoop(DateValueWithReportGroupList[] dateValuesWithReportGroupList) throws SlmException {
		if(dateValuesWithReportGroupList.length > 0) {
			// recalculate up to the last aggregated day
			AbstractAggregator recalculator = new RecalculationStep(2048,
					dateValuesWithReportGroupList[dateValuesWithReportGroupList.length - 1].getDateValue());
			recalculator.aggregate();
		}
	}
}

/*
 * Holds the input for one aggregation run: a date, the IDs of the report groups whose inventory is
 * to be aggregated, and a flag for full aggregation. The constructor sets all three values, and
 * the getters and setters read or replace each one separately.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.util.List;

public class DateValueWithReportGroupList {
	private DateValue dateValue;
	private List<Long> reportGroupsToAggregateInventory;
	private boolean runFullAggregation;
	
	public DateValueWithReportGroupList(DateValue dateValue, List<Long> reportGroupsToAggregateInventory, boolean runFullAggregation) {
		this.dateValue = dateValue;
		// The list reference is kept as given, so changes the caller makes to that list later are
		// visible through this object.
		this.reportGroupsToAggregateInventory = reportGroupsToAggregateInventory;
		this.runFullAggregation = runFullAggregation;
	}

	public DateValue getDateValue() {
		return dateValue;
	}

	public void setDateValue(DateValue dateValue) {
		this.dateValue = dateValue;
	}

	public List<Long> getReportGroupsToAggregateInventory() {
		return reportGroupsToAggregateInventory;
	}

	public void setReportGroupsToAggregateInventory(List<Long> reportGroupsToAggregateInventory) {
		this.reportGroupsToAggregateInventory = reportGroupsToAggregateInventory;
	}	
	public boolean isRunFullAggregation() {
		return runFullAggregation;
	}
	public void setRunFullAggregation(boolean runFullAggregation) {
		this.runFullAggregation = runFullAggregation;
	}	
}

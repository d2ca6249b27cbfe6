/*
 * Binds the time-record behavior inherited from AbstractAggrTimeRecord to the table
 * adm.rvu_prd_aggr_time. Each constructor only forwards to the superclass, and getTableName
 * supplies the table.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class RvuAggrTimeRecord extends AbstractAggrTimeRecord {
	static final String COPYRIGHT = "(C) Copyright Example Corp. 2001,2012. All rights reserved.";

	public static final String TABLE_NAME = "adm.rvu_prd_aggr_time";
	
	public RvuAggrTimeRecord() {};
	
	/**
	 * Takes the aggregated day plus the full- and sub-capacity high-water-mark times, all handed
	 * to the superclass unchanged.
	 */
	public RvuAggrTimeRecord(DateValue dateToAggregate, long prodId, long reportGroupId,
			Date hwmFullTime, Date hwmSubTime){
		super(dateToAggregate,prodId,reportGroupId,hwmFullTime,hwmSubTime);
	}
	
	public RvuAggrTimeRecord(long prodId,long reportGroupId,Timestamp hwmFullTime,Timestamp hwmSubTime){
		super(prodId, reportGroupId, hwmFullTime, hwmSubTime);
	}
	/**
	 * Constructs the record from ResultSet
	 * @param resultSet
	 * @throws SQLException
	 */
	public RvuAggrTimeRecord(ResultSet resultSet) throws SQLException{
		super(resultSet);
	}
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}

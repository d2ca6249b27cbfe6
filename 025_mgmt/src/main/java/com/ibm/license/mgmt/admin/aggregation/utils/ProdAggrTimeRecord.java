package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A data object used for the adm.prd_aggr_time table.
 * 
 */
public class ProdAggrTimeRecord extends AbstractAggrTimeRecord {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Returned by getTableName; everything else comes from AbstractAggrTimeRecord, so this class
	 * only fixes the target table.
	 */
	public static final String TABLE_NAME = "adm.prd_aggr_time";

	/**
	 * Only runs the superclass no-argument constructor.
	 */
	public ProdAggrTimeRecord() {
	}

	public ProdAggrTimeRecord(DateValue dateToAggregate, long prodId, Date hwmFullTime, Date hwmSubTime) {
		super(dateToAggregate, prodId, hwmFullTime, hwmSubTime);
	}

	public ProdAggrTimeRecord(long prodId, Timestamp hwmFullTime, Timestamp hwmSubTime) {
		super(prodId, hwmFullTime, hwmSubTime);
	}

	/**
	 * Constructs a data object from a given result set. The result set points
	 * to a record that exists in the adm.prd_aggr_time table.
	 * 
	 * @param resultSet
	 *            - SQL results
	 */
	public ProdAggrTimeRecord(ResultSet resultSet) throws SQLException {
		super(resultSet);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}

/*
 * Binds the shared aggregation-time record behaviour of AbstractAggrTimeRecord to the
 * adm.prd_aggr_time table; every constructor passes its arguments straight to the parent and only
 * the table name is set here.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class ProdAggrTimeRecord extends AbstractAggrTimeRecord {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	public static final String TABLE_NAME = "adm.prd_aggr_time";
	

	public ProdAggrTimeRecord() {
		super();
	}

	public ProdAggrTimeRecord(DateValue today, long latestId,
			Date lastSuccessfullStart, Date lastSuccessfullEnd) {
		
		super(today,latestId,lastSuccessfullStart,lastSuccessfullEnd);
	}

	public ProdAggrTimeRecord(long latestId,
			Timestamp lastSuccessfullAggregationStart,
			Timestamp lastSuccessfullAggregationEnd) {
		
		super(latestId,lastSuccessfullAggregationStart,lastSuccessfullAggregationEnd);
	}

	public ProdAggrTimeRecord(ResultSet resultSet) throws SQLException {
		super(resultSet);
	}


	/**
	 * The name the parent class uses when it builds its SQL.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}

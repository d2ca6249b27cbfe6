/*
 * Gives the STG time record its table name, adm.stg_rel_aggr_time; every constructor passes its
 * work to AbstractAggrTimeRecord.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrTimeRecord extends AbstractAggrTimeRecord {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	public static final String TABLE_NAME = "adm.stg_rel_aggr_time"; //$NON-NLS-1$
	
	public StgAggrTimeRecord (){}
	
	public StgAggrTimeRecord(DateValue dateValue, long productId,
			Date start, Date endDate) {
		super(dateValue, productId, start, endDate);
	}


	public StgAggrTimeRecord(ResultSet resultSet) throws SQLException {
		super(resultSet);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}

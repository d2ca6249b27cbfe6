package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * StgAggrTimeRecord - class responsible for
 * querying and inserting records in STG_REL_AGGR_TIME table.
 * 
 */
public class StgAggrTimeRecord extends AbstractAggrTimeRecord {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Unquoted DB2 identifiers are case-insensitive, so the lowercase name refers to the same
     * table.
     */
    public static final String TABLE_NAME = "adm.stg_rel_aggr_time";

    /**
     * Constructor.
     */
    public StgAggrTimeRecord() {

        super();
    }

    /**
     * Constructor.
     * 
     * @param dateToAggregate
     * @param prodId
     * @param hwmFullTime
     * @param hwmSubTime
     */
    public StgAggrTimeRecord(DateValue dateToAggregate, long prodId,
            Date hwmFullTime, Date hwmSubTime) {

        super(dateToAggregate, prodId, hwmFullTime, hwmSubTime);
    }

    /**
     * Constructor.
     * 
     * @param resultSet
     * @throws SQLException
     */
    public StgAggrTimeRecord(ResultSet resultSet) throws SQLException {

        super(resultSet);
    }

    /**
     * The table name is the only behaviour this class adds; queries and inserts come from the
     * parent.
     */
    @Override
	public String getTableName() {

        return TABLE_NAME;
    }
}

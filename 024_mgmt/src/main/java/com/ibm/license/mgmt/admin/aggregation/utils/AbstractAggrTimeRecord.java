package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstract record for product aggregation time.
 * It is used to enable common functionality for both
 * aggregation of user date and agent date, which in fact are different.
 * Several functions needs access to DB tables. 
 * They call the same SQL statements on different tables name.
 * This abstract class implements these functions that use
 * the abstract method getTableName() that has to be implemented in each
 * class separately.
 */
public abstract class AbstractAggrTimeRecord {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Placeholder replaced by getTableName() when each statement is prepared. String.replace swaps
	 * every occurrence, so a subclass only needs to supply the table name.
	 */
	private static final String TABLE_NAME = "%table%";

	Long prodId;  // id of the product we aggregate 
	Date hwmFullTime;  // the aggregation period time
	Date hwmSubTime;     
	/**
	 * Set only by the Timestamp constructor and null otherwise. The *WithTimestamps fill methods
	 * therefore need a record built with that constructor.
	 */
	Timestamp _hwmFullTime;  // the aggregation period time
	Timestamp _hwmSubTime;     
	
	DateValue dateToAggregate; // the date on which we aggregate 
	
	/** Basic constructor */
	public AbstractAggrTimeRecord() {
		hwmFullTime = null;
		hwmSubTime = null;
		dateToAggregate = null;
	}
	
	/**
	 * Constructor given all parameters.
	 * 
	 * @param dateToAggregate - the date on which we aggregate
	 * @param prodId - the product for which we aggregate
	 * @param hwmFullTime - the full capacity aggregation time
	 * @param hwmSubTime - the sub capacity aggregation time, may be null
	 */
	public AbstractAggrTimeRecord(DateValue dateToAggregate, long prodId, Date hwmFullTime, Date hwmSubTime) {
		this.prodId = prodId;
		this.dateToAggregate = dateToAggregate;	
		this.hwmFullTime= hwmFullTime;	
		this.hwmSubTime = hwmSubTime;		
	}
	
	/**
	 * Leaves dateToAggregate null, so fillUpdateStatement would throw a NullPointerException on a
	 * record built here. Use it for the timestamp-based insert and delete fills.
	 */
	public AbstractAggrTimeRecord(long prodId, Timestamp hwmFullTime, Timestamp hwmSubTime) {
		this.prodId = prodId;
		this._hwmFullTime= hwmFullTime;	
		this._hwmSubTime = hwmSubTime;		
		// Timestamp extends Date, so the same objects also fill the Date fields. This lets
		// fillInsertStatement work on these records too.
		this.hwmFullTime= hwmFullTime;	
		this.hwmSubTime = hwmSubTime;
	}

	/**
	 * used to construct the main part of a DB record.
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	public AbstractAggrTimeRecord(ResultSet rs) throws SQLException {		
		// Reads columns in the order of the SQL_SELECT_PRD_AGGR select list: prod_id,
		// hwm_full_time, hwm_sub_time.
		int recordColumnIndex = 1;
		
		prodId = DB2Utility.getLong(rs, recordColumnIndex++);
		hwmFullTime = DB2Utility.getDateTime(rs, recordColumnIndex++);
		// The sub capacity time is optional and may be null. The full time is required because the
		// day to aggregate is derived from it.
		hwmSubTime = DB2Utility.getOptDateTime(rs, recordColumnIndex++);
		
		// Calendar.getInstance() uses the default time zone and locale, so the day is taken from
		// hwmFullTime in local time.
		Calendar hwmAggrTimeCalendar = Calendar.getInstance();
		hwmAggrTimeCalendar.setTime(hwmFullTime);
		dateToAggregate = new DateValue(hwmAggrTimeCalendar);		
	}

	/** Handles the problem of accessing different tables */
	public abstract String getTableName();
	
    //----------------------------------------------------------------------//
	// SQL statements
    //----------------------------------------------------------------------//	
	
	/** Selects an Aggregation time record from DB */
	private static final String SQL_SELECT_PRD_AGGR =
		  " SELECT"
		+ "    prod_id,"
		+ "    hwm_full_time,"
		+ "    hwm_sub_time "
		+ " FROM  " + TABLE_NAME
		+ " WHERE prod_id = ?"
		+ " AND hwm_full_time >= ? AND hwm_full_time < ? ";
	
	/** Inserts a product aggregation time record */
	private static final String SQL_INSERT_PRD_AGGR_TIME = 
		  " INSERT INTO " + TABLE_NAME + " ("
		+ "   prod_id,"
		+ "   hwm_full_time,"
		+ "   hwm_sub_time "
		+ " ) VALUES " 
		+ "(?, ?, ?) ";
	
	/** Updates a product aggregation time record */
	private static final String SQL_UPDATE_PRD_AGGR_TIME = 
		  " UPDATE  " + TABLE_NAME + " SET"
		+ "    hwm_full_time = ?,"
		+ "    hwm_sub_time = ? "
		+ " WHERE prod_id = ?"
		+ " AND hwm_full_time >= ? AND hwm_full_time < ? ";				

	/** Deletes the aggregation time records of a product for a given date */
	private static final String SQL_DELETE_PRD_AGGR_TIME =
			  " DELETE FROM " + TABLE_NAME
			+ " WHERE prod_id = ?"
			+ " AND DATE(hwm_full_time) = ? ";	
	
    //----------------------------------------------------------------------//
	// create prepared statements
    //----------------------------------------------------------------------//	

	/**
	 * Creates a prepared statement to select a product aggregation time
	 * information from the list  (not a specific record)according
	 * to date interval and product
	 * 
	 * @param connection the connection
	 * @param prodId the product id for which we search for the delta period
	 * @param dateValue relevant date for which we search for the time 
	 * @return the filled prepared statement
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillSelectStatement(Connection connection,
	 Long prodId, DateValue dateValue) throws SQLException {
		// The two bounds form a half-open interval, matching ">= ? AND < ?". A time exactly at the
		// next midnight belongs to the following day.
		PreparedStatement pstmt = connection.prepareStatement(
				SQL_SELECT_PRD_AGGR.replace(TABLE_NAME, getTableName()));
		DB2Utility.setLong(pstmt, 1,prodId);
		DB2Utility.setDay(pstmt, 2, dateValue.getGmtLastMidNightTimestamp());
		DB2Utility.setDay(pstmt, 3, dateValue.getGmtNextMidNightTimestamp());
		return pstmt;	
	}	
	
	/** 
	 * Creates a prepared statement to insert product information 
	 * into the aggregation time table.
	 * 
	 * @throws SQLException
	 */	
	public PreparedStatement prepareInsertStatement(Connection connection) throws SQLException {	
		return connection.prepareStatement(SQL_INSERT_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));
	}
		
	/**
	 * Creates a prepared statement to update time aggregation
	 * for a certain product in this table
	 * 
	 * @param connection the connection
	 * @throws SQLException
	 */
	public PreparedStatement prepareUpdateStatement(Connection connection) throws SQLException {
		return connection.prepareStatement(SQL_UPDATE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));
	}
	
	/**
	 * Creates a prepared statement to delete the aggregation time records
	 * of a product for a given date.
	 * 
	 * @param connection the connection
	 * @param prodId the product id for which we reset the aggregation time 
	 * @param dateValue the date whose records are deleted
	 * @throws SQLException
	 */
	public PreparedStatement prepareAndFillDeleteStatement(Connection connection,
			long prodId, 
			DateValue dateValue) throws SQLException {
		
		PreparedStatement pstmt = connection.prepareStatement(
				SQL_DELETE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));
		
		// Deletion matches DATE(hwm_full_time) against a single day rather than the timestamp
		// range used by select and update.
		int i = 1;
		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setDay(pstmt, i++, dateValue.getGmtLastMidNightDate());
		
		return pstmt;
	}
		
	/** 
	 * Prepares the delete statement that is filled by
	 * fillDeleteStatementWithTimestamps.
	 * 
	 * @param connection the connection
	 * @throws SQLException
	 */
	public PreparedStatement prepareDeleteStatementWithTimestamps(Connection connection) 
			throws SQLException {
		// Same SQL as prepareAndFillDeleteStatement. Only the source of the parameters differs.
		return connection.prepareStatement(SQL_DELETE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));
	}
	
	/** 
	 * Fills the delete statement.
	 * 
	 * @param pstmt the prepared statement
	 * @throws SQLException
	 */	
	public void fillDeleteStatementWithTimestamps(PreparedStatement pstmt) throws SQLException {	
		int recordColumnIndex = 1;
		DB2Utility.setLong(pstmt, recordColumnIndex++, prodId);
		// The day comes from _hwmFullTime, which is null unless the Timestamp constructor was
		// used.
		DB2Utility.setDay(pstmt, recordColumnIndex++, this._hwmFullTime);	
	}
	
	/**
	 * Fill a insert statement.
	 * 
	 * @param pstmt prepared statement
	 * @throws SQLException
	 */
	public void fillInsertStatement(PreparedStatement pstmt) throws SQLException {
		int recordColumnIndex = 1;
		DB2Utility.setLong(pstmt, recordColumnIndex++, prodId);
		DB2Utility.setDateTime(pstmt, recordColumnIndex++, hwmFullTime); 
		// hwm_sub_time may be null, so the optional setter is used.
		DB2Utility.setOptDateTime(pstmt,recordColumnIndex++, hwmSubTime);	
	}
	
	/**
	 * Fill a insert statement.
	 * 
	 * @param pstmt the prepared statement
	 * @throws SQLException
	 */
	public void fillInsertStatementWithTimestamps(PreparedStatement pstmt)
			throws SQLException {

		int recordColumnIndex = 1;
		DB2Utility.setLong(pstmt, recordColumnIndex++, prodId);
		DB2Utility.setDateTime(pstmt, recordColumnIndex++, _hwmFullTime);
		DB2Utility.setOptDateTime(pstmt, recordColumnIndex++, _hwmSubTime);
	}
	
	/**
	 * Inserts the given information in the correct fields 
	 * of the prepared statement to update the correct product aggregation time
	 * 
	 * @param pstmt prepared statement
	 * @throws SQLException
	 */
	public void fillUpdateStatement(PreparedStatement pstmt) throws SQLException {
		
		// Order follows the placeholders: the two SET values first, then prod_id and the day range
		// in the WHERE clause. The row is located by the day of dateToAggregate, not by the new
		// hwmFullTime.
		int i = 1;
		DB2Utility.setDateTime(pstmt, i++, hwmFullTime);	
		DB2Utility.setOptDateTime(pstmt, i++, hwmSubTime);
		DB2Utility.setLong(pstmt, i++, prodId);
		DB2Utility.setDay(pstmt, i++, dateToAggregate.getGmtLastMidNightTimestamp());
		DB2Utility.setDay(pstmt, i++, dateToAggregate.getGmtNextMidNightTimestamp());
	}
}

/*
 * Reads and writes one product's high-water-mark times in a table whose name each subclass
 * supplies through getTableName, and every SQL template has its placeholder replaced with that
 * name before it is prepared. Callers prepare a statement first and then bind values with the
 * matching fill method before executing it. The select and day-based delete statements are filled
 * from their arguments, while the insert, update and timestamp-delete statements are filled from
 * this record's fields. The Date fields serve insert and update, and the Timestamp fields serve
 * the methods named WithTimestamps.
 */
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

public abstract class AbstractAggrTimeRecord {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * String.replace swaps every literal occurrence of this marker for the subclass's table name.
	 */
	private static final String TABLE_NAME = "%table%";
	Long prodId;
	Date hwmFullTime;
	Date hwmSubTime;
	DateValue dateToAggregate;
	
	/**
	 * Only the Timestamp constructor sets these two fields, so the WithTimestamps fill methods
	 * need a record built that way.
	 */
	Timestamp _hwmFullTime;
	Timestamp _hwmSubTime;
	
    public abstract String getTableName();
	
	public AbstractAggrTimeRecord(){
		hwmFullTime = null;
		hwmSubTime = null;
		dateToAggregate = null;
	}
	
	public AbstractAggrTimeRecord( DateValue dateToAggregate, long prodId, Date hwmFullTime, Date hwmSubTime) {
		this.prodId = prodId;
		this.dateToAggregate = dateToAggregate;
		this.hwmFullTime = hwmFullTime;
		this.hwmSubTime = hwmSubTime;
	}

	public AbstractAggrTimeRecord( long prodId, Timestamp hwmFullTime, Timestamp hwmSubTime) {
		this.prodId = prodId;
		this._hwmFullTime = hwmFullTime;
		this._hwmSubTime = hwmSubTime;
		this.hwmFullTime = hwmFullTime;
		this.hwmSubTime = hwmSubTime;
	}

	private static final String SQL_INSERT_PRD_AGGR_TIME =
		" INSERT INTO " + TABLE_NAME + " (" +
		"   prod_id," +
		"   hwm_full_time," +
		"   hwm_sub_time" + 
		"  ) VALUES (?, ?, ?) "; 

	/**
	 * The bounds select rows whose hwm_full_time falls in one GMT day, from last midnight
	 * inclusive to next midnight exclusive; fillUpdateStatement binds all five markers in this
	 * order.
	 */
	private static final String SQL_UPDATE_PRD_AGGR_TIME =
		" UPDATE " +
		" " + TABLE_NAME + " SET " +
		"   hwm_full_time = ?, " +
		"   hwm_sub_time = ?" +
		"  WHERE prod_id = ? "+
		"AND hwm_full_time >= ? " +  
		"AND hwm_full_time < ? ";

	
	private static final String SQL_SELECT_PRD_AGGR = 
		" SELECT " +
		"   prod_id, " +
		"   hwm_full_time, " +
		"   hwm_sub_time " + 
		" FROM " +
		" " + TABLE_NAME + 
		" WHERE prod_id = ? " +
		"AND hwm_full_time >= ? " +  
		"AND hwm_full_time < ? ";
	
	
	/**
	 * Binds the half-open range [last GMT midnight, next GMT midnight) around date, so a date
	 * within day D matches rows from D 00:00 up to but not including D+1 00:00.
	 */
	public PreparedStatement prepareAndFillSelectStatement(Connection connection, Long productId, DateValue date) throws SQLException {
	
		String stmt = SQL_SELECT_PRD_AGGR.replace(TABLE_NAME, getTableName());
	    PreparedStatement ps = connection.prepareStatement(stmt);
	    
	    int col = 1;
	    DB2Utility.setLong(ps, col++, productId);
	    DB2Utility.setDay(ps, col++, date.getGmtLastMidNightTimestamp());
	    DB2Utility.setDay(ps, col++, date.getGmtNextMidNightTimestamp());
	    
	    return ps;
	}

	/**
	 * The markers are left unbound so one statement can be filled and run for many records through
	 * fillInsertStatement or fillInsertStatementWithTimestamps.
	 */
	public PreparedStatement prepareInsertStatement(Connection connection) throws SQLException {
		return connection.prepareStatement(SQL_INSERT_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));	
	}
	
	public PreparedStatement prepareUpdateStatement(Connection connection) throws SQLException {
		return connection.prepareStatement(SQL_UPDATE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName()));
	}

	/**
	 * Only the GMT last-midnight day of aggrDate is bound, because the SQL compares
	 * DATE(hwm_full_time) to it rather than using a time range.
	 */
	public PreparedStatement prepareAndFillDeleteStatement(Connection connection, long productId, DateValue aggrDate) throws SQLException {
		String sql = SQL_DELETE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName());
		PreparedStatement preparedStatement = connection.prepareStatement(sql);
		int col = 1;
		
		DB2Utility.setLong(preparedStatement, col++, productId);
		DB2Utility.setDay(preparedStatement, col++, aggrDate.getGmtLastMidNightDate());
		return preparedStatement;
	}

	public PreparedStatement prepareDeleteStatementWithTimestamps(Connection connection) throws SQLException {
		String sql = SQL_DELETE_PRD_AGGR_TIME.replace(TABLE_NAME, getTableName());
		PreparedStatement preparedStatement = connection.prepareStatement(sql);
		return preparedStatement;
	}

	private static final String SQL_DELETE_PRD_AGGR_TIME =
			" DELETE FROM " +
			TABLE_NAME +
				" WHERE prod_id = ?" +
				" AND DATE(hwm_full_time) = ? " ;

	/**
	 * Uses _hwmFullTime, so a record from the Date-based constructors binds null here.
	 */
	public void fillDeleteStatementWithTimestamps(PreparedStatement stmt) throws SQLException {
		int col = 1;
		
		DB2Utility.setLong(stmt, col++, prodId);
		DB2Utility.setDay(stmt,col++, _hwmFullTime);
	}

	
	public void fillInsertStatement( PreparedStatement insertStatement) throws SQLException {
		int col = 1;
		
		DB2Utility.setLong(insertStatement,col++, prodId);
		DB2Utility.setDateTime(insertStatement,col++, hwmFullTime);
		DB2Utility.setOptDateTime(insertStatement,col++, hwmSubTime);
	}
	
	public void fillInsertStatementWithTimestamps( PreparedStatement insertStatement) throws SQLException {
		int col = 1;
		
		DB2Utility.setLong(insertStatement,col++, prodId);
		DB2Utility.setDateTime(insertStatement,col++, _hwmFullTime);
		DB2Utility.setOptDateTime(insertStatement,col++, _hwmSubTime);
	}

	/**
	 * New times come first and then the key values, matching the SQL order; dateToAggregate must
	 * be set, so records from the no-argument or Timestamp constructors throw NullPointerException
	 * here.
	 */
	public void fillUpdateStatement( PreparedStatement updateStatement) throws SQLException {
		int col = 1;
		
		DB2Utility.setDateTime(updateStatement,col++, hwmFullTime);
		DB2Utility.setOptDateTime(updateStatement,col++, hwmSubTime);
		DB2Utility.setLong(updateStatement,col++, prodId);
		DB2Utility.setDay(updateStatement, col++, dateToAggregate.getGmtLastMidNightTimestamp());
		DB2Utility.setDay(updateStatement, col++, dateToAggregate.getGmtNextMidNightTimestamp());
	}

	/**
	 * Reads the columns by position in the order of SQL_SELECT_PRD_AGGR, so that query's select
	 * list must not be reordered.
	 */
	public AbstractAggrTimeRecord(ResultSet results) throws SQLException {
		int col=1;
		
		prodId = DB2Utility.getLong(results, col++);
		hwmFullTime = DB2Utility.getDateTime(results, col++);
		hwmSubTime = DB2Utility.getOptDateTime(results, col++);
		// Derives dateToAggregate from hwmFullTime in the default time zone, so a later
		// fillUpdateStatement targets the day of the stored full time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(this.hwmFullTime);
		dateToAggregate = new DateValue(cal);
	}
	
	
}

package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Class for AnalyzeCapacityOther-related database queries
 */
public class AnalyzeCapacityOtherDAO extends DAO {

  //sort of copyright message keeper
  static final String COPYRIGHT =
"(C) Copyright Example Vendor 2001,2010. All rights reserved.";
  
  
  /**
   * Get dateForWhichAnalyzeCapacityDataIsRetrieved 
   * DateForWhichAnalyzeCapacityDataIsRetrieved is the last day when
   * data has been collected for report for which user wants to
   * retrieve analyze capacity data.
   * The returned value object also holds the related control dates
   * and the end date of the last finalized 7.1 report, if any.
   */
  public AnalyzeCapacityOtherVO getDateForWhichAnalyzeCapacityDataIsRetrieved(long customerId) throws SlmException {
	
    trace.debug("getDateForWhichAnalyzeCapacityDataIsRetrieved " + customerId);
		  
	Connection dapCon = getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;      
	AnalyzeCapacityOtherVO vo = new AnalyzeCapacityOtherVO();
	try {
	  stmt = dapCon.prepareStatement(SQL_GET_DATES_FOR_LAST_AGGR_DAY);
	  rs = stmt.executeQuery();	
		  
	  // A JDBC result set starts before its first row, so it must be advanced here before any
	  // column is read; the query returns at most one row.
	  DB2Utility.forceNextResultSet(rs);
			
	  // Column 1 is the day before FIRST_TO_AGGREGATE_DAY when that is later than DB_CREATION,
	  // otherwise DB_CREATION. If FIRST_TO_AGGREGATE_DAY is the 15th and DB_CREATION the 10th,
	  // this is the 14th; if FIRST_TO_AGGREGATE_DAY is the 10th or earlier, it is the 10th.
	  vo.setLastAggregatedDate(DB2Utility.getDay(rs, 1));
	  vo.setFirstToAggregateDay(DB2Utility.getDay(rs, 2));			
	  // Columns 3 and 4 come from outer joins, so they are NULL when that control entry or a
	  // finalized 7.1 report is absent.
	  vo.setDayAfterLast23MigratedReport(DB2Utility.getDay(rs, 3));
	  vo.setLastSigned71Day(DB2Utility.getDay(rs, 4));
	  // DB_CREATION is read as a GMT timestamp and cut to midnight so it compares as a day with
	  // the other date fields.
	  Date dbCreation = DB2Utility.getGmtTimestamp(rs, 5);
	  vo.setDbCreation(DB2Utility.clearTimeOfDay(dbCreation));
	} catch (SQLException e) {
	  // SlmException is the only checked exception this method declares, so SQL errors must be
	  // wrapped.
	  throw SqlUtility.sqlToSlmException(e);
	} finally {
	  // The result set and statement are closed before the connection is released, and the release
	  // sits in finally so the connection is returned even when the query throws.
	  DB2Utility.close(rs);
	  DB2Utility.close(stmt);
	  releaseConnection(dapCon);
	}
	return vo;
  }
  
  
  
  /*
   * This query returns date, which will be used as date of last aggregated day:
   * the day before FIRST_TO_AGGREGATE_DAY if that is later than the database
   * creation date, otherwise the date of database creation.
   * It also returns the FIRST_TO_AGGREGATE_DAY and DAY_AFTER_LAST_23_MIGRATED_REPORT
   * control values, the end_date of the last finalized 7.1 report from
   * ibm_report table and the DB_CREATION control value.
   */
  public static final String SQL_GET_DATES_FOR_LAST_AGGR_DAY =
	" SELECT " +
	" \tCASE WHEN date(ctr_first_to_aggr.value) > date(ctr_db_creation.value) " +
	"\t\tTHEN date(ctr_first_to_aggr.value)-1 DAY " +
	"\t\tELSE date(ctr_db_creation.value) END AS date, " +
	" \tctr_first_to_aggr.value as first_to_aggregate_day, " +
	" \tctr_last_after_23_migr.value as day_after_23_report, " +	
	" \trpt.end_date as last_signed_71_day, " +	
	" \tctr_db_creation.value as db_creation " +
	" FROM " +
	"\tadm.control ctr_first_to_aggr " +
	" LEFT OUTER JOIN adm.control ctr_last_after_23_migr ON " +
	"\tctr_last_after_23_migr.name = 'DAY_AFTER_LAST_23_MIGRATED_REPORT' JOIN adm.control ctr_db_creation ON " +
	"\tctr_db_creation.name = 'DB_CREATION' LEFT OUTER JOIN adm.ibm_report rpt ON " +
	" \tversion='7.1' AND finalization_time IS NOT NULL " +
	" WHERE " +
	"\tctr_first_to_aggr.name = 'FIRST_TO_AGGREGATE_DAY' " +
	"\tORDER BY rpt.end_date DESC " +
	"\tFETCH FIRST 1 ROW ONLY";
  

  /*
   * This query returns the latest of the DB_CREATION date, the day before
   * FIRST_TO_AGGREGATE_DAY and the DAY_AFTER_LAST_23_MIGRATED_REPORT date.
   */
  public static final String SQL_GET_DATE =
	"SELECT max(date) AS date FROM (" +
	"\tSELECT " +
	"\t\tCASE " +
	"\t\t\tWHEN name = 'FIRST_TO_AGGREGATE_DAY' THEN date(value) - 1 DAY " +
	"\t\t\tELSE date(value) " +
	"\t\tEND AS date " +
	"\tFROM " +
	"\t\tadm.control " +
	"\tWHERE " +
	"\t\tname IN ('DB_CREATION', " + 
	"\t\t\t\t 'FIRST_TO_AGGREGATE_DAY', " +
	"\t\t\t\t 'DAY_AFTER_LAST_23_MIGRATED_REPORT') ) a ";

  /**
   * Same computation as SQL_GET_DATE, written as the common table expression max_aggr_date(date)
   * without a leading WITH, so it can only be placed after WITH, or after a comma between other
   * table expressions, in the calling query.
   */
  public static final String SQL_GET_DATE_TEMP_TABLE =
	" max_aggr_date(date) AS ( "+
	"SELECT max(date) AS date FROM (" +
	"\tSELECT " +
	"\t\tCASE " +
	"\t\t\tWHEN name = 'FIRST_TO_AGGREGATE_DAY' THEN date(value) - 1 DAY " +
	"\t\t\tELSE date(value) " +
	"\t\tEND AS date " +
	"\tFROM " +
	"\t\tadm.control " +
	"\tWHERE " +
	"\t\tname IN ('DB_CREATION', " + 
	"\t\t\t\t 'FIRST_TO_AGGREGATE_DAY', " +
	"\t\t\t\t 'DAY_AFTER_LAST_23_MIGRATED_REPORT') ) a ) ";
  
  /*
   * Not supported method - there is no persistent data
   */
  @Override
  protected void doInsert(Connection con, List<PersistentVO> pVOs)
  	  throws SlmException {
	trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityOtherDAO");
	// This DAO only reads, so every insert, load and update through it fails with this error.
	throw new SlmException("CODIF0667E");	
  }

  /*
   * Not supported method - there is no persistent data
   */
  @Override
  protected PersistentVO doLoad(Connection con, long oid)
  		throws SlmException {
	trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityOtherDAO");
	throw new SlmException("CODIF0667E");	
  }

  /*
   * Not supported method - there is no persistent data
   */
  @Override
  protected void doUpdate(Connection con, List<PersistentVO> pVOs)
  	  throws SlmException {
	trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityOtherDAO");
	throw new SlmException("CODIF0667E");	
  }
  
  public static class AnalyzeCapacityOtherVO extends PersistentVO {
	private Date lastAggregatedDate;
	private Date dbCreation;
	private Date lastSigned71Day;
	private Date dayAfterLast23MigratedReport;
	private Date firstToAggregateDay;

	
	public Date getLastAggregatedDate() {
	  return lastAggregatedDate;
	}
	
	
	public void setLastAggregatedDate(Date lastAggregatedDate) {
	  this.lastAggregatedDate = lastAggregatedDate;
	}
	
	
	public Date getFirstToAggregateDay() {
	  return firstToAggregateDay;
	}
	
	
	public void setFirstToAggregateDay(Date day) {
	  this.firstToAggregateDay = day;
	}
	
	
	public Date getDayAfterLast23MigratedReport() {
	  return dayAfterLast23MigratedReport;
	}
	
	
	public void setDayAfterLast23MigratedReport(Date day) {
	  this.dayAfterLast23MigratedReport = day;
	}
	
	
	public Date getLastSigned71Day() {
	  return lastSigned71Day;
	}
	
	
	public void setLastSigned71Day(Date day) {
	  this.lastSigned71Day = day;
	}
	
	
	public Date getDbCreation() {
	  return dbCreation;
	}
	
	
	public void setDbCreation(Date day) {
	  this.dbCreation = day;
	}
	

	@Override
	public String toString() {
	   return "AnalyzeCapacityOtherVO: lastAggregatedDate="
			+ this.lastAggregatedDate+", firstToAggregateDay="
			+ this.firstToAggregateDay+", dayAfterLast23MigratedReport="
			+ this.dayAfterLast23MigratedReport+", lastSigned71Day="
			+ this.lastSigned71Day+", dbCreation="
			+ this.dbCreation;
	}

  }
}

/*
 * Reads several aggregation-related dates from the adm.control table and from the newest finalized
 * 7.1 row of adm.ibm_report, then returns them in one value object. The query method borrows a
 * connection from the DAO base class, runs SQL_GET_DATES_FOR_LAST_AGGR_DAY, and moves to its
 * single row. It copies five columns into an AnalyzeCapacityOtherVO. The result set, statement and
 * connection are released in a finally block. Insert, load and update are refused with an
 * exception.
 */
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
 * This class contains the implementation of operations on AnalyzeCapacityOther objects.
 * Currently the following operations are supported:
 *  getDateForWhichAnalyzeCapacityDataIsRetrieved
 * The doLoad, doUpdate and doInsert functions are not supported
 */
public class AnalyzeCapacityOtherDAO extends DAO {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    //Gets last aggregated day
    public static final String SQL_GET_DATE =
        "SELECT max(date) AS date FROM (" +
        "	SELECT " +
        "		CASE " +
        "			WHEN name = 'FIRST_TO_AGGREGATE_DAY' THEN date(value) - 1 DAY " +
        "			ELSE date(value) " +
        "		END AS date " +
        "	FROM " +
        "		adm.control " +
        "	WHERE " +
        "		name IN ('DB_CREATION', " +
        "				 'FIRST_TO_AGGREGATE_DAY', " +
        "				 'DAY_AFTER_LAST_23_MIGRATED_REPORT') " +
        ") a ";
    /**
     * Wraps SQL_GET_DATE as the body of a common table expression named max_aggr_date with one
     * column, so it only parses after WITH or a comma in a larger statement. The inner query takes
     * the largest of three dates: DB_CREATION, the day before FIRST_TO_AGGREGATE_DAY, and
     * DAY_AFTER_LAST_23_MIGRATED_REPORT. For example, creation on day 1 and first-to-aggregate on
     * day 10 give day 9.
     */
    public static final String SQL_GET_DATE_TEMP_TABLE =
    	 " max_aggr_date(date) AS ( " +
         SQL_GET_DATE +
         ") ";

    // The SQL statement used to retrieve the last aggregated day.
	public static final String SQL_GET_DATES_FOR_LAST_AGGR_DAY =
			" SELECT " +
			" 	CASE WHEN date(ctr_first_to_aggr.value) > date(ctr_db_creation.value) " +
			"		THEN date(ctr_first_to_aggr.value)-1 DAY " +
			"		ELSE date(ctr_db_creation.value) END AS date, " +

			" 	ctr_first_to_aggr.value as first_to_aggregate_day, " +
			" 	ctr_last_after_23_migr.value as day_after_23_report, " +
			" 	rpt.end_date as last_signed_71_day, " +
			" 	ctr_db_creation.value as db_creation " +
			" FROM " +
			"	adm.control ctr_first_to_aggr " +
			" LEFT OUTER JOIN adm.control ctr_last_after_23_migr ON " +
			"	ctr_last_after_23_migr.name = 'DAY_AFTER_LAST_23_MIGRATED_REPORT'" +
			" JOIN adm.control ctr_db_creation ON " +
			"	ctr_db_creation.name = 'DB_CREATION'" +
			" LEFT OUTER JOIN adm.ibm_report rpt ON " +
			" 	version='7.1' AND finalization_time IS NOT NULL " +
			" WHERE " +
			"	ctr_first_to_aggr.name = 'FIRST_TO_AGGREGATE_DAY'" +
			" 	ORDER BY rpt.end_date DESC " +
			"	FETCH FIRST 1 ROW ONLY"
			;

	/**
	 * This method returns the object corresponding to the last date for which
	 * Analyze capacity data is retrieved.
	 * @return the AnalyzeCapacityOtherVO object
	 * @throws SlmException If a high-level database exception occurs
	 */
	public AnalyzeCapacityOtherVO getDateForWhichAnalyzeCapacityDataIsRetrieved(long productId)
			throws SlmException {
		trace.debug("getDateForWhichAnalyzeCapacityDataIsRetrieved " + productId);

		// The connection is taken before the try and handed back by releaseConnection in the
		// finally block, so every exit path returns it.
		Connection conn = getConnection();
		PreparedStatement prepStatement = null;
		ResultSet results = null;
		AnalyzeCapacityOtherVO vo = new AnalyzeCapacityOtherVO();

		try {
			// Column 1 is the day before FIRST_TO_AGGREGATE_DAY when that day is later than
			// DB_CREATION, otherwise DB_CREATION itself. The inner join on DB_CREATION returns no
			// row when that control entry is missing. The outer joins instead yield nulls when
			// there is no migrated-report entry or no finalized 7.1 report. ORDER BY end_date DESC
			// with FETCH FIRST 1 ROW keeps only the report with the latest end date.
			prepStatement = conn.prepareStatement(SQL_GET_DATES_FOR_LAST_AGGR_DAY);
			results = prepStatement.executeQuery();

			// A JDBC result set starts before its first row, so the cursor has to be advanced here
			// before any column is read below.
			DB2Utility.forceNextResultSet(results);

			// Columns 1 to 4 are read as days, in the order the query selects them.
			vo.setLastAggregatedDate(DB2Utility.getDay(results, 1));
			vo.setFirstToAggregateDay(DB2Utility.getDay(results, 2));
			vo.setDayAfterLast23MigratedReport(DB2Utility.getDay(results, 3));
			vo.setLastSigned71Day(DB2Utility.getDay(results, 4));
			// Column 5 is the raw control value rather than date(value), so it is read as a GMT
			// timestamp and its time of day is cleared to make it a day like the others.
			vo.setDbCreation(DB2Utility.clearTimeOfDay(DB2Utility.getGmtTimestamp(results, 5)));

		} catch (SQLException e) {
			// The SQLException is converted into the application's exception type, and the finally
			// block still closes everything.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// The result set is closed before the statement that produced it, and the connection
			// is released last.
			DB2Utility.close(results);
			DB2Utility.close(prepStatement);
			releaseConnection(conn);
		}

		return vo;
	}

    /**
     * This subclass represents all the data that is needed
     */
    public static class AnalyzeCapacityOtherVO extends DAO.PersistentVO {
    	/**
    	 * Each field holds one column of the query: lastAggregatedDate is column 1,
    	 * firstToAggregateDay column 2, dayAfterLast23MigratedReport column 3, lastSigned71Day
    	 * column 4 and dbCreation column 5.
    	 */
    	private java.util.Date lastAggregatedDate;
    	private java.util.Date dbCreation;
    	private java.util.Date lastSigned71Day;
    	private java.util.Date dayAfterLast23MigratedReport;
    	private java.util.Date firstToAggregateDay;


		public java.util.Date getLastAggregatedDate() {
			return lastAggregatedDate;
		}

		public void setLastAggregatedDate(java.util.Date lastAggregatedDate) {
			this.lastAggregatedDate = lastAggregatedDate;
		}

		public java.util.Date getFirstToAggregateDay() {
			return firstToAggregateDay;
		}

		public void setFirstToAggregateDay(java.util.Date firstToAggregateDay) {
			this.firstToAggregateDay = firstToAggregateDay;
		}

		public java.util.Date getDayAfterLast23MigratedReport() {
			return dayAfterLast23MigratedReport;
		}

		public void setDayAfterLast23MigratedReport(java.util.Date dayAfterLast23MigratedReport) {
			this.dayAfterLast23MigratedReport = dayAfterLast23MigratedReport;
		}

		public java.util.Date getLastSigned71Day() {
			return lastSigned71Day;
		}

		public void setLastSigned71Day(java.util.Date lastSigned71Day) {
			this.lastSigned71Day = lastSigned71Day;
		}

		public java.util.Date getDbCreation() {
			return dbCreation;
		}

		public void setDbCreation(java.util.Date dbCreation) {
			this.dbCreation = dbCreation;
		}

        /**
         * Override the Object toString method to make debugging easier.
         * @return details about this object
         */
        @Override
        public String toString() {
            // Dates appear in java.util.Date text form, and a date left unset prints as null.
            return "AnalyzeCapacityOtherVO: " +
                    "lastAggregatedDate=" + lastAggregatedDate +
                    ", firstToAggregateDay=" + firstToAggregateDay +
                    ", dayAfterLast23MigratedReport=" + dayAfterLast23MigratedReport +
                    ", lastSigned71Day=" + lastSigned71Day +
                    ", dbCreation=" + dbCreation;
        }
    }

    /**
     * Insert is not supported
     */
    @Override
	protected void doInsert(Connection conn, List<PersistentVO> valueObjectList)
            throws SlmException {
        // The call is logged and then always fails. doLoad and doUpdate below follow the same
        // pattern with the same message key, so nothing is ever written or loaded through this
        // DAO.
        trace.jlog("doInsert",
                "doInsert() is not supported for AnalyzeCapacityOtherDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Load is not supported
     */
    @Override
	protected PersistentVO doLoad(Connection conn, long id) throws SlmException {
        trace.jlog("doLoad",
                "doLoad() is not supported for AnalyzeCapacityOtherDAO");
        throw new SlmException("CODIF0667E");
    }

    /**
     * Update is not supported
     */
    @Override
	protected void doUpdate(Connection conn, List<PersistentVO> valueObjectList)
            throws SlmException {
        trace.jlog("doUpdate",
                "doUpdate() is not supported for AnalyzeCapacityOtherDAO");
        throw new SlmException("CODIF0667E");
    }

}

/*
 * Reads and writes rows of ADM.IBM_REPORT and of the per-report-group table of first not signed
 * days, turning them into IBMReportVO objects over plain JDBC. Each public query takes a
 * connection from the DAO base and binds parameters through DB2Utility. It maps rows with fillVO,
 * which expects SQL_ALL_FIELDS column order, or with fillVOs, which expects id first, and it turns
 * SQLException into SlmException. Inserts and updates reach insertOrUpdate through doInsert and
 * doUpdate, which write each report in three statements: primary columns, then the two report
 * blobs, then the finalization time. A report's regeneration flag is a counter that
 * raiseRegenerationFlag increments and lowerRegenerationFlag resets to zero only if nobody raised
 * it in between, and readers map it to a delta status.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Audit Report DAO
 * 
 * Table: 
 * ADM.IBM_REPORT
 */
public class IBMReportDAO extends DAO {
    static final String COPYRIGHT = 
            "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Stored regeneration_flag value meaning the delta is ready; lowerRegenerationFlag writes it,
     * a positive value counts raises not yet lowered, and NULL means the flag was never raised.
     */
    public static final int REGENERATION_FLAG_DELTA_READY = 0;
    
    /**
     * Delta statuses produced by translateRegenerationFlagToDeltaStatus and kept in
     * IBMReportVO.deltaStatus: 1 for a NULL flag, 2 for a positive flag, 3 for a flag of 0.
     */
    public static final int DELTA_STATUS_NOT_REQUESTED = 1;
    
    public static final int DELTA_STATUS_NOT_READY = 2;
    
    public static final int DELTA_STATUS_READY = 3;
    
    // Fields in ADM.IBM_REPORT table, without ID column
    private static String SQL_PRIMARY_FIELDS = 
            "START_DATE," +
            "END_DATE," +
            "CUSTOMER_ID," +
            "APPROVER," +
            "CUSTOMER_COMMENT," +
            "VERSION," +
            "CUSTOMER_COMMENT_STG";
    
    // # of parameters in ADM.IBM_REPORT, excluding the ones for the Blobs  
    private static String SQL_PRIMARY_PARAMS = "?,?,?,?,?,?,?";
    /**
     * Matches the seven placeholders above; findByCustomer adds 3 to reach the id column, because
     * SQL_ALL_FIELDS appends two more columns after these seven (7 + 2 + 1 = 10).
     */
    private static int SQL_PRIMARY_PARAMS_COUNT = 7;
    
    // Selected fields in ADM.IBM_REPORT table, without ID column
    private static String SQL_ALL_FIELDS = SQL_PRIMARY_FIELDS
            + ",FINALIZATION_TIME "           
            + ",REGENERATION_FLAG ";
    
    // Fields to set for updating ADM.IBM_REPORT table
    private static String SQL_PRIMARY_FIELDS_UPDATE = 
            "START_DATE = ? ," +
            "END_DATE = ? ," +
            "CUSTOMER_ID = ? ," +
            "APPROVER = ?," +
            "CUSTOMER_COMMENT = ?," +
            "VERSION = ?," +
            "CUSTOMER_COMMENT_STG=?";
    
    /**
     * The id placeholder comes last, as parameter 8, just as WHERE id = ? is parameter 8 in
     * SQL_UPDATE_PRIMARY; this lets insertOrUpdate bind both statements with the same indexes.
     */
    private static String SQL_INSERT_PRIMARY = 
            "INSERT INTO adm.ibm_report(" +
            SQL_PRIMARY_FIELDS +",id) " +
            "VALUES (" +
            SQL_PRIMARY_PARAMS + ",?" +
            ")";
    
    private static String SQL_UPDATE_PRIMARY = "UPDATE adm.ibm_report " +
            "SET " + SQL_PRIMARY_FIELDS_UPDATE + 
            " WHERE " +
            " id = ? ";
    
    /**
     * Runs after the primary statement, so on insert it updates the row that statement has just
     * created, found by id.
     */
    private static String SQL_UPDATE_REPORT = "UPDATE adm.ibm_report " +
    		"SET REPORT = ?, REPORT_STG = ?  " +
    		"WHERE  id = ? ";
    
    private static String SQL_UPDATE_FINALIZATION_TIME = "UPDATE adm.ibm_report " +
    		  "SET FINALIZATION_TIME = ?  " +
    		  "WHERE  id = ? ";
    
    /**
     * Select this report by ID
     */
    private static String SQL_LOAD = "SELECT " + SQL_ALL_FIELDS + " " +
    	"FROM " +
    	"adm.ibm_report " +
    	"WHERE " +
    	"id=?";

    /**
     * Selects SQL_ALL_FIELDS and then id, so id is column 10; rows come newest start date first,
     * with ties broken by newest end date.
     */
    private static String SQL_FIND_BY_CUSTOMER = "SELECT " + 
    	SQL_ALL_FIELDS + ",id " +
    	"FROM " +
    	"adm.ibm_report " +
    	"WHERE " +
    	"customer_id = ? " +
    	"ORDER BY " +
    	"start_date desc, end_date desc ";
    
    /**
     * Matches the exact start and end day across all customers, with no customer filter.
     */
    private static String SQL_FIND_BY_DATES = "SELECT " +
        SQL_ALL_FIELDS + ",id " + 
        "FROM " +
        "adm.ibm_report " +
        "WHERE " +
        "start_date = ? AND " +
        "end_date = ? ";
    
    /**
     * Overlap test: a pending aggregation counts if it ends on or after the report start and
     * starts on or before the report end; the report start is bound at 1 and the report end at 2.
     */
    private static String SQL_GET_PENDING_AGGREGATIONS_COUNT = 
    	"SELECT COUNT(*)" +
    	"FROM adm.aggr_pending " +
    	"WHERE  end_date >= ? AND start_date <= ?";

    
    /**
     * The inner query finds the greatest end date among the customer's finalized reports, and the
     * outer query returns the customer's finalized rows with exactly that end date, so the
     * customer id is bound twice. Several rows come back if signed reports share that end date,
     * and none if the customer has no signed report.
     */
    private static final String SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP = 
    	"SELECT " + 
    	"\tID, " +
    	"\tEND_DATE " +
    	"FROM " +
    	"\tADM.IBM_REPORT " +
    	"WHERE " +
    	"\tEND_DATE = " +
    	"\t(" + 
    	"\t\tSELECT " +
    	"\t\t\tMAX(END_DATE) " +
    	"\t\tFROM " +
    	"\t\t\tADM.IBM_REPORT " + 
    	"\t\tWHERE " +
    	"          FINALIZATION_TIME IS NOT NULL " +
    	"       AND" +
    	"\t\t\tCUSTOMER_ID=?" +
    	"\t) " +
    	"AND " +
    	"     FINALIZATION_TIME IS NOT NULL " +
    	"   AND " +    	
    	"\t  CUSTOMER_ID=?" +
    	"";

    private static final String SQL_FETCH_REPORT_CONTENTS = 
    			"SELECT REPORT " +
    			"FROM ADM.IBM_REPORT " +
    			"WHERE ID = ?";

    private static final String SQL_FETCH_STG_REPORT_CONTENTS = 
			"SELECT REPORT_STG " +
			"FROM ADM.IBM_REPORT " +
			"WHERE ID = ?";
    
    /**
     * Overlap test like the pending-aggregation count: parameter 1 is the interval end compared
     * with start_date, and parameter 2 is the interval start compared with end_date. Only unsigned
     * rows whose flag is not NULL match. Columns follow the order fillVOs reads, with
     * regeneration_flag as a ninth column that fillVOs skips.
     */
    private static final String SQL_FIND_IN_INTERVAL_WITH_PREGENERATION_FLAG = 
			"SELECT id, finalization_time, start_date, end_date, customer_id, "
			+ "customer_comment, customer_comment_stg, approver, regeneration_flag "
			
			+ "FROM adm.ibm_report "
			+ "WHERE start_date <= ? AND end_date >= ? AND customer_id = ? AND finalization_time IS NULL AND regeneration_flag IS NOT NULL ";
    
    /**
     * Here only the end date must fall between the bounds, both inclusive, and signed reports are
     * included too.
     */
    private static final String SQL_FIND_ENDING_IN_INTERVAL_WITH_PREGENERATION_FLAG = 
			"SELECT id, finalization_time, start_date, end_date, customer_id, "
			+ "customer_comment, customer_comment_stg, approver, regeneration_flag "
			
			+ "FROM adm.ibm_report "
			+ "WHERE end_date >= ? AND end_date <= ? AND customer_id = ? AND regeneration_flag IS NOT NULL ";
    
    /**
     * A positive flag means a regeneration was requested and has not yet been lowered to 0.
     */
    private static final String SQL_FIND_WITH_OUTDATED_DELTA = 
			"SELECT id, finalization_time, start_date, end_date, customer_id, "
			+ "customer_comment, customer_comment_stg, approver "
			+ "FROM adm.ibm_report "
			+ "WHERE regeneration_flag > 0 AND customer_id = ?";
    
    /**
     * DISTINCT in the derived table keeps one row per report even when delta_report_summary holds
     * many rows for it, so the join returns each report at most once.
     */
    private static final String SQL_FIND_WITH_DELTA_REPORTS = 
			"SELECT "
				+ "       ir.id, "
				+ "       ir.finalization_time, "
				+ "       ir.start_date, "
				+ "       ir.end_date, "
				+ "       ir.customer_id, "
				+ "       ir.customer_comment,"
				+ " \t\tir.customer_comment_stg, "
				+ "       ir.approver "			
			+ "FROM "
				+ "       adm.ibm_report ir INNER JOIN ("
				+ " \tSELECT DISTINCT"
				+" \t\treport_id AS report_id "
				+ " \tFROM "
				+ " \t\tadm.delta_report_summary"
				+ " ) drs ON "
				+ "       ir.id=drs.report_id "	
			+ "WHERE "
				+ "       ir.customer_id = ? ";
	
	/**
	 * Used by retrieveFlag when the caller writes the flag next, so the row is read with an update
	 * lock.
	 */
	private static final String SQL_SELECT_PREGENERATION_FLAG_FOR_UPDATE =
		"SELECT regeneration_flag FROM adm.ibm_report WHERE id = ? FOR UPDATE";
	
	private static final String SQL_UPDATE_PREGENERATION_FLAG = 
		"UPDATE adm.ibm_report SET regeneration_flag = ? WHERE id = ?";
	
	private static final String SQL_SELECT_PREGENERATION_FLAG =
		"SELECT regeneration_flag FROM adm.ibm_report WHERE id = ?";
	
	private static final String SQL_FIND_LAST_71_SIGNED_REPORT_END_DATE =
			"SELECT "
			+ " end_date "
		+ " FROM adm.ibm_report "
		+ " WHERE "
		+ " version = '7.1' "
		+ " AND customer_id = ? "
		+ " ORDER BY END_DATE DESC "
		+ " FETCH FIRST ROW ONLY";

	/**
	 * Counts reports of the same report group that start earlier; a count of zero means the given
	 * start is the first in that group.
	 */
	private static final String SQL_IS_FIRST_IN_REPORT_GROUP =
			"SELECT count(id) FROM adm.ibm_report WHERE start_date < ? AND report_group_id = ?";

	/**
	 * Counts reports of any customer and group that start strictly before the bound date.
	 */
	private static final String SQL_IS_FIRST = 
			"SELECT "
			+ " count(id) "
		+ " FROM "
		+ " adm.ibm_report "
		+ " WHERE "
		+ " start_date < ?";
	
    /**
     * tableName is a field of the DAO base, set here to this table.
     */
    public IBMReportDAO() {
        tableName = "adm.ibm_report";
    }

	/**
	 * This function returns the reports that aren't signed in an interval.
	 * 
	 * @param startDate - in the specified interval.
	 * @param endDate - in the specified interval.
	 * @param customerId - customer the reports belong to.
	 * @return List of IBM_REPORT rows that are not signed.
	 * @throws SlmException
	 */
	public List<IBMReportVO> findReportsNotSignedInIntervalWithPregenerationFlag(Date startDate, Date endDate, long customerId) throws SlmException {
		// Returns an empty list when nothing matches; each VO gets its id, dates, customer,
		// comments and approver, but deltaStatus stays 0 because fillVOs sets no delta status.
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<IBMReportVO> vos = null;
		
		
		try	{
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_IN_INTERVAL_WITH_PREGENERATION_FLAG);
			// So that the dates become available for the user in UTC.
			DB2Utility.setGmtSqlDate(stmt, 1, new java.sql.Date(endDate.getTime()));
			// The end date goes to parameter 1 and the start date to parameter 2 because the query
			// tests start_date <= interval end and end_date >= interval start. A report running
			// from the 1st to the 31st of a month therefore matches an interval from the 15th of
			// that month to the 15th of the next.
			DB2Utility.setGmtSqlDate(stmt, 2, new java.sql.Date(startDate.getTime()));
			DB2Utility.setLong(stmt, 3, customerId);
			rs = stmt.executeQuery();
			vos = fillVOs(rs);
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return vos;
	}
	
	/**
	 * Returns the customer's reports whose regeneration flag is above 0, or an empty list if there
	 * are none, filled by fillVOs.
	 */
	public List<IBMReportVO> findReportsWithOutdatedDelta(long customerId)  throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<IBMReportVO> vos = null;
		
		try	{
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_WITH_OUTDATED_DELTA);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			vos = fillVOs(rs);
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return vos;
	}
	
	/**
	 * Returns the customer's reports that have at least one row in delta_report_summary, each
	 * listed once.
	 */
	public List<IBMReportVO> findReportsWithDeltaReport(long customerId)  throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<IBMReportVO> vos = null;
		
		try	{
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_WITH_DELTA_REPORTS);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			vos = fillVOs(rs);
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return vos;
	}
	
	
	
	public List<IBMReportVO> findReportsEndingInIntervalWithPregenerationFlag(Date leftBoundary, Date rightBoundary, long customerId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<IBMReportVO> vos = null;
		
		try	{
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND_ENDING_IN_INTERVAL_WITH_PREGENERATION_FLAG);
			// So that the dates become available for the user in UTC.
			DB2Utility.setGmtSqlDate(stmt, 1, new java.sql.Date(leftBoundary.getTime()));
			// Both bounds are inclusive: with the left bound on the 1st and the right bound on the
			// 10th, a report ending on the 10th matches and one ending on the 11th does not.
			DB2Utility.setGmtSqlDate(stmt, 2, new java.sql.Date(rightBoundary.getTime()));
			DB2Utility.setLong(stmt, 3, customerId);
			rs = stmt.executeQuery();
			vos = fillVOs(rs);
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		
		return vos;	
	}
	
	/**
	 * Maps rows whose columns come in the order id, finalization_time, start_date, end_date,
	 * customer_id, customer_comment, customer_comment_stg, approver, which all four interval,
	 * outdated-delta and delta-report queries keep; any further column is not read.
	 */
	private List<IBMReportVO> fillVOs(ResultSet rs) throws SlmException, SQLException {
		List<IBMReportVO> vos = null;
		
		vos = new LinkedList<IBMReportVO>();

		while(rs.next()) {
			IBMReportVO vo = new IBMReportVO();
			vo.setOid(DB2Utility.getLong(rs, 1));
			vo.finalizationTime = DB2Utility.getOptGmtTimestamp(rs, 2);
			vo.startPeriod = DB2Utility.getGmtTimestamp(rs, 3);
			vo.endPeriod = DB2Utility.getGmtTimestamp(rs, 4);
			vo.customerId = DB2Utility.getLong(rs, 5);
			vo.customerComment = DB2Utility.getOptString(rs, 6);
			vo.stgCustomerComment = DB2Utility.getOptClobAsString(rs, 7);
			vo.approver = DB2Utility.getOptString(rs, 8);
			// isRunningCalculation takes its own connection and may run a count query, so each row
			// costs at least one control lookup while this result set is still open.
			vo.isRunning = this.isRunningCalculation(vo.startPeriod, vo.endPeriod);
			vos.add(vo);
		}
		
		return vos;
	}
	
	/**
	 * Raises the regeneration flag of the given report by 1.
	 * 
	 * @param reportId
	 * @return The value of the regeneration flag after the increment.
	 * @throws SlmException
	 */
	public int raiseRegenerationFlag(long reportId) throws SlmException {
		// The read uses SELECT ... FOR UPDATE, and the write happens afterwards in updateFlag
		// through a separate getConnection call; whether the lock spans both steps depends on how
		// the DAO base hands out connections.
		Integer readPregenerationFlag = retrieveFlag(reportId, true);
			
		int newFlagValue = 0;
		// A NULL flag, meaning never raised, becomes 1; otherwise the stored value grows by one,
		// so 2 becomes 3. The returned value is the one a later lowerRegenerationFlag call must
		// pass.
		if(readPregenerationFlag == null) {
			newFlagValue = 1;
		} else {
			newFlagValue = ++readPregenerationFlag;
		}
		
		updateFlag(reportId, newFlagValue);
		return newFlagValue;
	}
	
	/**
	 * Lowers regeneration flag of the given report.
	 *
	 */
	public void lowerRegenerationFlag(long reportId, int pregenerationFlag) throws SlmException {
		Integer readPregenerationFlag  = retrieveFlag(reportId, true);
		
		// The flag is reset only if it still holds the value the caller got from
		// raiseRegenerationFlag. If another raise moved it from 2 to 3 in the meantime, a caller
		// passing 2 gets CODIF8109E and the flag stays 3, so the newer request is kept. A NULL
		// flag also fails, and the Integer is unboxed, so the test compares numbers, not
		// references.
		if(readPregenerationFlag == null || readPregenerationFlag != pregenerationFlag) {
			throw new SlmException("CODIF8109E");
		}
		
		updateFlag(reportId, REGENERATION_FLAG_DELTA_READY);
	}
	
	/**
	 * Plain read without a lock; a null result means the flag was never raised.
	 */
	public Integer selectRegenerationFlag(long reportId) throws SlmException {
		Integer readPregenerationFlag = retrieveFlag(reportId, false);
		return readPregenerationFlag;
	}
	
	/**
	 * forUpdate chooses between the locking SELECT and the plain one; both return the single
	 * regeneration_flag column of the row with that id.
	 */
	private Integer retrieveFlag(long reportId, boolean forUpdate) throws SlmException {
		Connection con = null;
		PreparedStatement readStmt = null;
		ResultSet rset = null;
		Integer readPregenerationFlag = null;
		String statement = forUpdate ? 
				IBMReportDAO.SQL_SELECT_PREGENERATION_FLAG_FOR_UPDATE : 
					IBMReportDAO.SQL_SELECT_PREGENERATION_FLAG;
		
		try	{			
			con = getConnection();
			readStmt = con.prepareStatement(statement);
			DB2Utility.setLong(readStmt, 1, reportId);
			rset = readStmt.executeQuery();
			// JDBC reads need a current row, so the cursor is moved onto it before the read; the
			// null that getOptInteger can return is what raiseRegenerationFlag treats as never
			// raised.
			DB2Utility.forceNextResultSet(rset);
			readPregenerationFlag = DB2Utility.getOptInteger(rset, 1);
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rset);
			DB2Utility.close(readStmt);
			releaseConnection(con);
		}
		
		return readPregenerationFlag;
	}
	
	/**
	 * Every caller here passes a non-null value (the raised count or 0). An id with no row makes
	 * executeUpdate change nothing, and its count is not checked.
	 */
	private void updateFlag(long reportId, Integer pregenerationFlag) throws SlmException {
		Connection con = null;
		PreparedStatement updateStmt = null;
		ResultSet rset = null;
		
		try	{			
			con = getConnection();
			updateStmt = con.prepareStatement(IBMReportDAO.SQL_UPDATE_PREGENERATION_FLAG);
			DB2Utility.setOptInteger(updateStmt, 1, pregenerationFlag);
			DB2Utility.setLong(updateStmt, 2, reportId);
			updateStmt.executeUpdate();
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rset);
			DB2Utility.close(updateStmt);
			releaseConnection(con);
		}
	}
	
    /**
     * Saves the provided list of IBMReportVO objects 
     *  to the database
     * @param conn - Connection to the database
     * @param pVOs - List of IBMReportVO objects to save to db
     * 
     * @throws SlmException all exceptions are wrapped into SlmException
     */
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> pVOs) 
                                         throws SlmException {
        // Insert and update share insertOrUpdate; only the primary statement differs, while the
        // blob and finalization updates are the same.
        insertOrUpdate(conn, pVOs, SQL_INSERT_PRIMARY, SQL_UPDATE_REPORT, SQL_UPDATE_FINALIZATION_TIME);
    }
	
    /**
     * Reads resultset elements from index 1 to 9 to vo
     * @param vo - vo to fill
     * @param rs - resultSet 
     * @throws SQLException in case of error reading resultSet
     * @throws SlmException in case of error reading resultSet
     */
     private void fillVO(IBMReportVO vo, ResultSet rs) throws SQLException, SlmException {
        // Columns 1 to 9 follow SQL_ALL_FIELDS: the seven primary fields, then FINALIZATION_TIME
        // at 8 and REGENERATION_FLAG at 9. Any query handed to this method must select them first
        // and in this order.
        vo.setStartPeriod(DB2Utility.getDay(rs, 1));
        vo.setEndPeriod(DB2Utility.getDay(rs, 2));
        vo.setCustomerId(DB2Utility.getInteger(rs, 3));
        vo.setApprover(DB2Utility.getString(rs, 4));
        vo.setCustomerComment(DB2Utility.getString(rs, 5));
        vo.setVersion(DB2Utility.getString(rs, 6));
        vo.setStgCustomerComment(DB2Utility.getOptClobAsString(rs, 7));
        vo.setFinalizationTime(DB2Utility.getOptGmtTimestamp(rs, 8));
        // The raw flag is not kept on the VO, only its translated status.
        vo.setDeltaStatus(this.translateRegenerationFlagToDeltaStatus(DB2Utility.getOptInteger(rs, 9)));
        // Computed last because isRunningCalculation needs both period dates already set.
        vo.isRunning = this.isRunningCalculation(vo.startPeriod, vo.endPeriod);
    }
     
     /**
      * Example: NULL gives DELTA_STATUS_NOT_REQUESTED (1), 4 gives DELTA_STATUS_NOT_READY (2), 0
      * gives DELTA_STATUS_READY (3), and -1 falls through to the trace and returns -1.
      */
     private int translateRegenerationFlagToDeltaStatus(Integer regenerationFlag) {
     	int deltaStatus = -1;
     	
     	if(regenerationFlag == null) {
     		deltaStatus = DELTA_STATUS_NOT_REQUESTED;
     	} else if (regenerationFlag > REGENERATION_FLAG_DELTA_READY){
     		deltaStatus = DELTA_STATUS_NOT_READY;
     	} else if(regenerationFlag == REGENERATION_FLAG_DELTA_READY) {
     		deltaStatus = DELTA_STATUS_READY;
     	} else {
     		trace.jlog("tranlateRegenerationFlagToDeltaStatus", "Invalid value of regeneration_flag");
     	}
     	
     	return deltaStatus;
     }
    
    
    /**
     * Checks if one day is before or equal to another, assumes that time is 00:00:00.
     * @param cal1
     * @param cal2
     * @return true if cal1 is before or on the same day as cal2
     */
    private boolean isDayBeforeOrEqualToDay(Calendar cal1, Calendar cal2) {
    	// Compares only year and day of year, so the time of day plays no part. Example: day 40
    	// against day 40 of the same year is true. Day 365 of one year against day 2 of the next
    	// is true through the year test, and the reverse is false.
    	boolean isBeforeOrEqualToDay = false;
    	
    	if((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
    			(cal1.get(Calendar.DAY_OF_YEAR) <= cal2.get(Calendar.DAY_OF_YEAR))) {
    		isBeforeOrEqualToDay = true;
    	} else if(cal1.get(Calendar.YEAR) < cal2.get(Calendar.YEAR)) {
    		isBeforeOrEqualToDay = true;
    	}
    	
     	return isBeforeOrEqualToDay;
    }
    
    /**
     * Returns true while the report period is not yet fully aggregated. With no
     * FIRST_TO_AGGREGATE_DAY control row or value, it returns false without querying; a blank
     * value returns true. The connection is taken before the try, so the finally releases it on
     * every path after that point.
     */
    private boolean isRunningCalculation(Date startingDate, Date endingDate) throws SlmException {
    	boolean isRunning = false;
    	
    	Connection con = this.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	try {
        	ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
        	ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("FIRST_TO_AGGREGATE_DAY");
        	
        	if(controlVO != null && controlVO.getValue() != null) {
        		String firstToAggregateDayString = controlVO.getValue();
        		Calendar firstToAggregateDayCal = Calendar.getInstance();
        		
        		// There is no data available yet.
        		if(firstToAggregateDayString.trim().length() == 0) {
        			isRunning = true;
        		} else {
        			firstToAggregateDayCal = Calendar.getInstance();
					firstToAggregateDayCal.setTime(DB2Utility.parseDay(firstToAggregateDayString));
					Calendar endingCal = Calendar.getInstance();
					endingCal.setTime(endingDate);
					
					// The ending date is larger than what is available so far, report
					// surely is still running.
					if(this.isDayBeforeOrEqualToDay(firstToAggregateDayCal, endingCal)) {
						isRunning = true;
					} else {
						// Reached only when the report's last day lies before the first day still
						// to aggregate; the report is then running only if adm.aggr_pending holds
						// a row that overlaps its period.
						stmt = con.prepareStatement(SQL_GET_PENDING_AGGREGATIONS_COUNT);
	
						DB2Utility.setDateTime(stmt, 1, startingDate);
						DB2Utility.setDateTime(stmt, 2, endingDate);
						rs = stmt.executeQuery();
						
						// COUNT(*) without GROUP BY returns one row, so the else branch covers
						// only an empty result.
						if(rs.next()) {
							int pendingAggregationsCount = DB2Utility.getInteger(rs, 1);
							if(pendingAggregationsCount > 0) {
								isRunning = true;
							} else {
								isRunning = false;
							}
						} else {
							isRunning = false;
						}
					}
	        	}
        	}
    	} catch (SQLException e) {
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			this.releaseConnection(con);
		}
    	
    	return isRunning;
    }
    
	

	/**
	 * @param customerId - Id of the customer for whom you want to get all the audit reports.
	 * @return Collection of IBMReportVO elements associated to customer with id equal to customerId, whose ID is the DB id.
	 */
	public List<IBMReportVO> findByCustomer(long customerId) throws SlmException {
	   	 // Returns an empty list when the customer has no reports.
	   	 Connection con = this.getConnection();
		 PreparedStatement stmt = null;
		 ResultSet rs = null;
		 ArrayList<IBMReportVO> results = new ArrayList<IBMReportVO>();
	   	
	   	 try {
	   	     stmt = con.prepareStatement(SQL_FIND_BY_CUSTOMER);	   	         	        
	   	     stmt.setLong(1,customerId);
	   	         	     
			 rs = stmt.executeQuery();
			
			while (rs.next()) {
			    IBMReportVO vo = new IBMReportVO();
			    this.fillVO(vo, rs);
			    // Column 10 is id: SQL_PRIMARY_PARAMS_COUNT (7), plus FINALIZATION_TIME and
			    // REGENERATION_FLAG (2), plus one. Adding a column to SQL_ALL_FIELDS shifts this
			    // index.
			    vo.setOid(DB2Utility.getLong(rs, SQL_PRIMARY_PARAMS_COUNT+3));
				results.add(vo);
		    }
	   	 } catch(SQLException e) {
	   	 	throw SqlUtility.sqlToSlmException(e);
	   	 } finally {
	   	 	DB2Utility.close(rs);
	   	 	DB2Utility.close(stmt);
	   	 	releaseConnection(con);
	   	 }
	   	 	   	 
	   	 return results;
	}

	/**
	 * Find the report for the indicated dates
	 * @param startDate - start date
	 * @param endDate - end date
	 * @return Report for the indicated dates.
	 */
	public IBMReportVO findByDates(Date startDate, Date endDate) throws SlmException {
	     // The returned VO is filled from the first matching row only, with the fields fillVO
	     // sets.
	     Connection conn = this.getConnection();
		 PreparedStatement stmt = null;
		 ResultSet rs = null;
		 IBMReportVO result = new IBMReportVO();
		
		 try {
		 	stmt = conn.prepareStatement(SQL_FIND_BY_DATES);
			DB2Utility.setDay(stmt, 1, startDate);
			DB2Utility.setDay(stmt, 2, endDate);
			
			rs = stmt.executeQuery();
			// fillVO needs a current row, so the cursor is moved onto the first row here; the case
			// where no report has these dates is handled inside forceNextResultSet.
			DB2Utility.forceNextResultSet(rs);
			
			this.fillVO(result, rs);	
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
			
		return result;
	}

	/**
     * Performs the load operation.
     * @param con transaction connection 
     * @param oid oid of value object to be loaded
     * @return loaded value object
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
         // Uses the caller's connection and does not release it, because the connection belongs to
         // the caller; getLatestSignedReport relies on this when it calls doLoad on its own open
         // connection.
         trace.debug("doLoad(" + con + "," + oid + ")");

         IBMReportVO vo = new IBMReportVO();
         PreparedStatement stmt = null;
         ResultSet rs = null;

         try {
         	stmt = con.prepareStatement(SQL_LOAD); 
				stmt.setLong(1, oid);
				rs = stmt.executeQuery();
				DB2Utility.forceNextResultSet(rs);
			
				// The oid comes from the argument because SQL_LOAD does not select the id column.
				vo.setOid(oid);
				fillVO(vo, rs);	
		 } 
    	 catch(SQLException e) {
    	 	throw SqlUtility.sqlToSlmException(e);
    	 } 
		   finally {
			 DB2Utility.close(rs);
			 DB2Utility.close(stmt);
		   }
	  
         return vo;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        // Rows to update are matched by each VO's existing oid.
        insertOrUpdate(con, pVOs, SQL_UPDATE_PRIMARY, SQL_UPDATE_REPORT, SQL_UPDATE_FINALIZATION_TIME);
    }
    
    /**
     * For each VO this runs the primary insert or update, then REPORT and REPORT_STG, then
     * FINALIZATION_TIME, all keyed by the same oid, with the three statements prepared and closed
     * per VO. A VO of another type throws objectTypeIncorrectSlmException after the VOs before it
     * in the list have already been written.
     */
    private void insertOrUpdate (Connection conn, List<PersistentVO> pVOList, 
            String primarySql, String reportSql, String finalizationTimeSql) 
    									throws SlmException {
    	PreparedStatement stmt = null;
    	PreparedStatement stmtReport = null;
    	PreparedStatement stmtFinalize = null;
       
    	for(PersistentVO pVO: pVOList) {
            IBMReportVO arVo = null;
            if(pVO instanceof IBMReportVO) {
                arVo = (IBMReportVO) pVO;
                try {
                    //insert values into primary fields
                	stmt = conn.prepareStatement(primarySql);
        		    // A VO that is not yet persistent gets its new oid before binding and keeps
        		    // it, so the later updates and the caller see the same id.
        		    if(!arVo.isPersistent())   {	            // if the pVO is an INSERT, creates new oid
        			        arVo.setOid(getNextOid());	        // assigns the new oid into the pVO
                    }
        		    trace.trace("inserting or updating oid: " + arVo.getOid());
                    DB2Utility.setDay(stmt, 1, arVo.startPeriod);
                    DB2Utility.setDay(stmt, 2, arVo.endPeriod);
                    DB2Utility.setLong(stmt, 3, arVo.customerId);
                    DB2Utility.setString(stmt, 4, arVo.approver);
                    DB2Utility.setString(stmt, 5, arVo.customerComment);
                    DB2Utility.setString(stmt, 6, arVo.version);
                    DB2Utility.setOptClobFromString(stmt, 7, arVo.stgCustomerComment);
                    
                    // Parameter 8 is the id in both primary statements: the last VALUES
                    // placeholder of the insert and the WHERE id of the update.
                    DB2Utility.setLong(stmt, 8, arVo.getOid());
                    stmt.execute();

                    // The blobs go through a separate UPDATE once the row exists, so on insert the
                    // row is first created without them.
                    stmtReport = conn.prepareStatement(reportSql);
                    DB2Utility.setOptBlob(stmtReport, 1, arVo.reportZip);
                    DB2Utility.setOptBlob(stmtReport, 2, arVo.stgReportZip);
                    DB2Utility.setLong(stmtReport, 3, arVo.getOid());

                    stmtReport.execute();
 
                    stmtFinalize = conn.prepareStatement(finalizationTimeSql);
                    // Runs on insert and on update alike, so every save overwrites the stored
                    // finalization time with the VO's value.
                    DB2Utility.setDateTime(stmtFinalize, 1, arVo.finalizationTime);
                    DB2Utility.setLong(stmtFinalize, 2, arVo.getOid());
                    
                    stmtFinalize.execute();
                 } 
                catch (SQLException e) {
                    throw SqlUtility.sqlToSlmException(e);
                } 
                finally {
                    DB2Utility.close(stmt);
     		        DB2Utility.close(stmtReport);
     		        DB2Utility.close(stmtFinalize);
                }
            }
             else {
                throw objectTypeIncorrectSlmException();
            }
        }
    }

	/**
     * @return the date of the first day for which no report has been yet signed.
     * @throws SlmException
     * @param customerId
     */
    public Date getFirstNotSignedDate(long customerId) throws SlmException {
		
    	// Returns the day after the end of the customer's newest signed report, at midnight GMT,
    	// or null if the customer has no signed report.
    	PreparedStatement stmt = null;
		ResultSet rs = null;
		
		Connection con = this.getConnection();
		
		Calendar calendar = TimeManager.getGmtCalendar();

		try {
        	stmt = con.prepareStatement(SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP);
				stmt.setLong(1, customerId);
				stmt.setLong(2, customerId);
			rs = stmt.executeQuery();
			
			// Get the last signed report
			if(rs.next()) {
				// If several signed reports share the newest end date, only the first row is read;
				// all of them carry the same end date, so the result does not change.
				DB2Utility.getLong(rs, 1);
				Date lastSignedDate = DB2Utility.getOptGmtTimestamp(rs, 2);
					
				calendar.setTime(lastSignedDate);
				// Example: an end date on the 14th at any time of day becomes the 15th at midnight
				// GMT; adding a day on the calendar rolls over month and year ends, so the last
				// day of a year gives day 1 of the next.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				DB2Utility.removeTimeOfDay(calendar);
			} else {
				trace.jdata("getFirstNotSignedDate", "No reports have been singed yet. Returning null.");
				return null;
			}
        } catch(SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(rs);
        	DB2Utility.close(stmt);
        	releaseConnection(con);
        }

		return calendar.getTime();
	}
    
 	
	/**
     * @param customerId - Id of the customer to whom the report belongs.
     * @return The latest signed report of this customer. 
     * Returns null if no reports have been signed yet.
     * @throws SlmException
     */
    public IBMReportVO getLatestSignedReport(long customerId) throws SlmException {
		
    	// Runs the same query as getFirstNotSignedDate, then loads the full row through doLoad on
    	// the same open connection.
    	PreparedStatement stmt = null;
		ResultSet rs = null;
		
		Connection con = this.getConnection();
		
		try {
        	stmt = con.prepareStatement(SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP);
				stmt.setLong(1, customerId);
				stmt.setLong(2, customerId);
			rs = stmt.executeQuery();
			
			// Get the last signed report
			if(rs.next()) {
				long reportId = DB2Utility.getLong(rs, 1);
				
				// When several signed reports share the newest end date, the first row the query
				// returns is the one loaded.
				IBMReportVO result = (IBMReportVO) doLoad(con, reportId);
				return result;
			} else {
				trace.jdata("getLatestSignedReport", "No reports have been singed yet. Returning null.");
				return null;
			}
        } catch(SQLException e) {
        	throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(rs);
        	DB2Utility.close(stmt);
        	releaseConnection(con);
        }
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
	 */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}


    /**
     * @param vo - to be filled with the reportZIP.
     */
    public void fetchReportContents(IBMReportVO vo) throws SlmException {
		// Reads REPORT for the VO's oid into the VO, so the caller must set the oid first; the
		// VO's other fields are left as they are.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = this.getConnection();
		
		try
		{
			stmt = conn.prepareStatement(SQL_FETCH_REPORT_CONTENTS);
			DB2Utility.setLong(stmt, 1, vo.getOid());
			rs = stmt.executeQuery();
			
			DB2Utility.forceNextResultSet(rs);
			
			vo.setReportZIP(DB2Utility.getBlob(rs, 1));
		} catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
    }
    
    public void fetchStgReportContents(IBMReportVO vo) 
        throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = this.getConnection();
        
        try
        {
            stmt = conn.prepareStatement(SQL_FETCH_STG_REPORT_CONTENTS);
            DB2Utility.setLong(stmt, 1, vo.getOid());
            rs = stmt.executeQuery();
            
            DB2Utility.forceNextResultSet(rs);
            
            // A NULL REPORT_STG leaves the staging zip already on the VO untouched instead of
            // overwriting it.
            if (rs.getBlob(1) != null)
            {            
            	vo.setStgReportZIP(DB2Utility.getBlob(rs, 1));
            }
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    

	/**
	 * Returns false only when the start lies strictly before LATEST_PURGED_DATE. Example: with the
	 * 10th as the purged day, a start on the 9th gives false and a start on the 10th gives true.
	 * The control row and its value must exist.
	 */
	public boolean isAggregationOutputPresentInDB(Date startingDate) throws SlmException {
		boolean result = false;
		
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO.load("LATEST_PURGED_DATE");
		Date latestPurgedDate = DB2Utility.parseDay(controlVO.getValue());
		
		if(startingDate.before(latestPurgedDate)) {
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}

	/**
	 * Static, like the helpers below, so it takes its connection from the DAO base's static
	 * getConnection. Returns null when the customer has no row with version 7.1, and reads the
	 * newest end date as a day.
	 */
	public static Date getLast71SignedReportDate(long customerId) throws SlmException {
		Date lastSignedDate = null;
		
		Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
		
		try {
			con = getConnection();
	        stmt = con.prepareStatement(IBMReportDAO.SQL_FIND_LAST_71_SIGNED_REPORT_END_DATE);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			
			if(rs.next()) {
				lastSignedDate = DB2Utility.getDay(rs, 1);  
			}
		}
        catch(SQLException e) {
                   throw SqlUtility.sqlToSlmException(e);
        	     }
        	finally {
        		releaseConnection(con);
        		DB2Utility.close(rs);
        		DB2Utility.close(stmt);
        	}

		return lastSignedDate;
	}
	
	/**
	 * Returns true when no report of any customer or group starts before the given instant; a
	 * report starting at that same instant does not count, because the test is strict.
	 */
	public static boolean isFirstReport(Date reportStartDate) throws SlmException {
		boolean isFirst = false;
		
		Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
		
		try {
			con = getConnection();
	        stmt = con.prepareStatement(IBMReportDAO.SQL_IS_FIRST);
			DB2Utility.setDateTime(stmt, 1, reportStartDate);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			long numberOfPreviousReports = DB2Utility.getLong(rs, 1);
			isFirst = (numberOfPreviousReports == 0);
		}
        catch(SQLException e) {
                   throw SqlUtility.sqlToSlmException(e);
        	     }
        	finally {
        		releaseConnection(con);
        		DB2Utility.close(rs);
        		DB2Utility.close(stmt);
        	}

		return isFirst;
	}


	/**
	 * Like isFirstReport(Date), but counts only the reports of the given report group.
	 */
	public static boolean isFirstReport(Date reportStartDate, long reportGroupId) throws SlmException {
		// Only reports of the given report_group_id are counted, so a report can be first in its
		// group while earlier reports exist in other groups.
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(IBMReportDAO.SQL_IS_FIRST_IN_REPORT_GROUP);
			DB2Utility.setDateTime(stmt, 1, reportStartDate);
			DB2Utility.setLong(stmt, 2, reportGroupId);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			return DB2Utility.getLong(rs, 1) == 0;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}


	private static final String SQL_GET_REPORT_GROUP_ID =
			"SELECT report_group_id FROM adm.ibm_report WHERE id = ?";

	/**
	 * The newest signed report of a customer in one report group.
	 */
	private static final String SQL_GET_LAST_SIGNED_ID_IN_REPORT_GROUP =
			"SELECT id FROM adm.ibm_report WHERE finalization_time IS NOT NULL AND customer_id = ? "
			+ "AND report_group_id = ? ORDER BY end_date DESC FETCH FIRST 1 ROWS ONLY";

	/**
	 * Reads back the rows written by replaceFirstNotSignedDates, using first_timestamp and not
	 * first_date.
	 */
	private static final String SQL_GET_FIRST_NOT_SIGNED_DATES =
			"SELECT report_group_id, first_timestamp FROM adm.first_not_signed_dates_per_report_group";

	/**
	 * MAX over an empty table still returns one row holding NULL, which getMaxFirstNotSignedDate
	 * turns into null.
	 */
	private static final String SQL_GET_MAX_FIRST_NOT_SIGNED_DATE =
			"SELECT MAX(first_timestamp) FROM adm.first_not_signed_dates_per_report_group";

	/**
	 * Covers the signed reports of every customer in the group, unlike the id query above, which
	 * also filters by customer.
	 */
	private static final String SQL_GET_LAST_SIGNED_END_DATE_IN_REPORT_GROUP =
			"SELECT MAX(end_date) FROM adm.ibm_report WHERE finalization_time IS NOT NULL AND report_group_id = ?";

	private static final String SQL_DELETE_FIRST_NOT_SIGNED_DATES =
			"DELETE FROM adm.first_not_signed_dates_per_report_group";

	/**
	 * Each day is stored twice: as a day in first_date and as a GMT timestamp in first_timestamp.
	 */
	private static final String SQL_INSERT_FIRST_NOT_SIGNED_DATE =
			"INSERT INTO adm.first_not_signed_dates_per_report_group (report_group_id, first_date, first_timestamp)"
			+ " VALUES (?, ?, ?)";

	/**
	 * @return the report group of the report, or null if the report or its group is not found
	 */
	public Long getReportGroupId(long reportId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_GET_REPORT_GROUP_ID);
			DB2Utility.setLong(stmt, 1, reportId);
			rs = stmt.executeQuery();
			// No row gives null, and so does a row whose report_group_id is NULL, so callers
			// cannot tell the two cases apart.
			return rs.next() ? DB2Utility.getOptLong(rs, 1) : null;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * @return the latest signed report of the customer in the report group, or null if none
	 *         has been signed there yet
	 */
	public IBMReportVO getLatestSignedReport(long customerId, long reportGroupId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_GET_LAST_SIGNED_ID_IN_REPORT_GROUP);
			DB2Utility.setLong(stmt, 1, customerId);
			DB2Utility.setLong(stmt, 2, reportGroupId);
			rs = stmt.executeQuery();
			// doLoad runs on this same connection before the finally releases it.
			return rs.next() ? (IBMReportVO) doLoad(con, DB2Utility.getLong(rs, 1)) : null;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * @return the first not signed day (midnight GMT) of each report group, by report group id
	 */
	public Map<Long, Date> getFirstNotSignedDatesForAllReportGroups() throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Map<Long, Date> dates = new HashMap<Long, Date>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_GET_FIRST_NOT_SIGNED_DATES);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Keys are report group ids; if the table held two rows for one group, the row
				// read later would replace the earlier one. An empty table gives an empty map.
				dates.put(DB2Utility.getLong(rs, 1), DB2Utility.getGmtTimestamp(rs, 2));
			}
			return dates;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * @return the latest first not signed day over all report groups, or null if the table is
	 *         empty
	 */
	public Date getMaxFirstNotSignedDate() throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_GET_MAX_FIRST_NOT_SIGNED_DATE);
			rs = stmt.executeQuery();
			// Both an empty result and the NULL that MAX gives for an empty table yield null.
			return rs.next() ? DB2Utility.getOptGmtTimestamp(rs, 1) : null;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * @return the first day after the newest signed report of the report group (midnight GMT),
	 *         or null if none of its reports is signed yet
	 */
	public Date getFirstNotSignedDateOfReportGroup(long reportGroupId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_GET_LAST_SIGNED_END_DATE_IN_REPORT_GROUP);
			DB2Utility.setLong(stmt, 1, reportGroupId);
			rs = stmt.executeQuery();
			// With no signed report in the group, MAX yields a NULL value and the method returns
			// null.
			Date lastSignedDate = rs.next() ? DB2Utility.getOptGmtTimestamp(rs, 1) : null;
			if (lastSignedDate == null) {
				return null;
			}
			// The same day arithmetic as getFirstNotSignedDate(long).
			Calendar calendar = TimeManager.getGmtCalendar();
			calendar.setTime(lastSignedDate);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			DB2Utility.removeTimeOfDay(calendar);
			return calendar.getTime();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Replaces the stored first not signed day of every report group with the given ones.
	 */
	public void replaceFirstNotSignedDates(Map<Long, Date> firstNotSignedDates) throws SlmException {
		// All stored rows are deleted before the new ones are inserted in one batch, so groups
		// missing from the map lose their stored day, and an empty map leaves the table empty. A
		// null key or null date in the map cannot be stored.
		Connection con = null;
		PreparedStatement delete = null;
		PreparedStatement insert = null;
		try {
			con = getConnection();
			delete = con.prepareStatement(SQL_DELETE_FIRST_NOT_SIGNED_DATES);
			delete.executeUpdate();
			insert = con.prepareStatement(SQL_INSERT_FIRST_NOT_SIGNED_DATE);
			for (Map.Entry<Long, Date> entry : firstNotSignedDates.entrySet()) {
				DB2Utility.setLong(insert, 1, entry.getKey().longValue());
				DB2Utility.setDay(insert, 2, entry.getValue());
				// The timestamp keeps the full instant of the map value, while parameter 2 stores
				// the same value as a day.
				DB2Utility.setGmtTimestamp(insert, 3, new java.sql.Timestamp(entry.getValue().getTime()));
				insert.addBatch();
			}
			insert.executeBatch();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(insert);
			DB2Utility.close(delete);
			releaseConnection(con);
		}
	}


	/******************************* VALUE OBJECT **********************************/
	/**
     * Audit Report Value Object
     * 
     * Primary Table: ADM.IBM_REPORT ; INCOMPLETE; see SQL_* for columns
     * Dependent: none
     * Contained (expand): none
     */
    public static class IBMReportVO extends PersistentVO {
    	// Fields
        private Date startPeriod;
        /**
         * Period bounds; fillVO reads them as days and fillVOs reads them as GMT timestamps.
         */
        private Date endPeriod;
        private long customerId;
        private String customerComment;
        /**
         * Zipped report contents, written to REPORT by insertOrUpdate and loaded only by
         * fetchReportContents, not by the row readers.
         */
        private byte[] reportZip;
        /**
         * Has no setter: only the DAO's readers set it, from isRunningCalculation, so a VO built
         * by hand reports false.
         */
        private boolean isRunning;
        /**
         * Null while the report is unsigned; the signed-report queries select rows where this
         * column is not NULL.
         */
        private Date finalizationTime;
        private String approver;
        private String version;
        /**
         * Holds one of the DELTA_STATUS_* values, or -1 for a negative flag; only fillVO sets it,
         * so VOs built by fillVOs keep 0.
         */
        private int deltaStatus;
        /**
         * Staging counterparts of reportZip and customerComment, stored in REPORT_STG and
         * CUSTOMER_COMMENT_STG.
         */
        private byte[] stgReportZip;
        private String stgCustomerComment;
        
        @Override
        public String toString() {
            // Leaves out the oid, customerComment and both zip arrays.
            return "AuditReportVO: Start period: " + startPeriod +
            ", End period: " + endPeriod +
            ", Customer ID: " +
			customerId +
			", Is it running: " + 
			isRunning + 
			", Finalization time: " +
			finalizationTime +
			", Approver: " + approver +
			", Version: " + version +
				", DeltaStatus: " + deltaStatus +
				", StgCustomerComment: " + stgCustomerComment;
        }
        
        public String getCustomerComment() {
            return customerComment;
        }
        public void setCustomerComment(String customerComment) {
            this.customerComment = customerComment;
        }
        public byte[] getReportZIP() {
            return reportZip;
        }
        public void setReportZIP(byte[] reportZip) {
            this.reportZip = reportZip;
        }
        /**
         * Public so the DAO can assign the database id to the oid inherited from PersistentVO.
         */
        public void setOid(long oid) {
            this.oid = oid;
        }
        public long getCustomerId() {
            return customerId;
        }
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public Date getEndPeriod() {
            return endPeriod;
        }
        public void setEndPeriod(Date endPeriod) {
            this.endPeriod = endPeriod;
        }

		public boolean isRunning() {
			return isRunning;
		}

		public Date getFinalizationTime() {
			return finalizationTime;
		}

		public void setFinalizationTime(Date signatureTime) {
			this.finalizationTime = signatureTime;
		}

		public Date getStartPeriod() {
			return startPeriod;
		}

		public void setStartPeriod(Date startPeriod) {
			this.startPeriod = startPeriod;
		}

		public String getApprover() {
			return approver;
		}

		public void setApprover(String undersignedUser) {
			this.approver = undersignedUser;
		}
		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}
		
		public int getDeltaStatus() {
			return deltaStatus;
		}
		
		public void setDeltaStatus(int deltaStatus) {
			this.deltaStatus = deltaStatus;
		}
		
		public byte[] getStgReportZIP() {
			return this.stgReportZip;
		}
		
		public void setStgReportZIP(byte[] stgReportZip) {
			this.stgReportZip = stgReportZip;
		}
		
        public String getStgCustomerComment() {
            return stgCustomerComment;
        }
        
        public void setStgCustomerComment(String stgCustomerComment) {
            this.stgCustomerComment = stgCustomerComment;
        }

    }
}

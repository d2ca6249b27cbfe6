package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class IBMReportDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	// Pre-generation (delta report) flag values
	public static final int REGENERATION_FLAG_DELTA_READY = 0;
	public static final int DELTA_STATUS_NOT_REQUESTED = 1;
	public static final int DELTA_STATUS_NOT_READY = 2;
	public static final int DELTA_STATUS_READY = 3;

	private static String SQL_PRIMARY_FIELDS = "START_DATE,"
			+ "END_DATE,"
			+ "CUSTOMER_ID,"
			+ "APPROVER,"
			+ "CUSTOMER_COMMENT,"
			+ "VERSION,"
			+ "CUSTOMER_COMMENT_STG";

	private static String SQL_PRIMARY_PARAMS = "?,?,?,?,?,?,?";

	/**
	 * Must equal the number of placeholders in SQL_PRIMARY_PARAMS. findByCustomer reads the id at
	 * this count plus 3: seven primary fields, FINALIZATION_TIME, REGENERATION_FLAG, then id at
	 * column 10.
	 */
	private static int SQL_PRIMARY_PARAMS_COUNT = 7;

	private static String SQL_ALL_FIELDS = SQL_PRIMARY_FIELDS +
			",FINALIZATION_TIME "  +
			",REGENERATION_FLAG ";

	private static String SQL_PRIMARY_FIELDS_UPDATE = "START_DATE = ? ,"
			+ "END_DATE = ? ,"
			+ "CUSTOMER_ID = ? ,"
			+ "APPROVER = ?,"
			+ "CUSTOMER_COMMENT = ?,"
			+ "VERSION = ?,"
			+ "CUSTOMER_COMMENT_STG=?";

	private static String SQL_INSERT_PRIMARY = "INSERT INTO adm.ibm_report("
			+ SQL_PRIMARY_FIELDS + "," + "id) "
			+ "VALUES (" + SQL_PRIMARY_PARAMS + ",?" + ")";

	private static String SQL_UPDATE_PRIMARY =
			"UPDATE adm.ibm_report SET " +
					SQL_PRIMARY_FIELDS_UPDATE +
					" WHERE " +
					" id = ? ";

	private static String SQL_UPDATE_REPORT = "UPDATE adm.ibm_report SET REPORT = ?, REPORT_STG = ? " +
			" WHERE " +
			" id = ? ";

	private static String SQL_UPDATE_FINALIZATION_TIME = "UPDATE adm.ibm_report SET FINALIZATION_TIME = ? " +
			" WHERE " +
			" id = ? ";

	private static String SQL_LOAD =
			"SELECT " +
					SQL_ALL_FIELDS + " " +
					"FROM " + "adm.ibm_report " +
					"WHERE " + "id=?";

	private static String SQL_FIND_BY_CUSTOMER =
			"SELECT " +
					SQL_ALL_FIELDS + ",id " +
					"FROM " + "adm.ibm_report " +
					"WHERE " + "customer_id = ? " +
					"ORDER BY " + "start_date desc, end_date desc ";

	private static String SQL_FIND_BY_DATES =
			"SELECT " + SQL_ALL_FIELDS + ",id " +
					"FROM " + "adm.ibm_report " +
					"WHERE " + "start_date = ? AND " +
					"end_date = ? ";

	private static String SQL_GET_PENDING_AGGREGATIONS_COUNT = "SELECT COUNT(*)" +
			"FROM adm.aggr_pending " +
			"WHERE  end_date >= ? " +
			"AND start_date <= ?";

	/**
	 * Customer ID is bound twice: once in the subquery that finds the latest end date among
	 * finalized reports, and once in the outer filter. If several finalized reports share that end
	 * date, all of them are returned, and callers use only the first row.
	 */
	private static final String SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP = "SELECT \tID, \tEND_DATE FROM \tADM.IBM_REPORT WHERE \tEND_DATE = \t(\t\tSELECT \t\t\tMAX(END_DATE) \t\tFROM \t\t\tADM.IBM_REPORT \t\tWHERE           FINALIZATION_TIME IS NOT NULL        AND\t\t\tCUSTOMER_ID=?\t) AND      FINALIZATION_TIME IS NOT NULL    AND \t  CUSTOMER_ID=?";

	private static final String SQL_FETCH_REPORT_CONTENTS =
			"SELECT REPORT FROM ADM.IBM_REPORT" +
					" WHERE " +
					"ID = ?";

	private static final String SQL_FETCH_STG_REPORT_CONTENTS = "SELECT REPORT_STG FROM ADM.IBM_REPORT"
			+ " WHERE " + "ID = ?";

	/**
	 * finalization_time IS NULL limits the result to unsigned reports. regeneration_flag IS NOT
	 * NULL leaves out reports whose flag was never raised.
	 */
	private static final String SQL_FIND_IN_INTERVAL_WITH_PREGENERATION_FLAG =
			"SELECT id, finalization_time, start_date, end_date, customer_id, " +
					"customer_comment, customer_comment_stg, approver, regeneration_flag " +
					"FROM adm.ibm_report " +
					"WHERE start_date <= ? AND end_date >= ? AND customer_id = ? AND " +
					"finalization_time IS NULL AND regeneration_flag IS NOT NULL ";

	/**
	 * regeneration_flag > 0 leaves out both null and 0, so only raised flags that have not been
	 * lowered match.
	 */
	private static final String SQL_FIND_WITH_OUTDATED_DELTA =
			"SELECT id, finalization_time, start_date, end_date, customer_id, " +
					"customer_comment, customer_comment_stg, approver " +
					"FROM adm.ibm_report " +
					"WHERE regeneration_flag > 0 AND customer_id = ?";

	/**
	 * SQL query finds all reports, which have calculated data (delta).
	 *
	 */
	private static final String SQL_FIND_WITH_DELTA_REPORTS =
			"SELECT        ir.id,        ir.finalization_time,        ir.start_date,        ir.end_date,        ir.customer_id,        ir.customer_comment, \t\tir.customer_comment_stg,        ir.approver FROM        adm.ibm_report ir INNER JOIN ( \tSELECT DISTINCT \t\treport_id AS report_id \tFROM \t\tadm.delta_report_summary ) drs ON        ir.id=drs.report_id WHERE        ir.customer_id = ? ";

	private static final String SQL_FIND_ENDING_IN_INTERVAL_WITH_PREGENERATION_FLAG =
			"SELECT id, finalization_time, start_date, end_date, customer_id, " +
					"customer_comment, customer_comment_stg, approver, regeneration_flag " +
					"FROM adm.ibm_report " +
					"WHERE end_date >= ? AND end_date <= ? AND customer_id = ? AND " +
					"regeneration_flag IS NOT NULL ";

	private static final String SQL_SELECT_PREGENERATION_FLAG_FOR_UPDATE =
			"SELECT regeneration_flag FROM adm.ibm_report WHERE id = ? FOR UPDATE";

	private static final String SQL_UPDATE_PREGENERATION_FLAG =
			"UPDATE adm.ibm_report SET regeneration_flag = ? WHERE id = ?";

	private static final String SQL_SELECT_PREGENERATION_FLAG =
			"SELECT regeneration_flag FROM adm.ibm_report WHERE id = ?";

	/**
	 * Ordering by END_DATE DESC with FETCH FIRST ROW ONLY returns just the latest end date.
	 */
	private static final String SQL_FIND_LAST_71_SIGNED_REPORT_END_DATE =
			"SELECT " +
					" end_date " +
					" FROM adm.ibm_report " +
					" WHERE " +
					" version = '7.1' " +
					" AND customer_id = ? " +
					" ORDER BY END_DATE DESC " +
					" FETCH FIRST ROW ONLY";

	private static final String SQL_IS_FIRST =
			"SELECT " +
					" count(id) " +
					" FROM " +
					" adm.ibm_report " +
					" WHERE " +
					" start_date < ?";

	public IBMReportDAO() {
		tableName = "adm.ibm_report";
	}

	/**
	 * Returns reports for specified period,
	 * which are not signed yet and have pre-generation (delta report) flag.
	 * @param startPeriod
	 * @param endPeriod
	 * @param customerId
	 * @return list of IBMReportVO
	 * @throws SlmException
	 */
	public List<IBMReportVO> findReportsNotSignedInIntervalWithPregenerationFlag(Date startPeriod, Date endPeriod, long customerId) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_IN_INTERVAL_WITH_PREGENERATION_FLAG);
			// Parameter 1 is the period end and parameter 2 the period start. start_date <= end
			// AND end_date >= start selects every report overlapping the period, including one
			// that shares only a single boundary day.
			DB2Utility.setGmtSqlDate(stmt, 1, new java.sql.Date(endPeriod.getTime()));
			DB2Utility.setGmtSqlDate(stmt, 2, new java.sql.Date(startPeriod.getTime()));
			DB2Utility.setLong(stmt, 3, customerId);
			rs = stmt.executeQuery();
			List<IBMReportVO> result = fillVOs(rs);
			return result;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns reports with outdated delta report for specified customer ID.
	 * @param customerId
	 * @return list of IBMReportVO
	 * @throws SlmException
	 */
	public List<IBMReportVO> findReportsWithOutdatedDelta(long customerId) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_WITH_OUTDATED_DELTA);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			List<IBMReportVO> result = fillVOs(rs);
			return result;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns reports, which contains delta report for specified customer ID.
	 *
	 * @param customerId
	 * @return list of IBMReportVO
	 * @throws SlmException
	 */
	public List<IBMReportVO> findReportsWithDeltaReport(long customerId) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_WITH_DELTA_REPORTS);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			List<IBMReportVO> result = fillVOs(rs);
			return result;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns reports ending in specified period which have pre-generation (detla report) flag.
	 * @param startPeriod
	 * @param endPeriod
	 * @param customerId
	 * @return list of IBMReportVO
	 * @throws SlmException
	 */
	public List<IBMReportVO> findReportsEndingInIntervalWithPregenerationFlag(Date startPeriod, Date endPeriod, long customerId) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_ENDING_IN_INTERVAL_WITH_PREGENERATION_FLAG);
			// Both bounds are inclusive and only end_date is tested, so a report that starts
			// before the period still matches when it ends inside it.
			DB2Utility.setGmtSqlDate(stmt, 1, new java.sql.Date(startPeriod.getTime()));
			DB2Utility.setGmtSqlDate(stmt, 2, new java.sql.Date(endPeriod.getTime()));
			DB2Utility.setLong(stmt, 3, customerId);
			rs = stmt.executeQuery();
			List<IBMReportVO> result = fillVOs(rs);
			return result;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Expects id, finalization_time, start_date, end_date, customer_id, customer_comment,
	 * customer_comment_stg and approver as columns 1 to 8. A ninth column, when selected, is
	 * ignored, and deltaStatus stays 0. Every row also runs isRunningCalculation, which takes its
	 * own connection and loads the control value, so the cost grows with the number of rows.
	 */
	private List<IBMReportVO> fillVOs(ResultSet rs) throws SlmException, SQLException {
		List<IBMReportVO> result = new LinkedList<IBMReportVO>();
		while (rs.next()) {
			IBMReportVO vo = new IBMReportVO();
			vo.setOid(DB2Utility.getLong(rs, 1));
			vo.finalizationTime = DB2Utility.getOptGmtTimestamp(rs, 2);
			vo.startPeriod = DB2Utility.getGmtTimestamp(rs, 3);
			vo.endPeriod = DB2Utility.getGmtTimestamp(rs, 4);
			vo.customerId = DB2Utility.getLong(rs, 5);
			vo.customerComment = DB2Utility.getOptString(rs, 6);
			vo.stgCustomerComment = DB2Utility.getOptClobAsString(rs, 7);
			vo.approver = DB2Utility.getOptString(rs, 8);
			vo.isRunning = isRunningCalculation(vo.startPeriod, vo.endPeriod);
			result.add(vo);
		}
		return result;
	}

	/**
	 * Raises pre-generation (detla report) flag. Flag is incremented by 1, so if there is no flag in current row,
	 * flag 1 is set. This change is permanent.
	 *
	 * @param customerId
	 * @return new value of the flag, after it was raised
	 * @throws SlmException
	 */
	public int raiseRegenerationFlag(long customerId) throws SlmException {
		// A null flag becomes 1, and a flag of 4 becomes 5. The returned value is the one a caller
		// must later pass to lowerRegenerationFlag.
		Integer flag = retrieveFlag(customerId, true);
		int flag_int = (flag == null) ? 1 : flag.intValue() + 1;
		updateFlag(customerId, flag_int);
		return flag_int;
	}

	/**
	 * Checks if pre-generation (delta report) flag has the expected value and if the check succeeds,
	 * the flag is lowered - set to 0 and the change is permanent.
	 * If the check fails, an SlmException with message code CODIF8109E is thrown.
	 *
	 * @param customerId
	 * @param expected
	 * @throws SlmException
	 */
	public void lowerRegenerationFlag(long customerId, int expected) throws SlmException {
		// If the flag was raised again after the caller read its value, or is null, the comparison
		// fails. The flag then stays as it is, so a newer request is not marked ready.
		Integer flag = retrieveFlag(customerId, true);
		if (flag == null || flag.intValue() != expected) {
			throw new SlmException("CODIF8109E");
		}
		updateFlag(customerId, 0);
	}

	/**
	 * Returns current value of pre-generation (detla report) from database (without update lock).
	 *
	 * @param customerId
	 * @return pre-generation flag value from database
	 * @throws SlmException
	 */
	public Integer selectRegenerationFlag(long customerId) throws SlmException {
		return retrieveFlag(customerId, false);
	}

	/*
	 * Retrieves pre-generation flag from database.
	 *
	 * @param customerId
	 * @return pre-generation flag value from database
	 * @throws SlmException
	 */
	private Integer retrieveFlag(long customerId, boolean forUpdate) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Integer result = null;
		// raiseRegenerationFlag and lowerRegenerationFlag read with the FOR UPDATE variant.
		// selectRegenerationFlag uses the plain select.
		String sql = (forUpdate ? SQL_SELECT_PREGENERATION_FLAG_FOR_UPDATE : SQL_SELECT_PREGENERATION_FLAG);
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			DB2Utility.setLong(stmt, 1, customerId);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			result = DB2Utility.getOptInteger(rs, 1);
			return result;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/*
	 * Updates pre-generation flag in database.
	 *
	 * @param customerId
	 * @param newValue new pre-generation flag value
	 * @throws SlmException
	 */
	private void updateFlag(long customerId, Integer newValue) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_UPDATE_PREGENERATION_FLAG);
			DB2Utility.setOptInteger(stmt, 1, newValue);
			DB2Utility.setLong(stmt, 2, customerId);
			stmt.executeUpdate();
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

	}

	protected void doInsert(Connection dbConnection, List<PersistentVO> vos)
			throws SlmException {
		// hand over to insertOrUpdate helper method:
		insertOrUpdate(dbConnection, vos,
				SQL_INSERT_PRIMARY,
				SQL_UPDATE_REPORT,
				SQL_UPDATE_FINALIZATION_TIME);
	}

	/**
	 * Reads columns in SQL_ALL_FIELDS order: 1 to 7 are the primary fields, 8 is the finalization
	 * time and 9 is the regeneration flag. A query that does not select all nine columns in this
	 * order cannot use it.
	 */
	private void fillVO(IBMReportVO vo, ResultSet rs)
			throws SQLException, SlmException {
		vo.setStartPeriod(DB2Utility.getDay(rs, 1));
		vo.setEndPeriod(DB2Utility.getDay(rs, 2));
		vo.setCustomerId(DB2Utility.getInteger(rs, 3));
		vo.setApprover(DB2Utility.getString(rs, 4));
		vo.setCustomerComment(DB2Utility.getString(rs, 5));
		vo.setVersion(DB2Utility.getString(rs, 6));
		vo.setStgCustomerComment(DB2Utility.getOptClobAsString(rs, 7));
		vo.setFinalizationTime(DB2Utility.getOptGmtTimestamp(rs, 8));
		vo.setDeltaStatus(translateRegenerationFlagToDeltaStatus(DB2Utility.getOptInteger(rs, 9)));
		vo.isRunning = isRunningCalculation(vo.startPeriod, vo.endPeriod);
	}

	/**
	 * Worked mapping: null gives DELTA_STATUS_NOT_REQUESTED (1), a positive value such as 2 gives
	 * DELTA_STATUS_NOT_READY (2), and 0 gives DELTA_STATUS_READY (3). A negative flag is logged
	 * and returned as -1.
	 */
	private int translateRegenerationFlagToDeltaStatus(Integer flag) {
		int retval = -1;

		if (flag == null) {
			retval = DELTA_STATUS_NOT_REQUESTED;
		}
		else if (flag > 0) {
			retval = DELTA_STATUS_NOT_READY;
		}
		else if (flag == 0) {
			retval = DELTA_STATUS_READY;
		}
		else {
			trace.jlog("tranlateRegenerationFlagToDeltaStatus", "Invalid value of regeneration_flag");
		}

		return retval;
	}

	/**
	 * Compares calendar days only and ignores time of day. Both calendars need the same time zone
	 * for DAY_OF_YEAR to line up. Example: day 40 of one year against day 5 of the next gives true
	 * through the year branch.
	 */
	private boolean isDayBeforeOrEqualToDay(Calendar lhs, Calendar rhs) {
		boolean result = false;
		if (lhs.get(Calendar.YEAR) == rhs.get(Calendar.YEAR)
				&& lhs.get(Calendar.DAY_OF_YEAR) <= rhs.get(Calendar.DAY_OF_YEAR)) {
			result = true;
		}
		else if (lhs.get(Calendar.YEAR) < rhs.get(Calendar.YEAR)) {
			result = true;
		}
		return result;
	}

	/**
	 * Figures out whether the calculation for the given reporting period is
	 * still running. This is the case if the first day to aggregate is empty,
	 * if it lies on or before the end date, or if there are pending
	 * aggregations overlapping the period.
	 *
	 * @param startDate  start date of the reporting period
	 * @param endDate    end date of the reporting period
	 *
	 * @return true if the calculation for the period is running
	 */
	private boolean isRunningCalculation(Date startDate, Date endDate) throws SlmException {
		boolean result = false;
		// The connection is obtained before the try block, so it is released in finally even when
		// no query is run.
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			// determine first aggregation day:
			ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) DAOFactory.getControlHandlerDAO()
					.load("FIRST_TO_AGGREGATE_DAY");
			// A missing control row or a null value leaves the result false. A blank value counts
			// as running.
			if (controlVO != null && controlVO.getValue() != null) {
				String dateString = controlVO.getValue();
				Calendar firstDay = Calendar.getInstance();
				if (dateString.trim().length() == 0) {
					result = true;
				}
				else {
					firstDay.setTime(DB2Utility.parseDay(dateString));
					Calendar endDateCal = Calendar.getInstance();
					endDateCal.setTime(endDate);

					// A first day to aggregate on or before the period end means the period is
					// counted as running without querying pending aggregations.
					if (isDayBeforeOrEqualToDay(firstDay, endDateCal)) {
						result = true;
					}
					else {
						// check for pending aggregations overlapping the period
						stmt = conn.prepareStatement(SQL_GET_PENDING_AGGREGATIONS_COUNT);
						// Overlap test: a pending aggregation counts when its end_date is on or
						// after the period start and its start_date is on or before the period
						// end.
						DB2Utility.setDateTime(stmt, 1, startDate);
						DB2Utility.setDateTime(stmt, 2, endDate);
						rs = stmt.executeQuery();
						if (rs.next()) {
							int count = DB2Utility.getInteger(rs, 1);
							if (count > 0) {
								result = true;
							}
							else {
								result = false;
							}
						}
						else {
							result = false;
						}
					}
				}
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	public List<IBMReportVO> findByCustomer(long customerId)
			throws SlmException {
		Connection dbConnection = getConnection();
		PreparedStatement pStEmb = null;
		ResultSet rs = null;

		List<IBMReportVO> argss = new ArrayList<IBMReportVO>();
		try {
			pStEmb = dbConnection.prepareStatement(SQL_FIND_BY_CUSTOMER);
			pStEmb.setLong(1, customerId);
			rs = pStEmb.executeQuery();

			while (rs.next()) {
				IBMReportVO vo = new IBMReportVO();
				fillVO(vo, rs);
				vo.setOid(DB2Utility.getLong(rs, SQL_PRIMARY_PARAMS_COUNT + 3));
				argss.add(vo);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(pStEmb);
			releaseConnection(dbConnection);
		}
		return argss;
	}

	public IBMReportVO findByDates(Date startPeriod, Date endPeriod)
			throws SlmException {
		Connection dbConnection = getConnection();
		PreparedStatement pStEmb = null;
		ResultSet rs = null;

		IBMReportVO vo = new IBMReportVO();
		try {
			pStEmb = dbConnection.prepareStatement(SQL_FIND_BY_DATES);
			DB2Utility.setDay(pStEmb, 1, startPeriod);
			DB2Utility.setDay(pStEmb, 2, endPeriod);
			rs = pStEmb.executeQuery();
			// Only the first matching row is read if several reports share these dates.
			DB2Utility.forceNextResultSet(rs);
			fillVO(vo, rs);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(pStEmb);
			releaseConnection(dbConnection);
		}
		return vo;
	}

	/**
	 * Uses the caller's connection and leaves releasing it to the caller. Only the statement and
	 * result set are closed here.
	 */
	protected PersistentVO doLoad(Connection dbConnection, long oid)
			throws SlmException {
		trace.debug("doLoad(" + dbConnection + "," + oid + ")");
		IBMReportVO vo = new IBMReportVO();
		PreparedStatement pStEmb = null;
		ResultSet rs = null;
		try {
			pStEmb = dbConnection.prepareStatement(SQL_LOAD);
			pStEmb.setLong(1, oid);
			rs = pStEmb.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			vo.setOid(oid);
			fillVO(vo, rs);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(pStEmb);
		}
		return vo;
	}

	protected void doUpdate(Connection dbConnection, List<PersistentVO> vos)
			throws SlmException {
		// hand over to insertOrUpdate helper method:
		insertOrUpdate(dbConnection, vos,
				SQL_UPDATE_PRIMARY,
				SQL_UPDATE_REPORT,
				SQL_UPDATE_FINALIZATION_TIME);
	}

	/**
	 * Writes each VO with three statements on the caller's connection. A VO that is not yet
	 * persistent gets its oid before any parameter is bound, because every statement is keyed on
	 * it.
	 */
	private void insertOrUpdate(Connection dbConnection, List<PersistentVO> vos, String primaryStmt, String reportStmt, String finalizationTimeStmt) throws SlmException {
		PreparedStatement pStEmb = null;
		PreparedStatement reportStmtEmb = null;
		PreparedStatement finalizationStmtEmb = null;

		for (PersistentVO vo : vos) {
			if (vo instanceof IBMReportVO) {
				IBMReportVO report = (IBMReportVO) vo;
				try {
					pStEmb = dbConnection.prepareStatement(primaryStmt);
					if (!report.isPersistent())
					// new vo -> use autonumbering to create a new oid
					{
						report.setOid(getNextOid());
					}
					trace.trace("inserting or updating oid: " + report.getOid());
					DB2Utility.setDay(pStEmb, 1, report.startPeriod);
					DB2Utility.setDay(pStEmb, 2, report.endPeriod);
					DB2Utility.setLong(pStEmb, 3, report.customerId);
					DB2Utility.setString(pStEmb, 4, report.approver);
					DB2Utility.setString(pStEmb, 5, report.customerComment);
					DB2Utility.setString(pStEmb, 6, report.version);
					DB2Utility.setOptClobFromString(pStEmb, 7, report.stgCustomerComment);
					// The id is parameter 8 in both SQL_INSERT_PRIMARY and SQL_UPDATE_PRIMARY, so
					// one set of bindings serves insert and update. The column orders of
					// SQL_PRIMARY_FIELDS and SQL_PRIMARY_FIELDS_UPDATE must stay in step with the
					// indices 1 to 7 used here.
					DB2Utility.setLong(pStEmb, 8, report.getOid());
					pStEmb.execute();
					// The report blobs and the finalization time are written by separate UPDATEs
					// keyed on the oid. They must run after the primary statement has created or
					// matched the row.
					reportStmtEmb = dbConnection.prepareStatement(reportStmt);
					DB2Utility.setOptBlob(reportStmtEmb, 1, report.reportZip);
					DB2Utility.setOptBlob(reportStmtEmb, 2, report.stgReportZip);
					DB2Utility.setLong(reportStmtEmb, 3, report.getOid());
					reportStmtEmb.execute();
					finalizationStmtEmb = dbConnection.prepareStatement(finalizationTimeStmt);
					DB2Utility.setDateTime(finalizationStmtEmb, 1, report.finalizationTime);
					DB2Utility.setLong(finalizationStmtEmb, 2, report.getOid());
					finalizationStmtEmb.execute();
				}
				catch (SQLException e) {
					throw SqlUtility.sqlToSlmException(e);
				}
				finally {
					DB2Utility.close(pStEmb);
					DB2Utility.close(reportStmtEmb);
					DB2Utility.close(finalizationStmtEmb);
				}
			}
			else
			// cast error this DAO serves audit reports only
			{
				// A VO of another type stops the loop with an exception. Earlier VOs in the list
				// have already been written by then.
				throw objectTypeIncorrectSlmException();
			}
		}
	}

	/**
	 * Returns the day after the end date of the latest signed report of the
	 * given customer, with the time of day removed, or null if no report has
	 * been signed yet.
	 */
	public Date getFirstNotSignedDate(long customerId) throws SlmException {
		final String METHOD_NAME = "getFirstNotSignedDate";

		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection dbConnection = getConnection();
		// A GMT calendar makes the added day and the cleared time act on GMT days. Example: an end
		// date at 14:00 on day N gives 00:00 on day N+1.
		Calendar signedDate = TimeManager.getGmtCalendar();
		try {
			// get the end date of the latest signed time period
			statement = dbConnection.prepareStatement(SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP);
			statement.setLong(1, customerId);
			statement.setLong(2, customerId);
			rs = statement.executeQuery();

			// we should either have an empty result set or a result set with
			// one row that has an id at element 1 and an end date timestamp
			// in element 2
			if (rs.next()) {
				long id = DB2Utility.getLong(rs, 1);
				signedDate.setTime(DB2Utility.getOptGmtTimestamp(rs, 2));

				// Add one day to the time in the latest signed time period
				signedDate.add(Calendar.DAY_OF_YEAR, 1);

				// Remove the time so the next query is guaranteed to return
				// all data associated with the aggregation covering the whole day
				DB2Utility.removeTimeOfDay(signedDate);
			}
			else {
				trace.jdata(METHOD_NAME, "No reports have been singed yet. Returning null.");
				return null;
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(dbConnection);
		}

		return signedDate.getTime();
	}

	public IBMReportVO getLatestSignedReport(long customerId) throws SlmException {
		final String METHOD_NAME = "getLatestSignedReport";

		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection dbConnection = getConnection();
		try {
			// Get the latest signed report of the customer.
			statement = dbConnection.prepareStatement(SQL_GET_LAST_SIGNED_ID_AND_TIMESTAMP);
			statement.setLong(1, customerId);
			statement.setLong(2, customerId);
			rs = statement.executeQuery();

			// we should either have an empty result set or a result set with
			// one row that has an id at element 1 and an end date timestamp
			// in element 2
			if (rs.next()) {
				long id = DB2Utility.getLong(rs, 1);
				// doLoad runs on this same connection and does not release it, so the connection
				// is released once in the finally block here.
				IBMReportVO ibmReportVO = (IBMReportVO) doLoad(dbConnection, id);
				return ibmReportVO;
			}
			trace.jdata(METHOD_NAME, "No reports have been singed yet. Returning null.");
			return null;
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(dbConnection);
		}
	}

	public boolean isUsingLastModifiedDate() {
		return false;
	}

	public void fetchReportContents(IBMReportVO full) throws SlmException {
		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection dbConnection = getConnection();
		try {
			statement = dbConnection.prepareStatement(SQL_FETCH_REPORT_CONTENTS);
			DB2Utility.setLong(statement, 1, full.getOid());
			rs = statement.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			full.setReportZIP(DB2Utility.getBlob(rs, 1));
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(dbConnection);
		}
	}

	public void fetchStgReportContents(IBMReportVO full) throws SlmException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = getConnection();
		try {
			statement = connection
					.prepareStatement(SQL_FETCH_STG_REPORT_CONTENTS);
			DB2Utility.setLong(statement, 1, full.getOid());
			resultSet = statement.executeQuery();
			DB2Utility.forceNextResultSet(resultSet);

			// the staging report may be null; in that case it is left unset
			Blob stg = resultSet.getBlob(1);
			if (stg != null) {
				full.setStgReportZIP(DB2Utility.getBlob(resultSet, 1));
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
			releaseConnection(connection);
		}
	}

	/**
	 * Tells whether aggregation output for the given date is still present,
	 * i.e. the date is not before the latest purged date.
	 * @param startDate
	 * @return true if the date has not been purged
	 * @throws SlmException
	 */
	public boolean isAggregationOutputPresentInDB(Date startDate) throws SlmException {
		boolean aggregationOutputExists;
		String latestPurgedDateString = ((ControlHandlerDAO.ControlVO) DAOFactory.getControlHandlerDAO().load("LATEST_PURGED_DATE")).getValue();
		Date latestPurgedDate = DB2Utility.parseDay(latestPurgedDateString);
		// A start date equal to the latest purged date counts as present. Only dates strictly
		// before it count as purged.
		aggregationOutputExists = !startDate.before(latestPurgedDate);
		return aggregationOutputExists;
	}



	/*
	 * Returns the end date of the latest version 7.1 report for the specified
	 * customer id, or null if there is none.
	 */
	public static Date getLast71SignedReportDate(long customerId) throws SlmException {
		Date endDate = null;
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			connection = getConnection();
			ps = connection.prepareStatement(SQL_FIND_LAST_71_SIGNED_REPORT_END_DATE);
			DB2Utility.setLong(ps, 1, customerId);

			// Execute it
			rs = ps.executeQuery();
			if (rs.next()) {
				endDate = DB2Utility.getDay(rs, 1);
			}

		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}

		finally {
			releaseConnection(connection);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		return endDate;
	}
	
	/**
	 * Tells whether no report starts before the given date.
	 */
	public static boolean isFirstReport(Date endDate) throws SlmException {
		boolean result = false;

		long reports = 0;
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			connection = getConnection();
			ps = connection.prepareStatement(SQL_IS_FIRST);
			// Counts reports of every customer whose start date is before the given date. The
			// result is true only when that count is 0.
			DB2Utility.setDateTime(ps, 1, endDate);

			// Execute it
			rs = ps.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			reports = DB2Utility.getLong(rs, 1);
			result = reports == 0;

		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			releaseConnection(connection);
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		return result;
	}
	
	public static class IBMReportVO extends PersistentVO {
		private Date startPeriod;
		private Date endPeriod;
		private long customerId;
		private String customerComment;
		private byte[] reportZip;
		// not stored in the database, set by the DAO when loading the VO.
		private boolean isRunning;
		private Date finalizationTime;
		private String approver;
		private String version;
		/**
		 * Holds one of the DELTA_STATUS_* values or -1 when set by fillVO. It stays 0 for VOs
		 * filled by fillVOs.
		 */
		private int deltaStatus;
		private byte[] stgReportZip;
		private String stgCustomerComment;

		public IBMReportVO() {
		}

		public String toString() {
			return "AuditReportVO: Start period: " + startPeriod +
					", End period: " + endPeriod +
					", Customer ID: " + customerId +
					", Is it running: " + isRunning +
					", Finalization time: " + finalizationTime +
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

		public void setReportZIP(byte[] reportZIP) {
			this.reportZip = reportZIP;
		}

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

		public void setFinalizationTime(Date finalizationTime) {
			this.finalizationTime = finalizationTime;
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

		public void setApprover(String approver) {
			this.approver = approver;
		}

		public String getVersion() {
			return this.version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public int getDeltaStatus() {
			return this.deltaStatus;
		}

		public void setDeltaStatus(int status) {
			this.deltaStatus = status;
		}

		public byte[] getStgReportZIP() {
			return stgReportZip;
		}

		public void setStgReportZIP(byte[] stgReportZIP) {
			this.stgReportZip = stgReportZIP;
		}

		public String getStgCustomerComment() {
			return stgCustomerComment;
		}

		public void setStgCustomerComment(String stgCustomerComment) {
			this.stgCustomerComment = stgCustomerComment;
		}
	}
}

/*
 * Static helpers for the aggregation job. They write AggregationRecord rows to the database with
 * batched or single prepared statements, delete all rows of a record class, and undo one day's
 * partial aggregation across six aggregated tables inside one transaction from the transaction
 * manager. Small helpers cover UTC calendar fields, a per-day bit mask, SQL id conditions built
 * from license buckets, map keys for OS-node relations and splitting result-set ids into ranges.
 * The batch insert, the class-wide delete and the day clearing commit on the connection they are
 * given. updateAggregationRecord and insertAggregationRecord leave the commit to the caller.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.AbstractTargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.ExludedTargets;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetLicense;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.TempProdInvAggr;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TimeZone;

public class CommonAggregatorUtility {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CommonAggregatorUtility.class);

	public static final int DEFAULT_NO_PRODUCTS_ON_NODE = 256;

	public static final int DEFAULT_NO_AGGREATION_RECORDS = 3000;

	/**
	 * The date is read through a GMT calendar, so the DateValue is built from GMT fields rather
	 * than from the JVM's default time zone.
	 */
	public static DateValue convertToDateValue(Date date) {
		Calendar calendar = TimeManager.getGmtCalendar();
		calendar.setTime(date);
		return new DateValue(calendar);
	}

	/**
	 * Inserts the records in batches, using one statement per table and sending and committing the batches after
	 * every 1024 records.
	 * 
	 * @param conn
	 * @param aggregationRecordList
	 * @throws SQLException
	 */
	public static void insertAggregationRecordList(Connection conn,
			Collection<AggregationRecord> aggregationRecordList) throws SQLException {
		PreparedStatement stmtInsert = null;
		// Holds one prepared statement per table name, reused for every record of that table and
		// closed in the finally block.
		HashMap<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();
		if (aggregationRecordList.size() > 0) {
			try {
				long i = 0;
				for (Iterator<AggregationRecord> it = aggregationRecordList.iterator(); it.hasNext(); i++) {
					AggregationRecord aggRecord = it.next();
					String tableName = aggRecord.getTableName();
					if (statements.containsKey(tableName)) {
						stmtInsert = statements.get(tableName);
					} else {
						stmtInsert = conn.prepareStatement(aggRecord.getSqlInsertStatement());
						statements.put(aggRecord.getTableName(), stmtInsert);
					}
					aggRecord.insertIntoStatement(stmtInsert);
					DB2Utility.addBatchUpdate(stmtInsert);
					// i counts records from 0, so this test holds after record 1024, 2048 and so
					// on. At each of those points every table's pending batch is sent and
					// committed.
					if ((i & 0x3FF) == 1023) {
						Collection<PreparedStatement> stmts = statements.values();
						for (Iterator<PreparedStatement> itNames = stmts.iterator(); itNames.hasNext();) {
							stmtInsert = itNames.next();
							DB2Utility.sendBatchUpdate(stmtInsert);
							conn.commit();
						}
					}
				}

				// Sends the records queued since the last full block of 1024. For example, 2500
				// records leave 452 to send here.
				for (Iterator<PreparedStatement> itNames = statements.values().iterator(); itNames.hasNext();) {
					stmtInsert = itNames.next();
					DB2Utility.sendBatchUpdate(stmtInsert);
					conn.commit();
				}
			} catch (Exception e) {
				trace.error(e);
				// Any failure, including one from prepareStatement, reaches the caller as an
				// SQLException. Blocks that were already committed stay committed.
				throw toSqlException(e);
			} finally {
				// The body fetches each cached statement into stmtInsert and the update clause
				// then closes it, so every statement in the map is closed once.
				for (Iterator<PreparedStatement> itNames = statements.values().iterator(); itNames.hasNext(); DB2Utility
						.close(stmtInsert)) {
					stmtInsert = itNames.next();
				}
			}
		} else {
			trace.jtrace("insertAggregationRecordList", "Nothing to insert at this step");
		}
	}

	public static void deleteAllAggregationRecords(Connection conn, Class c) throws SQLException {
		// The class must implement AggregationRecord and be instantiable through a no-argument
		// constructor. Otherwise the call only logs, or traces and rethrows the exception.
		PreparedStatement stmtDelete = null;
		try {
			if (AggregationRecord.class.isAssignableFrom(c)) {
				// newInstance needs an accessible no-argument constructor. If it fails, the
				// reflective exception is wrapped by toSqlException.
				AggregationRecord o = (AggregationRecord) c.newInstance();
				// The delete SQL comes from the instance and is run without binding any
				// parameters.
				stmtDelete = conn.prepareStatement(o.getSqlDeleteStatement());
				DB2Utility.executeUpdate(stmtDelete);
				conn.commit();
			} else {
				trace.jlog("deleteAllAggregationRecords", (new StringBuilder()).append("Class ")
						.append(c.getCanonicalName()).append(" is not a AggregationRecord").toString());
			}
		} catch (Exception e) {
			trace.error(e);
			throw toSqlException(e);
		} finally {
			DB2Utility.close(stmtDelete);
		}
	}

	/**
	 * Returns the given exception as an SQLException, wrapping it when needed.
	 */
	private static SQLException toSqlException(Exception e) {
		if (e instanceof SQLException) {
			return (SQLException) e;
		}
		// The message comes from toString, and the original exception is kept as the cause so its
		// stack trace is not lost.
		SQLException sqlEx = new SQLException(e.toString());
		sqlEx.initCause(e);
		return sqlEx;
	}

	public static void updateAggregationRecord(Connection conn, IServerCoreTypeRelRecord record) throws SQLException {
		PreparedStatement stmtUpdate = null;
		try {
			// Prepares, fills and runs a single update without committing, so the caller's
			// transaction decides whether it is kept.
			String sqlUpdate = record.updateSqlUpdateStatement();
			stmtUpdate = conn.prepareStatement(sqlUpdate);
			record.updateStatement(stmtUpdate);
			DB2Utility.executeUpdate(stmtUpdate);
		} finally {
			DB2Utility.close(stmtUpdate);
		}

	}

	public static void insertAggregationRecord(Connection conn, AggregationRecord record) throws SQLException {
		PreparedStatement stmtInsert = null;
		try {
			// Prepares, fills and runs a single insert without committing.
			String sqlInsert = record.getSqlInsertStatement();
			stmtInsert = conn.prepareStatement(sqlInsert);
			record.insertIntoStatement(stmtInsert);
			DB2Utility.executeUpdate(stmtInsert);
		} finally {
			DB2Utility.close(stmtInsert);
		}
	}

	/**
	 * Returns the last aggregation step stored in the control table.
	 * 
	 * @throws SlmException
	 */
	public static int getAggregatingStep() throws SlmException {
		int aggregatingStep;
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO
				.load("LAST_AGGREGATE_STEP");
		String aggregatingStepString = controlVO.getValue();
		// Integer.parseInt throws NumberFormatException if the stored value is not a plain
		// integer.
		aggregatingStep = Integer.parseInt(aggregatingStepString);
		return aggregatingStep;
	}

	/**
	 * Linear scan that returns the first matching position. It returns -1 when the key is absent
	 * or the array is empty.
	 */
	public static int getIndex(long[] longArray, long key) {
		for (int i = 0; i < longArray.length; i++) {
			if (longArray[i] == key) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns 1 when the product is not excluded for the target and 0 when it is, so the result
	 * can be used directly as an integer flag.
	 */
	public static int isIncluded(ExludedTargets target, long productId) {
		boolean isExluded = target.isExcluded(productId);
		int isIncluded = 1;
		if (isExluded) {
			isIncluded = 0;
		}
		return isIncluded;
	}

	/**
	 * Works in UTC, so setting HOUR_OF_DAY to 0 gives UTC midnight of the timestamp's UTC day
	 * whatever the JVM zone is. Other fields are kept, but nanoseconds below a millisecond are
	 * lost through Calendar.
	 */
	public static Date setFieldInDate(Timestamp date, int field, int value) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		calendar.set(field, value);
		return calendar.getTime();
	}

	public static int getFieldFromDate(Timestamp date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.setTime(date);
		return calendar.get(field);
	}

	/**
	 * Day d maps to bit d-1, so days 1 to 31 use bits 0 to 30 and stay in the positive int range.
	 * Example: mask 0b0101 with day 2 and true gives 0b0111, and with day 1 and false gives
	 * 0b0100.
	 */
	public static int setTheBitForEffProdInv(int bitMask, int dayOfMonth, boolean value) {
		int result;
		if (value) {
			result = bitMask | (int) Math.pow(2, dayOfMonth - 1);
		} else {
			result = bitMask & ~((int) Math.pow(2, dayOfMonth - 1));
		}
		return result;
	}

	public static boolean isTheBitEqualOneForEffProdInv(int bitMask, int dayOfMonth) {
		boolean result;
		// Testing for a value above zero is enough because, for days 1 to 31, the tested bit is
		// never the sign bit.
		if ((bitMask & ((int) Math.pow(2, dayOfMonth - 1))) > 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Uses only the first and last elements of the set. An empty bucket gives " = 0 ", one element
	 * gives " = id", and ids 4, 7, 9 give " BETWEEN 4 AND 9".
	 */
	public static String createBetweenCondition(SortedSet<TargetLicense> bucket) {
		String condition = " = 0 ";
		if (bucket.size() == 1) {
			condition = " = " + bucket.first().getId();
		} else if (bucket.size() > 1) {
			condition = " BETWEEN " + bucket.first().getId() + " AND " + bucket.last().getId();
		}

		return condition;
	}

	public static void clearPartiallyAggregatedData(DateValue aggrDate) throws SlmException {
		trace.entry("clearPartialyAggreagatedData");
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection conn = null;
		try {
			// clearAggregatedDataForDay commits after each id range. A failure partway therefore
			// leaves the earlier ranges and tables already cleared, and tx_mgr.end still runs in
			// the finally block.
			tx_mgr.begin();
			conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			clearAggregatedDataForDay((new AggrProdRecord()).getTableName(), aggrDate, conn);
			clearAggregatedDataForDay((new AggrNodeRelRecord()).getTableName(), aggrDate, conn);
			clearAggregatedDataForDay((new AggrOsNodeRelRecord()).getTableName(), aggrDate, conn);
			clearAggregatedDataForDay((new StgAggrProdRecord()).getTableName(), aggrDate, conn);
			clearAggregatedDataForDay((new StgAggrNodeRelRecord()).getTableName(), aggrDate, conn);
			clearAggregatedDataForDay((new StgAggrOsNodeRelRecord()).getTableName(), aggrDate, conn);

		} catch (TransactionException e) {
			trace.jerror("clearPartialyAggreagatedData", e);
			// A transaction failure maps to a fixed message code, while SQL failures are converted
			// by SqlUtility.
			throw new SlmException("CODDB2005E");
		} catch (SQLException e) {
			trace.jerror("clearPartialyAggreagatedData", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			tx_mgr.end();
		}
		trace.exit("clearPartialyAggreagatedData");
	}

	public static String createKeyForOsNodeRelMap(TempProdInvAggr prodInv, long vmId) {
		String key = null;
		// PVU products are keyed on agent, type, software id and VM id, and every other type gets
		// the STG key built on release id. Example: agent 5, software 12 and VM 3 give
		// "5|<PVU>|12|3".
		if (AggrProductType.PVU == prodInv.getProductType()) {
			key = (new StringBuilder()).append(prodInv.getAgentId()).append("|").append(prodInv.getProductType())
					.append("|").append(prodInv.getSoftwareId()).append("|").append(vmId).toString();
		} else {
			key = createKeyForSTGOsNodeRelMap(prodInv.getAgentId(), prodInv.getReleaseId(), vmId);
		}
		return key;
	}

	public static String createKeyForSTGOsNodeRelMap(long agentId, long releaseId, long vmId) {
		return (new StringBuilder()).append(agentId).append("|").append(AggrProductType.STG).append("|")
				.append(releaseId).append("|").append(vmId).toString();
	}

	/**
	 * Method that returns vm id for given target metric.
	 * 
	 * @param eventTime
	 * @param entity
	 * @param agent
	 * @param isLeftLimit
	 * @return
	 */
	public static Long getVmId(Date eventTime, AbstractChargedEntity entity, Agent agent, boolean isLeftLimit) {
		Long vmId = null;
		AbstractTargetMetric tm = (AbstractTargetMetric) agent.getOverlyingTargetMetric(eventTime, entity, isLeftLimit);
		// The VM id is returned only when an overlying metric exists and its type is 1. Otherwise
		// the result is null.
		if (tm != null && tm.getType() == 1) {
			vmId = tm.getId();
		}
		return vmId;
	}

	/**
	 * Splits the ids read from the result set into ranges of bunchSize rows and maps the first id of each range to
	 * its last id.
	 * 
	 * @param rs
	 * @param bunchSize
	 * @return
	 * @throws SQLException
	 */
	public static Map<Long, Long> getSubsetList(ResultSet rs, int bunchSize) throws SQLException {

		// Needs a scrollable result set with ids in column 1, because relative and last move the
		// cursor. Example: ids 1 to 25 with bunchSize 10 give 1→10, 11→20 and 21→25. The last
		// relative call fails and last() supplies 25, and the LinkedHashMap keeps the ranges in
		// the order they were read.
		long minId = 0;
		long maxId = 0;
		Map<Long, Long> listIDs = new LinkedHashMap<Long, Long>();
		while (rs.next()) {
			minId = DB2Utility.getLong(rs, 1);

			maxId = 0;
			if (rs.relative(bunchSize - 1)) {
				maxId = DB2Utility.getLong(rs, 1);

			} else {
				rs.last();
				maxId = DB2Utility.getLong(rs, 1);

			}

			listIDs.put(minId, maxId);

		}

		return listIDs;
	}

	/**
	 * Deletes rows starting on or after the given day and ends rows reaching that day on the day before, working
	 * through the ids in ranges and committing after each range.
	 * 
	 * @param tablename
	 * @param aggrDate
	 * @param connection
	 * @throws SQLException
	 */
	private static void clearAggregatedDataForDay(String tablename, DateValue aggrDate, Connection connection)
			throws SQLException {
		PreparedStatement stmtProdAggrRel = null;
		PreparedStatement stmtUpdProdAggrRel = null;
		PreparedStatement stmtGetSize = null;
		ResultSet rs = null;

		final long MAX_ROWS = 100000;
		try {
			String str;

			// This is an aggregate query, so it returns one row whose min and max id bound the
			// loop below.
			String SQL_GET_SIZE = (new StringBuilder()).append("SELECT  min(id) as minimal, max(id) as maximal")
					.append("  FROM ").append(tablename).append(" WHERE end_date >= ? OR start_date >= ?").toString();
			stmtGetSize = connection.prepareStatement(SQL_GET_SIZE);
			DB2Utility.setDay(stmtGetSize, 1, aggrDate.getGmtLastMidNightDate());
			DB2Utility.setDay(stmtGetSize, 2, aggrDate.getGmtLastMidNightDate());

			rs = stmtGetSize.executeQuery();
			if (rs.next()) {

				long minRowId = DB2Utility.getLong(rs, 1);
				long maxRowId = DB2Utility.getLong(rs, 2);
				long commitCounter = minRowId;
				while (commitCounter <= maxRowId) {
					// Each pass covers commitCounter to commitCounter+100000 inclusive while the
					// counter advances by 100000, so consecutive ranges share one id. Running both
					// statements twice on that id changes nothing. Example: min 1 and max 250000
					// give ranges 1–100001, 100001–200001 and 200001–300001.
					long maxId = commitCounter + 100000;
					str = (new StringBuilder())
							.append("DELETE FROM ")
							.append(tablename)
							.append(
									(new StringBuilder())
											.append(" WHERE  start_date >= ? AND id BETWEEN ")
											.append(commitCounter).append(" AND ").append(maxId).toString()).toString();
					// The delete runs first, so rows starting on or after the day are removed
					// entirely. The update then only shortens rows that began before the day.
					stmtProdAggrRel = connection.prepareStatement(str);
					DB2Utility.setDay(stmtProdAggrRel, 1, aggrDate.getGmtLastMidNightDate());
					stmtProdAggrRel.executeUpdate();

					DB2Utility.close(stmtProdAggrRel);
					// aggrDate.toString() is placed inside a DB2 DATE literal, so it must produce
					// a date string DB2 accepts. The new end date is the day before.
					str = (new StringBuilder())
							.append("UPDATE ")
							.append(tablename)
							.append(" SET end_date = DATE(DATE('")
							.append(aggrDate.toString())
							.append("') -1 DAY) ")
							.append((new StringBuilder()).append(" WHERE end_date >= ? AND id BETWEEN ")
									.append(commitCounter).append(" AND ").append(maxId).toString()).toString();

					stmtUpdProdAggrRel = connection.prepareStatement(str);
					DB2Utility.setDay(stmtUpdProdAggrRel, 1, aggrDate.getGmtLastMidNightDate());

					stmtUpdProdAggrRel.executeUpdate();

					// Committing once per range keeps each unit of work to about 100000 ids.
					connection.commit();

					DB2Utility.close(stmtUpdProdAggrRel);
					commitCounter = commitCounter + MAX_ROWS;
				}
			}
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmtGetSize);
			DB2Utility.close(stmtProdAggrRel);
			DB2Utility.close(stmtUpdProdAggrRel);
		}

	}

}

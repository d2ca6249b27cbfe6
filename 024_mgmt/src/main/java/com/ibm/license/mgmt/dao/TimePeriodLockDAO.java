/*
 * Answers whether a customer's reporting period is locked, and stores new locks in
 * adm.time_period_lock. Each of the three queries opens its own read-uncommitted connection, binds
 * its filters and reads the single 0/1 value that a CASE over count(*) yields. Each frees its
 * result set, statement and connection in finally. Inserts go through the base DAO's doInsert hook
 * as one JDBC batch built from TimePeriodLockVO objects, while loading and updating are refused
 * with an SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class TimePeriodLockDAO
			extends DAO
{
	protected TimePeriodLockDAO()
	{
		// Records the table in the inherited tableName field; the SQL strings below name the same
		// table directly, so the two must change together.
		tableName = "adm.time_period_lock";
	}
	
	static final String	COPYRIGHT	= Copyright.COPYRIGHT_2007;
	
	/**
	 * The column order fixes the bind order in doInsert: id from the VO's oid, then start, end and
	 * customer.
	 */
	private static final String SQL_INSERT =
			"INSERT INTO " +
			"\tadm.time_period_lock " +
			"\t(\t\tid," +
			"\t\tstart_date," +
			"\t\tend_date," +
			"\t\tcustomer_id" +
			"\t)" +
			"VALUES " +
			"\t(?,?,?,?)";

	/**
	 * Select from range
	 */
	private static final String SQL_IS_TIME_PERIOD_LOCKED =
			"SELECT " +
			"\tCASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked " +
			"FROM" +
			"\tadm.time_period_lock " +
			"WHERE " +
			"\tcustomer_id = ? AND " +
			"\tstart_date <= ? AND " +
			"\tend_date >= ? ";

	/**
	 * Select exactly matching period
	 */
	private static final String SQL_IS_REPORT_LOCKED =
			"SELECT " +
			"\tCASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked " +
			"FROM" +
			"\tadm.time_period_lock " +
			"WHERE " +
			"\tcustomer_id = ? AND " +
			"\tstart_date = ? AND " +
			"\tend_date = ? ";

	/**
	 * Has no WHERE clause, so it reports 1 as soon as any customer holds any lock.
	 */
	private static final String SQL_IS_ANY_TIME_PERIOD_LOCKED =
			"SELECT " +
			"\tCASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked " +
			"FROM" +
			"\tadm.time_period_lock ";
	
	
	/**
	 * A period counts as locked only when one lock row of the customer starts on or before
	 * startDate and ends on or after endDate, so it fully covers the range; a partial overlap does
	 * not count. The end date is the second argument and the start date the third. Example: a lock
	 * from day 1 to day 31 gives true for days 10 to 20 (1 <= 10 and 31 >= 20), but false for days
	 * 25 to 40 (31 < 40).
	 */
	public boolean isTimePeriodLocked(long customerId, Date endDate, Date startDate) throws SlmException
	{
		// Read-uncommitted isolation means that locks inserted by a transaction not yet committed
		// are already counted.
		Connection con = getConnectionWithIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		PreparedStatement ps = null;
		ResultSet rs = null;
	
		try {		
	        ps = con.prepareStatement(TimePeriodLockDAO.SQL_IS_TIME_PERIOD_LOCKED);
	        
			DB2Utility.setLong(ps, 1, customerId);
	        DB2Utility.setDay(ps, 2, startDate);
	        DB2Utility.setDay(ps, 3, endDate);
	        
	        rs = ps.executeQuery();
			// An aggregate without GROUP BY returns exactly one row, so advancing to it is
			// expected to succeed even when no lock matches.
			DB2Utility.forceNextResultSet(rs);
			// Column 1 holds 0 or 1 from the CASE expression, which is read as false or true.
			return DB2Utility.getBoolean(rs, 1);
		}
		catch(SQLException exc) {
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			// The connection goes back through the release method that matches
			// getConnectionWithIsolationLevel, inside finally, so it is released whether the query
			// succeeds or throws.
			releaseConnectionWithCustomIsolationLevel(con);
		}
	
	}

	/**
	 * Matches only a lock whose start and end equal the given days exactly, so a lock covering a
	 * wider range returns false here. Unlike isTimePeriodLocked, the dates come in start, end
	 * order.
	 */
	public boolean isReportLocked(long customerId, Date startDate, Date endDate) throws SlmException
	{
		Connection con = getConnectionWithIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		PreparedStatement ps = null;
		ResultSet rs = null;
	
		try {		
	        ps = con.prepareStatement(TimePeriodLockDAO.SQL_IS_REPORT_LOCKED);
	        
			DB2Utility.setLong(ps, 1, customerId);
	        DB2Utility.setDay(ps, 2, startDate);
	        DB2Utility.setDay(ps, 3, endDate);
	        
	        rs = ps.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			
			return DB2Utility.getBoolean(rs, 1);
		}
		catch(SQLException exc) {
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnectionWithCustomIsolationLevel(con);
		}	
	}

	
	/**
	 * Ignores the customer, so a single lock row of any customer makes this true.
	 */
	public boolean isAnyTimePeriodLocked() throws SlmException
	{
		Connection con = getConnectionWithIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED);
		PreparedStatement ps = null;
		ResultSet rs = null;
	
		try {		
	        ps = con.prepareStatement(TimePeriodLockDAO.SQL_IS_ANY_TIME_PERIOD_LOCKED);
	        
	        rs = ps.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			return DB2Utility.getBoolean(rs, 1);
		}
		catch(SQLException exc) {
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnectionWithCustomIsolationLevel(con);
		}
	}

	
	/**
	 * One lock row; the inherited oid is written as the id column on insert.
	 */
	public static class TimePeriodLockVO
				extends PersistentVO
	{
		private Date startDate;
		private Date endDate;
		private long customerId;
		
		@Override
		public String toString()
		{
			return	"TimePeriodLockVO" +
					" oid=" + this.oid +
					" startDate="+this.startDate+
					" endDate="+this.endDate+
					" customerId="+this.customerId;
		}

		public long getCustomerId()
		{
			return customerId;
		}

		public Date getEndDate()
		{
			return endDate;
		}

		public Date getStartDate()
		{
			return startDate;
		}

		public void setCustomerId(long customerId)
		{
			this.customerId = customerId;
		}

		public void setEndDate(Date endDate)
		{
			this.endDate = endDate;
		}

		public void setStartDate(Date startDate)
		{
			this.startDate = startDate;
		}

		public void setOid(long oid)
		{
			this.oid = oid;
		}
	}

	/**
	 * Returns false; the insert statement writes no last-modified column.
	 */
	@Override
	public boolean isUsingLastModifiedDate()
	{
		return false;
	}

	@Override
	protected void doInsert(
			Connection connection, 
			List<PersistentVO> vos)
				throws SlmException
	{
		PreparedStatement ps = null;
	
		try {
			ps = connection.prepareStatement(SQL_INSERT);
	
			for(PersistentVO pvo : vos) {
				// The bind position restarts at 1 for each VO, and each VO adds one parameter set
				// to the batch.
				int i = 1;
	
				if(pvo instanceof TimePeriodLockVO) {
					TimePeriodLockVO vo = (TimePeriodLockVO)pvo;
	
					DB2Utility.setLong(ps, i++, vo.oid);
					DB2Utility.setDay(ps, i++, vo.startDate);
					DB2Utility.setDay(ps, i++, vo.endDate);
					DB2Utility.setLong(ps, i++, vo.customerId);
	
					ps.addBatch();
				}
				else {
					// A VO of another type ends the loop before executeBatch, so none of the rows
					// queued so far are sent.
					throw objectTypeIncorrectSlmException();
				}
			}
			// Sends all queued rows at once on the caller's connection, which is not released
			// here.
			ps.executeBatch();
		}
		catch(SQLException exc) {
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally {
			DB2Utility.close(ps);
		}
	}

	/**
	 * Load is not supported for this class - so throw exception
	 */
	@Override
	protected PersistentVO doLoad(
			Connection connection, 
			long oid)
				throws SlmException
	{
		trace.jlog("doLoad", "doLoad() is not supported for TimePeriodLockDAO");
		// Loading by oid is refused; the three boolean queries above are this class's only reads.
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Update is not supported for this class - so throw exception
	 */
	@Override
	protected void doUpdate(
			Connection connection, 
			List<PersistentVO> objectsList)
				throws SlmException
	{
		trace.jlog("doUpdate", "doUpdate() is not supported for TimePeriodLockDAO");
		throw new SlmException("CODIF0667E");
	}
}

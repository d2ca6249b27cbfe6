/*
 * Records locked reporting periods per customer in adm.time_period_lock and answers whether a
 * period is locked. The three check methods each take their own connection at READ_UNCOMMITTED
 * isolation, run a count query that always returns one row holding 0 or 1, and release the
 * connection in finally. Lock rows are added only through doInsert, which writes the oid supplied
 * in each object as the id. Loading and updating single rows are refused with an SlmException.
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

public class TimePeriodLockDAO extends DAO {

	/**
	 * The constructor is protected, so instances come only from this package or subclasses. It
	 * sets the inherited table name to the lock table.
	 */
	protected TimePeriodLockDAO (){
		this.tableName = "adm.time_period_lock";
	}

	/**
	 * Here id is a parameter, unlike inserts that let the database choose it. The caller must set
	 * oid through setOid before inserting, since no generated key is read back.
	 */
	private static final String SQL_INSERT =
		"INSERT INTO " +
		"	adm.time_period_lock " +
		"	(" +
		"		id," +
		"		start_date," +
		"		end_date," +
		"		customer_id" +
		"	)" +
		"VALUES " +
		"	(?,?,?,?)";
	
	/**
	 * An aggregate without GROUP BY always returns exactly one row, and the CASE turns any count
	 * into 0 or 1. Readers can therefore call forceNextResultSet and then getBoolean with no
	 * empty-result case.
	 */
	private static final String SQL_IS_ANY_TIME_PERIOD_LOCKED =
		"SELECT " +
		"	CASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked" +
		" FROM" +
		"	adm.time_period_lock ";
	
	/**
	 * Matches any lock for the customer whose range overlaps the requested range. The caller binds
	 * the request's end date to parameter 2 and its start date to parameter 3.
	 */
	private static final String SQL_IS_TIME_PERIOD_LOCKED =
		"SELECT " +
		"	CASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked" +
		" FROM" +
		"	adm.time_period_lock " +
		" WHERE " +
		" 	customer_id = ? AND " +
		" 	start_date <= ? AND " +
		" 	end_date >= ? ";
	
	/**
	 * Matches only a lock whose start and end days are exactly the requested ones.
	 */
	private static final String SQL_IS_REPORT_LOCKED =
		"SELECT " +
		"	CASE WHEN count(*) = 0 THEN 0 ELSE 1 END as time_period_locked" +
		" FROM" +
		"	adm.time_period_lock " +
		" WHERE " +
		" 	customer_id = ? AND " +
		" 	start_date = ? AND " +
		" 	end_date = ? ";
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Checks if there are any locks applied to reports overlapping given period
	 * 
	 * @param customerId	id of customer in time_period_lock table
	 * @param startDate		start date
	 * @param endDate		end date
	 * @return				true if report or any other report overlapping given period
	 * 						is locked (or in other words report for given stardate 
	 * 						and endDate cannot be generated)
	 * @throws				SlmException in case of an error
	 */
	public boolean isTimePeriodLocked(long customerId, Date startDate, Date endDate) throws SlmException{		
		// READ_UNCOMMITTED lets the check see lock rows from transactions that are not yet
		// committed. releaseConnectionWithCustomIsolationLevel in finally is the matching release
		// for this kind of connection.
		Connection conn = getConnectionWithIsolationLevel( Connection.TRANSACTION_READ_UNCOMMITTED );
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// result has no initial value. The compiler accepts this because every path that reaches
		// the return assigns it, and the catch always throws.
		boolean result;
		try {            
            stmt = conn.prepareStatement( SQL_IS_TIME_PERIOD_LOCKED );
            DB2Utility.setLong( stmt, 1, customerId ); 
            // overlapping lock:
            // lock start <= end and lock end >= start
            DB2Utility.setDay( stmt, 2, endDate );
            // Example: a lock for days 1 to 31 and a request for days 15 to 45 give 1 <= 45 and 31
            // >= 15, so the lock counts. A request for days 32 to 60 fails 31 >= 32 and does not
            // count.
            DB2Utility.setDay( stmt, 3, startDate );   
           
            rs = stmt.executeQuery();             
            DB2Utility.forceNextResultSet( rs );
            
            result = DB2Utility.getBoolean( rs, 1 );
        } catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException( e );
        } finally {        	
            DB2Utility.close( rs );
            DB2Utility.close( stmt );
            releaseConnectionWithCustomIsolationLevel( conn );
        }
		return result;
	}
	
	/**
	 * Checks if there is a report lock applied to given report
	 * 
	 * @param customerId	id of customer in time_period_lock table
	 * @param startDate		start date
	 * @param endDate		end date
	 * @return				true if report is locked (i.e. for given startDate and endDate)
	 * 						false in other case.
	 * @throws				SlmException in case of an error
	 */
	public boolean isReportLocked(long customerId, Date startDate, Date endDate) throws SlmException{		
		Connection conn = getConnectionWithIsolationLevel( Connection.TRANSACTION_READ_UNCOMMITTED );
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result;
		try {            
            stmt = conn.prepareStatement( SQL_IS_REPORT_LOCKED );
            DB2Utility.setLong( stmt, 1, customerId ); 
            // exact period:
            // from == start and end == end 
            DB2Utility.setDay( stmt, 2, startDate );
            DB2Utility.setDay( stmt, 3, endDate );   
           
            rs = stmt.executeQuery();             
            DB2Utility.forceNextResultSet( rs );
            
            // True only when a lock row has this exact start and end. A lock that covers the
            // period with other boundaries returns false here, while isTimePeriodLocked would
            // return true.
            result = DB2Utility.getBoolean( rs, 1 );
        } catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException( e );
        } finally {        	
            DB2Utility.close( rs );
            DB2Utility.close( stmt );
            releaseConnectionWithCustomIsolationLevel( conn );
        }
		return result;
	}
	
	/**
	 * Returns true if there is any historical report locked
	 * @return true if there is any historical report locked
	 * @throws SlmException in case of an error
	 */
	public boolean isAnyTimePeriodLocked() throws SlmException{		
		// Counts every row regardless of customer, so a lock for any customer makes this true.
		Connection conn = getConnectionWithIsolationLevel( Connection.TRANSACTION_READ_UNCOMMITTED );
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result;
		try {            
            stmt = conn.prepareStatement( SQL_IS_ANY_TIME_PERIOD_LOCKED );
           
            rs = stmt.executeQuery();             
            DB2Utility.forceNextResultSet( rs );
            
            result = DB2Utility.getBoolean( rs, 1 );
        } catch (SQLException e) {
        	throw SqlUtility.sqlToSlmException( e );
        } finally {        	
            DB2Utility.close( rs );
            DB2Utility.close( stmt );
            releaseConnectionWithCustomIsolationLevel( conn );
        }
		return result;
	}	
	
	/** 
    * {@inheritDoc} 
    */
	@Override
	protected void doInsert( Connection con, List<PersistentVO> pVOs ) throws SlmException {
		PreparedStatement stmt = null;
        
        try { 

        	// All objects share one statement and are queued with addBatch, then written by a
        	// single executeBatch. An element of the wrong type throws before executeBatch runs,
        	// so none of the queued rows are sent.
        	stmt = con.prepareStatement( SQL_INSERT );
           
            for( PersistentVO pVO : pVOs) {
                TimePeriodLockVO vo = null;
                
                if( pVO instanceof TimePeriodLockVO ) {
                    vo = (TimePeriodLockVO) pVO;                    
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                                                                            
                // The bind order is oid as id, the two days, then customerId, matching the column
                // order in SQL_INSERT.
                DB2Utility.setLong( stmt, 1, vo.oid );
                DB2Utility.setDay( stmt, 2, vo.startDate ); 
                DB2Utility.setDay( stmt, 3, vo.endDate );               
                DB2Utility.setLong( stmt, 4, vo.customerId );            
                stmt.addBatch();
                
            }
            stmt.executeBatch();
            
        } catch( SQLException e ) {                     	
        	throw SqlUtility.sqlToSlmException( e );
        } finally {
        	DB2Utility.close( stmt );            
        }
	}
	
	/** 
    * {@inheritDoc} 
    */
	@Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }

    /** 
    * {@inheritDoc} 
    */
	@Override
    protected PersistentVO doLoad( Connection con, long oid ) throws SlmException {
		// Loading a single lock is not offered. The call is logged and always fails with
		// SlmException CODIF0667E, as doUpdate does.
		trace.jlog( "doLoad", "doLoad() is not supported for TimePeriodLockDAO" );
		throw new SlmException( "CODIF0667E" ); // Not Implemented
	}

	/** 
    * {@inheritDoc} 
    */
	@Override
	protected void doUpdate( Connection con, List<PersistentVO> pVOs ) throws SlmException {
		trace.jlog( "doUpdate", "doUpdate() is not supported for TimePeriodLockDAO" );
		throw new SlmException( "CODIF0667E" ); // Not Implemented
	}

	/**
	 * Holds one lock row: the start and end days, the customer, and the inherited oid. setOid
	 * exists because doInsert writes oid as the row's id.
	 */
	public static class TimePeriodLockVO extends PersistentVO {
		
		private Date startDate;
		private Date endDate;		
		private long customerId;		
		
		/** {@inheritDoc} */
		@Override
		public String toString(){			
			return new StringBuilder()
				.append( "TimePeriodLockVO" )
				.append( " oid=" ).append( oid )	
				.append( " startDate=" ).append( startDate )				
				.append( " endDate=" ).append( endDate )
				.append( " customerId=" ).append( customerId ) 
				.toString();
		}
		
		public long getCustomerId() {
			return this.customerId;
		}
		public Date getEndDate() {
			return this.endDate;
		}
		public Date getStartDate() {
			return this.startDate;
		}
		public void setCustomerId( long customerId ) {
			this.customerId = customerId;
		}
		public void setEndDate(Date endDate) {
			this.endDate = endDate;
		}
		public void setStartDate(Date startDate) {
			this.startDate = startDate;
		}
		public void setOid( long reportId) {
			this.oid = reportId;
		}
	}
}

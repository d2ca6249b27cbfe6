/*
 * Stores per-agent component usage intervals in adm.usage_comp and keeps that table trimmed.
 * doInsert and doLoad handle single rows by generated id. moveUsage and moveLateUsage run one
 * MERGE template from adm.temp_usage_comp, into adm.usage_comp for on-time rows or
 * adm.usage_late_data for late ones. cleanUsage computes a cutoff day, then calls
 * deleteBunchOfRecords repeatedly, committing through the transaction manager after each full
 * batch. All of this runs under READ_UNCOMMITTED, and the previous isolation is restored
 * afterwards.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Usage components data access object.
 * 
 */
public class UsageCompDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    /**
     * Upper bound on rows removed by one DELETE. With 25000 old rows, the batches delete 10000,
     * 10000 and 5000; cleanUsage commits after the two full batches and stops at the short one.
     */
    private static final int MAX_ROWS_TO_DELETE = 10000;
    
	/**
	 * Placeholder token inside SQL_MERGE_USAGE, swapped for a real table name with String.replace
	 * before the statement is prepared.
	 */
	private static final String TABLE_NAME = "%TABLE_NAME%";
	
    // Fields of the table
    private static final String ALL = "	id, " +
                                      "	component_id, " +
                                      "	scope_id, " +
                                      "	agent_id, " +
                                      "	start_time, " +
                                      "	end_time, " +
                                      "	username, " +
                                      "	agt_transaction_id ";

    private static final String SQL_LOAD = 
		"SELECT " +
		ALL + 
		"FROM " +
		"	adm.usage_comp " +
		"WHERE " +
		"	id = ? ";

    private static final String SQL_INSERT_COMPONENT_USAGE =
            	"INSERT INTO " +
            	"	adm.usage_comp (" +
            	"	component_id, " +
            	"	scope_id, " +
            	"	agent_id, " +
            	"	start_time, " +
            	"	end_time, " +
            	"	username, " +
            	"	agt_transaction_id) " +
            	"VALUES (?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * Takes the staged rows for one agent and one is_late value. A staged row matches an existing
     * row with the same agent, component, transaction id (temp.pid) and scope, where two NULL
     * scopes count as equal, and whose end_time equals the staged start_time. A match only extends
     * end_time: an existing 10:00-10:15 row plus a staged 10:15-10:30 row becomes 10:00-10:30. Any
     * other staged row is inserted as a new interval.
     */
    private static final String SQL_MERGE_USAGE = 
    	"   MERGE INTO " + TABLE_NAME + " AS usage " + 
		" USING (" + 
		"    SELECT " +
		"     component_id, " +
		"     scope_id, " +
		"     agent_id, " +
        "     start_time, " +
		"     end_time, " +
        "     username, " +
        "     pid " +
        "   FROM adm.temp_usage_comp " + 
        "   WHERE agent_id = ? AND is_late = ? " +
		" ) AS temp " +
		" ON " + 
		"   usage.agent_id = temp.agent_id AND " +
		"   usage.component_id = temp.component_id AND " +
		"   usage.end_time = temp.start_time AND " +
		"   (usage.scope_id = temp.scope_id OR " +
		"(usage.scope_id IS NULL AND temp.scope_id IS NULL)) AND " +
        "   usage.agt_transaction_id = temp.pid " +
		" WHEN MATCHED THEN " +
		"   UPDATE SET " +
		"     usage.end_time = temp.end_time " +
		" WHEN NOT MATCHED THEN " + 
		"   INSERT ( " + 
		"     component_id, " +
		"     scope_id, " +
		"     agent_id, " +
		"     start_time, " +
		"     end_time, " +
		"     username, " +
		"     agt_transaction_id)" +
		"    VALUES ( " +
		"     temp.component_id, " +
		"     temp.scope_id, " +
		"     temp.agent_id, " +
		"     temp.start_time, " +
		"     temp.end_time, " +
		"     temp.username, " +
		"     temp.pid)";

    // Delete the old data from usage component table. The argument is the date
    // which represents the minimum date which we want to keep.
    private static final String SQL_DELETE_OLD_USAGE_DATA = 
		"DELETE " +
		"FROM " +
		"	(SELECT " +
		"		id " +
		"	 FROM " +
		"		adm.usage_comp " +
		"	 WHERE " +
		"		CAST(end_time AS DATE) < ? " +
		"	 FETCH FIRST " + MAX_ROWS_TO_DELETE + " ROWS ONLY) ";

    /**
     * Constructor.
     */
    public UsageCompDAO() {
        tableName = "adm.usage_comp";
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection,
     *      java.util.List)
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
    	throws SlmException {
    	 // Each VO is inserted with its own statement. A non-UsageCompVO in the list throws after
    	 // the earlier elements have already been executed.
    	 for (PersistentVO pVO: pVOs) {
    		PreparedStatement stmt = null;
    		ResultSet rs = null;
    		
	        try {
	            UsageCompVO usageVO = null;
	            
	            if (!(pVO instanceof UsageCompVO))
	                throw objectTypeIncorrectSlmException();
	            
	            usageVO = (UsageCompVO)pVO;
	
	            trace.jdebug("addEvent()", "insertComponentSessions"); //$NON-NLS-2$
	            
	            // RETURN_GENERATED_KEYS lets the id assigned by the database be read back and
	            // stored in pVO.oid.
	            stmt = con.prepareStatement(SQL_INSERT_COMPONENT_USAGE, 
	            		Statement.RETURN_GENERATED_KEYS);
	            
	            DB2Utility.setLong(stmt, 1, usageVO.getComponentOid());
	            DB2Utility.setOptString(stmt, 2, usageVO.getScopeOid());
	            DB2Utility.setLong(stmt, 3, usageVO.getAgentOid());
	            // Start and end times are read with getTime(), so a VO with a null start or end
	            // time throws NullPointerException here. That exception is not turned into an
	            // SlmException.
	            DB2Utility.setGmtTimestamp(stmt, 4,
	            		new Timestamp(usageVO.getStartTime().getTime()));
	            DB2Utility.setGmtTimestamp(stmt, 5,
	            		new Timestamp(usageVO.getEndTime().getTime()));
	            DB2Utility.setOptString(stmt, 6, usageVO.getUserName());
	            DB2Utility.setLong(stmt, 7, usageVO.getAgtTransactionOid());
	            
	            stmt.execute();
	            rs = stmt.getGeneratedKeys();
	            
	            DB2Utility.forceNextResultSet(rs);
	            pVO.oid = rs.getLong(1);
	            DB2Utility.close(rs);
	            DB2Utility.close(stmt);
	        } catch (SQLException e) {
	            trace.jlog("processNewEvents",
	                    "error processing new events"); //$NON-NLS-2$
	            throw SqlUtility.sqlToSlmException(e);
	        } finally {
	            DB2Utility.close(rs);
	            DB2Utility.close(stmt);
	        }
    	 }
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    protected PersistentVO doLoad(Connection con, long oid)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Get the attributes
        try {

            // Single-row lookup by id. The row is mapped through createVoFromRs, so it relies on
            // SQL_LOAD selecting the columns in ALL order.
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);

            UsageCompVO usageCompVO = createVoFromRs(rs);

            return usageCompVO;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        // Updating usage rows is rejected with an SlmException for every call.
        throw new SlmException("CODIF0667E");
    }

    /**
     * Cleans the data stored in adm.usage_comp table.
     * 
     * @throws SlmException
     *             If unexpected problem occurs.
     */
	public void cleanUsage(int maxWaitingTimeForLateData)
			throws SlmException {
		// Deletes usage rows that ended before the oldest of three cutoffs, in committed batches,
		// under a lowered isolation level.
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection conn = null;
		// The value -1 marks that the old isolation was never read. The finally block restores
		// isolation only when getIsolation succeeded.
		int oldTransactionIsolation = -1;
		try {
			oldTransactionIsolation = tx_mgr.getIsolation();
			// Isolation is lowered before the connection is obtained and is reset in finally, even
			// when the deletes fail.
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			conn = getConnection();
			// The first cutoff is the last day for which aggregation data exists.
			Date firstToAggregateDay  = AggrPendingDAO.getLastDateWithAggregationData();
			// The second cutoff is now, moved back by maxWaitingTimeForLateData in the first time
			// field of addTime. The third uses a fixed 6 in the same field.
			Date dayForLateData = DB2Utility.addTime(new Date(), -maxWaitingTimeForLateData, 0, 0);
			Date dayForShareDisks = DB2Utility.addTime(new Date(), -6, 0, 0);
			// minDate becomes the earliest of the three cutoffs, so a row is deleted only if all
			// three would drop it. With cutoffs 3, 5 and 6 back from now, the 6-back one wins.
			Date minDate = firstToAggregateDay;
			if (dayForLateData.before(minDate))
				minDate = dayForLateData;
			if (dayForShareDisks.before(minDate))
				minDate = dayForShareDisks;

			// The loop continues only while a batch removes exactly MAX_ROWS_TO_DELETE rows. A
			// shorter batch, including zero, means nothing older remains and ends the loop.
			while (deleteBunchOfRecords(conn, minDate) == MAX_ROWS_TO_DELETE)
			{
				trace.jlog("cleanUsage", "Committing transaction (bunchSize=" + MAX_ROWS_TO_DELETE + ")");
				tx_mgr.commit();
			}
		} catch (SlmException slme) {
			trace.jerror("cleanUsage", slme);
			throw slme;
		} catch (TransactionException te) {
			trace.jerror("cleanUsage", te);
			// A TransactionException is rethrown as an SlmException carrying only its message.
			throw new SlmException(te.getMessage());
		} finally {
			if (oldTransactionIsolation != -1) {
				try {
					// A failure to restore isolation is only traced. This lets the original
					// exception, if any, propagate, and the connection is still released
					// afterwards.
					tx_mgr.setIsolation(oldTransactionIsolation);
				} catch (TransactionException te) {
					trace.jerror("cleanUsage", te);
				}
			}
			releaseConnection(conn);
		}
	}

	/**
	 * Copies the usage records comming from the given agent to its
	 * final destination.
	 * 
	 * @param agentOid
	 * 		The agent OID
	 * @throws SlmException
	 * 		An exception occurred.
	 */
	public void moveUsage(long agentOid) 
	throws SlmException {
		trace.trace("moveUsage()"); 
		
		Connection con = null;
		PreparedStatement stmt = null;
		
		try {
			con = getConnection();
			// The template is aimed at adm.usage_comp, and the false flag limits the merge to
			// staged rows not marked late.
			stmt = con.prepareStatement(
					SQL_MERGE_USAGE.replace(TABLE_NAME, 
							"adm.usage_comp"));
			DB2Utility.setLong(stmt, 1, agentOid);
			DB2Utility.setBoolean(stmt, 2, false);
			
			// If the agent has no matching staged rows, the merge changes nothing and raises no
			// error. The updated row count is ignored.
			stmt.executeUpdate();
		} catch (SQLException e) {
			trace.jerror("moveUsage", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

	}

	/**
	 * Copies the late usage records comming from the given agent to its
	 * final destination (late data table).
	 * 
	 * @param agentOid
	 * 		The agent OID.
	 * @throws SlmException
	 * 		An exception occurred.
	 */
	public void moveLateUsage(long agentOid) 
	throws SlmException {
		trace.trace("moveLateUsage()"); 
		
		Connection con = null;
		PreparedStatement stmt = null;
		
		try {
			con = getConnection();
			stmt = con.prepareStatement(
					SQL_MERGE_USAGE.replace(TABLE_NAME, 
							"adm.usage_late_data"));
			DB2Utility.setLong(stmt, 1, agentOid);
			DB2Utility.setBoolean(stmt, 2, true);
			
			stmt.executeUpdate();
		} catch (SQLException e) {
			trace.jerror("moveLateUsage", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

	
	}

	
	/**
	 * Deletes a bunch of usage records whose end date is before the given date.
	 * 
	 * @param conn The connection to use.
	 * @param minDate The minimum date which is kept.
	 * @return The number of deleted rows.
	 * @throws SlmException An exception occurred.
	 */
    private int deleteBunchOfRecords(Connection conn, Date minDate) throws SlmException {
        // Runs one capped delete and returns how many rows it removed; cleanUsage compares that
        // count with MAX_ROWS_TO_DELETE.
        PreparedStatement stmt = null;
        int result = 0;
        try {
	            stmt = conn.prepareStatement(SQL_DELETE_OLD_USAGE_DATA);
	            // minDate is bound with setDay to match the CAST(end_time AS DATE) comparison in
	            // SQL_DELETE_OLD_USAGE_DATA.
	            DB2Utility.setDay(stmt, 1, minDate);
	            result = stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
        return result;
    }

	/**
	 * Loads the information from the result set into a
	 * usage component VO.
	 * @param rs The result set.
	 * @return the usage component VO.
	 * @throws SQLException An exception occurred.
	 */
	private UsageCompVO createVoFromRs(ResultSet rs)
			throws SQLException {
		UsageCompVO usageCompVO;
		
		usageCompVO = new UsageCompVO();
		// The counter walks the columns in ALL order: id, component, scope, agent, start, end,
		// user, transaction.
		int i = 1;
		// The private VO fields are assigned directly, which Java allows because UsageCompVO is
		// nested in this class.
		usageCompVO.oid = DB2Utility.getLong(rs, i++);
		usageCompVO.componentOid = DB2Utility.getLong(rs, i++);
		usageCompVO.scopeOid = DB2Utility.getString(rs, i++);
		usageCompVO.agentOid = DB2Utility.getLong(rs, i++);
		usageCompVO.startTime = DB2Utility.getOptDateTime(rs, i++);
		usageCompVO.endTime = DB2Utility.getOptDateTime(rs, i++);
		usageCompVO.userName = DB2Utility.getString(rs, i++);
		usageCompVO.agtTransactionOid = DB2Utility.getLong(rs, i++);
		return usageCompVO;
	}

	/**
	 * One usage interval of a component on an agent. scopeOid and userName are strings bound with
	 * setOptString, and the merge treats two null scopes as the same scope.
	 */
	public static class UsageCompVO extends PersistentVO {
	    private long componentOid;

		private String scopeOid;

		private long agentOid;

		private Date startTime = null;

		private Date endTime = null;

		private String userName;

		private long agtTransactionOid;

		public String toString() {
			return "UsageCompVO" + " " + "oid=" + oid + ", " + "componentOid="
					+ componentOid + ", " + "scopeOid=" + scopeOid + ", "
					+ "agentOid=" + agentOid + ", " + "startTime=" + startTime
					+ ", " + "endTime=" + endTime + ", " + "userName="
					+ userName + ", " + "agtTransactionOid="
					+ agtTransactionOid;
		}

		public long getAgentOid() {
			return agentOid;
		}

		public void setAgentOid(long agentOid) {
			this.agentOid = agentOid;
		}

		public long getAgtTransactionOid() {
			return agtTransactionOid;
		}

		public void setAgtTransactionOid(long agtTransactionOid) {
			this.agtTransactionOid = agtTransactionOid;
		}

		public long getComponentOid() {
			return componentOid;
		}

		public void setComponentOid(long componentOid) {
			this.componentOid = componentOid;
		}

		public Date getEndTime() {
			return endTime;
		}

		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}

		public String getScopeOid() {
			return scopeOid;
		}

		public void setScopeOid(String scopeOid) {
			this.scopeOid = scopeOid;
		}

		public Date getStartTime() {
			return startTime;
		}

		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

	}
	
}

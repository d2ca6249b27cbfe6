/*
 * Writes late usage records into adm.usage_late_data one statement per VO, storing each generated
 * id in the VO's oid. Load and update always throw an SlmException. getMinID and deleteForRange
 * each take their own connection and release it in finally, so a caller can find the lowest stored
 * id and then delete an inclusive id range.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;

public class UsageLateDataDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	
    /**
     * Seven placeholders in column order, bound by doInsert. The id column is left out, so the
     * database generates it and doInsert reads it back.
     */
    private static final String SQL_INSERT =
            	"INSERT INTO " +
            	"	adm.usage_late_data (" +
            	"		component_id, " +
            	"		scope_id, " +
            	"		agent_id, " +
            	"		start_time, " +
            	"		end_time, " +
            	"		username, " +
            	"		agt_transaction_id) " +
            	"VALUES (?, ?, ?, ?, ?, ?, ?)";

	
    /**
     * MIN over the whole table always yields a single row, whose value is NULL when the table is
     * empty.
     */
    private static final String SQL_GET_MIN_ID = 
    		"SELECT " + 
    		"  MIN(id)" +
    		" FROM " +
    		"  adm.usage_late_data ";

    /**
     * BETWEEN includes both bounds: minId 100 and maxId 199 remove ids 100 through 199. A minId
     * greater than maxId matches no rows.
     */
    private static final String SQL_DELETE_FOR_ID_RANGE = 
    		"DELETE FROM " +
    		"  adm.usage_late_data " +
    		"WHERE " + 
    		"  id BETWEEN ? AND ? ";

    protected void doInsert(Connection con, List<PersistentVO> pVOs)
    	throws SlmException {
    	 // Each VO is inserted separately. A VO of the wrong type throws after the earlier ones
    	 // were already inserted.
    	 for (PersistentVO pVO: pVOs) {
    		PreparedStatement stmt = null;
    		ResultSet rs = null;
    		
    		try {
                UsageLateDataVO uldVO = null;
                
                if (!(pVO instanceof UsageLateDataVO)) {
                    throw objectTypeIncorrectSlmException();
                }
                
                uldVO = (UsageLateDataVO) pVO;
	
	            stmt = con.prepareStatement(SQL_INSERT,
	            		Statement.RETURN_GENERATED_KEYS);
	            
	            DB2Utility.setLong(stmt, 1, uldVO.getComponentId());
	            DB2Utility.setOptString(stmt, 2, uldVO.getScopeId());
	            DB2Utility.setLong(stmt, 3, uldVO.getAgentId());
	            // Start and end are already Timestamps in this VO and are passed through as they
	            // are, without the Date-to-Timestamp conversion used in UsageCompDAO.
	            DB2Utility.setGmtTimestamp(stmt, 4, uldVO.getStartTime());
	            DB2Utility.setGmtTimestamp(stmt, 5, uldVO.getEndTime());
	            DB2Utility.setOptString(stmt, 6, uldVO.getUserName());
	            DB2Utility.setLong(stmt, 7, uldVO.getAgtTransactionId());
	            
	            stmt.execute();
	            rs = stmt.getGeneratedKeys();
	            
	            DB2Utility.forceNextResultSet(rs);
	            // The generated id from the first key column is written into the VO.
	            pVO.oid = rs.getLong(1);
	            DB2Utility.close(rs);
	            DB2Utility.close(stmt);
	        } catch (SQLException sqle) {
	            throw SqlUtility.sqlToSlmException(sqle);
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
        throw new SlmException("CODIF0667E");
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

	/**
	 * Overrides the DAO base class to report that this table has no last-modified date in use.
	 */
	@Override
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	/**
	 * Late-data counterpart of UsageCompVO, holding its times as Timestamp values that doInsert
	 * binds directly.
	 */
	public static class UsageLateDataVO extends PersistentVO {
	    private long componentId;

		private String scopeId;

		private long agentId;

		private Timestamp startTime = null;

		private Timestamp endTime = null;

		private String userName;

		private long agtTransactionId;

		public String toString() {
			return "UsageLateDataVO" + " " + "oid=" + oid + ", " + "componentId=" + componentId + ", "
					+ "scopeId=" + scopeId + ", "
					+ "agentId=" + agentId + ", " + "startTime=" + startTime
					+ ", " + "endTime=" + endTime + ", " + "userName="
					+ userName + ", " + "agtTransactionId=" + agtTransactionId;
		}

		public long getAgentId() {
			return agentId;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public long getAgtTransactionId() {
			return agtTransactionId;
		}

		public void setAgtTransactionId(long agtTransactionId) {
			this.agtTransactionId = agtTransactionId;
		}

		public long getComponentId() {
			return componentId;
		}

		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		public Timestamp getEndTime() {
			return endTime;
		}

		public void setEndTime(Timestamp endTime) {
			this.endTime = endTime;
		}

		public String getScopeId() {
			return scopeId;
		}

		public void setScopeId(String scopeId) {
			this.scopeId = scopeId;
		}

		public Timestamp getStartTime() {
			return startTime;
		}

		public void setStartTime(Timestamp startTime) {
			this.startTime = startTime;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	public UsageLateDataDAO() {
	        tableName = "adm.usage_comp";	
	}

	/**
	 * Deletes the late usage records whose ID lies in the given range.
	 * 
	 * @param minId The lowest ID to delete (inclusive).
	 * @param maxId The highest ID to delete (inclusive).
	 * @throws SlmException An exception occurred.
	 */
    public void deleteForRange(long minId, long maxId) 
    throws SlmException {
       	// The connection is taken before the try block, so the finally block releases it whether
       	// preparing or executing the delete fails.
       	Connection conn = getConnection();
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(SQL_DELETE_FOR_ID_RANGE);
            DB2Utility.setLong(stmt, 1, minId);
            DB2Utility.setLong(stmt, 2, maxId);
            
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Returns the minimum ID value that represents a late usage record.
     */
	public long getMinID()
	throws SlmException {
		// Uses its own connection and releases it in finally once the single aggregate value has
		// been read.
		Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        long result = 0;
        
        try {
            stmt = conn.prepareStatement(SQL_GET_MIN_ID);
            rs = stmt.executeQuery();
            
            DB2Utility.forceNextResultSet(rs);
            
            // Reads column 1 of the single MIN(id) row.
            result = DB2Utility.getLong(rs, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(conn);
        }
        
		return result;	
	}
}

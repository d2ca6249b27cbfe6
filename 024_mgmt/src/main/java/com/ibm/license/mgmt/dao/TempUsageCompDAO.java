package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 *  DAO for storing and  managing usage/component data 
 * about the running processes discovered during rescan.
 */
public class TempUsageCompDAO extends DAO {
	
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Column order shared by SQL_INSERT; the bind order in doInsert must follow it.
	 */
	private static  final String ALL = 
		"\tcomponent_id, \t" +
		"scope_id, \t" +
		"agent_id, \t" +
		"start_time, \t" +
		"end_time, \t" +
		"username, \t" +
		"pid, \t" +
		"is_late ";
	
	// statement for insert
	    private static final String SQL_INSERT = 
	    "INSERT INTO \t " +
		"adm.temp_usage_comp (" + ALL + "  ) " +
		"VALUES " + 
		"(?, ?, ?, ?, ?, ?, ?, ?)";

    //statement for deleting based on the agent
    private static final String SQL_DELETE = 
         "DELETE FROM adm.temp_usage_comp WHERE agent_id = ? ";

   /**
    * Class constructor.
    * Create a <code>TempUsageCompDAO</code> 
    * for entity table: adm.temp_usage_comp
    */
    protected TempUsageCompDAO() {
        // Protected, so instances are only created within this package or by subclasses.
        tableName="adm.temp_usage_comp";
    }

   	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	@Override
	protected void doInsert(Connection conn,  List<PersistentVO> vos) throws SlmException {
		// All VOs go through one prepared statement as a single batch. A VO of the wrong type
		// throws before sendBatchUpdate, so the rows already added are not sent by this call.
		PreparedStatement stmt   = null;
		TempUsageCompVO vo       = null;
		
		try {
  		stmt = conn.prepareStatement(SQL_INSERT);
  			
  		for(PersistentVO pvo: vos){
  			vo = null;
  			if (pvo instanceof TempUsageCompVO){
  				vo = (TempUsageCompVO)pvo;
  			}else{
  				throw objectTypeIncorrectSlmException();
  			}
  			int i=1;
			DB2Utility.setLong(stmt, i++,vo.getComponentOid());
			// scopeOid may be null; the other values are bound as required.
			DB2Utility.setOptString(stmt, i++, vo.getScopeOid());
			DB2Utility.setLong(stmt, i++,vo.getAgentOid());
			// Start and end times must be set, because getTime() is called on both.
			DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(vo.getStartTime().getTime()));
			DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(vo.getEndTime().getTime()));
			DB2Utility.setString(stmt, i++, vo.getUserName());
			DB2Utility.setLong(stmt, i++,vo.getPid());
			DB2Utility.setBoolean(stmt, i++, vo.isLate());
			DB2Utility.addBatchUpdate(stmt);
  			
  		}		 		  
  		DB2Utility.sendBatchUpdate(stmt);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);				
		}

	}
	/**
	 * Loads an object based on its OID. This implementation does not support this operation.
	 * @param conn the connection to be used
	 * @param oid the OID of the object to be loaded
	 * @return the PersistentVO object loaded from the DB
	 * @throws SlmException in case of failure 
	 */
		protected PersistentVO doLoad(Connection conn, long oid)
				throws SlmException {
			// Throws an unchecked UnsupportedOperationException, not SlmException, so callers that
			// catch only SlmException will not catch it.
			throw new UnsupportedOperationException("Load not supported for TempUsageCompDAO");
    	}
	
	/**
	 * Disables (throws exeption) the  the update method.
	 * 
	 * @param conn the connection to be used
	 * @param vos the vos to be updated
	 * @throws SlmException in case of failure
	 */
	@Override
	protected void doUpdate(Connection conn, List<PersistentVO> vos)
			throws SlmException {
		// the update method is disabled
			throw new UnsupportedOperationException("Update not supported for TempUsageCompDAO");
	}
	/**
	 * Disables (throws exeption) the delete method
	 * 
	 * @param conn the connection to be used
	 * @param vos the vos to be deleted
	 * @throws SlmException in case of failure
	 */
	protected void doDelete(Connection conn, List<PersistentVO> vos)
					throws SlmException {
		throw new UnsupportedOperationException("Delete not supported for TempUsageCompDAO");
	}
	
  /**
     * Deletes from DB all the information about the processes discovered 
     * during the last scan of the given agent
     * @param agentOid the oid of the agent for which we have to delete the 
     * information
     * @throws SlmException
     */
   public void deleteByAgent(long agentOid) throws SlmException{
        // Opens and releases its own connection. The statement is closed before the connection is
        // released, and deleting zero rows is not an error.
        trace.trace("deleteByAgent()");
        Connection conn = null;
        PreparedStatement stmt = null;
        
        try {
        	conn    = getConnection();
            stmt    = conn.prepareStatement(SQL_DELETE);
            DB2Utility.setLong(stmt, 1, agentOid);
            stmt.executeUpdate();
        } catch (SQLException e) {
            trace.jerror("deleteByAgent",e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	DB2Utility.close(stmt);
        	releaseConnection(conn);
        }
    }

    /**Value object passed (via list of objects) 
     * to the insert method of this class 
     */
public static class TempUsageCompVO extends PersistentVO{
	/**
	 * Value object for one running-process usage record, written by doInsert.
	 */
	private long componentOid;
	private String scopeOid;
	private long agentOid;
	private Date startTime = null;
	private Date endTime = null;
	private String userName;
	private boolean isLate;
	private long pid;
	
	
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("TempUsageCompVO ")
		.append("componentOid=").append(componentOid).append(", ")
		.append("scopeOid=").append(scopeOid).append(", ")
		.append("agentOid=").append(agentOid).append(", ")
		.append("startTime=").append(startTime).append(", ")
		.append("endTime=").append(endTime).append(", ")
		.append("userName=").append(userName).append(", ")
		.append("pid=").append(pid).append(", ")
		.append("isLate=").append(isLate);
		return sb.toString();
	}
	public long getComponentOid() {
		return componentOid;
	}
	public void setComponentOid(long componentOid) {
		this.componentOid = componentOid;
	}
	public String getScopeOid() {
		return scopeOid;
	}
	public void setScopeOid(String scopeOid) {
		this.scopeOid = scopeOid;
	}
	public long getAgentOid() {
		return agentOid;
	}
	public void setAgentOid(long agentOid) {
		this.agentOid = agentOid;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isLate() {
		return isLate;
	}
	public void setLate(boolean isLate) {
		this.isLate = isLate;
	}
	public long getPid() {
		return pid;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	/**
	 * endTime is left out of both hashCode and equals, so two VOs that differ only in end time are
	 * equal. The two methods use the same fields and must be changed together.
	 */
	public int hashCode() {
        int result = 23;
        result = HashCodeUtil.hash( result, agentOid );
        result = HashCodeUtil.hash( result, componentOid );
        result = HashCodeUtil.hash( result, isLate );
        result = HashCodeUtil.hash( result, pid );
        result = HashCodeUtil.hash( result, scopeOid );
        result = HashCodeUtil.hash( result, startTime );
        result = HashCodeUtil.hash( result, userName);
        return result;
    }
	public boolean equals(Object o){
	if ( this == o ) return true;
	if ( o == null ) return false;
	if ( getClass() != o.getClass() ) return false;
	TempUsageCompVO other = (TempUsageCompVO)o;
	if ( agentOid != other.agentOid) return false;
	if ( componentOid != other.componentOid) return false;
	if ( isLate != other.isLate) return false;
	if ( pid != other.pid) return false;
	if ( scopeOid == null )
	{
		if ( other.scopeOid != null ) return false;
	}
	else if ( !scopeOid.equals(other.scopeOid) ) return false;
	if ( startTime == null )
	{
		if ( other.startTime != null ) return false;
	}
	else if ( !startTime.equals(other.startTime) ) return false;
	if ( userName == null )
	{
		if ( other.userName != null ) return false;
	}
	else if ( !userName.equals(other.userName) ) return false;
	return true;
	}
 }

}

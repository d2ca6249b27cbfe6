/*
 * Stores and maintains component usage periods: it reads one row, inserts rows, merges staged rows
 * from adm.temp_usage_comp into adm.usage_comp or adm.usage_late_data, and purges old rows.
 * doInsert and doLoad run on a connection passed in as a parameter. moveUsage, moveLateUsage and
 * cleanUsage each get and release their own connection. Both merge methods share one MERGE
 * template; the target table is substituted at call time, and the source rows are picked by agent
 * and late flag. cleanUsage works out a cutoff date and calls deleteBunchOfRecords repeatedly,
 * committing after each full batch, while UsageCompVO carries one row between the SQL and its
 * callers.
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
 * Contains the sql statements which refer to the usage_comp table in the DB.
 */
public class UsageCompDAO extends DAO
{
    /**
     * Batch size used both in the FETCH FIRST clause of the delete SQL and in the loop test in
     * cleanUsage. Because both read this one value, a batch of exactly this many rows is the
     * signal that more old rows may remain.
     */
    private static final int MAX_ROWS_TO_DELETE = 10000;
    /**
     * Placeholder text in SQL_MERGE_USAGE that is swapped for a real table name with
     * String.replace before the statement is prepared. A table name cannot be passed as a bind
     * parameter.
     */
    private static final String TABLE_NAME = "%TABLE_NAME%";

    // All columns - used to retrieve all rec 
    private static final String ALL = "\tid, " + 
                                       "\tcomponent_id, " + 
                                       "\tscope_id, " + 
                                       "\tagent_id, " + 
                                       "\tstart_time, " + 
                                       "\tend_time, " + 
                                       "\tusername, " + 
                                       "\tagt_transaction_id ";
    //Statements for load method - usage_comp table

    private static final String SQL_LOAD = "SELECT "+ ALL + 
                                               "FROM \t" + "adm.usage_comp" + 
                                               " WHERE \tid = ? ";

    //Statements for insert and update methods - usage_comp table

    private static final String SQL_INSERT_COMPONENT_USAGE = "INSERT INTO \t"+"adm.usage_comp"+" (" +
                                                                "\tcomponent_id, " + 
                                                                "\tscope_id, " + 
                                                                "\tagent_id, " + 
                                                                "\tstart_time, " + 
                                                                "\tend_time, " + 
                                                                "\tusername, " + 
                                                                "\tagt_transaction_id) " + 
                                                                "VALUES (?, ?, ?, ?, ?, ?, ?)";        
    
    //Statements for moveUsage and moveLateUsage methods

    private static final String SQL_MERGE_USAGE      
        =	"   MERGE INTO " + TABLE_NAME + " AS usage " + //
			" USING ( " + //
			"   SELECT " + //
			"     component_id, " + //
			"     scope_id, " + //
			"     agent_id, " + //
			"     start_time, " + //
			"     end_time, " + //
			"     username, " + //
			"     pid " + //
			"   FROM adm.temp_usage_comp " + //
			"   WHERE agent_id = ? AND is_late = ? " + //
			" ) AS temp " + //
			" ON " + //
			"   usage.agent_id = temp.agent_id AND " + //
			"   usage.component_id = temp.component_id AND " + //
			"   usage.end_time = temp.start_time AND " + //
			"   (usage.scope_id = temp.scope_id OR (usage.scope_id IS NULL AND temp.scope_id IS NULL)) AND " + //
			"   usage.agt_transaction_id = temp.pid " + //
			" WHEN MATCHED THEN " + //
			"   UPDATE SET " + //
			"     usage.end_time = temp.end_time " + //
			" WHEN NOT MATCHED THEN " + //
			"   INSERT ( " + //
			"     component_id, " + //
			"     scope_id, " + //
			"     agent_id, " + //
			"     start_time, " + //
			"     end_time, " + //
			"     username, " + //
			"     agt_transaction_id) " + //
			"   VALUES ( " + //
			"     temp.component_id, " + //
			"     temp.scope_id, " + //
			"     temp.agent_id, " + //
			"     temp.start_time, " + //
			"     temp.end_time, " + //
			"     temp.username, " + //
			"     temp.pid)";

    //Statements for cleanUsage method

    private static final String SQL_DELETE_OLD_USAGE_DATA
        = "DELETE FROM " + //
		"\t(SELECT " + //
		"\t\tid " + //
		"\t FROM " + //
		"\t\tadm.usage_comp " + //
		"\t WHERE " + //
		"\t\tCAST(end_time AS DATE) < ? " + //
		"\t FETCH FIRST " + MAX_ROWS_TO_DELETE + " ROWS ONLY) ";

    /**
       Default constructor
     */
    public UsageCompDAO() 
    {
        super();
        // Sets the inherited tableName field to the table this DAO reads and inserts into.
        tableName = "adm.usage_comp";
    }


    /**
       Insert method: 
       Inserts into usage_comp and stores the generated id in each value object.

       @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List of PersistentVO)
     */

    protected void doInsert(Connection connection, List<PersistentVO> list) throws SlmException
    {
        // Each value object gets its own prepared statement and generated key. An exception on one
        // element ends the loop, and rows inserted for earlier elements stay on the passed
        // connection.
        for (PersistentVO io : list) 
        {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try 
            {  
                UsageCompVO ev = null;
    
                // Any element that is not a UsageCompVO aborts the insert with the object-type
                // exception.
                if (io instanceof UsageCompVO) 
                {
                    ev = (UsageCompVO)io;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }
                trace.jdebug("addEvent()", "insertComponentSessions");
    
                // The insert column list leaves out id, so RETURN_GENERATED_KEYS is needed to get
                // back the id the database assigned.
                ps = connection.prepareStatement(SQL_INSERT_COMPONENT_USAGE, Statement.RETURN_GENERATED_KEYS);
                // Parameters 1 to 7 follow the column order of SQL_INSERT_COMPONENT_USAGE. The
                // three ids are bound as longs, and scope and user name as strings through
                // setOptString.
                DB2Utility.setLong(ps, 1, ev.getComponentOid());
                DB2Utility.setOptString(ps, 2, ev.getScopeOid());
                DB2Utility.setLong(ps, 3, ev.getAgentOid());
                // Start and end time must be non-null here, because getTime() is called on them
                // directly. A null raises a NullPointerException, which the SQLException handler
                // below does not catch.
                DB2Utility.setGmtTimestamp(ps, 4, new Timestamp(ev.getStartTime().getTime()));
                DB2Utility.setGmtTimestamp(ps, 5, new Timestamp(ev.getEndTime().getTime()));
                DB2Utility.setOptString(ps, 6, ev.getUserName());
                DB2Utility.setLong(ps, 7, ev.getAgtTransactionOid());
                ps.execute();
                
                rs = ps.getGeneratedKeys();
                DB2Utility.forceNextResultSet(rs);
                // Writes the generated id into the caller's value object, so after the loop each
                // inserted element carries its new row id.
                io.oid = rs.getLong(1);
                DB2Utility.close(rs);
                DB2Utility.close(ps);
                
            } 
            catch (SQLException e) 
            {
                trace.jlog("processNewEvents", "error processing new events");
                throw SqlUtility.sqlToSlmException(e);
            } 
            finally 
            {
                DB2Utility.close(rs);
                DB2Utility.close(ps);
            }
        }
    }
    

    /**
       Load method: 
       Load of a row from the usage_comp DB2 table.

       @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, java.lang.Long)
     */
    protected PersistentVO doLoad(Connection connection, long oid) throws SlmException
    {

        UsageCompVO result = null;
        ResultSet rs = null;
        PreparedStatement ps = null;
 
        String sql = SQL_LOAD;

        try 
        {

            // SQL_LOAD selects the columns in the order of ALL, and createVoFromRs reads them by
            // that position.
            ps = connection.prepareStatement(sql);
            DB2Utility.setLong(ps, 1, oid);
            rs = ps.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            result = createVoFromRs(rs);

        } 
        catch (SQLException e) 
        {
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally 
        {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }

        return result;
    }


    /**
       Update method: 
       Not supported.

       @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List of PersistentVO)
     */
    protected void doUpdate(Connection connection, List<PersistentVO> list) throws SlmException
    {
        // Updates are refused with this coded exception. Usage rows change only through the
        // insert, the two merges and the cleanup delete.
        throw new SlmException("CODIF0667E");
    }

    /**
     * Merges the agent's entries from the 'temp_usage_comp' table that are not late into the usage_comp table.
     */
    public void moveUsage(long agentOid) throws SlmException
    {
        trace.trace("moveUsage()");
        Connection connection = null;
        PreparedStatement ps = null;
        try 
        {
            connection = getConnection();
            //apply changes to usage_comp table
            String sqlUsage = SQL_MERGE_USAGE.replace(TABLE_NAME, "adm.usage_comp");

            // Merges this agent's staged rows into usage_comp. A stored row counts as a match when
            // it has the same agent, component, scope (two nulls count as equal) and transaction
            // id equal to pid, and ends exactly when the staged row starts. A match gets its
            // end_time extended; otherwise the staged row is inserted as a new period. Example:
            // stored 10:00–10:15 plus staged 10:15–10:30 become one row 10:00–10:30.
            ps = connection.prepareStatement(sqlUsage);
            DB2Utility.setLong(ps, 1, agentOid);
            // Parameter 2 fills is_late; false picks the rows that are not late.
            DB2Utility.setBoolean(ps, 2, false);
            ps.executeUpdate();
        } 
        catch (SQLException e) 
        {
            trace.jerror("moveUsage", e);
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally 
        {
            DB2Utility.close(ps);
            // The connection taken at the start is handed back here whether the merge succeeded or
            // threw.
            releaseConnection(connection);
        }
    }

    /**
     * Runs the same merge as moveUsage but writes into adm.usage_late_data and picks staged rows
     * with is_late true. Neither merge removes the staged rows from adm.temp_usage_comp.
     */
    public void moveLateUsage(long agentOid) throws SlmException
    {
        trace.trace("moveLateUsage()");
        Connection connection = null;
        PreparedStatement ps = null;
        try 
        {
            connection = getConnection();
            //apply changes to usage_late_data table
            String sqlUsage = SQL_MERGE_USAGE.replace(TABLE_NAME, "adm.usage_late_data");

            ps = connection.prepareStatement(sqlUsage);
            DB2Utility.setLong(ps, 1, agentOid);
            DB2Utility.setBoolean(ps, 2, true);
            ps.executeUpdate();
        } 
        catch (SQLException e) 
        {
            trace.jerror("moveLateUsage", e);
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally 
        {
            DB2Utility.close(ps);
            releaseConnection(connection);
        }

    }
    
    /**
     * Clean old usage data
     */
    public void cleanUsage(int oldestDataInDays) throws SlmException
    {
        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager(); 
        Connection connection = null;
        // A value of -1 means the current isolation was never read, so the finally block skips
        // restoring it.
        int transactionIsolation = -1;
        try
        {
            //lower transaction isolation level while deleting
            transactionIsolation = transactionManager.getIsolation();
            transactionManager.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            
            connection = getConnection();
            
            //Calculate cleanup delete date: the earliest of the last date with aggregation data,
            //the oldest day to keep and 6 days ago.
            Date cleanAfter = AggrPendingDAO.getLastDateWithAggregationData(); 
            //Oldest data in days from being kept.
            Date startDate = DB2Utility.addTime(new Date(), - oldestDataInDays, 0, 0);
            //Always keep at least the last 6 days.
            Date minimalVisibilityDate = DB2Utility.addTime(new Date(), - 6, 0, 0);
            
            // The cutoff becomes the earliest of the last aggregation date, the retention start
            // and six days ago. Example: with 30 days of retention and aggregation data up to 3
            // days ago, the cutoff is 30 days ago.
            if (startDate.before(cleanAfter)) 
            {
                cleanAfter = startDate;
            }
            // Second example: with 2 days of retention and aggregation data up to 1 day ago, the
            // cutoff moves to 2 days ago and then to 6 days ago. This is how the last six days are
            // kept.
            if (minimalVisibilityDate.before(cleanAfter))
            {
            	cleanAfter = minimalVisibilityDate; 
            }
            //Delete records while doing incremental commits to prevent database logs overflow.
            int deletedRecordCount;
            // Each pass deletes at most MAX_ROWS_TO_DELETE rows. A short batch ends the loop. For
            // example, 25,000 old rows take batches of 10,000, 10,000 and 5,000, with commits
            // after the first two only.
            do
            {
                deletedRecordCount = deleteBunchOfRecords(connection, cleanAfter);
                if (deletedRecordCount == MAX_ROWS_TO_DELETE) 
                {
                    trace.jlog("cleanUsage","Committing transaction (bunchSize=" + MAX_ROWS_TO_DELETE + ")");
                    // Only full batches are committed here. The last, partial batch is left to the
                    // transaction manager's current transaction.
                    transactionManager.commit();
                }
            } while (deletedRecordCount == MAX_ROWS_TO_DELETE);
        }
        catch (SlmException e)
        {
            trace.jerror("cleanUsage", e);
            // An SlmException is logged and rethrown unchanged. A TransactionException from
            // getIsolation, setIsolation or commit is turned into an SlmException that carries
            // only its message.
            throw(e);
        }
        catch (TransactionException e)
        {
            trace.jerror("cleanUsage", e);
            throw new SlmException(e.getMessage());
        }
        finally
        {
            if (transactionIsolation != -1)
            {
                try
                {
                    // A failure to restore the isolation is only logged, so it does not replace an
                    // exception already thrown from the try block.
                    transactionManager.setIsolation(transactionIsolation);
                }
                catch (TransactionException e)
                {
                    trace.jerror("cleanUsage", e);
                }
            }
            releaseConnection(connection);
        }
    }
    
    
    /**
     * Issues one DELETE limited to MAX_ROWS_TO_DELETE rows and returns the row count from
     * executeUpdate. It does not commit; cleanUsage decides when to.
     */
    private int deleteBunchOfRecords(Connection connection, Date cleanAfterDate) 
    throws SlmException
    {
        PreparedStatement ps = null;
        int deletedRecordsCount = 0;

        try
        {
            ps = connection.prepareStatement(SQL_DELETE_OLD_USAGE_DATA);
            // The SQL casts end_time to DATE and uses a strict less-than. Only the day is
            // compared, so rows ending on the cutoff day itself are kept.
            DB2Utility.setDay(ps, 1, cleanAfterDate);
            deletedRecordsCount = ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally 
        {
            DB2Utility.close(ps);
        }
        return deletedRecordsCount;
    }
    
    /**
       Create a UsageCompVO entity from the current resultset row.
     * @param  rs  a result set.
     * @return     an usage comp value object.
     * @exception java.sql.SQLException
     */
    private UsageCompVO createVoFromRs(ResultSet rs) throws SQLException
    {
        UsageCompVO o = new UsageCompVO();
        // Columns are read by position in the order of ALL: id, component_id, scope_id, agent_id,
        // start_time, end_time, username, agt_transaction_id. Changing ALL means changing these
        // reads in step.
        int columnNo = 1;    
        // Sets the oid field directly, as doInsert does after an insert.
        o.oid = DB2Utility.getLong(rs, columnNo++);
        o.setComponentOid(DB2Utility.getLong(rs, columnNo++));
        o.setScopeOid(DB2Utility.getString(rs, columnNo++));
        o.setAgentOid(DB2Utility.getLong(rs, columnNo++));
        // Start and end times are read with getOptDateTime, while the ids and strings use getLong
        // and getString.
        o.setStartTime(DB2Utility.getOptDateTime(rs, columnNo++));
        o.setEndTime(DB2Utility.getOptDateTime(rs, columnNo++));
        o.setUserName(DB2Utility.getString(rs, columnNo++));
        o.setAgtTransactionOid(DB2Utility.getLong(rs, columnNo++));
        return o;
    }

    /**
       Value object encapsulating all data for one row in the USAGE_COMP table.
     */
    public static class UsageCompVO extends PersistentVO 
    {
        private long componentOid;
        /**
         * The scope id is held as a String, unlike the other ids. It is bound and read as a string
         * in the SQL methods.
         */
        private String scopeOid;
        private long agentOid;
        /**
         * Start and end stay null until set. doInsert needs both set, because it calls getTime()
         * on them.
         */
        private Date startTime = null;
        private Date endTime = null;
        private String userName;
        private long agtTransactionOid;

        /**
           @see java.lang.Object#toString()
         */
        public String toString()
        {
            // Includes the inherited oid as well as every field of this class.
            return "UsageCompVO "+
                "oid="+oid+", "+
                "componentOid="+componentOid+", "+
                "scopeOid="+scopeOid+", "+
                "agentOid="+agentOid+", "+
                "startTime="+startTime+", "+
                "endTime="+endTime+", "+
                "userName="+userName+", "+
                "agtTransactionOid="+agtTransactionOid;
        }


        public long getAgentOid() {
        	return agentOid;
        }

        public void setAgentOid(long l) {
        	agentOid = l;
        }

        public long getAgtTransactionOid() {
        	return agtTransactionOid;
        }

        public void setAgtTransactionOid(long l) {
        	agtTransactionOid = l;
        }

        public long getComponentOid() {
        	return componentOid;
        }

        public void setComponentOid(long l) {
        	componentOid = l;
        }

        public Date getEndTime() {
        	return endTime;
        }

        public void setEndTime(Date timestamp) {
        	endTime = timestamp;
        }

        public String getScopeOid() {
        	return scopeOid;
        }

        public void setScopeOid(String l) {
        	scopeOid = l;
        }

        public Date getStartTime() {
        	return startTime;
        }

        public void setStartTime(Date timestamp) {
        	startTime = timestamp;
        }

        public String getUserName() {
        	return userName;
        }

        public void setUserName(String s) {
        	userName = s;
        }

    }


}

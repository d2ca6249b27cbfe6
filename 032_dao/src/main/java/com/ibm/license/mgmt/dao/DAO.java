package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This abstract class is the base for the DAO classes.
 * It contains the common methods used to perform database
 * actions.
 * 
 */
public abstract class DAO extends DbAccess
{
    //************************************************************************************
    //
    // Fields and collateral classes
    //
    //************************************************************************************
    
    /**
     * Name of the table handled by this DAO object 
     */
    protected String tableName = null;

    //************************************************************************************
    //
    // Constructors
    //
    //************************************************************************************

    protected DAO()
    {
        // SUPPRESS CHECKSTYLE:EmptyBlock|DesignForExtensionCheck
    }

    //************************************************************************************
    //
    // Instance Methods
    //
    //************************************************************************************
    
    //****************************************
    //** Load methods
    //****************************************
    
    /**
     * This method returns the PersistentVO table JAVA object with oid equal to oid
     * @param oid oid to look for
     * @return PersistentVO returned object
     * @throws SlmException exception
     */
    public PersistentVO /*@Loaded*/ load(long oid) throws SlmException
    {
        // The connection is released in finally, so it is returned even when doLoad throws.
        trace.debug("load(" + oid + ")");
        PersistentVO pvo = null;
        Connection con = null;
        try
        {
            con = getConnection();
            pvo = doLoad(con, oid);  
        }
        finally
        {
            releaseConnection(con);
        }
        return pvo;
    }
    
    /**
     * protected method that performs the Load of the PersistentVO object with
     * a given connection object. Implemented by the child classes.
     * @param con connection object used to execute the query
     * @param oid oid to look for
     * @return PersistentVO the loaded object
     * @throws SlmException exception thrown
     */
    protected abstract PersistentVO /*@Loaded*/ doLoad(Connection con, long oid) throws SlmException;
    
    
    //****************************************
    //** Create/Store methods
    //****************************************
    
    /**
     * This method inserts the VO db-object in pVO in a new row in the databases and the oid
     * and the lastModified fields are filled from the relative data present in the just inserted row.
     * If something goes wrong with the insert, oid of pVo is set to 0.
     * @param pVO JAVA object to be inserted
     * @throws SlmException in case of any database exceptions
     */
    public void insert(/*@New*/ PersistentVO pVO) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            //invoke the doInsert protected method with a list
            //containing pVO
            ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
            list.add(pVO);
            doInsert(con, list);
        }
        catch(SlmException ex)
        {
            // doInsert may have assigned an oid before failing; resetting it keeps the object
            // marked as not persistent, so a later save() inserts it again instead of updating.
            pVO.oid = 0;
            throw ex;
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * This method inserts the PersistentVO db-object-s in the parameter list in a new row in the databases and the oid
     * and the lastModified fields are filled from the relative data present in the just inserted row.
     * If something goes wrong with the insert, oid of every pVo is set to 0.
     * @param pVOList list of objects to be inserted
     * @throws SlmException in case of any database exceptions
     */
    @SuppressWarnings("unchecked")
    public void insertAll(/*@New*/List<? extends PersistentVO> pVOList) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            doInsert(con, (List<PersistentVO>) pVOList);
        }
        catch(SlmException ex)
        {
            // Every element is reset, including any that doInsert may already have written before
            // the failure.
            for(PersistentVO pVO : pVOList)
            {
                pVO.oid = 0;
            }
            throw ex;
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * Protected method that performs the insert of the PersistentVO db-object given as parameter.
     * Implemented by the child classes.
     * @param con connection object used to execute the query
     * @param pVOList list of objects to be inserted
     * @throws SlmException exception thrown
     */
    protected abstract void doInsert(Connection con, List<PersistentVO> /*@New*/pVOList) throws SlmException;
    
    /**
     * This method updates all the columns field of the row where the oid belongs to the given PersistentVO
     * db-object
     * @param pvo the object to be updated
     * @throws SlmException in case of any database exceptions
     */
    public void update(PersistentVO /*@Loaded*/ pvo) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
            list.add(pvo);
            doUpdate(con, list);
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * Runs one data-changing statement (UPDATE, DELETE, MERGE...) on the transaction's connection.
     * @param sql the statement; its placeholders are filled from params in order
     * @param params values of the placeholders
     * @return the number of rows changed
     * @throws SlmException in case of any database exceptions
     */
    public int update(String sql, Object... params) throws SlmException
    {
        Connection con = null;
        PreparedStatement stmt = null;
        try
        {
            con = getConnection();
            stmt = con.prepareStatement(sql);
            for (int i = 0; i < params.length; i++)
            {
                stmt.setObject(i + 1, params[i]);
            }
            return stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            trace.jerror("update", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * This method updates all the columns field of the rows where the oids belongs to the given list of PersistentVO
     * db-object-s
     * @param pVOList list of objects to be updated
     * @throws SlmException in case of any database exceptions
     */
    public void updateAll(List<PersistentVO> /*@Loaded*/ pVOList) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            doUpdate(con, pVOList);
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * Protected method that performs the update of the PersistentVO db-object given as parameter.
     * Implemented by the child classes.
     * @param con connection object used to execute the query
     * @param pVOList list of objects to be updated
     * @throws SlmException exception thrown
     */
    protected abstract void doUpdate(Connection con, List<PersistentVO> /*@Loaded*/pVOList) throws SlmException;

    /**
     * Deletes a PersistentVO given its table row oid
     * @param pVO object to be found and deleted
     * @throws SlmException thrown in case of database exceptions or if the
     *         given object is not persistent.
     */
    public void delete(PersistentVO /*@Loaded*/ pVO) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            ArrayList<PersistentVO> list = new ArrayList<PersistentVO>();
            list.add(pVO);
            doDelete(con, list);
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * deletes every PersistentVO given the oids in the list parameter
     * @param pVOList list of the objects to be deleted
     * @throws SlmException thrown in case of database exceptions or if
     *         one of the objects in the list is not persistent.
     */
    @SuppressWarnings("unchecked")
    public void deleteAll(List<? extends PersistentVO> /*@Loaded*/ pVOList) throws SlmException
    {
        Connection con = null;
        try
        {
            con = getConnection();
            doDelete(con, (List<PersistentVO>) pVOList);
        }
        finally
        {
            releaseConnection(con);
        }
    }

    /**
     * the method removes all elements from a table.
     * This methods bases on the tableName field, which must be
     * properly set before.
     * @return the number of deleted rows
     */
    public int deleteAll() throws SlmException
    {
        int result = 0;
        // getConnection() is outside the try, so if it throws there is no connection to release.
        Connection conn = getConnection();
        Statement s = null;
        try
        {
            s = conn.createStatement();
            // tableName must be set by the subclass. The return value is the number of rows
            // removed, 0 for an empty table.
            result = s.executeUpdate("DELETE FROM " + tableName);
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
           DB2Utility.close(s);
           releaseConnection(conn);
        }
        return result;
    }

    /**
     * the method removes an element from a table, by id
     * @param oid the id of the element to remove
     * This methods bases on the tableName field, which must be
     * properly set before.
     */
    public void delete(long oid) throws SlmException
    {
        // This path goes through neither the isPersistent nor the last-modified checks of
        // doDelete, and no in-memory object has its oid reset.
        String query = "DELETE FROM " + tableName + " "
		+ "WHERE id=" + oid;
        sqlExecuteStatement(query, null);
    }

    /**
     * Returns true if the "last modified" property has to be used as "optimistic locking"
     * i.e. if the PersistentVO has a field "last_modified" which works like a version, it will return true. 
     */
    public boolean isUsingLastModifiedDate()
    {
    	// Returning false makes doDelete skip the isUpToDate comparison against the LAST_MODIFIED
    	// column.
    	return true;
    }
    
    /**
     * Protected method that performs the delete of the PersistentVO db-object given as parameter.
     * This method must be overrided by child class
     * which requires a more specific query than a simple "DELETE FROM tableName
     *  WHERE id = ?"
     * @param pVOList list of objects to be deleted
     * @throws SlmException exception thrown
     */
    protected void doDelete(Connection con, List<PersistentVO> /*@Loaded*/ pVOList) throws SlmException
    {
        Statement stmt = null;
        try
        {
            stmt = con.createStatement();
            for(PersistentVO pVO : pVOList)
            {
                if(!pVO.isPersistent())
                {
                    throw objectNotPersistentSlmException();
                }
                // The optimistic check costs one extra query per object on the same connection.
                // Returning false from isUsingLastModifiedDate skips it.
                if (isUsingLastModifiedDate() && (!isUpToDate(pVO, con)))
                {
                    throw optimisticLockingSlmException();
                }
                // Nothing is executed until every object has passed both checks. A non-persistent
                // or stale object therefore throws before any row is deleted. That exception is
                // not an SQLException, so it skips the catch below, and the finally still closes
                // the statement.
                stmt.addBatch("DELETE FROM " + tableName
                    + " WHERE id=" + pVO.getOid());
            }
            stmt.executeBatch();
        }
        catch (SQLException e)
        {
            DB2Utility.traceSQLException(e, "doDelete");
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
        //every object has been correctly deleted from db: reset their oids
        for(PersistentVO pVO : pVOList)
        {
            pVO.oid = 0;
        }
    }

    /**
     * This method stores the given PersistentVO object calling update method if
     * object is persistent, and insert method if object is not persistent
     * @param pVO object to be updated or inserted
     * @throws SlmException in case of errors in inserting or updating data into database
     */
    public void save(PersistentVO pVO) throws SlmException
    {
        if (pVO.isPersistent())
        {
            //an object already persisted has to be updated
            update(pVO);
        }
        else
        {
            try
            {
                //a not persisted object has to be inserted into db
                insert(pVO);
            }
            catch (SlmException slme)
            {
                trace.trace("Error when inserting: resetting oid");
                // Leaving oid at 0 on failure makes a retried save() take the insert path rather
                // than the update path.
                pVO.oid = 0;
                throw slme;
            }
        }
    }
    
    /**
     * This method stores the given list of PersistentVO objects calling update method if
     * object is persistent, and insert method if object is not persistent
     * @param pVOList list of objects to be updated or inserted
     * @throws SlmException in case of errors in inserting or updating data into database
     */
    public void saveAll(List<PersistentVO> /*@Loaded*/ pVOList) throws SlmException
    {
        List<PersistentVO> toInsert = new ArrayList<PersistentVO>();
        List<PersistentVO> toUpdate = new ArrayList<PersistentVO>();
        
        //divide the objects to be inserted from those to be updated
        for(PersistentVO pVO : pVOList)
        {
            // The split relies on isPersistent(), i.e. oid != 0. Either list may be empty and is
            // still passed to doInsert or doUpdate.
            if (pVO.isPersistent())
            {
                //an object already persisted has to be updated
                toUpdate.add(pVO);
            }
            else
            {
                //a not persisted object has to be inserted into db
                toInsert.add(pVO);
            }
        }
        
        Connection con = null;
        try
        {
            con = getConnection();
            // Inserts run before updates on the same connection. If either step fails, only the
            // objects in toInsert get oid 0, including when doUpdate was the step that failed.
            doInsert(con, toInsert);
            doUpdate(con, toUpdate);
        }
        catch(SlmException ex)
        {
            for(PersistentVO pVO : toInsert)
            {
                pVO.oid = 0;
            }
            throw ex;
        }
        finally
        {
            releaseConnection(con);
        }
    }
    
    /**
     * returns the ids of all the element of the table
     */
    public Vector<Long>/*<@Transient@>*/ findAllIDs() throws SlmException
    {
        String query="SELECT id FROM " + tableName;
        Vector<Long> res=sqlFindID(query, null, null, null);
        return res;
    }
    
    /**
     * Checks the existence of an object in the table
     * @param oid oid of the PersistentVO object to check existence into database
     * @return true if object exists
     */
    public boolean checkExistence(long oid) throws SlmException
    {
        trace.debug("checkExistence(" + oid + ")");
        String query = "SELECT id FROM " + tableName + " "
            + "WHERE id = ?";
        
        // sqlCheck binds the array elements to the "?" markers in order; here the single oid fills
        // "id = ?".
        long[] oids = {oid};
        return sqlCheck(query, oids, null, null);
    }
    
    protected <T extends PersistentVO> List<T> loadMultipleVO(String query, Class<T> type, Object... params) throws SlmException
    {
        return loadMultipleVO(query, type, null, null, params);
    }
    
    protected <T extends PersistentVO> List<T> loadMultipleVO(String query, Class<T> type, String filterAppend, FiltersContainer fc, Object... params) throws SlmException
    {
        Connection conn = null;
        try
        {
            conn = getConnection();
            return loadMultipleVO(conn, query, type, filterAppend, fc, params);
        }
        finally
        {
            releaseConnection(conn);
        }
    }
    
    protected <T extends PersistentVO> List<T> loadMultipleVO(Connection conn, String query, Class<T> type, Object... params) throws SlmException
    {
        return loadMultipleVO(conn, query, type, null, null, params);
    }
    
    /**
     * This method uses the createVOFromResultSet method to load multiple VO objects from a SQL statement.
     * Child classes override createVOFromResultSet to build their own VO type.
     */
    @SuppressWarnings("unchecked")
    protected <T extends PersistentVO> List<T> loadMultipleVO(Connection conn, String query, Class<T> type, String filterAppend, FiltersContainer fc, Object... params) throws SlmException
    {		
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	List<PersistentVO> list_aux = new LinkedList<PersistentVO>();
    	try
    	{
    		stmt = FilterHelper.createPreparedStatement(conn, query, filterAppend, fc);
    		setParams(stmt, params);
    		rs = stmt.executeQuery();

    		// Integer.MAX_VALUE stands for no cap, so without a filter container every row of the
    		// result set is read.
    		int rowCount = Integer.MAX_VALUE;
    		if(fc!=null)
    		{
    			// Paging only applies when a FiltersContainer is given. absolute() places the
    			// cursor on row getRowStart(), so the first next() in the loop reads the row after
    			// it; a rowStart of 0 puts the cursor before the first row.
    			rs.absolute(fc.getRowStart());
    			rowCount=fc.getRowCount();
    		}

    		int count=0;
    		// rs.next() is evaluated before the count test, so the cursor moves one row further
    		// before the cap stops the loop. count++ compares the old value, so with rowCount 3
    		// rows are added while count is 0, 1 and 2, and the loop ends on the fourth pass.
    		while(rs.next() && count++<rowCount)
    		{
    			list_aux.add(createVOFromResultSet(rs));
    		}
    	}
    	catch(SQLException e)
    	{
    		trace.jerror("loadMultipleVO", e);
    		throw SqlUtility.sqlToSlmException(e);
    	}
    	finally
    	{
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    	}

    	// A List<PersistentVO> cannot be cast straight to List<T>, hence the pass through the raw
    	// List. The elements are never checked against type, so a mismatch from
    	// createVOFromResultSet surfaces as a ClassCastException only where the caller reads an
    	// element.
    	return (List<T>) (List) list_aux;
    }
    
    protected int countVO(String query, String filterAppend, FiltersContainer fc, Object... params) throws SlmException
    {
        Connection conn = null;
        try
        {
            conn = getConnection();
            return countVO(conn, query, filterAppend, fc, params);
        }
        finally
        {
            releaseConnection(conn);
        }
    }
    
    protected int countVO(Connection conn, String query, String filterAppend, FiltersContainer fc, Object... params) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int result = -1;
        try
        {
            // The count runs on a FiltersContainer built from fc with its sorted columns cleared,
            // so the counting query carries no sort.
            FiltersContainer countFilters = new FiltersContainer(fc);
            countFilters.clearSortedColumns();
            
            stmt = FilterHelper.createPreparedStatement(conn, query, filterAppend, countFilters);
            setParams(stmt, params);
            rs = stmt.executeQuery();
            // The count query must return at least one row; the value is read from column 1 of the
            // first row.
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);
        }
        catch(SQLException e)
        {
            trace.jerror("countVO", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }
    
    /**
     * Placeholders are numbered from 1 and every branch advances i, so parameter positions stay
     * aligned with the "?" markers in the query.
     */
    private void setParams(PreparedStatement stmt, Object... params) throws SQLException
    {
        int  i = 1;
        for (Object param : params)
        {
        	// java.sql.Timestamp is a subclass of java.util.Date, so Timestamps also take this
        	// branch and are written as GMT timestamps.
        	if (param instanceof Date)
        	{
        		DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(((Date) param).getTime()));
        	}
        	else if(param instanceof Boolean)
        	{
        	    DB2Utility.setBoolean(stmt, i++, ((Boolean) param).booleanValue());
        	}
            else if (param == null)
            {
                // instanceof is false for null, so null values reach this branch rather than an
                // earlier one and are bound with Types.NULL.
                DB2Utility.setNull(stmt, i++, Types.NULL);
            }
        	else
        	{
        		DB2Utility.setObject(stmt, i++, param);
        	}
        }
    }
    
    protected PersistentVO loadVO(String query, Object... params) throws SlmException
    {
        Connection conn = null;
        try
        {
            conn = getConnection();
            return loadVO(conn, query, params);
        }
        finally
        {
            releaseConnection(conn);
        }
    }

    protected PersistentVO loadVO(Connection conn, String query, Object... params) throws SlmException
    {
        // All matching rows are loaded before the size check. Exactly one row is required: none
        // gives CODDB2002E, more than one gives CODDB2102E.
        List<? extends PersistentVO> vos = loadMultipleVO(conn, query, PersistentVO.class, params);
        if(vos.size() < 1)
        {
            throw new SlmException("CODDB2002E");
        }
        if(vos.size() > 1)
        {
            throw new SlmException("CODDB2102E");
        }
        return vos.get(0);
    }
    
    protected void storeVO(String update, PersistentVO vo) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(update);
            fillStatementFromVO(stmt, vo);
            stmt.executeUpdate();
        }
        catch(SQLException e)
        {
            trace.jerror("storeVO", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    //************************************************************************************
    //
    // Static Inner Classes
    //
    //************************************************************************************
    
    /**
     * abstract class containing the necessary to be a DAO db-object of the
     * system. Every concrete DAO extends this db-object.
     * The only feature added by this class is the oid, i.e. the matching
     * of the object with the row in the table present in database.
     */
    public abstract static class PersistentVO
    {
        //**********************************************************************
        //
        // Constants
        //
        //**********************************************************************
        
        //****************************************
        //** copyright
        //****************************************
        
        static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
        
        //**********************************************************************
        //
        // Fields and collateral classes
        //
        //**********************************************************************
        
        /**
         * the oid of the object, i.e. the matching of the object with the 
         * row in the table present in database. if the row is not present in 
         * db, oid is 0.
         */
        protected long oid;
        
        /**
         * last modification time
         */
        protected Timestamp lastModified;
        
        /**
         * associated trace feeder for this object
         */
        protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
        
        //**********************************************************************
        //
        // Instance Methods
        //
        //**********************************************************************
        
        /**
         * return true if the object is present in db, i.e if it oid is
         * different from 0
         */
        public boolean isPersistent()
        {
            // 0 is the "no row" marker, so a row whose id is 0 would be treated as a new object.
            return oid != 0;
        }
        
        /**
         * getter for OID field
         */
        public long getOid()
        {
            return oid;
        }
        
        /**
         * getter for lastModified field
         */
        public Date /*@Transient@*/ getLastModified()
        {
            return lastModified;
        }
        
        /**
         * return the debug information of the object
         */
        @Override
        public abstract String toString();
    }
    
    //************************************************************************************
    //
    // LoadData exception methods 
    //
    //************************************************************************************
    
    /**
     * Creates an exception to notify an attempt to delete or insert an object not persistent.
     */
    protected SlmException objectNotPersistentSlmException()
    {
        trace.data("objectNotPersistentSlmException");
        return new SlmException("CODDB2101E");
    }
    
    /**
     * Creates an exception to notify an optimistic locking problem during the update or delete of an object
     */
    protected SlmException optimisticLockingSlmException()
    {
        trace.data("optimisticLockingSlmException");
        return new SlmException("CODDB2004E");
    }
    
    /**
     * Creates an exception to notify an illegal type given
     * @return the exception to be thrown
     */
    protected SlmException objectTypeIncorrectSlmException()
    {
        trace.data("objectTypeIncorrectSlmException");
        return new SlmException("CODDB3013E");
    }
    
    //************************************************************************************
    //
    // Utility methods
    //
    //************************************************************************************
    
    /**
     * given a connection object and a List of PersistentVO-s, retrieves the last_modified value
     * from DB and updates each PersistentVO of the List with the date taken from the database timestamp fields
     * @throws SlmException in case of database errors
     */
    protected void setTimeStampFromDB(Connection con, List<PersistentVO> pVOList) throws SlmException
    {
        String query = "SELECT LAST_MODIFIED FROM "+tableName + " WHERE id=?";
        PreparedStatement stmt = null;
        ResultSet rs = null;
    
        // The statement and result set are closed inside each iteration. If one object fails, the
        // objects before it already carry their refreshed lastModified.
        for(PersistentVO vo : pVOList)
        {
            try
            {
                stmt = con.prepareStatement(query);
                stmt.setLong(1, vo.oid);
                rs = stmt.executeQuery();
                DB2Utility.forceNextResultSet(rs);
                vo.lastModified = DB2Utility.getGmtTimestamp(rs, 1);				
			}
			catch(SQLException e)
			{
                throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
                DB2Utility.close(rs);
                DB2Utility.close(stmt);
			}
        }
    }
    
    /**
     * Creates a PersistentVO object form result set
     * @param rs result set
     */
    protected PersistentVO createVOFromResultSet(ResultSet rs) throws SQLException
    {
        // The default returns null, so loadMultipleVO and loadVO yield null elements unless the
        // subclass overrides this.
        return null;
    }
    
    /**
     * fills a PreparedStatement with data contained into a PersistentVO
     * @param statement prepared statement to be filled
     * @param vo value object from wich get data
     */
    protected void fillStatementFromVO(PreparedStatement statement, PersistentVO vo) throws SQLException
    {
    }

	/**
	 * gets the last_modified timestamp of the given object from a db read
	 */
	protected Timestamp getDbLastModified(PersistentVO pVO, Connection conn) throws SlmException
	{
		String sql =
			"SELECT last_modified FROM " + tableName + " "
			+ "WHERE id = ? ";
		// The in-memory value is traced before the database value is read, so both sides of the
		// optimistic-locking comparison appear in the trace.
		trace.jdata("getDbLastModified", "oldLastModified= " + DB2Utility.formatDate(pVO.lastModified));
		try
		{
            return sqlExecuteQueryGmtTimestamp(sql, Long.valueOf(pVO.getOid()), conn);
		}
		catch (SQLException e)
		{
			DB2Utility.traceSQLException(e, "getDbLastModified");
            throw SqlUtility.sqlToSlmException(e);
		}
	}

	protected boolean isUpToDate(PersistentVO pVO, Connection conn) throws SlmException
    {
        Timestamp lastModified = pVO.lastModified;
        Timestamp _lastModified = getDbLastModified(pVO, conn);
        trace.jdata("checkLastModified", "_lastModified= " + _lastModified);
        trace.jdata("checkLastModified", "lastModified= " + lastModified);
        // Values are compared as milliseconds, so differences below one millisecond are not
        // detected. pVO.lastModified is dereferenced here, so it must have been set by a load or a
        // previous store.
        return _lastModified.getTime() == lastModified.getTime();
    }
    
    /**
     * Retrieves the next available id for the current table
     * @return the next available id
     * @throws SQLException  exception occurred within the method or during the db accesss
     */
    protected long getNextOid() throws SQLException
    {
	    trace.data("insert(PersistentVO pVO)");
	    
	    // Ids are generated per table name, so tableName must be set before any insert.
	    return OidGenerator.getInstance().getNextId(tableName);
    }
}

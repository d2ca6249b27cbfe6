/*
 * Reads and writes customer rows in adm.customer and keeps related rows in step. Insert and update
 * bind a CustomerVO through fillStatementFromVO, and every select reads columns back by position
 * in createVOFromResultSet, so column lists and binding order must match. Inserting a customer
 * also adds a software-inventory entry, a lic.group row and a group relation row, all keyed by the
 * customer oid. Deleting removes dependent rows across group, history, agent, node and division
 * tables before the customer row. The do* methods run on a connection the caller passes in, while
 * the find methods open and release their own connection.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CustomerDAO extends DAO
{
    static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
        /**
         * Offset added to a customer oid to form its id in lic.group and lic.group_group_rel;
         * insert and delete must use the same offset or the group rows are never removed. Example:
         * oid 42 gives group id 1000000000000000042, which still fits in a long.
         */
        private static final long CUSTOMER_CONSTANT = 1000000000000000000l;

    //Fields from Customer Table and Default Values
    public static final int UniversalCustomerID = 1;
    /**
     * Initial values for the checkPeriod and requestScope fields of a new CustomerVO.
     */
    public static final long DEFAULT_CHECK_PERIOD = 0l;
    public static final int DEFAULT_REQUEST_SCOPE = 0;
    public static final int MAX_ID = 9999;

    /**
     * The ten columns are read by position in createVOFromResultSet (id is 1, last_modified is
     * 10), so adding or reordering columns here means changing that method too.
     */
    private static final String SQL_SELECT =
    "SELECT id, name, " +
        "migration_name, " +
        "account_id, " +
        "country_code, " +
        "description, " +
        "check_period, " +
        "request_scope, " +
        "unlicensed_feature, " +
        "last_modified " +
    "FROM adm.customer ";

    private static final String SQL_LOAD =
    SQL_SELECT +
    "WHERE id = ?";

    /**
     * id is the last column so that the nine parameters bound by fillStatementFromVO, with oid
     * ninth, fit both this statement and SQL_UPDATE, where id is the WHERE parameter.
     * last_modified is not supplied here.
     */
    private static final String SQL_INSERT =
    "INSERT INTO adm.customer " +
    "(name, " +
        "migration_name, " +
        "account_id, " +
        "country_code, " +
        "description, " +
        "check_period, " +
        "request_scope, " +
        "unlicensed_feature, " +
        "id) " +
    "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private static final String SQL_UPDATE =
    "UPDATE adm.customer " +
    "SET name = ?, " +
        "migration_name = ?, " +
        "account_id = ?, " +
        "country_code = ?, " +
        "description = ?, " +
        "check_period = ?, " +
        "request_scope = ?, " +
        "unlicensed_feature = ? " +
    "WHERE id = ?";

    /**
     * Parameters are level, group_id, hier_id and id. start_time is the current timestamp shifted
     * by the current timezone to UTC, and end_time is left null.
     */
    private static final String INSERT_GROUP =
    "INSERT INTO LIC.GROUP " +
    "(level, " +
        "group_id, " +
        "hier_id, " +
        "start_time, " +
        "end_time, " +
        "id) " +
    "VALUES (?, ?, ?, current timestamp - current timezone, CAST(NULL as TIMESTAMP),?)";
    
    /**
     * Parameters are child_id, parent_id and parent_hier_id; start_time and end_time are set as in
     * INSERT_GROUP.
     */
    private static final String GROUP_GROUP =
    "INSERT INTO LIC.GROUP_GROUP_REL " +
    		"(child_id, " +
    		"start_time, " +
    		"end_time, " +
    		"parent_id, " +
    		"parent_hier_id) " +
    "VALUES(?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?, ?)";

    /**
     * Same columns and order as SQL_SELECT, with no WHERE and no ORDER BY, so rows come back in
     * whatever order the database returns them.
     */
    private static final String SQL_FIND_ALL =
    "SELECT id, name, " +
        "migration_name, " +
        "account_id, " +
        "country_code, " +
        "description, " +
        "check_period, " +
        "request_scope, " +
        "unlicensed_feature, " +
        "last_modified " +
    "FROM adm.customer ";

    /**
     * Name is compared exactly, and several rows may match.
     */
    private static final String SQL_FIND_BY_NAME =
    "SELECT id, name, " +
        "migration_name, " +
        "account_id, " +
        "country_code, " +
        "description, " +
        "check_period, " +
        "request_scope, " +
        "unlicensed_feature, " +
        "last_modified " +
    "FROM adm.customer " +
    "WHERE name = ?";


    private static final String SQL_FIND_BY_ID =
    "SELECT id, name, " +
        "migration_name, " +
        "account_id, " +
        "country_code, " +
        "description, " +
        "check_period, " +
        "request_scope, " +
        "unlicensed_feature, " +
        "last_modified " +
    "FROM adm.customer " +
    "WHERE id = ?";



    public CustomerDAO() {
        // Stores the table name in the field inherited from DAO.
        this.tableName = "adm.customer";
    }

        


    /**
     * @see DAO#doInsert(Connection, List)
     */
	@Override
    protected void doInsert ( Connection conn, List<PersistentVO> persistentVOs )
    	throws SlmException
    {
        try
    	{
	    	// Elements are handled one at a time on the same connection. A wrong type or a failure
	    	// stops the loop, but rows already inserted for earlier elements stay on the
	    	// connection and are not rolled back here.
	    	for (PersistentVO persistentVO: persistentVOs)
	    	{
	    		CustomerVO Cust = null;

                if (persistentVO instanceof CustomerVO)
                {
                    Cust = (CustomerVO) persistentVO;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }
                // A VO that is already persistent keeps its oid and is inserted under that id.
                // Only a new VO draws a fresh oid.
                if (!persistentVO.isPersistent())
                {
                    persistentVO.oid = getNextOid();
                }
	    		
	            insert ( conn, Cust );
	    	}
    	}
    	catch (SQLException sqle)
    	{
            // Every JDBC failure is rethrown as an SlmException, so callers handle only that type.
            throw SqlUtility.sqlToSlmException(sqle);
    	}
    }

    /**
     * @see DAO#doLoad(Connection, long)
     */
    @Override
    protected PersistentVO doLoad (  Connection conn, long oid )
    	throws SlmException
    {
    	// Reads one customer by primary key and always closes the result set and statement in the
    	// finally block.
    	trace.trace ("doLoad(" + oid + ")");

        CustomerVO Cust = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement (SQL_LOAD);
            DB2Utility.setLong  ( stmt, 1, oid );
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet ( rs );

            Cust = (CustomerVO) createVOFromResultSet ( rs );
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( rs );
            DB2Utility.close ( stmt );
        }
        trace.data ( "Loaded object: " +
        		(Cust == null ? "object not found with this id" : Cust.toString()) );

        return Cust;
    }


    /**
     * Batches all updates on one prepared statement. Unlike delete, this method makes no
     * last-modified check before writing.
     */
    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> persistentVOs)
    		throws SlmException
	{
    	PreparedStatement stmt = null;

        try
        {
            stmt = conn.prepareStatement (SQL_UPDATE);

            // Every element is type-checked and bound before executeBatch runs. A single
            // non-customer element therefore throws before any row is updated.
            for (PersistentVO persistentVO : persistentVOs) {
            	CustomerVO cust = null;

                if (persistentVO instanceof CustomerVO)
                {
                    cust = (CustomerVO) persistentVO;
                }
                else
                {
                    throw objectTypeIncorrectSlmException();
                }
                fillStatementFromVO( stmt, cust );
                stmt.addBatch();
            }
            stmt.executeBatch();

            // SQL_UPDATE does not set last_modified, so after the batch runs each VO's timestamp
            // is read back from the database. The cast cannot fail because the first loop already
            // rejected other types.
            for ( PersistentVO persistentVO : persistentVOs ) {
                CustomerVO cust = (CustomerVO) persistentVO;
                cust.lastModified = getDbLastModified ( persistentVO, conn );
            }
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( stmt );
        }
	}


    @Override
    protected void doDelete(Connection conn, List<PersistentVO> persistentVOs)
    		throws SlmException {

	     // Each element must already be persistent. The first one that is not throws, and
	     // customers deleted before it stay deleted on the connection.
	     for (PersistentVO persistentVO : persistentVOs) {
	    	 if (persistentVO.isPersistent()) {
	             // Deleting is forbidden unless the persistentVO is of the
	             // most current version in the database
	             if ( isUsingLastModifiedDate() && !isUpToDate( persistentVO, conn )) {
	                 // Dates of the two objects do not match
	                 throw optimisticLockingSlmException();
	             }
	             // The cast is unchecked, so an element of another persistent type would raise
	             // ClassCastException here.
	             delete (conn, (CustomerVO) persistentVO);
	         }
	         else
	         {
	             throw objectNotPersistentSlmException();
	         }
       }
	}


    /**
     * @param conn
     * @param entitVO
     * @throws SlmException
     */
    private void delete ( Connection conn, CustomerVO entitVO )
    	throws SlmException
    {

    	// Deletes a customer's dependent rows, children before parents, and the customer row last.
    	trace.debug ("Deleting customer " + entitVO.name);

    	trace.debug ("Deleting " + "lic.group_group_rel");
        // Group rows are keyed by oid plus CUSTOMER_CONSTANT. Example: oid 5 removes relations
        // whose child_id or parent_id is 1000000000000000005.
        sqlExecuteStatement ("DELETE FROM lic.group_group_rel WHERE child_id = " + (entitVO.oid + CUSTOMER_CONSTANT), conn); // Delete self within group
        sqlExecuteStatement ("DELETE FROM lic.group_group_rel WHERE parent_id = " + (entitVO.oid + CUSTOMER_CONSTANT), conn); // Delete self within group
    	trace.debug ("Deleting " + "lic.group");
        sqlExecuteStatement ("DELETE FROM lic.group WHERE id = " + (entitVO.oid + CUSTOMER_CONSTANT), conn); // Delete self within group
        // The subquery reads adm.division, so this statement must run before the divisions are
        // deleted further down. Otherwise it would match nothing and leave their group rows
        // behind.
        sqlExecuteStatement ("DELETE FROM lic.group WHERE id in (SELECT id FROM adm.division WHERE customer_id = " + entitVO.oid + ")", conn); // Delete divisions effectively in group

        trace.debug ("Deleting customer division history");
        // History rows for deleted agents and divisions are removed by customer_id before the live
        // agents, nodes and divisions.
        sqlExecuteStatement ("DELETE FROM adm.agent_deleted WHERE customer_id = " + entitVO.oid, conn);
        sqlExecuteStatement ("DELETE FROM adm.division_deleted WHERE customer_id = " + entitVO.oid, conn);

        trace.debug ("Deleting customer agents");
        sqlExecuteStatement ("DELETE FROM adm.agent WHERE customer_id = " + entitVO.oid, conn);

        trace.debug ("Deleting customer nodes");
        sqlExecuteStatement ("DELETE FROM adm.node WHERE customer_id = " + entitVO.oid, conn);

        trace.debug ("Deleting customer divisions");
        sqlExecuteStatement ("DELETE FROM adm.division WHERE customer_id = " + entitVO.oid, conn);
        
        trace.debug ("Deleting customer");
        // The customer row goes last, after every table that refers to it by customer_id has been
        // cleared.
        sqlExecuteStatement ("DELETE FROM adm.customer WHERE id = " + entitVO.oid, conn);

        // Clears the oid so the VO no longer carries the id of the deleted row.
        entitVO.oid = 0;
    }


    /**
     * @param conn
     * @param custVO
     * @throws SlmException
     */
    private void insert ( Connection conn, CustomerVO custVO)
    	throws SlmException
    {
        PreparedStatement stmt = null;
        PreparedStatement stmtGROUP = null;
        PreparedStatement stmtGROUPGROUP = null;
        Statement sqlDDLStmt = null;
        try
        {
            // Inserts the customer row first. The steps after it use custVO.oid, so the oid must
            // already be set, which doInsert does for new objects.
            stmt = conn.prepareStatement ( SQL_INSERT );

            fillStatementFromVO ( stmt, custVO );
            stmt.execute();
            // The insert does not supply last_modified, so the value stored by the database is
            // read back into the VO.
            custVO.lastModified = getDbLastModified ( custVO, conn );
            
            //Initialize the customer inside the SWInvAlgorithmTable with default values
            // set to true.
            DAOFactory.getSWInvAlgorithmDAO().insertCustomer(custVO.oid, true);
            
            stmtGROUP = conn.prepareStatement ( INSERT_GROUP );
            // Binds level 1, group_id = oid, hier_id 1 and id = oid + CUSTOMER_CONSTANT. Example:
            // oid 42 gives group_id 42 and id 1000000000000000042.
            DB2Utility.setInteger ( stmtGROUP, 1, 1 );
            DB2Utility.setLong    ( stmtGROUP, 2, custVO.oid );
            DB2Utility.setInteger ( stmtGROUP, 3, 1 );
            DB2Utility.setLong ( stmtGROUP, 4, custVO.oid + CUSTOMER_CONSTANT );
            stmtGROUP.execute();
            

            stmtGROUPGROUP = conn.prepareStatement ( GROUP_GROUP );
            // Links the new group as a child (id oid + CUSTOMER_CONSTANT) to parent_id 0 with
            // parent_hier_id 1.
            DB2Utility.setLong ( stmtGROUPGROUP, 1, custVO.oid + CUSTOMER_CONSTANT );
            DB2Utility.setInteger ( stmtGROUPGROUP, 2, 0 );
            DB2Utility.setInteger ( stmtGROUPGROUP, 3, 1 );
            stmtGROUPGROUP.execute();            
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            // All statements are closed whether or not an insert failed.
            DB2Utility.close ( stmt );
            DB2Utility.close ( stmtGROUP );
            DB2Utility.close ( stmtGROUPGROUP );
            DB2Utility.close ( sqlDDLStmt );
        }

    }


    /**
     * findById
     *
     * @param id long
     * @return CustomerVO
     */
    public CustomerVO findById ( long id )  throws SlmException
    {
    	// Opens its own connection and releases it in finally. If an exception escapes, nothing
    	// after the try runs, so list is never null when it is checked below.
    	List<CustomerVO> list = null;
        CustomerVO custVO = null;
        PreparedStatement stmt = null;
        Connection conn       = getConnection();
        try
        {
            stmt = conn.prepareStatement (  SQL_FIND_BY_ID );
            DB2Utility.setLong ( stmt, 1, id );
            list = find(stmt);
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( stmt );
            releaseConnection ( conn );
        }
        // No row gives null rather than an exception.
        if( list.isEmpty() )
        {
            return null;
        }
        custVO = (CustomerVO) list.get(0);
        return custVO;
    }


    /**
     * findAll
     *
     * @return List<CustomerVO>
     */
    public List<CustomerVO> findAll ( )  throws SlmException
    {
        // Returns an empty list, never null, when the table has no rows.
        List<CustomerVO> list = null;
        PreparedStatement stmt = null;
        Connection conn       = getConnection();
        try
        {
            stmt = conn.prepareStatement (  SQL_FIND_ALL );
            list = find(stmt);
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( stmt );
            releaseConnection ( conn );
        }
        return list;
    }


    /**
     * findByName
     *
     * @param name String
     * @return CustomerVO
     */
    public CustomerVO findByName ( String name ) throws SlmException
    {
    	// Works like findById but matches by name. When several rows share the name, the first one
    	// the unordered query returns is chosen.
    	List<CustomerVO> list = null;
        CustomerVO custVO = null;
        PreparedStatement stmt = null;
        Connection conn       = getConnection();
        try
        {
            stmt = conn.prepareStatement (  SQL_FIND_BY_NAME );
            DB2Utility.setString ( stmt, 1, name );
            list = find(stmt);
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( stmt );
            releaseConnection ( conn );
        }
        if( list.isEmpty() )
        {
            return null;
        }
        custVO = (CustomerVO) list.get(0);
        return custVO;
    }


    /**
     * find
     *
     * @param stmt PreparedStatement
     * @return List<CustomerVO>
     */
    private List<CustomerVO> find (PreparedStatement stmt)  throws SlmException
    {
        // Runs a statement the caller has already prepared and bound, and closes only the result
        // set. The statement is left for the caller to close.
        List<CustomerVO> list = new ArrayList<CustomerVO>();
        ResultSet rs = null;
        try
        {
            rs = stmt.executeQuery();
            // Builds one VO per row, so no rows gives an empty list.
            while ( rs.next() )
            {
                list.add (
                    createVOFromResultSet ( rs ) );
            }
        }
        catch ( SQLException sqle )
        {
            throw SqlUtility.sqlToSlmException ( sqle );
        }
        finally
        {
            DB2Utility.close ( rs );
        }
        return list;
    }


    /**
     * createVOFromResultSet
     *
     * @param rs ResultSet
     * @return CustomerVO
     */
    @Override
    protected CustomerVO createVOFromResultSet ( ResultSet rs ) throws SQLException
    {
		// Reads by position in SQL_SELECT order. unlicensed_feature (column 9) is read as a
		// boolean, while fillStatementFromVO writes it as short 1 or 0.
		CustomerVO custVO = new CustomerVO();
        int i = 1;
        custVO.oid          = DB2Utility.getLong     ( rs, i++ );
        custVO.name         = DB2Utility.getString   ( rs, i++ );
        custVO.migrationName = DB2Utility.getOptString   ( rs, i++ );
        custVO.accountID    = DB2Utility.getOptString( rs, i++ );
        custVO.countryCode  = DB2Utility.getOptChar ( rs, i++ );
        custVO.description  = DB2Utility.getOptString ( rs, i++ );
        custVO.checkPeriod  = DB2Utility.getLong     ( rs, i++ );
        custVO.requestScope = DB2Utility.getInteger  ( rs, i++ );
        custVO.unlicensedFeature = DB2Utility.getBoolean ( rs, i++ );
        custVO.lastModified     = DB2Utility.getGmtTimestamp ( rs, i++ );

        return custVO;
    }


    /**
     * fillStatementFromVO
     *
     * @param stmt PreparedStatement
     * @param custVO CustomerVO
     */
    private void fillStatementFromVO ( PreparedStatement stmt, CustomerVO custVO ) throws SQLException
    {
        // Binds nine parameters in the SQL_INSERT/SQL_UPDATE column order, with the oid last as
        // the id.
        int i = 1;

        DB2Utility.setString ( stmt, i++, custVO.name );
        DB2Utility.setOptString   ( stmt, i++, custVO.migrationName );
        DB2Utility.setOptString   ( stmt, i++, custVO.accountID );
        DB2Utility.setOptChar ( stmt, i++, custVO.countryCode );
        DB2Utility.setOptString ( stmt, i++, custVO.description );
        DB2Utility.setLong      ( stmt, i++, custVO.checkPeriod );
        DB2Utility.setInteger   ( stmt, i++, custVO.requestScope );
        // true is stored as 1 and false as 0.
        DB2Utility.setShort     ( stmt, i++, custVO.unlicensedFeature ? (short)1 : (short)0 );
        DB2Utility.setLong ( stmt, i++, custVO.oid );
    }


    /**
     *  CustomerVO
     *
     */
    public static class CustomerVO extends DAO.PersistentVO {

        /**
         * oid and lastModified are inherited from PersistentVO. name, migrationName, accountID,
         * countryCode and description are filled from the database by the enclosing DAO.
         */
        private String name;
        private String migrationName;
        private String accountID;
        private String countryCode;
        private String description;
        private boolean unlicensedFeature;
        /**
         * checkPeriod and requestScope start at the DAO defaults until they are set or loaded.
         */
        private long    checkPeriod  = DEFAULT_CHECK_PERIOD;
        private int     requestScope = DEFAULT_REQUEST_SCOPE;

        /**
         * @return String
         */
        public String toString()
        {
            // migrationName and description are not included in this text.
            return "Customer (" + this.oid + "): "
                + "name=" + this.name + ", "
                + "accountID=" + this.accountID + ", "
                + "countryCode=" + this.countryCode + ", "
                + "Pars.checkPeriod=" + this.checkPeriod + ", "
                + "Pars.requestScope=" + this.requestScope + ", "
                + "unlicensedFeature=" + this.unlicensedFeature;
        }

        /**
         * constructor
         */
        public CustomerVO()
        {
        }


        /**
         * getAccountID
         *
         * @return String
         */
        public String getAccountID()
        {
            return this.accountID;
        }


        /**
         * setAccountID
         *
         * @param accountID String
         */
        public void setAccountID ( String accountID )
        {
            this.accountID = accountID;
        }


        /**
         * getCountryCode
         *
         * @return String
         */
        public String getCountryCode()
        {
            return this.countryCode;
        }


        /**
         * setCountryCode
         *
         * @param countryCode String
         */
        public void setCountryCode ( String countryCode )
        {
            this.countryCode = countryCode;
        }


        /**
         * getDescription
         *
         * @return String
         */
        public String getDescription()
        {
            return this.description;
        }


        /**
         * setDescription
         *
         * @param description String
         */
        public void setDescription ( String description )
        {
            this.description = description;
        }


        /**
         * getName
         *
         * @return String
         */
        public String getName()
        {
            return this.name;
        }


        /**
         * setName
         *
         * @param name String
         */
        public void setName ( String name )
        {
            this.name = name;
        }


        /**
         * getMigrationName
         *
         * @return String
         */
        public String getMigrationName()
        {
            return this.migrationName;
        }


        /**
         * setMigrationName
         *
         * @param migrationName String
         */
        public void setMigrationName ( String migrationName )
        {
            this.migrationName = migrationName;
        }


        /**
         * isUnlicensedFeature
         *
         */
        public boolean isUnlicensedFeature()
        {
            return this.unlicensedFeature;
        }


        /**
         * setUnlicensedFeature
         *
         * @param unlicensedFeature boolean
         */
        public void setUnlicensedFeature ( boolean unlicensedFeature )
        {
            this.unlicensedFeature = unlicensedFeature;
        }


        /**
         * getCheckPeriod
         *
         */
        public long getCheckPeriod()
        {
            return this.checkPeriod;
        }


        /**
         * setCheckPeriod
         *
         * @param checkPeriod long
         */
        public void setCheckPeriod ( long checkPeriod )
        {
            this.checkPeriod = checkPeriod;
        }


        /**
         * getRequestScope
         *
         * @return int
         */
        public int getRequestScope()
        {
            return this.requestScope;
        }


        /**
         * setRequestScope
         *
         * @param requestScope int
         */
        public void setRequestScope ( int requestScope )
        {
            this.requestScope = requestScope;
        }


    }






}

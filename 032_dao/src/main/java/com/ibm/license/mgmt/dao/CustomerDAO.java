package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple DAO for the Customer table. Extends DAO.
 * Supports Load, Insert, Update, Delete. Doesn't
 * support any complex update operation or complex queries. 
 */

public class CustomerDAO extends DAO
{
	
	static final String COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";
	
	/**
	 * default for checkPeriod parameter
	 */
	public static final long DEFAULT_CHECK_PERIOD = 0;
	
	/**
	 * default for requestScope parameter
	 */
	public static final int DEFAULT_REQUEST_SCOPE = 0;
	
	public static final int MAX_ID = 9999;
	
	/*
	 * Database Constants
	 */
	
	/**
	 * Offset between a customer oid and the oid of its group:
	 * "customer oid" + CUSTOMER_CONSTANT = Group oid
	 */
	private static final long CUSTOMER_CONSTANT = 1000000000000000000L;

	
	/**
	 * ID of the universal customer.
	 */
	public final static int UniversalCustomerID = 1;

	
	/*
	 * SQL Statements
	 */
	
	private static final String SQL_SELECT = 
		"SELECT id, name, migration_name, "
			+ "account_id, country_code, description, "
			+ "check_period, request_scope, "
			+ "unlicensed_feature, last_modified "
			+ "FROM adm.customer ";

	private static final String SQL_LOAD = 
			SQL_SELECT
			+ "WHERE id = ?";

	/**
	 * id is bound last, as in SQL_UPDATE's WHERE clause, so fillStatementFromVO can fill both
	 * statements with the same parameter order.
	 */
	private static final String SQL_INSERT =
		"INSERT INTO adm.customer (name, migration_name, "
		+ "account_id, country_code, description, "
		+ "check_period, request_scope, unlicensed_feature, id) "
		+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";


	private static final String SQL_UPDATE =
		"UPDATE adm.customer SET name = ?, migration_name = ?, "
		+ "account_id = ?, country_code = ?, description = ?, "
		+ "check_period = ?, request_scope = ?, "
		+ "unlicensed_feature = ? "
		+ "WHERE id = ?";

	/**
	 * start_time is the current time shifted by the session timezone, and end_time is left NULL.
	 * Parameters in order: level, group_id, hier_id, id.
	 */
	private final static String INSERT_GROUP = 
		"INSERT INTO LIC.GROUP (level, group_id,"
		+ " hier_id, start_time, end_time, id) VALUES"
		+ " (?, ?, ?, current timestamp - current timezone, CAST(NULL as TIMESTAMP),?)";
	
	/**
	 * Parameters in order: child_id, parent_id, parent_hier_id. Both timestamps are set the same
	 * way as in INSERT_GROUP.
	 */
	private final static String GROUP_GROUP = 
		"INSERT INTO LIC.GROUP_GROUP_REL"
		+ " (child_id, start_time, end_time,"
		+ " parent_id, parent_hier_id) VALUES"
		+ "(?, current timestamp - current timezone, CAST(NULL as TIMESTAMP), ?, ?)";
		
	private static final String SQL_FIND_ALL = 
		SQL_SELECT;

	private static final String SQL_FIND_BY_NAME = 
		SQL_SELECT
		+"WHERE name = ?";
	
	private static final String SQL_FIND_BY_ID = SQL_LOAD;
	
	public CustomerDAO()
	{
		tableName = "adm.customer";
	}
	
	
	
	/* ==========================================================
	 *	The DAO - specific implementation of the abstract
	 *	methods of DAO
	 * ==========================================================
	 */

	
	/**
	 * The specific doInsert method
	 * 
	 * @param pVOs
	 * 		list of objects of type CustomerVO to insert into DB
	 * @see DAO
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) 
		throws SlmException
	{
		try {
			// Each element is type-checked as it is reached. If a later element is not a
			// CustomerVO, the exception is thrown after the earlier ones have already been
			// inserted.
			for (PersistentVO pVO : pVOs) {
				CustomerVO customerVO = null;
				if (pVO instanceof CustomerVO) {
					customerVO = (CustomerVO) pVO;
					// A VO that is already persistent keeps its oid and is inserted under that id.
					// Only a new VO gets a fresh oid.
					if (!pVO.isPersistent()){
						pVO.oid = getNextOid();
					}
					insert(con, customerVO);
				}
				else
					throw objectTypeIncorrectSlmException();
			}
		} catch (SQLException e)
			{
				throw SqlUtility.sqlToSlmException(e);
			}
	}

	
	/**
	 * 
	 * @param con
	 * 		the Connection to use
	 * @param oid
	 * 		the OID of the Customer to fetch
	 * @return
	 * 		the PersistentVO of type CustomerVO
	 * @exception SlmException
	 * 		if any database access error occurs
	 */
	
	protected PersistentVO doLoad(Connection con, long oid)
	throws SlmException
	{
		trace.trace("doLoad(" + oid + ")");
		CustomerVO customerVO = null;
		PreparedStatement stmt  = null;
		ResultSet rs = null;
		
		try
		{
			stmt = con.prepareStatement(SQL_LOAD);
			
			DB2Utility.setLong(stmt, 1, oid);
			
			rs = stmt.executeQuery();
			// Columns are read in SQL_SELECT order by createVOFromResultSet.
			DB2Utility.forceNextResultSet(rs);
			customerVO  = createVOFromResultSet(rs);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		trace.data("Loaded object: " 
			+ (customerVO == null ? 
				"object not found with this id" : customerVO.toString()));
		return customerVO;
	}

	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
	throws SlmException
	{
		PreparedStatement stmt = null;
		
		try
		{
			stmt = con.prepareStatement(SQL_UPDATE);
			// Every element is type-checked before executeBatch, so a mixed list throws before any
			// UPDATE in this batch runs.
			for (PersistentVO pVO : pVOs) {
				CustomerVO customerVO = null;
				if (pVO instanceof CustomerVO) {
					customerVO = (CustomerVO) pVO;
					fillStatementFromVO(stmt, customerVO);
					stmt.addBatch();
				}
				else
					throw objectTypeIncorrectSlmException();
			}
			stmt.executeBatch();
			
			// update the last modified time in each to be updated object
			for (PersistentVO pVO : pVOs) {
				CustomerVO customerVO = (CustomerVO) pVO;
				customerVO.lastModified = getDbLastModified(pVO, con);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
		}
	}

	protected void doDelete(Connection con, List<PersistentVO> pVOList) throws SlmException
	{
		for (PersistentVO pVO : pVOList) {
			if (pVO.isPersistent()) {
				// The optimistic check only runs when the DAO uses last-modified dates. Otherwise
				// the row is deleted whatever its current state.
				if (isUsingLastModifiedDate()) {
					// check that the object has not changed
					if (!isUpToDate(pVO, con)) {
						throw optimisticLockingSlmException();
					}
				}
				// delete
				delete(con, (CustomerVO)pVO);
			}
			//the object has never been persistent
			else
				throw objectNotPersistentSlmException();
		}
	}
	
	private void delete(Connection conn, CustomerVO customerVO) throws SlmException	
	{
		String sql;
		trace.debug("Deleting customer " + customerVO.name);
		
		trace.debug("Deleting lic.group_group_rel");
		// Rows are removed from dependents to parents. Relations that name the customer group as
		// child or parent go first, then the group itself. Example: oid 42 gives group id
		// 1000000000000000042.
		sql = "DELETE FROM lic.group_group_rel WHERE child_id = "
				+ (customerVO.oid+ CUSTOMER_CONSTANT);
		sqlExecuteStatement(sql, conn);
		sql = "DELETE FROM lic.group_group_rel WHERE parent_id = "
				+ (customerVO.oid+ CUSTOMER_CONSTANT);
		sqlExecuteStatement(sql, conn);
		
		trace.debug("Deleting lic.group");
		sql = "DELETE FROM lic.group WHERE id = "
				+ (customerVO.oid+ CUSTOMER_CONSTANT);
		sqlExecuteStatement(sql, conn);
		// Division groups share the id of their adm.division row, with no offset. This must run
		// before adm.division is emptied, because the subquery reads it.
		sql = "DELETE FROM lic.group WHERE id in"
			+ " (SELECT id FROM adm.division"
			+ " WHERE customer_id = " + customerVO.oid + ")";
		sqlExecuteStatement(sql, conn);
		

		trace.debug("Deleting customer division history");
		// History, agents and nodes all reference the customer and are cleared before divisions
		// and the customer row.
		sql = "DELETE FROM adm.agent_deleted WHERE customer_id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		sql = "DELETE FROM adm.division_deleted WHERE customer_id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		
		trace.debug("Deleting customer agents");
		sql = "DELETE FROM adm.agent WHERE customer_id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		
		trace.debug("Deleting customer nodes");
		sql = "DELETE FROM adm.node WHERE customer_id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		
		trace.debug("Deleting customer divisions");
		sql = "DELETE FROM adm.division WHERE customer_id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		
		trace.debug("Deleting customer");
		sql = "DELETE FROM adm.customer WHERE id = " + customerVO.oid;
		sqlExecuteStatement(sql, conn);
		
		// Runs only if every DELETE above succeeded.
		customerVO.oid = 0;
	}

	/**
	 * This method implements the actual insertion of the Customer object
	 * into the database
	 * 
	 * @param conn the database connection to execute the
	 *  insert on
	 * @param customerVO object to be inserted
	 */
	private void insert(Connection conn, CustomerVO customerVO) throws SlmException
	{
		PreparedStatement stmt = null;
		PreparedStatement groupStmt  = null;
		PreparedStatement groupGroupStmt  = null;
		PreparedStatement confKeyValueStmt = null;
		try	{
		    
			stmt = conn.prepareStatement(SQL_INSERT);

			fillStatementFromVO(stmt, customerVO);

			stmt.execute();
			// Read back right after the INSERT, because the database supplies last_modified.
			customerVO.lastModified = 
			    getDbLastModified(customerVO, conn);
		
			// Runs after the customer row exists, using the oid assigned in doInsert.
			DAOFactory.getSWInvAlgorithmDAO().insertCustomer(customerVO.oid, true);

			groupStmt = conn.prepareStatement(INSERT_GROUP);
			
			// Customer group row: level 1, group_id = customer oid, hier_id 1, id = oid +
			// CUSTOMER_CONSTANT. Example: oid 7 gives id 1000000000000000007, the same id delete()
			// removes.
			DB2Utility.setInteger(groupStmt, 1, 1);
			DB2Utility.setLong(groupStmt, 2, (customerVO.oid));
			DB2Utility.setInteger(groupStmt, 3, 1);
			
			// customer group 
			DB2Utility.setLong(groupStmt, 4, (customerVO.oid+ CUSTOMER_CONSTANT));
			
			groupStmt.execute();
			
			groupGroupStmt = conn.prepareStatement(GROUP_GROUP);
		    // Links the customer group as a child of parent 0 in hierarchy 1.
		    DB2Utility.setLong(groupGroupStmt, 1, (customerVO.oid+ CUSTOMER_CONSTANT));
		    
			DB2Utility.setInteger(groupGroupStmt, 2, 0);
			DB2Utility.setInteger(groupGroupStmt, 3, 1);
			groupGroupStmt.execute();
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
			DB2Utility.close(groupStmt);
			DB2Utility.close(groupGroupStmt);
			DB2Utility.close(confKeyValueStmt);
		}
	}

	
	/* ==========================================================
	 *	Finders
	 * ==========================================================
	 */
	
	/**
	 * Finds the Customer with the given oid
	 * 
	 * @param oid 
	 * 		the OID to search for
	 * @exception SlmException
	 * 		if any database access error occurs
	 */
	public CustomerVO findById(long oid) throws SlmException
	{
		List<CustomerVO> customerVOList = null;
		PreparedStatement stmt = null;

		Connection conn = getConnection();
		
		try
		{
			stmt = conn.prepareStatement(SQL_FIND_BY_ID);
			
		    DB2Utility.setLong(stmt, 1, oid);
		
			customerVOList = find(stmt);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		// Returns null when no row matches, otherwise the single row for that primary key.
		return customerVOList.isEmpty() ? null : customerVOList.get(0);
	}
	
	
	/**
	 * @return List of all the Customers
	 * @exception SlmException
	 * 		if any database access error occurs
	 */

	public List<CustomerVO> findAll() throws SlmException
	{
		List<CustomerVO> customerVOList = null;
		PreparedStatement stmt = null;

		Connection conn = getConnection();
		
		try
		{
			stmt = conn.prepareStatement(SQL_FIND_ALL);
			
			customerVOList = find(stmt);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		// Returns an empty list, never null, when the table has no rows.
		return customerVOList;
	}
	
	
	/**
	 * Finds a Customer by its given name
	 * 
	 * @param customerName
	 * 		the name of the customer
	 * @exception SlmException
	 * 		if any database access error occurs
	 */
	public CustomerVO findByName(String customerName) throws SlmException
	{
		List<CustomerVO> customerVOList = null;
		PreparedStatement stmt = null;

		Connection conn = getConnection();
		
		try
		{
			stmt = conn.prepareStatement(SQL_FIND_BY_NAME);
			
		    DB2Utility.setString(stmt, 1, customerName);
		
			customerVOList = find(stmt);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		// The query has no ORDER BY, so if several customers share a name, which one is returned
		// depends on the database's row order. Returns null when none match.
		return customerVOList.isEmpty() ? null : customerVOList.get(0);
	}


	/**
	 * This given statement is executed and all the resulting rows
	 * returned in the list, which is returned by this method.
	 * 
	 * @param stmt
	 * 		statement to execute
	 * @exception SlmException
	 * 		if any database access error occurs
	 */
	private List<CustomerVO> find(PreparedStatement stmt)
	throws SlmException
	{
		List<CustomerVO> customerVOList = new ArrayList<CustomerVO>();
		ResultSet rs = null;
		
		try {
			rs = stmt.executeQuery();

			while (rs.next()) {
				CustomerVO customerVO =
					createVOFromResultSet(rs);
				customerVOList.add(customerVO);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
		}
		return customerVOList;
	}

	
	/**
	 * Creates a VO from a ResultSet
	 * 
	 * @param rs
	 * 		ResultSet
	 * @return
	 * 		the created VO.
	 * @exception SQLException
	 * @see CustomerDAO#SQL_LOAD
	 */
	protected CustomerVO createVOFromResultSet(ResultSet rs)
		throws SQLException
	{
		// Columns are read positionally and must stay in the order of SQL_SELECT, with
		// last_modified last.
		CustomerVO vo = new CustomerVO();
		int i = 1;

		vo.oid = DB2Utility.getLong(rs, i++);
		vo.name = DB2Utility.getString(rs, i++);
		vo.migrationName = DB2Utility.getOptString(rs, i++);
		vo.accountID = DB2Utility.getOptString(rs, i++);
		vo.countryCode = DB2Utility.getOptChar(rs, i++);
		vo.description = DB2Utility.getOptString(rs, i++);
		vo.checkPeriod = DB2Utility.getLong(rs, i++);
		vo.requestScope = DB2Utility.getInteger(rs, i++);
		vo.unlicensedFeature = DB2Utility.getBoolean(rs,i++); 
		vo.lastModified = DB2Utility.getGmtTimestamp(rs, i++);

		return vo;
	}

    
	/**
	 * a convenience method which takes a CustomerVO and a
	 * (already allocated) PreparedStatement to be used
	 * for inserts/updates and fills in the required parameters.
	 * 
	 * @param statement
	 * @param vo
	 * @throws SQLException
	 */
	private void fillStatementFromVO(PreparedStatement statement, CustomerVO vo)
		throws SQLException
	{
		int i = 1;
		// the order of these parameters must be compatible with the one used
		// in the definition of the SQLs SQL_INSERT and SQL_UPDATE
		DB2Utility.setString(statement, i++, vo.name);
		DB2Utility.setOptString(statement, i++, vo.migrationName);
		DB2Utility.setOptString(statement, i++, vo.accountID);
		DB2Utility.setOptChar(statement, i++, vo.countryCode);
		DB2Utility.setOptString(statement, i++, vo.description);
		DB2Utility.setLong(statement, i++, vo.checkPeriod);
		DB2Utility.setInteger(statement, i++, vo.requestScope);
		// The boolean is stored as a SMALLINT: true becomes 1, false becomes 0.
		DB2Utility.setShort(statement, i++, vo.unlicensedFeature? (short)1:(short)0);
		// Binds the trailing id placeholder: the new row's id on insert, the WHERE key on update.
		DB2Utility.setLong(statement, i++, vo.oid);
	}
    	
    
	/* ========================================================
	 * 				The VO Class
	 * ========================================================
	 */
	
	/**
	 * The CustomerVO class holds the value object associated
	 * with the Customer table
	 */
	public static class CustomerVO extends PersistentVO
	{
		/**
		 * Customer name.
		 */
		private String name;

		
		/**
		 * The name of the customer in the migration
		 * table
		 */
		private String migrationName;
		
		
		/**
		 * Customer account ID (nullable).
		 */
		private String accountID;

		
		/**
		 * Customer country code (nullable).
		 */
		private String countryCode;

		
		/**
		 * Description (nullable).
		 */
		private String description;

		/**
		 * checkPeriod default: 0
		 */
		private long checkPeriod = CustomerDAO.DEFAULT_CHECK_PERIOD;
		
		/**
		 * requestScope default: 0
		 */
		private int requestScope = CustomerDAO.DEFAULT_REQUEST_SCOPE;

		/**
		 * unlicensedFeature
		 */
		private boolean unlicensedFeature;
		
		
		/**
		 * Leaves out migrationName, description and lastModified.
		 */
		public String toString() {
			return
				"Customer ("
				+ oid
				+ "): "
				+ "name="
				+ name
				+ ", "
				+ "accountID="
				+ accountID
				+ ", "
				+ "countryCode="
				+ countryCode
				+ ", "
				+ "Pars.checkPeriod="
				+ checkPeriod
				+ ", "
				+ "Pars.requestScope="
				+ requestScope
				+ ", "
				+ "unlicensedFeature="
				+ unlicensedFeature
				;
		}		

		
		/* -----------------------------
		 * Getters and Setters by hand.
		 */
	
		/**
		 * @return the accountID
		 */
		public String getAccountID()
		{
			return accountID;
		}

		/**
		 * @param accountID the accountID to set
		 */
		public void setAccountID(String accountID)
		{
			this.accountID = accountID;
		}

		/**
		 * @return the countryCode
		 */
		public String getCountryCode()
		{
			return countryCode;
		}

		/**
		 * @param countryCode the countryCode to set
		 */
		public void setCountryCode(String countryCode)
		{
			this.countryCode = countryCode;
		}

		/**
		 * @return the description
		 */
		public String getDescription()
		{
			return description;
		}

		/**
		 * @param description the description to set
		 */
		public void setDescription(String description)
		{
			this.description = description;
		}

		/**
		 * @return the name
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @param name the name to set
		 */
		public void setName(String name)
		{
			this.name = name;
		}


		/**
		 * @return the migrationName
		 */
		public String getMigrationName()
		{
			return migrationName;
		}


		/**
		 * @param migrationName the migrationName to set
		 */
		public void setMigrationName(String migrationName)
		{
			this.migrationName = migrationName;
		}

		/**
		 * @return the unlicensedFeature
		 */
		public boolean isUnlicensedFeature()
		{
			return unlicensedFeature;
		}


		/**
		 * @param unlicensedFeature the unlicensedFeature to set
		 */
		public void setUnlicensedFeature(boolean unlicensedFeature)
		{
			this.unlicensedFeature = unlicensedFeature;
		}

		/**
		 * @return the checkPeriod
		 */
		public long getCheckPeriod()
		{
			return checkPeriod;
		}

		/**
		 * @param checkPeriod the checkPeriod to set
		 */
		public void setCheckPeriod(long checkPeriod)
		{
			this.checkPeriod = checkPeriod;
		}

		/**
		 * @return the requestScope
		 */
		public int getRequestScope()
		{
			return requestScope;
		}

		/**
		 * @param requestScope the requestScope to set
		 */
		public void setRequestScope(int requestScope)
		{
			this.requestScope = requestScope;
		}

	}
	
}

package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductReplacementDAO extends DAO 
{
    static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2001,2010. All rights reserved." ;
// the commited bunch size
    private static final int COMMIT_RATE = 512;
    /**
     * Placeholder inside SQL_FIND_INSTANCES_TO_REPLACE. It is replaced by a WHERE condition before
     * the statement is prepared, and the condition's own parameters must come first.
     */
    private final static String instanceCondition = "%instanceCondition%";

    private static final String SQL_FIND_REPLACED_PRODUCT =
        "SELECT" +
        "		PR.replaced_id, " +
        "	PR.replacing_id" +
        " FROM " +
        "		adm.prod_replacement PR" +
        " WHERE " +
        "	PR.deployment_time IS NULL";

    private static final String SQL_FIND_REPLACED_RELEASE =
        "SELECT" +
        "		PR.replaced_id, " +
        "	PR.replacing_id" +
        " FROM " +
        "	adm.prod_replacement PR," +
        "    adm.swproduct SW" +
        " WHERE " +
        "			PR.replaced_id = SW.id" +
        "    AND PR.deployment_time IS NULL" +
        "    AND SW.tree_level = 3";
 
    private static final String TEMP_BRANCH_REPLACED_TABLE = "ADM.TEMP_BRANCH_REPLACED";
 
 	 /**
     * This query creates the temporary table to store the matched branches.
     */
    private static final String SQL_CREATE_TEMP_BRANCH_REPLACED_TABLE =
	    "create table " + TEMP_BRANCH_REPLACED_TABLE +
	    "	(   " +
		"		REPLACED_ID         bigint      not null,   " +
	    "		REPLACING_ID        bigint      " +
	    "	) not logged initially ";
    
    // finds the inventory instances on the replaced branches together with the
    // replacing branch, if any; the condition is filled in by the caller
    private static final String SQL_FIND_INSTANCES_TO_REPLACE = 
    	"SELECT" +
    	"		PI.id, " +
    	"	PI.scope, " +
    	"	PI.scope_id, " +
    	"	PI.component_id," +
    	"    PI.signature_id, " +
    	"	PI.agent_id, " +
    	"	PI.agent_inv_id, " +
    	"	PI.branch_id, " +
        "	B.id, " +
    	"	B.product_id, " +
    	"	B.type" +
        " FROM " +
    	"		adm.prod_inv PI" +
    	" INNER JOIN " + 
    	TEMP_BRANCH_REPLACED_TABLE + " BR" +
        " ON PI.branch_id = BR.replaced_id" +
        " LEFT OUTER JOIN " +
        "	swcat.branch B" +
        " ON BR.replacing_id = B.id" +
        " WHERE " +
        "	" + instanceCondition + " "; 
    
    /**
     * This query inserts a matched branch in the temporary table.
     */
    private static final String SQL_INSERT_INTO_TEMP_BRANCH_REPLACED_TABLE =
		"INSERT INTO " + TEMP_BRANCH_REPLACED_TABLE + " VALUES " +
		"	(?, ?)";
    
	/**
	 * marks as replaced all the records from prod_replacement table that refer to the productPair array.
	 */
	
    private static final String SQL_MARK_REPLACED =
		"UPDATE " +
		"\tadm.prod_replacement SET " +
		"\tdeployment_time = ?" +
		" WHERE " +
		"		replaced_id = ? " +
		"	AND (replacing_id = ? OR (replacing_id IS NULL AND CAST(? AS BIGINT) IS NULL)) " +
		"	AND deployment_time IS NULL ";

	
	/**
	 * marks as released all the replaced products
	 */
	
    private static final String SQL_UPDATE_SWPRODUCT_STATE =
		"UPDATE " +
		"\tswcat.swproduct SET " +
		"\tstatus = 2" +
		" WHERE " +
		"\tid = ? AND " +
        "\tstatus != 3";

    
	/**
	 * inserts into prod_inv table a new inventory instance related to a new replacing branch.
	 */
	
    private static final String SQL_INSERT_PROD_INV =
        "INSERT INTO adm.prod_inv " +
        "(" +
        "	id, " +
        "	scope, " +
        "	scope_id, " +
        "	component_id," +
        "    signature_id, " +
        "	agent_id, " +
        "	branch_id, " +
        "	product_id, " +
        "	agent_inv_id, " +
        "	type, " +
        "	start_time, " +
        "	end_time" +
        ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * close an inventory instance.
	 */
	
    private static final String SQL_CLOSE_PROD_INV =
        "UPDATE " +
        "\tadm.prod_inv SET " +
        "\tend_time = ?" +
        " WHERE " +
        "	id = ? ";
	
	/**
	 * update only the branch.
	 */
	
    private static final String SQL_UPDATE_PROD_INV =
        "UPDATE " +
        "\tadm.prod_inv SET " +
        "\tproduct_id = ?, " +
        "\tbranch_id = ?, " +
        "\ttype = ?, " +
        "\tlink_id = NULL" +
        " WHERE " +
        "	id = ? ";
	
	/**
	 * Find all branches that are associated to a replaced product.
	 * A branch is associated to a replaced product in two ways:
	 * 1) the branch is associated through product_id
	 * 2) the branch is associated through path
	 */
	
    private static final String SQL_FIND_REPLACED_BRANCH =
        "WITH replaced (product_id) AS " +
        "	( SELECT " +
        "		DISTINCT adm.prod_replacement.replaced_id " +
        "	  FROM" +
        "	 		adm.prod_replacement" +
        "      WHERE " +
        " 		deployment_time IS NULL " +
        " 	) " +
        "SELECT " +
        "	B.id, " +
        "	B.component_id, " +
        "	B.product_id, " +
        "	B.path, " +
        "	B.type, " +
        "	PR.product_id" +
        " FROM " +
        "		swcat.branch B," +
        "	replaced PR" +
        " WHERE " +
        " 	( " +
        "		PR.product_id = B.product_id " +
        "    OR (LOCATE(' ' || RTRIM( CAST( PR.product_id AS CHAR(19))) || ' ', B.path) > 0) " +
        "	) ";

	/**
	 * Find all branches that are associated to a replacing product.
	 * A branch is associated to a replacing product in two ways:
	 * 1) the branch is associated through product_id
	 * 2) the branch is associated through path
	 * the search space is restricted to not deleted branches whose type is not 20
	 */
	
    private static final String SQL_FIND_REPLACING_BRANCH = 
        "WITH replacing (product_id) AS " +
        "	( SELECT " +
        "		DISTINCT adm.prod_replacement.replacing_id " +
        "     FROM " +
        "\t \t\tadm.prod_replacement " +
        "     WHERE " +
        " 		deployment_time IS NULL " +
        " 	)" + 
        "SELECT " +
        "	B.id, " +
        "	B.component_id, " +
        "	B.product_id, " +
        "	B.path, " +
        "	B.type, " +
        "	PR.product_id" +
        " FROM " +
        "		swcat.branch B," +
        "	replacing PR" +
        " WHERE " +
        "	       B.deleted = 0 " +
        "	AND B.type != 20 " +
        "	AND	( " +
        "			PR.product_id = B.product_id " +
        "    	 OR (LOCATE (' ' || RTRIM( CAST( PR.product_id AS CHAR(19))) || ' ', B.path) > 0) " +
        "		) ";
	
    /** 
     * The SQL statement for select an association from the data model
     */
    private static final String SQL_LOAD =
        "SELECT " +
        "\trep.replaced_id, " +
        "\trep.replacing_id, " +
        "\trep.import_time, " +
        "\trep.deployment_time" +
        " FROM " +
        "	adm.prod_replacement rep" +
        " WHERE " +
        "		rep.replaced_id = ? " +
        "	AND rep.replacing_id = ? ";
        
    
    /** 
     * The SQL statement for inserting an association record
     */
    private static final String SQL_INSERT =
        "INSERT INTO adm.prod_replacement(" +
        "	import_time, " +
        "	deployment_time, " +
        "	replaced_id, " +
        "	replacing_id) VALUES(?, ?, ?, ?) ";
        
    
    /** 
     * The SQL statement for update an association record
     */
    private static final String SQL_UPDATE =
        	"UPDATE " +
        "\tadm.prod_replacement SET " +
        "\timport_time = ?, " +
        "\tdeployment_time = ?" +
        " WHERE " +
        "		replaced_id = ? " +
        "	AND replacing_id = ? ";
        
    /**
     * query to be used to delete a set of prod_inv IDs
     */
	private static final String SQL_DELETE_PROD_INV_BY_ID =
		"DELETE FROM " +
		"	adm.prod_inv " +
		"WHERE " +
		"	id = ?";
	
	/**
	 * Loading one PersistentVO. This method is the only one that cannot be factorized
	 * because there are 2 arguments instead of 1
	 */
    public ProductReplacementVO load(long sourceId, long destId) throws SlmException
    {
    	// SQL_LOAD binds the replaced id first, then the replacing id.
    	ProductReplacementVO vo = (ProductReplacementVO) loadVO(SQL_LOAD,
    															new Long(sourceId),
    															new Long(destId));
    	// loading is able to set up the persistent flag
    	vo.setPersistent(true);
    	
    	return vo;
    }

	/*
	 * for the creation we cannot rely on oid-generated id, so we have key the objects
	 * by explicitly giving their id
	 */
    
    protected PersistentVO doLoad(Connection con, long id) throws SlmException 
    {
    	// Rows are keyed by the replaced/replacing pair, so loading by a single id is refused.
    	// load(long, long) covers this.
    	throw new UnsupportedOperationException("load not allowed in ProductReplacement");
    }

    /**
     * Each VO is flagged persistent right after its own insert. If a later insert fails, the
     * earlier ones stay flagged.
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException 
    {
    	for (PersistentVO pVO : pVOs)
    	{
            ProductReplacementVO vo = (ProductReplacementVO)pVO;
            storeVO(SQL_INSERT, vo);
            // if everything is OK (no exception is raised) then the insertion is successful
            vo.setPersistent(true);
    	}
    }

    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException 
    {
    	for (PersistentVO pVO : pVOs)
    	{
            storeVO(SQL_UPDATE, (ProductReplacementVO)pVO);
    	}
    }

    /**
     * 
     * Returns the products' pairs of the replacement relationship.
     * 
     * @param onlyRelease IF set only the releases will be considered.
     * @return the replacement relationship
     * @throws SlmException
     */
    
    public ProductReplacementVO[] getReplacedProduct(boolean onlyRelease) throws SlmException
    {
    	Connection conn = getConnection();
        Statement stmt = null;
    	ResultSet rs = null;
    	// Release mode keeps only pairs whose replaced product has tree_level 3. Both queries
    	// return only pairs with no deployment time.
    	String sqlQuery = (onlyRelease)
    							? SQL_FIND_REPLACED_RELEASE
    							: SQL_FIND_REPLACED_PRODUCT;
    							
    	List<ProductReplacementVO> replacedList = new ArrayList<ProductReplacementVO>();
    	try 
    	{
    		stmt = conn.createStatement();
    		rs = stmt.executeQuery(sqlQuery);
    		while (rs.next()) 
    		{
    			// Both ids are read as optional, so a returned pair may hold null.
    			Long replaced  = DB2Utility.getOptLong(rs, 1);
    			Long replacing = DB2Utility.getOptLong(rs, 2);					
    			ProductReplacementVO pair = new ProductReplacementVO(replaced, replacing);
    			replacedList.add(pair);
    		}
    		trace.jdata("getReplacedProduct", "replaced list is: " + replacedList);
    		// With no matching rows an empty array is returned, never null.
    		ProductReplacementVO[] replacedArray = new ProductReplacementVO[replacedList.size()];
    		replacedList.toArray(replacedArray);
    		return replacedArray;
    	} 
    	catch (SQLException e) 
    	{
    	    throw SqlUtility.sqlToSlmException(e);
    	} 
    	finally 
    	{
    		DB2Utility.close(rs);
    		DB2Utility.close(stmt);
    		releaseConnection(conn);
    	}
    }
    
    /**
     * Deletes old stored replaced branches.
     * 
     * @throws SlmException
     */
    
    private void cleanTempReplacedBranchTable(Connection conn) throws SQLException, SlmException 
    {
    	trace.jdata("cleanTempReplacedBranchTable", "tableName=" + TEMP_BRANCH_REPLACED_TABLE);
    	
    	try 
    	{
    		// The table is dropped only when it exists, so the create that follows never meets an
    		// old copy.
    		boolean tableExist = DB2Utility.checkTableExistence(TEMP_BRANCH_REPLACED_TABLE);    		
    		trace.jdebug("cleanTempReplacedBranchTable", "tableExistence=" + tableExist);
    		
    		if (tableExist)
    		{
    			DB2Utility.dropTable(TEMP_BRANCH_REPLACED_TABLE);
    		}
    		// The table is created NOT LOGGED INITIALLY. In DB2, changes made in the unit of work
    		// that creates such a table are not logged.
    		DB2Utility.createTable(SQL_CREATE_TEMP_BRANCH_REPLACED_TABLE, conn);
    	} 
    	catch (SQLException sqle) 
    	{
    		trace.jlog("cleanTempReplacedBranchTable", "Unable to drop table " + TEMP_BRANCH_REPLACED_TABLE);
    		throw sqle;
    	} 
    }
    
    private void alterLockSizeTable(Connection conn, String tableName, boolean isTableLock) throws SQLException
    {
    	trace.jdata("alterLockSizeTable", "tableName=" + tableName, ", isTableLock=" + isTableLock);
    	
    	Statement stmt = null;
    	
    	// The ALTER text is built by concatenation, so tableName must be a plain table name.
    	String lockType = (isTableLock) ? " TABLE " : " ROW ";
    	
    	try
    	{
    		stmt = conn.createStatement();
    		stmt.executeUpdate("ALTER TABLE " + tableName + " LOCKSIZE " + lockType);
    		trace.jdebug("alterLockSizeTable", "table locked default applied");
    	}
    	catch (SQLException sqle)
    	{
    		trace.jlog("alterLockSizeTable", "Unable to alterLockSizeTable table " + tableName);
    		throw sqle;
    	}
    	finally
    	{
    		DB2Utility.close(stmt);
    	}
    }
    
    /**
     * Create a local temporary table that contains the matched branches
     * 
     * @param branchPair the bunch of matched branches 
     * @throws SlmException
     */
    
    public void insertMatchedBranchInTemporaryTables(ProductReplacementVO[] branchPair) throws SlmException
    {
    	Connection conn = getConnection();
		PreparedStatement stmtInsert = null;
		 
		try 
		{
			// recreate the temporary table before filling it
		    cleanTempReplacedBranchTable(conn);
		    stmtInsert = conn.prepareStatement(SQL_INSERT_INTO_TEMP_BRANCH_REPLACED_TABLE);
			for ( int i=0; i<branchPair.length; i++) 
			{
				DB2Utility.setLong(stmtInsert, 1, branchPair[i].sourceId);
				DB2Utility.setOptLong(stmtInsert, 2, branchPair[i].destId);
				DB2Utility.addBatchUpdate(stmtInsert);
				// 0 % COMMIT_RATE is 0, so the first send carries a single row. After that each
				// send carries 512 rows (indexes 1 to 512, 513 to 1024, and so on), and the send
				// after the loop flushes the rest. Nothing is committed until the loop ends.
				if (i % COMMIT_RATE == 0)
				{
					DB2Utility.sendBatchUpdate(stmtInsert);
					trace.jtrace("insertMatchedBranchInTemporaryTables", "Inserted " + i + " rows");
				}
			}
			DB2Utility.sendBatchUpdate(stmtInsert);
			TransactionManagerFactory.getTransactionManager().commit();
			
			// The lock size changes only after the rows are committed. From then on the table is
			// locked as a whole rather than by row.
			alterLockSizeTable(conn, TEMP_BRANCH_REPLACED_TABLE, /*isTableLock*/ true);
			
			trace.jtrace("insertMatchedBranchInTemporaryTables", "Inserted " + branchPair.length + " rows");
		} 
		catch (SQLException e) 
		{
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		} 
		catch (TransactionException te)
		{
			trace.error(te);
			throw new SlmException("CODDB2005E");
		}
		finally 
		{
			DB2Utility.close(stmtInsert);
			releaseConnection(conn);
		}
    }
    
    /**
     * marks as replaced all the records from prod_replacement table 
     * that refer to the productPair array.
     * The replaced products are also marked as released
     * 
     * @param productPair the replaced generation
     * @param aggregationDate the aggregation time
     * @throws SlmException
     */
    
    public void markReplaced (ProductReplacementVO[] productPair, Timestamp aggregationDate) throws SlmException {
		Connection conn = getConnection();
		
		PreparedStatement stmt = null;

		try 
		{
			stmt = conn.prepareStatement(SQL_MARK_REPLACED);
			
			// Every pair gets the same aggregationDate. The deployment_time IS NULL condition
			// means a pair that is already marked keeps its first time.
			for (int i = 0; i < productPair.length; i++) 
			{
				DB2Utility.setGmtTimestamp(stmt, 1, aggregationDate);
				DB2Utility.setLong(stmt, 2, productPair[i].sourceId);
				DB2Utility.setOptLong(stmt, 3, productPair[i].destId);
				DB2Utility.setOptLong(stmt, 4, productPair[i].destId);
				DB2Utility.addBatchUpdate(stmt);
			}
			DB2Utility.sendBatchUpdate(stmt);
			
			// The first statement is closed before the variable is reused. The finally block
			// closes only the one the variable holds at that point.
			DB2Utility.close(stmt);
			
			stmt = conn.prepareStatement(SQL_UPDATE_SWPRODUCT_STATE);

			// Products already in status 3 keep it, and the rest become status 2. Duplicate source
			// ids just repeat the update. This method does not commit.
			for (int i = 0; i < productPair.length; i++)
			{
				DB2Utility.setLong(stmt, 1, productPair[i].sourceId);
				DB2Utility.addBatchUpdate(stmt);
			}
			DB2Utility.sendBatchUpdate(stmt);
		} 
		catch (SQLException e) 
		{
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		} 
		finally 
		{
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
    }
    
    /**
     * Both finder queries match a branch either by product_id or by finding " id " inside path.
     * CHAR(19) holds the digits of any non-negative bigint, RTRIM drops the padding, and the
     * surrounding spaces stop 12 from matching inside 123. An id at the very start or end of path
     * is found this way only if path has a space there.
     */
    private Map<Long, List<ReplacingBranchVO>> getBranch(String sqlFinder) throws SlmException
    {
    	Statement stmt = null;
    	ResultSet rs = null;
    	Connection conn = null;
    	Map<Long, List<ReplacingBranchVO>> branchMap = new HashMap<Long, List<ReplacingBranchVO>>();
		try
		{	
			conn = getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlFinder);
			while (rs.next())
			{
				Long branchId = new Long(rs.getLong(1));
				long componentId = rs.getLong(2);
				Long productId = new Long(rs.getLong(3));
				String path = rs.getString(4);
				short type = rs.getShort(5);
				Long replaceProductId = new Long(rs.getLong(6));
				ReplacingBranchVO branch = new ReplacingBranchVO(branchId, componentId, productId, path, type, replaceProductId);
				// Branches are grouped by column 6, the replaced or replacing product they
				// matched. A branch matching several products appears under each of them. An empty
				// result gives an empty map.
				List<ReplacingBranchVO> prodBranchList = branchMap.get(replaceProductId);
				if (prodBranchList == null)
				{
					prodBranchList = new ArrayList<ReplacingBranchVO>();
					branchMap.put(replaceProductId, prodBranchList);
				}
				prodBranchList.add(branch);
			}
			return branchMap;
		}
		catch (SQLException e)
		{
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
        	// close all the resources
        	DB2Utility.close(rs);
        	DB2Utility.close(stmt);
        	releaseConnection(conn);
    	}
    }

	/**
	 * Finds and loads all the branch that are associated to a replaced product
	 * 1) the branch is associated through product_id (check the schema)
	 * 2) the branch is associated through path (check the schema)
	 */
	
    public Map<Long, List<ReplacingBranchVO>> getReplacedBranch() throws SlmException
	{
    	return getBranch(SQL_FIND_REPLACED_BRANCH);
	}

    /**
     * Finds and loads all the branch that are associated to a replacing product
     * 1) the branch is associated through product_id (check the schema)
     * 2) the branch is associated through path (check the schema)
     */
    
    public Map<Long, List<ReplacingBranchVO>> getReplacingBranch() throws SlmException
    {
    	return getBranch(SQL_FIND_REPLACING_BRANCH);
    }

    /**
     * Moves the inventory instances found on the replaced branches (stored in the
     * temporary table) to the replacing branches.
     * 1) not aggregated instances are moved to the new branch, or deleted if there is none
     * 2) aggregated instances are closed and reopened on the new branch, if there is one
     * 
     * @param aggregationDate the timestamp of deployment
     * @throws SlmException
     */
    
	public void processInventory(Timestamp aggregationDate) throws SlmException
    {
		trace.entry("processInventory"); 
		
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		
		Connection conn = null;
		
		// Isolation and holdability are read before being changed so the finally block can restore
		// them on the connection.
		int defaultIsolation = -1;
		int defaultHoldability = -1;
		
		try
		{
			conn = getConnection();
			defaultIsolation = conn.getTransactionIsolation();
			conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			defaultHoldability = conn.getHoldability();
			// Both inner steps commit every COMMIT_RATE rows while their finder result set is
			// still open. With cursors closed at commit, the next rs.next() after a commit would
			// fail.
			conn.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
			
			// NOT AGGREGATED DATA
			processNotAggregatedInventory(conn, aggregationDate);
			tx_mgr.commit();
			
			// AGGREGATED DATA
			processAggregatedInventory(conn, aggregationDate);
			tx_mgr.commit();
		}
		catch (SQLException sqle)
		{
			// The rollback only undoes work since the last commit. Groups already committed inside
			// the two steps stay in place.
			tx_mgr.rollback();
			
			trace.jlog("processInventory", "error processing inventory");
			throw SqlUtility.sqlToSlmException(sqle);
		}
		catch (TransactionException te)
		{
			tx_mgr.rollback();
			
			trace.jlog("processInventory", "error processing inventory");
			throw new SlmException("CODDB2005E");
		}
		finally 
		{
			if (conn != null) 
			{
				// -1 means the value was never read, for example when getConnection failed, so
				// nothing is restored.
				if (defaultIsolation != -1) 
				{
					try
					{
						conn.setTransactionIsolation(defaultIsolation);
					}
					catch (SQLException sqle)
					{
						trace.jerror("processInventory", sqle);
					}
				}
	
				if (defaultHoldability != -1) 
				{
					try
					{
						conn.setHoldability(defaultHoldability);
					}
					catch (SQLException sqle)
					{
						trace.jerror("processInventory", sqle);
					}
				}
			}

			releaseConnection(conn);
		}
		trace.exit("processInventory");
    }
	
    private void processNotAggregatedInventory(Connection conn, Timestamp aggregationDate) throws SQLException, TransactionException
    {
    	trace.entry("processNotAggregatedInventory");
    	
    	ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    	
		PreparedStatement stmtFindProdInv = null;
		PreparedStatement stmtUpdateProdInv = null;
		PreparedStatement stmtDeleteProdInv = null;
		
		ResultSet rs = null;
		
		try
		{
			// NOT AGGREGATED DATA
			String findQuery = SQL_FIND_INSTANCES_TO_REPLACE;
			// String.replace swaps every occurrence of the placeholder literally. The condition
			// binds aggregationDate as parameter 1.
			findQuery = findQuery.replace(instanceCondition, " PI.start_time >= ? ");
			stmtFindProdInv = conn.prepareStatement(findQuery);
			DB2Utility.setGmtTimestamp(stmtFindProdInv, 1 , aggregationDate);
			
			stmtUpdateProdInv = conn.prepareStatement(SQL_UPDATE_PROD_INV);
			stmtDeleteProdInv = conn.prepareStatement(SQL_DELETE_PROD_INV_BY_ID);
			
			rs = stmtFindProdInv.executeQuery();
			int counter = 0;
			while (rs.next())
			{
				// take the instance id, the replaced branch id and the replacing branch data
				long prodInvId = rs.getLong(1);
				long r_branch_id = DB2Utility.getLong(rs, 8);
				Long replacingBranchId = DB2Utility.getOptLong(rs, 9);
				Long replacingProductId = DB2Utility.getOptLong(rs, 10);
				Short replacingType = DB2Utility.getOptShort(rs, 11);
				
				// Because of the left outer join, replacingBranchId is null when the temporary
				// table holds no replacing id for the branch or that id has no row in
				// swcat.branch. Such instances are deleted instead of moved.
				if (replacingBranchId != null)
				{
					// update the branch, the product, the type and set link_id to null
					DB2Utility.setLong(stmtUpdateProdInv, 1, replacingProductId);
					DB2Utility.setLong(stmtUpdateProdInv, 2, replacingBranchId);
					DB2Utility.setShort(stmtUpdateProdInv, 3, replacingType);
					DB2Utility.setLong(stmtUpdateProdInv, 4, prodInvId);
					
					DB2Utility.addBatchUpdate(stmtUpdateProdInv);
					
					trace.jdata("processNotAggregatedInventory", "updated inventory row with branchId " + replacingBranchId);
				}
				else 
				{
					// delete the entry from prod_inv as it is not necessary anymore
					DB2Utility.setLong(stmtDeleteProdInv, 1, prodInvId);
					DB2Utility.addBatchUpdate(stmtDeleteProdInv);
					
					trace.jdata("processNotAggregatedInventory", 
								String.format("The instance with id=%d and branchId=%d will be deleted, because there is no new branch for the superseded one.",
											  new Long(prodInvId),
											  new Long(r_branch_id)));
				}
					
				counter++;
				// counter counts updates and deletes together, so a group of 512 can mix the two
				// batches. Both are sent before each commit.
				if (counter % COMMIT_RATE == 0) 
				{
					DB2Utility.sendBatchUpdate(stmtUpdateProdInv);
					DB2Utility.sendBatchUpdate(stmtDeleteProdInv);
					trace.jlog("processNotAggregatedInventory",
							   "Committing transaction (bunchSize=" +  COMMIT_RATE + ")");
					
					tx_mgr.commit();					
				}
			}
			// flush any remaining batch
			DB2Utility.sendBatchUpdate(stmtUpdateProdInv);
			DB2Utility.sendBatchUpdate(stmtDeleteProdInv);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmtFindProdInv);
			DB2Utility.close(stmtUpdateProdInv);
			DB2Utility.close(stmtDeleteProdInv);
		}
    	trace.exit("processNotAggregatedInventory");
    }
    
    private void processAggregatedInventory(Connection conn, Timestamp aggregationDate) throws SQLException, TransactionException
    {
    	trace.entry("processAggregatedInventory");
    	
    	ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    	
		PreparedStatement stmtFindProdInv = null;
		PreparedStatement stmtCloseProdInv = null;
		PreparedStatement stmtInsertProdInv = null;
		
		ResultSet rsProdInvOpen = null;
		try
		{
			String findQuery = SQL_FIND_INSTANCES_TO_REPLACE;
			
			// the aggregated instances are those started before the aggregation date
			// and still open
			findQuery = findQuery.replace(instanceCondition,
										   
										   " 		PI.start_time < ? " +
										   " AND	PI.end_time = " + 
										   				DB2Utility.printMaxTimestamp() + " "
										   
										   );
			stmtFindProdInv = conn.prepareStatement(findQuery);
			DB2Utility.setGmtTimestamp(stmtFindProdInv, 1 , aggregationDate);

			stmtCloseProdInv = conn.prepareStatement(SQL_CLOSE_PROD_INV);
			
			stmtInsertProdInv = conn.prepareStatement(SQL_INSERT_PROD_INV);
			
			rsProdInvOpen = stmtFindProdInv.executeQuery();
			int counter = 0;
			while (rsProdInvOpen.next())
			{
				// take the instance id, branch id, signature id
				long id = DB2Utility.getLong(rsProdInvOpen, 1);
				String scope = DB2Utility.getOptString(rsProdInvOpen, 2);
				// scope and scopeId are copied unchanged, as nullable values, into the new row.
				String scopeId = DB2Utility.getOptString(rsProdInvOpen, 3);
				long componentId = DB2Utility.getLong(rsProdInvOpen, 4);
				long signatureId = DB2Utility.getLong(rsProdInvOpen, 5);
				long agentId = DB2Utility.getLong(rsProdInvOpen, 6);
				long agentInvId = DB2Utility.getLong(rsProdInvOpen, 7);
				long replacedBranchId = DB2Utility.getLong(rsProdInvOpen, 8);
						
				Long replacingBranchId = DB2Utility.getOptLong(rsProdInvOpen, 9);
				Long replacingProductId = DB2Utility.getOptLong(rsProdInvOpen, 10);
				Short replacingType = DB2Utility.getOptShort(rsProdInvOpen, 11);
						
				// The old row gets an end time one addTime step before aggregationDate, so it does
				// not overlap the replacement row that starts at aggregationDate. Every selected
				// row is closed, whether or not a replacing branch exists.
				DB2Utility.setGmtTimestamp(stmtCloseProdInv, 1, DB2Utility.addTime(aggregationDate, 0, 0, 0, -      1, 0));
				DB2Utility.setLong(stmtCloseProdInv, 2, id);
				DB2Utility.addBatchUpdate(stmtCloseProdInv);
				trace.jdata("processAggregatedInventory", "close the session for inventory row id: " + id);
							
				if (replacingBranchId != null) 
				{
					// create a new entry in prod_inv with
					//	- component_id and signature_id unchanged
					// 	- branch_id equals to replacingBranchId
					// 	- product_id equals to replacingProductId
					// 	- type equals to replacingType
					// 	- start_time equals to the aggregation_time
					// 	- end_time equals to max timestamp
					DB2Utility.setLong(stmtInsertProdInv, 1, OidGenerator.getInstance().getNextId("adm.prod_inv"));
					DB2Utility.setOptString(stmtInsertProdInv, 2, scope);
					DB2Utility.setOptChar(stmtInsertProdInv, 3, scopeId);
					DB2Utility.setLong(stmtInsertProdInv, 4, componentId);
					DB2Utility.setLong(stmtInsertProdInv, 5, signatureId);
					DB2Utility.setLong(stmtInsertProdInv, 6, agentId);
					DB2Utility.setLong(stmtInsertProdInv, 7, replacingBranchId);
					DB2Utility.setLong(stmtInsertProdInv, 8, replacingProductId);
					DB2Utility.setLong(stmtInsertProdInv, 9, agentInvId);
					DB2Utility.setShort(stmtInsertProdInv, 10, replacingType);
					DB2Utility.setGmtTimestamp(stmtInsertProdInv, 11, aggregationDate);
					// The max timestamp marks the new row as open, which is the same test the
					// finder uses to pick open rows.
					DB2Utility.setGmtTimestamp(stmtInsertProdInv, 12, DB2Utility.GMT_MAX_END_TIMESTAMP);
					
					DB2Utility.addBatchUpdate(stmtInsertProdInv);
					
					trace.jdata("processAggregatedInventory", "created a new inventory row with branchId " + replacingBranchId);
					
				}
				else
				{
					// there is no replacing branch: the instance is only closed
					trace.jdata("processAggregatedInventory", "there aren't any available branch for those (" + replacedBranchId + ") just replaced");
				}
				
				// counter counts every row found, with or without a new row. At each multiple of
				// 512 both batches are sent and committed, so a later failure leaves earlier
				// groups in place.
				counter++;
				// take care of the transaction commit
				if (counter % COMMIT_RATE == 0) 
				{
					DB2Utility.sendBatchUpdate(stmtCloseProdInv);
					DB2Utility.sendBatchUpdate(stmtInsertProdInv);
						
					trace.jlog("processAggregatedInventory",
							   "Committing transaction (bunchSize=" +  COMMIT_RATE + ")");
					
					tx_mgr.commit();					
				}
			}
			// flush any remaining batch
			DB2Utility.sendBatchUpdate(stmtCloseProdInv);
			DB2Utility.sendBatchUpdate(stmtInsertProdInv);
		}
		finally
		{
			DB2Utility.close(rsProdInvOpen);
			DB2Utility.close(stmtFindProdInv);
			DB2Utility.close(stmtCloseProdInv);
			DB2Utility.close(stmtInsertProdInv);
		}
		trace.exit("processAggregatedInventory");
    }
    
    
    
    // INTERNAL CLASS ProductReplacementVO
    
    public static class ProductReplacementVO extends PersistentVO 
    {
        final Long sourceId;
        final Long destId;
        private Date importTime;
        private Date deploymentTime;
        private boolean persistent = false;

        public ProductReplacementVO(Long sourceId, Long destId) 
        {
            this.sourceId = sourceId;
            this.destId = destId;
        }
        
        public String toString() 
        {
            return "(" + sourceId + ", " + destId + ")";
        }
        
        public Long getDestId() {
            return destId;
        }

        public Long getSourceId() {
            return sourceId;
        }

        /**
         * Equality and hash include the two mutable times, so setting a time changes the object's
         * identity. Changing them while the object sits in a hash-based collection breaks lookups.
         * The persistent flag is not part of equality.
         */
        public int hashCode() {
            int hash = HashCodeUtil.hash( 23 , sourceId);
            hash = HashCodeUtil.hash( hash , destId );
            hash = HashCodeUtil.hash( hash , importTime );
            hash = HashCodeUtil.hash( hash , deploymentTime );
            return hash;
        }
        
        public boolean equals(Object object) 
        {
	    if (!(object instanceof ProductReplacementVO )) 
	    {
	        return false;
	    }
	    ProductReplacementVO that = (ProductReplacementVO) object;
	    return EqualsUtil.areEqual(this.sourceId, that.sourceId) 
	    		&& EqualsUtil.areEqual(this.destId, that.destId) 
	    		&& EqualsUtil.areEqual(this.importTime, that.importTime) 
	    		&& EqualsUtil.areEqual(this.deploymentTime, that.deploymentTime);
	}

        public Date getImportTime()
        {
            return importTime;
        }

        public void setImportTime(Date importTime)
        {
            this.importTime = importTime;
        }

        public Date getDeploymentTime()
        {
            return deploymentTime;
        }

        public void setDeploymentTime(Date deploymentTime)
        {
            this.deploymentTime = deploymentTime;
        }

        public boolean isPersistent()
        {
            return persistent;
        }

        public void setPersistent(boolean persistent)
        {
            this.persistent = persistent;
        }        
    }

    // INTERNAL CLASS ReplacingBranchVO
    
    public static class ReplacingBranchVO 
    {
        final Long branchId;
        final long componentId;
        final Long productId;
        final String path;
        final short type;
        final Long replacedId;
        final String depuredPath;

        ReplacingBranchVO(Long branchId, long componentId, Long productId, String path, short type, Long replacedId) 
        {
            this.branchId = branchId;
            this.componentId = componentId;
            this.productId = productId;
            this.path = path;
            this.type =  type;
            this.replacedId = replacedId;
            // depuredPath is computed once here, from the id of the product the branch was matched
            // against.
            this.depuredPath = depure(replacedId, path);
        }

        /**
         * Two branches are equivalent when they share the component and their paths match once the
         * product id has been masked. So paths that differ only in that id and in their last
         * element compare equal.
         */
        public boolean equivalentTo(ReplacingBranchVO branch) 
        {
            return componentId == branch.componentId &&
            		depuredPath.equals(branch.depuredPath);
        }

        public Long getBranchId() {
            return branchId;
        }

        public String toString() {
            return "(branchId = " + branchId + ", path=" + path + ", " + 
            		"replacedId=" + replacedId + 
            		", depuredPath=" + depuredPath + ")";
        }

        // replaces the replaced product id in the path (without its last element) with " ? "
        private static String depure(Long replaceId, String path) {
            // For example, replaceId 20 and path "10 20 30 40" give " 10 ? 30 ". The last element
            // is dropped, a space is put in front, and " 20 " becomes " ? ". If the id is not
            // found, the trimmed path comes back whole, with its last element and without the
            // leading space. A path with no space becomes " " here, so it always ends up in that
            // not-found branch. path must not be null.
            path = path.trim();
            int endProductIndex = path.lastIndexOf(' ');
            // The leading space lets an id in the first position match the space-delimited search
            // string.
            String removedCmpPath = ' ' + path.substring(0, endProductIndex + 1);
            String toBeRemovedString = " " + replaceId + " ";
            int beginRemovedIndex = removedCmpPath.indexOf(toBeRemovedString);
            if ( beginRemovedIndex < 0) {
                return path;
            } else {
                int endRemovedIndex = beginRemovedIndex + toBeRemovedString.length();
                String depuredString = removedCmpPath.substring(0, beginRemovedIndex) +
                " ? " + removedCmpPath.substring(endRemovedIndex);
                return depuredString;
            }
        }
    }
    

	// Loading
	
	protected ProductReplacementVO createVOFromResultSet(ResultSet rs) throws SQLException
	{
	    // Columns follow SQL_LOAD: replaced id, replacing id, import time, deployment time. Only
	    // the deployment time may be null.
	    long sourceId = DB2Utility.getLong(rs, 1);
        long destId = DB2Utility.getLong(rs, 2);

        ProductReplacementVO vo = new ProductReplacementVO(sourceId, destId);
        
        vo.setImportTime(new java.util.Date(DB2Utility.getGmtTimestamp(rs, 3).getTime()));
        Timestamp deploymentTime = DB2Utility.getOptGmtTimestamp(rs, 4);
        vo.setDeploymentTime( (deploymentTime == null) ? null : new java.util.Date(deploymentTime.getTime()) );
		return vo;
	}
	
	// Inserting and updating
	
	protected void fillStatementFromVO(PreparedStatement stmt, PersistentVO pVO) throws SQLException
	{
	    ProductReplacementVO vo = (ProductReplacementVO) pVO;
	    Date deploymentTime = vo.getDeploymentTime();
        
	    // The parameter order (import time, deployment time, replaced id, replacing id) fits both
	    // SQL_INSERT and SQL_UPDATE, whose WHERE keys come last. Both statements must keep that
	    // order. importTime must be set.
	    DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(vo.importTime.getTime()));
        DB2Utility.setOptGmtTimestamp(stmt, 2, ( (deploymentTime == null) ? null : new Timestamp(deploymentTime.getTime()) ));
        DB2Utility.setLong(stmt, 3, vo.getSourceId());
        DB2Utility.setLong(stmt, 4, vo.getDestId());
	}
    
    public static class AssociationVO
    {
        private Long plicenseId;
        private Long productId;
        final String KEY;

        AssociationVO(Long _plicenseId, Long _productId)
        {
            plicenseId = _plicenseId;
            productId = _productId;
            // KEY looks like "L5-P7" for license 5 and product 7. Equality and hash rest on it
            // alone. Both ids must be non-null.
            KEY = "L" + plicenseId.toString() + "-P" + productId.toString();
        }

        public int hashCode()
        {
            return KEY.hashCode();
        }

        public boolean equals(Object obj)
        {
            if (obj == null)
            {
                return false;
            }
            return ((AssociationVO) obj).KEY.equals(this.KEY);
        }

        /**
         * The Long field is unboxed on return.
         */
        long getLicenseId()
        {
            return plicenseId;
        }
        long getProductId()
        {
            return productId;
        }
    }

    public static class ProductAssociations
    {
        private AssociationVO replacedAssociation;
        private AssociationVO replacingAssociation;

        public ProductAssociations(Long pLicenseId, Long replacedId, Long replacingId)
        {
            replacedAssociation = new AssociationVO(pLicenseId, replacedId);
            // The replacing association stays null when there is no replacing product.
            if (replacingId != null)
            {
                replacingAssociation = new AssociationVO(pLicenseId, replacingId);
            }
        }
		
        public AssociationVO getReplacedAssociation()
        {
            return replacedAssociation;
        }

        public AssociationVO getReplacingAssociation()
        {
            return replacingAssociation;
        }
    }

}

/*
 * Keeps the product replacement records in adm.prod_replacement and moves software inventory rows
 * in adm.prod_inv off the branches of replaced products. Pending replacements are those whose
 * deployment_time is still NULL; getReplacedProduct reads them as ProductReplacementVO pairs.
 * insertMatchedBranchInTemporaryTables copies such pairs into the work table
 * ADM.TEMP_BRANCH_REPLACED, which processInventory joins against, so that table must be filled
 * first. markReplaced stamps the pairs with a deployment time and updates the status of the
 * replaced products in swcat.swproduct. getReplacedBranch and getReplacingBranch group catalog
 * branches by the pending id they match, and ReplacingBranchVO.equivalentTo compares such branches
 * by component and masked path.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Single-record persistence goes through the inherited loadVO/storeVO; createVOFromResultSet reads
 * columns in the order SQL_LOAD selects them, and fillStatementFromVO binds parameters in the
 * order SQL_INSERT and SQL_UPDATE declare them.
 */
public class ProductReplacementDAO extends DAO
{
	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Number of rows per batch flush in insertMatchedBranchInTemporaryTables, and per batch flush
	 * plus commit in the two inventory phases.
	 */
	private final static int COMMIT_RATE = 512;
	
	/**
	 * Token swapped out with String.replace to plug a phase-specific WHERE condition into
	 * SQL_FIND_INSTANCES_TO_REPLACE.
	 */
	private final static String instanceCondition = "%instanceCondition%";
	
	/**
	 * A NULL deployment_time marks a replacement not yet applied; markReplaced fills it in, which
	 * removes the pair from this result.
	 */
	private final static String SQL_FIND_REPLACED_PRODUCT =
		"SELECT" +
		"\t\tPR.replaced_id, " +
		"\tPR.replacing_id " +
		"FROM " +
		"\t\tadm.prod_replacement PR " +
		"WHERE " +
		"\tPR.deployment_time IS NULL";
	
	/**
	 * Same as SQL_FIND_REPLACED_PRODUCT, but keeps only pairs whose replaced id is a swproduct row
	 * at tree_level 3.
	 */
	private final static String SQL_FIND_REPLACED_RELEASE =
		"SELECT" +
		"\t\tPR.replaced_id, " +
		"\tPR.replacing_id " +
		"FROM " +
		"\tadm.prod_replacement PR, " +
		"   adm.swproduct SW " +
		"WHERE " +
		"\t\t\tPR.replaced_id = SW.id " +
		"   AND PR.deployment_time IS NULL " +
		"   AND SW.tree_level = 3";
	
	private final static String TEMP_BRANCH_REPLACED_TABLE = 
		"ADM.TEMP_BRANCH_REPLACED";
	
	/**
	 * The work table holds one (replaced, replacing) pair per row; REPLACING_ID is nullable so a
	 * replacement without a target can be stored.
	 */
	private final static String SQL_CREATE_TEMP_BRANCH_REPLACED_TABLE =
		"create table ADM.TEMP_BRANCH_REPLACED" +
		"\t(   " +
		"\t\tREPLACED_ID         bigint      not null,   " +
		"\t\tREPLACING_ID        bigint      " +
		"\t) " +
		"not logged initially ";

	/**
	 * The inner join keeps only inventory rows sitting on a replaced branch. The left outer join
	 * leaves columns 8 to 10 NULL when the replacing id is NULL or matches no branch, and callers
	 * read a NULL B.id as "no new branch". Callers read the ten columns by position.
	 */
	private final static String SQL_FIND_INSTANCES_TO_REPLACE = 
		"SELECT" +
		"\t\tPI.id, " +
		"\tPI.scope, " +
		"\tPI.scope_id, " +
		"\tPI.component_id, " +
		"\tPI.agent_id, " +
		"\tPI.agent_inv_id, " +
		"\tPI.branch_id, " +
		"\tB.id, " +
		"\tB.product_id, " +
		"\tB.type " +
		"FROM " +
		"\t\tadm.prod_inv PI " +
		"INNER JOIN ADM.TEMP_BRANCH_REPLACED BR ON PI.branch_id = BR.replaced_id " +
		"LEFT OUTER JOIN " +
		"\tswcat.branch B ON BR.replacing_id = B.id " +
		"WHERE " +
		"\t" + instanceCondition + " ";
	
	private final static String SQL_INSERT_INTO_TEMP_BRANCH_REPLACED_TABLE =
		"INSERT INTO ADM.TEMP_BRANCH_REPLACED VALUES " +
		"\t(?, ?)";
	
	/**
	 * In SQL, replacing_id = NULL is never true, so the OR branch is what matches a NULL replacing
	 * id. The same value is bound to both parameters, and CAST gives the second, otherwise
	 * untyped, parameter a type. The deployment_time IS NULL test leaves an already stamped row
	 * with its first time.
	 */
	private final static String SQL_MARK_REPLACED =
		"UPDATE " +
		"\tadm.prod_replacement " +
		"SET " +
		"\tdeployment_time = ? " +
		"WHERE " +
		"\t\treplaced_id = ? " +
		"\tAND (replacing_id = ? OR (replacing_id IS NULL AND CAST(? AS BIGINT) IS NULL)) " +
		"\tAND deployment_time IS NULL ";
	
	/**
	 * Rows whose status is already 3 keep it; any other status becomes 2.
	 */
	private static final String SQL_UPDATE_SWPRODUCT_STATE =
		"UPDATE " +
		"\tswcat.swproduct " +
		"SET " +
		"\tstatus = 2 " +
		"WHERE " +
		"\tid = ? AND " +
		"\tstatus != 3";
	
	/**
	 * Eleven columns, bound by position in processAggregatedInventory; link_id is not set.
	 */
	private final static String SQL_INSERT_PROD_INV =
		"INSERT INTO adm.prod_inv (" +
		"\tid, " +
		"\tscope, " +
		"\tscope_id, " +
		"\tcomponent_id, " +
		"\tagent_id, " +
		"\tbranch_id, " +
		"\tproduct_id, " +
		"\tagent_inv_id, " +
		"\ttype, " +
		"\tstart_time, " +
		"\tend_time) " +
		"VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	
	private final static String SQL_CLOSE_PROD_INV =
		"UPDATE " +
		"\tadm.prod_inv " +
		"SET " +
		"\tend_time = ? " +
		"WHERE " +
		"\tid = ? ";
	
	/**
	 * Moves an inventory row in place to another product, branch and type, and clears link_id.
	 */
	private final static String SQL_UPDATE_PROD_INV =
		"UPDATE " +
		"\tadm.prod_inv " +
		"SET " +
		"\tproduct_id = ?, " +
		"\tbranch_id = ?, " +
		"\ttype = ?, " +
		"\tlink_id = NULL " +
		"WHERE " +
		"\tid = ? ";
	
	/**
	 * Matches a branch either by its own product_id or when the pending replaced id appears as a
	 * space-delimited token in B.path. The spaces around the id stop 12 from matching inside 123.
	 * CHAR(19) holds the digits of any positive bigint, and RTRIM drops the padding. Column 6 is
	 * the id that matched, and a branch appears once for each id it matches.
	 */
	private final static String SQL_FIND_REPLACED_BRANCH =
		"WITH replaced (product_id) AS " +
		"\t( " +
		"SELECT " +
		"\t\tDISTINCT adm.prod_replacement.replaced_id " +
		"\t  FROM" +
		"\t " +
		"\t\tadm.prod_replacement " +
		"     WHERE " +
		" " +
		"\t\tdeployment_time IS NULL " +
		" " +
		"\t) " +
		"SELECT " +
		"\tB.id, " +
		"\tB.component_id, " +
		"\tB.product_id, " +
		"\tB.path, " +
		"\tB.type, " +
		"\tPR.product_id " +
		"FROM " +
		"\t\tswcat.branch B, " +
		"\treplaced PR " +
		"WHERE " +
		" " +
		"\t( " +
		"\t\tPR.product_id = B.product_id   " +
		"  OR (LOCATE(' ' || RTRIM( CAST( PR.product_id AS CHAR(19))) || ' ', B.path) > 0) " +
		"\t) ";

	/**
	 * Same matching as SQL_FIND_REPLACED_BRANCH for replacing ids, except deleted branches and
	 * branches of type 20 are left out. A NULL replacing id matches nothing, since both the
	 * equality and the concatenation yield NULL.
	 */
	private final static String SQL_FIND_REPLACING_BRANCH = 
		"WITH replacing (product_id) AS " +
		"\t( " +
		"SELECT " +
		"\t\tDISTINCT adm.prod_replacement.replacing_id " +
		"     FROM " +
		"\t " +
		"\t\tadm.prod_replacement " +
		"     WHERE " +
		" " +
		"\t\tdeployment_time IS NULL " +
		" " +
		"\t)" +
		"SELECT " +
		"\tB.id, " +
		"\tB.component_id, " +
		"\tB.product_id, " +
		"\tB.path, " +
		"\tB.type, " +
		"\tPR.product_id " +
		"FROM " +
		"\t\tswcat.branch B, " +
		"\treplacing PR " +
		"WHERE " +
		"\t       B.deleted = 0 " +
		"\tAND B.type != 20 " +
		"\tAND" +
		"\t( " +
		"\t\t\tPR.product_id = B.product_id   " +
		"  \t OR (LOCATE (' ' || RTRIM( CAST( PR.product_id AS CHAR(19))) || ' ', B.path) > 0) " +
		"\t\t) ";
	
	/**
	 * Column order is the one createVOFromResultSet reads.
	 */
	private final static String SQL_LOAD =
		"SELECT " +
		"\trep.replaced_id, " +
		"\trep.replacing_id, " +
		"\trep.import_time, " +
		"\trep.deployment_time " +
		"FROM " +
		"\tadm.prod_replacement rep " +
		"WHERE " +
		"\t\trep.replaced_id = ? " +
		"\tAND rep.replacing_id = ? ";
	
	/**
	 * Parameter order (import, deployment, replaced, replacing) is shared with SQL_UPDATE, so
	 * fillStatementFromVO serves both statements.
	 */
	private final static String SQL_INSERT =
		"INSERT INTO adm.prod_replacement(" + 
		"\timport_time, " +
		"\tdeployment_time, " +
		"\treplaced_id, " +
		"\treplacing_id) " +
		"VALUES(?, ?, ?, ?) ";
	
	private final static String SQL_UPDATE =
		"UPDATE " +
		"\tadm.prod_replacement " +
		"SET " +
		"\timport_time = ?, " +
		"\tdeployment_time = ? " +
		"WHERE " +
		"\t\treplaced_id = ? " +
		"\tAND replacing_id = ? ";
	
	private final static String SQL_DELETE_PROD_INV_BY_ID = 
		"DELETE FROM " +
		"\tadm.prod_inv " +
		"WHERE " +
		"\tid = ?";

	/**
	 * Method load
	 * @param replacedId
	 * @param replacingId
	 * @return ProductReplacementVO
	 * @throws SlmException
	 */
	public ProductReplacementVO load(long replacedId, long replacingId)
		throws SlmException
	{
		// The row is addressed by the pair of ids, which is why the single-key doLoad path is
		// refused.
		ProductReplacementVO result = (ProductReplacementVO)
			loadVO(SQL_LOAD, new Long(replacedId), new Long(replacingId));
		result.setPersistent(true);
		return result;
	}
	
	/**
	 * Records are keyed by two ids, so a single primary key cannot address one; load(long, long)
	 * is the only read path.
	 */
	protected PersistentVO doLoad(Connection conn, long pk)
		throws SlmException
	{
		UnsupportedOperationException exc = new UnsupportedOperationException("load not allowed in ProductReplacement");
		throw exc;
	}
	
	/**
	 * Each VO is written with its own storeVO call and flagged persistent right after its insert.
	 */
	protected void doInsert(Connection conn, List<PersistentVO> vos) throws SlmException
	{
		for(Iterator<PersistentVO> i = vos.iterator(); i.hasNext(); )
		{
			ProductReplacementVO vo = (ProductReplacementVO) i.next();
			storeVO(SQL_INSERT, vo);
			vo.setPersistent(true);
		}
	}

	/**
	 * Rows are located by the replaced and replacing ids bound as parameters 3 and 4; only the two
	 * times change.
	 */
	protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException
	{
		for(Iterator<PersistentVO> i = vos.iterator(); i.hasNext(); )
		{
			ProductReplacementVO vo = (ProductReplacementVO) i.next();
			storeVO(SQL_UPDATE, vo);
		}
	}
		
	/**
	 * Method getReplacedProduct
	 * Returns the replacements whose deployment time is not set yet; with
	 * releaseLevel only those whose replaced product is at release level.
	 * @param releaseLevel
	 * @return ProductReplacementVO[]
	 * @throws SlmException
	 */
	public ProductReplacementVO[] getReplacedProduct(boolean releaseLevel) throws SlmException
	{
		// Rows come back in database order, since neither query has an ORDER BY. An empty result
		// gives a zero-length array.
		Connection connection = getConnection();
		Statement statement = null;
		ResultSet rs = null;
		String query = releaseLevel ? SQL_FIND_REPLACED_RELEASE
				                                  : SQL_FIND_REPLACED_PRODUCT;
		
		List list = new ArrayList();
		try
		{
			statement = connection.createStatement();
			rs = statement.executeQuery(query);
			while (rs.next())
			{
				// getOptLong keeps a NULL replacing_id as a null destId rather than 0.
				Long sourceId = DB2Utility.getOptLong(rs, 1);
				Long destId = DB2Utility.getOptLong(rs, 2);
				ProductReplacementVO vo = new ProductReplacementVO(sourceId, destId);
				list.add(vo);
			}

			trace.jdata("getReplacedProduct", "replaced list is: " + list);

			ProductReplacementVO[] replacedVO =
				new ProductReplacementVO[list.size()];
			list.toArray(replacedVO);
			return replacedVO;
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Leaves ADM.TEMP_BRANCH_REPLACED existing and empty: an existing table is dropped and the
	 * table is then always created again, so rows from a previous run never leak into the join.
	 */
	private void cleanTempReplacedBranchTable(Connection conn)
		throws SQLException, SlmException
	{
		trace.jdata("cleanTempReplacedBranchTable","tableName=" + TEMP_BRANCH_REPLACED_TABLE);
		
		try
		{
			boolean tableExistence = DB2Utility.checkTableExistence(TEMP_BRANCH_REPLACED_TABLE);

			trace.jdebug("cleanTempReplacedBranchTable",
							 "tableExistence=" + tableExistence);

			if (tableExistence)
			{
				DB2Utility.dropTable(TEMP_BRANCH_REPLACED_TABLE);
			}

			/**
			 * Recreate the work table empty.
			 */
		DB2Utility.createTable(SQL_CREATE_TEMP_BRANCH_REPLACED_TABLE,
							   conn);
		
		}
		catch (SQLException exc)
		{
			trace.jlog("cleanTempReplacedBranchTable", "Unable to drop table " + TEMP_BRANCH_REPLACED_TABLE);
			throw exc;
		}
	}
	
	/**
	 * Issues ALTER TABLE ... LOCKSIZE TABLE when lockOnTable is true, otherwise LOCKSIZE ROW, so
	 * DB2 locks the whole table instead of single rows on later access.
	 */
	private void alterLockSizeTable(Connection conn, String tableName,
							  boolean lockOnTable) throws SQLException
	{
		trace.jdata("alterLockSizeTable", "tableName=" + tableName, ", isTableLock=" +
					lockOnTable);
		Statement statement = null;
		String lockType = lockOnTable ? " TABLE " : " ROW ";
		try
		{
			statement = conn.createStatement();
				statement.executeUpdate("ALTER TABLE " + tableName + " LOCKSIZE " +
										lockType);
				
				trace.jdebug("alterLockSizeTable", "table locked default applied");
		}
		catch (SQLException e)
		{
			trace.jlog("alterLockSizeTable", "Unable to alterLockSizeTable table " + tableName);
			throw e;
		}
		finally
		{
			DB2Utility.close(statement);
		}
	}
	
	/**
	 * Rebuilds the work table, batch-inserts one row per pair, commits through the transaction
	 * manager, and only then switches the table to table-level locking. An empty array still
	 * recreates the table and leaves it empty.
	 */
	public void insertMatchedBranchInTemporaryTables(ProductReplacementVO[]
													 replacedVO) throws SlmException
	{
		Connection connection = getConnection();
		PreparedStatement prepStatement = null;
		try
		{
			cleanTempReplacedBranchTable(connection);

			prepStatement =
				connection.prepareStatement(SQL_INSERT_INTO_TEMP_BRANCH_REPLACED_TABLE);
			
			for (int i = 0; i < replacedVO.length; i++)
			{
				// sourceId goes to the NOT NULL column; destId uses the optional setter so a null
				// becomes SQL NULL.
				DB2Utility.setLong(prepStatement, 1, replacedVO[i].sourceId);
				DB2Utility.setOptLong(prepStatement, 2, replacedVO[i].destId);
				
				DB2Utility.addBatchUpdate(prepStatement);
				// The test is true at i = 0, so the first row is sent alone and then every 512th
				// index: 1000 rows go out as 1, 512, and the final 487. The loop only sends
				// batches and never commits.
				if (i % COMMIT_RATE == 0)
				{
					DB2Utility.sendBatchUpdate(prepStatement);
					trace.jtrace("insertMatchedBranchInTemporaryTables", "Inserted " + i + " rows");
				}
			}
			DB2Utility.sendBatchUpdate(prepStatement);
			// Commits the inserts before the ALTER TABLE that follows.
			TransactionManagerFactory.getTransactionManager().commit();
			
			alterLockSizeTable(connection, TEMP_BRANCH_REPLACED_TABLE, true);
			
			trace.jtrace("insertMatchedBranchInTemporaryTables", "Inserted " + replacedVO.length + " rows");
			
		} 
		catch (SQLException e)
		{
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (TransactionException e)
		{
			trace.error(e);
			throw new SlmException("CODDB2005E");
		}
		finally
		{
			DB2Utility.close(prepStatement);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Runs two batches on one connection: first the deployment stamp for each pair still pending,
	 * then the status update on each replaced product. No commit is issued here. An empty array
	 * sends two empty batches.
	 */
	public void markReplaced(ProductReplacementVO[] replacedVOArray, Timestamp ts)
		throws SlmException
	{
		Connection connection = getConnection();
		PreparedStatement prepStatement = null;
		try
		{
			prepStatement = connection.prepareStatement(SQL_MARK_REPLACED);
			
			for (int i = 0; i < replacedVOArray.length; i++)
			{
				// Every pair receives the same deployment timestamp.
				DB2Utility.setGmtTimestamp(prepStatement, 1, ts);
				DB2Utility.setLong(prepStatement, 2, replacedVOArray[i].sourceId);
				DB2Utility.setOptLong(prepStatement, 3, replacedVOArray[i].destId);
				DB2Utility.setOptLong(prepStatement, 4, replacedVOArray[i].destId);

				DB2Utility.addBatchUpdate(prepStatement);
			}
			DB2Utility.sendBatchUpdate(prepStatement);
			
			// Closed here because the variable is reused for the second statement, which the
			// finally block closes.
			DB2Utility.close(prepStatement);
			
			prepStatement = connection.prepareStatement(SQL_UPDATE_SWPRODUCT_STATE);
			
			for (int i = 0; i < replacedVOArray.length; i++)
			{
				DB2Utility.setLong(prepStatement, 1, replacedVOArray[i].sourceId);
				DB2Utility.addBatchUpdate(prepStatement);
			}
			DB2Utility.sendBatchUpdate(prepStatement);
		}
		catch (SQLException exc)
		{
			trace.error(exc);
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally
		{
			DB2Utility.close(prepStatement);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Runs a branch query and groups its rows by column 6, the pending id each branch matched.
	 * Rows (branch 7, id 100), (branch 8, id 100), (branch 9, id 200) give {100=[7, 8], 200=[9]},
	 * with lists in result-set order. An empty result gives an empty map.
	 */
	private Map<Long, List<ReplacingBranchVO>> getBranch(String wcsQuery)
		throws SlmException
	{
		Statement statement = null;
		ResultSet rs = null;
		Connection connection = null;
		Map<Long,List<ReplacingBranchVO>> result =
			new HashMap<Long, List<ReplacingBranchVO>>();
		
		try
		{
			connection = getConnection();
			statement = connection.createStatement();
			rs = statement.executeQuery(wcsQuery);
			
			while (rs.next())
			{
				// rs.getLong returns 0 for SQL NULL, so these values are never null.
				Long id = new Long(rs.getLong(1));
				long componentId = rs.getLong(2);
				Long productId = new Long(rs.getLong(3));
				String path = rs.getString(4);
				short type = rs.getShort(5);
				Long replacedId = new Long(rs.getLong(6));
				
				ReplacingBranchVO replacingBranch = 
					new ReplacingBranchVO(id, componentId, productId,
										  path, type, replacedId);
				
				List<ReplacingBranchVO> replacingBranchArray = result.get(replacedId);
				if (replacingBranchArray == null)
				{
					replacingBranchArray = new ArrayList<ReplacingBranchVO>();
					result.put(replacedId, replacingBranchArray);
				}
				
				replacingBranchArray.add(replacingBranch);
			}
			return result;
		}
		catch (SQLException exc)
		{
			trace.error(exc);
			throw SqlUtility.sqlToSlmException(exc);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(statement);
			releaseConnection(connection);
		}
	}

	/**
	 * Keys are pending replaced ids.
	 */
	public Map<Long, List<ReplacingBranchVO>> getReplacedBranch() throws SlmException
	{
		return getBranch(SQL_FIND_REPLACED_BRANCH);
	}
	
	/**
	 * Keys are pending replacing ids; deleted branches and type 20 branches are excluded.
	 */
	public Map<Long, List<ReplacingBranchVO>> getReplacingBranch() throws SlmException
	{
		return getBranch(SQL_FIND_REPLACING_BRANCH);
	}
	
	/**
	 * Moves inventory off replaced branches in two phases, each committed separately. The phase
	 * loops also commit every 512 rows, so the open query cursor must be held across commits. A
	 * rollback only undoes work since the last commit, and rows already committed stay moved.
	 * Requires the work table to have been filled by insertMatchedBranchInTemporaryTables.
	 */
	public void processInventory(Timestamp timestamp)
		throws SlmException {
		final String method = "processInventory";
		trace.entry(method);

		ITransactionManager transactionManager = TransactionManagerFactory
				.getTransactionManager();
		
		Connection connection = null;
		
		// -1 means the setting was never read, so the finally block restores nothing for it; this
		// covers a failure in getConnection or in the getters.
		int oldIsolationLevel = -1;
		int oldHoldability = -1;
		try {
			connection = getConnection();
			
			// read uncommitted and keep cursors open across commits
			oldIsolationLevel = connection.getTransactionIsolation();
			// Uncommitted reads avoid waiting on locks held by rows this same job is changing.
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			oldHoldability = connection.getHoldability();
			connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
			
			// inventory started at or after the timestamp is moved in place
			// to the new branch
			processNotAggregatedInventory(connection, timestamp);
			transactionManager.commit();

			// inventory still open from before the timestamp is closed and
			// reopened on the new branch
			processAggregatedInventory(connection, timestamp);
			transactionManager.commit();
		} catch (SQLException e) {
			transactionManager.rollback();
			trace.jlog(method, "error processing inventory");
			throw SqlUtility.sqlToSlmException(e);
		} catch (TransactionException e) {
			transactionManager.rollback();
			trace.jlog(method, "error processing inventory");
			throw new SlmException(
					"CODDB2005E");
		} finally {
			if (connection != null) {
				// reset isolation level and holdability
				if (oldIsolationLevel != -1) {
					try {
						connection.setTransactionIsolation(oldIsolationLevel);
					} catch (SQLException e) {
						trace.jerror(method, e);
					}
				}
				if (oldHoldability != -1) {
					try {
						connection.setHoldability(oldHoldability);
					} catch (SQLException e) {
						trace.jerror(method, e);
					}
				}
			}
			releaseConnection(connection);
		}
		trace.exit(method);
	}
	
	/**
	 * Handles inventory rows started at or after timestamp on a replaced branch. When a replacing
	 * branch exists, the row is rewritten in place; otherwise it is deleted. Both batches are sent
	 * and committed every 512 rows, and the remainder is sent at the end but committed by
	 * processInventory.
	 */
	private void processNotAggregatedInventory(Connection connection,
			Timestamp timestamp) throws SQLException, TransactionException {

		final String method = "processNotAggregatedInventory";
		trace.entry(method);

		ITransactionManager transactionManager = TransactionManagerFactory
				.getTransactionManager();

		PreparedStatement recoverBranchStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement deleteStatement = null;
		ResultSet rs = null;

		try {
			recoverBranchStatement = connection
					.prepareStatement(SQL_FIND_INSTANCES_TO_REPLACE.replace(
							instanceCondition, " PI.start_time >= ? "));

			// bind values
			DB2Utility.setGmtTimestamp(recoverBranchStatement, 1, timestamp);

			updateStatement = connection.prepareStatement(SQL_UPDATE_PROD_INV);
			deleteStatement = connection.prepareStatement(SQL_DELETE_PROD_INV_BY_ID);

			rs = recoverBranchStatement.executeQuery();

			int bunchSizeCounter = 0;

			while (rs.next()) {
				long instanceId = rs.getLong(1);
				// Kept only for the trace message of the delete case.
				long branchId = DB2Utility.getLong(rs, 7);
				Long newBranchId = DB2Utility.getOptLong(rs, 8);
				Long newProductId = DB2Utility.getOptLong(rs, 9);
				Short newType = DB2Utility.getOptShort(rs, 10);

				if (newBranchId != null) {
					// Product and type come from the same joined branch row as newBranchId.
					DB2Utility.setLong(updateStatement, 1, newProductId);
					DB2Utility.setLong(updateStatement, 2, newBranchId);
					DB2Utility.setShort(updateStatement, 3, newType
							.shortValue());
					DB2Utility.setLong(updateStatement, 4, instanceId);
					DB2Utility.addBatchUpdate(updateStatement);

					trace.jdata(method,
							"updated inventory row with branchId "
									+ newBranchId);
				} else {
					
					DB2Utility.setLong(deleteStatement, 1, instanceId);
					DB2Utility.addBatchUpdate(deleteStatement);
					
					trace.jdata(method, String.format("The instance with id=%d and branchId=%d will be deleted, because there is no new branch for the superseded one.",
					                                  instanceId, branchId));
				}

				// increment and mod the bunchSizeCounter and commit the
				// transaction if needed
				bunchSizeCounter++;
				// Updates and deletes share one counter, so a commit covers 512 rows of both kinds
				// together.
				if (bunchSizeCounter % COMMIT_RATE == 0) {
					DB2Utility.sendBatchUpdate(updateStatement);
					DB2Utility.sendBatchUpdate(deleteStatement);

					trace.jlog(method, "Committing transaction (bunchSize="
									+ COMMIT_RATE + ")");
					transactionManager.commit();
				}
			}
			// in any case send the remaining batches
			DB2Utility.sendBatchUpdate(updateStatement);
			DB2Utility.sendBatchUpdate(deleteStatement);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(recoverBranchStatement);
			DB2Utility.close(updateStatement);
			DB2Utility.close(deleteStatement);
		}

		trace.exit(method);
	}
	
	/**
	 * Handles inventory rows that started before timestamp and are still open, meaning their
	 * end_time equals the max-timestamp literal. Each one is closed slightly before timestamp. If
	 * a replacing branch exists, a new row with a fresh id is opened at timestamp, carrying over
	 * scope, component, agent and agent inventory. With no replacing branch, the row is only
	 * closed.
	 */
	private void processAggregatedInventory(Connection connection,
			Timestamp timestamp) throws SQLException, TransactionException {

		final String method = "processAggregatedInventory";
		trace.entry(method);

		ITransactionManager transactionManager = TransactionManagerFactory
				.getTransactionManager();

		PreparedStatement recoverBranchStatement = null;
		PreparedStatement closeStatement = null;
		PreparedStatement insertStatement = null;
		ResultSet rs = null;

		try {
			// The literal from printMaxTimestamp is inlined into the SQL rather than bound, and it
			// is the only thing marking a row as still open.
			recoverBranchStatement = connection.prepareStatement(SQL_FIND_INSTANCES_TO_REPLACE
					.replace(instanceCondition, " \t\tPI.start_time < ? "
							+ " AND\tPI.end_time = "
							+ DB2Utility.printMaxTimestamp() + " "));

			// bind values
			DB2Utility.setGmtTimestamp(recoverBranchStatement, 1, timestamp);

			closeStatement = connection.prepareStatement(SQL_CLOSE_PROD_INV);
			insertStatement = connection.prepareStatement(SQL_INSERT_PROD_INV);

			rs = recoverBranchStatement.executeQuery();
			int bunchSizeCounter = 0;

			while (rs.next()) {
				long instanceId = DB2Utility.getLong(rs, 1);
				String scope = DB2Utility.getOptString(rs, 2);
				String scopeId = DB2Utility.getOptString(rs, 3);
				long componentId = DB2Utility.getLong(rs, 4);
				long agentId = DB2Utility.getLong(rs, 5);
				long agentInvId = DB2Utility.getLong(rs, 6);
				long branchId = DB2Utility.getLong(rs, 7);
				Long newBranchId = DB2Utility.getOptLong(rs, 8);
				Long newProductId = DB2Utility.getOptLong(rs, 9);
				Short newType = DB2Utility.getOptShort(rs, 10);

				// close the old inventory row just before the timestamp
				DB2Utility.setGmtTimestamp(closeStatement, 1, DB2Utility.addTime(
						timestamp, 0, 0, 0, -1, 0));
				DB2Utility.setLong(closeStatement, 2, instanceId);
				DB2Utility.addBatchUpdate(closeStatement);

				trace.jdata(method, "close the session for inventory row id: "
						+ instanceId);

				// if there is a branch to replace for this
				if (newBranchId != null) {
					// creating a new row
					DB2Utility.setLong(insertStatement, 1, OidGenerator.getInstance()
							.getNextId("adm.prod_inv"));
					DB2Utility.setOptString(insertStatement, 2, scope);
					DB2Utility.setOptChar(insertStatement, 3, scopeId);
					DB2Utility.setLong(insertStatement, 4, componentId);
					DB2Utility.setLong(insertStatement, 5, agentId);
					DB2Utility.setLong(insertStatement, 6, newBranchId);
					DB2Utility.setLong(insertStatement, 7, newProductId);
					DB2Utility.setLong(insertStatement, 8, agentInvId);
					DB2Utility.setShort(insertStatement, 9, newType
							.shortValue());
					DB2Utility.setGmtTimestamp(insertStatement, 10, timestamp);
					// The new row gets GMT_MAX_END_TIMESTAMP as its end time.
					DB2Utility.setGmtTimestamp(insertStatement, 11,
							DB2Utility.GMT_MAX_END_TIMESTAMP);

					DB2Utility.addBatchUpdate(insertStatement);

					trace.jdata(method, "created a new inventory row with branchId "
							+ newBranchId);
				} else {
					trace.jdata(method,
							"there aren't any available branch for those ("
									+ branchId + ") just replaced");
				}

				// increment and mod the bunchSizeCounter and commit the
				// transaction if needed
				bunchSizeCounter++;
				// The counter counts closed rows, so each commit covers 512 closes plus up to 512
				// inserts.
				if (bunchSizeCounter % COMMIT_RATE == 0) {
					DB2Utility.sendBatchUpdate(closeStatement);
					DB2Utility.sendBatchUpdate(insertStatement);

					trace.jlog(method, "Committing transaction (bunchSize="
									+ COMMIT_RATE + ")");
					transactionManager.commit();
				}
			}
			// in any case send the remaining update and insert batches
			DB2Utility.sendBatchUpdate(closeStatement);
			DB2Utility.sendBatchUpdate(insertStatement);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(recoverBranchStatement);
			DB2Utility.close(closeStatement);
			DB2Utility.close(insertStatement);
		}

		trace.exit(method);
	}

	/**
	 * Reads SQL_LOAD columns by position. A NULL deployment_time stays null, and Timestamp-to-Date
	 * conversion through getTime keeps millisecond precision.
	 */
	protected ProductReplacementVO createVOFromResultSet(ResultSet rs) throws SQLException
	{
		long sourceId = DB2Utility.getLong(rs, 1);
		long destId = DB2Utility.getLong(rs, 2);
		ProductReplacementVO vo = new ProductReplacementVO(sourceId, destId);
		Timestamp importTime = DB2Utility.getGmtTimestamp(rs, 3);
		vo.setImportTime(new Date(importTime.getTime()));
		Timestamp deployTime = DB2Utility.getOptGmtTimestamp(rs, 4);
		vo.setDeploymentTime((deployTime == null) ? null	: new Date(deployTime.getTime()));
		return vo;
	}
	
	/**
	 * importTime must be non-null, because its getTime call would throw NullPointerException; a
	 * null deployment time is written as SQL NULL.
	 */
	protected void fillStatementFromVO(PreparedStatement prep, PersistentVO vo)
		throws SQLException
	{
		ProductReplacementVO actualVO = (ProductReplacementVO) vo;
		Date date = actualVO.getDeploymentTime();

		DB2Utility.setGmtTimestamp(prep, 1, new Timestamp(actualVO.importTime.getTime()));
		DB2Utility.setOptGmtTimestamp(prep, 2, (date == null) ? null : new Timestamp(date.getTime()));
		DB2Utility.setLong(prep, 3, actualVO.getSourceId());
		DB2Utility.setLong(prep, 4, actualVO.getDestId());
		 
	}
	
	/**
	 * A catalog branch together with the pending id it matched in getBranch. depuredPath is
	 * computed once in the constructor and is what equivalentTo compares.
	 */
	static public class ReplacingBranchVO {
		final Long branchId;
		final long componentId;
		final Long productId;
		final String path;
		final short type;
		final Long replacedId;
		final String depuredPath;
		
		ReplacingBranchVO(Long branchId, long componentId, Long productId, String path, short type,
				Long replacedId) {
			this.branchId = branchId;
			this.componentId = componentId;
			this.productId = productId;
			this.path = path;
			this.type = type;
			this.replacedId = replacedId;
			this.depuredPath = depure(replacedId, path);
		}
		
		/**
		 * Branches are equivalent when they share a component and their paths agree after the last
		 * element is dropped and the matched id is masked. For example, " 1 100 5 9" with id 100
		 * and "1 200 5 12" with id 200 both become " 1 ? 5 ".
		 */
		public boolean equivalentTo(ReplacingBranchVO b) {
			return this.componentId == b.componentId && this.depuredPath.equals(b.depuredPath);
		}
		
		public Long getBranchId() {
			return branchId;
		}
		
		// drops the last path element and masks the replaced id with " ? "
		private static String depure(Long replacedId, String path) {
			// path must be non-null because trim is called on it.
			path = path.trim();
			int index = path.lastIndexOf(' ');
			// Keeps everything up to and including the last space, dropping the last element; a
			// path without spaces gives an empty head.
			String head = path.substring(0, index + 1);
			String tail = " " + replacedId + " ";
			// The leading space lets an id at the very start of the path still match the
			// space-delimited tail.
			head = ' ' + head;
			index = head.indexOf(tail);
			// When the id is not in the head, the whole trimmed path is returned, last element
			// included.
			if (index < 0) return path;
			int index2 = index + tail.length();
			// For id 100 and head " 1 100 5 ", the match is at index 2 and index2 is 7, giving "
			// 1" + " ? " + "5 " = " 1 ? 5 ".
			head = head.substring(0, index) + " ? " + head.substring(index2);
			return head;
		}
		
		public String toString() {
			return "(branchId = " + branchId + ", path=" + path + ", " +
					"replacedId=" + replacedId + ", depuredPath=" + depuredPath + ")";
		}
	}
	
	/**
	 * Class ProductReplacementVO
	 *
	 */
	static public class ProductReplacementVO extends PersistentVO
	{
		/**
		 * Replaced product id. destId is the replacing id and may be null, as read by
		 * getReplacedProduct. The DAO methods read both fields directly.
		 */
		final Long sourceId;	
		final Long destId;
		private Date importTime;
		private Date deploymentTime;

		/**
		 * Set to true by load and doInsert.
		 */
		private boolean persistent = false;
		/**
		 * Constructor for ProductReplacementVO.
		 * @param sourceId
		 * @param destId
		 */
		public ProductReplacementVO(Long sourceId, Long destId)
		{
			this.sourceId = sourceId;
			this.destId = destId;
		}

		public String toString() {
			return "(" + sourceId + ", " + destId + ")";
		}
		
		public Long getDestId()
		{
			return destId;
		}
		
		public Long getSourceId()
		{
			return sourceId;
		}
			
		/**
		 * Hash and equality cover the same four fields, but not persistent. Since importTime and
		 * deploymentTime can be changed through their setters, a change alters the hash of a VO
		 * already stored in a hash-based collection.
		 */
		public int hashCode()
		{
			int hash = 23;
			hash = HashCodeUtil.hash(hash, sourceId);
			hash = HashCodeUtil.hash(hash, destId);
			hash = HashCodeUtil.hash(hash, importTime);
			hash = HashCodeUtil.hash(hash, deploymentTime);
			return hash;
		}

		public boolean equals(Object obj)
		{
			if (!(obj instanceof ProductReplacementVO))
			{
				return false;
			}
			ProductReplacementVO vo = (ProductReplacementVO)obj;

			return
				EqualsUtil.areEqual(this.sourceId, vo.sourceId) &&
				EqualsUtil.areEqual(this.destId, vo.destId) &&
				EqualsUtil.areEqual(this.importTime, vo.importTime) &&
				EqualsUtil.areEqual(this.deploymentTime, vo.deploymentTime)
							;
		}
		
		/**
		 * Returns the importTime.
		 * @return Date
		 */
		public Date getImportTime()
		{
			return importTime;
		}

		/**
		 * Sets the importTime.
		 * @param importTime The importTime to set
		 */
		public void setImportTime(Date importTime)
		{
			this.importTime = importTime;
		}

		/**
		 * Returns the deploymentTime.
		 * @return Date
		 */
		public Date getDeploymentTime()
		{
			return deploymentTime;
		}

		/**
		 * Sets the deploymentTime.
		 * @param deploymentTime The deploymentTime to set
		 */
		public void setDeploymentTime(Date deploymentTime)
		{
			this.deploymentTime = deploymentTime;
		}
		/**
		 * Method isPersistent
		 * @return boolean
		 */
		public boolean isPersistent()
		{
			return persistent;
		}
		
		/**
		 * Sets the persistent.
		 * @param persistent The persistent to set
		 */
		public void setPersistent(boolean persistent)
		{
			this.persistent = persistent;
		}

	}

	/**
	 * Association of a license id with a product id, with identity given by KEY. For example, ids
	 * 5 and 42 give "L5-P42". Both ids must be non-null, because toString is called on each in the
	 * constructor.
	 */
	static public class AssociationVO
	{
		private Long plicenseId;	
		private Long productId;
		final String KEY;
		/**
		 * Constructor for AssociationVO.
		 * @param plicenseId
		 * @param productId
		 */
		AssociationVO(Long plicenseId, Long productId)
		{
			this.plicenseId = plicenseId;
			this.productId = productId;
			KEY = ("L" + plicenseId.toString() +
				"-P" + productId.toString());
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
			AssociationVO vo = (AssociationVO)obj;

			return vo.KEY.equals(KEY);
		}
	
		long getLicenseId()
		{
			return plicenseId.longValue();
		}
		
		long getProductId()
		{
			return productId.longValue();
		}
	}

	static public class ProductAssociations
	{
		private AssociationVO replacedAssociation;
		private AssociationVO replacingAssociation;
		
		/**
		 * The replacing association stays null when replacing is null; the replaced association is
		 * always built.
		 */
		public ProductAssociations(Long pLicenseId, Long replaced, Long replacing)
		{
			replacedAssociation = new AssociationVO(pLicenseId, replaced);
			if(replacing != null)
			{
				replacingAssociation = new AssociationVO(pLicenseId, replacing);
			}
		}
		
		/**
		 * Returns the replaced.
		 * @return AssociationVO
		 */
		public AssociationVO getReplacedAssociation()
		{
			return replacedAssociation;
		}

		/**
		 * Returns the replacing.
		 * @return AssociationVO
		 */
		public AssociationVO getReplacingAssociation()
		{
			return replacingAssociation;
		}

	}

}

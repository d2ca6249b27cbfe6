/*
 * Reads and writes rows of adm.delta_report_details, each keyed by report, product and node,
 * holding old and new PVU and CPU-core sub-capacity limits and values for one processor type.
 * Finders join node, processor type and vut data and turn each row into a DeltaReportDetailsVO
 * through createVOFromResultSet, which reads columns by position in ALL_COLS order. Writes go
 * through fillStatement, whose twelve parameters line up with both SQL_INSERT and SQL_UPDATE. The
 * VO's persistent flag decides in saveAll whether a row is updated or inserted; load sets it to
 * true and doDelete clears it. Each public query or write method takes a connection from
 * getConnection and returns it with releaseConnection in a finally block, while the do* overrides
 * work on a connection handed in by the caller.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends DAO by overriding its do* hooks for insert, update and delete on a caller's connection;
 * doLoad is refused because rows have a three-part key instead of one id.
 */
public class DeltaReportDetailsDAO extends DAO
{

	static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";
	
	/**
	 * Lists processor_id and the eight limit and capacity values first and the three key columns
	 * last, so fillStatement sets parameters 1 to 12 in this order.
	 */
	private static final String SQL_INSERT =
		"INSERT INTO adm.delta_report_details" + "(processor_id, " +
			                                  "old_pvu_limit, " +
	                                          "new_pvu_limit, " +
	                                          "old_pvu_sub_cap, " +
	                                          "new_pvu_sub_cap, " +
	                                          "old_cpu_cores_limit, " +
	                                          "new_cpu_cores_limit, " +
	                                          "old_cpu_cores_sub_cap, " +
	                                          "new_cpu_cores_sub_cap, " +
		                                      "report_id, " +
		                                      "product_id, " +
		                                      "node_id) " +
		                                      "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Keeps the parameter order of SQL_INSERT: the nine SET values take 1 to 9 and report_id,
	 * product_id and node_id take 10 to 12 in the WHERE clause, so fillStatement can fill either
	 * statement. The key itself is never changed by an update.
	 */
	private static final String SQL_UPDATE =
		"UPDATE adm.delta_report_details SET " + "processor_id = ?, " +
		                                      "old_pvu_limit = ?, " +
		                                      "new_pvu_limit = ?, " +
		                                      "old_pvu_sub_cap = ?, " +
		                                      "new_pvu_sub_cap = ?, " +
		                                      "old_cpu_cores_limit = ?, " +
		                                      "new_cpu_cores_limit = ?, " +
		                                      "old_cpu_cores_sub_cap = ?, " +
		                                      "new_cpu_cores_sub_cap = ? " +
		                                      "WHERE report_id = ? AND product_id = ? AND node_id = ?";

	/**
	 * createVOFromResultSet relies on the order of these 19 columns: position 3 is node_id, 14 is
	 * the node platform, 19 is value_units. Adding or reordering a column here means renumbering
	 * every getter call there.
	 */
	private static final String ALL_COLS =
		    "d.report_id, " +    
		    "d.product_id, " +
	        "d.node_id, " +
	        "d.processor_id, " +
	        "d.old_pvu_limit, " +
	        "d.new_pvu_limit, " +
	        "d.old_pvu_sub_cap, " +
	        "d.new_pvu_sub_cap, " +
	        "d.old_cpu_cores_limit, " +
	        "d.new_cpu_cores_limit, " +
	        "d.old_cpu_cores_sub_cap, " +
	        "d.new_cpu_cores_sub_cap, " +
	        "nf.tag, " +                 
	        "nf.platform, " +            
	        "p.vendor_disp_value, " +    
	        "p.brand_disp_value, " +     
	        "p.type_disp_value, " +      
	        "p.model_disp_value, " +     
	        "v.value_units ";  

	/**
	 * This query joins every vut row of the processor. load() reads only the first row returned.
	 */
	private static final String SQL_LOAD =
		"SELECT " + ALL_COLS + 
		"FROM adm.delta_report_details d " + 
		"JOIN adm.node_full_v nf ON d.node_id = nf.id " +
		"JOIN adm.processor_type p ON d.processor_id = p.id " +
		"JOIN adm.vut v ON d.processor_id = v.processor_type_id " +
		"WHERE d.report_id = ? AND d.product_id = ? AND d.node_id = ?";
	
	/**
	 * Shared by the list and count queries, this common table expression takes two parameters,
	 * report id then product id, and adds four change columns computed as new minus old. For
	 * sub-capacity, a NULL new value gives the negated old value and a NULL old value gives the
	 * new value: old 40 and new NULL gives -40, old NULL and new 30 gives 30, old 50 and new 30
	 * gives -20. When both are NULL the first branch yields NULL. The limit columns are subtracted
	 * directly.
	 */
	private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER =
		"WITH temp (" +
					"report_id, " +    
		            "product_id, " +
	                "node_id, " +
	                "processor_id, " +
	                "old_pvu_limit, " +
	                "new_pvu_limit, " +
	                "old_pvu_sub_cap, " +
	                "new_pvu_sub_cap, " +
	                "old_cpu_cores_limit, " +
	                "new_cpu_cores_limit, " +
	                "old_cpu_cores_sub_cap, " +
	                "new_cpu_cores_sub_cap, " +
	                "tag, " +                 
	                "type, " +            
	                "vendor_disp_value, " +    
	                "brand_disp_value, " +     
	                "type_disp_value, " +      
	                "model_disp_value, " +     
	                "value_units, " +
	                "change_pvu_limit, " +
	                "change_pvu_sub_cap, " +
	                "change_cpu_cores_limit, " +
	                "change_cpu_cores_sub_cap " +
	                ") AS ( " +
		                "SELECT " +
			                       ALL_COLS +
		                ",d.new_pvu_limit - d.old_pvu_limit AS change_pvu_limit, " +
		                "CASE WHEN d.new_pvu_sub_cap IS NULL THEN -d.old_pvu_sub_cap " +
		                "WHEN d.old_pvu_sub_cap IS NULL THEN d.new_pvu_sub_cap " +
		                "ELSE d.new_pvu_sub_cap - d.old_pvu_sub_cap " +
		                "END AS change_pvu_sub_cap, " +
		                "d.new_cpu_cores_limit - d.old_cpu_cores_limit AS change_cpu_cores_limit, " +
		                "CASE WHEN d.new_cpu_cores_sub_cap IS NULL THEN -d.old_cpu_cores_sub_cap " +
		                "WHEN d.old_cpu_cores_sub_cap IS NULL THEN d.new_cpu_cores_sub_cap " +
		                "ELSE d.new_cpu_cores_sub_cap - d.old_cpu_cores_sub_cap " +
		                "END AS change_cpu_cores_sub_cap " +
		                "FROM adm.delta_report_details d " + 
		                "JOIN adm.node_full_v nf ON d.node_id = nf.id " +
		                "JOIN adm.processor_type p ON d.processor_id = p.id " +
		                "JOIN adm.vut v ON d.processor_id = v.processor_type_id " +
		                "WHERE d.report_id = ? AND d.product_id = ? " +
		                "AND v.start_date <= CURRENT_DATE " +
		                "AND v.end_date >= CURRENT_DATE " + 
	                ") "; 
	
	/**
	 * Selects every temp column by name, so the first 19 keep the ALL_COLS positions that
	 * createVOFromResultSet reads and the four change columns follow at 20 to 23; the CTE's type
	 * column carries nf.platform. The outer query has no WHERE of its own; the keyword WHERE is
	 * handed to FilterHelper together with the filters.
	 */
	private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS =
		   SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER + 
		   "SELECT " +  
				   "report_id, " +    
		            "product_id, " +
	                "node_id, " +
	                "processor_id, " +
	                "old_pvu_limit, " +
	                "new_pvu_limit, " +
	                "old_pvu_sub_cap, " +
	                "new_pvu_sub_cap, " +
	                "old_cpu_cores_limit, " +
	                "new_cpu_cores_limit, " +
	                "old_cpu_cores_sub_cap, " +
	                "new_cpu_cores_sub_cap, " +
	                "tag, " +                 
	                "type, " +            
	                "vendor_disp_value, " +    
	                "brand_disp_value, " +     
	                "type_disp_value, " +      
	                "model_disp_value, " +     
	                "value_units, " +
	                "change_pvu_limit, " +
	                "change_pvu_sub_cap, " +
	                "change_cpu_cores_limit, " +
	                "change_cpu_cores_sub_cap " + 
	           "FROM temp"; 

	
	/**
	 * Counts over the same CTE, so the total comes from the same report, product and current-vut
	 * rows that the list query pages through.
	 */
	private static final String SQL_FIND_BY_REPORT_PRODUCT_IDS_COUNT =
		   SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER + 
		   "SELECT count(*) FROM temp";
		 
	
	/**
	 * Like SQL_FIND_BY_REPORT_PRODUCT_IDS_INNER, only vut rows whose start_date and end_date bound
	 * the current date are joined.
	 */
	private static final String SQL_FIND_BY_REPORT_ID =
		"SELECT " + ALL_COLS +
		"FROM adm.delta_report_details d " + 
		"JOIN adm.node_full_v nf ON d.node_id = nf.id " +
		"JOIN adm.processor_type p ON d.processor_id = p.id " +
		"JOIN adm.vut v ON d.processor_id = v.processor_type_id " +
		"WHERE d.report_id = ? " +
		"AND v.start_date <= CURRENT_DATE " +
		"AND v.end_date >= CURRENT_DATE";
	
	/**
	 * Deletes one row by its full three-part key; doDelete adds one such delete per entity to its
	 * batch.
	 */
	private static final String SQL_DELETE =
	"DELETE FROM adm.delta_report_details " +
	"WHERE report_id = ? AND product_id = ? AND node_id = ?";
	
	/**
	 * Removes all detail rows of a report in one statement, whatever their product or node.
	 */
	private static final String SQL_DELETE_BY_REPORT_ID =
		"DELETE FROM adm.delta_report_details WHERE report_id = ?";
	
	private static final TraceHandler.TraceFeeder tracer =
		new TraceHandler.TraceFeeder(DeltaReportSummaryDAO.class);

	public DeltaReportDetailsDAO ()
	{
		// tableName is the field inherited from DAO; it is set here to this DAO's table.
		this.tableName = "adm.delta_report_details";
	}

	/** 
	 * The delta report details table has no last modification date column.
	 * @return always false
	 */
	@Override
	public boolean isUsingLastModifiedDate ()
	{
		return false;
	}
	
	
	/**
	 * Returns one page of detail rows for a report and product. SQL errors are converted by
	 * SqlUtility into SlmException, and the result set, statement and connection are closed in the
	 * finally block whether or not the query failed.
	 */
	public List<DeltaReportDetailsVO> findByReportAndProductIds (long reportId,
																 long productId,
																 DeltaReportDetailsFilters filters) throws SlmException
	{
		List<DeltaReportDetailsVO> vos = new ArrayList<DeltaReportDetailsVO>();
		DeltaReportDetailsVO vo = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection connection = null;
		
		try {
			connection = getConnection ();

			// FilterHelper gets the full CTE query, the keyword WHERE and the filters and returns
			// the prepared statement; the two key parameters are bound afterwards at positions 1
			// and 2, which the CTE's WHERE clause expects first.
			ps = FilterHelper.createPreparedStatement (connection, 
				                                       SQL_FIND_BY_REPORT_PRODUCT_IDS,
				                                       "WHERE",
				                                       filters);			
			DB2Utility.setLong (ps, 1, reportId);
			DB2Utility.setLong (ps, 2, productId);
		
			rs = ps.executeQuery ();

			// Without filters there is no page limit, so every row is read.
			int maxRows = Integer.MAX_VALUE;
			if (filters != null)
			{
				// absolute moves the cursor onto row getRowStart(); the loop's next() then steps
				// past it, so the first row read is the one after that position.
				rs.absolute(filters.getRowStart());
				maxRows = filters.getRowCount();
			}

			int count = 0;
			// next() runs before the count test, so once the limit is reached one more row is
			// fetched but not read. With maxRows 2: the tests with count 0 and 1 pass and
			// increment it, and the third test sees 2<2 false and stops, giving two rows.
			while (rs.next() && (count++)<maxRows)
			{
				vo = createVOFromResultSet (rs);
				vos.add (vo);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (rs);
			DB2Utility.close (ps);
			releaseConnection (connection);
		}

		return vos;
	}
	
	
	/**
	 * Returns how many rows the CTE yields for the report and product, with the filters applied
	 * through FilterHelper's count statement; the value is the first column of the count row. The
	 * return inside try still runs the finally block, so the resources are closed.
	 */
	public long findByReportAndProductIds_count (long reportId,
            long productId,
            DeltaReportDetailsFilters filters) throws SlmException
	{
	
			ResultSet rs = null;
			PreparedStatement ps = null;
			Connection connection = null;
			long count = -1L;
			
			try {
			   connection = getConnection ();

			   ps = FilterHelper.createPreparedCountStatement (connection, 
			                                                   SQL_FIND_BY_REPORT_PRODUCT_IDS_COUNT,
			                                                   "WHERE",
			                                                   filters);			
			   // Report and product ids bind to the CTE's two placeholders, as in the list query.
			   DB2Utility.setLong (ps, 1, reportId);
			   DB2Utility.setLong (ps, 2, productId);
			
			   rs = ps.executeQuery ();
			   DB2Utility.forceNextResultSet (rs);
		
			   return DB2Utility.getLong (rs, 1);
			}
			catch (SQLException e) {
			throw SqlUtility.sqlToSlmException (e);
			}
			finally {
			DB2Utility.close (rs);
			DB2Utility.close (ps);
			releaseConnection (connection);
		}		
	}
	
	/**
	 * Lists every detail row of a report across all products and nodes, with no paging; a report
	 * with no rows gives an empty list. The returned VOs keep persistent false, since only load
	 * sets it.
	 */
	public List<DeltaReportDetailsVO> findByReportId (long reportId) throws SlmException
	{
		List<DeltaReportDetailsVO> vos = new ArrayList<DeltaReportDetailsVO>();
		DeltaReportDetailsVO vo = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection connection = null;

		try {
			connection = getConnection ();

			ps = connection.prepareStatement (SQL_FIND_BY_REPORT_ID);
			DB2Utility.setLong (ps, 1, reportId);

			rs = ps.executeQuery ();

			while (rs.next ())
			{
				vo = createVOFromResultSet (rs);
				vos.add (vo);
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (rs);
			DB2Utility.close (ps);
			releaseConnection (connection);
		}

		return vos;
	}
	
	public void deleteByReportId (long reportId) throws SlmException
	{
		Connection connection = null;
		PreparedStatement ps = null;
		
		try {
			connection = getConnection ();

			ps = connection.prepareStatement (SQL_DELETE_BY_REPORT_ID);
			DB2Utility.setLong (ps, 1, reportId);
			// A report with no rows is not an error here; executeUpdate then just affects zero
			// rows.
			ps.executeUpdate ();
		}
		catch (SQLException e) {
		      // Errors are traced under the method name before being converted to SlmException.
		      tracer.jerror ("deleteByReportId", e);
		      throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (ps);
			releaseConnection (connection);
		}
	}
	
	/**
	 * Saves in bulk a collection of entities
	 * @param entities the enities to be saved
	 * @throws SlmException
	 */
	public void saveAll (Collection<DeltaReportDetailsVO> entities) throws SlmException
	{
		// Each statement is prepared only when the first entity of its kind is seen, so an empty
		// collection prepares and runs nothing; a null collection fails at the for loop with a
		// NullPointerException.
		Connection connection = null;
		PreparedStatement psInsert = null, psUpdate = null;
		try
		{
			connection = getConnection ();
			for (DeltaReportDetailsVO vo : entities)
			{
				// Persistent entities become batched UPDATEs keyed by report, product and node;
				// all others become INSERTs. VOs returned by the find methods have persistent
				// false, so passing them here inserts them.
				if (vo.isPersistent())
				{
					if (psUpdate == null)
					{
						psUpdate = connection.prepareStatement (SQL_UPDATE);
					}
					
					fillStatement (psUpdate, vo);									
					psUpdate.addBatch();
				}
				else
				{
					if (psInsert == null)
					{
						psInsert = connection.prepareStatement (SQL_INSERT);
					}
					
					fillStatement (psInsert, vo);					
					psInsert.addBatch();
				}				
			}
			
			// All updates run before any insert, each kind as one batch; if the update batch
			// throws, the insert batch is not run.
			if (psUpdate != null)
			{
				psUpdate.executeBatch();
			}
			
			if (psInsert != null)
			{
				psInsert.executeBatch();
			}						
		}
		catch (SQLException e)
		{
			tracer.jerror ("saveAll", e);
			// A batch failure can chain further SQLExceptions; the first chained one is traced as
			// well as the main one.
			SQLException se = e.getNextException();
			if (se != null)
			{
				tracer.jerror("saveAll", se);
			}
			throw SqlUtility.sqlToSlmException (e);
		}
		finally
		{
			DB2Utility.close (psInsert);
			DB2Utility.close (psUpdate);
			releaseConnection (connection);
		}
	}
	
	/**
	 * Reads one row by its full key, with the node id passed as chargedEntityId. The result is
	 * marked persistent so that a later saveAll updates it instead of inserting it.
	 */
	public DeltaReportDetailsVO load (long reportId, long productId, long chargedEntityId) throws SlmException
	{
		Connection connection = null;
		DeltaReportDetailsVO vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			connection = getConnection ();

			ps = connection.prepareStatement (SQL_LOAD);
			// Parameter order follows SQL_LOAD: report, product, node.
			DB2Utility.setLong (ps, 1, reportId);
			DB2Utility.setLong (ps, 2, productId);
			DB2Utility.setLong (ps, 3, chargedEntityId);

			rs = ps.executeQuery ();
			DB2Utility.forceNextResultSet (rs);

			vo = createVOFromResultSet (rs);
			// Set directly on the field, as the VO has no setter for persistent.
			vo.persistent = true;
		}
		catch (SQLException e) {
			tracer.jerror ("load", e);
			throw SqlUtility.sqlToSlmException (e);
		}
		finally {

			DB2Utility.close (rs);
			DB2Utility.close (ps);
			releaseConnection (connection);
		}

		return vo;
	}

	/*===================== Methods Override ==========================*/	

	@Override
	protected void doInsert (Connection connection, List<PersistentVO> entities) throws SlmException
	{
		// Runs one INSERT per entity instead of a batch; an entity of another type throws after
		// the earlier ones were already executed on the caller's connection. The persistent flag
		// is left as it was.
		PreparedStatement ps = null;
		try
		{
			ps = connection.prepareStatement (SQL_INSERT);
			for (PersistentVO entity : entities) {
				DeltaReportDetailsVO vo = null;
				if (entity instanceof DeltaReportDetailsVO)
				{
					vo = (DeltaReportDetailsVO) entity;
					fillStatement (ps, vo);
					ps.executeUpdate();
				}
				else
				{
					throw this.objectTypeIncorrectSlmException ();
				}
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (ps);
		}
	}

	@Override
	protected void doUpdate (Connection connection, List<PersistentVO> entities) throws SlmException
	{
		PreparedStatement ps = null;
		try
		{
			// Each entity runs its own UPDATE through execute and no row count is checked, so an
			// entity whose key matches no row changes nothing without an error.
			ps = connection.prepareStatement (SQL_UPDATE);
			for (PersistentVO entity : entities) {
				DeltaReportDetailsVO vo = null;

				if (entity instanceof DeltaReportDetailsVO)
				{
					vo = (DeltaReportDetailsVO) entity;
					fillStatement (ps, vo);
					ps.execute();
				}
				else
				{
					throw this.objectTypeIncorrectSlmException ();
				}

			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (ps);
		}
	}

	@Override
	protected void doDelete (Connection connection, List<PersistentVO> entities) throws SlmException
	{
		PreparedStatement ps = null;

		DeltaReportDetailsVO vo = null;
		try {
			// Every type check happens while the batch is built, so a wrong-typed entity throws
			// before executeBatch and nothing in this call is deleted.
			ps = connection.prepareStatement (SQL_DELETE);
			for (PersistentVO entity : entities) {
				if (entity instanceof DeltaReportDetailsVO)
				{
					vo = (DeltaReportDetailsVO) entity;
					DB2Utility.setLong (ps, 1, vo.getReportId ());
					DB2Utility.setLong (ps, 2, vo.getProductId ());
					DB2Utility.setLong (ps, 3, vo.getChargedEntityId ());
					ps.addBatch ();
				}
				else
				{
					throw this.objectTypeIncorrectSlmException ();
				}
			} //end for
			ps.executeBatch ();

			// every entity was type-checked by the previous loop
			for (PersistentVO entity : entities) {
				vo = (DeltaReportDetailsVO) entity;
				// Marks each deleted entity non-persistent, so a later saveAll inserts it again
				// instead of updating it.
				vo.persistent = false;
			} //end for
		}
		catch (SQLException e) {
		      tracer.jerror ("doDelete", e);
		      throw SqlUtility.sqlToSlmException (e);
		}
		finally {
			DB2Utility.close (ps);
		}
	}

	@Override
	protected PersistentVO doLoad (Connection connection, long oid) throws UnsupportedOperationException
	{
		// Rows are keyed by report, product and node instead of one OID, so loading by a single id
		// is refused; load(reportId, productId, chargedEntityId) is the keyed lookup.
		throw new UnsupportedOperationException
			("This entity does not have singular OID. This method is not supported.");
	}

	/*======================= DAO Helpers ===============================*/	

	private void fillStatement (PreparedStatement preparedStmt, DeltaReportDetailsVO vo) throws SQLException
	{
	   // Parameters 1 to 12 match both SQL_INSERT and SQL_UPDATE. The four Integer capacity
	   // fields, which may be null, go through setOptInteger, while the int limits use setInteger.
	   DB2Utility.setLong (preparedStmt, 1, vo.processorId);
	   DB2Utility.setInteger (preparedStmt, 2, vo.oldPVUSubCapacityLimit);
	   DB2Utility.setInteger (preparedStmt, 3, vo.newPVUSubCapacityLimit);
	   DB2Utility.setOptInteger (preparedStmt, 4, vo.oldPVUSubCapacity);
	   DB2Utility.setOptInteger (preparedStmt, 5, vo.newPVUSubCapacity);
	   DB2Utility.setInteger (preparedStmt, 6, vo.oldCPUCoresSubCapacityLimit);
	   DB2Utility.setInteger (preparedStmt, 7, vo.newCPUCoresSubCapacityLimit);
	   DB2Utility.setOptInteger (preparedStmt, 8, vo.oldCPUCoresSubCapacity);
	   DB2Utility.setOptInteger (preparedStmt, 9, vo.newCPUCoresSubCapacity);
	   // The key values come last: they fill columns in the INSERT and WHERE conditions in the
	   // UPDATE.
	   DB2Utility.setLong (preparedStmt, 10, vo.reportId);
	   DB2Utility.setLong (preparedStmt, 11, vo.productId);
	   DB2Utility.setLong (preparedStmt, 12, vo.chargedEntityId);
	   
	}

	@Override
	protected DeltaReportDetailsVO createVOFromResultSet (ResultSet rs) throws SQLException
	{
		DeltaReportDetailsVO vo = new DeltaReportDetailsVO ();

		// Positions follow ALL_COLS; the CTE query keeps the same first 19 positions, and its
		// change columns at 20 to 23 are not read.
		vo.reportId = DB2Utility.getLong (rs, 1);
		vo.productId = DB2Utility.getLong (rs, 2);
		// node_id is stored as chargedEntityId.
		vo.chargedEntityId = DB2Utility.getLong (rs, 3);
		vo.processorId = DB2Utility.getLong (rs, 4);
		vo.oldPVUSubCapacityLimit = DB2Utility.getInteger (rs, 5);
		vo.newPVUSubCapacityLimit = DB2Utility.getInteger (rs, 6);
		vo.oldPVUSubCapacity = DB2Utility.getOptInteger (rs, 7);
		vo.newPVUSubCapacity = DB2Utility.getOptInteger (rs, 8);
		vo.oldCPUCoresSubCapacityLimit = DB2Utility.getInteger (rs, 9);
		vo.newCPUCoresSubCapacityLimit = DB2Utility.getInteger (rs, 10);
		vo.oldCPUCoresSubCapacity = DB2Utility.getOptInteger (rs, 11);
		vo.newCPUCoresSubCapacity = DB2Utility.getOptInteger (rs, 12);
		vo.chargedEntityTag = DB2Utility.getString (rs, 13);
		// Only whether the node's platform counts as a cluster is kept, not the platform string
		// itself.
		vo.cluster = Platform.isCluster (DB2Utility.getString (rs, 14));
		vo.processorVendor  = DB2Utility.getString (rs, 15);
		vo.processorBrand  = DB2Utility.getString (rs, 16);
		vo.processorType  = DB2Utility.getOptString (rs, 17);
		vo.processorModel  = DB2Utility.getOptString (rs, 18);
		// value_units from the joined vut row becomes pvuPerCore.
		vo.pvuPerCore  = DB2Utility.getLong (rs, 19);
		return vo;
	}
	
	
	/*======================= Value Object ===============================*/	
	
	public static class DeltaReportDetailsVO extends PersistentVO
	{
		/**
		 * reportId, productId and chargedEntityId (the node) form the row key. Old and new limits
		 * are primitive ints, while the four sub-capacity values are Integer and may be null,
		 * matching the NULL cases handled by the CTE's change columns.
		 */
		private long reportId;
		private long productId;
		private long chargedEntityId;
		private boolean cluster;
		private long processorId;
		private int oldPVUSubCapacityLimit;
		private int newPVUSubCapacityLimit;		
		private Integer oldPVUSubCapacity;			
		private Integer newPVUSubCapacity;			
		private int oldCPUCoresSubCapacityLimit;
		private int newCPUCoresSubCapacityLimit;
		private Integer oldCPUCoresSubCapacity;		
		private Integer newCPUCoresSubCapacity;		
		/**
		 * chargedEntityTag, cluster, the processor strings and pvuPerCore come only from joined
		 * tables; fillStatement never writes them.
		 */
		private String chargedEntityTag;
		private String processorVendor;
		private String processorBrand;
		private String processorType;
		private String processorModel;
		private long pvuPerCore;
		
		/**
		 * Starts false for new objects; load sets it true, doDelete sets it false, and saveAll
		 * picks UPDATE or INSERT from it.
		 */
		private boolean persistent = false;
		
		/*====================== Getters =====================================================*/
		/**
		 * @return the reportId
		 */
		public long getReportId ()
		{
			return reportId;
		}
		/**
		 * @return the productId
		 */
		public long getProductId ()
		{
			return productId;
		}
	
		/**
		 * @return the newCPUCoresSubCapacityLimit
		 */
		public int getNewCPUCoresSubCapacityLimit ()
		{
			return newCPUCoresSubCapacityLimit;
		}
		
		/**
		 * @return the newCPUCoresSubCapacity
		 */
		public Integer getNewCPUCoresSubCapacity ()
		{
			return newCPUCoresSubCapacity;
		}
		
		/**
		 * @return the newPVUSubCapacityLimit
		 */
		public int getNewPVUSubCapacityLimit ()
		{
			return newPVUSubCapacityLimit;
		}
		
		/**
		 * @return the newPVUSubCapacity
		 */
		public Integer getNewPVUSubCapacity ()
		{
			return newPVUSubCapacity;
		}
		
		/**
		 * @return the chargedEntityId
		 */
		public long getChargedEntityId ()
		{
			return chargedEntityId;
		}

		/**
		 * @return the oldCPUCoresSubCapacityLimit
		 */
		public int getOldCPUCoresSubCapacityLimit ()
		{
			return oldCPUCoresSubCapacityLimit;
		}

		/**
		 * @return the oldCPUCoresSubCapacity
		 */
		public Integer getOldCPUCoresSubCapacity ()
		{
			return oldCPUCoresSubCapacity;
		}
					
		/**
		 * @return the oldPVUSubCapacityLimit
		 */
		public int getOldPVUSubCapacityLimit ()
		{
			return oldPVUSubCapacityLimit;
		}
		
		/**
		 * @return the oldPVUSubCapacity
		 */
		public Integer getOldPVUSubCapacity ()
		{
			return oldPVUSubCapacity;
		}
		
		/**
		 * @return the processorId
		 */
		public long getProcessorId ()
		{
			return processorId;
		}
		
		/**
		 * @return the chargedEntityTag
		 */
		public String getChargedEntityTag ()
		{
			return chargedEntityTag;
		}
		
		/**
		 * @return the cluster
		 */
		public boolean isCluster ()
		{
			return cluster;
		}
		
		/**
		 * @return the processorBrand
		 */
		public String getProcessorBrand ()
		{
			return processorBrand;
		}
		
		/**
		 * @return the processorModel
		 */
		public String getProcessorModel ()
		{
			return processorModel;
		}
		
		/**
		 * @return the processorType
		 */
		public String getProcessorType ()
		{
			return processorType;
		}
		
		/**
		 * @return the processorVendor
		 */
		public String getProcessorVendor ()
		{
			return processorVendor;
		}	
		
		/**
		 * @return the pvuPerCore
		 */
		public long getPvuPerCore ()
		{
			return pvuPerCore;
		}
		
		/*====================== Setters =====================================================*/

		/**
		 * @param reportId the reportId to set
		 */
		public void setReportId (long reportId)
		{
			this.reportId = reportId;
		}

		/**
		 * @param productId the productId to set
		 */		
		public void setProductId (long productId)
		{
			this.productId = productId;
		}
		
		/**
		 * @param newCPUCoresSubCapacityLimit the newCPUCoresSubCapacityLimit to set
		 */
		public void setNewCPUCoresSubCapacityLimit (int newCPUCoresSubCapacityLimit) 
		{
			this.newCPUCoresSubCapacityLimit = newCPUCoresSubCapacityLimit;
		}

		/**
		 * @param newCPUCoresSubCapacity the newCPUCoresSubCapacity to set
		 */
		public void setNewCPUCoresSubCapacity (Integer newCPUCoresSubCapacity) 
		{
			this.newCPUCoresSubCapacity = newCPUCoresSubCapacity;
		}
		
		/**
		 * @param newPVUSubCapacityLimit the newPVUSubCapacityLimit to set
		 */
		public void setNewPVUSubCapacityLimit (int newPVUSubCapacityLimit) 
		{
			this.newPVUSubCapacityLimit = newPVUSubCapacityLimit;
		}
		
		/**
		 * @param newPVUSubCapacity the newPVUSubCapacity to set
		 */
		public void setNewPVUSubCapacity (Integer newPVUSubCapacity) 
		{
			this.newPVUSubCapacity = newPVUSubCapacity;
		}
		
		/**
		 * @param chargedEntityId the chargedEntityId to set
		 */		
		public void setChargedEntityId (long chargedEntityId)
		{
			// The tag came from the node join for the old id, so it is dropped when the id
			// changes; setting the same id keeps it.
			if (this.chargedEntityId != chargedEntityId) {
				this.chargedEntityTag = null;
			}
			
			this.chargedEntityId = chargedEntityId;
		}
		
		/**
		 * @param oldCPUCoresSubCapacityLimit the oldCPUCoresSubCapacityLimit to set
		 */
		public void setOldCPUCoresSubCapacityLimit (int oldCPUCoresSubCapacityLimit)
		{
			this.oldCPUCoresSubCapacityLimit = oldCPUCoresSubCapacityLimit;
		}
		
		/**
		 * @param oldCPUCoresSubCapacity the oldCPUCoresSubCapacity to set
		 */
		public void setOldCPUCoresSubCapacity (Integer oldCPUCoresSubCapacity)
		{
			this.oldCPUCoresSubCapacity = oldCPUCoresSubCapacity;
		}
		
		/**
		 * @param oldPVUSubCapacityLimit the oldPVUSubCapacityLimit to set
		 */
		public void setOldPVUSubCapacityLimit (int oldPVUSubCapacityLimit)
		{
			this.oldPVUSubCapacityLimit = oldPVUSubCapacityLimit;
		}
		
		/**
		 * @param oldPVUSubCapacity the oldPVUSubCapacity to set
		 */
		public void setOldPVUSubCapacity (Integer oldPVUSubCapacity)
		{
			this.oldPVUSubCapacity = oldPVUSubCapacity;
		}
		
		/**
		 * @param processorId the processorId to set
		 */
		public void setProcessorId (long processorId)
		{
			// The processor display strings and pvuPerCore belong to the old processor type, so
			// they are reset when the id changes, with pvuPerCore set to -1; setting the same id
			// changes nothing.
			if (this.processorId != processorId) {
				this.processorBrand = null;
				this.processorModel = null;
				this.processorType = null;
				this.processorVendor = null;
				this.pvuPerCore = -1;
			}
			this.processorId = processorId;
		}						
		
		@Override
		public boolean isPersistent ()
		{
			return persistent;
		}

		/*========= Object min core methods ==============*/
		
		@Override
		public String toString ()
		{
			// Prints ids, limits, capacities and the joined descriptive values; cluster and
			// persistent are left out.
			StringBuilder buf = new StringBuilder ();
			buf.append ("DeltaReportDetailsVO: ");
			buf.append ("reportId=").append (reportId).append (",");
			buf.append ("productId=").append (productId).append (",");
			buf.append ("chargedEntityId=").append (chargedEntityId).append (",");
			buf.append ("processorId=").append (processorId).append (",");
			buf.append ("oldCPUCoresSubCapacityLimit=").append (oldCPUCoresSubCapacityLimit).append (",");
			buf.append ("newCPUCoresSubCapacityLimit=").append (newCPUCoresSubCapacityLimit).append (",");
			buf.append ("oldCPUCoresSubCapacity=").append (oldCPUCoresSubCapacity).append (",");
			buf.append ("newCPUCoresSubCapacity=").append (newCPUCoresSubCapacity).append (",");
			buf.append ("oldPVUSubCapacityLimit=").append (oldPVUSubCapacityLimit).append (",");
			buf.append ("newPVUSubCapacityLimit=").append (newPVUSubCapacityLimit).append (",");
			buf.append ("oldPVUSubCapacity=").append (oldPVUSubCapacity).append (",");
			buf.append ("newPVUSubCapacity=").append (newPVUSubCapacity).append (",");
			buf.append ("chargedEntityTag=").append (chargedEntityTag).append (",");
			buf.append ("processorBrand=").append (processorBrand).append (",");
			buf.append ("processorModel=").append (processorModel).append (",");
			buf.append ("processorType=").append (processorType).append (",");
			buf.append ("processorVendor=").append (processorVendor).append (",");
			buf.append ("pvuPerCore=").append (pvuPerCore);
			return buf.toString ();
		}			
		
				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Object#hashCode()
				 */
				@Override
				public int hashCode ()
				{
					// Combines the same twelve fields that equals compares: the three key ids,
					// processorId and the eight limit and capacity values. The tag, cluster,
					// processor strings, pvuPerCore and persistent take no part, so these values
					// do not affect the hash.
					int result = 23;
			 
					result += HashCodeUtil.hash (result, reportId);
					result += HashCodeUtil.hash (result, productId);
					result += HashCodeUtil.hash (result, chargedEntityId);
					result += HashCodeUtil.hash (result, processorId);
					result += HashCodeUtil.hash (result, newCPUCoresSubCapacityLimit);
					result += HashCodeUtil.hash (result, oldCPUCoresSubCapacityLimit);
					result += HashCodeUtil.hash (result, newCPUCoresSubCapacity);
					result += HashCodeUtil.hash (result, oldCPUCoresSubCapacity);
					result += HashCodeUtil.hash (result, newPVUSubCapacityLimit);
					result += HashCodeUtil.hash (result, oldPVUSubCapacityLimit);
					result += HashCodeUtil.hash (result, newPVUSubCapacity);
					result += HashCodeUtil.hash (result, oldPVUSubCapacity);
					return result;
				}
			 
				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Object#equals(java.lang.Object)
				 */
				@Override
				public boolean equals (Object aThat)
				{
					if (this == aThat)
					return true;
					if (!(aThat instanceof DeltaReportDetailsVO))
						return false;
					DeltaReportDetailsVO that = (DeltaReportDetailsVO) aThat;
					// Compares the same twelve fields hashCode uses, keeping the two consistent;
					// the joined descriptive fields and the persistent flag do not take part.
					return (EqualsUtil.areEqual (this.reportId, that.reportId)
						&& EqualsUtil.areEqual (this.productId, that.productId)
						&& EqualsUtil.areEqual (this.chargedEntityId, that.chargedEntityId)
						&& EqualsUtil.areEqual (this.processorId, that.processorId)
						&& EqualsUtil.areEqual (this.newCPUCoresSubCapacityLimit, that.newCPUCoresSubCapacityLimit)
						&& EqualsUtil.areEqual (this.oldCPUCoresSubCapacityLimit, that.oldCPUCoresSubCapacityLimit)
						&& EqualsUtil.areEqual (this.newCPUCoresSubCapacity, that.newCPUCoresSubCapacity)
						&& EqualsUtil.areEqual (this.oldCPUCoresSubCapacity, that.oldCPUCoresSubCapacity)
						&& EqualsUtil.areEqual (this.newPVUSubCapacityLimit, that.newPVUSubCapacityLimit)
						&& EqualsUtil.areEqual (this.oldPVUSubCapacityLimit, that.oldPVUSubCapacityLimit)
						&& EqualsUtil.areEqual (this.newPVUSubCapacity, that.newPVUSubCapacity)
						&& EqualsUtil.areEqual (this.oldPVUSubCapacity, that.oldPVUSubCapacity));
				}

	}
	
}

/*
 * Reads and writes rows of adm.delta_report_summary, each keyed by a report id plus a product id
 * and holding old and new PVU and CPU-core counts for full and sub capacity. Reads join
 * swcat.swproduct so each value object also carries the product's display name and version, which
 * no write binds. Every write statement binds the eight counts first and the two key columns last,
 * so one fillStatement serves both INSERT and UPDATE, while createVOFromResultSet reads by
 * position in the shared ALL_COLS order. The nested value object's persistent flag is set by
 * findByReportId and load and cleared by doDelete, and saveAll uses it to choose UPDATE or INSERT.
 * The doInsert, doUpdate and doDelete overrides work on a connection the caller passes in, whereas
 * the public methods get and release their own.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Data Access Object (DAO) for DeltaReportSummaryVO
 */
public class DeltaReportSummaryDAO extends DAO
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * The two key columns come last, so the bind order matches SQL_UPDATE, where the keys fill the
	 * WHERE clause.
	 */
	private static final String SQL_INSERT = "INSERT INTO adm.delta_report_summary"
		+ "(old_pvu_full_cap, new_pvu_full_cap, old_pvu_sub_cap, new_pvu_sub_cap, "
		+ "old_cpu_cores_full_cap, new_cpu_cores_full_cap, old_cpu_cores_sub_cap, new_cpu_cores_sub_cap, "
		+ "report_id, product_id) VALUES "
		+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * SET parameters 1 to 8 and WHERE parameters 9 and 10 line up with fillStatement's order, so
	 * reordering columns here means changing fillStatement and SQL_INSERT together.
	 */
	private static final String SQL_UPDATE = "UPDATE adm.delta_report_summary SET "
		+ "old_pvu_full_cap = ?, new_pvu_full_cap = ?, old_pvu_sub_cap = ?, new_pvu_sub_cap = ?, "
		+ "old_cpu_cores_full_cap = ?, new_cpu_cores_full_cap = ?, old_cpu_cores_sub_cap = ?, new_cpu_cores_sub_cap = ? "
		+ "WHERE report_id = ? AND product_id = ?";
	private static final String SQL_DELETE = "DELETE FROM adm.delta_report_summary WHERE report_id = ? AND product_id = ?";
	/**
	 * Matches every summary row of one report whatever its product; used by deleteByReportId.
	 */
	private static final String SQL_DELETE_BY_REPORT_ID = "DELETE FROM adm.delta_report_summary WHERE report_id = ? ";

	/**
	 * Twelve columns in a fixed order: the key pair, the eight counts, then product display name
	 * and version. createVOFromResultSet reads them by index, so both must change together; the
	 * trailing space lets FROM follow directly.
	 */
	private static final String ALL_COLS = 
		  "s.report_id, s.product_id, "
		+ "s.old_pvu_full_cap, s.new_pvu_full_cap, s.old_pvu_sub_cap, s.new_pvu_sub_cap, "
		+ "s.old_cpu_cores_full_cap, s.new_cpu_cores_full_cap, s.old_cpu_cores_sub_cap, s.new_cpu_cores_sub_cap, "
		+ "p.display_name, p.version ";
	/**
	 * Because this is an inner join, a summary row whose product_id has no swproduct row is
	 * returned neither by load nor by findByReportId.
	 */
	private static final String SQL_LOAD = "SELECT " + ALL_COLS + "FROM adm.delta_report_summary s "
		+ "JOIN swcat.swproduct p ON s.product_id = p.id WHERE s.report_id = ? AND s.product_id = ?";
	private static final String SQL_FIND_BY_REPORT_ID = "SELECT " + ALL_COLS + "FROM adm.delta_report_summary s "
		+ "JOIN swcat.swproduct p ON s.product_id = p.id WHERE s.report_id = ?";
	
	private static final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( DeltaReportSummaryDAO.class );

	public DeltaReportSummaryDAO()
	{
		tableName = "adm.DELTA_REPORT_SUMMARY";
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
	 */
	@Override
	public boolean isUsingLastModifiedDate()
	{
		return false;
	}
	
	/**
	 * Retrieve a list of DeltaReportSummaryVO by reportId.
 	 * @param reportId ID of the report to use
	 * @return list of DeltaReportSummaryVO objects.
	 * @throws SlmException If an instance of <code>java.sql.SQLException</code> is trapped during processing,
	 *                              then its SQL error code is mapped to an internationalized
	 *                              <code>com.ibm.license.mgmt.msgandtrace.system.SlmException</code> exception which 
	 *                              is thrown and must be handled by the caller.
	 */
	public List<DeltaReportSummaryVO> findByReportId(long reportId) throws SlmException
	{
		Connection cnn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// The list is created before the query, so a report with no rows yields an empty list
		// rather than null.
		List<DeltaReportSummaryVO> res = new ArrayList<DeltaReportSummaryVO>();
		try
		{
			cnn = getConnection();
			stmt = cnn.prepareStatement(SQL_FIND_BY_REPORT_ID);
			DB2Utility.setLong(stmt, 1, reportId);
			rset = stmt.executeQuery();
			while (rset.next())
			{
				DeltaReportSummaryVO vo = createVOFromResultSet(rset);
				// Marks each row as read from the database, so passing these objects to saveAll
				// updates them instead of inserting them again.
				vo.persistent = true;
				res.add(vo);
			}
		}
		catch (SQLException e)
		{
			// The SQLException is traced and then mapped; the finally block still closes the
			// statement and result set and releases the connection.
			tracer.jerror("findByReportId", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			DB2Utility.close(rset);
			releaseConnection(cnn);
		}
		return res;
	}
	
	/**
	 * Saves a list of DeltaReportSummaryVO at once: persistent elements are updated and the others inserted, in batches.
 	 * @param list of DeltaReportSummaryVO elements
	 * @throws SlmException If an instance of <code>java.sql.SQLException</code> is trapped during processing,
	 *                              then its SQL error code is mapped to an internationalized
	 *                              <code>com.ibm.license.mgmt.msgandtrace.system.SlmException</code> exception which 
	 *                              is thrown and must be handled by the caller.
	 */
	public void saveAll(Collection<DeltaReportSummaryVO> list) throws SlmException
	{
		// Both statements are prepared lazily, so a collection of only new rows never prepares the
		// UPDATE, and an empty collection gets a connection but runs no SQL.
		Connection cnn = null;
		PreparedStatement psIns = null;
		PreparedStatement psUpd = null;
		try
		{
			cnn = getConnection();
			for (DeltaReportSummaryVO vo : list)
			{
				// The choice rests only on the flag: an object built by hand and never read goes
				// to INSERT even when a row with its key pair already exists.
				if (vo.isPersistent())
				{
					// update
					if (psUpd == null)
						psUpd = cnn.prepareStatement(SQL_UPDATE);
					fillStatement(psUpd, vo);
					psUpd.addBatch();
				}
				else
				{
					// insert
					if (psIns == null)
						psIns = cnn.prepareStatement(SQL_INSERT);
					fillStatement(psIns, vo);
					psIns.addBatch();
				}
			}
			// The whole update batch runs before the insert batch; if the update batch throws, no
			// insert is executed.
			if (psUpd != null)
				psUpd.executeBatch();
			if (psIns != null)
				psIns.executeBatch();
		}
		catch (SQLException e)
		{
			tracer.jerror("saveAll", e);
			// Batch failures can carry further exceptions chained behind the first; only the first
			// chained one is traced besides the top one, and only the top one is mapped to
			// SlmException.
			SQLException e2 = e.getNextException();
			if (e2 != null)
			{
				tracer.jerror("saveAll", e2);
			}
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(psIns);
			DB2Utility.close(psUpd);
			releaseConnection(cnn);
		}
	}

	/**
     * Load a DeltaReportSummary element, given values of its 2-part key: reportId and productId.
	 * @param reportId
	 * @param productId
	 * @return persistent DeltaReportSummaryVO object, never null
	 * @throws SlmException when DeltaReportSummary not found
	 */
	public DeltaReportSummaryVO load(long reportId, long productId) throws SlmException
	{
		Connection cnn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		DeltaReportSummaryVO vo;
		try
		{
			cnn = getConnection();
			stmt = cnn.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, reportId);
			DB2Utility.setLong(stmt, 2, productId);

			rset = stmt.executeQuery();
			// The helper advances the cursor onto the first row, which must happen before
			// createVOFromResultSet reads columns.
			DB2Utility.forceNextResultSet(rset);
	
			vo = createVOFromResultSet(rset);
			// saveAll uses the persistent flag to choose between UPDATE and INSERT.
			vo.persistent = true;
			return vo;
		}
		catch (SQLException e)
		{
			tracer.jerror("load", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rset);
			DB2Utility.close(stmt);
			releaseConnection(cnn);
		}
	}

	/**
	 * @param aConn JDBC Connection to use
	 * @param vos any number of <code>DeltaReportSummaryVO</code> objects
	 * @throws SlmException If an instance of <code>java.sql.SQLException</code> is trapped during processing,
	 *                              then its SQL error code is mapped to an internationalized
	 *                              <code>com.ibm.license.mgmt.msgandtrace.system.SlmException</code> exception which 
	 *                              is thrown and must be handled by the caller.
	 */
	@Override
	protected void doUpdate( Connection aConn, List<PersistentVO> vos ) throws SlmException
	{
		PreparedStatement stmt = null;
		// Each element gets its own statement, executed at once, so an element of the wrong type
		// throws only after the earlier elements were already updated on aConn. The persistent
		// flag is not changed here.
		for (PersistentVO vo : vos)
		{
			if (vo instanceof DeltaReportSummaryVO)
			{
				final DeltaReportSummaryVO deltaReportSummary = (DeltaReportSummaryVO)vo;
				try
				{
					// stmt is reassigned on each pass, and the inner finally closes it before the
					// next element is prepared.
					stmt = aConn.prepareStatement( SQL_UPDATE );
					fillStatement(stmt, deltaReportSummary);
					stmt.executeUpdate();
				}
				catch( SQLException e )
				{
					tracer.jerror("doUpdate", e);
					throw SqlUtility.sqlToSlmException( e );
				}
				finally
				{
					DB2Utility.close(stmt);
				}
			}
			else
				throw objectTypeIncorrectSlmException();
		}
	}

	/**
	 * @param aConn JDBC Connection to use
	 * @param vos any number of <code>DeltaReportSummaryVO</code> objects
	 * @throws SlmException If an instance of <code>java.sql.SQLException</code> is trapped during processing,
	 *                              then its SQL error code is mapped to an internationalized
	 *                              <code>com.ibm.license.mgmt.msgandtrace.system.SlmException</code> exception which 
	 *                              is thrown and must be handled by the caller.
	 */
	@Override
	public void doInsert( Connection aConn, List<PersistentVO> vos ) throws SlmException
	{
		PreparedStatement stmt = null;
		// Rows are inserted one statement each, in list order; an element of the wrong type throws
		// after earlier elements were already inserted on aConn. The persistent flag is not
		// changed here.
		for (PersistentVO vo : vos)
		{
			if (vo instanceof DeltaReportSummaryVO)
			{
				final DeltaReportSummaryVO deltaReportSummary = (DeltaReportSummaryVO)vo;
				try
				{
					stmt = aConn.prepareStatement( SQL_INSERT );
					fillStatement(stmt, deltaReportSummary);
					stmt.executeUpdate();
				}
				catch ( SQLException e )
				{
					tracer.jerror("doInsert", e);
					throw SqlUtility.sqlToSlmException( e );
				}
				finally
				{
					DB2Utility.close(stmt);
				}
			}
			else
				throw objectTypeIncorrectSlmException();
		}
	}

	/**
	 * Delete all DELTA_REPORT_SUMMARY having the same report id.
	 * @param reportId
	 * @throws SlmException
	 */
	public void deleteByReportId(long reportId) throws SlmException
	{
		PreparedStatement stmt = null;
		Connection cnn = null;
		try
		{
			// Runs on its own connection rather than a caller-supplied one, removing all products
			// of the report in one statement.
			cnn = getConnection();
			stmt = cnn.prepareStatement( SQL_DELETE_BY_REPORT_ID );
			DB2Utility.setLong(stmt, 1, reportId);
			stmt.execute();
		}
		catch( SQLException e )
		{
			tracer.jerror("doDelete", e);
			throw SqlUtility.sqlToSlmException( e );
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(cnn);
		}
	}

	/**
	 * @param aConn JDBC Connection to use
	 * @param vos any number of <code>DeltaReportSummaryVO</code> objects
	 * @throws SlmException If an instance of <code>java.sql.SQLException</code> is trapped during processing,
	 *                              then its SQL error code is mapped to an internationalized
	 *                              <code>com.ibm.license.mgmt.msgandtrace.system.SlmException</code> exception which 
	 *                              is thrown and must be handled by the caller.
	 */
	@Override
	protected void doDelete( Connection aConn, List<PersistentVO> vos ) throws SlmException
	{
		PreparedStatement stmt = null;
		try
		{
			// One statement serves the whole list; each element adds one key pair to its batch.
			stmt = aConn.prepareStatement( SQL_DELETE );

			for (PersistentVO vo : vos)
			{
				// Every element's type is checked while the batch is built, so an element of the
				// wrong type throws before executeBatch runs and nothing is deleted.
				if (vo instanceof DeltaReportSummaryVO)
				{
					final DeltaReportSummaryVO deltaReportSummary = (DeltaReportSummaryVO)vo;
					DB2Utility.setLong(stmt, 1, deltaReportSummary.getReportId());
					DB2Utility.setLong(stmt, 2, deltaReportSummary.getProductId());
					stmt.addBatch();
				}
				else
					throw objectTypeIncorrectSlmException();
			}
			stmt.executeBatch();
			// Flags are cleared only after the batch succeeded; the cast cannot fail because the
			// loop above already rejected every other type.
			for (PersistentVO vo : vos)
				((DeltaReportSummaryVO) vo).persistent = false;
		}
		catch( SQLException e )
		{
			tracer.jerror("doDelete", e);
			throw SqlUtility.sqlToSlmException( e );
		}
		finally
		{
			DB2Utility.close(stmt);
		}
	}

	/**
	 * This method doesn't make sense for delta_report_summary since it does not have oid.
	 */
	@Override
	protected PersistentVO doLoad(Connection aConn, long oid) throws UnsupportedOperationException
	{
		// Rows are identified by the report and product pair, not by one oid; load(reportId,
		// productId) fills that role.
		throw new UnsupportedOperationException("This entity does not have singular OID. This method is not supported.");
	}

	/**
	 * Binds ten parameters: the counts at positions 1 to 8, reportId at 9 and productId at 10. The
	 * int full-capacity fields use setInteger and the Integer sub-capacity fields use
	 * setOptInteger.
	 */
	private void fillStatement( PreparedStatement stmt, DeltaReportSummaryVO vo ) throws SQLException
	{
		// Pre-increment makes the first bind use index 1 and the last use index 10.
		int i = 0;
		DB2Utility.setInteger( stmt, ++i, vo.oldPVUFullCapacity );
		DB2Utility.setInteger( stmt, ++i, vo.newPVUFullCapacity );
		DB2Utility.setOptInteger( stmt, ++i, vo.oldPVUSubCapacity );
		DB2Utility.setOptInteger( stmt, ++i, vo.newPVUSubCapacity );
		DB2Utility.setInteger( stmt, ++i, vo.oldCPUCoresFullCapacity );
		DB2Utility.setInteger( stmt, ++i, vo.newCPUCoresFullCapacity );
		DB2Utility.setOptInteger( stmt, ++i, vo.oldCPUCoresSubCapacity );
		DB2Utility.setOptInteger( stmt, ++i, vo.newCPUCoresSubCapacity );
		DB2Utility.setLong( stmt, ++i, vo.reportId );
		DB2Utility.setLong( stmt, ++i, vo.productId );
	}

	@Override
	protected DeltaReportSummaryVO createVOFromResultSet( ResultSet rs ) throws SQLException
	{
		// Columns are read by position following ALL_COLS, with i running from 1 to 12; for
		// example index 3 is old_pvu_full_cap and index 11 is p.display_name. The persistent flag
		// stays false here, and the callers set it.
		DeltaReportSummaryVO vo = new DeltaReportSummaryVO();
		int i = 0;
		vo.reportId = DB2Utility.getLong(rs, ++i);
		vo.productId = DB2Utility.getLong(rs, ++i);
		vo.oldPVUFullCapacity = DB2Utility.getInteger( rs, ++i );
		vo.newPVUFullCapacity = DB2Utility.getInteger( rs, ++i );
		vo.oldPVUSubCapacity = DB2Utility.getOptInteger( rs, ++i );
		vo.newPVUSubCapacity = DB2Utility.getOptInteger( rs, ++i );
		vo.oldCPUCoresFullCapacity = DB2Utility.getInteger( rs, ++i );
		vo.newCPUCoresFullCapacity = DB2Utility.getInteger( rs, ++i );
		vo.oldCPUCoresSubCapacity = DB2Utility.getOptInteger( rs, ++i );
		vo.newCPUCoresSubCapacity = DB2Utility.getOptInteger( rs, ++i );
		vo.productName = DB2Utility.getString( rs, ++i); 
		vo.productVersion = DB2Utility.getString( rs, ++i);
		return vo;
	}

	
	/**
	 * One delta summary row plus the product name and version from the join. Its private fields
	 * are written directly by the enclosing DAO, which Java allows for a nested class.
	 */
	public static class DeltaReportSummaryVO extends PersistentVO
	{
		private long reportId;
		private long productId;
		/**
		 * Name and version are filled only from the join: they have no setters, are never bound by
		 * fillStatement, and are left out of equals and hashCode.
		 */
		private String productName;
		private String productVersion;
		private int oldPVUFullCapacity;
		private int newPVUFullCapacity;
		/**
		 * Sub-capacity counts are Integer objects and may be null, while full-capacity counts are
		 * int and start at 0.
		 */
		private Integer oldPVUSubCapacity;
		private Integer newPVUSubCapacity;
		private int oldCPUCoresFullCapacity;
		private int newCPUCoresFullCapacity;
		private Integer oldCPUCoresSubCapacity;
		private Integer newCPUCoresSubCapacity;
		/**
		 * There is no public setter; only the DAO's read methods set it and doDelete clears it,
		 * and saveAll reads it through isPersistent.
		 */
		private boolean persistent = false;
	
		public int getNewCPUCoresFullCapacity()
		{
			return newCPUCoresFullCapacity;
		}
		public Integer getNewCPUCoresSubCapacity()
		{
			return newCPUCoresSubCapacity;
		}
		public int getNewPVUFullCapacity()
		{
			return newPVUFullCapacity;
		}
		public Integer getNewPVUSubCapacity()
		{
			return newPVUSubCapacity;
		}
		public int getOldCPUCoresFullCapacity()
		{
			return oldCPUCoresFullCapacity;
		}
		public Integer getOldCPUCoresSubCapacity()
		{
			return oldCPUCoresSubCapacity;
		}
		public int getOldPVUFullCapacity()
		{
			return oldPVUFullCapacity;
		}
		public Integer getOldPVUSubCapacity()
		{
			return oldPVUSubCapacity;
		}
		public long getProductId()
		{
			return productId;
		}
		public String getProductName()
		{
			return productName;
		}
		public String getProductVersion()
		{
			return productVersion;
		}
		public long getReportId()
		{
			return reportId;
		}
		public void setNewCPUCoresFullCapacity(int newCPUCoresFullCapacity)
		{
			this.newCPUCoresFullCapacity = newCPUCoresFullCapacity;
		}
		public void setNewCPUCoresSubCapacity(Integer newCPUCoresSubCapacity)
		{
			this.newCPUCoresSubCapacity = newCPUCoresSubCapacity;
		}
		public void setNewPVUFullCapacity(int newPVUFullCapacity)
		{
			this.newPVUFullCapacity = newPVUFullCapacity;
		}
		public void setNewPVUSubCapacity(Integer newPVUSubCapacity)
		{
			this.newPVUSubCapacity = newPVUSubCapacity;
		}
		public void setOldCPUCoresFullCapacity(int oldCPUCoresFullCapacity)
		{
			this.oldCPUCoresFullCapacity = oldCPUCoresFullCapacity;
		}
		public void setOldCPUCoresSubCapacity(Integer oldCPUCoresSubCapacity)
		{
			this.oldCPUCoresSubCapacity = oldCPUCoresSubCapacity;
		}
		public void setOldPVUFullCapacity(int oldPVUFullCapacity)
		{
			this.oldPVUFullCapacity = oldPVUFullCapacity;
		}
		public void setOldPVUSubCapacity(Integer oldPVUSubCapacity)
		{
			this.oldPVUSubCapacity = oldPVUSubCapacity;
		}
		public void setProductId(long productId)
		{
			this.productId = productId;
		}
		public void setReportId(long reportId)
		{
			this.reportId = reportId;
		}

		@Override
		public boolean isPersistent()
		{
			return persistent;
		}
		@Override
		public String toString()
		{
			// Includes the inherited oid, which this table does not store.
			return "DeltaReportSummaryVO: "
				+ "oid=" + oid + ","
				+ "reportId=" + reportId + ","
				+ "productId=" + productId + ","
				+ "productName=" + productName + ","
				+ "productVersion=" + productVersion + ","
				+ "oldCPUCoresFullCapacity=" + oldCPUCoresFullCapacity + ","
				+ "newCPUCoresFullCapacity=" + newCPUCoresFullCapacity + ","
				+ "oldCPUCoresSubCapacity=" + oldCPUCoresSubCapacity + ","
				+ "newCPUCoresSubCapacity=" + newCPUCoresSubCapacity + ","
				+ "oldPVUFullCapacity=" + oldPVUFullCapacity + ","
				+ "newPVUFullCapacity=" + newPVUFullCapacity + ","
				+ "oldPVUSubCapacity=" + oldPVUSubCapacity + ","
				+ "newPVUSubCapacity=" + newPVUSubCapacity;
		}

		@Override
		public int hashCode()
		{
			// Starts at 23 and, for each of the same ten fields that equals compares, adds
			// HashCodeUtil.hash(result, field) to the running result, so reordering the fields
			// changes the value. Name, version, oid and the persistent flag are left out, which
			// keeps it consistent with equals.
			int result = 23;
			result = result + HashCodeUtil.hash( result, reportId);
			result = result + HashCodeUtil.hash( result, productId);
			result = result + HashCodeUtil.hash( result, newCPUCoresFullCapacity);
			result = result + HashCodeUtil.hash( result, oldCPUCoresFullCapacity);
			result = result + HashCodeUtil.hash( result, newCPUCoresSubCapacity);
			result = result + HashCodeUtil.hash( result, oldCPUCoresSubCapacity);
			result = result + HashCodeUtil.hash( result, newPVUFullCapacity);
			result = result + HashCodeUtil.hash( result, oldPVUFullCapacity);
			result = result + HashCodeUtil.hash( result, newPVUSubCapacity);
			result = result + HashCodeUtil.hash( result, oldPVUSubCapacity);
			return result;
		}

		@Override
		public boolean equals( Object o )
		{
			// A reference to the same object is equal without comparing fields.
			if( this == o )
				return true;
	
			// A null or any other type is unequal, since instanceof is false for null.
			if( !( o instanceof DeltaReportSummaryVO ) )
				return false;
	
			DeltaReportSummaryVO reportProcCenter = (DeltaReportSummaryVO)o;
	
			// Compares the key pair, then the eight counts. An object read from the database
			// therefore equals one built by hand with the same numbers, even though only the first
			// has name, version and the persistent flag set.
			return  EqualsUtil.areEqual( reportId, reportProcCenter.reportId  )
				 && EqualsUtil.areEqual( productId, reportProcCenter.productId )
				 && EqualsUtil.areEqual( newCPUCoresFullCapacity, reportProcCenter.newCPUCoresFullCapacity )
				 && EqualsUtil.areEqual( oldCPUCoresFullCapacity, reportProcCenter.oldCPUCoresFullCapacity )
				 && EqualsUtil.areEqual( newCPUCoresSubCapacity, reportProcCenter.newCPUCoresSubCapacity )
				 && EqualsUtil.areEqual( oldCPUCoresSubCapacity, reportProcCenter.oldCPUCoresSubCapacity )
				 && EqualsUtil.areEqual( newPVUFullCapacity, reportProcCenter.newPVUFullCapacity )
				 && EqualsUtil.areEqual( oldPVUFullCapacity, reportProcCenter.oldPVUFullCapacity )
				 && EqualsUtil.areEqual( newPVUSubCapacity, reportProcCenter.newPVUSubCapacity )
				 && EqualsUtil.areEqual( oldPVUSubCapacity, reportProcCenter.oldPVUSubCapacity );
		}
	}

}

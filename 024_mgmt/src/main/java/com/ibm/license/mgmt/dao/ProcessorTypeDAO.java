/*
 * Reads and writes rows of adm.processor_type, mapping each row to a ProcessorTypeVO that holds an
 * id plus internal and display values for vendor, brand, type and model, and a description. doLoad
 * works on a connection the caller supplies. loadAll, loadUnknown, insertAll, updateAll and
 * deleteAll take a connection from getConnection and hand it back through releaseConnection in a
 * finally block. The three batch methods share one pattern: check each element's type, bind it,
 * add it to the batch and flush every maxBatchSize rows, then send the remainder. The generic
 * doInsert and doUpdate hooks refuse to run, so all writes must go through the batch methods.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessorTypeDAO extends DAO
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2006;

	/**
	 * Value object for one processor_type row, where the oid inherited from PersistentVO is the id
	 * column. Internal values are written only by insertAll, while updateAll rewrites just the
	 * display values and the description, so an internal value changed on an existing object is
	 * never sent back by an update.
	 */
	public static class ProcessorTypeVO extends PersistentVO
	{
		// Vendor info
		private String vendorInternalValue;

		private String vendorDisplayValue;

		// Brand info
		private String brandInternalValue;

		private String brandDisplayValue;

		// Type info
		private String typeInternalValue;

		private String typeDisplayValue;

		// Model info
		private String modelInternalValue;

		private String modelDisplayValue;

		private String description;

		public String toString()
		{
			return "ProcessorTypeVO oid=" + oid + " vendorInternalValue=" + vendorInternalValue
					+ " vendorDisplayValue=" + vendorDisplayValue
					+ " brandInternalValue=" + brandInternalValue
					+ " brandDisplayValue=" + brandDisplayValue
					+ " typeInternalValue=" + typeInternalValue
					+ " typeDisplayValue=" + typeDisplayValue
					+ " modelInternalValue=" + modelInternalValue
					+ " modelDisplayValue=" + modelDisplayValue
					+ " description=" + description;
		}
		
		/**
		 * Exposes the inherited oid for writing, so rows built by setProcessorTypeVOAttributes and
		 * loadUnknown carry their id column and the batch methods can bind it later.
		 */
		public void setOid(long oid)
		{
			this.oid = oid;
		}

		/**
		 * @return the brandDisplayValue
		 */
		public String getBrandDisplayValue()
		{
			return brandDisplayValue;
		}

		/**
		 * @param brandDisplayValue
		 *            the brandDisplayValue to set
		 */
		public void setBrandDisplayValue(String brandDisplayValue)
		{
			this.brandDisplayValue = brandDisplayValue;
		}

		/**
		 * @return the brandInternalValue
		 */
		public String getBrandInternalValue()
		{
			return brandInternalValue;
		}

		/**
		 * @param brandInternalValue
		 *            the brandInternalValue to set
		 */
		public void setBrandInternalValue(String brandInternalValue)
		{
			this.brandInternalValue = brandInternalValue;
		}

		/**
		 * @return the description
		 */
		public String getDescription()
		{
			return description;
		}

		/**
		 * @param description
		 *            the description to set
		 */
		public void setDescription(String description)
		{
			this.description = description;
		}

		/**
		 * @return the modelDisplayValue
		 */
		public String getModelDisplayValue()
		{
			return modelDisplayValue;
		}

		/**
		 * @param modelDisplayValue
		 *            the modelDisplayValue to set
		 */
		public void setModelDisplayValue(String modelDisplayValue)
		{
			this.modelDisplayValue = modelDisplayValue;
		}

		/**
		 * @return the modelInternalValue
		 */
		public String getModelInternalValue()
		{
			return modelInternalValue;
		}

		/**
		 * @param modelInternalValue
		 *            the modelInternalValue to set
		 */
		public void setModelInternalValue(String modelInternalValue)
		{
			this.modelInternalValue = modelInternalValue;
		}

		/**
		 * @return the typeDisplayValue
		 */
		public String getTypeDisplayValue()
		{
			return typeDisplayValue;
		}

		/**
		 * @param typeDisplayValue
		 *            the typeDisplayValue to set
		 */
		public void setTypeDisplayValue(String typeDisplayValue)
		{
			this.typeDisplayValue = typeDisplayValue;
		}

		/**
		 * @return the typeInternalValue
		 */
		public String getTypeInternalValue()
		{
			return typeInternalValue;
		}

		/**
		 * @param typeInternalValue
		 *            the typeInternalValue to set
		 */
		public void setTypeInternalValue(String typeInternalValue)
		{
			this.typeInternalValue = typeInternalValue;
		}

		/**
		 * @return the vendorDisplayValue
		 */
		public String getVendorDisplayValue()
		{
			return vendorDisplayValue;
		}

		/**
		 * @param vendorDisplayValue
		 *            the vendorDisplayValue to set
		 */
		public void setVendorDisplayValue(String vendorDisplayValue)
		{
			this.vendorDisplayValue = vendorDisplayValue;
		}

		/**
		 * @return the vendorInternalValue
		 */
		public String getVendorInternalValue()
		{
			return vendorInternalValue;
		}

		/**
		 * @param vendorInternalValue
		 *            the vendorInternalValue to set
		 */
		public void setVendorInternalValue(String vendorInternalValue)
		{
			this.vendorInternalValue = vendorInternalValue;
		}

	}

	/**
	 * Shared column list whose order fixes the parameter positions 1 to 10 bound in insertAll and
	 * the column positions 1 to 10 read in setProcessorTypeVOAttributes and loadUnknown, so adding
	 * or reordering a column means changing all three together. The leading and trailing spaces
	 * let it sit directly between SELECT and FROM.
	 */
	private static final String ALL = " id, vendor_int_value, vendor_disp_value, brand_int_value, brand_disp_value, type_int_value, "
			+ "type_disp_value, model_int_value, model_disp_value, description ";

	private static final String SQL_LOAD_ALL = "SELECT " + ALL + "FROM adm.processor_type ";

	/**
	 * Matches by the id column, which is the value a ProcessorTypeVO carries as its oid.
	 */
	private static final String SQL_LOAD = "SELECT " + ALL + "FROM adm.processor_type WHERE id = ?";

	/**
	 * Inserts all ten columns including id, so the caller must supply the oid for each new row;
	 * nothing in this class generates one.
	 */
	private static final String SQL_INSERT_PROCESSOR_TYPE = "INSERT INTO adm.processor_type ( "
			+ ALL + " ) " 
			+ "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Parameters 1 to 5 are the four display values and the description, and parameter 6 is the id
	 * that selects the row; the internal values and the id itself are left unchanged.
	 */
	private static final String SQL_UPDATE =
	    "UPDATE adm.processor_type SET vendor_disp_value = ?, brand_disp_value = ?, "
	            + "type_disp_value = ?, model_disp_value = ?, description = ? " 
	            + "WHERE id = ?";

	/**
	 * Selects the row whose four internal values equal the fixed literals in the WHERE clause;
	 * loadUnknown maps only the first matching row.
	 */
	private static final String SQL_LOAD_UNKNOWN = "SELECT "
			+ ALL
			+ "FROM adm.processor_type "
			+ " WHERE vendor_int_value = 'UNK' AND brand_int_value = 'UNK' AND type_int_value = '0' AND model_int_value = 'UNK'";

	private static final String SQL_DELETE = "DELETE FROM adm.processor_type WHERE id = ?";

	/**
	 * Sets the tableName field inherited from DAO, which getTableName returns; the constructor is
	 * package-private, so instances can only be created from within this package.
	 */
	ProcessorTypeDAO()
	{
		tableName = "adm.processor_type";
	}

	/**
	 * Not implemented. We need to insert new set of values and thus using
	 * insertAll method
	 */
	protected void doInsert(Connection con, List list) throws SlmException
	{
		throw new UnsupportedOperationException("doInsert not allowed in ProcessorTypeDAO");
	}

	/**
	 * Insert values into ADM.processor_type using batch update
	 * 
	 * @param list
	 *            of new PersistentVO
	 * @param maxBatchSize
	 *            - maximum number of statements in batch
	 * @throws SlmException
	 */
	public void insertAll(List<PersistentVO> list, int maxBatchSize) throws SlmException
	{

		Connection con = null;
		try
		{
			// The outer finally releases the connection even when preparing, binding or sending
			// fails, and it runs only after the inner finally has closed the statement.
			con = getConnection();

			// insert processor types using batch update
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try
			{
				// ii counts rows added, and it starts at 1 so that the post-increment in the flush
				// test sees 1 for the first row. With maxBatchSize 3 and 7 rows, the test is true
				// after rows 3 and 6, sending two batches of three, and the final send below
				// carries row 7. maxBatchSize must be positive, because a zero divisor makes the %
				// throw ArithmeticException.
				int ii = 1;
				pstmt = con.prepareStatement(SQL_INSERT_PROCESSOR_TYPE);
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					ProcessorTypeVO vo = null;
					PersistentVO pvo = (PersistentVO) iterator.next();
					// Any other PersistentVO subtype stops the loop with SlmException CODDB3013E.
					// Batches flushed before that element have already been sent to the database,
					// and rows added since the last flush are never sent by this method.
					if (pvo instanceof ProcessorTypeVO)
					{
						vo = (ProcessorTypeVO) pvo;
					}
					else
					{
						trace.data("objectTypeIncorrectSlmException");
						throw new SlmException("CODDB3013E"); 
					}
					trace.jdebug("addEvent()", "insertComponentSessions");

					// Columns 1 to 5 are bound with setLong and setString, and columns 6 to 10
					// with setOptString; setProcessorTypeVOAttributes uses the same split when
					// reading rows back.
					DB2Utility.setLong(pstmt, 1, vo.getOid());
					DB2Utility.setString(pstmt, 2, vo.getVendorInternalValue());
					DB2Utility.setString(pstmt, 3, vo.getVendorDisplayValue());
					DB2Utility.setString(pstmt, 4, vo.getBrandInternalValue());
					DB2Utility.setString(pstmt, 5, vo.getBrandDisplayValue());
					DB2Utility.setOptString(pstmt, 6, vo.getTypeInternalValue());
					DB2Utility.setOptString(pstmt, 7, vo.getTypeDisplayValue());
					DB2Utility.setOptString(pstmt, 8, vo.getModelInternalValue());
					DB2Utility.setOptString(pstmt, 9, vo.getModelDisplayValue());
					DB2Utility.setOptString(pstmt, 10, vo.getDescription());

					DB2Utility.addBatchUpdate(pstmt);
					if (ii++ % maxBatchSize == 0)
					{
						DB2Utility.sendBatchUpdate(pstmt);
					}
				}

				// Sends whatever is left after the last full batch; when the row count is an exact
				// multiple of maxBatchSize, this batch is empty.
				DB2Utility.sendBatchUpdate(pstmt);
			}
			catch (SQLException e)
			{
				// Any SQLException raised while preparing, binding or sending is converted to
				// SlmException by SqlUtility.sqlToSlmException.
				trace.jlog("processNewEvents", "error processing new events");
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(rs);
				DB2Utility.close(pstmt);
			}
		}
		finally
		{
			releaseConnection(con);
		}
	}

	/**
	 * Load object uniquely identified by key from the database, <B>Caution: to
	 * be used ONLY inside DAO layer</B><BR>
	 * 
	 * @param con
	 *            - DB Connection from the connection pool
	 * @param key
	 *            - oid that uniquely identify a processor type in the table
	 * @return PersistentVO containing the data loaded from the database
	 * @throws SlmException
	 */
	protected PersistentVO doLoad(Connection con, long key) throws SlmException
	{
		trace.jtrace("load", "load(" + key + ")");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ProcessorTypeVO vo = null;
		try
		{
			// Uses the caller's connection and does not release it; only the statement and the
			// result set are closed here.
			pstmt = con.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(pstmt, 1, key);
			rs = pstmt.executeQuery();

			// forceNextResultSet must leave the cursor on the row before
			// setProcessorTypeVOAttributes reads it; what happens when no row has the key is
			// decided inside DB2Utility.
			DB2Utility.forceNextResultSet(rs);
			vo = setProcessorTypeVOAttributes(rs);

		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			// Always close database objects on exit
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}
		trace.jdata("load", "Loaded object " + this);
		return vo;
	}

	/**
	 * Load list of all processor types
	 * 
	 * @throws SlmException
	 */

	public List<ProcessorTypeVO> loadAll() throws SlmException
	{
		// The list starts empty and is returned that way when the table has no rows; row order is
		// whatever the database yields, since SQL_LOAD_ALL has no ORDER BY.
		List<ProcessorTypeVO> processorTypes = new ArrayList<ProcessorTypeVO>();
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			con = getConnection();
			pstmt = con.prepareStatement(SQL_LOAD_ALL);
			rs = pstmt.executeQuery();

			while (rs.next())
			{
				ProcessorTypeVO vo = setProcessorTypeVOAttributes(rs);
				processorTypes.add(vo);
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			// Always close database objects on exit
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
			// Here the connection is released in the same finally as the statement, after the
			// result set and statement are closed.
			releaseConnection(con);
		}
		return processorTypes;
	}

	/**
	 * Not implemented. We need to update a set of values and thus using
	 * updateAll method
	 */
	protected void doUpdate(Connection con, List list) throws SlmException
	{
		throw new UnsupportedOperationException("doUpdate not allowed in ProcessorTypeDAO");
	}

	/**
	 * @param list
	 *            - List of object to be updated
	 * @param maxBatchSize
	 *            - maximum number of statements in batch
	 * @throws SlmException
	 */

	public void updateAll(List<PersistentVO> list, int maxBatchSize) throws SlmException
	{
		Connection con = null;
		try
		{
			con = getConnection();
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try
			{
				// Batching works as in insertAll: with maxBatchSize 2 and 5 rows, batches go out
				// after rows 2 and 4, and row 5 goes with the final send.
				int ii = 1;
				pstmt =
				        con.prepareStatement(SQL_UPDATE);
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					ProcessorTypeVO vo = null;
					PersistentVO pvo = (PersistentVO) iterator.next();
					if (pvo instanceof ProcessorTypeVO)
					{
						vo = (ProcessorTypeVO) pvo;
					}
					else
					{
						trace.data("objectTypeIncorrectSlmException");
						throw new SlmException("CODDB3013E"); 
					}
					trace.jdebug("addEvent()", "insertComponentSessions");

					// Binding follows SQL_UPDATE, with the display values and description first
					// and the oid last as the WHERE key. An oid that matches no row still joins
					// the batch but changes nothing.
					DB2Utility.setString(pstmt, 1, vo.getVendorDisplayValue());
					DB2Utility.setString(pstmt, 2, vo.getBrandDisplayValue());
					DB2Utility.setOptString(pstmt, 3, vo.getTypeDisplayValue());
					DB2Utility.setOptString(pstmt, 4, vo.getModelDisplayValue());
					DB2Utility.setOptString(pstmt, 5, vo.getDescription());
					DB2Utility.setLong(pstmt, 6, vo.getOid());

					DB2Utility.addBatchUpdate(pstmt);
					if (ii++ % maxBatchSize == 0)
					{
						DB2Utility.sendBatchUpdate(pstmt);
					}
				}

				// send the remainders changes.
				DB2Utility.sendBatchUpdate(pstmt);
			}
			catch (SQLException e)
			{
				trace.jlog("processNewEvents", "error processing new events");
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(rs);
				DB2Utility.close(pstmt);
			}
		}
		finally
		{
			releaseConnection(con);
		}
	}

	/**
	 * @param list
	 *            - List of object to be deleted
	 * @param maxBatchSize
	 *            - maximum number of statements in batch
	 * @throws SlmException
	 */

	public void deleteAll(List<PersistentVO> list, int maxBatchSize) throws SlmException
	{
		Connection con = null;
		try
		{
			con = getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try
			{
				int ii = 1;
				pstmt = con.prepareStatement(SQL_DELETE);
				for (Iterator iterator = list.iterator(); iterator.hasNext();)
				{
					ProcessorTypeVO vo = null;
					PersistentVO pvo = (PersistentVO) iterator.next();
					if (pvo instanceof ProcessorTypeVO)
					{
						vo = (ProcessorTypeVO) pvo;
					}
					else
					{
						trace.data("objectTypeIncorrectSlmException");
						throw new SlmException("CODDB3013E"); 
					}

					// Only the oid is read from each element and the other fields play no part in
					// the delete, but the element must still be a ProcessorTypeVO or the loop
					// throws.
					DB2Utility.setLong(pstmt, 1, vo.getOid());

					DB2Utility.addBatchUpdate(pstmt);
					if (ii++ % maxBatchSize == 0)
					{
						DB2Utility.sendBatchUpdate(pstmt);
					}
				}

				// send the remainders changes.
				DB2Utility.sendBatchUpdate(pstmt);
			}
			catch (SQLException e)
			{
				trace.jlog("processNewEvents", "error processing new events");
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(rs);
				DB2Utility.close(pstmt);
			}
		}
		finally
		{
			releaseConnection(con);
		}

	}

	/**
	 * Returns the row matched by SQL_LOAD_UNKNOWN, or null when no row matches; when several rows
	 * match, only the first one the result set returns is mapped.
	 */
	public ProcessorTypeVO loadUnknown() throws SlmException
	{

		ProcessorTypeVO vo = null;

		Connection con = null;
		try
		{
			con = getConnection();

			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try
			{
				pstmt = con.prepareStatement(SQL_LOAD_UNKNOWN);
				rs = pstmt.executeQuery();
				if (rs.next())
				{
					vo = new ProcessorTypeVO();

					// Maps the row by hand rather than through setProcessorTypeVOAttributes, and
					// reads every text column, vendor and brand included, with getOptString.
					vo.setOid(DB2Utility.getLong(rs, 1));
					vo.setVendorInternalValue(DB2Utility.getOptString(rs, 2));
					vo.setVendorDisplayValue(DB2Utility.getOptString(rs, 3));
					vo.setBrandInternalValue(DB2Utility.getOptString(rs, 4));
					vo.setBrandDisplayValue(DB2Utility.getOptString(rs, 5));
					vo.setTypeInternalValue(DB2Utility.getOptString(rs, 6));
					vo.setTypeDisplayValue(DB2Utility.getOptString(rs, 7));
					vo.setModelInternalValue(DB2Utility.getOptString(rs, 8));
					vo.setModelDisplayValue(DB2Utility.getOptString(rs, 9));
					vo.setDescription(DB2Utility.getOptString(rs, 10));

				}

			}
			catch (SQLException e)
			{
				trace.jlog("processNewEvents", "error processing new events");
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(rs);
				DB2Utility.close(pstmt);
			}
		}
		finally
		{
			releaseConnection(con);
		}

		return vo;
	}

	/**
	 * Returns the table name set in the constructor.
	 */
	public String getTableName()
	{
		return tableName;
	}

	/**
	 * Builds a ProcessorTypeVO from the current row of the result set.
	 * 
	 * @param rs
	 * @return the filled ProcessorTypeVO
	 * @throws SQLException
	 */
	private ProcessorTypeVO setProcessorTypeVOAttributes(ResultSet rs) throws SQLException
	{
		// Reads the row the cursor is already on without moving it, so callers must advance first
		// with rs.next or forceNextResultSet, as loadAll and doLoad do.
		ProcessorTypeVO vo = new ProcessorTypeVO();
		vo.setOid(DB2Utility.getLong(rs, 1));
		vo.setVendorInternalValue(DB2Utility.getString(rs, 2));
		vo.setVendorDisplayValue(DB2Utility.getString(rs, 3));
		vo.setBrandInternalValue(DB2Utility.getString(rs, 4));
		vo.setBrandDisplayValue(DB2Utility.getString(rs, 5));
		vo.setTypeInternalValue(DB2Utility.getOptString(rs, 6));
		vo.setTypeDisplayValue(DB2Utility.getOptString(rs, 7));
		vo.setModelInternalValue(DB2Utility.getOptString(rs, 8));
		vo.setModelDisplayValue(DB2Utility.getOptString(rs, 9));
		vo.setDescription(DB2Utility.getOptString(rs, 10));
		return vo;
	}

}

/*
 * Writes master VUT history rows into adm.master_vut_h using JDBC batches, and supports no other
 * operation: load, update and delete each throw an SlmException with the same message code. The
 * nested value object holds one row's twelve column values. doInsert binds those values by
 * position, in the order of the ALL column list, to one reused prepared statement. It sends the
 * queued rows to the database every COMMIT_RATE rows and once more at the end. The caller provides
 * the open connection and keeps ownership of it.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class MasterVUTHDAO extends DAO
	{
		static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

		// Number of batched inserts sent to the database at once.
		private final int COMMIT_RATE = 150;
		
		// The master VUT history persistence object (adm.master_vut_h) view:
		public static class MasterVUTHVO extends PersistentVO
		{
			/**
			 * Vendor and brand values are bound with setString, while type and model values go
			 * through setOptString.
			 */
			private String vendorInternalValue;
			private String brandInternalValue;
			private String typeInternalValue;
			private String modelInternalValue;
			/**
			 * Bound as a long at position 5, the value_units column.
			 */
			private long valueUnits;
			private String toolVersion;
			private Date startDate ;
			private Date endDate;
			/**
			 * This field and deletedTime are both written with setGmtTimestamp, at positions 9 and
			 * 10.
			 */
			private Timestamp vutCreationTime;
			private Timestamp deletedTime;
			/**
			 * Written through setBoolean into past_replaced, position 11.
			 */
			private boolean pastReplaced;
			/**
			 * Held as a Date, but stored in vut_version as the string that DB2Utility.formatDay
			 * returns, bound with setString.
			 */
			private Date vutVersion;

			@Override
			public String toString()
			{
				// Prints every field in declaration order, for tracing and debugging.
				return "MasterVUTVO: "           + "vendorInternalValue: " + vendorInternalValue   + ", "
				                                         + "brandInternalValue: "  + brandInternalValue    + ", "
				                                         + "typeInternalValue: "   + typeInternalValue     + ", "
				                                         + "modelInternalValue: "  + modelInternalValue    + ", "
				                                         + "valueUnits: "          + valueUnits            + ", "
				                                         + "toolVersion: "         + toolVersion           + ", "
				                                         + "startDate: "           + startDate             + ", "
				                                         + "endDate: "             + endDate               + ", "
				                                         + "vutCreationTime: "     + vutCreationTime       + ", "
				                                         + "deletedTime: "         + deletedTime           + ", "
				                                         + "pastReplaced: "        + pastReplaced          + ", "
				                                         + "vutVersion: "          + vutVersion
				                                         ;
			}

			public String getBrandInternalValue()
			{
				return brandInternalValue;
			}
			public void setBrandInternalValue(String brandInternalValue)
			{
				this.brandInternalValue = brandInternalValue;
			}
			public Timestamp getDeletedTime()
			{
				return deletedTime;
			}
			public void setDeletedTime(Timestamp deletedTime)
			{
				this.deletedTime = deletedTime;
			}
			public Date getEndDate()
			{
				return endDate;
			}
			public void setEndDate(Date endDate)
			{
				this.endDate = endDate;
			}
			public String getModelInternalValue()
			{
				return modelInternalValue;
			}
			public void setModelInternalValue(String modelInternalValue)
			{
				this.modelInternalValue = modelInternalValue;
			}
			public boolean isPastReplaced()
			{
				return pastReplaced;
			}
			public void setPastReplaced(boolean pastReplaced)
			{
				this.pastReplaced = pastReplaced;
			}
			public Date getStartDate()
			{
				return startDate;
			}
			public void setStartDate(Date startDate)
			{
				this.startDate = startDate;
			}
			public String getToolVersion()
			{
				return toolVersion;
			}
			public void setToolVersion(String toolVersion)
			{
				this.toolVersion = toolVersion;
			}
			public String getTypeInternalValue()
			{
				return typeInternalValue;
			}
			public void setTypeInternalValue(String typeInternalValue)
			{
				this.typeInternalValue = typeInternalValue;
			}
			public long getValueUnits()
			{
				return valueUnits;
			}
			public void setValueUnits(long valueUnits)
			{
				this.valueUnits = valueUnits;
			}
			public String getVendorInternalValue()
			{
				return vendorInternalValue;
			}
			public void setVendorInternalValue(String vendorInternalValue)
			{
				this.vendorInternalValue = vendorInternalValue;
			}
			public Timestamp getVutCreationTime()
			{
				return vutCreationTime;
			}
			public void setVutCreationTime(Timestamp vutCreationTime)
			{
				this.vutCreationTime = vutCreationTime;
			}
			public Date getVutVersion()
			{
				return vutVersion;
			}
			public void setVutVersion(Date vutVersion)
			{
				this.vutVersion = vutVersion;
			}
		} 

		/**
		 * Return a list of all field names of the {@code adm.master_vut_h}
		 * table with which the MasterVUTHVO persistence object is constructed.
		 *
		 * @ibm-private
		 */
		private static final String ALL =
			"vendor_int_value,"
		+ " brand_int_value,"
		+ " type_int_value,"
		+ " model_int_value,"
		+ " value_units,"
		+ " tool_version,"
		+ " start_date,"
		+ " end_date,"
		+ " vut_creation_time,"
		+ " deleted_time,"
		+ " past_replaced,"
		+ " vut_version ";

		/**
		 * SQL string - Insert:
		 *
		 * @ibm-private
		 */
		private static final String SQL_INSERT =
			"INSERT INTO adm.master_vut_h ("    + ALL + ") " +
			"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		public MasterVUTHDAO()
		{
		}
		/**
		 * Call the DB2 database to insert the master VUT history data into the
		 * adm.master_vut_h table, sending the inserts in batches.
		 *
		 * @param con   The database connection to use (no commit is performed).
		 * @param pVOs  A list of the MasterVUTHVO to insert.
		 *
		 * @throws SlmException (Messages: See DB2Utility.)
		 *
		 * @ibm-private
		 */
		@Override
		protected void doInsert(final Connection con, List<PersistentVO> pVOs)
		throws SlmException
		{
			// One statement is prepared and then reused for every row. Each pass overwrites all
			// twelve parameters before the row is queued.
			PreparedStatement stmt = null;
			// Counts the rows queued since the last batch was sent, including the current row.
			int index = 0;
			try
			{
				stmt = con.prepareStatement(SQL_INSERT);

				for (PersistentVO pVO : pVOs)
				{
					MasterVUTHVO mvutpVO = null;

					// Any element that is not a MasterVUTHVO stops the whole insert. Batches sent
					// before it remain on the connection, but rows queued in the current batch are
					// never sent, because the final send is skipped.
					if (pVO instanceof MasterVUTHVO)
						mvutpVO = (MasterVUTHVO) pVO;
					else
						throw objectTypeIncorrectSlmException();
					//
					// vendor_int_value :
					//
					DB2Utility.setString(stmt,  1, mvutpVO.getVendorInternalValue());

					//
					// brand_int_value:
					//
					DB2Utility.setString(stmt,  2, mvutpVO.getBrandInternalValue());

					//
					// type_int_value:
					//
					DB2Utility.setOptString(stmt,  3, mvutpVO.getTypeInternalValue());

					//
					// model_int_value:
					//
					DB2Utility.setOptString(stmt,  4, mvutpVO.getModelInternalValue());

					//
					// value_units:
					//
					DB2Utility.setLong(stmt,       5, mvutpVO.getValueUnits());

					//
					// tool_version:
					//
					DB2Utility.setString(stmt,     6, mvutpVO.getToolVersion());

					//
					// start_date:
					//
					DB2Utility.setDay(stmt,        7, mvutpVO.getStartDate());

					//
					// end_date:
					//
					DB2Utility.setDay(stmt,        8, mvutpVO.getEndDate());

					//
					// vut_creation_time:
					//
					DB2Utility.setGmtTimestamp(stmt, 9, mvutpVO.getVutCreationTime());

					//
					// deleted_time:
					//
					DB2Utility.setGmtTimestamp(stmt, 10, mvutpVO.getDeletedTime());

					//
					// past_replaced:
					//
					DB2Utility.setBoolean(stmt,    11, mvutpVO.isPastReplaced());

					//
					// vut_version:
					//
					DB2Utility.setString(stmt,     12, DB2Utility.formatDay(mvutpVO.getVutVersion()));

					// Queues the bound row in the statement's batch instead of executing it
					// immediately.
					DB2Utility.addBatchUpdate(stmt);

					// The pre-increment counts the current row before the test runs. With 320
					// rows, index reaches 150 twice, so two batches of 150 are sent. The remaining
					// 20 are sent after the loop.
					if (++index % COMMIT_RATE == 0)
					{
						trace.jtrace("doInsert","executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
						// Resetting index keeps it in the range 0 to 149, so the traced count is
						// always the batch size and not a running total.
						index = 0;
					}
				}
				// Sends whatever was queued after the last full batch, such as the final 20 of 320
				// rows. Without this call those rows would be dropped when the statement is
				// closed.
				DB2Utility.sendBatchUpdate(stmt);
			}
			catch (SQLException sqle)
			{
				// The SQLException is converted to SlmException without being traced first.
				throw SqlUtility.sqlToSlmException(sqle);
			} finally
			{
				// Closes the statement on both success and failure. The connection is left open
				// for the caller.
				DB2Utility.close(stmt);
			}
		}

		/**
		 * Load a MasterVUTVO from the database.  Not implemented
		 * 
		 * @throws new SlmException("CODIF0667E");
		 * 
		 * @ibm-private 
		 */
		@Override
		protected PersistentVO doLoad(final Connection con, final long oid)
		throws SlmException
		{
			// Loading makes no database call and fails unconditionally with message code
			// CODIF0667E.
			throw new SlmException("CODIF0667E");
		}

		/**
		 * Update is not implemented.
		 * 
		 * @throws new SlmException("CODIF0667E");
		 * 
		 * @ibm-private 
		 */
		@Override
		protected void doUpdate(final Connection con, List<PersistentVO> pVOs)
		throws SlmException
		{
			// Updating is refused with the same code as load, and no SQL runs.
			throw new SlmException("CODIF0667E");
		}
		@Override 
		public boolean  isUsingLastModifiedDate()
		{
			// Always false for this DAO. No last-modified column appears among the ALL columns
			// that doInsert writes.
			return false;
		}
		@Override
		protected void doDelete(final Connection con, final List<PersistentVO> pVOs)
		throws SlmException
		{
			// Deleting history rows is refused with the same message code as load and update, and
			// no statement is prepared.
			throw new SlmException("CODIF0667E");
		}
	}

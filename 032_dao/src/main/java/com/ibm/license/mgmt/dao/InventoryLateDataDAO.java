package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * Data access for adm.inventory_late_data. Rows can be inserted and loaded by agent inventory id;
 * update throws UnsupportedOperationException.
 */
public class InventoryLateDataDAO extends DAO
	{
		static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

		// The inventory late data persistence object (adm.inventory_late_data) view:
		public static class InventoryLateDataVO extends PersistentVO
		{
			/**
			 * Keyed on agent_inv_id. It is bound at parameter 1 on insert and is the WHERE key of
			 * SQL_LOAD.
			 */
			private long agentInvOid;
			private Date startDate;
			private Date endDate;	

			public long getAgentInvOid() {
				return agentInvOid;
			}

			public void setAgentInvOid(long agentInvOid) {
				this.agentInvOid = agentInvOid;
			}

			public Date getEndDate() {
				return endDate;
			}

			public void setEndDate(Date endDate) {
				this.endDate = endDate;
			}

			public Date getStartDate() {
				return startDate;
			}

			public void setStartDate(Date startDate) {
				this.startDate = startDate;
			}		
	
			
			@Override
			public String toString()
			{
				return "AgentInvOid: "				+ agentInvOid              					+ ", "
				+ "startDate: "			+ startDate			+ ", "
				+ "endDate: "			+ endDate			
						;
			}
		} 

		/**
		 * Fixes the table this DAO works on, so every instance targets adm.inventory_late_data.
		 */
		protected InventoryLateDataDAO()
		{
			tableName = "adm.inventory_late_data";
		}

		/** 
		 * Return a list of all field names of the {@code adm.inventory_late_data}
		 * table with which the inventory late data persistence object is constructed. 
		 * 
		 * @ibm-private 
		 */
		private static final String ALL = 
			" agent_inv_id,"
         +  " start_date,"
         +  " end_date ";;

		/**
		 * SQL string - Load:
		 * 
		 * @ibm-private 
		 */
		private static final String SQL_LOAD =
			"SELECT " + ALL + 
			"FROM adm.inventory_late_data " +		
				"WHERE  agent_inv_id = ? " ;
				 
				
		/**
		 * SQL string - Insert:
		 * 
		 * @ibm-private 
		 */
		private static final String SQL_INSERT =
			"INSERT INTO adm.inventory_late_data (agent_inv_id, start_date, end_date) " +
			"VALUES (?, ?, ?)"
			;
		
		/**
		 * Call the DB2 database to insert the inventory late data into the
		 * adm.inventory_late_data table.
		 * 
		 * @param con   The database connection to use (no commit is performed).
		 * @param pVOs  A list of the inventory late data records to insert.
		 * 
		 * @throws SlmException (Messages: See DB2Utility.)
		 * 
		 * @ibm-private 
		 */
		@Override
		protected void doInsert(final Connection con, List<PersistentVO> pVOs)
		throws SlmException
		{
			PreparedStatement stmt = null;
			try
			{
				stmt = con.prepareStatement(SQL_INSERT);

				for (PersistentVO pVO : pVOs)
				{
					InventoryLateDataVO ildVO = null;
						
					// A non-matching element aborts the loop. Rows executed before it were already
					// sent on con and are not rolled back here.
					if (pVO instanceof InventoryLateDataVO)
						ildVO = (InventoryLateDataVO) pVO;
					else
						throw objectTypeIncorrectSlmException(); 

					// Parameter indexes follow the column list of SQL_INSERT: 1 agent_inv_id, 2
					// start_date, 3 end_date.
					DB2Utility.setLong(stmt, 1, ildVO.getAgentInvOid());
					DB2Utility.setDay(stmt, 2, ildVO.getStartDate());
					DB2Utility.setDay(stmt, 3, ildVO.getEndDate());
					
					// Each record is executed on its own, so N records cost N round trips.
					DB2Utility.executeUpdate(stmt);
				}

			}
			catch (final SQLException e)
			{
				trace.jerror("doInsert", e);
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(stmt);
			}
		}

		/**
		 * Call the DB2 database to load the inventory late data in the
		 * adm.inventory_late_data table which has the provided agent inventory id.
		 * The connection is released afterwards.
		 * 
		 * @param con  The database connection to use. 
		 * @param oid  The agent inventory id of the record to load. 
		 * 
		 * @return  The adm.inventory_late_data record, or null if it is not found. 
		 *
		 * @throws SlmException (Messages: See DB2Utility.)
		 * 
		 * @ibm-private 
		 */
		@Override
		protected PersistentVO doLoad(final Connection con, final long oid)
		throws SlmException
		{
			trace.debug("load(" + con + ", " + oid + ")");

			PreparedStatement stmt = null;
			ResultSet rs = null;
			InventoryLateDataVO ildVO = null;
	
			try
			{
				stmt = con.prepareStatement(SQL_LOAD);
				
				// oid is matched against agent_inv_id, not a generated row id.
				DB2Utility.setLong(stmt, 1, oid);

				rs = stmt.executeQuery();
				// Only the first matching row is read. If no row matches, ildVO stays null and
				// null is returned.
				if (rs.next())
				{
					ildVO = new InventoryLateDataVO();
					// Column indexes follow the order of ALL.
					ildVO.setAgentInvOid(DB2Utility.getLong(rs, 1));
					ildVO.setStartDate(DB2Utility.getDay(rs, 2));
					ildVO.setEndDate(DB2Utility.getDay(rs, 3));
				}
			}
			catch (final SQLException e)
			{
				trace.jerror("doLoad", e);
				throw SqlUtility.sqlToSlmException(e);
			}
			finally
			{
				DB2Utility.close(rs);
				DB2Utility.close(stmt);
				// Unlike doInsert, the connection is released here even on failure or an empty
				// result, so callers must not reuse con after a load.
				releaseConnection(con);
			}
			return ildVO;
		}

		/**
		 * Update is not supported.
		 * 
		 * @throws UnsupportedOperationException always
		 * 
		 * @ibm-private 
		 */
		@Override
		protected void doUpdate(final Connection con, List<PersistentVO> pVOs)
		throws SlmException
		{
			trace.data("doUpdate()");
			// This is an unchecked exception, not the declared SlmException.
			throw new UnsupportedOperationException("Method is not supported.");
		}
	}

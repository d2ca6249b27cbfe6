/*
 * Reads and writes rows of adm.inst_native_sw, each tying an agent id, a native id and an install
 * path together, through overrides of the base DAO's insert, update and delete hooks and through
 * its own query and purge methods. The protected do* methods receive a connection from their
 * caller, bind every list element into one batch and leave that connection open, while the public
 * methods obtain and release their own. findAllInstances and findAllInstances_count run the same
 * joined query through FilterHelper, so a page of rows and its total come from one filtered set.
 * Purging selects the three key columns by customer, division or agent and hands them, with
 * SQL_DELETE, to PurgeUtility. NativeSWareInstanceVO carries one row plus the agent and division
 * details read for the panel query.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeSWareInstanceDAO extends DAO {
	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor Inc. 2001,2010. " +
		"All rights reserved.";
	
	
	/**
	 * Length limit passed to DB2Utility.setOptString with every install path this class binds, in
	 * inserts, updates, deletes and the exists lookup.
	 */
	public static final int MAX_PATH_LENGTH = 512;

	/**
	 * Removes every instance row of one agent whatever its native id or path; used by
	 * deleteAllForAgent.
	 */
	private static final String SQL_DELETE_ALL_FOR_AGENT = 
		"DELETE FROM adm.inst_native_sw WHERE agent_id = ?";
	
	private static final String SQL_INSERT = 
		" INSERT INTO adm.inst_native_sw" +
        " (agent_id, native_id, install_path) " +
        " VALUES (?,?,?)";
	
	/**
	 * The inner select joins each instance to its agent and that agent's division; wrapping it as
	 * the derived table sware turns the aliases divName and osNameVersion into plain columns that
	 * later conditions can name. The outer column order is the order findAllInstances reads by
	 * index, and parameter 1 is the product's native id.
	 */
	private static final String SQL_FIND_FOR_PANEL = 
		" SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, sware.hostname,sware.divName, " +
        "sware.osNameVersion " +
		" FROM (" +
        " SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, agt.hostname, " +
		"\t\tdiv.name as divName, agt.os_version as osNameVersion " +
		" FROM adm.inst_native_sw sware " +
		" INNER JOIN adm.agent agt ON " +
		"\tsware.agent_id = agt.id " +
		" INNER JOIN adm.division div ON " +
		"\tagt.division_id = div.id " +
		" WHERE sware.native_id = ? " +
        ") sware";
	
	/**
	 * Uses the same derived table as SQL_FIND_FOR_PANEL, so the same filters give a total that
	 * matches the rows paged by findAllInstances.
	 */
	private static final String SQL_COUNT_FOR_PANEL = 
		" SELECT count(1)" +
		" FROM (" +
		" SELECT sware.native_id,sware.agent_id, " +
		"\t\tsware.install_path, agt.hostname, " +
		"\t\tdiv.name as divName, agt.os_version as osNameVersion " +
		" FROM adm.inst_native_sw sware " +
		" INNER JOIN adm.agent agt ON " +
		"\tsware.agent_id = agt.id " +
		" INNER JOIN adm.division div ON " +
		"\tagt.division_id = div.id " +
		" WHERE sware.native_id = ? " +
        ") sware";
	
	private static final String SQL_LOAD_ALL_FOR_AGENT = 
		"SELECT agent_id, native_id, install_path " +
		" FROM adm.inst_native_sw " +
		" WHERE agent_id = ?";
	
	/**
	 * Matches on all three columns, which together identify a row; SQL_UPDATE and SQL_DELETE
	 * select rows by the same key.
	 */
	private static final String SQL_FIND =
		"SELECT agent_id, native_id, install_path " +
		" FROM ADM.inst_native_sw " +
		" WHERE " +
		"\tagent_id = ? " +
		"\tAND native_id = ?" +
		"\tAND install_path = ?";

	private static final String SQL_UPDATE = 
		" UPDATE adm.inst_native_sw" +
		" SET " +
		"install_path = ?" +
		" WHERE " +
		"\tagent_id = ?" +
		"\tAND native_id = ?" +
		"\tAND install_path = ?";
	
	private static final String SQL_DELETE =
		"DELETE FROM adm.inst_native_sw" +
		" WHERE " +
		"\tagent_id = ?" +
		"\tAND native_id = ?" +
		"\tAND install_path = ?";

    /**
     * Selects the three key columns in the order SQL_DELETE binds them, joining adm.agent only to
     * filter by the agent's customer_id.
     */
    private static final String SQL_SELECT_KEYS_FOR_DELETION = 
        " SELECT agent_id, native_id, install_path " +
        " FROM adm.inst_native_sw " +
        " INNER JOIN adm.agent " +
        " ON " +
        " agent_id = id " +
        " WHERE " +
        " customer_id = ? ";

    /**
     * Narrows the customer's rows to agents of one division; the parameters are the division id,
     * then the customer id.
     */
    private static final String SQL_SELECT_KEYS_FOR_DELETION_WITH_DIVISION = 
        " SELECT agent_id, native_id, install_path " +
        " FROM adm.inst_native_sw " +
        " INNER JOIN adm.agent " +
        " ON " +
        " agent_id = id " +
        " WHERE " +
        " division_id = ? " +
        " AND customer_id = ?";

    /**
     * Narrows to one agent, which must still belong to the given customer; the parameters are the
     * agent id, then the customer id.
     */
    private static final String SQL_SELECT_KEYS_FOR_DELETION_WITH_AGENT_ID = 
        " SELECT agent_id, native_id, install_path " +
        " FROM adm.inst_native_sw " +
        " INNER JOIN adm.agent " +
        " ON " +
        " agent_id = id " +
        " WHERE " +
        " id = ? " +
        " AND customer_id = ?";

    /**
     * Adds one batch entry per element, binding agent id, native id and install path, and sends
     * them all with a single executeBatch. An element that is not a NativeSWareInstanceVO throws
     * before executeBatch, so none of the batched rows are sent; the connection belongs to the
     * caller and only the statement is closed here.
     */
    @Override
    protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			for (Iterator lIter = pVOs.iterator(); lIter.hasNext();) {
				
				NativeSWareInstanceVO vo = null;
				Object lObj = lIter.next();
				if (lObj instanceof NativeSWareInstanceVO) {
					vo = (NativeSWareInstanceVO) lObj;
				} else {
						throw objectTypeIncorrectSlmException();
				}				

                DB2Utility.setLong(stmt, 1, vo.agentId);
                DB2Utility.setLong(stmt, 2, vo.nativeId);
                DB2Utility.setOptString(stmt, 3, vo.installPath, MAX_PATH_LENGTH);
                stmt.addBatch();
            }

			stmt.executeBatch();
		} catch (SQLException e) {
			// SQL errors are traced and rethrown as SlmException, and the finally block closes the
			// statement on every path.
			trace.jerror("doInsert", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Always throws CODIF0667E: rows of this table are keyed by agent id, native id and install
	 * path together, so no single oid selects one.
	 */
	@Override
	protected DAO.PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		SlmException e = new SlmException("CODIF0667E");
		trace.jerror("doUpdate", e);
		throw e;
	}

	/**
	 * Batches one update per element with the same type check as doInsert; parameter 1 is the SET
	 * value and parameters 2 to 4 are the key that selects the row.
	 */
	@Override
	protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			for (Iterator lIter = pVOs.iterator(); lIter.hasNext();) {
				
				NativeSWareInstanceVO vo = null;
				Object lObj = lIter.next();
				if (lObj instanceof NativeSWareInstanceVO) {
					vo = (NativeSWareInstanceVO) lObj;
				} else {
						throw objectTypeIncorrectSlmException();
				}				

				DB2Utility.setOptString(stmt, 1, vo.installPath, MAX_PATH_LENGTH);
				DB2Utility.setLong(stmt, 2, vo.agentId);
				DB2Utility.setLong(stmt, 3, vo.nativeId);
				DB2Utility.setOptString(stmt, 4, vo.installPath, MAX_PATH_LENGTH);
                stmt.addBatch();
            }

			stmt.executeBatch();
		} catch (SQLException e) {
			trace.jerror("doInsert", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Opens its own connection, deletes every row of agentId and releases the connection in
	 * finally even when the delete fails; zero matching rows is not an error.
	 */
	public void deleteAllForAgent(long agentId) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_DELETE_ALL_FOR_AGENT);
			DB2Utility.setLong(stmt, 1, agentId);
			stmt.execute();
		} catch (SQLException e) {
			trace.jerror("deleteAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * This method looks for installations of particular product on Agents
	 * @param productId id of the unrecognized product
	 * @param filters filters to apply, may be null
	 * @return List containing <code>NativeSWareInstanceVO</code>. Empty if
	 * nothing was found.
	 * @throws SlmException
	 */
	public List<NativeSWareInstanceVO> findAllInstances(long productId, long customerId, UnrecognizedInstanceFilters filters)
			throws SlmException {
		
		List<NativeSWareInstanceVO> list = new ArrayList<>();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			
			// Builds the statement from the panel query and the filters; placeholder 1 is the
			// native id in the inner WHERE and is bound next.
			stmt = FilterHelper.createPreparedStatement(con, SQL_FIND_FOR_PANEL, "WHERE", filters); 
			DB2Utility.setLong(stmt, 1, productId);
							
			rs = stmt.executeQuery();
			
			// Without filters every row is read; with filters the cursor is moved to row
			// getRowStart(), so the next() that follows lands on the row after it, e.g. rowStart
			// 20 and rowCount 10 return rows 21 to 30 of the result.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart()); 
				rowCount = filters.getRowCount();
			}
			int count = 0;			
			
			// rs.next() runs first, so count grows only while rows remain; once count reaches
			// rowCount the loop stops after one extra next(). With rowCount 10, passes 0 to 9 add
			// rows and the eleventh test fails.
			while (rs.next() && (count++ < rowCount)) {
				NativeSWareInstanceVO vo = new NativeSWareInstanceVO();
				
                // Columns are read by position in the outer select order: native id, agent id,
                // path, agent hostname, division name, OS version.
                vo.nativeId = DB2Utility.getLong(rs, 1);
				vo.agentId = DB2Utility.getLong(rs, 2);
				vo.installPath = DB2Utility.getOptString(rs, 3);
                vo.ipAddress = DB2Utility.getOptString(rs, 4);
				vo.divisionName = DB2Utility.getOptString(rs, 5);
                vo.osNameVersion = DB2Utility.getOptString(rs, 6);
				list.add(vo);
            }
		} catch (SQLException e) {
			trace.jerror("findAllInstances", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return list;
	}
	
	
	/**
	 * This method counts all records taking into account the filters
	 * @param productId id of the product
	 * @param customerId id of the customer
	 * @param filters filters to apply
	 * @return number of records.
	 * @throws SlmException
	 */
	public int findAllInstances_count(long productId, long customerId,UnrecognizedInstanceFilters filters)
			throws SlmException {
		
		
		int result = 0;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			
			// Sorting is cleared on a FiltersContainer built from filters before the count
			// statement is made, since ordering cannot change a count.
			FiltersContainer filtersCopy = new FiltersContainer(filters);

			//Removing sorting
			filtersCopy.clearSortedColumns();
			
			stmt = FilterHelper.createPreparedStatement(con, SQL_COUNT_FOR_PANEL, "WHERE", filtersCopy); 
			
			//set the product id to filter by
			DB2Utility.setLong(stmt, 1, productId);
						
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			
			// The single row holds count(1) over the filtered derived table, returned as the total
			// for paging.
			result = DB2Utility.getInteger(rs, 1);
		}  catch (SQLException e) {
			trace.jerror("findAllInstances", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return result;
	}
	

	/**
	 * Loads all native software instances of the given agent.
	 */
	public List<NativeSWareInstanceVO> findAllForAgent(long agentId) throws SlmException {
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		
		// Stays empty, not null, when the agent has no rows.
		List<NativeSWareInstanceVO> list = new ArrayList<>();
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_ALL_FOR_AGENT);
			DB2Utility.setLong(stmt, 1, agentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				NativeSWareInstanceVO vo = new NativeSWareInstanceVO();
				// Only the three table columns are filled here; ipAddress, divisionName and
				// osNameVersion stay null.
				vo.agentId = DB2Utility.getLong(rs, 1);
				vo.nativeId = DB2Utility.getLong(rs, 2);
				vo.installPath = DB2Utility.getString(rs, 3);
				list.add(vo);
			}
		} catch (SQLException e) {
			trace.jerror("findAllForAgent", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return list;
	}
	
	/**
	 * Checks whether an instance with the same agent, native id and install path exists.
	 */
	public boolean exists(NativeSWareInstanceVO vo) throws SlmException {
		
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		boolean found = false;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_FIND);
			
			DB2Utility.setLong(stmt, 1, vo.agentId);
			DB2Utility.setLong(stmt, 2, vo.nativeId);
			DB2Utility.setOptString(stmt, 3, vo.installPath, MAX_PATH_LENGTH);
			
			rs = stmt.executeQuery();
			// Any matching row is enough; its content is not read.
			if (rs.next()) {
				found = true;
			}
			
		} catch (SQLException e) {
			trace.jerror("find", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return found;
	}
	
	
	
	/**
	 * Batches one delete per element keyed by all three columns and runs them together; as in
	 * doInsert, a wrong element type throws before anything is executed, and the caller's
	 * connection is left open.
	 */
	@Override
	protected void doDelete(Connection con, List<DAO.PersistentVO> pVOList)
			throws SlmException {
		
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_DELETE);
			
			for (Iterator lIter = pVOList.iterator(); lIter.hasNext();) {
				NativeSWareInstanceVO vo = null;
				Object lObj = lIter.next();
				if (lObj instanceof NativeSWareInstanceVO) {
						vo = (NativeSWareInstanceVO) lObj;
				}
				else {
						throw objectTypeIncorrectSlmException();
				}	
				DB2Utility.setLong(stmt, 1, vo.agentId);
				DB2Utility.setLong(stmt, 2, vo.nativeId);
				DB2Utility.setOptString(stmt, 3, vo.installPath, MAX_PATH_LENGTH);
				stmt.addBatch();
            }
						
			stmt.executeBatch();		
			
		} catch (SQLException e) {
			trace.jerror("find", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
		
	}
	
	/**
	 * This purges all database entries associated to a customer
	 * 
	 * @param customerId the id of the customer
	 * @return the number of deleted rows
	 * @throws SlmException
	 */
    public int purge(long customerId) throws SlmException {
        PurgeUtility util = new PurgeUtility();
        int numberOfRowsDeleted = 0;
        // sourceTypes and sourceValues line up with the placeholders of the key select, here only
        // customer_id; deleteTypes holds one entry per key column, in the order agent_id,
        // native_id, install_path that SQL_DELETE binds.
        int[] sourceTypes = {2};
        Object[] sourceValues = {new Long( customerId )};
        int[] deleteTypes = {2, 2, 1};
        numberOfRowsDeleted = util.purge(SQL_SELECT_KEYS_FOR_DELETION, sourceTypes, sourceValues,
                                         SQL_DELETE, deleteTypes);        
        return numberOfRowsDeleted;
    }

    /**
     * This purges all database entries associated to a customer division or an agent
     * 
     * @param divisionId the id of the customer division
     * @param agentId the id of the agent
     * @return the number of deleted rows
     * @throws SlmException
     */
    public int purge(Long divisionId, Long agentId, long customerId) throws SlmException {
        PurgeUtility util = new PurgeUtility();
        int numberOfRowsDeleted = 0;
        // divisionId wins when both ids are given; agentId is used only when divisionId is null,
        // and with both null CODDB2001E is thrown without touching the database.
        if ( null != divisionId ) {
            int[] sourceTypes = {2, 2};
            Object[] sourceValues = {divisionId, new Long( customerId )};
            int[] deleteTypes = {2, 2, 1};
            numberOfRowsDeleted = util.purge(SQL_SELECT_KEYS_FOR_DELETION_WITH_DIVISION, sourceTypes, sourceValues,
                                             SQL_DELETE, deleteTypes);
        } else if ( null != agentId ) {
            int[] sourceTypes = {2, 2};
            // Values follow the placeholder order of the agent key select: agent id first, then
            // customer id.
            Object[] sourceValues = {agentId, new Long( customerId )};
            int[] deleteTypes = {2, 2, 1};
            numberOfRowsDeleted = util.purge(SQL_SELECT_KEYS_FOR_DELETION_WITH_AGENT_ID, sourceTypes, sourceValues,
                                             SQL_DELETE, deleteTypes);
        } else {
            throw new SlmException("CODDB2001E");
        }
        return numberOfRowsDeleted;
    }

	/**
	 * Holds one table row plus three display fields; only findAllInstances fills ipAddress,
	 * divisionName and osNameVersion, while the other queries and all writes use agentId, nativeId
	 * and installPath. The enclosing DAO reads and writes these private fields directly.
	 */
	public static class NativeSWareInstanceVO extends PersistentVO {
		private long agentId;
		private long nativeId;
		private String installPath;
        private String ipAddress;
		private String osNameVersion;
		private String divisionName;
		
		/**
		 * @return Returns the agentId.
		 */
		public long getAgentId() {
			return agentId;
		}
		/**
		 * @param agentId The agentId to set.
		 */
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		/**
		 * @return Returns the installPath.
		 */
		public String getInstallPath() {
			return installPath;
		}
		/**
		 * @param installPath The installPath to set.
		 */
		public void setInstallPath(String installPath) {
			this.installPath = installPath;
		}
		/**
		 * @return Returns the nativeId.
		 */
		public long getNativeId() {
			return nativeId;
		}
		/**
		 * @param nativeId The nativeId to set.
		 */
		public void setNativeId(long nativeId) {
			this.nativeId = nativeId;
		}
		/**
		 * @return Returns the divisionName.
		 */
		public String getDivisionName() {
			return divisionName;
		}
		/**
		 * @param divisionName The divisionName to set.
		 */
		public void setDivisionName(String divisionName) {
			this.divisionName = divisionName;
		}

        /**
         * @return Returns the ipAddress.
         */
        public String getIpAddress() {
            return ipAddress;
        }
        
        /**
         * @param ipAddress The ipAddress to set.
         */
        public void setIpAddress( String ipAddress ) {
            this.ipAddress = ipAddress;
        }
        
        /**
         * @return Returns the osNameVersion.
         */
        public String getOsNameVersion() {
            return osNameVersion;
        }
        
        /**
         * @param osNameVersion The osNameVersion to set.
         */
        public void setOsNameVersion( String osNameVersion ) {
            this.osNameVersion = osNameVersion;
        }

		@Override
		public String toString() {
            // Joins all six fields with single spaces; unset strings print as null.
            return agentId + " " + nativeId + " " + installPath + " " +
                ipAddress + " " + osNameVersion + " " + divisionName;
		}
	}	
}

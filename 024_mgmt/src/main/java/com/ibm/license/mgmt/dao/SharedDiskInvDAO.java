/*
 * Stores and queries rows of adm.shared_disk_inv, which record, per shared disk and component,
 * each scope found on that disk, its scan time and its mi reason. Inserts and deletes run through
 * the base DAO's doInsert and doDelete hooks on a connection passed in by the caller. findBySdId,
 * findByAgentIdAndPlatform and updateMiReasons each get their own connection from the base class
 * and release it in a finally block. Loading or updating a single object by oid throws
 * UnsupportedOperationException. Rows map onto the nested SharedDiskInvVO, whose equality rests
 * only on shared disk oid, component oid and scope id.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SharedDiskInvDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Placeholder in SQL_FIND_BY_AGENT_AND_PLATFORM that findByAgentIdAndPlatform replaces with an
	 * IN list of platforms before preparing the statement.
	 */
	private static final String INCLAUSE = "%INCLAUSE%";

	/**
	 * Column order matters: createVoFromRs reads these columns by position, so reordering here
	 * without changing it shifts every field.
	 */
	private static final String ALL = "id, sd_id, component_id, scan_time, scope, " +
		"scope_id, mi_reason, destination_platform ";
	
	/**
	 * The id column is left out because the database generates it; doInsert reads it back through
	 * getGeneratedKeys, and the seven parameters are bound by position in this order.
	 */
	private static final String SQL_INSERT =				
		"INSERT INTO " +
		" 	adm.shared_disk_inv (" +
		" 	   sd_id, " +
		" 	   component_id, " +
		" 	   scan_time, " +
		" 	   scope, " +
		" 	   scope_id, " +
		" 	   mi_reason, " +
		"     destination_platform) " +
		" VALUES (?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_DELETE =
		"DELETE FROM adm.shared_disk_inv WHERE id = ? ";

	private static final String SQL_FIND_BY_SD =
		"SELECT " + ALL + " FROM adm.shared_disk_inv WHERE sd_id = ? ";

	//return also the mount_point and exported_directory because we need them to process the returned data
	private static final String SQL_FIND_BY_AGENT_AND_PLATFORM =
  		"SELECT " +
  		"  sd_inv.id, " +
  		"  sd_inv.sd_id, " +
  		"  sd_inv.component_id, " +
  		"  sd_inv.scan_time, " +
  		"  sd_inv.scope, " +
  		"  sd_inv.scope_id, " +
  		"  sd_inv.mi_reason, " +
		"  fs.mount_point, " +
		"  sd.exported_directory " + 
		"FROM adm.shared_disk_inv sd_inv " +
		"JOIN adm.fs_assignment fs ON fs.sd_id = sd_inv.sd_id " +   			
		"JOIN adm.shared_disk_info sd ON sd.id = sd_inv.sd_id " +   		
		"WHERE fs.agt_id = ? AND sd_inv.destination_platform %INCLAUSE%";
    
    /**
     * Rows are matched on sd_id, component_id and scope rather than on id, so every row sharing
     * that triple gets the new mi_reason.
     */
    private static final String SQL_UPDATE_MI_REASON =
		"UPDATE adm.shared_disk_inv SET mi_reason = ? " +
		"WHERE sd_id = ? AND component_id = ? AND scope = ? ";

	/**
	 * tableName is stored for use by the base DAO class.
	 */
	protected SharedDiskInvDAO() {
		tableName = "adm.shared_disk_inv";
	}
	
	@Override
	protected void doInsert(Connection c, List<PersistentVO> collection)
	    throws SlmException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// Each VO is executed on its own rather than batched, so the generated id of each row
			// can be read right after its insert.
			st = c.prepareStatement(SQL_INSERT, Statement.RETURN_GENERATED_KEYS);
			int i;
    		for (PersistentVO vo : collection) {
    			PersistentVO add = null;
    		    			    
    			// A value of any other type throws, and rows already inserted earlier in the loop
    			// are not undone here.
    			if (vo instanceof SharedDiskInvVO) {
    				SharedDiskInvVO svo = (SharedDiskInvVO) vo;
    				i = 1;
    				DB2Utility.setLong(st, i++, svo.getSdOid());
    				DB2Utility.setLong(st, i++, svo.getComponentOid());
    				DB2Utility.setGmtTimestamp(st, i++, svo.getScanTime());
    				DB2Utility.setOptString(st, i++, svo.getScope());
    				DB2Utility.setOptString(st, i++, svo.getScopeId());
    				DB2Utility.setInteger(st, i++, svo.getMiReason());
    				DB2Utility.setString(st, i++, svo.getDestinationPlatform());
    				st.execute();
					rs = st.getGeneratedKeys();
					//position the generated keys result set on its first row
					DB2Utility.forceNextResultSet(rs);
    				// Column 1 of the generated keys holds the new id, which becomes the VO's oid.
    				vo.oid = rs.getLong(1);
    				// Closing here on each pass keeps the previous generated-keys result set from
    				// staying open when the next insert produces a new one.
    				DB2Utility.close(rs);
    			} else {
    			    throw objectTypeIncorrectSlmException();
    			}


    		}
    } catch (SQLException e) {
    	throw SqlUtility.sqlToSlmException(e);
    } finally {
    	DB2Utility.close(rs);
    	DB2Utility.close(st);
    }

	}	
	
	@Override
	protected PersistentVO doLoad(Connection c, long oid) throws SlmException {
	    throw new UnsupportedOperationException("Load not supported for SharedDiskInvDAO");
	}

	@Override
	protected void doUpdate(Connection c, List<PersistentVO> objs)
	    throws SlmException {
	    throw new UnsupportedOperationException("Update not supported for SharedDiskInvDAO");
	}	

	@Override
	protected void doDelete(Connection c, List<PersistentVO> objs)
	    throws SlmException {
		PreparedStatement st = null;
	    try 
	    {
	    	// Deletes are queued in one batch keyed on oid and sent together after the loop; a
	    	// wrong-typed element throws before anything is sent.
	    	st = c.prepareStatement(SQL_DELETE);
	    	for (PersistentVO vo : objs)
	    	{
	    		PersistentVO del = null;
	    				    		
	    		if (vo instanceof SharedDiskInvVO)
	    		{
	    			SharedDiskInvVO ivo = (SharedDiskInvVO)vo;
	    			DB2Utility.setLong(st, 1, ivo.oid);
	    			DB2Utility.addBatchUpdate(st);
	    		} 
	    		else {
	    			throw objectTypeIncorrectSlmException();
	    		}
	    	}
	    	DB2Utility.sendBatchUpdate(st);
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException
							(e, "doDelete");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(st);
		}				    
	}

	/**
	 * Returns a map of <sharedDiskInvVO -> originalMiReason> for all scopes discovered on this shared disk
	 * @param sdId the OID of the shared disk
	 * @return the discovered scopes mapped to their original mi reason
	 * @throws SlmException
	 */
	public Map<SharedDiskInvVO, Integer> findBySdId(long sdId) throws SlmException {
		PreparedStatement st = null;
		ResultSet rs = null;
		// Keys are VOs whose hashCode and equals ignore miReason, so a caller can change a key's
		// miReason and still find its original value. Two rows with the same disk, component and
		// scope id but a different scope fall on one key; the later row's mi reason replaces the
		// earlier one while the first VO stays as the key.
		Map<SharedDiskInvVO, Integer> ret = new HashMap<SharedDiskInvVO, Integer>();
		Connection c = getConnection();
		try {
			st = c.prepareStatement(SQL_FIND_BY_SD);
			DB2Utility.setLong(st, 1, sdId);
			rs = st.executeQuery();
			while (rs.next()) {
				SharedDiskInvVO vo = createVoFromRs(rs);
				ret.put(vo, vo.getMiReason());//keep track of original mi_reason
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException
					(e, "findBySdId");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(c);
		}
		return ret; 
	}
	
	public List<SharedDiskInvVO> findByAgentIdAndPlatform(long agentOid, String platform)
	    throws SlmException {
		PreparedStatement st = null;
		ResultSet rs = null;
		List<SharedDiskInvVO> ret = new LinkedList<SharedDiskInvVO>();
		Connection c = getConnection();
		try {
			// OsName supplies every platform that matches the given one, and DbUtility turns them
			// into the IN clause, so rows whose destination_platform is any of them are returned.
			st = c.prepareStatement(SQL_FIND_BY_AGENT_AND_PLATFORM.replaceFirst(INCLAUSE, 
				DbUtility.buildInClause(OsName.getAllMatchingPlatforms(platform)))
				);
			DB2Utility.setLong(st, 1, agentOid);
			rs = st.executeQuery();
			while (rs.next()) {
				// Columns are read by position in SELECT order. Columns 8 and 9 are mount_point
				// and exported_directory, and destination_platform is not selected, so these VOs
				// keep a null destinationPlatform.
				int i=1;
				long sdInvOid = DB2Utility.getLong(rs, i++);
				long sdOid = DB2Utility.getLong(rs, i++);
				long componentValue = DB2Utility.getLong(rs, i++);
				Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, i++);
				String scope = DB2Utility.getOptString(rs, i++);
				String ScopeId = DB2Utility.getOptString(rs, i++);
				if (ScopeId != null) {
				    //actually comes back as CHAR, so we might have to trim it
					ScopeId = ScopeId.trim();
				}
				int miReason = DB2Utility.getInteger(rs, i++);
				String mountPoint = DB2Utility.getString(rs, i++);
				String exportedDirectory = DB2Utility.getString(rs, i++);
				//the scope is exported_directory + something: substitute mount_point for 
				//exported_directory
				if (scope != null && scope.length() >= exportedDirectory.length()) {
					scope = mountPoint + scope.substring(exportedDirectory.length());
				}
				SharedDiskInvVO vo = new SharedDiskInvVO(sdInvOid, sdOid, componentValue, 
					scanTime, scope, ScopeId, miReason);
				ret.add(vo);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException
					(e, "findByAgentIdAndPlatform");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(c);
		}
		return ret; 
	}
	
	/**
	 * Updates the mi reason to the value of mi_reason in the VO passed in
	 * @param vos
	 * @throws SlmException
	 */
	public void updateMiReasons(List<SharedDiskInvVO> vos) throws SlmException {
		Connection c = getConnection();
		PreparedStatement st = null;
		try {
			// All VOs go into one batch sent after the loop, each updating mi_reason on the rows
			// that match its disk, component and scope.
			st = c.prepareStatement(SQL_UPDATE_MI_REASON);
			for (SharedDiskInvVO vo: vos) {
				DB2Utility.setInteger(st, 1, vo.getMiReason());
				DB2Utility.setLong(st, 2, vo.getSdOid());
				DB2Utility.setLong(st, 3, vo.getComponentOid());
				DB2Utility.setString(st, 4, vo.getScope());
				DB2Utility.addBatchUpdate(st);
			}
			DB2Utility.sendBatchUpdate(st);
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException
					(e, "updateMiReasons");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(st);
			releaseConnection(c);
		}
	}
	/**
	 * Reads the columns listed in ALL, in that order, and is used only for SQL_FIND_BY_SD rows.
	 * destinationPlatform is set through the setter because the constructor has no parameter for
	 * it.
	 */
	private SharedDiskInvVO createVoFromRs(ResultSet rs) throws SQLException {
		int i = 1;
		long oid = DB2Utility.getLong(rs, i++);
		long sdOid = DB2Utility.getLong(rs, i++);
		long componentOid = DB2Utility.getLong(rs, i++);
		Timestamp scanTime = DB2Utility.getGmtTimestamp(rs, i++);
		String scope = DB2Utility.getOptString(rs, i++);
		String scopeId = DB2Utility.getOptString(rs, i++);
		
		// scope_id comes back space-padded, so it is trimmed here as well.
		if (scopeId != null) {
		    //actually comes back as CHAR, so we might have to trim it
			scopeId = scopeId.trim();
		}
		int miReason = DB2Utility.getInteger(rs, i++);
		String destinationPlatform = DB2Utility.getOptString(rs, i++);
		SharedDiskInvVO vo = new SharedDiskInvVO(oid, sdOid, componentOid, 
			scanTime, scope, scopeId, miReason);
		vo.setDestinationPlatform(destinationPlatform);
		return vo;
	}
	// class SharedDiskInvDAO.SharedDiskInvVO
	public static class SharedDiskInvVO extends PersistentVO {

		/**
		 * The OID of the shared disk
		 */
		private long sdOid;
	    
		/**
		 * The OID of the component value the shared disk is assigned to
		 */
		private long componentOid;
	    
		/**
		 * The time the shared disk was discovered
		 */
		private Timestamp scanTime;
	    
		/**
		 * The path of the repository exported directory for the discovered shared disk
		 */
		private String scope;
	    
		/**
		 * The ID of the repository
		 */
		private String scopeId;
	    
		/**
		 * The migration indicator reason
		 */
		private int miReason;
		
		/**
		 * The platform of the source scope where this scope is the destination
		 */
		private String destinationPlatform;
	    
		/**
		 * Leaves oid at its default until doInsert assigns the generated key.
		 */
		public SharedDiskInvVO() {
		}
	    
	
		/**
		 * Used by the DAO when building VOs from rows; destinationPlatform stays null unless it is
		 * set afterward.
		 */
		SharedDiskInvVO(long oid, long sdOid, long componentOid,
						Timestamp scanTime, String scope, 
						String scopeId, int miReason) {
			this.oid = oid;
			this.sdOid = sdOid;
			this.componentOid = componentOid;
			this.scanTime = scanTime;
			this.scope = scope;
			this.scopeId = scopeId;
			this.miReason = miReason;
		}
	    /* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// oid and destinationPlatform are not included in the text.
			StringBuffer sb = new StringBuffer();

			sb.append("(");
			sb.append("sdId="); sb.append(sdOid); sb.append(", ");
			sb.append("componentOid="); sb.append(componentOid); sb.append(", ");
			sb.append("scanTime="); sb.append(scanTime); sb.append(", ");
			sb.append("scope="); sb.append(scope); sb.append(", ");
			sb.append("scopeId="); sb.append(scopeId); sb.append(", ");
			sb.append("miReason="); sb.append(miReason);
			sb.append(")");
			return sb.toString();
		}
	
		/**
		 * Folds each long's high and low 32 bits together with XOR and mixes in the scope id hash.
		 * It uses exactly the fields equals compares, so equal VOs hash alike; changing scope,
		 * scanTime, miReason or oid does not move a VO within a hash map.
		 */
		public int hashCode() {
			final int PRIME = 31;
			int result = 1;
			result = PRIME * result + (int) (componentOid ^ (componentOid >>> 32));
			result = PRIME * result + ((scopeId == null) ? 0 : scopeId.hashCode());
			result = PRIME * result + (int) (sdOid ^ (sdOid >>> 32));
			
			return result;
		}
	
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing classes exactly means an instance of a subclass is never equal to a
			// SharedDiskInvVO.
			if (getClass() != obj.getClass())
				return false;
			final SharedDiskInvVO other = (SharedDiskInvVO) obj;
			if (componentOid != other.componentOid)
				return false;
			if (scopeId == null) {
				if (other.scopeId != null)
					return false;
			} else if (!scopeId.equals(other.scopeId))
				return false;
			if (sdOid != other.sdOid)
				return false;
			return true;
		}	
	
		/**
		 * @return Returns the sdOid.
		 */
		public long getSdOid() {
			return sdOid;
		}
		/**
		 * @param sdOid The shared Disk OID to set.
		 */
		public void setSdOid(long sdOid) {
			this.sdOid = sdOid;
		}
		/**
		 * @return Returns the componentOid.
		 */
		public long getComponentOid() {
			return componentOid;
		}
		/**
		 * @param componentOid The componentOid to set.
		 */
		public void setComponentOid(long componentOid) {
			this.componentOid = componentOid;
		}
	
		/**
		 * @return Returns the scanTime.
		 */
		public Timestamp getScanTime() {
			return scanTime;
		}
		/**
		 * @param scanTime The scanTime to set.
		 */
		public void setScanTime(Timestamp scanTime) {
			this.scanTime = scanTime;
		}
		/**
		 * @return Returns the scope.
		 */
		public String getScope() {
			return scope;
		}
		/**
		 * @param scope The scope to set.
		 */
		public void setScope(String scope) {
			this.scope = scope;
		}
		/**
		 * @return Returns the scopeId.
		 */
		public String getScopeId() {
			return scopeId;
		}
		/**
		 * @param scopeId The scopeId to set.
		 */
		public void setScopeId(String scopeId) {
			this.scopeId = scopeId;
		}
		/**
		 * @return Returns the miReason.
		 */
		public int getMiReason() {
			return miReason;
		}
		/**
		 * @param miReason The miReason to set.
		 */
		public void setMiReason(int miReason) {
			this.miReason = miReason;
		}

		/**
		 * Written to the database by doInsert and filled by createVoFromRs. It plays no part in
		 * equals or hashCode.
		 */
		public String getDestinationPlatform() {
			return destinationPlatform;
		}
	
		public void setDestinationPlatform(String destinationPlatform) {
			this.destinationPlatform = destinationPlatform;
		}	
	} 	

	//SharedDiskInvDAO
}

/*
 * Reads, for one customer, each software catalog component merged with that customer's component
 * entitlement row, if there is one, and maps each row into a SWCompEntitleCompositeVO. The two
 * retrieve methods run a query and pass its statement and result set to an AbstractResultIterator,
 * whose convert callback builds one VO per row through createVOFromResultSet. The count method
 * runs the same filter as a count, and getMaxEntilUpdate reads the newest entitlement timestamp.
 * Load, update and insert are refused, so the class only reads. The three SQL strings share one
 * aggregated subquery, and each binds the customer id first because that placeholder comes first
 * in the text.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.AbstractResultIterator;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Data Access object for component entitlement data
 *
 */
public class SWCompEntitleCompositeDAO extends DAO {
      
    /**
     * The inner subquery keeps every component and left-joins only this customer's entitlement
     * rows, so active and mi_status are NULL when the customer has none. For each component,
     * last_modified and update_time take the later of the component value and the entitlement
     * value. For example, a component at 10:00 with an entitlement at 11:00 gives 11:00, and a
     * missing entitlement gives 10:00. The grouped row is joined back to swcat.component for the
     * descriptive columns and then kept only if update_time is strictly after the second
     * parameter.
     */
    private final static String SQL_GET_ENTITLEMENT = 
    	"SELECT c1.id, " +
    	"\t  \t  c2.name,  " +
    	"\t  c2.version, " +
    	"\t\t  c1.platform, " +
    	"\t\t  c2.description, " +
    	"\t\t  c2.vendor_id, " +
    	"\t\t  c2.ext_id, " +
    	"\t\t  c1.active, " +
    	"\t\t  c1.mi_status, " +
    	"\t\t  c1.deleted, " +
    	"\t\t  c1.last_modified,        c1.update_time FROM " +
    	"  ( " +
    	"\t\tSELECT c.id, " +
    	"\t\t\t   max(c.platform) AS platform, " +
    	"\t\t\t   max(e.active) AS active, " +
    	"\t\t\t   max(e.mi_status) AS mi_status, " +
    	"\t\t\t   max(" +
    	"\t\t\t\t\t\tCASE WHEN e.last_modified IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.last_modified > c.last_modified " +
    	"\t\t\t\t\t\tTHEN e.last_modified " +
    	"\t\t\t\t\t\tELSE c.last_modified END\t  " +
    	"\t\t\t   ) AS last_modified, " +
    	"\t\t\t   max(c.deleted) AS deleted, " +
    	"\t\t\t   max(                     CASE WHEN e.update_time IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.update_time > c.update_time " +
    	"\t\t\t\t\t\tTHEN e.update_time " +
    	"\t\t\t\t\t\tELSE c.update_time END                ) AS update_time " +
    	"\t\tFROM swcat.component c " +
    	"\t\tLEFT OUTER JOIN " +
    	"\t\t(" +
    	"\t\t\tSELECT id,\t\t\t\t   active, " +
    	"\t\t\t\t   mi_status, " +
    	"\t\t\t\t   last_modified, " +
    	"\t\t\t\t   update_time " +
    	"\t\t\tFROM adm.comp_entitl " +
    	"\t\t\tWHERE customer_id = ?" +
    	"\t\t) AS e " +
    	"\t\tON c.id = e.id " +
    	"\t\tGROUP by c.id   ) AS c1 JOIN swcat.component c2 ON c1.id = c2.id WHERE c1.update_time > ? ";
    
    /**
     * Uses the same aggregation as SQL_GET_ENTITLEMENT, but bounds update_time to the half-open
     * range (min, max]. It also adds a platform filter whose text replaces the #1 marker before
     * preparing. The marker must appear once, since only its first occurrence is replaced.
     */
    private final static String SQL_RETRIEVE_COMPONENT_ENTITLEMENT = 
    	"SELECT c1.id, " +
    	"\t  \t  c2.name,  " +
    	"\t  c2.version, " +
    	"\t\t  c1.platform, " +
    	"\t\t  c2.description, " +
    	"\t\t  c2.vendor_id, " +
    	"\t\t  c2.ext_id, " +
    	"\t\t  c1.active, " +
    	"\t\t  c1.mi_status, " +
    	"\t\t  c1.deleted, " +
    	"\t\t  c1.last_modified,        c1.update_time FROM " +
    	"  ( " +
    	"\t\tSELECT c.id, " +
    	"\t\t\t   max(c.platform) AS platform, " +
    	"\t\t\t   max(e.active) AS active, " +
    	"\t\t\t   max(e.mi_status) AS mi_status, " +
    	"\t\t\t   max(" +
    	"\t\t\t\t\t\tCASE WHEN e.last_modified IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.last_modified > c.last_modified " +
    	"\t\t\t\t\t\tTHEN e.last_modified " +
    	"\t\t\t\t\t\tELSE c.last_modified END\t  " +
    	"\t\t\t   ) AS last_modified, " +
    	"\t\t\t   max(c.deleted) AS deleted, " +
    	"\t\t\t   max(                     CASE WHEN e.update_time IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.update_time > c.update_time " +
    	"\t\t\t\t\t\tTHEN e.update_time " +
    	"\t\t\t\t\t\tELSE c.update_time END                ) AS update_time " +
    	"\t\tFROM swcat.component c " +
    	"\t\tLEFT OUTER JOIN " +
    	"\t\t(" +
    	"\t\t\tSELECT id,\t\t\t\t   active, " +
    	"\t\t\t\t   mi_status, " +
    	"\t\t\t\t   last_modified, " +
    	"\t\t\t\t   update_time " +
    	"\t\t\tFROM adm.comp_entitl " +
    	"\t\t\tWHERE customer_id = ?" +
    	"\t\t) AS e " +
    	"\t\tON c.id = e.id " +
    	"\t\tGROUP by c.id   ) AS c1 JOIN swcat.component c2 ON c1.id = c2.id " +
    	"WHERE c1.update_time > ? AND c1.update_time <= ? AND c2.platform #1";
    
    /**
     * Counts the rows that SQL_RETRIEVE_COMPONENT_ENTITLEMENT returns for the same parameters and
     * platform list. Both strings must keep identical filters for the count to match the iterator.
     */
    private final static String SQL_COUNT_COMPONENT_ENTITLEMENT = 
    	"SELECT count(*) FROM " +
    	"  ( " +
    	"\t\tSELECT c.id, " +
    	"\t\t\t   max(c.platform) AS platform, " +
    	"\t\t\t   max(e.active) AS active, " +
    	"\t\t\t   max(e.mi_status) AS mi_status, " +
    	"\t\t\t   max(" +
    	"\t\t\t\t\t\tCASE WHEN e.last_modified IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.last_modified > c.last_modified " +
    	"\t\t\t\t\t\tTHEN e.last_modified " +
    	"\t\t\t\t\t\tELSE c.last_modified END\t  " +
    	"\t\t\t   ) AS last_modified, " +
    	"\t\t\t   max(c.deleted) AS deleted, " +
    	"\t\t\t   max(                     CASE WHEN e.update_time IS NOT NULL " +
    	"\t\t\t\t\t\tAND e.update_time > c.update_time " +
    	"\t\t\t\t\t\tTHEN e.update_time " +
    	"\t\t\t\t\t\tELSE c.update_time END                ) AS update_time " +
    	"\t\tFROM swcat.component c " +
    	"\t\tLEFT OUTER JOIN " +
    	"\t\t(" +
    	"\t\t\tSELECT id,\t\t\t\t   active, " +
    	"\t\t\t\t   mi_status, " +
    	"\t\t\t\t   last_modified, " +
    	"\t\t\t\t   update_time " +
    	"\t\t\tFROM adm.comp_entitl " +
    	"\t\t\tWHERE customer_id = ?" +
    	"\t\t) AS e " +
    	"\t\tON c.id = e.id " +
    	"\t\tGROUP by c.id   ) AS c1 JOIN swcat.component c2 ON c1.id = c2.id " +
    	"WHERE c1.update_time > ? AND c1.update_time <= ? AND c2.platform #1";
    
    /**
     * Has no customer filter, so the result covers the entitlement rows of every customer.
     */
    private final static String SQL_GET_MAX_ENTIL_UPDATE = "SELECT MAX(last_modified) FROM adm.comp_entitl";

    /**
     * Pojo wrapper for a row returned by the component entitlement queries.
     */
    public static class SWCompEntitleCompositeVO extends PersistentVO
    {
        /**
         * compOid is filled from result column 1 and vendorId from column 6.
         */
        private long compOid, vendorId;
        private String name, version, platform, description, extId;
        /**
         * Read with a non-optional getter, unlike active and miStatus, so it has no null state.
         */
        private boolean deleted;
        /**
         * Boxed so that null can mean the customer has no entitlement row for the component, since
         * the outer join yields NULL for these columns.
         */
        private Boolean active, miStatus;
        /**
         * Holds the aggregated update_time, that is, the later of the component and entitlement
         * values, read as an integer.
         */
        private int updateTime;
        
        public long getCompOid(){
            return compOid;
        }
        
        public String getName() {
			return name;
		}

		public String getVersion() {
			return version;
		}

		public String getPlatform() {
			return platform;
		}

		public String getDescription() {
			return description;
		}

		public long getVendorId() {
			return vendorId;
		}

		public String getExtId() {
			return extId;
		}

		public boolean isDeleted() {
			return deleted;
		}

		/**
		 * Returns null rather than false when no entitlement row exists.
		 */
		public Boolean isActive() {
			return active;
		}

		public Boolean isMiStatus() {
			return miStatus;
		}

        /**
         * lastModified is inherited from PersistentVO and holds the later of the component and
         * entitlement modification times.
         */
        @Override
        public Timestamp getLastModified() {
			return lastModified;
		}
        
        @Override
        public String toString() {
            return String.format("SWCompEntitleCompositeVO CompOid=%d", compOid);
        }

		public void setActive(Boolean active) {
			this.active = active;
		}

		public void setCompOid(long compOid) {
			this.compOid = compOid;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setExtId(String extId) {
			this.extId = extId;
		}

		public void setMiStatus(Boolean miStatus) {
			this.miStatus = miStatus;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setVendorId(long vendorId) {
			this.vendorId = vendorId;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Writes the field inherited from PersistentVO that getLastModified returns.
		 */
		public void setLastModified(Timestamp ts) {
			this.lastModified = ts;
		}
		
		public int getUpdateTime() {
		    return updateTime;
		}
		
		public void setUpdateTime(int updateTime) {
		    this.updateTime = updateTime;
		}
    }
    
    /**
     * Loads the component entitlement info tied to a particular customer OID
     * that's been updated after the given update time.  It's possible to retrieve components that
     * don't have any entitlement related info tied to them.
     */
    public AbstractResultIterator<SWCompEntitleCompositeVO> retrieveComponentEntitlements(final long customerOid, final int minUpdateTime) throws SlmException
    {
    	
    	trace.debug("retrieveComponentEntitlements("+customerOid+","+minUpdateTime+")");
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_GET_ENTITLEMENT);
            // Parameter 1 is the customer filter inside the subquery, and parameter 2 is the
            // exclusive lower bound on update_time, bound as an integer in this overload.
            DB2Utility.setLong(stmt, 1, customerOid);
            DB2Utility.setInteger(stmt, 2, minUpdateTime);
            rset = stmt.executeQuery();
        } catch(SQLException e) {
            // Any SQL failure is rethrown as SlmException, so no iterator is returned in that
            // case.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(con);
        }
        // The statement and result set are not closed here; they go to the returned iterator,
        // which reads its rows through them.
        return new AbstractResultIterator<SWCompEntitleCompositeVO>(stmt, rset) {
            @Override
            public SWCompEntitleCompositeVO convert() throws SQLException {
                // Called by the iterator for each row; the column positions it reads must match
                // this query's SELECT list.
                return SWCompEntitleCompositeDAO.this.createVOFromResultSet(this.rset);
            }
        };
    }
    
    /**
     * Loads the component entitlement info tied to a particular customer OID
     * that's been updated within a specific time interval, restricted to the given platforms.
     * It's possible to retrieve components that don't have any entitlement related info tied to them.
     */
    public AbstractResultIterator<SWCompEntitleCompositeVO> retrieveComponentEntitlements(final long customerOid, final long minUpdateTime, final long maxUpdateTime, List<String> platforms) throws SlmException
    {    	
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            con = getConnection();
            // Builds the platform clause from the list and puts it into the SQL text at #1 before
            // preparing. The three placeholders that remain are bound below.
            String q = SQL_RETRIEVE_COMPONENT_ENTITLEMENT.replaceFirst("#1", DbUtility.buildInClause(platforms));
            stmt = con.prepareStatement(q);
            // The bounds are bound as longs here, so rows with min < update_time <= max are
            // returned. For example, min 100 and max 200 include 200 but exclude 100.
            DB2Utility.setLong(stmt, 1, customerOid);
            DB2Utility.setLong(stmt, 2, minUpdateTime);
            DB2Utility.setLong(stmt, 3, maxUpdateTime);
            rset = stmt.executeQuery();
        } catch(SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(con);
        }
        return new AbstractResultIterator<SWCompEntitleCompositeVO>(stmt, rset) {
            @Override
            public SWCompEntitleCompositeVO convert() throws SQLException {
                return SWCompEntitleCompositeDAO.this.createVOFromResultSet(this.rset);
            }
        };
    }
    
    /**
     * Counts number of entitlement records found within the given time interval and platforms.
     * Returns -1 if no count could be read.
     */
    public int countComponentEntitlements(final long customerId, final long minUpdateTime, final long maxUpdateTime, List<String> platforms) throws SlmException
    {
        // Replaced by the value read from the count. On an SQLException the method throws instead
        // of returning -1.
        int number = -1;
        Connection con = null;
        PreparedStatement statement = null;
        ResultSet result = null;
        
        try {
            con = this.getConnection();
            String q = SQL_COUNT_COMPONENT_ENTITLEMENT.replaceFirst("#1", DbUtility.buildInClause(platforms));
            statement = con.prepareStatement(q);
            DB2Utility.setLong(statement, 1, customerId);
            DB2Utility.setLong(statement, 2, minUpdateTime);
            DB2Utility.setLong(statement, 3, maxUpdateTime);
            result = statement.executeQuery();
            // A count(*) query yields one row, and its first column holds the count.
            DB2Utility.forceNextResultSet(result);
            number = DB2Utility.getInteger(result, 1);
        } catch(SQLException e) {
            
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // The result set and statement are closed here because nothing outlives this method,
            // unlike the retrieve methods, which hand both to an iterator.
            DB2Utility.close(result);
            DB2Utility.close(statement);
            this.releaseConnection(con);
        }
        
        return number;
    }
    
    /**
     * Gets the latest last-modified time of the component entitlement data in milliseconds,
     * or 0 if there's no component entitlement data.
     */
    public long getMaxEntilUpdate() throws SlmException {
    	Connection con = null;
    	PreparedStatement statement = null;
    	ResultSet result = null;
    	// Stays 0 when the table is empty: MAX over no rows returns a single NULL, so ts is null
    	// and this value is kept.
    	long maxLastModified = 0;
    	
    	try{
    		con = this.getConnection();
    		statement = con.prepareStatement(SQL_GET_MAX_ENTIL_UPDATE);
    		result = statement.executeQuery();
    		if((result != null) && result.next())
    		{
    			// The timestamp is turned into epoch milliseconds by Timestamp.getTime before it
    			// is returned.
    			Timestamp ts = DB2Utility.getGmtTimestamp(result, 1);
    			if(ts != null)
    				maxLastModified = ts.getTime();
    		}
    		
    	}catch(SQLException e){
    		// Logs which query failed before converting the exception.
    		trace.jlog("getMaxEntilUpdate()", "Error fetching timestamp on entitlement table");
    		throw SqlUtility.sqlToSlmException(e);
    	} finally {
    		DB2Utility.close(statement);
    		DB2Utility.close(result);
    		this.releaseConnection(con);
    	}
    	
    	return maxLastModified;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws UnsupportedOperationException {
    	// Loading by oid is refused; rows come only from the retrieve methods.
    	throw new UnsupportedOperationException("Load by oid not allowed in SWCompEntitleCompositeDAO.");
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws UnsupportedOperationException {
    	// Writes are refused for this joined view; the error message names the DAOs to use
    	// instead.
    	throw new UnsupportedOperationException("Update not allowed in SWCompEntitleCompositeDAO. Use EntitlementDAO / BranchDAO");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws UnsupportedOperationException {
    	// Inserts are refused for the same reason as updates.
    	throw new UnsupportedOperationException("Insert not allowed in SWCompEntitleCompositeDAO. Use EntitlementDAO / BranchDAO");
    }

    /**
     * Helper method to construct a SWCompEntitleCompositeVO.
     */
    @Override
    protected SWCompEntitleCompositeVO createVOFromResultSet(ResultSet rs) throws SQLException {
    	// Column positions 1 to 12 follow the SELECT list of both retrieve queries: id, name,
    	// version, platform, description, vendor_id, ext_id, active, mi_status, deleted,
    	// last_modified, update_time. Reordering either side breaks the mapping.
    	SWCompEntitleCompositeVO vo = new SWCompEntitleCompositeVO();
    	vo.setCompOid(DB2Utility.getLong(rs, 1));
    	vo.setName(DB2Utility.getString(rs, 2));
    	vo.setVersion(DB2Utility.getString(rs, 3));
    	vo.setPlatform(DB2Utility.getString(rs, 4));
    	// Description is read with the optional getter, so a NULL description is accepted.
    	vo.setDescription(DB2Utility.getOptString(rs, 5));
    	vo.setVendorId(DB2Utility.getLong(rs,  6));
    	vo.setExtId(DB2Utility.getString(rs, 7));
    	Short active = DB2Utility.getOptShort(rs, 8);
    	// Maps the short to a three-state Boolean: NULL stays null, 0 becomes false, and any other
    	// value, such as 1 or 2, becomes true.
    	vo.setActive(active == null ? null : (active != 0));
    	Short miStatus = DB2Utility.getOptShort(rs, 9);
    	vo.setMiStatus(miStatus == null ? null : (miStatus != 0));
    	// Uses the non-optional getter and becomes true for any non-zero value.
    	vo.setDeleted(DB2Utility.getShort(rs, 10) != 0);
    	vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 11));
    	// Column 12 is the aggregated update_time, the value the update-time bounds are compared
    	// against.
    	vo.setUpdateTime(DB2Utility.getInteger(rs, 12));
    	return vo;
    }
    
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
}

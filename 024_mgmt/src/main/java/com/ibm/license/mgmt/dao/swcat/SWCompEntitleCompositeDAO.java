/*
 * Reads one customer's view of the software component catalog, merged with that customer's
 * component entitlement rows, and turns each row into a SWCompEntitleCompositeVO. Three queries
 * share one inner aggregation and differ only in what they return and how they filter on update
 * time and platform. The two retrieve methods run the query, release the connection and hand the
 * open statement and result set to an AbstractResultIterator, which builds each VO through
 * createVOFromResultSet. countComponentEntitlements gives the row count for the same filters, and
 * getMaxEntilUpdate gives the newest entitlement change time. Load by oid, insert and update are
 * refused.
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

public class SWCompEntitleCompositeDAO extends DAO {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The inner query left-joins every component to this customer's entitlement rows, so
	 * components with no entitlement still appear, with null active and mi_status. After grouping
	 * by id, last_modified and update_time take the later of the entitlement and component values.
	 * Example: component 10:00 and entitlement 11:00 give 11:00; no entitlement row gives 10:00.
	 * The outer join to c2 adds name, version and the other catalog columns. Parameter 1 is the
	 * customer id and parameter 2 is an exclusive lower bound on update_time.
	 */
	private static final String SQL_GET_ENTITLEMENT = 
		"SELECT c1.id, " +
		"	  	c2.name, " +
		" 	c2.version, " +
		"		c1.platform, " +
		"		c2.description, " +
		"		c2.vendor_id, " +
		"		c2.ext_id, " +
		"		c1.active, " +
		"		c1.mi_status, " +
		"		c1.deleted, " +
		"		c1.last_modified, " +
		"       c1.update_time" +
		" FROM   ( " +
		"		SELECT c.id, " +
		"			   max(c.platform) AS platform, " +
		"			   max(e.active) AS active, " +
		"			   max(e.mi_status) AS mi_status, " +
		"			   max( " +
		"					CASE WHEN e.last_modified IS NOT NULL " +
		"					AND e.last_modified > c.last_modified " +
		"					THEN e.last_modified " +
		"					ELSE c.last_modified END" +
		"				   ) AS last_modified, " +
		"			   max(c.deleted) AS deleted, " +
		"			   max(" + 
		"                    CASE WHEN e.update_time IS NOT NULL " +
		"					AND e.update_time > c.update_time " +
		"					THEN e.update_time " +
		"					ELSE c.update_time END" +
		"                  ) AS update_time " +
		"		FROM swcat.component c " +
		"		LEFT OUTER JOIN " +
		"		( " +
		"			SELECT id," +
		"				   active, " +
		"				   mi_status, " +
		"				   last_modified, " +
		"				   update_time " +
		"			FROM adm.comp_entitl " +
		"			WHERE customer_id = ?" +
		"		) AS e " +
		"		ON c.id = e.id " +
		"		GROUP by c.id " +
		"  ) AS c1" +
		" JOIN swcat.component c2" +
		" ON c1.id = c2.id" +
		" WHERE c1.update_time > ? " ;
	

	/**
	 * Same aggregation, but update_time must lie in the half-open window (from, to], so from 100
	 * to 200 keeps 200 and drops 100; #1 is a text marker swapped for a platform condition before
	 * the statement is prepared.
	 */
	private static final String SQL_RETRIEVE_COMPONENT_ENTITLEMENT = 
		"SELECT c1.id, " +
		"	  	c2.name, " +
		" 	c2.version, " +
		"		c1.platform, " +
		"		c2.description, " +
		"		c2.vendor_id, " +
		"		c2.ext_id, " +
		"		c1.active, " +
		"		c1.mi_status, " +
		"		c1.deleted, " +
		"		c1.last_modified, " +
		"       c1.update_time" +
		" FROM   ( " +
		"		SELECT c.id, " +
		"			   max(c.platform) AS platform, " +
		"			   max(e.active) AS active, " +
		"			   max(e.mi_status) AS mi_status, " +
		"			   max( " +
		"					CASE WHEN e.last_modified IS NOT NULL " +
		"					AND e.last_modified > c.last_modified " +
		"					THEN e.last_modified " +
		"					ELSE c.last_modified END" +
		"				   ) AS last_modified, " +
		"			   max(c.deleted) AS deleted, " +
		"			   max(" + 
		"                    CASE WHEN e.update_time IS NOT NULL " +
		"					AND e.update_time > c.update_time " +
		"					THEN e.update_time " +
		"					ELSE c.update_time END" +
		"                  ) AS update_time " +
		"		FROM swcat.component c " +
		"		LEFT OUTER JOIN " +
		"		( " +
		"			SELECT id," +
		"				   active, " +
		"				   mi_status, " +
		"				   last_modified, " +
		"				   update_time " +
		"			FROM adm.comp_entitl " +
		"			WHERE customer_id = ?" +
		"		) AS e " +
		"		ON c.id = e.id " +
		"		GROUP by c.id " +
		"  ) AS c1" +
		" JOIN swcat.component c2" +
		" ON c1.id = c2.id" +
		" WHERE c1.update_time > ? AND c1.update_time <= ? AND c2.platform #1" ;
	
	
	/**
	 * Counts the rows the retrieve query would return for the same three parameters and platform
	 * marker, so the two statements must be changed together.
	 */
	private static final String SQL_COUNT_COMPONENT_ENTITLEMENT = 
		"SELECT count(*) FROM   ( " +
		"		SELECT c.id, " +
		"			   max(c.platform) AS platform, " +
		"			   max(e.active) AS active, " +
		"			   max(e.mi_status) AS mi_status, " +
		"			   max( " +
		"					CASE WHEN e.last_modified IS NOT NULL " +
		"					AND e.last_modified > c.last_modified " +
		"					THEN e.last_modified " +
		"					ELSE c.last_modified END" +
		"				   ) AS last_modified, " +
		"			   max(c.deleted) AS deleted, " +
		"			   max(" + 
		"                    CASE WHEN e.update_time IS NOT NULL " +
		"					AND e.update_time > c.update_time " +
		"					THEN e.update_time " +
		"					ELSE c.update_time END" +
		"                  ) AS update_time " +
		"		FROM swcat.component c " +
		"		LEFT OUTER JOIN " +
		"		( " +
		"			SELECT id," +
		"				   active, " +
		"				   mi_status, " +
		"				   last_modified, " +
		"				   update_time " +
		"			FROM adm.comp_entitl " +
		"			WHERE customer_id = ?" +
		"		) AS e " +
		"		ON c.id = e.id " +
		"		GROUP by c.id " +
		"  ) AS c1" +
		" JOIN swcat.component c2" +
		" ON c1.id = c2.id" +
		" WHERE c1.update_time > ? AND c1.update_time <= ? AND c2.platform #1" ;
	
	/**
	 * Takes no customer filter, so the result is the newest last_modified over all customers'
	 * entitlement rows.
	 */
	private static final String SQL_GET_MAX_ENTIL_UPDATE = 
		"SELECT MAX(last_modified) FROM adm.comp_entitl";
	
	public SWCompEntitleCompositeDAO() {
	}
	
	/**
	 * Binds the lower bound as an integer, so it is compared directly with the integer update_time
	 * column.
	 */
	public AbstractResultIterator<SWCompEntitleCompositeVO> retrieveComponentEntitlements(long customerId, int updateTimeFrom) throws SlmException {
        trace.debug("retrieveComponentEntitlements(" + customerId + "," + updateTimeFrom +")");
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_GET_ENTITLEMENT);

            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setInteger(stmt, 2, updateTimeFrom);
          
            rset = stmt.executeQuery();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Only the connection is released here; the statement and result set stay open and
            // belong to the returned iterator.
            releaseConnection(conn);
        }
        
        // Final copies let the anonymous iterator class capture the statement and result set,
        // whose local variables are reassigned above.
        final ResultSet finRset = rset;
        final PreparedStatement finStmt = stmt;
        
        return new AbstractResultIterator<SWCompEntitleCompositeVO>(finStmt, finRset){
            public SWCompEntitleCompositeVO convert() throws SQLException {
                return createVOFromResultSet(finRset);
            }
        };
    }
	
	public AbstractResultIterator<SWCompEntitleCompositeVO> retrieveComponentEntitlements(long customerId,
			long updateTimeFrom, long updateTimeTo, List<String> platformFilterList) throws SlmException {
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        // The text buildInClause returns for the list is placed right after c2.platform;
        // replaceFirst treats dollar signs and backslashes in that text as regex replacement
        // syntax.
        String sql = SQL_RETRIEVE_COMPONENT_ENTITLEMENT.replaceFirst("#1", DbUtility.buildInClause(platformFilterList)); 
        
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(sql);

            // The order matters: the customer id placeholder comes first in the SQL text, inside
            // the entitlement subquery, before the two update_time bounds.
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, updateTimeFrom);
            DB2Utility.setLong(stmt, 3, updateTimeTo);
          
            rset = stmt.executeQuery();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(conn);
        }

        final ResultSet finRset = rset;
        final PreparedStatement finStmt = stmt;
        
        return new AbstractResultIterator<SWCompEntitleCompositeVO>(finStmt, finRset){
            public SWCompEntitleCompositeVO convert() throws SQLException {
                return createVOFromResultSet(finRset);
            }
        };
    }
	
	/**
	 * Uses the same filters and binding order as the four-argument retrieveComponentEntitlements
	 * and returns the single count(*) value.
	 */
	public int countComponentEntitlements(long customerId,
			long updateTimeFrom, long updateTimeTo, List<String> platformFilterList) throws SlmException {
		
	    // Any path that reaches the return has overwritten this value with the count, and an
	    // SQLException leaves the method by throwing.
	    int returnValue = -1;
		
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        String sql = SQL_COUNT_COMPONENT_ENTITLEMENT.replaceFirst("#1", DbUtility.buildInClause(platformFilterList)); 
        
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(sql);

            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, updateTimeFrom);
            DB2Utility.setLong(stmt, 3, updateTimeTo);
          
            rset = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rset);
            returnValue = DB2Utility.getInteger(rset, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        return returnValue;
	}
	
	/**
	 * Returns the newest entitlement last_modified as milliseconds since the epoch, or 0 when no
	 * row or no timestamp comes back.
	 */
	public long getMaxEntilUpdate() throws SlmException {
	   Connection conn = null;
       PreparedStatement stmt = null;
       ResultSet rset = null;
       long updateEntil = 0;
       
       try {
           conn = getConnection();
           stmt = conn.prepareStatement(SQL_GET_MAX_ENTIL_UPDATE);
           rset = stmt.executeQuery();
           if (rset != null && rset.next()) {
               Timestamp ts = DB2Utility.getGmtTimestamp(rset, 1);
               // MAX over an empty table gives one row holding null, which lands here and leaves
               // the result at 0.
               if (ts != null) {
                   updateEntil = ts.getTime();
               }
           }  
         
       } catch (SQLException e) {
           trace.jlog("getMaxEntilUpdate()", "Error fetching timestamp on entitlement table");
           throw SqlUtility.sqlToSlmException(e);
       } finally {
           DB2Utility.close(stmt);
           DB2Utility.close(rset);
           releaseConnection(conn);
       }
       
       return updateEntil;
	}

	@Override
    protected PersistentVO doLoad(Connection conn, long oid) {
        throw new UnsupportedOperationException("Load by oid not allowed in SWCompEntitleCompositeDAO.");
    }


    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> vos) {
        throw new UnsupportedOperationException("Update not allowed in SWCompEntitleCompositeDAO. Use EntitlementDAO / BranchDAO");
    }


    @Override
    protected void doInsert(Connection conn, List<PersistentVO> vos) {
        throw new UnsupportedOperationException("Insert not allowed in SWCompEntitleCompositeDAO. Use EntitlementDAO / BranchDAO");
    }


    @Override
    protected SWCompEntitleCompositeVO createVOFromResultSet(ResultSet rset) throws SQLException {
        SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO vo = new SWCompEntitleCompositeDAO.SWCompEntitleCompositeVO();
        vo.setCompOid(DB2Utility.getLong(rset, 1));
        vo.setName(DB2Utility.getString(rset, 2));
        vo.setVersion(DB2Utility.getString(rset, 3));
        vo.setPlatform(DB2Utility.getString(rset, 4));
        vo.setDescription(DB2Utility.getOptString(rset, 5));
        vo.setVendorId(DB2Utility.getLong(rset, 6));
        vo.setExtId(DB2Utility.getString(rset, 7));
        
        // active and mi_status use the optional reader because the left join leaves them null for
        // components without an entitlement; null stays null, and any nonzero value becomes true.
        Short value = DB2Utility.getOptShort(rset, 8);
        vo.setActive(value == null ? null : value != 0);
        
        value = DB2Utility.getOptShort(rset, 9);
        vo.setMiStatus(value == null ? null : value != 0);
        
        // deleted comes from the component table, so a required read is used and 0 maps to false
        // and anything else to true.
        value = DB2Utility.getShort(rset, 10);
        vo.setDeleted(value != 0);
        
        vo.setLastModified( DB2Utility.getGmtTimestamp(rset, 11));
        vo.setUpdateTime(DB2Utility.getInteger(rset, 12));
        return vo;
    }


 	/**
 	 * One row of the merged component and entitlement view; lastModified is the inherited field
 	 * and holds the later of the two sources' timestamps.
 	 */
 	public static class SWCompEntitleCompositeVO extends PersistentVO {

        private long compOid;
        private String name;
        private String version;
        private String platform;
        private String description;
        private long vendorId;
        private String extId;
        private boolean deleted;
        /**
         * Boolean rather than boolean so a missing entitlement value can be null, unlike deleted,
         * which always has a value.
         */
        private Boolean active;
        private Boolean miStatus;
        /**
         * Holds the update_time column, read with getInteger, so it uses the same integer scale as
         * the bound in the single-bound retrieve method.
         */
        private int updateTime;


        public SWCompEntitleCompositeVO() {
        }

        public long getCompOid() {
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

        public Boolean isActive() {
            return active;
        }

        public Boolean isMiStatus() {
            return miStatus;
        }
                
        @Override
        public Timestamp getLastModified() {
            // Returns the inherited lastModified field that setLastModified fills from column 11.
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

        public void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }

		public int getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(int updateTime) {
			this.updateTime = updateTime;
		}
    }
}

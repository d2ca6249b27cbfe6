/*
 * Stores and queries adm.catalog_version rows of update number, major and minor version, platform
 * and hash. Inserts go through the inherited insert path into doInsert, which calls storeVO with
 * SQL_INSERT, and storeVO fills the placeholders through fillStatementFromVO; save is redirected
 * to insert, and load by oid and update throw. Most finders use loadMultipleVO with
 * createVOFromResultSet, which reads only update, major and minor, so those VOs have a null
 * platform and a hash of 0. findLatestVersion(String) runs its own statement and reads all five
 * columns. Versions are ordered by major first, then minor.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CatalogVersionDAO extends DAO {
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    
    /**
     * Column order here must match both the setter order in fillStatementFromVO and the read order
     * in findLatestVersion(String); the trailing space keeps "hash FROM" apart when it is
     * concatenated.
     */
    private String ALL = " update, major_version, minor_version, platform, hash ";
    
    private String SQL_INSERT = "INSERT INTO adm.catalog_version(" + ALL 
             + ") " + "VALUES(?, ?, ?, ?, ?)";

    /**
     * DISTINCT over the three selected columns merges rows that differ only in platform or hash.
     * Example: rows (3,2), (3,5) and (2,9) give (3,5).
     */
    private String SQL_FIND_LATEST_VERSION = "SELECT DISTINCT update, major_version, minor_version"
             + " FROM adm.catalog_version"
             + " ORDER BY major_version DESC, "
             + "\t\t   minor_version DESC"
             + " FETCH FIRST 1 ROWS ONLY";
    
    private String SQL_FIND_LATEST_VERSION_FOR_PLATFORM = "SELECT " + ALL
    		+ "FROM adm.catalog_version "
    		+ "WHERE platform = ? "
    		+ "ORDER BY major_version DESC, "
    		+ "\t\t   minor_version DESC "
    		+ "FETCH FIRST 1 ROWS ONLY";
    
    /**
     * A minor version of 0 marks a full version; the highest major with minor 0 wins.
     */
    private String SQL_FIND_LATEST_FULL = "SELECT DISTINCT update, major_version, minor_version"
    		 + " FROM adm.catalog_version"
    		 + " WHERE minor_version = 0"
    		 + " ORDER BY major_version DESC"
    		 + " FETCH FIRST 1 ROWS ONLY";

    private String SQL_FIND_ALL_WITH_MAJOR = "SELECT DISTINCT update, major_version, minor_version"
    		 + " FROM adm.catalog_version"
             + " WHERE major_version = ?"
    		 + " ORDER BY minor_version ASC";
    
    /**
     * For major 3, minor 2 with rows (3,5) and (4,0), the ascending sort picks (3,5); with no
     * minor above 2 in major 3, it returns (4,0).
     */
    private String SQL_FIND_NEXT_VERSION = "SELECT DISTINCT update, major_version, minor_version "
    		 + "FROM adm.catalog_version "
             + "WHERE (major_version = ? AND minor_version > ?) OR "
    		 + "\t\t(major_version > ?) "
    		 + "ORDER BY major_version ASC, "
    		 + "\t\t   minor_version ASC "
    		 + "FETCH FIRST 1 ROWS ONLY ";
    
    private String SQL_DELETE_ALL = "DELETE FROM adm.catalog_version";

    public CatalogVersionDAO() {
        tableName = "adm.catalog_version";
    }
    
    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }
    
    /**
     * Save always inserts and never updates an existing row.
     */
    @Override
    public void save(PersistentVO vo) throws SlmException {
        insert(vo);
    }
    
    /**
     * Clear entire table of content
     */
    public void clearAll() throws SlmException {
        executeUpdate(SQL_DELETE_ALL);
    }
    
    /**
     * Find all updates in database for given major version ordered by minor version...
     * 
     * @param majorVersion part of the version
     * @return list of all updates that can contain elements from given major version...
     * @throws SlmException in case of problems
     */
    public List<CatalogVersionVO> findAllWithMajorVersion(int majorVersion) throws SlmException {
    	List<CatalogVersionVO> vos = loadMultipleVO(SQL_FIND_ALL_WITH_MAJOR, CatalogVersionVO.class, majorVersion);
    	return vos;
    }
    
    /**
     * @return last update for the latest major version
     */
    public CatalogVersionVO findLatestVersion() throws SlmException {
        // Holds at most one element because of FETCH FIRST 1 ROWS ONLY; an empty table returns
        // null.
        List<CatalogVersionVO> vos = loadMultipleVO(SQL_FIND_LATEST_VERSION, CatalogVersionVO.class);
        if(vos.isEmpty()) {
            return null;
        } else {
            return vos.get(0);
        }
    }
    
    /**
     * @param platform platform to look up
     * @return latest version stored for the given platform, or null if there is none
     * @throws SlmException in case of problems
     */
    public CatalogVersionVO findLatestVersion(String platform) throws SlmException {
    
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CatalogVersionVO vo = null;
        // Taken before the try, so if it fails there is nothing to release.
        Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_FIND_LATEST_VERSION_FOR_PLATFORM);
            DB2Utility.setString(stmt, 1, platform);
            rs = stmt.executeQuery();
            // With no row for this platform the VO stays null.
            if(rs.next()) {
                // The index walks the five columns in the order of ALL.
                int i = 1;
                vo = new CatalogVersionVO();
                vo.setUpdate(DB2Utility.getInteger(rs, i++));
                vo.setMajorVersion(DB2Utility.getInteger(rs, i++));
                vo.setMinorVersion(DB2Utility.getInteger(rs, i++));
                vo.setPlatform(DB2Utility.getString(rs, i++));
                vo.setHash(DB2Utility.getLong(rs, i++));
            }
        } catch (SQLException e) {
            // Logs the SQL error before converting it to SlmException.
            trace.jerror("findLatestVersion", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return vo;
    }
    
    /**
     * 
     * @return last full version for the latest major version
     */
    public CatalogVersionVO findLatestFull() throws SlmException {
    
        List<CatalogVersionVO> vos = loadMultipleVO(SQL_FIND_LATEST_FULL, CatalogVersionVO.class);        
        if(vos.isEmpty()) {
            return null;
        } else {
            return vos.get(0);
        }
    }
    
    /**
     * @return next update relative to given major and minor version
     */
    public CatalogVersionVO findNextVersion(int majorVersion, int minorVersion) throws SlmException {
        // majorVersion is passed twice because the query uses it in the first and third
        // placeholders.
        List<CatalogVersionVO> vos = loadMultipleVO(SQL_FIND_NEXT_VERSION, CatalogVersionVO.class, majorVersion, 
        		minorVersion, majorVersion);
        if(vos.isEmpty()) {
            return null;
        } else {
            return vos.get(0);
        }
    }
    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        // Inserts each VO separately through storeVO; the given connection is not used here.
        for(PersistentVO pVO : pVOs) {
            storeVO(SQL_INSERT, pVO);
        }
    }
    
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
    	throw new UnsupportedOperationException("This operation is unsupported");
    }
    
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
    	throw new UnsupportedOperationException("This operation is unsupported");    	
    }
    
    @Override
    protected void fillStatementFromVO(PreparedStatement stmt, PersistentVO pVO) throws SQLException {
        // Any VO that is not a CatalogVersionVO fails this cast with ClassCastException.
        CatalogVersionVO vo = (CatalogVersionVO) pVO;
        int i = 1;
        // The int update number is widened to long for the first placeholder.
        DB2Utility.setLong(stmt, i++, vo.getUpdate());
        DB2Utility.setInteger(stmt, i++, vo.getMajorVersion());
        DB2Utility.setInteger(stmt, i++, vo.getMinorVersion());
        DB2Utility.setString(stmt, i++, vo.getPlatform());
        DB2Utility.setLong(stmt, i++, vo.getHash());
    }
    
    @Override
    protected CatalogVersionVO createVOFromResultSet(ResultSet rset) throws SQLException {
        CatalogVersionVO vo = new CatalogVersionVO();
        int i = 1;
        vo.setUpdate(DB2Utility.getInteger(rset, i++));
        vo.setMajorVersion(DB2Utility.getInteger(rset, i++));
        vo.setMinorVersion(DB2Utility.getInteger(rset, i++));
        return vo;
    }
    
    /**
     * Value Object for Catalog Version
     */
    public static class CatalogVersionVO extends PersistentVO {

        private int  update;
        private int  majorVersion,  minorVersion;
        private String platform;
        private long hash;
        
	    /**
	     * Ignores platform and hash, so VOs that differ only in those fields are equal, matching
	     * the DISTINCT three-column queries.
	     */
	    @Override
	    public boolean equals(Object another) {
	        if(another == null || !(another instanceof CatalogVersionVO))
	        	return false;
	        
	        CatalogVersionVO vo = (CatalogVersionVO)another;
	        
	        return EqualsUtil.areEqual(update, vo.update) &&
	        	EqualsUtil.areEqual(majorVersion, vo.majorVersion) &&
	        	EqualsUtil.areEqual(minorVersion, vo.minorVersion);
	    }
	    
	    /**
	     * Hashes the same three fields that equals compares, keeping the two consistent.
	     */
	    @Override
	    public int hashCode() {
	        int seed = 23;
	        seed = HashCodeUtil.hash(seed, update);
	        seed = HashCodeUtil.hash(seed, majorVersion);
	        return HashCodeUtil.hash(seed, minorVersion);
	    }
	    
	    @Override
	    public String toString() {
	    	return String.format("%s update=%d majorVersion=%d minorVersion=%d platform=%s hash=%d", getClass().getSimpleName(),
	    			update, majorVersion, minorVersion, platform, hash);
	    }
        
        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }

        public int getMajorVersion() {
            return majorVersion;
        }

        public void setMajorVersion(int majorVersion) {
            this.majorVersion = majorVersion;
        }

        public int getMinorVersion() {
            return minorVersion;
        }
        
        public void setMinorVersion(int minorVersion) {
            this.minorVersion = minorVersion;
        }

        public String getPlatform() {
        	return platform;
        }
        
        public void setPlatform(String platform) {
        	this.platform = platform;
        }

        public long getHash() {
        	return hash;
        }
        
        public void setHash(long hash) {
        	this.hash = hash;
        }
    }
    
}

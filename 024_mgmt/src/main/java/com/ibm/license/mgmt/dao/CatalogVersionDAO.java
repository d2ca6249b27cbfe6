/*
 * Records and queries catalog update history in adm.catalog_version, one row per imported update
 * with its major and minor version, platform and hash. save hands a VO to the inherited insert.
 * doInsert writes each VO with SQL_INSERT, and fillStatementFromVO binds its five values. The
 * finders pick the newest update, the newest full update, the next update after a version, or all
 * updates of a major version, by ordering on major and then minor version. Four of the five
 * finders use DISTINCT queries over update and versions only, so their VOs leave platform and hash
 * unset. The platform finder reads all five columns itself.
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

/**
 * <p>CatalogVersionDAO holds the catalog update history.
 * The underlying table contains one record per imported catalog update,
 * matching the update id with its major and minor version,
 * platform and hash.</p>
 */
public class CatalogVersionDAO extends DAO{
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Column list shared by SQL_INSERT and the platform query; fillStatementFromVO binds values in
     * this order: update, major, minor, platform, hash.
     */
    private String ALL = 
        " update, major_version, minor_version, platform, hash ";
    
    private String SQL_INSERT =
        "INSERT INTO adm.catalog_version(" + ALL + ") "
        + "VALUES(?, ?, ?, ?, ?)"; 
    /**
     * Finds the newest update over all platforms. DISTINCT over update and versions folds rows
     * that differ only in platform or hash. For example, rows at versions (3,0), (3,2) and (2,9)
     * give (3,2).
     */
    private String SQL_FIND_LATEST_VERSION = 
        "SELECT DISTINCT update, major_version, minor_version "
        + "FROM adm.catalog_version "
        + "ORDER BY major_version DESC, " 
        + "\t\t   minor_version DESC "
        + "FETCH FIRST 1 ROWS ONLY";
    /**
     * Orders one platform's rows like SQL_FIND_LATEST_VERSION but without DISTINCT and selects all
     * five columns. For a platform with rows (2,1) and (2,4), it returns (2,4).
     */
    private String SQL_FIND_LATEST_VERSION_FOR_PLATFORM = 
        "SELECT " + ALL
        + "FROM adm.catalog_version "
        + "WHERE platform = ? "
        + "ORDER BY major_version DESC, " 
        + "\t\t   minor_version DESC "
        + "FETCH FIRST 1 ROWS ONLY"; 
    /**
     * Only rows with minor version 0 qualify, and the highest major wins. For example, (4,0) is
     * chosen over (3,0) even when (4,3) also exists.
     */
    private String SQL_FIND_LATEST_FULL = 
        "SELECT DISTINCT update, major_version, minor_version "
        + "FROM adm.catalog_version "
        + "WHERE minor_version = 0 ORDER BY major_version DESC "
        + "FETCH FIRST 1 ROWS ONLY";
    private String SQL_FIND_ALL_WITH_MAJOR = 
        "SELECT DISTINCT update, major_version, minor_version "
        + "FROM adm.catalog_version "
        + "WHERE major_version = ? "
        + "ORDER BY minor_version ASC";      
    /**
     * Matches the same major with a larger minor, or any larger major, and takes the lowest match.
     * For major 3 and minor 2 with rows (3,5) and (4,0), both match and (3,5) comes first.
     */
    private String SQL_FIND_NEXT_VERSION = 
        "SELECT DISTINCT update, major_version, minor_version "
        + "FROM adm.catalog_version "
        + "WHERE (major_version = ? AND minor_version > ?) OR "
        + "\t\t(major_version > ?) "
        + "ORDER BY major_version ASC, " 
        + "\t\t   minor_version ASC "
        + "FETCH FIRST 1 ROWS ONLY ";
    private String SQL_DELETE_ALL = 
        "DELETE FROM adm.catalog_version"; 
    
    /**
     * CatalogVersionDAO constructor.
     */
    public CatalogVersionDAO() {
        super();
        tableName = "adm.catalog_version";
    }   
    
    /**
     * Saves by inserting a new record.
     * 
     * @param vo is a catalog info with version information to save.
     */
    public void save(final PersistentVO vo) throws SlmException{
        insert(vo);
    }
    
    // ----------------------------------------------------------------- //
    // PUBLIC METHOD                                                 //
    // ----------------------------------------------------------------- //
    
    /**
     * <p>Warning: it removes all update from system.
     * @throws SlmException
     */
    public void clearAll() throws SlmException {
     // Deletes every row with no WHERE clause, so afterwards each finder returns null or an empty
     // list.
     executeUpdate(SQL_DELETE_ALL);
    }

    /**
     * utility method to list out all updates of the major version
     * 
     * @param inMajorVersion major version to search.
     * @return a <tt>List</tt> of <tt>CatalogVersionVO</tt>s or an empty <tt>List</tt>.
     */
     
    public List<CatalogVersionVO> findAllWithMajorVersion(int inMajorVersion)
        throws SlmException{          
        List<CatalogVersionVO> vos;
        // With DISTINCT and no platform column, an update recorded for several platforms with the
        // same versions appears once in the list.
        vos = (List<CatalogVersionVO>)loadMultipleVO(
                SQL_FIND_ALL_WITH_MAJOR, 
                CatalogVersionVO.class,
                inMajorVersion);
        return vos;
    }
    
    /**
     * utility method to find latest version
     * 
     * @return a <tt>CatalogVersionVO</tt> or <tt>null</tt>.
     */    
    public CatalogVersionVO findLatestVersion() throws SlmException{    
        List<CatalogVersionVO> vos = null;      
        CatalogVersionVO vo = null;
        vos = (List<CatalogVersionVO>)loadMultipleVO(
                SQL_FIND_LATEST_VERSION, CatalogVersionVO.class);         
        // The query fetches at most one row, so the list holds zero or one VO; an empty list means
        // no update is recorded, and null is returned.
        vo = vos.isEmpty() ? null : vos.get(0);
        return vo;
        
    }
    
    /**
     * utility method to find latest version of a platform
     * 
     * @return a <tt>CatalogVersionVO</tt> or <tt>null</tt>.
     */    
    public CatalogVersionVO findLatestVersion(String platform) throws SlmException{    
        CatalogVersionVO vo = null;
    	Connection dbCon = getConnection();
    	PreparedStatement statement = null;
    	ResultSet rs = null;
    	try {
    		statement = dbCon.prepareStatement(SQL_FIND_LATEST_VERSION_FOR_PLATFORM);
    		DB2Utility.setString(statement, 1, platform);
    		rs = statement.executeQuery();
    		// No row for the platform leaves vo null. Unlike the other finders, this one reads all
    		// five columns itself, so platform and hash are filled in.
    		if (rs.next()) {
    			int i = 1;
    			vo = new CatalogVersionVO();
    			vo.setUpdate(DB2Utility.getInteger(rs, i++));
    			vo.setMajorVersion(DB2Utility.getInteger(rs, i++));
    			vo.setMinorVersion(DB2Utility.getInteger(rs, i++));
    			vo.setPlatform(DB2Utility.getString(rs, i++));
    			vo.setHash(DB2Utility.getLong(rs, i++));
    		}
    	} catch (SQLException sqle) {    
    		trace.jerror("findLatestVersion", sqle);
    		throw SqlUtility.sqlToSlmException(sqle);
    	} finally {
    		DB2Utility.close(rs);
    		DB2Utility.close(statement);
    		releaseConnection(dbCon);
    	}
        return vo;
    }    
    
    /**
     * utility method to find latest full version
     * 
     * @return a <tt>CatalogVersionVO</tt> or <tt>null</tt>.
     */    
    public CatalogVersionVO findLatestFull() throws SlmException{    
        List<CatalogVersionVO> vos = null;      
        CatalogVersionVO vo = null;
        vos = (List<CatalogVersionVO>)loadMultipleVO(
                SQL_FIND_LATEST_FULL, CatalogVersionVO.class);    
        
        // An empty list means no row has minor version 0, and null is returned.
        vo = vos.isEmpty() ? null : vos.get(0);
        return vo;
    }
    
    /**
     * utility method to find the first update following the given major
     * and minor version.
     * 
     * @return a <tt>CatalogVersionVO</tt> or <tt>null</tt>.
     */    
    public CatalogVersionVO findNextVersion(
            int inMajorVersion, 
            int inMinorVersion) throws SlmException{    
        List<CatalogVersionVO> vos = null;      
        CatalogVersionVO vo = null;

        // The major version is passed twice because the query's first and third placeholders both
        // take it; argument order must follow the placeholders.
        vos = (List<CatalogVersionVO>)loadMultipleVO(
                SQL_FIND_NEXT_VERSION, 
                CatalogVersionVO.class,
                inMajorVersion,
                inMinorVersion,
                inMajorVersion);

        // Returns null when no later update exists, for example when the given version is already
        // the newest.
        vo = vos.isEmpty() ? null : vos.get(0);
        return vo;
    }
    // ----------------------------------------------------------------- //
    // PROTECTED METHODS                                                 //
    // ----------------------------------------------------------------- //

    /**
     * Overridden to disable optimistic locking.
     */
    public boolean isUsingLastModifiedDate()
    {
        return false;
    }        
    
    /**
     * The connection argument is not used; each VO is passed to storeVO with SQL_INSERT, in list
     * order.
     */
    protected void doInsert(
        final Connection con, 
        final List<DAO.PersistentVO> vos) 
        throws SlmException {
        
        for (PersistentVO vo : vos) {
            storeVO(SQL_INSERT, vo);
        }
    }

    protected PersistentVO doLoad(
        final Connection con,
        final long oid)
        throws SlmException {
        // Neither load by oid nor update is allowed, so within this DAO rows are only added
        // through save or removed all at once by clearAll.
        throw new UnsupportedOperationException(
            "This operation is unsupported");
    }

    protected void doUpdate(
        final Connection con,
        final List<DAO.PersistentVO> vos)
        throws SlmException {
        throw new UnsupportedOperationException(
            "This operation is unsupported");
    }

    
    protected void fillStatementFromVO(
            PreparedStatement inStmt, 
            PersistentVO inPersVO) 
            throws SQLException{
        final CatalogVersionVO vo = 
            (CatalogVersionVO)inPersVO;
        
        int i = 1;        
        DB2Utility.setLong(inStmt, i++, vo.getUpdate());
        DB2Utility.setInteger(inStmt, i++, vo.getMajorVersion());        
        DB2Utility.setInteger(inStmt, i++, vo.getMinorVersion());        
        DB2Utility.setString(inStmt, i++, vo.getPlatform());        
        DB2Utility.setLong(inStmt, i++, vo.getHash());        
    }
    /**
     * Reads only update, major and minor, matching the select lists of the DISTINCT finders. On
     * these VOs platform stays null and hash stays 0.
     */
    protected CatalogVersionVO createVOFromResultSet(ResultSet inRs) 
    throws SQLException    {
        final CatalogVersionVO vo = new CatalogVersionVO();
        
        int i = 1;
        
        vo.setUpdate(DB2Utility.getInteger(inRs, i++));
        vo.setMajorVersion(DB2Utility.getInteger(inRs, i++));        
        vo.setMinorVersion(DB2Utility.getInteger(inRs, i++));        
        return vo;
    }        
    
    /**
     * equals and hashCode use update, major and minor only, so VOs that differ just in platform or
     * hash are equal. toString shows all five fields.
     */
    public static class CatalogVersionVO extends PersistentVO 
    {
        /**
         * Update id; fillStatementFromVO binds it with setLong, while the readers get it back with
         * getInteger.
         */
        private int update; // id
        private int majorVersion; 
        private int minorVersion; 
        private String platform; 
        private long hash; 

        public CatalogVersionVO(){
        }
        
        public boolean equals(Object obj)
        {
            if (obj != null && obj instanceof CatalogVersionVO)
            {
                CatalogVersionVO other = (CatalogVersionVO) obj;
                return 
                    EqualsUtil.areEqual(this.update, other.update) &&
                    EqualsUtil.areEqual(this.majorVersion,other.majorVersion) &&
                    EqualsUtil.areEqual(this.minorVersion,other.minorVersion)  
                 ;
            }
            return false;
        }    
        
        public int hashCode()
        {
            int result = 23;
            result = HashCodeUtil.hash(result,update);            
            result = HashCodeUtil.hash(result,majorVersion);
            result = HashCodeUtil.hash(result,minorVersion);    
            return result;
        }            

        public String toString()
        {
            return String.format(
                "%s update=%d majorVersion=%d minorVersion=%d platform=%s hash=%d",
                getClass().getSimpleName(),
                update,
                majorVersion,
                minorVersion,
                platform,
                hash);
        }
        
        public int getUpdate()
        {
            return update;
        }

        public void setUpdate(int update)
        {
            this.update = update;
        }

        public int getMajorVersion()
        {
            return majorVersion;
        }

        public void setMajorVersion(int majorVersion)
        {
            this.majorVersion = majorVersion;
        }

        public int getMinorVersion()
        {
            return minorVersion;
        }

        public void setMinorVersion(int minorVersion)
        {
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

		
    } // end state data vo
    
} // end class CatalogVersionDAO

/*
 * Reads and writes adm.catalog rows, each keyed by platform and version and holding a hash, an
 * update time and a zipped blob. findByPlatformVersion loads the small columns into a CatalogVO.
 * fetchZippedComplete then fills in the blob on that same VO, and update writes all three values
 * back. updateCatalogHash changes only the hash. lockCatalog locks four SWCAT catalog tables in
 * shared or exclusive mode. Generic insert, load by oid and generic update from DAO are refused,
 * so the rows must already exist.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CatalogDAO extends DAO
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Column order here is the order createVO reads: platform, version, hash, update_time at
	 * positions 1 to 4. The blob is left out so that a lookup does not pull the zipped content.
	 */
	private static final String SQL_SELECT_BY_PLATFORM_VERSION = 
		"SELECT platform,version, hash, update_time FROM adm.catalog WHERE platform = ? " +
		"AND version = ?"
		;
	
	/**
	 * Reads only the blob, which fetchZippedComplete fills in after a row has been found by
	 * platform and version.
	 */
	private static final String SQL_SELECT_ZIPPED_COMPLETE_BY_PLATFORM_VERSION =
		"SELECT \tzipped_complete " +
		"FROM \tadm.catalog " +
		"WHERE " +
		"\tplatform = ? AND " +
		"\tversion = ? "
		;
	
	/**
	 * Touches only hash; update_time and zipped_complete keep their values.
	 */
	private static final String SQL_UPDATE_CATALOG_HASH =
		"UPDATE adm.catalog SET hash = ? WHERE platform = ? AND version = ?"
		;	

	/**
	 * Placeholder order is hash, update_time, zipped_complete, platform, version, matching the
	 * indexes that update binds.
	 */
	private static final String SQL_UPDATE =
		"UPDATE adm.catalog SET hash = ?, update_time = ?, zipped_complete = ? WHERE platform = ? AND version = ?"
		;
	
	/**
	 * CatalogDAO constructor.
	 */
	public CatalogDAO() {
		super();
		tableName = "adm.catalog";
	}	
	
    /**
	 * Overridden to disable optimistic locking.
	 */
	public boolean isUsingLastModifiedDate()
    {
        return false;
    }	

	/**
	 * Writes the VO's hash, update time and zipped blob to the row with its platform and version.
	 * The row must already exist, because inserting through this DAO is refused. If executeUpdate
	 * reports fewer than one changed row, the call fails with CODDB2101E.
	 */
	public void update(final CatalogVO cata) throws SlmException {

		Connection dbCon = null;
		PreparedStatement futurSt = null;

		try {		    	
			dbCon = getConnection();

			futurSt = dbCon.prepareStatement(SQL_UPDATE);
			DB2Utility.setLong(futurSt, 1, cata.hash);
			DB2Utility.setLong(futurSt, 2, cata.updateTime);
			DB2Utility.setOptBlob(futurSt, 3, cata.zippedComplete);
			DB2Utility.setString(futurSt, 4, cata.platform);
			DB2Utility.setString(futurSt, 5, cata.version);

			if ( futurSt.executeUpdate() < 1 ) {
				throw new SlmException("CODDB2101E");
			}
		}			
		catch (SQLException sqle) {
			// SQL errors leave as SlmException, and the finally still closes the statement and
			// hands back the connection.
			throw SqlUtility.sqlToSlmException(sqle);
		} 
		finally {
			DB2Utility.close(futurSt);
			releaseConnection(dbCon);
		} 			
	
	}	
	
    /**
     * Returns a CatalogVO with platform, version, hash and update time from the matching row. Its
     * zippedComplete stays null until fetchZippedComplete is called on it.
     */
    public CatalogVO findByPlatformVersion(
        String platform,
        String version)
        throws SlmException {

		CatalogVO cata = null;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
			
		try { 
		 
		    con = getConnection();
	
		    st = con.prepareStatement(SQL_SELECT_BY_PLATFORM_VERSION);
			
			DB2Utility.setString(st, 1, platform);
			DB2Utility.setString(st, 2, version);		
			
			rs = st.executeQuery();
			// Moves the result set onto its first row, since createVO reads columns without
			// advancing the cursor.
			DB2Utility.forceNextResultSet(rs);
			cata = createVO(rs);
			return cata;
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			// Closed in reverse order of opening: result set, then statement, then connection.
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(con);
		}	// end finally
		
	}
	
    /**
     * Fills zippedComplete of the given VO in place, keyed by its platform and version, so those
     * two must be set. A VO returned by findByPlatformVersion has both.
     */
    public void fetchZippedComplete(final CatalogVO cata)
        throws SlmException {
              
        // Taken before the try, so if getting the connection fails, the finally has nothing to
        // release.
        final Connection con = getConnection();
        PreparedStatement futurSt = null;
        ResultSet rs = null;
        
        try { 
            final String sql = SQL_SELECT_ZIPPED_COMPLETE_BY_PLATFORM_VERSION;
            futurSt = con.prepareStatement(sql);
            
            DB2Utility.setString(futurSt, 1, cata.platform);
            DB2Utility.setString(futurSt, 2, cata.version);     
            
            rs = futurSt.executeQuery();
                    
            DB2Utility.forceNextResultSet(rs);      
            
            cata.zippedComplete = DB2Utility.getBlob(rs, 1);

        }        // end try 
        catch (SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally { 
            DB2Utility.close(rs);
            DB2Utility.close(futurSt);
            releaseConnection(con);
        }
    }

	/**
	 * Exclusive picks lockTable over lockTableShared, and both branches lock the same four tables
	 * in the same order. The connection is handed back in the finally whether or not every lock
	 * was taken.
	 */
	public void lockCatalog(boolean Exclusive) throws SlmException {
	    /*
	     * Locks the component, signature, inventory_sig and comp_sig_rel
	     * tables, either exclusively or shared.
	     */		
	    final String lockClauseSQLCompo = "SWCAT.COMPONENT";
        final String lockClauseSQLSig = "SWCAT.SIGNATURE";
        final String lockClauseSQLSigRef = "SWCAT.INVENTORY_SIG";
        final String lockClauseSQLMap = "SWCAT.COMP_SIG_REL";
		
        Connection con = getConnection();
        
        trace.jdebug("lockCatalogTable", "taking lock ( " + Exclusive + ")");
            
    	try
        {
        	if (Exclusive){
	        	DB2Utility.lockTable(con, lockClauseSQLCompo);        	    
	        	DB2Utility.lockTable(con, lockClauseSQLSig);   
	        	DB2Utility.lockTable(con, lockClauseSQLSigRef);
	        	DB2Utility.lockTable(con, lockClauseSQLMap);	            
        	}
        	else{
	        	DB2Utility.lockTableShared(con, lockClauseSQLCompo);        	    
	        	DB2Utility.lockTableShared(con, lockClauseSQLSig);   
	        	DB2Utility.lockTableShared(con, lockClauseSQLSigRef);
	        	DB2Utility.lockTableShared(con, lockClauseSQLMap);	            
        	}            
            trace.jdebug("lockCatalog", "lock ( " + Exclusive + ") taken");
        }
        catch (SQLException sqle)
        {
            // A failed lock is logged before the SQL error is rethrown as SlmException.
            trace.jlog("lockCatalog", "Fail to acquire lock");
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
        	releaseConnection(con);
        }        
	}

    /*
     * Stores the catalog hash for the given platform and version.
     */   
    public void updateCatalogHash(long hash, String Platform,String Version)
    throws SlmException {

		Connection con = getConnection();
		PreparedStatement st = null;					
		
		try {
			
			st = con.prepareStatement(SQL_UPDATE_CATALOG_HASH);
            DB2Utility.setLong(st, 1, hash);
            DB2Utility.setOptString(st, 2, Platform);
            DB2Utility.setOptString(st, 3, Version);						
			
			// The row count is not checked, so unlike update, no error is raised when no row
			// matches platform and version.
			st.execute();

		}		
		catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally {
			DB2Utility.close(st);
			releaseConnection(con);
		}	// end finally

    }	
     
    // ----------------------------------------------------------------- //
    // PROTECTED METHODS                                                 //
    // ----------------------------------------------------------------- //
	    
    /**
     * Insert is not supported by this entity.
     */
    protected void doInsert(
        final Connection con, 
        final List<DAO.PersistentVO> vos) 
        throws SlmException {

        // Rows in adm.catalog are never created by this DAO; update and updateCatalogHash only
        // change rows that exist.
        throw new UnsupportedOperationException(
            "Insert is not supported by Catalog entity.");
    }

    /**
     * Load by oid is not supported by this entity.
     */       
    protected CatalogVO doLoad(
        final Connection con,
        final long oid)
        throws SlmException {

        throw new UnsupportedOperationException(
            "Load by oid is not supported by Catalog entity.");
    }
    
    /**
     * Update through the generic mechanism is not supported by this entity.
     */       
    protected void doUpdate(
        final Connection con,
        final List<DAO.PersistentVO> vos)
        throws SlmException {

        throw new UnsupportedOperationException(
            "Update is not supported by Catalog entity.");
    }
 	
    /**
     * Creates a VO on a new row from an input <tt>ResultSet</tt>.
     * 
     * @param inRs input <tt>ResultSet</tt>.
     * @return a <tt>CatalogVO</tt> created on the row. 
     */
    private CatalogVO createVO(final ResultSet inRs)
        throws SQLException {
        
        // Positions count up from 1 in the same order as the columns of
        // SQL_SELECT_BY_PLATFORM_VERSION. A column added to that query must be read here at the
        // same position.
        final CatalogVO vo = new CatalogVO();
        int pos = 1;

        vo.setPlatform(DB2Utility.getString(inRs, pos++));
        vo.setVersion(DB2Utility.getString(inRs, pos++));
        vo.setHash(DB2Utility.getLong(inRs, pos++));
        vo.setUpdateTime(DB2Utility.getLong(inRs, pos++));	
		
        return vo;
    }	

	/**
	 * Holds one adm.catalog row. equals and hashCode use platform, version, update time and hash
	 * but not zippedComplete, so two VOs that differ only in their blob are equal. toString also
	 * leaves the blob out.
	 */
	public static class CatalogVO extends PersistentVO {
		
		private String platform; 
		private String version;  
		/**
		 * -1 is the hash of a VO made with the no-arg constructor until setHash or createVO sets
		 * it.
		 */
		private long hash = -1;  
		private long updateTime;  
		private byte[] zippedComplete; // might not be initialized
		
		public CatalogVO(){
		}
		
		public CatalogVO(String p, String v, long h, long ut){
			platform = p; version = v; hash = h; updateTime = ut;
		}
					
		public boolean equals(Object obj){
			if (obj != null && obj instanceof CatalogVO)
			{	
				final CatalogVO other = (CatalogVO) obj;
				return EqualsUtil.areEqual(this.getPlatform(), other.getPlatform()) &&
					   EqualsUtil.areEqual(this.getVersion(), other.getVersion())  &&
					   EqualsUtil.areEqual(this.getUpdateTime(), other.getUpdateTime())  &&			   
					   EqualsUtil.areEqual(this.getHash(), other.getHash())  
				;
			} 
			return false ;			
		}	
		
		public int hashCode(){
			int res = 23;
			res = HashCodeUtil.hash(res,getPlatform());
			res = HashCodeUtil.hash(res,getVersion());
			res = HashCodeUtil.hash(res,getHash());	
			res = HashCodeUtil.hash(res,getUpdateTime());
			return res;
		}			
		
		public String toString()
		{
			return  "CatalogVO" +
				" platform=" + platform +
				" version=" + version +
				" hash=" + hash +
				" updateTime=" + updateTime;			
		}
		
		public void setPlatform(String s){
			platform = s;
		}
		
		public void setVersion(String s){
			version = s;
		}	
		
		public void setHash(long h){
			hash = h;
		}	
		
		public void setUpdateTime(long t){
			updateTime = t;
		}	
		
		public void setZippedComplete(byte[] c) {
			zippedComplete = c;
		}
		
		public String getPlatform(){
			return platform;
		}

		public String getVersion(){
			return version;
		}
		
		public long getHash(){
			return hash;
		}
		
		public long getUpdateTime(){
			return updateTime;
		}
		
		public byte[] getZippedComplete() {
			return zippedComplete;
		}
	}	// end CatalogVO definition
}

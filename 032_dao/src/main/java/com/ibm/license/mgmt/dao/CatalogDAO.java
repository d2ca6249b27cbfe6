/*
 * Reads and writes rows of adm.catalog, one per platform and version pair, each holding a hash, an
 * update time and a zipped_complete blob. Most public methods take their own connection from
 * getConnection, run one prepared statement, and close the result set and statement and release
 * the connection in a finally block, turning SQLException into SlmException through SqlUtility.
 * The cache reads leave zippedComplete null; fetchZippedComplete later fills it in on the same VO
 * using that VO's platform and version. The inherited insert, load-by-oid and update hooks throw,
 * so rows must already exist before update or updateCatalogHash can change them.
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
import java.util.ArrayList;
import java.util.List;

public class CatalogDAO extends DAO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
 
	// sql queries

	private static final String SQL_SELECT_BY_PLATFORM_VERSION = "SELECT "
		+ "platform,version, hash, update_time" + " FROM " + "adm.catalog "
		+ "WHERE " + "platform = ? AND " + "version = ?";

	/**
	 * Same column order as the platform/version query, which createVO reads by index 1 to 4;
	 * zipped_complete is left out, so VOs built from these rows have a null blob.
	 */
	private static final String SQL_SELECT_ALL_FOR_CACHE = "SELECT "
		+ "platform,version, hash, update_time" + " FROM " + "adm.catalog ";

	/**
	 * Selects only the blob column; fetchZippedComplete reads it at index 1.
	 */
	private static final String SQL_SELECT_ZIPPED_COMPLETE_BY_PLATFORM_VERSION = 
	    "SELECT " +
	    "\tzipped_complete " +
	    "FROM " +
	    "\tadm.catalog " + 
	    "WHERE " +
	    "\tplatform = ? AND " +
	    "\tversion = ? ";

	/**
	 * Changes only hash and leaves update_time and zipped_complete as they are.
	 */
	private static final String SQL_UPDATE_CATALOG_HASH = "UPDATE "
		+ "adm.catalog " + "SET " + "hash = ? " + "WHERE " + "platform = ? AND "
		+ "version = ?";
	
	/**
	 * Placeholder order is hash, update_time, zipped_complete, platform, version, and must match
	 * the five setter calls in update.
	 */
	private static final String SQL_UPDATE = 
	    "UPDATE " +
	    "adm.catalog " +
	    "SET " +
	    "hash = ?, " +
	    "update_time = ?, " +
	    "zipped_complete = ? " +
	    "WHERE " +
	    "platform = ? AND " +
	    "version = ?";

	public CatalogDAO() {
		this.tableName = "adm.catalog";
	}

	@Override
    public boolean isUsingLastModifiedDate() {
    	return false;
    }
	
	/**
	 * Overwrites hash, update time and blob of the row matching the VO's platform and version; it
	 * never inserts, so a pair with no row ends in CODDB2101E.
	 */
	public void update(CatalogVO vo) throws SlmException {
	    Connection con = null;
	    PreparedStatement statement = null;
	    try {
	        con = getConnection();
	        statement = con.prepareStatement(SQL_UPDATE);

	        DB2Utility.setLong(statement, 1, vo.hash);
	        DB2Utility.setLong(statement, 2, vo.updateTime);
	        // A VO read by findAllForCache or findByPlatformVersion still has a null blob here
	        // unless fetchZippedComplete or setZippedComplete filled it, and that value is what
	        // gets written.
	        DB2Utility.setOptBlob(statement, 3, vo.zippedComplete);
	        DB2Utility.setString(statement, 4, vo.platform);
	        DB2Utility.setString(statement, 5, vo.version);
	        // try to update the records
            int i = statement.executeUpdate();
            // executeUpdate returns the number of matched rows, so 0 means no row has this
            // platform and version.
            if (i < 1) {
                // couldn't update anything
                throw new SlmException("CODDB2101E");
            }
	    }
	    catch (SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    }
	    finally {
	        DB2Utility.close(statement);
	        releaseConnection(con);
	    }
	}
	
	/* zipped_complete is not retrieved */
	public List<CatalogVO> findAllForCache() throws SlmException {
	    Connection con = null;
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    // Created before the try, so an empty table yields an empty list rather than null.
	    List<CatalogVO> result = new ArrayList<CatalogVO>();
	    try {
	        con = getConnection();
	        statement = con.prepareStatement(SQL_SELECT_ALL_FOR_CACHE);
	        resultSet = statement.executeQuery();
	        while (resultSet.next()) {
	            result.add(createVO(resultSet));
	        }
	    }
	    catch (SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    }
	    finally {
	        DB2Utility.close(resultSet);
	        DB2Utility.close(statement);
	        releaseConnection(con);
	    }
	    return result;
	}
	
	public CatalogVO findByPlatformVersion(String platform, String version) throws SlmException {
	    Connection con = null;
	    PreparedStatement statement = null;
	    ResultSet resultSet = null;
	    CatalogVO vo = null;
	    try {
	        con = getConnection();
	        statement = con.prepareStatement(SQL_SELECT_BY_PLATFORM_VERSION);
            DB2Utility.setString(statement, 1, platform);
            DB2Utility.setString(statement, 2, version);
            resultSet = statement.executeQuery();
            // Moves the cursor onto the first row before createVO reads the columns.
            DB2Utility.forceNextResultSet(resultSet);
            vo = createVO(resultSet);
	    }
	    catch (SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
	    }
	    finally {
	        DB2Utility.close(resultSet);
	        DB2Utility.close(statement);
	        releaseConnection(con);
	    }
	    return vo;
	}
	
	
	/**
	 * Loads the blob for the VO's platform and version and stores it into that same VO, so the
	 * usual order is a cache read first and this call second.
	 */
	public void fetchZippedComplete(CatalogVO vo) throws SlmException {
        // Taken outside the try, so a failure here leaves nothing to close or release.
        Connection con = getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
        try {
		    stmt = con.prepareStatement(SQL_SELECT_ZIPPED_COMPLETE_BY_PLATFORM_VERSION);
		    DB2Utility.setString(stmt, 1, vo.platform);
		    DB2Utility.setString(stmt, 2, vo.version);
		    rs = stmt.executeQuery();
		    DB2Utility.forceNextResultSet(rs);
		    vo.zippedComplete = DB2Utility.getBlob(rs, 1);
		}
		catch (SQLException e) {
	        throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

    /**
     * The four tables lockCatalog locks, always in this order.
     */
    private static final String componentTable = "SWCAT.COMPONENT";
    private static final String signatureTable = "SWCAT.SIGNATURE";
    private static final String inventorySigTable = "SWCAT.INVENTORY_SIG";
    private static final String compSigRelTable = "SWCAT.COMP_SIG_REL";
    
    /**
     * Locks all four tables either exclusively or shared, in the same sequence for both modes; the
     * connection is released in the finally block right after the locks are taken.
     */
    public void lockCatalog(boolean exclusive) throws SlmException {
        Connection con = getConnection();
        
        trace.jdebug("lockCatalogTable", "taking lock ( " + exclusive + ")");
        
        try {
            if (exclusive) {
                DB2Utility.lockTable( con, componentTable);
                DB2Utility.lockTable( con, signatureTable);
                DB2Utility.lockTable( con, inventorySigTable);
                DB2Utility.lockTable( con, compSigRelTable);
            } else {
                DB2Utility.lockTableShared(con, componentTable);
                DB2Utility.lockTableShared(con, signatureTable);
                DB2Utility.lockTableShared(con, inventorySigTable);
                DB2Utility.lockTableShared(con, compSigRelTable);
            }
            trace.jdebug("lockCatalog", "lock ( " + exclusive + ") taken" );
        } catch (SQLException sqle) {
            trace.jlog("lockCatalog", "Fail to acquire lock");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            releaseConnection(con);
        }
    }

	/**
	 * Sets only the hash. Unlike update, the row count from execute is not checked, so a platform
	 * and version with no row changes nothing and raises no error.
	 */
	public void updateCatalogHash(long hash, String platform , String version) throws SlmException {

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_UPDATE_CATALOG_HASH);
			DB2Utility.setLong(stmt, 1, hash);
			DB2Utility.setOptString(stmt, 2, platform);
			DB2Utility.setOptString(stmt, 3, version);
			
			stmt.execute();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

    /**
     * Inserting through the base DAO is rejected; rows in this table are only changed, never
     * created, by this class.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("Insert is not supported by Catalog entity.");
    }

    @Override
    protected CatalogVO doLoad(Connection con, long oid) throws SlmException {
        throw new UnsupportedOperationException("Load by oid is not supported by Catalog entity.");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("Update is not supported by Catalog entity.");
    }
    
    /**
     * Reads columns 1 to 4 in the select order (platform, version, hash, update_time);
     * zippedComplete stays null.
     */
    private CatalogVO createVO(ResultSet result) throws SQLException {
        CatalogVO vo = new CatalogVO();
        vo.setPlatform(DB2Utility.getString(result, 1));
        vo.setVersion(DB2Utility.getString(result, 2));
        vo.setHash(DB2Utility.getLong(result, 3));
        vo.setUpdateTime(DB2Utility.getLong(result, 4));
        return vo;
    }

	public static class CatalogVO extends PersistentVO  {
    	
		private String platform;
		private String version;
		/**
		 * A VO made with the no-argument constructor keeps -1 until setHash or createVO sets a
		 * value.
		 */
		private long hash = -1;
		private long updateTime;
		private byte[] zippedComplete;

		public CatalogVO() {
		}
		
		public CatalogVO(String platform, String version, long hash, long updateTime) {
			this.platform = platform;
			this.version = version;
			this.hash = hash;
			this.updateTime = updateTime;
		}

		/**
		 * Compares platform, version, update time and hash but not the blob, so a VO before and
		 * after fetchZippedComplete still counts as equal.
		 */
		@Override
        public boolean equals(Object another) {
	        if(another == null || !(another instanceof CatalogVO))
	        	return false;
	        
	        CatalogVO vo = (CatalogVO)another;
	        
	        return EqualsUtil.areEqual(getPlatform(), vo.getPlatform()) &&
	        	EqualsUtil.areEqual(getVersion(), vo.getVersion()) &&
	        	EqualsUtil.areEqual(getUpdateTime(), vo.getUpdateTime()) &&
	        	EqualsUtil.areEqual(getHash(), vo.getHash());
        }

		/**
		 * Hashes the same four fields that equals compares, starting from seed 23, so equal VOs
		 * get equal hash codes.
		 */
		@Override
		public int hashCode() {
		    int seed = 23;
		    seed = HashCodeUtil.hash(seed, getPlatform());
		    seed = HashCodeUtil.hash(seed, getVersion());
		    seed = HashCodeUtil.hash(seed, getHash());
		    return HashCodeUtil.hash(seed, getUpdateTime());
		}

		@Override
        public String toString() {
			return "CatalogVO platform="+platform+" version="+version+" hash="+hash+" updateTime="+updateTime;
        }

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setHash(long hash) {
			this.hash = hash;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public void setZippedComplete(byte[] zippedComplete) {
			this.zippedComplete = zippedComplete;
		}

		public String getPlatform() {
			return platform;
		}

		public String getVersion() {
			return version;
		}

		public long getHash() {
			return hash;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public byte[] getZippedComplete() {
			return zippedComplete;
		}
    }
}

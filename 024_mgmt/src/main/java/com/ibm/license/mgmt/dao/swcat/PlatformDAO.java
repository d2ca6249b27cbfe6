/*
 * Looks up rows of the swcat.platform table by numeric id or by exact name and returns them as
 * PlatformVO objects holding id, name and last-modified time. Lookup by name opens and releases
 * its own connection. Lookup by id goes through the inherited load into doLoad, which works on a
 * connection it is given. Two per-instance caches keep the Unix platform and the list of
 * Unix-style platforms after their first successful load. Insert, update and delete are refused,
 * so the DAO only reads.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class PlatformDAO extends DAO {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Platform names as stored in the name column; getUnixPlatform passes UNIX to load(String).
     */
    public final static String UNIX = "Unix";

    public final static String WINDOWS = "Windows";

    public final static String OS_400 = "OS/400";
    
    public final static String I5OS = "i5/OS";
    
    public final static String JVM = "JVM";

    public final static String LINUX = "Linux";

    public final static String AIX = "AIX";

    public final static String HPUX = "HPUX";

    public final static String SOLARIS = "Solaris";
    
    private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PlatformDAO.class);

    /**
     * Both queries select id, name, last_modified in that order, and both loaders read columns 1
     * to 3 by position, so reordering the select list breaks them.
     */
    private static final String SQL_LOAD = "SELECT id, name, last_modified FROM swcat.platform WHERE id = ?";

    private static final String SQL_FIND_BY_NAME = "SELECT id, name, last_modified FROM swcat.platform WHERE name = ?";

    public PlatformDAO() {
        this.tableName = "swcat.platform";
    }

    @Override
	public PlatformVO load(long oid) throws SlmException {
        trace.debug("load(" + oid + ")");
        // The cast assumes the inherited load yields the PlatformVO that doLoad below builds.
        return (PlatformVO) super.load(oid);
    }

    /**
     * Matches the name column by equality, so case and spelling must match the stored value
     * exactly; unlike doLoad, this method owns its connection and releases it in the finally
     * block.
     */
    public PlatformVO load(String name) throws SlmException {
        trace.debug("load(" + name + ")");
        PlatformVO vo = new PlatformVO();

        PreparedStatement stmt = null;
        ResultSet rset = null;
        Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME);

            stmt.setString(1, name);

            rset = stmt.executeQuery();
            // Moves the cursor onto the first row before any column is read; the query filters on
            // name only, so if several rows share a name only the first is used.
            DB2Utility.forceNextResultSet(rset);
            vo.setOid(DB2Utility.getLong(rset, 1));
            vo.name = DB2Utility.getString(rset, 2);
            vo.setLastModified(DB2Utility.getGmtTimestamp(rset, 3));
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return vo;
    }
    
    /**
     * Lazily filled cache, one PlatformVO per entry of OsName.UNIX_OS_NAMES and in the same order;
     * it lives on this instance, so each new PlatformDAO loads again.
     */
    private PlatformVO[] UNIX_OIDS = null;
    public PlatformVO[] getUnixBasedPlatforms() throws SlmException {
    	if (UNIX_OIDS == null) {
    		PlatformVO[] oids = new PlatformVO[OsName.UNIX_OS_NAMES.length];
    		for (int i = 0; i < OsName.UNIX_OS_NAMES.length; i++) {
    			oids[i] = load(OsName.UNIX_OS_NAMES[i]);
    		}
    		// Assigned only after every load has returned, so if one throws the cache stays null
    		// and the next call retries all of them.
    		UNIX_OIDS = oids;
    	}
    	
    	// The same array object is returned on every call, so a change a caller makes to it
    	// changes the cached copy.
    	return UNIX_OIDS;
    }
    
    
    private PlatformVO UNIX_OID = null;
    /**
     * Caches the row named UNIX after the first successful lookup; if load throws, nothing is
     * stored.
     */
    public PlatformVO getUnixPlatform() throws SlmException {
    	if (UNIX_OID == null) {
    		UNIX_OID = load(UNIX);
    	}
    	return UNIX_OID;
    }
    
    @Override
	protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
        trace.debug("doLoad(" + conn + "," + oid + ")");
        PlatformVO vo = new PlatformVO();

        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            stmt.setLong(1, oid);
            rset = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rset);
            vo.setOid(DB2Utility.getLong(rset, 1));
            vo.name = DB2Utility.getString(rset, 2);
            vo.setLastModified(DB2Utility.getGmtTimestamp(rset, 3));
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
        }

        return vo;
    }

    @Override
	protected void doInsert(Connection conn, List<PersistentVO> vos) throws SlmException {
        // Platforms are reference data here: insert, update and delete all throw
        // UnsupportedOperationException before touching the database.
        throw new UnsupportedOperationException("insert not allowed in Platform");
    }

    @Override
	protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException {
        throw new UnsupportedOperationException("update not allowed in Platform");
    }

    @Override
	protected void doDelete(Connection conn, List<PersistentVO> vos) throws SlmException, UnsupportedOperationException {
        throw new UnsupportedOperationException("Delete not allowed in Platform");
    }

    /**
     * Read-only value object; oid and lastModified come from PersistentVO and are set through the
     * private setters, which only the enclosing DAO can reach.
     */
    public static class PlatformVO extends PersistentVO {

        private String name;
       
        public PlatformVO() {
        }
        
        public PlatformVO(long oid, String name, Timestamp lastModified) {
            this.oid = oid;
            this.name = name;
            this.lastModified = lastModified;
        }
        
        public String getName() {
            return name;
        }
       
        @Override
		public String toString() {
            // Only the oid is printed; name and timestamp are left out.
            return String.format("PlatformVO oid=%d ", oid);
        }

      	private void setOid(long oid) {
            this.oid = oid;
        }

        private void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }
    }

    
}

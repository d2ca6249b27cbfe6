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

/**
 * <code> PlatformDAO </code> is the DAO to access the Platform table. VO class is PlatformVO.
 */
public class PlatformDAO extends DAO {
    /**
     * Read-only DAO for swcat.platform. Insert, update and delete all throw
     * UnsupportedOperationException.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * These are values of the name column. UNIX is the one that getUnixPlatform looks up.
     */
    public static final String UNIX = "Unix";
    public static final String WINDOWS = "Windows";
    public static final String OS_400 = "OS/400";
    public static final String I5OS = "i5/OS";
    public static final String JVM = "JVM";
    public static final String LINUX = "Linux";
    public static final String AIX = "AIX";
    public static final String HPUX = "HPUX";
    public static final String SOLARIS = "Solaris";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PlatformDAO.class);

    private static final String SQL_LOAD = "SELECT id, name, last_modified FROM swcat.platform WHERE id = ?";

    private static final String SQL_FIND_BY_NAME = "SELECT id, name, last_modified FROM swcat.platform WHERE name = ?";

    /**
     * Constructor initializing table it works on.
     */
    public PlatformDAO() {
        super();
        this.tableName = "swcat.platform";
    }

    /**
     * Loads the description from Platform table based on the id.
     * 
     * @param id the id of the platform
     * @return the vo of the name platform
     * @throws SlmException any exception occur while loading the platform data
     */
    @Override
    public PlatformVO load(long id) throws SlmException {
        trace.debug("load(" + id + ")");
        PlatformVO vo = (PlatformVO) super.load(id);
        return vo;
    }

    /**
     * Loads the description from Platform table based on the name.
     * 
     * @param name the name of the platform
     * @return the Platform VO
     * @throws SlmException Any exception occur while find the platform by its name
     */
    public PlatformVO load(String name) throws SlmException {
        trace.debug("load(" + name + ")");
        PlatformVO vo = new PlatformVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // This method takes its own connection and releases it in the finally block, unlike
        // doLoad, which works on the caller's connection.
        Connection con = getConnection();
        try {
            stmt = con.prepareStatement(SQL_FIND_BY_NAME);
            stmt.setString(1, name);
            rs = stmt.executeQuery();
            // Columns are read by position, following SQL_FIND_BY_NAME's select list: id, name,
            // last_modified.
            DB2Utility.forceNextResultSet(rs);
            vo.setOid(DB2Utility.getLong(rs, 1));
            vo.name = DB2Utility.getString(rs, 2);
            vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 3));
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // The result set and the statement are closed before the connection is released, on
            // both the success and the failure path.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return vo;
    }

    /**
     * These caches are per DAO instance and are never refreshed, so platform rows that change
     * after the first lookup are not seen by this instance.
     */
    private PlatformVO UNIX_OID = null;

    private PlatformVO[] UNIX_OIDS = null;

    /**
     * Returns a set of platform that are belongs to UNIX Operating system.
     * 
     * @return the list of unix platform
     * 
     * @throws SlmException any exception occur while getting the Unix Platform.
     */
    public PlatformVO[] getUnixBasedPlatforms() throws SlmException {
        if (UNIX_OIDS == null) {
            // The array has one slot per entry of OsName.UNIX_OS_NAMES, and each slot costs one
            // by-name query.
            PlatformVO[] oids = new PlatformVO[OsName.UNIX_OS_NAMES.length];
            for (int i = 0; i < OsName.UNIX_OS_NAMES.length; i++) {
                oids[i] = load(OsName.UNIX_OS_NAMES[i]);
            }
            UNIX_OIDS = oids;
        }
        // The cached array itself is returned, so a caller that writes into it changes what later
        // calls return.
        return UNIX_OIDS;
    }

    /**
     * Returns the Unix Platform.
     * 
     * @return the Unix Platform
     * 
     * @throws SlmException if exception has occurred
     */
    public PlatformVO getUnixPlatform() throws SlmException {
        if (UNIX_OID == null) {
            UNIX_OID = load(UNIX);
        }
        return UNIX_OID;
    }

    /**
     * Load the platform vo from the database.
     * 
     * @param con the DB connection
     * @param oid the platform vo id
     * 
     * @return the platform vo
     * 
     * @throws SlmException if anything went wrong while loading Platform Vo
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // The connection belongs to the caller and is not released here. Only the result set and
        // the statement are closed.
        trace.debug("doLoad(" + con + "," + oid + ")");
        PlatformVO vo = new PlatformVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD);
            stmt.setLong(1, oid);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            vo.setOid(DB2Utility.getLong(rs, 1));
            vo.name = DB2Utility.getString(rs, 2);
            vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 3));
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return vo;
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("insert not allowed in Platform");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("update not allowed in Platform");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doDelete(Connection con, List<PersistentVO> oids) throws SlmException,
                                                                    UnsupportedOperationException {
        throw new UnsupportedOperationException("Delete not allowed in Platform");
    }

    /**
     * This VO Class keeps the data related to the Platform.
     */
    public static class PlatformVO extends PersistentVO {
        private String name;

        /**
         * The default constructor.
         */
        public PlatformVO() {
            super();
        }

        /**
         * Constructor having the params which are required for the Platform Vo.
         * 
         * @param oid the id of the platform vo
         * @param name the name of the platform vo
         * @param lastModified the last modified of date of platform vo
         */
        public PlatformVO(long oid, String name, Timestamp lastModified) {
            super();
            this.oid = oid;
            this.name = name;
            this.lastModified = lastModified;
        }

        /**
         * Returns the name of the platform vo.
         * 
         * @return name the name of platform vo
         */
        public String getName() {
            return name;
        }

        /**
         * Converts the object to string. Mainly used for debug-ing.
         * 
         * @return the String that represent the platform vo
         */
        @Override
        public String toString() {
            // Only oid is printed, so two platforms with the same oid look identical in trace
            // output.
            return String.format("PlatformVO oid=%d ", oid);
        }

        /**
         * Sets the id of the platform vo.
         * 
         * @param oid the oid to the platform vo
         * @see PersistentVO#oid
         */
        private void setOid(long oid) {
            // This setter is private, so only the loaders in PlatformDAO can set a PlatformVO's
            // oid after construction.
            this.oid = oid;
        }

        /**
         * Sets the last modified date of the platform.
         * 
         * @param lastModified represents the date of platform inserted/update
         * @see PersistentVO#lastModified
         */
        private void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }
    }
}

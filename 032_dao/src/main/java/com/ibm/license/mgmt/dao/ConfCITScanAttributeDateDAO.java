/*
 * Keeps one date-time value, swScanConfigTime, for each platform in
 * ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE. doInsert creates rows, lets the database generate the ID and
 * reads it back into the VO's oid. doUpdate changes rows matched by platform rather than by ID.
 * The finders and doLoad all map rows through createVOFromResultSet, which relies on the column
 * order in ALL. The public finders open and release their own connection, while the do* hooks use
 * the one passed in.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfCITScanAttributeDateDAO extends DAO {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static final String TABLE_NAME = "ADM.CONF_CIT_SCAN_ATTRIBUTE_DATE";

    private static final String ID = "ID";
    private static final String PLATFORM = "PLATFORM";
    private static final String SW_SCAN_CONFIG_TIME = "SW_SCAN_CONFIG_TIME";

    /**
     * Column list shared by every SELECT here; createVOFromResultSet reads it by position, so the
     * order matters.
     */
    private static final String ALL = ID + ", " +
    PLATFORM + ", " +
    SW_SCAN_CONFIG_TIME;

    /**
     * ID is left out because the database generates it, and doInsert asks for that key back.
     */
    private static final String SQL_INSERT =
        " INSERT INTO " + TABLE_NAME + " (" +
        PLATFORM + ", " +
        SW_SCAN_CONFIG_TIME + ") " +
        " VALUES " +
        " (?, ?)";

    private static final String SQL_LOAD =
        " SELECT " + ALL +
        " FROM " + TABLE_NAME +
        " WHERE " + ID + " = ?";

    private static final String SQL_LOAD_ALL =
        " SELECT " + ALL +
        " FROM " + TABLE_NAME;

    private static final String SQL_LOAD_PLATFORM =
        " SELECT " + ALL +
        " FROM " + TABLE_NAME +
        " WHERE " + PLATFORM + " = ?";


    /**
     * Rows are matched by platform, so updating a VO sets the time on every row with that
     * platform, whatever its oid.
     */
    private static final String SQL_UPDATE =
        " UPDATE " + TABLE_NAME +
        " SET " +
        SW_SCAN_CONFIG_TIME + " = ?" +
        " WHERE " +
        PLATFORM + " = ?";

    /**
     * VO for one row: oid holds the generated ID, and platform is the key used by updates and by
     * the platform finder.
     */
    public static class ConfCITScanAttributeDateVO extends PersistentVO{

        private String platform;
        private Date swScanConfigTime;

        public String toString() {
            StringBuffer buff = new StringBuffer(100);
            buff.append("ConfCITScanAttributeDateVO Id:");
            buff.append(oid);
            buff.append(" Platform=");
            buff.append(getPlatform());
            buff.append(" swScanConfigTime:");
            buff.append(getSwScanConfigTime());
            return buff.toString();
        }
        /**
         * @param platform the platform to set
         */
        public void setPlatform(String platform) {
            this.platform = platform;
        }
        /**
         * @return the platform
         */
        public String getPlatform() {
            return platform;
        }
        /**
         * @param swScanConfigTime the swScanConfigTime to set
         */
        public void setSwScanConfigTime(Date swScanConfigTime) {
            this.swScanConfigTime = swScanConfigTime;
        }
        /**
         * @return the swScanConfigTime
         */
        public Date getSwScanConfigTime() {
            return swScanConfigTime;
        }
    }

    public ConfCITScanAttributeDateDAO(){
        tableName = TABLE_NAME;
    }

    /**
     * Implements update.
     *
     * @param con DB connection.
     * @param pVOs List of VO that should be updated.
     * @throws SlmException In case of any error.
     */
    public void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {

        PreparedStatement stmt = null;

        try {
            // One statement is prepared and every VO is added to its batch. The batch runs only
            // after the loop, so a VO of the wrong type throws before any update in the list is
            // sent.
            stmt = con.prepareStatement(SQL_UPDATE);

            for (PersistentVO pVO : pVOs)
            {
                ConfCITScanAttributeDateVO citScanAttrVO = null;

                if (pVO instanceof ConfCITScanAttributeDateVO)
                {
                    citScanAttrVO =(ConfCITScanAttributeDateVO) pVO;

                    DB2Utility.setOptDateTime(stmt, 1, citScanAttrVO.getSwScanConfigTime());
                    DB2Utility.setString(stmt, 2, citScanAttrVO.getPlatform());

                    stmt.addBatch();
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }

            // The per-row counts from executeBatch are not checked, so a platform with no row
            // stays without one instead of being inserted.
            stmt.executeBatch();

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    public List<ConfCITScanAttributeDateVO> findAllScanAttributeDates()
    throws SlmException{
        List<ConfCITScanAttributeDateVO> vos =
            new ArrayList<ConfCITScanAttributeDateVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        try{
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_ALL);
            rs = stmt.executeQuery();

            // An empty table gives an empty list.
            while(rs.next()){
                vos.add(createVOFromResultSet(rs));
            }
        } catch(SQLException e){
            trace.jerror("findAllScanAttributeDates", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally{
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(con);
        }
        return vos;
    }

    public ConfCITScanAttributeDateVO findAllScanAttributeDatesByPlatform(String platform)
    throws SlmException{
        ConfCITScanAttributeDateVO vos = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        try{
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_PLATFORM);
            DB2Utility.setString(stmt, 1, platform);

            rs = stmt.executeQuery();
            // Only the first row is read, and with no match the result is null. If several rows
            // share the platform, which one comes first is not fixed, because the query has no
            // ORDER BY.
            if(rs.next()){
                vos = createVOFromResultSet(rs);
            }
        } catch (SQLException e){
            trace.jerror("findAllScanAttributeDatesByPlatform", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally{
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(con);
        }
        return vos;
    }

    /**
     * Implements persist.
     *
     * @param con DB connection.
     * @param os List of VO that should be persisted.
     * @throws SlmException In case of DB error.
     */
    protected void doInsert(Connection con, List<PersistentVO> os)
    throws SlmException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            ConfCITScanAttributeDateVO vo = null;

            // Requesting the generated "id" column lets getGeneratedKeys return each new row's
            // key.
            statement = con.prepareStatement(SQL_INSERT, new String[]{"id"});

            for (PersistentVO persistentVO : os) {

                if (persistentVO instanceof ConfCITScanAttributeDateVO) {
                    vo = (ConfCITScanAttributeDateVO) persistentVO;
                    DB2Utility.setString(statement, 1, vo.getPlatform());
                    DB2Utility.setOptDateTime(statement, 2, vo.getSwScanConfigTime());
                    // Each VO is executed on its own rather than batched, so its generated key can
                    // be read at once. A wrong-typed VO later in the list throws after the earlier
                    // rows were already inserted.
                    statement.execute();
                    rs = statement.getGeneratedKeys();
                    DB2Utility.forceNextResultSet(rs);
                    // Stores the generated key as the VO's oid, so the caller can later load the
                    // row by oid.
                    vo.oid = rs.getLong(1);
                    DB2Utility.close(rs);
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
        } catch (SQLException e) {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(statement);
            DB2Utility.close(rs);
        }
    }

    /**
     * Implements load.
     *
     * @param con DB connection.
     * @param oid OID of the object to load.
     * @return Object that was loaded.
     * @throws SlmException In case of any error.
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ConfCITScanAttributeDateVO vo = null;
        try
        {
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);

            rs = stmt.executeQuery();
            // A missing oid gives null instead of an exception.
            if (rs.next())
            {
                vo = createVOFromResultSet(rs);
            }
        } catch (SQLException e) {
            trace.jerror("doLoad", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }
        return vo;
    }

    protected ConfCITScanAttributeDateVO createVOFromResultSet(ResultSet rs)
    throws SQLException {
        ConfCITScanAttributeDateVO vo = new ConfCITScanAttributeDateVO();
        int i=1;
        // Reads ID, PLATFORM and SW_SCAN_CONFIG_TIME by position, matching ALL.
        vo.oid = DB2Utility.getLong(rs, i++);
        vo.setPlatform(DB2Utility.getString(rs, i++));
        vo.setSwScanConfigTime(DB2Utility.getOptDateTime(rs, i++));
        return vo;
    }

    /**
     * Indicates whether this DAO is using last modified date or no
     *
     * @return false
     */
    public boolean isUsingLastModifiedDate(){
        // Returns false; none of these statements read or write a last-modified column.
        return false;
    }

}

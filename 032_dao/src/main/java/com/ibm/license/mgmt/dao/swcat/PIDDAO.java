/*
 * Reads and writes PID rows in swcat.pid and links them to products through swcat.swprod_pid_rel.
 * doInsert and doUpdate write each PIDVO via storeVO with SQL that fillStatementFromVO binds as
 * pid, then id. Reads use SQL_LOAD or the product join, whose rows createVOFromResultSet maps as
 * id, then pid. PIDVO holds one row and compares by oid and pid.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class PIDDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * The select list keeps id before pid because createVOFromResultSet reads column 1 as the oid
     * and column 2 as the pid.
     */
    private static final String SQL_LOAD = "SELECT id,        pid"                                           +
                                           " FROM swcat.pid"                                                 +
                                           " WHERE id = ?";

    /**
     * Parameters are ordered pid, then id, the same as in SQL_UPDATE, so one fillStatementFromVO
     * binding serves both statements.
     */
    private static final String SQL_INSERT = "INSERT INTO swcat.pid (pid, id)"                               +
                                             "VALUES (?, ?)";

    private static final String SQL_UPDATE = "UPDATE swcat.pid"                                              +
                                             " SET pid = ?"                                                  +
                                             " WHERE id = ?";

    /**
     * The select list has the same id, pid order as SQL_LOAD, so joined rows go through the same
     * createVOFromResultSet mapping.
     */
    private static final String SQL_ALL_PIDS_FOR_PRODUCT = "SELECT id,        pid"                           +
                                                           " FROM swcat.pid pid"                             +
                                                           " JOIN swcat.swprod_pid_rel rel"                  +
                                                           " ON rel.pid_id = pid.id"                         +
                                                           " WHERE rel.swprod_id = ?";

    private static final String SQL_ATTACH_PID_TO_PRODUCT = "INSERT INTO swcat.swprod_pid_rel (swprod_id, "  +
                                                            "pid_id)"                                        +
                                                            "VALUES (?, ?)";

    public PIDDAO() {
        super();
        this.tableName = "swcat.pid";
    }

    /**
     * Attach a PID to the specified product
     * 
     * @param productOid the product to attach PIDs
     * @param pidOids the list of PIDs ID to attach to the specified product
     * @throws SlmException
     */
    public void attach(long productOid, long... pidOids) throws SlmException {
        // Each PID link is its own executeUpdate call, and an empty pidOids array runs no
        // statement.
        for (long pidOid : pidOids) {
            executeUpdate(SQL_ATTACH_PID_TO_PRODUCT, productOid, pidOid);
        }
    }

    /**
     * Find all PIDs for a specified product
     * 
     * @param productOid the specified product to get the PIDs
     * @return list of {@link PIDVO} for the specified product
     * @throws SlmException
     */
    public List<PIDVO> findAllForProduct(long productOid) throws SlmException {
        return loadMultipleVO(SQL_ALL_PIDS_FOR_PRODUCT, PIDVO.class, productOid);
    }

    /**
     * Load {@link PIDVO} with specified ID
     * 
     * @param oid the oid to use for loading
     * @return the {@link PIDVO}
     * @throws SlmException
     */
    @Override
    public PIDVO load(long oid) throws SlmException {
        // The narrowing cast relies on doLoad, which builds the object through
        // createVOFromResultSet and so yields a PIDVO.
        return (PIDVO) super.load(oid);
    }

    /**
     * Returns false indicating the {@link PIDVO} doesn't use <b>last modified date</b> column.
     */
    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> vos) throws SlmException {
        PIDVO pidVO = null;
        for (PersistentVO vo : vos) {
            if (vo instanceof PIDVO) {
                pidVO = (PIDVO) vo;
                try {
                    // The oid must be set before storeVO, because the insert binds it as its
                    // second parameter. A non-PIDVO later in the list throws only after the
                    // earlier items have been stored.
                    pidVO.setOid(getNextOid());
                } catch (SQLException e) {
                    throw SqlUtility.sqlToSlmException(e);
                }
                storeVO(SQL_INSERT, pidVO);
            } else {
                throw objectTypeIncorrectSlmException();
            }
        }

    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> vos) throws SlmException {
        PIDVO pidVO = null;
        for (PersistentVO vo : vos) {
            if (vo instanceof PIDVO) {
                pidVO = (PIDVO) vo;
                // The update matches on the VO's oid, so the VO must already carry the id of an
                // existing row.
                storeVO(SQL_UPDATE, pidVO);
            } else {
                throw objectTypeIncorrectSlmException();
            }
        }

    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        return loadVO(con, SQL_LOAD, oid);
    }

    @Override
    protected PIDVO createVOFromResultSet(ResultSet rset) throws SQLException {
        int index = 1;
        PIDVO vo = new PIDVO();

        // index++ walks the columns in select order: 1 becomes the oid and 2 the pid.
        vo.setOid(DB2Utility.getLong(rset, index++));
        vo.setPid(DB2Utility.getString(rset, index++));

        return vo;
    }

    @Override
    protected void fillStatementFromVO(PreparedStatement statement, PersistentVO vo) throws SQLException {
        int index = 1;
        PIDVO pidVO = (PIDVO) vo;

        DB2Utility.setString(statement, index++, pidVO.getPid());
        // This second parameter is the id for both INSERT and UPDATE, which is why the pid is
        // bound first.
        DB2Utility.setLong(statement, index++, pidVO.getOid());
    }

    public static class PIDVO extends PersistentVO {

        private String pid;

        @Override
        public long getOid() {
            return super.getOid();
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        /**
         * For example, toString("PIDVO") with oid 5 and pid "X" gives "PIDVO oid=5, pid=X".
         */
        public String toString(String className) {
            return String.format("%s oid=%d, pid=%s", className, oid, pid);
        }

        @Override
        public boolean equals(Object that) {
            if (!(that instanceof PIDVO)) {
                return false;
            }

            PIDVO thatPid = (PIDVO) that;

            // Two PIDVOs are equal only when both the oid and the pid match, and anything that is
            // not a PIDVO, null included, is unequal.
            return EqualsUtil.areEqual(this.oid, thatPid.oid) && EqualsUtil.areEqual(this.pid, thatPid.pid);
        }

        @Override
        public int hashCode() {
            // The hash uses only the oid. This stays consistent with equals, since equal objects
            // always share an oid.
            return HashCodeUtil.hash(23, this.oid);
        }

        @Override
        public String toString() {
            return toString(getClass().getSimpleName());
        }
    }

}

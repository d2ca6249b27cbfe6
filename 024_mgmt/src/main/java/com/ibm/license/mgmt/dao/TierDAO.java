/*
 * Stores and reads rows of adm.tier. Each row holds a name, system model, stg group, start and end
 * day and a description, keyed by an id the database generates. The base DAO's insert, load,
 * update and delete hooks run on a connection passed in by the caller, while findAll takes and
 * releases its own connection. Every read goes through the ALL column list and
 * createVOFromResultSet, which maps columns by position into a TierVO, so the two must stay in
 * step. Insert writes each generated id back into its VO, and delete reloads each VO by oid first,
 * failing when the row is gone.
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

public class TierDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * This column order fixes the positions that createVOFromResultSet reads: id 1, name 2,
     * system_model 3, stg_group 4, start_date 5, end_date 6, description 7.
     */
    private static final String ALL = " id, "
                    + " name, "
                    + " system_model, "
                    + " stg_group, "
                    + " start_date, "
                    + " end_date, "
                    + " description ";

    /**
     * There is no WHERE or ORDER BY, so findAll returns every tier in whatever order the database
     * yields.
     */
    private static final String SQL_SELECT_ALL =
                    "SELECT " + ALL
                                    + " FROM adm.tier";

    /**
     * id is left out so the database assigns it, and doInsert asks for that key back. Parameters 1
     * to 6 follow this column list, not the order of the TierVO constructor.
     */
    private static final String SQL_INSERT =
                    " INSERT INTO adm.tier "
                                    + " (name, "
                                    + "system_model, "
                                    + "stg_group, "
                                    + "start_date, "
                                    + "end_date, "
                                    + "description) "
                                    + " VALUES "
                                    + " (?, ?, ?, ?, ?, ?)";

    /**
     * Six value parameters come first, then the id as parameter 7, which doUpdate binds from
     * vo.oid.
     */
    private static final String SQL_UPDATE =
                    " UPDATE adm.tier "
                                    + " SET "
                                    + " \tname = ?, "
                                    + "\tsystem_model = ?, "
                                    + "\tstg_group = ?, "
                                    + "\tstart_date = ?, "
                                    + "\tend_date = ?, "
                                    + "\tdescription = ? "
                                    + "WHERE"
                                    + "\tid = ? ";

    /**
     * Uses the same column list as SQL_SELECT_ALL, limited to one id, so createVOFromResultSet can
     * map either result.
     */
    private static final String SQL_LOAD =
                    " SELECT " + ALL
                                    + " FROM adm.tier "
                                    + " WHERE \tid = ?";

    /**
     * Deletes by id only; doDelete binds the id of the row it has just reloaded.
     */
    private static final String SQL_DELETE =
                    " DELETE FROM adm.tier "
                                    + " WHERE \tid = ?";

    /**
     * Constructor for TierDAO
     */
    public TierDAO() {
        super();
        // tableName is inherited from DAO and is set here to the table that this class reads and
        // writes.
        tableName = "adm.tier";
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> vos)
                    throws SlmException {

        TierVO vo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            // Naming the id column asks the driver to return the generated key after each execute.
            String[] str = { "id" };
            stmt = conn.prepareStatement(SQL_INSERT, str);
            // Rows are executed one at a time, not batched, because each generated key is read
            // back before the next insert. A non-TierVO element throws, but the elements before it
            // have already been executed on conn.
            for (PersistentVO vot : vos) {
                vo = null;
                if (vot instanceof TierVO) {
                    vo = (TierVO) vot;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                DB2Utility.setString(stmt, 1, vo.name);
                DB2Utility.setString(stmt, 2, vo.systemModel);
                DB2Utility.setString(stmt, 3, vo.stgGroup);
                DB2Utility.setDay(stmt, 4, vo.startDate);
                DB2Utility.setDay(stmt, 5, vo.endDate);
                DB2Utility.setString(stmt, 6, vo.description);
                stmt.execute();
                rs = stmt.getGeneratedKeys();
                // forceNextResultSet is called on the key result set so that its cursor is on the
                // returned row before column 1 is read.
                DB2Utility.forceNextResultSet(rs);
                // The new id is written back into the caller's VO, so after the call each inserted
                // VO carries its database oid.
                vo.oid = rs.getLong(1);
                // Each key result set is closed inside the loop so it is released before the next
                // insert; the close in finally covers a failure partway through the loop.
                DB2Utility.close(rs);
            }
        } catch (SQLException e) {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    @Override
    protected TierVO doLoad(Connection conn, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // vo stays null when no row has this id, so the caller gets null instead of an exception;
        // doDelete relies on this to detect a missing row.
        TierVO vo = null;
        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            if (rs.next()) {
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

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> vos)
                    throws SlmException {
        PreparedStatement stmt = null;
        try {
            // All rows are queued into one batch that is sent after the loop. A non-TierVO element
            // throws before sendBatchUpdate is reached, so none of the queued updates are sent by
            // this method.
            stmt = conn.prepareStatement(SQL_UPDATE);
            TierVO vo;
            for (PersistentVO vot : vos) {
                vo = null;
                if (vot instanceof TierVO) {
                    vo = (TierVO) vot;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                DB2Utility.setString(stmt, 1, vo.name);
                DB2Utility.setString(stmt, 2, vo.systemModel);
                DB2Utility.setString(stmt, 3, vo.stgGroup);
                DB2Utility.setDay(stmt, 4, vo.startDate);
                DB2Utility.setDay(stmt, 5, vo.endDate);
                DB2Utility.setString(stmt, 6, vo.description);
                // The id goes last, matching the WHERE clause of SQL_UPDATE.
                DB2Utility.setLong(stmt, 7, vo.oid);
                DB2Utility.addBatchUpdate(stmt);
            }
            DB2Utility.sendBatchUpdate(stmt);
        } catch (SQLException e) {
            trace.jerror("doUpdate", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doDelete(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doDelete(Connection conn, List<PersistentVO> vos)
                    throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SQL_DELETE);
            for (PersistentVO vot : vos) {
                TierVO vo = null;
                if (vot instanceof TierVO) {
                    vo = (TierVO) vot;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                // Each VO is first looked up by oid on the same connection; an oid with no row
                // throws CODDB2002E. The row found is then removed through SQL_DELETE by its id.
                TierVO loaded = doLoad(conn, vo.getOid());
                if (null != loaded) {
                    // Binds loaded.oid, the id read back from the table, and runs each delete with
                    // its own execute rather than in a batch.
                    DB2Utility.setLong(stmt, 1, loaded.oid);
                    stmt.execute();
                } else {
                    throw new SlmException("CODDB2002E");
                }

            }
        } catch (SQLException e) {
            trace.jerror("doDelete", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Unlike the do* hooks, this opens its own connection. It returns every tier as a fresh list,
     * which is empty when the table has no rows.
     */
    public List<TierVO> findAll() throws SlmException {
        List<TierVO> ret = new ArrayList<TierVO>();
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_ALL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                ret.add(createVOFromResultSet(rs));
            }
        } catch (SQLException e) {
            trace.jerror("findAll", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // The result set and statement are closed before the connection is handed back.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    @Override
    public boolean isUsingLastModifiedDate() {
        // Returns false; the tier columns handled here include no last-modified value.
        return false;
    }

    /**
     * Maps the current row by column position in ALL order. oid is assigned to the field directly,
     * while the other values go through setters.
     */
    @Override
    protected TierVO createVOFromResultSet(ResultSet rs) throws SQLException {
        TierVO vo = new TierVO();
        int i = 1;
        vo.oid = DB2Utility.getLong(rs, i++);
        vo.setName(DB2Utility.getString(rs, i++));
        vo.setSystemModel(DB2Utility.getString(rs, i++));
        vo.setStgGroup(DB2Utility.getString(rs, i++));
        vo.setStartDate(DB2Utility.getDay(rs, i++));
        vo.setEndDate(DB2Utility.getDay(rs, i++));
        vo.setDescription(DB2Utility.getString(rs, i++));
        return vo;
    }

    /**
     * Value object for one tier row. oid comes from PersistentVO and is filled by doInsert or
     * createVOFromResultSet.
     */
    public static class TierVO extends PersistentVO {

        private String systemModel;
        private String stgGroup;
        private String name;
        private Date startDate; // the start date
        private Date endDate; // the end date
        private String description;

        public TierVO() {
        }

        /**
         * Takes its fields in the order systemModel, stgGroup, name, which differs from the insert
         * column order. oid is not set here.
         */
        public TierVO(
                        String systemModel,
                        String stgGroup,
                        String name,
                        Date startDate,
                        Date endDate,
                        String description) {
            this.systemModel = systemModel;
            this.stgGroup = stgGroup;
            this.name = name;
            this.startDate = startDate;
            this.endDate = endDate;
            this.description = description;
        }

        /**
         * Returns the systemModel.
         * 
         * @return String
         */
        public String getSystemModel() {
            return systemModel;
        }

        /**
         * Sets the systemModel.
         * 
         * @param systemModel
         *                The systemModel to set
         */
        public void setSystemModel(String systemModel) {
            this.systemModel = systemModel;
        }

        /**
         * Returns the stgGroup.
         * 
         * @return String
         */
        public String getStgGroup() {
            return stgGroup;
        }

        /**
         * Sets the stgGroup.
         * 
         * @param stgGroup
         *                The stgGroup to set
         */
        public void setStgGroup(String stgGroup) {
            this.stgGroup = stgGroup;
        }

        /**
         * Returns the name.
         * 
         * @return String
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the name.
         * 
         * @param name
         *                The name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the startDate.
         * 
         * @return Date
         */
        public Date getStartDate() {
            return startDate;
        }

        /**
         * Sets the startDate.
         * 
         * @param startDate
         *                The startDate to set
         */
        public void setStartDate(Date startDate) {
            this.startDate = startDate;
        }

        /**
         * Returns the endDate.
         * 
         * @return Date
         */
        public Date getEndDate() {
            return endDate;
        }

        /**
         * Sets the endDate.
         * 
         * @param endDate
         *                The endDate to set
         */
        public void setEndDate(Date endDate) {
            this.endDate = endDate;
        }

        /**
         * Returns the description.
         * 
         * @return String
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the description.
         * 
         * @param description
         *                The description to set
         */
        public void setDescription(String description) {
            this.description = description;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // Builds one line that starts with the oid, followed by the field values.
            StringBuilder ret = new StringBuilder();
            ret.append("Oid: ");
            ret.append(oid);
            ret.append(" name: ");
            ret.append(name);
            ret.append(" systemModel: ");
            ret.append(systemModel);
            ret.append(" stgGroup ");
            ret.append(stgGroup);
            ret.append(" name: ");
            ret.append(name);
            ret.append(" startDate: ");
            ret.append(startDate);
            ret.append(" endDate:  ");
            ret.append(endDate);
            ret.append(" description: ");
            ret.append(description);
            return ret.toString();
        }
    }
}

/*
 * Stores log events in adm.event and deletes old ones. doInsert takes events on the caller's
 * connection, binds each EventVO's fields in column order and runs one insert per event. doCleanup
 * works on its own connection: it first finds the lowest and highest id among expired rows, then
 * deletes that id span in windows of CLEANUP_RANGE. EventVO cuts the summary and stack trace to
 * size in its setters, so the values reach the insert already shortened. doLoad returns null and
 * doUpdate does nothing, so this DAO only writes and deletes events.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Persist log events
 * 
 */
public class EventDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Text longer than these limits is cut to one character less than the limit (1023 and 2047).
     * Text of exactly the limit length is kept whole.
     */
    private static final int SUMMARY_MAX_LEN = 1024;
    private static final int STACK_MAX_LEN = 2048;

    /**
     * Builds " VALUES  (?, ?, ?, ?, ?, ?)". doInsert binds the six placeholders in the order the
     * columns are listed.
     */
    private static final String SQL_INSERT = ""
            + " INSERT INTO adm.event "
            + " (category, source, source_id, msg_id, summary, stack_trace) "
            + " VALUES ".concat(" (?, ?, ?, ?, ?, ?)");

    
    /**
     * Events are deleted in id ranges of this width, so one statement never covers all of them.
     */
    private static final long CLEANUP_RANGE = 100 * 1000;

    /**
     * Without GROUP BY, min and max return one row even when no event has expired. In that case
     * both values are NULL, which doCleanup tests before deleting anything.
     */
    private static final String SQL_EXPIRED_ID_RANGE = ""
            + " SELECT min(id), max(id) FROM adm.event "
            + " WHERE etime < CURRENT TIMESTAMP - CAST(? AS INTEGER) DAYS";

    /**
     * The age test is repeated here because an id window can also hold rows that have not expired
     * yet. Only the id bounds narrow each delete.
     */
    private static final String SQL_DELETE_EXPIRED = ""
            + " DELETE FROM adm.event "
            + " WHERE etime < CURRENT TIMESTAMP - CAST(? AS INTEGER) DAYS AND id BETWEEN ? AND ?";

    /**
     * Deletes the events older than the given number of days.
     *
     * @param days how many days of events are kept
     */
    public void doCleanup(int days) throws SlmException {
        // The connection is taken before the try. If getConnection throws, there is nothing to
        // release.
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_EXPIRED_ID_RANGE);
            DB2Utility.setInteger(stmt, 1, days);
            rs = stmt.executeQuery();
            Long minId = null;
            Long maxId = null;
            if (rs.next()) {
                minId = DB2Utility.getOptLong(rs, 1);
                maxId = DB2Utility.getOptLong(rs, 2);
            }
            // The first statement and result set are closed and set to null at once. The finally
            // block then does not close them a second time, and stmt can be reused for the delete.
            DB2Utility.close(rs);
            rs = null;
            DB2Utility.close(stmt);
            stmt = null;
            // Both ids are null when no row is old enough. The return still passes through
            // finally, which releases the connection.
            if (minId == null || maxId == null) {
                return;
            }
            stmt = con.prepareStatement(SQL_DELETE_EXPIRED);
            // Example: minId 5 and maxId 250000 give the windows 5..100004, 100005..200004 and
            // 200005..300004, so three deletes run. The last window may reach past maxId, which is
            // harmless.
            for (long from = minId.longValue(); from <= maxId.longValue(); from += CLEANUP_RANGE) {
                DB2Utility.setInteger(stmt, 1, days);
                DB2Utility.setLong(stmt, 2, from);
                DB2Utility.setLong(stmt, 3, from + CLEANUP_RANGE - 1);
                stmt.executeUpdate();
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Insert new events
     * 
     * @param pVOs
     *            List of events
     * @param con
     *            Connection
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement statement = null;

        try {

            // The driver is asked to make the generated id column available for each insert.
            statement = con.prepareStatement(SQL_INSERT, new String[] { "id" });

            // Each event is executed on its own, not in a batch. If a later element is not an
            // EventVO, the exception is thrown after earlier events have already been inserted on
            // this connection.
            for (PersistentVO persistentVO : pVOs) {
                EventVO vo = null;
                if (persistentVO instanceof EventVO) {
                    vo = (EventVO) persistentVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                DB2Utility.setInteger(statement, 1, vo.category);
                DB2Utility.setInteger(statement, 2, vo.source);
                // A null source_id is written as an explicit SQL NULL of type BIGINT, since a null
                // Long cannot be bound as a long.
                if (vo.source_id != null) {
                    DB2Utility.setLong(statement, 3, vo.source_id);
                } else {
                    DB2Utility.setNull(statement, 3, Types.BIGINT);
                }
                DB2Utility.setInteger(statement, 4, vo.msg_id);
                DB2Utility.setString(statement, 5, vo.summary);
                // A missing stack trace is stored as a LONGVARCHAR NULL.
                if (vo.stack_trace != null) {
                    DB2Utility.setString(statement, 6, vo.stack_trace);
                } else {
                    DB2Utility.setNull(statement, 6, Types.LONGVARCHAR);
                }

                statement.execute();

            }

        } catch (SQLException e) {
            // The SQLException is traced here, then converted to an SlmException.
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(statement);
        }

    }

    /**
     * Load an event from records.
     * 
     * This method is not implemented and always returns null.
     * 
     * @param con
     * @param oid
     * @return
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        return null;
    }

    /**
     * No need update an event record
     * 
     * @param pVOs
     * @param con
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
    }

    /**
     * Event representation
     * 
     * 
     */
    public static class EventVO extends PersistentVO {

        // properties
        private int category;
        private int source;
        /**
         * A Long wrapper is used so that the absence of a source can be kept and written as NULL.
         */
        private Long source_id;
        private int msg_id;
        private String summary;
        private String stack_trace;

        /**
         * @return the category
         */
        public int getCategory() {
            return category;
        }

        /**
         * @param category
         *            the category to set
         */
        public void setCategory(int category) {
            this.category = category;
        }

        /**
         * @return the source
         */
        public int getSource() {
            return source;
        }

        /**
         * @param source
         *            the source to set
         */
        public void setSource(int source) {
            this.source = source;
        }

        /**
         * @return the source_id
         */
        public Long getSource_id() {
            return source_id;
        }

        /**
         * @param source_id
         *            the source_id to set
         */
        public void setSource_id(Long source_id) {
            this.source_id = source_id;
        }

        /**
         * @return the msg_id
         */
        public int getMsg_id() {
            return msg_id;
        }

        /**
         * @param msg_id
         *            the msg_id to set
         */
        public void setMsg_id(int msg_id) {
            this.msg_id = msg_id;
        }

        /**
         * @return the summary
         */
        public String getSummary() {
            return summary;
        }

        /**
         * @param summary
         *            the summary to set
         */
        public void setSummary(String summary) {
            // Example: a 1500-character summary is stored as its first 1023 characters. A null
            // summary is stored as null.
            if (summary != null && summary.length() > SUMMARY_MAX_LEN) {
                summary = summary.substring(0, SUMMARY_MAX_LEN - 1);
            }
            this.summary = summary;
        }

        /**
         * @return the stack_trace
         */
        public String getStackTrace() {
            return stack_trace;
        }

        /**
         * @param e
         *            the throwable whose stack trace is stored
         */
        public void setStackTrace(Throwable e) {
            // A null throwable clears any stack trace stored earlier, so doInsert writes NULL for
            // it.
            if (e == null) {
                stack_trace = null;
                return;
            }
            // printStackTrace writes the full trace, including any causes, into the StringWriter.
            // The resulting text is then cut to STACK_MAX_LEN - 1 characters if it is longer.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String st =  sw.toString();
            if (st != null && st.length() > STACK_MAX_LEN) {
                st = st.substring(0, STACK_MAX_LEN - 1);
            }
            stack_trace = st;

        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // The stack trace is left out, so the output stays short even for long traces.
            return "EventVO [category=" + category + ", msg_id=" + msg_id + ", source=" + source + ", source_id=" + source_id + ", summary="
                    + summary + "]";
        }
    }	
}

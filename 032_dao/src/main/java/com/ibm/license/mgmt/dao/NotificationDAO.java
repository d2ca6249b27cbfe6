/*
 * Stores and reads notification recipients in the adm.notification table, using NotificationVO as
 * the row object; each holds an email address, an optional name, a subscriptions integer and a
 * customer id. Inserts, updates and single-row loads arrive through the doInsert, doUpdate and
 * doLoad overrides. findByCustomer and isExistNotificationForSubscription get and release their
 * own connections. Every read and write binds or reads the five columns in the order listed by
 * ALL. Before each insert the email is checked to be unique per customer regardless of case, and
 * the subscriptions value is treated as a bit mask when searching for a subscription.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. All rights reserved.";

    /**
     * Column order shared by the SELECT and INSERT statements; the parameter indexes 1 to 5 and
     * the result column indexes used throughout this class depend on it, so reordering here means
     * changing every setter and getter call.
     */
    private static final String ALL =
        " id, " +
        " email_address, " +
        " subscriptions, " +
        " customer_id, " +
        " name ";

    private static final String SQL_SELECT_BY_CUSTOMER =
        " SELECT " +
        ALL +
        " FROM adm.notification " +
        " WHERE " +
        " customer_id = ?";

    /**
     * DISTINCT returns each subscription mask once per customer, so
     * isExistNotificationForSubscription tests fewer rows when several recipients share the same
     * mask.
     */
    private static final String SQL_SELECT_SUBSCRIPTIONS_BY_CUSTOMER =
        "SELECT DISTINCT " +
        "\tsubscriptions " +
        "FROM " +
        "\tadm.notification " +
        "WHERE  " +
        "\tcustomer_id = ? ";

    private static final String SQL_INSERT =
        " INSERT INTO adm.notification (" +
        ALL +
        " ) VALUES " +
        " (?,?,?,?,?)";

    /**
     * Unlike SQL_INSERT, the key id is the last parameter (5), after the four updated columns.
     */
    private static final String SQL_UPDATE =
        " UPDATE adm.notification " +
        " SET email_address = ?, " +
        "subscriptions = ?, " +
        "customer_id = ?, " +
        "name = ? " +
        "WHERE " +
        " id = ? ";

    private static final String SQL_FIND_BY_ID =
        " SELECT " +
        ALL +
        " FROM adm.notification " +
        " WHERE " +
        " id = ? ";

    private static final String SQL_COUNT_BY_EMAIL =
        " SELECT " +
        "   count(*) " +
        " FROM " +
        "   adm.notification " +
        " WHERE " +
        "   customer_id = ? " +
        "   AND UPPER(email_address) = ?";

    // validate notification email is unique (case-insensitive) within customer scope
    private void validateUserEmailNotExists(Connection con, NotificationVO nvo) throws SQLException, SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_COUNT_BY_EMAIL);

            DB2Utility.setLong(stmt, 1, nvo.customerId);
            // The email must be non-null, since toUpperCase is called on it; the customer id
            // limits the search, so the same address may exist under another customer.
            DB2Utility.setString(stmt, 2, nvo.getEmail().toUpperCase());

            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);

            // count(*) always yields one row, so column 1 is the number of existing rows with this
            // address; any non-zero count rejects the object with an SlmException carrying its
            // name and email.
            int count = DB2Utility.getInteger(rs, 1);

            if (count != 0) {
                throw new SlmException("CODIF8124E", new Object [] {nvo.getName(), nvo.getEmail()}); //NOT-NLS-1
            }
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        try {
            // One prepared statement is reused for every object in the list; its parameters are
            // rebound on each pass before execute.
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : pVOs) {
                NotificationVO notificationVO = null;
                if (pVO instanceof NotificationVO) {
                    notificationVO = (NotificationVO) pVO;
                    // The check runs per object before its row is written and on the same
                    // connection, so a later object in the list is also compared against rows
                    // inserted earlier in the loop.
                    validateUserEmailNotExists(con, notificationVO);

                    // A new id is taken for each row and copied into the object only after execute
                    // succeeds, so a failed insert leaves the object's oid unchanged.
                    long oid = getNextOid();
                    DB2Utility.setLong(stmt, 1, oid);
                    DB2Utility.setString(stmt, 2, notificationVO.email);
                    DB2Utility.setInteger(stmt, 3, notificationVO.subscriptions);
                    DB2Utility.setLong(stmt, 4, notificationVO.customerId);
                    DB2Utility.setOptString(stmt, 5, notificationVO.name);
                    stmt.execute();
                    notificationVO.oid = oid;
                } else {
                    // Any object that is not a NotificationVO stops the loop; rows already
                    // inserted for earlier objects are not undone here.
                    throw objectTypeIncorrectSlmException();
                }
            }
        } catch (java.sql.SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        NotificationVO vo = null;
        try {
            // Reads through a connection obtained from getConnection rather than the con argument,
            // and hands it back in the finally block via releaseConnection.
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_FIND_BY_ID);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            // Columns are read in ALL order; name uses the optional getter, matching the optional
            // setter used when writing it.
            vo = new NotificationVO();
            vo.oid = DB2Utility.getLong(rs, 1);
            vo.setEmail(DB2Utility.getString(rs, 2));
            vo.setSubscriptions(DB2Utility.getInteger(rs, 3));
            vo.setCustomerId(DB2Utility.getLong(rs, 4));
            vo.setName(DB2Utility.getOptString(rs, 5));
        } catch (java.sql.SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }
        return vo;
    }


    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        NotificationVO notificationVO = null;
        PreparedStatement stmt = null;
        try {
            for (PersistentVO pVO : pVOs) {
                try {
                    // A fresh statement is prepared for each object and closed in the inner
                    // finally, so it is closed even when the type check throws.
                    stmt = con.prepareStatement(SQL_UPDATE);
                    if (pVO instanceof NotificationVO) {
                        // Assigned before execute so that, when the update fails, the catch block
                        // below reports the object that was being written.
                        notificationVO = (NotificationVO) pVO;
                        DB2Utility.setString(stmt, 1, notificationVO.email);
                        DB2Utility.setInteger(stmt, 2, notificationVO.subscriptions);
                        DB2Utility.setLong(stmt, 3, notificationVO.customerId);
                        DB2Utility.setOptString(stmt, 4, notificationVO.name);
                        DB2Utility.setLong(stmt, 5, notificationVO.oid);
                    } else {
                        throw objectTypeIncorrectSlmException();
                    }
                    stmt.execute();
                } finally {
                    DB2Utility.close(stmt);
                }
            }
        } catch (java.sql.SQLException e) {
            SlmException slme = SqlUtility.sqlToSlmException(e);
            // An SQLException that SqlUtility maps to CODDB2003E is rethrown as CODIF8124E, the
            // code validateUserEmailNotExists uses, naming the failed object. Update does not run
            // that pre-check itself, so this mapping is its only such report. Any other error is
            // rethrown as mapped.
            if (slme.getErrorCode().equals("CODDB2003E")) {       //NOT-NLS-1
                throw new SlmException("CODIF8124E", new Object [] {notificationVO.getName(), notificationVO.getEmail()});
            }
            throw slme;
        }
    }


    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }

    public NotificationDAO() {
        // tableName is the inherited field, set to the table this DAO reads and writes.
        tableName = "adm.notification";
    }

    public static class NotificationVO extends PersistentVO {

        private String email;
        /**
         * Bit mask of subscription flags; isExistNotificationForSubscription tests it with a
         * bitwise AND.
         */
        private int subscriptions;
        private long customerId;
        private String name;

        /**
         * @return customerId
         */
        public long getCustomerId() {
            return customerId;
        }

        /**
         * Sets the customerId to customerId.
         * @param customerId.
         */
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        /**
         * @return email
         */
        public String getEmail() {
            return email;
        }

        /**
         * Sets the email to email.
         * @param email.
         */
        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * @return name of the user
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the name of the user.
         * @param name of the user.
         */
        public void setName(String name) {
            this.name = name;
        }


        /**
         * @return list of subscriptions.
         */
        public int getSubscriptions() {
            return subscriptions;
        }

        /**
         * Sets the list of subscriptions.
         * @param subscriptions.
         */
        public void setSubscriptions(int subscriptions) {
            this.subscriptions = subscriptions;
        }


        /**
         * Only email and customer id appear, not name or subscriptions.
         */
        public String toString() {
            return "Email: " + email + " customer id: " + customerId; //NOT-NLS-1
        }
    }

    /**
     *
     * @param customerId
     * @return all notification of a specific customer
     * @throws SlmException
     */
    public List<NotificationVO> findByCustomer(long customerId) throws SlmException {

        List<NotificationVO> list = new ArrayList<NotificationVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_BY_CUSTOMER);
            DB2Utility.setLong(stmt, 1, customerId); // customer ID
            rs = stmt.executeQuery();
            // Each row becomes a new NotificationVO; a customer with no rows yields an empty list,
            // never null.
            while (rs.next()) {
                NotificationVO vo = new NotificationVO();
                vo.oid = DB2Utility.getLong(rs, 1);
                vo.setEmail(DB2Utility.getString(rs, 2));
                vo.setSubscriptions(DB2Utility.getInteger(rs, 3));
                vo.setCustomerId(DB2Utility.getLong(rs, 4));
                vo.setName(DB2Utility.getOptString(rs, 5));
                list.add(vo);
            }
        } catch (java.sql.SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }
        return list;
    }

    public boolean isExistNotificationForSubscription(long customerId, int subscription) throws SlmException{
    	PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = null;
        boolean isExist = false;

        try {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_SUBSCRIPTIONS_BY_CUSTOMER);
            DB2Utility.setLong(stmt, 1, customerId); // customer ID
            rs = stmt.executeQuery();
            // The loop stops at the first mask that matches, leaving any remaining rows unread.
            while (rs.next() && !isExist) {
                int subscriptions =  DB2Utility.getInteger(rs, 1);
                // True when the row's mask contains every bit of the requested subscription. A row
                // of 6 (binary 110) matches 2, since 6 & 2 = 2, but not 3, since 6 & 3 = 2. A
                // requested value of 0 matches any row, yet with no rows the result stays false.
                if ((subscriptions & subscription) == subscription ) {
                	isExist = true;
                }

            }
        } catch (java.sql.SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }
    	return isExist;
    }
}

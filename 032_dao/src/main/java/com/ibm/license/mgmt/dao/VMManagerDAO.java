/*
 * Maps rows of the adm.vm_manager table to VMManagerVO objects and back, storing each manager's
 * password encrypted and its params array as one separator-joined string. The finder methods each
 * take a connection from getConnection, prepare one of the SQL constants, turn rows into VOs
 * through createVOFromRSet, and release the connection in finally; doInsert, doUpdate and doLoad
 * instead run on a connection passed in by the superclass. SQL_ALL_FIELDS fixes the column order
 * createVOFromRSet reads, and fillStatementFromVO writes its twelve parameters in the order both
 * SQL_INSERT and SQL_UPDATE expect, so these four must change together. Deletion is a flag:
 * markDeleted and markNotDeleted only flip is_deleted, findAll and the customer methods leave
 * flagged rows out, while findById, findByUrl and findByIPAndType still return them.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *  this class is VMManager DAO.
 */
public class VMManagerDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    //
    // STATUS
    //

    /**
     * Status for new vmManager, before first connection.
     */
    public final static int STATUS_PENDING = 0;
    /**
     * Status for vmManager if everything works fine.
     */
    public final static int STATUS_OK = 1;
    /**
     * Status after failed connection test.
     */
    public final static int STATUS_CONNECTION_FAILED = 2;
    /**
     * Status after failed authentication, further attempts pending.
     */
    public final static int STATUS_INVALID_CREDENTIALS_ATTEMPTING = 3;
    /**
     * Status after failed authentication, further attempts suspended.
     */
    public final static int STATUS_INVALID_CREDENTIALS_SUSPENDED = -1;
    /**
     * Status for vmManager if some of the mandatory fields are missing.
     */
    public final static int STATUS_INCOMPLETE_DEFINITION = 5;
    /**
     * Status for vmManager with the same IP as one already defined.
     */
    public final static int STATUS_DUPLICATED_IP = 6;
    /**
     * Status for vmManager after a hard timeout.
     */
    public final static int HARD_TIMEOUT_ERROR = 7;
    /**
     * Status for vmManager if unknown problem occurred.
     */
    public final static int STATUS_UNKNOWN_PROBLEM = 99;

    //
    // TYPE
    //

    public final static int TYPE_WCA = 0;
    /**
     * Type codes are stored as they are in the type column and compared exactly by
     * findByIPAndType.
     */
    public final static int TYPE_HYPER_V = 1;
    public final static int TYPE_V_SPHERE = 2;

    /**
     * Array of all "problem" statuses.
     */
    public final static Integer[] PROBLEM_STATUSES =
        new Integer[]{
            STATUS_CONNECTION_FAILED,
            STATUS_INVALID_CREDENTIALS_ATTEMPTING,
            STATUS_INVALID_CREDENTIALS_SUSPENDED,
            STATUS_INCOMPLETE_DEFINITION,
            STATUS_DUPLICATED_IP,
            STATUS_UNKNOWN_PROBLEM
        };

    /**
     * Array of all types of VM Manager
     */
    public final static Integer[] TYPES =
        new Integer[]{
            TYPE_WCA,
            TYPE_HYPER_V,
            TYPE_V_SPHERE,
        };

    /**
     * Field separator char in params field.
     */
    public final static char PARAMS_SEPARATOR_CHAR = 7;

    /**
     * VMManagerDAO constructor.
     */
    public VMManagerDAO()
    {
        // tableName is an inherited field; it is set to the same table that every SQL constant in
        // this class addresses.
        super();
        // set table name
        tableName = "ADM.VM_MANAGER";
    }

    /**
     * Finds a VM Manager by its id.
     *
     * @param id
     * @return VMManagerVO
     * @throws SlmException
     */
    public VMManagerVO findById(long id) throws SlmException {
        // Unlike doLoad, this method obtains and releases its own connection and returns null when
        // no row has the given id.
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        VMManagerVO       result = null;

        try {
            stmt = conn.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, id);
            rs = stmt.executeQuery();
            // Only the first row is read; if none matches, result stays null. SQL_LOAD has no
            // is_deleted condition, so a row flagged as deleted is still returned.
            if (rs.next()) {
                result = createVOFromRSet(rs);
            }

        } catch (SQLException e) {
            // SqlUtility converts the SQLException into an SlmException; the finally block still
            // closes the result set and statement and releases the connection.
            throw SqlUtility.sqlToSlmException(e);
        } catch (UnsupportedEncodingException e) {
            // The only source of this exception is password decryption in createVOFromRSet; it is
            // logged and rethrown under message code CODDB3013E.
            trace.jlog("findById",
                "ERROR: unsupported encoding used when decrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        } finally {
            // Cleanup runs in reverse order of acquisition, result set, then statement, then
            // connection, on success and on every exception path.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Finds the not deleted VM Managers of a customer.
     *
     * @param customerId
     * @param filters
     * @return VMManagerVO[]
     * @throws SlmException
     */
    public VMManagerVO[] findByCustomer(long customerId,
        FiltersContainer filters) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        VMManagerVO[]     result = null;

        try {
            // FilterHelper builds the statement from SQL_FIND_BY_CUSTOMER and the filter
            // conditions, joining them with AND because that SQL already ends in a WHERE clause;
            // customerId is then bound as parameter 1.
            stmt =
                FilterHelper.createPreparedStatement(conn,
                    SQL_FIND_BY_CUSTOMER, " AND ", filters);
            DB2Utility.setLong(stmt, 1, customerId);
            rs = stmt.executeQuery();

            // Without filters there is no paging: the cursor stays before the first row and the
            // row limit is effectively unbounded.
            int rowCount = Integer.MAX_VALUE;
            if (filters != null) {
                // absolute moves the cursor onto row rowStart, so the loop's first next() reads
                // the row after it: with rowStart 0 the cursor sits before the first row and
                // reading starts at row 1, with rowStart 10 it starts at row 11.
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }

            int count = 0;

            List<VMManagerVO> resultList = new ArrayList<VMManagerVO>();
            // next() is evaluated before the counter test, and the loop adds at most rowCount
            // rows: with rowCount 2 the counter passes 0 and 1, then 2 < 2 fails and the loop
            // ends.
            while ((rs.next()) && (count++ < rowCount)) {
                resultList.add(createVOFromRSet(rs));
            }
            // When no row matches, the result is an empty array, not null.
            result = resultList.toArray(new VMManagerVO[resultList.size()]);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } catch (UnsupportedEncodingException e) {
            trace.jlog("findByCustomer",
                "ERROR: unsupported encoding used when decrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Finds all not deleted VM Managers matching the filters.
     *
     * @param filters
     * @return List<VMManagerVO>
     * @throws SlmException
     */
    public List<VMManagerVO> findAll(FiltersContainer filters)
        throws SlmException {
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        List<VMManagerVO> results = new LinkedList<VMManagerVO>();

        // The is_deleted condition is added to the caller's container itself, so it remains there
        // after the call; filters must be non-null because addFilter is invoked on it directly.
        try {
            // Exclude deleted VM Managers
            filters.addFilter(new Filter("is_deleted", "=", Integer.valueOf(0)));

            // SQL_FIND_ALL has no WHERE clause, so the filter conditions are introduced with WHERE
            // rather than AND.
            stmt =
                FilterHelper.createPreparedStatement(conn, SQL_FIND_ALL,
                    "WHERE", filters);
            rs = stmt.executeQuery();

            // Paging works as in findByCustomer: reading starts after row rowStart and stops after
            // rowCount rows.
            int rowCount = Integer.MAX_VALUE;
            if (filters != null) {
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }

            int count = 0;

            while ((rs.next()) && (count++ < rowCount)) {
                results.add(createVOFromRSet(rs));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } catch (UnsupportedEncodingException e) {
            trace.jlog("findAll",
                "ERROR: unsupported encoding used when decrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return results;
    }


    /**
     * Counts the not deleted VM Managers of a customer.
     *
     * @param customerId
     * @param filters
     * @return int
     * @throws SlmException
     */
    public int countByCustomer(long customerId, FiltersContainer filters)
        throws SlmException {
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        int     result;

        try {
            // The filter conditions are joined with AND as in findByCustomer; this method applies
            // no row window itself, so rowStart and rowCount play no part in the count it reads.
            stmt =
                FilterHelper.createPreparedCountStatement(conn,
                    SQL_COUNT_BY_CUSTOMER, " AND ", filters);
            DB2Utility.setLong(stmt, 1, customerId);
            rs = stmt.executeQuery();
            // COUNT(1) yields a single row, which forceNextResultSet moves onto before column 1 is
            // read.
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);

        } catch (SQLException e) {
            // Only SQLException is caught here: no VO is built, so no password is decrypted and no
            // encoding error can arise.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Finds a VM Manager by its url, ignoring case.
     *
     * @param url
     * @return VMManagerVO
     * @throws SlmException
     */
    public VMManagerVO findByUrl(String url) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        VMManagerVO       result = null;

        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_URL);
            // The argument is upper-cased and compared with UPPER(url) in SQL, so vc01 and VC01
            // match the same row; a null url throws NullPointerException inside the try, and
            // finally still releases the connection.
            DB2Utility.setString(stmt, 1, url.toUpperCase());
            rs = stmt.executeQuery();
            // If several rows share the url, only the first one returned is used; rows flagged as
            // deleted are not excluded.
            if (rs.next()) {
                result = createVOFromRSet(rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } catch (UnsupportedEncodingException e) {
            trace.jlog("findByUrl",
            "ERROR: unsupported encoding used when decrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Finds the VM Managers with the given IP (ignoring case) and type.
     *
     * @param ip
     * @param type
     * @return List<VMManagerVO>
     * @throws SlmException
     */
    public List<VMManagerVO> findByIPAndType(String ip, int type)
        throws SlmException {
        PreparedStatement stmt = null;
        ResultSet         rs = null;
        Connection        conn = getConnection();
        List<VMManagerVO> result = new ArrayList<VMManagerVO>();

        // A null IP yields an empty list without querying; the connection is released here because
        // this early return comes before the try block whose finally would release it.
        if (ip == null) {
            releaseConnection(conn);
            return result;
        }

        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_IP_AND_TYPE);
            // The IP is compared case-insensitively through UPPER(ip) and the type exactly; every
            // matching row, deleted or not, is added to the list.
            DB2Utility.setString(stmt, 1, ip.toUpperCase());
            DB2Utility.setInteger(stmt, 2, type);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(createVOFromRSet(rs));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } catch (UnsupportedEncodingException e) {
            trace.jlog("findByIp",
                "ERROR: unsupported encoding used when decrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Mark VM Manager as deleted.
     *
     * @param vmManagerId vm manager id
     * @throws SlmException
     */
    public void markDeleted(long vmManagerId) throws SlmException {
        // The two arguments follow the placeholder order of SQL_MARK_DELETED: the is_deleted value
        // first, then the id.
        executeUpdate(SQL_MARK_DELETED, true, vmManagerId);
    }

    /**
     * Mark VM Manager as not deleted.
     *
     * @param vmManagerId vm manager id
     * @throws SlmException
     */
    public void markNotDeleted(long vmManagerId) throws SlmException {
        // Uses the same statement as markDeleted; only the flag value passed differs.
        executeUpdate(SQL_MARK_DELETED, false, vmManagerId);
    }

    /**
     * DAO method executed by superclass.
     *
     * @param con Connection
     * @param pVOs list of PersistentVO
     * @exception SlmException thrown on database or encoding errors
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement stmt = null;

        try
        {
            // One statement is prepared for the whole list and each VO adds one batch entry, so
            // all rows are sent in a single executeBatch.
            stmt = con.prepareStatement(SQL_INSERT);

            for (PersistentVO pVO : pVOs)
            {
                VMManagerVO vmManagerVO = null;
                // A VO of another type aborts the loop before executeBatch, so no row of the list
                // is inserted, although oids already assigned to earlier VOs in the list stay set
                // on them.
                if (pVO instanceof VMManagerVO)
                    vmManagerVO = (VMManagerVO) pVO;
                else
                    throw objectTypeIncorrectSlmException();
                // The new oid must be assigned before filling the statement because id is the last
                // column of SQL_INSERT and fillStatementFromVO writes it from getOid(); the VO
                // therefore carries its database id after the call.
                vmManagerVO.oid = getNextOid();
                fillStatementFromVO(stmt, vmManagerVO);
                stmt.addBatch();
            }
            stmt.executeBatch();
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            // Here the encoding problem comes from encrypting the password in fillStatementFromVO.
            trace.jlog("doInsert",
                "ERROR: unsupported encoding used when encrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    /**
     * DAO method executed by superclass.
     *
     * @param con Connection
     * @param pVOs list of PersistentVO
     * @exception SlmException thrown on database or encoding errors
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement stmt = null;

        try
        {
            // The VO's existing oid fills the WHERE id = ? placeholder, which lets
            // fillStatementFromVO serve both SQL_UPDATE and SQL_INSERT, since both take the id as
            // their twelfth parameter.
            stmt = con.prepareStatement(SQL_UPDATE);

            for (PersistentVO pVO : pVOs)
            {
                VMManagerVO vmManagerVO = null;
                if (pVO instanceof VMManagerVO)
                    vmManagerVO = (VMManagerVO) pVO;
                else
                    throw objectTypeIncorrectSlmException();
                fillStatementFromVO(stmt, vmManagerVO);
                stmt.addBatch();
            }

            stmt.executeBatch();

        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        catch (UnsupportedEncodingException e)
        {
            trace.jlog("doUpdate",
                "ERROR: unsupported encoding used when encrypting VM Manager password");
            throw new SlmException("CODDB3013E");
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }


    /**
     * DAO method executed by superclass.
     *
     * @param con Connection
     * @param oid id of the VM Manager
     * @return PersistentVO
     * @exception SlmException thrown on database or encoding errors
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid)
        throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet         rset = null;

        try
        {
            // This runs on the caller's connection, which is not released here; only the statement
            // and result set are closed.
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rset = stmt.executeQuery();

            // Unlike findById, there is no if on next() here: the cursor is advanced by
            // forceNextResultSet and the row is read directly.
            DB2Utility.forceNextResultSet(rset);

            return createVOFromRSet(rset);
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        catch (UnsupportedEncodingException e) {
            // The error is traced; with assertions enabled the assert throws AssertionError,
            // otherwise an SlmException with CODDB3013E is thrown.
            trace.jerror("doLoad", e);
            assert false : "Unsupported encoding passed to string constructor!";
            throw new SlmException("CODDB3013E");
        }
        finally
        {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
        }
    }

    /**
     * createVOFromRSet reads these columns by position in exactly this order, 1 to 13: id, url
     * into hostName, login into userName, password, and so on through is_deleted; adding or moving
     * a column needs the same change there.
     */
    private static final String SQL_ALL_FIELDS =
        "\tv.id, " +
        "\tv.url, " +
        "\tv.login, " +
        "\tv.password, " +
        "\tv.status, " +
        "\tv.type, " +
        "\tv.last_connection, " +
        "\tv.failures_no,    v.customer_id,    v.share_credentials, " +
        "\tv.params, " +
        "\tv.ip, " +
        "\tv.is_deleted ";

    /**
     * The twelve placeholders follow fillStatementFromVO's write order, with id last; is_deleted
     * is not among the columns, so an insert never writes the VO's isDeleted field.
     */
    private static final String SQL_INSERT =
        "INSERT INTO adm.vm_manager (" +
        "    url," +
        "    login," +
        "   password," +
        " \tstatus," +
        " \ttype," +
        " \tlast_connection," +
        "    failures_no," +
        " \tcustomer_id," +
        " \tshare_credentials," +
        " \tparams," +
        " \tip," +
        "    id " +
        ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Same order as SQL_INSERT with id moved into the WHERE clause as the twelfth parameter;
     * is_deleted is not updated, so only the mark methods change it.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.vm_manager " +
        "SET " +
        "\turl = ?, " +
        "\tlogin = ?, " +
        "\tpassword = ?, " +
        "\tstatus = ?,    type = ?,    last_connection = ?,    failures_no = ?,    customer_id = ?, " +
        "\tshare_credentials = ?, " +
        "\tparams = ?, " +
        "\tip = ? " +
        "WHERE " +
        "\tid = ? ";

    private static final String SQL_LOAD =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM adm.vm_manager v " +
        "WHERE v.id = ?";

    /**
     * This already ends in a WHERE clause, which is why findByCustomer joins extra filter
     * conditions with AND.
     */
    private static final String SQL_FIND_BY_CUSTOMER =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM" +
        "\tadm.vm_manager v " +
        "WHERE " +
        "\tcustomer_id = ? AND " +
        "\tis_deleted = 0 ";

    /**
     * No WHERE clause here; findAll supplies one through FilterHelper, including the is_deleted
     * condition.
     */
    private static final String SQL_FIND_ALL =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM adm.vm_manager v";

    /**
     * Uses the same customer and is_deleted conditions as SQL_FIND_BY_CUSTOMER, counting rows
     * instead of selecting columns.
     */
    private static final String SQL_COUNT_BY_CUSTOMER =
        "SELECT " +
        "\tCOUNT(1) " +
        "FROM" +
        "\tadm.vm_manager " +
        "WHERE " +
        "\tcustomer_id = ?  AND" +
        "\tis_deleted = 0 ";

    /**
     * The column is upper-cased in SQL, so the bound value must be upper-cased as well, as
     * findByUrl does.
     */
    private static final String SQL_FIND_BY_URL =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM" +
        "\tadm.vm_manager v " +
        "WHERE " +
        "\tUPPER(url) = ? ";


    /**
     * Both the IP column and the bound IP are upper-cased, which makes the IP comparison
     * case-insensitive while the type is matched exactly.
     */
    private static final String SQL_FIND_BY_IP_AND_TYPE =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM" +
        "\tadm.vm_manager v " +
        "WHERE " +
        "\t\tUPPER(ip) = ? " +
        "\tAND type = ? ";


    /**
     * Both mark methods share this statement; the first placeholder takes the flag value and the
     * second the id.
     */
    private static final String SQL_MARK_DELETED = 
        " UPDATE " +
        " \tadm.vm_manager " +
        " SET " +
        " \tis_deleted = ? " +
        " WHERE " +
        "\tid = ? ";

    /**
     * Creates a VMManagerVO from the current row of the result set.
     *
     * @param rs ResultSet
     * @return VMManagerVO
     * @exception java.sql.SQLException on database errors
     * @exception java.io.UnsupportedEncodingException when decrypting the password fails
     */
    private VMManagerVO createVOFromRSet(ResultSet rs)
          throws SQLException, UnsupportedEncodingException {
        // The running index keeps the reads in SQL_ALL_FIELDS order; each getter consumes exactly
        // one column.
        int i = 1;
        VMManagerVO vo = new VMManagerVO();
        vo.oid = DB2Utility.getLong(rs, i++);
        vo.hostName = DB2Utility.getString(rs, i++);
        vo.userName = DB2Utility.getString(rs, i++);

        // The column holds the encrypted password; decryption may throw
        // UnsupportedEncodingException, which every caller turns into CODDB3013E.
        String encryptedPassword = DB2Utility.getString(rs, i++);
        vo.password = EncryptionAlgorithm.symmDecryptVMManagerPasswd(encryptedPassword);

        vo.status = DB2Utility.getInteger(rs, i++);
        vo.type = DB2Utility.getInteger(rs, i++);
        vo.lastSuccessfullOperation = DB2Utility.getDateTime(rs, i++);
        vo.numberOfFailures = DB2Utility.getInteger(rs, i++);
        vo.customerId = DB2Utility.getLong(rs, i++);
        vo.shareCredentials = DB2Utility.getBoolean(rs, i++);
        // params is read with the optional getter, and parseParams turns a NULL column into an
        // empty array rather than null.
        vo.params = parseParams(DB2Utility.getOptString(rs, i++));
        vo.ip = DB2Utility.getOptString(rs, i++);
        vo.isDeleted = DB2Utility.getBoolean(rs, i++);

        return vo;
    }

    /**
     * Fills the statement parameters from the VO.
     *
     * @param stmt PreparedStatement
     * @param vo VMManagerVO
     * @exception java.sql.SQLException on database errors
     * @exception java.io.UnsupportedEncodingException when encrypting the password fails
     */
    private void fillStatementFromVO(PreparedStatement stmt, VMManagerVO vo)
        throws SQLException, UnsupportedEncodingException
    {
        // The write order must match SQL_INSERT's column list and SQL_UPDATE's SET list followed
        // by its id condition; in both the twelfth parameter is the oid.
        int i = 1;
        DB2Utility.setString(stmt, i++, vo.getHostName());
        DB2Utility.setString(stmt, i++, vo.getUserName());
        
        // The plain password held in the VO is encrypted before storage, the inverse of the
        // decryption in createVOFromRSet.
        String encryptedPassword = EncryptionAlgorithm.symmEncryptVMManagerPasswd(vo.password);
        DB2Utility.setString(stmt, i++, encryptedPassword);
        DB2Utility.setInteger(stmt, i++, vo.getStatus());
        DB2Utility.setInteger(stmt, i++, vo.getType());
        // The java.util.Date becomes a java.sql.Timestamp with the same millisecond value; a null
        // date is passed on as null to the optional setter.
        DB2Utility.setOptGmtTimestamp(stmt,
            i++,
            vo.getLastSuccessfullOperation() == null ? null
                : new Timestamp(vo.getLastSuccessfullOperation().getTime()));
        DB2Utility.setInteger(stmt, i++, vo.getNumberOfFailures());
        DB2Utility.setLong(stmt, i++, vo.getCustomerId());
        DB2Utility.setBoolean(stmt, i++, vo.isShareCredentials());
        // mergeParams returns null for a null or empty array, so both are written through
        // setOptString as the same null value.
        DB2Utility.setOptString(stmt, i++, mergeParams(vo.getParams()));
        DB2Utility.setOptString(stmt, i++, vo.getIP());
        DB2Utility.setLong(stmt, i++, vo.getOid());
    }

    /**
     * method to split the status params into the String Array
     * @param params
     * @return String[]
     */
    private String[] parseParams(String params) {
        // StringTokenizer does not return the separators and skips empty tokens, so a value made
        // of a, two separators and b gives [a, b], not three elements.
        List<String> result = new ArrayList<String>();

        if (params != null) {
            StringTokenizer tokenizer = new StringTokenizer(params,
                new String(new char[] {PARAMS_SEPARATOR_CHAR}), false);

            while (tokenizer.hasMoreTokens())
                result.add(tokenizer.nextToken());
        }

        // Null input gives an empty array, so a VO saved with null params reads back with an empty
        // array.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Method to merge status params
     * @param params
     * @return String
     */
    private String mergeParams(String[] params) {

        // Null and empty arrays both give null, which fillStatementFromVO passes to setOptString.
        if ((params == null) || (params.length == 0))
            return null;

        String result = "";

        // Empty-string elements are kept while merging but disappear on reading, since parseParams
        // skips empty tokens.
        for (int i = 0; i < params.length; i++) {
            // A null element is traced and then rejected with a NullPointerException, which
            // propagates out of fillStatementFromVO before the batch is executed.
            if (params[i] == null) {
                trace.jerror("mergeParams",
                    new NullPointerException(
                        "Parameter of the status can not be NULL"));
                throw new NullPointerException();
            }
            // Elements are joined with one separator between neighbours and none leading or
            // trailing: [a, b, c] becomes a, separator, b, separator, c. Because result is already
            // a String when i > 0, the char is appended as a character, not as its numeric code.
            if (i == 0)
                result = params[i];
            else
                result = result + PARAMS_SEPARATOR_CHAR + params[i];
        }

        return result;
    }

    /**
     * isUsingLastModifiedDate method comment.
     *
     * @return boolean
     */
    @Override
    public boolean isUsingLastModifiedDate()
    {
        return false;
    }

    /**
     * VMManagerVO class.
     */
    public static class VMManagerVO extends PersistentVO
    {
        /**
         * Current status of VM Manager.
         */
        private int status = STATUS_PENDING;
        /**
         * Read from and written to the url column.
         */
        private String hostName;
        /**
         * Read from and written to the login column.
         */
        private String userName;
        /**
         * Holds the plain password; only the column value is encrypted.
         */
        private String password;
        private int type;
        /**
         * Read from the last_connection column and written back through setOptGmtTimestamp.
         */
        private Date lastSuccessfullOperation;
        private long customerId;
        /**
         * Read from and written to the failures_no column.
         */
        private int numberOfFailures;
        /**
         * Whether the credentials are shared.
         */
        private boolean shareCredentials;
        /**
         * Vm Manager specific params.
         * In DB this field is stored as strings separated by PARAMS_SEPARATOR_CHAR.
         * In vmManagerVO params are stored as array of Strings.
         */
        private String[] params;

        /** IP of the vm manager */
        private String ip;

        /** is marked as deleted? (hidden) */
        private boolean isDeleted;
    
        public String getHostName() {
            return hostName;
        }
        public Date getLastSuccessfullOperation() {
            return lastSuccessfullOperation;
        }
        public String getPassword() {
            return password;
        }
        public int getStatus() {
            return status;
        }
        
        public int getType() {
            return type;
        }
        public String getUserName() {
            return userName;
        }
        
        public long getCustomerId() {
            return customerId;
        }
        public int getNumberOfFailures() {
            return numberOfFailures;
        }
        public void setNumberOfFailures(int number) {
            numberOfFailures = number;
        }
        public void setHostName(String hostName) {
            this.hostName = hostName;
        }
        public void setPassword(String password) {
            this.password = password;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }
        /**
         * Sets the oid inherited from PersistentVO; doInsert overwrites it with a fresh value from
         * getNextOid.
         */
        public void setOid(long oid) {
            this.oid = oid;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public void setLastSuccessfullOperation(Date lastSuccessfullOperation) {
            this.lastSuccessfullOperation = lastSuccessfullOperation;
        }
        public void setType(int type) {
            this.type = type;
        }

        public boolean isShareCredentials() {
            return shareCredentials;
        }
    
        public void setShareCredentials(boolean shareCredentials) {
            this.shareCredentials = shareCredentials;
        }
        /**
         * Returns the array held by the VO itself, so changing its elements changes the VO.
         */
        public String[] getParams() {
            return params;
        }
        /**
         * Stores the given array reference; its elements must be non-null by the time the VO is
         * saved, because mergeParams rejects null elements.
         */
        public void setParams(String[] params) {
            this.params = params;
        }

        public String getIP() {
            return ip;
        }
        public void setIP(String ip) {
            this.ip = ip;
        }

        public boolean isDeleted() {
            return isDeleted;
        }
        public void setDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }
        
        @Override
        public String toString() {
            // The password is left out of this string; params are rendered through
            // Arrays.toString.
            return "VMManagerVO: oid=" + oid +
                ", hostName=" + hostName +
                ", userName=" + userName +
                ", status=" + status +
                ", type=" + type +
                ", lastSuccessfullOperation=" + lastSuccessfullOperation +
                ", customerId=" + customerId +
                ", numberOfFailures=" + numberOfFailures +
                ", shareCredentials=" + shareCredentials +
                ", IP=" + ip +
                ", idDeleted=" + isDeleted +
                ", params= " + Arrays.toString(params);
        }
    }
}

package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * DAO for the shared file systems stored in adm.shared_disk_info
 * 
 */
public class SharedFileSystemDAO extends DAO {

    /** Copyright */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. " + "All rights reserved."; //$NON-NLS-1$

    private static final String ALL =
            "s.id, s.hostname, s.exported_directory, s.agt_id, s.customer_id, s.parent_id "; //$NON-NLS-1$

    private static final String ALL_NO_PREFIX =
            "id, hostname, exported_directory, agt_id, customer_id, parent_id "; //$NON-NLS-1$

    private static final String SQL_SELECT_BY_ID = " SELECT " //$NON-NLS-1$
            + ALL + " FROM " + "adm.shared_disk_info" + " s " + " WHERE " //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            + " id = ?"; //$NON-NLS-1$

    private static final String SQL_SELECT_BY_HOST_DIR = "SELECT " + ALL + " FROM " //$NON-NLS-1$  //$NON-NLS-2$
            + "adm.shared_disk_info" + " s " + " WHERE " //$NON-NLS-1$ //$NON-NLS-2$
            + " s.hostname = ? " + " AND s.exported_directory = ? " //$NON-NLS-1$  //$NON-NLS-2$
            + " AND s.customer_id = ?"; //$NON-NLS-1$  
    
    private static final String SQL_SELECT_BY_AGENT = "SELECT " //$NON-NLS-1$  
            + ALL + " FROM " + "adm.shared_disk_info" + " s " //$NON-NLS-1$ //$NON-NLS-2$
            + " WHERE " + " s.agt_id = ?"; //$NON-NLS-1$ //$NON-NLS-2$  

    private static final String SQL_SELECT_BY_SERVERNAME = " SELECT " + ALL + " FROM " //$NON-NLS-1$ //$NON-NLS-2$  
            + "adm.shared_disk_info"
            + " s " + " WHERE " + " s.hostname = ? " //$NON-NLS-1$  //$NON-NLS-2$
            + " AND s.customer_id = ?"; //$NON-NLS-1$
   
    /**
     * Parameters are 1 new agent, 2 new parent, 3 host, 4 directory, 5 agent, 6 customer, 7 id. A
     * row matches either by host, directory and customer when its agent equals parameter 5 or is
     * null, or by id alone. A row with the same host and directory but a different non-null agent
     * is changed only through the id branch.
     */
    private static final String SQL_UPDATE = "UPDATE " + "adm.shared_disk_info" + " SET "
            + " agt_id = ?, parent_id = ? " //$NON-NLS-1$  //$NON-NLS-2$ 
            + " WHERE " //$NON-NLS-1$ 
            + " (hostname = ? " //$NON-NLS-1$  
            + " AND exported_directory = ? " //$NON-NLS-1$  
            + "AND (" //$NON-NLS-1$  
            + "\t\t(" + "(agt_id IS NOT NULL)" //$NON-NLS-1$ //$NON-NLS-2$  
            + " AND (agt_id = ?)" + ") " //$NON-NLS-1$ //$NON-NLS-2$  
            + " \t\tOR (agt_id IS NULL) ) " //$NON-NLS-1$  
            + " AND customer_id = ?)" //$NON-NLS-1$  
            + "  OR  (id = ?)"; //$NON-NLS-1$  

    private static final String SQL_FIND_SAME_HOST_AND_FS = "SELECT "
            + ALL
            + " FROM " //$NON-NLS-1$  
            + "adm.shared_disk_info"
            + " s " //$NON-NLS-1$ 
            + " WHERE " + " s.exported_directory = ? " // exported directory //$NON-NLS-1$  
            + " AND s.hostname = ?" // host name //$NON-NLS-1$ 
            + " AND s.id <> ?" // oid //$NON-NLS-1$ 
            + " AND s.customer_id = ?" //$NON-NLS-1$ 
            + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL"; //$NON-NLS-1$

    private static final String SQL_FIND_UNDERLYING_DIRECTORIES_WITH_AGENT = "SELECT "
            + ALL
            + " FROM " //$NON-NLS-1$ 
            + "adm.shared_disk_info"
            + " s " //$NON-NLS-1$ 
            + " WHERE " + " s.hostname = ? " // hostname //$NON-NLS-1$ 
            + " AND s.id <> ? " // oid //$NON-NLS-1$ 
            + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL" //$NON-NLS-1$ 
            + " AND s.customer_id = ?" // customer //$NON-NLS-1$  
            + " AND s.exported_directory LIKE ?" // directory //$NON-NLS-1$ 
            + " AND s.agt_id <> ?"; //$NON-NLS-1$

    /**
     * Matches rows on the host below the given directory whose parent is the given id, plus
     * unmanaged top-level rows below it. Parameter 3 is that parent id.
     */
    private static final String SQL_FIND_UNDERLYING_DIRECTORIES_WITH_NO_AGENT = "SELECT "
            + ALL
            + " FROM " //$NON-NLS-1$ 
            + "adm.shared_disk_info"
            + " s " //$NON-NLS-1$  
            + " WHERE  s.hostname = ? " // hostname //$NON-NLS-1$  
            + " AND s.id <> ? " // oid //$NON-NLS-1$  
            + " AND (s.parent_id = ? OR (s.parent_id IS NULL AND s.agt_id IS NULL))"
            + " AND s.customer_id = ?" // customer //$NON-NLS-1$ 
            + " AND s.exported_directory LIKE ?"; // directory //$NON-NLS-1$

    private static final String SQL_INSERT = "INSERT INTO " //$NON-NLS-1$ 
            + " adm.shared_disk_info "
            + " (id, hostname, exported_directory, customer_id, parent_id, agt_id) "
            + " VALUES " // values //$NON-NLS-1$ 
            + " (?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$

    /**
     * Only assignments of the agent currently on the disk count. They must have been unmounted
     * before the given time, which is bound as GMT.
     */
    private static final String SQL_SELECT_WITH_INACTIVE_SCANNER_ASSIGNMENT = "SELECT "
            + ALL
            + "FROM " //$NON-NLS-1$ 
            + "adm.shared_disk_info"
            + " s JOIN adm.fs_assignment f ON s.id = f.sd_id "
            + "WHERE s.agt_id = f.agt_id AND f.unmounted_since < ?";

    /**
     * Removes every shared disk that no adm.fs_assignment row references. The return value of
     * deleteAllWithNoAssignments is the number of rows removed.
     */
    private static final String SQL_DELETE_ALL_SHARED_DISKS_WITH_NO_ASSIGNMENTS = "DELETE FROM " //$NON-NLS-1$
            + "adm.shared_disk_info"
            + " AS s " //$NON-NLS-1$
            + "WHERE NOT EXISTS " //$NON-NLS-1$
            + "(" //$NON-NLS-1$
            + "  SELECT *  " //$NON-NLS-1$
            + " FROM adm.fs_assignment f " //$NON-NLS-1$
            + "  WHERE f.sd_id = s.id" //$NON-NLS-1$
            + " )";

    private static final String SQL_UPDATE_PARENT_ID = "UPDATE " //$NON-NLS-1$
            + "adm.shared_disk_info" + " " //$NON-NLS-1$
            + " SET "
            + " parent_id = ? " //$NON-NLS-1$
            + " WHERE id = ?"; //$NON-NLS-1$

    /**
     * Builds two common table expressions used by both the panel list and its count. The first,
     * named shared_disk_info, keeps only the rows of parameter 1's customer, so every unqualified
     * shared_disk_info below means this filtered set. adm.shared_disk_info is the real table. The
     * second, shared, adds a status column. Status is 2 when the row has no agent. It is 1 when
     * another top-level managed row on the same host, with a different agent, has a directory that
     * begins with this row's directory. It is 0 otherwise. The LEFT JOIN with the IS NULL test
     * keeps only rows that no other row on the host contains. Each s2 directory gets a trailing
     * '/', so for "/export" and "/export/home" the prefix "/export/" removes "/export/home" and
     * keeps "/export".
     */
    private static final String SQL_SELECT_ALL_NO_SELECT = " WITH shared_disk_info"
            + " (" + ALL_NO_PREFIX //$NON-NLS-1$
            + ") AS " //$NON-NLS-1$
            + " ( "//$NON-NLS-1$
            + "\tSELECT  " + ALL_NO_PREFIX //$NON-NLS-1$
            + "\tFROM \t\tadm.shared_disk_info s " //$NON-NLS-1$
            + "\tWHERE \t\tcustomer_id = ? "//$NON-NLS-1$
            + "), shared (" + ALL_NO_PREFIX //$NON-NLS-1$
            + ",status) AS  (" //$NON-NLS-1$
            + "SELECT "
            + ALL
            + ",  CASE "
            // not managed
            + "\t\tWHEN   \t\t\ts.agt_id IS NULL   \t\tTHEN            2" //$NON-NLS-1$
            // over scanned
            + "\t\tWHEN  EXISTS \t\t( \t\t\tSELECT    \t\t\t\tid \t\t\tFROM   \t\t\t\tshared_disk_info  s1 \t\t\tWHERE   " //$NON-NLS-1$
            + "\t\t\t\ts.hostname = s1.hostname AND  " //$NON-NLS-1$
            + "\t\t\t\tparent_id IS NULL AND  "//$NON-NLS-1$  
            + "\t\t\t\tagt_id IS NOT NULL AND "//$NON-NLS-1$  
            + "\t\t\t\ts.exported_directory = SUBSTR(s1.exported_directory,1,LENGTH(s.exported_directory)) AND "//$NON-NLS-1$  
            + "\t\t\t\ts.id <> s1.id AND "//$NON-NLS-1$  
            + "\t\t\t\ts.agt_id <> s1.agt_id  \t\t) "//$NON-NLS-1$
            + "\t\tTHEN            1"//$NON-NLS-1$
            + "\t\tELSE            0 END AS status FROM \tshared_disk_info s " //$NON-NLS-1$
            + " LEFT JOIN  (SELECT     id,     hostname," //$NON-NLS-1$
            + "     CASE        WHEN          substr(exported_directory,length(exported_directory),length(exported_directory))='/'" //$NON-NLS-1$
            + "        THEN          exported_directory"//$NON-NLS-1$
            + "        ELSE     \t  exported_directory || '/'" //$NON-NLS-1$
            + "     END as path_begin   FROM     shared_disk_info) AS s2 " //$NON-NLS-1$
            + " ON      s.hostname = s2.hostname"//$NON-NLS-1$  
            + "      AND SUBSTR(s.exported_directory,1,length(s2.path_begin))=s2.path_begin"//$NON-NLS-1$  
            + "      AND s.id <> s2.id "//$NON-NLS-1$  
            + " WHERE  s2.path_begin IS NULL )"; //$NON-NLS-1$

    /**
     * Column 7 of this select is the status read in getAllForPanel. The other six follow the order
     * createVOFromRSet expects.
     */
    private final static String SQL_SELECT_ALL = SQL_SELECT_ALL_NO_SELECT
            + " SELECT " + " id,hostname,exported_directory,agt_id,customer_id,parent_id,status " + " FROM shared "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    /**
     * Uses the same customer-filtered expressions as SQL_SELECT_ALL, so the count covers exactly
     * the rows the panel lists.
     */
    private final static String SQL_COUNT_SELECT_ALL = SQL_SELECT_ALL_NO_SELECT +
            "SELECT COUNT(*) FROM shared"; //$NON-NLS-1$

    private static final String WIN_FILE_DELIMITER = "\\"; //$NON-NLS-1$

    private static final String UNIX_FILE_DELIMITER = "/"; //$NON-NLS-1$

    /**
     * The '#' is not SQL. insert() replaces it with the ancestor IN clause from
     * createInClauseForParentDirs. Every candidate is a prefix of the same path, and a prefix
     * sorts before its extensions, so DESC order returns the deepest ancestor first. "/a/b/" comes
     * before "/a/b", which comes before "/a/".
     */
    private static final String SQL_FIND_NEAREST_PARENT_WITH_SCANNER = "SELECT "
            + ALL
            + "FROM " //$NON-NLS-1$ 
            + "adm.shared_disk_info"
            + " s " + "WHERE s.hostname = ? " // hostname //$NON-NLS-1$ //$NON-NLS-2$  
            + "AND s.customer_id = ? AND s.agt_id IS NOT NULL #" // cust id //$NON-NLS-1$ 
            + " ORDER BY s.exported_directory DESC"; //$NON-NLS-1$

    /**
     * Constructor
     */
    protected SharedFileSystemDAO() {
        super();
        // Sets the table name field inherited from DAO.
        tableName = "adm.shared_disk_info";
    }

    /**
     * 
     * @return true if using last modified date
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    public boolean isUsingLastModifiedDate() {
        // None of the column lists used here includes a last-modified column.
        return false;
    }

    /**
     * @param con -
     *            connection
     * @param vols -
     *            list of disks
     * @throws SlmException -
     *             exception
     * 
     * Insert the shared file systems in the db
     *      
     */
    protected void doInsert(Connection con, List<PersistentVO> vols) throws SlmException {
        // Elements are inserted one by one. A non-SharedFileSystemVO element throws CODDB3013E
        // after the earlier elements were already inserted on this connection.
        for (PersistentVO persistentVO : vols) {
            SharedFileSystemVO vo = null;

            if (persistentVO instanceof SharedFileSystemVO) {
                vo = (SharedFileSystemVO) persistentVO;
            } else {
                SlmException exc = new SlmException("CODDB3013E");

                throw exc;
            }

            insert(con, vo);
        }
    }

    /**
     * 
     * @param con -
     *            connection
     * @param oid -
     *            request id
     * @return unmanaged fs
     * @throws SlmException -
     *             exception
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        PreparedStatement ps = null;
        SharedFileSystemVO fs;
        ResultSet rs = null;
        ResultSet rSetOver = null;

        // to check if is over scanned
        PreparedStatement checkOverScannedQuery = null;

        try {
            ps = con.prepareStatement(SQL_SELECT_BY_ID);
            ps.setLong(1, oid);

            rs = ps.executeQuery();
            /*
             * Try to move to the first row
             */
            try {
                DB2Utility.forceNextResultSet(rs);
            } catch (SQLException e) {

                // SQLSTATE 02000 is the standard "no data" state. It means no row has this id, and
                // it is reported as CODIF8059E rather than as a generic SQL error.
                if (e.getSQLState().equalsIgnoreCase("02000")) {
                    throw new SlmException("CODIF8059E");
                }

                throw SqlUtility.sqlToSlmException(e);
            }
            /*
             * Create the value object from the result
             */
            fs = createVOFromRSet(rs);

            // check if is over scanned
            checkOverScannedQuery =
                    con
                            .prepareStatement("SELECT "
                                    + ALL
                                    + " FROM " //$NON-NLS-1$  
                                    + "adm.shared_disk_info"
                                    + " s " //$NON-NLS-1$ 
                                    + " WHERE " //$NON-NLS-1$ 
                                    + " s.hostname = ? " // hostname //$NON-NLS-1$ 
                                    + " AND s.id <> ? " // oid //$NON-NLS-1$ 
                                    + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL" //$NON-NLS-1$ 
                                    + " AND s.customer_id = ?" // customer //$NON-NLS-1$ 
                                    + " AND s.exported_directory LIKE ?" // directory //$NON-NLS-1$ 
                                    + " AND s.agt_id <> ?"); //$NON-NLS-1$ 

            DB2Utility.setString(checkOverScannedQuery, 1, fs.getHostName());
            DB2Utility.setLong(checkOverScannedQuery, 2, fs.getOid());
            DB2Utility.setLong(checkOverScannedQuery, 3, fs.getCustomerId());
            DB2Utility.setString(checkOverScannedQuery, 4, (fs.getExportedDirectory() + '%'));

            // A null agent is bound as -1 so the last condition gets a non-null value. Compared
            // with SQL NULL, "agt_id <> ?" is never true and the query could never match.
            if (fs.getAgentId() == null) {
                DB2Utility.setLong(checkOverScannedQuery, 5, -1);
            } else {
                DB2Utility.setLong(checkOverScannedQuery, 5, fs.getAgentId().longValue());
            }

            rSetOver = checkOverScannedQuery.executeQuery();

            // the query returns data means scanned includes already the root
            if (rSetOver.next()) {
                fs.setOverScanned(true);
            }

        } catch (SQLException sex) {
            trace.jerror("doLoad", sex);
            // Convert SQLException in SlmException
            throw SqlUtility.sqlToSlmException(sex);
        } finally {

            // Close ResultSet
            DB2Utility.close(rs);

            // Close Statement
            DB2Utility.close(ps);
            DB2Utility.close(rSetOver);
            DB2Utility.close(checkOverScannedQuery);
        }

        return fs;
    }

    /**
     * 
     * @param con -
     *            connection
     * @param vols -
     *            list of disks
     * @throws SlmException -
     *             exception
     * 
     * Update the shared file systems in the db
     *      
     */
    protected void doUpdate(Connection con, List<PersistentVO> vols) throws SlmException {
        // The statement
        PreparedStatement ps = null;
        try {
            // For every shared disk
            for (PersistentVO persistentVO : vols) {
                SharedFileSystemVO vo = null;
                if (persistentVO instanceof SharedFileSystemVO) {
                    vo = (SharedFileSystemVO) persistentVO;

                } else {
                    SlmException exc = new SlmException("CODDB3013E");

                    throw exc;
                }
                // the agent id
                Long agentIdPar = null;
                // the separator
                String separator = UNIX_FILE_DELIMITER;

                // Unknown ids are inserted instead of updated. insert gives them a fresh oid, not
                // the one carried by the VO.
                boolean isOidExist = checkExistence(vo.getOid());

                // if insert
                if (!isOidExist) {
                    insert(vo);
                } else {
                    // update the disk.

                    // the agent associated with the file system or null
                    // if the file system is not managed or sub-file
                    agentIdPar = vo.getAgentId();

                    // The stored state is read on the same connection before the update. A
                    // non-null new agent is rejected with CODIF8056E in two cases: the stored
                    // parent is set and equal to the new parent, or the stored agent is set and
                    // equal to the new agent.
                    SharedFileSystemVO oldDisk = (SharedFileSystemVO) doLoad(con, vo.getOid());

                    // if is a sub disk and the agent is not changed
                    if ((agentIdPar != null)
                            && ((((oldDisk.getParentId() != null) && (oldDisk.getParentId().equals(vo.getParentId())))) || ((oldDisk
                                    .getAgentId() != null) && (oldDisk.getAgentId().equals(vo.getAgentId()))))) {
                        SlmException exc = new SlmException("CODIF8056E");

                        throw exc;
                    }

                    ps = con.prepareStatement(SQL_UPDATE);

                    // Set agent id

                    DB2Utility.setOptLong(ps, 1, vo.getAgentId());

                    // if windows file system
                    if ((vo.getExportedDirectory().indexOf(WIN_FILE_DELIMITER) != -1)) {
                        // Backslash is used as soon as the path contains one, even if it also
                        // contains '/'.
                        separator = WIN_FILE_DELIMITER;
                    }

                    // A managed disk is always stored without a parent. For an unmanaged disk the
                    // parent comes from findParentId, which also sets overScanned on vo when an
                    // ancestor is found.
                    if (vo.getAgentId() != null) {
                        // managed disk
                        DB2Utility.setOptLong(ps, 2, null);
                    } else {
                        // not managed and not overscanned
                        DB2Utility.setOptLong(ps, 2, findParentId(vo, separator, con, vo.getExportedDirectory()));
                    }

                    // set hostname
                    DB2Utility.setString(ps, 3, vo.getHostName());

                    // set exported directory
                    DB2Utility.setString(ps, 4, vo.getExportedDirectory());

                    DB2Utility.setOptLong(ps, 5, agentIdPar);

                    // Set customer Id
                    DB2Utility.setLong(ps, 6, vo.getCustomerId());

                    // Set oid
                    DB2Utility.setLong(ps, 7, vo.getOid());

                    // Execute statement
                    ps.execute();
                    // Close Statement
                    DB2Utility.close(ps);
                }
            }
        } catch (SQLException sex) {
            trace.jerror("doInsert", sex);
            // Convert SQLException in SlmException
            throw SqlUtility.sqlToSlmException(sex);
        } finally {
            // Close Statement
            DB2Utility.close(ps);
        }
    }

    /**
     * @param hostname -
     *            host name
     * @param exportedDirectory -
     *            directory
     * @param customerId -
     *            customer
     * @return the fs or null
     * @throws SlmException -
     *             exception
     * 
     * Method to find a shared file system on the database
     * 
     */

    public SharedFileSystemVO findByHostnameDirectory(String hostname, String exportedDirectory, long customerId)
            throws SlmException {
        SharedFileSystemVO vo = null;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            con = getConnection();
            ps = con.prepareStatement(SQL_SELECT_BY_HOST_DIR);

            DB2Utility.setString(ps, 1, hostname);
            DB2Utility.setString(ps, 2, exportedDirectory);
            DB2Utility.setLong(ps, 3, customerId);

            rs = ps.executeQuery();

            // Extract the data
            if (rs.next()) {
                // Only the first match is used. The method returns null when there is none.
                vo = createVOFromRSet(rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }

        return vo;
    }

    /**
     * @param agtId -
     *            agent id
     * @return the list of file systems of the agent
     * @throws SlmException -
     *             exception
     * 
     * Method to find the shared file systems using agent id
     * 
     */
    public List<SharedFileSystemVO> findByAgentID(long agtId) throws SlmException {
        SharedFileSystemVO vo = null;
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<SharedFileSystemVO> listFS = new ArrayList<SharedFileSystemVO>();

        try {
            con = getConnection();
            ps = con.prepareStatement(SQL_SELECT_BY_AGENT);

            DB2Utility.setLong(ps, 1, agtId);

            rs = ps.executeQuery();

            // Extract the data
            while (rs.next()) {
                vo = createVOFromRSet(rs);

                listFS.add(vo);
            }
        } catch (SQLException e) {

            trace.jerror("findByAgentID()", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }

        return listFS;
    }
    
    /**
     * Method to create the filtered prepared statement for the panel
     * @param stmt The SQL statement
     * @param filters The filters to apply
     * @param connection The connection to the DB
     * @return The prepared statement
     * @throws SQLException
     * @throws SlmException
     */
    private PreparedStatement prepareGetAll(String stmt,
            FiltersContainer filters, Connection connection)
            throws SQLException, SlmException {
        // The select ends at "FROM shared" with no WHERE of its own, so FilterHelper begins the
        // filter conditions with this keyword.
        String whereClause = "WHERE"; //$NON-NLS-1$
        /*
         * The filters are appended to the query with their params
         */
        return
                FilterHelper.createPreparedStatement(connection, stmt,
                        whereClause, filters);
    }

    /**
     * @param customerId -
     *            id
     * @param filters -
     *            file system filters
     * @return -
     *         list
     * @throws SlmException -
     *             exception
     */
    public List<SharedFileSystemVO> getAllForPanel(long customerId, SharedFileSystemFilters filters)
            throws SlmException {
        Connection con = null;
        PreparedStatement ps = null;
        List<SharedFileSystemVO> fsList = new ArrayList<SharedFileSystemVO>();
        ResultSet rs = null;

        try {
            con = getConnection();
            ps = prepareGetAll(SQL_SELECT_ALL, filters, con);

            // Set customerId
            DB2Utility.setLong(ps, 1, customerId);
            SharedFileSystemVO vo = null;

            rs = ps.executeQuery();

            int rowCount = 0;
            int rowMax = Integer.MAX_VALUE;

            // Extract the data
            if (filters != null) {
                // absolute(n) puts the cursor on row n (1-based; 0 means before the first row).
                // next() then reads row n+1. With rowStart 0 and rowCount 10, rows 1 to 10 are
                // returned.
                rs.absolute(filters.getRowStart());
                rowMax = filters.getRowCount();
            }
            while (rs.next() && (rowCount++ < rowMax)) {
                vo = createVOFromRSet(rs);

                // Column 7 is the status computed in SQL_SELECT_ALL. Only 1 sets overScanned. Both
                // 0 and 2 clear it.
                int status = DB2Utility.getInteger(rs, 7);
                if (1 == status) {// file system is over scanned
                    vo.setOverScanned(true);
                } else {
                    vo.setOverScanned(false);
                }

                fsList.add(vo);
            }
        } catch (SQLException e) {
            trace.jerror("getAllForPanel", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }
        /*
         * Send back the result
         */
        return fsList;
    }

    /**
     * @param customerId -
     *            id
     * @param filters -
     *            file system filters
     * @return -
     *         number of elements
     * @throws SlmException -
     *             exception
     */
    public int getAllForPanel_count(long customerId, SharedFileSystemFilters filters)
            throws SlmException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = getConnection();
            FiltersContainer fCont = new FiltersContainer(filters);
            // Sorting is cleared for the count query because order does not change a count.
            fCont.clearSortedColumns();
            ps = prepareGetAll(SQL_COUNT_SELECT_ALL, fCont, con);

            // Set id
            DB2Utility.setLong(ps, 1, customerId);

            rs = ps.executeQuery();

            // Extract the data
            // COUNT(*) always yields one row. This moves onto it before reading column 1.
            DB2Utility.forceNextResultSet(rs);

            return DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
            trace.jerror("getAllForPanel", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }

    }

    /**
     * @param hostName -
     *            host name
     * @param customerId -
     *            customer
     * @return -
     *         list
     * @throws SlmException -
     *             exception
     */
    public List<SharedFileSystemVO> findByHostName(String hostName, long customerId)
            throws SlmException {
        SharedFileSystemVO vo = null;
        Connection con = null;
        PreparedStatement ps = null;
        List<SharedFileSystemVO> fsList = new ArrayList<SharedFileSystemVO>();
        ResultSet rs = null;

        try {

            con = getConnection();
            ps = con.prepareStatement(SQL_SELECT_BY_SERVERNAME);

            DB2Utility.setString(ps, 1, hostName);
            DB2Utility.setLong(ps, 2, customerId);

            rs = ps.executeQuery();

            // Extract the data
            while (rs.next()) {
                vo = createVOFromRSet(rs);

                // One extra query per row, run on the same connection while rs is still open.
                checkOverScanning(vo, con);

                fsList.add(vo);
            }

        } catch (SQLException e) {
            trace.jerror("findByHostName", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);

        }
        return fsList;
    }

    /**
     * Finds all file systems with outdated Scanners which were inactive since
     * a specific point of time.
     * 
     * @param outdatedTime -
     *            the time since when the inactive Scanners are outdated
     * @throws SlmException -
     *             exception
     * 
     * @return a list of file systems with outdated Scanners
     */
    public List<SharedFileSystemVO> findAllWithOutdatedScanners(Timestamp outdatedTime)
            throws SlmException {
        Connection con = null;
        PreparedStatement ps = null;
        List<SharedFileSystemVO> sharedDiskArray = new ArrayList<SharedFileSystemVO>();
        ResultSet rs = null;
        try {
            con = getConnection();

            ps = con.prepareStatement(SQL_SELECT_WITH_INACTIVE_SCANNER_ASSIGNMENT);

            DB2Utility.setGmtTimestamp(ps, 1, outdatedTime);
            rs = ps.executeQuery();
            SharedFileSystemVO curDisk = null;
            while (rs.next()) {
                curDisk = createVOFromRSet(rs);
                sharedDiskArray.add(curDisk);
            }

        } catch (SQLException e) {
            trace.jerror("findAllWithOutdatedScanners", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }

        return sharedDiskArray;
    }
    /**
     * Deletes the shared disks without assignments. All file systems with no scanner
     * assignment are deleted. 
     * @return number of deleted file systems.
     * 
     * @throws SlmException -
     *             exception
     */
    public int deleteAllWithNoAssignments()
    throws SlmException {
               
        Connection con = null;
        PreparedStatement ps = null;       
        int result = -1;
        try {
            con = getConnection();

            ps = con
            .prepareStatement(SQL_DELETE_ALL_SHARED_DISKS_WITH_NO_ASSIGNMENTS);
            result = ps.executeUpdate(); 
        } catch (SQLException e) {
            trace.jerror("findAllWithOutdatedScanners", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {            
            DB2Utility.close(ps);
            releaseConnection(con);
        }
        
        return result;

    }

    /**
     * 
     * @param diskId -
     *            disk id
     * @throws SlmException -
     *             exception
     * @return - 
     *         id
     */
    public Long findParentCandidate(long diskId) throws SlmException {
        Long parentId = null;

        // load() runs before a connection is taken here. Any overScanned flag set on this VO by
        // findParentId is discarded.
        SharedFileSystemVO shdfs = (SharedFileSystemVO) load(diskId);

        Connection con = null;

        try {

            con = getConnection();

            // Chooses '/' if the path contains one, otherwise '\'. This differs from doUpdate,
            // which prefers '\'.
            if (shdfs.getExportedDirectory().indexOf(UNIX_FILE_DELIMITER) != -1) {

                parentId = findParentId(shdfs, UNIX_FILE_DELIMITER, con, shdfs.getExportedDirectory());
            } else {

                parentId =
                        findParentId(shdfs, WIN_FILE_DELIMITER, con, shdfs.getExportedDirectory());
            }
        } catch (SQLException e) {
            trace.jerror("findParentCandidate", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(con);
        }

        return parentId;
    }

    /**
     * Returns a list of all sub file system ids of the file system with the specified id.
     * 
     * @param diskId -
     *            the parent file system id
     * 
     * @return a list of all sub file system ids
     * 
     * @throws SlmException -
     *             exception
     */
    public List<Long> findChildFileSystemIds(long diskId) throws SlmException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;
        SharedFileSystemVO vo = (SharedFileSystemVO) load(diskId);
        List<Long> subFileSystemIdList = new ArrayList<Long>();

        try {
            con = getConnection();
            ps = con.prepareStatement(SQL_FIND_UNDERLYING_DIRECTORIES_WITH_NO_AGENT);
            DB2Utility.setString(ps, 1, vo.getHostName());
            DB2Utility.setLong(ps, 2, vo.getOid());
            // The oid is bound twice: once to exclude the disk itself, once as the parent_id the
            // children must carry.
            DB2Utility.setLong(ps, 3, vo.getOid());
            DB2Utility.setLong(ps, 4, vo.getCustomerId());
            DB2Utility.setString(ps, 5, (vo.getExportedDirectory() + '%'));

            rs = ps.executeQuery();

            while (rs.next()) {
                subFileSystemIdList.add(DB2Utility.getOptLong(rs, 1));
            }
        } catch (SQLException e) {
            trace.jerror("findChildFileSystemIds", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(con);
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }

        return subFileSystemIdList;
    }

    /**
     * Sets a new parentId for a specific shared disk.
     * 
     * @param sharedDiskId -
     *            id of the shared disk whose parentId should be changed
     * @param parentId -
     *            new parentId
     * @throws SlmException -
     *             exception
     * 
     */
    public void updateParentId(long sharedDiskId, final Long parentId) throws SlmException {
        PreparedStatement ps = null;
        Connection con = null;
        try {
            con = getConnection();
            ps = con.prepareStatement(SQL_UPDATE_PARENT_ID);
            // A null parentId clears the parent.
            DB2Utility.setOptLong(ps, 1, parentId);
            DB2Utility.setLong(ps, 2, sharedDiskId);
            ps.execute();
        } catch (SQLException e) {
            trace.jerror("updateParentId", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            releaseConnection(con);
            DB2Utility.close(ps);
        }
    }

    /**
     * Inserts a shared file system with a new oid. A file system with neither
     * agent nor parent gets the nearest parent directory with a scanner as parent.
     * 
     * @param con -
     *            connection
     * @param vo -
     *            the value object
     * @throws SlmException -
     *             the exception
     *          
     */
    private void insert(Connection con, SharedFileSystemVO vo) throws SlmException {
        // The statement
        PreparedStatement ps = null;
        PreparedStatement psParent = null;
        ResultSet parentR = null;

        try {

            // if not managed
            if ((null == vo.getAgentId()) && (null == vo.getParentId())) {

                // Only a file system with neither agent nor parent gets a parent looked up. A VO
                // that already has either keeps its values.
                psParent =
                        con.prepareStatement(SQL_FIND_NEAREST_PARENT_WITH_SCANNER.replace("#", //$NON-NLS-1$
                                createInClauseForParentDirs(vo.getExportedDirectory())));

                DB2Utility.setString(psParent, 1, vo.getHostName());
                DB2Utility.setLong(psParent, 2, vo.getCustomerId());

                parentR = psParent.executeQuery();

                // Only the first row is used. Because of the DESC order, that is the deepest
                // ancestor that has a scanner.
                if (parentR.next()) {
                    SharedFileSystemVO svo = createVOFromRSet(parentR);
                    vo.setParentId(svo.getOid());
                }
            }

            // Prepare the statement
            ps = con.prepareStatement(SQL_INSERT);

            // The OID
            vo.oid = this.getNextOid();

            // The oid bound here is the one just taken from getNextOid. After the call the
            // caller's VO carries the new row id.
            DB2Utility.setLong(ps, 1, vo.getOid());

            DB2Utility.setString(ps, 2, vo.getHostName());

            DB2Utility.setString(ps, 3, vo.getExportedDirectory());

            DB2Utility.setLong(ps, 4, vo.getCustomerId());

            DB2Utility.setOptLong(ps, 5, vo.getParentId());

            DB2Utility.setOptLong(ps, 6, vo.getAgentId());

            ps.execute();

        } catch (SQLException sex) {
            trace.jerror("insert", sex);
            throw SqlUtility.sqlToSlmException(sex);
        } finally {
            // Close Statement
            DB2Utility.close(ps);

            DB2Utility.close(psParent);

            DB2Utility.close(parentR);

        }
    }

    /**
     * Creates the in Clause for the parent exported directories
     * 
     * @param exportedDir -
     *            exported directory
     * @return in clause string
     */
    private String createInClauseForParentDirs(String exportedDir) {
        String separator = UNIX_FILE_DELIMITER;
        int pos = -1;

        // if win file system
        if (!exportedDir.contains(separator)) {
            separator = WIN_FILE_DELIMITER;
        }

        List<String> parents = new LinkedList<String>();

        // Collects every ancestor both with and without a trailing separator, since either form
        // may be stored. For "/a/b/c/" the list is "/a/b", "/a/b/", "/a", "/a/", "", "/". For
        // "C:\x\y" it is "C:\x", "C:\x\", "C:", "C:\". '/' is used whenever the path contains one.
        StringBuilder sb = new StringBuilder(exportedDir);

        // remove the last separator
        if (sb.substring(sb.length() - 1).equals(separator)) {
            // Requires a non-empty directory. An empty string makes the substring call throw
            // StringIndexOutOfBoundsException.
            sb.delete(sb.length() - 1, sb.length());
        }

        while ((pos = sb.lastIndexOf(separator)) != -1) {
            // cut off the last path element
            sb.delete(pos, sb.length());

            parents.add(sb.toString());

            parents.add(sb.toString() + separator);

        }

        String ret = ""; //$NON-NLS-1$

        // With no ancestors the placeholder is replaced by an empty string. The nearest-parent
        // query then has no directory condition at all.
        if (parents.size() > 0) {
            ret = " AND s.exported_directory " + DbUtility.buildInClause(parents) + " "; //$NON-NLS-1$  //$NON-NLS-2$ 
        }

        return ret;
    }

    /**
     * 
     * @param vo -
     *            sh disk
     * @param con -
     *            connection
     * @throws SQLException -
     *             exception
     */
    private void checkOverScanning(SharedFileSystemVO vo, Connection con) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps =
                    con.prepareStatement("SELECT "
                            + ALL
                            + " FROM " //$NON-NLS-1$  
                            + "adm.shared_disk_info"
                            + " s " //$NON-NLS-1$ 
                            + " WHERE " //$NON-NLS-1$ 
                            + " s.hostname = ? " // hostname //$NON-NLS-1$ 
                            + " AND s.id <> ? " // oid //$NON-NLS-1$ 
                            + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL " //$NON-NLS-1$  
                            + "AND s.customer_id = ?" // customer //$NON-NLS-1$ 
                            + " AND s.exported_directory LIKE ?" // directory //$NON-NLS-1$ 
                            + " AND s.agt_id <> ?"); //$NON-NLS-1$ 

            DB2Utility.setString(ps, 1, vo.getHostName());
            DB2Utility.setLong(ps, 2, vo.getOid());
            DB2Utility.setLong(ps, 3, vo.getCustomerId());
            DB2Utility.setString(ps, 4, (vo.getExportedDirectory() + '%'));

            if (vo.getAgentId() == null) {
                DB2Utility.setLong(ps, 5, -1);
            } else {
                DB2Utility.setLong(ps, 5, vo.getAgentId().longValue());
            }

            rs = ps.executeQuery();

            // if over scanned
            if (rs.next()) {
                // The same test as in doLoad. It only ever sets the flag, so a VO already marked
                // stays marked.
                vo.setOverScanned(true);
            }

        } catch (SQLException sqlException) {
            trace.jerror("checkOverScanning", sqlException);
            throw sqlException;
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }

    }

    /**
     * 
     * @param vo -
     *            the shared file system
     * @param separator -
     *            char
     * @param con -
     *            connection
     * @param exportedDirectory -
     *            dir
     * @return -
     *         id
     * @throws SQLException -
     *             exception
     */
    private Long findParentId(SharedFileSystemVO vo, String separator, Connection con,
            String exportedDirectory) throws SQLException {

        PreparedStatement ps = null;

        ResultSet rs = null;

        String directory = exportedDirectory;

        Long parentId = null;

        try {
            // Walks from the given directory toward the root. At each level it looks for a
            // top-level managed row (no parent, with agent) on the same host and customer, other
            // than vo itself. The first hit marks vo as over-scanned and returns that row's id. It
            // returns null when no level matches. Each shortening step leaves a trailing separator:
            // "/a/b/" is checked, then "/a/", then "/".
            while (directory.indexOf(separator) != -1) {
                // look for a managed file system with this directory on the same host
                ps =
                        con.prepareStatement("SELECT "
                                + ALL
                                + " FROM " //$NON-NLS-1$  
                                + "adm.shared_disk_info"
                                + " s " //$NON-NLS-1$ 
                                + " WHERE " + " s.exported_directory = ? " // exported directory //$NON-NLS-1$  
                                + " AND s.hostname = ?" // host name //$NON-NLS-1$ 
                                + " AND s.id <> ?" // oid //$NON-NLS-1$ 
                                + " AND s.customer_id = ?" //$NON-NLS-1$ 
                                + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL"); //$NON-NLS-1$

                DB2Utility.setString(ps, 1, directory);
                DB2Utility.setString(ps, 2, vo.getHostName());
                DB2Utility.setLong(ps, 3, vo.getOid());
                DB2Utility.setLong(ps, 4, vo.getCustomerId());

                rs = ps.executeQuery();

                // the shared file system exists
                if (rs.next()) {
                    // A parent was found, so the directory is already covered by a managed
                    // ancestor.
                    vo.setOverScanned(true);
                    return DB2Utility.getLong(rs, 1);
                }

                // if root
                if (1 == directory.length()) {
                    // A one-character directory is the root. Nothing above it is left to check.
                    return parentId;
                }

                // shorten the directory
                // cut the last separator, if the directory ends with one
                if (directory.endsWith(separator)) {
                    directory = directory.substring(0, directory.lastIndexOf(separator));
                }
                // no level above is left to check
                if (directory.indexOf(separator) == -1) {
                    return parentId;
                }
                // cut the last separator and the directory name
                directory = directory.substring(0, directory.lastIndexOf(separator));
                // add the separator
                directory = directory + separator; //$NON-NLS-1$

                // Closed per iteration because a new statement is prepared on every pass. The
                // finally block closes whatever the early return leaves open.
                DB2Utility.close(rs);
                DB2Utility.close(ps);
            }

            return parentId;
        } catch (SQLException sqlException) {
            trace.jerror("findParentId", sqlException);
            throw sqlException;
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
        }
    }

    /**
     * 
     * @param rs -
     *            ResultSet
     * @return - vo
     * @throws SQLException -
     *             exception
     */
    private SharedFileSystemVO createVOFromRSet(ResultSet rs) throws SQLException {
        SharedFileSystemVO vo = new SharedFileSystemVO();

        int i = 1;
        // Column order must match ALL: id, hostname, exported_directory, agt_id, customer_id,
        // parent_id. The cursor must already be on a row. overScanned is left false.
        vo.oid = DB2Utility.getLong(rs, i++);

        vo.setHostName(DB2Utility.getString(rs, i++));

        vo.setExportedDirectory(DB2Utility.getString(rs, i++));

        vo.setAgentId(DB2Utility.getOptLong(rs, i++));

        vo.setCustomerId(DB2Utility.getLong(rs, i++));

        vo.setParentId(DB2Utility.getOptLong(rs, i++));

        return vo;
    }

    /**
     * 
     * The Value object class
     * 
     * 
     */
    public static class SharedFileSystemVO extends PersistentVO {
        /*
         * it is mandatory
         */
        private String hostName;

        /*
         * it is mandatory
         */
        private String exportedDirectory;

        /*
         * it is null if the fs is not managed
         */
        private Long agentId;

        /**
         * it means that the disk is scanned twice or more
         */
        private boolean overScanned;

        private long customerId;
        private Long parentId;

        public boolean isOverScanned() {
            return overScanned;
        }

        public void setOverScanned(boolean overScanned) {
            this.overScanned = overScanned;
        }

        public Long getAgentId() {
            return agentId;
        }

        public void setAgentId(Long agentId) {
            this.agentId = agentId;
        }

        public String getExportedDirectory() {
            return exportedDirectory;
        }

        public void setExportedDirectory(String exportedDirectory) {
            this.exportedDirectory = exportedDirectory;
        }

        public String getHostName() {
            return hostName;
        }

        public void setHostName(String hostName) {
            this.hostName = hostName;
        }

        /**
         * 
         * @return String
         * 
         */
        public String toString() {
            return "ID: " + oid + " hostName: "
                    + hostName + " exported directory: "
                    + exportedDirectory + " agent ID: "
                    + agentId + " isOverscanned: " + overScanned;
        }

        public void setCustomerId(long customerId) {
            this.customerId = customerId;
        }

        public long getCustomerId() {
            return customerId;
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        public Long getParentId() {
            return parentId;
        }

        public void setParentId(Long parentId) {
            this.parentId = parentId;
        }

        /**
         * Equality and hash use only agent, directory and host. Rows differing only in oid,
         * customer, parent or overScanned are equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((agentId == null) ? 0 : agentId.hashCode());
            result = prime * result + ((exportedDirectory == null) ? 0 : exportedDirectory.hashCode());
            result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            SharedFileSystemVO other = (SharedFileSystemVO) obj;
            if (agentId == null) {
                if (other.agentId != null)
                    return false;
            } else if (!agentId.equals(other.agentId))
                return false;
            if (exportedDirectory == null) {
                if (other.exportedDirectory != null)
                    return false;
            } else if (!exportedDirectory.equals(other.exportedDirectory))
                return false;
            if (hostName == null) {
                if (other.hostName != null)
                    return false;
            } else if (!hostName.equals(other.hostName))
                return false;
            return true;
        }
    }
}

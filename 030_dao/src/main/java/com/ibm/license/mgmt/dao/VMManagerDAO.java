/*
 * Reads and writes VM manager rows in the adm.vm_manager table, mapping each row to the nested
 * VMManagerVO value object. Every SELECT uses the same column list, which createVOFromRSet reads
 * by position, decrypting the password and splitting params on the way in. Insert and update share
 * one binder, fillStatementFromVO, which encrypts the password, joins params and binds the id
 * last, so one parameter order serves both statements. Public finders take and release their own
 * connection, while doInsert, doUpdate and doLoad work on a connection passed in and close only
 * their statement. Soft deletion sets is_deleted, which the customer, list and count queries
 * exclude but lookups by id, URL or IP do not.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithm;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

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
 * DAO for VMManagerVO objects.
 * 
 */
public class VMManagerDAO extends DAO implements VMManagerConstants {
	static final String    COPYRIGHT =
		                            "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
							
	 /**
	  * Separator placed between params entries when they are joined into the single params column;
	  * mergeParams joins with it and parseParams splits on it, so a param that itself contains
	  * this character comes back as two entries after reload.
	  */
	 public static final char	       PARAMS_SEPARATOR_CHAR	      = (char) 0x07;

    //
    // STATUS
    //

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
     * Status for vmManager if unknown problem occurred.
     */
    public final static int STATUS_UNKNOWN_PROBLEM = 99;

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

	// column list for SQL queries for vm managers
    private final static String SQL_ALL_FIELDS =
		                            "	v.id, " +
		                            "	v.url, " +
		                            "	v.login, " +
		                            "	v.password, " +
		                            "	v.status, " + 
		                            "	v.type, " + 
		                            "	v.last_connection, " +
		                            "	v.failures_no, " +
		                            "   v.customer_id, " +
		                            "   v.share_credentials, " +
		                            "	v.params, " +
		                            "	v.ip, " + 
		                            "	v.is_deleted, " +
		                            "	v.mode, " +
		                            "	v.LAST_MERGE_TIME ";

    /**
     * Column order here matches fillStatementFromVO, with id as the fourteenth and last
     * placeholder; is_deleted is not listed, so new rows get whatever the table supplies for it.
     */
    private final static String SQL_INSERT =
		                                // INSERT statement
                                        "INSERT INTO adm.vm_manager (" +
		                                "    url," +
		                                "    login," +
		                                "   password, " +
		                                "	status, " + 
		                                "	type, " + 
		                                "	last_connection," +
		                                "    failures_no, " +
		                                "	customer_id, " +
		                                "	share_credentials, " +
		                                "	params, " +
		                                "	ip," +
		                                "    mode," +
		                                "    LAST_MERGE_TIME," +
		                                "    id " +
		                                ") VALUES (" + 
		                                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" + 
		                                ")";


    /**
     * Thirteen SET columns followed by the id in the WHERE clause, the same binding order as
     * SQL_INSERT, which lets fillStatementFromVO fill both statements; is_deleted is not touched
     * here, so only markDeleted and markNotDeleted change it.
     */
    private final static String SQL_UPDATE =
		                                // UPDATE statement
                                        "UPDATE adm.vm_manager SET " +
		                                "	url = ?, " +
		                                "	login = ?, " +
		                                "	password = ?, " +
		                                "	status = ?, " +
		                                "   type = ?, " +
		                                "   last_connection = ?, " +
		                                "   failures_no = ?, " +
		                                "   customer_id = ?, " +
		                                "	share_credentials = ?, " + 
		                                "	params = ?, " + 
		                                "	ip = ?, " + 
		                                "	mode = ?, " +
		                                "   LAST_MERGE_TIME = ? " +
		                                "WHERE " +
		                                "	id = ? ";
		                     
	/**
	 * No is_deleted condition, so findById and doLoad also return soft-deleted rows.
	 */
	private final static String SQL_LOAD =
		                                // SELECT id statement
                                        "SELECT " +
		                                SQL_ALL_FIELDS +
		                                "FROM adm.vm_manager v " +
		                                "WHERE v.id = ?";
		                                
    /**
     * Ends with a condition rather than an open WHERE, so extra filters are appended with " AND ";
     * the customer id is parameter 1.
     */
    private final static String SQL_FIND_BY_CUSTOMER = 
		                                    // SELECT by customer statement
                                            "SELECT " +
		                                    SQL_ALL_FIELDS +
		                                    "FROM" +
		                                    "	adm.vm_manager v " +
		                                    "WHERE " +
		                                    "	customer_id = ? AND " +
		                                    "	is_deleted = 0 " ;
    
    /**
     * Has no WHERE clause, which is why findAll passes "WHERE" as the connector when its filters
     * are appended.
     */
    private final static String SQL_FIND_ALL = "SELECT "
											+ SQL_ALL_FIELDS + "FROM adm.vm_manager v";

	/**
	 * Counts the same rows SQL_FIND_BY_CUSTOMER selects, so a paged list and its total agree when
	 * both get the same filters.
	 */
	private final static String SQL_COUNT_BY_CUSTOMER =
		                                            // SELECT count by customer statement
		                                            "SELECT " +
		                                            "	COUNT(1) " +
		                                            "FROM" +
		                                            "	adm.vm_manager " +
		                                            "WHERE " +
		                                            "	customer_id = ? " + 
		                                            " AND" +
		                                            "	is_deleted = 0 ";

    /**
     * Compares the upper-cased column with a value the caller upper-cases, making the match
     * case-insensitive; deleted rows are not excluded.
     */
    private static final String SQL_FIND_BY_URL =
        "SELECT " +
        SQL_ALL_FIELDS +
        "FROM" +
        "\tadm.vm_manager v " +
        "WHERE " +
        "\tUPPER(url) = ? ";

	/**
	 * Same case-insensitive URL match as SQL_FIND_BY_URL, narrowed by an exact mode value bound as
	 * parameter 2.
	 */
	private final static String SQL_FIND_BY_URL_AND_MODE =
		                                                   // find by url and mode statement
                                                           "SELECT " +
		                                                   SQL_ALL_FIELDS +
		                                                   "FROM" +
		                                                   "	adm.vm_manager v " +
		                                                   "WHERE " +
		                                                   "	UPPER(url) = ? " +
		                                                   "	AND mode = ? ";
	
	/**
	 * IP is matched case-insensitively and type exactly; deleted rows are included.
	 */
	private final static String SQL_FIND_BY_IP_AND_TYPE =
		                                                  // find by ip and type statement
                                                          "SELECT " +
		                                                  SQL_ALL_FIELDS +
		                                                  "FROM" +
		                                                  "	adm.vm_manager v " +
		                                                  "WHERE " +
		                                                  "		UPPER(ip) = ? " +
		                                                  "	AND type = ? ";

	/**
	 * Parameter 1 is the new flag value and parameter 2 the row id, so one statement serves both
	 * markDeleted and markNotDeleted.
	 */
	private final static String SQL_MARK_DELETED =
		                                           // mark 'isDeleted' field in db
                                                   " UPDATE " +
		                                           " 	adm.vm_manager " + 
		                                           " SET " +
		                                           " 	is_deleted = ? " + 
		                                           " WHERE " +
		                                           "	id = ? ";

	/**
	 * Sets the table name field inherited from DAO to the table all statements in this class use.
	 */
	public VMManagerDAO() {
		super();
		tableName = "ADM.VM_MANAGER";
	}

	/**
	 * Inserts one row using the oid already in the VO, unlike doInsert, which assigns a fresh oid;
	 * the statement and connection are released in finally whether or not the insert succeeds.
	 */
	public void insertWithKnownOID(VMManagerVO vmManagerVO) throws SlmException {
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_INSERT);
			fillStatementFromVO(stmt, vmManagerVO);
			stmt.addBatch();
			stmt.executeBatch();
		}
		catch (SQLException e) {
			// SQL errors are converted to SlmException so callers handle a single exception type.
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("insert", "ERROR: unsupported encoding used when encrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Returns null when no row has the id; a soft-deleted row is still returned.
	 */
	public VMManagerVO findById(long id) throws SlmException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		VMManagerVO result = null;

		try {
			stmt = conn.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, id);

			rs = stmt.executeQuery();
			if (rs.next())
				result = createVOFromRSet(rs);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("findById", "ERROR: unsupported encoding used when decrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;


	}

	/**
	 * Returns the customer's non-deleted managers, optionally narrowed and paged by filters; an
	 * empty match gives an empty array, not null.
	 */
	public VMManagerVO[] findByCustomer(long customerId, FiltersContainer filters)
	throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		VMManagerVO[] result = null;

		try {
			stmt = FilterHelper.createPreparedStatement(conn, SQL_FIND_BY_CUSTOMER, " AND ", filters); 
			DB2Utility.setLong(stmt, 1, customerId);

			rs = stmt.executeQuery();
			
			// Without filters the limit is effectively unbounded and every row is read.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				// absolute puts the cursor on row rowStart, and the following next() moves past
				// it, so reading starts at row rowStart+1; for example rowStart 10 with rowCount 5
				// returns rows 11 to 15, and rowStart 0 starts at row 1.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			int count = 0;
			List<VMManagerVO> resultList = new ArrayList<VMManagerVO>();

			// rs.next() is evaluated before the count test, so the cursor moves one row further
			// than the last row kept; that extra row is never converted.
			while (rs.next() && (count++ < rowCount))
				resultList.add(createVOFromRSet(rs)); 

			result = resultList.toArray(new VMManagerVO[resultList.size()]);
			
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("findByCustomer", "ERROR: unsupported encoding used when decrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return result;
	}
	
	/**
	 * Returns non-deleted managers matching filters, paged the same way as findByCustomer; filters
	 * must not be null, because addFilter is called on it before any null check.
	 */
	public List<VMManagerVO> findAll(FiltersContainer filters) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		List<VMManagerVO> results = new LinkedList<VMManagerVO>();

		try {
			//take only not deleted entries
			filters.addFilter(new Filter("is_deleted", "=", Integer.valueOf(0)));
			stmt = FilterHelper.createPreparedStatement(conn, SQL_FIND_ALL, "WHERE", filters);

			rs = stmt.executeQuery();
			
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			
			int count = 0;
			while (rs.next() && (count++ < rowCount)){
				results.add(createVOFromRSet(rs));
			}
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("findAll", "ERROR: unsupported encoding used when decrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return results;
	}


	/**
	 * Counts the customer's non-deleted managers under the given filters; paging values do not
	 * limit a COUNT, which yields one row.
	 */
	public int countByCustomer(long customerId, FiltersContainer filters) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		int result = 0;

		try {
			stmt = FilterHelper.createPreparedCountStatement(conn, SQL_COUNT_BY_CUSTOMER, " AND ", filters);
			DB2Utility.setLong(stmt, 1, customerId);

			rs = stmt.executeQuery();
			// Moves to the single row COUNT returns before column 1 is read.
			DB2Utility.forceNextResultSet(rs);
			result = DB2Utility.getInteger(rs, 1);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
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
            // Upper-casing here pairs with UPPER(url) in the query; a null url throws
            // NullPointerException before any statement runs, and only the first matching row is
            // returned, or null when none match.
            DB2Utility.setString(stmt, 1, url.toUpperCase());
            rs = stmt.executeQuery();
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
	 * Returns the first row whose URL matches case-insensitively and whose mode equals the
	 * argument, or null when none match; a null url throws NullPointerException.
	 */
	public VMManagerVO findByUrlAndMode(String url, int mode) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		VMManagerVO result = null;

		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_URL_AND_MODE);
			DB2Utility.setString(stmt, 1, url.toUpperCase());
			DB2Utility.setInteger(stmt, 2, mode);
			
			rs = stmt.executeQuery();
			if (rs.next())
				result = createVOFromRSet(rs);
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("findByUrl", "ERROR: unsupported encoding used when decrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;

	}
	
	/**
	 * Returns every manager with the IP and type, including deleted ones, in an empty list when
	 * none match.
	 */
	public List<VMManagerVO> findByIPAndType(String ip, int type) throws SlmException{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		List<VMManagerVO> result = new ArrayList<VMManagerVO>();
		
		// A null IP cannot match, so the already-obtained connection is released and the empty
		// list returned without querying.
		if (ip == null){
			releaseConnection(conn);
			return result;
		}
		
		try {
			stmt = conn.prepareStatement(SQL_FIND_BY_IP_AND_TYPE);
			DB2Utility.setString(stmt, 1, ip.toUpperCase());
			DB2Utility.setInteger(stmt, 2, type);
			
			rs = stmt.executeQuery();
			while(rs.next())
				result.add(createVOFromRSet(rs));
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("findByIp", "ERROR: unsupported encoding used when decrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Soft-deletes by setting is_deleted; the row stays, so findById and the URL and IP finders
	 * still see it.
	 */
	public void markDeleted(long vmManagerId) throws SlmException {
		executeUpdate(SQL_MARK_DELETED, true, vmManagerId);
	}

	/**
	 * Clears is_deleted so the row reappears in findByCustomer, findAll and countByCustomer.
	 */
	public void markNotDeleted(long vmManagerId) throws SlmException {
		executeUpdate(SQL_MARK_DELETED, false, vmManagerId);
	}

	/**
	 * Always returns false; no statement in this class reads or writes a last-modified column.
	 */
	public boolean isUsingLastModifiedDate() {
		return false;
	}

	/**
	 * Inserts all VOs in one batch on a connection owned by the caller, which is why only the
	 * statement is closed here.
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			
			for (PersistentVO pVO : pVOs) {
				VMManagerVO vmManagerVO = null; 
				if (pVO instanceof VMManagerVO) {
					vmManagerVO = (VMManagerVO) pVO;
				}
				else {
					// A wrong element type aborts before executeBatch, so no row from this list is
					// sent.
					throw objectTypeIncorrectSlmException();
				}

				
				// Any oid the VO already held is replaced, and the caller's object keeps the new
				// value.
				vmManagerVO.oid = getNextOid();
				fillStatementFromVO(stmt, vmManagerVO);
				stmt.addBatch();
			}
			stmt.executeBatch();
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("doInsert", "ERROR: unsupported encoding used when encrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Updates each VO's row by its oid in one batch; an unsaved VO with no matching id updates
	 * nothing.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);
			
			for (PersistentVO pVO : pVOs) {
				
				VMManagerVO vmManagerVO = null; 
				if (pVO instanceof VMManagerVO) {
					vmManagerVO = (VMManagerVO) pVO;
				}
				else {
					throw objectTypeIncorrectSlmException();
				}
				fillStatementFromVO(stmt, vmManagerVO);
				stmt.addBatch();
				
			}
			stmt.executeBatch();
		}
		catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		catch (UnsupportedEncodingException e) {
			trace.jlog("doUpdate", "ERROR: unsupported encoding used when encrypting VM Manager password");
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Loads one row on the caller's connection and always builds a VO from the cursor; it has no
	 * null path for a missing id.
	 */
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = con.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt,1,oid);

            rset = stmt.executeQuery();
            // Advances to the first row before reading, since a fresh ResultSet is positioned
            // before it.
            DB2Utility.forceNextResultSet(rset);
		
            return createVOFromRSet(rset);
            
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} catch (UnsupportedEncodingException e) {
			trace.jerror("doLoad", e);
			// With assertions enabled this fails fast; otherwise the same SlmException as the
			// other methods is thrown.
			assert false : "Unsupported encoding passed to string constructor!";
			throw new SlmException("CODDB3013E");
		}
		finally {
			DB2Utility.close(rset);
			DB2Utility.close(stmt);
		}
	}


	/**
	 * Reads columns by position in SQL_ALL_FIELDS order, so reordering that list without matching
	 * this method misassigns fields; the stored password is decrypted and the params string split
	 * here.
	 */
	private VMManagerVO createVOFromRSet(ResultSet rs) 
		throws SQLException, UnsupportedEncodingException {
		int i = 1;
		VMManagerVO vo = new VMManagerVO();
		
		vo.oid = DB2Utility.getLong(rs, i++);
		vo.hostName = DB2Utility.getString(rs, i++);
		vo.userName = DB2Utility.getString(rs, i++);
		String encryptedPassword = DB2Utility.getString(rs, i++);
		// The VO holds the plain password; only the database copy is encrypted.
		vo.password = EncryptionAlgorithm.symmDecryptVMManagerPasswd(encryptedPassword);
		vo.status = DB2Utility.getInteger(rs, i++);
		vo.type = DB2Utility.getInteger(rs, i++);
		vo.lastSuccessfullOperation = DB2Utility.getDateTime(rs,i++);
		vo.numberOfFailures = DB2Utility.getInteger(rs, i++);
		vo.customerId = DB2Utility.getLong(rs, i++);
		vo.shareCredentials = DB2Utility.getBoolean(rs,i++);
		// A null params column becomes an empty array, never null.
		vo.params = parseParams(DB2Utility.getOptString(rs,i++));
		vo.ip = DB2Utility.getOptString(rs,i++);
		vo.isDeleted = DB2Utility.getBoolean(rs, i++);
		vo.mode = DB2Utility.getInteger(rs, i++);
		vo.lastMergeTime = DB2Utility.getOptDateTime(rs, i++);
		return vo;
	}

	/**
	 * Binds values in the SQL_INSERT and SQL_UPDATE order, with the oid last as index 14, serving
	 * as id in the insert and as the WHERE key in the update; is_deleted is not bound, so saving a
	 * VO never changes its deletion flag.
	 */
	private void fillStatementFromVO(PreparedStatement stmt, VMManagerVO vo) 
		throws SQLException, UnsupportedEncodingException {	
		
		int i = 1;
		DB2Utility.setString(stmt, i++, vo.getHostName() );
		DB2Utility.setString(stmt, i++, vo.getUserName() );
		// Encryption happens on every save, so the VO's password must hold the plain value, as set
		// by createVOFromRSet or setPassword.
		DB2Utility.setString(stmt, i++, EncryptionAlgorithm.symmEncryptVMManagerPasswd(vo.password));
		DB2Utility.setInteger(stmt, i++, vo.getStatus() );
		DB2Utility.setInteger(stmt, i++, vo.getType());
		// Dates are converted to Timestamp only when present; a null date is bound as null.
		DB2Utility.setOptGmtTimestamp(stmt, i++, vo.getLastSuccessfullOperation() == null ? null : new Timestamp( vo.getLastSuccessfullOperation().getTime()));
		
		DB2Utility.setInteger(stmt, i++, vo.getNumberOfFailures());
		DB2Utility.setLong(stmt, i++, vo.getCustomerId());
		DB2Utility.setBoolean(stmt, i++, vo.isShareCredentials() );
		// Params are joined into one string, or null when there are none.
		DB2Utility.setOptString(stmt, i++, mergeParams(vo.getParams()));
		DB2Utility.setOptString(stmt, i++, vo.getIP());
		DB2Utility.setLong(stmt, i++, vo.getMode());
		DB2Utility.setOptGmtTimestamp(stmt, i++, vo.getLastMergeTime() == null ? null : new Timestamp(vo.getLastMergeTime().getTime()));
		// The oid goes last because both statements expect the id in the final placeholder.
		DB2Utility.setLong(stmt, i++, vo.getOid());
	}
	
	 /**
	 * parses string in db in order to create params
	 * 
	 * @param inString
	 * @return parsed array of params
	 */
	private String[] parseParams(String inString){
		// StringTokenizer skips empty tokens, so consecutive separators collapse: a stored value
		// of x, separator, separator, y parses to ["x", "y"], and an empty param saved by
		// mergeParams is lost on reload.
		List<String> result = new ArrayList<String>();
		
		if (inString != null){
			StringTokenizer tokenizer = new StringTokenizer(inString, PARAMS_SEPARATOR_CHAR + "", false);
			while(tokenizer.hasMoreTokens())
				result.add(tokenizer.nextToken());			
		}
		return result.toArray(new String[result.size()]);
	}
	 /**
	 * Merges params to one string separated by PARAMS_SEPARATOR_CHAR
	 * 
	 * @param params
	 * @return merged string, or null when there are no params
	 */
	private String mergeParams(String[] params){
		// Both a null and an empty array are stored as null, and parseParams turns null into an
		// empty array, so a null params field comes back as an empty array.
		if (params == null || params.length == 0 ){
			return null;
		}
		
		String result = "";

		for (int i = 0; i < params.length; i++) {
			// A null entry is traced and then rejected with a new NullPointerException, so nothing
			// is bound for that VO.
			if(params[i]== null){
				NullPointerException exc = new NullPointerException(
				"Parameter of the status can not be NULL");
				trace.jerror("mergeParams", exc);
				throw new NullPointerException();
			}
			// The first entry is taken as is and each later one is prefixed with the separator:
			// ["a", "b"] becomes a, separator, b, with no leading or trailing separator.
			if (i == 0) {
				result = params[i];
			} else {
				result += PARAMS_SEPARATOR_CHAR + params[i];
			}
		}
		return result;
	}

	/**
	 * One VMManagerVO object represents single vm manager object
	 */
	static public class VMManagerVO extends DAO.PersistentVO {
		/**
		 * Starts at 0, a value not in PROBLEM_STATUSES.
		 */
		private int           status             = 0;
		private String        hostName;
		private String        userName;
		/**
		 * Plain text in memory; the DAO encrypts it when writing and decrypts it when reading.
		 */
		private String        password;
		private int           type;
		/**
		 * Starts at 0 and is matched exactly by findByUrlAndMode.
		 */
		private int           mode               = 0;
		private Date          lastSuccessfullOperation;
		private long          customerId;
		private int           numberOfFailures;
		private boolean		  shareCredentials;
		/**
		 * Stored as one separator-joined column; see mergeParams and parseParams for how empty and
		 * null values round-trip.
		 */
		private String[]      params;
		private String        ip;
		/**
		 * Filled from the row when loaded, but neither the insert nor the update statement writes
		 * it; setDeleted changes only this object.
		 */
		private boolean       isDeleted;
		private Date	      lastMergeTime;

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
		
		public int getMode() {
			return mode;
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
		
		public Date getLastMergeTime() {
			return lastMergeTime;
		}
		
		public void setNumberOfFailures(int number) {
			this.numberOfFailures = number;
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

		public void setMode(int mode){
			this.mode = mode;
		}

		public boolean isShareCredentials() {
			return shareCredentials;
		}

		public void setShareCredentials(boolean shareCredentials) {
			this.shareCredentials = shareCredentials;
		}
		
		public String[] getParams(){
			// Returns the VO's own array, so changes to its elements change this VO.
			return this.params;
		}
		
		public void setParams(String[] params){
			this.params = params;
		}
		
		public String getIP(){
			return this.ip;
		}
		
		public void setIP(String ip){
			this.ip = ip;
		}
		
		public void setLastMergeTime(Date lastMergeTime) {
			this.lastMergeTime = lastMergeTime;
		}
		
		public boolean isDeleted(){
			return isDeleted;
		}
		
		public void setDeleted(boolean isDeleted){
			this.isDeleted = isDeleted;
		}
		
		/**
		 * The password is left out of the text, so the result can be traced without exposing it.
		 */
		public String toString() {
			return "VMManagerVO: oid=" + oid
					+ ", hostName=" + hostName
					+ ", userName=" + userName
					+ ", status=" + status
					+ ", type=" + type
					+ ", mode=" + mode
					+ ", lastSuccessfullOperation=" + lastSuccessfullOperation
					+ ", lastMergeTime=" + lastMergeTime
					+ ", customerId=" + customerId
					+ ", numberOfFailures=" + numberOfFailures
					+ ", shareCredentials=" + shareCredentials
					+ ", IP=" + ip
					+ ", idDeleted=" + isDeleted
					+ ", params= " + Arrays.toString(params);	
		}
	}
}

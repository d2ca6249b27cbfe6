package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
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

public class SharedFileSystemDAO extends DAO
{

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Shared directory is considered to be correctly scanned and hasn't got sub directories
     * to be scanned. 
     */
    public static final int STATUS_OK = 0;
    
    /**
     * Shared directory should be excluded from scanning as all it's sub directories
     * are going to be scanned by other agents - the directory name is a prefix of another
     * shared directory, which is being scanned. 
     */
    public static final int STATUS_DO_NOT_SCAN = 1;

    /**
     * createVOFromRSet reads columns by position 1 to 7, so every query that feeds it must keep
     * this column order.
     */
    private static final String ALL = "s.id, s.hostname, s.exported_directory, s.agt_id, s.customer_id, s.parent_id, s.status ";

    private static final String ALL_WITHOUT_STATUS = "s.id, s.hostname, s.exported_directory, s.agt_id, s.customer_id, s.parent_id ";

	private static final String ALL_NO_PREFIX = "id, hostname, exported_directory, agt_id, customer_id, parent_id, status ";

    
    private static final String SQL_SELECT_BY_ID = " SELECT " + ALL + " FROM adm.shared_disk_info s " + " WHERE "
            + " id = ?";

    private static final String SQL_SELECT_BY_HOST_DIR = "SELECT " + ALL + " FROM adm.shared_disk_info s " + " WHERE "
            + " s.hostname = ? " + " AND s.exported_directory = ? " + " AND s.customer_id = ?";

    private static final String SQL_SELECT_BY_AGENT = "SELECT " + ALL + " FROM adm.shared_disk_info s "
            + " WHERE " + " s.agt_id = ?";

    private static final String SQL_SELECT_BY_SERVERNAME = "SELECT " + ALL + " FROM adm.shared_disk_info s "
            + " WHERE " + " s.hostname = ? " + " AND s.customer_id = ?";

    /**
     * Parameters are bound in this order: agent, parent, status, host, directory, agent to match,
     * customer, ID. If the agent to match is NULL, "agt_id = ?" is never true in SQL, so the
     * host/directory branch matches only rows with no agent. The ID branch matches whatever the
     * customer.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.shared_disk_info SET " 
        /* values to be updated */
    	+ " agt_id = ?, parent_id = ?, "
    	+ " status = ? "
        + " WHERE "
        + " (hostname = ? "
        + " AND exported_directory = ?"
        + " AND ("
		/* stored agent ID equals the given one or is not set */
		+ "		((agt_id IS NOT NULL) AND (agt_id = ?)) "
		+ "		OR (agt_id IS NULL) )"
		+ " AND customer_id = ?)"
        /* or the row with the given ID */
        + " OR " +  " (id = ?)";

    /**
     * Parameters are bound in this order: directory, host, ID to exclude, customer. Only top-level
     * rows with an agent qualify as a parent.
     */
    private static final String SQL_FIND_SAME_HOST_AND_FS =
        "SELECT " + ALL + " FROM adm.shared_disk_info s " + " WHERE "
        + " s.exported_directory = ? "
        + " AND s.hostname = ? AND s.id <> ? AND s.customer_id = ?"
        + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL";
    
    private static final String SQL_FIND_UNDERLYING_DIRECTORIES_WITH_AGENT =
    "SELECT " + ALL + " FROM adm.shared_disk_info s " + " WHERE "
    + " s.hostname = ? "
    + " AND s.id <> ? "
    + " AND s.parent_id IS NULL AND s.agt_id IS NOT NULL AND s.customer_id = ? AND s.exported_directory LIKE ? AND s.agt_id <> ?";
    
    private static final String SQL_FIND_UNDERLYING_DIRECTORIES_WITH_NO_AGENT =
    "SELECT " + ALL + " FROM adm.shared_disk_info s " + " WHERE "
    + " s.hostname = ? "
    + " AND s.id <> ? "
    + " AND (s.parent_id = ? OR (s.parent_id IS NULL AND s.agt_id IS NULL)) AND s.customer_id = ? AND s.exported_directory LIKE ?";
    
    /**
     * status is not among the inserted columns, so insert never writes the VO's status.
     */
    private static final String SQL_INSERT =
        "INSERT INTO " + " adm.shared_disk_info " + " (id, hostname, exported_directory, customer_id, parent_id, agt_id) "
            + " VALUES " + " (?, ?, ?, ?, ?, ?)";

    
    /**
     * Only assignments of the agent currently set on the directory count. A directory is listed
     * once for each such assignment row.
     */
    private static final String SQL_SELECT_WITH_INACTIVE_SCANNER_ASSIGNMENT =
        "SELECT " + ALL + " FROM adm.shared_disk_info s JOIN adm.fs_assignment f ON s.id = f.sd_id "
    	    + " WHERE s.agt_id = f.agt_id AND f.unmounted_since < ?";

    private static final String SQL_DELETE_ALL_SHARED_DISKS_WITH_NO_ASSIGNMENTS = 
    	"DELETE FROM adm.shared_disk_info AS s WHERE NOT EXISTS ("+
    	" SELECT * "+
    	" FROM adm.fs_assignment f "+
    	" WHERE f.sd_id = s.id )";
    
    private static final String SQL_UPDATE_PARENT_ID = 
    	"UPDATE adm.shared_disk_info "+
    	" SET "+
    	" parent_id = ? "+
    	" WHERE id = ?";

    /**
     * The target row is matched by ID alone. Rows below it are matched by host, customer and a
     * LIKE prefix, so the last parameter must end with '%'.
     */
    private static final String SQL_UPDATE_STATUS_INCLUDING_CHILDS = 
    	"UPDATE adm.shared_disk_info SET "+
    	" status = ? "+
    	" WHERE "+
    	" id = ? OR id in ("+
    	" SELECT id "+
    	" FROM adm.SHARED_DISK_INFO child "+
    	" WHERE "+
    	" 	child.HOSTNAME = ? "+
    	"	AND child.ID <> ? "+
    	"	AND child.customer_id = ? "+
    	"	AND child.exported_directory like ? )";
    
    private static final String SQL_UPDATE_STATUS_AND_CLEAR_AGENT_DESIGNATION_INCLUDING_CHILDS = 
    	"UPDATE adm.shared_disk_info SET "+
    	" status = ?, agt_id = null, parent_id = null "+
    	" WHERE "+
    	" id = ? OR id in ("+
    	" SELECT id "+
    	" FROM adm.SHARED_DISK_INFO child "+
    	" WHERE "+
    	" 	child.HOSTNAME = ? "+
    	"	AND child.ID <> ? "+
    	"	AND child.customer_id = ? "+
    	"	AND child.exported_directory like ? )";

    /**
     * Status is computed here with the same codes as calculateShareFileSystemStatus, and the order
     * of the WHEN branches matters. A STATUS_DO_NOT_SCAN row gives 3 even when it has no agent. A
     * row with no agent gives 2. A row gives 1 when another top-level directory with an agent on
     * the same host starts with this directory and has a different agent. Every other row gives 0.
     */
    private static final String SQL_SELECT_ALL_NO_SELECT =
        " WITH shared_disk_info ("
            + ALL_NO_PREFIX
            + ") AS " 
            + " ( "
            + "\tSELECT  "
            + ALL_NO_PREFIX
            + "\tFROM "
            + "\t\tadm.shared_disk_info s "
            + "\tWHERE "
            + "\t\tcustomer_id = ? ), "
            + "shared (" + ALL_NO_PREFIX + ") AS "
            + " (SELECT "
            + ALL_WITHOUT_STATUS
            + ", "
            + " CASE "
            + "\t\tWHEN   "
    		+ "\t\t\ts.status = " + STATUS_DO_NOT_SCAN
    		+ "\t\tTHEN            3"
            + "\t\tWHEN   "
    		+ "\t\t\ts.agt_id IS NULL   "
    		+ "\t\tTHEN            2"
            + "\t\tWHEN  EXISTS "
    		+ "\t\t( "
    		+ "\t\t\tSELECT    "
    		+ "\t\t\t\tid "
    		+ "\t\t\tFROM   "
            + "\t\t\t\tshared_disk_info  s1 "
    		+ "\t\t\tWHERE   "
    		+ "\t\t\t\ts.hostname = s1.hostname AND  "
    		+ "\t\t\t\tparent_id IS NULL AND  "
    		+ "\t\t\t\tagt_id IS NOT NULL AND "
    		+ "\t\t\t\ts.exported_directory = SUBSTR(s1.exported_directory,1,LENGTH(s.exported_directory)) AND "
    		+ "\t\t\t\ts.id <> s1.id AND "
    		+ "\t\t\t\ts.agt_id <> s1.agt_id  "
    		+ "\t\t) "
    		+ "\t\tTHEN            1"
    		+ "\t\tELSE            0"
            + " END AS status"
            + " FROM " 
            + "\tshared_disk_info s "
            + " LEFT JOIN "
            /* keeps only directories that are not nested in another shared directory of the same host */
            +" (SELECT "
            +"    id, "
            +"    hostname, "
            +"    CASE "
            +"       WHEN "  
            +"         substr(exported_directory,length(exported_directory),length(exported_directory))='/' "
            +"       THEN "
            +"         exported_directory "
            +"       ELSE " 
    		+"    \t  exported_directory || '/' "
            +"    END as path_begin "
            +"  FROM "
            +"    shared_disk_info) AS s2 "
            + " ON "
            +"     s.hostname = s2.hostname "
            +"     AND SUBSTR(s.exported_directory,1,length(s2.path_begin))=s2.path_begin "
            +"     AND s.id <> s2.id "
            + " WHERE "
            + " s2.path_begin IS NULL )";

    private static final String SQL_SELECT_ALL = SQL_SELECT_ALL_NO_SELECT
            + " SELECT " + ALL_NO_PREFIX + " FROM shared ";
    
    private static final String SQL_COUNT_SELECT_ALL = SQL_SELECT_ALL_NO_SELECT + "SELECT COUNT(*) FROM shared";
    
    private static final String WIN_FILE_DELIMITER = "\\";

    private static final String UNIX_FILE_DELIMITER = "/";
    
	/**
	 * '#' is replaced by the IN clause from createInClauseForParentDirs before the query is
	 * prepared. Each candidate is then a prefix of the exported directory, so descending order
	 * puts the longest one, the nearest parent, first. insert uses only that first row.
	 */
	private static final String SQL_FIND_NEAREST_PARENT_WITH_SCANNER = "SELECT "
	+ ALL
	+ " FROM adm.shared_disk_info s WHERE s.hostname = ? AND s.customer_id = ? AND s.agt_id IS NOT NULL # ORDER BY s.exported_directory DESC";
	
    /** 
     * Constructor. 
     */
    protected SharedFileSystemDAO()
    {
        this.tableName = "adm.shared_disk_info";
    }

    @Override
    public boolean isUsingLastModifiedDate()
    {
        return false;
    }

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        // Every element must be a SharedFileSystemVO. A wrong type throws CODDB3013E after the
        // earlier elements have been inserted.
        for (PersistentVO shared : pVOs)
        {
            SharedFileSystemVO pVO = null;
            if (shared instanceof SharedFileSystemVO)
            {
                pVO = (SharedFileSystemVO) shared;
                insert(con, pVO);
            }
            else
            {
                throw new SlmException("CODDB3013E");
            }
        }
    }

    /**
     * Performs load of a SharedFileSystemVO with a given oid. 
     * 
     * The status of the returned SharedFileSystemVO is recalculated:
     * 3 - the stored status was STATUS_DO_NOT_SCAN,
     * 0 - an agent is assigned and no underlying directory is scanned by another agent,
     * 1 - an agent is assigned and some underlying directory is scanned by another agent,
     * 2 - no agent is assigned.
     *
     * @param con connection
     * @param oid the ID
     *  
     * @return SharedFileSystemVO - the status of a SharedFileSystemVO object is calculated during loading
     * 
     * @throws SlmException
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        PreparedStatement stmt = null;
        SharedFileSystemVO vo = null;
        ResultSet rs = null;

        PreparedStatement stmt1 = null;
        ResultSet rs1 = null;

        try
        {
            stmt = con.prepareStatement(SQL_SELECT_BY_ID);

            stmt.setLong(1, oid);
            rs = stmt.executeQuery();
            
            try
            {
                DB2Utility.forceNextResultSet(rs);
            }
            catch (SQLException e)
            {
                // SQLSTATE 02000 is the standard no-data state. A missing ID is therefore reported
                // as CODIF8059E rather than as a generic SQL error.
                if (e.getSQLState().equalsIgnoreCase("02000"))
                {
                    // the resource does not exist in the database
                    throw new SlmException("CODIF8059E");
                }
                else
                {
                    throw SqlUtility.sqlToSlmException(e);
                }
            }
            vo = createVOFromRSet(rs);

            // Looks for other top-level directories below this one, on the same host and customer,
            // that have a different agent. Any match marks this directory as overscanned.
            stmt1 = con.prepareStatement(SQL_FIND_UNDERLYING_DIRECTORIES_WITH_AGENT);

            DB2Utility.setString(stmt1, 1, vo.getHostName());
            DB2Utility.setLong(stmt1, 2, vo.getOid());
            DB2Utility.setLong(stmt1, 3, vo.getCustomerId());
            DB2Utility.setString(stmt1, 4, vo.getExportedDirectory() + '%');

            // Binding NULL would make "s.agt_id <> ?" unknown for every row, so nothing would be
            // found. -1 is bound instead when no agent is assigned.
            if(vo.getAgentId() == null)
            {
            	DB2Utility.setLong(stmt1, 5, -1L);
            } else
            {
            	DB2Utility.setLong(stmt1, 5, vo.getAgentId());
            }
            
            rs1 = stmt1.executeQuery();
                
            // The stored status is replaced by a computed code from 0 to 3, so callers of doLoad
            // never see the raw column value.
            if (rs1.next())
            {
                // there are some underlying directories that should be scanned
                // by another agents
            	calculateShareFileSystemStatus(vo, true);
            }
            else
            {
            	calculateShareFileSystemStatus(vo, false);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("doLoad", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DB2Utility.close(rs1);
            DB2Utility.close(stmt1);
        }
        return vo;
    }

    /**
     * To calculate status of a given shared file system. 
     * 
     * @param vo
     * @param isOverScanned
     */
	private void calculateShareFileSystemStatus(SharedFileSystemVO vo, boolean isOverScanned) 
	{
		/* a directory excluded from scanning is reported as 3 */
		if (vo.getStatus() == STATUS_DO_NOT_SCAN)
		{
			// The computed 1 (overscanned) shares its value with STATUS_DO_NOT_SCAN, and the
			// computed 0 shares its value with STATUS_OK. That is why a stored do-not-scan row is
			// reported as 3. These codes must stay in line with the CASE in
			// SQL_SELECT_ALL_NO_SELECT.
			vo.setStatus(3);
		}
		else if ((vo.getAgentId() != null) && isOverScanned == false)
		{
			vo.setStatus(0);
		}		
		else if (vo.getAgentId() != null && isOverScanned)
		{
			vo.setStatus(1);
		}
		else
		{
            vo.setStatus(2);
		}
	}

	/**
     * Method for updating (re-registering) an existing shared directory by an agent. 
     * 
     * A shared directory that does not exist yet is inserted instead.
     * When an agent is given, the parent ID is cleared; otherwise the parent ID
     * is looked up among the registered directories above the exported directory.
     *
     * @param con connection
     * @param pVOs - contains a collection of shared file systems
     * 		
     * @throws SlmException
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement stmt = null;

        try
        {
            // VOs are processed in list order. An element of the wrong type stops the loop at that
            // point.
            for (PersistentVO shared : pVOs)
            {
                SharedFileSystemVO pVO = null;
                if (shared instanceof SharedFileSystemVO)
                {
                    pVO = (SharedFileSystemVO) shared;
                    
                    Long agentId = null;
                    Long parentId = null;

                    String fileDelimiter = UNIX_FILE_DELIMITER;

                    // An ID that is not stored yet is inserted instead, and none of the update
                    // rules below apply to it.
                    if(!checkExistence(pVO.getOid()))
                    {
                    	/* just insert */
                    	insert(pVO);
                    	continue;
                    }
                    
                    agentId = pVO.getAgentId();

                    // Loaded on the same connection. This also throws CODIF8059E if the row no
                    // longer exists.
                    SharedFileSystemVO existing = (SharedFileSystemVO) doLoad(con, pVO.getOid());
                    
                    /* Re-registering with an agent is rejected when the stored parent ID or
                     * agent ID matches the given one. */
                    if(
                    	(null != agentId) && 
                    		((null != existing.getParentId() && existing.getParentId().equals(pVO.getParentId())) ||
                    		 (null != existing.getAgentId() && existing.getAgentId().equals(pVO.getAgentId())))
                      )
                    {
                        throw new SlmException("CODIF8056E");
                    }

                	stmt = con.prepareStatement(SQL_UPDATE);
	                DB2Utility.setOptLong(stmt, 1, pVO.getAgentId());

	                // Here '\' is used as soon as the directory contains one, so a path mixing
	                // both delimiters is walked on '\'.
	                if(-1 != pVO.getExportedDirectory().indexOf(WIN_FILE_DELIMITER))
	                {
	                	fileDelimiter = WIN_FILE_DELIMITER;
	                }

	                // A directory with its own agent gets its parent ID cleared. Only agent-less
	                // directories are attached to a scanned parent above them.
	                if(null != pVO.getAgentId())
	                {
	                	DB2Utility.setOptLong(stmt, 2, null);
	                }
	                else 
	                {
	                	parentId = findParentId(pVO, fileDelimiter, con, pVO.getExportedDirectory());
	                	DB2Utility.setOptLong(stmt, 2, parentId);
	                }

	                DB2Utility.setInteger(stmt, 3, pVO.getStatus());

	                DB2Utility.setString(stmt, 4, pVO.getHostName());
	                DB2Utility.setString(stmt, 5, pVO.getExportedDirectory());

	                DB2Utility.setOptLong(stmt, 6, agentId);

	                DB2Utility.setLong(stmt, 7, pVO.getCustomerId());
	                DB2Utility.setLong(stmt, 8, pVO.getOid());

                	stmt.execute();
	                DB2Utility.close(stmt);
               }
                else
                {
                    throw new SlmException("CODDB3013E");
                }
            }
        }
        catch (SQLException e)
        {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Trying to find a shared file system by its directory on a given host. 
     *  
     * @param hostname - host name on which the searched shared directory should reside.
     * @param directory - directory, which represents searched shared file system
     * @param customerId - the customer ID
     * 
     * @return the value object or null if directory was not found
     * @throws SlmException
     */
    public SharedFileSystemVO findByHostnameDirectory(String hostname, String directory, long customerId) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SharedFileSystemVO vo = null;

        try
        {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_BY_HOST_DIR);

            DB2Utility.setString(stmt, 1, hostname);
            DB2Utility.setString(stmt, 2, directory);
            DB2Utility.setLong(stmt, 3, customerId);
            
            rs = stmt.executeQuery();

            // The directory must match exactly. Only the first row is used, and null means no
            // match.
            if (rs.next())
            {
                vo = createVOFromRSet(rs);
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }

        return vo;
    }

    /**
     * Finds shared file systems by agent ID
     * 
     * @param agentOid - an agent ID
     * 
     * @return list of shared file systems assigned to the agent
     * @throws SlmException 
     */
    public List<SharedFileSystemVO> findByAgentID(long agentOid) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<SharedFileSystemVO> sharedDisks = new ArrayList<SharedFileSystemVO>();

        try
        {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_BY_AGENT);
            DB2Utility.setLong(stmt, 1, agentOid);

            rs = stmt.executeQuery();

            SharedFileSystemVO vo;
            while (rs.next())
            {
                vo = createVOFromRSet(rs);
                sharedDisks.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findByAgentID()", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }
        return sharedDisks;
    }


    /**
     * Finds the shared file systems of a host for a customer.
     *
     * @param hostName - host name
     * @param customerId - customer
     * @return list of shared file systems of the host
     * @throws SlmException
     */
    public List<SharedFileSystemVO> findByHostName(String hostName, long customerId) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<SharedFileSystemVO> sharedDisks = new ArrayList<SharedFileSystemVO>();

        try
        {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_BY_SERVERNAME);
            DB2Utility.setString(stmt, 1, hostName);
            DB2Utility.setLong(stmt, 2, customerId);

            rs = stmt.executeQuery();
            while (rs.next())
            {
                sharedDisks.add(createVOFromRSet(rs));
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findByHostName()", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }
        return sharedDisks;
    }

    private PreparedStatement prepareGetAll(String sqlQueryStart, FiltersContainer filtering, Connection conn)
            throws SQLException, SlmException
    {
        PreparedStatement stmt = FilterHelper.createPreparedStatement(conn, sqlQueryStart, "WHERE", filtering);

        return stmt;
    }

    /**
     * Finds shared directories for a given customer ID and according to the filter
     * (this method does not assume any particular ordering)
     * 
     * @param customerId the customer's ID
     * @param filters - search filters
     * 
     * @return list of shared file systems that satisfy given filters
     * @throws SlmException
     */
    public List<SharedFileSystemVO> getAllForPanel(long customerId, SharedFileSystemFilters filters) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        List<SharedFileSystemVO> list = new ArrayList<SharedFileSystemVO>();
        ResultSet rs = null;

        try
        {
            conn = getConnection();

            stmt = prepareGetAll(SQL_SELECT_ALL, filters, conn);
            DB2Utility.setLong(stmt, 1, customerId);
            
            rs = stmt.executeQuery();

            int i = Integer.MAX_VALUE;

            // absolute(rowStart) leaves the cursor on row rowStart, and the first next() moves
            // past it, so rowStart is the number of rows skipped. For example, rowStart 20 and
            // rowCount 10 return rows 21 to 30. Without filters every row is returned.
            if (filters != null)
            {
                rs.absolute(filters.getRowStart());
                i = filters.getRowCount();
            }

            int j = 0;
            while ((rs.next()) && (j++ < i))
            {
                SharedFileSystemVO vo = createVOFromRSet(rs);
                list.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("getAllForPanel", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return list;
    }

    /**
     * Counts the shared file systems of a customer that satisfy the given filters.
     * 
     * @param customerId the customer's ID
     * @param filters
     * @return number of matching shared file systems
     * @throws SlmException 
     */
    public int getAllForPanel_count(long customerId, SharedFileSystemFilters filters) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        int result = 0;

        try
        {
            conn = this.getConnection();

            // Sorting cannot change a count, so the sort columns are cleared on a separate
            // FiltersContainer built from the filters.
            FiltersContainer countFilters = new FiltersContainer(filters);
            countFilters.clearSortedColumns();
            stmt = this.prepareGetAll(SQL_COUNT_SELECT_ALL, countFilters, conn);
            DB2Utility.setLong(stmt, 1, customerId);

            rs = stmt.executeQuery();

            // moving to the row holding the count
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);

        }
        catch (SQLException e)
        {
            this.trace.jerror("getAllForPanel", e);
            throw SqlUtility.sqlToSlmException(e);

        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            this.releaseConnection(conn);
        }

        return result;
    }

    /**
     * Finds shared file systems whose scanning agent's assignment has been unmounted
     * since before the given boundary date.
     *  
     * @param boundaryDate - the latest time for which the shared file system assignment
     * should be considered correct.
     * 
     * @return list of shared file systems with outdated scanner assignments
     * 
     * @throws SlmException
     */
    public List<SharedFileSystemVO> findAllWithOutdatedScanners(Timestamp boundaryDate) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        List<SharedFileSystemVO> list = new ArrayList<SharedFileSystemVO>();
        ResultSet rs = null;

        try
        {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_SELECT_WITH_INACTIVE_SCANNER_ASSIGNMENT);

            DB2Utility.setGmtTimestamp(stmt, 1, boundaryDate);

            rs = stmt.executeQuery();

            SharedFileSystemVO vo = null;
            while ((rs.next()))
            {
                vo = createVOFromRSet(rs);
                list.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findAllWithOutdatedScanners", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return list;
    }

    /**
     * Deletes shared directories that have no assignments. 
     * 
     * @return number of deleted shared file systems
     * @throws SlmException
     */
    public int deleteAllWithNoAssignments() throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;

        int sharedDisksDeleted = -1;

        // The statement has no customer or host condition, so it covers every customer.
        try
        {
            conn = this.getConnection();
            stmt = conn.prepareStatement(SQL_DELETE_ALL_SHARED_DISKS_WITH_NO_ASSIGNMENTS);

            sharedDisksDeleted = stmt.executeUpdate();
        }
        catch (SQLException e)
        {
            trace.jerror("findAllWithOutdatedScanners", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return sharedDisksDeleted;
    }

    /**
     * To determine the parent ID for a given shared directory, identified by ID.
     * 
     * @param sharedFileSystemId - representative of a shared directory, which we are looking a parentId for
     * @return - the corresponding parentId represented as Long. 
     * 
     * @throws SlmException
     */
    public Long findParentCandidate(long sharedFileSystemId) throws SlmException
    {
    	SharedFileSystemVO vo = (SharedFileSystemVO)load(sharedFileSystemId);
        Connection con = null; 
        Long parentId = null;

        try
        {
        	con = getConnection();

        	// A directory containing any '/' is walked on '/', and any other on '\'. If it has
        	// neither, findParentId does not loop and null is returned.
        	if(-1 != vo.getExportedDirectory().indexOf(UNIX_FILE_DELIMITER))
        	{
        		parentId = findParentId(vo, UNIX_FILE_DELIMITER, con, vo.getExportedDirectory());
        	} else
        		parentId = findParentId(vo, WIN_FILE_DELIMITER, con, vo.getExportedDirectory());
        }
        catch (SQLException e)
        {
            trace.jerror("findParentCandidate", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            releaseConnection(con);
        }
        return parentId;
    }

    /**
     * Finds the children of a shared directory (given by ID).
     * A child is another shared directory of the same customer on the same host whose
     * directory starts with the parent's directory and which either has the given
     * directory as its parent or has neither a parent nor an agent.
     *     
     * @param sharedFileSystemId - ID of a a shared directory, which children are considered 
     * @return list of IDs of underlying file system directories
     * @throws SlmException
     */
    public List<Long> findChildFileSystemIds(long sharedFileSystemId) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        SharedFileSystemVO vo = (SharedFileSystemVO)load(sharedFileSystemId);
    	List<Long> list = new ArrayList<Long>();
    	
    	
        try
        {
            con = getConnection();
            // Children are rows on the same host and customer that start with this directory and
            // either already point to it or are top-level without an agent. The same ID is bound
            // twice: once to exclude the row itself and once as the parent to match.
            stmt = con.prepareStatement(SQL_FIND_UNDERLYING_DIRECTORIES_WITH_NO_AGENT);

            DB2Utility.setString(stmt, 1, vo.getHostName());
            DB2Utility.setLong(stmt, 2, vo.getOid());
            /*we check against parent, as we are looking for children*/
            DB2Utility.setLong(stmt, 3, vo.getOid());
            DB2Utility.setLong(stmt, 4, vo.getCustomerId());
            DB2Utility.setString(stmt, 5, vo.getExportedDirectory() + '%');

            rs = stmt.executeQuery();

            while ((rs.next()))
            {
            	Long id = DB2Utility.getOptLong(rs, 1);
            	list.add(id);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findChildFileSystemIds", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
        	releaseConnection(con);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
		
		return list;
    }

    
    public void updateStatus(List<SharedFileSystemBean> sharedFileSystemsList, int status)
            throws SlmException
    {
        PreparedStatement stmt = null;
        Connection con = null;

        try
        {
        	con = getConnection();
        	// STATUS_DO_NOT_SCAN also clears the agent and parent of the directory and of every
        	// row below it. Other statuses change only the status.
        	if(status == SharedFileSystemDAO.STATUS_DO_NOT_SCAN)
        	{
	            stmt = con.prepareStatement(SQL_UPDATE_STATUS_AND_CLEAR_AGENT_DESIGNATION_INCLUDING_CHILDS);        		
        	} else
        	{
	            stmt = con.prepareStatement(SQL_UPDATE_STATUS_INCLUDING_CHILDS);
        	}
        	
            // Each bean adds one batch entry, and executeBatch runs them together. Each bean's ID
            // is bound twice: once to update the row itself and once to exclude it from the child
            // subquery.
            for(SharedFileSystemBean sharedFileSystem : sharedFileSystemsList )
            {
                /* please note that the order matters here */
                DB2Utility.setInteger(stmt, 1, status);

                DB2Utility.setLong(stmt, 2, sharedFileSystem.getId());
                
                DB2Utility.setString(stmt, 3, sharedFileSystem.getHostName());
                DB2Utility.setLong(stmt, 4, sharedFileSystem.getId());
                DB2Utility.setLong(stmt, 5, sharedFileSystem.getCustomerId());
                DB2Utility.setString(stmt, 6, sharedFileSystem.getExportedDirectory() + '%');

                stmt.addBatch();

            }
            stmt.executeBatch();

        }
        catch (SQLException e)
        {
            trace.jerror("updateStatus", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
        	releaseConnection(con);
        	DB2Utility.close(stmt);
        }
    }

    
    public void updateParentId(long oid, Long parentId) throws SlmException
    {
        PreparedStatement stmt = null;
        Connection con = null;
        
        try
        {
        	con = getConnection();
            stmt = con.prepareStatement(SQL_UPDATE_PARENT_ID);
            // A null parentId clears the parent.
            DB2Utility.setOptLong(stmt, 1, parentId);
            DB2Utility.setLong(stmt, 2, oid);
            
        	stmt.execute();
        }
        catch (SQLException e)
        {
            trace.jerror("updateParentId", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
        	releaseConnection(con);
        	DB2Utility.close(stmt);
        }    	
    }
    
    /**
     * Inserts new Shared File System into database. 
     * 
     * When neither an agent nor a parent is set, the nearest registered parent directory
     * on the same host that has a scanning agent is used as the parent.
     * The inserted shared file system gets a new OID.
     * 
     * @param conn
     * @param sharedFileSystemVO
     * @throws SlmException
     */
    private void insert(Connection conn, SharedFileSystemVO sharedFileSystemVO) throws SlmException
    {
        PreparedStatement stmt = null;
        
        PreparedStatement searchParentShare = null;
        ResultSet rset = null;
        
        try
        {
        	// The nearest scanned parent is looked up only when the caller set neither an agent
        	// nor a parent. A parent that was given is kept as it is.
        	if(sharedFileSystemVO.getAgentId() == null && sharedFileSystemVO.getParentId() == null)
        	{
        		/* directories with a scanning agent above the exported directory, deepest first */
        		String query = SQL_FIND_NEAREST_PARENT_WITH_SCANNER;
        		
        		String inClause = createInClauseForParentDirs(sharedFileSystemVO.getExportedDirectory());
        		
        		query = query.replace("#", inClause);

        		searchParentShare = conn.prepareStatement(query);
        		
        		DB2Utility.setString(searchParentShare, 1, sharedFileSystemVO.getHostName());
        		DB2Utility.setLong(searchParentShare, 2, sharedFileSystemVO.getCustomerId());
        		
        		rset = searchParentShare.executeQuery();
        		
                
                if(rset.next())
                {
                	SharedFileSystemVO vo = createVOFromRSet(rset);
                	// The caller's VO is changed: it receives the parent found here and, below,
                	// the new OID.
                	sharedFileSystemVO.setParentId(vo.getOid());
                }
        	}
        	stmt = conn.prepareStatement(SQL_INSERT);

        	sharedFileSystemVO.oid = this.getNextOid();

        	DB2Utility.setLong(stmt, 1, sharedFileSystemVO.getOid());
        	DB2Utility.setString(stmt, 2, sharedFileSystemVO.getHostName());
        	DB2Utility.setString(stmt, 3, sharedFileSystemVO.getExportedDirectory());

            DB2Utility.setLong(stmt, 4, sharedFileSystemVO.getCustomerId());
            DB2Utility.setOptLong(stmt, 5, sharedFileSystemVO.getParentId());
            DB2Utility.setOptLong(stmt, 6, sharedFileSystemVO.getAgentId());

        	stmt.execute();
        	

        }
        catch (SQLException e)
        {
            trace.jerror("insert", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
            DB2Utility.close(searchParentShare);
            DB2Utility.close(rset);
        }
		
    }


    /**
     * Creates an 'IN' clause for a given directory, which contains all directories preceding it within its path.
     * 
     * For instance for '/a/b/c' directory, the 'IN' clause contains '/a/b', '/a/b/', '/a', '/a/', '' and '/'.  
     * 
     * It is used to build embedded queries.
     *  
     * @param directory - directory that preceding directories should be included
     * @return 'IN' clause for a given directory, or an empty string if there are no preceding directories
     */
    private String createInClauseForParentDirs(String directory)
    {
    	// A directory containing at least one '/' is split on '/'. Any other directory is split on
    	// '\'.
    	String delim = UNIX_FILE_DELIMITER;
    	if(!directory.contains(UNIX_FILE_DELIMITER))
    	{
    		delim = WIN_FILE_DELIMITER;
    	}
    	
		List<String> parentDirs = new LinkedList<String>();
		StringBuilder builder = new StringBuilder(directory);
		
		/* drop a trailing delimiter */
		if(builder.substring(builder.length()-1).equals(delim))
		{
			builder.delete(builder.length() - 1, builder.length());
		}
		
		// Each pass cuts at the last delimiter and records the level both without and with a
		// trailing delimiter, so a stored parent matches in either form. For example, "C:\x\y\"
		// gives "C:\x", "C:\x\", "C:" and "C:\". A name with no delimiter gives no levels and an
		// empty clause.
		int index = -1;
		while((index = builder.lastIndexOf(delim)) != -1)
		{
			builder.delete(index, builder.length());
			parentDirs.add(builder.toString());
			parentDirs.add(builder.toString() + delim);
		}

		String inClause = "";
		if(parentDirs.size() > 0)
		{
	        inClause = " AND s.exported_directory " + DbUtility.buildInClause (parentDirs) + " ";			
		}

		return inClause;
	}

    private Long findParentId(SharedFileSystemVO vo, String fileDelimiter, Connection conn, String dir) throws SQLException 
	{
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Long parentId = null;
        
        try
        {
        	// Walks up from dir itself. It stops at the first top-level row with an agent, other
        	// than this VO, whose directory equals dir exactly. It also stops when dir shrinks to
        	// one character or no delimiter is left. Null means nothing matched.
        	while(-1 != dir.indexOf(fileDelimiter))
        	{
            	stmt = conn.prepareStatement(SQL_FIND_SAME_HOST_AND_FS);
            	DB2Utility.setString(stmt, 1, dir) ;
            	DB2Utility.setString(stmt, 2, vo.getHostName()) ;
            	DB2Utility.setLong(stmt, 3, vo.getOid());
            	DB2Utility.setLong(stmt, 4, vo.getCustomerId());
            	rs = stmt.executeQuery();
            	if(rs.next())
            	{
            		parentId = DB2Utility.getLong(rs, 1);
            		break;
            	} else
            	{
            		if(1 == dir.length())
            		{
            			break;
            		} 
            		else
            		{
            			if (dir.endsWith(fileDelimiter))
            			{
            				dir = dir.substring(0, dir.lastIndexOf(fileDelimiter));
            			}
               			if (-1 != dir.lastIndexOf(fileDelimiter))
            			{
                			dir = dir.substring(0, dir.lastIndexOf(fileDelimiter));          				
            			}        			
            		}
            	}
            	DB2Utility.close(rs);
            	DB2Utility.close(stmt);
        	}        	
        } 
        catch (SQLException e)
        {
            trace.jerror("findParentId", e);
            throw e;
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

		return parentId;
	}

	private SharedFileSystemVO createVOFromRSet(ResultSet rs) throws SQLException
    {
        SharedFileSystemVO vo = new SharedFileSystemVO();

        vo.oid = DB2Utility.getLong(rs, 1);
        vo.setHostName(DB2Utility.getString(rs, 2));
        vo.setExportedDirectory(DB2Utility.getString(rs, 3));
        vo.setAgentId(DB2Utility.getOptLong(rs, 4));
        vo.setCustomerId(DB2Utility.getLong(rs, 5));
        vo.setParentId(DB2Utility.getOptLong(rs, 6));
        vo.setStatus(DB2Utility.getInteger(rs, 7));

        return vo;
    }

    /**
     * Value object representing shared file system, which can be associated with a scanning 
     * agent.
     */
    public static class SharedFileSystemVO extends PersistentVO
    {	
    	/**
    	 * host on which the shared element is located. e.g. /a/b on one host
    	 * may be different from the /a/b on other host and may or may not represent identical object.
    	 */
        private String hostName;
        
        /**
         * exported directory of the shared file system
         */
        private String exportedDirectory;
        
        private Long agentId;
        
        private long customerId;
        
        /**
         * for main shared file systems it is null, but for sub file systems it is the oid of the main file system
         */
        private Long parentId;

        /**
         * Status value describing whether shared file system could be further
         * considered for scanning. 
         */
        private int status = STATUS_OK;
        
		public int getStatus()
		{
			return status;
		}

		public void setStatus(int status)
		{
			this.status = status;
		}

		/**
		 * A file system is over-scanned when a scanner of another file system already covers it,
		 * so it is not to be scanned itself.
		 */
		public boolean isOverScanned()
		{
			return status == STATUS_DO_NOT_SCAN;
		}

		public void setOverScanned(boolean overScanned)
		{
			this.status = overScanned ? STATUS_DO_NOT_SCAN : STATUS_OK;
		}

		public Long getAgentId()
        {
            return agentId;
        }

        public void setAgentId(Long agentId)
        {
            this.agentId = agentId;
        }

		public String getExportedDirectory() 
		{
			return exportedDirectory;
		}

		public void setExportedDirectory(String exportedDirectory)
		{
			this.exportedDirectory = exportedDirectory;
		}

        public String getHostName()
        {
            return hostName;
        }

        public void setHostName(String hostName)
        {
            this.hostName = hostName;
        }
        
        @Override
        public String toString()
        {
            return "ID: " +
                    oid + " hostName: " + hostName +
                    " exported directory: " + exportedDirectory +
                    " agent ID: " + agentId + " status: " + status;
        }

        public void setCustomerId(long customerId)
        {
            this.customerId = customerId;
        }

        public long getCustomerId()
        {
            return customerId;
        }

        public void setOid(long id)
        {
        	this.oid = id;
        }

        /**
         * Represents the ID of a shared directory with a scanning agent whose path
         * is a prefix of exported_directory of this entry, e.g. entry /abc/efs has a parent /abc.
         * This field is NULL when no such parent is assigned. 
         */
        public Long getParentId()
        {
        	return parentId;
        }

        public void setParentId(Long parentId)
        {
        	this.parentId = parentId;
        }

		/**
		 * equals and hashCode use only agent ID, directory and host name. oid, customer ID, parent
		 * ID and status are ignored, so rows of different customers with the same host, directory
		 * and agent compare equal.
		 */
		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((agentId == null) ? 0 : agentId.hashCode());
			result = prime * result + ((exportedDirectory == null) ? 0 : exportedDirectory.hashCode());
			result = prime * result + ((hostName == null) ? 0 : hostName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			SharedFileSystemVO other = (SharedFileSystemVO) obj;
			if (agentId == null)
			{
				if (other.agentId != null) return false;
			}
			else
				if (!agentId.equals(other.agentId)) return false;
			if (exportedDirectory == null)
			{
				if (other.exportedDirectory != null) return false;
			}
			else
				if (!exportedDirectory.equals(other.exportedDirectory)) return false;
			if (hostName == null)
			{
				if (other.hostName != null) return false;
			}
			else
				if (!hostName.equals(other.hostName)) return false;
			return true;
		}		
    }
}

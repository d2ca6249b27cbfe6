/*
 * Stores and reads scan records in adm.fs_scan_info, each tying a shared disk id and operating
 * system to a scan time, a matched signature held as a CLOB, and a mount point. Inserts stamp each
 * value object with a new oid from getNextOid, and inserts and updates both bind through
 * fillStatementFromVO, whose parameter order fits both SQL strings with the id last. doLoad and
 * getScanInfoBySharedDiskId map rows with createVOFromResultSet in ALL_COLS order, while
 * findBySDPlatform reads the ALL order itself. The do* methods work on a connection supplied by
 * the caller; the two public finders get and release their own.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class FSScanInfoDAO
    extends DAO
{
    
    /*----------------------------------------------------------------------------*/
    /* COPYRIGHT                                                                  */
    /*----------------------------------------------------------------------------*/
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    
    /*----------------------------------------------------------------------------*/
    /* SQL strings                                                                */
    /*----------------------------------------------------------------------------*/
    
    private static final String ALL = "sd_id, operating_system, scan_time, matched_signature, mount_point, id";
    private static final String SQL_INSERT =
        "INSERT INTO adm.fs_scan_info(" + ALL + ") VALUES (?,?,?,?,?,?)";
    /**
     * Same five data columns in the same order as the insert, with the id moved into the WHERE
     * clause as parameter 6, so one binder serves both statements.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.fs_scan_info SET " +
        "sd_id = ?, operating_system = ?, scan_time = ?, matched_signature = ?, mount_point = ?" +
        " WHERE id = ?";
    /**
     * Here the id comes first and matched_signature last; createVOFromResultSet reads by these
     * positions, so a reorder must be made in both places.
     */
    private static final String ALL_COLS = "f.id, f.sd_id, f.operating_system, f.scan_time, " +
    		"f.mount_point, f.matched_signature ";
    private static final String SQL_SELECT_ALL = 
    	"SELECT " + ALL_COLS +
        "FROM adm.fs_scan_info f " +
        "WHERE id = ?";
    /**
     * Matches only scans strictly newer than the given time (scan_time > ?) for one disk and OS;
     * several rows may match and there is no ORDER BY, so which row the caller keeps is not fixed.
     */
    private static final String SQL_SELECT_BY_SHARED_DISK_ID_AND_OS = 
    	"SELECT " + ALL_COLS +
        "FROM adm.fs_scan_info f " +
        "WHERE f.sd_id = ? AND f.scan_time > ? AND f.operating_system = ?";
    /**
     * No time filter, and the ALL column order rather than ALL_COLS, so its rows are mapped by
     * findBySDPlatform and not by createVOFromResultSet.
     */
    private static final String SQL_FIND_BY_SD =
        "SELECT " + ALL + " FROM adm.fs_scan_info WHERE sd_id = ? AND operating_system = ?";
    
    
    /*----------------------------------------------------------------------------*/
    /* INTERNAL CLASSES                                                           */
    /*----------------------------------------------------------------------------*/
    
    /** 
     * Value object of the FSScanInfo DAO.
     *
     */
    public static class FSScanInfoVO extends PersistentVO
    {
        
        private long sharedDiskID;
        private String operatingSystem;
        /**
         * Null is allowed; fillStatementFromVO then binds a null scan_time.
         */
        private Date scanTime;
        private String matchedSignature;
        private String mountPoint;

        /**
         * Set the oid.
         * 
         * @param oid the long id.
         */
        public void setOid(long oid)
        {
            // Writes the oid field inherited from PersistentVO; doInsert uses it to stamp the
            // generated id before binding.
            this.oid = oid;
        }
        
        /**
         * @return Returns the matchedSignature.
         */
        public String getMatchedSignature()
        {
            return matchedSignature;
        }
        
        /**
         * @param matchedSignature The matchedSignature to set.
         */
        public void setMatchedSignature(String matchedSignature)
        {
            this.matchedSignature = matchedSignature;
        }
        
        /**
         * @return Returns the mountPoint.
         */
        public String getMountPoint()
        {
            return mountPoint;
        }
        
        /**
         * @param mountPoint The mountPoint to set.
         */
        public void setMountPoint(String mountPoint)
        {
            this.mountPoint = mountPoint;
        }
        
        /**
         * @return Returns the operatingSystem.
         */
        public String getOperatingSystem()
        {
            return operatingSystem;
        }
        
        /**
         * @param operatingSystem The operatingSystem to set.
         */
        public void setOperatingSystem(String operatingSystem)
        {
            this.operatingSystem = operatingSystem;
        }
        
        /**
         * @return Returns the scanTime.
         */
        public Date getScanTime()
        {
            return scanTime;
        }
        
        /**
         * @param scanTime The scanTime to set.
         */
        public void setScanTime(Date scanTime)
        {
            this.scanTime = scanTime;
        }
        
        /**
         * @return Returns the sharedDiskID.
         */
        public long getSharedDiskID()
        {
            return sharedDiskID;
        }
        
        /**
         * @param sharedDiskID The sharedDiskID to set.
         */
        public void setSharedDiskID(long sharedDiskID)
        {
            this.sharedDiskID = sharedDiskID;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        public String toString()
        {
            // The matched signature is not included in this text.
            return String.format("Node (%d): sharedDiskID=%d, operatingSystem=%s, scanTime=%s, mountPoint=%s", oid, sharedDiskID,
                    operatingSystem, scanTime, mountPoint);
        }
        
    }
    
    
    /*----------------------------------------------------------------------------*/
    /* CONSTRUCTOR                                                                */
    /*----------------------------------------------------------------------------*/
    
    public FSScanInfoDAO()
    {
        super();
        // Points the inherited tableName at the same table that every SQL string here names.
        tableName = "adm.fs_scan_info";
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    public boolean isUsingLastModifiedDate()
    {
        // Reports that this DAO keeps no last-modified date; none of its statements write such a
        // column.
        return false;
    }
    
    
    /*----------------------------------------------------------------------------*/
    /* IMPLEMENTATION OF DAO METHODS                                              */
    /*----------------------------------------------------------------------------*/
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, List)
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement statement = null;
        
        try
        {
            // Prepared once and reused for every value object in the list; each pass rebinds all
            // six parameters.
            statement = con.prepareStatement(SQL_INSERT);
            FSScanInfoVO vo;
            
            for (PersistentVO pVO : pVOs)
            {
            	// Any element of another type stops the loop with an unchecked exception; rows
            	// inserted by earlier passes are not undone here, which is left to whoever owns
            	// the connection.
            	if (!(pVO instanceof FSScanInfoVO))
            	{
            		throw new IllegalArgumentException();
            	}
            	// set oid
                vo = (FSScanInfoVO) pVO;
                // A fresh oid replaces whatever the object held, and the caller's object is
                // changed in place, so after the call it carries the id of its new row.
                vo.setOid(getNextOid());
                
                // set parameters to the statement and execute the update
                fillStatementFromVO(statement, vo);
                // One round trip per object; the statements are not batched.
                statement.executeUpdate();
            }
        } catch (SQLException e)
        {
            trace.jerror("doInsert", e);
            // The SQLException is traced and then rethrown converted to an SlmException, so
            // callers see only the checked SlmException.
            throw SqlUtility.sqlToSlmException(e);
        } finally
        {
            // Only the statement is closed; the connection belongs to the caller and stays open.
            DB2Utility.close(statement);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
     */
    protected FSScanInfoVO doLoad(Connection con, long oid) throws SlmException
    {
        PreparedStatement statement = null;
        ResultSet rs = null;
        FSScanInfoVO vo = null;
        
        try
        {
            statement = con.prepareStatement(SQL_SELECT_ALL);
            DB2Utility.setLong(statement, 1, oid);
            rs = statement.executeQuery();
            // createVOFromResultSet needs the cursor on a row; here that is left to
            // DB2Utility.forceNextResultSet rather than an rs.next() check as in the finders, so
            // what happens for an unknown id depends on that helper.
            DB2Utility.forceNextResultSet(rs);
            vo = createVOFromResultSet(rs);
        } catch (SQLException e)
        {
            trace.jerror("doLoad", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
        }
        return vo;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, List)
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement statement = null;
        
        try
        {
            // Unlike doInsert, the object's existing oid is kept and bound as the WHERE key; the
            // row count from executeUpdate is ignored, so an oid with no matching row updates
            // nothing without an error.
            statement = con.prepareStatement(SQL_UPDATE);
            FSScanInfoVO vo;
            
            for (PersistentVO pVO : pVOs)
            {
            	if (!(pVO instanceof FSScanInfoVO))
            	{
            		throw new IllegalArgumentException();
            	}
                vo = (FSScanInfoVO) pVO;
                
                // set parameters to the statement and execute the update
                fillStatementFromVO(statement, vo);
                statement.executeUpdate();
            }
        } catch (SQLException e)
        {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally
        {
            DB2Utility.close(statement);
        }
    }
    
    
    /*----------------------------------------------------------------------------*/
    /* CUSTOM METHODS                                                             */
    /*----------------------------------------------------------------------------*/
    
	public FSScanInfoVO getScanInfoBySharedDiskId(long sharedDiskId, Date scanTime, String platform)
    throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
        FSScanInfoVO vo = null;
        
        try
        {
            // This method is not part of the do* group and so takes its own connection, returned
            // in the finally block.
            conn = getConnection();
            
            stmt = conn.prepareStatement(SQL_SELECT_BY_SHARED_DISK_ID_AND_OS);
            DB2Utility.setLong(stmt, 1, sharedDiskId);
            // A null scanTime becomes the epoch (Timestamp of 0 ms), so the scan_time > ? test
            // then accepts every recorded scan for that disk and OS.
            DB2Utility.setGmtTimestamp(stmt, 2, scanTime == null ? new Timestamp(0L) : new Timestamp(scanTime
                    .getTime()));
            DB2Utility.setString(stmt, 3, platform);
            
            rset = stmt.executeQuery();
            
            // Only the first returned row is mapped; with no row the method returns null.
            if (rset.next())
            {
                vo = createVOFromResultSet(rset);
            }
        } catch (SQLException e)
        {
            trace.jerror("getScanInfoBySharedDiskId", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally
        {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return vo;
    }
    
    /**
     * Finds fs_scan_info by SD oid and OS platform.
     * @param sdOid SD oid
     * @param platform OS platform
     * @return FSScanInfoVO VO found
     * @throws SlmException SQL Exception
     */
    public FSScanInfoVO findBySDPlatform(long sdOid, String platform)
        throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        FSScanInfoVO vo = null;
        
        try
        {
            conn = getConnection();
            // find fs_scan_info records
            stmt = conn.prepareStatement(SQL_FIND_BY_SD);
            DB2Utility.setLong(stmt, 1, sdOid);
            DB2Utility.setString(stmt, 2, platform);
            rs = stmt.executeQuery();
            
            if (rs.next())
            {
                vo = new FSScanInfoVO();
                
                // Positions follow the ALL order: 1 sd_id, 2 operating_system, 3 scan_time, 4
                // matched_signature, 5 mount_point, 6 id.
                vo.setSharedDiskID(DB2Utility.getLong(rs, 1));
                vo.setOperatingSystem(DB2Utility.getString(rs, 2));
                vo.setScanTime(DB2Utility.getGmtTimestamp(rs, 3));
                // The CLOB column is read with getString here, while createVOFromResultSet uses
                // getClobAsString for the same column.
                vo.setMatchedSignature(DB2Utility.getString(rs, 4));
                vo.setMountPoint(DB2Utility.getString(rs, 5));
                vo.setOid(DB2Utility.getLong(rs, 6));                
            }
        } catch (SQLException e)
        {
            // Unlike the other methods, the SQLException is converted without a trace entry.
            throw SqlUtility.sqlToSlmException(e);
        } finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        
        // Null when no row matched.
        return vo;
    }
    
    
    /*----------------------------------------------------------------------------*/
    /* PRIVATE/INTERNAL METHODS                                                   */
    /*----------------------------------------------------------------------------*/
    
    /**
     * Private method that sets the statement parameters from the FSScanInfoVO object.
     * 
     * @param statement
     * @param vo
     * @throws SQLException
     */
    private void fillStatementFromVO(PreparedStatement statement, FSScanInfoVO vo)
            throws SQLException
    {
        // Parameter positions must match both SQL_INSERT and SQL_UPDATE; parameter 6, the oid, is
        // the new key on insert and the WHERE key on update.
        DB2Utility.setLong(statement, 1, vo.getSharedDiskID());
        DB2Utility.setString(statement, 2, vo.getOperatingSystem());
        // A missing scan time is bound as null rather than as the epoch used by the finder.
        DB2Utility.setGmtTimestamp(statement, 3, vo.getScanTime() == null ? null : new Timestamp(vo
                .getScanTime().getTime()));
        DB2Utility.setClobFromString(statement, 4, vo.getMatchedSignature());
        DB2Utility.setString(statement, 5, vo.getMountPoint());
        DB2Utility.setLong(statement, 6, vo.getOid());
    }
    
    /**
     * Expects the cursor already on a row and reads columns by the ALL_COLS positions: 1 id, 2
     * sd_id, 3 operating_system, 4 scan_time, 5 mount_point, 6 matched_signature.
     */
    protected FSScanInfoVO createVOFromResultSet(ResultSet rs) 
    	throws SQLException
    {
    	FSScanInfoVO vo = new FSScanInfoVO();

        vo.setOid(DB2Utility.getLong(rs, 1));
        vo.setSharedDiskID(DB2Utility.getLong(rs, 2));
        vo.setOperatingSystem(DB2Utility.getString(rs, 3));
        Date scanTime = DB2Utility.getGmtTimestamp(rs, 4);
        // Rebuilt as a plain java.util.Date from its millisecond value; a null timestamp stays
        // null.
        vo.setScanTime(scanTime == null ? null : new Date(scanTime.getTime()));
        vo.setMountPoint(DB2Utility.getString(rs, 5));
        vo.setMatchedSignature(DB2Utility.getClobAsString(rs, 6));
        
        return vo;
    }
    
}
